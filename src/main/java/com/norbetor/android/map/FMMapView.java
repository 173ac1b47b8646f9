package com.norbetor.android.map;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.norbetor.android.FMDevice;
import com.norbetor.android.map.animator.FMSceneAnimator;
import com.norbetor.android.map.event.FMGesture;
import com.norbetor.android.map.event.FMGestureHandler;
import com.norbetor.android.map.event.OnFMMapClickListener;
import com.norbetor.android.map.event.OnFMMapLongPressListener;
import com.norbetor.android.map.geometry.FMMapCoord;
import com.norbetor.android.map.geometry.FMScreenCoord;
import com.norbetor.android.map.marker.FMNode;
import com.norbetor.android.utils.FMMath;

import java.util.concurrent.atomic.AtomicInteger;

public class FMMapView extends RelativeLayout implements FMGestureHandler {
    /**
     * Tilt is only considered when the line through the two fingers has |dy/dx| below 0.75, that
     * is, within about 37 degrees of horizontal.
     */
    private final static float PINCH_TILT_SLOPE = 0.75f;
    // 过滤飞播开关，防止多点时 而在飞播下发生错误
    private boolean fliterFlying = false;
    /**
     * Chosen afresh on every two-finger move to decide which of rotate, scale and tilt are applied
     * to the map for that move.
     */
    private boolean doRotate;
    private boolean doScale;
    private boolean doTilt;
    /**
     * Number of fingers down, kept by dealAction and onActDown. onActMove ignores moves at 0, pans
     * at 1, pinches at exactly 2, and does nothing above 2.
     */
    private AtomicInteger atomicPointerCount = new AtomicInteger(0);
    /**
     * Positions of pointer indices 0 and 1 at the previous event; each move is measured against
     * them and then overwrites them.
     */
    private FMScreenCoord prevPt1 = new FMScreenCoord();
    private FMScreenCoord prevPt2 = new FMScreenCoord();
    private FMScreenCoord currPt1 = new FMScreenCoord();
    private FMScreenCoord currPt2 = new FMScreenCoord();
    /**
     * Angle (atan2, in -PI..PI) and distance between the two fingers at the previous event.
     * updateMulti sets them when the second finger lands.
     */
    private double prevRad;
    private double prevPinchWidth;
    /**
     * True once a two-finger move has applied any transform; gestureAnimating only starts inertia
     * when it is set.
     */
    private boolean animating = false;
    /**
     * Per-move deltas: scale ratio (1 means no change), rotation in radians and tilt in radians.
     */
    private float scaleBy = 1;
    private float rotateBy = 0;
    private float tiltBy = 0;
    /**
     * The last move's deltas saved for the inertia animation. gestureAnimating resets them to 0, 1
     * and 0 after starting it.
     */
    private float rotateF;
    private float scaleF;
    private float tiltF;
    private FMAnimatorEnableController animatorStatues;
    private FMMapGestureEnableController mapGestureStatues;
    private FMLayerGestureEnableController layerStatues;
    /**
     * Set by onGesture on a double tap and read by onActUp on the following ACTION_UP to run the
     * zoom.
     */
    private boolean doubleTap;
    /**
     * Set once two fingers are down and cleared only on ACTION_DOWN. The finger left after a pinch
     * therefore does not pan the map.
     */
    private boolean dragZoom;
    protected final FMMap map;
    protected final GestureDetector gestureDetector;
    /**
     * 镜头动画
     */
    private FMSceneAnimator sceneAnimator;

