package com.adsdk.ads;

import android.content.Context;
import android.widget.RelativeLayout;

/**
 * Stand-in for the second ad SDK's ad manager, which can't be had: it shows no ads. A native-ad
 * call stores its time as "show_native_ad_time" in SharedPreferences "native_ad", where the app's
 * pages read it on resume.
 */
public class AdManager {
    private static final AdManager INSTANCE = new AdManager();

    public static AdManager getInstance() {
        return INSTANCE;
    }

    public void logClick(Context context, int slot, String packageName) {
    }

    public void showNativeAd(Context context, RelativeLayout container, int slot) {
        context.getSharedPreferences("native_ad", Context.MODE_PRIVATE).edit()
                .putLong("show_native_ad_time", System.currentTimeMillis()).apply();
    }

    public void loadNativeAd(Context context, RelativeLayout container, int slot) {
        showNativeAd(context, container, slot);
    }

    public void showInterstitialAd(Context context, int slot) {
    }
}
