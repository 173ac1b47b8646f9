/*
 * Holds one FMSearchAnalyser per map id in a lazily created, process-wide singleton, so
 * FMSearchAnalyser's init methods can reuse an analyser and release can drop it. Entries are keyed
 * by getMapId at put time. The clear methods call release on analysers, and release removes them
 * from this map.
 */
package com.norbetor.android.analysis.search;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class FMSearchAnalyserCache {
	/**
	 * volatile so that the double-checked creation in getFMSearchAnalyserCache publishes a fully
	 * constructed instance to other threads.
	 */
	private static volatile FMSearchAnalyserCache instance = null;

	private HashMap<String, FMSearchAnalyser> analysers = null;

	FMSearchAnalyserCache() {
		analysers = new HashMap<String, FMSearchAnalyser>(8);
	}

	/**
	 * 以单例方式获取FMSearchAnalyserCache对象
	 * 
	 * @return
	 */
	public static FMSearchAnalyserCache getFMSearchAnalyserCache() {
		if (instance == null) {
			synchronized (FMSearchAnalyserCache.class) {
				if (instance == null) {
					instance = new FMSearchAnalyserCache();
				}
			}
		}
		return instance;
	}

	public void put(FMSearchAnalyser analyser) {
		// A second analyser with the same id replaces the first without releasing it.
		instance.analysers.put(analyser.getMapId(), analyser);
	}

	public boolean isContainFMNaviAnalyser(String mapid) {
		return instance.analysers.containsKey(mapid);
	}

	public FMSearchAnalyser get(String mapid) {
		if (!instance.analysers.containsKey(mapid)) {
			return null;
		} else {
			return instance.analysers.get(mapid);
		}
	}

	public FMSearchAnalyser remove(String mapid) {
		if (!instance.analysers.containsKey(mapid)) {
			return null;
		} else {
			return instance.analysers.remove(mapid);
		}
	}

	/**
	 * Each analyser is released, which drops its entry, so a copy is iterated.
	 */
	public void clear() {
		Iterator<Map.Entry<String, FMSearchAnalyser>> iter = new HashMap<String, FMSearchAnalyser>(analysers).entrySet()
				.iterator();
		while (iter.hasNext()) {
			Map.Entry<String, FMSearchAnalyser> entry = (Map.Entry<String, FMSearchAnalyser>) iter
					.next();
			FMSearchAnalyser analyser = (FMSearchAnalyser) entry.getValue();
			analyser.release();
		}
	}

	public void clear(String mapid) {
		Iterator<Map.Entry<String, FMSearchAnalyser>> iter = analysers.entrySet()
				.iterator();
		while (iter.hasNext()) {
			Map.Entry<String, FMSearchAnalyser> entry = (Map.Entry<String, FMSearchAnalyser>) iter
					.next();
			if (entry.getKey().equals(mapid)) {
				FMSearchAnalyser analyser = (FMSearchAnalyser) entry.getValue();
				analyser.release();
				// release removes this entry from the live map, so the loop must stop here before
				// the iterator advances again.
				break;
			}
		}
	}
}
