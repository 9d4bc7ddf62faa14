/*
 * Writes a frame with ByteStream and checks its length, separators and trailer byte by byte. It
 * then reads the body fields back in write order through PacketHeader. A second test checks that a
 * reader given a limit smaller than its array stops at that limit.
 */
package app.packet;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;

import java.util.Arrays;

import org.junit.Test;

/**
 * The kernel packet codec against the frame rules of net.valroza.TcpSocketThread:
 * [u16 LE total length][1C 1D 1E 1F][i32 LE id][body][1F 1E 1D 1C].
 */
public class ByteStreamTest {

    @Test
    public void frameCarriesLengthSeparatorsIdAndTrailer() {
        ByteStream out = new ByteStream(20230613, 128);
        out.writeUnsignedShort(200);
        out.writeInt(10001);
        out.writeString((short) 1, "你好 bob");
        out.writeLong(-2L);
        out.writeMagic();
        // After writeSize, position equals the total length stored in the frame's first two bytes,
        // and the checks below rely on that.
        byte[] frame = out.writeSize();
        int length = out.position;

        // The length is little-endian, low byte first, so a length of 300 would be stored as 0x2C
        // then 0x01.
        assertEquals(length, (frame[0] & 0xff) | (frame[1] & 0xff) << 8);
        assertArrayEquals(new byte[] {0x1C, 0x1D, 0x1E, 0x1F}, Arrays.copyOfRange(frame, 2, 6));
        assertArrayEquals(new byte[] {0x1F, 0x1E, 0x1D, 0x1C}, Arrays.copyOfRange(frame, length - 4, length));

        PacketHeader in = new PacketHeader(frame, length);
        // The id at bytes 6 to 9 is read through a separate four-byte stream, because
        // PacketHeader's reads start at the body, whose first field is the 200 written first.
        assertEquals(20230613, new ByteStream(Arrays.copyOfRange(frame, 6, 10), 4).readInt());
        assertEquals(200, in.readShort());
        assertEquals(10001, in.readInt());
        assertEquals("你好 bob", in.readString((short) 1));
        assertEquals(-2L, in.readLong());
    }

    @Test
    public void readerStopsAtItsLimit() {
        // The limit of 4 over five bytes lets readInt read 1,0,0,0 as 1, little-endian, and leaves
        // the fifth byte 9 out of reach: tryReadBoolean reports false and readSignedByte throws.
        ByteStream in = new ByteStream(new byte[] {1, 0, 0, 0, 9}, 4);
        assertEquals(1, in.readInt());
        assertFalse(in.tryReadBoolean());
        assertThrows(IndexOutOfBoundsException.class, in::readSignedByte);
    }
}
