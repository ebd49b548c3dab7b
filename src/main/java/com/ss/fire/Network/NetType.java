package com.ss.fire.Network;

/**
 * Network type held by reflect.info.MethodInfo.
 */
public enum NetType {
}
