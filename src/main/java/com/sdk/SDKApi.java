/*
 * Channel SDK hooks that SDKUtil calls on the UI thread: exit needs two presses within two
 * seconds, and callSdk dispatches by name, handling only "exit".
 */
package com.sdk;

import android.widget.Toast;

import com.jalvivio.util.MainUtil;

import org.json.JSONObject;

/**
 * 第三方SDK对接
 * 请在此类里添加渠道SDK对接代码
 *
 */
public class SDKApi {
    private long exitTime; // 记录退出游戏的时间

    public void exit() {
        // exitTime starts at 0, so the first press shows the toast; a second press within 2000 ms
        // finishes the activity and ends the process.
        if ((System.currentTimeMillis() - exitTime) > 2000) {
            Toast.makeText(MainUtil.mainActivity, "再按一次退出游戏", Toast.LENGTH_SHORT).show();
            exitTime = System.currentTimeMillis(); //修改退出时间
        } else {
            MainUtil.mainActivity.finish();
            System.exit(0);
        }
    }

    public void init() {

    }

    public void callSdk(String name, JSONObject parm){
        switch (name){
            case "exit":
               //直接退出游戏
                MainUtil.mainActivity.finish();
                System.exit(0);
                break;
            default:
                break;

        }
    }
}
