// Stand-in for ad sizes: a smart banner is 32, 50 or 90 dp high by the screen's height.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.DisplayMetrics;

public class AdSize {
    public static final AdSize SMART_BANNER = new AdSize();

    public int getHeightInPixels(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        float height_dp = metrics.heightPixels / metrics.density;
        int banner_dp = height_dp <= 400 ? 32 : height_dp <= 720 ? 50 : 90;
        return (int) (banner_dp * metrics.density + .5f);
    }
}
