/*
 * Plans walking routes between a start and an end point, on one map or across inside maps and an
 * outside map, and packages the result with a status message and distance, time and calorie
 * figures. Callers set the start and end points, and the outside map id for inside-to-inside
 * trips, then call calculateRoute. That runs runCalculateRoute, which picks one of three route
 * types, records which map ids the route may cross, and adds the exact start and end positions to
 * the analysers' result paths. A two-element int array (route type, result code) carries the
 * outcome to the message lookup, the sport-value sum and the result packaging. All state lives in
 * one shared instance and is overwritten by each run, while the deal methods reuse the outside map
 * to snap a located point onto its roads and may retag it with an inside map id.
 */
package com.norbetor.android.wrapmv;

import com.norbetor.android.analysis.navi.FMConstraintRoad;
import com.norbetor.android.analysis.navi.FMNaviAnalyser;
import com.norbetor.android.analysis.navi.FMNaviAnalyser.FMRouteCalcuResult;
import com.norbetor.android.analysis.navi.FMNaviMultiAnalyer;
import com.norbetor.android.analysis.navi.FMNaviMultiAnalyer.FMNaviMultiRouteResult;
import com.norbetor.android.analysis.navi.FMNaviMultiPoint;
import com.norbetor.android.analysis.navi.FMNaviResult;
import com.norbetor.android.analysis.search.FMSearchAnalyser;
import com.norbetor.android.analysis.search.FMSearchResult;
import com.norbetor.android.analysis.search.model.FMSearchModelByMapCoordRequest;
import com.norbetor.android.map.geometry.FMMapCoord;
import com.norbetor.android.map.geometry.FMTotalMapCoord;
import com.norbetor.android.wrapmv.entity.FMExternalModelRelation;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 导航分析工具类
 */
public class FMNaviAnalysisHelper {

    /**
     * Multi-map analyser fetched once in the constructor and used for every leg that crosses from
     * one map to another.
     */
    private FMNaviMultiAnalyer mNaviMultiAnalyser;

    /**
     * Reused start point: setStartNaviMultiPoint fills it, and route planning changes its entrance
     * flag on every run.
     */
    private FMNaviMultiPoint mStartNaviMultiPoint;

    /**
     * Reused end point, filled by setEndNaviMultiPoint; its analyser holds the result list for
     * single-map routes.
     */
    private FMNaviMultiPoint mEndNaviMultiPoint;

    /**
     * Waypoint on the outside map, used only by inside-outside-inside planning: it first targets
     * the end position, then is moved to the boundary point found by the first leg.
     */
    private FMNaviMultiPoint mOutsideNaviMultiPoint;

    /**
     * Map ids the last route may pass through, in the order start, outside, end; the getter
     * returns this same list object, so FMNaviResults shares it and sees it cleared by the next
     * run.
     */
    private ArrayList<String> mMayPassedMapIdsInNavigation = new ArrayList<>(3);

    /**
     * Route type codes; element 0 of the route code array holds one of them, and only
     * FM_CALCULATE_ROUTE_ONE_MAP selects the single-map message table.
     */
    public static final int FM_CALCULATE_ROUTE_ONE_MAP = 1;//同一地图内

    public static final int FM_CALCULATE_ROUTE_IN_OUT_MAP = 2;//内-外
    public static final int FM_CALCULATE_ROUTE_IN_IN_MAP = 3;//内-外-内

    /**
     * Type of the last route run; it stays 0 until a run gets past the parameter check, and that
     * early return leaves the previous value in place.
     */
    private int mCalculatorRouteType = 0;

    /**
     * Threshold compared with the perpendicular distance that the road constraint reports in the
     * map-switch checks.
     */
    public static final float MIN_POP_DISTANCE = 5f;

    /**
     * Road rank the constraint road must have before any map-switch search is made.
     */
    public static final int ROUTE_RANK = 3;

    private FMConstraintRoad mConstraintRoad = new FMConstraintRoad();

    /**
     * Walking speed that turns route length into minutes, e.g. 300 m / 60 = 5 minutes.
     */
    public static final float SPEED_PER_MINUTE = 60f * 1;// m/m

    /**
     * Calories burned per hour of walking, e.g. 5 minutes = 1/12 hour gives about 13.3.
     */
    public static final float CALORIE_PER_HOUR = 160f * 1;// k/h

    /**
     * Outside map id; it must be set before inside-to-inside planning or the deal methods, which
     * look up analysers by it.
     */
    private String mOutMapId;

    /**
     * Fetched on first use by the deal methods and then reused, even if setOutMapId later changes
     * the id.
     */
    private FMNaviAnalyser mOutsideNaviAnalyser = null;

