/*
 * Hands out one stable version string for quality-management base data per creator, project and
 * type, with an overload that also keys on qmZfl and ext1. Each overload reads the stored row for
 * its keys and returns that row's version. When no row is found, its version is empty or the
 * lookup throws, the overload makes a new version, deletes rows matched by the same keys and saves
 * a fresh record. Later calls with the same keys then return that saved string.
 */
package com.alrebex.common.database.dao;

import android.content.Context;

import com.alrebex.roomacceptance.model.QualityManageDataVersion;
import com.alrebex.roomacceptance.util.ListUtil;
import com.alrebex.roomacceptance.util.StringUtil;

import java.util.List;

public class QualityManageDataVersionDao extends BaseDao<QualityManageDataVersion> {
    public QualityManageDataVersionDao(Context context) {
        super(context);
    }

    /**
     * 获取质量管理基础数据版本号
     */
    public String queryQmUploadVersion(String creator, String projectCode, String type) {
        String version = null;
        try {
            List<QualityManageDataVersion> list = findListByKeyValues(
                    "creator", creator,
                    "projectCode", projectCode,
                    "type", type
            );
            if (!ListUtil.isEmpty(list)) {
                //查到数据
                QualityManageDataVersion qmdv = list.get(0);
                version = qmdv.getVersion();
            }

        } catch (Exception ex) {
            // Lookup failures are logged and swallowed, so a failed read is handled like a missing
            // row and a new version is issued.
            ex.printStackTrace();
        }
        // This branch also covers a stored row with an empty version. For example, a first call
        // for creator u1, project P1 and type T finds no row, so it creates and saves a version,
        // and a second call returns that value.
        if (StringUtil.isEmpty(version)) {
            version = StringUtil.createVersion();
            QualityManageDataVersion qmdv = new QualityManageDataVersion();
            qmdv.setCreateTime(StringUtil.getCurrentTime());
            qmdv.setCreator(creator);
            qmdv.setProjectCode(projectCode);
            qmdv.setType(type);
            qmdv.setVersion(version);

            //删除原有的数据，保存现有的更新
            delete(findListByKeyValues(
                    "creator", creator,
                    "projectCode", projectCode,
                    "type", type
            ));
            // Rows matched by the same three key pairs were deleted just before this save, so the
            // next lookup finds this record instead of a stale one.
            addOrUpdate(qmdv);
        }


        return version;
    }

    /**
     * 获取质量管理基础数据版本号
     */
    public String queryQmUploadVersion(String creator, String projectCode, String type, String zfl, String tsdw) {
        // Follows the same get-or-create flow as the three-key overload, but stores zfl as qmZfl
        // and tsdw as ext1, so each zfl/tsdw pair gets its own version.
        String version = null;
        try {
            List<QualityManageDataVersion> list = findListByKeyValues(
                    "creator", creator,
                    "projectCode", projectCode,
                    "type", type,
                    "qmZfl", zfl,
                    "ext1", tsdw
            );
            if (!ListUtil.isEmpty(list)) {
                //查到数据
                QualityManageDataVersion qmdv = list.get(0);
                version = qmdv.getVersion();
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        if (StringUtil.isEmpty(version)) {
            version = StringUtil.createVersion();
            QualityManageDataVersion qmdv = new QualityManageDataVersion();
            qmdv.setCreateTime(StringUtil.getCurrentTime());
            qmdv.setCreator(creator);
            qmdv.setProjectCode(projectCode);
            qmdv.setType(type);
            qmdv.setQmZfl(zfl);
            qmdv.setExt1(tsdw);
            qmdv.setVersion(version);

            //删除原有的数据，保存现有的更新
            delete(findListByKeyValues(
                    "creator", creator,
                    "projectCode", projectCode,
                    "type", type,
                    "qmZfl", zfl,
                    "ext1", tsdw
            ));
            // The delete above matched on all five keys, so rows with other zfl or tsdw values
            // under the same creator, project and type are kept.
            addOrUpdate(qmdv);
        }


        return version;
    }
}
