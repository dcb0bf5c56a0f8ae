/* Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads), which is not rebuilt here:
 * it holds only the members that jukeBox calls or overrides, and serves no ad. */
package com.google.android.gms.ads.reward;

import com.google.android.gms.ads.AdRequest;

/** Never loads, so its listener is never called and show() shows nothing. */
public class RewardedVideoAd {
    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
    }

    public void loadAd(String adUnitId, AdRequest request) {
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
