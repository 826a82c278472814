/*
 * Carries one flow-progress record as a Serializable bean of String fields. Unlike the
 * ORMLite-mapped LCRegisterApproveSchedule, which shares many of its fields, it has no persistence
 * annotations. The accessors store and return values without checks, so any field may be null.
 * getRoleName derives readable role names from zrole. The constants give the two approval-state
 * values and the first two role codes, though no method here compares a field against them.
 */
package com.alrebex.roomacceptance.model;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * 流程进度
 */
public class LCRegisterApprovedSchedule implements Serializable{

    /**
     * 未审批
     */
    public static final String NOT_APPROVE = "0";
    /**
     * 已审批
     */
    public static final String APPROVE = "1";
    /**
     * 施工员
     */
    public static final String CONSTRUCTION_CREW = "100";
    /**
     * 项目经理
     */
    public static final String PROJECT_MANAGER = "200";

    /**
     * 施工单位
     */
    private String zsgdwdesc;
    /**
     * 手机号
     */
    private String zmobileno;
    /**
     * 施工员姓名
     */
    private String znameSgry;
    /**
     * 项目经理手机号
     */
    private String zmobilenoXmjl;
    /**
     * 项目经理姓名
     */
    private String znameXmjl;
    /**
     * 角色 以,号分割
     */
    private String zrole;
    /**
     * 子业务流程
     */
    private String zitem;
    /**
     * 子业务流程进度
     */
    private String zitemFlow;
    /**
     * 子业务资质申请类型
     */
    private String zsqlx;
    /**
     * 身份证号码
     */
    private String zsfzhm;
    /**
     * 邮箱
     */
    private String zemail;
    /**
     * 施工单位id
     */
    private String zsgdwid;
    /**
     * 审批状态 0-未审批 1-已审批
     */
    private String zspzt;
    /**
     * 审批结果
     */
    private String zspjg;


    /**
     * zsfgcbjl, zgcbxmjl and zgcbjl are independent Strings, so setting one leaves the others
     * unchanged.
     */
    private String zsfgcbjl;

    private String zgcbxmjl;
    private String zgcbjl;
    private String zspsj;
    /**
     * 时间戳
     */
    private String zdateDb;
    /**
     * zxmXmfq has no matching field in LCRegisterApproveSchedule and is read and written only
     * through its accessors.
     */
    private String zxmXmfq;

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

    public String getZnameSgry() {
        return znameSgry;
    }

    public void setZnameSgry(String znameSgry) {
        this.znameSgry = znameSgry;
    }

    public String getZmobilenoXmjl() {
        return zmobilenoXmjl;
    }

    public void setZmobilenoXmjl(String zmobilenoXmjl) {
        this.zmobilenoXmjl = zmobilenoXmjl;
    }

    public String getZnameXmjl() {
        return znameXmjl;
    }

    public void setZnameXmjl(String znameXmjl) {
        this.znameXmjl = znameXmjl;
    }

    public String getZsfzhm() {
        return zsfzhm;
    }

    public void setZsfzhm(String zsfzhm) {
        this.zsfzhm = zsfzhm;
    }

    public String getZrole() {
        return zrole;
    }

    public void setZrole(String zrole) {
        this.zrole = zrole;
    }

    public String getZemail() {
        return zemail;
    }

    public void setZemail(String zemail) {
        this.zemail = zemail;
    }

    public String getZsgdwid() {
        return zsgdwid;
    }

    public void setZsgdwid(String zsgdwid) {
        this.zsgdwid = zsgdwid;
    }

    public String getZsgdwdesc() {
        return zsgdwdesc;
    }

    public void setZsgdwdesc(String zsgdwdesc) {
        this.zsgdwdesc = zsgdwdesc;
    }

    public String getZdateDb() {
        return zdateDb;
    }

    public void setZdateDb(String zdateDb) {
        this.zdateDb = zdateDb;
    }

    public String getZxmXmfq() {
        return zxmXmfq;
    }

    public void setZxmXmfq(String zxmXmfq) {
        this.zxmXmfq = zxmXmfq;
    }

    public String getZgcbxmjl() {
        return zgcbxmjl;
    }

    public void setZgcbxmjl(String zgcbxmjl) {
        this.zgcbxmjl = zgcbxmjl;
    }

    public String getZsfgcbjl() {
        return zsfgcbjl;
    }

    public void setZsfgcbjl(String zsfgcbjl) {
        this.zsfgcbjl = zsfgcbjl;
    }

    public String getZgcbjl() {
        return zgcbjl;
    }

    public void setZgcbjl(String zgcbjl) {
        this.zgcbjl = zgcbjl;
    }

    public String getZspsj() {
        return zspsj;
    }

    public void setZspsj(String zspsj) {
        this.zspsj = zspsj;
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
        // Guards against a null or empty zrole first, because String.contains would throw on null.
        if (TextUtils.isEmpty(zrole)) return "";
        // Although zrole is described as comma-separated, it is never split. Each code is found
        // with contains, so "200,100" yields "施工员,项目经理" in the 100-to-500 check order, and a code
        // listed twice adds its name once.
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

        // With no matching code, str stays empty, and substring(1) on it would throw
        // StringIndexOutOfBoundsException.
        if (TextUtils.isEmpty(str)) return "";
        // Removes the comma written before the first name; for example, ",项目经理" becomes "项目经理".
        return str.substring(1);
    }
}
