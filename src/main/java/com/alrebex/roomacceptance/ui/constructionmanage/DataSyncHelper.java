/*
 * Downloads acceptance data for a user's projects and writes it into local tables, showing
 * progress in a dialog. startSync splits the project codes into batches. A background doSync
 * clears the contract tables and the construction-unit category table once, then sends each batch
 * through five request methods. It waits on a five-count latch until all five completion callbacks
 * have fired. After the last batch a single quality-check config request runs, and an outer latch
 * sized batches plus one waits for it. Each completion callback counts down its latch, advances
 * the shared counter in onStepDone and records a label in failedItems on failure.
 */
package com.alrebex.roomacceptance.ui.constructionmanage;

import android.content.Context;
import android.util.Log;

import com.alrebex.roomacceptance.async.AsyncCallback;
import com.alrebex.roomacceptance.async.CompletionCallback;
import com.alrebex.roomacceptance.async.ResultCallback;
import com.alrebex.roomacceptance.mgr.AcceptanceApi;
import com.alrebex.roomacceptance.mgr.CheckBuildQryMgr;
import com.alrebex.roomacceptance.mgr.CheckEntryInfoMgr;
import com.alrebex.roomacceptance.mgr.ConstructionUnitInfoMgr;
import com.alrebex.roomacceptance.mgr.DwFdInfoMgr;
import com.alrebex.roomacceptance.mgr.HtMgr;
import com.alrebex.roomacceptance.mgr.PhasesInfoMgr;
import com.alrebex.roomacceptance.mgr.QiConfigMgr;
import com.alrebex.roomacceptance.mgr.QmBanInfoMgr;
import com.alrebex.roomacceptance.mgr.QmBslcValueMgr;
import com.alrebex.roomacceptance.mgr.QmCheckProjectInfoMgr;
import com.alrebex.roomacceptance.mgr.QmCommonConfigInfoMgr;
import com.alrebex.roomacceptance.mgr.QmCommonOptionInfoMgr;
import com.alrebex.roomacceptance.mgr.QmConstructionUnitInfoMgr;
import com.alrebex.roomacceptance.mgr.QmConstructionUnitInfoReferMgr;
import com.alrebex.roomacceptance.mgr.QmDWMgr;
import com.alrebex.roomacceptance.mgr.QmHtExcludeBanMgr;
import com.alrebex.roomacceptance.mgr.QmHtFqldMgr;
import com.alrebex.roomacceptance.mgr.QmHtWbsMgr;
import com.alrebex.roomacceptance.mgr.QmProjectclassifyInfoMgr;
import com.alrebex.roomacceptance.mgr.QmReturnCommonLanguageMgr;
import com.alrebex.roomacceptance.mgr.QmSubjectclassifyInfoMgr;
import com.alrebex.roomacceptance.mgr.QmUnitInfoMgr;
import com.alrebex.roomacceptance.mgr.QmVisaPhotoHintMgr;
import com.alrebex.roomacceptance.mgr.SGDWInfoMgr;
import com.alrebex.roomacceptance.mgr.SubjectChInfoMgr;
import com.alrebex.roomacceptance.mgr.UserSession;
import com.alrebex.roomacceptance.model.CheckBulidQryInfo;
import com.alrebex.roomacceptance.model.QIConfigInfo;
import com.alrebex.roomacceptance.model.QmMainData;
import com.alrebex.roomacceptance.model.ResponseQmMainData;
import com.alrebex.roomacceptance.network.StringCallBack;
import com.alrebex.roomacceptance.ui.qualitymanage.LoadingProgressDialog;
import com.alrebex.roomacceptance.util.JsonUtil;
import com.alrebex.roomacceptance.util.Logger;
import com.alrebex.roomacceptance.util.ToastUtils;

import java.util.HashSet;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 同步数据
 */
class DataSyncHelper {

    /// 步骤基数
    private final int baseCount = 1;

    ///  需要执行5次同步
    private final int stepCount = 5;
    /// 每批同步的项目数
    private final int syncCount = 5;
    /**
     * Reset to 0 at the start of every doSync and raised by one for each finished request in
     * onStepDone.
     */
    private int completedSteps = 0;
    /**
     * Set by startSync before any request runs. Because of baseCount it is at least 1, so the
     * division in onStepDone never divides by zero.
     */
    private int totalSteps;
    private final String tag = getClass().getSimpleName();
    private Context context;
    private LoadingProgressDialog progressDialog;
    /**
     * A set, so a label that fails in several batches appears only once in the final message.
     */
    private HashSet<String> failedItems = new HashSet<>();

