/*
 * Keeps MWeeklyAccessory rows, the stored photo descriptions, together with their photo files on
 * disk and the edit log kept by IPBeanEditRecordInfoMgr. Most deletions first remove the file at
 * each row's local path, or a whole photo directory, and then the rows. save, delete, deleteAll,
 * saveList with changed set and the methods with Record in their name also log the affected weekly
 * or bean codes. Lookups match the constructionCode column to the id from UserSession, plus
 * weeklyCode, projectCode or a list of bean codes.
 */
package com.alrebex.roomacceptance.mgr;

import android.content.Context;

import com.alrebex.common.database.dao.MWeeklyAccessoryDao;
import com.alrebex.roomacceptance.base.BaseApplication;
import com.alrebex.roomacceptance.model.MWeeklyAccessory;
import com.alrebex.roomacceptance.util.FileUtil;
import com.alrebex.roomacceptance.util.ListUtils;
import com.alrebex.roomacceptance.util.RoomAcceptanceUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 每日动态 拍照的图片描述信息
 */
public class MWeeklyAccessoryMgr extends BaseMgr<MWeeklyAccessory> {
    private IPBeanEditRecordInfoMgr editRecordMgr;
    public MWeeklyAccessoryMgr(Context context) {
        super(context);
        jsonKey = "";//json中的数据标识

        dao = new MWeeklyAccessoryDao(context);//每日数据录入里拍照的附加描述数据
        editRecordMgr = new IPBeanEditRecordInfoMgr(context);
    }


    private static MWeeklyAccessoryMgr instance;

    /**
     * 单例模式创建实例
     */
    public static MWeeklyAccessoryMgr getInstance() {
        // Lazily built shared instance on the BaseApplication context.
        if (instance == null) {
            instance = new MWeeklyAccessoryMgr(BaseApplication.getInstance());
        }
        return instance;
    }

    /**
     * 网络数据 -》数据库
     */
    @Override
    public void updateFromJson(JSONObject json) {
        // The table is cleared before adding, so the response replaces every local row; files and
        // edit records are left untouched.
        dao.deleteAll();

        List<MWeeklyAccessory> data = parseList(json);
        dao.addOrUpdate(data);
    }

    /**
     * 添加或者更新
     * @param data 集合
     */
    public void saveList(List<MWeeklyAccessory> data, boolean changed) {

        // Rows are stored before the empty check. An empty list therefore writes nothing and
        // returns without logging.
        dao.addOrUpdate(data);

        if (ListUtils.isListEmpty(data)) return;

        List<String> weeklyCodes = new ArrayList<>();
        for (MWeeklyAccessory accessory : data) {
            weeklyCodes.add(accessory.getWeeklyCode());
        }
        // With changed set, every row's weeklyCode is logged in one saveBeanRecords call,
        // duplicates included.
        if (changed) {
            editRecordMgr.saveBeanRecords(weeklyCodes);
        }
    }

    @Override
    public boolean save(MWeeklyAccessory data) {
        // save and delete are redirected so that base-class callers also get edit records and, for
        // delete, file removal.
        return addWithEditRecord(data);
    }

    @Override
    public int delete(MWeeklyAccessory data) {
        return deleteWithFileAndRecord(data);
    }

    public boolean addWithEditRecord(MWeeklyAccessory data) {
        // The bean code is logged before the row is saved, so the record exists even when the save
        // returns false.
        editRecordMgr.addRecordForBean(data.getWeeklyCode());
        return super.save(data);
    }

    public boolean insertOnly(MWeeklyAccessory data) {
        // Stores the row with no edit record.
        return super.save(data);
    }

    @Override
    public int deleteAll(List<MWeeklyAccessory> data) {
        // Returns 0 when ListUtils reports the list empty, without touching files, records or
        // rows. Otherwise files go first, then one record call for all weekly codes, then the row
        // delete.
        if (ListUtils.isListEmpty(data)) return 0;
        for (MWeeklyAccessory accessory : data) {
            FileUtil.deleteFile(new File(accessory.getLocalPath()));
        }

        if (ListUtils.isListEmpty(data)) return 0;

        List<String> weeklyCodes = new ArrayList<>();
        for (MWeeklyAccessory accessory : data) {
            weeklyCodes.add(accessory.getWeeklyCode());
        }
        editRecordMgr.saveBeanRecords(weeklyCodes);
        return super.deleteAll(data);
    }

    /**
     * 批量删除及其本地文件
     * @param data 集合
     * @return 删除结果，集合为空时为 0
     */
    public int deleteListWithFiles(List<MWeeklyAccessory> data) {
        // Like deleteAll, but writes no edit records.
        if (ListUtils.isListEmpty(data)) return 0;
        for (MWeeklyAccessory accessory : data) {
            FileUtil.deleteFile(new File(accessory.getLocalPath()));
        }

        return super.deleteAll(data);
    }

