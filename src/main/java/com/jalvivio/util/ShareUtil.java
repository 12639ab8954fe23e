/*
 * Keeps the Activity passed to init in a private static field.
 */
package com.jalvivio.util;

import android.app.Activity;

public class ShareUtil
{
	private static Activity activity;

	public static void init(Activity activity)
	{
		ShareUtil.activity = activity;
	}
}
