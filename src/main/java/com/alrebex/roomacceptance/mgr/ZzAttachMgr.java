/*
 * Manages ZzAttach attachment rows from the "glfjList" payload key, reached through a lazily
 * created shared instance or a constructor that takes a context. Attachments are found by their
 * sysuuidC value. Each delete first looks up the matching rows and then passes that list to the
 * dao, optionally narrowed by localPath or plAttachid.
 */
package com.alrebex.roomacceptance.mgr;

import android.content.Context;

import com.alrebex.common.database.dao.ZzAttachDao;
import com.alrebex.roomacceptance.base.BaseApplication;
import com.alrebex.roomacceptance.model.ZzAttach;

import java.util.List;

import org.json.JSONObject;

public class ZzAttachMgr extends BaseMgr<ZzAttach> {
    private static ZzAttachMgr instance;
    public static ZzAttachMgr getInstance() {
        if (instance == null) {
            instance = new ZzAttachMgr();
        }

        return instance;
    }

    /**
     * The no-argument form uses the application context, and getInstance relies on it.
     */
    public ZzAttachMgr() {
        this(BaseApplication.getInstance());
    }

    public ZzAttachMgr(Context context) {
        super(context);
        jsonKey = "glfjList";
        dao = new ZzAttachDao(context);
    }

    @Override
    public void updateFromJson(JSONObject value) {
        super.updateFromJson(value);
    }


    @Override
    public int clearAll() {
        return dao.deleteAll();
    }

    /**
     * 根据ztsRoomSysuuid 查询 附件
     */
    public List<ZzAttach> listBySysuuid(String sysuuid) {
        return dao.findListByKeyValues("sysuuidC", sysuuid);
    }

    public int deleteBySysuuid(String sysuuid) {
        // Looks rows up by sysuuidC and deletes exactly those, returning what dao.delete reports
        // for that list.
        return dao.delete(listBySysuuid(sysuuid));
    }

    public int deleteBySysuuidAndLocalPath(String sysuuid,String localPath) {
        // The key-value array pairs sysuuidC with localPath, so only rows matching both values are
        // removed.
        return dao.delete(dao.findListByKeyValues(new String[]{"sysuuidC",sysuuid,"localPath",localPath}));
    }

    public int deleteBySysuuidAndPlAttachid(String sysuuid,String plAttachid) {
        // Same as above, but the second condition is plAttachid, so attachments that share a
        // sysuuidC but have a different plAttachid stay.
        return dao.delete(dao.findListByKeyValues(new String[]{"sysuuidC",sysuuid,"plAttachid",plAttachid}));
    }

}
