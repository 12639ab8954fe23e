/*
 * Runs an HTTP GET on a new background thread, logs each line of a 200 response after URL-decoding
 * it as UTF-8, then sends cashComplete through NativeApi.callClient with a JSON object whose code
 * is OK or FAIL. httpGet returns at once, and the result reaches the client only through that
 * callback.
 */
package com.sdk;

import com.jalvivio.module.NativeApi;
import com.jalvivio.util.LogUtil;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用于网络连接
 */
public class ConnUtil {

    /**
     * get方式请求，结束后通知 cashComplete
     * @param strUrl :请求链接
     */
    public static void httpGet(final String strUrl){
        Thread th = new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                // Stays -1 if building the URL, connecting or reading the status throws, which
                // makes the finally block report FAIL.
                int responseCode = -1;
                try {
                    //访问的url
                    URL url = new URL(strUrl);
                    connection = (HttpURLConnection) url.openConnection();

                    //设置一个请求的超时时间为5秒，如果超过5秒可能获取不到资源
                    connection.setConnectTimeout(5000);
                    //设置请求方法
                    connection.setRequestMethod("GET");
                    //获取请求的回调响应码，返回200代表响应成功
                    responseCode = connection.getResponseCode();
                    // Any code other than 200 skips reading the body; cashComplete then reports FAIL.
                    if (HttpURLConnection.HTTP_OK == responseCode) {
                        LogUtil.d("PostGetUtil:get请求成功");
                        //获取到服务器的返回流对象
                        InputStream inputStream = connection.getInputStream();
                        //逐行读取服务器返回结果并输出日志
                        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                        String readline = "";
                        while ((readline = bufferedReader.readLine()) != null) {
                            // Lines are decoded one at a time, so a line "a%20b" is logged as "a
                            // b"; the body is only logged.
                            LogUtil.d("httpGet:"+URLDecoder.decode(readline,"UTF-8"));
                        }
                        inputStream.close();
                    }else {
                        LogUtil.d("httpGet:请求失败");
                    }
                } catch (Exception e) {
                    // Exceptions are only printed. If reading the body fails after a 200,
                    // responseCode is already 200, so OK is still sent.
                    e.printStackTrace();
                } finally {
                    if (connection != null){
                        connection.disconnect();
                    }
                    // This runs on every path, so cashComplete is sent exactly once per call:
                    // code OK after a 200 response, FAIL after a failed or thrown request.
                    JSONObject data = null;
                    try {
                        // The text is built from fixed literals, so it parses to {"code":"OK"} or
                        // {"code":"FAIL"}; data stays null only if parsing throws.
                        data = new JSONObject("{\"code\": \"" + (HttpURLConnection.HTTP_OK == responseCode ? "OK" : "FAIL") + "\"}");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    NativeApi.callClient("cashComplete", data);
                }
            }
        });
        th.start();
    }
}
