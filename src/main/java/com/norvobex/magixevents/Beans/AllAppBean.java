/*
 * Holds one application and event record as eight plain string fields, filled through setters or,
 * for the event pair only, through the two-argument constructor. BaseData.setAllData reads OrgId,
 * AppID and EventID from it, so those three are the values that flow onward. toString prints all
 * eight for logging.
 */
package com.norvobex.magixevents.Beans;

public class AllAppBean {

    /**
     * All fields are Strings, including the ids, so numeric ids arrive and leave as text.
     */
    private String AppID, AppTypeID, OrgId, AppName,
            AppType, OrgName,EventID, EventName;

    public AllAppBean() {
    }
    /**
     * Sets only EventID and EventName; the other six fields stay null until their setters run, and
     * toString shows them as "null".
     */
    public AllAppBean(String eventID, String eventName) {
        EventID = eventID;
        EventName = eventName;
    }

    @Override
    public String toString() {
        return "AllAppBean{" +
                "AppID='" + AppID + '\'' +
                ", AppTypeID='" + AppTypeID + '\'' +
                ", OrgId='" + OrgId + '\'' +
                ", AppName='" + AppName + '\'' +
                ", AppType='" + AppType + '\'' +
                ", OrgName='" + OrgName + '\'' +
                ", EventID='" + EventID + '\'' +
                ", EventName='" + EventName + '\'' +
                '}';
    }

    public String getAppID() {
        return AppID;
    }

    public void setAppID(String appID) {
        AppID = appID;
    }

    public String getAppTypeID() {
        return AppTypeID;
    }

    public void setAppTypeID(String appTypeID) {
        AppTypeID = appTypeID;
    }

    public String getOrgId() {
        return OrgId;
    }

    public void setOrgId(String orgId) {
        OrgId = orgId;
    }

    public String getAppName() {
        return AppName;
    }

    public void setAppName(String appName) {
        AppName = appName;
    }

    public String getAppType() {
        return AppType;
    }

    public void setAppType(String appType) {
        AppType = appType;
    }

    public String getOrgName() {
        return OrgName;
    }

    public void setOrgName(String orgName) {
        OrgName = orgName;
    }

    public String getEventID() {
        return EventID;
    }

    public void setEventID(String eventID) {
        EventID = eventID;
    }

    public String getEventName() {
        return EventName;
    }

    public void setEventName(String eventName) {
        EventName = eventName;
    }
}
