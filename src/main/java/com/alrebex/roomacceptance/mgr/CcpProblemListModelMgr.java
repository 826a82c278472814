/*
 * Keeps the local copy of problem records in SQLite for each user and project, together with their
 * attached files and their saved check and certificate state. Saving always ends in
 * replaceProblem, which deletes the matching row, writes the problem's file models through
 * CcpDocumentFileModelMgr, and then inserts the problem with the inherited save. Before that,
 * mergeAndSaveProblem copies isChecked and certificate first from the stored row and then from
 * CcpProblemStatusInfoMgr, so this state survives when fresh data replaces a row. Every query is
 * raw SQL scoped by UserSession's user id and the project id, and queryProblems maps each one to
 * models. Deletes match on id, user and project, and getLastUpdateTimestamp reports the newest
 * stored update time for a task type.
 */
package com.alrebex.roomacceptance.mgr;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.alrebex.common.database.dao.CcpProblemListModelDao;
import com.alrebex.common.database.util.DatabaseHelper;
import com.alrebex.roomacceptance.model.CCProblemModel;
import com.alrebex.roomacceptance.model.CcDocumentFileModel;
import com.alrebex.roomacceptance.model.CcProblemStatusInfo;
import com.alrebex.roomacceptance.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CcpProblemListModelMgr extends BaseMgr<CCProblemModel> {

    /**
     * replaceProblem uses this to write each problem's file list.
     */
    private CcpDocumentFileModelMgr documentFileMgr;
    /**
     * Supplies the saved check and certificate state that mergeAndSaveProblem applies last, so
     * that state overrides the values in the stored row.
     */
    private CcpProblemStatusInfoMgr problemStatusInfoMgr;

    /**
     * The DAO set here supplies the table name used by the delete and query statements below.
     */
    public CcpProblemListModelMgr(Context context) {
        super(context);
        jsonKey = "items";
        dao = new CcpProblemListModelDao(context);

        //图片
        documentFileMgr = new CcpDocumentFileModelMgr(context);
        problemStatusInfoMgr = new CcpProblemStatusInfoMgr(context);
    }

    @Override
    public void updateFromJson(JSONObject jsonObject) {
        super.updateFromJson(jsonObject);
    }

    /**
     * Passes the key/value arguments straight to the DAO.
     */
    public List<CCProblemModel> findByKeyValues6(String... fieldsAndValues) {
        return dao.findListByKeyValues(fieldsAndValues);
    }

    /**
     * 保存问题
     */
    public void saveProblems(List<CCProblemModel> models) {
        // Models are merged and saved one by one in list order. A model whose taskType is not
        // numeric throws and stops the rest of the list.
        for (CCProblemModel problemItem : models) {
            mergeAndSaveProblem(problemItem);
        }
    }

    /**
     * 修改问题
     */
    public void updateProblems(List<CCProblemModel> models) {
        // Unlike saveProblems, nothing is merged here, so each model's own isChecked and
        // certificate are written, after the certificate rule in updateProblem.
        for (CCProblemModel problemItem : models) {
            updateProblem(problemItem);
        }
    }

    /**
     * Looks up the status info and the stored row first, then copies their check and certificate
     * values onto the incoming model before it is written.
     */
    public void mergeAndSaveProblem(CCProblemModel model) {
        //进行合并操作
        CcProblemStatusInfo info = problemStatusInfoMgr.findById3(model.getId());
        // The stored row is matched on id, current user and project together, which is the same
        // key that replaceProblem deletes by.
        String sql = "SELECT * FROM hd_rc__CC_problem_list where id = ? AND currentUser = ? AND projectId = ?";
        List<CCProblemModel> ccProblemModels = queryProblems(getContext(), sql, new String[]{String.valueOf(model.getId()),
                String.valueOf(UserSession.getUserId()), String.valueOf(model.getProjectId())});
        // Only the first matching row is used as the source of the carried-over values.
        if (ccProblemModels.size() > 0) {
            //当前参数为db中包含的参数集合
            CCProblemModel model1 = ccProblemModels.get(0);
            model.setChecked(model1.isChecked());
            model.setCertificate(model1.getCertificate());
        }
        // The status info is applied after the stored row, so when both exist its values win. For
        // example, a stored isChecked of 0 and a status-info isChecked of 1 save the model with 1.
        if (info != null) {//保存Q及存储卡的状态
            model.setChecked(info.getIsChecked());
            model.setCertificate(info.getCertificate());
        }

        // Integer.parseInt throws NumberFormatException on a null or non-numeric taskType. Task
        // types 1 to 7 are all written the same way, and any other number returns without saving.
        int taskType = Integer.parseInt(model.getTaskType());
        switch (taskType) {
            case 1:
                replaceProblem(model);
                break;
            case 2:
                replaceProblem(model);
                break;
            case 3:
                replaceProblem(model);
                break;
            case 4:
                replaceProblem(model);
                break;
            case 5:
                replaceProblem(model);
                break;
            case 6:
                replaceProblem(model);
                break;
            case 7:
                replaceProblem(model);
                break;
        }
    }

    /**
     * 更新问题
     */
    public void updateProblem(CCProblemModel item) {
        int taskType = Integer.parseInt(item.getTaskType());
        // Only isChecked equal to 1 keeps the certificate. For example, isChecked 0 with a
        // certificate set is written with certificate null.
        if (item.isChecked() != 1) {//清除存储卡数据
            item.setCertificate(null);
        }

        // As in mergeAndSaveProblem, task types 1 to 7 are replaced and any other value is
        // ignored.
        switch (taskType) {
            case 1:
                replaceProblem(item);
                break;
            case 2:
                replaceProblem(item);
                break;
            case 3:
                replaceProblem(item);
                break;
            case 4:
                replaceProblem(item);
                break;
            case 5:
                replaceProblem(item);
                break;
            case 6:
                replaceProblem(item);
                break;
            case 7:
                replaceProblem(item);
                break;
        }
    }

    /**
     * The order is fixed: delete the stored problem row, write the file rows, then save the
     * problem. A failed delete is only printed, so the file rows and the save still run.
     */
    private void replaceProblem(CCProblemModel item) {
        //先删除再保存
        String deleteSql = "delete from " + dao.getTableName() + " where id = ? and currentUser = ? and projectId = ?";
        String[] params = new String[]{item.getId(), UserSession.getUserId(), item.getProjectId()};
        try {
            DatabaseHelper instance = DatabaseHelper.getHelper(getContext());
            SQLiteDatabase db = instance.getWritableDatabase();
            db.execSQL(deleteSql, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
        //保存问题图片
        List<CcDocumentFileModel> imageModels = new ArrayList<>();
        // addAll needs a non-null file list on the model; a null list throws before anything is
        // saved.
        imageModels.addAll(item.getFileModelList());
        // Each file goes through insertDocumentFile's skip rule, so a picture already downloaded
        // with a local path keeps that stored row.
        documentFileMgr.insertDocumentFileList(imageModels);
        //保存
        super.save(item);
    }

    /**
     * 获取指定type数据的最后更新时间
     */
    public String getLastUpdateTimestamp(int taskType, String projectId) {
        // max() over the matching rows yields a single row, scoped to the current user, the task
        // type and the project.
        String sql = "SELECT DISTINCT max(updateDateTimestamp) AS updateDateTimestamp FROM hd_rc__CC_problem_list"
                + " where currentUser=? and taskType=? and projectId=?";
        SQLiteDatabase db = DatabaseHelper.getHelper(appContext).getDb(true);
        Cursor cursor = db.rawQuery(sql, new String[]{UserSession.getUserId(), taskType + "", projectId});
        Long updateDateTimestamp = null;
        if (cursor != null && cursor.getCount() != 0) {
            while (cursor.moveToNext()) {
                updateDateTimestamp = cursor.getLong(cursor.getColumnIndex("updateDateTimestamp"));
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        // When no value is found or the value is 0, the result is "". Otherwise it is the plain
        // decimal string, for example 12345 becomes "12345".
        if (updateDateTimestamp == null || updateDateTimestamp == 0L) {
            return "";
        }
        return "" + updateDateTimestamp.longValue();
    }

    /***
     * 查询任务集合
     */
    public List<CCProblemModel> findProblemsByTaskType(Context context, int taskType, String deleteFlag, String projectId) {
        // Results come back newest updateDate first.
        String sql = "SELECT * FROM " + dao.getTableName() + " WHERE taskType = ? AND deleteFlag = ? AND projectId = ?" + " AND currentUser = ?" + " ORDER BY updateDate DESC";
        // A null or empty deleteFlag argument is replaced by "false", so by default only rows not
        // deleted are returned.
        return queryProblems(context, sql, new String[]{taskType + "", StringUtils.isEmpty(deleteFlag) ? "false" : deleteFlag,
                String.valueOf(projectId), String.valueOf(UserSession.getUserId())});
    }

    /**
     * 查询已盖章的问题集合
     */
    public List<CCProblemModel> findCertifiedProblems(Context context, String projectId) {
        // Keeps problems of task type 1 or 6 that are not deleted, have isChecked '1' and have a
        // certificate, newest first.
        String sql = "SELECT * FROM " + dao.getTableName() + " WHERE (taskType = '1' OR taskType = '6') AND deleteFlag = 'false' AND projectId = ?" + " AND isChecked = '1' AND certificate NOT NULL AND currentUser = ?" + " ORDER BY updateDate DESC";
        return queryProblems(context, sql, new String[]{String.valueOf(projectId), String.valueOf(UserSession.getUserId())});
    }

    /***
     * 查询任务集合
     * @param acceptanceTypeStr 1,初验问题 ,2,正验问题
     */
    public List<CCProblemModel> findProblemsByFilters(Context context, String acceptanceTypeStr,
                                                      String status, String startDate, String endDate, String projectId) {
        // Each fragment ends with " AND " so the fragments chain onto the fixed tail of the WHERE
        // clause. A label that no case matches leaves its fragment empty, which has the same
        // effect as "全部". A null label throws NullPointerException from the string switch.
        String acceptanceType = "";
        switch (acceptanceTypeStr) {
            case "初验问题":
                acceptanceType = "acceptanceType = '1' AND ";
                break;
            case "正验问题":
                acceptanceType = "acceptanceType = '2' AND ";
                break;
            case "全部":
                acceptanceType = "";
                break;
        }

        String statusSql = "";
        switch (status) {
            case "全部":
                statusSql = "";
                break;
            case "整改合格":
                statusSql = "status = '3' AND ";
                break;
            case "待整改":
                statusSql = "status = '1' AND ";
                break;
            case "待复查":
                statusSql = "status = '2' AND ";
                break;
            case "需扣罚":
                statusSql = "isFeeDeduction = 'true' AND ";
                break;
        }

        // The argument order must follow the order of the placeholders: optional start date,
        // optional end date, then user and project. For example, with only endDate given, the SQL
        // holds just the "<=" clause and the args are endDate, user id, projectId.
        List<String> args = new ArrayList<>();
        if (!StringUtils.isEmpty(startDate)) {
            args.add(startDate);
        }
        if (!StringUtils.isEmpty(endDate)) {
            args.add(endDate);
        }
        args.add(String.valueOf(UserSession.getUserId()));
        args.add(String.valueOf(projectId));
        // date() compares only the date part of updateDate with the bound value, and both bounds
        // are inclusive.
        String sql = "SELECT * FROM  " + dao.getTableName() + " WHERE " + acceptanceType + statusSql
                + (StringUtils.isEmpty(startDate) ? "" : "date(updateDate) >= date(?) AND ")
                + (StringUtils.isEmpty(endDate) ? "" : "date(updateDate) <= date(?) AND ") + "deleteFlag = 'false' AND currentUser = ? AND projectId = ?" + " ORDER BY updateDate DESC";
        return queryProblems(context, sql, args.toArray(new String[0]));
    }

    /***
     * 查询房屋某项的问题汇总
     */
    public List<CCProblemModel> findProblemsByCompletionId(Context context, int taskType, String projectId, String completionId) {
        // Narrows to one completion record within a task type, keeping rows that are not deleted,
        // newest first.
        String sql = "SELECT * FROM " + dao.getTableName() + " WHERE taskType = ? AND completionAcceptanceId = ? AND deleteFlag = 'false' AND projectId = ?" + " AND currentUser = ?" + " ORDER BY updateDate DESC";
        return queryProblems(context, sql, new String[]{taskType + "", completionId, String.valueOf(projectId),
                String.valueOf(UserSession.getUserId())});
    }

    /**
     * 根据sql查询所有CCProblemModel
     */
    private List<CCProblemModel> queryProblems(Context context, String sql, String[] params) {
        // Reads through getDb(true) and builds one model per row. A null or empty cursor gives an
        // empty list, never null.
        List<CCProblemModel> list = new ArrayList<>();

        SQLiteDatabase db = DatabaseHelper.getHelper(context).getDb(true);
        String sqlPointBuilder = sql;
        Cursor cursor = db.rawQuery(sqlPointBuilder, params);
        if (cursor != null && cursor.getCount() != 0) {
            while (cursor.moveToNext()) {
                // The local row key is read from the "_Id" column, separate from the problem's own
                // id.
                Long _Id = cursor.getLong(cursor.getColumnIndex("_Id"));
                String id = cursor.getString(cursor.getColumnIndex("id"));
                String completionAcceptanceId = cursor.getString(cursor.getColumnIndex("completionAcceptanceId"));
                String acceptanceType = cursor.getString(cursor.getColumnIndex("acceptanceType"));
                String discoveryDepartNo = cursor.getString(cursor.getColumnIndex("discoveryDepartNo"));
                String user = cursor.getString(cursor.getColumnIndex("user"));
                int isStart = cursor.getInt(cursor.getColumnIndex("isStart"));
                String problemRectifyId = cursor.getString(cursor.getColumnIndex("problemRectifyId"));
                String projectReviewUsers = cursor.getString(cursor.getColumnIndex("projectReviewUsers"));
                String companyId = cursor.getString(cursor.getColumnIndex("companyId"));
                String projectId = cursor.getString(cursor.getColumnIndex("projectId"));
                int status = cursor.getInt(cursor.getColumnIndex("status"));
                int version = cursor.getInt(cursor.getColumnIndex("version"));
                String taskUser = cursor.getString(cursor.getColumnIndex("taskUser"));
                String taskType = cursor.getString(cursor.getColumnIndex("taskType"));
                String handleUser = cursor.getString(cursor.getColumnIndex("handleUser"));
                long createDateTimestamp =
                        cursor.getLong(cursor.getColumnIndex("createDateTimestamp"));
                long updateDateTimestamp =
                        cursor.getLong(cursor.getColumnIndex("updateDateTimestamp"));
                String createDate = cursor.getString(cursor.getColumnIndex("createDate"));
                String updateDate = cursor.getString(cursor.getColumnIndex("updateDate"));
                String discoveryDepartName =
                        cursor.getString(cursor.getColumnIndex("discoveryDepartName"));
                String position = cursor.getString(cursor.getColumnIndex("position"));
                String remarks = cursor.getString(cursor.getColumnIndex("remarks"));
                String opinion = cursor.getString(cursor.getColumnIndex("opinion"));
                String rectifyDate = cursor.getString(cursor.getColumnIndex("rectifyDate"));
                String statusText = cursor.getString(cursor.getColumnIndex("statusText"));
                String isNeedRectify = cursor.getString(cursor.getColumnIndex("isNeedRectify"));
                String isFeeDeduction = cursor.getString(cursor.getColumnIndex("isFeeDeduction"));
                String isOperate = cursor.getString(cursor.getColumnIndex("isOperate"));
                String deleteFlag = cursor.getString(cursor.getColumnIndex("deleteFlag"));
                String files = cursor.getString(cursor.getColumnIndex("files"));
                String currentUser = cursor.getString(cursor.getColumnIndex("currentUser"));
                Integer isChecked = cursor.getInt(cursor.getColumnIndex("isChecked"));
                String certificate = cursor.getString(cursor.getColumnIndex("certificate"));

                // The arguments must keep the constructor's parameter order. Several fields are
                // strings in one place and ints in another, so swapping two of them can still
                // compile.
                CCProblemModel entity =
                        new CCProblemModel(_Id, id, completionAcceptanceId, acceptanceType,
                                discoveryDepartNo, user, isStart, problemRectifyId,
                                projectReviewUsers, companyId, projectId, status, version,
                                taskUser, taskType, handleUser, createDateTimestamp,
                                updateDateTimestamp, createDate, updateDate, discoveryDepartName,
                                position, remarks, opinion, rectifyDate, statusText, isNeedRectify,
                                isFeeDeduction, isOperate, deleteFlag, files, currentUser, isChecked, certificate);
                list.add(entity);
            }
        }
        // The cursor is closed once all rows have been read.
        if (cursor != null) {
            cursor.close();
        }

        return list;
    }

    /**
     * 删除数据库中的问题
     */
    public void deleteProblems(List<CCProblemModel> items) {
        // This delete also matches taskType, so the same id stored under another task type stays.
        // Each item has its own try; a failure is printed and the loop continues.
        for (CCProblemModel ccProblemModel : items) {//删除id，用户id，项目，问题分类均一致的数据
            String sql = "delete from " + dao.getTableName() + " where id = ? and currentUser = ? and projectId=? AND taskType = ?";
            String[] params = {ccProblemModel.getId(), UserSession.getUserId(),
                    ccProblemModel.getProjectId(), ccProblemModel.getTaskType()};
            try {
                DatabaseHelper instance = DatabaseHelper.getHelper(appContext);
                SQLiteDatabase db = instance.getWritableDatabase();
                db.execSQL(sql, params);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 根据ProblemId删除
     * @param projectId 项目
     */
    public void deleteProblemIds(List<String> problemIds,String projectId){
        // With no taskType condition, this removes the id under every task type for the current
        // user and the given project. Failures are printed and skipped item by item.
        for (String problemId : problemIds) {//删除id，用户id，项目均一致的数据
            String sql = "delete from " + dao.getTableName()
                    + " where id = ? and currentUser = ? and projectId=?";
            String[] params = {problemId, UserSession.getUserId(),projectId};
            try {
                DatabaseHelper instance = DatabaseHelper.getHelper(appContext);
                SQLiteDatabase db = instance.getWritableDatabase();
                db.execSQL(sql, params);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /***
     * 根据ProblemId集合删除问题
     */
    public void deleteProblemIdList(List<String> problemIds,String projectId){
        // Runs deleteProblem for each id in list order. It matches rows the same way as
        // deleteProblemIds.
        for (int i = 0; i < problemIds.size(); i++) {
            String problemId = problemIds.get(i);
            deleteProblem(problemId,projectId);
        }
    }

    /***
     * 根据problemId删除问题
     */
    public void deleteProblem(String problemId,String projectId) {
        // Deletes by id, current user and project. A failure is printed, not thrown.
        String sql = "delete from " + dao.getTableName() + " where id = ? and currentUser = ? and projectId = ?";
        String[] params = new String[]{problemId, UserSession.getUserId(), projectId};
        try {
            DatabaseHelper instance = DatabaseHelper.getHelper(appContext);
            SQLiteDatabase db = instance.getWritableDatabase();
            db.execSQL(sql, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /***
     * 批量查询状态信息对应的问题数据
     */
    public List<CCProblemModel> findProblemsByStatusInfos(List<CcProblemStatusInfo> list) {
        // Results are appended in the order of the status infos. An info with no active match adds
        // nothing, and a list with several matches adds all of them.
        List<CCProblemModel> problemModels = new ArrayList<>();
        //id 及project 相同的未删除数据
        for (CcProblemStatusInfo model : list) {
            List<CCProblemModel> ccProblemModels = findActiveProblems(model.getProjectId(), model.getId());
            problemModels.addAll(ccProblemModels);
        }
        return problemModels;
    }

    /***
     * 查询某条件下未删除的问题数据
     */
    public List<CCProblemModel> findActiveProblems(String projectId, String id) {
        // A row counts as not deleted when deleteFlag is null, 'false', '0' or numeric 0. Only
        // task types 6 and 1 are considered.
        String sql = "SELECT * FROM " + dao.getTableName() + " WHERE (taskType = '6' OR taskType = '1')  AND id = ? AND projectId = ? AND (deleteFlag is null OR deleteFlag = 'false' OR deleteFlag = 0 OR deleteFlag = '0') " + " AND currentUser = ?" + " ORDER BY updateDate DESC";
        return queryProblems(this.getContext(), sql, new String[]{id, projectId, String.valueOf(UserSession.getUserId())});
    }

    /**
     * The cache key of the local problem list of a tab: its last update time.
     */
    public String getLocalProblemIds(int taskType, String projectId) {
        // Returns the string from getLastUpdateTimestamp for this task type and project, or ""
        // when nothing is stored.
        return getLastUpdateTimestamp(taskType, projectId);
    }
}
