/*
 * Drives UploadFileDialog built on the application context by calling onUploadImage directly and
 * capturing what it hands back through a Cordova CallbackContext. The first upload checks the
 * returned file URL and the size of the base64 file data. The server is then stopped to check the
 * error answer, and each time the dialog must be closed.
 */
package com.dradano.cf.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;

import com.dradano.cf.Screens;

import org.apache.cordova.CallbackContext;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Base64;
import java.util.Random;

import javax.imageio.ImageIO;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class UploadFileDialogTest {

    /** A dialog made on the application context hands the page the uploaded file's address and, for a photo
     *  over 500 KB sent as an image, a copy of at most 500 KB, and closes; after a failed upload (server down), the error. */
    @Test
    public void applicationContextDialogAnswersThePage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Screens.useServer();
        // 1000×1000 random pixels compress badly as JPEG, so the file exceeds 500 KB (512,000
        // bytes), and the fixed seed gives the same file on every run.
        BufferedImage noise = new BufferedImage(1000, 1000, BufferedImage.TYPE_INT_RGB);
        Random random = new Random(1);
        for (int i = 0; i < 1000 * 1000; i++) {
            noise.setRGB(i % 1000, i / 1000, random.nextInt());
        }
        File photo = new File(app.getCacheDir(), "photo.jpg");
        ImageIO.write(noise, "jpg", photo);
        assertTrue(photo.length() > 500 * 1024);
        String[] answer = new String[1];
        int[] dataBytes = new int[1];
        // The callback is built with a null web view; success stores the URL and the decoded byte
        // count, and error stores its message in the same slot.
        CallbackContext page = new CallbackContext("Upload1", null) {
            @Override
            public void success(JSONObject message) {
                // The MIME decoder accepts line breaks in the base64, and the decoded length is
                // the copy's real size in bytes.
                dataBytes[0] = Base64.getMimeDecoder().decode(message.optString("fileData")).length;
                answer[0] = message.optString("fileUrl");
            }

            @Override
            public void error(String message) {
                answer[0] = message;
            }
        };

        // With true, the answer carries fileData, a copy of the photo that must be at most 500 KB.
        new UploadFileDialog(app, page, true).onUploadImage(photo.getPath());
        // Taken right after the call, before the wait, so it is the dialog this upload showed.
        Dialog dialog = ShadowDialog.getLatestDialog();
        Screens.await(() -> answer[0] != null);
        assertTrue(answer[0], answer[0].contains("/dradano_upload/files/"));
        assertTrue(dataBytes[0] > 0 && dataBytes[0] <= 500 * 1024);
        assertFalse(dialog.isShowing());

        // Cleared so the wait below only ends on the failure answer.
        answer[0] = null;
        StubServer.stop();
        try {
            new UploadFileDialog(app, page, false).onUploadImage(photo.getPath());
            Dialog failed = ShadowDialog.getLatestDialog();
            Screens.await(() -> answer[0] != null);
            assertEquals("图片上传失败", answer[0]);
            assertFalse(failed.isShowing());
        } finally {
            StubServer.start();
        }
    }
}
