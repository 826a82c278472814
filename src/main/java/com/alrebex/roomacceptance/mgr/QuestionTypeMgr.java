/*
 * Manages question types stored through a QuestionTypeDao, which the constructor sets along with
 * the jsonKey. Rows are soft-deleted by delFlag and hidden by isShow. deleteFlagged purges the
 * flagged rows, while the visible-type queries keep only rows with delFlag 0 and isShow 1, sorted
 * by no. Query failures are printed and turned into an empty list or null.
 */
package com.alrebex.roomacceptance.mgr;

import android.content.Context;
import android.text.TextUtils;

import com.alrebex.common.database.dao.QuestionTypeDao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.alrebex.roomacceptance.model.QuestionType;
import com.alrebex.roomacceptance.util.Logger;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * 问题类型Mgr类
 */

public class QuestionTypeMgr extends BaseMgr<QuestionType> {

    public QuestionTypeMgr(Context context) {
        super(context);
        jsonKey = "questionType";
        dao = new QuestionTypeDao(context);
    }

    /**
     * 删除所有标记为1的数据
     */
    public void deleteFlagged() {
        // Physically removes rows whose delFlag is 1 and logs how many went. Rows with any other
        // delFlag value stay.
        DeleteBuilder<QuestionType, Integer> deleteBuilder = dao.deleteBuilder();
        try {
            deleteBuilder.where().eq("delFlag", 1);
            int rows = deleteBuilder.delete();
            Logger.infoLongWithTag(simpleName, "问题类型，删除行数：" + rows);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * 查询可见的问题类型
     */
    public List<QuestionType> getVisibleQuestionTypes(String supervisionId, String categoryId) {
        // Gives the same result as queryVisibleQuestionTypes, to which it delegates.
        return queryVisibleQuestionTypes(supervisionId, categoryId);
    }

    public List<QuestionType> queryVisibleQuestionTypes(String supervisionId, String categoryId) {
        List<QuestionType> items = null;
        try {
            QueryBuilder<QuestionType, Integer> queryBuilder = dao.queryBuilder();
            // An empty or null categoryId drops the category filter. For example, supervisionId S
            // with categoryId "" returns every visible type under S, while categoryId C narrows
            // the result to that category.
            if (!TextUtils.isEmpty(categoryId)) {
                queryBuilder
                        .where()
                        .eq("supervisionId", supervisionId)
                        .and()
                        .eq("categoryId", categoryId)
                        .and()
                        .eq("delFlag", 0)
                        .and()
                        .eq("isShow", 1);

            } else {
                queryBuilder
                        .where()
                        .eq("supervisionId", supervisionId)
                        .and()
                        .eq("delFlag", 0)
                        .and()
                        .eq("isShow", 1);
            }
            // Ascending no sets the display order in both branches.
            queryBuilder.orderBy("no", true);
            items = queryBuilder.query();
        } catch (Exception e) {
            e.printStackTrace();
            // Replaces the initial null, so callers get an empty list rather than null when the
            // query throws.
            items = new ArrayList<>();
        }
        return items;
    }


    public QuestionType getByQuestionTypeId(String questionTypeId) {
        try {
            QueryBuilder<QuestionType, Integer> queryBuilder = dao.queryBuilder();
            queryBuilder.where().eq("questionTypeId", questionTypeId);
            List<QuestionType> items = queryBuilder.query();
            QuestionType item = null;
            // Only an exact single match counts: zero rows, or two rows with the same
            // questionTypeId, give null.
            if (items != null && items.size() == 1) {
                item = items.get(0);
            }
            return item;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    public List<QuestionType> getAllQuestionTypes() {
        List<QuestionType> data = null;
        try {
            QueryBuilder<QuestionType, Integer> queryBuilder = dao.queryBuilder();
            // Applies no delFlag or isShow filter, so flagged and hidden types are included, still
            // sorted by no.
            queryBuilder.orderBy("no", true);
            data = queryBuilder.query();
        } catch (Exception e) {
            e.printStackTrace();
            data = new ArrayList<>();
        }
        return data;
    }

}
