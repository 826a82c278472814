/*
 * Stateless view helpers reached through the single enum constant INSTANCE. They size a ListView
 * so all its rows fit, guard TextView text and length, format tab titles with a capped count, and
 * open date pickers from the jzxiang pickerview builder with fixed labels, colours and a text size
 * of 14.
 */
package com.alrebex.roomacceptance.util;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.text.InputFilter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.data.Type;

public enum ViewHelper {

    /**
     * 定义唯一实例。
     */
    INSTANCE;

    /**
     * 根据所有子项的高度设置ListView的高度
     */
    public void setListViewHeightBasedOnChildren(ListView listView) {


        ListAdapter adapter = listView.getAdapter();

        if (adapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each row is built fresh without a convertView, so the cost grows with getCount().
            View listItem = adapter.getView(i, null, listView);
            // Measure specs of 0 mean UNSPECIFIED, so each row reports its natural height with no
            // parent limit.
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();

        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();

        // Dividers sit only between rows. Three rows of 100 px with 2 px dividers give 300 + 2*2 =
        // 304. An empty adapter gives 0 because max clamps the -1.
        params.height = totalHeight + listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1);

        listView.setLayoutParams(params);
        listView.requestLayout();
        listView.invalidate();
    }

    public void setMaxLength(TextView textView, int length) {
        // setFilters replaces every filter already on the view with this single length limit.
        textView.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(length)
        });
    }

    /**
     * A null view is ignored and null text is shown as an empty string.
     */
    public void setText(String text, TextView textView) {
        if (textView == null) {
            return;
        }

        if (text == null) {
            text = "";
        }

        textView.setText(text);
    }

    /**
     * Examples: ("Tasks", 0) or a negative count gives "Tasks"; 12 gives "Tasks(12)"; 1000 gives
     * "Tasks(999+)"; a null title becomes "".
     */
    public String getTabItemWithCounts(String title, int count) {
        if (title == null) {
            title = "";
        }

        if (count < 0) {
            count = 0;
        }

        if (count == 0) {
            return title;
        }

        if (count > 999) {
            return title + "(999+)";
        }

        return title + "(" + count + ")";
    }


    /**
     * 年月日时分选择框，可选范围为最近十年到当前时间
     */
    public void showPickerViewDialog(Context context, com.jzxiang.pickerview.listener.OnDateSetListener listener, FragmentManager fragmentManager) {
        // The wheels cover the range from now minus 315360000000 ms (3650 days) up to now and
        // start at now. Hour and minute wheels are included because the type is Type.ALL.
        new TimePickerDialog.Builder().setCallBack(listener).setCancelStringId("\u53d6\u6d88").setSureStringId("\u786e\u8ba4").setTitleStringId("\u8bf7\u9009\u62e9").setYearText("\u5e74")
                .setMonthText("\u6708").setDayText("\u65e5").setHourText("\u65f6").setMinuteText("\u5206").setCyclic(true).setMinMillseconds(System.currentTimeMillis() - 315360000000L)
                .setMaxMillseconds(System.currentTimeMillis()).setCurrentMillseconds(System.currentTimeMillis())
                .setThemeColor(context.getResources().getColor(R.color.common_red)).setType(Type.ALL)
                .setWheelItemTextNormalColor(context.getResources().getColor(R.color.timetimepicker_default_text_color))
                .setWheelItemTextSelectorColor(context.getResources().getColor(R.color.common_red)).setWheelItemTextSize(14).build().show(fragmentManager, "");
    }

    /**
     * 年月日选择框
     */
    public void showPickerDateViewDialog(Context context, com.jzxiang.pickerview.listener.OnDateSetListener listener, FragmentManager fragmentManager) {
        // No minimum or maximum is set here, so the library's own limits apply.
        // Type.YEAR_MONTH_DAY leaves out the hour and minute wheels.
        new TimePickerDialog.Builder().setCallBack(listener).setCancelStringId("\u53d6\u6d88").setSureStringId("\u786e\u8ba4").setTitleStringId("\u8bf7\u9009\u62e9").setYearText("\u5e74")
                .setMonthText("\u6708").setDayText("\u65e5").setCyclic(true).setCurrentMillseconds(System.currentTimeMillis())
                .setThemeColor(context.getResources().getColor(R.color.common_red)).setType(Type.YEAR_MONTH_DAY)
                .setWheelItemTextNormalColor(context.getResources().getColor(R.color.timetimepicker_default_text_color))
                .setWheelItemTextSelectorColor(context.getResources().getColor(R.color.common_red)).setWheelItemTextSize(14).build().show(fragmentManager, "");
    }

}
