/*
 * ORMLite entity for table hd_rc_IP_NEW_OPEN_PROJECT_DATA, keyed by the caller-supplied project
 * number zprojNo. It holds dates, markers, areas and approval data, nearly all as strings. Besides
 * plain accessors, it carries string codes for status and save/submit, isNewOpen, the static label
 * lookup getZQZXX, and the GCJD enum that maps stage codes to text. IPNewOpenImportantLink reads
 * several of its date fields into display rows and writes four of them back. Fields with only
 * @OnlyQueryField, only @Expose or no annotation are not ORMLite columns.
 */
package com.alrebex.roomacceptance.model;

import android.text.TextUtils;

import com.j256.ormlite.field.DatabaseField;
import com.alrebex.common.database.ormlitecore.field.OnlyQueryField;
import com.j256.ormlite.table.DatabaseTable;
import com.google.gson.annotations.Expose;

import java.io.Serializable;

@DatabaseTable(tableName = "hd_rc_IP_NEW_OPEN_PROJECT_DATA")
public class IPNewOpenProjectData implements Serializable {
    /**
     * 状态
     **/

    public static final String STATUS_WTJ = "-100";    //未提交

    /**
     * Kept as strings like zstatus itself, so matching is by text equality: "100" and "100.0" are
     * different codes.
     */
    public static final String STATUS_DSH = "100";  //待审核
    public static final String STATUS_SHTG = "200";  //审核通过
    public static final String STATUS_SHBTG = "300"; //审核不通过

    /**
     * 项目属性 zxssx 为 01 时表示新开工
     */
    public static final String ZXSSX_NO_OPEN = "01";
    //保存
    public static final String IV_TYPE_SAVE = "0";
    //提交
    public static final String IV_TYPE_SUBMIT = "1";



    //是否是新开盘(新开工)
    public boolean isNewOpen(){
        // Calling equals on the constants keeps this null-safe. Either zxssx equal to "01" or
        // zeckp equal to exactly "X" is enough, and the match is case-sensitive.
        return ZXSSX_NO_OPEN.equals(zxssx) || "X".equals(zeckp);
    }




    /**
     * Primary key supplied by the caller rather than generated, so two objects with the same
     * zprojNo map to the same row.
     */
    @DatabaseField(id = true)
    private String zprojNo; //项目编号
    //工程阶段,取值见 GCJD
    @DatabaseField
    @Expose
    private String zgcjd = GCJD.eNULL.value();

    //项目属性
    @DatabaseField
    private String zxssx;

    @DatabaseField
    private String zdateAcquire;

    /**
     * IPNewOpenImportantLink uses this, passed through trimToDate, as time1 of both 开工 rows
     * (itemType 2 and 4).
     */
    @DatabaseField
    @Expose
    private String zdateFwkg;

    /**
     * Becomes time1 of the 展示 row (itemType 3) after trimToDate.
     */
    @DatabaseField
    @Expose
    private String zdateFwzs;

    /**
     * Becomes time1 of the 开盘 row (itemType 5) after trimToDate.
     */
    @DatabaseField
    @Expose
    private String zdateFwkp;

    // 计划开始时间
    @DatabaseField
    @Expose
    private String zdataYjsjZsq;
    // 实际开工时间
    @DatabaseField
    private String zsjkgsj;
    // 实际开盘时间
    @DatabaseField
    private String zsjkpsj;
    // 计划单元提交时间
    @DatabaseField
    @Expose
    private String zdataYjdystj;
    // 预计开工时间
    @DatabaseField
    @Expose
    private String zyjkgsjHlq;

    /**
     * This and zsfkgZsq are stored and exposed, but nothing in this class interprets their values.
     */
    @DatabaseField
    @Expose
    private String zsfkgHlq;

    @DatabaseField
    @Expose
    private String zsfkgZsq;

    // 计划开盘时间

    @DatabaseField
    @Expose
    private String zyjkpsjHlq;
    //是否开盘
    @DatabaseField
    @Expose
    private String zsfkp;


    @DatabaseField
    @Expose
    private String zsfzs;

    //是否已经提交过
    @Expose
    private String zsubmit;

    /**
     * isNewOpen reads this field; only the exact string "X" counts, so "x" or " X" do not.
     */
    @DatabaseField
    @Expose
    private String zeckp;
    @DatabaseField
    private String zeckpDate;

