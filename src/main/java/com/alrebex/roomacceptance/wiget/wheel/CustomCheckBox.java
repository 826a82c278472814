/*
 * Adapts the parent check box to this package's listener types: setOnCheckChangeListener wraps the
 * caller's listener in the parent's CheckListener, and that wrapper stores the new state before
 * passing it on together with this box.
 */
package com.alrebex.roomacceptance.wiget.wheel;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

/**
 * 左右两段文本的勾选框（见 wiget.CustomCheckBox），点击切换勾选状态；
 * 状态改变后回调 OnCheckChangeListener，setCheck 只改状态不回调。
 */
public class CustomCheckBox extends com.alrebex.roomacceptance.wiget.CustomCheckBox {

    public interface OnCheckChangeListener {
        void onCheckChanged(CustomCheckBox checkBox, boolean isChecked);
    }

    /**
     * Adds no methods, so any OnCheckChangedListener can be passed straight to
     * setOnCheckChangeListener.
     */
    public interface OnCheckChangedListener extends OnCheckChangeListener {
    }

    public CustomCheckBox(Context context) {
        super(context);
    }

    public CustomCheckBox(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomCheckBox(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setCheck(boolean check) {
        setChecked(check);
    }

    public boolean isCheck() {
        return isChecked();
    }

    /**
     * A null listener clears the parent's CheckListener instead of installing a wrapper around
     * null.
     */
    public void setOnCheckChangeListener(final OnCheckChangeListener listener) {
        if (listener == null) {
            setCheckListener(null);
            return;
        }
        setCheckListener(new CheckListener() {
            @Override
            public void onCheckedChanged(boolean check) {
                //先更新状态，回调中 isChecked() 即为新状态
                setChecked(check);
                // Passes CustomCheckBox.this, the outer box, not the anonymous CheckListener.
                listener.onCheckChanged(CustomCheckBox.this, check);
            }
        });
    }
}
