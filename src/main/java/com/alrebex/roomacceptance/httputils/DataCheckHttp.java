/*
 * Collects the data-confirmation network calls behind one enum instance. Each public method builds
 * or takes a JSON body, posts it asynchronously through HttpUtils.postAsync and answers through
 * EventBusHelper.postEvent instead of a return value. Callers subscribe to AttrSelectEvent,
 * ContractEvent or FileEvent and tell replies apart by the type or eventCode they passed in, which
 * comes back as the sub event type. Several builders wrap their arguments as {"param": {...},
 * "info": ...} with info from RequestParams.getParamsWithUid, and requestDataCheckType and
 * applyExitDataCheck only assemble that body before delegating to loadDataCheckType and
 * doApplyExitDataCheck.
 */
package com.alrebex.roomacceptance.httputils;

import android.content.Context;

import com.alrebex.roomacceptance.constants.C;
import com.alrebex.roomacceptance.mgr.UserSession;
import com.alrebex.roomacceptance.model.Contract;
import com.alrebex.roomacceptance.model.DataCheckAcceptReasonDetail;
import com.alrebex.roomacceptance.model.DataCheckAttr;
import com.alrebex.roomacceptance.model.DataCheckCommonFilesBean;
import com.alrebex.roomacceptance.model.DataCheckDetail;
import com.alrebex.roomacceptance.model.DataCheckSGDWDetail;
import com.alrebex.roomacceptance.model.DataCheckType;
import com.alrebex.roomacceptance.model.GProject;
import com.alrebex.roomacceptance.network.StringCallBack;
import com.alrebex.roomacceptance.ui.acceptanceOfMaterials.helper.AttrSelectEvent;
import com.alrebex.roomacceptance.ui.acceptanceOfMaterials.helper.ContractEvent;
import com.alrebex.roomacceptance.ui.acceptanceOfMaterials.helper.PageInfo;
import com.alrebex.roomacceptance.ui.engineeringManagement.params.ParamsManager;
import com.alrebex.roomacceptance.ui.finishapply.hdcamera.OssHelper;
import com.alrebex.roomacceptance.ui.finishapply.photopost.FileEvent;
import com.alrebex.roomacceptance.ui.finishapply.photopost.ProblemEvent;
import com.alrebex.roomacceptance.ui.progressapply.bean.base.EventResult;
import com.alrebex.roomacceptance.util.EventBusHelper;
import com.alrebex.roomacceptance.util.JsonUtil;
import com.alrebex.roomacceptance.util.Logger;
import com.alrebex.roomacceptance.util.http.HttpUtils;
import com.alrebex.roomacceptance.util.http.RequestParams;
import com.google.gson.Gson;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 跟数据确认流程有关的网络请求
 */
public enum DataCheckHttp {
    /**
     * The single instance; the enum holds no mutable fields, so all callers share it and each
     * request keeps its state in its own listener.
     */
    INSTANCE;

    /**
     * Tag for this class's Logger calls; the delete request's debug line uses its own tag instead.
     */
    private static final String TAG = "DataCheckHttp";

