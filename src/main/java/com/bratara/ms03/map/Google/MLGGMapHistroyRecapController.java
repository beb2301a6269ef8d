/*
 * Plays back a recorded track on a GoogleMap. It draws start and end flags and the track line,
 * then steps a vehicle marker through the points. A background thread posts message 1 every
 * interval to a Handler, which runs drawHistory on the handler's thread. When the index passes the
 * last point, the thread posts message 2, which reports the end of playback. The two threads share
 * playIndex, isStop and interval. goPlayHistory must run before insertHistoryData, because it sets
 * the callback and the end flag that later steps use.
 */
package com.bratara.ms03.map.Google;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.bratara.ms03.R;
import com.bratara.ms03.entity.LatLngInfo;
import com.bratara.ms03.entity.SimpleLocationInfo;
import com.bratara.ms03.map.Interface.IMapHistoryRecapController;

import java.util.ArrayList;
import java.util.List;

public class MLGGMapHistroyRecapController extends MLGGMapController implements IMapHistoryRecapController {
    /**
     * Sleep intervals in milliseconds per step, from slowest to fastest. The default level 2 gives
     * 500 ms.
     */
    private long[] speedLevel={2000,1000, 500,250,100};
    private int level=2;
    private long interval= speedLevel[level];
    private List<SimpleLocationInfo> locationInfos=new ArrayList<SimpleLocationInfo>();
    /**
     * Volatile because the playback thread reads it while the handler's thread advances it.
     */
    private volatile int playIndex=0;
    private Marker startMarker;
    private Marker endMarker;
    private Polyline historyLine=null;
    private Thread mDrawHistoryThread;
    private boolean isStop=false;
    private Marker myVehicleMarker;
    private CallbackListener finishedCallback;
    private int width=0,height=0;
    public MLGGMapHistroyRecapController(GoogleMap map, Context context, int pointCount) {
        super(map, context);
        // Zoom 17 is the starting view. With this constructor, width and height stay 0 and are
        // passed as 0 to animateMarker.
        this.map.moveCamera(CameraUpdateFactory.zoomTo(17));
        playIndex=0;
    }
    public MLGGMapHistroyRecapController(GoogleMap map, Context context, int width, int height) {
        super(map, context);
        this.width=width;
        this.height=height;
        playIndex=0;
        if(this.map!=null){
            this.map.moveCamera(CameraUpdateFactory.zoomTo(17));
            this.map.setInfoWindowAdapter(null);
        }
    }

    @Override
    public void speedUp() {
        // The level is clamped at 4, so repeated calls stop at 100 ms per step. slowDown clamps at
        // level 0, which is 2000 ms.
        level++;
        if(level>speedLevel.length-1){
            level=speedLevel.length-1;
        }
        interval=speedLevel[level];
    }

    @Override
    public void slowDown() {
        level--;
        if(level<0){
            level=0;
        }
        interval=speedLevel[level];
    }

