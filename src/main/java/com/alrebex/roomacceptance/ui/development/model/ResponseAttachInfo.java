/*
 * Fixes ResponseInfo's payload type to UploadAttachReturnInfo and marks the response Serializable.
 */
package com.alrebex.roomacceptance.ui.development.model;

import com.alrebex.roomacceptance.model.ResponseInfo;

import java.io.Serializable;

public class ResponseAttachInfo extends ResponseInfo<UploadAttachReturnInfo> implements Serializable {

}
