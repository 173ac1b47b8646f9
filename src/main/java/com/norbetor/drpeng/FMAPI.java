/*
 * Keeps one lazily created shared instance that holds the activity, route and zone managers and
 * the navigation state, and offers screen switching plus a bearing calculation. instance() is
 * synchronized, so concurrent first calls still build only one object; the state fields are public
 * and callers read and write them directly.
 */
package com.norbetor.drpeng;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.norbetor.android.map.geometry.FMMapCoord;
import com.norbetor.android.wrapmv.FMActivityManager;
import com.norbetor.android.wrapmv.FMRouteManager;
import com.norbetor.android.wrapmv.FMZoneManager;

/**
 * 地图页面共用的入口：活动/路线/区域管理器、导航状态、页面跳转
 */
public class FMAPI {

	private static FMAPI instance;

	/** 导航中地图是否跟随当前位置移动、旋转 */
	public static boolean mNeedMapFollowInNavigation = true;

	public final FMActivityManager mActivityManager = FMActivityManager.getInstance();
	public final FMRouteManager mRouteManager = FMRouteManager.getInstance();
	public final FMZoneManager mZoneManager = FMZoneManager.getInstance();

	/** 是否正在定位/导航 */
	public boolean isInLocating = false;
	/** 本次导航已走过的距离，米 */
	public float mWalkedDistance = 0;

	private FMAPI() {
	}

	public static synchronized FMAPI instance() {
		if (instance == null) {
			instance = new FMAPI();
		}
		return instance;
	}

	/**
	 * 打开地图相关页面。目标页面已在任务栈中时回到该页面，由onNewIntent收到bundle
	 */
	public void gotoActivity(Activity from, Class<?> target, Bundle bundle) {
		Intent intent = new Intent(from, target);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		// With both flags, an existing target instance is reused and the screens above it are
		// closed, instead of stacking a second copy.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		from.startActivity(intent);
	}

	/**
	 * 从from指向to的方向角，正北(y轴)为0，顺时针，单位度，范围[0,360)
	 */
	public static double calcuAngle(FMMapCoord from, FMMapCoord to) {
		// atan2 takes dx first, so 0 lies along +y: from (0,0), the point (1,0) gives 90, (0,-1)
		// gives 180, and (-1,0) gives -90, which the next line raises to 270.
		double angle = Math.toDegrees(Math.atan2(to.x - from.x, to.y - from.y));
		return angle < 0 ? angle + 360 : angle;
	}
}
