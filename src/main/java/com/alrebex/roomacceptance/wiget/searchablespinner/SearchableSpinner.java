/*
 * A dropdown chooser whose face is a view from the adapter and whose popup holds a search box
 * above a list. Clicking the frame toggles the popup, and typed text goes to the adapter's filter.
 * Choosing a row stores its position, redraws the face and closes the popup, then calls the item
 * callback. The popup and its views are built on the first expand and reused until release drops
 * them.
 */
package com.alrebex.roomacceptance.wiget.searchablespinner;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Filterable;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.alrebex.roomacceptance.wiget.searchablespinner.listener.ItemClickCallback;
import com.alrebex.roomacceptance.wiget.searchablespinner.listener.ViewSource;
import com.alrebex.roomacceptance.wiget.searchablespinner.listener.VisibilityCallback;

/**
 * 可搜索的下拉选择框：显示选中项（由实现了 ViewSource 的适配器给出视图，未选择时显示 getView()），
 * 点击后在下方弹出输入框和列表，输入文字按适配器的 Filter 过滤，点击一项即选中并收起。
 */
public class SearchableSpinner extends FrameLayout implements View.OnClickListener {

    private ListAdapter adapter;
    private ItemClickCallback itemClickCallback;
    private VisibilityCallback visibilityCallback;
    private PopupWindow popupWindow;
    private EditText searchEdit;
    private ListView listView;
    /**
     * -1 means nothing is chosen; any other value is shown only if it is below the adapter's
     * count.
     */
    private int selectedPosition = -1;

    public SearchableSpinner(Context context) {
        this(context, null);
    }

    public SearchableSpinner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchableSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOnClickListener(this);
    }

    public void setAdapter(ListAdapter adapter) {
        this.adapter = adapter;
        // A new adapter always clears the selection, without calling onNothingSelected.
        selectedPosition = -1;
        // listView exists only after the first expand; before that the adapter is picked up when
        // the popup is built.
        if (listView != null) {
            listView.setAdapter(adapter);
        }
        showSelectedView();
    }

    public ListAdapter getAdapter() {
        return adapter;
    }

    public void setOnItemSelectedListener(ItemClickCallback callback) {
        this.itemClickCallback = callback;
    }

    public void setStatusListener(VisibilityCallback callback) {
        this.visibilityCallback = callback;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * 选中第 position 项（不回调）
     */
    public void setSelectedItem(int position) {
        // No range check: an out-of-range position shows the unselected view, while
        // getSelectedPosition still returns it.
        selectedPosition = position;
        showSelectedView();
    }

    /**
     * 清除选择，回调 onNothingSelected
     */
    public void clearSelection() {
        selectedPosition = -1;
        showSelectedView();
        if (itemClickCallback != null) {
            itemClickCallback.onNothingSelected();
        }
    }

    /**
     * 清除选择和搜索文字
     */
    public void reset() {
        if (searchEdit != null) {
            // The empty text passes through the watcher, so a Filterable adapter is filtered with
            // an empty string before the selection is cleared.
            searchEdit.setText("");
        }
        clearSelection();
    }

    private void showSelectedView() {
        // The face is rebuilt from scratch on each change; with an adapter that is not a
        // ViewSource it stays empty.
        removeAllViews();
        if (!(adapter instanceof ViewSource)) {
            return;
        }
        ViewSource source = (ViewSource) adapter;
        View view = selectedPosition >= 0 && selectedPosition < adapter.getCount()
                ? source.getView(selectedPosition) : source.getView();
        if (view != null) {
            addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    @Override
    public void onClick(View v) {
        if (isExpanded()) {
            collapse();
        } else {
            expand();
        }
    }

    public boolean isExpanded() {
        return popupWindow != null && popupWindow.isShowing();
    }

    /**
     * 弹出搜索框和列表
     */
    public void expand() {
        if (adapter == null) {
            return;
        }
        if (popupWindow == null) {
            LinearLayout content = new LinearLayout(getContext());
            content.setOrientation(LinearLayout.VERTICAL);
            content.setBackgroundColor(Color.WHITE);
            searchEdit = new EditText(getContext());
            searchEdit.setSingleLine(true);
            searchEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (adapter instanceof Filterable) {
                        ((Filterable) adapter).getFilter().filter(s);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
            content.addView(searchEdit, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            listView = new ListView(getContext());
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // position is a row of the list as shown, so while a filter is active it
                    // indexes the filtered items.
                    selectedPosition = position;
                    showSelectedView();
                    collapse();
                    if (itemClickCallback != null) {
                        itemClickCallback.onItemClick(view, position, id);
                    }
                }
            });
            content.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            // The popup is focusable so the search field can take keyboard input.
            popupWindow = new PopupWindow(content, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, true);
            popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
            popupWindow.setOutsideTouchable(true);
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // Runs on every dismissal, whether from collapse, an item click or a touch
                    // outside, so each onOpen is followed by onClose.
                    if (visibilityCallback != null) {
                        visibilityCallback.onClose();
                    }
                }
            });
        }
        // Width follows the spinner's current width on each open, and is full width if the spinner
        // has not been laid out.
        popupWindow.setWidth(getWidth() > 0 ? getWidth() : ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.showAsDropDown(this);
        if (visibilityCallback != null) {
            visibilityCallback.onOpen();
        }
    }

    /**
     * 收起列表
     */
    public void collapse() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * 页面销毁时调用：收起并释放弹窗
     */
    public void release() {
        collapse();
        // With the popup gone, the next expand builds a fresh one; the adapter and selection are
        // kept.
        popupWindow = null;
        listView = null;
        searchEdit = null;
    }
}
