/*
 * Wraps an inflated ImageView as a two-state check box. The state lives in the checked field and
 * is shown through the image's selected state and background. A tap toggles the state and always
 * notifies the listener, while setCheck changes it from code and notifies only after
 * setCheckCallBack(true). With the default background resource, the background is swapped between
 * two fixed drawables to match the state.
 */
package com.alrebex.roomacceptance.wiget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alrebex.hdproject.r.R;

/**
 * 长款固定大小的自定义的checkbox
 */
public class FixedSizeCustomCheckBox extends LinearLayout {

    private boolean checked = false;

    /**
     * Compared by id in the click handler and in setCheck. Only this default value triggers the
     * drawable swap.
     */
    private int backgroundResId = R.drawable.common_selector;

    private Context context;

    private ImageView imageView ;

    //回调监听
    private OnCheckChangeListener checkChangeListener;

    // 是否允许回调
    private boolean callbackEnabled = false;



    public FixedSizeCustomCheckBox(Context context) {
        super(context);
        this.context=context;
        initView();
    }

    public FixedSizeCustomCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context=context;
        initView();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public FixedSizeCustomCheckBox(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context=context;
        initView();
    }

    /**
     * 用于修改checkbox状态的资源id
     *
     * @param resourceId
     */
    public void setImgeid(int resourceId) {
        // Applies the new background to the existing image. The checked state is kept.
        this.backgroundResId = resourceId;
        // Setting common_selector again shows the selector drawable itself until the next tap or
        // setCheck swaps in the fixed pair.
        imageView.setBackgroundResource(resourceId);
    }


    public void setOnCheckChangeListener(OnCheckChangeListener checkChangeListener) {
        this.checkChangeListener = checkChangeListener;
    }

    private void initView(){
        // Inflating with this as the root attaches the layout to this view. The layout must
        // contain R.id.imageview.
        View view= View.inflate(context, R.layout.customcheckbox_view, this);
        imageView=(ImageView) view.findViewById(R.id.imageview);
        // checked is still false here, so the image always starts unselected.
        if (checked){
            imageView.setSelected(true);
        }else {
            imageView.setSelected(false);
        }
        imageView.setBackgroundResource(backgroundResId);
        // 设置点击事件并更新状态
        imageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checked){
                    checked = false;
                    imageView.setSelected(false);
                }else {
                    checked = true;
                    imageView.setSelected(true);
                }
                // The default background does not follow the selected state: it shows it with the fixed drawables.
                if (backgroundResId == R.drawable.common_selector) {
                    imageView.setBackgroundResource(checked ? R.drawable.common_open : R.drawable.common_cut);
                }
                if (checkChangeListener != null){
                    checkChangeListener.onCheckChanged(checked);
                }
            }
        });
    }


    //获取当前是否已经选中
    public boolean isChecked(){
        return checked;
    }



    //  通过代码来触发选上或者未选上
    public void setCheck(boolean checked) {
        // The listener is told before the image updates, and it is told even when the value does
        // not change.
        this.checked = checked;
        if (checkChangeListener != null && callbackEnabled){
            checkChangeListener.onCheckChanged(checked);
        }
        if (this.checked){
            imageView.setSelected(true);
        }else {
            imageView.setSelected(false);
        }
        if (backgroundResId == R.drawable.common_selector) {
            imageView.setBackgroundResource(this.checked ? R.drawable.common_open : R.drawable.common_cut);
        }
    }

    // 通过代码触发的选中或者未选中的情况下是否需要回调,默认不允许回调
    public void setCheckCallBack(boolean hasCallBack) {
        this.callbackEnabled = hasCallBack;
    }



    /**
     * 回调函数，用于返回给外部当前checkbox的状态
     */
    public interface OnCheckChangeListener{
        void onCheckChanged(boolean checked);
    }
}