    @DatabaseField
    @Expose
    private String zdhkbj;
    //是否外地项目
    @DatabaseField
    @Expose
    private String zzgwdbj;
    @DatabaseField
    @Expose
    private String zhlqDes;
    //项目描述,只用于显示,不持久化
    @OnlyQueryField
    private String projectDesc;
    @DatabaseField
    private String changeOn;

    // 更新后台时间
    @DatabaseField
    @Expose
    private String zdateJlz;
    /**
     * The fields from here to zzgzxDateSj come in Yj/Sj pairs. All are plain strings, and nothing
     * checks that one date precedes the other.
     */
    @DatabaseField
    @Expose
    private String zsgzDateYj;

    @DatabaseField
    @Expose
    private String zsgzDateSj;

    @DatabaseField
    @Expose
    private String zzgpfDateYj;

    @DatabaseField
    @Expose
    private String zzgpfDateSj;


    @DatabaseField
    @Expose
    private String zzgzxDateYj;

    @DatabaseField
    @Expose
    private String zzgzxDateSj;
    /**
     * Read by parseProjectData as one candidate for the 展示 row's time2. importantLink2ProjectData
     * overwrites it with the normalized time2 of itemType 3.
     */
    @DatabaseField
    @Expose
    private String zsjzssj;   //实际展示时间
    @DatabaseField
    @Expose
    private String zystjBs;
    @DatabaseField
    @Expose
    private String zystjGc;
    @DatabaseField
    @Expose
    private String zystjDc;

    /**
     * Primitive float, so an unset area and a true zero both read as 0; the later area fields use
     * double instead.
     */
    @DatabaseField
    private float zjzmjZzSgz;
    @DatabaseField
    private float zjzmjSySgz;


    // 审批主键
    @DatabaseField
    @Expose
    private String zrelGuid;
    // 审批状态
    @DatabaseField
    @Expose
    private String zstatus;


    /**
     * Returns "" for null, empty or any unlisted code, so a caller cannot tell a missing value
     * from an unknown one.
     */
    public static String getZQZXX(String type) {//01 全取得 02部分取得 03未取得
        // Needed before the switch, which would throw NullPointerException on a null string.
        if (TextUtils.isEmpty(type)) {
            return "";
        }
        // Matching is exact String equality, so "1" or "01 " fall through to the default.
        switch (type) {
            case "01":
                return "全取得";
            case "02":
                return "部分取得";
            case "03":
                return "未取得";
            default:
                return "";

        }
    }

    // 户型信息是否完善
    @DatabaseField
    private String zcondSpKey;
    // 设计团队是否完善
    @DatabaseField
    private String zcondSp;

    // 面积(住宅)
    @DatabaseField
    private double zjzmjZz;
    // 面积(商业)
    @DatabaseField
    private double zjzmjSy;
    //土地款缴纳情况
    @DatabaseField
    @Expose
    private String ztdkPaid;
    @DatabaseField
    @Expose
    private String zzdj;
    /**
     * int fields default to 0, so 0 cannot be told apart from a value that was never set.
     */
    @DatabaseField
    @Expose
    private int zkptsYrc;
    @DatabaseField
    @Expose
    private int zkptsZts;

    // 国土证
    @DatabaseField
    private String zgtzGet;
    // 国有土地使用证
    @DatabaseField
    private String zzgzxGet;
    // 建设用地规划许可证
    @DatabaseField
    private String zzgpfGet;
    // 建设工程规划许可证
    @DatabaseField
    private String zzgzGet;
    // 建设工程施工许可证
    @DatabaseField
    private String zsgzGet;


    // 预售许可证(住宅)
    @DatabaseField
    private double zyszZz;
    // 预售许可证(商业)
    @DatabaseField
    private double zyszSy;

    //房屋面积(住宅)
    @DatabaseField
    private double zfwmjZz;
    //房屋面积(商业)
    @DatabaseField
    private double zfwmjSy;

    //工程实测
    @DatabaseField
    private String zgcystj;
    //预售实测
    @DatabaseField
    private String zyfystj;


    public String getZdateJlz() {
        return zdateJlz;
    }

    public void setZdateJlz(String zdateJlz) {
        this.zdateJlz = zdateJlz;
    }

    public String getZrelGuid() {
        return zrelGuid;
    }

    public void setZrelGuid(String zrelGuid) {
        this.zrelGuid = zrelGuid;
    }

    public String getZstatus() {
        return zstatus;
    }

    public void setZstatus(String zstatus) {
        this.zstatus = zstatus;
    }