    /**
     * 修改数据确认
     *
     * @param context :  上下文
     * @param jsonObj :  请求体，其中 param 的 type 会回传到事件中
     * @param type    :  事件类型
     */
    public void editDataCheck(Context context, JSONObject jsonObj, final int type) {
        // Built before the post so postAsync can call it back when the reply or error arrives.
        StringCallBack.ResponseListener httpListener = new StringCallBack.ResponseListener() {
            @Override
            public void onSuccess(String result, Object t) {
                Logger.infoLongWithTag(TAG, "editDataCheck onSuccess----" + result);
                // The event starts with its default result and is marked FAILED only when
                // JsonUtil.isSuccess rejects the body; the data group and type are still filled in
                // on failure, so subscribers must check the result first.
                AttrSelectEvent event = new AttrSelectEvent();
                if (!JsonUtil.isSuccess(result)) {
                    event.setEventResult(EventResult.FAILED);
                }

                // The reply's data field is passed on unchanged as the data group.
                String datagroup = (String) JsonUtil.getValueFromJson(result, "data");
                event.setDataGroup(datagroup);
                event.setSubEventType(type);
                // 将请求参数中的 type 放到 event 里面去
                JSONObject jsonParam = null;
                // Reads from the request object captured by the listener, not from the reply; if
                // param is absent the error is logged and the message falls back to an empty
                // string.
                try {
                    jsonParam = jsonObj.getJSONObject("param");
                } catch (JSONException e) {
                    Logger.errorWithTag(TAG, "editDataCheck JSONException: " + e.getMessage());
                }
                // optString yields an empty string when type is missing; a request
                // {"param":{"type":"2"}} produces the message "2".
                event.setMessage(jsonParam == null ? "" : jsonParam.optString("type"));
                EventBusHelper.postEvent(event);
            }

            @Override
            public void onError(String errorMsg, int errorCode, String result) {
                // Every transport error posts a FAILED event carrying the caller's type and the
                // error text.
                Logger.errorWithTag(TAG, "editDataCheck onError----" + result);
                AttrSelectEvent event = new AttrSelectEvent();
                event.setSubEventType(type);
                event.setEventResult(EventResult.FAILED);
                event.setMessage(errorMsg);
                EventBusHelper.postEvent(event);
            }
        };

        String url = ((C.ConstructApiUrls) null).getMatSubmitUrl();
        HttpUtils.postAsync(context, url, jsonObj.toString(), httpListener);
        Logger.debugWithTag(TAG, "editDataCheck url----" + url + "editDataCheck param----" + jsonObj);
    }

    /**
     * 业务接口：查询数据确认属性流程表
     */
    public void requestDataCheckAttrList(Context context, JSONObject jsonObj, final int type) {

        StringCallBack.ResponseListener httpListener = new StringCallBack.ResponseListener() {
            @Override
            public void onSuccess(String result, Object t) {
                Logger.infoLongWithTag(TAG, "requestDataCheckAttrList onSuccess----" + result);
                // No success-flag check here: the parsed body is trusted as is, and its
                // matAttrEncrypt value goes into the message while its list goes into the
                // attribute list.
                DataCheckAttr attr = JsonUtil.fromJson(result, DataCheckAttr.class);
                AttrSelectEvent event = new AttrSelectEvent();
                event.setMessage(attr.getData().getMatAttrEncrypt());
                event.setAttrList(attr.getData().getList());
                event.setSubEventType(type);
                EventBusHelper.postEvent(event);
            }

            @Override
            public void onError(String errorMsg, int errorCode, String result) {
                // Failure path mirrors editDataCheck: FAILED result, caller's type and error text.
                Logger.errorWithTag(TAG, "requestDataCheckAttrList onError----" + result);
                AttrSelectEvent event = new AttrSelectEvent();
                event.setSubEventType(type);
                event.setEventResult(EventResult.FAILED);
                event.setMessage(errorMsg);
                EventBusHelper.postEvent(event);
            }
        };

        String url = ((C.ConstructApiUrls) null).getMatAttrListUrl();

        HttpUtils.postAsync(context, url, jsonObj.toString(), httpListener);
        Logger.debugWithTag(TAG, "requestDataCheckAttrList url----" + url + "requestDataCheckAttrList param----" + jsonObj);
    }

