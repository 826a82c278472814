package com.alrebex.roomacceptance.mgr;

import android.content.Context;

import com.alrebex.roomacceptance.model.QualityCheckWatchLibraryInfo;

import java.util.List;

/**
 * The quality check view history (QualityCheckWatchLibraryInfo) under the name some screens use;
 * it is QualityCheckWatchLibraryMgr.
 */
public class QualityCheckWatchLibraryInfoMgr extends QualityCheckWatchLibraryMgr {

    public QualityCheckWatchLibraryInfoMgr(Context context) {
        super();
    }

    /**
     * The records of a project saved from one screen (classTag), as findWatchRecords gives them.
     */
    public List<QualityCheckWatchLibraryInfo> queryRecords(String projectCode, String classTag) {
        return findWatchRecords(projectCode, classTag);
    }
}
