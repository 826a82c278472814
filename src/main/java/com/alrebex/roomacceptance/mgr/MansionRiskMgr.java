/*
 * Reads and updates per-mansion risk rows (IPContractHandedMansionRisk) filtered by zmansionNo.
 * getCommonFxdj and getMaxFxdjMin run raw SQL on DatabaseHelper's database and walk a Cursor to
 * summarise zfxdj and zfxdjMin over a set of mansions. updateFxdjByMansions and deleteByMansions
 * use ORMLite builders instead. Errors are printed and swallowed, and the two reads then fall back
 * to an empty string.
 */
package com.alrebex.roomacceptance.mgr;

import org.json.JSONObject;
import android.database.Cursor;

import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.alrebex.common.database.util.DatabaseHelper;
import com.alrebex.roomacceptance.base.BaseApplication;
import com.alrebex.roomacceptance.model.IPContractHandedMansionRisk;
import com.alrebex.roomacceptance.util.StringUtils;

import java.sql.SQLException;
import java.util.List;

public class MansionRiskMgr extends BaseMgr<IPContractHandedMansionRisk>
{
    private static MansionRiskMgr instance;

    public static MansionRiskMgr getInstance()
    {
        if (instance == null)
        {
            instance = new MansionRiskMgr();
        }
        return instance;
    }

    public MansionRiskMgr()
    {
        super(BaseApplication.getInstance(), "");
        this.jsonKey = "mansionList";
    }

    /**
     * 查询风险等级（各楼栋不一致时返回空串）
     *
     * @param mansionNos 楼栋号列表
     */
    public String getCommonFxdj(List<String> mansionNos)
    {
        String fxdj = "";
        if (mansionNos == null || mansionNos.isEmpty())
        {
            return fxdj;
        }

        try
        {
            // The IN list starts with the expression 1=1, and each mansion is appended after a
            // comma with its quotes doubled; for example, ["A1","B2"] gives IN (1=1,'A1','B2').
            String where = "1=1";
            if (mansionNos != null && !mansionNos.isEmpty())
            {
                for (String item : mansionNos)
                {
                    where += String.format(",'%s'", String.valueOf(item).replace("'", "''"));
                }
            }
            String sql = "SELECT zfxdj FROM %s WHERE zmansionNo IN (%s)";
            sql = String.format(sql, dao.getTableName(), where);
            Cursor cursor = DatabaseHelper.getHelper(appContext).getDb(true).rawQuery(sql, null);
            if (cursor == null || cursor.getCount() == 0)
            {
                return fxdj;
            }

            cursor.moveToFirst();
            // The column index is looked up by name in the result, and the first row's value
            // becomes the reference that every later row is compared with.
            fxdj = cursor.getString(cursor.getColumnIndex("zfxdj"));

            // 所有楼栋的风险等级是否一样
            cursor.moveToFirst();
            // After moveToFirst, each moveToNext steps to the second, third and later rows, so the
            // first row is never compared with itself. For the values H,H,L the loop stops at L
            // and returns "".
            while (cursor.moveToNext())
            {
                if (!StringUtils.isSame(fxdj, cursor.getString(cursor.getColumnIndex("zfxdj"))))
                {
                    return "";
                }
            }
            return fxdj;
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 获取楼栋中 zfxdjMin 的最大值
     */
    public String getMaxFxdjMin(List<String> mansionNos)
    {
        String result = "";
        if (mansionNos == null || mansionNos.isEmpty())
        {
            return result;
        }

        try
        {
            String where = "1=1";
            if (mansionNos != null && !mansionNos.isEmpty())
            {
                for (String item : mansionNos)
                {
                    where += String.format(",'%s'", String.valueOf(item).replace("'", "''"));
                }
            }
            // The IN list is built the same way as in getCommonFxdj. MAX without GROUP BY yields
            // exactly one row even when no mansion matches, with NULL as its value.
            String sql = "SELECT MAX(zfxdjMin) AS zfxdjMin FROM %s WHERE zmansionNo IN (%s)";
            sql = String.format(sql, dao.getTableName(), where);

            Cursor cursor = DatabaseHelper.getHelper(appContext).getDb(true).rawQuery(sql, null);
            if (cursor == null || cursor.getCount() == 0)
            {
                return result;
            }

            cursor.moveToFirst();
            result = cursor.getString(cursor.getColumnIndex("zfxdjMin"));
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 根据楼栋ID更新风险等级
     */
    public void updateFxdjByMansions(List<String> mansionNos, String zzfdj)
    {
        if (mansionNos == null || mansionNos.isEmpty())
        {
            return;
        }

        try
        {
            // Sets zfxdj to the same value on every row whose zmansionNo is in the list, in one
            // UPDATE.
            UpdateBuilder updateBuilder = dao.updateBuilder();
            updateBuilder.updateColumnValue("zfxdj", zzfdj);
            updateBuilder.where().in("zmansionNo", mansionNos);
            updateBuilder.update();
        } catch (SQLException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * 根据楼栋删除数据
     */
    public void deleteByMansions(List<String> mansionNos)
    {
        if (mansionNos == null || mansionNos.isEmpty())
        {
            return;
        }
        try
        {
            // Filters on zmansionNo alone, so every row for the listed mansions is removed.
            DeleteBuilder deleteBuilder = dao.deleteBuilder();
            deleteBuilder.where().in("zmansionNo", mansionNos);
            deleteBuilder.delete();
        } catch (SQLException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Only delegates to the inherited parseList; this method itself writes nothing to the
     * database.
     */
    public List<IPContractHandedMansionRisk> parseMansionRisks(JSONObject jsonObject) {
        return parseList(jsonObject);
    }
}
