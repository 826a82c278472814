/*
 * Reads, writes and deletes inspection detail rows (QmCheckDetail) in the local database through
 * the inherited dao, filtering mostly by room number (zfj_no), header id (rel_zjavaid), user id
 * and integer ext1 values. Most finders follow one pattern: build an ORMLite where chain, add each
 * optional filter followed by and(), close the chain with the ext1 condition, run the query, then
 * optionally attach photo lists through loadPhotos and header records through QmCheckHeaderMgr.
 * Review records (QmReViewDetail) flow both ways: syncFromReview copies their type and status onto
 * matching details, convertReviewDetails turns them into coordinate-only details, and
 * queryReviewDetailsFromDb builds them from a raw SQL join of the detail and header tables. Most
 * failures are caught and printed, so callers get an empty list, null, false or -1 rather than an
 * exception.
 */
package com.alrebex.roomacceptance.mgr;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.alrebex.common.database.dao.QmCheckDetailDao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.alrebex.roomacceptance.base.BaseApplication;
import com.alrebex.roomacceptance.model.QmCheckDetail;
import com.alrebex.roomacceptance.model.QmCheckHeader;
import com.alrebex.roomacceptance.model.QmCheckPhoto;
import com.alrebex.roomacceptance.model.QmCheckProjectInfo;
import com.alrebex.roomacceptance.model.QmReViewDetail;
import com.alrebex.roomacceptance.model.QmRoom;
import com.alrebex.roomacceptance.model.QmUnitInfo;
import com.alrebex.roomacceptance.util.ListUtils;
import com.alrebex.roomacceptance.util.StringUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 验房实体管理类
 */
public class QmCheckDetailMgr extends BaseMgr<QmCheckDetail> {
    /**
     * Shared instance, created lazily by getInstance; other managers of this type can still be
     * constructed directly, as several methods below do.
     */
    private static QmCheckDetailMgr instance;

    /**
     * Returns the shared manager, building it on first call with the application context obtained
     * from BaseApplication.
     */
    public static QmCheckDetailMgr getInstance() {
        if (instance == null) {
            instance = new QmCheckDetailMgr(BaseApplication.getInstance());
        }
        return instance;
    }

    /**
     * Delegates to the Context constructor with the application context, so a manager built this
     * way sees the same context as the shared instance.
     */
    public QmCheckDetailMgr() {
        this(BaseApplication.getInstance());
    }

    /**
     * Fills the inherited jsonKey and dao fields; every ORMLite query, update and delete in this
     * class runs on the QmCheckDetailDao created here, and the inherited appContext is what gets
     * passed to the other managers this class creates.
     */
    public QmCheckDetailMgr(Context ctx) {
        super(ctx);
        jsonKey = "qmCheckDetailList";
        dao = new QmCheckDetailDao(ctx);
    }

    /**
     * 根据验房主id、用户id和问题类型查询验房详情
     *
     * @param zjavaid
     * @param zfl
     * @param ext1
     * @param userId
     * @param doPhoto
     * @return
     */
    public List<QmCheckDetail> findByParentUserAndExt1(String zjavaid, String zfl, int[] ext1, String userId, boolean doPhoto) {
        // Returns an empty list without querying when no ext1 value is given, because the where
        // chain built below ends in and() and needs the ext1 condition to complete it. The fixed
        // conditions are rel_zjavaid = zjavaid and userid = userId.
        if (ext1.length < 1) {
            return new ArrayList<>();
        }
        List<QmCheckDetail> tmplist = new ArrayList<QmCheckDetail>();
        try {
            QueryBuilder<QmCheckDetail, String> qmCheckDetailQueryBuilder = dao.queryBuilder();
            // Each and() in the chain must be followed by another clause, so the order matters:
            // the fixed equalities first, then exactly one ext1 clause.
            Where<QmCheckDetail, String> where = qmCheckDetailQueryBuilder.where().eq("rel_zjavaid", zjavaid).and().eq("userid", userId).and();
            // A single value becomes an equality; several values are joined into one string with
            // quote-comma-quote separators, so {1, 2, 3} becomes 1','2','3, and that one string is
            // handed to in().
            if (ext1.length == 1) {
                where.eq("ext1", ext1[0]);
            } else {
                String ext1_in = "";
                for (int i = 0; i < ext1.length; i++) {
                    if (i == 0) {
                        ext1_in += ext1[i] + "',";
                    } else if (i == (ext1.length - 1)) {
                        ext1_in += "'" + ext1[i];
                    } else { ext1_in += "'" + ext1[i] + "',"; }
                }
                where.in("ext1", ext1_in);
            }
            PreparedQuery<QmCheckDetail> checkDetails = qmCheckDetailQueryBuilder.prepare();
            tmplist = dao.query(checkDetails);

            // Photos are loaded only when requested; a detail without a javaid gets an empty photo
            // list instead of triggering a photo query.
            if (doPhoto && tmplist != null) {
                for (QmCheckDetail qmCheckDetail : tmplist) {
                    if (!StringUtils.isEmpty(qmCheckDetail.getJavaid())) {
                        qmCheckDetail.setPhotoList(loadPhotos(qmCheckDetail.getJavaid()));
                    } else {
                        qmCheckDetail.setPhotoList(new ArrayList<QmCheckPhoto>());
                    }
                }
            }
        } catch (SQLException e) {
            // When the query throws, tmplist is still the empty list created before the try, so
            // the caller receives an empty list rather than null.
            e.printStackTrace();
        }

        return tmplist;
    }

    public List<QmCheckDetail> findByProjectUserAndExt1(String projectCode, String userId, boolean doPhoto, int localItemType) {
        // Matches three columns at once; localItemType is turned into text for the ext1
        // comparison, so 3 is looked up as "3". The photo step is skipped when the dao returns
        // null, and that null is returned as is.
        List<QmCheckDetail> list = dao.findListByKeyValues("checkProjectcode", projectCode, "userid", userId, "ext1", "" + localItemType);
        if (doPhoto && list != null) {
            for (QmCheckDetail qmCheckDetail : list) {
                if (!StringUtils.isEmpty(qmCheckDetail.getJavaid())) {
                    qmCheckDetail.setPhotoList(loadPhotos(qmCheckDetail.getJavaid()));
                } else {
                    qmCheckDetail.setPhotoList(new ArrayList<QmCheckPhoto>());
                }
            }
        }
        return list;
    }


