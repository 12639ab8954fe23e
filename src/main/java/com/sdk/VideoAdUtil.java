/*
 * Shows a dialog that simulates a rewarded video; pressing its confirm button sends
 * videoAdComplete to the client.
 */
package com.sdk;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.jalvivio.module.NativeApi;
import com.jalvivio.util.MainUtil;
import com.jalvivio.util.RUtil;

/**
 * 视频广告sdk相关方法
 * 调用视频广告返回时，调用videoAdComplete通知H5，视频广告调用成功，进行放行
 */
public class VideoAdUtil {

    public static void show() {

        //【展示激励视频相关代码写在这里，如下方是模拟弹框】

        AlertDialog.Builder builder = new AlertDialog.Builder(MainUtil.mainActivity);
        // The dialog has only a positive button, so closing it any other way sends no completion
        // notice.
        builder.setTitle("广告")
                .setIcon(RUtil.getIcoRes())
                .setMessage("观看视频广告")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //【调用 激励视频已完成 通知】
                        videoAdComplete();
                    }
                });

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    public static void videoAdComplete(){
        // Passes null as data, so the client receives only the event name.
        NativeApi.callClient("videoAdComplete",null);
    }
}
