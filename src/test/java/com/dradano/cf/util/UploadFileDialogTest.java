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

import java.io.File;
import java.nio.file.Files;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class UploadFileDialogTest {

    /** Job 35: a dialog made on the application context hands the page the uploaded file's address and closes; after a
     *  failed upload (server down), the error. */
    @Test
    public void applicationContextDialogAnswersThePage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Screens.useServer();
        File photo = new File(app.getCacheDir(), "photo.jpg");
        Files.write(photo.toPath(), new byte[1024]);
        String[] answer = new String[1];
        CallbackContext page = new CallbackContext("Upload1", null) {
            @Override
            public void success(JSONObject message) {
                answer[0] = message.optString("fileUrl");
            }

            @Override
            public void error(String message) {
                answer[0] = message;
            }
        };

        new UploadFileDialog(app, page, false).onUploadImage(photo.getPath());
        Dialog dialog = ShadowDialog.getLatestDialog();
        Screens.await(() -> answer[0] != null);
        assertTrue(answer[0], answer[0].contains("/dradano_upload/files/"));
        assertFalse(dialog.isShowing());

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