    public List<QmCheckDetail> findByParentId(String parentId, boolean doPhoto) {

        // Returns every detail of one header (rel_zjavaid) with optional photo loading;
        // findByHeaderId is a plain alias for this method.
        List<QmCheckDetail> list = dao.findListByKeyValues("rel_zjavaid", parentId);
        if (doPhoto && list != null) {
            for (QmCheckDetail qmCheckDetail : list) {
                if (!StringUtils.isEmpty(qmCheckDetail.getJavaid())) {
                    qmCheckDetail.setPhotoList(loadPhotos(qmCheckDetail.getJavaid()));
                } else {
                    qmCheckDetail.setPhotoList(new ArrayList<QmCheckPhoto>());
                }
            }
        }
        return list;
    }

    public List<QmCheckPhoto> loadPhotos(String detailId) {
        // A fresh QmCheckPhotoMgr is created on each call and asked for the photos whose related
        // detail id matches; the finders in this class that take a photo flag all load photos
        // through this method.
        QmCheckPhotoMgr mgr = new QmCheckPhotoMgr(appContext);
        return mgr.listByRelDetailId(detailId);
    }

    public boolean saveAll2(List<QmCheckDetail> list) {
        // Saves one detail at a time and returns false at the first failed save; details saved
        // before the failure are not undone here and later ones are not attempted. An empty list
        // returns true.
        for (QmCheckDetail qmCheckDetail : list) {
            if (!save(qmCheckDetail)) {
                return false;
            }
        }
        return true;
    }

