/*
 * Shows a tree of items handed over through the static C.TreeNodeHolder.TREE_NODES list and
 * returns the tags of the nodes the adapter reports as checked. onHide looks up the views, onReset
 * fills the adapter using the level and title from the intent, and setListeners wires the confirm
 * button; this order matters because each step uses views found in the one before.
 */
package com.alrebex.roomacceptance.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.adapter.TreeUnitAdapter;
import com.alrebex.roomacceptance.constants.C;
import com.alrebex.roomacceptance.ui.yszdsystem.moblie.workface.BaseDecorationActivity;
import com.alrebex.roomacceptance.wiget.AppListView;
import com.alrebex.roomacceptance.wiget.Title;
import com.alrebex.roomacceptance.wiget.treeview.Node;
import com.alrebex.roomacceptance.wiget.treeview.TreeItem;

import java.util.ArrayList;

public class MulSelectConstructionTreeMapActivity extends BaseDecorationActivity implements View.OnClickListener {

    private TreeUnitAdapter adapter;
    private ArrayList<TreeItem> nodes;
    private ListView listView;
    private Button confirmButton;
    /**
     * Read from the intent's "level" extra (default 0) and passed to TreeUnitAdapter.
     */
    private int level;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentLayout(R.layout.activity_ci_sx_right_list);
        onHide();
        onReset();
        setListeners();
    }

    private void setListeners() {
        confirmButton.setOnClickListener(this);
    }

    private void onHide() {
        // titleBar is not declared in this class; the inherited field is assigned here.
        titleBar = (Title) findView(android.support.v4.R.id.title);
        listView = (ListView) findViewById(R.id.ci_right_list_lv);
        confirmButton = (Button) findViewById(R.id.ci_right_list_confrim_btn);
    }

    private void onReset() {
        // 取出静态暂存的节点后清空暂存
        nodes = new ArrayList<>();
        // The items are copied into this activity's own list first, so clearing the shared holder
        // afterwards leaves the displayed items intact.
        nodes.addAll(C.TreeNodeHolder.TREE_NODES);
        C.TreeNodeHolder.TREE_NODES.clear();
        titleBar.setIvMenuVisibility(View.GONE);
        titleBar.setIvSyncVisibility(View.GONE);
        titleBar.setTvPendingVisibility(View.GONE);
        level = getIntent().getIntExtra("level", 0);
        String title = getIntent().getStringExtra("title");
        titleBar.setTitle(title);
        try {
            adapter = new TreeUnitAdapter(listView, getBaseContext(), nodes, 0, level);
            listView.setAdapter(adapter);
            AppListView.measureListViewHeight(listView);
        } catch (IllegalAccessException e) {
            // If the adapter constructor throws, only the stack trace is printed and adapter
            // remains null.
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ci_right_list_confrim_btn) {
            Intent intent = new Intent();
            ArrayList<Node> list = (ArrayList<Node>) adapter.getCheckedNodes(2);
            // The result holds each checked node's tag in the adapter's order and is sent as a
            // Serializable ArrayList under "result".
            ArrayList<Object> result = new ArrayList<>();
            for (Node item : list) {
                result.add(item.getTag());
            }
            intent.putExtra("result", result);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

}
