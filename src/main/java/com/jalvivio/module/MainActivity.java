/*
 * Sets the game URL, with the current millisecond time appended as the v query value, before
 * super.onCreate reads it, then starts SDKUtil; Back presses go to SDKUtil.exit instead of
 * GameActivity's two-press check.
 */
package com.jalvivio.module;

import android.os.Bundle;

import com.jalvivio.util.LogUtil;
import com.jalvivio.util.TimestampUtil;
import com.sdk.SDKUtil;

public class MainActivity extends GameActivity  {
    public static String platform = "sj";
    public static String channel = "sj";

    protected void onCreate(Bundle savedInstanceState) {
        url = "http://cdn.game.example/GameGA/client/index_apk.html?v="+ TimestampUtil.getTime();
        super.onCreate(savedInstanceState);
        LogUtil.d("MainActivity.onCreate");
        SDKUtil.init();
    }

    public void exit() {
        SDKUtil.exit();
    }
}
