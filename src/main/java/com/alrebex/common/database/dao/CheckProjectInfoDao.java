/*
 * Extends the inherited CheckProjectInfo access with one raw query that pairs each requested check
 * project with its project and subject classification descriptions. It builds SQL with a
 * placeholder per code and runs it through the inherited DAO. Each result row is then copied into
 * a new CheckProjectInfo by column position.
 */
package com.alrebex.common.database.dao;

import android.content.Context;

import com.j256.ormlite.dao.GenericRawResults;
import com.alrebex.roomacceptance.model.CheckProjectInfo;
import com.alrebex.roomacceptance.util.ListUtils;

import java.util.ArrayList;
import java.util.List;

public class CheckProjectInfoDao extends BaseDao<CheckProjectInfo> {

    public CheckProjectInfoDao(Context context) {
        super(context);
    }

    public List<CheckProjectInfo> getLittleTypeListByCode(List<String> checkProjectCodes) {
        List<CheckProjectInfo> checkProjectInfos = new ArrayList<>();
        try {
            StringBuilder sql = new StringBuilder();
            sql.append("select a.checkProjectCode,a.checkProjectDesc,a.projectClassifyCode,b.projectClassifyDesc,a.subjectClassifyCode,c.subjectClassifyDesc ");
            sql.append("from hd_rc__ZL_CHECK_PROJECT_INFO a,hd_rc__ZL__PROJECTCLASSIFY_INFO b, hd_rc_SUBJECTCLASSIFY_INFO c ");
            // Inner joins drop any project whose classification codes have no matching row in
            // either lookup table.
            sql.append("where a.projectClassifyCode = b.projectClassifyCode and a.subjectClassifyCode = c.subjectClassifyCode ");
            sql.append("and a.checkProjectCode in(");
            // one bound parameter per code
            for (int i = 0; i < checkProjectCodes.size(); i++) {
                // Only the first placeholder has no leading comma, so three codes give in(?,?,?).
                if (i == 0) {
                    sql.append("?");
                } else {
                    sql.append(",");
                    sql.append("?");
                }
            }
            sql.append(")");

            // The code array binds to the placeholders one for one, in list order, and rows come
            // back as strings in select-list order.
            GenericRawResults<String[]> genericRawResults = myDaoOpe.queryRaw(sql.toString(), checkProjectCodes.toArray(new String[0]));
            List<String[]> result = genericRawResults.getResults();
            if (!ListUtils.isListEmpty(result)) {
                for (String[] item : result) {
                    CheckProjectInfo bean = new CheckProjectInfo();
                    // Indexes 0 to 5 follow the select list, so adding or reordering selected
                    // columns means updating these setters too.
                    bean.setCheckProjectCode(item[0]);
                    bean.setCheckProjectDesc(item[1]);
                    bean.setProjectClassifyCode(item[2]);
                    bean.setProjectClassifyDesc(item[3]);
                    bean.setSubjectClassifyCode(item[4]);
                    bean.setSubjectClassifyDesc(item[5]);
                    checkProjectInfos.add(bean);
                }
            }
        } catch (Exception e) {
            // Any failure is only printed, and callers get the list as built so far (empty if the
            // query failed) rather than an exception.
            e.printStackTrace();
        }
        return checkProjectInfos;
    }
}
