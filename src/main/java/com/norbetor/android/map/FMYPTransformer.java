/*
 * Wraps native location info data loaded from a file, using the legacy or the proto loader. It
 * converts an fmid with x and y into an FMTotalMapCoord through transformYP. release frees the
 * data and sets the handle to 0.
 */
package com.norbetor.android.map;

import com.norbetor.android.map.geometry.FMTotalMapCoord;

public class FMYPTransformer {

    private long handle;

    protected FMYPTransformer(long handle){
        this.handle = handle;
    }

    public FMYPTransformer(String fileName) {
        this(fileName, false);
    }

    public FMYPTransformer(String fileName, boolean isLegacy) {

        if (isLegacy) {
            handle = JniView.loadYPLocationInfoData(fileName);
        } else {
            handle = JniView.loadYPLocationInfoDataWithProto(fileName);
        }
    }

    public FMTotalMapCoord transform(long fmid,double x ,double y){
        // Passes the handle as it stands to native code, so calls belong between construction and
        // release.
        return JniView.transformYP(handle,fmid,x,y);
    }

    public void release(){
        JniView.releaseYPLocationInfoData(handle);
        // Zeroed after the native release so the object no longer holds the freed handle.
        handle = 0l;
    }

}
