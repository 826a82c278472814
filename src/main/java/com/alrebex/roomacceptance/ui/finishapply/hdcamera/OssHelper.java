/*
 * OssHelper is a stateless enum singleton that supports the upload and post flow for photo, video
 * and data-check attachments. It picks out the file beans that still need work by checking whether
 * the bean has an id and by reading its uploaded and posted flags, and it builds deterministic OSS
 * keys from local paths. It turns beans into the JSON arrays and OssUploadItem lists that callers
 * send on. After an upload event it writes the returned ids and bussiness values back into the
 * same bean objects. Several methods mutate the beans they are given: the notify methods,
 * getAllPostToJavaFilesBeansFromVideos and fillBussiness. resizePhoto rewrites files on disk.
 * Video frames must be posted before their videos, because getPostOssVideosJSONArray throws when a
 * video's frame id is empty.
 */
package com.alrebex.roomacceptance.ui.finishapply.hdcamera;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.text.TextUtils;

import com.alrebex.roomacceptance.constants.C;
import com.alrebex.roomacceptance.model.DataCheckCommonFilesBean;
import com.alrebex.roomacceptance.model.FinishApplyQuestion;
import com.alrebex.roomacceptance.ui.finishapply.photopost.FileEvent;
import com.alrebex.roomacceptance.ui.finishapply.photopost.ProblemEvent;
import com.alrebex.roomacceptance.ui.progressapply.bean.CommonFilesBean;
import com.alrebex.roomacceptance.util.Logger;
import com.alrebex.roomacceptance.util.Md5Util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("ALL")
public enum OssHelper {
    /**
     * The only instance. The enum declares no instance fields, so every method depends only on its
     * arguments, on the beans they reference and on files on disk.
     */
    INSTANCE;

    /**
     * Used only when getPostOssFilesJSONArray logs an error. resizePhoto logs under its own
     * literal tag.
     */
    private static final String LOG_TAG = "OssHelper";

    // 如果资料上传的oss地址要求不一样，就多来几个，目前都是一样的
    public static final String COMMON_OSS_IMG_DIR = "test/img/";

    /**
     * Prefix for the keys built by getVideoOssKey, which getAllPostOssJSONArray also uses for
     * every bean it emits.
     */
    public static final String COMMON_OSS_VIDEO_DIR = "test/video/";

    private static final String WORK_LETTER_DIR = "alrebex" + File.separator + "workletter";

    public static final String OSS_UPLOAD_TYPE_DATACHECK = "applyAttr";             // 适用于dataCheck的模块

    public static final String OSS_UPLOAD_TYPE_SUBMITREPORT = "applySubmitReport";  // 适用于submitReportDelegate模块

    /**
     * Holds the three values needed to upload one file: the local path, the object key and the
     * bucket. getOssUploadPhotos builds these from CommonFilesBean so the uploader works only with
     * this small type.
     */
    public static class OssUploadItem {

        protected String localSavePath;

        protected String ossKey;

        public String getLocalSavePath() {
            return localSavePath;
        }

        public void setLocalSavePath(String localSavePath) {
            this.localSavePath = localSavePath;
        }

        public String getOssKey() {
            return ossKey;
        }

        public void setOssKey(String ossKey) {
            this.ossKey = ossKey;
        }

        public String getBucketName() {
            return bucketName;
        }

        public void setBucketName(String bucketName) {
            this.bucketName = bucketName;
        }

        protected String bucketName;
    }

    /**
     * 根据文件名截取文件后缀。文件类型分两种一种带“.”符号，另外一种不带"."
     *
     * @param fileSavePath 文件名500.jpg
     * @param hasDotLetter 是否带"."符号
     * @return jpg .jpg
     */
    public String getFileSuffix(String fileSavePath, boolean hasDotLetter) {
        File file = new File(fileSavePath);
        String fileName = file.getName();
        // Only the file name is searched, so a dot in a directory name is ignored. For
        // "/a.b/500.jpg" the result is ".jpg" with the dot flag and "jpg" without it. If the name
        // has no dot, lastIndexOf gives -1. With the flag this is substring(-1), which throws
        // StringIndexOutOfBoundsException. Without the flag it is substring(0), which returns the
        // whole name.
        return hasDotLetter ? fileName.substring(fileName.lastIndexOf(".")) : fileName.substring(fileName.lastIndexOf(".") + 1);
    }

    /**
     * 获取视频文件的oss key地址
     *
     * @param fileSavePath
     * @return
     */
    public String getVideoOssKey(String fileSavePath) {
        // The key depends only on the path string, so the same local path always gives the same
        // key. For example, "/sdcard/v/1.mp4" becomes "test/video/" + Md5Util.md5 of that path +
        // ".mp4". A path without a dot throws inside getFileSuffix.
        String result = COMMON_OSS_VIDEO_DIR + Md5Util.md5(fileSavePath) + getFileSuffix(fileSavePath, true);

        return result;
    }

    /**
     * 获取文件的图片
     *
     * @param fileSavePath
     * @return
     */
    public String getImgOssKey(String fileSavePath) {
        // Built the same way as the video key but under the image prefix. "/sdcard/p/2.jpg"
        // becomes "test/img/" + Md5Util.md5 of the path + ".jpg".
        String result = COMMON_OSS_IMG_DIR + Md5Util.md5(fileSavePath) + getFileSuffix(fileSavePath, true);

        return result;
    }