    /**
     * Replaced with a new five-count latch before each batch. It is volatile because
     * doSync5ProjectWork reads the field when the delivered callback runs, which may be on a
     * different thread from the one that assigned it.
     */
    private volatile CountDownLatch stepLatch;

    DataSyncHelper(Context context) {
        this.context = context;
        this.progressDialog = new LoadingProgressDialog(context, 0);
    }

    void startSync(final List<String> projects4User, final CompletionCallback<Boolean> callback) {
        // With 3 batches, totalSteps below is 3 * 5 + 1 = 16: five requests per batch plus the one
        // config request.
        final List<List<String>> projects4UserList = ConstructionCheckUtil.partition(projects4User, syncCount);
        // 依赖同步项目个数,根据项目数执行相应的同步
        totalSteps = projects4UserList.size() * stepCount + baseCount;
        progressDialog.showMessage("正在同步数据...");
        final CompletionCallback<Boolean> finalCallback = new CompletionCallback<Boolean>() {
            @Override
            public void onComplete(Boolean result) {
                // Runs after doSync returns. The dialog is closed first; then every failed label,
                // joined by a separator and followed by a failure suffix, or a success message is
                // shown as a toast.
                Logger.info("------------------ 同步接口结束。");
                progressDialog.dismiss();
                if (failedItems.size() > 0) {
                    StringBuilder text = new StringBuilder();
                    for (String item : failedItems) {
                        text.append(item).append("、\n");
                    }
                    text.append("同步失败!");
                    ToastUtils.showShort(context, text.toString());
                } else {
                    ToastUtils.showShort(context, "同步完成");
                }
                // The caller's callback is optional. It receives doSync's result, which is true
                // even when items failed, so failures show only in the toast above.
                if (callback != null)
                    callback.onComplete(result);
            }
        };

        // Starts all five per-batch requests at once, and they finish in any order. Each one
        // counts down the latch read from the stepLatch field here, so doSync must assign the
        // field before delivering this callback.
        final ResultCallback<List<String>> doSync5ProjectWork = new ResultCallback<List<String>>() {
            @Override
            public void onResult(List<String> data) {
                // 开始同步依赖项目有关的数据
                syncOtherData4(data, stepLatch);
                syncBaseData4(data, stepLatch);
                syncDutyBanData4(data, stepLatch);
                syncHtData4(data, stepLatch);
                syncSgdwData(data, stepLatch);
            }
        };

        // Runs the single config request after all batches. It is handed the outer latch, so that
        // request's completion releases doSync's final await.
        final ResultCallback<CountDownLatch> doSyncWork = new ResultCallback<CountDownLatch>() {
            @Override
            public void onResult(CountDownLatch data) {
                syncQiConfigData(data);
            }
        };

        new AsyncCallback(finalCallback) {

            @Override
            public Object compute() {
                return doSync();
            }

            public Boolean doSync(){
                // Reset so the progress percentage starts from 0 on every run.
                completedSteps = 0;
                // One count per batch plus one for syncQiConfigData. Example with 3 batches: the
                // count starts at 4, the loop lowers it to 1, and the config callback lowers it to
                // 0.
                CountDownLatch latch = new CountDownLatch(projects4UserList.size() + 1);
                // Contract tables and the construction-unit categories are cleared once here
                // because syncHtData4 and syncSgdwData only append rows per batch. Clearing inside
                // a batch would drop the rows of earlier batches.
                clearHtTables();
                SGDWInfoMgr.getInstance().clearAll();
                for (final List<String> projects4User : projects4UserList) {
                    Logger.info("-----------同步项目数据：" + projects4User);
                    // The count of five matches the five requests started by doSync5ProjectWork.
                    // Waiting for all of them before the next batch means batches never overlap.
                    stepLatch = new CountDownLatch(5);
                    deliverResult(projects4User, doSync5ProjectWork);
                    try {
                        // An interrupt is only logged. The batch is still counted down and the
                        // loop moves on to the next batch.
                        stepLatch.await();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    latch.countDown();
                }
                deliverResult(latch, doSyncWork);
                try {
                    // Blocks until the config request's callback removes the last remaining count.
                    latch.await();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                Logger.info("-----------项目同步进度：--- " + 100);
                return true;
            }
        };
    }

    /**
     * Sends the batch's codes as one comma-joined string. On success it replaces the
     * construction-unit rows for these codes and appends construction-unit categories.
     */
    private void syncSgdwData(final List<String> projects4User, final CountDownLatch latch) {
        StringBuilder sb = new StringBuilder();
        for (String id : projects4User) {
            sb.append(id).append(",");
        }
        // Removes the trailing comma: codes A and B give "A,B". An empty batch leaves an empty
        // string.
        if(sb.lastIndexOf(",") != -1){
            sb = new StringBuilder(sb.substring(0, sb.length() - 1));
        }
        final String loginuserId = UserSession.getUserId();

        final CompletionCallback<Boolean> callback = new CompletionCallback<Boolean>() {
            @Override
            public void onComplete(Boolean result) {
                // The latch is counted down before anything else in the callback, so the batch
                // wait is released even if a later statement throws.
                latch.countDown();
                onStepDone();
                if (!result) {
                    failedItems.add("施工单位数据");
                }
            }
        };
        AcceptanceApi.fetchProjectList(loginuserId, sb.toString(), new StringCallBack.ResponseListener() {

            @Override
            public void onSuccess(final String response, Object extra) {
                new AsyncCallback(callback) {

                    @Override
                    public Object compute() {
                        return doSync();
                    }

                    public Boolean doSync() {
                        try {
                            JSONObject jsonObject = new JSONObject(response).getJSONObject("data");
                            // Only rows for exactly these codes are deleted before the new ones
                            // are written, so rows from other batches stay.
                            ConstructionUnitInfoMgr.getInstance().deleteByCodes(projects4User);
                            ConstructionUnitInfoMgr.getInstance().updateFromJson(jsonObject);

                            // This table was emptied once before the first batch; each batch adds
                            // its rows.
                            SGDWInfoMgr.getInstance().updateFromJson(jsonObject);

                        } catch (Exception e) {
                            // Any exception, including a missing data key, marks this step as
                            // failed.
                            Log.i(tag, "syncQualitySGDWData() 失败" + e.getMessage());
                            return false;
                        }
                        return true;
                    }
                };
            }

            @Override
            public void onError(String message, int code, String detail) {
                Log.i(tag, "syncQualitySGDWData() 失败" + message);
                // A network error still counts as a finished step, so the latch and the progress
                // counter both move.
                callback.onComplete(false);
            }
        });
    }

    private void clearHtTables() {
        HtMgr htMgr = new HtMgr();
        QmHtWbsMgr qmHtWbsMgr = new QmHtWbsMgr();
        QmHtExcludeBanMgr qmHtExcludeBanMgr = new QmHtExcludeBanMgr();
        QmHtFqldMgr qmHtFqldMgr = new QmHtFqldMgr();
        htMgr.clearAll();
        qmHtWbsMgr.clearAll();
        qmHtExcludeBanMgr.clearAll();
        qmHtFqldMgr.clearAll();
    }

    /**
     * 同步合同数据
     */
    private void syncHtData4(final List<String> projects4User, final CountDownLatch latch) {
        String loginuserId = UserSession.getUserId();
        final CompletionCallback<Boolean> callback = new CompletionCallback<Boolean>() {
            @Override
            public void onComplete(Boolean result) {
                latch.countDown();
                onStepDone();
                if (!result) {
                    failedItems.add("合同数据");
                }
            }
        };
        // Sends the project list itself. The response is stored only when its success flag is
        // true, and the same data object feeds all four contract tables, which syncHtData4 only
        // adds to.
        AcceptanceApi.queryProjectAuthority(loginuserId, projects4User, new StringCallBack.ResponseListener() {
            @Override
            public void onSuccess(final String response, Object extra) {
                new AsyncCallback(callback) {

                    @Override
                    public Object compute() {
                        return doSync();
                    }

                    public Boolean doSync() {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.getBoolean("success")) {
                                JSONObject data = jsonObject.getJSONObject("data");
                                HtMgr htMgr = new HtMgr();
                                QmHtWbsMgr qmHtWbsMgr = new QmHtWbsMgr();
                                QmHtExcludeBanMgr qmHtExcludeBanMgr = new QmHtExcludeBanMgr();
                                QmHtFqldMgr qmHtFqldMgr = new QmHtFqldMgr();
                                htMgr.createFromJson(data);
                                qmHtWbsMgr.createFromJson(data);
                                qmHtExcludeBanMgr.createFromJson(data);
                                qmHtFqldMgr.createFromJson(data);
                                return true;
                            }
                        } catch (Exception e) {
                            Log.i(tag, "syncHtData() 失败" + e.getMessage());
                        }
                        // Reached when the success flag is false or parsing threw; both report the
                        // step as failed.
                        return false;
                    }
                };
            }

            @Override
            public void onError(String message, int code, String detail) {
                Log.i(tag, "syncHtData() 失败" + message);
                callback.onComplete(false);
            }
        });
    }

