/*
 * Finds a MAC address for the device's Wi-Fi IPv4 address with an HTTP request. The request URL is
 * a base URL from the config with the IP text appended, and the MAC is read from the response
 * JSON's "hardware" field. A non-empty result is uppercased and cached in an AtomicReference. The
 * synchronous getter returns the cache first; the listener variant always queries, on a shared
 * executor.
 */
package com.norbetor.android.wrapmv.service;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;
import android.text.format.Formatter;

import com.norbetor.android.data.FMExecutorServiceManager;
import com.norbetor.android.utils.FMFileUtils;
import com.norbetor.android.wrapmv.FMConfig;
import com.norbetor.android.wrapmv.ping.FMURLConnectionUtils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;

/***
 * 本地IP地址转化为MAC地址服务
 */
public class FMMacService {
    /**单例实例*/
    private static FMMacService sInstance = new FMMacService();
    /**本地mac地址 */
    private AtomicReference<String> mLocalMacAddress = new AtomicReference<>("");

    /**
     * 获取FMMacService实例
     * @return {@link FMMacService}
     */
    public static FMMacService instance() {
        return sInstance;
    }

    /**
     * 获取用户在本地设备的MAC地址
     * @param context 应用上下文
     * @param listener 监听器
     */
    public void getMacAddress(final Context context, final OnFMMacAddressListener listener) {
        // This variant never consults the cache. The listener runs on an executor thread, or on
        // the caller's thread with "" when there is no Wi-Fi IP.
        final String ipAddress = getLocalIpAddress(context);
        if (TextUtils.isEmpty(ipAddress)) {
            if (listener != null) {
                listener.onMacAddress("");
            }
            return;
        }

        FMExecutorServiceManager.getFMExecutorServiceManager().getExecutorService().submit(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onMacAddress(handleTask(ipAddress));
                }
            }
        });

    }

    /**
     * 获取用户在本地设备的MAC地址，同步请求方法
     * @param context 应用上下文
     * @return MAC地址
     */
    public String getMacAddress(Context context) {
        // The cache is only ever set to a non-empty value, so an empty value here means no
        // successful lookup yet.
        String address = mLocalMacAddress.get();
        if (!TextUtils.isEmpty(address)) {
            return address;
        }

        String ipAddress = getLocalIpAddress(context);
        if (TextUtils.isEmpty(ipAddress)) {
            return "";
        }
        // Blocking network call on the caller's thread; the manager's Timer task reaches this
        // path. A failed lookup leaves the cache empty, so the next call tries again.
        address = handleTask(ipAddress);
        return address;
    }

    private String handleTask(String ipAddress) {
        String result = "";
        HttpURLConnection connection = null;
        BufferedReader reader = null;
        try {
            // The dotted IP text is appended directly to the configured base, with no separator
            // added here.
            String dhcp = FMConfig.getConfig().getLocateBorderManager().getServerConfig().getDHCP() + ipAddress;

            //发送请求
            connection = FMURLConnectionUtils.createURLConnection(dhcp);
            //使用缓存读取
            reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
            //通过StringBuffer来存储数据，在最后取出使用
            StringBuffer buffer = new StringBuffer();
            String line;
            // Lines are joined without newlines before JSON parsing.
            while( (line = reader.readLine()) != null ) {
                buffer.append(line);
            }
            JSONObject jsonObjectState = new JSONObject(buffer.toString());
            result = jsonObjectState.getString("hardware");
        } catch (Exception e) {
            // Any failure yields "" and is not cached: missing config, I/O error, invalid JSON or
            // no "hardware" key.
            result = "";
        } finally {
            // Runs on both success and failure, so the reader and connection are released either
            // way.
            FMFileUtils.closeQuietly(reader);
            FMURLConnectionUtils.disconnect(connection);
        }

        if (!TextUtils.isEmpty(result)) {
            // Uppercased before caching, so cached and returned values share one case.
            result = result.toUpperCase();
            mLocalMacAddress.set(result);
        }

        return result;
    }

    public String getLocalIpAddress(Context context)
    {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        int ipAddress = wifiInfo.getIpAddress();
        // getIpAddress gives 0 when there is no address; that is mapped to "" so callers skip the
        // lookup. Otherwise the int is rendered as dotted IPv4 text.
        if (ipAddress == 0) {
            return "";
        }
        return Formatter.formatIpAddress(ipAddress);
    }

}
