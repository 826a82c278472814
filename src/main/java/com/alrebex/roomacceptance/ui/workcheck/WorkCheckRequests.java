/*
 * Static helpers that post requests to server endpoints and turn the JSON replies into models for
 * the work-check screens, reporting each outcome through a ResultCallback as (success flag, model,
 * message). Most loaders follow one path: HttpUtils.postAsync or AcceptanceApi sends the request,
 * and the listener's onSuccess builds an AsyncCallback whose compute() parses the response and
 * whose CompletionCallback forwards the result. onError reports false with a null model.
 * loadBuildingUnits chains requestBuildingUnits, which fetches and parses, into
 * convertBuildingUnits, which reshapes the data. loadWcProjects and loadRegionalFactories parse
 * directly inside onSuccess, and no method keeps state between calls.
 */
package com.alrebex.roomacceptance.ui.workcheck;

import android.text.TextUtils;

import com.alrebex.roomacceptance.constants.C;
import com.alrebex.roomacceptance.network.ResultCallback;
import com.alrebex.roomacceptance.network.StringCallBack;
import com.alrebex.roomacceptance.async.AsyncCallback;
import com.alrebex.roomacceptance.async.CompletionCallback;
import com.alrebex.roomacceptance.mgr.UserSession;
import com.alrebex.roomacceptance.mgr.AcceptanceApi;
import com.alrebex.roomacceptance.model.CIBaseQryBylbInfo;
import com.alrebex.roomacceptance.model.CIBaseQryFxgcInfo;
import com.alrebex.roomacceptance.model.CIBaseQryZfbgcInfo;
import com.alrebex.roomacceptance.model.CategoryInfo;
import com.alrebex.roomacceptance.model.ConstructionInspectionListModel;
import com.alrebex.roomacceptance.model.DataCheckBasicInfo;
import com.alrebex.roomacceptance.model.MateralCodeItemModel;
import com.alrebex.roomacceptance.model.PhasesInfo;
import com.alrebex.roomacceptance.model.QmBanInfo;
import com.alrebex.roomacceptance.model.QmUnitInfo;
import com.alrebex.roomacceptance.model.ZInstal;
import com.alrebex.roomacceptance.model.ZMansion;
import com.alrebex.roomacceptance.model.ZUnit;
import com.alrebex.roomacceptance.ui.workcheck.bean.FactoryInfo2;
import com.alrebex.roomacceptance.ui.workcheck.bean.WCProject;
import com.alrebex.roomacceptance.ui.workcheck.model.BuildingUnitsModel;
import com.alrebex.roomacceptance.ui.workcheck.model.FBFXModel;
import com.alrebex.roomacceptance.ui.workcheck.model.MaterialCategoryModel;
import com.alrebex.roomacceptance.ui.workcheck.model.ResponseBuildingUnits;
import com.alrebex.roomacceptance.ui.workcheck.model.SupervisionAndCategory;
import com.alrebex.roomacceptance.util.http.HttpUtils;
import com.alrebex.roomacceptance.util.http.RequestParams;
import com.alrebex.roomacceptance.util.JsonUtil;
import com.alrebex.roomacceptance.util.Logger;
import com.alrebex.roomacceptance.wiget.MultiSelectBottomDialog;
import com.alrebex.roomacceptance.wiget.treeview.TreeItem;
import com.alrebex.sdk.camera.volley.ApiResponse;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds no fields, so each call is independent and the callers own the callbacks they pass in.
 */
public class WorkCheckRequests {

    /**
     * Splits the input on the literal separator "|&|" (the regex escapes each character) and
     * returns the third segment. For example "a|&|b|&|c" gives "c", while "a|&|b" has only two
     * segments and gives "". Null or empty input returns "" before any split is attempted.
     */
    public static String extractThirdField(String zxcljb) {
        if (TextUtils.isEmpty(zxcljb)) {
            return "";
        }

        String[] split = TextUtils.split(zxcljb, "\\|\\&\\|");
        if (split != null && split.length > 2) {
            return split[2];
        }

        return "";
    }