    public String getZprojNo() {
        return zprojNo;
    }

    public void setZprojNo(String zprojNo) {
        this.zprojNo = zprojNo;
    }

    public String getZxssx() {
        return zxssx;
    }

    public void setZxssx(String zxssx) {
        this.zxssx = zxssx;
    }

    public String getZdateAcquire() {
        return zdateAcquire;
    }

    public void setZdateAcquire(String zdateAcquire) {
        this.zdateAcquire = zdateAcquire;
    }

    public String getZdateFwkg() {
        return zdateFwkg;
    }

    public void setZdateFwkg(String zdateFwkg) {
        this.zdateFwkg = zdateFwkg;
    }

    public String getZdateFwzs() {
        return zdateFwzs;
    }

    public void setZdateFwzs(String zdateFwzs) {
        this.zdateFwzs = zdateFwzs;
    }

    public String getZdateFwkp() {
        return zdateFwkp;
    }

    public void setZdateFwkp(String zdateFwkp) {
        this.zdateFwkp = zdateFwkp;
    }

    /**
     * Read only as a fallback by parseProjectData; importantLink2ProjectData never writes it, so
     * an edited value lands in zdataYjsjZsq instead.
     */
    public String getZsjkgsj() {
        return zsjkgsj;
    }

    public void setZsjkgsj(String zsjkgsj) {
        this.zsjkgsj = zsjkgsj;
    }

    /**
     * Fallback source for the 开盘 row's time2; edits made through that row go to zyjkpsjHlq, not
     * here.
     */
    public String getZsjkpsj() {
        return zsjkpsj;
    }

    public void setZsjkpsj(String zsjkpsj) {
        this.zsjkpsj = zsjkpsj;
    }

    public String getZsjzssj() {
        return zsjzssj;
    }

    public void setZsjzssj(String zsjzssj) {
        this.zsjzssj = zsjzssj;
    }

    public String getZcondSpKey() {
        return zcondSpKey;
    }

    public void setZcondSpKey(String zcondSpKey) {
        this.zcondSpKey = zcondSpKey;
    }

    public String getZcondSp() {
        return zcondSp;
    }

    public void setZcondSp(String zcondSp) {
        this.zcondSp = zcondSp;
    }

    public double getZjzmjZz() {
        return zjzmjZz;
    }

    public void setZjzmjZz(double zjzmjZz) {
        this.zjzmjZz = zjzmjZz;
    }

    public double getZjzmjSy() {
        return zjzmjSy;
    }

    public void setZjzmjSy(double zjzmjSy) {
        this.zjzmjSy = zjzmjSy;
    }

    public String getZtdkPaid() {
        return ztdkPaid;
    }

    public void setZtdkPaid(String ztdkPaid) {
        this.ztdkPaid = ztdkPaid;
    }

    public String getZzdj() {
        return zzdj;
    }

    public void setZzdj(String zzdj) {
        this.zzdj = zzdj;
    }

    public int getZkptsYrc() {
        return zkptsYrc;
    }

    public void setZkptsYrc(int zkptsYrc) {
        this.zkptsYrc = zkptsYrc;
    }

    public int getZkptsZts() {
        return zkptsZts;
    }

    public void setZkptsZts(int zkptsZts) {
        this.zkptsZts = zkptsZts;
    }

    public String getZgtzGet() {
        return zgtzGet;
    }

    public void setZgtzGet(String zgtzGet) {
        this.zgtzGet = zgtzGet;
    }

    public String getZzgzxGet() {
        return zzgzxGet;
    }

    public void setZzgzxGet(String zzgzxGet) {
        this.zzgzxGet = zzgzxGet;
    }

    public String getZzgpfGet() {
        return zzgpfGet;
    }

    public void setZzgpfGet(String zzgpfGet) {
        this.zzgpfGet = zzgpfGet;
    }

    public String getZzgzGet() {
        return zzgzGet;
    }

    public void setZzgzGet(String zzgzGet) {
        this.zzgzGet = zzgzGet;
    }

    public String getZsgzGet() {
        return zsgzGet;
    }

    public void setZsgzGet(String zsgzGet) {
        this.zsgzGet = zsgzGet;
    }

    public double getZyszZz() {
        return zyszZz;
    }

    public void setZyszZz(double zyszZz) {
        this.zyszZz = zyszZz;
    }

    public double getZyszSy() {
        return zyszSy;
    }

