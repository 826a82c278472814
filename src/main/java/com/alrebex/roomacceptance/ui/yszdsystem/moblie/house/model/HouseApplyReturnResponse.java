package com.alrebex.roomacceptance.ui.yszdsystem.moblie.house.model;

import com.alrebex.roomacceptance.model.ResponseInfo;

/**
 * 入伙申请打回响应
 */
public class HouseApplyReturnResponse extends ResponseInfo<HouseHoldAcceptance> {
}
