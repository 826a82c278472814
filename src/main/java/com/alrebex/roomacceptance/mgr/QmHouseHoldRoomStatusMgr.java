/*
 * Reads, updates and counts the per-room status records of a unit through StatusDao, and turns
 * them into lists and select items for display. The list queries add each record's room name from
 * QmRoomMgr and its open-problem count for a check from QmHouseCheckProblemMgr. Some of them also
 * add placeholder records with status "000" for rooms of the unit that have no record.
 * mapStatusLabel groups status codes into six labels, which the counting methods rely on. The
 * accepted checks treat "700" and "800" as accepted and build raw SQL with single quotes doubled.
 */
package com.alrebex.roomacceptance.mgr;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.alrebex.common.database.dao.BaseDao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.alrebex.roomacceptance.base.BaseApplication;
import com.alrebex.roomacceptance.model.QmHouseHoldRoomStatus;
import com.alrebex.roomacceptance.model.QmRoom;
import com.alrebex.roomacceptance.model.SelectItem;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import com.alrebex.common.database.util.SqlQueryBuilder;

/**
 * 户信息状态Mgr
 */
public class QmHouseHoldRoomStatusMgr extends BaseMgr<QmHouseHoldRoomStatus> {

    /**
     * Plain BaseDao for the status entity; as an inner, non-static class it can only be created
     * through an instance of this manager, as the constructor does.
     */
    public class StatusDao extends BaseDao<QmHouseHoldRoomStatus> {
        public StatusDao(Context context) {
            super(context);
        }
    }

    public QmHouseHoldRoomStatusMgr(Context context) {
        super(context);
        this.jsonKey = "";
        this.dao = new StatusDao(context);
    }

    /**
     * Loads the first record with this zfjNo, overwrites its changer, status and change time, then
     * saves it through the inherited save; if the room has no record nothing is written, so this
     * never creates a status record.
     */
    public void updateStatus(String changeBy, String zfjNo, String status, String changeTime) {
        QmHouseHoldRoomStatus record = dao.findByKeyValues("zfjNo", zfjNo);
        if (record != null) {
            record.setChangedBy(changeBy);
            record.setZstatus(status);
            record.setChangedOn(changeTime);
            save(record);
        }
    }

