/*
 * Holds one field-level input rule of hd_rc__ZL_COMMON_CONFIG, read from JSON through Gson
 * SerializedName keys and stored through ORMLite columns, and turns its flag strings into a
 * display decision. isEditable reads fieldname and a set of flags, each counted as set only when
 * it equals YES, and returns a CommonAttr telling whether the field can be edited, what default to
 * show and whether several values may be chosen. Keeping that choice in one method lets callers
 * test only the returned CommonAttr.
 */
package com.alrebex.roomacceptance.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

@DatabaseTable(tableName = "hd_rc__ZL_COMMON_CONFIG")
public class CommonConfig implements Serializable {
    /**
     * Flags are compared as YES.equals(flag), so only the exact string "1" counts as set, while
     * null, NO, "0" or any other value counts as not set.
     */
    public static final String YES = "1";
    public static final String NO = "";

    /**
     * id is generatedId, so the database assigns it on create and ORMLite writes the new value
     * back into this field.
     */
    @DatabaseField(generatedId = true)//自动生成的ID
    private long id;

    @DatabaseField
    @SerializedName("zdlid")
    private String zdlid;

    @DatabaseField
    @SerializedName("zzlid")
    private String zzlid;

    @DatabaseField
    @SerializedName("zxlid")
    private String zxlid;

    @DatabaseField
    @SerializedName("zdldesc")
    private String zdldesc;

    @DatabaseField
    @SerializedName("zzldesc")
    private String zzldesc;

    @DatabaseField
    @SerializedName("zxldesc")
    private String zxldesc;

    /**
     * The JSON key fieldName binds to the lower-case field fieldname, as the other camel-case keys
     * here bind to lower-case fields; renaming a Java field keeps its JSON binding but changes its
     * default column name.
     */
    @DatabaseField
    @SerializedName("fieldName")
    private String fieldname;

    @DatabaseField
    @SerializedName("editable")
    private String editable;//当前字段是否允许输入

    @DatabaseField
    @SerializedName("inputprompt")
    private String inputprompt;

    @DatabaseField
    @SerializedName("useDefault")
    private String usedefault;//是否取值默认值，若为true,取defaultValue

    @DatabaseField
    @SerializedName("defaultValue")
    private String defaultvalue;//默认值

    @DatabaseField
    @SerializedName("multiOption")
    private String multioption;//将defaultQualified作为字典表的where条件，带出几条数据，若为true，则需要在multiKey对应的字段选择值

    @DatabaseField
    @SerializedName("multiKey")
    private String multikey;

    @DatabaseField
    @SerializedName("useComplexCondition")
    private String usecomplexcondition;//启用条件配置，若为true，则根据权限取对应配置的值
    //合格的配置部分
    @DatabaseField
    @SerializedName("uneditableQualified")
    private String uneditablequalified;//uneditable 是否允许输入（) 为true字段不允许输入

    @DatabaseField
    @SerializedName("defaultUnqualified")
    private String defaultunqualified;

    @DatabaseField
    @SerializedName("multiQualified")
    private String multiqualified;//是否为多选

    @DatabaseField
    @SerializedName("multiQualifiedKey")
    private String multiqualifiedkey;//该值为合格时，其他字段不可输;key对应咦一个字段名称

    @DatabaseField
    @SerializedName("multiUnqualified")
    private String multiunqualified;//是否为多选

    @DatabaseField
    @SerializedName("multiUnqualifiedKey")
    private String multiunqualifiedkey;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getZdlid() {
        return zdlid;
    }

    public void setZdlid(String zdlid) {
        this.zdlid = zdlid;
    }

    public String getZzlid() {
        return zzlid;
    }

    public void setZzlid(String zzlid) {
        this.zzlid = zzlid;
    }

    public String getZxlid() {
        return zxlid;
    }

    public void setZxlid(String zxlid) {
        this.zxlid = zxlid;
    }

    public String getZdldesc() {
        return zdldesc;
    }

    public void setZdldesc(String zdldesc) {
        this.zdldesc = zdldesc;
    }

    public String getZzldesc() {
        return zzldesc;
    }

    public void setZzldesc(String zzldesc) {
        this.zzldesc = zzldesc;
    }

    public String getZxldesc() {
        return zxldesc;
    }

    public void setZxldesc(String zxldesc) {
        this.zxldesc = zxldesc;
    }

    public String getFieldname() {
        return fieldname;
    }

    public void setFieldname(String fieldname) {
        this.fieldname = fieldname;
    }

    public String getEditable() {
        return editable;
    }

    public void setEditable(String editable) {
        this.editable = editable;
    }

    public String getInputprompt() {
        return inputprompt;
    }

    public void setInputprompt(String inputprompt) {
        this.inputprompt = inputprompt;
    }

    public String getUsedefault() {
        return usedefault;
    }

    public void setUsedefault(String usedefault) {
        this.usedefault = usedefault;
    }

    public String getDefaultvalue() {
        return defaultvalue;
    }

