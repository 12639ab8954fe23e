/*
 * Configures the game's WebView and sends calls into its page scripts. init stores the view and
 * start URL in static fields, sets up the shared cache interceptor with a folder under the app
 * cache directory, applies the WebView settings, attaches clients for load errors, SSL errors,
 * permission requests, console output and downloads, and then loads the URL. callJavascript uses
 * the stored view and MainUtil.mainActivity, so init must run first.
 */
package com.jalvivio.util;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.util.Log;
import android.webkit.ConsoleMessage;
import android.webkit.DownloadListener;
import android.webkit.PermissionRequest;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AlertDialog;

import java.io.File;

import ren.yale.android.cachewebviewlib.WebViewCacheInterceptor;
import ren.yale.android.cachewebviewlib.WebViewCacheInterceptorInst;
import ren.yale.android.cachewebviewlib.config.CacheExtensionConfig;

public class WebViewUtil
{
	/**
	 * Static so the anonymous clients and callJavascript reach the view after init returns; a
	 * later init replaces both fields.
	 */
	private static WebView webView;
	private static String   url;

	public static void init(WebView webView,String url)
    {
        WebViewUtil.webView = webView;
		WebViewUtil.url = url;
		// This switch is static and enables remote debugging for every WebView in the process.
		WebView.setWebContentsDebuggingEnabled(true);

		// MainUtil.mainActivity must already be set here; the builder configures the shared
		// WebViewCacheInterceptorInst instance that both shouldInterceptRequest overrides query.
		WebViewCacheInterceptor.Builder builder = new WebViewCacheInterceptor.Builder(MainUtil.mainActivity.getApplication());

// 设置缓存路径
		builder.setCachePath(new File(MainUtil.mainActivity.getCacheDir(), "webViewCache"));

// 设置缓存资源的文件夹名字，如果根目录中存在 AssetsDir的名字，将直接读取 AssetsDir
// 或者查找assets路劲下AssetsDir名字的文件下去查找
		builder.setAssetsDir("");

// 设置缓存大小，单位byte
		builder.setCacheSize(1073741824);

// 设置链接超时时间
		builder.setConnectTimeoutSecond(60);

// 设置读取超时时间
		builder.setReadTimeoutSecond(60);

		builder.setDebug(true);
// 指定缓存策略
		CacheExtensionConfig cacheExtensionConfig = new CacheExtensionConfig();
// 设置
		builder.setCacheExtensionConfig(cacheExtensionConfig);
// 最后构建初始化
		WebViewCacheInterceptorInst.getInstance().init(builder);
	
		// 支持javascript
		WebSettings settings = WebViewUtil.webView.getSettings();
		// Needed for the game page and for the javascript: URLs that callJavascript loads.
		settings.setJavaScriptEnabled(true);
		
		WebViewUtil.webView.getSettings().setUseWideViewPort(true);
		WebViewUtil.webView.getSettings().setLoadWithOverviewMode(true);
		WebViewUtil.webView.getSettings().setSupportZoom(false);
		WebViewUtil.webView.getSettings().setBuiltInZoomControls(false);
		WebViewUtil.webView.getSettings().setDisplayZoomControls(true);
		// LOAD_NO_CACHE keeps the WebView from answering from its own HTTP cache, leaving caching
		// to the interceptor reached through shouldInterceptRequest.
		WebViewUtil.webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		WebViewUtil.webView.getSettings().setDomStorageEnabled(true);
		WebViewUtil.webView.getSettings().setDatabaseEnabled(true);
		WebViewUtil.webView.getSettings().setAllowContentAccess(true);
		WebViewUtil.webView.getSettings().setAllowFileAccess(true); // 允许访问文件
		WebViewUtil.webView.getSettings().setAllowFileAccessFromFileURLs(true);
		WebViewUtil.webView.getSettings().setAllowUniversalAccessFromFileURLs(true);
		WebViewUtil.webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		WebViewUtil.webView.getSettings().setLoadsImagesAutomatically(true);
		WebViewUtil.webView.getSettings().setDefaultTextEncodingName("UTF-8");//设置编码格式
		//设置http/https资源混合模式
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			WebViewUtil.webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
		}
		//媒体播放需要用户手势触发
		WebViewUtil.webView.getSettings().setMediaPlaybackRequiresUserGesture(true);
		
