/*
 * Manages locally stored ZLEngineerInfo rows filled from the "data" key of a server payload. It
 * offers a lazily created shared instance, lookups by project, type and regional value, a per-user
 * project listing, a project-wide delete and a name existence check. Deletes and the name check go
 * straight to ORMLite builders on the dao. They handle SQLException by printing the stack trace
 * and returning 0 or false.
 */
package com.alrebex.roomacceptance.mgr;

import android.content.Context;

import com.alrebex.common.database.dao.ProjectChiefEngineerInfoDao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.alrebex.roomacceptance.base.BaseApplication;
import com.alrebex.roomacceptance.model.ZLEngineerInfo;
import com.alrebex.roomacceptance.util.Logger;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ZLEngineerInfoMgr extends BaseMgr<ZLEngineerInfo> {

    /**
     * Shared instance built on the first getInstance call from the application context; later
     * calls return the same object.
     */
    private static ZLEngineerInfoMgr instance;
    public ZLEngineerInfoMgr(Context context) {
        super(context);
        jsonKey = "data";
        dao = new ProjectChiefEngineerInfoDao(context);

    }

    public static ZLEngineerInfoMgr getInstance() {
        if (null == instance) {
            instance = new ZLEngineerInfoMgr(BaseApplication.getInstance());
        }
        return instance;
    }

    @Override
    public void updateFromJson(JSONObject value) {
        // Only forwards to the base class, so the update behaves exactly like the inherited one.
        super.updateFromJson(value);
    }

    public ZLEngineerInfo findByKeys(String... keysAndValues) {
        return dao.findByKeyValues(keysAndValues);
    }

    public List<ZLEngineerInfo> listByProjNoTypeRegional(String zprojNo, String type, String regional) {
        // Passed as alternating key and value pairs, giving three equality conditions on zprojNo,
        // type and zouRegional that must all hold.
        return findListByKeyValues("zprojNo", zprojNo, "type", type, "zouRegional", regional);
    }

    /**
     * 查询 该 项目下 对应用户 的 所有 总部工程师 和 驻地工程师
     */
    public List<ZLEngineerInfo> listByProjNoForCurrentUser(String zprojNo) {
        String userId = UserSession.getUserId(appContext);
        List<ZLEngineerInfo> engineerInfos = new ArrayList<>();
        // Filters only on project and createUser, so the result holds every row the current user
        // created for this project, whatever its type.
        List<ZLEngineerInfo> zhudiList = findListByKeyValues("zprojNo", zprojNo, "createUser", userId);
        // The rows are copied into a fresh ArrayList, so the caller can change the result without
        // touching the list the finder returned.
        engineerInfos.addAll(zhudiList);
        return engineerInfos;
    }

    public int deleteByProjNo(String zprojNo) {
        String userId = UserSession.getUserId(appContext);
        DeleteBuilder<ZLEngineerInfo, Integer> builder = dao.deleteBuilder();
        try {
            // Only zprojNo is matched, so every engineer row of that project is removed, whichever
            // user created it.
            builder.where().eq("zprojNo", zprojNo);
            int counts = builder.delete();
            Logger.info("删除驻地工程师和总部工程师，counts:" + counts + "   项目：" + zprojNo);
            return counts;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // Reached only after a SQLException, so a result of 0 means either that nothing matched or
        // that the delete failed.
        return 0;
    }

    /**
     * 存在 返回 true
     */
    public boolean existsByName(String name) {
        try {
            // queryForFirst yields null when no row has that bname, so the comparison gives the
            // existence flag; a name with one matching row gives true.
            return dao.queryBuilder().where().eq("bname", name).queryForFirst() != null;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Alias that returns the same list as listByProjNoTypeRegional for the same arguments.
     */
    public List<ZLEngineerInfo> queryEngineers(String zprojNo, String type, String regional) {
        return listByProjNoTypeRegional(zprojNo, type, regional);
    }
}
