/*
 * Copies either construction-progress records or construction-link records from one unit onto
 * other units that the user ticks in a tree list. onCreate builds the views, reads the intent
 * extras (the type key decides which record list is read) and wires the title bar's complete
 * action. The tree is built once, on first window focus, from tree items held in DataHolder with
 * the source unit removed, then expanded and scrolled to the given phase and bean. On complete,
 * each ticked unit's existing records are deleted and replaced with clones that carry the new unit
 * code and an id of 0; the DataHolder entry is then released and the screen closes.
 */
package com.alrebex.roomacceptance.ui;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ListView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.adapter.TreeNodeUnitAdapter;
import com.alrebex.roomacceptance.mgr.IPConstructProcessMgr;
import com.alrebex.roomacceptance.mgr.MReportConstructionMgr;
import com.alrebex.roomacceptance.model.DataHolder;
import com.alrebex.roomacceptance.model.IPConstructProcess;
import com.alrebex.roomacceptance.model.MReportConstruction;
import com.alrebex.roomacceptance.ui.base.HDBaseActivity;
import com.alrebex.roomacceptance.util.ListUtils;
import com.alrebex.roomacceptance.util.ViewUtils2;
import com.alrebex.roomacceptance.wiget.Title;
import com.alrebex.roomacceptance.wiget.treeview.Node;
import com.alrebex.roomacceptance.wiget.treeview.TreeItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CopyUnitProcessActivity extends HDBaseActivity {

    /**
     * First filled from the "key_building_list" extra, then replaced by the DataHolder list when
     * the adapter is built.
     */
    private List<TreeItem> treeNodes;
    private ListView listView;

    private String unitCode; // 单元code
    private String phaseCode;
    private String beanCode;

    /**
     * Compared case-insensitively with the class names of IPConstructProcess and
     * MReportConstruction. Only the matching record list is read; the other stays null.
     */
    private String typeKey;
    private List<IPConstructProcess> constructProcesses; // 待复制的进度列表
    private List<MReportConstruction> constructLinks; // 待复制的施工环节
    private TreeNodeUnitAdapter adapter;
    private Title titleBar;

    private IPConstructProcessMgr constructProcessMgr;
    private MReportConstructionMgr constructLinkMgr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        readIntentExtras();
        bindCompleteListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // The null-adapter check builds the tree only once, so later focus changes keep the user's
        // ticks.
        if (hasFocus && null == adapter) {
            try {
                treeNodes = (List<TreeItem>) DataHolder.getIstance().getData(TreeItem.class.getName());
                Iterator<TreeItem> treeItemIterator = treeNodes.iterator();
                while (treeItemIterator.hasNext()) {
                    TreeItem item = treeItemIterator.next();
                    // Removes only the first item whose tree id equals unitCode, so the source
                    // unit can't be chosen as a target. The removal changes the list object
                    // fetched from DataHolder.
                    if (item.getTreeId().equals(unitCode)){
                        treeItemIterator.remove();
                        break;
                    }
                }
                adapter = new TreeNodeUnitAdapter<TreeItem>(listView,
                        mContext, treeNodes, 0);
                listView.setAdapter(adapter);
                restoreSelection();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }

    private void restoreSelection() {
        // The tree is expanded along the phase down to the bean before its position is taken, so
        // the bean's row is in the list when setSelection scrolls to it.
        adapter.expandTo(phaseCode, beanCode);
        int pos = adapter.getPositionOf(beanCode);
        listView.setSelection(pos);
    }

    private void initViews() {
        setContentView(R.layout.activity_copy_unit_process);
        titleBar = (Title) findView(android.support.v4.R.id.title);
        titleBar.setTitle("复制进度到单元（多选）");
        titleBar.setIvMenuVisibility(View.GONE);
        titleBar.setIvSyncVisibility(View.GONE);
        titleBar.setIvUploadVisibility(View.GONE);
        titleBar.setTvCompleteVisibility(View.VISIBLE);
        listView = (ListView) findView(R.id.contentlv);
    }

    private void readIntentExtras() {
        //复制进度
        typeKey = getIntent().getStringExtra("key_type");
        if(IPConstructProcess.class.getName().equalsIgnoreCase(typeKey)) {
            constructProcesses = (List<IPConstructProcess>) getIntent().getSerializableExtra("key_construct_process");
        } else if(MReportConstruction.class.getName().equalsIgnoreCase(typeKey)) {
            constructLinks = (List<MReportConstruction>) getIntent().getSerializableExtra("key_construct_link");
        }
        treeNodes = (List<TreeItem>) getIntent().getSerializableExtra(
                "key_building_list");
        unitCode = getIntent().getStringExtra("key_unit_code");
        beanCode = getIntent().getStringExtra("key_bean_code");
        phaseCode = getIntent().getStringExtra("key_phase_code");

        constructProcessMgr = new IPConstructProcessMgr(mContext);
        constructLinkMgr = new MReportConstructionMgr(mContext);
    }

    private void bindCompleteListener() {
        titleBar.setTvCompleteClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Repeated rapid taps are ignored, so the copy isn't run twice.
                if (ViewUtils2.isFastClick()) {
                    return;
                }
                List<Node> checkedNodes = adapter.resolveCheckedNodes(adapter.getCheckedNodes());
                if(!ListUtils.isListEmpty(checkedNodes)){
                    //复制进度
                    if(IPConstructProcess.class.getName().equalsIgnoreCase(typeKey)) {
                        copyProcessesToUnits(checkedNodes);
                    } else if(MReportConstruction.class.getName().equalsIgnoreCase(typeKey)) { // 复制链接
                        copyLinksToUnits(checkedNodes);
                    }

                } else {
                    ViewUtils2.showToastMessage(mContext, Gravity.CENTER,
                            "您没有选择单元");
                }
                //使用后需要释放掉
                DataHolder.getIstance().release(TreeItem.class.getName());
                finish();
            }
        });
    }

    // 复制到各个勾选的单元
    private void copyProcessesToUnits(final List<Node> checkedNodes) {
        // Each ticked unit gets a clone of every source record; for example, 2 units and 3
        // processes give 2 unit codes and 6 copies.
        List<String> unitCodes = new ArrayList<>();
        List<IPConstructProcess> copies =  new ArrayList<>();
        for(Node node : checkedNodes) {
            String unit = node.getId();
            unitCodes.add(unit);
            for(IPConstructProcess process : constructProcesses) {
                IPConstructProcess newProcess = process.clone();
                newProcess.setUnitCode(unit);
                // Each copy takes the target unit's code and id 0L, so no clone keeps the source
                // record's id.
                newProcess.setId(0L);
                copies.add(newProcess);
            }
        }
        // Existing processes for the ticked units are deleted before the copies are saved, so the
        // copies replace them rather than adding to them.
        constructProcessMgr.deleteUserUnitProcesses(unitCodes);
        constructProcessMgr.saveProcesses(copies, true);
        ViewUtils2.showToastMessage(mContext, Gravity.CENTER, "进度复制成功");
    }

    private void copyLinksToUnits(final List<Node> checkedNodes) {
        List<String> unitCodes = new ArrayList<>();
        List<MReportConstruction> copies =  new ArrayList<>();
        for(Node node : checkedNodes) {
            String unit = node.getId();
            unitCodes.add(unit);
            for(MReportConstruction link : constructLinks) {
                MReportConstruction newLink = link.clone();
                newLink.setUnitcode(unit);
                newLink.setId(0L);
                copies.add(newLink);
            }
        }
        // Same replace pattern as for processes: the ticked units' existing links are deleted,
        // then the cloned links are saved.
        constructLinkMgr.deleteByUserAndUnits(unitCodes);
        constructLinkMgr.saveList(copies, true);
        ViewUtils2.showToastMessage(mContext, Gravity.CENTER, "施工环节复制成功");
    }
}
