/*
 * Drives the construction inspection screens: it builds request objects for AcceptanceApi, tags
 * each with a numeric request code, and sends them all to one shared RequestCodeListener, which
 * uses the code to tell the responses apart. The handle methods take the raw response JSON as an
 * argument, parse it on the heavy thread pool, write the results into the local managers, and then
 * post view updates through UiUtils.postDelayed2. Check items for an inspection batch are either
 * read back from local storage or built from floor, room and position records, numbered in blocks
 * of 10000, and sorted before they are shown. The building and category trees are put together on
 * the pool as flat lists linked by parent ids, and a Handler that holds the view weakly delivers
 * them.
 */
package com.alrebex.roomacceptance.ui.constructioninspection.presenter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.alrebex.roomacceptance.network.StringCallBackWithRequestCode;
import com.alrebex.roomacceptance.mgr.AcceptanceApi;
import com.alrebex.roomacceptance.mgr.CIBaseQryBwInfoMgr;
import com.alrebex.roomacceptance.mgr.CIBaseQryBylbInfoMgr;
import com.alrebex.roomacceptance.mgr.CIBaseQryFxgcInfoMgr;
import com.alrebex.roomacceptance.mgr.CIBaseQryJcxInfoMgr;
import com.alrebex.roomacceptance.mgr.CIBaseQryWtlxInfoMgr;
import com.alrebex.roomacceptance.mgr.CIBaseQryZfbgcInfoMgr;
import com.alrebex.roomacceptance.mgr.CheckListInfoMgr;
import com.alrebex.roomacceptance.mgr.UserSession;
import com.alrebex.roomacceptance.mgr.constructioninspection.BuildingMgr;
import com.alrebex.roomacceptance.mgr.constructioninspection.BuildingUnitMgr;
import com.alrebex.roomacceptance.mgr.constructioninspection.CIProblemImageMgr;
import com.alrebex.roomacceptance.mgr.constructioninspection.CiProFloorMgr;
import com.alrebex.roomacceptance.mgr.constructioninspection.CiQuestionMgr;
import com.alrebex.roomacceptance.mgr.constructioninspection.CiQuestionTypeMgr;
import com.alrebex.roomacceptance.mgr.constructioninspection.FloorRoomMapMgr;
import com.alrebex.roomacceptance.mgr.constructioninspection.InspectionConfigureMgr;
import com.alrebex.roomacceptance.mgr.constructioninspection.PhasesMgr;
import com.alrebex.roomacceptance.mgr.constructioninspection.UnitMgr;
import com.alrebex.roomacceptance.model.Building;
import com.alrebex.roomacceptance.model.BuildingUnitModel;
import com.alrebex.roomacceptance.model.CIBaseQryBwInfo;
import com.alrebex.roomacceptance.model.CIBaseQryBylbInfo;
import com.alrebex.roomacceptance.model.CIBaseQryFxgcInfo;
import com.alrebex.roomacceptance.model.CIBaseQryZfbgcInfo;
import com.alrebex.roomacceptance.model.CIProblemImage;
import com.alrebex.roomacceptance.model.CheckListInfo;
import com.alrebex.roomacceptance.model.CiProFloorModel;
import com.alrebex.roomacceptance.model.CiQuestionModel;
import com.alrebex.roomacceptance.model.CiQuestionTypeModel;
import com.alrebex.roomacceptance.model.ConstructionInspectionPhase;
import com.alrebex.roomacceptance.model.ConstructionInspectionProject;
import com.alrebex.roomacceptance.model.ConstructionInspectionUnit;
import com.alrebex.roomacceptance.model.ConstructionInspectionUser;
import com.alrebex.roomacceptance.model.Contract;
import com.alrebex.roomacceptance.model.FloorRoomMap;
import com.alrebex.roomacceptance.model.InspectionConfigureModel;
import com.alrebex.roomacceptance.model.Room;
import com.alrebex.roomacceptance.model.constructioninspection.CheckAddNewParamRequest;
import com.alrebex.roomacceptance.model.constructioninspection.CheckApplyInspectionRequest;
import com.alrebex.roomacceptance.model.constructioninspection.CheckApplyInspectionRequestParameter;
import com.alrebex.roomacceptance.model.constructioninspection.CheckDetailQueryRequest;
import com.alrebex.roomacceptance.model.constructioninspection.CheckDetailQueryResponse;
import com.alrebex.roomacceptance.model.constructioninspection.CheckMainDataParam;
import com.alrebex.roomacceptance.model.constructioninspection.CheckMaindataQueryRequest;
import com.alrebex.roomacceptance.model.constructioninspection.CheckMaindataQueryResponse;
import com.alrebex.roomacceptance.model.constructioninspection.CheckQuestionDeleteRequest;
import com.alrebex.roomacceptance.model.constructioninspection.CheckQuestionListSubmitRequest;
import com.alrebex.roomacceptance.model.constructioninspection.CheckSplitRequest;
import com.alrebex.roomacceptance.model.constructioninspection.CiQuestionType;
import com.alrebex.roomacceptance.model.constructioninspection.EtInspectionCategoryModel;
import com.alrebex.roomacceptance.model.constructioninspection.GetCheckConfigureRequest;
import com.alrebex.roomacceptance.model.constructioninspection.GetCheckConfigureResponse;
import com.alrebex.roomacceptance.model.constructioninspection.GetFloorDataResponse;
import com.alrebex.roomacceptance.model.constructioninspection.InspectionDelRequest;
import com.alrebex.roomacceptance.model.constructioninspection.InspectionListResponse;
import com.alrebex.roomacceptance.model.constructioninspection.ItemObject;
import com.alrebex.roomacceptance.ui.constructioninspection.fragment.AcceptanceInitiativeFragment;
import com.alrebex.roomacceptance.ui.constructioninspection.helper.InspectionView;
import com.alrebex.roomacceptance.factory.ThreadPools;
import com.alrebex.roomacceptance.util.JsonUtil;
import com.alrebex.roomacceptance.util.Logger;
import com.alrebex.roomacceptance.util.BatchTransfer;
import com.alrebex.roomacceptance.util.DateUtils2;
import com.alrebex.roomacceptance.util.StringUtils;
import com.alrebex.roomacceptance.util.ToastHelper;
import com.alrebex.roomacceptance.util.UiUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 施工报验表操作
 *
 */
public class ConstructionInspectionPresenter {

    /**
     * Tag passed to Logger when check items cannot be generated because the batch record or its
     * configuration type is missing.
     */
    private static final String TAG = "CIConstructionInspectionPresenter";

    // 上下文
    private final Context context;
    /**
     * Every result ends up here, either directly from posted runnables or through ViewHandler for
     * the tree loads.
     */
    private final InspectionView view;
    /**
     * Delivers the building and category tree results; it only keeps a weak reference to the view,
     * so a message that arrives after the view is gone is dropped.
     */
    private final ViewHandler handler;
    /**
     * Shared listener that receives every network response. The numeric code passed with each
     * AcceptanceApi call is how the listener tells which request a response answers.
     */
    public StringCallBackWithRequestCode.RequestCodeListener callback;

    /**
     * Local store of check items. handleMainData replaces a batch's rows in it, and the generate,
     * collect, load and serial-number paths read from it.
     */
    public CheckListInfoMgr checkListInfoMgr;
    public CIBaseQryBwInfoMgr bwInfoMgr;
    public CIBaseQryZfbgcInfoMgr zfbgcInfoMgr;
    public InspectionConfigureMgr inspectionConfigureMgr;
    public BuildingUnitMgr buildingUnitMgr;
    public CiQuestionTypeMgr questionTypeMgr;
    public CiQuestionMgr questionMgr;
    public CIBaseQryBylbInfoMgr bylbInfoMgr;
    public CIBaseQryBylbInfoMgr bylbDetailMgr;
    public CIBaseQryFxgcInfoMgr fxgcInfoMgr;
    /**
     * Floor and room pairs for a unit. handleRoomData fills it, and the room-based "02" path of
     * generateCheckItems reads it.
     */
    private FloorRoomMapMgr floorRoomMapMgr;
    public CIBaseQryZfbgcInfoMgr zfbgcQueryMgr;
    public CIBaseQryBwInfoMgr bwQueryMgr;
    public CIBaseQryJcxInfoMgr jcxInfoMgr;
    public CIBaseQryWtlxInfoMgr wtlxInfoMgr;
    /**
     * Per-project floor list. handleFloorData replaces it, and the floor-based "01" path of
     * generateCheckItems reads it.
     */
    public CiProFloorMgr proFloorMgr;
    public PhasesMgr phasesMgr;
    public BuildingMgr buildingMgr;
    public UnitMgr unitMgr;
    /**
     * Looked up by bucket and object name to turn stored image references into local paths in
     * getObjectPath2.
     */
    public CIProblemImageMgr problemImageMgr;

    /**
     * 构造函数
     *
     * @param context
     */
    public ConstructionInspectionPresenter(Context context, InspectionView view, StringCallBackWithRequestCode.RequestCodeListener requestCodeListener) {
        this.context = context;
        this.view = view;
        this.callback = requestCodeListener;
        // The Handler is built with no Looper argument, so it binds to the looper of the thread
        // that constructs the presenter and runs handleMessage there.
        this.handler = new ViewHandler(new WeakReference<>(view));

        // Every manager is created over the same context. None of them is injected, so replacing
        // one means editing this constructor.
        this.checkListInfoMgr = new CheckListInfoMgr(this.context);
        this.floorRoomMapMgr = new FloorRoomMapMgr(this.context);
        this.bwInfoMgr = new CIBaseQryBwInfoMgr(this.context);
        this.zfbgcInfoMgr = new CIBaseQryZfbgcInfoMgr(this.context);
        this.inspectionConfigureMgr = new InspectionConfigureMgr(this.context);
        this.buildingUnitMgr = new BuildingUnitMgr(this.context);
        this.questionTypeMgr = new CiQuestionTypeMgr(this.context);
        this.questionMgr = new CiQuestionMgr(this.context);

        this.bylbInfoMgr = new CIBaseQryBylbInfoMgr(this.context);
        this.bylbDetailMgr = new CIBaseQryBylbInfoMgr(this.context);
        this.fxgcInfoMgr = new CIBaseQryFxgcInfoMgr(this.context);
        this.zfbgcQueryMgr = new CIBaseQryZfbgcInfoMgr(this.context);
        this.bwQueryMgr = new CIBaseQryBwInfoMgr(this.context);
        this.jcxInfoMgr = new CIBaseQryJcxInfoMgr(this.context);
        this.wtlxInfoMgr = new CIBaseQryWtlxInfoMgr(this.context);
        this.proFloorMgr = new CiProFloorMgr(this.context);
        this.phasesMgr = new PhasesMgr(this.context);
        this.buildingMgr = new BuildingMgr(this.context);
        this.unitMgr = new UnitMgr(this.context);
        this.problemImageMgr = new CIProblemImageMgr(this.context);

    }


    /**
     * 发送请求后再查询检查项列表
     */
    public void submitCheck(String netID) {
        // The follow-up query is sent right after this request, without looking at its result.
        // Both responses come back through the same listener under codes 1069 and 1003.
        AcceptanceApi.fetchByParam(netID, callback, 1069);
        // Refreshes the project id list so the caller sees the list again after the fetch.
        queryCheckList(netID);
    }

    public void queryCheckList(String netID) {
        // Responses arrive on the shared listener with code 1003, which keeps them apart from the
        // submit request in submitCheck.
        AcceptanceApi.queryProjectIds(netID, callback, 1003);
    }


