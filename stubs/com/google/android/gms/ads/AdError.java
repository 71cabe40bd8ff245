// Stand-in for the Google Mobile Ads SDK, which the package registry does not serve; see README.
package com.google.android.gms.ads;

/** Stand-in: the stand-in ads never fail, so no error is ever made. */
public class AdError {
}
