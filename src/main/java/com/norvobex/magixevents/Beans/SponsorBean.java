/*
 * A sponsor: integer id, name, logo address, integer place id and description, each set through
 * its setter after the no-argument constructor. Being Serializable, it can be written with Java
 * serialization as one object, so any new field must also be serializable or transient.
 */
package com.norvobex.magixevents.Beans;

import java.io.Serializable;

public class SponsorBean implements Serializable {
    private int id;
    private String name;
    private String logo;
    private int placeId;
    private String description;

    public SponsorBean() {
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

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public int getPlaceId() {
        return placeId;
    }

    public void setPlaceId(int placeId) {
        this.placeId = placeId;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
