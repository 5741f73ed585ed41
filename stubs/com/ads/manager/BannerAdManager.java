package com.ads.manager;

import android.app.Activity;
import android.widget.RelativeLayout;

/**
 * Stand-in for the ad SDK's banner manager, which can't be had: it shows no banner.
 */
public class BannerAdManager {
    private static final BannerAdManager INSTANCE = new BannerAdManager();

    public static BannerAdManager getInstance() {
        return INSTANCE;
    }

    public void showBannerAd(Activity activity, RelativeLayout container) {
    }
}
