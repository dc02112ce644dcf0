/*
 * A user reply holding an integer status code and the user id. Both are read-only and stay 0 or
 * null unless filled by reflection.
 */
package com.norvobex.magixevents.Beans;

public class UserBean {
    private int statusCode;
    private String userId;

    public UserBean() {
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getUserId() {
        return userId;
    }
}
