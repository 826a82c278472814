/*
 * Synchronizes house-acceptance data between local stores and server endpoints: it downloads
 * buildings, rooms, room statuses and inspection problems, and uploads room status changes and
 * edited problems with their photos. Each request is a JSON body with postData, info and param
 * parts posted through HttpUtils.postAsync; replies are parsed with Gson or org.json, and the
 * heavy work runs on ThreadPools or inside an AsyncCallback's compute(). Photo references travel
 * as 'bucket,object' pairs joined by ';', decoded by buildLocalPhotos and encoded by
 * joinPhotoRefs, while file transfer goes through uploadImages. Submitting runs validateAndSubmit,
 * commitProblems (which may ask for a due date), submitWithPhotos and submitProblems, and their
 * failure and cancel paths roll statuses back with restoreCommitStatus. The static rectifyDate is
 * shared between commitProblems and its date dialog callback.
 */
package com.alrebex.roomacceptance.ui.yszdsystem.moblie.house.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.async.AsyncCallback;
import com.alrebex.roomacceptance.async.CompletionCallback;
import com.alrebex.roomacceptance.async.ResultCallback;
import com.alrebex.roomacceptance.base.BaseApplication;
import com.alrebex.roomacceptance.constants.C;
import com.alrebex.roomacceptance.factory.ThreadPools;
import com.alrebex.roomacceptance.mgr.QmCheckPhotoMgr;
import com.alrebex.roomacceptance.mgr.QmConstructionPersonInfoMgr;
import com.alrebex.roomacceptance.mgr.QmFloorMgr;
import com.alrebex.roomacceptance.mgr.QmHouseCheckProblemMgr;
import com.alrebex.roomacceptance.mgr.QmHouseHoldRoomStatusMgr;
import com.alrebex.roomacceptance.mgr.QmMYImageMgr;
import com.alrebex.roomacceptance.mgr.QmRoomMgr;
import com.alrebex.roomacceptance.mgr.QmRoomTypeMgr;
import com.alrebex.roomacceptance.mgr.QmUnitFloorMgr;
import com.alrebex.roomacceptance.mgr.UserSession;
import com.alrebex.roomacceptance.model.QmCheckPhoto;
import com.alrebex.roomacceptance.model.QmHouseCheckProblem;
import com.alrebex.roomacceptance.model.QmHouseCheckProblemVo;
import com.alrebex.roomacceptance.model.QmMYImage;
import com.alrebex.roomacceptance.model.QmRoom;
import com.alrebex.roomacceptance.model.ResponseInfo;
import com.alrebex.roomacceptance.model.http.HouseGetProblemReturn;
import com.alrebex.roomacceptance.model.http.HouseGetRoomStatusReturn;
import com.alrebex.roomacceptance.model.http.HouseSubmitProReturn;
import com.alrebex.roomacceptance.network.StringCallBack;
import com.alrebex.roomacceptance.tasks.OSSDownloadAsyncTask;
import com.alrebex.roomacceptance.tasks.OssActionAsyncTask;
import com.alrebex.roomacceptance.tasks.OssTaskListener;
import com.alrebex.roomacceptance.ui.yszdsystem.moblie.house.model.HouseProblemParams;
import com.alrebex.roomacceptance.ui.yszdsystem.moblie.house.model.HouseProblemResp;
import com.alrebex.roomacceptance.ui.yszdsystem.moblie.house.model.InventoryProblemsParams;
import com.alrebex.roomacceptance.ui.yszdsystem.moblie.house.model.ProblemPictureGroup;
import com.alrebex.roomacceptance.util.CustomDialogHelper;
import com.alrebex.roomacceptance.util.DateUtils;
import com.alrebex.roomacceptance.util.Logger;
import com.alrebex.roomacceptance.util.NetworkUtils;
import com.alrebex.roomacceptance.util.SharedPrefsUtils;
import com.alrebex.roomacceptance.util.StringUtils;
import com.alrebex.roomacceptance.util.ToastUtils;
import com.alrebex.roomacceptance.util.UiUtils;
import com.alrebex.roomacceptance.util.http.HttpUtils;
import com.alrebex.roomacceptance.util.http.RequestParams;
import com.alrebex.roomacceptance.wiget.MyDialog;
import com.garnodex.android.oss.a.OssObject;
import com.garnodex.android.oss.b.BatchCallback;
import com.garnodex.android.oss.d.BatchTask;
import com.garnodex.android.oss.d.DownloadTask;
import com.garnodex.android.oss.d.UploadTask;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HouseProblemSyncUtils {
    /**
     * Lower bound for the due date picked in commitProblems' dialog. It is reset to empty at the
     * start of each commitProblems call, filled from the problems' check times (or today), and
     * read later in the dialog callback, so it is shared by every call and only holds a meaningful
     * value for the commit in progress.
     */
    static String rectifyDate;

    /**
     * Downloads building data for the given mansion numbers, stores floors, room types, unit
     * floors and rooms locally, and reports the drawing images not yet loaded, keyed by local
     * path. The result counts as successful only when the local room table has rooms for zunitNo;
     * otherwise success is false but data still carries the image map. A body build error or an
     * HTTP error gives success false with data null.
     */
    public static void loadRoomDataByMansion(
            final String projectCode,
            List<String> mansionNos,
            final String zunitNo,
            final CompletionCallback<ResponseInfo<Map<String, QmMYImage>>> callback) {
        String userCode = UserSession.getUserId();

        final Context context = BaseApplication.getInstance().getApplicationContext();
        JSONObject jsonObject = new JSONObject();

        JSONObject param = new JSONObject();
        JSONObject data = new JSONObject();
        JSONArray mansionJsonArray = new JSONArray();

        // Same three-part body as the other requests here: postData holds userCode and the mansion
        // list, info the common params for this context, and param the userId.
        try {
            param.put("userId", userCode);
            data.put("userCode", userCode);
            for (String mansionNo : mansionNos) {
                mansionJsonArray.put(mansionNo);
            }
            data.put("mansionList", mansionJsonArray);

            jsonObject.put("postData", data);
            jsonObject.put("info", RequestParams.getCommonParams(context));
            jsonObject.put("param", param);

        } catch (JSONException e) {
            // The build failure is reported to callback and the method returns, so no request goes
            // out with a half-built body.
            Logger.errorLong("getRoomDatas()--->" + e.toString());
            if (callback != null) {
                ResponseInfo<Map<String, QmMYImage>> response = new ResponseInfo<>();
                response.data = null;
                response.success = false;
                response.message = "参数错误";
                callback.onComplete(response);
            }
            return;
        }

        // Same building endpoint that syncRooms calls; the two differ in how they report and
        // whether they download images.
        String url = C.ConstructApiUrls.getSynBuildingInfoUrl();
        HttpUtils.postAsync(context, url, jsonObject.toString(), new StringCallBack.ResponseListener() {
            @Override
            public void onSuccess(final String result, Object tag) {
                // compute() builds the ResponseInfo for the caller's callback, which is handed to
                // the AsyncCallback constructor together with this parsing work.
                new AsyncCallback<ResponseInfo<Map<String, QmMYImage>>>(callback) {
                    @Override
                    public ResponseInfo<Map<String, QmMYImage>> compute() {

                        ResponseInfo<Map<String, QmMYImage>> responseInfo = new ResponseInfo<>();
                        JSONObject data;
                        try {
                            JSONObject obj = new JSONObject(result);
                            // A reply without a data object throws JSONException here and ends in
                            // the 返回数据格式错误 response with data null.
                            data = obj.getJSONObject("data");
                            QmFloorMgr floorMgr = new QmFloorMgr(context);
                            // Floors, room types and unit floors are each updated by their own
                            // manager from the same data object before the room list is parsed.
                            floorMgr.updateFromJson(data);

                            QmRoomTypeMgr roomTypeMgr = new QmRoomTypeMgr(context);
                            roomTypeMgr.updateFromJson(data);

                            QmUnitFloorMgr unitFloorMgr = new QmUnitFloorMgr(context);
                            unitFloorMgr.updateFromJson(data);

                            QmRoomMgr roomMgr = new QmRoomMgr(context);
                            // Rooms are read from the fjList array inside data, then stored in one
                            // batch.
                            roomMgr.jsonKey = ("fjList");
                            List<QmRoom> roomList = roomMgr.parseList(data);
                            for (QmRoom room : roomList) {
                                if (!TextUtils.isEmpty(room.getProjectCode())) {
                                    room.setProjectCode(projectCode);
                                }
                            }
                            roomMgr.insertBatch(roomList);
                            List<QmMYImage> images = new ArrayList<>();

                            // Images are read from the lcimgList and hximgList arrays of data and
                            // merged into one list before filtering.
                            images.addAll(new QmMYImageMgr(context).loadImages(data, "lcimgList"));
                            images.addAll(new QmMYImageMgr(context).loadImages(data, "hximgList"));

                            // Only images whose isLoad() is false are kept; keying by local path
                            // means two entries with the same path collapse into one.
                            Map<String, QmMYImage> unSyncedImages = new HashMap<>();
                            for (QmMYImage image : images) {
                                if (!image.isLoad()) {
                                    unSyncedImages.put(image.getLocalPath(), image);
                                }
                            }

                            responseInfo.data = unSyncedImages;

                            // The unit check runs after the batch insert, so it sees the rooms
                            // just stored as well as any stored before.
                            List<QmRoom> rooms = roomMgr.getRoomsByUnit(zunitNo);
                            if (rooms == null || rooms.size() <= 0) {
                                responseInfo.data = unSyncedImages;
                                responseInfo.success = false;
                                responseInfo.message = "该单元没有维护房间数据，请联系营销部确认";
                            } else {
                                responseInfo.success = true;
                                responseInfo.message = "OK";
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            responseInfo.data = null;
                            responseInfo.success = false;
                            responseInfo.message = "返回数据格式错误";
                        }

                        return responseInfo;
                    }
                };
            }

            @Override
            public void onError(String result, int code, String msg) {
                // Every HTTP failure is reported with the same no-room-data message as an empty
                // unit, with data null.
                ResponseInfo<Map<String, QmMYImage>> responseInfo = new ResponseInfo<>();
                responseInfo.data = null;
                responseInfo.success = false;
                responseInfo.message = "该单元没有维护房间数据，请联系营销部确认";

                if (callback != null) {
                    callback.onComplete(responseInfo);
                }

            }
        });
    }

    /**
     * Uploads one status value for every given room, stamped with a single timestamp, and after
     * the server accepts it mirrors the change into the local room-status table. Without network
     * it only shows a toast and callback is not called. A loading dialog is shown before the body
     * is built and dismissed on the success, error and exception paths.
     */
    public static void submitRoomStatus(final Context context, final String userId, final List<QmRoom> rooms, final String status, final SyncResultCallback callback) {
        if (NetworkUtils.isNetworkAvailable(UiUtils.getAppContext())) {
            final MyDialog dialog = MyDialog.showLoading(context, "正在提交数据...", false, null);

            JSONObject jsonObject = new JSONObject();
            JSONArray data = new JSONArray();

            try {
                // One timestamp for the whole batch, reused for the local update so the server and
                // local rows carry the same change time.
                final String time = DateUtils.formatNow("yyyy-MM-dd HH:mm:ss");
                // postdata
                for (QmRoom room : rooms) {
                    // Each entry carries the room's zfjNo, the changing user, the new status and
                    // the shared time.
                    JSONObject postData = new JSONObject();
                    postData.put("fjno", room.getZfjNo());
                    postData.put("changeby", userId);
                    postData.put("fjstatus", status);
                    postData.put("changets", time);

                    data.put(postData);
                }
                jsonObject.put("postData", data);

                // info
                jsonObject.put("info", RequestParams.getCommonParams(context));

                // The post is started from the heavy pool rather than from the calling thread.
                ThreadPools.getHeavyPool().execute(new Runnable() {
                    @Override
                    public void run() {
                        String url = C.ConstructApiUrls.getFhysRoomSubmitUrl();
                        HttpUtils.postAsync(context, url, jsonObject.toString(), new StringCallBack.ResponseListener() {
                            @Override
                            public void onSuccess(String result, Object tag) {
                                dialog.dismiss();
                                if (callback != null) {
                                    // 成功了更新一下本地状态
                                    for (QmRoom room : rooms) {
                                        // Local status rows are written only inside onSuccess, so
                                        // a rejected upload leaves the local table as it was.
                                        new QmHouseHoldRoomStatusMgr(context).updateStatus(userId, room.getZfjNo(), status, time);
                                    }

                                    callback.onResult(true, "数据请求成功！");
                                }
                            }

                            @Override
                            public void onError(String result, int code, String msg) {
                                dialog.dismiss();
                                if (callback != null) {
                                    // The raw error body is passed on as the message.
                                    callback.onResult(false, result);
                                }
                            }
                        });
                    }
                });
            } catch (Exception e) {
                // An exception while building the body dismisses the dialog and reports failure;
                // the request is not sent.
                dialog.dismiss();
                if (callback != null) {
                    callback.onResult(false, "同步数据失败！");
                }
            }
        } else {
            ToastUtils.showLong(context, context.getString(R.string.no_network));
        }
    }


    /**
     * Replaces the unit's local room-status rows and construction-person records with the server
     * copy and stores the sync time under fh_yijiaosystime. Parsing and database work run on the
     * heavy pool, and the outcome is posted through UiUtils.postDelayed with zero delay. A missing
     * network or a build exception reports failure at once; an HTTP error passes the raw body as
     * message.
     */
    public static void syncRoomStatusByUnit(final Context context, String orgId, String userCode, final String unitNo, final SyncResultCallback callback) {
        if (NetworkUtils.isNetworkAvailable(UiUtils.getAppContext())) {
            JSONObject jsonObject = new JSONObject();

            JSONObject param = new JSONObject();
            try {
                param.put("unitNo", unitNo);

                jsonObject.put("info", RequestParams.getCommonParams(context));
                jsonObject.put("param", param);

                // t3 and t4 only feed the timing logs.
                long t3 = System.currentTimeMillis();
                String url = C.ConstructApiUrls.getSyncFhysRoomUrl();
                HttpUtils.postAsync(BaseApplication.getInstance().getApplicationContext(), url, jsonObject.toString(), new StringCallBack.ResponseListener() {
                    @Override
                    public void onSuccess(final String result, Object tag) {
                        long t4 = System.currentTimeMillis();
                        Logger.errorLong("分户验收------ 同步同步房间状态接口，耗时" + (t4 - t3) + "毫秒");
                        ThreadPools.getHeavyPool().execute(new Runnable() {
                            @Override
                            public void run() {
                                HouseGetRoomStatusReturn houseGetRoomStatusReturn = null;
                                try {
                                    // A malformed body is swallowed here and then handled exactly
                                    // like a reply without data.
                                    houseGetRoomStatusReturn = new Gson().fromJson(result, HouseGetRoomStatusReturn.class);
                                } catch (JsonSyntaxException e) {
                                    e.printStackTrace();
                                }
                                // Nothing local is touched when the reply has no data, so an
                                // unusable response never wipes the stored statuses.
                                if (houseGetRoomStatusReturn == null || houseGetRoomStatusReturn.getData() == null) {
                                    UiUtils.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (callback != null) {
                                                callback.onResult(false, "同步数据失败！");
                                            }
                                        }
                                    }, 0);
                                    // Returning here keeps the failure result the only one posted
                                    // for this call.
                                    return;
                                }
                                QmHouseHoldRoomStatusMgr statusMgr = new QmHouseHoldRoomStatusMgr(context);
                                // Deleting the unit's rows before inserting makes the local set
                                // match the reply; a room absent from the reply loses its stored
                                // status.
                                statusMgr.deleteByUnitNo(unitNo);

                                statusMgr.insertBatch(houseGetRoomStatusReturn.getData().getMainData());

                                // 保存施工人员信息
                                QmConstructionPersonInfoMgr tjrInfoMgr = new QmConstructionPersonInfoMgr(context);
                                // Person records are likewise cleared for the unit before the
                                // reply's tjrInfo list is saved for it.
                                tjrInfoMgr.removeByUnitNo(unitNo);
                                tjrInfoMgr.saveForUnit(houseGetRoomStatusReturn.getData().getTjrInfo(), unitNo);

                                // 保存同步时间
                                SharedPrefsUtils.putValue(context, "fh_yijiaosystime", System.currentTimeMillis());

                                // Success is posted only after both tables and the sync time are
                                // written.
                                UiUtils.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (callback != null) {
                                            callback.onResult(true, "同步成功!");
                                        }
                                    }
                                }, 0);
                                Logger.errorLong("分户验收------ 同步房间状态保存到本地数据库，耗时" + (System.currentTimeMillis() - t4) + "毫秒");
                            }
                        });

                    }

                    @Override
                    public void onError(String result, int code, String msg) {

                        if (callback != null) {
                            callback.onResult(false, result);
                        }
                    }
                });

            } catch (Exception e) {
                if (callback != null) {
                    callback.onResult(false, "同步数据失败！");
                }
            }
        } else {
            if (callback != null) {
                callback.onResult(false, context.getString(R.string.no_network));
            }
        }


    }

    /**
     * Same refresh of unit room statuses and person records as syncRoomStatusByUnit, but reported
     * as a ResponseInfo through CompletionCallback, with compute() doing the database work. A body
     * build error reports 参数错误 and returns before any request.
     */
    public static void fetchUnitRoomStatus(String zunitNo, CompletionCallback<ResponseInfo<String>> callback) {
        final Context context = BaseApplication.getInstance();
        JSONObject jsonObject = new JSONObject();

        JSONObject param = new JSONObject();
        try {
            param.put("unitNo", zunitNo);

            jsonObject.put("info", RequestParams.getCommonParams(context));
            jsonObject.put("param", param);
        } catch (Exception e) {
            ResponseInfo<String> responseInfo = new ResponseInfo<>();
            responseInfo.data = null;
            responseInfo.success = false;
            responseInfo.message = "参数错误";
            if (callback != null) {
                callback.onComplete(responseInfo);
            }
            return;
        }
        String url = C.ConstructApiUrls.getSyncFhysRoomUrl();
        HttpUtils.postAsync(context, url, jsonObject.toString(), new StringCallBack.ResponseListener() {
            @Override
            public void onSuccess(final String result, Object tag) {
                new AsyncCallback<ResponseInfo<String>>(callback) {
                    @Override
                    public ResponseInfo<String> compute() {
                        ResponseInfo<String> responseInfo = new ResponseInfo<>();
                        try {
                            HouseGetRoomStatusReturn houseGetRoomStatusReturn = new Gson().fromJson(result, HouseGetRoomStatusReturn.class);
                            QmHouseHoldRoomStatusMgr statusMgr = new QmHouseHoldRoomStatusMgr(context);
                            // Delete-then-insert keeps the unit's local status rows equal to the
                            // reply.
                            statusMgr.deleteByUnitNo(zunitNo);

                            statusMgr.insertBatch(houseGetRoomStatusReturn.getData().getMainData());

                            // 保存施工人员信息
                            QmConstructionPersonInfoMgr tjrInfoMgr = new QmConstructionPersonInfoMgr(context);
                            tjrInfoMgr.removeByUnitNo(zunitNo);
                            tjrInfoMgr.saveForUnit(houseGetRoomStatusReturn.getData().getTjrInfo(), zunitNo);

                            // Same sync-time key as syncRoomStatusByUnit, so either refresh
                            // updates the stored time.
                            SharedPrefsUtils.putValue(context, "fh_yijiaosystime", System.currentTimeMillis());

                            responseInfo.data = null;
                            responseInfo.success = true;
                            responseInfo.message = "OK";
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                            responseInfo.data = null;
                            responseInfo.success = false;
                            responseInfo.message = "OK";
                        }
                        return responseInfo;
                    }
                };
            }

            @Override
            public void onError(String result, int code, String msg) {
                // An empty error body is replaced by a text with the code, e.g. code 500 gives
                // 获取房间状态失败，错误码：500.
                if (TextUtils.isEmpty(result)) {
                    result = "获取房间状态失败，错误码：" + code;
                }
                ResponseInfo<String> responseInfo = new ResponseInfo<>();
                responseInfo.data = null;
                responseInfo.success = false;
                responseInfo.message = result;
                if (callback != null) {
                    callback.onComplete(responseInfo);
                }
            }
        });

    }

    /**
     * Paged problem sync for one unit with an empty status, which syncProblemsForUnit only uses
     * when looking up the local ids of already stored problems.
     */
    public static void syncProblemsByPage(String zunitNo, String zchangets, int pageIndex, int pageSize, CompletionCallback<ResponseInfo<HouseProblemResp>> callback, ResultCallback<Map<String, QmCheckPhoto>> resultCallback) {
        syncProblemsForUnit(zunitNo, "", zchangets, pageIndex, pageSize, callback, resultCallback);
    }

    /**
     * Queries one page of problems matching the filter and returns them with display picture
     * groups attached; nothing is stored locally. Optional filters go into the body only when
     * non-empty, while status, page index and page size are always sent. The picture groups built
     * for each problem depend on params' status, read once before the request.
     */
    public static void fetchProblemList(final InventoryProblemsParams params, final CompletionCallback<ResponseInfo<List<QmHouseCheckProblem>>> callback) {
        String userCode = UserSession.getUserId();
        final String status = params.getStatus();

        final Context context = BaseApplication.getInstance().getApplicationContext();
        JSONObject jsonObject = new JSONObject();

        JSONObject param = new JSONObject();
        JSONObject data = new JSONObject();
        try {
            data.put("userCode", userCode);
            data.put("projectNo", params.getProjectNo());
            data.put("zmansionNo", params.getZmansionNo());
            data.put("zunitNo", params.getZunitNo());
            data.put("roomNo", params.getRoomNo());
            data.put("acceptanceId", params.getAcceptanceId());

            if (!TextUtils.isEmpty(params.getCheckProjectcode())) {
                data.put("checkProjectcode", params.getCheckProjectcode());
            }

            if (!TextUtils.isEmpty(params.getSgdwid())) {
                data.put("sgdwid", params.getSgdwid());
            }

            if (!TextUtils.isEmpty(params.getSgdwName())) {
                data.put("sgdwName", params.getSgdwName());
            }

            if (!TextUtils.isEmpty(params.getWtfl())) {
                data.put("wtfl", params.getWtfl());
            }

            if (!TextUtils.isEmpty(params.getRegisterStartTime())) {
                data.put("registerStartTime", params.getRegisterStartTime());
            }

            if (!TextUtils.isEmpty(params.getRegisterEndTime())) {
                data.put("registerEndTime", params.getRegisterEndTime());
            }

            if (!TextUtils.isEmpty(params.getPosition())) {
                data.put("position", params.getPosition());
            }

            data.put("status", params.getStatus());

            data.put("pageIndex", params.getPageIndex());
            data.put("pageSize", params.getPageSize());

            jsonObject.put("postData", data);
            // This request uses RequestParams.getDefaultParams() for info, while the other
            // requests pass a context to getCommonParams.
            jsonObject.put("info", RequestParams.getDefaultParams());
            jsonObject.put("param", param);

        } catch (JSONException e) {
            Logger.errorLong("getProblems()--->" + e.toString());
            if (callback != null) {
                ResponseInfo<List<QmHouseCheckProblem>> response = new ResponseInfo<>();
                response.data = null;
                response.success = false;
                response.message = "参数错误";
                callback.onComplete(response);
            }
            return;
        }

        String url = C.ConstructApiUrls.getFhysProblemUrl();

        final long t = System.currentTimeMillis();
        HttpUtils.postAsync(context, url, jsonObject.toString(), new StringCallBack.ResponseListener() {
            @Override
            public void onSuccess(final String result, Object tag) {
                long t2 = System.currentTimeMillis();
                Logger.debug("分户验收--同步问题接口，耗时：" + (t2 - t) + "毫秒");

                new AsyncCallback<ResponseInfo<List<QmHouseCheckProblem>>>(callback) {
                    @Override
                    public ResponseInfo<List<QmHouseCheckProblem>> compute() {
                        return buildProblemList();
                    }

                    public ResponseInfo<List<QmHouseCheckProblem>> buildProblemList() {
                        ResponseInfo<List<QmHouseCheckProblem>> responseInfo = new ResponseInfo<>();
                        // success starts false and becomes true only after every problem has been
                        // decorated; an exception midway returns false with 数据格式错误.
                        responseInfo.success = false;
                        responseInfo.message = "ok";

                        try {
                            long t = System.currentTimeMillis();

                            // A null parse result or a missing data object throws here and lands
                            // in the catch below.
                            HouseGetProblemReturn houseGetProblemReturn = new Gson().fromJson(result, HouseGetProblemReturn.class);
                            if (houseGetProblemReturn.isSuccess()) {
                                List<QmHouseCheckProblem> problems = houseGetProblemReturn.getData().getItems();
                                // The list is attached before decoration, so the groups added
                                // below are visible through responseInfo.
                                responseInfo.setData(problems);

                                if (problems != null && problems.size() > 0) {

                                    for (QmHouseCheckProblem problem : problems) {
                                        List<ProblemPictureGroup> pictureGroups = new ArrayList<>();
                                        problem.setPictureGroups(pictureGroups);

                                        // 整改前
                                        if ("0".equals(status) || "2".equals(status) || "3".equals(status) || "4".equals(status)) {
                                            ProblemPictureGroup pictureGroup1 = new ProblemPictureGroup();
                                            pictureGroups.add(pictureGroup1);

                                            String username = TextUtils.isEmpty(problem.getRegisterUsername()) ? "无" : problem.getRegisterUsername();

                                            // Only the part before the first space is shown, which
                                            // drops the time from a date-time string; a missing
                                            // time shows 无.
                                            String t1String = "提报日期：" + (TextUtils.isEmpty(problem.getRegisterTime()) ? "无" : problem.getRegisterTime().split(" ")[0]);
                                            String t2String = "提报人：" + username;

                                            pictureGroup1.setText1(t1String);
                                            pictureGroup1.setText2(t2String);

                                            String imagebeforJson = problem.getImagebefor();
                                            if (!TextUtils.isEmpty(imagebeforJson)) {
                                                // HouseLoadDbUtils.parsePhotoList turns the stored
                                                // photo string into photo rows for display.
                                                List<QmCheckPhoto> pictures = HouseLoadDbUtils.parsePhotoList(imagebeforJson);

                                                pictureGroup1.setText3("整改前照片：");
                                                pictureGroup1.setPictures(pictures);
                                            } else {
                                                pictureGroup1.setText3("整改前照片：无");
                                                pictureGroup1.setPictures(null);
                                            }
                                        }

                                        // 整改后
                                        if ("3".equals(status) || "4".equals(status)) {
                                            ProblemPictureGroup pictureGroup1 = new ProblemPictureGroup();
                                            pictureGroups.add(pictureGroup1);

                                            String username = TextUtils.isEmpty(problem.getRectifyUsername()) ? "无" : problem.getRectifyUsername();

                                            String t1String = "整改日期：" + (TextUtils.isEmpty(problem.getRectifyTime()) ? "无" : problem.getRectifyTime().split(" ")[0]);
                                            String t2String = "整改人：" + username;
                                            pictureGroup1.setText1(t1String);
                                            pictureGroup1.setText2(t2String);

                                            String imagebeforJson = problem.getImageafter();
                                            if (!TextUtils.isEmpty(imagebeforJson)) {
                                                List<QmCheckPhoto> pictures = HouseLoadDbUtils.parsePhotoList(imagebeforJson);

                                                pictureGroup1.setText3("整改后照片：");
                                                pictureGroup1.setPictures(pictures);
                                            } else {
                                                pictureGroup1.setText3("整改后照片：无");
                                                pictureGroup1.setPictures(null);
                                            }
                                        }
                                        if ("4".equals(status)) {
                                            ProblemPictureGroup pictureGroup1 = new ProblemPictureGroup();
                                            pictureGroups.add(pictureGroup1);

                                            String username = TextUtils.isEmpty(problem.getCheckUsername()) ? "无" : problem.getCheckUsername();
                                            String t1String = "工程师：" + username;
                                            String t2String = "复查通过日期：" + (TextUtils.isEmpty(problem.getCheckTime()) ? "无" : problem.getCheckTime().split(" ")[0].trim());
                                            // In this group text1 carries the review date and
                                            // text2 the engineer, the reverse of the order the two
                                            // strings are built in.
                                            pictureGroup1.setText1(t2String);
                                            pictureGroup1.setText2(t1String);

                                            // A missing checkDate is shown as 无.
                                            pictureGroup1.setText4("应完成日期：" + (TextUtils.isEmpty(problem.getCheckDate()) ? "无" : problem.getCheckDate().split(" ")[0]));

                                            // 提前,逾期完成
                                            if (!TextUtils.isEmpty(problem.getRectifyTime()) && !TextUtils.isEmpty(problem.getCheckDate())) {
                                                // days comes from DateUtils.daysBetween(rectify
                                                // date, due date), both cut to their date parts; 3
                                                // reads 提前3天完成, -2 reads 逾期2天完成, and 0 counts as
                                                // early.
                                                int days = DateUtils.daysBetween(problem.getRectifyTime().split(" ")[0], problem.getCheckDate().split(" ")[0]);
                                                pictureGroup1.setText5((days >= 0 ? "提前" : "逾期") + Math.abs(days) + "天完成");
                                            } else {
                                                // Empty when either date is missing, so no early or
                                                // late text is shown.
                                                pictureGroup1.setText5("");
                                            }

                                            String imagebeforJson = problem.getImagefc();
                                            if (!TextUtils.isEmpty(imagebeforJson)) {
                                                List<QmCheckPhoto> pictures = HouseLoadDbUtils.parsePhotoList(imagebeforJson);

                                                pictureGroup1.setText3("整改后照片：");
                                                pictureGroup1.setPictures(pictures);
                                            } else {
                                                pictureGroup1.setText3("整改后照片：无");
                                                pictureGroup1.setPictures(null);
                                            }
                                        }
                                    }
                                }

                            } else {
                                // A reply with isSuccess() false returns at once with 获取问题列表失败 and
                                // no data.
                                responseInfo.success = false;
                                responseInfo.message = "获取问题列表失败";
                                return responseInfo;
                            }

                            responseInfo.success = true;
                            responseInfo.message = "OK";
                            Logger.debug("同步问题-----更新数据库，耗时：" + (System.currentTimeMillis() - t) + "毫秒");
                        } catch (Exception e) {
                            e.printStackTrace();
                            responseInfo.success = false;
                            responseInfo.message = "数据格式错误";
                        }
                        return responseInfo;
                    }
                };
            }

            @Override
            public void onError(String result, int code, String msg) {
                if (TextUtils.isEmpty(result)) {
                    // An empty error body is replaced by a text carrying the HTTP code.
                    result = "获取问题列表失败，错误码：" + code;
                }
                ResponseInfo<List<QmHouseCheckProblem>> response = new ResponseInfo<>();
                response.success = false;
                response.message = result;

                if (callback != null) {
                    callback.onComplete(response);
                }

            }
        });
    }

    /**
     * Downloads one page of a unit's problems changed since zchangets, stores them and their photo
     * rows locally, and reports the page size and total in a HouseProblemResp that echoes the
     * request parameters. Photos still to fetch go to resultCallback through deliverResult inside
     * compute(), before the ResponseInfo is returned for callback. An empty page is a success with
     * zero counts; an exception or an HTTP error gives success false with counts zero.
     */
    public static void syncProblemsForUnit(
            final String zunitno,
            final String status,
            final String zchangets,
            final int pageIndex,
            final int pageSize,
            final CompletionCallback<ResponseInfo<HouseProblemResp>> callback,
            final ResultCallback<Map<String, QmCheckPhoto>> resultCallback
    ) {
        String userCode = UserSession.getUserId();
        final Context context = BaseApplication.getInstance().getApplicationContext();
        JSONObject jsonObject = new JSONObject();

        JSONObject param = new JSONObject();
        JSONObject data = new JSONObject();
        try {
            data.put("userCode", userCode);
            data.put("unitNo", zunitno);
            data.put("updateTime", zchangets);
            data.put("pageIndex", pageIndex);
            // The server field names differ from the parameters: zchangets goes out as updateTime
            // and pageSize as pageCount.
            data.put("pageCount", pageSize);

            jsonObject.put("postData", data);
            jsonObject.put("info", RequestParams.getCommonParams(context));
            jsonObject.put("param", param);

        } catch (JSONException e) {
            Logger.errorLong("getProblems()--->" + e.toString());
            if (callback != null) {
                ResponseInfo<HouseProblemResp> response = new ResponseInfo<>();
                response.data = null;
                response.success = false;
                response.message = "参数错误";
                callback.onComplete(response);
            }
            return;
        }
        // Built before the request so both the success and the error responses can echo the page
        // that was asked for.
        final HouseProblemParams params = new HouseProblemParams(zunitno, zchangets, pageIndex, pageSize);

        String url = C.ConstructApiUrls.getSyncProblemUrl();

        final long t = System.currentTimeMillis();
        HttpUtils.postAsync(context, url, jsonObject.toString(), new StringCallBack.ResponseListener() {
            @Override
            public void onSuccess(final String result, Object tag) {
                long t2 = System.currentTimeMillis();
                Logger.debug("分户验收--同步问题接口，耗时：" + (t2 - t) + "毫秒");

                new AsyncCallback<ResponseInfo<HouseProblemResp>>(callback) {
                    @Override
                    public ResponseInfo<HouseProblemResp> compute() {
                        return buildProblemResponse();
                    }

                    public ResponseInfo<HouseProblemResp> buildProblemResponse() {
                        ResponseInfo<HouseProblemResp> responseInfo = new ResponseInfo<>();
                        HouseProblemResp problemResp = new HouseProblemResp();

                        problemResp.setParams(params);
                        responseInfo.data = problemResp;
                        try {
                            long t = System.currentTimeMillis();

                            HouseGetProblemReturn houseGetProblemReturn = new Gson().fromJson(result, HouseGetProblemReturn.class);
                            if (houseGetProblemReturn.isSuccess()) {
                                HouseGetProblemReturn.ResponseData returnData = houseGetProblemReturn.getData();
                                List<QmHouseCheckProblem> qmHouseCheckProblems = returnData.getItems();
                                QmHouseCheckProblemMgr qmHouseCheckProblemMgr = new QmHouseCheckProblemMgr(context);
                                if (qmHouseCheckProblems != null && qmHouseCheckProblems.size() > 0) {
                                    // problemCounts is the size of this page before status-8 rows
                                    // are dropped, and problemTotal the server's reported total.
                                    problemResp.setProblemCounts(qmHouseCheckProblems.size());
                                    problemResp.setProblemTotal(returnData.getTotal());

                                    List<QmCheckPhoto> photos = new ArrayList<>();
                                    // Maps server problemId to the appId already stored locally
                                    // for this unit and status, so a re-synced problem keeps its
                                    // local id and the photo rows linked to it.
                                    Map<String, String> problemIdToIdMap = qmHouseCheckProblemMgr.getProblemIdToIdMap(zunitno, status);

                                    List<QmHouseCheckProblem> removeProblems = new ArrayList<>();
                                    Map<String, QmCheckPhoto> unSyncedPhotos = new HashMap<>();
                                    for (QmHouseCheckProblem problem : qmHouseCheckProblems) {
                                        // Status-8 problems are collected here and deleted locally
                                        // after the loop instead of being saved.
                                        if ("8".equals(problem.getStatus())) {
                                            removeProblems.add(problem);
                                            Logger.debug("id:" + problem.getProblemId() +
                                                    ", 问题：" + problem.getProblemDesc() + " 状态为8，不保存.");
                                            continue;
                                        }

                                        // 特殊处理空字符串
                                        if (isEmptySgdwid(problem.getSgdwid())) {
                                            problem.setSgdwid("");
                                        }

                                        problem.setUpdate(true);
                                        // editStatus is what validateAndSubmit checks and
                                        // commitProblems copies into status, so starting it equal
                                        // to status leaves a problem unchanged if it is submitted
                                        // without edits.
                                        problem.setEditStatus(problem.getStatus());
                                        problem.setZfl("08");

                                        String appId = problemIdToIdMap.get(problem.getProblemId());
                                        if (!TextUtils.isEmpty(appId)) {
                                            problem.setAppId(appId);
                                        } else {
                                            // With no local match the server problemId doubles as
                                            // appId.
                                            problem.setAppId(problem.getProblemId());
                                        }

                                        // appId must be settled before this point because
                                        // buildLocalPhotos links each photo row to
                                        // problem.getAppId(); types 1, 2 and 3 come from
                                        // imagebefor, imageafter and imagefc.
                                        List<QmCheckPhoto> problemPhotoList = new ArrayList<>();
                                        unSyncedPhotos.putAll(buildLocalPhotos(problem, problem.getImagebefor(), 1, problemPhotoList));
                                        unSyncedPhotos.putAll(buildLocalPhotos(problem, problem.getImageafter(), 2, problemPhotoList));
                                        unSyncedPhotos.putAll(buildLocalPhotos(problem, problem.getImagefc(), 3, problemPhotoList));

                                        photos.addAll(problemPhotoList);

                                        // Builds idRelation by pairing each newline-separated
                                        // sgdwid with the problemId at the same position, e.g.
                                        // U0001\nU0002 with 11\n12 gives U0001:11;U0002:12; with
                                        // no sgdwid a non-empty problemId gives :11.
                                        String problemIds = problem.getProblemId();
                                        String sgdwids = problem.getSgdwid();
                                        String[] problemIdCommaArr = TextUtils.split(problemIds, "\n");

                                        if (!TextUtils.isEmpty(sgdwids)) {
                                            StringBuilder sb = new StringBuilder();
                                            String[] sgdwidArr = TextUtils.split(sgdwids, "\n");
                                            for (int i = 0; i < sgdwidArr.length; i++) {
                                                sb.append(sgdwidArr[i]);
                                                sb.append(":");
                                                sb.append(problemIdCommaArr[i]);

                                                if (i < sgdwidArr.length - 1) {
                                                    sb.append(";");
                                                }
                                            }

                                            problem.setIdRelation(sb.toString());
                                        } else {
                                            if (!TextUtils.isEmpty(problemIds)) {
                                                problem.setIdRelation(":" + problemIds);
                                            }
                                        }
                                    }
                                    // 移除状态为8 的问题数据
                                    if (removeProblems.size() > 0) {
                                        // removeAll works on the same instances collected above,
                                        // so exactly the skipped status-8 rows leave the list.
                                        qmHouseCheckProblems.removeAll(removeProblems);
                                        qmHouseCheckProblemMgr.deleteByProblemIds(removeProblems);
                                    }

                                    // 将问题全部入库
                                    qmHouseCheckProblemMgr.insertBatch(qmHouseCheckProblems);

                                    QmCheckPhotoMgr photoMgr = new QmCheckPhotoMgr(context);
                                    photoMgr.insertBatch(photos);

                                    Logger.info("================需要下载的图片数量：" + unSyncedPhotos.size());
                                    // The download map is delivered for every non-empty page, even
                                    // when no photo needs fetching.
                                    deliverResult(unSyncedPhotos, resultCallback);


                                } else {
                                    // An empty page still reaches the success lines below, so it
                                    // is reported as success with zero problems.
                                    problemResp.setProblemCounts(0);
                                }

                            } else {
                                responseInfo.success = false;
                                responseInfo.message = "获取问题列表失败";
                                return responseInfo;
                            }
                            responseInfo.success = true;
                            responseInfo.message = "OK";
                            Logger.debug("同步问题-----更新数据库，耗时：" + (System.currentTimeMillis() - t) + "毫秒");
                        } catch (Exception e) {
                            e.printStackTrace();
                            // Counts are reset so a caller never reads a partial count from a
                            // failed page.
                            problemResp.setProblemCounts(0);
                            responseInfo.success = false;
                            responseInfo.message = "数据格式错误";
                        }
                        return responseInfo;
                    }
                };
            }

            @Override
            public void onError(String result, int code, String msg) {
                if (TextUtils.isEmpty(result)) {
                    result = "获取问题列表失败，错误码：" + code;
                }
                ResponseInfo<HouseProblemResp> response = new ResponseInfo<>();
                HouseProblemResp problemResp = new HouseProblemResp();
                // The error response still carries the requested page parameters, so the caller
                // can tell which page failed.
                problemResp.setParams(params);
                problemResp.setProblemCounts(0);
                response.data = problemResp;
                response.success = false;
                response.message = result;

                if (callback != null) {
                    callback.onComplete(response);
                }

            }
        });

    }

    /**
     * Collects a project's photo rows that are not loaded yet, keyed by javaid, and hands the map
     * to callback through AsyncCallback. A later row with the same javaid replaces an earlier one,
     * and an empty or null row list gives an empty map.
     */
    public final static void loadUnsyncedPhotos(final String projectCode, final CompletionCallback<Map<String, QmCheckPhoto>> callback) {
        new AsyncCallback<Map<String, QmCheckPhoto>>(callback) {
            @Override
            public Map<String, QmCheckPhoto> compute() {
                return buildUnsyncedPhotoMap();
            }

            public Map<String, QmCheckPhoto> buildUnsyncedPhotoMap() {
                Map<String, QmCheckPhoto> allPhotoMap = new HashMap<>();
                QmCheckPhotoMgr photoMgr = new QmCheckPhotoMgr();
                List<QmCheckPhoto> photos = photoMgr.listByProjectCode(projectCode);
                if (photos != null && photos.size() > 0) {
                    for (QmCheckPhoto photo : photos) {
                        if (!photo.isLoad()) {
                            allPhotoMap.put(photo.getJavaid(), photo);
                        }
                    }
                    Logger.info("********未下载本地图片数量：" + allPhotoMap.size());
                }
                return allPhotoMap;
            }
        };
    }

    /**
     * Result hook for the dialog-driven operations in this class: a success flag plus a message
     * text for the UI.
     */
    public static interface SyncResultCallback {
        void onResult(boolean successfull, String msg);
    }

    /**
     * Entry point for a full problem refresh of a unit. Without network it closes the given dialog
     * if it is showing and shows a toast, and callback is not called; with network it hands over
     * to doSyncProblems with a null id list, so the request's problemIds array goes out empty.
     */
    public static void syncProblems(final MyDialog dialog, final Context context, final String zfl, final String userCode, final String unitNo,
                                    final String status, final List<String> problemIds, final SyncResultCallback callback) {
        if (NetworkUtils.isNetworkAvailable(UiUtils.getAppContext())) {
            doSyncProblems(dialog, context, zfl, userCode, unitNo, status, null, callback);
        } else {
            if (dialog.isShowing()) dialog.dismiss();
            ToastUtils.showLong(context, context.getString(R.string.no_network));
        }
    }

    /**
     * Fetches a unit's problems with the given status filter, replaces the local problem and photo
     * rows, and then asks on the UI whether to download photos not yet loaded. Parsing and
     * database work run on the heavy pool and results are posted with UiUtils.postDelayed. The
     * dialog passed in shows the progress texts; callback gets true whether the user declines the
     * download, all photos arrive, or only some do.
     */
    private static void doSyncProblems(final MyDialog dialog, final Context context, final String zfl, final String userCode, final String unitNo,
                                       String status, List<String> problemIds, final SyncResultCallback callback) {
        dialog.setMessage("正在同步问题...");

        JSONObject jsonObject = new JSONObject();
        JSONObject param = new JSONObject();
        JSONObject data = new JSONObject();

        JSONArray idArray = new JSONArray();

        try {
            data.put("userCode", userCode);
            data.put("unitNo", unitNo);
            // A null status is sent as an empty string; the same value is later used for the local
            // id lookup.
            status = TextUtils.isEmpty(status) ? "" : status;

            data.put("status", status);

            if (problemIds != null && problemIds.size() > 0) {
                for (String problemId : problemIds) {
                    idArray.put(problemId);
                }
            }
            // The array is always put into the body, empty when no ids are given.
            data.put("problemIds", idArray);

            jsonObject.put("postData", data);
            jsonObject.put("info", RequestParams.getCommonParams(context));
            jsonObject.put("param", param);

            long t3 = System.currentTimeMillis();
            String url = C.ConstructApiUrls.getSyncProblemUrl();
            // Copy for the anonymous classes, because status is reassigned above and so cannot be
            // captured as effectively final.
            final String finalStatus = status;
            HttpUtils.postAsync(BaseApplication.getInstance().getApplicationContext(),
                    url, jsonObject.toString(), new StringCallBack.ResponseListener() {
                        @Override
                        public void onSuccess(final String result, Object tag) {
                            long t4 = System.currentTimeMillis();
                            Logger.errorLong("分户验收------ 同步问题接口，耗时" + (t4 - t3) + "毫秒");
                            ThreadPools.getHeavyPool().execute(new Runnable() {
                                @Override
                                public void run() {
                                    HouseGetProblemReturn houseGetProblemReturn = new Gson().fromJson(result, HouseGetProblemReturn.class);
                                    if (houseGetProblemReturn.isSuccess()) {
                                        QmHouseCheckProblemMgr problemMgr = new QmHouseCheckProblemMgr(context);

                                        Map<String, QmCheckPhoto> unSyncedPhotos = new HashMap<>();

                                        List<QmHouseCheckProblem> newProblems = houseGetProblemReturn.getData().getItems();
                                        Logger.errorLong("同步问题************* 问题记录数：" + (newProblems == null ? 0 : newProblems.size()));
                                        if (newProblems != null && newProblems.size() > 0) {
                                            List<QmCheckPhoto> photos = new ArrayList<>();
                                            // Read before the delete below, so the local appIds of
                                            // rows about to be cleared are still found and reused.
                                            Map<String, String> problemIdToIdMap = problemMgr.getProblemIdToIdMap(unitNo, finalStatus);

                                            // The unit's local problems with status 0, 2 or 7 are
                                            // cleared before inserting, but only when the server
                                            // returned at least one problem. An empty reply keeps them.
                                            problemMgr.deleteByStatus(unitNo, new Object[]{"0", "2", "7"});

                                            List<QmHouseCheckProblem> removeProblems = new ArrayList<>();
                                            for (QmHouseCheckProblem problem : newProblems) {
                                                if ("8".equals(problem.getStatus())) {
                                                    removeProblems.add(problem);
                                                    Logger.debug("id:" + problem.getProblemId() +
                                                            ", 问题：" + problem.getProblemDesc() + " 状态为8，不保存.");
                                                    continue;
                                                }

                                                // 特殊处理空字符串
                                                if (isEmptySgdwid(problem.getSgdwid())) {
                                                    problem.setSgdwid("");
                                                }

                                                problem.setUpdate(true);
                                                problem.setEditStatus(problem.getStatus()); // 设置编辑状态为当前状态
                                                // Unlike the paged sync, zfl comes from the caller
                                                // instead of being fixed.
                                                problem.setZfl(zfl);
                                                String appId = problemIdToIdMap.get(problem.getProblemId());
                                                if (!TextUtils.isEmpty(appId)) {
                                                    problem.setAppId(appId);
                                                } else {
                                                    // 如果本地和服务器都没有id，需要生成一个
                                                    if (TextUtils.isEmpty(problem.getAppId())) {
                                                        // StringUtils.buildAppId derives the new id from the
                                                        // problem's zfjNo.
                                                        problem.setAppId(StringUtils.buildAppId(problem.getZfjNo()));
                                                    }
                                                }

                                                // As in syncProblemsForUnit, photos are built after
                                                // appId is final so their rel_detailid matches the
                                                // stored problem.
                                                List<QmCheckPhoto> problemPhotoList = new ArrayList<>();
                                                unSyncedPhotos.putAll(buildLocalPhotos(problem, problem.getImagebefor(), 1, problemPhotoList));
                                                unSyncedPhotos.putAll(buildLocalPhotos(problem, problem.getImageafter(), 2, problemPhotoList));
                                                unSyncedPhotos.putAll(buildLocalPhotos(problem, problem.getImagefc(), 3, problemPhotoList));

                                                photos.addAll(problemPhotoList);

                                                // Same sgdwid:problemId pairing as in
                                                // syncProblemsForUnit.
                                                String problemIds = problem.getProblemId();
                                                String sgdwids = problem.getSgdwid();
                                                String[] problemIdCommaArr = TextUtils.split(problemIds, "\n");

                                                if (!TextUtils.isEmpty(sgdwids)) {
                                                    StringBuilder sb = new StringBuilder();
                                                    String[] sgdwidArr = TextUtils.split(sgdwids, "\n");
                                                    for (int i = 0; i < sgdwidArr.length; i++) {
                                                        sb.append(sgdwidArr[i]);
                                                        sb.append(":");
                                                        sb.append(problemIdCommaArr[i]);

                                                        if (i < sgdwidArr.length - 1) {
                                                            sb.append(";");
                                                        }
                                                    }

                                                    problem.setIdRelation(sb.toString());
                                                } else {
                                                    if (!TextUtils.isEmpty(problemIds)) {
                                                        problem.setIdRelation(":" + problemIds);
                                                    }
                                                }
                                            }

                                            // 移除状态为8 的问题数据
                                            if (removeProblems.size() > 0) {
                                                newProblems.removeAll(removeProblems);
                                                problemMgr.deleteByProblemIds(removeProblems);
                                            }

                                            // 将问题全部入库
                                            problemMgr.insertBatch(newProblems);
                                            QmCheckPhotoMgr photoMgr = new QmCheckPhotoMgr(context);

                                            // Old photo rows linked to any synced problem are
                                            // deleted before the new ones are inserted, so a photo
                                            // dropped on the server disappears locally instead of
                                            // being duplicated.
                                            List<String> relDetailIds = new ArrayList<>(photos.size());
                                            for (QmCheckPhoto photo : photos) {
                                                if (!TextUtils.isEmpty(photo.getRel_detailid())) {
                                                    relDetailIds.add(photo.getRel_detailid());
                                                }
                                            }
                                            if (relDetailIds.size() > 0) {
                                                photoMgr.deleteByRelDetailIds(relDetailIds);
                                            }

                                            Logger.errorLong("同步问题************* 图片记录数：" + photos.size());
                                            // 将图片全部入库
                                            photoMgr.insertBatch(photos);
                                        }

                                        // unSyncedPhotos leaves out loaded photos and photos of
                                        // status-4 problems, as decided in buildLocalPhotos.
                                        if (unSyncedPhotos.size() > 0) {
                                            UiUtils.postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // The user chooses between downloading now and
                                                    // later; either choice ends with callback reporting
                                                    // success, since the problem data is already stored.
                                                    CustomDialogHelper.showRichMessageDialog(context, context.getString(R.string.title), "由于照片数量较多，下载耗时较长，建议通过楼层列表的【下载】按钮，分层下载。是否继续下载照片？", "是", "否", new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface contentDialog, int which) {
                                                            contentDialog.dismiss();
                                                            // uploadImages with isDownload true runs a
                                                            // DownloadTask; its progress rewrites the same
                                                            // dialog passed in, e.g. 正在下载图片:3/10.
                                                            uploadImages(context, unSyncedPhotos, true, new BatchCallback<QmCheckPhoto>() {
                                                                @Override
                                                                public void onProgress(int total, int current, int method) {
                                                                    dialog.setMessage(String.format(Locale.getDefault(), "正在下载图片:%d/%d", current, total));
                                                                }

                                                                @Override
                                                                public void onSuccess(Map<String, QmCheckPhoto> photos, Map<String, QmCheckPhoto> photos2) {
                                                                    if (callback != null) {
                                                                        callback.onResult(true, "同步成功!");
                                                                    }
                                                                }

                                                                @Override
                                                                public void onPartialFailure(Map<String, QmCheckPhoto> success, Map<String, QmCheckPhoto> photos2, Map<String, Exception> errors) {
                                                                    if (callback != null) {
                                                                        callback.onResult(true, "同步成功!");
                                                                    }
                                                                    // The second map's size is shown as the failed count
                                                                    // next to the successful one.
                                                                    String message = String.format(Locale.getDefault(), "图片下载阿里云失败：\n已成功下载%d张,失败%d张\n数据提交支持续点下载，请检查网络后再次同步。\n若多次同步失败，请断开网络后重连网络", success.size(), photos2.size());
                                                                    CustomDialogHelper.showMessageDialog(context, "温馨提示", message);
                                                                }
                                                            });
                                                        }
                                                    }, new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            dialog.dismiss();
                                                            if (callback != null) {
                                                                callback.onResult(true, "同步成功!");
                                                            }
                                                        }
                                                    });
                                                }
                                            }, 0);
                                        } else {
                                            UiUtils.postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    if (callback != null) {
                                                        callback.onResult(true, "同步成功!");
                                                    }
                                                }
                                            }, 0);
                                        }


                                    } else {
                                        // A reply with isSuccess() false leaves local data
                                        // untouched and reports failure.
                                        UiUtils.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (callback != null) {
                                                    callback.onResult(false, "获取数据失败，请重试！");
                                                }
                                            }
                                        }, 0);
                                    }

                                    Logger.errorLong("分户验收------ 同步问题保存到本地数据库，耗时" + (System.currentTimeMillis() - t4) + "毫秒");
                                }
                            });
                        }

                        @Override
                        public void onError(String result, int code, String msg) {
                            if (callback != null) {
                                // The HTTP error body is not passed on; a fixed message is used.
                                callback.onResult(false, "服务器异常!");
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            // An exception while building or sending the request reports 参数错误 and closes the
            // dialog if it is showing.
            if (callback != null) {
                callback.onResult(false, "参数错误!");
            }
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }

    /**
     * Decodes a stored photo string of ';'-separated 'bucket,object' pairs into new photo rows for
     * a problem, appends every decoded row to photoList, and returns those still to be fetched
     * keyed by object name. Example: 'bk,a/b/c.jpg;;bad' yields one row with bucket bk, object
     * name and javaid a/b/c.jpg, image name c.jpg and a path under TEMP_DIR; the empty and the
     * one-part entries are skipped. A blank string returns an empty map and adds nothing.
     */
    public static Map<String, QmCheckPhoto> buildLocalPhotos(QmHouseCheckProblem problem, String localPhotoUrls, int photoType, List<QmCheckPhoto> photoList) {
        Map<String, QmCheckPhoto> photos = new HashMap<>();
        if (StringUtils.isBlank(localPhotoUrls)) {
            return photos;
        }

        String[] pictures = localPhotoUrls.split(";");
        // photoIndex counts skipped entries too, so it is the position in the string, not the
        // number of rows kept.
        int photoIndex = 0;
        for (String photo : pictures) {
            photoIndex++;
            if (StringUtils.isBlank(photo)) {
                continue;
            }
            String[] pics = photo.split(",");
            // Entries without exactly one comma are skipped, and so is an entry whose two halves
            // are both blank.
            if (pics.length != 2) {
                continue;
            }
            if (StringUtils.isBlank(pics[0]) && StringUtils.isBlank(pics[1])) {
                continue;
            }
            QmCheckPhoto ph = new QmCheckPhoto();
            ph.setRel_detailid(problem.getAppId());
            // The row's projectCode is set from the problem's zunitNo.
            ph.setProjectCode(problem.getZunitNo());
            ph.setZdisplay("0");
            ph.setZbucket(pics[0]);
            ph.setZobject_name(pics[1]);
            ph.setPhototype("" + photoType);// 照片类型
            ph.setIsChecked("1");
            ph.setImgname(problem.getCheckitem() + photoIndex);
            ph.setJavaid(pics[1]);
            // Doubled slashes from joining the temp directory and the object name are collapsed;
            // the replace acts on the whole path.
            ph.setImgpath((C.StoragePaths.TEMP_DIR + pics[1]).replace("//", "/"));
            // The final image name is the text after the last '/', or the whole object name when
            // it has none, since lastIndexOf then gives -1.
            int lastIndex = pics[1].lastIndexOf("/");
            ph.setImgname(pics[1].substring(lastIndex + 1));

            // Rows whose isLoad() is already true and rows of status-4 problems are returned in
            // photoList but not queued; a later entry with the same object name replaces an
            // earlier one in the map.
            if (!ph.isLoad() && !"4".equals(problem.getStatus())) {
                photos.put(pics[1], ph);
            }

            // Rows built from server data are flagged as already synced, which keeps them out of
            // the upload map built in commitProblems.
            ph.setAlreadySyncFlag("1");
            if (photoList != null) {
                photoList.add(ph);
            }
        }
        return photos;
    }

    /**
     * Same decoding as buildLocalPhotos, but reuses the row stored for the problem's appId, object
     * name and photo type, and only builds a new row, with a generated javaid and the problem's
     * zprojNo as projectCode, when none is stored. Each entry is handled in its own try, so one
     * failing entry is logged and the rest still continue.
     */
    public static Map<String, QmCheckPhoto> buildPhotosFromDb(QmCheckPhotoMgr photoMgr, QmHouseCheckProblem problem, String localPhotoUrls, int photoType, List<QmCheckPhoto> photoList) {
        Map<String, QmCheckPhoto> photos = new HashMap<>();
        if (StringUtils.isBlank(localPhotoUrls)) {
            return photos;
        }

        String[] pictures = localPhotoUrls.split(";");
        int photoIndex = 0;
        for (String photo : pictures) {
            photoIndex++;
            try {
                if (StringUtils.isBlank(photo)) {
                    continue;
                }
                String[] pics = photo.split(",");
                if (pics.length != 2) {
                    continue;
                }
                if (StringUtils.isBlank(pics[0]) && StringUtils.isBlank(pics[1])) {
                    continue;
                }
                // The object name is trimmed for this lookup but not for a new row or for the map
                // key.
                QmCheckPhoto ph = photoMgr.findByDetailObjectType(problem.getAppId(), pics[1].trim(), "" + photoType);
                if (ph != null) {
                    // A stored row keeps its own fields; only its type and checked flag are
                    // refreshed.
                    ph.setPhototype("" + photoType);// 照片类型
                    ph.setIsChecked("1");
                } else {
                    ph = new QmCheckPhoto();
                    ph.setRel_detailid(problem.getAppId());
                    ph.setProjectCode(problem.getZprojNo());
                    ph.setZdisplay("0");
                    ph.setZbucket(pics[0]);
                    ph.setZobject_name(pics[1]);
                    ph.setPhototype("" + photoType);// 照片类型
                    ph.setIsChecked("1");
                    ph.setImgname(problem.getCheckitem() + photoIndex);
                    ph.setJavaid(StringUtils.generateId());
                    ph.setImgpath((C.StoragePaths.TEMP_DIR + pics[1]).replace("//", "/"));
                    int lastIndex = pics[1].lastIndexOf("/");
                    ph.setImgname(pics[1].substring(lastIndex + 1));
                }

                if (!ph.isLoad() && !"4".equals(problem.getStatus())) {
                    photos.put(pics[1], ph);
                }

                ph.setAlreadySyncFlag("1");
                if (photoList != null) {
                    photoList.add(ph);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return photos;
    }

    /**
     * Checks the locally edited problems of the chosen rooms and, when every check passes, hands
     * them to commitProblems. pageStatus picks which local statuses are loaded and which
     * UpdateStatus filter findOptionalPhotos gets: page 4 loads status 2 or 7, page 6 loads 4 or 6
     * with UpdateStatus.NO, and an unknown page loads none. Each early stop shows a toast or a
     * dialog and does not call callback.
     */
    public static void validateAndSubmit(final Context context, String unitNo, List<String> roomNoList, int pageStatus, String zchangeBy, final SyncResultCallback callback) {
        if (roomNoList == null || roomNoList.size() == 0) {
            Toast.makeText(context, "请选择要提交的房间", Toast.LENGTH_SHORT).show();
            return;
        }

        int[] queryStatus;
        QmHouseCheckProblemMgr.UpdateStatus updateStatus = QmHouseCheckProblemMgr.UpdateStatus.ALL;
        switch (pageStatus) {
            case 1:
                queryStatus = new int[]{-2, 0, 2, 3, 6, 7, 8};
                updateStatus = QmHouseCheckProblemMgr.UpdateStatus.ALL;
                break;
            case 3:
                queryStatus = new int[]{0};
                updateStatus = QmHouseCheckProblemMgr.UpdateStatus.ALL;
                break;
            case 4:
                queryStatus = new int[]{2, 7};
                updateStatus = QmHouseCheckProblemMgr.UpdateStatus.ALL;
                break;
            case 5:
                queryStatus = new int[]{3};
                updateStatus = QmHouseCheckProblemMgr.UpdateStatus.ALL;
                break;
            case 6:
                queryStatus = new int[]{4, 6};
                updateStatus = QmHouseCheckProblemMgr.UpdateStatus.NO;
                break;
            default:
                queryStatus = new int[0];
                break;
        }

        String roomLabel = "";
        List<QmHouseCheckProblem> allProblems = new ArrayList<>();
        List<QmHouseCheckProblem> skipProblems = new ArrayList<>();
        for (String roomNo : roomNoList) {
            //1.获取房间名称
            QmRoomMgr roomMgr = new QmRoomMgr(context);
            if (!TextUtils.isEmpty(roomNo)) {
                QmRoom qmRoom = roomMgr.getRoomByZfjNo(roomNo);
                if (qmRoom != null) {
                    // The label is the room name followed by 中, placed into the prompt texts
                    // below.
                    roomLabel = qmRoom.getZfjName() + "中";
                }
            }
            //2.获取查询的问题
            QmHouseCheckProblemMgr problemMgr = new QmHouseCheckProblemMgr(context);
            List<QmHouseCheckProblem> problems = problemMgr.findOptionalPhotos(roomNo, zchangeBy, queryStatus,
                    updateStatus, true);
            //3. 特殊处理
            boolean isSubmitted = QmHouseHoldRoomStatusMgr.isRoomAccepted(roomNo);
            // problemIndex is 1-based per room and advances only past problems that passed the
            // checks, so the prompt names the failing problem's position among the non-skipped
            // ones.
            int problemIndex = 1;
            for (QmHouseCheckProblem problem : problems) {
                String editStatus = problem.getEditStatus();
                boolean removeFlag = false;
                if (("-2".equals(problem.getStatus())) || ("6".equals(problem.getStatus()))) {
                    removeFlag = true;
                }
                if (isSubmitted && removeFlag) {
                    // 已经验收的不能再更改记录
                    skipProblems.add(problem);
                    continue;
                }
                // Checks by editStatus: -2 needs a description, 0 must first be confirmed or
                // returned, 7 needs sgdwName and 1 needs a return reason; other values pass, and
                // the first failure ends the whole submit.
                if ("-2".equals(editStatus)) {
                    if (TextUtils.isEmpty(problem.getProblemDesc())) {
                        CustomDialogHelper.showMessageDialog(context, "温馨提示", String.format("请完善%s第%s条的问题描述!", roomLabel, "" + problemIndex));
                        return;
                    }
                } else {
                    if ("0".equals(editStatus)) {
                        CustomDialogHelper.showMessageDialog(context, "温馨提示", String.format("请完善%s第%s条的确认，还是退回!", roomLabel, "" + problemIndex));
                        return;
                    } else if ("7".equals(editStatus)) {
                        if (TextUtils.isEmpty(problem.getSgdwName())) {
                            CustomDialogHelper.showMessageDialog(context, "温馨提示", String.format("请完善%s第%s条的施工单位!",
                                    roomLabel, "" + problemIndex));
                            return;
                        }
                    } else if ("1".equals(editStatus)) {
                        // 退回的单子需要填写退回原因
                        if (TextUtils.isEmpty(problem.getReturnMsg())) {
                            CustomDialogHelper.showMessageDialog(context, "温馨提示", String.format("请完善%s第%s条的退回原因!", roomLabel, "" + problemIndex));
                            return;
                        }
                    }
                }
                problemIndex++;
            }//end for
            allProblems.addAll(problems);
        }

        // No problem was found for any of the chosen rooms.
        if (allProblems.size() == 0) {
            CustomDialogHelper.showMessageDialog(context, "温馨提示", "无问题提交。");
            return;
        }
        // Every problem found was set aside because its room is accepted.
        if (allProblems.size() == skipProblems.size()) {
            CustomDialogHelper.showMessageDialog(context, "温馨提示", "提交房间已移交，无需提交。");
            return;
        }

        allProblems.removeAll(skipProblems);

        if (allProblems.size() == 0) {
            CustomDialogHelper.showMessageDialog(context, "温馨提示", "没有需要上传的问题!");
            return;
        }
        // Blocks a submission that mixes problems already in status 6 with problems still in
        // editStatus -2.
        boolean hasSubmitted = false;
        boolean hasTempSaved = false;
        for (QmHouseCheckProblem problem : allProblems) {
            String status = problem.getStatus();
            if ("6".equals(status)) {
                hasSubmitted = true;
            }

            if ("-2".equals(problem.getEditStatus())) {
                hasTempSaved = true;
            }
        }

        if (hasSubmitted && hasTempSaved) {
            CustomDialogHelper.showMessageDialog(context, "温馨提示", "该房间已录入问题，请先提交问题记录");
            return;
        }

        // Only pageStatus 3 passes confirm true, which makes submitProblems stamp the confirming
        // user, id and time.
        commitProblems(context, zchangeBy, unitNo, allProblems, pageStatus == 3, callback);

    }


    /**
     * Returns the part of a room number after its last '-' followed by 中, e.g. A-2-1201 gives
     * 1201中; a number without '-' is used whole, and empty or null gives an empty string.
     */
    private static String formatRoomLabel(String roomNo) {
        if (!TextUtils.isEmpty(roomNo)) {
            return roomNo.substring(roomNo.lastIndexOf("-") + 1, roomNo.length()) + "中";
        }
        return "";
    }

    /**
     * Counts photos whose phototype equals the given type string, such as 1, 2 or 3 as set by
     * buildLocalPhotos.
     */
    private static int countPhotosByType(List<QmCheckPhoto> photoList, String photoType) {
        int count = 0;
        for (QmCheckPhoto photo : photoList) {
            if (photo.getPhototype().equals(photoType)) {
                count++;
            }
        }
        return count;
    }

    /**
     * Prepares problems for upload: stamps the update time, saves the current status as
     * commitStatus and moves editStatus into status, collects unsent photo files, and rewrites the
     * three photo strings from the photo rows. If any problem falls outside the handled set it
     * first asks for a due date checked against rectifyDate; problems carrying several sgdwid
     * values are then split by splitProblemByUnit and everything goes to submitWithPhotos. Without
     * network nothing is changed and callback gets the no-network text.
     */
    public static void commitProblems(final Context context, final String userId, final String zfl, List<QmHouseCheckProblem> problems, final boolean confirm, final SyncResultCallback callback) {
        if (problems == null || problems.size() == 0) {
            callback.onResult(false, "请选择需要提交的问题！");
            return;
        }

        final Gson gson = new Gson();
        final List<QmHouseCheckProblem> allProblems = problems;

        QmCheckPhotoMgr photoMgr = new QmCheckPhotoMgr(context);
        final Map<String, QmCheckPhoto> unCommitedPhotoMap = new HashMap<>();

        // pendingCount starts at the number of problems and drops for each one whose commitStatus
        // is 6, 2, 3 or 7 or whose new status is 1; e.g. three problems with commit statuses 2, 0
        // and 7 and none returned leave 1, so the due-date dialog is shown.
        int pendingCount = allProblems.size();
        if (NetworkUtils.isNetworkAvailable(context)) {
            HouseProblemSyncUtils.rectifyDate = "";
            String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());

            for (QmHouseCheckProblem problem : allProblems) {
                problem.setUpdateTime(time);
                // commitStatus keeps the pre-submit status so restoreCommitStatus can put it back
                // if the upload fails or is cancelled.
                problem.setCommitStatus(problem.getStatus());

                // editStatus -2 is submitted as status 2.
                if ("-2".equals(problem.getEditStatus())) {
                    problem.setEditStatus("2");
                }
                problem.setStatus(problem.getEditStatus());

                // 特殊处理空字符串
                if (isEmptySgdwid(problem.getSgdwid())) {
                    problem.setSgdwid("");
                }

                String status = problem.getCommitStatus();
                if (status.equals("6") ||
                        "2".equals(status)
                        || "3".equals(status)
                        || "7".equals(status)
                        || "1".equals(problem.getStatus())) {
                    pendingCount--;
                }

                // Photo rows are loaded by the problem's appId and attached to it; an unsent row
                // goes into the upload map only when its file still exists, keyed by bucket name,
                // '_' and object name.
                List<QmCheckPhoto> photoList = photoMgr.listByRelDetailId(problem.getAppId());
                if (photoList != null) {
                    problem.setPhotoList(photoList);
                    for (QmCheckPhoto photo : photoList) {

                        if (!photo.getAlreadySyncFlag().equals("1")) {
                            // The flag changes only in memory here; saveUploadedPhotos writes it
                            // for the photos that actually uploaded.
                            photo.setAlreadySyncFlag("1");

                            String srcPath = photo.getImgpath();
                            File srcFile = new File(srcPath);
                            if (srcFile.exists()) { // 文件存在
                                unCommitedPhotoMap.put(photo.getBucketName() + "_" + photo.getZobject_name(), photo);
                            }
                        }
                    }
                }

                // The photo strings are rebuilt in 'bucket,object;...' form; a problem without a
                // photo list gets empty strings, because filterPhotosByType returns null and
                // joinPhotoRefs turns null into an empty string.
                List<QmCheckPhoto> imageBefores = HouseProblemSyncUtils.filterPhotosByType(problem, "1");
                String photoUrls = HouseProblemSyncUtils.joinPhotoRefs(imageBefores);
                problem.setImagebefor(photoUrls);

                List<QmCheckPhoto> imageAfters = HouseProblemSyncUtils.filterPhotosByType(problem, "2");
                photoUrls = HouseProblemSyncUtils.joinPhotoRefs(imageAfters);
                problem.setImageafter(photoUrls);

                List<QmCheckPhoto> imageFcs = HouseProblemSyncUtils.filterPhotosByType(problem, "3");
                photoUrls = HouseProblemSyncUtils.joinPhotoRefs(imageFcs);
                problem.setImagefc(photoUrls);

                // rectifyDate starts from the first problem's checkTime, or today when it has
                // none, and is replaced whenever DateUtils.compareDateStrings returns 1 for a
                // later problem's checkTime against it.
                if (!StringUtils.isBlank(HouseProblemSyncUtils.rectifyDate)) {
                    if (DateUtils.compareDateStrings(problem.getCheckTime(), HouseProblemSyncUtils.rectifyDate) == 1) {
                        HouseProblemSyncUtils.rectifyDate = problem.getCheckTime();
                    }
                } else {
                    if (!TextUtils.isEmpty(problem.getCheckTime())) {
                        HouseProblemSyncUtils.rectifyDate = problem.getCheckTime();
                    } else {
                        HouseProblemSyncUtils.rectifyDate = DateUtils.getToday();
                    }
                }
            }

            if (pendingCount != 0) {
                CustomDialogHelper contentDialog = new CustomDialogHelper(context);
                // Cancelling the dialog rolls every problem back to its commitStatus and saves it.
                contentDialog.showDateDialogSimple(null, "请选择问题的要求整改完成日期!", null, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 取消时设置提交的状态为原始状态
                        restoreCommitStatus(problems);
                    }
                }, null, new CustomDialogHelper.OnTextSelectedListener() {
                    @Override
                    public void onTextSelected(String dateStr) {

                        // A chosen date that DateUtils.daysBetween places before rectifyDate's
                        // day, a negative count, is rejected with a toast and a rollback; the
                        // dialog stays open in that branch.
                        int days = DateUtils.daysBetween(HouseProblemSyncUtils.rectifyDate.split(" ")[0], dateStr);
                        if (days < 0) {
                            Toast.makeText(context, "设置整改日期超低于0天", Toast.LENGTH_SHORT).show();

                            restoreCommitStatus(problems);

                        } else {
                            List<QmHouseCheckProblem> singServerProblems = new ArrayList<>();

                            for (QmHouseCheckProblem problem : problems) {

                                String status = problem.getCommitStatus();
                                // The due date is set only on problems outside the handled set
                                // used for pendingCount.
                                if (!status.equals("6") &&
                                        !"2".equals(status)
                                        && !"3".equals(status)
                                        && !"7".equals(status)
                                        && !"1".equals(problem.getEditStatus())) {
                                    problem.setCheckDate(dateStr);
                                }
                                // Splitting adds one copy per extra sgdwid to singServerProblems,
                                // which are appended only after the loop so the list being
                                // iterated is not changed during iteration.
                                splitProblemByUnit(problem, gson, unCommitedPhotoMap, photoMgr, singServerProblems);
                            }
                            problems.addAll(singServerProblems);

                            // The dialog is dismissed after the submit is started, on the
                            // accepted-date path only.
                            submitWithPhotos(context, userId, zfl, dateStr, problems, unCommitedPhotoMap, confirm, callback);
                            contentDialog.dismiss();
                        }

                    }
                }, false);
            } else {
                // With nothing pending no date is asked; problems are split and submitted
                // directly.
                List<QmHouseCheckProblem> singServerProblems = new ArrayList<>();
                for (QmHouseCheckProblem problem : problems) {
                    splitProblemByUnit(problem, gson, unCommitedPhotoMap, photoMgr, singServerProblems);
                }
                problems.addAll(singServerProblems);

                submitWithPhotos(context, userId, zfl, "", problems, unCommitedPhotoMap, confirm, callback);
            }
        } else {
            if (callback != null) {
                callback.onResult(false, context.getString(R.string.no_network));
            }
        }
    }

    // 将包含多个施工单位的问题拆分成一对一的形式
    private static void splitProblemByUnit(QmHouseCheckProblem problem, Gson gson, Map<String, QmCheckPhoto> unCommitedPhotoMap, QmCheckPhotoMgr photoMgr, List<QmHouseCheckProblem> singServerProblems) {
        // Example: sgdwid U0001\nU0002, sgdwName NA\nNB\nNC and problemId 11\n12 leave the
        // original with U0001, NA and 11 and create two copies: NB with U0002 and 12, and NC with
        // an empty sgdwid and an empty problemId, since that last extra name has no id.
        String sgdwids = problem.getSgdwid();
        String sgdwNames = problem.getSgdwName();
        String problemIds = problem.getProblemId();

        // 施工单位可以为空
        if (!TextUtils.isEmpty(sgdwNames) && !TextUtils.isEmpty(sgdwids)) {
            String[] sgdwidArr = sgdwids.split("\n");
            String[] sgdwNameArr = sgdwNames.split("\n");
            String[] problemIdArr = TextUtils.isEmpty(problemIds) ? null : TextUtils.split(problemIds, "\n");

            if (sgdwidArr.length > 1) {
                // The original keeps only the first sgdwid, name and problemId; a first sgdwid
                // that isEmptySgdwid rejects is stored as empty.
                problem.setSgdwid(isEmptySgdwid(sgdwidArr[0]) ? "" : sgdwidArr[0]);
                problem.setSgdwName(sgdwNameArr[0]);
                if (problemIdArr != null && problemIdArr.length > 0) {
                    problem.setProblemId(problemIdArr[0]);
                } else {
                    problem.setProblemId("");
                }
                List<QmCheckPhoto> photoList = problem.getPhotoList();

                for (int i = 1; i < sgdwNameArr.length; i++) {
                    try {
                        // Copy through Gson and JSONObject so the clone shares no field object
                        // with the original among the fields Gson serializes; each clone gets a
                        // new appId from buildAppId and is marked not updated.
                        JSONObject jsonObj = new JSONObject(gson.toJson(problem));
                        QmHouseCheckProblem temp = gson.fromJson(jsonObj.toString(), QmHouseCheckProblem.class);
                        temp.setAppId(StringUtils.buildAppId(temp.getZfjNo()));
                        temp.setSgdwName(sgdwNameArr[i]);
                        temp.setUpdate(false);

                        // 如果是无施工单位的数据，就需要将sgdwid设置为空
                        if (sgdwNameArr.length > sgdwidArr.length && sgdwNameArr.length - 1 == i) {
                            temp.setSgdwid("");
                        } else {
                            temp.setSgdwid(sgdwidArr[i]);
                        }

                        if (problemIdArr != null && i < problemIdArr.length) {
                            temp.setProblemId(problemIdArr[i]);
                        } else {
                            temp.setProblemId("");
                        }

                        // Each copy gets its own copies of the original's photo rows, with fresh
                        // javaids and rel_detailid set to the copy's appId, inserted right away.
                        List<QmCheckPhoto> tempList = new ArrayList<QmCheckPhoto>();
                        for (QmCheckPhoto photo : photoList) {
                            JSONObject photoJsonObj = new JSONObject(gson.toJson(photo));
                            QmCheckPhoto photoTemp = gson.fromJson(photoJsonObj.toString(), QmCheckPhoto.class);

                            if (!photoTemp.getAlreadySyncFlag().equals("1")) {
                                photoTemp.setAlreadySyncFlag("1");
                            }
                            photoTemp.setJavaid(StringUtils.generateId());

                            photoTemp.setRel_detailid(temp.getAppId());
                            tempList.add(photoTemp);
                        }
                        photoMgr.insertBatch(tempList);
                        if (isEmptySgdwid(problem.getSgdwid())) {
                            problem.setSgdwid("");
                        }

                        temp.setPhotoList(tempList);

                        String invalidIds = temp.getInvalidUnitIds();
                        String sgdwid = temp.getSgdwid();
                        // A copy whose sgdwid occurs in invalidUnitIds is saved locally but not
                        // submitted; contains() is a substring test, so an empty sgdwid counts as
                        // present in any non-empty list.
                        if (!TextUtils.isEmpty(invalidIds) && invalidIds.contains(sgdwid)) {
                            Logger.errorLong("施工单位已整改：" + problem.getSgdwName());
                        } else {
                            singServerProblems.add(temp);
                        }
                        QmHouseCheckProblemMgr problemMgr = new QmHouseCheckProblemMgr(UiUtils.getAppContext());
                        problemMgr.save(temp);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

                QmHouseCheckProblemMgr problemMgr = new QmHouseCheckProblemMgr(UiUtils.getAppContext());
                // The original, now reduced to its first sgdwid, is saved after all copies.
                problemMgr.save(problem);
            }
        }
    }

    /**
     * Treats null, empty, the text null and anything shorter than five characters as no sgdwid,
     * e.g. 1234 counts as empty and 12345 does not; callers then store an empty string.
     */
    private static boolean isEmptySgdwid(String sgdwid) {
        return TextUtils.isEmpty(sgdwid) || "null".equals(sgdwid) || sgdwid.length() < 5;
    }

    /**
     * Uploads the collected photo files first and submits the problems only when all of them
     * uploaded; with no files it submits at once. The upload path shows its own loading dialog and
     * dismisses it on both outcomes.
     */
    private static void submitWithPhotos(final Context context, final String userId, final String zfl, final String checkDate, final List<QmHouseCheckProblem> problems, final Map<String, QmCheckPhoto> unCommitedPhotoMap, final boolean confirm, final SyncResultCallback callback) {
        if (unCommitedPhotoMap.size() > 0) { // 如果有本地照片，就先将图片上传到服务器
            final MyDialog dialog = MyDialog.showLoading(context, "正在提交图片数据", false, null);

            // uploadImages with isDownload false runs an UploadTask on the light pool.
            uploadImages(context, unCommitedPhotoMap, false, new BatchCallback<QmCheckPhoto>() {

                @Override
                public void onProgress(int total, int current, int method) {
                    dialog.setMessage(String.format("正在提交图片:%d/%d", current, total));
                }

                @Override
                public void onSuccess(Map<String, QmCheckPhoto> photos, Map<String, QmCheckPhoto> photos2) {
                    // Photos that did upload are marked synced even when others failed, so a later
                    // commit only collects the rest.
                    if (photos.size() > 0) {
                        HouseProblemSyncUtils.saveUploadedPhotos(unCommitedPhotoMap, photos);
                    }

                    // A full count means every photo uploaded; anything less rolls the problems
                    // back instead of submitting them.
                    if (photos.size() == unCommitedPhotoMap.size()) {
                        HouseProblemSyncUtils.submitProblems(context, zfl, userId, problems, confirm, callback);
                    } else {
                        HouseProblemSyncUtils.restoreCommitStatus(problems);

                        if (callback != null) {
                            callback.onResult(true, "提交图片失败,请重试!");
                        }
                    }
                    dialog.dismiss();
                }

                @Override
                public void onPartialFailure(Map<String, QmCheckPhoto> success,
                                             Map<String, QmCheckPhoto> failures, Map<String, Exception> errors) {
                    if (success.size() > 0) {
                        HouseProblemSyncUtils.saveUploadedPhotos(unCommitedPhotoMap, success);
                    }

                    HouseProblemSyncUtils.restoreCommitStatus(problems);

                    if (callback != null) {
                        callback.onResult(true, "提交图片失败,请重试!");
                    }

                    // The notice reports how many photos uploaded and how many failed.
                    String message = String.format("图片上传阿里云失败：\n已成功上传%d张,失败%d张\n数据提交支持续点上传，请检查网络后再次提交。\n若多次提交失败，请断开网络后重连网络", success.size(), failures.size());
                    CustomDialogHelper.showMessageDialog(context, "温馨提示", message);
                    dialog.dismiss();
                }
            });
        } else { // 本地没有照片，则直接提交
            submitProblems(context, zfl, userId, problems, confirm, callback);
        }
    }

    /**
     * Marks the row of each uploaded photo as synced and saves it.
     */
    private static void saveUploadedPhotos(Map<String, QmCheckPhoto> unCommitedPhotoMap, Map<String, QmCheckPhoto> photos) {
        final QmCheckPhotoMgr photoMgr = new QmCheckPhotoMgr(UiUtils.getAppContext());

        List<QmCheckPhoto> syncedPhotos = new ArrayList<>();
        // Each uploaded photo is matched by javaid against the collected rows through findPhoto;
        // unmatched ones are dropped and all matches are saved in one saveAll.
        for (QmCheckPhoto uploadedPhoto : photos.values()) {
            QmCheckPhoto photoInDb = findPhoto(unCommitedPhotoMap.values(), uploadedPhoto.getJavaid(), photoMgr);
            if (photoInDb != null) {
                photoInDb.setAlreadySyncFlag("1");
                syncedPhotos.add(photoInDb);
            }
        }
        photoMgr.saveAll(syncedPhotos);
    }

    /**
     * Posts the id and parentId of each problem to the recall endpoint and forwards the outcome to
     * listener unchanged. A JSON build error is only printed, and listener then hears nothing.
     */
    public static void requestProblemUpdate(Context context, List<QmHouseCheckProblem> problems, final StringCallBack.ResponseListener listener) {

        JSONObject jsonObject = new JSONObject();

        JSONObject param = new JSONObject();
        JSONObject data = new JSONObject();
        JSONArray array = new JSONArray();
        try {
            for (QmHouseCheckProblem problem : problems) {
                JSONObject obj = new JSONObject();
                obj.put("id", problem.getProblemId());
                obj.put("parentId", problem.getParentId());
                array.put(obj);
            }

            data.put("updateData", array);
            jsonObject.put("postData", data);
            jsonObject.put("info", RequestParams.getCommonParams(context));
            jsonObject.put("param", param);

            String url = C.ConstructApiUrls.getRecallProblemUrl();
            HttpUtils.postAsync(url, jsonObject.toString(), new StringCallBack.ResponseListener() {
                @Override
                public void onSuccess(String result, Object tag) {
                    if (listener != null) {
                        listener.onSuccess(result, tag);
                    }
                }

                @Override
                public void onError(String result, int code, String msg) {
                    if (listener != null) {
                        listener.onError(result, code, msg);
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends problems to the submit endpoint and reconciles the local store with the reply's
     * addReturn, afterVersion and updateData lists. An empty list returns without a dialog or a
     * callback. Rejected replies, HTTP errors and exceptions roll statuses back with
     * restoreCommitStatus.
     */
    public static void submitProblems(final Context context, final String userId, final String zfl, final List<QmHouseCheckProblem> problems, final boolean confirm, final SyncResultCallback callback) {
        // 如果是空的集合，不再提交数据
        if (problems.size() == 0) return;

        final MyDialog dialog = MyDialog.showLoading(context, "正在提交问题数据", false, null);

        JSONObject jsonObject = new JSONObject();

        JSONObject param = new JSONObject();
        JSONObject data = new JSONObject();

        JSONObject updateStatusobj = new JSONObject();
        JSONArray array = new JSONArray();

        final Gson gson = new Gson();
        try {
            // zprojNo is taken from the first problem only, so a batch is treated as one project.
            QmHouseCheckProblem data0 = problems.get(0);
            param.put("zprojNo", data0.getZprojNo());

            param.put("zchangeBy", userId);
            data.put("userCode", userId);

            // Duplicates by problemId are removed before serialization; see
            // removeDuplicateProblems.
            removeDuplicateProblems(problems);
            for (QmHouseCheckProblem problem : problems) {
                problem.setCheckUserid(userId);
                problem.setCheckUsername(UserSession.getUserName(context));

                if (confirm) {
                    Logger.errorLong("=======================================设置confirmUserName");
                    problem.setConfirmUserName(UserSession.getUserName(context));
                    problem.setConfirmUserid(userId);
                    problem.setConfirmTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date()));
                }

                // Each problem passes through Gson into QmHouseCheckProblemVo, so only the fields
                // the VO declares are sent.
                JSONObject jsonObj = new JSONObject(gson.toJson(problem));
                QmHouseCheckProblemVo qmHouseCheckProblemVo = gson.fromJson(jsonObj.toString(), QmHouseCheckProblemVo.class);
                JSONObject dataObj = new JSONObject(gson.toJson(qmHouseCheckProblemVo));
                array.put(dataObj);
            }

            data.put("updateData", array);

            jsonObject.put("postData", data);
            jsonObject.put("info", RequestParams.getCommonParams(context));
            jsonObject.put("param", param);

            HttpUtils.postAsync(BaseApplication.getInstance().getApplicationContext(), C.ConstructApiUrls.getSubmitProblemUrl(),
                    jsonObject.toString(), new StringCallBack.ResponseListener() {
                        @Override
                        public void onSuccess(String result, Object tag) {
                            QmHouseCheckProblemMgr problemMgr = new QmHouseCheckProblemMgr(context);
                            HouseSubmitProReturn houseSubmitProReturn = new Gson().fromJson(result, HouseSubmitProReturn.class);

                            if (houseSubmitProReturn.isSuccess()) {
                                if (houseSubmitProReturn.getData() != null) {
                                    // 1 更新addReturn 本地的返回数据
                                    // 2 更新afterVersion
                                    // 3 更新updateData

                                    List<QmHouseCheckProblem> finalProblems = new ArrayList<>();
                                    // Problems the server echoed in addReturn are reconciled one
                                    // by one below; every other problem goes into finalProblems.
                                    List<HouseSubmitProReturn.DataBean.AddReturnBean> addReturnList = houseSubmitProReturn.getData().getAddReturn();
                                    if (addReturnList != null) {
                                        // The labelled continue skips a problem as soon as one
                                        // addReturn entry carries its appId.
                                        outter:
                                        for (QmHouseCheckProblem problem : problems) {
                                            for (HouseSubmitProReturn.DataBean.AddReturnBean addReturnBean : addReturnList) {
                                                if (problem.getAppId().equals(addReturnBean.getAppId())) {
                                                    continue outter;
                                                }
                                            }

                                            finalProblems.add(problem);
                                        }
                                        for (HouseSubmitProReturn.DataBean.AddReturnBean addReturnBean : addReturnList) {
                                            // 这个问题id不能为空
                                            if (addReturnBean.getAppId() == null) {
                                                continue;
                                            }

                                            // findProblem looks in this batch first and falls back
                                            // to the local store by appId.
                                            QmHouseCheckProblem problem = findProblem(problems, addReturnBean.getAppId(), null, problemMgr);

                                            if (problem == null) {
                                                continue;
                                            }
                                            // 先删除，再重新插入更新后的对象
                                            problemMgr.deleteProblem(problem);

                                            problem.setAppId(addReturnBean.getAppId());
                                            problem.setProblemId(addReturnBean.getId());
                                            // The server status is applied only when present;
                                            // otherwise the submitted status stays.
                                            if (!TextUtils.isEmpty(addReturnBean.getStatus())) {
                                                problem.setStatus(addReturnBean.getStatus());
                                            }
                                            problem.setParentId(addReturnBean.getParentId());
                                            problem.setUpdate(true);
                                            problem.setEditStatus(problem.getStatus());
                                            problem.setZfl(zfl);

                                            // 特殊处理空字符串
                                            if (isEmptySgdwid(problem.getSgdwid())) {
                                                problem.setSgdwid("");
                                            }

                                            problemMgr.save(problem);

                                            List<QmCheckPhoto> photoTempList = problem.getPhotoList();
                                            if (photoTempList != null) {
                                                for (QmCheckPhoto photo : photoTempList) {
                                                    // Photo rows are saved again with rel_detailid set
                                                    // to the problem's appId.
                                                    photo.setRel_detailid(problem.getAppId());
                                                }
                                                QmCheckPhotoMgr photoTempMgr = new QmCheckPhotoMgr(null);
                                                photoTempMgr.saveAll(photoTempList);
                                            }
                                        }
                                    } else {
                                        finalProblems.addAll(problems);
                                    }

                                    // 删除相关数据
                                    if (finalProblems.size() > 0) {
                                        // finalProblems are deleted locally; those listed in
                                        // afterVersion or updateData are saved again just below,
                                        // so this delete must come first.
                                        problemMgr.deleteAll(finalProblems);
                                    }


                                    List<HouseSubmitProReturn.DataBean.AfterVersionBean> afterVersionBeans = houseSubmitProReturn.getData().getAfterVersion();
                                    if (afterVersionBeans != null) {
                                        for (HouseSubmitProReturn.DataBean.AfterVersionBean afterVersionBean : afterVersionBeans) {
                                            if (afterVersionBean.getId() == null) {
                                                continue;
                                            }
                                            QmHouseCheckProblem problem = findProblem(problems, null, afterVersionBean.getId(), problemMgr);
                                            if (problem == null) {
                                                continue;
                                            }
                                            // Only the version and edit fields change before the
                                            // problem is saved back.
                                            problem.setVersion(afterVersionBean.getVersion());
                                            problem.setUpdate(true);
                                            problem.setEditStatus(problem.getStatus());
                                            problem.setZfl(zfl);
                                            // 特殊处理空字符串
                                            if (isEmptySgdwid(problem.getSgdwid())) {
                                                problem.setSgdwid("");
                                            }
                                            problemMgr.save(problem);
                                        }
                                    }

                                    // count counts every updateData entry, including ones with no
                                    // matching problem.
                                    int count = 0;
                                    List<QmHouseCheckProblem> updateDataList = houseSubmitProReturn.getData().getUpdateData();
                                    if (updateDataList != null) {
                                        for (QmHouseCheckProblem updateDataBean : updateDataList) {
                                            count++;
                                            updateDataBean.setUpdate(true);

                                            // The server copy replaces the local one but keeps the
                                            // local appId, which links the photo rows.
                                            QmHouseCheckProblem problem = findProblem(problems, null, updateDataBean.getProblemId(), problemMgr);
                                            if (problem == null) {
                                                continue;
                                            }

                                            updateDataBean.setUpdate(true);
                                            updateDataBean.setZfl(zfl);
                                            updateDataBean.setEditStatus(updateDataBean.getStatus());
                                            updateDataBean.setAppId(problem.getAppId());

                                            // 特殊处理空字符串
                                            if (isEmptySgdwid(updateDataBean.getSgdwid())) {
                                                updateDataBean.setSgdwid("");
                                            }
                                            problemMgr.save(updateDataBean);
                                        }
                                    }

                                    if (count > 0) {
                                        // With updates the message is the count between dashes,
                                        // e.g. ' -3- '.
                                        callback.onResult(true, " -" + count + "- ");
                                    } else {
                                        callback.onResult(true, context.getString(R.string.upload_success));
                                    }
                                }
                            } else {
                                // A reply with isSuccess() false rolls back and shows the server's
                                // message.
                                restoreCommitStatus(problems); // 还原提交状态
                                callback.onResult(true, houseSubmitProReturn.getMessage());
                            }
                            dialog.dismiss();
                        }

                        @Override
                        public void onError(String result, int code, String msg) {
                            restoreCommitStatus(problems);
                            dialog.dismiss();
                            if (callback != null) {
                                callback.onResult(false, result);
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            restoreCommitStatus(problems);
            if (callback != null) {
                callback.onResult(false, "本地手机提交异常!");
            }
            dialog.dismiss();
        }
    }

    /**
     * Finds a problem by appId when one is given, otherwise by problemId, first in the list and
     * then in the local store. problemId is ignored whenever appId is non-empty, and both empty
     * gives null.
     */
    private static QmHouseCheckProblem findProblem(List<QmHouseCheckProblem> problems, String appId, String problemId, QmHouseCheckProblemMgr problemMgr) {
        QmHouseCheckProblem result = null;
        for (QmHouseCheckProblem problem : problems) {
            if (!TextUtils.isEmpty(appId)) {
                if (problem.getAppId().equals(appId)) {
                    result = problem;
                    break;
                }
            } else if (!TextUtils.isEmpty(problemId)) {
                if (!TextUtils.isEmpty(problem.getProblemId()) && problem.getProblemId().equals(problemId)) {
                    result = problem;
                    break;
                }
            }
        }

        if (result == null) {
            if (!TextUtils.isEmpty(appId)) {
                result = problemMgr.findByAppId(appId);
            } else if (!TextUtils.isEmpty(problemId)) {
                result = problemMgr.findByProblemId(problemId);
            }
        }
        return result;
    }


    /**
     * Scans the collection for a row with this javaid, then asks photoMgr.findByRelDetailId with
     * the same value when none matches; an empty javaid gives null.
     */
    private static QmCheckPhoto findPhoto(Collection<QmCheckPhoto> photos, String javaId, QmCheckPhotoMgr photoMgr) {
        QmCheckPhoto result = null;
        for (QmCheckPhoto photo : photos) {
            if (!TextUtils.isEmpty(javaId)) {
                if (photo.getJavaid().equals(javaId)) {
                    result = photo;
                    break;
                }
            }
        }

        if (result == null) {
            if (!TextUtils.isEmpty(javaId)) {
                result = photoMgr.findByRelDetailId(javaId);
            }
        }
        return result;
    }

    /**
     * Puts each problem's status back to commitStatus and saves it, with the update flag set only
     * when that status is 8.
     */
    private static void restoreCommitStatus(List<QmHouseCheckProblem> problems) {
        for (QmHouseCheckProblem problem : problems) {
            problem.setStatus(problem.getCommitStatus());

            if ("8".equals(problem.getStatus())) {
                problem.setUpdate(true);
            } else {
                problem.setUpdate(false);
            }
            QmHouseCheckProblemMgr mgr = new QmHouseCheckProblemMgr(UiUtils.getAppContext());
            mgr.save(problem);
        }
    }

    /**
     * Returns the problem's photo rows whose phototype equals photoType: an empty list when none
     * match, and null when the problem or its photo list is null.
     */
    public static List<QmCheckPhoto> filterPhotosByType(QmHouseCheckProblem problem, @NonNull String photoType) {
        List<QmCheckPhoto> filtedPhotoList = null;
        if (problem != null && problem.getPhotoList() != null) {
            filtedPhotoList = new ArrayList<>();
            for (QmCheckPhoto photo : problem.getPhotoList()) {
                if (photoType.equals(photo.getPhototype())) {
                    filtedPhotoList.add(photo);
                }
            }
        }
        return filtedPhotoList;
    }


    /**
     * Encodes photos as 'bucket,object' pairs joined by ';', the form buildLocalPhotos decodes;
     * photos missing either part are skipped. Example: bk1/o1 and bk2/o2 give bk1,o1;bk2,o2, and
     * null or an empty list gives an empty string.
     */
    public static String joinPhotoRefs(List<QmCheckPhoto> photoList) {
        String urls = "";
        if (photoList != null) {
            for (QmCheckPhoto photo : photoList) {
                if (TextUtils.isEmpty(photo.getZbucket()) || TextUtils.isEmpty(photo.getZobject_name())) {
                    continue;
                }

                String bucket = photo.getZbucket();
                String obj = photo.getZobject_name();
                // The separator is added only when urls already has content, so no leading ';'
                // appears even when the first photos were skipped.
                urls = String.format("%s%s,%s",
                        urls,
                        TextUtils.isEmpty(urls)
                                ? bucket
                                : ";" + bucket, obj);
            }
        }
        return urls;
    }

    /**
     * Dialog-driven form of loadRoomDataByMansion: downloads building data for the mansions,
     * stores floors, room types, unit floors and rooms, then downloads drawing images not yet
     * loaded before reporting. Work runs on the heavy pool and results are posted to the main
     * looper. An empty room table reports failure; otherwise success, with the unit_no_data text
     * when no stored room belongs to unitNo.
     */
    public static void syncRooms(final MyDialog dialog, final Context context, final String userId, final String projectCode, List<String> mansionCodeList, final String unitNo, final SyncResultCallback callback) {
        if (NetworkUtils.isNetworkAvailable(UiUtils.getAppContext())) {
            JSONObject jsonObject = new JSONObject();

            JSONObject param = new JSONObject();
            JSONObject data = new JSONObject();
            JSONArray mansionJsonArray = new JSONArray();
            try {
                // param's userId comes from the session, while postData's userCode is the caller's
                // userId.
                param.put("userId", UserSession.getUserId(context));
                data.put("userCode", userId);
                for (String mansionNo : mansionCodeList) {
                    mansionJsonArray.put(mansionNo);
                }
                data.put("mansionList", mansionJsonArray);

                jsonObject.put("postData", data);
                jsonObject.put("info", RequestParams.getCommonParams(context));
                jsonObject.put("param", param);

                final long t3 = System.currentTimeMillis();
                String url = C.ConstructApiUrls.getSynBuildingInfoUrl();
                HttpUtils.postAsync(BaseApplication.getInstance().getApplicationContext(), url, jsonObject.toString(), new StringCallBack.ResponseListener() {
                    @Override
                    public void onSuccess(String result, Object tag) {
                        final long t4 = System.currentTimeMillis();
                        Logger.errorLong("分户验收------ 同步房间列表接口，耗时" + (t4 - t3) + "毫秒");
                        ThreadPools.getHeavyPool().execute(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    JSONObject data = new JSONObject(result).getJSONObject("data");
                                    QmFloorMgr floorMgr = new QmFloorMgr(context);
                                    floorMgr.updateFromJson(data);

                                    QmRoomTypeMgr roomTypeMgr = new QmRoomTypeMgr(context);
                                    roomTypeMgr.updateFromJson(data);

                                    QmUnitFloorMgr unitFloorMgr = new QmUnitFloorMgr(context);
                                    unitFloorMgr.updateFromJson(data);

                                    List<QmMYImage> images = new ArrayList<>();

                                    images.addAll(new QmMYImageMgr(context).loadImages(data, "lcimgList"));
                                    images.addAll(new QmMYImageMgr(context).loadImages(data, "hximgList"));

                                    QmRoomMgr roomMgr = new QmRoomMgr(context);
                                    roomMgr.jsonKey = ("fjList");
                                    List<QmRoom> roomList = roomMgr.parseList(data);
                                    for (QmRoom room : roomList) {
                                        if (!TextUtils.isEmpty(room.getProjectCode())) {
                                            room.setProjectCode(projectCode);
                                        }
                                    }
                                    roomMgr.insertBatch(roomList);

                                    // The check reads every stored room, not only those just
                                    // inserted.
                                    final List<QmRoom> rooms = roomMgr.findAll();
                                    if (rooms != null && rooms.size() < 1) {
                                        Handler mainThreadHandler = new Handler(Looper.getMainLooper());
                                        mainThreadHandler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (callback != null) {
                                                    callback.onResult(false, context.getString(R.string.unit_no_data));
                                                }
                                            }
                                        });
                                    } else {
                                        Map<String, QmMYImage> unSyncedImages = new HashMap<>();
                                        for (QmMYImage image : images) {
                                            if (!image.isLoad()) {
                                                unSyncedImages.put(image.getLocalPath(), image);
                                            }
                                        }

                                        if (unSyncedImages.size() > 0) {
                                            // OSSDownloadAsyncTask receives the image map and the
                                            // shared dialog; both finish paths report success,
                                            // including a finish with errors.
                                            new OSSDownloadAsyncTask<QmMYImage>(context, dialog).execute(unSyncedImages,
                                                    1, unSyncedImages.size(), unSyncedImages.size() - unSyncedImages.size(), new OssTaskListener() {
                                                        @Override
                                                        public void onFinished(OssActionAsyncTask task, Map successes, Map errors) {
                                                            if (callback != null) {
                                                                callback.onResult(true, context.getString(R.string.syn_suc));
                                                            }
                                                        }

                                                        @Override
                                                        public void onFinishedWithErrors(OssActionAsyncTask task, Map successes, Map failures, Map errors) {
                                                            if (callback != null) {
                                                                callback.onResult(true, context.getString(R.string.syn_suc));
                                                            }
                                                        }
                                                    });
                                        } else {
                                            Handler mainThreadHandler = new Handler(Looper.getMainLooper());
                                            mainThreadHandler.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // Success is reported either way; only the message
                                                    // tells whether unitNo has rooms.
                                                    if (HouseProblemSyncUtils.hasRoomInUnit(unitNo, rooms)) {
                                                        if (callback != null) {
                                                            callback.onResult(true, context.getString(R.string.syn_suc));
                                                        }
                                                    } else {
                                                        if (callback != null) {
                                                            callback.onResult(true, context.getString(R.string.unit_no_data));
                                                        }
                                                    }
                                                }
                                            });
                                        }
                                    }

                                } catch (JSONException e) {
                                    // A malformed reply reports 数据错误 on the main looper.
                                    e.printStackTrace();
                                    Handler mainThreadHandler = new Handler(Looper.getMainLooper());
                                    mainThreadHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (callback != null) {
                                                callback.onResult(false, "数据错误");
                                            }
                                        }
                                    });
                                }

                                Logger.errorLong("分户验收------ 同步房间数据保存到本地数据库，耗时" + (System.currentTimeMillis() - t4) + "毫秒");
                            }
                        });
                    }

                    @Override
                    public void onError(String result, int code, String msg) {

                        if (callback != null) {
                            callback.onResult(false, context.getString(R.string.unit_no_data));
                        }
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
                if (callback != null) {
                    callback.onResult(false, "请求异常，稍后再试!");
                }
            }
        } else {
            // Without network only the passed dialog is closed and a toast shown; callback is not
            // called.
            if (dialog != null && dialog.dialog.isShowing()) {
                dialog.dismiss();
            }

            ToastUtils.showLong(context, context.getString(R.string.no_network));
        }

    }

    /**
     * Linear scan for a room whose zunitNo equals unitNo; an empty list gives false.
     */
    public static boolean hasRoomInUnit(String unitNo, List<QmRoom> rooms) {
        boolean hasRoom = false;
        for (QmRoom room : rooms) {
            if (room.getZunitNo().equals(unitNo)) {
                hasRoom = true;
                break;
            }
        }
        return hasRoom;
    }

    /**
     * Starts either transfer: a DownloadTask when isDownload is true, otherwise an UploadTask, run
     * on the light pool; callback receives the task's progress and results.
     */
    public static void uploadImages(Context context, Map<String, ? extends OssObject> toDownloadPicMap, boolean isDownload, BatchCallback<? extends OssObject> callback) {
        BatchTask task;
        if(isDownload) {
            task = new DownloadTask(context, toDownloadPicMap, callback);
        } else {
            task = new UploadTask(context, toDownloadPicMap, callback);
        }

        ThreadPools.getLightPool().execute(task);
    }

    /**
     * Keeps the first problem for each problemId and removes later ones that StringUtils.isSameId
     * matches; a problem with an empty problemId is never used as the reference. Example: ids a,
     * b, a, a give a, b, because j steps back after each removal so the element shifted into slot
     * j is compared too.
     */
    private static void removeDuplicateProblems(List<QmHouseCheckProblem> problems) {
        if (problems == null || problems.isEmpty()) {
            return;
        }

        for (int i = 0; i < problems.size(); i++) {
            QmHouseCheckProblem source = problems.get(i);

            if (TextUtils.isEmpty(source.getProblemId())) {
                continue;
            }

            // 重复记录
            for (int j = i + 1; j < problems.size(); j++) {
                QmHouseCheckProblem compare = problems.get(j);
                if (StringUtils.isSameId(source.getProblemId(), compare.getProblemId())) {
                    problems.remove(j);
                    j--;
                }
            }
        }
    }
}
