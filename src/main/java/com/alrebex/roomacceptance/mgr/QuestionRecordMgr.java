/*
 * Reads and writes question records through a QuestionRecordDao, one ORMLite query per method. The
 * constructor must run first, because it sets the inherited dao and jsonKey fields that every
 * method here uses. Queries print SQL errors and return an empty list or null instead of throwing.
 * saveAll3 uses getByQuestionId to replace stored rows that share a questionId. The two id-list
 * methods use toQuestionIds to reduce records to their questionId values.
 */
package com.alrebex.roomacceptance.mgr;

import android.content.Context;

import com.alrebex.common.database.dao.QuestionRecordDao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.alrebex.roomacceptance.model.QuestionRecord;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class QuestionRecordMgr extends BaseMgr<QuestionRecord> {

    public QuestionRecordMgr(Context context) {
        super(context);
        jsonKey = "question";
        dao = new QuestionRecordDao(context);
    }

    /**
     * Returns rows with the given datastatus and delFlag 0. On SQLException, the empty list made
     * up front is returned.
     */
    public List<QuestionRecord> getByDataStatus(int datastatus) {
        List<QuestionRecord> list = new ArrayList<>();
        QueryBuilder<QuestionRecord, Integer> queryBuilder = dao.queryBuilder();
        try {
            queryBuilder.where().eq("datastatus", datastatus).and().eq("delFlag", 0);
            list = queryBuilder.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Unlike getByDataStatus, datastatus is fixed at 2 and the project filter is added. Results
     * run oldest createTime first.
     */
    public List<QuestionRecord> getSubmittedByProject(String projectCode) {
        List<QuestionRecord> list = new ArrayList<>();
        QueryBuilder<QuestionRecord, Integer> queryBuilder = dao.queryBuilder();
        try {
            queryBuilder.where()
                    .eq("datastatus", 2)
                    .and()
                    .eq("projectCode", projectCode)
                    .and()
                    .eq("delFlag", 0);
            queryBuilder.orderBy("createTime", true);
            list = queryBuilder.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;
    }

    public List<QuestionRecord> getByInspectionId(String inspectionId) {
        List<QuestionRecord> items = new ArrayList<>();
        try {
            // Ascending createTime puts the earliest record for the inspection first. The order is
            // set before where(), and it still applies because both act on the same QueryBuilder.
            QueryBuilder<QuestionRecord, Integer> queryBuilder = dao.queryBuilder().orderBy("createTime", true);
            queryBuilder.where().eq("inspectionId", inspectionId).and().eq("delFlag", 0);
            items = queryBuilder.query();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return items;
    }

    public void saveAll3(List<QuestionRecord> items) {
        // Each item is looked up by questionId. A match is deleted and the incoming object is
        // created in its place. For example, with two items of questionId Q1 in one list, the
        // first is created, the second finds it, deletes it and is created, so only the second
        // remains.
        for (int i = 0; i < items.size(); i++) { //存储数据
            QuestionRecord questionRecord = items.get(i);
            // getByQuestionId ignores delFlag, so a soft-deleted row with the same questionId is
            // replaced too. If the lookup throws, it returns null and the item is simply created.
            QuestionRecord item = getByQuestionId(questionRecord.getQuestionId());
            if (item == null) {
                dao.create(questionRecord);
            } else {
                //表中存在时处理，这里直接重新插入即可
                dao.delete(item);
                dao.create(questionRecord);
            }
        }
    }

    /**
     * 通过questionId获取
     */
    public QuestionRecord getByQuestionId(String questionId) {
        // Returns the first match or null. Several rows with the same questionId are not treated
        // as an error.
        QuestionRecord item = null;
        try {
            QueryBuilder<QuestionRecord, Integer> queryBuilder = dao.queryBuilder();
            queryBuilder.where().eq("questionId", questionId);
            List<QuestionRecord> list = queryBuilder.query();
            if (list != null && list.size() > 0) {
                item = list.get(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return item;
    }

    /**
     * 获取已提交的问题Id列表
     */
    public List<String> getSubmittedQuestionIds() {
        List<String> temp = new ArrayList<>();
        try {
            // Only the questionId column is selected, which is the only value toQuestionIds reads.
            // Unlike getSubmittedByProject, no delFlag filter applies here.
            QueryBuilder queryBuilder = dao.queryBuilder().selectColumns("questionId");
            queryBuilder.where().eq("datastatus", 2);
            temp = toQuestionIds(queryBuilder.query());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return temp;
    }

    /**
     * 获取所有的问题ID列表
     */
    public List<String> getAllQuestionIds() {
        List<String> temp = new ArrayList<>();
        try {
            // Covers every row, including rows with delFlag set.
            temp = toQuestionIds(dao.queryBuilder().selectColumns("questionId").query());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return temp;
    }

    /**
     * Keeps the query's order and any duplicates. A record without a questionId adds a null entry.
     */
    private static List<String> toQuestionIds(List<QuestionRecord> records) {
        List<String> ids = new ArrayList<>();
        for (QuestionRecord record : records) {
            ids.add(record.getQuestionId());
        }
        return ids;
    }
}
