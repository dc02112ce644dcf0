/*
 * Describes a facility by numeric id, name and two image addresses, one for the full image and one
 * for the icon, with plain getters and setters. Being Serializable, an instance can be written
 * with Java serialization, so any field added later must be serializable too.
 */
package com.norvobex.magixevents.Beans;

import java.io.Serializable;

public class FacilityBean implements Serializable {
    private int id;
    private String name;
    private String imageUrl;
    private String iconUrl;

    public FacilityBean() {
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

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }
}
