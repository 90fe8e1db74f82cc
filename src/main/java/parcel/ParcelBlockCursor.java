/*
 * Reads and writes a parcel as a run of blocks. Each block starts with an int size and an int key,
 * and the size is counted from the size field to the end of the block. beginBlock writes a zero
 * size as a placeholder and patches it when the next block starts. seekKey walks forward one
 * header at a time by adding each block's size. fork opens a nested cursor over the current
 * block's contents, and that cursor shares the same three CacheMaps.
 */
package parcel;

import android.os.Parcel;
import android.util.SparseIntArray;

import android.util.ArrayMap;

public final class ParcelBlockCursor extends ParcelCursor {

  public final Parcel parcel;
  public final int start;
  public final int end;
  /**
   * Maps each written block's key to the parcel offset of its size field, so the size can be
   * patched later.
   */
  public final SparseIntArray blockOffsets = new SparseIntArray();
  public final String indent;

  /**
   * Offset of the next block header that seekKey will read.
   */
  public int position;
  /**
   * A value of -1 means no block has been started yet.
   */
  public int blockId = -1;
  /**
   * Key of the last header that seekKey read; it stays -1 until a header is read.
   */
  public int readKey = -1;

  public ParcelBlockCursor(
      Parcel parcel,
      int start,
      int end,
      String indent,
      ArrayMap offsets,
      ArrayMap keys,
      ArrayMap data
  ) {
    super(offsets, keys, data);

    this.parcel = parcel;
    this.start = start;
    this.end = end;
    this.position = start;
    this.indent = indent;
  }

  public ParcelBlockCursor(Parcel parcel) {
    this(
      parcel,
      parcel.dataPosition(),
      parcel.dataSize(),
      "",
      new ArrayMap(0),
      new ArrayMap(0),
      new ArrayMap(0)
    );
  }

  @Override
  public final ParcelBlockCursor fork() {
    int dataPosition = parcel.dataPosition();
    // If seekKey has moved past a header, the child ends where the next block begins: for example,
    // start 0 and position 60 give a child bounded by 60. A cursor that has read nothing passes
    // its own end on.
    int limit = position == start ? end : position;
    String indent = this.indent + "  ";
    ArrayMap offsets = this.offsets;
    ArrayMap keys = this.keys;
    ArrayMap data = this.data;

    return new ParcelBlockCursor(parcel, dataPosition, limit, indent, offsets, keys, data);
  }

  // Skips blocks until the target key is reached; keys are ordered by their string form.
  @Override
  public final boolean seekKey(int target) {
    while (position < end) {
      int key = readKey;

      if (key == target) {
        return true;
      }

      // Keys are compared as strings, so 10 sorts before 2. With readKey 3 and target 20, "3" is
      // greater than "20", and the search stops with false.
      if (String.valueOf(key).compareTo(String.valueOf(target)) > 0) {
        return false;
      }

      parcel.setDataPosition(position);
      int blockSize = parcel.readInt();
      readKey = parcel.readInt();
      // The size includes the two header ints, so position lands on the next block's size field.
      position += blockSize;
    }

    // After the loop ends, the last header read may still hold the target key.
    return readKey == target;
  }

  // Writes the size of the open block, then starts a new block with a size placeholder and its key.
  @Override
  public final void beginBlock(int target) {
    if (blockId >= 0) {
      int start = blockOffsets.get(blockId);
      int pos = parcel.dataPosition();
      parcel.setDataPosition(start);
      // For example, a block started at offset 100 with the parcel now at 140 gets size 40.
      parcel.writeInt(pos - start);
      parcel.setDataPosition(pos);
    }

    blockId = target;
    blockOffsets.put(target, parcel.dataPosition());
    parcel.writeInt(0);
    parcel.writeInt(target);
  }
}