    /**
     * 获取工程分类和状态
     */
    public static void loadMaterialCategories(String param, final ResultCallback<MaterialCategoryModel> callback) {
        // Posts the caller's param string unchanged as the body. Success is reported as true
        // whenever the HTTP call succeeds, even if the reply cannot be parsed; in that case the
        // model arrives with none of its lists set.
        HttpUtils.postAsync(C.SYNC_BASIC_INFO_URL, param, new StringCallBack.ResponseListener() {
            @Override
            public void onSuccess(final String response, Object tag) {
                CompletionCallback completion = new CompletionCallback<MaterialCategoryModel>() {
                    @Override
                    public void onComplete(MaterialCategoryModel materialCategoryModel) {
                        if (callback != null) {
                            callback.onResult(true, materialCategoryModel, "ok");
                        }
                    }
                };

                // compute() delegates to buildResult(), and completion is the CompletionCallback
                // given to this AsyncCallback for the computed value.
                new AsyncCallback(completion) {
                    @Override
                    public Object compute() {
                        return buildResult();
                    }

                    public MaterialCategoryModel buildResult() {
                        MaterialCategoryModel materialCategoryModel = new MaterialCategoryModel();
                        List<String> listCategoryName;
                        List<DataCheckBasicInfo.DBCategory> listTemp;

                        // A null parse result or missing data skips both blocks, so the returned
                        // model is empty but not null.
                        DataCheckBasicInfo dataCheckBasicInfo = JsonUtil.fromJson(response, DataCheckBasicInfo.class);
                        if (dataCheckBasicInfo != null && dataCheckBasicInfo.getData() != null) {
                            DataCheckBasicInfo.DataBean dataBean = dataCheckBasicInfo.getData();

                            //1.获取工程分类
                            if (dataBean.getCategoryList() != null) {
                                // One name per category in server order. A category whose name is
                                // null still adds a null entry, so the list length equals the
                                // category count.
                                listCategoryName = new ArrayList<>();
                                listTemp = dataBean.getCategoryList();
                                for (DataCheckBasicInfo.DBCategory category : listTemp) {
                                    listCategoryName.add(category.getCatName());
                                }
                                materialCategoryModel.setCategory(listCategoryName);
                            }

                            //2.获取工程状态
                            if (dataBean.getCodeItemList() != null) {
                                // Names and IDs are built as parallel lists, so index i of one
                                // matches index i of the other. Skipping an entry removes it from
                                // both lists and keeps them aligned.
                                List<String> listStatusNames = new ArrayList<>();
                                List<String> listStatusIDs = new ArrayList<>();

                                List<MateralCodeItemModel.DataBean> dataList = dataBean.getCodeItemList();
                                for (MateralCodeItemModel.DataBean data : dataList) {
                                    // Entries named 待提交 are left out. equals is called on the
                                    // name, so every code item must have a non-null name.
                                    if (!data.getName().equals("待提交")) {
                                        listStatusNames.add(data.getName());
                                        listStatusIDs.add(data.getValue());
                                    }
                                }
                                materialCategoryModel.setStatusNames(listStatusNames);
                                materialCategoryModel.setStatusIDs(listStatusIDs);
                            }
                        }

                        return materialCategoryModel;
                    }
                };
            }

            @Override
            public void onError(String errorMsg, int errorCode, String statusCode) {
                if (callback != null) {
                    callback.onResult(false, null, errorMsg);
                }
            }
        });
    }

