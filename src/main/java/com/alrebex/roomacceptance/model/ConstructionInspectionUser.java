/*
 * ORMLite entity for table hd_rc_users, keyed by zuserSgy, holding a user's contact data, role,
 * name and construction unit details as columns. Many other fields have no @DatabaseField and
 * exist only in memory: email, password, ID number, majors text, manager names and phones, and
 * several lists of project, phase, building and major ids. Data in those fields is lost when a
 * user is reloaded from the table and must be filled again by callers. The list getters recreate a
 * list when it is null, so callers can add to the result without checking. Unlike the other
 * entities here, this class does not implement Serializable.
 */
package com.alrebex.roomacceptance.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.ArrayList;

/**
 * 施工检查用户实体类
 */
@DatabaseTable(tableName = "hd_rc_users")
public class ConstructionInspectionUser {

    /**
     * 施工员
     */
    @DatabaseField(columnName = "zuserSgy", id = true)
    private String zuserSgy;

    public String getZprojNo() {
        return zprojNo;
    }

    public void setZprojNo(String zprojNo) {
        this.zprojNo = zprojNo;
    }

    /**
     * 项目编号
     */
    @DatabaseField(columnName = "zprojNo")
    private String zprojNo;

    /**
     * 手机号码
     */
    @DatabaseField(columnName = "zmobileno")
    private String zmobileno;

    /**
     * 邮箱
     */
    private String zemail;

    /**
     * 角色
     */
    @DatabaseField(columnName = "zrole")
    private String zrole;

    /**
     * 姓名
     */
    @DatabaseField(columnName = "zname")
    private String zname;

    /**
     * 所属项目包ID
     */
    private ArrayList<String> zprojNos = new ArrayList<>();

    /**
     * 所属期数ID
     */
    private ArrayList<String> zinstalNos = new ArrayList<>();

    /**
     * 所属楼栋ID
     */
    private ArrayList<String> zmansionnos = new ArrayList<>();

    /**
     * 工程专业
     */
    private ArrayList<String> majors = new ArrayList<>();

    /**
     * 合同项目经理
     */
    private ArrayList<EtHtXmjl> htxmjls = new ArrayList<>();

    /**
     * 施工单位ID
     */
    @DatabaseField(columnName = "zsgdwid")
    private String zsgdwid;

    /**
     * 施工单位描述
     */
    @DatabaseField(columnName = "zsgdwdesc")
    private String zsgdwdesc;

    /**
     * 是否登录
     */
    @DatabaseField(columnName = "isLogin")
    private String isLogin = "1";

    /**
     * 施工队伍名称
     */
    @DatabaseField(columnName = "zsgdwqc")
    private String zsgdwqc;

    /**
     * 施工单位负责人
     */
    @DatabaseField(columnName = "zsgdwfzr")
    private String zsgdwfzr;

    /**
     * 所属区域
     */
    @DatabaseField(columnName = "zsgdwqx")
    private String zsgdwqx;

    /**
     * Column zuserSgdw, separate from the zsgdwid and zsgdwdesc columns above.
     */
    @DatabaseField(columnName = "zuserSgdw")
    private String zuserSgdw;

    /**
     * This field and the ones below through lvhejinBuild are not columns, so ORMLite neither
     * stores nor loads them.
     */
    private String zmobilenoGcbjl; //工程部经理手机号码
    private String znameGcbjl;   //工程部经理名称
    private String znameXmjl;    //项目经理名称
    private String zmobilenoXmjl;   //项目经理手机号码

    private String zpassword;    //密码
    private String zsfzhm; //身份证号码
    private String zmajors;
    /**
     * These three lists have no setters; callers change them only through the list returned by the
     * getter.
     */
    private ArrayList<String> zhuangxiuBuild = new ArrayList<>();
    private ArrayList<String> zhutiBuild = new ArrayList<>();
    private ArrayList<String> lvhejinBuild = new ArrayList<>();

    /**
     * The field is initialised at declaration, so the null branch only runs if something has
     * written null into the field directly.
     */
    public ArrayList<String> getZhuangxiuBuild() {
        if (zhuangxiuBuild == null) {
            zhuangxiuBuild = new ArrayList<>();
        }
        return zhuangxiuBuild;
    }

    public ArrayList<String> getZhutiBuild() {
        if (zhutiBuild == null) {
            zhutiBuild = new ArrayList<>();
        }
        return zhutiBuild;
    }

