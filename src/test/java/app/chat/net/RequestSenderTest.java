/*
 * Runs RequestSender against a JDK HttpServer on a free loopback port. The callback fails the test
 * unless it runs on the main looper, and it records either the reply object or the error text.
 * Each test posts {"action":"login"} through post(), which clears both results and idles the main
 * looper until one of them is set. The test then reads whichever field the path produced. setUp
 * builds the server and callback again for each test, and tearDown stops the server.
 */
package app.chat.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.garmefen.garmefen.AppDriver;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The HTTP client against a loopback server: replies and failures reach the callback on the main
 * thread, by the call's own thread (ownThread) and by OkHttp's queue.
 */
@RunWith(RobolectricTestRunner.class)
public class RequestSenderTest {
    private HttpServer server;
    private String base;
    private final RequestSender sender = new RequestSender();
    private JSONObject success;
    private String error;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system choose a free port, so base is built afterwards from the port the
        // server actually got.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // /api/echo answers the posted object with code 0 added; /api/fail answers 500; /api/text plain text.
        server.createContext("/api/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            String posted = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            // Echo drops the posted body's opening brace and puts a code field in front of the
            // rest, so {"action":"login"} comes back as {"code":0,"action":"login"}; every other
            // path answers with the text not json.
            String reply = path.endsWith("echo")
                    ? "{\"code\":0," + posted.substring(1)
                    : "not json";
            byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
            // Only a path ending in fail gets 500, while text gets 200 with a body that is not
            // JSON, so the two error cases reach onError in different ways.
            exchange.sendResponseHeaders(path.endsWith("fail") ? 500 : 200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/api/";
        sender.callback = new ResponseCallback() {
            @Override
            public void onSuccess(JSONObject data) {
                assertEquals(Looper.getMainLooper(), Looper.myLooper());
                success = data;
            }

            @Override
            public void onError(String errorMsg) {
                assertEquals(Looper.getMainLooper(), Looper.myLooper());
                // String.valueOf turns a null message into "null", so error is never left null
                // after onError and the wait in post still ends.
                error = String.valueOf(errorMsg);
            }
        };
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private void post(String url, boolean ownThread) throws Exception {
        success = null;
        error = null;
        sender.send(1, url, new JSONObject().put("action", "login"), ownThread);
        // The assertion fails the test if neither callback fired within ten seconds of idling the
        // main looper.
        assertTrue(AppDriver.idleUntil(() -> success != null || error != null, 10000));
    }

    @Test
    public void jsonReplyReachesOnSuccessWithActionAndCode() throws Exception {
        for (boolean ownThread : new boolean[] {true, false}) {
            post(base + "echo", ownThread);
            assertNotNull(success);
            assertEquals("login", success.getString("action"));
            assertEquals(0, success.getInt("code"));
        }
    }

    @Test
    public void httpErrorAndNonJsonBodyReachOnError() throws Exception {
        post(base + "fail", true);
        assertEquals("HTTP error: 500", error);
        post(base + "text", false);
        assertTrue(error, error.startsWith("数据处理失败"));
    }

    @Test
    public void refusedConnectionReachesOnErrorOnBothPaths() throws Exception {
        int closedPort;
        // Binding a ServerSocket and closing it gives a loopback port that was free a moment ago
        // and now has no listener, so the connection is refused.
        try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            closedPort = s.getLocalPort();
        }
        for (boolean ownThread : new boolean[] {true, false}) {
            post("http://127.0.0.1:" + closedPort + "/api/echo", ownThread);
            // The refusal wording differs between the two paths, so either text is accepted.
            assertTrue(error, error.contains("refused") || error.contains("Failed to connect"));
        }
    }
}
