/*
 * Holds one language string; it can only be read and stays null unless filled by reflection.
 */
package com.norvobex.magixevents.Beans;

public class LanguageBean {
    private String language;

    public LanguageBean() {
    }

    public String getLanguage() {
        return language;
    }
}
