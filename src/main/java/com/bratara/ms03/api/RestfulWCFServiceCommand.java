/*
 * Client for the command service. It serializes CommandInfo lists to JSON and posts them, posts a
 * comma-joined IMEI list to ask for command results, and posts a serialized Condition to look up
 * OTA files. Every request is a POST with the token flag set. Exceptions raised inside the try
 * blocks are printed and are not passed to the listener.
 */
package com.bratara.ms03.api;

import com.bratara.ms03.entity.CommandInfo;
import com.bratara.ms03.entity.Condition;
import com.bratara.ms03.entity.Enum.EnumHttpControlType;
import com.bratara.ms03.entity.Enum.EnumServiceType;
import com.bratara.ms03.utils.JsonTools;

import java.util.List;

public class RestfulWCFServiceCommand extends RestfulWCFService {
    public RestfulWCFServiceCommand() {
        super(EnumServiceType.Command);
    }

    //SendCommands
    public void sendCommands(List<CommandInfo> commandInfos, HTTPRemote.CallbackListener listener) {
        try {
            String jsonString = getCommandJsonString(commandInfos);
            // The path takes the user's secured account as a second segment, e.g.
            // "SendCommands/abc", and ends in "SendCommands/" when no user is signed in.
            String url = String.format("%s/%s", "SendCommands", getUserSecurityAccount());
            doHttpByMothed(EnumHttpControlType.Post, url, jsonString, true, listener);
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void sendCommandsToP66(List<CommandInfo> commandInfos, HTTPRemote.CallbackListener listener) {
        try {
            String jsonString = getCommandJsonString(commandInfos);
            // Same JSON body as sendCommands, but the path carries no account segment.
            doHttpByMothed(EnumHttpControlType.Post, "SendCommandsToP66", jsonString, true, listener);
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    //Response Command Result
    public void responseCommandResult(String[] imeiArray, HTTPRemote.CallbackListener listener) {
        try {
            // All IMEIs go into one path segment and the body is empty; an empty array gives
            // "ResponseResult/".
            String imeiString = getImeiStringByArray(imeiArray);
            String extUri = String.format("%s/%s", "ResponseResult", imeiString);
            doHttpByMothed(EnumHttpControlType.Post, extUri, "", true, listener);
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    //OTA Most Fit
    public void getOTAMostFitFiles(Condition condition, HTTPRemote.CallbackListener callbackListener) {
        // Serialization runs outside the try, so an exception from JsonTools here reaches the
        // caller.
        String json = JsonTools.toJSON(condition);
        try {
            doHttpByMothed(EnumHttpControlType.Post, "OTA/NewOTAFileName", json, true, callbackListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void closeConnection() {
        super.closeConnection();
    }

    /**
     * 序列化Command清单
     */
    private String getCommandJsonString(List<CommandInfo> commands) {
        String result = "";
        String jsonString = JsonTools.toJSON(commands);
        result = jsonString;
        return result;
    }

    /**
     * 序列化string[]为string. 格式为 如: string1,string2
     */
    private String getImeiStringByArray(String[] imeiArray) {
        String imeiString = "";
        // The join tests for an empty result rather than for the first pass. ["a","b"] gives "a",
        // then "a,b", while ["", "b"] gives "" and then just "b".
        for (String imei : imeiArray) {
            if (imeiString.equals(""))
                imeiString = imei;
            else
                imeiString = imeiString + "," + imei;
        }

        return imeiString;
    }
}
