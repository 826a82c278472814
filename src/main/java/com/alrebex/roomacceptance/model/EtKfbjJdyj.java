/*
 * Describes one record of the hd_rc__LC_ET_KFBJ_JDYJ table, stored through ORMLite, with its key
 * in zxh and project, phase and category codes held as text beside their display names. The
 * annotated fields are the ones ORMLite saves and loads. The four fields near the end (show,
 * mansions, mansionsTxt and mansionRange) are not annotated, so they exist only in memory and
 * callers must fill them after a query.
 */
package com.alrebex.roomacceptance.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.List;

@DatabaseTable(tableName = "hd_rc__LC_ET_KFBJ_JDYJ")
public class EtKfbjJdyj {

    /**
     * Primary key, declared with id=true instead of generatedId, so ORMLite does not create it and
     * the value has to be set on the object before it is saved. As the key, it also decides which
     * row queryForId or createOrUpdate acts on.
     */
    @DatabaseField(id= true)
    private String zxh;// 序号
    @DatabaseField
    private String zprojNo;// 项目编号
    @DatabaseField
    private String zprojName;// 项目名称
    @DatabaseField
    private String zinstalNo;// 分期编号
    @DatabaseField
    private String zinstalName;// 分期名称
    @DatabaseField
    private String zzlxhz;// 大类型号
    @DatabaseField
    private String zzlxhzTxt;// 大类标签
    @DatabaseField
    private String zstatus;// 审批状态
    /**
     * A code, where zcksjlxTxt below holds the display text for the same choice, so the two should
     * be set together to stay in step.
     */
    @DatabaseField
    private String zcksjlx;// 移交时间类型 1周 2月
    @DatabaseField
    private String zcksjlxTxt;// 开始时间类型 周，月
    /**
     * Held as a plain String with no date parsing in this class, so any ordering or comparison of
     * these values works on the text.
     */
    @DatabaseField
    private String zcksj;// 开始时间
    @DatabaseField
    private String zyjzt;// 移交主题组
    @DatabaseField
    private String zyjtsd;// 解密提示语

    public String getZxh() {
        return zxh;
    }

    public void setZxh(String zxh) {
        this.zxh = zxh;
    }

    public String getZprojNo() {
        return zprojNo;
    }

    public void setZprojNo(String zprojNo) {
        this.zprojNo = zprojNo;
    }

    public String getZprojName() {
        return zprojName;
    }

    public void setZprojName(String zprojName) {
        this.zprojName = zprojName;
    }

    public String getZinstalNo() {
        return zinstalNo;
    }

    public void setZinstalNo(String zinstalNo) {
        this.zinstalNo = zinstalNo;
    }

    public String getZinstalName() {
        return zinstalName;
    }

    public void setZinstalName(String zinstalName) {
        this.zinstalName = zinstalName;
    }

    public String getZzlxhz() {
        return zzlxhz;
    }

    public void setZzlxhz(String zzlxhz) {
        this.zzlxhz = zzlxhz;
    }

    public String getZzlxhzTxt() {
        return zzlxhzTxt;
    }

    public void setZzlxhzTxt(String zzlxhzTxt) {
        this.zzlxhzTxt = zzlxhzTxt;
    }

    public String getZstatus() {
        return zstatus;
    }

    public void setZstatus(String zstatus) {
        this.zstatus = zstatus;
    }

    public String getZcksjlx() {
        return zcksjlx;
    }

    public void setZcksjlx(String zcksjlx) {
        this.zcksjlx = zcksjlx;
    }

    public String getZcksjlxTxt() {
        return zcksjlxTxt;
    }

    public void setZcksjlxTxt(String zcksjlxTxt) {
        this.zcksjlxTxt = zcksjlxTxt;
    }

    public String getZcksj() {
        return zcksj;
    }

    public void setZcksj(String zcksj) {
        this.zcksj = zcksj;
    }

    public String getZyjzt() {
        return zyjzt;
    }

    public void setZyjzt(String zyjzt) {
        this.zyjzt = zyjzt;
    }

    public String getZyjtsd() {
        return zyjtsd;
    }

    public void setZyjtsd(String zyjtsd) {
        this.zyjtsd = zyjtsd;
    }

    private boolean show = false;
    /**
     * Stays null until setMansions is called, and getMansions returns it as is. A caller gets null
     * rather than an empty list when it has not been filled.
     */
    private List<EtKfbjJdyjLd> mansions;
    private String mansionsTxt;
    private String mansionRange;

    public List<EtKfbjJdyjLd> getMansions() {
        return mansions;
    }

    public void setMansions(List<EtKfbjJdyjLd> mansions) {
        this.mansions = mansions;
    }

    public String getMansionsTxt() {
        return mansionsTxt;
    }

    public void setMansionsTxt(String mansionsTxt) {
        this.mansionsTxt = mansionsTxt;
    }

    public String getMansionRange() {
        return mansionRange;
    }

    public void setMansionRange(String mansionRange) {
        this.mansionRange = mansionRange;
    }

    public boolean isShow() {
        return show;
    }

    public void setShow(boolean show) {
        this.show = show;
    }
}
