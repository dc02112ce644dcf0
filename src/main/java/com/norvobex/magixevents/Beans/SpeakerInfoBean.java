/*
 * A read-only speaker profile: name, job title, description, image path, a LinkedIn field and
 * email. With only getters, the fields stay null unless set by reflection. Being Serializable, the
 * whole profile can be written as one object.
 */
package com.norvobex.magixevents.Beans;

import java.io.Serializable;

public class SpeakerInfoBean implements Serializable {
    private String Name;
    private String JobTitle;
    private String Description;
    private String ImagePath;
    private String LinkedIn;
    private String Email;

    public SpeakerInfoBean() {
    }

    public String getName() {
        return Name;
    }

    public String getJobTitle() {
        return JobTitle;
    }

    public String getDescription() {
        return Description;
    }

    public String getImagePath() {
        return ImagePath;
    }

    public String getLinkedIn() {
        return LinkedIn;
    }

    public String getEmail() {
        return Email;
    }
}
