/*
 * Bounds 1000 to 30000 for the daily step target, with 8000 as the default.
 */
package com.melrenia.agptek.table;

/**
 * Range of the daily step target.
 */
public class StepLimits {
    public static int minValue = 1000;
    public static int maxValue = 30000;
    public static int defaultValue = 8000;
}
