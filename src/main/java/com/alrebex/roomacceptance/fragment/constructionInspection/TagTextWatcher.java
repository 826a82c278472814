/*
 * Watches a view's text and reports each change, with the Integer tag stored on that view under
 * tagKey, through onValueChanged.
 */
package com.alrebex.roomacceptance.fragment.constructionInspection;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

public abstract class TagTextWatcher implements TextWatcher {
    private View view;
    private int tagKey;

    public TagTextWatcher(View view, int tagKey) {
        this.view = view;
        this.tagKey = tagKey;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The tag must be an Integer set under tagKey. An unset tag unboxes null and throws.
        int tag = (Integer) view.getTag(tagKey);
        onValueChanged(s.toString(), tag);
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    public abstract void onValueChanged(String value, int tag);
}
