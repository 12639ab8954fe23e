package com.sdk;

import com.jalvivio.util.LogUtil;

/**
 * 统计sdk相关方法
 * Stand-in for the channel's statistics SDK: it only logs the channel.
 */
public class StatisticsSDKUtil {

    public static void init(String channel) {
        LogUtil.d("StatisticsSDKUtil:初始化统计 channel:" + channel);

        //【请将统计SDK初始化相关代码写在这里】
    }
}
