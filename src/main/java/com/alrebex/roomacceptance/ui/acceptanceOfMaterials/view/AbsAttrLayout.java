/*
 * Base for one attribute row: construction inflates the subclass layout into this view, lets the
 * subclass find its views and applies the read-only state; setEdit and setupData then switch
 * editing and bind a bean.
 */
package com.alrebex.roomacceptance.ui.acceptanceOfMaterials.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alrebex.roomacceptance.model.DataCheckAttr;

public abstract class AbsAttrLayout extends LinearLayout {
    protected Context context;
    protected TextView titleView;
    protected boolean editable;
    protected DataCheckAttr.DataBean.ListBean bean;

    public boolean isEditable() {
        return editable;
    }

    public void setEdit(boolean editable) {
        this.editable = editable;
        updateState();
    }

    public AbsAttrLayout(Context context) {
        super(context);
        this.context = context;
        // initViews runs inside this constructor, before subclass field initializers, so subclass
        // view fields must have no initializer or they would be reset afterwards.
        initView();
    }

    public AbsAttrLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    private void initView() {
        inflate(getContext(), getLayoutId(), this);
        initViews();
        updateState();
    }

    protected abstract int getLayoutId();

    protected abstract void initViews();

    /**
     * A null bean is ignored and keeps any earlier one. The title shows only when titleView was
     * assigned and the name is non-empty, e.g. "Size" shows "Size："; this.bean is set before
     * bindData runs.
     */
    public void setupData(DataCheckAttr.DataBean.ListBean bean) {
        if (bean == null) {
            return;
        }
        this.bean = bean;
        String name = this.bean.getMatAttrName();
        if (!TextUtils.isEmpty(name) && titleView != null) {
            titleView.setText(name + "：");
        }
        bindData(this.bean);
    }

    protected abstract void bindData(DataCheckAttr.DataBean.ListBean bean);

    protected abstract void updateState();
}