    /**
     * 查询单元下各房间的状态，没有状态记录的房间按条件补为"000"，按房间名称排序
     *
     * @param unitNo：单元编号
     * @param startNo：房间编号，为空时不过滤
     * @param zstatus：查询的状态，为空时不过滤
     * @param ascending：是否是升序排列
     */
    public List<QmHouseHoldRoomStatus> queryStatusesByRoom(Context context, String checkId, String unitNo, String startNo,
                                                           String zstatus, final boolean ascending) {
        // The filter always holds the unit; status and room number are added only when non-empty,
        // so an empty value means no filter on that column.
        HashMap<String, Object> fieldValuesMap = new HashMap<>();
        fieldValuesMap.put("zunitNo", unitNo);
        if (!TextUtils.isEmpty(zstatus)) {
            fieldValuesMap.put("zstatus", zstatus);
        }
        if (!TextUtils.isEmpty(startNo)) {
            fieldValuesMap.put("zfjNo", startNo);
        }
        QmRoomMgr roomMgr = new QmRoomMgr(context);
        QmHouseCheckProblemMgr problemMgr = new QmHouseCheckProblemMgr(context);
        // Rooms are matched to records by zfjNo in a nested loop, and each match costs one
        // problem-count query; records whose zfjNo is not among the unit's rooms get no name or
        // problem count here.
        List<QmRoom> rooms = roomMgr.getRoomsByUnit(unitNo);
        List<QmHouseHoldRoomStatus> list = dao.findListByMap(fieldValuesMap);
        // The room loop is not narrowed by startNo, so with a startNo filter, placeholders are
        // still added for every other unmatched room of the unit.
        for (QmRoom room : rooms) {
            boolean matched = false;
            for (QmHouseHoldRoomStatus s : list) {
                if (!TextUtils.isEmpty(s.getZfjNo()) && s.getZfjNo().equals(room.getZfjNo())) {
                    matched = true;
                    s.setFjName(room.getZfjName());
                    s.setProblemCount(problemMgr.countOpenProblems(s.getZfjNo(), checkId));
                    break;
                }
            }
            // With zstatus "", "200" or "000", each room that has no status record gets a placeholder
            // with status "000" and its open-problem count for checkId. A null zstatus is not
            // treated as "" here.
            if (!matched && ("".equals(zstatus) || "200".equals(zstatus) || "000".equals(zstatus))) {
                // The placeholder is only added to the returned list; nothing here saves it.
                QmHouseHoldRoomStatus status = new QmHouseHoldRoomStatus();
                status.setFjName(room.getZfjName());
                status.setZfjNo(room.getZfjNo());
                status.setZstatus("000");
                status.setProblemCount(problemMgr.countOpenProblems(room.getZfjNo(), checkId));
                list.add(status);
            }
        }
        // Sorts by room name: when both names parse as integers they are compared as numbers,
        // otherwise as text. Ascending example: "101" and "1001" give 101 - 1001 < 0, so "101"
        // comes first; "1A" against "101" falls back to text, where 'A' sorts after '0', so "101"
        // comes first. A pair where either name is empty compares as equal.
        Collections.sort(list, new Comparator() {
            @Override
            public int compare(Object lhs, Object rhs) {
                QmHouseHoldRoomStatus s1 = (QmHouseHoldRoomStatus) lhs;
                QmHouseHoldRoomStatus s2 = (QmHouseHoldRoomStatus) rhs;
                return compareStatuses(s1, s2);
            }

            private int compareStatuses(QmHouseHoldRoomStatus s1, QmHouseHoldRoomStatus s2) {
                if (s1 != null && s2 != null) {
                    if (!TextUtils.isEmpty(s1.getFjName()) && !TextUtils.isEmpty(s2.getFjName())) {
                        if (s1 == s2) {
                            return 0;
                        }
                        if (ascending) {
                            int iV1 = -1;
                            int iV2 = -1;
                            try {
                                iV1 = Integer.parseInt(s1.getFjName());
                                iV2 = Integer.parseInt(s2.getFjName());
                            } catch (Exception e) {
                                // The parse failure is logged and text order is used for this
                                // pair.
                                e.printStackTrace();
                                return s1.getFjName().compareTo(s2.getFjName());
                            }
                            return iV1 - iV2;
                        } else {
                            int iV1 = -1;
                            int iV2 = -1;
                            try {
                                iV1 = Integer.parseInt(s2.getFjName());
                                iV2 = Integer.parseInt(s1.getFjName());
                            } catch (Exception e) {
                                e.printStackTrace();
                                return s2.getFjName().compareTo(s1.getFjName());
                            }
                            return iV1 - iV2;
                        }
                    }
                }
                return 0;
            }
        });
        return list;
    }