    /**
     * Search analyser for the outside map, fetched lazily the first time a model search runs.
     */
    private FMSearchAnalyser mOutsideSearchAnalyser = null;

    /**
     * The single shared instance returned by instance().
     */
    private static FMNaviAnalysisHelper mNaviAnalysisHelper = null;

    /**
     * Packaged result of the last calculateRoute; it is set to null at the start of each call and
     * stays null when that call fails.
     */
    private FMNaviResults mNaviResults;


    /**
     * Checks once without the lock and again inside the class lock, so only one instance is
     * created even if two threads call at once.
     */
    public static FMNaviAnalysisHelper instance() {
        // 双重检查
        if (mNaviAnalysisHelper == null) {
            // 保证实例的唯一性
            synchronized (FMNaviAnalysisHelper.class) {
                if (mNaviAnalysisHelper == null) {
                    mNaviAnalysisHelper = new FMNaviAnalysisHelper();
                }
                return mNaviAnalysisHelper;
            }

        }
        return mNaviAnalysisHelper;
    }

    /**
     * Creates the three multi-points once; later calls only mutate them.
     */
    FMNaviAnalysisHelper() {
        mNaviMultiAnalyser = FMNaviMultiAnalyer.getFMNaviMultiAnalyer();
        mStartNaviMultiPoint = new FMNaviMultiPoint();
        mEndNaviMultiPoint = new FMNaviMultiPoint();
        mOutsideNaviMultiPoint = new FMNaviMultiPoint();
    }

    /**
     * 设置起点的导航分析器
     *
     * @param groupId 起点楼层ID
     */
    public void setStartNaviMultiPoint(int groupId, FMNaviAnalyser analyser, FMMapCoord point) {
        // runCalculateRoute needs the analyser and position to be non-null and the group id to be
        // non-zero, or it returns {1, 0}.
        mStartNaviMultiPoint.setNaviAnalyser(analyser);
        mStartNaviMultiPoint.setGroupId(groupId);
        mStartNaviMultiPoint.setPosition(point);
    }

    /**
     * 获取起点导航分析点
     */
    public FMNaviMultiPoint getStartNaviMultiPoint() {
        return mStartNaviMultiPoint;
    }

    /**
     * 设置路径规划外地图ID
     *
     * @param mapId 地图ID
     */
    public void setOutMapId(String mapId) {
        mOutMapId = mapId;
    }

    public String getOutMapId() {
        return mOutMapId;
    }

    /**
     * 设置终点的导航分析器
     *
     * @param groupId 终点楼层ID
     */
    public void setEndNaviMultiPoint(int groupId, FMNaviAnalyser analyser, FMMapCoord point) {
        // Same requirements as the start point; the end analyser's map id decides whether the trip
        // stays on one map.
        mEndNaviMultiPoint.setNaviAnalyser(analyser);
        mEndNaviMultiPoint.setGroupId(groupId);
        mEndNaviMultiPoint.setPosition(point);
    }

    public FMNaviMultiPoint getEndNaviMultiPoint() {
        return mEndNaviMultiPoint;
    }

    /**
     * 获取外地图导航分析点
     */
    public FMNaviMultiPoint getOutsideNaviMultiPoint() {
        return mOutsideNaviMultiPoint;
    }

