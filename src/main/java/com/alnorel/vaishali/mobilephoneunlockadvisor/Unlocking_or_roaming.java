/*
 * Runs one screen of the app: it shows banner, native and interstitial ads, offers About, Share
 * and a one-time "stop ads" purchase, and routes the back button to an interstitial ad, a rating
 * dialog or a plain finish. Ad display hangs on the field check, read from the "payment"
 * preferences under "check" and written false once a purchase is seen. The back handler also reads
 * rate (MyPref "key"), rate1 (MyPref1 "key1") and the in-memory flags rateDone and firstRate,
 * which the rating dialog and review flow update. Billing runs as a chain of async calls:
 * setupBillingClient connects, loadAllSKUs fetches the product and arms the stop-ad button, the
 * purchase result lands in onPurchasesUpdated, and handlePurchase then consumes it.
 */
package com.alnorel.vaishali.mobilephoneunlockadvisor;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.alnorel.vaishali.mobilephoneunlockadvisor.contactus.Choose_Bussiness_support;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;

import java.util.ArrayList;
import java.util.List;

public class Unlocking_or_roaming extends AppCompatActivity implements PurchasesUpdatedListener {
    BillingClient mBillingClient;
    /**
     * Product id queried in loadAllSKUs; it is the only SKU in the list, so the purchase flow
     * always uses element 0 of the returned details.
     */
    static final String ITEM_SKU = "stop.ads";
    ImageView website, gift, about, stopad, amazing;
    SharedPreferences pref, pref1;
    AdView mAdView, mAdViewone;
    AlertDialog dialog;
    InterstitialAd mInterstitialAd;
    LinearLayout linearads3;
    ImageView imageView;
    ImageView image1, image2;
    FrameLayout frameLayout;
    /**
     * rate mirrors MyPref "key" and rate1 mirrors MyPref1 "key1". rateDone and firstRate are never
     * persisted and start at 0 for each new instance of the screen.
     */
    int rateDone = 0, rate, rate1, firstRate = 0;
    /**
     * Store listing link, used both in the share text and as the target when the rating dialog
     * opens the store page.
     */
    String applink = "https://play.google.com/store/apps/details?id=com.sendgroupsms.MobilePhoneUnlockHelp";
    SharedPreferences sharedPreferencesStopAd;
    /**
     * True means ads are shown. It is reloaded in onStart and flipped to false by the purchase
     * callbacks, which also persist the false value.
     */
    Boolean check;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unlocking_or_roaming);
        // The insets listener below sizes this view to the top system-bar inset. It also pads the
        // root by the bottom inset so content stays above the navigation bar.
        View statusBarBackground = findViewById(R.id.status_bar_background);

// Adjust the status bar background height to the status bar height
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main), (v, insets) -> {
            Insets statusBarInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            ViewGroup.LayoutParams params = statusBarBackground.getLayoutParams();
            params.height = statusBarInsets.top; // Adjust height to match the status bar height
            statusBarBackground.setLayoutParams(params);

            // Pad the bottom to avoid overlapping with the navigation bar
            v.setPadding(0, 0, 0, statusBarInsets.bottom);

            return insets;
        });
        image1 = findViewById(R.id.image1);

        image2 = findViewById(R.id.image2);
        View BackButton = findViewById(R.id.BackHomeImg);
        // Goes through the dispatcher, so the back icon follows the same ad and rating logic as
        // the system back gesture registered at the end of onCreate.
        BackButton.setOnClickListener(v -> onBackPressed());
        image1.setBackgroundResource(R.drawable.s_a);
        image2.setBackgroundResource(R.drawable.s_b);
        pref1 = getSharedPreferences("MyPref1", Context.MODE_PRIVATE);
        rate1 = pref1.getInt("key1", 0);
        about = findViewById(R.id.About);
        about.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Unlocking_or_roaming.this, About_us.class);
                startActivity(i);

            }
        });
        sharedPreferencesStopAd = getSharedPreferences("payment", MODE_PRIVATE);
        // Defaults to true when the key is absent, so a fresh install shows ads until a purchase
        // stores false.
        check = sharedPreferencesStopAd.getBoolean("check", true);
        pref = getSharedPreferences("MyPref", MODE_PRIVATE);
        rate = pref.getInt("key", 0);
        stopad = findViewById(R.id.StopAd);
        Button shareLayout = findViewById(R.id.ShareApp);

