/*
 * Manages QmReViewDetail records kept through an ORMLite DAO. It queries them by room, dtype,
 * status and other filter fields, builds unsaved records from QmCheckDetail rows, parses them from
 * JSON and saves them. Most query methods follow the same path: build a Where chain of eq/in
 * clauses joined by and(), prepare and run it, then attach photos through QmCheckPhotoMgr and fill
 * zsgdwid from the linked QmCheckHeader with raw SQLite. Integer dtype codes in the callers'
 * arrays also act as switches that add isUpdate or status conditions or pull in extra rows. Most
 * query methods catch the exception, print it and return what was collected so far.
 */
package com.alrebex.roomacceptance.mgr;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.alrebex.common.database.dao.QmReViewDetailDao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.alrebex.common.database.util.DatabaseHelper;
import com.alrebex.roomacceptance.base.BaseApplication;
import com.alrebex.roomacceptance.model.QmCheckDetail;
import com.alrebex.roomacceptance.model.QmCheckHeader;
import com.alrebex.roomacceptance.model.QmCheckPhoto;
import com.alrebex.roomacceptance.model.QmCheckProjectInfo;
import com.alrebex.roomacceptance.model.QmProjectclassifyInfo;
import com.alrebex.roomacceptance.model.QmReViewDetail;
import com.alrebex.roomacceptance.model.QmRoom;
import com.alrebex.roomacceptance.util.StringUtils;
import com.google.gson.Gson;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every query below runs on the QmReViewDetailDao set in the constructor. Room lookups by zfjNo go
 * through QmRoomMgr.
 */
public class QmReViewDetailMgr extends BaseMgr<QmReViewDetail>{

    /**
     * Created lazily by getInstance on the application context. The constructor stays public, so
     * callers such as saveReviewDetails can also make short-lived instances with their own
     * Context.
     */
    private static QmReViewDetailMgr instance;
    /**
     * Used by listRoomsByTypes and listRoomsByTwoTypes to turn a zfjNo into a QmRoom.
     * queryWithFilters creates its own QmRoomMgr for each record instead.
     */
    private QmRoomMgr roomMgr;

    public QmReViewDetailMgr(Context pContext) {
        super(pContext);
        jsonKey = "zxgzmList";
        // This dao is the one that every queryBuilder, findListByMap and delete call in this class
        // runs against.
        this.dao = new QmReViewDetailDao(pContext) ;
        roomMgr = new QmRoomMgr(pContext);
    }
    /**
     * Builds the instance on the first call with BaseApplication's context, so the cached manager
     * does not hold on to a shorter-lived Context.
     */
    public static QmReViewDetailMgr getInstance() {
        if (instance == null)
            instance = new QmReViewDetailMgr(BaseApplication.getInstance());
        return instance;
    }


    /**
     * Rebuilds the imagefc string of each given record from its stored photos. A null or empty
     * list returns at once, and each record costs one photo lookup by sourceId.
     */
    public static void loadImageFc(Context appContext, List<QmReViewDetail> details) {
        if (details == null || details.size() == 0)
            return;
        for (QmReViewDetail reViewDetail : details) {
            List<QmCheckPhoto> photos = loadPhotos(appContext, reViewDetail);
            reViewDetail.setImagefc(buildFcImagePath(photos));
        }
    }

    /**
     * Joins the bucket and object name of every phototype "3" photo that has both values. For
     * example, photos (b1,o1) and (b2,o2) give "b1,o1;b2,o2". Unlike buildPhotoString, this does
     * not look at the isChecked flag.
     */
    private static String buildFcImagePath(List<QmCheckPhoto> photos) {
        String rv = "";
        for (QmCheckPhoto photo : photos) {
            if (!StringUtils.isEmpty(photo.getZbucket()) && !StringUtils.isEmpty(photo.getZobject_name())
                    && photo.getPhototype().equals("3")) {
                // The separator is added only before the second and later entries, so the result
                // never starts or ends with ";". With no matching photo it stays "".
                if (rv.length() > 0)
                    rv += ";";
                rv += photo.getZbucket() + "," + photo.getZobject_name();
            }
        }

        return rv;
    }

    /**
     * Photos are linked by the record's sourceId. buildReviewDetail sets sourceId to the javaid of
     * the originating QmCheckDetail.
     */
    private static List<QmCheckPhoto> loadPhotos(Context appContext, QmReViewDetail reViewDetail) {
        QmCheckPhotoMgr mgr = new QmCheckPhotoMgr(appContext);
        return mgr.listByRelDetailId(reViewDetail.getSourceId());
    }


