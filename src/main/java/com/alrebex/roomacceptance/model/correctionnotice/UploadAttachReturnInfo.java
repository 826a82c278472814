package com.alrebex.roomacceptance.model.correctionnotice;

/**
 * The server's reply for one uploaded correction-notice attachment; it is the development
 * module's UploadAttachReturnInfo (file key and attachment id).
 */
public class UploadAttachReturnInfo extends com.alrebex.roomacceptance.ui.development.model.UploadAttachReturnInfo {

    private static final long serialVersionUID = 1L;
}
