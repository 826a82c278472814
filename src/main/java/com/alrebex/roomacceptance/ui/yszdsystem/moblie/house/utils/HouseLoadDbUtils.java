/*
 * Reads the local SQLite tables for rooms, check problems, household room status and floor images,
 * and turns them into the lists the house screens show. These lists are rectification problems
 * with picture groups, per-floor room selectors, floor lists whose rooms carry nine-slot count
 * arrays, and a problem tree grouped by status. All methods are static and share no state beyond
 * two level constants; each opens its own manager and runs raw SQL or an ORMLite query. Floor
 * lists follow one path: rows become QmRoom objects, are grouped by their zlc text in a HashMap,
 * and then become QmFloor objects sorted by their natural order. The status groupings 0; 2 and 7;
 * 3 recur in buildClassifyBeans and queryProblemsByZfjNo.
 */
package com.alrebex.roomacceptance.ui.yszdsystem.moblie.house.utils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.j256.ormlite.stmt.QueryBuilder;
import com.alrebex.hengdatreetecyclertiew.node.TreeNode;
import com.alrebex.roomacceptance.async.AsyncCallback;
import com.alrebex.roomacceptance.async.CompletionCallback;
import com.alrebex.roomacceptance.async.ResultCallback;
import com.alrebex.roomacceptance.base.BaseApplication;
import com.alrebex.roomacceptance.mgr.QmHouseCheckProblemMgr;
import com.alrebex.roomacceptance.mgr.QmMYImageMgr;
import com.alrebex.roomacceptance.mgr.QmRoomMgr;
import com.alrebex.roomacceptance.model.PhasesInfo;
import com.alrebex.roomacceptance.model.QmBanInfo;
import com.alrebex.roomacceptance.model.QmCheckPhoto;
import com.alrebex.roomacceptance.model.QmFloor;
import com.alrebex.roomacceptance.model.QmHouseCheckProblem;
import com.alrebex.roomacceptance.model.QmMYImage;
import com.alrebex.roomacceptance.model.QmRoom;
import com.alrebex.roomacceptance.model.QmUnitInfo;
import com.alrebex.roomacceptance.model.SelectItem;
import com.alrebex.roomacceptance.ui.yszdsystem.moblie.house.model.ProblemPictureGroup;
import com.alrebex.roomacceptance.ui.yszdsystem.moblie.house.model.SeeProblemClassifyBean;
import com.alrebex.roomacceptance.ui.yszdsystem.moblie.house.model.SeeProblemRoomBean;
import com.alrebex.roomacceptance.ui.yszdsystem.moblie.house.model.TabSelectBean;
import com.alrebex.roomacceptance.ui.yszdsystem.moblie.house.model.TabSelectContentBean;
import com.alrebex.roomacceptance.util.DateUtils3;
import com.alrebex.roomacceptance.util.Logger;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 数据库查询工具类
 */
public class HouseLoadDbUtils {

    /**
     * Level values for buildSeeProblemTree: LEVEL_FLOOR lists the rooms of one floor, LEVEL_ROOM
     * lists the status groups of one room, and any other value yields an empty list.
     */
    public static final int LEVEL_FLOOR = 0;
    public static final int LEVEL_ROOM = 1;

