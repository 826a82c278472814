/*
 * A horizontal RadioGroup that builds its two buttons in code. Their fixed ids let getChecked map
 * the group's checked id back to true, false or null. isAnyChecked, isTrueChecked and
 * getCheckState all derive from getChecked. setEnabled pushes the enabled state down to both
 * buttons.
 */
package com.alrebex.roomacceptance.wiget.wheel;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.alrebex.hdproject.r.R;

/**
 * “是 / 否”二选一：两个单选按钮（rb0 是、rb1 否，选中监听按这两个 id 分辨），未选择时状态为 null
 */
public class CustomSingleCheckBox extends RadioGroup {

    private RadioButton trueButton;
    private RadioButton falseButton;

    public CustomSingleCheckBox(Context context) {
        // Delegates with null attrs, so both constructors build the same two buttons.
        this(context, null);
    }

    public CustomSingleCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        trueButton = new RadioButton(context);
        // Fixed resource ids rather than generated ones, because setCheck and getChecked check and
        // compare by these ids.
        trueButton.setId(R.id.rb0);
        trueButton.setText("是");
        falseButton = new RadioButton(context);
        falseButton.setId(R.id.rb1);
        falseButton.setText("否");
        LinearLayout.LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        addView(trueButton, lp);
        addView(falseButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * 选中“是”或“否”
     */
    public void setCheck(boolean check) {
        // Checking one id through the group also unchecks the other button, since RadioGroup keeps
        // a single checked id.
        check(check ? trueButton.getId() : falseButton.getId());
    }

    /**
     * true 为“是”，false 为“否”，未选择为 null
     */
    public Boolean getChecked() {
        // getCheckedRadioButtonId returns -1 when nothing is checked, which matches neither button
        // and falls through to null.
        int id = getCheckedRadioButtonId();
        if (id == trueButton.getId()) {
            return Boolean.TRUE;
        }
        if (id == falseButton.getId()) {
            return Boolean.FALSE;
        }
        return null;
    }

    public Boolean getCheckState() {
        return getChecked();
    }

    public boolean isAnyChecked() {
        return getChecked() != null;
    }

    public boolean isTrueChecked() {
        // Boolean.TRUE.equals turns a null result (nothing picked) into false instead of an
        // unboxing NullPointerException.
        return Boolean.TRUE.equals(getChecked());
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Enabling or disabling a ViewGroup does not reach its children, so each button is set as
        // well; without this a disabled group would still take taps.
        super.setEnabled(enabled);
        trueButton.setEnabled(enabled);
        falseButton.setEnabled(enabled);
    }
}
