/*
 * Declares track playback over a list of location points: goPlayHistory hands over the points and
 * a listener, the other methods steer playback, and the listener hears each step and the end.
 */
package com.bratara.ms03.map.Interface;

import com.bratara.ms03.entity.SimpleLocationInfo;

import java.util.List;

public interface IMapHistoryRecapController {

    void goPlayHistory(List<SimpleLocationInfo> historys, CallbackListener listener);

    void play();

    void pause();

    void stop();

    void speedUp();

    void slowDown();

    void changeSpeed(int speed);

    void goToFirst();

    void goToLast();;

    void insertHistoryData(List<SimpleLocationInfo> historyData);
    // 轨迹播放的回调函数
    interface CallbackListener{
        void finishedPlay();
        void historyStep(SimpleLocationInfo stepHistoryInfo);
    }
}
