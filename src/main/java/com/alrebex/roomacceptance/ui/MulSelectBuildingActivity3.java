/*
 * Lets the user tick nodes in a two-level WBS tree supplied by the caller and returns the same
 * tree with its checked flags updated. loadData copies the incoming map into a TreeMap and lists
 * its keys in sorted order, so group position n in the adapter's callbacks is the nth key.
 * onProgress toggles a parent together with its enabled children, while onProgressChanged toggles
 * one child and recomputes the parent. The complete button accepts the tree once any parent or
 * child is checked.
 */
package com.alrebex.roomacceptance.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.adapter.MultiSelectBuildingAdapter;
import com.alrebex.roomacceptance.listener.ProgressCallback;
import com.alrebex.roomacceptance.model.QmHtWbs;
import com.alrebex.roomacceptance.ui.base.HDBaseActivity;
import com.alrebex.roomacceptance.util.ViewUtils2;
import com.alrebex.roomacceptance.wiget.Title;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * 多选WBS结构
 */
public class MulSelectBuildingActivity3 extends HDBaseActivity implements ProgressCallback {

    private Title titleView;
    private ExpandableListView expandableListView;
    /**
     * Parent node mapped to its child nodes; the checked flags on these objects are the selection
     * state that is returned.
     */
    private TreeMap<QmHtWbs, ArrayList<QmHtWbs>> wbsTree;
    private MultiSelectBuildingAdapter adapter;
    /**
     * Keys of wbsTree in sorted order, giving group positions a stable index; it stays null when
     * no tree was passed.
     */
    private List<QmHtWbs> wbsList = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        loadData();
        bindListeners();
    }

    private void initViews() {
        setContentView(R.layout.activity_mul_select_building);
        titleView = (Title) findView(android.support.v4.R.id.title);
        titleView.setTitle("选择分期楼栋（多选）");
        titleView.setIvMenuVisibility(View.GONE);
        titleView.setIvSyncVisibility(View.GONE);
        titleView.setIvUploadVisibility(View.GONE);
        titleView.setTvCompleteVisibility(View.VISIBLE);
        expandableListView = (ExpandableListView) findView(R.id.contentelv);
    }

    private void loadData() {
        // The HashMap-to-TreeMap copy below orders the keys by the natural ordering of QmHtWbs.
        HashMap<QmHtWbs, ArrayList<QmHtWbs>> hashMap = (HashMap<QmHtWbs, ArrayList<QmHtWbs>>) getIntent().getSerializableExtra("key_htwbs_list");
        // With no tree in the intent, an empty tree is kept and no adapter is set, so the complete
        // button finds nothing and shows its toast.
        if (hashMap == null) {
            wbsTree = new TreeMap<>();
            return;
        }
        wbsTree = new TreeMap<>(hashMap);
        wbsList = new ArrayList<>();
        Iterator<QmHtWbs> iterator = wbsTree.keySet().iterator();
        while (iterator.hasNext()) {
            QmHtWbs wbs = iterator.next();
            wbsList.add(wbs);
        }
        adapter = new MultiSelectBuildingAdapter(this, wbsList, wbsTree);
        adapter.setSelectListener(this);
        expandableListView.setAdapter(adapter);
    }

    private void bindListeners() {
        titleView.setTvCompleteClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ViewUtils2.isFastClick()) {
                    return;
                }
                // A checked parent counts as a selection even when none of its children are
                // checked; the search stops at the first checked node found.
                boolean hasSelect = false;
                Iterator<Map.Entry<QmHtWbs, ArrayList<QmHtWbs>>> iterator = wbsTree.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<QmHtWbs, ArrayList<QmHtWbs>> entry = iterator.next();
                    if (entry.getKey().isChecked()) {
                        hasSelect = true;
                        break;
                    }
                    List<QmHtWbs> list = entry.getValue();
                    if (list != null && list.size() > 0) {
                        for (QmHtWbs wbs : list) {
                            if (wbs.isChecked()) {
                                hasSelect = true;
                                break;
                            }
                        }
                    }
                    if (hasSelect) {
                        break;
                    }
                }
                if (!hasSelect) {
                    ViewUtils2.showToastMessage(mContext, 17, "请选择分期楼栋");
                } else {
                    Intent intent = new Intent();
                    // Returns the whole tree, checked and unchecked nodes alike, under the key it
                    // came in with.
                    intent.putExtra("key_htwbs_list", wbsTree);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
    }

    @Override
    public void onProgress(int position) {
        QmHtWbs wbs = wbsList.get(position);//一级节点
        ArrayList<QmHtWbs> subList = wbsTree.get(wbs);//二级节点
        // Unchecking clears every child, enabled or not. Checking sets only enabled children and
        // sets the parent only if it is enabled, so children [enabled, disabled] end up [checked,
        // unchanged].
        if (wbs.isChecked()) {//如果之前是标记为选中
            for (int i = 0; i < subList.size(); i++) {
                subList.get(i).setChecked(false);
            }
            wbs.setChecked(false);
        } else {
            for (int i = 0; i < subList.size(); i++) {
                if (subList.get(i).isCheckedEnable()) {
                    subList.get(i).setChecked(true);
                }
            }
            if (wbs.isCheckedEnable()) {
                wbs.setChecked(true);
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onProgressChanged(int position, int childPosition) {
        QmHtWbs wbs = wbsList.get(position);
        ArrayList<QmHtWbs> subList = wbsTree.get(wbs);//二级节点
        QmHtWbs htWbs2 = subList.get(childPosition);
        // An unchecked child may always be checked off, but it is checked only if it is enabled.
        if (htWbs2.isChecked()) {//如果之前是标记为选中
            htWbs2.setChecked(false);
        } else {
            if (htWbs2.isCheckedEnable()) {
                htWbs2.setChecked(true);
            }
        }
        // The parent flag is the AND over enabled children only, so disabled children never block
        // it. When no child is enabled the value stays true and the parent is set checked.
        boolean isAllChecked = true;
        for (int i = 0; i < subList.size(); i++) {
            QmHtWbs subWbs = subList.get(i);
            if (subWbs.isCheckedEnable()) {
                isAllChecked &= subList.get(i).isChecked();
            }
        }
        wbs.setChecked(isAllChecked);
        adapter.notifyDataSetChanged();
    }
}
