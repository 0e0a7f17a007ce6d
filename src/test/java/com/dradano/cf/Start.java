package com.dradano.cf;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.velnevik.leagsoft.emm.EmmApp;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import stubserver.HomeBackend;
import stubserver.StubServer;

/**
 * The start command (README "Start"): runs the app in its host, Robolectric, as a phone starts it. It starts the
 * stand-in server, lets Robolectric build LightApplication from the manifest (which starts the SDK against it), launches the launcher activity through
 * its intent, lets the 2 s splash pass, then prints the screen reached (activity and shown texts) and saves a PNG of
 * it as target/start.png. Not part of the test run (the pom's surefire leaves Start.java out).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@ConscryptMode(ConscryptMode.Mode.OFF)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class Start {

    /**
     * Before Robolectric builds the application, whose onCreate already talks to the server (the SDK's start). The
     * JDK's TLS serves both ends: a server made before Robolectric would add Conscrypt fails its handshakes.
     */
    @BeforeClass
    public static void server() {
        StubServer.start();
    }

    @Test
    public void start() throws Exception {
        EmmApp.install();
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity screen = launch(launch);
        show("launched", screen);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent next = shadowOf(screen).getNextStartedActivity();
        int before = HomeBackend.homeRequests.get();
        if (next != null) {
            screen = launch(next);
            Screens.await(() -> HomeBackend.homeRequests.get() > before);
        }
        long settle = System.currentTimeMillis() + 3000;
        Screens.await(() -> System.currentTimeMillis() > settle);
        show("reached", screen);
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("info")) {
            if (item.msg.startsWith("initAuthentication")) {
                System.out.println("SDK start: " + item.msg);
            }
        }
        View root = screen.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/start.png");
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + png.getAbsolutePath());
    }

    @SuppressWarnings("unchecked")
    private static Activity launch(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void show(String what, Activity screen) {
        System.out.println(what + ": " + screen.getClass().getName());
        for (String text : Screens.texts(screen.getWindow().getDecorView())) {
            System.out.println("  " + text);
        }
    }
}
