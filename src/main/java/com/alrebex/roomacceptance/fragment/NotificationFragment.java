/*
 * Shows a notification list and a month picker: initData builds three fixed Task objects, hands
 * them to NotificationAdapter for the ListView, and fills the spinner from the array_month
 * resource. Picking a month writes its name into the spinner and closes its popup.
 * onActivityCreated calls initViews first because initData and initListeners use the view fields,
 * and monthNames, filled in initData, is what onItemClick reads.
 */
package com.alrebex.roomacceptance.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.adapter.NotificationAdapter;
import com.alrebex.roomacceptance.model.Task;
import com.alrebex.roomacceptance.ui.base.BaseFragment;
import com.alrebex.roomacceptance.wiget.CustomSpinner;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class NotificationFragment extends BaseFragment implements CustomSpinner.ItemClickListener {

    private CustomSpinner monthSpinner;
    private ListView notificationList;

    private String[] monthNames;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_notification, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();
        initData();
        initListeners();
    }

    @SuppressLint({"InlinedApi", "InflateParams"})
    private void initViews() {
        monthSpinner = (CustomSpinner) findView(R.id.cs_month);
        notificationList = (ListView) findView(R.id.lv_notification);
    }

    @SuppressLint("SimpleDateFormat")
    private void initData() {
        // A ParseException from the fixed date strings is only printed; in that case the list gets
        // no adapter, but the spinner is still filled, since that code sits after the try block.
        try {
            List<Task> tasks = new ArrayList<>();

            // The three tasks share the same project name and dates, and only the third has state
            // set to true.
            Task t1 = new Task();
            t1.lastCommit = new SimpleDateFormat("yyyy-MM-dd").parse("2016-08-01");
            t1.lastSave = new SimpleDateFormat("yyyy-MM-dd").parse("2016-08-02");
            t1.projectName = "示例花园9月上半月";
            t1.state = false;
            Task t2 = new Task();
            t2.lastCommit = new SimpleDateFormat("yyyy-MM-dd").parse("2016-08-01");
            t2.lastSave = new SimpleDateFormat("yyyy-MM-dd").parse("2016-08-02");
            t2.projectName = "示例花园9月上半月";
            t2.state = false;
            Task t3 = new Task();
            t3.lastCommit = new SimpleDateFormat("yyyy-MM-dd").parse("2016-08-01");
            t3.lastSave = new SimpleDateFormat("yyyy-MM-dd").parse("2016-08-02");
            t3.projectName = "示例花园9月上半月";
            t3.state = true;
            tasks.add(t1);
            tasks.add(t2);
            tasks.add(t3);
            NotificationAdapter adapter = new NotificationAdapter(tasks);

            notificationList.setAdapter(adapter);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        monthNames = getActivity().getResources().getStringArray(R.array.array_month);
        // Each spinner row uses item_popupwindow_lv and puts the month name in its tv_item view.
        monthSpinner.setAdapter(new ArrayAdapter<>(getContext(), R.layout.item_popupwindow_lv, R.id.tv_item, monthNames));
    }

    private void initListeners() {
        monthSpinner.setOnSelectItemListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes the same monthNames array the adapter shows, so the chosen row and the
        // text set here always match.
        monthSpinner.setText(monthNames[position]);
        monthSpinner.dismissPopup();
    }
}
