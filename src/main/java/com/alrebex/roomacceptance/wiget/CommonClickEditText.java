/*
 * Turns an EditText into a tap-to-choose field. A touch listener treats a short press-to-release
 * movement as a tap: it focuses the field, hides the keyboard and calls the listener set through
 * setOnEditClickListener. setClickable switches between this mode and a greyed state with no touch
 * listener.
 */
package com.alrebex.roomacceptance.wiget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.util.ViewUtils2;

public class CommonClickEditText extends EditText {
    
    private String clickTips = "请点击选择";
    private boolean clickable = true;

    public CommonClickEditText(Context context) {
        super(context);
        initView();
    }

    public CommonClickEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public CommonClickEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private OnClickListener clickListener;

    public void setOnEditClickListener(OnClickListener listener) {
        this.clickListener = listener;
    }

    /**
     * Also called from setClickable(true), so each call resets the hint colour and the hint text
     * from clickTips and installs a fresh touch listener.
     */
    private void initView() {
        setHintTextColor(getResources().getColor(R.color.help_button_view));
        setHint(clickTips);
        setOnTouchListener(new OnTouchListener() {
            private float downX;
            private float downY;
            private float upX;
            private float upY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        downX = event.getX();
                        downY = event.getY();
                        break;
                    case MotionEvent.ACTION_UP:
                        upX = event.getX();
                        upY = event.getY();
                        // Straight-line distance in view pixels between press and release. Moving
                        // 12 across and 16 down gives 20, which is not under 20, so it does not
                        // count as a tap.
                        double distance = Math.sqrt(Math.pow(Math.abs(upX - downX), 2) + Math.pow(Math.abs(upY - downY), 2));
                        if (distance < 20) {
                            //如果点击事件侦听器不为null,则执行onclick方法
                            if (null != clickListener) {
                                v.requestFocus();
                                ViewUtils2.hideKeyboard(v);
                                clickListener.onClick(v);
                            }
                        }

                        break;
                    default:
                        break;
                }
                // Returning false lets the EditText still handle the touch itself.
                return false;
            }
        });
    }

    /**
     * Disabling removes the touch listener, so taps no longer reach clickListener. It also swaps
     * in a grey background and a no-input hint, and drops focus.
     */
    @Override
    public void setClickable(boolean clickable) {
        if (clickable) {
            initView();
        } else {
            setBackgroundResource(R.drawable.shape_e4e2e2_cccccc_5dp);
            setOnTouchListener(null);
            setHint(R.string.un_need_input_tips);
            clearFocus();
        }
        this.clickable = clickable;
    }

    /**
     * The stored text is reused when setClickable(true) rebuilds the hint through initView.
     */
    public void setmClickAbleTips(String tips){
        this.clickTips = tips;
        setHint(tips);
    }
}
