/*
 * Maps each ad network to the lowercase name compared with PlatformConfig.platform; Xiaomi is the
 * only network.
 */
package com.ss.lib_ads;

/**
 * Ad networks the library can drive; value() is the name used in the ad config's platform field.
 */
public enum PlatformType {
    Xiaomi("xiaomi");

    private final String value;

    PlatformType(String value) {
        this.value = value;
    }

    public String value() {
        return value;
    }
}
