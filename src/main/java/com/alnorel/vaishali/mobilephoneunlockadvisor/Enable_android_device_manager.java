/*
 * Shows a guide screen with two images and runs three side flows around it: ads, a single in-app
 * purchase that turns ads off, and a rate-the-app prompt when leaving. Whether ads appear depends
 * on the boolean "check" in the "payment" preferences. It starts true, and a successful purchase,
 * a successful consume or an already-owned reply from the billing client sets it to false. The
 * back handler reads that flag, the "key" value in "MyPref" and the in-memory rateDone and
 * firstRate fields to choose between an interstitial, the rate dialog and a plain finish. The rate
 * dialog and the review flow write "key" and "key1" back to preferences, so later visits can take
 * a different branch.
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

public class Enable_android_device_manager extends AppCompatActivity implements PurchasesUpdatedListener {
    ImageView image1,image2;
    ImageView  about;
    ImageView stopad;
    /**
     * True while ads should be shown; read from "payment" in onCreate and onStart, and cleared
     * after a purchase.
     */
    Boolean check;
    AlertDialog dialog;
    /**
     * Set to 2 once the dialog has launched the in-app review, which keeps later back presses in
     * this instance off the ad branch.
     */
    int rateDone=0;
    /**
     * In-memory copy of "key" in MyPref. The value 2 makes the back press open the rate dialog;
     * the dialog and the review flow write 0, 1 or 4 back.
     */
    int rate;
    /**
     * In-memory copy of "key1" in MyPref1. At 0 the dialog launches the in-app review; 3, stored
     * after a completed review flow, makes the dialog open the store page instead.
     */
    int rate1;

    /**
     * Set to 1 when a launched review flow completes, so the back handler stops offering the rate
     * dialog in this instance.
     */
    int firstRate=0;
    FrameLayout frameLayout;
    SharedPreferences pref;

    SharedPreferences pref1;
    BillingClient mBillingClient;
    SharedPreferences sharedPreferencesStopAd;
    InterstitialAd mInterstitialAd;
    AdView mAdView;
    LinearLayout linearads3;
    /**
     * Store listing opened by the rate dialog when the in-app review is not offered.
     */
    String applink="https://play.google.com/store/apps/details?id=com.sendgroupsms.MobilePhoneUnlockHelp";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enable_android_device_manager);
        View statusBar = findViewById(R.id.status_bar_background);
        View mainLayout = findViewById(R.id.main);
        // Sizes the status bar placeholder to the top system bar inset and pads the bottom of the
        // main layout by the bottom inset, so content clears both bars; the insets are returned so
        // children still receive them.
        ViewCompat.setOnApplyWindowInsetsListener(mainLayout, (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            ViewGroup.LayoutParams layoutParams = statusBar.getLayoutParams();
            layoutParams.height = systemBars.top;
            statusBar.setLayoutParams(layoutParams);
            v.setPadding(0, 0, 0, systemBars.bottom);
            return insets;
        });
        image1 = findViewById(R.id.image1);
        image2 = findViewById(R.id.image2);

        View BackHomeImg = findViewById(R.id.BackHomeImg);
        BackHomeImg.setOnClickListener(view -> onBackPressed());

        image1.setBackgroundResource(R.drawable.b_a);
        image2.setBackgroundResource(R.drawable.b_b);
        pref1 = getSharedPreferences("MyPref1", Context.MODE_PRIVATE);
        rate1 = pref1.getInt("key1", 0);

        about = findViewById(R.id.About);
        about.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent i=new Intent(Enable_android_device_manager.this,About_us.class);
                startActivity(i);
            }
        });
        // Ad-free purchase state
        sharedPreferencesStopAd = getSharedPreferences("payment", Context.MODE_PRIVATE);
        // Defaults to true, so ads are shown until a purchase has stored false.
        check = sharedPreferencesStopAd.getBoolean("check", true);

        pref = getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        rate=pref.getInt("key", 0);

        stopad=findViewById(R.id.StopAd);
        Button share=findViewById(R.id.ShareApp);
        share.setOnClickListener(view -> {
            Intent shareIntent=new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);

            shareIntent.putExtra(Intent.EXTRA_SUBJECT,"Mobile Phone Unlock Advisor");
            shareIntent.putExtra(Intent.EXTRA_TEXT,"We have some Useful tip to unlock mobile phone. click the link to download now! https://play.google.com/store/apps/details?id=com.sendgroupsms.MobilePhoneUnlockHelp");
            startActivity(Intent.createChooser(shareIntent, "Share link!"));
        });

        linearads3=findViewById(R.id.linearads3);
        // The native ad container stays hidden until AdMethod1 displays an ad in it; a failed load
        // keeps it hidden.
        linearads3.setVisibility(View.GONE);
        frameLayout=findViewById(R.id.fl_adplaceholder1);
        // Ads are only loaded here, so a purchase made during this visit needs the activity
        // recreated before the ads disappear.
        if (check) {
            // Load Interstitial Ad
            loadAd();

            // Load Banner Ad
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView = findViewById(R.id.adView);
            mAdView.loadAd(adRequest);
            // The banner is made visible only after its ad has loaded.
            mAdView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    mAdView.setVisibility(View.VISIBLE);
                }
            });
            // A native ad fetched earlier is reused; otherwise one is requested and shown when the
            // callback reports it loaded.
            if (AdMethod1.prefetchedNativeAd != null) {
                AdMethod1.displayPreloadedNativeAd(this, frameLayout, linearads3, AdMethod1.prefetchedNativeAd);
            } else {
                AdMethod1.preLoadNativeAd(this, new AdMethod1.AdLoadCallback() {
                    @Override
                    public void onAdLoaded(NativeAd nativeAd) {
                        AdMethod1.displayPreloadedNativeAd(getApplication(), frameLayout, linearads3, nativeAd);
                    }

                    @Override
                    public void onAdFailed() {
                        linearads3.setVisibility(View.GONE);
                    }
                });
            }
        }

        // -----------------------BillingClient--------------------------------------------------
        setupBillingClient();
        // No-op placeholder; loadAllSKUs replaces it with a listener that starts the purchase once
        // the product details are known.
        stopad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        OnBackPressedCallback callback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                // Example: with ads on and rate at 0, the press shows the loaded interstitial,
                // whose dismiss or failure callback then finishes the activity; if none has
                // loaded, the activity finishes at once. With rate at 2, the first branch is
                // skipped and the dialog opens unless a review flow has already completed here.
                if (check&& rate!=2 && rateDone!=2) {
                    if (mInterstitialAd != null) {
                        mInterstitialAd.show(Enable_android_device_manager.this);
                    } else {
                        finish();
                    }
                } else if (rate==2  && firstRate!=1) {
                    showRateDialog();
                } else {
                    finish();
                }
            }
        };
        getOnBackPressedDispatcher().addCallback(this, callback);


    }

    /**
     * Opens a non-cancellable dialog whose four controls each either store a new "key" value or
     * hand over to the review flow. The custom layout is set after show(), and the buttons are
     * looked up from that layout, so those lookups must stay after setContentView.
     */
    private void showRateDialog(){
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(Enable_android_device_manager.this);
        dialog=alertDialog.create();

        dialog.show();
        dialog.setContentView(R.layout.rateus);
        dialog.setCancelable(false);
        dialog.setTitle("");

        Button awesome = dialog.findViewById(R.id.bawesome);
        Button reason = dialog.findViewById(R.id.breason);

        Button later = dialog.findViewById(R.id.blater);
        LinearLayout linearStars=dialog.findViewById(R.id.StarLinear);
        // The star row and the awesome button act the same. With rate1 at 0 they start the in-app
        // review and only dismiss the dialog, leaving the activity open; otherwise they store 4,
        // finish and open the store listing.
        linearStars.setOnClickListener(view -> {
            if (rate1==0){
                showRateApp();
                rateDone=2;
                dialog.dismiss();}
            else{
                dialog.dismiss();
                finish();
                rate=4;
                pref = getSharedPreferences("MyPref", Context.MODE_PRIVATE);
                SharedPreferences.Editor e = pref.edit();
                e.putInt("key", rate);
                e.apply();
                Uri uri = Uri.parse(applink);
                Intent intent1 = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent1);
            }

        });
        awesome.setOnClickListener(view -> {
            if (rate1==0){
                showRateApp();
                rateDone=2;
                dialog.dismiss();}
            else{
                dialog.dismiss();
                finish();
                rate=4;
                pref = getSharedPreferences("MyPref", Context.MODE_PRIVATE);
                SharedPreferences.Editor e = pref.edit();
                e.putInt("key", rate);
                e.apply();
                Uri uri = Uri.parse(applink);
                Intent intent1 = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent1);
            }
        });
        later.setOnClickListener(view -> {

            // Stores 0, which the back handler does not treat as a request for the dialog.
            rate=0;
            finish();
            pref = getSharedPreferences("MyPref", Context.MODE_PRIVATE);
            SharedPreferences.Editor e = pref.edit();
            e.putInt("key", rate);
            e.apply();
            dialog.dismiss();
        });


        // Stores 4, like the positive choices, but sends the user to the support chooser instead
        // of the store.
        reason.setOnClickListener(view -> {
            dialog.dismiss();
            finish();
            rate=4;
            pref = getSharedPreferences("MyPref", Context.MODE_PRIVATE);
            SharedPreferences.Editor e = pref.edit();
            e.putInt("key", rate);
            e.apply();
            Intent i=new Intent(getApplicationContext(),Choose_Bussiness_support.class);
            startActivity(i);
        });

    }

    /**
     * Requests review info and, on success, launches the Play in-app review. Both the completion
     * of that flow and a failed request store rate1 under "key1" and rate 1 under "key". Only a
     * launched flow sets firstRate.
     */
    public void showRateApp() {

        ReviewManager manager = ReviewManagerFactory.create(Enable_android_device_manager.this);
        Task<ReviewInfo> request = manager.requestReviewFlow();
        request.addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                ReviewInfo reviewInfo = task.getResult();
                Task<Void> flow = manager.launchReviewFlow(Enable_android_device_manager.this, reviewInfo);
                flow.addOnCompleteListener(task1 -> {
                    if (task1.isSuccessful()){
                        // 3 records that the flow ran to completion; any other outcome stores 0,
                        // so the dialog would offer the in-app review again.
                        rate1=3;
                        firstRate=1;
                    }else {
                        rate1=0 ;
                        firstRate=1;
                    }
                    pref1 = getSharedPreferences("MyPref1", Context.MODE_PRIVATE);
                    SharedPreferences.Editor e1= pref1.edit();
                    e1.putInt("key1", rate1);
                    e1.apply();
                    rate=1;
                    pref = getSharedPreferences("MyPref", Context.MODE_PRIVATE);
                    SharedPreferences.Editor e = pref.edit();
                    e.putInt("key", rate);
                    e.apply();

                });
            } else {
                rate1 = 0;
                pref1 = getSharedPreferences("MyPref1", Context.MODE_PRIVATE);
                SharedPreferences.Editor e1 = pref1.edit();
                e1.putInt("key1", rate1);
                e1.apply();
                rate = 1;
                pref = getSharedPreferences("MyPref", Context.MODE_PRIVATE);
                SharedPreferences.Editor e = pref.edit();
                e.putInt("key", rate);
                e.apply();
            }
        });

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Re-reads the flag each time the activity becomes visible, so the back handler sees a
        // purchase stored meanwhile; ads already loaded in onCreate stay in place.
        sharedPreferencesStopAd = getSharedPreferences("payment", Context.MODE_PRIVATE);
        check = sharedPreferencesStopAd.getBoolean("check", true);
    }

    @Override
    protected void onDestroy() {
        // Detaches the two image backgrounds before the activity is torn down.
        image1.setBackgroundResource(0);
        image2.setBackgroundResource(0);
        super.onDestroy();
    }

    /**
     * Builds the client with this activity as the purchase listener. Once the connection reports
     * OK, it queries the product; a lost connection is not retried here.
     */
    private void setupBillingClient() {
        mBillingClient = BillingClient.newBuilder(this)
                .enablePendingPurchases()
                .setListener(this)
                .build();
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    loadAllSKUs();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {

            }
        });
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            boolean purchased = false;
            // Example: a list holding one PURCHASED and one PENDING purchase gives purchased true;
            // a null list or an all-pending list gives false.
            if (purchases != null) {
                for (Purchase purchase : purchases) {
                    if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                        purchased = true;
                    }
                }
            }
            if (check && purchased) {
                SharedPreferences.Editor e = sharedPreferencesStopAd.edit();
                e.putBoolean("check", false);
                e.apply();
                check = false;
            }
            // Restarting with the same intent reruns onCreate, which skips ad loading once check
            // is false.
            finish();
            startActivity(getIntent());
            // Each purchase is then consumed, so the product can be bought again; the stored flag
            // is what keeps ads off.
            for (Purchase purchase : purchases) {
                handlePurchase(purchase);
            }
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
            // Nothing to do when the user cancels
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
            // An already-owned reply also turns ads off, but without restarting the activity.
            if (check) {
                SharedPreferences.Editor e = sharedPreferencesStopAd.edit();
                e.putBoolean("check", false);
                e.apply();
                check = false;
            }
        }

    }

    /**
     * Consumes only purchases in the PURCHASED state and leaves pending ones untouched. A
     * successful consume also clears check, covering the case where onPurchasesUpdated did not.
     */
    void handlePurchase(Purchase purchase) {

        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            ConsumeParams consumeParams =
                    ConsumeParams.newBuilder()
                            .setPurchaseToken        (purchase.getPurchaseToken())
                            .build();

            ConsumeResponseListener listener = new ConsumeResponseListener() {
                @Override
                public void onConsumeResponse(BillingResult billingResult, String s) {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {

                        if (check) {
                            SharedPreferences.Editor e = sharedPreferencesStopAd.edit();
                            e.putBoolean("check", false);
                            e.apply();
                            check = false;

                        }
                    }
                }
            };

            mBillingClient.consumeAsync(consumeParams, listener);
        }
    }

    /**
     * Requests details for the single in-app product "stop.ads". Only an OK reply with a non-null
     * list arms the stop-ad button, so before that, or after a failure, tapping it does nothing.
     */
    public void loadAllSKUs() {
        List<String> skuList = new ArrayList<> ();
        skuList.add("stop.ads");
        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
        mBillingClient.querySkuDetailsAsync(params.build(),
                new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(BillingResult billingResult,
                                                     List<SkuDetails> skuDetailsList) {
                        // Process the result
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                                && skuDetailsList != null) {

                            stopad.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // An empty details list makes get(0) throw; the exception is
                                    // caught and printed, so the tap has no effect.
                                    try {
                                        BillingFlowParams billingFlowParams = BillingFlowParams
                                                .newBuilder().setSkuDetails(skuDetailsList.get(0)).build();
                                        mBillingClient.launchBillingFlow
                                                (Enable_android_device_manager.this,
                                                        billingFlowParams).getResponseCode();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }

                    }
                });
    }

    /**
     * Loads the interstitial into mInterstitialAd; the back handler shows it only if this load has
     * completed. Both dismissal and a failure to show finish the activity, because the back
     * handler leaves finishing to these callbacks once it shows the ad.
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

                                finish();
                                // Set the ad reference to null so you don't show the ad a second time.
                                mInterstitialAd = null;
                                // Logged after finish() has been requested; the activity ends once
                                // this callback returns.
                                Log.d("TAG", "The ad was dismissed.");
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                // Set the ad reference to null so you don't show the ad a second time.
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
