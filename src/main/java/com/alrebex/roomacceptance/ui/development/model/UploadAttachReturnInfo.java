/*
 * Result of an attachment upload: the stored file key extObjKey and plAttachid, plus the ZzAttach
 * the upload came from.
 */
package com.alrebex.roomacceptance.ui.development.model;

import com.alrebex.roomacceptance.model.ZzAttach;
import com.alrebex.sdk.camera.model.PhotoInterface;

import java.io.Serializable;

public class UploadAttachReturnInfo implements Serializable {

	/**
	 * Both id fields are public and also have accessors, so they can be written either way.
	 */
	public String extObjKey; // 文件主键

	public String plAttachid;

	/**
	 * Stored as ZzAttach but returned as PhotoInterface, which compiles only because ZzAttach is a
	 * PhotoInterface; serializing this object also writes this field, so a non-null ZzAttach must
	 * be serializable.
	 */
	private ZzAttach originalObj;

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

	public void setOriginalObj(ZzAttach originalObj) {
		this.originalObj = originalObj;
	}
}
