/*
 * Stand-in for the CacheWebView library (ren.yale.android:cachewebviewlib), which no registry
 * here serves: answers GETs of cached static resources from the app's assets, else from the
 * cache folder, else fetches and stores them; anything else is left to the WebView (null).
 */
package ren.yale.android.cachewebviewlib;

import android.content.Context;
import android.net.Uri;
import android.util.Log;
import android.webkit.WebResourceResponse;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;

import ren.yale.android.cachewebviewlib.config.CacheExtensionConfig;

public class WebViewCacheInterceptor {
    private static final String TAG = "CacheWebView";

    private final Builder builder;

    WebViewCacheInterceptor(Builder builder) {
        this.builder = builder;
    }

    WebResourceResponse interceptRequest(String url) {
        if (url == null || !(url.startsWith("http://") || url.startsWith("https://"))) {
            return null;
        }
        String path = Uri.parse(url).getPath();
        if (path == null || path.lastIndexOf('.') <= path.lastIndexOf('/')) {
            return null;
        }
        String mimeType = builder.extensionConfig.getMimeType(path.substring(path.lastIndexOf('.') + 1).toLowerCase());
        if (mimeType == null) {
            return null;
        }
        try {
            String asset = path.substring(1);
            if (!builder.assetsDir.isEmpty()) {
                asset = builder.assetsDir + "/" + asset;
            }
            InputStream in = builder.context.getAssets().open(asset);
            log("assets", url);
            return new WebResourceResponse(mimeType, "UTF-8", in);
        } catch (IOException notInAssets) {
            // looked up in the cache folder next
        }
        try {
            File file = new File(builder.cachePath, md5(url));
            if (file.isFile()) {
                log("cache", url);
                return new WebResourceResponse(mimeType, "UTF-8", new FileInputStream(file));
            }
            byte[] data = fetch(url);
            if (data == null) {
                log("nothing, fetch failed", url);
                return null;
            }
            if (folderSize() + data.length <= builder.cacheSize) {
                builder.cachePath.mkdirs();
                FileOutputStream out = new FileOutputStream(file);
                out.write(data);
                out.close();
            }
            log("network", url);
            return new WebResourceResponse(mimeType, "UTF-8", new ByteArrayInputStream(data));
        } catch (Exception e) {
            log("nothing, " + e, url);
            return null;
        }
    }

    private byte[] fetch(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout((int) (builder.connectTimeoutSecond * 1000));
            conn.setReadTimeout((int) (builder.readTimeoutSecond * 1000));
            conn.setRequestMethod("GET");
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            in.close();
            return out.toByteArray();
        } finally {
            conn.disconnect();
        }
    }

    private long folderSize() {
        long size = 0;
        File[] files = builder.cachePath.listFiles();
        if (files != null) {
            for (File f : files) {
                size += f.length();
            }
        }
        return size;
    }

    private static String md5(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
        return String.format("%032x", new BigInteger(1, digest));
    }

    private void log(String from, String url) {
        if (builder.debug) {
            Log.d(TAG, "answered from " + from + ": " + url);
        }
    }

    public static class Builder {
        private final Context context;
        private File cachePath;
        private String assetsDir = "";
        private long cacheSize;
        private long connectTimeoutSecond;
        private long readTimeoutSecond;
        private boolean debug;
        private CacheExtensionConfig extensionConfig = new CacheExtensionConfig();

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setCachePath(File cachePath) {
            this.cachePath = cachePath;
            return this;
        }

        public Builder setAssetsDir(String assetsDir) {
            this.assetsDir = assetsDir;
            return this;
        }

        public Builder setCacheSize(long cacheSize) {
            this.cacheSize = cacheSize;
            return this;
        }

        public Builder setConnectTimeoutSecond(long connectTimeoutSecond) {
            this.connectTimeoutSecond = connectTimeoutSecond;
            return this;
        }

        public Builder setReadTimeoutSecond(long readTimeoutSecond) {
            this.readTimeoutSecond = readTimeoutSecond;
            return this;
        }

        public Builder setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public Builder setCacheExtensionConfig(CacheExtensionConfig extensionConfig) {
            this.extensionConfig = extensionConfig;
            return this;
        }
    }
}
