/*
 * Value holding a locate type code and a map coordinate, passed from the strategy to the manager
 * and its listeners. equals and hashCode are both built from these two fields.
 */
package com.norbetor.android.wrapmv.service;

import com.norbetor.android.map.geometry.FMTotalMapCoord;

/**
 * 包装的定位信息，基类
 * 具体定位提供器{@link FMLocationProvider}
 */
public class FMLocationWrapped implements Cloneable {

    public int mType; //定位类型

    // 定位坐标
    public FMTotalMapCoord mTotalMapCoord;

    FMLocationWrapped(int type, FMTotalMapCoord locateCoord) {
        this.mType = type;
        this.mTotalMapCoord = locateCoord;
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) return true;
        if (object == null || getClass() != object.getClass()) return false;

        final FMLocationWrapped instance = (FMLocationWrapped)object;
        // Requires the exact same runtime class, so a subclass instance never equals a base
        // instance even with identical fields.
        return mType == instance.mType && mTotalMapCoord.equals(instance.mTotalMapCoord);
    }

    @Override
    public String toString() {
        return mTotalMapCoord.toString();
    }

    /**
     * 覆盖原有的hashCode()方法，保证在相同的业务逻辑下，获得相同的hash数值
     */
    @Override
    public int hashCode() {
        // With type 1 and a coordinate hash h, the result is 31 * 1 + h = 31 + h. Objects that are
        // equal by equals get the same hash.
        int prime = 31;
        int result = mType;
        result = prime * result + mTotalMapCoord.hashCode();
        return result;
    }
}