    /**
     * Builds a flat category list and a list of selectable statuses from the construction search
     * reply.
     */
    public static void loadFbfxModel(String param, final ResultCallback<FBFXModel> callback) {
        HttpUtils.postAsync(C.getConstructSearchUrl(), param, new StringCallBack.ResponseListener() {
            @Override
            public void onSuccess(final String response, Object tag) {
                CompletionCallback completion = new CompletionCallback<FBFXModel>() {
                    @Override
                    public void onComplete(FBFXModel fbfxModel) {
                        // The success flag follows whether a model was built. A null model is
                        // reported as false with the fixed message "errorMsg".
                        if (callback != null) {
                            callback.onResult(fbfxModel != null, fbfxModel, fbfxModel != null ? "ok" : "errorMsg");
                        }
                    }
                };

                new AsyncCallback(completion) {
                    @Override
                    public Object compute() {
                        return buildResult();
                    }

                    public FBFXModel buildResult() {
                        ConstructionInspectionListModel model = JsonUtil.fromJson(response, ConstructionInspectionListModel.class);
                        // A missing parse result or data section yields null, which onComplete
                        // reports as failure.
                        if (model == null || model.getData() == null) {
                            return null;
                        }
                        ConstructionInspectionListModel.DataBean dataBean = model.getData();
                        // checkType is used below without a null check, so the reply must include
                        // it whenever data is present.
                        ConstructionInspectionListModel.DataBean.CheckTypeBean checkType = dataBean.getCheckType();

                        FBFXModel fbfxModel = new FBFXModel();
                        ArrayList<TreeItem> listCategory = new ArrayList<>();
                        // Three levels are linked by ids. Bylb entries are grouped by zfxid, fxgc
                        // entries by zzfbid, and zfbgc entries are matched on zzfbid. Each map is
                        // filled before the next level reads it, so the order of these three
                        // blocks matters.
                        Map<String, List<CIBaseQryBylbInfo>> map_et_by = new HashMap<>();
                        Map<String, List<CIBaseQryFxgcInfo>> map_et_gc = new HashMap<>();

                        if (checkType.getEt_bylb() != null && checkType.getEt_bylb().size() > 0) {
                            List<CIBaseQryBylbInfo> list_et_by = checkType.getEt_bylb();
                            for (CIBaseQryBylbInfo byInfo : list_et_by) {
                                // Entries with an empty zfxid are dropped. This also keeps null
                                // and empty keys out of map_et_by.
                                if (!TextUtils.isEmpty(byInfo.getZfxid())) {
                                    List<CIBaseQryBylbInfo> byLbInfoList = map_et_by.get(byInfo.getZfxid());
                                    if (byLbInfoList == null) {
                                        byLbInfoList = new ArrayList<>();
                                        map_et_by.put(byInfo.getZfxid(), byLbInfoList);
                                    }
                                    byLbInfoList.add(byInfo);
                                }
                            }
                        }


                        if (checkType.getEt_fxgc() != null && checkType.getEt_fxgc().size() > 0) {
                            List<CIBaseQryFxgcInfo> list_et_gc = checkType.getEt_fxgc();
                            for (CIBaseQryFxgcInfo gcInfo : list_et_gc) {
                                // An fxgc entry is kept only if its zzfbid is non-empty and at
                                // least one bylb entry shares its zfxid. For example fxgc
                                // {zzfbid=B2, zfxid=F9} is dropped when no bylb has zfxid F9.
                                if (!TextUtils.isEmpty(gcInfo.getZzfbid()) && map_et_by.get(gcInfo.getZfxid()) != null) {
                                    List<CIBaseQryFxgcInfo> fxgcInfoList = map_et_gc.get(gcInfo.getZzfbid());
                                    if (fxgcInfoList == null) {
                                        fxgcInfoList = new ArrayList<>();
                                        map_et_gc.put(gcInfo.getZzfbid(), fxgcInfoList);
                                    }
                                    fxgcInfoList.add(gcInfo);
                                }
                            }
                        }

                        // If the zfbgc list is null or empty, listCategory stays empty even when
                        // the lower levels were grouped. All three levels are therefore only shown
                        // under a top level.
                        if (checkType.getEt_zfbgc() != null && checkType.getEt_zfbgc().size() > 0) {
                            List<CIBaseQryZfbgcInfo> listFbgc = checkType.getEt_zfbgc();
                            List<CIBaseQryZfbgcInfo> listFbgc_temp = new ArrayList<>();
                            for (CIBaseQryZfbgcInfo fbgcInfo : listFbgc) {
                                // A zfbgc entry survives only if some kept fxgc entry has the same
                                // zzfbid. Trace: bylb {F1}, fxgc {B1,F1} and {B2,F9}, zfbgc {B1}
                                // and {B2} gives map_et_gc {B1}, so only zfbgc B1 is kept.
                                if (!TextUtils.isEmpty(fbgcInfo.getZzfbid()) && map_et_gc.get(fbgcInfo.getZzfbid()) != null) {
                                    listFbgc_temp.add(fbgcInfo);
                                }
                            }
                            // The flat list holds kept zfbgc entries in server order, then the
                            // fxgc groups, then every bylb group. Group order follows HashMap
                            // iteration and is not defined. Bylb entries are added even when no
                            // kept fxgc refers to their zfxid.
                            listCategory.addAll(listFbgc_temp);

                            for (Map.Entry<String, List<CIBaseQryFxgcInfo>> entry : map_et_gc.entrySet()) {
                                List<CIBaseQryFxgcInfo> value = entry.getValue();
                                listCategory.addAll(value);
                            }

                            for (Map.Entry<String, List<CIBaseQryBylbInfo>> entry : map_et_by.entrySet()) {
                                List<CIBaseQryBylbInfo> value = entry.getValue();
                                listCategory.addAll(value);
                            }


                        }

                        fbfxModel.setCategory(listCategory);


                        // dataBean.getStatus() is iterated without a null check, and each status
                        // name must be non-null for the equals test.
                        List<MultiSelectBottomDialog.MultiSelectItem> listStatus = new ArrayList<>();
                        List<ConstructionInspectionListModel.DataBean.StatusBean> listStatusOld = dataBean.getStatus();
                        for (ConstructionInspectionListModel.DataBean.StatusBean statusBean : listStatusOld) {
                            // Every status except 待报验 becomes an unchecked item, with its name as
                            // the text and its code as the tag for later lookup.
                            if (!statusBean.getName().equals("待报验")) {  //去除 待报验状态
                                MultiSelectBottomDialog.MultiSelectItem item = new MultiSelectBottomDialog.MultiSelectItem();
                                item.setChecked(false);
                                item.setText(statusBean.getName());
                                item.setTag((Object) statusBean.getCode());
                                listStatus.add(item);
                            }
                        }
                        fbfxModel.setStatus(listStatus);

                        return fbfxModel;
                    }
                };
            }

            @Override
            public void onError(String errorMsg, int errorCode, String statusCode) {
                if (callback != null) {
                    callback.onResult(false, null, errorMsg);
                }
            }
        });
    }

