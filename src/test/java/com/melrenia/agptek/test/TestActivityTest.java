/*
 * Drives TestActivity against a started BleService with a band connected through BandStandIn,
 * checking the frames the band receives and the texts the screen shows. setUp makes bindService
 * return the running service's binder, so the activity talks to the same service the band is
 * attached to. It then idles the main looper so the binding is delivered. Typed fields, date and
 * time pickers and list dialogs each feed a BleCommands frame or a state label, which last() and
 * text() read back.
 */
package com.melrenia.agptek.test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.melrenia.agptek.R;
import com.melrenia.agptek.band.BandStandIn;
import com.melrenia.agptek.service.BleCommands;
import com.melrenia.agptek.service.BleService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TestActivityTest {
    private BandStandIn band;
    private TestActivity activity;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        BleService service = Robolectric.setupService(BleService.class);
        band = BandStandIn.connect(service, "AA:BB:CC:DD:EE:08");
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BleService.class), service.onBind(null));
        activity = Robolectric.setupActivity(TestActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void sendButtonsWriteTheTypedNumbers() {
        // The code is typed with surrounding spaces, and the frame must still come out as the
        // expected hex.
        type(R.id.code_input, " 300 ");
        activity.findViewById(R.id.send_code).performClick();
        assertEquals("A51002012CE4", BleService.bytesToHex(last()));

        int[] fields = {R.id.four_values_input1, R.id.four_values_input2, R.id.four_values_input3, R.id.four_values_input4};
        // The four fields get 1000 to 4000, which must arrive in the FOUR_VALUES command in field
        // order.
        for (int i = 0; i < 4; i++) type(fields[i], String.valueOf(1000 * (i + 1)));
        activity.findViewById(R.id.send_four_values).performClick();
        assertArrayEquals(BleCommands.command(BleCommands.FOUR_VALUES, 1000, 2000, 3000, 4000), last());
    }

    @Test
    public void pickedDateAndTimeOrListedMonthAndDayReachTheBand() {
        click(R.id.pick_date);
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months count from zero, so month index 2 is sent as 3. The time picker
        // gives no seconds, so 0 is sent.
        date.updateDate(2024, 2, 5);
        ok(date);
        click(R.id.pick_time);
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(9, 5);
        ok(time);
        click(R.id.send_date_time);
        assertArrayEquals(BleCommands.command(BleCommands.TIME, 2024, 3, 5, 9, 5, 0), last());

        // Picking from the month or day list sends a TIME command built around fixed year, day and
        // clock values, not the date and time picked above.
        pickItem(R.id.pick_month, 11);
        assertArrayEquals(BleCommands.command(BleCommands.TIME, 2018, 12, 1, 8, 0, 0), last());
        pickItem(R.id.pick_day, 6);
        assertArrayEquals(BleCommands.command(BleCommands.TIME, 2018, 9, 9, 8, 0, 0), last());

        // The start date is not sent. It only updates state_text, where month index 11 appears as
        // 12 in the compact date.
        click(R.id.pick_start_date);
        date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(2023, 11, 31);
        ok(date);
        assertEquals("Options: A A A, index: 0, start: 20231231", text(R.id.state_text));
    }

    @Test
    public void pickedOptionsShowAndPickedActionsAreSent() {
        pickItem(R.id.pick_option, 1);
        pickItem(R.id.pick_option2, 2);
        pickItem(R.id.pick_option3, 3);
        pickItem(R.id.pick_index, 7);
        pickItem(R.id.pick_pair, 3);
        assertEquals("B", text(R.id.option_text));
        assertEquals("3 D", text(R.id.pair_index_text) + " " + text(R.id.pair_value_text));
        // state_text repeats the picked second and third options and the index, and ends with
        // whatever dateText shows.
        assertEquals("Options: A C D, index: 7, start: " + activity.dateText.getText(), text(R.id.state_text));

        // The picked list position goes into the ACTION and SELECT_ACTION commands unchanged.
        pickItem(R.id.apply_action, 4);
        assertArrayEquals(BleCommands.command(BleCommands.ACTION, 4), last());
        pickItem(R.id.select_action, 2);
        assertArrayEquals(BleCommands.command(BleCommands.SELECT_ACTION, 2), last());
    }

    @Test
    public void confirmingDisconnectDropsTheBand() {
        click(R.id.disconnect);
        ok(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(0, BleService.getConnectionState());
    }

    private void type(int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
    }

    /**
     * Clicks the positive button, then idles the main looper so the dialog's posted callbacks have
     * run before the next check.
     */
    private void ok(AlertDialog dialog) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void pickItem(int button, int item) {
        click(button);
        AlertDialog list = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(list).clickOnItem(item);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Returns the most recent frame written to the band, and throws if nothing has been written
     * yet.
     */
    private byte[] last() {
        List<byte[]> written = band.written();
        return written.get(written.size() - 1);
    }
}
