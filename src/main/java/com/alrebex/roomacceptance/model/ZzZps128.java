/*
 * Maps table hd_rc_ZZ_ZPS128 through ORMLite as a ZzZpsBase subclass with four text columns, each
 * tagged with CertTypeField form metadata and linked by CertType to its layout and the label
 * zps128List. Only zdatum is required, and it is chosen with a date chooser while being stored as
 * a String.
 */
package com.alrebex.roomacceptance.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.ui.development.constant.CertType;
import com.alrebex.roomacceptance.ui.development.constant.CertTypeField;
import com.alrebex.roomacceptance.ui.development.constant.InputType;

/**
 * Widths here run 2 to 5 and do not follow declaration order: zdatum has 2 and zzzms 3, though
 * both are declared after zcontent (4) and zremarks (5).
 */
@DatabaseTable(tableName = "hd_rc_ZZ_ZPS128")
@CertType(typeId = R.layout.layout_development_zps128, typeLabel = "zps128List")
public class ZzZps128 extends ZzZpsBase {

    /**
     * 内容
     */
    @DatabaseField
    @CertTypeField(name = "内容", order = R.id.tv_zcontent, width = 4, tooltip = "请输入内容")
    private String zcontent;

    /**
     * 备注
     */
    @DatabaseField
    @CertTypeField(name = "备注", order = R.id.tv_zremarks, width = 5, tooltip = "请输入备注")
    private String zremarks;

    /**
     * 取证日期
     */
    @DatabaseField
    @CertTypeField(name = "取证日期", order = R.id.tv_zdatum, width = 2, inputType = InputType.DATE_CHOOSER, required = true, tooltip = "请选择取证日期")
    private String zdatum;

    /**
     * 证照描述
     */
    @DatabaseField
    @CertTypeField(name = "证照描述", order = R.id.tv_zzzms, width = 3, tooltip = "请输入证照描述")
    private String zzzms;

    public String getZdatum() {
        return zdatum;
    }

    public void setZdatum(String zdatum) {
        this.zdatum = zdatum;
    }

    public String getZzzms() {
        return zzzms;
    }

    public void setZzzms(String zzzms) {
        this.zzzms = zzzms;
    }

    public String getZcontent() {
        return zcontent;
    }

    public void setZcontent(String zcontent) {
        this.zcontent = zcontent;
    }

    public String getZremarks() {
        return zremarks;
    }

    public void setZremarks(String zremarks) {
        this.zremarks = zremarks;
    }
}