// Set click listener for share functionality
        shareLayout.setOnClickListener(v -> {
            // Plain-text share via the system chooser. FLAG_ACTIVITY_NEW_DOCUMENT lets the target
            // open as its own task entry.
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
            intent.putExtra(Intent.EXTRA_SUBJECT, "Mobile Phone Unlock Advisor");
            String shareMessage = "We have some Useful tip to unlock mobile phone. click the link to download now! " + applink;
            intent.putExtra(Intent.EXTRA_TEXT, shareMessage);
            startActivity(Intent.createChooser(intent, "Share link!"));
        });
        // Starts the async billing connection. The stop-ad button stays inert until the SKU query
        // in loadAllSKUs succeeds and replaces its listener.
        setupBillingClient();

        linearads3 = findViewById(R.id.linearads3);
        // The native ad container starts hidden. The AdMethod1 display call receives it, and the
        // failure callback keeps it GONE.
        linearads3.setVisibility(View.GONE);
        frameLayout = findViewById(R.id.fl_adplaceholder1);

        // All ad loading is skipped once check is false, so after a purchase no banner, native or
        // interstitial ad is requested.
        if (check) {


            // Preloads the interstitial now so it is ready when the back handler wants to show it.
            loadAd();
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView = findViewById(R.id.adView);
            mAdView.loadAd(adRequest);
            mAdView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    // Each banner becomes visible only after its own load succeeds. If a load
                    // fails, that view is not made visible here.
                    mAdView.setVisibility(View.VISIBLE);
                }
            });
            AdRequest adRequestone = new AdRequest.Builder().build();
            mAdViewone = findViewById(R.id.adView2);
            mAdViewone.loadAd(adRequestone);

            mAdViewone.setAdListener(new AdListener() {

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    mAdViewone.setVisibility(View.VISIBLE);
                }
            });
            // Reuses a native ad already fetched into AdMethod1's static field, or else requests
            // one and shows it when the callback fires. The callback passes the application
            // context rather than the activity.
            if (AdMethod1.prefetchedNativeAd != null) {
                // Display preloaded ad if available
                AdMethod1.displayPreloadedNativeAd(this,frameLayout,linearads3, AdMethod1.prefetchedNativeAd);
            } else {
                // Load a new ad if not preloaded
               AdMethod1.preLoadNativeAd(this, new AdMethod1.AdLoadCallback() {
                    @Override
                    public void onAdLoaded(NativeAd nativeAd) {
                        AdMethod1.displayPreloadedNativeAd(getApplication(),frameLayout,linearads3,nativeAd);
                    }

                    @Override
                    public void onAdFailed() {
                        linearads3.setVisibility(View.GONE);
                    }
                });
            }

        }

        // Placeholder listener: tapping the button does nothing until loadAllSKUs installs the
        // real purchase listener after SKU details arrive.
        stopad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // Enabled from creation, so it takes over every back press for this activity while the
        // activity is alive.
        OnBackPressedCallback callback = new OnBackPressedCallback(true) {

            @Override
            public void handleOnBackPressed() {
                // Handle the back button event
                if (check && rate != 2 && rateDone != 2) {
                    // While ads are on and no rating flow is pending, back shows the loaded
                    // interstitial. The ad's dismiss or fail callback then finishes the screen.
                    // With no ad loaded, the screen closes at once. Example: check true, rate 0,
                    // rateDone 0 shows the interstitial. Check false, rate 2, firstRate 0 shows
                    // the rating dialog. Check false, rate 0 finishes.
                    if (mInterstitialAd != null) {

                        mInterstitialAd.show(Unlocking_or_roaming.this);
                    } else {
                        finish();
                    }
                } else {
                    if (rate == 2 && firstRate != 1) {
                        showRateDialog();
                    } else {
                        finish();
                    }
                }

            }
        };