    /**
     * Fetches authority data and groups its category list by supervision id into a map stored on
     * the same data object.
     */
    public static void loadSupervisionCategories(final ResultCallback<SupervisionAndCategory> callback) {
        AcceptanceApi.requestAuthorityData(new StringCallBack.ResponseListener() {
            @Override
            public void onSuccess(final String json, Object tag) {
                CompletionCallback completion = new CompletionCallback<SupervisionAndCategory>() {
                    @Override
                    public void onComplete(SupervisionAndCategory supervisionAndCategory) {
                        if (callback != null) {
                            // Success is reported as true even when the parsed data is null, so
                            // the callback may receive true together with a null model.
                            callback.onResult(true, supervisionAndCategory, "ok");
                        }
                    }
                };

                new AsyncCallback(completion) {
                    @Override
                    public Object compute() {
                        return buildResult();
                    }

                    public SupervisionAndCategory buildResult() {
                        // The TypeToken keeps the generic argument, so Gson fills data as a
                        // SupervisionAndCategory rather than a generic map. That is why the casts
                        // below hold.
                        Type type = new TypeToken<ApiResponse<SupervisionAndCategory>>() {
                        }.getType();

                        ApiResponse response = new Gson().fromJson(json, type);
                        HashMap<String, List<CategoryInfo>> map = new HashMap<>();
                        if (response.getData() != null && ((SupervisionAndCategory) response.getData()).getCategory() != null) {
                            List<CategoryInfo> categoryInfoList = ((SupervisionAndCategory) response.getData()).getCategory();
                            for (CategoryInfo categoryInfo : categoryInfoList) {
                                // Groups by supervisionId while keeping the server order within
                                // each group. For example categories {S1,a}, {S2,b} and {S1,c}
                                // give {S1:[a,c], S2:[b]}.
                                List<CategoryInfo> infoList = map.get(categoryInfo.getSupervisionId());
                                if (infoList == null) {
                                    infoList = new ArrayList<>();
                                    map.put(categoryInfo.getSupervisionId(), infoList);
                                }

                                infoList.add(categoryInfo);
                            }

                            ((SupervisionAndCategory) response.getData()).setMapCategory(map);
                        }

                        return (SupervisionAndCategory) response.getData();
                    }
                };
            }

            @Override
            public void onError(String errorMsg, int errorCode, String statusCode) {
                if (callback != null) {
                    // The callback receives the fixed string "errorMsg" as its message, not the
                    // errorMsg argument.
                    callback.onResult(false, null, "errorMsg");
                }
            }
        });
    }

