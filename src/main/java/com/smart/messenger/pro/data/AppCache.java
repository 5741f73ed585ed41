/*
 * Writes taps as they happen and turns them into a sorted recent-apps list on demand:
 * buildRecentApps stores the installed list and makes a new result list, and refreshRecentApps
 * refills that same list from the current tap counts. Call buildRecentApps first; before it, a
 * refresh leaves the list empty.
 */
package com.smart.messenger.pro.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.smart.messenger.pro.util.ChatAppBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The app's own record of taps, kept in SharedPreferences "click_app": the tap count under the
 * package name and the last tap's time under the package name + "time".
 */
public class AppCache {
    private List<ChatAppBean> installedApps;
    private List<ChatAppBean> recentApps = new ArrayList<>();

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences("click_app", Context.MODE_PRIVATE);
    }

    public static void recordClick(Context context, String packageName) {
        // Each tap adds one to the stored count, read as 0 when absent, so a first tap stores 1;
        // the time is overwritten on every tap.
        SharedPreferences prefs = getPrefs(context);
        prefs.edit()
                .putInt(packageName, prefs.getInt(packageName, 0) + 1)
                .putLong(packageName + "time", System.currentTimeMillis())
                .apply();
    }

    /**
     * The installed apps with a recorded tap, highest count first. The list returned is kept and
     * refilled in place by refreshRecentApps.
     */
    public List<ChatAppBean> buildRecentApps(Context context, List<ChatAppBean> installedApps) {
        this.installedApps = installedApps;
        // A fresh list, so a list handed out by an earlier build is no longer refilled.
        recentApps = new ArrayList<>();
        refreshRecentApps(context);
        return recentApps;
    }

    public void refreshRecentApps(Context context) {
        // Cleared first so repeated refreshes don't add the same app twice.
        recentApps.clear();
        if (installedApps == null) {
            return;
        }
        SharedPreferences prefs = getPrefs(context);
        for (ChatAppBean app : installedApps) {
            int count = prefs.getInt(app.getPackageName(), 0);
            // Only installed apps with at least one tap appear; taps recorded for a package that
            // isn't in the installed list are ignored.
            if (count > 0) {
                // A new entry per app, so the installed list's own entries keep their counts.
                ChatAppBean bean = new ChatAppBean();
                bean.setPackageName(app.getPackageName());
                bean.setAppName(app.getAppName());
                bean.setIcon(app.getIcon());
                bean.setLaunchCount(count);
                bean.setLastUsed(prefs.getLong(app.getPackageName() + "time", 0));
                recentApps.add(bean);
            }
        }
        Collections.sort(recentApps);
    }
}
