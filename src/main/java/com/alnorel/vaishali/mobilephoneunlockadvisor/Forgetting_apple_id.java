/*
 * Shows a help screen for a forgotten Apple ID, together with a banner, a native ad and an
 * interstitial ad, a share button and a rate-us prompt. Every ad is gated by the "check" flag in
 * the "payment" preferences. Play Billing sets this flag to false when the in-app item is bought,
 * consumed or already owned. On a back press, the dispatcher callback chooses between the
 * interstitial, the rating dialog and a plain finish. It decides using rate (MyPref "key"),
 * rateDone and firstRate. showRateApp runs the in-app review flow and writes its outcome to
 * MyPref1 "key1" and to MyPref "key".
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
import com.android.billingclient.api.SkuDetailsParams;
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

public class Forgetting_apple_id extends AppCompatActivity implements PurchasesUpdatedListener {
    AlertDialog dialog;
    FrameLayout frameLayout;
    LinearLayout linearads3;
    AdView mAdViewone;
    AdView mAdView;
    ImageView about, stopad, image1;
    /**
     * Static handle on the "payment" preferences, reassigned in both onCreate and onStart;
     * purchase callbacks write "check" through it.
     */
    static SharedPreferences sharedPreferencesStopAd;
    /**
     * Static client that is replaced every time setupBillingClient runs; handlePurchase and the
     * stop-ad click handler use whichever client was built last.
     */
    public static BillingClient mBillingClient;
    /**
     * True means ads are loaded and shown; when the preference is absent it defaults to true, so a
     * fresh install shows ads.
     */
    Boolean check;
    SharedPreferences pref, pref1;
    /**
     * rate mirrors MyPref "key", and a value of 2 makes a back press open the rating dialog; this
     * class writes only 0, 1 or 4 there. rate1 mirrors MyPref1 "key1", where 0 sends rating taps
     * to the in-app review flow and 3 sends them to the store page. rateDone and firstRate live
     * only in memory and start at 0 for each new instance.
     */
    int rate, rate1, rateDone = 0, firstRate = 0;

    /**
     * Store listing that the rating dialog opens with ACTION_VIEW when rate1 is non-zero.
     */
    String applink = "https://play.google.com/store/apps/details?id=com.sendgroupsms.MobilePhoneUnlockHelp";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgetting_apple_id);
        View view = findViewById(R.id.status_bar_background);

        // Sizes the status-bar background view to the top system-bar inset and pads the root by
        // the bottom inset; the insets are returned unconsumed so child views still receive them.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main), (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());

            ViewGroup.LayoutParams params = view.getLayoutParams();
            params.height = systemBars.top;
            view.setLayoutParams(params);

            v.setPadding(0, 0, 0, systemBars.bottom);

            return insets;
        });
        image1 = findViewById(R.id.image1);
        // onBackPressed is routed through the dispatcher, so this icon follows the same
        // interstitial/rating/finish logic as the system back gesture.
        findViewById(R.id.BackHomeImg).setOnClickListener(v -> onBackPressed());
        image1.setBackgroundResource(R.drawable.w_a);

        // rate1 is read here and again in onStart, so a value written by a finished review flow is
        // seen when the screen returns to the foreground.
        pref1 = getSharedPreferences("MyPref1", Context.MODE_PRIVATE);
        rate1 = pref1.getInt("key1", 0);
        Button sharebttn = findViewById(R.id.ShareApp);
        sharebttn.setOnClickListener(view1 -> {
            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");

            // NEW_DOCUMENT makes the chosen share target open as its own entry in the recents list
            // instead of inside this task.
            sharingIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);

            sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Mobile Phone Unlock Advisor");

            sharingIntent.putExtra(Intent.EXTRA_TEXT, "We have some Useful tip to unlock mobile phone. click the link to download now! https://play.google.com/store/apps/details?id=com.sendgroupsms.MobilePhoneUnlockHelp");
            startActivity(Intent.createChooser(sharingIntent, "Share link!"));
        });

        about = findViewById(R.id.About);

        about.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Forgetting_apple_id.this, About_us.class);
                startActivity(i);
            }
        });
        sharedPreferencesStopAd = getSharedPreferences("payment", Context.MODE_PRIVATE);
        // A missing key yields true, so ads stay on until a purchase path explicitly stores false.
        check = sharedPreferencesStopAd.getBoolean("check", true);

        pref = getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        rate = pref.getInt("key", 0);

        stopad = findViewById(R.id.StopAd);

        // Billing starts before the stop-ad listener below, but that listener does nothing;
        // loadAllSKUs replaces it with a working one only after the SKU query succeeds.
        setupBillingClient();


        stopad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });


        // The native-ad container starts hidden and stays hidden if the native load fails or if
        // ads are off.
        linearads3 = findViewById(R.id.linearads3);
        linearads3.setVisibility(View.GONE);
        frameLayout = findViewById(R.id.fl_adplaceholder1);
        // When check is false (item bought), no banner, interstitial or native request is made at
        // all.
        if (check) {
            loadAd();
            AdRequest adRequest1 = new AdRequest.Builder().build();
            mAdViewone = findViewById(R.id.adView2);
            mAdViewone.loadAd(adRequest1);
            // The banner is made visible only once an ad has actually loaded.
            mAdViewone.setAdListener(new AdListener() {
                public void onAdLoaded() {
                    super.onAdLoaded();
                    mAdViewone.setVisibility(View.VISIBLE);
                }
            });
            // Reuses a native ad already held in the static prefetch field; otherwise it requests
            // one and displays it from the callback.
            if (AdMethod1.prefetchedNativeAd != null) {
                AdMethod1.displayPreloadedNativeAd(this, frameLayout, linearads3, AdMethod1.prefetchedNativeAd);
            } else {
                AdMethod1.preLoadNativeAd(this, new AdMethod1.AdLoadCallback() {
                    @Override
                    public void onAdLoaded(NativeAd nativeAd) {
                        // Passes the application context rather than the activity, because this
                        // runs later in an asynchronous callback.
                        AdMethod1.displayPreloadedNativeAd(getApplication(), frameLayout, linearads3, nativeAd);
                    }

                    @Override
                    public void onAdFailed() {
                        linearads3.setVisibility(View.GONE);
                    }
                });
            }

        }
        // Example: with check true, rate 0 and rateDone 0, the interstitial is shown if loaded,
        // and otherwise the screen finishes. With rate 2 and firstRate 0, the first test fails on
        // rate and the rating dialog opens instead. After a completed review flow (rate 1,
        // firstRate 1), every branch ends in finish.
        OnBackPressedCallback callback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {

                if (check && rate != 2 && rateDone != 2) {
                    // The interstitial's dismiss and show-failure callbacks in loadAd call finish,
                    // so the screen still closes after the ad.
                    if (mInterstitialAd != null) {
                        mInterstitialAd.show(Forgetting_apple_id.this);
                    } else {
                        finish();
                    }

                } else if (rate == 2 && firstRate != 1) {
                    showRateDialog();
                } else {
                    finish();
                }
            }

        };

        getOnBackPressedDispatcher().addCallback(this, callback);

    }

    /**
     * Builds a non-cancelable rating dialog, so the user must pick one of its four actions. Its
     * content is set after show() because the button lookups below need the inflated layout.
     */
    private void showRateDialog() {

        dialog = new AlertDialog.Builder(this).create();
        dialog.show();
        dialog.setContentView(R.layout.rateus);
        dialog.setCancelable(false);
        dialog.setTitle("");
        Button btawesome = dialog.findViewById(R.id.bawesome);
        Button btreason = dialog.findViewById(R.id.breason);
        Button btlater = dialog.findViewById(R.id.blater);
        LinearLayout StarLinear = dialog.findViewById(R.id.StarLinear);
        // The star row and the awesome button behave identically. When rate1 is 0, they start the
        // in-app review and set rateDone to 2, which keeps the next back press away from the
        // interstitial. Otherwise they store rate 4, which is never 2, so later back presses skip
        // the dialog, and they open the store listing.
        StarLinear.setOnClickListener(v -> {
            if (rate1 == 0) {
                showRateApp();
                rateDone = 2;
                dialog.dismiss();
            } else {
                dialog.dismiss();
                finish();
                rate = 4;
                pref = getSharedPreferences("MyPref", Context.MODE_PRIVATE);
                SharedPreferences.Editor edit = pref.edit();
                edit.putInt("key", rate);
                edit.apply();
                Uri uri = Uri.parse(applink);
                Intent i = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(i);
            }

        });
        btawesome.setOnClickListener(v -> {
            if (rate1 == 0) {
                showRateApp();
                rateDone = 2;
                dialog.dismiss();
            } else {
                dialog.dismiss();
                finish();
                rate = 4;
                pref = getSharedPreferences("MyPref", Context.MODE_PRIVATE);
                SharedPreferences.Editor edit = pref.edit();
                edit.putInt("key", rate);
                edit.apply();
                Uri uri = Uri.parse(applink);
                Intent i = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(i);
            }

        });


        // Stores rate 0 and closes the screen; the dialog only returns once something writes 2 to
        // the key again.
        btlater.setOnClickListener(v -> {
            rate = 0;
            finish();
            pref = getSharedPreferences("MyPref", Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = pref.edit();
            edit.putInt("key", rate);
            edit.apply();
            dialog.dismiss();
        });


        // Stores rate 4 so the dialog is not offered again, then opens the business support screen
        // instead of a review.
        btreason.setOnClickListener(v -> {
            dialog.dismiss();
            finish();
            rate = 4;
            pref = getSharedPreferences("MyPref", Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = pref.edit();
            edit.putInt("key", rate);
            edit.apply();
            Intent i = new Intent(getApplicationContext(), Choose_Bussiness_support.class);
            startActivity(i);

        });


    }

    /**
     * Requests review info asynchronously, then launches the review flow with it. When the flow
     * completes, rate1 becomes 3 on success or 0 on failure, and firstRate becomes 1 in both cases
     * so this instance will not reopen the dialog. rate is set to 1 and both values are persisted.
     * If the initial request fails, only the persisted values change and firstRate stays 0.
     */
    public void showRateApp() {
        ReviewManager manager;
        manager = ReviewManagerFactory.create(this);
        Task<ReviewInfo> request = manager.requestReviewFlow();
        request.addOnCompleteListener(task1 -> {
            if (task1.isSuccessful()) {
                ReviewInfo reviewInfo = task1.getResult();
                Task<Void> flow = manager.launchReviewFlow(Forgetting_apple_id.this, reviewInfo);
                flow.addOnCompleteListener(task3 -> {
                    if (task3.isSuccessful()) {
                        rate1 = 3;
                        firstRate = 1;
                    } else {
                        rate1 = 0;
                        firstRate = 1;
                    }
                    pref1 = getSharedPreferences("MyPref1", Context.MODE_PRIVATE);
                    SharedPreferences.Editor edit1 = pref1.edit();
                    edit1.putInt("key1", rate1);
                    edit1.apply();
                    rate = 1;
                    pref = getSharedPreferences("MyPref", Context.MODE_PRIVATE);
                    SharedPreferences.Editor edit = pref.edit();
                    edit.putInt("key", rate);
                    edit.apply();

                });
            } else {
                rate1 = 0;
                pref1 = getSharedPreferences("MyPref1", Context.MODE_PRIVATE);
                SharedPreferences.Editor edit1 = pref1.edit();
                edit1.putInt("key1", rate1);
                edit1.apply();
                rate = 1;
                pref = getSharedPreferences("MyPref", Context.MODE_PRIVATE);
                SharedPreferences.Editor edit = pref.edit();
                edit.putInt("key", rate);
                edit.apply();


            }


        });
    }

    /**
     * Re-reads the ad flag and rate1 so values written while the activity was stopped, such as a
     * purchase, take effect for back-press decisions.
     */
    @Override
    protected void onStart() {
        super.onStart();
        sharedPreferencesStopAd = getSharedPreferences("payment", Context.MODE_PRIVATE);
        check = sharedPreferencesStopAd.getBoolean("check", true);
        pref1 = getSharedPreferences("MyPref1", Context.MODE_PRIVATE);
        rate1 = pref1.getInt("key1", 0);
    }

    @Override
    protected void onDestroy() {
        // Clears the large background drawable from the image before the activity is destroyed.
        image1.setBackgroundResource(0);
        super.onDestroy();

    }

    /**
     * Builds a client that reports purchases to onPurchasesUpdated. Once setup succeeds, it
     * queries the SKU; a failed setup or a later disconnect is ignored, with no retry, so the
     * stop-ad button stays inert.
     */
    private void setupBillingClient() {
        mBillingClient = BillingClient.newBuilder(this)
                .enablePendingPurchases()
                .setListener(this)
                .build();

        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                int responseCode = billingResult.getResponseCode();
                if (responseCode == BillingClient.BillingResponseCode.OK) {
                    loadAllSKUs();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {

            }
        });
    }

    /**
     * On OK, any PURCHASED entry persists check as false. The activity then restarts itself with
     * its own intent, so the new onCreate skips all ad loading, and every returned purchase is
     * passed on for consumption. A cancel changes nothing. ITEM_ALREADY_OWNED turns ads off
     * without restarting.
     */
    @Override
    public void onPurchasesUpdated(@NonNull BillingResult billingResult, List<Purchase> purchases) {
        int responseCode = billingResult.getResponseCode();
        if (responseCode == BillingClient.BillingResponseCode.OK) {
            if (check && hasCompletedPurchase(purchases)) {
                SharedPreferences.Editor editor = sharedPreferencesStopAd.edit();
                editor.putBoolean("check", false);
                editor.apply();
                check = false;
            }
            finish();
            startActivity(getIntent());

            for (Purchase purchase : purchases) {
                handlePurchase(purchase);
            }
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {

        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
            if (check) {
                SharedPreferences.Editor editor = sharedPreferencesStopAd.edit();
                editor.putBoolean("check", false);
                editor.apply();
                check = false;
            }
        }
    }

    /**
     * Returns true on the first PURCHASED entry; for example, [PENDING, PURCHASED] gives true,
     * while null or an all-pending list gives false.
     */
    static boolean hasCompletedPurchase(List<Purchase> purchases) {
        if (purchases == null) {
            return false;
        }
        for (Purchase purchase : purchases) {
            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only PURCHASED entries are consumed, which also makes the item buyable again. A successful
     * consume also persists check as false, covering purchases whose flag was not yet cleared.
     */
    void handlePurchase(Purchase purchase) {
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            ConsumeParams consumeParams =
                    ConsumeParams.newBuilder()
                            .setPurchaseToken(purchase.getPurchaseToken())
                            .build();
            ConsumeResponseListener listener = new ConsumeResponseListener() {
                @Override
                public void onConsumeResponse(@NonNull BillingResult billingResult, @NonNull String s) {
                    int responseCode = billingResult.getResponseCode();
                    if (responseCode == BillingClient.BillingResponseCode.OK) {
                        if (check) {
                            SharedPreferences.Editor editor = sharedPreferencesStopAd.edit();
                            editor.putBoolean("check", false);
                            editor.apply();
                            check = false;
                        }
                    }
                }
            };
            mBillingClient.consumeAsync(consumeParams, listener);
        }
    }

    /**
     * Queries a single in-app SKU. On OK with a non-null list, it installs the stop-ad click
     * handler that launches the purchase flow with the first result. An empty list makes get(0)
     * throw, and the catch below only logs it.
     */
    public void loadAllSKUs() {
        List<String> skuList = new ArrayList<>();
        skuList.add("stop.ads");
        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
        mBillingClient.querySkuDetailsAsync(params.build(),
                (billingResult, skuDetailsList) -> {
                    int responseCode = billingResult.getResponseCode();
                    if (responseCode == BillingClient.BillingResponseCode.OK && skuDetailsList != null) {
                        stopad.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                                            .setSkuDetails(skuDetailsList.get(0))
                                            .build();
                                    int responseCode = mBillingClient.launchBillingFlow(Forgetting_apple_id.this, billingFlowParams).getResponseCode();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                });
    }

    /**
     * Null until an interstitial loads; it is set back to null after dismissal or show failure, so
     * each loaded ad is shown at most once.
     */
    InterstitialAd mInterstitialAd;

    /**
     * Loads an interstitial using the ad unit id from the string resources; a failed load leaves
     * the field null, so a back press simply finishes.
     */
    private void loadAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(this, getString(R.string.interstitial_full_screen), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {

                        mInterstitialAd = interstitialAd;
                        mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // Finishing here completes the back press that triggered the ad.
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
