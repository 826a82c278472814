/*
 * Adds to inherited ImprovementQuestion access a single-column equality lookup sorted by synctime.
 */
package com.alrebex.common.database.dao;

import android.content.Context;

import com.alrebex.roomacceptance.model.correctionnotice.ImprovementQuestion;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class ImprovementQuestionDao extends BaseDao<ImprovementQuestion> {

    public ImprovementQuestionDao(Context context) {
        super(context);
    }

    /**
     * 按某字段更新时间降序获取数据
     */
    public List<ImprovementQuestion> findListByKeyValueWithUpdateOrder(String key, String value) {
        List<ImprovementQuestion> result = new ArrayList<ImprovementQuestion>();
        try {
            // key is used as a column name and must exist on the model; rows come newest synctime
            // first, and only SQLException is caught, leaving the list empty.
            result.addAll(myDaoOpe.queryBuilder().orderBy("synctime", false).where().eq(key, value).query());
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return result;
    }
}
