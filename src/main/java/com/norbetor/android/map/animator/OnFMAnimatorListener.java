package com.norbetor.android.map.animator;

/**
 * 监听动画开始或结束事件
 */
public interface OnFMAnimatorListener {

	/**
	 * 监听动画开始时调用此方法
	 * 
	 * @param mAnimator
	 *            当前动画执行器实例
	 */
	void startAnimator(FMAnimator mAnimator);

	/**
	 * 监听动画结束时调用此方法
	 * 
	 * @param mAnimator
	 *            当前动画执行器实例
	 */
	void endAnimator(FMAnimator mAnimator);

}
