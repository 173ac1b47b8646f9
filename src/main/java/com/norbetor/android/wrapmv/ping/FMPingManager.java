/*
 * Checks a list of URL strings on a background thread, one address after another, and reports the
 * first one that answers to an OnPingListener, or null when none does or the check is cancelled.
 * ping(), scan() and connect() differ only in the NetworkConnectInterface probe they hand to
 * checkNetworkConnect(), which resolves the addresses, retries each probe and stops at the first
 * success.
 */
package com.norbetor.android.wrapmv.ping;

import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

public class FMPingManager {
    private OnPingListener mOnPingListener;
    /**
     * Pause in milliseconds between one address and the next.
     */
    private static final long DELAY_SCAN_MILLIS = 10;
    /**
     * Set by cancel() and cleared when a new check starts, so each check tries its addresses
     * until one responds or cancel() is called.
     */
    private volatile boolean mCancelled;

    interface NetworkConnectInterface {
        boolean isNetworkConnected(FMPingAddress pingAddress);
    }

    /**
     * A ping counts as success when its result carries no error text; the reachability flag itself
     * is not consulted.
     */
    public void ping(final List<String> pingAddressStringList) {
        checkNetworkConnect(pingAddressStringList, new NetworkConnectInterface() {
            @Override
            public boolean isNetworkConnected(FMPingAddress pingAddress) {
                boolean result;
                FMPingResult pingResult = FMPingImp.ping(pingAddress);
                // 没有错误即网络可用
                result = !pingResult.hasError();
                return result;
            }
        });
    }

    public void scan(final List<String> pingAddressStringList) {
        checkNetworkConnect(pingAddressStringList, new NetworkConnectInterface() {
            @Override
            public boolean isNetworkConnected(FMPingAddress pingAddress) {
                return FMPingImp.scan(pingAddress);
            }
        });
    }

    public void connect(final List<String> pingAddressStringList) {
        checkNetworkConnect(pingAddressStringList, new NetworkConnectInterface() {
            @Override
            public boolean isNetworkConnected(FMPingAddress pingAddress) {
                return FMPingImp.connect(pingAddress);
            }
        });
    }

    /**
     * 依次检测地址的网络连通性，回调第一个可用的地址
     *
     * @param pingAddressStringList
     * @param networkConnectInterface
     */
    private void checkNetworkConnect(final List<String> pingAddressStringList, final NetworkConnectInterface networkConnectInterface) {
        // Clearing the flag here discards any earlier cancel(). The flag is shared by every check
        // of this instance, so one check's success or a new check's reset affects the others too.
        mCancelled = false;
        new Thread(new Runnable() {
            @Override
            public void run() {
                String validAddress = null;
                if (pingAddressStringList != null) {
                    List<FMPingAddress> pingAddressList = warpAddress(pingAddressStringList);
                    for (FMPingAddress pingAddress : pingAddressList) {
                        // Each address is probed up to its retry count, and a count of zero or
                        // less skips it. A success records the address and calls cancel() so the
                        // outer loop ends as well.
                        int times = pingAddress.getRetryCount();
                        while (times > 0) {
                            boolean result = networkConnectInterface.isNetworkConnected(pingAddress);
                            if (result) {
                                validAddress = pingAddress.getAddress();
                                cancel();
                                break;
                            }
                            times--;
                        }
                        // A cancel() from outside is noticed only here, after the current
                        // address's attempts are done.
                        if (isCancelled()) {
                            break;
                        }
                        try {
                            Thread.sleep(DELAY_SCAN_MILLIS);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // The listener is called on this worker thread, and receives null when the list is
                // null, nothing answered, or the check was cancelled from outside.
                if (mOnPingListener != null) {
                    mOnPingListener.onFinished(validAddress);
                }
            }
        }).start();
    }

    /**
     * 设置OnPingListener
     *
     * @param pingListener
     */
    public void setOnPingListener(OnPingListener pingListener) {
        mOnPingListener = pingListener;
    }

    private List<FMPingAddress> warpAddress(List<String> pingAddressStringList) {
        List<FMPingAddress> pingAddressList = new ArrayList<>();
        for (String address : pingAddressStringList) {
            try {
                InetAddress inetAddress = InetAddress.getByName(new URL(address).getHost());
                FMPingAddress pingAddress = new FMPingAddress();
                pingAddress.setAddress(address);
                pingAddress.setInetAddress(inetAddress);
                pingAddressList.add(pingAddress);
            } catch (UnknownHostException | MalformedURLException e) {
                e.printStackTrace();
            }
        }
        return pingAddressList;
    }

    public interface OnPingListener {
        void onFinished(String availableAddress);
    }

    /**
     * 取消ping过程
     */
    public void cancel() {
        mCancelled = true;
    }

    /**
     * 获取ping是否已经取消
     *
     * @return ping是否已经取消
     */
    public boolean isCancelled() {
        return mCancelled;
    }
}
