/*
 * Sends device commands through RestfulWCFServiceCommand and polls their execution state,
 * reporting through a CommandListener. doSingleCommand wraps one command in a list for
 * doMultipleCommands. That method checks the user's permission, sends the batch, removes the IMEIs
 * the server reports as offline, stores the rest in executeImeis and calls iniReponseTimer. Each
 * call starts its own Timer task, which keeps its own copy of the IMEIs and polls until none are
 * pending. Without repeat mode, it also stops once 60 seconds have passed since sending.
 */
package com.bratara.ms03.utils;

import android.content.Context;

import com.bratara.ms03.api.HTTPRemote;
import com.bratara.ms03.api.RestfulWCFServiceCommand;
import com.bratara.ms03.app.MS03Application;
import com.bratara.ms03.entity.CommandInfo;
import com.bratara.ms03.entity.CommandStateInfo;
import com.bratara.ms03.entity.ResultInfo;
import com.bratara.ms03.entity.UserInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;

/**
 * 封装执行指令以及监听执行结果
 */
public class CommandTools {

    public static final String COMMAND_MAINTENANCE_INTERVAL = "500A";
    public static final String COMMAND_MAINTENANCE_JOURNEY = "5009";
    public static final String COMMAND_MAINTENANCE_JOURNEY_FIRST = "500B";
    private Context m_Context;
    /**
     * Milliseconds between status polls, applied after a fixed first delay of 3000 ms; the three-
     * and four-argument constructors set it.
     */
    private int m_ResponseInterval = 5 * 1000;
    /**
     * Reset to 5 when a poll finds no pending IMEIs.
     */
    private int m_Responsetime = 5;
    /**
     * Reset on each send; each batch's poll has a guard of its own (iniReponseTimer).
     */
    private boolean isExcute = false;
    private long executeTime = 0;
    /**
     * When true, the 60-second cutoff in the poll is skipped, so polling continues until no IMEI
     * is pending.
     */
    private boolean mRepeat = false;
    /**
     * 需要查询指令状态的主键
     */
    private String[] executeImeis;
    /**
     * May be null with the first constructor; the send paths check for null before calling it.
     */
    private CommandListener m_CommandListener;

    public CommandTools(Context context) {
        this.m_Context = context;
    }

    public CommandTools(Context context, CommandListener callBackListener) {
        this.m_Context = context;
        this.m_CommandListener = callBackListener;
    }

    public CommandTools(Context context, CommandListener callBackListener, int interval) {
        this.m_Context = context;
        this.m_CommandListener = callBackListener;
        this.m_ResponseInterval = interval;
    }

    public CommandTools(Context context, CommandListener callBackListener, int interval, boolean repeat) {
        this.m_Context = context;
        this.m_CommandListener = callBackListener;
        this.m_ResponseInterval = interval;
        this.mRepeat = repeat;
    }

    /**
     * 单个指令批量发送
     */
    public void doSingleCommand(String value, String imei, String code) {
        isExcute = false;
        String LanguageType;
        // A "zh" default language sends "2052" as the client language; any other language sends
        // "1033".
        if (Locale.getDefault().getLanguage().equals("zh")) {
            LanguageType = "2052";
        } else {
            LanguageType = "1033";
        }
        List<CommandInfo> commandInfos = new ArrayList<>();
        CommandInfo commandInfo = new CommandInfo();
        commandInfo.setImeiNO(imei);
        commandInfo.setClientLanguage(LanguageType);
        commandInfo.setCommandCode(code);
        commandInfo.setCommandParameter(String.valueOf(value));
        commandInfos.add(commandInfo);
        doMultipleCommands(commandInfos);
    }

