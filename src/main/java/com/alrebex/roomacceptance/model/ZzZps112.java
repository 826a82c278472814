/*
 * Certificate record stored in hd_rc_ZZ_ZPS112, inheriting the rest of its state from ZzZpsBase.
 * @CertType ties the class to a layout resource and a list label. On each field, @CertTypeField
 * gives the display name, a view id passed as order, a width, a required flag, a tooltip and, for
 * one field, an input type. The same fields also carry @DatabaseField, so each value is both a
 * column and a described form entry.
 */
package com.alrebex.roomacceptance.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.ui.development.constant.CertType;
import com.alrebex.roomacceptance.ui.development.constant.CertTypeField;
import com.alrebex.roomacceptance.ui.development.constant.InputType;

@DatabaseTable(tableName = "hd_rc_ZZ_ZPS112")
@CertType(typeId = R.layout.layout_development_zps112, typeLabel = "zps112List")
public class ZzZps112 extends ZzZpsBase{
    /**
     * order takes a layout view id (R.id), not a small sequence number. The widths 1 to 6 rise
     * with declaration order.
     */
    @CertTypeField(name = "发证机关", order = R.id.tv_zfzjg, width = 1, tooltip = "请输入发证机关")
    @DatabaseField
    private String zfzjg;

    /**
     * Marked required, but here it is a plain column and not the table key.
     */
    @CertTypeField(name = "证照编号", order = R.id.tv_zlicenceId, width = 2,  required = true,tooltip = "请输入证照编号")
    @DatabaseField
    private String zlicenceId;

    @CertTypeField(name = "证照描述", order = R.id.tv_zzzms, width = 3,tooltip = "请输入证照描述")
    @DatabaseField
    private String zzzms;

    @CertTypeField(name = "工作进度描述", order = R.id.tv_zgzjdms, width = 4, required = true,tooltip = "请输入工作进度描述")
    @DatabaseField
    private String zgzjdms;

    /**
     * A primitive double, so an empty entry is stored as 0.0 even though the field is marked
     * required.
     */
    @CertTypeField(name = "预测面积", order = R.id.tv_zycmj, width = 5,  required = true,tooltip = "请输入预测面积")
    @DatabaseField
    private double zycmj;

    /**
     * This is the only field with a non-default input type. Its tooltip asks the user to press the
     * decompose button rather than type a value.
     */
    @CertTypeField(name = "实测建筑面积", order = R.id.tv_zscjzmj, width = 6, inputType = InputType.TEXT_VIEW_SHORT_WITH_UNIT_AND_BUTTON, required = true, tooltip = "请点击分解按钮")
    @DatabaseField
    private double zscjzmj;

    /**
     * ORMLite needs a no-argument constructor to build objects from query results.
     */
    public ZzZps112() {
    }

    public String getZfzjg() {
        return zfzjg;
    }

    public void setZfzjg(String zfzjg) {
        this.zfzjg = zfzjg;
    }

    public String getZlicenceId() {
        return zlicenceId;
    }

    public void setZlicenceId(String zlicenceId) {
        this.zlicenceId = zlicenceId;
    }

    public String getZzzms() {
        return zzzms;
    }

    public void setZzzms(String zzzms) {
        this.zzzms = zzzms;
    }

    public String getZgzjdms() {
        return zgzjdms;
    }

    public void setZgzjdms(String zgzjdms) {
        this.zgzjdms = zgzjdms;
    }

    public double getZycmj() {
        return zycmj;
    }

    public void setZycmj(double zycmj) {
        this.zycmj = zycmj;
    }

    public double getZscjzmj() {
        return zscjzmj;
    }

    public void setZscjzmj(double zscjzmj) {
        this.zscjzmj = zscjzmj;
    }
}
