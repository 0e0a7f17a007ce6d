/*
 * Calls several small utilities directly against Robolectric's application: DataUtil string
 * parsing, AppManagerUtil package and version checks, FilePathUtil folder creation, PackageHelper
 * install intents and Constants action names. Each test checks returned values, or the intent
 * recorded by the shadow application. The application is the only state the tests share.
 */
package com.velnevik.icolleague2.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class LibraryUtilsTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void dataUtilParsesNumbersListsAndUrls() {
		// Digits and a leading plus are kept, while spaces and parentheses are dropped; null
		// yields "".
		assertEquals("+860101234", DataUtil.getNumFromString("+86 (010) 1234"));
		assertEquals("", DataUtil.getNumFromString(null));
		// When a comma is present, only commas split, so "|" stays inside "b|c". Without a comma,
		// "|" splits, and without either, a space splits.
		assertArrayEquals(new String[]{"a", "b|c"}, DataUtil.getNumArrFromString("a,b|c"));
		assertArrayEquals(new String[]{"1", "2"}, DataUtil.getNumArrFromString("1|2"));
		assertArrayEquals(new String[]{"x", "y"}, DataUtil.getNumArrFromString("x y"));
		assertEquals("2", DataUtil.getValueByKeyFromUrl("https://h/p?a=1&b=2", "b"));
		// A key missing from the query string yields "" rather than null.
		assertEquals("", DataUtil.getValueByKeyFromUrl("https://h/p?a=1", "b"));
	}

	@Test
	public void appManagerKnowsPackagesProcessAndVersions() {
		assertTrue(AppManagerUtil.isAppInstalled(app, app.getPackageName()));
		assertFalse(AppManagerUtil.isAppInstalled(app, "no.such.app"));
		assertEquals(app.getPackageName(), AppManagerUtil.getCurProcessName(app));
		assertEquals("processId = " + android.os.Process.myPid() + " ; processName = " + app.getPackageName(),
				AppManagerUtil.getCurProcessIdAndName(app));
		// The first argument is the current version and the second the offered one. Parts are
		// compared as numbers: "1.9" against "1.10" compares 9 with 10, so an update is needed. A
		// longer version with an equal prefix counts as newer, equal versions do not, and an empty
		// current version gives false.
		assertTrue(AppManagerUtil.needUpdate("1.9", "1.10"));
		assertTrue(AppManagerUtil.needUpdate("1.2", "1.2.1"));
		assertFalse(AppManagerUtil.needUpdate("1.2.0", "1.2.0"));
		assertFalse(AppManagerUtil.needUpdate("2.0", "1.9"));
		assertTrue(AppManagerUtil.needUpdate("1.2.1", "2.0"));
		assertFalse(AppManagerUtil.needUpdate("2.0", "1.9.1"));
		assertFalse(AppManagerUtil.needUpdate("", "1.0"));
	}

	@Test
	public void filePathUtilMakesFoldersOnExternalStorage() {
		// getInstance must have created a folder named after the package under external storage.
		// It must also have created "images/" beneath it; the returned path keeps the trailing
		// slash.
		File root = new File(Environment.getExternalStorageDirectory(), "com.dradano.cf");
		FilePathUtil util = FilePathUtil.getInstance();
		assertTrue(root.isDirectory());
		assertEquals(root.getPath() + "/images/", util.getImagePath());
		assertTrue(new File(util.getImagePath()).isDirectory());
		// getFileName keeps the part after the final slash.
		assertEquals("c.txt", util.getFileName("/a/b/c.txt"));
	}

	@Test
	public void packageHelperInstallsOnlyWhenMissing() {
		// installAssertApp returns true for a package that is already installed and starts no
		// activity.
		assertTrue(PackageHelper.installAssertApp(app.getPackageName(), app));
		assertNull(shadowOf(app).getNextStartedActivity());
		// executeInstallApp must start a VIEW intent with the APK MIME type and a file Uri built
		// from the given path.
		PackageHelper.executeInstallApp(PackageHelper.INSTALL_APK_PATH + "x.apk", app);
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("application/vnd.android.package-archive", intent.getType());
		assertEquals(Uri.fromFile(new File(PackageHelper.INSTALL_APK_PATH + "x.apk")), intent.getData());
	}

	@Test
	public void constantsPrefixActionsWithPackage() {
		// The action is the package name, a dot and the constant. A null context gives the bare
		// constant.
		assertEquals("com.dradano.cf.SESSION_TIME_OUT_RECEIVER_ACTION", Constants.getSessionTimeOutReceiverAction(app));
		assertEquals("SESSION_TIME_OUT_RECEIVER_ACTION", Constants.getSessionTimeOutReceiverAction(null));
	}
}
