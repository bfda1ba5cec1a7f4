/*
 * Opens each tip screen from the home screen through App and checks its guide images, its share
 * and about actions, the back path, purchase callbacks and ads. Back shows the rate prompt while
 * MyPref key is 2. With key 4 it goes through the interstitial while payment check is true, and it
 * closes at once when check is false. A purchase callback that turns ads off writes check false
 * and restarts the screen, which then hides its native ad row. Static ad state is reset before
 * each test because it outlives the activities.
 */
package com.alnorel.vaishali.mobilephoneunlockadvisor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alnorel.vaishali.mobilephoneunlockadvisor.contactus.Choose_Bussiness_support;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.nativead.NativeAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

/** Jobs 1-7 on the four tip screens, each opened from the home screen. */
@RunWith(RobolectricTestRunner.class)
public class TipScreenTest {
    /**
     * Rows follow App.TIP_ROWS; each inner array gives the backgrounds of image1 and, where
     * present, image2, so the screen with one image is checked only on image1.
     */
    static final int[][] IMAGES = {{R.drawable.b_a, R.drawable.b_b}, {R.drawable.w_a}, {R.drawable.m_a, R.drawable.m_b},
            {R.drawable.s_a, R.drawable.s_b}};
    /**
     * The banner ids each screen is expected to show, also in TIP_ROWS order.
     */
    static final int[][] BANNERS = {{R.id.adView}, {R.id.adView2}, {R.id.adView2}, {R.id.adView, R.id.adView2}};

    @Before
    public void noPrefetchedAd() {
        AdMethod1.prefetchedNativeAd = null;
        // showError is static, so a value left by one test would change the back path of the next.
        InterstitialAd.showError = null;
    }

    private static void noRatePrompt() {
        // Key 4 marks the prompt as already handled, so back skips it.
        App.prefs("MyPref").edit().putInt("key", 4).commit();
    }

    private static void adsOff() {
        // check false is the no-ads state; the tests read a missing value as true.
        App.prefs("payment").edit().putBoolean("check", false).commit();
    }

    @Test
    public void guideImagesShowAndAreClearedOnDestroy() throws Exception {
        for (int i = 0; i < 4; i++) {
            ActivityController<? extends Activity> screen = App.tip(App.TIP_ROWS[i]);
            int[] ids = {R.id.image1, R.id.image2};
            for (int j = 0; j < IMAGES[i].length; j++) {
                ImageView image = screen.get().findViewById(ids[j]);
                assertEquals(IMAGES[i][j], shadowOf(image.getBackground()).getCreatedFromResId());
            }
            // The controller keeps its activity after destroy, so the cleared background can still
            // be read.
            screen.destroy();
            assertNull(((ImageView) screen.get().findViewById(R.id.image1)).getBackground());
        }
    }

