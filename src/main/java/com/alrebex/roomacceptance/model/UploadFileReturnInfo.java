/*
 * Pairs two identifier strings, extObjKey and plAttachid, with the PhotoInterface object they
 * belong to, as the result of one file upload.
 */
package com.alrebex.roomacceptance.model;

import com.alrebex.sdk.camera.model.PhotoInterface;

import java.io.Serializable;

/**
 * 上传文件完成后返回的信息
 */
public class UploadFileReturnInfo implements Serializable {
	
	/**
	 * Public and also exposed through accessors, so callers may read or write it directly.
	 */
	public String extObjKey;
	public String plAttachid;
	private PhotoInterface originalObj; // 原始文件对象
	
	public String getExtObjKey() {
		return extObjKey;
	}
	

	public void setExtObjKey(String extObjKey) {
		this.extObjKey = extObjKey;
	}


	public String getPlAttachid() {
		return plAttachid;
	}


	public void setPlAttachid(String plAttachid) {
		this.plAttachid = plAttachid;
	}


	public PhotoInterface getOriginalObj() {
		return originalObj;
	}


	public void setOriginalObj(PhotoInterface originalObj) {
		this.originalObj = originalObj;
	}
}
