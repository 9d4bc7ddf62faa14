/*
 * Checks the link's frame parser on byte arrays, then its receive loop over a real loopback
 * socket. Frames are built with ByteStream: a string field, the magic trailer, then the size
 * written into the header. The socket test writes three chunks with pauses between them, so the
 * loop meets garbage, a frame with a damaged trailer and frames cut across reads. It collects
 * whatever the PacketListener reports.
 */
package net.valroza;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.packet.ByteStream;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The kernel link's framing: which byte runs are frames, and how the receive path splits a stream. */
@RunWith(RobolectricTestRunner.class)
public class TcpSocketThreadTest {

    /**
     * Copies only the part of the buffer up to position, so the array holds exactly one frame.
     */
    private static byte[] frame(int id, String text) {
        ByteStream out = new ByteStream(id, 64);
        out.writeString((short) 1, text);
        out.writeMagic();
        return Arrays.copyOf(out.writeSize(), out.position);
    }

    private static byte[] join(byte[]... parts) {
        byte[] all = new byte[0];
        for (byte[] p : parts) {
            int at = all.length;
            all = Arrays.copyOf(all, at + p.length);
            System.arraycopy(p, 0, all, at, p.length);
        }
        return all;
    }

    @Test
    public void parseFrameLengthTakesOnlyWholeFramesWithTrailer() {
        byte[] f = frame(7, "hello");
        assertTrue(TcpSocketThread.isFrameStart(f, 0));
        assertEquals(f.length, TcpSocketThread.parseFrameLength(f, 0, f.length));
        byte[] atOffset = join(new byte[] {9, 9, 9}, f);
        // With 3 bytes of noise in front, the frame is still found at offset 3 and its full length
        // is reported.
        assertEquals(f.length, TcpSocketThread.parseFrameLength(atOffset, 3, f.length));

        // More declared than available, a declared length under 14, a broken trailer: no frame.
        assertEquals(0, TcpSocketThread.parseFrameLength(f, 0, f.length - 1));
        // Setting bytes 0 and 1 to 13 and 0 declares a length of 13, one under the 14 minimum.
        byte[] tooShort = f.clone();
        tooShort[0] = 13;
        tooShort[1] = 0;
        assertEquals(0, TcpSocketThread.parseFrameLength(tooShort, 0, f.length));
        byte[] badTrailer = f.clone();
        badTrailer[f.length - 1] = 0x1F;
        assertEquals(0, TcpSocketThread.parseFrameLength(badTrailer, 0, f.length));
    }

    @Test
    public void receivePathSkipsGarbageAndJoinsSplitFrames() throws Exception {
        List<byte[]> packets = new CopyOnWriteArrayList<>();
        List<Integer> status = new CopyOnWriteArrayList<>();
        PacketListener listener = new PacketListener() {
            @Override
            public void onError(int code) {
                status.add(code);
            }

            @Override
            public void onPacket(byte[] packet, int length) {
                packets.add(Arrays.copyOf(packet, length));
            }
        };
        byte[] a = frame(1, "first");
        byte[] b = frame(2, "second");
        byte[] c = frame(4, "third");
        byte[] broken = frame(3, "broken trailer");
        // Zeroing the byte before the last breaks this frame's trailer; the loop must drop it and
        // still find a right after it.
        broken[broken.length - 2] = 0;
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            TcpSocketThread link = new TcpSocketThread("127.0.0.1", server.getLocalPort(), listener);
            assertTrue(link.connect());
            link.start();
            try (Socket peer = server.accept()) {
                OutputStream out = peer.getOutputStream();
                // b is cut after its header, c inside its header (after noise with no header in it).
                byte[][] reads = {join("garbage".getBytes(), broken, a, Arrays.copyOf(b, 10)),
                        join(Arrays.copyOfRange(b, 10, b.length), "noise, no header".getBytes(), Arrays.copyOf(c, 4)),
                        Arrays.copyOfRange(c, 4, c.length)};
                for (byte[] r : reads) {
                    out.write(r);
                    out.flush();
                    // The pause lets each chunk reach the link as its own read, so the frames
                    // really arrive split.
                    Thread.sleep(200);
                }
                waitFor(() -> packets.size() == 3);
                assertArrayEquals(new byte[][] {a, b, c}, packets.toArray(new byte[0][]));
            }
            // Closing the peer socket at the end of the try block ends the receive loop, and join
            // waits up to 5 s for that.
            link.join(5000);
        }
        // Over the whole run the listener must have reported exactly these two codes, in this
        // order.
        assertEquals(Arrays.asList(1000, 1002), status);
    }

    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        // Polls every 50 ms for at most 100 rounds, about 5 s, and returns quietly on timeout,
        // leaving the failure to the assertion that follows.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
        }
    }
}
