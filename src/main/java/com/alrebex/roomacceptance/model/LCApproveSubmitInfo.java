/*
 * Carries one approval decision for submission: the acting user and role, the main approval fields
 * and two lists of detail rows. It is Serializable, so it can be passed around in serialized form.
 * The detail lists have no setters and are created lazily by their getters, so callers fill them
 * by adding to the returned list.
 */
package com.alrebex.roomacceptance.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class LCApproveSubmitInfo implements Serializable{

    /**
     * The outcome codes are strings, so they must be compared with equals rather than ==.
     */
    public static final String AGREE = "200";
    public static final String DISAGREE = "300";

    private String userId;
    private String zrole;/*角色*/

    /*审批主信息*/
    private String zsprno;
    private String zflagGcbjl;
    private String zprojNo;
    private String zspzt;
    private String zmobileno;
    private String zuserSgy;
    private String zspjg;

    private String zsgdwid;

    /*审批详情*/
    private List<EtHt> htList;
    /**
     * Both detail lists start null and are exposed only through the lazy getters below.
     */
    private List<EtHtLd> ldList;

    public String getZmobileno() {
        return zmobileno;
    }

    public void setZmobileno(String zmobileno) {
        this.zmobileno = zmobileno;
    }

    public String getZspjg() {
        return zspjg;
    }

    public void setZspjg(String zspjg) {
        this.zspjg = zspjg;
    }

    public String getZsprno() {
        return zsprno;
    }

    public void setZsprno(String zsprno) {
        this.zsprno = zsprno;
    }

    public String getZflagGcbjl() {
        return zflagGcbjl;
    }

    public void setZflagGcbjl(String zflagGcbjl) {
        this.zflagGcbjl = zflagGcbjl;
    }

    public String getZprojNo() {
        return zprojNo;
    }

    public void setZprojNo(String zprojNo) {
        this.zprojNo = zprojNo;
    }

    public String getZspzt() {
        return zspzt;
    }

    public void setZspzt(String zspzt) {
        this.zspzt = zspzt;
    }

    public String getZuserSgy() {
        return zuserSgy;
    }

    public void setZuserSgy(String zuserSgy) {
        this.zuserSgy = zuserSgy;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getZrole() {
        return zrole;
    }

    public void setZrole(String zrole) {
        this.zrole = zrole;
    }

    public String getZsgdwid() {
        return zsgdwid;
    }

    public void setZsgdwid(String zsgdwid) {
        this.zsgdwid = zsgdwid;
    }

    /**
     * Creates an empty list on the first call and returns that same instance afterwards, so this
     * never returns null and additions made by callers are kept on the object.
     */
    public List<EtHt> getHtList() {
        if (htList == null)
            htList = new ArrayList<>();
        return htList;
    }

    /**
     * Same lazy creation as getHtList, so repeated calls share one list.
     */
    public List<EtHtLd> getLdList() {
        if (ldList == null)
            ldList = new ArrayList<>();
        return ldList;
    }
}
