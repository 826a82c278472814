/*
 * Plain holder for one enclosure entry: a name, enclosure_t, a URL and a path, each a string with
 * a getter and setter. Nothing here validates the values or links the URL to the path, and any
 * field left unset reads as null.
 */
package com.alrebex.roomacceptance.model;

public class EnclosureListInfo {

    private String enclosureName;
    private String enclosure_t;
    private String enclosure_url;

    private String enclosure_path;

    public String getEnclosureName() {
        return enclosureName;
    }

    public void setEnclosureName(String enclosureName) {
        this.enclosureName = enclosureName;
    }

    public String getEnclosure_t() {
        return enclosure_t;
    }

    public void setEnclosure_t(String enclosure_t) {
        this.enclosure_t = enclosure_t;
    }

    public String getEnclosure_url() {
        return enclosure_url;
    }

    public void setEnclosure_url(String enclosure_url) {
        this.enclosure_url = enclosure_url;
    }

    public String getEnclosure_path() {
        return enclosure_path;
    }

    public void setEnclosure_path(String enclosure_path) {
        this.enclosure_path = enclosure_path;
    }
}
