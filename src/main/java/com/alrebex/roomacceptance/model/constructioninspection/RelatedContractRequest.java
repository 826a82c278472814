/*
 * Queries the contracts linked to a set of acceptance forms, given as a list of form identifiers
 * together with a contract number and name. All three fields start as null and are unchecked.
 */
package com.alrebex.roomacceptance.model.constructioninspection;

import java.util.List;

/**
 * Description: 建筑工人_施工任务_查询关联合同请求参数实体
 */
public class RelatedContractRequest {
    /**列表唯一标识集合*/
    private List<String> networkIdArr;
    /**合同编号*/
    private String zxthtbh;
    /**合同名称*/
    private String zhtmc;

    public List<String> getNetworkIdArr() {
        return networkIdArr;
    }

    public void setNetworkIdArr(List<String> networkIdArr) {
        this.networkIdArr = networkIdArr;
    }

    public String getZxthtbh() {
        return zxthtbh;
    }

    public void setZxthtbh(String zxthtbh) {
        this.zxthtbh = zxthtbh;
    }

    public String getZhtmc() {
        return zhtmc;
    }

    public void setZhtmc(String zhtmc) {
        this.zhtmc = zhtmc;
    }
}
