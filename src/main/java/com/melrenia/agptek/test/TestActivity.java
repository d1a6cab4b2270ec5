/*
 * A manual test screen for the band service. onCreate finds the inputs and gives each send button
 * its own listener. It routes every dialog button to onClick, fills dateText and timeText with the
 * current date and time, draws the state line and binds BleService. onClick only opens pickers,
 * lists or confirm dialogs, whose listeners are separate classes holding this activity;
 * applyDateTime, applyAction, selectAction and refreshView are their ways back into it. Every
 * command goes out through bleService.sendCommand with a BleCommands.command built from the chosen
 * values.
 */
package com.melrenia.agptek.test;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.melrenia.agptek.R;
import com.melrenia.agptek.service.BleCommands;
import com.melrenia.agptek.service.BleService;

import java.util.Calendar;

/**
 * Device test screen: sends the band single commands typed in its fields, the picked date and
 * time, and picked actions, and shows the options, index and start date chosen from its lists.
 */
public class TestActivity extends Activity implements View.OnClickListener {
    /**
     * Items for the option pickers; a reset of refreshView uses the first one, "A".
     */
    static final String[] OPTIONS = {"A", "B", "C", "D"};
    /**
     * numbers(0, 6) gives the six items "0" to "5".
     */
    static final String[] ACTIONS = numbers(0, 6);

    /**
     * Must be non-null before applyDateTime, applyAction or selectAction runs, because each of
     * them calls sendCommand on it.
     */
    BleService bleService;
    /**
     * A single connection object serves both bind and unbind, so the unbind matches the bind.
     */
    private final BleServiceConnection serviceConnection = new BleServiceConnection(this);

    EditText codeInput, intervalInput, levelInput, limitInput, modeInput, targetInput, valueInput;
    EditText fourValuesInput1, fourValuesInput2, fourValuesInput3, fourValuesInput4, pairInput1, pairInput2;
    TextView dateText, timeText, optionText, stateText;
    private TextView pairIndexText, pairValueText;
    Button helper;

