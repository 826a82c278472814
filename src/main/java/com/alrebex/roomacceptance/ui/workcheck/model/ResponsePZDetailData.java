package com.alrebex.roomacceptance.ui.workcheck.model;

import com.alrebex.roomacceptance.model.ResponseInfo;

import java.io.Serializable;

/**
 * The reply of the site supervision (pzjl) detail call; the screen reads only its success flag
 * and parses "data" itself.
 */
public class ResponsePZDetailData extends ResponseInfo<Object> implements Serializable {
}
