/*
 * Stand-in for the ad SDK (not served here, and its ad service cannot be reached): no ad is ever
 * served. Only the members that the app calls.
 */
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;

public abstract class InterstitialAd {

    /** Every load fails: there is no ad service to answer. */
    public static void load(Context context, String adUnitId, AdRequest request, InterstitialAdLoadCallback callback) {
        // Always fails, inside the call; the SDK fetches an ad and calls back later.
        callback.onAdFailedToLoad(new LoadAdError("No ad service"));
    }

    public abstract void setFullScreenContentCallback(FullScreenContentCallback callback);

    public abstract void show(Activity activity);
}
