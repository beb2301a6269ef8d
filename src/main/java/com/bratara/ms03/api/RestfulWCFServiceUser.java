/*
 * Builds the user-service requests: each public method packs its arguments into a parameter map, a
 * JSON string from JsonTools.toJSON, or a hand-built JSONObject. It picks an HTTP verb and a
 * relative path, then hands these and the caller's listener to the inherited doHttpByMothed. No
 * method returns data, so results can only reach the caller through HTTPRemote.CallbackListener.
 * The class has no fields of its own, so its methods need no call order among themselves. Many
 * paths and fields take the current account from the inherited getUserSecurityAccount.
 */
package com.bratara.ms03.api;

import android.content.Context;

import com.bratara.ms03.entity.AuthInfo;
import com.bratara.ms03.entity.Condition;
import com.bratara.ms03.entity.Enum.EnumHttpControlType;
import com.bratara.ms03.entity.Enum.EnumServiceType;
import com.bratara.ms03.entity.ManageCondition;
import com.bratara.ms03.entity.SystemTemplate;
import com.bratara.ms03.entity.UserAlarmSettingInfo;
import com.bratara.ms03.entity.UserInfo;
import com.bratara.ms03.utils.JsonTools;
import com.bratara.ms03.utils.SystemTools;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RestfulWCFServiceUser extends RestfulWCFService {

    public RestfulWCFServiceUser() {
        // The service type is fixed here, once, for every request this object sends; nothing in
        // this class changes it afterwards.
        super(EnumServiceType.User);
    }

    /**
     * 用户登录
     */
    public void login(String account, String pwd,
                      HTTPRemote.CallbackListener listener) {
        // Account and password go as two plain map entries; if doHttpByMothed throws, the
        // exception is only printed and this method itself calls no listener method.
        Map<String, String> parameters = new HashMap<String, String>();
        parameters.put("userAccount", account);
        parameters.put("password", pwd);
        try {
            this.doHttpByMothed(EnumHttpControlType.Post,
                    "LoginWithSystemTemplate", parameters, true, listener);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 绑定第三方账号
     */
    public void bindSimpleAccount(String oauth_token, String access_token,
                                  String useraccount, HTTPRemote.CallbackListener listener) {
        Map<String, String> parameters = new HashMap<String, String>();
        // The tokens travel under the names userAccount and password, and the account to bind
        // under simpleAccount, so swapping the first two arguments sends each token under the
        // other's name.
        parameters.put("userAccount", oauth_token);
        parameters.put("password", access_token);
        parameters.put("simpleAccount", useraccount);
        try {
            this.doHttpByMothed(EnumHttpControlType.Post,
                    "BindSimpleAccouunt", parameters, true, listener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 保存推送token
     */
    public void saveToken(String userId, String token, String language,
                          HTTPRemote.CallbackListener listener) {
        // None of the three values is checked here; HashMap accepts null, so a null token or
        // language is handed on as is.
        Map<String, String> parameters = new HashMap<String, String>();
        parameters.put("userId", userId);
        parameters.put("deviceToken", token);
        parameters.put("language", language);

        try {
            this.doHttpByMothed(EnumHttpControlType.Post,
                    "SaveToken", parameters, true, listener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 找回密码
     */
    public void findPasswordToEmail(String userAccount,
                                    HTTPRemote.CallbackListener listener) {
        // Only the account is sent; the method builds no other request data.
        Map<String, String> parameters = new HashMap<String, String>();
        parameters.put("userAccount", userAccount);
        try {
            this.doHttpByMothed(EnumHttpControlType.Post,
                    "FindPassword", parameters, true, listener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 编辑用户信息
     */
    public void editUserInfo(String id, String userName, String email,
                             String address, String phone, HTTPRemote.CallbackListener listener) {
        // The UserInfo constructor takes (id, userName, phone, email, address), an order that
        // differs from this method's parameters, so keep the two matched when changing either.
        UserInfo vehicleInfo = new UserInfo(id, userName, phone, email, address);

        String reqst = JsonTools.toJSON(vehicleInfo);
        try {
            // PUT with an empty relative path and the serialized UserInfo as body, unlike the
            // map-based calls around it.
            this.doHttpByMothed(EnumHttpControlType.Put, "", reqst, true, listener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 更新用户信息
     */
    public void updateUserInfo(UserInfo userInfo, HTTPRemote.CallbackListener listener) {
        Map<String, String> parameters = new HashMap<String, String>();
        // useraccount_main is the account doing the edit, from the base class, while useraccount
        // is the account of the user being edited.
        parameters.put("useraccount_main", this.getUserSecurityAccount());
        parameters.put("useraccount", userInfo.getUserAccountSec());
        // emailalarm is always sent as empty text by this method.
        parameters.put("emailalarm", "");
        // A root user is sent as level "0" and every other user as "1".
        parameters.put("level", userInfo.isRoot() ? "0" : "1");
        // Prefixing with "" turns each value into text; a null String becomes the four letters
        // null, so a user with no name is sent as username "null".
        parameters.put("pertrackerperyears", "" + userInfo.getYearCount());
        parameters.put("username", "" + userInfo.getUserName());
        parameters.put("cellphone", "" + userInfo.getUserCellPhone());
        parameters.put("telephone", "" + userInfo.getUserTelePhone());
        parameters.put("email", "" + userInfo.getUserEmail());
        parameters.put("address", "" + userInfo.getUserAddress());
        // The tracker limit is cast to int before becoming text, so it always goes as a whole
        // number.
        parameters.put("trackerlimit", "" + (int) userInfo.getUserTrackerLimit());
        // UserInfo holds no register time, so registertime goes empty, as both do for a user added
        // in year-count mode, which has no expired time either.
        String expiredTime = userInfo.getUserExpiredTime() == null ? "" : "" + userInfo.getUserExpiredTime().getTime();
        // Empty registertime is sent on every update; expiredtime is empty text when the expired
        // time is null, otherwise the text of its getTime() value.
        parameters.put("registertime", "");
        parameters.put("expiredtime", expiredTime);
        parameters.put("remark", "" + userInfo.getUserRemark());
        try {
            this.doHttpByMothed(EnumHttpControlType.Post,
                    "Update", parameters, true, listener);
        } catch (Exception e) {
            // Unlike most methods here, a failure is reported through callBackFailed; that call
            // may throw JSONException, which is only printed.
            try {
                listener.callBackFailed();
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * 更新用户信息的某个字段
     */
    public void updateUserInfoSingleField(String sssid, String key, String value,
                                          HTTPRemote.CallbackListener listener) {
        Map<String, String> parameters = new HashMap<String, String>();
        // The sssid argument is sent under the key ssid, and the new value under text.
        parameters.put("ssid", sssid);
        parameters.put("key", key);
        parameters.put("text", value);
        try {
            this.doHttpByMothed(EnumHttpControlType.Post,
                    "SingleField", parameters, true, listener);
        } catch (Exception e) {
            try {
                listener.callBackFailed();
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * 修改当前用户密码
     */
    public void changePassword(String userAccount, String oldPwd,
                               String newPwd, HTTPRemote.CallbackListener listener) {
        Map<String, String> parameters = new HashMap<String, String>();
        // The account comes from the caller here, whereas validOldPassword takes it from
        // getUserSecurityAccount.
        parameters.put("securityAccount", userAccount);
        parameters.put("oldPassword", oldPwd);
        parameters.put("newPassword", newPwd);
        try {
            // The password change is a PUT to Password; a failure calls callBackFailed, as in
            // updateUserInfo.
            this.doHttpByMothed(EnumHttpControlType.Put,
                    "Password", parameters, true, listener);
        } catch (Exception e) {
            try {
                listener.callBackFailed();
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * 检查用户旧密码是否正确
     */
    public void validOldPassword(String oldPassword,
                                 HTTPRemote.CallbackListener callbackListener) {
        Map<String, String> parameters = new HashMap<String, String>();
        // Validation always checks the current account's password, so no account argument is
        // taken.
        parameters.put("securityAccount", this.getUserSecurityAccount());
        parameters.put("oldPassword", oldPassword);
        try {
            // The fourth argument is false here, while login, saveToken and changePassword pass
            // true.
            this.doHttpByMothed(EnumHttpControlType.Post,
                    "Password/Validation", parameters, false, callbackListener);
        } catch (Exception e) {
            try {
                callbackListener.callBackFailed();
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * 获取报警联系人列表
     */
    public void getUserAlarmSettingList(ManageCondition condition,
                                        HTTPRemote.CallbackListener callbackListener) {
        // The whole ManageCondition is serialized into the POST body, so any field added to that
        // class is sent too.
        String reqst = JsonTools.toJSON(condition);
        try {
            this.doHttpByMothed(EnumHttpControlType.Post,
                    "AlarmContactList", reqst, false, callbackListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除指定用户报警设置
     */
    public void removeUserAlarmSetting(String contactIds,
                                       HTTPRemote.CallbackListener callbackListener) {
        // The ids go into the path as given, e.g. contactIds "12,15" gives
        // "AlarmContactList/12,15", sent as DELETE with an empty body.
        String requestUrl = String.format("%s/%s", "AlarmContactList",
                contactIds);
        try {
            this.doHttpByMothed(EnumHttpControlType.Delete, requestUrl, "",
                    false, callbackListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 添加新的用户报警设置
     */
    public void addNewUserAlarmSetting(String eventIdsText, boolean sms,
                                       HTTPRemote.CallbackListener callbackListener) {
        try {
            // The map is built inside the try, so an exception from getUserSecurityAccount is also
            // caught and printed.
            Map<String, String> paramaters = new HashMap<String, String>();
            paramaters.put("user_account", this.getUserSecurityAccount());
            // The flag goes as text: true becomes "1" and false "0".
            paramaters.put("send_msg_when_alarm", sms ? "1" : "0");
            paramaters.put("sendeventids", eventIdsText);
            // contacttype is always the fixed value 1001 for contacts added here.
            paramaters.put("contacttype", "1001");
            this.doHttpByMothed(EnumHttpControlType.Post, "AlarmContactPlus",
                    paramaters, false, callbackListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 编辑报警设置
     */
    public void edidUserAlarmSetting(UserAlarmSettingInfo userAlarmSettingInfo,
                                     HTTPRemote.CallbackListener callbackListener) {
        try {
            // A JSONObject is built by hand, so only these four fields are sent; a JSONException
            // from put lands in the same catch.
            JSONObject jsdData = new JSONObject();
            jsdData.put("contact_id", userAlarmSettingInfo.getContactId());
            // send_msg_when_alarm is always boolean true here, while addNewUserAlarmSetting sends
            // it as "1" or "0" text.
            jsdData.put("send_msg_when_alarm", true);
            jsdData.put("user_account", this.getUserSecurityAccount());
            jsdData.put("send_event_id", userAlarmSettingInfo.getSendEventId());
            String reqst = jsdData.toString();
            this.doHttpByMothed(EnumHttpControlType.Put, "AlarmContactPlus",
                    reqst, false, callbackListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取快捷键列表
     */
    public void getShortcutList(HTTPRemote.CallbackListener callbackListener) {
        // GET "Shortcut/<account>" with an empty body; addShortcut POSTs to the same path.
        String requestUrl = String.format("%s/%s", "Shortcut",
                this.getUserSecurityAccount());
        try {
            this.doHttpByMothed(EnumHttpControlType.Get, requestUrl, "", false,
                    callbackListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取系统记录
     */
    public void getUserLog(Condition condition,
                           HTTPRemote.CallbackListener callbackListener) {
        // The Condition is serialized whole into the POST body for SystemRecord.
        String reqst = JsonTools.toJSON(condition);
        try {
            this.doHttpByMothed(EnumHttpControlType.Post, "SystemRecord", reqst,
                    false, callbackListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除快捷键
     */
    public void removeShortcut(List<String> idArray,
                               HTTPRemote.CallbackListener callbackListener) {
        // Joins the ids with commas, e.g. ["3","7","9"] gives "3,7,9"; an empty list leaves "", so
        // the path ends in a slash, and an empty id leaves the text empty, so the next id starts
        // it without a comma.
        String tempIds = "";
        for (String strId : idArray) {
            if (tempIds.equals("")) {
                tempIds = strId;
            } else {
                tempIds = tempIds + "," + strId;
            }
        }

        // e.g. account A and ids "3,7" give "Shortcut/A/3,7", sent as DELETE.
        String requestUrl = String.format("%s/%s/%s", "Shortcut",
                this.getUserSecurityAccount(), tempIds);
        try {
            this.doHttpByMothed(EnumHttpControlType.Delete, requestUrl, "",
                    false, callbackListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 添加快捷键
     */
    public void addShortcut(List<SystemTemplate> shortcutInfos,
                            HTTPRemote.CallbackListener callbackListener) {
        String requestUrl = String.format("%s/%s", "Shortcut",
                this.getUserSecurityAccount());
        // The list is serialized as one JSON body, so all shortcuts are added in a single request.
        String reqst = JsonTools.toJSON(shortcutInfos);
        try {
            this.doHttpByMothed(EnumHttpControlType.Post, requestUrl, reqst,
                    false, callbackListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取用户统计数据
     */
    public void getStatistics(HTTPRemote.CallbackListener callbackListener) {
        try {
            // The path is built inside the try, so an exception while reading the account is
            // caught too.
            this.doHttpByMothed(EnumHttpControlType.Get, "Statistics/"
                    + this.getUserSecurityAccount(), "", false,
                    callbackListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 添加新用户
     */
    public void addNewUser(UserInfo userInfo,String returnUrl,
                           HTTPRemote.CallbackListener callbackListener) {
        String reqst = JsonTools.toJSON(userInfo);
        try {
            // returnUrl is appended as given, e.g. "abc" gives "/NewUser/abc", and the serialized
            // UserInfo is the body.
            this.doHttpByMothed(EnumHttpControlType.Post, "/NewUser/" + returnUrl, reqst,
                    false, callbackListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除用户
     */
    public void removeUser(String userId,
                           HTTPRemote.CallbackListener callbackListener) {
        try {
            // The path is "<account>/<userId>" with no fixed segment, sent as DELETE.
            this.doHttpByMothed(EnumHttpControlType.Delete, this
                            .getUserSecurityAccount() + "/" + userId, "", false,
                    callbackListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 添加旧用户
     */
    public void addOldUser(String fatherAccount, String userId, String pwd,
                           HTTPRemote.CallbackListener callbackListener) {
        Map<String, String> parameters = new HashMap<String, String>();
        // userId goes under userAccount and the password under userPassword, not under password as
        // in login.
        parameters.put("userAccount", userId);
        parameters.put("userPassword", pwd);
        parameters.put("fatherAccount", fatherAccount);
        try {
            this.doHttpByMothed(EnumHttpControlType.Post,
                    "OldOnePlus", parameters, false, callbackListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取用户授权列表
     */
    public void getAuthList(ManageCondition condition,
                            HTTPRemote.CallbackListener callbackListener) {
        // Same pattern as getUserAlarmSettingList: the serialized ManageCondition is POSTed, here
        // to AuthList.
        String reqst = JsonTools.toJSON(condition);
        try {
            this.doHttpByMothed(EnumHttpControlType.Post, "AuthList", reqst,
                    false, callbackListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除用户授权
     */
    public void removeAuth(String templateId, String userAccount,
                           HTTPRemote.CallbackListener callbackListener) {
        // e.g. templateId 5 and account B give "Auth/5/B", sent as DELETE with an empty body.
        String requestUrl = String.format("%s/%s/%s", "Auth", templateId,
                userAccount);
        try {
            this.doHttpByMothed(EnumHttpControlType.Delete, requestUrl, "",
                    false, callbackListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 编辑用户授权
     */
    public void editAuth(AuthInfo authInfo,
                         HTTPRemote.CallbackListener callbackListener) {
        // PUT to Auth edits; addNewAuth sends the same kind of body to the same path as POST.
        String reqst = JsonTools.toJSON(authInfo);
        try {
            this.doHttpByMothed(EnumHttpControlType.Put, "Auth", reqst, false,
                    callbackListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取用户授权值
     */
    public void getAuthValue(Context context, int templateId, String account,
                             HTTPRemote.CallbackListener callbackListener) {
        Map<String, String> parameters = new HashMap<String, String>();
        // The int templateId becomes text; the Context is used only to read the app language for
        // gpslang.
        parameters.put("templateId", "" + templateId);
        parameters.put("gpslang", SystemTools.getAppLanguage(context));
        parameters.put("userAccount", account);
        // fatherAccount is always the current account, so the value is asked for on its behalf.
        parameters.put("fatherAccount", this.getUserSecurityAccount());

        try {
            this.doHttpByMothed(EnumHttpControlType.Post, "AuthValue",
                    parameters, false, callbackListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 添加新用户授权
     */
    public void addNewAuth(AuthInfo authInfo,
                           HTTPRemote.CallbackListener callbackListener) {
        // POST to the same Auth path that editAuth uses with PUT.
        String reqst = JsonTools.toJSON(authInfo);
        try {
            this.doHttpByMothed(EnumHttpControlType.Post, "Auth", reqst, false,
                    callbackListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取警报类型
     */
    public void getEventType(HTTPRemote.CallbackListener callbackListener) {
        try {
            // GET with no parameters or account, so the answer does not depend on the current
            // user.
            this.doHttpByMothed(EnumHttpControlType.Get, "EventType", "",
                    false, callbackListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取指定用户的积分数量
     */
    public void getCredit(String userId,
                          HTTPRemote.CallbackListener callbackListener) {
        try {
            // The user id is appended to the path, e.g. "7" gives "Credit/7".
            this.doHttpByMothed(EnumHttpControlType.Get, "Credit/" + userId,
                    "", false, callbackListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取用户详细信息
     * @param account 用户账号
     */
    public void getUserInfo(String account,
                            HTTPRemote.CallbackListener callbackListener) {
        Map<String, String> parameters = new HashMap<String, String>();
        // The account is sent under the key usid.
        parameters.put("usid", account);
        try {
            this.doHttpByMothed(EnumHttpControlType.Post, "info",
                    parameters, false, callbackListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取通知列表
     */
    public void getNotifications(String id, String showedIds,
                                 HTTPRemote.CallbackListener callbackListener) {
        // showedIds is passed on as given, and typeIndex is always the fixed value 1001.
        Map<String, String> parameters = new HashMap<String, String>();
        parameters.put("usid", id);
        parameters.put("showedIds", showedIds);
        parameters.put("typeIndex", "1001");
        try {
            this.doHttpByMothed(EnumHttpControlType.Post, "Notifications",
                    parameters, false, callbackListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 检查指定通知
     */
    public void checkNotifications(String ids,
                                   HTTPRemote.CallbackListener listener) {
        Map<String, String> parameters = new HashMap<String, String>();
        // The ids are sent as one text value; this method does no splitting or joining.
        parameters.put("ids", ids);
        try {
            this.doHttpByMothed(EnumHttpControlType.Post, "check",
                    parameters, true, listener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取服务器地址
     */
    public void getServer(String type,
                          HTTPRemote.CallbackListener listener) {
        try {
            // The type goes into the path, e.g. "a" gives "checkServer/a", sent as POST with an
            // empty body.
            this.doHttpByMothed(EnumHttpControlType.Post, "checkServer/"+type,
                    "", true, listener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds nothing; the call goes straight to RestfulWCFService.closeConnection.
     */
    @Override
    public void closeConnection() {
        super.closeConnection();
    }

}
