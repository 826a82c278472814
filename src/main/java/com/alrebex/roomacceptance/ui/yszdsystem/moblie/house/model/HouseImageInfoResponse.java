/*
 * Fixes ResponseInfo's type argument to HouseImageInfo, giving a concrete Serializable response
 * class.
 */
package com.alrebex.roomacceptance.ui.yszdsystem.moblie.house.model;

import com.alrebex.roomacceptance.model.ResponseInfo;

import java.io.Serializable;

public class HouseImageInfoResponse extends ResponseInfo<HouseImageInfo> implements Serializable {
}