    /**
     * 计算导航路径。
     */
    int[] runCalculateRoute() {
        // Cleared first so that map ids from an earlier route do not carry into this one.
        mMayPassedMapIdsInNavigation.clear();
        int returnCode;
        int[] routeCodes;
        // Any missing input returns {1, 0} without changing the route type; element 0 equals
        // FM_CALCULATE_ROUTE_ONE_MAP, so the message is looked up in the single-map table.
        if (mStartNaviMultiPoint.getGroupId() == 0 || mEndNaviMultiPoint.getGroupId() == 0
                || mStartNaviMultiPoint.getPosition() == null || mEndNaviMultiPoint.getPosition() == null
                || mStartNaviMultiPoint.getNaviAnalyser() == null || mEndNaviMultiPoint.getNaviAnalyser() == null) {
            return new int[]{1, 0};
        }
        // The two map ids and their inside or outside status choose among the three branches
        // below.
        String startMapId = mStartNaviMultiPoint.getNaviAnalyser().getMapId();
        String endMapId = mEndNaviMultiPoint.getNaviAnalyser().getMapId();
        boolean bStartInMap = Tools.isInsideMap(startMapId);
        boolean bEndInMap = Tools.isInsideMap(endMapId);
        // 在同一个地图内导航
        if (startMapId.equals(endMapId)) {
            // Entrances are turned off on both points because the route never leaves the map.
            mStartNaviMultiPoint.setUseEntrance(0);
            mEndNaviMultiPoint.setUseEntrance(0);
            // The single-map search runs on the end point's analyser, and its results are read
            // back from that same analyser.
            returnCode = mEndNaviMultiPoint.getNaviAnalyser().analyzeNavi(mStartNaviMultiPoint.getGroupId(),
                    mStartNaviMultiPoint.getPosition(),
                    mEndNaviMultiPoint.getGroupId(),
                    mEndNaviMultiPoint.getPosition(),
                    FMNaviAnalyser.FMNaviModule.MODULE_SHORTEST);
            mCalculatorRouteType = FM_CALCULATE_ROUTE_ONE_MAP;
            if (returnCode == FMRouteCalcuResult.ROUTE_SUCCESS) {
                // 清空之前数据结果集
                mStartNaviMultiPoint.getNaviAnalyser().clearResults();
                mEndNaviMultiPoint.getNaviAnalyser().clearResults();
                // 获取结果集
                ArrayList<FMNaviResult> vecResultList = mEndNaviMultiPoint.getNaviAnalyser().getNaviResults();
                // The start position goes in front of the first segment and the end position after
                // the last one; if there is only one segment, both go into the same point list.
                FMNaviResult naviResult = vecResultList.get(0);
                // 将起点作为路径中的点
                naviResult.getPointList().add(0, mStartNaviMultiPoint.getPosition());
                // 获取结果集
                FMNaviResult endNaviResult = vecResultList.get(vecResultList.size() - 1);
                // 将终点作为路径中的点
                endNaviResult.getPointList().add(mEndNaviMultiPoint.getPosition());
            }
            // Recorded even when the route fails, unlike the inside-outside-inside branch.
            mMayPassedMapIdsInNavigation.add(mStartNaviMultiPoint.getNaviAnalyser().getMapId());
            routeCodes = new int[]{FM_CALCULATE_ROUTE_ONE_MAP, returnCode};
        } else if (bStartInMap && bEndInMap) {
            //路径规划： 内-外-内
            mCalculatorRouteType = FM_CALCULATE_ROUTE_IN_IN_MAP;
            // The route type is set before delegating, so it is FM_CALCULATE_ROUTE_IN_IN_MAP even
            // if the outside analyser lookup fails.
            routeCodes = calculateRouteInIn();
        } else {
            // The inside point is the one told to use an entrance; when neither map is inside, the
            // end point is flagged.
            if (bStartInMap) {
                mStartNaviMultiPoint.setUseEntrance(1);
                mEndNaviMultiPoint.setUseEntrance(0);
            } else {
                mStartNaviMultiPoint.setUseEntrance(0);
                mEndNaviMultiPoint.setUseEntrance(1);
            }
            // Both ids are added before the analysis, so they remain in the list on failure.
            mMayPassedMapIdsInNavigation.add(mStartNaviMultiPoint.getNaviAnalyser().getMapId());
            mMayPassedMapIdsInNavigation.add(mEndNaviMultiPoint.getNaviAnalyser().getMapId());
            // One multi-map call plans both maps, and each point's analyser then holds its own
            // part of the route.
            returnCode = mNaviMultiAnalyser.analyzeNavi(mStartNaviMultiPoint, mEndNaviMultiPoint);
            mCalculatorRouteType = FM_CALCULATE_ROUTE_IN_OUT_MAP;
            if (returnCode == FMNaviMultiRouteResult.MULTIROUTE_SUCCESS) {
                mStartNaviMultiPoint.getNaviAnalyser().clearResults();
                mEndNaviMultiPoint.getNaviAnalyser().clearResults();
                // 获取结果集
                ArrayList<FMNaviResult> vecResultList = mStartNaviMultiPoint.getNaviAnalyser().getNaviResults();
                // The start position goes in front of the first segment of the start map's result,
                // and the end position is appended to the last segment of the end map's result.
                FMNaviResult naviResult = vecResultList.get(0);
                // 将起点作为路径中的点
                naviResult.getPointList().add(0, mStartNaviMultiPoint.getPosition());
                // 获取结果集
                vecResultList = mEndNaviMultiPoint.getNaviAnalyser().getNaviResults();
                FMNaviResult endNaviResult = vecResultList.get(vecResultList.size() - 1);
                // 将终点作为路径中的点
                endNaviResult.getPointList().add(mEndNaviMultiPoint.getPosition());
            }
            // Both single-inside cases report FM_CALCULATE_ROUTE_IN_OUT_MAP, so the message comes
            // from the multi-route table.
            routeCodes = new int[]{FM_CALCULATE_ROUTE_IN_OUT_MAP, returnCode};
        }

        return routeCodes;
    }

