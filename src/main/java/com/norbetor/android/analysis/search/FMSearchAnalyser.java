/*
 * Runs searches over a map's search data through native calls keyed by a long handle, and wraps
 * each returned row as an FMSearchResult tagged with a result type. An analyser is obtained
 * through init, initById or initByPath. Each of these first looks up FMSearchAnalyserCache by map
 * id, so one analyser per id is shared, and only initByPath opens its own handle with initRC.
 * executeFMSearchRequest dispatches on the request's table and then on its concrete request class.
 * The coordinate and get-all methods pass the handle and groupId straight to JniSearch, and
 * release drops the cached entry.
 */
package com.norbetor.android.analysis.search;

import com.norbetor.android.analysis.search.externalmodel.FMSearchExternalModelByIdRequest;
import com.norbetor.android.analysis.search.externalmodel.FMSearchExternalModelByKeywordRequest;
import com.norbetor.android.analysis.search.externalmodel.FMSearchExternalModelByTypeRequest;
import com.norbetor.android.analysis.search.facility.FMSearchFacilityByTypeRequest;
import com.norbetor.android.analysis.search.model.FMSearchModelByIdRequest;
import com.norbetor.android.analysis.search.model.FMSearchModelByKeywordRequest;
import com.norbetor.android.analysis.search.model.FMSearchModelByMapCoordRequest;
import com.norbetor.android.analysis.search.model.FMSearchModelByTypeRequest;
import com.norbetor.android.data.FMMapDataManager;
import com.norbetor.android.map.FMMap;
import com.norbetor.android.map.geometry.FMMapCoord;
import com.norbetor.android.utils.FMFileUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * FMSearchAnalyser 搜索分析
 * 
 */
public class FMSearchAnalyser {

	/**
	 * Native handle passed to every JniSearch call; 0 means none was obtained, since initByPath
	 * treats a 0 from initRC as failure.
	 */
	private long dbHandle = 0;
	/**
	 * True only when initByPath opened the handle with initRC, as opposed to a handle borrowed
	 * from an FMMap, which release leaves open.
	 */
	private boolean ownsHandle = false;
	private FMMap map = null;

	/**
	 * Cache key; the empty default lasts only until initByPath assigns the id to an analyser built
	 * with the no-argument constructor.
	 */
	private String mapId = "";

	private FMSearchAnalyser() {
	}

	/**
	 * Takes the map's id and handle once, at construction; later init calls with the same id reuse
	 * this analyser and do not read them again.
	 */
	private FMSearchAnalyser(FMMap map) {
		this.map = map;
		this.mapId = map.currentMapId();
		this.dbHandle = map.getDBHandle();
	}

	public String getMapId() {
		return mapId;
	}

	/**
	 * 初始化一个搜索分析器
	 * 
	 * @param map
	 *            FMMap
	 * @return FMSearchAnalyser
	 */
	public static FMSearchAnalyser init(FMMap map) {

		String mapid = map.currentMapId();
		FMSearchAnalyser analyser = FMSearchAnalyserCache
				.getFMSearchAnalyserCache().get(mapid);
		if (analyser == null) {
			analyser = new FMSearchAnalyser(map);
			FMSearchAnalyserCache.getFMSearchAnalyserCache().put(analyser);
		} else {
			// A cached analyser only gets its map reference swapped, while mapId and dbHandle keep
			// their first values, including a handle that initByPath opened.
			analyser.map = map;
		}
		return analyser;
	}

	/**
	 * 初始化一个搜索分析器
	 * 
	 * @param mapid
	 *            地图资源ID
	 * @return
	 * @throws Exception
	 */
	public static FMSearchAnalyser initById(String mapid) throws Exception {
		 
		// Resolves the id to a file path and defers to initByPath, which derives the cache key
		// from that path again.
		String path = FMMapDataManager.getDataManager().getFMMapFilePath(mapid);
		return initByPath(path);
	}

