/*
 * Reads one month's IPMonthStatusInfo rows for a user through a raw join with hd_rc_PROJECT_INFO,
 * which adds each row's project description and company code. Rows arrive as string arrays and
 * become objects by position through the sixteen-argument constructor.
 */
package com.alrebex.common.database.dao;

import android.content.Context;

import com.j256.ormlite.dao.GenericRawResults;
import com.alrebex.roomacceptance.model.IPMonthStatusInfo;
import com.alrebex.roomacceptance.util.ListUtils;

import java.util.ArrayList;
import java.util.List;

public class IPMonthStatusInfoDao extends BaseDao<IPMonthStatusInfo> {

    public IPMonthStatusInfoDao(Context context) {
        super(context);
    }

    /**
     * dataType filters only the joined project rows, while userId must match on both tables.
     */
    public List<IPMonthStatusInfo> getListByYearMonth(String userId, int year, int month, String dataType) {
        List<IPMonthStatusInfo> months = new ArrayList<IPMonthStatusInfo>();
        try {
            // year and month are ints joined into the SQL text, while userId (bound twice, once
            // per table) and dataType are passed as bound parameters in placeholder order.
            GenericRawResults<String[]> genericRawResults = myDaoOpe.queryRaw("select a.id,a.projectCode,a.year,a.month,a.version,a.submitDate," +
                    "a.status,a.statusGrpid,a.zweeklyno,a.synchrobtnflag,a.userId,a.ext1,a.ext2,a.ext3," +
                    "b.projectDesc,b.companyCode " +
                    "from hd_rc_IP_MONTH_STATUS_INFO a,hd_rc_PROJECT_INFO b where a.projectCode = b.projectCode and a.year = " +
                    year + " and month=" + month + " and a.userId = ? and b.userId = ? and b.dataType = ?", userId, userId, dataType);
            List<String[]> result = genericRawResults.getResults();
            // When no rows match, the empty list is returned at once.
            if (ListUtils.isListEmpty(result)) {
                return months;
            }
            for (String[] ma : result) {
                // ma[0] is parsed as long and ma[2] to ma[4] as int; the rest pass through as
                // strings, with ma[14] and ma[15] being the joined project columns.
                IPMonthStatusInfo m = new IPMonthStatusInfo(Long.parseLong(ma[0]), ma[1], Integer.parseInt(ma[2]),
                        Integer.parseInt(ma[3]), Integer.parseInt(ma[4]), ma[5], ma[6],
                        ma[7], ma[8], ma[9], ma[10], ma[11],
                        ma[12], ma[13], ma[14], ma[15]);
                months.add(m);
            }
        } catch (Exception e) {
            // A parse or SQL failure is printed, and the list keeps whatever rows were added
            // before it.
            e.printStackTrace();
        }
        return months;
    }
}
