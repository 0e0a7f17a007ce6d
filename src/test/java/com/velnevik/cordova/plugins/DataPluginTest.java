/*
 * Tests DataPlugin's actions on the user-zone page, using WebScreen to run plugin calls and read
 * the JavaScript answers. The login test first logs in over HTTP to get a real session id, hands
 * it to setLoginCookie, and checks where each field of the argument is stored. refreshHbUserInfo
 * then fills CacheUtil's auth data, and clearHbUserInfo empties it and removes the ticket cookie
 * for the accounts page. Without a session, refresh fails at once and asks the page to log in.
 */
package com.velnevik.cordova.plugins;

import static com.velnevik.cordova.light.WebScreen.answer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.webkit.CookieManager;

import com.dradano.cf.http.HttpConfig;
import com.melrelix.authentication.Constants.HttpConstants;
import com.velnevik.cordova.light.WebScreen;
import com.velnevik.icolleague2.utils.CacheUtil;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DataPluginTest {
    private Application app;
    private WebScreen page;

    @Before
    public void setUp() {
        app = WebScreen.app();
        // Every test here runs on the user-zone page, opened with the same query and title.
        page = WebScreen.open(HttpConfig.getUserZoneAddress(app) + "v=qi-account", "个人中心");
    }

    /** username answers the remembered login name; an unknown action fails. */
    @Test
    public void usernameAndUnknownAction() throws Exception {
        // username reads the "username" key of the lock_stats preferences.
        app.getSharedPreferences("lock_stats", Context.MODE_PRIVATE).edit().putString("username", "demo_user").commit();
        String id = page.exec("DataPlugin", "username", "[]");
        assertEquals(answer(id, true, 1, "\"demo_user\"", false), page.lastJs());
        id = page.exec("DataPlugin", "nickname", "[]");
        // An unknown action fails with status 9 and a message, not 0 as in BackPlugin.
        assertEquals(answer(id, false, 9, "\"获取用户名失败\"", false), page.lastJs());
    }

    /** The page logs in on the server and hands the session over; refresh then gets the auth info; clear drops it. */
    @Test
    public void webLoginThenRefreshAndClear() throws Exception {
        // Logs in over HTTP to the test host first, because setLoginCookie only stores the session
        // the page hands it.
        String login = new OkHttpClient().newCall(new Request.Builder()
                .url("https://" + WebScreen.HOST + "/oycfmobile/login.do?SERVERID=300000112")
                .post(new FormBody.Builder().add("LOGIN_INFO", "qi_user").add("LOGPWD", "qi_pass").build())
                .build()).execute().body().string();
        String session = new JSONObject(login).getJSONObject("RETURN").getString("JSESSIONID");
        // The argument maps as checked below: userType to USER_TYPE.userType, userPcode to
        // userCfg, user to lock_stats.usernames, username to REALNAME, and cookie stored with a
        // "JSESSIONID=" prefix.
        page.exec("DataPlugin", "setLoginCookie", "[{\"username\":\"李四\",\"userType\":\"I\",\"userPcode\":\"1\","
                + "\"user\":\"qi_user\",\"userpass\":\"qi_pass\",\"cookie\":\"" + session + "\",\"check\":\"true\"}]");
        SharedPreferences type = app.getSharedPreferences("USER_TYPE", Context.MODE_PRIVATE);
        assertEquals("I", type.getString("userType", null));
        assertEquals("1", type.getString("userCfg", null));
        assertEquals("qi_user", app.getSharedPreferences("lock_stats", Context.MODE_PRIVATE).getString("usernames", null));
        SharedPreferences jsession = app.getSharedPreferences("JSESSIONID", Context.MODE_PRIVATE);
        assertEquals("JSESSIONID=" + session, jsession.getString("JSESSIONID", null));
        assertEquals("李四", jsession.getString("REALNAME", null));

        String id = page.exec("DataPlugin", "refreshHbUserInfo", "[]");
        // refresh answers later, once the auth info has arrived, so the test waits for the
        // callback instead of reading lastJs.
        assertEquals(answer(id, true, 1, "0", false), page.awaitAnswer(id));
        assertEquals("100002", new JSONObject(CacheUtil.getInstance().getHbAuthInfoData()).getString("userId"));

        String accounts = HttpConstants.getInstance(app).getPAGE_ACCOUNTS();
        CookieManager.getInstance().setCookie(accounts, "ticket=t-1"); // as the SDK's Bridge sets it
        page.exec("DataPlugin", "clearHbUserInfo", "[]");
        assertEquals("", CacheUtil.getInstance().getHbAuthInfoData());
        // getCookie returns null once no cookie is left for the URL, and String.valueOf turns that
        // into "null" so contains still works.
        assertFalse(String.valueOf(CookieManager.getInstance().getCookie(accounts)).contains("t-1"));
    }

    /** Without a session, refresh asks the page to log in first. */
    @Test
    public void refreshWithoutSession() throws Exception {
        String id = page.exec("DataPlugin", "refreshHbUserInfo", "[]");
        // Without a stored session, refresh fails at once with a login request rather than calling
        // out.
        assertEquals(answer(id, false, 9, "\"请先登录\"", false), page.lastJs());
    }
}
