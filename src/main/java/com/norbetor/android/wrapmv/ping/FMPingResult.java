/*
 * Outcome of one probe of an address: whether it was reachable, an error text and the time taken
 * in milliseconds. The fields are public and set directly by FMPingImp; error stays null and
 * timeTaken stays 0 until assigned.
 */
package com.norbetor.android.wrapmv.ping;

import android.text.TextUtils;

public class FMPingResult {

    public final String address;
    public boolean isReachable;
    public String error = null;
    public float timeTaken;

    /**
     * FMPingResult的构造函数
     *
     * @param address
     */
    public FMPingResult(String address) {
        this.address = address;
    }

    /**
     * 是否连通
     *
     * @return
     */
    public boolean isReachable() {
        return isReachable;
    }

    /**
     * 是否有错误
     *
     * @return
     */
    public boolean hasError() {
        // Both null and the empty string count as no error, and this test is independent of
        // isReachable.
        return !TextUtils.isEmpty(error);
    }

    /**
     * 获取连接所用的时间
     *
     * @return
     */
    public float getTimeTaken() {
        return timeTaken;
    }

    /**
     * 获取错误信息
     *
     * @return
     */
    public String getError() {
        return error;
    }

    /**
     * 获取地址
     *
     * @return
     */
    public String getAddress() {
        return address;
    }

    @Override
    public String toString() {
        return "FMPingResult[" +
                "address=" + address +
                ", isReachable=" + isReachable +
                ", error='" + error + '\'' +
                ", timeTaken=" + timeTaken +
                ']';
    }
}
