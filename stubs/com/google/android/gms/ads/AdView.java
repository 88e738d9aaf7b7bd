/*
 * Stand-in for the Mobile Ads banner view, which is not rebuilt here: no network and no ads.
 * loadAd only shows in the banner's place that one was asked for.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class AdView extends TextView {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest request) {
        setText("Ad");
    }
}
