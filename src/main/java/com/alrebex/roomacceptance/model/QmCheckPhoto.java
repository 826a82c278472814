/*
 * Holds one photo record that ORMLite stores in hd_rc_QM_CHECKPHOTO, keyed by javaid and tied to
 * its checklist item through the indexed rel_detailid column. A few fields back several interfaces
 * at once: zbucket and zobject_name serve both the z-named accessors and the OSS bucket and
 * object-key methods, imgpath serves the local-path, photo-path and file-existence checks, and
 * javaid doubles as the photo id. Because these accessors share fields, a value set through one
 * interface is what every other interface then reads. upload, photoIndex, operateType, isSave,
 * viewItemType, the parent detail and imgPath have no @DatabaseField and exist only in memory.
 */
package com.alrebex.roomacceptance.model;

import com.garnodex.android.oss.a.OssObject;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.alrebex.hengdatreetecyclertiew.item.TreeViewItem;
import com.alrebex.roomacceptance.util.FileUtil;
import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * 验收或者隐患中的图片信息实体.
 */
@DatabaseTable(tableName = "hd_rc_QM_CHECKPHOTO")
public class QmCheckPhoto implements OssObject, TreeViewItem, PhotoInterface,com.alrebex.sdk.camera.model.PhotoInterface,Serializable{

	/**
	 * A fixed value keeps earlier serialized photos readable after recompiling; changing it makes
	 * reading them fail with InvalidClassException.
	 */
	private static final long serialVersionUID = -7038735528945657420L;
	/**
	 * SQL数据库中保存的照片的localId
	 */
	@DatabaseField
	private String id;

	/**
	 * 后台java保存的照片id 不为guid
	 */
	@DatabaseField(id = true)
	@Expose
	private String javaid;

	/**
	 * 与验收项目的id相对应
	 */
	@DatabaseField(index = true, indexName = "rel_detailid")
	@Expose
	private String rel_detailid;

	/**
	 * IOS GUID
	 */
	@DatabaseField
	@Expose
	private String rel_guid;

	/**
	 * Ticket号
	 */
	@DatabaseField
	@Expose
	private String zpl_attachid;

	/**
	 * 账套
	 */
	@DatabaseField
	@Expose
	private String zbucket;

	/**
	 * 文件名
	 */
	@DatabaseField
	@Expose
	private String zobject_name;

	/**
	 * 文件名--图片查看时展示用
	 */
	@DatabaseField
	@Expose
	private String zdisplay;

	/**
	 * 说明
	 */
	@DatabaseField
	@Expose
	private String zimgdesc;

	/**
	 * 标段号
	 */
	@DatabaseField
	@Expose
	private String projectCode;

	/**
	 * 照片的名字
	 */
	@DatabaseField
	@Expose
	private String imgname;

	/**
	 * 照片的路径 用来保存可以后期比较
	 */
	@DatabaseField
	@Expose
	private String imgpath;
	
	/**
	 * 操作类型
	 */
	private int operateType = 0;
	/**
	 * operateType is not a column, so every photo read from the database starts at the initializer
	 * value 0.
	 */
	@Override
	public int getOperateType() {
		return operateType;
	}
	
	@Override
	public void setOperateType(int operateType) {
		this.operateType = operateType;
	}
	

	/**
	 * Memory-only flag; the persisted sync state is ext1, reached through getAlreadySyncFlag, and
	 * nothing in this class ties the two together.
	 */
	private boolean upload;

	/**
	 * 照片的添加时间
	 */
	@DatabaseField
	@Expose
	private String photoDate;

	/**
	 * 用来标识用户是否选择了此项图片
	 */
	@DatabaseField(defaultValue = "0")
	@Expose
	private String isChecked;

	/**
	 * Kept only in memory: copyTo carries it over, but the table does not.
	 */
	private int photoIndex;

	@DatabaseField
	@Expose
	private String zzplx;

	/**
	 * 照片到服务器的“已传还是未传”标识
	 */
	@DatabaseField(defaultValue = "0")
	@Expose
	private String ext1;

	/**
	 * 照片的保存时间
	 */
	@DatabaseField
	@Expose
	private String alterDate;

	/**
	 * 记录照片的定位信息经度
	 */
	@DatabaseField
	@Expose
	private String longitude;

	/**
	 * 记录照片的定位信息纬度
	 */
	@DatabaseField
	@Expose
	private String latitude;

	/**
	 * 所属清单项
	 */
	private QmCheckDetail qmCheckDetail;

	/**
	 * 网络图片和本地图片加载时使用
	 */
	private String imgPath;
	
	/** 图片来源 */
	@DatabaseField(defaultValue = "1")
	@Expose
	private String phototype;
	
	private boolean isSave;

	private boolean isLoad;
	
	@Override
	public boolean isSave() {
		return isSave;
	}
	
	@Override
	public void setSave(boolean isSave) {
		this.isSave = isSave;
	}
	
