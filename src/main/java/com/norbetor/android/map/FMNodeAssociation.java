/*
 * Holds a native node-association resource loaded from a file for a map view, using either the
 * legacy or the proto loader. Queries pass the handle with a node's or label's handle to native
 * code, and release frees it and sets it to 0. While it is 0, the node query returns an empty list
 * and the label query returns 0.
 */
package com.norbetor.android.map;

import com.norbetor.android.map.marker.FMLabel;
import com.norbetor.android.map.marker.FMNode;

import java.util.ArrayList;

/**
 * 节点关联类
 *
 */
public class FMNodeAssociation {
    private long handle;

    protected FMNodeAssociation(long handle){
        this.handle = handle;
    }

    public FMNodeAssociation(FMMap map, String fileName) {
        this(map, fileName, false);
    }

    public FMNodeAssociation(FMMap map, String fileName, boolean isLegacy) {
        if (isLegacy) {
            handle = JniView.setNodeAssociationResource(map.getViewHandle(), fileName);
        } else {

            handle = JniView.setNodeAssociationResourceWithProto(map.getViewHandle(), fileName);
        }
    }

    public ArrayList<Long> getAssociationNodes(FMNode target) {
        // A zero handle, as after release, gives a new empty list instead of a native call.
        if (handle == 0) {
            return new ArrayList<>();
        }
        return JniView.getAssociationNodesByNode(handle, target.getHandle());
    }

    public long getAssociationNodeHandleWithLabel(FMLabel target) {
        if (handle != 0) {
            return JniView.getAssociationNodeHandleWithLabel(handle, target.getHandle());
        }
        return 0;
    }

    public void release(){
        JniView.releaseAssociationNode(handle);
        // Zeroed after release so later queries take the empty/zero branch.
        handle = 0l;
    }
}
