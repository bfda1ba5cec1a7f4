/*
 * A details screen that shows ads until the user buys ad removal, and can ask for a rating when
 * the user leaves. onCreate fits the layout to the system bars, reads the stored rating and
 * payment flags, starts billing and loads banner, native and interstitial ads only while ads are
 * on. Billing connects first, then queries the product, and only then makes the stop-ad button
 * launch a purchase. A successful or already-owned purchase stores the ad-free flag. The back
 * callback chooses between an interstitial, the rating dialog and a plain finish using fields that
 * the dialog and the review flow update.
 */
package com.alnorel.vaishali.mobilephoneunlockadvisor;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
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

public class Track_your_lost_android_phone extends AppCompatActivity implements PurchasesUpdatedListener {
    /**
     * pref holds "key" in "MyPref" (the value kept in rate) and pref1 holds "key1" in "MyPref1"
     * (the value kept in rate1); both are reassigned again before each write.
     */
    @Nullable
    SharedPreferences pref, pref1;
    @Nullable AdView mAdView;
    BillingClient mBillingClient;
    /**
     * rate and rate1 mirror stored values, while rateDone and firstRate live only in memory and
     * start at 0 each time the activity is created, so they only affect the current screen.
     */
    int rate, rateDone = 0, firstRate = 0, rate1;
    /**
     * Product id queried in loadAllSKUs; handlePurchase consumes it after purchase, so it can be
     * bought again.
     */
    static final String ITEM_SKU = "stop.ads";  //Consumeable item for stop ads

    /**
     * True while ads are enabled; it defaults to true when "payment" has no "check" entry, and a
     * purchase sets it false in memory and in storage.
     */
    Boolean check;

    SharedPreferences sharedPreferencesStopAd;
    ImageView stopad;
    AdView mAdViewone;
    LinearLayout linearads3;
    String applink = "https://play.google.com/store/apps/details?id=com.sendgroupsms.MobilePhoneUnlockHelp";
    AlertDialog dialog;
    ImageView about;
    @Nullable FrameLayout frameLayout;