	/**
	 * The interface's photo id is the primary key javaid, so setPhotoId changes the key ORMLite
	 * uses to locate this row.
	 */
	@Override
	public String getPhotoId() {
		return javaid;
	}
	
	/**
	 * Reads imgpath with a lower-case p, the persisted column, not the memory-only imgPath field
	 * further down.
	 */
	@Override
	public String getPhotoPath() {
		return imgpath;
	}
	
	@Override
	public void setPhotoPath(String photoPath) {
		imgpath = photoPath;		
	}
	
	@Override
	public void setPhotoId(String photoId) {
		javaid = photoId;
	}
	
	/**
	 * Despite the name, this pair reads and writes photoDate, the same field as getPhotoDate and
	 * setPhotoDate.
	 */
	@Override
	public String getPhotoData() {
		return photoDate;
	}
	
	@Override
	public void setPhotoData(String photoData) {
		photoDate = photoData;
	}
	
	/**
	 * zobject_name has three accessor pairs: this one, getZobject_name/setZobject_name and
	 * getObjectKey/setOssObjectKey, all on one field.
	 */
	@Override
	public String getObjectName() {
		return zobject_name;
	}
	
	@Override
	public void setObjectName(String objectName) {
		zobject_name = objectName;
	}
	
	public String getPhototype() {
		return phototype;
	}
	
	public void setPhototype(String phototype) {
		this.phototype = phototype;
	}

	/**
	 * Worked out on each call from whether a file exists at imgpath, so the answer can change
	 * between calls as files are written or removed.
	 */
	@Override
	public boolean isLoad() {
		return FileUtil.isFileExist(imgpath);
	}

	public String getAlterDate() {
		return alterDate;
	}

	public void setAlterDate(String alterDate) {
		this.alterDate = alterDate;
	}

	/**
	 * The sync flag is stored in the ext1 column, whose table default is "0"; this class has no
	 * getExt1, so this pair is the only way to it.
	 */
	@Override
	public String getAlreadySyncFlag() {
		return ext1;
	}

	@Override
	public void setAlreadySyncFlag(String ext1) {
		this.ext1 = ext1;
	}

	public String getImgname() {
		return imgname;
	}

	public void setImgname(String imgname) {
		this.imgname = imgname;
	}

	public String getIsChecked() {
		return isChecked;
	}

	public void setIsChecked(String isChecked) {
		this.isChecked = isChecked;
	}

	public int getPhotoIndex() {
		return photoIndex;
	}

	public void setPhotoIndex(int photoIndex) {
		this.photoIndex = photoIndex;
	}

	public String getPhotoDate() {
		return photoDate;
	}