    /**
     * 在上传完成oss态数据后，刷新拍照或录制视频的数据，补全id，bussiness等信息
     * @param problemEvent 上传成功的事件
     * @param oldTypes 原来的fileBean,拍照或录制视频全部的数据
     */
    public void notifyOssPhotoDataChanged(ProblemEvent problemEvent, List<CommonFilesBean> oldTypes) {
        // The event map has two kinds of entries. Local save paths map to returned ids, and the
        // reserved key "bussiness" holds the business value for all files. Only beans the event
        // reports as saved are changed. If the path is missing from the map, the bean's id is set
        // to null.
        Map<String, String> map = problemEvent.getSavedPaths();
        for (int i = 0; i < oldTypes.size(); i++) {
            CommonFilesBean fb = oldTypes.get(i);
            if (problemEvent.isFileSaved(fb)) {
                //模块id
                oldTypes.get(i).setId(map.get(fb.getLocalSavePath()));
                // 用事件中的bussiness重新赋值
                oldTypes.get(i).setBussiness(map.get("bussiness"));
            }
        }
    }

    /**
     * The same write-back as the ProblemEvent overload, but for a FileEvent. The beans in oldTypes
     * are updated in place and the list order is unchanged.
     */
    public void notifyOssPhotoDataChanged(FileEvent problemEvent, List<CommonFilesBean> oldTypes) {
        Map<String, String> map = problemEvent.getSavedPaths();
        for (int i = 0; i < oldTypes.size(); i++) {
            CommonFilesBean fb = oldTypes.get(i);
            if (problemEvent.isFileSaved(fb)) {
                //模块id
                oldTypes.get(i).setId(map.get(fb.getLocalSavePath()));
                // 用事件中的bussiness重新赋值
                oldTypes.get(i).setBussiness(map.get("bussiness"));
            }
        }
    }

    /**
     * Walks each question's nested file list. The business value comes from the key
     * "bussinessType", not "bussiness". A null or empty question list returns at once, and
     * questions with no files are skipped.
     */
    public void notifyFinishApplyQuestionOssPhotoDataChanged(FileEvent problemEvent, List<FinishApplyQuestion> oldTypes) {
        if (oldTypes == null || oldTypes.isEmpty()) {
            return;
        }
        Map<String, String> map = problemEvent.getSavedPaths();
        for (FinishApplyQuestion fa : oldTypes) {
            List<CommonFilesBean> commonFilesBeanList = fa.getFiles();
            if (commonFilesBeanList == null || commonFilesBeanList.isEmpty()) {
                continue;
            }
            for (int i = 0; i < commonFilesBeanList.size(); i++) {
                CommonFilesBean fb = commonFilesBeanList.get(i);
                if (problemEvent.isFileSaved(fb)) {
                    //模块id
                    commonFilesBeanList.get(i).setId(map.get(fb.getLocalSavePath()));
                    // 用事件中的bussinessType重新赋值
                    commonFilesBeanList.get(i).setBussiness(map.get("bussinessType"));
                }
            }

        }

    }

    /**
     * 获得所有已经提交到java上的附带文件
     * @param datas 所有的数据集
     * @return 每个数据的id放到数组中
     */
    public <T> JSONArray getAllPostAttachmentsJSONArray(List<T>... datas) {
        // Collects attachment ids in the order they are first met. For each bean that is not
        // deleted and has an id, it adds the bean's id. For a video it also adds the frame id. It
        // then adds the parent id, but only if that id is not already in the set.
        JSONArray allPostAttachments = new JSONArray();
        HashSet<String> ids = new HashSet<>();

        // A null varargs array, from an explicit null argument, returns an empty array. Null or
        // empty lists inside it are skipped.
        if (datas == null) {
            return allPostAttachments;
        }

        for (List<T> ds : datas) {
            if (ds == null || ds.isEmpty()) {
                continue;
            }

            for (T data : ds) {
                // Beans with an empty id add nothing, not even their parent id. Objects of any
                // other type are ignored.
                if (data instanceof CommonFilesBean) {
                    CommonFilesBean cfb = (CommonFilesBean) data;
                    if (cfb.isDeleteFlag()) {
                        continue;
                    }
                    if (!TextUtils.isEmpty(cfb.getId())) {
                        ids.add(cfb.getId());
                        allPostAttachments.put(cfb.getId());

                        if (cfb.isVideo() && !TextUtils.isEmpty(cfb.getVideoFrameId())) {
                            ids.add(cfb.getVideoFrameId());
                            allPostAttachments.put(cfb.getVideoFrameId());
                        }

                        // Only parent ids are checked against the set. Example: bean "a" with
                        // parent "p" and bean "b" with parent "p" give ["a","p","b"]. The same
                        // bean listed twice puts "a" twice.
                        if (!TextUtils.isEmpty(cfb.getParentId())) {
                            if (!ids.contains(cfb.getParentId())) {
                                ids.add(cfb.getParentId());
                                allPostAttachments.put(cfb.getParentId());
                            }
                        }
                    }
                }

                // Same rules as the CommonFilesBean branch, applied to data-check beans. The set
                // is shared, so a parent met in either branch is added only once.
                if (data instanceof DataCheckCommonFilesBean) {
                    DataCheckCommonFilesBean dcfb = (DataCheckCommonFilesBean) data;
                    if (dcfb.isDeleteFlag()) {
                        continue;
                    }

                    if (!TextUtils.isEmpty(dcfb.getId())){
                        ids.add(dcfb.getId());
                        allPostAttachments.put(dcfb.getId());

                        if (dcfb.isVideo() && !TextUtils.isEmpty(dcfb.getVideoFrameId())) {
                            ids.add(dcfb.getVideoFrameId());
                            allPostAttachments.put(dcfb.getVideoFrameId());
                        }

                        if (!TextUtils.isEmpty(dcfb.getParentId())) {
                            if (!ids.contains(dcfb.getParentId())) {
                                ids.add(dcfb.getParentId());
                                allPostAttachments.put(dcfb.getParentId());
                            }
                        }
                    }

                }
            }
        }

        return allPostAttachments;
    }

