/*
 * Configures the shared check screen for the preliminary check, type 100, with add-question, save
 * and submit buttons. Clicks route through onExtraClick to addQuestion or validateAndSubmit; the
 * save button passes false and the submit button passes true. getCurrentBean and createSubmitJson
 * each derive the operate type from editCompletedCb, so the two stay in step only while they keep
 * the same rule. Remarks and result go into the bean's preliminary fields, and media is tagged
 * with the acceptancePreliminary business names.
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
 * 初验信息界面
 */
public class FirstCheckActivity extends AbsCheckActivity {


    @Override
    protected void bindSubclassListeners() {
        findView(R.id.activity_commoncheck_add_btn).setOnClickListener(this);
        findView(R.id.activity_firstcheck_save_btn).setOnClickListener(this);
        findView(R.id.activity_firstcheck_submit_btn).setOnClickListener(this);
    }

    @Override
    protected void onExtraClick(View v) {
        // There is no default branch, so ids other than these three fall through and do nothing.
        switch (v.getId()) {
            case R.id.activity_commoncheck_add_btn:
                addQuestion();
                break;

            case R.id.activity_firstcheck_save_btn:
                validateAndSubmit(false);
                break;

            case R.id.activity_firstcheck_submit_btn:
                validateAndSubmit(true);
                break;
        }
    }

    @Override
    protected void bindSubclassData() {
        // Reads preliminaryRemarks, the field getCurrentBean writes, rather than the plain remarks
        // used by the other two check screens.
        situationEt.setText(checkBean.getPreliminaryRemarks());
    }

    @Override
    protected void initSubclassViews() {

        CommonHeaderView header = findView(R.id.common_head);
        header.setTitle("初验");

        // Preliminary questions hide the checkbox panel, whereas SecondCheckActivity and
        // EditCheckInfoActivity show it.
        questionAdapter.setHideCheckboxPanel(true);


        findView(R.id.activity_firstcheck_bottompanel).setVisibility(View.VISIBLE);

    }

    @Override
    public boolean isPreliminary() {
        // Answers true, while the second and edit check screens answer false.
        return true;
    }

    @Override
    protected void onVideoAdded(CommonFilesBean videoBean) {
        videoBean.setBussiness("acceptancePreliminaryVideo");
        videoBean.setVideoFrameBussiness("acceptancePreliminaryVideoPic");
    }

    @Override
    protected void onPhotosAdded(List<CommonFilesBean> filesBeanList) {
        for (CommonFilesBean obj : filesBeanList) {
            obj.setBussiness("acceptancePreliminary");
        }
    }

    @Override
    protected CheckAndAcceptBean getCurrentBean() {
        CheckAndAcceptBean bean = new CheckAndAcceptBean();
        bean.setType(100);
        bean.setPreliminaryResult(checkResult);
        // A checked box gives "11" and an unchecked one gives "10"; createSubmitJson must apply
        // the same rule.
        bean.setOperateType(editCompletedCb.isChecked() ? "11" : "10");
        bean.setPreliminaryRemarks(situationEt.getText().toString().trim());
        return bean;
    }

    @Override
    protected JSONObject createSubmitJson() {
        JSONObject obj = new JSONObject();
        JsonUtil.putJson(obj, "operateType", editCompletedCb.isChecked() ? "11" : "10");
        if (!questions.isEmpty()) {
            // Passes true for the preliminary question format; when questions is empty, no
            // problemList key is added at all.
            JsonUtil.putJson(obj, "problemList",
                    FinishApplyUtil.questionsToJson(questions, true));
        }
        return obj;
    }

    @Override
    protected CheckAndAcceptBean buildCheckBean(CcpApplyCompleteModel model) {
        // Uses type 100, matching getCurrentBean, and reads the inherited applyModel.
        return FinishApplyManager.INSTANCE.loadTargetCheckAndAcceptBean(applyModel, 100);
    }

}