    /**
     * 运行内-外-内算法
     */
    private int[] calculateRouteInIn() {
        // Plans two multi-map legs, start to outside map and then outside map to end, joined at
        // the point where the first leg meets the outside map.
        int[] routeCode;
        // When no analyser exists for mOutMapId, the raw code 2 is returned and then looked up in
        // the multi-route message table.
        FMNaviAnalyser naviAnalyser = Tools.getFMNaviAnalyserByMapId(mOutMapId);
        if (naviAnalyser == null)
            routeCode = new int[]{FM_CALCULATE_ROUTE_IN_IN_MAP, 2};
        else {
            // The first leg targets the end position on group 1 of the outside map.
            mOutsideNaviMultiPoint.setNaviAnalyser(naviAnalyser);
            mOutsideNaviMultiPoint.setGroupId(1);
            mOutsideNaviMultiPoint.setPosition(mEndNaviMultiPoint.getPosition());

            int returnCode;
            // The start point leaves through an entrance, and the outside point does not use one.
            mOutsideNaviMultiPoint.setUseEntrance(0);
            mStartNaviMultiPoint.setUseEntrance(1);
            returnCode = mNaviMultiAnalyser.analyzeNavi(mStartNaviMultiPoint, mOutsideNaviMultiPoint);
            // If the first leg fails, its code is returned and the second leg is never run.
            if (returnCode != FMNaviMultiRouteResult.MULTIROUTE_SUCCESS) {
                routeCode = new int[]{FM_CALCULATE_ROUTE_IN_IN_MAP, returnCode};
            } else {
                mStartNaviMultiPoint.getNaviAnalyser().clearResults();
                mEndNaviMultiPoint.getNaviAnalyser().clearResults();

                ArrayList<FMNaviResult> vecResultList;
                FMNaviResult naviResult;

                // The last point of the start analyser's last segment is taken as the
                // inside/outside boundary.
                vecResultList = mStartNaviMultiPoint.getNaviAnalyser().getNaviResults();
                naviResult = vecResultList.get(vecResultList.size() - 1);
                //内外交界点
                ArrayList<FMMapCoord> startOutPointList = naviResult.getPointList();
                int startOutEnd = startOutPointList.size();

                // The start position is added after the boundary list is captured; if there is
                // only one segment this is the same list, but the last point is unchanged because
                // the insert goes at index 0.
                naviResult = vecResultList.get(0);
                //内路径
                naviResult.getPointList().add(0, mStartNaviMultiPoint.getPosition());

                //将内外交界点作为起点
                FMMapCoord vStartOutBeginPoint = startOutPointList.get(startOutEnd - 1);
                // The boundary becomes the second leg's start, so the outside route continues from
                // where the first leg ended.
                mOutsideNaviMultiPoint.setPosition(vStartOutBeginPoint);

                // Analyser and group are set again before the second leg, overwriting whatever the
                // first leg left.
                naviAnalyser = Tools.getFMNaviAnalyserByMapId(mOutMapId);
                mOutsideNaviMultiPoint.setNaviAnalyser(naviAnalyser);
                mOutsideNaviMultiPoint.setGroupId(1);

                //外路径规划
                int returnCodeEnd = 0;
                // On the second leg the end point enters through an entrance, and the outside
                // point does not use one.
                mOutsideNaviMultiPoint.setUseEntrance(0);
                mEndNaviMultiPoint.setUseEntrance(1);
                returnCodeEnd = mNaviMultiAnalyser.analyzeNavi(mOutsideNaviMultiPoint, mEndNaviMultiPoint);

                // Map ids are recorded only when both legs succeed, in the order start, outside,
                // end.
                if (returnCodeEnd == FMNaviMultiRouteResult.MULTIROUTE_SUCCESS) {
                    mMayPassedMapIdsInNavigation.add(mStartNaviMultiPoint.getNaviAnalyser().getMapId());
                    mMayPassedMapIdsInNavigation.add(mOutMapId);
                    mMayPassedMapIdsInNavigation.add(mEndNaviMultiPoint.getNaviAnalyser().getMapId());
                    // 清空之前数据结果集
                    mOutsideNaviMultiPoint.getNaviAnalyser().clearResults();
                    mEndNaviMultiPoint.getNaviAnalyser().clearResults();

                    // 获取结果集
                    vecResultList = mEndNaviMultiPoint.getNaviAnalyser().getNaviResults();
                    // 获取结果集
                    FMNaviResult endNaviResult = vecResultList.get(vecResultList.size() - 1);
                    // 将终点作为路径中的点
                    endNaviResult.getPointList().add(mEndNaviMultiPoint.getPosition());
                }
                // The second leg's code is reported; success here implies the first leg also
                // succeeded.
                routeCode = new int[]{FM_CALCULATE_ROUTE_IN_IN_MAP, returnCodeEnd};
            }
        }

        return routeCode;
    }

