/*
 * Provides a filter panel for a list screen: two text inputs for a start and end number, and two
 * tappable date labels that both open one shared date picker. A flag set by whichever label was
 * tapped tells the picker's callback which label and which remembered date to write. Reset clears
 * every field and sets both remembered dates back to today. Confirm checks the number inputs, then
 * passes all four raw strings to the hosting list activity's queryByFilter. The picker is built at
 * the end of initViews, so the view must be inflated before any label can be tapped.
 */
package com.alrebex.roomacceptance.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.ui.SiteReceiptListActivity;
import com.alrebex.roomacceptance.ui.base.BaseLeftFragment;
import com.alrebex.roomacceptance.util.CustomDialogHelper;
import com.alrebex.roomacceptance.wiget.CustomDatePicker;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * @Description: 工程联系单列表 右侧筛选显示view
 */

public class SiteReceiptListRightFragment extends BaseLeftFragment {
    private Button confirmButton, resetButton;
    private EditText startInput, endInput;
    private TextView startDateText, endDateText;
    private CustomDatePicker datePicker;
    /**
     * currentTime holds the last formatted now as yyyy-MM-dd HH:mm:ss; startDate and endDate keep
     * only the yyyy-MM-dd part and are the dates the picker opens on.
     */
    private String currentTime, startDate, endDate;
    private Context context;

    /**
     * Written by the label click just before the picker opens and read inside the picker callback
     * to route the chosen date.
     */
    boolean selectingStart = false;               // 是否选择的是开始日期。

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_right_site_receipt_list, container, false);
        context = getContext();
        // Every listener and the date picker are set up here, so the view must exist first.
        initViews(view);
        return view;
    }

    protected void initViews(View view) {
        confirmButton = (Button) view.findViewById(R.id.fg_right_confrim_btn);
        resetButton = (Button) view.findViewById(R.id.fg_right_reset_btn);
        startInput = (EditText) view.findViewById(R.id.site_right_input_start);
        endInput = (EditText) view.findViewById(R.id.site_right_input_end);
        startDateText = (TextView) view.findViewById(R.id.sign_date_start_tv);
        endDateText = (TextView) view.findViewById(R.id.sign_date_end_tv);
        startDateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectingStart = true;
                // initDatePicker already set startDate to today, so this fallback only runs if
                // startDate has become empty; the split keeps the part before the first space, the
                // yyyy-MM-dd date.
                if(startDate.isEmpty()){
                    SimpleDateFormat nowSdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
                    currentTime = nowSdf.format(new Date());
                    startDate = currentTime.split(" ")[0];
                }
                // The picker opens on the remembered start date, which is either today or the last
                // start date picked.
                datePicker.show(startDate);
            }
        });
        endDateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectingStart = false;
                // Same fallback as the start label, applied to the end date.
                if(endDate.isEmpty()){
                    SimpleDateFormat nowSdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
                    currentTime = nowSdf.format(new Date());
                    endDate = currentTime.split(" ")[0];
                }
                datePicker.show(endDate);
            }
        });
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 重置按钮事件。
                // 清空数据
                startInput.setText("");
                endInput.setText("");
                // With the date labels cleared, a following confirm sends empty date strings to
                // the query.
                startDateText.setText("");
                endDateText.setText("");
                // 重置时间：
                SimpleDateFormat nowSdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
                currentTime = nowSdf.format(new Date());
                // The remembered dates go back to today so the picker next opens on today rather
                // than the last choice.
                startDate = currentTime.split(" ")[0];
                endDate = currentTime.split(" ")[0];
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A failed check has already shown its dialog, so nothing is queried.
                if (validateInput()) {
                    // The cast requires the host to be SiteReceiptListActivity; any other host
                    // throws ClassCastException here.
                    SiteReceiptListActivity activity = (SiteReceiptListActivity) getActivity();
                    // Date labels pass whatever they show, so an unpicked date arrives as an empty
                    // string.
                    activity.queryByFilter(startInput.getText().toString(), endInput.getText().toString(),
                            startDateText.getText().toString(), endDateText.getText().toString());
                }
            }
        });
        // 初始化Dialog
        initDatePicker();
    }

    private void initDatePicker() {
        // The build-time now is passed to the picker as its upper bound and also seeds both
        // remembered dates.
        SimpleDateFormat nowSdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        currentTime = nowSdf.format(new Date());
        startDate = currentTime.split(" ")[0];
        endDate = currentTime.split(" ")[0];
        datePicker = new CustomDatePicker(getActivity(), "选择时间", new CustomDatePicker.ResultHandler() {
            @Override
            public void handle(String time) { // 回调接口，获得选中的时间
                // The picker may return a time part; only the text before the first space, the
                // date, is kept.
                time = time.split(" ")[0];
                if(selectingStart){
                    startDateText.setText(time);
                    startDate = time;
                } else {
                    endDateText.setText(time);
                    endDate = time;
                }
            }
        }, "2000-01-01 00:00", currentTime);

        // The picker is set to pick a date only, with time, looping and hour and minute columns
        // turned off.
        datePicker.setShowTime(false);
        datePicker.setLoop(false);
        datePicker.setHideHour(true);
        datePicker.setHideMinute(true);
    }

    /**
     * Each non-empty number must be exactly 10 characters, and when both are given the start must
     * not sort after the end. Empty inputs pass, so both blank is valid. compareTo is
     * lexicographic, which matches numeric order here only because both strings have length 10:
     * "0000000010" against "0000000009" gives a positive result, so that pair is rejected. The
     * first failing rule shows its dialog and returns false.
     */
    private boolean validateInput() {
        if (!startInput.getText().toString().isEmpty() && startInput.getText().toString().length() != 10) {
            CustomDialogHelper.showMessageDialog(getActivity(), "提示", "输入的起始单号不正确");
            return false;
        }
        if (!endInput.getText().toString().isEmpty() && endInput.getText().toString().length() != 10) {
            CustomDialogHelper.showMessageDialog(getActivity(), "提示", "输入的截止单号不正确");
            return false;
        }
        if (!startInput.getText().toString().isEmpty() && !endInput.getText().toString().isEmpty()) {
            if (startInput.getText().toString().compareTo(endInput.getText().toString()) > 0) {
                CustomDialogHelper.showMessageDialog(getActivity(), "提示", "输入的截止单号不能小于起始单号");
                return false;
            }
        }
        return true;
    }

    @Override
    public void refresh() {
        clear();
    }

    @Override
    public void clear() {
        super.clear();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
