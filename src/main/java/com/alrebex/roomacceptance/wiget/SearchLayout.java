/*
 * Builds a search bar from an inflated layout with an edit field, a clear button and a search
 * button. The hint text and the search button's visibility come from XML attributes and are
 * applied before the listeners are installed. The search button and the keyboard's search action
 * both send the field's current text to the registered listener, and the search is dropped when no
 * listener is set. The clear button empties the field and hides the keyboard. A text watcher shows
 * the clear button only while the field holds text.
 */
package com.alrebex.roomacceptance.wiget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.util.InputMethodUtil;
import com.alrebex.roomacceptance.util.ToastUtils;

/**
 * 搜索栏组件
 */
public class SearchLayout extends FrameLayout {

	private ContainsEmojiEditText searchEdit;
	private ImageView deleteButton;
	private TextView searchButton;
	private SearchListener listener;
	private String hintText = "";
	private boolean searchButtonVisible = true;

	public SearchLayout(@NonNull Context context) {
		this(context, null);
	}

	/**
	 * The one-argument constructor delegates here with null attributes, so every instance is built
	 * by this path.
	 */
	public SearchLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);

		// Inflated without a parent and added afterwards, so the layout params on the inflated
		// root are not applied from XML.
		View view = LayoutInflater.from(context).inflate(R.layout.search_layout, null);
		addView(view);
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SearchLayout);
		// getString returns null when the attribute is absent, so the hint may be null.
		hintText = typedArray.getString(R.styleable.SearchLayout_searchHint);
		searchButtonVisible = typedArray.getBoolean(R.styleable.SearchLayout_searchButtonVisible, true);
		typedArray.recycle();
		// Views must be looked up before setHintContent and setVisivitySearchBtn, because both
		// write to them.
		findViews();
		setHintContent(hintText);
		setVisivitySearchBtn(searchButtonVisible);
		setupListeners();
	}

	public String getHintContent() {
		return hintText;
	}

	public void setHintContent(String hintText) {
		this.hintText = hintText;
		searchEdit.setHint(hintText);
	}

	public boolean isSearchButtonVisible() {
		return searchButtonVisible;
	}

	public void setVisivitySearchBtn(boolean searchBtnVisibility) {
		this.searchButtonVisible = searchBtnVisibility;
		searchButton.setVisibility(searchBtnVisibility ? VISIBLE : GONE);
	}

	private void setupListeners() {
		searchButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				if (listener != null) {
					listener.onSearch(searchEdit.getText().toString());
				}
			}
		});
		// A blocked emoji input is reported to the user as a short toast.
		searchEdit.setInputStatusListener(new ContainsEmojiEditText.InputStatusListener() {
			@Override
			public void onEmojiBlocked() {
				ToastUtils.showShort(getContext(),"不支持emoij表情输入");
			}
		});

		searchEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

			}

			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

			}

			@Override
			public void afterTextChanged(Editable editable) {
				int size = editable.length();
				// The clear button is visible only while the field has at least one character;
				// before the first edit, its visibility is whatever the layout declares.
				deleteButton.setVisibility(size == 0 ? GONE : VISIBLE);
			}
		});

		deleteButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				searchEdit.setText("");
				// The field is emptied before the keyboard is hidden, and the watcher above then
				// hides the clear button itself.
				InputMethodUtil.hideKeyboard(searchEdit, getContext());
			}
		});
		searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
				// Only the search action is consumed; returning false for other actions lets the
				// field apply its default handling.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					//正常地进行搜索工作
					InputMethodUtil.hideKeyboard(searchEdit, getContext());
					if (listener != null) {
						listener.onSearch(searchEdit.getText().toString());
					}
					return true;
				}
				return false;
			}
		});
	}

	private void findViews() {
		searchEdit = (ContainsEmojiEditText) findViewById(R.id.etSearch);
		searchButton = (TextView) findViewById(R.id.tvSearch);
		deleteButton = (ImageView) findViewById(R.id.ivDelete);
	}

	public void setSearchLayoutListener(SearchListener listener) {
		this.listener = listener;
	}

	public interface SearchListener {
		void onSearch(String keyword);
	}
}
