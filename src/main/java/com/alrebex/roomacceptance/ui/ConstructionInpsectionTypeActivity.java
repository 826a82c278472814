/*
 * Shows an inspection-category screen inside the decoration base layout: it sets the title, reads
 * the query info passed by the caller, and the confirm button closes the screen.
 */
package com.alrebex.roomacceptance.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.model.CIBaseQryInfo;
import com.alrebex.roomacceptance.ui.yszdsystem.moblie.workface.BaseDecorationActivity;
import com.alrebex.roomacceptance.wiget.AppListView;
import com.alrebex.roomacceptance.wiget.Title;
import com.alrebex.roomacceptance.wiget.treeview.TreeItem;
import com.alrebex.roomacceptance.wiget.treeview.TreeListAdapter;

import java.util.ArrayList;
import java.util.List;

public class ConstructionInpsectionTypeActivity extends BaseDecorationActivity {

    private ListView listView;
    private Button confirmButton;
    private List<TreeItem> treeItems;
    private CIBaseQryInfo qryInfo;
    private TreeListAdapter treeAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentLayout(R.layout.activity_ci_sx_right_list);
        initViews();
        initData();
    }

    private void initViews() {
        titleBar = (Title) findView(android.support.v4.R.id.title);
        listView = (ListView) findView(R.id.ci_right_list_lv);
        confirmButton = (Button) findView(R.id.ci_right_list_confrim_btn);
        titleBar.setTitle(R.string.choose_category_inspection);
    }

    private void initData() {

        // The query info comes from the intent extra mciBaseQryInfo as a Serializable, and is null
        // if the caller did not put it.
        qryInfo = (CIBaseQryInfo) getIntent().getSerializableExtra("mciBaseQryInfo");

        confirmButton.setVisibility(View.VISIBLE);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm only finishes; no result is set here.
                ConstructionInpsectionTypeActivity.this.finish();
            }
        });
    }

    /**
     * Replaces treeItems with a new empty list, binds treeAdapter to the list view, then has
     * AppListView measure the list's height.
     */
    private void initList() {
        treeItems = new ArrayList<>();
        listView.setAdapter(treeAdapter);
        AppListView.measureListViewHeight(listView);
    }
}
