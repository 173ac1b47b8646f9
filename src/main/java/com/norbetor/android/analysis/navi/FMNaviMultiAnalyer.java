/*
 * Single shared analyser that routes between two points that may belong to different
 * FMNaviAnalyser instances, using one native multi-route handle. getFMNaviMultiAnalyer opens that
 * handle on first use. analyzeNavi then flattens both positions, records them as the analysers'
 * start and end coordinates, and passes both route handles to JniNavi.routeCalculate.
 */
package com.norbetor.android.analysis.navi;

public class FMNaviMultiAnalyer{

	private static FMNaviMultiAnalyer analyer = new FMNaviMultiAnalyer();
	
	private long handle = 0;
	
	FMNaviMultiAnalyer() {
	}
	
	public static FMNaviMultiAnalyer getFMNaviMultiAnalyer() {
		// A zero handle is retried on every call, so a failed initMultiDIJ is not kept.
		if (analyer.handle == 0){
			analyer.handle = JniNavi.initMultiDIJ();
		}
		return analyer;
	}
	
	/**
	 * 多组路径计算使用算法
	 */
	public static enum FMNaviMultiModule{
		//最短路径
		MODULE_SHORTEST(0);	
		
		private int value;
		
		private FMNaviMultiModule(int value) {
			this.value = value;
		}
		 
		public int getValue() {
			return value;
		}
	};
	
	/**
	 * 多组路径计算
	 * @param startpoint 起点
	 * @param endpoint 终点
	 * @return 路径计算结果状态码
	 */
	public int analyzeNavi(FMNaviMultiPoint startpoint, FMNaviMultiPoint endpoint) {
		return analyzeNavi(startpoint, endpoint, FMNaviMultiModule.MODULE_SHORTEST);
	}
	
	/**
	 * 多组路径计算
	 * @param startpoint 起点
	 * @param endpoint 终点
	 * @param estimator 路径计算算法
	 * @return 路径计算结果状态码
	 * @see FMNaviMultiRouteResult
	 */
	public int analyzeNavi(FMNaviMultiPoint startpoint, FMNaviMultiPoint endpoint, FMNaviMultiModule estimator) {		
		// Sets z to 0 on the caller's own coordinate objects, and they stay changed after the
		// call.
		startpoint.getPosition().z = 0;
		endpoint.getPosition().z = 0;
		
//java本地处理，但jni层是三维参数
		startpoint.getNaviAnalyser().startCoord = startpoint.getPosition();
		endpoint.getNaviAnalyser().endCoord = endpoint.getPosition();

		// Returns an FMNaviMultiRouteResult code, where 0 means success, unlike
		// FMRouteCalcuResult, where success is 1.
		return JniNavi.routeCalculate(analyer.handle, startpoint.getNaviAnalyser().routeHandle, startpoint.getGroupId(),startpoint.getPosition(), startpoint.getUseEntrance(),
									  endpoint.getNaviAnalyser().routeHandle,endpoint.getGroupId(),endpoint.getPosition(),endpoint.getUseEntrance(),
									  estimator.getValue() );
	}
	 

	public void destory(){
	}
	
	/**
	 * 多组路径计算返回值结果
	 */
	static public class FMNaviMultiRouteResult{
		// 路径计算成功
		public static final int MULTIROUTE_SUCCESS = 0;
		// 传入参数错误（传入仓库id错误、起始点位置错误
		public static final int  MULTIROUTE_FAILED_ERROR_PARA = 1;
		// 没有FMDBKernel
		public static final int  MULTIROUTE_FAILED_NO_NAVIDATAS = 2;
		// 路径无法计算（无论如何，起始点均无法到达）
		public static final int  MULTIROUTE_FAILED_CANNOT_ARRIVE = 3;
	}
}
