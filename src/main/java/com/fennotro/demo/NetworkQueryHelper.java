package com.fennotro.demo;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;

/**
 * Asks the sticker server (LibContants.getServerUrl()) for pages of a category.
 */
public class NetworkQueryHelper {
    private static NetworkQueryHelper instance;

    public interface ResponseListener {
        /**
         * Called on the main thread with the parsed page, or null when the request failed.
         */
        void onResponse(JSONObject response);
    }

    private NetworkQueryHelper() {
    }

    public static synchronized NetworkQueryHelper getInstance() {
        if (instance == null) {
            instance = new NetworkQueryHelper();
        }
        return instance;
    }

    /**
     * Fetches {@code pageSize} stickers of {@code category} starting at offset {@code from} in the
     * background; any failure (no connection, a status other than 200, a body that isn't JSON)
     * gives the listener null.
     */
    public void getStickersData(final String category, final int from, final int pageSize, final ResponseListener listener) {
        // Bound to the main looper, so the listener runs on the main thread whichever thread calls
        // this.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                JSONObject result = null;
                try {
                    // Only the category needs encoding, since from and count are ints. For
                    // example, "hair & beard" is sent as "hair+%26+beard".
                    URL url = new URL(LibContants.getServerUrl() + "/stickers?category=" + URLEncoder.encode(category, "UTF-8")
                            + "&from=" + from + "&count=" + pageSize);
                    HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                    // Allows 15 s each for connecting and for reading. A timeout ends in the
                    // catch, and the listener gets null.
                    connection.setConnectTimeout(15000);
                    connection.setReadTimeout(15000);
                    try {
                        if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                            try (Scanner in = new Scanner(connection.getInputStream(), "UTF-8")) {
                                // \A matches only at the start of input, so next() returns the
                                // whole body as one token. An empty body throws, which gives null.
                                result = new JSONObject(in.useDelimiter("\\A").next());
                            }
                        }
                    } finally {
                        // Runs whatever the status, so the connection is closed after a failure
                        // too.
                        connection.disconnect();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    result = null;
                }
                // Copied to a final local so the inner Runnable can use it.
                final JSONObject response = result;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onResponse(response);
                    }
                });
            }
        }).start();
    }
}