	/**
	 * 初始化一个搜索分析器
	 * 
	 * @param path
	 *            地图资源路径
	 * @return
	 * @throws Exception
	 */
	public static FMSearchAnalyser initByPath(String path) throws Exception {
		// The cache is checked before the file, so a cached analyser is returned even if the file
		// at path no longer exists.
		String mapid = FMFileUtils.getFMapId(path);
		FMSearchAnalyser analyser = FMSearchAnalyserCache
				.getFMSearchAnalyserCache().get(mapid);
		if (analyser == null) {
			analyser = new FMSearchAnalyser();
			analyser.mapId = mapid;

			File file = new File(path);
			if (!file.exists()) {
				throw new FileNotFoundException("未找到地图资源！");
			}
			// ownsHandle is set before the zero check, but a 0 handle throws before put, so a
			// failed analyser never enters the cache.
			analyser.dbHandle = JniSearch.initRC(path);
			analyser.ownsHandle = true;

			if (analyser.dbHandle == 0) {
				throw new ExceptionInInitializerError("搜索分析初始化资源失败！");
			}
			FMSearchAnalyserCache.getFMSearchAnalyserCache().put(analyser);
		}

		return analyser;
	}

	/**
	 * 执行搜索请求
	 * 
	 * @param request
	 *            FMSearchRequest
	 * @return
	 */
	public ArrayList<FMSearchResult> executeFMSearchRequest(
			FMSearchRequest request) {

		FMSearchAnalysisTable type = request.getTable();
		ArrayList<FMSearchResult> data = new ArrayList<FMSearchResult>();

		// NONE is rejected up front. For any other table, a request class that matches no branch
		// falls through to the empty list created above. For example, an FMFACILITY table with an
		// FMSearchModelByIdRequest yields no results rather than an error.
		if (type == FMSearchAnalysisTable.NONE) {
			throw new IllegalAccessError(
					"executeFMSearchRequest：there's no table to analyze!");
		}
		switch (type) {
		case FMMODEL:
			if (request instanceof FMSearchModelByIdRequest) {
				FMSearchModelByIdRequest modelRequest = (FMSearchModelByIdRequest) request;

				data = toResultList(FMSearchResultType.FMMODEL,
						JniSearch.analyzeModelByFid(this.dbHandle,
								modelRequest.getGroupId(), modelRequest.getFid()));
			} else if (request instanceof FMSearchModelByTypeRequest) {
				FMSearchModelByTypeRequest modelRequest = (FMSearchModelByTypeRequest) request;

				data = toResultList(FMSearchResultType.FMMODEL,
						JniSearch.analyzeModelType(this.dbHandle,
								modelRequest.getGroupId(),
								modelRequest.getType()));
			} else if (request instanceof FMSearchModelByKeywordRequest) {
				FMSearchModelByKeywordRequest modelRequest = (FMSearchModelByKeywordRequest) request;

				data = toResultList(FMSearchResultType.FMMODEL,
						JniSearch.analyzeModelByKeyword(this.dbHandle,
								modelRequest.getGroupId(),
								modelRequest.getKeyword()));
			} else if (request instanceof FMSearchModelByMapCoordRequest) {
				FMSearchModelByMapCoordRequest modelRequest = (FMSearchModelByMapCoordRequest) request;

				data = toResultList(FMSearchResultType.FMMODEL,
						JniSearch.analyzeModelByMapCoord(this.dbHandle,
								modelRequest.getGroupId(),
								modelRequest.getMapCoord()));
			}
			break;
		case FMEXTERNALMODEL:
			if (request instanceof FMSearchExternalModelByIdRequest) {
				FMSearchExternalModelByIdRequest extRequest = (FMSearchExternalModelByIdRequest) request;

				data = toResultList(FMSearchResultType.FMEXTERNALMODEL,
						JniSearch.analyzeExternalModelByFID(this.dbHandle,
								extRequest.getGroupId(), extRequest.getFid()));
			} else if (request instanceof FMSearchExternalModelByTypeRequest) {
				FMSearchExternalModelByTypeRequest extRequest = (FMSearchExternalModelByTypeRequest) request;
				data = toResultList(FMSearchResultType.FMEXTERNALMODEL,
						JniSearch.analyzeExternalModelByType(this.dbHandle,
								extRequest.getGroupId(), extRequest.getType()));
			} else if (request instanceof FMSearchExternalModelByKeywordRequest) {
				FMSearchExternalModelByKeywordRequest extRequest = (FMSearchExternalModelByKeywordRequest) request;
				data = toResultList(FMSearchResultType.FMEXTERNALMODEL,
						JniSearch.analyzeExternalModelByKeyword(this.dbHandle,
								extRequest.getGroupId(), extRequest.getKeyword()));
			}
			break;
		case FMFACILITY:
			if (request instanceof FMSearchFacilityByTypeRequest) {
				FMSearchFacilityByTypeRequest facilityRequest = (FMSearchFacilityByTypeRequest) request;

				data = toResultList(FMSearchResultType.FMFACILITY,
						JniSearch.analyzeFacilityByType(this.dbHandle,
								facilityRequest.getGroupId(),
								facilityRequest.getType()));
			}
			break;
		default:
			break;
		}
		return data;
	}

