/*
 * Stand-in for the ad SDK (not served here, and its ad service cannot be reached): no ad is ever
 * served. Only the members that the app calls.
 */
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
