/*
 * Tests the package download through HttpDownloader against real sockets, reading the outcome from
 * the latest toast. A download from the test host whose name is already percent-encoded and whose
 * query holds a slash must arrive at the stub server's file size. A local one-shot server that
 * drops the connection mid-body must yield the failure toast, a closed dialog and no file left.
 */
package com.velnevik.cordova.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;

import com.velnevik.cordova.light.WebScreen;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import stubserver.StubServer;

/** The update package download that UpdateHelper's "现在升级" starts. */
@RunWith(RobolectricTestRunner.class)
public class HttpDownloaderTest {
    private Activity activity;
    private File apk;

    @Before
    public void setUp() {
        // Called for its setup of the test application; the returned value is not needed.
        WebScreen.app();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The target file in the activity's files dir, which the failure test checks is gone
        // afterwards.
        apk = new File(activity.getFilesDir(), "dradano_1.1.0.apk");
    }

    /** A package name already percent-encoded, with a slash in the query, downloads whole. */
    @Test
    public void encodedNameWithQueryDownloads() throws Exception {
        new HttpDownloader(activity).downloadFile("https://" + WebScreen.HOST
                + "/oycfmobile/webdocs/dradano%5F1.1.0.apk?from=home/update", apk.getPath(), false, "0");
        WebScreen.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("文件下载完成", ShadowToast.getTextOfLatestToast());
        assertEquals(new File(StubServer.DATA, "dradano_1.1.0.apk").length(), apk.length());
    }

    /** A download whose connection drops partway closes its dialog, says so and keeps no part of the file. */
    @Test
    public void droppedDownloadFails() throws Exception {
        // Port 0 picks a free port, with a backlog of one for the single request.
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            new Thread(() -> {
                try (Socket s = server.accept()) {
                    s.getInputStream().read(new byte[8192]);
                    // Chunk size 2000 is hex for 8192 bytes, but only 4096 are written before the
                    // socket closes, so the body breaks off mid-chunk.
                    s.getOutputStream().write(("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n2000\r\n"
                            + "x".repeat(4096)).getBytes());
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }).start();
            new HttpDownloader(activity).downloadFile("http://127.0.0.1:" + server.getLocalPort()
                    + "/dradano_1.1.0.apk", apk.getPath(), false, "1");
            // The wait stays inside the try so the server socket is open until the download has
            // ended.
            WebScreen.await(() -> ShadowToast.getTextOfLatestToast() != null);
        }
        assertEquals("文件下载失败", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The partly written file is removed on failure.
        assertFalse(apk.exists());
    }
}
