/*
 * Turns the first point list of a route line marker into straight legs and reports turn guidance
 * along them. setNaviPredictionResources supplies the marker. startPrediction waits on a
 * background thread until the marker has a nonzero handle, then posts to a Handler. That Handler
 * builds raw point-to-point segments, merges nearly collinear ones into mergedSegments, and
 * notifies the resource and prediction listeners. jitPrediction snaps each user position onto the
 * nearest merged segment and reports the turn angle and remaining distance, while staticPrediction
 * produces one text line per turn for the whole route. stopPrediction and release clear the shared
 * segment list, listeners and marker.
 */
package com.norbetor.android.analysis.navi;

import android.os.Handler;
import android.os.Message;

import com.norbetor.android.map.geometry.FMMapCoord;
import com.norbetor.android.map.marker.FMLineMarker;
import com.norbetor.android.map.marker.FMSegment;
import com.norbetor.android.utils.FMLog;
import com.norbetor.android.utils.FMMath;

import java.util.ArrayList;

/** 路线预测 */
public class FMNaviPrediction {

    /**
     * Set by startPrediction and cleared by stopPrediction; jitPrediction does nothing while it is
     * false.
     */
    private boolean predicting = false;// 路线预测状态

    /**
     * Route marker whose first segment's points form the route; while it is null, startPrediction
     * and the build handler return early.
     */
    private FMLineMarker lineMarker;
    /**
     * 直线判断角度闭值
     */
    private static float STRAIGHT_ANGLE = 45f;
    /**
     * 短距离闭值m *
     */
    private static float SHORT_DISTANCE_LIMIT = 5f;
    /**
     * 合并线段角度闭值*
     */
    private static float MERGE_ANGLE_LIMIT = 15f;

    /**
     * 原始的路线分段结构 *
     */
    ArrayList<RawSegment> rawSegments = new ArrayList<FMNaviPrediction.RawSegment>();
    /**
     * 合并后的分段结构 *
     */
    ArrayList<MergedSegment> mergedSegments = new ArrayList<FMNaviPrediction.MergedSegment>();
    /**
     * Index into mergedSegments found by the latest jitPrediction call, or -1 when no segment was
     * found.
     */
    int currentSegmentIndex = 0;//当前线段索号 *
    int lastSegmentIndex = 0;// 上次线段索引号 *

    /** 预测事件监听器 */
    private OnFMPredictionListener predictionListener = null;

    /**
     * Reused by every staticPrediction call: it is cleared at the start, then filled and handed to
     * the listener, so the listener receives the same list object each time.
     */
    private ArrayList<String> predictionTexts = new ArrayList<String>();// TTS文本

    /**
     * 注册路线预测事件监听器
     *
     * @see OnFMPredictionListener
     */
    public void setOnFMPredictionListener(OnFMPredictionListener listener) {
        this.predictionListener = listener;
    }

    /** 获取当前路线预测监听器 */
    public OnFMPredictionListener getOnFMPredictionListener() {
        return this.predictionListener;
    }

    /** 设置预测资源准备监听器 */
    public void setOnFMPrepareNaviResourcesListener(OnFMPrepareNaviResourcesListener resourcesListener) {
        this.resourcesListener = resourcesListener;
    }

    private OnFMPrepareNaviResourcesListener resourcesListener = null;

    /** 获取当前预测资源准备监听器 */
    public OnFMPrepareNaviResourcesListener getOnFMPrepareNaviResourcesListener()
    {
        return this.resourcesListener;
    }

