package com.alrebex.roomacceptance.ui.yszdsystem.moblie.house.model;

import com.alrebex.roomacceptance.model.ResponseInfo;

import java.io.Serializable;

/**
 * 入伙申请响应
 */
public class HouseApplyResponse extends ResponseInfo<HouseApply> implements Serializable {
}
