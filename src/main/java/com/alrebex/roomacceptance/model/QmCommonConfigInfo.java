/*
 * Stores one field-configuration row in the table hd_rc_QM_COMMONCONFIGINFO: which form field
 * (fieldName) under which category hierarchy it applies to, plus string flags that steer editing,
 * defaults and option lists. isEditable, isMultiOption, getDefaultValue(boolean) and
 * getCommonOptionInfos interpret those flags per field by switching on the literal names ZJCDBW,
 * ZJCJG, ZYSQK and ZFH, given whether the current result is qualified. getBaseCommonInfos turns
 * the option rows fetched through QmCommonOptionInfoMgr into unselected BaseCommonInfo entries.
 * baseListCommon is held only in memory.
 */
package com.alrebex.roomacceptance.model;

import android.text.TextUtils;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.alrebex.roomacceptance.base.BaseApplication;
import com.alrebex.roomacceptance.mgr.QmCommonOptionInfoMgr;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@DatabaseTable(tableName = "hd_rc_QM_COMMONCONFIGINFO")
public class QmCommonConfigInfo implements Serializable {

	private static final long serialVersionUID = 3514185669168020274L;
	@DatabaseField(generatedId = true)
	private int id;
	@DatabaseField
	private String zdlid;//大类ID
	@DatabaseField
	private String zzlid;//中类ID
	@DatabaseField
	private String zxlid;//小类ID
	@DatabaseField
	private String zdldesc;//大类描述
	@DatabaseField
	private String zzldesc;//中类描述
	@DatabaseField
	private String zxldesc;//小类描述
	@DatabaseField
	private String zfl;//左分类

	/**
	 * fieldName starts as "" in Java as well as in the column, so the switch statements below fall
	 * to their default branch when it is unset. A null fieldName, for example through
	 * setFieldName(null), would make those switches throw NullPointerException.
	 */
	@DatabaseField(defaultValue = "")
	private String fieldName = "";//字段名称
	/**
	 * The "1" default applies to the column only; the Java field is null until loaded or set, and
	 * null counts as not editable in isEditable.
	 */
	@DatabaseField(defaultValue = "1")
	private String editable;//是否可编辑 1:编辑 //默认可编辑
	@DatabaseField
	private String inputprompt;//输入提示
	@DatabaseField
	private String useDefault;//是否使用默认值
	@DatabaseField
	private String defaultValue;//默认值
	@DatabaseField(defaultValue = "")
	private String multiOption;//是否多选 1：多选
	@DatabaseField
	private String multiKey;//多选配置的key值
	@DatabaseField
	private String useComplexCondition;//是否使用复杂分组配置
	@DatabaseField(defaultValue = "")
	private String uneditableQualified;//合格不可编辑 0：不使用  1：使用
	@DatabaseField
	private String defaultUnqualified;//不合格默认选中  0：不使用  1：使用


	@DatabaseField
	private String multiQualified;//合格多选
	@DatabaseField
	private String multiQualifiedKey;//合格多选key
	@DatabaseField
	private String multiUnqualified;//不合格多选
	@DatabaseField
	private String multiUnqualifiedKey;//不合格多选key

    private ArrayList<BaseCommonInfo> baseListCommon;

    public ArrayList<BaseCommonInfo> getBaseListCommon() {
        return baseListCommon;
    }

    public void setBaseListCommon(ArrayList<BaseCommonInfo> baseListCommon) {
        this.baseListCommon = baseListCommon;
    }

    /**
     * Flags are tested with YES.equals(...), which tolerates null, so any value other than "1",
     * null included, counts as off.
     */
    public final static String YES = "1";
	public final static String NO = "";

	/**
	 * Worked cases: for ZJCJG with uneditableQualified "1", isQualified true gives false and
	 * isQualified false gives true. ZJCDBW is editable when editable is "1" or multiKey is
	 * non-empty. ZFH follows editable alone. Every other field name, including "", returns true.
	 */
	public boolean isEditable(boolean isQualified){
		boolean isEditableType = YES.equals(editable);
		boolean isKey = !TextUtils.isEmpty(multiKey);
		boolean isEditableQualified = true;
		if(isQualified && YES.equals(uneditableQualified)){//合格状态，配置要求为不可编辑，则为false
			isEditableQualified = false;
		}

		switch (fieldName){
			case "ZJCDBW":
				return isEditableType || isKey;
			case "ZJCJG":
				return isEditableQualified;
			case "ZYSQK":
				return isEditableQualified;
			case "ZFH":
				return isEditableType;
			default:
				return true;
		}

	}

	/**
	 * A multiOption of null or "" makes ZJCDBW single-select.
	 */
	public boolean isMultiOption(){
		if("ZJCDBW".equals(fieldName)){//按照配置项来返回是否可多选
			return YES.equals(multiOption);
		}
		//其他为多选
		return true;
	}

	/**
	 * For other field names, or when isQualified is false, the stored defaultValue is returned
	 * unchanged and may be null.
	 */
	public String getDefaultValue(boolean isQualified) {//检查结果
		if("ZJCJG".equals(fieldName) && YES.equals(defaultUnqualified) && isQualified){//默认不合格，且当前为合格，返回空
			return "";
		}
		return defaultValue;
	}

