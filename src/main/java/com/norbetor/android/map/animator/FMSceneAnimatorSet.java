/*
 * Combines scene animators into a chain of nodes that play one after another, and each node may
 * carry children that play in the same segment. Builder fills nodes and nodeMap, while togethers
 * and nexts rebuild the whole chain from a list. start adds every node's duration to totalDuration
 * and schedules a timer task that calls update every 24–30 ms. Each update measures the time since
 * the set began and since the current segment began, applies the current node's animators through
 * applyAnimator, and calls advance once the node's duration is spent. The mCurrentState bit mask
 * (1 move, 2 zoom, 4 rotate, 8 tilt, 0x10 fling) decides which kinds of change are applied.
 */
package com.norbetor.android.map.animator;

import com.norbetor.android.map.FMMap;
import com.norbetor.android.map.geometry.FMScreenCoord;
import com.norbetor.android.utils.FMLog;
import com.norbetor.android.utils.FMMath;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.TimerTask;

/**
 * 动画执行器的容器，将许多动画效果执行器组合在一起，它可以写成链式的方式来执行
 */
public final class FMSceneAnimatorSet extends FMAnimator {
	
	/**
	 * Node whose segment is playing; start sets it to the first node and advance moves it along.
	 */
	private AnimatorNode currentNode;// 当前动画执行器节点
	/**
	 * Lets each Builder call reject an animator that is already in the chain.
	 */
	private Map<FMSceneAnimator, AnimatorNode> nodeMap = new HashMap<FMSceneAnimator, AnimatorNode>();
	private ArrayList<AnimatorNode> nodes = new ArrayList<AnimatorNode>();// 动画执行器对集

	/**
	 * Copied from nodes.size() in start; advance cancels once index passes count - 1.
	 */
	private int count;// 动画执行器的个数
	private int index;// 播放的当前动画执行器的索引

	/**
	 * update ends the whole set once the time since mStartTime reaches this value.
	 */
	private long totalDuration;// 总的执行时间
	/**
	 * Wall-clock start of the current node's segment; zero means the next update stamps it with
	 * the current time.
	 */
	private long segmentStart;// 当前执行动画的起始时间
	private OnFMAnimatorListener listener = null;

	/**
	 * 构造函数
	 * <p>
	 * 
	 * @param map
	 *            FMMap 对象
	 */
	public FMSceneAnimatorSet(FMMap map) {
		super(map);
	}

	/**
	 * 初始化所有子动画执行器，这个所有子动画执行器的集合将会同时播放
	 * 
	 * @param animators
	 *            子动画执行器的集合
	 */
	public void togethers(ArrayList<FMSceneAnimator> animators) {
		// A null or empty list, or a running set, leaves the current chain as it was.
		if (animators == null || animators.isEmpty() || isAnimating()) {
			return;
		}

		nodeMap.clear();
		nodes.clear();

		// The first animator becomes the only top-level node and every other animator becomes its
		// child, so all of them share one segment as long as the longest child.
		Builder builder = new Builder(animators.get(0));

		final int count = animators.size();
		for (int i = 1; i < count; ++i) {
			builder.together(animators.get(i));
		}
	}

	/**
	 * 初始化所有子动画执行器，这个所有子动画执行器的集合将会逐个播放(按数组中动画先后顺序)
	 * 
	 * @param animators
	 *            子动画执行器的集合
	 */
	public void nexts(ArrayList<FMSceneAnimator> animators) {
		if (animators == null || animators.isEmpty() || isAnimating()) {
			return;
		}

		nodeMap.clear();
		nodes.clear();

		// Each animator becomes its own top-level node, so the set plays them one segment after
		// another in list order.
		Builder builder = new Builder(animators.get(0));

		final int count = animators.size();
		for (int i = 1; i < count; ++i) {
			builder.next(animators.get(i));
		}
	}

	/**
	 * 动画的建造者，主要用于构建动画播放的组合形式
	 * <p>
	 * 
	 * @param animator
	 *            第一个动画执行器
	 * @return 组动画的构造器
	 */
	public Builder play(FMSceneAnimator animator) {
		// Unlike togethers and nexts, this adds to the existing chain without clearing it; a
		// duplicate animator throws IllegalArgumentException.
		return new Builder(animator);
	}

	/**
	 * 动画推进操作
	 */
	private void advance() {
		// After the last node the set cancels. Otherwise the next node's bits join mCurrentState,
		// its segment clock restarts, and update runs at once so the new node is applied without
		// waiting for the next tick.
		index += 1;
		if (index > (count - 1)) {
			cancel();
		} else {
			currentNode = nodes.get(index);
			mCurrentState |= currentNode.animator.mCurrentState;
			segmentStart = System.currentTimeMillis();
			update();
		}
	}

	@Override
	protected void ready() {

	}