    /**
     * 删除数据确认信息
     *
     * @param context                 ： 上下文
     * @param id                      ：要删除的数据确认的id
     * @param positionInEventResArray ：回传到事件中的位置
     * @param eventCode               ： 事件类型
     */
    public void deleteDataCheck(final Context context, String id, int positionInEventResArray, final int eventCode) {

        // 构造param参数
        JSONObject jsonParam = new JSONObject();
        // The id is placed under param through JsonUtil.putJsonSafe rather than a checked put.
        JsonUtil.putJsonSafe(jsonParam, "id", id);

        // Body shape is {"param":{"id":...},"info":...}; if either put throws, the error is only
        // logged and whatever was built is still posted.
        final JSONObject deleteObj = new JSONObject();
        try {
            deleteObj.put("param", jsonParam);
            // info is built from the user id stored for this context.
            deleteObj.put("info", RequestParams.getParamsWithUid(context, UserSession.getUserId(context)));
        } catch (JSONException e) {
            Logger.errorWithTag(TAG, "JSONException = " + e.getMessage());
        }

        StringCallBack.ResponseListener httpListener = new StringCallBack.ResponseListener() {
            @Override
            public void onSuccess(String result, Object t) {
                Logger.infoLongWithTag(TAG, "deleteDataCheck httpSucc----" + result);
                AttrSelectEvent event = new AttrSelectEvent();
                // On a rejected reply the raw response body, not a parsed message, becomes the
                // event message.
                if (!JsonUtil.isSuccess(result)) {
                    event.setEventResult(EventResult.FAILED);
                    event.setMessage(result);
                }
                // The caller's position is echoed back on both flag outcomes so the subscriber can
                // locate the row the delete referred to; the onError event does not carry it.
                event.setIntMessage(positionInEventResArray);
                event.setSubEventType(eventCode);
                EventBusHelper.postEvent(event);
            }

            @Override
            public void onError(String errorMsg, int errorCode, String result) {
                Logger.errorWithTag(TAG, "deleteDataCheck httpfalse----" + result);
                AttrSelectEvent event = new AttrSelectEvent();
                event.setSubEventType(eventCode);
                event.setEventResult(EventResult.FAILED);
                event.setMessage(errorMsg);
                EventBusHelper.postEvent(event);
            }
        };

        String url = ((C.ConstructApiUrls) null).getMatDeleteUrl();
        HttpUtils.postAsync(context, url, deleteObj.toString(), httpListener);
        Logger.debugWithTag("lq", "deleteDataCheck url----" + url + "deleteDataCheck param----" + jsonParam);
    }

    /**
     * 使oss上传到java后台
     */
    public void postOssFilesToJava(final Context context, final List<DataCheckCommonFilesBean> photoListFinish,
                                   final int eventCode, final boolean isUpLoad) {
        // 构造param参数
        JSONObject jsonParam = new JSONObject();

        // OssHelper turns the file list into the attachment array; the reply's data array is read
        // back by index, so its order must match this list.
        JSONArray dataArray = OssHelper.INSTANCE.getPostOssFilesJSONArray(photoListFinish);
        JsonUtil.putJsonSafe(jsonParam, "attachmentInfos", dataArray);

        JSONObject jsonBody = new JSONObject();
        try {
            // Same {"param":..., "info":...} wrapper as the other builders, with the attachment
            // array as the only parameter.
            jsonBody.put("param", jsonParam);
            jsonBody.put("info", RequestParams.getParamsWithUid(context, UserSession.getUserId(context)));
        } catch (JSONException e) {
            Logger.errorWithTag(TAG, "JSONException = " + e.getMessage());
        }

        StringCallBack.ResponseListener httpListener = new StringCallBack.ResponseListener() {
            @Override
            public void onSuccess(String result, Object t) {
                Logger.infoLongWithTag(TAG, "postOssFilesToJava onSuccess==" + result);

                FileEvent event = new FileEvent();
                JSONArray array = null;
                try {
                    // Any JSONException in this block, including a missing success key or a
                    // non-JSON body, jumps to the catch and skips the post below.
                    JSONObject json = new JSONObject(result);
                    event.setSubEventType(eventCode);
                    // When success is false the array stays null, so the loop below touches no
                    // bean and a FAILED event is posted.
                    if (json.getBoolean("success")) {
                        // 获得跟photoList对应的photoId列表
                        array = json.getJSONArray("data");
                    } else {
                        event.setEventResult(EventResult.FAILED);
                    }

                    Logger.debugWithTag(TAG, "postOssFilesToJava success photoIds==" + array);
                    // 将photoId存放到photoList中去
                    for (int i = 0; array != null && i < photoListFinish.size(); i++) {
                        DataCheckCommonFilesBean bean = photoListFinish.get(i);
                        // Each bean is flagged as posted before its id is stored, so a later
                        // getString failure still leaves that bean flagged.
                        bean.setPhotoIsPostToJava(true);
                        if (bean.isVideo()) {
                            // 视频类型的，把photoId放到videoFrameId里面去
                            bean.setVideoFrameId(array.getString(i));
                            // The bean's own ossKey is copied so the video frame keeps the key it
                            // was uploaded under.
                            bean.setVideoFrameOssKey(bean.getOssKey());
                        } else {
                            // 图片类型的，把photoId放到id里面去
                            bean.setId(array.getString(i));
                        }
                    }
                } catch (JSONException e) {
                    // Failure is recorded through catchFailed with the eventCode, and the early
                    // return keeps the normal post from also firing.
                    e.printStackTrace();
                    event.catchFailed(e.getMessage(), eventCode);
                    return;
                }
                // isUpLoad is passed back unchanged so the subscriber knows which mode started
                // this upload.
                event.setBooleanMsg(isUpLoad);
                EventBusHelper.postEvent(event);
            }

            @Override
            public void onError(String errorMsg, int errorCode, String result) {
                Logger.errorWithTag(TAG, "postOssFilesToJava onError==" + result);
                // Transport errors go through ProblemEvent.catchFailed with the eventCode instead
                // of through a FileEvent.
                ProblemEvent event = new ProblemEvent();
                event.catchFailed(errorMsg, eventCode);
            }
        };

        String url = C.ADD_OSS_FILE_URL;
        HttpUtils.postAsync(context, url, jsonBody.toString(), httpListener);
        Logger.debugWithTag(TAG, "postOssFilesToJava url==" + url);
        Logger.debugWithTag(TAG, "postOssFilesToJava param==" + jsonParam);
    }

