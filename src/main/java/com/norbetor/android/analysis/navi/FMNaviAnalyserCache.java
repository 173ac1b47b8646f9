/*
 * Process-wide registry of FMNaviAnalyser instances keyed by map id, created lazily with
 * double-checked locking on a volatile field. The analyser factories look here before they open
 * native handles. FMNaviAnalyser.release removes entries from it.
 */
package com.norbetor.android.analysis.navi;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 路网缓存器
 */
public class FMNaviAnalyserCache {
    private HashMap<String, FMNaviAnalyser> analysers =
            new HashMap<String, FMNaviAnalyser>(8);
    private static volatile FMNaviAnalyserCache instance = null;

    FMNaviAnalyserCache() {
    }

    public static FMNaviAnalyserCache getFMNaviAnalyserCache() {
        if (instance == null) {
            synchronized (FMNaviAnalyserCache.class) {
                // The second null test inside the lock stops two threads that both saw null from
                // each creating a cache.
                instance = instance == null ? new FMNaviAnalyserCache() :
                        instance;
            }
        }
        return instance;
    }

    /**
     * Acts on the shared instance's map whatever the receiver, as every member does; an existing
     * entry with the same map id is replaced without being released.
     */
    public void put(FMNaviAnalyser naviAnalyser) {
        instance.analysers.put(naviAnalyser.getMapId(), naviAnalyser);
    }

    public boolean isContainFMNaviAnalyser(String mapId) {
        return instance.analysers.containsKey(mapId);
    }

    /**
     * Returns null for an unknown id.
     */
    public FMNaviAnalyser get(String mapId) {
        return !instance.analysers.containsKey(mapId) ? null :
                instance.analysers.get(mapId);
    }

    public FMNaviAnalyser remove(String mapId) {
        return !instance.analysers.containsKey(mapId) ? null :
                instance.analysers.remove(mapId);
    }

    public void clear() {
        // Every analyser is released; release removes its entry, so a copy is iterated.
        Iterator iterator = new HashMap<String, FMNaviAnalyser>(analysers).entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            FMNaviAnalyser fmNaviAnalyser = (FMNaviAnalyser) entry.getValue();
            fmNaviAnalyser.release();
        }
    }

    public void clear(String mapId) {
        // Walks a copy for the same reason as clear; only the entry whose key equals mapId is
        // released, and an unknown id does nothing.
        Iterator iterator = new HashMap<String, FMNaviAnalyser>(analysers).entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            String key = (String) entry.getKey();
            if (key.equals(mapId)) {
                FMNaviAnalyser fmNaviAnalyser =
                        (FMNaviAnalyser) entry.getValue();
                fmNaviAnalyser.release();
            }
        }
    }
}
