// Stand-in for an interstitial ad: no ad is ever loaded, so it never shows.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String ad_unit_id) {
    }

    public boolean isLoaded() { return false; }

    public void show() {
    }

    public void loadAd(AdRequest request) {
    }
}
