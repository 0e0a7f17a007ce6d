/*
 * Drives the pattern-checking screen under Robolectric with a stored pattern and a live session.
 * Each test opens the screen with the verify action, then draws, presses back or taps the
 * forgotten-pattern link, and checks the prompt, the stores and the next started activity. A right
 * pattern returns to the caller, or opens home when the launcher flag is set. Wrong tries are
 * counted in LockCache, so the count survives reopening the screen, and the third wrong try clears
 * the lock and the session and opens login.
 */
package com.velnevik.cordova.patternlock;

import static com.velnevik.cordova.patternlock.LockScreens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.dradano.cf.R;
import com.velnevik.ui.pattern.LockCache;
import com.velnevik.ui.pattern.PatternLockView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LockVerifyActivityTest {
    private static final int VIEW = R.id.setting_check_pin_plv_pattern_lock;
    private static final int PROMPT = R.id.setting_check_pin_tv_prompt;

    @Before
    public void patternSet() {
        LockCache.saveLockUserId("alice", app());
        LockCache.savePassword(app(), "alice", "1,2,3,6");
        // The stored pattern is 1,2,3,6, and lock_state is "true", as after a completed setting.
        prefs("lock_stats").edit().putString("lockuser", "alice").putString("lock_state", "true").commit();
        prefs("JSESSIONID").edit().putString("JSESSIONID", "JSESSIONID=s1").putString("IsLogin", "true").commit();
    }

    private Activity openVerify() throws Exception {
        return open(new Intent(LockVerifyActivity.getVerifyLockAction(app())));
    }

    @Test
    public void rightPatternReturnsToTheAppOrOpensHome() throws Exception {
        Activity a = openVerify();
        draw(a, VIEW, 1, 2, 3, 6);
        assertTrue(a.isFinishing());
        // Without the launcher flag, a right pattern only finishes the screen, starts nothing, and
        // marks IsZDLogin.
        assertNull(startedClass(a));
        assertEquals("true", prefs("JSESSIONID").getString("IsZDLogin", ""));

        LockCache.saveLockLauncher(app(), true);
        a = openVerify();
        draw(a, VIEW, 1, 2, 3, 6);
        assertEquals("com.dradano.cf.main.MainActivity", startedClass(a));
        // The launcher flag makes the right pattern open the main screen, and the flag is reset
        // once used.
        assertFalse(LockCache.getLockLauncher(app()));
    }

    @Test
    public void wrongPatternsCountDownThenLogin() throws Exception {
        Activity a = openVerify();
        draw(a, VIEW, 7, 8, 9, 6);
        assertEquals("密码错误，你还可以输入2次", text(a, PROMPT));
        // LockCache keeps the tries left, 2 after one miss, which is why the reopened screen below
        // shows the same prompt.
        assertEquals(2, LockCache.getLockCount(app()));
        a = openVerify();
        assertEquals("密码错误，你还可以输入2次", text(a, PROMPT));
        draw(a, VIEW, 7, 8, 9, 6);
        assertEquals("密码错误，你还可以输入1次", text(a, PROMPT));
        // One try left still starts nothing; only the next miss leads to login.
        assertNull(startedClass(a));
        draw(a, VIEW, 7, 8, 9, 6);
        assertFalse(PatternLockView.hasLockRecord(app(), "alice"));
        assertEquals("", LockCache.getLockUserId(app()));
        assertEquals("", prefs("JSESSIONID").getString("JSESSIONID", "x"));
        assertEquals("false", prefs("lock_stats").getString("lock_state", ""));
        assertEquals("com.dradano.cf.login.LoginActivity", startedClass(a));
    }

    @Test
    public void forgotPatternGoesToLoginAndBackStays() throws Exception {
        Activity a = openVerify();
        a.onBackPressed();
        // Back is ignored on this screen, so a locked user can't leave it without a pattern.
        assertFalse(a.isFinishing());
        a.findViewById(R.id.setting_check_pin_forget).performClick();
        assertFalse(PatternLockView.hasLockRecord(app(), "alice"));
        assertEquals("false", prefs("JSESSIONID").getString("IsLogin", ""));
        Intent login = shadowOf(a).getNextStartedActivity();
        assertEquals("com.dradano.cf.login.LoginActivity", login.getComponent().getClassName());
        // the old screens go with the session: clear-task takes effect only with new-task
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, login.getFlags());
    }
}