    /**
     * State shown by refreshView; a reset puts it back to its starting values.
     */
    String firstOption, secondOption, thirdOption, indexValue, dateValue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);
        codeInput = (EditText) findViewById(R.id.code_input);
        fourValuesInput1 = (EditText) findViewById(R.id.four_values_input1);
        fourValuesInput2 = (EditText) findViewById(R.id.four_values_input2);
        fourValuesInput3 = (EditText) findViewById(R.id.four_values_input3);
        fourValuesInput4 = (EditText) findViewById(R.id.four_values_input4);
        intervalInput = (EditText) findViewById(R.id.interval_input);
        levelInput = (EditText) findViewById(R.id.level_input);
        limitInput = (EditText) findViewById(R.id.limit_input);
        modeInput = (EditText) findViewById(R.id.mode_input);
        targetInput = (EditText) findViewById(R.id.target_input);
        valueInput = (EditText) findViewById(R.id.value_input);
        pairInput1 = (EditText) findViewById(R.id.pair_input1);
        pairInput2 = (EditText) findViewById(R.id.pair_input2);
        // Each send button gets its own listener object, which holds this activity.
        findViewById(R.id.send_code).setOnClickListener(new SendCodeListener(this));
        findViewById(R.id.send_four_values).setOnClickListener(new SendFourValuesListener(this));
        findViewById(R.id.send_interval).setOnClickListener(new SendIntervalListener(this));
        findViewById(R.id.send_level).setOnClickListener(new SendLevelListener(this));
        findViewById(R.id.send_limit).setOnClickListener(new SendLimitListener(this));
        findViewById(R.id.send_mode).setOnClickListener(new SendModeListener(this));
        findViewById(R.id.send_status).setOnClickListener(new SendStatusListener(this));
        findViewById(R.id.send_target).setOnClickListener(new SendTargetListener(this));
        findViewById(R.id.send_value).setOnClickListener(new SendValueListener(this));
        findViewById(R.id.send_value_pair).setOnClickListener(new SendValuePairListener(this));

        dateText = (TextView) findViewById(R.id.date_text);
        timeText = (TextView) findViewById(R.id.time_text);
        optionText = (TextView) findViewById(R.id.option_text);
        stateText = (TextView) findViewById(R.id.state_text);
        pairIndexText = (TextView) findViewById(R.id.pair_index_text);
        pairValueText = (TextView) findViewById(R.id.pair_value_text);
        helper = (Button) findViewById(R.id.helper);
        // All these buttons go to onClick below, which tells them apart by id.
        int[] dialogButtons = {R.id.pick_date, R.id.pick_time, R.id.send_date_time, R.id.pick_month, R.id.pick_day,
                R.id.pick_start_date, R.id.pick_option, R.id.pick_option1, R.id.pick_option2, R.id.pick_option3,
                R.id.pick_pair, R.id.pick_index, R.id.apply_action, R.id.apply_other_action, R.id.select_action,
                R.id.helper, R.id.disconnect};
        for (int id : dialogButtons) findViewById(id).setOnClickListener(this);

        Calendar now = Calendar.getInstance();
        // Formats as yyyyMMdd, eight digits, which is the layout applyDateTime cuts apart by
        // position.
        dateText.setText(String.format("%1$tY%1$tm%1$td", now));
        // HHmm on the 24-hour clock, for example 0930 for half past nine.
        timeText.setText(String.format("%1$tH%1$tM", now));
        // Must come after dateText is filled, because a reset copies dateText into dateValue.
        refreshView(true);
        // BIND_AUTO_CREATE starts the service if it is not already running.
        bindService(new Intent(this, BleService.class), serviceConnection, BIND_AUTO_CREATE);
    }

    @Override
    protected void onDestroy() {
        // Undoes the bind made in onCreate before the activity is torn down.
        unbindService(serviceConnection);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Taken fresh on each click, so the pickers open at the current date and time.
        Calendar now = Calendar.getInstance();
        switch (v.getId()) {
            case R.id.pick_date:
                // Calendar.MONTH is zero-based, which is what DatePickerDialog expects.
                new DatePickerDialog(this, new DatePickedListener(this), now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH)).show();
                break;
            case R.id.pick_start_date:
                new DatePickerDialog(this, new StartDatePickedListener(this), now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH)).show();
                break;
            case R.id.pick_time:
                new TimePickerDialog(this, new TimePickedListener(this), now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), true).show();
                break;
            case R.id.send_date_time:
                applyDateTime();
                break;
            case R.id.pick_month:
                // numbers(1, 12) lists "1" to "12".
                showList(numbers(1, 12), new MonthPickerListener(this));
                break;
            case R.id.pick_day:
                // numbers(3, 7) lists "3" to "9".
                showList(numbers(3, 7), new DayPickerListener(this));
                break;
            case R.id.pick_option:
                showList(OPTIONS, new OptionSelectListener(this, OPTIONS));
                break;
            case R.id.pick_option1:
                // The same list serves three pickers; only the number 1, 2 or 3 given to the
                // listener differs.
                showList(OPTIONS, new OptionKindListener(this, 1, OPTIONS));
                break;
            case R.id.pick_option2:
                showList(OPTIONS, new OptionKindListener(this, 2, OPTIONS));
                break;
            case R.id.pick_option3:
                showList(OPTIONS, new OptionKindListener(this, 3, OPTIONS));
                break;
            case R.id.pick_pair:
                // This listener also receives the two pair texts to write into.
                showList(OPTIONS, new OptionPairSelectListener(this, pairIndexText, pairValueText, OPTIONS));
                break;
            case R.id.pick_index:
                // numbers(0, 10) lists "0" to "9".
                showList(numbers(0, 10), new IndexSelectListener(this));
                break;
            case R.id.apply_action:
                // The three action dialogs share ACTIONS and differ only in their listener.
                showList(ACTIONS, new DismissAndApplyListener(this));
                break;
            case R.id.apply_other_action:
                showList(ACTIONS, new DismissAndApplyOtherListener(this));
                break;
            case R.id.select_action:
                showList(ACTIONS, new DismissAndSelectListener(this));
                break;
            case R.id.helper:
                // Only the yes button runs the given listener; no goes to NoOpDialogListener.
                showConfirm(R.string.helper, new ConfirmDialogListener(this));
                break;
            case R.id.disconnect:
                showConfirm(R.string.disconnect, new DisconnectListener(this));
                break;
        }
    }

    private void showList(String[] items, DialogInterface.OnClickListener listener) {
        // The listener receives the position of the tapped item.
        new AlertDialog.Builder(this).setItems(items, listener).show();
    }

    private void showConfirm(int title, DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(this).setTitle(title).setPositiveButton(R.string.dialog_yes, listener)
                .setNegativeButton(R.string.dialog_no, new NoOpDialogListener(this)).show();
    }

    /** count numbers from "from" on, as list items. */
    static String[] numbers(int from, int count) {
        // For example, from 3 with count 7 gives "3", "4" and so on up to "9", and a count of 0
        // gives an empty array.
        String[] items = new String[count];
        for (int i = 0; i < count; i++) items[i] = String.valueOf(from + i);
        return items;
    }

    /** Sets the band's clock to dateText (yyyyMMdd) and timeText (HHmm). */
    void applyDateTime() {
        // Relies on the yyyyMMdd and HHmm layouts set in onCreate: shorter text makes substring
        // throw, and non-digits make parseInt throw.
        String date = dateText.getText().toString();
        String time = timeText.getText().toString();
        // Sends year, month, day, hour, minute and a final 0; a time of 0930, for example, gives
        // hour 9 and minute 30.
        bleService.sendCommand(BleCommands.command(BleCommands.TIME, Integer.parseInt(date.substring(0, 4)),
                Integer.parseInt(date.substring(4, 6)), Integer.parseInt(date.substring(6, 8)),
                Integer.parseInt(time.substring(0, 2)), Integer.parseInt(time.substring(2, 4)), 0));
    }

    /** Has the band carry out action number i now. */
    void applyAction(int i) {
        bleService.sendCommand(BleCommands.command(BleCommands.ACTION, i));
    }

    /** Makes action number i the band's chosen action. */
    void selectAction(int i) {
        bleService.sendCommand(BleCommands.command(BleCommands.SELECT_ACTION, i));
    }

    /** Shows the chosen options, index and start date; reset first puts them back to the first items and dateText. */
    void refreshView(boolean reset) {
        if (reset) {
            // Chained assignment, so all three slots start at "A".
            firstOption = secondOption = thirdOption = OPTIONS[0];
            indexValue = "0";
            // Copies whatever dateText shows at this moment, which is yyyyMMdd when called from
            // onCreate.
            dateValue = dateText.getText().toString();
        }
        // R.string.test_state takes the five values in this order.
        stateText.setText(getString(R.string.test_state, firstOption, secondOption, thirdOption, indexValue, dateValue));
    }
}
