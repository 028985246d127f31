package com.fennotro.demo;

import android.os.Environment;

import java.io.File;

/**
 * Where the sticker library keeps its downloaded images and which server it asks.
 */
public class LibContants {
    /**
     * System property holding the sticker server's base URL, e.g. "http://127.0.0.1:8080".
     */
    public static final String SERVER_URL_PROPERTY = "sticker.server.url";
    public static final String DEFAULT_SERVER_URL = "http://127.0.0.1:8080";

    /**
     * The folder for downloaded sticker images; callers create it when they write.
     */
    public static File getSaveFileLocation() {
        return new File(Environment.getExternalStorageDirectory(), "Beard Camera Live/Stickers");
    }

    /**
     * The sticker server's base URL without a trailing slash, read on every call so it can be
     * changed while the app runs.
     */
    public static String getServerUrl() {
        String url = System.getProperty(SERVER_URL_PROPERTY, DEFAULT_SERVER_URL);
        while (url.endsWith("/")) {
            url = url.substring(0, url.length() - 1);
        }
        return url;
    }
}
