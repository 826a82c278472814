/*
 * Describes one form being submitted for acceptance: its list-item identifier, the role and user
 * values, the contract number and name, and two fields about total voltage. All seven fields are
 * plain strings whose getters and setters do no checks, so empty, null or malformed values pass
 * through unchanged.
 */
package com.alrebex.roomacceptance.model.constructioninspection;

/**
 *
 * Description:建筑工人_施工任务_施工跟进_提交验收
 */
public class CheckApplyInspectionRequestParameter {


    /**有效施工设备*/
    private String zuser_sgy;
    /**有无总电电压型号 */
    private String zzdys_txt;
    /**是否总电电压 */
    private String zsfzdys;
    /**合同名称*/
    private String zhtmc;
    /**合同编号 */
    private String zxthtbh;
    /**列表项唯一标识*/
    private String network_id;

    /**角色标识:role_sgy*/
    private String zrole_sgy;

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

    public String getZsfzdys() {
        return zsfzdys;
    }

    public void setZsfzdys(String zsfzdys) {
        this.zsfzdys = zsfzdys;
    }

    /**
     * network_id keeps its underscore in both the field and the accessor names, unlike the
     * camel-case networkId used by some other request types in this package.
     */
    public String getNetwork_id() {
        return network_id;
    }

    public void setNetwork_id(String network_id) {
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

    public String getZzdys_txt() {
        return zzdys_txt;
    }

    public void setZzdys_txt(String zzdys_txt) {
        this.zzdys_txt = zzdys_txt;
    }
}
