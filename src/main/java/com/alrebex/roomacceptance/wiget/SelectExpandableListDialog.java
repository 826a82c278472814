/*
 * Shows a full-width dialog at the bottom of the screen with a two-level expandable list of
 * ChooseItem entries, in single-choice mode (0) or multi-choice mode (1). The factory methods
 * choose the mode and store the matching listener. Each run of refreshList clears the group and
 * child lists and lets that listener refill them through populateItems. The adapter holds the same
 * two list objects, so notifyDataSetChanged shows the new data. Confirm and cancel appear only in
 * multi-choice mode, where confirm passes the adapter's checked items to onConfirm and closes the
 * dialog when it returns true. The content view is inflated once and reused on later onCreateView
 * calls.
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
import com.alrebex.roomacceptance.adapter.list.SelectExpandableListAdapter;

import java.util.ArrayList;
import java.util.List;

public class SelectExpandableListDialog extends DialogFragment implements View.OnClickListener {

    private TextView titleView;
    private View titleBar;
    private FixedHeaderExpandableListView listView;
    private View contentView;

    /**
     * refreshList treats 0 as single choice and any other value as multi choice, and setTitle
     * hides the confirm and cancel buttons only for 0.
     */
    private int mode = 0;
    private String title;
    /**
     * Any object carried with the dialog for listeners to read back through getPayload; the dialog
     * itself never reads it.
     */
    private Object payload;
    /**
     * Passed to the adapter once, when initViews builds it, so it must be set before the view is
     * first created to take effect.
     */
    private boolean checkable = false;

    private SelectExpandableListAdapter adapter;
    private MultiChooseListener multiListener;
    private SingleChooseListener singleListener;

    /**
     * Final and shared by reference with the adapter; they are only cleared and refilled in place,
     * so the adapter always sees the current data.
     */
    protected final List<ChooseItem> groupItems;
    protected final List<List<ChooseItem>> childItems;

    public SelectExpandableListDialog() {
        groupItems = new ArrayList<>();
        childItems = new ArrayList<>();
    }

    /**
     * 多选监听器
     */
    public interface MultiChooseListener {
        /**
         * 数据入口
         */
        void populateItems(SelectExpandableListDialog dialog, List<ChooseItem> groups,
                           List<List<ChooseItem>> children);

        /**
         * 点击确认按钮
         *
         * @return true: 对话框将被关闭
         */
        boolean onConfirm(SelectExpandableListDialog dialog, List<ChooseItem> children);
    }

    /**
     * 单选监听器
     */
    public interface SingleChooseListener {
        /**
         * 数据入口
         */
        void populateItems(SelectExpandableListDialog dialog, List<ChooseItem> groups,
                           List<List<ChooseItem>> children);

        /**
         * 选中子项
         */
        boolean onSelect(SelectExpandableListDialog dialog, ChooseItem child);
    }

    private void setSingleListener(SingleChooseListener listener) {
        singleListener = listener;
    }

    private void setMultiListener(MultiChooseListener listener) {
        multiListener = listener;
    }

    public static SelectExpandableListDialog newSingleInstance(String title, SingleChooseListener listener) {
        // Rejected up front because refreshList calls populateItems on the listener with no null
        // check.
        if (listener == null) {
            throw new NullPointerException("OnSingleDialogListener can not be null");
        }

        SelectExpandableListDialog dialog = new SelectExpandableListDialog();
        // The title is set before the mode, but this order has no effect here: the views do not
        // exist yet, and refreshList applies the title and button visibility again once they do.
        dialog.setTitle(title);
        dialog.setMode(0);
        dialog.setSingleListener(listener);
        return dialog;
    }

    public static SelectExpandableListDialog newMultiInstance(String title, MultiChooseListener listener) {
        if (listener == null) {
            throw new NullPointerException("OnMultiDialogListener can not be null");
        }

        SelectExpandableListDialog dialog = new SelectExpandableListDialog();
        dialog.setTitle(title);
        dialog.setMode(1);
        dialog.setMultiListener(listener);
        return dialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.MyDialogStyleBottom);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflation, adapter setup and the first data load happen only on the first call, and the
        // saved view is reused after that.
        if (null == contentView) {
            View view = inflater.inflate(R.layout.dialog_select_expandable_list, container, false);
            contentView = view;
            initViews(view);
            refreshList();
            setButtonListeners(view);
        }

        // A reused view may still be attached to its previous container, and a view that already
        // has a parent cannot be added again, so it is detached first.
        ViewGroup parent = (ViewGroup) contentView.getParent();
        if (null != parent) {
            parent.removeView(contentView);
        }

        Window window = getDialog().getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.BOTTOM;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        // 80 percent of the display height; e.g. a 1280 px display gives a dialog 1024 px tall.
        lp.height = (int) (window.getWindowManager().getDefaultDisplay().getHeight() * 0.8);
        window.setAttributes(lp);

        return contentView;
    }

    private void initViews(View view) {
        titleView = (TextView) view.findViewById(R.id.tvTitle);
        titleBar = view.findViewById(R.id.ralyTitle);
        listView = (FixedHeaderExpandableListView) view.findViewById(R.id.elistView);
        // The adapter receives this dialog, the single-choice listener (null in multi mode), the
        // shared lists and the checkable flag.
        adapter = new SelectExpandableListAdapter(getActivity(), this, singleListener,
                listView, groupItems, childItems, checkable);
        listView.setAdapter(adapter);
    }

    /**
     * Reloads data through the mode's listener; it needs the adapter and listView, which initViews
     * sets, so it cannot run before the view is first created.
     */
    public void refreshList() {
        // Applies the title again now that the title views exist, which also sets button
        // visibility for the mode.
        setTitle(title);
        groupItems.clear();
        childItems.clear();
        if (0 == mode) {
            singleListener.populateItems(this, groupItems, childItems);
        } else {
            multiListener.populateItems(this, groupItems, childItems);
        }
        adapter.notifyDataSetChanged();
        // Every group is expanded after each reload, including newly added ones.
        for (int i = 0; i < groupItems.size(); i++) {
            listView.expandGroup(i);
        }
    }

    private void setButtonListeners(View view) {
        view.findViewById(R.id.btnConfirm).setOnClickListener(this);
        view.findViewById(R.id.btnCancel).setOnClickListener(this);
        // Tapping the title bar scrolls the list back to its first row.
        titleBar.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btnCancel) {
            dismiss();
        } else if (id == R.id.btnConfirm) {
            // A false return from onConfirm keeps the dialog open with its current selection.
            if (multiListener.onConfirm(this, adapter.getCheckedItems())) {
                dismiss();
            }
        } else if (id == R.id.ralyTitle) {
            listView.setSelection(0);
        }
    }

    public void setTitle(String title) {
        this.title = title;
        // Before the views exist, only the field is stored, and refreshList applies it later.
        if (null != titleView) {
            titleView.setText(this.title);
            // A null title hides the whole title bar, along with the confirm and cancel buttons on
            // it.
            titleBar.setVisibility(null == this.title ? View.GONE : View.VISIBLE);
            titleBar.findViewById(R.id.btnConfirm).setVisibility(0 == mode ? View.GONE : View.VISIBLE);
            titleBar.findViewById(R.id.btnCancel).setVisibility(0 == mode ? View.GONE : View.VISIBLE);
        }
    }

    public String getTitle() {
        return this.title;
    }

    public Object getPayload() {
        return payload;
    }

    public void setPayload(Object payload) {
        this.payload = payload;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public boolean isCheckable() {
        return checkable;
    }

    public void setCheckable(boolean checkable) {
        this.checkable = checkable;
    }

    public FixedHeaderExpandableListView getListView() {
        return listView;
    }

    /**
     * Compares the size of the given list with the total child count across all groups; e.g.
     * groups with 5 and 3 children need a list of 8. Only sizes are compared, not which items are
     * in it.
     */
    public boolean isAllSelected(List<ChooseItem> chooseItem) {
        int count = 0;
        for (List<ChooseItem> items : childItems) {
            count += items.size();
        }
        return count == chooseItem.size();
    }

    /**
     * 列表项信息类 (选择对话框项)
     */
    public static class ChooseItem {
        /**
         * Stored apart from name and never shown by toString, which returns name.
         */
        private String label;
        private String name;
        /**
         * New items start unselected and enabled; the four-argument constructor also leaves
         * enabled true and label unset.
         */
        private boolean selected = false;
        private boolean enabled = true;
        private Object data;
        private boolean expanded;

        public ChooseItem() {
        }

        public ChooseItem(String name, boolean selected, Object data, boolean expand) {
            this.name = name;
            this.selected = selected;
            this.data = data;
            this.expanded = expand;
        }

        public String getLabel() {
            return label;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        public boolean isEnabled() {
            return enabled;
        }

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }

        public Object getData() {
            return data;
        }

        public void setData(Object data) {
            this.data = data;
        }

        public boolean isExpanded() {
            return expanded;
        }

        public void setExpanded(boolean expanded) {
            this.expanded = expanded;
        }

        @Override
        public String toString() {
            // Returns the name, which is null for an item built with the no-argument constructor
            // until setName is called.
            return name;
        }
    }


}
