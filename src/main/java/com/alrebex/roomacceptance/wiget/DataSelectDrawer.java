/*
 * A filter panel that inflates its own layout and collects a category from a searchable spinner,
 * construction-unit and building text, a set of status codes shown as toggle buttons, and an
 * optional yes/no key-acceptance choice. setData fills the category spinner and rebuilds the
 * status buttons. Selections build up in the status list and selectedCategory as the user taps.
 * The confirm button joins them and passes them to ConfirmListener, and the reset button clears
 * them all. The views exist right after construction, so setData and the listener setters can be
 * called any time afterwards.
 */
package com.alrebex.roomacceptance.wiget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.adapter.SimpleArrayListAdapter;
import com.alrebex.roomacceptance.model.TaskQueryCondition;
import com.alrebex.roomacceptance.util.ScreenUtils;
import com.alrebex.roomacceptance.wiget.searchablespinner.SearchableSpinner;
import com.alrebex.roomacceptance.wiget.searchablespinner.listener.ItemClickCallback;
import com.zhy.view.flowlayout.FlowLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * 主界面数据选项
 *
 */

public class DataSelectDrawer extends FrameLayout implements View.OnClickListener, ItemClickCallback {
    /** 状态选择FlowLayout ***/
    private FlowLayout statusLayout;
    /** 数据类型选项 ***/
    private SearchableSpinner dataTypeSpinner;
    /** 输入框（施工单位）****/
    private EditText constructionUnitInput;
    /** 输入框（楼栋）****/
    private EditText buildingInput;
    /** 重置按钮TextView ***/
    private TextView resetButton;
    /** 确定按钮TextView ***/
    private TextView enterButton;
    /** 是否重点验收**/
    private RadioButton yesRadio, noRadio;
    /**
     * Holds the yes/no pair. Each button's tag records whether the next tap on an already checked
     * button should uncheck it.
     */
    private RadioGroup zdysRadioGroup;

    /** 状态List ***/
    private List<String> status = new ArrayList<>();
    /** 数据类型List ***/
    private List<String> categoryList;
    /** 数据状态List **/
    private List<TaskQueryCondition.DataBean.CodeItemListBean> codeItemList;
    /** 选取的datatype值  备注***/
    private String selectedCategory = "";

    private ConfirmListener confirmListener;
    private SimpleArrayListAdapter categoryAdapter;

    public DataSelectDrawer(@NonNull Context context) {
        super(context);
        init();
    }

