/*
 * Plays a planned sequence of FMNodeAnimator nodes against one FMImageMarker, ticked by the shared
 * FMAnimatorTimer. Builder.next appends a node to the sequence, and Builder.together attaches
 * children to that latest node, which run alongside it. start sums the node durations and
 * schedules update. Each tick measures time on the whole set and on the current node, moves to the
 * next node when the node's time runs out, and ends the set when the total is reached. Heights are
 * pushed to the marker as deltas from each animator's last drawn height.
 */
package com.norbetor.android.map.animator;

import com.norbetor.android.map.marker.FMImageMarker;
import com.norbetor.android.utils.FMLog;
import com.norbetor.android.utils.FMMath;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.TimerTask;

/**
 * Component animation group class
 * 
 */
class FMNodeAnimatorSet extends FMAnimator {
    /**
     * Animation Group Builder
     * Based on this, the relationship between the animator is built.
     */
    public class Builder {
        /**
         * The set this builder plans into; its map and sequence are changed directly.
         */
        FMNodeAnimatorSet animatorSet;
        /**
         * Node from the latest next call; together adds children to it.
         */
        NodeAnimatorNode last;

        /**
         * Add another animator on the last animation node
         * @param animator Add animator
         * @return Builder object reference
         */
        public Builder together(FMNodeAnimator animator) {
            // While the set runs, the call only logs and leaves the plan unchanged; an animator
            // already in animatorMap throws IllegalArgumentException.
            if(!this.animatorSet.mAnimating.get()) {
                if(animatorSet.animatorMap.containsKey(animator)) {
                    throw new IllegalArgumentException("can't set a animator object twice! ");
                }
                NodeAnimatorNode node = animatorSet.new NodeAnimatorNode(animator);
                animatorSet.animatorMap.put(animator, node);
                // addChild raises the parent's duration to the child's if longer, e.g. a 1000 ms
                // node with a 1500 ms child lasts 1500 ms.
                last.addChild(node);
            } else {
                FMLog.i("FMSceneAnimatorGroup.Builder.together(anim)",
                        "invalid operation because the animation is running!");
            }
            return this;
        }

        /**
         * After the last animator exits the next animation task
         * @param animator New animation node
         * @return Builder object reference
         */
        public Builder next(FMNodeAnimator animator) {
            if(!this.animatorSet.mAnimating.get()) {
                if(animatorSet.animatorMap.containsKey(animator)) {
                    throw new IllegalArgumentException("can't set a animator object twice! ");
                }
                NodeAnimatorNode node = animatorSet.new NodeAnimatorNode(animator);
                animatorSet.animatorMap.put(animator, node);
                // The order of next calls is the play order.
                animatorSet.sequence.add(node);
                last = node;
            } else {
                FMLog.i("FMSceneAnimatorGroup.Builder.next(anim)",
                        "invalid operation because the animation is running!");
            }
            return this;
        }
    }
    
    /**
     * Delay before the first tick; when it is still zero at start, the first node's animator
     * offset is used.
     */
    private long startOffset;
    /**
     * Marker whose height every planned animator changes; start throws if it is null.
     */
    private FMImageMarker target;

    /**
     * Sequence size taken at start; advance ends the set once index passes count - 1.
     */
    private int count;
    
    // Sequence order list
    private ArrayList<NodeAnimatorNode> sequence = new ArrayList<NodeAnimatorNode>();
    
    // Animator Planing Map
    private Map<FMNodeAnimator, NodeAnimatorNode> animatorMap = new HashMap<FMNodeAnimator, NodeAnimatorNode>();
    
    // Current action node
    private NodeAnimatorNode current;
    
    private int index;

    /**
     * Time of the first tick that has a marker handle; 0 means not yet started.
     */
    private long startTime;

    /**
     * Sum of node durations, e.g. nodes of 1000 and 1500 ms give 2500 ms.
     */
    private long totalDuration;

    /**
     * Time the current node began; 0 until the first handled tick.
     */
    private long lastNodeTime;
    
    protected FMNodeAnimatorSet() {
        super(null);
    }
    
    /**
     * Planned animation sequence
     */
    class NodeAnimatorNode {
        /**
         * The node copies the animator's mDuration here; addChild may raise it later.
         */
        public NodeAnimatorNode(FMNodeAnimator animator) {
            this.animator = animator;
            this.duration = animator.mDuration;
        }
        
        public void addChild(NodeAnimatorNode child) {
            if (this.children == null) {
                this.children = new ArrayList<NodeAnimatorNode>();
            }
            
            this.children.add(child);
            
            if(this.duration < child.animator.mDuration) {
                this.duration = child.animator.mDuration;
            }
        }
        
        public boolean hasChildren() {
            return this.children != null && !this.children.isEmpty();
        }
        
