/*
 * Holds one tracker's over-the-air firmware update record: its identity, the current and target
 * firmware versions, a progress stage code and running and cancel flags. The stage starts at
 * OTA_PROGRESS_READY and is moved by setProgress, while progressValue carries a separate number
 * set by setProgressValue. Through IHeader the type name serves as header text, toString shows the
 * sss id, and isLastVersion compares the two firmware strings.
 */
package com.bratara.ms03.entity.Enum;

import com.bratara.ms03.entity.IHeader;

import java.io.Serializable;

public class OTAInfo implements Serializable, IHeader{

    /**
     * Set below OTA_PROGRESS_START, so a loop from START up to OTA_PROGRESS_LAST does not include
     * the ready state.
     */
    public static final int OTA_PROGRESS_READY = -1;

    public static final int OTA_PROGRESS_START = 0; // 开始

    public static final int OTA_PROGRESS_CHECK_FILE = 0 + 1; // 查找镜像文件

    public static final int OTA_PROGRESS_CONNECT_SERVER = OTA_PROGRESS_CHECK_FILE + 1; // 连接服务器

    public static final int OTA_PROGRESS_UPDATING = OTA_PROGRESS_CONNECT_SERVER + 1; // 正在升级

    /**
     * The two fixed codes 88 and 44 lie outside the chained sequence, which runs from 0 to
     * OTA_PROGRESS_LAST at 10, so a loop over that range never visits them.
     */
    public static final int OTA_PROGRESS_UPDATE_READ_VERSION_SUCCEED = 88; // 读取了终端的程序版本

    public static final int OTA_PROGRESS_UPDATE_WRITTING = 44; // 正在升级


    /**
     * Resumes the chain after OTA_PROGRESS_UPDATING (3), so failure is 4, success 5, cancel
     * success 6, cancel failure 7, version read 8 and offline 9.
     */
    public static final int OTA_PROGRESS_UPDATE_FAILED = OTA_PROGRESS_UPDATING + 1; // 升级失败

    public static final int OTA_PROGRESS_UPDATE_SUCCEED = OTA_PROGRESS_UPDATE_FAILED + 1; // 升级成功

    public static final int OTA_PROGRESS_UPDATE_CANCEL_SUCCEED = OTA_PROGRESS_UPDATE_SUCCEED + 1; // 取消成功

    public static final int OTA_PROGRESS_UPDATE_CANCEL_FAILED =  OTA_PROGRESS_UPDATE_CANCEL_SUCCEED + 1; // 取消失败

    public static final int OTA_PROGRESS_UPDATE_READ_VERSION =  OTA_PROGRESS_UPDATE_CANCEL_FAILED + 1; // 读取版本

    public static final int OTA_PROGRESS_OFFLINE = OTA_PROGRESS_UPDATE_READ_VERSION + 1; // 终端不在线噢

    // 最后一种状态，用作识别状态数量，不用于实际。用于for循环
    public static final int OTA_PROGRESS_LAST = OTA_PROGRESS_OFFLINE + 1;


    private String trackerTypeName; // 类型名称

    private int trackerTypeId; // 终端类型

    private int trueTypeId; // 真实类型id

    private String firmwareToVer; // 升级后的固件版本

    private String firmwareVer; // 当前实际固件版本

    private String sssId; // sss Id

    private String trackerName; // 终端名称

    /**
     * Stage code, OTA_PROGRESS_READY (-1) until setProgress stores another value; nothing here
     * checks that the value is one of the constants above.
     */
    private int progress = OTA_PROGRESS_READY;


    private boolean isDoingCancel = false;

    /**
     * Numeric progress kept apart from the stage code; it stays 0 until setProgressValue is
     * called.
     */
    private int progressValue;

    public boolean isDoingCancel() {
        return isDoingCancel;
    }

    public void setIsDoingCancel(boolean doingCancel) {
        isDoingCancel = doingCancel;
    }

    public void setProgressValue(int progressValue) {
        this.progressValue = progressValue;
    }

    public int getProgressValue() {
        return progressValue;
    }

    private boolean isExcute = false; // 是否正在执行

    public boolean isExcute() {
        return isExcute;
    }

    public void setIsExcute(boolean excute) {
        isExcute = excute;
    }

    @Override
    public String getHeadExpression() {
        return trackerTypeName;
    }

    /**
     * Returns the sss id, so the result is null while setSssId has not been called.
     */
    @Override
    public String toString() {
        return sssId;
    }

    public int getTrackerTypeId() {
        return trackerTypeId;
    }

    public int getTrueTypeId() {
        return trueTypeId;
    }

    public String getFirmwareToVer() {
        return firmwareToVer;
    }

    public String getFirmwareVer() {
        return firmwareVer;
    }

    public String getSssId() {
        return sssId;
    }

    public String getTrackerName() {
        return trackerName;
    }

    public String getTrackerTypeName() {
        return trackerTypeName;
    }

    public void setFirmwareToVer(String firmwareToVer) {
        this.firmwareToVer = firmwareToVer;
    }

    public void setFirmwareVer(String firmwareVer) {
        this.firmwareVer = firmwareVer;
    }

    public void setSssId(String sssId) {
        this.sssId = sssId;
    }

    public void setTrackerName(String trackerName) {
        this.trackerName = trackerName;
    }

    public void setTrackerTypeId(int trackerTypeId) {
        this.trackerTypeId = trackerTypeId;
    }

    public void setTrackerTypeName(String trackerTypeName) {
        this.trackerTypeName = trackerTypeName;
    }

    public void setTrueTypeId(int trueTypeId) {
        this.trueTypeId = trueTypeId;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    /**
     * 当前版本是不是最后一个版本
     */
    public boolean isLastVersion(){
        // A null target version counts as already up to date. Otherwise the current version must
        // equal the target without its ".OTA" file suffix; an unread (null) current version
        // reports false.
        return firmwareToVer == null || firmwareToVer.replace(".OTA", "").equals(firmwareVer);
    }
}
