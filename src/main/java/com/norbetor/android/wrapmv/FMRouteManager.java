/*
 * Loads route definitions from JSON asset files and turns a route into a composite map marker: a
 * textured line following shortest navigation paths between the route's points, plus one numbered
 * image marker per activity on the route. Routes and markers are kept in maps keyed by route code
 * inside one lazily created shared instance. Markers are cached, so later createMarker or
 * getMarker calls reuse them.
 */
package com.norbetor.android.wrapmv;

import com.norbetor.android.FMMapSDK;
import com.norbetor.android.analysis.navi.FMNaviAnalyser;
import com.norbetor.android.analysis.navi.FMNaviResult;
import com.norbetor.android.map.geometry.FMMapCoord;
import com.norbetor.android.map.marker.FMImageMarker;
import com.norbetor.android.map.marker.FMLineMarker;
import com.norbetor.android.map.marker.FMSegment;
import com.norbetor.android.map.style.FMImageMarkerStyle;
import com.norbetor.android.map.style.FMLineMarkerStyle;
import com.norbetor.android.utils.FMJSONUtils;
import com.norbetor.android.wrapmv.entity.FMActivity;
import com.norbetor.android.wrapmv.entity.FMLineWithImageMarker;
import com.norbetor.android.wrapmv.entity.FMRoute;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 路线管理类，可以从本地读入路线文件，解析生成路线。生成的路线可以
 * 转化为标注层的标注，进行显示。
 *
 */
public class FMRouteManager {
	//单例模式
    private static volatile FMRouteManager mInstance = null;
    //所有路线
    private HashMap<String, FMRoute> mRouteHashMap;
    
    //路线标注相关
    private HashMap<String, FMLineWithImageMarker> mMarkerHashMap;
    
    /**
     * Package-private; callers outside the package go through getInstance, which always hands out
     * the same instance.
     */
    FMRouteManager() {
        mRouteHashMap = new HashMap<>();
        mMarkerHashMap = new HashMap<>();
    }

