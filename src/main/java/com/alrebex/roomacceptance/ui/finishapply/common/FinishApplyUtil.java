/*
 * Reads the files, videos, questions and remarks of an acceptance application out of the JSON
 * string returned by CcpApplyCompleteModel.getInfo(). The post2Java flag chooses the preliminary
 * keys and acceptance type "1", or the formal keys and type "2". Lists held locally are merged
 * with the lists from the server by creator, compared with UserSession.getUserId(), and by
 * deletion records. Those records are comma-joined "id=..." strings that recordDeletion builds on
 * CheckAndAcceptBean and isRecordedDeletion reads back. After an upload, the sync methods copy
 * server ids onto local entries by matching paths, and images can be shown in a pager or shrunk in
 * place.
 */
package com.alrebex.roomacceptance.ui.finishapply.common;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.alrebex.roomacceptance.base.BaseApplication;
import com.alrebex.roomacceptance.constants.C;
import com.alrebex.roomacceptance.mgr.UserSession;
import com.alrebex.roomacceptance.model.CcpApplyCompleteModel;
import com.alrebex.roomacceptance.model.CheckAndAcceptBean;
import com.alrebex.roomacceptance.model.FinishApplyQuestion;
import com.alrebex.roomacceptance.ui.completionAcceptance.helper.CcpEventBusMsg;
import com.alrebex.roomacceptance.ui.engineeringManagement.activity.ViewPagerActivity;
import com.alrebex.roomacceptance.ui.engineeringManagement.params.AcceptanceConstants;
import com.alrebex.roomacceptance.ui.progressapply.bean.CommonFilesBean;
import com.alrebex.roomacceptance.util.CcFileUtil;
import com.alrebex.roomacceptance.util.JsonUtil;
import com.alrebex.roomacceptance.util.Logger;

import de.greenrobot.event.EventBus;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @desc 验收申请工具类
 */
public class FinishApplyUtil {

    /**
     * Chooses which deletion record on CheckAndAcceptBean recordDeletion appends to.
     */
    public enum DeleteType {
        PHOTO, //图片
        VIDEO, //视频
        QUESTION //问题
    }

    /**
     * Serializes each question into one JSON object in input order; with post2Java true the
     * isNeedRectify and isFeeDeduction fields are left out. An empty list gives an empty array,
     * and a null list throws NullPointerException in the for-each loop.
     */
    public static JSONArray questionsToJson(List<FinishApplyQuestion> questions, boolean post2Java) {
        JSONArray problemList = new JSONArray();
        for(FinishApplyQuestion question : questions) {
            JSONObject jsonObject = new JSONObject();
            JsonUtil.putJson(jsonObject, "discoveryDepartName", question.getDiscoveryDepartName());
            JsonUtil.putJson(jsonObject, "discoveryDepartNo", question.getDiscoveryDepartNo());
            JsonUtil.putJson(jsonObject, "rectifyDate", question.getRectifyDate());
            JsonUtil.putJson(jsonObject, "position", question.getPosition());
            JsonUtil.putJson(jsonObject, "opinion", question.getOpinion());
            JsonUtil.putJson(jsonObject, "remarks", question.getRemarks());
            if (!post2Java) {
                JsonUtil.putJson(jsonObject, "isNeedRectify", question.isNeedRectify());
                JsonUtil.putJson(jsonObject, "isFeeDeduction", question.isFeeDeduction());
            }
            JsonUtil.putJson(jsonObject, "fileIds", question.getFileIdJSONArray());
            JsonUtil.putJson(jsonObject, "id", question.getId());
            problemList.put(jsonObject);
        }
        return problemList;
    }

