/*
 * Looks up, saves, updates and deletes inspection header records through the dao set up in the
 * constructor, mostly by building equality-only column maps for dao.findListByMap or ORMLite Where
 * chains. Most single-record lookups return the first matching row or null, while list lookups
 * return empty lists or null, and errors are printed and swallowed rather than thrown.
 * buildRoomList groups headers by zfj_no into QmRoom objects, keeping only headers that
 * hasCheckDetail confirms have a detail row in one of the given detail statuses.
 * listHeadersForRooms gathers headers per room through listHeadersByNo and keeps those that
 * countHeaders matches. sortHeaders orders a list by floor and then room number text.
 */
package com.alrebex.roomacceptance.mgr;

import android.content.Context;
import android.text.TextUtils;

import com.alrebex.common.database.dao.QmCheckHeaderDao;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.alrebex.roomacceptance.base.BaseApplication;
import com.alrebex.roomacceptance.model.QmCheckDetail;
import com.alrebex.roomacceptance.model.QmCheckHeader;
import com.alrebex.roomacceptance.model.QmRoom;
import com.alrebex.roomacceptance.util.StringUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Data-access manager for QmCheckHeader rows; jsonKey and dao are inherited from BaseMgr and
 * filled in by the constructor, so every query method depends on a constructor having run.
 */
public class QmCheckHeaderMgr extends BaseMgr<QmCheckHeader>{

    /**
     * Binds the manager to the application-wide context from BaseApplication, for callers that
     * have no Context of their own.
     */
    public QmCheckHeaderMgr() {
        this(BaseApplication.getInstance());
    }

    public QmCheckHeaderMgr(Context context) {
        super(context);
        // The dao must be assigned here because every lookup below dereferences it without a null
        // check.
        jsonKey = "qmCheckHeaderList";
        dao = new QmCheckHeaderDao(context);
    }

