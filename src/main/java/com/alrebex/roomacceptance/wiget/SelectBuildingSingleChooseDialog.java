/*
 * Shows a full-width dialog at the bottom of the screen with phases and their buildings in an
 * expandable list, and hands building clicks to a caller-supplied listener through the adapter.
 * Callers must call setData and setChooseListener before the view is created, because onCreateView
 * builds the adapter from the fields as they stand at that moment. The activity saved in onAttach
 * goes to the adapter. Tapping the view with id "view" closes the dialog, and every dismissal is
 * forwarded to an optional dismiss listener.
 */
package com.alrebex.roomacceptance.wiget;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.DialogInterface;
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
import com.alrebex.roomacceptance.adapter.list.SelectPhaseAdapter;
import com.alrebex.roomacceptance.model.PhasesInfo;
import com.alrebex.roomacceptance.model.QmBanInfo;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

/**
 * 单选楼栋对话框
 */
public class SelectBuildingSingleChooseDialog extends DialogFragment {
    private TextView titleView;
    private FixedHeaderExpandableListView listView;

    private List<PhasesInfo> phases;
    private List<List<QmBanInfo>> roomGroups;

    private SelectPhaseAdapter adapter;
    private SelectPhaseAdapter.OnQmBanClickListener chooseListener;
    private Activity activity;
    private DismissListener dismissListener;

    public void setChooseListener(SelectPhaseAdapter.OnQmBanClickListener listener) {
        this.chooseListener = listener;
    }

    /**
     * 对话框关闭时回调
     */
    public interface DismissListener {
        void onDismissed(DialogInterface dialog);
    }

    public void setDismissListener(DismissListener listener){
        this.dismissListener = listener;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The fragment's own dismissal handling runs before the caller is told.
        super.onDismiss(dialog);
        if(dismissListener != null){
            dismissListener.onDismissed(dialog);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Saved here because onAttach runs before onCreateView, so initAdapter has the activity
        // when it builds the adapter.
        this.activity = activity;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle is called in onCreate because it only takes effect before the dialog is
        // created.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.MyDialogStyleBottom);
    }

    public void setData(List<PhasesInfo> groupNames, List<List<QmBanInfo>> data){
        this.phases = groupNames;
        this.roomGroups = data;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_select_expandable_list_single_choose, container, false);
        AutoUtils.auto(view);
        Window window = getDialog().getWindow();
        // Removing the decor view's padding lets the MATCH_PARENT width reach the screen edges.
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.BOTTOM;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        // The height wraps the content instead of taking a fixed share of the display.
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        initViews(view);
        initAdapter();
        return view;
    }

    private void initViews(View view) {
        titleView = (TextView) view.findViewById(R.id.tvTitle);
        listView = (FixedHeaderExpandableListView) view.findViewById(R.id.elistView);
        // The view with this id works as a tap target that closes the dialog.
        view.findViewById(R.id.view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        titleView.setText("选择楼栋");
        // The title text is set, but its bar is hidden, so no title is shown.
        view.findViewById(R.id.ralyTitle).setVisibility(View.GONE);
    }

    private void initAdapter() {
        // The lists and listener are passed as they stand, so values set after this point do not
        // reach the adapter.
        adapter = new SelectPhaseAdapter<>(activity, listView, phases, roomGroups, chooseListener);
        listView.setAdapter(adapter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The adapter reference is dropped on destroy, and initAdapter builds a new one if the
        // view is created again.
        adapter = null;
    }
}
