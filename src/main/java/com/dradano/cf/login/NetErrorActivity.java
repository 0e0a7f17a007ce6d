/*
 * Shows the offline error screen and lets the user retry the page that failed, whose address and
 * name arrive as the indexUrl and TypeName extras. The onInitViews, onInitListener and onInitData
 * callbacks from Initialization fill the view fields, wire the clicks, and size text and pictures
 * from the saved screen width; the later two dereference fields set by onInitViews, so it has to
 * run first. Each retry checks connectivity with isNetworkConnected and either restarts this
 * screen through showError or routes onward through loadUrl, which forwards both extras. Pressing
 * back marks a first start and opens MainActivity.
 */
package com.dradano.cf.login;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velnevik.cordova.light.CordovaWebAcitivty;
import com.dradano.cf.R;
import com.dradano.cf.common.BaseActivity;
import com.dradano.cf.common.Initialization;
import com.dradano.cf.main.MainActivity;

public class NetErrorActivity extends BaseActivity implements Initialization {

    private Button btn_err;//重试按钮
    private RelativeLayout error_right; //重试小虎子
    private TextView messageText, adviceText, settingsText, reloadHintText;
    private LinearLayout showTU;
    /**
     * Chooses which of two picture arrangements onInitData builds; it stays true unless the draw
     * there is 4 or more.
     */
    private boolean random = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.error_view);
    }

    // 初始化
    @Override
    public void onInitViews() {
        // The layout set in onCreate must already be in place, or these lookups return null.
        error_right = (RelativeLayout) findViewById(R.id.error_header_right);
        messageText = (TextView) findViewById(R.id.error_text_ss);
        adviceText = (TextView) findViewById(R.id.error_text_jy);
        settingsText = (TextView) findViewById(R.id.error_text_sz);
        reloadHintText = (TextView) findViewById(R.id.error_text_gz);
        btn_err = (Button) findViewById(R.id.button_error);

        showTU = (LinearLayout) findViewById(R.id.linearLayout_showerror_tu);
    }

    @Override
    public void onInitListener() {

        // The header control and the retry button below run the same check: offline restarts this
        // screen, online leaves for the target page.
        error_right.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                boolean isConnect = isNetworkConnected(NetErrorActivity.this);
                if (!isConnect) {
                    showError();
                } else {
                    loadUrl();
                }
            }
        });
        btn_err.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {

                boolean isConnect = isNetworkConnected(NetErrorActivity.this);
                if (!isConnect) {
                    showError();
                } else {
                    loadUrl();

                }
            }
        });
        settingsText.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                Intent intent = null;
                // 判断手机系统版本号
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
                    // 3.0以上版本打开设置界面
                    intent = new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS);
                } else {
                    // On API 10 and lower the wireless settings screen is opened by naming its
                    // component explicitly.
                    intent = new Intent();
                    ComponentName component = new ComponentName("com.android.settings",
                            "com.android.settings.WirelessSettings");
                    intent.setComponent(component);
                    intent.setAction("android.intent.action.VIEW");
                }
                startActivity(intent);
            }
        });
    }

    @Override
    public void onInitData() {
        // Math.random() is in [0, 1), so i is 0 to 9; values 0 to 3 keep random true, about a 40%
        // chance, and 4 to 9 clear it.
        int i = (int) (Math.random() * 10);
        System.out.println("报错页面随机数是==》" + i);
        if (i >= 4) {
            random = false;
        }
        SharedPreferences p = getSharedPreferences("login_username", Context.MODE_PRIVATE);
        // Width in pixels saved under login_username, defaulting to 720; a value that is not an
        // integer makes parseInt throw NumberFormatException.
        String widthPixels = p.getString("widthPixels", "720");
        int dm = Integer.parseInt(widthPixels);
        // Each size is width × n / 1080 in integer pixels: at the default 720, 48 gives 32 px, 45
        // gives 30 px and 36 gives 24 px.
        messageText.setTextSize(TypedValue.COMPLEX_UNIT_PX, dm * 48 / 1080);
        adviceText.setTextSize(TypedValue.COMPLEX_UNIT_PX, dm * 45 / 1080);
        settingsText.setTextSize(TypedValue.COMPLEX_UNIT_PX, dm * 45 / 1080);
        settingsText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);// 添加下划线
        settingsText.getPaint().setAntiAlias(true);
        reloadHintText.setTextSize(TypedValue.COMPLEX_UNIT_PX, dm * 36 / 1080);
        btn_err.setTextSize(TypedValue.COMPLEX_UNIT_PX, dm * 45 / 1080);
        System.out.println("报错页面像素是==》" + dm + "==" + random);
        // A centered vertical column is added to showTU, then its params are replaced with
        // wrap-content ones, and the two pictures stack inside it.
        LinearLayout picturesLayout = new LinearLayout(this);
        picturesLayout.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        picturesLayout.setOrientation(LinearLayout.VERTICAL);
        showTU.addView(picturesLayout, LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        LayoutParams layoutParams2 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        picturesLayout.setLayoutParams(layoutParams2);
        // The same header picture appears in both arrangements, first or second; with width 720
        // the first branch uses top margins of 238 and 64 px, the second 193 and 46 px.
        if (random) {
            ImageView imageView5 = new ImageView(this);
            imageView5.setBackgroundResource(R.drawable.error_tou2);
            LayoutParams layoutParams5 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            layoutParams5.topMargin = dm * 358 / 1080;
            imageView5.setLayoutParams(layoutParams5);
            picturesLayout.addView(imageView5);
            ImageView imageView4 = new ImageView(this);
            imageView4.setBackgroundResource(R.drawable.error_show1);
            LinearLayout.LayoutParams layoutParams4 = new LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            layoutParams4.topMargin = dm * 96 / 1080;
            imageView4.setLayoutParams(layoutParams4);
            picturesLayout.addView(imageView4);
        } else {

            ImageView imageView6 = new ImageView(this);
            imageView6.setBackgroundResource(R.drawable.error_show2);
            LayoutParams layoutParams6 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            layoutParams6.topMargin = dm * 290 / 1080;
            imageView6.setLayoutParams(layoutParams6);
            picturesLayout.addView(imageView6);
            ImageView imageView7 = new ImageView(this);
            imageView7.setBackgroundResource(R.drawable.error_tou2);
            LayoutParams layoutParams7 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            layoutParams7.topMargin = dm * 70 / 1080;
            imageView7.setLayoutParams(layoutParams7);
            picturesLayout.addView(imageView7);

        }

    }

    @Override
    public void onBackPressed() {
        // Sets firststart in the phone preferences as the splash screen does, then opens
        // MainActivity before the default handling finishes this screen.
        SharedPreferences preference = NetErrorActivity.this.getSharedPreferences("phone",
                NetErrorActivity.this.MODE_PRIVATE);
        Editor editors = preference.edit();
        editors.putBoolean("firststart", true);
        editors.commit();

        Intent it = new Intent(NetErrorActivity.this, MainActivity.class);
        startActivity(it);
        super.onBackPressed();
    }

    // 检测网络连接
    public static boolean isNetworkConnected(Context context) {
        // Returns false for a null context or when no network is active; otherwise reports whether
        // the active network is available. Querying the connectivity service needs
        // ACCESS_NETWORK_STATE.
        if (context != null) {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();

            if (mNetworkInfo != null) {
                return mNetworkInfo.isAvailable();
            }
        }

        return false;
    }

    private void showError() {
        // This starts a fresh copy of this screen with the same extras and finishes the current
        // copy, so offline retries keep one error screen on the back stack.
        Intent intent = new Intent(NetErrorActivity.this, NetErrorActivity.class);
        String type = getIntent().getStringExtra("TypeName");
        String url = getIntent().getStringExtra("indexUrl");
        intent.putExtra("indexUrl", url);
        intent.putExtra("TypeName", type);
        startActivity(intent);
        finish();
    }

    public void loadUrl() {
        SharedPreferences sp1 = NetErrorActivity.this.getSharedPreferences("JSESSIONID",
                NetErrorActivity.this.MODE_PRIVATE);
        // An empty string, the default when nothing is stored, counts as no session.
        String JSESSIONID = sp1.getString("JSESSIONID", "");
        String type = getIntent().getStringExtra("TypeName");
        String url = getIntent().getStringExtra("indexUrl");
        // The investment and more pages reopen in the web view whether or not a session exists.
        if ("投资理财".equals(type) || "更多".equals(type)) {
            Intent intent = new Intent(NetErrorActivity.this, CordovaWebAcitivty.class);
            intent.putExtra("indexUrl", url);
            intent.putExtra("TypeName", type);
            startActivity(intent);
        } else if ("登录页面".equals(type)) {
            NetErrorActivity.this.finish();
        } else {
            // 判断session是否失效，若失效到登录界面
            if ("".equals(JSESSIONID) || JSESSIONID == null) {
                Intent it = new Intent(NetErrorActivity.this, LoginActivity.class);
                it.putExtra("indexUrl", url);
                it.putExtra("TypeName", type);
                startActivity(it);
            } else {
                Intent intent = new Intent(NetErrorActivity.this, CordovaWebAcitivty.class);
                intent.putExtra("indexUrl", url);
                intent.putExtra("TypeName", type);
                startActivity(intent);
            }
        }
    }
}