        ArrayList<NodeAnimatorNode> children;
        FMNodeAnimator animator;
        long duration;
    }
    
    @Override
    protected void ready() {
        // Nothing to wait for here: the timer's ticks wait until the marker has a native handle
        // (see update).
    }
    
    @Override
    public void start() {
        if(target == null) {
            throw new NullPointerException("the target can't be null! ");
        }
        // A null target throws first; a running set or an empty sequence makes start do nothing.
        if(isAnimating()|| (sequence.isEmpty())) {
            return;
        }
        // ready
        ready();
        
        // init
        this.startTime = 0;
        this.lastNodeTime = 0;
        // Reset so a second start does not add to the previous sum.
        this.totalDuration = 0;
        this.count = sequence.size();
        
        FMAnimatorTimer timer = FMAnimatorTimer.getTimer();
        // animation effect
        long rate = FMMath.clamp(mMap.getRender().getFrameTime(), 20L, 30L);
        
        // animator task
        mTask = new TimerTask() {
            @Override
            public void run() {
                update();
            }
        };      
        
        for(NodeAnimatorNode ln : sequence) {
            this.totalDuration += ln.duration;
        }
        
        // Set before scheduling so the first tick passes the isAnimating check in update.
        this.mAnimating.set(true);
        
        index = 0;
        current = sequence.get(index);
        
        // Once nonzero, startOffset is kept for later runs.
        this.startOffset = this.startOffset == 0 ?
                current.animator.mStartOffset : this.startOffset;
        
        timer.scheduleAtFixedRate(mTask, startOffset, rate);
    }
    
    final private void advance() {
        index ++;
        if(index > count - 1) { // no more to run
            cancel();
            return;
        }
        current = sequence.get(index);
        // The next node's clock starts now, and update runs at once so it draws in this tick
        // instead of waiting for the timer.
        lastNodeTime = System.currentTimeMillis();
        // next
        update();
    }
    
    @Override
    protected void update() {
        // With the map view gone the set is cancelled before anything else.
        if(mMap.getViewHandle() == 0) {
            cancel();
            return;
        }
        
        if(!this.isAnimating()) {
            return;
        }
        
        // The set's clock starts on the first tick at which the marker has a native handle.
        if(target.getHandle() == 0) {
            return;
        }
        
        long now = System.currentTimeMillis();
        if(this.startTime == 0) {
            this.startTime = now;
        }
        
        if(this.lastNodeTime == 0) {
            this.lastNodeTime = now;
        }
        
        // time on the whole set and on the current node
        long absolutely = now - this.startTime;
        long relatively = now - lastNodeTime;
        
        // With totalDuration 2500, a tick at 2500 ms ends the set even if a node is still mid-way.
        if(absolutely >= this.totalDuration) {
            // cancel animation
            cancel();
            return;
        }
        
        // A 1000 ms node advances on the first tick at 1000 ms or later.
        if(relatively >= current.duration) {
            // when time reach the specified continue to the next
            advance();
            return;
        }

        // Children share the node's relative time; a child shorter than the node stops changing
        // once past its own duration.
        applyHeight(relatively, current.animator);
        
        if (current.hasChildren()) {
            for(NodeAnimatorNode ln : current.children) {
                applyHeight(relatively, ln.animator);
            }
        }
    }

    private void applyHeight(long mills, FMNodeAnimator animator) {
        // only while this animator is running and has a height target
        if(mills < animator.mDuration && animator.endHeight != 0) {
            // The X channel gives an absolute height; only its change is sent to the marker, e.g.
            // start 0, end 10, last drawn 4 and new 6 give updateHeight(2).
            float height = (float)animator.mInterpolator.getXInterpolateValue(mills,
                    animator.startHeight,
                    animator.endHeight - animator.startHeight,
                    animator.mDuration);
            // Without a view the marker is not touched, but currentHeight still advances.
            if(mMap.getViewHandle() != 0) {
                target.updateHeight(height - animator.currentHeight);
            }
            // Stored on the animator so the next tick's delta starts from this height.
            animator.currentHeight = height;
        }
    }
    
    @Override
    public void cancel() {
        // mark stop
        this.mAnimating.set(false);
        // Cancelling and purging the task stops further ticks; clearing mTask makes a repeated
        // cancel skip this block.
        if(this.mTask != null) {
            // animator task
            mTask.cancel();
            FMAnimatorTimer.getTimer().purge();
            this.mTask = null;
        }
    }
    
    @Override
    public void clear() {
        // After clear, start returns early because the sequence is empty.
        this.animatorMap.clear();
        for(NodeAnimatorNode ln : this.sequence) {
            if(ln.hasChildren()) {
                ln.children.clear();
            }
        }
        this.sequence.clear();
    }

}
