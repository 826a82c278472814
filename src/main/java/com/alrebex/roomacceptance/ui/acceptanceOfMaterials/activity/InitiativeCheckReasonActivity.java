/*
 * Collects a reason for an acceptance request as a pick-list label plus a typed description, and
 * hands both back either as an event or as an activity result. readIntentData fills configReason
 * and reasonDesc, and initView then shows them in the two views. In the "zdys" mode the stored
 * text is split on the full-width colon; otherwise the two parts arrive as separate extras.
 * Tapping the label requests a config list, whose reply comes through onEventMainThread and opens
 * a bottom list. The OK button requires both parts, then either posts an InspectionSelectEvent
 * after a confirmation dialog or returns them with RESULT_OK.
 */
package com.alrebex.roomacceptance.ui.acceptanceOfMaterials.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.httputils.DataCheckHttp;
import com.alrebex.roomacceptance.model.CIBaseQryBylbInfo;
import com.alrebex.roomacceptance.model.CheckListInfo;
import com.alrebex.roomacceptance.model.DataCheckAcceptReasonDetail;
import com.alrebex.roomacceptance.ui.acceptanceOfMaterials.helper.AttrSelectEvent;
import com.alrebex.roomacceptance.ui.base.BaseActivity;
import com.alrebex.roomacceptance.ui.constructioninspection.event.InspectionSelectEvent;
import com.alrebex.roomacceptance.ui.constructioninspection.presenter.ConstructionInspectionPresenter;
import com.alrebex.roomacceptance.ui.constructioninspection.view.CommonHintDialog2;
import com.alrebex.roomacceptance.ui.progressapply.bean.base.BaseEvent;
import com.alrebex.roomacceptance.ui.progressapply.bean.base.EventResult;
import com.alrebex.roomacceptance.util.EventBusHelper;
import com.alrebex.roomacceptance.util.ToastHelper;
import com.alrebex.roomacceptance.wiget.SelectListBottomDialog;

import java.util.List;

/**
 * 主动验收申请原因填写界面
 */
public class InitiativeCheckReasonActivity extends BaseActivity implements View.OnClickListener {

    private TextView cancelBtn;
    private TextView okBtn;
    /**
     * Typed part of the reason, prefilled into reasonEdit. It is read only in initView; the OK
     * handler reads the views instead.
     */
    private String reasonDesc;
    /**
     * Pick-list part, shown in reasonText. OK refuses an empty label, so it must come from the
     * intent or from the bottom list.
     */
    private String configReason;
    private EditText reasonEdit;
    private TextView reasonText;

