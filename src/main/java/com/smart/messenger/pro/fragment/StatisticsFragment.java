/*
 * Shows how often the recent chat apps were launched. It binds to AppSmartService, takes its
 * recent-app list, and refreshView draws a pie chart of launch counts, a list of apps with counts
 * and last-used times, and the total. Each row's time comes from system usage stats when they are
 * available. Otherwise it comes from a per-package time saved in the "click_app" preferences.
 * onResume reloads the list once the service is bound, and shows the banner again after the
 * configured interval.
 */
package com.smart.messenger.pro.fragment;

import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.adsdk.ads.AdManager;
import com.adsdk.ads.BannerAdManager;
import com.adsdk.config.AdConfig;
import com.smart.messenger.pro.R;
import com.smart.messenger.pro.base.BaseAppAdapter;
import com.smart.messenger.pro.base.BaseFragment;
import com.smart.messenger.pro.data.AppCache;
import com.smart.messenger.pro.service.AppSmartService;
import com.smart.messenger.pro.util.ChatAppBean;
import com.smart.messenger.pro.util.DateUtils;
import com.smart.messenger.pro.view.SmartPieView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class StatisticsFragment extends BaseFragment {

    private SmartPieView pieView;
    private RecyclerView clickAppsList;
    private TextView clickCountText;

    /**
     * This is the sum of all launch counts. computeTotalClicks recalculates it from zero on every
     * refresh.
     */
    private long totalClicks;
    /**
     * The service's list replaces this on each connection and on each resume. The pie chart, the
     * adapter and the click listener all read it by position.
     */
    private List<ChatAppBean> clickedApps = new ArrayList<>();
    private BaseAppAdapter adapter;
    private ServiceConnection serviceConnection;
    private AppSmartService service;
    private Handler handler = new Handler();
    private RelativeLayout adContainer;

    private UsageStatsManager usageManager;
    private SharedPreferences clickPrefs;

    /**
     * Counts follow the list order, so pie slice i matches row i. For example, apps with 3, 1 and
     * 6 launches give {3, 1, 6}.
     */
    private long[] getClickCounts() {
        long[] counts = new long[clickedApps.size()];
        for (int index = 0; index < counts.length; index++) {
            counts[index] = clickedApps.get(index).getLaunchCount();
        }
        return counts;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup parent, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.page_statistic, parent, false);
        pieView = view.findViewById(R.id.pv_content);
        clickAppsList = view.findViewById(R.id.rv_click_apps);
        clickCountText = view.findViewById(R.id.tv_click_count);
        adContainer = view.findViewById(R.id.relative_ad_6);

        // A view made again while the fragment lives on first releases the earlier binding.
        if (serviceConnection != null)
            getActivity().unbindService(serviceConnection);
        serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
                // The cast works only if the service returns an AppSmartService.LocalBinder.
                service = ((AppSmartService.LocalBinder) iBinder).getService();
                clickedApps = service.getRecentApps();

                // The first draw happens here, because the service and its list are not there
                // until the binding connects.
                refreshView();
            }

            @Override
            public void onServiceDisconnected(ComponentName componentName) {

            }
        };

        // BIND_AUTO_CREATE starts the service if it is not running. The connection callback
        // arrives later on the main thread.
        getActivity().bindService(new Intent(getActivity(), AppSmartService.class), serviceConnection, Context.BIND_AUTO_CREATE);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the binding made by the most recent onCreateView.
        if (serviceConnection != null)
            getActivity().unbindService(serviceConnection);
    }

    private UsageStatsManager getUsageStatsManager()  {
        return (UsageStatsManager)getActivity().getSystemService(Context.USAGE_STATS_SERVICE);
    }

    private void computeTotalClicks() {
        // Resetting to 0 first stops repeated refreshes from adding to earlier totals. For the
        // counts 3, 1 and 6, the result is 10.
        totalClicks = 0;
        for (ChatAppBean bean : clickedApps) {
            totalClicks += bean.getLaunchCount();
        }
    }

    /**
     * The total is computed before the pie and the count text use it. Each call replaces the
     * layout manager, the adapter and the listener, and loads a banner.
     */
    private void refreshView() {
        computeTotalClicks();
        pieView.setParts(getClickCounts());

        clickAppsList.setLayoutManager(new LinearLayoutManager(getContext()));
        clickAppsList.setItemAnimator(new DefaultItemAnimator());

        adapter = new BaseAppAdapter(clickedApps, R.layout.item_app_click) {
            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                bindItem((ItemViewHolder) holder, position);
            }

            public void bindItem(ItemViewHolder holder, int position) {
                ImageView icon = (ImageView)holder.getView(R.id.iv_app);
                TextView name = (TextView)holder.getView(R.id.tv_name);
                TextView count = (TextView)holder.getView(R.id.tv_count);
                TextView times = (TextView) holder.getView(R.id.tv_times);
                final ChatAppBean bean = clickedApps.get(position);
                // A null entry still takes up a row, but none of its views are filled.
                if (bean != null) {
                    icon.setImageDrawable(bean.getIcon());
                    name.setText(bean.getAppName());
                    count.setText(" x" + bean.getLaunchCount());
                    // The saved time is read under the package name followed by "time", so "pkg"
                    // reads the key "pkgtime".
                    clickPrefs = getActivity().getSharedPreferences("click_app", Context.MODE_PRIVATE);
                    List<UsageStats> stats = queryUsageStats();
                    // Without usage stats access, fall back to the locally stored click time
                    if (stats.isEmpty()) {
                        // A missing or zero saved time leaves the time text unchanged.
                        if (clickPrefs.getLong(bean.getPackageName()+"time",0) != 0L){
                            times.setText(DateUtils.formatTime(clickPrefs.getLong(bean.getPackageName()+"time",0)));
                        }
                    } else {
                        // A last-used value of 0 leaves the time text unchanged.
                        if (bean.getLastUsed() != 0L) {
                            times.setText(DateUtils.formatTime(bean.getLastUsed()));
                        }
                    }
                }

            }
        };

        adapter.setClickListener(new BaseAppAdapter.ClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The click is recorded for the tapped row's package, then all rows redraw and the
                // click is reported to the ad SDK.
                String pname = clickedApps.get(position).getPackageName();
                AppCache.recordClick(getContext(), pname);
                adapter.notifyDataSetChanged();

                AdManager.getInstance().logClick(getContext(), 0, pname);
            }
        });

        clickAppsList.setAdapter(adapter);
        // This is set after computeTotalClicks, so it shows the same total as the pie.
        clickCountText.setText(String.valueOf(totalClicks));

        BannerAdManager.getInstance().showBanner(getContext(), adContainer);
    }

    @Override
    public void onResume() {
        super.onResume();

        // service is set only after the first connection. The first resume comes before that, and
        // onServiceConnected draws the view instead.
        if (service != null) {
            clickedApps = service.getRecentApps();
            refreshView();
        }

        SharedPreferences prefs = getActivity().getSharedPreferences("native_ad", Context.MODE_PRIVATE);

        long showTime = prefs.getLong("show_native_ad_time", 0);
        // Reload the ad only once the configured interval since the last native ad has passed
        if (showTime != 0) {
            // A stored time of 0 skips the banner. With a 60-second interval, a time stored 61000
            // ms ago reloads it. Exceptions from the banner call are swallowed.
            boolean isShowAd = System.currentTimeMillis() - showTime > AdConfig.getIntervalSeconds() * 1000;
            if (isShowAd) {
                try {
                    BannerAdManager.getInstance().showBanner(getContext(), adContainer);
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Asks for daily usage buckets covering the past year up to now. The list comes back empty
     * when usage access has not been granted, and bindItem uses that to choose the saved time
     * instead.
     */
    private List<UsageStats> queryUsageStats() {
        usageManager = getUsageStatsManager();
        Calendar cal = Calendar.getInstance();
        // endTime must be read before cal.add, because add changes this same Calendar.
        long endTime = cal.getTimeInMillis();

        cal.add(Calendar.YEAR, -1);
        long beginTime = cal.getTimeInMillis();

        // We get usage stats for the last year
         return usageManager.queryUsageStats(UsageStatsManager.INTERVAL_DAILY,
                beginTime, endTime);
    }


}
