/*
 * Builds HTTP GET connections with 3000 ms connect and read timeouts and caching turned off, and
 * closes them with a null check.
 */
package com.norbetor.android.wrapmv.ping;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 定位服务的HTTP GET连接
 */
public final class FMURLConnectionUtils {

    /** 连接与读取超时，毫秒 */
    private static final int TIMEOUT_MILLIS = 3000;

    private FMURLConnectionUtils() {
    }

    public static HttpURLConnection createURLConnection(String url) throws IOException {
        // openConnection does not connect yet, and the cast throws ClassCastException for URLs
        // whose scheme is not HTTP.
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod("GET");
        connection.setConnectTimeout(TIMEOUT_MILLIS);
        connection.setReadTimeout(TIMEOUT_MILLIS);
        connection.setUseCaches(false);
        return connection;
    }

    /**
     * 断开连接，null时不做处理
     */
    public static void disconnect(HttpURLConnection connection) {
        // The null check lets callers disconnect in a finally block even when createURLConnection
        // threw before returning.
        if (connection != null) {
            connection.disconnect();
        }
    }
}
