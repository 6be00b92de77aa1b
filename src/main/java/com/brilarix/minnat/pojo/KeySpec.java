/*
 * Holds one labelled value for a listing's spec table, plus a highlight flag that starts false.
 */
package com.brilarix.minnat.pojo;

public class KeySpec {
    private String key;
    private String value;
    private boolean highlighted;

    public KeySpec() {
    }

    /**
     * Leaves highlighted false; ProductListing builds its fixed specs with this constructor.
     */
    public KeySpec(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public boolean getIsHighlighted() {
        return highlighted;
    }

    // stored under "isHighlighted", the property name of getIsHighlighted
    public void setIsHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
    }

    /**
     * Writes the same flag as setIsHighlighted, so data under either property name sets it.
     */
    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
    }
}
