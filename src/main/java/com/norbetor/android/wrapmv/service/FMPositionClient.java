/*
 * Keeps TCP links to a positioning server and runs two background loops on a shared executor, one
 * that sends this device's positions and one that asks for the positions of monitored MAC
 * addresses. Callers queue outgoing positions with putToUploadPool into a bounded FIFO pool, and
 * the upload loop sends one entry per UPLOAD_RATE interval. The receive loop cycles through the
 * monitored addresses, sends one query per ACQUIRE_RATE interval and parses any reply. Parsed
 * replies go through mHandler, which calls the listeners and stores the newest coordinate for
 * getPosition. start must run before putToUploadPool, and the shared mRunning flag stops both
 * loops.
 */
package com.norbetor.android.wrapmv.service;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.Pools;

import com.norbetor.android.data.FMExecutorServiceManager;
import com.norbetor.android.map.geometry.FMTotalMapCoord;
import com.norbetor.android.utils.FMJSONUtils;
import com.norbetor.android.utils.FMLog;
import com.norbetor.android.wrapmv.FMConfig;
import com.norbetor.android.wrapmv.entity.FMServerConfig;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 定位终端客户端，负责将定位信息上传到定位服务器、定位服务器返回定位信息
 */
class FMPositionClient {

    private static final String TAG = "FMPositionClient";

    /**
     * 定位信息上传和定位信息装载线程池
     */
    private ExecutorService mExecutorService = null;

    private Context mContext;

    /**
     * 用于发送定位信息的Client
     */
    private Socket mSocketUpload = null;

    /**
     * 用于接收定位信息的Client
     */
    private Socket mSocketReceive = null;

    /**
     * Serialises creating and closing sockets, so newSocket and disConnection never overlap.
     */
    private final Object mSocketLock = new Object();

    /**
     * 定位Client运行标志
     */
    private volatile boolean mRunning = false;

    /**
     * 定位Client配置
     */
    private FMCallServiceConfiguration mConfiguration = new FMCallServiceConfiguration();

    /**
     * Guards the monitored list and key insertions into mGetPositionHashMap; mHandler takes it
     * before mLock, so any code that needs both locks must use that order.
     */
    private final Object mMacLock = new Object();

    /**
     * 需要监控的Mac地址集合
     */
    private ArrayList<String> mMonitoredMAList = new ArrayList<>(2);

    /**
     * 需要监控的Mac地址对应的位置坐标集合
     */
    private HashMap<String, FMTotalMapCoord> mGetPositionHashMap =
            new HashMap<>(2);

    /**
     * Guards reads and writes of values in mGetPositionHashMap between getPosition and mHandler.
     */
    private final Object mLock = new Object();

    /**
     * 服务器返回的定位信息处理器集合
     */
    private ArrayList<OnFMReceivePositionInCallServiceListener> mListenerCollection =
            new ArrayList<>(2);

    /**
     * 上传定位信息的池
     */
    private CustomSynchronizedPool<FMWrappedUploadPosition> mUploadPool;

    FMPositionClient() {
        mExecutorService = FMExecutorServiceManager.getFMExecutorServiceManager().getExecutorService();
    }

    /**
     * 注册位置信息返回处理器
     *
     * @param pListener {@code OnFMReceivePositionInCallServiceListener} 位置信息返回处理器
     */
    public void registerOnFMReceivePositionInCallServiceListener(OnFMReceivePositionInCallServiceListener pListener) {
        mListenerCollection.add(pListener);
    }

    /**
     * 注销位置信息返回处理器
     *
     * @param pListener {@code OnFMReceivePositionInCallServiceListener} 位置信息返回处理器
     */
    public void unregisterOnFMReceivePositionInCallServiceListener(OnFMReceivePositionInCallServiceListener pListener) {
        mListenerCollection.remove(pListener);
    }

