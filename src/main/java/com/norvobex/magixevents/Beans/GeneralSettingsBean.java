/*
 * Holds a set of settings values, all as strings, including the status code. Each value has a
 * plain getter and setter that keeps the field's spelling, and toString prints every one.
 */
package com.norvobex.magixevents.Beans;

public class GeneralSettingsBean {
    /**
     * The content of these strings is not interpreted here, so callers that need a number or flag
     * must parse it themselves; any value never set stays null.
     */
    private String Sessions, statusCode, Splash, EventAgenda, Facilities, Navigate, Exhibitiors,
            Speaker, Sponsors, Logo, SurvayUrl, MagazineUrl;

    public GeneralSettingsBean() {
    }

    /**
     * Prints statusCode first and then the rest in an order that differs from the declaration.
     * MagazineUrl is read through its getter, which returns the field unchanged, so its output
     * matches the other fields.
     */
    @Override
    public String toString() {
        return "GeneralSettingsBean{" +
                "statusCode='" + statusCode + '\'' +
                ", Sessions='" + Sessions + '\'' +
                ", Splash='" + Splash + '\'' +
                ", EventAgenda='" + EventAgenda + '\'' +
                ", Exhibitiors='" + Exhibitiors + '\'' +
                ", Facilities='" + Facilities + '\'' +
                ", Navigate='" + Navigate + '\'' +
                ", SurvayUrl='" + SurvayUrl + '\'' +
                ", Speaker='" + Speaker + '\'' +
                ", Sponsors='" + Sponsors + '\'' +
                ", Logo='" + Logo + '\'' +
                ", MagazineUrl='" + getMagazineUrl() + '\'' +
                '}';
    }

    /**
     * statusCode is kept as text, so compare it as a string or parse it before any numeric check.
     */
    public String getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(String statusCode) {
        this.statusCode = statusCode;
    }

    public String getSessions() {
        return Sessions;
    }

    public void setSessions(String sessions) {
        Sessions = sessions;
    }

    public String getSplash() {
        return Splash;
    }

    public void setSplash(String splash) {
        Splash = splash;
    }

    public String getEventAgenda() {
        return EventAgenda;
    }

    public void setEventAgenda(String eventAgenda) {
        EventAgenda = eventAgenda;
    }

    /**
     * Accessor names follow the field spelling Exhibitiors, and getSurvayUrl below does the same,
     * so callers must use these exact names.
     */
    public String getExhibitiors() {
        return Exhibitiors;
    }

    public void setExhibitiors(String exhibitiors) {
        Exhibitiors = exhibitiors;
    }

    public String getFacilities() {
        return Facilities;
    }

    public void setFacilities(String facilities) {
        Facilities = facilities;
    }

    public String getNavigate() {
        return Navigate;
    }

    public void setNavigate(String navigate) {
        Navigate = navigate;
    }

    public String getSpeaker() {
        return Speaker;
    }

    public void setSpeaker(String speaker) {
        Speaker = speaker;
    }

    public String getSponsors() {
        return Sponsors;
    }

    public void setSponsors(String sponsors) {
        Sponsors = sponsors;
    }

    public String getLogo() {
        return Logo;
    }

    public void setLogo(String logo) {
        Logo = logo;
    }

    public String getSurvayUrl() {
        return SurvayUrl;
    }

    public void setSurvayUrl(String survayUrl) {
        SurvayUrl = survayUrl;
    }

    public String getMagazineUrl() {
        return MagazineUrl;
    }

    public void setMagazineUrl(String magazineUrl) {
        MagazineUrl = magazineUrl;
    }
}
