// Stand-in for the Google Mobile Ads SDK, which the package registry does not serve; see README.
package com.google.android.gms.ads;

/** Stand-in: a request carries nothing. */
public class AdRequest {
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
