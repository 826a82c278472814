/*
 * Lets the user enter a reason for recalling one item and submits it to the server as a single
 * recall operation. The item's identifiers come from the intent, and the input is limited to 25
 * characters both while typing and at submit. A successful submit returns an OK result to the
 * caller with a tab index extra, then closes.
 */
package com.alrebex.roomacceptance.ui.development;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.network.StringCallBack;
import com.alrebex.roomacceptance.mgr.UserSession;
import com.alrebex.roomacceptance.mgr.AcceptanceApi;
import com.alrebex.roomacceptance.ui.base.BaseActivity;
import com.alrebex.roomacceptance.ui.development.model.BapiReturn;
import com.alrebex.roomacceptance.ui.development.model.OperateProcessModel;
import com.alrebex.roomacceptance.util.ToastUtils;
import com.alrebex.roomacceptance.util.ViewUtils2;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RecallReasonActivity extends BaseActivity implements View.OnClickListener {

    private EditText reasonInput;

    private String projectNo, typeCode, sysUuid;


    /**
     * One limit drives the hint text, the input filter and the submit check, although the submit
     * error text states 25 literally.
     */
    private final int maxLength = 25;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recall_reason);

        // Identifiers are read before the views are bound. Submit sends them as read, including
        // null when an extra is absent.
        readIntent();

        bindViews();
        setupInput();
    }

    private void setupInput() {
        String hint = "请填写撤回原因，" + maxLength + "个字以内";
        reasonInput.setHint(hint);

        // LengthFilter rejects input past 25 characters, so the length check in submit only
        // matters if text reaches the field some other way.
        InputFilter.LengthFilter filter = new InputFilter.LengthFilter(maxLength);
        InputFilter[] filters = new InputFilter[]{filter};
        reasonInput.setFilters(filters);
    }

    private void bindViews() {
        reasonInput = (EditText) findView(R.id.et_input);

        findView(R.id.btn_cancel).setOnClickListener(this);
        findView(R.id.btn_confirm).setOnClickListener(this);
    }


    public void readIntent() {
        Intent intent = getIntent();
        sysUuid = intent.getStringExtra("sysuuidC");
        projectNo = intent.getStringExtra("zprojNo");
        typeCode = intent.getStringExtra("zzlxhz");
    }

    @Override
    public void onClick(View v) {
        // A tap that ViewUtils2.isFastClick reports as too soon after the previous one is ignored,
        // which keeps a double tap from submitting twice.
        if (ViewUtils2.isFastClick()) {
            return;
        }

        switch (v.getId()) {
            case R.id.btn_cancel:
                finish();
                break;
            case R.id.btn_confirm:
                submit();
                break;
        }
    }

    private void submit() {
        String reason = reasonInput.getText().toString();
        if (TextUtils.isEmpty(reason)) {
            showMessage("请填写撤回原因");
            return;
        }

        if (reason.length() > maxLength) {
            showMessage("撤回原因请限制在25个字以内");
            return;
        }

        showLoadDialog();

        // 提交
        List<OperateProcessModel> list = new ArrayList<>();
        // One model carries the three identifiers and the reason. The list holds exactly this one
        // entry and is sent together with the operation code "R".
        OperateProcessModel model = new OperateProcessModel();
        model.setSysuuidC(sysUuid);
        model.setZprojNo(projectNo);
        model.setZzlxhz(typeCode);
        model.setReason(reason);
        list.add(model);

        AcceptanceApi.submitOperateProcess(UserSession.getUserId(), "R", list, new StringCallBack.ResponseListener() {
            @Override
            public void onSuccess(String response, Object Tag) {
                closeLoadDialog();
                ToastUtils.showShort(mContext, "成功申请");

                // SHOW_TAB 2 is added to this activity's own launching intent, which is then
                // returned as the result data so the caller receives it.
                getIntent().putExtra("SHOW_TAB", 2);
                setResult(RESULT_OK, getIntent());
                finish();
            }

            @Override
            public void onError(String response, int satus, String errorBody) {
                closeLoadDialog();
                // The error text starts with response. Each message parsed from the data array of
                // errorBody is then appended on its own line, so two BapiReturn entries add two
                // lines. If errorBody is not valid JSON, the catch leaves only response.
                StringBuilder sb = new StringBuilder(response);

                try {
                    // 解析json
                    JSONObject result = new JSONObject(errorBody);
                    JSONArray data = result.optJSONArray("data");
                    for (int i = 0; data != null && i < data.length(); i++) {
                        Gson gson = new Gson();
                        BapiReturn returnData = gson.fromJson(data.optString(i), BapiReturn.class);
                        if (returnData != null) {
                            sb.append(returnData.getMessage());
                            sb.append("\n");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                ToastUtils.showLong(mContext, sb.toString());
            }
        });

        showLoadDialog();

    }
}