    /**
     * Fetches the unit's problems for zfl "08" and returns them through completion. Before
     * returning, it passes callback a two-element array: the number of problems whose wtfl is
     * "01", then the number of all the rest.
     */
    public static void loadRectifyProblems(final String unitCode,
                                           CompletionCallback<List<QmHouseCheckProblem>> completion,
                                           final ResultCallback<int[]> callback) {
        new AsyncCallback<List<QmHouseCheckProblem>>(completion) {
            @Override
            public List<QmHouseCheckProblem> compute() {
                return loadProblems();
            }

            /**
             * 获取整改中心所有需要展示的，整改信息
             */
            public List<QmHouseCheckProblem> loadProblems() {
                // Problems with status 1 or 5 are not in this list, so they are neither shown nor
                // counted.
                int[] statuss = new int[] { -2, -1, 0, 2, 3, 4, 6, 7, 8 };

                List<QmHouseCheckProblem> problems = new QmHouseCheckProblemMgr().queryWithPhotos(
                        unitCode, "08", statuss,  QmHouseCheckProblemMgr.UpdateStatus.ALL);

                // When both problems have register times, newest comes first by string comparison,
                // which matches time order only if both strings share a format such as yyyy-MM-dd
                // HH:mm:ss. Otherwise, if both have check dates, the earlier due date comes first.
                // Any other pair compares equal and keeps its relative order, since
                // Collections.sort is stable.
                Collections.sort(problems, new Comparator() {
                    @Override
                    public int compare(Object obj1, Object obj2) {
                        QmHouseCheckProblem bean1 = (QmHouseCheckProblem) obj1;
                        QmHouseCheckProblem bean2 = (QmHouseCheckProblem) obj2;

                        //按照登记时间排序
                        if (!TextUtils.isEmpty(bean1.getRegisterTime()) && !TextUtils.isEmpty(bean2.getRegisterTime())) {
                            return bean2.getRegisterTime().compareTo(bean1.getRegisterTime());
                        }

                        //登记时间为空，按照应完成日期排序
                        if (!TextUtils.isEmpty(bean1.getCheckDate()) && !TextUtils.isEmpty(bean2.getCheckDate())) {
                            return bean1.getCheckDate().compareTo(bean2.getCheckDate());
                        }

                        return 0;
                    }
                });

                // The second count, problems.size() - yzgCount, covers every other wtfl value,
                // empty ones included.
                int yzgCount = 0;

                for (QmHouseCheckProblem bean : problems) {

                    if (!TextUtils.isEmpty(bean.getWtfl()) && bean.getWtfl().equals("01")) {
                        yzgCount++;
                    }

                    // Each problem gets a fresh list of up to three picture groups in fixed order:
                    // before rectification, after rectification, then recheck. A group is added
                    // only when its image string is non-empty, so a problem with no images gets an
                    // empty list.
                    List<ProblemPictureGroup> collection = new ArrayList<>();
                    bean.setPictureGroups(collection);

                    String imageQz = bean.getImagebefor();
                    if (!TextUtils.isEmpty(imageQz)) {
                        ProblemPictureGroup group = new ProblemPictureGroup();
                        collection.add(group);

                        // A missing name or date is shown as "无" rather than left blank.
                        String registerUsername = bean.getRegisterUsername();
                        if (TextUtils.isEmpty(registerUsername)) {
                            registerUsername = "无";
                        }

                        String subUserName = String.format("提报人：%s", registerUsername);

                        // Keeping only the text before the first space turns "yyyy-MM-dd HH:mm:ss"
                        // into "yyyy-MM-dd"; a value with no space is kept whole.
                        String registerTime = bean.getRegisterTime();
                        if (TextUtils.isEmpty(registerTime)) {
                            registerTime = "无";
                        } else {
                            //去掉时分秒
                            registerTime = registerTime.split(" ")[0];
                        }

                        String subDate = String.format("提报日期：%s", registerTime);

                        group.setText1(subDate);
                        group.setText2(subUserName);
                        group.setText3("整改前照片：");
                        // parsePhotoList needs a non-null string; the isEmpty check above
                        // guarantees that.
                        group.setPictures(parsePhotoList(imageQz));
                    }

                    // Same layout as the before group, filled from the rectifier's name and
                    // rectify time.
                    String imageZg = bean.getImageafter();
                    if (!TextUtils.isEmpty(imageZg)) {

                        ProblemPictureGroup group = new ProblemPictureGroup();
                        collection.add(group);

                        String rectifyUserName = bean.getRectifyUsername();
                        if (TextUtils.isEmpty(rectifyUserName)) {
                            rectifyUserName = "无";
                        }

                        String subUserName = String.format("整改人：%s", rectifyUserName);

                        String rectifyTime = bean.getRectifyTime();
                        if (TextUtils.isEmpty(rectifyTime)) {
                            rectifyTime = "无";
                        } else {
                            //去掉时分秒
                            rectifyTime = rectifyTime.split(" ")[0];
                        }

                        String subDate = String.format("整改日期：%s", rectifyTime);

                        group.setText1(subDate);
                        group.setText2(subUserName);
                        group.setText3("整改后照片：");
                        group.setPictures(parsePhotoList(imageZg));
                    }

                    // The recheck group adds two more lines: the due date in text4 and, in text5,
                    // how early or late the rectification finished.
                    String imageFc = bean.getImagefc();
                    if (!TextUtils.isEmpty(imageFc)) {

                        ProblemPictureGroup group = new ProblemPictureGroup();
                        collection.add(group);

                        String checkUserName = bean.getCheckUsername();
                        if (TextUtils.isEmpty(checkUserName)) {
                            checkUserName = "无";
                        }

                        String subUserName = "工程师：" + checkUserName;

                        // Here the date part is also trimmed, unlike the two groups above.
                        String checkTime = bean.getCheckTime();
                        if (TextUtils.isEmpty(checkTime)) {
                            checkTime = "无";
                        } else {
                            //去掉时分秒
                            checkTime = checkTime.split(" ")[0].trim();
                        }

                        String subDate = "复查通过日期：" + checkTime;

                        //去掉时分秒
                        String rectifyTime = TextUtils.isEmpty(bean.getRectifyTime()) ? "" : bean.getRectifyTime().split(" ")[0];

                        String checkDate = TextUtils.isEmpty(bean.getCheckDate()) ? "" : bean.getCheckDate().split(" ")[0];

                        //应完成时间
                        String needSuccDate = "应完成日期：" + checkDate;

                        String day = "";
                        if (!TextUtils.isEmpty(rectifyTime) && !TextUtils.isEmpty(checkDate)) {
                        //实际整改日期与应完成日期相差的天数
                        int days = DateUtils3.daysBetween(rectifyTime, checkDate);

                        // Only the sign of days picks the word: 0 or more reads "提前", negative
                        // reads "逾期", and the magnitude is printed. So days = -3 gives "逾期3天完成"
                        // and days = 0 gives "提前0天完成".
                        day = String.format("%s%s天完成", days >= 0 ? "提前" : "逾期", Math.abs(days));
                        }

                        group.setText1(subDate);
                        group.setText2(subUserName);
                        group.setText3("整改后照片：");
                        group.setText4(needSuccDate);
                        group.setText5(day);
                        group.setPictures(parsePhotoList(imageFc));
                    }
                }

                // The counts are computed from the same sorted list that is returned to
                // completion.
                deliverResult(new int[] { yzgCount, problems.size() - yzgCount }, callback);
                
                return problems;
            }
        };
    }

    /**
     * Parses entries separated by ";", each "bucket,objectName" with any further parts ignored.
     * For "b1,o1;;b2;b3,o3,x" the empty entry and "b2" (one part) are skipped, giving two photos,
     * (b1,o1) and (b3,o3). Every photo gets phototype "2". A null argument would throw from split,
     * so callers check for empty first.
     */
    public static List<QmCheckPhoto> parsePhotoList(String strUrl) {

        List<QmCheckPhoto> collection = new ArrayList<>();
        String[] picUrls = strUrl.split(";");
        for (String picUrl : picUrls) {

            if (TextUtils.isEmpty(picUrl)) {
                continue;
            }

            String[] array = picUrl.split(",");

            if (array == null || array.length < 2) {
                continue;
            }

            QmCheckPhoto checkPhotoBean = new QmCheckPhoto();
            checkPhotoBean.setZbucket(array[0]);
            checkPhotoBean.setZobject_name(array[1]);
            checkPhotoBean.setPhototype("2");
            collection.add(checkPhotoBean);
        }
        return collection;
    }

    /**
     * Builds room filter items with the same status set as loadRectifyProblems. Each SelectItem is
     * labelled with the room name and carries the room's zfjNo, set as obj in queryTabSelectBeans,
     * as text.
     */
    public static void loadSelectItems(final String unitCode, CompletionCallback<List<SelectItem>> callback) {

        new AsyncCallback(callback) {
            @Override
            public List<SelectItem> compute() {
                return loadSelectItemList();
            }

            public List<SelectItem> loadSelectItemList() {

                int[] statuss = new int[] { -2, -1, 0, 2, 3, 4, 6, 7, 8 };
                List<SelectItem> selectItemCollection = new ArrayList<>();
                Context context = BaseApplication.getInstance().getApplicationContext();
                // Rooms come back grouped by floor; the loops below flatten them in floor order,
                // then room order.
                List<TabSelectBean> query = queryTabSelectBeans(context, unitCode, statuss, QmHouseCheckProblemMgr.UpdateStatus.ALL);

                List<TabSelectContentBean> contentBeans = new ArrayList<>();

                for (TabSelectBean bean : query) {
                    List<TabSelectContentBean> childs = bean.getChilds();
                    for (TabSelectContentBean child : childs) {
                        // contains uses TabSelectContentBean's equals to drop a child equal to one
                        // already kept; the list scan makes this quadratic in the number of rooms.
                        if (!contentBeans.contains(child)) {
                            contentBeans.add(child);
                        }
                    }
                }

                for (TabSelectContentBean bean : contentBeans) {

                    SelectItem item = new SelectItem(bean.getName(), bean.getObj().toString());
                    selectItemCollection.add(item);
                }

                return selectItemCollection;
            }
        };
    }