    /**
     * 获取所有需要上传到oss上的文件路径。无论是视频or是拍照
     * 这个方法主要是给oss sdk做上传使用
     * @param lists 多个列表的数据集，例如[null]，[list1, list2]
     * @return 需要上传到oss上的所有路径。0长度的list返回
     */
    public List<String> getAllOssUploadFiles(List<CommonFilesBean>... lists) {
        // Returns the local paths of beans with no id, removing repeats by path and keeping the
        // order first seen. Upload flags are not checked. Two beans both at "/x/1.jpg" give one
        // entry.
        List<String> uploadUrls = new ArrayList<>();
        if (lists == null) {
            return uploadUrls;
        }

        HashSet<String> localPathHashSet = new HashSet<>();
        for (List<CommonFilesBean> videos : lists) {
            if (videos == null || videos.isEmpty()) {
                continue;
            }

            for (CommonFilesBean cfb : videos) {
                if (TextUtils.isEmpty(cfb.getId())) {
                    if (!localPathHashSet.contains(cfb.getLocalSavePath())) {
                        localPathHashSet.add(cfb.getLocalSavePath());
                        uploadUrls.add(cfb.getLocalSavePath());
                    }
                }
            }
        }

        return uploadUrls;
    }

    /**
     * 从问题录制等上拍照拿到文件，并将拍照文件做合成
     * @param lists
     * @return
     */
    public List<CommonFilesBean> getAllPostToJavaFilesBeansFromQuestionList(List<FinishApplyQuestion> lists) {
        // Selects beans that have no id yet but whose photo-uploaded flag is set, meaning they are
        // on OSS but have no id. Questions with a null file list are skipped. The returned list
        // holds the same bean objects.
        List<CommonFilesBean> allLocalMaybePostToJavaFileBeans = new ArrayList<>();
        if (lists == null || lists.isEmpty()) {
            return allLocalMaybePostToJavaFileBeans;
        }

        for (FinishApplyQuestion fq : lists) {
            if (fq.getFiles() == null) {
                continue;
            }

            for (CommonFilesBean cfb : fq.getFiles()) {
                if (TextUtils.isEmpty(cfb.getId())) {
                    if (cfb.isPhotoIsUploaded()) {
                        allLocalMaybePostToJavaFileBeans.add(cfb);
                    }
                }
            }

        }

        return allLocalMaybePostToJavaFileBeans;
    }

    /**
     * 获取所有文件，包括拍照&视频。此方法返回的Beans是准备需要上传到oss的。
     * 直接获取每个对象中的属性id。
     * @param lists 所有的数据集，包括拍照&视频等
     * @return 所有待上传的文件集
     */
    public List<CommonFilesBean> getAllOssNeedUploadFilesBeans(List<CommonFilesBean>... lists) {
        // Selects beans with an empty id whose photo-uploaded flag is false. Repeats are not
        // removed, so a bean present in two lists is returned twice.
        List<CommonFilesBean> allFilesBeans = new ArrayList<>();
        if (lists == null) {
            return allFilesBeans;
        }

        HashSet<String> localPathsHashSet = new HashSet<>();
        for (List<CommonFilesBean> videos : lists) {
            if (videos == null || videos.isEmpty()) {
                continue;
            }

            for (CommonFilesBean commonFilesBean : videos) {
                if (TextUtils.isEmpty(commonFilesBean.getId()) && !commonFilesBean.isPhotoIsUploaded()) {  // id为空且未上传的才去oss上上传
                    allFilesBeans.add(commonFilesBean);
                    localPathsHashSet.add(commonFilesBean.getLocalSavePath());
                }

            }
        }
        return allFilesBeans;
    }

    /**
     * Accepts lists of CommonFilesBean, DataCheckCommonFilesBean or a mix of both. Any item of
     * either type with an empty id is returned, whatever its flags, and items of other types are
     * skipped.
     */
    public <T> List<T> getAllOssUploadFilesBeans(List<T>... datas) {
        List<T> allFilesBeans = new ArrayList<>();
        if (datas == null) {
            return allFilesBeans;
        }

        HashSet<String> uploadPath = new HashSet<>();
        for (List<T> data : datas) {
            if (data == null || data.isEmpty()) {
                continue;
            }

            for (T t : data) {
                if (t instanceof CommonFilesBean) {
                    CommonFilesBean fb = ((CommonFilesBean) t);
                    if (TextUtils.isEmpty(fb.getId())) {
                        allFilesBeans.add(t);
                        uploadPath.add(fb.getLocalSavePath());
                    }
                }

                if (t instanceof DataCheckCommonFilesBean) {
                    DataCheckCommonFilesBean fb = ((DataCheckCommonFilesBean) t);
                    if (TextUtils.isEmpty(fb.getId())) {
                        allFilesBeans.add(t);
                        uploadPath.add(fb.getLocalSavePath());
                    }
                }
            }
        }

        return allFilesBeans;
    }

    /**
     * 从所有上传的视频中，获取视频的帧图片。作为新的list转换
     * @param commonFilesBeans
     * @return
     */
    public List<CommonFilesBean> getAllOssVideoFramePhotoUploadFilesBeans(List<CommonFilesBean>... commonFilesBeans) {
        // Returns the video beans themselves, not new beans, so callers read the frame path from
        // them. A bean qualifies when its frame id is empty, its photo-uploaded flag is false, and
        // its frame path is non-empty and points to a file that exists on disk.
        List<CommonFilesBean> uploadFrameFilesBeans = new ArrayList<>();
        if (commonFilesBeans == null) {
            return uploadFrameFilesBeans;
        }

        for (List<CommonFilesBean> videos : commonFilesBeans) {
            if (videos == null || videos.isEmpty()) {
                continue;
            }

            for (CommonFilesBean cfb : videos) {
                if (TextUtils.isEmpty(cfb.getVideoFrameId())) {
                    if (!cfb.isPhotoIsUploaded()) {
                        if (!TextUtils.isEmpty(cfb.getVideoFramePath()) && new File(cfb.getVideoFramePath()).exists()) {
                            uploadFrameFilesBeans.add(cfb);
                        }
                    }
                }
            }
        }

        return uploadFrameFilesBeans;
    }

