package com.melrelix.authentication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.android.volley.RequestQueue;
import com.melrelix.authentication.callbacks.HBCallBack;
import com.melrelix.authentication.commoninterface.HBAuthentication;
import com.melrelix.authentication.net.HttpUtils;

import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** Shared set-up of the SDK tests: a fresh SDK singleton bound to this test's application, the server up. */
public abstract class AuthTestBase {
    protected Application app;
    protected HBAuthentication auth;

    @Before
    public void setUpAuth() throws Exception {
        StubServer.start();
        app = RuntimeEnvironment.getApplication();
        Field single = HBAuthentication.class.getDeclaredField("hbAuthentication");
        single.setAccessible(true);
        single.set(null, null);
        Field queue = HttpUtils.class.getDeclaredField("mRequestQueue");
        queue.setAccessible(true);
        if (queue.get(null) != null) {
            ((RequestQueue) queue.get(null)).stop();
        }
        queue.set(null, null);
        auth = HBAuthentication.getInstance(app);
        auth.setEnvironment("production");
    }

    /** Idles the main looper (Volley delivers there) until the condition holds, for at most 20 s. */
    protected static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /** Records the first answer of an HBCallBack as "ok:msg" or "fail:msg". */
    protected static final class Answer implements HBCallBack {
        final AtomicReference<String> value = new AtomicReference<>();

        @Override
        public void onSuccess(String msg) {
            value.compareAndSet(null, "ok:" + msg);
        }

        @Override
        public void onFailure(String msg) {
            value.compareAndSet(null, "fail:" + msg);
        }

        String await() throws InterruptedException {
            AuthTestBase.await(() -> value.get() != null);
            return value.get();
        }
    }

    /** The start-up handshake as LightApplication runs it; returns the device uuid. */
    protected String handshake() throws InterruptedException {
        Answer answer = new Answer();
        auth.initAuthentication(auth.getDeviceid(), "android15", "YOUR_APP_ID", "1.0", answer);
        String result = answer.await();
        assertTrue(result, result.startsWith("ok:"));
        return result.substring(3);
    }

    /** Handshake, then a native login of the server's user; returns the ticket the login callback got. */
    protected String login() throws Exception {
        String uuid = handshake();
        Answer loginCb = new Answer();
        auth.setLoginCallBack(loginCb);
        auth.login(app, "demo_user", "demo_pass", auth.getDataKey(), uuid, "YOUR_APP_ID");
        String ticket = loginCb.await().substring(3);
        assertEquals(ticket, auth.getTicket());
        return ticket;
    }
}
