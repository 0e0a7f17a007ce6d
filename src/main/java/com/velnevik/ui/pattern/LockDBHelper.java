/*
 * Reads and writes gesture-pattern rows through a content provider at MATCH_URL, each row holding
 * pattern_id, pattern_password and is_open. Every method resolves the URI afresh and catches all
 * exceptions, printing the stack trace. Failure therefore shows only in return values: -1 for
 * counts, false for the open state, "" for the pattern. setPattern tries an insert and falls back
 * to updatePattern, and LockCache.resetPassWord calls clearPattern.
 */
package com.velnevik.ui.pattern;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

/**
 * @ClassName: LockDBHelper
 * @Description: 手势数据库操作
 */

public class LockDBHelper {

	/**
	 * Not final, so every call parses whatever value the field holds at that moment.
	 */
	public static String MATCH_URL = "content://com.velnevik.ui.patternlock.match/password";

	/**
	 * Inserts first. If insert returns null or throws, the existing row is updated.
	 */
	public static void setPattern(Context context, String patternId,
			String patternPassword, boolean isOpen) {
		Uri insertId = null;
		try {
			ContentResolver cr = context.getContentResolver();
			Uri uri = Uri.parse(MATCH_URL);
			ContentValues cv = new ContentValues();
			cv.put("pattern_id", patternId);
			cv.put("pattern_password", patternPassword);
			// Stored as the integer 1 or 0, and isOpenPattern treats only 1 as open.
			cv.put("is_open", isOpen ? 1 : 0);
			insertId = cr.insert(uri, cv);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// A null result covers both a provider that rejected the insert and a thrown exception.
		// The update's count is discarded, so if both steps fail nothing signals it.
		if (insertId == null) {
			updatePattern(context, patternId, patternPassword, isOpen);
		}
	}

	/**
	 * Sets only is_open; the stored pattern stays. Returns the number of rows changed, or -1 if the
	 * call threw.
	 */
	public static int updatePattern(Context context, String patternId,
			boolean isOpen) {
		// Passing null makes the four-argument overload leave pattern_password out of the values.
		return updatePattern(context, patternId, null, isOpen);
	}

	/**
	 * Writes the pattern too when one is given. Returns the number of rows changed, or -1 if the
	 * call threw.
	 */
	public static int updatePattern(Context context, String patternId,
			String patternPassword, boolean isOpen) {
		int count = -1;
		try {
			ContentResolver cr = context.getContentResolver();
			Uri uri = Uri.parse(MATCH_URL);
			ContentValues cv = new ContentValues();
			if (patternPassword != null) {
				cv.put("pattern_password", patternPassword);
			}
			cv.put("is_open", isOpen ? 1 : 0);
			// Changes every row whose pattern_id equals the bound argument; zero means no row
			// matched.
			count = cr.update(uri, cv, " pattern_id = ? ",
					new String[] { patternId });
		} catch (Exception e) {
			e.printStackTrace();
		}
		return count;
	}

	public static int deletePattern(Context context, String patternId) {
		int count = -1;
		try {
			ContentResolver cr = context.getContentResolver();
			Uri uri = Uri.parse(MATCH_URL);
			count = cr.delete(uri, "pattern_id = ? ",
					new String[] { patternId });
		} catch (Exception e) {
			e.printStackTrace();
		}
		return count;
	}

	public static int clearPattern(Context context) {
		int count = -1;
		try {
			ContentResolver cr = context.getContentResolver();
			Uri uri = Uri.parse(MATCH_URL);
			// A null selection and null arguments ask the provider to delete every row at the URI.
			count = cr.delete(uri, null, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return count;
	}

	public static boolean isOpenPattern(Context context, String patternId) {
		boolean openState = false;
		Cursor c = null;
		try {
			ContentResolver cr = context.getContentResolver();
			Uri uri = Uri.parse(MATCH_URL);
			c = cr.query(uri, null, " pattern_id = ? ",
					new String[] { patternId }, null);
			// A null cursor or no matching row leaves the result false.
			if (c != null && c.getCount() > 0) {
				String[] cols = c.getColumnNames();
				// Each row overwrites openState, so when several rows share an id the last one
				// decides.
				while (c.moveToNext()) {
					for (String col : cols) {
						// the stored pattern password is never logged
						if (!col.equals("pattern_password")) {
							Log.i("info", col + ":" + c.getString(c.getColumnIndex(col)));
						}
						if (col.equals("is_open")) {
							// Any value other than 1, for example 0 or 2, counts as closed.
							int isOpen = c.getInt(c.getColumnIndexOrThrow(col));
							if (isOpen == 1) {
								openState = true;
							} else {
								openState = false;
							}
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return openState;
	}

	public static String queryPattern(Context context, String patternId) {
		// Stays "" when no row matches or the query throws.
		String patternPasswrod = "";
		Cursor c = null;
		try {
			ContentResolver cr = context.getContentResolver();
			Uri uri = Uri.parse(MATCH_URL);
			c = cr.query(uri, null, " pattern_id = ? ",
					new String[] { patternId }, null);
			if (c != null && c.getCount() > 0) {
				String[] cols = c.getColumnNames();
				while (c.moveToNext()) {
					for (String col : cols) {
						// the stored pattern password is never logged
						if (!col.equals("pattern_password")) {
							Log.i("info", col + ":" + c.getString(c.getColumnIndex(col)));
						}
						// As in isOpenPattern, the last matching row's password wins.
						if (col.equals("pattern_password")) {
							patternPasswrod = c.getString(c
									.getColumnIndexOrThrow(col));
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Closing in finally releases the cursor even when reading a column throws.
			if (c != null) {
				c.close();
			}
		}
		return patternPasswrod;
	}

}