    public boolean save(QmCheckDetail qmCheckDetail) {
        // createOrUpdate inserts the row or updates the existing row with the same id; any
        // exception is printed and reported as false instead of being thrown.
        try {
            dao.createOrUpdate(qmCheckDetail);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 根据复查明细更新对应验房详情的问题类型和合格状态
     */
    public void syncFromReview(List<QmReViewDetail> listReview) {
        // For each review, finds the details it came from by javaid = sourceId together with room
        // and user, then overwrites ext1 with the review's dtype and zsfhg with its status.
        // Example: a review with sourceId A, dtype 3 and status 1 leaves detail A with ext1 3 and
        // zsfhg 1.
        for (QmReViewDetail qmReViewDetail : listReview) {
            List<QmCheckDetail> listUpdate = dao.findListByKeyValues("javaid", qmReViewDetail.getSourceId(), "zfj_no", qmReViewDetail.getZfjNo(), "userid", qmReViewDetail.getUserid());
            for (QmCheckDetail checkDetail : listUpdate) {
                checkDetail.setExt1(qmReViewDetail.getDtype());
                checkDetail.setZsfhg(qmReViewDetail.getStatus());
            }
            // The matched list is written back after each review, even when no detail matched.
            dao.addOrUpdate(listUpdate);
        }
    }

    /**
     * 以房间查询问题详情
     */
    public List<QmCheckDetail> findByRoomAndExt1(QmRoom room, int[] ext1, String userId, boolean doUser, boolean doPhoto) {
        // Same empty-ext1 guard as the other builder finders. The room's zfj_no is always
        // required, and the user filter is added only when doUser is true, so doUser false returns
        // the matching details of every user for that room.
        if (ext1.length < 1) {
            return new ArrayList<>();
        }
        List<QmCheckDetail> list;
        try {
            QueryBuilder<QmCheckDetail, String> qmCheckDetailQueryBuilder = dao.queryBuilder();
            Where<QmCheckDetail, String> where = qmCheckDetailQueryBuilder.where().eq("zfj_no", room.getZfjNo()).and();
            if (doUser) {
                where.eq("userid", userId).and();
            }
            if (ext1.length == 1) {
                where.eq("ext1", ext1[0]);
            } else {
                // Joins several ext1 values the same way as findByParentUserAndExt1, e.g. {4, 5}
                // gives 4','5.
                String ext1_in = "";
                for (int i = 0; i < ext1.length; i++) {
                    if (i == 0) {
                        ext1_in += ext1[i] + "',";
                    } else if (i == (ext1.length - 1)) {
                        ext1_in += "'" + ext1[i];
                    } else {
                        ext1_in += "'" + ext1[i] + "',";
                    }
                }
                where.in("ext1", ext1_in);
            }
            PreparedQuery<QmCheckDetail> checkDetails = qmCheckDetailQueryBuilder.prepare();
            list = dao.query(checkDetails);

            if (doPhoto) {
                for (QmCheckDetail qmCheckDetail : list) {
                    if (!StringUtils.isEmpty(qmCheckDetail.getJavaid())) {
                        qmCheckDetail.setPhotoList(loadPhotos(qmCheckDetail.getJavaid()));
                    } else {
                        qmCheckDetail.setPhotoList(new ArrayList<QmCheckPhoto>());
                    }
                }
            }
            return list;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // Reached only when the query throws; callers then get a fresh empty list instead of null.
        return new ArrayList<QmCheckDetail>();
    }

    /**
     * 以房间、检查项目和父id(可为空)查询问题详情
     */
    public List<QmCheckDetail> findByRoomProjectAndExt1(String parentId, String checkProjectcode, String zfjNo, int[] ext1, String userId, boolean doUser, boolean doPhoto) {
        // Builds zfj_no and checkProjectcode always, rel_zjavaid only when parentId is non-empty,
        // userid only when doUser is true, then ext1. Example: empty parentId, doUser true and
        // ext1 {2} give zfj_no = ? AND checkProjectcode = ? AND userid = ? AND ext1 = 2.
        if (ext1.length < 1) {
            return new ArrayList<>();
        }
        List<QmCheckDetail> list;
        try {
            QueryBuilder<QmCheckDetail, String> qmCheckDetailQueryBuilder = dao.queryBuilder();
            Where<QmCheckDetail, String> where = qmCheckDetailQueryBuilder.where().eq("zfj_no", zfjNo).and();
            where.eq("checkProjectcode", checkProjectcode).and();
            if (!TextUtils.isEmpty(parentId)) {
                where.eq("rel_zjavaid", parentId).and();
            }
            if (doUser) {
                where.eq("userid", userId).and();
            }
            if (ext1.length == 1) {
                where.eq("ext1", ext1[0]);
            } else {
                // Multiple ext1 values use the same quote-comma-quote joining as the other finders
                // before being handed to in().
                String ext1_in = "";
                for (int i = 0; i < ext1.length; i++) {
                    if (i == 0) {
                        ext1_in += ext1[i] + "',";
                    } else if (i == (ext1.length - 1)) {
                        ext1_in += "'" + ext1[i];
                    } else {
                        ext1_in += "'" + ext1[i] + "',";
                    }
                }
                where.in("ext1", ext1_in);
            }
            PreparedQuery<QmCheckDetail> checkDetails = qmCheckDetailQueryBuilder.prepare();
            list = dao.query(checkDetails);

            if (doPhoto && list != null) {
                for (QmCheckDetail qmCheckDetail : list) {
                    if (!StringUtils.isEmpty(qmCheckDetail.getJavaid())) {
                        qmCheckDetail.setPhotoList(loadPhotos(qmCheckDetail.getJavaid()));
                    } else {
                        qmCheckDetail.setPhotoList(new ArrayList<QmCheckPhoto>());
                    }
                }
            }
            return list;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return new ArrayList<QmCheckDetail>();
    }

    public List<QmCheckDetail> findByUnitCategoryFilters(String zfjNo, String zfl, String userId, int[] ext1Values, String checkProjectcode, String constructionUnitId, boolean doPhoto) {
        // Room and user are mandatory; zfl, checkProjectcode and constructionUnitId each add a
        // filter only when non-empty, so leaving all three empty narrows only by room, user and
        // ext1.
        if (ext1Values.length < 1) {
            return new ArrayList<>();
        }
        List<QmCheckDetail> list = new ArrayList<>();
        try {
            QueryBuilder<QmCheckDetail, String> qmCheckDetailQueryBuilder = dao.queryBuilder();
            Where<QmCheckDetail, String> where = qmCheckDetailQueryBuilder.where().eq("zfj_no", zfjNo).and().eq("userid", userId).and();
            if (!TextUtils.isEmpty(zfl))
                where.eq("zfl", zfl).and();
            if (!TextUtils.isEmpty(checkProjectcode))
                where.eq("checkProjectcode", checkProjectcode).and();
            if (!TextUtils.isEmpty(constructionUnitId))
                where.eq("constructionUnitId", constructionUnitId).and();
            if (ext1Values.length == 1) {
                where.eq("ext1", ext1Values[0]);
            } else {
                String ext1_in = "";
                for (int i = 0; i < ext1Values.length; i++) {
                    if (i == 0) {
                        ext1_in += ext1Values[i] + "',";
                    } else if (i == (ext1Values.length - 1)) {
                        ext1_in += "'" + ext1Values[i];
                    } else {
                        ext1_in += "'" + ext1Values[i] + "',";
                    }
                }
                where.in("ext1", ext1_in);
            }
            PreparedQuery<QmCheckDetail> checkDetails = qmCheckDetailQueryBuilder.prepare();
            list = dao.query(checkDetails);

            // Each detail is given the header found from its own rel_zjavaid, project code, zfl
            // and construction unit; a new QmCheckHeaderMgr is created for every row.
            if (list != null && !list.isEmpty()) {
                for (QmCheckDetail checkDetail : list) {
                    QmCheckHeaderMgr headerMgr = new QmCheckHeaderMgr(appContext);
                    QmCheckHeader header = headerMgr.findHeaderByJavaIdAndSgdw(checkDetail.getRel_zjavaid(), checkDetail.getCheckProjectcode(), checkDetail.getZfl(), checkDetail.getConstructionUnitId());
                    checkDetail.setQmCheckHeader(header);
                }
            }

            // Photos are attached after the headers, only when doPhoto is true; details without
            // javaid get an empty list.
            if (doPhoto) {
                for (QmCheckDetail qmCheckDetail : list) {
                    if (!StringUtils.isEmpty(qmCheckDetail.getJavaid())) {
                        qmCheckDetail.setPhotoList(loadPhotos(qmCheckDetail.getJavaid()));
                    } else {
                        qmCheckDetail.setPhotoList(new ArrayList<QmCheckPhoto>());
                    }
                }
            }
            return list;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // Reached when the query throws; list then still holds the empty list created before the
        // try.
        return list;
    }

    /**
     * 合并单据表头信息到详情,并保存
     *
     * @param detail
     */
    public void mergeHeaderAndSave(QmCheckDetail detail) {
        // Only a non-null detail whose zfl is empty is processed; any other input returns without
        // saving anything.
        QmCheckHeaderMgr headerMgr = new QmCheckHeaderMgr(appContext);

        if (detail != null && TextUtils.isEmpty(detail.getZfl())) {
            // The valid header supplies zfl, creator name, department and room number; when the
            // header names a room, that room's floor (zlc), trimmed, is copied onto the detail as
            // well.
            QmCheckHeader header = headerMgr.findValidByJavaId(detail.getRel_zjavaid());
            QmRoom qmRoom = null;
            if (header != null && !TextUtils.isEmpty(header.getZfj_no())) {
                QmRoomMgr qmRoomMgr = new QmRoomMgr(appContext);
                qmRoom = qmRoomMgr.getRoomByZfjNo(header.getZfj_no());
                if (qmRoom != null && !TextUtils.isEmpty(qmRoom.getZlc())) {
                    detail.setZlc(qmRoom.getZlc().trim());
                }
            }
            if (header != null) {
                detail.setZfl(header.getZfl());
                detail.setCreateUserName(header.getCreateUserName());
                detail.setUserDepartment(header.getUserDepartment());
                detail.setZfj_no(header.getZfj_no());
            }

            // An existing row is looked up by building number (zunit_no) and javaid together; if
            // found, only the fields set below are copied onto it and updated, keeping its other
            // columns, otherwise the incoming detail is inserted through add.
            QmCheckDetail tmpDetail = dao.findByKeyValues(
                    "zunit_no", detail.getZunit_no(),
                    "javaid", detail.getJavaid()
            );
            if (tmpDetail != null) {
                // The stored row gets the floor only when the room lookup produced a non-empty
                // one, so a missing room leaves its current zlc unchanged.
                if (qmRoom != null && !TextUtils.isEmpty(qmRoom.getZlc()))
                    tmpDetail.setZlc(qmRoom.getZlc().trim());
                tmpDetail.setZfl(detail.getZfl());
                tmpDetail.setExt1(detail.getExt1());

                tmpDetail.setZjcrq(detail.getZjcrq());
                tmpDetail.setZfj_no(detail.getZfj_no());
                tmpDetail.setCreateUserName(detail.getCreateUserName());
                tmpDetail.setUserDepartment(detail.getUserDepartment());

                tmpDetail.setZsfhg(detail.getZsfhg());
                dao.update(tmpDetail);
            } else {
                add(detail);
            }
        }
    }

    /**
     * 根据房间、用户和单据类型查询问题详情并加载表头和照片,ext1为空或为9的记录会被移除
     */
    public List<QmCheckDetail> findWithHeaderByRoomCategoryUser(String zfjNo, String zfl, String userId, int[] ext1Values) {
        // Returns an empty list for an empty ext1 array, as the where chain below must end with an
        // ext1 clause.
        if (ext1Values.length < 1) {
            return new ArrayList<>();
        }
        List<QmCheckDetail> list = new ArrayList<>();
        try {
            QueryBuilder<QmCheckDetail, String> qmCheckDetailQueryBuilder = dao.queryBuilder();
            // Room and user are required; zfl is added only when non-empty.
            Where<QmCheckDetail, String> where = qmCheckDetailQueryBuilder.where().eq("zfj_no", zfjNo).and().eq("userid", userId).and();
            if (!TextUtils.isEmpty(zfl))
                where.eq("zfl", zfl).and();
            if (ext1Values.length == 1) {
                where.eq("ext1", ext1Values[0]);
            } else {
                String ext1_in = "";
                for (int i = 0; i < ext1Values.length; i++) {
                    if (i == 0) {
                        ext1_in += ext1Values[i] + "',";
                    } else if (i == (ext1Values.length - 1)) {
                        ext1_in += "'" + ext1Values[i];
                    } else {
                        ext1_in += "'" + ext1Values[i] + "',";
                    }
                }
                where.in("ext1", ext1_in);
            }
            PreparedQuery<QmCheckDetail> checkDetails = qmCheckDetailQueryBuilder.prepare();
            list = dao.query(checkDetails);

            // Rows with an empty ext1 or ext1 "9" are removed in place, the rest get their header.
            // The i-- after remove keeps the index on the element that slid into the freed slot.
            // Example: [A(ext1 9), B(ext1 2)] removes A at i = 0, i drops to -1 and returns to 0,
            // and B is handled next.
            if (list != null && !list.isEmpty()) {
                for (int i = 0; i < list.size(); i++) {
                    QmCheckDetail checkDetail = list.get(i);
                    if (!TextUtils.isEmpty(checkDetail.getExt1()) && !"9".equals(checkDetail.getExt1())) {
                        QmCheckHeaderMgr headerMgr = new QmCheckHeaderMgr(appContext);
                        QmCheckHeader header = headerMgr.findHeaderByJavaIdAndSgdw(checkDetail.getRel_zjavaid(), checkDetail.getCheckProjectcode(), checkDetail.getZfl(), checkDetail.getConstructionUnitId());
                        checkDetail.setQmCheckHeader(header);
                    } else {
                        list.remove(checkDetail);
                        i--;
                    }
                }
            }

            // Photos are always loaded in this method, with no flag; rows without javaid get an
            // empty list.
            if (list != null && list.size() != 0) {
                for (QmCheckDetail qmCheckDetail : list) {
                    if (!StringUtils.isEmpty(qmCheckDetail.getJavaid())) {
                        qmCheckDetail.setPhotoList(loadPhotos(qmCheckDetail.getJavaid()));
                    } else {
                        qmCheckDetail.setPhotoList(new ArrayList<QmCheckPhoto>());
                    }
                }
            }
            return list;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * 根据房间、用户和单据类型查询问题详情
     *
     * @param roomCode
     * @param ext1s
     * @param userId
     * @param zfl
     * @return
     */
    public List<QmCheckDetail> findByRoomCategoryUser(String roomCode, int[] ext1s, String userId, String zfl) {
        // Stays null and is returned as null if the query throws, unlike the finders that fall
        // back to an empty list. Room, user and zfl are applied as given, with no empty-value
        // checks.
        List<QmCheckDetail> tmplist = null;
        try {
            QueryBuilder<QmCheckDetail, String> qmCheckDetailQueryBuilder = dao.queryBuilder();

            Where<QmCheckDetail, String> where = qmCheckDetailQueryBuilder.where().eq("zfj_no", roomCode).and();//房间
            where.eq("userid", userId).and();//用户
            where.eq("zfl", zfl).and();//单据类型
            if (ext1s.length == 1) {//问题类型
                where.eq("ext1", ext1s[0]);
            } else {
                String ext1_in = "";
                for (int i = 0; i < ext1s.length; i++) {
                    if (i == 0) {
                        ext1_in += ext1s[i] + "',";
                    } else if (i == (ext1s.length - 1)) {
                        ext1_in += "'" + ext1s[i];
                    } else { ext1_in += "'" + ext1s[i] + "',"; }
                }
                where.in("ext1", ext1_in);
            }

            PreparedQuery<QmCheckDetail> checkDetails = qmCheckDetailQueryBuilder.prepare();
            tmplist = dao.query(checkDetails);
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return tmplist;
    }

    /**
     * 删除验房问题详情
     */
    public int deleteDetail(QmCheckDetail detail) {

        try {
            // Returns the delete count reported by the dao, or -1 when the delete throws, so a
            // failure can be told apart from a count of zero.
            return dao.delete(detail);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * 合并详情列表到本地数据
     */
    public void mergeDetails(List<QmCheckDetail> list) {
        // Null input is ignored. Each detail lacking zfl is first completed from its valid header
        // (zfl, creator, department, room), then merged: an existing row with the same zunit_no
        // and javaid has ext1, check date, room, creator, department and pass status overwritten,
        // otherwise the detail is added. Unlike mergeHeaderAndSave, details that already have zfl
        // are still merged, and the floor and zfl of an existing row are not touched.
        if (list == null) return;
        QmCheckHeaderMgr headerMgr = new QmCheckHeaderMgr(appContext);
        for (QmCheckDetail qmCheckDetail : list) {
            if (qmCheckDetail != null && TextUtils.isEmpty(qmCheckDetail.getZfl())) {
                QmCheckHeader header = headerMgr.findValidByJavaId(qmCheckDetail.getRel_zjavaid());
                if (header != null) {
                    qmCheckDetail.setZfl(header.getZfl());
                    qmCheckDetail.setCreateUserName(header.getCreateUserName());
                    qmCheckDetail.setUserDepartment(header.getUserDepartment());
                    qmCheckDetail.setZfj_no(header.getZfj_no());
                }
            }

            QmCheckDetail tmpDetail = dao.findByKeyValues(
                    "zunit_no", qmCheckDetail.getZunit_no(),
                    "javaid", qmCheckDetail.getJavaid()
            );
            if (tmpDetail != null) {
                tmpDetail.setExt1(qmCheckDetail.getExt1());

                tmpDetail.setZjcrq(qmCheckDetail.getZjcrq());
                tmpDetail.setZfj_no(qmCheckDetail.getZfj_no());
                tmpDetail.setCreateUserName(qmCheckDetail.getCreateUserName());
                tmpDetail.setUserDepartment(qmCheckDetail.getUserDepartment());
                tmpDetail.setZsfhg(qmCheckDetail.getZsfhg());
                dao.update(tmpDetail);
            } else {
                add(qmCheckDetail);
            }
        }
    }

    /**
     * 根据父id查询第一条详情信息
     *
     * @param parentId
     * @return
     */
    public QmCheckDetail findFirstByParentId(String parentId) {
        // An empty id returns null at once; otherwise returns the first row of a map query on
        // rel_zjavaid made through a newly built manager's dao, or null when nothing matches or
        // the query throws. No ordering is requested, so first is whatever the dao returns first.
        if (TextUtils.isEmpty(parentId)) {
            return null;
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put("rel_zjavaid", parentId);
        List<QmCheckDetail> list = null;
        try {
            list = new QmCheckDetailMgr(appContext).dao.findListByMap(params);
            if (list != null && list.size() > 0) {
                return list.get(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 根据javaid查询详情信息
     *
     * @param javaId
     * @return
     */
    public QmCheckDetail findFirstByJavaId(String javaId) {
        // Same lookup pattern as findFirstByParentId, keyed on javaid: null for an empty id, no
        // match or a failed query.
        if (TextUtils.isEmpty(javaId)) {
            return null;
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put("javaid", javaId);
        List<QmCheckDetail> list = null;
        try {
            list = new QmCheckDetailMgr(appContext).dao.findListByMap(params);
            if (list != null && list.size() > 0) {
                return list.get(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 根据父id查询所有的详情信息
     *
     * @param parentId
     * @return
     */
    public List<QmCheckDetail> findAllByParentId(String parentId) {
        // Has no empty-id guard; an exception yields an empty list, otherwise the dao result is
        // returned unchanged.
        HashMap<String, Object> params = new HashMap<>();
        params.put("rel_zjavaid", parentId);

        List<QmCheckDetail> list = null;
        try {
            list = dao.findListByMap(params);
        } catch (Exception e) {
            e.printStackTrace();
            return new ArrayList<QmCheckDetail>();
        }
        return list;
    }

    /**
     * 根据父id查询按zfcrq升序排列后的第一条详情信息
     *
     * @param parentId
     * @return
     */
    public QmCheckDetail findLatestByParentId(String parentId) {
        // Relies on the ascending zfcrq order of findOrderedByParentId, so the returned row is the
        // one sorted first by zfcrq; null when the header has no details.
        List<QmCheckDetail> list = findOrderedByParentId(parentId);

        if (!ListUtils.isListEmpty(list)) {
            return list.get(0);
        }

        return null;
    }

    /**
     * 根据父id删除所有的详情信息
     *
     * @param parentId
     * @return
     */
    public boolean deleteByParentId(String parentId) {
        // Returns false only for an empty id. Once a delete is attempted it returns true even if
        // deleteDataByMap threw, because the exception is printed and swallowed, so true means the
        // delete was attempted.
        if (TextUtils.isEmpty(parentId)) {
            return false;
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put("rel_zjavaid", parentId);

        try {
            dao.deleteDataByMap(params);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * 根据javaid删除详情信息
     *
     * @param javaid
     * @return
     */
    public boolean deleteByJavaId(String javaid) {
        // Same contract as deleteByParentId, keyed on the detail's javaid instead of its header
        // id.
        if (TextUtils.isEmpty(javaid)) {
            return false;
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put("javaid", javaid);

        try {
            dao.deleteDataByMap(params);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * 以父记录查询详情记录列表，按照zfcrq升序排列
     */
    public List<QmCheckDetail> findOrderedByParentId(String parentId) {

        try {
            // Rows of one header ordered by zfcrq ascending; an SQLException yields an empty list,
            // so findLatestByParentId and findWithPhotosByParentId never receive null from this
            // method.
            QueryBuilder<QmCheckDetail, String> qmCheckDetailQueryBuilder = dao.queryBuilder();
            qmCheckDetailQueryBuilder.where().eq("rel_zjavaid", parentId);

            qmCheckDetailQueryBuilder.orderBy("zfcrq", true);
            PreparedQuery<QmCheckDetail> checkDetails = qmCheckDetailQueryBuilder.prepare();

            List<QmCheckDetail> tmplist = dao.query(checkDetails);
            return tmplist;
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return new ArrayList<QmCheckDetail>();
    }

    /**
     * 以父记录查询详情记录列表，按照zfcrq升序排列，并加载照片信息
     */
    public List<QmCheckDetail> findWithPhotosByParentId(String parentId) {
        // Adds photos to the ordered rows; a row without javaid keeps whatever photo list it
        // already had rather than getting an empty one as in the other finders.
        List<QmCheckDetail> tmplist = findOrderedByParentId(parentId);

        for (QmCheckDetail qmCheckDetail : tmplist) {
            if (!StringUtils.isEmpty(qmCheckDetail.getJavaid())) {
                qmCheckDetail.setPhotoList(loadPhotos(qmCheckDetail.getJavaid()));
            }
        }

        return tmplist;
    }

    /**
     * 以房间查询问题详情
     */
    public List<QmCheckDetail> findByRoomWithReview(QmRoom room, int[] ext1, String userId, boolean doUser, boolean doPhoto, int[] zfls) {
        // Applies the same room, optional user and ext1 filters as findByRoomAndExt1, then appends
        // review-derived points when zfls is non-null and non-empty.
        if (ext1.length < 1) {
            return new ArrayList<>();
        }
        List<QmCheckDetail> list;
        try {
            QueryBuilder<QmCheckDetail, String> qmCheckDetailQueryBuilder = dao.queryBuilder();
            Where<QmCheckDetail, String> where = qmCheckDetailQueryBuilder.where().eq("zfj_no", room.getZfjNo()).and();
            if (doUser) {
                where.eq("userid", userId).and();
            }
            if (ext1.length == 1) {
                where.eq("ext1", ext1[0]);
            } else {
                String ext1_in = "";
                for (int i = 0; i < ext1.length; i++) {
                    if (i == 0) {
                        ext1_in += ext1[i] + "',";
                    } else if (i == (ext1.length - 1)) {
                        ext1_in += "'" + ext1[i];
                    } else {
                        ext1_in += "'" + ext1[i] + "',";
                    }
                }
                where.in("ext1", ext1_in);
            }
            PreparedQuery<QmCheckDetail> checkDetails = qmCheckDetailQueryBuilder.prepare();
            list = dao.query(checkDetails);

            // Four review batches are appended in this order: status "0" reviews converted with
            // isToSubmit true, then the dtype-filtered, status "1" and type 11/12 reviews
            // converted with isToSubmit false. The appended details exist only in the returned
            // list; nothing here saves them.
            if (zfls != null && zfls.length != 0) {// 没有值则不检索
                // 追加由复查明细转换得到的点
                QmReViewDetailMgr qmReViewDetailMgr = new QmReViewDetailMgr(appContext);
                List<QmReViewDetail> listReview = qmReViewDetailMgr.queryByRoomAndStatus(room, "0");
                List<QmCheckDetail> listCheck = convertReviewDetails(listReview, true);
                list.addAll(listCheck);

                listReview = qmReViewDetailMgr.queryByRoomAndDtype(room, "3','4");
                listCheck = convertReviewDetails(listReview, false);
                list.addAll(listCheck);

                listReview = qmReViewDetailMgr.queryByRoomAndStatus(room, "1");
                listCheck = convertReviewDetails(listReview, false);
                list.addAll(listCheck);

                listReview = qmReViewDetailMgr.queryByRoomAndTypes(room, new int[]{11, 12});
                listCheck = convertReviewDetails(listReview, false);
                list.addAll(listCheck);
            }

            // Photo loading runs over the combined list, including the appended review-derived
            // details.
            if (doPhoto) {
                for (QmCheckDetail qmCheckDetail : list) {
                    if (!StringUtils.isEmpty(qmCheckDetail.getJavaid())) {
                        qmCheckDetail.setPhotoList(loadPhotos(qmCheckDetail.getJavaid()));
                    } else {
                        qmCheckDetail.setPhotoList(new ArrayList<QmCheckPhoto>());
                    }
                }
            }
            return list;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // Reached only when the query throws; the review batches are then not loaded either.
        return new ArrayList<QmCheckDetail>();
    }

    /**
     * Turns review points into coordinate-only details. dtype "3" gives ext1 "3", plus an ext1 "0"
     * twin at the same point unless the status is "-1"; dtype "5" gives ext1 "1" when isToSubmit
     * or "11" otherwise, carrying the status as zsfhg; dtype "10" gives ext1 "10", and "11" or
     * "12" give ext1 "10" plus an ext1 "0" twin. Any other dtype gives a detail with only
     * coordinates.
     */
    private List<QmCheckDetail> convertReviewDetails(List<QmReViewDetail> listReview, boolean isToSubmit) {
        List<QmCheckDetail> listCheck = new ArrayList<QmCheckDetail>();

        // Example: one review with dtype "11" at (2.5, 4.0) produces two entries, first ext1 "0"
        // and then ext1 "10", both at (2.5, 4.0), because each twin is added before its main
        // detail. A null or empty input gives an empty list.
        if (listReview != null && !listReview.isEmpty()) {
            for (int i = 0; i < listReview.size(); i++) {
                QmReViewDetail qmReViewDetail = listReview.get(i);
                QmCheckDetail qmCheckDetail = new QmCheckDetail();// 新建一个详情记录
                if (qmReViewDetail.getDtype().equals("3")) {
                    qmCheckDetail.setExt1("3");
                    if (!qmReViewDetail.getStatus().equals("-1")) {
                        QmCheckDetail qmCheckDetail0 = new QmCheckDetail();// 状态为-1时不生成该记录
                        qmCheckDetail0.setExt1("0");
                        qmCheckDetail0.setZxzb(qmReViewDetail.getX());
                        qmCheckDetail0.setZyzb(qmReViewDetail.getY());
                        listCheck.add(qmCheckDetail0);
                    }
                } else if (qmReViewDetail.getDtype().equals("5")) {
                    if (isToSubmit)
                        qmCheckDetail.setExt1("1");
                    else
                        qmCheckDetail.setExt1("11");
                    qmCheckDetail.setZsfhg(qmReViewDetail.getStatus());// 合格与否
                } else if (qmReViewDetail.getDtype().equals("10") || qmReViewDetail.getDtype().equals("11") || qmReViewDetail.getDtype().equals("12")) {
                    qmCheckDetail.setExt1("10");
                    if (qmReViewDetail.getDtype().equals("11") || qmReViewDetail.getDtype().equals("12")) {
                        QmCheckDetail qmCheckDetail0 = new QmCheckDetail();// 同坐标再生成一条ext1为0的记录
                        qmCheckDetail0.setExt1("0");
                        qmCheckDetail0.setZxzb(qmReViewDetail.getX());
                        qmCheckDetail0.setZyzb(qmReViewDetail.getY());
                        listCheck.add(qmCheckDetail0);
                    }
                }
                // Every branch, including an unmatched dtype, ends here, so each review yields
                // exactly one main detail carrying its X and Y.
                qmCheckDetail.setZxzb(qmReViewDetail.getX());// 坐标X
                qmCheckDetail.setZyzb(qmReViewDetail.getY());// 坐标y
                listCheck.add(qmCheckDetail);// 将这个转换后的QmCheckDetail添加进list
            }
        }
        return listCheck;
    }


    /**
     * 根据单据类型、楼幢、ext1和楼层查询详情信息
     *
     * @param zfl
     * @param zunitNo
     * @param ext1
     * @param zlc
     * @return
     */
    public List<QmCheckDetail> findByCategoryUnitLocation(String zfl, String zunitNo, int[] ext1, String zlc) {

        // Unlike the other ext1 finders, zfl is the only required filter, and a null or empty ext1
        // array drops the ext1 condition instead of returning an empty list. Each optional filter
        // adds its own and() before it, so no trailing and() is left open.
        List<QmCheckDetail> tmplist = new ArrayList<QmCheckDetail>();

        try {
            QueryBuilder<QmCheckDetail, String> qmCheckDetailQueryBuilder = dao.queryBuilder();

            Where<QmCheckDetail, String> w = qmCheckDetailQueryBuilder.where().eq("zfl", zfl);

            if (!TextUtils.isEmpty(zunitNo))
                w.and().eq("zunit_no", zunitNo);

            if (!TextUtils.isEmpty(zlc))
                w.and().eq("zlc", zlc);

            if (ext1 != null && ext1.length > 0) {
                if (1 == ext1.length) {
                    w.and().eq("ext1", ext1[0]);
                } else {
                    String ext1_in = "";
                    for (int i = 0; i < ext1.length; i++) {
                        if (i == 0) {
                            ext1_in += ext1[i] + "',";
                        } else if (i == (ext1.length - 1)) {
                            ext1_in += "'" + ext1[i];
                        } else {
                            ext1_in += "'" + ext1[i] + "',";
                        }
                    }
                    w.and().in("ext1", ext1_in);
                }
            }

            PreparedQuery<QmCheckDetail> details = qmCheckDetailQueryBuilder.prepare();
            // Results are appended only after a successful query, so any exception leaves the
            // returned list empty.
            tmplist.addAll(dao.query(details));

        } catch (Exception e) {
            e.printStackTrace();
        }

        return tmplist;
    }

    /**
     * 联表查询-检索问题
     *
     * @param zfl                单据大类
     * @param unitCode           楼幢
     * @param listChooseRoom     已选择的 房间
     * @param checkProjectVo     已选择的项目（公司->项目）
     * @param listChooseUnit     已选择的 单位
     * @param checkProjectSpinnerStr   问题分类
     * @param isShowSurveyStatus 查询的ext1集合
     * @return
     */
    public List<QmReViewDetail> queryReviewDetailsFromDb(String zfl, String unitCode, List<String> listChooseRoom,
                                                         QmCheckProjectInfo checkProjectVo, List<String> listChooseUnit, String checkProjectSpinnerStr, int[] isShowSurveyStatus) {
        // Builds a parameterised SQL join of detail rows (d) with their headers (h) on h.zjavaid =
        // d.rel_zjavaid; each non-empty filter appends an AND clause and pushes its value onto
        // args in the same order, so placeholders and arguments stay aligned.
        List<QmReViewDetail> list = new ArrayList<QmReViewDetail>();
        List<String> args = new ArrayList<String>();
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT * FROM hd_rc_QM_CHECKDETAIL as d INNER JOIN hd_rc_QM_CHECKHEADER as h where h.zjavaid == d.rel_zjavaid ");
        if (!TextUtils.isEmpty(zfl)) {
            sql.append("AND d.zfl = ? ");
            args.add(zfl);
        }
        if (!TextUtils.isEmpty(unitCode)) {
            sql.append("AND d.zunit_no = ? ");
            args.add(unitCode);
        }
        if (checkProjectVo != null && !TextUtils.isEmpty(checkProjectVo.getCheckProjectcode())) {
            sql.append("AND h.zxlid = ? ");
            args.add(checkProjectVo.getCheckProjectcode());
        }
        // A single room uses in (?); several rooms produce one placeholder per room in list order,
        // e.g. three rooms give in (?,?,?) with three args.
        if (listChooseRoom != null && !listChooseRoom.isEmpty()) {
            if (1 == listChooseRoom.size())// 只有一个时候不需要拼接“，”
            {
                sql.append("AND d.zfj_no in (?)");
                args.add(String.valueOf(listChooseRoom.get(0)));
            } else {
                String placeholders = "";
                for (int i = 0; i < listChooseRoom.size(); i++) {
                    if (i == 0) {
                        placeholders += "?";
                        args.add(String.valueOf(listChooseRoom.get(0)));
                    } else {
                        placeholders += ",?";
                        args.add(String.valueOf(listChooseRoom.get(i)));
                    }
                }
                sql.append("AND d.zfj_no in (" + placeholders + ") ");
            }
        }
        // Construction units filter on the header's zsgdwid column with the same placeholder
        // scheme as rooms.
        if (listChooseUnit != null && !listChooseUnit.isEmpty()) {// 单位
            if (1 == listChooseUnit.size())// 只有一个时候不需要拼接“，”
            {
                sql.append("AND h.zsgdwid in (?) ");
                args.add(String.valueOf(listChooseUnit.get(0)));
            } else {
                String placeholders = "";
                for (int i = 0; i < listChooseUnit.size(); i++) {
                    if (i == 0) {
                        placeholders += "?";
                        args.add(String.valueOf(listChooseUnit.get(0)));
                    } else {
                        placeholders += ",?";
                        args.add(String.valueOf(listChooseUnit.get(i)));
                    }
                }
                sql.append("AND h.zsgdwid in (" + placeholders + ") ");
            }
        }
        // 问题分类
        if (!TextUtils.isEmpty(checkProjectSpinnerStr)) {
            sql.append("AND d.zwtfl = ? ");
            args.add(checkProjectSpinnerStr);
        }
        // 查询的ext1集合
        if (isShowSurveyStatus != null && isShowSurveyStatus.length != 0) {

            // ext1 values are written into the SQL text rather than bound: {1, 2, 3} is joined to
            // 1','2','3 and wrapped as in ('1','2','3'), while a single value gives in ('1').
            if (1 == isShowSurveyStatus.length)// 只有一个时候不需要拼接“，”
            {
                sql.append("AND d.ext1 in ('" + isShowSurveyStatus[0] + "')");
            } else {
                String ext1s = "";
                for (int i = 0; i < isShowSurveyStatus.length; i++) {
                    if (i == 0) {
                        ext1s += isShowSurveyStatus[i] + "',";
                    } else if (isShowSurveyStatus.length - 1 == i) {
                        ext1s += "'" + isShowSurveyStatus[i];
                    } else {
                        ext1s += "'" + isShowSurveyStatus[i] + "',";
                    }
                }
                sql.append("AND d.ext1 in ('" + ext1s + "')");
            }

        }
        try {
            // Each joined row becomes a QmReViewDetail: unit, location, completion and
            // registration dates, room, floor, coordinates, registrant, problem text and category
            // come from named columns, the checked-item text comes from joinProjectDesc with the
            // project code and zfl, photos are loaded by the detail's javaid, dtype is fixed to
            // "1" and update to false. The detail's javaid is kept as sourceId, the column
            // syncFromReview matches on.
            Cursor cursor = databaseHelper.getDb(true).rawQuery(sql.toString(), args.toArray(new String[0]));
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    QmReViewDetail model = new QmReViewDetail();
                    model.setZsgdwid(cursor.getString(cursor.getColumnIndex("zsgdwid"))); //单位
                    model.setPosition(cursor.getString(cursor.getColumnIndex("zjcdbw")));//位置
                    // A new QmReViewDetailMgr, and below a new QmCheckPhotoMgr, is created for
                    // every row of the cursor.
                    QmReViewDetailMgr mgr = new QmReViewDetailMgr(appContext);
                    model.setCheckitem(mgr.joinProjectDesc(cursor.getString(cursor.getColumnIndex("checkProjectcode")), zfl));
                    model.setCheckDate(cursor.getString(cursor.getColumnIndex("zwgrq")));//完工日期
                    model.setRegisterTime(cursor.getString(cursor.getColumnIndex("zjcrq")));//登记时间
                    QmCheckPhotoMgr qmCheckPhotoMgr = new QmCheckPhotoMgr(appContext);
                    List<QmCheckPhoto> photoList = qmCheckPhotoMgr.listByRelDetailId(cursor.getString(cursor.getColumnIndex("javaid")));
                    model.setPhotos(photoList);//照片
                    model.setZfjNo(cursor.getString(cursor.getColumnIndex("zfj_no"))); //房间号
                    model.setDtype("1"); //类型
                    model.setZlc(cursor.getString(cursor.getColumnIndex("zlc")));
                    model.setUpdate(false); //检查信息  是否同步
                    model.setX(cursor.getDouble(cursor.getColumnIndex("zxzb")));
                    model.setY(cursor.getDouble(cursor.getColumnIndex("zyzb")));
                    model.setRegisterUsername(cursor.getString(cursor.getColumnIndex("createUserName"))); //登记人姓名
                    model.setProblemDesc(cursor.getString(cursor.getColumnIndex("zjcjg"))); //问题描述
                    model.setWtfl(cursor.getString(cursor.getColumnIndex("zwtfl"))); //问题分类
                    model.setSourceId(cursor.getString(cursor.getColumnIndex("javaid")));
                    list.add(model);
                }
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * 根据单位和房间删除问题详情
     *
     * @param mQmUnitInfo
     * @param zfjCodes
     * @param mUnitStatus
     */
    public void deleteByUnitAndRoom(QmUnitInfo mQmUnitInfo, String zfjCodes, int[] mUnitStatus) {
        // Collects up to three conditions, building code, room code and ext1 values, each only
        // when provided, and combines them with and(clauses) when more than one was added.
        // Example: a unit code, a room and {2} give three clauses joined by and(3); a unit code
        // alone is the only clause.
        QmCheckHeaderMgr qmCheckHeaderMgr = new QmCheckHeaderMgr(appContext);

        try {
            QueryBuilder<QmCheckDetail, String> qmCheckDetailQueryBuilder = dao.queryBuilder();
            Where<QmCheckDetail, String> w = qmCheckDetailQueryBuilder.where();
            int clauses = 0;
            if (mQmUnitInfo != null && !TextUtils.isEmpty(mQmUnitInfo.getUnitCode())) {
                w.eq("zunit_no", mQmUnitInfo.getUnitCode());
                clauses++;
            }
            if (!TextUtils.isEmpty(zfjCodes)) {
                w.eq("zfj_no", zfjCodes);
                clauses++;
            }
            if (mUnitStatus != null) {
                // A single status value becomes an equality; several are joined with
                // quote-comma-quote separators into one string for in(), as in the finders above.
                if (1 == mUnitStatus.length) {
                    w.eq("ext1", mUnitStatus[0]);
                } else {
                    StringBuilder ext1s = new StringBuilder();
                    for (int i = 0; i < mUnitStatus.length; i++) {
                        if (i == 0) {
                            ext1s.append(mUnitStatus[i] + "',");
                        } else if (i == (mUnitStatus.length - 1)) {
                            ext1s.append("'" + mUnitStatus[i]);
                        } else {
                            ext1s.append("'" + mUnitStatus[i] + "',");
                        }
                    }
                    w.in("ext1", ext1s.toString());
                }
                clauses++;
            }
            if (clauses > 1) {
                w.and(clauses);
            }

            PreparedQuery<QmCheckDetail> details = qmCheckDetailQueryBuilder.prepare();
            List<QmCheckDetail> list = dao.query(details);
            // For each matching detail, its valid header is looked up and passed to updateHeader
            // before the detail itself is deleted. An exception stops the loop, leaving later rows
            // in place.
            if (list != null && !list.isEmpty()) {
                for (QmCheckDetail qmCheckDetail : list) {
                    QmCheckHeader qmCheckHeader = qmCheckHeaderMgr.findValidByJavaId(qmCheckDetail.getRel_zjavaid());
                    qmCheckHeaderMgr.updateHeader(qmCheckHeader);
                    dao.delete(qmCheckDetail);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据房间编号查询详情信息
     *
     * @param zfjNo
     * @return
     */
    public QmCheckDetail findFirstByRoomCode(String zfjNo) {
        // Same first-match pattern as findFirstByParentId, keyed on room number: null for an empty
        // code, no match or a failed query.
        if (TextUtils.isEmpty(zfjNo)) {
            return null;
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put("zfj_no", zfjNo);
        List<QmCheckDetail> list = null;
        try {
            list = new QmCheckDetailMgr(appContext).dao.findListByMap(params);
            if (list != null && list.size() > 0) {
                return list.get(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Alias for deleteByParentId, with the same true-after-attempt result.
     */
    public boolean deleteByHeaderId(String parentId) {
        return deleteByParentId(parentId);
    }

    /**
     * Alias for deleteByJavaId.
     */
    public boolean deleteById(String javaid) {
        return deleteByJavaId(javaid);
    }

    /**
     * Alias for findByParentId, passing the photo flag through.
     */
    public List<QmCheckDetail> findByHeaderId(String parentId, boolean doPhoto) {
        return findByParentId(parentId, doPhoto);
    }

    /**
     * findByRoomNo and findByRoomUserCategory both pass their arguments unchanged to
     * findByRoomCategoryUser, so they share its null result when the query fails.
     */
    public List<QmCheckDetail> findByRoomNo(String roomCode, int[] ext1s, String userId, String zfl) {
        return findByRoomCategoryUser(roomCode, ext1s, userId, zfl);
    }

    public List<QmCheckDetail> findByRoomUserCategory(String roomCode, int[] ext1s, String userId, String zfl) {
        return findByRoomCategoryUser(roomCode, ext1s, userId, zfl);
    }
}
