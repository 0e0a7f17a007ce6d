/*
 * Helpers for the pattern-lock tests: app and prefs give the application and its private
 * preferences. open resolves an intent through the manifest and builds the matching activity. draw
 * sends a touch gesture across pattern cells, and text and startedClass read a view's text and the
 * next started screen.
 */
package com.velnevik.cordova.patternlock;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Opens the lock screens by their actions and draws on their PatternLockView. */
public class LockScreens {
    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static SharedPreferences prefs(String name) {
        return app().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /** Resolves the action through the manifest, as startActivity does, and runs that screen. */
    static Activity open(Intent intent) throws Exception {
        // MATCH_DEFAULT_ONLY matches what startActivity accepts for an implicit intent; no match
        // fails the assertion.
        ResolveInfo ri = app().getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
        assertNotNull("no screen for " + intent.getAction(), ri);
        @SuppressWarnings("unchecked")
        Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(ri.activityInfo.name);
        return Robolectric.buildActivity(c, intent).setup().get();
    }

    /** Draws through the 1-based cells of the 3x3 view with id viewId, finger down to up. */
    public static void draw(Activity a, int viewId, int... cells) {
        View v = a.findViewById(viewId);
        // The grid is taken as a centred square. For example, a 300x400 view gives side 300, left
        // 0, top 50.
        float side = Math.min(v.getWidth(), v.getHeight());
        float left = (v.getWidth() - side) / 2, top = (v.getHeight() - side) / 2;
        long t = SystemClock.uptimeMillis();
        // Runs cells.length + 1 times and needs at least one cell: for 1,2,3 it sends down on 1,
        // moves on 2 and 3, then up on 3.
        for (int i = 0; i <= cells.length; i++) {
            // Cell numbers are 1-based. Cell 6 gives c 5, column 2 and row 1, so x = left +
            // side/3*2.5.
            int c = cells[Math.min(i, cells.length - 1)] - 1;
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == cells.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i, action,
                    left + side / 3 * (c % 3 + 0.5f), top + side / 3 * (c / 3 + 0.5f), 0));
        }
        // Idled so the view's posted work runs before the test reads the result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static String startedClass(Activity a) {
        Intent next = shadowOf(a).getNextStartedActivity();
        // Gives the explicit class name, else the action, which is what the lock tests compare
        // against; null when nothing was started.
        return next == null ? null : next.getComponent() != null ? next.getComponent().getClassName() : next.getAction();
    }
}
