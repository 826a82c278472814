/*
 * Detail screen for one recheck record on the pad layout. It takes the record and project from the
 * intent, enables title-bar editing only for the editable states, and places a
 * ProblemDetailFragment under the "ProblemDetail" tag. Update, refer and back in the title bar,
 * the hardware back key and activity results all go to that fragment, so detailFragment has to be
 * assigned in onCreate before any of them happen. If the activity is re-created, the tagged
 * fragment already present is kept rather than adding another.
 */
package com.alrebex.roomacceptance.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.fragment.problemdetail.ProblemDetailFragment;
import com.alrebex.roomacceptance.model.Project;
import com.alrebex.roomacceptance.model.ProjectImportantRecheckInfo;
import com.alrebex.roomacceptance.ui.base.BaseActivity;
import com.alrebex.roomacceptance.wiget.Title;

/**
 * 用途：问题详情
 */
public class ProblemDetailActivityPad extends BaseActivity{
    private Title title;
    private ProjectImportantRecheckInfo recheckInfo;
    private String currentState;
    private Project project;
    private ProblemDetailFragment detailFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_problem_detail);
        title = (Title) findView(android.support.v4.R.id.title);
        title.setTitle(getResources().getString(R.string.question_des));

        // Neither extra is checked: recheckInfo is used immediately, and getCurrentState must not
        // return null or equals throws.
        recheckInfo = (ProjectImportantRecheckInfo) getIntent().getSerializableExtra("ProjectImportantRecheckInfo");
        project = (Project) getIntent().getSerializableExtra("project");
        currentState = recheckInfo.getCurrentState();
        // Editing needs an exact match with one of these three states. Anything else hides update,
        // refer, complete, menu, upload and sync.
        if (currentState.equals("编辑") || currentState.equals("PAD端复查") ||
                currentState.equals("复查待提交")) {
            //可以编辑
            title.setShowUpdateMenu();
        } else {
            //不可编辑
            title.setTvUpdateVisibility(View.GONE);
            title.setmTvReferVisibility(View.GONE);
            title.setTvCompleteVisibility(View.GONE);
            title.setmTvReferVisibility(View.GONE);
            title.setIvMenuVisibility(View.GONE);
            title.setIvUploadVisibility(View.GONE);
            title.setIvSyncVisibility(View.GONE);
        }

        // These listeners are installed in both branches. Pressing update shows the refer menu and
        // calls switchToEdit on the fragment.
        title.setTvUpdateClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                title.setShowReferMenu();
                detailFragment.switchToEdit();
            }
        });
        title.setIvBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                detailFragment.onBackPressed();
            }
        });
        title.setmTvReferClickLisener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                detailFragment.onSaveClick();
            }
        });

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // This new instance is used only when the FragmentManager has no fragment tagged
        // "ProblemDetail". A restored fragment replaces it and carries its previously saved
        // arguments.
        detailFragment = new ProblemDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putString("currentState", currentState);
        bundle.putSerializable("importantRecheckInfo", recheckInfo);
        bundle.putSerializable("project", project);
        detailFragment.setArguments(bundle);
        ProblemDetailFragment restored = (ProblemDetailFragment) fragmentManager.findFragmentByTag("ProblemDetail");
        if (restored != null) {
            detailFragment = restored;
        } else {
            transaction.add(R.id.content_view, detailFragment, "ProblemDetail");
        }
        // The commit is asynchronous, so the fragment attaches after onCreate; the title-bar
        // listeners only reach it on later taps.
        transaction.commit();

    }

    // 按下手机自带BACK键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
        // The back key is forwarded to the fragment, which saves, asks or finishes itself, so the
        // event does not go on to super.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                detailFragment.onBackPressed();
                return true;
        }
        return super.onKeyDown(keyCode,event);
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are passed to the fragment regardless of request code, and afterwards to super.
        detailFragment.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);

    }

}
