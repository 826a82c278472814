/*
 * Filter side panel for major quality problems, with four status buttons that act as a single
 * choice, a start and end date picked through SetDateSecondDialog, and close and confirm buttons.
 * Button and date clicks only change local view state. The confirm button turns the selected
 * status into one STATUS_ bit flag, checks the dates, and reports the result to the
 * SideViewActionListener registered through setOnClickListener. Without a listener, close and
 * confirm do nothing.
 */
package com.alrebex.roomacceptance.wiget;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.util.ToastUtils;
import com.alrebex.roomacceptance.util.StringUtils;
import com.alrebex.roomacceptance.wiget.wheel.SetDateSecondDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 重大质量问题筛选侧边栏
 * 状态按钮为单选
 */
public class MajorQualityProblemSideView extends LinearLayout implements View.OnClickListener {

    // 待指派
    public static final int STATUS_PENDING_INSPECT = 1;
    // 待整改
    public static final int STATUS_PENDING_RECTIFY = 1 << 1;
    // 待复验
    public static final int STATUS_PENDING_REINSPECT = 1 << 2;
    // 已通过
    public static final int STATUS_PASSED = 1 << 3;

    // 待指派
    private Button pendingInspectButton;
    // 待整改
    private Button pendingRectifyButton;
    // 待复验
    private Button pendingReinspectButton;
    // 已通过
    private Button passedButton;
    // 开始日期
    private TextView startDateText;
    // 结束日期
    private TextView endDateText;
    /**
     * The four status buttons, walked by deselectOthers to keep the choice single.
     */
    private List<Button> statusButtons;
    private SideViewActionListener actionListener = null;

    /**
     * Overloads View.setOnClickListener with a different parameter type, so it registers the
     * panel's action listener rather than a click listener.
     */
    public void setOnClickListener(@Nullable SideViewActionListener actionListener) {
        this.actionListener = actionListener;
    }

    public MajorQualityProblemSideView(@NonNull Context context) {
        this(context, null);
    }

    public MajorQualityProblemSideView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MajorQualityProblemSideView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * 初始化页面布局
     */
    private void initViews() {
        // Inflated with attachToRoot true, so the layout's children become children of this
        // LinearLayout and findViewById is called on this view.
        LayoutInflater.from(getContext()).inflate(R.layout.view_major_quality_problem, this, true);
        pendingInspectButton = (Button) findViewById(R.id.btnStatusDzp);
        pendingRectifyButton = (Button) findViewById(R.id.btnStatusDzg);
        pendingReinspectButton = (Button) findViewById(R.id.btnStatusDfy);
        passedButton = (Button) findViewById(R.id.btnStatusYtg);
        startDateText = (TextView) findViewById(R.id.tvDateStart);
        endDateText = (TextView) findViewById(R.id.tvDateEnd);

        // All status buttons, both date fields, close and ok are routed to the single onClick
        // switch below.
        pendingInspectButton.setOnClickListener(this);
        pendingRectifyButton.setOnClickListener(this);
        pendingReinspectButton.setOnClickListener(this);
        passedButton.setOnClickListener(this);
        startDateText.setOnClickListener(this);
        endDateText.setOnClickListener(this);
        findViewById(R.id.btnClose).setOnClickListener(this);
        findViewById(R.id.btnOk).setOnClickListener(this);

        statusButtons = new ArrayList<>();
        statusButtons.add(pendingInspectButton);
        statusButtons.add(pendingRectifyButton);
        statusButtons.add(pendingReinspectButton);
        statusButtons.add(passedButton);
    }

