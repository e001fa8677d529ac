package com.priterix.tiar.priterix.utils;

/**
 * When a lookup fails, both arrays hold one entry: the fallback label and the page's own URL.
 */
public interface OnTaskUrlCallback {
    /** The quality labels and their stream URLs, index for index. */
    void OnCompleted(String[] qualities, String[] urls);
}
