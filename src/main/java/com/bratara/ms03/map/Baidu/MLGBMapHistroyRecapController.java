/*
 * Replays a recorded track on a Baidu map. The track is drawn as a polyline with start and end
 * flags, and a marker steps from point to point. A worker thread built from DrawHistoryTask sends
 * a message every mInterval milliseconds; mHandler handles it on the thread that created the
 * controller and calls drawHistory, which advances mPlayIndex and reports each point through the
 * callback. pause only makes drawHistory skip ticks, while stop interrupts the worker and clears
 * the overlays. When the index reaches the end, the worker pauses, sends the finished message and
 * ends itself, and insertHistoryData appends points and starts a worker that continues from the
 * current index.
 */
package com.bratara.ms03.map.Baidu;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.model.LatLng;
import com.bratara.ms03.R;
import com.bratara.ms03.entity.LatLngInfo;
import com.bratara.ms03.entity.SimpleLocationInfo;
import com.bratara.ms03.map.Interface.IMapHistoryRecapController;

import java.util.ArrayList;
import java.util.List;

public class MLGBMapHistroyRecapController extends MLGBMapController implements IMapHistoryRecapController {
    private IMapHistoryRecapController.CallbackListener mFinishedCallback;

    private Marker mMarker;
    private Marker startMarker;
    private Marker endMarker;
    /**
     * Tick intervals in milliseconds, slowest first. mLevel indexes this table, so a higher level
     * plays faster, and the start level 2 gives 500 ms per point.
     */
    private long[] mSpeedLevel = {2000, 1000, 500, 250, 100};
    // 初始化等级
    private int mLevel = 2;
    // 根据等级获取间隔时间
    private long mInterval = mSpeedLevel[mLevel];

    /**
     * goPlayHistory replaces this with the caller's own list, and insertHistoryData appends to
     * whichever list is held.
     */
    private List<SimpleLocationInfo> mLocationInfos = new ArrayList<>();
    /**
     * Index of the next point to show. drawHistory and the control methods write it, and the
     * worker reads it to decide when playback has ended.
     */
    private int mPlayIndex = 0;
    private int mPointCount = 0;
    private Polyline mPolyLine;
    private MapView mMapView;

    private Thread mDrawHistoryThread;

    /**
     * Pause flag: while it is true, drawHistory ignores ticks, but the worker keeps running and
     * sending them.
     */
    private boolean mIsStop = false;

    public MLGBMapHistroyRecapController(BaiduMap baiduMap,  Context myContext, int pointCount) {
        super(baiduMap,  myContext);
        mapZoomTo(17);
        mPlayIndex = 0;
        mPointCount = pointCount;
    }
    public MLGBMapHistroyRecapController(BaiduMap baiduMap, MapView mapView) {
        super(baiduMap,  mapView.getContext());
        mMapView = mapView;
        mapZoomTo(17);
    }

