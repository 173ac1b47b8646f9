/*
 * Owns a native DEM calculator handle created from a file path. release deletes it and stores 0,
 * and being volatile makes that 0 visible to getDemHandle callers on other threads.
 */
package com.norbetor.android.map;

/**
 * FMNodeDemCalculator Dem数据操作类
 * <p>
 * 用来计算Dem层api类
 */
public class FMNodeDemCalculator {
    private volatile long demHandle;

    public FMNodeDemCalculator(String filePath) {
        demHandle = JniView.createNodeDemCalculator(filePath);
    }

    public void release(){
        JniView.deleteNodeDemCalculator(demHandle);
        demHandle = 0;
    }

    public long getDemHandle() {
        return demHandle;
    }
}
