/*
 * One search hit: a string id, a name, a type text and the integer id of its place, all settable.
 * With the no-argument constructor, the strings start null and placeId starts at 0.
 */
package com.norvobex.magixevents.Beans;

public class SearchBean {
    private String id;
    private String name;
    private String type;
    private int placeId;

    public SearchBean() {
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

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getPlaceId() {
        return placeId;
    }

    public void setPlaceId(int placeId) {
        this.placeId = placeId;
    }
}