    public void setZyszSy(double zyszSy) {
        this.zyszSy = zyszSy;
    }

    public double getZfwmjZz() {
        return zfwmjZz;
    }

    public void setZfwmjZz(double zfwmjZz) {
        this.zfwmjZz = zfwmjZz;
    }

    public double getZfwmjSy() {
        return zfwmjSy;
    }

    public void setZfwmjSy(double zfwmjSy) {
        this.zfwmjSy = zfwmjSy;
    }

    public String getZgcystj() {
        return zgcystj;
    }

    public void setZgcystj(String zgcystj) {
        this.zgcystj = zgcystj;
    }

    public String getZyfystj() {
        return zyfystj;
    }

    public void setZyfystj(String zyfystj) {
        this.zyfystj = zyfystj;
    }

    public String getZzgzxDateYj() {
        return zzgzxDateYj;
    }

    public void setZzgzxDateYj(String zzgzxDateYj) {
        this.zzgzxDateYj = zzgzxDateYj;
    }

    public String getZzgzxDateSj() {
        return zzgzxDateSj;
    }

    public void setZzgzxDateSj(String zzgzxDateSj) {
        this.zzgzxDateSj = zzgzxDateSj;
    }

    public String getZzgpfDateYj() {
        return zzgpfDateYj;
    }

    public void setZzgpfDateYj(String zzgpfDateYj) {
        this.zzgpfDateYj = zzgpfDateYj;
    }

    public String getZzgpfDateSj() {
        return zzgpfDateSj;
    }

    public void setZzgpfDateSj(String zzgpfDateSj) {
        this.zzgpfDateSj = zzgpfDateSj;
    }

    public String getZsgzDateYj() {
        return zsgzDateYj;
    }

    public void setZsgzDateYj(String zsgzDateYj) {
        this.zsgzDateYj = zsgzDateYj;
    }

    public String getZsgzDateSj() {
        return zsgzDateSj;
    }

    public void setZsgzDateSj(String zsgzDateSj) {
        this.zsgzDateSj = zsgzDateSj;
    }

    public String getZystjGc() {
        return zystjGc;
    }

    public void setZystjGc(String zystjGc) {
        this.zystjGc = zystjGc;
    }

    public String getZystjBs() {
        return zystjBs;
    }

    public void setZystjBs(String zystjBs) {
        this.zystjBs = zystjBs;
    }

    public String getZystjDc() {
        return zystjDc;
    }

    public void setZystjDc(String zystjDc) {
        this.zystjDc = zystjDc;
    }

    public float getZjzmjZzSgz() {
        return zjzmjZzSgz;
    }

    public void setZjzmjZzSgz(float zjzmjZzSgz) {
        this.zjzmjZzSgz = zjzmjZzSgz;
    }

    public float getZjzmjSySgz() {
        return zjzmjSySgz;
    }

    public void setZjzmjSySgz(float zjzmjSySgz) {
        this.zjzmjSySgz = zjzmjSySgz;
    }

    public String getProjectDesc() {
        return projectDesc;
    }

    public void setProjectDesc(String projectDesc) {
        this.projectDesc = projectDesc;
    }

    /**
     * parseProjectData shows this as the 开工 row's time2 when it is non-empty, otherwise zsjkgsj.
     */
    public String getZdataYjsjZsq() {
        return zdataYjsjZsq;
    }

    /**
     * importantLink2ProjectData writes the normalized itemType 2 time2 here, even when the list
     * held no such row; in that case it passes "".
     */
    public void setZdataYjsjZsq(String zdataYjsjZsq) {
        this.zdataYjsjZsq = zdataYjsjZsq;
    }

    public String getZdataYjdystj() {
        return zdataYjdystj;
    }

    public void setZdataYjdystj(String zdataYjdystj) {
        this.zdataYjdystj = zdataYjdystj;
    }

    /**
     * Read without fallback for itemType 4's time2, and written back from that row's time2.
     */
    public String getZyjkgsjHlq() {
        return zyjkgsjHlq;
    }

    public void setZyjkgsjHlq(String zyjkgsjHlq) {
        this.zyjkgsjHlq = zyjkgsjHlq;
    }

    public String getZsfkgHlq() {
        return zsfkgHlq;
    }

    public void setZsfkgHlq(String zsfkgHlq) {
        this.zsfkgHlq = zsfkgHlq;
    }

    public String getZsfkgZsq() {
        return zsfkgZsq;
    }

