/*
 * Response wrapper whose ResponseInfo payload is a raw image byte array.
 */
package com.alrebex.roomacceptance.model;

import java.io.Serializable;

public class ResponseDownloadImg extends ResponseInfo<byte[]> implements Serializable {

    public ResponseDownloadImg() {
    }
}
