/*
 * A generic filter side panel in which two CheckGroups list caller-supplied items of types K and T
 * and two date rows open date dialogs. bindData must run before OK is pressed with a selection,
 * because selected indexes are looked up in the lists it stores. On OK, a filled start date later
 * than a filled end date shows a toast and reports nothing. Otherwise onSelect receives the first
 * selected item on each side, or null, along with both date strings.
 */
package com.alrebex.roomacceptance.wiget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.util.DateUtils3;
import com.alrebex.roomacceptance.util.ListUtil;
import com.alrebex.roomacceptance.util.ToastUtils;
import com.alrebex.roomacceptance.wiget.wheel.SetDateSecondDialog;

import java.util.List;

/**
 * 列表侧边栏
 */
public class CCListSideView<K, T> extends LinearLayout implements View.OnClickListener {

    private TextView startDateView;
    private TextView endDateView;
    private CheckGroup leftCheckGroup;
    private CheckGroup rightCheckGroup;
    private View startDateGroup;
    private View endDateGroup;
    private TextView title1View;
    private TextView title2View;
    private TextView title3View;

    /**
     * Lists stored by bindData. Left group indexes point into keys and right group indexes point
     * into values.
     */
    private List<K> keys;
    private List<T> values;

    /**
     * Both modes default to SINGLE, and onSelect is called only while both sides are SINGLE.
     */
    private CheckMode leftCheckMode = CheckMode.SINGLE;
    private CheckMode rightCheckMode = CheckMode.SINGLE;

    //监听器
    private SelectListener selectListener = null;

    //选择模式
    public enum CheckMode {
        SINGLE, MUILT
    }

    /**
     * 设置左右两边的选择模式
     * @param leftCheckMode1
     * @param rightCheckMode1
     */
    public void setCheckMode1(CheckMode leftCheckMode1,CheckMode rightCheckMode1) {
        leftCheckMode = leftCheckMode1;
        rightCheckMode = rightCheckMode1;
    }

    public CCListSideView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public CCListSideView(@NonNull Context context) {
        this(context, null);
    }

    public CCListSideView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_cc_apply_list, this, true);

        startDateView = (TextView) findViewById(R.id.tvDateStart);
        endDateView = (TextView) findViewById(R.id.tvDateEnd);

        // The whole date rows, not just their text views, are the tap targets handled in onClick.
        startDateGroup = findViewById(R.id.startDateGroup);
        endDateGroup = findViewById(R.id.endDateGroup);

        title1View = (TextView) findViewById(R.id.title1);
        title2View = (TextView) findViewById(R.id.title2);
        title3View = (TextView) findViewById(R.id.title3);

        leftCheckGroup = (CheckGroup) findViewById(R.id.checkGroup0);
        rightCheckGroup = (CheckGroup) findViewById(R.id.checkGroup1);

        startDateGroup.setOnClickListener(this);
        endDateGroup.setOnClickListener(this);
        findViewById(R.id.btnClose).setOnClickListener(this);
        findViewById(R.id.btnOk).setOnClickListener(this);

        // A clickable root consumes the touches that reach it, so taps on empty parts of the panel
        // do not pass to views behind it.
        setClickable(true);
    }

    /**
     * Each group gets its renderer before its items. The lists are stored by reference, so later
     * changes to them affect the index lookups on OK.
     */
    @SuppressLint("NewApi")
    public void bindData(List<K> keys, List<T> values,
                         CheckGroup.CheckGroupRenderer leftRenderer,
                         CheckGroup.CheckGroupRenderer rightRenderer) {
        this.keys = keys;
        this.values = values;

        leftCheckGroup.setmCheckGroupDisplayListener(leftRenderer);
        rightCheckGroup.setmCheckGroupDisplayListener(rightRenderer);

        leftCheckGroup.setItems(this.keys);
        rightCheckGroup.setItems(this.values);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.startDateGroup:
                SetDateSecondDialog dialog = new SetDateSecondDialog();
                dialog.setTextView(startDateView);
                // getContext() must be an Activity, or this cast throws.
                dialog.show(((Activity) getContext()).getFragmentManager(), "");
                break;
            case R.id.endDateGroup:
                SetDateSecondDialog endDialog = new SetDateSecondDialog();
                endDialog.setTextView(endDateView);
                endDialog.show(((Activity) getContext()).getFragmentManager(), "");
                break;
            case R.id.btnClose:
                if (selectListener != null) {
                    // Close only notifies the listener. The dates stay as they are unless
                    // clearDates is called.
                    selectListener.onClear();
                }
                break;
            case R.id.btnOk:
                if (selectListener != null) {
                    // The order check runs only when both dates are filled. An empty date on
                    // either side skips the check and is reported as an empty string.
                    if (startDateView.getText().length() > 0 &&
                            endDateView.getText().length() > 0 &&
                            DateUtils3.compareDateStrings(startDateView.getText().toString(),
                            endDateView.getText().toString()) > 0) {
                        ToastUtils.showLong(getContext(), "开始时间不能大于结束时间！");
                        return;
                    }

                    //返回选择的左边栏，右边栏
                    if (leftCheckMode == CheckMode.SINGLE &&
                            rightCheckMode == CheckMode.SINGLE) {
                        // Only the first selected index is used: a left selection of [2] yields
                        // keys.get(2), and no selection yields null.
                        K key = ListUtil.getSize(leftCheckGroup.getSelectIndexList()) == 0 ? null :keys.get(leftCheckGroup.getSelectIndexList().get(0).intValue());
                        T value = ListUtil.getSize(rightCheckGroup.getSelectIndexList()) == 0 ? null :values.get(rightCheckGroup.getSelectIndexList().get(0).intValue());
                        selectListener.onSelect(key,
                                value,
                                startDateView.getText().toString(),
                                endDateView.getText().toString());
                    }
                }
                break;
        }
    }

    public void clearDates() {
        startDateView.setText("");
        endDateView.setText("");
    }

    /**
     * An overload of View's setOnClickListener that takes a SelectListener. Without one, OK and
     * Close do nothing.
     */
    public void setOnClickListener(SelectListener actionListener) {
        this.selectListener = actionListener;
    }

    //左边、右边的选择及时间选择
    public interface SelectListener<K, T> {
        void onSelect(K check1, T check2, String dateStart, String dateEnd);

        void onClear();
    }

}