    /**
     * 保存楼栋单元记录
     *
     * @param project
     */
    public void saveBuildingUnit(ConstructionInspectionProject project, BuildingUnitModel buildingUnitModel) {
        // Looks up an existing record by the project's number plus the install, mansion and unit
        // numbers of the model and the current user id. The list is used to decide between
        // refreshing a row and inserting a new one.
        List<BuildingUnitModel> list = buildingUnitMgr.listByProjectInstallMansionUnit(
                project.getZprojNo(),
                buildingUnitModel.getZinstalNo(),
                buildingUnitModel.getZmansionNo(),
                buildingUnitModel.getZunitNo(),
                UserSession.getUserId());
        // On a match, only the first stored row has its create time refreshed and is saved again.
        // The passed model is left untouched, so fields that differ on it are not written.
        if (list != null && list.size() != 0) {
            BuildingUnitModel bum = list.get(0);
            bum.setCreateTime(DateUtils2.currentTime());
            buildingUnitMgr.save(bum);
        } else {
            // A new record is stamped with the current time and owned by the session user, so a
            // later call for the same location and user takes the refresh branch above.
            buildingUnitModel.setCreateTime(DateUtils2.currentTime());
            buildingUnitModel.setZuserSgy(UserSession.getUserId());
            buildingUnitMgr.save(buildingUnitModel);
        }
    }


    /**
     * 发送网络请求，获取检验批批配置
     *
     * @param ciBaseQryBylbInfo
     * @param buildingUnitModel
     */
    public void requestCheckConfigure(
            final CIBaseQryBylbInfo ciBaseQryBylbInfo,
            final BuildingUnitModel buildingUnitModel) {
        // Request keys are the unit location (install, mansion and unit numbers) and the batch
        // hierarchy ids, so the server can answer with the configuration for that exact batch at
        // that location.
        GetCheckConfigureRequest request = new GetCheckConfigureRequest();
        request.setIv_zmansion_no(buildingUnitModel.getZmansionNo());
        request.setIv_zinstal_no(buildingUnitModel.getZinstalNo());
        request.setIv_zunit_no(buildingUnitModel.getZunitNo());
        request.setIv_zzfbid(ciBaseQryBylbInfo.getZzfbid());
        request.setIv_zfxid(ciBaseQryBylbInfo.getZfxid());
        request.setIv_zjypbid(ciBaseQryBylbInfo.getZjypbid());
        // The reply comes back to the listener with code 1066 and is expected to be passed to
        // handleCheckConfigure together with the same batch object.
        AcceptanceApi.getCheckConfigure(request, callback, 1066);
    }


    /**
     * 处理报验批配置的返回结果
     *
     * @param ciBaseQryBylbInfo
     * @param json
     */
    public void handleCheckConfigure(final CIBaseQryBylbInfo ciBaseQryBylbInfo, String reason, final String json) {
        // Parsing runs on the heavy pool, and each view call is posted back through
        // UiUtils.postDelayed2 with a delay of 0.
        ThreadPools.getHeavyPool().execute(new Runnable() {
            @Override
            public void run() {
                GetCheckConfigureResponse response = JsonUtil.fromJson(json, GetCheckConfigureResponse.class);
                // An unsuccessful response shows nothing at all. Every successful one ends in
                // showBaseInfo, with or without new configuration values.
                if (response.isSuccess()) {
                    final InspectionConfigureModel configureModel = response.getData();
                    // Server values replace the batch's local configuration only when a
                    // configuration type string is present. Otherwise the batch is shown as it
                    // already is.
                    if (configureModel != null) {
                        // 返回了最新的配置信息
                        if (!TextUtils.isEmpty(configureModel.getZjyppz())) {
                            // 替换成最新的配置信息
                            UiUtils.postDelayed2(new Runnable() {
                                @Override
                                public void run() {
                                    // The type string is checked again inside the posted runnable,
                                    // so a model whose type is empty at run time is shown
                                    // unchanged.
                                    if (!TextUtils.isEmpty(configureModel.getZjyppz())) {
                                        ciBaseQryBylbInfo.setZjyppz(TextUtils.isEmpty(configureModel.getZjyppz()) ? "" : configureModel.getZjyppz());
                                        // Empty base-plate and roof flags become a single space
                                        // rather than an empty string. collectCheckItems only acts
                                        // on the exact value "X", so a blank flag turns that
                                        // section off.
                                        ciBaseQryBylbInfo.setZdb(TextUtils.isEmpty(configureModel.getZdb()) ? " " : configureModel.getZdb());
                                        ciBaseQryBylbInfo.setZwm(TextUtils.isEmpty(configureModel.getZwm()) ? " " : configureModel.getZwm());
                                        view.showBaseInfo(ciBaseQryBylbInfo);
                                    } else {
                                        view.showBaseInfo(ciBaseQryBylbInfo);
                                    }
                                }
                            }, 0);
                        } else {
                            // Shows the batch unchanged when the server sent configuration data
                            // without a type string.
                            UiUtils.postDelayed2(new Runnable() {
                                @Override
                                public void run() {
                                    // 显示报验配置信息
                                    view.showBaseInfo(ciBaseQryBylbInfo);
                                }
                            }, 0);
                        }
                    } else {
                        // Shows the batch unchanged when the success response carried no data
                        // object.
                        UiUtils.postDelayed2(new Runnable() {
                            @Override
                            public void run() {
                                // 显示报验配置信息
                                view.showBaseInfo(ciBaseQryBylbInfo);
                            }
                        }, 0);
                    }
                }
            }

        });
    }


    /**
     * 加载报验配置数据
     *
     * @param ciBaseQryBylbInfo
     * @param buildingUnitModel
     */
    public void loadCheckConfigure(final CIBaseQryBylbInfo ciBaseQryBylbInfo,
                                   final BuildingUnitModel buildingUnitModel) {
        // Local-only counterpart of the configuration request: it reads the stored configuration
        // rows, so it needs no network round trip.
        ThreadPools.getHeavyPool().execute(new Runnable() {
            @Override
            public void run() {
                // When either argument is null, the method returns before posting anything, so the
                // view gets no showBaseInfo call in that case.
                if (buildingUnitModel == null || ciBaseQryBylbInfo == null) {
                    return;
                }
                // Matches stored configuration by the full project location plus the three batch
                // hierarchy ids. If several rows match, the first one returned wins.
                List<InspectionConfigureModel> list = inspectionConfigureMgr.listByProjectLocation(
                        buildingUnitModel.getZprojNo(),
                        buildingUnitModel.getZinstalNo(),
                        buildingUnitModel.getZmansionNo(),
                        buildingUnitModel.getZunitNo(),
                        ciBaseQryBylbInfo.getZzfbid(),
                        ciBaseQryBylbInfo.getZfxid(),
                        ciBaseQryBylbInfo.getZjypbid());
                if (list != null && list.size() != 0) {
                    InspectionConfigureModel configureModel = list.get(0);
                    // A stored row with an empty type string is ignored, so the batch keeps
                    // whatever configuration it already carried.
                    if (!TextUtils.isEmpty(configureModel.getZjyppz())) {
                        ciBaseQryBylbInfo.setZjyppz(configureModel.getZjyppz());
                        // Same blank-to-space rule as handleCheckConfigure: only "X" switches on
                        // the base-plate or roof section later.
                        ciBaseQryBylbInfo.setZdb(TextUtils.isEmpty(configureModel.getZdb()) ? " " : configureModel.getZdb());
                        ciBaseQryBylbInfo.setZwm(TextUtils.isEmpty(configureModel.getZwm()) ? " " : configureModel.getZwm());
                    }
                }
                // Runs in every case where both arguments are present, whether or not a stored
                // configuration was applied.
                UiUtils.postDelayed2(new Runnable() {
                    @Override
                    public void run() {
                        // 显示报验配置信息
                        view.showBaseInfo(ciBaseQryBylbInfo);
                    }
                }, 0);
            }
        });
    }

    /**
     * 请求主数据的检查项
     *
     * @param ciBaseQryBylbInfo
     * @param buildingUnitModel
     * @param pos
     */
    public void requestMainData(final CIBaseQryBylbInfo ciBaseQryBylbInfo,
                                final BuildingUnitModel buildingUnitModel, String pos) {
        // Asks the server for the existing check items of one batch at one unit location. The
        // reply returns with code 1058 and is expected to go to handleMainData.
        CheckMaindataQueryRequest request = new CheckMaindataQueryRequest();
        // An empty change timestamp and an empty network id leave the query unbounded by time and
        // not tied to one submitted item.
        request.setIv_changed_ts("");
        CheckMainDataParam checkMainDataParam = new CheckMainDataParam();
        checkMainDataParam.setNetwork_id("");
        // Each id is turned from null into an empty string so the request body always carries
        // every field.
        checkMainDataParam.setZfxid(StringUtils.emptyIfNull(ciBaseQryBylbInfo.getZfxid()));
        checkMainDataParam.setZjypbid(StringUtils.emptyIfNull(ciBaseQryBylbInfo.getZjypbid()));
        checkMainDataParam.setZzfbid(StringUtils.emptyIfNull(ciBaseQryBylbInfo.getZzfbid()));
        checkMainDataParam.setZinstal_no(StringUtils.emptyIfNull(buildingUnitModel.getZinstalNo()));
        checkMainDataParam.setZmansion_no(StringUtils.emptyIfNull(buildingUnitModel.getZmansionNo()));
        checkMainDataParam.setZproj_no(StringUtils.emptyIfNull(buildingUnitModel.getZprojNo()));
        checkMainDataParam.setZunit_no(StringUtils.emptyIfNull(buildingUnitModel.getZunitNo()));
        // The flag is fixed to "2" here, the same value submitCheckList stamps on new items before
        // they are sent.
        checkMainDataParam.setZsfzdys("2");
        // The caller's pos string is sent as the contract number filter.
        checkMainDataParam.setZxthtbh(pos);

        request.setCheckMainDataParam(checkMainDataParam);
        AcceptanceApi.queryMaindata(request, callback, 1058);
    }


