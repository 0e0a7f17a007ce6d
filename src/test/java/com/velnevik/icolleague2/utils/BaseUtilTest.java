/*
 * Checks two BaseUtil helpers under Robolectric. The first reads phone and SIM contacts into one
 * map keyed by contact id. The second turns mention markup into plain @names. The nested provider
 * is registered under two authorities and answers every query from fixed rows, so the expected
 * merged map can be worked out by hand.
 */
package com.velnevik.icolleague2.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import com.velnevik.bean.LocalContactBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class BaseUtilTest {
	/** The phone's contacts and SIM card: rows of name, number, photo id, contact id. */
	public static class Contacts extends ContentProvider {
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			MatrixCursor c = new MatrixCursor(projection);
			// The "icc" authority answers with the SIM rows and any other authority with the phone
			// rows. The SIM row "999" shares contact id 1 with two phone rows, which is what the
			// merge test relies on.
			if ("icc".equals(uri.getAuthority())) {
				c.addRow(new Object[]{"Tom", "999", 0, 1});
				c.addRow(new Object[]{"Sim", "444", 0, 7});
			} else {
				c.addRow(new Object[]{"Tom", "111", 5, 1});
				c.addRow(new Object[]{"Tom", "222", 5, 1});
				// Ann's empty number makes her the row left out. The map size of 3 counts only ids
				// 1, 3 and 7.
				c.addRow(new Object[]{"Ann", "", 0, 2});
				c.addRow(new Object[]{"Bob", "333", 0, 3});
			}
			return c;
		}
		@Override public boolean onCreate() { return true; }
		@Override public String getType(Uri uri) { return null; }
		@Override public Uri insert(Uri uri, ContentValues values) { return null; }
		@Override public int delete(Uri uri, String s, String[] a) { return 0; }
		@Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
	}

	@Test
	public void localContactsMergeNumbersPerContact() {
		Robolectric.setupContentProvider(Contacts.class, "com.android.contacts");
		Robolectric.setupContentProvider(Contacts.class, "icc");
		Map<String, LocalContactBean> all = BaseUtil.getLocalContacts(RuntimeEnvironment.getApplication());
		// Numbers for one contact id are joined with ";". For id 1 that gives "999;222;111": the
		// SIM number first, then the phone numbers in reverse row order. The photo id 5 comes from
		// the phone rows. Contact 7 is known only from the SIM with photo id 0, and its photoId
		// must be null.
		assertEquals(3, all.size());
		assertEquals("Tom", all.get("1").name);
		assertEquals("999;222;111", all.get("1").phoneNumber);
		assertEquals(Long.valueOf(5), all.get("1").photoId);
		assertEquals("333", all.get("3").phoneNumber);
		assertEquals("444", all.get("7").phoneNumber);
		assertNull(all.get("7").photoId);
	}

	@Test
	public void formatUserToNameKeepsOnlyNames() {
		// Each "@{...userName=X}" group becomes "@X". A brace group without userName stays exactly
		// as written, and null input gives "".
		assertEquals("hi @Tom and @Ann!", BaseUtil.getFormatUserToName("hi @{userId 1 userName=Tom} and @{userId 2 userName=Ann}!"));
		assertEquals("", BaseUtil.getFormatUserToName(null));
		assertEquals("hi @{userId 1} and @Ann", BaseUtil.getFormatUserToName("hi @{userId 1} and @{userId 2 userName=Ann}"));
	}
}
