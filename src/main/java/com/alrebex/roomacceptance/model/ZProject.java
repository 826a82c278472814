/*
 * The top level of a project → install → building hierarchy: an ORMLite row keyed by zprojNo with
 * the project name and a region code and region name, which can also hold its ZInstal children in
 * memory.
 */
package com.alrebex.roomacceptance.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.List;

@DatabaseTable(tableName = "hd_rc__LC_Z_PROJECT")
public class ZProject {

    @DatabaseField(id = true)
    private String zprojNo;

    @DatabaseField
    private String zprojName;

    @DatabaseField
    private String zouRegional;

    @DatabaseField
    private String zouRegionalNm;

    /**
     * Not persisted; a database read leaves it null, and filling it (and each ZInstal's ZMansion
     * list) is up to the caller.
     */
    private List<ZInstal> mZInstalList;

    public String getZprojNo() {
        return zprojNo;
    }

    public void setZprojNo(String zprojNo) {
        this.zprojNo = zprojNo;
    }

    public String getZprojName() {
        return zprojName;
    }

    public void setZprojName(String zprojName) {
        this.zprojName = zprojName;
    }

    public String getZouRegional() {
        return zouRegional;
    }

    public void setZouRegional(String zouRegional) {
        this.zouRegional = zouRegional;
    }

    public String getZouRegionalNm() {
        return zouRegionalNm;
    }

    public void setZouRegionalNm(String zouRegionalNm) {
        this.zouRegionalNm = zouRegionalNm;
    }

    public List<ZInstal> getZInstalList() {
        return mZInstalList;
    }

    public void setZInstalList(List<ZInstal> mZInstalList) {
        this.mZInstalList = mZInstalList;
    }

}
