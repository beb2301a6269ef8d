/*
 * Holds one account's profile along with its own trackers, its direct sub-accounts (each also a
 * UserInfo), and maps of event types and points of interest. getAllTrackers walks the whole
 * sub-account tree and merges trackers by IMEI, while the user-list and lookup helpers look only
 * at direct children. Template settings arrive as hex strings and are decoded on first use into a
 * list and a map, each cached on its own. So setHexTemplateId must come before either getter, and
 * later calls to it do not refresh them. Collections are returned as the fields themselves, so
 * callers who change them change this object.
 */
package com.bratara.ms03.entity;

import com.bratara.ms03.utils.ByteTools;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class UserInfo implements Serializable {

    public UserInfo(){

    }

    /**
     * The one phone argument fills both userCellPhone and userTelePhone; the other fields keep
     * their defaults, such as the empty tracker and child lists.
     */
    public UserInfo(String account, String name, String phone, String mail, String address){
        this.userAccount = account;
        this.userName = name;
        this.userCellPhone = phone;
        this.userTelePhone = phone;
        this.userEmail = mail;
        this.userAddress = address;
    }

    private Map<Integer, EventType> userEventTypeMap = new HashMap<>();//eventId,EventType
    /**
     * Direct sub-accounts only. getAllTrackers recurses through each child's own childs, while the
     * user-list and lookup helpers stop at this level.
     */
    private List<UserInfo> childs = new ArrayList<>();
    public Map<Integer, EventType> getUserEventTypeMap() {
        return userEventTypeMap;
    }

    /**
     * Filters the event-type map by isEmergency. Because the map is a HashMap, the result is in
     * hash order rather than insertion order, and an empty map gives an empty list.
     */
    public List<EventType> getEmergencyEventTypeList(){
        Iterator<Map.Entry<Integer, EventType>> it = userEventTypeMap.entrySet().iterator();
        List<EventType> eventTypeList = new ArrayList<>();
        while (it.hasNext()) {
            Map.Entry<Integer, EventType> entry = it.next();
            EventType eventType = entry.getValue();
            if(eventType.isEmergency()){
                eventTypeList.add(eventType);
            }
        }
        return eventTypeList;
    }

    /**
     * Replaces the whole map: it is cleared first, then filled by event id. A later entry with the
     * same id overwrites an earlier one, and a null list leaves the map empty.
     */
    public void setUserEventTypeMap(List<EventType> eventTypeList) {
        userEventTypeMap.clear();
        if(eventTypeList != null){
            for(EventType item : eventTypeList){
                userEventTypeMap.put(item.getEventId(), item);
            }
        }
    }

    private boolean isRoot = false;

    public boolean isRoot() {
        return isRoot;
    }

    public void setRoot(boolean isRoot) {
        this.isRoot = isRoot;
    }

    private Map<Integer, PoiInfo> myPoiInfoList = new HashMap<>();//poiId,PoiInfo

    /**
     * Adds to the existing map without clearing it. POIs with other ids stay and one with the same
     * id is replaced; the list must not be null.
     */
    public void setPoiInfoList(List<PoiInfo> poiInfoList){
        for(PoiInfo poiInfo : poiInfoList){
            myPoiInfoList.put(poiInfo.getPoiId(), poiInfo);
        }
    }

    public Map<Integer, PoiInfo> getMyPoiInfoList() {
        return myPoiInfoList;
    }

    /**
     * Returns the constant 2 whatever the account's state.
     */
    public int getPermission(){
        return 2;
    }

    /**
     * Raw template records, one hex string each, read by getSystemTemplateByHexData. Set this
     * before the first template getter, because both caches are built once and never reset.
     */
    private String[] hexTemplateId;
    public void setHexTemplateId(String data[]){
        hexTemplateId = data;
    }

    public String[] getHexTemplateId(){
        return hexTemplateId;
    }

    private List<SystemTemplate> systemTemplateList;
    /**
     * Decodes lazily and caches the list. If decoding throws, the trace is printed, the field
     * stays null and null is returned, so the next call tries again.
     */
    public List<SystemTemplate> getSystemTemplateList(){
        if(systemTemplateList == null){
            try {
                systemTemplateList = getSystemTemplateByHexData(hexTemplateId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return systemTemplateList;
    }

    private Map<Integer, SystemTemplate> systemTemplateHashMap;
    /**
     * Parses each hex string into an eight-byte big-endian record. A null array, or a string too
     * short for a record, throws an exception that both callers catch.
     */
    private List<SystemTemplate> getSystemTemplateByHexData(String[] hexDataArray) throws Exception {
        List<SystemTemplate> systemTemplateList = new ArrayList<>();
        for(String hexData : hexDataArray){
            byte [] bytes = ByteTools.hexStringToByte(hexData);
            DataInputStream dataInputStream = new DataInputStream(new ByteArrayInputStream(bytes));

            // Fields are read in a fixed order: a four-byte id, a signed byte type, a two-byte
            // size and a signed byte value; bytes after the eighth are ignored. For example, bytes
            // 00 00 00 07 01 00 02 05 give id 7, type 1, size 2 and value 5, and a type byte of FF
            // reads as -1.
            int id = dataInputStream.readInt();
            int type = dataInputStream.readByte();
            short size = dataInputStream.readShort();
            int value = dataInputStream.readByte();

            SystemTemplate systemTemplate = new SystemTemplate(id, false, type, size, value);
            systemTemplateList.add(systemTemplate);
        }
        return systemTemplateList;
    }

    public Map<Integer, SystemTemplate> getSystemTemplateHashMap(){
        if(systemTemplateHashMap == null){
            // The map is assigned before parsing, so if parsing throws, an empty map is cached and
            // returned on later calls without a retry, unlike getSystemTemplateList.
            systemTemplateHashMap = new HashMap<>();
            try {
                List<SystemTemplate> systemTemplateList = getSystemTemplateByHexData(hexTemplateId);
                for(int i=0; i<systemTemplateList.size();i++){
                    SystemTemplate sys = systemTemplateList.get(i);
                    // Keyed by template id; a repeated id keeps the later record.
                    systemTemplateHashMap.put(sys.getTemplateId(), sys);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return systemTemplateHashMap;
    }

    private Map<String, Integer> childsPermission = new HashMap<>();

    public int getUserDayCredit() {
        return userDayCredit;
    }

    public void setUserDayCredit(int userDayCredit) {
        this.userDayCredit = userDayCredit;
    }

    private int userDayCredit;
    private String userRemark;
    private String userTelePhone;
    private String userCellPhone;

    public Map<String, Integer> getChildsPermission() {
        return childsPermission;
    }

    public void setChildsPermission(Map<String, Integer> childsPermission) {
        this.childsPermission = childsPermission;
    }

    private String userActivated;
    private String userLanguage;
    private String userAccountSec;
    private int userPoiLimit = 0;
    private int yearCount;
    private int trackerPerYear;
    private List<TrackerInfo> trackers = new ArrayList<>();
    private int userId;
    private int userCredit;
    private String userAccount;
    private String userName;
    private String userEmail;
    private String userAddress;
    private String userPassword;
    private Date userExpiredTime;
    private double userTrackerLimit;
    private String userSecondAccount;

    public String getUserRemark() {
        return userRemark;
    }

    public String getUserCellPhone() {
        return userCellPhone;
    }

    public String getUserTelePhone() {
        return userTelePhone;
    }

    public void setUserRemark(String userRemark) {
        this.userRemark = userRemark;
    }

    public void setUserTelePhone(String userTelePhone) {
        this.userTelePhone = userTelePhone;
    }

    public void setUserCellPhone(String userCellPhone) {
        this.userCellPhone = userCellPhone;
    }

    public String getUserAccountSec() {
        return userAccountSec;
    }

    public void setUserAccountSec(String userAccountSec) {
        this.userAccountSec = userAccountSec;
    }

    public int getUserPoiLimit() {
        return userPoiLimit;
    }

    public void setUserPoiLimit(int userPoiLimit) {
        this.userPoiLimit = userPoiLimit;
    }

    public List<TrackerInfo> getTrackers() {
        return trackers;
    }

    public void setTrackers(List<TrackerInfo> trackers) {
        this.trackers = trackers;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getUserAccount() {
        return userAccount;
    }

    public void setUserAccount(String user_account) {
        this.userAccount = user_account;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public int getYearCount() {
        return yearCount;
    }

    public void setYearCount(int yearCount) {
        this.yearCount = yearCount;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserActivated(String userActivated) {
        this.userActivated = userActivated;
    }

    public String getUserActivated() {
        return userActivated;
    }

    public int getUserCredit() {
        return userCredit;
    }

    public void setUserCredit(int userCredit) {
        this.userCredit = userCredit;
    }

    public void setUserAddress(String userAddress) {
        this.userAddress = userAddress;
    }

    public String getUserAddress() {
        return userAddress;
    }

    public void setUserEmail(String userEmail) {
        this.userEmail = userEmail;
    }

    public String getUserEmail() {
        return userEmail;
    }

    public void setUserLanguage(String userLanguage) {
        this.userLanguage = userLanguage;
    }

    public String getUserLanguage() {
        return userLanguage;
    }

    public void setUserPassword(String userPassword) {
        this.userPassword = userPassword;
    }

    public String getUserPassword() {
        return userPassword;
    }

    public Date getUserExpiredTime() {
        return userExpiredTime;
    }

    public void setUserExpiredTime(Date userExpiredTime) {
        this.userExpiredTime = userExpiredTime;
    }

    public double getUserTrackerLimit() {
        return userTrackerLimit;
    }

    public void setUserTrackerLimit(double user_tracker_limit) {
        this.userTrackerLimit = user_tracker_limit;
    }

    public String getUserSecondAccount() {
        return userSecondAccount;
    }

    public void setUserSecondAccount(String userSecondAccount) {
        this.userSecondAccount = userSecondAccount;
    }

    private LatLngInfo myLocation = new LatLngInfo();

    public LatLngInfo getMyLocation() {
        return myLocation;
    }

    public void setMyLocation(LatLngInfo myLocation) {
        this.myLocation = myLocation;
    }

    public int getTrackerPerYear() {
        return trackerPerYear;
    }

    public void setTrackerPerYear(int trackerPerYear) {
        this.trackerPerYear = trackerPerYear;
    }

    /**
     * True only when the tracker list exists and holds two or more; a null or one-element list
     * gives false.
     */
    public boolean checkHasMutilDevices() {
        boolean isMutiClient = true;
        if (trackers != null) {
            if (trackers.size() <= 1) {
                isMutiClient = false;
            }
        } else {
            isMutiClient = false;
        }
        return isMutiClient;
    }

    /**
     * True for any non-null list, even an empty one; only this account's own list is checked.
     */
    public boolean checkHasDevices(){
        return trackers != null;
    }

    public boolean checkHasSingleDevice(){
        return checkHasDevices() && trackers.size() == 1;
    }

    /**
     * The index of the tracker with the IMEI, or -1 when there is none.
     */
    public int getDeviceInfoIndexByImei(String imei) {
        // Searches only this account's own list by getSnImeiId and stops at the first match. imei
        // must not be null, and a null tracker list throws.
        int index = -1;
        for (int i=0; i<trackers.size(); i++) {
            if (imei.equals(trackers.get(i).getSnImeiId())) {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * Unlike the index lookup, this searches the merged list from getAllTrackers, sub-accounts
     * included, and matches on getSssid rather than getSnImeiId; returns null when nothing
     * matches.
     */
    public TrackerInfo getDeviceInfoByImei(String imei) {
        List<TrackerInfo> trackerInfoList = getAllTrackers();
        for (TrackerInfo info : trackerInfoList) {
            if (imei.equals(info.getSssid())) {
                return info;
            }
        }
        return null;
    }

    /**
     * Searches only the own list and removes only the first match; a tracker whose getSnImeiId is
     * null throws.
     */
    public void removeDeviceByImei(String imei) {
        if(trackers == null){
            return;
        }
        for (TrackerInfo deviceInfo : trackers) {
            if ((deviceInfo.getSnImeiId()).equals(imei)) {
                // Returning right after remove is required, because advancing the for-each over
                // the changed list would throw ConcurrentModificationException.
                trackers.remove(deviceInfo);
                return;
            }
        }
    }

    /*
    * 取得包含下级用户的所有设备，设备IMEI号唯一。
    * */
    public List<TrackerInfo> getAllTrackers() {
        // Copying into a new list keeps the addAll calls below from changing this account's own
        // trackers; the own list must not be null.
        List<TrackerInfo> trackerInfoList = new ArrayList<TrackerInfo>(trackers);
        Map<String, TrackerInfo> trackerInfoMap = new HashMap<>();
        if (childs != null) {
            // retrive the device of sub user
            for (UserInfo userInfo : childs) {
                // Recursive, so trackers of every descendant are collected, each level already
                // merged by IMEI.
                List<TrackerInfo> subTrackers = userInfo.getAllTrackers();
                trackerInfoList.addAll(subTrackers);
            }
        }
        // Keeps the first tracker seen for each getSnImeiId, and own trackers come before those of
        // sub-accounts. For example, own [A imei 1] plus a child with [A' imei 1, B imei 2] gives
        // A and B, with A' dropped. The returned order follows the HashMap, not the tree.
        for (TrackerInfo trackerInfo : trackerInfoList) {
            if(!trackerInfoMap.containsKey(trackerInfo.getSnImeiId())){
                trackerInfoMap.put(trackerInfo.getSnImeiId(), trackerInfo);
            }
        }
        return new ArrayList<TrackerInfo>(trackerInfoMap.values());
    }

    /**
     * One text/value pair per merged tracker, with the tracker name as text and getSssid as value.
     */
    public List<TextValueObject> getAllTrackersItems(){
        List<TrackerInfo> trackerInfoList = getAllTrackers();
        List<TextValueObject> items = new ArrayList<>();
        for(TrackerInfo trackerInfo : trackerInfoList){
            items.add(new TextValueObject(trackerInfo.getTrackerName(), trackerInfo.getSssid()));
        }
        return items;
    }

    /**
     * Direct children come first and this account last, each as a name and account pair;
     * grandchildren are not included.
     */
    public List<TextValueObject> getAllUsersItems(){
        List<UserInfo> userInfoList = new ArrayList<>();
        userInfoList.addAll(getChilds());
        userInfoList.add(this);
        List<TextValueObject> items = new ArrayList<>();
        for(UserInfo userInfo : userInfoList){
            items.add(new TextValueObject(userInfo.getUserName(), userInfo.getUserAccount()));
        }
        return items;
    }

    /**
     * Same order as getAllUsersItems, but the value is the security account.
     */
    public List<TextValueObject> getAllUsersItemsSecurity(){
        List<UserInfo> userInfoList = new ArrayList<>(getChilds());
        userInfoList.add(this);
        List<TextValueObject> items = new ArrayList<>();
        for(UserInfo userInfo : userInfoList){
            items.add(new TextValueObject(userInfo.getUserName(), userInfo.getUserAccountSec()));
        }
        return items;
    }

    public List<UserInfo> getChilds() {
        return childs;
    }

    public void setChilds(List<UserInfo> childs) {
        this.childs = childs;
    }

    /**
     * Checks this account first, then direct children only, and returns the first match or null;
     * the argument must not be null.
     */
    public UserInfo findUserInfoByUserSecurityAccount(String userSecurityAccount){
        if(userSecurityAccount.equals(userAccountSec))
            return this;
        List<UserInfo> userInfoList = getChilds();
        for(UserInfo userInfo : userInfoList){
            if(userSecurityAccount.equals(userInfo.getUserAccountSec())){
                return userInfo;
            }
        }
        return null;
    }

    /**
     * Returns what List.remove reports: false when the own list holds no element equal to the
     * argument. Sub-accounts are not touched.
     */
    public boolean removeTracker(TrackerInfo trackerInfo) {
        boolean shouldRelease;
        shouldRelease = getTrackers().remove(trackerInfo);
        return shouldRelease;
    }

    /**
     * Matches direct children by security account and removes only the first match; a child with a
     * null security account throws before later children are reached.
     */
    public void removeChild(String account){
        List<UserInfo> userInfos = getChilds();
        for(UserInfo userInfo : userInfos){
            if(userInfo.getUserAccountSec().equals(account)){
                userInfos.remove(userInfo);
                // The break is needed, because advancing the for-each after a removal would throw
                // ConcurrentModificationException.
                break;
            }
        }
    }

    /**
     * Joins getSssid of every merged tracker with commas: three trackers a, b, c give "a,b,c", and
     * no trackers give an empty string. The order is getAllTrackers' hash order.
     */
    public String getTrackerImeis() {
        String imeis = "";
        // get tracker imeis
        List<TrackerInfo> trackerInfos = getAllTrackers();
        for (int i = 0; i < trackerInfos.size(); i++) {
            if (imeis.equals("")) {
                // first
                imeis = trackerInfos.get(i).getSssid();
            } else {
                // not first
                imeis = imeis + "," + trackerInfos.get(i).getSssid();
            }
        }
        return imeis;
    }

    /**
     * True when no template with id 90129 exists or its value is 0, and false for any other value.
     * A failed template parse leaves the map empty, so the result is true.
     */
    public boolean isUseYearCount(){
        SystemTemplate var = getSystemTemplateHashMap().get(90129);
        if(var == null || var.getValue() == 0){
            return true;
        }else{
            return false;
        }
    }

    /**
     * Copies only profile fields from the argument: remark, day credit, name, email, address,
     * tracker limit, expiry and both phones. Id, account, password, trackers, children and
     * templates stay as they are. The expiry Date is shared by reference.
     */
    public void cloneSimple(UserInfo tempUserInfo){
        setUserRemark(tempUserInfo.getUserRemark());
        setUserDayCredit(tempUserInfo.getUserDayCredit());

        setUserName(tempUserInfo.getUserName());
        setUserEmail(tempUserInfo.getUserEmail());
        setUserAddress(tempUserInfo.getUserAddress());
        setUserTrackerLimit(tempUserInfo.getUserTrackerLimit());
        setUserExpiredTime(tempUserInfo.getUserExpiredTime());
        setUserTelePhone(tempUserInfo.getUserTelePhone());
        setUserCellPhone(tempUserInfo.getUserCellPhone());
    }
}