    /**
     * Fetches the raw building data, then converts it. When the parsed response or its data is
     * null, the original isSuccess flag and message are passed on with a null model, so a parsed
     * reply lacking data arrives as true with null.
     */
    public static void loadBuildingUnits(List<String> param, final ResultCallback<BuildingUnitsModel> callback) {
        requestBuildingUnits(param, new ResultCallback<ApiResponse<ResponseBuildingUnits>>() {
            @Override
            public void onResult(boolean isSuccess, ApiResponse<ResponseBuildingUnits> data, String errorMessage) {
                if (null != data && null != data.getData()) {
                    convertBuildingUnits(data, callback);
                } else {
                    if (callback != null) {
                        callback.onResult(isSuccess, null, errorMessage);
                    }
                }
            }
        });
    }

    /**
     * 返回异步处理数据
     */
    private static void convertBuildingUnits(final ApiResponse<ResponseBuildingUnits> response, final ResultCallback<BuildingUnitsModel> callback) {
        // Reshapes the phase, building and unit arrays into the lists and maps that
        // BuildingUnitsModel holds, and always reports true once the conversion finishes.
        CompletionCallback completion = new CompletionCallback<BuildingUnitsModel>() {
            @Override
            public void onComplete(BuildingUnitsModel buildingUnitsModel) {
                if (callback != null) {
                    callback.onResult(true, buildingUnitsModel, "ok");
                }
            }
        };

        new AsyncCallback(completion) {
            @Override
            public Object compute() {
                return buildResult();
            }

            public BuildingUnitsModel buildResult() {
                BuildingUnitsModel buildingUnitsModel = new BuildingUnitsModel();
                // getMansion() is dereferenced without a check, so the data must contain a mansion
                // section for all three steps.
                List<ZInstal> zinstal = response.getData().getMansion().getZinstal();

                //1.获取期
                if (zinstal != null) {
                    List<PhasesInfo> listPhases = new ArrayList<>();
                    PhasesInfo phasesInfo;
                    // One PhasesInfo per ZInstal, in server order. Each one copies the project
                    // number, phase number and phase name.
                    for (ZInstal instal : zinstal) {
                        phasesInfo = new PhasesInfo();
                        phasesInfo.setProjectCode(instal.getZprojNo());  //项目
                        phasesInfo.setPhasesCode(instal.getZinstalNo());  //期
                        phasesInfo.setPhasesDesc(instal.getZinstalName());  //名称
                        listPhases.add(phasesInfo);
                    }

                    buildingUnitsModel.setListPhases(listPhases);
                }

                //2.获取梯
                List<ZMansion> zmansion = response.getData().getMansion().getZmansion();
                // Buildings are grouped only when phases were set in step 1. Without a zinstal
                // list, listBan is left unset even if buildings exist.
                List<PhasesInfo> listPhases11 = buildingUnitsModel.getListPhases();
                QmBanInfo qmBanInfo;
                if (zmansion != null && listPhases11 != null) {
                    Map<String, List<QmBanInfo>> map_banList = new HashMap<>();
                    for (ZMansion mansion : zmansion) {
                        qmBanInfo = new QmBanInfo();
                        qmBanInfo.setBanCode(mansion.getZmansionNo());
                        qmBanInfo.setBanDesc(mansion.getZmansionName());
                        qmBanInfo.setPhasesCode(mansion.getZinstalNo());
                        qmBanInfo.setProjectCode(mansion.getZprojNo());

                        // Buildings are grouped by their phase number so they can be matched
                        // against the phase list below.
                        List<QmBanInfo> banList = map_banList.get(mansion.getZinstalNo());
                        if (banList == null) {
                            banList = new ArrayList<>();
                            map_banList.put(mansion.getZinstalNo(), banList);
                        }

                        banList.add(qmBanInfo);
                    }

                    List<List<QmBanInfo>> listBanInfos = new ArrayList<>();
                    // listBanInfos is parallel to listPhases, with index i holding the buildings
                    // of phase i. A phase without buildings gets an empty list, so both lists have
                    // equal length. For example phases [P1,P2] with buildings M1 and M2 in P1 give
                    // [[M1,M2],[]]. Buildings whose phase number matches no phase are dropped.
                    for (PhasesInfo info : listPhases11) {
                        List<QmBanInfo> banInfoList = map_banList.get(info.getPhasesCode());
                        if (banInfoList == null) {
                            banInfoList = new ArrayList<>(1);
                        }
                        listBanInfos.add(banInfoList);
                    }
                    buildingUnitsModel.setListBan(listBanInfos);
                }

                //3.获取单元
                List<ZUnit> zunit = response.getData().getMansion().getZunit();
                QmUnitInfo qmUnitInfo;
                // Units are grouped by building number into a map, independent of the phase and
                // building steps. The UI can therefore look up the units of a building by its
                // code.
                if (zunit != null) {
                    HashMap<String, List<QmUnitInfo>> map_listUnitss = new HashMap<>();
                    for (ZUnit unit : zunit) {
                        qmUnitInfo = new QmUnitInfo();
                        qmUnitInfo.setUnitCode(unit.getZunitNo());
                        qmUnitInfo.setUnitDesc(unit.getZunitName());
                        qmUnitInfo.setBanCode(unit.getZmansionNo());
                        qmUnitInfo.setProjectCode(unit.getZprojNo());

                        List<QmUnitInfo> qmUnitInfoList = map_listUnitss.get(unit.getZmansionNo());
                        if (qmUnitInfoList == null) {
                            qmUnitInfoList = new ArrayList<>();
                            map_listUnitss.put(unit.getZmansionNo(), qmUnitInfoList);
                        }
                        qmUnitInfoList.add(qmUnitInfo);
                    }

                    buildingUnitsModel.setMapUnits(map_listUnitss);
                }

                return buildingUnitsModel;
            }
        };

    }

