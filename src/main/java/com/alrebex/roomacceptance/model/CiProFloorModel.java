/*
 * One ORMLite row per floor entry, holding the organisation, project, building, unit and floor
 * numbers as text beside a generated key.
 */
package com.alrebex.roomacceptance.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "hd_rc_ci_profloor")
public class CiProFloorModel {

    /**
     * ORMLite fills this when the row is created. It has no getter or setter, so callers cannot
     * read it through this class.
     */
    @DatabaseField(generatedId = true)
    private long id;
    @DatabaseField
    private String zinstal_no; // 机构编号
    @DatabaseField
    private String zproj_no; // 项目编号
    @DatabaseField
    private String zmansion_no; // 楼栋编号
    @DatabaseField
    private String zunit_no; // 单元号

    /**
     * Floor numbers are stored as text, so an ORDER BY on this column sorts "10" before "9".
     */
    @DatabaseField
    private String zlc; // 楼层号

    public String getZinstal_no() {
        return zinstal_no;
    }

    public void setZinstal_no(String zinstal_no) {
        this.zinstal_no = zinstal_no;
    }

    public String getZlc() {
        return zlc;
    }

    public void setZlc(String zlc) {
        this.zlc = zlc;
    }

    public String getZmansion_no() {
        return zmansion_no;
    }

    public void setZmansion_no(String zmansion_no) {
        this.zmansion_no = zmansion_no;
    }

    public String getZproj_no() {
        return zproj_no;
    }

    public void setZproj_no(String zproj_no) {
        this.zproj_no = zproj_no;
    }

    public String getZunit_no() {
        return zunit_no;
    }

    public void setZunit_no(String zunit_no) {
        this.zunit_no = zunit_no;
    }
}
