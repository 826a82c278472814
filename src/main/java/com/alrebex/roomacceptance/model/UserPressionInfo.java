/*
 * ORMLite entity tying a user id to a project code and name, with a data type tag. Only the
 * project code and name can be read here, and only the data type can be set.
 */
package com.alrebex.roomacceptance.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import java.io.Serializable;

@DatabaseTable(tableName = "hd_rc_QG_USER_PRESSION_INFO")
public class UserPressionInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    @DatabaseField(generatedId = true)
    private long _id;

    @DatabaseField
    private String userId;

    @DatabaseField
    private String projectCode;

    @DatabaseField
    private String projectName;

    @DatabaseField
    private String dataType;

    public String getProjectCode() {
        return projectCode;
    }

    public String getProjectName() {
        return projectName;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

}
