package net.valroza;

/**
 * Listener of a TcpSocketThread: onError gets the link status (1000 connected, 1001 I/O error or
 * timeout, 1002 closed, 1010 DNS failure), onPacket each whole frame received.
 */
public interface PacketListener {
    void onError(int status);

    void onPacket(byte[] packet, int length);
}
