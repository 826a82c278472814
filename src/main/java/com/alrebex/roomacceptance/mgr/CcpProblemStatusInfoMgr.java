/*
 * Manages locally stored problem status records on top of BaseMgr's generic dao, scoped to the
 * signed-in user and a project. Deletions go through a raw SQL statement that must match id,
 * current user and project together. save runs that same delete first, so a record is replaced
 * rather than stored twice. Reads either use the dao's key/value lookup or a raw query whose
 * cursor rows are mapped by hand into CcProblemStatusInfo objects.
 */
package com.alrebex.roomacceptance.mgr;

import android.content.Context;
import android.database.Cursor;

import com.alrebex.common.database.dao.CcpProblemStatusInfoDao;
import com.alrebex.common.database.util.DatabaseHelper;
import com.alrebex.roomacceptance.model.CCProblemModel;
import com.alrebex.roomacceptance.model.CcProblemStatusInfo;

import java.util.ArrayList;
import java.util.List;

public class CcpProblemStatusInfoMgr extends BaseMgr<CcProblemStatusInfo> {

    public CcpProblemStatusInfoMgr(Context context) {
        super(context);
        this.dao = new CcpProblemStatusInfoDao(context);
    }

    public List<CcProblemStatusInfo> listByKeyValues(String... keyValues) {
        return dao.findListByKeyValues(keyValues);
    }

    /**
     * Deletes one id at a time, each with its own statement, and uses projectCode as the projectId
     * column value; an empty list does nothing.
     */
    public void deleteByIds(List<String> ids, final String projectCode) {
        for(int i = 0; i < ids.size(); i++) {
            deleteByIdAndProject(ids.get(i), projectCode);
        }
    }

    public void deleteByIdAndProject(String id, String projectId) {
        // A row is removed only when all three columns match, so a record held under another user
        // or project is left in place. Values are bound through args; only the table name is built
        // into the string.
        String deleteSql = "delete from " + dao.getTableName() + " where id = ? and currentUser = ? and projectId = ?";
        String userId = UserSession.getUserId();
        String[] args = { id, userId, projectId };
        try {
            // Any exception is printed and swallowed, so the method returns normally whether or
            // not a row was removed.
            DatabaseHelper.getHelper(appContext).getWritableDatabase().execSQL(deleteSql, args);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Replaces any stored record with the same id and project.
    @Override
    public boolean save(CcProblemStatusInfo info) {
        deleteByIdAndProject(info.getId(), info.getProjectId());
        return super.save(info);
    }

    public void deleteInfos(List<CcProblemStatusInfo> infos) {
        for(CcProblemStatusInfo info : infos) {
            save(info);
        }
    }

    /**
     * Matches on id alone, without user or project. When several rows match, the first in the
     * dao's result order is returned; when none match, the result is null.
     */
    public CcProblemStatusInfo findById3(String id) {
        List<CcProblemStatusInfo> infos = dao.findListByKeyValues("id", id);
        if(infos.size() > 0) {
            return infos.get(0);
        }
        return null;
    }

    public List<CcProblemStatusInfo> findCheckedByProject(String projectCode) {
        // Keeps only rows for this project and the current user that have isChecked '1' and a
        // non-null certificate.
        String sql = "SELECT * FROM " + dao.getTableName()
                + " WHERE projectId = ?"
                + " AND currentUser = ?"
                + " AND isChecked = '1' AND certificate IS NOT NULL";
        return queryList(this.getContext(), sql,
                new String[]{String.valueOf(projectCode), String.valueOf(UserSession.getUserId())});
    }

    private List<CcProblemStatusInfo> queryList(Context context, String sql, String[] args){
        List<CcProblemStatusInfo> checkAttachmentModels = new ArrayList<CcProblemStatusInfo>();
        Cursor cursor = DatabaseHelper.getHelper(context).getDb(true).rawQuery(sql,args);

        // A null cursor or zero rows skips the loop and gives an empty list. A non-null cursor is
        // still closed below in both cases.
        if(cursor!=null&&cursor.getCount()!=0) {
            while(cursor.moveToNext()){
                Long _id = cursor.getLong(cursor.getColumnIndex("_Id"));
                String certificate = cursor.getString(cursor.getColumnIndex("id"));
                String projectId = cursor.getString(cursor.getColumnIndex("projectId"));
                String currentUser = cursor.getString(cursor.getColumnIndex("currentUser"));
                Integer isChecked =  cursor.getInt(cursor.getColumnIndex("isChecked"));
                String reRectifyId = cursor.getString(cursor.getColumnIndex("certificate"));
                checkAttachmentModels.add(new CcProblemStatusInfo(certificate,projectId,isChecked,currentUser,reRectifyId));
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return checkAttachmentModels;
    }

    public void deleteByModels(List<CCProblemModel> models) {
        for(CCProblemModel model : models) {
            deleteByIdAndProject(model.getId(), model.getProjectId());
        }
    }
}
