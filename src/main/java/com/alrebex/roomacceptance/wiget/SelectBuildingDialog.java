/*
 * Shows a full-width dialog at the bottom of the screen, 80 percent of the display tall, with
 * buildings listed in an expandable list under a fixed title. The list comes from data built in
 * code: two groups, with five and three building entries. onCreateView sizes the window, binds the
 * views, fills the adapter, expands both groups and wires the confirm and cancel buttons. Cancel
 * dismisses the dialog.
 */
package com.alrebex.roomacceptance.wiget;

import android.app.DialogFragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.adapter.list.SelectProjectAdapter;
import com.alrebex.roomacceptance.model.ProjectInfo;

import java.util.ArrayList;
import java.util.List;

public class SelectBuildingDialog extends DialogFragment implements View.OnClickListener {
    private TextView titleView;
    private FixedHeaderExpandableListView listView;

    private List<String> groupNames;
    private List<List<ProjectInfo>> childItems;
    private SelectProjectAdapter adapter;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle is called in onCreate because it only takes effect before the dialog is
        // created.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.MyDialogStyleBottom);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_select_expandable_list, container, false);

        Window window = getDialog().getWindow();
        // Removing the decor view's padding lets the MATCH_PARENT width reach the screen edges.
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.BOTTOM;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        // E.g. a 1920 px tall display gives a dialog 1536 px tall.
        lp.height = (int)(window.getWindowManager().getDefaultDisplay().getHeight()*0.8);
        window.setAttributes(lp);


        initViews(view);
        initData();

        setButtonListeners(view);
        return view;
    }

    private void initViews(View view) {
        titleView = (TextView) view.findViewById(R.id.tvTitle);
        listView = (FixedHeaderExpandableListView) view.findViewById(R.id.elistView);

        titleView.setText("选择楼栋范围");
    }

    private void initData() {
        groupNames = new ArrayList<>();
        childItems = new ArrayList<>();
        groupNames.add("分期1");
        groupNames.add("分期2");
        List<ProjectInfo> children = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            ProjectInfo info = new ProjectInfo();
            // Labels are numbered from 1, so the first group gets 1号楼 through 5号楼 and the second
            // gets 1号楼 through 3号楼.
            info.setProjectDesc((i + 1) + "号楼");
            children.add(info);
        }
        // Each child list is added right after it is filled, so the index of a child list matches
        // the index of its group name.
        childItems.add(children);
        children = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            ProjectInfo info = new ProjectInfo();
            info.setProjectDesc((i + 1) + "号楼");
            children.add(info);
        }
        childItems.add(children);
        adapter = new SelectProjectAdapter<>(getActivity(), listView, groupNames, childItems);
        listView.setAdapter(adapter);
        // Groups are expanded by fixed index, which matches the two groups added above.
        listView.expandGroup(0);
        listView.expandGroup(1);

    }

    private void setButtonListeners(View view) {
        view.findViewById(R.id.btnConfirm).setOnClickListener(this);
        view.findViewById(R.id.btnCancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnCancel) {
            dismiss();
        }
    }

}
