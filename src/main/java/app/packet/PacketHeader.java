package app.packet;

/**
 * Reader over a whole received frame: reading starts after the 10-byte head (length, separator,
 * message id), and limit is the frame length, trailer included.
 */
public class PacketHeader extends ByteStream {
    public PacketHeader(byte[] packet, int len) {
        super(packet, len);
        this.position = 10;
    }
}
