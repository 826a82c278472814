/*
 * Uploads pending quality problems in the background. The problems flagged as uploading are loaded
 * on a worker pool, and their photos that have no object key yet are sent to object storage. Only
 * if every upload succeeds do the stored photo rows get their key and URL and the problem data get
 * posted. Problems with status "0" and those with status "2" go in separate requests, chained
 * through the shared latch and nextSubmit so that the second request starts only after the first
 * succeeds. Outcomes are reported through sendResultAndStop, which broadcasts a message and stops
 * the service.
 */
package com.alrebex.roomacceptance.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.alrebex.roomacceptance.factory.ThreadPools;
import com.alrebex.roomacceptance.mgr.AcceptanceApi;
import com.alrebex.roomacceptance.mgr.QIProblemInfoMgr;
import com.alrebex.roomacceptance.mgr.QIProblemPhotoMgr;
import com.alrebex.roomacceptance.mgr.UserSession;
import com.alrebex.roomacceptance.model.QIProblemInfo;
import com.alrebex.roomacceptance.model.QIProblemPhoto;
import com.alrebex.roomacceptance.network.StringCallBack;
import com.alrebex.roomacceptance.tasks.OSSUploadAsyncTask;
import com.alrebex.roomacceptance.tasks.OssActionAsyncTask;
import com.alrebex.roomacceptance.tasks.OssTaskListener;
import com.alrebex.roomacceptance.util.EnvUtils;
import com.alrebex.roomacceptance.util.ExceptionReporter;
import com.alrebex.roomacceptance.util.ImageNamedUtil;
import com.alrebex.roomacceptance.util.NetworkUtils;
import com.alrebex.roomacceptance.util.SharedPrefsUtils;
import com.alrebex.roomacceptance.util.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;

/**
 * <pre>
 *     desc   : 提交质安问题
 * </pre>
 */

public class AutoUploadQIProblemService extends Service {

