/*
 * Builds the settings page: a version label, a privacy row that opens UPrivacySmartActivity, and
 * two switches saved in the "switch_settings" preferences. A native ad loads when the view is
 * made. onResume reloads the ad only after the configured interval has passed since the time
 * stored under "show_native_ad_time".
 */
package com.smart.messenger.pro.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.adsdk.ads.AdManager;
import com.adsdk.config.AdConfig;
import com.smart.messenger.pro.R;
import com.smart.messenger.pro.acitvity.UPrivacySmartActivity;
import com.smart.messenger.pro.base.BaseFragment;

public class SettingsFragment extends BaseFragment {

    private TextView versionText;
    private RelativeLayout privacyLayout;
    private RelativeLayout adContainer;

    private SwitchCompat notificationSwitch, screenSwitch;
    private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup parent, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.page_settings, parent, false);
        versionText = view.findViewById(R.id.text_version_name);
        privacyLayout = view.findViewById(R.id.relative_priacy_policy);
        notificationSwitch = view.findViewById(R.id.switch_notification);
        screenSwitch = view.findViewById(R.id.switch_screen);
        adContainer = view.findViewById(R.id.relative_ad_13);
        versionText.setText(getVersionName());
        privacyLayout.setOnClickListener(view1 -> {
            Intent intent = new Intent(getActivity(), UPrivacySmartActivity.class);
            startActivity(intent);
        });

        // One preferences object and one editor are kept as fields and shared by both switch
        // listeners. apply() saves each change without blocking the UI thread.
        prefs = getActivity().getSharedPreferences("switch_settings", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        // A missing key defaults to true, so both switches start on the first time. The state is
        // set before the listener is attached, so loading it does not write anything back.
        notificationSwitch.setChecked(prefs.getBoolean("switch_notification", true));
        notificationSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Each toggle saves the new state at once under its own key.
                prefsEditor.putBoolean("switch_notification", isChecked);
                prefsEditor.apply();
                notificationSwitch.setChecked(isChecked);
            }
        });
        screenSwitch.setChecked(prefs.getBoolean("switch_screen", true));
        screenSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Works the same way as the notification switch, but uses the "switch_screen" key.
                prefsEditor.putBoolean("switch_screen", isChecked);
                prefsEditor.apply();
                screenSwitch.setChecked(isChecked);
            }
        });

        // The ad loads every time the view is created, apart from the interval check in onResume.
        AdManager.getInstance().showNativeAd(getActivity(), adContainer, 0);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        SharedPreferences prefs = getActivity().getSharedPreferences("native_ad", Context.MODE_PRIVATE);
        long showTime = prefs.getLong("show_native_ad_time", 0);
        // Reload the ad only once the configured interval since the last native ad has passed
        if (showTime != 0) {
            // AdConfig gives seconds, so multiplying by 1000 compares milliseconds. With a
            // 30-second interval, an ad time stored 45000 ms ago loads a new ad. A stored time of
            // 0 means no time was saved, and the ad is skipped. Errors from the ad call are
            // dropped.
            boolean isShowAd = System.currentTimeMillis() - showTime > AdConfig.getIntervalSeconds() * 1000;
            if (isShowAd) {
                try {
                    AdManager.getInstance().showNativeAd(getActivity(), adContainer, 0);
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Reads versionName for the app's own package and adds a "v" in front, so "1.2" becomes
     * "v1.2". If the lookup throws, the label stays at its empty starting value.
     */
    public String getVersionName(){
        String versionLabel = "";
        try {
            PackageInfo pi = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
            versionLabel = "v" + pi.versionName;
        } catch (Exception e) {
        }
        return versionLabel;
    }
}