// Add the callback to the dispatcher
        getOnBackPressedDispatcher().addCallback(this,callback);

    }

    /**
     * Builds a non-cancelable custom dialog, so the user must pick one of its buttons. Each choice
     * either starts the review, opens the store, postpones or opens support, and records the
     * outcome in MyPref "key".
     */
    private void showRateDialog() {
        dialog = new AlertDialog.Builder(Unlocking_or_roaming.this).create();
        dialog.show();
        // setContentView is called after show(). The views looked up below come from this rateus
        // layout.
        dialog.setContentView(R.layout.rateus);
        dialog.setCancelable(false);
        dialog.setTitle("");
        Button awesome = dialog.findViewById(R.id.bawesome);
        Button reason = dialog.findViewById(R.id.breason);
        Button later = dialog.findViewById(R.id.blater);
        LinearLayout starlinear = dialog.findViewById(R.id.StarLinear);

        starlinear.setOnClickListener(v -> {
            // rate1 of 0 (no review result stored as done) starts the in-app review and keeps the
            // screen open. rateDone 2 makes the next back press skip the interstitial. Any other
            // rate1 value sends the user to the store page and stores rate 4.
            if (rate1 == 0) {
                showRateApp();
                rateDone = 2;

                dialog.dismiss();
            } else {
                dialog.dismiss();
                finish();
                rate = 4;
                pref = getSharedPreferences("MyPref", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = pref.edit();
                editor.putInt("key", rate);
                editor.apply();

                Uri uri = Uri.parse(applink);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });
        // Same behavior as tapping the star row.
        awesome.setOnClickListener(v -> {
            if (rate1 == 0) {
                showRateApp();
                rateDone = 2;

                dialog.dismiss();
            } else {
                dialog.dismiss();
                finish();
                rate = 4;
                pref = getSharedPreferences("MyPref", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = pref.edit();
                editor.putInt("key", rate);
                editor.apply();

                Uri uri = Uri.parse(applink);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });
        later.setOnClickListener(v -> {
            // Stores rate 0, which keeps the rating dialog from being triggered on back by this
            // activity until something sets "key" back to 2.
            rate = 0;
            finish();
            pref = getSharedPreferences("MyPref", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            editor.putInt("key", rate);
            editor.apply();
            dialog.dismiss();
        });
        reason.setOnClickListener(v -> {
            dialog.dismiss();
            finish();
            // Stores rate 4 so back no longer shows the dialog, then opens the business support
            // screen.
            rate = 4;
            pref = getSharedPreferences("MyPref", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            editor.putInt("key", rate);
            editor.apply();
            Intent intent = new Intent(getApplicationContext(), Choose_Bussiness_support.class);
            startActivity(intent);
        });

    }


    /**
     * Runs the Play in-app review: it requests ReviewInfo, then launches the flow. Whatever the
     * outcome, it saves rate as 1 in MyPref and rate1 in MyPref1, so the dialog's rate == 2
     * condition no longer holds.
     */
    public void showRateApp() {
        ReviewManager reviewManager = ReviewManagerFactory.create(this);
        Task<ReviewInfo> request = reviewManager.requestReviewFlow();
        request.addOnCompleteListener(task -> {
            if (task.isSuccessful()) {

                ReviewInfo reviewInfo = task.getResult();
                Task<Void> flow = reviewManager.launchReviewFlow(this, reviewInfo);
                flow.addOnCompleteListener(task1 -> {
                    // A successful flow stores rate1 3, so later dialog taps go to the store page;
                    // otherwise it stays 0. firstRate 1 is set in both cases, which also stops the
                    // dialog on back.
                    if (task1.isSuccessful()) {
                        rate1 = 3;
                        firstRate = 1;

                    } else {
                        rate1 = 0;
                        firstRate = 1;
                    }
                    pref1 = getSharedPreferences("MyPref1", Context.MODE_PRIVATE);

                    SharedPreferences.Editor editor = pref1.edit();
                    editor.putInt("key1", rate1);
                    editor.apply();

                    rate = 1;

                    pref = getSharedPreferences("MyPref", Context.MODE_PRIVATE);

                    SharedPreferences.Editor editor1 = pref.edit();
                    editor1.putInt("key", rate);
                    editor1.apply();
                });
            } else {

                // When the review request fails, firstRate is left unchanged; only the saved rate
                // of 1 keeps the dialog from reappearing on back.
                rate1 = 0;

                pref1 = getSharedPreferences("MyPref1", Context.MODE_PRIVATE);

                SharedPreferences.Editor editor = pref1.edit();
                editor.putInt("key1", rate1);
                editor.apply();

                rate = 1;

                pref = getSharedPreferences("MyPref", Context.MODE_PRIVATE);

                SharedPreferences.Editor editor1 = pref.edit();
                editor1.putInt("key", rate);
                editor1.apply();
            }
        });

    }


    @Override
    protected void onStart() {
        super.onStart();

        // Re-reads the rating and purchase flags each time the screen becomes visible. The back
        // handler and billing callbacks see values changed on other screens, but ads already
        // loaded in onCreate are not removed.
        pref1 = getSharedPreferences("MyPref1", Context.MODE_PRIVATE);
        rate1 = pref1.getInt("key1", 0);
        sharedPreferencesStopAd = getSharedPreferences("payment", MODE_PRIVATE);
        check = sharedPreferencesStopAd.getBoolean("check", true);

    }


    @Override
    protected void onDestroy() {
        // Detaches the background drawables set in onCreate before the activity is torn down.
        image1.setBackgroundResource(0);

        image2.setBackgroundResource(0);
        super.onDestroy();

    }


    private void setupBillingClient() {
        // enablePendingPurchases is set on the builder, and this activity is registered as the
        // purchase-update listener, so results of launchBillingFlow arrive in onPurchasesUpdated.
        mBillingClient = BillingClient.newBuilder(this).enablePendingPurchases().setListener(this).build();

        mBillingClient.startConnection(new BillingClientStateListener() {

            @Override
            public void onBillingServiceDisconnected() {

            }

            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {

                // SKU details are queried only after a successful setup. A disconnect is not
                // retried here, so the stop-ad button then stays inert.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    loadAllSKUs();
                }
            }

        });

    }

    @Override
    public void onPurchasesUpdated(@NonNull BillingResult billingResult, @Nullable List<Purchase> purchases) {
        // A purchase counts only when at least one item is in PURCHASED state. Pending items leave
        // check unchanged, though the screen still restarts.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
            boolean purchased = false;
            for (Purchase purchase : purchases) {
                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                    purchased = true;
                }
            }
            if (check && purchased) {
                Boolean b = false;
                SharedPreferences.Editor editor = sharedPreferencesStopAd.edit();
                editor.putBoolean("check", b);
                editor.apply();
                check = b;
            }
            // Restarts the same screen from its original intent. Because apply() updates the
            // in-memory preferences at once, the new instance reads check false and loads no ads.
            finish();
            startActivity(getIntent());
            // Each purchase is consumed after the restart is requested; the consume callback runs
            // on this instance's billing client.
            for (Purchase purchase : purchases) {
                handlePurchase(purchase);
            }
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {

            // An already-owned item also turns ads off, but unlike the OK branch the screen is not
            // restarted, so ads already shown remain until it is reopened.
            if (check) {
                Boolean b = false;
                SharedPreferences.Editor editor = sharedPreferencesStopAd.edit();
                editor.putBoolean("check", b);
                editor.apply();
                check = b;
            }


        }
    }

    /**
     * Consumes a PURCHASED item, which lets the same product be bought again. The consume listener
     * clears check only if the earlier branch has not already done so.
     */
    void handlePurchase(Purchase purchase) {
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            ConsumeParams consumeParams =
                    ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();

            ConsumeResponseListener listener = (billingResult, purchaseToken) -> {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    if (check) {
                        SharedPreferences.Editor editor = sharedPreferencesStopAd.edit();
                        editor.putBoolean("check", false);
                        editor.apply();
                        check = false;
                    }
                }
            };

            mBillingClient.consumeAsync(consumeParams, listener);
        }
    }


    /**
     * Queries details for the single in-app product. On success, this replaces the stop-ad
     * button's empty listener with one that launches the purchase flow.
     */
    public void loadAllSKUs() {

        List<String> skuList = new ArrayList<>();
        skuList.add(ITEM_SKU);
        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
        mBillingClient.querySkuDetailsAsync(params.build(),
                new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(BillingResult billingResult, final List<SkuDetails> skuDetailsList) {

                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            if (skuDetailsList != null) {


                                stopad.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {


                                        // An empty details list makes get(0) throw; the catch only
                                        // logs it, so that tap has no effect.
                                        try {
                                            BillingFlowParams billingFlowParams = BillingFlowParams
                                                    .newBuilder()
                                                    .setSkuDetails(skuDetailsList.get(0))
                                                    .build();


                                            // The flow's result is not used here. The outcome of
                                            // the purchase is delivered to onPurchasesUpdated
                                            // instead.
                                            mBillingClient.launchBillingFlow(Unlocking_or_roaming.this, billingFlowParams).getResponseCode();
                                        } catch (Exception e) {
                                            e.printStackTrace();

                                        }

                                    }
                                });


                            }
                        }
                    }
                });
    }

        /**
         * Loads one interstitial into mInterstitialAd. If the load fails, the field stays null and
         * back simply finishes.
         */
        private void loadAd() {
        AdRequest adrequest = new AdRequest.Builder().build();


        InterstitialAd.load(this,getString(R.string.interstitial_full_screen), adrequest, new InterstitialAdLoadCallback() {
                @Override
                public void onAdLoaded(InterstitialAd interstitialAd) {
                    mInterstitialAd = interstitialAd;
                    mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            // The back handler shows this ad instead of calling finish. Dismissing
                            // the ad or a failure to show it must therefore close the screen, and
                            // clearing the field prevents reusing a shown ad.
                            finish();
                            mInterstitialAd = null;
                            Log.d("TAG", "The ad was dismissed.");
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            mInterstitialAd = null;
                            finish();
                            Log.d("TAG", "The ad failed to show.");
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {

                            Log.d("TAG", "The ad was shown.");
                        }
                    });
                }


            });
        }

}
