/*
 * Keeps one shared SDKApi and forwards exit and named calls to it on the UI thread of
 * MainUtil.mainActivity. init must run before exit or callSdk, because both use sdk without a null
 * check.
 */
package com.sdk;

import com.jalvivio.module.MainActivity;
import com.jalvivio.util.LogUtil;
import com.jalvivio.util.MainUtil;

import org.json.JSONObject;

public class SDKUtil {
    public static SDKApi sdk = null;

    // 初始化SDK
    public static void init() {
        if(sdk == null){
            sdk = new SDKApi();
            sdk.init();
        }

        // Statistics setup runs on every init call, even when sdk already exists.
        StatisticsSDKUtil.init(MainActivity.channel);
    }

    // 退出SDK（在主线程执行）
    public static void exit() {
        MainUtil.mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                sdk.exit();
            }
        });
    }

    // 调用SDK方法（在主线程执行）
    public static void callSdk(final String name, final JSONObject parm) {
        MainUtil.mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    sdk.callSdk(name, parm);
                } catch (Exception e) {
                    // A failing SDK call is logged with its name and parameters instead of being
                    // thrown on the UI thread.
                    LogUtil.e("callSdk错误"
                            + " name:" + name
                            + ",param:" + parm);
                }
            }
        });
    }
}
