/*
 * Builds a horizontal search bar in code: a category label with a down arrow on the left, and a
 * single-line search field filling the rest. A tap on the label goes to onLeftClick. The trimmed
 * text of the field goes to onSearch after every edit and again when the keyboard's search key is
 * pressed. The listener may be null or set later; events that arrive before it is set are dropped.
 */
package com.alrebex.roomacceptance.wiget;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 搜索栏：左侧为筛选类别（点击回调 onLeftClick，一般弹出类别列表），右侧为关键字输入框，
 * 输入变化或点击键盘搜索时回调 onSearch。
 */
public class SelectListSearchHeaderView extends LinearLayout {

    public interface OnSearchHeaderClickListener {
        void onLeftClick(View v);

        void onSearch(String searchKey);
    }

    private final TextView leftText;
    private final EditText searchEdit;
    private OnSearchHeaderClickListener listener;

    public SelectListSearchHeaderView(Context context) {
        this(context, null);
    }

    public SelectListSearchHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // Eight density-independent pixels turned into pixels, e.g. 16 px on a density-2 screen;
        // the bar and the label both use this padding.
        int padding = (int) (8 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);

        leftText = new TextView(context);
        leftText.setTextColor(Color.parseColor("#333333"));
        leftText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        leftText.setPadding(padding, padding, padding, padding);
        // Puts the arrow to the right of the label text as a hint that tapping it opens a choice.
        leftText.setCompoundDrawablesWithIntrinsicBounds(0, 0, android.R.drawable.arrow_down_float, 0);
        leftText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onLeftClick(v);
                }
            }
        });
        addView(leftText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        searchEdit = new EditText(context);
        searchEdit.setSingleLine(true);
        searchEdit.setHint("搜索");
        searchEdit.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        // Makes the keyboard show a search action, which the editor-action listener below handles.
        searchEdit.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs on every change, including setText and clearing, so onSearch is called once
                // per keystroke.
                notifySearch();
            }
        });
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    notifySearch();
                    // Returning true consumes the search action; other actions fall through to the
                    // default handling.
                    return true;
                }
                return false;
            }
        });
        // Zero width with weight 1 lets the field take all the width left after the label.
        addView(searchEdit, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }

    private void notifySearch() {
        if (listener != null) {
            listener.onSearch(getSearchKey());
        }
    }

    public void setSelectListSearchHeaderClickListener(OnSearchHeaderClickListener listener) {
        this.listener = listener;
    }

    public void setLeftTextContent(String text) {
        leftText.setText(text);
    }

    /**
     * 去掉首尾空白的关键字
     */
    public String getSearchKey() {
        // Trimmed, so a field holding only spaces gives an empty key.
        return searchEdit.getText().toString().trim();
    }
}
