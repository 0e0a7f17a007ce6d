/*
 * Checks how JQOpenFileHelper opens a file by its ending: for each case it must start an
 * ACTION_VIEW intent with the expected MIME type and the file's Uri. The upper-case "JPG" case
 * shows the ending is matched without regard to case. An unknown ending starts nothing and shows a
 * toast, and a directory shows a different toast.
 */
package com.velnevik.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class JQOpenFileHelperTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void openFileStartsViewerByEnding() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		JQOpenFileHelper helper = new JQOpenFileHelper(app);
		// Pairs of file name and expected MIME type; "h.docx" is expected to map to
		// application/msword.
		String[][] cases = {{"a.JPG", "image/*"}, {"b.html", "text/html"},
				{"c.apk", "application/vnd.android.package-archive"}, {"d.mp3", "audio/*"}, {"e.mp4", "video/*"},
				{"f.txt", "text/plain"}, {"g.pdf", "application/pdf"}, {"h.docx", "application/msword"},
				{"i.xls", "application/vnd.ms-excel"}, {"j.ppt", "application/vnd.ms-powerpoint"},
				{"k.rar", "application/x-rar-compressed"}};
		for (String[] c : cases) {
			// TemporaryFolder makes a real empty file, so the helper sees a file rather than a
			// directory.
			File f = tmp.newFile(c[0]);
			helper.openFile(f);
			Intent intent = shadowOf(app).getNextStartedActivity();
			assertEquals(c[0], Intent.ACTION_VIEW, intent.getAction());
			assertEquals(c[0], c[1], intent.getType());
			assertEquals(Uri.fromFile(f), intent.getData());
		}
		// An ending with no mapping starts no viewer and only shows a toast.
		helper.openFile(tmp.newFile("x.unknown"));
		assertNull(shadowOf(app).getNextStartedActivity());
		assertEquals("无法打开，请安装相应的软件！", ShadowToast.getTextOfLatestToast());
		// The folder's root is a directory, which is refused with its own message.
		helper.openFile(tmp.getRoot());
		assertEquals("对不起，这不是文件！", ShadowToast.getTextOfLatestToast());
	}
}
