/*
 * A place with an integer id, a name and a description, set through the three-argument constructor
 * or the setters. The no-argument constructor leaves the id 0 and the strings null.
 */
package com.norvobex.magixevents.Beans;

public class PlaceBean {
    private int id;
    private String name;
    private String description;

    public PlaceBean() {
    }

    public PlaceBean(int id, String name, String description) {
        this.id = id;
        this.name = name;
        this.description = description;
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

    public void setDescription(String description) {
        this.description = description;
    }
}
