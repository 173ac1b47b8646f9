package com.norbetor.android.map;

/**
 * 控制地图动画的辅助类，包括用户手势引起的动画、以及地图初始加载的动画
 */
public class FMAnimatorEnableController extends FMEnableController {

	private boolean mapLoadingAnimating = false;

	private boolean gestureAnimating = false;

	FMAnimatorEnableController() {
	}

	/**
	 * 判断地图加载完成之后是否带有动画特效
	 * 
	 * @return true-允许； false-不允许
	 */
	public boolean isEnableMapLoadingAnimating() {
		return mapLoadingAnimating;
	}

	/**
	 * 设置地图加载完成之后动画是否带有特效
	 * 
	 * @param enable
	 *            true-允许； false-不允许
	 * @return 该工具实例
	 */
	public FMAnimatorEnableController setEnableMapLoadingAnimating(boolean enable) {
		mapLoadingAnimating = enable;
		return this;
	}

	/**
	 * 判断是否允许用户手势引起的地图动画
	 * 
	 * @return true-允许； false-不允许
	 */
	public boolean isEnableGestureAnimating() {
		return gestureAnimating;
	}

	/**
	 * 设置用户手势引起的地图动画
	 * 
	 * @param enable
	 *            true-允许； false-不允许
	 * @return 该工具实例
	 */
	public FMAnimatorEnableController setEnableGestureAnimating(boolean enable) {
		gestureAnimating = enable;
		return this;
	}
}