    /**
     * 根据检查明细id，查询整改明细数据
     */
    public QmReViewDetail findByDetailId(String detailId){
        // Matches on the detail_id column, which is a different column from the sourceId used by
        // findBySourceId and deleteBySourceId.
        return dao.findByKeyValues("detail_id",detailId);
    }
    /**
     * 根据房间、分类和类型数组查询整改记录
     */
    public List<QmReViewDetail> queryDetails(QmRoom room, String zfl, int[] dtypes,
                                             String ext1) {
        // dtypes2 is the array the queries actually use. It is a copy of dtypes in which codes 5
        // and 10 become -1, so those two codes never reach a dtype condition directly; their
        // meaning is carried by the flags set below.
        int[] dtypes2 = new int[dtypes.length];
        List<QmReViewDetail> details = new ArrayList<QmReViewDetail>();
        boolean isNormalRoom = false;
        boolean isUpdatePart = false;
        boolean isQueryXdDetail = false;
        boolean isAllType = false;
        boolean isPendingUpdate = false;
        // Example: dtypes {3, 10} gives dtypes2 {3, -1}, with isAllType and isQueryXdDetail true.
        // The stored-record branch then queries zfjNo, isUpdate "0" and dtype in (3, -1), and
        // fetches dtype 10 rows separately afterwards.
        for (int i = 0; i < dtypes2.length; i++) {
            int dtype = dtypes[i];
            dtypes2[i] = dtype;
            // Code 5 is not queried as a dtype. It makes collectCheckDetails append the stored
            // dtype 5 records of the room.
            if (dtype == 5) {
                dtypes2[i] = -1;
                isNormalRoom = true;
            } else if (dtype == 3) {
                isAllType = true;
            } else if (dtype == 6) {
                isUpdatePart = true;
            } else if (dtype == 10) {
                dtypes2[i] = -1;
                isQueryXdDetail = true;
            } else if (dtype == 12) {
                isPendingUpdate = true;
            }
        }
        try {
            // Codes 3, 10 or 12 select stored review records. Any other combination builds records
            // from the room's check details instead.
            if (isAllType || isQueryXdDetail || isPendingUpdate) {
                QueryBuilder<QmReViewDetail, String> qb = this.dao
                        .queryBuilder();
                Where<QmReViewDetail, String> where = qb.where()
                        .eq("zfjNo", room.getZfjNo()).and();
                // Codes 10 and 12 restrict the main query to rows whose isUpdate is "0".
                if (isQueryXdDetail || isPendingUpdate) {
                    where.eq("isUpdate", "0").and();
                }
                // A single type uses eq. Several types are joined by the loop below into one
                // string that is passed as a single in() argument.
                if (dtypes2.length == 1) {
                    where.eq("dtype", dtypes2[0]);
                } else {
                    String params = "";
                    for (int i = 0; i < dtypes2.length; i++) {
                        if (i == 0) {
                            params += dtypes2[i] + "',";
                        } else if (i == dtypes2.length - 1) {
                            params += "'" + dtypes2[i];
                        } else {
                            params += "'" + dtypes2[i] + "',";
                        }
                    }
                    where.in("dtype", params);
                }
                PreparedQuery<QmReViewDetail> preparedQuery = qb.prepare();
                details = this.dao.query(preparedQuery);
                // Because 10 was replaced by -1 above, dtype 10 rows come only from this second
                // lookup. It filters just on zfjNo and dtype, not on isUpdate, and its rows are
                // appended after the main results.
                if (isQueryXdDetail) {
                    // 查询销单
                    Map<String, Object> conditions = new HashMap<String, Object>();
                    conditions.put("zfjNo", room.getZfjNo());
                    conditions.put("dtype", "10");
                    List<QmReViewDetail> xiaoDingDetails = this.dao
                            .findListByMap(conditions);
                    details.addAll(xiaoDingDetails);
                }
                //加载图片
                for (QmReViewDetail d : details) {
                    // The photos loaded by sourceId replace any photo list the stored record
                    // already had. fillSgdwid changes nothing when zsgdwid is already set.
                    d.setPhotos(loadPhotoList(d));
                    fillSgdwid(d);
                }
            } else {
                // Here dtypes2 still carries -1 in place of 5, and collectCheckDetails receives
                // that array unchanged for its check-detail lookup.
                collectCheckDetails(details, room, zfl, dtypes2, ext1,
                        isNormalRoom, isUpdatePart);
                for (QmReViewDetail d : details) {
                    d.setPhotos(loadPhotoList(d));
                    // Records whose dtype is "9" skip the header lookup, and so do records that
                    // already got a zsgdwid in buildReviewDetail.
                    if(d != null && !d.getDtype().equals("9") && TextUtils.isEmpty(d.getZsgdwid())){
                        fillSgdwid(d);
                    }
                }
            }
        } catch (SQLException e) {
            // On a query failure the method returns whatever was added to details before the
            // exception, possibly an empty list.
            e.printStackTrace();
        }
        return details;
    }

    /**
     * 填充施工单位id
     *
     * @param d
     */
    public void fillSgdwid(QmReViewDetail d) {
        // Runs only when zsgdwid is empty. It joins the stored review row (sourceid) to the check
        // detail (javaid) and on to its header (rel_zjavaid = zjavaid), then takes zsgdwid from
        // the first row. Because this starts from the review table, a record that has not been
        // saved yet finds no row and stays unchanged.
        if (TextUtils.isEmpty(d.getZsgdwid())) {
            DatabaseHelper.getHelper(appContext).getDb(true);
            StringBuffer sql = new StringBuffer();
            SQLiteDatabase db = DatabaseHelper.getHelper(appContext).getDb(true);
            sql.append(
                    "select t.sourceid ,d.javaid,h.zsgdwid from hd_rc_QM_REVIEWDETAIL t left join hd_rc_QM_CHECKDETAIL d on t.sourceid =d.javaid left join hd_rc_QM_CHECKHEADER h on d.rel_zjavaid=h.zjavaid");
            String sourceId = d.getSourceId();
            String[] args = null;
            // Without a sourceId the method returns before querying. Running the join with no
            // WHERE would take the zsgdwid of an arbitrary review row.
            if (!TextUtils.isEmpty(sourceId)) {
                sql.append(" WHERE ");
                sql.append("t.sourceid = ?");
                args = new String[]{sourceId};
            } else {
                return;
            }
            // The sourceId is bound as a query argument rather than concatenated into the SQL
            // text.
            Cursor cursor = db.rawQuery(sql.toString(), args);
            List<String> ziduiList = new ArrayList<String>();
            if (cursor != null) {
                // The finally block closes the cursor even if reading a row throws.
                try {
                    while (cursor.moveToNext()) {
                        ziduiList.add(cursor.getString(cursor
                                .getColumnIndex("zsgdwid")));
                    }
                } finally {
                    cursor.close();
                }
            }
            // Only the first row is used. Because of the left joins, a missing detail or header
            // gives a null zsgdwid, which is then set as is; zero rows leave the field untouched.
            if (!ziduiList.isEmpty()) {
                d.setZsgdwid(ziduiList.get(0));
            }
        }
    }

    /**
     * 通过QmReViewDetail查询其所有照片 内部方法
     * @param detail  QmReViewDetail 对象
     * @return
     */
    private List<QmCheckPhoto> loadPhotoList(QmReViewDetail detail){
        // Performs the same sourceId lookup as loadPhotos, using this instance's appContext and a
        // new QmCheckPhotoMgr on each call.
        QmCheckPhotoMgr checkPhotoMgr = new QmCheckPhotoMgr(appContext);
        List<QmCheckPhoto> photolist = checkPhotoMgr.listByRelDetailId(detail.getSourceId());
        return  photolist;
    }