    /**
     * 处理主数据的检查项
     *
     * @param json
     * @param ciBaseQryBylbInfo
     * @param buildingUnitModel
     * @param phase
     */
    public void handleMainData(final String json, final CIBaseQryBylbInfo ciBaseQryBylbInfo,
                               final BuildingUnitModel buildingUnitModel, final Contract.DataBean.ItemsBean phase) {
        // Parsing, deleting and inserting all run on the heavy pool. generateCheckItems is then
        // called on that same pool thread, and it posts its own view updates.
        ThreadPools.getHeavyPool().execute(new Runnable() {
            @Override
            public void run() {
                CheckMaindataQueryResponse response;
                try {
                    // Only the nested "data" object is mapped to the response class. A missing
                    // "data" key throws JSONException, which is caught below.
                    JSONObject jsonObject = new JSONObject(json);
                    response = JsonUtil.fromJson(jsonObject.getJSONObject("data").toString(), CheckMaindataQueryResponse.class);
                    if (response != null) {
                        List<CheckListInfo> list = response.getBasiclist();
                        // The server list is stored only when a local batch record with the same
                        // batch id exists. Without one, the method goes straight to generation and
                        // the server list is discarded.
                        CIBaseQryBylbInfo bylbInfo = bylbInfoMgr.findByKeyValues("zjypbid", ciBaseQryBylbInfo.getZjypbid());
                        if (bylbInfo != null) {
                            // The stored rows for this batch are deleted and replaced only when
                            // the server returned at least one item. An empty list leaves the
                            // local rows in place.
                            if (list != null && list.size() != 0) {
                                // 删除同一检验批下的检查项
                                checkListInfoMgr.deleteByField("zjypbid", ciBaseQryBylbInfo.getZjypbid());
                                for (CheckListInfo item : list) {
                                    // Items without a contract number get an empty string and the
                                    // fixed "no contract" label, the same default submitCheckList
                                    // applies. isSameContract then matches them against a phase
                                    // that has no contract.
                                    if (TextUtils.isEmpty(item.getZxthtbh())) {
                                        item.setZxthtbh("");
                                        item.setZhtmc("暂无合同");
                                    }
                                }
                                // The rows are inserted before generation so that the
                                // findByPosition lookups inside generateCheckItems see the fresh
                                // server rows.
                                checkListInfoMgr.insertBatch(list);
                                generateCheckItems(ciBaseQryBylbInfo, buildingUnitModel, phase);
                            } else {
                                // 新增检查项数据
                                generateCheckItems(ciBaseQryBylbInfo, buildingUnitModel, phase);
                            }
                        } else {
                            // No local batch record exists, so items are generated from the local
                            // data alone.
                            generateCheckItems(ciBaseQryBylbInfo, buildingUnitModel, phase);
                        }
                    } else {
                        // 新增检查项数据
                        generateCheckItems(ciBaseQryBylbInfo, buildingUnitModel, phase);
                    }
                } catch (JSONException e) {
                    // A malformed payload is only printed. No items are generated and the view is
                    // not notified.
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * 新增检查项数据
     *
     * @param ciBaseQryBylbInfo
     * @param buildingUnitModel
     * @param phase
     */
    public void generateCheckItems(final CIBaseQryBylbInfo ciBaseQryBylbInfo,
                                   final BuildingUnitModel buildingUnitModel, Contract.DataBean.ItemsBean phase) {
        // Without a batch record or its configuration type, no items can be laid out. The warning
        // and the view refresh are both posted as one runnable.
        if (ciBaseQryBylbInfo == null || TextUtils.isEmpty(ciBaseQryBylbInfo.getZjyppz())) {
            UiUtils.postDelayed2(new Runnable() {
                @Override
                public void run() {
                    Logger.warnWithTag(TAG, "createheckCProject: 报验类型不能为空");
                    view.refresh();
                }
            }, 0);
        } else {
            // The configuration type picks the layout: "02" builds items per distinct room of the
            // unit, "01" per floor of the location, and "03" shows the stored items as they are.
            // Any other value does nothing and gives the view no update.
            switch (ciBaseQryBylbInfo.getZjyppz()) {
                // In the room layout, the status area is hidden before generation.
                case "02":
                    UiUtils.postDelayed2(new Runnable() {
                        @Override
                        public void run() {
                            view.setStatus(View.GONE);
                        }
                    }, 0);
                    // 按房间生成检查项
                    List<FloorRoomMap> distinctFloorRoomMaps = floorRoomMapMgr.listDistinctFloorRooms(buildingUnitModel.getZunitNo(), true);
                    // With no rooms stored for the unit, a hint is shown and nothing is generated,
                    // so the list in the view keeps its previous contents.
                    if (distinctFloorRoomMaps == null || distinctFloorRoomMaps.size() == 0) {
                        UiUtils.postDelayed2(new Runnable() {
                            @Override
                            public void run() {
                                view.setHint("房间信息为空，生成检验批失败,请联系地区营销部维护房间");
                            }
                        }, 0);
                        return;
                    }
                    // The distinct floor and room pairs are passed on as they are.
                    // collectCheckItems then crosses each pair with every position record of the
                    // batch.
                    buildRoomCheckItems(distinctFloorRoomMaps, ciBaseQryBylbInfo, buildingUnitModel, phase);
                    break;
                // In the floor layout, the status area is hidden, just as for rooms.
                case "01":
                    UiUtils.postDelayed2(new Runnable() {
                        @Override
                        public void run() {
                            view.setStatus(View.GONE);
                        }
                    }, 0);
                    // 按楼层生成检查项
                    List<CiProFloorModel> ciProFloorModels = proFloorMgr.listByLocationSorted(
                            buildingUnitModel.getZprojNo(),
                            buildingUnitModel.getZinstalNo(),
                            buildingUnitModel.getZmansionNo(),
                            buildingUnitModel.getZunitNo(), true);
                    // With no floors stored for the location, a hint is shown and generation
                    // stops.
                    if (ciProFloorModels == null || ciProFloorModels.size() == 0) {
                        UiUtils.postDelayed2(new Runnable() {
                            @Override
                            public void run() {
                                view.setHint("楼层信息为空，生成检验批失败,请联系地区总工室维护地上/地下层数");
                            }
                        }, 0);
                        return;
                    }
                    // Each floor is wrapped in a FloorRoomMap that carries only a floor name and
                    // no room. This lets the same buildRoomCheckItems path serve both layouts,
                    // with an empty room number in the lookup.
                    List<FloorRoomMap> tempFloorRoomMaps = new ArrayList<>();
                    for (CiProFloorModel floorModel : ciProFloorModels) {
                        FloorRoomMap floorRoomMap = new FloorRoomMap();
                        floorRoomMap.setFlrNm(floorModel.getZlc());
                        tempFloorRoomMaps.add(floorRoomMap);
                    }
                    buildRoomCheckItems(tempFloorRoomMaps, ciBaseQryBylbInfo, buildingUnitModel, phase);
                    break;
                // In the stored-items layout, the status area is shown and no items are generated.
                // The items are read by location and batch, with empty position, floor and room
                // filters, and limited to the phase's contract number.
                case "03":
                    UiUtils.postDelayed2(new Runnable() {
                        @Override
                        public void run() {
                            view.setStatus(View.VISIBLE);
                        }
                    }, 0);
                    // 显示已有的检查项数据
                    List<CheckListInfo> checkListInfoList = checkListInfoMgr.findByPosition(
                            buildingUnitModel.getZprojNo(),
                            buildingUnitModel.getZinstalNo(),
                            buildingUnitModel.getZmansionNo(),
                            buildingUnitModel.getZunitNo(),
                            "",
                            ciBaseQryBylbInfo.getZzfbid(),
                            ciBaseQryBylbInfo.getZfxid(),
                            ciBaseQryBylbInfo.getZjypbid(),
                            "",
                            "", AcceptanceInitiativeFragment.contractNoOf(phase));

                    // Sorting uses CheckListInfo's natural ordering, the same one used after
                    // generation, so both paths list items in the same order.
                    Collections.sort(checkListInfoList);

                    UiUtils.postDelayed2(new Runnable() {
                        @Override
                        public void run() {
                            view.showCheckList(ciBaseQryBylbInfo, checkListInfoList);
                        }
                    }, 0);
                    break;
                // An unknown type leaves the view untouched.
                default:
                    break;
            }
        }
    }


    /**
     * 生成检查项
     *
     * @param floorRoomMaps
     * @param ciBaseQryBylbInfo
     * @param buildingUnitModel
     * @param phase
     */
    private void buildRoomCheckItems(final List<FloorRoomMap> floorRoomMaps,
                                     final CIBaseQryBylbInfo ciBaseQryBylbInfo,
                                     final BuildingUnitModel buildingUnitModel,
                                     Contract.DataBean.ItemsBean phase) {
        // Position records for the batch are read first. They are crossed with every floor or room
        // entry in collectCheckItems.
        List<CIBaseQryBwInfo> CIBaseQryBwInfos = bwInfoMgr.findListByKeyValues2("zjypbid", ciBaseQryBylbInfo.getZjypbid());
        // The subdivision record supplies the category id and text for every new item, so
        // generation cannot go ahead without it.
        CIBaseQryZfbgcInfo ciBaseQryZfbgcInfo = zfbgcInfoMgr.findByKeyValues("zzfbid", ciBaseQryBylbInfo.getZzfbid());
        // A missing subdivision shows a toast and ends generation. The view's list is not
        // refreshed.
        if (ciBaseQryZfbgcInfo == null) {
            UiUtils.postDelayed2(new Runnable() {
                @Override
                public void run() {
                    ToastHelper.showText(context, "该报验类型没有子分部工程");
                }
            }, 0);
            return;
        }
        // Existing stored items are merged with new in-memory items; the new ones are not saved
        // here. They only reach the server when submitCheckList is called for one of them.
        List<CheckListInfo> checkListInfoList = collectCheckItems(CIBaseQryBwInfos, floorRoomMaps, ciBaseQryBylbInfo, buildingUnitModel, ciBaseQryZfbgcInfo, phase);
        // The sort puts the base-plate block first and the roof block last, provided the natural
        // ordering follows the zcfnum values given in collectCheckItems.
        Collections.sort(checkListInfoList);

        UiUtils.postDelayed2(new Runnable() {
            @Override
            public void run() {
                view.showCheckList(ciBaseQryBylbInfo, checkListInfoList);
            }
        }, 0);
    }

    /**
     * 提交检查项：未提交过的先新增，已提交过的直接请求报验
     *
     * @param bylbInfo
     * @param info
     * @param isSingleadd  为 true 时 sqby 置为 "X"
     * @param isSingleadd1 是否手动新增
     */
    public void submitCheckList(CIBaseQryBylbInfo bylbInfo, CheckListInfo info, boolean isSingleadd, boolean isSingleadd1) {
        // 新增
        if (TextUtils.isEmpty(info.getNetwork_id())) {
            // 这里网络id是空的，说明该检查项未提交过
            info.setZjypzt(null);
            // New items are stamped "2", the same value requestMainData sends.
            info.setZsfzdys("2");
            // A missing contract gets an empty number and the fixed "no contract" label, so the
            // server never receives a null contract field.
            if (TextUtils.isEmpty(info.getZxthtbh())) {
                info.setZxthtbh("");
                info.setZhtmc("暂无合同");
            }
            // The add request always carries exactly one item. The batch's base-plate and roof
            // flags travel in the request header.
            List<CheckListInfo> checkListInfoList = new ArrayList<>();
            checkListInfoList.add(info);
            CheckAddNewParamRequest request = new CheckAddNewParamRequest();
            request.setIv_zdb(bylbInfo.getZdb());
            request.setIv_zwm(bylbInfo.getZwm());
            request.setCheckAddNewParamList(checkListInfoList);
            // isSingleadd sets the apply flag to "X". Otherwise two spaces are sent rather than an
            // empty string, so the field is never blank.
            if (isSingleadd) {
                request.setIv_sqby("X");
            } else {
                request.setIv_sqby("  ");
            }
            // isSingleadd1是否手动添加
            if (isSingleadd1) {
                // Manual additions use code 1079 and generated or resubmitted items use 1059, so
                // the listener can react to the two kinds differently.
                AcceptanceApi.addNewCheck(request, callback, 1079);
            } else {
                AcceptanceApi.addNewCheck(request, callback, 1059);
            }
        } else {
            // 检查项已提交过，直接请求报验
            List<CheckApplyInspectionRequestParameter> applyInspectionParams = new ArrayList<>();
            // An item that already has a network id is not added again. Only an inspection request
            // is sent for it, carrying the session role and user along with the item's contract
            // and flag fields.
            CheckApplyInspectionRequestParameter parameter = new CheckApplyInspectionRequestParameter();
            parameter.setNetwork_id(info.getNetwork_id());
            parameter.setZrole_sgy(UserSession.getRole());
            parameter.setZuser_sgy(UserSession.getUserId());
            parameter.setZxthtbh(info.getZxthtbh());
            parameter.setZhtmc(info.getZhtmc());
            parameter.setZsfzdys(info.getZsfzdys());
            parameter.setZzdys_txt(info.getZzdys_txt());
            applyInspectionParams.add(parameter);
            CheckApplyInspectionRequest request = new CheckApplyInspectionRequest();
            request.setCheckInspectParamList(applyInspectionParams);
            // The same manual-or-not split as above: 1080 for manual items, 1060 otherwise.
            if (isSingleadd1) {
                AcceptanceApi.applyInspection(request, callback, 1080);
            } else {
                AcceptanceApi.applyInspection(request, callback, 1060);
            }
        }
    }

    /**
     * Builds the ordered item list for one batch in three blocks: base plate, then each floor or
     * room crossed with each position, then roof. Stored items are reused where they exist, and
     * new ones are built in memory.
     */
    private List<CheckListInfo> collectCheckItems(List<CIBaseQryBwInfo> CIBaseQryBwInfos,
                                                  List<FloorRoomMap> floorRoomMaps,
                                                  CIBaseQryBylbInfo ciBaseQryBylbInfo,
                                                  BuildingUnitModel buildingUnitModel,
                                                  CIBaseQryZfbgcInfo ciBaseQryZfbgcInfo, Contract.DataBean.ItemsBean phase) {
        List<CheckListInfo> list = new ArrayList<>();
        // checkListNum is the block counter. Each floor or room and position pair takes the zcfnum
        // range checkListNum*10000 up to checkListNum*10000+9999. Example: with one base-plate
        // item, the first pair gets 20000 and the second 30000.
        long checkListNum = 1;
        // 有底板收集底板，有房间收集房间，有屋面收集屋面
        List<CheckListInfo> basePlateInfors = null;

        // 当包含底板时，查找底板检查项
        if (!TextUtils.isEmpty(ciBaseQryBylbInfo.getZdb()) && ciBaseQryBylbInfo.getZdb().equals("X")) {
            // The base-plate block is fixed at 10000, so the first room or floor pair starts at
            // 20000.
            basePlateInfors = buildSectionCheckItems(10000L, "底板", ciBaseQryBylbInfo, buildingUnitModel, ciBaseQryZfbgcInfo, phase);
        }

        // buildSectionCheckItems returns an empty list rather than null when none of the stored
        // base-plate items match the contract. In that case the counter becomes 0 + 1 = 1, and the
        // first pair reuses 10000.
        if (basePlateInfors != null) {
            list.addAll(basePlateInfors);
            // The counter moves past the number of base-plate items, not past one block. Example:
            // a base item plus one change item gives a size of 2, so the pairs start at 30000.
            checkListNum = basePlateInfors.size() + 1;
        }
        // 房间检查项
        if (CIBaseQryBwInfos != null && CIBaseQryBwInfos.size() != 0 && floorRoomMaps != null && floorRoomMaps.size() != 0) {
            // The floor or room loop is the outer loop, so all positions of one floor or room take
            // consecutive blocks before the next one starts.
            for (FloorRoomMap item : floorRoomMaps) {
                for (CIBaseQryBwInfo rb : CIBaseQryBwInfos) {
                    // Each lookup is exact on location, position id, batch hierarchy, floor name,
                    // room number and the phase's contract number.
                    List<CheckListInfo> checkListInfos = checkListInfoMgr.findByPosition(
                            buildingUnitModel.getZprojNo(),
                            buildingUnitModel.getZinstalNo(),
                            buildingUnitModel.getZmansionNo(),
                            buildingUnitModel.getZunitNo(),
                            rb.getZbwid(),
                            ciBaseQryBylbInfo.getZzfbid(),
                            ciBaseQryBylbInfo.getZfxid(),
                            ciBaseQryBylbInfo.getZjypbid(),
                            item.getFlrNm(),
                            item.getRmNr(),
                            AcceptanceInitiativeFragment.contractNoOf(phase));
                    // When nothing is stored, a new item is built, but only for position records
                    // whose delete flag is empty. A flagged position adds nothing and does not
                    // move the counter.
                    if (checkListInfos == null || checkListInfos.size() == 0) {
                        if (TextUtils.isEmpty(rb.getZdelflg())) {
                            CheckListInfo checkListInfo = new CheckListInfo();
                            checkListInfo.setCat_id(ciBaseQryZfbgcInfo.getCat_id());
                            checkListInfo.setCat_txt(StringUtils.emptyIfNull(ciBaseQryZfbgcInfo.getCat_txt()));
                            checkListInfo.setZbwid(StringUtils.emptyIfNull(rb.getZbwid()));
                            checkListInfo.setZbwid_t(StringUtils.emptyIfNull(rb.getZbwid_t()));
                            // The block base for the new item. Change items derived from it later
                            // add their offset in the low four digits.
                            checkListInfo.setZcfnum(checkListNum * 10000);
                            checkListInfo.setZinstal_name(StringUtils.emptyIfNull(buildingUnitModel.getZinstalName()));
                            checkListInfo.setZinstal_no(StringUtils.emptyIfNull(buildingUnitModel.getZinstalNo()));
                            checkListInfo.setZmansion_name(StringUtils.emptyIfNull(buildingUnitModel.getZmansionName()));
                            checkListInfo.setZmansion_no(StringUtils.emptyIfNull(buildingUnitModel.getZmansionNo()));
                            checkListInfo.setZproj_name(StringUtils.emptyIfNull(buildingUnitModel.getZprojName()));
                            checkListInfo.setZproj_no(StringUtils.emptyIfNull(buildingUnitModel.getZprojNo()));
                            checkListInfo.setZunit_name(StringUtils.emptyIfNull(buildingUnitModel.getZunitName()));
                            checkListInfo.setZunit_no(StringUtils.emptyIfNull(buildingUnitModel.getZunitNo()));
                            // The display strings depend on the layout. Room items read "room name
                            // + position", and floor items read "floorF-position". Example: floor
                            // "3" with position "W" gives "3F-W".
                            switch (ciBaseQryBylbInfo.getZjyppz()) {
                                case "02":
                                    checkListInfo.setZjcbw(new StringBuilder()
                                            .append(TextUtils.isEmpty(item.getRmNm()) ? "" : item.getRmNm())
                                            .append(TextUtils.isEmpty(rb.getZbwid_t()) ? "" : rb.getZbwid_t())
                                            .toString());
                                    checkListInfo.setZjyptxt(new StringBuilder()
                                            .append(TextUtils.isEmpty(buildingUnitModel.getZinstalName()) ? "" : buildingUnitModel.getZinstalName())
                                            .append(TextUtils.isEmpty(buildingUnitModel.getZmansionName()) ? "" : buildingUnitModel.getZmansionName())
                                            .append(TextUtils.isEmpty(buildingUnitModel.getZunitName()) ? "" : buildingUnitModel.getZunitName())
                                            .append(TextUtils.isEmpty(item.getRmNm()) ? "" : item.getRmNm())
                                            .append(TextUtils.isEmpty(rb.getZbwid_t()) ? "" : rb.getZbwid_t())
                                            .append(" ")
                                            .append(TextUtils.isEmpty(ciBaseQryBylbInfo.getZzfbid_t()) ? "" : ciBaseQryBylbInfo.getZzfbid_t())
                                            .append(TextUtils.isEmpty(ciBaseQryBylbInfo.getZfxid_t()) ? "" : ciBaseQryBylbInfo.getZfxid_t())
                                            .append(TextUtils.isEmpty(ciBaseQryBylbInfo.getZjypbid_t()) ? "" : ciBaseQryBylbInfo.getZjypbid_t())
                                            .toString());
                                    break;
                                // A layout other than "01" or "02" leaves both display strings
                                // unset. generateCheckItems only reaches this path for those two
                                // layouts.
                                case "01":
                                    // An empty floor name drops the "F-" suffix completely, so
                                    // only the position text remains.
                                    checkListInfo.setZjcbw(new StringBuilder()
                                            .append(TextUtils.isEmpty(item.getFlrNm()) ? "" : item.getFlrNm() + "F-")
                                            .append(TextUtils.isEmpty(rb.getZbwid_t()) ? "" : rb.getZbwid_t())
                                            .toString());
                                    checkListInfo.setZjyptxt(new StringBuilder()
                                            .append(TextUtils.isEmpty(buildingUnitModel.getZinstalName()) ? "" : buildingUnitModel.getZinstalName())
                                            .append(TextUtils.isEmpty(buildingUnitModel.getZmansionName()) ? "" : buildingUnitModel.getZmansionName())
                                            .append(TextUtils.isEmpty(buildingUnitModel.getZunitName()) ? "" : buildingUnitModel.getZunitName())
                                            .append(TextUtils.isEmpty(item.getFlrNm()) ? "" : "-" + item.getFlrNm() + "F")
                                            .append(TextUtils.isEmpty(rb.getZbwid_t()) ? "" : rb.getZbwid_t())
                                            .append(" ")
                                            .append(TextUtils.isEmpty(ciBaseQryBylbInfo.getZzfbid_t()) ? "" : ciBaseQryBylbInfo.getZzfbid_t())
                                            .append(TextUtils.isEmpty(ciBaseQryBylbInfo.getZfxid_t()) ? "" : ciBaseQryBylbInfo.getZfxid_t())
                                            .append(TextUtils.isEmpty(ciBaseQryBylbInfo.getZjypbid_t()) ? "" : ciBaseQryBylbInfo.getZjypbid_t())
                                            .toString());
                                    break;
                            }
                            checkListInfo.setZfxid(StringUtils.emptyIfNull(ciBaseQryBylbInfo.getZfxid()));
                            checkListInfo.setZfxid_t(StringUtils.emptyIfNull(ciBaseQryBylbInfo.getZfxid_t()));
                            checkListInfo.setZjypbid(StringUtils.emptyIfNull(ciBaseQryBylbInfo.getZjypbid()));
                            checkListInfo.setZjypbid_t(StringUtils.emptyIfNull(ciBaseQryBylbInfo.getZjypbid_t()));
                            checkListInfo.setZjyppz(StringUtils.emptyIfNull(ciBaseQryBylbInfo.getZjyppz()));
                            checkListInfo.setZjyppz_t(StringUtils.emptyIfNull(ciBaseQryBylbInfo.getZjyppz_t()));
                            checkListInfo.setZzfbid(StringUtils.emptyIfNull(ciBaseQryBylbInfo.getZzfbid()));
                            checkListInfo.setZzfbid_t(StringUtils.emptyIfNull(ciBaseQryBylbInfo.getZzfbid_t()));
                            // New items start with status "100". buildItemObjects skips loading
                            // question children for that status.
                            checkListInfo.setZjypzt("100");
                            checkListInfo.setZfj_name(StringUtils.emptyIfNull(item.getRmNm()));
                            checkListInfo.setZfj_no(StringUtils.emptyIfNull(item.getRmNr()));
                            checkListInfo.setZlc(StringUtils.emptyIfNull(item.getFlrNm()));
                            // Floor number and floor type are both filled with the floor name,
                            // because a FloorRoomMap carries no separate values for them.
                            checkListInfo.setZlc_no(StringUtils.emptyIfNull(item.getFlrNm()));
                            checkListInfo.setZlclx(StringUtils.emptyIfNull(item.getFlrNm()));
                            checkListInfo.setZlcxh("0");
                            checkListInfo.setZrole_sgy(StringUtils.emptyIfNull(UserSession.getRole()));
                            checkListInfo.setZsgdwdesc(StringUtils.emptyIfNull(UserSession.getRegion()));
                            // The construction unit id comes from the view's selected project
                            // number, read here on the pool thread.
                            checkListInfo.setZsgdwid(view.getSelectedProjNo());
                            checkListInfo.setZuser_sgy(StringUtils.emptyIfNull(UserSession.getUserId()));

                            // New items take the phase's contract, which is why the lookup above
                            // and isSameContract filter by the same value.
                            checkListInfo.setZxthtbh(AcceptanceInitiativeFragment.contractNoOf(phase));
                            checkListInfo.setZhtmc(AcceptanceInitiativeFragment.contractNameOf(phase));
                            list.add(checkListInfo);
                            // The counter moves only after an item was actually added.
                            checkListNum = checkListNum + 1;
                        }
                    } else {
                        // 已有的检查项可能有多个变更项，收集同一批次的检查项
                        for (CheckListInfo innerCheckListInfo : checkListInfos) {
                            // 新增项直接获取一个编号即可
                            if (TextUtils.isEmpty(innerCheckListInfo.getNetwork_id_p())) {
                                // An original item (no parent network id) takes the base of the
                                // current block, discarding whatever zcfnum it had stored.
                                innerCheckListInfo.setZcfnum(checkListNum * 10000);
                                // Stored items for other contracts are renumbered but not listed.
                                // The block is used up anyway, because the counter still moves
                                // below.
                                if (isSameContract(innerCheckListInfo, phase)) {
                                    list.add(innerCheckListInfo);
                                }
                            } else {
                                // A change item keeps its offset inside the block and moves to the
                                // current block. Example: a stored 30002 with checkListNum 2
                                // becomes 20002.
                                innerCheckListInfo.setZcfnum(checkListNum * 10000 + innerCheckListInfo.getZcfnum() % 10000);
                                if (isSameContract(innerCheckListInfo, phase)) {
                                    list.add(innerCheckListInfo);
                                }
                            }
                        }
                        // One block per pair with stored items, however many originals and changes
                        // it holds.
                        checkListNum = checkListNum + 1;
                    }
                }
            }
        }

        // 添加屋面检查项
        List<CheckListInfo> roofInfos = null;
        // Only the exact flag "X" adds the roof block. The blank " " written by the configuration
        // loaders does not.
        if (!TextUtils.isEmpty(ciBaseQryBylbInfo.getZwm()) && ciBaseQryBylbInfo.getZwm().equals("X")) {
            // The roof block takes the next free block number. Example: base at 10000 and two room
            // pairs at 20000 and 30000 put the roof at 40000.
            roofInfos = buildSectionCheckItems(checkListNum * 10000, "屋面", ciBaseQryBylbInfo, buildingUnitModel, ciBaseQryZfbgcInfo, phase);
        }
        if (roofInfos != null) {
            list.addAll(roofInfos);
        }
        return list;
    }

    /**
     * Treats null and empty contract numbers as equal, so items stored with no contract match a
     * phase that has no contract.
     */
    private boolean isSameContract(CheckListInfo innerCheckListInfo, Contract.DataBean.ItemsBean phase) {
        String zxthtbh = innerCheckListInfo.getZxthtbh();
        String contractNo = AcceptanceInitiativeFragment.contractNoOf(phase);
        String a = (zxthtbh == null ? "" : zxthtbh);
        String b = (contractNo == null ? "" : contractNo);

        if (a.equals(b)) {
            return true;
        }
        return false;
    }

    /**
     * Builds or reuses the single base-plate or roof entry of a batch. defaultZcfnum is the block
     * base, and position is the label text stored as the check position.
     */
    private List<CheckListInfo> buildSectionCheckItems(
            long defaultZcfnum, final String position,
            CIBaseQryBylbInfo ciBaseQryBylbInfo,
            BuildingUnitModel buildingUnitModel,
            CIBaseQryZfbgcInfo ciBaseQryZfbgcInfo,
            Contract.DataBean.ItemsBean phase) {
        List<CheckListInfo> list = new ArrayList<>();
        // The lookup includes the batch's base-plate and roof flags along with the label, and is
        // limited to the phase's contract.
        List<CheckListInfo> checkListInfos = checkListInfoMgr.findByPositionAndWall(
                buildingUnitModel.getZprojNo(),
                buildingUnitModel.getZinstalNo(),
                buildingUnitModel.getZmansionNo(),
                buildingUnitModel.getZunitNo(),
                ciBaseQryBylbInfo.getZzfbid(),
                ciBaseQryBylbInfo.getZfxid(),
                ciBaseQryBylbInfo.getZjypbid(),
                position,
                ciBaseQryBylbInfo.getZdb(),
                ciBaseQryBylbInfo.getZwm(),
                AcceptanceInitiativeFragment.contractNoOf(phase));
        // With nothing stored, exactly one new entry is built at the block base, with status "100"
        // and the batch flags copied onto it.
        if (checkListInfos == null || checkListInfos.size() == 0) {
            CheckListInfo info = new CheckListInfo();
            info.setCat_id(ciBaseQryZfbgcInfo.getCat_id());
            info.setCat_txt(StringUtils.emptyIfNull(ciBaseQryZfbgcInfo.getCat_txt()));
            // The caller decides the number: 10000 for the base plate, the next free block for the
            // roof.
            info.setZcfnum(defaultZcfnum);
            info.setZinstal_name(StringUtils.emptyIfNull(buildingUnitModel.getZinstalName()));
            info.setZinstal_no(StringUtils.emptyIfNull(buildingUnitModel.getZinstalNo()));
            info.setZmansion_name(StringUtils.emptyIfNull(buildingUnitModel.getZmansionName()));
            info.setZmansion_no(StringUtils.emptyIfNull(buildingUnitModel.getZmansionNo()));
            info.setZproj_name(StringUtils.emptyIfNull(buildingUnitModel.getZprojName()));
            info.setZproj_no(StringUtils.emptyIfNull(buildingUnitModel.getZprojNo()));
            info.setZunit_name(StringUtils.emptyIfNull(buildingUnitModel.getZunitName()));
            info.setZunit_no(StringUtils.emptyIfNull(buildingUnitModel.getZunitNo()));
            // The label itself serves as the check position, and it also appears in the display
            // text between the unit name and the batch names.
            info.setZjcbw(position);
            info.setZjyptxt(new StringBuilder()
                    .append(TextUtils.isEmpty(buildingUnitModel.getZinstalName()) ? "" : buildingUnitModel.getZinstalName())
                    .append(TextUtils.isEmpty(buildingUnitModel.getZmansionName()) ? "" : buildingUnitModel.getZmansionName())
                    .append(TextUtils.isEmpty(buildingUnitModel.getZunitName()) ? "" : buildingUnitModel.getZunitName())
                    .append(position)
                    .append(" ")
                    .append(TextUtils.isEmpty(ciBaseQryBylbInfo.getZzfbid_t()) ? "" : ciBaseQryBylbInfo.getZzfbid_t())
                    .append(TextUtils.isEmpty(ciBaseQryBylbInfo.getZfxid_t()) ? "" : ciBaseQryBylbInfo.getZfxid_t())
                    .append(TextUtils.isEmpty(ciBaseQryBylbInfo.getZjypbid_t()) ? "" : ciBaseQryBylbInfo.getZjypbid_t())
                    .toString());
            info.setZfxid(StringUtils.emptyIfNull(ciBaseQryBylbInfo.getZfxid()));
            info.setZfxid_t(StringUtils.emptyIfNull(ciBaseQryBylbInfo.getZfxid_t()));
            info.setZjypbid(StringUtils.emptyIfNull(ciBaseQryBylbInfo.getZjypbid()));
            info.setZjypbid_t(StringUtils.emptyIfNull(ciBaseQryBylbInfo.getZjypbid_t()));
            info.setZjyppz(StringUtils.emptyIfNull(ciBaseQryBylbInfo.getZjyppz()));
            info.setZjyppz_t(StringUtils.emptyIfNull(ciBaseQryBylbInfo.getZjyppz_t()));
            // The flags are copied as they are, not emptied, so the entry keeps the "X" that the
            // section lookup above matches on.
            info.setZwm(ciBaseQryBylbInfo.getZwm());
            info.setZdb(ciBaseQryBylbInfo.getZdb());
            info.setZzfbid(StringUtils.emptyIfNull(ciBaseQryBylbInfo.getZzfbid()));
            info.setZzfbid_t(StringUtils.emptyIfNull(ciBaseQryBylbInfo.getZzfbid_t()));
            info.setZjypzt("100");
            info.setZrole_sgy(StringUtils.emptyIfNull(UserSession.getRole()));
            info.setZsgdwid(StringUtils.emptyIfNull(view.getSelectedProjNo()));
            info.setZuser_sgy(StringUtils.emptyIfNull(UserSession.getUserId()));

            info.setZxthtbh(AcceptanceInitiativeFragment.contractNoOf(phase));
            info.setZhtmc(AcceptanceInitiativeFragment.contractNameOf(phase));
            // The returned list holds exactly this one entry.
            list.add(info);

        } else {
            // Change entries are numbered 1, 2, … above the block base in the order the lookup
            // returns them. The count only rises for entries that belong to the phase's contract.
            long index = 1;
            for (CheckListInfo checkListInfo : checkListInfos) {
                // 新增项直接获取一个编号即可
                if (TextUtils.isEmpty(checkListInfo.getNetwork_id_p())) {
                    // Every original entry takes the block base itself, so two stored originals
                    // would share the same number.
                    checkListInfo.setZcfnum(defaultZcfnum);
                    if (isSameContract(checkListInfo, phase)) {
                        list.add(checkListInfo);
                    }
                } else {
                    // 变更项在新增项的基础上递增
                    checkListInfo.setZcfnum(index + defaultZcfnum);
                    // Example: with base 10000, the first matching change entry gets 10001 and the
                    // second 10002. Entries for other contracts are renumbered but left out.
                    if (isSameContract(checkListInfo, phase)) {
                        list.add(checkListInfo);
                        // Incrementing only for entries that are listed keeps the listed change
                        // numbers contiguous.
                        index++;
                    }
                }
            }
        }
        return list;
    }

    /**
     * 手动新增检查项
     *
     * @param ciBaseQryBylbInfo
     * @param buildingUnitModel
     * @param phase
     * @param bw
     * @param isSingleadd
     */
    public void createCheckItem(CIBaseQryBylbInfo ciBaseQryBylbInfo, BuildingUnitModel buildingUnitModel, Contract.DataBean.ItemsBean phase, String bw, boolean isSingleadd) {
        // Manual creation has the same subdivision precondition as generation. Without the
        // subdivision, only a toast is shown and nothing is sent.
        CIBaseQryZfbgcInfo ciBaseQryZfbgcInfo = zfbgcInfoMgr.findByKeyValues("zzfbid", ciBaseQryBylbInfo.getZzfbid());
        if (ciBaseQryZfbgcInfo == null) {
            UiUtils.postDelayed2(new Runnable() {
                @Override
                public void run() {
                    ToastHelper.showText(context, "该报验类型没有子分部工程");
                }
            }, 0);
            return;
        }
        CheckListInfo info = new CheckListInfo();
        info.setCat_id(ciBaseQryZfbgcInfo.getCat_id());
        info.setCat_txt(StringUtils.emptyIfNull(ciBaseQryZfbgcInfo.getCat_txt()));
        // The number comes from the store's next serial for the batch, not from the block scheme,
        // so the manager's rule decides where a manual item sorts.
        info.setZcfnum(checkListInfoMgr.nextSerialNumber(ciBaseQryBylbInfo.getZjypbid()));
        info.setZinstal_name(StringUtils.emptyIfNull(buildingUnitModel.getZinstalName()));
        info.setZinstal_no(StringUtils.emptyIfNull(buildingUnitModel.getZinstalNo()));
        info.setZmansion_name(StringUtils.emptyIfNull(buildingUnitModel.getZmansionName()));
        info.setZmansion_no(StringUtils.emptyIfNull(buildingUnitModel.getZmansionNo()));
        info.setZproj_name(StringUtils.emptyIfNull(buildingUnitModel.getZprojName()));
        info.setZproj_no(StringUtils.emptyIfNull(buildingUnitModel.getZprojNo()));
        info.setZunit_name(StringUtils.emptyIfNull(buildingUnitModel.getZunitName()));
        info.setZunit_no(StringUtils.emptyIfNull(buildingUnitModel.getZunitNo()));
        // The caller's text is used both as the check position and inside the display text,
        // unchanged.
        info.setZjcbw(bw);
        info.setZjyptxt(new StringBuilder()
                .append(TextUtils.isEmpty(buildingUnitModel.getZinstalName()) ? "" : buildingUnitModel.getZinstalName())
                .append(TextUtils.isEmpty(buildingUnitModel.getZmansionName()) ? "" : buildingUnitModel.getZmansionName())
                .append(TextUtils.isEmpty(buildingUnitModel.getZunitName()) ? "" : buildingUnitModel.getZunitName())
                .append(bw)
                .append(" ")
                .append(TextUtils.isEmpty(ciBaseQryBylbInfo.getZzfbid_t()) ? "" : ciBaseQryBylbInfo.getZzfbid_t())
                .append(TextUtils.isEmpty(ciBaseQryBylbInfo.getZfxid_t()) ? "" : ciBaseQryBylbInfo.getZfxid_t())
                .append(TextUtils.isEmpty(ciBaseQryBylbInfo.getZjypbid_t()) ? "" : ciBaseQryBylbInfo.getZjypbid_t())
                .toString());
        info.setZfxid(StringUtils.emptyIfNull(ciBaseQryBylbInfo.getZfxid()));
        info.setZfxid_t(StringUtils.emptyIfNull(ciBaseQryBylbInfo.getZfxid_t()));
        info.setZjypbid(StringUtils.emptyIfNull(ciBaseQryBylbInfo.getZjypbid()));
        info.setZjypbid_t(StringUtils.emptyIfNull(ciBaseQryBylbInfo.getZjypbid_t()));
        info.setZjyppz(StringUtils.emptyIfNull(ciBaseQryBylbInfo.getZjyppz()));
        info.setZjyppz_t(StringUtils.emptyIfNull(ciBaseQryBylbInfo.getZjyppz_t()));
        info.setZzfbid(StringUtils.emptyIfNull(ciBaseQryBylbInfo.getZzfbid()));
        info.setZzfbid_t(StringUtils.emptyIfNull(ciBaseQryBylbInfo.getZzfbid_t()));
        info.setZjypzt("100");
        // The role is stored as returned, with no empty-string fallback, unlike the generated
        // items.
        info.setZrole_sgy(UserSession.getRole());
        info.setZsgdwdesc(StringUtils.emptyIfNull(UserSession.getRegion()));
        info.setZsgdwid(StringUtils.emptyIfNull(view.getSelectedProjNo()));
        info.setZuser_sgy(StringUtils.emptyIfNull(UserSession.getUserId()));

        info.setZxthtbh(AcceptanceInitiativeFragment.contractNoOf(phase));
        info.setZhtmc(AcceptanceInitiativeFragment.contractNameOf(phase));
        // Apply flag off. The caller's isSingleadd becomes the manual flag, so a true value sends
        // the add request with code 1079 instead of 1059.
        submitCheckList(ciBaseQryBylbInfo, info, false, isSingleadd);
    }

    /**
     * 重新提交检查项
     *
     * @param position
     * @param ciBaseQryBylbInfo
     * @param cfnum
     * @param info
     */
    public void resubmitCheckItem(String position, CIBaseQryBylbInfo ciBaseQryBylbInfo, int cfnum, CheckListInfo info) {
        // Clears the audit, submission and approval fields so the copy is sent as a fresh item.
        // The two date fields are reset to "0" instead of null.
        info.setDeleted(null);
        info.setChanged_by(null);
        info.setChanged_on("0");
        info.setChanged_ts(null);
        info.setCreated_by(null);
        info.setCreated_on("0");
        info.setCreated_ts(null);
        info.setZdate_ts_tjsj(null);
        info.setZdate_ts_ystg(null);
        info.setZtjsj(null);
        info.setZsffc(null);
        info.setZsprno(null);
        info.setZrole_spr(null);
        info.setZystg(null);
        // 生成新的检验批编号
        int diff = cfnum % 10000 + 1;
        // The step is the low four digits of cfnum plus one. Example: zcfnum 20000 with cfnum
        // 20001 gives diff 2 and a new zcfnum of 20002. The value stays in the same 10000 block as
        // long as the sum is below 10000.
        info.setZcfnum(info.getZcfnum() + diff);
        // The old network id becomes the parent id. This marks the copy as a change item, which
        // collectCheckItems then renumbers by its offset.
        info.setNetwork_id_p(info.getNetwork_id());
        // The position suffix is added to both the check position and the display text, so the
        // resubmitted copy can be told apart from the original in the list.
        info.setZjcbw(info.getZjcbw() + "-" + position);
        info.setZjyptxt(info.getZjyptxt() + "-" + position);
        // Clearing the id sends the item down the add branch of submitCheckList instead of the
        // inspection branch.
        info.setNetwork_id(null);
        // Sent as a non-manual addition with the apply flag off, so the response arrives under
        // code 1059.
        submitCheckList(ciBaseQryBylbInfo, info, false, false);
    }


    /**
     * 加载检查项列表
     *
     * @param ciBaseQryBylbInfo
     */
    public void loadCheckListData(final CIBaseQryBylbInfo ciBaseQryBylbInfo, final String pos) {
        // Nothing is loaded, and the view is not called, when the batch id is empty.
        final String jypbid = ciBaseQryBylbInfo.getZjypbid();
        if (!TextUtils.isEmpty(jypbid)) {
            ThreadPools.getHeavyPool().execute(new Runnable() {
                @Override
                public void run() {
                    // The query runs inside a runnable posted through UiUtils.postDelayed2, not on
                    // the pool thread itself, and its result is posted again for display.
                    UiUtils.postDelayed2(new Runnable() {
                        @Override
                        public void run() {
                            // The manager returns the batch's items already in order, filtered by
                            // pos, so no sort is done here.
                            final List<CheckListInfo> list = checkListInfoMgr.findOrderedByJypbid(jypbid, pos);
                            UiUtils.postDelayed2(new Runnable() {
                                @Override
                                public void run() {
                                    view.showCheckList(ciBaseQryBylbInfo, list);
                                }
                            }, 0);
                        }
                    }, 0);
                }
            });
        }
    }


    /**
     * 发送网络请求，获取检查项的问题项信息
     *
     * @param list
     */
    public void queryCheckDetail(List<String> list) {
        // The list holds the network ids of the check items whose question data is wanted. The
        // reply comes back with code 1063 and is expected to go to handleQuestionResponse.
        CheckDetailQueryRequest request = new CheckDetailQueryRequest();
        request.setNetworkIdArr(list);
        // Only the request is sent here; storing the data and building the tree happen when the
        // response is handled.
        AcceptanceApi.queryDetail(request, callback, 1063);
    }


    /**
     * 保存数据库，拼接问题项数据
     *
     * @param json
     * @param list
     */
    public void handleQuestionResponse(final String json, final List<CheckListInfo> list) {
        // Stores question types and their questions, then rebuilds the tree for the same item list
        // the caller passes in.
        ThreadPools.getHeavyPool().execute(new Runnable() {
            @Override
            public void run() {
                CheckDetailQueryResponse response = JsonUtil.fromJson(json, CheckDetailQueryResponse.class);
                // A failed response neither stores anything nor rebuilds the tree.
                if (response.isSuccess()) {
                    // The data is cast as an untyped list to CiQuestionTypeModel, so the element
                    // type depends on how the response class was deserialized.
                    List<CiQuestionTypeModel> items = (List) response.getData();
                    if (items != null && items.size() != 0) {
                        questionTypeMgr.insertBatch(items);
                        List<CiQuestionModel> wtlxList = new ArrayList<>();
                        for (CiQuestionTypeModel item : items) {
                            // Each type's nested question list is flattened into one batch insert.
                            // buildItemObjects later reads the questions back by task guid.
                            wtlxList.addAll(item.getQuestionTypeList());
                        }
                        if (wtlxList.size() > 0) {
                            questionMgr.insertBatch(wtlxList);
                        }
                    }
                    // The tree is rebuilt even when no question types came back, so items without
                    // questions still appear as top-level nodes.
                    UiUtils.postDelayed2(new Runnable() {
                        @Override
                        public void run() {
                            buildItemObjects(list);
                        }
                    }, 0);
                }
            }

        });
    }

    /**
     * 构建检查项树状结构
     *
     * @param list
     */
    public void buildItemObjects(final List<CheckListInfo> list) {

        // Builds the tree on the pool thread from stored data only. The result goes to the view
        // through one posted runnable.
        ThreadPools.getHeavyPool().execute(new Runnable() {
            @Override
            public void run() {
                // A LinkedHashMap keeps the parents in the order of the input list, so the tree
                // follows the caller's sort.
                Map<ItemObject, List<ItemObject>> items = new LinkedHashMap<>();
                // 所有的问题项类型
                List<CiQuestionTypeModel> questionTypeModels = questionTypeMgr.findAll();
                for (final CheckListInfo cli : list) {
                    List<ItemObject> children = new ArrayList<>();
                    // Each item becomes a level-0 parent node, whatever its status.
                    ItemObject parent = ItemObject.newInstance(0, cli);
                    // Items with status "500" keep an empty child list, so they show as leaves.
                    if (!cli.getZjypzt().equals("500")) {
                        List<CiQuestionTypeModel> currentQuestionTypeItems = new ArrayList<>();
                        //检查项网络id 相同的问题项的数据
                        for (CiQuestionTypeModel item : questionTypeModels) {
                            // A question type belongs to an item when their network ids are equal.
                            if (item.getNetwork_id().equals(cli.getNetwork_id())) {
                                currentQuestionTypeItems.add(item);
                            }
                        }
                        // Children are built only when the status is not "100" and at least one
                        // question type matched. Otherwise the item keeps an empty child list,
                        // including the image nodes below.
                        if (!cli.getZjypzt().equals("100") && currentQuestionTypeItems.size() != 0) {
                            // 加载问题项
                            for (CiQuestionTypeModel item : currentQuestionTypeItems) {
                                // Questions are read per type by task guid. A type with no stored
                                // questions adds no type node.
                                List<CiQuestionModel> wtlx = questionMgr.findListByKeyValues(new String[]{"ztask_guid", item.getZtask_guid()});
                                List<CiQuestionModel> wtlxList = new ArrayList<>(wtlx.size());
                                wtlxList.addAll(wtlx);
                                if (wtlxList.size() > 0) {
                                    // The child list is flat. A level-0 type node is followed by
                                    // its level-1 question nodes, so the view builds the nesting
                                    // from the levels.
                                    children.add(ItemObject.newInstance(0, item));
                                    // 加载问题类型
                                    for (CiQuestionModel w : wtlxList) {
                                        // Each question's image list is reset to empty before
                                        // display.
                                        w.setImgList(new ArrayList<CIProblemImage>());
                                        children.add(ItemObject.newInstance(1, w));
                                        // Each of the six bucket and object-name pairs is resolved
                                        // to a local path only when both parts are present.
                                        // getObjectPath2 returns an empty string when no local
                                        // image record exists.
                                        if (!TextUtils.isEmpty(w.getZbucket1()) && !TextUtils.isEmpty(w.getZobject_name1())) {
                                            w.setObjectPath1(getObjectPath2(w.getZbucket1(), w.getZobject_name1()));
                                        }
                                        if (!TextUtils.isEmpty(w.getZbucket2()) && !TextUtils.isEmpty(w.getZobject_name2())) {
                                            w.setObjectPath2(getObjectPath2(w.getZbucket2(), w.getZobject_name2()));
                                        }
                                        if (!TextUtils.isEmpty(w.getZbucket3()) && !TextUtils.isEmpty(w.getZobject_name3())) {
                                            w.setObjectPath3(getObjectPath2(w.getZbucket3(), w.getZobject_name3()));
                                        }
                                        if (!TextUtils.isEmpty(w.getZbucket4()) && !TextUtils.isEmpty(w.getZobject_name4())) {
                                            w.setObjectPath4(getObjectPath2(w.getZbucket4(), w.getZobject_name4()));
                                        }
                                        if (!TextUtils.isEmpty(w.getZbucket5()) && !TextUtils.isEmpty(w.getZobject_name5())) {
                                            w.setObjectPath5(getObjectPath2(w.getZbucket5(), w.getZobject_name5()));
                                        }
                                        if (!TextUtils.isEmpty(w.getZbucket6()) && !TextUtils.isEmpty(w.getZobject_name6())) {
                                            w.setObjectPath6(getObjectPath2(w.getZbucket6(), w.getZobject_name6()));
                                        }
                                    }
                                }
                            }
                            // One level-3 node is added after the question nodes when the item has
                            // an image reference in slot 7. Slots 8 and 9 are only resolved to
                            // paths and add no node.
                            if (!TextUtils.isEmpty(cli.getZbucket7()) && !TextUtils.isEmpty(cli.getZobject_name7())) {
                                children.add(ItemObject.newInstance(3, cli));
                            }
                            if (!TextUtils.isEmpty(cli.getZbucket8()) && !TextUtils.isEmpty(cli.getZobject_name8())) {
                                cli.setPath8(getObjectPath2(cli.getZbucket8(), cli.getZobject_name8()));
                            }
                            if (!TextUtils.isEmpty(cli.getZbucket9()) && !TextUtils.isEmpty(cli.getZobject_name9())) {
                                cli.setPath9(getObjectPath2(cli.getZbucket9(), cli.getZobject_name9()));
                            }
                            // Status "300" adds a level-4 node with no payload after all other
                            // children.
                            if (cli.getZjypzt().equals("300")) {
                                children.add(ItemObject.newInstance(4, null));
                            }
                        }
                    }
                    // Every item in the input is put into the map, including those whose child
                    // list stays empty.
                    items.put(parent, children);
                }

                // The whole tree is handed over at once, after every item has been processed.
                UiUtils.postDelayed2(new Runnable() {
                    @Override
                    public void run() {
                        view.showItemTree(items);
                    }
                }, 0);
            }
        });
    }


    /**
     * 发送网络请求，删除问题项数据
     *
     * @param network_id
     */
    public void deleteQuestion(String network_id) {
        // The request carries the session user and role, plus the network id of the question to
        // delete.
        CheckQuestionDeleteRequest request = new CheckQuestionDeleteRequest();
        request.setZuser_sgy(UserSession.getUserId());
        request.setZrole_sgy(UserSession.getRole());
        request.setNetworkId(network_id);
        // The reply is tagged 1064. No local rows are deleted here.
        AcceptanceApi.deleteQuestion(request, callback, 1064);
    }

    /**
     * 撤回
     *
     * @param network_id
     */
    public void revokeSplit(String network_id) {
        // Uses the same request type as splitCheck but a different API call and code 1070, with
        // only the user and the network id.
        CheckSplitRequest request = new CheckSplitRequest();
        request.setZuser(UserSession.getUserId());
        request.setNetworkId(network_id);
        AcceptanceApi.fetchSplitResult(request, callback, 1070);
        // The progress message is shown right after the request is sent. Hiding it again happens
        // outside this method.
        view.showMessage("正在撤回，请稍候。。。");
    }

    /**
     * 发送检查项的拆分请求
     *
     * @param currentItem
     */
    public void splitCheck(CheckListInfo currentItem) {
        // The split request takes the session user and the item's network id. An item without a
        // network id sends a null id.
        CheckSplitRequest request = new CheckSplitRequest();
        request.setZuser(UserSession.getUserId());
        request.setNetworkId(currentItem.getNetwork_id());
        // The reply arrives with code 1065.
        AcceptanceApi.splitCheck(request, callback, 1065);
    }


    /**
     * 提交检查项的拍照上传阶段
     *
     * @param currentItemParent
     * @param typeModels
     * @param wtlx
     */
    private void submitQuestionImages(final CheckListInfo currentItemParent,
                                      final HashSet<CiQuestionTypeModel> typeModels,
                                      final List<CiQuestionModel> wtlx) {
        // An empty selection shows a toast and returns. Nothing is uploaded or submitted.
        if (wtlx == null || wtlx.size() == 0) {
            ToastHelper.showText(context, "请选择要提交的问题项");
        } else {
            // 存放要上传的图片
            final List<CIProblemImage> wtlxImages = new ArrayList<>();
            // 存放要提交的问题项
            final List<CiQuestionModel> qmodel = new ArrayList<>();
            // Every selected question must have at least one image. The first one without images
            // stops the whole submission with a toast, so no image is uploaded.
            for (CiQuestionModel item : wtlx) {
                List<CIProblemImage> images = item.getImgList();
                // The check runs before any upload, so one question with no images blocks all the
                // others.
                if (images == null || images.size() == 0) {
                    ToastHelper.showText(context, item.getZwtlxid_t() + "请拍照上传整改图片");
                    return;
                } else {
                    // Images are mapped onto slots 4, 5 and 6 in list order, and any unused slots
                    // are cleared. A list of four or more images leaves the slots as they were,
                    // but all its images are still uploaded.
                    if (images.size() == 1) {
                        item.setZbucket4(images.get(0).getBucket());
                        item.setZobject_name4(images.get(0).getObjectName());
                        item.setObjectPath4(images.get(0).getObjectPath());
                        item.setZbucket5(null);
                        item.setZobject_name5(null);
                        item.setObjectPath5(null);
                        item.setZbucket6(null);
                        item.setZobject_name6(null);
                        item.setObjectPath6(null);
                    } else if (images.size() == 2) {
                        item.setZbucket4(images.get(0).getBucket());
                        item.setZobject_name4(images.get(0).getObjectName());
                        item.setObjectPath4(images.get(0).getObjectPath());
                        item.setZbucket5(images.get(1).getBucket());
                        item.setZobject_name5(images.get(1).getObjectName());
                        item.setObjectPath5(images.get(1).getObjectPath());
                        item.setZbucket6(null);
                        item.setZobject_name6(null);
                        item.setObjectPath6(null);
                    } else if (images.size() == 3) {
                        item.setZbucket4(images.get(0).getBucket());
                        item.setZobject_name4(images.get(0).getObjectName());
                        item.setObjectPath4(images.get(0).getObjectPath());
                        item.setZbucket5(images.get(1).getBucket());
                        item.setZobject_name5(images.get(1).getObjectName());
                        item.setObjectPath5(images.get(1).getObjectPath());
                        item.setZbucket6(images.get(2).getBucket());
                        item.setZobject_name6(images.get(2).getObjectName());
                        item.setObjectPath6(images.get(2).getObjectPath());
                    }
                    // All images from all questions are uploaded in one batch. The questions
                    // themselves are only submitted after that upload succeeds.
                    wtlxImages.addAll(images);
                    //问题类型信息
                    qmodel.add(item);
                }
            }
            // After the per-question check above, this list is empty only if every selected
            // question passed with a non-empty image list that added no entries.
            if (wtlxImages.size() > 0) {
                BatchTransfer<CIProblemImage> batchTransfer = new BatchTransfer<>();
                // The submit request is built in the success callback, so a failed upload never
                // sends question data.
                batchTransfer.upload(wtlxImages, new BatchTransfer.TransferListener<CIProblemImage>() {
                    @Override
                    public void onSuccess() {
                        // Questions are grouped under the given types by task guid. A type with no
                        // matching selected question is still sent, with an empty question list.
                        List<CiQuestionType<CiQuestionModel>> infos = new ArrayList<>();
                        for (CiQuestionTypeModel item : typeModels) {
                            // item是问题类型，wtlx是问题项类型
                            CiQuestionType<CiQuestionModel> question = new CiQuestionType<>();
                            question.setZjcxid(item.getZjcxid());
                            question.setZjcxid_t(item.getZjcxid_t());
                            question.setZtask_guid(item.getZtask_guid());
                            List<CiQuestionModel> temp = new ArrayList<>();
                            for (CiQuestionModel c : qmodel) {
                                // A question is placed under every type in the set that shares its
                                // task guid.
                                if (item.getZtask_guid().equals(c.getZtask_guid())) {
                                    temp.add(c);
                                }
                            }
                            question.setWtlx(temp);
                            infos.add(question);
                        }
                        CheckQuestionListSubmitRequest<CiQuestionModel> request = new CheckQuestionListSubmitRequest<>();
                        request.setZuser_sgy(UserSession.getUserId());
                        request.setZrole_sgy(UserSession.getRole());
                        request.setNetworkId(currentItemParent.getNetwork_id());
                        request.setDetailList(infos);
                        // Sent under the parent item's network id with the session user and role.
                        // The reply comes back with code 1062.
                        AcceptanceApi.submitQuestionList(request, callback, 1062);
                    }

                    @Override
                    public void onProgress(String s) {
                    }

                    @Override
                    public void onResult(List<CIProblemImage> list) {
                    }

                    @Override
                    public void onFailure() {
                        // Only a toast is shown. The slot fields already set on the questions stay
                        // as they are.
                        ToastHelper.showText(context, "图片上传失败");
                    }

                });
            } else {
                // Reached when the selection passed the per-question check but added no images.
                ToastHelper.showText(context, "请拍照上传整改图片");
            }
        }
    }

    /**
     * 查询列表主页
     *
     * @param str
     */
    public void queryCheckMain(String str) {
        // The reply arrives with code 1067. The loading message is shown right after the request
        // is sent.
        AcceptanceApi.fetchQuestionByParam(str, callback, 1067);
        view.showMessage("加载中...");
    }


    /**
     * 保存施工报验列表
     *
     * @param json
     */
    public void handleInspectionList(final String json) {
        // Stores the returned inspection configuration rows and then tells the view to clear its
        // data.
        ThreadPools.getHeavyPool().execute(new Runnable() {
            @Override
            public void run() {
                InspectionListResponse response = JsonUtil.fromJson(json, InspectionListResponse.class);
                // A failed response stores nothing and leaves the view untouched.
                if (response.isSuccess()) {
                    if (response.getData() != null && response.getData().size() != 0) {
                        // The list is cast to a raw type for insertion, so its element type has to
                        // match what the configuration manager stores. Existing rows are not
                        // deleted first.
                        inspectionConfigureMgr.insertBatch((List) response.getData());
                    }
                    // The view is cleared after every successful response, including an empty one.
                    UiUtils.postDelayed2(new Runnable() {
                        @Override
                        public void run() {
                            view.clearData();
                        }
                    }, 0);
                }
            }

        });
    }

    /**
     * 删除报验表
     *
     * @param request
     */
    public void deleteInspection(InspectionDelRequest request) {
        // The reply arrives with code 1068. The progress message is shown right after the request
        // is sent.
        AcceptanceApi.deleteInspection(request, callback, 1068);
        view.showMessage("正在删除，请稍候。。。");
    }

    /**
     * 处理楼层数据
     *
     * @param json
     * @param projNo
     */
    public void handleFloorData(final String json, final String projNo) {
        // Replaces the project's stored floors with the server list. The "01" floor layout of
        // generateCheckItems reads these rows.
        ThreadPools.getHeavyPool().execute(new Runnable() {
            @Override
            public void run() {
                GetFloorDataResponse response = JsonUtil.fromJson(json, GetFloorDataResponse.class);
                // A null or failed response changes nothing and gives the view no update.
                if (response != null && response.isSuccess()) {
                    List<CiProFloorModel> items = response.getData();
                    // An empty list keeps the old floors instead of wiping them, so a blank reply
                    // cannot remove floor data.
                    if (items != null && items.size() != 0) {
                        // Deleting by project number before inserting keeps each project's floors
                        // from piling up across refreshes.
                        proFloorMgr.deleteByField("zproj_no", projNo);
                        proFloorMgr.insertBatch(response.getData());
                    }
                    // The title is reset after every successful response, whether or not rows were
                    // replaced.
                    UiUtils.postDelayed2(new Runnable() {
                        @Override
                        public void run() {
                            view.setTitle("");
                        }
                    }, 0);
                }
            }

        });
    }

    /**
     * 处理房间数据
     *
     * @param json
     */
    public void handleRoomData(final String json) {
        // Turns the room list of the response into floor and room rows for the room layout of
        // generateCheckItems.
        ThreadPools.getHeavyPool().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    // A missing "data" object throws JSONException, which is only printed. In that
                    // case the view title is not reset.
                    JSONObject fjListJson = jsonObject.getJSONObject("data");
                    // optJSONArray returns null for a missing or non-array "fjList", so that case
                    // stores nothing but still resets the title.
                    JSONArray fjlistjson = fjListJson.optJSONArray("fjList");
                    // 解析json生成相应javaBeen
                    Type type = new TypeToken<List<Room>>() {
                    }.getType();
                    Gson gson = new Gson();
                    // Gson needs the TypeToken to keep the generic element type Room, because of
                    // type erasure.
                    List<Room> listFjList = fjlistjson == null ? null : gson.<List<Room>>fromJson(fjlistjson.toString(), type);
                    List<FloorRoomMap> list = new ArrayList<>();
                    // Each room becomes one FloorRoomMap with floor name and number, room name and
                    // number, and unit number.
                    if (listFjList != null) {
                        for (int i = 0; i < listFjList.size(); i++) {
                            FloorRoomMap f = new FloorRoomMap();
                            Room r = listFjList.get(i);
                            f.setFlrNm(r.getZlc());
                            f.setFlrNr(r.getZlcNo());
                            f.setRmNm(r.getZfjName());
                            f.setRmNr(r.getZfjNo());
                            f.setUntNr(r.getZunitNo());
                            list.add(f);
                        }
                        // Rows are inserted without deleting existing ones first, so repeated
                        // loads depend on the manager's insert behavior for duplicates.
                        floorRoomMapMgr.insertBatch(list);
                    }
                    // The title reset runs whenever the JSON parsed, even when no room list was
                    // present.
                    UiUtils.postDelayed2(new Runnable() {
                        @Override
                        public void run() {
                            view.setTitle("");
                        }
                    }, 0);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        });
    }

    /**
     * Builds a flat list for the building tree in depth-first order: each phase, then its
     * buildings, and under each building its units. Entries link through parent ids, and the list
     * is delivered through the handler under the caller's message code.
     */
    public void loadBuildingTree(final int what, final ConstructionInspectionProject project, final ConstructionInspectionUser user) {
        ThreadPools.getHeavyPool().execute(new Runnable() {
            @Override
            public void run() {
                // 加载楼栋单元树
                List<BuildingUnitModel> infos = new ArrayList<>();
                // Phases are filtered by project and user. They are also attached to the project
                // object, so callers can read them from there.
                List<ConstructionInspectionPhase> phases = phasesMgr.listByProjectAndUser(project.getZprojNo(), user);
                // With no phases, no message is sent at all, so the view gets no showResult call
                // for this code.
                if (phases != null && phases.size() != 0) {
                    project.setmPhaseList(phases);
                    for (int i = 0; phases != null && i < phases.size(); i++) {
                        ConstructionInspectionPhase phase = phases.get(i);
                        // A phase entry uses the install number as its id and the project number
                        // as its parent, and carries only project and install fields.
                        BuildingUnitModel stage = new BuildingUnitModel();
                        stage.set_id(phase.getZinstalNo());
                        stage.setParentId(project.getZprojNo());
                        stage.setName(phase.getZinstalName());

                        stage.setZprojNo(project.getZprojNo());
                        stage.setZprojName(project.getZprojName());
                        stage.setZouRegional(project.getZouRegional());
                        stage.setZouRegionalNm(project.getZouRegionalNm());
                        stage.setZinstalNo(phase.getZinstalNo());
                        stage.setZinstalName(phase.getZinstalName());
                        infos.add(stage);

                        // Buildings are filtered by install number and user. Each building's
                        // parent is the phase's install number.
                        List<Building> vtList = buildingMgr.listByInstallNoForUser(phase.getZinstalNo(), user);
                        if (vtList != null && vtList.size() != 0) {
                            for (int k = 0; vtList != null && k < vtList.size(); k++) {
                                Building th_table = vtList.get(k);
                                // A building entry uses the mansion number as its id and adds the
                                // mansion fields to the phase fields.
                                BuildingUnitModel building = new BuildingUnitModel();
                                building.set_id(th_table.getZmansionNo());
                                building.setParentId(phase.getZinstalNo());
                                building.setName(th_table.getZmansionName());

                                building.setZprojNo(project.getZprojNo());
                                building.setZprojName(project.getZprojName());
                                building.setZouRegional(project.getZouRegional());
                                building.setZouRegionalNm(project.getZouRegionalNm());
                                building.setZinstalNo(phase.getZinstalNo());
                                building.setZinstalName(phase.getZinstalName());
                                building.setZmansionName(th_table.getZmansionName());
                                building.setZmansionNo(th_table.getZmansionNo());
                                infos.add(building);

                                // Units are found by mansion number only, not by user, so every
                                // unit of a visible building is listed.
                                List<ConstructionInspectionUnit> units = unitMgr.findListByMansionNo(th_table.getZmansionNo());
                                if (units != null && units.size() != 0) {
                                    for (int m = 0; units != null && m < units.size(); m++) {
                                        ConstructionInspectionUnit unit = units.get(m);
                                        BuildingUnitModel unitModel = new BuildingUnitModel();
                                        unitModel.set_id(unit.getZunitNo());
                                        unitModel.setParentId(th_table.getZmansionNo());
                                        unitModel.setName(unit.getZunitName());

                                        unitModel.setZprojNo(project.getZprojNo());
                                        unitModel.setZprojName(project.getZprojName());
                                        unitModel.setZouRegional(project.getZouRegional());
                                        unitModel.setZouRegionalNm(project.getZouRegionalNm());
                                        unitModel.setZinstalNo(phase.getZinstalNo());
                                        unitModel.setZinstalName(phase.getZinstalName());
                                        unitModel.setZmansionName(th_table.getZmansionName());
                                        unitModel.setZmansionNo(th_table.getZmansionNo());
                                        unitModel.setZunitName(unit.getZunitName());
                                        unitModel.setZunitNo(unit.getZunitNo());
                                        unitModel.setZproductTypeSmall(unit.getZproductTypeSmall());
                                        infos.add(unitModel);
                                    }
                                }
                            }
                            // The building list is attached to the phase only when it is
                            // non-empty. A phase without buildings keeps whatever list it had.
                            phase.setmBuildingList(vtList);
                        }
                    }
                    // The message goes to the handler, which passes the code and the flat list to
                    // the view's showResult on the handler's thread.
                    Message message = Message.obtain();
                    message.what = what;
                    message.obj = infos;
                    handler.sendMessage(message);
                }
            }
        });
    }

    /**
     * Fills the caller's list with a flat three-level category tree: subdivision, item, batch. It
     * delivers that same list object through the handler.
     */
    public void loadCategoryTree(final int what, final List<EtInspectionCategoryModel> categories, final BuildingUnitModel buildingUnit) {
        // The list is cleared at once on the calling thread, but filled later on the pool thread,
        // so the caller must not read it until the message arrives.
        categories.clear();
        String searchtype;
        // Without a unit number, the lookups use search type "2", and with one they use "1". The
        // type is passed unchanged to all three category queries.
        if (TextUtils.isEmpty(buildingUnit.getZunitNo())) {
            searchtype = "2";
        } else {
            searchtype = "1";
        }
        final String type = searchtype;
        ThreadPools.getHeavyPool().execute(new Runnable() {
            @Override
            public void run() {
                //子分部工程
                List<CIBaseQryZfbgcInfo> zfbgcInfos = bylbInfoMgr.findZfbgcList(type,
                        buildingUnit.getZprojNo(),
                        buildingUnit.getZinstalNo(),
                        buildingUnit.getZmansionNo(),
                        buildingUnit.getZunitNo());
                // When there are no subdivisions, an empty message with the same code is sent, so
                // the view gets showResult with a null object.
                if (zfbgcInfos != null && zfbgcInfos.size() != 0) {
                    for (CIBaseQryZfbgcInfo bi : zfbgcInfos) {
                        //分项工程
                        List<CIBaseQryFxgcInfo> fenxiangList = bylbInfoMgr.findFxgcList(type,
                                bi.getZzfbid(),
                                buildingUnit.getZprojNo(),
                                buildingUnit.getZinstalNo(),
                                buildingUnit.getZmansionNo(),
                                buildingUnit.getZunitNo());
                        // A subdivision with no items is skipped entirely. One whose items all
                        // lack batches is still added, and then has no children.
                        if (fenxiangList == null || fenxiangList.size() == 0) {
                            continue;
                        }
                        //施工报验 子分部工程
                        EtInspectionCategoryModel category = new EtInspectionCategoryModel();
                        // A subdivision node uses its own id as the parent id, and that is how the
                        // view recognizes a root.
                        category.set_id(bi.getZzfbid());
                        category.setParentId(bi.getZzfbid());
                        category.setName(bi.getZzfbid_t());
                        category.setEtZfbgcModel(bi);
                        categories.add(category);

                        for (CIBaseQryFxgcInfo fi : fenxiangList) {
                            //检验批
                            List<CIBaseQryBylbInfo> bylbInfos = bylbInfoMgr.findBylbList(type,
                                    fi.getZfxid(),
                                    buildingUnit.getZprojNo(),
                                    buildingUnit.getZinstalNo(),
                                    buildingUnit.getZmansionNo(),
                                    buildingUnit.getZunitNo());
                            // An item with no batches is skipped, so every item node that is added
                            // has at least one batch child.
                            if (bylbInfos == null || bylbInfos.size() == 0) {
                                continue;
                            }
                            //施工报验 分项工程
                            EtInspectionCategoryModel fl = new EtInspectionCategoryModel();
                            // An item node points to its subdivision and keeps a reference to both
                            // the subdivision and item records.
                            fl.set_id(fi.getZfxid());
                            fl.setParentId(bi.getZzfbid());
                            fl.setName(fi.getZfxid_t());
                            fl.setEtZfbgcModel(bi);
                            fl.setEtFxgcModel(fi);
                            categories.add(fl);

                            for (CIBaseQryBylbInfo ti : bylbInfos) {
                                //施工报验 检验批
                                EtInspectionCategoryModel l = new EtInspectionCategoryModel();
                                // A batch node points to its item and carries all three records,
                                // so selecting it gives the full hierarchy.
                                l.set_id(ti.getZjypbid());
                                l.setParentId(fi.getZfxid());
                                l.setName(ti.getZjypbid_t());
                                l.setEtBylbModel(ti);
                                l.setEtZfbgcModel(bi);
                                l.setEtFxgcModel(fi);
                                categories.add(l);
                            }
                        }
                    }
                    // The message object is the same list the caller passed in, now filled.
                    Message message = Message.obtain();
                    message.what = what;
                    message.obj = categories;
                    handler.sendMessage(message);
                } else {
                    // The view receives this code with no object.
                    handler.sendEmptyMessage(what);
                }
            }
        });
    }

    /**
     * Static so it holds no reference to the presenter. Only the weak view reference reaches the
     * message handling.
     */
    private static class ViewHandler extends Handler {
        private final WeakReference<InspectionView> viewRef;

        public ViewHandler(WeakReference<InspectionView> ref) {
            this.viewRef = ref;
        }

        @Override
        public void handleMessage(Message msg) {
            // Messages that arrive after the view has been collected are dropped without any
            // output.
            if (viewRef.get() == null) return;
            viewRef.get().showResult(msg.what, msg.obj);
        }
    }

    /**
     * Turns a bucket and object-name pair into a local file path through the stored problem image
     * records. It returns an empty string when there is no record or the record's path is empty,
     * so callers never get null.
     */
    private String getObjectPath2(String bucket, String objectName) {
        CIProblemImage image = problemImageMgr.getByBucketAndObjectName(bucket, objectName);
        if (image == null) {
            return "";
        } else {
            if (TextUtils.isEmpty(image.getObjectPath())) {
                return "";
            } else {
                return image.getObjectPath();
            }
        }
    }
}
