/*
 * Shows app versions fetched by AppUpdateUtil.getVersionList in a vertical list with thin
 * dividers, and tapping one opens UpdateVersionDetailActivity for that item. The adapter is
 * created once with null data so the list has an adapter right away; when the fetch succeeds its
 * items are replaced, and a failure shows the message.
 */
package com.alrebex.roomacceptance.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.adapter.UpdateVersionsAdapter;
import com.alrebex.roomacceptance.adapter.base.OnItemClickListener;
import com.alrebex.roomacceptance.model.AppUpdateVersionInfo;
import com.alrebex.roomacceptance.network.ResultCallback;
import com.alrebex.roomacceptance.ui.base.BaseActivity;
import com.alrebex.roomacceptance.util.AppUpdateUtil;
import com.alrebex.roomacceptance.util.recyclerviewutils.HorizontalDividerItemDecoration;
import com.alrebex.roomacceptance.wiget.CommonHeaderView2;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

public class UpdateVersionListActivity extends BaseActivity {

    @BindView(R.id.rv_list)
    RecyclerView rvList;

    @BindView(R.id.v_header_view)
    CommonHeaderView2 vHeaderView;

    /**
     * Created by the first showVersions call; later calls only replace its items.
     */
    private UpdateVersionsAdapter versionsAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_version_list);
        vHeaderView.setTitle("版本说明");
        setupRecyclerView(rvList);

        // Attaches an empty adapter before the asynchronous fetch returns.
        showVersions(null);

        AppUpdateUtil.getVersionList(new ResultCallback<List<AppUpdateVersionInfo>>() {
            @Override
            public void onResult(boolean success, List<AppUpdateVersionInfo> result, String message) {
                if (success) {
                    showVersions(result);
                } else {
                    showMessage(message);
                }
            }
        });
    }

    private void showVersions(List<AppUpdateVersionInfo> data) {
        if (versionsAdapter == null) {
            versionsAdapter = new UpdateVersionsAdapter(context, data, new OnItemClickListener() {
                @Override
                public void onItemClick(RecyclerView parent, View view, int position) {
                    // The item is read from the adapter at click time, and the detail screen reads
                    // it back with getSerializableExtra("data").
                    AppUpdateVersionInfo info = versionsAdapter.getItem(position);
                    Intent intent = new Intent(context, UpdateVersionDetailActivity.class);
                    intent.putExtra("data", info);
                    startActivity(intent);
                }
            });
            rvList.setAdapter(versionsAdapter);
        } else {
            versionsAdapter.setItems(data);
        }
    }

    private void setupRecyclerView(RecyclerView recyclerView) {
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));

        // If the scaled divider height comes out as 0, it is raised to 1 pixel so the divider
        // stays visible.
        int height = AutoUtils.getPercentHeightSize(20);
        if (height == 0) {
            height = 1;
        }
        // Opaque light-grey dividers with no side margins.
        recyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(context)
                .color(0xFFEFEFEF)
                .size(height)
                .margin(0, 0)
                .build());
    }
}