	@Override
	public void start() {
		if (isAnimating() || nodes.isEmpty()) {
			return;
		}
		// Zero start times are filled in by the first update, so the start offset does not count
		// as playing time.
		mStartTime = 0;
		segmentStart = 0;
		count = nodes.size();

		FMAnimatorTimer timer = FMAnimatorTimer.getTimer();
		// The timer period is the render's frame time clamped to 24–30 ms; for example, a 16 ms
		// frame gives a 24 ms period.
		long delay = FMMath.clamp(mMap.getRender().getFrameTime(), 24L, 30L);

		// 计算该组动画执行器的总计播放时间
		for (AnimatorNode node : nodes) {
			totalDuration += node.duration;
		}

		mTask = new TimerTask() {

			@Override
			public void run() {
				update();
			}
		};

		// The flag is set before scheduling, so the first tick's update already sees the set as
		// running.
		mAnimating.set(true);
		index = 0;// 从第一个动画执行器开始
		currentNode = nodes.get(index);
		mCurrentState |= currentNode.animator.mCurrentState;
		// 未设置时延时使用第一个动画执行器的时延
		if (mStartOffset == 0) {
			mStartOffset = currentNode.animator.mStartOffset;
		}
		timer.scheduleAtFixedRate(mTask, mStartOffset, delay);

		if (getOnFMAnimatorListener() != null) {
			getOnFMAnimatorListener().startAnimator(this);
		}
	}

	@Override
	public void update() {
		// A zero view handle cancels the set instead of drawing.
		if (mMap.getViewHandle() == 0) {
			cancel();
		} else if (isAnimating()) {
			long currentTime = System.currentTimeMillis();
			if (mStartTime == 0) {
				mStartTime = currentTime;
			}
			if (segmentStart == 0) {
				segmentStart = currentTime;
			}
			long passedTime = currentTime - mStartTime;
			long segmentPassedTime = currentTime - segmentStart;
			if (passedTime >= totalDuration) { // 总的播放时间达到
				// The larger value is used so that each animator is evaluated at or past its own
				// end; for example, a 500 ms node checked at 480 ms is applied at 500.
				applyNodeEnd(Math.max(segmentPassedTime, currentNode.duration));
				cancel();
			} else if (segmentPassedTime >= currentNode.duration) { // 当前动画执行器播放时间达到
				// For example, a 300 ms node reached at 310 ms passes 310, which applyAnimator
				// turns into the end values at 300.
				applyNodeEnd(segmentPassedTime);
				// The finished node's bits are cleared before advance() adds the next node's bits.
				mCurrentState &= ~currentNode.animator.mCurrentState;
				advance();
			} else {
				// Mid-segment, the node's own animator and then each child are stepped to the same
				// segment time, and each child's bits are ORed in before it is applied.
				applyAnimator(segmentPassedTime, currentNode.animator);

				if (currentNode.hasChildren()) {
					for (AnimatorNode node : currentNode.children) {
						mCurrentState |= node.animator.mCurrentState;
						applyAnimator(segmentPassedTime, node.animator);
					}
				}

				// The map is redrawn once per tick, after all animators have applied their
				// changes.
				mMap.updateMap();
			}
		}
	}

	private void applyNodeEnd(long segmentPassedTime) {
		// The current node and its children get their end values before the segment ends.
		mCurrentState |= currentNode.animator.mCurrentState;
		applyAnimator(segmentPassedTime, currentNode.animator);
		if (currentNode.hasChildren()) {
			for (AnimatorNode node : currentNode.children) {
				mCurrentState |= node.animator.mCurrentState;
				applyAnimator(segmentPassedTime, node.animator);
			}
		}
		mMap.updateMap();
	}