    /**
     * Returns the bean's own save path when it is non-empty and the file exists; otherwise it asks
     * CcFileUtil for a path built from the bean's id and file type.
     */
    private static String resolveLocalPath(CommonFilesBean commonFilesBean) {
        if (!TextUtils.isEmpty(commonFilesBean.getLocalSavePath()) && new File(commonFilesBean.getLocalSavePath()).exists()) {
            return commonFilesBean.getLocalSavePath();
        }
        CcFileUtil fileUtil = CcFileUtil.getInstance(BaseApplication.getInstance());
        return fileUtil.getFilePath(commonFilesBean.getId(), commonFilesBean.getFileType());
    }

    /**
     * Reads "preliminaryFiles" when post2Java is true, else "formalFiles", marks each surviving
     * photo as posted, and fills in its local path through resolveLocalPath. A null or empty
     * result from getFilesByKey is returned unchanged, after a log line.
     */
    public static List<CommonFilesBean> getPhotoFiles(CcpApplyCompleteModel completeModel, boolean post2Java) {
        String key = post2Java ? "preliminaryFiles" : "formalFiles";
        List<CommonFilesBean> commonFilesBeans = getFilesByKey(completeModel, key, false);
        if (commonFilesBeans == null || commonFilesBeans.isEmpty()) {
            Logger.debugWithTag("lq", "getNetPhotosFilesBean result is empty!");
        } else {
            for (CommonFilesBean photoFilesBean : commonFilesBeans) {
                photoFilesBean.setPhotoIsPostToJava(true);
                photoFilesBean.setLocalSavePath(resolveLocalPath(photoFilesBean));
            }
        }
        return commonFilesBeans;
    }

    /**
     * Returns the video frame images stored under "preliminaryPicVideoFiles" or "videoPicFiles",
     * without delete-flagged entries; local paths are not resolved here.
     */
    public static List<CommonFilesBean> getPicVideoFiles(CcpApplyCompleteModel completeModel, boolean post2Java) {
        String key = post2Java ? "preliminaryPicVideoFiles" : "videoPicFiles";
        return getFilesByKey(completeModel, key, false);
    }

    /**
     * Pairs each video with its frame image: a frame matches when its id equals the video's
     * parentId. For example, frame id "f1" and video parentId "f1" give the video frame id "f1",
     * all upload and posted flags, and the frame's resolved path.
     */
    public static List<CommonFilesBean> getVideoFiles(CcpApplyCompleteModel completeModel, boolean post2Java) {
        String key = post2Java ? "preliminaryVideoFiles" : "videoFiles";
        List<CommonFilesBean> videoFilesBeans = getFilesByKey(completeModel, key, true);
        List<CommonFilesBean> videoPicFileBeans = getPicVideoFiles(completeModel, post2Java);
        // When either the video list or the frame list is null or empty, the videos are returned
        // without any of the flags below being set.
        if (videoFilesBeans == null || videoFilesBeans.isEmpty() || videoPicFileBeans == null || videoPicFileBeans.isEmpty()) {
            Logger.debugWithTag("lq", "getNetPhotosFilesBean result is empty!");
        } else {
            for (int i = 0; i < videoFilesBeans.size(); i++) {
                CommonFilesBean videoFilesBean = videoFilesBeans.get(i);

                for (CommonFilesBean videoPicFilesBean : videoPicFileBeans) {
                    Logger.debugWithTag("lq", "frameImg id=" + videoPicFilesBean.getId() + ",video id=" + videoFilesBean.getId()
                            + ",video parentId=" + videoFilesBean.getParentId());
                    if (TextUtils.equals(videoPicFilesBean.getId(), videoFilesBean.getParentId())) {
                        videoFilesBean.setVideo(true);
                        videoFilesBean.setPicture(false);
                        videoFilesBean.setVideoFrameId(videoPicFilesBean.getId());
                        videoFilesBean.setPhotoIsUploaded(true);
                        videoFilesBean.setVideoIsUploaded(true);
                        videoFilesBean.setPhotoIsPostToJava(true);
                        videoFilesBean.setVideoIsPostToJava(true);
                        videoFilesBean.setVideoFramePath(resolveLocalPath(videoPicFilesBean));
                    }
                }

                // Set after the frame loop so that a video with no matching frame is still flagged
                // as a posted video.
                videoFilesBean.setVideo(true);
                videoFilesBean.setVideoIsPostToJava(true);
            }
        }
        return videoFilesBeans;
    }