    private static final String TAG = "AutoUploadQIProblem";

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Binding returns null, so the service is only started, and it reports results through a
        // broadcast instead.
        return null;
    }


    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // The network check runs on the main thread before any work is queued. With no connection,
        // the service broadcasts the failure and stops at once, and no problem's uploading flag is
        // touched.
        if (NetworkUtils.isNetworkAvailable(AutoUploadQIProblemService.this)) {
            // Database queries and uploads go to the heavy pool because onStartCommand is called
            // on the main thread.
            ThreadPools.getHeavyPool().execute(uploadTask);
        } else {
            sendResultAndStop("没有网络！");
        }

        return super.onStartCommand(intent, flags, startId);

    }

    /**
     * Loads the problems flagged as uploading and passes them on. A null or empty result is
     * reported as nothing to submit and stops the service.
     */
    private Runnable uploadTask = new Runnable() {
        @Override
        public void run() {
            try {
                List<QIProblemInfo> lstInfo = QIProblemInfoMgr.getInstance().queryUploading();
                if (lstInfo != null && !lstInfo.isEmpty()) {
                    uploadProblems(lstInfo);
                } else {
                    sendResultAndStop("没有可提交的问题！");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private void uploadProblems(List<QIProblemInfo> infos) {
        // Collects the problem ids so that all of their photos are fetched in one query; the photo
        // list returned is later split into entries uploaded now and entries not uploaded now.
        List<String> lstId = new ArrayList<>();
        for (QIProblemInfo info : infos) {
            lstId.add(info.getId());
        }
        List<QIProblemPhoto> lstPhoto = QIProblemPhotoMgr.getInstance().queryByBusinessIds(lstId);

        uploadPhotos(infos, lstPhoto);
    }

    /**
     * Only photos with an empty OSS key are queued, so photos uploaded by an earlier, interrupted
     * run are not sent again; this is what lets a failed submit resume.
     */
    private void uploadPhotos(final List<QIProblemInfo> infos, final List<QIProblemPhoto> photos) {

        String bucketName;

        Map<String, QIProblemPhoto> toUploadMap = new ConcurrentHashMap<>();

        for (QIProblemPhoto photo : photos) {
            if (TextUtils.isEmpty(photo.getOssKey())) {
                // The map key is the object path built from the photo and the user id. Two photos
                // that yield the same path collapse into one entry, and the later one wins.
                bucketName = ImageNamedUtil.buildProblemPhotoPath(photo, UserSession.getUserId());
                toUploadMap.put(bucketName, photo);
            } else {
                continue;
            }
        }

        // onFinished leads on to the data submit, while onFinishedWithErrors ends the flow without
        // submitting any problem.
        new OSSUploadAsyncTask<QIProblemPhoto>(AutoUploadQIProblemService.this, false)
                .execute(toUploadMap, 1, toUploadMap.size(), 0, new OssTaskListener<QIProblemPhoto>() {
            @Override
            public void onFinished(OssActionAsyncTask task, Map<String, QIProblemPhoto> uploadSucced, Map<String, QIProblemPhoto> uploadFailed) {
                String endpoint = "http://hdps.oss-cn-hangzhou.aliyuncs.com/";

                // The endpoint is chosen by environment and is joined with each object key to form
                // the photo's URL.
                if (!EnvUtils.isReleaseEnv(AutoUploadQIProblemService.this)) {
                    endpoint = "http://hdpstest.oss-cn-hangzhou.aliyuncs.com/";
                }
                List<QIProblemPhoto> doneList = new ArrayList<>();
                for (String key : uploadSucced.keySet()) {
                    QIProblemPhoto photo = uploadSucced.get(key);
                    // Each uploaded photo records the bucket name kept in preferences under
                    // "bunket", its object key and full URL, and is flagged as stored.
                    photo.setBucketName(SharedPrefsUtils.getValue(AutoUploadQIProblemService.this, "bunket", ""));
                    photo.setOssKey(key);
                    photo.setOss(true);
                    photo.setOssUrl(endpoint + key);

                    doneList.add(photo);
                }

                // Saving the keys before the data submit means a later run skips these photos even
                // if the submit fails.
                QIProblemPhotoMgr.getInstance().saveOrUpdate(doneList);

                // After removal, photos holds the entries not uploaded in this run, including
                // those that already had a key; both lists are handed to submit.
                photos.removeAll(doneList);

                // Each problem's photos go with the request for that problem.
                submit(infos, doneList, photos);
            }

            @Override
            public void onFinishedWithErrors(OssActionAsyncTask task, Map<String, QIProblemPhoto> uploadSucced, Map<String, QIProblemPhoto> uploadFailed, Map<String, Exception> errors) {
                // The uploaded count adds the task's done count to the size of the success map;
                // the failed count is the size of the failure map.
                String re = String.format("网络异常，图片上传失败：已成功上传%1$d张，失败%2$d张。" +
                                "\n数据支持续点上传，请检查网络后再次提交。若多次提交失败，请断开网络后重连网络。",
                        task.getDoneCount() + uploadSucced.size(), uploadFailed.size());

                // Clearing the uploading flag on every problem lets a later run pick them up
                // again.
                updateProblemUploadState(infos, "");

                sendResultAndStop(re);

                ExceptionReporter.reportMessage("TAG ——— " + re);
            }
        });
    }

    /**
     * Shared by the request callbacks. Each call to the three-argument submit replaces it with a
     * latch sized to the number of requests that call plans to send.
     */
    CountDownLatch latch = null;

    /**
     * The request sent after the first one succeeds, when both kinds of problem are present.
     */
    private Runnable nextSubmit = null;

    /**
     * Splits problems by status. "0" becomes "1" and is sent with action "1". "2" is sent with
     * action "2", as "3" when reviewOpinion is "1" and as "1" otherwise. Status changes are made
     * on the objects in memory and are saved only when their request succeeds.
     */
    private void submit(List<QIProblemInfo> infos, final List<QIProblemPhoto> photos, final List<QIProblemPhoto> unDonePhotos) {
        List<QIProblemInfo> commitInfos = new ArrayList<>();
        List<QIProblemInfo> reCommitInfos = new ArrayList<>();

        for (QIProblemInfo info : infos) {

            if (StringUtils.isEqual(info.getStatus(), "0")) {
                info.setStatus("1");
                commitInfos.add(info);
            } else if (StringUtils.isEqual(info.getStatus(), "2")) {

                info.setWaitReviewSubmitAccount(UserSession.getUserName());

                if ("1".equals(info.getReviewOpinion())) {
                    info.setStatus("3");
                } else {
                    info.setStatus("1");
                    // For a rejected review, this problem's photos that were not uploaded and
                    // whose business is "qualitycheck1" are flagged deleted before the request
                    // carries them.
                    for (QIProblemPhoto photo : unDonePhotos) {
                        if (StringUtils.isEqual(photo.getBussinessId(), info.getId())
                                && "qualitycheck1".equals(photo.getBussiness())) {
                            // 未完成的，被驳回的图片删除
                            photo.setDelete(true);
                        }
                    }
                }
                reCommitInfos.add(info);
            }
        }

        List<QIProblemPhoto> commitPhotos = new ArrayList<>();
        List<QIProblemPhoto> reCommitPhotos = new ArrayList<>();
        List<QIProblemPhoto> allPhotos = new ArrayList<>(photos);
        allPhotos.addAll(unDonePhotos);
        // A photo goes with action "1" only if its business id matches a status "0" problem. Every
        // other photo, including photos of problems with other statuses, goes with action "2".
        for (QIProblemPhoto photo : allPhotos) {
            if (containsProblem(commitInfos, photo.getBussinessId())) {
                commitPhotos.add(photo);
            } else {
                reCommitPhotos.add(photo);
            }
        }

        if (!commitInfos.isEmpty() && reCommitInfos.isEmpty()) {
            // 只有问题
            latch = new CountDownLatch(1);

            submit("1", commitInfos, commitPhotos, latch);
        } else if (commitInfos.isEmpty() && !reCommitInfos.isEmpty()) {
            // 只有复查问题
            latch = new CountDownLatch(1);

            submit("2", reCommitInfos, reCommitPhotos, latch);
        } else {
            // When both kinds are present, the latch starts at 2 and the action "1" request is
            // sent first. Its success counts down to 1 and runs nextSubmit, and the second success
            // brings the count to 0 and reports. If the first request fails, its double count-down
            // ends the wait and the second request is not sent.
            latch = new CountDownLatch(2);

            if (commitInfos.size() > 0 || commitPhotos.size() > 0) {
                final List<QIProblemInfo> nextInfos = reCommitInfos;
                final List<QIProblemPhoto> nextPhotos = reCommitPhotos;
                final CountDownLatch nextLatch = latch;
                nextSubmit = new Runnable() {
                    @Override
                    public void run() {
                        submit("2", nextInfos, nextPhotos, nextLatch);
                    }
                };

                submit("1", commitInfos, commitPhotos, latch);
            } else {
                submit("2", reCommitInfos, reCommitPhotos, latch);
            }
        }

    }

    /**
     * Each successful callback saves its own problems and photos; only the one that brings the
     * latch to zero reports the result. An error counts down twice so it ends the wait at once.
     * countDown at zero does nothing, so the double call is harmless with a count of 1.
     */
    private void submit(String action, final List<QIProblemInfo> infos, final List<QIProblemPhoto> photos, final CountDownLatch latch) {

        AcceptanceApi.uploadProblemInfo(action, infos, photos, new StringCallBack.ResponseListener() {
            @Override
            public void onSuccess(String s, Object o) {
                // Counting down first lets the check below tell whether this was the last expected
                // response.
                latch.countDown();
                for (QIProblemInfo info : infos) {
                    // The uploading flag is cleared before saving, so the stored rows carry both
                    // the new status and no pending mark.
                    info.setUploading("");
                }
                QIProblemInfoMgr.getInstance().saveOrUpdate(infos);
                QIProblemPhotoMgr.getInstance().saveOrUpdate(photos);
                if (latch.getCount() == 0) {
                    sendResultAndStop("提交成功！");
                } else if (nextSubmit != null) {
                    // nextSubmit is cleared before it runs, so a later success cannot send the
                    // second request again.
                    Runnable next = nextSubmit;
                    nextSubmit = null;
                    next.run();
                }
            }

            @Override
            public void onError(String s, int i, String s1) {
                latch.countDown();
                latch.countDown();

                if (latch.getCount() == 0) {
                    // Only the problems of the failing request get their flag cleared. If the
                    // second request fails, the first request's problems were already saved by its
                    // success.
                    updateProblemUploadState(infos, "");

                    sendResultAndStop(s);
                }
            }
        });
    }

    /**
     * Linear scan by id, so splitting the photos costs problems times photos comparisons.
     */
    private boolean containsProblem(List<QIProblemInfo> infos, String id) {
        for (QIProblemInfo info : infos) {
            if (StringUtils.isEqual(info.getId(), id)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Writes the same uploading value to all of the given ids. The failure paths pass "" here.
     */
    private void updateProblemUploadState(List<QIProblemInfo> infos, String uploading) {
        List<String> lstId = new ArrayList<>();
        for (QIProblemInfo info : infos) {
            lstId.add(info.getId());
        }

        QIProblemInfoMgr.getInstance().updateUploading(lstId, uploading);
    }

    /**
     * Called from the worker pool or from network callbacks. It broadcasts action
     * "action_qi_submit_problem" with the text under "message", then stops the service.
     */
    private void sendResultAndStop(String result) {
        Log.i(TAG, result);
        Intent intent = new Intent();
        intent.setAction("action_qi_submit_problem");
        intent.putExtra("message", result);
        sendBroadcast(intent);

        stopSelf();
    }
}