    /**
     * Created with no Looper, so it handles messages on the thread that built the controller.
     * Message 1 draws one playback step and message 2 reports the end.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    drawHistory();
                    break;
                case 2:
                    if (mFinishedCallback != null) {
                        mFinishedCallback.finishedPlay();
                    }
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    private void initOverlays() {
        mPlayIndex = 0;
        // The two default points are placeholders, so a polyline can exist before the track is
        // known; goPlayHistory sets the real points later.
        LatLngInfo[] pts = new LatLngInfo[]{new LatLngInfo(), new LatLngInfo()};
        if (mPolyLine == null) {
            mPolyLine = drawPolyline(pts, R.color.main_color, 5);
        }
        // This marker sits above the track: z-index 2 against the polyline's 1.
        Marker marker = drawCustomerMarker(new LatLngInfo(), R.drawable.center_point);
        marker.setZIndex(2);
        mPolyLine.setZIndex(1);
    }

    @Override
    public void speedUp() {
        // Example: from level 3 (250 ms), speedUp goes to level 4 (100 ms), and a further call
        // stays at 4.
        mLevel++;
        if (mLevel > mSpeedLevel.length - 1) {
            mLevel = mSpeedLevel.length - 1;
        }
        mInterval = mSpeedLevel[mLevel];
    }

    @Override
    public void slowDown() {
        // Level 0 is the slowest, at 2000 ms per point, and the value is clamped there.
        mLevel--;
        if (mLevel < 0) {
            mLevel = 0;
        }
        mInterval = mSpeedLevel[mLevel];
    }

    @Override
    public void changeSpeed(int level) {
        // Takes the interval straight from the table, so level must be 0 to 4. mLevel is not
        // changed, so a later speedUp or slowDown steps from the previous level.
        mInterval = mSpeedLevel[level];
    }

    @Override
    public void stop() {
        // The index reset and pause happen before the worker is interrupted, so a tick still
        // queued on the handler draws nothing.
        setStopRecap(true);
        mPlayIndex = 0;
        pause();
        // The playback thread ends; play() starts a new one.
        if (mDrawHistoryThread != null) {
            destoryThread();
        }
        clearAllOverlayers();
    }

    @Override
    public void pause() {
        mIsStop = true;
    }

    @Override
    public void play() {
        // With no worker, the overlays are set up, a new worker is started and the pause flag is
        // cleared. With a worker present, clearing the flag resumes it at the current index.
        if (mDrawHistoryThread == null) {
            initOverlays();
            createThread();
            // 创建线程和睡眠时间

            mDrawHistoryThread.start();
            mIsStop = false;
        } else {
            if (!mIsStop && mDrawHistoryThread.getState() == Thread.State.NEW) {
                mDrawHistoryThread.start();
            } else {
                mIsStop = false;
            }
        }

    }

    @Override
    public void goToFirst() {

        // Only the moving marker is cleared; the track and its flags stay.
        if (mMarker != null) {
            mMarker.remove();
            mMarker = null;
        }
        // The next tick draws the first point again, and because mMarker was cleared, drawHistory
        // creates a new moving marker there.
        mPlayIndex = 0;
    }

    @Override
    public void goToLast() {
        // The next tick shows the last point, and the one after that ends playback.
        mPlayIndex = mLocationInfos.size() - 1;
    }

    /**
     * 获取到历史数据后绘制轨迹线和起点、终点标记，并开始回放
     *
     * @param locations
     */
    @Override
    public void goPlayHistory(List<SimpleLocationInfo> locations, CallbackListener callBackListener) {
        // The list is kept, not copied, so later insertHistoryData calls add to it. play() starts
        // or resumes the worker at index 0.
        mFinishedCallback = callBackListener;
        mLocationInfos = locations;
        mPlayIndex = 0;
        play();

        // The track is set only when there are at least two points; otherwise an existing polyline
        // keeps its points.
        List<LatLng> latLngs = getLineArray();
        if (latLngs.size() >= 2) {
            if(mPolyLine == null){
                LatLngInfo[] pts = new LatLngInfo[]{new LatLngInfo(), new LatLngInfo()};
                mPolyLine = drawPolyline(pts, R.color.main_color, 5);
            }
            mPolyLine.setPoints(latLngs);
        }

        // Flags of an earlier track are removed before the new ones are drawn, so each call leaves
        // at most one pair.
        if (startMarker != null) {
            startMarker.setVisible(false);
            startMarker.remove();
            startMarker = null;
        }
        if (endMarker != null) {
            endMarker.setVisible(false);
            endMarker.remove();
            endMarker = null;
        }
        // The flags need at least one point.
        if (locations.size() > 0) {
            startMarker = drawHistoryStartEndMarker(locations.get(0), R.drawable.point_flag_greed, 0.5f);
            endMarker = drawHistoryStartEndMarker(locations.get(locations.size() - 1), R.drawable.point_flag_red, 0.5f);
        }

        List<LatLngInfo> poineList = new ArrayList<>();
        for (int i = 0; i < mLocationInfos.size(); i++) {
            SimpleLocationInfo p = mLocationInfos.get(i);
            LatLngInfo currentPoint = new LatLngInfo(p.getLatitude(), p.getLongitude());
            poineList.add(currentPoint);
        }
        // Pans so that every point of the track fits in view.
        panToBounds(poineList.toArray(new LatLngInfo[0]));
    }

    /**
     * 绘制历史轨迹起点或终点
     * @param lastInfo
     * @param res
     * @param yOffset
     * @return
     */
    private Marker drawHistoryStartEndMarker(SimpleLocationInfo lastInfo, int res, float yOffset) {
        LatLngInfo gpsPoint = new LatLngInfo(lastInfo.getLatitude(), lastInfo.getLongitude());
        Marker marker = drawCustomerMarker(gpsPoint, res);
        // The flag image is anchored 10% across and 80% down onto the point, unlike the moving
        // marker's bottom-center anchor.
        marker.setAnchor(0.1f, 0.8f);
        return marker;
    }

    /**
     * 绘制历史轨迹
     */
    private void drawHistory() {
        // Ticks are ignored while paused or once the index is past the end, so the index advances
        // only on handled ticks.
        if (!mIsStop && mPlayIndex < mLocationInfos.size()) {
            setStopRecap(false);
            // 索引值
            SimpleLocationInfo simpleLocationInfo = mLocationInfos.get(mPlayIndex);
            LatLngInfo nextPoint = new LatLngInfo(simpleLocationInfo.getLatitude(), simpleLocationInfo.getLongitude());
            // Index 0 places the moving marker without animation, creating it only when none
            // exists, as on the first play or after goToFirst.
            if (mPlayIndex == 0) {
                if (mMarker == null) {
                    mMarker = drawCustomerMarker(nextPoint, R.drawable.history_marker);
                }
                mMarker.setAnchor(0.5f,1);
            } else {
                // The move animation lasts one tick interval, so each hop finishes as the next one
                // starts.
                // Without a map view (the three-argument constructor) the area is 0 by 0, as on
                // Google's twin, so the map follows the marker.
                animateMarker(mMarker, gpsReviseTools.gps2Baidu(nextPoint), mInterval,
                        mMapView == null ? 0 : mMapView.getWidth(), mMapView == null ? 0 : mMapView.getHeight());
            }
            // Reports every shown point, including the first, so the callback must already be set,
            // as goPlayHistory does.
            mFinishedCallback.historyStep(simpleLocationInfo);
            mPlayIndex++;
        }
    }

