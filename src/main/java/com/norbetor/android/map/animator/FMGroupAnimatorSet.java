package com.norbetor.android.map.animator;

import com.norbetor.android.map.FMMap;
import com.norbetor.android.map.layer.FMGroup;
import com.norbetor.android.utils.FMMath;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.TimerTask;

/**
 * <pre>
 * this class can animate some animator object
 * while you call start() method on this instance
 * usually, these animate motions will become
 * complicated after several animaros working
 * for each other.
 * so use together(**), next(**) when you use Builder object.
 * </pre>
 *
 */
public final class FMGroupAnimatorSet extends FMAnimator {

    private ArrayList<FMGroup> groups = new ArrayList<>();
    //当前节点开始时间
    private long nodeStartTime;
    //总持续时间
    private long totalDuration;
    //索引
    private int nodeIndex;
    //节点数量
    private int nodeCount;

    /**
     * Holds every animator added through a Builder, both steps and together-children, so the same
     * animator can appear only once per set.
     */
    private Map<FMGroupAnimator, AnimatorNode> nodesByAnimator =
            new HashMap<FMGroupAnimator, AnimatorNode>();
    /**
     * Only sequential steps (play and next) are stored here; together animators live in a node's
     * children.
     */
    private ArrayList<AnimatorNode> nodes = new ArrayList<AnimatorNode>();
    private AnimatorNode currentNode;


    public FMGroupAnimatorSet(FMMap map) {
        super(map);
        mInterpolator = new BounceInterpolator(FMInterpolator.STAGE_OUT);
        mDuration = 1000L;
    }

    /**
     * Sets up this AnimatorSet to play all of the supplied animations at the same time.
     *
     */
    public void togethers(ArrayList<FMGroupAnimator> groupAnimators) {
        // null or empty input is ignored. Otherwise clear() runs first and empties both nodes and
        // the targets, so setTargets must come after this call.
        if (groupAnimators != null && !groupAnimators.isEmpty()) {
            this.clear();
            final Builder builder = play(groupAnimators.get(0));
            for (int index = 1, count = groupAnimators.size(); index < count; index++) {
                FMGroupAnimator animator = groupAnimators.get(index);
                builder.together(animator);
            }
        }
    }

    /**
     * Sets up this AnimatorSet to play each of the supplied animations when the
     * previous animation ends.
     *
     */
    public void nexts(ArrayList<FMGroupAnimator> groupAnimators) {
        if (groupAnimators != null && !groupAnimators.isEmpty()) {
            this.clear();
            final Builder builder = play(groupAnimators.get(0));
            for (int index = 1, count = groupAnimators.size(); index < count; index++) {
                FMGroupAnimator animator = groupAnimators.get(index);
                builder.next(animator);
            }
        }
    }

    /**
     * Returns a Builder object (this is the only way to add animations
     * into a AnimatorSet).
     *
     * @param animator the animator to play first.
     */
    public Builder play(FMGroupAnimator animator) {
        // Each Builder appends a new step to nodes. Repeated play() calls extend the sequence
        // instead of replacing it.
        final Builder builder = new Builder(animator);
        return builder;
    }

    /**
     * Replaces the targets and keeps the animators already built.
     */
    public FMGroupAnimatorSet setTargets(ArrayList<FMGroup> groupArrayList) {
        groups.clear();
        groups.addAll(groupArrayList);
        return this;
    }

    /**
     * Advances currentNode val to the next node in the sequence
     */
    private void advanceNode() {
        nodeIndex++;
        // Going past the last step ends the set. Otherwise the next step's state bits are added
        // and its clock restarts at 0.
        if (nodeIndex > (nodeCount - 1)) {
            cancel();
        } else {
            currentNode = nodes.get(nodeIndex);
            mCurrentState |= currentNode.animator.mCurrentState;
            nodeStartTime = System.currentTimeMillis();
            update();
        }
    }

    @Override
    protected void ready() {
    }

