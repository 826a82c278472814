/*
 * Holds a description, a code and an optional payload object as one Serializable value.
 */
package com.alrebex.roomacceptance.model;

import java.io.Serializable;

public class SelectItem implements Serializable {

    private String strDesc;
    private String strCode;
    private Object obj;

    public String getStrDesc() {
        return strDesc;
    }

    public void setStrDesc(String strDesc) {
        this.strDesc = strDesc;
    }

    public String getStrCode() {
        return strCode;
    }

    public void setStrCode(String strCode) {
        this.strCode = strCode;
    }

    public Object getObj() {
        return obj;
    }

    /**
     * Sets the obj field that getObj returns. Because the class is Serializable, Java
     * serialization of an item fails unless this object is also serializable or null.
     */
    public void setObject(Object object) {
        this.obj = object;
    }

    public SelectItem() {}

    public SelectItem(String desc, String code) {
        this.strDesc = desc;
        this.strCode = code;
    }
    public SelectItem(String desc, String code, Object object) {
        this.strDesc = desc;
        this.strCode = code;
        this.obj = object;
    }
}
