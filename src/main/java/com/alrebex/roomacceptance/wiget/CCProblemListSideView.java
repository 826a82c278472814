/*
 * Slide-out filter panel for a problem list: it inflates a layout with two date fields and two
 * check groups, fills the groups from the filter lists in C, and routes every click through
 * onClick. Tapping a date field opens a date dialog bound to that field. OK compares the two
 * displayed dates and reports them to the registered OnProblemListener, while close only notifies
 * it. With no listener set, OK and close do nothing.
 */
package com.alrebex.roomacceptance.wiget;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.constants.C;
import com.alrebex.roomacceptance.util.StringUtils;
import com.alrebex.roomacceptance.util.ToastUtils;
import com.alrebex.roomacceptance.wiget.wheel.SetDateSecondDialog;
import com.mirelix.rxcheckgroup.CheckGroup;

import java.util.ArrayList;
import java.util.List;

public class CCProblemListSideView extends LinearLayout implements View.OnClickListener {
    private TextView startDateView;
    private TextView endDateView;
    private CheckGroup problemCheckGroup;
    private CheckGroup typeCheckGroup;

    /**
     * This overloads View's setOnClickListener with a different parameter type, so it only stores
     * the filter callback and leaves the view's own click handling untouched.
     */
    public void setOnClickListener(@Nullable OnProblemListener listener) {
        this.listener = listener;
    }

    /**
     * 左侧筛选回调接口
     */
    public interface OnProblemListener {
        /**
         * 当确认
         *
         * @param view     view
         * @param flag     标记
         * @param dateFrom from data
         * @param dateTo   to data
         */
        void onConfirm(CCProblemListSideView view, int flag, String dateFrom, String dateTo);

        /**
         * 当关闭
         *
         * @param view view
         */
        void onClose(CCProblemListSideView view);
    }

    private OnProblemListener listener = null;

    private String startDateText;
    private String endDateText;
    private String problemText;
    private String typeText;
    private String statusText;
    private String remarkText;

    public CCProblemListSideView(@NonNull Context context) {
        this(context, null);
    }

    public CCProblemListSideView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors chain here, so initView runs once however the view is built,
     * including inflation from XML.
     */
    public CCProblemListSideView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // The layout is inflated into this LinearLayout itself, so the findViewById calls below
        // find its new children.
        View.inflate(getContext(), R.layout.view_cc_problem_list, this);
        startDateView = (TextView) findViewById(R.id.tvDateStart);
        endDateView = (TextView) findViewById(R.id.tvDateEnd);
        problemCheckGroup = (CheckGroup) findViewById(R.id.checkGroup0);
        typeCheckGroup = (CheckGroup) findViewById(R.id.checkGroup1);
        // The check groups receive new lists filled from C rather than the lists C returned.
        List<String> l0 = new ArrayList<>();
        List<String> l1 = new ArrayList<>();
        l0.addAll(C.getProblemTypeFilters());
        l1.addAll(C.getRectifyFilters());
        problemCheckGroup.setItems(l0);
        typeCheckGroup.setItems(l1);
        startDateView.setOnClickListener(this);
        endDateView.setOnClickListener(this);
        findViewById(R.id.btnClose).setOnClickListener(this);
        findViewById(R.id.btnOk).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tvDateStart) {
            // The dialog receives the target TextView, and OK later reads whatever that field
            // shows; the cast requires the view's context to be an Activity, otherwise it throws
            // ClassCastException.
            SetDateSecondDialog dialog = new SetDateSecondDialog();
            dialog.setTextView(startDateView);
            dialog.show(((Activity) getContext()).getFragmentManager(), "");
        } else if (id == R.id.tvDateEnd) {
            SetDateSecondDialog dialog = new SetDateSecondDialog();
            dialog.setTextView(endDateView);
            dialog.show(((Activity) getContext()).getFragmentManager(), "");
        } else if (id == R.id.btnClose) {
            if (listener != null) {
                listener.onClose(this);
            }
        } else if (id == R.id.btnOk) {
            if (listener != null) {
                String start = startDateView.getText().toString();
                String end = endDateView.getText().toString();
                // A positive result is treated as the start being later than the end: the toast is
                // shown and the method returns without calling onConfirm, so equal dates still
                // pass.
                int value = StringUtils.compareDate(start, end);
                if (value > 0) {
                    ToastUtils.showLong(getContext(), "开始时间不能大于结束时间！");
                    return;
                }
                // The flag argument is always 0 here, and both dates are passed as the fields'
                // displayed text.
                listener.onConfirm(this, 0, startDateView.getText().toString(), endDateView.getText().toString());
            }
        }
    }
}
