/*
 * A certificate type row stored by ORMLite, keyed by zzlxhz and grouped by the zzfl category code,
 * with text for both. The FL enum lists the two category codes with their labels, for matching
 * against zzfl.
 */
package com.alrebex.roomacceptance.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * ZZ_CERT_TYPE, 证照大分类
 */
@DatabaseTable(tableName = "hd_rc_ZZ_CERT_TYPE")
public class ZzCertType implements Serializable {

    /**
     * 证照分类   10-开盘前类，20-交楼验收类
     */
    @DatabaseField
    private String zzfl;

    /**
     * 证照类型号，即ID，所有类型证照不会重复ID即不会重复   10001
     */
    @DatabaseField(id = true)
    private String zzlxhz;

    /**
     * 证照分类描述，描述内容为zzfl
     */
    @DatabaseField
    private String zzflTxt;

    /**
     * 证照类型描述，描述内容为zzlxhz
     */
    @DatabaseField
    private String zzlxhzTxt;

    /**
     * ORMLite needs the no-argument constructor to build the rows it reads.
     */
    public ZzCertType() {
        super();
    }

    public ZzCertType(String zzfl, String zzlxhz, String zzflTxt, String zzlxhzTxt) {
        super();
        this.zzfl = zzfl;
        this.zzlxhz = zzlxhz;
        this.zzflTxt = zzflTxt;
        this.zzlxhzTxt = zzlxhzTxt;
    }

    public String getZzfl() {
        return zzfl;
    }

    public void setZzfl(String zzfl) {
        this.zzfl = zzfl;
    }

    public String getZzlxhz() {
        return zzlxhz;
    }

    public void setZzlxhz(String zzlxhz) {
        this.zzlxhz = zzlxhz;
    }

    public String getZzflTxt() {
        return zzflTxt;
    }

    public void setZzflTxt(String zzflTxt) {
        this.zzflTxt = zzflTxt;
    }

    public String getZzlxhzTxt() {
        return zzlxhzTxt;
    }

    public void setZzlxhzTxt(String zzlxhzTxt) {
        this.zzlxhzTxt = zzlxhzTxt;
    }

    /**
     * Not annotated, so it is memory-only selection state that is false again whenever rows are
     * reloaded from the database.
     */
    private boolean check;

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    @Override
    public String toString() {
        // Shows only the type id and its text, leaving out the category fields and check.
        return "ZzCertType{" + "zzlxhz:'" + zzlxhz + '\'' + ", zzlxhzTxt:'" + zzlxhzTxt + '\'' + '}';
    }

    /**
     * 证照分类
     */
    public enum FL {

        KPQL("10", "开盘前类"), JLYSL("20", "交楼验收类");

        /**
         * Compare zzfl against code, for example "20" for JLYSL; name is the label for display.
         */
        public String code;
        public String name;

        FL(String code, String name) {
            this.code = code;
            this.name = name;
        }

    }

}
