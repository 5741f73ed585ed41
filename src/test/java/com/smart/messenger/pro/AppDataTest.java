/*
 * Seeds taps or usage stats through Phone, starts the service and checks the recent list it hands
 * back, which comes from usage stats when they show launches and otherwise from the tap record.
 */
package com.smart.messenger.pro;

import static com.smart.messenger.pro.Phone.*;
import static org.junit.Assert.*;

import android.content.Context;

import com.smart.messenger.pro.data.AppCache;
import com.smart.messenger.pro.service.AppSmartService;
import com.smart.messenger.pro.util.ChatAppBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The tap record and the service's recent apps, which the welcome, statistics and exit screens show. */
@RunWith(RobolectricTestRunner.class)
public class AppDataTest {

    @Test
    public void tapRecordCountsInstalledAppsHighestFirstAndRefillsInPlace() {
        install("com.alpha", "Alpha");
        install("com.beta", "Beta");
        AppCache.recordClick(app(), "com.alpha");
        AppCache.recordClick(app(), "com.beta");
        AppCache.recordClick(app(), "com.beta");
        // com.gone was never installed, so its tap must not show up.
        AppCache.recordClick(app(), "com.gone");
        AppSmartService service = startService();
        List<ChatAppBean> recent = service.getRecentApps();
        assertEquals(2, recent.size());
        assertEquals("Beta", recent.get(0).getAppName());
        assertEquals(2, recent.get(0).getLaunchCount());
        long time = app().getSharedPreferences("click_app", Context.MODE_PRIVATE).getLong("com.alphatime", 0);
        assertTrue(time > 0);
        // Alpha, with one tap, sorts second and carries the time stored for its last tap.
        assertEquals(time, (long) recent.get(1).getLastUsed());

        AppCache.recordClick(app(), "com.alpha");
        AppCache.recordClick(app(), "com.alpha");
        // After more taps the service returns the same list object, now refilled: Alpha leads with
        // 3 against Beta's 2.
        assertSame(recent, service.getRecentApps());
        assertEquals("Alpha", recent.get(0).getAppName());
        assertEquals(3, recent.get(0).getLaunchCount());
    }

    @Test
    public void noInstalledListGivesNoRecentApps() {
        AppCache.recordClick(app(), "com.alpha");
        // A null installed list gives an empty result even with taps stored.
        assertTrue(new AppCache().buildRecentApps(app(), null).isEmpty());
    }

    @Test
    public void usageStatsKeepInstalledAppsLaunchedAtLeastOnce() {
        install("com.alpha", "Alpha");
        install("com.beta", "Beta");
        // Zero launches keep Alpha out; the two daily entries for Beta add up to 3 + 4 = 7, and
        // the later last-used time, 2000, wins.
        addUsage("com.alpha", 0, 1000);
        addUsage("com.beta", 3, 2000);
        addUsage("com.beta", 4, 1500);
        addUsage("com.gone", 9, 3000);
        List<ChatAppBean> recent = startService().getRecentApps();
        assertEquals(1, recent.size());
        assertEquals("Beta", recent.get(0).getAppName());
        assertEquals(7, recent.get(0).getLaunchCount());
        assertEquals(2000L, (long) recent.get(0).getLastUsed());
    }

    @Test
    public void usageStatsWithoutLaunchesFallBackToTapRecord() {
        install("com.alpha", "Alpha");
        // Usage stats that show no launch at all leave the tap record in charge.
        addUsage("com.alpha", 0, 1000);
        AppCache.recordClick(app(), "com.alpha");
        List<ChatAppBean> recent = startService().getRecentApps();
        assertEquals(1, recent.get(0).getLaunchCount());
        assertEquals("Alpha", recent.get(0).getAppName());
    }
}
