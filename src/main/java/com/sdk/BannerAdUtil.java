/*
 * Static entry points for banner ads: show only writes a debug log, and close has an empty body.
 */
package com.sdk;

import com.jalvivio.util.LogUtil;

/**
 * Banner广告sdk相关方法
 */
public class BannerAdUtil {

    public static void show() {
        LogUtil.d("BannerAdUtil:显示Banner");

        //【请将显示BannerAd相关代码写在这里】，否则游戏中调用毫无效果
    }



    public static void close() {
        //【关闭BannerAd相关代码写在这里】
    }
}
