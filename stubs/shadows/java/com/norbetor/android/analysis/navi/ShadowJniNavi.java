/*
 * Route handles from initDIJ wrap a Route record: calcuRouteEx2 fills it, and the getters read it
 * back. The getters answer empty or zero until a route succeeds, and again after any failed call,
 * because found is cleared first. Length is the straight-line distance, so (0,0) to (3,4) gives 5,
 * and anything under 0.01 counts as too close. naviConstraint projects temp onto each leg, clamped
 * to the leg ends, and keeps the first nearest leg; with fewer than two points it answers {0, 0}.
 * routeCalculate always returns the no-navidata code.
 */
package com.norbetor.android.analysis.navi;

import com.norbetor.android.FMKernelStandIn;
import com.norbetor.android.FMKernelStandIn.MapData;
import com.norbetor.android.map.geometry.FMMapCoord;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;

/**
 * Stands in for the native map kernel libFMKernel (JniNavi): route analysis on one map. The
 * stand-in map files carry no road network, stairs or entrances, so a route is the straight
 * line between start and end on one floor (the Java side adds both end points to the result);
 * routes across floors or across maps find no data. Road constraints leave a position as it is.
 */
@Implements(className = "com.norbetor.android.analysis.navi.JniNavi", isInAndroidSdk = false)
public class ShadowJniNavi {

    /** Last route computed with a route handle. */
    static final class Route {
        final MapData map;
        int groupId;
        double length;
        boolean found;

        Route(MapData map) {
            this.map = map;
        }
    }

    /** Codes of FMNaviAnalyser.FMRouteCalcuResult and FMNaviMultiAnalyer.FMNaviMultiRouteResult. */
    private static final int ROUTE_SUCCESS = 1;
    private static final int ROUTE_FAILURE_TOO_CLOSE = 3;
    private static final int ROUTE_FAILURE_NO_START = 4;
    private static final int ROUTE_FAILURE_NO_END = 5;
    private static final int ROUTE_FAILURE_NO_STAIR_FLOORS = 6;
    private static final int MULTIROUTE_FAILED_NO_NAVIDATAS = 2;

    private static Route route(long routeHandle) {
        return FMKernelStandIn.owner(routeHandle, Route.class);
    }

    /** {route, constraint}, or {0, 0} when the file is no map. */
    @Implementation
    protected static long[] initDIJ(String mapPath) {
        MapData map = FMKernelStandIn.loadMap(mapPath);
        if (map == null) {
            return new long[]{0, 0};
        }
        return new long[]{FMKernelStandIn.newHandle(new Route(map)), FMKernelStandIn.newHandle(map)};
    }

    @Implementation
    protected static int[] calcuRouteEx2(long routeHandle, int startGroupId, FMMapCoord start,
                                         int endGroupId, FMMapCoord end, int estimator) {
        Route route = route(routeHandle);
        if (route == null) {
            return null;
        }
        route.found = false;
        if (route.map.group(startGroupId) == null) {
            return new int[]{ROUTE_FAILURE_NO_START, 0};
        }
        if (route.map.group(endGroupId) == null) {
            return new int[]{ROUTE_FAILURE_NO_END, 0};
        }
        if (startGroupId != endGroupId) {
            return new int[]{ROUTE_FAILURE_NO_STAIR_FLOORS, 0};
        }
        double length = Math.hypot(end.x - start.x, end.y - start.y);
        if (length < 0.01) {
            return new int[]{ROUTE_FAILURE_TOO_CLOSE, 0};
        }
        route.groupId = startGroupId;
        route.length = length;
        route.found = true;
        return new int[]{ROUTE_SUCCESS, 1};
    }

    @Implementation
    protected static ArrayList<FMNaviResult> getNaviResults(long routeHandle) {
        ArrayList<FMNaviResult> results = new ArrayList<FMNaviResult>();
        Route route = route(routeHandle);
        if (route != null && route.found) {
            results.add(new FMNaviResult(route.groupId, route.length, new ArrayList<FMMapCoord>()));
        }
        return results;
    }

    @Implementation
    protected static double getRouteLengthEx(long routeHandle) {
        Route route = route(routeHandle);
        return route != null && route.found ? route.length : 0;
    }

    @Implementation
    protected static double getRouteLengthExByGroupId(long routeHandle, int groupId) {
        Route route = route(routeHandle);
        return route != null && route.found && route.groupId == groupId ? route.length : 0;
    }

    @Implementation
    protected static int[] getNaviGroups(long routeHandle) {
        Route route = route(routeHandle);
        return route != null && route.found ? new int[]{route.groupId} : new int[0];
    }

    /** {distance of temp from the route, index of the route point starting the nearest leg}. */
    @Implementation
    protected static float[] naviConstraint(long handle, ArrayList<FMMapCoord> points, int groupId,
                                            FMMapCoord constraint, FMMapCoord temp) {
        double best = Double.MAX_VALUE;
        int index = 0;
        for (int i = 0; i + 1 < points.size(); i++) {
            FMMapCoord a = points.get(i), b = points.get(i + 1);
            double dx = b.x - a.x, dy = b.y - a.y;
            double len2 = dx * dx + dy * dy;
            double t = len2 == 0 ? 0 : Math.max(0, Math.min(1, ((temp.x - a.x) * dx + (temp.y - a.y) * dy) / len2));
            double d = Math.hypot(temp.x - (a.x + t * dx), temp.y - (a.y + t * dy));
            if (d < best) {
                best = d;
                index = i;
            }
        }
        return new float[]{best == Double.MAX_VALUE ? 0 : (float) best, index};
    }

    @Implementation
    protected static float[] naviConstraintWithRoad(long handle, ArrayList<FMMapCoord> points, int groupId,
                                                    FMMapCoord constraint, FMMapCoord temp, FMConstraintRoad road) {
        return naviConstraint(handle, points, groupId, constraint, temp);
    }

    @Implementation
    protected static long initMultiDIJ() {
        return FMKernelStandIn.newHandle();
    }

    @Implementation
    protected static int routeCalculate(long multiHandle, long startRouteHandle, int startEntranceId,
                                        FMMapCoord start, int startEntrance, long endRouteHandle,
                                        int endEntranceId, FMMapCoord end, int endEntrance, int estimator) {
        return MULTIROUTE_FAILED_NO_NAVIDATAS;
    }
}