	public void setPhotoDate(String photoDate) {
		this.photoDate = photoDate;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getJavaid() {
		return javaid;
	}

	public void setJavaid(String javaid) {
		this.javaid = javaid;
	}

	public String getRel_detailid() {
		return rel_detailid;
	}

	public void setRel_detailid(String rel_detailid) {
		this.rel_detailid = rel_detailid;
	}

	public String getRel_guid() {
		return rel_guid;
	}

	public void setRel_guid(String rel_guid) {
		this.rel_guid = rel_guid;
	}

	public String getZpl_attachid() {
		return zpl_attachid;
	}

	public void setZpl_attachid(String zpl_attachid) {
		this.zpl_attachid = zpl_attachid;
	}

	/**
	 * zbucket is also read by getBucketName and written by setOssBucketName, so both naming
	 * schemes address one value.
	 */
	@Override
	public String getZbucket() {
		return zbucket;
	}

	@Override
	public void setZbucket(String zbucket) {
		this.zbucket = zbucket;
	}

	public String getZobject_name() {
		return zobject_name;
	}

	public void setZobject_name(String zobject_name) {
		this.zobject_name = zobject_name;
	}

	public String getZdisplay() {
		return zdisplay;
	}

	public void setZdisplay(String zdisplay) {
		this.zdisplay = zdisplay;
	}

	public String getZimgdesc() {
		return zimgdesc;
	}

	public void setZimgdesc(String zimgdesc) {
		this.zimgdesc = zimgdesc;
	}

	public String getImgpath() {
		return imgpath;
	}

	public void setImgpath(String imgpath) {
		this.imgpath = imgpath;
	}

	public String getProjectCode() {
		return projectCode;
	}

	public void setProjectCode(String projectCode) {
		this.projectCode = projectCode;
	}

	public boolean isUpload() {
		return upload;
	}

	public void setUpload(boolean upload) {
		this.upload = upload;
	}

	public String getZzplx() {
		return zzplx;
	}

	public void setZzplx(String zzplx) {
		this.zzplx = zzplx;
	}
	
	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public QmCheckDetail getQmCheckDetail() {
		return qmCheckDetail;
	}

	public void setQmCheckDetail(QmCheckDetail qmCheckDetail) {
		this.qmCheckDetail = qmCheckDetail;
	}

	/**
	 * Reads the memory-only imgPath, which differs from the persisted imgpath only by case; it is
	 * null after a query, and copyTo leaves it null on the duplicate.
	 */
	public String getImgPath() {
		return imgPath;
	}

	public void setImgPath(String imgPath) {
		this.imgPath = imgPath;
	}

	/**
	 * ORMLite needs this no-argument constructor to create an instance for each row it reads.
	 */
	public QmCheckPhoto() {
		super();
	}
	
	/**
	 * 创建对象副本
	 */
	public QmCheckPhoto copyTo(){
		// The duplicate shares the parent QmCheckDetail by reference, so changes to that detail
		// show through both photos, and it keeps the same javaid key. phototype, operateType,
		// isSave, viewItemType and imgPath are not copied; phototype stays null in memory because
		// its "1" is only a column default.
		QmCheckPhoto info = new QmCheckPhoto();
		info.setId(getId());
		info.setJavaid(getJavaid());
		info.setRel_detailid(getRel_detailid());
		info.setZdisplay(getZdisplay());
		info.setZimgdesc(getZimgdesc());
		info.setProjectCode(getProjectCode());
		info.setImgname(getImgname());
		info.setImgpath(getImgpath());
		info.setPhotoDate(getPhotoDate());
		info.setIsChecked(getIsChecked());
		info.setPhotoIndex(getPhotoIndex());
		info.setUpload(isUpload());
		info.setRel_guid(getRel_guid());
		info.setZpl_attachid(getZpl_attachid());
		info.setZbucket(getZbucket());
		info.setZobject_name(getZobject_name());
		info.setZzplx(getZzplx());
		info.setAlterDate(getAlterDate());
		info.setAlreadySyncFlag(getAlreadySyncFlag());
		info.setLatitude(getLatitude());
		info.setLongitude(getLongitude());
		info.setQmCheckDetail(getQmCheckDetail());
		return info;
	}
	
	@Override
	public boolean equals(Object o) {
		// Two photos count as equal when their imgpath strings match, whatever their javaid: paths
		// "/a.jpg" on both give true. A null argument or a null imgpath on this instance throws
		// NullPointerException, and any argument of another type throws ClassCastException.
		QmCheckPhoto checkPhoto = (QmCheckPhoto) o;
		return getImgpath().equals(checkPhoto.getImgpath());
	}

	@Override
	public String toString() {
		// Prints qmCheckDetail through its own toString; operateType, isSave, imgPath and
		// viewItemType are left out.
		return "QmCheckPhoto [id=" + id + ", javaid=" + javaid
				+ ", rel_detailid=" + rel_detailid + ", rel_guid=" + rel_guid
				+ ", zpl_attachid=" + zpl_attachid + ", zbucket=" + zbucket
				+ ", zobject_name=" + zobject_name + ", zdisplay=" + zdisplay
				+ ", zimgdesc=" + zimgdesc + ", projectCode=" + projectCode
				+ ", imgname=" + imgname + ", imgpath=" + imgpath
				+ ", photoDate=" + photoDate + ", isChecked=" + isChecked
				+ ", zzplx=" + zzplx + ", ext1=" + ext1 + ", alterDate="
				+ alterDate + ", longitude=" + longitude + ", latitude="
				+ latitude + ", qmCheckDetail=" + qmCheckDetail
				+ ", photoIndex=" + photoIndex + ", upload=" + upload + ", phototype=" + phototype +", isLoad=" + isLoad + "]";
	}

	@Override
	public String getBucketName() {
		return this.zbucket;
	}
	@Override
	public void setOssBucketName(String bucketName) {
		this.zbucket = bucketName;
	}
	@Override
	public String getObjectKey() {
		return this.zobject_name;
	}
	@Override
	public void setOssObjectKey(String ObjectKey) {
		this.zobject_name = ObjectKey;
	}
	/**
	 * imgpath is also written by setImgpath and setPhotoPath, and isLoad() reads it to test the
	 * file on disk.
	 */
	@Override
	public String getLocalPath() {
		return this.imgpath;
	}
	@Override
	public void setLocalPath(String path) {
		this.imgpath = path;
	}
	/**
	 * imgname is also reached through getImgname and setImgname.
	 */
	@Override
	public String getPhotoName() {
		return this.imgname;
	}
	@Override
	public void setPhotoName(String photoName) {
		this.imgname = photoName;
	}
	/**
	 * Always null, and setFileId below ignores its argument, so a file id passed through the
	 * interface is not kept.
	 */
	@Override
	public String getFileId() {
		return null;
	}
	@Override
	public void setFileId(String fileId) {
	}
	/**
	 * Returns true unconditionally, whereas isLoad() checks for the file at imgpath.
	 */
	@Override
	public boolean isExistLocal() {
		return true;
	}

	/**
	 * Not a column and not copied by copyTo, so it reads 0 on loaded or copied photos until set
	 * again.
	 */
	protected int viewItemType;

	@Override
	public void setViewItemType(int viewItemType) {
		this.viewItemType = viewItemType;
	}

	@Override
	public int getViewItemType() {
		return this.viewItemType;
	}
}
