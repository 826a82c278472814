/*
 * Identifies one acceptance form to delete by its list identifier, together with the role and user
 * values.
 */
package com.alrebex.roomacceptance.model.constructioninspection;

/**
 * Description:建筑工人_施工任务_施工跟进_删除验收单请求参数实体
 */
public class CheckQuestionDeleteRequest {

    /** 列表唯一标识 */
    private String network_id;
    /**角色*/
    private String zrole_sgy;
    /**有效施工设备*/
    private String zuser_sgy;


    /**
     * The accessors are named getNetworkId and setNetworkId, but the field is network_id, so
     * mapping by field name and mapping by accessor name give different keys.
     */
    public String getNetworkId() {
        return network_id;
    }

    public void setNetworkId(String network_id) {
        this.network_id = network_id;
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
}
