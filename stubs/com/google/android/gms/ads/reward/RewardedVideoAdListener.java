// Stand-in for the rewarded video's listener.
package com.google.android.gms.ads.reward;

/**
 * Callbacks for each stage of a rewarded video's life, from loading to closing.
 */
public interface RewardedVideoAdListener {
    void onRewardedVideoAdLoaded();
    void onRewardedVideoAdOpened();
    void onRewardedVideoStarted();
    void onRewardedVideoAdClosed();
    void onRewarded(RewardItem reward);
    void onRewardedVideoAdLeftApplication();
    void onRewardedVideoAdFailedToLoad(int error_code);
    void onRewardedVideoCompleted();
}
