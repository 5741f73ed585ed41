/*
 * Each test sets up the phone through Phone, starts a screen or the service the way a user would,
 * then reads the shown views, the stored preferences or the intents the screen started. Tests that
 * open the main screen start the service first, so its binder is in place when a screen binds to
 * it. The main screen starts the tips screen whenever no usage stats were added, so tests that
 * check a later started intent drain the queue with clearStarted first.
 */
package com.smart.messenger.pro;

import static com.smart.messenger.pro.Phone.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Parcel;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.TextView;

import com.smart.messenger.pro.acitvity.IWebViewSmartActicity;
import com.smart.messenger.pro.acitvity.KBackOffSmartActivity;
import com.smart.messenger.pro.acitvity.OTipsSeniorActivity;
import com.smart.messenger.pro.acitvity.QWelcome2SmartActivity;
import com.smart.messenger.pro.acitvity.SMainSmartActivity;
import com.smart.messenger.pro.acitvity.UPrivacySmartActivity;
import com.smart.messenger.pro.data.AppCache;
import com.smart.messenger.pro.service.AppSmartService;
import com.smart.messenger.pro.util.ChatAppBean;
import com.smart.messenger.pro.util.DateUtils;
import com.smart.messenger.pro.util.NotificationHelper;
import com.smart.messenger.pro.util.ViewUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

/** One test a job of the app, each started the way a user starts it. */
@RunWith(RobolectricTestRunner.class)
public class JobsTest {

    static ActivityController<SMainSmartActivity> startMain() {
        // setup takes the activity through create, start and resume; idle then runs the work those
        // steps posted to the main looper.
        ActivityController<SMainSmartActivity> main = Robolectric.buildActivity(SMainSmartActivity.class).setup();
        idle();
        return main;
    }

    static Activity page(ActivityController<SMainSmartActivity> main, int index) {
        ((ViewPager) main.get().findViewById(R.id.vp_main)).setCurrentItem(index, false);
        idle();
        return main.get();
    }

    /** The activity started last. */
    static Intent next() {
        // Each call removes the intent it returns, so repeated calls step back through earlier
        // starts and end in null.
        return shadowOf(app()).getNextStartedActivity();
    }

    static void clearStarted() {
        // The loop condition does all the work: it pops intents until none are left.
        while (next() != null) {
        }
    }

