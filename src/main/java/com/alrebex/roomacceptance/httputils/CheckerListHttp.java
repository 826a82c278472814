/*
 * Fetches one page of reviewer candidates from the server and reports the outcome through a
 * ResultCallback rather than an event. loadCheckerList builds a small JSON parameter object, wraps
 * it with RequestParams.buildRequestBody and posts it asynchronously. The response listener parses
 * the body with Gson into the nested ResponseInfo/WorkCheckResponse<Checker> shape. Each outcome
 * ends in a callback.onResult call: true with a list on a parsed reply, or false with null and a
 * message on parse, network or parameter errors.
 */
package com.alrebex.roomacceptance.httputils;

import com.alrebex.roomacceptance.constants.C;
import com.alrebex.roomacceptance.model.ResponseInfo;
import com.alrebex.roomacceptance.network.ResultCallback;
import com.alrebex.roomacceptance.network.StringCallBack;
import com.alrebex.roomacceptance.ui.workcheck.model.Checker;
import com.alrebex.roomacceptance.ui.workcheck.model.WorkCheckResponse;
import com.alrebex.roomacceptance.util.http.HttpUtils;
import com.alrebex.roomacceptance.util.http.RequestParams;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckerListHttp {
    public static void loadCheckerList(int pageIndex, String keyWord, String businessType,ResultCallback<List<Checker>> callback) {
        String url = ((C.ConstructApiUrls) null).getReviewerSelectUrl();
        try {
            JSONObject jsonParam = new JSONObject();
            jsonParam.put("pageIndex", pageIndex);
            // The keyWord argument is sent under the userId key, so the server reads the search
            // text from that field.
            jsonParam.put("userId",keyWord);
            jsonParam.put("businessType",businessType);
            HttpUtils.postAsync(url, RequestParams.buildRequestBody(jsonParam, null).toString(), new StringCallBack.ResponseListener() {
                @Override
                public void onSuccess(String result, Object t) {
                    ResponseInfo<WorkCheckResponse<Checker>> checkerResponseLayer;
                    // Gson returns null for an empty body and throws JsonParseException for
                    // malformed JSON; both lead to the parse-error result below.
                    try {
                        checkerResponseLayer =
                            new Gson().fromJson(result, new TypeToken<ResponseInfo<WorkCheckResponse<Checker>>>() {}.getType());
                    } catch (JsonParseException e) {
                        checkerResponseLayer = null;
                    }
                    if (checkerResponseLayer == null) {
                        callback.onResult(false, null, "数据解析错误");
                        return;
                    }
                    // A missing data or items node becomes an empty list, so a successful callback
                    // never carries null; for example {"data":null} yields true with an empty
                    // list.
                    List<Checker> unitList = (checkerResponseLayer.getData() == null
                            || checkerResponseLayer.getData().getItems() == null) ?
                            new ArrayList<>() : checkerResponseLayer.getData().getItems();
                    callback.onResult(true, unitList, "ok");
                }

                @Override
                public void onError(String errorMsg, int errorCode, String result) {
                    callback.onResult(false, null, errorMsg);
                }
            });
        } catch (JSONException e) {
            // A failed put reports a parameter error and no request is sent.
            callback.onResult(false, null, "参数错误");
        }
    }
}
