/*
 * Records whether a user is cached, together with the user name and password, all settable. They
 * start as false and null until the setters are called.
 */
package com.norvobex.magixevents.Beans;

public class IsUserCached {
    private boolean isUserCached;
    private String userName;
    private String password;

    public IsUserCached() {
    }

    public boolean isUserCached() {
        return isUserCached;
    }

    public void setIsUserCached(boolean isUserCached) {
        this.isUserCached = isUserCached;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
