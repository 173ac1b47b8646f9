/*
 * Animates the map camera through five channels (move, zoom, rotate, tilt and screen-space fling),
 * selected by bits 1, 2, 4, 8 and 16 of mCurrentState. Each animate* call stores that channel's
 * start and target values and sets its bit. start() then schedules update() on the shared timer.
 * Every tick interpolates each enabled channel by the time elapsed since the first tick and
 * applies only the change since the previous frame to the map. On the first tick at or past
 * mDuration, the update draws the final frame and cancels, which clears every bit.
 */
package com.norbetor.android.map.animator;

import com.norbetor.android.map.FMMap;
import com.norbetor.android.map.geometry.FMMapCoord;
import com.norbetor.android.map.geometry.FMScreenCoord;
import com.norbetor.android.utils.FMLog;
import com.norbetor.android.utils.FMMath;

import java.util.TimerTask;

/**
 * 场景动画类。可实现地图的移动，放缩，旋转，倾斜等动画。
 */
public final class FMSceneAnimator extends FMAnimator {

    /**
     * Per-channel state; each object is created by its animate* call and read only while its bit
     * in mCurrentState is set.
     */
    protected FlingData flyState;
    protected MoveData moveState;
    protected RotateData rotateState;
    protected ScaleData zoomState;
    protected TiltData tiltState;

    private OnFMAnimatorListener listener = null;

    /**
     * 缩放限制，默认-1表示无限制，取值区间为(0,+∞)
     */
    double scaleLimit = -1;

    /**
     * Scratch coordinates reused every frame when calling move, so update() allocates none for
     * them.
     */
    FMMapCoord mapFrom = new FMMapCoord();
    FMMapCoord mapTo = new FMMapCoord();
    FMScreenCoord screenFrom = new FMScreenCoord();
    FMScreenCoord screenTo = new FMScreenCoord();

    public FMSceneAnimator(FMMap map) {
        super(map);
        mInterpolator = new CubicInterpolator(FMInterpolator.STAGE_OUT);
        mDuration = 1000;
    }

    /**
     * 地图移动动画
     *
     * @param from 移动起点
     * @param to   移动终点
     * @return FMSceneAnimator
     */
    public FMSceneAnimator animateMove(FMMapCoord from, FMMapCoord to) {
        // Ignored while an animation runs, unlike the other animate* calls, which cancel it.
        if (!isAnimating()) {
            moveState = new MoveData(1);
            moveState.startX = from.x;
            moveState.startY = from.y;
            moveState.endX = to.x;
            moveState.endY = to.y;
            // The current point starts at the start point, so the first frame moves from there to
            // the first interpolated point.
            moveState.currentX = moveState.startX;
            moveState.currentY = moveState.startY;
            mCurrentState |= 1;
        }
        return this;
    }

    /**
     * 将指定坐标移动到屏幕中心的动画
     *
     * @param coord 要移动到屏幕中心的坐标
     * @return FMSceneAnimator
     */
    public FMSceneAnimator animateMoveToScreenCenter(FMMapCoord coord) {
        // Animates a move from coord to the present map center; does nothing if no center is
        // available.
        FMMapCoord center = mMap.getCurrentMapCenter();
        if (center != null) {
            return animateMove(coord, center);
        }
        return this;
    }

    /**
     * 地图缩放动画
     *
     * @param targetScale 地图缩放的目标值
     * @return FMSceneAnimator
     */
    public FMSceneAnimator animateZoom(double targetScale) {
        if (isAnimating()) {
            cancel();
        }
        zoomState = new ScaleData(2);
        // Clears any limit left by the two-argument overload.
        scaleLimit = -1;
        zoomState.targetScale = targetScale;
        // Scale is tracked relative to the level at start, so 1 means unchanged.
        zoomState.currentScale = 1;
        mCurrentState |= 2;
        return this;
    }

    /**
     * 地图缩放动画
     *
     * @param targetScale 地图缩放的目标值
     * @param scaleLimit  缩放级别上限
     * @return FMSceneAnimator
     */
    public FMSceneAnimator animateZoom(double targetScale, double scaleLimit) {
        if (isAnimating()) {
            cancel();
        }
        zoomState = new ScaleData(2);
        zoomState.targetScale = targetScale;
        zoomState.currentScale = 1;
        // Compared in update() against the map's scale level; once that level is reached, zoom
        // frames are skipped.
        this.scaleLimit = scaleLimit;
        mCurrentState |= 2;
        return this;
    }

    /**
     * 地图倾斜动画
     *
     * @param targetAngle 目标角度
     * @return FMSceneAnimator
     */
    public FMSceneAnimator animateTilt(double targetAngle) {
        if (isAnimating()) {
            cancel();
        }
        tiltState = new TiltData(8);
        // Tilt values are kept in radians; the start value comes from the map's current tilt in
        // degrees.
        tiltState.targetAngle = FMMath.degreeToRad(targetAngle);
        tiltState.startAngle = FMMath.degreeToRad(mMap.currentTiltAngle());
        tiltState.currentAngle = tiltState.startAngle;
        mCurrentState |= 8;
        return this;
    }