    /** 业务接口：数据确认类型加载 */
    public void requestDataCheckType(Context context, String projectId, final int eventCode) {
        // Builds {"param":{"projectId":...},"info":...} and hands it to loadDataCheckType, which
        // does the posting.
        JSONObject jsonBody = new JSONObject();
        JSONObject jsonParam = new JSONObject();

        JsonUtil.putJsonSafe(jsonParam, "projectId", projectId);

        try {
            jsonBody.put("param", jsonParam);
            jsonBody.put("info", RequestParams.getParamsWithUid(context, UserSession.getUserId(context)));
        } catch (JSONException e) {
            Logger.errorWithTag(TAG, "JSONException = " + e.getMessage());
        }

        // A JSONException above is only logged, so the request is still sent with whatever was
        // put.
        loadDataCheckType(context, jsonBody, eventCode);
    }

    /**
     * 数据确认类型加载
     */
    private void loadDataCheckType(Context context, JSONObject jsonBody, final int eventCode) {

        // Shared by requestDataCheckType; it takes a ready body, so the caller decides the
        // parameters.
        StringCallBack.ResponseListener httpListener = new StringCallBack.ResponseListener() {
            @Override
            public void onSuccess(String result, Object t) {
                Logger.infoLongWithTag(TAG, "requestDataCheckType onSuccess----" + result);
                // The parsed type list goes straight into the event; the reply's success flag is
                // not checked, so the result stays at its default.
                DataCheckType typeData = JsonUtil.fromJson(result, DataCheckType.class);

                AttrSelectEvent event = new AttrSelectEvent();
                event.setDataCheckTypes(typeData.getData());
                event.setSubEventType(eventCode);
                EventBusHelper.postEvent(event);
            }

            @Override
            public void onError(String errorMsg, int errorCode, String result) {
                // Errors post a FAILED event with the caller's eventCode and the error text.
                Logger.errorWithTag(TAG, "requestDataCheckType onError----" + result);
                AttrSelectEvent event = new AttrSelectEvent();
                event.setSubEventType(eventCode);
                event.setEventResult(EventResult.FAILED);
                event.setMessage(errorMsg);
                EventBusHelper.postEvent(event);
            }
        };

        String url = ((C.ConstructApiUrls) null).getCountUrl();
        HttpUtils.postAsync(context, url, jsonBody.toString(), httpListener);
        Logger.debugWithTag(TAG, "requestDataCheckType url----" + url);
        Logger.debugWithTag(TAG, "requestDataCheckType param----" + jsonBody);
    }