    public int deleteWithFileAndRecord(MWeeklyAccessory data) {
        // The file is removed before the row, so a failed row delete still leaves the file gone.
        FileUtil.deleteFile(new File(data.getLocalPath()));
        editRecordMgr.addRecordForBean(data.getWeeklyCode());
        return super.delete(data);
    }
    public int deleteWithFile(MWeeklyAccessory data) {
        // Same as deleteWithFileAndRecord, without the edit record.
        FileUtil.deleteFile(new File(data.getLocalPath()));
        return super.delete(data);
    }


    /**
     * 根据 WeeklyCode 获取图片描述信息
     * @return 符合规则的图片描述信息集合
     */
    public List<MWeeklyAccessory> getByWeeklyCode(String beanCode) {
        String userId = UserSession.getUserId(appContext);

        List<MWeeklyAccessory> data = new ArrayList<>();
        // Pairs alternate column and value: constructionCode is matched to the user id and
        // weeklyCode to beanCode.
        data.addAll(dao.findListByKeyValues(new String[]{"constructionCode", userId, "weeklyCode", beanCode}));
        return data;
    }

    public List<MWeeklyAccessory> getByProjectCode(String projectCode) {
        String userId = UserSession.getUserId(appContext);

        List<MWeeklyAccessory> data = new ArrayList<>();
        data.addAll(dao.findListByKeyValues(new String[]{"constructionCode", userId, "projectCode", projectCode}));
        return data;
    }


    /**
     * 根据动态集合 查找图片描述信息集合
     * @return 图片描述信息集合
     */
    public List<MWeeklyAccessory> getByBeanCodeList(String unitCode, List<String> beanCodes) {
        String userId = UserSession.getUserId(appContext);
        return ((MWeeklyAccessoryDao) dao).getListByBeanCodeList(userId, unitCode, beanCodes);
    }

    /**
     * 删除本地文件及项目下的数据
     */
    public void deleteByProjectWithFiles(String projectCode, List<String> filePathList) {
        String userId = UserSession.getUserId(appContext);
        // Only the listed files are deleted. The rows for projectCode and the user are then
        // removed, with no edit record.
        FileUtil.deleteFiles(filePathList);

        ((MWeeklyAccessoryDao) dao).deleteByUserAndProject(userId, projectCode);
    }


    /**
     * 按节点删除图片目录和描述数据，并记录编辑
     */
    public void deleteBeanWithFileAndRecord(String projectCode, String buildingCode, String unitCode,
                                            String beanCode) {
        String userId = UserSession.getUserId(appContext);
        // beanCode is not passed to buildPhotoPath, so the directory removed depends only on the
        // login name and the project, building and unit codes. The directory goes first, then the
        // bean's rows, then the bean is logged.
        String picPath = RoomAcceptanceUtils.buildPhotoPath(2,
                UserSession.getLoginName(appContext), projectCode, buildingCode, unitCode, -1);
        FileUtil.deleteDir(new File(picPath));
        ((MWeeklyAccessoryDao) dao).deleteByUserAndBean(userId, beanCode);
        editRecordMgr.addRecordForBean(beanCode);
    }
    /**
     * 按节点删除图片目录和描述数据
     */
    public void deleteBeanWithFile(String projectCode, String buildingCode, String unitCode,
                                            String beanCode) {
        String userId = UserSession.getUserId(appContext);
        String picPath = RoomAcceptanceUtils.buildPhotoPath(2,
                UserSession.getLoginName(appContext), projectCode, buildingCode, unitCode, -1);
        // Same steps as deleteBeanWithFileAndRecord, minus the edit record.
        FileUtil.deleteDir(new File(picPath));
        ((MWeeklyAccessoryDao) dao).deleteByUserAndBean(userId, beanCode);
    }

    /**
     * 每日动态 按节点删除
     * @param beanCode 动态唯一标识
     */
    public void deleteByBean(String beanCode) {
        // Removes rows only; photo files and edit records stay as they are.
        String userId = UserSession.getUserId(appContext);

        ((MWeeklyAccessoryDao) dao).deleteByUserAndBean(userId, beanCode);
    }

    public int deleteAccessories(List<MWeeklyAccessory> data) {
        return deleteAll(data);
    }

    /**
     * These overloads forward to saveList, and the single-argument form always logs.
     */
    public void saveAccessories(List<MWeeklyAccessory> data) {
        saveList(data, true);
    }

    public void saveAccessories(List<MWeeklyAccessory> data, boolean changed) {
        saveList(data, changed);
    }

    public void saveAll(List<MWeeklyAccessory> data, boolean changed) {
        saveList(data, changed);
    }
}
