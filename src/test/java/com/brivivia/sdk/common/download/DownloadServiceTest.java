/*
 * Runs the download service, bound in-process through Robolectric, against a local JDK HttpServer
 * that serves a 20000-byte pattern file. Three cases are checked: a full download with progress, a
 * 404 that ends in error, and stop, queue and cancel on a slow endpoint that stalls after 8 KB
 * until a semaphore permit arrives. Server handlers run on a cached pool, so a stalled /slow
 * response never blocks /file.
 */
package com.brivivia.sdk.common.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;

import com.brivivia.framework.download.IDownloadService;
import com.brivivia.framework.download.core.DownloadFile;
import com.brivivia.framework.download.core.IProgressListener;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class DownloadServiceTest {
    /**
     * Filled in bind with a repeating byte pattern, so a chunk written at the wrong offset changes
     * the content.
     */
    private final byte[] file = new byte[20000];
    /**
     * Starts with no permits; each release lets one stalled /slow response send the rest of its
     * body.
     */
    private final Semaphore gate = new Semaphore(0);
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private HttpServer server;
    private Application app;
    private IDownloadService service;
    private File dir;

    @Before
    public void bind() throws Exception {
        // The cast wraps the index, e.g. i = 300 gives byte 44, so the pattern repeats every 256
        // bytes.
        for (int i = 0; i < file.length; i++) file[i] = (byte) i;
        // Port 0 lets the system pick a free port; url reads the actual port back.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/file", exchange -> {
            // A known Content-Length lets the client turn bytes received into a percentage.
            exchange.sendResponseHeaders(200, file.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(file);
            }
        });
        // the first 8 KB, then the rest only once the test opens the gate for it
        server.createContext("/slow", exchange -> {
            exchange.sendResponseHeaders(200, file.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(file, 0, 8192);
                // The flush pushes the first 8192 bytes to the client before the handler blocks on
                // the gate.
                out.flush();
                // If no permit arrives within 10 s, the rest of the body is sent anyway; the
                // return value is not checked.
                gate.tryAcquire(10, TimeUnit.SECONDS);
                out.write(file, 8192, file.length - 8192);
            } catch (InterruptedException ignored) {
            }
        });
        server.createContext("/missing", exchange -> {
            // A length of -1 sends the 404 with no body.
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        });
        server.setExecutor(executor);
        server.start();

        app = RuntimeEnvironment.getApplication();
        dir = new File(app.getFilesDir(), "dl");
        // Robolectric does not really bind services, so a created service's binder is registered;
        // bindService in DownloadHelper then connects to it.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DownloadService.class),
                Robolectric.buildService(DownloadService.class).create().get().onBind(null));
        DownloadHelper.init(app, null);
        // Delivers the posted service connection, so getService returns the bound service.
        shadowOf(Looper.getMainLooper()).idle();
        service = DownloadHelper.getService();
    }

    @After
    public void stop() {
        // Spare permits let any /slow handler still waiting finish, so stopping the server and
        // pool does not leave it blocked for 10 s.
        gate.release(10);
        service.stopAll();
        server.stop(0);
        executor.shutdownNow();
    }

    private String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    /**
     * Collects progress values, and counts down once on finish or on error, whichever comes first.
     */
    static class Listener implements IProgressListener {
        final List<Integer> progress = new CopyOnWriteArrayList<>();
        final CountDownLatch ended = new CountDownLatch(1);
        /**
         * Written on the download thread and read on the test thread, hence volatile.
         */
        volatile Exception error;

        public void onProgress(DownloadFile downloadFile) { progress.add(downloadFile.progress); }

        public void onFinish(DownloadFile downloadFile) { ended.countDown(); }

        public void onError(DownloadFile downloadFile, Exception e) {
            error = e;
            ended.countDown();
        }
    }

    @Test
    public void fileLandsAtItsPathWithProgress() throws Exception {
        // DownloadHelper.init also started the service, and that start is the first one queued.
        assertEquals(DownloadService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        // getServiceInfo throws NameNotFoundException if the service is not declared in the
        // manifest.
        app.getPackageManager().getServiceInfo(new ComponentName(app, DownloadService.class), 0);

        Listener listener = new Listener();
        File target = new File(dir, "a.bin");
        // In this form the URL acts as the key, as the cache lookup below shows.
        assertTrue(service.download(url("/file"), target.getPath(), listener));
        assertTrue(listener.ended.await(10, TimeUnit.SECONDS));
        assertNull(listener.error);
        assertArrayEquals(file, Files.readAllBytes(target.toPath()));
        assertTrue(listener.progress.size() > 1);
        assertEquals(100, (int) listener.progress.get(listener.progress.size() - 1));
        assertEquals(DownloadFile.STATE_FINISHED, service.getDownloadFileFromCache(url("/file")).state);
        // A finished download no longer counts as running.
        assertEquals(0, service.getDownloadingSize());
    }

    @Test
    public void failingUrlEndsInError() throws Exception {
        Listener listener = new Listener();
        File target = new File(dir, "b.bin");
        // Here the key "missing" is separate from the URL and is used for the cache lookup.
        assertTrue(service.download("missing", url("/missing"), target.getPath(), 0, listener));
        assertTrue(listener.ended.await(10, TimeUnit.SECONDS));
        assertNotNull(listener.error);
        assertEquals(DownloadFile.STATE_ERROR, service.getDownloadFileFromCache("missing").state);
        // A failed download leaves no file at its target path.
        assertFalse(target.exists());
    }

    @Test
    public void pauseAndRemoveActOnARunningDownload() throws Exception {
        Listener slow = new Listener();
        Listener queued = new Listener();
        File target = new File(dir, "c.bin");
        // A single slot, so the second download waits in the queue.
        service.setMaxDownloadingNum(1);
        service.download("slow", url("/slow"), target.getPath(), 0, slow);
        service.download("queued", url("/file"), new File(dir, "d.bin").getPath(), 0, queued);
        assertTrue(service.isInWaittingQueue("queued"));
        // the whole first part is written, so stopping now leaves exactly that part
        for (int i = 0; i < 100 && target.length() < 8192; i++) Thread.sleep(100);
        assertTrue(service.isDownloading("slow"));

        service.stopDownload("slow");
        assertFalse(service.isDownloading("slow"));
        assertEquals(DownloadFile.STATE_STOPPED, service.getDownloadFileFromCache("slow").state);
        // the freed place goes to the queued download
        assertTrue(queued.ended.await(10, TimeUnit.SECONDS));
        assertNull(queued.error);
        // The server now sends the rest, but the stopped download writes none of it: the file is
        // still 8192 bytes after 500 ms.
        gate.release();
        Thread.sleep(500);
        assertEquals(8192, target.length());

        int seen = slow.progress.size();
        // A restart under the same key; a new progress callback proves it is running again.
        assertTrue(service.download("slow", url("/slow"), target.getPath(), 0, slow));
        for (int i = 0; i < 100 && slow.progress.size() == seen; i++) Thread.sleep(100);
        assertTrue(service.isDownloading("slow"));
        // Cancelling with true removes the entry from the cache and deletes the partial file.
        service.cancelDownload(service.getDownloadFile("slow"), true);
        assertFalse(service.isDownloading("slow"));
        assertNull(service.getDownloadFileFromCache("slow"));
        gate.release();
        // A cancelled download reports neither finish nor error, even after the server sends the
        // rest.
        assertFalse(slow.ended.await(500, TimeUnit.MILLISECONDS));
        assertFalse(target.exists());
    }
}
