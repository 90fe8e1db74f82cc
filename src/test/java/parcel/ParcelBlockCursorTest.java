/*
 * Writes three keyed blocks into one Parcel with beginBlock, then reads them back with a second
 * cursor. The test checks seekKey, the position seekKey reaches, and what a forked child cursor
 * shares with its parent.
 */
package parcel;

import static org.junit.Assert.*;

import android.os.Parcel;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ParcelBlockCursorTest {
    @Test
    public void readsBackBlocksWritten() {
        Parcel parcel = Parcel.obtain();
        ParcelBlockCursor out = new ParcelBlockCursor(parcel);
        out.beginBlock(1);
        parcel.writeInt(11);
        out.beginBlock(2);
        parcel.writeInt(22);
        parcel.writeInt(23);
        out.beginBlock(3);
        parcel.writeInt(33);
        parcel.setDataPosition(0);
        ParcelBlockCursor in = new ParcelBlockCursor(parcel);
        assertTrue(in.seekKey(2));
        assertEquals(28, in.position);
        ParcelBlockCursor child = in.fork();
        assertEquals(28, child.end);
        // The child shares the parent's keys object rather than a copy.
        assertSame(in.keys, child.keys);
        // After the seek, the Parcel reads the first int written in block 2.
        assertEquals(22, parcel.readInt());
        // Key 1 was written before key 2, and the test expects a seek for it to fail once the
        // cursor is past it.
        assertFalse(in.seekKey(1));
    }
}