    public ArrayList<String> getLvhejinBuild() {
        if (lvhejinBuild == null) {
            lvhejinBuild = new ArrayList<>();
        }
        return lvhejinBuild;
    }

    public String getZmobileno() {
        return zmobileno;
    }

    public void setZmobileno(String zmobileno) {
        this.zmobileno = zmobileno;
    }

    public String getZuserSgy() {
        return zuserSgy;
    }

    public void setZuserSgy(String zuserSgy) {
        this.zuserSgy = zuserSgy;
    }

    public String getZname() {
        return zname;
    }

    public void setZname(String zname) {
        this.zname = zname;
    }

    public String getZuserSgdw() {
        return zuserSgdw;
    }

    public void setZuserSgdw(String zuserSgdw) {
        this.zuserSgdw = zuserSgdw;
    }

    /**
     * A new instance starts with "1"; the value is kept as a String, not a boolean.
     */
    public String getIsLogin() {
        return isLogin;
    }

    public void setIsLogin(String isLogin) {
        this.isLogin = isLogin;
    }

    public String getZsgdwid() {
        return zsgdwid;
    }

    /**
     * Only setter for zsgdwqx; its getter is further down.
     */
    public void setZsgdwqx(String zsgdwqx) {
        this.zsgdwqx = zsgdwqx;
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

    public String getZsgdwqc() {
        return zsgdwqc;
    }

    public void setZsgdwqc(String zsgdwqc) {
        this.zsgdwqc = zsgdwqc;
    }

    public String getZsgdwfzr() {
        return zsgdwfzr;
    }

    public void setZsgdwfzr(String zsgdwfzr) {
        this.zsgdwfzr = zsgdwfzr;
    }

    public String getZsgdwqx() {
        return zsgdwqx;
    }

    public String getZrole() {
        return zrole;
    }

    public void setZrole(String zrole) {
        this.zrole = zrole;
    }

    public String getZsfzhm() {
        return zsfzhm;
    }

    public void setZsfzhm(String zsfzhm) {
        this.zsfzhm = zsfzhm;
    }

    public String getZemail() {
        return zemail;
    }

    public void setZemail(String zemail) {
        this.zemail = zemail;
    }

    public String getZpassword() {
        return zpassword;
    }

    public void setZpassword(String zpassword) {
        this.zpassword = zpassword;
    }

    public String getZmajors() {
        return zmajors;
    }

    public void setZmajors(String zmajors) {
        this.zmajors = zmajors;
    }

    public String getZnameGcbjl() {
        return znameGcbjl;
    }

    public void setZnameGcbjl(String znameGcbjl) {
        this.znameGcbjl = znameGcbjl;
    }

    public String getZmobilenoGcbjl() {
        return zmobilenoGcbjl;
    }

    public void setZmobilenoGcbjl(String zmobilenoGcbjl) {
        this.zmobilenoGcbjl = zmobilenoGcbjl;
    }

    public String getZnameXmjl() {
        return znameXmjl;
    }

    public void setZnameXmjl(String znameXmjl) {
        this.znameXmjl = znameXmjl;
    }

    public String getZmobilenoXmjl() {
        return zmobilenoXmjl;
    }

    public void setZmobilenoXmjl(String zmobilenoXmjl) {
        this.zmobilenoXmjl = zmobilenoXmjl;
    }

    /**
     * Holds several project numbers in memory, separate from the single zprojNo column, and is not
     * persisted.
     */
    public ArrayList<String> getZprojNos() {
        if (zprojNos == null) {
            zprojNos = new ArrayList<>();
        }
        return zprojNos;
    }

    /**
     * Returns the live in-memory phase id list; changes made by callers stay on this object.
     */
    public ArrayList<String> getZinstalNos() {
        if (zinstalNos == null) {
            zinstalNos = new ArrayList<>();
        }
        return zinstalNos;
    }

    public ArrayList<String> getZmansionnos() {
        if (zmansionnos == null) {
            zmansionnos = new ArrayList<>();
        }
        return zmansionnos;
    }

    public ArrayList<String> getMajors() {
        if (majors == null) {
            majors = new ArrayList<>();
        }
        return majors;
    }

    /**
     * Returns the live list of EtHtXmjl entries, which is never persisted by this entity.
     */
    public ArrayList<EtHtXmjl> getHtxmjls() {
        if (htxmjls == null) {
            htxmjls = new ArrayList<>();
        }
        return htxmjls;
    }

}
