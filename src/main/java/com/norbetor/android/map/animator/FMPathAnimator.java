/*
 * Moves an image marker along a line marker's smoothed coordinates on a shared timer,
 * interpolating both position and heading one segment at a time. start() fetches the smoothed
 * points and headings, picks the first segment and schedules update() at the renderer's frame
 * interval. Each tick measures the time spent in the current segment, places the marker, and moves
 * to the next segment once that segment's duration has passed. When the walk runs past either end,
 * the repeat mode and repeat count decide whether it restarts, turns around or cancels. The target
 * and path must be set before start(), and changing either while running cancels the run.
 */
package com.norbetor.android.map.animator;

import com.norbetor.android.map.FMMap;
import com.norbetor.android.map.geometry.FMMapCoord;
import com.norbetor.android.map.marker.FMImageMarker;
import com.norbetor.android.map.marker.FMLineMarker;
import com.norbetor.android.utils.FMMath;

import java.util.ArrayList;
import java.util.TimerTask;

/**
 * 路径动画类。可实现沿路径移动和旋转的动画效果。
 */
public class FMPathAnimator extends FMAnimator {

    FMLineMarker path;
    FMImageMarker target;
    /**
     * Index of the final smoothed coordinate; set in start(), reset to 0 by cancel(), and used as
     * the forward bound for segment advances.
     */
    int lastIndex;
    FMMapCoord currentCoord = new FMMapCoord();
    FMMapCoord segmentStart;
    FMMapCoord segmentEnd;
    /**
     * Index of the point the current segment starts from; update() pushes it one past either end
     * (above lastIndex or below 0) to signal that a pass finished.
     */
    int segmentIndex;
    float startAngle;
    float endAngle;
    float deltaAngle;
    double deltaX;
    double deltaY;
    /**
     * Wall-clock time the current segment began; 0 means no tick has run yet, so the first
     * update() starts the clock and the start delay is not counted.
     */
    long lastUpdateTime;

    /**
     * Travel direction along coords: 1 walks toward lastIndex, -1 walks back toward 0 in
     * back-and-forth mode.
     */
    int direction = 1;

    ArrayList<FMMapCoord> coords;
    float[] angles;
    private OnFMAnimatorListener listener = null;

    /**
     * 每米沿路径前进的时间，默认是60
     */
    long timePerMeter = 60;

    public FMPathAnimator(FMMap map) {
        super(map);
        coords = new ArrayList<>();
        angles = new float[0];
        // The 1000 ms duration is replaced in start() and at each segment change by a time
        // computed for that segment.
        mInterpolator = new FMLinearInterpolator(FMInterpolator.STAGE_INOUT);
        mDuration = 1000;
    }

    /**
     * 设置动画时间，沿路径移动的时间
     *
     * @param timePerMeter 移动时间
     * @return FMPathAnimator
     */
    public FMPathAnimator setTimePerMeter(long timePerMeter) {
        // Read whenever a segment is chosen: its duration is length / 1000 * timePerMeter, so with
        // the default 60 a segment of length 2000 lasts 120 ms.
        this.timePerMeter = timePerMeter;
        return this;
    }

    /**
     * 设置动画目标线
     *
     * @param path 线数据
     * @return FMPathAnimator
     */
    public synchronized FMPathAnimator setPath(FMLineMarker path) {
        // Drops cached data and stops any run; the new path's smoothed data is fetched only on the
        // next start().
        coords.clear();
        angles = new float[0];
        if (mAnimating.get()) {
            cancel();
        }
        this.path = path;
        return this;
    }

    /**
     * 获取动画目标线
     *
     * @return FMLineMarker
     */
    public FMLineMarker getPath() {
        return path;
    }

    /**
     * 设置动画重复次数
     *
     * @param repeatCount 重复次数
     * @return FMPathAnimator
     */
    public FMPathAnimator setRepeatCount(int repeatCount) {
        // -1 repeats forever, a positive n allows n further passes (decremented as each pass
        // ends), and 0 or any other negative value stops after the current pass.
        this.mRepeatCount = repeatCount;
        return this;
    }

    /**
     * 设置动画播放模式，循环/往返
     *
     * @param mode 播放模式
     * @return FMPathAnimator
     */
    public FMPathAnimator setRepeatMode(int mode) {
        // Mode 1 restarts from the first point on each pass; any other accepted value (-1 or
        // above) makes update() reverse at each end. Values below -1 throw.
        if (mode >= -1) {
            this.mRepeatMode = mode;
        } else {
            throw new IllegalArgumentException("mode is error!");
        }
        return this;
    }

