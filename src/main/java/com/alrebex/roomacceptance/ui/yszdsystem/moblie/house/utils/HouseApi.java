/*
 * Wraps the room-acceptance server calls: each fetch builds a JSON body with an "info" block from
 * RequestParams.getDefaultParams() plus its request fields, posts it with HttpUtils.postAsync, and
 * parses the reply inside an AsyncCallback built around the caller's CompletionCallback. A
 * JSONException while building the body, or an HTTP error, is answered at once through a non-null
 * callback with a failure value. The parsers reshape flat room lists into trees: photos by phase
 * and position, and rooms into floors under units with progress counts. loadCheckedCompanies and
 * collectApplyUnits need no network, and methods given a ResultCallback pass parsed data to it
 * through deliverResult.
 */
package com.alrebex.roomacceptance.ui.yszdsystem.moblie.house.utils;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alrebex.roomacceptance.async.AsyncCallback;
import com.alrebex.roomacceptance.async.CompletionCallback;
import com.alrebex.roomacceptance.async.ResultCallback;
import com.alrebex.roomacceptance.base.BaseApplication;
import com.alrebex.roomacceptance.constants.C;
import com.alrebex.roomacceptance.mgr.CheckEntryInfoMgr;
import com.alrebex.roomacceptance.mgr.UserPresionInfoMgr;
import com.alrebex.roomacceptance.mgr.UserSession;
import com.alrebex.roomacceptance.model.CheckEntryInfo;
import com.alrebex.roomacceptance.model.FhysInventoryGroup;
import com.alrebex.roomacceptance.model.QmCheckPhoto;
import com.alrebex.roomacceptance.model.ResponseInfo;
import com.alrebex.roomacceptance.model.UserPressionInfo;
import com.alrebex.roomacceptance.network.StringCallBack;
import com.alrebex.roomacceptance.ui.CheckoutTerminalActivity;
import com.alrebex.roomacceptance.ui.yszdsystem.moblie.house.model.FhysInventoryCount;
import com.alrebex.roomacceptance.ui.yszdsystem.moblie.house.model.Floor;
import com.alrebex.roomacceptance.ui.yszdsystem.moblie.house.model.HouseApply;
import com.alrebex.roomacceptance.ui.yszdsystem.moblie.house.model.HouseHoldAcceptance;
import com.alrebex.roomacceptance.ui.yszdsystem.moblie.house.model.HouseHoldRespData;
import com.alrebex.roomacceptance.ui.yszdsystem.moblie.house.model.HouseImageInfo;
import com.alrebex.roomacceptance.ui.yszdsystem.moblie.house.model.HouseImageInfoResponse;
import com.alrebex.roomacceptance.ui.yszdsystem.moblie.house.model.InstalsBean;
import com.alrebex.roomacceptance.ui.yszdsystem.moblie.house.model.MansionsBean;
import com.alrebex.roomacceptance.ui.yszdsystem.moblie.house.model.PositionResponse;
import com.alrebex.roomacceptance.ui.yszdsystem.moblie.house.model.RoomDetail;
import com.alrebex.roomacceptance.ui.yszdsystem.moblie.house.model.RoomPicGroup;
import com.alrebex.roomacceptance.ui.yszdsystem.moblie.house.model.RoomsBean;
import com.alrebex.roomacceptance.ui.yszdsystem.moblie.house.model.UnitsBean;
import com.alrebex.roomacceptance.util.JsonUtil;
import com.alrebex.roomacceptance.util.Logger;
import com.alrebex.roomacceptance.util.http.HttpUtils;
import com.alrebex.roomacceptance.util.http.RequestParams;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static methods and no fields, so calls share no state inside this class; the public
 * constructor does nothing.
 */
public class HouseApi {

    public HouseApi() {
    }


