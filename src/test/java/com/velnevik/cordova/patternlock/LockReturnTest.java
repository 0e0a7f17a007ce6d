/*
 * Tests what happens when a lock-enabled screen is created while the app is marked as not in the
 * foreground. With a saved pattern it starts the verify screen by its action, and without one it
 * starts the set screen. A screen-on broadcast also leads back to verify. Before each test the
 * user alice is saved as the lock user.
 */
package com.velnevik.cordova.patternlock;

import static com.velnevik.cordova.patternlock.LockScreens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.velnevik.ui.pattern.LockAbstractActivityHelper;
import com.velnevik.ui.pattern.LockCache;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LockReturnTest {
    @Before
    public void backFromBackground() {
        // False makes each new screen count as a return from the background.
        LockAbstractActivityHelper.isForeground = false;
        LockCache.saveLockUserId("alice", app());
    }

    @Test
    public void returnAndScreenOnAskForThePattern() {
        LockCache.savePassword(app(), "alice", "1,2,3,6");
        Activity a = Robolectric.buildActivity(LockBaseActivity.class).setup().get();
        assertEquals(LockVerifyActivity.getVerifyLockAction(app()), startedClass(a));
        // Starting the verify screen leaves the lock launcher flag false.
        assertFalse(LockCache.getLockLauncher(app()));

        // The broadcast is only delivered once the main looper is idled; the next started intent
        // is verify again.
        app().sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(LockVerifyActivity.getVerifyLockAction(app()), startedClass(a));
    }

    @Test
    public void returnWithoutAPatternAsksToSetOne() {
        Activity a = Robolectric.buildActivity(LockBaseActivity.class).setup().get();
        assertEquals(LockSetActivity.getSetLockAction(app()), startedClass(a));
    }
}
