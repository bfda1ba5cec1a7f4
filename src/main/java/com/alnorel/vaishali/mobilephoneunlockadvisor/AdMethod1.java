/*
 * Loads a native ad and keeps it in a static field that outlives any one screen, then renders a
 * given ad's headline into a screen's placeholder. preLoadNativeAd returns before the ad exists;
 * the ad reaches the caller later through AdLoadCallback.onAdLoaded, and that ad can then be
 * handed to displayPreloadedNativeAd.
 */
package com.alnorel.vaishali.mobilephoneunlockadvisor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.nativead.NativeAd;

/**
 * The native ad shown in a screen's fl_adplaceholder1. A loaded ad is kept in prefetchedNativeAd,
 * so the next screen shows it at once.
 */
public class AdMethod1 {
    /**
     * Null until a load completes; each later load overwrites it.
     */
    public static NativeAd prefetchedNativeAd;

    public interface AdLoadCallback {
        void onAdLoaded(NativeAd nativeAd);

        void onAdFailed();
    }

    public static void preLoadNativeAd(Context context, AdLoadCallback callback) {
        AdLoader adLoader = new AdLoader.Builder(context, context.getString(R.string.native_ad))
                .forNativeAd(nativeAd -> {
                    // Set before the callback runs, so code called from the callback already sees
                    // the new ad.
                    prefetchedNativeAd = nativeAd;
                    callback.onAdLoaded(nativeAd);
                })
                .build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    public static void displayPreloadedNativeAd(Context context, FrameLayout frameLayout, LinearLayout linearLayout, NativeAd nativeAd) {
        // The root of native_ad must be a TextView, or this cast throws.
        TextView adView = (TextView) LayoutInflater.from(context).inflate(R.layout.native_ad, frameLayout, false);
        adView.setText(nativeAd.getHeadline());
        // Clearing first makes repeated calls replace the shown ad instead of stacking ads.
        frameLayout.removeAllViews();
        frameLayout.addView(adView);
        linearLayout.setVisibility(View.VISIBLE);
    }
}
