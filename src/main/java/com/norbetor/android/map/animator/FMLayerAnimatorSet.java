package com.norbetor.android.map.animator;

import com.norbetor.android.map.layer.FMLayer;
import com.norbetor.android.utils.FMMath;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.TimerTask;

/**
 * Plays a sequence of layer animators one after another; animators added with
 * {@link Builder#together} run alongside the node they were added to.
 */
final class FMLayerAnimatorSet extends FMAnimator {
    /**
     * Animation Group Builder
     * Based on this, the relationship between the animator is built.
     */
    public class Builder {
        FMLayerAnimatorSet animatorSet;
        /**
         * Node most recently added by next(); together() attaches to it, so next() must be called
         * before the first together().
         */
        LayerNode last;

        /**
         * Add another animator on the last animation node
         * @param animator Add animator
         * @return Builder object reference
         */
        public Builder together(LayerAnimator animator) {
            // While the set runs, builder calls change nothing. An animator may appear only once
            // in the set, either as a sequence node or as a child.
            if(!animatorSet.isAnimating()) {
                if(animatorSet.animatorMap.containsKey(animator)) {
                    throw new IllegalArgumentException("can't set a animator object twice! ");
                }
                LayerNode node = animatorSet.new LayerNode(animator);
                animatorSet.animatorMap.put(animator, node);
                last.addChild(node);
            }
            return this;
        }
        
        /**
         * After the last animator exits the next animation task
         * @param animator New animation node
         * @return Builder object reference
         */
        public Builder next(LayerAnimator animator) {
            if(!animatorSet.isAnimating()) {
                if(animatorSet.animatorMap.containsKey(animator)) {
                    throw new IllegalArgumentException("can't set a animator object twice! ");
                }
                LayerNode node = animatorSet.new LayerNode(animator);
                animatorSet.animatorMap.put(animator, node);
                animatorSet.sequence.add(node);
                last = node;
            }
            return this;
        }
    }
    
    /**
     * Taken from sequence.size() in start(); advance() cancels once index passes count - 1.
     */
    private int count = 0;
    
    // Sequence order list
    private ArrayList<LayerNode> sequence = new ArrayList<LayerNode>();
    
    // Animator Planing Map
    private Map<LayerAnimator, LayerNode> animatorMap = new HashMap<LayerAnimator, LayerNode>();
    
    // Current action node
    private LayerNode current;
    
    private int index = 0;

    private ArrayList<FMLayer> layers = new ArrayList<FMLayer>(); 
    
    private long totalDuration = 0;

    /**
     * Start time of the current node; 0 means it is taken on the next tick.
     */
    private long lastTime = 0;
    private OnFMAnimatorListener listener;
    
    protected FMLayerAnimatorSet() {
        super(null);
    }
    
    /**
     * Planned animation sequence
     */
    class LayerNode {
        public LayerNode(LayerAnimator animator) {
            this.animator = animator;
            this.duration = animator.mDuration;
        }
        
        public void addChild(LayerNode child) {
            if (this.children == null) {
                this.children = new ArrayList<LayerNode>();
            }
            
            this.children.add(child);
            
            // A node lasts as long as its slowest member, so the sequence moves on only after all
            // children finish. A 500 ms node with an 800 ms child lasts 800 ms.
            if(this.duration < child.animator.mDuration) {
                this.duration = child.animator.mDuration;
            }
        }
        
        public boolean hasChildren() {
            return this.children != null && !this.children.isEmpty();
        }
        
        ArrayList<LayerNode> children;
        LayerAnimator animator;
        long duration;
    }
    
    final private void advance() {
        index ++;
        if(index > count - 1) { // no more to run
            cancel();
            return;
        }
        
        current = sequence.get(index);

        // Adds the new node's state bits so applyFrame knows which channels to drive.
        this.mCurrentState |= current.animator.mCurrentState;
        this.lastTime = System.currentTimeMillis();
        
        // next
        update();
    }
    
    @Override
    protected void ready() {}
    
