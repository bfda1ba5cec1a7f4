/*
 * Entry screen of the contact flow. Three buttons store a category number under "Choosekey" in the
 * "Choose" preferences (1 business, 2 support, 3 feedback) and then open Business_Enquiry,
 * Support_Enquiry or FeedBack. The screen uses the same preference files and keys as the other
 * contact screens, loading them in onCreate and reloading them in onStart. It shows a native ad
 * through AdMethod1 when the "payment" flag "check" is true or missing.
 */
package com.alnorel.vaishali.mobilephoneunlockadvisor.contactus;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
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

public class Choose_Bussiness_support extends AppCompatActivity {

    /**
     * Each button both records a category and navigates; there is no separate confirm step.
     */
    Button businessRB,supportRB,feedbackRB;
    SharedPreferences chooseCategories;
    SharedPreferences supportEnquiry;
    SharedPreferences businessEnquiry;
    int chooseNo,intentNo,businessIntentNo;

FrameLayout frameLayout;
LinearLayout linearads3;
    boolean check;
    SharedPreferences sharedPreferencesStopAd;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_bussiness_support);


        View statusBarBackground = findViewById(R.id.status_bar_background);


        View mainView = findViewById(R.id.main);
        // Sizes the status bar background to the top system bar inset and pads the root at the
        // bottom by the navigation inset, so a 48 px bottom inset becomes 48 px of padding. The
        // insets are returned unconsumed.
        ViewCompat.setOnApplyWindowInsetsListener(mainView, (v, windowInsets) -> {
            Insets insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars());

            // Adjust the background view's height to match the status bar's height
            ViewGroup.LayoutParams params = statusBarBackground.getLayoutParams();
            params.height = insets.top;
            statusBarBackground.setLayoutParams(params);
            // Apply insets to avoid overlap with system bars
            v.setPadding(0, 0, 0, insets.bottom);
            return windowInsets;
        });

        // Back to Home
       findViewById(R.id.BackHomeImg).setOnClickListener(view -> onBackPressed());

        // Must be read before the ad block below, which runs only when this is true; a missing key
        // counts as true.
        sharedPreferencesStopAd = getSharedPreferences("payment", Context.MODE_PRIVATE);
        check = sharedPreferencesStopAd.getBoolean("check", true);


        businessRB=findViewById(R.id.BusinessRadioButton);
        supportRB=findViewById(R.id.SupportRadioButton);
        feedbackRB=findViewById(R.id.FeedBackRadioButton);

        // Default 0 for each key means no value has been stored yet.
        chooseCategories=getSharedPreferences("Choose", Context.MODE_PRIVATE);
        chooseNo = chooseCategories.getInt("Choosekey", 0);
        supportEnquiry = getSharedPreferences("Support", Context.MODE_PRIVATE);
        intentNo = supportEnquiry.getInt("Supportkey", 0);
        businessEnquiry = getSharedPreferences("Business", Context.MODE_PRIVATE);
        businessIntentNo = businessEnquiry.getInt("Businesskey", 0);


        // Writes the number before starting the next screen so that screen can read it from
        // preferences. apply() updates the in-memory store at once even though the disk write is
        // deferred.
        supportRB.setOnClickListener(view -> {
            chooseNo=2;
            chooseCategories=getSharedPreferences("Choose", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor=chooseCategories.edit();
            editor.putInt("Choosekey",chooseNo);
            editor.apply();
            Intent i=new Intent(Choose_Bussiness_support.this, Support_Enquiry.class);
            startActivity(i);
        });

        // Business is 1; Business_Enquiry resets Supportkey to 0 when it opens.
        businessRB.setOnClickListener(view -> {
            chooseNo=1;
            chooseCategories=getSharedPreferences("Choose", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = chooseCategories.edit();
            editor.putInt("Choosekey",chooseNo);
            editor.apply();
            Intent i = new Intent(Choose_Bussiness_support.this, Business_Enquiry.class);
            startActivity(i);
        });

        // Feedback is 3 and goes straight to FeedBack without passing through an enquiry screen.
        feedbackRB.setOnClickListener(view -> {
            chooseNo=3;
            chooseCategories = getSharedPreferences("Choose", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = chooseCategories.edit();
            editor.putInt("Choosekey",chooseNo);
            editor.apply();
            Intent i = new Intent(Choose_Bussiness_support.this, FeedBack.class);
            startActivity(i);
        });


        // Same ad sequence as the other contact screens: hide the wrapper, reuse a prefetched
        // native ad if AdMethod1 holds one, otherwise request a new one and hide the wrapper again
        // if loading fails.
        if (check) {
            linearads3 = findViewById(R.id.linearads3);
            linearads3.setVisibility(View.GONE);
            frameLayout = findViewById(R.id.fl_adplaceholder1);

// Check if there's a preloaded native ad to display
            if (AdMethod1.prefetchedNativeAd != null) {
                // Display the preloaded native ad immediately
                AdMethod1.displayPreloadedNativeAd(Choose_Bussiness_support.this, frameLayout, linearads3, AdMethod1.prefetchedNativeAd);
            } else {
                // If there's no preloaded ad, fetch a new one
                AdMethod1.preLoadNativeAd(Choose_Bussiness_support.this, new AdMethod1.AdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull NativeAd nativeAd) {
                        // Display the newly loaded ad
                        AdMethod1.displayPreloadedNativeAd(getApplication(), frameLayout, linearads3, nativeAd);
                    }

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
     * Re-reads the flag and all three numbers each time the screen is shown, since another screen
     * may have changed them while this one was in the back stack.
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