    /**
     * Start playing.
     */
    @Override
    public void start() {
        // With nothing built, or while already playing, start() does nothing and the listener is
        // not told.
        if (isAnimating() || nodes.isEmpty()) {
            return;
        }
        nodeCount = nodes.size();
        mStartTime = 0;
        nodeStartTime = 0;
        FMAnimatorTimer timer = FMAnimatorTimer.getTimer();
        long duration = FMMath.clamp(mMap.getRender().getFrameTime(), 24L, 30L);
        mTask = new TimerTask() {
            @Override
            public void run() {
                update();
            }
        };
        // totalDuration is the sum of the step durations, each step lasting as long as its longest
        // member. Steps of 1000 ms and of 800 ms with a 1500 ms child give 1000 + 1500 = 2500.
        for (AnimatorNode node : nodes)
            totalDuration += node.duration;
        //开始动画播放
        mAnimating.set(true);
        //第一个索引动画
        nodeIndex = 0;
        currentNode = nodes.get(nodeIndex);
        mCurrentState |= currentNode.animator.mCurrentState;
        //开始偏移量
        if (mStartOffset == 0) {
            mStartOffset = currentNode.animator.mStartOffset;
        }
        //按固定速率执行
        timer.scheduleAtFixedRate(mTask, mStartOffset, duration);
        if (null != getOnFMAnimatorListener()) {
            getOnFMAnimatorListener().startAnimator(this);
        }
    }

    /**
     * total animation node
     *
     *
     */
    class AnimatorNode {

        public AnimatorNode(FMGroupAnimator animator) {
            this.animator = animator;
            // Starts at the step's own duration; addChild raises it to the longest child.
            duration = animator.mDuration;
        }

        FMGroupAnimator animator;
        ArrayList<AnimatorNode> children;
        long duration;

        public void addChild(AnimatorNode node) {
            if (children == null) {
                children = new ArrayList<AnimatorNode>();
            }
            children.add(node);
            // A 800 ms step with a 1500 ms child becomes a 1500 ms step.
            if (duration < node.animator.mDuration) {
                duration = node.animator.mDuration;
            }
        }

        public boolean hasChildren() {
            return children != null && !children.isEmpty();
        }
    }

    @Override
    protected void update() {
        if (mMap.getViewHandle() == 0) {
            cancel();
            return;
        }
        if (!isAnimating()) {
            return;
        }
        long now = System.currentTimeMillis();
        if (mStartTime == 0) {
            mStartTime = now;
        }
        // Both clocks are stamped on the first tick, so the schedule delay is not counted.
        if (nodeStartTime == 0) {
            nodeStartTime = now;
        }
        //总运行时间
        long elapsedTime = now - mStartTime;
        long lastTime = now - nodeStartTime;

        //if animations all finished, cancel it.
        if (elapsedTime >= totalDuration) {
            cancel();
            return;
        }
        //if current node animations finished, advance it.
        if (lastTime >= currentNode.duration) {
            // Removes the step's bits from mCurrentState.
            mCurrentState &= ~currentNode.animator.mCurrentState;
            advanceNode();
            return;
        }
        //apply current node
        mCurrentState |= currentNode.animator.mCurrentState;
        applyAnimator(lastTime, currentNode.animator);
        // Children share the step's clock, so they all start together with the parent animator.
        if (currentNode.hasChildren()) {
            for (AnimatorNode node : currentNode.children) {
                mCurrentState |= node.animator.mCurrentState;
                applyAnimator(lastTime, node.animator);
            }
        }
        mMap.updateMap();
    }

    @Override
    public void cancel() {
        mCurrentState = ANIM_NONE;
        mAnimating.set(false);
        if (mTask != null) {
            mTask.cancel();
            FMAnimatorTimer.getTimer().purge();
            mTask = null;
        }
        if (null != getOnFMAnimatorListener()) {
            getOnFMAnimatorListener().endAnimator(this);
        }
    }

