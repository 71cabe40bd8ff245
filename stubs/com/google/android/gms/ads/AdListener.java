// Stand-in for the Google Mobile Ads SDK, which the package registry does not serve; see README.
package com.google.android.gms.ads;

/** Stand-in: the callbacks of an interstitial ad. */
public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(LoadAdError error) {
    }
}