    @Override
    public void start() {
        // No-op while running or when there are no layers, so clear() leaves the set inert until
        // layers are added again.
        if(isAnimating()||(layers.isEmpty())) {
            return;
        }
        
        count = sequence.size();
        
        // init
        mStartTime = 0;
        lastTime = 0;
        
        FMAnimatorTimer timer = FMAnimatorTimer.getTimer();
        // Tick period is the render frame time clamped to 24–30 ms; a 16 ms frame gives 24 ms
        // ticks.
        long rate = FMMath.clamp(mMap.getRender().getFrameTime(), 24L, 30L);

        mTask = new TimerTask() {
            @Override
            public void run() {
                update();
            }
        };

        for(LayerNode ln : sequence) {
            // update() cancels the whole set once elapsed time reaches this sum of node durations.
            this.totalDuration += ln.duration;
        }
        this.mAnimating.set(true);
        index = 0;
        current = sequence.get(index);
        this.mCurrentState |= current.animator.mCurrentState;
        // A set-level delay wins; only when it is 0 is the first node's own delay used.
        if(this.mStartOffset == 0) {
            this.mStartOffset = current.animator.mStartOffset;
        }
        timer.scheduleAtFixedRate(mTask, this.mStartOffset, rate);
        
        // start listener
        if(getListener() != null) {
            getListener().startAnimator(this);
        }
    }
    
    @Override
    protected void update() {
        // A view handle of 0 stops the set before anything is drawn.
        if(mMap.getViewHandle() == 0) {
            cancel();
            return;
        }
            
        if(isAnimating()) {
            long now = System.currentTimeMillis();
            // Clocks start on the first tick, not in start(), so the start delay is not counted
            // against any duration.
            if(this.mStartTime == 0) {
                this.mStartTime = now;
            }
            
            if(lastTime == 0) {
                lastTime = now;
            }
            
            // time on the whole set and on the current node
            long absolutely = now - this.mStartTime;
            long relatively = now - lastTime;
            
            if(absolutely >= this.totalDuration) {
                // cancel animation
                cancel();
                return;
            }
            
            // On node timeout its bits are cleared before advance() ORs in the next node's.
            // advance() calls update() at once, so the next node draws in the same tick.
            if(relatively >= current.duration) {
                // when time reach the specified continue to the next
                // remove last
                this.mCurrentState &= ~current.animator.mCurrentState;
                // next
                advance();
            } else {
                // Children get the parent's elapsed time, so they all begin with the node.
                this.mCurrentState |= current.animator.mCurrentState;
                applyFrame(relatively, current.animator);
                
                if (current.hasChildren()) {
                    for(LayerNode ln : current.children) {
                        this.mCurrentState |= ln.animator.mCurrentState;
                        applyFrame(relatively, ln.animator);
                    }
                }

                // update on map
                mMap.updateMap();
            }
        }
    }

    @Override
    public void cancel() {
        // init
        this.mCurrentState = 0;
        
        // mark stop
        this.mAnimating.set(false);
        
        // The null check lets cancel() run more than once; each call still notifies the listener.
        if(mTask != null) {
            // animator task
            mTask.cancel();
            FMAnimatorTimer.getTimer().purge();
            mTask = null;
        }
        
        if(getListener() != null) {
            getListener().endAnimator(this);
        }
    }
    
    private void applyFrame(long mills, LayerAnimator animator){
        // time on this animation
        if(mills >= animator.mDuration) {
            // Past this animator's own duration its bits are cleared from the set state, while a
            // longer sibling keeps the node alive.
            this.mCurrentState &= ~animator.mCurrentState;
        } else {
            // Bit 2 drives zoom. Each axis eases from start by (end - start) over the animator's
            // duration.
            if((this.mCurrentState & 2) != 0) {
                // zoom
                if(animator.zoomData != null) {
                    double x = animator.mInterpolator.getXInterpolateValue(mills,
                            animator.zoomData.startX,
                            animator.zoomData.endX - animator.zoomData.startX,
                            animator.mDuration);
                    double y = animator.mInterpolator.getYInterpolateValue(mills,
                            animator.zoomData.startY,
                            animator.zoomData.endY - animator.zoomData.startY,
                            animator.mDuration);
                    double z = animator.mInterpolator.getZInterpolateValue(mills,
                            animator.zoomData.startZ,
                            animator.zoomData.endZ - animator.zoomData.startZ,
                            animator.mDuration);
                    
                    mMap.getFMLayerProxy().zoom(layers, x, y, z);
                }
            }
        }
    }
        
    @Override
    public void clear() {
        this.layers.clear();
        this.animatorMap.clear();
        for(LayerNode ln : this.sequence) {
            if(ln.hasChildren()) {
                ln.children.clear();
            }
        }
        this.sequence.clear();
    }
    
    public OnFMAnimatorListener getListener() {
        return listener;
    }
}
