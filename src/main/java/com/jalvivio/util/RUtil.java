/*
 * Exposes the module's resource ids for the main layout, launcher icon and WebView to other code.
 */
package com.jalvivio.util;

import com.jalvivio.module.R;

public class RUtil
{
	public static int getActivityMain()
	{
		return R.layout.activity_main;
	}
	
	public static int getIcoRes()
	{
		return R.mipmap.ic_launcher;
	}

	public static int getWebViewId()
    {
        return R.id.webview;
    }

}
