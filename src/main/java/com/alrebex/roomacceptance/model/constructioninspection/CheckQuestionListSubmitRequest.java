/*
 * Carries a filled-in acceptance form: the form identifier, the role, user and total-voltage
 * strings, and a list of question categories. The type parameter T is passed on to CiQuestionType,
 * so callers choose the element type of each category's item list, and this class never inspects
 * it.
 */
package com.alrebex.roomacceptance.model.constructioninspection;

import java.util.List;

/**
 * Description:建筑工人_施工任务_施工跟进_验收单填写
 */
public class CheckQuestionListSubmitRequest<T> {

    /** 有效施工设备 */
    private String zuser_sgy;
    /** 有无总电压 */
    private String zsfzdys;
    /**列表唯一标识 */
    private String networkId;
    /**角色 */
    private String zrole_sgy;
    /**
     * Each CiQuestionType<T> in this list holds its own list of T, which makes the structure two
     * levels deep; either level may be null.
     */
    private List<CiQuestionType<T>> detailList;

    public String getNetworkId() {
        return networkId;
    }

    public void setNetworkId(String networkId) {
        this.networkId = networkId;
    }

    public String getZrole_sgy() {
        return zrole_sgy;
    }

    public void setZrole_sgy(String zrole_sgy) {
        this.zrole_sgy = zrole_sgy;
    }

    public String getZuser_sgy() {
        return zuser_sgy;
    }

    public void setZuser_sgy(String zuser_sgy) {
        this.zuser_sgy = zuser_sgy;
    }

    public String getZsfzdys() {
        return zsfzdys;
    }

    public void setZsfzdys(String zsfzdys) {
        this.zsfzdys = zsfzdys;
    }

    public List<CiQuestionType<T>> getDetailList() {
        return detailList;
    }

    public void setDetailList(List<CiQuestionType<T>> detailList) {
        this.detailList = detailList;
    }

}
