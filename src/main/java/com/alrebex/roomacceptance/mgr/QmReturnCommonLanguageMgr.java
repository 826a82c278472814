/*
 * Reads the return phrases stored per quality-check group and turns them into select items, using
 * a dao declared inside the manager.
 */
package com.alrebex.roomacceptance.mgr;

import android.content.Context;

import com.alrebex.common.database.dao.BaseDao;
import com.alrebex.roomacceptance.base.BaseApplication;
import com.alrebex.roomacceptance.model.QmReturnCommonLanguage;
import com.alrebex.roomacceptance.model.SelectItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Sap返回消息 返回常用语数据处理
 */
public class QmReturnCommonLanguageMgr extends BaseMgr<QmReturnCommonLanguage> {

    public QmReturnCommonLanguageMgr() {
        this(BaseApplication.getInstance());
    }

    public QmReturnCommonLanguageMgr(Context context) {
        super(context);
        this.jsonKey = "qmSapReturnMsgList";
        this.dao = new ReturnCommonLanguageDao(context);
    }

    /**
     * Adds nothing to BaseDao. Because it is a non-static inner class, each instance also holds a
     * reference to the enclosing manager.
     */
    public class ReturnCommonLanguageDao extends BaseDao<QmReturnCommonLanguage> {
        public ReturnCommonLanguageDao(Context context) {
            super(context);
        }
    }

    /**
     * 根据质检组，获取返回常用语数据
     */
    public List<QmReturnCommonLanguage> listByZfl(String zfl) {

        return this.dao.findListByKeyValues("zfl", zfl);
    }

    public List<SelectItem> listSelectItemsByZfl(String zfl) {
        List<SelectItem> targetList = new ArrayList<SelectItem>();
        List<QmReturnCommonLanguage> list = listByZfl(zfl);
        for (QmReturnCommonLanguage item : list) {
            // The text field becomes the item's description and the code field its code, in the
            // order listByZfl returns them.
            targetList.add(new SelectItem(item.getZthyyTxt(), item.getZthyy()));
        }

        return targetList;
    }
}
