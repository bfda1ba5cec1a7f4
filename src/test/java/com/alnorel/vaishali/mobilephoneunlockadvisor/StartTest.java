/*
 * Launches the app from its manifest launcher intent and checks that the home screen's rows open
 * the tip screens in TIP_ROWS order. It also checks that the home screen writes 2 to MyPref key
 * only when it reads 0.
 */
package com.alnorel.vaishali.mobilephoneunlockadvisor;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void launcherOpensEachTipScreen() throws Exception {
        Activity home = App.start();
        assertEquals(MainActivity.class, home.getClass());
        Class<?>[] screens = {Enable_android_device_manager.class, Forgetting_apple_id.class,
                Track_your_lost_android_phone.class, Unlocking_or_roaming.class};
        for (int i = 0; i < screens.length; i++) {
            home.findViewById(App.TIP_ROWS[i]).performClick();
            assertEquals(screens[i], App.next().get().getClass());
        }
    }

    @Test
    public void homeArmsTheRatePromptOnlyWhenNotAskedYet() throws Exception {
        // Fresh preferences read as 0, so the first start arms the prompt.
        App.start();
        assertEquals(2, App.prefs("MyPref").getInt("key", 0));
        // Nonzero values must survive a home start unchanged.
        for (int state : new int[] {1, 4}) {
            App.prefs("MyPref").edit().putInt("key", state).commit();
            App.start();
            assertEquals(state, App.prefs("MyPref").getInt("key", 0));
        }
    }
}
