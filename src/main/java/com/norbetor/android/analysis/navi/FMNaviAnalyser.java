/*
 * Wraps a pair of native routing handles for one map and is cached in FMNaviAnalyserCache by map
 * id, so each id reuses one instance. An instance comes from init, initById or initByPath, and
 * each opens its handles with JniNavi.initDIJ. analyzeNavi runs a route search on the route
 * handle, and the results, group ids and lengths are then read back from that same handle. The
 * constraint handle serves only the path-snapping calls. release drops the cached entry for this
 * map id and closes its two handles.
 */
package com.norbetor.android.analysis.navi;

import com.norbetor.android.data.FMMapDataManager;
import com.norbetor.android.map.FMMap;
import com.norbetor.android.map.geometry.FMMapCoord;
import com.norbetor.android.map.layer.FMLineLayer;
import com.norbetor.android.utils.FMFileUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;

/**
 * 路径分析类
 *
 * @see FMMap
 * @see FMNaviResult
 */
public class FMNaviAnalyser {
    /**
     * Set only by the FMMap constructor and by init; instances built by initByPath keep null here,
     * so showAllPath does nothing for them.
     */
    private FMMap map = null;
    //路径分析结果集合
    protected ArrayList<FMNaviResult> naviResults = new ArrayList<FMNaviResult>();
    //路径条数
    private int routeCount = 0;
    //路径句柄
    long routeHandle = 0;
    /**
     * Set together with routeHandle from the same initDIJ array, at element 1; routeHandle above
     * is package-visible because FMNaviMultiAnalyer passes it to routeCalculate.
     */
    private long constraintHandle = 0;
    /**
     * Cache key; it stays empty until a constructor or initByPath sets it.
     */
    private String mapId = "";

    /**
     * Used only by initByPath, which then fills mapId and both handles itself.
     */
    private FMNaviAnalyser() {
    }

    FMNaviAnalyser(FMMap map) {
        this.map = map;
        mapId = map.currentMapId();
        // Element 0 is the route handle and element 1 the constraint handle; a zero in either one
        // means the native setup failed.
        long[] routerHandle = JniNavi.initDIJ(map.currentMapPath());
        routeHandle = routerHandle[0];
        constraintHandle = routerHandle[1];
        // Throwing here keeps a half-built analyser out of the cache, because init caches only
        // after the constructor returns.
        if (routeHandle == 0 || constraintHandle == 0) {
            throw new ExceptionInInitializerError("路径分析初始化资源失败！");
        }
    }

    public String getMapId() {
        return mapId;
    }

    /**
     * 构造分析对象
     * <p>
     * 注意： 该方法必须在地图资源加载完毕之后调用
     *
     * @param map										地图
     * @return 返回路径分析对象
     */
    public static FMNaviAnalyser init(FMMap map) {
        String mapId = map.currentMapId();
        // Reuses the analyser already cached for this map id, so repeated calls on the same map
        // share handles and results.
        FMNaviAnalyser naviAnalyser = FMNaviAnalyserCache.getFMNaviAnalyserCache().get(mapId);
        if (naviAnalyser == null) {
            naviAnalyser = new FMNaviAnalyser(map);
            FMNaviAnalyserCache.getFMNaviAnalyserCache().put(naviAnalyser);
        } else {
            // The cached analyser may come from initByPath with no map, or from an earlier FMMap;
            // pointing it at the caller's map lets showAllPath draw on it.
            naviAnalyser.map = map;
        }
        return naviAnalyser;
    }

    /**
     * 根据地图id初始化路径分析对象
     *
     * @param mapId 地图id
     * @return 返回路径分析对象
     * @throws FileNotFoundException                        地图id对应的地图资源文件不存在
     * @throws ExceptionInInitializerError                  路径分析初始化错误
     */
    public static FMNaviAnalyser initById(String mapId)
            throws Exception {
        // Resolves the id to a file path and goes through initByPath, so the cache lookup and the
        // file check are the same for both entry points.
        String path = FMMapDataManager.getDataManager().getFMMapFilePath(mapId);
        return FMNaviAnalyser.initByPath(path);
    }