	private void applyAnimator(long segmentPassedTime, FMSceneAnimator animator) {
		// Once past its own duration, an animator gets its end values and then its bits are XORed out.
		if (segmentPassedTime > animator.mDuration || animator.mDuration <= 0) {
			// The recursive call with exactly mDuration takes the else branch and applies the
			// final eased value before the XOR; an animator with zero or negative duration is only
			// XORed.
			if (animator.mDuration > 0) {
				applyAnimator(animator.mDuration, animator);
			}
			mCurrentState ^= animator.mCurrentState;
		} else {
			// These tests use the set's combined mask. Each branch keeps a running current value
			// and passes the map only the change since the last tick.
			if ((mCurrentState & 1) != 0 && animator.moveState!=null) {
				// 移动画面时，需要把拖动时的画面最新变化结果赋值
				// (1).通过插值器计算出新的坐标X,Y
				animator.moveState.nextX = (float) animator.mInterpolator
						.getXInterpolateValue(segmentPassedTime,
								animator.moveState.startX,
								animator.moveState.endX
										- animator.moveState.startX,
								animator.mDuration);
				animator.moveState.nextY = (float) animator.mInterpolator
						.getYInterpolateValue(segmentPassedTime,
								animator.moveState.startY,
								animator.moveState.endY
										- animator.moveState.startY,
								animator.mDuration);

				// (2).记录移动前的xy坐标
				FMScreenCoord temp = new FMScreenCoord(
						(float) animator.moveState.currentX,
						(float) animator.moveState.currentY);
				// (3).新的移动位置坐标
				FMScreenCoord lastCoord = new FMScreenCoord(
						(float) animator.moveState.nextX,
						(float) animator.moveState.nextY);
				// (4).从移动前的坐标移动到新的坐标
				mMap.move(temp, lastCoord);
				// (5).把变化后的新值赋到变化前的X,Y上
				animator.moveState.currentX = animator.moveState.nextX;
				animator.moveState.currentY = animator.moveState.nextY;
			}

			if ((mCurrentState & 2) != 0 && animator.zoomState!=null) {
				// 缩放时，需要把缩放时的画面最新变化结果赋值
				double nextZoom = animator.mInterpolator
						.getXInterpolateValue(segmentPassedTime, 1.0,
								animator.zoomState.targetScale - 1,
								animator.mDuration);
				// Zoom eases from scale 1.0 toward targetScale and applies the ratio to the last
				// scale. For example, a value of 1.5 after 1.2 gives a factor of 1.25.
				double delta = nextZoom / animator.zoomState.currentScale;
				mMap.zoom((float) delta);
				animator.zoomState.currentScale = nextZoom;
			}
			if ((mCurrentState & 4) != 0 && animator.rotateState!=null) {
				// 旋转时，需要把旋转时的画面最新变化结果赋值
				double nextAngle = animator.mInterpolator
						.getXInterpolateValue(segmentPassedTime, 0,
								animator.rotateState.targetAngle,
								animator.mDuration);
				// Rotation eases from 0 toward targetAngle; for example, 30 now after 20 last tick
				// rotates by 10.
				double deltaRotate = nextAngle
						- animator.rotateState.currentAngle;
				mMap.rotate((float) deltaRotate);
				animator.rotateState.currentAngle = nextAngle;
			}
			if ((mCurrentState & 8) != 0 && animator.tiltState!=null) {
				// 倾斜时，需要把倾斜时的画面最新变化结果赋值
				// 当前倾斜角度
				float tiltAngle = mMap.currentTiltAngle();
				// Tilt only steps while the map's current tilt is between 30 and 90 inclusive;
				// outside that range the tick leaves currentAngle unchanged.
				if (tiltAngle >= 30.0f && tiltAngle <= 90.0f) {
					// targetAngle is passed as the eased distance from startAngle, so the tilt
					// ends at startAngle + targetAngle.
					double nextTilt = animator.mInterpolator
							.getXInterpolateValue(segmentPassedTime,
									animator.tiltState.startAngle,
									animator.tiltState.targetAngle,
									animator.mDuration);
					double deltaTilt = nextTilt - animator.tiltState.currentAngle;
					mMap.tilt((float) deltaTilt);
					animator.tiltState.currentAngle = nextTilt;
				}
			}
			if ((mCurrentState & 0x10) != 0 && animator.flyState!=null) {
				// 惯性拖动时， fromX需要刷新结果赋值
				float deltaX = -(float) animator.mInterpolator
						.getXInterpolateValue(segmentPassedTime,
								-animator.flyState.velocityX, 0,
								animator.mDuration);
				float deltaY = -(float) animator.mInterpolator
						.getYInterpolateValue(segmentPassedTime,
								-animator.flyState.velocityY, 0,
								animator.mDuration);

				// The offset is the velocity times elapsed seconds from the origin; for example,
				// 200 per second after 500 ms gives originX + 100.
				animator.flyState.toX = animator.flyState.originX + deltaX
						* segmentPassedTime / 1000.0;
				animator.flyState.toY = animator.flyState.originY + deltaY
						* segmentPassedTime / 1000.0;

				FMScreenCoord temp = new FMScreenCoord(
						(float) animator.flyState.fromX,
						(float) animator.flyState.fromY);
				FMScreenCoord now = new FMScreenCoord(
						(float) animator.flyState.toX,
						(float) animator.flyState.toY);

				// 刷新新的移动位置
				mMap.move(temp, now);
				// 将新的坐标值赋给from坐标值
				// 这样下次移动的起点是上次移动到的坐标值
				animator.flyState.fromX = animator.flyState.toX;
				animator.flyState.fromY = animator.flyState.toY;
			}
		}
	}

	/**
	 * 设定动画执行的时延
	 * 
	 * @param delay
	 *            时延，毫秒数
	 */
	public FMSceneAnimatorSet setStartDelay(long delay) {
		// A nonzero delay here is kept by start, while zero makes start use the first node's
		// offset.
		mStartOffset = delay;
		return this;
	}

