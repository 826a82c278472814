/*
 * Shows a horizontally scrolling row of CheckBox tabs, one per title, used as a single-selection
 * bar. setData rebuilds the row from the titles and reads the per-tab clickable flags, so
 * setClickAbleStateList must be called first for them to apply. A tap clears every tab, checks the
 * tapped one and reports its index and title, but this only happens when a listener is registered.
 * setInitCheckIndex checks a tab without reporting it.
 */
package com.alrebex.roomacceptance.wiget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.alrebex.hdproject.r.R;

import java.util.ArrayList;
import java.util.List;

/**
 * @desc 横向滑动的导航栏
 */
public class ScrollTabLayout extends HorizontalScrollView {
    private LinearLayout tabContainer;
    private List<String> tabTitles;
    private ItemClickListener itemClickListener;
    private LayoutInflater inflater;
    /**
     * Read by tab index in setData; null or empty leaves every tab enabled, while a non-empty list
     * needs at least as many entries as there are titles.
     */
    private List<Boolean> clickableStates;//每个tab是否可以点击的list

    public ScrollTabLayout(Context context) {
        this(context, null);
    }

    public ScrollTabLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScrollTabLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * 初始化设置每个tab enabl状态
     * @param cal
     */
    public void setClickAbleStateList(List<Boolean> cal){
        this.clickableStates = cal;
    }
    /**
     * 初始化视图
     */
    private void initViews() {
        tabContainer = new LinearLayout(getContext());
        tabContainer.setOrientation(LinearLayout.HORIZONTAL);
        // The scroll view holds this single LinearLayout as its child, and every tab is added
        // inside it.
        addView(tabContainer);
        tabTitles = new ArrayList<>();
        clickableStates = new ArrayList<>();

        inflater = LayoutInflater.from(getContext());
    }

    public void setData(List<String> titles) {
        // Titles are copied into the field, and click callbacks read the title at the tapped
        // position from this copy.
        tabTitles.clear();
        tabTitles.addAll(titles);
        tabContainer.removeAllViews();
        for (int i = 0; i < tabTitles.size(); i++) {
            CheckBox cb = (CheckBox) inflater.inflate(R.layout.scrolltabllayout_tab_item,null);
            cb.setText(tabTitles.get(i));
            // Captured per iteration so each tab's listener reports its own index.
            final int position = i;
            cb.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        //清除所有选中状态后选中当前tab
                        clearChecked();
                        setCheckedPosition(position);
                        itemClickListener.onItemClick(position, tabTitles.get(position));
                    }
                }
            });
            // A tab flagged false is disabled, made unclickable and drawn in the status_view
            // color.
            if(clickableStates!=null && !clickableStates.isEmpty() && !clickableStates.get(i)){
                cb.setEnabled(false);
                cb.setClickable(false);
                cb.setTextColor(getResources().getColor(R.color.status_view));
            }
            tabContainer.addView(cb);
        }
        postInvalidate();
    }

    public void setInitCheckIndex(int i){
        clearChecked();
        // An index with no tab at it does nothing: getChildAt returns null there, which fails the
        // instanceof test in setCheckedPosition.
        if(tabContainer.getChildCount()>=i){
            setCheckedPosition(i);
        }
    }

    private void clearChecked(){
        for(int i=0; i<tabContainer.getChildCount(); i++){
            if(tabContainer.getChildAt(i) instanceof CheckBox){
                ((CheckBox)tabContainer.getChildAt(i)).setChecked(false);
            }
        }
    }
    private void setCheckedPosition(int position){
        if(tabContainer.getChildAt(position) instanceof CheckBox){
            ((CheckBox)tabContainer.getChildAt(position)).setChecked(true);
        }
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public interface ItemClickListener {
        void onItemClick(int pos, String titleText);
    }

}
