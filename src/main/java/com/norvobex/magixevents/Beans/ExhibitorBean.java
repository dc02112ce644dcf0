/*
 * Carries one exhibitor's id, name, logo path, description and place id. AdapterExhibitor shows
 * the name and logo, passes PlaceId to the fragment's direction handling and passes the whole bean
 * to its details dialog.
 */
package com.norvobex.magixevents.Beans;

import java.io.Serializable;

/**
 * Serializable lets the bean be written with Java serialization, and all its fields are ints and
 * Strings.
 */
public class ExhibitorBean implements Serializable{
    private int Id, PlaceId;
    private String Name, LogoPath, Description;

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getLogoPath() {
        return LogoPath;
    }

    public void setLogoPath(String logoPath) {
        LogoPath = logoPath;
    }

    public int getPlaceId() {
        return PlaceId;
    }

    public void setPlaceId(int placeId) {
        PlaceId = placeId;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }
}