    /**
     * 批量执行指令。
     */
    public void doMultipleCommands(List<CommandInfo> commandInfos) {
        // An empty list returns without any listener callback.
        if (commandInfos.size() == 0) {
            return;
        }
        // Captured before the permission check and passed to the timer as the start of its
        // 60-second window.
        executeTime = DateTools.getNow().getTime();
        final long sendTime = executeTime;
        UserInfo info = MS03Application.getInstance().getCurrentUserInfo();
        final String[] imeiArr = new String[commandInfos.size()];
        int index = 0;
        for (CommandInfo commandInfo : commandInfos) {
            imeiArr[index] = commandInfo.getImeiNO();
            index++;
        }
        //权限不足时不发送指令
        if (info.getPermission() < 2) {
            // Nothing is sent when permission is below 2; the listener, if any, hears
            // returnNoPermission.
            if (m_CommandListener != null) {
                m_CommandListener.returnNoPermission();
            }
            return;
        }
        isExcute = false;
        RestfulWCFServiceCommand commandService = new RestfulWCFServiceCommand();
        commandService.sendCommands(commandInfos, new HTTPRemote.CallbackListener() {
            @Override
            public void callBackSucceed(String result) throws JSONException {
                // The result value lists the IMEIs the server reports as offline.
                ResultInfo<List<String>> resultInfo = JsonTools.parseResultInfoList(result, String.class);
                String[] notOnlienDeviceImeiString = resultInfo.getValue().toArray(new String[0]);
                // Sized by subtraction, e.g. 3 IMEIs sent and 1 reported offline leave 2 slots.
                // The loop below fills exactly that many when each offline IMEI appears once among
                // those sent.
                String[] newImeiArra = new String[imeiArr.length - notOnlienDeviceImeiString.length];
                if (notOnlienDeviceImeiString.length > 0) {
                    // Only listeners that implement CommandWithOfflineListener are told which
                    // devices are offline.
                    if (m_CommandListener instanceof CommandWithOfflineListener) {
                        ((CommandWithOfflineListener) m_CommandListener).returnOfflineDevices(notOnlienDeviceImeiString);
                    }
                }
                // When every device is offline, no polling starts and no further callback follows.
                if (newImeiArra.length > 0) {
                    int newIndex = 0;
                    for (String imei : imeiArr) {
                        boolean contian = false;
                        for (String offlineImei : notOnlienDeviceImeiString) {
                            if (offlineImei.equals(imei)) {
                                contian = true;
                                break;
                            }
                        }
                        if (!contian) {
                            newImeiArra[newIndex] = imei;
                            newIndex++;
                        }
                    }
                    // Must be assigned before iniReponseTimer, because the new task copies this
                    // field when it is created.
                    executeImeis = newImeiArra;
                    iniReponseTimer(sendTime);
                }
            }

            @Override
            public void callBackFailed() throws JSONException {
                if (m_CommandListener != null) {
                    m_CommandListener.returnNotNetWork();
                }
            }
        });
    }

