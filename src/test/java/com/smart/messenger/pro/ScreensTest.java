/*
 * Robolectric tests that build the app's activities, act on them by key, menu, click or
 * preference, and check which screen comes next by reading the intent returned by next(). Helpers
 * from JobsTest and Phone set up the service, usage records, installed packages, stored SMS and
 * the main screen. Tests that open the welcome, main or exit screen call startService() first, so
 * that bindService gets the service's binder. Preferences and usage records are written before
 * startMain(), so the main screen's setup reads them.
 */
package com.smart.messenger.pro;

import static com.smart.messenger.pro.JobsTest.*;
import static com.smart.messenger.pro.Phone.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;

import com.smart.messenger.pro.acitvity.KBackOffSmartActivity;
import com.smart.messenger.pro.acitvity.OTipsSeniorActivity;
import com.smart.messenger.pro.acitvity.QWelcome2SmartActivity;
import com.smart.messenger.pro.acitvity.SMainSmartActivity;
import com.smart.messenger.pro.data.AppCache;
import com.smart.messenger.pro.util.DateUtils;
import com.smart.messenger.pro.view.SmartPieView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The branches the screens rest on. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    /**
     * commit() writes synchronously, so an activity built right after this call already reads
     * false for the key.
     */
    static void switchOff(String key) {
        app().getSharedPreferences("switch_settings", Context.MODE_PRIVATE).edit().putBoolean(key, false).commit();
    }

    /**
     * If next() returns null, this fails with a NullPointerException rather than an assertion
     * error.
     */
    static void assertStarted(Class<?> activity) {
        assertEquals(activity.getName(), next().getComponent().getClassName());
    }

    /**
     * setup() runs the activity through create, start and resume with the given "source" extra; a
     * null source is passed on as a null extra.
     */
    static OTipsSeniorActivity tip(String source) {
        return Robolectric.buildActivity(OTipsSeniorActivity.class,
                new Intent(app(), OTipsSeniorActivity.class).putExtra("source", source)).setup().get();
    }

    // Welcome screen

    @Test
    public void welcomeBackAndUpLeadToMainScreen() {
        startService();
        QWelcome2SmartActivity welcome = Robolectric.buildActivity(QWelcome2SmartActivity.class).setup().get();
        // Back is sent through onKeyDown directly, so the activity's key handler is what gets
        // checked here.
        welcome.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertStarted(SMainSmartActivity.class);
        assertTrue(welcome.isFinishing());

        // A fresh welcome activity is built because the first one is already finishing.
        welcome = Robolectric.buildActivity(QWelcome2SmartActivity.class).setup().get();
        // Checks that the up arrow is shown before clicking the home item it sends.
        assertTrue((welcome.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        shadowOf(welcome).clickMenuItem(android.R.id.home);
        assertStarted(SMainSmartActivity.class);
    }

    // Main screen

    @Test
    public void mainScreenAsksForUsageAccessOnlyWithoutUsageStats() {
        startService();
        startMain();
        // With no usage record stored, starting the main screen opens the tip with source "usage".
        Intent tip = next();
        assertEquals(OTipsSeniorActivity.class.getName(), tip.getComponent().getClassName());
        assertEquals("usage", tip.getStringExtra("source"));

        // One usage record is enough for the main screen to skip the tip, so nothing is started.
        addUsage("com.alpha", 1, 1000);
        startMain();
        assertNull(next());
    }

    @Test
    public void mainScreenSwitchesOffStopNotificationAndExitScreen() {
        startService();
        addUsage("com.alpha", 1, 1000);
        // Both switches are off before the main screen starts, which is when it reads them.
        switchOff("switch_notification");
        switchOff("switch_screen");
        SMainSmartActivity main = startMain().get();
        // With "switch_screen" off, back finishes the main screen without starting the exit
        // screen, and with "switch_notification" off no notification is posted.
        main.onBackPressed();
        assertTrue(main.isFinishing());
        assertNull(next());
        NotificationManager manager = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(0, shadowOf(manager).size());
    }

    // Pages

    @Test
    public void smsPageLoadsNothingWithoutReadSms() {
        startService();
        // An SMS is stored, yet without the READ_SMS grant the list on page 2 gets no adapter at
        // all, not an empty one.
        smsStore().add("111", "hello", 1000);
        RecyclerView list = page(startMain(), 2).findViewById(R.id.sms_listview);
        assertNull(list.getAdapter());
    }

    @Test
    public void statisticsTapIsRecordedAndUsageTimeShown() {
        install("com.alpha", "Alpha");
        // The usage count 4 shows as " x4" with a leading space, and 5000 ms shows as
        // DateUtils.formatTime(5000).
        addUsage("com.alpha", 4, 5000);
        // This click recorded before start makes the stored count 1, and the tap below raises it
        // to the 2 asserted under "click_app".
        AppCache.recordClick(app(), "com.alpha");
        startService();
        Activity stats = page(startMain(), 1);
        RecyclerView list = stats.findViewById(R.id.rv_click_apps);
        assertEquals(" x4", text(list.getChildAt(0), R.id.tv_count));
        assertEquals(DateUtils.formatTime(5000), text(list.getChildAt(0), R.id.tv_times));
        // Finds the row whose name view reads "Alpha" and taps it.
        tapRow(list, R.id.tv_name, "Alpha");
        assertEquals(2, app().getSharedPreferences("click_app", Context.MODE_PRIVATE).getInt("com.alpha", 0));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void pieOfZeroTotalDrawsNoSlices() {
        SmartPieView pie = new SmartPieView(app(), null);
        // Laid out at 200 by 200 first, so the view has a size to draw in.
        pie.layout(0, 0, 200, 200);
        // Parts that sum to zero must draw no slice at all.
        pie.setParts(new long[]{0, 0});
        assertEquals(0, pieSlices(pie));
    }

    // Permission tip and exit screen

    @Test
    public void tipOpensListenerSettingsOrOnlyCloses() {
        // Only the source spelled "notificaion" opens the notification listener settings.
        tip("notificaion").findViewById(R.id.btn_enable).performClick();
        assertEquals(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS, next().getAction());
        // A null source and any other source make the enable button close the tip without starting
        // a screen.
        for (String source : new String[]{null, "other"}) {
            OTipsSeniorActivity tip = tip(source);
            tip.findViewById(R.id.btn_enable).performClick();
            assertTrue(tip.isFinishing());
            assertNull(next());
        }
        // The disable button closes the tip and starts nothing, shown here with source "usage".
        OTipsSeniorActivity tip = tip("usage");
        tip.findViewById(R.id.btn_disable).performClick();
        assertTrue(tip.isFinishing());
        assertNull(next());
    }

    @Test
    public void exitCancelOnlyClosesAndBackGoesHome() {
        startService();
        KBackOffSmartActivity exit = Robolectric.buildActivity(KBackOffSmartActivity.class).setup().get();
        // Cancel finishes the exit screen and starts nothing.
        exit.findViewById(R.id.img_cancel).performClick();
        assertTrue(exit.isFinishing());
        assertNull(next());
        // A fresh exit screen is built because the first one is already finishing.
        exit = Robolectric.buildActivity(KBackOffSmartActivity.class).setup().get();
        exit.onBackPressed();
        // Back on the exit screen starts an intent in the home category.
        assertTrue(next().hasCategory(Intent.CATEGORY_HOME));
    }
}
