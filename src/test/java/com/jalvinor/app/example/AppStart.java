/*
 * Order matters in two places: ChosenServerApp writes the server settings before APP's own
 * onCreate runs, and run builds the launcher only after the application exists, so the activity
 * starts against the chosen address. run then idles the main looper so posted work such as toasts
 * settles, prints AppConfig.HTTP_BASE_URL, the launcher class, the latest toast and the finishing
 * state, and hands the decor view to collect. collect gathers the texts in tree order.
 */
package com.jalvinor.app.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalvinor.app.APP;
import com.jalvinor.app.constant.AppConfig;
import com.jalvinor.app.ui.activity.debug.DebugServerActivity;
import com.ren.core.util.RSharedPreferUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * A try, not a test: starts the app under Robolectric the way Android does (the manifest's Application, then the
 * manifest's launcher activity), pointed at a running server through the app's own server setting (the custom
 * address DebugServerActivity stores), and prints what the first screen shows.
 * Run: mvn -B -q test -pl app -am -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false -Dserver=http://127.0.0.1:8080/
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppStart.ChosenServerApp.class)
public class AppStart {

    /** The manifest's APP, on a device where the user chose the custom server earlier. */
    public static class ChosenServerApp extends APP {
        @Override
        public void onCreate() {
            // These writes come before super.onCreate so that anything APP.onCreate reads from
            // these two keys already holds the chosen values; the server property, when given,
            // replaces the default address.
            RSharedPreferUtil prefs = RSharedPreferUtil.getInstance(this);
            prefs.putStringValue(DebugServerActivity.KEY_SETTING_SERVER_URL, System.getProperty("server", "http://127.0.0.1:8080/"));
            prefs.putIntValue(DebugServerActivity.KEY_SETTING_SERVER_TYPE, 4);
            super.onCreate();
        }
    }

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The launch intent comes from the manifest's launcher entry; a package without one gives
        // null here and the next line throws.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        // As on a device, an activity that finishes in onCreate is not started.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(launcher, launch).create();
        // When create already finished the activity, only create has run, and the screen printed
        // below is that finishing activity.
        if (!controller.get().isFinishing()) {
            controller.start().postCreate(null).resume().visible();
        }
        Activity screen = controller.get();
        // Runs everything posted to the main looper during start-up, so toasts and view updates
        // are in place before anything is read.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("Server:   " + AppConfig.HTTP_BASE_URL);
        System.out.println("Launcher: " + launcher.getName());
        System.out.println("Toast:    " + ShadowToast.getTextOfLatestToast());
        System.out.println("Finished: " + screen.isFinishing());
        StringBuilder texts = new StringBuilder();
        collect(screen.getWindow().getDecorView(), texts);
        System.out.println("Shows:    " + texts);
    }

    /**
     * Depth-first walk that returns at any view not VISIBLE, so INVISIBLE and GONE subtrees add
     * nothing. Every TextView with non-empty text, buttons and edit fields included, is appended
     * as its text in square brackets followed by a space. Groups are visited child by child in
     * index order.
     */
    private static void collect(View v, StringBuilder out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.append('[').append(((TextView) v).getText()).append("] ");
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }
}