    @Test
    public void shareOpensChooserWithStoreLink() throws Exception {
        App.tip(R.id.TrackLayout).get().findViewById(R.id.ShareApp).performClick();
        // Share goes through a chooser, and the text/plain send intent sits in its EXTRA_INTENT.
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals("Mobile Phone Unlock Advisor", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT)
                .endsWith("https://play.google.com/store/apps/details?id=com.sendgroupsms.MobilePhoneUnlockHelp"));
    }

    @Test
    public void aboutIconOpensAboutScreen() throws Exception {
        App.tip(R.id.AppleIdLayout).get().findViewById(R.id.About).performClick();
        Activity about = App.next().get();
        assertEquals(About_us.class, about.getClass());
        // BackHomeImg on the about screen only finishes it.
        about.findViewById(R.id.BackHomeImg).performClick();
        assertTrue(about.isFinishing());
    }

    @Test
    public void backShowsInterstitialWithAdsOnAndClosesAtOnceWithout() throws Exception {
        noRatePrompt();
        Activity withAds = App.tip(R.id.EnableLayout).get();
        withAds.onBackPressed();
        // Back alone does not finish the screen; it finishes only after queued main-looper work
        // runs.
        assertFalse(withAds.isFinishing());
        App.idle();
        assertTrue(withAds.isFinishing());

        // From here the interstitial's show reports an error, and back must still end with the
        // screen finishing.
        InterstitialAd.showError = new AdError();
        for (int row : App.TIP_ROWS) {
            Activity adFails = App.tip(row).get();
            // Idling before back lets the screen's queued loads run first.
            App.idle();
            adFails.onBackPressed();
            App.idle();
            assertTrue(adFails.isFinishing());
        }

        adsOff();
        Activity withoutAds = App.tip(R.id.EnableLayout).get();
        // With ads off, the header back image finishes the screen without any idling.
        withoutAds.findViewById(R.id.BackHomeImg).performClick();
        assertTrue(withoutAds.isFinishing());
    }

    /**
     * Relies on the home screen, which App.tip starts, arming key to 2 on fresh preferences.
     */
    private static Dialog ratePrompt(int row) throws Exception {
        Activity screen = App.tip(row).get();
        screen.onBackPressed();
        assertFalse(screen.isFinishing());
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void rateLaterStoresZeroAndReasonOpensContactFlow() throws Exception {
        Dialog later = ratePrompt(R.id.UnlockingLayout);
        later.findViewById(R.id.blater).performClick();
        // Later stores 0, which the next home start turns back into 2.
        assertEquals(0, App.prefs("MyPref").getInt("key", -1));
        assertFalse(later.isShowing());

        App.prefs("MyPref").edit().putInt("key", 2).commit();
        ratePrompt(R.id.TrackLayout).findViewById(R.id.breason).performClick();
        // Reason stores 4, so the prompt is not shown again.
        assertEquals(4, App.prefs("MyPref").getInt("key", -1));
        assertEquals(Choose_Bussiness_support.class, App.next().get().getClass());
    }

    @Test
    public void starsRunReviewFirstAndOpenStoreOnceReviewed() throws Exception {
        Dialog dialog = ratePrompt(R.id.AppleIdLayout);
        dialog.findViewById(R.id.StarLinear).performClick();
        App.idle();
        // No Play Store here: the review task fails, and the failure branch marks the prompt as run.
        assertEquals(1, App.prefs("MyPref").getInt("key", -1));
        assertEquals(0, App.prefs("MyPref1").getInt("key1", -1));
        assertFalse(dialog.isShowing());

        App.prefs("MyPref").edit().putInt("key", 2).commit();
        // key1 3 stands for a review already done, which sends the awesome button to the store
        // page.
        App.prefs("MyPref1").edit().putInt("key1", 3).commit();
        Activity screen = App.tip(R.id.EnableLayout).get();
        screen.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.bawesome).performClick();
        assertEquals(4, App.prefs("MyPref").getInt("key", -1));
        // Awesome stores 4 and closes the screen as it opens the store.
        assertTrue(screen.isFinishing());
        Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.sendgroupsms.MobilePhoneUnlockHelp",
                store.getDataString());
    }

    private static Purchase purchase(int state) throws Exception {
        // purchaseState 1 is used as the completed case and 4 as the pending one, as the test
        // names show.
        return new Purchase("{\"orderId\":\"GPA.1\",\"productId\":\"stop.ads\",\"purchaseState\":" + state
                + ",\"purchaseToken\":\"token\"}", "signature");
    }

    private static BillingResult result(int code) {
        return BillingResult.newBuilder().setResponseCode(code).build();
    }

    @Test
    public void stopAdDoesNothingWhileTheStoreAnswersUnpaid() throws Exception {
        // While the store answers unpaid, the tap neither starts an activity nor turns ads off;
        // the default of true cannot tell a stored true from a missing value.
        App.tip(R.id.UnlockingLayout).get().findViewById(R.id.StopAd).performClick();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertTrue(App.prefs("payment").getBoolean("check", true));
    }

    @Test
    public void completedPurchaseRestartsEachScreenWithoutAds() throws Exception {
        for (int row : App.TIP_ROWS) {
            // Cleared each round so that check starts out missing, which reads as true.
            App.prefs("payment").edit().clear().commit();
            Activity screen = App.tip(row).get();
            ((PurchasesUpdatedListener) screen).onPurchasesUpdated(result(BillingClient.BillingResponseCode.OK),
                    Collections.singletonList(purchase(1)));
            // Tip screens are the billing listener; an OK result with a completed purchase writes
            // check false before the restart.
            assertFalse(App.prefs("payment").getBoolean("check", true));
            assertTrue(screen.isFinishing());
            // The restart is a new instance of the same class, started as the old one finishes.
            Activity restarted = App.next().get();
            assertEquals(screen.getClass(), restarted.getClass());
            // The restarted screen reads check false and hides the native ad row.
            assertEquals(View.GONE, restarted.findViewById(R.id.linearads3).getVisibility());
        }
    }

    @Test
    public void pendingPurchaseKeepsAdsAndOwnedOneStopsThem() throws Exception {
        for (int row : App.TIP_ROWS) {
            App.prefs("payment").edit().clear().commit();
            PurchasesUpdatedListener screen = (PurchasesUpdatedListener) App.tip(row).get();
            screen.onPurchasesUpdated(result(BillingClient.BillingResponseCode.OK), Collections.singletonList(purchase(4)));
            assertTrue(App.prefs("payment").getBoolean("check", true));
            // ITEM_ALREADY_OWNED turns ads off even with a null purchase list.
            screen.onPurchasesUpdated(result(BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED), null);
            assertFalse(App.prefs("payment").getBoolean("check", true));
        }
    }

    @Test
    public void adsShowOnEachScreenWhileCheckIsTrue() throws Exception {
        for (int i = 0; i < 4; i++) {
            // Cleared each round so that each screen loads its own native ad rather than reusing
            // the previous screen's.
            AdMethod1.prefetchedNativeAd = null;
            Activity screen = App.tip(App.TIP_ROWS[i]).get();
            for (int banner : BANNERS[i]) {
                assertEquals(View.VISIBLE, screen.findViewById(banner).getVisibility());
            }
            assertEquals(View.VISIBLE, screen.findViewById(R.id.linearads3).getVisibility());
            // The AdLoader here answers every request with the headline Test ad.
            assertEquals("Test ad", nativeHeadline(screen));
        }
    }

    @Test
    public void prefetchedNativeAdShowsAtOnce() throws Exception {
        // A non-null prefetched ad is shown in place of a newly loaded one.
        AdMethod1.prefetchedNativeAd = new NativeAd("Earlier ad");
        Activity screen = App.tip(R.id.TrackLayout).get();
        assertEquals("Earlier ad", nativeHeadline(screen));
    }

    @Test
    public void noAdsLoadWhenCheckIsFalse() throws Exception {
        adsOff();
        Activity screen = App.tip(R.id.UnlockingLayout).get();
        assertEquals(View.GONE, screen.findViewById(R.id.linearads3).getVisibility());
        // With check false, the banners stay hidden as well as the native row.
        assertEquals(View.GONE, screen.findViewById(R.id.adView).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.adView2).getVisibility());
    }

    /**
     * The placeholder's first child is the TextView that AdMethod1.displayPreloadedNativeAd
     * inflates.
     */
    static String nativeHeadline(Activity screen) {
        FrameLayout placeholder = screen.findViewById(R.id.fl_adplaceholder1);
        return ((TextView) placeholder.getChildAt(0)).getText().toString();
    }
}
