/*
 * Reads the asset ad_config.json fully into memory and parses it with fastjson into a
 * PlatformConfig list. Any failure, whether a missing asset or bad JSON, is logged and yields
 * null, so callers must handle null.
 */
package com.ss.lib_ads.utils;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.ss.lib_ads.platform.PlatformConfig;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.List;

/**
 * Reads the bundled ad config, a JSON array of PlatformConfig in the assets.
 */
public class ConfigLoader {
    public static final String ASSET_NAME = "ad_config.json";

    /**
     * configJson is what AdsManager.init was given (null or empty here). Returns null when the
     * asset is missing or unreadable.
     */
    public static List<PlatformConfig> load(Context context, String configJson) {
        try (InputStream in = context.getAssets().open(ASSET_NAME)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            // read returns -1 at end of stream; writing only the n bytes just read keeps a short
            // final read from copying stale buffer bytes.
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            // The bytes are decoded as UTF-8, and try-with-resources closes the asset stream on
            // both the success and the failure path.
            return JSON.parseArray(out.toString("UTF-8"), PlatformConfig.class);
        } catch (Exception e) {
            AdLogger.error("ConfigLoader", "load " + ASSET_NAME + " failed: " + e);
            return null;
        }
    }
}
