/*
 * Maps a record to an OrmLite table and to JSON through Gson. The id, project, supplier and date
 * strings are stored as columns and read from JSON keys of the same names. The query type and the
 * enclosure list are plain fields that the table does not store.
 */
package com.alrebex.roomacceptance.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

@DatabaseTable(tableName = "hd_rc_SITE_RECEIPT_LIST_INFO")
public class SiteReceiptListInfo implements Serializable {
    /**
     * The database assigns this key on insert; no getter or setter is declared, so only OrmLite
     * touches it.
     */
    @DatabaseField(generatedId = true)
    private long Id; //自增id


    @DatabaseField
    @SerializedName("shd_id")
    private String shd_id;//现场验收记录表头ID

    @DatabaseField
    @SerializedName("project_id")
    private String project_id; //项目ID


    @DatabaseField
    @SerializedName("material_supplier")
    private String material_supplier;//存交厂家

    @DatabaseField
    @SerializedName("sign_date_r")
    private String sign_date_r;// 存交日期

    private String qrytype; //是否同步查询的接口 N: 同步查询 y:下载附件查询

    /**
     * Also not a column, so it is null after a database load until set; Java serialization needs
     * its elements to be Serializable too.
     */
    List<EnclosureListInfo> enclosureListInfos;

    public String getShd_id() {
        return shd_id;
    }

    public void setShd_id(String shd_id) {
        this.shd_id = shd_id;
    }

    public String getProject_id() {
        return project_id;
    }

    public void setProject_id(String project_id) {
        this.project_id = project_id;
    }

    public String getMaterial_supplier() {
        return material_supplier;
    }

    public void setMaterial_supplier(String material_supplier) {
        this.material_supplier = material_supplier;
    }

    public String getSign_date_r() {
        return sign_date_r;
    }

    public void setSign_date_r(String sign_date_r) {
        this.sign_date_r = sign_date_r;
    }

    public String getQrytype() {
        return qrytype;
    }

    public void setQrytype(String qrytype) {
        this.qrytype = qrytype;
    }

    public List<EnclosureListInfo> getEnclosureListInfos() {
        return enclosureListInfos;
    }

    public void setEnclosureListInfos(List<EnclosureListInfo> enclosureListInfos) {
        this.enclosureListInfos = enclosureListInfos;
    }
}
