/*
 * Holds an image path and a text path for the about-us content; with no setters, both stay null
 * unless something fills them by reflection.
 */
package com.norvobex.magixevents.Beans;

public class AboutUsBean {
    private String ImagePath;
    private String TextPath;

    public AboutUsBean() {
    }

    public String getImagePath() {
        return ImagePath;
    }

    public String getTextPath() {
        return TextPath;
    }
}