    private void syncDutyBanData4(final List<String> projects4User, final CountDownLatch latch) {
        StringBuilder sb = new StringBuilder();
        for (String code : projects4User) {
            // Unlike syncSgdwData, the trailing comma is kept here: codes A and B are sent as
            // "A,B,".
            sb.append(code).append(",");
        }
        String loginuserId = UserSession.getUserId();
        final CompletionCallback<Boolean> callback = new CompletionCallback<Boolean>() {
            @Override
            public void onComplete(Boolean result) {
                latch.countDown();
                onStepDone();
                if (!result) {
                    failedItems.add("责任楼栋数据");
                }
            }
        };
        AcceptanceApi.queryUnitData(sb.toString(), "", loginuserId, new StringCallBack.ResponseListener() {
            @Override
            public void onSuccess(final String response, Object extra) {
                new AsyncCallback(callback) {

                    @Override
                    public Object compute() {
                        return doSync();
                    }

                    public Boolean doSync() {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            List<CheckBulidQryInfo> qryUnitInfoList = CheckBuildQryMgr.getInstance().parseList(jsonObject);
                            // An empty parsed list leaves this batch's stored rows untouched and
                            // still counts as success.
                            if (!qryUnitInfoList.isEmpty()) {
                                // Deletes only the current user's rows for this batch's projects
                                // before inserting, so rows from earlier batches remain.
                                CheckBuildQryMgr.getInstance().deleteByUserAndProjs(UserSession.getUserId(), projects4User);
                                CheckBuildQryMgr.getInstance().insertBatch(qryUnitInfoList);
                            }
                        } catch (JSONException e) {
                            Log.i(tag, "syncDutyBanData() 失败：" + e.getMessage());
                            return false;
                        }
                        return true;
                    }
                };
            }

            @Override
            public void onError(String message, int code, String detail) {
                Log.i(tag, "syncDutyBanData() 失败：" + message);
                callback.onComplete(false);
            }
        });
    }

    private void syncBaseData4(final List<String> projects4User, final CountDownLatch latch) {
        String loginuserId = UserSession.getUserId();
        final CompletionCallback<Boolean> callback = new CompletionCallback<Boolean>() {
            @Override
            public void onComplete(Boolean result) {
                latch.countDown();
                onStepDone();
                if (!result) {
                    failedItems.add("工程管理数据");
                }
            }
        };
        AcceptanceApi.queryProjectCheckData(loginuserId, projects4User, new StringCallBack.ResponseListener() {

            @Override
            public void onSuccess(final String response, Object extra) {
                new AsyncCallback(callback) {

                    @Override
                    public Object compute() {
                        return doSync();
                    }

                    public Boolean doSync() {
                        try {
                            ResponseQmMainData data = JsonUtil.fromJson(response, ResponseQmMainData.class);
                            if (data.isSuccess()) {
                                QmMainData responseData = data.getData();
                                CheckEntryInfoMgr checkEntryInfoMgr = new CheckEntryInfoMgr();
                                PhasesInfoMgr phasesInfoMgr = new PhasesInfoMgr();
                                QmBanInfoMgr qmBanInfoMgr = new QmBanInfoMgr();
                                QmUnitInfoMgr qmUnitInfoMgr = new QmUnitInfoMgr();
                                // 删除数据
                                qmUnitInfoMgr.deleteByDataTypeAndProjects("3", projects4User);
                                // The four deletes all use type "3" with this batch's codes, and
                                // they run before the null check below.
                                qmBanInfoMgr.deleteByProjectCodes("3", projects4User);
                                phasesInfoMgr.deleteByTypeAndProjects("3", projects4User);
                                checkEntryInfoMgr.deleteByProjectCodes("3", projects4User);


                                // The deletes above have already run, so a successful response
                                // with null data leaves this batch's type-3 rows empty and still
                                // returns true.
                                if (responseData != null) {
                                    checkEntryInfoMgr.createAll(responseData.getQmProjectInfoList());
                                    // Set on this instance right before createAll, and only for
                                    // the phases manager.
                                    phasesInfoMgr.jsonKey = "qmPhasesInfoList";
                                    phasesInfoMgr.createAll(responseData.getQmPhasesInfoList());
                                    qmBanInfoMgr.createAll(responseData.getQmBanInfoList());
                                    qmUnitInfoMgr.createAll(responseData.getQmUnitInfoList());
                                }
                                return true;
                            }
                        } catch (Exception e) {
                            Log.i(tag, "syncBaseData() 失败：" + e.getMessage());
                        }
                        // Reached when the success flag is false or any exception was caught;
                        // either way the step fails.
                        return false;
                    }
                };
            }

            @Override
            public void onError(String message, int code, String detail) {
                Log.i(tag, "syncBaseData() 失败：" + message);
                callback.onComplete(false);
            }
        });
    }

    private void syncOtherData4(final List<String> projects4User, final CountDownLatch latch) {
        String userid = UserSession.getUserId();
        final CompletionCallback<Boolean> callback = new CompletionCallback<Boolean>() {
            @Override
            public void onComplete(Boolean result) {
                latch.countDown();
                onStepDone();
                if (!result) {
                    failedItems.add("检查表数据");
                }
            }
        };
        AcceptanceApi.postProjectCodes(userid, projects4User, new StringCallBack.ResponseListener() {

            @Override
            public void onSuccess(final String response, Object extra) {
                new AsyncCallback(callback) {

                    @Override
                    public Object compute() {
                        return doSync();
                    }

                    public Boolean doSync() {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.getBoolean("success")) {
                                JSONObject data = jsonObject.getJSONObject("data");
                                QmCheckProjectInfoMgr qmCheckProjectInfoMgr = new QmCheckProjectInfoMgr();
                                // clearAll empties the whole table, not just this batch's
                                // projects, before the response data is written. Most tables in
                                // this method follow that pattern.
                                qmCheckProjectInfoMgr.clearAll();
                                qmCheckProjectInfoMgr.updateFromJson(data);

                                QmProjectclassifyInfoMgr qmProjectclassifyInfoMgr = new QmProjectclassifyInfoMgr();
                                qmProjectclassifyInfoMgr.clearAll();
                                qmProjectclassifyInfoMgr.updateFromJson(data);

                                QmSubjectclassifyInfoMgr qmSubjectclassifyInfoMgr = new QmSubjectclassifyInfoMgr();
                                qmSubjectclassifyInfoMgr.clearAll();
                                qmSubjectclassifyInfoMgr.updateFromJson(data);

                                QmConstructionUnitInfoReferMgr referMgr = new QmConstructionUnitInfoReferMgr();
                                // The old unit ids must be read before deleteByProjNos removes the
                                // rows that link these projects to units. They are used below to
                                // delete the matching unit rows.
                                List<String> oldUnitIds = referMgr.findSgdwidsByProjNos(projects4User);
                                referMgr.deleteByProjNos(projects4User);
                                referMgr.updateFromJson(data);

                                QmConstructionUnitInfoMgr constructionUnitInfoMgr = new QmConstructionUnitInfoMgr();
                                // Removes only the units that were linked to this batch's
                                // projects, then adds the units from the response.
                                constructionUnitInfoMgr.deleteByConstructionUnitIds(oldUnitIds);
                                constructionUnitInfoMgr.updateFromJson(data);

                                QmCommonConfigInfoMgr qmCommonConfigInfoMgr = new QmCommonConfigInfoMgr();
                                qmCommonConfigInfoMgr.clearAll();
                                qmCommonConfigInfoMgr.updateFromJson(data);

                                QmCommonOptionInfoMgr qmCommonOptionInfoMgr = new QmCommonOptionInfoMgr();
                                qmCommonOptionInfoMgr.clearAll();
                                qmCommonOptionInfoMgr.updateFromJson(data);

                                QmBslcValueMgr qmBslcValueMgr = new QmBslcValueMgr();
                                qmBslcValueMgr.clearAll();
                                qmBslcValueMgr.updateFromJson(data);

                                QmReturnCommonLanguageMgr qmReturnCommonLanguageMgr = new QmReturnCommonLanguageMgr();
                                qmReturnCommonLanguageMgr.clearAll();
                                qmReturnCommonLanguageMgr.updateFromJson(data);

                                QmVisaPhotoHintMgr qmVisaPhotoHintMgr = new QmVisaPhotoHintMgr();
                                qmVisaPhotoHintMgr.clearAll();
                                qmVisaPhotoHintMgr.updateFromJson(data);

                                SubjectChInfoMgr subjectChInfoMgr = new SubjectChInfoMgr();
                                subjectChInfoMgr.clearAll();
                                subjectChInfoMgr.updateFromJson(data);

                                DwFdInfoMgr dwFdInfoMgr = new DwFdInfoMgr();
                                dwFdInfoMgr.clearAll();
                                dwFdInfoMgr.updateFromJson(data);

                                QmDWMgr qmDWMgr = new QmDWMgr();
                                qmDWMgr.clearAll();
                                qmDWMgr.updateFromJson(data);

                                return true;
                            }
                        } catch (JSONException e) {
                            Log.i(tag, "syncOtherData() 失败：" + e.getMessage());
                        }
                        return false;
                    }
                };
            }

            @Override
            public void onError(String message, int code, String detail) {
                Log.i(tag, "syncOtherData() 失败：" + message);
                callback.onComplete(false);
            }
        });
    }

    private void syncQiConfigData(final CountDownLatch latch) {
        final CompletionCallback<Boolean> callback = new CompletionCallback<Boolean>() {
            @Override
            public void onComplete(Boolean result) {
                // This countdown removes the last count of the outer latch that doSync is waiting
                // on.
                latch.countDown();
                onStepDone();
                if (!result) {
                    failedItems.add("质量检查配置数据");
                }
            }
        };
        // Takes no project codes and runs once per sync, after every batch has finished.
        AcceptanceApi.queryQiConfig(
                new StringCallBack.ResponseListener() {
                    @Override
                    public void onSuccess(final String response, Object extra) {
                        new AsyncCallback(callback) {
                            @Override
                            public Object compute() {
                                return doSync();
                            }

                            public Boolean doSync() {
                                try {
                                    JSONObject jsonObject = new JSONObject(response);
                                    if (jsonObject.getBoolean("success")) {
                                        List<QIConfigInfo> qiConfigInfos = QiConfigMgr.getInstance().parseList(jsonObject);
                                        // A null or empty list keeps the stored config and still
                                        // reports success, because only the success flag decides
                                        // the result.
                                        if (qiConfigInfos != null && qiConfigInfos.size() > 0) {
                                            QiConfigMgr.getInstance().clearAll();
                                            QiConfigMgr.getInstance().insertBatch(qiConfigInfos);
                                        }
                                        return true;
                                    }
                                } catch (JSONException e) {
                                    Log.i(tag, "syncQIConfigData() 失败：" + e.getMessage());
                                }
                                return false;
                            }
                        };
                    }

                    @Override
                    public void onError(String message, int code, String detail) {
                        Log.i(tag, "syncQIConfigData() 失败：" + message);
                        callback.onComplete(false);
                    }
                });
    }

    /**
     * Called from every step's completion callback. Integer division rounds down: with 16 steps,
     * step 1 shows 6%, step 8 shows 50% and step 16 shows 100%.
     */
    private void onStepDone() {
        completedSteps++;
        int percentage = completedSteps * 100 / totalSteps;
        Logger.info("-----------项目同步进度：" + percentage);
        String msg = "同步完成：" + percentage + "%";
        progressDialog.showMessage(msg);
    }
}
