/*
 * Exercises HttpClientExecutor against a local HttpServer that is started before and stopped after
 * each test. The server offers an echo endpoint, a 20000-byte file, a response cut short, and a
 * 404. request() builds a RequestPackage for any of them, and Listener records what a download
 * reports.
 */
package com.brivivia.framework.http;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.RequestBody;

public class HttpClientExecutorTest {
    private HttpServer server;
    private final byte[] file = new byte[20000];
    /**
     * Volatile because the server handler writes it on its own thread while the test thread reads
     * it.
     */
    private volatile String seenTimeout;

    @Before
    public void start() throws Exception {
        // (byte) i wraps every 256, so bytes delivered out of place or twice would break the array
        // comparison.
        for (int i = 0; i < file.length; i++) file[i] = (byte) i;
        // Port 0 lets the system pick a free port, which request() reads back from getAddress.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/api", exchange -> {
            seenTimeout = exchange.getRequestHeaders().getFirst("READ_TIMEOUT");
            // Echoes method and body, so a form POST of a=1 comes back as POST a=1.
            byte[] body = (exchange.getRequestMethod() + " " + new String(exchange.getRequestBody().readAllBytes())).getBytes();
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.createContext("/file", exchange -> {
            exchange.sendResponseHeaders(200, file.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(file);
            }
        });
        // Announces 20000 bytes but sends 1000 and closes, so the download has to end with an
        // error rather than finishing quietly.
        server.createContext("/cut", exchange -> {
            exchange.sendResponseHeaders(200, file.length);
            exchange.getResponseBody().write(file, 0, 1000);
            exchange.close();
        });
        server.createContext("/missing", exchange -> {
            // A length of -1 sends the headers with no body.
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        });
        server.start();
    }

    @After
    public void stop() {
        server.stop(0);
    }

    /**
     * Five-unit timeouts, no retries, no extra headers or settings, and always a form body a=1;
     * only the path and request type vary.
     */
    private RequestPackage request(final String path, final int type) {
        final String url = "http://127.0.0.1:" + server.getAddress().getPort() + path;
        return new RequestPackage() {
            public int getRequestType() { return type; }
            public String getRequestUrl() { return url; }
            public String getBaseUrl() { return url; }
            public int getConnTimeOut() { return 5; }
            public int getDataTimeOut() { return 5; }
            public HashMap<String, String> getRequestHeaders() { return null; }
            public int getRetryTimes() { return 0; }
            public HashMap<String, String> getSettings() { return null; }
            public String getGetRequestParams() { return null; }
            public RequestBody getPostRequestBody() { return new FormBody.Builder().add("a", "1").build(); }
        };
    }

    /**
     * Appends each chunk in delivery order and keeps the last progress; the latch opens on
     * onFinished so async tests can wait for it.
     */
    static class Listener implements HttpClientExecutor.IDownloadListener {
        final ByteArrayOutputStream data = new ByteArrayOutputStream();
        final CountDownLatch finished = new CountDownLatch(1);
        int lastProgress = -1;
        Exception error;

        public void onProgressChanged(byte[] bytes, int start, int len, int progress) {
            data.write(bytes, start, len);
            lastProgress = progress;
        }

        public void onError(Exception e) { error = e; }

        public void onFinished() { finished.countDown(); }
    }

    /**
     * got[0] is checked right after the call, so the callback is expected to have run before
     * request returns. The 404 call must leave got[0] unchanged, showing that a failed response
     * skips the callback.
     */
    @Test
    public void requestPostsAndHandsBackTheBody() {
        final String[] got = new String[1];
        HttpClientExecutor.request(request("/api", 2), data -> got[0] = new String(data));
        assertEquals("POST a=1", got[0]);
        assertNull("timeout headers are applied, not sent", seenTimeout);

        HttpClientExecutor.request(request("/missing", 1), data -> got[0] = "called");
        assertEquals("POST a=1", got[0]);
    }

    /**
     * The synchronous download must deliver all 20000 bytes with a final progress of 100.
     * Failures, sync or async, must still call onFinished and report an error; the async cases
     * wait at most 10 seconds on the latch.
     */
    @Test
    public void downloadsReportProgressAndErrors() throws Exception {
        Listener sync = new Listener();
        HttpClientExecutor.downloadInCurrThread(request("/file", 1), sync);
        assertArrayEquals(file, sync.data.toByteArray());
        assertEquals(100, sync.lastProgress);
        assertNull(sync.error);

        Listener async = new Listener();
        HttpClientExecutor.download(request("/file", 1), async);
        // The latch result is not asserted here; the byte comparison below catches a download that
        // did not finish.
        async.finished.await(10, TimeUnit.SECONDS);
        assertArrayEquals(file, async.data.toByteArray());

        Listener failed = new Listener();
        HttpClientExecutor.downloadInCurrThread(request("/missing", 1), failed);
        assertNotNull(failed.error);
        assertEquals(0, failed.finished.getCount());

        for (String broken : new String[]{"/missing", "/cut"}) {
            Listener asyncFailed = new Listener();
            HttpClientExecutor.download(request(broken, 1), asyncFailed);
            assertTrue(asyncFailed.finished.await(10, TimeUnit.SECONDS));
            assertNotNull(broken, asyncFailed.error);
        }
    }
}
