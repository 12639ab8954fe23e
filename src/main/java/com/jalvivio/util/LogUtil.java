/*
 * Logs messages at debug and error level under one fixed tag, GameLog.
 */
package com.jalvivio.util;

import android.util.Log;

public class LogUtil
{
	public static  void d(String tag)
	{
		Log.d("GameLog", tag);
	}
	public static  void e(String tag)
	{
		Log.e("GameLog", tag);
	}
}
