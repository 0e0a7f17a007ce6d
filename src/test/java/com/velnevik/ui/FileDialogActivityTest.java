/*
 * Tests FileDialogActivity as launched through JQOpenFileHelper, over a temporary folder holding
 * a.txt, b.pdf and a subfolder with c.txt. open starts the dialog from a plain activity, captures
 * the intent it started and builds the dialog from it. click, row and check then drive and read
 * the list by position. The tests walk into a folder and choose one file, then tick several files
 * and confirm with the OK button.
 */
package com.velnevik.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.velnevik.R;
import com.velnevik.helper.JQOpenFileHelper;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class FileDialogActivityTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	/**
	 * Rebuilt for each test by files.
	 */
	private File a, b, c;

	@Before
	public void files() throws Exception {
		a = tmp.newFile("a.txt");
		b = tmp.newFile("b.pdf");
		// newFolder creates only the directory, so c.txt is created separately.
		c = new File(tmp.newFolder("sub"), "c.txt");
		c.createNewFile();
	}

	/** Opens the dialog the way the app does: JQOpenFileHelper.openDirectory. */
	private FileDialogActivity open(int mode) {
		Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
		new JQOpenFileHelper(caller).openDirectory(tmp.getRoot(), mode);
		// The dialog is started for a result, so the helper's request code is checked and the
		// intent is reused to build the dialog activity.
		IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
		assertEquals(JQOpenFileHelper.REQUEST_CODE_OPEN_DIRECTORY, started.requestCode); // the choice comes back to the caller
		Intent intent = started.intent;
		assertEquals(FileDialogActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(FileDialogActivity.class, intent).setup().get();
	}

	private void click(Activity activity, int position) {
		ListView list = activity.findViewById(android.R.id.list);
		// After the click, idling the main looper lets posted work finish before the list is read.
		shadowOf(list).performItemClick(position);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private String row(Activity activity, int position) {
		ListView list = activity.findViewById(android.R.id.list);
		// Reads the name view of the child at that position. This relies on every row being on
		// screen.
		return ((TextView) list.getChildAt(position).findViewById(R.id.file_dialog_tv_name)).getText().toString();
	}

	private int check(Activity activity, int position) {
		ListView list = activity.findViewById(android.R.id.list);
		// Returns the visibility of the tick mark on that row.
		return list.getChildAt(position).findViewById(R.id.file_dialog_iv_check_identifier).getVisibility();
	}

	@Test
	public void browseIntoFolderAndPickOne() {
		FileDialogActivity activity = open(FileDialogSelectionMode.MODE_READ_ONLY);
		// The parent entry ".." comes first, then the folder, then the files by name.
		assertEquals("..", row(activity, 0));
		assertEquals("sub", row(activity, 1));
		assertEquals("a.txt", row(activity, 2));
		assertEquals("b.pdf", row(activity, 3));
		// Clicking a folder opens it: the path label shows the folder and c.txt becomes row 1,
		// after "..".
		click(activity, 1);
		assertEquals(c.getParent(), ((TextView) activity.findViewById(R.id.file_dialog_tv_path)).getText().toString());
		assertEquals("c.txt", row(activity, 1));
		// In read-only mode, clicking a file finishes the dialog with RESULT_OK and the file's
		// path in RESULT_PATH.
		click(activity, 1);
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertEquals(c.getPath(), shadowOf(activity).getResultIntent().getStringExtra(FileDialogActivity.RESULT_PATH));
	}

	@Test
	public void pickSeveralWithCheckMarks() {
		FileDialogActivity activity = open(FileDialogSelectionMode.MODE_MULTI_SELECT_FILE);
		// In multi-select mode, clicks tick files while the folder row stays unticked. OK returns
		// the paths of a and b in RESULT_PATHS.
		click(activity, 2);
		click(activity, 3);
		assertEquals(View.VISIBLE, check(activity, 2));
		assertEquals(View.VISIBLE, check(activity, 3));
		assertEquals(View.INVISIBLE, check(activity, 1));
		activity.findViewById(R.id.file_dialog_btn_ok).performClick();
		assertTrue(activity.isFinishing());
		assertArrayEquals(new String[]{a.getPath(), b.getPath()},
				shadowOf(activity).getResultIntent().getStringArrayExtra(FileDialogActivity.RESULT_PATHS));
	}
}