    public DataSelectDrawer(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DataSelectDrawer(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }
    /**
     * Views must be found before listeners are bound, because bindListeners uses the fields that
     * findViews sets.
     */
    private void init() {
        findViews();
        bindListeners();
    }
    /**
     * 绑定事件
     */
    private void bindListeners() {
        enterButton.setOnClickListener(this);
        resetButton.setOnClickListener(this);
        dataTypeSpinner.setOnItemSelectedListener(this);

        //是否重点验收 Radio
        zdysRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.fg_right_zdys_rb_ys) {
                    yesRadio.setTag(true);
                    yesRadio.setBackgroundResource(R.drawable.edit_red_update_bg_con);
                    noRadio.setBackgroundResource(R.drawable.shape_gray_5dp);

                } else if (checkedId == R.id.fg_right_zdys_rb_zg) {
                    noRadio.setTag(true);
                    noRadio.setBackgroundResource(R.drawable.edit_red_update_bg_con);
                    yesRadio.setBackgroundResource(R.drawable.shape_gray_5dp);

                }
            }
        });
        // Tapping yes when unchecked: the tag goes true and then false, and the button stays
        // checked. Tapping it again: the check does not change, the tag flips to true, so the
        // group is cleared and both turn grey. A second tap therefore deselects. The tag is never
        // read before a first check has set it, because the group starts cleared.
        yesRadio.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                yesRadio.setTag(!(boolean)yesRadio.getTag());
                if((boolean)yesRadio.getTag()){
                    zdysRadioGroup.clearCheck();
                    noRadio.setBackgroundResource(R.drawable.shape_gray_5dp);
                    yesRadio.setBackgroundResource(R.drawable.shape_gray_5dp);
                }
            }
        });
        // Same tap-again-to-deselect toggle as the yes button.
        noRadio.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                noRadio.setTag(!(boolean)noRadio.getTag());
                if((boolean)noRadio.getTag()){
                    zdysRadioGroup.clearCheck();
                    noRadio.setBackgroundResource(R.drawable.shape_gray_5dp);
                    yesRadio.setBackgroundResource(R.drawable.shape_gray_5dp);
                }
            }
        });

    }

    private void findViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.data_select_drawer, this);
        statusLayout = (FlowLayout) findViewById(R.id.fl_status);
        dataTypeSpinner = (SearchableSpinner) findViewById(R.id.ssDataType);
        constructionUnitInput = (EditText) findViewById(R.id.et_sgdw);
        buildingInput = (EditText) findViewById(R.id.et_bw);
        resetButton = (TextView) findViewById(R.id.tv_reset);
        enterButton = (TextView) findViewById(R.id.tv_enter);
        zdysRadioGroup = (RadioGroup) findViewById(R.id.fg_right_zdys_rg);
        yesRadio = (RadioButton) findViewById(R.id.fg_right_zdys_rb_ys);
        noRadio = (RadioButton) findViewById(R.id.fg_right_zdys_rb_zg);

        // 默认不选择
        zdysRadioGroup.clearCheck();
        // Both start grey, because the red highlight is only applied by the checked-change
        // listener.
        noRadio.setBackgroundResource(R.drawable.shape_gray_5dp);
        yesRadio.setBackgroundResource(R.drawable.shape_gray_5dp);

    }
    private Button createCodeButton(TaskQueryCondition.DataBean.CodeItemListBean bean) {
        Button button = new Button(getContext());
        // Fixed width of 87dp; margins and padding are scaled by screen-width percentage. The tag
        // holds the bean's value, which is what goes into status.
        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(ScreenUtils.dpToPx(getContext(), 87.0F), LayoutParams.WRAP_CONTENT);
        params.leftMargin = com.zhy.autolayout.utils.AutoUtils.getPercentWidthSize(20);
        params.topMargin = com.zhy.autolayout.utils.AutoUtils.getPercentWidthSize(20);
        int padding = com.zhy.autolayout.utils.AutoUtils.getPercentWidthSize(20);
        button.setPadding(padding, padding, padding, padding);
        button.setGravity(Gravity.CENTER);
        button.setBackgroundResource(R.drawable.selector_maincolor_stroke);
        button.setText(bean.getName());
        button.setTag(bean.getValue());
        button.setTextColor(ContextCompat.getColorStateList(getContext(), R.color.selector_color_gray_white));
        //同比例
        int textSizeSign = getResources().getDimensionPixelSize(R.dimen.textsize_43);
        // textsize_43 is read in pixels and then scaled by screen-height percentage.
        button.setTextSize(TypedValue.COMPLEX_UNIT_PX, com.zhy.autolayout.utils.AutoUtils.getPercentHeightSize(textSizeSign));
        button.setEllipsize(TextUtils.TruncateAt.END);
        button.setLayoutParams(params);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap flips the selected state and adds or removes this button's value, so
                // status lists the values in tap order. Removing the value takes out its first
                // equal entry.
                if (v.isSelected()) {
                    v.setSelected(false);
                    status.remove(v.getTag());
                } else {
                    v.setSelected(true);
                    status.add((String) v.getTag());
                }
            }
        });

        return button;
    }

    public List<String> getStatus() {
        // The live list is returned, so callers see later taps and resets.
        return status;
    }

    public List<String> getCategoryList() {
        return categoryList;
    }


    public void setCategoryList(ArrayList<String> categoryList){
        this.categoryList = categoryList;
        // A new adapter replaces the old one; onItemClick reads from it, so selections map to this
        // list.
        categoryAdapter = new SimpleArrayListAdapter(getContext(), categoryList);
        dataTypeSpinner.setAdapter(categoryAdapter);
    }
    public List<TaskQueryCondition.DataBean.CodeItemListBean> getCodeItemList() {
        return codeItemList;
    }


    /** 数据状态List **/
    public void setCodeItemList(List<TaskQueryCondition.DataBean.CodeItemListBean> codeItemList) {
        // codeItemList must be non-null here. Old buttons are removed before one button per item
        // is added.
        this.codeItemList = codeItemList;
        if (statusLayout == null) {
            return;
        }
        statusLayout.removeAllViews();
        for (TaskQueryCondition.DataBean.CodeItemListBean codeItem : codeItemList) {
            statusLayout.addView(createCodeButton(codeItem));
        }
    }

    public void setData(TaskQueryCondition.DataBean data) {
        String categories =  data.getCategoryList();
        if (!TextUtils.isEmpty(categories)) {
            // A comma-separated string such as "a,b" becomes ["a","b"]. When the string is empty
            // or null, the previous category list and adapter stay as they were.
            List<String> temp = Arrays.asList(categories.split(","));
            setCategoryList(new ArrayList<String>(temp));
        }
        setCodeItemList((data.getCodeItemList()));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_reset:
                dataTypeSpinner.clearSelection();
                buildingInput.setText("");
                constructionUnitInput.setText("");
                // Unselecting every button and clearing status together keeps the visible state
                // and the list in step.
                for (int i = 0; i< statusLayout.getChildCount(); i++) {
                    statusLayout.getChildAt(i).setSelected(false);
                }
                selectedCategory = "";
                status.clear();
                constructionUnitInput.clearFocus();
                buildingInput.clearFocus();
                // 默认不选择
                zdysRadioGroup.clearCheck();
                noRadio.setBackgroundResource(R.drawable.shape_gray_5dp);
                yesRadio.setBackgroundResource(R.drawable.shape_gray_5dp);

                break;
            case R.id.tv_enter:
                if (confirmListener != null) {
                    StringBuilder sb = new StringBuilder();
                    // Values are joined with commas and the trailing one is dropped, e.g.
                    // ["1","3"] gives "1,3," and then "1,3"; with no selection the string is
                    // empty.
                    for (String temp : status) {
                        sb.append(temp + ",");
                    }
                    String statusString = "";
                    if (sb.length() > 0) {
                        statusString = sb.subSequence(0, sb.length()-1).toString();
                    }

                    // Without a listener nothing is built or sent.
                    String zdysStr = getZdys();
                    confirmListener.onConfirm(selectedCategory, constructionUnitInput.getText().toString(),
                            buildingInput.getText().toString(), statusString, zdysStr);
                }
                break;
            default:
                break;
        }

    }

    public void setOnClickLisener(ConfirmListener listener) {
        this.confirmListener = listener;
    }

    @Override
    public void onItemClick(View itemView, int pos, long id) {
        // Before setCategoryList has run there is no adapter, and the pick is ignored.
        if (categoryAdapter != null) {
            selectedCategory = categoryAdapter.getItemAt(pos);
        }
    }

    public void resetSpinner() {
        // Only the spinner is reset; selectedCategory keeps its value until onNothingSelected or
        // the reset button clears it.
        dataTypeSpinner.reset();
    }

    @Override
    public void onNothingSelected() {
        selectedCategory = "";
    }

    public interface ConfirmListener {
        /**
         *
         * @param category 类型
         * @param sgdwStr 施工单位
         * @param buildStr 楼栋
         * @param statusString 状态
         * @param zdysStr 是否重点验收 空为全部,1否,2是
         */
        void onConfirm(String category, String sgdwStr, String buildStr, String statusString, String zdysStr);
    }

    private String getZdys(){
        // "2" when yes is checked, "1" when no is checked, and an empty string when neither is,
        // matching the codes documented on onConfirm.
        String str = "";
        if (yesRadio.isChecked()){
            str = "2";
        }else if (noRadio.isChecked()){
            str = "1";
        }
        return str;
    }
}
