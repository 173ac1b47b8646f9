package com.norbetor.android.wrapmv;

import com.norbetor.android.FMKernelStandIn;
import com.norbetor.android.wrapmv.entity.FMLocMapInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for the native map kernel libFMKernel (JniLocationBase): the base configuration
 * (mangrove.flb) of the resorts: each resort's code, name, outdoor map and GPS border. The
 * stand-in file names no location servers (DHCP, wifi, call service), so none are configured.
 */
@Implements(className = "com.norbetor.android.wrapmv.JniLocationBase", isInAndroidSdk = false)
public class ShadowJniLocationBase {

    /** A resort of the base configuration. */
    static final class Mangrove {
        final int code;
        final String name;
        final String outdoorMapId;
        final double[] border;

        Mangrove(JSONObject json) throws JSONException {
            code = json.getInt("code");
            name = json.optString("name");
            outdoorMapId = json.getString("outdoorMapId");
            border = FMKernelStandIn.doubles(json.getJSONArray("border"));
        }
    }

    /** The resorts of a loaded base configuration. */
    static final class Base extends ArrayList<Mangrove> {
    }

    private static List<Mangrove> base(long handle) {
        Base base = FMKernelStandIn.owner(handle, Base.class);
        return base == null ? new Base() : base;
    }

    /** 0 when the file is missing or is no base configuration. */
    @Implementation
    protected static long loadDataWithProtoBuf(String path) {
        JSONObject json = FMKernelStandIn.readJson(path);
        if (json == null) {
            return 0;
        }
        Base base = new Base();
        try {
            JSONArray list = json.getJSONArray("mangroves");
            for (int i = 0; i < list.length(); i++) {
                base.add(new Mangrove(list.getJSONObject(i)));
            }
        } catch (JSONException e) {
            return 0;
        }
        return FMKernelStandIn.newHandle(base);
    }

    @Implementation
    protected static void release(long handle) {
        FMKernelStandIn.release(handle);
    }

    @Implementation
    protected static String queryOutdoorMapId(long handle, int code) {
        for (Mangrove m : base(handle)) {
            if (m.code == code) {
                return m.outdoorMapId;
            }
        }
        return null;
    }

    @Implementation
    protected static int queryMangroveCodeByMapId(long handle, String mapId) {
        for (Mangrove m : base(handle)) {
            if (m.outdoorMapId.equals(mapId)) {
                return m.code;
            }
        }
        return 0;
    }

    @Implementation
    protected static String[] queryOutdoorMapIds(long handle) {
        List<Mangrove> base = base(handle);
        String[] ids = new String[base.size()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = base.get(i).outdoorMapId;
        }
        return ids;
    }

    @Implementation
    protected static String queryGPSBorderName(long handle, int code) {
        for (Mangrove m : base(handle)) {
            if (m.code == code) {
                return m.name;
            }
        }
        return null;
    }

    /** Code of the resort whose border holds the point (Web Mercator), 0 outside every border. */
    @Implementation
    protected static int calcContiainGPSBorderCode(long handle, double x, double y) {
        for (Mangrove m : base(handle)) {
            if (FMKernelStandIn.contains(m.border, x, y)) {
                return m.code;
            }
        }
        return 0;
    }

    @Implementation
    protected static List<String> getAllDHCPServiceUrls(long handle) {
        return new ArrayList<String>();
    }

    @Implementation
    protected static List<FMLocMapInfo> queryIndoorLocateMapInfos(long handle, int code) {
        return new ArrayList<FMLocMapInfo>();
    }
}
