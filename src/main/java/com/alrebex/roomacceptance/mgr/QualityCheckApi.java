package com.alrebex.roomacceptance.mgr;

import android.content.Context;

import com.alrebex.roomacceptance.model.OneProjectSelectUnitList;
import com.alrebex.roomacceptance.model.OneProjectUnitCheckList;
import com.alrebex.roomacceptance.model.OneProjectUnitCheckPointsList;
import com.alrebex.roomacceptance.model.ProjectCheckInfo;
import com.alrebex.roomacceptance.model.QualityCheckAccessory;
import com.alrebex.roomacceptance.net.RequestClient;

import java.io.File;
import java.util.List;

import okhttp3.Callback;

import org.json.JSONArray;

/**
 * Requests of the quality-check screen (QualityCheckActivity). They are the quality-control
 * requests of AcceptanceApi: the same envelopes sent to the same addresses.
 */
public class QualityCheckApi {

    /**
     * Fetches every check point of the project in the given statuses, with no last-sync date, so
     * the whole list comes back.
     */
    public static void queryCheckPoints(String projectCode, String[] checkStatus, RequestClient.ResultCallback callback) {
        AcceptanceApi.syncCheckStatus(projectCode, "", checkStatus, callback);
    }

    /**
     * Fetches the construction units (contractors) of the project for the user.
     */
    public static void queryConstructionUnits(String userId, String projectCode, RequestClient.ResultCallback callback) {
        AcceptanceApi.fetchProjectList(userId, projectCode, callback);
    }

    /**
     * Uploads one photo; the reply's data holds the stored file's id and url.
     */
    public static void uploadImage(Context context, File file, Callback callback) {
        AcceptanceApi.uploadImage(context, file, callback);
    }

    /**
     * Submits the checked units, unit checks, check points, photos and good/bad sides of the
     * project. The per-item update records are built by the screen but the upload's body has no
     * place for them, so they are not sent (the earlier screen did not send them either).
     */
    public static void submitCheckResult(String itype, String projectCode, Context context, String userId,
                                         List<OneProjectSelectUnitList> selectUnitList,
                                         List<OneProjectUnitCheckList> unitCheckList,
                                         List<OneProjectUnitCheckPointsList> checkPointsList,
                                         List<QualityCheckAccessory> accessoryList,
                                         List<ProjectCheckInfo> projectCheckInfoList,
                                         JSONArray updateParams,
                                         RequestClient.ResultCallback callback) {
        AcceptanceApi.uploadReportData(itype, projectCode, context, userId, selectUnitList, unitCheckList,
                checkPointsList, accessoryList, projectCheckInfoList, callback);
    }
}