    /**
     * 添加需要监听的mac地址
     *
     * @param pMacAddresses mac地址
     */
    public void addMonitoredMacAddress(String pMacAddresses) {
        // An empty string is rejected the same way as null, with a NullPointerException.
        if (pMacAddresses == null || "".equals(pMacAddresses)) {
            throw new NullPointerException("pMacAddresses is invalid...");
        }
        synchronized (mMacLock) {
            // A duplicate is only logged, so each address appears once in the list that the
            // receive loop cycles through.
            if (mMonitoredMAList.contains(pMacAddresses)) {
                FMLog.le("FMPositionClient" + "addMonitoredMacAddress",
                        "a mac address can't be monitored twice...");
            } else {
                mMonitoredMAList.add(pMacAddresses);
                // The null placeholder lets getPosition accept the address before any reply for it
                // arrives.
                mGetPositionHashMap.put(pMacAddresses, null);
            }
        }
    }

    /**
     * Uses the current mConfiguration. It always returns true because the connection is made later
     * on the loop threads; a failure shows up only as isRunning() turning false.
     */
    public boolean start(final Context pContext) {
        mContext = pContext;
        if (mUploadPool != null) {
            mUploadPool.clear();
        }
        // POOL_SIZE must be greater than 0, otherwise the pool constructor throws.
        mUploadPool = new CustomSynchronizedPool<>(mConfiguration.POOL_SIZE);
        mRunning = true;
        mExecutorService.execute(new FMUploadThread());
        mExecutorService.execute(new FMReceiveThread());
        return true;
    }

    /**
     * 开启定位线程
     *
     * @param pContext       context
     * @param pConfiguration 配置文件
     * @return boolean
     */
    public boolean start(final Context pContext, FMCallServiceConfiguration pConfiguration) {
        mContext = pContext;
        mConfiguration = pConfiguration;
        if (mUploadPool != null) {
            mUploadPool.clear();
        }
        mUploadPool = new CustomSynchronizedPool<>(mConfiguration.POOL_SIZE);
        mRunning = true;
        mExecutorService.execute(new FMUploadThread());
        mExecutorService.execute(new FMReceiveThread());
        return true;
    }

    public void stop() {
        // Both loops see the cleared flag only after their current send and sleep, so one more
        // request can still go out.
        mRunning = false;
        // Closing the sockets makes a loop that is still running get IOExceptions, which it only
        // logs.
        disConnection(mSocketUpload);
        disConnection(mSocketReceive);
        if (mUploadPool != null) {
            mUploadPool.clear();
        }
    }

    public void destroy() {
        // destroy also removes all monitored addresses, stored positions and listeners, so a later
        // start begins with only the local MAC address, which the receive loop adds.
        stop();
        mMonitoredMAList.clear();
        mGetPositionHashMap.clear();
        mListenerCollection.clear();
    }

    public FMTotalMapCoord getPosition(String pMacAddresses) {
        // The key is checked before the running flag, so an unknown address throws
        // IllegalArgumentException even while stopped.
        if (!mGetPositionHashMap.containsKey(pMacAddresses)) {
            throw new IllegalArgumentException("the mac address is not in monitor...");
        }
        if (!mRunning) {
            throw new RuntimeException("the call server is not start...");
        }
        synchronized (mLock) {
            // Returns null until the first reply for this address has been handled.
            return mGetPositionHashMap.get(pMacAddresses);
        }
    }

    /**
     * 上传定位坐标，压入上传坐标线程池
     *
     * @param pMacAddress 当前终端的mac地址
     * @param pCoord      当前终端的坐标
     */
    public void putToUploadPool(String pMacAddress,
                                FMTotalMapCoord pCoord) {
        // The X and Y values are stored as strings, and mHandler parses them back with
        // Double.parseDouble.
        FMWrappedUploadPosition mWrappedUploadParam = new FMWrappedUploadPosition();
        mWrappedUploadParam.mac_address = pMacAddress;
        mWrappedUploadParam.mapId = pCoord.getMapId();
        mWrappedUploadParam.groupId = pCoord.getGroupId();
        mWrappedUploadParam.posX = String.valueOf(pCoord.getMapCoord().x);
        mWrappedUploadParam.posY = String.valueOf(pCoord.getMapCoord().y);
        // Throws a NullPointerException if start has not yet created mUploadPool. If the pool
        // refuses the entry, the position is dropped and release's false result is ignored.
        mUploadPool.release(mWrappedUploadParam);
    }

