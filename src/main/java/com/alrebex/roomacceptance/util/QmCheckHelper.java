/*
 * Helpers for material acceptance photos: they build the dated storage path for a new photo,
 * derive file names and next indices, create photo records and look up headers by id.
 */
package com.alrebex.roomacceptance.util;

import com.alrebex.roomacceptance.constants.AppConstants;
import com.alrebex.roomacceptance.model.QmCheckHeader;
import com.alrebex.roomacceptance.model.QmCheckPhoto;

import java.io.File;
import java.util.Date;
import java.util.List;

/**
 * 材料验收帮助类
 * 
 */
public class QmCheckHelper {
	
	/**
	 * 生成材料验收照片的保存路径
	 */
	public static String buildPhotoPath(String filetype, String roomPath, String buildType, String pointTitle) {

		// 替换roomPath中的斜杠为加号+
		roomPath = roomPath.replace("/", "+");

		// roomPath has its slashes replaced with '+', so the room stays a single directory level.
		// The path is IMG_DIR + filetype/施工管理/room/材料验收/date/.
		StringBuffer sb = new StringBuffer();
		sb.append(AppConstants.StoragePaths.IMG_DIR).append(filetype)
				.append(File.separator);
		sb.append("施工管理").append(File.separator);
		sb.append(roomPath).append(File.separator);
		sb.append("材料验收").append(File.separator);
		sb.append(DateUtils2.formatDirDate(new Date())).append(File.separator);
		// The photo number is the highest index already in that directory plus one, padded to
		// three digits. A maximum of 7 gives "008", and values past 999 simply grow wider.
		String photoCode = String.format("%03d",
				(RoomAcceptanceUtils.getMaxPhotoIndex(sb.toString()) + 1));

		sb.append(buildType).append("_").append(pointTitle).append("_")
				.append(StringUtils.getNameCode()).append("_").append(photoCode)
				.append(".jpg");
		return sb.toString();
	}

	/**
	 * 提取文件名
	 */
	public static String getFileName(String path) {
		String fileName = null;
		if (!StringUtils.isEmpty(path)) {
			// lastIndexOf returns -1 when there is no separator, so the whole string is kept.
			// "a/b/c.jpg" gives "c.jpg", and an empty path gives null.
			int startIndex = path.lastIndexOf(File.separator) + 1;
			fileName = path.substring(startIndex);
		}
		return fileName;
	}

	/**
	 * 计算下一个photoindex
	 */
	public static int nextPhotoIndex(List<QmCheckPhoto> photos) {
		// Starting at 0 makes an empty or null list yield 1 and ignores negative indices. Indices
		// 2, 5 and 3 yield 6.
		int max = 0;
		if (!ListUtils.isListEmpty(photos)) {
			int curMax = 0;
			for (QmCheckPhoto photo : photos) {
				curMax = photo.getPhotoIndex();
				if (max < curMax) {
					max = curMax;
				}
			}
		}
		return max + 1;
	}
	
	public static QmCheckPhoto createPhoto(List<QmCheckPhoto> photoList, String path, String detailid, String projectCode) {
		
		QmCheckPhoto photo = new QmCheckPhoto();
		photo.setZimgdesc("材料验收");
		photo.setPhotoDate(DateUtils2.formatPhotoDate(new Date()));
		// The index is computed from photoList, but the new photo is not added to that list.
		int photoIndex = QmCheckHelper.nextPhotoIndex(photoList);
		photo.setPhotoIndex(photoIndex);
		photo.setImgname(QmCheckHelper.getFileName(path));
		photo.setPhototype("1");
		photo.setJavaid(StringUtils.generateId());
		photo.setImgpath(path);
		photo.setIsChecked("1");
		photo.setRel_detailid(detailid);
		photo.setProjectCode(projectCode);
		return photo;
	}

	public static void ensureParentDir(String path) {
		File file = new File(path);
		File parent = file.getParentFile();
		// Creates all missing ancestors of the file's directory, not the file itself.
		if (!parent.exists()) {
			parent.mkdirs();
		}
	}

	public static QmCheckHeader findHeaderById(String zxlid, List<QmCheckHeader> headers) {
		if (!ListUtils.isListEmpty(headers)) {
			for (QmCheckHeader item : headers) {
				// Returns the first header with a matching zxlid, or null when none matches or the
				// list is empty.
				if (item.getZxlid().equals(zxlid)) {
					return item;
				}
			}
		}
		return null;
	}
	
}
