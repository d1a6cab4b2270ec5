package com.melrenia.agptek;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import android.content.ComponentName;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melrenia.agptek.band.BandStandIn;
import com.melrenia.agptek.pager.MyViewPager;
import com.melrenia.agptek.service.BleCommands;
import com.melrenia.agptek.service.BleService;
import com.melrenia.agptek.settings.AppSettings;
import com.melrenia.agptek.table.PrefUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.io.PrintStream;
import java.time.Duration;

/**
 * The start command (README): runs the app in Robolectric with the backend replacement and the
 * band stand-in, opens HomeActivity as a user would and prints what the screen shows. No test.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    /**
     * Taken at class load, before start() replaces System.out, so print still reaches the real
     * console.
     */
    private static final PrintStream OUT = System.out;

    @Test
    public void start() {
        System.setOut(new PrintStream(OutputStream.nullOutputStream()));
        Application app = RuntimeEnvironment.getApplication();
        TestServer.start();
        PrefUtils.putString(app, "uid", "demo");
        String address = "AA:BB:CC:DD:EE:99";
        new AppSettings(app).setBleAddress(address);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        BandStandIn band = new BandStandIn(address);
        BleService service = Robolectric.setupService(BleService.class);
        // Must come before the activity starts so its bindService receives this service's binder.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BleService.class), service.onBind(null));

        HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
        run();  // the band's setup and the server's replies
        // The band tells what it is and sends the day so far: steps, kcal, metres, sleep minutes,
        // heart, 24 hourly steps, heart readings.
        band.send(BleCommands.command(BleCommands.DEVICE_INFO, 0, 7, 26, 1));
        // 31 values: 0 to 4 are the day totals, 5 to 28 the 24 hourly step counts, 29 and 30 the
        // heart readings.
        int[] day = new int[31];
        day[0] = 6543;
        day[1] = 260;
        day[2] = 4700;
        day[3] = 425;
        day[4] = 71;
        // Hours 7 to 18 get 400 + 30h steps: hour 7 lands at index 12 with 610 and hour 18 at
        // index 23 with 940, while other hours stay 0.
        for (int h = 7; h < 19; h++) day[5 + h] = 400 + 30 * h;
        day[29] = 68;
        day[30] = 71;
        band.send(BleCommands.command(BleCommands.SYNC, day));
        run();

        System.setOut(OUT);
        OUT.println("=== HomeActivity: page " + home.viewPager.getCurrentItem()
                + ", tab " + home.mainRadioGroup.indexOfChild(home.findViewById(home.mainRadioGroup.getCheckedRadioButtonId()))
                + ", band " + (BleService.getConnectionState() == BluetoothProfile.STATE_CONNECTED ? "connected" : "not connected") + " ===");
        print(home.getWindow().getDecorView(), home);
    }

    private static void run() {
        // 40 rounds of 250 ms give ten seconds of looper time, and the short real sleeps let
        // server reply threads finish between rounds; an interrupt ends the wait early.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /** Prints the texts of the visible views; of the pager, only the page shown. */
    private static void print(View view, HomeActivity home) {
        if (view.getVisibility() != View.VISIBLE) return;
        // Pager pages are children of MyViewPager; every page except the one at the current item
        // is skipped along with its subtree.
        if (view.getParent() instanceof MyViewPager && view != HomeActivity.pageFragments.get(home.viewPager.getCurrentItem()).getView()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            // Views without an id print as "label"; others print under their resource entry name.
            String name = view.getId() == View.NO_ID ? "label" : view.getResources().getResourceEntryName(view.getId());
            OUT.println(name + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i), home);
        }
    }
}
