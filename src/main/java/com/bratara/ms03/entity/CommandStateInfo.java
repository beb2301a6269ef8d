/*
 * Tracks the state of a command sent to one device. It holds an int status drawn from the
 * RESPONSE_STATE constants, the response text, the sssid and command id, a selection flag and a
 * tracker name. Two lookups turn a status into an Android string resource id. The instance lookup
 * also checks the response text for the error code; the static one maps a bare status code.
 */
package com.bratara.ms03.entity;

import com.bratara.ms03.R;

public class CommandStateInfo {

    public final static int RESPONSE_STATE_NOPERMISSION = -989;
    // 设备离线，不能发送指令
    public final static int RESPONSE_STATE_OFFLINE = -1000;
    public final static int RESPONSE_STATE_ERROR = -1001;
    public static final int RESPONSE_STATE_FAILDE = -100;
    public static final int RESPONSE_STATE_SENDING = 0;
    public static final int RESPONSE_STATE_OVERTIME = -2;
    public static final int RESPONSE_STATE_CANCEL = -3;
    public static final int RESPONSE_STATE_SUCCEED = 1;
    public static final int RESPONSE_STATE_DO_NOTHING = 2;

    /**
     * Response text treated as an error marker; getStatusResourceId compares responseText with the
     * same literal value.
     */
    public static final String ERROR_CODE = "FFFE";

    /**
     * Field initializers run before each constructor body, so values assigned here replace them.
     * This form starts in the do-nothing state with empty strings.
     */
    public CommandStateInfo() {
        status = RESPONSE_STATE_DO_NOTHING;
        responseText = "";
        sssId = "";
        commandId = "";
        selected = false;
    }

    /**
     * Starts in the sending state; commandId and trackerName keep their initial empty strings.
     */
    public CommandStateInfo(String response) {
        status = RESPONSE_STATE_SENDING;
        responseText = response;
        sssId = "";
        selected = false;
    }

    public CommandStateInfo(String sid, int state) {
        status = state;
        responseText = "";
        sssId = sid;
        selected = false;
    }

    public CommandStateInfo(String sid, int state, String response, String commandId) {
        status = state;
        responseText = response;
        sssId = sid;
        selected = false;
        this.commandId = commandId;
    }

    private int status = RESPONSE_STATE_DO_NOTHING;
    private String responseText;
    private String sssId;
    private String commandId = "";
    private boolean selected = false;
    private String trackerName = "";

    public int getStatus() {
        return status;
    }

    public int getStatusResourceId() {
        // Starts from the do-nothing text, which also covers the error, cancel and no-permission
        // statuses and any other status not tested below. For a succeeded status the response text
        // decides: "FFFE" yields the error text and anything else the success text. A null
        // responseText throws at that comparison.
        int state = R.string.response_donoting;
        if (status == RESPONSE_STATE_SENDING) {
            state = R.string.response_sending;
        } else if (status == RESPONSE_STATE_FAILDE) {
            state = R.string.response_failed;
        } else if (status == RESPONSE_STATE_SUCCEED) {
            if (!responseText.equals("FFFE"))
                state = R.string.response_succeed;
            else
                state = R.string.response_error;
        } else if (status == RESPONSE_STATE_OFFLINE) {
            state = R.string.response_state_offline;
        } else if (status == RESPONSE_STATE_OVERTIME) {
            state = R.string.response_state_overtime;
        }
        return state;
    }

    public String getCommandId() {
        return commandId;
    }

    public String getResponseText() {
        return responseText;
    }

    public String getSssId() {
        return sssId;
    }

    public String getTrackerName() {
        return trackerName;
    }

    public void setCommandId(String commandId) {
        this.commandId = commandId;
    }

    public void setResponseText(String responseText) {
        this.responseText = responseText;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setSssId(String sssId) {
        this.sssId = sssId;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTrackerName(String trackerName) {
        this.trackerName = trackerName;
    }

    public static int getResponseTextResourceId(int statusCode) {
        // Unlike getStatusResourceId, unmatched codes such as RESPONSE_STATE_CANCEL or
        // RESPONSE_STATE_DO_NOTHING fall back to the sending text. Success never turns into the
        // error text here, because no response text is consulted.
        int id = R.string.response_sending;
        switch (statusCode) {
            case RESPONSE_STATE_OFFLINE:
                id = R.string.response_state_offline;
                break;
            case RESPONSE_STATE_FAILDE:
                id = R.string.response_failed;
                break;
            case RESPONSE_STATE_OVERTIME:
                id = R.string.response_state_overtime;
                break;
            case RESPONSE_STATE_SENDING:
                id = R.string.response_sending;
                break;
            case RESPONSE_STATE_SUCCEED:
                id = R.string.response_succeed;
                break;
            default:
                break;
        }
        return id;
    }
}
