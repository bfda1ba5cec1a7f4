/*
 * Shows a support-enquiry menu of six option rows and records which one the user taps before
 * opening Enquiry_message. Each tap stores a code from 1 to 6 under "Supportkey" in the "Support"
 * preferences, so other screens can read the choice from that file. On creation it also clears any
 * nonzero "Businesskey" and reads the "payment" flag that decides whether a native ad is placed.
 * It does not pass the choice in the Intent, so the preference write is the only link between the
 * tap and the next screen.
 */
package com.alnorel.vaishali.mobilephoneunlockadvisor.contactus;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.alnorel.vaishali.mobilephoneunlockadvisor.AdMethod1;
import com.alnorel.vaishali.mobilephoneunlockadvisor.R;
import com.google.android.gms.ads.nativead.NativeAd;

public class Support_Enquiry extends AppCompatActivity {

    /**
     * Six clickable rows, each mapped to a fixed support code in onCreate.
     */
    LinearLayout dataLayout, businessLayout, passwordLayout, fileLayout, dataLayout1, passwordLayout1;
    SharedPreferences choosePrefs, supportPrefs, businessPrefs, paymentPrefs;
    /**
     * Copies of the stored integer selections, loaded in onCreate and loaded again in onStart;
     * zero means nothing is stored.
     */
    int chooseKey, supportKey, businessKey;
    boolean showAds;
    FrameLayout adPlaceholder;
    LinearLayout adLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_support_enquiry);


        View statusBar = findViewById(R.id.status_bar_background);

        // Sizes the status-bar background view to the top system-bar inset and pads the root by
        // the bottom inset, so content clears both the status and navigation bars.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main), (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());

            ViewGroup.LayoutParams params = statusBar.getLayoutParams();
            params.height = systemBars.top;
            statusBar.setLayoutParams(params);

            v.setPadding(0, 0, 0, systemBars.bottom);

            // Returning the insets unconsumed lets child views still receive them.
            return insets;
        });


        // Mode 0 is MODE_PRIVATE, so this file is readable only by this app.
        paymentPrefs = getSharedPreferences("payment", 0);
        // A missing "check" key defaults to true, so ads are shown until some other code stores
        // false.
        showAds = paymentPrefs.getBoolean("check", true);


        // The back arrow acts the same as the system back action.
        findViewById(R.id.BackHomeImg).setOnClickListener(v -> onBackPressed());

        dataLayout = findViewById(R.id.DataLayout);
        businessLayout = findViewById(R.id.BusinessLayout);
        passwordLayout = findViewById(R.id.PasswordLayout);
        fileLayout = findViewById(R.id.FileLayout);
        dataLayout1 = findViewById(R.id.DataLayout1);
        passwordLayout1 = findViewById(R.id.PasswordLayout1);


        choosePrefs = getSharedPreferences("Choose", MODE_PRIVATE);
        chooseKey = choosePrefs.getInt("Choosekey", 0);

        supportPrefs = getSharedPreferences("Support", MODE_PRIVATE);
        supportKey = supportPrefs.getInt("Supportkey", 0);

        businessPrefs = getSharedPreferences("Business", MODE_PRIVATE);
        businessKey = businessPrefs.getInt("Businesskey", 0);
        // Reset any stored business enquiry selection
        if (businessKey != 0) {
            businessKey = 0;

            // After the reset, a later read of "Businesskey" returns 0 until something stores a
            // new value.
            businessPrefs = getSharedPreferences("Business", MODE_PRIVATE);
            SharedPreferences.Editor editor5 = businessPrefs.edit();
            editor5.putInt("Businesskey", businessKey);
            editor5.apply();
        }

        // Tapping DataLayout stores code 1; apply() updates the in-memory preferences at once, so
        // a reader in the same process sees the value even if the disk write has not finished.
        dataLayout.setOnClickListener(v -> {
            supportKey = 1;
            supportPrefs = getSharedPreferences("Support", MODE_PRIVATE);
            SharedPreferences.Editor editor5 = supportPrefs.edit();
            editor5.putInt("Supportkey", supportKey);
            editor5.apply();


            // The activity is started only after the code is stored, so the new screen never reads
            // the previous selection.
            Intent intent1 = new Intent(Support_Enquiry.this, Enquiry_message.class);
            startActivity(intent1);
        });
        // Same steps with code 2.
        businessLayout.setOnClickListener(v -> {
            supportKey = 2;
            supportPrefs = getSharedPreferences("Support", MODE_PRIVATE);
            SharedPreferences.Editor editor5 = supportPrefs.edit();
            editor5.putInt("Supportkey", supportKey);
            editor5.apply();


            Intent intent1 = new Intent(Support_Enquiry.this, Enquiry_message.class);
            startActivity(intent1);
        });
        // Same steps with code 3.
        passwordLayout.setOnClickListener(v -> {
            supportKey = 3;
            supportPrefs = getSharedPreferences("Support", MODE_PRIVATE);
            SharedPreferences.Editor editor5 = supportPrefs.edit();
            editor5.putInt("Supportkey", supportKey);
            editor5.apply();


            Intent intent1 = new Intent(Support_Enquiry.this, Enquiry_message.class);
            startActivity(intent1);
        });
        // Same steps with code 4.
        fileLayout.setOnClickListener(v -> {
            supportKey = 4;
            supportPrefs = getSharedPreferences("Support", MODE_PRIVATE);
            SharedPreferences.Editor editor5 = supportPrefs.edit();
            editor5.putInt("Supportkey", supportKey);
            editor5.apply();


            Intent intent1 = new Intent(Support_Enquiry.this, Enquiry_message.class);
            startActivity(intent1);
        });
        // Same steps with code 5.
        dataLayout1.setOnClickListener(v -> {
            supportKey = 5;
            supportPrefs = getSharedPreferences("Support", MODE_PRIVATE);
            SharedPreferences.Editor editor5 = supportPrefs.edit();
            editor5.putInt("Supportkey", supportKey);
            editor5.apply();


            Intent intent1 = new Intent(Support_Enquiry.this, Enquiry_message.class);
            startActivity(intent1);
        });
        // Same steps with code 6.
        passwordLayout1.setOnClickListener(v -> {
            supportKey = 6;
            supportPrefs = getSharedPreferences("Support", MODE_PRIVATE);
            SharedPreferences.Editor editor5 = supportPrefs.edit();
            editor5.putInt("Supportkey", supportKey);
            editor5.apply();


            Intent intent1 = new Intent(Support_Enquiry.this, Enquiry_message.class);
            startActivity(intent1);
        });


        // The ad views are looked up only when ads are enabled, so adLayout and adPlaceholder stay
        // null otherwise.
        if (showAds) {
            adLayout = findViewById(R.id.linearads3);
            // The ad container starts hidden and stays hidden if loading fails.
            adLayout.setVisibility(View.GONE);

            adPlaceholder = findViewById(R.id.fl_adplaceholder1);

            // Uses an ad already held in AdMethod1.prefetchedNativeAd when there is one, and
            // otherwise requests a new ad and places it from the callback.
            if (AdMethod1.prefetchedNativeAd != null) {
                AdMethod1.displayPreloadedNativeAd(Support_Enquiry.this, adPlaceholder, adLayout, AdMethod1.prefetchedNativeAd);
            } else {
                AdMethod1.preLoadNativeAd(Support_Enquiry.this, new AdMethod1.AdLoadCallback() {
                    @Override
                    public void onAdLoaded(NativeAd ad) {
                        AdMethod1.displayPreloadedNativeAd(Support_Enquiry.this.getApplication(), adPlaceholder, adLayout, ad);
                    }

                    @Override
                    public void onAdFailed() {
                        // On failure the container is set to GONE again, leaving no empty space in
                        // the layout.
                        adLayout.setVisibility(View.GONE);
                    }
                });
            }
        }
    }
    @Override
    protected void onStart() {
        // Loads all selections and the ad flag again each time the activity becomes visible, for
        // example after returning from Enquiry_message, so the fields match what other screens
        // stored.
        choosePrefs = getSharedPreferences("Choose", MODE_PRIVATE);
        chooseKey = choosePrefs.getInt("Choosekey", 0);

        supportPrefs = getSharedPreferences("Support", MODE_PRIVATE);
        supportKey = supportPrefs.getInt("Supportkey", 0);

        businessPrefs = getSharedPreferences("Business", MODE_PRIVATE);
        businessKey = businessPrefs.getInt("Businesskey", 0);

        paymentPrefs = getSharedPreferences("payment", 0);
        showAds = paymentPrefs.getBoolean("check", true);

        super.onStart();
    }

}
