/*
 * Carries one row of an inventory list, five display strings, between Android components as a
 * Parcelable. writeToParcel writes the strings in a fixed order, and the Parcel constructor,
 * reached through CREATOR, reads them back in that same order.
 */
package com.alrebex.roomacceptance.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 说明： [巡查盘查] - 巡查盘查列表 item
 * 
 */
public class InventoryInfo implements Parcelable{

	/** 编号 */
	private String number;
	
	/** 施工项目 */
	private String sgProject;
	
	/** 合同名称 */
	private String htName;
	
	/** 类型 */
	private String type;
	
	/** 状态 */
	private String state;

	/**
	 * The no-arg form leaves every field null; callers fill it through the setters.
	 */
	public InventoryInfo() {
		super();
	}
	
	public InventoryInfo(String number, String sgProject, String htName,
			String type, String state) {
		super();
		this.number = number;
		this.sgProject = sgProject;
		this.htName = htName;
		this.type = type;
		this.state = state;
	}
	
	/**
	 * The read order must match writeToParcel exactly, since a Parcel has no field names; swapping
	 * two lines would silently exchange their values.
	 */
	protected InventoryInfo(Parcel in) {
		number = in.readString();
		sgProject = in.readString();
		htName = in.readString();
		type = in.readString();
		state = in.readString();
	}

	/**
	 * Android uses this public static CREATOR to rebuild single objects and arrays when
	 * unparcelling.
	 */
	public static final Creator<InventoryInfo> CREATOR = new Creator<InventoryInfo>() {
		@Override
		public InventoryInfo createFromParcel(Parcel in) {
			return new InventoryInfo(in);
		}

		@Override
		public InventoryInfo[] newArray(int size) {
			return new InventoryInfo[size];
		}
	};

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getSgProject() {
		return sgProject;
	}

	public void setSgProject(String sgProject) {
		this.sgProject = sgProject;
	}

	public String getHtName() {
		return htName;
	}

	public void setHtName(String htName) {
		this.htName = htName;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	/**
	 * 0 means the parcel holds no file descriptors.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(number);
		dest.writeString(sgProject);
		dest.writeString(htName);
		dest.writeString(type);
		dest.writeString(state);
	}

}
