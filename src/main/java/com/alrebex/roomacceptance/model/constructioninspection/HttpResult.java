package com.alrebex.roomacceptance.model.constructioninspection;

import java.io.Serializable;

public class HttpResult implements Serializable {

    private static final long serialVersionUID = 1L;

}
