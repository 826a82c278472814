/*
 * Holds one photo problem in memory: when it was found, its description, whether and when it was
 * resolved, and a string id. It has no ORMLite annotations and so no table.
 */
package com.alrebex.roomacceptance.model;

import java.io.Serializable;

/**
 * 照片问题.时间，问题描述，保存唯一标示ID
 */

public class ImageProblem implements Serializable{

	//问题发现时间
	private String findTime;

	//问题描述
	private String desc;

	//问题解决标记
	private boolean isResolve;

	//问题解决的时间
	private String resolveTime;
	
	//唯一区分ID
	private String id;

	/**
	 * The id is a string the caller assigns; nothing in this class generates it.
	 */
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getFindTime() {
		return findTime;
	}

	public void setFindTime(String findTime) {
		this.findTime = findTime;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	/**
	 * False until setIsResolve is called.
	 */
	public boolean isResolve() {
		return isResolve;
	}

	public void setIsResolve(boolean isResolve) {
		this.isResolve = isResolve;
	}

	public String getResolveTime() {
		return resolveTime;
	}

	public void setResolveTime(String resolveTime) {
		this.resolveTime = resolveTime;
	}
	
	
}
