package app.packet;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * Body codec of the kernel TCP packets. Numbers are little-endian. A writer made with
 * {@link #ByteStream(int, int)} starts with the 10-byte head [u16 total length][1C 1D 1E 1F]
 * [i32 message id]; {@link #writeMagic()} appends the trailer 1F 1E 1D 1C and {@link #writeSize()}
 * patches the length. A reader made with {@link #ByteStream(byte[], int)} reads from offset 0 up
 * to limit. Strings are a u16 byte count followed by UTF-8 bytes, whatever the flag.
 */
public class ByteStream {
    public byte[] data;
    public int position;
    public int limit;

    /** Writer for message id, with room for capacity bytes (grown when needed). */
    public ByteStream(int id, int capacity) {
        this.data = new byte[Math.max(capacity, 14)];
        this.position = 0;
        writeUnsignedShort(0);
        writeUnsignedByte(0x1C);
        writeUnsignedByte(0x1D);
        writeUnsignedByte(0x1E);
        writeUnsignedByte(0x1F);
        writeInt(id);
        this.limit = this.data.length;
    }

    /** Reader over the first len bytes of bytes. */
    public ByteStream(byte[] bytes, int len) {
        this.data = bytes;
        this.position = 0;
        this.limit = Math.min(len, bytes.length);
    }

    private void need(int count) {
        if (position + count > limit) {
            throw new IndexOutOfBoundsException("read past end: " + position + "+" + count + ">" + limit);
        }
    }

    private void room(int count) {
        if (position + count > data.length) {
            data = Arrays.copyOf(data, Math.max(data.length * 2, position + count));
            limit = data.length;
        }
    }

    public short readSignedByte() {
        need(1);
        return data[position++];
    }

    public boolean readBoolean() {
        return readSignedByte() != 0;
    }

    /** Reads a bool when a byte remains, else false. */
    public boolean tryReadBoolean() {
        return position < limit && readBoolean();
    }

    public short readShort() {
        need(2);
        int value = (data[position] & 0xff) | (data[position + 1] & 0xff) << 8;
        position += 2;
        return (short) value;
    }

    public int readInt() {
        need(4);
        int value = 0;
        for (int i = 3; i >= 0; i--) {
            value = value << 8 | data[position + i] & 0xff;
        }
        position += 4;
        return value;
    }

    public long readLong() {
        need(8);
        long value = 0;
        for (int i = 7; i >= 0; i--) {
            value = value << 8 | data[position + i] & 0xffL;
        }
        position += 8;
        return value;
    }

    /** Reads a u16 byte count and that many UTF-8 bytes. */
    public String readString(short flag) {
        int count = readShort() & 0xffff;
        need(count);
        String value = new String(data, position, count, StandardCharsets.UTF_8);
        position += count;
        return value;
    }

    public void writeUnsignedByte(int value) {
        room(1);
        data[position++] = (byte) value;
    }

    public void writeUnsignedShort(int value) {
        room(2);
        data[position++] = (byte) value;
        data[position++] = (byte) (value >> 8);
    }

    public void writeInt(int value) {
        room(4);
        for (int i = 0; i < 4; i++) {
            data[position++] = (byte) (value >> 8 * i);
        }
    }

    public void writeLong(long value) {
        room(8);
        for (int i = 0; i < 8; i++) {
            data[position++] = (byte) (value >> 8 * i);
        }
    }

    /** Writes a u16 byte count and the UTF-8 bytes of value (null as empty). */
    public void writeString(short flag, String value) {
        byte[] bytes = value == null ? new byte[0] : value.getBytes(StandardCharsets.UTF_8);
        writeUnsignedShort(bytes.length);
        room(bytes.length);
        System.arraycopy(bytes, 0, data, position, bytes.length);
        position += bytes.length;
    }

    /** Appends the trailer 1F 1E 1D 1C. */
    public void writeMagic() {
        writeUnsignedByte(0x1F);
        writeUnsignedByte(0x1E);
        writeUnsignedByte(0x1D);
        writeUnsignedByte(0x1C);
    }

    /** Patches the total length (position) into the first two bytes and returns the buffer. */
    public byte[] writeSize() {
        data[0] = (byte) position;
        data[1] = (byte) (position >> 8);
        return data;
    }
}
