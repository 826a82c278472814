package com.alrebex.roomacceptance.model.http;

import java.io.Serializable;

public class HouseGetVersionReturn implements Serializable {

    private static final long serialVersionUID = 1L;

    public static class IdAndVersion implements Serializable {

    }

}
