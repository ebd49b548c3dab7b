package com.ss.lib_ads;

/**
 * Statistics hook that AdsManager only stores and hands back.
 */
public interface IAdStatisticsCallback {
}
