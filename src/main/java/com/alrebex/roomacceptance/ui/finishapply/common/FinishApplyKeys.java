/*
 * Holds shared string constants, such as the intent extra key that PhotoSelector uses for camera
 * parameters.
 */
package com.alrebex.roomacceptance.ui.finishapply.common;

public interface FinishApplyKeys {

    String extraBeanKey = "extra_bean";
    String videoPathKey = "video_path";
    String defaultCode = "9999999";
    String projectIdKey = "projectId";
}
