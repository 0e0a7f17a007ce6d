/*
 * Declares one permission name constant inside a nested permission class.
 */
package com.dradano.cf;

public final class Manifest {
    public static final class permission {
        public static final String READ_HISTORY_BOOKMARKS="android.browser.permission.READ_HISTORY_BOOKMARKS";
    }
}
