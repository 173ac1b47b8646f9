/*
 * Turns route figures into Chinese text. The full route comes from a three-value array. What is
 * left while walking is the current navigation result minus the distance walked. Both share
 * distanceDesc and timeDesc.
 */
package com.norbetor.drpeng.common;

import com.norbetor.android.wrapmv.FMNaviAnalysisHelper;

/**
 * 导航数据的文字描述：总路程/时间/热量，导航中剩余路程/时间
 */
public final class NavigationUtils {

	private NavigationUtils() {
	}

	/**
	 * @param sportValues {米, 分钟, 千卡}，见 FMNaviAnalysisHelper
	 */
	public static NavigationDataDescription forNavigationDataDescription(float[] sportValues) {
		return new NavigationDataDescription(sportValues[0], sportValues[1], sportValues[2]);
	}

	/**
	 * @param walked 当前路线上已走过的距离，米
	 */
	public static NavigationDescription forNavigationDescription(float walked) {
		FMNaviAnalysisHelper.FMNaviResults results = FMNaviAnalysisHelper.instance().getFMNaviResults();
		// No result, or no values, counts as a route of 0 metres.
		float total = (results == null || results.getSportValues() == null) ? 0 : results.getSportValues()[0];
		// Clamped at zero: a total of 850 with 900 walked leaves 0, not -50.
		return new NavigationDescription(Math.max(0, total - walked));
	}

	static String distanceDesc(float meters) {
		if (meters < 1000) {
			// Rounded after the check, so 999.6 gives "1000米".
			return Math.round(meters) + "米";
		}
		// One decimal in kilometres: 1234 gives "1.2公里".
		return String.format("%.1f公里", meters / 1000);
	}

	static String timeDesc(int minutes) {
		if (minutes < 60) {
			return minutes + "分钟";
		}
		// For example, 125 gives "2小时5分钟".
		return minutes / 60 + "小时" + minutes % 60 + "分钟";
	}

	/**
	 * 路线总量
	 */
	public static class NavigationDataDescription {
		private final float meters;
		private final float minutes;
		private final float calories;

		NavigationDataDescription(float meters, float minutes, float calories) {
			this.meters = meters;
			this.minutes = minutes;
			this.calories = calories;
		}

		public String getTotalDistanceDesc() {
			return distanceDesc(meters);
		}

		public String getTotalTimeDesc() {
			// Rounded up, so 12.1 minutes shows as 13.
			return timeDesc((int) Math.ceil(minutes));
		}

		public String getTotalCalorieDesc() {
			return String.format("%.1f千卡", calories);
		}
	}

	/**
	 * 导航中剩余量
	 */
	public static class NavigationDescription {
		private final int remainedDistance;
		private final int remainedTime;

		NavigationDescription(float remainedMeters) {
			// Whole metres, used both by getRemainedDistance and the text.
			remainedDistance = Math.round(remainedMeters);
			// Minutes rounded up, computed from the unrounded metres at the helper's walking
			// speed.
			remainedTime = (int) Math.ceil(remainedMeters / FMNaviAnalysisHelper.SPEED_PER_MINUTE);
		}

		/** 剩余距离，米 */
		public int getRemainedDistance() {
			return remainedDistance;
		}

		/** 剩余时间，分钟 */
		public int getRemainedTime() {
			return remainedTime;
		}

		public String getRemainedDistanceDesc() {
			return distanceDesc(remainedDistance);
		}

		public String getRemainedTimeDesc() {
			return timeDesc(remainedTime);
		}
	}
}
