// Stand-in for the reward a rewarded video gives.
package com.google.android.gms.ads.reward;

public class RewardItem {
}