    /**
     * 地图旋转动画
     *
     * @param targetAngle 目标角度
     * @return FMSceneAnimator
     */
    public FMSceneAnimator animateRotate(double targetAngle) {
        if (isAnimating()) {
            cancel();
        }
        rotateState = new RotateData(4);
        rotateState.targetAngle = FMMath.degreeToRad(targetAngle);
        // Rotation is tracked from 0 and applied as per-frame differences, so rotate() receives
        // increments rather than an absolute angle.
        rotateState.currentAngle = 0;
        mCurrentState |= 4;
        return this;
    }

    /**
     * 地图的飞行动画
     *
     * @param from      起点
     * @param to        终点
     * @param velocityX X方向速度
     * @param velocityY Y方向速度
     * @return FMSceneAnimator
     */
    public FMSceneAnimator animateFlying(FMScreenCoord from, FMScreenCoord to,
                                         double velocityX, double velocityY) {
        if (isAnimating()) {
            cancel();
        }
        flyState = new FlingData(16);
        // from is stored only as boundX/boundY; the motion starts at to.
        flyState.boundX = from.x;
        flyState.boundY = from.y;
        flyState.originX = to.x;
        flyState.originY = to.y;
        flyState.fromX = flyState.originX;
        flyState.fromY = flyState.originY;
        // Velocities are scaled to a tenth before use.
        flyState.velocityX = velocityX * 0.1f;
        flyState.velocityY = velocityY * 0.1f;
        mCurrentState |= 16;
        return this;
    }

    /**
     * 动画开始前准备
     */
    @Override
    protected void ready() {

    }

    /**
     * 开始播放动画
     */
    @Override
    public void start() {
        // Ignored while running; the animate* calls made beforehand decide which channels run.
        if (!isAnimating()) {
            mTask = new TimerTask() {
                @Override
                public void run() {
                    update();
                }
            };
            // Setting the start time to 0 makes the first tick start the clock, so mStartOffset
            // does not count toward mDuration.
            mStartTime = 0;
            mAnimating.set(true);
            long frameTime = FMMath.clamp(mMap.getRender().getFrameTime(), 24, 30);
            FMAnimatorTimer.getTimer().scheduleAtFixedRate(mTask,
                    mStartOffset, frameTime);
            if (getOnFMAnimatorListener() != null) {
                getOnFMAnimatorListener().startAnimator(this);
            }
            FMLog.e("FMSceneAnimator", "Animator Start!!!");
            FMLog.e("FMSceneAnimator", "frame time: " + frameTime);
        }
    }

