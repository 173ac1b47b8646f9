/*
 * Holds one search row as a key-value map copied from the native result, plus the type of the
 * table it came from; the map methods delegate directly to the backing HashMap.
 */
package com.norbetor.android.analysis.search;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class FMSearchResult {

	private HashMap<Object, Object> data = new HashMap<Object, Object>();

	public boolean isEmpty() {
		return data.isEmpty();
	}

	public int size() {
		return data.size();
	}

	public Object put(Object key, Object value) {
		return data.put(key, value);
	}

	public Object get(Object key) {
		return data.get(key);
	}

	public boolean containsKey(Object key) {
		return data.containsKey(key);
	}

	public boolean containsValue(Object value) {
		return data.containsValue(value);
	}

	public void putAll(Map<Object, Object> map) {
		data.putAll(map);
	}

	public Object remove(Object key) {
		return data.remove(key);
	}

	public void clear() {
		data.clear();
	}

	/**
	 * Returns the HashMap's live view, so removing a key from it also removes that entry from this
	 * result.
	 */
	public Set<Object> keySet() {
		return data.keySet();
	}

	public Collection<Object> values() {
		return data.values();
	}

	/**
	 * Null until setResultType is called; toResultList always sets it.
	 */
	private FMSearchResultType resultType;

	/**
	 * 获取搜索结果类型
	 * 
	 * @return resultType
	 */
	public FMSearchResultType getResultType() {
		return resultType;
	}

	/**
	 * 设置搜索结果类型
	 */
	public void setResultType(FMSearchResultType resultType) {
		this.resultType = resultType;
	}
}
