/*
 * Stores one room's acceptance record as an ORMLite row keyed by room number, with its status
 * code, building, creating unit and issue counts. The status is a three-digit string. The string
 * constants and the Type enum list the same nine codes. getStatusName turns the stored code into a
 * short display label and gives codes 500 through 800 the same label. getZifFlow rewrites the
 * stored flag to "0" or "1" when it is read.
 */
package com.alrebex.roomacceptance.model;

import android.text.TextUtils;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 房间状态表实体
 */
@DatabaseTable(tableName = "hd_rc_lc_room_status")
public class RoomStatus {
    /**
     * This is the ORMLite primary key, so the table holds one status row per room number.
     */
    @DatabaseField(id = true)
    private String zfjNo; //房间号;
    /**
     * Holds one of the three-digit codes declared below. getStatusName needs it to be non-null,
     * because a Java switch on a null string throws NullPointerException.
     */
    @DatabaseField
    private String zstatus;//状态
    @DatabaseField
    private String zmansionNo; //楼栋
    @DatabaseField
    private String zsgdwid;//创建单位id
    @DatabaseField
    private String zzdwtzgl;  //最大问题总关联
    @DatabaseField
    private String zybwtzgl;  //一般问题总关联
    @DatabaseField
    private String ztjr;
    @DatabaseField
    private String ztjsj;
    @DatabaseField
    private String zifFlow;
    @DatabaseField
    private String zly; //来源
    /**
     * The counts are int columns, so a room with no recorded issues reads 0, not null.
     */
    @DatabaseField
    private int zzdwts;//最大问题数量
    @DatabaseField
    private int zybwts;//一般问题数量

    /**
     * 一般问题通过数量
     * */
    @DatabaseField
    private int zybwtyzgs;

    /**
     * //待提交: 000 已提交: 100 工程部退回: 200 工程部通过: 300 物业退回: 400 物业通过: 500
     */
    public static final String ROOM_STATUS_DTJ = "000";
    public static final String ROOM_STATUS_YTJ = "100";
    public static final String ROOM_STATUS_GCB_REFUSE = "200";
    public static final String ROOM_STATUS_GCB_PASS = "300";
    public static final String ROOM_STATUS_FY_REFUSE = "400";
    public static final String ROOM_STATUS_FY_PASS = "500";

    /**
     * Codes 600 to 800 are not in the Javadoc list above. The Type enum gives their names, and
     * getStatusName shows all three the same way as 500.
     */
    public static final String ROOM_STATUS_WZY_REFUSE = "600";
    public static final String ROOM_STATUS_WZY_PASS = "700";

    public static final String ROOM_STATUS_YZY_PASS = "800";

    public static final String T_FJXX = "T_FJXX";

    public String getZfjNo() {
        return zfjNo;
    }

    public void setZfjNo(String zfjNo) {
        this.zfjNo = zfjNo;
    }

    public String getZstatus() {
        return zstatus;
    }

    public void setZstatus(String zstatus) {
        this.zstatus = zstatus;
    }

    public String getZmansionNo() {
        return zmansionNo;
    }

    public void setZmansionNo(String zmansionNo) {
        this.zmansionNo = zmansionNo;
    }

    public String getZsgdwid() {
        return zsgdwid;
    }

    public void setZsgdwid(String zsgdwid) {
        this.zsgdwid = zsgdwid;
    }

    public String getZzdwtzgl() {
        return zzdwtzgl;
    }

    public void setZzdwtzgl(String zzdwtzgl) {
        this.zzdwtzgl = zzdwtzgl;
    }

    public String getZybwtzgl() {
        return zybwtzgl;
    }

    public void setZybwtzgl(String zybwtzgl) {
        this.zybwtzgl = zybwtzgl;
    }

    public String getZtjr() {
        return ztjr;
    }

    public void setZtjr(String ztjr) {
        this.ztjr = ztjr;
    }

    public String getZtjsj() {
        return ztjsj;
    }

    public void setZtjsj(String ztjsj) {
        this.ztjsj = ztjsj;
    }

    /**
     * Normalizes the value on read and writes the result back into the field. Null or "" becomes
     * "0", and "X" or "x" becomes "1". Any other value, such as "1", comes back unchanged.
     */
    public String getZifFlow() {
        if(TextUtils.isEmpty(zifFlow)){
            zifFlow = "0";
        }else if("X".equalsIgnoreCase(zifFlow)){
            zifFlow = "1";
        }
        return zifFlow;
    }

    public void setZifFlow(String zifFlow) {
        this.zifFlow = zifFlow;
    }

    public String getZly() {
        return zly;
    }

    public void setZly(String zly) {
        this.zly = zly;
    }

    public int getZybwtyzgs() {
        return zybwtyzgs;
    }

    public void setZybwtyzgs(int zybwtyzgs) {
        this.zybwtyzgs = zybwtyzgs;
    }

    public int getZzdwts() {
        return zzdwts;
    }

    public void setZzdwts(int zzdwts) {
        this.zzdwts = zzdwts;
    }

    public int getZybwts() {
        return zybwts;
    }

    public void setZybwts(int zybwts) {
        this.zybwts = zybwts;
    }

    /**
     * Both "000" and "" give the not-submitted label, and "300" gives the confirmed label. A code
     * that no case matches, such as "900", returns the initial empty string. For some codes, such
     * as 100, these labels differ from the names in Type.
     */
    public String getStatusName() {
        String statusName = "";

        switch (zstatus) {
            case ROOM_STATUS_DTJ:
            case "":
                statusName = "未提交";
                break;
            case ROOM_STATUS_YTJ:
                statusName = "待确认";
                break;
            case ROOM_STATUS_GCB_REFUSE:
                statusName = "工程部退回";
                break;
            case ROOM_STATUS_GCB_PASS:
                statusName = "已确认";
                break;
            case ROOM_STATUS_FY_REFUSE:
                statusName = "物业退回";
                break;
            case ROOM_STATUS_FY_PASS://物业通过，但是还算拟接收，没有过物业
                statusName = "拟接收";
                break;
            case ROOM_STATUS_WZY_PASS:
                statusName = "拟接收";
                break;
            case ROOM_STATUS_WZY_REFUSE:
                statusName = "拟接收";
                break;
            case ROOM_STATUS_YZY_PASS:
                statusName = "拟接收";
                break;
        }

        return statusName;
    }

    /**
     * Pairs each of the nine codes with a longer name. The constructor takes the code first,
     * although name is declared first.
     */
    public enum Type {
        ROOM_STATUS_DTJ("000", "未提交"),
        ROOM_STATUS_YTJ("100", "已提交工程部待审"),
        ROOM_STATUS_GCB_REFUSE("200", "工程部退回"),
        ROOM_STATUS_GCB_PASS("300", "工程部通过"),
        ROOM_STATUS_FY_REFUSE("400", "物业退回"),
        ROOM_STATUS_FY_PASS("500", "物业通过"),
        ROOM_STATUS_WZY_REFUSE("600", "无争议退回"),//无争议转有争议
        ROOM_STATUS_WZY_PASS("700", "无争议通过"),
        ROOM_STATUS_YZY_PASS("800", "有争议通过");

        private final String name;

        private final String code;

        Type(String code, String name) {
            this.name = name;
            this.code = code;
        }

        public String getName() {
            return name;
        }

        public String getCode() {
            return code;
        }
    }

}
