/*
 * Reads and updates Gallery rows for the user id held in CameraSettings: visible, current and
 * same-project galleries, a keyword search over name and location, and unique names within a
 * project. generateUniqueName chains a LIKE prefix query, an exact-name check and a scan of
 * numeric suffixes. OssPhotoManager uses the search, reduced to gallery ids, to filter photos.
 * Most queries exclude galleries of type 1.
 */
package com.alrebex.sdk.camera.database.dao2;

import android.text.TextUtils;

import com.alrebex.sdk.camera.database.BaseDao2;
import com.alrebex.sdk.camera.database.dao.GalleryDao;
import com.alrebex.sdk.camera.session.CameraSettings;
import com.alrebex.sdk.camera.model.Gallery;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

public class GalleryManager extends BaseDao2<String, Gallery> {
    /**
     * Joins a gallery name and its numeric suffix, as in "Trip-2".
     */
    private final String separator = "-";

    public GalleryManager() {
        // Sets the dao used by every inherited BaseDao2 method; the parent constructor has already
        // set the session.
        dao = session.getGalleryDao();
    }

    public List<Gallery> listVisibleGalleries() {
        // Successive where calls are joined with AND, so a row needs type 0 or 3, the current
        // user's id and a false Current flag.
        QueryBuilder<Gallery> queryBuilder = dao.queryBuilder()
                .where(GalleryDao.Properties.Type.in(0, 3), GalleryDao.Properties.UserId.eq(CameraSettings.config.getUserId()))
                .where(GalleryDao.Properties.Current.eq(false));//可见相册的查询数据库
        queryBuilder = queryBuilder.orderDesc(GalleryDao.Properties.UpdateDate);
        return queryBuilder.list();
    }

    public String getLatestUpdateDate() {
        String date = "";
        Gallery gallery;
        // Takes the single newest UpdateDate among the current user's galleries, with deleted ones
        // included; if the user has none, the initial value is returned.
        List<Gallery> galleries = dao.queryBuilder().where(GalleryDao.Properties.UserId.eq(CameraSettings.config.getUserId())).orderDesc(GalleryDao.Properties.UpdateDate).limit(1).list();
        if (galleries != null && galleries.size() > 0) {
            gallery = galleries.get(0);
            date = gallery.getUpdateDate();
        }
        return date;
    }

    public List<String> getGalleryIds(String projectCode, String keyword) {
        // Uses the same filters as searchGalleries, reduced to ids; an empty list means no gallery
        // matched.
        List<Gallery> filteredList = searchGalleries(projectCode, keyword);

        List<String> ids = new ArrayList<>();
        for (Gallery gallery : filteredList) {
            ids.add(gallery.getId());
        }
        return ids;
    }

    public List<Gallery> searchGalleries(String projectCode, String keyword) {
        QueryBuilder<Gallery> builder = dao.queryBuilder();
        // The list always starts with two conditions (type not 1, not deleted). User, project and
        // keyword each add one more, but only when that value is non-empty.
        List<WhereCondition> conditionList = new ArrayList<>();
        conditionList.add(GalleryDao.Properties.Type.notEq(1));
        conditionList.add(GalleryDao.Properties.Deleted.eq(false));
        if (!TextUtils.isEmpty(CameraSettings.config.getUserId()))
            conditionList.add(GalleryDao.Properties.UserId.eq(CameraSettings.config.getUserId()));
        if (!TextUtils.isEmpty(projectCode))
            conditionList.add(GalleryDao.Properties.ProjectCode.eq(projectCode));
        //根据查询关键字过滤
        if (!TextUtils.isEmpty(keyword)) {
            // The keyword matches anywhere in the name or the location; any % or _ inside it acts
            // as a LIKE wildcard.
            String condition = "%" + keyword + "%";
            WhereCondition orCondition = builder.or(GalleryDao.Properties.GalleryName.like(condition),
                    GalleryDao.Properties.Location.like(condition));
            conditionList.add(orCondition);
        }

        WhereCondition where;
        // greenDAO's and() takes two conditions plus varargs, so the list is split. With five
        // conditions, the first two are passed directly and the last three go in the array.
        if (conditionList.size() == 1) {
            where = conditionList.get(0);
        } else if (conditionList.size() == 2) {
            where = builder.and(conditionList.get(0), conditionList.get(1));
        } else {
            List<WhereCondition> list = conditionList.subList(2, conditionList.size());
            WhereCondition[] conditions = new WhereCondition[list.size()];
            for (int i = 0; i < list.size(); i++) {
                conditions[i] = list.get(i);
            }
            where = builder.and(conditionList.get(0), conditionList.get(1), conditions);
        }
        builder = builder.where(where);
        builder = builder.orderDesc(GalleryDao.Properties.UpdateDate);
        return builder.list();
    }

    public String generateUniqueName(String projectCode, String galleryName) {
        // Candidates are this project's galleries whose name starts with the given one. SQLite's
        // LIKE ignores ASCII case, which is why the exact check below uses equals.
        List<Gallery> existGalleries = findByProjectAndNamePrefix(projectCode, galleryName);
        // The name is kept when no gallery in the project has exactly this name, even if suffixed
        // names such as "Trip-1" exist.
        if (containsGalleryName(galleryName, existGalleries)) {
            // Example: with "Trip", "Trip-2" and "Trip-5" present, the result is "Trip-6"; with
            // only "Trip" present, it is "Trip-1".
            int nameSuffix = nextNameSuffix(galleryName, existGalleries);
            if (nameSuffix > 0) {
                return galleryName + separator + nameSuffix;
            }
        }
        return galleryName;
    }

