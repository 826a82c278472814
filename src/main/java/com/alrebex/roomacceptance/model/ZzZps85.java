/*
 * Maps a certificate record with seven text fields to the ORMLite table hd_rc_ZZ_ZPS85, and
 * through CertType and CertTypeField to its layout and views. Each annotation gives a label, view
 * id, width value, required flag and prompt. Here the width values run from 1 to 7 with none
 * repeated. The class only stores and returns values, and it holds no numeric fields.
 */
package com.alrebex.roomacceptance.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.ui.development.constant.CertType;
import com.alrebex.roomacceptance.ui.development.constant.CertTypeField;
import com.alrebex.roomacceptance.ui.development.constant.InputType;

@DatabaseTable(tableName = "hd_rc_ZZ_ZPS85")
@CertType(typeId = R.layout.layout_development_zps85, typeLabel = "zps85List")
public class ZzZps85 extends ZzZpsBase {

    @DatabaseField
    @CertTypeField(name = "开发资质等级", order = R.id.tv_zkfzzdj, width = 5, required = true, tooltip = "请输入开发资质等级")
    private String zkfzzdj;

    /**
     * This date is filled from the date chooser and kept as text, like zyxqx, and this class does
     * not compare the two.
     */
    @DatabaseField
    @CertTypeField(name = "取证日期", order = R.id.tv_zkfzzrq, width = 3, inputType = InputType.DATE_CHOOSER, required = true, tooltip = "请选择取证日期")
    private String zkfzzrq;

    @DatabaseField
    @CertTypeField(name = "证照编号", order = R.id.tv_zlicenceId, width = 1, required = true, tooltip = "请输入证照编号")
    private String zlicenceId;

    /**
     * This field is required but, unlike the two date fields, declares no inputType, so it uses
     * the annotation's default input.
     */
    @DatabaseField
    @CertTypeField(name = "年审期限", order = R.id.tv_znsqx, width = 7, required = true, tooltip = "请输入年审期限")
    private String znsqx;

    @DatabaseField
    @CertTypeField(name = "项目公司名称", order = R.id.tv_zxmgsmc, width = 4, required = true, tooltip = "请输入项目公司名称")
    private String zxmgsmc;

    @DatabaseField
    @CertTypeField(name = "有效期限", order = R.id.tv_zyxqx, width = 6, inputType = InputType.DATE_CHOOSER, required = true, tooltip = "请选择有效期限")
    private String zyxqx;

    @DatabaseField
    @CertTypeField(name = "证照描述", order = R.id.tv_zzzms, width = 2, tooltip = "请输入证照描述")
    private String zzzms;

    /**
     * Every field here is a String, so a getter for an entry that was never set returns null
     * rather than an empty string.
     */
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

    public String getZkfzzrq() {
        return zkfzzrq;
    }

    public void setZkfzzrq(String zkfzzrq) {
        this.zkfzzrq = zkfzzrq;
    }

    public String getZxmgsmc() {
        return zxmgsmc;
    }

    public void setZxmgsmc(String zxmgsmc) {
        this.zxmgsmc = zxmgsmc;
    }

    public String getZkfzzdj() {
        return zkfzzdj;
    }

    public void setZkfzzdj(String zkfzzdj) {
        this.zkfzzdj = zkfzzdj;
    }

    public String getZyxqx() {
        return zyxqx;
    }

    public void setZyxqx(String zyxqx) {
        this.zyxqx = zyxqx;
    }

    public String getZnsqx() {
        return znsqx;
    }

    /**
     * The annual-review value is stored exactly as given, with no relation to zyxqx or zkfzzrq
     * enforced here.
     */
    public void setZnsqx(String znsqx) {
        this.znsqx = znsqx;
    }
}
