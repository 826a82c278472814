/*
 * Response wrapper whose ResponseInfo payload is a QmMainData object.
 */
package com.alrebex.roomacceptance.model;

import java.io.Serializable;

public class ResponseQmMainData extends ResponseInfo<QmMainData> implements Serializable {

}
