package com.norbetor.android.map.animator;

import com.norbetor.android.map.FMMap;
import com.norbetor.android.map.geometry.FMMapCoord;
import com.norbetor.android.map.marker.FMImageMarker;
import com.norbetor.android.map.marker.FMLocationMarker;
import com.norbetor.android.map.marker.FMNode;
import com.norbetor.android.map.style.FMImageMarkerStyle;
import com.norbetor.android.utils.FMLog;
import com.norbetor.android.utils.FMMath;

import java.util.TimerTask;

/**
 * Controller to mark the animator
 * 
 */
public class FMNodeAnimator extends FMAnimator {
	
    /**
     * Start and end position of the planar movement
     */
    MoveData path;
    
    /**
     * Record the start / end / current height information
     */
    float startHeight, endHeight, currentHeight;

    private FMNode target = null;
    private OnFMAnimatorListener listener = null;
    
    /**
     * Intermediate coordinate object, used for temporary storage during coordinate movement
     */
    FMMapCoord coord = new FMMapCoord();
    
    /**
     * Defaults are a CubicInterpolator with STAGE_INOUT and a 1000 ms duration.
     */
    public FMNodeAnimator(FMMap map) {
        super(map);
        // Default interpolator
        this.mInterpolator = new CubicInterpolator(FMInterpolator.STAGE_INOUT);
        
        // Fixed value, default setting 1s
        this.mDuration = 1000;
    }
    
    /**
     * Set the animation in the Z-axis direction of the destination value
     * @param toHeight End Height
     * @return You can set the parameters of the chain object
     */
    public FMNodeAnimator moveOnZAxis(float toHeight) {
        // An endHeight of 0 with a startHeight of 0 means no height animation: start() and update()
        // skip height entirely, so 0 itself can't be a target.
        this.endHeight = toHeight;
        return this;
    }

    /**
     * Set the animation movement direction of the destination value
     * @param start Starting position
     * @param end End Position
     * @return You can set the parameters of the chain object
     */
    public FMNodeAnimator move(FMMapCoord start, FMMapCoord end) {
        // A running animation is cancelled first, and cancel() snaps the target to the old path's
        // end.
        if(this.isAnimating()) {
            this.cancel();
        }
        this.path = new MoveData(1);
        this.path.startX = start.x;
        this.path.startY = start.y;
        this.path.endX = end.x;
        this.path.endY = end.y;
        this.path.currentX = this.path.startX;
        this.path.currentY = this.path.startY;
        
        // Bit 1 enables planar movement in update().
        this.mCurrentState |= 1;
        return this;
    }
    
    /**
     * Set the number of loops of animation
     * @param repeat Replay times; -1 loops without end
     * @return You can set the parameters of the chain object
     */
    public FMNodeAnimator setRepeatCount(int repeat) {
        this.mRepeatCount = repeat;
        return this;
    }
    
    /**
     * Set the loop mode
     * @param mode 2 swaps start and end height on each repeat
     * @return You can set the parameters of the chain object
     */
    public FMNodeAnimator setRepeatMode(int mode) { 
        // Values below -1 are rejected. Mode 2 swaps start and end height on each repeat.
        if(mode < -1) {
            throw new IllegalArgumentException("mode is error!");
        }
        this.mRepeatMode = mode;
        return this;
    }

    /**
     * Set the animation delay time, in milliseconds
     * @param delay Delay
     * @return You can set the parameters of the chain object
     */
    public FMNodeAnimator setStartDelay(long delay) {
        this.mStartOffset = delay;
        return this;
    }
    
    /**
     * Set the animation duration, in milliseconds
     * @param duration time to set
     * @return You can set the parameters of the chain object
     */
    public FMNodeAnimator setDurationTime(long duration) {
        this.mDuration = duration;
        return this;
    }
    
    @Override
    protected void ready() {
        // Nothing to wait for here: a tick before the marker has a native handle waits for the
        // next one (see update).
    }
    
    @Override
    public void start() {
        if(target == null) {
            throw new NullPointerException("target can't be null! ");
        }
        if(isAnimating()) {
            return;
        }
        // HeightZ animation to prepare data
        if(this.endHeight != 0 || this.startHeight != 0) {
            // Requires the target's style to be an FMImageMarkerStyle; any other style throws
            // ClassCastException.
            this.startHeight = ((FMImageMarkerStyle)target.getStyle()).getCustomHeightOffset();
            this.currentHeight = this.startHeight;
        }
        
        // the new task
        mTask = new TimerTask() {
            @Override
            public void run() {
                update();
            }
        };
        this.mStartTime = 0;
        this.mAnimating.set(true);
        
        // timer
        long rate = FMMath.clamp(mMap.getRender().getFrameTime(), 24L, 30L);
        // The first tick waits mStartOffset ms; ticks then come every 24–30 ms.
        FMAnimatorTimer.getTimer().scheduleAtFixedRate(mTask, mStartOffset, rate);
        
        // start listener
        if(this.getOnFMAnimatorListener() != null) {
            this.getOnFMAnimatorListener().startAnimator(this);
        }
        
        // debug
        FMLog.e("FMNodeAnimator", "Animator Start!!!");
        FMLog.e("FMNodeAnimator", "frame time: " + rate);
    }
    
