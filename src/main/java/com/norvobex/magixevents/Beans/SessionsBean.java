/*
 * One agenda session: its id and name, start and end times as strings, an end date-time, whether
 * the current user is registered, a notification period and the id of its place. The registered
 * flag is what AgendaTest reads through isRegistered after each checkbox toggle to see whether a
 * registration took effect. Every field starts at its default (0, null or false) until a setter is
 * called.
 */
package com.norvobex.magixevents.Beans;

public class SessionsBean {
    private int id;
    private String name;
    private String startTime;
    private String endTime;
    private String endDateTime;
    private boolean registered;
    private int notificationPeriod;
    private int placeId;

    public SessionsBean() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setEndDateTime(String endDateTime) {
        this.endDateTime = endDateTime;
    }

    public boolean isRegistered() {
        return registered;
    }

    public void setRegistered(boolean registered) {
        this.registered = registered;
    }

    public void setNotificationPeriod(int notificationPeriod) {
        this.notificationPeriod = notificationPeriod;
    }

    public void setPlaceId(int placeId) {
        this.placeId = placeId;
    }
}