        WebViewUtil.webView.setWebViewClient(new WebViewClient()
		{
			@Override
			public void onReceivedHttpError (WebView view, WebResourceRequest request, WebResourceResponse response)
			{
				
				// Only logged; HTTP error statuses never raise the reconnect dialog that
				// onReceivedError shows.
				Log.w("onReceivedHttpError", response.toString());
			}

			private int loadErrNum = 0;
			@Override
			public void onPageFinished(WebView view, String url)
			{
			}

			// Hides the view and blanks its content, then shows a non-cancelable dialog: the
			// positive button reloads the URL given to init, not failingUrl, and makes the view
			// visible again; the negative one finishes the activity and ends the process.
			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
			{

				Log.w("onReceivedError", errorCode + "");

				webView.setAlpha(0);
				view.loadData("", null, null);
				
				AlertDialog.Builder alert = new AlertDialog.Builder(MainUtil.mainActivity)
						.setTitle("提示")
						.setIcon(RUtil.getIcoRes())
						.setMessage(
								"网络连接错误,请检查网络后重连")
						.setCancelable(false)
						.setPositiveButton("重连",
								new DialogInterface.OnClickListener()
								{
									public void onClick(
											DialogInterface dialog,
											int which)
									{
										webView.loadUrl(WebViewUtil.url);
										webView.setAlpha(1);
									}
								})
						.setNegativeButton("退出游戏",
										new DialogInterface.OnClickListener()
										{
											public void onClick(DialogInterface dialog,
													int which)
											{
												// runOnUiThread runs this at once, since click
												// callbacks already arrive on the UI thread;
												// System.exit(0) then ends the whole process.
												MainUtil.mainActivity.runOnUiThread(new Runnable()
												{
													public void run()
													{
														MainUtil.mainActivity.finish();
														System.exit(0);
													}
												});
											}
										});
				AlertDialog dialog = alert.create();
				dialog.show();
			}
			
			// Both overloads hand the request to the cache interceptor; WebView calls the
			// request-object form from API 21 and the string form before that, and a null return
			// makes the WebView fetch the resource itself.
			@Override
			public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
				//use getting cache data interceptor
				return WebViewCacheInterceptorInst.getInstance().interceptRequest(request);
			}

			@Override
			public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
				//use getting cache data interceptor
				return WebViewCacheInterceptorInst.getInstance().interceptRequest(url);
			}
			
			// The positive button calls handler.proceed and continues loading despite the
			// certificate error; the negative one calls handler.cancel.
			public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
			    
				AlertDialog.Builder alert = new AlertDialog.Builder (view.getContext());
				alert.setMessage("SSL证书验证失败，您是否继续访问？");
				alert.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						handler.proceed();
					}
				});

				alert.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						handler.cancel();
					}
				});
				alert.create().show();
			}
		});
		
		webView.setWebChromeClient(new WebChromeClient() {  
		    @Override
		    public void onPermissionRequest(final PermissionRequest request) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
					AlertDialog.Builder alert = new AlertDialog.Builder(MainUtil.mainActivity);
					alert.setMessage("游戏请求使用摄像头或麦克风等权限，是否允许？");
					alert.setCancelable(false);
					alert.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							request.grant(request.getResources());
						}
					});
					alert.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							request.deny();
						}
					});
					alert.create().show();
				}
		    }

			@Override
			public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
				// 处理JavaScript控制台消息
				String level = consoleMessage.messageLevel().name();
				String message = consoleMessage.message();
				String sourceId = consoleMessage.sourceId();
				int lineNumber = consoleMessage.lineNumber();

				// 根据日志级别进行不同的处理
				switch (level) {
					case "DEBUG":
						Log.d("WebViewConsole", "调试: " + message);
						break;
					case "LOG":
						Log.v("WebViewConsole", "日志: " + message);
						break;
					case "INFO":
						Log.i("WebViewConsole", "信息: " + message);
						break;
					case "WARNING":
						Log.w("WebViewConsole", "警告: " + message);
						break;
					case "ERROR":
						Log.e("WebViewConsole", "错误: " + message);
						break;
				}

				return super.onConsoleMessage(consoleMessage);
			}
		});
		
		//下载
		class MyWebViewDownLoadListener implements DownloadListener {
    	    @Override
    	    public void onDownloadStart(String url, String userAgent,
    	    		String contentDisposition, String mimetype,
    	    		long contentLength) {

				LogUtil.d("onDownloadStart.url:" + url);
				LogUtil.d("onDownloadStart.userAgent:" + userAgent);
				LogUtil.d("onDownloadStart.contentDisposition:" + contentDisposition);
				LogUtil.d("onDownloadStart.mimetype:" + mimetype);
				LogUtil.d("onDownloadStart.contentLength:" + contentLength);


				// "data:image" is exactly 10 characters, so URLs like data:image/png;base64,... go
				// to BitmapUtil.saveBase64Image; any other URL opens in an outside app through an
				// ACTION_VIEW intent.
				if("data:image".equals(url.substring(0,10))){
					BitmapUtil.saveBase64Image(MainUtil.mainActivity,url);
				}else{
					Uri uri = Uri.parse(url);
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					MainUtil.mainActivity.startActivity(intent);
				}
    	    }
    	}

    	// The listener and both clients are set before loadUrl, so the first page load already
    	// uses them.
    	WebViewUtil.webView.setDownloadListener(new MyWebViewDownLoadListener());
		WebViewUtil.webView.loadUrl(url);
    }
    
    /**
     * Builds a javascript: URL calling the named function with each argument as a single-quoted
     * string, then loads it on the UI thread, so any thread may call it after init. Example:
     * callJavascript("onPay", 1, "it's") yields javascript:onPay('1','it\'s'). The function name
     * is inserted as given, and a null argument throws NullPointerException.
     */
    public static void callJavascript(String function,Object...params)
	{
		StringBuilder sb = new StringBuilder();
		sb.append("javascript:");
	
		sb.append(function);
		
		sb.append("(");
		
		for (int i = 0;i < params.length;i++)
		{
			sb.append("'");
			
			// 转义反斜杠和单引号，避免参数破坏 JS 字符串
			sb.append(params[i].toString().replace("\\", "\\\\").replace("'", "\\'"));
			
			sb.append("'");
			
			if (i < params.length - 1)
			{
				sb.append(",");
			}
		}
		
	    sb.append(")");

		final String jsStr = sb.toString();

        Log.w("Game.callJs:", jsStr);

		// WebView methods must run on the UI thread, so the load is posted there.
		MainUtil.mainActivity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				webView.loadUrl(jsStr);
			}
		});
	}
}