    @Override
    protected void update() {
        if (!this.mAnimating.get()) {
            return;
        }
        // A tick before the target has a nonzero handle ends here, so the clock starts with it;
        // once the map view is gone the animator is cancelled instead.
        if(target.getHandle() == 0) {
            if(mMap.getViewHandle() == 0) {
                cancel();
            }
            return;
        }
        if(this.mStartTime == 0) {
            this.mStartTime = System.currentTimeMillis();
        }
        long mills = System.currentTimeMillis() - this.mStartTime;
        // Strictly greater, so a tick landing exactly on mDuration still draws. A count of 2 gives
        // three cycles in all; -1 repeats until cancelled.
        if(mills > this.mDuration) { // repeat or end
            if(mRepeatCount > 0) {
                // reset time
                this.mRepeatCount --;
                restartCycle();
                return;
            }
            if(this.mRepeatCount == -1) {
                restartCycle();
                return;
            }
            cancel();
            return;
        }
        
        // update value by easing
        if(this.endHeight != 0 || this.startHeight != 0) {
            float height = (float)this.mInterpolator.getXInterpolateValue(mills,
                    this.startHeight,
                    this.endHeight - this.startHeight,
                    this.mDuration);
            // updateHeight takes an offset, so only the change since the last frame is passed.
            // Easing 0→10 with 4 already applied and 7 now gives 3.
            if(target instanceof FMImageMarker) {
                ((FMImageMarker)target).updateHeight(height - this.currentHeight);
            }
            this.currentHeight = height;
        }
        
        if((this.mCurrentState & 1) != 0) {
        	this.coord.x = (float)this.mInterpolator.getXInterpolateValue(mills,
        	        this.path.startX, 
        	        this.path.endX - this.path.startX,
                    this.mDuration);
        	this.coord.y = (float)this.mInterpolator.getYInterpolateValue(mills,
                    this.path.startY, 
                    this.path.endY - this.path.startY,
                    this.mDuration);
        	
            if(target instanceof FMLocationMarker) {
            	FMLocationMarker marker = (FMLocationMarker)target;
            	// The shared coord is reused every frame, and the marker stays in its current
            	// group.
            	marker.updatePosition(marker.getGroupId(), this.coord);
            }
        }
       
        if(mMap.getViewHandle() == 0) {
            cancel();
        } else {
            mMap.updateMap();
        }
    }

    @Override
    public void cancel() {
        // mark stop
        this.mAnimating.set(false);
        this.mStartTime = 0;
        
        // On any cancel, early or not, a located target is moved to the path end.
        if(path != null && target != null) {
        	coord.x = path.endX;
        	coord.y = path.endY;
        	
        	if(target instanceof FMLocationMarker) {
        		FMLocationMarker marker = (FMLocationMarker)target;
        		marker.updatePosition(marker.getGroupId(), coord);
        	}
        }
        
        if(this.mTask != null) {
            // animator task
            mTask.cancel();
            FMAnimatorTimer.getTimer().purge();
            mTask = null;
        }
        
        if(this.getOnFMAnimatorListener() != null) {
            this.getOnFMAnimatorListener().endAnimator(this);
        }
    }
    
    @Override
    public void clear() {
        // help gc
        this.target = null;
    }
    
    public FMNodeAnimator setTarget(FMNode target) {
        // Cancel before swapping so the end-of-path snap lands on the old target.
        if(this.mAnimating.get()) {
            this.cancel();
        }
        this.target = target;
        return this;
    }

    public FMNode getTarget() {
        return this.target;
    }
    
    private void restartCycle() {
        // reset start time
        this.mStartTime = System.currentTimeMillis();
        // Mode 2 reverses the height direction without moving the marker. Otherwise the marker is
        // pushed back by start - current, the height last drawn; start 0 and last drawn 10 give
        // updateHeight(-10).
        if(this.mRepeatMode == 2) {
            float temp = this.startHeight;
            this.startHeight = this.endHeight;
            this.endHeight = temp;
        } else {
            if(this.target instanceof FMImageMarker) {
                ((FMImageMarker)target).updateHeight(this.startHeight - this.currentHeight);
            }
        }
        this.currentHeight = this.startHeight;
    }
    
    /**
     * Set up listeners
     * @param listener The animator listener
     */
    public void setOnFMAnimatorListener(OnFMAnimatorListener listener) {
        this.listener = listener;
    }
    
    /**
     * Get listener objects
     * @return Get an object from the listener
     */
    public OnFMAnimatorListener getOnFMAnimatorListener() {
        return this.listener;
    }

    /**
     * Cancel the reference to the listener
     */
    public void cancelListener() {
        this.listener = null;
    }
}
