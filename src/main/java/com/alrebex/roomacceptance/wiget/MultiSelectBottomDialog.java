/*
 * A DialogFragment that shows a titled list of checkable items pinned to the bottom of the screen
 * at full width. newInstance puts the title in the fragment arguments and keeps the required
 * listener in a field. The first onCreateView inflates the layout once, then calls the listener's
 * onDialogCreated to fill the items list before an adapter is built over it, and caches the root
 * view for later calls. Confirm passes the adapter's items to onConfirm and closes the dialog if
 * dismissOnConfirm is set; cancel and the view with id "view" only dismiss.
 */
package com.alrebex.roomacceptance.wiget;

import android.app.DialogFragment;
import android.content.Context;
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
import com.alrebex.roomacceptance.adapter.MultiSelectAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 底部多选弹窗
 */
public class MultiSelectBottomDialog extends DialogFragment implements View.OnClickListener {

    private String title;
    private ListView listView;
    /**
     * Filled by the listener inside onDialogCreated and then handed to the adapter in setupList.
     */
    protected final List<MultiSelectItem> items = new ArrayList<>();
    private OnMultiDialogListener listener;
    private MultiSelectAdapter adapter;
    private Context context;
    /**
     * Cached so inflation, list setup and click wiring happen only on the first onCreateView;
     * later calls reuse this view.
     */
    private View rootView;


    // 选择完成后是否消失
    private boolean dismissOnConfirm = true;

    public void setListener(OnMultiDialogListener listener) {
        this.listener = listener;
    }

    public void setDismissOnConfirm(boolean dismissOnConfirm) {
        this.dismissOnConfirm = dismissOnConfirm;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getArguments() is non-null only when the dialog was built through newInstance; a
        // fragment constructed directly fails here.
        title = getArguments().getString("title");

        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.MyDialogStyleBottom);
    }

    /**
     * The listener is required because setupList relies on it to fill the list.
     */
    public static MultiSelectBottomDialog newInstance(String title, OnMultiDialogListener listener) {
        // The listener is checked up front because it is what fills the list. A null title is
        // stored as it is.
        if (listener == null) {
            throw new NullPointerException("OnMultiDialogListener can not be null");
        }
        MultiSelectBottomDialog dlg = new MultiSelectBottomDialog();

        Bundle args = new Bundle();
        args.putString("title", title);
        dlg.setArguments(args);

        dlg.setListener(listener);

        return dlg;
    }

    /**
     * Same as the two-argument factory, plus the choice of whether Confirm closes the dialog
     * (default true).
     */
    public static MultiSelectBottomDialog newInstance(String title, OnMultiDialogListener listener, boolean dismissOnConfirm) {
        if (listener == null) {
            throw new NullPointerException("OnMultiDialogListener can not be null");
        }
        MultiSelectBottomDialog dlg = new MultiSelectBottomDialog();

        Bundle args = new Bundle();
        args.putString("title", title);
        dlg.setArguments(args);

        dlg.setListener(listener);

        dlg.setDismissOnConfirm(dismissOnConfirm);

        return dlg;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.dialog_multi_select_list, container, false);
            bindViews(rootView);
            setupList();
            setupClickListeners(rootView);
        }


        // 父容器
        ViewGroup p = (ViewGroup) rootView.getParent();
        // The cached view may still be attached to an earlier container, and returning a view that
        // already has a parent makes the framework throw IllegalStateException, so it is detached
        // first.
        if (p != null) {
            p.removeView(rootView);
        }

        // 设置DialogFragment的宽高
        Window dialogWindow = getDialog().getWindow();
        // Removes the decor padding, anchors the window to the bottom, and makes it full width and
        // as tall as its content.
        if (dialogWindow != null) {
            dialogWindow.getDecorView().setPadding(0, 0, 0, 0);


            WindowManager.LayoutParams lp = dialogWindow.getAttributes();  // 获取窗体属性
            lp.gravity = Gravity.BOTTOM;  // 显示位置

            // 窗体大小
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

            dialogWindow.setAttributes(lp);  // 生效设置
        }

        return rootView;
    }

    private void bindViews(View rootView) {
        listView = (ListView) rootView.findViewById(R.id.lv);

        ((TextView) rootView.findViewById(R.id.tvTitle)).setText(title);
    }

    /**
     * The order matters: onDialogCreated must add its items here, because the adapter is created
     * over the list immediately afterwards.
     */
    private void setupList() {
        if (listener != null) {
            listener.onDialogCreated(this, items);
        }

        adapter = new MultiSelectAdapter(getActivity(), items);
        listView.setAdapter(adapter);
    }

    private void setupClickListeners(View rootView) {
        rootView.findViewById(R.id.btnCancel).setOnClickListener(this);
        rootView.findViewById(R.id.btnConfirm).setOnClickListener(this);
        rootView.findViewById(R.id.view).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btnCancel) {
            dismiss();
        } else if (id == R.id.btnConfirm) {
            // 确认选择
            if (listener != null && adapter != null) {
                // Passes the items as the adapter holds them, which includes their checked state.
                listener.onConfirm(adapter.getItems());
            }
            if (dismissOnConfirm) { // 是否选择后关闭dialog
                dismiss();
            }
        } else if (id == R.id.view) {
            dismiss();
        }
    }

    /**
     * 选项
     */
    public static class MultiSelectItem {
        private String text;
        private boolean checked = false;
        /**
         * Defaults to true, and the four-argument constructor leaves it that way.
         */
        private boolean enabled = true;
        private Object tag;
        private boolean locked;

        public MultiSelectItem() {
        }

        public MultiSelectItem(String text, boolean checked, Object tag, boolean locked) {
            this.text = text;
            this.checked = checked;
            this.tag = tag;
            this.locked = locked;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public boolean isChecked() {
            return checked;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }

        public boolean isEnabled() {
            return enabled;
        }

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }

        public boolean isLocked() {
            return locked;
        }

        public void setLocked(boolean locked) {
            this.locked = locked;
        }

        public Object getTag() {
            return tag;
        }

        public void setTag(Object tag) {
            this.tag = tag;
        }

        @Override
        public String toString() {
            // Returns the item's text, which is null for items made with the no-argument
            // constructor.
            return text;
        }
    }

    /**
     * onDialogCreated runs once, when the root view is first built, with the dialog's own list to
     * fill; onConfirm runs on each Confirm tap.
     */
    public interface OnMultiDialogListener {
        void onDialogCreated(MultiSelectBottomDialog dialog, List<MultiSelectItem> items);

        void onConfirm(List<MultiSelectItem> items);
    }

}
