/*
 * Callback that is handed the list of recheck pictures once they are loaded.
 */
package com.alrebex.roomacceptance.ui.qualitymanage;

import com.alrebex.roomacceptance.model.ProjectImportantRecheckPicInfo;

import java.util.List;

public interface PicRecheckCallback {

    void onPicturesLoaded(List<ProjectImportantRecheckPicInfo> list);
}