    /**
     * Adapts GestureDetector callbacks to FMGesture dispatch. Each consumed flag is cleared after
     * use so the next gesture starts unconsumed.
     */
    private class GestureListener implements
            GestureDetector.OnDoubleTapListener,
            GestureDetector.OnGestureListener {
        private boolean singleTapConsumed = false;
        private boolean doubleTapConsumed = false;
        private boolean longPressConsumed = false;
        private boolean scrolling = false;
        private boolean flingConsumed = false;
        private FMMapCoord flingStartCoord = new FMMapCoord();
        private FMMapCoord flingEndCoord = new FMMapCoord();

        /**
         * onTouchEvent ignores the detector's return value, so the values returned here do not
         * affect event consumption.
         */
        @Override
        public boolean onDown(MotionEvent motionEvent) {
            return false;
        }

        @Override
        public void onShowPress(MotionEvent motionEvent) {


        }

        /**
         * Tap handling waits for onSingleTapConfirmed, which GestureDetector only fires once a
         * double tap is ruled out.
         */
        @Override
        public boolean onSingleTapUp(MotionEvent motionEvent) {

            return true;
        }


        @Override
        public boolean onScroll(MotionEvent motionEvent,
                                MotionEvent motionEvent1, float v, float v1) {

            return false;
        }

        /**
         * When layer long press is enabled, the object under the finger is picked. A picked FMNode
         * is offered the gesture first.
         */
        @Override
        public void onLongPress(MotionEvent event) {
            if (layerStatues.isEnableLayerLongPress()) {
                Object pick = map.pick(event.getX(), event.getY());

                if (null == pick) {
                    longPressConsumed = false;
                } else if (pick instanceof FMNode) {
                    // 长按到 标注时触发的地图手势
                    FMNode node = (FMNode) pick;

                    // The node is given this map before dispatch so the gesture handling can reach
                    // the map through it.
                    node.setFMMap(map);

                    if (map.dispatchGesture(FMGesture.LONGPRESS, node, event, null, 0, 0, 0, 0)) {
                        longPressConsumed = true;
                    }
                }
            }

            // Falls back to the map long-press listener when layer long press is off, no node was
            // picked, or the node did not consume the gesture.
            if (!longPressConsumed) {
                map.getFMMapView().onGesture(FMGesture.LONGPRESS, null, event, null, 0, 0, 0, 0);
            }

            // 重置状态
            longPressConsumed = false;
        }

        /**
         * Records the start and end screen points and always forwards SWIPE to onGesture, with the
         * fling velocities as the last two arguments.
         */
        @Override
        public boolean onFling(MotionEvent event1, MotionEvent event2,
                               float v, float v1) {
            if (layerStatues.isEnableLayerSwipe()) {
                flingConsumed = false;
            }

            flingStartCoord.x = event1.getX();
            flingStartCoord.y = event1.getY();
            flingEndCoord.x = event2.getX();
            flingEndCoord.y = event2.getY();

            map.getFMMapView().onGesture(FMGesture.SWIPE, null, event1, event2, 0, 0, v, v1);

            return true;
        }

        /**
         * Picks the object under the tap when layer single tap is enabled. Hitting the compass
         * counts as consumed, so no map click is reported.
         */
        @Override
        public boolean onSingleTapConfirmed(MotionEvent event) {
            if (layerStatues.isEnableLayerSingleTap()) {
                Object pick = map.pick(event.getX(), event.getY());
                if (null == pick) {
                    singleTapConsumed = false;
                } else {
                    // Any picked object that is not the compass is cast to FMNode and offered the
                    // SINGLETAP gesture.
                    if (pick instanceof FMCompass) {
                        // 单击了罗盘
                        singleTapConsumed = true;
                    } else {
                        // 单击到 FMNode 时触发的地图手势
                        FMNode node = (FMNode) pick;

                        node.setFMMap(map);

                        if (map.dispatchGesture(FMGesture.SINGLETAP, node, event, null, 0, 0, 0, 0)) {
                            singleTapConsumed = true;
                        }
                    }
                }
            }

            // 底层没有消耗单击事件
            if (!singleTapConsumed) {
                // 执行单击空白处的回调函数
                map.getFMMapView().onGesture(FMGesture.SINGLETAP, null, event, null, 0, 0, 0, 0);
            }

            // Cleared so the next tap is judged on its own pick.
            singleTapConsumed = false;
            return true;
        }

        /**
         * GestureDetector fires this on the second ACTION_DOWN. onGesture only sets doubleTap, and
         * the zoom itself runs in onActUp when that finger lifts.
         */
        @Override
        public boolean onDoubleTap(MotionEvent motionEvent) {
            if (layerStatues.isEnableLayerDoubleTap()) {
                doubleTapConsumed = false;
            }

            // 图层没有消耗双击事件
            if (!doubleTapConsumed) {
                map.getFMMapView().onGesture(FMGesture.DOUBLETAP, null, motionEvent, null, 0, 0, 0, 0);
            }

            return true;
        }

        @Override
        public boolean onDoubleTapEvent(MotionEvent motionEvent) {
            return false;
        }
    }

    public FMMapView(Context context) {
        this(context, null);
    }

