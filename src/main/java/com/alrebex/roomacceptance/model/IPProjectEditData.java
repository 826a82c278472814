/*
 * Bundles one project's edit data as plain lists and strings with no ORMLite mapping: events,
 * units, construction drawings, construction companies, monthly report entries and month photos.
 * It also holds a type code, a failure message and the date description of the report. isValidData
 * decides whether the bundle holds anything usable.
 */
package com.alrebex.roomacceptance.model;

import com.alrebex.roomacceptance.util.ListUtils;

import java.io.Serializable;
import java.util.List;

/**
 * Being Serializable, the bundle can be written by Java serialization only if the lists and their
 * elements are serializable too.
 */
public class IPProjectEditData implements Serializable{


	/**
	 * 事件信息
	 */
	private List<IPProjectProblem> oneProjectEventEditList;

	/**
	 * 单位信息
	 */
	private List<IPConstructProcess> oneProjectUnitEditList;

	/**
	 * 二级施工图数据:
     */
	private List<MReportConstruction> oneProjectConstructionList;

	/**
	 * 施工单位列表：（来自施工单位列表和监理单位列表）
     */
	private List<Sgdw> sgdwList;

	/**
	 * 	 TP 工序数据
	 *   ES 巡视事件数据
	 */
	private String typeString;

	/**
	 * 	 失败消息
	 */
	private String messageString;


	/**
	 * 月报数据：
	 */
	private List<IPOneProjectEdit> oneProjectEdit;


	/**
	 * Month photos; one of the five lists that isValidData inspects.
	 */
	private List<IPPhotoInfo> monthImageList;

	/**
	 * 当前数据对应月报描述
	 */
	private String syncDateStr;


	public String getSyncDateStr() {
		return syncDateStr;
	}

	public void setSyncDateStr(String syncDateStr) {
		this.syncDateStr = syncDateStr;
	}

	public List<IPOneProjectEdit> getOneProjectEdit() {
		return oneProjectEdit;
	}

	public void setOneProjectEdit(List<IPOneProjectEdit> oneProjectEdit) {
		this.oneProjectEdit = oneProjectEdit;
	}

	public List<IPProjectProblem> getOneProjectEventEditList() {
		return oneProjectEventEditList;
	}

	public void setOneProjectEventEditList(List<IPProjectProblem> oneProjectEventEditList) {
		this.oneProjectEventEditList = oneProjectEventEditList;
	}

	public List<IPConstructProcess> getOneProjectUnitEditList() {
		return oneProjectUnitEditList;
	}

	public void setOneProjectUnitEditList(List<IPConstructProcess> oneProjectUnitEditList) {
		this.oneProjectUnitEditList = oneProjectUnitEditList;
	}

	public List<MReportConstruction> getOneProjectConstructionList() {
		return oneProjectConstructionList;
	}

	public void setOneProjectConstructionList(List<MReportConstruction> oneProjectConstructionList) {
		this.oneProjectConstructionList = oneProjectConstructionList;
	}

	public List<Sgdw> getSgdwList() {
		return sgdwList;
	}

	public void setSgdwList(List<Sgdw> sgdwList) {
		this.sgdwList = sgdwList;
	}

	/**
	 * typeString is free text; nothing here checks it against the TP and ES codes.
	 */
	public String getTypeString() {
		return typeString;
	}

	public void setTypeString(String typeString) {
		this.typeString = typeString;
	}

	public String getMessageString() {
		return messageString;
	}

	public void setMessageString(String messageString) {
		this.messageString = messageString;
	}

	/**
	 * 只要有一个列表不为空就认为数据是有效的
	 * @return 是否有效
	 */
	public boolean isValidData() {
		// Returns false only when all five checked lists are empty as ListUtils.isListEmpty judges
		// them. oneProjectEdit and the three strings are not consulted, so a bundle with only
		// oneProjectEdit rows or only a messageString reports false, while a single photo makes it
		// true.
		if(ListUtils.isListEmpty(oneProjectEventEditList) &&  ListUtils.isListEmpty(oneProjectUnitEditList)
				&& ListUtils.isListEmpty(oneProjectConstructionList) && ListUtils.isListEmpty(sgdwList)
				&& ListUtils.isListEmpty(monthImageList)) {
			return false;
		}
		return true;
	}

    public List<IPPhotoInfo> getMonthImageList() {
        return monthImageList;
    }

    public void setMonthImageList(List<IPPhotoInfo> monthImageList) {
        this.monthImageList = monthImageList;
    }
}
