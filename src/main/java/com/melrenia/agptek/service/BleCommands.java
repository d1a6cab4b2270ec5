/*
 * Builds and checks the byte frames exchanged with the band. command packs int values into 16-bit
 * pairs with numbers and wraps them with frame, which adds the header, command, length and
 * checksum. buildDeviceInfoCommand puts length-prefixed texts in front of the numbers. decode is
 * the reverse, applied to incoming notifications: it validates the header, length and checksum,
 * then reads the payload back as unsigned 16-bit values. The named builders are thin wrappers that
 * fix the command byte.
 */
package com.melrenia.agptek.service;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * The band's GATT service and the frames the app and the band exchange. A frame is
 * [HEADER, command, payload length, payload..., checksum]; the checksum is the low byte of the
 * sum of all bytes before it. Numbers in a payload are 16-bit big-endian; a text is its length
 * byte followed by its UTF-8 bytes.
 */
public class BleCommands {

    /**
     * BleService looks up this service after discovery and then finds each characteristic below
     * under it.
     */
    public static final UUID SERVICE_UUID = UUID.fromString("0000ff00-0000-1000-8000-00805f9b34fb");
    /** The app writes its frames here. */
    public static final UUID WRITE_UUID = UUID.fromString("0000ff01-0000-1000-8000-00805f9b34fb");
    /** The band notifies its frames here. */
    public static final UUID NOTIFY_UUID = UUID.fromString("0000ff02-0000-1000-8000-00805f9b34fb");
    public static final UUID PPG_UUID = UUID.fromString("0000ff03-0000-1000-8000-00805f9b34fb");
    /** Client characteristic configuration descriptor of NOTIFY_UUID. */
    public static final UUID CONFIG_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    /**
     * Every frame starts with this byte, and decode rejects any frame that does not. It is kept as
     * an int so it compares against frame[0] & 0xFF, because the byte itself is negative.
     */
    public static final int HEADER = 0xA5;
    public static final int TIME = 0x01;          // year, month, day, hour, minute, second
    public static final int PERSONAL_INFO = 0x02; // sex, age, height, weight
    public static final int STEP_GOAL = 0x03;     // steps
    public static final int LANGUAGE = 0x04;      // language number
    public static final int SLEEP = 0x05;         // start hour, start minute, end hour, end minute, on
    public static final int CALIBRATION = 0x06;   // factor, offset
    /** App: user id, device id, sleep, wake-up, reminder and language values. Band: type, version, OS version, weather. */
    public static final int DEVICE_INFO = 0x07;
    public static final int SWITCH = 0x08;        // uploads on (1)
    /** App: empty request. Band: steps, kcal, metres, sleep minutes, heart, 24 hourly steps, heart readings. */
    public static final int SYNC = 0x09;
    /** App: empty request for off-line data. Band: one record: year, month, day, hour, minute, heart, systolic, diastolic. */
    public static final int OFFLINE = 0x0A;
    /** Band: off-line heart readings. */
    public static final int OFFLINE_HEART = 0x0B;
    /** App: 1 start, 0 stop. Band: heart, systolic, diastolic, HRV index. */
    public static final int ECG = 0x0C;
    public static final int WAKE = 0x0D;
    public static final int WEATHER = 0x0E;      // WeatherBean's bytes
    public static final int CODE = 0x10;
    public static final int FOUR_VALUES = 0x11;
    public static final int INTERVAL = 0x12;
    public static final int LEVEL = 0x13;
    public static final int LIMIT = 0x14;
    public static final int MODE = 0x15;
    public static final int STATUS = 0x16;
    public static final int TARGET = 0x17;
    public static final int VALUE = 0x18;
    public static final int VALUE_PAIR = 0x19;
    public static final int ACTION = 0x1A;        // action number, done now
    public static final int SELECT_ACTION = 0x1B; // action number, kept as the chosen one

    /**
     * The payload must be at most 255 bytes, because the length byte keeps only the low 8 bits and
     * decode would then reject the frame. For example, STEP_GOAL with payload 1F 40 gives A5 03 02
     * 1F 40 09, since A5+03+02+1F+40 = 0x109 and the checksum keeps 09.
     */
    public static byte[] frame(int command, byte[] payload) {
        byte[] frame = new byte[payload.length + 4];
        frame[0] = (byte) HEADER;
        frame[1] = (byte) command;
        frame[2] = (byte) payload.length;
        System.arraycopy(payload, 0, frame, 3, payload.length);
        // checksum runs on the finished array and sums every byte except the last, which is still
        // 0 at this point.
        frame[frame.length - 1] = checksum(frame);
        return frame;
    }

