/*
 * Attribute row that only inflates a fixed layout: it finds no views, so titleView stays null and
 * setupData shows no title, and binding and edit state do nothing.
 */
package com.alrebex.roomacceptance.ui.acceptanceOfMaterials.view;

import android.content.Context;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.model.DataCheckAttr;

public class EmptyAttrLayout extends AbsAttrLayout {
    public EmptyAttrLayout(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.multiitem_attr_empty;
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void bindData(DataCheckAttr.DataBean.ListBean bean) {

    }

    @Override
    protected void updateState() {

    }
}