    public boolean isRunning() {
        return mRunning;
    }

    private Socket newSocket() {
        synchronized (mSocketLock) {
            Socket tempSocket = null;
            // With no server config, no socket is opened and null is returned, which stops the
            // calling loop.
            FMServerConfig mServerConfig = FMConfig.getConfig()
                    .getLocateBorderManager().getServerConfig();
            if (mServerConfig != null) {
                tempSocket = new Socket();
                try {
                    tempSocket.setTcpNoDelay(true);
                    // Linger on with a timeout of 0 makes close reset the connection at once
                    // instead of waiting for unsent data.
                    tempSocket.setSoLinger(true, 0);
                    tempSocket.setReuseAddress(true);
                    String ip = mServerConfig.getShareIp();
                    int port = mServerConfig.getSharePort();
                    // Waits at most TIMEOUT milliseconds, 10 seconds; a failure is only logged and
                    // then caught by the isConnection check below.
                    tempSocket.connect(new InetSocketAddress(ip, port), FMPositionClient.TIMEOUT);
                } catch (IOException e) {
                    FMLog.le("socket", e.getMessage());
                }
                if (isConnection(tempSocket)) {
                    FMLog.e("socket", "open socket success...");
                } else {
                    // 打开Socket通道失败，不返回该通道
                    tempSocket = null;
                    FMLog.le("socket", "open socket failure...");
                }
            }
            return tempSocket;
        }
    }

    private boolean isConnection(Socket mSocket) {
        // All four conditions are needed: a socket whose connect failed, or one that was closed,
        // counts as not connected.
        return mSocket != null && mSocket.isBound() &&
                mSocket.isConnected() && !mSocket.isClosed();
    }

    private void disConnection(Socket mSocket) {
        synchronized (mSocketLock) {
            if (mSocket != null) {
                // Skips null sockets and sockets that are already closed, so stop and destroy can
                // call it repeatedly.
                if (!mSocket.isClosed()) {
                    try {
                        mSocket.getInputStream().close();
                        mSocket.getOutputStream().close();
                        mSocket.close();
                        FMLog.e("disConnection", "close socket");
                    } catch (IOException e) {
                        FMLog.e("disConnection", e.getMessage());
                    }
                }
            }
        }
    }

    /**
     * 定位线程，负责初始化服务端口之后，轮询自己接收的位置信息池，
     * 将位置信息上传到指定地址
     */
    private class FMUploadThread implements Runnable {

        @Override
        public void run() {
            // The socket is stored in a field because handleUploadTask reads mSocketUpload
            // directly.
            mSocketUpload = newSocket();
            if (mSocketUpload == null) {
                mRunning = false;
                return;
            }
            while (mRunning) {
                FMWrappedUploadPosition mWrapUploadParam =
                        mUploadPool.acquire();
                handleUploadTask(mWrapUploadParam);
                try {
                    Thread.sleep(mConfiguration.UPLOAD_RATE);
                } catch (InterruptedException e) {
                    FMLog.le("FMPositionClient" + "FMUploadThread", e.getMessage());
                }
            }
        }
    }

    /**
     * 接收Server返回的定位信息，返回后调用{@link OnFMReceivePositionInCallServiceListener}组件
     * 处理业务
     */
    private class FMReceiveThread implements Runnable {

