/*
 * Response wrapper whose ResponseInfo payload is an UploadImgInfo.
 */
package com.alrebex.roomacceptance.model;

import java.io.Serializable;

public class ResponseUploadImg extends ResponseInfo<UploadImgInfo> implements Serializable {

}
