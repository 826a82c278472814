/*
 * Shows a two-row picker: the upper row has one radio button per title, and the lower row lists
 * the strings mapped to the chosen upper title. Choosing a button hides it from its row and puts
 * its text in that row's title view. Choosing an upper button also rebuilds the lower row and
 * reports lower index 0 to the listener. Choosing a lower button reports its own index. contentMap
 * and upTitles are filled by setData or setDataAndBuildDown, which must run before any button
 * exists.
 */
package com.alrebex.roomacceptance.wiget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FlowCheckGroup extends FrameLayout {

    private static final String TAG = "FlowCheckGroup";
    /**
     * Keyed by upper title; each value is that title's lower-row labels, and the map's size sets
     * how many upper buttons are built.
     */
    private Map<String,List<String>> contentMap = new LinkedHashMap<>();
    /**
     * Upper-row labels by position; they are also the keys used to look up the lower row.
     */
    private List<String> upTitles = new ArrayList<>();
    private View rootView;
    private TextView upTitleView;
    private TextView downTitleView;
    private OnTagClickListener onTagClickListener;
    private RadioGroup upGroup;
    private RadioGroup downGroup;


    public FlowCheckGroup(@NonNull Context context, @Nullable AttributeSet attrs, int def) {
        super(context, attrs, def);
        initView();
    }

    public FlowCheckGroup(@NonNull Context context){
        this(context,null);
    }
    public FlowCheckGroup(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }
    private void initView() {
        // Inflating with no parent drops the root's layout_ attributes, so addView gives it this
        // frame's default params.
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.flow_check_group, null);
        upGroup = (RadioGroup) rootView.findViewById(R.id.rg0);
        downGroup = (RadioGroup) rootView.findViewById(R.id.rg1);
        upTitleView = (TextView) rootView.findViewById(R.id.tvUpStart);
        downTitleView = (TextView) rootView.findViewById(R.id.tvDownContent);
        addView(rootView);
    }

    private void buildUpGroup() {
        upGroup.removeAllViews();
        // The count comes from contentMap, but labels come from upTitles, so upTitles needs at
        // least that many entries.
        for (int i = 0; i < contentMap.size(); i++) {
            final RadioButton radioButton = (RadioButton) LayoutInflater.from(getContext()).inflate(R.layout.flow_check,null);
            radioButton.setText(upTitles.get(i));
            // The button's position is kept as its tag and cast back to Integer in each click
            // handler.
            radioButton.setTag(i);
            radioButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    hideChildAt((Integer)view.getTag(), upGroup);
                    setStartTitle(upTitles.get((Integer) view.getTag()),upTitleView);
                    selectUp(upTitles.get((Integer) view.getTag()), (Integer) view.getTag());
                }
            });

            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.MATCH_PARENT);
            upGroup.addView(radioButton,lp);
        }

        //默认选中
        hideChildAt(0, upGroup);
        // The first upper title is selected by default, so upTitles must not be empty.
        setStartTitle(upTitles.get(0),upTitleView);
    }

    private void selectUp(final String upKey,final int upIndex) {
        List<String> items = buildDownGroup(upKey,upIndex);
        if (onTagClickListener != null) {
            // The lower index is always 0 here because the rebuilt lower row selects its first
            // item by default.
            onTagClickListener.onTagClick(upIndex, 0, items.get(0));
        }
    }

    /**
     * Returns the lower labels for upKey; the list must be non-null and non-empty, since its first
     * entry is selected.
     */
    @NonNull
    private List<String> buildDownGroup(final String upKey,final int upIndex) {
        downGroup.removeAllViews();
        final List<String> items = contentMap.get(upKey);
        for (int j = 0; j < items.size(); j++) {
            RadioButton upbtn = (RadioButton) LayoutInflater.from(getContext()).inflate(R.layout.flow_check,null);
            upbtn.setText(items.get(j));
            upbtn.setTag(j);
            upbtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    hideChildAt(( Integer)view.getTag(), downGroup);
                    setStartTitle(items.get((Integer) view.getTag()),downTitleView);
                    if (onTagClickListener != null) {
                        // upIndex is captured when the row is built, so each lower click reports
                        // the upper position that was chosen at that time.
                        onTagClickListener.onTagClick(upIndex, (Integer) view.getTag(), items.get((Integer) view.getTag()));
                    }

                }
            });
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.MATCH_PARENT);
            downGroup.addView(upbtn,lp);
        }
        //默认选中
        hideChildAt(0, downGroup);
        setStartTitle(items.get(0),downTitleView);
        return items;
    }

    /**
     * Makes every button visible, then hides the one at index. The chosen item leaves its row and
     * appears only in the title view.
     */
    private void hideChildAt(int index, RadioGroup group) {
        int count = group.getChildCount();
        for (int i = 0; i < count; i++) {
            group.getChildAt(i).setVisibility(VISIBLE);
        }
        group.getChildAt(index).setVisibility(GONE);
    }

    public void setStartTitle(String start,TextView view ){
        view.setText(start);
    }

    public interface OnTagClickListener {
        void onTagClick(int upIndex, int downIndex, String string);
    }

    /**
     * Example: content {"A":["a1","a2"],"B":["b1"]} and ups ["A","B"] build buttons A and B with A
     * hidden, then lower buttons a1 and a2 with a1 hidden, and call the listener with (0, 0,
     * "a1").
     */
    public void setData(Map<String,List<String>> content,List<String> ups) {
        contentMap.clear();
        upTitles.clear();
        contentMap.putAll(content);
        upTitles.addAll(ups);
        buildUpGroup();
        //默认选中
        selectUp(ups.get(0),0);
        postInvalidate();
    }

    /**
     * Same as setData, but the default lower row is built without calling the listener.
     */
    public void setDataAndBuildDown(Map<String,List<String>> content,List<String> ups) {
        contentMap.clear();
        upTitles.clear();
        contentMap.putAll(content);
        upTitles.addAll(ups);
        buildUpGroup();
        //默认选中
        buildDownGroup(ups.get(0),0);
        postInvalidate();
    }


    /**
     * Relabels existing buttons without changing the maps; a null title becomes an empty string.
     */
    public void setChildContentIndex(int up, int down, String upTitle, String downTitle) {
        RadioButton upRb = (RadioButton) upGroup.getChildAt(up);
        RadioButton downrb = (RadioButton) downGroup.getChildAt(down);
        upRb.setText(upTitle==null?"":upTitle);
        downrb.setText(downTitle==null?"":downTitle);
    }

    /**
     * performClick runs the handlers above, so the listener fires twice: first with (up, 0, first
     * label), then with (up, down, label).
     */
    public void clickChildren(int up, int down) {
        RadioButton upRb = (RadioButton) upGroup.getChildAt(up);
        upRb.performClick();
        // The upper click rebuilds the lower row, so the lower button is looked up after it.
        RadioButton downrb = (RadioButton) downGroup.getChildAt(down);
        downrb.performClick();

    }

    public void setOnClickTagListener(OnTagClickListener onTagClickListener) {
        this.onTagClickListener = onTagClickListener;
    }

}
