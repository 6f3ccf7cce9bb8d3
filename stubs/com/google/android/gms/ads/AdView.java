// Stand-in for Google Mobile Ads (play-services-ads): a banner that never fills, so it stays
// empty and takes no room in its layout.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Requests no ad, unlike the library's loadAd.
     */
    public void loadAd(AdRequest adRequest) {
    }
}
