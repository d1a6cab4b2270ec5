/*
 * Declares an empty package-private class with no members at all.
 */
package com.melrenia.agptek.service;

class EmptyPlaceholder {
    // 空实现
}