    /**
     * 获取所有需要上传到oss上的视频，通过CommonFilesBeans本身是否有id来作为判据
     * @param videos
     * @return
     */
    public List<CommonFilesBean> getAllOssUploadVideosBeans(List<CommonFilesBean> videos) {
        // The element type is not checked. Any bean with an empty id whose video-uploaded flag is
        // false is returned.
        List<CommonFilesBean> allLocalMaybePostToJavaFileBeans = new ArrayList<>();
        if (videos == null) {
            return allLocalMaybePostToJavaFileBeans;
        }

        for (CommonFilesBean cfb : videos) {
            if (TextUtils.isEmpty(cfb.getId())) {
                if (!cfb.isVideoIsUploaded()) {
                    allLocalMaybePostToJavaFileBeans.add(cfb);
                }
            }
        }

        return allLocalMaybePostToJavaFileBeans;
    }

    /**
     * The same selection as getAllOssUploadVideosBeans, but it tests the photo-uploaded flag.
     */
    public List<CommonFilesBean> getAllOssUploadPhotosBeans(List<CommonFilesBean> videos) {
        List<CommonFilesBean> allLocalMaybePostToJavaFileBeans = new ArrayList<>();
        if (videos == null) {
            return allLocalMaybePostToJavaFileBeans;
        }

        for (CommonFilesBean cfb : videos) {
            if (TextUtils.isEmpty(cfb.getId())) {
                if (!cfb.isPhotoIsUploaded()) {
                    allLocalMaybePostToJavaFileBeans.add(cfb);
                }
            }
        }

        return allLocalMaybePostToJavaFileBeans;
    }

    /**
     * list中所有video是否都以及post到java
     * @param videos
     * @return
     */
    public boolean videoIsPostToJava(List<CommonFilesBean> videos) {
        // Returns false at the first bean not marked as posted. An empty list gives true, and a
        // null list throws NullPointerException in the for-each loop.
        for (CommonFilesBean cfb : videos) {
            if (!cfb.isVideoPostToJava()) {
                return false;
            }
        }

        return true;
    }

    /**
     * list中的所有图片是否都以及post到java，包含图片、视频的缩略图
     * @param list
     * @return
     */
    public boolean photoIsPostToJava(List<CommonFilesBean> list) {
        // Checks the posted-to-server flag. An empty list gives true.
        for (CommonFilesBean cfb : list) {
            if (!cfb.isPhotoIsPostToJava()) {
                return false;
            }
        }

        return true;
    }

    /**
     * 使用mediaplayer获取视频的时长
     * @return
     */
    public int getVideoDurationByMediaPlayer(String videoPath) {
        // prepare() runs synchronously on the calling thread. Only IOException is caught; after
        // one, the duration is still read and the player released. Other exceptions from
        // setDataSource or prepare propagate before release. MediaPlayer reports the duration in
        // milliseconds.
        MediaPlayer mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(videoPath);
            mediaPlayer.prepare();
        } catch (IOException e) {
            e.printStackTrace();
        }

