/*
 * Stand-in for the ad SDK (not served here, and its ad service cannot be reached): no ad is ever
 * served. Only the members that the app calls.
 */
package com.google.android.gms.ads;

public class FullScreenContentCallback {

    /** Called when a full-screen ad is dismissed. */
    public void onAdDismissedFullScreenContent() {
    }
}