	/**
	 * Example: ZJCDBW with an empty multiKey falls into the ZJCJG branch and tries the qualified
	 * or unqualified key. If that key is also empty, it passes the identical ZYSQK test and ends
	 * in default with an empty list. Each branch entered creates its own QmCommonOptionInfoMgr on
	 * the application instance, and a fetched list is returned as the manager gives it.
	 */
	public List<QmCommonOptionInfo> getCommonOptionInfos(boolean isQualified){
		QmCommonOptionInfoMgr commonOptionInfoMgr = null;
		List<QmCommonOptionInfo> baseCommonInfoList = null;

		// 各分支未命中时依次落入下一分支
		switch (fieldName){
			case "ZJCDBW":
				 commonOptionInfoMgr = new QmCommonOptionInfoMgr(BaseApplication.getInstance());
				if (!TextUtils.isEmpty(multiKey)){
					baseCommonInfoList = commonOptionInfoMgr.listOptionsByKey(multiKey);
					return baseCommonInfoList;
				}

			// ZJCJG and ZYSQK apply the same rule: the qualified key when isQualified is true,
			// otherwise the unqualified key, each used only when non-empty.
			case "ZJCJG":
				commonOptionInfoMgr = new QmCommonOptionInfoMgr(BaseApplication.getInstance());
				if (isQualified && !TextUtils.isEmpty(multiQualifiedKey)){//合格
					baseCommonInfoList = commonOptionInfoMgr.listOptionsByKey(multiQualifiedKey);
					return baseCommonInfoList;
				}else if(!isQualified && !TextUtils.isEmpty(multiUnqualifiedKey)){//不合格
					baseCommonInfoList = commonOptionInfoMgr.listOptionsByKey(multiUnqualifiedKey);
					return baseCommonInfoList;
				}

			case "ZYSQK":
				commonOptionInfoMgr = new QmCommonOptionInfoMgr(BaseApplication.getInstance());
				if (isQualified && !TextUtils.isEmpty(multiQualifiedKey)){//合格
					baseCommonInfoList = commonOptionInfoMgr.listOptionsByKey(multiQualifiedKey);
					return baseCommonInfoList;
				}else if(!isQualified && !TextUtils.isEmpty(multiUnqualifiedKey)){//不合格
					baseCommonInfoList = commonOptionInfoMgr.listOptionsByKey(multiUnqualifiedKey);
					return baseCommonInfoList;
				}
			// Returns a new empty list, not null, so callers on this path can iterate without a
			// check.
			default:
				return new ArrayList<>();
		}
	}

	/**
	 * Converts each option, in order, into a BaseCommonInfo whose content is the option's
	 * optionValue and whose select is "0", so every entry starts unselected. No options give an
	 * empty list.
	 */
	public List<BaseCommonInfo> getBaseCommonInfos(boolean isQualified){
		List<BaseCommonInfo> baseCommonInfoList = new ArrayList<>();
		List<QmCommonOptionInfo> commonOptionInfoList = getCommonOptionInfos(isQualified);
		for(QmCommonOptionInfo commOptionInfo : commonOptionInfoList){
			BaseCommonInfo baseCommonInfo = new BaseCommonInfo();
			baseCommonInfo.setCommontent(commOptionInfo.getOptionValue());
			baseCommonInfo.setSelect("0");
			baseCommonInfoList.add(baseCommonInfo);
		}
		return baseCommonInfoList;
	}

	public int getId() {
		return id;
	}
	public void setId(int id) {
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
	public String getFieldName() {
		return fieldName;
	}
	public void setFieldName(String fieldName) {
		this.fieldName = fieldName;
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
	public String getUseDefault() {
		return useDefault;
	}
	public void setUseDefault(String useDefault) {
		this.useDefault = useDefault;
	}
	/**
	 * Returns the raw stored value and ignores the defaultUnqualified rule applied by the boolean
	 * overload.
	 */
	public String getDefaultValue() {
		return defaultValue;
	}
	public void setDefaultValue(String defaultValue) {
		this.defaultValue = defaultValue;
	}
	public String getMultiOption() {
		return multiOption;
	}
	public void setMultiOption(String multiOption) {
		this.multiOption = multiOption;
	}
	public String getMultiKey() {
		return multiKey;
	}
	public void setMultiKey(String multiKey) {
		this.multiKey = multiKey;
	}

	public String getUseComplexCondition() {
		return useComplexCondition;
	}

	public void setUseComplexCondition(String useComplexCondition) {
		this.useComplexCondition = useComplexCondition;
	}

	public String getUneditableQualified() {
		return uneditableQualified;
	}

	public void setUneditableQualified(String uneditableQualified) {
		this.uneditableQualified = uneditableQualified;
	}

	public String getDefaultUnqualified() {
		return defaultUnqualified;
	}

	public void setDefaultUnqualified(String defaultUnqualified) {
		this.defaultUnqualified = defaultUnqualified;
	}

	public String getMultiQualified() {
		return multiQualified;
	}

	public void setMultiQualified(String multiQualified) {
		this.multiQualified = multiQualified;
	}

	public String getMultiQualifiedKey() {
		return multiQualifiedKey;
	}

	public void setMultiQualifiedKey(String multiQualifiedKey) {
		this.multiQualifiedKey = multiQualifiedKey;
	}

	public String getMultiUnqualified() {
		return multiUnqualified;
	}

	public void setMultiUnqualified(String multiUnqualified) {
		this.multiUnqualified = multiUnqualified;
	}

	public String getMultiUnqualifiedKey() {
		return multiUnqualifiedKey;
	}

	public void setMultiUnqualifiedKey(String multiUnqualifiedKey) {
		this.multiUnqualifiedKey = multiUnqualifiedKey;
	}

	public String getZfl() {
		return zfl;
	}

	public void setZfl(String zfl) {
		this.zfl = zfl;
	}




}
