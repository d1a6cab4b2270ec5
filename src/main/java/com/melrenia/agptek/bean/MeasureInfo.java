package com.melrenia.agptek.bean;

/**
 * A measurement list entry; only the type is used.
 */
public class MeasureInfo {
}
