/*
 * Walks the app's start-up path and renders each screen to a PNG file. The welcome activity is
 * built and saved, ten seconds of clock are run, and then each intent the app started is built
 * with its own extras and saved. The loop keeps draining started intents, so a screen started
 * during another screen's setup is rendered too. Native graphics mode makes draw() produce real
 * pixels.
 */
package com.smart.messenger.pro;

import static com.smart.messenger.pro.Phone.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.smart.messenger.pro.acitvity.QWelcome2SmartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Not a test: starts the app from its launcher activity under Robolectric, lets the welcome
 * screen's ten seconds pass, starts each screen the app asks for and saves a PNG of every screen
 * under target/. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample {

    @Test
    public void start() throws Exception {
        // The phone's part: it hands the service's binder to bindService.
        startService();
        Activity activity = Robolectric.buildActivity(QWelcome2SmartActivity.class).setup().get();
        idle();
        save(activity);
        waitSeconds(10);
        for (Intent intent = shadowOf(app()).getNextStartedActivity(); intent != null;
                intent = shadowOf(app()).getNextStartedActivity()) {
            // Class.forName with asSubclass turns the intent's component name into an Activity
            // class, and throws if the name is not an Activity.
            Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            activity = Robolectric.buildActivity(screen, intent).setup().get();
            idle();
            save(activity);
        }
    }

    private static void save(Activity activity) throws Exception {
        View screen = activity.getWindow().getDecorView();
        // The decor view's size after setup sets the bitmap size, and a zero width or height makes
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // Files are named by simple class name, so a screen started twice overwrites its earlier
        // PNG, and target/ must already exist, because FileOutputStream creates no directories.
        String file = "target/" + activity.getClass().getSimpleName() + ".png";
        try (OutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved " + file);
    }
}
