/*
 * Wraps the native boundary layer of one floor group. The factory returns null when the native
 * lookup gives a zero handle, and otherwise a wrapper that keeps the handle and group id. Gestures
 * on this layer are never consumed.
 */
package com.norbetor.android.map.layer;

import android.view.MotionEvent;

import com.norbetor.android.map.FMMap;
import com.norbetor.android.map.event.FMGesture;

/**
 * 设施边界图层，行为继承自FMLayer\n
 * 具体使用参照开发者Demo案例
 */
public final class FMExtentLayer extends FMLayer {

    protected FMExtentLayer(FMMap fmap, long handle, int groupId) {
        super(fmap, handle);
        this.groupId = groupId;
    }

    protected static FMExtentLayer getFMExtentLayer(FMMap fmap, int groupId) {
        long layer = JniLayer.getFMExtentLayer(fmap.getViewHandle(), groupId);

        return layer == 0 ? null : new FMExtentLayer(fmap, layer, groupId);
    }

    @Override
    public boolean onGesture(FMGesture gesture, Object obj, MotionEvent event1, MotionEvent event2, float distanceX, float distanceY, float velocityX, float velocityY) {
        return false;
    }
}
