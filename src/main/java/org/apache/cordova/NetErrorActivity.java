/*
 * Shows a network-error screen and reports back to the activity that started it through its result
 * code. onCreate inflates the layout, then binds views, wires click handlers and builds the sized
 * text and picture column, in that order. The header area and the button share one path: with no
 * network they replace this screen with a fresh copy carrying the same extras, otherwise they
 * finish with result 404 so the caller can reload. A text link opens the system wireless settings,
 * and a random draw picks one of two picture arrangements.
 */
package org.apache.cordova;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.provider.Settings;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velnevik.cordova.patternlock.LockBaseActivity;

/**
 * Extends LockBaseActivity, whose onCreate runs before this layout is set.
 */
public class NetErrorActivity extends LockBaseActivity
{

    private RelativeLayout error_right;
    private TextView messageText;
    private TextView adviceText;
    private TextView settingsText;
    private TextView reloadHintText;
    private Button btn_err;
    private LinearLayout showTU;
    /**
     * True selects error_tou2 above error_show1; onInitData clears it for six of its ten possible
     * draws, giving error_show2 above error_tou2.
     */
    private boolean random = true;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.error_view);

        // The two calls below use the fields filled here, so calling them first would throw
        // NullPointerException.
        onInitViews();

        onInitListener();

        onInitData();


    }

    /**
     * UI布局初始化
     */
    public void onInitViews()
    {
        // The casts assume error_view declares these ids with these widget types; a missing id
        // leaves the field null.
        error_right = (RelativeLayout) findViewById(R.id.error_header_right);
        messageText = (TextView) findViewById(R.id.error_text_ss);
        adviceText = (TextView) findViewById(R.id.error_text_jy);
        settingsText = (TextView) findViewById(R.id.error_text_sz);
        reloadHintText = (TextView) findViewById(R.id.error_text_gz);
        btn_err = (Button) findViewById(R.id.button_error);
        showTU = (LinearLayout) findViewById(R.id.linearLayout_showerror_tu);
    }

    /**
     * 初始化监听器
     */
    public void onInitListener()
    {

        // The header area and the button run the same check, so either can retry.
        error_right.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // A null context or no active network both count as disconnected.
                if (!isNetworkConnected(NetErrorActivity.this))
                {
                    // 跳转到这个页面
                    showError();
                }
                else
                {
                    // Connected: hand control back to the caller to reload instead of staying
                    // here.
                    loadUrl();
                }
            }
        });

        btn_err.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (!isNetworkConnected(NetErrorActivity.this))
                {
                    // 跳转到这个页面
                    showError();
                }
                else
                {
                    loadUrl();
                }
            }
        });

        settingsText.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = null;
                // 判断手机系统的版本 即API大于10 就是3.0或以上版本
                if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.GINGERBREAD_MR1)
                {
                    // From API 11 the platform settings action is used; older versions address the
                    // settings component directly by package and class name.
                    intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
                }
                else
                {
                    intent = new Intent();
                    ComponentName component = new ComponentName("com.android.settings", "com.android.settings.WirelessSettings");
                    intent.setComponent(component);
                    intent.setAction(Intent.ACTION_VIEW);
                }
                // startActivity throws ActivityNotFoundException if no activity on the device
                // handles this intent.
                startActivity(intent);
            }
        });
    }

    /**
     * 初始化数据
     */
    public void onInitData()
    {
        //取得0-9的随机数，以0-3为标准。
        int randomNumber = (int) (Math.random() * 10);
        System.out.println("报错页面随机数是" + "==》" + randomNumber);
        // Math.random() * 10 lies in [0, 10) and truncates to 0–9; values 4–9 clear the flag, so
        // only 0–3 keep the default true.
        if (randomNumber >= 4)
            random = false;
        SharedPreferences sp = getSharedPreferences("login_username", MODE_PRIVATE);
        int dm;
        try
        {
            // The screen width is stored as a string; a missing key yields "720", and text that
            // does not parse falls back to 720 in the catch.
            dm = Integer.parseInt(sp.getString("widthPixels", "720"));
        }
        catch (NumberFormatException e)
        {
            dm = 720;
        }

        // Sizes are in raw pixels (COMPLEX_UNIT_PX) and scale from a 1080-pixel-wide design. Multiplying
        // before the integer division keeps precision: at width 720, 48 * 720 / 1080 = 32 px and
        // 45 * 720 / 1080 = 30 px.
        messageText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 48 * dm / 1080);
        adviceText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 45 * dm / 1080);
        settingsText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 45 * dm / 1080);
        settingsText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 设置下划线
        settingsText.getPaint().setAntiAlias(true);// 抗锯齿
        // At width 720 the hint text gets 36 * 720 / 1080 = 24 px.
        reloadHintText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 36 * dm / 1080);
        btn_err.setTextSize(TypedValue.COMPLEX_UNIT_PX, 45 * dm / 1080);

        System.out.println("报错页面像素是" + "==》" + dm + "==" + random);
        LinearLayout picturesLayout = new LinearLayout(this);
        picturesLayout.setGravity(Gravity.CENTER);
        picturesLayout.setOrientation(LinearLayout.VERTICAL);
        // This view wraps the pictures so the pair can be centred as one block inside showTU.
        showTU.addView(picturesLayout, LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        LinearLayout.LayoutParams layoutParams2 = null;
        layoutParams2 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // These params replace the ones passed to addView, so picturesLayout ends up wrapping its width rather
        // than matching the parent.
        picturesLayout.setLayoutParams(layoutParams2);

        if (random)
        {
            ImageView imageView = new ImageView(this);
            // The drawable is set as background, not image content, so WRAP_CONTENT measures the
            // view from the background's own size.
            imageView.setBackgroundResource(R.drawable.error_tou2);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // Margins scale like the text: at width 720, 358 * 720 / 1080 = 238 px, and the second
            // image gets 96 * 720 / 1080 = 64 px.
            layoutParams.topMargin = 358 * dm / 1080;
            imageView.setLayoutParams(layoutParams);
            picturesLayout.addView(imageView);

            ImageView imageView1 = new ImageView(this);
            imageView1.setBackgroundResource(R.drawable.error_show1);
            LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams1.topMargin = 96 * dm / 1080;
            imageView1.setLayoutParams(layoutParams1);
            picturesLayout.addView(imageView1);
        }
        else
        {
            ImageView imageView = new ImageView(this);
            imageView.setBackgroundResource(R.drawable.error_show2);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // At width 720 this gives 290 * 720 / 1080 = 193 px, and the next image 70 * 720 /
            // 1080 = 46 px.
            layoutParams.topMargin = 290 * dm / 1080;
            imageView.setLayoutParams(layoutParams);
            picturesLayout.addView(imageView);

            ImageView imageView1 = new ImageView(this);
            imageView1.setBackgroundResource(R.drawable.error_tou2);
            LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams1.topMargin = 70 * dm / 1080;
            imageView1.setLayoutParams(layoutParams1);
            picturesLayout.addView(imageView1);
        }
    }

    @Override
    public void onBackPressed()
    {
        // Back finishes with RESULT_CANCELED, reload with 404, so the caller tells them apart.
        setResult(RESULT_CANCELED);
        finish();
    }

    /**
     * 判断网络是否连接
     */
    public static boolean isNetworkConnected(Context context)
    {
        if (context != null)
        {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            // getActiveNetworkInfo returns null when no default network exists.
            NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
            if (mNetworkInfo != null)
            {
                // isAvailable reports whether a connection is possible on that network, not that
                // one is established.
                return mNetworkInfo.isAvailable();
            }
        }
        return false;
    }

    /**
     * 跳转报错页面
     */
    private void showError()
    {
        Intent intent = new Intent(NetErrorActivity.this,
                NetErrorActivity.class);
        // Both extras are passed on unchanged; one absent from this intent is put as null on the
        // new one.
        String type = getIntent().getStringExtra("TypeName");
        String url = getIntent().getStringExtra("indexUrl");
        intent.putExtra("indexUrl", url);
        intent.putExtra("TypeName", type);
        // The new instance answers the web screen that asked for this one's result.
        intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
        startActivity(intent);
        // Finishing keeps only one error screen on the back stack after each retry.
        finish();
    }

    /**
     * 重新加载
     */
    public void loadUrl()
    {
        // 404 is the code the caller reads as a reload request; it differs from RESULT_CANCELED
        // set on back.
        setResult(404);
        finish();
    }

}