    /**
     * 查询协议书
     */
    public void requestAgreementList(final Context context, JSONObject jsonObj, int eventCode) {

        StringCallBack.ResponseListener responseListener = new StringCallBack.ResponseListener() {
            @Override
            public void onSuccess(String result, Object t) {
                Logger.infoLongWithTag(TAG, "requestAgreementList onSuccess----" + result);
                // Parsed with Gson directly into Contract rather than through JsonUtil.
                Contract contractBean = new Gson().fromJson(result, Contract.class);

                ContractEvent event = new ContractEvent();
                event.setSubEventType(eventCode);
                // Both the success flag and a non-null data node are required; otherwise the event
                // is FAILED and carries no items or paging.
                if (contractBean.isSuccess() && contractBean.getData() != null) {
                    event.setObjects(contractBean.getData().getItems());
                    event.setEventResult(EventResult.SUCCESS);

                    PageInfo pageInfo = new PageInfo();
                    pageInfo.setTotal(contractBean.getData().getTotal());
                    pageInfo.setPageSize(contractBean.getData().getPageSize());
                    pageInfo.setCurrentPageNumber(contractBean.getData().getCurrentPageNumber());
                    // Called only after total, page size and current page are copied from this
                    // reply, so the page count reflects this response.
                    pageInfo.calculatePageTotal();
                    event.setPageInfo(pageInfo);


                    Logger.infoLongWithTag(TAG, "requestAgreementList total--" + event.getMessage());
                    Logger.infoLongWithTag(TAG, "requestAgreementList type--" + event.getSubEventType());

                } else {
                    event.setEventResult(EventResult.FAILED);
                }
                //发送事件
                EventBusHelper.postEvent(event);
            }

            @Override
            public void onError(String errorMsg, int errorCode, String result) {
                // Unlike the other error handlers here, the error text is not copied into the
                // event.
                Logger.errorWithTag(TAG, "requestAgreementList onError----" + result);
                ContractEvent event = new ContractEvent();
                event.setSubEventType(eventCode);
                event.setEventResult(EventResult.FAILED);
                EventBusHelper.postEvent(event);
            }
        };

        String url = ((C.ConstructApiUrls) null).getVisakTaskListUrl();
        HttpUtils.postAsync(context, url, jsonObj.toString(), responseListener);

    }

    /**
     * 根据合同获取楼盘信息
     */
    public void requestMansionInfoByHt(final Context context, JSONObject jsonParam, final int eventCode) {
        StringCallBack.ResponseListener httpListener = new StringCallBack.ResponseListener() {
            @Override
            public void onSuccess(String result, Object t) {
                Logger.infoLongWithTag(TAG, "requestMansionInfoByHt httpSucc----" + result);
                // The reply is parsed into GProject and the event is marked SUCCESS without
                // checking its success flag; the server's message and project data travel with it.
                GProject gProjectData = JsonUtil.fromJson(result, GProject.class);

                AttrSelectEvent event = new AttrSelectEvent();
                event.setMessage(gProjectData.getMessage());
                event.setProjectData(gProjectData.getData());
                event.setEventResult(EventResult.SUCCESS);
                event.setSubEventType(eventCode);
                EventBusHelper.postEvent(event);
            }

            @Override
            public void onError(String errorMsg, int errorCode, String result) {
                Logger.infoLongWithTag(TAG, "requestMansionInfoByHt httpfalse----" + result);
                // Errors post a FAILED event with the caller's eventCode and the error text.
                AttrSelectEvent event = new AttrSelectEvent();
                event.setSubEventType(eventCode);
                event.setEventResult(EventResult.FAILED);
                event.setMessage(errorMsg);
                EventBusHelper.postEvent(event);
            }
        };

        String url = ((C.ConstructApiUrls) null).getMansionByContractUrl();
        HttpUtils.postAsync(context, url, jsonParam.toString(), httpListener);
        Logger.debugWithTag(TAG, "requestMansionInfoByHt url----" + url);
        Logger.debugWithTag(TAG, "requestMansionInfoByHt param----" + jsonParam);
    }

