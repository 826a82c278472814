/*
 * Pulls check data for the current user from the server, replaces the local copies, then downloads
 * from OSS the photos whose image files are not on the device. syncData shows a progress dialog
 * and posts the request with the last stored sync date. Inside an AsyncCallback computation it
 * then deletes local status-2 headers with their details and photos, saves the new sync date, and
 * batch-inserts headers, details, photos and glld rows, each merged from a main and a review list.
 * Photos still missing locally come back through resultCallback into pendingPhotos, and the
 * completion callback either ends with a toast or starts uploadPhotos, which reports progress in
 * the same dialog.
 */
package com.alrebex.roomacceptance.ui.constructionmanage;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.alrebex.roomacceptance.async.AsyncCallback;
import com.alrebex.roomacceptance.async.CompletionCallback;
import com.alrebex.roomacceptance.async.ResultCallback;
import com.alrebex.roomacceptance.base.BaseApplication;
import com.alrebex.roomacceptance.constants.AppConstants;
import com.alrebex.roomacceptance.mgr.QmCheckDetailMgr;
import com.alrebex.roomacceptance.mgr.QmCheckGlldMgr;
import com.alrebex.roomacceptance.mgr.QmCheckHeaderMgr;
import com.alrebex.roomacceptance.mgr.QmCheckPhotoMgr;
import com.alrebex.roomacceptance.mgr.UserSession;
import com.alrebex.roomacceptance.model.QMWeekUserParam;
import com.alrebex.roomacceptance.model.QmCheckDetail;
import com.alrebex.roomacceptance.model.QmCheckGlld;
import com.alrebex.roomacceptance.model.QmCheckHeader;
import com.alrebex.roomacceptance.model.QmCheckPhoto;
import com.alrebex.roomacceptance.model.QmWeekUserReturn;
import com.alrebex.roomacceptance.network.StringCallBack;
import com.alrebex.roomacceptance.ui.qualitymanage.LoadingProgressDialog;
import com.alrebex.roomacceptance.util.JsonUtil;
import com.alrebex.roomacceptance.util.SharedPrefsUtils;
import com.alrebex.roomacceptance.util.ToastUtils;
import com.alrebex.roomacceptance.util.http.HttpUtils;
import com.alrebex.roomacceptance.util.http.RequestParams;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 同步退回和复查数据，并从OSS下载本地缺失的图片
 */
public class PhotoSyncManager {

    private Activity activity;
    /**
     * Set by resultCallback to the photos that still need downloading; the completion callback
     * reads it to decide whether a download phase follows.
     */
    private List<QmCheckPhoto> pendingPhotos;
    private LoadingProgressDialog progressDialog;

    public PhotoSyncManager(Activity activity) {
        this.activity = activity;
        this.progressDialog = new LoadingProgressDialog(activity, 0);
    }

    /**
     * Per-user preference key for the server's sync date; it stays empty until a response with
     * "data" has been parsed, so the first request sends an empty lastSyncDate.
     */
    private String lastSyncDateKey() {
        return "cm_key_last_sync_date_" + UserSession.getUserId();
    }

