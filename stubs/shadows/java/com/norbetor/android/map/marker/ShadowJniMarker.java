package com.norbetor.android.map.marker;

import com.norbetor.android.FMKernelStandIn;
import com.norbetor.android.FMKernelStandIn.Model;
import com.norbetor.android.map.geometry.FMMapCoord;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for the native map kernel libFMKernel (JniMarker): the state of a node (visible,
 * selected, masked, highlighted, colour) kept per handle. Moving or restyling a marker draws
 * nothing here. Also builds the nodes the other ShadowJni* classes hand to the Java code, as the
 * kernel does.
 */
@Implements(className = "com.norbetor.android.map.marker.JniMarker", isInAndroidSdk = false)
public class ShadowJniMarker {

    @Implementation
    protected static void setVisible(long handle, int isVisible) {
        FMKernelStandIn.setFlag("visible", handle, isVisible);
    }

    @Implementation
    protected static int getVisible(long handle) {
        return FMKernelStandIn.flag("visible", handle, 1);
    }

    @Implementation
    protected static void setSelected(long handle, int isSelected) {
        FMKernelStandIn.setFlag("selected", handle, isSelected);
    }

    @Implementation
    protected static int getSelected(long handle) {
        return FMKernelStandIn.flag("selected", handle, 1);
    }

    @Implementation
    protected static void setMasked(long handle, int isMasked) {
        FMKernelStandIn.setFlag("masked", handle, isMasked);
    }

    @Implementation
    protected static int getMasked(long handle) {
        return FMKernelStandIn.flag("masked", handle, 0);
    }

    @Implementation
    protected static void setHighlight(long handle, int isHighlight) {
        FMKernelStandIn.setFlag("highlight", handle, isHighlight);
    }

    @Implementation
    protected static void setFMModelColor(long handle, int color) {
        FMKernelStandIn.setFlag("color", handle, color);
    }

    @Implementation
    protected static int getFMModelColor(long handle) {
        return FMKernelStandIn.flag("color", handle, 0);
    }

    @Implementation
    protected static ArrayList<FMMapCoord> getSmoothCoords(long handle) {
        return new ArrayList<FMMapCoord>();
    }

    @Implementation
    protected static float[] getSmoothAngle(long handle) {
        return new float[0];
    }

    /** Gives each node of a list added to a layer its handle. */
    public static void attach(List<? extends FMNode> nodes, long layerHandle) {
        for (FMNode node : nodes) {
            node.layerHandle = layerHandle;
            node.handle = FMKernelStandIn.newHandle();
        }
    }

    public static FMExternalModel externalModel(Model m, long layerHandle) {
        FMExternalModel model = new FMExternalModel(m.handle, m.fid, m.type);
        model.setName(m.name);
        model.setEname(m.ename);
        model.setGroupId(m.groupId);
        model.setCenterMapCoord(new FMMapCoord(m.x, m.y, m.z));
        model.setLayerHandle(layerHandle);
        return model;
    }

    public static FMLabel label(Model m, long layerHandle) {
        FMLabel label = new FMLabel(m.labelHandle, m.name);
        label.setFid(m.fid);
        label.setGroupId(m.groupId);
        label.setPosition(new FMMapCoord(m.x, m.y, m.z));
        label.setLayerHandle(layerHandle);
        return label;
    }
}
