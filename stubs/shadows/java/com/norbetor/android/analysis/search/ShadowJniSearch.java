/*
 * Each search handle wraps a loaded map. places() walks the models of the given floor and keeps
 * those that match every non-null filter, and a keyword matches a substring of either name. It
 * returns one map per hit, keyed fid, name, ename, type and gid, or an empty list for an unknown
 * handle. The model and facility queries return a new empty list whatever their arguments.
 */
package com.norbetor.android.analysis.search;

import com.norbetor.android.FMKernelStandIn;
import com.norbetor.android.FMKernelStandIn.MapData;
import com.norbetor.android.FMKernelStandIn.Model;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Stands in for the native map kernel libFMKernel (JniSearch): searches over the places (external
 * models) of a map file by fid, type or keyword. The stand-in map files hold no plain models and
 * no facilities, so those searches find nothing.
 */
@Implements(className = "com.norbetor.android.analysis.search.JniSearch", isInAndroidSdk = false)
public class ShadowJniSearch {

    /** A search handle for a map file, 0 when the file is no map. */
    @Implementation
    protected static long initRC(String path) {
        MapData map = FMKernelStandIn.loadMap(path);
        return map == null ? 0 : FMKernelStandIn.newHandle(map);
    }

    private static ArrayList<HashMap<Object, Object>> places(long handle, int groupId, String fid, Long type, String keyword) {
        ArrayList<HashMap<Object, Object>> list = new ArrayList<HashMap<Object, Object>>();
        MapData map = FMKernelStandIn.map(handle);
        if (map == null) {
            return list;
        }
        for (Model m : map.models(groupId)) {
            if ((fid == null || fid.equals(m.fid)) && (type == null || type == m.type)
                    && (keyword == null || m.name.contains(keyword) || m.ename.contains(keyword))) {
                HashMap<Object, Object> row = new HashMap<Object, Object>();
                row.put("fid", m.fid);
                row.put("name", m.name);
                row.put("ename", m.ename);
                row.put("type", m.type);
                row.put("gid", m.groupId);
                list.add(row);
            }
        }
        return list;
    }

    private static ArrayList<HashMap<Object, Object>> none() {
        return new ArrayList<HashMap<Object, Object>>();
    }

    @Implementation
    protected static ArrayList<HashMap<Object, Object>> getAllExternalModel(long handle, int groupId) {
        return places(handle, groupId, null, null, null);
    }

    @Implementation
    protected static ArrayList<HashMap<Object, Object>> analyzeExternalModelByFID(long handle, int groupId, String fid) {
        return places(handle, groupId, fid, null, null);
    }

    @Implementation
    protected static ArrayList<HashMap<Object, Object>> analyzeExternalModelByType(long handle, int groupId, long type) {
        return places(handle, groupId, null, type, null);
    }

    @Implementation
    protected static ArrayList<HashMap<Object, Object>> analyzeExternalModelByKeyword(long handle, int groupId, String keyword) {
        return places(handle, groupId, null, null, keyword);
    }

    @Implementation
    protected static ArrayList<HashMap<Object, Object>> getAllModel(long handle, int groupId) {
        return none();
    }

    @Implementation
    protected static ArrayList<HashMap<Object, Object>> getAllFacility(long handle, int groupId) {
        return none();
    }

    @Implementation
    protected static ArrayList<HashMap<Object, Object>> analyzeModelByFid(long handle, int groupId, String fid) {
        return none();
    }

    @Implementation
    protected static ArrayList<HashMap<Object, Object>> analyzeModelType(long handle, int groupId, long type) {
        return none();
    }

    @Implementation
    protected static ArrayList<HashMap<Object, Object>> analyzeModelByKeyword(long handle, int groupId, String keyword) {
        return none();
    }

    @Implementation
    protected static ArrayList<HashMap<Object, Object>> analyzeModelByMapCoord(long handle, int groupId,
                                                                            com.norbetor.android.map.geometry.FMMapCoord coord) {
        return none();
    }

    @Implementation
    protected static ArrayList<HashMap<Object, Object>> analyzeFacilityByType(long handle, int groupId, long type) {
        return none();
    }
}
