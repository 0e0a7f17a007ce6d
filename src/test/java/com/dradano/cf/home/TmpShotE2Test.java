package com.dradano.cf.home;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.dradano.cf.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Config;

import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h1400dp-xhdpi")
public class TmpShotE2Test {
    @Test
    public void shot() throws Exception {
        shoot(new HomeFragmentNew(), R.id.hb_banner_layout, "/tmp/e2/new.png");
    }
    @Test
    public void shotOld() throws Exception {
        shoot(new HomeFragment(), R.id.menu_01_img, "/tmp/e2/old.png");
    }
    private void shoot(Fragment f, int id, String out) throws Exception {
        HomeScreen.start(); com.dradano.cf.main.MainActivity m = HomeScreen.main(); if (f instanceof HomeFragment) ((android.support.v4.view.ViewPager) m.findViewById(R.id.main_viewpager)).setCurrentItem(1);
        android.app.Activity a = m;
        long end = System.currentTimeMillis() + 6000;
        HomeScreen.await(() -> System.currentTimeMillis() > end);
        View root = a.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 2800);
        Bitmap b = Bitmap.createBitmap(720, 2800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(b));
        try (FileOutputStream o = new FileOutputStream(out)) { b.compress(Bitmap.CompressFormat.PNG, 100, o); }
    }
}