    /**
     * 更新动画
     */
    @Override
    protected void update() {

        // A zero view handle ends the run before any channel is touched.
        if (mMap.getViewHandle() == 0) {
            cancel();
            return;
        }

        if (isAnimating()) {
            if (mStartTime == 0) {
                mStartTime = System.currentTimeMillis();
            }
            long now = System.currentTimeMillis();
            long segmentTime = now - mStartTime;
            // The first tick at or after mDuration applies the frame at exactly mDuration, then
            // the animation stops.
            boolean finished = segmentTime >= mDuration;
            if (finished) {
                segmentTime = mDuration;
            }

            // All channels of one frame are applied while holding the GL view's monitor, so other
            // code locking that object sees either none or all of a frame's changes.
            synchronized (mMap.getFMGLView()) {
                if ((mCurrentState & 1) != 0) {
                    moveState.nextX = mInterpolator.getXInterpolateValue(segmentTime,
                            moveState.startX, moveState.endX - moveState.startX, mDuration);

                    moveState.nextY = mInterpolator.getYInterpolateValue(segmentTime,
                            moveState.startY, moveState.endY - moveState.startY, mDuration);

                    // move receives the step from the last applied point to the new one, not the
                    // step from the original start.
                    mapFrom.x = moveState.currentX;
                    mapFrom.y = moveState.currentY;
                    mapTo.x = moveState.nextX;
                    mapTo.y = moveState.nextY;
                    mMap.move(mapFrom, mapTo);

                    moveState.currentX = moveState.nextX;
                    moveState.currentY = moveState.nextY;
                }

                // The label lets the limit check skip only the zoom block while the later channels
                // still run.
                zoomFrame:
                if ((mCurrentState & 2) != 0) {
                    //达到缩放限制时，跳过本帧的缩放更新
                    if (-1 != scaleLimit) {
                        float currentLevel = mMap.getScaleLevel();
                        // Skipped frames leave currentScale unchanged.
                        if (currentLevel >= scaleLimit) {
                            FMLog.e("aimate#update", "limit: " + scaleLimit + ", current: " + currentLevel);
                            break zoomFrame;
                        }
                    }

                    double scaleDiff = 1.0;
                    double by = 0.0d;
                    double nextValue = mInterpolator.getXInterpolateValue(segmentTime, scaleDiff, by
                            + (zoomState.targetScale - scaleDiff), mDuration);
                    // Zoom takes a ratio: with target 2, if the interpolated value is 1.5 the
                    // factor is 1.5, and a next value of 2 applies 2 / 1.5 ≈ 1.333, so the applied
                    // factors multiply to the latest interpolated value.
                    double scaleDelta = nextValue / zoomState.currentScale;
                    mMap.zoom((float) scaleDelta);
                    zoomState.currentScale = nextValue;
                }

                if ((mCurrentState & 4) != 0) {
                    double by = 0;
                    double nextValue = mInterpolator.getXInterpolateValue(segmentTime, by, by
                            + rotateState.targetAngle, mDuration);
                    // Only the change since the previous frame is passed to rotate.
                    double delta = nextValue - rotateState.currentAngle;
                    mMap.rotate((float) delta);
                    rotateState.currentAngle = nextValue;
                }

                if ((mCurrentState & 8) != 0) {
                    float currentTilt = mMap.currentTiltAngle();
                    // Tilt is updated only while the map's current tilt lies between 30 and 90
                    // inclusive; outside that range the frame leaves tilt untouched.
                    if (currentTilt >= 30.0F && currentTilt <= 90.0F) {
                        double nextValue = mInterpolator.getXInterpolateValue(segmentTime,
                                tiltState.startAngle, tiltState.targetAngle, mDuration);
                        double delta = nextValue - tiltState.currentAngle;
                        mMap.tilt((float) delta);
                        tiltState.currentAngle = nextValue;
                    }
                }

                if ((mCurrentState & 16) != 0) {
                    float velocityX = -(float) mInterpolator.getXInterpolateValue(
                            segmentTime, -flyState.velocityX, 0.0, mDuration);
                    float velocityY = -(float) mInterpolator.getYInterpolateValue(
                            segmentTime, -flyState.velocityY, 0.0, mDuration);
                    // The position is the origin plus velocity times elapsed seconds; if the
                    // interpolated X velocity is 50, then at 200 ms toX is originX + 10.
                    flyState.toX = flyState.originX + velocityX * segmentTime / 1000.0;
                    flyState.toY = flyState.originY + velocityY * segmentTime / 1000.0;
                    screenFrom.x = (float) flyState.fromX;
                    screenFrom.y = (float) flyState.fromY;
                    screenTo.x = (float) flyState.toX;
                    screenTo.y = (float) flyState.toY;
                    // Each frame moves from the last screen point to the new one, then stores the
                    // new one as the next frame's start.
                    mMap.move(screenFrom, screenTo);
                    flyState.fromX = flyState.toX;
                    flyState.fromY = flyState.toY;
                }
                mMap.updateMap();
            }
            // Cancels after the final frame; because cancel clears mCurrentState, every channel
            // must be requested again before the next start.
            if (finished) {
                cancel();
            }
        }
    }

    /**
     * 取消动画
     */
    @Override
    public void cancel() {
        // Clearing the flags means a later start() with no new animate* call changes nothing until
        // its duration elapses.
        mCurrentState = 0;
        mAnimating.set(false);
        if (mTask != null) {
            mTask.cancel();
            FMAnimatorTimer.getTimer().purge();
            mTask = null;
        }
        // Notified on every cancel, including the one an animate* call triggers on a running
        // animation.
        if (getOnFMAnimatorListener() != null) {
            getOnFMAnimatorListener().endAnimator(this);
        }
    }

    /**
     * 清除动画状态
     */
    @Override
    public void clear() {

    }

    /**
     * 设置插值器
     *
     * @param interpolator FMInterpolator对象
     * @return FMSceneAnimator
     */
    public FMSceneAnimator setInterpolator(FMInterpolator interpolator) {
        // Used by every channel, including the fling velocity.
        this.mInterpolator = interpolator;
        return this;
    }

    /**
     * 设置动画播放时长
     *
     * @param duration 时长
     * @return FMSceneAnimator
     */
    public FMSceneAnimator setDurationTime(long duration) {
        // One duration is shared by all channels in a run.
        this.mDuration = duration;
        return this;
    }

    /**
     * 设置延迟时长
     *
     * @param delay 延迟时长
     * @return FMSceneAnimator
     */
    public FMSceneAnimator setStartDelay(long delay) {
        this.mStartOffset = delay;
        return this;
    }

    /**
     * 设置动画过程监听器
     */
    public void setOnFMAnimatorListener(OnFMAnimatorListener listener) {
        this.listener = listener;
    }

    /**
     * 获取动画监听器
     */
    public OnFMAnimatorListener getOnFMAnimatorListener() {
        return listener;
    }

    /**
     * 移除动画监听器
     */
    public void cancelListener() {
        listener = null;
    }

}
