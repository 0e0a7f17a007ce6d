/*
 * Drives the pattern-setting screen under Robolectric as a logged-in user and checks the prompt
 * after each drawing, what lands in the pattern cache, the pattern database and the shared
 * preferences, which screen starts next and whether the screen finishes. Every test starts from
 * the state the @Before method writes, then opens the screen with the set action, draws patterns
 * or presses buttons through the LockScreens helpers, and asserts on the result. When a password
 * is already stored, the screen first asks for the old pattern, and three wrong tries remove the
 * lock record and end at login. When none is stored, a new pattern must be drawn twice and match.
 */
package com.velnevik.cordova.patternlock;

import static com.velnevik.cordova.patternlock.LockScreens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.dradano.cf.R;
import com.velnevik.leagsoft.emm.EmmApp;
import com.velnevik.ui.pattern.LockCache;
import com.velnevik.ui.pattern.LockDBHelper;
import com.velnevik.ui.pattern.PatternLockView;

import org.apache.cordova.CallbackContext;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class LockSetActivityTest {
    /**
     * The pattern view that draw() feeds, and the text view whose prompt each step is compared
     * with; the verify test uses its own ids for the same two roles.
     */
    private static final int VIEW = R.id.setting_set_pin_plv_pattern_lock;
    private static final int PROMPT = R.id.please_draw_lock;

    @Before
    public void loggedIn() {
        EmmApp.install();
        // what LoginActivity leaves before it starts the set action
        LockCache.saveLockUserId("alice", app());
        // isFirst starts empty so setAfterLogin can see it become "false", and ISLOGIN starts
        // "true" so the cancel test can see the screen clear it.
        prefs("lock_stats").edit().putString("lockuser", "alice").putString("lockuser1", "alice")
                .putString("isFirst", "").putString("ISLOGIN", "true").commit();
        // A live session, so the tests that end at login can see JSESSIONID emptied and IsLogin
        // set to "false".
        prefs("JSESSIONID").edit().putString("JSESSIONID", "JSESSIONID=s1").putString("IsLogin", "true").commit();
    }

    private Activity openSet(boolean fromLogin) throws Exception {
        // fromLogin goes into the IsLoginJump extra; the tests that model arriving straight from
        // login pass true.
        return open(new Intent(LockSetActivity.getSetLockAction(app())).putExtra("IsLoginJump", fromLogin));
    }

    @Test
    public void setAfterLogin() throws Exception {
        Activity a = openSet(true);
        // Three points are refused as too short, while the four-point drawing on the next line is
        // taken as the first entry, so four is the least that passes.
        draw(a, VIEW, 1, 2, 3);
        assertEquals(app().getString(R.string.password_too_short), text(a, PROMPT));
        draw(a, VIEW, 1, 2, 3, 6);
        assertEquals(app().getString(R.string.input_pattemlock_again), text(a, PROMPT));
        draw(a, VIEW, 1, 5, 9, 8);
        // A second drawing that differs from the first is a mismatch, and nothing is stored yet.
        assertEquals(app().getString(R.string.set_pin_mismatch), text(a, PROMPT));
        assertEquals("", LockCache.getPassword(app(), "alice"));
        // After the mismatch the earlier first drawing no longer counts: this drawing starts over
        // and the next one confirms it.
        draw(a, VIEW, 1, 5, 9, 8);
        draw(a, VIEW, 1, 5, 9, 8);
        // The pattern is stored as its points joined by commas, both under the user in the cache
        // and in the database row for EmmApp.PACKAGE.
        assertEquals("1,5,9,8", LockCache.getPassword(app(), "alice"));
        assertEquals("1,5,9,8", LockDBHelper.queryPattern(app(), EmmApp.PACKAGE));
        // The lock state is written under both the lower-case and the upper-case key, and both are
        // checked.
        assertEquals("true", prefs("lock_stats").getString("lock_state", ""));
        assertEquals("true", prefs("lock_stats").getString("LOCK_STATE", ""));
        assertEquals("false", prefs("lock_stats").getString("isFirst", ""));
        assertTrue(prefs("phone").getBoolean("firststart", false));
        assertTrue(a.isFinishing());
    }

    @Test
    public void changeAsksOldPatternFirst() throws Exception {
        LockCache.savePassword(app(), "alice", "1,2,3,6");
        LockDBHelper.setPattern(app(), EmmApp.PACKAGE, "1,2,3,6", true); // the EMM app's row of the first setting
        Activity a = openSet(false);
        // With a stored password and no login jump, the first prompt asks for the old pattern.
        assertEquals(app().getString(R.string.type_in_old_pin), text(a, PROMPT));
        draw(a, VIEW, 7, 8, 9, 6);
        // The first wrong old pattern leaves two of the three tries.
        assertEquals("密码错误，还可以输入2次", text(a, PROMPT));
        draw(a, VIEW, 1, 2, 3, 6);
        // The right old pattern moves the screen on to entering a new one, which is then drawn
        // twice like a first setting.
        assertEquals(app().getString(R.string.verified_type_in_new), text(a, PROMPT));
        draw(a, VIEW, 3, 5, 7, 8);
        draw(a, VIEW, 3, 5, 7, 8);
        assertEquals("3,5,7,8", LockCache.getPassword(app(), "alice"));
        assertEquals("3,5,7,8", LockDBHelper.queryPattern(app(), EmmApp.PACKAGE));
        assertTrue(a.isFinishing());
        // switching the lock off keeps the stored pattern
        assertEquals(1, LockDBHelper.updatePattern(app(), EmmApp.PACKAGE, false));
        assertFalse(LockDBHelper.isOpenPattern(app(), EmmApp.PACKAGE));
        assertEquals("3,5,7,8", LockDBHelper.queryPattern(app(), EmmApp.PACKAGE));
    }

    @Test
    public void threeWrongOldPatternsEndTheSession() throws Exception {
        LockCache.savePassword(app(), "alice", "1,2,3,6");
        Activity a = openSet(false);
        draw(a, VIEW, 7, 8, 9, 6);
        draw(a, VIEW, 7, 8, 9, 6);
        // Two wrong tries leave one; the third, below, ends the session.
        assertEquals("密码错误，还可以输入1次", text(a, PROMPT));
        draw(a, VIEW, 7, 8, 9, 6);
        // The third wrong try removes the lock record and sets lock_state to "false" before the
        // dialog is answered.
        assertFalse(PatternLockView.hasLockRecord(app(), "alice"));
        assertEquals("false", prefs("lock_stats").getString("lock_state", ""));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // AlertDialog delivers its button click as a message on the main looper, so idling the
        // looper runs the handler before the session asserts below.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", prefs("JSESSIONID").getString("JSESSIONID", "x"));
        assertEquals("false", prefs("JSESSIONID").getString("IsLogin", ""));
        assertEquals("false", prefs("lock_stats").getString("isFirst", ""));
        assertEquals("com.dradano.cf.login.LoginActivity", startedClass(a));
    }

    @Test
    public void wrongOldPatternsOutliveARecreatedScreen() throws Exception {
        LockCache.savePassword(app(), "alice", "1,2,3,6");
        // Built through a controller rather than openSet so that the same screen can be recreated;
        // this intent carries no IsLoginJump extra.
        ActivityController<LockSetActivity> c = Robolectric.buildActivity(LockSetActivity.class,
                new Intent(LockSetActivity.getSetLockAction(app()))).setup();
        draw(c.get(), VIEW, 7, 8, 9, 6);
        draw(c.get(), VIEW, 7, 8, 9, 6);
        // the device turns: the screen is made anew, and one try is left
        draw(c.recreate().get(), VIEW, 7, 8, 9, 6);
        // The third wrong try removes the record only because the two earlier misses were still
        // counted after recreation; a count that restarted would leave the record in place.
        assertFalse(PatternLockView.hasLockRecord(app(), "alice"));
    }

    @Test
    public void resetDropsTheFirstDrawing() throws Exception {
        Activity a = openSet(true);
        draw(a, VIEW, 1, 2, 3, 6);
        // Pressing next-step after one drawing clears that drawing instead of moving on.
        a.findViewById(R.id.setting_set_pin_btn_next_step).performClick();
        assertEquals("密码已清空，请重新设置", text(a, PROMPT));
        // After the reset this is taken as a first drawing again, which the prompt on the next
        // line confirms.
        draw(a, VIEW, 1, 5, 9, 8);
        assertEquals(app().getString(R.string.input_pattemlock_again), text(a, PROMPT));
        draw(a, VIEW, 1, 5, 9, 8);
        assertEquals("1,5,9,8", LockCache.getPassword(app(), "alice"));
    }

    @Test
    public void resetWithAnOldPatternGoesToLogin() throws Exception {
        LockCache.savePassword(app(), "alice", "1,2,3,6");
        Activity a = openSet(false);
        // With an old pattern stored, the same button works as a forgotten-pattern path: it drops
        // the lock record and the session and opens login.
        a.findViewById(R.id.setting_set_pin_btn_next_step).performClick();
        assertFalse(PatternLockView.hasLockRecord(app(), "alice"));
        assertEquals("", prefs("JSESSIONID").getString("JSESSIONID", "x"));
        assertEquals("com.dradano.cf.login.LoginActivity", startedClass(a));
    }

    @Test
    public void cancelOpensHomeAndTellsThePage() throws Exception {
        final String[] told = new String[1];
        // A stub callback that records the message sent to success, standing where the page's
        // callback would be.
        LockSetActivity.callbackContext = new CallbackContext("1", null) {
            @Override
            public void success(String message) {
                told[0] = message;
            }
        };
        // This flag marks a set screen opened from the page; LockPlugin's setLock writes the same
        // value.
        prefs("lock_stats").edit().putString("ISSHOUSHILOGIN", "true").commit();
        Activity a = openSet(false);
        a.findViewById(R.id.setting_set_pin_btn_cancel).performClick();
        // callbackContext is static, so it is cleared straight after the click to keep later tests
        // from answering into this stub.
        LockSetActivity.callbackContext = null;
        assertEquals("com.dradano.cf.main.MainActivity", startedClass(a));
        assertEquals("", prefs("lock_stats").getString("ISLOGIN", "x"));
        assertEquals("false", prefs("lock_stats").getString("LOCK_STATE", ""));
        // Cancel answers the page with "false", and clears ISLOGIN, LOCK_STATE and the lock user
        // as well.
        assertEquals("false", told[0]);
        assertEquals("", LockCache.getLockUserId(app()));
        assertTrue(a.isFinishing());
    }

    @Test
    public void backDropsTheLockUser() throws Exception {
        // ISLOGIN is emptied first, so back is pressed as if no login were flagged.
        prefs("lock_stats").edit().putString("ISLOGIN", "").commit();
        Activity a = openSet(true);
        a.onBackPressed();
        assertEquals("", LockCache.getLockUserId(app()));
        assertEquals("false", prefs("lock_stats").getString("lock_state", ""));
        // Back keeps the user name under lockuser2 while clearing the lock user id, and starts no
        // other screen.
        assertEquals("alice", prefs("lock_stats").getString("lockuser2", ""));
        assertNull(shadowOf(a).getNextStartedActivity());
        assertTrue(a.isFinishing());
    }
}
