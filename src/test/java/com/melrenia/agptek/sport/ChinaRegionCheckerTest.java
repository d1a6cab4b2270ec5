/*
 * Checks isInMainlandChina against three points: one in the mainland counts, one inside a box the
 * checker excludes does not, and one covered by no box does not.
 */
package com.melrenia.agptek.sport;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ChinaRegionCheckerTest {
    @Test
    public void mainlandPointIsInsideExcludedBoxAndElsewhereAreNot() {
        assertTrue(ChinaRegionChecker.isInMainlandChina(22.54, 114.06));   // Shenzhen
        assertFalse(ChinaRegionChecker.isInMainlandChina(21.03, 105.85));  // Hanoi: excluded box
        assertFalse(ChinaRegionChecker.isInMainlandChina(51.50, -0.12));   // London: no box
    }
}