    /**
     * 设置动画延迟时间
     *
     * @param delay 时长
     * @return FMPathAnimator
     */
    public FMPathAnimator setStartDelay(long delay) {
        mStartOffset = delay;
        return this;
    }

    @Override
    protected void ready() {
        // Spins until both markers report a non-zero handle, so start() blocks its caller until
        // then.
        while (target.getHandle() == 0) {
        }
        while (path.getHandle() == 0) {
        }
    }

    /**
     * 开始播放动画
     */
    @Override
    public void start() {
        // Both setTarget and setPath must be called before start.
        if (target == null || path == null) {
            throw new NullPointerException("the target or line marker can't be null! ");
        }

        // A second start while running is ignored; the segment state below is built only when
        // idle.
        if (!mAnimating.get()) {
            ready();
            lastUpdateTime = 0;
            segmentIndex = 0;
            angles = path.getSmoothAngles();
            coords = path.getSmoothCoords();
            // With no smoothed data the method returns before scheduling, leaving the animator
            // idle and the listener uncalled.
            if (coords.isEmpty() || angles.length == 0) {
                return;
            }
            // Each heading is wrapped into [-180, 180] before any difference is taken between
            // headings.
            for (int i = 0; i < angles.length; i++) {
                angles[i] = normalizeAngle(angles[i]);
            }
            lastIndex = coords.size() - 1;
            segmentStart = coords.get(segmentIndex);
            // Reads index 1, so the path must yield at least two coordinates and two angles.
            segmentEnd = coords.get(segmentIndex + 1);
            startAngle = angles[segmentIndex];
            endAngle = angles[segmentIndex + 1];
            //确定步长和动画时间，至少为30ms。
            mDuration = (long) (FMMapCoord.length(segmentStart,
                    segmentEnd) / 1000.0 * timePerMeter);

            // Segments shorter than 30 ms are merged: segmentStart stays put while segmentEnd
            // moves on until the span lasts 30 ms or the last point is reached. With timePerMeter
            // 60, a length of 400 gives 24 ms, so the next point is added.
            while (mDuration < 30) {
                segmentIndex += direction;
                if (segmentIndex >= lastIndex) {
                    segmentIndex -= direction;
                    break;
                }
                segmentEnd = coords.get(segmentIndex + direction);
                endAngle = angles[segmentIndex + direction];
                mDuration = (long) (FMMapCoord.length(segmentStart,
                        segmentEnd) / 1000.0 * timePerMeter);
            }
            deltaX = segmentEnd.x - segmentStart.x;
            deltaY = segmentEnd.y - segmentStart.y;
            deltaAngle = endAngle - startAngle;
            // Wrapping the difference makes the marker turn the short way: from 170 to -170 the
            // raw delta of -340 becomes 20.
            deltaAngle = normalizeAngle(deltaAngle);

            mTask = new TimerTask() {
                @Override
                public void run() {
                    update();
                }
            };
            mAnimating.set(true);
            // The timer period follows the renderer's frame time, held to 24–30 ms; mStartOffset
            // delays only the first tick.
            long frameTime = FMMath.clamp(mMap.getRender().getFrameTime(), 24, 30);
            FMAnimatorTimer.getTimer().scheduleAtFixedRate(mTask,
                    mStartOffset, frameTime);
            if (getOnFMAnimatorListener() != null) {
                getOnFMAnimatorListener().startAnimator(this);
            }
        }
    }