    /**
     * 返回路径类型
     */
    public int getCalculatorRouteType() {
        return mCalculatorRouteType;
    }

    /**
     * 获取导航返回的错误信息
     */
    public String getCalculateRouteReturnInfo(int[] routeCodes) {
        // Element 0 picks the table: FM_CALCULATE_ROUTE_ONE_MAP uses the single-map messages, and
        // both multi-map types use the multi-route messages.
        String strInfo = routeCodes[0] == FM_CALCULATE_ROUTE_ONE_MAP
                ? getCalculateNaviErrorInfo(routeCodes[1]) : getCalculateMultiNaviErrorInfo(routeCodes[1]);
        return strInfo;
    }


    /**
     * 返回可能导航所经过的地图id
     */
    public ArrayList<String> getMayPassedMapIdsInNavigation() {
        // Returns the live list, not a copy, so later runs change what callers hold.
        return mMayPassedMapIdsInNavigation;
    }

    /**
     * 返回指定楼层的路径点集合
     */
    public final ArrayList<FMMapCoord> getRouteCoordsInGroupByGroupId(ArrayList<FMNaviResult> vecResultList, int nGroupId) {
        // Returns the first result on the given floor that has more than two points; results with
        // two or fewer points are skipped, and an empty list is returned when none match.
        for (FMNaviResult vecResult : vecResultList) {
            if (vecResult.getGroupId() == nGroupId && vecResult.getPointList().size() > 2) {
                return vecResult.getPointList();// 找到对应楼层的点列表
            }
        }
        return new ArrayList<>(0);
    }

    /**
     * 获取路径结果集
     */
    public final ArrayList<FMNaviResult> getNaviPathResults(FMNaviMultiPoint multiPoint) {
        // After a successful run these results already include the added start or end positions.
        return multiPoint.getNaviAnalyser().getNaviResults();
    }

    /**
     * 导航模式下关闭内地图，处理定位点切换场景
     */
    public int dealSwitchInsideMapInNavigation(FMTotalMapCoord vStartMapCoord, FMTotalMapCoord vEndMapCoord) {
        // Snaps the end coordinate onto an outside-map road; if it lies within MIN_POP_DISTANCE of
        // a rank-3 road, it searches models there and retags the end with an inside map on the
        // current route, returning 2, or returns 1 otherwise. E.g. distance 3 and rank 3 leads to
        // a search, while distance 6 returns 1.
        if (mOutsideNaviAnalyser == null) {
            mOutsideNaviAnalyser = Tools.getFMNaviAnalyserByMapId(mOutMapId);
        }

        // Fills the shared mConstraintRoad, whose rank and distance are read right after the call.
        mOutsideNaviAnalyser.pathConstraintWithRoad(vEndMapCoord.getGroupId(), vStartMapCoord.getMapCoord(), vEndMapCoord.getMapCoord(), mConstraintRoad);

        int nRank = mConstraintRoad.getRank();
        float dPopDistance = mConstraintRoad.getDistance(); // 按垂线弹出的距离
        mConstraintRoad.getId();

        if (dPopDistance < MIN_POP_DISTANCE && nRank == ROUTE_RANK) {
            if (mOutsideSearchAnalyser == null) {
                mOutsideSearchAnalyser = Tools.getFMSearchAnalyserByMapId(mOutMapId);
            }
            FMSearchModelByMapCoordRequest request = new FMSearchModelByMapCoordRequest(vEndMapCoord.getGroupId(),
                    vEndMapCoord.getMapCoord());
            List<FMSearchResult> searchResults = mOutsideSearchAnalyser.executeFMSearchRequest(request);
            // The first model whose relation points to a map on the current route wins; relations
            // to other maps are ignored.
            for (FMSearchResult searchResult : searchResults) {
                String strFID = (String) searchResult.get("fid"); // 获取FID
                FMExternalModelRelation externalModelRelation = FMConfig.getConfig().getExternalModelRelation(strFID);
                if (externalModelRelation != null) {
                    String mapId = externalModelRelation.getMapId();
                    if (getMayPassedMapIdsInNavigation().contains(mapId)) {
                        vEndMapCoord.setMapId(externalModelRelation.getMapId());
                        return 2;
                    }
                }
            }
        }

        return 1;
    }