    /**
     * 查询单元下已有的房间状态，补充房间名称和问题数量，按房间名称排序
     *
     * @param unitNo：单元编号
     * @param startNo：房间编号，为空时不过滤
     * @param zstatus：查询的状态，为空时不过滤
     * @param ascending：是否是升序排列
     */
    public List<QmHouseHoldRoomStatus> queryStatusesWithNames(Context context, String checkId, String unitNo, String startNo, String zstatus, final boolean ascending) {
        // Builds the same filter as queryStatusesByRoom: the unit always, and status and room
        // number only when non-empty.
        HashMap<String, Object> fieldValuesMap = new HashMap<>();
        fieldValuesMap.put("zunitNo", unitNo);
        if (!TextUtils.isEmpty(zstatus)) {
            fieldValuesMap.put("zstatus", zstatus);
        }
        if (!TextUtils.isEmpty(startNo)) {
            fieldValuesMap.put("zfjNo", startNo);
        }
        // Only stored records are returned; rooms of the unit with no record do not appear, since
        // no placeholders are added.
        List<QmHouseHoldRoomStatus> list = dao.findListByMap(fieldValuesMap);
        QmRoomMgr roomMgr = null;
        QmHouseCheckProblemMgr problemMgr = new QmHouseCheckProblemMgr(context);
        for (QmHouseHoldRoomStatus s : list) {
            // QmRoomMgr is created on the first record, so an empty result creates none; each name
            // is then looked up by zfjNo.
            if (roomMgr == null) {
                roomMgr = new QmRoomMgr(context);
            }
            s.setFjName(roomMgr.getRoomNameByZfjNo(s.getZfjNo()));
            s.setProblemCount(problemMgr.countOpenProblems(s.getZfjNo(), checkId));
        }
        Collections.sort(list, new Comparator() {
            @Override
            public int compare(Object lhs, Object rhs) {
                QmHouseHoldRoomStatus s1 = (QmHouseHoldRoomStatus) lhs;
                QmHouseHoldRoomStatus s2 = (QmHouseHoldRoomStatus) rhs;
                return compareStatuses(s1, s2);
            }

            // Uses the same numeric-then-text rule as queryStatusesByRoom, but with no empty-name
            // check, so every pair of names goes through parseInt.
            private int compareStatuses(QmHouseHoldRoomStatus s1, QmHouseHoldRoomStatus s2) {
                if (s1 != null && s2 != null) {
                    if (ascending) {
                        int iV1 = -1;
                        int iV2 = -1;
                        try {
                            iV1 = Integer.parseInt(s1.getFjName());
                            iV2 = Integer.parseInt(s2.getFjName());
                        } catch (Exception e) {
                            e.printStackTrace();
                            return s1.getFjName().compareTo(s2.getFjName());
                        }
                        return iV1 - iV2;
                    } else {
                        int iV1 = -1;
                        int iV2 = -1;
                        try {
                            iV1 = Integer.parseInt(s2.getFjName());
                            iV2 = Integer.parseInt(s1.getFjName());
                        } catch (Exception e) {
                            e.printStackTrace();
                            return s2.getFjName().compareTo(s1.getFjName());
                        }
                        return iV1 - iV2;
                    }
                }
                return 0;
            }
        });
        return list;

    }

