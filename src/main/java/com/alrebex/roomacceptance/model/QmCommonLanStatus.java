package com.alrebex.roomacceptance.model;

import java.util.List;

/**
 * 问题记录条目点击以后，对应的文本输入（复选\）界面
 */
public class QmCommonLanStatus {
	/**
	 * 对应字段数据列表
	 */
	private List<BaseCommonInfo> baseCommonInfos;

	/**
	 * Edittext 是否可编辑，RADIO CHECK 界面是否跳转
	 */
	private int editStatus;
	/**
	 * 类型：文本框、单选、复选
	 */
	private int chooseType;
	/**
	 * 文本输入框的时候提示内容
	 */
	private String inputTip;
	/**
	 * 配置文件默认值
	 */
	private String defaultValue;
	/**
	 * 请求码
	 */
	private int requestCode;

	/**
	 * 对应字段数据列表
	 * @return
	 */
	public List<BaseCommonInfo> getBaseCommonInfos() {
		// Returns the stored list itself, so caller changes show up here. It is null until set.
		return baseCommonInfos;
	}

	/**
	 * 设置对应字段数据列表
	 * @param baseCommonInfos
	 */
	public void setBaseCommonInfos(
			List<BaseCommonInfo> baseCommonInfos) {
		this.baseCommonInfos = baseCommonInfos;
	}

	/**
	 * 是否可编辑
	 * @return
	 */
	public int getEditStatus() {
		return editStatus;
	}

	/**
	 * 设置是否可编辑
	 * @param editStatus
	 */
	public void setEditStatus(int editStatus) {
		// An int code whose meaning is set by callers; this class does not check its range.
		this.editStatus = editStatus;
	}

	/**
	 * 返回选择类型（输入、单选、复选）
	 * @return
	 */
	public int getChooseType() {
		return chooseType;
	}

	/**
	 * 设置选择类型（输入、单选、复选）
	 * @param chooseType
	 */
	public void setChooseType(int chooseType) {
		this.chooseType = chooseType;
	}

	/**
	 * 返回文本输入框的时候提示内容
	 * @return
	 */
	public String getInputTip() {
		return inputTip;
	}

	/**
	 * 设置文本输入框的时候提示内容
	 * @param inputTip
	 */
	public void setInputTip(String inputTip) {
		this.inputTip = inputTip;
	}

	/**
	 * 配置文件默认值
	 */
	public String getDefaultValue() {
		return defaultValue;
	}

	/**
	 * 配置文件默认值
	 *
	 * @param defaultValue
	 */
	public void setDefaultValue(String defaultValue) {
		this.defaultValue = defaultValue;
	}
    /**
     * Only stored and returned here; nothing in this class reads or validates it.
     */
    public int getRequestCode() {
        return requestCode;
    }
    public void setRequestCode(int requestCode) {
        this.requestCode = requestCode;
    }
}
