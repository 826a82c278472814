/*
 * Numeric attribute row: shows the attribute's unit when present, fills the EditText with the
 * saved value, and either locks the field or writes each edit back into the bean. The layout id
 * and view lookups are supplied to AbsAttrLayout through getLayoutId and initViews.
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

public class NumberAttrLayout extends AbsAttrLayout {

    /**
     * 属性值
     */
    private EditText valueEdit;

    /**
     * 单位
     */
    protected TextView unitView;

    public NumberAttrLayout(Context context) {
        super(context);
    }

    public NumberAttrLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.multiitem_attr_number;
    }

    @Override
    protected void initViews() {
        titleView = (TextView) findViewById(R.id.multiitem_attr_number_attrname_tv);
        unitView = (TextView) findViewById(R.id.multiitem_attr_number_unit_tv);
        valueEdit = (EditText) findViewById(R.id.multiitem_attr_number_et);
    }

    @Override
    protected void bindData(DataCheckAttr.DataBean.ListBean bean) {
        // A missing unit is GONE, so the value field takes its space.
        if (!TextUtils.isEmpty(bean.getUnits())) {
            unitView.setText(bean.getUnits());
            unitView.setVisibility(VISIBLE);
        } else {
            unitView.setVisibility(GONE);
        }
        // An empty saved value leaves whatever text the field already has.
        if (!TextUtils.isEmpty(this.bean.getAppValue())) {
            valueEdit.setText(this.bean.getAppValue());
        }
        // Read-only rows are disabled and greyed; only editable rows get a watcher.
        if (!editable) {
            valueEdit.setEnabled(false);
            valueEdit.setTextColor(Color.DKGRAY);
        } else {
            valueEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Each edit stores the trimmed text in the bean, e.g. " 12 " is saved as "12",
                    // so the bean is current without a separate save step.
                    NumberAttrLayout.this.bean.setAppValue(s.toString().trim());
                }
            });
        }
    }

    @Override
    protected void updateState() {

    }


}
