/*
 * Fakes the parts of the phone the tests need: installed launcher apps, daily usage stats, the
 * service's binder and an SMS content provider, plus helpers that run the main looper, tap list
 * rows, read text and count pie slices. Everything goes through Robolectric's shadows of the
 * test's application, which is fresh for each test, so installed apps, preferences and
 * registrations start empty every time.
 */
package com.smart.messenger.pro;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.smart.messenger.pro.service.AppSmartService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowUsageStatsManager;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

/** The phone's part of the tests, done through Robolectric's shadows. */
public final class Phone {
    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    public static void idle() {
        // Runs every task already due on the main looper without moving its clock, so delayed
        // posts stay pending.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void waitSeconds(int seconds) {
        // Moves the looper clock forward and runs each delayed task that falls due on the way.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** An installed app that the launcher can start. */
    public static void install(String packageName, String label) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(app().getPackageManager()).installPackage(info);
        ResolveInfo resolveInfo = new ResolveInfo();
        resolveInfo.activityInfo = new ActivityInfo();
        resolveInfo.activityInfo.packageName = packageName;
        resolveInfo.activityInfo.name = packageName + ".Main";
        resolveInfo.activityInfo.applicationInfo = info.applicationInfo;
        // Registered for the same launcher intent that AppLoader queries, so the app shows up in
        // its list.
        shadowOf(app().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), resolveInfo);
    }

    /** Usage stats of today for a package, with the hidden launch count. */
    public static void addUsage(String packageName, int launchCount, long lastUsed) {
        long now = System.currentTimeMillis();
        // The stats span the last hour up to now, so the main screen's one-year query, which ends
        // later, includes them.
        UsageStats stats = ShadowUsageStatsManager.UsageStatsBuilder.newBuilder().setPackageName(packageName)
                .setFirstTimeStamp(now - 3600_000).setLastTimeStamp(now).setLastTimeUsed(lastUsed).build();
        stats.mLaunchCount = launchCount;
        shadowOf((UsageStatsManager) app().getSystemService(Context.USAGE_STATS_SERVICE))
                .addUsageStats(UsageStatsManager.INTERVAL_DAILY, stats);
    }

    /** Starts the service, as the phone does, and hands its binder to bindService. */
    public static AppSmartService startService() {
        // setupService creates the service and runs its onCreate.
        AppSmartService service = Robolectric.setupService(AppSmartService.class);
        // Every bindService for this component then connects to this binder; onBind gets a null
        // intent here.
        shadowOf(app()).setComponentNameAndServiceForBindService(
                new ComponentName(app(), AppSmartService.class), service.onBind(null));
        return service;
    }

    public static SmsStore smsStore() {
        // Registered under the authority "sms", so content queries to that authority reach this
        // store.
        return Robolectric.setupContentProvider(SmsStore.class, "sms");
    }

    /** Taps the shown row whose view of the given id shows the given text. */
    public static void tapRow(RecyclerView list, int id, String text) {
        // Only rows laid out at the moment are searched, so a row scrolled out of view can't be
        // tapped.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (text.equals(((TextView) row.findViewById(id)).getText().toString())) {
                // idle lets the work the click posted finish before the test goes on.
                row.performClick();
                idle();
                return;
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    /** The slices a pie view draws: the colours met often on a circle around its centre. */
    public static int pieSlices(View pie) {
        // The view must already be laid out: a zero width or height makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(pie.getWidth(), pie.getHeight(), Bitmap.Config.ARGB_8888);
        pie.draw(new Canvas(bitmap));
        Map<Integer, Integer> seen = new HashMap<>();
        // A quarter of the shorter side, half the pie's radius, so every sample falls inside the
        // pie and clear of its rim.
        double radius = Math.min(pie.getWidth(), pie.getHeight()) / 4.0;
        for (int degree = 0; degree < 360; degree++) {
            int color = bitmap.getPixel((int) (pie.getWidth() / 2 + radius * Math.cos(Math.toRadians(degree))),
                    (int) (pie.getHeight() / 2 + radius * Math.sin(Math.toRadians(degree))));
            // Only fully opaque pixels count, so an undrawn pie gives 0.
            if (Color.alpha(color) == 255) {
                seen.merge(color, 1, Integer::sum);
            }
        }
        // A colour must be met on more than 5 of the 360 samples, which drops the few blended
        // pixels at slice borders; a 90-degree slice gives about 90 samples.
        return (int) seen.values().stream().filter(count -> count > 5).count();
    }

    public static String text(Activity activity, int id) {
        // The decor view holds the whole window, including the views of attached fragments.
        return text(activity.getWindow().getDecorView(), id);
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The phone's SMS store. */
    public static class SmsStore extends ContentProvider {
        private SQLiteDatabase db;
        public Cursor cursor;

        @Override
        public boolean onCreate() {
            // A null path gives an in-memory database, empty for each provider.
            db = SQLiteDatabase.create(null);
            db.execSQL("create table sms (_id integer primary key, address text, person text, body text, date integer, type integer)");
            return true;
        }

        public void add(String address, String body, long date) {
            ContentValues values = new ContentValues();
            values.put("address", address);
            values.put("body", body);
            values.put("date", date);
            db.insert("sms", null, values);
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // The last cursor handed out is kept so a test can check that the reader closed it;
            // the uri is ignored and the caller's projection, filter and sort order are passed
            // straight to the table.
            return cursor = db.query("sms", projection, selection, selectionArgs, null, null, sortOrder);
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }
}
