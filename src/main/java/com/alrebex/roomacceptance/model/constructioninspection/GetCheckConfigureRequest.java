/*
 * Carries the keys for fetching the acceptance-point configuration: project, building, room,
 * installation order, platform, distributor, warranty and contract. Six fields use the iv_ prefix
 * and two do not. The getters and setters repeat each field name exactly, so the prefix must be
 * kept when assigning values.
 */
package com.alrebex.roomacceptance.model.constructioninspection;

/**
 * Description:建筑工人_施工任务_设置_验收点配置
 */
public class GetCheckConfigureRequest {

	//项目编号
	private String zproj_no;
    //	楼栋号
	private String iv_zunit_no;
    //	房号
	private String iv_zmansion_no;
    //	安装单号
	private String iv_zinstal_no;
    //	交易平台id
	private String iv_zjypbid;
    //	分销商id
	private String iv_zfxid;
    //	质保单id
	private String iv_zzfbid;
	//合同编号
    private String zxthtbh;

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

    public String getIv_zunit_no() {
        return iv_zunit_no;
    }

    public void setIv_zunit_no(String iv_zunit_no) {
        this.iv_zunit_no = iv_zunit_no;
    }

    public String getIv_zzfbid() {
        return iv_zzfbid;
    }

    public void setIv_zzfbid(String iv_zzfbid) {
        this.iv_zzfbid = iv_zzfbid;
    }

    /**
     * zproj_no and zxthtbh have no iv_ prefix and match the names used in CheckMainDataParam, so a
     * value copied from that class keeps the same key.
     */
    public String getZproj_no() {
		return zproj_no;
	}

	public void setZproj_no(String zproj_no) {
		this.zproj_no = zproj_no;
	}

	public String getZxthtbh() {
		return zxthtbh;
	}

	public void setZxthtbh(String zxthtbh) {
		this.zxthtbh = zxthtbh;
	}

}
