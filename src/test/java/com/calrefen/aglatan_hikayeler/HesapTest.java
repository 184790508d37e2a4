/*
 * Checks the app's key and index arithmetic in bilmece_detay, kategoriler and bilmeceler against
 * fixed inputs whose results were traced by hand. Each object is made with new and gets no
 * activity lifecycle, so these methods are called with no context attached.
 */
package com.calrefen.aglatan_hikayeler;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HesapTest {

    @Test
    public void keysFollowTheWorkedValues() {
        // factorOf(15) = 3, factorOf(6) = 2: ((3 - 1) * 15 + 2 + 6) * (3 + 2) = 190, then
        // computeIndex(190, 15) = index(190 - 4 * 5 - 9 * 0 - adjust(170)) = 170.
        assertEquals(170, new bilmece_detay().computeKey(6, 15));
        // k1 = 3 * 5 = 15, base = (7 - 1 + 15) + (2 + 4) = 27, factor = 3 + 2 = 5:
        // calculate(135 - 7, 4, 7, 15) = 128 + 8 * 8 - 15 * 6 = 102.
        assertEquals(102, new bilmece_detay().computeKeyWithSalt(4, 9, 7));
        // 1234 - 6 * 7 - 3 * 8 = 1168, index(1168 - 8) = 160.
        assertEquals(160, new kategoriler().computeIndex(1234, 7));
        assertEquals(142, new kategoriler().computeRiddleIndex(100, 0, 3, 2));
        assertEquals(-3, new bilmeceler().calculate(23, 0, 8, 5));
    }
}