    /**
     * Asks the server for a room's image list by roomNo and fills the caller's roomDetail in
     * place. Acceptance and flow fields are copied from the parsed HouseImageInfo, and its
     * pictures are replaced by a two-level RoomPicGroup tree. The same roomDetail object is set as
     * the response data, so the caller sees the changes through either reference. A reply missing
     * data or roomImageList lands in the catch and reports "数据格式错误", though data is already set by
     * then.
     */
    public static void syncRoomDetail(RoomDetail roomDetail, final String roomNo, final CompletionCallback<ResponseInfo<RoomDetail>> callback) {
        UserSession.getUserId();
        Context context = BaseApplication.getInstance().getApplicationContext();

        JSONObject jsonObject = new JSONObject();
        JSONObject paramObject = new JSONObject();
        JSONObject postData = new JSONObject();
        try {
            paramObject.put("roomNo", roomNo);
            jsonObject.put("info", RequestParams.getDefaultParams());
            jsonObject.put("param", paramObject);

        } catch (JSONException e) {
            // A build failure never reaches the network: the callback gets success false with null
            // data, and the method returns before postUrl is read.
            Logger.errorLong("getProblems()--->" + e.toString());
            if (callback != null) {
                ResponseInfo responseInfo = new ResponseInfo();
                responseInfo.data = null;
                responseInfo.success = false;
                responseInfo.message = "参数错误";
                callback.onComplete(responseInfo);
            }
            return;
        }

        String postUrl = ((C.ConstructApiUrls) null).getFhysImageListUrl();

        // time marks the request start so the success log can print the round trip in
        // milliseconds.
        final long time = System.currentTimeMillis();
        HttpUtils.postAsync(context, postUrl, jsonObject.toString(), new StringCallBack.ResponseListener() {
            @Override
            public void onSuccess(String response, Object o) {
                Logger.debug("分户验收--同步问题接口，耗时：" + (System.currentTimeMillis() - time) + "毫秒");
                new AsyncCallback<ResponseInfo<RoomDetail>>(callback) {
                    @Override
                    public ResponseInfo<RoomDetail> compute() {
                        ResponseInfo<RoomDetail> roomInfoResponseInfo = new ResponseInfo();

                        try {
                            long beginTime =
                                    System.currentTimeMillis();
                            // The body is read twice: org.json gives direct access to
                            // data.roomImageList, while JsonUtil maps the same text onto
                            // HouseImageInfoResponse for the header fields.
                            JSONObject jsonObject = new JSONObject(response);
                            JSONObject dataObject = jsonObject.getJSONObject("data");


                            HouseImageInfoResponse houseBaseInfoResp = JsonUtil.
                                    fromJson(response, HouseImageInfoResponse.class);

                            // Header fields are copied only when the typed parse yields data;
                            // otherwise roomDetail keeps its previous values and the photo parsing
                            // still goes on.
                            if (houseBaseInfoResp != null && houseBaseInfoResp.getData() != null) {
                                HouseImageInfo houseBaseInfo =
                                        houseBaseInfoResp.getData();
                                roomDetail.setAcceptUserName(houseBaseInfo.getAcceptUserName());
                                roomDetail.setAcceptanceDate(houseBaseInfo.getAcceptanceDate());
                                roomDetail.setCreateUserName(houseBaseInfo.getCreateUserName
                                        ());
                                roomDetail.setCreateDate(houseBaseInfo.getCreateDate());
                                roomDetail.setFlowCompletionDate(houseBaseInfo
                                        .getFlowCompletionDate());
                                roomDetail.setFlowStatus(houseBaseInfo.getFlowStatus());
                                roomDetail.setStatus(houseBaseInfo.getStatus());
                                roomDetail.setContractDate(houseBaseInfo.getContractDate());
                            }

                            roomInfoResponseInfo.setData(roomDetail);

                            JSONArray problems = dataObject.getJSONArray("roomImageList");

                            // groupItems maps phase label, then position name, to photos. For
                            // example, an entry with acceptancePhase 2 and positionName "Kitchen"
                            // ends up in groupItems["整改后图片"]["Kitchen"].
                            Map<String, HashMap<String, List<QmCheckPhoto>>> groupItems =
                                    new HashMap<String,HashMap<String, List<QmCheckPhoto>>>(3);

                            //遍历图片
                            for (int i = 0; i < problems.length(); i++) {
                                JSONObject problem = problems.getJSONObject(i);
                                // Entries without acceptancePhase are skipped before any other
                                // field is read. Entries that have it must carry bucket,
                                // objectName, imgPath and positionName, or getString throws and
                                // the whole sync reports failure.
                                boolean isInit = problem.has("acceptancePhase");

                                if (!isInit) {
                                    continue;
                                }

                                QmCheckPhoto photo = new QmCheckPhoto();

                                photo.setZbucket(problem.getString("bucket"));
                                photo.setObjectName(problem.getString("objectName"));
                                photo.setImgPath(problem.getString("imgPath"));

                                String positionName = problem.getString("positionName");

                                int phase =
                                        problem.getInt("acceptancePhase");

                                String topKey = "";
                                // Only phase 1 and phase 2 become groups; any other number drops
                                // the photo, so at most two top-level groups are built.
                                if (1 == phase) {
                                    topKey = "整改前图片";
                                } else if (2 == phase) {
                                    topKey = "整改后图片";
                                }else{
                                    continue;
                                }

                                // Both map levels are created on first use, so a phase or position
                                // appears only if at least one photo lands in it.
                                HashMap<String, List<QmCheckPhoto>> hashMap = groupItems.get(topKey);
                                if(hashMap == null){
                                    hashMap = new HashMap<String, List<QmCheckPhoto>>();
                                    groupItems.put(topKey, hashMap);
                                }

                                List<QmCheckPhoto> childProblems = hashMap.get(positionName);
                                if (childProblems == null) {
                                    childProblems = new ArrayList<>();
                                    hashMap.put(positionName, childProblems);
                                }
                                childProblems.add(photo);
                            }

                            // The new list replaces any earlier pictures. It holds one
                            // RoomPicGroup per phase label, whose children are one RoomPicGroup
                            // per position holding that position's photos.
                            List<RoomPicGroup> pictures = new ArrayList<>(3);
                            roomDetail.setPictures(pictures);
                            for(Map.Entry<String,HashMap<String, List<QmCheckPhoto>>> entry: groupItems.entrySet()){
                                RoomPicGroup topGroup = new RoomPicGroup();
                                pictures.add(topGroup);
                                topGroup.setText(entry.getKey());
                                List<RoomPicGroup> childs = new ArrayList<>();
                                topGroup.setChild(childs);
                                //遍历第二级
                                Map<String, List<QmCheckPhoto>> items = entry.getValue();
                                for(Map.Entry<String, List<QmCheckPhoto>> e: items.entrySet()){
                                    String title = e.getKey();
                                    List<QmCheckPhoto> problemList = e.getValue();

                                    RoomPicGroup group = new RoomPicGroup();
                                    group.setText(title);
                                    group.setPictures(problemList);

                                    childs.add(group);
                                }

                                // Children are ordered by String.compareTo on their position
                                // names; a child with an empty or null name compares as equal to
                                // any other instead of throwing.
                                Collections.sort(childs, new Comparator<RoomPicGroup>() {
                                    @Override
                                    public int compare(RoomPicGroup lhs, RoomPicGroup rhs) {
                                        return compareByText(lhs, rhs);
                                    }

                                    public int compareByText(RoomPicGroup lhs, RoomPicGroup rhs) {
                                        if(TextUtils.isEmpty(lhs.getText()) || TextUtils.isEmpty(rhs.getText())){
                                            return 0;
                                        }

                                        return lhs.getText().compareTo(rhs.getText());
                                    }
                                });
                            }

                            // Top groups use the same text rule, so the two phase labels always
                            // come out in the same relative order.
                            Collections.sort(pictures, new Comparator<RoomPicGroup>() {
                                @Override
                                public int compare(RoomPicGroup lhs, RoomPicGroup rhs) {
                                    return compareByText(lhs, rhs);
                                }

                                public int compareByText(RoomPicGroup lhs, RoomPicGroup rhs) {
                                    if(TextUtils.isEmpty(lhs.getText()) || TextUtils.isEmpty(rhs.getText())){
                                        return 0;
                                    }

                                    return lhs.getText().compareTo(rhs.getText());
                                }
                            });

                            // success is set only after the whole tree is built; any exception
                            // above is turned into success false by the catch.
                            roomInfoResponseInfo.success = true;
                            roomInfoResponseInfo.message = "OK";
                            Logger.debug("同步问题-----更新数据库，耗时：" + (System.currentTimeMillis() - beginTime) + "毫秒");
                        } catch (Exception e) {
                            e.printStackTrace();
                            roomInfoResponseInfo.success = false;
                            roomInfoResponseInfo.message = "数据格式错误";
                        }
                        return roomInfoResponseInfo;
                    }
                };
            }

            @Override
            public void onError(String s, int errorCode, String errorMessage) {
                // An empty error body falls back to a message carrying errorCode; errorMessage is
                // not used.
                String message = TextUtils.isEmpty(s) ? "获取房间信息失败，错误码：" + errorCode : s;
                ResponseInfo responseInfo = new ResponseInfo();
                responseInfo.success = false;
                responseInfo.message = message;
                if (callback != null) {
                    callback.onComplete(responseInfo);
                }
            }
        });
    }

