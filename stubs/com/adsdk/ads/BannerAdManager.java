package com.adsdk.ads;

import android.content.Context;
import android.widget.RelativeLayout;

/**
 * Stand-in for the second ad SDK's banner manager, which can't be had: it shows no banner.
 */
public class BannerAdManager {
    private static final BannerAdManager INSTANCE = new BannerAdManager();

    public static BannerAdManager getInstance() {
        return INSTANCE;
    }

    public void showBanner(Context context, RelativeLayout container) {
    }
}
