/*
 * Free-text attribute row whose edits, when editable, are trimmed and copied into the bean;
 * read-only rows are disabled and drawn in dark gray.
 */
package com.alrebex.roomacceptance.ui.acceptanceOfMaterials.view;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.model.DataCheckAttr;

public class EditTextAttrLayout extends AbsAttrLayout {
    private EditText editText;

    public EditTextAttrLayout(Context context) {
        super(context);
    }

    public EditTextAttrLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.multiitem_attr_text;
    }

    @Override
    protected void initViews() {
        titleView = (TextView) findViewById(R.id.multiitem_attr_text_attrname_tv);
        editText = (EditText) findViewById(R.id.multiitem_attr_text_et);
    }

    @Override
    protected void updateState() {
        // Called from the constructor with editable false, so the watcher is added only by
        // setEdit(true); when that comes before setupData, setText in bindData also passes the
        // loaded value through the watcher.
        if (editable) {
            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Stores the trimmed text, e.g. typing "  12 " stores "12" while the field
                    // still shows the spaces.
                    bean.setAppValue(s.toString().trim());
                }
            });
        }
    }

    @Override
    protected void bindData(DataCheckAttr.DataBean.ListBean row) {
        // set text
        if (!TextUtils.isEmpty(bean.getAppValue())) {
            editText.setText(bean.getAppValue());
        }
        // editable
        if (!editable) {
            editText.setEnabled(false);
            editText.setTextColor(Color.DKGRAY);
        }
    }
}
