/*
 * Response wrapper whose ResponseInfo payload is an UploadFileReturnInfo.
 */
package com.alrebex.roomacceptance.model;

import java.io.Serializable;

public class ResponseFileInfo extends ResponseInfo<UploadFileReturnInfo> implements Serializable{
}
