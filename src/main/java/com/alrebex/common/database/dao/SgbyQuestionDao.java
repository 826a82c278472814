/*
 * Gives SgbyQuestion records the shared BaseDao operations plus one equality lookup that returns
 * the newest rows first by changed_ts.
 */
package com.alrebex.common.database.dao;

import android.content.Context;

import com.alrebex.roomacceptance.model.correctionnotice.SgbyQuestion;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class SgbyQuestionDao extends BaseDao<SgbyQuestion> {

    public SgbyQuestionDao(Context context) {
        super(context);
    }

    /**
     * 按更新时间倒序查询
     */
    public List<SgbyQuestion> findListByKeyValueWithUpdateOrder(String key, String value) {
        // Matches rows whose given column equals value, ordered by changed_ts descending. On
        // SQLException the returned list stays empty rather than null.
        List<SgbyQuestion> ret = new ArrayList<>();
        try {
            ret.addAll(myDaoOpe
                    .queryBuilder()
                    .orderBy("changed_ts", false)
                    .where()
                    .eq(key, value)
                    .query());
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return ret;
    }
}