    /**
     * 获取同名相册的下一个数字后缀；列表为空时返回0
     */
    private int nextNameSuffix(String targetGalleryName, List<Gallery> galleries) {
        if (galleries == null || galleries.size() == 0)
            return 0;
        List<Integer> suffices = new ArrayList<>();
        String galleryPrefix = targetGalleryName + separator;
        // Only the text after the prefix counts as the suffix; names like "Trip-2a" or "Trip-"
        // fail the digit check and are skipped.
        for (Gallery gallery : galleries) {
            if (gallery.getGalleryName().contains(galleryPrefix)) {
                // 检测是否后缀
                String suffix = gallery.getGalleryName().substring(galleryPrefix.length());
                if (TextUtils.isEmpty(suffix) || !suffix.matches("^[0-9]*$"))
                    continue;
                // 计算后缀
                try {
                    // A digit string too large for int throws here; its stack trace is printed and
                    // it is left out.
                    int count = Integer.parseInt(suffix);
                    suffices.add(count);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        if (suffices.size() > 0) {
            // Sorts largest first, so get(0) is the highest suffix in use.
            Collections.sort(suffices, new Comparator<Integer>() {
                @Override
                public int compare(Integer original, Integer target) {
                    return compareDescending(original, target);
                }

                public int compareDescending(Integer original, Integer target) {
                    return target - original;
                }
            });
            // 返回下一个后缀
            return suffices.get(0) + 1;
        } else {
            return 1;
        }
    }

    /**
     * 查询相册名是否起冲突；
     */
    private boolean containsGalleryName(String galleryName, List<Gallery> galleries) {
        for (Gallery gallery : galleries) {
            // Exact, case-sensitive comparison; null or empty names never match.
            if (!TextUtils.isEmpty(gallery.getGalleryName()) && gallery.getGalleryName().equals(galleryName))
                return true;
        }
        return false;
    }

    public List<Gallery> findByProjectAndNamePrefix(String projectCode, String namePrefix) {
        // A missing project or prefix gives an empty list without a query, so generateUniqueName
        // returns the name unchanged.
        if (TextUtils.isEmpty(projectCode) || TextUtils.isEmpty(namePrefix))
            return new ArrayList<>(1);
        String regex = namePrefix + "%";
        return dao.queryBuilder()
                .where(GalleryDao.Properties.ProjectCode.eq(projectCode),
                        GalleryDao.Properties.GalleryName.like(regex))
                .list();
    }

    /**
     * Unlike the search, this filters by neither user nor deleted flag.
     */
    public List<Gallery> listAllGalleries() {
        QueryBuilder<Gallery> queryBuilder = dao.queryBuilder()
                .where(GalleryDao.Properties.Type.notEq(1));
        queryBuilder = queryBuilder.orderDesc(GalleryDao.Properties.UpdateDate);
        return queryBuilder.list();
    }

    public boolean hasCurrentGallery() {
        Gallery gallery = getCurrentGallery();
        return (gallery != null);
    }

    public Gallery getCurrentGallery() {
        // All four conditions must hold; if several rows qualify, the first one returned is used.
        List<Gallery> galleries = dao.queryBuilder()
                .where(GalleryDao.Properties.Current.eq(true),
                        GalleryDao.Properties.UserId.eq(CameraSettings.config.getUserId()),
                        GalleryDao.Properties.Deleted.eq(false),
                        GalleryDao.Properties.Type.notEq(1)).list();

        if (galleries != null && galleries.size() > 0) {
            return galleries.get(0);
        }
        return null;
    }

    public List<Gallery> findOtherGalleriesInProject(String galleryId, String projectCode) {
        // Matches on CreatorId, not UserId, so it returns only galleries the current user created
        // in the project, minus the given one.
        return dao.queryBuilder().where(GalleryDao.Properties.CreatorId.eq(CameraSettings.config.getUserId()),
                GalleryDao.Properties.Id.notEq(galleryId),
                GalleryDao.Properties.ProjectCode.eq(projectCode),
                GalleryDao.Properties.Type.notEq(1)
        ).list();
    }

    public List<Gallery> findGalleriesInSameProject(String galleryId) {
        // unique() expects at most one row with this id. An unknown id makes the method return
        // null, not an empty list.
        Gallery gallery = dao.queryBuilder().where(GalleryDao.Properties.Id.eq(galleryId)).unique();
        if (gallery != null) {
            return dao.queryBuilder().where(GalleryDao.Properties.CreatorId.eq(CameraSettings.config.getUserId()),
                    GalleryDao.Properties.Id.notEq(galleryId),
                    GalleryDao.Properties.ProjectCode.eq(gallery.getProjectCode()),
                    GalleryDao.Properties.Type.notEq(1)).list();
        }
        return null;
    }

    public List<Gallery> findOtherGalleries(String galleryId) {
        return dao.queryBuilder().where(GalleryDao.Properties.CreatorId.eq(CameraSettings.config.getUserId()),
                GalleryDao.Properties.Id.notEq(galleryId),
                GalleryDao.Properties.Type.notEq(1)).list();
    }

    public void setGalleryPicture(String galleryId, String objectKey) {
        // Loads the row, sets its picture key and writes it back; an unknown id leaves the table
        // unchanged.
        QueryBuilder<Gallery> galleryQueryBuilder = dao.queryBuilder().where(GalleryDao.Properties.Id.eq(galleryId));
        Gallery gallery = galleryQueryBuilder.build().unique();
        if (gallery != null) {
            gallery.setPicture(objectKey);
            dao.update(gallery);
        }
    }
}