    /**
     * 根据地图文件路径初始化路径分析对象
     *
     * @param path 地图路径
     * @return 返回路径分析对象
     * @throws FileNotFoundException                        传入路径对应的地图资源文件不存在
     * @throws ExceptionInInitializerError                  路径分析初始化错误
     */
    public static FMNaviAnalyser initByPath(String path)
            throws Exception {
        // The key is taken from the path, so initById and initByPath on the same map share one
        // entry; on a cache hit the file is not checked again.
        String mapId = FMFileUtils.getFMapId(path);
        FMNaviAnalyser naviAnalyser = FMNaviAnalyserCache.getFMNaviAnalyserCache().get(mapId);
        if (naviAnalyser == null) {
            naviAnalyser = new FMNaviAnalyser();
            naviAnalyser.mapId = mapId;
            // The existence check runs before initDIJ, so a missing file raises
            // FileNotFoundException instead of an initialisation error.
            File file = new File(path);
            if (!file.exists()) {
                throw new FileNotFoundException("未找到地图资源！");
            }
            long[] naviObject = JniNavi.initDIJ(path);
            naviAnalyser.routeHandle = naviObject[0];
            naviAnalyser.constraintHandle = naviObject[1];
            if (naviAnalyser.routeHandle == 0 || naviAnalyser.constraintHandle == 0) {
                throw new ExceptionInInitializerError("路径分析初始化资源失败！");
            }
            // Cached only after both handles are non-zero.
            FMNaviAnalyserCache.getFMNaviAnalyserCache().put(naviAnalyser);
        }

        return naviAnalyser;
    }

    /**
     * 释放路径资源
     */
    public void release() {
        // Removes the entry under this analyser's mapId and closes the handles of whichever
        // instance was cached there; a second call finds nothing and closes nothing.
        FMNaviAnalyser naviAnalyser = FMNaviAnalyserCache.getFMNaviAnalyserCache().remove(mapId);
        if (naviAnalyser != null) {
            JniNavi.closeRC(naviAnalyser.routeHandle, naviAnalyser.constraintHandle);
        }
    }

    /**
     * 导航模块
     */
    public static enum FMNaviModule {
        //最短路径
        MODULE_SHORTEST(1),
        //最优路径
        MODULE_BEST(2);

        /**
         * Passed to calcuRouteEx2 as the estimator: 1 for shortest and 2 for best.
         */
        private int value;

        FMNaviModule(int value) {
            this.value = value;
        }

        public int getNaviModule() {
            return value;
        }
    }

    ;

    /**
     * 开始路径分析
     *
     * @param startId    起点组id
     * @param startPos   起点坐标
     * @param endId      终点组id
     * @param endPos     终点坐标
     * @param naviModule 路径分析算法
     * @return 返回路径分析结果状态码
     * @see FMRouteCalcuResult
     */
    public int analyzeNavi(int startId, FMMapCoord startPos, int endId, FMMapCoord endPos, FMNaviModule naviModule) {
        // Group ids start at 1; zero or a negative id is rejected before any native call.
        if (startId < 1 || endId < 1) {
            throw new IllegalArgumentException("analyzeNavi: groupId error!");
        }

        // Clones are stored, so later changes to the caller's coordinates do not alter what
        // getStartCoord and getEndCoord return.
        this.startCoord = startPos.clone();
        this.endCoord = endPos.clone();

        // Clearing makes the next getNaviResults call fetch the new route instead of returning the
        // previous one.
        this.clearResults();
        int[] routeResult = JniNavi.calcuRouteEx2(routeHandle,
                startId, startPos, endId, endPos, naviModule.getNaviModule());
        // -1 is returned when the native call gives no array; this is the same value as
        // ROUTE_DATABASE_ERROR.
        int result = -1;
        if (routeResult == null) {
            return result;
        }
        // Element 0 is the status code from FMRouteCalcuResult, where 1 means success, and element
        // 1 is the number of routes.
        routeCount = routeResult[1];
        return routeResult[0];
    }