    @Test
    public void welcomeShowsRecentAppsThenMainScreen() {
        install("com.alpha", "Alpha");
        install("com.beta", "Beta");
        startService();
        AppCache.recordClick(app(), "com.alpha");
        AppCache.recordClick(app(), "com.alpha");
        // Two taps for Alpha and one for Beta, recorded after the service started.
        AppCache.recordClick(app(), "com.beta");
        QWelcome2SmartActivity welcome = Robolectric.buildActivity(QWelcome2SmartActivity.class).setup().get();
        idle();
        // The total is the sum of all taps, 2 + 1.
        assertEquals("3", text(welcome, R.id.tv_click_count));
        RecyclerView list = welcome.findViewById(R.id.rv_click_apps);
        // The first row holds the most-tapped app, its count shown as "2 x".
        assertEquals("2 x", text(list.getChildAt(0), R.id.tv_count));
        assertEquals("Beta", text(list.getChildAt(1), R.id.tv_name));
        // Nothing is started before the delay runs out.
        assertNull(next());
        // Moving the looper clock ten seconds runs the delayed step that closes the welcome screen
        // and opens the main one.
        waitSeconds(10);
        assertTrue(welcome.isFinishing());
        assertEquals(SMainSmartActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void mainScreenHoldsFivePages() {
        startService();
        ActivityController<SMainSmartActivity> main = startMain();
        ViewPager pager = main.get().findViewById(R.id.vp_main);
        assertEquals(5, pager.getAdapter().getCount());
        assertEquals("Statistics", pager.getAdapter().getPageTitle(1));
        // One view id per page, in adapter order, so each page is checked to have built its own
        // layout.
        int[] views = {R.id.rv_app_list, R.id.pv_content, R.id.sms_listview, R.id.gv, R.id.text_version_name};
        for (int i = 0; i < views.length; i++) {
            assertNotNull(page(main, i).findViewById(views[i]));
        }
        NotificationManager manager = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is there because no switch was stored and a missing key counts as on.
        assertNotNull(shadowOf(manager).getNotification(233));
    }

    @Test
    public void appListTapIsRecorded() {
        install("com.alpha", "Alpha");
        AppSmartService service = startService();
        RecyclerView grid = startMain().get().findViewById(R.id.rv_app_list);
        assertEquals(4, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        // A tap on a grid row records the click, which the service's recent list shows at once.
        tapRow(grid, R.id.tv_name, "Alpha");
        List<ChatAppBean> recent = service.getRecentApps();
        assertEquals("Alpha", recent.get(0).getAppName());
        assertEquals(1, recent.get(0).getLaunchCount());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void statisticsShowTapsOnResume() {
        install("com.alpha", "Alpha");
        install("com.beta", "Beta");
        startService();
        ActivityController<SMainSmartActivity> main = startMain();
        RecyclerView grid = main.get().findViewById(R.id.rv_app_list);
        tapRow(grid, R.id.tv_name, "Beta");
        tapRow(grid, R.id.tv_name, "Alpha");
        tapRow(grid, R.id.tv_name, "Alpha");
        // Pausing and resuming is what makes the statistics page reload the taps.
        main.pause().resume();
        Activity stats = page(main, 1);
        // One tap for Beta plus two for Alpha makes 3.
        assertEquals("3", text(stats, R.id.tv_click_count));
        RecyclerView list = stats.findViewById(R.id.rv_click_apps);
        assertEquals("Alpha", text(list.getChildAt(0), R.id.tv_name));
        // This page writes the count after the x, unlike the welcome screen.
        assertEquals(" x2", text(list.getChildAt(0), R.id.tv_count));
        assertEquals(" x1", text(list.getChildAt(1), R.id.tv_count));
        long time = app().getSharedPreferences("click_app", Context.MODE_PRIVATE).getLong("com.betatime", 0);
        // The time column shows Beta's stored last-tap time in DateUtils' format.
        assertEquals(DateUtils.formatTime(time), text(list.getChildAt(1), R.id.tv_times));
        // Native graphics mode makes drawing produce real pixels, which pieSlices needs to count
        // two slices, one per tapped app.
        assertEquals(2, pieSlices(stats.findViewById(R.id.pv_content)));
    }

    @Test
    public void smsListsNewestFirstAndTapOpensCompose() {
        startService();
        // The grant lets the SMS page read the store.
        shadowOf(app()).grantPermissions("android.permission.READ_SMS");
        SmsStore store = smsStore();
        store.add("111", "older", 1000);
        // Dates 1000 and 2000: the later message, from 222, must come first.
        store.add("222", "newer", 2000);
        RecyclerView list = page(startMain(), 2).findViewById(R.id.sms_listview);
        assertEquals("222", text(list.getChildAt(0), R.id.phone));
        assertEquals("older", text(list.getChildAt(1), R.id.msg));
        // The page must close the cursor it read from.
        assertTrue(store.cursor.isClosed());
        clearStarted();
        tapRow(list, R.id.phone, "111");
        Intent compose = next();
        assertEquals(Intent.ACTION_SENDTO, compose.getAction());
        // The tap opens a compose intent addressed, with the smsto scheme, to the tapped row's
        // number.
        assertEquals("smsto:111", compose.getDataString());
    }

    @Test
    public void socialSiteTapOpensItsPage() {
        startService();
        GridView grid = page(startMain(), 3).findViewById(R.id.gv);
        // 48 tiles; the second one's label and the address it opens are checked.
        assertEquals(48, grid.getAdapter().getCount());
        assertEquals("Twitter", text(grid.getChildAt(1), R.id.tv));
        clearStarted();
        // Position 1, id 1: the second tile.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        Intent web = next();
        assertEquals(IWebViewSmartActicity.class.getName(), web.getComponent().getClassName());
        // The page address travels in the "name" extra.
        assertEquals("https://twitter.com/login", web.getStringExtra("name"));
    }

    @Test
    public void webPageKeepsItsAddressAndBackCloses() {
        String url = "https://vk.com/";
        IWebViewSmartActicity activity = Robolectric.buildActivity(IWebViewSmartActicity.class,
                new Intent(app(), IWebViewSmartActicity.class).putExtra("name", url)).setup().get();
        WebView web = activity.findViewById(R.id.wb);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        assertTrue(web.getSettings().getJavaScriptEnabled());
        // The client returns true for another address and the last loaded page stays the same, so
        // links are not followed inside the view.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://elsewhere.example/"));
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        ((FrameLayout) activity.findViewById(R.id.fanhui)).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void settingsShowVersionOpenPrivacyAndKeepSwitches() {
        startService();
        Activity settings = page(startMain(), 4);
        assertEquals("v1.0", text(settings, R.id.text_version_name));
        SwitchCompat screen = settings.findViewById(R.id.switch_screen);
        // On with nothing stored, since a missing key counts as on.
        assertTrue(screen.isChecked());
        screen.performClick();
        // The click stores false under the key the main screen reads on back.
        assertFalse(app().getSharedPreferences("switch_settings", Context.MODE_PRIVATE).getBoolean("switch_screen", true));
        clearStarted();
        // The privacy row opens the policy screen.
        settings.findViewById(R.id.relative_priacy_policy).performClick();
        assertEquals(UPrivacySmartActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void exitScreenSumsLaunchesAndBackImageGoesHome() {
        install("com.alpha", "Alpha");
        install("com.beta", "Beta");
        startService();
        for (int i = 0; i < 8; i++) {
            // 3 taps for Alpha and 5 for Beta, 8 in all.
            AppCache.recordClick(app(), i < 3 ? "com.alpha" : "com.beta");
        }
        // With switch_screen unset, back starts the exit screen; its intent is reused so the exit
        // screen gets the same extras.
        startMain().get().onBackPressed();
        Intent exit = next();
        assertEquals(KBackOffSmartActivity.class.getName(), exit.getComponent().getClassName());
        KBackOffSmartActivity activity = Robolectric.buildActivity(KBackOffSmartActivity.class, exit).setup().get();
        idle();
        // The exit screen shows the sum of taps, 8.
        assertEquals("8", text(activity, R.id.text_times));
        activity.findViewById(R.id.img_back).performClick();
        assertTrue(activity.isFinishing());
        // The back image closes the screen and starts a home intent.
        assertTrue(next().hasCategory(Intent.CATEGORY_HOME));
    }

    @Test
    public void privacyPageShowsThePolicy() {
        UPrivacySmartActivity activity = Robolectric.buildActivity(UPrivacySmartActivity.class).setup().get();
        // The layout's root is a container whose first child shows the policy text.
        ViewGroup scroll = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(activity.getString(R.string.privacy_policy), ((TextView) scroll.getChildAt(0)).getText().toString());
    }

    @Test
    public void tipEnableOpensUsageAccessSettings() {
        // Started with source "usage", as the main screen starts it.
        OTipsSeniorActivity tip = Robolectric.buildActivity(OTipsSeniorActivity.class,
                new Intent(app(), OTipsSeniorActivity.class).putExtra("source", "usage")).setup().get();
        tip.findViewById(R.id.btn_enable).performClick();
        // Enable opens the usage-access settings and closes the tip.
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, next().getAction());
        assertTrue(tip.isFinishing());
    }

    @Test
    public void ongoingNotificationOpensMainScreen() {
        NotificationHelper.showNotification(app(), 0);
        Notification notification = shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(233);
        // The flags must be exactly the ongoing flag, with no other bit set.
        assertEquals(Notification.FLAG_ONGOING_EVENT, notification.flags);
        assertEquals(R.layout.notification_1_msg, notification.contentView.getLayoutId());
        // apply inflates the remote layout into real views, so the click on relative_1 fires its
        // pending intent.
        View shown = notification.contentView.apply(app(), new FrameLayout(app()));
        shown.findViewById(R.id.relative_1).performClick();
        assertEquals(SMainSmartActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void serviceGivesInstalledAndUsageStatsApps() {
        install("com.alpha", "Alpha");
        install("com.beta", "Beta");
        addUsage("com.beta", 7, 5000);
        AppSmartService service = startService();
        // Installed apps include Alpha, which has no usage, while the recent list keeps only Beta
        // with its 7 launches and last-used time.
        assertTrue(service.getInstalledApps().stream().anyMatch(app -> "Alpha".equals(app.getAppName())));
        List<ChatAppBean> recent = service.getRecentApps();
        assertEquals(1, recent.size());
        assertEquals("Beta", recent.get(0).getAppName());
        assertEquals(7, recent.get(0).getLaunchCount());
        assertEquals(5000L, (long) recent.get(0).getLastUsed());
    }

    @Test
    public void appListReloadsAdOnResumeOnceIntervalPassed() {
        startService();
        ActivityController<SMainSmartActivity> main = startMain();
        SharedPreferences prefs = app().getSharedPreferences("native_ad", Context.MODE_PRIVATE);
        long recent = System.currentTimeMillis() - 30_000;
        // A show time 30 seconds old is kept after resuming and a 61-second-old one is replaced,
        // so the reload interval lies between the two.
        prefs.edit().putLong("show_native_ad_time", recent).commit();
        main.pause().resume();
        assertEquals(recent, prefs.getLong("show_native_ad_time", 0));
        long old = System.currentTimeMillis() - 61_000;
        prefs.edit().putLong("show_native_ad_time", old).commit();
        main.pause().resume();
        assertTrue(prefs.getLong("show_native_ad_time", 0) > old);
    }

    @Test
    public void appEntryParcelsAndSortsHighestFirst() {
        install("com.alpha", "Alpha");
        ChatAppBean alpha = ChatAppBean.fromPackageName(app(), "com.alpha");
        assertEquals("Alpha", alpha.getAppName());
        alpha.setLaunchCount(4);
        Parcel parcel = Parcel.obtain();
        alpha.writeToParcel(parcel, 0);
        // Rewound before reading so the copy is made from the start of the written data.
        parcel.setDataPosition(0);
        ChatAppBean copy = ChatAppBean.CREATOR.createFromParcel(parcel);
        assertEquals("Alpha", copy.getAppName());
        assertEquals(4, copy.getLaunchCount());
        ChatAppBean low = new ChatAppBean();
        low.setLaunchCount(1);
        List<ChatAppBean> beans = new ArrayList<>(Arrays.asList(low, alpha));
        // Natural order puts the count of 4 before the count of 1.
        Collections.sort(beans);
        assertSame(alpha, beans.get(0));
    }

    @Test
    public void timeLabelIsMonthDayAndTime() {
        Calendar cal = Calendar.getInstance();
        cal.set(2026, Calendar.MARCH, 5, 7, 8, 9);
        // Month and day come first, then the time to the second, each field two digits with a
        // leading zero.
        assertEquals("03-05 07:08:09", DateUtils.formatTime(cal.getTimeInMillis()));
    }

    @Test
    public void findViewNeedsNoCast() {
        OTipsSeniorActivity tip = Robolectric.buildActivity(OTipsSeniorActivity.class).setup().get();
        // findView returns whatever view type the variable asks for, here a TextView.
        TextView enable = ViewUtils.findView(tip, R.id.btn_enable);
        assertEquals("Enable", enable.getText().toString());
    }
}
