/*
 * Tests the HBAuthentication SDK against the server StubServer runs: the start-up handshake,
 * native login, ticket refresh, saving and clearing a ticket, relaying user info, page URLs for
 * each environment, and the AES and RSA helpers. Each test starts from the new singleton and
 * request queue that AuthTestBase sets up. Tests that need a data key or uuid begin with handshake
 * or login. Answer keeps the first callback as "ok:" or "fail:" plus the message. Where the SDK
 * answers at once, a test reads value directly; otherwise it awaits the network reply.
 */
package com.melrelix.authentication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.webkit.CookieManager;

import com.melrelix.authentication.callbacks.HBCallBack;
import com.melrelix.authentication.net.HttpUtils;
import com.melrelix.authentication.utils.AESUtil;
import com.melrelix.authentication.utils.FileUtils;
import com.melrelix.authentication.utils.RSAUtil;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import javax.crypto.Cipher;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class HBAuthenticationTest extends AuthTestBase {
    /**
     * Exact failure answers for a refused device and for a missing or refused ticket, compared
     * whole.
     */
    private static final String DEVICE_ERROR = "fail:{\"errorCode\":30000,\"errorMessage\":\"Auth Device Error\"}";
    private static final String TICKET_ERROR = "fail:{\"errorCode\":30001,\"errorMessage\":\"Auth Refresh Ticket Error\"}";

    @Test
    public void startHandshakeStoresKeyUuidAndAnonymousTicket() throws Exception {
        String uuid = handshake();
        assertEquals(uuid, auth.getUUid());
        // The data key has 16 characters, the same length as the AES key in the crypto test.
        assertEquals(16, auth.getDataKey().length());
        assertFalse(auth.getAnonymousTicket().isEmpty());
        // the same device keeps its uuid on the next start, with a new data key
        String key = auth.getDataKey();
        assertEquals(uuid, handshake());
        assertNotEquals(key, auth.getDataKey());
    }

    @Test
    public void startHandshakeFailsOfflineAndWhenRefused() throws Exception {
        String uuid = handshake();
        Answer refused = new Answer();
        // An empty device id is refused with the device error, and the uuid from the earlier
        // handshake is kept.
        auth.initAuthentication("", "android15", "YOUR_APP_ID", "1.0", refused);
        assertEquals(DEVICE_ERROR, refused.await());
        assertEquals(uuid, auth.getUUid());

        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network counts as offline; the failure comes at once, so value is read
        // without waiting.
        shadowOf(cm).setActiveNetworkInfo(null);
        Answer offline = new Answer();
        auth.initAuthentication(auth.getDeviceid(), "android15", "YOUR_APP_ID", "1.0", offline);
        assertEquals("fail:{\"errorCode\":30004,\"errorMessage\":\"Auth Internet Error\"}", offline.value.get());
    }

    @Test
    public void loginGivesTicketToLoginCallbackAndRefreshReplacesIt() throws Exception {
        // With no ticket stored, refresh fails at once without a request.
        Answer noTicket = new Answer();
        auth.refresh(noTicket);
        assertEquals(TICKET_ERROR, noTicket.value.get());

        String ticket = login();
        Answer refreshed = new Answer();
        auth.refresh(refreshed);
        String fresh = refreshed.await().substring(3);
        assertTrue(fresh.startsWith("TGT-"));
        assertNotEquals(ticket, fresh);
        assertEquals(fresh, auth.getTicket());

        // the old ticket is spent: the server refuses it
        FileUtils.write(app, "ticket", ticket);
        Answer spent = new Answer();
        auth.refresh(spent);
        assertEquals(TICKET_ERROR, spent.await());
    }

    @Test
    public void wrongPasswordGivesNoTicket() throws Exception {
        String uuid = handshake();
        Answer loginCb = new Answer();
        auth.setLoginCallBack(loginCb);
        AtomicInteger finished = new AtomicInteger();
        // The listener counts finished requests, so waiting for one means the login request has
        // ended before the callback is checked.
        HttpUtils.getRequestQueue(app).addRequestFinishedListener(r -> finished.incrementAndGet());
        auth.login(app, "demo_user", "wrong", auth.getDataKey(), uuid, "YOUR_APP_ID");
        await(() -> finished.get() == 1);
        // Here the login callback gets the bare message, not the JSON error form the other
        // failures use.
        assertEquals("fail:Auth Refresh Ticket Error", loginCb.value.get());
        assertFalse(auth.isLogin());
    }

    @Test
    public void replyThatIsNoJsonGoesToTheErrorListener() throws Exception {
        Answer answer = new Answer();
        // A JavaScript file is not JSON, so Volley's parse failure reaches the error listener as
        // ParseError.
        HttpUtils.getInstance(app).jsonObject("https://passport.beta.example/oycfmobile/cordova.js", new JSONObject(),
                r -> answer.onSuccess(String.valueOf(r)), e -> answer.onFailure(e.getClass().getSimpleName()));
        assertEquals("fail:ParseError", answer.await());
    }

    @Test
    public void savedTicketIsReadBackAndExitClearsItEverywhere() throws Exception {
        String ticket = login();
        // With the ticket file deleted, isLogin turns false even though the login succeeded.
        FileUtils.delete(app, "ticket");
        assertFalse(auth.isLogin());

        Answer loginCb = new Answer();
        Answer saved = new Answer();
        auth.setLoginCallBack(loginCb);
        // saveTicket takes the ticket AES-encrypted with the current data key and answers its own
        // callback and the login callback at once.
        auth.saveTicket(AESUtil.encrypt(auth.getDataKey(), ticket), saved);
        assertEquals("ok:" + ticket, saved.value.get());
        assertEquals("ok:" + ticket, loginCb.value.get());
        assertEquals(ticket, auth.getTicket());
        assertTrue(auth.isLogin());

        Answer bad = new Answer();
        Answer badLogin = new Answer();
        auth.setLoginCallBack(badLogin);
        // A ciphertext the SDK rejects fails both callbacks, and the login callback again gets the
        // bare message.
        auth.saveTicket("bm90IGEgdGlja2V0", bad);
        assertEquals(TICKET_ERROR, bad.value.get());
        assertEquals("fail:Auth Refresh Ticket Error", badLogin.value.get());

        // A ticket cookie is set so exitLogin's cookie clearing can be seen. Exit also sends a
        // request, which is awaited before the old ticket is tried again.
        CookieManager.getInstance().setCookie(".beta.example", "ticket=" + ticket);
        AtomicInteger finished = new AtomicInteger();
        HttpUtils.getRequestQueue(app).addRequestFinishedListener(r -> finished.incrementAndGet());
        auth.exitLogin();
        assertFalse(auth.isLogin());
        assertNull(CookieManager.getInstance().getCookie(".beta.example"));
        await(() -> finished.get() == 1);
        FileUtils.write(app, "ticket", ticket);
        Answer afterExit = new Answer();
        auth.refresh(afterExit);
        assertEquals(TICKET_ERROR, afterExit.await());
    }

    @Test
    public void userInfoRequestIsAnsweredOnceByTheAppListener() {
        AtomicInteger asked = new AtomicInteger();
        List<String> answers = new ArrayList<>();
        // The listener answers inside getUserInfo, so the request is served at once. The later
        // "late" answer finds nothing pending and is dropped, which leaves exactly one ask and one
        // answer.
        auth.setSyncInfoListener(() -> {
            asked.incrementAndGet();
            auth.syncInfoCallBack("{\"name\":\"demo\"}");
        });
        auth.getUserInfo(new HBCallBack() {
            @Override
            public void onSuccess(String msg) {
                answers.add(msg);
            }

            @Override
            public void onFailure(String msg) {
                answers.add("fail");
            }
        });
        auth.syncInfoCallBack("{\"name\":\"late\"}");
        assertEquals(1, asked.get());
        assertEquals(List.of("{\"name\":\"demo\"}"), answers);
    }

    @Test
    public void pageUrlsFollowTheEnvironment() throws Exception {
        // Writing the uuid file gives the URLs a known deviceUUID; the update-password URL is
        // expected without it.
        FileUtils.write(app, "uuid", "U1");
        String[][] cases = {
                {"development", "https://m.dev.alpha.example/"},
                {"emulate", "https://m-wwwtest.beta.example/"},
                {"production", "https://m.beta.example/"}};
        for (String[] c : cases) {
            auth.setEnvironment(c[0]);
            String q = "appId=A&source=S";
            assertEquals(c[1] + "account/oauth/login/index.htm#/oauth/login?deviceUUID=U1&" + q,
                    auth.getLoginUrl("A", "S"));
            assertEquals(c[1] + "account/oauth/login/smsLogin.htm#/oauth/smsLogin?deviceUUID=U1&" + q,
                    auth.getSmsLoginUrl("A", "S"));
            assertEquals(c[1] + "account/oauth/reg/index.htm#/oauth/register?deviceUUID=U1&" + q,
                    auth.getRegisterUrl("A", "S"));
            assertEquals(c[1] + "account/oauth/login/pwd/find/index.htm#/oauth/smsCode/get?type=forgetPwd&deviceUUID=U1&"
                    + q, auth.getFindPwdUrl("A", "S"));
            assertEquals(c[1] + "account/oauth/updateLoginPwd.htm#/oauth/modifyPwd?" + q,
                    auth.getUpdateLoginPwdUrl("A", "S"));
        }
    }

    @Test
    public void cryptoOfTheHandshakeRunsInTheHost() throws Exception {
        // getInstance throws if the host JVM lacks the cipher, so a missing algorithm fails here
        // with a clear cause.
        Cipher.getInstance(AESUtil.CIPHER_ALGORITHM);
        String key = "abcdefgh12345678";
        assertEquals("TGT-1", AESUtil.decrypt(key, AESUtil.encrypt(key, "TGT-1")));

        BufferedReader asset = new BufferedReader(new InputStreamReader(app.getAssets().open("sourcePublicPairKeys.txt")));
        String pub = new JSONArray(asset.readLine()).getJSONObject(1).getString("publicKeyString");
        String prv = Files.readAllLines(Paths.get("stubs/server/data/authPrivateKeys.txt")).get(1);
        // Encrypting with true gives output containing line breaks, which decrypt with false still
        // reads back.
        String toServer = RSAUtil.encrypt(pub, "98765", true);
        assertTrue(toServer.contains("\n"));
        assertEquals("98765", RSAUtil.decrypt(prv, toServer, false));
        // The reverse direction also works: encrypt with the private key and decrypt with the
        // public one.
        assertEquals(key, RSAUtil.decrypt(pub, RSAUtil.encrypt(prv, key, false), true));
    }
}