    /**
     * 导航模式下打开内地图，处理定位点切换场景
     */
    public int dealSwitchOutsideMapInNavigation(FMTotalMapCoord vStartMapCoord, FMTotalMapCoord vEndMapCoord) {
        // Mirror of dealSwitchInsideMapInNavigation, with the distance test reversed: the point
        // must be farther than MIN_POP_DISTANCE from a rank-3 road.
        if (mOutsideNaviAnalyser == null) {
            mOutsideNaviAnalyser = Tools.getFMNaviAnalyserByMapId(mOutMapId);
        }

        mOutsideNaviAnalyser.pathConstraintWithRoad(vEndMapCoord.getGroupId(), vStartMapCoord.getMapCoord(), vEndMapCoord.getMapCoord(), mConstraintRoad);

        int nRank = mConstraintRoad.getRank();
        float dPopDistance = mConstraintRoad.getDistance(); // 按垂线弹出的距离
        mConstraintRoad.getId();
        // A distance of exactly 5 passes neither this check nor the one in the inside-switch
        // method, so both return 1.
        if (dPopDistance > MIN_POP_DISTANCE && nRank == ROUTE_RANK) {
            if (mOutsideSearchAnalyser == null) {
                mOutsideSearchAnalyser = Tools.getFMSearchAnalyserByMapId(mOutMapId);
            }
            FMSearchModelByMapCoordRequest request = new FMSearchModelByMapCoordRequest(vEndMapCoord.getGroupId(),
                    vEndMapCoord.getMapCoord());
            List<FMSearchResult> searchResults = mOutsideSearchAnalyser.executeFMSearchRequest(request);
            for (FMSearchResult searchResult : searchResults) {
                String strFID = (String) searchResult.get("fid"); // 获取FID
                FMExternalModelRelation externalModelRelation = FMConfig.getConfig().getExternalModelRelation(strFID);
                if (externalModelRelation != null) {
                    String mapId = externalModelRelation.getMapId();
                    if (getMayPassedMapIdsInNavigation().contains(mapId)) {
                        vEndMapCoord.setMapId(mapId);
                        return 2;
                    }
                }
            }
        }

        return 1;
    }

    /**
     * 导航过程中处理GPS打开和关闭场景
     */
    public void dealGPS(String strStartMapID, FMTotalMapCoord vStartMapCoord, FMTotalMapCoord vEndMapCoord) {
        // Returns nothing; any outcome shows up only as a changed map id on vEndMapCoord.
        if (mOutsideNaviAnalyser == null) {
            mOutsideNaviAnalyser = Tools.getFMNaviAnalyserByMapId(mOutMapId);
        }

        mOutsideNaviAnalyser.pathConstraintWithRoad(vEndMapCoord.getGroupId(), vStartMapCoord.getMapCoord(), vEndMapCoord.getMapCoord(), mConstraintRoad);

        int nRank = mConstraintRoad.getRank();
        float dPopDistance = mConstraintRoad.getDistance(); // 按垂线弹出的距离
        mConstraintRoad.getId();
        // From an inside start map the point must be farther than MIN_POP_DISTANCE from the road,
        // and from any other map it must be closer; both cases also need rank 3.
        if (Tools.isInsideMap(strStartMapID)) {
            if (dPopDistance > MIN_POP_DISTANCE && nRank == ROUTE_RANK) {
                queryInside(vEndMapCoord);
            }
        } else {
            if (dPopDistance < MIN_POP_DISTANCE && nRank == ROUTE_RANK) {
                queryInside(vEndMapCoord);
            }
        }
    }

    /**
     * Unlike the switch methods, it takes the first model with any external relation, whether or
     * not that map is on the current route.
     */
    private void queryInside(FMTotalMapCoord vEndMapCoord) {
        if (mOutsideSearchAnalyser == null) {
            mOutsideSearchAnalyser = Tools.getFMSearchAnalyserByMapId(mOutMapId);
        }
        FMSearchModelByMapCoordRequest request = new FMSearchModelByMapCoordRequest(vEndMapCoord.getGroupId(),
                vEndMapCoord.getMapCoord());
        List<FMSearchResult> searchResults = mOutsideSearchAnalyser.executeFMSearchRequest(request);
        for (FMSearchResult searchResult : searchResults) {
            String strFID = (String) searchResult.get("fid"); // 获取FID
            FMExternalModelRelation externalModelRelation = FMConfig.getConfig().getExternalModelRelation(strFID);
            if (externalModelRelation != null) {
                vEndMapCoord.setMapId(externalModelRelation.getMapId());
                break;
            }
        }
    }

    /**
     * 获取单个导航分析器的运动量值
     */
    float[] getPathSportValues(FMNaviAnalyser naviAnalyser) {
        // Converts a single analyser's route length, e.g. 600 m → 10 minutes → 1/6 hour → about
        // 26.7 calories.
        float meterOfApp = (float) naviAnalyser.getSceneRouteLength();
        float minutesOfApp = meterOfApp / SPEED_PER_MINUTE;
        float hour = minutesOfApp / 60f;
        float caloriesOfApp = hour * CALORIE_PER_HOUR;
        return new float[]{meterOfApp, minutesOfApp, caloriesOfApp};
    }

