package com.alrebex.roomacceptance.model.correctionnotice;

import java.io.Serializable;

public class UploadAttachReturnInfo implements Serializable {

    private static final long serialVersionUID = 1L;

}
