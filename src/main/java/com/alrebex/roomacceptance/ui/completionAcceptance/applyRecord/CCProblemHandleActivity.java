/*
 * Hosts one problem-list fragment, chosen from the launch extras. A project id with no model shows
 * the checked-confirmation list, and a model launch with task type "4" to "7" shows the status
 * list. The model, task type and project id are copied into the fragment's arguments under the
 * same keys used for the intent extras. Each static starter sets only the extras its own path
 * needs.
 */
package com.alrebex.roomacceptance.ui.completionAcceptance.applyRecord;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.model.CcpApplyCompleteModel;
import com.alrebex.roomacceptance.ui.base.BaseActivity;
import com.alrebex.roomacceptance.ui.base.BaseFragment;
import com.alrebex.roomacceptance.ui.completionAcceptance.problemList.CCProblemListCheckedFragment;
import com.alrebex.roomacceptance.ui.completionAcceptance.problemList.CCProblemListStatusFragment;

public class CCProblemHandleActivity extends BaseActivity {


    public static final String EXTRA_PARCELABLE = "parcelable";
    public static final String EXTRA_TASK_TYPE = "taskType";
    public static final String EXTRA_PROJECT_ID = "projectId";

    /**
     * Public so other code can read the launch model; it is null when started through
     * startWithProjectId.
     */
    public CcpApplyCompleteModel applyModel;

    private String taskType;
    private String projectId;

    private BaseFragment fragment;

    public Handler handler = new Handler();


    public static void startWithModel(Context context, Parcelable m, String taskType) {
        Intent i = new Intent(context, CCProblemHandleActivity.class);
        i.putExtra(EXTRA_PARCELABLE, m);
        i.putExtra(EXTRA_TASK_TYPE, taskType);
        context.startActivity(i);
    }


    public static void startWithProjectId(Context context, String projectId) {
        Intent i = new Intent(context, CCProblemHandleActivity.class);
        i.putExtra(EXTRA_PROJECT_ID, projectId);
        context.startActivity(i);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_cc_common_detail_lay);

        this.projectId = getIntent().getStringExtra(EXTRA_PROJECT_ID);

        this.applyModel = getIntent().getParcelableExtra(EXTRA_PARCELABLE);
        this.taskType = getIntent().getStringExtra(EXTRA_TASK_TYPE);
        // When the model is missing and there is no project id, control falls into the switch,
        // which needs a non-null taskType because a String switch throws on null. A task type
        // outside "4" to "7" leaves fragment null, so no fragment is added.
        if (this.applyModel == null && this.projectId != null) {//问题清单默认展示确认信息的页面
            this.fragment = new CCProblemListCheckedFragment();
        } else {
            switch (this.taskType) {
                case "4":
                {
                    this.fragment = new CCProblemListStatusFragment();
                }
                break;
                case "5":
                {
                    this.fragment = new CCProblemListStatusFragment();
                }
                break;
                case "6":
                {
                    this.fragment = new CCProblemListStatusFragment();
                }
                break;
                case "7":
                {
                    this.fragment = new CCProblemListStatusFragment();
                }
                break;
            }
        }
        if (this.fragment != null) {
            Bundle data = new Bundle();
            // Any of the three values may be null and is stored as-is; the fragment must handle
            // the ones its launch path does not set.
            data.putParcelable(EXTRA_PARCELABLE, this.applyModel);
            data.putString(EXTRA_TASK_TYPE, this.taskType);
            data.putString(EXTRA_PROJECT_ID, this.projectId);

            this.fragment.setArguments(data);
            // replace drops any fragment already in the container before adding this one.
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, this.fragment).commit();
        }


    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            // The saved fragment state is removed before it is stored, so on recreation the
            // support fragment manager restores no old fragment, and onCreate adds a fresh one
            // built from the intent.
            outState.remove("android:support:fragments");
        }
    }






}
