/*
 * Reads and writes quality-check data through ORMLite DAOs held in static fields, which
 * getInstance opens once from the application's DatabaseHelper. findPhotoWithRelations starts from
 * a photo path and walks from photo to detail to header, then to the header's project, unit,
 * building, phase and classification rows, attaching each row it finds to its parent object. The
 * other methods batch-update rows, fetch or create an upload version for a zfl and data-type pair,
 * set ext1 markers on details and headers, and delete upload versions. findPhotoWithRelations,
 * markDetailsExt1, updateHeaderExt1 and deleteUploadVersion read the static DAOs, so getInstance
 * must run before them.
 */
package com.alrebex.roomacceptance.mgr;

import android.content.Context;
import android.text.TextUtils;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;
import com.alrebex.common.database.util.DatabaseHelper;
import com.alrebex.roomacceptance.base.BaseApplication;
import com.alrebex.roomacceptance.model.CheckEntryInfo;
import com.alrebex.roomacceptance.model.PhasesInfo;
import com.alrebex.roomacceptance.model.QmBanInfo;
import com.alrebex.roomacceptance.model.QmCheckDetail;
import com.alrebex.roomacceptance.model.QmCheckHeader;
import com.alrebex.roomacceptance.model.QmCheckPhoto;
import com.alrebex.roomacceptance.model.QmCheckProjectInfo;
import com.alrebex.roomacceptance.model.QmProjectclassifyInfo;
import com.alrebex.roomacceptance.model.QmQMUploadVersion;
import com.alrebex.roomacceptance.model.QmSubjectclassifyInfo;
import com.alrebex.roomacceptance.model.QmUnitInfo;
import com.alrebex.roomacceptance.util.ListUtil;
import com.alrebex.roomacceptance.util.DateUtils3;
import com.alrebex.roomacceptance.util.StringUtils;

import java.sql.SQLException;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;

public class QmCheckDataMgr {

    /**
     * Public and static so code outside this class can read them, for example as the tDao argument
     * of batchUpdate; each stays null until getInstance has loaded it.
     */
    public static Dao<QmCheckPhoto, Long> photoDao;
    public static Dao<QmCheckDetail, Long> detailDao;
    public static Dao<QmCheckHeader, Long> headerDao;

    private static Dao<CheckEntryInfo, Long> entryInfoDao;
    private static Dao<QmUnitInfo, Long> unitInfoDao;
    private static Dao<QmBanInfo, Long> banInfoDao;
    private static Dao<PhasesInfo, Long> phasesInfoDao;
    private static Dao<QmSubjectclassifyInfo, Long> subjectClassifyDao;
    private static Dao<QmProjectclassifyInfo, Long> projectClassifyDao;
    private static Dao<QmCheckProjectInfo, Long> checkProjectDao;
    private static Dao<QmQMUploadVersion, Long> uploadVersionDao;

    private static QmCheckDataMgr instance;

    private static DatabaseHelper dbHelper;

