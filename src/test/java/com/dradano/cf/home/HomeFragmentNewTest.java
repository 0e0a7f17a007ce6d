/*
 * Robolectric test of the newer home page hosted by MainActivity. It checks that server data
 * replaces the cached sections, that each kind of click starts the right screen with the right
 * URL, and how the carousel, empty sections and link-less rows behave. HomeScreen prepares the
 * server, cache and image pack. Each click is read back through started, which consumes one
 * started intent per call.
 */
package com.dradano.cf.home;

import static com.dradano.cf.home.HomeScreen.await;
import static com.dradano.cf.home.HomeScreen.row;
import static com.dradano.cf.home.HomeScreen.started;
import static com.dradano.cf.home.HomeScreen.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import com.dradano.cf.R;
import com.dradano.cf.main.MainActivity;
import com.velnevik.icolleague2.utils.CacheUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentNewTest {
    /**
     * Base of the site; relative links are resolved against it into redirect.do URLs.
     */
    private static final String WEB = "https://www.app.example/oycfmobile/";

    /** Server data drawn over the cache, sections by their lists, header/footer/row/sub-tag/carousel/user clicks. */
    @Test
    public void homePageShowsServerDataAndOpensItsLinks() throws Exception {
        Application app = HomeScreen.start();
        MainActivity activity = HomeScreen.main();
        View page = HomeScreen.page(activity, R.id.hb_banner_layout);
        // Waits because the server answer arrives asynchronously; the cached title is replaced by
        // this updated one once it is drawn.
        await(() -> "精选理财·今日更新".equals(text(row(page, R.id.hb_banner_list, 0), R.id.banner_title_tv)));
        assertEquals("基金专区", text(row(page, R.id.htf_banner_list, 0), R.id.banner_title_tv));
        assertEquals("贷款专区", text(row(page, R.id.njyh_banner_list, 0), R.id.banner_title_tv));
        // Three dots, one per carousel banner.
        assertEquals(3, ((LinearLayout) page.findViewById(R.id.ll_points)).getChildCount());

        // login asked by the host rule (hb.example is in urlRule, fund.example is not), relative links on the site
        row(page, R.id.hb_banner_list, -1).findViewById(R.id.banner_link_name_tv).performClick();
        // With no session cookie yet, a link whose host is in the login rule goes through
        // LoginActivity.
        assertEquals("LoginActivity https://hb.example/list", started(activity));
        row(page, R.id.htf_banner_list, -1).findViewById(R.id.banner_link_name_tv).performClick();
        assertEquals("CordovaWebAcitivty https://fund.example/list", started(activity));
        row(page, R.id.ouyeel_banner_list, 1).performClick();
        assertEquals("CordovaWebAcitivty " + WEB + "redirect.do?v=new-list&id=1", started(activity));
        row(page, R.id.hb_banner_list, 1).findViewById(R.id.banner_sub_type_tv).performClick();
        assertEquals("CordovaWebAcitivty https://hb.example/new", started(activity));
        page.findViewById(R.id.home_user).performClick();
        assertEquals("LoginActivity " + WEB + "redirect.do?v=accmanagers", started(activity));
        ((ViewPager) page.findViewById(R.id.viewpager)).getChildAt(0).performClick();
        // Carousel links carry a banner query whose value is not fixed, so only the prefix is
        // checked.
        assertTrue(started(activity).startsWith("LoginActivity " + WEB + "redirect.do?v=new-list&banner="));

        // Saving a session cookie turns the same kind of click into a direct web screen launch.
        app.getSharedPreferences("JSESSIONID", Context.MODE_PRIVATE).edit().putString("JSESSIONID", "JSESSIONID=s1").commit();
        row(page, R.id.hb_banner_list, 1).performClick();
        assertEquals("CordovaWebAcitivty https://hb.example/p/1", started(activity));

        // carousel: the dot follows the page; a page click opens its link
        ViewPager pager = (ViewPager) page.findViewById(R.id.viewpager);
        // Paging to 1 enables its dot and disables dot 0, so only the current dot is enabled.
        pager.setCurrentItem(1);
        LinearLayout dots = (LinearLayout) page.findViewById(R.id.ll_points);
        assertTrue(dots.getChildAt(1).isEnabled());
        assertFalse(dots.getChildAt(0).isEnabled());
        pager.getChildAt(0).performClick();
        assertTrue(started(activity).startsWith("CordovaWebAcitivty " + WEB + "redirect.do?v=new-list&banner="));
        // the same list handed again keeps its banners, here and in the caller
        List<HomeBean.Banner> banners = new HomeBean(CacheUtil.getInstance().getAppData("home_fragment_data")).banner;
        ViewPagerCircle circle = (ViewPagerCircle) page.findViewById(R.id.home_viewpager);
        // Handing over the same list twice must not grow or empty it, nor add dots: three banners
        // and three dots remain.
        circle.setPagers(banners);
        circle.setPagers(banners);
        assertEquals(3, banners.size());
        assertEquals(3, dots.getChildCount());

        // a section with an empty list is hidden (redrawn from the cache on the image-pack broadcast)
        JSONObject data = new JSONObject(CacheUtil.getInstance().getAppData("home_fragment_data"));
        data.put("jdBannerList", new JSONArray());
        // Removes the link from the first hb item, which is the row clicked below at position 1,
        // since position 0 is the header.
        data.getJSONArray("hbBannerList").getJSONObject(0).remove("link");
        CacheUtil.getInstance().saveAppData("home_fragment_data", data.toString());
        // This broadcast makes the page redraw from the cache just edited.
        app.sendBroadcast(new Intent("com.dradano.cf.action.IMAGE_DOWNLOAD"));
        await(() -> page.findViewById(R.id.jd_banner_layout).getVisibility() == View.GONE);
        // Other sections that still have data stay visible.
        assertEquals(View.VISIBLE, page.findViewById(R.id.pa_banner_layout).getVisibility());
        // a row without a link opens nothing
        row(page, R.id.hb_banner_list, 1).performClick();
        // Null means the click started nothing.
        assertNull(Shadows.shadowOf(activity).getNextStartedActivity());
    }
}
