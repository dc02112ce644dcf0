/*
 * Pairs a date string with the list of SessionsBean entries under it. setSessions_list stores the
 * given list reference, so later changes to that list show through getSessions_list.
 */
package com.norvobex.magixevents.Beans;

import java.util.ArrayList;

public class GroupedSessionsBean {
    private String date;
    private ArrayList<SessionsBean> sessions_list;

    public GroupedSessionsBean() {
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public ArrayList<SessionsBean> getSessions_list() {
        return sessions_list;
    }

    public void setSessions_list(ArrayList<SessionsBean> sessions_list) {
        this.sessions_list = sessions_list;
    }

    /**
     * The list part prints each element through its own toString.
     */
    @Override
    public String toString() {
        return "GroupedSessionsBean{" +
                "date='" + date + '\'' +
                ", sessions_list=" + sessions_list +
                '}';
    }
}
