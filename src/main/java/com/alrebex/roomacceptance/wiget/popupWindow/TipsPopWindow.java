/*
 * Small tooltip popup whose whole content is a single inflated TextView sized to its text;
 * construct it, set the text, then call showNearView to place it by an anchor.
 */
package com.alrebex.roomacceptance.wiget.popupWindow;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.util.ViewUtils2;

public class TipsPopWindow extends BasePopWindow {

    private Context context;
    private TextView textView;
    private String text;

    /**
     * Updates the TextView at once, so the text can change before or while the popup is showing.
     */
    public void setText(String text){
        this.text = text;
        textView.setText(text);
    }

    public TipsPopWindow(Context context) {
        this.context = context;
        initView();
    }

    private void initView(){
        setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        setOutsideTouchable(true);
        textView = (TextView)LayoutInflater.from(context).inflate(R.layout.pop_tips_textview, null);
        setContentView(textView);
    }

    @SuppressLint("NewApi")
    public void showNearView(View anchor){
        // Shifts the popup up by 65 dp (a negative y offset) from the drop-down position below the
        // anchor, centered horizontally.
        showAsDropDown(anchor, 0, ViewUtils2.dpToPx(context,-65), Gravity.TOP | Gravity.CENTER_HORIZONTAL);
    }

}