	/**
	 * 释放本次操作所使用的资源
	 */
	public void release() {
		// The native handle is closed only when the cache hands back an analyser with a nonzero
		// handle that it opened itself through initRC.
		FMSearchAnalyser analyser = FMSearchAnalyserCache
				.getFMSearchAnalyserCache().remove(mapId);
		if (analyser != null && analyser.ownsHandle && analyser.dbHandle != 0) {
			JniSearch.closeRC(analyser.dbHandle);
		}
	}

	/**
	 * Turns each native row into its own FMSearchResult tagged with resultType, copying the
	 * entries with putAll and keeping row order. An empty list gives an empty list, and a null
	 * list throws NullPointerException at the loop.
	 */
	private ArrayList<FMSearchResult> toResultList(
			FMSearchResultType resultType,
			ArrayList<HashMap<Object, Object>> data) {
		ArrayList<FMSearchResult> results = new ArrayList<FMSearchResult>();
		FMSearchResult result;
		for (HashMap<Object, Object> map : data) {
			result = new FMSearchResult();
			result.setResultType(resultType);
			result.putAll(map);
			results.add(result);
		}
		return results;
	}

	/**
	 * 获取楼层模型坐标
	 * 
	 * @param fid
	 *            楼层模型的平面ID
	 * @return FMMapCoord
	 */
	public FMMapCoord getModelCoord(int groupId, int fid) {
		// fid is an int here, while the by-id search requests pass a String fid to the native
		// layer.
		return JniSearch.getModelCoord(this.dbHandle, groupId, fid);
	}

	/**
	 * 获取外部模型坐标
	 * 
	 * @param fid
	 *            外部模型的平面ID
	 * @return FMMapCoord
	 */
	public FMMapCoord getExternalModelCoord(int groupId, int fid) {
		return JniSearch.getExternalModelCoord(this.dbHandle, groupId, fid);
	}

	/**
	 * 获取点位坐标
	 * 
	 * @param fid
	 *            点位的平面ID
	 * @return FMMapCoord
	 */
	public FMMapCoord getFacilityCoord(int groupId, int fid) {
		return JniSearch.getFacilityCoord(this.dbHandle, groupId, fid);
	}

	/**
	 * 获取所有的楼层模型分析
	 * 
	 * @param groupId
	 * @return ArrayList<FMSearchResult>
	 */
	public ArrayList<FMSearchResult> getModels(int groupId) {
		// Uses the same conversion as the search paths, so every model in the group comes back as
		// an FMSearchResult tagged FMMODEL.
		return toResultList(FMSearchResultType.FMMODEL,
				JniSearch.getAllModel(this.dbHandle, groupId));
	}

	/**
	 * 获取所有外部模型分析
	 * 
	 * @param groupId
	 * @return ArrayList<FMSearchResult>
	 */
	public ArrayList<FMSearchResult> getExternalModels(int groupId) {
		return toResultList(FMSearchResultType.FMEXTERNALMODEL,
				JniSearch.getAllExternalModel(this.dbHandle, groupId));
	}

	/**
	 * 获取所有设备模型分析
	 * 
	 * @param groupId
	 * @return ArrayList<FMSearchResult>
	 */
	public ArrayList<FMSearchResult> getFacilities(int groupId) {
		return toResultList(FMSearchResultType.FMFACILITY,
				JniSearch.getAllFacility(this.dbHandle, groupId));
	}

}