    /**
     * 获取运动量值
     *
     * @link #runCalculateRoute();
     */
    float[] getPathSportValues(int[] routeCodes) {
        // Starts at 0, so a failed route yields {0, 0, 0}.
        float meterOfApp = 0;
        float minutesOfApp;
        float caloriesOfApp;

        if (routeCodes[0] == FM_CALCULATE_ROUTE_ONE_MAP) {
            if (routeCodes[1] == FMRouteCalcuResult.ROUTE_SUCCESS) {
                meterOfApp = (float) mEndNaviMultiPoint.getNaviAnalyser().getSceneRouteLength();
            }
        } else {
            if (routeCodes[1] == FMNaviMultiRouteResult.MULTIROUTE_SUCCESS) {
                // The maps summed depend on mCalculatorRouteType: three analysers for
                // inside-outside-inside and two for inside-outside.
                if (mCalculatorRouteType == FM_CALCULATE_ROUTE_IN_IN_MAP) {
                    meterOfApp += (float) mStartNaviMultiPoint.getNaviAnalyser().getSceneRouteLength();
                    meterOfApp += (float) mOutsideNaviMultiPoint.getNaviAnalyser().getSceneRouteLength();
                    meterOfApp += (float) mEndNaviMultiPoint.getNaviAnalyser().getSceneRouteLength();
                } else if (mCalculatorRouteType == FM_CALCULATE_ROUTE_IN_OUT_MAP) {
                    meterOfApp += (float) mStartNaviMultiPoint.getNaviAnalyser().getSceneRouteLength();
                    meterOfApp += (float) mEndNaviMultiPoint.getNaviAnalyser().getSceneRouteLength();
                }
            }
        }
        // Same conversion as the single-analyser overload, applied to the summed length.
        minutesOfApp = meterOfApp / SPEED_PER_MINUTE;
        float hour = minutesOfApp / 60f;
        caloriesOfApp = hour * CALORIE_PER_HOUR;

        return new float[]{meterOfApp, minutesOfApp, caloriesOfApp};
    }

    /**
     * 获取跨图运算错误
     */
    private final String getCalculateMultiNaviErrorInfo(int returnCode) {
        // Codes not listed, including success, keep the success message.
        String returnInfo = "路径规划成功";
        switch (returnCode) {
            case FMNaviMultiRouteResult.MULTIROUTE_FAILED_ERROR_PARA:
                // 参数错误
                returnInfo = "参数错误";
                break;
            case FMNaviMultiRouteResult.MULTIROUTE_FAILED_NO_NAVIDATAS:
                // 没有导航数据
                returnInfo = "没有导航数据";
                break;
            case FMNaviMultiRouteResult.MULTIROUTE_FAILED_CANNOT_ARRIVE:
                // 不能到达
                returnInfo = "不能到达";
            // This case has no break, but default only breaks, so the message stays "不能到达".
            default:
                break;
        }
        return returnInfo;
    }

    /**
     * 获取单图运算错误
     */
    private final String getCalculateNaviErrorInfo(int returnCode) {
        // Any code not matched below, the success code among them, returns the success text.
        String returnInfo = "路径规划成功";

        switch (returnCode) {
            case FMRouteCalcuResult.ROUTE_PARAM_ERROR:
                // 参数错误
                returnInfo = "导航参数出错";
                break;
            case FMRouteCalcuResult.ROUTE_DATABASE_ERROR:
                // 数据库出错
                returnInfo = "数据库出错";
                break;
            case FMRouteCalcuResult.ROUTE_FAILURE_NO_FMDBKERNEL:
                // 报错，不能成功，底层库指针错误
                returnInfo = "底层库指针错误";
                // 请检查底层库指针是否为空,或者释放后没有再创建。
                break;
            case FMRouteCalcuResult.ROUTE_FAILURE_TOO_CLOSE:
                // 报错，不能成功，起始点距离太近了。
                returnInfo = "太近了";
                break;
            case FMRouteCalcuResult.ROUTE_FAILURE_NO_START:
                // 数据错误，当前起点点,不在起点mapID对应的层的数据中。
                returnInfo = "数据错误，起点不在其对应层的数据中";
                break;
            case FMRouteCalcuResult.ROUTE_FAILURE_NO_END:
                // 数据出错，当前的终点，不在终点MapID对应的层的数据中。
                returnInfo = "数据出错，终点不在其对应层的数据中";
                break;
            // Both floor-related codes share one message.
            case FMRouteCalcuResult.ROUTE_FAILURE_NO_STAIR_FLOORS:
            case FMRouteCalcuResult.ROUTE_FAILURE_NOTSUPPORT_FLOORS:
                // 没有电梯或者扶梯进行跨层导航。
                returnInfo = "没有电梯或者扶梯进行跨层导航";
                break;
            case FMRouteCalcuResult.FMROUTE_FAILED_CANNOT_CALCULATE:
                // 不能计算,某种条件不满足的现象。需要检查数据库。
                returnInfo = "不能计算";
                break;
            case FMRouteCalcuResult.FMROUTE_FAILED_CANNOT_ARRIVE:
                // 不能到达
                returnInfo = "不能到达";
                break;
            default:
                break;
        }

        return returnInfo;

    }