    public void setZsfkgZsq(String zsfkgZsq) {
        this.zsfkgZsq = zsfkgZsq;
    }

    /**
     * parseProjectData prefers this over zsjkpsj for the 开盘 row; importantLink2ProjectData writes
     * the itemType 5 time2 back here.
     */
    public String getZyjkpsjHlq() {
        return zyjkpsjHlq;
    }

    public void setZyjkpsjHlq(String zyjkpsjHlq) {
        this.zyjkpsjHlq = zyjkpsjHlq;
    }

    public String getZsfzs() {
        return zsfzs;
    }

    public void setZsfzs(String zsfzs) {
        this.zsfzs = zsfzs;
    }

    public String getZsfkp() {
        return zsfkp;
    }

    public void setZsfkp(String zsfkp) {
        this.zsfkp = zsfkp;
    }

    public String getZsubmit() {
        return zsubmit;
    }

    public void setZsubmit(String zsubmit) {
        this.zsubmit = zsubmit;
    }

    public String getZeckp() {
        return zeckp;
    }

    public void setZeckp(String zeckp) {
        this.zeckp = zeckp;
    }

    public String getZdhkbj() {
        return zdhkbj;
    }

    public void setZdhkbj(String zdhkbj) {
        this.zdhkbj = zdhkbj;
    }

    public String getZzgwdbj() {
        return zzgwdbj;
    }

    public void setZzgwdbj(String zzgwdbj) {
        this.zzgwdbj = zzgwdbj;
    }

    public String getZhlqDes() {
        return zhlqDes;
    }

    public void setZhlqDes(String zhlqDes) {
        this.zhlqDes = zhlqDes;
    }

    public String getZeckpDate() {
        return zeckpDate;
    }

    public void setZeckpDate(String zeckpDate) {
        this.zeckpDate = zeckpDate;
    }

    /**
     * Returns the raw code. GCJD.value2Enum turns it into a constant, giving eNULL for empty or
     * unknown codes.
     */
    public String getZgcjd() {
        return zgcjd;
    }

    /**
     * Accepts any string without checking it against the GCJD values.
     */
    public void setZgcjd(String zgcjd) {
        this.zgcjd = zgcjd;
    }

    public String getChangeOn() {
        return changeOn;
    }

    public void setChangeOn(String changeOn) {
        this.changeOn = changeOn;
    }

    /**
     * 0.默认状态  1.全面达开盘条件  2.工程达开盘条件  3.主体阶段  4.地下室阶段  5.基础土方阶段  6.未动工
     */
    public enum GCJD {
        /**
         * Empty code and label. It is both the initial value of zgcjd and what value2Enum returns
         * for empty or unmatched input.
         */
        eNULL("",""),
        eQMDKPTJ("1","全面达开盘条件"),
        eGCDKPTJ("2","工程达开盘条件"),
        eZTJD("3","主体阶段"),
        eDXSJD("4","地下室阶段"),
        eJCTFJD("5","基础土方阶段"),
        eWDG("6","未动工");

        /**
         * Both fields are final, so each constant's code and label are fixed for the life of the
         * program.
         */
        private final String value;
        private final String text;

        /**
         * For example, "7" or "01" give eNULL. For every constant c, value2Enum(c.value()) returns
         * c, since eNULL's "" hits the empty check.
         */
        public static GCJD value2Enum(String status){
            // Guards the switch against null, which would throw NullPointerException, and also
            // routes "" to eNULL.
            if(TextUtils.isEmpty(status)){
                return eNULL;
            }
            switch (status){
                case "1":
                    return eQMDKPTJ;
                case "2":
                    return eGCDKPTJ;
                case "3":
                    return eZTJD;
                case "4":
                    return eDXSJD;
                case "5":
                    return eJCTFJD;
                case "6":
                    return eWDG;
                default:
                    return eNULL;
            }
        }

        /**
         * Enum constructors are implicitly private; each constant fixes its code and label here.
         */
        GCJD(String value, String text) {
            this.value = value;
            this.text = text;
        }

        /**
         * The code that is stored in zgcjd; eNULL's code is "".
         */
        public String value() {
            return value;
        }
        public String text() {
            return text;
        }

        /**
         * Returns the Chinese label rather than the constant name, so eNULL prints as "". Any code
         * that relies on toString, such as string concatenation, shows the label.
         */
        @Override
        public String toString() {
            return this.text();
        }
    }
}