    /**
     * Starts a Timer that polls the state of the current executeImeis for the batch sent at
     * sendTime. The first poll runs after 3000 ms and later polls every m_ResponseInterval ms. The
     * Timer is cancelled when no IMEI is pending or, without repeat mode, once 60 s have passed.
     */
    private void iniReponseTimer(final long sendTime) {
        // A new Timer is made for each batch, so overlapping batches run their own timers.
        final Timer reponseTimer = new Timer();
        reponseTimer.schedule(new TimerTask() {
            // This batch's own devices, send time, guard and service (a service's one HTTPRemote
            // carries one request at a time), which a later batch leaves alone.
            private String[] executeImeis = CommandTools.this.executeImeis;
            private final long executeTime = sendTime;
            private RestfulWCFServiceCommand mCommandService = new RestfulWCFServiceCommand();
            private boolean isExcute = false;

            @Override
            public void run() {
                // Skips a tick while the previous request has not answered; the flag is cleared on
                // each answered or failed poll, but not in the timeout branch, which cancels the
                // timer instead.
                if (isExcute) {
                    return;
                }
                isExcute = true;
                mCommandService.responseCommandResult(executeImeis, new HTTPRemote.CallbackListener() {
                    @Override
                    public void callBackSucceed(String result) throws JSONException {
                        long now = DateTools.getNow().getTime();
                        // Example: a response arriving 61 s after sending gives left = 61000, at
                        // least 60000, so the overtime branch runs.
                        long left = now - executeTime;
                        // Without repeat, polling gives up 60 s after sending and reports status
                        // -2 for only the first pending IMEI.
                        if (!mRepeat && left >= 60 * 1000) {
                            reponseTimer.cancel();
                            m_CommandListener.returnResponseResult(new ArrayList<CommandStateInfo>() {
                                {
                                    this.add(new CommandStateInfo(executeImeis.length > 0 ? executeImeis[0] : "", CommandStateInfo.RESPONSE_STATE_OVERTIME));
                                }
                            });
                            return;
                        }
                        isExcute = false;
                        ResultInfo<List<CommandStateInfo>> resultInfo = JsonTools.parseResultInfoList(result, CommandStateInfo.class);
                        List<CommandStateInfo> commandResultList = resultInfo.getValue();
                        for (CommandStateInfo stateInfo : commandResultList) {
                            // This exact response text is turned into a failed status before the
                            // list is reported.
                            if (stateInfo.getResponseText().equals("Digit format error!")) {
                                stateInfo.setStatus(CommandStateInfo.RESPONSE_STATE_FAILDE);
                            }
                        }
                        // The listener receives every entry of each poll, finished ones included,
                        // not only the changes.
                        m_CommandListener.returnResponseResult(commandResultList);
                        // The pending set is rebuilt from this response alone; the next poll asks
                        // only about these IMEIs.
                        List<String> sendingImeis = new ArrayList<>();
                        for (CommandStateInfo commandStateInfo : commandResultList) {
                            int status = commandStateInfo.getStatus();
                            String responseText = commandStateInfo.getResponseText();
                            String command = commandStateInfo.getCommandId();
                            String imei = commandStateInfo.getSssId();
                            // A sending A10 command with non-empty response text counts as
                            // finished and is marked succeeded; every other command still sending
                            // stays pending.
                            if (status == CommandStateInfo.RESPONSE_STATE_SENDING) {
                                if (command.equals("A10")) {
                                    if (responseText.equals("")) {
                                        sendingImeis.add(imei);
                                    } else {
                                        commandStateInfo.setStatus(CommandStateInfo.RESPONSE_STATE_SUCCEED);
                                    }
                                } else {
                                    sendingImeis.add(imei);
                                }
                            }
                            // An IMEI also stays pending when its response text contains all three
                            // maintenance codes, unless its command is E01.
                            if (responseText.indexOf("500A") >= 0 && responseText.indexOf("5009") >= 0 && responseText.indexOf("500B") >= 0 && !command.equals("E01")) {
                                sendingImeis.add(imei);
                            }
                            // Status 1 on an FC6 command also keeps the IMEI pending.
                            if (status == 1 && command.equals("FC6")) {
                                sendingImeis.add(imei);
                            }
                        }
                        if (sendingImeis.size() > 0) {
                            // Replaces this task's own copy, not the outer field, so other batches
                            // are unaffected.
                            executeImeis = sendingImeis.toArray(new String[sendingImeis.size()]);
                        } else {
                            m_Responsetime = 5;
                            // With no IMEI pending, this batch's polling ends.
                            reponseTimer.cancel();
                        }
                    }

                    @Override
                    public void callBackFailed() throws JSONException {
                        // A failed request only ends this tick; the next tick retries the same
                        // IMEIs.
                        isExcute = false;
                    }
                });
            }
        }, 3000, m_ResponseInterval);
    }

    /**
     * The send paths call returnNotNetWork when the send request fails, and the poll calls
     * returnResponseResult after each answered poll and once on overtime.
     */
    public interface CommandListener {
        void returnResponseResult(List<CommandStateInfo> resultInfoList);

        void returnNotNetWork();

        void returnNoPermission();
    }

    /**
     * Implement this instead of CommandListener to also receive the IMEIs reported offline when a
     * batch is sent.
     */
    public interface CommandWithOfflineListener extends CommandListener {
        void returnOfflineDevices(String[] imeis);
    }

    public interface CommandStateListener {
        void finishedCommand();
    }
}
