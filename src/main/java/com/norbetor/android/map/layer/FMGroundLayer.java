/*
 * Wraps a floor group's native ground layer. The factory calls the native create for the group and
 * returns null when that gives a zero handle, and otherwise keeps the handle and group id. Ground
 * gestures are never consumed.
 */
package com.norbetor.android.map.layer;

import android.view.MotionEvent;

import com.norbetor.android.map.FMMap;
import com.norbetor.android.map.event.FMGesture;

/**
 * 地面图层,行为继承自FMLayer\n
 * 具体使用参照开发者Demo案例
 */
public class FMGroundLayer extends FMLayer {

    protected FMGroundLayer(FMMap map, long handle, int groupId) {
        super(map, handle);
        this.groupId = groupId;
    }

    protected static FMGroundLayer getFMGroundLayer(FMMap map, int groupId) {
        long layer = JniGroundLayer.createLayer(map.getViewHandle(), groupId);

        return layer == 0 ? null : new FMGroundLayer(map, layer, groupId);
    }

    @Override
    public boolean onGesture(FMGesture gesture, Object obj, MotionEvent event1, MotionEvent event2, float distanceX, float distanceY, float velocityX, float velocityY) {
        return false;
    }
}
