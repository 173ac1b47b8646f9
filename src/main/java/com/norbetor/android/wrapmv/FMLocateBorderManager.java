/*
 * Wraps a native base-data handle loaded from a file and forwards border, outdoor map and server
 * queries to JniLocationBase. It also caches the current server configuration and a caller-chosen
 * mangrove code, both updated under mLock. After release the handle is 0, and later calls pass
 * that 0 to the native side.
 */
package com.norbetor.android.wrapmv;

import android.text.TextUtils;

import com.norbetor.android.map.geometry.FMMapCoord;
import com.norbetor.android.wrapmv.entity.FMLocMapInfo;
import com.norbetor.android.wrapmv.entity.FMServerConfig;

import java.io.File;
import java.util.List;

/**
 * 定位基础数据管理
 */
public class FMLocateBorderManager {

    /**
     * 非法码
     */
    public static final int INVALID_MANGROVE_CODE = -1;
    /**
     * Native handle returned by the load call; every query passes it back to JniLocationBase.
     */
    private long mHandle;
    //非法码
    private int mMangroveCode = INVALID_MANGROVE_CODE;
    private FMServerConfig mServerConfig;
    private byte[] mLock = new byte[0];

    public FMLocateBorderManager(String path, boolean isJson) {
        // Checks the file first so a bad path fails with a RuntimeException before native loading
        // is reached.
        if (!new File(path).exists()) {
            throw new RuntimeException("FMLocateBorderManager Construct Exception,Please check path exists");
        }
        if (isJson) {
            mHandle = JniLocationBase.loadDataWithJson(path);
        } else {
            mHandle = JniLocationBase.loadDataWithProtoBuf(path);
        }
    }

    public FMLocateBorderManager(String path) {
        this(path, false);
    }

    public void release() {
        JniLocationBase.release(mHandle);
        mHandle = 0;
    }

    public int contain(FMMapCoord coord) {
        if (coord == null) {
            // A null coordinate yields 0 without a native call.
            return 0;
        }
        return JniLocationBase.calcContiainGPSBorderCode(mHandle, coord.x, coord.y);
    }

    public List<String> getAllDHCPServiceUrls() {
        return JniLocationBase.getAllDHCPServiceUrls(mHandle);
    }

    public FMServerConfig getServerConfig() {
        return mServerConfig;
    }

    /**
     * 设置服务器码
     *
     * @param code
     */
    public void setServerConfig(int code) {
        synchronized (mLock) {
            mMangroveCode = code;
            // The code is always recorded, but the native query reruns only when no config is
            // cached or the cached one has a different code.
            if (mServerConfig == null || code != mServerConfig.getCode()) {
                mServerConfig = JniLocationBase.queryServerConfig(mHandle, code);
            }
        }
    }

    public void setServerConfig(String url) {
        synchronized (mLock){
            if(TextUtils.isEmpty(url)){
                // An empty URL resets the code to 0 and drops the cached config; a non-empty URL
                // leaves mMangroveCode unchanged.
                mMangroveCode = 0;
                mServerConfig = null;
            }else {
                if (mServerConfig == null || !mServerConfig.getDHCP().equals(url)){
                    mServerConfig = JniLocationBase.queryServerConfig(mHandle, url);
                }
            }
        }
    }

    /**
     * 获得服务器码
     *
     * @return
     */
    public int getServiceMangroveCode() {
        // The cached config's code wins; for example after setServerConfig(5) whose query returned
        // null this returns 5, and with nothing set it returns INVALID_MANGROVE_CODE.
        return mServerConfig != null ? mServerConfig.getCode() : mMangroveCode;
    }

    /**
     * 查询室外地图ID
     *
     * @param piece
     * @return
     */
    public String queryOutdoorMapId(int piece) {
        return JniLocationBase.queryOutdoorMapId(mHandle, piece);
    }

    public String[] queryOutdoorMapIds() {
        return JniLocationBase.queryOutdoorMapIds(mHandle);
    }

    public FMLocMapInfo queryOutLocateMapInfo(int type) {
        return JniLocationBase.queryOutLocateMapInfo(mHandle, type);
    }

    /**
     * 查询室内定位地图信息
     *
     * @param type
     * @return
     */
    public List<FMLocMapInfo> queryIndoorLocateMapInfos(int type) {
        return JniLocationBase.queryIndoorLocateMapInfos(mHandle, type);
    }
}
