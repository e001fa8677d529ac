/*
 * Receives a search's torrent; its fields stay null when nothing matched.
 */
package com.priterix.tiar.priterix.utils;

import com.priterix.tiar.priterix.items.ItemTorrent;

public interface OnTaskTorrentCallback {
    void OnCompleted(ItemTorrent torrent);
}
