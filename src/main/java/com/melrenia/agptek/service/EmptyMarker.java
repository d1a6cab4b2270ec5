/*
 * Declares a package-private class with no fields or methods.
 */
package com.melrenia.agptek.service;

class EmptyMarker {
    // 空实现
}
