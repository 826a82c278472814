/*
 * A bottom-anchored DialogFragment that shows a tree in a ListView and reports to the one listener
 * set by its factory method. Node clicks are wired only for the DEFAULT view type and go to
 * OnSingleDialogListener.onNodeSelected. The confirm button passes the adapter's checked nodes to
 * OnMultiDialogListener.onConfirm. In both cases a true return dismisses the dialog. Before
 * display, refreshData clears the shared selectedNodes list and lets the listener fill it through
 * onPrepareData; the adapter reads that same list.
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
import android.widget.ListView;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.adapter.DefaultTreeAdapter;
import com.alrebex.roomacceptance.adapter.TreeSingleCheckAdapter;
import com.alrebex.roomacceptance.wiget.treeview.Node;
import com.alrebex.roomacceptance.wiget.treeview.TreeItem;
import com.alrebex.roomacceptance.wiget.treeview.TreeListAdapter;

import java.util.ArrayList;
import java.util.List;

public class TreeListViewDialog extends DialogFragment implements View.OnClickListener, TreeListAdapter.NodeClickListener {

    /**
     * Read in initViews to pick the adapter and in setTitle to hide confirm and cancel for
     * DEFAULT, so it must be set before the view is created.
     */
    private TreeListViewType viewType;

    public TreeListViewType getViewType() {
        return viewType;
    }

    public void setViewType(TreeListViewType viewType) {
        this.viewType = viewType;
    }

    public enum TreeListViewType {
        DEFAULT, SINGLE_CHECK
    }

    /**
     * A value the caller attaches and reads back; nothing inside the dialog uses it.
     */
    private Object extraData;

    public Object getExtraData() {
        return extraData;
    }

    public void setExtraData(Object extraData) {
        this.extraData = extraData;
    }

    private View rootView;
    private ListView listView;
    private TreeListAdapter adapter;
    private OnSingleDialogListener singleListener;
    private OnMultiDialogListener multiListener;
    /**
     * The adapter receives this same list instance in its constructor. refreshData therefore
     * clears and refills it in place rather than replacing it.
     */
    protected final List<TreeItem> selectedNodes = new ArrayList<>();

    private View titleLayout;
    private TextView titleView;
    /**
     * Stored so that a title set before the views exist can be applied by refreshData once
     * titleView is found.
     */
    private String title;

    public interface OnSingleDialogListener {
        void onPrepareData(TreeListViewDialog dialog, List<TreeItem> selectedNodes);

        boolean onNodeSelected(TreeListViewDialog dialog, Node node);
    }

    public interface OnMultiDialogListener {
        void onPrepareData(TreeListViewDialog dialog, List<TreeItem> selectedNodes);

        boolean onConfirm(TreeListViewDialog dialog, List<Node> selectedNodes);
    }

    /**
     * Private, so listeners are only set through newSingleInstance and newMultiInstance.
     */
    private void setSingleListener(OnSingleDialogListener singleListener) {
        this.singleListener = singleListener;
    }

    private void setMultiListener(OnMultiDialogListener multiListener) {
        this.multiListener = multiListener;
    }

    /**
     * The app builds instances through the factories, which reject a null listener. The framework
     * uses this constructor to bring a shown dialog back after a restart, without its listener.
     */
    public TreeListViewDialog() {
        // Intended
    }

    /**
     * Rejecting a null listener means every instance built by the app has something to report to.
     */
    public static TreeListViewDialog newSingleInstance(String title, TreeListViewType viewType, OnSingleDialogListener singleListener) {
        if (singleListener == null) {
            throw new NullPointerException("OnSingleDialogListener can not be null");
        }
        TreeListViewDialog dialog = new TreeListViewDialog();
        dialog.setTitle(title);
        dialog.setViewType(viewType);
        dialog.setSingleListener(singleListener);
        return dialog;
    }

    public static TreeListViewDialog newMultiInstance(String title, TreeListViewType viewType, OnMultiDialogListener multiListener) {
        if (multiListener == null) {
            throw new NullPointerException("OnMultiDialogListener can not be null");
        }
        TreeListViewDialog dialog = new TreeListViewDialog();
        dialog.setTitle(title);
        dialog.setViewType(viewType);
        dialog.setMultiListener(multiListener);
        return dialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called in onCreate, before the Dialog is built, so the no-title bottom style takes
        // effect.
        setStyle(STYLE_NO_TITLE, R.style.MyDialogStyleBottom);
        // One the framework brought back has nothing to report to, so it closes.
        if (singleListener == null && multiListener == null) {
            dismiss();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflation, data loading and click binding happen only once; later onCreateView calls
        // reuse the same rootView.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.dialog_tree_list_view, container, false);
            initViews(rootView);
            refreshData();
            bindClickListeners(rootView);
        }

        // A reused rootView may still be attached to the previous container. It is detached here
        // because Android refuses to add a view that already has a parent.
        ViewGroup root = (ViewGroup) rootView.getParent();
        if (root != null) {
            root.removeView(rootView);
        }

        Window win = getDialog().getWindow();
        win.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.gravity = Gravity.BOTTOM;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        // Example: on a 1920px-tall display the window is 1536px high, full width and pinned to
        // the bottom edge.
        lp.height = (int)(0.8 * win.getWindowManager().getDefaultDisplay().getHeight());

        win.setAttributes(lp);

        return rootView;
    }

    private void initViews(View rootView) {
        titleLayout = rootView.findViewById(R.id.ralyTitle);
        titleView = (TextView) rootView.findViewById(R.id.tvTitle);
        listView = (ListView) rootView.findViewById(R.id.elistView);
        try {
            // DEFAULT gets DefaultTreeAdapter, with node clicks routed to onClick(Node, int).
            // Every other value, including null, gets TreeSingleCheckAdapter with no node-click
            // listener, so its choices are read only through getCheckedNodes on confirm.
            if (viewType == TreeListViewType.DEFAULT) {
                adapter = new DefaultTreeAdapter<>(listView, getActivity(), selectedNodes, 0);
                adapter.setOnNodeClickListener(this);
            } else {
                adapter = new TreeSingleCheckAdapter<>(listView, getActivity(), selectedNodes, 0);
            }
            listView.setAdapter(adapter);
        } catch (IllegalAccessException e) {
            // The adapter constructors declare IllegalAccessException, which is only printed here.
            e.printStackTrace();
        }
    }

    private void refreshData() {
        // Reapplies the stored title now that titleView exists, which also sets the title bar and
        // button visibility.
        setTitle(title);
        // Clearing first keeps onPrepareData from adding to entries left over from an earlier run.
        selectedNodes.clear();
        if (singleListener != null) {
            singleListener.onPrepareData(this, selectedNodes);
        }
        if (multiListener != null) {
            multiListener.onPrepareData(this, selectedNodes);
        }
        // Needed because the list was filled in place after the adapter was attached.
        adapter.notifyDataSetChanged();
    }

    private void bindClickListeners(View rootView) {
        rootView.findViewById(R.id.btnConfirm).setOnClickListener(this);
        rootView.findViewById(R.id.btnCancel).setOnClickListener(this);
        // Tapping the title bar scrolls the list back to its first row; see onClick.
        titleLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btnConfirm) {
            // Confirm acts only with a multi listener. The dialog stays open unless onConfirm
            // returns true, which lets the listener reject a selection.
            if (multiListener != null) {
                if (multiListener.onConfirm(this, adapter.getCheckedNodes())) {
                    dismiss();
                }
            }
        } else if (id == R.id.btnCancel) {
            dismiss();
        } else if (id == R.id.ralyTitle) {
            listView.setSelection(0);
        }
    }

    @Override
    public void onClick(Node node, int position) {
        if (singleListener != null) {
            if (singleListener.onNodeSelected(this, node)) {
                dismiss();
            }
        }
    }

    public void setTitle(String title) {
        this.title = title;
        // Before onCreateView the views are null, so only the field is stored and refreshData
        // applies it later. A null title hides the whole title bar.
        if (titleView != null) {
            titleView.setText(title);
            titleLayout.setVisibility(title == null ? View.GONE : View.VISIBLE);
            // The buttons are looked up inside the title bar, so hiding the bar for a null title
            // hides them as well.
            titleLayout.findViewById(R.id.btnConfirm).setVisibility(viewType == TreeListViewType.DEFAULT ? View.GONE : View.VISIBLE);
            titleLayout.findViewById(R.id.btnCancel).setVisibility(viewType == TreeListViewType.DEFAULT ? View.GONE : View.VISIBLE);
        }
    }

    public void setSelectedPosition(int selectedPosition) {
        // Uses the adapter built in onCreateView, so this works only after the view has been
        // created.
        adapter.setSelectedPosition(selectedPosition);
    }

    public ListView getListView() {
        return listView;
    }
}