    /**
     * With no values the payload is empty, which gives the 4-byte frame header, command, 00,
     * checksum, as used by requests such as SYNC.
     */
    public static byte[] command(int command, int... values) {
        return frame(command, numbers(values));
    }

    /**
     * Each value becomes its high byte followed by its low byte. Bits above 16 are dropped and
     * negative values wrap, so -1 becomes FF FF and 70000 becomes 11 70.
     */
    private static byte[] numbers(int... values) {
        byte[] bytes = new byte[values.length * 2];
        for (int i = 0; i < values.length; i++) {
            bytes[i * 2] = (byte) (values[i] >> 8);
            bytes[i * 2 + 1] = (byte) values[i];
        }
        return bytes;
    }

    /**
     * The payload of a frame as unsigned 16-bit values; null when it is no whole frame or its
     * checksum is wrong.
     */
    public static int[] decode(byte[] frame) {
        // Rejects a frame that is shorter than header plus command plus length plus checksum, has
        // a wrong header, has a length byte that disagrees with its real size (compared unsigned),
        // or has a bad checksum.
        if (frame == null || frame.length < 4 || (frame[0] & 0xFF) != HEADER
                || (frame[2] & 0xFF) != frame.length - 4 || frame[frame.length - 1] != checksum(frame)) {
            return null;
        }
        // An odd payload length loses its last byte, because only whole 16-bit pairs are read. An
        // empty payload gives an empty array.
        int[] values = new int[(frame.length - 4) / 2];
        for (int i = 0; i < values.length; i++) {
            // For example, payload bytes 1F 40 give 0x1F40 = 8000. The masks keep bytes above 0x7F
            // from turning negative.
            values[i] = (frame[3 + i * 2] & 0xFF) << 8 | (frame[4 + i * 2] & 0xFF);
        }
        return values;
    }

    private static byte checksum(byte[] frame) {
        int sum = 0;
        // Adding signed bytes still gives the right low 8 bits, because the cast drops everything
        // above them.
        for (int i = 0; i < frame.length - 1; i++) sum += frame[i];
        return (byte) sum;
    }

    public static byte[] getSyncCommand() {
        return command(SYNC);
    }

    public static byte[] getOffLineBloodPressureCommand() {
        return command(OFFLINE);
    }

    public static byte[] buildWeatherCommand(byte[] payload) {
        return frame(WEATHER, payload);
    }

    public static byte[] buildLanguageCommand(int language) {
        return command(LANGUAGE, language);
    }

    public static byte[] buildStepGoalCommand(int steps) {
        return command(STEP_GOAL, steps);
    }

    public static byte[] buildPersonalInfoCommand(int sex, int age, int height, int weight) {
        return command(PERSONAL_INFO, sex, age, height, weight);
    }

    public static byte[] buildCalibrationCommand(int factor, int offset) {
        return command(CALIBRATION, factor, offset);
    }

    /**
     * Each text is written as one length byte followed by its UTF-8 bytes, and null counts as
     * empty, so a user id "42" becomes 02 34 32. The ints follow as 16-bit pairs. A text over 255
     * bytes keeps only the low 8 bits of its length in that byte.
     */
    public static byte[] buildDeviceInfoCommand(String userId, String deviceId, int... values) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (String text : new String[]{userId, deviceId}) {
            byte[] bytes = (text == null ? "" : text).getBytes(StandardCharsets.UTF_8);
            out.write(bytes.length);
            out.write(bytes, 0, bytes.length);
        }
        byte[] numbers = numbers(values);
        out.write(numbers, 0, numbers.length);
        return frame(DEVICE_INFO, out.toByteArray());
    }

    public static byte[] codeCommand(int code) {
        return command(CODE, code);
    }

    public static byte[] fourValuesCommand(int value1, int value2, int value3, int value4) {
        return command(FOUR_VALUES, value1, value2, value3, value4);
    }

    public static byte[] intervalCommand(int interval) {
        return command(INTERVAL, interval);
    }

    public static byte[] levelCommand(int level) {
        return command(LEVEL, level);
    }

    public static byte[] limitCommand(int limit) {
        return command(LIMIT, limit);
    }

    public static byte[] modeCommand(int mode) {
        return command(MODE, mode);
    }

    public static byte[] statusCommand() {
        return command(STATUS);
    }

    public static byte[] targetCommand(int target) {
        return command(TARGET, target);
    }

    public static byte[] valueCommand(int value) {
        return command(VALUE, value);
    }

    public static byte[] valuePairCommand(int value1, int value2) {
        return command(VALUE_PAIR, value1, value2);
    }
}
