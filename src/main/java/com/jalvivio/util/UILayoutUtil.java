/*
 * Applies sticky immersive full-screen flags to the window of the Activity given to init. init
 * must run first, or the static field is null and layoutUIMenu throws.
 */
package com.jalvivio.util;

import android.app.Activity;
import android.view.View;

public class UILayoutUtil
{
	private static Activity activity;

	public static void init(Activity activity)
	{
		UILayoutUtil.activity = activity;
	}

	// 沉浸式全屏：隐藏状态栏和导航栏
	public static void layoutUIMenu()
	{
		activity.getWindow().getDecorView().setSystemUiVisibility(
				View.SYSTEM_UI_FLAG_LAYOUT_STABLE
				| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
				| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
				| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
				| View.SYSTEM_UI_FLAG_FULLSCREEN
				| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
	}
}
