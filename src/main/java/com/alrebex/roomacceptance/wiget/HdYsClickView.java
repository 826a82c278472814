/*
 * A tile that inflates an icon, a tip label, a number badge and a "new" marker, and is styled from
 * the Ys_click attributes. The tip text can be a format string with one count argument. The other
 * setters toggle the icons, the badge number and the selected state of the inner layout.
 */
package com.alrebex.roomacceptance.wiget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;

public class HdYsClickView extends LinearLayout {
    private ImageView showIcon;
    private TextView tipView;
    private CircleImageTextView numberView;
    private ImageView newIcon;
    private LinearLayout contentLayout;
    private String initText;
    private int bgResId;
    private int textResId;
    private int textColorRes;

    public void setShow(boolean show) {
        if (this.showIcon != null) {
            // INVISIBLE keeps the icon's space, so hiding it does not shift the layout.
            this.showIcon.setVisibility(show ? VISIBLE : INVISIBLE);
        }
    }

    public HdYsClickView(Context context) {
        this(context, null);
    }

    public HdYsClickView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public HdYsClickView(Context context, @Nullable AttributeSet attrs, int def) {
        super(context, attrs, def);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.Ys_click);
        // -1 marks an attribute as unset; initView checks for it before applying each value.
        this.bgResId = ta.getResourceId(R.styleable.Ys_click_ysBackground, -1);
        this.textResId = ta.getResourceId(R.styleable.Ys_click_ysTextRes, -1);
        this.textColorRes = ta.getResourceId(R.styleable.Ys_click_ysTextColor, -1);
        // Kept as a format pattern; it is formatted with a count later.
        this.initText = ta.getString(R.styleable.Ys_click_ysText);
        this.initView(context);
        ta.recycle();
    }

    private void initView(Context context) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.view_ys_click, null);
        this.numberView = (CircleImageTextView) contentView.findViewById(R.id.citv_number);
        this.newIcon = (ImageView) contentView.findViewById(R.id.tv_new);
        this.tipView = (TextView) contentView.findViewById(R.id.tv_tip);
        this.contentLayout = (LinearLayout) contentView.findViewById(R.id.ll_view);
        if (this.textColorRes != -1) {
            this.tipView.setTextColor(getResources().getColorStateList(this.textColorRes));
        }

        if (!TextUtils.isEmpty(this.initText)) {
            try {
                // The initial count is 0. A pattern that does not fit one int argument throws, and
                // the text is then left unset.
                tipView.setText(String.format(this.initText, 0));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        this.showIcon = (ImageView) contentView.findViewById(R.id.iv_show);
        if (-1 != this.bgResId) {
            // The background goes on the tip label, not on the whole tile.
            this.tipView.setBackgroundResource(this.bgResId);
        }

        if (-1 != this.textResId) {
            // Applied after initText, so a text resource replaces the formatted text.
            this.tipView.setText(this.textResId);
        }
        this.addView(contentView);
    }

    public void setTvTipMsgCount(int count) {
        // Needs ysText to be set. For example, a pattern "Tasks %d" with count 3 gives "Tasks 3".
        this.tipView.setText(String.format(this.initText, count));
    }

    public String getInitText() {
        return this.initText;
    }

    public void setTextColor(int TextColor) {
        // A color of 0 is ignored, so it cannot be used to set a fully transparent color.
        if (TextColor != 0 && this.tipView != null) {
            this.tipView.setTextColor(TextColor);
        }
    }

    /**
     * Only the number is used. If setting the badge throws, the tip shows initText followed by the
     * number in brackets, for example "Tasks(3)".
     */
    public void setText(int stringResId, int number) {
        try {
            this.setNumber(number);
        } catch (Exception e) {
            this.tipView.setText(this.initText + "(" + number + ")");
            e.printStackTrace();
        }
    }

    public void setNumber(int number) {
        if (this.numberView != null) {
            this.numberView.setNumber(number);
        }
    }

    public void setAddNew(boolean addNew) {
        if (this.newIcon != null) {
            this.newIcon.setVisibility(addNew ? VISIBLE : GONE);
        }
    }

    public void setLayoutSelected(boolean selected) {
        if (this.contentLayout != null) {
            // The selected state reaches drawables and color lists that have state_selected
            // variants.
            this.contentLayout.setSelected(selected);
        }
    }
}
