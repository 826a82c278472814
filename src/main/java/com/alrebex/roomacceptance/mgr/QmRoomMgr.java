/*
 * Builds floor-by-floor room lists for one building unit, with issue counts per room, and also
 * computes unit-wide two-value totals. Each load method runs one raw SQL query over hd_rc_QM_ROOM,
 * where correlated subqueries count or fetch matching rows from hd_rc_QM_CHECKDETAIL and
 * hd_rc_QM_REVIEWDETAIL for every room. A matching read method turns each cursor row into a QmRoom
 * whose msgArray holds derived counts. Rooms are grouped by their zlc floor value, and a fill
 * method turns each group into a sorted QmFloor with image, completion and upload flags. The
 * static count methods run grouped queries with zfl '07' and keep only the "01" and "02" wtfl
 * buckets through parseCounts.
 */
package com.alrebex.roomacceptance.mgr;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.alrebex.common.database.dao.QmRoomDao;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.stmt.QueryBuilder;
import com.alrebex.common.database.util.DatabaseHelper;
import com.alrebex.roomacceptance.model.PhasesInfo;
import com.alrebex.roomacceptance.model.QmFloor;
import com.alrebex.roomacceptance.model.QmFlrNr;
import com.alrebex.roomacceptance.model.QmMYImage;
import com.alrebex.roomacceptance.model.QmRoom;
import com.alrebex.roomacceptance.model.QmUnitInfo;
import com.alrebex.roomacceptance.util.StringUtils;

import java.math.RoundingMode;
import java.sql.SQLException;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Uses QmRoom as the entity type; the inherited dao serves ORM lookups, and the inherited
 * databaseHelper gives the raw SQLite handle the load methods query directly.
 */
public class QmRoomMgr extends BaseMgr<QmRoom> {

    /**
     * Kept so that fill methods can build QmMYImageMgr and QmFlrNrMgr instances, and so that
     * loadFloorsWithNumbers can reach DatabaseHelper.getHelper.
     */
    private Context context;

    public QmRoomMgr(Context context) {
        super(context);
        this.context = context;
        // Sets the inherited jsonKey to "qmBanInfoList" and pairs this manager with a QmRoomDao
        // built on the same context.
        jsonKey = "qmBanInfoList";
        dao = new QmRoomDao(context);
    }

    @Override
    public List<QmRoom> findListByKeyValues(String... keyValues) {
        return super.findListByKeyValues(keyValues);
    }

