// Stand-in for the Google Mobile Ads SDK, which the package registry does not serve; see README.
package com.google.android.gms.ads;

import android.content.Context;

/** Stand-in: there is no ads service to start. */
public class MobileAds {
    public static void initialize(Context context) {
    }
}