    private void applyAnimator(long time, final FMGroupAnimator animator) {
        // An animator shorter than its step stops being applied here, and its bits are cleared
        // from the set's state.
        if (time >= animator.mDuration) {
            mCurrentState &= ~animator.mCurrentState;
            return;
        }
        //move
        if ((mCurrentState & animator.mCurrentState & ANIM_MOVE) != ANIM_NONE) {
            animator.mMoveState.nextX = animator.mInterpolator.getXInterpolateValue(
                    time, animator.mMoveState.startX, animator.mMoveState.endX - animator.mMoveState.startX, animator.mDuration);
            animator.mMoveState.nextY = animator.mInterpolator.getYInterpolateValue(
                    time, animator.mMoveState.startY, animator.mMoveState.endY - animator.mMoveState.startY, animator.mDuration);
            animator.mMoveState.nextZ = animator.mInterpolator.getZInterpolateValue(
                    time, animator.mMoveState.startZ, animator.mMoveState.endZ - animator.mMoveState.startZ, animator.mDuration);
            mMap.batchExecuteInGLThread(new Runnable() {
                @Override
                public void run() {
                    // Moves the set's own targets, not targets set on the individual animator.
                    for (FMGroup group : groups) {
                        JniEase.move(group.getHandle(),
                                (float) animator.mMoveState.nextX, (float) animator.mMoveState.nextY, (float) animator.mMoveState.nextZ);
                    }
                    mMap.updateMap();
                }
            });
            animator.mMoveState.currentX = animator.mMoveState.nextX;
            animator.mMoveState.currentY = animator.mMoveState.nextY;
            animator.mMoveState.currentZ = animator.mMoveState.nextZ;
        }
        //alpha
        if ((mCurrentState & animator.mCurrentState & ANIM_ALPHA) != ANIM_NONE) {
            animator.mAlphaState.targetZ = animator.mInterpolator.getXInterpolateValue(
                    time, animator.mAlphaState.targetX, animator.mAlphaState.targetY - animator.mAlphaState.targetX, animator.mDuration);
            mMap.batchExecuteInGLThread(new Runnable() {
                @Override
                public void run() {
                    for (FMGroup group : groups) {
                        JniEase.alpha(group.getHandle(), (float) animator.mAlphaState.targetZ);
                    }
                    mMap.updateMap();
                }
            });
        }
    }

    public class Builder {
        Builder(FMGroupAnimator animator) {
            // The node graph can only change while the set is not playing; otherwise the call adds
            // nothing.
            if (!FMGroupAnimatorSet.this.isAnimating()) {
                // Adding the same animator twice, anywhere in the set, throws.
                if (nodesByAnimator.containsKey(animator)) {
                    throw new IllegalArgumentException("can't set a animator object twice! ");
                }
                AnimatorNode node = new AnimatorNode(animator);
                nodes.add(node);
                nodesByAnimator.put(animator, node);
                this.node = node;
            }
        }

        /**
         * Sets up the given animation to play at the same time as the animation
         * specified by this Builder object.
         *
         * @param animator the other animator object.
         */
        public Builder together(FMGroupAnimator animator) {
            if (!FMGroupAnimatorSet.this.isAnimating()) {
                if (nodesByAnimator.containsKey(animator)) {
                    throw new IllegalArgumentException("can't set a animator object twice! ");
                }
                AnimatorNode node = new AnimatorNode(animator);
                nodesByAnimator.put(animator, node);
                // Attaches to the step most recently added by play() or next() on this Builder.
                this.node.addChild(node);
            }
            return this;
        }

        /**
         * Sets up the given animation to play when the animation specified by
         * this Builder object is finished.
         *
         * @param animator The animation that will play when the animation started by this
         *                 Builder is finished.
         */
        public Builder next(FMGroupAnimator animator) {
            if (!FMGroupAnimatorSet.this.isAnimating()) {
                if (nodesByAnimator.containsKey(animator)) {
                    throw new IllegalArgumentException("can't set a animator object twice! ");
                }
                AnimatorNode node = new AnimatorNode(animator);
                nodesByAnimator.put(animator, node);
                nodes.add(node);
                // The new step becomes current, so later together() calls attach to it.
                this.node = node;
            }
            return this;
        }

        AnimatorNode node;
    }

    @Override
    public void clear() {
        // Also empties the targets, not only the animator graph.
        groups.clear();
        nodesByAnimator.clear();
        for (AnimatorNode node : nodes) {
            if (node.hasChildren()) {
                node.children.clear();
            }
        }
        nodes.clear();
    }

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
