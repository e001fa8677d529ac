/*
 * Receives every stream found for the film; size() is 0 when none.
 */
package com.priterix.tiar.priterix.utils;

import com.priterix.tiar.priterix.items.ItemVideo;

public interface OnTaskVideoCallback {
    void OnCompleted(ItemVideo items);
}
