/*
 * Stores one building-attribute option row in hd_rc_IP_NEW_OPEN_PROJECT_LBSX and defines the codes
 * used with it. ZZSQJZSX pairs two-digit string codes with display labels. value2Enum turns a
 * stored code back into a constant, and text() or toString() give its label. No field here is
 * @Expose, and the row's toString returns the zzsqJzlxMs description.
 */
package com.alrebex.roomacceptance.model;

import android.text.TextUtils;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "hd_rc_IP_NEW_OPEN_PROJECT_LBSX")
public class IPNewOpenProjectLbsx implements Serializable {

    @DatabaseField
    private String zzsqJzsx;
    @DatabaseField
    private String zyxdc;
    @DatabaseField
    private String zyxsz;
    @DatabaseField
    private String zzsqJzlx;
    @DatabaseField
    private String zssqSfglld;
    @DatabaseField
    private String zzsqJzlxMs;
    @DatabaseField(generatedId = true)
    private int id;
    /**
     * These are String constants named after the zzsqJzlx field. Compare them with equals, not ==,
     * since they are Strings.
     */
    static public final String ZZSQJZLX_SLB = "1";

    static public final String ZZSQJZLX_YBF = "2";

    static public final String ZZSQJZLX_HS = "4";

    static public final String ZZSQJZLX_SNPT = "5";


    /**
     * Each constant pairs the code kept in data (value) with its label (text). eNULL is what
     * value2Enum returns for missing or unrecognised codes.
     */
    public enum ZZSQJZSX {
        eNULL("", ""),//空值
        eTEMP("01", "临时"),
        eENTITY("02", "实体"),
        eNOTYET("03", "暂无"),

        //"是否"枚举
        eYES("04", "是"),
        eNO("05", "无"),

        //有无枚举
        eZXYL("06", "中心园林"),
        eLSYL("07", "临时园林"),
        eZXYLJLSYL("08", "中心园林及临时园林"),

        eCS("09", "超市"),
        eXCD("10", "小吃店"),
        eYD("11", "药店"),
        eYHWD("12", "银行网点"),
        eXJL("13", "小酒楼"),

        eZMPPKC("14", "知名品牌快餐"),
        eBDPPKC("15", "本地品牌快餐"),
        e24XSBLD("16", "24小时便利店"),
        eSXSGD("17", "生鲜蔬果店"),
        eMYD2("18", "药店"),
        eMYD("19", "母婴店"),
        eSDKFB("20", "书店咖啡吧"),
        eGXD("21", "干洗店"),
        eDM("22", "大门");

        private final String value;
        private final String text;

        /**
         * 取值
         *
         * @return String
         */
        public String value() {
            return this.value;
        }

        public String text() {
            return this.text;
        }


        /**
         * Returns the label, not the code, so anything that calls toString shows 临时 for eTEMP. Use
         * value() to get "01" back.
         */
        @Override
        public String toString() {
            return this.text();
        }

        //枚举
        ZZSQJZSX(String value, String text) {
            this.value = value;
            this.text = text;
        }

        //定义该函数，以String值作为参数
        public static ZZSQJZSX value2Enum(String tmp) {
            // Null and empty input both return eNULL before the switch. This check is needed
            // because switching on a null String throws NullPointerException.
            if (TextUtils.isEmpty(tmp)) return eNULL;
            // Codes must match exactly, two digits with a leading zero. For example, "07" gives
            // eLSYL, but "7", " 07" or "23" reach default and give eNULL.
            switch (tmp) {
                case "01":
                    return eTEMP;
                case "02":
                    return eENTITY;
                case "03":
                    return eNOTYET;
                case "04":
                    return eYES;
                case "05":
                    return eNO;
                case "06":
                    return eZXYL;
                case "07":
                    return eLSYL;
                case "08":
                    return eZXYLJLSYL;
                case "09":
                    return eCS;
                case "10":
                    return eXCD;
                case "11":
                    return eYD;
                case "12":
                    return eYHWD;
                case "13":
                    return eXJL;
                case "14":
                    return eZMPPKC;
                case "15":
                    return eBDPPKC;
                case "16":
                    return e24XSBLD;
                case "17":
                    return eSXSGD;
                case "18":
                    return eMYD2;
                case "19":
                    return eMYD;
                case "20":
                    return eSDKFB;
                case "21":
                    return eGXD;
                case "22":
                    return eDM;
                default:
                    return eNULL;
            }

        }
    }


    public String getZzsqJzlx() {
        return zzsqJzlx;
    }

    public void setZzsqJzlx(String zzsqJzlx) {
        this.zzsqJzlx = zzsqJzlx;
    }

    public String getZzsqJzsx() {
        return zzsqJzsx;
    }

    public void setZzsqJzsx(String zzsqJzsx) {
        this.zzsqJzsx = zzsqJzsx;
    }

    public String getZssqSfglld() {
        return zssqSfglld;
    }

    public void setZssqSfglld(String zssqSfglld) {
        this.zssqSfglld = zssqSfglld;
    }

    public String getZzsqJzlxMs() {
        return zzsqJzlxMs;
    }

    public void setZzsqJzlxMs(String zzsqJzlxMs) {
        this.zzsqJzlxMs = zzsqJzlxMs;
    }

    public String getZyxsz() {
        return zyxsz;
    }

    public void setZyxsz(String zyxsz) {
        this.zyxsz = zyxsz;
    }

    public String getZyxdc() {
        return zyxdc;
    }

    public void setZyxdc(String zyxdc) {
        this.zyxdc = zyxdc;
    }

    /**
     * Returns the description as is, so a row without zzsqJzlxMs gives null. The display classes,
     * by contrast, turn a null name into "".
     */
    @Override
    public String toString() {
        return zzsqJzlxMs;
    }
}
