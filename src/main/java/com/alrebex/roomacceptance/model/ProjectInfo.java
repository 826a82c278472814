/*
 * ORMLite row for one project: its code, description, company code and name, plus three persisted
 * flags, select, selectSync and markSync. The flags have getters and setters and are independent
 * of each other, so setting select leaves both sync flags untouched. The project code and company
 * fields can only be read here, and among the text columns only the description has a setter.
 */
package com.alrebex.roomacceptance.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import java.io.Serializable;

@DatabaseTable(tableName = "hd_rc_PROJECT_INFO")
public class ProjectInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    @DatabaseField(generatedId = true)
    private long _id;

    /**
     * ZWHZQ, ZTQTS, ZHCTS, userId, dataType and status are mapped columns with no accessor, so
     * this class neither reads nor writes them.
     */
    @DatabaseField
    private String ZWHZQ;

    @DatabaseField
    private String ZTQTS;

    @DatabaseField
    private String ZHCTS;

    @DatabaseField
    private String userId;

    @DatabaseField
    private String dataType;

    @DatabaseField
    private String status;

    @DatabaseField
    private String projectCode;

    @DatabaseField
    private String projectDesc;

    @DatabaseField
    private String companyCode;

    @DatabaseField
    private String companyName;

    @DatabaseField
    private boolean select;

    @DatabaseField
    private boolean selectSync;

    @DatabaseField
    private boolean markSync;

    public String getProjectCode() {
        return projectCode;
    }

    public String getProjectDesc() {
        return projectDesc;
    }

    public String getCompanyCode() {
        return companyCode;
    }

    public String getCompanyName() {
        return companyName;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelectSync(boolean selectSync) {
        this.selectSync = selectSync;
    }

    public boolean isSelectSync() {
        return selectSync;
    }

    public boolean isMarkSync() {
        return markSync;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public void setProjectDesc(String projectDesc) {
        this.projectDesc = projectDesc;
    }

    public void setMarkSync(boolean markSync) {
        this.markSync = markSync;
    }

}
