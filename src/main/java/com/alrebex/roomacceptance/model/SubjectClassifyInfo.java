/*
 * ORMLite entity for a subject classification with code, description, score id and tag, plus an
 * in-memory list of project classifications beneath it.
 */
package com.alrebex.roomacceptance.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import java.io.Serializable;
import java.util.List;

@DatabaseTable(tableName = "hd_rc_SUBJECTCLASSIFY_INFO")
public class SubjectClassifyInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    @DatabaseField(generatedId = true)
    private long _id;

    @DatabaseField
    private String tag;

    /**
     * The column name defaults to the field name, including its capital letter.
     */
    @DatabaseField
    private String Subjectclassifyid;

    @DatabaseField
    private String subjectClassifyDesc;

    @DatabaseField
    private String subjectClassifyCode;

    @DatabaseField
    private String scoreId;

    private List<ProjectClassifyInfo> subItems;

    public String getSubjectClassifyDesc() {
        return subjectClassifyDesc;
    }

    public String getSubjectClassifyCode() {
        return subjectClassifyCode;
    }

    public String getScoreId() {
        return scoreId;
    }

    public List<ProjectClassifyInfo> getSubItems() {
        return subItems;
    }

    public void setSubItems(List<ProjectClassifyInfo> subItems) {
        this.subItems = subItems;
    }

}
