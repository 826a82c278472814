/*
 * A tab button built from an inflated layout with a title text, a count badge, a notify dot and a
 * selection view. The constructor reads the tabItemSelected, tabItemTextColor, tabItemBackground
 * and tabItemText attributes, then hides the selection view and the notify dot. setSelected passes
 * selection to the title so that colour state lists react to it. The two setNumber overloads
 * format the badge; they differ in how its visibility is decided.
 */
package com.alrebex.roomacceptance.wiget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;

public class VzTabItemButton extends RelativeLayout {
    private TextView titleView;
    private TextView numberView;
    private View notifyView;
    private View selectView;
    private Context context;
    /**
     * Mirrors the title text, so getText returns the last value set in code or from the attribute,
     * and null if neither was given.
     */
    private String text;

    public VzTabItemButton(Context context) {
        this(context, null);
    }

    public VzTabItemButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public VzTabItemButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;

        // Passing this as the root attaches the layout's children directly inside this
        // RelativeLayout.
        inflate(context, R.layout.layout_tab_item_button, this);

        // The title is looked up by the support library's text id, not by an app id.
        titleView = (TextView) findViewById(android.support.v4.R.id.text);
        numberView = (TextView) findViewById(R.id.number);
        notifyView = findViewById(R.id.tis_v);
        selectView = findViewById(R.id.selectBtn);
        //默认让选择框影藏
        selectView.setVisibility(GONE);
        // 默认不显示通知图标
        notifyView.setVisibility(GONE);

        // A transparent background leaves the look to the title background and the child views.
        setBackgroundColor(Color.TRANSPARENT);

        // The indices below follow the order of R.styleable.VzTabItemButton: 0 background,
        // 1 text, 2 text colour, 3 selected.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.VzTabItemButton);

        boolean selected = a.getBoolean(R.styleable.VzTabItemButton_tabItemSelected, false);
        ColorStateList textColorStateList = a.getColorStateList(R.styleable.VzTabItemButton_tabItemTextColor);
        Drawable value = a.getDrawable(R.styleable.VzTabItemButton_tabItemBackground);
        setTvValueBackground(value);
        text = a.getString(R.styleable.VzTabItemButton_tabItemText);
        // The TypedArray must be recycled only after every attribute is read; it cannot be used
        // afterwards.
        a.recycle();

        if (text != null) {
            titleView.setText(text);
        }
        // 是否选中
        this.setSelected(selected);

        // The layout's own text colour stays unless the attribute supplies a state list.
        if (textColorStateList != null) {
            titleView.setTextColor(textColorStateList);
        }
    }

    public void setText(String text) {
        this.text = text;
        titleView.setText(text);
    }

    public String getText() {
        return text;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void setTvValueBackground(Drawable value) {
        titleView.setBackground(value);
    }

    /**
     * 设置数量标记
     * @param number
     */
    public void setNumber(int number) {
        // Zero or less hides the badge, 1000 or more shows "999+", and anything else shows the
        // number. Example: 999 shows "999", 1000 shows "999+".
        if (number <= 0) {
            numberView.setText(number+"");
            numberView.setVisibility(View.GONE);
        } else if (number>=1000){
            numberView.setVisibility(View.VISIBLE);
            numberView.setText("999+");
        } else {
            numberView.setVisibility(View.VISIBLE);
            numberView.setText(number + "");
        }
    }

    /**
     * Visibility depends only on show, and negative numbers are shown as they are; for example,
     * (-1, true) shows "-1".
     */
    public void setNumber(int number, boolean show) {
        if (number >= 0) {
            if (number >= 1000) {
                numberView.setText("999+");
            } else {
                numberView.setText(number + "");
            }
        } else {
            numberView.setText(number+"");
        }
        numberView.setVisibility(show?View.VISIBLE:View.GONE);
    }

    @Override
    public void setSelected(boolean selected) {
        titleView.setSelected(selected);
        super.setSelected(selected);
    }

    //设置notifyView控制显示隐藏
    public void setNotifyVisibility(boolean visiable) {
        notifyView.setVisibility(visiable?View.VISIBLE:View.GONE);
    }

    //设置字体颜色
    public void setTextColor(int color) {
        titleView.setTextColor(color);
    }
    //设置字体颜色
    public void setTextColor(ColorStateList color) {
        titleView.setTextColor(color);
    }
}