    @Override
    public void changeSpeed(int level) {
        // The argument must be 0 to 4, or the array access throws. The level field is not changed,
        // so a later speedUp or slowDown steps from the previous level.
        interval=speedLevel[level];
    }

    Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Message 1 draws one step. Message 2 is posted once, when the thread reaches the end
            // of the list.
            switch (msg.what) {
                case 1:
                    drawHistory();
                    break;
                case 2:
                    if(finishedCallback!=null){
                        finishedCallback.finishedPlay();
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };
    @Override
    public void stop() {
        // The index is reset, the thread is ended, and the map is cleared, which removes the flags
        // and the line too.
        setStopRecap(true);
        playIndex=0;
        pause();
        // The playback thread ends; play() starts a new one.
        if(mDrawHistoryThread!=null){
            destoryThread();
        }
        clearAllOverlayers();
    }

    @Override
    public void pause() {
        // The thread keeps posting step messages while paused. drawHistory ignores them, and
        // playIndex does not advance.
        isStop=true;
    }

    @Override
    public void play() {
        // With no thread, a new one is created and started. With a running, unpaused thread,
        // start() is called only while it is still NEW. When paused, clearing the flag lets the
        // still-running loop draw again on its next message.
        if(mDrawHistoryThread==null){
            createThread();
            mDrawHistoryThread.start();
            isStop=false;
        }else{
            if(!isStop){
               if(mDrawHistoryThread.getState()==Thread.State.NEW){
                   mDrawHistoryThread.start();
               }
            }else{
                isStop=false;
            }
        }
    }

    @Override
    public void goToFirst() {
        // Only the moving marker is cleared; the track and its flags stay.
        if(myVehicleMarker!=null){
            myVehicleMarker.remove();
            myVehicleMarker=null;
        }
        playIndex=0;
    }

    @Override
    public void goToLast() {
        // The next step draws the last point, after which the thread reaches the end and reports
        // completion.
        playIndex=locationInfos.size()-1;
    }

    @Override
    public void goPlayHistory(List<SimpleLocationInfo> locationInfos, final CallbackListener callBackListener) {
        this.finishedCallback=callBackListener;
        this.locationInfos=locationInfos;
        this.playIndex=0;
        // stop() clears the map before the new overlays are drawn. An empty list draws nothing.
        stop();
        play();
        // With an empty list, the thread just started finds playIndex 0 >= 0 and posts the
        // finished message at once.
        if(locationInfos.size()==0){
            return;
        }
        startMarker= drawHistoryStartEndMarker(locationInfos.get(0), R.drawable.point_flag_greed, 0.1f, 0.8f);
        endMarker=drawHistoryStartEndMarker(locationInfos.get(locationInfos.size()-1), R.drawable.point_flag_red, 0.1f, 0.8f);
        historyLine=drawPolyline(getLineArray(),R.color.main_color,5);
        List<LatLngInfo> cacheList=new ArrayList<LatLngInfo>();
        for(int i=0;i<this.locationInfos.size();i++){
            SimpleLocationInfo info=this.locationInfos.get(i);
            LatLngInfo item=new LatLngInfo(info.getLatitude(),info.getLongitude());
            cacheList.add(item);
        }
        panToBounds(cacheList.toArray(new LatLngInfo[0]));
    }

    private Marker drawHistoryStartEndMarker(SimpleLocationInfo lastInfo,int iconResId,float midLineX,float midLineY){
        LatLngInfo latLngInfo=new LatLngInfo(lastInfo.getLatitude(), lastInfo.getLongitude());
        LatLng latlng= gpsReviseTools.gps2Google(latLngInfo);

        // The anchor arguments are fractions of the icon's width and height. The flags use (0.1,
        // 0.8), and the vehicle uses the bottom centre (0.5, 1).
        Marker myVehicleMarker=map.addMarker(new MarkerOptions().
                position(latlng)
                        .icon(BitmapDescriptorFactory.fromResource(iconResId)).
                        anchor(midLineX, midLineY));
        return myVehicleMarker;
    }
    private void drawHistory(){
        // Steps that arrive while paused or past the end are ignored.
        if(!isStop && playIndex<locationInfos.size()){
            setStopRecap(false);
            SimpleLocationInfo info=locationInfos.get(playIndex);
            // The first point places the marker directly. Each later point is animated over the
            // current interval, so the motion lasts as long as the gap between steps.
            if(playIndex==0){
                if(myVehicleMarker==null){
                    myVehicleMarker=drawHistoryStartEndMarker(info,R.drawable.history_marker,0.5f,1f);
                }
                LatLngInfo latLngInfo=new LatLngInfo(info.getLatitude(), info.getLongitude());
                LatLng latlng= gpsReviseTools.gps2Google(latLngInfo);
                myVehicleMarker.setPosition(latlng);
            }else{
                LatLngInfo latLngInfo=new LatLngInfo(info.getLatitude(), info.getLongitude());
                LatLng latlng= gpsReviseTools.gps2Google(latLngInfo);
                animateMarker(myVehicleMarker, latlng, interval,width,height);
            }
            playIndex++;
            // The callback receives every drawn point. For three points, steps 0, 1 and 2 each
            // report one, and after the third the thread sees playIndex 3 and sends message 2.
            finishedCallback.historyStep(info);
        }
    }

    private LatLngInfo[] getLineArray(){
        LatLngInfo[] LatLngInfos=new LatLngInfo[locationInfos.size()];
        for(int i=0;i<locationInfos.size();i++){
            SimpleLocationInfo info=locationInfos.get(i);
            LatLngInfo item=new LatLngInfo(info.getLatitude(),info.getLongitude());
            LatLngInfos[i]=item;
        }
        return LatLngInfos;
    }
    private List<LatLng> getLineArray1(){
        List<LatLng> latLngInfos=new ArrayList<LatLng>();
        for(int i=0;i< locationInfos.size();i++){
            SimpleLocationInfo info= locationInfos.get(i);
            LatLngInfo latLngInfo=new LatLngInfo(info.getLatitude(),info.getLongitude());
            // Unlike getLineArray, each point is converted to a map LatLng, as Polyline.setPoints
            // needs.
            LatLng item=gpsReviseTools.gps2Google(latLngInfo);
            latLngInfos.add(item);
        }
        return latLngInfos;
    }
    public void destoryThread(){
        // Called by stop() or by the playback thread itself at the end. The interrupt ends the
        // thread, and dropping the reference makes play() create a new one.
        mDrawHistoryThread.interrupt();
        mDrawHistoryThread=null;
    }
    private void createThread(){
        if(mDrawHistoryThread==null){
            mDrawHistoryThread=new Thread(new DrawHistoryTask());
        }
    }
    public void clearAllOverlayers(){
        if(map!=null){
            // map.clear() removes all overlays, including the start and end flags. Only the line
            // and vehicle references are nulled here.
            map.clear();
        }
        historyLine=null;
        myVehicleMarker=null;
    }
    @Override
    public void insertHistoryData(List<SimpleLocationInfo> moreHistoryList) {
        // The points are appended to the list given to goPlayHistory, so that caller's list grows
        // too.
        locationInfos.addAll(moreHistoryList);
        if(moreHistoryList.size()>0){
            SimpleLocationInfo simpleLocationInfo=moreHistoryList.get(moreHistoryList.size()-1);
            LatLngInfo gpsLatLng=new LatLngInfo(simpleLocationInfo.getLatitude(),simpleLocationInfo.getLongitude());
            LatLng google= gpsReviseTools.gps2Google(gpsLatLng);
            // The end flag moves to the newest point.
            endMarker.setPosition(google);
        }
        // The track line is drawn again if stop cleared it.
        if(historyLine==null){
            historyLine=drawPolyline(getLineArray(),R.color.main_color,5);
        }
        // A null thread means playback had reached the end. A new thread resumes from the current
        // playIndex; for example, after 10 points have played and 5 are added, it draws indices 10
        // to 14.
        if(mDrawHistoryThread==null){
            createThread();
            mDrawHistoryThread.start();
            isStop=false;
            historyLine.setPoints(getLineArray1());
        }else{
            historyLine.setPoints(getLineArray1());
        }
    }
    public class DrawHistoryTask implements Runnable{

        @Override
        public void run() {
            // interval is read on every pass, so a speed change applies from the next step.
            while (true){
                try {
                    Message message=new Message();
                    if (playIndex>=locationInfos.size()) {
                        pause();
                        message.what=2;
                        handler.sendMessage(message);
                        // The thread ends itself and clears the field, so a later play() or
                        // insertHistoryData starts a fresh thread.
                        destoryThread();
                        break;
                    }
                    message.what=1;
                    handler.sendMessage(message);
                    Thread.sleep(interval);
                }catch (InterruptedException e){
                    // stop() ended playback
                    return;
                }
            }
        }

    }
}