    /**
     * 更新动画
     */
    @Override
    protected synchronized void update() {
        // Runs on the timer thread; synchronizing with cancel() and setPath() keeps a tick from
        // reading state while that state is being reset.
        if (isAnimating()) {

            if (lastUpdateTime == 0) {
                lastUpdateTime = System.currentTimeMillis();
            }
            long now = System.currentTimeMillis();
            long segmentTime = now - lastUpdateTime;

            // Reached only after a forward pass ends. Mode 1 jumps back to index 0; other modes
            // flip to direction -1 and rebuild the segment from the last point toward the one
            // before it.
            if (segmentIndex > lastIndex) {
                if (mRepeatMode == 1) {
                    direction = 1;
                    if (mRepeatCount > 0) {
                        mRepeatCount--;
                        restartSegment();
                    } else if (mRepeatCount == -1) {
                        restartSegment();
                    } else {
                        cancel();
                    }
                } else {
                    direction = -1;
                    if (mRepeatCount > 0) {
                        mRepeatCount--;
                        segmentIndex = lastIndex;
                        prepareSegment();
                    } else if (mRepeatCount == -1) {
                        segmentIndex = lastIndex;
                        prepareSegment();
                    } else {
                        cancel();
                    }
                }
                return;
            }

            // The backward counterpart: after reaching the first point, both modes continue
            // forward from index 0, so back-and-forth mode keeps alternating.
            if (segmentIndex < 0) {
                if (mRepeatMode == 1) {
                    direction = 1;
                    if (mRepeatCount > 0) {
                        mRepeatCount--;
                        restartSegment();
                    } else if (mRepeatCount == -1) {
                        restartSegment();
                    } else {
                        cancel();
                    }
                } else {
                    direction = 1;
                    if (mRepeatCount > 0) {
                        mRepeatCount--;
                        segmentIndex = 0;
                        prepareSegment();
                    } else if (mRepeatCount == -1) {
                        segmentIndex = 0;
                        prepareSegment();
                    } else {
                        cancel();
                    }
                }
                return;
            }

            //如果时间到达，跳转到下一个段
            if (segmentTime > mDuration) {
                // At a bound the index is pushed out of range and the clock is reset, so the
                // checks above handle the repeat on the next tick.
                segmentIndex += direction;
                if ((segmentIndex >= lastIndex && direction > 0) || (segmentIndex <= 0 && direction < 0)) {
                    segmentIndex += direction;
                    lastUpdateTime = System.currentTimeMillis();
                    return;
                }

                // Normal advance: the new segment starts at the point just reached and runs one
                // step in the current direction, after which the same short-segment merge applies.
                segmentStart = coords.get(segmentIndex);
                segmentEnd = coords.get(segmentIndex + direction);
                startAngle = angles[segmentIndex];
                endAngle = angles[segmentIndex + direction];
                mDuration = (long) (FMMapCoord.length(segmentStart,
                        segmentEnd) / 1000.0 * timePerMeter);

                while (mDuration < 30) {
                    segmentIndex += direction;
                    // The bounds depend on direction, so a backward walk stops before index 0 just
                    // as a forward walk stops before lastIndex.
                    if ((segmentIndex >= lastIndex && direction > 0) || (segmentIndex <= 0 && direction < 0)) {
                        segmentIndex -= direction;
                        break;
                    }
                    segmentEnd = coords.get(segmentIndex + direction);
                    endAngle = angles[segmentIndex + direction];
                    mDuration = (long) (FMMapCoord.length(segmentStart,
                            segmentEnd) / 1000.0 * timePerMeter);
                }
                deltaX = segmentEnd.x - segmentStart.x;
                deltaY = segmentEnd.y - segmentStart.y;
                deltaAngle = endAngle - startAngle;
                deltaAngle = normalizeAngle(deltaAngle);
                // Restarting the clock here means the tick that crossed the boundary draws
                // nothing; interpolation resumes on the next tick.
                lastUpdateTime = System.currentTimeMillis();
                return;
            }

            //更新动画
            currentCoord.x = mInterpolator.getXInterpolateValue(segmentTime,
                    segmentStart.x, deltaX, mDuration);
            // Elapsed time within the segment drives both coordinates from segmentStart across
            // deltaX and deltaY over mDuration.
            currentCoord.y = mInterpolator.getYInterpolateValue(segmentTime,
                    segmentStart.y, deltaY, mDuration);
            // The heading uses the same interpolator, moving from startAngle by the wrapped
            // deltaAngle.
            float currentAngle = (float) mInterpolator.getXInterpolateValue(segmentTime,
                    startAngle, deltaAngle, mDuration);

            if (mMap.getViewHandle() != 0) {
                // While travelling backward the interpolated heading is turned around before it is
                // applied.
                if (direction == -1) {
                    // Adding 180 and then wrapping: a heading of 30 becomes -150.
                    currentAngle = normalizeAngle(currentAngle + 180);
                }
                target.updatePositionByLineLayer(currentCoord, currentAngle);
            }
            // A zero view handle stops the run instead of redrawing.
            if (mMap.getViewHandle() == 0) {
                cancel();
            } else {
                mMap.updateMap();
            }
        }
    }

