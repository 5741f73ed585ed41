/*
 * Bound service that holds the installed chat apps and builds a ranked list of recently used ones
 * from device usage statistics. onCreate starts an AppLoader, whose callback stores the installed
 * list, and fetches the usage stats manager. Clients bind through LocalBinder to get this instance
 * and then call its getters directly. getRecentApps matches a year of daily usage buckets against
 * the installed list and sums launch counts per package. When there are no usage stats or no
 * matches, it falls back to AppCache.
 */
package com.smart.messenger.pro.service;

import android.app.Service;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.smart.messenger.pro.data.AppLoadCallbacks;
import com.smart.messenger.pro.data.AppLoader;
import com.smart.messenger.pro.data.AppCache;
import com.smart.messenger.pro.util.ChatAppBean;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;

public class AppSmartService extends Service {

    private UsageStatsManager usageStatsManager;
    private List<ChatAppBean> installedApps;
    private List<ChatAppBean> recentApps;
    private AppCache appCache = new AppCache();

    private UsageStatsManager getUsageStatsManager() {
        return (UsageStatsManager) getSystemService(Context.USAGE_STATS_SERVICE);
    }

    // Daily usage stats of the last year
    private List<UsageStats> queryUsageStats() {
        // The window ends now and starts exactly one calendar year earlier.
        Calendar beginCal = Calendar.getInstance();
        long endTime = beginCal.getTimeInMillis();
        beginCal.add(Calendar.YEAR, -1);
        long startTime = beginCal.getTimeInMillis();
        return usageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, startTime, endTime);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The binder only hands back this service instance, so clients in the same process call
        // its methods directly.
        return new LocalBinder();
    }

    public class LocalBinder extends Binder {
        public AppSmartService getService() {
            return AppSmartService.this;
        }
    }

    @Override
    public void onCreate() {
        // The installed list arrives through the callback, so installedApps holds null until
        // onAppsLoaded has run.
        new AppLoader().load(this, new AppLoadCallbacks.AppLoadListener() {
            @Override
            public void onAppsLoaded(LinkedList<ChatAppBean> apps) {
                installedApps = apps;
            }
        });
        // queryUsageStats relies on this field, so getRecentApps must only be called after
        // onCreate.
        usageStatsManager = getUsageStatsManager();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    public List<ChatAppBean> getInstalledApps() {
        return installedApps;
    }

    public List<ChatAppBean> getRecentApps() {
        // An empty stats result, as the system returns without usage access, switches to AppCache:
        // the list is built there once, and on later calls only the cache is refreshed.
        if (queryUsageStats().isEmpty()) {
            if (recentApps == null || recentApps.isEmpty()) {
                recentApps = appCache.buildRecentApps(this, installedApps);
            } else {
                appCache.refreshRecentApps(this);
            }
        } else {
            // The existing list is cleared and refilled in place, so a caller still holding the
            // list from an earlier call sees the new contents.
            List<UsageStats> list = queryUsageStats();
            if (recentApps != null) {
                recentApps.clear();
            } else {
                recentApps = new ArrayList<>();
            }
            int i = 0;
            // Only packages that also appear in the installed list get an entry.
            while (i < list.size()) {
                // Daily buckets give one entry per package per day; a later day of an app already
                // in the list adds its launches to that entry.
                for (int k = 0; k < installedApps.size(); k++) {
                    if (list.get(i).getPackageName().equals(installedApps.get(k).getPackageName())) {
                        try {
                            // The launch count is only available through the hidden "mLaunchCount" field
                            int launchCount = list.get(i).getClass().getDeclaredField("mLaunchCount").getInt(list.get(i));
                            // Buckets with zero launches add nothing, so an app whose buckets all
                            // show zero launches stays out of the list.
                            if (launchCount > 0) {
                                ChatAppBean listed = null;
                                for (ChatAppBean bean : recentApps) {
                                    if (bean.getPackageName().equals(installedApps.get(k).getPackageName())) {
                                        listed = bean;
                                    }
                                }
                                if (listed != null) {
                                    listed.setLaunchCount(listed.getLaunchCount() + launchCount);
                                    // If one day has 3 launches at time t1 and a later day has 2
                                    // at t2, the single entry ends with 5 launches and last-used
                                    // time t2.
                                    listed.setLastUsed(Math.max(listed.getLastUsed(), list.get(i).getLastTimeUsed()));
                                    continue;
                                }
                                ChatAppBean recentAppBean = new ChatAppBean();
                                recentAppBean.setPackageName(installedApps.get(k).getPackageName());
                                recentAppBean.setAppName(installedApps.get(k).getAppName());
                                recentAppBean.setIcon(installedApps.get(k).getIcon());
                                recentAppBean.setLastUsed(list.get(i).getLastTimeUsed());
                                recentAppBean.setLaunchCount(launchCount);
                                recentApps.add(recentAppBean);
                            }
                        } catch (Exception e) {
                            // If reading the field fails, that bucket is logged and skipped, and
                            // the loop goes on.
                            e.printStackTrace();
                        }
                    }
                }
                i++;
            }
        }
        // If the stats matched no installed app, the cache-built list is returned instead, so
        // callers are not given an empty list from this path.
        if (recentApps == null || recentApps.isEmpty()) {
            recentApps = appCache.buildRecentApps(this, installedApps);
        }
        return recentApps;
    }
}
