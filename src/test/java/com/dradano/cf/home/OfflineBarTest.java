/*
 * Robolectric test of the home page's offline bar. With the network disconnected at start, the
 * page shows cached data and a toast. A connectivity broadcast then shows the bar without
 * contacting the server, and a reconnect hides the bar and fetches new home data.
 */
package com.dradano.cf.home;

import static com.dradano.cf.home.HomeScreen.await;
import static com.dradano.cf.home.HomeScreen.row;
import static com.dradano.cf.home.HomeScreen.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import com.dradano.cf.R;
import com.dradano.cf.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import stubserver.HomeBackend;

@RunWith(RobolectricTestRunner.class)
public class OfflineBarTest {

    /** Offline the cache is drawn; losing the network shows the bar, its return hides it and reloads the home data. */
    @Test
    public void offlineBarFollowsConnectivityAndReloads() throws Exception {
        Application app = HomeScreen.start();
        ShadowConnectivityManager network = shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE));
        // Disconnected before MainActivity is built, so the first load sees no network.
        network.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        // The request count is taken before the page starts, to show later that nothing was
        // fetched while offline.
        int requests = HomeBackend.homeRequests.get();
        MainActivity activity = HomeScreen.main();
        View page = HomeScreen.page(activity, R.id.hb_banner_layout);
        View bar = page.findViewById(R.id.relativeLayout_net);
        assertEquals("网络暂时不太给力哦，请检查您的手机网络!", ShadowToast.getTextOfLatestToast());
        // The cached title, not the server's updated one.
        assertEquals("精选理财", text(row(page, R.id.hb_banner_list, 0), R.id.banner_title_tv));

        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        await(() -> bar.getVisibility() == View.VISIBLE);
        // While offline, the broadcast changes only the bar; no home request is sent.
        assertEquals(requests, HomeBackend.homeRequests.get());

        network.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // The same broadcast with a connected network hides the bar and triggers a reload.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        await(() -> bar.getVisibility() == View.GONE);
        // The updated title shows that the reload's answer was drawn.
        await(() -> "精选理财·今日更新".equals(text(row(page, R.id.hb_banner_list, 0), R.id.banner_title_tv)));
        assertTrue(HomeBackend.homeRequests.get() > requests);
    }
}
