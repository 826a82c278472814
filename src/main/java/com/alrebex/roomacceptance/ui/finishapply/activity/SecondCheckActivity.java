/*
 * Configures the shared check screen for the full acceptance check, type 101, with add-question,
 * save and submit buttons. The save button calls validateAndSubmit with false and the submit
 * button calls it with true. Remarks and result use the bean's plain fields, and media is tagged
 * with the completionAcceptance business names shared with EditCheckInfoActivity. The operate type
 * comes from editCompletedCb in both getCurrentBean and createSubmitJson, giving "21" or "20".
 */
package com.alrebex.roomacceptance.ui.finishapply.activity;

import android.view.View;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.model.CcpApplyCompleteModel;
import com.alrebex.roomacceptance.model.CheckAndAcceptBean;
import com.alrebex.roomacceptance.ui.finishapply.common.FinishApplyManager;
import com.alrebex.roomacceptance.ui.finishapply.common.FinishApplyUtil;
import com.alrebex.roomacceptance.ui.progressapply.bean.CommonFilesBean;
import com.alrebex.roomacceptance.util.JsonUtil;
import com.alrebex.roomacceptance.wiget.CommonHeaderView;

import java.util.List;

import org.json.JSONObject;

/**
 * 验收信息界面
 */
public class SecondCheckActivity extends AbsCheckActivity {

    @Override
    protected void bindSubclassListeners() {

        findView(R.id.activity_commoncheck_add_btn).setOnClickListener(this);
        findView(R.id.activity_secondcheck_save_btn).setOnClickListener(this);
        findView(R.id.activity_secondcheck_submit_btn).setOnClickListener(this);
    }

    @Override
    protected void onExtraClick(View v) {
        // Unknown ids reach the default branch and are ignored.
        switch (v.getId()) {
            case R.id.activity_commoncheck_add_btn:
                addQuestion();
                break;

            case R.id.activity_secondcheck_save_btn:
                validateAndSubmit(false);
                break;

            case R.id.activity_secondcheck_submit_btn:
                validateAndSubmit(true);
                break;

            default:
                break;
        }
    }

    @Override
    protected void bindSubclassData() {
        // Fills the situation text from the remarks field that getCurrentBean writes back.
        situationEt.setText(checkBean.getRemarks());
    }

    @Override
    protected void initSubclassViews() {
        CommonHeaderView header = findView(R.id.common_head);
        header.setTitle("验收");

        // Shows the checkbox panel on each question row, which FirstCheckActivity hides.
        questionAdapter.setHideCheckboxPanel(false);


        // Shows the save and submit panel; its two buttons are wired in bindSubclassListeners.
        findView(R.id.activity_secondcheck_panel).setVisibility(View.VISIBLE);
    }

    @Override
    public boolean isPreliminary() {
        return false;
    }

    @Override
    protected void onVideoAdded(CommonFilesBean videoBean) {
        videoBean.setBussiness("completionAcceptanceVideo");
        videoBean.setVideoFrameBussiness("completionAcceptanceVideoPic");
    }

    @Override
    protected void onPhotosAdded(List<CommonFilesBean> filesBeanList) {
        for (CommonFilesBean obj : filesBeanList) {
            obj.setBussiness("completionAcceptance");
        }
    }

    @Override
    protected CheckAndAcceptBean buildCheckBean(CcpApplyCompleteModel model) {
        // Loads from the inherited applyModel with type 101, the same type getCurrentBean sets.
        return FinishApplyManager.INSTANCE.loadTargetCheckAndAcceptBean(applyModel, 101);
    }

    @Override
    protected CheckAndAcceptBean getCurrentBean() {
        CheckAndAcceptBean bean = new CheckAndAcceptBean();
        bean.setType(101);
        bean.setResult(checkResult);
        // A checked box gives "21" and an unchecked one gives "20"; createSubmitJson repeats this
        // rule.
        bean.setOperateType(editCompletedCb.isChecked() ? "21" : "20");
        bean.setRemarks(situationEt.getText().toString().trim());
        return bean;
    }

    @Override
    protected JSONObject createSubmitJson() {
        JSONObject obj = new JSONObject();
        JsonUtil.putJson(obj, "operateType", editCompletedCb.isChecked() ? "21" : "20");
        if (!questions.isEmpty()) {
            // Adds problemList only when there are questions, using the non-preliminary format
            // selected by false.
            JsonUtil.putJson(obj, "problemList", FinishApplyUtil.questionsToJson(questions, false));
        }
        return obj;
    }

}
