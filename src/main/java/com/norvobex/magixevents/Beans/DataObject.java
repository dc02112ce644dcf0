/*
 * Pairs a text with an integer id. The no-argument constructor leaves the text null and the id 0,
 * and there are no setters to change either afterwards.
 */
package com.norvobex.magixevents.Beans;

public class DataObject {
    private String mText1;
    private int id;

    public DataObject() {
    }

    public DataObject(String mText1, int id) {
        this.mText1 = mText1;
        this.id = id;
    }

    public String getmText1() {
        return mText1;
    }

    public int getId() {
        return id;
    }
}
