/*
 * Bridges page JavaScript and native code: the @JavascriptInterface methods pass page calls on to
 * ad, HTTP and SDK helpers, and the static callClient goes the other way by calling the page's
 * callClient function.
 */
package com.jalvivio.module;

import android.webkit.JavascriptInterface;

import com.jalvivio.util.JSONUtil;
import com.jalvivio.util.MainUtil;
import com.jalvivio.util.WebViewUtil;
import com.sdk.BannerAdUtil;
import com.sdk.ConnUtil;
import com.sdk.SDKUtil;
import com.sdk.VideoAdUtil;

import org.json.JSONObject;

/**
 * H5页面通过 nativeApi 调用原生方法；原生通过 callClient 通知H5
 */
public class NativeApi {

    // 调用H5的 callClient(name, data)
    public static void callClient(String name, JSONObject data) {
        // With no data the page's callClient gets only the name. Otherwise the JSON text becomes
        // its second argument.
        if (data == null) {
            WebViewUtil.callJavascript("callClient", name);
        } else {
            WebViewUtil.callJavascript("callClient", name, data.toString());
        }
    }

    @JavascriptInterface
    public void showVideoAd() {
        // Bridge calls arrive on a background thread, so showing the ad is moved to the UI thread.
        // MainUtil.mainActivity must be set before the page calls this.
        MainUtil.mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                VideoAdUtil.show();
            }
        });
    }

    @JavascriptInterface
    public void showBannerAd() {
        BannerAdUtil.show();
    }

    @JavascriptInterface
    public void closeBannerAd() {
        BannerAdUtil.close();
    }

    @JavascriptInterface
    public void httpGet(String url) {
        ConnUtil.httpGet(url);
    }

    @JavascriptInterface
    public void callSdk(String name, String param) {
        SDKUtil.callSdk(name, JSONUtil.parse(param));
    }
}
