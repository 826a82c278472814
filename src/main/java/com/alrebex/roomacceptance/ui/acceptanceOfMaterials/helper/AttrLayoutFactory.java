/*
 * Builds the row view for one checked attribute: the bean's type string picks one AbsAttrLayout
 * subclass, which is then set editable or read-only and filled from the bean.
 */
package com.alrebex.roomacceptance.ui.acceptanceOfMaterials.helper;

import android.content.Context;
import android.text.TextUtils;

import com.alrebex.roomacceptance.model.DataCheckAttr;
import com.alrebex.roomacceptance.ui.acceptanceOfMaterials.view.AbsAttrLayout;
import com.alrebex.roomacceptance.ui.acceptanceOfMaterials.view.DateAttrLayout;
import com.alrebex.roomacceptance.ui.acceptanceOfMaterials.view.EditTextAttrLayout;
import com.alrebex.roomacceptance.ui.acceptanceOfMaterials.view.NumberAttrLayout;
import com.alrebex.roomacceptance.ui.acceptanceOfMaterials.view.PhotoAttrLayout;
import com.alrebex.roomacceptance.ui.acceptanceOfMaterials.view.SelectAttrLayout;
import com.alrebex.roomacceptance.ui.acceptanceOfMaterials.view.SkipLayout;

/**
 * 属性布局工厂
 */

public class AttrLayoutFactory {
    /**
     * Types "1" to "6" map in order to select, number, text, photo, date and skip layouts; any
     * other type, including null, yields null with nothing set up, so callers must handle a null
     * return.
     */
    public static AbsAttrLayout create(Context mContext, DataCheckAttr.DataBean.ListBean bean, boolean editable) {
        AbsAttrLayout layout = null;
        if (TextUtils.equals(bean.getType(), "1")) {
            layout = new SelectAttrLayout(mContext);
        } else if (TextUtils.equals(bean.getType(), "2")) {
            layout = new NumberAttrLayout(mContext);
        } else if (TextUtils.equals(bean.getType(), "3")) {
            layout = new EditTextAttrLayout(mContext);
        } else if (TextUtils.equals(bean.getType(), "4")) {
            layout = new PhotoAttrLayout(mContext);
        } else if (TextUtils.equals(bean.getType(), "5")) {
            layout = new DateAttrLayout(mContext);
        } else if (TextUtils.equals(bean.getType(), "6")) {
            layout = new SkipLayout(mContext);
        }
        if (layout != null) {
            // setEdit runs before setupData, so edit listeners already exist when bindData writes
            // the stored value; a text row's watcher, for example, then copies that loaded value
            // back into the bean.
            layout.setEdit(editable);
            layout.setupData(bean);
        }
        return layout;
    }
}
