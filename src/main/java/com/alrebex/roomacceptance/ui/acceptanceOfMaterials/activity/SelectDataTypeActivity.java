/*
 * Lets the user pick one data-check type for a project and passes that choice on. The entry info
 * and the source page arrive in the Intent. loadData requests the types for the project's code,
 * and handleEvent fills the single-select adapter when an AttrSelectEvent with sub-type 3 arrives.
 * A tap then does one of two things, depending on fromPage: it opens EditDataCheckActivity with
 * the chosen type and the project fields, or it posts an AttrSelectEvent with sub-type 10 carrying
 * the chosen bean. The screen closes after every tap.
 */
package com.alrebex.roomacceptance.ui.acceptanceOfMaterials.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.httputils.DataCheckHttp;
import com.alrebex.roomacceptance.model.CheckEntryInfo;
import com.alrebex.roomacceptance.model.DataCheckType;
import com.alrebex.roomacceptance.ui.acceptanceOfMaterials.adapter.CommonSingleSelectAdapter;
import com.alrebex.roomacceptance.ui.acceptanceOfMaterials.helper.AttrSelectEvent;
import com.alrebex.roomacceptance.ui.progressapply.bean.base.BaseEvent;
import com.alrebex.roomacceptance.ui.progressapply.bean.base.EventResult;
import com.alrebex.roomacceptance.util.EventBusHelper;
import com.alrebex.roomacceptance.util.Logger;
import com.alrebex.roomacceptance.util.ToastHelper;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SelectDataTypeActivity extends HeaderActivity {

    private CommonSingleSelectAdapter adapter;
    /**
     * Decides what a tap does: 9 opens the edit screen, 10 posts an event, and any other value
     * just closes the screen.
     */
    private int fromPage;
    private CheckEntryInfo entryInfo;
    /**
     * Replaced on each successful response. Click positions are used directly as indexes into it.
     */
    private List<DataCheckType.DataBean> dataBeans = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_data_type_activity);
    }

    @Override
    protected void initExtra() {

    }

    @Override
    protected void initData() {
        // A missing "frompage" extra counts as 9, which is the edit-screen path.
        fromPage = getIntent().getIntExtra("frompage",9);
        // Cast without a type check. SelectProjectActivity sends a CheckEntryInfo under this key.
        entryInfo = (CheckEntryInfo) getIntent().getSerializableExtra("extra_bean");
    }

    @Override
    protected void initViews() {
        titleText.setText("选择材料类别");
        RecyclerView recyclerView = (RecyclerView) findView(R.id.swipe_target);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new CommonSingleSelectAdapter(this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void bindListeners() {
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View parent, RecyclerView.ViewHolder vh, int position) {
                Logger.debugWithTag("lq","position==="+position);
                if(fromPage == 9) {
                    Intent intent = new Intent(SelectDataTypeActivity.this, EditDataCheckActivity.class);
                    intent.putExtra("dataType", (Serializable) dataBeans.get(position));
                    intent.putExtra("projectId", entryInfo.getProjectCode());
                    intent.putExtra("projectName",entryInfo.getProjectDesc());
                    startActivity(intent);
                    // RESULT_OK goes to whoever started this screen, and the finish call below
                    // closes it after the edit screen has been launched.
                    setResult(RESULT_OK);
                }else  if(fromPage == 10) {
                    AttrSelectEvent attrSelectEvent = new AttrSelectEvent();
                    attrSelectEvent.setSubEventType(10);
                    // The position indexes dataBeans directly, so this relies on the adapter
                    // showing that same list in the same order.
                    attrSelectEvent.setDataBean(dataBeans.get(position));
                    EventBusHelper.postEvent(attrSelectEvent);
                }
                finish();
            }

            @Override
            public boolean onItemLongClick(View parent, RecyclerView.ViewHolder vh, int position) {
                return false;
            }
        });
    }

    @Override
    protected void loadData() {
        // With no connection, no request is sent and no loading dialog appears, so the list stays
        // empty.
        if(!isNetConnect()){
            return;
        }
        showLoadDialog();
        // The 3 passed here is the same number that handleEvent requires as the event sub-type.
        DataCheckHttp.INSTANCE.requestDataCheckType(this,entryInfo.getProjectCode(),3);
    }

    @Override
    protected void handleEvent(BaseEvent event) {
        // The dialog is closed for every event, before the filter runs, so unrelated events also
        // dismiss it.
        closeLoadDialog();
        if (!(event instanceof AttrSelectEvent) || event.getSubEventType() != 3) {
            return;
        }
        if (event.getEventResult() == EventResult.FAILED) {
            ToastHelper.show(this, event.getMessage());
            return;
        }
        dataBeans = ((AttrSelectEvent)event).getDataBeans();
        // If a successful event carries a null list, the adapter keeps its current rows.
        if(dataBeans != null) {
            adapter.setData(dataBeans);
            adapter.notifyDataSetChanged();
        }
    }
}
