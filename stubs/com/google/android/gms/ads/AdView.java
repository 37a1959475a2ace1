// Stand-in for the banner: a plain view that takes the banner's place, full width and the ad
// size's height. Loading it tells its listener at once.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {
    private AdSize ad_size = AdSize.SMART_BANNER;
    private AdListener ad_listener;

    public AdView(Context context) {
        super(context);
        setText("banner ad");
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setBackgroundColor(Color.DKGRAY);
    }

    public void setAdSize(AdSize ad_size) { this.ad_size = ad_size; }

    public void setAdUnitId(String ad_unit_id) {
    }

    public void setAdListener(AdListener ad_listener) { this.ad_listener = ad_listener; }

    public void loadAd(AdRequest request) {
        if (ad_listener != null) ad_listener.onAdLoaded();
    }

    @Override
    protected void onMeasure(int width_spec, int height_spec) {
        super.onMeasure(MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(width_spec), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(ad_size.getHeightInPixels(getContext()), MeasureSpec.EXACTLY));
    }
}
