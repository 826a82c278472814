/*
 * Inflates a layout containing two CheckBoxes into this frame. Whenever the text checkbox changes
 * state, the flag checkbox is set to the same state and the change is passed to an optional
 * listener supplied by the caller.
 */
package com.alrebex.roomacceptance.ui.progressapply.util;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;

import com.alrebex.hdproject.r.R;

public class CommonExpandCheckBox extends FrameLayout {

    // -------------------------------------------------------
    // UI
    private CheckBox flag;
    private CheckBox tv;

    // -------------------------------------------------------
    // 全局变量
    private CompoundButton.OnCheckedChangeListener onCheckedChangeListener;

    /**
     * The stored listener is read each time the state changes, so it can be set before or after
     * the view is inflated; while it is null, changes only update the flag checkbox.
     */
    public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener onCheckedChangeListener) {
        this.onCheckedChangeListener = onCheckedChangeListener;
    }

    public CommonExpandCheckBox(@NonNull Context context) {
        // Delegates to the two-argument constructor so that both creation paths run the same
        // inflation and wiring.
        this(context, null);
    }

    public CommonExpandCheckBox(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initCommonExpandCheckBox();
    }

    private void initCommonExpandCheckBox() {
        // Inflation must run before the lookups below, because passing this as the root attaches
        // the layout's children to the frame where findViewById can find them; setText relies on
        // tv being assigned here.
        inflate(getContext(), R.layout.widget_expand_cb, this);
        tv = (CheckBox) findViewById(R.id.widget_expand_layout_checkbox_text);
        flag = (CheckBox) findViewById(R.id.widget_expand_layout_checkbox_flag);

        tv.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The mirroring goes one way only: the flag checkbox follows the text checkbox,
                // but nothing here copies changes on the flag back to the text.
                flag.setChecked(isChecked);
                if(onCheckedChangeListener != null){
                    // The listener receives the inner text CheckBox as buttonView, not this
                    // composite view.
                    onCheckedChangeListener.onCheckedChanged(buttonView,isChecked);
                }
            }
        });
    }

    public void setText(String text){
        tv.setText(text);
    }
}
