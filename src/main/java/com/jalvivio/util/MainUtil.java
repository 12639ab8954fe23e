/*
 * Shares one Activity with other classes, such as NativeApi, through a static field.
 */
package com.jalvivio.util;

import android.app.Activity;

public class MainUtil
{
	// 当前游戏Activity，由GameActivity在onCreate中设置
	public static Activity mainActivity;
}
