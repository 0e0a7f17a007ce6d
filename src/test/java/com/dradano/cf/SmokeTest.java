package com.dradano.cf;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import org.robolectric.RuntimeEnvironment;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @Test
    public void resources() throws Exception {
        stubserver.StubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        assertEquals("Dradano", app.getString(R.string.app_name));
        okhttp3.Response r = new okhttp3.OkHttpClient().newCall(new okhttp3.Request.Builder().url("https://www.app.example/x").build()).execute();
        assertEquals(404, r.code());
    }
}