    public FMMapView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FMMapView(Context context, AttributeSet attrs, int defStyle) {
        // The first three constructors end here. map is created before the animator because
        // FMSceneAnimator is built around it.
        super(context, attrs, defStyle);

        // 为了向开发者提供更高的性能，
        // 所以当ViewGroup不需要绘制任何东西的时候，会将本视图的WILL_NOT_DRAW 标志位设置为true
        setWillNotDraw(true);

        setClickable(true);
        setFocusable(true);

        // 构建地图对象
        map = new FMMap(this);
        gestureDetector = new GestureDetector(context, new GestureListener());

        // 实例化动画
        sceneAnimator = new FMSceneAnimator(map);
        animatorStatues = new FMAnimatorEnableController();
        mapGestureStatues = new FMMapGestureEnableController();
        layerStatues = new FMLayerGestureEnableController();
    }

    public FMMap getFMMap() {
        return map;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent event) {
        // Touches are not consumed until the view is clickable and the renderer reports a
        // successful map init. The gesture detector sees every event before dealAction, so taps
        // and flings are still detected when map gestures are disabled; the event is then consumed
        // without moving the map.
        boolean isEnableConsume = false;

        if (isClickable() && map.getRender().initMapSuccessful.get()) {
            gestureDetector.onTouchEvent(event);

            //判断手势是否可用

            if (!mapGestureStatues.isEnableMapGesture()) {
                // 消耗事件
                isEnableConsume = true;
            } else {
                isEnableConsume = dealAction(event);
            }
        }
        return isEnableConsume;
    }

    private boolean dealAction(MotionEvent event) {
        // ACTION_MASK strips the pointer-index bits, so POINTER_DOWN and POINTER_UP match for any
        // finger.
        int action = event.getAction() & MotionEvent.ACTION_MASK;

        // 当屏幕上有一个点被按住时，记录起点
        if (action == MotionEvent.ACTION_DOWN) {
            onActDown(event);
        }
        // 当屏幕上的一个点被按住并且移动时，记录偏移量
        else if (action == MotionEvent.ACTION_MOVE) {
            onActMove(event);
        }
        // 当手指离开屏幕时
        else if (action == MotionEvent.ACTION_UP) {
            // The last finger has lifted. The count goes back toward 0, and later moves are
            // ignored until the next ACTION_DOWN.
            atomicPointerCount.getAndDecrement();
            // 手指离开，之后可能会抛动
            onActUp(event);
        } else if (action == MotionEvent.ACTION_POINTER_DOWN) {
            // The count is raised before updateMulti so that it sees 2 when the second finger
            // lands and enters pinch mode.
            atomicPointerCount.getAndIncrement();
            updateMulti(event);
        } else if (action == MotionEvent.ACTION_POINTER_UP) {
            atomicPointerCount.getAndDecrement();
            updateMulti(event);
            // Inertia starts when one finger of a pinch lifts, using the deltas from the last
            // two-finger move.
            gestureAnimating();
        } else if (action == MotionEvent.ACTION_CANCEL) {
            // A cancelled sequence zeroes the count, so onActMove returns early until a new
            // ACTION_DOWN arrives.
            atomicPointerCount.set(0);
        }

        // 消耗事件
        return true;
    }

    /**
     * Synchronized on this, the same monitor as the pan block in onActMove. It stops any running
     * camera animation so the touch takes over. It counts the first finger, allows panning again,
     * allows a later fling to fly, and clears the pinch baseline.
     */
    private synchronized void onActDown(MotionEvent event) {
        sceneAnimator.cancel();
        atomicPointerCount.getAndIncrement();

        dragZoom = false;
        doScale = doRotate = true;

        fliterFlying = true;
        animating = false;

        prevPinchWidth = 0d;
        prevRad = 0d;
        prevPt1.x = event.getX(0);
        prevPt1.y = event.getY(0);
    }

    /**
     * Runs the double-tap zoom: a 1.5x zoom over 2000 ms, started when the second tap of a double
     * tap lifts and map double tap is enabled.
     */
    private void onActUp(MotionEvent event) {
        // 快速双击 支持双击手势
        if (doubleTap && mapGestureStatues.isEnableMapDoubleTap()) {
            sceneAnimator.animateZoom(1.5d).setDurationTime(2000L).start();
            doubleTap = false;
        }

    }