    /**
     * A missing key or invalid info JSON throws JSONException, which is caught, so null is passed
     * on to jsonArrayToList. A null or empty list is returned as it is; otherwise a new list holds
     * only the beans whose delete flag is not set.
     */
    public static List<CommonFilesBean> getFilesByKey(CcpApplyCompleteModel completeModel, String key, boolean video) {
        JSONArray photoArray = null;
        try {
            photoArray = new JSONObject(completeModel.getInfo()).getJSONArray(key);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        List<CommonFilesBean> fileBeans = JsonUtil.jsonArrayToList(photoArray, CommonFilesBean.class);
        if (fileBeans == null || fileBeans.isEmpty()) {
            return fileBeans;
        }
        List<CommonFilesBean> commonFilesBeans = new ArrayList<>();
        for(CommonFilesBean bean : fileBeans) {
            if (!bean.isDeleteFlag()) {
                commonFilesBeans.add(bean);
            }
        }
        return commonFilesBeans;
    }

    /**
     * Treats duration as milliseconds from the epoch and formats it in GMT as HH:mm:ss; for
     * example, 65000 gives "00:01:05". Values below 1000, zero and negative ones included, are
     * raised to 1000, so the shortest text is "00:00:01".
     */
    public static String formatDuration(int duration) {
        if (duration < 1000) {
            duration = 1000;
        }
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm:ss");
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
        return simpleDateFormat.format(duration);
    }

    /**
     * Acceptance type "1" goes with post2Java and "2" with the formal data. Questions from
     * "problemList" are kept when their type matches, are collapsed, and have each file's local
     * path resolved. An empty list is returned when nothing matches.
     */
    public static List<FinishApplyQuestion> getQuestions(CcpApplyCompleteModel completeModel, boolean post2Java) {
        String acceptanceType = post2Java ? "1" : "2";
        JSONArray jsonArray = getJsonArray(completeModel, "problemList");
        List<FinishApplyQuestion> questions = JsonUtil.jsonArrayToList(jsonArray, FinishApplyQuestion.class);
        List<FinishApplyQuestion> filterQuestions = new ArrayList<>();
        if (questions == null || questions.isEmpty()) {
            return filterQuestions;
        }
        for (FinishApplyQuestion question : questions) {
            if (TextUtils.equals(acceptanceType, question.getAcceptanceType())) {
                filterQuestions.add(question);
            }
        }
        if (filterQuestions.isEmpty()) {
            return filterQuestions;
        }
        for (FinishApplyQuestion question : filterQuestions) {
            question.setExpand(false);
            for (CommonFilesBean commonFilesBean : question.getFiles()) {
                commonFilesBean.setLocalSavePath(resolveLocalPath(commonFilesBean));
            }
        }
        // The type check runs again here with no effect; this pass is what replaces each
        // question's file list with one that has no delete-flagged files.
        return filterQuestionsByType(filterQuestions, post2Java);
    }

    /**
     * Returns null when the info string is not valid JSON or has no array under key, since the
     * JSONException is caught.
     */
    public static JSONArray getJsonArray(CcpApplyCompleteModel completeModel, String key) {
        JSONArray photoArray = null;
        try {
            photoArray = new JSONObject(completeModel.getInfo()).getJSONArray(key);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return photoArray;
    }

    /**
     * Builds one viewer entry per bean, in the same order, so position indexes both lists. The
     * local path is used when that file exists; otherwise C.resolveFileUrl builds the address from
     * the OSS URL, id and business. A null or empty list opens nothing. A watermark text is passed
     * along with the entries.
     */
    public static void openImageViewer(Context context, List<CommonFilesBean> filesBeans, int position) {
        if (filesBeans == null || filesBeans.isEmpty()) {
            return;
        }
        String[] imgKey = new String[filesBeans.size()];
        for (int i = 0; i < filesBeans.size(); i++) {
            CommonFilesBean bean = filesBeans.get(i);
            if (new File(filesBeans.get(i).getLocalSavePath()).exists()) {
                imgKey[i] = bean.getLocalSavePath();
            } else {
                imgKey[i] = C.resolveFileUrl(bean.getOssUrl(), bean.getId(), bean.getBussiness());
            }
        }
        Intent intent = new Intent(context, ViewPagerActivity.class);
        intent.putExtra("img_key", imgKey);
        intent.putExtra("index", position);
        intent.putExtra("rotateTextView", AcceptanceConstants.buildWatermarkText());
        context.startActivity(intent);
    }

    /**
     * Returns a null or empty input unchanged. Otherwise it keeps questions of the type chosen by
     * post2Java and collapses them. It also replaces each kept question's non-empty file list with
     * a new list without delete-flagged files, so the question objects themselves are changed.
     */
    public static List<FinishApplyQuestion> filterQuestionsByType(List<FinishApplyQuestion> questions,boolean post2Java) {
        if (questions == null || questions.isEmpty()) {
            return questions;
        }
        String acceptanceType = post2Java ? "1" : "2";
        List<FinishApplyQuestion> filterQuestions = new ArrayList<>();
        for (FinishApplyQuestion question : questions) {
            if (TextUtils.equals(acceptanceType, question.getAcceptanceType())) {
                filterQuestions.add(question);
            }
        }
        for(FinishApplyQuestion question : filterQuestions) {
            question.setExpand(false);
            List<CommonFilesBean> files = question.getFiles();
            if (files == null || files.isEmpty()) {
                continue;
            }
            List<CommonFilesBean> copyFiles = new ArrayList<>();
            for(CommonFilesBean bean : files) {
                if (!bean.isDeleteFlag()) {
                    copyFiles.add(bean);
                }
            }
            question.setFiles(copyFiles);
        }
        return filterQuestions;
    }

    /**
     * Copies ids from commonFilesBeans onto matching entries of fileBeans, checking every pair. A
     * video entry whose frame path matches gets the frame id. Any other entry whose local save
     * path matches gets the file id, and this includes a video whose frame path did not match.
     * Either list being null or empty does nothing.
     */
    public static void syncFileIds(List<CommonFilesBean> commonFilesBeans, List<CommonFilesBean> fileBeans) {
        if (commonFilesBeans == null || commonFilesBeans.isEmpty() || fileBeans == null || fileBeans.isEmpty()) {
            return;
        }
        for (CommonFilesBean commonFilesBean : commonFilesBeans) {
            for (CommonFilesBean entity : fileBeans) {
                if (entity.isVideo() && TextUtils.equals(commonFilesBean.getVideoFramePath(), entity.getVideoFramePath())) {
                    entity.setVideoFrameId(commonFilesBean.getVideoFrameId());
                } else if (TextUtils.equals(commonFilesBean.getLocalSavePath(), entity.getLocalSavePath())) {
                    entity.setId(commonFilesBean.getId());
                }
            }
        }
    }

    /**
     * Applies the same path matching as syncFileIds to the file list of every question. Each
     * question's getFiles() must be non-null once both inputs are non-empty.
     */
    public static void syncQuestionFileIds(List<CommonFilesBean> commonFilesBeans, List<FinishApplyQuestion> questions) {
        if (commonFilesBeans == null || commonFilesBeans.isEmpty() || questions == null || questions.isEmpty()) {
            return;
        }
        for (FinishApplyQuestion question : questions) {
            List<CommonFilesBean> files = question.getFiles();
            for (CommonFilesBean commonFilesBean : commonFilesBeans) {
                for (CommonFilesBean entity : files) {
                    if (entity.isVideo() && TextUtils.equals(commonFilesBean.getVideoFramePath(), entity.getVideoFramePath())) {
                        entity.setVideoFrameId(commonFilesBean.getVideoFrameId());
                    } else if (TextUtils.equals(commonFilesBean.getLocalSavePath(), entity.getLocalSavePath())) {
                        entity.setId(commonFilesBean.getId());
                    }
                }
            }
        }
    }

    /**
     * Merges local and server questions. An empty local list returns the server list as it is,
     * with no type filter; an empty server list returns an empty list. Server questions without an
     * id, or created by the current user, are kept. Questions by other users are replaced by the
     * local entry with the same id, and dropped when there is none. Local questions by the current
     * user are then appended when their id is not yet present and not recorded as deleted. Last,
     * the result is filtered by type.
     */
    public static List<FinishApplyQuestion> mergeQuestions(String deleteQuestions, List<FinishApplyQuestion> fromLocal,
            List<FinishApplyQuestion> fromHttp, boolean post2Java) {
        List<FinishApplyQuestion> questions = new ArrayList<>();
        if (fromLocal == null || fromLocal.isEmpty()) {
            return fromHttp;
        }
        if (fromHttp == null || fromHttp.isEmpty()) {
            return questions;
        }
        for(FinishApplyQuestion entity : fromHttp) {
            if (TextUtils.isEmpty(entity.getId())) {
                questions.add(entity);
            } else if (!TextUtils.isEmpty(entity.getId()) && TextUtils.equals(entity.getCreateUser(), UserSession.getUserId())) {
                questions.add(entity);
            } else if (!TextUtils.isEmpty(entity.getId()) && !TextUtils.equals(entity.getCreateUser(), UserSession.getUserId())) {
                for (FinishApplyQuestion item : fromLocal) {
                    if (TextUtils.equals(item.getId(), entity.getId())) {
                        questions.add(item);
                        break;
                    }
                }
            }
        }

        // Adds the current user's local questions that the server list did not bring. Recorded
        // deletions are skipped, and the id check avoids duplicates.
        for (FinishApplyQuestion item : fromLocal) {
            if (TextUtils.equals(item.getCreateUser(), UserSession.getUserId()) && !isRecordedDeletion(deleteQuestions, item.getId())) {
                boolean exist = false;
                for (FinishApplyQuestion body : questions) {
                    if (TextUtils.equals(body.getId(), item.getId())) {
                        exist = true;
                        break;
                    }
                }
                if (!exist) {
                    questions.add(item);
                }
            }
        }

        // List.remove(Object) drops the first element equal to the local question by
        // FinishApplyQuestion.equals, so this only removes what that equals method matches.
        for (FinishApplyQuestion item : fromLocal) {
            if (TextUtils.equals(item.getCreateUser(), UserSession.getUserId()) && isRecordedDeletion(deleteQuestions, item.getId())) {
                questions.remove(item);
            }
        }
        return filterQuestionsByType(questions, post2Java);
    }

    /**
     * Works like mergeQuestions for files, without a type filter. The current user's server files
     * are kept unless their id is in the deletePhotos record. Another user's server file is
     * replaced by the local entry with the same id that is not delete-flagged, or dropped.
     */
    public static List<CommonFilesBean> mergeFiles(String deletePhotos, List<CommonFilesBean> fromLocal, List<CommonFilesBean> fromHttp) {
        List<CommonFilesBean> assembleFiles = new ArrayList<>();
        if (fromLocal == null || fromLocal.isEmpty()) {
            return fromHttp;
        }
        if (fromHttp == null || fromHttp.isEmpty()) {
            return assembleFiles;
        }
        for(CommonFilesBean body : fromHttp) {
            if (TextUtils.isEmpty(body.getId())) {
                assembleFiles.add(body);
            } else if (!TextUtils.isEmpty(body.getId()) && TextUtils.equals(body.getCreateUser(), UserSession.getUserId())
                    && !isRecordedDeletion(deletePhotos, body.getId())) {
                assembleFiles.add(body);
            } else if (!TextUtils.isEmpty(body.getId()) && !TextUtils.equals(body.getCreateUser(), UserSession.getUserId())) {
                for (CommonFilesBean entity : fromLocal) {
                    if (!entity.isDeleteFlag() && TextUtils.equals(entity.getId(), body.getId())) {
                        assembleFiles.add(entity);
                        break;
                    }
                }
            }
        }
        for (CommonFilesBean entity : fromLocal) {
            if (TextUtils.equals(entity.getCreateUser(), UserSession.getUserId()) && !isRecordedDeletion(deletePhotos, entity.getId())) {
                boolean exist = false;
                for (CommonFilesBean item : assembleFiles) {
                    if (TextUtils.equals(item.getId(), entity.getId())) {
                        exist = true;
                        break;
                    }
                }
                if (!exist) {
                    assembleFiles.add(entity);
                }
            }
        }
        return assembleFiles;
    }

    /**
     * Same as mergeFiles, except that a server file of the current user is also dropped when its
     * own delete flag is set. An id-less server file is still kept whatever its flag.
     */
    public static List<CommonFilesBean> mergeActiveFiles(String deletePhotos, List<CommonFilesBean> fromLocal, List<CommonFilesBean> fromHttp) {
        List<CommonFilesBean> assembleFiles = new ArrayList<>();
        if (fromLocal == null || fromLocal.isEmpty()) {
            return fromHttp;
        }
        if (fromHttp == null || fromHttp.isEmpty()) {
            return assembleFiles;
        }
        for(CommonFilesBean body : fromHttp) {
            if (TextUtils.isEmpty(body.getId())) {
                assembleFiles.add(body);
            } else if (!TextUtils.isEmpty(body.getId()) && !body.isDeleteFlag() && TextUtils.equals(body.getCreateUser(), UserSession.getUserId())
                    && !isRecordedDeletion(deletePhotos, body.getId())) {
                assembleFiles.add(body);
            } else if (!TextUtils.isEmpty(body.getId()) && !TextUtils.equals(body.getCreateUser(), UserSession.getUserId())) {
                for (CommonFilesBean entity : fromLocal) {
                    if (!entity.isDeleteFlag() && TextUtils.equals(entity.getId(), body.getId())) {
                        assembleFiles.add(entity);
                        break;
                    }
                }
            }
        }
        for (CommonFilesBean entity : fromLocal) {
            if (TextUtils.equals(entity.getCreateUser(), UserSession.getUserId()) && !isRecordedDeletion(deletePhotos, entity.getId())) {
                boolean exist = false;
                for (CommonFilesBean item : assembleFiles) {
                    if (TextUtils.equals(item.getId(), entity.getId())) {
                        exist = true;
                        break;
                    }
                }
                if (!exist) {
                    assembleFiles.add(entity);
                }
            }
        }
        return assembleFiles;
    }

    /**
     * Appends "," plus "id=<id>" to the record chosen by deleteType; an empty id is ignored. For
     * example, a record "" with id "9" becomes ",id=9". The same id added twice is stored twice,
     * which isRecordedDeletion tolerates.
     */
    public static void recordDeletion(String id, CheckAndAcceptBean checkAndAcceptBean, DeleteType deleteType) {
        if (TextUtils.isEmpty(id)) {
            return;
        }
        switch (deleteType) {
            case PHOTO:
                checkAndAcceptBean.setDeletePhotos(checkAndAcceptBean.getDeletePhotos() + "," + buildIdParam(id));
                break;
            case VIDEO:
                checkAndAcceptBean.setDeleteVideos(checkAndAcceptBean.getDeleteVideos() + "," + buildIdParam(id));
                break;
            case QUESTION:
                checkAndAcceptBean.setDeleteQuestions(checkAndAcceptBean.getDeleteQuestions() + "," + buildIdParam(id));
                break;
            default:
                break;
        }
    }

    /**
     * Deletes the file at the local save path and ignores the boolean that File.delete returns; a
     * null bean or path does nothing.
     */
    public static void deleteLocalFile(CommonFilesBean commonFilesBean) {
        if (commonFilesBean != null && commonFilesBean.getLocalSavePath() != null) {
            new File(commonFilesBean.getLocalSavePath()).delete();
        }
    }

    /**
     * Returns the preliminary remarks for post2Java and the formal remarks otherwise.
     */
    public static String getRemarks(CcpApplyCompleteModel completeModel, boolean post2Java) {
        if (post2Java) {
            return completeModel.getInfoPreliminaryRemarks();
        } else {
            return completeModel.getRemarks();
        }
    }

    /**
     * Deletes only one file: the frame file is removed only when the bean has no local save path.
     */
    public static void deleteFileAndFrame(CommonFilesBean commonFilesBean) {
        if (commonFilesBean != null) {
            if (commonFilesBean.getLocalSavePath() != null) {
                deleteLocalFile(commonFilesBean);
            } else if (commonFilesBean.getVideoFramePath() != null) {
                new File(commonFilesBean.getVideoFramePath()).delete();
            }
        }
    }

    /**
     * This format is shared by recordDeletion and isRecordedDeletion, so changing it here keeps
     * both in step.
     */
    public static String buildIdParam(String id) {
        return "id=" + id;
    }

    /**
     * Splits the record on commas and compares whole entries, so for a record ",id=5,id=57" the id
     * "5" matches the entry "id=5" and not "id=57". An empty id is never treated as deleted.
     */
    private static boolean isRecordedDeletion(String record, String id) {
        if (TextUtils.isEmpty(id)) {
            return false;
        }
        for (String entry : record.split(",")) {
            if (TextUtils.equals(entry, buildIdParam(id))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Posts a SHEN_PING_JI_LU message with the model's pager index on the default EventBus, where
     * registered subscribers receive it.
     */
    public static void postRecordEvent(CcpApplyCompleteModel entity) {
        EventBus.getDefault().post(new CcpEventBusMsg(CcpEventBusMsg.MsgTypeEnmu.SHEN_PING_JI_LU, entity.getPagerIndex()));
    }

    /**
     * Files under 0.2 MiB (209715.2 bytes) are left as they are. Above 2.5 MiB the image is
     * decoded at inSampleSize 4, a quarter of the width and height; otherwise it is decoded at 2.
     * For example, a 1 MiB file is halved. The bitmap is then written back over the same path as
     * JPEG at quality 90.
     */
    public static void compressImage(String imagePath) {
        File tempFile = new File(imagePath);
        if (tempFile.length() < 1024 * 1024 * 0.2) {
            return;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        if (tempFile.length() > 1024 * 1024 * 2.5) {
            options.inSampleSize = 4;
        } else {
            options.inSampleSize = 2;
        }
        Bitmap image = null;
        options.inPurgeable = true;
        options.inInputShareable = true;
        options.inJustDecodeBounds = false;
        try {
            // Asks for garbage collection before and after decoding to free heap for the bitmap.
            System.gc();
            image = BitmapFactory.decodeFile(imagePath, options);
        } catch (Exception e) {
            e.printStackTrace();
            // Only an Exception from the first decode leads to one retry at the coarser sample
            // size 4. Other Throwables, OutOfMemoryError among them, are only logged, which leaves
            // image null.
            options.inSampleSize = 4;
            image = BitmapFactory.decodeFile(imagePath, options);
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            System.gc();
        }
        // Keep the original file when it could not be decoded
        if (image == null) {
            return;
        }
        try {
            saveBitmapToFile(image, imagePath);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes any existing file at filePath before the JPEG at quality 90 is written, so the old
     * content is gone before the new data is in place. An IOException from opening or writing is
     * passed on to the caller.
     */
    public static void saveBitmapToFile(Bitmap bitmap, String filePath) throws IOException {
        File file = new File(filePath);
        if (file.exists()) {
            file.delete();
        }
        BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, bos);
        bos.flush();
        bos.close();
    }
}
