/*
 * Maps any int onto a slot 0..999 by floor remainder; index(-1) is 999 and index(1000) is 0.
 */
package com.calrefen.aglatan_hikayeler.siniflar;

/**
 * Turns any int into an index of a fixed-size table.
 */
public class Indexer {

    public static final int SIZE = 1000;

    /**
     * The value folded into 0..SIZE-1; negative values fold the same way as positive ones.
     */
    public int index(int value) {
        return Math.floorMod(value, SIZE);
    }
}
