/*
 * Animates the position and alpha of one or more map groups over time. Callers chain animateMove
 * and/or animateAlpha, setTarget or setTargets and setDurationTime, then call start, which
 * schedules update on the shared FMAnimatorTimer. Each tick computes interpolated values from
 * elapsed time and queues JniEase calls on the map's GL thread through batchExecuteInGLThread.
 * cancel stops the task, clears the state bits and notifies the listener; update calls it once the
 * duration has passed or when the map's view handle is 0.
 */
package com.norbetor.android.map.animator;

import com.norbetor.android.map.FMMap;
import com.norbetor.android.map.geometry.FMMapCoord;
import com.norbetor.android.map.layer.FMGroup;
import com.norbetor.android.utils.FMLog;
import com.norbetor.android.utils.FMMath;

import java.util.ArrayList;
import java.util.TimerTask;

/**
 * 组对象动画
 *
 */
public final class FMGroupAnimator extends FMAnimator {

    /**
     * Replaced as a whole by setTarget and setTargets; update copies it on every tick.
     */
    private ArrayList<FMGroup> groups = new ArrayList<>();
    /**
     * Created only by animateMove, which sets ANIM_MOVE at the same time, so it is non-null
     * whenever that bit is set; FMGroupAnimatorSet reads it too.
     */
    protected MoveData mMoveState;
    /**
     * Reuses the Translate3D fields for alpha: targetX holds the start, targetY the end and
     * targetZ the current value.
     */
    protected Translate3D mAlphaState;

    public FMGroupAnimator(FMMap map) {
        super(map);
        mInterpolator = new BounceInterpolator(FMInterpolator.STAGE_OUT);
        mDuration = 1000L;
    }

    public FMGroupAnimator animateMove(FMMapCoord fromCoord, FMMapCoord toCoord) {
        // While playing, the call is ignored but still returns this, so a call chain does not
        // break.
        if (!isAnimating()) {
            mMoveState = new MoveData(ANIM_MOVE);
            mMoveState.startX = fromCoord.x;
            mMoveState.startY = fromCoord.y;
            mMoveState.startZ = fromCoord.z;
            mMoveState.endX = toCoord.x;
            mMoveState.endY = toCoord.y;
            mMoveState.endZ = toCoord.z;
            mMoveState.currentX = mMoveState.startX;
            mMoveState.currentY = mMoveState.startY;
            mMoveState.currentZ = mMoveState.startZ;
            // OR keeps any earlier ANIM_ALPHA bit, so move and alpha run in the same pass.
            mCurrentState |= ANIM_MOVE;
        }
        return this;
    }

    public FMGroupAnimator animateAlpha(float fromAlpha, float toAlpha) {
        if (!isAnimating()) {
            mAlphaState = new Translate3D(ANIM_ALPHA);
            mAlphaState.targetX = fromAlpha;
            mAlphaState.targetY = toAlpha;
            mAlphaState.targetZ = fromAlpha;
            mCurrentState |= ANIM_ALPHA;
        }
        return this;
    }

    public FMGroupAnimator setTarget(FMGroup group) {
        groups.clear();
        groups.add(group);
        return this;
    }

    public FMGroupAnimator setTargets(ArrayList<FMGroup> groupArrayList) {
        groups.clear();
        groups.addAll(groupArrayList);
        return this;
    }

    @Override
    protected void ready() {
    }

    @Override
    public void start() {
        // start does nothing if there are no targets or a run is already in progress.
        if (!alloTrue())
            return;
        mTask = new TimerTask() {
            @Override
            public void run() {
                update();
            }
        };
        // Zero marks "not started"; the first tick records the clock, so the start offset delay is
        // not counted in elapsed time.
        mStartTime = 0;
        mAnimating.set(true);
        // The timer period is the render frame time passed through FMMath.clamp with the bounds 24
        // and 30.
        long duration = FMMath.clamp(mMap.getRender().getFrameTime(), 24L, 30L);
        FMAnimatorTimer.getTimer().scheduleAtFixedRate(mTask, mStartOffset, duration);
        if (null != getOnFMAnimatorListener()) {
            getOnFMAnimatorListener().startAnimator(this);
        }
        FMLog.e("FMGroupAnimator", "Animator Start!!!");
        FMLog.e("FMGroupAnimator", "frame time: " + duration);
    }

    private boolean alloTrue() {
        if (groups.isEmpty())
            return false;
        if (isAnimating())
            return false;
        return true;
    }

