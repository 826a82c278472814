/*
 * Holds one row of hd_rc_IP_CONTRACT_HANDED_PROJECT_LIST for ORMLite, with three Gson-exposed
 * fields and in-memory list state in itemType and isCheck. The risk code in zfxdj drives display:
 * getShowColor resolves a color resource through the application instance, and getZfxdjDesc
 * returns a label. Both compare the code against the values of the nested ZFXDJ enum. Only codes
 * "1", "2" and "3" get a color or a label; every other value, including null, yields 0 or an empty
 * string. ZFXDJ also turns a raw code back into a constant through value2Enum.
 */
package com.alrebex.roomacceptance.model;

import android.text.TextUtils;

import com.j256.ormlite.field.DatabaseField;
import com.alrebex.common.database.ormlitecore.field.OnlyQueryField;
import com.j256.ormlite.table.DatabaseTable;
import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.base.BaseApplication;
import com.google.gson.annotations.Expose;

import java.io.Serializable;

@DatabaseTable(tableName = "hd_rc_IP_CONTRACT_HANDED_PROJECT_LIST")
public class IPContractHandedProjectList implements Serializable {

    public static final String YES = "X";
    /**
     * Database-generated local key with no accessors; it is 0 until ORMLite's create assigns it.
     */
    @DatabaseField(generatedId = true)
    private int id;
    @Expose
    @DatabaseField
    private String zprojNo;
    @DatabaseField
    private String zxssx;
    @DatabaseField
    private String day8;
    @DatabaseField
    private String zgxsj;
    @DatabaseField
    private String zfxdj; //0-4   0（无风险）1（一般风险）2（较重大风险）3（重大风险）4（无风险）
    @Expose
    @DatabaseField
    private String zstatus;
    @Expose
    @DatabaseField
    private String zdwhFlag;
    @DatabaseField
    private String zgxsjNext;
    @DatabaseField
    private int zgxzq;
    @DatabaseField
    private String zldbm;
    @DatabaseField
    private String lddy;
    @DatabaseField
    private String zwqbjlFlag;
    /**
     * An int column, so an unset value is stored and read as 0.
     */
    @DatabaseField
    private int zxuhao;
    @OnlyQueryField
    private String projectDesc;
    /**
     * itemType and isCheck are plain fields for list display and selection; they are neither
     * stored nor exposed, and default to 0 and false.
     */
    private int itemType;
    private boolean isCheck;

    /**
     * Returns a resolved color int for codes "1", "2" and "3", using the resources of
     * BaseApplication.getInstance(), so it can only run once that instance exists. Any other code,
     * such as "0", "4" or null, falls through every equals check and returns 0. As an Android
     * color, 0 is fully transparent.
     */
    public int getShowColor() {
        if (ZFXDJ.GENERAL.value().equals(getZfxdj())) {
            return BaseApplication.getInstance().getResources().getColor(R.color.E2F227);
        } else if (ZFXDJ.LARGER.value().equals(getZfxdj())) {
            return BaseApplication.getInstance().getResources().getColor(R.color.orange);
        } else if (ZFXDJ.MAIN.value().equals(getZfxdj())) {
            return BaseApplication.getInstance().getResources().getColor(R.color.red_e83a18);
        }
        return 0;
    }

    /**
     * Runs the same three checks as getShowColor but returns the enum's text. Codes "0", "4", null
     * and unknown values give "" rather than 无风险, even though eNULL and NONE both carry that text.
     */
    public String getZfxdjDesc() {

        if (ZFXDJ.GENERAL.value().equals(getZfxdj())) {
            return ZFXDJ.GENERAL.text();
        } else if (ZFXDJ.LARGER.value().equals(getZfxdj())) {
            return ZFXDJ.LARGER.text();
        } else if (ZFXDJ.MAIN.value().equals(getZfxdj())) {
            return ZFXDJ.MAIN.text();
        }else return "";
    }

    public String getZstatus() {
        return zstatus;
    }

    public void setZstatus(String zstatus) {
        this.zstatus = zstatus;
    }

    public int getZxuhao() {
        return zxuhao;
    }

    public void setZxuhao(int zxuhao) {
        this.zxuhao = zxuhao;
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

    public String getDay8() {
        return day8;
    }

    public void setDay8(String day8) {
        this.day8 = day8;
    }

    public String getZgxsj() {
        return zgxsj;
    }

    public void setZgxsj(String zgxsj) {
        this.zgxsj = zgxsj;
    }

    public String getZfxdj() {
        return zfxdj;
    }

    public void setZfxdj(String zfxdj) {
        this.zfxdj = zfxdj;
    }

    public String getZdwhFlag() {
        return zdwhFlag;
    }

    public void setZdwhFlag(String zdwhFlag) {
        this.zdwhFlag = zdwhFlag;
    }

    public String getZgxsjNext() {
        return zgxsjNext;
    }

    public void setZgxsjNext(String zgxsjNext) {
        this.zgxsjNext = zgxsjNext;
    }

    public int getZgxzq() {
        return zgxzq;
    }

    public void setZgxzq(int zgxzq) {
        this.zgxzq = zgxzq;
    }

    public String getProjectDesc() {
        return projectDesc;
    }

    public String getLddy() {
        return lddy;
    }

    public void setLddy(String lddy) {
        this.lddy = lddy;
    }

    public String getZldbm() {
        return zldbm;
    }

    public void setZldbm(String zldbm) {
        this.zldbm = zldbm;
    }

    public String getZwqbjlFlag() {
        return zwqbjlFlag;
    }

    public void setZwqbjlFlag(String zwqbjlFlag) {
        this.zwqbjlFlag = zwqbjlFlag;
    }

    public void setProjectDesc(String projectDesc) {
        this.projectDesc = projectDesc;
    }

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }

    /**
     * Pairs each stored risk code with its Chinese label. value() is what the zfxdj column holds,
     * and text() is what getZfxdjDesc and toString return.
     */
    public enum ZFXDJ {

        /**
         * eNULL and NONE share the label 无风险 (no risk) but differ in code: "0" versus "4".
         */
        eNULL("0", "无风险"), // "无风险"
        GENERAL("1", "一般风险"), // "一般风险"
        LARGER("2", "较重大风险"), // "较重大风险"
        MAIN("3", "重大风险"), // "重大风险"
        NONE("4", "无风险"); // "无风险"

        private final String value;
        private final String text;

        /**
         * Converts a raw code to a constant. TextUtils.isEmpty sends null or "" to eNULL, and "1"
         * to "3" give GENERAL, LARGER and MAIN. Anything else, including "4", gives eNULL rather
         * than NONE. The empty check must come first, because a switch on a null String throws
         * NullPointerException.
         */
        public static ZFXDJ value2Enum(String resultGroup) {
            if (TextUtils.isEmpty(resultGroup)) {
                return ZFXDJ.eNULL;
            }

            switch (resultGroup) {
                case "1":
                    return ZFXDJ.GENERAL;

                case "2":
                    return ZFXDJ.LARGER;

                case "3":
                    return ZFXDJ.MAIN;

                default:
                    return ZFXDJ.eNULL;
            }

        }

        private ZFXDJ(String value, String text) {
            this.value = value;
            this.text = text;
        }

        public String value() {
            return this.value;
        }

        public String text() {
            return this.text;
        }

        /**
         * Returning the label means string concatenation or String.valueOf(MAIN) yields 重大风险
         * rather than "MAIN".
         */
        @Override
        public String toString() {
            return text();
        }
    }
}