    public void syncData() {
        progressDialog.showMessage("同步退回和复查数据...");

        Context context = BaseApplication.getInstance().getApplicationContext();
        String lastSyncDate = SharedPrefsUtils.getValue(context, lastSyncDateKey(), "");
        // The posted body is a JSON object with three parts: common device info under "info",
        // {"userId": id} under "param", and the serialized QMWeekUserParam under "postData". A
        // JSONException while building it is only logged, and whatever was already added is still
        // posted.
        QMWeekUserParam param = new QMWeekUserParam();
        param.setUserid(UserSession.getUserId());
        param.setLastSyncDate(lastSyncDate);
        param.setZfl("00");
        param.setNetworkidList(null);
        param.setReviewList(null);
        String jsonStr = JsonUtil.toJson2(param);
        JSONObject jsonObject = new JSONObject();
        try {
            JSONObject postData = new JSONObject(jsonStr);
            JSONObject param2 = new JSONObject();
            param2.put("userId", UserSession.getUserId());
            jsonObject.put("info", RequestParams.getCommonParams(context));
            jsonObject.put("param", param2);
            jsonObject.put("postData", postData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // TRUE arrives only when the response was parsed and the local tables rewritten; FALSE (no
        // usable "data") and null (network error) both take the failure branch.
        CompletionCallback<Boolean> completionCallback = new CompletionCallback<Boolean>() {
            @Override
            public void onComplete(Boolean success) {
                if (Boolean.TRUE.equals(success)) {
                    // With no photos to fetch the sync ends here; otherwise the dialog stays open
                    // and the download phase closes it.
                    if (pendingPhotos != null && pendingPhotos.size() > 0) {
                        progressDialog.showMessage("正在同步图片...");
                        uploadPhotos(pendingPhotos);
                    } else {
                        progressDialog.dismiss();
                        showToast("同步成功！");
                    }
                } else {
                    progressDialog.dismiss();
                    showToast("同步复查、退回数据失败请重新同步");
                }
            }
        };
        ResultCallback<List<QmCheckPhoto>> resultCallback = new ResultCallback<List<QmCheckPhoto>>() {
            @Override
            public void onResult(List<QmCheckPhoto> photos) {
                pendingPhotos = photos;
            }
        };
        HttpUtils.postAsync(context, AppConstants.ConstructApiUrls.getSyncUserBackReviewUrl(), jsonObject.toString(), new StringCallBack.ResponseListener() {
            @Override
            public void onSuccess(final String json, Object extra) {
                // The response is parsed and stored inside an AsyncCallback built with
                // completionCallback, whose Boolean is the success flag checked above.
                new AsyncCallback<Boolean>(completionCallback) {
                    @Override
                    public Boolean compute() {
                        QmWeekUserReturn qwur = null;
                        try {
                            JSONObject object = new JSONObject(json);
                            JSONObject data = object.optJSONObject("data");
                            qwur = data == null ? null : JsonUtil.fromJson(data.toString(), QmWeekUserReturn.class);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // A missing or unparseable "data" object stops before any local row is
                        // deleted, so a failed parse leaves existing data in place.
                        if (qwur == null) {
                            return false;
                        }
                        //1、清理数据
                        QmCheckHeaderMgr qmCheckHeaderMgr = new QmCheckHeaderMgr();
                        String userid2 = UserSession.getUserId();
                        // Collects the zjavaid of every local header with status 2 for this user,
                        // then deletes photos and details keyed by those ids before the headers
                        // themselves, so no child rows remain for removed headers.
                        List<QmCheckHeader> qmCheckHeaderList2 = qmCheckHeaderMgr.listHeadersByStatus(null, null, 2, userid2);
                        List<String> headerJavaIds = new ArrayList<>();
                        for (QmCheckHeader header : qmCheckHeaderList2) {
                            headerJavaIds.add(header.getZjavaid());
                        }
                        QmCheckPhotoMgr photoMgr = new QmCheckPhotoMgr();
                        photoMgr.deleteByCheckDetailJavaIds(headerJavaIds);
                        QmCheckDetailMgr checkDetailMgr = new QmCheckDetailMgr();
                        for (String item : headerJavaIds) {
                            checkDetailMgr.deleteByParentId(item);
                        }
                        qmCheckHeaderMgr.deleteAll(qmCheckHeaderList2);
                        //2、插入 QmCheckHeader 表
                        SharedPrefsUtils.putValue(context, lastSyncDateKey(), qwur.getSyncDateStr());
                        // Main and review headers are merged into one batch; either list may be
                        // null or empty.
                        List<QmCheckHeader> qmCheckHeaderList = new ArrayList<>();
                        if (qwur.getQmCheckHeaderList() != null && qwur.getQmCheckHeaderList().size() > 0) {
                            qmCheckHeaderList.addAll(qwur.getQmCheckHeaderList());
                        }
                        if (qwur.getQmCheckHeaderReviewList() != null && qwur.getQmCheckHeaderReviewList().size() != 0) {
                            qmCheckHeaderList.addAll(qwur.getQmCheckHeaderReviewList());
                        }
                        qmCheckHeaderMgr.insertBatch(qmCheckHeaderList);
                        //3、批量插入 QmCheckDetail 表
                        List<QmCheckDetail> qmCheckDetailList = new ArrayList<>();
                        QmCheckDetailMgr qmCheckDetailMgr = new QmCheckDetailMgr();
                        if (qwur.getQmCheckDetailList() != null && qwur.getQmCheckDetailList().size() > 0) {
                            for (QmCheckDetail detail : qwur.getQmCheckDetailList()) {
                                // Every incoming detail, in both the main and the review list, is
                                // stamped with the current user id before insertion.
                                detail.setUserid(userid2);
                            }
                            qmCheckDetailList.addAll(qwur.getQmCheckDetailList());
                        }
                        if (qwur.getQmCheckDetailReviewList() != null && qwur.getQmCheckDetailReviewList().size() > 0) {
                            for (QmCheckDetail detail : qwur.getQmCheckDetailReviewList()) {
                                detail.setUserid(userid2);
                            }
                            qmCheckDetailList.addAll(qwur.getQmCheckDetailReviewList());
                        }
                        qmCheckDetailMgr.insertBatch(qmCheckDetailList);
                        //4、批量插入 QmCheckPhoto 表
                        List<QmCheckPhoto> qmCheckPhotos = new ArrayList<>();
                        if (qwur.getQmCheckPhotoList() != null && qwur.getQmCheckPhotoList().size() > 0) {
                            qmCheckPhotos.addAll(qwur.getQmCheckPhotoList());
                        }
                        if (qwur.getQmCheckPhotoReviewList() != null && qwur.getQmCheckPhotoReviewList().size() > 0) {
                            qmCheckPhotos.addAll(qwur.getQmCheckPhotoReviewList());
                        }
                        photoMgr.insertBatch(qmCheckPhotos);
                        //5、批量插入 QmCheckGlld 表
                        List<QmCheckGlld> qmCheckGlldList = new ArrayList<>();
                        QmCheckGlldMgr qmCheckGlldMgr = new QmCheckGlldMgr();
                        if (qwur.getQmCheckGlldList() != null && qwur.getQmCheckGlldList().size() != 0) {
                            qmCheckGlldList.addAll(qwur.getQmCheckGlldList());
                        }
                        if (qwur.getQmCheckGlldReviewList() != null && qwur.getQmCheckGlldReviewList().size() > 0) {
                            qmCheckGlldList.addAll(qwur.getQmCheckGlldReviewList());
                        }
                        qmCheckGlldMgr.insertBatch(qmCheckGlldList);
                        //6、找出需要从OSS下载的图片
                        List<QmCheckPhoto> qmCheckPhotoList = qwur.getQmCheckPhotoList();
                        // Only the main photo list is scanned for missing files; photos from the
                        // review list are inserted but never queued for download here.
                        if (qmCheckPhotoList != null && qmCheckPhotoList.size() > 0) {
                            List<QmCheckPhoto> availablePhotos = new ArrayList<>();
                            List<QmCheckPhoto> unavailablePhotos = new ArrayList<>();
                            for (QmCheckPhoto realData : qmCheckPhotoList) {
                                String oldImagePath = realData.getImgpath();
                                // A photo whose stored path already exists on disk is left
                                // untouched.
                                if (new File(oldImagePath).exists()) {
                                    continue;
                                }
                                //检查本地目录下是否已经存在该图片
                                String newImagePath = buildPhotoPath(realData);
                                // If the file already sits at the path buildPhotoPath gives, the
                                // row is pointed at that path and written again instead of being
                                // downloaded.
                                if (new File(newImagePath).exists()) {
                                    //设置图片地址为新的地址
                                    realData.setImgpath(newImagePath);
                                    availablePhotos.add(realData);
                                } else {
                                    //检查OSS桶名称、文件名称是否存在
                                    if (!TextUtils.isEmpty(realData.getZobject_name()) && !TextUtils.isEmpty(realData.getZbucket())) {
                                        // A photo with neither file is queued only when both
                                        // object name and bucket are set; otherwise it is skipped
                                        // and its row keeps the old path.
                                        unavailablePhotos.add(realData);
                                    }
                                }
                            }
                            if (availablePhotos.size() > 0) {
                                QmCheckPhotoMgr checkPhotoMgr = new QmCheckPhotoMgr();
                                checkPhotoMgr.insertBatch(availablePhotos);
                            }
                            // Delivered only when the main photo list is non-empty; an empty queue
                            // still reaches pendingPhotos, and the completion callback treats it
                            // like no photos.
                            deliverResult(unavailablePhotos, resultCallback);
                        }
                        return true;
                    }
                };
            }

            @Override
            public void onError(String result, int errorNo, String strMsg) {
                // A network error reports null, which Boolean.TRUE.equals rejects, so it ends with
                // the same failure toast as a parse failure.
                completionCallback.onComplete(null);
            }
        });
    }

    /**
     * Skips the toast when there is no activity or it is finishing, since these callbacks can
     * arrive after the screen has closed.
     */
    private void showToast(String text) {
        if (activity != null && !activity.isFinishing()) {
            ToastUtils.showShort(activity, text);
        }
    }

    /**
     * Starts PhotoUploadTask to download the queued photos from OSS; both callbacks read its int[]
     * of {total, succeeded, failed}.
     */
    private void uploadPhotos(List<QmCheckPhoto> pendingPhotos) {
        CompletionCallback<int[]> completionCallback = new CompletionCallback<int[]>() {
            @Override
            public void onComplete(int[] infoList) {
                progressDialog.dismiss();
                int total = infoList[0];
                int errorCount = infoList[2];
                String text;
                // For example, 10 photos with 10 failures give the all-failed text, 10 with 2
                // failures name the count 2, and 0 failures give the success text.
                if (errorCount == total) {
                    text = "图片同步失败！";
                } else if (errorCount > 0) {
                    text = "有" + errorCount + "张图片同步失败！";
                } else {
                    text = "图片同步成功！";
                }
                showToast(text);
            }
        };
        ResultCallback<int[]> progressCallback = new ResultCallback<int[]>() {
            @Override
            public void onResult(int[] infoList) {
                // Finished downloads are counted whether they succeeded or failed; after 3
                // successes and 1 failure out of 10 the dialog shows (4/10).
                String progressText = "正在下载图片(" + (infoList[1] + infoList[2]) + "/" + infoList[0] + ")";
                progressDialog.showMessage(progressText);
            }
        };

        // The task gets this manager so it builds target paths with the same buildPhotoPath the
        // sync step used to check for existing files.
        new PhotoUploadTask(this, completionCallback, pendingPhotos, progressCallback);
    }

    /**
     * 本地图片路径：目录/用户id/附件id（为空时用javaid）.jpg
     */
    String buildPhotoPath(QmCheckPhoto realData) {
        // The attachment id is used, falling back to javaid when empty; e.g. attachment id "A1"
        // for user "u7" gives TEMP_DIR + "u7" + separator + "A1.jpg". TEMP_DIR is joined without a
        // separator, so it must end with one for the user id to become a directory.
        String fileName = !TextUtils.isEmpty(realData.getZpl_attachid()) ? realData.getZpl_attachid() : realData.getJavaid();
        fileName += ".jpg";
        return AppConstants.StoragePaths.TEMP_DIR + UserSession.getUserId() + File.separator + fileName;
    }
}
