package com.alnorel.vaishali.mobilephoneunlockadvisor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Drives the app as its user does: from the launcher, through the screens each one starts. */
final class App {
    static final int[] TIP_ROWS = {R.id.EnableLayout, R.id.AppleIdLayout, R.id.TrackLayout, R.id.UnlockingLayout};

    private App() {
    }

    static SharedPreferences prefs(String name) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, 0);
    }

    /** The launcher activity that the manifest names, set up. */
    static Activity start() throws Exception {
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        return open(RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg)).get();
    }

    static ActivityController<? extends Activity> open(Intent intent) throws Exception {
        Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(screen, intent).setup();
    }

    /** The activity that the app started last, set up. */
    static ActivityController<? extends Activity> next() throws Exception {
        return open(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** The tip screen that the home screen's row opens. */
    static ActivityController<? extends Activity> tip(int row) throws Exception {
        start().findViewById(row).performClick();
        return next();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