    /**
     * 取消数据确认
     */
    public void cancellationDataCheck(final Context context, JSONObject jsonParam, final int eventCode) {
        StringCallBack.ResponseListener responseListener = new StringCallBack.ResponseListener() {
            @Override
            public void onSuccess(String result, Object o) {
                // The reply body is only logged, so any HTTP success is reported as SUCCESS.
                Logger.infoLongWithTag(TAG, "cancellationDataCheck onSuccess----" + result);
                AttrSelectEvent event = new AttrSelectEvent();
                event.setEventResult(EventResult.SUCCESS);
                event.setSubEventType(eventCode);
                EventBusHelper.postEvent(event);
            }

            @Override
            public void onError(String errorMsg, int errorCode, String result) {
                // Errors post a FAILED event with the caller's eventCode and the error text.
                Logger.errorWithTag(TAG, "cancellationDataCheck onError----" + result);
                AttrSelectEvent event = new AttrSelectEvent();
                event.setSubEventType(eventCode);
                event.setEventResult(EventResult.FAILED);
                event.setMessage(errorMsg);
                EventBusHelper.postEvent(event);
            }
        };
        String cancellationDataCheck = ((C.ConstructApiUrls) null).getVisakApproveUrl();
        HttpUtils.postAsync(context, cancellationDataCheck, jsonParam.toString(), responseListener);
        Logger.debugWithTag(TAG, "cancellationDataCheck url----" + cancellationDataCheck);
        Logger.debugWithTag(TAG, "cancellationDataCheck param----" + jsonParam);

    }

    /**
     * 加载数据确认详情
     */
    public void requestDataCheckDetail(Context context, String relationId, final int eventCode) {
        StringCallBack.ResponseListener responseListener = new StringCallBack.ResponseListener() {
            @Override
            public void onSuccess(String result, Object o) {
                Logger.infoLongWithTag(TAG, "requestDataCheckDetail httpSucc----" + result);
                // The detail object is passed on without a success-flag check, so the result stays
                // at its default.
                DataCheckDetail typeData = JsonUtil.fromJson(result, DataCheckDetail.class);

                AttrSelectEvent event = new AttrSelectEvent();
                event.setDetailData(typeData.getData());
                event.setSubEventType(eventCode);
                EventBusHelper.postEvent(event);
            }

            @Override
            public void onError(String errorMsg, int errorCode, String result) {
                Logger.errorWithTag(TAG, "requestDataCheckDetail httpfalse----" + result);
                AttrSelectEvent event = new AttrSelectEvent();
                event.setSubEventType(eventCode);
                event.setEventResult(EventResult.FAILED);
                event.setMessage(errorMsg);
                EventBusHelper.postEvent(event);
            }
        };

        // The body is a string built by ParamsManager.buildIdParams5 from the relation id, not a
        // JSONObject like the builders above.
        String postUrl = C.GET_INFO_URL;
        String attrSelects = ParamsManager.buildIdParams5(context, relationId);
        HttpUtils.postAsync(context, postUrl, attrSelects, responseListener);
        Logger.debugWithTag(TAG, "requestDataCheckDetail url----" + postUrl);
        Logger.debugWithTag(TAG, "requestDataCheckDetail param----" + attrSelects);
    }

    /**
     * 加载施工单位数据
     * 接口功能：根据项目编号，查询施工单位信息；
     */
    public void requestConstructionCompanyList(Context context, String projectNo, final int eventCode) {
        StringCallBack.ResponseListener responseListener = new StringCallBack.ResponseListener() {
            @Override
            public void onSuccess(String result, Object o) {
                Logger.infoLongWithTag(TAG, "requestConstructionCompanyList onSuccess----" + result);
                // The construction company list is copied from data without a success-flag check.
                DataCheckSGDWDetail attrListBean = JsonUtil.fromJson(result, DataCheckSGDWDetail.class);

                AttrSelectEvent event = new AttrSelectEvent();
                event.setConstructionCompanyList(attrListBean.getData());

                event.setSubEventType(eventCode);
                EventBusHelper.postEvent(event);
            }

            @Override
            public void onError(String errorMsg, int errorCode, String result) {
                Logger.errorWithTag(TAG, "requestConstructionCompanyList onError----" + result);
                AttrSelectEvent event = new AttrSelectEvent();
                event.setSubEventType(eventCode);
                event.setEventResult(EventResult.FAILED);
                event.setMessage(errorMsg);
                EventBusHelper.postEvent(event);
            }
        };

        String postUrl = ((C.ConstructApiUrls) null).getSgdwListUrl();
        // ParamsManager.buildProjectNoParams builds the body from the project number.
        String attrSelects = ParamsManager.buildProjectNoParams(context, projectNo);
        HttpUtils.postAsync(context, postUrl, attrSelects, responseListener);
        Logger.debugWithTag(TAG, "requestConstructionCompanyList url----" + postUrl);
        Logger.debugWithTag(TAG, "requestConstructionCompanyList param----" + attrSelects);
    }

