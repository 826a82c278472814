/*
 * Wraps the result of creating a spot acceptance form as a list of CheckListInfo entries, which
 * stays null until setData is called.
 */
package com.alrebex.roomacceptance.model.constructioninspection;

import com.alrebex.roomacceptance.model.CheckListInfo;

import java.util.List;

/**
 * Description: 建筑工人_施工任务_新增任务_创建验收单(零星验收) 返回信息
 */
public class CheckAddNewResponse {


    private List<CheckListInfo> data;/**验收单对象数据*/

    public List<CheckListInfo> getData() {
        return data;
    }

    public void setData(List<CheckListInfo> data) {
        this.data = data;
    }
}
