/*
 * Carries one fix's map coordinate, the inherited type and an accuracy that defaults to 100 until
 * a fix sets it; the one-argument constructor uses type 0. clone also clones the coordinate
 * instead of sharing it, and returns null if cloning throws.
 */
package com.norbetor.android.wrapmv.service;

import com.norbetor.android.map.geometry.FMTotalMapCoord;

public class FMGpsLocationWrapped extends FMLocationWrapped {

    public float mAccuracy = 100f;

    FMGpsLocationWrapped(int type, FMTotalMapCoord totalMapCoord) {
        super(type, totalMapCoord);
    }

    FMGpsLocationWrapped(FMTotalMapCoord totalMapCoord) {
        super(0, totalMapCoord);
    }

    @Override
    public FMGpsLocationWrapped clone() {
        FMGpsLocationWrapped clone = null;
        try {
            clone = (FMGpsLocationWrapped) super.clone();
            clone.mTotalMapCoord = mTotalMapCoord.clone();
            clone.mType = mType;
            clone.mAccuracy = mAccuracy;
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return clone;
    }
}