    /**
     * 将房间的检查明细转换为整改记录加入列表
     *
     * @param details
     * @param room
     * @param zfl
     * @param dtypes2
     * @param ext1
     * @param isNormalRoom
     *            是否同时加入 dtype 为 5 的整改记录
     * @param isUpdatePart
     *            为 true 时查询 status 为 1 的记录，否则为 0
     */
    public void collectCheckDetails(List<QmReViewDetail> details,
                                    QmRoom room, String zfl, int[] dtypes2, String ext1,
                                    boolean isNormalRoom, boolean isUpdatePart) {
        // Appends to the caller's list rather than returning a new one. queryPendingDetails relies
        // on this to add check-detail records after its stored-record results.
        QmCheckDetailMgr checkDetailMgr = new QmCheckDetailMgr(appContext);

        // The dtypes2 array with -1 placeholders is passed through to the check-detail lookup
        // unchanged.
        List<QmCheckDetail> checkDetails = checkDetailMgr.findByRoomAndExt1(
                room, dtypes2, ext1, false, true);
        for (QmCheckDetail d : checkDetails) {
            // A missing checkDate falls back to the zwgrq of the detail's valid header. This
            // changes the in-memory QmCheckDetail before it is copied, and a missing header or
            // empty zwgrq leaves the date empty.
            if (TextUtils.isEmpty(d.getCheckDate())) {
                QmCheckHeaderMgr headerMgr = new QmCheckHeaderMgr(appContext);
                QmCheckHeader header = headerMgr.findValidByJavaId(d
                        .getRel_zjavaid());
                if (header != null
                        && !TextUtils.isEmpty(header.getZwgrq())) {
                    d.setCheckDate(header.getZwgrq());
                }
            }

            // Each check detail becomes a new QmReViewDetail with status "0". The record is not
            // saved here.
            QmReViewDetail reviewDetail = buildReviewDetail(room,
                    d, zfl);
            details.add(reviewDetail);
        }

        // Appends stored dtype 5 records that match the room's zfjNo and zfl. Their status must be
        // "1" when the caller passed code 6, otherwise "0".
        if (isNormalRoom) {
            String status = "0";
            if (isUpdatePart) {
                status = "1";
            }

            List<QmReViewDetail> existIssueDetails = dao
                    .findListByKeyValues("zfjNo", room.getZfjNo(), "dtype",
                            "5", "zfl", zfl, "status",
                            status);
            details.addAll(existIssueDetails);
        }

    }

    /**
     * Copies location, text, coordinates, user and type fields from the check detail. dtype comes
     * from ext1, and sourceId is the detail's javaid, which later photo and zsgdwid lookups use.
     * The three image strings come from the detail's own photo list by phototype 1, 2 and 3,
     * counting only checked photos.
     */
    public QmReViewDetail buildReviewDetail(QmRoom room,
                                            QmCheckDetail checkDetail, String zfl) {
        QmReViewDetail reviewDetail = new QmReViewDetail();
        reviewDetail.setSourceId(checkDetail.getJavaid());
        reviewDetail.setZprojNo(room.getProjectCode());
        reviewDetail.setZunitNo(checkDetail.getZunit_no());
        reviewDetail.setZmansionNo(checkDetail.getZmansion_no());
        reviewDetail.setZfjNo(room.getZfjNo());
        reviewDetail.setPhotos(checkDetail.getPhotoList());
        reviewDetail.setCheckDate(checkDetail.getCheckDate());
        reviewDetail.setRegisterTime(checkDetail.getZjcrq());
        // checkitem becomes "classify description-project description". Either part may be the
        // text "null" when queryProjectDesc finds no match.
        reviewDetail.setCheckitem(joinProjectDesc(checkDetail.getCheckProjectcode(), zfl));
        reviewDetail.setProblemDesc(checkDetail.getZjcjg());
        reviewDetail.setPosition(checkDetail.getZjcdbw());
        reviewDetail.setX(checkDetail.getZxzb());
        reviewDetail.setZfl(zfl);
        // A null zbslc is stored as "", so later code never sees null here.
        reviewDetail.setZbslc((checkDetail.getZbslc() == null || checkDetail.getZbslc().equals("")) ? "" : checkDetail
                .getZbslc());
        reviewDetail.setStatus("0");
        reviewDetail.setY(checkDetail.getZyzb());
        reviewDetail.setImagebefor(buildPhotoString(
                checkDetail.getPhotoList(),
                1));
        reviewDetail.setImageafter(buildPhotoString(
                checkDetail.getPhotoList(),
                2));
        reviewDetail.setImagefc(buildPhotoString(
                checkDetail.getPhotoList(),
                3));
        reviewDetail.setUserid(checkDetail.getUserid());
        reviewDetail.setUserDepartment(checkDetail.getUserDepartment());
        reviewDetail.setCreateUserName(checkDetail.getCreateUserName());
        reviewDetail.setWtfl(checkDetail.getZwtfl());
        reviewDetail.setDtype(checkDetail.getExt1());

        // Uses findByJavaId, while collectCheckDetails uses findValidByJavaId for the date
        // fallback. When no header or no zsgdwid is found, the field stays empty and fillSgdwid
        // may fill it later.
        QmCheckHeaderMgr sgdwmgr = new QmCheckHeaderMgr(appContext);
        QmCheckHeader sgdw = sgdwmgr.findByJavaId(checkDetail
                .getRel_zjavaid());
        if (sgdw != null && !TextUtils.isEmpty(sgdw.getZsgdwid())) {
            reviewDetail.setZsgdwid(sgdw.getZsgdwid());
        }
        return reviewDetail;
    }

    /**
     * 拼接分类描述和项目描述
     * @param cpCode
     * @param zfl
     * @return
     */
    public String joinProjectDesc(String cpCode, String zfl) {
        // A missing name prints as "null". Example: no project match gives "null-null"; a project
        // without a classification gives "null-" followed by the project description.
        String[] names = queryProjectDesc(cpCode, zfl);
        return names[0] + "-" + names[1];
    }

