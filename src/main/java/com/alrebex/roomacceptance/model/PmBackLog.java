/*
 * Read-only record holding content, the type and id of a business record, and creation and update
 * dates as text; no member assigns a field, so a new instance returns null from every getter.
 */
package com.alrebex.roomacceptance.model;

import java.io.Serializable;

public class PmBackLog implements Serializable {

    private static final long serialVersionUID = 1L;

    private String content;

    private String updateDate;

    private String createDate;

    private String businessType;

    private String businessId;

    public String getContent() {
        return content;
    }

    public String getUpdateDate() {
        return updateDate;
    }

    public String getCreateDate() {
        return createDate;
    }

    public String getBusinessType() {
        return businessType;
    }

    public String getBusinessId() {
        return businessId;
    }

}
