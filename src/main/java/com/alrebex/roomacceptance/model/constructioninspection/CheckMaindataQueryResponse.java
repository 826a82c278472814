/*
 * Holds the list of CheckListInfo rows that a base-information query returns.
 */
package com.alrebex.roomacceptance.model.constructioninspection;

import com.alrebex.roomacceptance.model.CheckListInfo;

import java.util.List;

/**
 * Description: 建筑工人_施工任务_基础信息查询响应
 */
public class CheckMaindataQueryResponse {

    private List<CheckListInfo> basiclist;

    public List<CheckListInfo> getBasiclist() {
        return basiclist;
    }

    public void setBasiclist(List<CheckListInfo> basiclist) {
        this.basiclist = basiclist;
    }

    /**
     * String concatenation prints a null list as basiclist=null; otherwise each row is rendered
     * through the list's own toString.
     */
    @Override
    public String toString() {
        return "CheckMaindataQueryResponse{" +
                "basiclist=" + basiclist +
                '}';
    }
}
