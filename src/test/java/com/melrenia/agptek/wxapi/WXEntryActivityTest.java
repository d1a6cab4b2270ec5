/*
 * Launches WXEntryActivity through Robolectric's create, start and resume setup and checks that it
 * has not finished itself during that launch.
 */
package com.melrenia.agptek.wxapi;

import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {
    @Test
    public void starts() {
        assertFalse(Robolectric.setupActivity(WXEntryActivity.class).isFinishing());
    }
}