        int duration = mediaPlayer.getDuration();
        mediaPlayer.release();
        return duration;
    }

    /**
     * 获取所有需要上传到java上的录制集合。判断方式id为空，并且未post到java
     * @param commonFilesBeans
     * @return
     */
    public List<CommonFilesBean> getAllVideosNeedPostToJavaFileBeans(List<CommonFilesBean> commonFilesBeans) {
        // Selects video beans with an empty id whose video-posted flag is false. Null or empty
        // input returns an empty list.
        List<CommonFilesBean> allLocalMaybePostToJavaFileBeans = new ArrayList<>();
        if (commonFilesBeans == null || commonFilesBeans.isEmpty()) {
            return allLocalMaybePostToJavaFileBeans;
        }

        for (CommonFilesBean cfb : commonFilesBeans) {
            if (TextUtils.isEmpty(cfb.getId())) {
                if (!cfb.isVideoPostToJava()) {
                    allLocalMaybePostToJavaFileBeans.add(cfb);
                }
            }
        }

        return allLocalMaybePostToJavaFileBeans;
    }

    /**
     * 把所有文件做合成
     * 视频，图片。id为空，并且未post到java
     * @param commonFilesBeans
     * @return
     */
    public <T> List<T> getAllPostToJavaFileBeans(List<T> commonFilesBeans) {
        // Both bean types are tested with the photo-posted flag. An item with an empty id and that
        // flag false is kept. Items of other types are dropped.
        List<T> allLocalMaybePostToJavaFileBeans = new ArrayList<>();
        if (commonFilesBeans == null || commonFilesBeans.isEmpty()) {
            return allLocalMaybePostToJavaFileBeans;
        }

        for (T fb : commonFilesBeans) {
            if (fb instanceof CommonFilesBean) {
                CommonFilesBean cfb = ((CommonFilesBean) fb);
                if (TextUtils.isEmpty(cfb.getId())) {
                    if (!cfb.isPhotoIsPostToJava()) {
                        allLocalMaybePostToJavaFileBeans.add(fb);
                    }
                }
            }

            if (fb instanceof DataCheckCommonFilesBean) {
                DataCheckCommonFilesBean cfb = ((DataCheckCommonFilesBean) fb);
                if (TextUtils.isEmpty(cfb.getId())) {
                    if (!cfb.isPhotoIsPostToJava()) {
                        allLocalMaybePostToJavaFileBeans.add(fb);
                    }
                }
            }
        }

        return allLocalMaybePostToJavaFileBeans;
    }

    /**
     * 获取视频帧图片，并且合成一个新的CFB集合
     * @param videos
     * @return
     */
    public List<CommonFilesBean> getAllPostToJavaFilesBeansFromVideos(List<CommonFilesBean> videos) {
        List<CommonFilesBean> allLocalMaybePostToJavaFileBeans = new ArrayList<>();
        if (videos == null || videos.isEmpty()) {
            return allLocalMaybePostToJavaFileBeans;
        }

        // This mutates the caller's beans. Each qualifying bean is marked as a video and has
        // makeOssFameKey called on it, and the returned list holds those same objects.
        for (CommonFilesBean cfb : videos) {
            if (TextUtils.isEmpty(cfb.getId())) {
                if (!cfb.isPhotoIsPostToJava()) {
                    cfb.setVideo(true);
                    cfb.makeOssFameKey();
                    allLocalMaybePostToJavaFileBeans.add(cfb);
                }
            }
        }

        return allLocalMaybePostToJavaFileBeans;
    }

    /**
     * 获取视频文件的json信息
     * @param videos 所有录制完成准备上传到java的视频列表，视频缩略图必须已上传
     * @return
     */
    public JSONArray getPostOssVideosJSONArray(List<CommonFilesBean> videos) {
        JSONArray postOssVideosJSONArray = new JSONArray();
        // A null list throws NullPointerException in the for-each loop.
        for (CommonFilesBean cfb : videos) {
            JSONObject jsonObject = null;
            // 视频缩略图未上传时直接抛出异常
            if (TextUtils.isEmpty(cfb.getVideoFrameId())) {
                // The check runs before the JSON is built, so the first video with an empty frame
                // id aborts the whole call and discards the entries already built. Frames must
                // therefore be posted before their videos.
                throw new NullPointerException("视频缩略图id为空，请检查是否上传");
            }

            try {
                jsonObject = new JSONObject();
                jsonObject.put("bussiness", cfb.getBussiness());
                // The frame id is sent as parentId, which links each video record to its
                // already-posted thumbnail record.
                jsonObject.put("parentId", cfb.getVideoFrameId());
                jsonObject.put("fileName", cfb.getFileName());
                jsonObject.put("bucketName", cfb.getBucketName());
                jsonObject.put("ossKey", cfb.getOssKey());
                jsonObject.put("fileType", cfb.getFileType());
                jsonObject.put("fileSize", cfb.getFileSize());
                jsonObject.put("duration", cfb.getDuration());

                postOssVideosJSONArray.put(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return postOssVideosJSONArray;
    }

    /**
     * 获取拍照集合（包含视频的缩略图）。（此方法传递的泛型必须包含视频的缩略图），并获取json串。
     * @param videos
     * @return
     */
    public JSONArray getPostOssPhotosJSONArray(List<CommonFilesBean> videos) {
        JSONArray postOssVideosJSONArray = new JSONArray();
        for (CommonFilesBean cfb : videos) {
            JSONObject jsonObject;
            // 拍照需要
            //  1.oss key
            //  2.本地保存图片的名称fileName
            //  3.文件的后缀（jpg）
            //  4.文件单位大小
            try {
                jsonObject = new JSONObject();
                // For video beans the entry describes the frame image, not the video. It takes the
                // frame's bussiness, file name, frame key and the frame file's size on disk. If
                // the frame path is empty or the file is missing, an empty JSONObject is still
                // added.
                if (cfb.isVideo()) {
                    if (!TextUtils.isEmpty(cfb.getVideoFramePath()) && new File(cfb.getVideoFramePath()).exists()) {
                        jsonObject.put("bussiness", cfb.getVideoFrameBussiness());
                        jsonObject.put("fileName", new File(cfb.getVideoFramePath()).getName());
                        jsonObject.put("bucketName", cfb.getBucketName());
                        jsonObject.put("ossKey", cfb.getOssFrameKey());
                        // Without the dot, "/x/f1.jpg" gives fileType "jpg", and fileName on the
                        // line above is "f1.jpg".
                        jsonObject.put("fileType", INSTANCE.getFileSuffix(cfb.getVideoFramePath(), false));
                        jsonObject.put("fileSize", new File(cfb.getVideoFramePath()).length());
                        jsonObject.put("duration", cfb.getDuration());
                    }

                } else {
                    // For non-video beans the entry uses the values already stored on the bean.
                    jsonObject.put("bussiness", cfb.getBussiness());
                    jsonObject.put("fileName", cfb.getFileName());
                    jsonObject.put("bucketName", cfb.getBucketName());
                    jsonObject.put("ossKey", cfb.getOssKey());
                    jsonObject.put("fileType", cfb.getFileType());
                    jsonObject.put("fileSize", cfb.getFileSize());
                    jsonObject.put("duration", cfb.getDuration());
                }

                postOssVideosJSONArray.put(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return postOssVideosJSONArray;
    }

    /**
     * Builds upload descriptors from each bean's local file. Every key is built with
     * getVideoOssKey, so all keys go under the video prefix. Repeats by path are not removed.
     */
    public JSONArray getAllPostOssJSONArray(List<CommonFilesBean>... commonFilesBeans) {
        JSONArray allPostOssJSONArray = new JSONArray();
        if (commonFilesBeans == null) {
            return allPostOssJSONArray;
        }

        HashSet<String> allNeedPostList = new HashSet<>();
        for (List<CommonFilesBean> videos : commonFilesBeans) {
            if (videos == null || videos.isEmpty()) {
                continue;
            }

            for (CommonFilesBean cfb : videos) {
                // The set only ever receives ids of beans that passed this test, and those ids are
                // empty. So any bean with a non-empty id is always skipped, and every bean with an
                // empty id is emitted.
                if (!TextUtils.isEmpty(cfb.getId()) && !allNeedPostList.contains(cfb.getId())) {
                    continue;
                }

                JSONObject jsonObject;

                try {
                    jsonObject = new JSONObject();
                    String localSavePath = cfb.getLocalSavePath();
                    File file = new File(localSavePath);
                    jsonObject.put("fileName", file.getName());
                    jsonObject.put("savePath", localSavePath);
                    jsonObject.put("localSavePath", localSavePath);
                    jsonObject.put("ossKey", getVideoOssKey(localSavePath));
                    jsonObject.put("fileType", cfb.getFileType());
                    // This reads the whole file into memory just to get its length. A missing file
                    // reports 1, because file2byte returns byte[1]. A read failure returns null,
                    // and reading .length on it throws NullPointerException.
                    jsonObject.put("fileSize", INSTANCE.file2byte(localSavePath).length);

                    allPostOssJSONArray.put(jsonObject);
                    allNeedPostList.add(cfb.getId());
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }

        return allPostOssJSONArray;
    }

    /**
     * 把需要提交到java后的文件我转换为其他的类型list。这样可以避免拍照类型的盲存死取打印
     * @param oldTypes
     * @return
     */
    public List<OssUploadItem> getOssUploadPhotos(List<CommonFilesBean> oldTypes) {
        // Single-list overload. Because Java picks a non-varargs overload before a varargs one, a
        // call with one list lands here. Repeats are not removed, and a null list throws
        // NullPointerException.
        List<OssUploadItem> result = new ArrayList<>();
        for (CommonFilesBean cfb : oldTypes) {
            if (TextUtils.isEmpty(cfb.getId())) {
                OssUploadItem ossUploadItem = new OssUploadItem();
                ossUploadItem.setLocalSavePath(cfb.getLocalSavePath());
                ossUploadItem.setOssKey(cfb.getOssKey());
                ossUploadItem.setBucketName(cfb.getBucketName());
                result.add(ossUploadItem);
            }
        }

        return result;
    }

    /**
     * 把需要提交到java后的文件我转换为其他的类型list。这样可以避免拍照类型的盲存死取打印
     * @param oldTypes
     * @return
     */
    public List<OssUploadItem> getOssUploadPhotos(List<CommonFilesBean>... oldTypes) {
        // Varargs overload, chosen when two or more lists are passed. Beans with an empty id are
        // converted, and repeats by local path are removed in the order first seen.
        List<OssUploadItem> result = new ArrayList<>();
        if (oldTypes == null) {
            return result;
        }

        HashSet<String> hashSet = new HashSet<>();
        for (List<CommonFilesBean> videos : oldTypes) {
            if (videos == null || videos.isEmpty()) {
                continue;
            }

            for (CommonFilesBean cfb : videos) {
                if (TextUtils.isEmpty(cfb.getId()) && !hashSet.contains(cfb.getLocalSavePath())) {
                    OssUploadItem ossUploadItem = new OssUploadItem();
                    ossUploadItem.setLocalSavePath(cfb.getLocalSavePath());
                    ossUploadItem.setOssKey(cfb.getOssKey());
                    ossUploadItem.setBucketName(cfb.getBucketName());
                    result.add(ossUploadItem);
                    hashSet.add(cfb.getLocalSavePath());
                }
            }
        }

        return result;
    }

    /**
     * 这里就叫oss,注意时局限于dataCheck相关的功能
     * @param datas
     * @return
     */
    public JSONArray getPostOssFilesJSONArray(List<DataCheckCommonFilesBean> datas) {
        JSONArray allRealOssFiles = new JSONArray();
        // A null list throws NullPointerException in the for-each loop.
        for (DataCheckCommonFilesBean cfb : datas) {
            JSONObject realFile = new JSONObject();
            try {
                // Video beans still add an empty JSON object, so the output has one entry per
                // input bean, except where a JSONException drops an entry.
                if (!cfb.isVideo()) {
                    realFile.put("bussiness", cfb.getBussiness());
                    realFile.put("fileName", cfb.getFileName());
                    realFile.put("fileType", cfb.getFileType());
                    realFile.put("fileSize", cfb.getFileSize());
                    // This branch is the only place in the class that adds "oss": true to an
                    // entry.
                    realFile.put("oss", true);
                    realFile.put("ossKey", cfb.getOssKey());
                    realFile.put("bucketName", cfb.getBucketName());
                }
                allRealOssFiles.put(realFile);
            } catch (JSONException e) {
                Logger.errorWithTag(LOG_TAG, "getPostOssFilesJSONArray: " + e);
            }
        }

        return allRealOssFiles;
    }

    /**
     * 核心方法
     * 判断是拍照or是录制
     * @param commonFilesBean
     * @return
     */
    public boolean isOssPicture(CommonFilesBean commonFilesBean) {
        boolean isPicture = false;
        // The boolean flags take precedence. Otherwise the result depends on substrings of the
        // file type, which are case-sensitive: "jpg" and "tiff" match, "JPG" does not. A null file
        // type with both flags false throws NullPointerException.
        if (commonFilesBean.isPicture() || commonFilesBean.isIsPicture()) {
            isPicture = true;
        } else {
            String type = commonFilesBean.getFileType();
            if (type.contains("jpg") || type.contains("jpeg") || type.contains("png") || type.contains("tif") || type.contains("gif")) {
                isPicture = true;
            }
        }

        return isPicture;
    }

    /**
     * 获取文件的长度，文件不存在时返回0
     * @param filePath 本地文件路径
     * @return
     */
    public long getFileLength(String filePath) {
        File file = new File(filePath);
        // A missing file gives 0 instead of an exception.
        if (!file.exists()) {
            return 0;
        }

        return file.length();
    }

    /**
     * 文件转化成字节数组
     * 文件不存在的情况处理
     *
     * @return
     */
    public byte[] file2byte(String filePath) {
        try {
            File file = new File(filePath);
            if (!file.exists()) {
                // A missing file returns a one-byte array, not an empty one, so callers see length
                // 1.
                return new byte[1];
            }

            FileInputStream in = new FileInputStream(file);
            ByteArrayOutputStream outStream = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len = 0;
            // Reads in 1024-byte chunks until read returns -1 at end of file, collecting
            // everything in memory.
            while ((len = in.read(buffer)) != -1) {
                outStream.write(buffer, 0, len);
            }
            in.close();
            outStream.close();
            return outStream.toByteArray();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Reached only after an IOException, including FileNotFoundException, so callers must
        // handle null.
        return null;
    }

    /**
     * 封装ios返回的oss数据,ios返回下载地址，（附件拍照，视频，合格表等等）
     * @param curiosOssData
     * @return
     */
    public String getOssLocalPathForIosOrPC(CommonFilesBean curiosOssData) {
        // Example: id "123" with file type "jpg" resolves to TEMP_DIR/123.jpg. A type stored with
        // a leading dot would give "123..jpg".
        return INSTANCE.getOssDownloadFileSavePathStr(curiosOssData.getId(), curiosOssData.getFileType());
    }

    /**
     * 封装ios返回的oss数据,ios返回下载地址，（附件拍照，视频，合格表等等）
     * @param curiosOssData
     * @return
     */
    public String getOssLocalPathForIosOrPC(DataCheckCommonFilesBean curiosOssData) {
        // The same mapping as the CommonFilesBean overload, for data-check beans.
        return INSTANCE.getOssDownloadFileSavePathStr(curiosOssData.getId(), curiosOssData.getFileType());
    }

    /**
     * 获取oss文件（图片，视频）下载保存的路径
     * @param fileId 文件对应的服务端ID
     * @param fileSuffix 文件后缀
     * @return
     */
    public File getOssDownloadFileSavePathFile(String fileId, String fileSuffix) {
        File savePathDir = new File(C.StoragePaths.TEMP_DIR);
        // If a regular file occupies the temp directory path, it is deleted so the directory can
        // be created. This side effect runs on every call.
        if (savePathDir.isFile()) {
            savePathDir.delete();
        }
        if (!savePathDir.exists()) {
            // The result of mkdirs is ignored. Only the directory is ensured; the returned File
            // itself is not created.
            savePathDir.mkdirs();
        }

        return new File(savePathDir, fileId + "." + fileSuffix);
    }

    /**
     * 获取oss文件（图片，视频）下载保存的路径
     * @param fileId 文件对应的服务端ID
     * @param fileSuffix 文件后缀
     * @return 绝对路径
     */
    public String getOssDownloadFileSavePathStr(String fileId, String fileSuffix) {
        // Goes through getOssDownloadFileSavePathFile, so the temp directory is created even when
        // only the string is needed.
        return getOssDownloadFileSavePathFile(fileId, fileSuffix).getAbsolutePath();
    }

    /**
     * 在所有的fileBeans中挑出拍照
     * @param allFileBeans 所有的taskFile
     * @return 所有的拍照
     */
    public ArrayList<CommonFilesBean> getOssPhotoAttachment(List<CommonFilesBean> allFileBeans) {
        ArrayList<CommonFilesBean> allPhotoFilesBeans = new ArrayList<>();
        if (allFileBeans != null && !allFileBeans.isEmpty()) {
            for (CommonFilesBean fb : allFileBeans) {
                // This and getOssOtherAttachment use the same isOssPicture test, so together they
                // split a list with every bean going to exactly one side.
                if (isOssPicture(fb)) {
                    allPhotoFilesBeans.add(fb);
                }
            }
        }

        return allPhotoFilesBeans;
    }

    /**
     * 拿到所有fileBeans中挑出拍照以外的其他类型的文件
     * @param allFileBeans
     * @return
     */
    public ArrayList<CommonFilesBean> getOssOtherAttachment(List<CommonFilesBean> allFileBeans) {
        ArrayList<CommonFilesBean> allOtherFileBeans = new ArrayList<>();
        if (allFileBeans != null && !allFileBeans.isEmpty()) {
            for (CommonFilesBean fb : allFileBeans) {
                // The complement of getOssPhotoAttachment. Videos and any non-image files end up
                // here.
                if (!isOssPicture(fb)) {
                    allOtherFileBeans.add(fb);
                }
            }
        }

        return allOtherFileBeans;
    }

    /**
     * 获得deleteAttachmentId数组
     * @param allDeleteFileBeans
     * @return
     */
    public JSONArray getDeleteAttachmentIds(List<CommonFilesBean> allDeleteFileBeans) {
        JSONArray deleteAttachmentIdArray1 = new JSONArray();
        if (allDeleteFileBeans == null || allDeleteFileBeans.isEmpty()) {
            return deleteAttachmentIdArray1;
        }

        HashSet<String> idSet = new HashSet<>();
        for (CommonFilesBean fileBean : allDeleteFileBeans) {
            // Beans with an empty id are skipped, and repeated ids are put only once, in the order
            // first seen.
            if (!TextUtils.isEmpty(fileBean.getId()) && !idSet.contains(fileBean.getId())) {
                idSet.add(fileBean.getId());
                deleteAttachmentIdArray1.put(fileBean.getId());
            }
        }

        return deleteAttachmentIdArray1;
    }

    /**
     * 获得deleteAttachmentId数组
     * @param deleteFileBean
     * @return
     */
    public JSONArray getDeleteAttachmentId(CommonFilesBean deleteFileBean) {
        // Delegates to the String overload, so an empty id gives an empty array.
        String id = deleteFileBean.getId();
        return getDeleteAttachmentId(id);
    }

    /**
     * 获得deleteAttachmentId数组
     * @param id
     * @return
     */
    public JSONArray getDeleteAttachmentId(String id) {
        // Returns an array with at most one id. An empty or null id gives an empty array.
        JSONArray deleteAttachmentIdArray1 = new JSONArray();
        if (TextUtils.isEmpty(id)) {
            return deleteAttachmentIdArray1;
        }

        deleteAttachmentIdArray1.put(id);
        return deleteAttachmentIdArray1;
    }

    /**
     * 就是个简单的合成图片方法.判断大小压缩图片
     * @param photoPathList
     * @return
     */
    public void resizePhotos(List<CommonFilesBean> photoPathList) {
        if (photoPathList == null || photoPathList.isEmpty()) {
            return;
        }

        for (CommonFilesBean commonFilesBean : photoPathList) {
            // Each bean applies its own checks inside resizePhoto, so beans that are not pictures,
            // or files of 1 MiB or less, are left unchanged.
            resizePhoto(commonFilesBean);
        }
    }

    /**
     *压缩因子。选择文件中最接近的一个因子
     * @param options
     * @param reqWidth
     * @param reqHeight
     * @return
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image，原始的宽和高
        final int height = options.outHeight;
        final int width = options.outWidth;

        //default inSmapleSize value is 1.
        int inSampleSize = 1;
        // No scaling happens unless one side exceeds its requested size.
        if (height > reqHeight || width > reqWidth) {
            // Calculate ratios of height and width to requested height and width.
            // 计算最大的inSampleSize值
            final int heightRatio = Math.round((float) height / (float) reqHeight);
            // Example with req 400x800 and an image 3000 wide by 4000 tall: heightRatio =
            // round(4000/800) = 5 and widthRatio = round(3000/400) = round(7.5) = 8.
            final int widthRatio = Math.round((float) width / (float) reqWidth);
            // The larger ratio wins (8 in the example) so both sides shrink to about the request.
            // Because of rounding, 1000/800 = 1.25 gives 1, and the result may then stay slightly
            // above the request.
            inSampleSize = heightRatio <= widthRatio ? widthRatio : heightRatio;
        }

        return inSampleSize;
    }

    /**
     * 获取待上传的图片，视频图片。
     * 对图片优化,这个上传，之前还是使用fileBeans，直接从fileBeans里面拿出文件上传
     * 即使在删除了文件后对应的需要上传的图片也应该在数据集合中删除
     */
    public void resizePhoto(CommonFilesBean problemPhotoBean) {
        // Only the isPicture flag is checked here, not isOssPicture, so a bean marked only through
        // isIsPicture or its file type is skipped.
        if (!problemPhotoBean.isPicture()) {
            return;
        }

        String fileName = problemPhotoBean.getFileName();
        if (TextUtils.isEmpty(fileName)) {
            Logger.errorWithTag("lq", "resizePhoto fileName is empty!!");
            return;
        }

        String fileExpress = fileName.toLowerCase();
        // The name is lower-cased first, so "A.JPG" passes. Other image types such as gif are
        // rejected.
        if (!fileExpress.contains("png") && !fileExpress.contains("jpg") && !fileExpress.contains("jpeg")) {
            Logger.errorWithTag("lq", "resizePhoto dont support fileName:" + fileExpress);
            return;
        }

        String photoPath = problemPhotoBean.getLocalSavePath();
        if (TextUtils.isEmpty(photoPath)) {
            Logger.errorWithTag("lq", "resizePhoto commonFilesBean==" + problemPhotoBean);
            Logger.errorWithTag("lq", "resizePhoto photoPath is empty!!");
            return;
        }

        File file = new File(photoPath);
        if (!file.exists()) {
            return;
        }

        // 1024 * 1024 bytes is 1 MiB. A file of exactly that size is left alone.
        if (file.length() <= 1024 * 1024) {
            // 不到1m的图片不处理
            return ;
        }

        // 如果图片过大，在这里调整图片
        BitmapFactory.Options op1 = new BitmapFactory.Options();
        op1.inJustDecodeBounds = true;
        // In bounds-only mode decodeFile returns null and only fills op1.outWidth and
        // op1.outHeight, which calculateInSampleSize reads.
        Bitmap bitmap = BitmapFactory.decodeFile(photoPath, op1);

        // 第一个参数是宽，第二个是高
        int inSampleSize = calculateInSampleSize(op1, 400, 800);

        // The same Options object is reused for the real decode, now with bounds-only mode turned
        // off and the computed sample size.
        op1.inSampleSize = inSampleSize;
        op1.inJustDecodeBounds = false;
        op1.inPurgeable = true;
        op1.inInputShareable = true;

        try {
            System.gc();
            bitmap = BitmapFactory.decodeFile(photoPath, op1);
        } catch (Exception e) {
            e.printStackTrace();
            // The retry repeats the decode with unchanged options.
            op1.inSampleSize = inSampleSize;
            bitmap = BitmapFactory.decodeFile(photoPath, op1);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        } finally {
            System.gc();
        }

        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        // 图片质量范围是0-100，0-压缩程度最大，但是品质最差。100-最小，但是品质最高
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        try {
            Logger.errorWithTag("lq", "resize file==" + file + ",inSampleSize==" + inSampleSize);
            Logger.errorWithTag("lq", "resize before file.length==" + file.length());
            // Opening the stream truncates the original file, which is then replaced in place by
            // the re-encoded bytes. The last log line reads the new length after the stream is
            // closed.
            FileOutputStream fos = new FileOutputStream(file);
            fos.write(baos.toByteArray());
            fos.flush();
            fos.close();
            Logger.errorWithTag("lq", "resize after file.length==" + file.length());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 使用这个适配器吧
     * @param oldItems 老的集合
     * @param bussiness 补全的bussinessName
     * @param <T> 泛型务必是CommonFileBeans或者DataChecFileBeans
     */
    public <T> void fillBussiness(List<T> oldItems, String bussiness) {
        // Sets the same bussiness value on every item of either bean type, in place. A null list
        // throws NullPointerException.
        for (T item : oldItems) {
            applyBussiness(item, bussiness);
        }
    }

    /**
     * 由fillBussiness调用。给每个类赋值
     * @param item 对象
     * @param bussiness 补全的bussinessName
     * @param <T> 泛型
     */
    private <T> void applyBussiness(T item, String bussiness) {
        // The two type checks run independently. An item that matches neither type is left
        // unchanged and causes no error.
        if (item instanceof CommonFilesBean) {
            ((CommonFilesBean) item).setBussiness(bussiness);
        }

        if (item instanceof DataCheckCommonFilesBean) {
            ((DataCheckCommonFilesBean) item).setBussiness(bussiness);
        }
    }

}