    private boolean isInitiative; //是否是主动验收
    /**
     * Set only in "zdys" mode. Both this and checkListInfo must be non-null when the dialog is
     * confirmed, or a toast is shown instead.
     */
    private CIBaseQryBylbInfo bylbInfo;
    private CheckListInfo checkListInfo;
    private ConstructionInspectionPresenter inspectionEvent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_initiative_check_reason);
        // Must run before initView, which copies configReason and reasonDesc into the views.
        readIntentData();
        initView();
    }

    private void readIntentData() {
        isInitiative = getIntent().getBooleanExtra("zdys", false);
        if (isInitiative) {
            bylbInfo = (CIBaseQryBylbInfo) getIntent().getSerializableExtra("etBylbModel");
            checkListInfo = (CheckListInfo) getIntent().getSerializableExtra("checkListInfo");
            if (checkListInfo != null) {
                String reasonStr = checkListInfo.getZzdys_txt();
                if (!TextUtils.isEmpty(reasonStr)) {
                    // Uses the same "：" separator the confirm handler writes back, so "A：B" gives
                    // configReason "A" and reasonDesc "B". "A：" splits to one element, and text
                    // with two separators splits to three; both keep the whole string as
                    // reasonDesc and leave configReason null.
                    String[] spliter = reasonStr.split("：");
                    if (spliter.length == 2) {
                        configReason = spliter[0];
                        reasonDesc = spliter[1];
                    } else {
                        reasonDesc = reasonStr;
                    }
                }
            }
        } else {
            // Same keys the result intent uses, so a caller can pass back the previous result to
            // prefill the screen.
            reasonDesc = getIntent().getStringExtra("acptDesc");
            configReason = getIntent().getStringExtra("configReason");
        }
    }

    private void initView() {
        cancelBtn = (TextView) findView(R.id.activity_edit_cancel_btn);
        okBtn = (TextView) findView(R.id.activity_edit_ok_btn);

        reasonText = (TextView) findView(R.id.reason_tv);
        reasonText.setText(configReason);

        reasonEdit = (EditText) findView(R.id.reason_edit_text);
        reasonEdit.setText(reasonDesc);
        // Puts the cursor after the prefilled text so typing appends to it. The null check keeps
        // length() off a missing extra.
        if (reasonDesc != null && reasonDesc.length() > 0) {
            reasonEdit.setSelection(reasonDesc.length());
        }

        cancelBtn.setOnClickListener(this);
        okBtn.setOnClickListener(this);
        // The label is clickable because tapping it loads the pick list.
        reasonText.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.activity_edit_cancel_btn) {
            finish();
        } else if (id == R.id.activity_edit_ok_btn) {
            // Captured as final because the dialog's confirm listener reads it later.
            final CharSequence reason = reasonText.getText();
            if (TextUtils.isEmpty(reason)) {
                ToastHelper.showText(this, "请先下拉选择原因");
                return;
            }

            final String reasonInput = reasonEdit.getText().toString();
            if (TextUtils.isEmpty(reasonInput)) {
                ToastHelper.showText(this, "请先手动输入原因");
                return;
            }

            if (isInitiative) { //是主动验收
                CommonHintDialog2 dialog = new CommonHintDialog2(this);
                dialog.setTitle("提示");
                // The confirmation names the item from checkListInfo before anything is posted.
                dialog.setContent("请确认" + checkListInfo.getZjcbw() + "是否要申请验收");
                dialog.setOnConfirmListener(new CommonHintDialog2.OnConfirmListener() {
                    @Override
                    public void onConfirm(String data) {
                        // The null check happens only on confirm, so the dialog still opens when
                        // the serialized extras were absent.
                        if (bylbInfo != null && checkListInfo != null) {
                            InspectionSelectEvent event = new InspectionSelectEvent();
                            event.setEventResult(EventResult.SUCCESS);
                            event.setSubEventType(100);
                            event.setBaseQryBylbInfo(bylbInfo);
                            // Rewrites zzdys_txt in the form "label：text", which readIntentData
                            // splits apart when the screen opens again. The event carries sub-type
                            // 100 and this updated checkListInfo.
                            checkListInfo.setZzdys_txt(reason + "：" + reasonInput);
                            event.setCheckListInfo(checkListInfo);
                            EventBusHelper.postEvent(event);
                            finish();
                        } else {
                            ToastHelper.showText(InitiativeCheckReasonActivity.this, "报验类别不能为空");
                        }
                    }
                });
                dialog.show();
            } else {
                // The non-"zdys" path returns the two parts under the same keys readIntentData
                // reads.
                Intent intent = new Intent();
                intent.putExtra("acptDesc", reasonInput);
                intent.putExtra("configReason", reason);
                setResult(RESULT_OK, intent);
                finish();
            }
        } else if (id == R.id.reason_tv) {
            // The loading dialog opened here is closed by onEventMainThread on the next BaseEvent
            // it receives.
            showLoadDialog();
            DataCheckHttp.INSTANCE.requestAcceptConfigList(context, 27);
        }
    }

    /**
     * Closes the loading dialog for every BaseEvent, matching or not. Only an AttrSelectEvent with
     * sub-type 27, the number sent in the request, opens the list.
     */
    public void onEventMainThread(BaseEvent event) {
        closeLoadDialog();
        if (event instanceof AttrSelectEvent && 27 == event.getSubEventType()) {
            showReasonList(((AttrSelectEvent) event).getReasonList());
        }
    }

    private void showReasonList(final List<DataCheckAcceptReasonDetail.ReasonInfo> reasonList) {
        SelectListBottomDialog.newInstance("", new SelectListBottomDialog.SelectListCallback() {
            @Override
            public void populateItems(SelectListBottomDialog dialog,
                                      List<SelectListBottomDialog.SelectListItem> items) {
                for (int i = 0; i < reasonList.size(); i++) {
                    SelectListBottomDialog.SelectListItem item = new SelectListBottomDialog.SelectListItem();
                    item.setEnabled(false);
                    item.setText(reasonList.get(i).getReason());
                    // The tag keeps the whole ReasonInfo so onItemSelected can read it back from
                    // the tapped item.
                    item.setTag(reasonList.get(i));
                    items.add(item);
                }
            }

            @Override
            public boolean onItemSelected(SelectListBottomDialog dialog,
                                          SelectListBottomDialog.SelectListItem item) { //选择
                DataCheckAcceptReasonDetail.ReasonInfo reasonDetail = (DataCheckAcceptReasonDetail.ReasonInfo) item.getTag();
                // Only the label changes; the text already typed in reasonEdit is kept.
                reasonText.setText(reasonDetail.getReason());
                return false;
            }
        }).show(getFragmentManager(), "company");
    }

}
