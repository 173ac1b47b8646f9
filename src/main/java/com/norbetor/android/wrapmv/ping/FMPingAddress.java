/*
 * Holds one address to ping, both as text and as a resolved InetAddress that are set separately.
 * The timeout and retry getters return class constants, so every instance reports 1000 ms and 2
 * tries.
 */
package com.norbetor.android.wrapmv.ping;

import java.net.InetAddress;

/**
 * 待ping的地址
 */
public class FMPingAddress {

    /** 单次超时，毫秒 */
    private static final int TIMEOUT_MILLIS = 1000;
    /** 每个地址尝试次数 */
    private static final int RETRY_COUNT = 2;

    private String address;
    private InetAddress inetAddress;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public InetAddress getInetAddress() {
        return inetAddress;
    }

    public void setInetAddress(InetAddress inetAddress) {
        this.inetAddress = inetAddress;
    }

    public int getTimeoutMillis() {
        return TIMEOUT_MILLIS;
    }

    public int getRetryCount() {
        return RETRY_COUNT;
    }
}
