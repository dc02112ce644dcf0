/*
 * The logged-in user: status code as text, id and name. The one-argument constructor sets only the
 * id. HomeActivity's logout saves null in its place through SavePrefs.
 */
package com.norvobex.magixevents.Beans;

public class UserLoginBean {
    private String statusCode;
    private String id;
    private String name;

    public UserLoginBean() {
    }

    public UserLoginBean(String id) {
        this.id = id;
    }

    public String getStatusCode() {
        return statusCode;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
