/*
 * A form row for a choose-from-options attribute: it shows the bean's app value as text and, when
 * editable, opens SelectAttrOptValueActivity with the bean under "extra_bean" on a tap, where the
 * actual choice is made.
 */
package com.alrebex.roomacceptance.ui.acceptanceOfMaterials.view;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.model.DataCheckAttr;
import com.alrebex.roomacceptance.ui.acceptanceOfMaterials.activity.SelectAttrOptValueActivity;

public class SelectAttrLayout extends AbsAttrLayout {

    private TextView spinner;

    public SelectAttrLayout(Context context) {
        super(context);
    }

    public SelectAttrLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    protected void initViews() {
        titleView = (TextView) findViewById(R.id.multiitem_attr_select_attrname_tv);
        spinner = (TextView) findViewById(R.id.multiitem_attr_select_spinner);
    }

    @Override
    protected void updateState() {
        // The listener is attached only when editable, so rows that are not editable ignore taps.
        if(editable){
            spinner.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(v.getContext(), SelectAttrOptValueActivity.class);
                    // The whole bean goes along as the extra, so the option screen works on the
                    // same attribute data.
                    intent.putExtra("extra_bean",bean);
                    v.getContext().startActivity(intent);
                }
            });
        }
    }

    @Override
    protected void bindData(DataCheckAttr.DataBean.ListBean bean) {
        // A null or empty app value leaves whatever text the view already shows.
        if (!TextUtils.isEmpty(bean.getAppValue())) {
            spinner.setText(bean.getAppValue());
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.multiitem_attr_select;
    }

}
