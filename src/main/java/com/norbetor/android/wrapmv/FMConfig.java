/*
 * Process-wide holder of two native-backed stores: a border manager built by loadBaseConfig, and a
 * data manager plus transformer built by loadDataConfig. Each load releases the previous instances
 * before creating new ones. Data-side fields are read and swapped under mDataLock, so
 * getCurrentZone or getExternalModelRelation never sees them mid-replacement. loadBaseConfig must
 * run before isInsideMap and getCurrentZone, which call into the border manager.
 */
package com.norbetor.android.wrapmv;

import android.text.TextUtils;

import com.norbetor.android.map.FMYPTransformer;
import com.norbetor.android.map.geometry.FMTotalMapCoord;
import com.norbetor.android.utils.FMLog;
import com.norbetor.android.wrapmv.entity.FMExternalModelRelation;
import com.norbetor.android.wrapmv.entity.FMZone;

import java.io.File;

/**
 * 配置管理
 *
 */
public class FMConfig {

    private FMLocateBorderManager mLocateBorderManager;
    private FMLocateDataManager mLocateDataManager;
    private FMYPTransformer mYPTransformer;
    private static FMConfig sConfig;
    /**
     * Zero-length array used only as the monitor for the data-side fields.
     */
    private byte[] mDataLock = new byte[0];
    private static final String TAG = "FMConfig";

    private FMConfig() {
    }

    public static FMConfig getConfig() {
        //double lock
        if (sConfig == null) {
            synchronized (FMConfig.class) {
                if (sConfig == null) {
                    sConfig = new FMConfig();
                }
            }
        }
        return sConfig;
    }

    public FMConfig loadBaseConfig(String path) {
        if(mLocateBorderManager != null){
            mLocateBorderManager.release();
        }
        // The constructor throws if the file at path is missing, after the old manager has already
        // been released.
        mLocateBorderManager = new FMLocateBorderManager(path);
        return this;
    }

    public FMConfig loadDataConfig(String path) {
        synchronized (mDataLock){
            if(mLocateDataManager != null){
                mLocateDataManager.release();
            }
            if(mYPTransformer != null){
                mYPTransformer.release();
            }
            mLocateDataManager = null;
            mYPTransformer = null;
            // An empty or missing path leaves both fields null, which later makes
            // getExternalModelRelation and getCurrentZone return null.
            if(!TextUtils.isEmpty(path) && new File(path).exists()){
                mLocateDataManager = new FMLocateDataManager(path);
                mYPTransformer = new FMYPTransformer(path);
            }
            return this;
        }
    }

    public FMYPTransformer getYPTransformer() {
        FMYPTransformer tmp ;
        synchronized (mDataLock) {
            tmp = mYPTransformer;
        }
        return tmp;
    }

    public FMExternalModelRelation getExternalModelRelation(String mapId){
        synchronized (mDataLock) {
            // getLocateDataManager takes mDataLock again; Java monitors are reentrant, so this
            // nested lock does not block.
            if(getLocateDataManager() == null){
                return null;
            }
            return mLocateDataManager.queryIndoorAssociation(mapId);
        }
    }


    /**
     * 判断地图是否为室内地图（不在室外地图ID列表中）
     *
     * @param mapId
     * @return
     */
    public boolean isInsideMap(String mapId) {

        // Any map ID not in the outdoor list, and every ID when the list is null, counts as
        // indoor.
        String[] ids = getLocateBorderManager().queryOutdoorMapIds();
        if (ids != null) {
            for (String id : ids) {
                if (id.equals(mapId)) {
                    return false;
                }
            }
        }
        return true;
    }

    public FMLocateDataManager getLocateDataManager() {
        synchronized (mDataLock){
            return mLocateDataManager;
        }
    }

    public FMLocateBorderManager getLocateBorderManager(){
        if(mLocateBorderManager == null){
            FMLog.e(TAG,"please invoke FMConfig#loadBaseConfig(String)");
        }
        return mLocateBorderManager;
    }

    /**
     * 计算当前位置保护圈信息
     *
     * @param centerPoint
     * @return
     */
    public FMZone getCurrentZone(FMTotalMapCoord centerPoint) {
        synchronized (mDataLock) {
            if(getLocateDataManager() == null){
                return null;
            }
            //当前被保护区域检测
            if (isInsideMap(centerPoint.getMapId())) {  // 判断当前点是否为室内或室外点
                return mLocateDataManager.calcIndoorZone(centerPoint.getMapCoord());
            } else {
                return mLocateDataManager.calcOutdoorZone(centerPoint.getMapCoord());
            }
        }
    }
}
