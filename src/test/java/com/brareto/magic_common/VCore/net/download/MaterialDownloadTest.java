/*
 * Serves files from an HTTP server on this machine and checks that DownloadManager fetches them to
 * disk or reports failure. The server listens on a free loopback port and serves two paths: a
 * fixed 300 KiB random payload at /theme.zip, and a bodyless 404 at /missing.zip. The download
 * helper queues one task whose callback writes "success" or "fail" into the shared result field,
 * then polls until a result arrives or the patience time runs out. Each test then checks that
 * result and the file on disk.
 */
package com.brareto.magic_common.VCore.net.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Random;

/**
 * A material downloaded the way the editors fetch theirs: DownloadManager queues the request on a
 * NoHttp download queue, which fetches it over HTTP (from a server on this machine) into place.
 */
@RunWith(RobolectricTestRunner.class)
public class MaterialDownloadTest {
    private final byte[] material = new byte[300 * 1024];
    private HttpServer server;
    private Activity activity;
    private String result;

    @Before
    public void serve() throws Exception {
        // A fixed seed gives the same payload on every run, so the downloaded file can be compared
        // byte for byte.
        new Random(7).nextBytes(material);
        // Port 0 lets the system choose a free port; the download URL reads it back through
        // getAddress().
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/theme.zip", exchange -> {
            // Giving the exact length sends a Content-Length header rather than a chunked body.
            exchange.sendResponseHeaders(200, material.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(material);
            }
        });
        server.createContext("/missing.zip", exchange -> {
            // A length of -1 means the 404 has no body.
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        });
        server.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void stop() {
        server.stop(0);
        com.syriRa.VCore.activity.Screens.tearDown();
    }

    private File download(String name) throws InterruptedException {
        File target = new File(activity.getCacheDir(), "materials/" + name);
        DownloadManager manager = new DownloadManager(activity);
        manager.downloadTask(new DownloadManager.DownloadTask()
                .setUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/" + name)
                .setFilePath(target.getPath()), new DownloadManager.DownloadCallback() {
            @Override
            public void onSuccess() {
                result = "success";
            }

            @Override
            public void onFail() {
                result = "fail";
            }
        });
        // If time runs out with no callback, result stays null and the test's assertEquals fails.
        for (long end = System.currentTimeMillis() + com.syriRa.VCore.activity.Screens.PATIENCE_MS; System.currentTimeMillis() < end && result == null; ) {
            Thread.sleep(50);
            // Under Robolectric, tasks posted to the main looper run only when the test idles it,
            // so a callback delivered there would otherwise never set result.
            shadowOf(Looper.getMainLooper()).idle();
        }
        manager.release();
        return target;
    }

    @Test
    public void downloadsTheMaterialIntoPlace() throws Exception {
        File target = download("theme.zip");
        assertEquals("success", result);
        assertArrayEquals(material, Files.readAllBytes(target.toPath()));
        // After a successful download, no file with the .nohttp suffix may remain beside the
        // target.
        assertFalse(new File(target.getPath() + ".nohttp").exists());
    }

    @Test
    public void anAnswerOtherThanTheFileFails() throws Exception {
        File target = download("missing.zip");
        assertEquals("fail", result);
        assertFalse(target.exists());
    }
}
