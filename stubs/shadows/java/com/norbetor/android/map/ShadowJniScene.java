/*
 * getFMMapInfo copies the map's centre, extent, scale and floors, and makes the first floor the
 * default. Floor i sits at height (i - focus) × 10, so focus 1 of three floors gives -10, 0 and
 * 10. Both point-in-polygon forms go through FMKernelStandIn.contains, and list polygons are first
 * flattened to x,y pairs.
 */
package com.norbetor.android.map;

import com.norbetor.android.FMKernelStandIn;
import com.norbetor.android.FMKernelStandIn.Group;
import com.norbetor.android.FMKernelStandIn.MapData;
import com.norbetor.android.map.geometry.FMMapCoord;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;

/**
 * Stands in for the native map kernel libFMKernel (JniScene): the map information of a loaded
 * map file, floor positions when several floors are shown and the point-in-polygon
 * test. Natives not written here answer 0/false/null.
 */
@Implements(className = "com.norbetor.android.map.JniScene", isInAndroidSdk = false)
public class ShadowJniScene {

    /** Height between two shown floors, map units. */
    private static final double FLOOR_SPACING = 10;

    @Implementation
    protected static FMMapInfo getFMMapInfo(long dbHandle) {
        MapData map = FMKernelStandIn.map(dbHandle);
        if (map == null) {
            return null;
        }
        FMMapInfo info = new FMMapInfo();
        info.setX(map.center[0]);
        info.setY(map.center[1]);
        info.setZ(map.center[2]);
        info.setDefCenX(map.center[0]);
        info.setDefCenY(map.center[1]);
        info.setDefCenZ(map.center[2]);
        info.setMinX(map.extent[0]);
        info.setMinY(map.extent[1]);
        info.setMaxX(map.extent[2]);
        info.setMaxY(map.extent[3]);
        info.setScale(map.scale);
        ArrayList<FMGroupInfo> groups = new ArrayList<FMGroupInfo>();
        for (Group g : map.groups) {
            FMGroupInfo gi = new FMGroupInfo(g.groupId);
            gi.setGroupName(g.name);
            gi.setGroupAlias(g.alias);
            gi.setGroupHeight(g.height);
            groups.add(gi);
        }
        info.setGroups(groups);
        info.setDefGid(new int[]{map.groups.get(0).groupId});
        return info;
    }

    /** Shown floors stacked around the focus floor; the focus is opaque, the others faded. */
    @Implementation
    protected static ArrayList<FMGroupStatues> getStatuesForGroups(long viewHandle, int[] groupIds, int focus) {
        ArrayList<FMGroupStatues> list = new ArrayList<FMGroupStatues>();
        for (int i = 0; i < groupIds.length; i++) {
            FMGroupStatues s = new FMGroupStatues();
            s.position = new FMMapCoord(0, 0, (i - focus) * FLOOR_SPACING);
            s.alpha = i == focus ? 1f : 0.3f;
            list.add(s);
        }
        return list;
    }

    @Implementation
    protected static boolean ptInPolygon2dByArray(double[] polygon, double x, double y) {
        return FMKernelStandIn.contains(polygon, x, y);
    }

    @Implementation
    protected static boolean ptInPolygon2d(ArrayList<FMMapCoord> polygon, FMMapCoord point) {
        double[] xy = new double[polygon.size() * 2];
        for (int i = 0; i < polygon.size(); i++) {
            xy[2 * i] = polygon.get(i).x;
            xy[2 * i + 1] = polygon.get(i).y;
        }
        return FMKernelStandIn.contains(xy, point.x, point.y);
    }

    @Implementation
    protected static long createHeatMap() {
        return FMKernelStandIn.newHandle();
    }
}
