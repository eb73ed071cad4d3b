/*
 * Checks Blob ordering, equality, hashing and hex formatting, building blobs from ints that are
 * narrowed to bytes so values up to 0xff can be written directly.
 */
package firestore.api;

import static org.junit.Assert.*;

import com.google.protobuf.ByteString;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BlobTest {
    static Blob blob(int... bytes) {
        byte[] b = new byte[bytes.length];
        for (int i = 0; i < b.length; i++) b[i] = (byte) bytes[i];
        return new Blob(ByteString.copyFrom(b));
    }

    @Test
    public void ordersUnsignedThenByLengthAndComparesByBytes() {
        // 0xff narrows to byte -1, so this holds only if bytes compare as unsigned values.
        assertTrue(blob(0x01).compareTo(blob(0xff)) < 0);
        // Equal leading bytes leave length to decide, so the longer blob sorts after.
        assertTrue(blob(1, 2).compareTo(blob(1)) > 0);
        assertEquals(blob(1, 2), blob(1, 2));
        assertNotEquals(blob(1, 2), blob(2, 1));
        assertEquals(blob(1, 2).hashCode(), blob(1, 2).hashCode());
        assertEquals("Blob { bytes=01ff }", blob(1, 0xff).toString());
    }
}
