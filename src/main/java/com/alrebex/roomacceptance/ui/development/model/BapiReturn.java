package com.alrebex.roomacceptance.ui.development.model;

import java.io.Serializable;

/**
 * One entry of the server's return list for a certificate action (submit, recall, approve): its
 * type ("S" success, "E" error, "W" warning) and message.
 */
public class BapiReturn implements Serializable {

    private String type;

    private String message;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