        @Override
        public void run() {
            // A failed connect here also clears mRunning, which ends the upload loop too.
            mSocketReceive = newSocket();
            if (mSocketReceive == null) {
                mRunning = false;
                return;
            }
            // 将本机mac地址加入监控列表
            String mac = FMMacService.instance().getMacAddress(mContext);
            synchronized (mMacLock) {
                if (!mMonitoredMAList.contains(mac)) {
                    mMonitoredMAList.add(mac);
                    mGetPositionHashMap.put(mac, null);
                }
            }
            FMWrapReceiveParam mWrapReceiveParam =
                    new FMWrapReceiveParam();
            int count = 0;
            while (mRunning) {
                synchronized (mMacLock) {
                    // Round robin: with two addresses, count goes 0, 1, then 2, which is greater
                    // than 1, so it resets to 0. This also resets correctly if the list has
                    // shrunk.
                    if (count > mMonitoredMAList.size() - 1) {
                        count = 0;
                    }
                    // One parameter object is reused for every query, and only its address
                    // changes.
                    mWrapReceiveParam.mac_address = mMonitoredMAList.get(count);

                    count++;
                }
                // Runs outside mMacLock so that the socket I/O does not block
                // addMonitoredMacAddress.
                handleReceiveTask(mWrapReceiveParam);
                try {
                    // 下载频率
                    Thread.sleep(mConfiguration.ACQUIRE_RATE);
                } catch (InterruptedException e) {
                    FMLog.le("FMPositionClient" + "FMReceiveThread", e.getMessage());
                }
            }
        }
    }

    /**
     * Despite implementing Pools.Pool, this is a FIFO queue of pending items; acquire takes the
     * oldest item, and nothing is recycled.
     */
    private static class CustomSynchronizedPool<T> implements Pools.Pool<T> {

        private final Object mLock = new Object();

        private final int mMaxPoolSize;

        private final ArrayList<T> mPool;

        CustomSynchronizedPool(int maxPoolSize) {
            // Rejects sizes of 0 or less, so a bad POOL_SIZE fails in start.
            if (maxPoolSize <= 0) {
                throw new IllegalArgumentException(
                        "The max pool size must be > 0");
            }
            mMaxPoolSize = maxPoolSize;
            mPool = new ArrayList<>(mMaxPoolSize);
        }

        @Override
        public T acquire() {
            T temp = null;
            synchronized (mLock) {
                if (mPool.size() > 0) {
                    // Removing index 0 keeps send order equal to queue order.
                    temp = mPool.remove(0);
                }
            }
            return temp;
        }

        @Override
        public boolean release(T element) {
            boolean flag = false;
            synchronized (mLock) {
                // Adds while the list holds at most mMaxPoolSize items. Once it is refused,
                // release returns false and the item is not stored.
                if (mPool.size() <= mMaxPoolSize) {
                    flag = mPool.add(element);
                }
            }
            return flag;
        }

        private boolean isInPool(T element) {
            return mPool.contains(element);
        }

        public void clear() {
            synchronized (mLock) {
                mPool.clear();
            }
        }

    }

    /**
     * Serialised as the upload request, with type 1. It is also reused to hold the fields parsed
     * from a server reply.
     */
    private static class FMWrappedUploadPosition {

        private String mac_address;

        private String posX;

        private String posY;

        private String mapId;

        private int groupId;

        private int type = 1;
    }

    /**
     * Serialised as the query for one address, with type 2.
     */
    private static class FMWrapReceiveParam {

        private String mac_address;

        private int type = 2;

    }

    private void handleUploadTask(FMWrappedUploadPosition pWrappedUploadPosition) {
        if (pWrappedUploadPosition != null) {
            try {
                // The JSON text is written with no delimiter or length prefix, so each write is
                // one request on the stream.
                String mWrapParamSend =
                        FMJSONUtils.toJson(pWrappedUploadPosition);
                OutputStream mOutputStream = mSocketUpload.getOutputStream();
                // getBytes uses the platform default charset.
                mOutputStream.write(mWrapParamSend.getBytes());
                mOutputStream.flush();
                FMLog.i("FMPositionClient" + "handleUploadTask",
                        mWrapParamSend);
            } catch (IOException e) {
                FMLog.e("FMPositionClient" + "handleUploadTask", e.getMessage());
            }
        }
    }