    /** 启动预测 */
    public void startPrediction() {
        // Requires setNaviPredictionResources to have been called first; otherwise it logs and
        // leaves predicting false.
        if (null == lineMarker) {
            FMLog.le("FMNaviPrediction", "error: no navi resources!");
            return;
        }
        predicting = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // 等待路线图层句柄就绪
                final FMLineMarker marker = lineMarker;
                if (null == marker) {
                    return;
                }
                while (lineMarker == marker && marker.getHandle() == 0);
                handler.sendEmptyMessage(0);
            }
        }).start();
    }

    /** 停止预测 */
    public void stopPrediction() {
        predicting = false;

        if (predictionListener != null) {
            predictionListener.stop();
        }
        mergedSegments.clear();
    }

    /** 是否处于预测状态 */
    public boolean isPrediction() {
        return predicting;
    }

    /**
     * Created with no Looper argument, so it runs on the looper of the thread that constructed
     * this object, and the segment lists are rebuilt there rather than on the waiting thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (null == lineMarker) {
                return;
            }
            // Order matters: mergeSegments reads the rawSegments built here, and clears them
            // afterwards when there is more than one raw segment.
            buildRawSegments();
            mergeSegments();

            if (resourcesListener != null)
                resourcesListener.completed();

            if (predictionListener != null)
                predictionListener.start();
        };
    };


    /**
     * 预测一次，对于当前用户i *
     */
    public void jitPrediction(int mapTime, FMMapCoord locatePoint)
    {
        if (!predicting) {
            return;
        }

        FMMapCoord outGoingPoint = new FMMapCoord();
        // outGoingPoint receives the closest point on the chosen segment; -1 means mergedSegments
        // is empty, for example after stopPrediction.
        currentSegmentIndex = locateSegment(locatePoint, outGoingPoint);

        if (-1 == currentSegmentIndex) {
            return;
        }
        FMLog.e("FMNaviPrediction", "segment: " + currentSegmentIndex);

        MergedSegment currentSegment = mergedSegments.get(currentSegmentIndex);
        float currentSegLen = currentSegment.length;
        FMLog.e("FMNaviPrediction", "segment len: " + currentSegLen);

        float joinStartLen = (float) FMMapCoord.length(currentSegment.startPoint, outGoingPoint);
        FMLog.e("FMNaviPrediction", "join_start_len len: " + joinStartLen);

        // Distance left to the segment's end. Example: a 10 m segment with the snapped point 4 m
        // from its start gives remainLen 6.
        float remainLen = currentSegLen - joinStartLen;

        if (null != predictionListener)
        {
            int combineCount = mergedSegments.size();// 合并后的直线数
            MergedSegment current_line = mergedSegments.get(currentSegmentIndex);

            if (currentSegmentIndex != combineCount - 1) // 非最后一段 方向角为同一条线段上两向量夹角 *
            {// 获取当前线段*
                FMMapCoord currentVector = FMMapCoord.subtract(current_line.endPoint, current_line.startPoint);
                MergedSegment nextLine = mergedSegments.get(currentSegmentIndex + 1);// 获取下一条线段*
                FMMapCoord nextVector = FMMapCoord.subtract(nextLine.endPoint, nextLine.startPoint);

                // Turn angle between this merged segment and the next, taken from the arc cosine
                // of the dot product of their direction vectors.
                float angle = (float) FMMath.radToDegree(Math.acos(FMMapCoord.dot(currentVector, nextVector)));

                if (angle < 0) {
                    angle = 180 + angle;
                }
                // The sign of the cross product tells which side the next segment turns to; a
                // negative value makes the reported angle negative.
                double n = FMMapCoord.cross(currentVector, nextVector);
                if (n < 0)// 判断向量是在道路的左边还是右边 *
                {
                    angle = -angle;
                }
                predictionListener.prediction(mapTime, (int) angle, (int) remainLen, (int) currentSegLen);
            } else// 最后一段
            {
                // On the final segment there is no next turn, so the angle is reported as 0.
                predictionListener.prediction(mapTime, 0, (int) remainLen, (int) currentSegLen);
            }
        }

        lastSegmentIndex = currentSegmentIndex;// 记住这次的线段索引*
    }
    /**
     * 静态预测一次
     *
     * @param mapTime
     *            */
    public void staticPrediction(int mapTime)
    {
        // Requires at least one merged segment, since the closing line reads index combineCount -
        // 1.
        predictionTexts.clear();

        int combineCount = mergedSegments.size();
        // One text per turn, between segment i and segment i + 1; the last segment gets the
        // arrival text after the loop.
        for (int i = 0; i < combineCount - 1; i++) {
            MergedSegment current_line = mergedSegments.get(i);
            MergedSegment nextLine = mergedSegments.get(i + 1);
            FMMapCoord currentVector = FMMapCoord.subtract(current_line.endPoint, current_line.startPoint);
            FMMapCoord nextVector = FMMapCoord.subtract(nextLine.endPoint, nextLine.startPoint);
            // Distance is rounded up, so 12.3 m is spoken as 13.
            int remainLen = (int) Math.ceil((current_line.length));
            float angle = (float) FMMath.radToDegree(Math.acos(FMMapCoord.dot(currentVector, nextVector)));
            FMLog.i("TAG", "angle: " + angle + "度");
            if (angle < 0) {
                angle = 180 + angle;
            }
            double n = FMMapCoord.cross(currentVector, nextVector);
            FMLog.w("FMNaviPrediction", "n-->" + n);

            String tips = "";
            // A negative cross product selects the right-hand phrases; zero or positive selects
            // the left-hand ones. Example: an angle of 60 with n < 0 falls in the 45 to 135 band
            // and gives the right-side phrase with the rounded length.
            if (n < 0) {
                if (angle <= STRAIGHT_ANGLE) {
                    tips = String.format("%s%d%s", "右前方直行", remainLen, "米；");
                    predictionTexts.add(tips);
                } else if (angle > STRAIGHT_ANGLE && angle <= 90 + STRAIGHT_ANGLE) {
                    tips = String.format("%s%d%s", "右方直行", remainLen, "米；");
                    predictionTexts.add(tips);
                } else if (angle > 90 + STRAIGHT_ANGLE) {
                    tips = String.format("%s%d%s", "右后方直行", remainLen, "米；");
                    predictionTexts.add(tips);
                }

            }
            else {
                if (angle <= STRAIGHT_ANGLE) {
                    tips = String.format("%s%d%s", "左前方直行", remainLen, "米；");
                    predictionTexts.add(tips);
                } else if (angle > STRAIGHT_ANGLE && angle <= 90 + STRAIGHT_ANGLE) {
                    tips = String.format("%s%d%s", "左方直行", remainLen, "米；");
                    predictionTexts.add(tips);
                } else if (angle > 90 + STRAIGHT_ANGLE) {
                    tips = String.format("%s%d%s", "左后方直行", remainLen, "米；");
                    predictionTexts.add(tips);
                }
            }
        }

        MergedSegment current_line = mergedSegments.get(combineCount - 1);
        String tip = String.format("%s%d%s", "前方直行", (int) Math.ceil(current_line.length), "米，到达目的地。");
        predictionTexts.add(tip);

        if (null != predictionListener){
            predictionListener.staticPredictionResults(predictionTexts);
        }
    }
    /**
     * 释放资源*
     */
    public void release() {
        if (lineMarker != null) {
            // Nulling the marker also ends any wait in startPrediction's thread and makes a
            // pending handler message return early.
            lineMarker = null;
        }
        predictionListener = null;
    }

    /**
     * 路线预测达到监听器
     */
    public interface OnFMPredictionListener {
        /**
         * 启动预测成功
         */
        void start();

        /**
         * 停止预测
         *
         * @see FMNaviPrediction#stopPrediction()
         */
        void stop();

        /**
         * 根据用户位置响应高频的预测结果
         *
         * @param mapTime
         *            地图当前时间
         * @param angle
         *            下个拐点方向,单位度
         * @param distance
         *            距离下拐点的剩余距离,单位米
         * @param segLength
         *            当前线段长度
         */
        void prediction(int mapTime, int angle, int distance, int segLength);

        /**
         * 静态预测，整条路线的预测一次性返回
         *
         * @param results
         *            res
         *            */
        void staticPredictionResults(ArrayList<String> results);
    }

    /**
     * FMNaviPrediction资源监听器
     */
    public interface OnFMPrepareNaviResourcesListener {
        /**
         * 预测所需资源准备完毕
         */
        void completed();
    }

    /**
     * 设置路线预测资源
     *
     * @param naviLine
     *            路线图层
     */
    public void setNaviPredictionResources(FMLineMarker naviLine) {
        // Only stores the marker; segments are built later, once startPrediction's handler message
        // runs.
        lineMarker = naviLine;
    }

    /**
     * 合并 *
     */
    private ArrayList<MergedSegment> mergeSegments() {

        // Rebuilt from scratch on every call; tmp_line accumulates the current run of raw segments
        // and is added to the list whenever that run ends.
        mergedSegments.clear();

        MergedSegment tmp_line = new MergedSegment();
        int line_size = rawSegments.size();

        RawSegment rawSegment = rawSegments.get(0);
        tmp_line.startPoint = rawSegment.startPoint;
        tmp_line.endPoint = rawSegment.endPoint;
        tmp_line.length += rawSegment.getLength();

        if (line_size <= 1) { // 只有一条线段
            mergedSegments.add(tmp_line);
            return mergedSegments;
        }

        for (int i = 0; i < line_size - 1; i++) {

            RawSegment current_line = rawSegments.get(i);
            RawSegment next_line = rawSegments.get(i + 1);

            float angle = (float) FMMath.radToDegree(Math.acos(FMMapCoord.dot(current_line.getVector(), next_line.getVector())));
            if (angle < 0) {
                angle = 180 + angle;
            }
            // Example with the 15 degree limit: raw angles of 10 and then 30 degrees merge the
            // first two raw segments and start a new merged segment at the third. That gives two
            // merged segments, each with a length equal to the sum of its raw lengths.
            if (angle > MERGE_ANGLE_LIMIT) { // 把原线段合并为两条*
                mergedSegments.add(tmp_line);
                tmp_line = new MergedSegment();
                tmp_line.startPoint = next_line.startPoint;
                tmp_line.endPoint = next_line.endPoint;
                tmp_line.length += next_line.getLength();
            } else { // 合并同一条
                tmp_line.endPoint = next_line.endPoint;
                tmp_line.length += next_line.getLength();
            }
            // The loop adds a merged segment only when a turn ends it, so the final run is added
            // on the last iteration.
            if (i == line_size - 2) {
                mergedSegments.add(tmp_line);
            }
        }
        FMLog.e("FMNaviPrediction", "combined size: " + mergedSegments.size());
        rawSegments.clear();// 释放内存-释掉合并之前的*
        return mergedSegments;
    }

    /**
     * 构造
     *
     * @return *
     */
    private ArrayList<RawSegment> buildRawSegments() {

        rawSegments.clear();

        // Only the first FMSegment of the marker is used; n points give n - 1 raw segments.
        FMSegment segment = (FMSegment) lineMarker.getSegments().get(0);
        ArrayList<FMMapCoord> coordinates = segment.getPoints();
        int size = coordinates.size();

        // 分线段 *
        for (int i = 0; i < size - 1; i++) {
            FMMapCoord startPoint = coordinates.get(i);
            FMMapCoord endPoint = coordinates.get(i + 1);
            RawSegment rawSegment = new RawSegment();
            rawSegment.startPoint = startPoint;
            rawSegment.endPoint = endPoint;
            rawSegments.add(rawSegment);
        }
        return rawSegments;
    }

    /**
     * A straight leg made of one or more raw segments; length is the sum of the raw lengths, not
     * the straight distance from startPoint to endPoint.
     */
    private class MergedSegment {
        FMMapCoord startPoint, endPoint;
        float length;
    }

    private class RawSegment {
        FMMapCoord startPoint, endPoint;

        public FMMapCoord getVector() {
            return FMMapCoord.subtract(this.endPoint, this.startPoint);
        }

        public float getLength() {
            return (float) FMMapCoord.length(this.startPoint, this.endPoint);
        }
    }

    /**
     * 定位*
     *
     * @param coord
     * @param outGoingPoint
     * @return 所有为-1时没有找到
     */
    private int locateSegment(FMMapCoord coord, FMMapCoord outGoingPoint)
    {
        // Scans every merged segment for the smallest distance; the strict comparison keeps the
        // earlier index on ties, and outGoingPoint is copied only from the winner.
        int whichCombinedLine = -1;
        int combineCount = mergedSegments.size();
        double minDistance = Double.MAX_VALUE;
        for (int i = 0; i < combineCount; i++)
        {
            FMMapCoord candidatePoint = new FMMapCoord();
            double len = distanceToSegment(coord, mergedSegments.get(i), candidatePoint);
            FMLog.w("FMNaviPrediction", "whichCombinedLine_len:-->" + len);
            if (len >= 0 && len < minDistance)
            {
                minDistance = len;
                whichCombinedLine = i;
                outGoingPoint.x = candidatePoint.x;
                outGoingPoint.y = candidatePoint.y;
            }
        }
        FMLog.w("FMNaviPrediction", "index------>" + whichCombinedLine);
        return whichCombinedLine;
    }

    /**
     * Tolerance of 0.01 map units, used for degenerate segments and for projections that land at
     * an end point.
     */
    private boolean isZero(double dis) {
        if (Math.abs(dis) < 0.01) {
            return true;
        }
        return false;
    }

    /**
     * Returns the distance from coord to the segment, clamped to its end points, and writes the
     * closest point into outGoingPoint.
     */
    private double distanceToSegment(FMMapCoord coord, MergedSegment segment, FMMapCoord outGoingPoint) {

        double minDistance = 0.0;

        FMMapCoord p = coord;// 用户点
        FMMapCoord p1 = segment.startPoint;
        FMMapCoord p2 = segment.endPoint;

        double lineLen = FMMapCoord.length(p1, p2);
        double len1 = FMMapCoord.length(p, p1);
        double len2 = FMMapCoord.length(p, p2);
        // A segment shorter than the tolerance is treated as its start point; if coord also lies
        // on that point, the distance stays 0.
        if (isZero(lineLen)) {
            if (isZero(len1)) {
                outGoingPoint.x = p1.x;
                outGoingPoint.y = p1.y;
            } else {
                outGoingPoint.x = p1.x;
                outGoingPoint.y = p1.y;
                minDistance = len1;// 取端点
            }
        } else {
            FMMapCoord vec_joint_start = FMMapCoord.subtract(p, p1);
            FMMapCoord vec_start_end = FMMapCoord.subtract(p2, p1);

            // u is compared with lineLen and scaled along the unit direction below, so it acts as
            // the distance along the segment; below 0 or above lineLen the nearer end point is
            // used.
            double u =  FMMapCoord.projection(vec_joint_start, vec_start_end);
            if (isZero(u)) {
                outGoingPoint.x = p1.x;
                outGoingPoint.y = p1.y;

                minDistance = len1;
            } else if (u > lineLen) {
                outGoingPoint.x = p2.x;
                outGoingPoint.y = p2.y;
                minDistance = len2;// 取端点
            } else if (u < 0) {
                outGoingPoint.x = p1.x;
                outGoingPoint.y = p1.y;
                minDistance = len1;// 取端点
            } else if ((Math.abs(u - lineLen)) < 0.01) {
                outGoingPoint.x = p2.x;
                outGoingPoint.y = p2.y;
                minDistance = len2;// 取端点
            } else {
                // Inside the segment, the foot point is p1 plus the unit direction times u.
                // Example: p1 (0,0), p2 (10,0) and coord (4,3) give u 4, foot (4,0) and distance
                // 3.
                double gox = vec_start_end.x / lineLen;
                double goy = vec_start_end.y / lineLen;
                double px = gox * u + p1.x;
                double py = goy * u + p1.y;

                outGoingPoint.x = px;
                outGoingPoint.y = py;

                minDistance = FMMapCoord.length(p, outGoingPoint);
            }
        }
        return minDistance;
    }
}
