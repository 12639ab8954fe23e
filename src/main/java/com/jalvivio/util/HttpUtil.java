/*
 * Performs a blocking HTTP GET and returns the body as a URL-decoded UTF-8 string, or null on a
 * non-200 status or any exception; the connection is disconnected in every case.
 */
package com.jalvivio.util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;

public class HttpUtil
{
    public static String httpGet(String url)
	{
		HttpURLConnection conn = null;
		
		try
		{
			URL dataUrl = new URL(url);
			
			conn = (HttpURLConnection)dataUrl.openConnection();
			
			conn.setConnectTimeout(5 * 1000);
			conn.setRequestMethod("GET");
			
			// Any status but 200, including other 2xx codes, yields null.
			if (HttpURLConnection.HTTP_OK == conn.getResponseCode())
			{
				LogUtil.d("PostGetUtil:get请求成功");
				
				InputStream dataInStream =  conn.getInputStream();
				
				// 读取完整的响应内容
				ByteArrayOutputStream dataOutStream = new ByteArrayOutputStream();
				byte[] buffer = new byte[1024];
				int len;
				while ((len = dataInStream.read(buffer)) != -1)
				{
					dataOutStream.write(buffer, 0, len);
				}
				
				// The whole body is URL-decoded, so '+' becomes a space, and a malformed percent
				// sequence throws and is returned as null by the catch below.
				String data = URLDecoder.decode(dataOutStream.toString("UTF-8"), "UTF-8");
				
				LogUtil.d("httpGet:" + data);
				
				dataInStream.close();
				
				return data;
			}
			else
			{
				LogUtil.d("httpGet:请求失败");
				return null;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return null;
		}
		finally
		{
			if (conn != null)
			{
				conn.disconnect();
			}
		}
	}
	
}
