/*
 * Java-side view of a floor group's facility layer. Facilities are read through the map's database
 * handle once, tracked by the loaded flag, and merged into a list that add may already have filled
 * in part. Both paths skip entries already present and set this layer's map on each facility. Two
 * layers compare equal when they wrap the same native handle.
 */
package com.norbetor.android.map.layer;

import android.view.MotionEvent;

import com.norbetor.android.map.FMMap;
import com.norbetor.android.map.event.FMGesture;
import com.norbetor.android.map.marker.FMFacility;
import com.norbetor.android.map.marker.FMNode;

import java.util.ArrayList;

/**
 * 功能设施点图层，行为继承自FMLayer\n
 * 具体使用参照开发者Demo案例
 */
public final class FMFacilityLayer extends FMLayer {

    private ArrayList<FMFacility> facilities = new ArrayList<FMFacility>();
    private boolean loaded = false;

    /**
     * Sdk内Only功能，用户不可使用
     */
    protected FMFacilityLayer(long facilityHandle) {
        super(null, facilityHandle);
    }

    protected FMFacilityLayer(long handle, FMMap map, int groupId) {
        super(map, handle);
        this.groupId = groupId;
    }

    protected static FMFacilityLayer getFMFacilityLayer(FMMap map, int groupId) {
        long layer = JniFacilityLayer.getFacilityLayer(map.getViewHandle(), groupId);

        return layer == 0 ? null : new FMFacilityLayer(layer, map, groupId);
    }


    /**
     * 获取当前设施图层下的所有设施点\n
     *
     * @return - 设施点数组
     */
    public ArrayList<FMFacility> getAll() {
        // Loaded through the database handle on the first call. Later calls return the
        // same cached list.
        if (!this.loaded) {
            ArrayList<FMFacility> list = JniFacilityLayer.getFacilityMarkers(map.getDBHandle(), this.handle);
            for (FMFacility facility : list) {
                // Facilities added before the first load are kept, and this check stops the native
                // copies from duplicating them.
                if (!this.facilities.contains(facility)) {
                    facility.setFMMap(map);
                    this.facilities.add(facility);
                }
            }
            this.loaded = true;
        }

        return this.facilities;
    }

    /**
     * Does not set loaded, so a later getAll still merges in the native facilities.
     */
    protected void add(FMFacility facility) {
        if (!this.facilities.contains(facility)) {
            facility.setFMMap(map);
            this.facilities.add(facility);
        }
    }

    /**
     * 获取当前功能性设施图层下所有设施点个数
     *
     * @return - 个数
     */
    public int getCount() {
        if (this.handle == 0) {
            return 0;
        }

        // Returns the cached size once any facility is cached, and otherwise asks native code for
        // the count.
        if (!this.facilities.isEmpty()) {
            return this.facilities.size();
        } else {
            return JniFacilityLayer.getCount(this.handle);
        }
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof FMFacilityLayer && this.handle == ((FMFacilityLayer) obj).getLayerHandle();
    }

    @Override
    public boolean onGesture(FMGesture gesture, Object obj, MotionEvent event1, MotionEvent event2, float distanceX, float distanceY, float velocityX, float velocityY) {
        // obj must be an FMNode. Taps and long presses go to the listener, and any other gesture
        // returns false.
        FMNode node = (FMNode) obj;
        node.setFMMap(map);
        if (gesture == FMGesture.SINGLETAP) {
            return this.listener.onClick(node);
        } else if (gesture == FMGesture.LONGPRESS) {
            return this.listener.onLongPress(node);
        }
        return false;
    }
}