    /**
     * 接口功能：加载不合格原因列表；
     */
    public void requestAcceptConfigList(Context context, final int eventCode) {
        StringCallBack.ResponseListener responseListener = new StringCallBack.ResponseListener() {
            @Override
            public void onSuccess(String result, Object o) {
                Logger.infoLongWithTag(TAG, "requestAcceptConfigList onSuccess----" + result);

                // The reason list is copied from data without a success-flag check.
                DataCheckAcceptReasonDetail reasonDetail = JsonUtil.fromJson(result, DataCheckAcceptReasonDetail.class);

                AttrSelectEvent event = new AttrSelectEvent();
                event.setAcceptReasonList(reasonDetail.getData());
                event.setSubEventType(eventCode);
                EventBusHelper.postEvent(event);
            }

            @Override
            public void onError(String errorMsg, int errorCode, String result) {
                Logger.errorWithTag(TAG, "requestAcceptConfigList onError----" + result);
                AttrSelectEvent event = new AttrSelectEvent();
                event.setSubEventType(eventCode);
                event.setEventResult(EventResult.FAILED);
                event.setMessage(errorMsg);
                EventBusHelper.postEvent(event);
            }
        };

        String postUrl = ((C.ConstructApiUrls) null).getAcceptConfigUrl();
        // The body comes from ParamsManager.buildInfoOnlyParams2 and carries no arguments of its
        // own.
        String attrSelects = ParamsManager.buildInfoOnlyParams2(context);
        HttpUtils.postAsync(context, postUrl, attrSelects, responseListener);
        Logger.debugWithTag(TAG, "requestAcceptConfigList url----" + postUrl);
        Logger.debugWithTag(TAG, "requestAcceptConfigList param----" + attrSelects);
    }


    /**
     * 将数据确认报告提交到java后台；
     */
    public void submitReportDataCheck(Context context, JSONObject param, final int eventCode) {
        StringCallBack.ResponseListener responseListener = new StringCallBack.ResponseListener() {
            @Override
            public void onSuccess(String result, Object o) {
                Logger.infoLongWithTag(TAG, "submitReportDataCheck httpSucc----" + result);
                AttrSelectEvent event = new AttrSelectEvent();
                // Same pattern as deleteDataCheck: a rejected reply sets FAILED with the raw body
                // as message.
                if (!JsonUtil.isSuccess(result)) {
                    event.setEventResult(EventResult.FAILED);
                    event.setMessage(result);
                }
                event.setSubEventType(eventCode);
                EventBusHelper.postEvent(event);

            }

            @Override
            public void onError(String errorMsg, int errorCode, String result) {
                Logger.errorWithTag(TAG, "submitReportDataCheck httpfalse----" + result);
                AttrSelectEvent event = new AttrSelectEvent();
                event.setSubEventType(eventCode);
                event.setEventResult(EventResult.FAILED);
                event.setMessage(errorMsg);
                EventBusHelper.postEvent(event);
            }
        };

        String postUrl = ((C.ConstructApiUrls) null).getSubmitReportUrl();
        HttpUtils.postAsync(context, postUrl, param.toString(), responseListener);
        Logger.debugWithTag(TAG, "submitReportDataCheck url----" + postUrl);
        Logger.debugWithTag(TAG, "submitReportDataCheck param----" + param);
    }

