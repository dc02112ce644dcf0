/*
 * Keeps the identifiers a request needs (base URL, event, app and organisation ids) as strings,
 * filled one by one through setters or three at once from an AllAppBean.
 */
package com.norvobex.magixevents.Beans;

public class BaseData {
    private String base_url, event_id,
            app_id, org_id;

    public BaseData() {
    }

    public String getEvent_id() {
        return event_id;
    }

    public void setEvent_id(String event_id) {
        this.event_id = event_id;
    }

    public String getBase_url() {
        return base_url;
    }

    public void setBase_url(String base_url) {
        this.base_url = base_url;
    }

    public String getApp_id() {
        return app_id;
    }

    public void setApp_id(String app_id) {
        this.app_id = app_id;
    }

    public String getOrg_id() {
        return org_id;
    }

    public void setOrg_id(String org_id) {
        this.org_id = org_id;
    }


    /**
     * Copies the org, app and event ids from the given bean; base_url is left as it was, and a
     * null bean throws NullPointerException.
     */
    public void setAllData(AllAppBean allAppBean)
    {
        org_id = allAppBean.getOrgId();
        app_id = allAppBean.getAppID();
        event_id = allAppBean.getEventID();
    }
}