    /**
     * Always sets the message, but marks success and builds mNaviResults only when the route code
     * shows success; a failed run returns early with success false and mNaviResults null.
     */
    public FMCalcResult calculateRoute() {
        int[] codes = runCalculateRoute();
        FMCalcResult result = new FMCalcResult();
        result.setMessage(getCalculateRouteReturnInfo(codes));
        mNaviResults = null;

        Map<String, ArrayList<FMNaviResult>> naviResults;
        if (codes[0] == FM_CALCULATE_ROUTE_ONE_MAP) {
            if (codes[1] == FMRouteCalcuResult.ROUTE_SUCCESS) {
                result.setSuccess(true);
                // The single-map result is keyed by the end analyser's map id.
                naviResults = new LinkedHashMap<>();
                ArrayList<FMNaviResult> results = mEndNaviMultiPoint.getNaviAnalyser().getNaviResults();
                naviResults.put(mEndNaviMultiPoint.getNaviAnalyser().getMapId(), results);
            } else {
                return result;
            }
        } else {
            if (codes[1] == FMNaviMultiRouteResult.MULTIROUTE_SUCCESS) {
                result.setSuccess(true);
                naviResults = new LinkedHashMap<>();
                // Insertion order gives the outside map first, then the start and end maps, for
                // inside-outside-inside routes.
                if (codes[0] == FM_CALCULATE_ROUTE_IN_IN_MAP) {
                    ArrayList<FMNaviResult> results;
                    results = mOutsideNaviMultiPoint.getNaviAnalyser().getNaviResults();
                    naviResults.put(mOutsideNaviMultiPoint.getNaviAnalyser().getMapId(), results);
                }

                ArrayList<FMNaviResult> results;
                results = mStartNaviMultiPoint.getNaviAnalyser().getNaviResults();
                // Keys are map ids, so a later put with an id already in the map replaces the
                // earlier list.
                naviResults.put(mStartNaviMultiPoint.getNaviAnalyser().getMapId(), results);

                results = mEndNaviMultiPoint.getNaviAnalyser().getNaviResults();
                naviResults.put(mEndNaviMultiPoint.getNaviAnalyser().getMapId(), results);
            } else {
                return result;
            }
        }

        // The map id list stored here is the live passed-map list, not a snapshot.
        mNaviResults = new FMNaviResults();
        mNaviResults.setMapIds(getMayPassedMapIdsInNavigation());
        mNaviResults.setSportValues(getPathSportValues(codes));
        mNaviResults.setNaviResults(naviResults);
        return result;
    }

    public FMNaviResults getFMNaviResults() {
        return mNaviResults;
    }

    /**
     * Holds the results of one successful calculateRoute: result lists keyed by map id, the passed
     * map ids, and the sport values.
     */
    public static class FMNaviResults {
        private Map<String, ArrayList<FMNaviResult>> results;
        private List<String> mapIds;

        public Map<String, ArrayList<FMNaviResult>> getNaviResults() {
            return results;
        }

        public void setNaviResults(Map<String, ArrayList<FMNaviResult>> results) {
            this.results = results;
        }

        public List<String> getMapIds() {
            return mapIds;
        }

        public void setMapIds(List<String> mapIds) {
            this.mapIds = mapIds;
        }

        /**
         * Holds {meters, minutes, calories} from getPathSportValues.
         */
        private float[] sportValues;

        public float[] getSportValues() {
            return sportValues;
        }

        public void setSportValues(float[] sportValues) {
            this.sportValues = sportValues;
        }
    }

    /**
     * Outcome of calculateRoute; success stays false unless the route code showed success, and the
     * message is always set.
     */
    public static class FMCalcResult {
        private boolean success;
        private String message;

        public boolean isSuccess() {
            return success;
        }

        public void setSuccess(boolean success) {
            this.success = success;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }
    }
}