    private void onActMove(MotionEvent event) {
        // A zero count means ACTION_CANCEL came before any new ACTION_DOWN, so there is no valid
        // baseline to move from.
        if (atomicPointerCount.get() == 0) {
            return;
        }
        // Cleared on each move so that only changes measured in this move are applied.
        doScale = doRotate = doTilt = false;

        currPt1.x = event.getX(0);
        currPt1.y = event.getY(0);
        if (atomicPointerCount.get() < 2) {
            // 单点 move
            if (mapGestureStatues.isEnableMapDrag() && !dragZoom) {
                synchronized (this) {
                    // 底层引擎移动
                    map.move(prevPt1, currPt1);
                    map.updateMap();
                }
            }
            // The baseline advances even when dragging is disabled or blocked by dragZoom. A later
            // pan therefore starts from the current finger and does not jump.
            prevPt1.x = currPt1.x;
            prevPt1.y = currPt1.y;

            animating = false;
        } else if (atomicPointerCount.get() == 2) {
            // 多点
            currPt2.x = event.getX(1);
            currPt2.y = event.getY(1);

            float x, y;
            x = currPt1.x - currPt2.x;
            y = currPt1.y - currPt2.y;

            // Average vertical movement of the two fingers. For example, previous y values of 500
            // and 520 and current values of 480 and 500 give (980 - 1020) / 2 = -20.
            float deltaY = ((currPt1.y + currPt2.y) - (prevPt1.y + prevPt2.y)) / 2f;

            float slope;
            // Vertically aligned fingers (x == 0) avoid division by zero and count as an infinite
            // slope, so tilt is not applied.
            if (x == 0) {
                slope = Float.POSITIVE_INFINITY;
            } else {
                slope = y / x;
            }
            // 双指 上下拖动 引擎支持倾斜

            if (mapGestureStatues.isEnableMapTilt() && Math.abs(slope) < PINCH_TILT_SLOPE) {
                // A vertical drag of the full device height maps to PI radians of tilt. For
                // example, -20 px on a 2000 px screen gives about -0.0314.
                tiltBy = (float) (deltaY / FMDevice.getDeviceHeight() * Math.PI);
                if (tiltBy != 0) {
                    doTilt = true;
                    // These are cleared here but set again below whenever rotateBy or scaleBy show
                    // a change.
                    doRotate = doScale = false;
                }
            }

            // 双指 旋转，缩放
            double curPinchwidth = Math.sqrt(x * x + y * y);
            double curArc = Math.atan2(y, x);

            rotateBy = (float) (curArc - prevRad);
            // Ratio against the previous width. For example, 220 over 200 gives a zoom of 1.1.
            scaleBy = (float) (curPinchwidth / prevPinchWidth);

            if (mapGestureStatues.isEnableMapRotate() && rotateBy != 0) {
                doRotate = true;
                // Any rotation or scale puts the gesture in pinch mode, which blocks one-finger
                // panning until the next ACTION_DOWN.
                dragZoom = true;
            }

            if (mapGestureStatues.isEnableMapScale() && scaleBy != 1) {
                doScale = true;
                dragZoom = true;
            }

            if (mapGestureStatues.isEnableMapTilt() && doTilt) {
                map.tilt(tiltBy);
                animating = true;
            }

            if (mapGestureStatues.isEnableMapRotate() && doRotate) {
                map.rotate(-rotateBy);
                animating = true;
            }

            if (mapGestureStatues.isEnableMapScale() && doScale) {
                map.zoom(scaleBy);
                animating = true;
            }

            // The map is refreshed once per move, after all transforms for that move have been
            // applied.
            map.updateMap();

            // 记录惯性动画参数
            tiltF = tiltBy;

            // The inertia rotation is adjusted when the angle changes sign; rotateBy, already
            // applied to the map, is left as is. Example: prevRad 3.1 and curArc -3.05 give
            // rotateBy -6.15, but rotateF = 3.05 - 3.1 = -0.05.
            if (curArc < 0 && prevRad > 0) {// -PI --- PI
                rotateF = (float) (-curArc - prevRad);
            } else if (curArc > 0 && prevRad < 0) {
                rotateF = (float) (prevRad + curArc);
            } else {
                rotateF = rotateBy;
            }

            scaleF = scaleBy;

            // These become the baseline for the next two-finger move.
            prevRad = curArc;
            prevPinchWidth = curPinchwidth;

            prevPt1.x = currPt1.x;
            prevPt1.y = currPt1.y;

            prevPt2.x = currPt2.x;
            prevPt2.y = currPt2.y;
        }
    }

