/*
 * Runs NetworkClient's server probe against real loopback sockets: a JDK HttpServer that speaks no
 * TLS, and a port with no listener. The result comes back through a callback into an
 * AtomicInteger, 0 meaning no answer yet, and the looper runs until one arrives.
 */
package app.chat.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.garmefen.garmefen.AppDriver;
import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The server probe: https first, then http, reported on the main thread. */
@RunWith(RobolectricTestRunner.class)
public class NetworkClientTest {

    private static int probe(int port) throws InterruptedException {
        AtomicInteger result = new AtomicInteger();
        // The probe reports through result::set; 2 means SSL off and 3 unreachable, as
        // ColorModeUtils.ordinal maps the codes.
        NetworkClient.getInstance().connect("127.0.0.1", port, result::set);
        assertTrue(AppDriver.idleUntil(() -> result.get() != 0, 15000));
        return result.get();
    }

    @Test
    public void plainHttpServerGivesTwoAndClosedPortThree() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.start();
        try {
            assertEquals(2, probe(server.getAddress().getPort()));
        } finally {
            server.stop(0);
        }
        int closedPort;
        // Binding port 0 picks a free port; closing the socket at the end of the try leaves
        // nothing listening there, so the probe cannot connect.
        try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            closedPort = s.getLocalPort();
        }
        assertEquals(3, probe(closedPort));
    }
}