    @Nullable InterstitialAd mInterstitialAd;
    ImageView image1, image2, imageView, gift, amazing, website;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_track_your_lost_android_phone);
        View statusBarBackgroundView = findViewById(R.id.status_bar_background);
        View mainLayout = findViewById(R.id.main);

        // The status bar background takes the top inset as its height and the root view takes the
        // bottom inset as padding, so content stays clear of both bars; the insets are returned
        // unconsumed so child views still receive them.
        ViewCompat.setOnApplyWindowInsetsListener(mainLayout, (v, insets) -> {
            // Handle status bar insets
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            ViewGroup.LayoutParams params = statusBarBackgroundView.getLayoutParams();
            params.height = systemBars.top;
            statusBarBackgroundView.setLayoutParams(params);

            // Handle navigation bar insets
            v.setPadding(0, 0, 0, systemBars.bottom);  // Adjust bottom padding for navigation bar

            return insets;
        });
        image1 = findViewById(R.id.image1);
        image2 = findViewById(R.id.image2);
        image1.setBackgroundResource(R.drawable.m_a);
        image2.setBackgroundResource(R.drawable.m_b);
        findViewById(R.id.BackHomeImg).setOnClickListener(view -> onBackPressed());
        // rate1 is 0 when nothing is stored, and 0 makes the rating dialog open the in-app review
        // instead of the store page.
        pref1 = getSharedPreferences("MyPref1", Context.MODE_PRIVATE);
        rate1 = pref1.getInt("key1", 0);
        about = findViewById(R.id.About);
        about.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Track_your_lost_android_phone.this, About_us.class);
                startActivity(intent);
            }
        });
        sharedPreferencesStopAd = getSharedPreferences("payment", Context.MODE_PRIVATE);
        check = sharedPreferencesStopAd.getBoolean("check", true);
        pref = getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        rate = pref.getInt("key", 0);
        stopad = findViewById(R.id.StopAd);
        findViewById(R.id.ShareApp).setOnClickListener(view -> {
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            // The chooser lets the user pick the target app, and the flag lets the share screen
            // open as its own task entry.
            sendIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Mobile Phone Unlock Advisor");
            String shareMessage = "We have some Useful tip to unlock mobile phone. click the link to download now! https://play.google.com/store/apps/details?id=com.sendgroupsms.MobilePhoneUnlockHelp";
            sendIntent.putExtra(Intent.EXTRA_TEXT, shareMessage);
            startActivity(Intent.createChooser(sendIntent, "Share link!"));
        });

        // Started before the ad check so the purchase button also works on ad-free screens.
        setupBillingClient();
        linearads3 = findViewById(R.id.linearads3);
        // The native ad container stays hidden until the native ad code shows it, or stays hidden
        // for good when loading fails.
        linearads3.setVisibility(View.GONE);
        frameLayout = findViewById(R.id.fl_adplaceholder1);
        // With check false no ad request is made, and mInterstitialAd stays null, so a back press
        // never waits on an ad.
        if (check) {
            loadAd();
            @NonNull
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdViewone = findViewById(R.id.adView2);
            mAdViewone.loadAd(adRequest);
            // Set after loadAd is called on the banner; the banner only becomes visible when this
            // load callback fires.
            mAdViewone.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    // Code to be executed when an ad finishes loading.
                    super.onAdLoaded();
                    mAdViewone.setVisibility(View.VISIBLE);
                }
            });
            // A native ad already fetched and stored in AdMethod1 is shown at once; otherwise one
            // is loaded here and shown when it arrives.
            if (AdMethod1.prefetchedNativeAd != null) {
                AdMethod1.displayPreloadedNativeAd(Track_your_lost_android_phone.this, frameLayout, linearads3, AdMethod1.prefetchedNativeAd);
            } else {
                AdMethod1.preLoadNativeAd(Track_your_lost_android_phone.this, new AdMethod1.AdLoadCallback() {
                    @Override
                    public void onAdLoaded(NativeAd ad) {
                        AdMethod1.displayPreloadedNativeAd(getApplication(), frameLayout, linearads3, ad);
                    }

                    @Override
                    public void onAdFailed() {
                        linearads3.setVisibility(View.GONE);
                    }
                });
            }
        }
        // Placeholder click handler; loadAllSKUs replaces it once the product details arrive, so a
        // tap before that does nothing.
        stopad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        OnBackPressedCallback callback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                // Example: check true, rate 0, rateDone 0 shows the interstitial if loaded; check
                // true, rate 2, firstRate 0 fails this test and opens the rating dialog; after the
                // dialog sets rateDone 2, the ad branch is skipped.
                if (check && rate != 2 && rateDone != 2) {
                    if (mInterstitialAd != null) {
                        // Only shows the ad; the finish happens later in the ad's dismiss or
                        // failure callback set in loadAd.
                        mInterstitialAd.show(Track_your_lost_android_phone.this);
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

    private void showRateDialog() {
        // show() runs before setContentView because AlertDialog installs its own content when
        // first shown, which would replace a layout set earlier; the buttons can only be found
        // after the layout is set.
        dialog = new AlertDialog.Builder(this).create();
        dialog.show();
        dialog.setContentView(R.layout.rateus);
        // Not cancelable, so the user must choose one of the buttons; each one dismisses the
        // dialog.
        dialog.setCancelable(false);
        dialog.setTitle("");
        Button awesome = dialog.findViewById(R.id.bawesome);
        Button reason = dialog.findViewById(R.id.breason);
        Button later = dialog.findViewById(R.id.blater);
        dialog.findViewById(R.id.StarLinear).setOnClickListener(view -> {
            // rate1 is 0 until a review flow completes successfully, so the first tap opens the
            // in-app review. Once rate1 is 3 the store page opens instead, and rate 4 is stored,
            // which keeps the back callback from showing this dialog again.
            if (rate1 == 0)
            {
                showRateApp();
                // Marks the review as requested so the next back press skips the interstitial
                // branch even before the async review result updates rate.
                rateDone = 2;
                dialog.dismiss();
            } else
            {
                dialog.dismiss();
                finish();
                rate = 4;
                pref = getSharedPreferences("MyPref", Context.MODE_PRIVATE);
                Editor editor = pref.edit();
                editor.putInt("key", rate); // Storing rate
                editor.apply(); // commit changes
                Uri uri = Uri.parse(applink);
                startActivity(new Intent(Intent.ACTION_VIEW, uri));
            }
        });
        // Same two-way choice as the star row above.
        awesome.setOnClickListener(view -> {
            if (rate1 == 0)
            {
                showRateApp();
                rateDone = 2;
                dialog.dismiss();
            } else
            {
                dialog.dismiss();
                finish();
                rate = 4;
                pref = getSharedPreferences("MyPref", Context.MODE_PRIVATE);
                Editor editor = pref.edit();
                editor.putInt("key", rate); // Storing rate
                editor.apply(); // commit changes
                Uri uri = Uri.parse(applink);
                startActivity(new Intent(Intent.ACTION_VIEW, uri));
            }
        });
        later.setOnClickListener(view -> {
            // Stores 0, so the back callback will not offer the dialog until the stored value
            // becomes 2 again.
            rate = 0;
            finish();
            pref = getSharedPreferences("MyPref", Context.MODE_PRIVATE);
            Editor editor = pref.edit();
            editor.putInt("key", rate); // Storing rate
            editor.apply(); // commit changes
            dialog.dismiss();
        });
        // Stores 4 like a finished rating, then opens the support choice screen instead of the
        // store page.
        reason.setOnClickListener(view -> {
            dialog.dismiss();
            finish();
            rate = 4;
            pref = getSharedPreferences("MyPref", Context.MODE_PRIVATE);
            Editor editor = pref.edit();
            editor.putInt("key", rate); // Storing rate
            editor.apply(); // commit changes
            startActivity(new Intent(getApplicationContext(), Choose_Bussiness_support.class));

        });
    }

    // Create an instance of a reviewManager
    // and call the launchReviewFlow method
    public void showRateApp() {
        // Two asynchronous steps: request the review info, then launch the flow with it. Every
        // completion path stores rate 1 and a rate1 value, and these are the only writes to key1
        // in this screen.
        ReviewManager manager = ReviewManagerFactory.create(this);
        Task<ReviewInfo> request = manager.requestReviewFlow();
        request.addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                // We can get the ReviewInfo object
                ReviewInfo reviewInfo = task.getResult();
                Task<Void> flow = manager.launchReviewFlow(this, reviewInfo);
                flow.addOnCompleteListener(flowTask -> {
                    // The flow has finished; remember the outcome
                    if (flowTask.isSuccessful()) {
                        // 3 marks a completed flow, so later taps in the rating dialog open the
                        // store page instead. firstRate 1 blocks the dialog for the rest of this
                        // screen's life.
                        rate1 = 3;
                        firstRate = 1;
                    } else {
                        rate1 = 0;//same call dialog again
                        firstRate = 1;
                    }
                    pref1 = getSharedPreferences("MyPref1", Context.MODE_PRIVATE);
                    Editor editor1 = pref1.edit();
                    editor1.putInt("key1", rate1); // Storing rate
                    editor1.apply(); // commit changes
                    rate = 1;
                    pref = this.getSharedPreferences("MyPref", Context.MODE_PRIVATE);
                    Editor editor = pref.edit();
                    editor.putInt("key", rate); // Storing rate
                    editor.apply(); // commit changes

                });
            } else {
                // There was some problem, continue regardless of the result.
                rate1 = 0;
                pref1 = getSharedPreferences("MyPref1", Context.MODE_PRIVATE);
                Editor editor1 = pref1.edit();
                editor1.putInt("key1", rate1); // Storing rate
                editor1.apply(); // commit changes
                rate = 1;
                pref = this.getSharedPreferences("MyPref", Context.MODE_PRIVATE);
                Editor editor = pref.edit();
                editor.putInt("key", rate); // Storing rate
                editor.apply(); // commit changes
            }
        });

    }

    @Override
    protected void onStart() {
        // Both values are read again on every start, so changes saved elsewhere while this screen
        // was stopped are picked up before the next back press.
        super.onStart();
        pref1 = getSharedPreferences("MyPref1", Context.MODE_PRIVATE);
        rate1 = pref1.getInt("key1", 0);
        sharedPreferencesStopAd = getSharedPreferences("payment", Context.MODE_PRIVATE);
        check = sharedPreferencesStopAd.getBoolean("check", true);
    }


    @Override
    protected void onDestroy() {
        // Clears the two backgrounds so the views drop their references to the drawables when the
        // screen is destroyed.
        image1.setBackgroundResource(0);
        image2.setBackgroundResource(0);
        super.onDestroy();
    }

    private void setupBillingClient() {
        // This activity is the purchase listener, so billing results arrive in onPurchasesUpdated.
        mBillingClient = BillingClient.newBuilder(this).enablePendingPurchases().setListener(this).build();
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                // Connection is ready, products can be queried
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    // The product query runs only after a successful connection; a failed setup or
                    // a disconnect leaves the stop-ad button with its empty handler.
                    loadAllSKUs();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }
    // Call When payment is done by user to remove ads

    @Override
    public void onPurchasesUpdated(@NonNull BillingResult billingResult, @Nullable List<Purchase> purchases) {
        // Cancelled or failed results match neither branch, so nothing is saved for them.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            // User has paid: save the ad-free preference
            if (check && Forgetting_apple_id.hasCompletedPurchase(purchases)) {
                Editor editor = sharedPreferencesStopAd.edit();
                editor.putBoolean("check", false);
                editor.apply();
                check = false;
            }
            // Recreates the screen with the same intent, so onCreate runs again with check false
            // and loads no ads.
            finish();
            startActivity(getIntent());
            for (Purchase purchase : purchases) {
                handlePurchase(purchase);
            }
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
            // Already purchased: keep ads disabled
            if (check) {
                Editor editor = sharedPreferencesStopAd.edit();
                editor.putBoolean("check", false);
                editor.apply();
                check = false;
            }
        }
    }

    // Consumes a completed purchase and disables ads once consumed
    void handlePurchase(Purchase purchase) {
        // Pending or unknown purchase states are skipped; only a PURCHASED state is consumed.
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            ConsumeParams consumeParams = ConsumeParams.newBuilder()
                    .setPurchaseToken(purchase.getPurchaseToken())
                    .build();

            ConsumeResponseListener listener = new ConsumeResponseListener() {
                @Override
                public void onConsumeResponse(@NonNull BillingResult billingResult, @NonNull String purchaseToken) {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
//handle the success of the consume operation.
                        if (check) {
                            Editor editor = sharedPreferencesStopAd.edit();
                            editor.putBoolean("check", false);
                            editor.apply();
                            check = false;
                        }
                    }
                }
            };

            // Consumption is asynchronous; the ad-free flag is also written here when the consume
            // succeeds, in case onPurchasesUpdated did not write it.
            mBillingClient.consumeAsync(consumeParams, listener);
        }
    }
    // Below code for Initiate purchases for Remove Ads

    // Queries the remove-ads product and lets the stop-ad button launch the billing flow
    public void loadAllSKUs() {
        List<String> skuList = new ArrayList<>();
        // The query asks for exactly one in-app product.
        skuList.add(ITEM_SKU); // ITEM_SKU is the remove ads Id
        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
        mBillingClient.querySkuDetailsAsync(params.build(), new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(@NonNull BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    if (skuDetailsList != null) {
                        // Replaces the placeholder handler from onCreate. A non-null but empty
                        // list makes get(0) throw when tapped, and the catch only logs it.
                        stopad.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    BillingFlowParams purchaseParams = BillingFlowParams.newBuilder().setSkuDetails(skuDetailsList.get(0)).build();
                                    // The response code is read but not used; the outcome arrives
                                    // later through onPurchasesUpdated.
                                    mBillingClient.launchBillingFlow(Track_your_lost_android_phone.this, purchaseParams).getResponseCode();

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


    private void loadAd() {
        AdRequest adRequest = new AdRequest.Builder().build();

        // The ad unit id comes from a string resource. There is no failure callback here, so a
        // failed load leaves mInterstitialAd null and a back press simply finishes.
        InterstitialAd.load(this, getString(R.string.interstitial_full_screen), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        mInterstitialAd = interstitialAd;
                        mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // Dismissing or failing to show the ad both close the screen,
                                // completing the back press that showed it, and clear the field so
                                // the ad is not reused.
                                finish();
                                mInterstitialAd = null;
                                Log.d("TAG", "The ad was dismissed.");
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(@NonNull final AdError adError) {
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