    /**
     * Returns one TabSelectBean per floor (zlc), listing the rooms that have at least one problem
     * in unitCode matching status and updateStatus. Each child holds the room name and, as obj,
     * its zfjNo.
     */
    public static List<TabSelectBean> queryTabSelectBeans(Context context, String unitCode, int[] status, QmHouseCheckProblemMgr.UpdateStatus updateStatus) {
        List<TabSelectBean> tabSelectBeans = new ArrayList<>();

        QmHouseCheckProblemMgr qmHouseCheckProblemMgr = new QmHouseCheckProblemMgr(context);

        //查询指定status状态和指定单元下的所有问题
        StringBuffer result2 = new StringBuffer();
        result2.append("SELECT * FROM ").append("hd_rc_QM_ROOM");
        result2.append(" WHERE ").append("zfjNo in");
        result2.append("(SELECT DISTINCT(zfjNo) FROM ").append("hd_rc_QM_HOUSE_CHECK_PROBLEM");
        result2.append(" WHERE ").append("zunitNo =?");

        // YES selects rows whose isUpdate is '0', NO selects rows with '1', and ALL adds no
        // isUpdate condition.
        if (updateStatus == QmHouseCheckProblemMgr.UpdateStatus.YES) {
            result2.append(" AND isUpdate").append(" = '0'");
        } else if(updateStatus == QmHouseCheckProblemMgr.UpdateStatus.NO) {
            result2.append(" AND isUpdate").append(" = '1'");
        }

        // A single status is compared unquoted, and several become a quoted IN list. For {2, 7}
        // the loop yields 2','7, and the wrapping gives status in('2','7'); a single status 3
        // gives status = 3. An empty array produces in('').
        if (status.length == 1) {

            result2.append(" AND status").append(" = ").append(status[0]);
        } else {

            String code = "";
            for (int i = 0; i < status.length; i++) {
                if (i == 0) {
                    code += status[i] + "',";
                } else if (i == status.length - 1) {
                    code += "'" + status[i];
                } else {
                    code += "'" + status[i] + "',";
                }
            }

            result2.append(" AND status").append(" in('").append(code).append("')");
        }

        result2.append(")");

        // Only unitCode is bound as a parameter; the status values are written into the SQL text.
        Cursor cursor = qmHouseCheckProblemMgr.getDatabase(true)
                .rawQuery(result2.toString(), new String[] { unitCode });

        Map<String, List<QmRoom>> roomsForZlc = new HashMap<>();

        //有问题的所有房间
        if (cursor != null) {

            List<QmRoom> collection = null;

            while (cursor.moveToNext()) {

                if (collection == null) {
                    collection = new ArrayList<>();
                }

                // SELECT * has no c0–c8 columns, so the room's count array stays zero, and the
                // null codes leave project, phases and ban codes unset.
                QmRoom qmRoom = roomFromCursor(cursor, null, null, null);
                collection.add(qmRoom);

                //按楼层保存每个楼层对应的房间
                List<QmRoom> subList = roomsForZlc.get(qmRoom.getZlc());
                if (subList == null) {
                    subList = new ArrayList<>();
                    roomsForZlc.put(qmRoom.getZlc(), subList);
                }

                subList.add(qmRoom);
            }
        }

        cursor.close();

        //重组,按照楼层组织
        for (Map.Entry<String, List<QmRoom>> entry : roomsForZlc.entrySet()) {

            List<QmRoom> roomCollection = entry.getValue();

            // The comparator orders names descending and reverseOrder flips it, so rooms end up
            // ascending by zfjName as strings. For example, "1001" comes before "901" because '1'
            // < '9'.
            Collections.sort(roomCollection, Collections.reverseOrder(new Comparator() {
                @Override
                public int compare(Object obj1, Object obj2) {
                    QmRoom bean1 = (QmRoom) obj1;
                    QmRoom bean2 = (QmRoom) obj2;

                    return bean2.getZfjName().compareTo(bean1.getZfjName());
                }
            }));

            if (roomCollection != null && roomCollection.size() > 0) {

                try {

                    TabSelectBean bean = new TabSelectBean();
                    bean.setName(entry.getKey());

                    List<TabSelectContentBean> childBeans = new ArrayList<>();
                    for (QmRoom s : roomCollection) {
                        TabSelectContentBean sub = new TabSelectContentBean();
                        sub.setName(s.getZfjName());
                        sub.setObj(s.getZfjNo());
                        childBeans.add(sub);
                    }

                    bean.setChilds(childBeans);

                    tabSelectBeans.add(bean);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
        // Floors leave the HashMap in no fixed order; TabSelectBean's natural ordering decides the
        // final order.
        Collections.sort(tabSelectBeans);
        return tabSelectBeans;
    }

    /**
     * Runs the same room query as queryTabSelectBeans, but returns the matching rooms as one flat
     * list sorted by QmRoom's natural ordering. There is no floor grouping and the count arrays
     * stay zero.
     */
    public static List<QmRoom> queryRooms(Context context, String unitCode, int[] status, QmHouseCheckProblemMgr.UpdateStatus updateStatus) {

        QmHouseCheckProblemMgr qmHouseCheckProblemMgr = new QmHouseCheckProblemMgr(context);

        //查询指定status状态和指定单元下的所有问题
        StringBuffer result2 = new StringBuffer();
        result2.append("SELECT * FROM ").append("hd_rc_QM_ROOM");
        result2.append(" WHERE ").append("zfjNo in");
        result2.append("(SELECT DISTINCT(zfjNo) FROM ").append("hd_rc_QM_HOUSE_CHECK_PROBLEM");
        result2.append(" WHERE ").append("zunitNo =?");

        if (updateStatus == QmHouseCheckProblemMgr.UpdateStatus.YES) {
            result2.append(" AND isUpdate").append(" = '0'");
        } else if(updateStatus == QmHouseCheckProblemMgr.UpdateStatus.NO) {
            result2.append(" AND isUpdate").append(" = '1'");
        }

        if (status.length == 1) {

            result2.append(" AND status").append(" = ").append(status[0]);
        } else {

            String code = "";
            for (int i = 0; i < status.length; i++) {
                if (i == 0) {
                    code += status[i] + "',";
                } else if (i == status.length - 1) {
                    code += "'" + status[i];
                } else {
                    code += "'" + status[i] + "',";
                }
            }

            result2.append(" AND status").append(" in('").append(code).append("')");
        }

        result2.append(")");

        Cursor cursor2 = qmHouseCheckProblemMgr.getDatabase(true)
                .rawQuery(result2.toString(), new String[] { unitCode });

        //有问题的所有房间
        List<QmRoom> roomList = new ArrayList<>();
        if (cursor2 != null) {
            while (cursor2.moveToNext()) {
                QmRoom qmRoom = roomFromCursor(cursor2, null, null, null);
                roomList.add(qmRoom);
            }
        }

        cursor2.close();

        Collections.sort(roomList);
        return roomList;
    }

    /**
     * Builds tree nodes for the problem viewer. At LEVEL_FLOOR it returns one room node per room
     * on floor in unitInfo's unit whose household status is '100'. At LEVEL_ROOM it returns the
     * three status groups of room. Problems are looked up with unitCode, while the floor's rooms
     * are found with unitInfo's code.
     */
    public static List<? extends TreeNode> buildSeeProblemTree(Context context,
                                                               String unitCode,
                                                               int level,
                                                               PhasesInfo phasesInfo,
                                                               QmBanInfo banInfo,
                                                               QmUnitInfo unitInfo,
                                                               QmFloor floor,
                                                               QmRoom room) {

        List<TreeNode> nodeCollection = new ArrayList<>();

        QmHouseCheckProblemMgr qmHouseCheckProblemMgr = new QmHouseCheckProblemMgr(context);

        // LEVEL_FLOOR needs non-null unitInfo and floor; LEVEL_ROOM needs only a non-null room.
        if (level == HouseLoadDbUtils.LEVEL_FLOOR) {
            //在有问题的房间列表中拿到, 户交中心通过的房
            Cursor cursor = qmHouseCheckProblemMgr.getDatabase(true).rawQuery("SELECT r.[zfjNo],r.[zfjName] FROM hd_rc_QM_ROOM" +
                            " r LEFT JOIN hd_rc_QM_HOUSEHOLD_ROOM_STATUS rs ON rs.zfjNo = r.zfjNo WHERE r.zunitNo = ? AND r.zlc = ? AND " +
                            "rs.zstatus = '100'",
                    new String[]{unitInfo.getUnitCode(), floor.getFloor()});

            if (cursor != null && cursor.getCount() > 0) {

                while (cursor.moveToNext()) {
                    String zfjNo = cursor.getString(cursor.getColumnIndex("zfjNo"));
                    String zfjName = cursor.getString(cursor.getColumnIndex("zfjName"));

                    List<SeeProblemClassifyBean> classifyBeans = buildClassifyBeans(unitCode, qmHouseCheckProblemMgr, zfjNo, 1);
                    // buildClassifyBeans always returns three groups, so this test passes for
                    // every room found, including rooms with no problems in any group.
                    if (classifyBeans.size() > 0) {
                        // Each room node also carries the phase, building, unit and floor passed
                        // in.
                        SeeProblemRoomBean roomBean = new SeeProblemRoomBean(zfjName, zfjNo, classifyBeans);
                        roomBean.setPhasesInfo(phasesInfo);
                        roomBean.setBanInfo(banInfo);
                        roomBean.setUnitInfo(unitInfo);
                        roomBean.setFloor(floor);
                        nodeCollection.add(roomBean);
                    }
                }
            }

            if (cursor != null) {
                cursor.close();
            }
        } else if (HouseLoadDbUtils.LEVEL_ROOM == level) {

            // At room level the status groups themselves become the nodes, which compiles because
            // SeeProblemClassifyBean is a TreeNode.
            List<SeeProblemClassifyBean> classifyBeans = buildClassifyBeans(unitCode, qmHouseCheckProblemMgr, room.getZfjNo(), 1);
            nodeCollection.addAll(classifyBeans);
        }

        return nodeCollection;
    }

    /**
     * 按待确认，待整改，待复查分类查询房间下的问题
     */
    private static List<SeeProblemClassifyBean> buildClassifyBeans(String unitCode, QmHouseCheckProblemMgr qmHouseCheckProblemMgr,
                                                                   String zfjNo, int level) {
        List<SeeProblemClassifyBean> classifyBeans = new ArrayList<>();

        // statusGroups and names are matched by position: status 0 maps to 待确认, status 2 or 7 to
        // 待整改, and status 3 to 待复查. Adding a group needs a name at the same index, or names[index]
        // goes out of range.
        List<int[]> statusGroups = new ArrayList<>();
        statusGroups.add(new int[] { 0 });
        statusGroups.add(new int[] { 2, 7 });
        statusGroups.add(new int[] { 3 });

        String[] names = { "待确认", "待整改", "待复查" };

        int index = 0;
        for (int[] statuss : statusGroups) {
            // This runs one query per group, so each room costs three lookups, and every group is
            // added whatever its problem list holds.
            List<QmHouseCheckProblem> problems = qmHouseCheckProblemMgr.findByRoomAndStatus(zfjNo, unitCode, statuss);
            classifyBeans.add(new SeeProblemClassifyBean(names[index], problems));
            index++;
        }

        return classifyBeans;
    }


    /**
     * 待确认，待整改，待复查  问题房间列表
     *
     * @param projectCode 项目code
     * @param phasesCode 分期coder
     */
    public static List<QmFloor> queryFloors(Context context, String zfl, String projectCode, String phasesCode, QmUnitInfo unitInfo) {
        // Six count columns per room, all filtered by zfl. c0 counts statuses 7, 2, 3, 0 and 6; c1
        // counts isUpdate '1' with status 6. c2 and c3 count wtfl '01' with isUpdate '1', with c2
        // also limited to status 4 or 6; c4 and c5 do the same for wtfl '02'. Rooms must have a
        // household status row in the unit with the given zstatus, and zdelflg must equal ''.
        String sql = ("SELECT r.[id],r.[zfjName],r.[zfjNo],r.[zhxNo],r.[zlc],r.[zlcNo],r.[zlcxh],r.[zunitNo]")
                .concat(",(SELECT COUNT(0) FROM hd_rc_QM_HOUSE_CHECK_PROBLEM WHERE zfjNo= r.[zfjNo] AND zfl = ? AND status in ('7','2','3','0', '6')) as c0")
                .concat(",(SELECT COUNT(0) FROM hd_rc_QM_HOUSE_CHECK_PROBLEM WHERE zfjNo= r.[zfjNo] AND zfl = ? AND isUpdate = '1' AND status = '6') as c1")
                .concat(",(SELECT COUNT(0) FROM hd_rc_QM_HOUSE_CHECK_PROBLEM WHERE zfjNo= r.[zfjNo] AND zfl = ? AND wtfl = '01' AND isUpdate = '1' AND status in ('4','6')) as c2")
                .concat(",(SELECT COUNT(0) FROM hd_rc_QM_HOUSE_CHECK_PROBLEM WHERE zfjNo= r.[zfjNo] AND zfl = ? AND wtfl = '01' AND isUpdate = '1') as c3")
                .concat(",(SELECT COUNT(0) FROM hd_rc_QM_HOUSE_CHECK_PROBLEM WHERE zfjNo= r.[zfjNo] AND zfl = ? AND wtfl = '02' AND isUpdate = '1' AND status in ('4','6')) as c4")
                .concat(",(SELECT COUNT(0) FROM hd_rc_QM_HOUSE_CHECK_PROBLEM WHERE zfjNo= r.[zfjNo] AND zfl = ? AND wtfl = '02' AND isUpdate = '1') as c5")
                .concat(" FROM hd_rc_QM_ROOM r WHERE r.[zfjNo] in (SELECT zfjNo FROM hd_rc_QM_HOUSEHOLD_ROOM_STATUS hrs WHERE hrs.[zunitNo] = ?")
                .concat(" AND zstatus = ?) AND  r.[zdelflg] = '' ORDER BY r.[zfjName]");

        // The eight arguments follow the placeholders in order: six zfl values for c0–c5, then the
        // unit code and "100" for zstatus.
        Cursor cursor = new QmRoomMgr(context).getDatabase(true).rawQuery(sql,
                new String[]{zfl, zfl, zfl, zfl, zfl, zfl, unitInfo.getUnitCode(), "100"});

        List<QmRoom> contentList = null;
        Map<String, List<QmRoom>> roomsForZlc = new HashMap<>();

        if (cursor != null) {


            while (cursor.moveToNext()) {

                if (contentList == null) {
                    contentList = new ArrayList<>();
                }

                // c6–c8 are not selected, so those count slots stay 0; the unit code is stored as
                // the room's ban code.
                QmRoom qmRoom = roomFromCursor(cursor, projectCode, phasesCode, unitInfo.getUnitCode());

                contentList.add(qmRoom);

                //楼层id
                String id = qmRoom.getZlc();

                //按楼层保存每个楼层对应的房间
                List<QmRoom> subList = roomsForZlc.get(id);
                if (subList == null) {
                    subList = new ArrayList<>();
                    roomsForZlc.put(id, subList);
                }

                subList.add(qmRoom);
            }
        }

        cursor.close();

        List<QmFloor> listFloor = new ArrayList<>();

        // The SQL ORDER BY zfjName is lost in the HashMap; sortAndAddFloors sorts the rooms and
        // floors again.
        sortAndAddFloors(context, listFloor, unitInfo, roomsForZlc);

        return listFloor;
    }

    /**
     * Counts a unit's household room status rows, optionally only those with the given zstatus. A
     * null unitNo returns 0 without a query, and a null or empty status counts every row for the
     * unit.
     */
    public static int countRooms(Context context, String unitNo, String status) {
        if (unitNo == null) {
            return 0;
        }

        String sqlAll = "SELECT zfjNo FROM hd_rc_QM_HOUSEHOLD_ROOM_STATUS hrs WHERE hrs.[zunitNo] = ?";

        String sqlStatus = "SELECT zfjNo FROM hd_rc_QM_HOUSEHOLD_ROOM_STATUS hrs WHERE hrs.[zunitNo] = ?" +
                "AND zstatus = ?";

        String sql;
        String[] args;
        if (status == null || status.equals("")) {
            sql = sqlAll;
            args = new String[] {unitNo};
        } else {
            sql = sqlStatus;
            args = new String[] {unitNo, status};
        }

        Cursor cursor = new QmRoomMgr(context).getDatabase(true).rawQuery(sql, args);

        int result = 0;
        if(cursor != null){
            // The row count of the result is the answer; the selected zfjNo values are never read.
            result = cursor.getCount();
        }
        cursor.close();
        return result;
    }

    /**
     * 内部Hash匹配查询
     *
     * @param zfl
     * @param projectCode
     * @param phasesCode
     * @param unitInfo
     * @param zstatus
     */
    public static List<QmFloor> loadFloorInfosFromDB2(Context context, String zfl, String projectCode,
                                                      String phasesCode, QmUnitInfo unitInfo, String zstatus) {
        // Builds the same kind of floor list as loadHouseHoldFloors but counts in memory. All
        // rooms of the unit and all problems with zfl in the unit are loaded once, and problems
        // are grouped by zfjNo. Each room's nine-slot count array is then tallied in Java instead
        // of by nine subqueries per room.
        List<QmFloor> listFloor = new ArrayList<>();
        long start = System.currentTimeMillis();

        List<QmRoom> rooms;
        QmRoomMgr qmRoomMgr = new QmRoomMgr(context);

        String unitCode = unitInfo.getUnitCode();
        rooms = qmRoomMgr.getRoomsByUnitNo(unitCode);

        List<QmHouseCheckProblem> problems = new QmHouseCheckProblemMgr(context).findByZflAndUnit(zfl, unitCode);

        Logger.debug("loadFloorInfosFromDB()  房间数量：" + rooms.size() + ",问题数量：" + problems.size() + "," +
                "条件, unitCode:" + unitCode + ",zfl:" + zfl);

        //按房间号关联问题
        Map<String, List<QmHouseCheckProblem>> roleProblemMap = new HashMap<>(problems.size());

        for (QmHouseCheckProblem problem : problems) {

            List<QmHouseCheckProblem> roleProblems = roleProblemMap.get(problem.getZfjNo());
            if (roleProblems == null) {
                roleProblems = new ArrayList<>();
                roleProblemMap.put(problem.getZfjNo(), roleProblems);
            }

            roleProblems.add(problem);
        }

        Map<String, List<QmRoom>> roomsForZlcInner = new HashMap<String, List<QmRoom>>();

        for (QmRoom room : rooms) {

            List<QmHouseCheckProblem> roleProblems = roleProblemMap.get(room.getZfjNo());

            // A room with no problems gets an empty list, so its counts are all zero but it still
            // appears under its floor.
            if (roleProblems == null) {
                roleProblems = new ArrayList<>(1);
            }

            // Slots 1–8 follow the same rules as columns c1–c8 of loadHouseHoldFloors, except that
            // status 8 also adds to kfhz_before or dyq depending on the source code. Slot 0
            // differs: here it is the sum of the other eight, while c0 there is a plain status
            // count.
            int kfhz_before = 0;
            int countProblem = 0;
            int dyq = 0;
            int dzg = 0;
            int dfc = 0;
            int yfc_h = 0;
            int ycw = 0;
            int ycw_noupdate = 0;
            for (QmHouseCheckProblem problem : roleProblems) {
                String status = problem.getStatus();
                String isUpdate = problem.getIsUpdate();
                String fcCode = problem.getSourceCode();
                // With isUpdate '0', the statuses -2, 0, 2, 3, 6 and 7 count into kfhz_before, and
                // status 6 also counts into ycw_noupdate.
                if ("0".equals(isUpdate)) {
                    if ("-2".equals(status) || "0".equals(status) || "2".equals(status) || "3".equals(status)
                            || "6".equals(status) || "7".equals(status)) {
                        kfhz_before++;
                        if ("6".equals(status)) {
                            ycw_noupdate++;
                        }
                    }
                } else if ("1".equals(isUpdate)) {
                    if ("4".equals(status) || "6".equals(status)) {
                        yfc_h++;
                    }
                    if ("8".equals(status)) {
                        if ("YSZD".equals(fcCode)) {
                            kfhz_before++;
                        } else if ("FHYS".equals(fcCode)) {
                            dyq++;
                        }
                    }
                }

                // The tallies below ignore isUpdate, so one problem can land in several slots.
                if ("-10".equals(status)) {
                    countProblem++;
                }
                if ("0".equals(status)) {
                    dyq++;
                }
                if ("2".equals(status) || "7".equals(status)) {
                    dzg++;
                }
                if ("3".equals(status)) {
                    dfc++;
                }
                if ("6".equals(status)) {
                    ycw++;
                }
            }

            //第一位为各项合计
            int dszx = kfhz_before + countProblem + dyq + dzg + dfc + yfc_h + ycw + ycw_noupdate;
            // For example, a problem with isUpdate '0' and status '6' adds 1 to kfhz_before,
            // ycw_noupdate and ycw, so it contributes 3 to the total. The total is therefore a sum
            // of tallies, not a count of problems.
            room.setMsgArray(new int[]{dszx, kfhz_before, countProblem, dyq, dzg, dfc, yfc_h, ycw, ycw_noupdate});

            String id = room.getZlc();

            List<QmRoom> subList = roomsForZlcInner.get(id);
            if (subList == null) {
                subList = new ArrayList<>();
                roomsForZlcInner.put(id, subList);
            }
            subList.add(room);

        }

        // 添加楼层图片数据
        QmMYImageMgr qmMYImageMgr = new QmMYImageMgr(context);
        // Collects each floor's zlcNo, taken from its first room, into one comma-separated string
        // with a trailing comma. All floor images then come from a single findMapByZlcNo call,
        // rather than one query per floor as in sortAndAddFloors.
        StringBuilder builder = new StringBuilder();
        for(Map.Entry<String, List<QmRoom>> entry : roomsForZlcInner.entrySet()){

            List<QmRoom> roomCollection = entry.getValue();

            if(roomCollection != null && roomCollection.size() > 0){
                builder.append(roomCollection.get(0).getZlcNo());
                builder.append(",");
            }
        }
        Map<String, QmMYImage> imagesByLc = qmMYImageMgr.findMapByZlcNo(builder.toString());
        for (Map.Entry<String, List<QmRoom>> entry : roomsForZlcInner.entrySet()) {

            List<QmRoom> roomCollection = entry.getValue();

            if (roomCollection != null && roomCollection.size() > 0) {
                QmFloor qmFloor = new QmFloor();
                // The floor's zlcNo comes from its first room before sorting, that is, its first
                // room in getRoomsByUnitNo's order; the image map is read with that same value.
                qmFloor.setZlcNo(roomCollection.get(0).getZlcNo());
                qmFloor.setFloor(entry.getKey());//楼层
                qmFloor.setRooms(roomCollection);//下面的房间列表

                QmMYImage nImage = imagesByLc.get(qmFloor.getZlcNo());

                // A floor with no image record, or whose record's isLoad is false, is marked as
                // having no image.
                if (nImage != null) {
                    qmFloor.setHasImage(nImage.isLoad());
                } else {
                    qmFloor.setHasImage(false);
                }
                qmFloor.setSelect(true);// 标明选中
                qmFloor.setUnitType(unitInfo.getUnitinfo1());
                listFloor.add(qmFloor);

                // Rooms are sorted ascending by zfjName after the floor is built; the list sorted
                // is the same object just passed to setRooms.
                Collections.sort(roomCollection, Collections.reverseOrder(new Comparator() {

                    @Override
                    public int compare(Object obj1, Object obj2) {
                        QmRoom bean1 = (QmRoom) obj1;
                        QmRoom bean2 = (QmRoom) obj2;

                        return bean2.getZfjName().compareTo(bean1.getZfjName());
                    }
                }));
            }
        }


        // HashMap iteration gives floors in no set order; QmFloor's natural ordering fixes it.
        Collections.sort(listFloor);
        Log.i("HouseLoadDbUtils", "loadFloorInfosFromDB 数据库查询，耗时：" + (System.currentTimeMillis() - start)
                + "毫秒");
        return listFloor;
    }

    /**
     * Loads every room of the unit whose zdelflg is '' with nine problem counts per room for zfl,
     * computed in SQL, and groups them into QmFloor objects through sortAndAddFloors. c0–c8 fill
     * msgArray slots 0–8: c0 all listed statuses, c1 isUpdate '0' open statuses, c2 status -10, c3
     * status 0, c4 status 2 or 7, c5 status 3, c6 isUpdate '1' with 4 or 6, c7 status 6, c8
     * isUpdate '0' with status 6.
     */
    public static List<QmFloor> loadHouseHoldFloors(final Context context, final String zfl, final String projectCode, final String phasesCode, final QmUnitInfo unitInfo, final String status) {
        Log.i("HouseLoadDbUtils", "loadHouseHoldRoomInfo 开始：" + System.currentTimeMillis());

        QmRoomMgr qmRoomMgr = new QmRoomMgr(context);

        List<QmFloor> listFloor = new ArrayList<QmFloor>();
        try {

            String sql = "SELECT r.[id],r.[zfjName],r.[zfjNo],r.[zhxNo],r.[zlc],r.[zlcNo],r.[zlcxh],r.[zunitNo],\n" +
                            " (SELECT COUNT(0) FROM hd_rc_QM_HOUSE_CHECK_PROBLEM WHERE zfjNo= r.[zfjNo] AND zfl = ? AND status in ('-2','0','2','3','5','4','6','7')) as c0,\n" +
                            " (SELECT COUNT(0) FROM hd_rc_QM_HOUSE_CHECK_PROBLEM WHERE zfjNo = r.[zfjNo] AND zfl = ? AND isUpdate = '0' AND status in ('-2','0','2','3','6','7') ) as c1,\n" +
                            " (SELECT COUNT(0) FROM hd_rc_QM_HOUSE_CHECK_PROBLEM WHERE zfjNo = r.[zfjNo] AND zfl = ? AND status = '-10') as c2,\n" +
                            " (SELECT COUNT(0) FROM hd_rc_QM_HOUSE_CHECK_PROBLEM WHERE zfjNo = r.[zfjNo] AND zfl = ? AND status = '0') as c3,\n" +
                            " (SELECT COUNT(0) FROM hd_rc_QM_HOUSE_CHECK_PROBLEM WHERE zfjNo = r.[zfjNo] AND zfl = ? AND status in ('2','7')) as c4,\n" +
                            " (SELECT COUNT(0) FROM hd_rc_QM_HOUSE_CHECK_PROBLEM WHERE zfjNo = r.[zfjNo] AND zfl = ? AND status = '3') as c5,\n" +
                            " (SELECT COUNT(0) FROM hd_rc_QM_HOUSE_CHECK_PROBLEM WHERE zfjNo = r.[zfjNo] AND zfl = ? AND isUpdate = '1' AND status in ('4','6')) as c6, \n" +
                            " (SELECT COUNT(0) FROM hd_rc_QM_HOUSE_CHECK_PROBLEM WHERE zfjNo = r.[zfjNo] AND zfl = ? AND status = '6') as c7,  \n" +
                            " (SELECT COUNT(0) FROM hd_rc_QM_HOUSE_CHECK_PROBLEM WHERE zfjNo = r.[zfjNo] AND zfl = ? AND isUpdate = '0' AND status = '6') as c8\n" +
                            " FROM hd_rc_QM_ROOM r WHERE r.[zunitNo] = ? AND r.[zdelflg] = '' ORDER BY r.[zfjName]";
            // String.valueOf turns a null zfl into the text "null" rather than a SQL NULL. The ten
            // arguments are nine zfl copies for c0–c8, followed by the unit code.
            String zflArg = String.valueOf(zfl);
            String[] args = new String[] {zflArg, zflArg, zflArg, zflArg, zflArg, zflArg, zflArg, zflArg, zflArg,
                    String.valueOf(unitInfo.getUnitCode())};

            List<QmRoom> contentList = null;
            Map<String, List<QmRoom>> roomsForZlc = new HashMap<String, List<QmRoom>>();

            SQLiteDatabase database = qmRoomMgr.getDatabase(true);

            Cursor cursor = database.rawQuery(sql, args);
            // The timer starts after rawQuery returns, so the logged time covers reading and
            // grouping rows, not the rawQuery call.
            long start = System.currentTimeMillis();

            Log.i("HouseLoadDbUtils", "loadHouseHoldRoomInfo 数据库查询-------------------");
            if (cursor == null) {
                return listFloor;
            }

            while (cursor.moveToNext()) {

                if (contentList == null) {
                    contentList = new ArrayList<>();
                }

                // Unlike queryFloors, this stores the building code from unitInfo as the room's
                // ban code.
                QmRoom qmRoom = roomFromCursor(cursor, projectCode, phasesCode, unitInfo.getBanCode());
                contentList.add(qmRoom);

                //楼层id
                String id = qmRoom.getZlc();

                //按楼层保存每个楼层对应的房间
                List<QmRoom> subList = roomsForZlc.get(id);
                if (subList == null) {
                    subList = new ArrayList<>();
                    roomsForZlc.put(id, subList);
                }

                subList.add(qmRoom);
            }

            cursor.close();


            Log.i("HouseLoadDbUtils", "loadHouseHoldRoomInfo 数据库查询，耗时：" + (System.currentTimeMillis() - start) + "毫秒");

            sortAndAddFloors(context, listFloor, unitInfo, roomsForZlc);

        } catch (Exception e) {
            e.printStackTrace();
        }


        return listFloor;
    }

    /**
     * 按问题分类统计指定单元下的问题数量
     *
     * @param problemStatus
     * @param unitNo
     */
    public static int[] countProblemsByType(int problemStatus, final String unitNo) {
        // Each problemStatus from 0 to 6 picks the same filter as column cN of
        // loadHouseHoldFloors, but over the whole unit and with zfl fixed to "08". Any other value
        // keeps 1=1 and counts every problem of the unit with that zfl. For example, 4 gives
        // status in ('2','7').
        String sqlSub = "1=1";
        if (problemStatus == 0) {
            sqlSub = "status in ('-2','0','2','3','5','4','6','7')";
        } else if (problemStatus == 1) {
            sqlSub = "isUpdate = '0' AND status in ('-2','0','2','3','6','7')";
        } else if (problemStatus == 2) {
            sqlSub = "status = '-10'";
        } else if (problemStatus == 3) {
            sqlSub = "status = '0'";
        } else if (problemStatus == 4) {
            sqlSub = "status in ('2','7')";
        } else if (problemStatus == 5) {
            sqlSub = "status in ('3')";
        } else if (problemStatus == 6) {
            sqlSub = "isUpdate = '1' AND status in ('4','6')";
        }

        // The unit number is bound as a parameter, while zfl and the status clause are formatted
        // into the SQL text.
        String sql = "SELECT wtfl, COUNT(*) count FROM hd_rc_QM_HOUSE_CHECK_PROBLEM WHERE zunitNo= ? AND zfl = '%s' AND %s GROUP BY wtfl";

        sql = String.format(sql, "08", sqlSub);
        Cursor cursor = QmHouseCheckProblemMgr.getInstance().getDatabase(true).rawQuery(sql, new String[] {String.valueOf(unitNo)});
        // result[0] holds the count for wtfl "01" and result[1] for "02". Other wtfl values are
        // ignored, and a group with no rows stays 0.
        int[] result = new int[2];
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String wtfl = cursor.getString(0);
                if ("01".equals(wtfl)) {
                    result[0] = cursor.getInt(1);
                } else if ("02".equals(wtfl)) {
                    result[1] = cursor.getInt(1);
                }
            }
            cursor.close();
        }
        return result;
    }

    /**
     * Maps the current row to a QmRoom; the cursor must include id, zfjName, zfjNo, zlc, zlcNo,
     * zhxNo, zlcxh and zunitNo. The count columns c0–c8 are optional. An absent column has index
     * -1, reading it throws, and the loop stops, leaving that slot and the later ones at 0. So
     * queryFloors fills six slots and the SELECT * queries fill none.
     */
    private static QmRoom roomFromCursor(Cursor cursor, String projectCode, String phasesCode, String unitCode) {
        QmRoom qmRoom = new QmRoom();
        qmRoom.setId(cursor.getInt(cursor.getColumnIndex("id")));
        qmRoom.setZfjName(cursor.getString(cursor.getColumnIndex("zfjName")));
        qmRoom.setZfjNo(cursor.getString(cursor.getColumnIndex("zfjNo")));
        qmRoom.setZlc(cursor.getString(cursor.getColumnIndex("zlc")));
        qmRoom.setZlcNo(cursor.getString(cursor.getColumnIndex("zlcNo")));
        qmRoom.setZhxNo(cursor.getString(cursor.getColumnIndex("zhxNo")));
        qmRoom.setZlcxh(cursor.getInt(cursor.getColumnIndex("zlcxh")));
        qmRoom.setZunitNo(cursor.getString(cursor.getColumnIndex("zunitNo")));
        int[] msgArray = new int[9];
        for (int i = 0; i < msgArray.length; i++) {
            try {
                msgArray[i] = cursor.getInt(cursor.getColumnIndex(String.format(Locale.getDefault(), "c%d", i)));
            } catch (Exception e) {
                break;
            }
        }
        qmRoom.setMsgArray(msgArray);

        // The value passed as unitCode is stored through setBanCode; each null argument leaves its
        // field as QmRoom sets it.
        if (unitCode != null) {
            qmRoom.setBanCode(unitCode);
        }

        if (phasesCode != null) {
            qmRoom.setPhasesCode(phasesCode);
        }

        if (projectCode != null) {
            qmRoom.setProjectCode(projectCode);
        }
        return qmRoom;
    }

    /**
     * 按楼层，楼层内房间重新排序，并加入到集合
     *
     * @param listFloor
     * @param unitInfo
     * @param roomsForZlc
     */
    private static void sortAndAddFloors(Context context, List<QmFloor> listFloor, QmUnitInfo unitInfo, Map<String, List<QmRoom>> roomsForZlc) {
        // 添加楼层图片数据
        QmMYImageMgr qmMYImageMgr = new QmMYImageMgr(context);

        // Each floor's rooms are sorted ascending by zfjName first, so the floor's zlcNo comes
        // from its lowest-named room. Every floor costs one image lookup by zlcNo.
        for (Map.Entry<String, List<QmRoom>> entry : roomsForZlc.entrySet()) {

            List<QmRoom> roomCollection = entry.getValue();

            Collections.sort(roomCollection, Collections.reverseOrder(new Comparator() {

                @Override
                public int compare(Object obj1, Object obj2) {
                    QmRoom bean1 = (QmRoom) obj1;
                    QmRoom bean2 = (QmRoom) obj2;

                    return bean2.getZfjName().compareTo(bean1.getZfjName());
                }
            }));

            // An exception while building one floor is printed and only that floor is dropped; the
            // other floors are still added.
            if (roomCollection != null && roomCollection.size() > 0) {

                try {
                    QmFloor qmFloor = new QmFloor();
                    qmFloor.setZlcNo(roomCollection.get(0).getZlcNo());
                    qmFloor.setFloor(entry.getKey());

                    String zlcNo = qmFloor.getZlcNo();
                    // hasImage reflects isLoad() when a record exists for this zlcNo and is false
                    // otherwise.
                    QmMYImage nImage = qmMYImageMgr.dao.findByKeyValues("zlcNo", zlcNo);
                    qmFloor.setRooms(roomCollection);
                    if (nImage != null) {
                        qmFloor.setHasImage(nImage.isLoad());
                    } else {
                        qmFloor.setHasImage(false);
                    }

                    // Every floor starts selected and takes its unit type from unitinfo1, so
                    // unitInfo must be non-null.
                    qmFloor.setSelect(true);// 标明选中
                    qmFloor.setUnitType(unitInfo.getUnitinfo1());
                    listFloor.add(qmFloor);
                } catch (Exception e) {

                    e.printStackTrace();
                }
            }
        }

        // The sort covers everything in listFloor, including any floors the caller put there
        // before.
        Collections.sort(listFloor);
    }

    /**
     * 按房间和状态类型查询问题
     */
    public static List<QmHouseCheckProblem> queryProblemsByZfjNo(int type, List<String> zfjNos) {
        // Type -1, a null room list or an empty room list returns an empty list without a query.
        // Types 3, 4 and 5 map to the same groups as buildClassifyBeans: status 0, status 2 or 7,
        // and status 3.
        if (type == -1 || zfjNos == null || zfjNos.isEmpty()) {
            return new ArrayList<>();
        }
        List<String> status = new ArrayList<>();
        if (type == 3) {//待确认
            status.add("0");
        } else if (type == 4) {//待整改
            status.add("2");
            status.add("7");
        } else if (type == 5) {//待复查
            status.add("3");
        }

        QmHouseCheckProblemMgr instance2 = QmHouseCheckProblemMgr.getInstance();
        // Builds WHERE zfjNo IN (zfjNos) AND status IN (status) on the shared manager's DAO. A
        // SQLException is printed and an empty list returned.
        QueryBuilder builder = instance2.dao.queryBuilder();
        try {
            builder.where().in("zfjNo", zfjNos).
                    and().
                    in("status", status);
            return builder.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return new ArrayList<>();
    }

}
