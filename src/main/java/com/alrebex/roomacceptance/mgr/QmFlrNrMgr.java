/*
 * Reads and changes the floor rows (QmFlrNr) of a unit, each keyed by the unit's code in zunitNo
 * and a floor number in flrNr. Besides lookups, deletes and status updates, it counts problems per
 * floor by querying QmCheckDetailMgr and QmReViewDetailMgr. It also builds the UpLoadFloor record
 * for one floor. Most methods catch and print exceptions and fall back to null, an empty object or
 * the rows loaded so far.
 */
package com.alrebex.roomacceptance.mgr;

import android.content.Context;
import android.text.TextUtils;

import com.alrebex.common.database.dao.QmFlrNrDao;
import com.alrebex.roomacceptance.model.QmFlrNr;
import com.alrebex.roomacceptance.model.QmUnitInfo;
import com.alrebex.roomacceptance.model.UpLoadFloor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QmFlrNrMgr extends BaseMgr<QmFlrNr> {

    public QmFlrNrMgr(Context context) {
        super(context);
        jsonKey = "mainData";
        dao = new QmFlrNrDao(context);
    }

    /**
     * Loads all floors of the unit and sets each one's problemCount to the number of matching
     * check details plus review details; floors with an empty flrNr keep their existing count.
     */
    public List<QmFlrNr> findFlrNrsWithProblemCount(QmUnitInfo unitInfo) {
        List<QmFlrNr> flrNrs = new ArrayList<>();
        QmCheckDetailMgr qmCheckDetailMgr = new QmCheckDetailMgr(appContext);
        QmReViewDetailMgr qmReViewDetailMgr = new QmReViewDetailMgr(appContext);

        try {
            flrNrs.addAll(dao.queryBuilder().where().eq("zunitNo", unitInfo.getUnitCode()).query());

            if (flrNrs.size() != 0) {
                for (QmFlrNr flrNr : flrNrs) {
                    if (!TextUtils.isEmpty(flrNr.getFlrNr())) {
                        // Raw lists collect whatever the detail managers return; only their sizes
                        // are used.
                        List checkDetails = new ArrayList<>();
                        List reViewDetails = new ArrayList<>();
                        // checkDetail
                        checkDetails.addAll(qmCheckDetailMgr.findByCategoryUnitLocation("07",
                                unitInfo.getUnitCode(),
                                new int[]{1, 9}, flrNr.getFlrNr()));
                        // reviewDetail
                        reViewDetails.addAll(qmReViewDetailMgr.queryByTypeFilters("07", unitInfo.getUnitCode(),
                                11, flrNr.getFlrNr()));
                        reViewDetails.addAll(qmReViewDetailMgr.queryByTypeFilters("07", unitInfo.getUnitCode(),
                                5, flrNr.getFlrNr()));
                        reViewDetails.addAll(qmReViewDetailMgr.queryByFilters("07", unitInfo.getUnitCode(),
                                new int[]{10, 11, 12}, flrNr.getFlrNr()));
                        reViewDetails.addAll(qmReViewDetailMgr.queryByFilters("07", unitInfo.getUnitCode(),
                                new int[]{3, 4},
                                flrNr.getFlrNr()));

                        // The count is the sum of five queries under category "07"; a record
                        // returned by more than one review query is counted each time, since the
                        // lists are only appended.
                        flrNr.setProblemCount(checkDetails.size() + reViewDetails.size());
                    }
                }
            }
        } catch (Exception e) {
            // An exception stops the loop but still returns the floors already loaded, some
            // possibly without a fresh count.
            e.printStackTrace();
        }
        return flrNrs;
    }

    public List<QmFlrNr> findNormalFlrNrs(QmUnitInfo unitInfo) {
        try {
            // Only floors with zstatus "100" are kept; on error this returns null rather than an
            // empty list.
            List<QmFlrNr> flrNrs = dao.queryBuilder().where().eq("zunitNo", unitInfo.getUnitCode()).and().eq("zstatus", "100").query();
            return flrNrs;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Always returns an UpLoadFloor, which is empty when no floor matches or the query fails.
     */
    public UpLoadFloor buildUpLoadFloor(QmUnitInfo unitInfo, String lcno) {
        UpLoadFloor upLoadFloor = new UpLoadFloor();

        try {
            QmFlrNr flrNr = (QmFlrNr) dao.queryBuilder().where().eq("flrNr", lcno).and().eq("zunitNo", unitInfo.getUnitCode())
                    .queryForFirst();
            if (flrNr != null) {
                if (!TextUtils.isEmpty(flrNr.getFlrNr())) {
                    upLoadFloor.setLcno(flrNr.getFlrNr());
                }
                if (!TextUtils.isEmpty(flrNr.getChangedBy())) {
                    upLoadFloor.setChangeby(flrNr.getChangedBy());
                } else {
                    // A missing changedBy defaults to 工程部, and a missing changedTs defaults to the
                    // current time in milliseconds as a decimal string.
                    upLoadFloor.setChangeby("工程部");
                }
                if (!TextUtils.isEmpty(flrNr.getZstatus())) {
                    upLoadFloor.setLcstatus(flrNr.getZstatus());
                }
                if (!TextUtils.isEmpty(flrNr.getZunitNo())) {
                    upLoadFloor.setUnitno(flrNr.getZunitNo());
                }
                if (!TextUtils.isEmpty(flrNr.getChangedTs())) {
                    upLoadFloor.setChangets(flrNr.getChangedTs());
                } else {
                    upLoadFloor.setChangets(Long.toString(System.currentTimeMillis()));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return upLoadFloor;
    }

    public QmFlrNr findFlrNr(QmUnitInfo unitInfo, String lfnr) {
        QmFlrNr qmFlrNr = null;
        try {
            // queryForFirst gives the first row matching both floor number and unit, or null.
            qmFlrNr = (QmFlrNr) dao.queryBuilder().where().eq("flrNr", lfnr).and().eq("zunitNo", unitInfo.getUnitCode())
                    .queryForFirst();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return qmFlrNr;
    }

    public void deleteFlrNr(QmUnitInfo unitInfo, String flrNr) {
        Map<String, Object> qmFlrNrEntityMap = new HashMap<String, Object>();
        qmFlrNrEntityMap.put("zunitNo", unitInfo.getUnitCode());
        qmFlrNrEntityMap.put("flrNr", flrNr);
        try {
            // Deletes rows matching both zunitNo and flrNr, so the same floor number in other
            // units is untouched.
            dao.deleteDataByMap(qmFlrNrEntityMap);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void updateFlrNrStatus(QmUnitInfo unitInfo, String flrNr, String zstatus) {
        try {
            // If no floor matches, f is null and the setter throws; the catch swallows it, so
            // nothing is updated and the caller is not told.
            QmFlrNr f = findFlrNr(unitInfo, flrNr);
            f.setZstatus(zstatus);
            dao.update(f);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void deleteByUnitCode(QmUnitInfo unitInfo) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("zunitNo", unitInfo.getUnitCode());
        // Unlike the other writes this is not wrapped in try, so any exception from the dao
        // reaches the caller.
        dao.deleteDataByMap(map);
    }

    /**
     * findByFloor and findByUnitAndZlc both just delegate to findFlrNr.
     */
    public QmFlrNr findByFloor(QmUnitInfo unitInfo, String lfnr) {
        return findFlrNr(unitInfo, lfnr);
    }

    public QmFlrNr findByUnitAndZlc(QmUnitInfo unitInfo, String lfnr) {
        return findFlrNr(unitInfo, lfnr);
    }
}