    /**
     * The first call creates the instance and loads all eleven DAOs from the helper; later calls
     * return the same object. The context argument is not read, since the helper always comes from
     * BaseApplication. If a getClassDao call throws, the stack trace is printed and the instance
     * is still returned, with that DAO and those after it left null.
     */
    public static QmCheckDataMgr getInstance(Context context) {
        if (instance == null) {
            instance = new QmCheckDataMgr();
            dbHelper = DatabaseHelper.getHelper(BaseApplication.getInstance());
            try {
                //检查详情
                photoDao = dbHelper.getClassDao(QmCheckPhoto.class);//图片信息
                detailDao = dbHelper.getClassDao(QmCheckDetail.class);//卡片信息
                headerDao = dbHelper.getClassDao(QmCheckHeader.class);//问题信息

                //检查项目
                entryInfoDao = dbHelper.getClassDao(CheckEntryInfo.class);//检查项目信息
                unitInfoDao = dbHelper.getClassDao(QmUnitInfo.class);//单元信息
                banInfoDao = dbHelper.getClassDao(QmBanInfo.class);//栋舍信息
                phasesInfoDao = dbHelper.getClassDao(PhasesInfo.class);//分期信息
                subjectClassifyDao = dbHelper.getClassDao(QmSubjectclassifyInfo.class);//专业类别信息
                projectClassifyDao = dbHelper.getClassDao(QmProjectclassifyInfo.class);
                checkProjectDao = dbHelper.getClassDao(QmCheckProjectInfo.class);

                //上传版本
                uploadVersionDao = dbHelper.getClassDao(QmQMUploadVersion.class);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return instance;
    }

    /**
     * Updates each element of list by its id inside ORMLite's callBatchTasks, which lets the DAO
     * group the writes. Returns -1 for a null list or when any update throws, and 1 once the batch
     * finishes; an empty list runs no updates and still returns 1. For example, three edited
     * headers passed with headerDao give three update calls and a result of 1.
     */
    public static <T> long batchUpdate(Dao<T, Long> tDao, final List<T> list) {
        if (list == null) {
            return -1;
        }

        long res = -1;
        try {
            tDao.callBatchTasks(new Callable() {
                @Override
                public Object call() throws Exception {
                    for (int i = 0; i < ListUtil.size(list); i++) {
                        T t = list.get(i);
                        tDao.update(t);
                    }
                    return null;
                }
            });
            res = 1;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }


    /**
     * 根据图片路径,查询完整对象信息(卡片、任务单等信息)
     *
     * @param imgPath
     * @return QmCheckPhoto 如果查询的图片数据已删除，则返回null
     */
    public QmCheckPhoto findPhotoWithRelations(String imgPath) {
        // Takes the first photo whose imgpath contains imgPath anywhere, so a stored path with
        // extra text before or after it still matches.
        QueryBuilder<QmCheckPhoto, Long> phoqb = photoDao.queryBuilder();
        try {
            phoqb.where().like("imgpath", "%" + imgPath + "%");
            phoqb.prepare();
            QmCheckPhoto phoCpt = phoqb.queryForFirst();
            //检查detail是否已删除
            if (phoCpt != null) {
                QueryBuilder<QmCheckDetail, Long> detailqb = detailDao.queryBuilder();
                detailqb.where().eq("javaid", phoCpt.getRel_detailid());
                detailqb.prepare();
                QmCheckDetail detail = detailqb.queryForFirst();
                //检查header是否已删除
                if (detail != null) {
                    QueryBuilder<QmCheckHeader, Long> headerqb = headerDao.queryBuilder();
                    headerqb.where().eq("zjavaid", detail.getRel_zjavaid());
                    headerqb.prepare();
                    QmCheckHeader header = headerqb.queryForFirst();

                    if (header != null) {
                        /**检查项目信息**/
                        //关联检查项目
                        QueryBuilder<CheckEntryInfo, Long> projectqb = entryInfoDao.queryBuilder();
                        projectqb.where().eq("projectCode", header.getProjectCode());
                        projectqb.prepare();
                        CheckEntryInfo qmProjectInfo = projectqb.queryForFirst();
                        header.setQmProjectInfo(qmProjectInfo);
                        // getZfl() must not be null here, because the NullPointerException it
                        // would raise is not caught by the SQLException handler and leaves the
                        // method. Unit, building and phase are attached only when zfl is "01".
                        if (header.getZfl().equals("01")) {
                            //关联单元
                            if (!TextUtils.isEmpty(header.getZunit_no())) {
                                QueryBuilder<QmUnitInfo, Long> unitqb = unitInfoDao.queryBuilder();
                                unitqb.where().eq("unitCode", header.getZunit_no());
                                unitqb.prepare();
                                QmUnitInfo qmUnitInfo = unitqb.queryForFirst();
                                header.setQmUnitInfo(qmUnitInfo);
                            }

                            //关联栋舍
                            QueryBuilder<QmBanInfo, Long> banqb = banInfoDao.queryBuilder();
                            // The building query runs even when zmansion_no is empty; the phase
                            // lookup that follows needs the building row, because the phase code
                            // is read from it.
                            banqb.where().eq("banCode", header.getZmansion_no());
                            banqb.prepare();
                            QmBanInfo qmBanInfo = banqb.queryForFirst();
                            header.setQmBanInfo(qmBanInfo);

                            //关联分期
                            if (qmBanInfo != null) {
                                QueryBuilder<PhasesInfo, Long> phasesqb = phasesInfoDao.queryBuilder();
                                phasesqb.where().eq("phasesCode", qmBanInfo.getPhasesCode());
                                phasesqb.prepare();
                                PhasesInfo qmPhasesInfo = phasesqb.queryForFirst();
                                header.setQmPhasesInfo(qmPhasesInfo);
                            }
                        }

                        // The classification chain runs from check project to project
                        // classification to subject classification. Each query matches both the
                        // code taken from the previous level and that level's zfl, and the chain
                        // stops as soon as a level is missing or its next code is empty.
                        QmCheckProjectInfo checkProjectInfo = null;
                        //关联项目工序分类
                        if (!TextUtils.isEmpty(header.getZxlid())) {
                            QueryBuilder<QmCheckProjectInfo, Long> classifyPqb = checkProjectDao.queryBuilder();
                            classifyPqb.where().eq("CheckProjectcode", header.getZxlid()).and()
                                    .eq("zfl", header.getZfl());
                            classifyPqb.prepare();
                            checkProjectInfo = classifyPqb.queryForFirst();
                        }
                        QmProjectclassifyInfo projectclassifyInfo = null;
                        if (checkProjectInfo != null && !TextUtils.isEmpty(checkProjectInfo.getProjectclassifycode())) {
                            QueryBuilder<QmProjectclassifyInfo, Long> classifyPqb = projectClassifyDao.queryBuilder();
                            classifyPqb.where().eq("Projectclassifycode", checkProjectInfo.getProjectclassifycode()).and()
                                    .eq("zfl", checkProjectInfo.getZfl());
                            classifyPqb.prepare();
                            projectclassifyInfo = classifyPqb.queryForFirst();
                            checkProjectInfo.setQmProjectclassifyInfo(projectclassifyInfo);
                        }


                        //关联专业分类
                        if (projectclassifyInfo != null && !TextUtils.isEmpty(projectclassifyInfo.getSubjectclassifycode())) {
                            QueryBuilder<QmSubjectclassifyInfo, Long> classifySqb = subjectClassifyDao.queryBuilder();
                            classifySqb.where().eq("Subjectclassifycode", projectclassifyInfo.getSubjectclassifycode()).and()
                                    .eq("zfl", projectclassifyInfo.getZfl());
                            classifySqb.prepare();
                            QmSubjectclassifyInfo qmSubjectclassifyInfo = classifySqb.queryForFirst();
                            projectclassifyInfo.setSubInfo(qmSubjectclassifyInfo);
                        }

                        // Set even when no check project was found, so the header then holds null.
                        header.setQmCheckProjectInfo(checkProjectInfo);
                    }
                    detail.setQmCheckHeader(header);
                }
                phoCpt.setQmCheckDetail(detail);
            }
            return phoCpt;
        } catch (SQLException e) {
            // A database error returns null, the same result as a photo that no longer exists.
            e.printStackTrace();
            return null;
        }
    }


    /**
     * Returns the first upload version whose qmZfl and dataType match the arguments, as found by
     * findListByMap. Otherwise it inserts a new one stamped with the current date-time and a
     * generated uploadVerId. The new object is returned only when create reports more than zero
     * rows; a zero result and any exception both yield null. This path goes through
     * QmQMUploadVersionMgr rather than the static uploadVersionDao, so it does not depend on
     * getInstance having run.
     */
    public QmQMUploadVersion getOrCreateUploadVersion(String zfl, String datatype) {
        try {
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("qmZfl", zfl);
            map.put("dataType", datatype);

            QmQMUploadVersionMgr mgr = new QmQMUploadVersionMgr(BaseApplication.getInstance());

            List<QmQMUploadVersion> uploadVersionList = mgr.dao.findListByMap(map);
            if (ListUtil.size(uploadVersionList) > 0) {
                return uploadVersionList.get(0);
            }

            QmQMUploadVersion uploadVersion = new QmQMUploadVersion();
            uploadVersion.setDataType(datatype);
            uploadVersion.setQmZfl(zfl);
            uploadVersion.setCreatedate(DateUtils3.formatDateTime(new Date()));
            uploadVersion.setUploadVerId(StringUtils.generateUploadVerId());
            QmQMUploadVersionMgr qmQMUploadVersionMgr = new QmQMUploadVersionMgr(BaseApplication.getInstance());
            long saveRes = qmQMUploadVersionMgr.dao.create(uploadVersion);
            if (saveRes > 0) {
                return uploadVersion;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;

    }

    /**
     * Runs in one transaction on the detail DAO's connection, so an exception rolls back the
     * writes made so far and the method returns -1; a null or empty list also returns -1, and
     * success returns 1. For each detail, ext1 is set to "1" on the object and its row is saved by
     * id. A second statement then sets ext1 to "1" on rows whose javaid equals that detail's
     * fcJavaid. For example, a detail with fcJavaid X updates its own row and any row with javaid
     * X.
     */
    public int markDetailsExt1(final List<QmCheckDetail> details) {
        if (ListUtil.size(details) > 0) {
            try {
                Callable callable = new Callable() {
                    @Override
                    public Object call() throws Exception {
                        UpdateBuilder<QmCheckDetail, Long> ubDetail = detailDao.updateBuilder();
                        ubDetail.updateColumnValue("ext1", "1");
                        for (int i = 0; i < ListUtil.size(details); i++) {
                            QmCheckDetail detail = details.get(i);
                            detail.setExt1("1");
                            detailDao.update(detail);
                            ubDetail.where().eq("javaid", detail.getFcJavaid());
                            ubDetail.update();
                        }
                        return null;
                    }
                };
                TransactionManager.callInTransaction(detailDao.getConnectionSource(), callable);
                return 1;
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return -1;
    }

    /**
     * Recomputes each header's ext1 from its details that have a non-null fcJavaid: c1 counts
     * those with ext1 "3" and c2 those with ext1 "4". With neither, the header becomes "1"; with
     * some "3" and no "4" it becomes "3"; with any "4" it is left unchanged and not written. For
     * example, c1 = 2 and c2 = 0 give "3", while c1 = 2 and c2 = 1 leave it as it is. Writes are
     * grouped by callBatchTasks; the method returns 1 on completion and -1 for an empty list or an
     * exception.
     */
    public int updateHeaderExt1(final List<QmCheckHeader> headers) {
        if (ListUtil.size(headers) > 0) {
            try {
                headerDao.callBatchTasks(new Callable() {
                    @Override
                    public Object call() throws Exception {
                        QueryBuilder<QmCheckDetail, Long> detailQb = detailDao.queryBuilder();
                        for (int i = 0; i < ListUtil.size(headers); i++) {
                            QmCheckHeader header = headers.get(i);
                            detailQb.where().eq("rel_zjavaid", header.getZjavaid()).and().isNotNull("fcJavaid").and().in("ext1", "3");
                            detailQb.prepare();
                            long c1 = detailQb.countOf();
                            detailQb.where().eq("rel_zjavaid", header.getZjavaid()).and().isNotNull("fcJavaid").and().in("ext1", "4");
                            detailQb.prepare();
                            long c2 = detailQb.countOf();
                            if (c1 + c2 <= 0) {
                                header.setExt1("1");
                                headerDao.update(header);
                            } else if (c2 <= 0 && c1 > 0) {
                                header.setExt1("3");
                                headerDao.update(header);
                            }
                        }
                        return null;
                    }
                });
                return 1;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return -1;
    }

    /**
     * 根据qmZfl和dataType删除上传版本数据
     *
     * @param mZfl     qmZfl字段
     * @param dataType dataType字段
     * @return 总是返回null
     */
    public QmQMUploadVersion deleteUploadVersion(String mZfl, String dataType) {
        // Removes every row matching both qmZfl and dataType in one DELETE; no match deletes
        // nothing, and a database error is only printed.
        try {
            DeleteBuilder<QmQMUploadVersion, Long> builder = uploadVersionDao.deleteBuilder();
            Where<QmQMUploadVersion, Long> where = builder.where();
            where.eq("qmZfl", mZfl);
            where.and().eq("dataType", dataType);
            builder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }


}
