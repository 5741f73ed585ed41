/*
 * Builds the main screen in onCreate: a ViewPager whose page count and titles come from the
 * page_titles array and whose pages are made by position, then the usage-access check, then the
 * ongoing notification. The switch_settings preferences are opened once in onCreate and kept in a
 * field that onBackPressed reads later, so back depends on onCreate having run. The usage check
 * and the notification run on every onCreate, so a recreated activity repeats both.
 */
package com.smart.messenger.pro.acitvity;

import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.smart.messenger.pro.R;
import com.smart.messenger.pro.base.BaseActivity;
import com.smart.messenger.pro.fragment.AppListFragment;
import com.smart.messenger.pro.fragment.SettingsFragment;
import com.smart.messenger.pro.fragment.SmsFragment;
import com.smart.messenger.pro.fragment.SocialSitesFragment;
import com.smart.messenger.pro.fragment.StatisticsFragment;
import com.smart.messenger.pro.util.NotificationHelper;

import java.util.Calendar;

/**
 * Holds the five pages. Asks for usage access when the usage stats come back empty, posts the
 * ongoing notification and, on back, shows the exit screen, each as "switch_settings" allows.
 */
public class SMainSmartActivity extends BaseActivity {
    /**
     * Null until onCreate runs; onBackPressed reads it at each press, so a switch flipped on the
     * settings page in the meantime takes effect at once.
     */
    private SharedPreferences switchPrefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        final String[] titles = getResources().getStringArray(R.array.page_titles);
        ViewPager viewPager = findViewById(R.id.vp_main);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Positions 0 to 3 get fixed pages and every other position gets the settings
                // page; with five titles that is position 4 only, so a longer title array would
                // add more settings pages.
                switch (position) {
                    case 0:
                        return new AppListFragment();
                    case 1:
                        return new StatisticsFragment();
                    case 2:
                        return new SmsFragment();
                    case 3:
                        return new SocialSitesFragment();
                    default:
                        return new SettingsFragment();
                }
            }

            @Override
            public int getCount() {
                // The count follows the array, so the array's order and length must match the
                // cases of getItem.
                return titles.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        });

        // Usage stats of the last year, as the service queries them; none means no usage access.
        Calendar cal = Calendar.getInstance();
        long endTime = cal.getTimeInMillis();
        // endTime is read before the calendar moves back, so the range is one year ending now.
        cal.add(Calendar.YEAR, -1);
        UsageStatsManager usageManager = (UsageStatsManager) getSystemService(Context.USAGE_STATS_SERVICE);
        if (usageManager.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, cal.getTimeInMillis(), endTime).isEmpty()) {
            // The tips screen opens over this one; the main screen still finishes building and
            // posts its notification.
            Intent intent = new Intent(this, OTipsSeniorActivity.class);
            intent.putExtra("source", "usage");
            startActivity(intent);
        }
        // A missing key counts as on, as in SettingsFragment.
        switchPrefs = getSharedPreferences("switch_settings", Context.MODE_PRIVATE);
        if (switchPrefs.getBoolean("switch_notification", true)) {
            NotificationHelper.showNotification(this, 0);
        }
    }

    @Override
    public void onBackPressed() {
        if (switchPrefs.getBoolean("switch_screen", true)) {
            startActivity(new Intent(this, KBackOffSmartActivity.class));
        }
        // finish runs whether or not the exit screen was started, so back always closes this
        // screen.
        finish();
    }
}
