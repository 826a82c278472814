/*
 * Reads subject category rows; its one query, findSubjectDesc, returns a subject's description
 * within a group.
 */
package com.alrebex.roomacceptance.mgr;

import android.content.Context;

import com.alrebex.common.database.dao.QmSubjectclassifyInfoDao;
import com.alrebex.roomacceptance.base.BaseApplication;
import com.alrebex.roomacceptance.model.QmSubjectclassifyInfo;

import java.util.HashMap;
import java.util.List;

public class QmSubjectclassifyInfoMgr extends BaseMgr<QmSubjectclassifyInfo> {

    public QmSubjectclassifyInfoMgr() {
        this(BaseApplication.getInstance());
    }

    public QmSubjectclassifyInfoMgr(Context context) {
        super(context);
        this.jsonKey = "qmSubjectclassifyInfoList";
        this.dao = new QmSubjectclassifyInfoDao(context);
    }

    /**
     * Matches on subject code and group only, with no tag filter, and uses the first row when
     * several match. It returns an empty string, never null, when nothing matches or the lookup
     * throws.
     */
    public String findSubjectDesc(String subjectclassifycode, String zfl) {

        HashMap<String, Object> params = new HashMap<>();
        params.put("Subjectclassifycode", subjectclassifycode);
        params.put("zfl", zfl);

        try {
            List<QmSubjectclassifyInfo> list = dao.findListByMap(params);
            if (list != null && list.size() > 0)
                return list.get(0).getSubjectclassifydesc();
        } catch (Exception e) {
            e.printStackTrace();

        }
        return "";
    }
}
