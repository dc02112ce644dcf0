/*
 * Pairs a string id with a display name. Both are set through the constructor or the setters; the
 * no-argument constructor leaves them null.
 */
package com.norvobex.magixevents.Beans;

public class JobBean {
    private String id;
    private String name;

    public JobBean() {
    }

    public JobBean(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
