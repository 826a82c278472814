/*
 * A tappable FrameLayout that inflates a layout with left and right text labels and shows its
 * checked state by swapping its own background drawable. XML attributes set the initial texts,
 * left background, checked state and left-label visibility. A tap toggles the state only when a
 * CheckListener is set. The listener is called before the state changes.
 */
package com.alrebex.roomacceptance.wiget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;

/**
 * 自定义的CheckBox，左右两段文本，选中状态切换背景
 */
public class CustomCheckBox extends FrameLayout {

    /**
     * Source for isChecked and the click toggle; only setChecked writes it, and setChecked also
     * swaps the background.
     */
    private boolean checked = false;

    private View contentView;
    private TextView leftTextView;
    private TextView rightTextView;

    private CheckListener checkListener;

    public CustomCheckBox(Context context) {
        this(context, null);
    }

    public CustomCheckBox(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomCheckBox(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Inflated without a parent and added filling this layout, so the swapped background of
        // the outer frame frames the labels.
        contentView = LayoutInflater.from(context).inflate(R.layout.check_box_lay, null, false);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        lp.gravity = Gravity.CENTER;
        addView(contentView, lp);

        // Read before the labels are looked up, and recycled only after every value is applied.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CustomCheckBox);

        // The indices must follow the attribute order of R.styleable.CustomCheckBox: 0
        // checked, 1 left background, 2 left text, 3 left visible, 4 right text.
        String left = typedArray.getString(R.styleable.CustomCheckBox_checkBoxLeftText);
        String right = typedArray.getString(R.styleable.CustomCheckBox_checkBoxRightText);
        // When the attribute is absent, the left label gets the platform holo_red_light
        // background.
        int res = typedArray.getResourceId(R.styleable.CustomCheckBox_checkBoxLeftColor, android.R.color.holo_red_light);
        boolean checked = typedArray.getBoolean(R.styleable.CustomCheckBox_checkBoxChecked, false);
        boolean visivity = typedArray.getBoolean(R.styleable.CustomCheckBox_checkBoxLeftTextVisible, true);

        leftTextView = (TextView) contentView.findViewById(R.id.tvLeft);
        rightTextView = (TextView) contentView.findViewById(R.id.tvRight);

        setLeftText(left);
        setRighText(right);
        // Applying the initial state does not call any listener, since none is set during
        // construction.
        setChecked(checked);
        setLetColor(res);
        setLeftTextVisivity(visivity);

        setupClickListener();

        typedArray.recycle();
    }

    private void setupClickListener() {
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, taps leave the checked state unchanged.
                if (checkListener == null) return;
                if (!checked) {
                    // The listener runs before setChecked, so calling isChecked() inside the
                    // callback still returns the old state.
                    checkListener.onCheckedChanged(true);
                    setChecked(true);
                } else {
                    checkListener.onCheckedChanged(false);
                    setChecked(false);
                }
            }
        });

    }


    public void setLeftText(String text) {
        // Null shows as an empty label.
        leftTextView.setText(text == null ? "" : text);
    }

    public void setRighText(String text) {
        rightTextView.setText(text == null ? "" : text);
    }

    public void setLetColor(int res) {
        leftTextView.setBackgroundResource(res);
    }

    public boolean isChecked() {
        return checked;
    }

    /**
     * Sets the state without notifying the listener, so changes made in code are silent.
     */
    public void setChecked(boolean checked) {
        this.checked = checked;
        if (this.checked) {
            setBackgroundResource(R.drawable.bg_left_white_stroke_gray_solid);
        } else {
            setBackgroundResource(R.drawable.bg_999_stroke_white_solid);
        }
    }

    public void setLeftTextVisivity(boolean visivity) {
        if (visivity) {
            leftTextView.setVisibility(VISIBLE);
        } else {
            leftTextView.setVisibility(GONE);
        }
    }

    public void setCheckListener(CheckListener checkListener) {
        this.checkListener = checkListener;
    }

    public interface CheckListener {
        void onCheckedChanged(boolean check);
    }


}
