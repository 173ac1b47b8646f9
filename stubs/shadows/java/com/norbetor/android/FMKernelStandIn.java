package com.norbetor.android;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stands in for the native map kernel libFMKernel, which can't be had: the state shared by the
 * Robolectric shadows of the Jni classes (see ShadowJni*). Handles are counters; a handle that
 * stands for a loaded map (view, scene, data, search, route, association) is bound to the map
 * file it was made from.
 *
 * The stand-in reads its own plain map files, not the kernel's binary formats: a .fmap is a JSON
 * object {"mapId","name","center":[x,y,z],"extent":[minX,minY,maxX,maxY],"scale",
 * "groups":[{"groupId","name","alias","height"}], "models":[{"fid","name","ename","type","groupId",
 * "x","y","z"}]}; mangrove.flb is {"mangroves":[{"code","name","outdoorMapId","border":[x,y,...]}]}.
 */
public final class FMKernelStandIn {

    private static final AtomicLong HANDLES = new AtomicLong(0x1000);
    private static final Map<Long, Object> OWNERS = new ConcurrentHashMap<Long, Object>();
    private static final Map<String, Integer> FLAGS = new ConcurrentHashMap<String, Integer>();
    private static final Map<String, MapData> MAPS = new ConcurrentHashMap<String, MapData>();
    private static final Map<Long, MapData> VIEW_MAPS = new ConcurrentHashMap<Long, MapData>();
    private static final Map<String, Long> LAYERS = new ConcurrentHashMap<String, Long>();

    private FMKernelStandIn() {
    }

    public static long newHandle() {
        return HANDLES.incrementAndGet();
    }

    /** A new handle bound to owner (a map, a layer, a route...). */
    public static long newHandle(Object owner) {
        long handle = newHandle();
        OWNERS.put(handle, owner);
        return handle;
    }

    public static void bind(long handle, Object owner) {
        if (owner != null) {
            OWNERS.put(handle, owner);
        }
    }

    public static void release(long handle) {
        OWNERS.remove(handle);
    }

    @SuppressWarnings("unchecked")
    public static <T> T owner(long handle, Class<T> type) {
        Object o = OWNERS.get(handle);
        return type.isInstance(o) ? (T) o : null;
    }

    /** The map a handle was made from, or null. */
    public static MapData map(long handle) {
        Object o = OWNERS.get(handle);
        if (o instanceof MapData) {
            return (MapData) o;
        }
        if (o instanceof Layer) {
            return ((Layer) o).map;
        }
        return VIEW_MAPS.get(handle);
    }

    /** The map now loaded in a view. */
    public static void showMap(long viewHandle, MapData map) {
        VIEW_MAPS.put(viewHandle, map);
    }

    /**
     * The layer of a kind a view has for a floor (groupId -1: the view's own layer), made once;
     * 0 when the view's map has no such floor.
     */
    public static long layer(String kind, long viewHandle, int groupId) {
        MapData map = map(viewHandle);
        if (groupId >= 0 && (map == null || map.group(groupId) == null)) {
            return 0;
        }
        String key = kind + ":" + viewHandle + ":" + groupId;
        synchronized (LAYERS) {
            Long handle = LAYERS.get(key);
            if (handle == null) {
                handle = newHandle(new Layer(map, groupId));
                LAYERS.put(key, handle);
            }
            return handle;
        }
    }

    /** An int state kept per handle (visibility, selection, colour...). */
    public static int flag(String name, long handle, int defaultValue) {
        Integer v = FLAGS.get(name + handle);
        return v == null ? defaultValue : v;
    }

    public static void setFlag(String name, long handle, int value) {
        FLAGS.put(name + handle, value);
    }