    /**
     * Deletes all status records of the unit. It returns -1 on every path, so the result does not
     * tell whether rows were removed, and any exception is only logged.
     */
    public int deleteByUnitNo(String unitNo) {
        if (TextUtils.isEmpty(unitNo)) {
            return -1;
        }
        try {
            HashMap<String, Object> params = new HashMap<String, Object>();
            params.put("zunitNo", unitNo);
            dao.deleteDataByMap(params);
            return -1;
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Same as deleteByUnitNo, but it deletes the records of one room number.
     */
    public int deleteByRoomNo(String zfjNo) {
        if (TextUtils.isEmpty(zfjNo)) {
            return -1;
        }
        try {
            HashMap<String, Object> params = new HashMap<String, Object>();
            params.put("zfjNo", zfjNo);
            dao.deleteDataByMap(params);
            return -1;
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Returns the first record for the room, or null when roomNo is empty.
     */
    public QmHouseHoldRoomStatus findByRoomNo(String roomNo) {
        if (TextUtils.isEmpty(roomNo)) {
            return null;
        }
        return dao.findByKeyValues("zfjNo", roomNo);
    }

    /**
     * 统计单元下各状态的房间数量，第一项为全部房间数
     *
     * @param unitNo：单元ID
     */
    public List<SelectItem> countStatusItems(Context context, String checkId, String unitNo) {
        QmHouseCheckProblemMgr problemMgr = new QmHouseCheckProblemMgr(context);

        // labelList and statusArray are parallel: index i pairs a label with the status value its
        // select item carries, so the two must keep the same order.
        List<String> labelList = Arrays.asList("未提交", "待确认", "已确认", "拟接收", "有争议", "已接收");
        String[] statusArray = new String[]{"200", "100", "300", "500", "400", "700"};
        int[] countStatusArray = new int[labelList.size()];
        List<SelectItem> items = new ArrayList<>();
        List<QmRoom> rooms = new QmRoomMgr(context).getRoomsByUnit(unitNo);
        List<QmHouseHoldRoomStatus> list = dao.findListByKeyOrKey(new String[]{"zunitNo", unitNo});
        // As in queryStatusesByRoom, each room of the unit without a record gets a "000"
        // placeholder, here so that it is counted; its problem count is set but not read by this
        // method.
        for (QmRoom room : rooms) {
            boolean matched = false;
            for (QmHouseHoldRoomStatus s : list) {
                if (!TextUtils.isEmpty(s.getZfjNo()) && s.getZfjNo().equals(room.getZfjNo())) {
                    matched = true;
                    break;
                }
            }
            if (!matched) {
                QmHouseHoldRoomStatus status = new QmHouseHoldRoomStatus();
                status.setFjName(room.getZfjName());
                status.setZfjNo(room.getZfjNo());
                status.setZstatus("000");
                status.setProblemCount(problemMgr.countOpenProblems(room.getZfjNo(), checkId));
                list.add(status);
            }
        }
        // The first item counts the rooms of the unit, not the records, and carries an Integer
        // count while the per-label items carry strings.
        items.add(0, new SelectItem("全部", "", Integer.valueOf(rooms.size())));
        // Counts go by label, not by code: "000" and "200" both add to 未提交, "400" and "600" to
        // 有争议, "700" and "800" to 已接收. Example: records 200, 600 and 800 plus one placeholder give
        // 未提交 2, 有争议 1 and 已接收 1, and those items carry the values "200", "400" and "700".
        for (QmHouseHoldRoomStatus s : list) {
            String status = s.getZstatus();
            String label = mapStatusLabel(status);
            int index = labelList.indexOf(label);
            countStatusArray[index]++;
        }
        for (int i = 0; i < labelList.size(); i++) {
            items.add(new SelectItem(labelList.get(i), statusArray[i], String.valueOf(countStatusArray[i])));
        }
        return items;
    }

    public List<SelectItem> getStatusSelectItems(Context context, String unitId) {
        String[] labels = new String[]{"未提交", "待确认", "已确认", "拟接收", "有争议", "已接收"};
        List<SelectItem> items = new ArrayList<>();
        HashMap<String, Object> map = new HashMap<>();
        List<QmHouseHoldRoomStatus> result = dao.findListByKeyValues("zunitNo", unitId);
        // Here 全部 counts the unit's status records, not its rooms.
        items.add(0, new SelectItem("全部", "", Integer.valueOf(result.size())));
        StringBuffer sql = new StringBuffer();
        // The raw query names the status table directly and returns one row per zfjNo group.
        sql.append("SELECT DISTINCT(zstatus) FROM hd_rc_QM_HOUSEHOLD_ROOM_STATUS WHERE zunitNo = ? GROUP BY zfjNo");
        Cursor cursor = new QmRoomMgr(context).getDatabase(true).rawQuery(sql.toString(), new String[]{unitId});
        if (cursor != null) {
            // For each row, the unit's records with that status are fetched, and their number is
            // added to the map entry for that status.
            while (cursor.moveToNext()) {
                String status = cursor.getString(cursor.getColumnIndex("zstatus"));
                List<QmHouseHoldRoomStatus> list = dao.findListByKeyValues(new String[]{"zunitNo", unitId, "zstatus", status});
                if (map.containsKey(status)) {
                    int count = list.size() + (int) map.get(status);
                    map.put(status, count);
                    continue;
                }
                map.put(status, list.size());
            }
        }
        cursor.close();
        // Items follow HashMap iteration order, which is unspecified, so the per-status items have
        // no fixed order.
        for (Map.Entry entry : map.entrySet()) {
            items.add(new SelectItem(mapStatusLabel((String) entry.getKey()), (String) entry.getKey(), entry.getValue()));
        }

        // Each of the six labels that no map key maps to gets a zero-count item with value "-1"; a
        // key like "600" alone is enough to cover 有争议.
        for (String l : labels) {
            if (!containsLabel(map, l)) {
                items.add(new SelectItem(l, "-1", Integer.valueOf(0)));
            }
        }
        return items;
    }

    /**
     * Linear over the map keys, mapping each code to its label.
     */
    private boolean containsLabel(Map<String, Object> map, String label) {
        for (String key : map.keySet()) {
            if (label.equals(mapStatusLabel(key))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Codes come in pairs: "000"/"200", "400"/"600" and "700"/"800" each share a label, and any
     * other code gives "无". status must not be null, since equals is called on it.
     */
    public String mapStatusLabel(String status) {
        if (status.equals("000")) {
            return "未提交";
        } else if (status.equals("100")) {
            return "待确认";
        } else if (status.equals("200")) {
            return "未提交";
        } else if (status.equals("300")) {
            return "已确认";
        } else if (status.equals("400")) {
            return "有争议";
        } else if (status.equals("500")) {
            return "拟接收";
        } else if (status.equals("600")) {
            return "有争议";
        } else if (status.equals("700")) {
            return "已接收";
        } else if (status.equals("800")) {
            return "已接收";
        }
        return "无";
    }

    /**
     * Lists the unit's rooms that have status records as select items of room name and zfjNo.
     * Returns null if the query throws SQLException.
     */
    public List<SelectItem> getRoomSelectItems(Context context, String unitId) {
        try {
            QmRoomMgr mgr = new QmRoomMgr(context);
            List<SelectItem> results = new ArrayList<>();
            QueryBuilder<QmHouseHoldRoomStatus, Integer> queryBuilder = dao.queryBuilder();
            queryBuilder.where().eq("zunitNo", unitId);
            List<QmHouseHoldRoomStatus> list = dao.query(queryBuilder.distinct().prepare());
            for (QmHouseHoldRoomStatus s : list) {
                results.add(new SelectItem(mgr.getRoomNameByZfjNo(s.getZfjNo()), s.getZfjNo()));
            }
            // reverseOrder wraps the comparator, so a larger getStrDesc() value comes first.
            Collections.sort(results, Collections.reverseOrder(new Comparator() {
                @Override
                public int compare(Object lhs, Object rhs) {
                    SelectItem s1 = (SelectItem) lhs;
                    SelectItem s2 = (SelectItem) rhs;
                    return compareItems(s1, s2);
                }

                private int compareItems(SelectItem s1, SelectItem s2) {
                    if (s1 != null && s2 != null) {
                        return s1.getStrDesc().compareTo(s2.getStrDesc());
                    }
                    return 0;
                }
            }));
            return results;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Returns the unit's records with status "700" or "800", the two codes labelled 已接收. Returns
     * null for an empty unitNo or on SQLException.
     */
    public List<QmHouseHoldRoomStatus> findAcceptedStatuses(String unitNo) {
        if (TextUtils.isEmpty(unitNo)) {
            return null;
        }
        // The unit number is embedded in the SQL text, so each quote in it is doubled, e.g. A'1
        // becomes A''1.
        String sql = String.format("SELECT * FROM %s WHERE zunitNo='%s' AND (zstatus='%s' OR zstatus='%s')",
                dao.getTableName(), unitNo.replace("'", "''"), "700", "800");
        SqlQueryBuilder<QmHouseHoldRoomStatus, Integer> builder = dao.queryBuilder();
        builder.setSQL(sql);
        try {
            List<QmHouseHoldRoomStatus> list = builder.query();
            return list;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Linear scan for a record with this zfjNo; each element's zfjNo must be non-null, since
     * equals is called on it.
     */
    public static boolean containsRoomNo(List<QmHouseHoldRoomStatus> statuses, String zfjNo) {
        boolean result = false;
        for (QmHouseHoldRoomStatus s : statuses) {
            if (s.getZfjNo().equals(zfjNo)) {
                result = true;
                break;
            }
        }

        return result;
    }

    /**
     * Builds a fresh manager on the application context for each call and reports whether any
     * record of the room has status "700" or "800". Returns false when none exists or the query
     * throws SQLException.
     */
    public static boolean isRoomAccepted(String zfjNo) {
        QmHouseHoldRoomStatusMgr mgr = new QmHouseHoldRoomStatusMgr(BaseApplication.getInstance());
        BaseDao<QmHouseHoldRoomStatus> dao = mgr.dao;
        // escape quotes so the value stays inside the SQL string literal
        String safeZfjNo = zfjNo == null ? null : zfjNo.replace("'", "''");
        // String.format writes a null zfjNo as the text null.
        String sql = String.format("SELECT zfjNo FROM %s WHERE zfjNo='%s' AND (zstatus='%s' OR zstatus='%s') ",
                dao.getTableName(), safeZfjNo, "700", "800");
        SqlQueryBuilder<QmHouseHoldRoomStatus, Integer> builder = dao.queryBuilder();
        builder.setSQL(sql);
        try {
            QmHouseHoldRoomStatus status = builder.queryForFirst();
            return !(status == null);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return false;
    }

}
