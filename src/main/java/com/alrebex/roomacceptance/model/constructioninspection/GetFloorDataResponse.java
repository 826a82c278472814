package com.alrebex.roomacceptance.model.constructioninspection;

import java.io.Serializable;

public class GetFloorDataResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    private boolean success;

    private String data;

    public boolean isSuccess() {
        return success;
    }

    public String getData() {
        return data;
    }

}