    /**
     * Returns the unit's rooms sorted by zfjName in ascending order; a SQLException is printed and
     * gives an empty list, so callers get no null here.
     */
    public List<QmRoom> getRoomsByUnitNo(String zunitNo){
        QueryBuilder queryBuilder = dao.queryBuilder();
        queryBuilder.orderBy("zfjName", true);
        try {
            queryBuilder.where().eq("zunitNo", zunitNo);
            return queryBuilder.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return new ArrayList<>();
    }

    /**
     * Hands out the same helper database that the raw queries below use, readable or writable as
     * requested.
     */
    public SQLiteDatabase getDatabase(boolean isWritable) {
        return databaseHelper.getDb(isWritable);
    }

    /**
     * 加载房间数据
     * @param zunitNo     单元编号
     * @param phases    分期信息
     * @param unit      单元信息
     * @param selectLc  选中楼层号
     * @return          楼层住房统计信息
     */
    public List<QmFloor> loadFloorsWithCountsByLc(final String zunitNo, PhasesInfo phases, QmUnitInfo unit, String userid,String selectLc) {
        List<QmFloor> floors = new ArrayList<>();
        StringBuffer sql = new StringBuffer();
        // Each selected room row carries its own base columns plus fourteen counts aliased c0 to
        // c13, which readRoomWithCounts reads back by name.
        sql.append("SELECT r.[id],r.[userid],r.[zfjName],r.[zfjNo],r.[zhxNo],r.[zlc],r.[zlcNo],r.[zlcxh],r.[zunitNo],");
        // Every subquery is correlated on the room's zfjNo and filters by one ext1, dtype, status
        // or isUpdate set, so one row gives all counts for one room without any extra round trips.
        sql.append("(SELECT COUNT(*) FROM hd_rc_QM_CHECKDETAIL WHERE zfj_no= r.[zfjNo] AND zfl = ? AND ext1 in ('0','1','2','4','6','8','9')) as c0,");
        sql.append("(SELECT COUNT(*) FROM hd_rc_QM_CHECKDETAIL WHERE zfj_no= r.[zfjNo] AND zfl = ? AND ext1 in ('0') ) as c1,");
        sql.append("(SELECT COUNT(*) FROM hd_rc_QM_CHECKDETAIL WHERE zfj_no= r.[zfjNo] AND zfl = ? AND ext1 in ('1') ) as c2,");
        sql.append("(SELECT COUNT(*) FROM hd_rc_QM_CHECKDETAIL WHERE zfj_no= r.[zfjNo] AND zfl = ? AND ext1 in ('9') ) as c3,");
        sql.append("(SELECT COUNT(*) FROM hd_rc_QM_REVIEWDETAIL WHERE zfjNo = r.[zfjNo] AND zfl = ? AND dtype IN ('3','4')) as c4,");
        sql.append("(SELECT COUNT(*) FROM hd_rc_QM_REVIEWDETAIL WHERE zfjNo = r.[zfjNo] AND zfl = ? AND dtype IN ('3','5')) as c5,");
        sql.append("(SELECT COUNT(*) FROM hd_rc_QM_REVIEWDETAIL WHERE zfjNo = r.[zfjNo] AND zfl = ? AND status = '0' AND dtype IN ('5')) as c6 ,");
        sql.append("(SELECT COUNT(*) FROM hd_rc_QM_REVIEWDETAIL WHERE zfjNo = r.[zfjNo] AND zfl = ? AND status = '1' AND dtype IN ('5')) as c7 ,");
        sql.append("(SELECT COUNT(*) FROM hd_rc_QM_REVIEWDETAIL WHERE zfjNo = r.[zfjNo] AND zfl = ? AND isUpdate = '0' AND dtype IN ('10','11','12')) as c8 ,");
        sql.append("(SELECT COUNT(*) FROM hd_rc_QM_REVIEWDETAIL WHERE zfjNo = r.[zfjNo] AND zfl = ? AND isUpdate = '0' AND dtype IN ('11','12')) as c9 ,");
        sql.append("(SELECT COUNT(*) FROM hd_rc_QM_REVIEWDETAIL WHERE zfjNo = r.[zfjNo] AND zfl = ? AND isUpdate = '1' AND dtype IN ('11')) as c10 ,");
        sql.append("(SELECT COUNT(*) FROM hd_rc_QM_REVIEWDETAIL WHERE zfjNo = r.[zfjNo] AND zfl = ?  AND  status IN ('0','1') AND dtype IN ('3','4')) as c11 ,");
        sql.append("(SELECT COUNT(*) FROM hd_rc_QM_CHECKDETAIL WHERE zfj_no= r.[zfjNo] AND zfl = ? AND ext1 in ('8') ) as c12 ,");
        sql.append("(SELECT COUNT(*) FROM hd_rc_QM_CHECKDETAIL WHERE zfj_no= r.[zfjNo] AND zfl = ? AND ext1 in ('1','2','4','6')) as c13 ");
        sql.append("FROM hd_rc_QM_ROOM r WHERE r.[zunitNo] = ? AND r.[zdelflg] = ''");
        // Bound values must match the '?' marks in order: fourteen values for the subqueries c0 to
        // c13, then unit.getUnitCode() for the outer r.[zunitNo], then the optional floor value
        // added below.
        List<String> args = new ArrayList<>(Arrays.asList(zunitNo,zunitNo,zunitNo,zunitNo,zunitNo,zunitNo,zunitNo,zunitNo,zunitNo,zunitNo,zunitNo,zunitNo,zunitNo,zunitNo,unit.getUnitCode()));
        // With a non-empty selectLc the query is narrowed to that floor; otherwise every
        // non-deleted room of the unit comes back.
        if(!TextUtils.isEmpty(selectLc)){
            // 楼层号作为绑定参数传入
            sql.append("AND r.[zlc] = ?");
            args.add(selectLc);
        }
        SQLiteDatabase db = databaseHelper.getDb(true);
        Cursor cursor = db.rawQuery(sql.toString(),args.toArray(new String[0]));
        QmRoom room;
        List<QmRoom> rooms = null;
        Map<String, List<QmRoom>> roomMap = new HashMap<>();
        List<QmRoom> floorRooms;
        if(null != cursor){
            // Rooms are grouped by zlc as they arrive, so roomMap ends with one list per floor,
            // each in cursor order until fillFloorsWithRooms sorts it.
            while (cursor.moveToNext()){
                if(null == rooms) {
                    rooms = new ArrayList<>();
                }
                room = readRoomWithCounts(cursor,phases,unit);
                rooms.add(room);
                floorRooms = roomMap.get(room.getZlc());
                if(null == floorRooms) {
                    floorRooms = new ArrayList<>();
                    roomMap.put(room.getZlc(), floorRooms);
                }
                floorRooms.add(room);
            }
        }
        cursor.close();
        // Turns the per-floor groups into QmFloor entries appended to floors; the result is empty
        // when the query matched no rooms.
        fillFloorsWithRooms(floors, unit, roomMap);
        return floors;
    }

    /**
     * 解析cursor中的房间统计信息
     * @param cursor  游标
     * @return  房间实体
     */
    private QmRoom readRoomWithCounts(Cursor cursor,PhasesInfo phases,QmUnitInfo unit){
        // Reads one cursor row from loadFloorsWithCountsByLc into a new QmRoom; the column names
        // used here must stay in step with that query's aliases.
        QmRoom room = new QmRoom();
        room.setId(cursor.getInt(cursor.getColumnIndex("id")));
        room.setUserid(cursor.getString(cursor.getColumnIndex("userid")));
        room.setZfjName(cursor.getString(cursor.getColumnIndex("zfjName")));
        room.setZfjNo(cursor.getString(cursor.getColumnIndex("zfjNo")));
        room.setZlc(cursor.getString(cursor.getColumnIndex("zlc")));
        room.setZlcNo(cursor.getString(cursor.getColumnIndex("zlcNo")));
        room.setZhxNo(cursor.getString(cursor.getColumnIndex("zhxNo")));
        room.setZlcxh(cursor.getInt(cursor.getColumnIndex("zlcxh")));
        room.setZunitNo(cursor.getString(cursor.getColumnIndex("zunitNo")));
        room.setZfjName(cursor.getString(cursor.getColumnIndex("zfjName")));
        //统计
        int[] counts = new int[14];
        // msgs has the same length as counts, but only indices 0 to 9 are filled below, and the
        // rest stay 0.
        int [] msgs = new int[14];
        // Reads c0 to c13 by alias through String.format, so adding a subquery needs both a new
        // alias and a larger array.
        for (int i = 0; i < counts.length; i++) {
            counts[i] = cursor.getInt(cursor.getColumnIndex(String.format("c%d", i)));
        }
        // msgs[0] mirrors c1 alone, the count of check details with ext1 '0'.
        msgs[0] = counts[1];
        //未整改提示数 c0(未整改) + c5(零星新) + c8(复查新)
        msgs[1] = counts[0]+counts[5]+counts[8];
        //自检数 c1(未整改) + c9(复查带没关闭不合格未修改) + c11(复查总未关闭) + c12(零星)
        msgs[2] = counts[1]+counts[9]+counts[11] + counts[12];
        // msgs[3] adds c2, c6 and c10. For example, c2=1, c6=2 and c10=0 give 3.
        msgs[3] = counts[2]+counts[6]+counts[10];
        // msgs[4] is c4, the review details with dtype '3' or '4'.
        msgs[4] = counts[4];
        //挂起数 c3(零星挂起) + c7(零星未整改)
        msgs[5] = counts[3]+counts[7];
        //复查整改数 c8
        msgs[6] = counts[8];
        //零星整改数（未整改） c12
        msgs[7] = counts[12];
        //未整改合格数 （未整改）c5 + c8 + c13
        msgs[8] = counts[5]+counts[8]+counts[13];
        //未整改率（挂起） c3
        msgs[9] = counts[3];
        room.setMsgArray(msgs);
        // Ban, phase and project codes come from the passed unit and phase objects, not from the
        // cursor, so every room in one call shares them.
        room.setBanCode(unit.getBanCode());
        room.setPhasesCode(phases.getPhasesCode());
        room.setProjectCode(phases.getProjectCode());
        return room;
    }

    /**
     * 根据楼层编号填充楼层信息并排序
     * @param floors    楼层集合
     * @param unit      单元信息
     * @param floorMap  楼层地图
     */
    private void fillFloorsWithRooms(List<QmFloor> floors, QmUnitInfo unit, Map<String, List<QmRoom>> floorMap){
        // Fills floors with one QmFloor per map entry, then sorts the whole list; the floor flags
        // are taken from image records and from the floor record QmFlrNrMgr.findFlrNr returns.
        QmFloor unitFloor;
        QmFlrNr flrNr;
        List<QmRoom> floorRooms;
        // A single image manager is reused for every floor lookup in this call.
        QmMYImageMgr mMYImageMgr = new QmMYImageMgr(context);
        QmMYImage image;
        // HashMap iteration order is not defined, which is why the floors are sorted again after
        // this loop.
        for(Map.Entry<String, List<QmRoom>> entry : floorMap.entrySet()){
            floorRooms = entry.getValue();
            //楼层下的房间按名称排序
            Collections.sort(floorRooms,Collections.reverseOrder(new Comparator() {
                // compareRooms compares r2 to r1, which is descending by zfjName, and reverseOrder
                // flips it again. The net order is ascending by zfjName, so "101" comes before
                // "102".
                @Override
                public int compare(Object lhs, Object rhs) {
                    return compareRooms((QmRoom) lhs, (QmRoom) rhs);
                }

                public int compareRooms(QmRoom r1, QmRoom r2) {
                    return r2.getZfjName().compareTo(r1.getZfjName());
                }
            }));

            // Only non-empty groups make a floor, and in practice every group built by the load
            // methods holds at least one room.
            if(null != floorRooms && floorRooms.size() > 0){
                try {
                    unitFloor = new QmFloor();
                    unitFloor.setZlcNo(floorRooms.get(0).getZlcNo());
                    unitFloor.setFloor(entry.getKey());
                    // The floor's zlcNo comes from its first room after sorting; hasImage is the
                    // image record's isLoad value, or false when no record has that zlcNo.
                    image = mMYImageMgr.dao.findByKeyValues("zlcNo", unitFloor.getZlcNo());
                    unitFloor.setRooms(floorRooms);
                    if(null != image){
                        unitFloor.setHasImage(image.isLoad());
                    } else {
                        unitFloor.setHasImage(false);
                    }
                    unitFloor.setSelect(true);
                    unitFloor.setUnitType(unit.getUnitinfo1());

                    // Looks up the floor record by unit and zlc key. Status "500" marks every room
                    // on the floor as over; any other non-empty status, an empty status or a
                    // missing record marks them all not over.
                    flrNr =    new QmFlrNrMgr(context).findFlrNr(unit,entry.getKey());
                    if(null != flrNr && !TextUtils.isEmpty(flrNr.getZstatus())){
                        String status = flrNr.getZstatus();
                        if(status.equals("500")){
                            for (QmRoom floorRoom : floorRooms) {
                                floorRoom.setOver(true);
                            }
                        }else {
                            for (QmRoom floorRoom : floorRooms) {
                                floorRoom.setOver(false);
                            }
                        }
                    }else {
                        for (QmRoom floorRoom : floorRooms) {
                            floorRoom.setOver(false);
                        }
                    }
                    // The add is the last step in the try, so an exception anywhere above is
                    // printed and drops only that floor, while the loop goes on with the next one.
                    floors.add(unitFloor);
                } catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
        // Uses QmFloor's natural ordering to give callers a stable floor order.
        Collections.sort(floors);
    }

    /**
     * 统计单元楼层房间未整改、复查、挂起、零星的信息
     * @param counType 统计类型
     * @param zunitNo  单元编号
     * @return 长度为2的统计数组
     */
    public static int[] countByType(int counType, String zunitNo){

        // Every path returns a two-element array with index 0 from wtfl "01" rows and index 1 from
        // wtfl "02" rows; counType 1, any unlisted value, or a thrown exception returns {0, 0}.
        int[] zstatus = new int[2];

        try {
            //待接管统计未整改、复查、零星次数
            if(counType == 0){
                // Type 0 combines five clauses over check and review details; countBySixClauses
                // then subtracts one from each total when ext1 '8' or '9' rows exist in that
                // bucket.
                String qmDStatus0 = " ext1 in ('0','1','2','4','6','8','9')";
                String rvDType1 = " dtype IN ('3','5')";
                String rvIsUp0 = " isUpdate = '0' AND dtype IN ('10','11','12')";
                String ckqm9 = " ext1 in ('9')";
                String ckqm8 = " ext1 in ('8')";
                return countBySixClauses(zunitNo, qmDStatus0, rvDType1,rvIsUp0,ckqm9,ckqm8);
            }
            //未整改统计
            else if(2 == counType){
                // Type 2 passes four clauses, and countByFiveClauses adds the ext1 '8' bucket into
                // the totals before applying its own subtraction rule.
                String qmDStatus0 = " ext1 in ('0')";
                String rvIsUp0 = " isUpdate = '0' AND dtype IN ('11','12')";
                String rvStatus = " status IN ('0','1') AND dtype IN ('3','4')";
                String ckqm8 = " ext1 in ('8')";
                return countByFiveClauses(zunitNo, qmDStatus0, rvIsUp0,rvStatus,ckqm8);
            }
            //复查统计
            else if(3 == counType){
                // Type 3 is a plain sum of three grouped queries, with no exclusion step.
                String qmDStatus1 = " ext1 in ('1')";
                String rvStatus0 = " status = '0' AND dtype IN ('5')";
                String rvIsUp1 = " isUpdate = '1' AND dtype IN ('11')";
                return countByFourClauses(zunitNo, qmDStatus1,rvStatus0,rvIsUp1);
            }
            //审核统计
            else if(4 == counType){
                // Type 4 needs only one review clause, so its result is the raw "01" and "02"
                // counts of dtype '3' or '4' rows.
                return countReviewByClause(zunitNo, " dtype IN ('3','4')");
            }
            //挂起统计
            else if(5 == counType){
                // Type 5 pairs ext1 '9' check details with review details that have status '1' and
                // dtype '5'.
                String chekQmStatus = " ext1 in ('9')";
                String rvStatus1 = " status = '1' AND dtype IN ('5')";
                return countByThreeClauses(zunitNo, chekQmStatus, rvStatus1);
            }
            //零星整改统计
            else if(6 == counType){
                // Type 6 counts review details not updated (isUpdate '0') with dtype '10', '11' or
                // '12'.
                return countCheckByClause(zunitNo, " isUpdate = '0' AND dtype IN ('10','11','12')");
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        return zstatus;
    }

    /**
     * 统计(待接管)未整改数、未整改合格数
     * @param zunitNo     单元编号
     * @param qmDStatus0  质检明细条件 ext1 in ('0','1','2','4','6','8','9')
     * @param rvDType1    复查明细条件 dtype IN ('3','5')
     * @param rvIsUp0     复查明细条件 isUpdate = '0' AND dtype IN ('10','11','12')
     * @param ckqm9       质检明细条件 ext1 in ('9')
     * @param ckqm8       质检明细条件 ext1 in ('8')，需要排除掉
     */
    private static int[] countBySixClauses(String zunitNo, String qmDStatus0, String rvDType1,String rvIsUp0,String ckqm9,String ckqm8) throws SQLException {
        // Runs five grouped queries on the unit, all with zfl '07', and parses each into a {"01",
        // "02"} pair of counts.
        int[] zstatus = new int[2];
        // 查询质检明细
        String cSql = String.format("SELECT zwtfl AS wtfl, COUNT(*) count FROM hd_rc_QM_CHECKDETAIL WHERE zunit_no= ? AND zfl = '%s' AND %s GROUP BY zwtfl", "07", qmDStatus0);
        // The clause strings are pasted into the SQL through String.format, while the unit number
        // stays a bound '?' argument.
        int[] cVfy = parseCounts(QmCheckDetailMgr.getInstance().dao.queryRaw(cSql, zunitNo));
        // 查询复查明细 dtype IN ('3','5')
        String rvSql = String.format("SELECT wtfl, COUNT(*) count FROM hd_rc_QM_REVIEWDETAIL WHERE zunitNo= ? AND zfl = '%s' AND %s GROUP BY wtfl", "07", rvDType1);
        int[] rvVfy = parseCounts(QmReViewDetailMgr.getInstance().dao.queryRaw(rvSql, zunitNo));
        // 查询未被复查修改的记录和复查不合格的记录以及零星未被整改的记录
        rvSql = String.format("SELECT wtfl, COUNT(*) count FROM hd_rc_QM_REVIEWDETAIL WHERE zunitNo= ? AND zfl = '%s' AND %s GROUP BY wtfl", "07", rvIsUp0);
        int[] rv = parseCounts(QmReViewDetailMgr.getInstance().dao.queryRaw(rvSql, zunitNo));
        //挂起
        cSql = String.format("SELECT zwtfl AS wtfl, COUNT(*) count FROM hd_rc_QM_CHECKDETAIL WHERE zunit_no= ? AND zfl = '%s' AND %s GROUP BY zwtfl", "07", ckqm9);
        int[] cVfy9 = parseCounts(QmCheckDetailMgr.getInstance().dao.queryRaw(cSql, zunitNo));
        //未整改合格
        cSql = String.format("SELECT zwtfl AS wtfl, COUNT(*) count FROM hd_rc_QM_CHECKDETAIL WHERE zunit_no= ? AND zfl = '%s' AND %s GROUP BY zwtfl", "07", ckqm8);
        int[] cVfy8 = parseCounts(QmCheckDetailMgr.getInstance().dao.queryRaw(cSql, zunitNo));

        // 新问题合格数分子
        int s1 = cVfy[0] + rvVfy[0] + rv[0];
        // 新问题合格数分母
        int s2 = cVfy[1] + rvVfy[1] + rv[1];
        //排除未整改合格
        int en8 = cVfy8[0];
        // en8 and en8Num come from ext1 '8' rows and en9 and en9Num from ext1 '9' rows; they are
        // not added to s1 or s2 here and act only as switches below.
        int en8Num = cVfy8[1];
        //排除挂起
        int en9 = cVfy9[0];
        int en9Num = cVfy9[1];
        //未整改合格提示数
        if(s1 !=0 && en8 == 0 && en9 == 0){
            zstatus[0] = s1;
        }
        // Any ext1 '8' or '9' rows reduce a non-zero total by exactly one, whatever their count.
        // For example, s1=5, en8=3 and en9=0 give 4; s1=0 with en8=3 gives 0; with no such rows s1
        // is kept as is.
        if(s1 !=0 && (en8 != 0 || en9 != 0)){
            zstatus[0] = s1 - 1;
        }else if(en8 != 0 || en9 != 0){
            zstatus[0] = 0;
        }
        //未整改提示数
        if(s2 !=0 && en8Num == 0 && en9Num == 0){
            zstatus[1] = s2;
        }
        // The same rule is applied to the "02" bucket. For example, s2=2 with en9Num=1 gives 1.
        if(s2 !=0 && (en8Num != 0 || en9Num != 0)){
            zstatus[1] = s2 - 1;
        }else if(en8Num != 0 || en9Num != 0){
            zstatus[1] = 0;
        }
        return zstatus;
    }

    /**
     * 统计单元楼层房间未整改数、未整改合格数
     * @param zunitNo     单元编号
     * @param qmDStatus  质检明细条件 ext1 in ('0')
     * @param rvIsUp0    复查明细条件 isUpdate = '0' AND dtype IN ('11','12')
     * @param rvStatus    复查明细条件 status IN ('0','1') AND dtype IN ('3','4')
     * @param ckqmstatus8 质检明细条件 ext1 in ('8')，需要排除掉
     */
    private static int[] countByFiveClauses(String zunitNo, String qmDStatus, String rvIsUp0,String rvStatus,String ckqmstatus8) throws SQLException {
        // Same shape as countBySixClauses, but only the ext1 '8' bucket acts as the switch, and
        // its counts are also added into the totals.
        int[] zstatus = new int[2];
        // 查询质检明细 ext1 in ('0')
        String cSql = String.format("SELECT zwtfl AS wtfl, COUNT(*) count FROM hd_rc_QM_CHECKDETAIL WHERE zunit_no= ? AND zfl = '%s' AND %s GROUP BY zwtfl", "07", qmDStatus);
        int[] cVfy = parseCounts(QmCheckDetailMgr.getInstance().dao.queryRaw(cSql, zunitNo));
        // 查询未被复查修改的记录和复查不合格的记录以及零星未被整改的记录
        String rvSql = String.format("SELECT wtfl, COUNT(*) count FROM hd_rc_QM_REVIEWDETAIL WHERE zunitNo= ? AND zfl = '%s' AND %s GROUP BY wtfl", "07", rvIsUp0);
        int[] rvVfy = parseCounts(QmReViewDetailMgr.getInstance().dao.queryRaw(rvSql, zunitNo));
        // 查询复查明细 status IN ('0','1')
        rvSql = String.format("SELECT wtfl, COUNT(*) count FROM hd_rc_QM_REVIEWDETAIL WHERE zunitNo= ? AND zfl = '%s' AND %s GROUP BY wtfl", "07", rvStatus);
        int[] rv = parseCounts(QmReViewDetailMgr.getInstance().dao.queryRaw(rvSql, zunitNo));
        //排除未整改合格
        cSql = String.format("SELECT zwtfl AS wtfl, COUNT(*) count FROM hd_rc_QM_CHECKDETAIL WHERE zunit_no= ? AND zfl = '%s' AND %s GROUP BY zwtfl", "07", ckqmstatus8);
        int[] cVfy8 = parseCounts(QmCheckDetailMgr.getInstance().dao.queryRaw(cSql, zunitNo));
        // 新问题合格数分子
        int s1 = cVfy[0] + rvVfy[0] + rv[0] + cVfy8[0];
        // 新问题合格数分母
        int s2 = cVfy[1] + rvVfy[1] + rv[1] + cVfy8[1];
        //排除未整改合格数
        int en8 = cVfy8[0];
        // Because cVfy8 is part of s1 and s2, a non-zero en8 means s1 is non-zero too, so the
        // else-if branch that sets 0 cannot be taken here.
        int en8Num = cVfy8[1];
        //未整改合格提示数
        if(s1 !=0 && en8 == 0){
            zstatus[0] = s1;
        }
        // For example, cVfy=[2,0], rvVfy=[0,1], rv=[1,0] and cVfy8=[1,0] give s1=4 and en8=1, so
        // zstatus[0]=3.
        if(s1 !=0 && en8 != 0){
            zstatus[0] = s1 - 1;
        }else if(en8 != 0){
            zstatus[0] = 0;
        }
        //未整改提示数
        if(s2 !=0 && en8Num == 0){
            zstatus[1] = s2;
        }
        // For the "02" bucket, s2 is kept unless ext1 '8' rows exist in it, in which case it drops
        // by one.
        if(s2 !=0 && en8Num != 0){
            zstatus[1] = s2 - 1;
        }else if(en8Num != 0){
            zstatus[1] = 0;
        }
        return zstatus;
    }

    /**
     * 统计单元楼层房间复查数、复查合格数
     * @param zunitNo    单元编号
     * @param rvStatus0  复查明细条件 status = '0' AND dtype IN ('5')
     * @param rvIsUp1    已被复查修改 isUpdate = '1' AND dtype IN ('11')
     * @param ckqm1      质检明细条件 ext1 in ('1')
     */
    private static int[] countByFourClauses(String zunitNo, String ckqm1,String rvStatus0,String rvIsUp1) throws SQLException {
        // The parameter order is unit, check clause, review status clause, review update clause,
        // which differs from the order of the javadoc entries.
        int[] zstatus = new int[2];
        // 查询质检明细 ext1 in ('1')
        String cSql = String.format("SELECT zwtfl AS wtfl, COUNT(*) count FROM hd_rc_QM_CHECKDETAIL WHERE zunit_no= ? AND zfl = '%s' AND %s GROUP BY zwtfl", "07", ckqm1);
        int[] cVfy = parseCounts(QmCheckDetailMgr.getInstance().dao.queryRaw(cSql, zunitNo));
        // 查询复查明细 status = '0'
        String rvSql = String.format("SELECT wtfl, COUNT(*) count FROM hd_rc_QM_REVIEWDETAIL WHERE zunitNo= ? AND zfl = '%s' AND %s GROUP BY wtfl", "07", rvStatus0);
        int[] rvVfy = parseCounts(QmReViewDetailMgr.getInstance().dao.queryRaw(rvSql, zunitNo));
        // 查询已被复查修改
        rvSql = String.format("SELECT wtfl, COUNT(*) count FROM hd_rc_QM_REVIEWDETAIL WHERE zunitNo= ? AND zfl = '%s' AND %s GROUP BY wtfl", "07", rvIsUp1);
        int[] rv = parseCounts(QmReViewDetailMgr.getInstance().dao.queryRaw(rvSql, zunitNo));
        // Sums the three grouped results without any exclusion. For example, [1,2], [0,1] and
        // [3,0] give {4, 3}.
        zstatus[0] = cVfy[0] + rvVfy[0] + rv[0];
        zstatus[1] = cVfy[1] + rvVfy[1] + rv[1];
        return zstatus;
    }

    /**
     * 按质检明细与复查明细两个条件统计
     * @param zunitNo     单元编号
     * @param qmDStatus9  质检明细条件 ext1 in ('9')
     * @param rvIsUp0     复查明细条件 status = '1' AND dtype IN ('5')
     */
    private static int[] countByThreeClauses(String zunitNo, String qmDStatus9, String rvIsUp0) throws SQLException {
        // Sums one check-detail bucket and one review-detail bucket, then lowers each total by one
        // whenever the check-detail part of that bucket is non-zero.
        int[] zstatus = new int[2];
        // 查询质检明细 ext1 in ('9')
        String cSql = String.format("SELECT zwtfl AS wtfl, COUNT(*) count FROM hd_rc_QM_CHECKDETAIL WHERE zunit_no= ? AND zfl = '%s' AND %s GROUP BY zwtfl", "07", qmDStatus9);
        int[] cVfy = parseCounts(QmCheckDetailMgr.getInstance().dao.queryRaw(cSql, zunitNo));
        // 查询复查明细 status = '1'
        String rvSql = String.format("SELECT wtfl, COUNT(*) count FROM hd_rc_QM_REVIEWDETAIL WHERE zunitNo= ? AND zfl = '%s' AND %s GROUP BY wtfl", "07", rvIsUp0);
        int[] rvVfy = parseCounts(QmReViewDetailMgr.getInstance().dao.queryRaw(rvSql, zunitNo));
        // 新问题合格数分子
        int s1 = cVfy[0] + rvVfy[0];
        // 新问题合格数分母
        int s2 = cVfy[1] + rvVfy[1];
        //排除质检明细提示数
        int en8 = cVfy[0];
        // en8 and en8Num are the check-detail half of s1 and s2. For example, cVfy=[2,0] and
        // rvVfy=[1,3] give s1=3 and s2=3, so the result is {2, 3}.
        int en8Num = cVfy[1];
        //未整改合格提示数
        if(s1 !=0 && en8 == 0){
           zstatus[0] = s1;
        }
        // Since en8 is part of s1, s1 is non-zero whenever en8 is, and this branch applies in
        // every case where en8 is set.
        if(s1 !=0 && en8 != 0){
            zstatus[0] = s1 - 1;
        }else if(en8 != 0){
            zstatus[0] = 0;
        }
        //未整改提示数
        if(s2 !=0 && en8Num == 0){
            zstatus[1] = s2;
        }
        if(s2 !=0 && en8Num != 0){
            zstatus[1] = s2 - 1;
        }else if(en8Num != 0){
            zstatus[1] = 0;
        }
        return zstatus;
    }

    /**
     * 统计单元楼层房间审核数、审核合格数
     * @param zunitNo     单元编号
     * @param rvDType     零星整改票类型  dtype IN ('3','4')
     */
    private static int[] countReviewByClause(String zunitNo, String rvDType) throws SQLException {
        // Returns the "01" and "02" counts of one grouped query unchanged.
        int[] zstatus = new int[2];
        // 查询复查明细 dtype IN ('3','4')
        String rvSql = String.format("SELECT wtfl , COUNT(*) count FROM hd_rc_QM_REVIEWDETAIL WHERE zunitNo= ? AND zfl = '%s' AND %s GROUP BY wtfl", "07", rvDType);
        // The query text reads hd_rc_QM_REVIEWDETAIL while running through the check-detail
        // manager's dao.queryRaw with the unit as its only bound argument.
        int[] rvVfy = parseCounts(QmCheckDetailMgr.getInstance().dao.queryRaw(rvSql, zunitNo));
        zstatus[0] = rvVfy[0];
        zstatus[1] = rvVfy[1];
        return zstatus;
    }

    /**
     * 统计单元楼层房间未整改数、未整改合格数
     * @param zunitNo     单元编号
     * @param rvIsUp1     随机整改未被复查修改 isUpdate = '0' AND dtype IN ('10','11','12')
     */
    private static int[] countCheckByClause(String zunitNo, String rvIsUp1) throws SQLException {
        int[] zstatus = new int[2];
        // Single grouped query with zfl '07' whose two buckets are returned directly as {count01,
        // count02}.
        String rvSql = String.format("SELECT wtfl, COUNT(*) count FROM hd_rc_QM_REVIEWDETAIL WHERE zunitNo= ? AND zfl = '%s' AND %s GROUP BY wtfl", "07", rvIsUp1);
        int[] cVfy = parseCounts(QmCheckDetailMgr.getInstance().dao.queryRaw(rvSql, zunitNo));
        zstatus[0] = cVfy[0];
        zstatus[1] = cVfy[1];
        return zstatus;
    }

    /**
     * parse counts
     * @param results  results
     * @return         counts
     * @throws SQLException SQLException
     */
    private static int[] parseCounts(GenericRawResults<String[]> results) throws SQLException {
        // Expects rows of [wtfl, count]. Only wtfl "01" fills index 0 and "02" fills index 1;
        // other wtfl values are ignored, and absent buckets stay 0.
        int[] counts = new int[2];
        String wtfl, count;
        // getResults reads every row of the raw result; a null list leaves both counts at 0.
        List<String[]> results2 = results.getResults();
        if(null != results2){
            for(String[] result : results2){
                wtfl = result[0];
                // GROUP BY gives at most one row per wtfl, so each index is assigned at most once;
                // the count text goes through StringUtils.toInt with 0 as its second argument.
                if("01".equals(wtfl)){
                    count = result[1];
                    counts[0] = StringUtils.toInt((Object) count, 0);
                } else if("02".equals(wtfl)){
                    // 未整改提示数
                    count = result[1];
                    counts[1] = StringUtils.toInt((Object) count, 0);
                }
            }
        }
        return counts;
    }

    /**
     * 根据房间编号获取房间信息
     * @param zfjNo   房间编号
     * @return   房间信息
     */
    public QmRoom getRoomByZfjNo(String zfjNo){
        // Single lookup on the zfjNo column through the dao's findByKeyValues.
        return dao.findByKeyValues("zfjNo",zfjNo);
    }

    /**
     * Returns the room's zfjName, or an empty string when no room has this zfjNo.
     */
    public String getRoomNameByZfjNo(String zfjNo){
        QmRoom r = dao.findByKeyValues("zfjNo", zfjNo);
        if(r != null)
            return r.getZfjName();
        return "";
    }

    /**
     * 加载楼信息
     * @param zunitNo   单元编号
     * @param phases  分期信息
     * @param unit    单元信息
     * @param selectLc 当前选中的楼层号
     * @return        楼集合信息
     */
    public List<QmFloor> loadFloorsByFloorNo(String zunitNo, PhasesInfo phases, QmUnitInfo unit, String selectLc){
        // Variant of loadFloorsWithCountsByLc with ten subqueries c0 to c9 and no floor filter, so
        // every non-deleted room of the unit is loaded.
        List<QmFloor> floors = new ArrayList<>();
        StringBuffer sql = new StringBuffer();
        sql.append("SELECT r.[id],r.[userid],r.[zfjName],r.[zfjNo],r.[zhxNo],r.[zlc],r.[zlcNo],r.[zlcxh],r.[zunitNo],");
        // These counts differ from loadFloorsWithCountsByLc: c0 leaves out ext1 '8' and '9', c3
        // counts ext1 '6', c8 also takes dtype '13', and c9 counts isUpdate '1' with dtype '11'.
        sql.append("(SELECT COUNT(*) FROM hd_rc_QM_CHECKDETAIL WHERE zfj_no= r.[zfjNo] AND zfl = ? AND ext1 in ('0','1','2','4','6')) as c0,");
        sql.append("(SELECT COUNT(*) FROM hd_rc_QM_CHECKDETAIL WHERE zfj_no= r.[zfjNo] AND zfl = ? AND ext1 in ('0') ) as c1,");
        sql.append("(SELECT COUNT(*) FROM hd_rc_QM_CHECKDETAIL WHERE zfj_no= r.[zfjNo] AND zfl = ? AND ext1 in ('1') ) as c2,");
        sql.append("(SELECT COUNT(*) FROM hd_rc_QM_CHECKDETAIL WHERE zfj_no= r.[zfjNo] AND zfl = ? AND ext1 in ('6') ) as c3,");
        sql.append("(SELECT COUNT(*) FROM hd_rc_QM_REVIEWDETAIL WHERE zfjNo = r.[zfjNo] AND zfl = ? AND dtype IN ('3','4')) as c4,");
        sql.append("(SELECT COUNT(*) FROM hd_rc_QM_REVIEWDETAIL WHERE zfjNo = r.[zfjNo] AND zfl = ? AND dtype IN ('3','5')) as c5,");
        sql.append("(SELECT COUNT(*) FROM hd_rc_QM_REVIEWDETAIL WHERE zfjNo = r.[zfjNo] AND zfl = ? AND status = '0' AND dtype IN ('5')) as c6 ,");
        sql.append("(SELECT COUNT(*) FROM hd_rc_QM_REVIEWDETAIL WHERE zfjNo = r.[zfjNo] AND zfl = ? AND status = '1' AND dtype IN ('5')) as c7 ,");
        sql.append("(SELECT COUNT(*) FROM hd_rc_QM_REVIEWDETAIL WHERE zfjNo = r.[zfjNo] AND zfl = ? AND isUpdate = '0' AND dtype IN ('10','11','12','13')) as c8 ,");
        sql.append("(SELECT COUNT(*) FROM hd_rc_QM_REVIEWDETAIL WHERE zfjNo = r.[zfjNo] AND zfl = ? AND isUpdate = '1' AND dtype IN ('11')) as c9 ");
        sql.append("FROM hd_rc_QM_ROOM r WHERE r.[zunitNo] = ? AND r.[zdelflg] = ''");
        SQLiteDatabase db = databaseHelper.getDb(true);
        // Ten values fill the subquery placeholders c0 to c9, and unit.getUnitCode() fills the
        // outer r.[zunitNo] placeholder last.
        Cursor cursor = db.rawQuery(sql.toString(),new String[]{zunitNo,zunitNo,zunitNo,zunitNo,zunitNo,zunitNo,zunitNo,zunitNo,zunitNo,zunitNo,unit.getUnitCode()});

        Map<String, List<QmRoom>> roomMap = new HashMap<>();
        QmRoom room;
        List<QmRoom> floorRooms;
        List<QmRoom> rooms=null;
        if(null != cursor){
            while (cursor.moveToNext()){
                if(null == rooms) {
                    rooms = new ArrayList<>();
                }
                // Rooms are grouped by zlc exactly as in loadFloorsWithCountsByLc, then passed to
                // the same fillFloorsWithRooms.
                room = readRoomBasic(cursor,phases,unit);
                rooms.add(room);
                floorRooms = roomMap.get(room.getZlc());
                if(null == floorRooms) {
                    floorRooms = new ArrayList<>();
                    roomMap.put(room.getZlc(), floorRooms);
                }
                floorRooms.add(room);
            }
        }
        cursor.close();
        fillFloorsWithRooms(floors,unit,roomMap);
        return floors;
    }

    /**
     * 解析cursor中的房间统计信息
     * @param cursor 游标
     * @return 房间实体
     */
    private QmRoom readRoomBasic(Cursor cursor,PhasesInfo phases,QmUnitInfo unit){
        // Reads a row from loadFloorsByFloorNo; msgs has ten slots, and indices 0, 7, 8 and 9 stay
        // 0.
        QmRoom room = new QmRoom();
        room.setId(cursor.getInt(cursor.getColumnIndex("id")));
        room.setUserid(cursor.getString(cursor.getColumnIndex("userid")));
        room.setZfjName(cursor.getString(cursor.getColumnIndex("zfjName")));
        room.setZfjNo(cursor.getString(cursor.getColumnIndex("zfjNo")));
        room.setZlc(cursor.getString(cursor.getColumnIndex("zlc")));
        room.setZlcNo(cursor.getString(cursor.getColumnIndex("zlcNo")));
        room.setZhxNo(cursor.getString(cursor.getColumnIndex("zhxNo")));
        room.setZlcxh(cursor.getInt(cursor.getColumnIndex("zlcxh")));
        room.setZunitNo(cursor.getString(cursor.getColumnIndex("zunitNo")));
        int len = 10;
        int[] counts = new int[len];
        int [] msgs = new int[len];
        for (int i = 0; i < counts.length; i++) {
            counts[i] = cursor.getInt(cursor.getColumnIndex(String.format("c%d", i)));
        }
        // msgs[1] adds c0 and c5. For example, c0=2 and c5=1 give 3.
        msgs[1] = counts[0]+counts[5];
        msgs[2] = counts[1];
        msgs[3] = counts[2]+counts[6];
        msgs[4] = counts[4];
        // msgs[5] adds c3, c7 and c9. For example, 1, 0 and 2 give 3.
        msgs[5] = counts[3] + counts[7] + counts[9];
        msgs[6] = counts[8];

        room.setMsgArray(msgs);

        room.setBanCode(unit.getBanCode());
        room.setPhasesCode(phases.getPhasesCode());
        room.setProjectCode(phases.getProjectCode());
        return room;
    }

    /**
     * 加载当前单元下的所有楼层
     * @param zunitNo 单元号
     * @param unit    单元信息
     * @param phases  分期信息
     * @return
     */
    public List<QmFloor> loadFloorsForUnit(String zunitNo, QmUnitInfo unit, PhasesInfo phases){
        // Takes the floor list from findNormalFlrNrs and passes determine=false, so a unit with no
        // such floors yields an empty list without running the query.
        List<QmFlrNr> flrNrs =  new QmFlrNrMgr(context).findNormalFlrNrs(unit);
        return loadFloorsWithNumbers(zunitNo,unit,phases,flrNrs,false);
    }

    /**
     * 根据楼层号加载楼层信息
     * @param zunitNo   单元编号
     * @param unit   单元信息
     * @param phases 分期信息
     * @param flrNrs 楼层号集合
     * @param determine 是否直接查询所有楼层，若为true，在楼号为空的情况下查询所有楼层，为false时不查
     * @return       楼集合
     */
    public List<QmFloor> loadFloorsWithNumbers(String zunitNo, QmUnitInfo unit, PhasesInfo phases, List<QmFlrNr> flrNrs,boolean determine){
        // Loads rooms only on the given floors and builds floors through fillFloorsWithUpload,
        // which also decides each floor's upload and zero-issue flags.
        List<QmFloor> floors = new ArrayList<>();
        StringBuilder sql = new StringBuilder();
        String selectLc = "";
        // 楼层号作为绑定参数传入，selectLc 只保存占位符
        List<String> lcArgs = new ArrayList<>();
        HashMap<String,List<QmRoom>> roomMap = new HashMap<>();
        // Builds one '?' per floor number and collects the values in lcArgs, in the same order.
        if(null == flrNrs || flrNrs.size() == 0 ){
            selectLc = "";
        } else if(flrNrs.size() == 1){
            selectLc = "?";
            lcArgs.add(String.valueOf(flrNrs.get(0).getFlrNr()));
        }else {
            selectLc = "";
            // For three floors this gives "?,?,?": every index but the last adds "?,", and the
            // last adds "?".
            for (int i = 0; i < flrNrs.size(); i++) {
                if(i == 0){
                    selectLc += "?,";
                }
                else if(i == flrNrs.size()-1){
                    selectLc += "?" ;
                }
                else
                    selectLc += "?,";
                lcArgs.add(String.valueOf(flrNrs.get(i).getFlrNr()));
            }
        }
        // Counts c0 to c4 feed the sum stored in msgs[3], and c10 and c11 feed msgs[10], msgs[11]
        // and msgs[12] in readRoomWithNumbers.
        sql.append("SELECT r.[id],r.[userid],r.[zfjName],r.[zfjNo],r.[zhxNo],r.[zlc],r.[zlcNo],r.[zlcxh],r.[zunitNo] ,");
        //c0 复查整改数（未整改不合格）
        sql.append("(SELECT COUNT(*) FROM hd_rc_QM_CHECKDETAIL WHERE zfj_no= r.[zfjNo] AND zfl = ? AND ext1 in ('1') ) as c0,");
        //c1 第一次零星整改数（未整改合格）
        sql.append("(SELECT COUNT(*) FROM hd_rc_QM_REVIEWDETAIL WHERE zfjNo = r.[zfjNo] AND zfl = ? AND status = '0' AND dtype IN ('5')) as c1,");
        //c2 第二次零星整改数（未整改合格）
        sql.append("(SELECT COUNT(*) FROM hd_rc_QM_REVIEWDETAIL WHERE zfjNo = r.[zfjNo] AND zfl = ? AND isUpdate = '1' AND dtype IN ('11')) as c2 ,");
        //c3审核数
        sql.append("(SELECT COUNT(*) FROM hd_rc_QM_REVIEWDETAIL WHERE zfjNo = r.[zfjNo] AND zfl = ? AND dtype IN ('3','4')) as c3,");
        //c4 新问题合格数
        sql.append("(SELECT COUNT(*) FROM hd_rc_QM_REVIEWDETAIL WHERE zfjNo = r.[zfjNo] AND zfl = ? AND isUpdate = '0' AND dtype IN ('10','11','12')) as c4,");
        // Subqueries c5 to c9 select a wtfl value instead of a count; SQLite takes the first
        // matching row's value, or NULL when no row matches.
        sql.append("(SELECT  c.[zwtfl] FROM hd_rc_QM_CHECKDETAIL  c  WHERE c.[zfj_no] = r.[zfjNo] AND zfl = ? AND ext1 in ('1') ) as c5,");
        sql.append("(SELECT  q.[wtfl] FROM hd_rc_QM_REVIEWDETAIL q WHERE q.[zfjNo] = r.[zfjNo] AND zfl = ? AND status = '0' AND dtype IN ('5')) as c6,");
        sql.append("(SELECT q.[wtfl] FROM hd_rc_QM_REVIEWDETAIL q WHERE q.[zfjNo] = r.[zfjNo] AND zfl = ? AND isUpdate = '1' AND dtype IN ('11')) as c7,");
        sql.append("(SELECT q.[wtfl] FROM hd_rc_QM_REVIEWDETAIL  q WHERE q.[zfjNo] = r.[zfjNo] AND zfl = ? AND dtype IN ('3','4')) as c8,");
        sql.append("(SELECT q.[wtfl] FROM hd_rc_QM_REVIEWDETAIL  q WHERE q.[zfjNo] = r.[zfjNo] AND zfl = ? AND isUpdate = '0' AND dtype IN ('10','11','12')) as c9,");
        sql.append("(SELECT COUNT(*) FROM hd_rc_QM_REVIEWDETAIL q WHERE q.[zfjNo] = r.[zfjNo] AND zfl = ? AND status = '1' AND dtype IN ('5')) as c10 ,");
        sql.append("(SELECT COUNT(*) FROM hd_rc_QM_CHECKDETAIL  c WHERE c.[zfj_no] = r.[zfjNo] AND zfl = ? AND ext1 in ('9') ) as c11 ");
        sql.append("FROM hd_rc_QM_ROOM r WHERE r.[zunitNo] = ? AND r.[zdelflg] = ''");
        // The IN list is appended only when floors were given; with none, determine=true runs the
        // query for all floors and determine=false returns an empty list.
        if(!TextUtils.isEmpty(selectLc)){
            sql.append("AND r.[zlc] in (" + selectLc + ")");
        }
        else if(!determine) {// 假如传入的楼层编号为空
            return new ArrayList<>();
        }
        // Twelve values fill the subquery placeholders, unit.getUnitCode() fills r.[zunitNo], and
        // the floor numbers follow for the IN list at the end.
        List<String> args = new ArrayList<>(Arrays.asList(zunitNo,zunitNo,zunitNo,zunitNo,zunitNo,zunitNo,zunitNo,zunitNo,zunitNo,zunitNo,zunitNo,zunitNo,unit.getUnitCode()));
        args.addAll(lcArgs);
        // Gets the handle through DatabaseHelper.getHelper(context) rather than the inherited
        // databaseHelper.
        SQLiteDatabase db = DatabaseHelper.getHelper(context).getDb(true);
        Cursor cursor = db.rawQuery(sql.toString(),args.toArray(new String[0]));
        QmRoom room;
        List<QmRoom> floorRooms;
        if(null != cursor){
            while (cursor.moveToNext()){
                room = readRoomWithNumbers(cursor,phases,unit);
                floorRooms = roomMap.get(room.getZlc());
                if(null == floorRooms) {
                    floorRooms = new ArrayList<>();
                    roomMap.put(room.getZlc(), floorRooms);
                }
                floorRooms.add(room);
            }
        }
        cursor.close();
        // Each floor group becomes a QmFloor that carries canUpload, status and zeroLc flags.
        fillFloorsWithUpload(floors,unit,roomMap);
        return floors;
    }

    /**
     * 解析cursor中的房间统计信息
     * @param cursor 游标
     * @return 房间实体
     */
    private QmRoom readRoomWithNumbers(Cursor cursor, PhasesInfo phases, QmUnitInfo unit){
        // Reads a row from loadFloorsWithNumbers. zlcxh is not read here, unlike the other two
        // read methods.
        QmRoom room = new QmRoom();
        room.setId(cursor.getInt(cursor.getColumnIndex("id")));
        room.setUserid(cursor.getString(cursor.getColumnIndex("userid")));
        room.setZfjName(cursor.getString(cursor.getColumnIndex("zfjName")));
        room.setZfjNo(cursor.getString(cursor.getColumnIndex("zfjNo")));
        room.setZlc(cursor.getString(cursor.getColumnIndex("zlc")));
        room.setZlcNo(cursor.getString(cursor.getColumnIndex("zlcNo")));
        room.setZhxNo(cursor.getString(cursor.getColumnIndex("zhxNo")));
        room.setZunitNo(cursor.getString(cursor.getColumnIndex("zunitNo")));
        int len = 12;
        int[] counts = new int[len];
        // msgs has one more slot than counts because msgs[12] is written below; indices 0, 1, 2
        // and 4 stay 0.
        int [] msgs = new int[len+1];
        for (int i = 0; i < counts.length; i++) {
            counts[i] = cursor.getInt(cursor.getColumnIndex(String.format("c%d", i)));
        }
        // msgs[3] totals counts c0 to c4. For example, 1, 0, 2, 1 and 0 give 4.
        msgs[3] = counts[0] + counts[1] + counts[2] + counts[3] + counts[4];
        // msgs[5] to msgs[9] take the wtfl values from c5 to c9; getInt turns text such as "01"
        // into the number 1.
        msgs[5] = counts[5];
        msgs[6] = counts[6];
        msgs[7] = counts[7];
        msgs[8] = counts[8];
        msgs[9] = counts[9];
        // msgs[10] adds c10 and c11, while msgs[11] and msgs[12] keep each part on its own.
        msgs[10] = counts[10]+counts[11];
        msgs[11] = counts[11];
        msgs[12] = counts[10];

        room.setMsgArray(msgs);

        room.setBanCode(unit.getBanCode());
        room.setPhasesCode(phases.getPhasesCode());
        room.setProjectCode(phases.getProjectCode());
        return room;
    }

    /**
     * 根据楼层编号填充楼层信息并排序
     * @param floors    楼层集合
     * @param unit      单元信息
     * @param floorMap  楼层地图
     */
    private void fillFloorsWithUpload(List<QmFloor> floors, QmUnitInfo unit, Map<String, List<QmRoom>> floorMap){
        // Like fillFloorsWithRooms, but instead of marking rooms over it sets each floor's
        // canUpload, stute and zeroLc values from the rooms' msgArray and the floor record.
        QmFloor unitFloor;
        QmFlrNr flrNr;
        List<QmRoom> floorRooms;
        QmRoom floorRoom;
        QmMYImage image;
        QmMYImageMgr mMYImageMgr = new QmMYImageMgr(context);
        for(Map.Entry<String, List<QmRoom>> entry : floorMap.entrySet()){
            floorRooms = entry.getValue();
            //楼层下的房间按名称排序
            Collections.sort(floorRooms,Collections.reverseOrder(new Comparator() {
                @Override
                public int compare(Object lhs, Object rhs) {
                    return compareRooms((QmRoom) lhs, (QmRoom) rhs);
                }

                public int compareRooms(QmRoom r1, QmRoom r2) {
                    return r2.getZfjName().compareTo(r1.getZfjName());
                }
            }));
            if(null != floorRooms && floorRooms.size() > 0){
                try {
                    unitFloor = new QmFloor();
                    unitFloor.setZlcNo(floorRooms.get(0).getZlcNo());
                    unitFloor.setFloor(entry.getKey());
                    image = mMYImageMgr.dao.findByKeyValues("zlcNo", unitFloor.getZlcNo());
                    unitFloor.setRooms(floorRooms);
                    if(null != image){
                        unitFloor.setHasImage(image.isLoad());
                    } else {
                        unitFloor.setHasImage(false);
                    }
                    unitFloor.setSelect(true);
                    unitFloor.setUnitType(unit.getUnitinfo1());
                    // Becomes true when any room on the floor has a wtfl of 1 in msgs[5] to
                    // msgs[9], which blocks the rate check below.
                    boolean isInvited = false;
                    int newQuestionNumber = 0,auditNumber=0,auditQualification=0;
                    // Adds each room's msgs[3] to auditNumber and msgs[10] to auditQualification,
                    // and adds msgs[3]+msgs[12] to newQuestionNumber.
                    for (QmRoom floorRoom1 : floorRooms) {
                        floorRoom = floorRoom1;
                        int[] msgArray = floorRoom.getMsgArray();
                        // newQuestionNumber is summed before the wtfl check, so the room that
                        // stops the loop still counts toward zeroLc.
                        newQuestionNumber += floorRoom.getMsgArray()[3]+floorRoom.getMsgArray()[12];
                        // 存在问题分类为1的记录时不能上传
                        if(1 == msgArray[5] || 1 == msgArray[6] || 1 == msgArray[7]|| 1 == msgArray[8]|| 1 == msgArray[9]){
                            // canUpload is set to false before isInvited becomes true, and the
                            // break skips every later room on the floor.
                            unitFloor.setCanUpload(isInvited);
                            isInvited = true;
                            break;
                        }
                        auditNumber+=msgArray[3];
                        auditQualification+=msgArray[10];
                    }
                    // The floor record is looked up even when upload is already blocked, because
                    // its status is still needed for stute.
                    flrNr =  new QmFlrNrMgr(context).findFlrNr(unit,unitFloor.getFloor());
                    // With a floor record and a non-zero auditQualification, canUpload depends on
                    // the rate; a zero total gives false; without a record, canUpload is not set
                    // here.
                    if(isInvited == false){
                        if(flrNr != null && auditQualification != 0){
                            // For example, auditNumber=3 and auditQualification=1 give "25", and
                            // with a zybwtzgl of "30" the floor gets canUpload=false because 25 <
                            // 30.
                            Double attention = Double.parseDouble(formatPercent(auditNumber, auditQualification));
                            if(attention < Double.parseDouble(flrNr.getZybwtzgl())){
                                unitFloor.setCanUpload(isInvited);
                            }else {
                                unitFloor.setCanUpload(true);
                            }
                        }else if(flrNr != null && auditQualification == 0){
                            unitFloor.setCanUpload(isInvited);
                        }
                    }

                    // A floor with no matching record gets stute "000"; otherwise it gets the
                    // record's zstatus.
                    if(null != flrNr){
                        unitFloor.setStute(flrNr.getZstatus());
                    }else {
                        unitFloor.setStute("000");
                    }
                    // zeroLc is true only when no room on the floor reported any msgs[3] or
                    // msgs[12] value.
                    if(newQuestionNumber > 0){
                        unitFloor.setZeroLc(false);
                    }else {
                        unitFloor.setZeroLc(true);
                    }
                    floors.add(unitFloor);
                } catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
        // Sorted by QmFloor's natural ordering, as in fillFloorsWithRooms.
        Collections.sort(floors);
    }

    /**
     * Returns auditQualification as a percentage of auditNumber plus auditQualification. It is
     * called only when auditQualification is non-zero, so the denominator is not zero for
     * non-negative counts.
     */
    private String formatPercent(int auditNumber,int auditQualification ) {
        DecimalFormat df = (DecimalFormat) NumberFormat.getInstance(Locale.US);
        df.setMaximumFractionDigits(2);
        //舍入模式
        df.setRoundingMode(RoundingMode.UP);
        // Locale.US keeps '.' as the decimal mark so Double.parseDouble can read the text, and
        // RoundingMode.UP with two digits turns 1/3 into "33.34".
        return df.format((double)auditQualification*1.0/(auditNumber+auditQualification)*1.0*100);
    }

    /**
     * 获取房间信息
     * @param lc lc
     * @param zunitNo zunitNo
     * @return rooms
     */
    public List<QmRoom> getRoomsByLcAndUnit(String lc, String zunitNo){
        // Filters on both zlc and zunitNo; on any exception this returns null, unlike
        // getRoomsByUnit, which returns an empty list.
        try {
            return dao.queryBuilder()
                    .where()
                    .eq("zlc", lc)
                    .and()
                    .eq("zunitNo", zunitNo)
                    .query();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Unlike getRoomsByUnitNo, the result has no ordering, and failures give an empty list.
     */
    public List<QmRoom> getRoomsByUnit(String zunitNo){
        try {
            return dao.queryBuilder()
                    .where()
                    .eq("zunitNo", zunitNo)
                    .query();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new ArrayList<>();
    }

    /**
     * Same lookup as getRoomByZfjNo.
     */
    public QmRoom findByZfjNo(String zfjNo) {
        return getRoomByZfjNo(zfjNo);
    }

    /**
     * Passes all arguments straight to loadFloorsWithCountsByLc.
     */
    public List<QmFloor> queryFloors(String zunitNo, PhasesInfo phases, QmUnitInfo unit, String userid, String selectLc) {
        return loadFloorsWithCountsByLc(zunitNo, phases, unit, userid, selectLc);
    }
}
