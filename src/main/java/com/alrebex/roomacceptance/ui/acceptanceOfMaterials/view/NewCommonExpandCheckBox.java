/*
 * A custom check row with a label, a flag checkbox and a take-photo icon, inflated into this
 * FrameLayout. Tapping the panel toggles the checked field through setCheck, which updates the
 * flag and notifies the registered listener. The icon click is forwarded to a
 * RightIconClickListener, and setStyle controls whether the icon shows. The label text can come
 * from the expandCheckText XML attribute or setText.
 */
package com.alrebex.roomacceptance.ui.acceptanceOfMaterials.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.alrebex.hdproject.r.R;

public class NewCommonExpandCheckBox extends FrameLayout {
    private CheckBox labelCheckBox;
    private CheckBox flagCheckBox;
    private ImageView takePhotoButton;
    private boolean checked;
    /**
     * Only these two values have an effect in setStyle.
     */
    public static final int STYLE_HIDE = 0;
    public static final int STYLE_SHOW = 1;
    private CompoundButton.OnCheckedChangeListener checkedChangeListener;
    private RightIconClickListener rightIconListener;

    public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
        checkedChangeListener = listener;
    }

    public NewCommonExpandCheckBox(@NonNull Context context) {
        this(context, (AttributeSet)null);
    }

    public NewCommonExpandCheckBox(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
        // initViews runs first because loadAttributes writes into labelCheckBox.
        loadAttributes(attrs);
    }

    private void loadAttributes(AttributeSet attrs) {
        TypedArray arrays = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.CommonExpandCheckBox, 0, 0);

        try {
            String text = arrays.getString(R.styleable.CommonExpandCheckBox_expandCheckText);
            if (!TextUtils.isEmpty(text)) {
                labelCheckBox.setText(text);
            }
        } finally {
            // Recycled in finally so the TypedArray is returned even if reading the text throws.
            arrays.recycle();
        }

    }

    public void setStyle(int style) {
        switch(style) {
            case STYLE_HIDE:
                // INVISIBLE, so the hidden icon keeps its space and the label does not shift.
                // Other style values change nothing.
                takePhotoButton.setVisibility(View.INVISIBLE);
                break;
            case STYLE_SHOW:
                takePhotoButton.setVisibility(View.VISIBLE);
        }

    }

    private void initViews() {
        inflate(getContext(), R.layout.widget_newcommonexcb, this);
        View panel = findViewById(R.id.widget_expand_layout_panel);
        labelCheckBox = (CheckBox)findViewById(R.id.widget_newcommonexcb_text);
        flagCheckBox = (CheckBox)findViewById(R.id.widget_newcommonexcb_checkbox_flag);
        takePhotoButton = (ImageView)findViewById(R.id.widget_newcommonexcb_takephoto_btn);
        panel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles from the stored field, not from the flag checkbox's own state.
                setCheck(!checked);
            }
        });
        takePhotoButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rightIconListener != null) {
                    rightIconListener.onRightIconClick();
                }

            }
        });
    }

    public void setText(String text) {
        labelCheckBox.setText(text);
    }

    public void setCheck(boolean checked) {
        this.checked = checked;
        flagCheckBox.setChecked(this.checked);
        if (checkedChangeListener != null) {
            // The listener is called with a null button and fires even when the value did not
            // change, so it must use only the boolean.
            this.checkedChangeListener.onCheckedChanged((CompoundButton)null, this.checked);
        }

    }

    public void setOnRightIconClickListener(RightIconClickListener listener) {
        rightIconListener = listener;
    }

    public interface RightIconClickListener {
        void onRightIconClick();
    }
}
