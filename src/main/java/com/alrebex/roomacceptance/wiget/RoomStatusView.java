/*
 * Compound view that inflates its layout into itself and offers setters for its parts: the value
 * text, a count, a status label and a select button. The background setters style the value text
 * instead of this layout. Clicks on the select button are passed to an optional listener.
 */
package com.alrebex.roomacceptance.wiget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;

/**
 * 显示房间状态的自定义View
 */
public class RoomStatusView extends RelativeLayout {

    private TextView valueView;
    private TextView numView;
    private TextView statusView;
    private View selectButton;
    private OnSelectButtonClickListener selectListener;

    public RoomStatusView(Context context) {
        this(context, null);
    }

    public RoomStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Inflating with this view as the root attaches the layout's views here, which lets the
        // findViewById calls below find them.
        inflate(context, R.layout.textview_room_status, this);

        valueView = (TextView) findViewById(R.id.tv_value);
        numView = (TextView) findViewById(R.id.tv_num);
        statusView = (TextView) findViewById(R.id.tv_status);
        selectButton = findViewById(R.id.tv_btn);
        selectButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks that arrive before a listener is set are ignored.
                if(selectListener != null) {
                    selectListener.onClick(v);
                }
            }
        });
    }

    public void setText(String text) {
        valueView.setText(text);
    }

    public void setTextColor(int color) {
        valueView.setTextColor(color);
    }

    /**
     * Background calls are redirected to the value text view; a background applied during
     * construction, before that view exists, goes to this layout.
     */
    @Override
    public void setBackgroundResource(int resid) {
        valueView.setBackgroundResource(resid);
    }

    @Override
    public void setBackgroundDrawable(Drawable background) {
        if (valueView == null) {
            super.setBackgroundDrawable(background);
            return;
        }
        valueView.setBackgroundDrawable(background);
    }

    public void setTvStatusBackRessource(int backRessource) {
        statusView.setBackgroundResource(backRessource);
        // Nothing else here hides the label again, so it stays visible once a background has been
        // given.
        statusView.setVisibility(View.VISIBLE);
    }

    /**
     *
     * @param i 大于等于0：展示，负数：不展示
     */
    public void setRoomMsgCount(int i){
        // Example: 3 shows "3", while -1 hides the count.
        if ( i >= 0) {
            numView.setText(i + "");
            numView.setVisibility(View.VISIBLE);
        } else if (i < 0) {
            numView.setText(i + "");
            numView.setVisibility(View.GONE);
        } else {
            numView.setText(i + "");
            numView.setVisibility(View.VISIBLE);
        }
    }

    public void setSelectBtnVisible(boolean isVisible) {
        selectButton.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    public void setSelectBtnBg(boolean isSelect) {
        // Only swaps the drawable; visibility stays as setSelectBtnVisible left it.
        selectButton.setBackgroundResource(isSelect ? R.drawable.icon_room_choose_y : R.drawable.icon_room_choose_n);
    }

    public interface OnSelectButtonClickListener{
        void onClick(View v);
    }

    public void setOnSelectButtonClickListener(OnSelectButtonClickListener selectButtonListener) {
        this.selectListener = selectButtonListener;
    }
}
