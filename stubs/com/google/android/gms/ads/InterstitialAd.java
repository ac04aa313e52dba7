/* Stand-in for Google Mobile Ads (not served): ad requests are taken and no ad is ever served. */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
    }

    public void loadAd(AdRequest request) {
    }

    /** No ad is ever served, so an interstitial is never loaded. */
    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
