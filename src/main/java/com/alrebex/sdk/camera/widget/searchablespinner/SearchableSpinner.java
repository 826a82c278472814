/*
 * An EditText fills the row, and a non-modal ListPopupWindow anchored to the whole view lists the
 * adapter's rows. Typing runs the adapter's filter and opens the popup; picking a row writes its
 * label through setTextSilently, whose settingText flag stops the TextWatcher from filtering and
 * reopening the popup on text set by code. The listener gets onItemSelected then onTextSelected
 * for a picked row, onTextSelected for the done key and selectText, and onNothingSelected for
 * clearSelection.
 */
package com.alrebex.sdk.camera.widget.searchablespinner;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import com.alrebex.sdk.camera.widget.searchablespinner.a.ItemSelectListener;
import com.alrebex.sdk.camera.widget.searchablespinner.a.LabelProvider;

/**
 * A text field with a drop-down list: typing filters the list (through the adapter's Filter when
 * it is Filterable), picking a row puts its label (LabelProvider, or the item's text) into the
 * field. The listener hears the picked row, the text confirmed with the keyboard's done key, and
 * a cleared selection.
 */
public class SearchableSpinner extends LinearLayout {

    private final EditText editText;
    private final ListPopupWindow popup;
    private ListAdapter adapter;
    private ItemSelectListener listener;
    /**
     * True only while setTextSilently runs; TextWatcher calls made during that time are ignored.
     */
    private boolean settingText;

    public SearchableSpinner(Context context) {
        this(context, null);
    }

    public SearchableSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        editText = new EditText(context);
        editText.setSingleLine(true);
        editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
        // Width 0 with weight 1 lets the field take all the row's free width.
        addView(editText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        popup = new ListPopupWindow(context);
        popup.setAnchorView(this);
        // Non-modal, so the field keeps receiving keystrokes while the list is open.
        popup.setModal(false);
        popup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position refers to the adapter's current, possibly filtered, rows, and the
                // label is read before the popup closes.
                String label = labelAt(position);
                setTextSilently(label);
                popup.dismiss();
                if (listener != null) {
                    // The row's view, position and id come before its label text.
                    listener.onItemSelected(view, position, id);
                    listener.onTextSelected(label);
                }
            }
        });
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // This skips text set by code and typing before an adapter is set.
                if (settingText || adapter == null) {
                    return;
                }
                // A non-Filterable adapter always shows all its rows.
                if (adapter instanceof Filterable) {
                    ((Filterable) adapter).getFilter().filter(s.toString());
                }
                // Typing opens the popup; show does nothing when it is already open.
                show();
            }
        });
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the done action is consumed; the confirmed text need not match any row.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    popup.dismiss();
                    if (listener != null) {
                        listener.onTextSelected(editText.getText().toString());
                    }
                    return true;
                }
                return false;
            }
        });
        editText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                show();
            }
        });
    }

    public void setAdapter(ListAdapter adapter) {
        this.adapter = adapter;
        // The adapter is kept both here and in the popup, so it should change only through this
        // method.
        popup.setAdapter(adapter);
    }

    public void setOnItemSelectedListener(ItemSelectListener listener) {
        this.listener = listener;
    }

    /** Puts text into the field as if the user had picked it. */
    public void selectText(String text) {
        setTextSilently(text);
        if (listener != null) {
            listener.onTextSelected(text);
        }
    }

    /** Shows text in the field without telling the listener. */
    public void setSelectedText(String text) {
        setTextSilently(text);
    }

    public String getText() {
        return editText.getText().toString();
    }

    /** Empties the field and the filter. */
    public void clearSelection() {
        // Filtering with an empty string brings all rows back. onNothingSelected fires even if the
        // field was already empty.
        setTextSilently("");
        if (adapter instanceof Filterable) {
            ((Filterable) adapter).getFilter().filter("");
        }
        if (listener != null) {
            listener.onNothingSelected();
        }
    }

    public void show() {
        // Shows only with at least one row and while the view is attached to a window, which the
        // popup needs for its anchor.
        if (adapter != null && adapter.getCount() > 0 && isAttachedToWindow() && !popup.isShowing()) {
            popup.show();
        }
    }

    public void dismiss() {
        if (popup.isShowing()) {
            popup.dismiss();
        }
    }

    private String labelAt(int position) {
        if (adapter instanceof LabelProvider) {
            // A LabelProvider decides the label; otherwise the item's toString is used, with a
            // null item giving an empty string.
            return ((LabelProvider) adapter).getLabel(position);
        }
        Object item = adapter.getItem(position);
        return item == null ? "" : item.toString();
    }

    private void setTextSilently(String text) {
        settingText = true;
        // setText runs the TextWatcher synchronously, so the flag is already set when the watcher
        // checks it.
        editText.setText(text);
        // Moves the caret to the end of the new text.
        editText.setSelection(editText.getText().length());
        settingText = false;
    }
}
