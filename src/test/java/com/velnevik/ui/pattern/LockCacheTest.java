/*
 * Checks that LockCache stores a lock pattern per user name in the "lock_cache.jq" preferences and
 * reads it back. Two users are saved to show that entries do not overwrite each other, and an
 * unknown user reads as "". The raw stored value must be non-empty and must not contain the
 * pattern's text.
 */
package com.velnevik.ui.pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Application;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LockCacheTest {
    @Test
    public void patternIsStoredEncryptedPerUserAndReadBack() {
        Application app = RuntimeEnvironment.getApplication();
        LockCache.savePassword(app, "demo_user", "1,2,5,8,9");
        LockCache.savePassword(app, "qi_user", "3,5,7");

        assertEquals("1,2,5,8,9", LockCache.getPassword(app, "demo_user"));
        assertEquals("3,5,7", LockCache.getPassword(app, "qi_user"));
        assertEquals("", LockCache.getPassword(app, "nobody"));
        // The raw value is read straight from the preferences, keyed by the user name.
        String stored = app.getSharedPreferences("lock_cache.jq", Context.MODE_PRIVATE).getString("demo_user", "");
        assertNotEquals("", stored);
        assertEquals(-1, stored.indexOf("1,2,5"));
    }
}
