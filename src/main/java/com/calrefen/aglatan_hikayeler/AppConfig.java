/*
 * Stateless integer helpers: a remainder by ten that is never negative, and a smallest prime
 * factor found by trial division.
 */
package com.calrefen.aglatan_hikayeler;

/**
 * Small integer helpers behind the public key calculations (computeKey, computeIndex, calculate).
 */
public class AppConfig {

    /**
     * The last decimal digit of n, always between 0 and 9 (also for negative n).
     */
    public int adjust(int n) {
        // Example: adjust(-13) returns 7, not 3, because floorMod takes the sign of the divisor.
        return Math.floorMod(n, 10);
    }

    /**
     * The smallest prime factor of |n|; 1 when |n| is below 2.
     */
    public int factorOf(int n) {
        // Widening to long keeps abs(Integer.MIN_VALUE) positive; that value is even, so the
        // returned factor always fits an int.
        long value = Math.abs((long) n);
        if (value < 2) {
            return 1;
        }
        for (long f = 2; f * f <= value; f++) {
            if (value % f == 0) {
                return (int) f;
            }
        }
        return (int) value;
    }
}
