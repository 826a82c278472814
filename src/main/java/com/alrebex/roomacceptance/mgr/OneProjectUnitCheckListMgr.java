/*
 * Stores OneProjectUnitCheckList rows and fetches them by user, code, little type or project.
 * updateFromJson, insertBatch and save each fill an empty ext2 with StringUtils.getCurrentTime
 * before handing rows to the base class. A double-checked, volatile singleton gives shared access,
 * while other callers can build their own instance with a Context.
 */
package com.alrebex.roomacceptance.mgr;

import android.content.Context;

import com.alrebex.common.database.dao.OneProjectUnitCheckListDao;
import com.alrebex.roomacceptance.model.OneProjectUnitCheckList;
import com.alrebex.roomacceptance.util.ListUtils;
import com.alrebex.roomacceptance.util.StringUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class OneProjectUnitCheckListMgr extends BaseMgr<OneProjectUnitCheckList> {

    /**
     * Passes null as the context; getInstance builds its singleton through this constructor.
     */
    private OneProjectUnitCheckListMgr() {
        this(null);
    }

    public OneProjectUnitCheckListMgr(Context context) {
        super(context);
        jsonKey = "unitCheckList";
        dao = new OneProjectUnitCheckListDao(context);
    }

    @Override
    public void updateFromJson(JSONObject response) {
        // This method does not clear the table first. It calls super.insertBatch, which bypasses
        // the override below, so the ext2 fill is repeated here.
        List<OneProjectUnitCheckList> data = parseList(response);
        if (!ListUtils.isListEmpty(data)) {
            for (OneProjectUnitCheckList check : data) {
                //ext2 为空时用当前时间填充
                if (StringUtils.isEmpty(check.getExt2())) {
                    check.setExt2(StringUtils.getCurrentTime());
                }
            }
        }
        super.insertBatch(data);
    }

    @Override
    public void insertBatch(List<OneProjectUnitCheckList> data) {
        if (!ListUtils.isListEmpty(data)) {
            for (OneProjectUnitCheckList check : data) {
                if (StringUtils.isEmpty(check.getExt2())) {
                    check.setExt2(StringUtils.getCurrentTime());
                }
            }
        }
        super.insertBatch(data);
    }

    @Override
    public boolean save(OneProjectUnitCheckList data) {
        // Null data skips the ext2 fill and goes straight to the base save.
        if (null != data) {
            if (StringUtils.isEmpty(data.getExt2())) {
                data.setExt2(StringUtils.getCurrentTime());
            }
        }
        return super.save(data);
    }

    public List<OneProjectUnitCheckList> findListByKeys(String... keyValues) {
        return dao.findListByKeyValues(keyValues);
    }

    /**
     * volatile lets the double-checked lock below publish a fully built instance to other threads.
     */
    private static volatile OneProjectUnitCheckListMgr instance;

    public static OneProjectUnitCheckListMgr getInstance() {
        if(instance==null){
            synchronized (OneProjectUnitCheckListMgr.class){
                if(instance==null){
                    instance=new OneProjectUnitCheckListMgr();
                }
            }
        }
        return instance;
    }

    public void deleteByProjectAndUser(String projectCode) {
        Map<String,Object> map = new HashMap<>();
        map.put("projectcode",projectCode);
        // projectcode and the edituser id from UserSession go into one map for deleteDataByMap.
        map.put("edituser", UserSession.getUserId(appContext));
        dao.deleteDataByMap(map);
    }

    public void deleteByEmptyStatus() {
        Map<String,Object> map = new HashMap<>();
        // Targets rows whose status is the empty string.
        map.put("status","");
        dao.deleteDataByMap(map);
    }

    public OneProjectUnitCheckList findByKeys(String... keyValues) {
        return dao.findByKeyValues(keyValues);
    }

    public OneProjectUnitCheckList getFirstCheckHead(String code, String littleType ) {
        String userId = UserSession.getUserId(appContext);
        // Returns the first element of the dao's result for the user, code and littleType, or null
        // when that list is empty. Which row counts as first depends on the dao's ordering.
        List<OneProjectUnitCheckList> headListByLittleType = ((OneProjectUnitCheckListDao) dao).getCheckHeadListByLittleType(userId, code,littleType);
        if (!ListUtils.isListEmpty(headListByLittleType)) {
            return headListByLittleType.get(0);
        }
        return null;
    }

    /**
     * 根据userId、code、小类 查询列表
     */
    public List<OneProjectUnitCheckList> getCheckHeadListByType(String code, String littleType) {
        String userId = UserSession.getUserId(appContext);
        return ((OneProjectUnitCheckListDao) dao).getCheckHeadListByLittleType(userId,code, littleType);
    }

    //按项目获取节点
    public List<OneProjectUnitCheckList> getCheckHeadListByProject2(String projectCode) {
        // Uses the one-argument dao method. The two-argument overload below takes ftype first,
        // then projectCode.
        return ((OneProjectUnitCheckListDao)dao).getCheckHeadListByProject(projectCode);
    }

    public List<OneProjectUnitCheckList> getCheckHeadListByProjectOnly(String projectCode) {
        // Passes null as ftype.
        return getCheckHeadListByProjectAndType(projectCode, null);
    }

    public List<OneProjectUnitCheckList> getCheckHeadListByProjectAndType(String projectCode, String ftype) {
        return ((OneProjectUnitCheckListDao)dao).getCheckHeadListByProject(ftype, projectCode);
    }

    public List<OneProjectUnitCheckList> findByConditions(String[] keyValues) {
        return findListByKeys(keyValues);
    }
}
