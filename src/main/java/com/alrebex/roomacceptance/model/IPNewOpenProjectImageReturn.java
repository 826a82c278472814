/*
 * A plain serializable holder, not a table, for an extObjKey tied to a building line and a file
 * index. These are the same three fields IPNewOpenProjectImage stores, so a value can be matched
 * to an image row.
 */
package com.alrebex.roomacceptance.model;

import java.io.Serializable;

public class IPNewOpenProjectImageReturn implements Serializable {
    /**
     * 临时楼栋 zzsq_line
     */
    private String zzsqLine;
    /**
     * 文件序号
     */
    private int zindex;
    private String extObjKey;

    public String getZzsqLine() {
        return zzsqLine;
    }

    public void setZzsqLine(String zzsqLine) {
        this.zzsqLine = zzsqLine;
    }

    public int getZindex() {
        return zindex;
    }

    public void setZindex(int zindex) {
        this.zindex = zindex;
    }

    public String getExtObjKey() {
        return extObjKey;
    }

    public void setExtObjKey(String extObjKey) {
        this.extObjKey = extObjKey;
    }
}
