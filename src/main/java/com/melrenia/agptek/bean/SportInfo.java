package com.melrenia.agptek.bean;

/**
 * A sport list entry; only the type is used.
 */
public class SportInfo {
}
