/*
 * Tests HttpUtils.post against an in-process HTTP server that a fresh @Before starts on a free
 * local port. The server records each request's body and Content-Type into shared fields and
 * always answers with a fixed JSON body. The tests then compare the returned text with that answer
 * and the recorded bytes with what was sent.
 */
package com.lordeza.commons.core.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class HttpUtilsTest {

    private HttpServer server;
    private String url;
    /**
     * These are volatile because the server's handler thread writes them and the test thread reads
     * them.
     */
    private volatile byte[] received;
    private volatile String contentType;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, so parallel runs don't clash.
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", exchange -> {
            contentType = exchange.getRequestHeaders().getFirst("Content-Type");
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = exchange.getRequestBody()) {
                byte[] buffer = new byte[1024];
                // Reads until read returns -1 at the end of the body.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    body.write(buffer, 0, n);
                }
            }
            received = body.toByteArray();
            byte[] answer = "{\"ok\":true}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        server.start();
        // The "/" context matches any path, so "/echo" reaches the same handler.
        url = "http://localhost:" + server.getAddress().getPort() + "/echo";
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void postsMapAsJsonObject() {
        Map<String, String> param = new LinkedHashMap<>();
        param.put("name", "Zoë");
        param.put("city", "Oslo");

        assertEquals("{\"ok\":true}", HttpUtils.post(param, url));
        // LinkedHashMap keeps insertion order, so the expected key order is fixed and "ë" must
        // arrive as UTF-8.
        assertEquals("{\"name\":\"Zoë\",\"city\":\"Oslo\"}", new String(received, StandardCharsets.UTF_8));
        assertEquals("application/json", contentType);
    }

    @Test
    public void postsJsonStringAsItIs() {
        String json = "{\"id\":7,\"tag\":\"Zoë\"}";

        assertEquals("{\"ok\":true}", HttpUtils.post(json, url));
        assertArrayEquals(json.getBytes(StandardCharsets.UTF_8), received);
    }

    @Test
    public void failuresReturnNull() throws Exception {
        int freePort;
        // Closing the socket frees the port, so nothing listens there and the connection fails.
        try (ServerSocket socket = new ServerSocket(0)) {
            freePort = socket.getLocalPort();
        }
        assertNull(HttpUtils.post("{}", "http://localhost:" + freePort + "/"));
        // The cast selects the String overload of post.
        assertNull(HttpUtils.post((String) null, url));
    }

}