	// /////////////////////////////////////////////////////////////////////////
	// 动画执行器链表结构
	// /////////////////////////////////////////////////////////////////////////
	class AnimatorNode {
		/**
		 * Animators that play in the same segment as this node's own animator.
		 */
		ArrayList<AnimatorNode> children;
		FMSceneAnimator animator;
		/**
		 * Segment length, which addChild raises to the longest child duration.
		 */
		long duration;

		public AnimatorNode(FMSceneAnimator anim) {
			this.animator = anim;
			this.duration = anim.mDuration;
		}

		public void addChild(AnimatorNode node) {
			if (children == null) {
				children = new ArrayList<AnimatorNode>();
			}
			children.add(node);

			if (duration < node.animator.mDuration) {
				duration = node.animator.mDuration;
			}
		}

		public boolean hasChildren() {
			return children != null && !children.isEmpty();
		}
	}

	/**
	 * 组动画的构造器
	 */
	public class Builder {
		/**
		 * The node that together() attaches children to; next() and the constructor move it to the
		 * newest top-level node.
		 */
		AnimatorNode last;

		Builder(FMSceneAnimator anim) {
			if (!isAnimating()) {
				// Each animator may appear only once in the chain, so a repeat throws
				// IllegalArgumentException.
				if (nodeMap.containsKey(anim)) {
					throw new IllegalArgumentException("can't set a animator object twice! ");
				} else {
					AnimatorNode node = new AnimatorNode(anim);
					nodes.add(node);
					nodeMap.put(anim, node);
					last = node;
				}
			} else {
				FMLog.i("FMSceneAnimatorGroup.Builder(anim)", "invalid operation because the animation is running!");
			}
		}

		/**
		 * 动画叠加模式，即一个动画未播放完也能播放的方式
		 * <p>
		 * 
		 * @param anim
		 *            当前个体动画执行器
		 * @return 当前的构造器实例
		 */
		public Builder together(FMSceneAnimator anim) {
			if (!isAnimating()) {
				if (nodeMap.containsKey(anim)) {
					throw new IllegalArgumentException("can't set a animator object twice! ");
				} else {
					AnimatorNode node = new AnimatorNode(anim);
					nodeMap.put(anim, node);
					// last stays on the parent, so further together() calls add siblings to the
					// same segment.
					last.addChild(node);
				}
			} else {
				FMLog.i("FMSceneAnimatorGroup.Builder.together(anim)", "invalid operation because the animation is running!");
			}
			return this;
		}

		/**
		 * 动画顺序模式，即整个组动画，按先后依次播放各自身的动画 <p>
		 * 
		 * @param anim
		 *            当前个体动画执行器
		 * @return 当前的构造器实例
		 */
		public Builder next(FMSceneAnimator anim) {
			if (!isAnimating()) {
				if (nodeMap.containsKey(anim)) {
					throw new IllegalArgumentException("can't set a animator object twice! ");
				} else {
					AnimatorNode node = new AnimatorNode(anim);
					nodeMap.put(anim, node);
					nodes.add(node);
					last = node;
				}
			} else {
				FMLog.i("FMSceneAnimatorGroup.Builder.next(anim)", "invalid operation because the animation is running!");
			}
			return this;
		}
	}

	
	@Override
	public void clear() {
		// Cancelling first stops the task and notifies the listener, then the child lists are
		// emptied before the top-level list.
		if (isAnimating()) {
			cancel();
		}
		nodeMap.clear();

		for (AnimatorNode node : nodes) {
			if (node.hasChildren()) {
				node.children.clear();
			}
		}
		nodes.clear();
	}

	@Override
	public void cancel() {
		// Resets index, the segment clock and the mask, stops the task, and notifies the listener
		// if one is set each time it runs, including when advance runs past the last node.
		mAnimating.set(false);
		index = 0;
		segmentStart = 0L;
		mCurrentState = 0;

		if (mTask != null) {
			mTask.cancel();
			FMAnimatorTimer.getTimer().purge();
			mTask = null;
		}

		if (getOnFMAnimatorListener() != null) {
			getOnFMAnimatorListener().endAnimator(this);
		}
	}

	/**
	 * 设置监听动画开始和结束的状态
	 * 
	 * @param mListener
	 *            FMAnimatorListener 监听器
	 */
	public void setOnFMAnimatorListener(OnFMAnimatorListener mListener) {
		this.listener = mListener;
	}

	/**
	 * 获得当前动画监听器实例
	 */
	public OnFMAnimatorListener getOnFMAnimatorListener() {
		return this.listener;
	}

	/**
	 * 清除已设置的监听事件
	 */
	public void cancelListener() {
		listener = null;
	}

}
