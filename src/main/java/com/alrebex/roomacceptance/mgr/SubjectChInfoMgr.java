/*
 * Looks up subject classification rows by zfl, code and tag through a SubjectChInfoDao created in
 * the constructor. The no-argument constructor uses the application context from BaseApplication.
 */
package com.alrebex.roomacceptance.mgr;

import android.content.Context;

import com.alrebex.common.database.dao.SubjectChInfoDao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.alrebex.roomacceptance.base.BaseApplication;
import com.alrebex.roomacceptance.model.SubjectChInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SubjectChInfoMgr extends BaseMgr<SubjectChInfo> {
    public SubjectChInfoMgr() {
        this(BaseApplication.getInstance());
    }

    public SubjectChInfoMgr(Context context) {
        super(context);
        jsonKey = "qmSubjectclassifyInfoList";
        dao = new SubjectChInfoDao(context);
    }

    @Override
    public void updateFromJson(JSONObject json) {
        // Adds nothing to the inherited update.
        super.updateFromJson(json);
    }


    public List<SubjectChInfo> getAll() {
        List<SubjectChInfo> items = dao.findAll();
        return items;
    }

    public List<SubjectChInfo> getByZfl(String zfl) {
        // Filters on the zfl column only.
        List<SubjectChInfo> items = dao.findListByKeyValues("zfl", zfl);
        return items;
    }

    public List<SubjectChInfo> getByZflAndValue(String key, String value, boolean desc) {
        List<SubjectChInfo> items = dao.findListByKeyValues("zfl", key, value, desc);
        return items;
    }

    /**
     * 通过zfl获取已被标记的（tag="1"）科目分类，按Subjectclassifyid排序
     */
    public List<SubjectChInfo> getTaggedByZfl(String zfl) {
        List<SubjectChInfo> items = new ArrayList<>();
        try {
            QueryBuilder<SubjectChInfo, Integer> queryBuilder = dao.queryBuilder();
            // Keeps only rows whose tag equals the string "1".
            queryBuilder.where().eq("zfl", zfl).and().eq("tag", "1");
            queryBuilder.orderBy("Subjectclassifyid",true);
            items = queryBuilder.query();
        } catch (Exception e) {
        }
        // The catch block discards errors without printing them, so a failure looks the same as no
        // match: an empty list.
        return items;
    }

    /**
     * @param code   科目类别code
     * @param zfl    zfl
     * @return 单个对象
     */
    public SubjectChInfo getByCodeAndZfl(String code,String zfl) {
        // Column names and values alternate in the arguments, pairing Subjectclassifycode with
        // code and zfl with zfl.
        SubjectChInfo item = dao.findByKeyValues("Subjectclassifycode", code, "zfl", zfl);
        return item;
    }

}