    /**
     * FMNaviMultiAnalyer also writes these fields, and it stores the points' own positions here
     * without cloning them.
     */
    protected FMMapCoord startCoord, endCoord;

    /**
     * 获取分析结果连结点集合
     *
     * @return 返回所有分析结果连结点
     */
    public ArrayList<FMNaviResult> getNaviResults() {
        // Results are fetched lazily and kept until clearResults or the next analyzeNavi; an empty
        // list from the native side is fetched again on every call.
        if (naviResults.isEmpty()) {
            naviResults = JniNavi.getNaviResults(routeHandle);
        }
        return naviResults;
    }

    /**
     * 获取地图组id集合
     *
     * @return 返回地图组id集合
     */
    public int[] getNaviGroupIds() {
        return JniNavi.getNaviGroups(routeHandle);
    }

    /**
     * 获取起点坐标
     *
     * @return 返回起点坐标
     */
    public FMMapCoord getStartCoord() {
        return startCoord;
    }

    /**
     * 获取终点坐标
     *
     * @return 返回终点坐标
     */
    public FMMapCoord getEndCoord() {
        return endCoord;
    }

    /**
     * 清空路径结果集合
     */
    public void clearResults() {
        naviResults.clear();
    }

    /**
     * 获取一个楼层上的路径链接点，起始楼层就是起点，不是起点就是当前楼层
     *
     * @return 一个楼层上的路径点集合
     */
    public ArrayList<FMMapCoord> getFloorNaviPoints() {
        // Returns the first result's points; when there are no results, get(0) throws
        // IndexOutOfBoundsException.
        return getNaviResults().get(0).getPointList();
    }

    /**
     * 获取一个楼层上的路径链接长度，起始楼层就是起点，不是起点就是当前楼层
     *
     * @return 一个楼层上的路径长度
     */
    public double getFloorRouteLength() {
        // Returns the length of the whole route, the same value as getSceneRouteLength.
        return getSceneRouteLength();
    }

    /**
     * 获取路径的总长度
     *
     * @return 返回路径的总长度
     */
    public double getSceneRouteLength() {
        return JniNavi.getRouteLengthEx(routeHandle);
    }

    public double getSceneRouteLengthByGroupId(int groupID) {
        // Reads from the route handle, so it reflects the last analyzeNavi call on this analyser.
        return JniNavi.getRouteLengthExByGroupId(routeHandle, groupID);
    }

    /**
     * 通过组id获取指定组id的路径点的集合
     *
     * @param groupId 指定组id
     * @return 指定组id的路径点集合
     */
    public ArrayList<FMMapCoord> getNaviGroupPoints(int groupId) {
        // Starts empty and is replaced by each result whose group id matches, so the last match
        // wins and a group that is absent gives an empty list.
        ArrayList<FMMapCoord> coordinates = new ArrayList<FMMapCoord>();
        for (FMNaviResult result : getNaviResults()) {
            coordinates = result.getGroupId() == groupId
                    ? result.getPointList() : coordinates;
        }
        return coordinates;
    }

    /**
     * 收集传入点组附近单条路径
     * <p>
     * 注：该方法只提供数据，不做显示
     *
     * @param fid   当前层
     * @param cur   当前点
     * @param first 下一点
     */
    public void pathConstraint(int fid, FMMapCoord cur, FMMapCoord first) {
        // Uses the constraint handle, not the route handle that analyzeNavi fills.
        JniNavi.pathConstraint(constraintHandle, fid, cur, first);
    }