    public static JSONObject readJson(String path) {
        try {
            return new JSONObject(new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8));
        } catch (IOException | JSONException e) {
            return null;
        }
    }

    /** Reads a map file once; null when the file is missing or is not a map. */
    public static MapData loadMap(String path) {
        MapData data = MAPS.get(path);
        if (data == null) {
            JSONObject json = readJson(path);
            if (json == null) {
                return null;
            }
            try {
                data = new MapData(path, json);
            } catch (JSONException e) {
                return null;
            }
            MAPS.put(path, data);
        }
        return data;
    }

    public static double[] doubles(JSONArray array) throws JSONException {
        double[] values = new double[array.length()];
        for (int i = 0; i < values.length; i++) {
            values[i] = array.getDouble(i);
        }
        return values;
    }

    /** Point in polygon (even-odd rule), polygon as x,y pairs. */
    public static boolean contains(double[] polygon, double x, double y) {
        boolean inside = false;
        int n = polygon.length / 2;
        for (int i = 0, j = n - 1; i < n; j = i++) {
            double xi = polygon[2 * i], yi = polygon[2 * i + 1];
            double xj = polygon[2 * j], yj = polygon[2 * j + 1];
            if ((yi > y) != (yj > y) && x < (xj - xi) * (y - yi) / (yj - yi) + xi) {
                inside = !inside;
            }
        }
        return inside;
    }

    /** A loaded map file. */
    public static final class MapData {
        public final String path;
        public final String mapId;
        public final String name;
        public final double[] center;
        public final double[] extent;
        public final float scale;
        public final List<Group> groups = new ArrayList<Group>();
        public final List<Model> models = new ArrayList<Model>();

        MapData(String path, JSONObject json) throws JSONException {
            this.path = path;
            mapId = json.getString("mapId");
            name = json.optString("name");
            center = doubles(json.getJSONArray("center"));
            extent = doubles(json.getJSONArray("extent"));
            scale = (float) json.optDouble("scale", 1);
            JSONArray gs = json.getJSONArray("groups");
            for (int i = 0; i < gs.length(); i++) {
                JSONObject g = gs.getJSONObject(i);
                groups.add(new Group(g.getInt("groupId"), g.optString("name"), g.optString("alias"),
                        (float) g.optDouble("height", 0)));
            }
            JSONArray ms = json.optJSONArray("models");
            for (int i = 0; ms != null && i < ms.length(); i++) {
                JSONObject m = ms.getJSONObject(i);
                models.add(new Model(m.getString("fid"), m.optString("name"), m.optString("ename"),
                        m.optLong("type"), m.getInt("groupId"),
                        m.getDouble("x"), m.getDouble("y"), m.optDouble("z", 0)));
            }
        }

        public Group group(int groupId) {
            for (Group g : groups) {
                if (g.groupId == groupId) {
                    return g;
                }
            }
            return null;
        }

        public Model model(String fid) {
            for (Model m : models) {
                if (m.fid.equals(fid)) {
                    return m;
                }
            }
            return null;
        }

        public List<Model> models(int groupId) {
            List<Model> list = new ArrayList<Model>();
            for (Model m : models) {
                if (m.groupId == groupId) {
                    list.add(m);
                }
            }
            return list;
        }
    }

    /** A floor of a map. */
    public static final class Group {
        public final int groupId;
        public final String name;
        public final String alias;
        public final float height;

        Group(int groupId, String name, String alias, float height) {
            this.groupId = groupId;
            this.name = name;
            this.alias = alias;
            this.height = height;
        }
    }

    /** A building/place of a map; its label shows its name. Handles are fixed per map file. */
    public static final class Model {
        public final long handle = newHandle();
        public final long labelHandle = newHandle();
        public final String fid;
        public final String name;
        public final String ename;
        public final long type;
        public final int groupId;
        public final double x, y, z;

        Model(String fid, String name, String ename, long type, int groupId, double x, double y, double z) {
            this.fid = fid;
            this.name = name;
            this.ename = ename;
            this.type = type;
            this.groupId = groupId;
            this.x = x;
            this.y = y;
            this.z = z;
        }
    }

    /** A layer made on a view: the map and floor it belongs to. */
    public static final class Layer {
        public final MapData map;
        public final int groupId;

        public Layer(MapData map, int groupId) {
            this.map = map;
            this.groupId = groupId;
        }
    }
}
