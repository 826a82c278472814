/*
 * Date attribute row: when editable, a tap on the row opens a date picker, and the picked day is
 * formatted, shown and written to the bean as its value.
 */
package com.alrebex.roomacceptance.ui.acceptanceOfMaterials.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.model.DataCheckAttr;
import com.alrebex.roomacceptance.util.DateUtils3;
import com.alrebex.roomacceptance.util.ViewHelper;
import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.listener.OnDateSetListener;

public class DateAttrLayout extends AbsAttrLayout {
    private TextView valueView;
    private LinearLayout container;

    public DateAttrLayout(Context context) {
        super(context);
    }

    public DateAttrLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.multiitem_attr_date;
    }

    @Override
    protected void initViews() {
        container = (LinearLayout) findViewById(R.id.ll_multiitem_attr_select);
        titleView = (TextView) findViewById(R.id.multiitem_attr_select_attrname_tv);
        valueView = (TextView) findViewById(R.id.multiitem_attr_select_spinner);
    }

    /**
     * Runs once from the constructor while editable is still false, so the click listener only
     * comes from a later setEdit(true). The context must be a FragmentActivity to supply the
     * fragment manager, or the cast fails on tap.
     */
    @Override
    protected void updateState() {
        if (editable) {
            container.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ViewHelper.INSTANCE.showPickerDateViewDialog(v.getContext(), new OnDateSetListener() {
                        @Override
                        public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
                            // bean is read when the date is picked, so setupData must have run by
                            // then; the stored value is the same formatted string that is shown.
                            String text = DateUtils3.formatTimestampDay(millseconds);
                            valueView.setText(text);
                            bean.setAppValue(text);
                        }
                    }, ((FragmentActivity) context).getSupportFragmentManager());
                }
            });
        }
    }

    @Override
    protected void bindData(DataCheckAttr.DataBean.ListBean bean) {
        // An empty stored value leaves the layout's default text in place.
        if (!TextUtils.isEmpty(bean.getAppValue())) {
            valueView.setText(bean.getAppValue());
        }
    }
}
