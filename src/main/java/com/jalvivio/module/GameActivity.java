/*
 * Hosts the game page in a WebView activity: onCreate inflates the layout, publishes the activity
 * as MainUtil.mainActivity, initialises the layout and share helpers, passes the WebView and the
 * url field to WebViewUtil.init and exposes a NativeApi object to page scripts as nativeApi.
 * Subclasses must set url before super.onCreate reads it. onResume and each touch-down re-run
 * UILayoutUtil.layoutUIMenu, and Back goes through exit().
 */
package com.jalvivio.module;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.jalvivio.util.MainUtil;
import com.jalvivio.util.RUtil;
import com.jalvivio.util.ShareUtil;
import com.jalvivio.util.UILayoutUtil;
import com.jalvivio.util.WebViewUtil;

public class GameActivity extends AppCompatActivity{
    public String url;
    private long exitTime = 0;//退出时间

    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(RUtil.getActivityMain());

        // Must come before WebViewUtil.init, which reads MainUtil.mainActivity while building the
        // cache interceptor.
        MainUtil.mainActivity = this;

        UILayoutUtil.init(this);
        ShareUtil.init(this);

        WebView webView=findViewById(RUtil.getWebViewId());
        WebViewUtil.init(webView,url);

        webView.addJavascriptInterface(new NativeApi(),"nativeApi");
    }

    protected void onPause() {
        super.onPause();
    }
    protected void onResume() {
        super.onResume();
        UILayoutUtil.layoutUIMenu();
    }
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev){
        if (ev.getAction() == MotionEvent.ACTION_DOWN){
            UILayoutUtil.layoutUIMenu();
        }
        return super.dispatchTouchEvent(ev);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            exit();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void exit() {
        // Example: a press at 10000 ms sets exitTime; a press at 11500 finishes and ends the
        // process, while one at 12500 only shows the toast again.
        if ((System.currentTimeMillis() - exitTime) > 2000) // System.currentTimeMillis()无论何时调用，肯定大于2000
        {
            Toast.makeText(this, "再按一次退出游戏", Toast.LENGTH_SHORT).show();
            exitTime = System.currentTimeMillis();
        }
        else
        {
            finish();
            System.exit(0);
        }
    }

}