    /**
     * 取消动画
     */
    @Override
    public synchronized void cancel() {
        // Resets indices and direction so the next start() begins forward from the first point.
        mAnimating.set(false);
        lastUpdateTime = 0;
        lastIndex = 0;
        segmentIndex = 0;
        direction = 1;

        if (mTask != null) {
            mTask.cancel();
            FMAnimatorTimer.getTimer().purge();
            mTask = null;
        }
        // The headings are dropped; start() fetches fresh ones from the path.
        if (angles != null) {
            angles = null;
        }
        if (coords != null) {
            for (FMMapCoord coord : coords) {
            }
        }
        // Called on every cancel, including those triggered by setPath, setTarget or a finished
        // repeat cycle.
        if (getOnFMAnimatorListener() != null) {
            getOnFMAnimatorListener().endAnimator(this);
        }
    }

    /**
     * 清除动画状态
     */
    @Override
    public void clear() {
        // Forgets the path and target, so start() throws until both are set again.
        angles = new float[0];
        coords.clear();
        target = null;
        path = null;
    }

    /**
     * 设置目标点图层中的点位
     *
     * @param target 目标点
     * @return FMPathAnimator
     */
    public FMPathAnimator setTarget(FMImageMarker target) {
        // Changing the marker during a run cancels first, which notifies the listener.
        if (mAnimating.get()) {
            cancel();
        }
        this.target = target;
        return this;
    }

    /**
     * 获取目标点图层中的点位
     *
     * @return FMImageMarker
     */
    public FMImageMarker getTarget() {
        return target;
    }

    /**
     * Rebuilds the segment from segmentIndex in the current direction and restarts the segment
     * clock; used when back-and-forth mode turns around at either end.
     */
    private void prepareSegment() {
        segmentStart = coords.get(segmentIndex);
        segmentEnd = coords.get(segmentIndex + direction);
        startAngle = angles[segmentIndex];
        endAngle = angles[segmentIndex + direction];

        mDuration = (long) (FMMapCoord.length(segmentStart, segmentEnd) / 1000.0 * timePerMeter);
        while (mDuration < 30) {
            segmentIndex += direction;
            if ((segmentIndex >= lastIndex && direction > 0) || (segmentIndex <= 0 && direction < 0)) {
                segmentIndex -= direction;
                break;
            }
            segmentEnd = coords.get(segmentIndex + direction);
            endAngle = angles[segmentIndex + direction];
            mDuration = (long) (FMMapCoord.length(segmentStart, segmentEnd) / 1000.0 * timePerMeter);
        }

        deltaX = segmentEnd.x - segmentStart.x;
        deltaY = segmentEnd.y - segmentStart.y;
        deltaAngle = endAngle - startAngle;
        deltaAngle = normalizeAngle(deltaAngle);
        lastUpdateTime = System.currentTimeMillis();
    }

    /**
     * Rebuilds the first forward segment from index 0; callers set direction to 1 first because
     * the merge loop steps by direction.
     */
    private void restartSegment() {
        segmentIndex = 0;
        segmentStart = coords.get(segmentIndex);
        segmentEnd = coords.get(segmentIndex + 1);
        startAngle = angles[segmentIndex];
        endAngle = angles[segmentIndex + 1];
        mDuration = (long) (FMMapCoord.length(segmentStart, segmentEnd) / 1000.0 * timePerMeter);
        while (mDuration < 30) {
            segmentIndex += direction;
            if ((segmentIndex >= lastIndex && direction > 0) || (segmentIndex <= 0 && direction < 0)) {
                segmentIndex -= direction;
                break;
            }
            segmentEnd = coords.get(segmentIndex + direction);
            endAngle = angles[segmentIndex + direction];
            mDuration = (long) (FMMapCoord.length(segmentStart, segmentEnd) / 1000.0 * timePerMeter);
        }

        deltaX = segmentEnd.x - segmentStart.x;
        deltaY = segmentEnd.y - segmentStart.y;
        deltaAngle = endAngle - startAngle;
        deltaAngle = normalizeAngle(deltaAngle);
        lastUpdateTime = System.currentTimeMillis();
    }

    /**
     * Applies at most one 360 shift, so inputs within [-540, 540] land in [-180, 180]: 270 becomes
     * -90 and -200 becomes 160.
     */
    private float normalizeAngle(float angle) {
        if (angle > 180) {
            angle -= 360;
        }
        if (angle < -180) {
            angle += 360;
        }
        return angle;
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
