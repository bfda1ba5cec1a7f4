/*
 * Business enquiry screen with three choices. Each choice stores 1, 2 or 3 under "Businesskey" in
 * the "Business" preferences and then opens FeedBack, which can read that number. On creation it
 * loads the choose, support and business numbers from their preference files, resets a nonzero
 * "Supportkey" to 0, and fills a native ad slot through AdMethod1 unless "check" in "payment" is
 * stored as false. onStart reloads the same values so the fields match whatever other screens
 * wrote while this one was stopped.
 */
package com.alnorel.vaishali.mobilephoneunlockadvisor.contactus;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.alnorel.vaishali.mobilephoneunlockadvisor.AdMethod1;
import com.alnorel.vaishali.mobilephoneunlockadvisor.R;
import com.google.android.gms.ads.nativead.NativeAd;

public class Business_Enquiry extends AppCompatActivity {

    SharedPreferences chooseCategories;
    SharedPreferences supportEnquiry;
    SharedPreferences businessEnquiry;

    LinearLayout affiliatedLayout,resellerLayout,otherLayout;
    /**
     * Cached copies of Choosekey, Supportkey and Businesskey; each is 0 when its key has never
     * been written.
     */
    int chooseNo,intentNo,businessIntentNo;

    FrameLayout frameLayout;
    LinearLayout linearads3;
    /**
     * True unless "check" in the "payment" preferences is stored as false; the ad block in
     * onCreate runs only when it is true.
     */
    boolean check;
    SharedPreferences sharedPreferencesStopAd;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_business_enquiry);

        View statusBarBackground = findViewById(R.id.status_bar_background);


        View mainView = findViewById(R.id.main);
        // Runs on each insets dispatch: for a top inset of 63 px the status bar background becomes
        // 63 px tall, and the main view gets only bottom padding so content sits above the
        // navigation bar.
        ViewCompat.setOnApplyWindowInsetsListener(mainView, (v, windowInsets) -> {
            Insets insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars());

            // Adjust the background view's height to match the status bar's height
            ViewGroup.LayoutParams params = statusBarBackground.getLayoutParams();
            params.height = insets.top;
            statusBarBackground.setLayoutParams(params);
            // Apply insets to avoid overlap with system bars
            v.setPadding(0, 0, 0, insets.bottom);
            // Returning the insets unconsumed lets child views still receive them.
            return windowInsets;
        });

        affiliatedLayout= findViewById(R.id.AffiliatedLayout);
        resellerLayout= findViewById(R.id.ResellerLayout);
        otherLayout= findViewById(R.id.OtherLayout);


        // Back to Home
        findViewById(R.id.BackHomeImg).setOnClickListener(view -> onBackPressed());

        chooseCategories = getSharedPreferences("Choose", Context.MODE_PRIVATE);
        chooseNo = chooseCategories.getInt("Choosekey", 0);
        supportEnquiry = getSharedPreferences("Support", Context.MODE_PRIVATE);
        intentNo = supportEnquiry.getInt("Supportkey", 0);
        businessEnquiry = getSharedPreferences("Business", Context.MODE_PRIVATE);
        businessIntentNo = businessEnquiry.getInt("Businesskey", 0);



        sharedPreferencesStopAd = getSharedPreferences("payment", Context.MODE_PRIVATE);
        check = sharedPreferencesStopAd.getBoolean("check", true);



        // Clears any leftover Supportkey so the screens opened from here read 0 rather than an
        // earlier support choice.
        if (intentNo!=0)
        {
            intentNo=0;
            supportEnquiry = getSharedPreferences("Support", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor6=supportEnquiry.edit();
            editor6.putInt("Supportkey",intentNo);
            editor6.apply();
        }


        // The three handlers differ only in the stored number: 1 here, 2 for reseller, 3 for
        // other. apply() defers the disk write but updates the in-memory store at once, so
        // FeedBack reads the new number even if it starts before the write finishes.
        affiliatedLayout.setOnClickListener(v -> {
            businessIntentNo=1;
            businessEnquiry = getSharedPreferences("Business", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor6=businessEnquiry.edit();
            editor6.putInt("Businesskey",businessIntentNo);
            editor6.apply();
            Intent i=new Intent(Business_Enquiry.this, FeedBack.class);
            startActivity(i);
        });

        resellerLayout.setOnClickListener(v -> {
            businessIntentNo=2;
            businessEnquiry = getSharedPreferences("Business", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor6=businessEnquiry.edit();
            editor6.putInt("Businesskey",businessIntentNo);
            editor6.apply();
            Intent i=new Intent(Business_Enquiry.this, FeedBack.class);
            startActivity(i);
        });

        otherLayout.setOnClickListener(v -> {
            businessIntentNo=3;
            businessEnquiry = getSharedPreferences("Business", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor6=businessEnquiry.edit();
            editor6.putInt("Businesskey",businessIntentNo);
            editor6.apply();
            Intent i=new Intent(Business_Enquiry.this, FeedBack.class);
            startActivity(i);
        });



        // The wrapper layout is hidden first. Then either the already fetched
        // AdMethod1.prefetchedNativeAd is handed over at once, or a fresh load is started whose
        // callback fills the same views.
        if (check) {
            linearads3 = findViewById(R.id.linearads3);
            linearads3.setVisibility(View.GONE);
            frameLayout = findViewById(R.id.fl_adplaceholder1);

// Check if there's a preloaded native ad to display
            if (AdMethod1.prefetchedNativeAd != null) {
                // Display the preloaded native ad immediately
                AdMethod1.displayPreloadedNativeAd(Business_Enquiry.this, frameLayout, linearads3, AdMethod1.prefetchedNativeAd);
            } else {
                // If there's no preloaded ad, fetch a new one
                AdMethod1.preLoadNativeAd(Business_Enquiry.this, new AdMethod1.AdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull NativeAd nativeAd) {
                        // Display the newly loaded ad
                        AdMethod1.displayPreloadedNativeAd(getApplication(), frameLayout, linearads3, nativeAd);
                    }

                    // On failure the wrapper is set to GONE, so no empty ad area is left on
                    // screen.
                    @Override
                    public void onAdFailed() {
                        // Handle ad load failure
                        linearads3.setVisibility(View.GONE);
                    }
                });
            }
        }

    }



    /**
     * Refreshes every cached preference value each time the activity starts, for example after
     * returning from FeedBack, so the fields match what other screens stored meanwhile.
     */
    @Override
    protected void onStart() {

        sharedPreferencesStopAd = getSharedPreferences("payment", Context.MODE_PRIVATE);
        check = sharedPreferencesStopAd.getBoolean("check", true);

        chooseCategories = getSharedPreferences("Choose", Context.MODE_PRIVATE);
        chooseNo = chooseCategories.getInt("Choosekey", 0);
        supportEnquiry = getSharedPreferences("Support", Context.MODE_PRIVATE);
        intentNo = supportEnquiry.getInt("Supportkey", 0);
        businessEnquiry = getSharedPreferences("Business", Context.MODE_PRIVATE);
        businessIntentNo = businessEnquiry.getInt("Businesskey", 0);
        super.onStart();
    }
}
