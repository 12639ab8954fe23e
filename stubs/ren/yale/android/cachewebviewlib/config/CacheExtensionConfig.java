/*
 * Stand-in for the CacheWebView library (ren.yale.android:cachewebviewlib), which no registry
 * here serves: the file extensions of the static resources that are cached, with their MIME types.
 */
package ren.yale.android.cachewebviewlib.config;

import java.util.HashMap;
import java.util.Map;

public class CacheExtensionConfig {
    private final Map<String, String> mimeTypes = new HashMap<>();

    public CacheExtensionConfig() {
        String[][] types = {
                {"js", "application/javascript"}, {"css", "text/css"}, {"json", "application/json"},
                {"png", "image/png"}, {"jpg", "image/jpeg"}, {"jpeg", "image/jpeg"},
                {"gif", "image/gif"}, {"webp", "image/webp"}, {"bmp", "image/bmp"},
                {"svg", "image/svg+xml"}, {"ico", "image/x-icon"},
                {"mp3", "audio/mpeg"}, {"ogg", "audio/ogg"}, {"wav", "audio/wav"}, {"m4a", "audio/mp4"},
                {"mp4", "video/mp4"}, {"ttf", "font/ttf"}, {"otf", "font/otf"},
                {"woff", "font/woff"}, {"woff2", "font/woff2"},
                {"txt", "text/plain"}, {"xml", "text/xml"}, {"atlas", "text/plain"},
                {"bin", "application/octet-stream"}, {"wasm", "application/wasm"}};
        for (String[] type : types) {
            mimeTypes.put(type[0], type[1]);
        }
    }

    /** The MIME type of a cached extension, or null when the extension is not cached. */
    public String getMimeType(String extension) {
        return mimeTypes.get(extension);
    }
}
