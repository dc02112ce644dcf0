/*
 * A speaker's integer ID, name and image path, with getters and setters. The field names are
 * capitalised as they stand, which matters if JSON is mapped by field name.
 */
package com.norvobex.magixevents.Beans;

public class SpeakerBean {
    private int ID;
    private String Name;
    private String ImagePath;

    public SpeakerBean() {
    }

    public int getID() {
        return ID;
    }

    public void setID(int id) {
        ID = id;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getImagePath() {
        return ImagePath;
    }

    public void setImagePath(String imagePath) {
        ImagePath = imagePath;
    }
}
