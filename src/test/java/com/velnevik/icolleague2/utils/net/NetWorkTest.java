/*
 * Drives NetWork's request paths end to end against a local StubServer started in setUp. Callbacks
 * arrive asynchronously, so each test hands an Answer to a NetWork call and polls it with await,
 * which also runs tasks queued on the main looper. Covered are the login and session cookie cycle,
 * the captcha asked for after a failed login, and auth info stored only for a logged-in session.
 * Also covered are failure on unreadable or cut-off bodies and on a stopped server, and a
 * multipart upload whose progress is reported on the main thread.
 */
package com.velnevik.icolleague2.utils.net;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;

import com.dradano.cf.common.BaseActivity;
import com.dradano.cf.http.HttpConfig;
import com.dradano.cf.request.HbAuthInfoRequest;
import com.dradano.cf.request.LoginRequest;
import com.velnevik.icolleague2.utils.CacheUtil;
import com.velnevik.icolleague2.utils.ICHttpClient;
import com.velnevik.icolleague2.utils.net.listen.UIProgressListener;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.AppBackend;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class NetWorkTest {
    private Application app;

    @Before
    public void setUp() {
        // The server must be up before any request. CacheUtil is initialised with the application
        // before the host is saved into it.
        StubServer.start();
        app = RuntimeEnvironment.getApplication();
        CacheUtil.getInstance().init(app);
        CacheUtil.saveHttpIp(app, "www.app.example");
    }

    static void await(BooleanSupplier done) throws InterruptedException {
        // Waits up to 20 seconds. Each round idles the main looper so callbacks posted there run,
        // then sleeps 20 ms. On timeout, the final assertion fails with "timed out".
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /** The first answer of a NetWorkCallback: the body, or "fail:<code>". */
    static final class Answer implements NetWorkCallback {
        /**
         * compareAndSet from null keeps only the first result, so a later success or fail cannot
         * overwrite it.
         */
        final AtomicReference<String> value = new AtomicReference<>();

        @Override
        public void success(String responseString, Response response, Object... args) {
            value.compareAndSet(null, responseString);
        }

        @Override
        public void fail(int code, String message, Object... args) {
            value.compareAndSet(null, "fail:" + code);
        }

        String await() throws InterruptedException {
            // Returns once either callback has stored a value.
            NetWorkTest.await(() -> value.get() != null);
            return value.get();
        }
    }

    /**
     * Sends a LoginRequest with user, password and captcha code, then returns the "RETURN" object
     * of the JSON reply.
     */
    private static JSONObject login(String user, String pwd, String code) throws Exception {
        Answer answer = new Answer();
        NetWork.getInstance().sendRequest(new LoginRequest(user, pwd, code), answer);
        return new JSONObject(answer.await()).getJSONObject("RETURN");
    }

    @Test
    public void loginKeepsSessionCookieAndFailsOnWrongPasswordCaptchaAndServerDown() throws Exception {
        JSONObject ok = login("demo_user", "demo_pass", "");
        assertEquals("T", ok.getString("FLAG"));
        assertEquals("张三", ok.getString("REALNAME"));
        // The cookie saved after login must begin with "JSESSIONID=" plus the id in the reply,
        // followed by ";".
        assertTrue(CacheUtil.getInstance().getCookie().startsWith("JSESSIONID=" + ok.getString("JSESSIONID") + ";"));
        // the session cookie goes with a request to another endpoint of the same host
        Answer auth = new Answer();
        NetWork.getInstance().sendRequest(new HbAuthInfoRequest(), auth);
        assertTrue(new JSONObject(auth.await()).getJSONObject("RETURN").getString("INFO").contains("demo_user"));
        // the app's logout ends that session for later requests
        BaseActivity.clearGlobe(app);
        Answer out = new Answer();
        NetWork.getInstance().sendRequest(new HbAuthInfoRequest(), out);
        assertEquals("F", new JSONObject(out.await()).getJSONObject("RETURN").getString("FLAG"));

        JSONObject wrong = login("demo_user", "bad", "");
        assertEquals("F", wrong.getString("FLAG"));
        assertTrue(wrong.getString("MSG").contains("密码错误"));
        // after a failed login the right password alone is not enough: the captcha of that session is asked for
        assertEquals("F", login("demo_user", "demo_pass", "").getString("FLAG"));
        String cookie = CacheUtil.getInstance().getCookie();
        // The captcha image is fetched with the current cookie through ICHttpClient's OkHttp
        // client, so it belongs to the same session as the failed login.
        Response img = ICHttpClient.getInstance().getClient().newCall(new Request.Builder()
                .url(HttpConfig.getAppYZM(app)).header("Cookie", cookie).build()).execute();
        assertEquals("image/png", img.header("Content-Type"));
        img.close();
        // The session id is cut from the cookie between "JSESSIONID=" and the first ";".
        // AppBackend gives the code it issued for that session.
        String code = AppBackend.captchaCode(cookie.substring("JSESSIONID=".length(), cookie.indexOf(';')));
        assertEquals("T", login("demo_user", "demo_pass", code).getString("FLAG"));

        // a request without a tag is answered too
        Answer untagged = new Answer();
        // An inline request whose addHeader ignores its arguments.
        NetWork.getInstance().sendRequest(new NetWorkRequest() {
            public Request getRequest() {
                return new Request.Builder().url(HttpConfig.getAppUpdate()).build();
            }

            public void addHeader(String key, String value) {
            }
        }, untagged);
        assertTrue(untagged.await().contains("latestversion"));

        // With the server stopped, the connection fails and NetWork must report ERROR_CODE_FAIL.
        // The finally block restarts the server even if the assertion fails.
        StubServer.stop();
        try {
            Answer down = new Answer();
            NetWork.getInstance().sendRequest(new LoginRequest("demo_user", "demo_pass", ""), down);
            assertEquals("fail:" + NetWork.ERROR_CODE_FAIL, down.await());
        } finally {
            StubServer.start();
        }
    }

    @Test
    public void hbAuthInfoIsStoredForTheLoggedInSessionOnly() throws Exception {
        Answer noSession = new Answer();
        // Without a session the call still answers, but the cached auth data stays "".
        NetWork.getInstance().getHbAuthInfoRequest(new HbAuthInfoRequest(), noSession);
        noSession.await();
        assertEquals("", CacheUtil.getInstance().getHbAuthInfoData());

        // Only after the session id is written into the "JSESSIONID" preferences below is the auth
        // info cached with this user's name.
        JSONObject ret = login("qi_user", "qi_pass", "");
        // as LoginActivity keeps the session
        app.getSharedPreferences("JSESSIONID", Context.MODE_PRIVATE).edit()
                .putString("JSESSIONID", "JSESSIONID=" + ret.getString("JSESSIONID")).commit();
        Answer answer = new Answer();
        NetWork.getInstance().getHbAuthInfoRequest(new HbAuthInfoRequest(), answer);
        answer.await();
        assertTrue(CacheUtil.getInstance().getHbAuthInfoData().contains("\"userName\":\"qi_user\""));
    }

    /**
     * Builds a plain GET for any URL; headers added to it are dropped.
     */
    private static NetWorkRequest get(String url) {
        return new NetWorkRequest() {
            public Request getRequest() {
                return new Request.Builder().url(url).build();
            }

            public void addHeader(String key, String value) {
            }
        };
    }

    @Test
    public void answersThatCannotBeReadFail() throws Exception {
        // a web page where JSON is awaited
        Answer auth = new Answer();
        // The address answers with a body that is not the expected JSON. Both getHbAuthInfoRequest
        // and getUserInfoRequest must report it as a failure, not a success.
        NetWork.getInstance().getHbAuthInfoRequest(get(HttpConfig.getMoreAddress(app)), auth);
        assertEquals("fail:" + NetWork.ERROR_CODE_FAIL, auth.await());
        Answer user = new Answer();
        NetWork.getInstance().getUserInfoRequest(get(HttpConfig.getMoreAddress(app)), user);
        assertEquals("fail:" + NetWork.ERROR_CODE_FAIL, user.await());
        // the body breaks off after the headers
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            new Thread(() -> {
                try (Socket s = server.accept()) {
                    BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream()));
                    // Reads the request headers up to the blank line. It then promises 100 body
                    // bytes but sends only "{" before the socket closes, so the body ends early.
                    while (!in.readLine().isEmpty()) {
                    }
                    s.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 100\r\n\r\n{".getBytes());
                } catch (Exception e) {
                }
            }).start();
            Answer cut = new Answer();
            NetWork.getInstance().sendRequest(get("http://127.0.0.1:" + server.getLocalPort() + "/"), cut);
            assertEquals("fail:" + NetWork.ERROR_CODE_FAIL, cut.await());
        }
    }

    @Test
    public void uploadReachesTheServerWithProgress() throws Exception {
        File file = new File(app.getCacheDir(), "photo.jpg");
        // 200 KiB of random bytes from seed 1, so every run uploads the same data.
        byte[] data = new byte[200 * 1024];
        new java.util.Random(1).nextBytes(data);
        Files.write(file.toPath(), data);
        List<long[]> progress = new ArrayList<>();
        UIProgressListener listener = new UIProgressListener() {
            @Override
            public void onUIProgress(long currentBytes, long contentLength, boolean done) {
                // Every progress call must come on the main looper.
                assertTrue(Looper.myLooper() == Looper.getMainLooper());
                progress.add(new long[]{currentBytes, contentLength, done ? 1 : 0});
            }
        };
        // The form parts: a list of files under "filename" and a plain text value under "imgFile".
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        List<File> files = new ArrayList<>();
        files.add(file);
        map.put("filename", files);
        map.put("imgFile", "photo.jpg");
        Answer answer = new Answer();
        NetWork.getInstance().sendRequest(new UploadFileProgressRequest(map, HttpConfig.getUploadImageUrl(), listener), answer);
        JSONObject result = new JSONObject(answer.await());
        // Progress events still queued after the answer arrived are delivered before the checks.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("success", result.getString("status"));
        assertTrue(progress.size() > 1);
        long[] last = progress.get(progress.size() - 1);
        // The last event must be complete (current equals total) and flagged done. Its total is
        // larger than the file, because the body also carries the other form data.
        assertTrue(last[0] == last[1] && last[1] > data.length && last[2] == 1);
        // Downloads the returned fileUrl and compares it byte for byte with what was sent.
        Response stored = ICHttpClient.getInstance().getClient()
                .newCall(new Request.Builder().url(result.getString("fileUrl")).build()).execute();
        assertArrayEquals(data, stored.body().bytes());
    }
}
