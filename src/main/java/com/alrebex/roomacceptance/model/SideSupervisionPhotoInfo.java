/*
 * Represents one photo as an ORMLite row keyed by photoId. It also implements OssObject, a tree
 * list item interface and two photo interfaces. Several interface methods share fields: the local
 * path, the bucket and the object key each have more than one getter or setter. createDate doubles
 * as the photo data, and status doubles as the sync flag. A new instance starts with status "0"
 * and flag 0, and isLoad checks whether the local file exists.
 */
package com.alrebex.roomacceptance.model;

import com.garnodex.android.oss.a.OssObject;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.alrebex.hengdatreetecyclertiew.item.TreeRecyclerItem;
import com.alrebex.roomacceptance.util.FileUtil;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 旁站签称照片信息
 */
@DatabaseTable(tableName = "hd_rc__SS_SIDE_SUPERVISION_PHOTO_INFO")
public class SideSupervisionPhotoInfo implements OssObject, TreeRecyclerItem, PhotoInterface, com.alrebex.sdk.camera.model.PhotoInterface,Serializable {

    /**
     * The codes are not in workflow order. "0" means saved only, "2" means the upload is still in
     * progress, and "1" means all images are uploaded.
     */
    public static final String STATUS_NOT_SUBMIT = "0";// 待回传  即保存
    public static final String STATUS_UPLOAD = "2";// 图片未上传完成
    public static final String STATUS_SUBMITED = "1";//图片上传完成  即已提交


    public static final String COLUMN_PHOTOID = "photoId";
    public static final String COLUMN_PHOTONAME = "photoName";
    public static final String COLUMN_PHOTOPATH = "photoPath";
    public static final String COLUMN_CREATEUSER = "createUser";
    public static final String COLUMN_CREATEDATE = "createDate";
    public static final String COLUMN_ZBUCKET = "zbucket";
    public static final String COLUMN_ZOBJECT_NAME = "zobject_name";
    public static final String COLUMN_UPLOAD_STATE = "status";
    public static final String COLUMN_FLAG = "flag";
    public static final String COLUMN_ZIMGDESC = "zimgdesc";
    public static final String COLUMN_QUESTIONID = "questionId";


    /**
     * These are the text forms of the before-change and after-change flags. The class itself
     * stores only the int form, in flag.
     */
    public static final String FLAG_SERVER_BEFORE_CHANGE = "supervision0";//整改前
    public static final String FLAG_SERVER_AFTER_CHANGE = "supervision1";//整改后

    public static final int FLAG_BEFORE_CHANGE = 0;//整改前
    public static final int FLAG_AFTER_CHANGE = 1;//整改后


    /**
     * This is the primary key, so saving a photo whose photoId already exists targets that same
     * row. getPhotoId returns it.
     */
    @DatabaseField(id = true)
    @SerializedName(COLUMN_PHOTOID)
    private String photoId; //唯一Id

    private int operateType = 0;//操作类型 0为新增 1为修改

    @DatabaseField
    @SerializedName(COLUMN_PHOTONAME)
    private String photoName;//服务器图片url，用来判断是否需要重新下载

    @DatabaseField
    @SerializedName(COLUMN_PHOTOPATH)
    private String photoPath;//本地图片路径

    @DatabaseField
    @SerializedName(COLUMN_CREATEUSER)
    private String createUser;//创建人

    @DatabaseField
    @SerializedName(COLUMN_CREATEDATE)
    private String createDate;//创建时间

    @DatabaseField
    @SerializedName(COLUMN_ZBUCKET)
    private String zbucket;//云bucket

    @DatabaseField
    @SerializedName(COLUMN_ZOBJECT_NAME)
    private String zobject_name;//云存储bucket下对应的key

    @DatabaseField
    @SerializedName("questionId")
    private String questionId;

    @DatabaseField
    @Expose
    @SerializedName(COLUMN_UPLOAD_STATE)
    private String status = STATUS_NOT_SUBMIT;

    /**
     * Defaults to FLAG_BEFORE_CHANGE, so a photo counts as before-change unless it is set
     * otherwise.
     */
    @DatabaseField
    @SerializedName(COLUMN_FLAG)
    /**
     * 0 整改前  1 整改后
     * */
    private int flag = FLAG_BEFORE_CHANGE;

