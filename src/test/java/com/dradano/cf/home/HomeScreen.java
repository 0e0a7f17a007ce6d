package com.dradano.cf.home;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dradano.cf.R;
import com.dradano.cf.main.MainActivity;
import com.dradano.cf.util.UpdateImgUtil;
import com.velnevik.icolleague2.utils.CacheUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** Test helper: the start the splash screen gives the home pages, and the pages as the main screen hosts them. */
final class HomeScreen {
    private HomeScreen() {
    }

    /** What SplashActivity leaves for the main screen: the host, the first-start flag, the seeded home data and image pack. */
    static Application start() throws InterruptedException {
        StubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        CacheUtil.saveHttpIp(app, "www.app.example");
        app.getSharedPreferences("phone", Context.MODE_PRIVATE).edit().putBoolean("firststart", true).commit();
        final AtomicInteger unzipped = new AtomicInteger();
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                unzipped.incrementAndGet();
            }
        }, new IntentFilter("com.dradano.cf.action.IMAGE_DOWNLOAD"));
        UpdateImgUtil.checkLocalZip();
        await(() -> unzipped.get() == 1);
        // the server's newer pack, fetched once here, so that the pages' own checks find nothing to do
        UpdateImgUtil.checkUpdateImgRequest();
        await(() -> unzipped.get() == 2);
        return app;
    }

    /** MainActivity, and the view of its pager's page that holds id (page 0: HomeFragmentNew, page 1: HomeFragment). */
    static MainActivity main() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return main;
    }

    static View page(MainActivity main, int id) {
        ViewGroup pager = (ViewGroup) main.findViewById(R.id.main_viewpager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).findViewById(id) != null) {
                return pager.getChildAt(i);
            }
        }
        throw new AssertionError("no page shows " + id);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    static void await(BooleanSupplier done) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            idle();
            Thread.sleep(20);
        }
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Row, header (0) or footer (last) of a banner list, as the list shows it. */
    static View row(View root, int listId, int position) {
        ListView list = (ListView) root.findViewById(listId);
        int pos = position < 0 ? list.getAdapter().getCount() - 1 : position;
        return list.getAdapter().getView(pos, null, list);
    }

    /** The activity the last click started: "ClassName indexUrl". */
    static String started(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent.getComponent().getShortClassName().replaceAll(".*\\.", "") + " " + intent.getStringExtra("indexUrl");
    }
}
