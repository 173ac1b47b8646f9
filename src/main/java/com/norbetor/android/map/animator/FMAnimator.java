/*
 * Base class for timed map animations: it holds the map, the duration, start offset, repeat
 * settings, interpolator, timer task and playing flag, and leaves ready, start, update, cancel and
 * clear to subclasses. The ANIM_ constants are distinct bits, so several animation kinds combine
 * in mCurrentState with bitwise OR and are tested with AND. mCurrentState is volatile and
 * mAnimating atomic because a subclass's update can run on a timer thread while start and cancel
 * are called from another thread.
 */
package com.norbetor.android.map.animator;

import com.norbetor.android.map.FMMap;

import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 动画基类
 *
 */
public abstract class FMAnimator {

    /**
     * 平移状态
     */
    protected static final int ANIM_MOVE = 0x1;
    /**
     * 缩放状态
     */
    protected static final int ANIM_SCALE = 0x2;
    /**
     * 旋转状态
     */
    protected static final int ANIM_ROTATE = 0x4;
    /**
     * 俯视状态
     */
    protected static final int ANIM_TILT = 0x8;
    /**
     * fling状态
     */
    protected static final int ANIM_FLING = 0x10;
    /**
     * 透明状态
     */
    protected static final int ANIM_ALPHA = 0x20;
    /**
     * 无
     */
    protected static final int ANIM_NONE = 0x0;

    //当前动画状态
    protected volatile int mCurrentState = ANIM_NONE;
    //地图引用
    protected FMMap mMap;
    //动画时间
    protected long mDuration = 1000L;
    //动画偏移时间
    protected long mStartOffset;
    //动画开始时间
    protected long mStartTime;
    //重复模式
    protected int mRepeatMode = 1;
    //重复次数
    protected int mRepeatCount;
    //动画插值器
    protected FMInterpolator mInterpolator;
    //动画
    protected TimerTask mTask;
    //是否正在播放
    protected AtomicBoolean mAnimating = new AtomicBoolean(false);
    public static final int INFINITE = -1;
    public static final int REVERSE = 2;
    /**
     * RESTART evaluates to 2 >> 1 = 1, the same value as the default mRepeatMode.
     */
    public static final int RESTART = REVERSE >> 1;

    /**
     * 构造函数
     */
    protected FMAnimator(FMMap map) {
        this.mMap = map;
    }

    /**
     * 判断是否在播放动画
     *
     * @return 播放真，否则假
     */
    public final boolean isAnimating() {
        return mAnimating.get();
    }

    /**
     * 准备
     */
    protected abstract void ready();

    /**
     * 开始播放
     */
    public abstract void start();

    /**
     * 动画播放
     */
    protected abstract void update();

    /**
     * 取消播放
     */
    public abstract void cancel();

    /**
     * 清空
     */
    public abstract void clear();
}