    /**
     * 将轨迹点集合转换为百度坐标列表
     */
    private List<LatLng> getLineArray() {
        // Converts each GPS point to Baidu coordinates, in list order, for the polyline.
        List<LatLng> list = new ArrayList<>();
        for (int i = 0; i < mLocationInfos.size(); i++) {
            SimpleLocationInfo p = mLocationInfos.get(i);
            LatLngInfo currentPoint = new LatLngInfo(p.getLatitude(), p.getLongitude());
            list.add(gpsReviseTools.gps2Baidu(currentPoint));
        }
        return list;
    }

    public void destoryThread() {
        // stop() calls this, and so does the worker on itself before returning. The interrupt ends
        // the worker, and clearing the field lets a later play() or insertHistoryData start a new
        // thread.
        mDrawHistoryThread.interrupt();
        mDrawHistoryThread = null;
    }

    private void createThread() {
        // Only builds the worker; callers start it themselves.
        if (mDrawHistoryThread == null) {
            mDrawHistoryThread = new Thread(new DrawHistoryTask());
        }
    }

    public void clearAllOverlayers() {
        // Each overlay field is nulled after removal so that later calls draw it afresh.
        if (mMarker != null) {
            mMarker.remove();
            mMarker = null;
        }
        if (startMarker != null) {
            startMarker.remove();
            startMarker = null;
        }
        if (endMarker != null) {
            endMarker.remove();
            endMarker = null;
        }
        if (mPolyLine != null) {
            mPolyLine.remove();
            mPolyLine = null;
        }
    }

    @Override
    public void insertHistoryData(List<SimpleLocationInfo> locations) {
        // Appends to the current track list; points before mPlayIndex stay played.
        mLocationInfos.addAll(locations);
        if (locations.size() > 0) {
            SimpleLocationInfo simpleLocationInfo = locations.get(locations.size() - 1);
            LatLngInfo newPoint = new LatLngInfo(simpleLocationInfo.getLatitude(), simpleLocationInfo.getLongitude());
            // The end flag is drawn again if stop cleared it.
            if (endMarker == null) {
                endMarker = drawHistoryStartEndMarker(simpleLocationInfo, R.drawable.point_flag_red, 0.5f);
            }
            endMarker.setPosition(gpsReviseTools.gps2Baidu(newPoint));
        }

        // A finished worker has ended itself and left mPlayIndex at the old list size, so the new
        // worker continues from the first inserted point. Example: after 10 points play out,
        // inserting 3 gives a size of 13, and the new worker plays indexes 10 to 12.
        if (mDrawHistoryThread == null) {
            createThread();
            mDrawHistoryThread.start();
            mIsStop = false;
            List<LatLng> latLngs = getLineArray();
            if (latLngs.size() >= 2) {
                if (mPolyLine == null) {
                    mPolyLine = drawPolyline(new LatLngInfo[]{new LatLngInfo(), new LatLngInfo()}, R.color.main_color, 5);
                }
                mPolyLine.setPoints(latLngs);
            }
        }else {
            // With a worker still running, only the track is redrawn. The running loop picks up
            // the new points because it compares the index with the list size on each pass.
            List<LatLng> latLngs = getLineArray();
            if (latLngs.size() >= 2) {
                if (mPolyLine == null) {
                    mPolyLine = drawPolyline(new LatLngInfo[]{new LatLngInfo(), new LatLngInfo()}, R.color.main_color, 5);
                }
                mPolyLine.setPoints(latLngs);
            }
        }
    }

    /**
     * Worker loop that sends one message per tick and sleeps for the current interval between
     * them.
     */
    public class DrawHistoryTask implements Runnable {
        Message msg;

        @Override
        public void run() {

            // Runs until the index reaches the list size, then pauses, signals completion and
            // clears its own thread, or until stop() interrupts it. The sleep reads mInterval each
            // loop, so speed changes apply on the next step.
            while (true) {
                try {
                    // A new Message is built on each pass, since a sent Message must not be
                    // reused.
                    msg = new Message();
                    if (mPlayIndex < mLocationInfos.size()) {
                        msg.what = 1;
                        mHandler.sendMessage(msg);
                        Thread.sleep(mInterval);
                    } else {
                        // Pausing first makes any tick still queued draw nothing before message 2
                        // reports the end.
                        pause();
                        msg.what = 2;
                        mHandler.sendMessage(msg);
                        destoryThread();
                        return;
                    }
                } catch (InterruptedException e) {
                    // stop() ended playback
                    return;
                }
            }
        }

    }
}