    /**
     * 更新合同，成功后把请求参数中的 contractName 回传到事件中
     */
    public void updateContract(Context context, JSONObject param, final int eventCode) {
        StringCallBack.ResponseListener responseListener = new StringCallBack.ResponseListener() {
            @Override
            public void onSuccess(String result, Object o) {
                Logger.infoLongWithTag(TAG, "updateContract httpSucc----" + result);
                AttrSelectEvent event = new AttrSelectEvent();
                // A rejected reply is marked FAILED, but its message is replaced below.
                if (!JsonUtil.isSuccess(result)) {
                    event.setEventResult(EventResult.FAILED);
                    event.setMessage(result);
                }

                // contractName is read from the request captured by the listener, by serialising
                // it and reading param back through JsonUtil.
                String paramResult = param.toString();
                JSONObject params = (JSONObject) JsonUtil.getValueFromJson(paramResult, "param");
                String contractName = (String) JsonUtil.getValueFromJson(params.toString(), "contractName");

                // This runs on both flag outcomes, so the message is always the contract name; a
                // request {"param":{"contractName":"A"}} yields the message "A".
                event.setMessage(contractName);
                event.setSubEventType(eventCode);
                EventBusHelper.postEvent(event);
            }

            @Override
            public void onError(String errorMsg, int errorCode, String result) {
                // Errors post a FAILED event with the caller's eventCode and the error text.
                Logger.errorWithTag(TAG, "updateContract httpfalse----" + result);
                AttrSelectEvent event = new AttrSelectEvent();
                event.setSubEventType(eventCode);
                event.setEventResult(EventResult.FAILED);
                event.setMessage(errorMsg);
                EventBusHelper.postEvent(event);
            }
        };

        String postUrl = ((C.ConstructApiUrls) null).getUpdateContractUrl();
        HttpUtils.postAsync(context, postUrl, param.toString(), responseListener);
        Logger.debugWithTag(TAG, "updateContract url----" + postUrl);
        Logger.debugWithTag(TAG, "updateContract param----" + param);
    }

    /**
     * 数据确认申请退场
     */
    public void applyExitDataCheck(Context context, String relationId, final int eventCode) {
        // 构造param参数
        JSONObject jsonParam = new JSONObject();
        // 构造body参数
        JSONObject jsonBody = new JSONObject();
        // Body shape is {"param":{"id":relationId},"info":...}.
        JsonUtil.putJsonSafe(jsonParam, "id", relationId);

        try {
            jsonBody.put("param", jsonParam);
            // info here is built from UserSession.getCurrentUserId(), where the other builders
            // pass the context to UserSession.getUserId.
            jsonBody.put("info", RequestParams.getParamsWithUid(context, UserSession.getCurrentUserId()));
        } catch (JSONException e) {
            Logger.errorWithTag(TAG, "applyExitDataCheck: JSONException " + e);
        }

        // Posting is delegated so callers that already hold a full body can call
        // doApplyExitDataCheck directly.
        doApplyExitDataCheck(context, jsonBody, eventCode);
    }

    /**
     * 提交退场申请
     */
    public void doApplyExitDataCheck(Context context, JSONObject jsonObj, final int eventCode) {
        StringCallBack.ResponseListener responseListener = new StringCallBack.ResponseListener() {
            @Override
            public void onSuccess(String result, Object o) {
                Logger.infoLongWithTag(TAG, "doApplyExitDataCheck httpSucc----" + result);
                AttrSelectEvent event = new AttrSelectEvent();
                // A rejected reply sets FAILED and carries the raw body as message; otherwise the
                // result stays at its default.
                if (!JsonUtil.isSuccess(result)) {
                    event.setEventResult(EventResult.FAILED);
                    event.setMessage(result);
                }
                event.setSubEventType(eventCode);
                EventBusHelper.postEvent(event);
            }

            @Override
            public void onError(String errorMsg, int errorCode, String result) {
                // Errors post a FAILED event with the caller's eventCode and the error text.
                Logger.errorWithTag(TAG, "doApplyExitDataCheck httpfalse----" + result);
                AttrSelectEvent event = new AttrSelectEvent();
                event.setSubEventType(eventCode);
                event.setEventResult(EventResult.FAILED);
                event.setMessage(errorMsg);
                EventBusHelper.postEvent(event);
            }
        };

        String url = ((C.ConstructApiUrls) null).getExitApplicationUrl();
        HttpUtils.postAsync(context, url, jsonObj.toString(), responseListener);
        Logger.debugWithTag(TAG, "doApplyExitDataCheck url----" + url);
        Logger.debugWithTag(TAG, "doApplyExitDataCheck param----" + jsonObj);
    }

}