    /**
     （三级库）查询项目和分类的描述
     * @param cpCode 查询三级库所需的cpcode
     * @param zfl 查询三级库所需的zfl
     * @return [0]:分类名称   [1]:项目描述名称
     */
    public String[] queryProjectDesc(String cpCode, String zfl) {
        // Runs a two-step lookup restricted to tag "1" rows. The first project row for cpCode and
        // zfl gives names[1] and its Projectclassifycode, and the first classification row for
        // that code gives names[0].
        String[] names = new String[2];
        try {
            HashMap<String, Object> params = new HashMap<String, Object>();
            params.put("CheckProjectcode", cpCode);
            params.put("zfl", zfl);
            params.put("tag", "1");
            QmCheckProjectInfoMgr cpMgr = new QmCheckProjectInfoMgr(appContext);
            List<QmCheckProjectInfo> cpis = cpMgr.dao.findListByMap(params);
            if (cpis != null && cpis.size() > 0) {
                names[1] = cpis.get(0).getCheckProjectdesc();
                HashMap<String, Object> params2 = new HashMap<String, Object>();
                params2.put("Projectclassifycode", cpis.get(0)
                        .getProjectclassifycode());
                params2.put("zfl", zfl);
                params2.put("tag", "1");
                QmProjectclassifyInfoMgr pcMgr = new QmProjectclassifyInfoMgr(
                        appContext);
                List<QmProjectclassifyInfo> cis = pcMgr.dao
                        .findListByMap(params2);
                if (cis != null && cis.size() > 0) {
                    names[0] = cis.get(0).getProjectclassifydesc();
                }
            }
        } catch (Exception e) {
            // Any failure is printed and the array is returned with whatever was filled, so
            // callers must accept null entries.
            e.printStackTrace();
        }
        return names;
    }

    /**
     * Keeps photos whose isChecked is "1", whose phototype equals the type as a string (2 becomes
     * "2"), and that have both a bucket and an object name. These are joined as "bucket,object"
     * with ";" between entries, or "" when none match.
     */
    private String buildPhotoString(List<QmCheckPhoto> photos, int type) {
        String rv = "";
        for (QmCheckPhoto photo : photos) {
            if (photo.getIsChecked().equals("1") && photo.getPhototype().equals("" + type) && !StringUtils.isEmpty(photo.getZbucket())
                    && !StringUtils.isEmpty(photo.getZobject_name())) {
                if (rv.length() > 0)
                    rv += ";";

                rv += photo.getZbucket() + "," + photo.getZobject_name();
            }
        }

        return rv;
    }

