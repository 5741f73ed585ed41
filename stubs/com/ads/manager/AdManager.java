package com.ads.manager;

import android.app.Activity;
import android.widget.RelativeLayout;

/**
 * Stand-in for the ad SDK's ad manager, which can't be had: it shows no ads.
 */
public class AdManager {
    private static final AdManager INSTANCE = new AdManager();

    public static AdManager getInstance() {
        return INSTANCE;
    }

    public void showAd(Activity activity, RelativeLayout container, int slot) {
    }
}
