/*
 * ORMLite row of the hd_rc_IP_BACKLOG_INFO table describing one to-do item, keyed by a string id.
 * t_proj and filelist have no @DatabaseField, so they are not columns and must be attached after
 * loading. getProjectDesc reaches the project description through t_proj. geteZJHGZLX turns the
 * stored group string into an IPPlanFollowInfo.ZJHGZLX constant, falling back to STARTING when
 * nothing matches. The ZZYCD enum pairs the two importance codes with their labels.
 */
package com.alrebex.roomacceptance.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.List;

@DatabaseTable(tableName = "hd_rc_IP_BACKLOG_INFO")
public class IPBacklogInfo implements Serializable {
    /**
     * Codes are strings ("1" to "5"), so compare them with equals against String fields, not as
     * numbers.
     */
    public static final String ZLX_PLAN_FOLLOW = "1";//楼栋进度跟进
    public static final String ZLX_IMAGE_PROGRESS = "2";//形象进度跟进
    public static final String ZLX_PLAN_OTHER = "3";//其他重大事项
    public static final String ZLX_NEW_OPEN = "4";//新开楼盘中心事项
    public static final String ZLX_CONTRACT_HANDED = "5";//合同递交事项


    @DatabaseField(id = true)
    private String id;//key id
    @DatabaseField
    private String zfl;//所属分类
    @DatabaseField
    private String zlx;//类型
    @DatabaseField
    private String zlxms;//类型描述
    @DatabaseField
    private String zjhgzlx;//组,对应IPPlanFollowInfo.ZJHGZLX
    @DatabaseField
    private String zjhgzlxms;//类型描述
    /**
     * Holds the codes that ZZYCD lists: "1" for ordinary and "2" for urgent.
     */
    @DatabaseField
    private String zzycd;//1:普通事项;2:紧急事项-对应ZZYCD
    @DatabaseField
    private String zzycdms;//重要程度描述
    /**
     * IPBacklogProjectInfo.getShowColor compares this string with today's date from
     * DateUtils3.formatDefault2 using String.compareTo. The order is lexicographic, so the date is
     * only judged correctly when both strings use the same format.
     */
    @DatabaseField
    private String zdate_p;//计划完成时间
    @DatabaseField
    private String ztime_p;//计划完成时间
    @DatabaseField
    private String zdb_txt;//待办内容
    @DatabaseField
    private String updateUser;
    @DatabaseField
    private String updateDate;
    @DatabaseField
    private String createDate;
    @DatabaseField
    private String createUser;


    /**
     * Not persisted. When it is null, getProjectDesc returns an empty string instead of failing.
     */
    private IPBacklogProjectInfo t_proj;//项目信息
    private List<IPBacklogFile> filelist;//附件

    /**
     * Delegates to IPBacklogProjectInfo.getProjectDesc, which may run a ProjectInfoMgr lookup the
     * first time or after the project number changes.
     */
    public String getProjectDesc() {
        return t_proj == null ? "" : t_proj.getProjectDesc();
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getZfl() {
        return zfl;
    }

    public void setZfl(String zfl) {
        this.zfl = zfl;
    }

    public String getZlx() {
        return zlx;
    }

    public void setZlx(String zlx) {
        this.zlx = zlx;
    }

    public String getZlxms() {
        return zlxms;
    }

    public void setZlxms(String zlxms) {
        this.zlxms = zlxms;
    }

    public String getZjhgzlx() {
        return zjhgzlx;
    }

    public void setZjhgzlx(String zjhgzlx) {
        this.zjhgzlx = zjhgzlx;
    }

    public String getZjhgzlxms() {
        return zjhgzlxms;
    }

    public void setZjhgzlxms(String zjhgzlxms) {
        this.zjhgzlxms = zjhgzlxms;
    }

    public String getZzycd() {
        return zzycd;
    }

    public void setZzycd(String zzycd) {
        this.zzycd = zzycd;
    }

    public String getZzycdms() {
        return zzycdms;
    }

    public void setZzycdms(String zzycdms) {
        this.zzycdms = zzycdms;
    }

    public String getZdate_p() {
        return zdate_p;
    }

    public void setZdate_p(String zdate_p) {
        this.zdate_p = zdate_p;
    }

    public String getZdb_txt() {
        return zdb_txt;
    }

    public void setZdb_txt(String zdb_txt) {
        this.zdb_txt = zdb_txt;
    }

    public IPBacklogProjectInfo getT_proj() {
        return t_proj;
    }

    public void setT_proj(IPBacklogProjectInfo t_proj) {
        this.t_proj = t_proj;
    }

    public List<IPBacklogFile> getFilelist() {
        return filelist;
    }

    public void setFilelist(List<IPBacklogFile> filelist) {
        this.filelist = filelist;
    }

    /**
     * Scans every ZJHGZLX constant for one whose value() equals the stored zjhgzlx. A null or
     * unknown code matches nothing, because equals(null) is false, and yields STARTING, so callers
     * cannot tell a real STARTING from a missing value.
     */
    public IPPlanFollowInfo.ZJHGZLX geteZJHGZLX() {
        for (IPPlanFollowInfo.ZJHGZLX zjhgzlx : IPPlanFollowInfo.ZJHGZLX.values()) {
            if (zjhgzlx.value().equals(this.zjhgzlx))
                return zjhgzlx;
        }
        return IPPlanFollowInfo.ZJHGZLX.STARTING;
    }

    /**
     * The codes "1" and "2" match what the zzycd column holds. The accessors are named ZzycdValue
     * and ZzycdDesc, with a capital first letter.
     */
    public enum ZZYCD{
        GENERAL("1", "普通"),
       URGENCY("2", "紧急");;

        ZZYCD(String zzycdValue, String zzycdDesc) {
            this.zzycdValue = zzycdValue;
            this.zzycdDesc = zzycdDesc;
        }

        private final String zzycdValue;
        private final String zzycdDesc;

        public String ZzycdValue() {
            return zzycdValue;
        }

        public String ZzycdDesc() {
            return zzycdDesc;
        }
    }
}