    /**
     * z图片描述
     * */
    @DatabaseField
    @SerializedName(COLUMN_ZIMGDESC)
    private String zimgdesc;

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }



    public String getQuestionId() {
        return questionId;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    @DatabaseField
    private String ext1;
    @DatabaseField
    private String ext2;
    @DatabaseField
    private String ext3;

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getCreateUser() {
        return createUser;
    }

    public void setCreateUser(String createUser) {
        this.createUser = createUser;
    }

    @Override
    public void setPhotoId(String photoId) {
        this.photoId = photoId;
    }

    /**
     * This is an alias for createDate, so setting the photo data overwrites the creation time, and
     * the reverse.
     */
    @Override
    public String getPhotoData() {
        return createDate;
    }

    @Override
    public void setPhotoData(String photoData) {
        this.createDate = photoData;
    }

    @Override
    public String getPhotoPath() {
        return photoPath;
    }

    @Override
    public void setPhotoPath(String photoPath) {

    }

    @Override
    public String getZbucket() {
        return zbucket;
    }

    /**
     * setZbucket and setOssBucketName both write zbucket, and getZbucket and getBucketName both
     * return it.
     */
    @Override
    public void setZbucket(String zbucket) {
        this.zbucket = zbucket;
    }

    @Override
    public String getObjectName() {
        return zobject_name;
    }

    /**
     * This is one of three setters for zobject_name, alongside setOssObjectKey and
     * setZobject_name. getObjectName, getObjectKey and getZobject_name all return the same value.
     */
    @Override
    public void setObjectName(String objectName) {
        this.zobject_name = objectName;
    }

    public String getExt1() {
        return ext1;
    }

    public void setExt1(String ext1) {
        this.ext1 = ext1;
    }

    public String getExt2() {
        return ext2;
    }

    public void setExt2(String ext2) {
        this.ext2 = ext2;
    }

    public String getExt3() {
        return ext3;
    }

    public void setExt3(String ext3) {
        this.ext3 = ext3;
    }

    @Override
    public boolean isExistLocal() {
        return false;
    }

    /**
     * Returns true when FileUtil.isExist finds a file at photoPath. The result depends on the
     * device's files, not on status.
     */
    @Override
    public boolean isLoad() {
        return FileUtil.isExist(photoPath);
    }

    @Override
    public String getFileId() {
        return null;
    }

    /**
     * The sync flag is the status field, so its values are the STATUS_ codes above.
     */
    @Override
    public String getAlreadySyncFlag() {
        return status;
    }

    @Override
    public void setAlreadySyncFlag(String alreadySyncFlag) {
        this.status = alreadySyncFlag;
    }

    @Override
    public void setFileId(String fileId) {

    }

    @Override
    public int getOperateType() {
        return 0;
    }

    @Override
    public void setOperateType(int operateType) {

    }

    @Override
    public int getViewItemType() {
        return 0;
    }

    @Override
    public void setViewItemType(int i) {

    }

    @Override
    public boolean isSave() {
        return false;
    }

    @Override
    public void setSave(boolean save) {

    }

    @Override
    public String getPhotoId() {
        return photoId;
    }

    @Override
    public String getObjectKey() {
        return zobject_name;
    }

    @Override
    public String getBucketName() {
        return zbucket;
    }

    /**
     * Returns the same photoPath as getPhotoPath.
     */
    @Override
    public String getLocalPath() {
        return photoPath;
    }

    @Override
    public String getPhotoName() {
        return photoName;
    }

    @Override
    public void setPhotoName(String photoName) {
        this.photoName = photoName;
    }

    @Override
    public void setOssBucketName(String zbucket) {
        this.zbucket = zbucket;
    }

    @Override
    public void setOssObjectKey(String zobject_name) {
        this.zobject_name = zobject_name;
    }


    public String getZobject_name() {
        return zobject_name;
    }

    public void setZobject_name(String zobject_name) {
        this.zobject_name = zobject_name;
    }

    /**
     * Writes photoPath, which getLocalPath, getPhotoPath and isLoad read.
     */
    @Override
    public void setLocalPath(String localPath) {
        this.photoPath = localPath;
    }

    public String getZimgdesc() {
        return zimgdesc;
    }

    public void setZimgdesc(String zimgdesc) {
        this.zimgdesc = zimgdesc;
    }
}
