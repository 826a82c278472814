/*
 * Holds one question record with id, status, business type, user name, creation date, sgdwid and
 * two string payloads, questjson and inspectionjson. Every field has a getter only and nothing
 * here parses the two payloads.
 */
package com.alrebex.roomacceptance.model.correctionnotice;

import java.io.Serializable;

public class QuestionInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Kept as a raw string; whatever structure it holds is left for the caller to decode.
     */
    private String questjson;

    private String busType;

    private String id;

    private String status;

    private String sgdwid;

    private String username;

    private String createDate;

    private String inspectionjson;

    public String getQuestjson() {
        return questjson;
    }

    public String getBusType() {
        return busType;
    }

    public String getId() {
        return id;
    }

    public String getStatus() {
        return status;
    }

    public String getSgdwid() {
        return sgdwid;
    }

    public String getUsername() {
        return username;
    }

    public String getCreateDate() {
        return createDate;
    }

    public String getInspectionjson() {
        return inspectionjson;
    }

}
