package com.alrebex.roomacceptance.model.constructioninspection;

/**
 *
 *  Description:建筑工人_施工任务_施工跟进_拆分验收单
 *
 */
public class CheckSplitResponse extends HttpResult<Integer> {
}
