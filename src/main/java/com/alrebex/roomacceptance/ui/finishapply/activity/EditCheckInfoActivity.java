/*
 * Configures the shared check screen for adjusting completed acceptance information by overriding
 * the hooks of AbsCheckActivity. It sets the title and panels, wires its own add-question and
 * submit buttons, and tags media with the completionAcceptance business names. It builds both the
 * local CheckAndAcceptBean and the submit JSON with the fixed operate type "31" and check type
 * 101. The inherited fields situationEt, checkBean, questionAdapter, questions and checkResult are
 * the state these hooks share.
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
 * 编辑验收信息界面
 */
public class EditCheckInfoActivity extends AbsCheckActivity {


    @Override
    protected void bindSubclassListeners() {

        // This screen has its own add-question button; initSubclassViews hides the common add
        // button that the other check screens use.
        findView(R.id.activity_editcheckinfo_addquestions_btn).setOnClickListener(this);
        findView(R.id.activity_editcheckinfo_submit_btn).setOnClickListener(this);
    }

    @Override
    protected void onExtraClick(View v) {

        switch (v.getId()) {
            case R.id.activity_editcheckinfo_addquestions_btn:
                addQuestion();
                break;

            case R.id.activity_editcheckinfo_submit_btn:
                // There is no save button here, so the only submit path passes true to
                // validateAndSubmit.
                validateAndSubmit(true);
                break;

            default:
                break;
        }
    }

    @Override
    protected void bindSubclassData() {
        // Reads the plain remarks field, the same one getCurrentBean writes, not the preliminary
        // remarks.
        situationEt.setText(checkBean.getRemarks());
    }

    @Override
    protected void initSubclassViews() {
        CommonHeaderView header = findView(R.id.common_head);
        header.setTitle("调整验收信息");

        questionAdapter.setHideCheckboxPanel(false);

        findView(R.id.activity_editcheckinfo_panel).setVisibility(View.VISIBLE);
        findView(R.id.activity_commoncheck_add_btn).setVisibility(View.GONE);
        // Hiding the checkbox fits the fixed operate type "31", which neither getCurrentBean nor
        // createSubmitJson derives from editCompletedCb.
        editCompletedCb.setVisibility(View.GONE);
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
        // Loads the bean for type 101 from the inherited applyModel, the same type getCurrentBean
        // sets.
        return FinishApplyManager.INSTANCE.loadTargetCheckAndAcceptBean(applyModel, 101);
    }

    @Override
    protected CheckAndAcceptBean getCurrentBean() {
        CheckAndAcceptBean bean = new CheckAndAcceptBean();
        bean.setType(101);
        bean.setResult(checkResult);
        bean.setOperateType("31");
        bean.setRemarks(situationEt.getText().toString().trim());
        return bean;
    }

    @Override
    protected JSONObject createSubmitJson() {
        JSONObject obj = new JSONObject();
        JsonUtil.putJson(obj, "operateType", "31");
        // With an empty question list the JSON holds only operateType; false selects the
        // non-preliminary question format, as in SecondCheckActivity.
        if (!questions.isEmpty()) {
            JsonUtil.putJson(obj, "problemList", FinishApplyUtil.questionsToJson(questions, false));
        }
        return obj;
    }
}
