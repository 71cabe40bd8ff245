// Stand-in for the Google Mobile Ads SDK, which the package registry does not serve; see README.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in: a load completes a second later on the main looper and reports loaded; showing the ad counts
 * as the user closing it after watching.
 */
public class InterstitialAd {
    /** How long a stand-in ad takes to load. */
    public static final long LOAD_MS = 1000;

    private AdListener listener = new AdListener() {
    };

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).postDelayed(() -> listener.onAdLoaded(), LOAD_MS);
    }

    public void show() {
        listener.onAdClosed();
    }
}
