/*
 * Holder pairing a reflected Method with its target class and a NetType value, exposed through
 * public fields and getters.
 */
package reflect.info;

import com.ss.fire.Network.NetType;

import java.lang.reflect.Method;

public class MethodInfo {
    public Class<?> targetClass;
    public Method method;
    public NetType netType;

    public Method getMethod() {
        return method;
    }

    public NetType getNetType() {
        return netType;
    }

    public Class<?> getTargetClass() {
        return targetClass;
    }
}
