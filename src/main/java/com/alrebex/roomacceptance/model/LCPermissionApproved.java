/*
 * Holds one sub-business qualification approval record as a Serializable bean of String fields
 * with plain getters and setters and no checks, so any unset field stays null. getRoleName is the
 * only derived value: it reads zrole and turns the role codes found there into a comma-joined list
 * of Chinese role names. BEFORE and AFTER are the two qualification type codes, but nothing in
 * this class compares them with zsqlx.
 */
package com.alrebex.roomacceptance.model;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * 子业务资质审批
 */
public class LCPermissionApproved implements Serializable{

    /**
     * 子业务资质类型 - 前期
     */
    public static final String BEFORE = "1";

    /**
     * 子业务资质类型 - 后期
     */
    public static final String AFTER = "2";

    /**
     * 子业务资质申请人名字
     */
    private String znameSgry;
    /**
     * 子业务资质申请人手机号
     */
    private String zmobileno;
    /**
     * 子业务资质账号
     */
    private String zuserSgy;
    /**
     * 子业务资质
     */
    private String zsqlx;
    /**
     * 子业务
     */
    private String zitem;
    /**
     * Read by getRoleName, which matches codes in it as substrings, so the codes may be joined by
     * any separator.
     */
    private String zrole;
    private String zspzt;
    /**
     * 审批结果
     */
    private String zspjg;
    private String zdateDb;
    /**
     * 施工单位id
     */
    private String zsgdwid;
    private String zitemFlow;


    private String zgcbxmjl;
    private String zgcbjl;
    /**
     * 准备工期前月
     */
    private String zbgqqx;
    /**
     * 准备工期后月
     */
    private String zbghqx;
    private String zspsj;

    public String getZuserSgy() {
        return zuserSgy;
    }

    public void setZuserSgy(String zuserSgy) {
        this.zuserSgy = zuserSgy;
    }

    public String getZmobileno() {
        return zmobileno;
    }

    public void setZmobileno(String zmobileno) {
        this.zmobileno = zmobileno;
    }

    public String getZsqlx() {
        return zsqlx;
    }

    public void setZsqlx(String zsqlx) {
        this.zsqlx = zsqlx;
    }

    public String getZitem() {
        return zitem;
    }

    public void setZitem(String zitem) {
        this.zitem = zitem;
    }

    public String getZnameSgry() {
        return znameSgry;
    }

    public void setZnameSgry(String znameSgry) {
        this.znameSgry = znameSgry;
    }

    public String getZrole() {
        return zrole;
    }

    public void setZrole(String zrole) {
        this.zrole = zrole;
    }

    public String getZspzt() {
        return zspzt;
    }

    public void setZspzt(String zspzt) {
        this.zspzt = zspzt;
    }

    public String getZspjg() {
        return zspjg;
    }

    public void setZspjg(String zspjg) {
        this.zspjg = zspjg;
    }

    public String getZdateDb() {
        return zdateDb;
    }

    public void setZdateDb(String zdateDb) {
        this.zdateDb = zdateDb;
    }

    public String getZgcbxmjl() {
        return zgcbxmjl;
    }

    public void setZgcbxmjl(String zgcbxmjl) {
        this.zgcbxmjl = zgcbxmjl;
    }

    public String getZgcbjl() {
        return zgcbjl;
    }

    public void setZgcbjl(String zgcbjl) {
        this.zgcbjl = zgcbjl;
    }

    public String getZbgqqx() {
        return zbgqqx;
    }

    public void setZbgqqx(String zbgqqx) {
        this.zbgqqx = zbgqqx;
    }

    public String getZbghqx() {
        return zbghqx;
    }

    public void setZbghqx(String zbghqx) {
        this.zbghqx = zbghqx;
    }

    public String getZspsj() {
        return zspsj;
    }

    public void setZspsj(String zspsj) {
        this.zspsj = zspsj;
    }

    public String getZsgdwid() {
        return zsgdwid;
    }

    public void setZsgdwid(String zsgdwid) {
        this.zsgdwid = zsgdwid;
    }

    public String getZitemFlow() {
        return zitemFlow;
    }

    public void setZitemFlow(String zitemFlow) {
        this.zitemFlow = zitemFlow;
    }

    /**
     * 100	施工员
     * 200	项目经理
     * 300	资料员
     * 400	材料员
     * 500	劳务管理员
     */
    public String getRoleName() {
        // A null or empty zrole returns an empty string here, before contains is called, since
        // contains would throw on null.
        if (TextUtils.isEmpty(zrole)) return "";
        // Each matched code appends a comma and then its name, so the output follows the fixed
        // 100-to-500 check order, not the order in zrole, and a code repeated in zrole still gives
        // its name only once.
        String str = "";
        if (zrole.contains("100")) {
            str += ",施工员";
        }
        if (zrole.contains("200")) {
            str += ",项目经理";
        }
        if (zrole.contains("300")) {
            str += ",资料员";
        }
        if (zrole.contains("400")) {
            str += ",材料员";
        }
        if (zrole.contains("500")) {
            str += ",劳务管理员";
        }

        // When no code matched, str is still empty and substring(1) would throw
        // StringIndexOutOfBoundsException, so an empty string is returned instead.
        if (TextUtils.isEmpty(str)) return "";
        // Drops the leading comma: for zrole "300,100", str is ",施工员,资料员" and the result is
        // "施工员,资料员".
        return str.substring(1);
    }
}