    /**
     * 解析指定KEY下的整改明细Json数组
     */
    public List<QmReViewDetail> parseDetailArray(JSONObject json, String key) {
        // Each array element is converted to JSON text and mapped by Gson onto QmReViewDetail
        // fields. If the key is missing, the JSONException is printed and an empty list is
        // returned. A failure partway through keeps the elements already parsed.
        List<QmReViewDetail> reViewDetails = new ArrayList<QmReViewDetail>();
        try {
            JSONArray modelArray = json.getJSONArray(key);
            Gson gson = new Gson();
            for (int i = 0; i < modelArray.length(); i++) {
                JSONObject detailJson = modelArray.getJSONObject(i);
                QmReViewDetail reviewDetail = gson.fromJson(detailJson.toString(),
                        QmReViewDetail.class);
                reViewDetails.add(reviewDetail);

            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Error error) {
            error.printStackTrace();
        }
        return reViewDetails;
    }

    /**
     * 根据房间对象和分类数组查询整改验收记录
     *
     * @param room
     * @param types
     * @return
     */
    public List<QmReViewDetail> queryByRoomAndTypes(QmRoom room, int[] types) {
        // Always requires isUpdate "0" and dtype among types for the room. All dtype 10 rows of
        // the room are then appended without the isUpdate filter, and photos are loaded for every
        // result. zsgdwid is not filled here.
        List<QmReViewDetail> details = new ArrayList<QmReViewDetail>();
        try {
            QueryBuilder<QmReViewDetail, String> qb = this.dao.queryBuilder();
            Where<QmReViewDetail, String> where = qb.where()
                    .eq("zfjNo", room.getZfjNo()).and().eq("isUpdate", "0").and();
            String params = "";
            // Unlike queryDetails, this always builds the joined string, even when types holds one
            // value.
            for (int i = 0; i < types.length; i++) {
                if (i == 0) {
                    params += types[i] + "',";
                } else if (i == types.length - 1) {
                    params += "'" + types[i];
                } else {
                    params += "'" + types[i] + "',";
                }
            }
            where.in("dtype", params);
            PreparedQuery<QmReViewDetail> preparedQuery = qb.prepare();
            details = this.dao.query(preparedQuery);

            Map<String, Object> conditions = new HashMap<String, Object>();
            conditions.put("zfjNo", room.getZfjNo());
            conditions.put("dtype", "10");
            List<QmReViewDetail> subDetails = this.dao
                    .findListByMap(conditions);
            details.addAll(subDetails);

            for (QmReViewDetail d : details) {
                d.setPhotos(loadPhotoList(d));
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return details;
    }

    /**
     * 根据房间id和整改验收状态查询整改计划记录
     *
     * @param room
     * @param status
     * @return
     */
    public List<QmReViewDetail> queryByRoomAndStatus(QmRoom room, String status) {
        // Limits results to dtype 5 for the room, with status passed to in() as one value. Photos
        // and zsgdwid are not loaded.
        List<QmReViewDetail> list = new ArrayList<QmReViewDetail>();
        QueryBuilder<QmReViewDetail, String> qb = this.dao.queryBuilder();
        try {
            Where<QmReViewDetail, String> where = qb.where()
                    .eq("zfjNo", room.getZfjNo()).and();
            where.eq("dtype", 5).and();
            where.in("status", status);
            PreparedQuery<QmReViewDetail> preparedQuery = qb
                    .prepare();
            list = this.dao.query(preparedQuery);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * 根据房间对象和分类id查询整改验收记录
     *
     * @param room
     * @param dtype
     * @return
     */
    public List<QmReViewDetail> queryByRoomAndDtype(QmRoom room, String dtype) {
        // Filters only on zfjNo and the single dtype value. Photos are not attached.
        List<QmReViewDetail> list = new ArrayList<QmReViewDetail>();
        QueryBuilder<QmReViewDetail, String> qb = this.dao.queryBuilder();
        try {
            Where<QmReViewDetail, String> where = qb.where()
                    .eq("zfjNo", room.getZfjNo()).and();
            where.in("dtype", dtype);
            PreparedQuery<QmReViewDetail> preparedQuery = qb
                    .prepare();
            list = this.dao.query(preparedQuery);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * 根据检查明细id删除整改记录
     * @param detailId
     */
    public void deleteBySourceId(String detailId) {
        // Removes every record whose sourceId equals the check detail id, which can be more than
        // one row.
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("sourceId", detailId);
        this.dao.deleteDataByMap(params);
    }

    /**
     * 根据明细id查询整改记录
     */
    public QmReViewDetail findBySourceId(String sourceId){
         // Returns a single record from the dao lookup, even if several rows share this sourceId.
         return this.dao.findByKeyValues("sourceId",sourceId);
    }

    /**
     * 根据房间对象、整改验收状态和分类id查询整改计划记录
     *
     * @param room
     * @param zfl
     * @param dtype
     * @param status
     * @return
     */
    public List<QmReViewDetail> queryByRoomTypesStatus(QmRoom room, String zfl, int[] dtype, int[] status) {
        // Fixes zfjNo and isUpdate "0", adds zfl only when it is non-empty, then adds dtype and
        // status conditions. Each result then gets its photos and, if empty, its zsgdwid.
        List<QmReViewDetail> list = new ArrayList<QmReViewDetail>();
        try {
            QueryBuilder<QmReViewDetail, String> qb = dao.queryBuilder();
            Where<QmReViewDetail, String> where = qb.where()
                    .eq("zfjNo", room.getZfjNo()).and();
            where.eq("isUpdate", "0").and();

            if (!TextUtils.isEmpty(zfl)) {
                where.eq("zfl", zfl).and();
            }

            if (dtype.length == 1) {
                where.in("dtype", dtype[0]);
            } else {
                String params = "";
                for (int i = 0; i < dtype.length; i++) {
                    if (i == 0) {
                        params += dtype[i] + "',";
                    } else if (i == dtype.length - 1) {
                        params += "'" + dtype[i];
                    } else {
                        params += "'" + dtype[i] + "',";
                    }
                }
                where.in("dtype", params).and();
            }
            if (status.length == 1) {
                where.in("status", status[0]);
            } else {
                String params = "";
                for (int i = 0; i < status.length; i++) {
                    if (i == 0) {
                        params += status[i] + "',";
                    } else if (i == status.length - 1) {
                        params += "'" + status[i];
                    } else {
                        params += "'" + status[i] + "',";
                    }
                }
                where.in("status", params);
            }
            PreparedQuery<QmReViewDetail> preparedQuery = qb.prepare();
            list = dao.query(preparedQuery);
            for (QmReViewDetail d : list) {
                d.setPhotos(loadPhotoList(d));
                fillSgdwid(d);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * 根据房间、分类和类型数组查询问题整改的问题列表
     */
    public List<QmReViewDetail> queryPendingDetails(QmRoom room, String zfl, int[] dtypes, String ext1) {
        // Follows queryDetails, but code 10 stays 10 in dtypes2, and codes 11 and 1 become flags.
        // Example: {5, 11, 1} gives dtypes2 {-1, 11, 1}. The stored query then adds isUpdate "1"
        // and dtype in that list, and collectCheckDetails appends check-detail records plus stored
        // dtype 5 rows with status "0".
        int[] dtypes2 = new int[dtypes.length];
        List<QmReViewDetail> details = new ArrayList<QmReViewDetail>();
        boolean isNormalRoom = false;
        boolean isUpdatePart = false;
        boolean isQueryXdDetail = false;
        boolean isAllType = false;
        boolean isPendingUpdate = false;
        boolean isCannotUpdate = false;
        boolean isZcf = false;
        for (int i = 0; i < dtypes2.length; i++) {
            int dtype = dtypes[i];
            dtypes2[i] = dtype;
            if (dtype == 5) {
                dtypes2[i] = -1;
                isNormalRoom = true;
            } else if (dtype == 3) {
                isAllType = true;
            } else if (dtype == 6) {
                isUpdatePart = true;
            } else if (dtype == 10) {
                dtypes2[i] = 10;
                isQueryXdDetail = true;
            } else if (dtype == 12) {
                isPendingUpdate = true;
            } else if (dtype == 11) {
                isCannotUpdate = true;
            } else if (dtype == 1) {
                isZcf = true;
            }
        }
        try {
            // Code 11 also selects the stored-record path, and it is the only path that can add
            // both stored and check-detail records.
            if (isAllType || isQueryXdDetail || isPendingUpdate || isCannotUpdate) {
                QueryBuilder<QmReViewDetail, String> qb = this.dao
                        .queryBuilder();
                Where<QmReViewDetail, String> where = qb.where()
                        .eq("zfjNo", room.getZfjNo()).and();
                if (isQueryXdDetail || isPendingUpdate) {
                    where.eq("isUpdate", "0").and();
                }
                // isUpdate "1" is required only when both 11 and 5 were passed. With 11 alone,
                // isUpdate is not filtered.
                if (isCannotUpdate && isNormalRoom) {
                    where.eq("isUpdate", "1").and();
                }

                if (dtypes2.length == 1) {
                    where.eq("dtype", dtypes2[0]);
                } else {
                    String params = "";
                    for (int i = 0; i < dtypes2.length; i++) {
                        if (i == 0) {
                            params += dtypes2[i] + "',";
                        } else if (i == dtypes2.length - 1) {
                            params += "'" + dtypes2[i];
                        } else {
                            params += "'" + dtypes2[i] + "',";
                        }
                    }
                    where.in("dtype", params);
                }
                PreparedQuery<QmReViewDetail> preparedQuery = qb.prepare();
                details = this.dao.query(preparedQuery);

                // Check-detail records are added on top of the stored results only when both 1 and
                // 11 were requested.
                if (isZcf && isCannotUpdate) {
                    collectCheckDetails(details, room, zfl, dtypes2, ext1,
                            isNormalRoom, isUpdatePart);
                }

                //加载图片
                for (QmReViewDetail d : details) {
                    d.setPhotos(loadPhotoList(d));
                    fillSgdwid(d);
                }
            } else {
                collectCheckDetails(details, room, zfl, dtypes2, ext1,
                        isNormalRoom, isUpdatePart);
                for(QmReViewDetail d : details){
                    d.setPhotos(loadPhotoList(d));
                    // Here dtype "8" skips the zsgdwid lookup, where queryDetails skips "9".
                    if(d != null && !d.getDtype().equals("8") && TextUtils.isEmpty(d.getZsgdwid())){
                        fillSgdwid(d);
                    }
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return details;
    }

    /**
     * 根据查询条件，获取整改信息
     * @param sourceId
     * @param zfl
     * @param dtype
     * @return
     */
    public List<QmReViewDetail> queryByKeys(String sourceId, String zfl, String dtype){

        // Each argument adds a condition only when it is non-empty. A null result from the dao
        // becomes an empty list, so callers never get null.
        HashMap<String,Object> params = new HashMap<String,Object>();

        if (!TextUtils.isEmpty(sourceId)) {
            params.put("sourceId", sourceId);
        }

        if(!TextUtils.isEmpty(zfl)){
            params.put("zfl", zfl);
        }

        if (!TextUtils.isEmpty(dtype)) {
            params.put("dtype", dtype);
        }
        List<QmReViewDetail> reviewDetails = dao.findListByMap(params);
        if(reviewDetails == null){
            return  new ArrayList<QmReViewDetail>();
        }
        return reviewDetails;
    }


    /**
     * 根据房间id和类型查询整改计划记录
     *
     * @param zfjNo
     * @return
     */
    public  List<QmReViewDetail>  queryByZfjNoAndTypes(String zfjNo, int[] dtype, String status, boolean unFinished){
        // When unFinished is true, results are limited to status "0" or "1". The single-type case
        // uses eq and ends the chain. Photos are not loaded.
        List<QmReViewDetail> list = new ArrayList<QmReViewDetail>();

        try {
            QueryBuilder<QmReViewDetail, String> qb = dao.queryBuilder();
            Where<QmReViewDetail, String> where = qb.where()
                    .eq("zfjNo", zfjNo).and();
            if(unFinished){
                where.in("status","0","1").and();
            }
            if (dtype.length == 1) {
                where.eq("dtype", dtype[0]);
            } else {
                String params = "";
                for (int i = 0; i < dtype.length; i++) {
                    if (i == 0) {
                        params += dtype[i] + "',";
                    } else if (i == dtype.length - 1) {
                        params += "'" + dtype[i];
                    } else {
                        params += "'" + dtype[i] + "',";
                    }
                }
                where.in("dtype", params);
            }

            PreparedQuery<QmReViewDetail> preparedQuery = qb.prepare();
            list = dao.query(preparedQuery);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * 根据楼栋和单元号筛选出对应的有整改相关内容的房间
     */
    public List<QmRoom> listRoomsByTypes(String zfl,String zunit_no, int[] types) {

        // Collects the distinct zfjNo values of matching records and resolves each to a QmRoom. A
        // null result from queryByFilters or an unknown room number just yields fewer rooms. The
        // list is sorted with QmRoom's natural ordering.
        List<QmRoom> rooms = new ArrayList<>();

        List<QmReViewDetail> reViewDetails = queryByFilters(zfl,zunit_no,types,null);

        // Only the first record per zfjNo is kept. The map serves as a set of room numbers, and
        // its values are not read afterwards.
        Map<String,QmReViewDetail> map = new HashMap<String,QmReViewDetail>();

        if(reViewDetails != null && reViewDetails.size() != 0){
            for(QmReViewDetail d :reViewDetails){
                QmReViewDetail re = map.get(d.getZfjNo());
                if(re == null){
                    map.put(d.getZfjNo(),d);
                }
            }
            for(Map.Entry<String, QmReViewDetail> entry : map.entrySet()) {
                String key = entry.getKey();
                QmRoom room = roomMgr.getRoomByZfjNo(key);
                if(room != null){
                    rooms.add(room);
                }
            }
        }
        Collections.sort(rooms);
        return rooms;
    }


    /**
     * 根据楼栋，单元号 分类id筛选出对应的有整改相关内容的房间
     */
    public List<QmRoom> listRoomsByTwoTypes(String zfl,String zunit_no,int type1, int type2,int[] checkitem) {

        // Rooms come from two sources: records of type1 and type2 through queryByTypeFilters, and
        // check details matching checkitem. Their room numbers are merged into one map, so each
        // room appears once.
        List<QmRoom> rooms = new ArrayList<>();
        List<QmReViewDetail> details = new ArrayList<>();
        Map <String,String> map = new HashMap<>();


        List<QmReViewDetail> list1 = queryByTypeFilters(zfl,zunit_no,type1,null);
        List<QmReViewDetail> list2 = queryByTypeFilters(zfl,zunit_no,type2,null);

        details.addAll(list1);
        details.addAll(list2);

        QmCheckDetailMgr mgr4 = new QmCheckDetailMgr(appContext);
        List<QmCheckDetail> checkDetails = mgr4.findByCategoryUnitLocation(zfl, zunit_no, checkitem, null);

        if(!details.isEmpty()){
            for(int i = 0; i<details.size();i++){
                String last = map.get(details.get(i).getZfjNo());
                // A room number already in the map is not added again, whichever source it came
                // from first.
                if(TextUtils.isEmpty(last)) {
                    map.put(details.get(i).getZfjNo(), details.get(i).getZfjNo());
                }
            }
        }

        if(checkDetails != null && !checkDetails.isEmpty()){
            for(QmCheckDetail d : checkDetails){
                String last = map.get(d.getZfj_no());
                if(TextUtils.isEmpty(last)){
                    map.put(d.getZfj_no(),d.getZfj_no());
                }
            }
        }
        // Rooms that getRoomByZfjNo cannot find are left out, and the final list is sorted like in
        // listRoomsByTypes.
        for(Map.Entry<String, String> entry : map.entrySet()) {
            String value = entry.getValue();
            QmRoom room = roomMgr.getRoomByZfjNo(value);
            if(room != null){
                rooms.add(room);
            }
        }
        Collections.sort(rooms);
        return rooms;
    }


    /**
     * 根据楼栋、单元号、楼层和检查类型查询整改记录
     */
    public List<QmReViewDetail> queryByFilters(String zfl, String unitNo, int[] types, String zlc) {

        // Builds the chain from only the filters that are present, each ending with and(), and
        // closes it with the dtype condition. On failure it returns null rather than an empty
        // list.
        QueryBuilder<QmReViewDetail, String> qb = dao.queryBuilder();
        Where<QmReViewDetail, String> where = qb.where();
        List<QmReViewDetail> reViewDetails = null;
        int bwjc = 0;
        for(int i = 0; i<types.length;i++){
            int aa = types[i];
            // Code 10 anywhere in types adds isUpdate "0" for the whole query, not only for dtype
            // 10 rows.
            if(aa == 10){
                bwjc = 1;
                break;
            }
        }

        try {
            if(bwjc == 1){
                where.eq("isUpdate","0").and();
            }
            if(!TextUtils.isEmpty(zlc)){
                where.eq("zlc", zlc).and();
            }
            if (!TextUtils.isEmpty(zfl)) {
                where.eq("zfl", zfl).and();
            }
            if (!TextUtils.isEmpty(unitNo)) {
                where.eq("zunitNo", unitNo).and();
            }

            // The dtype condition is the one that completes the and() chain left open by the
            // optional filters above.
            if(types!= null && types.length != 0){
                if (types.length == 1) {
                    where.in("dtype", types[0]);
                } else {
                    String params = "";
                    for (int i = 0; i < types.length; i++) {
                        if (i == 0) {
                            params += types[i] + "',";
                        } else if (i == types.length - 1) {
                            params += "'" + types[i];
                        } else {
                            params += "'" + types[i] + "',";
                        }
                    }
                    where.in("dtype", params);
                }
            }

            PreparedQuery<QmReViewDetail> preparedQuery = qb.prepare();
            reViewDetails = dao.query(preparedQuery);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return reViewDetails;
    }

    /**
     * 根据楼栋、单元号、楼层和单个类型查询整改记录
     */
    public List<QmReViewDetail> queryByTypeFilters(String zfl,String unitNo, int type,String zlc) {

        List<QmReViewDetail> re = new ArrayList<QmReViewDetail>();

        QueryBuilder<QmReViewDetail, String> qb = dao.queryBuilder();
        Where<QmReViewDetail, String> where = qb.where();
        try {
            if (!TextUtils.isEmpty(zfl)) {
                where.eq("zfl", zfl).and();
            }
            if (!TextUtils.isEmpty(unitNo)) {
                where.eq("zunitNo", unitNo).and();
            }
            if(!TextUtils.isEmpty(zlc)){
                where.eq("zlc", zlc).and();
            }
            // The type also chooses an extra condition: 11 requires isUpdate "1", 5 requires
            // status "0", and any other type filters on dtype alone. For example, type 5 with zfl
            // "A" gives zfl = "A" and status = "0" and dtype in (5).
            if(11 == type){
                where.eq("isUpdate","1").and();
            }else if(5 == type){
                where.eq("status","0").and();
            }

            where.in("dtype",type);

            PreparedQuery<QmReViewDetail> preparedQuery = qb.prepare();
            List<QmReViewDetail> list = dao.query(preparedQuery);
            re.addAll(list);
        }catch (Exception e) {
            e.printStackTrace();
        }
        return re;
    }




    /**
     * Filters stored records by dtype codes, optional zfl, unit, check item, room numbers and
     * zsgdwid values, and by wtfl ("01" or "02" when none is given). When code 5 is requested, it
     * also merges stored dtype 11 records and check details converted by QmCheckDetailMgr. Every
     * result gets photos, zsgdwid and room name, and the list is sorted with QmReViewDetail's
     * natural ordering.
     */
    public List<QmReViewDetail> queryWithFilters(String zfl, String zunitNo, List<String> zfjNos, QmCheckProjectInfo info, List<String> sgdwids, String wtfl, int[] checkType) {

        List<QmReViewDetail> listReviewDetail = new ArrayList<>();

        try {
            QueryBuilder<QmReViewDetail, String> qb = dao.queryBuilder();
            Where<QmReViewDetail, String> where = qb.where();

            boolean xdCanUpdate = false;
            boolean xdParentCanUpdate = false;
            boolean xdParentCannotUpdate = false;

            // 只取第一个匹配的类型
            for (int aa : checkType) {
                // Example: checkType {10, 5} sets only xdParentCanUpdate, because the loop breaks
                // at 10 before reaching 5.
                if (5 == aa) {
                    xdCanUpdate = true;
                    break;
                }

                if (10 == aa) {
                    xdParentCanUpdate = true;
                    break;
                }

                if (11 == aa) {
                    xdParentCannotUpdate = true;
                    break;
                }
            }

            if (checkType != null && checkType.length > 0) {
                if (1 == checkType.length) {
                    where.in("dtype", checkType[0]).and();
                } else {
                    String params = "";
                    for (int i = 0; i < checkType.length; i++) {
                        if (i == 0) {
                            params += checkType[i] + "',";
                        } else if (i == checkType.length - 1) {
                            params += "'" + checkType[i];
                        } else {
                            params += "'" + checkType[i] + "',";
                        }
                    }
                    where.in("dtype", params).and();
                }
            }

            // The three flags add isUpdate "0" for code 10, status "0" for code 5, or isUpdate "1"
            // for code 11.
            if (xdParentCanUpdate) {
                where.eq("isUpdate", "0").and();
            }

            if (xdCanUpdate) {
                where.eq("status", "0").and();
            }

            if (xdParentCannotUpdate) {
                where.eq("isUpdate", "1").and();
            }

            if (!TextUtils.isEmpty(zfl)) {
                where.eq("zfl", zfl).and();
            }

            if (!TextUtils.isEmpty(zunitNo)) {
                where.eq("zunitNo", zunitNo).and();
            }

            if (info != null && !TextUtils.isEmpty(info.getCheckProjectcode())) {
                where.eq("checkitemid", info.getCheckProjectcode()).and();
            }

            if (zfjNos != null && !zfjNos.isEmpty()) {
                if (1 == zfjNos.size()) {
                    where.in("zfjNo", zfjNos.get(0)).and();
                } else {
                    String params = "";
                    for (int i = 0; i < zfjNos.size(); i++) {
                        if (i == 0) {
                            params += zfjNos.get(0) + "',";
                        } else if (i == zfjNos.size() - 1) {
                            params += "'" + zfjNos.get(i);
                        } else {
                            params += "'" + zfjNos.get(i) + "',";
                        }
                    }

                    where.in("zfjNo", params).and();
                }
            }

            if (sgdwids != null && !sgdwids.isEmpty()) {
                if (1 == sgdwids.size()) {
                    where.in("zsgdwid", sgdwids.get(0)).and();
                } else {
                    String params = "";
                    for (int i = 0; i < sgdwids.size(); i++) {
                        if (i == 0) {
                            params += sgdwids.get(0) + "',";
                        } else if (i == sgdwids.size() - 1) {
                            params += "'" + sgdwids.get(i);
                        } else {
                            params += "'" + sgdwids.get(i) + "',";
                        }
                    }

                    where.in("zsgdwid", params).and();
                }
            }

            // Every earlier clause ends with and(), so this wtfl condition is required to close
            // the chain. Without a wtfl value it falls back to "01" or "02".
            if (!TextUtils.isEmpty(wtfl)) {
                where.eq("wtfl", wtfl);
            } else {
                where.in("wtfl", "01", "02");
            }

            PreparedQuery<QmReViewDetail> preparedQuery = qb.prepare();
            listReviewDetail.addAll(dao.query(preparedQuery));

            /***
             *  从明细表拿出待整改的明细->转换成reviewdetail->加入到列表
             */
            if (xdCanUpdate) {
                // The nested call with {11} sets only xdParentCannotUpdate, so it returns dtype 11
                // rows with isUpdate "1" under the same filters. Because 11 is not 5, it does not
                // take this branch again, and the recursion goes one level deep.
                List<QmReViewDetail> reViewDetails = queryWithFilters(zfl, zunitNo, zfjNos, info, sgdwids, wtfl, new int[]{11});
                listReviewDetail.addAll(reViewDetails);

                QmCheckDetailMgr checkDetailMgr = new QmCheckDetailMgr(appContext);
                // Check details are turned into records by QmCheckDetailMgr with type {1} and the
                // same filters, then appended after the stored rows.
                reViewDetails = checkDetailMgr.queryReviewDetailsFromDb(zfl, zunitNo, zfjNos, info, sgdwids, wtfl, new int[]{1});
                listReviewDetail.addAll(reViewDetails);
            }

            for (QmReViewDetail detail : listReviewDetail) {
                //整改图片
                if (detail.getPhotos() == null || detail.getPhotos().isEmpty()) {
                    detail.setPhotos(loadPhotoList(detail));
                }
                fillSgdwid(detail);

                //roomName
                QmRoomMgr roomMgr = new QmRoomMgr(appContext);
                // A room that cannot be found leaves zfjName unchanged.
                QmRoom room = roomMgr.getRoomByZfjNo(detail.getZfjNo());
                if(room!=null)detail.setZfjName(room.getZfjName());

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Sorting also happens after a caught failure, so partial results come back in the same
        // order as full ones.
        Collections.sort(listReviewDetail);
        return listReviewDetail;
    }


    /**
     * 尝试使用整改检查主单的施工单位id
     *
     * @param d
     */
    public void fillSgdwidFromHeader(QmReViewDetail d) {
        // Fills zsgdwid by going from sourceId straight to the check detail and its header through
        // a subquery. Unlike fillSgdwid, it does not need the review record to be stored. An empty
        // sourceId or no matching row leaves the field unchanged.
        if (TextUtils.isEmpty(d.getZsgdwid())) {
            DatabaseHelper.getHelper(appContext).getDb(true);
            StringBuffer sql = new StringBuffer();
            SQLiteDatabase db = DatabaseHelper.getHelper(appContext).getDb(true);

            if (TextUtils.isEmpty(d.getSourceId())) {
                return;
            }

            sql.append("select h.zsgdwid from hd_rc_QM_CHECKHEADER h ");
            sql.append(" where h.zjavaid  = ");
            sql.append("(select d.rel_zjavaid from hd_rc_QM_CHECKDETAIL d where d.javaid  = ?)");
            Cursor cursor = db.rawQuery(sql.toString(),new String[]{d.getSourceId()});
            List<String> ziduiList = new ArrayList<String>();
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    ziduiList.add(cursor.getString(cursor
                            .getColumnIndex("zsgdwid")));
                }
                cursor.close();
            }
            if (!ziduiList.isEmpty()) {
                d.setZsgdwid(ziduiList.get(0));
            }
        }
    }

    /**
     * Forwards to queryDetails, passing userId as its ext1 argument.
     */
    public List<QmReViewDetail> findByRoom(QmRoom room, String zfl, int[] dtypes, String userId) {
        return queryDetails(room, zfl, dtypes, userId);
    }

    /**
     * Forwards all arguments unchanged to queryByZfjNoAndTypes.
     */
    public List<QmReViewDetail> findByRoomNo(String zfjNo, int[] dtype, String status, boolean unFinished) {
        return queryByZfjNoAndTypes(zfjNo, dtype, status, unFinished);
    }

    /**
     * Stores the review details locally.
     */
    public static void saveReviewDetails(Context context, List<QmReViewDetail> details) {
        // Uses a new manager bound to the given context rather than the shared instance, and
        // delegates storage to the inherited saveAll.
        new QmReViewDetailMgr(context).saveAll(details);
    }
}
