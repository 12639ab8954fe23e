/*
 * Robolectric tests that build MainActivity and then drive its WebView, bridge, clients and
 * download listener directly, checking the visible results. Before each test a local HttpServer
 * starts on a free port; it counts hits per path and answers 404 for /missing paths, so the fetch
 * and cache tests can tell network answers from cached ones. Page-style calls run on a fresh
 * thread through onOtherThread. Work posted to the main looper is drained with ShadowLooper before
 * assertions, and waitForUrl polls for callClient loads that arrive asynchronously. Log output is
 * checked through ShadowLog.
 */
package com.jalvivio.module;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.PermissionRequest;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.jalvivio.util.MainUtil;
import com.sun.net.httpserver.HttpServer;
import com.sdk.SDKUtil;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Tests match only this prefix, because the value after "?v=" is not checked.
     */
    private static final String GAME_URL = "http://cdn.game.example/GameGA/client/index_apk.html?v=";
    /**
     * Bytes the server returns for paths ending in .png; the same bytes serve as the image in the
     * download test.
     */
    private static final byte[] PNG = Base64.decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGP4z8AAAAMBAQDJ/pLvAAAAAElFTkSuQmCC", 0);

    private MainActivity activity;
    private WebView webView;
    private ShadowWebView shadowWebView;
    private HttpServer server;
    /**
     * A ConcurrentHashMap, because the server's handler updates it on the server's threads while
     * the tests read it.
     */
    private final Map<String, AtomicInteger> hits = new ConcurrentHashMap<>();

    @Before
    public void startGame() throws Exception {
        // Cleared before setup, so the non-null check in the first test shows that starting the
        // activity sets it.
        SDKUtil.sdk = null;
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        webView = activity.findViewById(R.id.webview);
        shadowWebView = shadowOf(webView);

        // Port 0 picks a free port, and local() reads the port back for building URLs.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            hits.computeIfAbsent(path, k -> new AtomicInteger()).incrementAndGet();
            // Non-png paths get a script body containing "%20", which the cash test expects to be
            // logged decoded as a space.
            byte[] body = path.endsWith(".png") ? PNG : "var a%20=1;".getBytes("UTF-8");
            // Paths starting with /missing still send a body, but with 404, to drive the failure
            // branches.
            exchange.sendResponseHeaders(path.startsWith("/missing") ? 404 : 200, body.length);
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private String local(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    /**
     * Polls up to 250 times with 20 ms sleeps (about 5 s), draining the main looper each round. On
     * timeout the final assertEquals reports the last URL seen.
     */
    private void waitForUrl(String expected) throws InterruptedException {
        for (int i = 0; i < 250 && !expected.equals(shadowWebView.getLastLoadedUrl()); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(expected, shadowWebView.getLastLoadedUrl());
    }

    /**
     * Runs the call on a new thread, as the WebView bridge would, and waits for it. It then runs
     * the main-looper tasks the call posted, so their effects are visible to the assertions.
     */
    private void onOtherThread(Runnable pageCall) throws InterruptedException {
        Thread thread = new Thread(pageCall);
        thread.start();
        thread.join();
        ShadowLooper.idleMainLooper();
    }

    /**
     * True only when some entry under the tag has exactly this level and exactly this message.
     */
    private static boolean logged(String tag, int level, String message) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.type == level && item.msg.equals(message)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The androidx AlertDialog is not an android.app.AlertDialog, so ShadowAlertDialog cannot read
     * it; the text is taken from the message view instead.
     */
    private static String messageOf(androidx.appcompat.app.AlertDialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void startOpensTheGamePageWithBridgeAndSdks() {
        assertSame(activity, MainUtil.mainActivity);
        assertTrue(shadowWebView.getLastLoadedUrl().startsWith(GAME_URL));
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        assertTrue(shadowWebView.getJavascriptInterface("nativeApi") instanceof NativeApi);
        assertNotNull(shadowWebView.getWebChromeClient());
        assertNotNull(shadowWebView.getDownloadListener());
        assertNotNull(SDKUtil.sdk);
        // Shows StatisticsSDKUtil.init ran with channel sj, using its GameLog debug line.
        assertTrue(logged("GameLog", Log.DEBUG, "StatisticsSDKUtil:初始化统计 channel:sj"));
    }

    @Test
    public void immersiveFullScreenOnResumeAndOnTouchDown() {
        View decor = activity.getWindow().getDecorView();
        int immersive = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        // Masked, because layout flags may be set too; after resume only the hide and sticky bits
        // are required.
        assertEquals(immersive, decor.getSystemUiVisibility() & immersive);

        decor.setSystemUiVisibility(0);
        long now = SystemClock.uptimeMillis();
        // A move must leave the cleared flags alone; only ACTION_DOWN reapplies immersive mode.
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 1, 1, 0));
        assertEquals(0, decor.getSystemUiVisibility());
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertEquals(immersive, decor.getSystemUiVisibility() & immersive);
    }

    @Test
    public void firstBackPressAsksForASecond() {
        // The first back press must be consumed and only show a toast; the activity must not
        // finish.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals("再按一次退出游戏", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void videoAdConfirmSendsVideoAdComplete() throws Exception {
        NativeApi api = (NativeApi) shadowWebView.getJavascriptInterface("nativeApi");
        // Called from another thread to exercise the hop to the UI thread in showVideoAd.
        onOtherThread(api::showVideoAd);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("观看视频广告", shadowOf(dialog).getMessage().toString());

        // Confirming the ad must call the page with the name alone, with no data argument.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForUrl("javascript:callClient('videoAdComplete')");
    }

    @Test
    public void bannerShowIsLoggedAndCloseIsHarmless() throws Exception {
        NativeApi api = (NativeApi) shadowWebView.getJavascriptInterface("nativeApi");
        // Both calls run off the UI thread. Closing is only required not to throw, so only the
        // show log is checked.
        onOtherThread(api::showBannerAd);
        onOtherThread(api::closeBannerAd);
        assertTrue(logged("GameLog", Log.DEBUG, "BannerAdUtil:显示Banner"));
    }

    @Test
    public void cashRequestReachesServerThenSendsCashComplete() throws Exception {
        NativeApi api = (NativeApi) shadowWebView.getJavascriptInterface("nativeApi");
        onOtherThread(() -> api.httpGet(local("/cash")));
        // A 200 answer gives code OK, passed as a single-quoted JSON string argument.
        waitForUrl("javascript:callClient('cashComplete','{\"code\":\"OK\"}')");
        // Exactly one request, so the call reaches the server once with no repeat.
        assertEquals(1, hits.get("/cash").get());
        assertTrue(logged("GameLog", Log.DEBUG, "httpGet:var a =1;"));

        // A 404 must still report cashComplete, but with code FAIL.
        onOtherThread(() -> api.httpGet(local("/missing")));
        waitForUrl("javascript:callClient('cashComplete','{\"code\":\"FAIL\"}')");
    }

    @Test
    public void unknownSdkCallAndBadParamChangeNothing() throws Exception {
        NativeApi api = (NativeApi) shadowWebView.getJavascriptInterface("nativeApi");
        // Captured so the end can prove that none of the calls made a page call.
        String before = shadowWebView.getLastLoadedUrl();
        // An unknown SDK name with bad text, valid JSON and a null name: none may finish the
        // activity or load a URL.
        onOtherThread(() -> api.callSdk("share", "not json"));
        onOtherThread(() -> api.callSdk("share", "{\"a\":1}"));
        onOtherThread(() -> api.callSdk(null, "not json"));
        assertFalse(activity.isFinishing());
        assertEquals(before, shadowWebView.getLastLoadedUrl());
    }

    @Test
    public void callClientEscapesDataAndLoadsOnUiThread() throws Exception {
        JSONObject data = new JSONObject();
        // The JSON text becomes {"msg":"it's a\\b"}, and the expected URL holds {"msg":"it\'s
        // a\\\\b"}: the apostrophe gains a backslash and each backslash is doubled, so the
        // single-quoted argument survives in the javascript: URL.
        data.put("msg", "it's a\\b");
        // Run from another thread; the URL is loaded only after the looper is drained, showing the
        // load is posted to the UI thread.
        onOtherThread(() -> NativeApi.callClient("evt", data));
        assertEquals("javascript:callClient('evt','{\"msg\":\"it\\'s a\\\\\\\\b\"}')", shadowWebView.getLastLoadedUrl());
    }

    @Test
    public void staticResourcesAreFetchedOnceThenServedFromCache() throws Exception {
        // Requests go through the WebViewClient's interceptor. Each static path must reach the
        // server once, with the second answer read from the cache.
        WebViewClient client = shadowWebView.getWebViewClient();
        File cacheDir = new File(activity.getCacheDir(), "webViewCache");
        for (String path : new String[] {"/a.png", "/b.js"}) {
            byte[] expected = client.shouldInterceptRequest(webView, local(path)).getData().readAllBytes();
            WebResourceResponse again = client.shouldInterceptRequest(webView, local(path));
            assertArrayEquals(expected, again.getData().readAllBytes());
            assertEquals(1, hits.get(path).get());
        }
        assertEquals("image/png", client.shouldInterceptRequest(webView, local("/a.png")).getMimeType());
        // One file for each fetched resource, in webViewCache under the cache dir.
        assertEquals(2, cacheDir.listFiles().length);
        assertNull(client.shouldInterceptRequest(webView, local("/index.html")));
        // A 404 fetch gives null instead of an error body.
        assertNull(client.shouldInterceptRequest(webView, local("/missing.js")));
        assertNull(hits.get("/index.html"));
    }

    @Test
    public void pageLoadErrorHidesPageAndReconnectReloadsIt() {
        // A load error on the game URL must hide the page at alpha 0 and show a reconnect dialog
        // with an exit button.
        shadowWebView.getWebViewClient().onReceivedError(webView, -2, "net::ERR", GAME_URL);
        assertEquals(0f, webView.getAlpha(), 0f);
        androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("网络连接错误,请检查网络后重连", messageOf(dialog));
        assertEquals("退出游戏", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());

        // Loads another URL first, so the reload triggered by the positive button can be observed.
        webView.loadUrl("about:blank");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(shadowWebView.getLastLoadedUrl().startsWith(GAME_URL));
        // Reconnecting must also bring the page back to full alpha.
        assertEquals(1f, webView.getAlpha(), 0f);
    }

    @Test
    public void sslErrorAsksAndConfirmProceedsOrCancelCancels() {
        StringBuilder answers = new StringBuilder();
        // Records which handler method each button calls, in order.
        SslErrorHandler handler = new SslErrorHandler() {
            @Override public void proceed() { answers.append("proceed;"); }
            @Override public void cancel() { answers.append("cancel;"); }
        };
        // The first pass confirms and the second cancels; each pass raises a fresh dialog.
        for (int button : new int[] {DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE}) {
            shadowWebView.getWebViewClient().onReceivedSslError(webView, handler, null);
            androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
            assertEquals("SSL证书验证失败，您是否继续访问？", messageOf(dialog));
            dialog.getButton(button).performClick();
            // Drained so that work posted by the click runs before the next pass.
            ShadowLooper.idleMainLooper();
        }
        assertEquals("proceed;cancel;", answers.toString());
    }

    @Test
    public void permissionsAreAskedThenGrantedOrDeniedAndConsoleLoggedAtItsLevel() {
        String[] resources = {PermissionRequest.RESOURCE_AUDIO_CAPTURE};
        StringBuilder answers = new StringBuilder();
        PermissionRequest request = new PermissionRequest() {
            @Override public Uri getOrigin() { return Uri.parse(GAME_URL); }
            @Override public String[] getResources() { return resources; }
            @Override public void grant(String[] r) { answers.append("grant ").append(r[0]).append(";"); }
            @Override public void deny() { answers.append("deny;"); }
        };
        for (int button : new int[] {DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE}) {
            shadowWebView.getWebChromeClient().onPermissionRequest(request);
            // Nothing is answered before a click: the first pass expects "", and the second
            // expects only the grant from the first pass. So the request waits for the dialog.
            assertEquals(button == DialogInterface.BUTTON_POSITIVE ? "" : "grant " + resources[0] + ";", answers.toString());
            androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
            assertEquals("游戏请求使用摄像头或麦克风等权限，是否允许？", messageOf(dialog));
            dialog.getButton(button).performClick();
            ShadowLooper.idleMainLooper();
        }
        assertEquals("grant " + resources[0] + ";deny;", answers.toString());

        // Console ERROR and WARNING messages must reach tag WebViewConsole at the matching log
        // level, with a prefix naming the level.
        shadowWebView.getWebChromeClient().onConsoleMessage(
                new ConsoleMessage("boom", "game.js", 3, ConsoleMessage.MessageLevel.ERROR));
        shadowWebView.getWebChromeClient().onConsoleMessage(
                new ConsoleMessage("hi", "game.js", 4, ConsoleMessage.MessageLevel.WARNING));
        assertTrue(logged("WebViewConsole", Log.ERROR, "错误: boom"));
        assertTrue(logged("WebViewConsole", Log.WARN, "警告: hi"));
    }

    @Test
    public void downloadedDataImageIsSavedAndBrokenDataIsNot() throws Exception {
        File pictures = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        String png = "data:image/png;base64," + Base64.encodeToString(PNG, Base64.NO_WRAP);
        // A data: URL must be saved as exactly one .png file with the same bytes, with the same
        // success toast that BitmapUtil shows.
        shadowWebView.getDownloadListener().onDownloadStart(png, "ua", "", "image/png", PNG.length);
        assertEquals("图片已保存", ShadowToast.getTextOfLatestToast());
        File[] saved = pictures.listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().endsWith(".png"));
        try (InputStream in = new java.io.FileInputStream(saved[0])) {
            assertArrayEquals(PNG, in.readAllBytes());
        }

        // "@@@" is not valid base64, so saving must fail with the failure toast and leave only one
        // file.
        shadowWebView.getDownloadListener().onDownloadStart("data:image/png;base64,@@@", "ua", "", "image/png", 3);
        assertEquals("图片保存失败", ShadowToast.getTextOfLatestToast());
        assertEquals(1, pictures.listFiles().length);
    }

    @Test
    public void otherDownloadsOpenWithActionView() {
        String url = "http://cdn.game.example/GameGA/app.apk";
        // A URL that is not a data: URL must start an ACTION_VIEW intent for that URL instead of
        // saving anything.
        shadowWebView.getDownloadListener().onDownloadStart(url, "ua", "", "application/octet-stream", 10);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(Uri.parse(url), intent.getData());
    }
}