    /**
     * Called after each pointer down or up has changed the count, and resets the pointer-0
     * baseline. With exactly two fingers it enters pinch mode and records the starting angle and
     * width, so the first move's ratio is relative to the moment the second finger landed.
     * Clearing fliterFlying stops a later fling in this sequence from flying.
     */
    private void updateMulti(MotionEvent event) {
        prevPt1.x = event.getX(0);
        prevPt1.y = event.getY(0);

        if (atomicPointerCount.get() == 2) {
            dragZoom = true;
            doScale = doRotate = true;

            // 多点时不进行飞播操作
            fliterFlying = false;

            prevPt2.x = event.getX(1);
            prevPt2.y = event.getY(1);

            double x, y;
            x = prevPt1.x - prevPt2.x;
            y = prevPt1.y - prevPt2.y;

            prevRad = Math.atan2(y, x);
            prevPinchWidth = Math.sqrt(x * x + y * y);
        }
    }

    /**
     * Runs only if the last two-finger move applied a transform and gesture animation is enabled.
     * It queues tilt and rotation converted to degrees, with rotation negated like the live
     * map.rotate call, plus the zoom. It starts them together, then resets the saved deltas and
     * flags so the next pinch starts fresh.
     */
    private void gestureAnimating() {
        // 手势动画判断 惯性
        if (animating && animatorStatues.isEnableGestureAnimating()) {

            if (mapGestureStatues.isEnableMapTilt() && tiltF != 0) {
                sceneAnimator.animateTilt(FMMath.radToDegree(tiltF));
            }

            if (mapGestureStatues.isEnableMapRotate() && rotateF != 0) {
                sceneAnimator.animateRotate(-FMMath.radToDegree(rotateF));
            }

            if (mapGestureStatues.isEnableMapScale() && scaleF != 1) {
                sceneAnimator.animateZoom(scaleF);
            }

            sceneAnimator.start();

            animating = false;

            rotateF = 0;
            scaleF = 1;
            tiltF = 0;

            doTilt = doRotate = doScale = false;
        }
    }

    /**
     * The fallback target for GestureListener. SWIPE starts a fly animation only when map swipe is
     * enabled and no second finger has joined since the last ACTION_DOWN. SINGLETAP and LONGPRESS
     * call the map-level listeners with the screen point and return false. DOUBLETAP and SWIPE
     * return true.
     */
    @Override
    public boolean onGesture(FMGesture gesture, Object obj, MotionEvent motionEvent0, MotionEvent motionEvent1, float velocityScrollX, float velocityScrollY, float velocityFlingX, float velocityFlingY) {
        boolean consume = false;
        // 其他手势照常
        if (gesture == FMGesture.DOUBLETAP) {
            doubleTap = true;
            consume = true;
        } else if (gesture == FMGesture.SWIPE) {
            FMScreenCoord start = new FMScreenCoord(motionEvent0.getX(), motionEvent0.getY());
            FMScreenCoord end = new FMScreenCoord(motionEvent1.getX(), motionEvent1.getY());

            if (mapGestureStatues.isEnableMapSwipe() && fliterFlying) {
                sceneAnimator.animateFlying(start, end, velocityFlingX, velocityFlingY).start();
            }
            consume = true;
        } else if (gesture == FMGesture.SINGLETAP) {
            OnFMMapClickListener onMapClickListener = map.getOnMapClickListener();
            if (null != onMapClickListener && mapGestureStatues.isEnableMapSingleTap()) {
                onMapClickListener.onMapClick(motionEvent0.getX(), motionEvent0.getY());
            }
        } else if (gesture == FMGesture.LONGPRESS) {
            OnFMMapLongPressListener onMapLongPressListener = map.getOnMapLongPressListener();
            if (null != onMapLongPressListener && mapGestureStatues.isEnableMapLongPress()) {
                onMapLongPressListener.onMapLongPress(motionEvent0.getX(), motionEvent0.getY());
            }
        }
        return consume;
    }

    /**
     * 动画使能接口
     */
    public FMAnimatorEnableController getFMAnimatorEnableController() {
        return animatorStatues;
    }

    /**
     * 手势接口
     */
    public FMMapGestureEnableController getFMMapGestureEnableController() {
        return mapGestureStatues;
    }

    /**
     * Package-private, so only classes in this package can change the layer-level gesture
     * switches.
     */
    FMLayerGestureEnableController getFMLayerGestureEnableController() {
        return layerStatues;
    }
}
