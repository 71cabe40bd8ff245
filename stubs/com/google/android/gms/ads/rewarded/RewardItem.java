// Stand-in for the Google Mobile Ads SDK, which the package registry does not serve; see README.
package com.google.android.gms.ads.rewarded;

/** Stand-in: the reward itself; the app reads its amount from its own resources. */
public class RewardItem {
}