    /**
     * 获取该类的单例
     *
     * @return 该单例对象
     */
    public static FMRouteManager getInstance() {
        // Double-checked locking: the unlocked check skips the lock once the instance exists, and
        // the locked check stops two racing threads from both constructing one. The volatile field
        // makes the fully built object visible to other threads.
        if (mInstance == null) {
            synchronized (FMRouteManager.class) {
                if (mInstance == null) {
                    mInstance = new FMRouteManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * 从assets中读路线文件，创建路线
     * 
     * @param pPath
     */
    public FMRoute createRoute(String pPath) {
    	FMRoute route = null;
    	// Returns null when the asset cannot be read, and nothing is registered then.
    	byte[] content = FMMapSDK.getFMResourceManager().readAssetsFile(pPath);
    	if (content != null) {
    		// Bytes are decoded with the platform default charset.
    		String jsonString = new String(content);
    		route = FMJSONUtils.fromJson(jsonString, FMRoute.class);
    		if (route != null) {
    			// Routes that share a route code overwrite each other, so the map holds the last
    			// one loaded for each code.
    			mRouteHashMap.put(route.getRouteCode(), route);
    		}
    	}
    	return route;
    }
    
    /**
     * 创建一个标注
     * @param pActivityManager 活动管理器
     * @param pRoute 路线
     * @param pPathImageAsset 线标注图片相对路径
     * @param pPathFillColor 线标注填色
     * @param pLineWidt 线标注宽度
     * @param pWaterBitmapFactory 图片生成器
     * @param pImageMarkerWidth 图片标注宽度
     * @param pImageMarkerHeight 图片标注高度
     * @param pForceCreate 是否忽略已登记的标注重新创建
     * @return 返回标注，同时创建的标注会登记进管理器
     */
    public FMLineWithImageMarker createMarker(
    		FMActivityManager pActivityManager, 
    		FMRoute pRoute, 
    		String pPathImageAsset, 
    		int pPathFillColor, 
    		float pLineWidt, 
    		FMWaterBitmapFactory pWaterBitmapFactory, 
    		int pImageMarkerWidth, 
    		int pImageMarkerHeight,
    		boolean pForceCreate) {
    	FMLineWithImageMarker mixedMarker = null;
    	// Unless forced, an already registered marker for this route code is returned as is, and
    	// every styling argument passed this time is ignored.
    	if (!pForceCreate) {
    		if (mMarkerHashMap.containsKey(pRoute.getRouteCode())) {
        		mixedMarker = mMarkerHashMap.get(pRoute.getRouteCode());
        		return mixedMarker;
        	}
    	}
    	
    	
    	FMLineMarker lineMarker = new FMLineMarker();
    	FMLineMarkerStyle lineStyle = new FMLineMarkerStyle();
    	lineStyle.setFillColor(pPathFillColor);
    	lineStyle.setLineWidth(pLineWidt);
    	lineStyle.setImageFromAssets(pPathImageAsset);
    	lineStyle.setLineMode(FMLineMarker.LineMode.FMLINE_PLANE);
    	lineStyle.setLineType(FMLineMarker.LineType.FMLINE_TEXTURE_MIX);
    	lineMarker.setStyle(lineStyle);
    	lineMarker.setDescription(pRoute.getRouteName());
    	
    	// Route points are a flat array of x,y pairs, so the length must be even:
    	// [x0,y0,x1,y1,x2,y2] gives three coordinates and, below, two legs.
    	double[] pointValues = pRoute.getRoutePoints();
    	ArrayList<FMMapCoord> mapCoords = new ArrayList<FMMapCoord>();
    	for (int i = 0; i < pointValues.length; i += 2) {
    		mapCoords.add(new FMMapCoord(pointValues[i], pointValues[i + 1]));
    	}
    	
    	ArrayList<FMMapCoord> firstSegmentCoords = new ArrayList<FMMapCoord>();
		FMNaviAnalyser analyser = Tools.getFMNaviAnalyserByMapId(
				FMNaviAnalysisHelper.instance().getOutMapId());
    	// Each pair of neighbouring points is routed separately, so n points give n-1 legs. A leg
    	// whose result is not ROUTE_SUCCESS adds nothing, and the legs on either side are joined
    	// directly.
    	for (int i = 0; i < mapCoords.size() - 1; i++) {
    		int result = analyser.analyzeNavi(
    				1, mapCoords.get(i), 
    				1, mapCoords.get(i + 1), 
    				FMNaviAnalyser.FMNaviModule.MODULE_SHORTEST);
    		if (result == FMNaviAnalyser.FMRouteCalcuResult.ROUTE_SUCCESS) {
        		ArrayList<FMNaviResult> results = analyser.getNaviResults();
        		// Only the first navigation result of each leg is used.
        		ArrayList<FMMapCoord> points = results.get(0).getPointList();
        		// Each leg drops its own first and last path points, so a leg whose path is
        		// A,p,q,B contributes only p,q, and the route points themselves are not added.
        		points.remove(0);
        		points.remove(points.size() - 1);
        		firstSegmentCoords.addAll(points);
    			// Clearing happens after addAll has copied the point references into the
    			// accumulated list.
    			points.clear();
    			results.clear();
        	}
    	}
    	mapCoords.clear();
    	
    	// Every kept point from all legs goes into a single segment of the line marker.
    	FMSegment firstSegment = new FMSegment(1, firstSegmentCoords);
		lineMarker.addSegment(firstSegment);
		firstSegmentCoords.clear();
		
    	// There is one image marker per activity code, in the order the route lists them.
    	FMImageMarker[] imageMarkers = new FMImageMarker[pRoute.getActivityCodeList().length];
    	for (int i = 0; i < imageMarkers.length; i++) {
    		FMImageMarkerStyle style = new FMImageMarkerStyle();
    		// Labels are 1-based positions in the list, so the third activity's bitmap reads "3".
    		style.setMarkerBitmap(pWaterBitmapFactory.generatorBitmap(String.valueOf(i + 1)));
    		style.setHeight(pImageMarkerHeight);
    		style.setWidth(pImageMarkerWidth);
    		FMActivity activity = pActivityManager.getActivity(pRoute.getActivityCodeList()[i]);
    		// The activity position is read as an x,y pair from its first two elements.
    		FMImageMarker imageMarker = new FMImageMarker(new FMMapCoord(activity.getActivityPosition()[0], activity.getActivityPosition()[1]), style);
    		imageMarker.setDescription(activity.getActivityCode());
    		imageMarkers[i] = imageMarker;
    	}
    	
    	mixedMarker = new FMLineWithImageMarker(lineMarker, imageMarkers);
    	// Registering here replaces any marker already stored for the code, which is how a forced
    	// call refreshes the cache.
    	mMarkerHashMap.put(pRoute.getRouteCode(), mixedMarker);
    	
    	return mixedMarker;
    }
    
    /**
     * 查询标注
     * @param pCodeInfo 路线编号
     * @return
     */
    public FMLineWithImageMarker getMarker(String pCodeInfo) {
    	// Unknown codes, including routes whose marker was never created, yield null.
    	if (mMarkerHashMap.containsKey(pCodeInfo)) {
    		return mMarkerHashMap.get(pCodeInfo);
    	}
    	
    	return null;
    }
    
    /**
     * 获取所有复合标注的列表
     * @return key：路线编号，value：复合标注对象
     */
    public HashMap<String, FMLineWithImageMarker> getMarkers() {
    	// Returns the manager's own map, not a copy, so changes made by the caller alter what
    	// getMarker and createMarker see.
    	return mMarkerHashMap;
    }
       
}
