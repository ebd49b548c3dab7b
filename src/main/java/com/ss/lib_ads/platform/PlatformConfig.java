/*
 * Plain public fields that fastjson fills from the ad config array; each Slot maps a slot name to
 * the network's id for it.
 */
package com.ss.lib_ads.platform;

import java.util.List;

/**
 * One entry of the ad config JSON: a platform's credentials and its named slots.
 */
public class PlatformConfig {
    public String platform;
    public String appId;
    public String appKey;
    public int debugMode;
    public List<Slot> slots;

    public static class Slot {
        public String name;
        public String id;
        public int extra;
    }
}