    @Override
    protected void update() {
        // A view handle of 0 stops the animation at once, before any JniEase call is queued.
        if (mMap.getViewHandle() == 0) {
            cancel();
            return;
        }
        if (!isAnimating()) {
            return;
        }
        if (mStartTime == 0) {
            mStartTime = System.currentTimeMillis();
        }
        long now = System.currentTimeMillis();
        long run = now - mStartTime;
        //是否播放完成
        // The first tick at or after mDuration applies the frame at exactly mDuration, then the
        // animation stops. The targets are copied, as the end listener may clear them.
        boolean finished = run >= mDuration;
        if (finished) {
            run = mDuration;
        }
        final ArrayList<FMGroup> targets = new ArrayList<>(groups);

        // For a move from x 10 to x 30, the interpolator gets start 10 and change 20, with run
        // capped at mDuration on the last tick.
        if ((mCurrentState & ANIM_MOVE) != ANIM_NONE) {
            mMoveState.nextX = mInterpolator.getXInterpolateValue(
                    run, mMoveState.startX, mMoveState.endX - mMoveState.startX, mDuration);
            mMoveState.nextY = mInterpolator.getYInterpolateValue(
                    run, mMoveState.startY, mMoveState.endY - mMoveState.startY, mDuration);
            mMoveState.nextZ = mInterpolator.getZInterpolateValue(
                    run, mMoveState.startZ, mMoveState.endZ - mMoveState.startZ, mDuration);
            // The runnable reads mMoveState.nextX/Y/Z when it runs on the GL thread, not when it
            // is queued, so if a later tick has already overwritten them it applies the newer
            // values.
            mMap.batchExecuteInGLThread(new Runnable() {
                @Override
                public void run() {
                    for (FMGroup group : targets) {
                        JniEase.move(group.getHandle(),
                                (float) mMoveState.nextX, (float) mMoveState.nextY, (float) mMoveState.nextZ);
                    }
                    mMap.updateMap();
                }
            });
            mMoveState.currentX = mMoveState.nextX;
            mMoveState.currentY = mMoveState.nextY;
            mMoveState.currentZ = mMoveState.nextZ;
        }
        if ((mCurrentState & ANIM_ALPHA) != ANIM_NONE) {
            // Alpha uses the X interpolator with start targetX and change targetY - targetX; a
            // fade from 1 to 0 passes start 1 and change -1.
            mAlphaState.targetZ = mInterpolator.getXInterpolateValue(
                    run, mAlphaState.targetX, mAlphaState.targetY - mAlphaState.targetX, mDuration);
            mMap.batchExecuteInGLThread(new Runnable() {
                @Override
                public void run() {
                    for (FMGroup group : targets) {
                        JniEase.alpha(group.getHandle(), (float) mAlphaState.targetZ);
                    }
                    mMap.updateMap();
                }
            });
        }
        // Requests a redraw from the timer thread as well, even when neither state bit is set.
        mMap.updateMap();
        if (finished) {
            cancel();
        }
    }

    @Override
    public void cancel() {
        // Clearing every bit means a later start applies nothing until animateMove or animateAlpha
        // is called again, although the timer still runs for mDuration.
        mCurrentState = ANIM_NONE;
        mAnimating.set(false);
        mStartTime = 0;
        if (mTask != null) {
            mTask.cancel();
            // purge drops the cancelled task from the shared timer's queue.
            FMAnimatorTimer.getTimer().purge();
            mTask = null;
        }
        // The listener receives endAnimator on every cancel, including the ones update triggers,
        // which arrive on the timer thread.
        if (null != getOnFMAnimatorListener()) {
            getOnFMAnimatorListener().endAnimator(this);
        }
    }

    /**
     * Changing it mid-run changes both the finish test and the interpolation span for later ticks.
     */
    public FMGroupAnimator setDurationTime(long time) {
        this.mDuration = time;
        return this;
    }

    @Override
    public void clear() {
        // After this, start refuses to run, and a run already in progress keeps ticking over an
        // empty per-tick copy.
        groups.clear();
    }

    /**
     * Holds a single listener; setOnFMAnimatorListener replaces it and cancelListener sets it to
     * null.
     */
    private OnFMAnimatorListener listener = null;

    public void setOnFMAnimatorListener(OnFMAnimatorListener listener) {
        this.listener = listener;
    }

    public OnFMAnimatorListener getOnFMAnimatorListener() {
        return listener;
    }

    public void cancelListener() {
        this.listener = null;
    }
}
