/*
 * Shows a full-width dialog along the bottom edge, with a title and a list of text choices. The
 * caller passes one of two callback kinds through newInstance. When the view is first built,
 * populate asks that callback to fill the shared items list, and the adapter shows that list. A
 * tap on a row passes the item to the same callback and closes the dialog when it returns true;
 * the cancel button and the R.id.view area always close it. The view is built once and reused on
 * later onCreateView calls, and an optional dismiss listener runs after the fragment handles
 * dismissal.
 */
package com.alrebex.roomacceptance.wiget;

import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 底部弹出的单选列表：打开时由回调的 populateItems 填充选项，点击一项后调用 onItemSelected，
 * 返回 true 时关闭对话框。
 */
public class SelectListBottomDialog extends DialogFragment implements View.OnClickListener {

    private String title;
    /**
     * newInstance sets only one of callback and bottomListener; if both were set, callback would
     * win in populate and onSelected.
     */
    private SelectListCallback callback;
    private BottomSelectListener bottomListener;
    /**
     * One list is shared by populate, the adapter, the click handler and getItems, so a row
     * position in the list view indexes straight into it.
     */
    private final List<SelectListItem> items = new ArrayList<>();
    /**
     * Cached so the layout is inflated and the list filled only once per fragment instance.
     */
    private View rootView;
    private DialogInterface.OnDismissListener dismissListener;

    /**
     * 选项
     */
    public static class SelectListItem {
        private String text;
        private Object tag;
        /**
         * Defaults to true, so items made by either constructor show in the normal color.
         */
        private boolean enabled = true;

        public SelectListItem() {
        }

        public SelectListItem(String text, Object tag) {
            this.text = text;
            this.tag = tag;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setText7(String text) {
            setText(text);
        }

        public Object getTag() {
            return tag;
        }

        public void setTag(Object tag) {
            this.tag = tag;
        }

        public boolean isEnabled() {
            return enabled;
        }

        /**
         * false 时文字显示为灰色
         */
        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }

        @Override
        public String toString() {
            // Null text gives an empty string instead of the text "null".
            return text == null ? "" : text;
        }
    }

    public static class BottomSelectItem extends SelectListItem {
    }

    public interface SelectListCallback {
        void populateItems(SelectListBottomDialog dialog, List<SelectListItem> items);

        boolean onItemSelected(SelectListBottomDialog dialog, SelectListItem item);
    }

    public interface BottomSelectListener {
        void populateItems(SelectListBottomDialog dialog, List<BottomSelectItem> items);

        boolean onItemSelected(SelectListBottomDialog dialog, BottomSelectItem item);
    }

    public static SelectListBottomDialog newInstance(String title, SelectListCallback callback) {
        SelectListBottomDialog dialog = newDialog(title);
        dialog.callback = callback;
        return dialog;
    }

    public static SelectListBottomDialog newInstance(String title, BottomSelectListener listener) {
        SelectListBottomDialog dialog = newDialog(title);
        dialog.bottomListener = listener;
        return dialog;
    }

    private static SelectListBottomDialog newDialog(String title) {
        SelectListBottomDialog dialog = new SelectListBottomDialog();
        Bundle args = new Bundle();
        // The title goes in the arguments bundle so onCreate can read it back; the callbacks are
        // plain fields set after this returns.
        args.putString("title", title);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        title = getArguments() == null ? null : getArguments().getString("title");
        // The style is set in onCreate, before the dialog is created, so that it takes effect.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.MyDialogStyleBottom);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.dialog_select_list_bottom, container, false);
            TextView titleView = (TextView) rootView.findViewById(R.id.tvTitle);
            titleView.setText(title);
            // A null or empty title hides the title view instead of leaving a blank row.
            titleView.setVisibility(title == null || title.length() == 0 ? View.GONE : View.VISIBLE);
            populate();
            ListView listView = (ListView) rootView.findViewById(R.id.lv);
            listView.setAdapter(new BottomCheckItemAdapter(getActivity(), items));
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Disabled items still reach the callback here; enabled only changes the text
                    // color in the adapter.
                    if (onSelected(items.get(position))) {
                        dismiss();
                    }
                }
            });
            rootView.findViewById(R.id.btnCancel).setOnClickListener(this);
            rootView.findViewById(R.id.view).setOnClickListener(this);
        }
        // The cached view may still be attached to an earlier container, and a view can have only
        // one parent, so it is detached before being returned again.
        ViewGroup p = (ViewGroup) rootView.getParent();
        if (p != null) {
            p.removeView(rootView);
        }
        // Clearing the decor padding and using MATCH_PARENT width with BOTTOM gravity makes the
        // dialog span the full width along the bottom edge.
        Window window = getDialog().getWindow();
        if (window != null) {
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.gravity = Gravity.BOTTOM;
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
        }
        return rootView;
    }

    @SuppressWarnings("unchecked")
    private void populate() {
        items.clear();
        if (callback != null) {
            callback.populateItems(this, items);
        } else if (bottomListener != null) {
            // BottomSelectListener fills its own typed list, which is then copied into items, so
            // every item in this branch is a BottomSelectItem.
            List<BottomSelectItem> list = new ArrayList<>();
            bottomListener.populateItems(this, list);
            items.addAll(list);
        }
    }

    private boolean onSelected(SelectListItem item) {
        if (callback != null) {
            return callback.onItemSelected(this, item);
        }
        if (bottomListener != null) {
            // The cast matches populate: when bottomListener is in use, items was filled only from
            // its BottomSelectItem list.
            return bottomListener.onItemSelected(this, (BottomSelectItem) item);
        }
        // With no callback at all, a tap simply closes the dialog.
        return true;
    }

    /**
     * 对话框关闭时的回调
     */
    public void setDismissListener(DialogInterface.OnDismissListener listener) {
        this.dismissListener = listener;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (dismissListener != null) {
            // Runs after super.onDismiss, so the fragment has already handled the dismissal when
            // the listener is called.
            dismissListener.onDismiss(dialog);
        }
    }

    /**
     * 选项列表
     */
    public List<SelectListItem> getItems() {
        // Returns the live list, not a copy; it is the same list the adapter reads.
        return items;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btnCancel || id == R.id.view) {
            dismiss();
        }
    }

    /**
     * 显示选项文字的列表适配器
     */
    public static class BottomCheckItemAdapter extends BaseAdapter {
        private final Context context;
        private List<? extends SelectListItem> items;

        public BottomCheckItemAdapter(Context context, List<? extends SelectListItem> items) {
            this.context = context;
            this.items = items;
        }

        public void setItems(List<? extends SelectListItem> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            // A null list shows as empty instead of failing.
            return items == null ? 0 : items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Recycled rows are reused, and only the text and color are set again below, so
                // every row must set both.
                convertView = LayoutInflater.from(context).inflate(R.layout.item_select_list_bottom, parent, false);
            }
            TextView textView = (TextView) convertView.findViewById(R.id.tv_text);
            SelectListItem item = items.get(position);
            textView.setText(item.getText());
            // Enabled items show in dark gray and disabled items in a lighter gray.
            textView.setTextColor(item.isEnabled() ? Color.parseColor("#333333") : Color.parseColor("#999999"));
            return convertView;
        }
    }
}
