/*
 * Checks UpdateImgUtil's image-pack flow. checkLocalZip installs the pack shipped with the app,
 * and checkUpdateImgRequest asks the server and downloads and unzips only when the server's pack
 * differs. The app's IMAGE_DOWNLOAD broadcast marks a finished install and is counted by a
 * receiver. HomeBackend's packChecks and packDownloads count the requests on the server side.
 */
package com.dradano.cf.util;

import static com.dradano.cf.Screens.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.velnevik.icolleague2.utils.CacheUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicInteger;

import stubserver.HomeBackend;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class UpdateImgUtilTest {

    /** The seeded pack differs from the server's: downloaded, checked, unzipped over the old images, announced;
     *  then the same: nothing. */
    @Test
    public void imagePackUpdatedOnlyWhenServerDiffers() throws Exception {
        // The server is started here because this test does not call Screens.useServer; saveHttpIp
        // gives UpdateImgUtil its host.
        StubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        CacheUtil.saveHttpIp(app, "www.app.example");
        final AtomicInteger broadcasts = new AtomicInteger();
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.incrementAndGet();
            }
        }, new IntentFilter("com.dradano.cf.action.IMAGE_DOWNLOAD"));
        File dir = new File(app.getFilesDir(), "srcimag/idxSrc");

        UpdateImgUtil.checkLocalZip();
        await(() -> broadcasts.get() == 1);
        // The shipped pack gives 12 files, and m3.png is not among them.
        assertEquals(12, dir.list().length);
        assertFalse(new File(dir, "m3.png").exists());

        // b1.png is cut to one byte, so a larger file after the update shows the unzip overwrote
        // it.
        File stale = new File(dir, "b1.png");
        Files.write(stale.toPath(), new byte[1]);
        int downloads = HomeBackend.packDownloads.get();
        UpdateImgUtil.checkUpdateImgRequest();
        await(() -> broadcasts.get() == 2);
        assertEquals(downloads + 1, HomeBackend.packDownloads.get());
        assertTrue(new File(dir, "m3.png").isFile());
        assertTrue(stale.length() > 1);
        // 13 is the 12 earlier files plus m3.png, and the version stored is now "3".
        assertEquals("13", CacheUtil.getInstance().getAppData("app_imgNum"));
        assertEquals("3", CacheUtil.getInstance().getAppData("app_imgVersion"));

        int checks = HomeBackend.packChecks.get();
        UpdateImgUtil.checkUpdateImgRequest();
        await(() -> HomeBackend.packChecks.get() == checks + 1);
        // After the second check's reply there is no broadcast to wait for, so the test waits 800
        // ms more to give a download time to start, then expects both counts unchanged.
        long end = System.currentTimeMillis() + 800;
        await(() -> System.currentTimeMillis() > end);
        assertEquals(downloads + 1, HomeBackend.packDownloads.get());
        assertEquals(2, broadcasts.get());
    }
}
