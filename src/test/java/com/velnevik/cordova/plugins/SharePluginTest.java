/*
 * Tests SharePlugin's actions on the investment page with one shared argument. The two QQ-side
 * actions answer only after the share returns, so the test checks that nothing came back at once
 * and then waits. The two wx actions start WXEntryActivity with a scene of 0 or 1, the decoded
 * title and a thumbnail taken from imgUrl, and the answer reaches the page once that activity is
 * built. Any other action fails with status 9.
 */
package com.velnevik.cordova.plugins;

import static com.velnevik.cordova.light.WebScreen.answer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.dradano.cf.http.HttpConfig;
import com.dradano.cf.wxapi.WXEntryActivity;
import com.velnevik.cordova.light.WebScreen;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SharePluginTest {
    /**
     * Title and content are percent-encoded in the argument; the wx test expects the title
     * decoded.
     */
    private static final String ARGS = "[{\"title\":\"%E6%8E%A8%E8%8D%90\",\"content\":\"%E7%90%86%E8%B4%A2\","
            + "\"url\":\"https://" + WebScreen.HOST + "/oycfmobile/redirect.do?v=new-list\","
            + "\"imgUrl\":\"https://" + WebScreen.HOST + "/oycfmobile/images/share.png\"}]";
    private Application app;
    private WebScreen page;

    @Before
    public void setUp() {
        app = WebScreen.app();
        page = WebScreen.open(HttpConfig.getInverstmentAddress(app), "投资理财");
    }

    /** QQ friends and QZone take the share and the page gets 0; an unknown action fails with 0. */
    @Test
    public void qqAndUnknownAction() throws Exception {
        for (String action : new String[]{"qqfriends", "qzone"}) {
            String id = page.exec("SharePlugin", action, ARGS);
            // At this point the page's callback must not have been answered yet.
            assertFalse(String.valueOf(page.lastJs()).contains(id)); // the page waits for QQ's answer
            assertEquals(answer(id, true, 1, "0", false), page.awaitAnswer(id));
        }
        String id = page.exec("SharePlugin", "weibo", ARGS);
        assertEquals(answer(id, false, 9, "0", false), page.lastJs());
    }

    /** WeChat friends and timeline get the thumbnail from the server; WeChat's answer reaches the page. */
    @Test
    public void weChatFriendsAndTimeline() throws Exception {
        // Counts the expected scene: 0 for wxfriends and 1 for wxtimeline, in the loop's order.
        int scene = 0;
        for (String action : new String[]{"wxfriends", "wxtimeline"}) {
            String id = page.exec("SharePlugin", action, ARGS);
            // The share intent is started on the application asynchronously, so the test polls
            // until it appears.
            WebScreen.await(() -> shadowOf(app).peekNextStartedActivity() != null);
            Intent wx = shadowOf(app).getNextStartedActivity();
            assertEquals(WXEntryActivity.class.getName(), wx.getComponent().getClassName());
            assertEquals(scene++, wx.getIntExtra("_wxapi_sendmessagetowx_req_scene", -1));
            assertEquals("推荐", wx.getStringExtra("_wxobject_title"));
            byte[] thumb = wx.getByteArrayExtra("_wxobject_thumbdata");
            Bitmap bitmap = BitmapFactory.decodeByteArray(thumb, 0, thumb.length);
            // The thumbnail sent along is 96 pixels wide, whatever the size of the fetched image.
            assertEquals(96, bitmap.getWidth());
            // Building the entry activity with the same intent delivers the answer that the page
            // waits for.
            Robolectric.buildActivity(WXEntryActivity.class, wx).setup();
            assertEquals(answer(id, true, 1, "0", false), page.awaitAnswer(id));
        }
    }
}
