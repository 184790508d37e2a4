/*
 * Stand-in for the ad SDK (not served here, and its ad service cannot be reached): no ad is ever
 * served. Only the members that the app calls.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** A banner slot that stays empty. */
public class AdView extends FrameLayout {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Loads nothing, unlike the SDK's banner request.
     */
    public void loadAd(AdRequest request) {
    }
}