    @Override
    public void onClick(View v) {
        SetDateSecondDialog setDateSecondDialog;
        switch (v.getId()) {
            case R.id.btnClose:
                if (actionListener != null)
                    actionListener.onCloseClick(this);
                break;
            case R.id.btnOk:
                if (actionListener != null) {
                    //按钮组的状态统计(规定取哪些值)
                    int status = 0;
                    // At most one status button is selected, so status ends as 0 or a single flag;
                    // e.g. only 待复验 selected gives 1 << 2 = 4.
                    if (pendingInspectButton.isSelected()) status = status | STATUS_PENDING_INSPECT;
                    else status = status &~ STATUS_PENDING_INSPECT;
                    if (pendingRectifyButton.isSelected()) status = status | STATUS_PENDING_RECTIFY;
                    else status = status &~ STATUS_PENDING_RECTIFY;

                    if (pendingReinspectButton.isSelected())
                        status = status | STATUS_PENDING_REINSPECT;
                    else status = status &~ STATUS_PENDING_REINSPECT;
                    if (passedButton.isSelected()) status = status | STATUS_PASSED;
                    else status = status &~ STATUS_PASSED;

                    // Confirmation needs a status or at least one date; e.g. status 0 with no
                    // dates stops here, while status 0 with both dates passes on to the date
                    // checks.
                    if (status == 0 && TextUtils.isEmpty(startDateText.getText().toString())
                            && TextUtils.isEmpty(endDateText.getText().toString())){
                        //至少选择一个筛选条件
                        ToastUtils.showLong(getContext(),"请至少选择一个筛选条件！");
                        return;
                    }
                    //开始时间和结束时间须同时选择
                    if (TextUtils.isEmpty(startDateText.getText().toString())
                            && !TextUtils.isEmpty(endDateText.getText().toString())
                            || !TextUtils.isEmpty(startDateText.getText().toString())
                            && TextUtils.isEmpty(endDateText.getText().toString())){
                        //请选择开始时间和结束时间
                        ToastUtils.showLong(getContext(),"请选择开始时间和结束时间！");
                        return;
                    }
                    //开始时间 不能大于 结束时间
                    if (StringUtils.compareDate(startDateText.getText().toString()
                            ,endDateText.getText().toString())>0){
                        // A positive compareDate result stops confirmation; zero or negative
                        // passes.
                        ToastUtils.showLong(getContext(),"开始时间不能大于结束时间！");
                        return;
                    }

                    // Dates are passed as the raw text of the two fields, in whatever format
                    // SetDateSecondDialog wrote.
                    actionListener.onConfirmFilter(this, status, startDateText.getText().toString(), endDateText.getText().toString());
                }
                break;
            case R.id.btnStatusDzp:
                // Toggling first and then clearing the others makes the buttons single-choice
                // while still letting the user unselect the current one; e.g. tapping 待整改 twice
                // leaves no status.
                pendingInspectButton.setSelected(!pendingInspectButton.isSelected());
                deselectOthers(statusButtons, pendingInspectButton);
                break;
            case R.id.btnStatusDzg:
                pendingRectifyButton.setSelected(!pendingRectifyButton.isSelected());
                deselectOthers(statusButtons, pendingRectifyButton);
                break;
            case R.id.btnStatusDfy:
                pendingReinspectButton.setSelected(!pendingReinspectButton.isSelected());
                deselectOthers(statusButtons, pendingReinspectButton);
                break;
            case R.id.btnStatusYtg:
                passedButton.setSelected(!passedButton.isSelected());
                deselectOthers(statusButtons, passedButton);
                break;
            case R.id.tvDateStart:
                // The dialog is given the TextView to write the chosen date into. getContext() is
                // cast to Activity, so this panel must be inflated with an Activity context.
                setDateSecondDialog = new SetDateSecondDialog();
                setDateSecondDialog.setTextView(startDateText);//设置数据
                setDateSecondDialog.show(((Activity) getContext()).getFragmentManager(), "");
                break;
            case R.id.tvDateEnd:
                setDateSecondDialog = new SetDateSecondDialog();
                setDateSecondDialog.setTextView(endDateText);//设置数据
                setDateSecondDialog.show(((Activity) getContext()).getFragmentManager(), "");
                break;
            default:
                break;
        }
    }

    /**
     * 取消其他 按钮的 选中状态
     *
     * @param buttons 按钮集合
     * @param target  目标 按钮
     */
    private void deselectOthers(List<Button> buttons, Button target) {
        // Compared by reference, so only the exact target instance keeps its state.
        for (Button button : buttons) {
            if (button == target) continue;
            button.setSelected(false);
        }
    }

    /**
     * Callback for the panel's two actions; status carries the STATUS_ flags described above.
     */
    public interface SideViewActionListener {

        /**
         * 关闭侧边栏
         *
         * @param sideView sideView 自身
         */
        void onCloseClick(MajorQualityProblemSideView sideView);

        /**
         * 确认筛选
         *
         * @param sideView  sideView 自身
         * @param status    已选择的状态  STATUS_**
         * @param startDate 开始日期
         * @param endDate   结束日期
         */
        void onConfirmFilter(MajorQualityProblemSideView sideView, int status, String startDate, String endDate);
    }
}
