package com.dradano.cf.home;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dradano.cf.util.UpdateImgUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.velnevik.icolleague2.utils.CacheUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** Test helper: the start the splash screen gives the home pages, and the home page hosted in an activity. */
final class HomeScreen {
    private HomeScreen() {
    }

    /** What LightApplication, SplashActivity and MainActivity set up before a home page shows. */
    static Application start() throws InterruptedException {
        StubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        CacheUtil.getInstance().init(app);
        CacheUtil.saveHttpIp(app, "www.app.example");
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(app));
        }
        app.getSharedPreferences("login_username", Context.MODE_PRIVATE).edit().putString("widthPixels", "1080").commit();
        app.getSharedPreferences("phone", Context.MODE_PRIVATE).edit().putBoolean("firststart", true).commit();
        UpdateImgUtil.checkLocalZip();
        await(() -> CacheUtil.getInstance().getAppData("home_fragment_data").length() > 0);
        return app;
    }

    static FragmentActivity host(Fragment page) {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commit();
        activity.getSupportFragmentManager().executePendingTransactions();
        idle();
        return activity;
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
    static String started(FragmentActivity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent.getComponent().getShortClassName().replaceAll(".*\\.", "") + " " + intent.getStringExtra("indexUrl");
    }
}