    /**
     * 获取点检单
     * @param zfjNo
     * @param zxlid
     * @param zfl
     * @return
     */
    public QmCheckHeader findHeader(String zfjNo, String zxlid,
                                    String zfl, String createdBy) {
        // Matches room number, zxlid, zfl, creator (userid column) and ext1 equal to the text "0"
        // all at once; only the first match is returned, and null covers both no match and a
        // failed query.
        HashMap<String, Object> map = new HashMap<String, Object>();

        map.put("zfj_no", zfjNo);
        map.put("zxlid", zxlid);
        map.put("zfl", zfl);
        map.put("ext1", "0");
        map.put("userid",createdBy);
        try {

            List<QmCheckHeader> data = dao.findListByMap(map);

            if (null != data && data.size() > 0) {
                return data.get(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Same lookup as findHeader, with the contractor id as an optional extra filter.
     */
    public QmCheckHeader findHeaderWithSgdw(String zfjNo, String zxlid, String zfl,
                                            String createdBy, String sgdwId) {
        HashMap<String, Object> map = new HashMap<String, Object>();

        map.put("zfj_no", zfjNo);
        map.put("zxlid", zxlid);
        map.put("zfl", zfl);
        map.put("ext1", "0");
        map.put("userid",createdBy);
        // An empty or null sgdwId leaves the zsgdwid column unfiltered, so any contractor's header
        // can match.
        if(!TextUtils.isEmpty(sgdwId)){
            map.put("zsgdwid",sgdwId);
        }

        try {

            List<QmCheckHeader> data = dao.findListByMap(map);

            if (null != data && data.size() > 0) {
                return data.get(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * 根据lid和任务单状态查询任务单
     * @param zlid
     * @param ext1
     * @return
     */
    public List<QmCheckHeader> listHeadersByStatus(String zlid,
                                                   String zfl,
                                                   int ext1,
                                                   String createdBy) {
        // A null zlid or zfl drops that filter, while ext1 and created_by are always added; the
        // query result is returned as is, and an empty list is returned only when the query
        // throws.
        HashMap<String, Object> map = new HashMap<String, Object>();

        if (null != zlid) {
            map.put("projectCode", zlid);
        }

        if (null != zfl) {
            map.put("zfl", zfl);
        }

        map.put("ext1", ext1);
        map.put("created_by",createdBy);

        try {
            return dao.findListByMap(map);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return new ArrayList<>();
    }

    /**
     * 根据任务单号和状态查询头部记录
     * @param taskNo
     * @param zfl
     * @param userId
     * @param status
     * @return
     */
    public QmCheckHeader findHeaderByStatus(String taskNo, String zfl,
                                            String userId, int[] status) {

        // Builds the filter with ORMLite's chained Where so that ext1 can be matched against a set
        // of statuses, which the plain map lookup cannot express.
        QueryBuilder queryBuilder = null;
        try {
            queryBuilder = dao.queryBuilder();
            // Every optional eq is followed by and(), so the ext1 clause must stay last to close
            // the chain; adding a new optional filter after it would leave a dangling and().
            Where where = queryBuilder.where();
            where.eq("zfj_no", taskNo).and();
            if (!TextUtils.isEmpty(zfl)) {
                where.eq("zfl", zfl).and();
            }
            if(!TextUtils.isEmpty(userId)){
                where.eq("userid", userId).and();
            }
            // A one-element status array becomes a plain equality on ext1, for example {0} gives
            // ext1 = 0.
            if (status.length == 1) {
                where.eq("ext1", status[0]);
            } else {
                //在中括号里面各状态以逗号分隔
                String statusValue = "";
                for (int i = 0; i < status.length; i++) {
                    if (i == 0) {
                        statusValue += status[i] + "',";
                    } else if (i == status.length - 1) {
                        statusValue += "'" + status[i];
                    } else {
                        statusValue += ("'" + status[i] + "',");
                    }
                }
                where.in("ext1", statusValue);
            }
            PreparedQuery<QmCheckHeader> preparedQuery = queryBuilder.prepare();
            List<QmCheckHeader> data = dao.query(preparedQuery);
            if (null != data && data.size() > 0) {
                return data.get(0);
            }
        } catch (Exception e) {
            // Any failure, including a null status array failing at status.length, falls back to a
            // map lookup that ignores the requested statuses and uses ext1 "0" instead.
            e.printStackTrace();
            HashMap<String, Object> map = new HashMap<String, Object>();

            map.put("zfj_no", taskNo);
            if (!TextUtils.isEmpty(zfl)) {
                map.put("zfl", zfl);
            }
            if (!TextUtils.isEmpty(userId)) {
                map.put("userid", userId);
            }
            map.put("ext1", "0");
            try {

                List<QmCheckHeader> data = dao.findListByMap(map);

                if (null != data && data.size() > 0) {
                    return data.get(0);
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }

        return null;
    }

    /**
     * 根据楼层，单元号和检查项名称查询
     *
     * @param projectCode
     * @param floorName
     * @param checkUnitName
     * @param checkItemPartName
     * @return
     */
    public QmCheckHeader findHeaderByLocation(String projectCode, String floorName,
                                                        String checkUnitName, String checkUnitNo, String checkItemPartName) {

        // Project code and check item part are required; without either of them no query is run
        // and null is returned.
        if (TextUtils.isEmpty(projectCode) || TextUtils.isEmpty(checkItemPartName)) {
            return null;
        }

        HashMap<String, Object> map = new HashMap<String, Object>();

        map.put("projectCode", projectCode);
        // zfl is always put into the map, even when floorName is null or empty, unlike the unit
        // filters below.
        map.put("zfl", floorName);
        if (!TextUtils.isEmpty(checkUnitName)) {
            map.put("zmansion_no", checkUnitName);
        }

        if (!TextUtils.isEmpty(checkUnitNo)) {
            map.put("zunit_no", checkUnitNo);
        }

        map.put("zxlid", checkItemPartName);
        map.put("ext1", "0");
        try {
            List<QmCheckHeader> data = dao.findListByMap(map);

            if (null != data && data.size() > 0) {
                return data.get(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * 根据楼层，单元号和检查项名称和状态查询
     *
     * @param projectCode
     * @param floorName
     * @param checkUnitName
     * @param checkItemPartName
     * @return
     */
    public List<QmCheckHeader> listHeadersByLocation(String projectCode, String floorName,
                                                                   String checkUnitName, String checkUnitNo,
                                                                   String checkItemPartName, String status) {

        // Unlike the other list methods, this one returns null both for missing required arguments
        // and for an empty result, so callers must null-check before iterating.
        if (TextUtils.isEmpty(projectCode) || TextUtils.isEmpty(checkItemPartName)) {
            return null;
        }

        HashMap<String, Object> map = new HashMap<String, Object>();

        map.put("projectCode", projectCode);
        map.put("zfl", floorName);
        if (!TextUtils.isEmpty(checkUnitName)) {
            map.put("zmansion_no", checkUnitName);
        }

        if (!TextUtils.isEmpty(checkUnitNo)) {
            map.put("zunit_no", checkUnitNo);
        }

        map.put("zxlid", checkItemPartName);
        // The status is matched as the given text, with no conversion.
        map.put("ext1", status);
        try {
            List<QmCheckHeader> data = dao.findListByMap(map);

            if (null != data && data.size() > 0) {
                return data;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * 保存任务头部信息,如果存在更新，不存在新建
     * @param taskHeader
     * @return
     */
    public boolean saveHeader(QmCheckHeader taskHeader) {
       // createOrUpdate inserts the row or updates the existing one; the boolean only reports
       // whether an exception occurred, not which of the two happened.
       try {
           dao.createOrUpdate(taskHeader);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 获取房间列表
     *
     * @param projectCode
     * @param zmansionNo
     * @param filterHeaderStatus
     * @return
     */
    public List<QmRoom> buildRoomList(String projectCode, String zmansionNo,
                                                    String filter, int[] filterHeaderStatus,
                                                    String createdBy, int[] filterDetailStatus) {
        // Room building runs in three stages: query headers by project and filters, group them by
        // room number while keeping only those with matching details, then sort each group and
        // wrap it in a QmRoom.
        List<QmRoom> rooms = new ArrayList<>();

        List<QmCheckHeader> headers = new ArrayList<>();

        try {

            // A failure anywhere in this query block is swallowed silently and leaves headers as
            // the empty list created above, so the method then returns an empty room list.
            QueryBuilder queryBuilder = dao.queryBuilder();

            Where where = queryBuilder.where();
            where.eq("projectCode", projectCode).and();

            // zmansionNo is compared with the zunit_no column, not zmansion_no.
            if (!TextUtils.isEmpty(zmansionNo)) {
                where.eq("zunit_no", zmansionNo).and();
            }

            if (!TextUtils.isEmpty(filter)) {
                where.eq("zfl", filter).and();
            }

            if (!TextUtils.isEmpty(createdBy)) {
                where.eq("created_by", createdBy).and();
            }

            // The header status filter closes the and() chain; a single status uses equality,
            // otherwise the statuses go through where.in.
            if (filterHeaderStatus.length == 1) {
                where.eq("ext1", filterHeaderStatus[0]);
            } else {
                //在中括号里面各状态以逗号分隔
                String statusValue = "";
                for (int i = 0; i < filterHeaderStatus.length; i++) {
                    if (i == 0) {
                        statusValue += filterHeaderStatus[i] + "',";
                    } else if (i == filterHeaderStatus.length - 1) {
                        statusValue += "'" + filterHeaderStatus[i];
                    } else {
                        statusValue += ("'" + filterHeaderStatus[i] + "',");
                    }
                }
                where.in("ext1", statusValue);
            }

            PreparedQuery<QmCheckHeader> preparedQuery = queryBuilder.prepare();
            headers = dao.query(preparedQuery);
        } catch (Exception e) {

        }

        // Groups are keyed by zfj_no in a HashMap, so the order of rooms in the result is not tied
        // to query order or room number.
        Map<String, List<QmCheckHeader>> roomMap = new HashMap<String, List<QmCheckHeader>>();
        if (headers.size() > 0) {
            for (QmCheckHeader header : headers) {

                if(header == null){
                    continue;
                }

                // A group is created for every header's room number before its details are
                // checked, so a room whose headers all fail the detail filter keeps an empty
                // group.
                List<QmCheckHeader> headerList = roomMap.get(header.getZfj_no());

                if (headerList == null) {
                    headerList = new ArrayList<QmCheckHeader>();
                    roomMap.put(header.getZfj_no(), headerList);
                }

                // hasCheckDetail runs one detail query per header, so the cost grows with the
                // number of headers returned.
                if (hasCheckDetail(header.getZjavaid(), filterDetailStatus)) {
                    headerList.add(header);
                }
            }
        }

        for (Map.Entry<String, List<QmCheckHeader>> entry : roomMap.entrySet()) {

            // compareHeaders orders by h2 against h1, which is descending, and reverseOrder flips
            // that back, so each group ends up ascending; for example floors "3" and "1" sort as
            // "1","3", and as text "10" comes before "9".
            Collections.sort(entry.getValue(), Collections.reverseOrder(new Comparator() {

                @Override
                public int compare(Object lhs, Object rhs) {
                    return compareHeaders((QmCheckHeader) lhs, (QmCheckHeader) rhs);
                }

                // equals decides which field is compared, so distinct headers are always ordered
                // by zlc_num, and only headers that are equal fall through to zfj_num.
                public int compareHeaders(QmCheckHeader h1, QmCheckHeader h2){
                    if(h1.equals(h2)){
                        return h2.getZfj_num().compareTo(h1.getZfj_num());
                    }else{
                        return h2.getZlc_num().compareTo(h1.getZlc_num());
                    }
                }

            }));

            // Empty groups, those whose headers all failed the detail filter, are dropped here, so
            // no QmRoom is built without headers.
            if(entry.getValue().size() != 0){
                QmRoom room = new QmRoom();
                // The room's display name is the zfj_num of the first header after sorting, which
                // is the one with the lowest floor text.
                room.setZfjName(entry.getValue().get(0).getZfj_num());
                room.setCheckHeaderLists(entry.getValue());
                room.setSelect(false);
                rooms.add(room);
            }
        }


        return rooms;
    }

    /**
     * 查询任务单下的子任务单
     * @param headerId
     * @return
     */
    private boolean hasCheckDetail(String headerId, int[] filterDetailStatus){
        try{
            // A fresh detail manager is built for every call with the inherited appContext, and
            // its dao is used directly to query detail rows.
            QmCheckDetailMgr detailMgr = new QmCheckDetailMgr(appContext);

            QueryBuilder builder = detailMgr.dao.queryBuilder();
            // Details are linked to their header through rel_zjavaid holding the header's zjavaid.
            Where where = builder.where();
            where.eq("rel_zjavaid", headerId).and();

            //设置查询状态
            //在括号里面各状态以逗号分隔
            if (filterDetailStatus.length == 1) {
                where.eq("ext1", filterDetailStatus[0]);
            } else {

                String statusValue = "";
                for (int i = 0; i < filterDetailStatus.length; i++) {
                    if (i == 0) {
                        statusValue += filterDetailStatus[i] + "',";
                    } else if (i == filterDetailStatus.length - 1) {
                        statusValue += "'" + filterDetailStatus[i];
                    } else {
                        statusValue += ("'" + filterDetailStatus[i] + "',");
                    }
                }
                where.in("ext1", statusValue);
            }

            PreparedQuery<QmCheckDetail> preparedQuery = builder.prepare();
            List<QmCheckDetail> details = detailMgr.dao.query(preparedQuery);

            // Any matching detail row is enough to return true; a query failure counts as no
            // details and returns false.
            if(details != null && details.size() > 0){
                return true;
            }

        }catch (Exception e){
            e.printStackTrace();
        }

        return false;
    }

    /**
     *
     *获取指定的点检单列表
     * @param rooms 点检房间列表
     * @param zlid
     * @param headerStatus
     * @param createdBy
     * @return
     */
    public List<QmCheckHeader> listHeadersForRooms(List<QmRoom> rooms, String zlid,
                                                   int headerStatus[], String createdBy) {

        // Headers are appended room by room in list order, so a room that appears twice in rooms
        // contributes its headers twice.
        List<QmCheckHeader> headers = new ArrayList<>();
        for (QmRoom room : rooms) {

            // zlid is passed to listHeadersByNo, where it filters the zfl column.
            List<QmCheckHeader> headersNo = listHeadersByNo(room.getZfjNo(), zlid, headerStatus, createdBy);

            for (QmCheckHeader header : headersNo) {

                // countHeaders receives zlid as its projectCode, the header's own zjavaid, and
                // createdBy as its zlid, so the check reruns the status filter against this
                // header's id and creator.
                if (countHeaders(zlid, header.getZjavaid(), createdBy, headerStatus) > 0) {
                    headers.add(header);
                }
            }

        }

        return headers;
    }

    /**
     * 根据房间或者楼层获取
     * @param zrmNo
     * @param zlid
     * @param headerStatus
     * @param createdBy
     * @return
     */
    public List<QmCheckHeader> listHeadersByNo(String zrmNo, String zlid,
                                               int headerStatus[],
                                               String createdBy) {

        // The query builder is created outside the try block, so a failure in dao.queryBuilder()
        // itself propagates to the caller instead of being caught.
        QueryBuilder builder = dao.queryBuilder();
        List<QmCheckHeader> headers = null;

        try {
            Where where = builder.where();

            where.eq("zfj_no", zrmNo).and();
            if (!TextUtils.isEmpty(zlid)) {
                where.eq("zfl", zlid).and();
            }

            if (!TextUtils.isEmpty(createdBy)) {
                where.eq("created_by", createdBy).and();
            }

            // Same single-status equality or multi-status where.in pattern as the other status
            // queries, closing the and() chain.
            if (headerStatus.length == 1) {
                where.eq("ext1", headerStatus[0]);
            } else {
                //在中括号里面各状态以逗号分隔
                String statusValue = "";
                for (int i = 0; i < headerStatus.length; i++) {
                    if (i == 0) {
                        statusValue += headerStatus[i] + "',";
                    } else if (i == headerStatus.length - 1) {
                        statusValue += "'" + headerStatus[i];
                    } else {
                        statusValue += ("'" + headerStatus[i] + "',");
                    }
                }
                where.in("ext1", statusValue);
            }

            PreparedQuery<QmCheckHeader> preparedQuery = builder.prepare();
            headers = dao.query(preparedQuery);
        } catch (Exception e) {
            e.printStackTrace();
        }


        // A failed query leaves headers null, and the result is normalized to an empty list so
        // callers can iterate without a check.
        if(headers == null)
            return new ArrayList<>();
        else
            return headers;
    }

    /**
     * 统计头记录数量
     * @param projectCode
     * @param zjavaid
     * @param zlid
     * @param ext1
     * @return
     */
    public int countHeaders(String projectCode, String zjavaid, String zlid, int[] ext1) {
        // Returns 0 when all three strings are empty or when the query fails; otherwise the row
        // count is narrowed from long to int.
        long count = 0;

        // projectCode takes part only in this all-empty guard; the query itself filters on zjavaid
        // and on zlid as the userid column.
        if(StringUtils.isEmpty(projectCode) &&
                StringUtils.isEmpty(zjavaid) &&
                StringUtils.isEmpty(zlid) ){
            return 0;
        }

        try {
            QueryBuilder queryBuilder = dao.queryBuilder();
            Where where = queryBuilder.where();

            where.eq("zjavaid", zjavaid).and();
            where.eq("userid", zlid).and();

            if (ext1.length == 1) {
                where.eq("ext1", ext1[0]);
            } else {
                //在中括号里面各状态以逗号分隔
                String statusValue = "";
                for (int i = 0; i < ext1.length; i++) {
                    if (i == 0) {
                        statusValue += ext1[i] + "',";
                    } else if (i == ext1.length - 1) {
                        statusValue += "'" + ext1[i];
                    } else {
                        statusValue += ("'" + ext1[i] + "',");
                    }
                }
                where.in("ext1", statusValue);
            }
            // countOf runs a COUNT over the built Where chain, so no rows are loaded.
            count = where.countOf();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return (int) count;
    }

    /**
     * 对headerList进行排序
     *
     * @param list
     * @return
     */
    public List<QmCheckHeader> sortHeaders(List<QmCheckHeader> list) {

        // For a null input a new empty list is returned rather than the argument; otherwise the
        // same list instance is sorted in place and returned.
        if (list == null)
            return new ArrayList<>();

        this.sortList(list);

        return list;
    }

    /**
     * 更新头记录
     *
     * @param checkHeader
     * @return
     */
    public int updateHeader(QmCheckHeader checkHeader) {
        // Returns -1 for a null header or a failed update; otherwise the value from dao.update,
        // which is the number of rows it changed.
        int res = -1;

        if (checkHeader != null) {
            try {
                res = dao.update(checkHeader);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return res;
    }

    /**
     * Looks up by zjavaid alone with no status or creator filter; a null key is still put into the
     * map and queried.
     */
    public QmCheckHeader findByJavaId(String key){
        HashMap<String, Object> map = new HashMap<String, Object>();

        map.put("zjavaid", key);

        try {

            List<QmCheckHeader> data = dao.findListByMap(map);

            if (null != data && data.size() > 0) {
                return data.get(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * 保存或者更新头记录
     *
     * @param data
     * @return
     */
    public Dao.CreateOrUpdateStatus saveOrUpdateHeader(QmCheckHeader data) {
        // Returns the CreateOrUpdateStatus reported by the dao, or null when the header is null or
        // the call fails.
        if (data != null) {
            try {
                return dao.createOrUpdate(data);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    /**
     * 根据javaId查询头部记录
     *
     * @param javaId
     * @return
     */
    public QmCheckHeader findValidByJavaId(String javaId) {
        // Same query as findByJavaId, except that a null or empty id returns null without
        // querying.
        if (android.text.TextUtils.isEmpty(javaId)) {
            return null;
        }

        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("zjavaid", javaId);
        try {
            List<QmCheckHeader> data = dao.findListByMap(map);
            if (null != data && data.size() > 0) {
                return data.get(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Deletes every row whose zjavaid matches; it returns false only for an empty id and true
     * otherwise, even when the delete throws.
     */
    public boolean deleteByJavaId(String javaId){
        if (android.text.TextUtils.isEmpty(javaId)) {
            return false;
        }

        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("zjavaid", javaId);
        try {
            dao.deleteDataByMap(map);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return true;
    }

    /**
     * 根据组合关键字获取对应的任务单头记录
     *
     * @param zlid
     * @param zjavaid
     * @param zfl
     * @param createdBy
     * @param ext1
     * @return
     */
    public QmCheckHeader findHeaderByKey(String zlid, String zfl,
                                          String zjavaid, String createdBy, int ext1) {
        // All five keys are always put, so null arguments are passed to the map lookup as they
        // are; ext1 is converted to text before matching.
        HashMap<String, Object> map = new HashMap<String, Object>();

        map.put("projectCode", zlid);
        map.put("zjavaid", zjavaid);
        map.put("zfl", zfl);
        map.put("created_by", createdBy);
        map.put("ext1", String.valueOf(ext1));

        try {

            List<QmCheckHeader> data = dao.findListByMap(map);

            if (null != data && data.size() > 0) {
                return data.get(0);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * 根据合同号获取对应的任务单头记录
     *
     * @param zlid
     * @param zfl
     * @param zxthtbh
     * @param createdBy
     * @param ext1
     * @return
     */
    public QmCheckHeader findHeaderByContract(String zlid, String zfl,
                                             String zxthtbh, String createdBy, String ext1) {
        // Matches project, floor, contract number, creator and status together and returns the
        // first row or null.
        HashMap<String, Object> map = new HashMap<String, Object>();

        map.put("projectCode", zlid);
        map.put("zfl", zfl);
        map.put("zxthtbh", zxthtbh);
        map.put("created_by", createdBy);
        map.put("ext1", String.valueOf(ext1));

        try {

            List<QmCheckHeader> data = dao.findListByMap(map);

            if (null != data && data.size() > 0) {
                return data.get(0);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * 根据位置获取当前用户对应的任务单头记录
     *
     * @param zlid
     * @param zfl
     * @param checkUnitName
     * @param checkUnitNo
     * @param checkItemPartName
     * @param ext1
     * @return
     */
    public QmCheckHeader findHeaderForUser(String zlid, String zfl, String checkUnitName,
                                           String checkUnitNo, String checkItemPartName, String ext1) {

        // Project and check item part are required; without either the method returns null without
        // querying.
        if (TextUtils.isEmpty(zlid)
                || TextUtils.isEmpty(checkItemPartName)) {
            return null;
        }

        HashMap<String, Object> map = new HashMap<String, Object>();

        map.put("projectCode", zlid);
        // The creator filter comes from the current session user id looked up through appContext,
        // not from an argument.
        map.put("created_by", UserSession.getUserId(appContext));
        map.put("zfl", zfl);

        if(!TextUtils.isEmpty(checkUnitName)){
            map.put("zmansion_no",checkUnitName);
        }

        if(!TextUtils.isEmpty(checkUnitNo)){
            map.put("zunit_no",checkUnitNo);
        }

        map.put("zxlid", checkItemPartName);
        map.put("ext1", ext1);

        try {

            List<QmCheckHeader> data = dao.findListByMap(map);

            if (null != data && data.size() > 0) {
                return data.get(0);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * 根据lid和任务单状态查询任务单
     * @param zlid
     * @param ext1
     * @return
     */
    public List<QmCheckHeader> listHeadersByProject(String zlid,
                                                   String zfl,
                                                   int ext1,
                                                   String createdBy) {
        // Same query as listHeadersByStatus: null project and floor filters are dropped, and the
        // result is an empty list only on failure.
        HashMap<String, Object> map = new HashMap<String, Object>();

        if (null != zlid) {
            map.put("projectCode", zlid);
        }

        if (null != zfl) {
            map.put("zfl", zfl);
        }

        map.put("ext1", ext1);
        map.put("created_by",createdBy);

        try {
            return dao.findListByMap(map);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return new ArrayList<>();
    }

    /**
     * 根据房间号、楼层、状态、创建人等条件进行筛选
     * @param zfjNo
     * @param zfl
     * @param ext1
     * @param createdBy
     * @param zxlid
     * @param zsgdwId
     * @return
     */
    public List<QmCheckHeader> listHeadersByFilters(String zfjNo,
                                                    String zfl,
                                                    int[] ext1,
                                                    String createdBy,
                                                    String zxlid,
                                                    String zsgdwId) {

        // Room number is always filtered, floor, creator, zxlid and contractor only when
        // non-empty, and ext1 last to close the and() chain.
        QueryBuilder queryBuilder = dao.queryBuilder();
        try {
            Where where = queryBuilder.where();
            where.eq("zfj_no", zfjNo).and();
            if (!TextUtils.isEmpty(zfl)) {
                where.eq("zfl", zfl).and();
            }
            if(!TextUtils.isEmpty(createdBy)){
                where.eq("created_by", createdBy).and();
            }
            if(!TextUtils.isEmpty(zxlid)){
                where.eq("zxlid", zxlid).and();
            }
            if(!TextUtils.isEmpty(zsgdwId)){
                where.eq("zsgdwid", zsgdwId).and();
            }
            if (ext1.length == 1) {
                where.eq("ext1", ext1[0]);
            } else {
                String statusValue = "";
                for (int i = 0; i < ext1.length; i++) {
                    if (i == 0) {
                        statusValue += ext1[i] + "',";
                    } else if (i == ext1.length - 1) {
                        statusValue += "'" + ext1[i];
                    } else {
                        statusValue += ("'" + ext1[i] + "',");
                    }
                }
                where.in("ext1", statusValue);
            }
            // The query result is returned directly; an empty list is returned only when building
            // or running the query throws.
            return dao.query(queryBuilder.prepare());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return new ArrayList<>();
    }

    /**
     * 根据javaId、专项、楼层、施工单位条件查询头记录
     * @param javaId
     * @param zxlid
     * @param zfl
     * @param zsgdwId
     * @return
     */
    public QmCheckHeader findHeaderByJavaIdAndSgdw(String javaId,
                                               String zxlid,
                                               String zfl,
                                               String zsgdwId) {
        // Status is fixed to ext1 "0", and the contractor filter is added only when zsgdwId is
        // non-empty.
        HashMap<String, Object> map = new HashMap<String, Object>();

        map.put("zjavaid", javaId);
        map.put("zxlid", zxlid);
        map.put("zfl", zfl);
        map.put("ext1", "0");
        if(!TextUtils.isEmpty(zsgdwId)){
            map.put("zsgdwid",zsgdwId);
        }
        try {

            List<QmCheckHeader> data = dao.findListByMap(map);

            if (null != data && data.size() > 0) {
                return data.get(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * 根据房间号、楼层和用户查询头记录
     * @param zfjNo
     * @param zfl
     * @param userid
     * @return
     */
    public List<QmCheckHeader> listHeadersByNoAndFloor(String zfjNo, String zfl, String userid) {
        // The creator here is matched on the userid column and ext1 is fixed to "0"; the result is
        // whatever the dao returns.
        HashMap<String, Object> map = new HashMap<>();
        map.put("zfj_no", zfjNo);
        map.put("userid", userid);
        map.put("zfl", zfl);
        map.put("ext1", "0");
        try{
            return dao.findListByMap(map);
        }catch (Exception e){
            e.printStackTrace();
        }

        // Only a failed query reaches this point, so null means an error and not an empty result.
        return null;
    }

    /**
     * Alias of deleteByJavaId with the same return rules.
     */
    public boolean deleteById(String javaId) {
        return deleteByJavaId(javaId);
    }

    /**
     * Deletes by the header's zjavaid, so every row sharing that id is removed, not only this
     * object.
     */
    public boolean deleteHeader(QmCheckHeader header) {
        return deleteByJavaId(header.getZjavaid());
    }

    /**
     * Delegates to listHeadersByStatus with the same arguments.
     */
    public List<QmCheckHeader> queryHeaders(String zlid, String zfl, int ext1, String createdBy) {
        return listHeadersByStatus(zlid, zfl, ext1, createdBy);
    }

    /**
     * Sorts in place by floor number, then by room number, both ascending as text.
     */
    private void sortList(List<QmCheckHeader> list) {
        // Comparison is plain String ordering, so floors "2" and "10" sort as "10","2".
        Collections.sort(list, new Comparator<QmCheckHeader>() {
            @Override
            public int compare(QmCheckHeader h1, QmCheckHeader h2) {
                int byFloor = compareText(h1.getZlc_num(), h2.getZlc_num());
                return byFloor != 0 ? byFloor : compareText(h1.getZfj_num(), h2.getZfj_num());
            }
        });
    }

    /**
     * Orders null before any non-null text and treats two nulls as equal, so headers with a
     * missing floor or room number sort first.
     */
    private static int compareText(String a, String b) {
        if (a == null) {
            return b == null ? 0 : -1;
        }
        return b == null ? 1 : a.compareTo(b);
    }

    /**
     * Overload of findHeader that delegates to findHeaderForUser, so its creator comes from the
     * session and not from an argument.
     */
    public QmCheckHeader findHeader(String zlid, String zfl, String checkUnitName, String checkUnitNo,
                                    String checkItemPartName, String ext1) {
        return findHeaderForUser(zlid, zfl, checkUnitName, checkUnitNo, checkItemPartName, ext1);
    }
}
