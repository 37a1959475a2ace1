// Stand-in for an interstitial ad; nothing in the game creates one.
package com.google.android.gms.ads;

public class InterstitialAd {
    public boolean isLoaded() { return false; }

    public void show() {
    }

    public void loadAd(AdRequest request) {
    }
}
