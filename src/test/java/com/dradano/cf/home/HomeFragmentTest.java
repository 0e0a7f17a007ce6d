/*
 * Robolectric test of the older home page, the second page of MainActivity's pager: menu,
 * recommended product with countdown, hot products and middle banners drawn from cached data and
 * the unzipped image pack. It clicks entries without a session and sends the image-pack and
 * time-change broadcasts to check which data each redraws. Finally it destroys the activity to
 * check that the countdown and carousel stop.
 */
package com.dradano.cf.home;

import static com.dradano.cf.home.HomeScreen.await;
import static com.dradano.cf.home.HomeScreen.started;
import static com.dradano.cf.home.HomeScreen.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.dradano.cf.R;
import com.dradano.cf.main.MainActivity;
import com.dradano.cf.request.HomeDataRequest;
import com.velnevik.icolleague2.utils.ICHttpClient;
import com.velnevik.icolleague2.utils.CacheUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import stubserver.HomeBackend;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {
    private static final String WEB = "https://www.app.example/oycfmobile/";

    /** Menu, recommended product and its countdown, hot products and mid banners from the pack, both broadcasts, redrawn from the page's own cache. */
    @Test
    public void oldHomePageShowsMenuProductAndPackImages() throws Exception {
        Application app = HomeScreen.start();
        // Kept so the page's own cache can be restored later, after other answers overwrite it.
        String seeded = CacheUtil.getInstance().getAppData(HomeFragment.CACHE_KEY);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        HomeScreen.idle();
        MainActivity activity = main.get();
        ((ViewPager) activity.findViewById(R.id.main_viewpager)).setCurrentItem(1);
        View page = HomeScreen.page(activity, R.id.menu_01_img);
        LinearLayout mids = (LinearLayout) page.findViewById(R.id.linearLayout_guanggaoData);
        // Waits for three middle banners to be drawn.
        await(() -> mids.getChildCount() == 3);
        assertEquals("限时抢购", text(page, R.id.guanggao_qianggou));
        assertEquals("融资 >", text(page, R.id.guanggao_houtou));
        assertEquals("保险", text(page, R.id.menu_03_desc));
        // A width of 48 px shows the image came from the unzipped pack.
        assertEquals(48, packImageWidth(page.findViewById(R.id.home_hotproduct_02)));
        assertEquals(48, packImageWidth(mids.getChildAt(2)));
        assertEquals(3, ((LinearLayout) page.findViewById(R.id.ll_points)).getChildCount());

        // the product counts down to its publication, one hour after the server's NOWDATE
        ListView product = (ListView) page.findViewById(R.id.home_recommend_product);
        assertEquals(View.VISIBLE, product.getVisibility());
        // Lets the countdown tick at least once before reading it.
        long end = System.currentTimeMillis() + 1300;
        await(() -> System.currentTimeMillis() > end);
        String clock = text(page, R.id.day) + " " + text(page, R.id.hour) + " " + text(page, R.id.minlin) + " " + text(page, R.id.second);
        // Day and hour are 00 and minutes are 5x, so less than an hour remains; the pattern allows
        // any seconds.
        assertTrue(clock, clock.matches("00 00 5\\d \\d\\d"));

        // clicks without a session ask for login with the link on the site
        page.findViewById(R.id.menu_02_img).performClick();
        assertEquals("LoginActivity " + WEB + "redirect.do?v=new-list&menu=l2", started(activity));
        page.findViewById(R.id.home_hotproduct_01).performClick();
        assertEquals("LoginActivity " + WEB + "redirect.do?v=new-list&hot=1", started(activity));
        mids.getChildAt(1).performClick();
        assertEquals("CordovaWebAcitivty " + WEB + "redirect.do?v=new-list&mid=2", started(activity));

        // the image-pack broadcast redraws the page's own cache, not the new page's answer that landed last;
        // the time-change broadcast asks the server again
        CacheUtil.getInstance().saveAppData(HomeFragment.CACHE_KEY, seeded);
        // Restores the seeded page cache and stores the newer page's fresh answer under the other
        // key, so the redraw shows which key it reads.
        CacheUtil.getInstance().saveAppData("home_fragment_data",
                ICHttpClient.getInstance().getClient().newCall(new HomeDataRequest().getRequest()).execute().body().string());
        app.sendBroadcast(new Intent("com.dradano.cf.action.IMAGE_DOWNLOAD"));
        // Two middle banners means the seeded cache was drawn, not the server answer that had
        // three.
        await(() -> mids.getChildCount() == 2);
        assertEquals(View.VISIBLE, product.getVisibility());
        int requests = HomeBackend.homeRequests.get();
        // The time-change broadcast triggers a new request, which brings back three banners.
        app.sendBroadcast(new Intent("com.dradano.cf.TIME_CHANGED_ACTION"));
        await(() -> mids.getChildCount() == 3);
        assertTrue(HomeBackend.homeRequests.get() > requests);

        // Builds the product row from the adapter and clicks it.
        product.getAdapter().getView(0, null, product).performClick();
        assertEquals("LoginActivity " + WEB + "redirect.do?v=new-list&product=1", started(activity));

        // the countdown and the banner rolling end with the screen
        ViewPager banners = (ViewPager) page.findViewById(R.id.viewpager);
        // Runs the full teardown so the page stops its timers.
        main.pause().stop().destroy();
        HomeScreen.idle();
        String left = text(page, R.id.second);
        int shown = banners.getCurrentItem();
        // Lets 3.1 s pass on both the real clock and the main looper; an unchanged second and an
        // unchanged page show that neither timer still runs.
        Thread.sleep(3100);
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
        assertEquals(left, text(page, R.id.second));
        assertEquals(shown, banners.getCurrentItem());
    }

    /** The 48 px images of the pack unzipped under files/srcimag/idxSrc. */
    private static int packImageWidth(View image) {
        // Assumes an ImageView holding a BitmapDrawable; anything else throws a
        // ClassCastException.
        return ((BitmapDrawable) ((ImageView) image).getDrawable()).getBitmap().getWidth();
    }
}
