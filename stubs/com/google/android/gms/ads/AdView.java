/* Stand-in for Google Mobile Ads (not served): ad requests are taken and no ad is ever served. */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Requests nothing, unlike the real AdView.
     */
    public void loadAd(AdRequest request) {
    }
}
