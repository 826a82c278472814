/*
 * Describes a batch deletion of acceptance forms. It holds keys for building, room, installation
 * order, platform, warranty and distributor, the user and role values, and a list of form
 * identifiers to remove. Every field uses the iv_ or it_ prefix, with only the list using it_, and
 * the accessors repeat those names exactly.
 */
package com.alrebex.roomacceptance.model.constructioninspection;

import java.util.List;

/**
 *
 * Description:建筑工人_施工任务_施工跟进_删除验收单 请求参数
 */
public class InspectionDelRequest {

    /**楼栋号*/
    private String iv_zunit_no;
    /**房号*/
    private String iv_zmansion_no;
    /**安装单号*/
    private String iv_zinstal_no;
    /**有效施工设备*/
    private String iv_zuser_sgy;
    /**角色标识:role_sgy*/
    private String iv_zrole_sgy;
    /**交易平台id*/
    private String iv_zjypbid;
    /**质保单id*/
    private String iv_zzfbid;
    /**分销客户id*/
    private String iv_zfxid;
    /**待删除列表唯一标识集合*/
    private List<String> it_network_id;

    public String getIv_zfxid() {
        return iv_zfxid;
    }

    public void setIv_zfxid(String iv_zfxid) {
        this.iv_zfxid = iv_zfxid;
    }

    public String getIv_zinstal_no() {
        return iv_zinstal_no;
    }

    public void setIv_zinstal_no(String iv_zinstal_no) {
        this.iv_zinstal_no = iv_zinstal_no;
    }

    public String getIv_zjypbid() {
        return iv_zjypbid;
    }

    public void setIv_zjypbid(String iv_zjypbid) {
        this.iv_zjypbid = iv_zjypbid;
    }

    public String getIv_zmansion_no() {
        return iv_zmansion_no;
    }

    public void setIv_zmansion_no(String iv_zmansion_no) {
        this.iv_zmansion_no = iv_zmansion_no;
    }

    /**
     * iv_zrole_sgy corresponds to zrole_sgy in this package's single-form requests, which drop the
     * iv_ prefix.
     */
    public String getIv_zrole_sgy() {
        return iv_zrole_sgy;
    }

    public void setIv_zrole_sgy(String iv_zrole_sgy) {
        this.iv_zrole_sgy = iv_zrole_sgy;
    }

    public String getIv_zunit_no() {
        return iv_zunit_no;
    }

    public void setIv_zunit_no(String iv_zunit_no) {
        this.iv_zunit_no = iv_zunit_no;
    }

    public String getIv_zuser_sgy() {
        return iv_zuser_sgy;
    }

    public void setIv_zuser_sgy(String iv_zuser_sgy) {
        this.iv_zuser_sgy = iv_zuser_sgy;
    }

    public String getIv_zzfbid() {
        return iv_zzfbid;
    }

    public void setIv_zzfbid(String iv_zzfbid) {
        this.iv_zzfbid = iv_zzfbid;
    }

    /**
     * it_network_id is held by reference. An empty or null list is stored as given, and nothing
     * removes duplicates, so the same identifier may appear more than once.
     */
    public List<String> getIt_network_id() {
        return it_network_id;
    }

    public void setIt_network_id(List<String> it_network_id) {
        this.it_network_id = it_network_id;
    }

}
