/*
 * Percent is the only constant; any other value, including null, leaves sizes in pixels.
 */
package com.ss.lib_ads.enums;

/**
 * How an express view's width and height are read: Percent takes them as percent of the screen.
 */
public enum SizeType {
    Percent
}
