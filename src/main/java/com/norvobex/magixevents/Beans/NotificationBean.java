/*
 * One received push message: title, body, image address and now, the arrival time as text.
 * MyGcmListenerService fills now with the local date and time before storing the message through
 * DBManager. HomeActivity joins title, body and now into one row of its list.
 */
package com.norvobex.magixevents.Beans;

public class NotificationBean {
    private String title;
    private String body;
    private String imageUrl;
    private String now;

    public NotificationBean() {
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getNow() {
        return now;
    }

    public void setNow(String now) {
        this.now = now;
    }
}
