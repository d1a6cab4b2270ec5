/*
 * Checks small rules from several helpers against a fresh Robolectric application: no stored
 * forecast gives no weather list, update version comparison, splitting sleep minutes, and choosing
 * a map by the stored position.
 */
package com.melrenia.agptek.table;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.melrenia.agptek.bean.WeatherBean;
import com.melrenia.agptek.settings.DeviceSettings;
import com.melrenia.agptek.update.ApkDownloader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FoundationRulesTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void noStoredForecastGivesNoWeatherList() {
        assertNull(WeatherBean.getHisData(context));
    }

    @Test
    public void onlyAHigherServerVersionIsNew() throws Exception {
        ApkDownloader downloader = new ApkDownloader(context);
        // Only a version above the installed one counts as new. An equal version or an empty
        // string does not, and the empty string must not throw.
        assertTrue(downloader.isNewVersion("1.1"));
        assertFalse(downloader.isNewVersion("1.0"));
        assertFalse(downloader.isNewVersion(""));
    }

    @Test
    public void sleepMinutesSplitIntoHoursAndMinutes() {
        // 450 minutes are 7 whole hours (420 minutes) with 30 minutes left over.
        assertEquals("7", DateUtils.getHours("450"));
        assertEquals("30", DateUtils.getMinutes("450"));
    }

    @Test
    public void amapIsPreferredOnlyInsideMainlandChina() {
        DeviceSettings settings = new DeviceSettings(context);
        // The preference follows the latitude and longitude stored in DeviceSettings: a mainland
        // point prefers AMap and a far one does not.
        settings.setLatitude("22.54");
        settings.setLongitude("114.06");
        assertTrue(DistanceFormatter.isAmapPreferred(context));
        settings.setLatitude("51.50");
        settings.setLongitude("-0.12");
        assertFalse(DistanceFormatter.isAmapPreferred(context));
    }
}
