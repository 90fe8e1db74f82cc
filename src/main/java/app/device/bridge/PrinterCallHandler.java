package app.device.bridge;

import android.util.LongSparseArray;

import videoplayer.PlayerEntry;

// The video players the player view factory (ViewFactory kind 1) shows, keyed by player id
public final class PrinterCallHandler {
    public final LongSparseArray<PlayerEntry> players = new LongSparseArray<>();
}
