/*
 * Stand-in for the ad SDK (not served here, and its ad service cannot be reached): no ad is ever
 * served. Only the members that the app calls.
 */
package com.google.android.gms.ads;

/**
 * Keeps only a message, unlike the SDK's error with a code.
 */
public class LoadAdError {

    private final String message;

    public LoadAdError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
