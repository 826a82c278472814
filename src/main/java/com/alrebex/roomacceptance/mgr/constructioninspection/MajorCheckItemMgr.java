/*
 * Looks up MajorCheckItem rows through MajorCheckItemDao by id, by zmajor, or by zxlid and zfl
 * together.
 */
package com.alrebex.roomacceptance.mgr.constructioninspection;

import android.content.Context;

import com.alrebex.common.database.dao.constructioninspection.MajorCheckItemDao;
import com.alrebex.roomacceptance.mgr.BaseMgr;
import com.alrebex.roomacceptance.model.MajorCheckItem;

import java.util.List;

public class MajorCheckItemMgr extends BaseMgr {
    @Override
    public Object findById(String id) {
        // findById delegates to findById7, which casts the dao's result to MajorCheckItem.
        return findById7(id);
    }

    public MajorCheckItemMgr(Context context) {
        super(context);
        jsonKey = "data";
        dao = new MajorCheckItemDao(context);
    }
    public MajorCheckItem findById7(String id) {
        return (MajorCheckItem) dao.findById(id);
    }

    public List<MajorCheckItem> listByMajor(String major) {
        return dao.findListByKeyValue("zmajor", major);
    }

    public List<MajorCheckItem> listByXlidAndFl(String zxlid, String zfl) {
        // The array alternates column names and values: zxlid and its value, then zfl and its
        // value, both of which must match.
        return dao.findListByKeyValues(new String[]{"zxlid", zxlid, "zfl", zfl});
    }

}