    /**
     * 收集传入点组附近单条路径
     * <p>
     * 注：该方法只提供数据，不做显示
     *
     * @param fid             当前层
     * @param cur             当前点
     * @param first           下一点
     * @param constraintRoad 附近路径过滤道路信息
     */
    public void pathConstraintWithRoad(int fid, FMMapCoord cur, FMMapCoord first, FMConstraintRoad constraintRoad) {
        // Same as pathConstraint, except the road filter object is also handed to the native side.
        JniNavi.pathConstraintWithRoad(constraintHandle, fid, cur, first, constraintRoad);
    }

    /**
     * 修正结果路径点
     *
     * @param coordinates 路径点的集合
     * @param fid         当前层
     * @param constraint  临时起点
     * @param temp        首点
     * @return 返回修正后的坐标点相应的二维数组，进行显示时使用jni层的模式，不涉及java层处理
     */
    public float[] naviConstraint(ArrayList<FMMapCoord> coordinates, int fid, FMMapCoord constraint, FMMapCoord temp) {
        // The float array comes straight from the native side, and the native side defines its
        // layout.
        return JniNavi.naviConstraint(constraintHandle, coordinates, fid, constraint, temp);
    }

    /**
     * 修正结果路径点
     *
     * @param coordinates 路径点的集合
     * @param fid         当前层
     * @param constraint  临时起点
     * @param temp        首点
     * @param ConRoad     附近路径过滤道路信息
     * @return 返回修正后的坐标点相应的二维数组，进行显示时使用jni层的模式，不涉及java层处理
     */
    public float[] naviConstraintWithRoad(ArrayList<FMMapCoord> coordinates, int fid, FMMapCoord constraint, FMMapCoord temp, FMConstraintRoad ConRoad) {
        return JniNavi.naviConstraintWithRoad(constraintHandle, coordinates, fid, constraint, temp, ConRoad);
    }

    /**
     * 显示全部路径，使用zoneID进行分组。
     *
     * @param layerHandle 路径图层的索引
     * @param fid         当前层
     * @param layer       传入的路径图层
     */
    public void showAllPath(String layerHandle, FMLineLayer layer, final int fid) {
        // Does nothing when no map is attached, which is the case for analysers built by
        // initByPath.
        if (map != null) {
            final String pathId = layerHandle;
            final FMLineLayer lineLayer = layer;
            // The draw call runs on the map's GL thread, so the path id and layer are captured in
            // final locals first; updateMap is then requested from the calling thread.
            map.batchExecuteInGLThread(new Runnable() {
                @Override
                public void run() {
                    JniNavi.showAllPath(map.getViewHandle(), pathId, lineLayer.getLayerHandle(), fid);
                }
            });

            map.updateMap();
        }
    }

    /**
     * 多组路径计算返回值结果
     */
    public class FMRouteCalcuResult {
        // 传入参数错误
        public static final int ROUTE_PARAM_ERROR = 0;
        // 成功
        public static final int ROUTE_SUCCESS = 1;
        // 没有FMDBKernel
        public static final int ROUTE_FAILURE_NO_FMDBKERNEL = 2;
        // 起始点太近了
        public static final int ROUTE_FAILURE_TOO_CLOSE = 3;
        // 路径计算起点无效
        public static final int ROUTE_FAILURE_NO_START = 4;
        // 路径计算终点无效
        public static final int ROUTE_FAILURE_NO_END = 5;
        // 不在同层,没有电梯
        public static final int ROUTE_FAILURE_NO_STAIR_FLOORS = 6;
        // 不在同一楼群
        public static final int ROUTE_FAILURE_NOTSUPPORT_FLOORS = 7;
        // DIJHandle创建失败
        public static final int FMROUTE_FAILED_CANNOT_CALCULATE = 8;
        // 无法到达
        public static final int FMROUTE_FAILED_CANNOT_ARRIVE = 9;
        // 数据库数据错误
        public static final int ROUTE_DATABASE_ERROR = -1;
    }
}
