/*
 * Keeps completion-acceptance application records in the local SQLite database. Raw-SQL reads and
 * deletes filter on the currentUser column, taken from UserSession, and on a project ID. save
 * first deletes the stored row with the same id, user and project, then hands all of the record's
 * attachment lists to a CcpDocumentFileModelMgr, and then runs the base-class save.
 * saveAllWithPagerIndex and saveWithFiles both go through it. queryModels turns raw query rows
 * into models column by column, and getLastUpdateTimestamp reports the newest stored update
 * timestamp.
 */
package com.alrebex.roomacceptance.mgr;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.alrebex.common.database.dao.CcpApplyCompleteModelDao;
import com.alrebex.common.database.util.DatabaseHelper;
import com.alrebex.roomacceptance.model.CcpApplyCompleteModel;
import com.alrebex.roomacceptance.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CcpApplyCompleteModelMgr extends BaseMgr<CcpApplyCompleteModel> {

    private final static String TAG = "CcpApplyCompleteModelMg";
    /**
     * Built in the constructor on the same context; save passes it each record's attachments, so
     * document files are written with every saved record.
     */
    private CcpDocumentFileModelMgr documentFileMgr;

    public CcpApplyCompleteModelMgr(Context context) {
        super(context);
        jsonKey = "items";
        dao = new CcpApplyCompleteModelDao(context);
        documentFileMgr = new CcpDocumentFileModelMgr(context);
    }


    @Override
    public void updateFromJson(JSONObject json) {
        super.updateFromJson(json);
    }

    /**
     * The varargs go unchanged to findListByKeyValues, so unlike the raw-SQL queries below, the
     * results are not limited to the current user or project.
     */
    public List<CcpApplyCompleteModel> findList(String... orderBy) {
        return dao.findListByKeyValues(orderBy);
    }

    /**
     * Stamps every model with the same page index before saving; for example, the ten models of
     * page 3 all get pagerIndex 3. Each one goes through the overridden save, so its old row is
     * replaced and its files are stored. The results of save are ignored.
     */
    public void saveAllWithPagerIndex(List<CcpApplyCompleteModel> list, int index) {
        for (CcpApplyCompleteModel model : list) {
            model.setPagerIndex(index);
            save(model);
        }
    }

    @Override
    public boolean save(CcpApplyCompleteModel bean) {

        // remove the existing row of the current user before saving it again together with its files
        String sql = "delete from " + dao.getTableName() + " where id = ? and currentUser = ? and projectId = ?";
        // Parameters follow the placeholder order id, currentUser, projectId, so only the current
        // user's copy of the record in that project is removed. A failing delete is only printed,
        // and the save still continues.
        String[] params = new String[3];
        params[0] = bean.getId();
        params[1] = UserSession.getUserId();
        params[2] = bean.getProjectId();
        try {
            DatabaseHelper dbh = DatabaseHelper.getHelper(appContext);
            dbh.getWritableDatabase().execSQL(sql, params);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The nine attachment groups are merged into one raw list so the document manager stores
        // them in a single call. Each getter must return a non-null collection, because
        // addAll(null) throws a NullPointerException before the record is written.
        List list = new ArrayList<>();
        list.addAll(bean.getFiles());
        list.addAll(bean.getFormalFiles());
        list.addAll(bean.getPreliminaryFiles()); // 初检资料
        list.addAll(bean.getSummaryFiles());
        list.addAll(bean.getAllProblemFileList());
        list.addAll(bean.getVideoFiles());
        list.addAll(bean.getVideoPicFiles());
        list.addAll(bean.getPreliminaryVideoFiles());
        list.addAll(bean.getPreliminaryPicVideoFiles());

        Log.i(TAG, "开始插入图片: ");
        Log.i("CcpApplyCompleteModelMg", "addOrUpdate2: "+list.toString());

        documentFileMgr.insertDocumentFileList(list);

        // Files are written before the record. The returned flag comes from the base-class save
        // alone, not from the delete or file steps above.
        return super.save(bean);
    }

    public String getLastUpdateTimestamp(int taskType, String projectId) {
        // max() over no matching rows still yields one row, holding NULL; DISTINCT changes nothing
        // on that single aggregate row.
        String sql = "SELECT DISTINCT max(updateDateTimestamp) AS updateDateTimestamp FROM  " + dao.getTableName() + "  where currentUser=? and taskType=? and projectId=?";
        DatabaseHelper dbh = DatabaseHelper.getHelper(appContext);
        Cursor cursor = dbh.getDb(true).rawQuery(sql, new String[]{UserSession.getUserId(), taskType + "", projectId});
        Long updateDateTimestamp = null;
        if (cursor != null && cursor.getCount() != 0) {
            while (cursor.moveToNext()) {
                // The loop keeps the value from the last row read, which is the single aggregate
                // row.
                updateDateTimestamp = cursor.getLong(cursor.getColumnIndex("updateDateTimestamp"));
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        // No value and a stored 0 both give the empty string; any other value is returned as
        // decimal text, so 1690 becomes "1690".
        if (updateDateTimestamp == null || updateDateTimestamp == 0) {
            return "";
        }
        return updateDateTimestamp + "";
    }

    public List<CcpApplyCompleteModel> findByTaskType(Context context, int taskType, String deleteFlag, String projectId) {
        String sql = "SELECT * FROM  " + dao.getTableName() + " WHERE taskType = ? AND deleteFlag = ? AND currentUser = ? AND projectId = ? ORDER BY updateDate DESC";
        List<CcpApplyCompleteModel> list;
        // An empty deleteFlag falls back to the text "false", so by default only rows not marked
        // deleted are returned, ordered by updateDate descending.
        if (StringUtils.isEmpty(deleteFlag)) {
            deleteFlag = "false";
        }
        // String.valueOf turns a null project ID into the text "null", which is bound in place of
        // SQL NULL.
        String[] selectionArgs = {taskType + "", deleteFlag, String.valueOf(UserSession.getUserId()), String.valueOf(projectId)};
        list = queryModels(context, sql, selectionArgs);
        return list;
    }

    public List<CcpApplyCompleteModel> findByFilters(Context context, String checkType, String status, String startDate, String endDate, String projectId) {
        // Each non-empty filter adds one clause ending in AND, so the fixed deleteFlag,
        // currentUser and projectId conditions always close the WHERE. Rows whose deleteFlag is
        // not the text 'false' are never returned here.
        String sql = "SELECT * FROM  " + dao.getTableName() +
                " WHERE " +
                (StringUtils.isEmpty(checkType) ? "" : "checkType = ? AND ") +
                (StringUtils.isEmpty(status) ? "" : "status = ? AND ") +
                (StringUtils.isEmpty(startDate) ? "" : "date(updateDate) >= date(?) AND ") +
                (StringUtils.isEmpty(endDate) ? "" : "date(updateDate) <= date(?) AND ") +
                "deleteFlag = 'false' AND currentUser = ? AND projectId = ?" +
                " ORDER BY updateDate DESC";
        // bind values in the same order as the placeholders above
        List<String> args = new ArrayList<>();
        // Example: checkType "A" with only endDate "E" set gives "checkType = ? AND
        // date(updateDate) <= date(?) AND ..." with the args [A, E, userId, projectId]. Skipping a
        // value here without skipping its clause would shift every later binding.
        if (!StringUtils.isEmpty(checkType)) {
            args.add(String.valueOf(checkType));
        }
        if (!StringUtils.isEmpty(status)) {
            args.add(String.valueOf(status));
        }
        // SQLite's date() yields NULL for text it cannot read as a date, and a comparison with
        // NULL is not true, so such rows are excluded.
        if (!StringUtils.isEmpty(startDate)) {
            args.add(String.valueOf(startDate));
        }
        if (!StringUtils.isEmpty(endDate)) {
            args.add(String.valueOf(endDate));
        }
        args.add(String.valueOf(UserSession.getUserId()));
        args.add(String.valueOf(projectId));
        String[] selectionArgs = args.toArray(new String[0]);
        List<CcpApplyCompleteModel> list = queryModels(context, sql, selectionArgs);
        return list;
    }

    /**
     * Runs the query on the helper for the given context and builds one model per row, in cursor
     * order. No rows give an empty list, and the cursor is closed before returning.
     */
    private List<CcpApplyCompleteModel> queryModels(Context context, String sql, String[] selectionArgs) {
        List<CcpApplyCompleteModel> list = new ArrayList<>();
        DatabaseHelper dbh = DatabaseHelper.getHelper(context);
        Cursor cursor = dbh.getDb(true).rawQuery(sql, selectionArgs);
        if (cursor != null && cursor.getCount() != 0) {
            while (cursor.moveToNext()) {
                // Columns are looked up by name, so every listed column must exist in the table;
                // getColumnIndex returns -1 for an unknown name.
                Long _Id = cursor.getLong(cursor.getColumnIndex("_Id"));
                String companyId = cursor.getString(cursor.getColumnIndex("companyId"));
                String companyName = cursor.getString(cursor.getColumnIndex("companyName"));
                String companyNo = cursor.getString(cursor.getColumnIndex("companyNo"));
                String projectId = cursor.getString(cursor.getColumnIndex("projectId"));
                String projectName = cursor.getString(cursor.getColumnIndex("projectName"));
                int approveSequence = cursor.getInt(cursor.getColumnIndex("approveSequence"));
                String contractId = cursor.getString(cursor.getColumnIndex("contractId"));
                String contractNo = cursor.getString(cursor.getColumnIndex("contractNo"));
                String deleteFlag = cursor.getString(cursor.getColumnIndex("deleteFlag"));
                String contractName = cursor.getString(cursor.getColumnIndex("contractName"));
                int status = cursor.getInt(cursor.getColumnIndex("status"));
                String hdCompanyName = cursor.getString(cursor.getColumnIndex("hdCompanyName"));
                String completeDate = cursor.getString(cursor.getColumnIndex("completeDate"));
                String checkType = cursor.getString(cursor.getColumnIndex("checkType"));
                String checkName = cursor.getString(cursor.getColumnIndex("checkName"));
                int result = cursor.getInt(cursor.getColumnIndex("result"));
                String regionalName = cursor.getString(cursor.getColumnIndex("regionalName"));
                String regionalNo = cursor.getString(cursor.getColumnIndex("regionalNo"));
                String submitDate = cursor.getString(cursor.getColumnIndex("submitDate"));
                int preliminaryResult = cursor.getInt(cursor.getColumnIndex("preliminaryResult"));
                int style = cursor.getInt(cursor.getColumnIndex("style"));
                String statusText = cursor.getString(cursor.getColumnIndex("statusText"));
                String taskType = cursor.getString(cursor.getColumnIndex("taskType"));
                Long createDateTimestamp = cursor.getLong(cursor.getColumnIndex("createDateTimestamp"));
                Long updateDateTimestamp = cursor.getLong(cursor.getColumnIndex("updateDateTimestamp"));
                int rectifiedCount = cursor.getInt(cursor.getColumnIndex("rectifiedCount"));
                int rectifyCount = cursor.getInt(cursor.getColumnIndex("rectifyCount"));
                int needunishedCount = cursor.getInt(cursor.getColumnIndex("needunishedCount"));
                int overdueCount = cursor.getInt(cursor.getColumnIndex("overdueCount"));
                String user = cursor.getString(cursor.getColumnIndex("user"));
                String zdhtzl = cursor.getString(cursor.getColumnIndex("zdhtzl"));
                String info = cursor.getString(cursor.getColumnIndex("info"));
                String id = cursor.getString(cursor.getColumnIndex("id"));
                String createDate = cursor.getString(cursor.getColumnIndex("createDate"));
                String updateDate = cursor.getString(cursor.getColumnIndex("updateDate"));
                String createUser = cursor.getString(cursor.getColumnIndex("createUser"));
                // The approve value is read from the post1 column.
                String approve = cursor.getString(cursor.getColumnIndex("post1"));
                String planDate = cursor.getString(cursor.getColumnIndex("planDate"));
                String preliminaryDate = cursor.getString(cursor.getColumnIndex("preliminaryDate"));
                String problemList = cursor.getString(cursor.getColumnIndex("problemList"));
                String isPartCheck = cursor.getString(cursor.getColumnIndex("isPartCheck"));
                String completeAcceptanceDate = cursor.getString(cursor.getColumnIndex("completeAcceptanceDate"));
                String isPreliminary = cursor.getString(cursor.getColumnIndex("isPreliminary"));
                Integer pagerIndex = cursor.getInt(cursor.getColumnIndex("pagerIndex"));

                // Values are passed by position, so this order must match the
                // CcpApplyCompleteModel constructor exactly. Swapping two fields of the same type
                // would still compile but would store data in the wrong fields.
                CcpApplyCompleteModel bean = new CcpApplyCompleteModel(_Id, companyId, companyName, companyNo, projectId, projectName, approveSequence, contractId, contractNo, deleteFlag, contractName, status, hdCompanyName, completeDate, checkType, checkName, result, regionalName, regionalNo, submitDate, preliminaryResult, style, statusText, taskType, createDateTimestamp, updateDateTimestamp, rectifiedCount, rectifyCount, needunishedCount, overdueCount, user, zdhtzl, info, id, createDate, updateDate, createUser, approve, planDate, preliminaryDate, problemList, isPartCheck, completeAcceptanceDate, isPreliminary, pagerIndex);
                list.add(bean);
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return list;
    }

    /**
     * Removes the row only for the current user within the given project, so other users' rows
     * with the same id stay. SQL errors are printed, not rethrown.
     */
    public void deleteById(String id, String projectId) {
        String sql = "delete from " + dao.getTableName() + " where id = ? and currentUser = ? and projectId = ?";
        String[] params = new String[3];
        params[0] = id;
        params[1] = UserSession.getUserId();
        params[2] = projectId;
        try {
            DatabaseHelper dbh = DatabaseHelper.getHelper(appContext);
            dbh.getWritableDatabase().execSQL(sql, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void deleteModel(CcpApplyCompleteModel bean) {
        deleteById(bean.getId(), bean.getProjectId());
    }

    public void deleteByIds(List<String> ids, String projectId) {
        // Runs one delete statement per element; an empty list deletes nothing, and a repeated id
        // matches no row the second time.
        for (int i = 0; i < ids.size(); i++) {
            deleteById(ids.get(i), projectId);
        }
    }

    public CcpApplyCompleteModel findById2(String id) {
        // Filters on id and currentUser only, with no project condition, unlike deleteById.
        return dao.findByKeyValues("id", id, "currentUser", UserSession.getUserId());
    }

    /**
     * Saves the record and its document files.
     */
    public boolean saveWithFiles(CcpApplyCompleteModel bean) {
        return save(bean);
    }
}
