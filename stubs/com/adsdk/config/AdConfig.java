package com.adsdk.config;

/**
 * Stand-in for the second ad SDK's configuration, which can't be had: one interval between native
 * ads, in seconds, set by the system property "adsdk.interval.seconds" (60 when unset).
 */
public class AdConfig {
    public static int getIntervalSeconds() {
        return Integer.getInteger("adsdk.interval.seconds", 60);
    }

    public static int getAdInterval() {
        return getIntervalSeconds();
    }
}
