/*
 * Shows the installed chat apps as a four-column icon grid and shows a native ad under it.
 * Creating the view binds to AppSmartService. When the connection arrives, the service's
 * installed-app list is copied into apps and setupList builds the adapter around that same list.
 * Tapping an icon records the click through AppCache and logs it with AdManager. onResume loads
 * the ad again once the configured interval has passed since the stored ad time, and onDestroy
 * releases the binding.
 */
package com.smart.messenger.pro.fragment;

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
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.adsdk.ads.AdManager;
import com.adsdk.config.AdConfig;
import com.smart.messenger.pro.R;
import com.smart.messenger.pro.base.BaseAppAdapter;
import com.smart.messenger.pro.base.BaseFragment;
import com.smart.messenger.pro.data.AppCache;
import com.smart.messenger.pro.service.AppSmartService;
import com.smart.messenger.pro.util.ChatAppBean;

import java.util.ArrayList;
import java.util.List;

public class AppListFragment extends BaseFragment {

    private AppSmartService service;
    private List<ChatAppBean> apps = new ArrayList<>();
    private RecyclerView appList;
    private BaseAppAdapter adapter;
    private ServiceConnection serviceConnection;
    private Handler handler = new Handler();
    private RelativeLayout adContainer;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup parent, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.page_app_list, parent, false);
        appList = view.findViewById(R.id.rv_app_list);
        adContainer = view.findViewById(R.id.relative_ad_5);
        // A view made again while the fragment lives on first releases the earlier binding.
        if (serviceConnection != null)
            getActivity().unbindService(serviceConnection);
        serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName componentName, IBinder iBinder) {

                Log.v("dsaqd", "qqqq1");
                // The cast assumes the binder is AppSmartService.LocalBinder; any other binder
                // type throws ClassCastException here.
                service = ((AppSmartService.LocalBinder) iBinder).getService();
                // The service's list replaces the field, and the adapter and click listener built
                // next read from this same reference.
                apps = service.getInstalledApps();
                // Each connection callback builds a fresh layout manager, adapter and click
                // listener, so a rebind replaces the old ones instead of adding to them.
                setupList();
                Log.v("dsaqd", "qqqq2");
            }

            @Override
            public void onServiceDisconnected(ComponentName componentName) {

            }
        };
        // BIND_AUTO_CREATE starts the service if needed. onServiceConnected arrives later, so the
        // grid stays empty until it does.
        getActivity().bindService(new Intent(getActivity(), AppSmartService.class), serviceConnection, Context.BIND_AUTO_CREATE);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // serviceConnection is set by every onCreateView, so this unbinds the most recent binding
        // once the fragment ends.
        if (serviceConnection != null)
            getActivity().unbindService(serviceConnection);
    }

    private void setupList() {
        appList.setLayoutManager(new GridLayoutManager(getContext(), 4));
        appList.setItemAnimator(new DefaultItemAnimator());
        // bindItem reads apps by position, so the adapter's list and apps must stay the same
        // object for rows to match.
        adapter = new BaseAppAdapter(apps, R.layout.item_app_icon) {
            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                bindItem((ItemViewHolder) holder, position);
            }

            public void bindItem(ItemViewHolder holder, int position) {
                TextView name = (TextView) holder.getView(R.id.tv_name);
                ImageView appIcon = (ImageView) holder.getView(R.id.iv_app);
                name.setText(apps.get(position).getAppName());
                appIcon.setImageDrawable(apps.get(position).getIcon());
            }
        };

        adapter.setClickListener(new BaseAppAdapter.ClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The package name comes from the same list position that was tapped, then the
                // click is recorded and every row is redrawn.
                String pname = apps.get(position).getPackageName();
                AppCache.recordClick(getContext(), pname);
                adapter.notifyDataSetChanged();

                // The click is reported to the ad SDK with slot 0 and the package name after the
                // local record is saved.
                AdManager.getInstance().logClick(getContext(), 0, pname);
            }
        });

        appList.setAdapter(adapter);
        // The native ad loads each time the list is set up, which happens on every service
        // connection.
        AdManager.getInstance().showNativeAd(getContext(), adContainer, 0);
    }

    @Override
    public void onResume() {
        super.onResume();
        SharedPreferences prefs = getActivity().getSharedPreferences("native_ad", Context.MODE_PRIVATE);
        long showTime = prefs.getLong("show_native_ad_time", 0);
        // Reload the ad only once the configured interval since the last native ad has passed
        if (showTime != 0) {
            // The interval is in seconds and is converted to milliseconds. With an interval of 60,
            // the limit is 60000 ms, and an ad time stored 90000 ms ago passes because 90000 >
            // 60000. A missing key reads as 0, which skips the check. Any exception from the ad
            // call is swallowed, so resume continues.
            boolean isShowAd = System.currentTimeMillis() - showTime > AdConfig.getIntervalSeconds() * 1000;
            if (isShowAd) {
                try {
                    AdManager.getInstance().showNativeAd(getActivity(), adContainer, 0);
                } catch (Exception e) {
                }
            }
        }
    }

}
