/*
 * A title bar that inflates a fixed layout holding a title text, a back view and a row of
 * right-side text buttons. Right buttons come either from a "@@"-separated styled attribute, read
 * once in the constructor, or from setRightBtn, which replaces whatever is there; both paths build
 * each button through addRightButton. A click on a right button reports its label, the button
 * count and its position to the single listener from setOnRightBtnClickListener. That listener is
 * read at click time, so it may be set after the buttons exist.
 */
package com.alrebex.roomacceptance.wiget.title;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.util.UiUtils;

public class VzTitleBar extends RelativeLayout {

    private Context context;

    public VzTitleBar(Context context) {
        this(context, null);
    }

    public VzTitleBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VzTitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Stored before any button is built, because addRightButton creates its TextViews from
        // this field and the constructor can call it through addButtonsFromSpec.
        this.context = context;

        inflate(context, R.layout.layout_title_view, this);
        // Looked up before the attributes are processed, since adding buttons from the attribute
        // spec writes into this container.
        rightBtnContainer = (LinearLayout) findViewById(R.id.ll_right_btn);
        titleView = (TextView) findViewById(R.id.tv_title);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.VzTitleBar);
        // index 0: right buttons joined by "@@", index 1: title text
        String buttonsSpec = typedArray.getString(R.styleable.VzTitleBar_titleBarButtons);
        String titleText = typedArray.getString(R.styleable.VzTitleBar_titleBarTitle);
        // Both strings are read before recycle, because the TypedArray must not be used after it
        // is returned.
        typedArray.recycle();

        this.buttonsSpec = buttonsSpec;
        this.titleText = titleText;

        if (buttonsSpec != null) {
            addButtonsFromSpec(context, buttonsSpec);
        }

        if (titleText != null) {
            TextView titleView = (TextView) findViewById(R.id.tv_title);
            titleView.setText(titleText);
        }
    }


    /**
     * Takes a View visibility constant and applies it to the whole container, so all right buttons
     * show or hide together.
     */
    public void setRightBtnVisiable(int visiable) {
        rightBtnContainer.setVisibility(visiable);
    }

    /**
     * Clears first, so each call replaces the previous buttons; a null or empty array leaves the
     * bar with no right buttons. For example, {"Save","Delete"} gives two buttons reported as
     * total 2, index 0 and index 1.
     */
    public void setRightBtn(String[] buttons) {
        rightBtnContainer.removeAllViews();
        if (buttons == null || buttons.length <= 0) {
            return;
        }
        for (int i = 0; i < buttons.length; i++) {
            addRightButton(buttons[i], buttons.length, i);
        }
    }


    private LinearLayout rightBtnContainer;
    private TextView titleView;
    private String buttonsSpec;
    private String titleText;

    private void addButtonsFromSpec(Context context, String spec) {
        // Example: "Save@@Delete" yields two buttons, "Save" at index 0 and "Delete" at index 1,
        // each with total 2.
        String[] strings = spec.split("@@");
        if (strings == null || strings.length <= 0) {
            return;
        }
        for (int i = 0; i < strings.length; i++) {
            addRightButton(strings[i], strings.length, i);
        }
    }

    /**
     * Label, total and index are final so the click listener can capture them. When
     * UiUtils.isBetaOrFinalPad is true the button gets main_red text and the land_normal_bg
     * background; otherwise it gets white text and no background. Padding is 15dp left and right,
     * 5dp top and bottom, and a 10dp left margin spaces adjacent buttons.
     */
    private void addRightButton(final String label, final int total, final int index) {
        TextView button = new TextView(context);
        button.setText(label);
        if(!UiUtils.isBetaOrFinalPad(context)) {
            button.setTextColor(UiUtils.getColor2(R.color.white));
        }else{
            button.setTextColor(UiUtils.getColor2(R.color.main_red));
        }
        button.setGravity(13);
        if(UiUtils.isBetaOrFinalPad(context)) {
            button.setBackgroundResource(R.drawable.land_normal_bg);
        }
        button.setPadding(UiUtils.dpToPx(15.0F), UiUtils.dpToPx(5.0F), UiUtils.dpToPx(15.0F), UiUtils.dpToPx(5.0F));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.leftMargin = UiUtils.dpToPx(10.0F);

        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, clicks are ignored.
                if (rightBtnClickListener != null) {
                    rightBtnClickListener.onRightBtnClick(v, label, total, index);
                }
            }
        });
        rightBtnContainer.addView(button, params);
    }

    private OnRightBtnClickListener rightBtnClickListener;

    public void setOnRightBtnClickListener(OnRightBtnClickListener listener) {
        rightBtnClickListener = listener;
    }

    /**
     * A null title is ignored, so the previous text stays.
     */
    public void setTitleText(String title) {
        if (title != null) {
            titleView.setText(title);
        }
    }

    public interface OnRightBtnClickListener {
        void onRightBtnClick(View view, String text, int total, int index);
    }

    /**
     * A null listener is ignored, so this cannot clear a listener that was set earlier.
     */
    public void setLeftOnClickListener(OnClickListener listener) {
        if(listener!=null) {
            View btnBack = findViewById(R.id.iv_back);
            btnBack.setOnClickListener(listener);
        }
    }
}