    /**
     * Sends {"info": default params, "param": [each string of list]} and passes back the raw
     * parsed ApiResponse.
     */
    public static void requestBuildingUnits(List<String> list, final ResultCallback<ApiResponse<ResponseBuildingUnits>> callback) {
        String zprojeNo = null;
        JSONObject root = new JSONObject();
        try {
            JSONObject info = RequestParams.getDefaultParams();
            root.put("info", info);
            JSONArray array = new JSONArray();
            // A null list throws inside the try. It is logged and the method returns, so the
            // callback is never called; the same happens if building the default params fails.
            for (String s : list) {
                array.put(s);
            }
            root.put("param", array);
            zprojeNo = root.toString();
        } catch (Exception e) {
            Logger.errorLong("C.()--" + e.toString());
            return;
        }

        // zprojeNo holds the serialized request body here, not a project number.
        HttpUtils.postAsync(C.getConstructSearchForAppUrl(), zprojeNo, new StringCallBack.ResponseListener() {
            @Override
            public void onSuccess(final String response, Object tag) {

                CompletionCallback completion = new CompletionCallback<ApiResponse<ResponseBuildingUnits>>() {
                    @Override
                    public void onComplete(ApiResponse<ResponseBuildingUnits> responseBuildingUnitsApiResponse) {
                        if (callback != null && callback != null) {
                            callback.onResult(true, responseBuildingUnitsApiResponse, "ok");
                        }
                    }
                };

                new AsyncCallback(completion) {
                    @Override
                    public Object compute() {
                        return buildResult();
                    }

                    // The reply is parsed into a raw ApiResponse whose data the TypeToken types as
                    // ResponseBuildingUnits. A parse result with null data is handled by
                    // loadBuildingUnits.
                    public ApiResponse<ResponseBuildingUnits> buildResult() {
                        Type type = new TypeToken<ApiResponse<ResponseBuildingUnits>>() {
                        }.getType();
                        ApiResponse data = new Gson().fromJson(response, type);
                        return data;
                    }
                };


            }

            @Override
            public void onError(String errorMsg, int errorCode, String statusCode) {
                if (callback != null && callback != null) {
                    // Failure carries the fixed string "errorMsg" rather than the server's
                    // message.
                    callback.onResult(false, null, "errorMsg");
                }
            }
        });

    }

