/*
 * Shows a list of QualityCheckWatchLibraryInfo items as radio buttons inside a RadioGroup, and
 * reports the tapped item through a SelectCallback. The RadioGroup is inflated once at
 * construction. setContent replaces the stored list and rebuilds every button, so buttons and list
 * entries stay in the same order. setCallbackSelectResult may be called before or after
 * setContent, because each click handler reads the callback field only when the click happens.
 */
package com.alrebex.roomacceptance.wiget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.model.QualityCheckWatchLibraryInfo;
import com.alrebex.roomacceptance.util.ViewUtils2;

import java.util.ArrayList;
import java.util.List;

/**
 * <pre>
 *     desc  : 水平方向的单选标签布局
 * </pre>
 */
public class HoriztonalScrollLayout extends FrameLayout{

    private View contentView;
    private RadioGroup radioGroup;
    /**
     * Holds a copy of the list last passed to setContent, so later changes to the caller's list do
     * not show here.
     */
    private List<QualityCheckWatchLibraryInfo> contentList = new ArrayList<>();

    /**
     * Stays null until setCallbackSelectResult is called; until then, clicks select a button but
     * report nothing.
     */
    private SelectCallback callback;

    public HoriztonalScrollLayout(@NonNull Context context) {
        this(context,null);
    }

    public HoriztonalScrollLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    /**
     * The other two constructors delegate here, so initView runs once per instance and radioGroup
     * is set before setContent can be used.
     */
    public HoriztonalScrollLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView(){

        // Inflated with a null root, so addView gives the content default FrameLayout params
        // rather than the layout file's root params.
        contentView = LayoutInflater.from(getContext()).inflate(R.layout.quality_check_tab_single_select_item_lay,null);
        addView(contentView);
        radioGroup = (RadioGroup) contentView.findViewById(R.id.radioGroup);
    }

    /**
     * 设置显示内容
     */
    public void setContent(List<QualityCheckWatchLibraryInfo> content){

        // A null list throws here; an empty list leaves the group with no buttons.
        contentList.clear();
        contentList.addAll(content);

        // Old buttons are removed first, so repeated calls replace the buttons instead of adding
        // duplicates.
        radioGroup.removeAllViews();
        for (QualityCheckWatchLibraryInfo info : contentList) {
            RadioButton radioButton = (RadioButton) LayoutInflater.from(getContext()).inflate(R.layout.item_radiobutton_lay,null);
            RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT,RadioGroup.LayoutParams.WRAP_CONTENT);
            // The dp margins are converted to pixels: 0 top, 7 bottom, 7 left and 10 right.
            params.topMargin = ViewUtils2.dpToPx(getContext(),0);
            params.bottomMargin = ViewUtils2.dpToPx(getContext(),7);
            params.leftMargin = ViewUtils2.dpToPx(getContext(),7);
            params.rightMargin = ViewUtils2.dpToPx(getContext(),10);
            radioGroup.addView(radioButton,params);
            // Only the label is shortened; onSelect still receives the whole info object.
            setTruncatedText(info.getPhasesBeansUnitPath(),radioButton);
            radioButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {

                    // A RadioButton is checked before its click listener runs, so a tap normally
                    // reports the item, and tapping an already checked button reports it again.
                    if(((RadioButton)v).isChecked()){
                        if(callback != null){
                            callback.onSelect(info);
                        }
                    }
                }
            });
        }
    }

    /**
     * Null or empty text shows as an empty string. Text longer than 10 characters keeps its first
     * 10 and gains "...", so a 14-character path shows 10 characters plus "...", while a
     * 10-character path is shown whole.
     */
    private void setTruncatedText(String text,TextView textView){

        if(textView == null){
            return;
        }

        if(TextUtils.isEmpty(text)){
            text = "";
        }else if(text.length() > 10){
            text = text.substring(0,10) + "...";
        }

        textView.setText(text);
    }

    /**
     * 点击选择监听
     */
    public void setCallbackSelectResult(SelectCallback callback){
        this.callback = callback;
    }

    public interface SelectCallback{
        void onSelect(QualityCheckWatchLibraryInfo info);
    }
}
