/*
 * Exercises AboutActivity as opened from the me page: its header and version text, the five rows
 * that each start their own screen, the back button, the visibility rules of the rela_weixin entry
 * and the tap counter on textview01. Each test builds the screen from the intent that
 * HealthyActivityTest.openFromMePage supplies.
 */
package com.melrenia.agptek.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.melrenia.agptek.R;
import com.melrenia.agptek.healthy.HealthyActivityTest;
import com.melrenia.agptek.settings.AppSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {
    @Test
    public void showsTitleAndVersionOpensEachRowAndGoesBack() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, HealthyActivityTest.openFromMePage(R.id.mine_about, AboutActivity.class)).setup().get();
        assertEquals("About", ((TextView) about.findViewById(R.id.public_head_title)).getText().toString());
        assertEquals("1.0", ((TextView) about.findViewById(R.id.about_app_version)).getText().toString());

        // rows and screens are parallel arrays. The row at index i must start the activity at the
        // same index, which is checked through the next started intent after each click.
        int[] rows = {R.id.rl_about_instructions, R.id.rl_about_common_problem, R.id.rl_about_feedback, R.id.tv_user, R.id.tv_privacy};
        Class<?>[] screens = {InstructionsActivity.class, CommonProblemActivity.class, FeedBackActivity.class, UserProtocolActivity.class, PrivacyProtocolActivity.class};
        for (int i = 0; i < rows.length; i++) {
            about.findViewById(rows[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(about).getNextStartedActivity().getComponent().getClassName());
        }
        // The Instructions screen is set up on its own to check the title it gives itself.
        Activity instructions = Robolectric.setupActivity(InstructionsActivity.class);
        assertEquals("Instructions", instructions.getTitle().toString());

        about.findViewById(R.id.public_head_back).performClick();
        assertTrue(about.isFinishing());
    }

    @Test
    public void weChatEntryNeedsBandAddressOsVersionAndLocation() {
        ActivityController<AboutActivity> controller = Robolectric.buildActivity(AboutActivity.class, HealthyActivityTest.openFromMePage(R.id.mine_about, AboutActivity.class)).setup();
        View entry = controller.get().findViewById(R.id.rela_weixin);
        // With no band address, saved OS version or location, the entry starts hidden.
        assertEquals(View.GONE, entry.getVisibility());

        AppSettings settings = new AppSettings(controller.get());
        settings.setBleAddress("00:11:22:33:44:55");
        // Pausing and resuming makes the screen read the settings again, and an address alone
        // still leaves the entry hidden.
        controller.pause().resume();
        assertEquals(View.GONE, entry.getVisibility());

        settings.setSavedOsVersion(23);
        LocationManager locationManager = (LocationManager) controller.get().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // The entry shows only once the saved OS version and an enabled GPS provider are added to
        // the address and the screen is resumed.
        controller.pause().resume();
        assertEquals(View.VISIBLE, entry.getVisibility());
    }

    @Test
    public void twelveQuickTapsOnTheNameFlipTheToggle() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, HealthyActivityTest.openFromMePage(R.id.mine_about, AboutActivity.class)).setup().get();
        View name = about.findViewById(R.id.textview01);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        // Eleven taps show nothing and the twelfth shows a toast. The next twelve switch to the
        // other toast, so the count starts over after each flip.
        for (int i = 0; i < 11; i++) name.performClick();
        assertNull(ShadowToast.getTextOfLatestToast());
        name.performClick();
        assertEquals("bbbb", ShadowToast.getTextOfLatestToast());
        for (int i = 0; i < 12; i++) name.performClick();
        assertEquals("aaaa", ShadowToast.getTextOfLatestToast());
    }
}
