/*
 * Caches FMGroup objects by group id for one map. getFMGroup scans the cache, then falls back to
 * the static native lookup and stores only non-null results, so a group that is not found is
 * looked up again on every call. clear empties the cache.
 */
package com.norbetor.android.map.layer;

import com.norbetor.android.map.FMMap;

import java.util.ArrayList;

/**
 * 楼层组容器，可用来新增FMGroup楼层组对象
 * 参见: FMGroup
 */
public final class FMGroupProxy {

    private FMMap map;

    protected FMGroupProxy(FMMap map) {
        this.map = map;
    }

    private ArrayList<FMGroup> groups = new ArrayList<FMGroup>();

    /**
     * 获取一个指定楼层编号的楼层对象
     *
     * @param groupId 楼层编号
     * @return 楼层对象，参见: FMGroup
     */
    public FMGroup getFMGroup(int groupId) {

        for (FMGroup group : this.groups) {
            if (groupId == group.getGroupId()) {
                return group;
            }
        }

        FMGroup group = FMGroup.getFMGroup(this.map, groupId);
        if (group != null) {
            addGroup(group);
        }

        return group;
    }

    private void addGroup(FMGroup group) {
        // With no equals override on FMGroup this compares identity, so the same instance is never
        // stored twice.
        if (!this.groups.contains(group)) {
            this.groups.add(group);
        }
    }

    public void clear() {
        this.groups.clear();
    }
}