    private static final int TIMEOUT = 10000;

    /**
     * Built with the no-argument Handler constructor, so it is bound to the Looper of the thread
     * that creates this client, and listeners run on that thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            FMWrappedUploadPosition mWrapDownPosition =
                    (FMWrappedUploadPosition) msg.obj;
            if (mWrapDownPosition != null) {
                FMTotalMapCoord downPos;
                // A posX or posY that is not numeric throws NumberFormatException on the handler
                // thread.
                double x = Double.parseDouble(mWrapDownPosition.posX);
                double y = Double.parseDouble(mWrapDownPosition.posY);
                downPos = new FMTotalMapCoord(x, y);
                downPos.setGroupId(mWrapDownPosition.groupId);
                downPos.setMapId(mWrapDownPosition.mapId);
                // Iterates from the end, so listeners are called in reverse registration order.
                for (int i = mListenerCollection.size() - 1; i >= 0; i--) {
                    mListenerCollection.get(i).onReceivePositionInCallService(
                            mWrapDownPosition.mac_address, downPos);
                }
                // Only updates if some address is monitored; this also stores a position for an
                // address the server returns even if it was never added.
                if (mGetPositionHashMap.size() != 0) {
                    // 记录该mac地址最新收到的位置，供getPosition查询
                    synchronized (mMacLock) {
                        // Takes mMacLock and then mLock, which is the lock order getPosition and
                        // the mac methods depend on.
                        synchronized (mLock) {
                            mGetPositionHashMap.put(mWrapDownPosition.mac_address,
                                    downPos);
                        }
                    }
                }
            }
        }
    };

    private void handleReceiveTask(FMWrapReceiveParam pWrapReceiveParam) {
        try {
            String mParam = FMJSONUtils.toJson(pWrapReceiveParam);
            OutputStream mOutputStream = mSocketReceive.getOutputStream();
            mOutputStream.write(mParam.getBytes());
            mOutputStream.flush();
            InputStream mInputStream = mSocketReceive.getInputStream();
            // Reads only the bytes already buffered. If the reply has not arrived when the request
            // is flushed, this round logs "no data", and the late bytes are read with a later
            // reply.
            int length = mInputStream.available();
            if (length > 0) {
                byte[] data = new byte[length];
                // The whole buffered block is parsed as one JSON object; two replies joined in the
                // buffer fail to parse and are only logged.
                mInputStream.read(data, 0, length);
                try {
                    String barWrapData = new String(data);
                    FMLog.le("FMPositionClient" + "handleReceiveTask data", "data: " + barWrapData);
                    JSONObject jsonObject = new JSONObject(barWrapData);
                    FMWrappedUploadPosition downloadPosition = new FMWrappedUploadPosition();
                    // Any missing key throws JSONException, and that reply is dropped.
                    downloadPosition.mac_address = jsonObject.getString("mac_address");
                    downloadPosition.posX = jsonObject.getString("posX");
                    downloadPosition.posY = jsonObject.getString("posY");
                    downloadPosition.mapId = jsonObject.getString("mapId");
                    downloadPosition.groupId = jsonObject.getInt("groupId");
                    downloadPosition.type = jsonObject.getInt("type");
                    // A message is posted only when listeners exist, so without listeners
                    // getPosition keeps returning the last stored value or null.
                    if (!mListenerCollection.isEmpty()) {
                        Message msg = mHandler.obtainMessage(0);
                        msg.obj = downloadPosition;
                        mHandler.sendMessage(msg);
                    }
                } catch (JSONException e) {
                    FMLog.le("FMPositionClient" + "handleReceiveTask", e.getMessage());
                }
            } else {
                FMLog.le("FMPositionClient" + "handleReceiveTask", "no data...!");
            }
        } catch (IOException e) {
            FMLog.e("FMPositionClient" + "handleReceiveTask", e.getMessage());
        }
    }

}
