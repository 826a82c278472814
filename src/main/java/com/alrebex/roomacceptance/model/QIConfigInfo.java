package com.alrebex.roomacceptance.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import java.io.Serializable;
import java.util.List;

@DatabaseTable(tableName = "hd_rc_QICONFIG_INFO")
public class QIConfigInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    @DatabaseField(generatedId = true)
    private long _id;

    @DatabaseField
    private String id;

    @DatabaseField
    private boolean description;

    @DatabaseField
    private String constructionType;

    @DatabaseField
    private String type;

    @DatabaseField
    private String parentId;

    @DatabaseField
    private String constructionTypeText;

    private List subItems;

    public String getId() {
        return id;
    }

    public boolean getDescription() {
        return description;
    }

    public String getConstructionType() {
        return constructionType;
    }

    public String getType() {
        return type;
    }

    public String getParentId() {
        return parentId;
    }

    public String getConstructionTypeText() {
        return constructionTypeText;
    }

    public List getSubItems() {
        return subItems;
    }

}