    /**
     * Wraps the caller's param string as the "param" value next to the default info block. As in
     * requestBuildingUnits, a failure while building the body logs and returns without calling
     * back.
     */
    public static void loadWcProjects(String param, final ResultCallback<List<WCProject>> callback) {
        String uLogin_id = null;
        JSONObject root = new JSONObject();
        try {


            JSONObject info = RequestParams.getDefaultParams();
            root.put("info", info);
            root.put("param", param);
            uLogin_id = root.toString();

        } catch (Exception e) {
            Logger.errorLong("C.()--" + e.toString());
            return;
        }

        HttpUtils.postAsync( C.getProjectSelectUrl(), uLogin_id, new StringCallBack.ResponseListener() {
            @Override
            public void onSuccess(String response, Object tag) {
                // Parsing happens directly in onSuccess, without an AsyncCallback. The list passed
                // on is whatever data Gson produced and may be null while success is still true.
                Type type = new TypeToken<ApiResponse<List<WCProject>>>() {
                }.getType();
                ApiResponse data = new Gson().fromJson(response, type);

                if (callback != null && callback != null) {
                    callback.onResult(true, (List<WCProject>) data.getData(), "ok");
                }
            }

            @Override
            public void onError(String errorMsg, int errorCode, String statusCode) {
                if (callback != null && callback != null) {
                    callback.onResult(false, null, "errorMsg");
                }
            }
        });
    }

    /**
     * Sends the current user id from UserSession as the "param" value and returns the regional
     * factory list from the reply.
     */
    public static void loadRegionalFactories(final ResultCallback<List<FactoryInfo2.reginoalBean>> callback) {
        String uLogin_id = null;
        JSONObject root = new JSONObject();
        try {
            JSONObject info = RequestParams.getDefaultParams();
            root.put("info", info);
            root.put("param", UserSession.getUserId());
            uLogin_id = root.toString();

        } catch (Exception e) {
            Logger.errorLong("C.()--" + e.toString());
            return;
        }

        HttpUtils.postAsync(C.getRegionalSelectUrl(), uLogin_id, new StringCallBack.ResponseListener() {
            @Override
            public void onSuccess(String response, Object tag) {
                // Parsed like loadWcProjects. Success is true whenever the HTTP call succeeds, and
                // the list is taken as-is from the data field.
                Type type = new TypeToken<ApiResponse<List<FactoryInfo2.reginoalBean>>>() {
                }.getType();
                ApiResponse data = new Gson().fromJson(response, type);

                if (callback != null && callback != null) {
                    callback.onResult(true, (List<FactoryInfo2.reginoalBean>) data.getData(), "ok");
                }
            }

            @Override
            public void onError(String errorMsg, int errorCode, String statusCode) {
                if (callback != null && callback != null) {
                    // Failure carries the fixed string "errorMsg" and a null list.
                    callback.onResult(false, null, "errorMsg");
                }
            }
        });
    }
}
