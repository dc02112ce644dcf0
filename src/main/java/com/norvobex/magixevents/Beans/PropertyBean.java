/*
 * An immutable key and value pair whose toString gives key=value. For example, key lang with value
 * en prints lang=en; a null part prints as null.
 */
package com.norvobex.magixevents.Beans;

public class PropertyBean {
    private String key;
    private String value;

    public PropertyBean() {
    }

    public PropertyBean(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    @Override
    public String toString() {
        return key + "=" + value;
    }
}
