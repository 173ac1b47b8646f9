/*
 * Declares the native entry points that FMSearchAnalyser calls. initRC opens a handle from a file
 * path, closeRC frees it, and every other method takes that handle plus a groupId. The
 * row-returning methods give each row as a HashMap, which FMSearchAnalyser copies into an
 * FMSearchResult.
 */
package com.norbetor.android.analysis.search;

import com.norbetor.android.map.geometry.FMMapCoord;

import java.util.ArrayList;
import java.util.HashMap;

class JniSearch {

	/**
	 * Returns 0 on failure, which initByPath turns into an ExceptionInInitializerError.
	 */
	public static native long initRC(String url);

	public static native void closeRC(long handle);

	public static native FMMapCoord getModelCoord(long handle, int groupId,
			int modelID);

	public static native FMMapCoord getExternalModelCoord(long handle,
			int groupId, int modelID);

	public static native FMMapCoord getFacilityCoord(long handle, int groupId,
			int facilityID);

	public static native ArrayList<HashMap<Object, Object>> getAllModel(
			long handle, int groupId);

	public static native ArrayList<HashMap<Object, Object>> getAllExternalModel(
			long handle, int groupId);

	public static native ArrayList<HashMap<Object, Object>> getAllFacility(
			long handle, int groupId);

	public static native ArrayList<HashMap<Object, Object>> analyzeModelByFid(
			long handle, int groupId, String fid);

	/**
	 * type is a long here, while the fid and keyword searches take Strings.
	 */
	public static native ArrayList<HashMap<Object, Object>> analyzeModelType(
			long handle, int groupId, long type);

	public static native ArrayList<HashMap<Object, Object>> analyzeModelByKeyword(
			long handle, int groupId, String keyword);

	public static native ArrayList<HashMap<Object, Object>> analyzeModelByMapCoord(
			long handle, int groupId, FMMapCoord coord);

	public static native ArrayList<HashMap<Object, Object>> analyzeExternalModelByFID(
			long handle, int groupId, String fid);

	public static native ArrayList<HashMap<Object, Object>> analyzeExternalModelByType(
			long handle, int groupId, long type);

	public static native ArrayList<HashMap<Object, Object>> analyzeExternalModelByKeyword(
			long handle, int groupId, String keyword);

	public static native ArrayList<HashMap<Object, Object>> analyzeFacilityByType(
			long handle, int groupId, long type);

}