    public void setDefaultvalue(String defaultvalue) {
        this.defaultvalue = defaultvalue;
    }

    public String getMultioption() {
        return multioption;
    }

    public void setMultioption(String multioption) {
        this.multioption = multioption;
    }

    public String getMultikey() {
        return multikey;
    }

    public void setMultikey(String multikey) {
        this.multikey = multikey;
    }

    public String getUsecomplexcondition() {
        return usecomplexcondition;
    }

    public void setUsecomplexcondition(String usecomplexcondition) {
        this.usecomplexcondition = usecomplexcondition;
    }

    public String getUneditablequalified() {
        return uneditablequalified;
    }

    public void setUneditablequalified(String uneditablequalified) {
        this.uneditablequalified = uneditablequalified;
    }

    public String getDefaultunqualified() {
        return defaultunqualified;
    }

    public void setDefaultunqualified(String defaultunqualified) {
        this.defaultunqualified = defaultunqualified;
    }

    public String getMultiqualified() {
        return multiqualified;
    }

    public void setMultiqualified(String multiqualified) {
        this.multiqualified = multiqualified;
    }

    public String getMultiqualifiedkey() {
        return multiqualifiedkey;
    }

    public void setMultiqualifiedkey(String multiqualifiedkey) {
        this.multiqualifiedkey = multiqualifiedkey;
    }

    public String getMultiunqualified() {
        return multiunqualified;
    }

    public void setMultiunqualified(String multiunqualified) {
        this.multiunqualified = multiunqualified;
    }

    public String getMultiunqualifiedkey() {
        return multiunqualifiedkey;
    }

    public void setMultiunqualifiedkey(String multiunqualifiedkey) {
        this.multiunqualifiedkey = multiunqualifiedkey;
    }

    /**
     * 通过将普通的是否转换为是否允许编辑，在外面就只需要判断是否允许编辑即可，看者里面的逻辑
     */
    public CommonAttr isEditable(boolean applyMgr) {
        // Both flags are computed up front; isEditable only matters for ZHU and the non-multi
        // ZJCDBW branch, and isMulti only for ZJCDBW.
        boolean isEditable = YES.equals(editable);
        boolean isMulti = YES.equals(multioption);
        // fieldname must not be null, because a switch on a null String throws
        // NullPointerException; any name other than the three cases falls to default, which is
        // editable, single-choice and has an empty default.
        switch (fieldname) {
            case "ZHU":
                return new CommonAttr(isEditable, "", false);
            case "ZJCDBW":
                // For ZJCDBW the multi option wins over editable: with multioption "1" the field
                // is editable and multi even when editable is "", and otherwise defaultvalue is
                // offered only when the field is editable.
                if (isMulti) {
                    return new CommonAttr(true, "", isMulti);
                } else {
                    if (isEditable) {
                        return new CommonAttr(isEditable, defaultvalue, false);
                    } else {
                        return new CommonAttr(isEditable, "", false);
                    }
                }
            // ZJCJG reads the qualified flags when applyMgr is true and the unqualified flags when
            // it is false, but only if usecomplexcondition is "1"; for example applyMgr false with
            // multiunqualified "" returns editable, single-choice, with defaultvalue as the
            // default.
            case "ZJCJG":
                //判断是否启用配置值
                if (YES.equals(usecomplexcondition)) {
                    // Every branch under applyMgr returns an empty default, whichever flag decides
                    // the editable and multi values.
                    if (applyMgr) {
                        if (YES.equals(uneditablequalified)) {
                            //不可编辑
                            return new CommonAttr(false, "", false);
                        } else {
                            if (YES.equals(multiqualified)) {
                                //多选
                                return new CommonAttr(true, "", true);
                            } else {
                                //单选
                                return new CommonAttr(true, "", false);
                            }
                        }
                    } else {
                        if (YES.equals(multiunqualified)) {
                            return new CommonAttr(true, "", true);
                        } else {
                            //单选，
                            return new CommonAttr(true, defaultvalue, false);
                        }
                    }
                } else {
                    //不启用还是应该允许编辑的，而且默认是不合格
                    return new CommonAttr(true, defaultvalue, false);
                }
            default:
                return new CommonAttr(true, "", false);
        }

    }

    /**
     * 以为,当拿到commonconfig后,有的参数是无法显示的
     * 这里求集中转换是否可编辑,这样保证只需要在一个地方修改,无需到处修改逻辑
     */
    public static class CommonAttr implements Serializable {
        /**
         * The three public fields are set by the constructor here but are not final, so any holder
         * can change them afterwards.
         */
        public boolean isEditAble;
        //如果请空,不显示
        public String defaultValue;
        public boolean isMulti;


        /**
         * defaultValue is stored as given, so it is null whenever the branch passes through a null
         * defaultvalue from the config.
         */
        public CommonAttr(boolean isEditAble, String defaultValue, boolean isMulti) {
            this.isEditAble = isEditAble;
            this.defaultValue = defaultValue;
            this.isMulti = isMulti;
        }
    }
}
