package parcel;

import android.util.ArrayMap;

// Base of the parcel cursors: shared offset, key and data maps, and the block operations.
public abstract class ParcelCursor {
  public final ArrayMap offsets;
  public final ArrayMap keys;
  public final ArrayMap data;

  public ParcelCursor(ArrayMap offsets, ArrayMap keys, ArrayMap data) {
    this.offsets = offsets;
    this.keys = keys;
    this.data = data;
  }

  public abstract ParcelCursor fork();

  public abstract boolean seekKey(int target);

  public abstract void beginBlock(int target);
}