    /**
     * Fetches general and serious problem counts for a list of rooms under one acceptance id and
     * returns them keyed by roomNo. A null or empty roomCodes list fails at once with "房间为空" and
     * sends no request.
     */
    public static void fetchRoomProblemCounts(List<String> roomCodes, String acceptanceId, CompletionCallback<ResponseInfo<Map<String,RoomsBean>>> callback) {
        if (roomCodes == null || roomCodes.size() == 0) {
            ResponseInfo<Map<String,RoomsBean>> respData = new ResponseInfo<>();
            respData.setSuccess(false);
            respData.setMessage("房间为空");
            if (callback != null) {
                callback.onComplete(respData);
            }
            return;
        }

        JSONObject jsonObject = new JSONObject();
        JSONObject paramObject = new JSONObject();

        try {
            JSONArray roomNoList = new JSONArray();
            for(String code: roomCodes){
                roomNoList.put(code);
            }
            paramObject.put("roomNoList", roomNoList);
            paramObject.put("id", acceptanceId);

            jsonObject.put("param", paramObject);
            jsonObject.put("info", RequestParams.getDefaultParams());


        } catch (JSONException e) {
            Logger.errorLong("getProblems()--->" + e.toString());
            ResponseInfo<Map<String,RoomsBean>> respData = new ResponseInfo<>();
            respData.setSuccess(false);
            respData.setMessage("参数错误");
            if (callback != null) {
                callback.onComplete(respData);
            }
            return;
        }

        Context context = BaseApplication.getInstance().getApplicationContext();
        String postUrl = ((C.ConstructApiUrls) null).getFhysRoomProblemStatUrl();

        HttpUtils.postAsync(context, postUrl, jsonObject.toString(), new StringCallBack.ResponseListener() {
            @Override
            public void onSuccess(String response, Object o) {
                new AsyncCallback<ResponseInfo<Map<String, RoomsBean>>>(callback) {
                    @Override
                    public ResponseInfo<Map<String, RoomsBean>> compute() {
                        // The map is sized from roomCodes. success is set before parsing and the
                        // catch only logs, so the returned flag and map reflect whatever was read
                        // before any exception; a reply with an empty data array gives an empty
                        // map.
                        Map<String, RoomsBean> counts = new HashMap<>(roomCodes.size());

                        ResponseInfo<Map<String, RoomsBean>> respData = new ResponseInfo<>();
                        respData.setSuccess(true);
                        respData.setData(counts);

                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            JSONArray dataArray = jsonObject.getJSONArray("data");
                            for(int i = 0; i < dataArray.length(); i++){
                                JSONObject object = dataArray.getJSONObject(i);
                                String roomCode = object.getString("roomNo");
                                RoomsBean room = new RoomsBean();
                                room.setRoomNo(roomCode);
                                // Count fields are optional; a missing one leaves the bean's value
                                // as constructed.
                                if(object.has("generalCount")){
                                    room.setProblemNormalCount(object.getInt("generalCount"));
                                }

                                if(object.has("seriousCount")){
                                    room.setProblemMajorCount(object.getInt("seriousCount"));
                                }

                                // The total is recomputed from the two parts, e.g. generalCount 3
                                // and seriousCount 1 give 4. A roomNo repeated in the reply keeps
                                // only its last entry in counts.
                                room.setProblemTotalCount(room.getProblemMajorCount() + room.getProblemNormalCount());

                                counts.put(roomCode, room);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return respData;
                    }
                };
            }

            @Override
            public void onError(String s, int errorCode, String errorMessage) {
                String message = TextUtils.isEmpty(s) ? "获取问题数量失败" : s;
                ResponseInfo<Map<String,RoomsBean>> respData = new ResponseInfo<>();
                respData.setSuccess(false);
                respData.setMessage(message);
                // The error result carries the HTTP errorCode through setErrCode, which the
                // success path does not set.
                respData.setErrCode(errorCode);
                if (callback != null) {
                    callback.onComplete(respData);
                }
            }
        });
    }

    /**
     * Loads one acceptance record by id and expands its range string into a tree of instals,
     * mansions, units and floors with per-unit and per-mansion progress counts. When the reply is
     * unsuccessful or has no data, the Gson-parsed response is returned unchanged; an exception
     * during expansion marks it failed with "返回的数据有误".
     */
    public static void fetchHouseAcceptance(String houseId, CompletionCallback<ResponseInfo<HouseHoldAcceptance>> callback) {

        JSONObject jsonObject = new JSONObject();
        JSONObject paramObject = new JSONObject();

        try {
            paramObject.put("id", houseId);
            jsonObject.put("param", paramObject);
            jsonObject.put("info", RequestParams.getDefaultParams());
        } catch (JSONException e) {
            Logger.errorLong("getProblems()--->" + e.toString());
            ResponseInfo<HouseHoldAcceptance> respData = new ResponseInfo<>();
            respData.setSuccess(false);
            respData.setMessage("参数错误");
            if (callback != null) {
                callback.onComplete(respData);
            }
            return;
        }

        Context context = BaseApplication.getInstance().getApplicationContext();
        String postUrl = ((C.ConstructApiUrls) null).getFhysDetailViewUrl();

        HttpUtils.postAsync(context, postUrl, jsonObject.toString(), new StringCallBack.ResponseListener() {
            @Override
            public void onSuccess(String response, Object o) {
                new AsyncCallback<ResponseInfo<HouseHoldAcceptance>>(callback) {

                    @Override
                    public ResponseInfo<HouseHoldAcceptance> compute() {
                        ResponseInfo<HouseHoldAcceptance> respData = new ResponseInfo<>();
                        try {
                            Gson gson = new Gson();
                            Type type = new TypeToken<ResponseInfo<HouseHoldAcceptance>>() {
                            }.getType();
                            respData = gson.fromJson(response, type);
                            HouseHoldAcceptance holdAcceptance = respData.isSuccess() ? respData.getData
                                    () : null;

                            if (holdAcceptance == null) {
                                return respData;
                            }

                            // range holds JSON object text whose "instals" array is mapped onto
                            // InstalsBean; an empty range leaves instals unset and the record is
                            // returned as parsed.
                            String range = holdAcceptance.getRange();
                            if (!TextUtils.isEmpty(range)) {
                                JSONArray insArray = new JSONObject(range).getJSONArray("instals");
                                //指定解析类型
                                Type insType = new TypeToken<List<InstalsBean>>() {
                                }.getType();
                                Gson gson1 = new Gson();
                                List<InstalsBean> instals = gson1.fromJson(insArray.toString(),
                                        insType);

                                holdAcceptance.setInstals(instals);
                                if(instals != null){
                                    for(InstalsBean instal: instals){
                                        List<MansionsBean> mansions = instal.getMansions();
                                        if(mansions == null){
                                            continue;
                                        }

                                        for(MansionsBean mbean: mansions){
                                            List<UnitsBean> units = mbean.getUnits();
                                            if(units == null){
                                                continue;
                                            }
                                            // checking and completed start at zero for each
                                            // mansion and sum its units' counts; units with a null
                                            // room list add nothing.
                                            int checking = 0;
                                            int completed = 0;

                                            for(UnitsBean unit: units){
                                                List<RoomsBean> rooms = unit.getRooms();
                                                if(rooms == null){
                                                    continue;
                                                }
                                                // all counts every room in the unit, including rooms
                                                // whose status is neither checking nor passed.
                                                unit.setAll(rooms.size());

                                                Map<String, List<RoomsBean>> roomGroups = new HashMap<>();
                                                int unitChecking = 0;
                                                int unitCompleted = 0;

                                                for(RoomsBean room: rooms){
                                                    List<RoomsBean> roomsBeen = roomGroups.get(room.getFloor());
                                                    if(roomsBeen == null){
                                                        roomsBeen = new ArrayList<>();
                                                        roomGroups.put(room.getFloor(), roomsBeen);
                                                    }
                                                    roomsBeen.add(room);

                                                    // Pending, back and return statuses count as
                                                    // checking, and pass counts as completed; any other
                                                    // status is in neither. For example, 6 rooms with 2
                                                    // pending, 1 return and 2 passed give checking 3,
                                                    // completed 2 and all 6.
                                                    if(RoomsBean.STATUS_CHECK_PENDING.equals(room.getStatus())
                                                            || RoomsBean.STATUS_BACK.equals(room.getStatus())
                                                            || RoomsBean.STATUS_RETURN.equals(room.getStatus())){
                                                        unitChecking++; //正在整改数量+1
                                                    }else if (RoomsBean.STATUS_PASS.equals(room.getStatus())){
                                                        unitCompleted++; //整改通过数量+1
                                                    }
                                                }

                                                unit.setCheckingCount(unitChecking);
                                                unit.setCompletedCount(unitCompleted);
                                                checking += unitChecking;
                                                completed += unitCompleted;

                                                List<Floor> tmpfloors = new ArrayList<>();
                                                Iterator<Map.Entry<String, List<RoomsBean>>> itr = roomGroups.entrySet()
                                                        .iterator();

                                                while (itr.hasNext()){
                                                    Map.Entry<String, List<RoomsBean>> entry = itr.next();
                                                    String floorNo = entry.getKey();
                                                    List<RoomsBean> roomsBeen = entry.getValue();

                                                    // Floor keys gain a trailing F when it is missing,
                                                    // so "3" becomes "3F" while "3F" stays as it is; the
                                                    // key comes from room.getFloor() and has to be
                                                    // non-null here.
                                                    if(!floorNo.endsWith("F")){
                                                        floorNo = floorNo + "F";
                                                    }

                                                    Floor floor = new Floor();
                                                    floor.setFloorNum(floorNo);
                                                    floor.setRoomsBeans(roomsBeen);
                                                    tmpfloors.add(floor);

                                                    // Rooms on a floor sort by String.compareTo on
                                                    // roomName, so "1001" comes before "201"; roomName
                                                    // has to be non-null here.
                                                    Collections.sort(roomsBeen, new Comparator<RoomsBean>() {
                                                        @Override
                                                        public int compare(RoomsBean lhs, RoomsBean rhs) {
                                                            return compareRoomName(lhs, rhs);
                                                        }

                                                        public int compareRoomName(RoomsBean lhs, RoomsBean rhs) {
                                                            return lhs.getRoomName().compareTo(rhs.getRoomName());
                                                        }
                                                    });
                                                }

                                                Collections.sort(tmpfloors, new Comparator<Floor>(){
                                                    @Override
                                                    public int compare(Floor lhs, Floor rhs) {
                                                        return compareFloors(lhs, rhs);
                                                    }

                                                    // Floors sort numerically after every F is stripped:
                                                    // "2F" against "10F" gives 2 - 10 = -8, so 2F comes
                                                    // first. An empty label, or one that is not a whole
                                                    // number after stripping, compares as equal.
                                                    public int compareFloors(Floor lhs, Floor rhs) {
                                                        String lhsNo = lhs.getFloorNum();
                                                        String rhsNo = rhs.getFloorNum();
                                                        if(TextUtils.isEmpty(lhsNo) || TextUtils.isEmpty(rhsNo)){
                                                            return 0;
                                                        }
                                                        try {
                                                            return Integer.valueOf(lhsNo.replaceAll("F", "")) - Integer.valueOf(rhsNo.replaceAll("F", ""));
                                                        } catch (NumberFormatException e) {
                                                            e.printStackTrace();
                                                            return 0;
                                                        }
                                                    }
                                                });

                                                unit.setFloors(tmpfloors);
                                            } //unit

                                            // Mansion totals are written after all of its units
                                            // are processed, replacing any earlier values.
                                            mbean.setCheckingCount(checking);
                                            mbean.setCompletedCount(completed);
                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {
                            // A failure keeps whatever respData Gson produced and only changes
                            // success and message.
                            respData.setSuccess(false);
                            respData.setMessage("返回的数据有误");
                            e.printStackTrace();
                        }

                        return respData;
                    }
                };
            }

            @Override
            public void onError(String s, int errorCode, String errorMessage) {
                String message = TextUtils.isEmpty(s) ? "获取详情失败" : s;
                ResponseInfo responseInfo = new ResponseInfo();
                responseInfo.setSuccess(false);
                responseInfo.setMessage(message);
                responseInfo.setErrCode(errorCode);
                if (callback != null) {
                    callback.onComplete(responseInfo);
                }
            }
        });
    }

    /**
     * Requests one page of ten acceptance records, filtered by status houseType, at page index
     * pageNo. Parsed records go to resultCallback through deliverResult, while callback only
     * receives whether the parse succeeded; on an HTTP error only callback is told, with false.
     */
    public static void fetchHouseList(String projectId, final int pageNo, final String houseType, final CompletionCallback<Boolean>
            callback, final ResultCallback<HouseHoldRespData> resultCallback) {

        JSONObject jsonObject = new JSONObject();
        JSONObject paramObject = new JSONObject();
        try {
            paramObject.put("pageIndex", pageNo);
            paramObject.put("pageSize", 10);
            paramObject.put("status", houseType);
            jsonObject.put("param", paramObject);
            jsonObject.put("info", RequestParams.getDefaultParams());


        } catch (JSONException e) {
            Logger.errorLong("getProblems()--->" + e.toString());
            if (callback != null) {
                callback.onComplete(false);
            }
            return;
        }

        Context context = BaseApplication.getInstance().getApplicationContext();
        String postUrl = ((C.ConstructApiUrls) null).getFhysListUrl();

        HttpUtils.postAsync(context, postUrl, jsonObject.toString(), new StringCallBack.ResponseListener() {
            @Override
            public void onSuccess(String response, Object o) {
                new AsyncCallback<Boolean>(callback) {
                    @Override
                    public Boolean compute() {
                        boolean success = true;
                        HouseHoldRespData respData = null;

                        try {
                            Gson gson = new Gson();
                            Type type = new TypeToken<ResponseInfo<HouseHoldRespData>>() {
                            }.getType();
                            ResponseInfo<HouseHoldRespData> myObject = gson.fromJson
                                    (response, type);

                            // An unsuccessful reply yields null data. That null is still delivered
                            // to resultCallback while callback gets true.
                            respData = myObject.isSuccess() ? myObject.getData() : null;

                            if (respData != null && respData.getItems() != null) {
                                // Contract dates arrive as yyyy-MM-dd and get a display text in
                                // MM月dd日 form. Text that does not parse is shown as received, and
                                // records without a contract date get no display text. Both
                                // formatters are created on each call, so no SimpleDateFormat
                                // instance is shared.
                                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                                SimpleDateFormat format = new SimpleDateFormat("MM月dd日", Locale.getDefault());

                                for (HouseHoldAcceptance holdAcceptance : respData.getItems()) {
                                    if (TextUtils.isEmpty(holdAcceptance.getContractDate())) {
                                        continue;
                                    }
                                    try {
                                        Date date = sdf.parse(holdAcceptance.getContractDate());
                                        String contractDateText = format.format(date);
                                        holdAcceptance.setContractDateText(contractDateText);
                                    } catch (Exception e) {
                                        holdAcceptance.setContractDateText(holdAcceptance.getContractDate());
                                    }

                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            success = false;
                        }

                        // deliverResult is reached on every path through compute, including after
                        // an exception, so resultCallback may receive null.
                        deliverResult(respData, resultCallback);
                        return success;
                    }
                };
            }

            @Override
            public void onError(String s, int errorCode, String errorMessage) {
                if (callback != null) {
                    callback.onComplete(false);
                }
            }
        });
    }

    /**
     * Fetches one page of ten acceptance records for a contract-date window and turns each into an
     * FhysInventoryGroup whose units carry floors and progress counts. taskId and projectId are
     * sent as regionalNo and projectNo only when non-empty, and with org.json a null start or end
     * date removes its key. The groups go to resultCallback, and callback receives a ResponseInfo
     * with the server message and a success flag.
     */
    public static void fetchInventoryGroups(String taskId, String projectId, String startDate,
                                            String endDate, int pageIndex,
                                            final CompletionCallback<ResponseInfo> callback, final
                                            ResultCallback<List<FhysInventoryGroup>> resultCallback) {

        JSONObject jsonObject = new JSONObject();
        JSONObject paramObject = new JSONObject();
        try {
            if(!TextUtils.isEmpty(taskId)) {
                paramObject.put("regionalNo", taskId);
            }
            if(!TextUtils.isEmpty(projectId)) {
                paramObject.put("projectNo", projectId);
            }
            paramObject.put("startContractDate", startDate);
            paramObject.put("endContractDate", endDate);
            paramObject.put("pageIndex", pageIndex);
            paramObject.put("pageSize", 10);
            jsonObject.put("param", paramObject);
            jsonObject.put("info", RequestParams.getDefaultParams());


        } catch (JSONException e) {
            Logger.errorLong("getProblems()--->" + e.toString());
            if (callback != null) {
                ResponseInfo responseInfo = new ResponseInfo();
                responseInfo.setMessage("请求参数有误，请联系管理员");
                responseInfo.setSuccess(false);
                callback.onComplete(responseInfo);
            }
            return;
        }

        Context context = BaseApplication.getInstance().getApplicationContext();
        String postUrl = ((C.ConstructApiUrls) null).getFhysRecordListUrl();

        HttpUtils.postAsync(context, postUrl, jsonObject.toString(), new StringCallBack.ResponseListener() {
            @Override
            public void onSuccess(String response, Object o) {
                new AsyncCallback<ResponseInfo>(callback) {
                    @Override
                    public ResponseInfo compute() {
                        boolean success = true;
                        String message = "";

                        try {
                            Gson gson = new Gson();
                            Type type = new TypeToken<ResponseInfo<HouseHoldRespData>>() {
                            }.getType();
                            ResponseInfo<HouseHoldRespData> myObject = gson.fromJson
                                    (response, type);

                            // message keeps the server message, so the final ResponseInfo reports
                            // it even when parsing fails later.
                            if(myObject != null){
                                message = myObject.getMessage();
                            }

                            HouseHoldRespData respData = myObject.isSuccess() ? myObject.getData()
                                    : null;

                            // With no items, the server's own status and message are returned
                            // directly and resultCallback is not called.
                            if (respData == null || respData.getItems() == null) {
                                ResponseInfo responseInfo = new ResponseInfo();
                                responseInfo.setMessage(myObject.getMessage());
                                responseInfo.setSuccess(myObject.isSuccess());
                                return responseInfo;
                            } else {
                                List<FhysInventoryGroup> groups = new ArrayList<>();

                                List<HouseHoldAcceptance> acceptances = respData.getItems();

                                Type unitsType = new TypeToken<List<UnitsBean>>() {
                                }.getType();
                                for (HouseHoldAcceptance acceptance : acceptances) {
                                    FhysInventoryGroup group = new FhysInventoryGroup();
                                    groups.add(group);
                                    group.setHouseHoldAcceptance(acceptance);

                                    // Here range is a JSON array of units, unlike the object with
                                    // an instals array read in fetchHouseAcceptance. A record with
                                    // an empty range still gets a group, with no units set.
                                    if (!TextUtils.isEmpty(acceptance.getRange())) {
                                        JSONArray rangeArray = new JSONArray(acceptance.getRange
                                                ());
                                        List<UnitsBean> unitsBeen = JsonUtil.fromJsonList(rangeArray.toString(), unitsType);
                                        group.setUnits(unitsBeen);
                                        // A null parse leaves the group with null units but keeps
                                        // it in groups.
                                        if(unitsBeen == null){
                                            continue;
                                        }
                                        for(UnitsBean unit: unitsBeen){
                                            List<RoomsBean> rooms = unit.getRooms();
                                            if(rooms == null){
                                                continue;
                                            }
                                            // Each unit takes the record's projectNo as its
                                            // project code.
                                            unit.setProjectCode(acceptance.getProjectNo());
                                            Map<String, List<RoomsBean>> roomGroups = new HashMap<>();
                                            List<Floor> floors = new ArrayList<>();
                                            unit.setFloors(floors);
                                            int unitChecking = 0;
                                            int unitCompleted = 0;

                                            for(RoomsBean room: rooms){
                                                List<RoomsBean> roomsBeen = roomGroups.get(room
                                                        .getFloor());
                                                if(roomsBeen == null){
                                                    roomsBeen = new ArrayList<>();
                                                    roomGroups.put(room.getFloor(), roomsBeen);
                                                }
                                                roomsBeen.add(room);

                                                // Counting follows fetchHouseAcceptance's status
                                                // rules, but nothing is counted when the record's
                                                // status is 0.
                                                if(RoomsBean.STATUS_CHECK_PENDING.equals(room.getStatus())
                                                        || RoomsBean.STATUS_BACK.equals(room.getStatus())
                                                        || RoomsBean.STATUS_RETURN.equals(room.getStatus())){
                                                    //正在整改数量+1
                                                    if(acceptance.getStatus() != 0){
                                                        unitChecking++;
                                                    }
                                                }else if (RoomsBean.STATUS_PASS.equals(room
                                                        .getStatus())){
                                                    //整改通过数量+1
                                                    if(acceptance.getStatus() != 0) {
                                                        unitCompleted++;
                                                    }
                                                }
                                            }

                                            unit.setCheckingCount(unitChecking);
                                            unit.setCompletedCount(unitCompleted);
                                            // all is checking plus completed, not the room count:
                                            // 5 rooms with 2 pending, 1 passed and 2 others give
                                            // all 3, and a record with status 0 gives 0.
                                            unit.setAll(unitChecking + unitCompleted);

                                            for(Map.Entry<String, List<RoomsBean>>
                                                    entry : roomGroups.entrySet()){
                                                Floor floor = new Floor();
                                                floors.add(floor);
                                                // Floor labels are used as received, with no F
                                                // suffix added.
                                                floor.setFloorNum(entry.getKey());
                                                List<RoomsBean> rms = entry.getValue();
                                                floor.setRoomsBeans(rms);
                                                Collections.sort(rms, new Comparator<RoomsBean>() {
                                                    @Override
                                                    public int compare(RoomsBean lhs, RoomsBean rhs) {
                                                        return compareRoomName(lhs, rhs);
                                                    }

                                                    public int compareRoomName(RoomsBean lhs, RoomsBean rhs) {
                                                        // Rooms with an empty or null name compare as equal
                                                        // to any other instead of throwing.
                                                        if(TextUtils.isEmpty(lhs.getRoomName()) || TextUtils.isEmpty(rhs.getRoomName())){
                                                            return 0;
                                                        }
                                                        return lhs.getRoomName().compareTo(rhs.getRoomName());
                                                    }
                                                });
                                            }

                                            // Floors are ordered by Floor's own natural ordering
                                            // here, not by the numeric comparator used in
                                            // fetchHouseAcceptance.
                                            Collections.sort(floors);
                                        }
                                    }
                                }

                                // Groups are delivered only when every record parsed; an exception
                                // skips delivery, and the result reports failure with the server
                                // message.
                                deliverResult(groups, resultCallback);
                            }
                        } catch (Exception e) {
                            success = false;
                            e.printStackTrace();
                        }

                        ResponseInfo responseInfo = new ResponseInfo();
                        responseInfo.setSuccess(success);
                        responseInfo.setMessage(message);
                        return responseInfo;
                    }
                };
            }

            @Override
            public void onError(String s, int errorCode, String errorMessage) {
                if (callback != null) {
                    ResponseInfo responseInfo = new ResponseInfo();
                    // The error result carries the raw error body as its message, which may be
                    // empty.
                    responseInfo.setMessage(s);
                    responseInfo.setSuccess(false);
                    callback.onComplete(responseInfo);
                }
            }
        });
    }

    /**
     * Fetches summary counts for the same filters as fetchInventoryGroups, without paging. The
     * server's success flag is not checked, and its data is passed on as it is. callback gets null
     * on a build error, an HTTP error or a parse failure, so null cannot tell these cases apart.
     */
    public static void fetchInventoryCount(String taskId, String projectId,  String startDate,
                                           String endDate, final CompletionCallback<FhysInventoryCount>
            callback) {

        JSONObject jsonObject = new JSONObject();
        JSONObject paramObject = new JSONObject();
        try {
            if(!TextUtils.isEmpty(taskId)){
                paramObject.put("regionalNo", taskId);
            }
            if(!TextUtils.isEmpty(projectId)) {
                paramObject.put("projectNo", projectId);
            }
            paramObject.put("startContractDate", startDate);
            paramObject.put("endContractDate", endDate);
            jsonObject.put("param", paramObject);
            jsonObject.put("info", RequestParams.getDefaultParams());


        } catch (JSONException e) {
            Logger.errorLong("getProblems()--->" + e.toString());
            if (callback != null) {
                callback.onComplete(null);
            }
            return;
        }

        Context context = BaseApplication.getInstance().getApplicationContext();
        String postUrl = ((C.ConstructApiUrls) null).getFhysStatRoomUrl();

        HttpUtils.postAsync(context, postUrl, jsonObject.toString(), new StringCallBack.ResponseListener() {
            @Override
            public void onSuccess(String response, Object o) {
                new AsyncCallback<FhysInventoryCount>(callback) {
                    @Override
                    public FhysInventoryCount compute() {
                        try {
                            Gson gson = new Gson();
                            Type type = new TypeToken<ResponseInfo<FhysInventoryCount>>() {
                            }.getType();
                            ResponseInfo<FhysInventoryCount> myObject = gson.fromJson
                                    (response, type);
                            return myObject.getData();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return null;
                    }

                };
            }

            @Override
            public void onError(String s, int errorCode, String errorMessage) {
                if (callback != null) {
                    callback.onComplete(null);
                }
            }
        });
    }

    /**
     * Reads check entries from local managers, without a request, for the current user's
     * permission records of the page type held in CheckoutTerminalActivity.pageType, so that
     * static field must be set before the call. Entries are grouped by company name, and each
     * group is sorted by project code. The map goes to resultCallback, and the sorted company
     * names are the result for callback.
     */
    public static void loadCheckedCompanies(CompletionCallback<List<String>> callback, ResultCallback<HashMap<String, List<CheckEntryInfo>>> resultCallback){
        new AsyncCallback<List<String>>(callback) {
            @Override
            public List<String> compute() {
                UserPresionInfoMgr mgr =
                        new UserPresionInfoMgr(BaseApplication.getInstance());
                List<UserPressionInfo> presionInfos = mgr.findByCurrentUserAndType(CheckoutTerminalActivity.pageType);
                CheckEntryInfoMgr checkEntryInfoMgr = new CheckEntryInfoMgr(BaseApplication.getInstance());
                List<CheckEntryInfo> checkEntryInfos = checkEntryInfoMgr.findByUserPressions(presionInfos);

                List<String> companies = new ArrayList<>();
                HashMap<String, List<CheckEntryInfo>> groups = new HashMap<>();
                // With no entries, both the company list and the groups map stay empty but are
                // still delivered.
                if(checkEntryInfos != null && checkEntryInfos.size() > 0){
                    for (CheckEntryInfo checkEntryInfo : checkEntryInfos) {
                        String companyName = checkEntryInfo.getCompanyName();
                        List<CheckEntryInfo> tempCompanies = groups.get
                                (companyName);
                        if (tempCompanies == null) {
                            tempCompanies = new ArrayList<>();
                            groups.put(companyName, tempCompanies);
                        }
                        tempCompanies.add(checkEntryInfo);
                    }

                    // Each distinct company name is listed once, including null if some entry has
                    // no name.
                    for(Map.Entry<String, List<CheckEntryInfo>> entry: groups.entrySet()){
                        companies.add(entry.getKey());
                        List<CheckEntryInfo> value = entry.getValue();
                        Collections.sort(value, new Comparator<CheckEntryInfo>(){
                            @Override
                            public int compare(CheckEntryInfo lhs, CheckEntryInfo rhs) {
                                return compareProjectCodes(lhs, rhs);
                            }

                            public int compareProjectCodes(CheckEntryInfo lhs, CheckEntryInfo rhs) {
                                // Entries with an empty or null project code compare as equal to
                                // any other instead of throwing.
                                if(TextUtils.isEmpty(lhs.getProjectCode()) || TextUtils.isEmpty(rhs.getProjectCode())){
                                    return 0;
                                }
                                return lhs.getProjectCode().compareTo(rhs.getProjectCode());
                            }
                        } );
                    }
                }
                // Names sort by String.compareTo; empty or null names compare as equal.
                Collections.sort(companies, new Comparator<String>() {
                    @Override
                    public int compare(String lhs, String rhs) {
                        return compareStrings(lhs, rhs);
                    }

                    public int compareStrings(String lhs, String rhs) {
                        if(TextUtils.isEmpty(lhs) || TextUtils.isEmpty(rhs)){
                            return 0;
                        }
                        return lhs.compareTo(rhs);
                    }
                });
                deliverResult(groups, resultCallback);
                return companies;
            }

        };
    }

    //将申请的房间按单元全部取出
    public static void collectApplyUnits(HouseApply info, List<UnitsBean> roomList, List<UnitsBean> history){
        // Runs synchronously and changes its inputs. Every unit under info's instals and mansions
        // is stamped with install and mansion names and numbers, its rooms are moved into its
        // floor list, and counts are set on unit, floor and mansion. Each unit that has a room
        // list is appended to roomList. history holds units seen before, and rooms found in the
        // matching history unit are marked checked. A null instals list returns without changes.
        List<InstalsBean> insArray = info.getInstals();

        if(insArray == null){
            return;
        }

        for (InstalsBean array : insArray) {
            List<MansionsBean> maArray = array.getMansions();

            if (maArray == null) {
                continue;
            }

            //申请验收房间
            for (MansionsBean mansionsBean: maArray) {
                List<UnitsBean> unArray = mansionsBean.getUnits();

                if (unArray == null) {
                    continue;
                }

                int unChecked = 0;
                int isChecked = 0;
                int isAll = 0;
                for(UnitsBean unit: unArray){
                    // Stamping happens before the null-rooms check, so units without rooms are
                    // still labelled but are not added to roomList.
                    unit.setInstallName(array.getInstalName());
                    unit.setInstallNo(array.getInstalNo());
                    unit.setMansionName(mansionsBean.getMansionName());
                    unit.setMansionNo(mansionsBean.getMansionNo());
                    unit.setPropertyStatus(mansionsBean.getPropertyStatus());
                    unit.setPropertyStatusDesc(mansionsBean.getPropertyStatusDesc());
                    List<Floor> floors = unit.getFloors();
                    List<RoomsBean> roomBeans = unit.getRooms();

                    List<RoomsBean> checkedRooms = null;
                    // The history unit is found through UnitsBean's equals, and checked rooms are
                    // matched through RoomsBean's equals. A null history means no room is marked
                    // checked.
                    if(history != null && history.contains(unit)){
                        checkedRooms = history.get(history.indexOf(unit))
                                .getRooms();
                    }
                    if(roomBeans == null){
                        continue;
                    }

                    int all = 0;
                    int yisCheck = 0;
                    int unitIsCheckCount = 0;
                    for(RoomsBean room: roomBeans){
                        String floorNum = room.getFloor();
                        boolean hasFloor = false;
                        Floor floorEntity = null;
                        // unit.getFloors() has to be a non-null list. A room joins the existing
                        // floor whose label equals its own, or else a new floor is created and
                        // appended, so floors already on the unit are reused rather than replaced.
                        for(Floor tmpF: floors){
                            if(tmpF.getFloorNum().equals(floorNum)){
                                hasFloor = true;
                                floorEntity = tmpF;
                                tmpF.getRoomsBeans().add(room);
                                tmpF.setAll(tmpF.getAll() + 1);
                                break;
                            }
                        }
                        if(!hasFloor || floorEntity == null){
                            floorEntity = new Floor();
                            floorEntity.getRoomsBeans().add(room);
                            floorEntity.setFloorNum(floorNum);
                            floorEntity.setAll(floorEntity.getAll() + 1);
                            floors.add(floorEntity);
                        }
                        // A room found in history counts toward both isCheckCount and unCheckCount
                        // and is flagged checked. A room with empty or return status counts toward
                        // unCheckCount only, and any other status counts only in all. For example,
                        // 4 rooms (one in history, one empty, one return, one passed) give the
                        // unit unCheckCount 3, isCheckCount 1 and all 4.
                        if(checkedRooms != null && checkedRooms.contains(room)){
                            unitIsCheckCount++;
                            yisCheck++;
                            floorEntity.setIsCheckCount
                                    (floorEntity.getIsCheckCount() + 1);
                            floorEntity.setUnCheckCount(floorEntity
                                    .getUnCheckCount() + 1);
                            room.setCheck(true);
                        } else if (TextUtils.isEmpty(room.getStatus()) || room.getStatus()
                                .equals(RoomsBean.STATUS_RETURN)) {
                            unitIsCheckCount++;
                            floorEntity.setUnCheckCount(floorEntity
                                    .getUnCheckCount() + 1);
                        }
                        all++;
                    } //roomBeans

                    // Floors are ordered by Floor's natural ordering once all rooms of the unit
                    // are placed.
                    Collections.sort(floors);

                    unChecked += unitIsCheckCount;
                    isAll += all;
                    isChecked += yisCheck;
                    unit.setUnCheckCount(unitIsCheckCount);
                    unit.setAll(all);
                    unit.setIsCheckCount(yisCheck);
                    // The room list is emptied after its rooms are placed in floors, so from then
                    // on the rooms are reachable only through getFloors().
                    unit.getRooms().clear();
                    roomList.add(unit);
                } //units

                // Mansion counts are the sums over those of its units that had a room list.
                mansionsBean.setUnCheckCount(unChecked);
                mansionsBean.setAll(isAll);
                mansionsBean.setIsCheckCount(isChecked);
            }//maArray
        }
    }

    /**
     * Fetches up to 100 position records for one room. Room, project, mansion, unit and acceptance
     * id are all required; if any is empty, callback gets "参数错误" and no request is made. Unlike
     * the other calls, the fields go under "postData", "param" is sent as an empty object, and
     * type is sent as acceptanceId.
     */
    public static void fetchPositionInfo(String projectId, String mansionNo, String unitNo, String type,
                                         String roomCode, final CompletionCallback<PositionResponse>
                                                 callback) {
        JSONObject jsonObject = new JSONObject();
        JSONObject paramObject = new JSONObject();
        JSONObject postData = new JSONObject();
        if(TextUtils.isEmpty(roomCode) || TextUtils.isEmpty(projectId) || TextUtils.isEmpty
                (mansionNo) || TextUtils.isEmpty(unitNo) || TextUtils.isEmpty(type)){
            if(callback != null){
                PositionResponse response = new PositionResponse();
                response.data = null;
                response.success = false;
                response.message = "参数错误";
                callback.onComplete(response);
            }
            return;
        }
        try {
            postData.put("roomNo", roomCode);
            postData.put("projectNo", projectId);
            postData.put("zmansionNo", mansionNo);
            postData.put("zunitNo", unitNo);
            postData.put("acceptanceId", type);
            postData.put("pageIndex", 0);
            postData.put("pageSize", 100);
            jsonObject.put("postData", postData);
            jsonObject.put("param", paramObject);
            jsonObject.put("info", RequestParams.getDefaultParams());


        } catch (JSONException e) {
            Logger.errorLong("getProblems()--->" + e.toString());
            if (callback != null) {
                PositionResponse response = new PositionResponse();
                response.data = null;
                response.success = false;
                response.message = "返回数据解析错误";
                callback.onComplete(response);
            }
            return;
        }

        Context context = BaseApplication.getInstance().getApplicationContext();
        String postUrl = ((C.ConstructApiUrls) null).getFhysPositionListUrl();

        HttpUtils.postAsync(context, postUrl, jsonObject.toString(), new StringCallBack.ResponseListener() {
            @Override
            public void onSuccess(final String responseBody, Object o) {
                new AsyncCallback<PositionResponse>(callback) {
                    @Override
                    public PositionResponse compute() {
                        PositionResponse positionResponse = new PositionResponse();

                        try {
                            // fastjson maps the whole body onto PositionResponse. When it throws,
                            // the assignment never happens, so the empty instance made above is
                            // the one marked failed.
                            positionResponse = JSON.parseObject(responseBody, PositionResponse.class);
                            System.currentTimeMillis();
                        } catch (Exception e) {
                            e.printStackTrace();
                            positionResponse.success = false;
                            positionResponse.message = "数据格式错误";
                        }
                        return positionResponse;
                    }
                };
            }

            @Override
            public void onError(String s, int errorCode, String errorMessage) {
                // An empty error body falls back to a message carrying errorCode, as in
                // syncRoomDetail.
                String message = TextUtils.isEmpty(s) ? "获取房间信息失败，错误码：" + errorCode : s;
                PositionResponse positionResponse = new PositionResponse();
                positionResponse.success = false;
                positionResponse.message = message;
                if (callback != null) {
                    callback.onComplete(positionResponse);
                }
            }
        });
    }
}
