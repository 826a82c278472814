/*
 * Lists pending (status 0) and returned (status 2) headers for one project and zfl, posting user
 * actions on EventBus. Pending headers are chosen with checkboxes and select-all or clear-all,
 * then submitted as EventLeftMenuSubmit with code 1. The whole returned list is submitted with
 * code 2. A row tap posts EventLeftMenuItem for that one header. The header lists and adapters are
 * assigned only in refreshList, so setCodes and then refreshList must run after onCreateView
 * before any button or row is used.
 */
package com.alrebex.roomacceptance.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.adapter.PendingCheckAdapter;
import com.alrebex.roomacceptance.mgr.QmCheckHeaderMgr;
import com.alrebex.roomacceptance.mgr.UserSession;
import com.alrebex.roomacceptance.model.QmCheckHeader;
import com.alrebex.roomacceptance.model.eventbuspojo.EventLeftMenuItem;
import com.alrebex.roomacceptance.model.eventbuspojo.EventLeftMenuSubmit;
import com.alrebex.roomacceptance.util.ListUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class LeftFragmentMaterialCheck extends LeftBaseFragment {
    private ListView waitToSubmitListView;
    private ListView returnSubmitListView;

    private PendingCheckAdapter waitAdapter;
    private PendingCheckAdapter returnAdapter;

    /**
     * Null until refreshList runs, and replaced by a new list on each refresh.
     */
    private List<QmCheckHeader> waitToSubmitHeaders;
    private List<QmCheckHeader> returnSubmitHeaders;

    private Button chooseAllButton;
    private Button unChooseAllButton;
    private Button submitButton;

    private Button returnSubmitButton;

    private Context context;

    private String projectCode;
    private String zfl;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_left, container, false);

        context = getContext();

        // Only zfl is read from the arguments; projectCode is supplied through setCodes.
        zfl = getArguments().getString("zfl");

        //绑定数据
        bindViews(view);

        return view;
    }

    @Override
    public void setCodes(String projectCode, String zfl) {
        // The zfl argument is not stored, so zfl always comes from the fragment arguments.
        this.projectCode = projectCode;
    }

    /**
     * Finds views and attaches handlers but sets no adapters; refreshList does that.
     */
    protected void bindViews(View rootView) {

        chooseAllButton = (Button) rootView.findViewById(R.id.btn_choose_all);
        chooseAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checked flags live on the headers themselves, so a redraw of waitAdapter shows
                // them.
                setAllChecked(waitToSubmitHeaders, true);
                waitAdapter.notifyDataSetChanged();
            }
        });
        unChooseAllButton = (Button) rootView.findViewById(R.id.btn_un_choose_all);
        unChooseAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setAllChecked(waitToSubmitHeaders, false);
                waitAdapter.notifyDataSetChanged();
            }
        });

        submitButton = (Button) rootView.findViewById(R.id.button_submit);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty pending list returns silently; a non-empty list with nothing checked
                // shows the prompt instead.
                if (ListUtils.isListEmpty(waitToSubmitHeaders))
                    return;

                List<QmCheckHeader> headers = getCheckedHeaders(waitToSubmitHeaders);
                if (headers.size() == 0) {
                    showMessage("请选择待提交的项目");
                    return;
                }

                // Code 1 marks a pending submission of only the checked headers.
                EventBus.getDefault().post(new EventLeftMenuSubmit(headers, 1, zfl));
            }
        });

        waitToSubmitListView = (ListView) rootView.findViewById(R.id.wait_to_submit_listview);

        // Keeps focus on rows rather than their child views, so row taps reach the item click
        // listener below.
        waitToSubmitListView.setItemsCanFocus(false);
        waitToSubmitListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Row position indexes waitToSubmitHeaders directly, one row per header.
                EventBus.getDefault().post(new EventLeftMenuItem(waitToSubmitHeaders.get(position), 1, zfl));
            }
        });


        returnSubmitButton = (Button) rootView.findViewById(R.id.button_return_submit);
        returnSubmitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ListUtils.isListEmpty(returnSubmitHeaders))
                    return;

                // All returned headers are sent with code 2, with no check filtering.
                EventBus.getDefault().post(new EventLeftMenuSubmit(returnSubmitHeaders, 2, zfl));
            }
        });
        returnSubmitListView = (ListView) rootView.findViewById(R.id.return_submit_listview);
        returnSubmitListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Code 2 marks a tap on the returned list; position maps straight to the header.
                EventBus.getDefault().post(new EventLeftMenuItem(returnSubmitHeaders.get(position), 2, zfl));
            }
        });
    }

    @Override
    public void refreshList() {
        // A fresh manager on each refresh, built from the context captured in onCreateView.
        QmCheckHeaderMgr headerMgr = new QmCheckHeaderMgr(context);
        waitToSubmitHeaders = headerMgr.listHeadersByStatus(projectCode, zfl, 0, UserSession.getUserId(context));

        // The pending list uses the two-argument adapter, while the returned list below passes
        // true and zfl.
        waitAdapter = new PendingCheckAdapter(context, waitToSubmitHeaders);

        waitToSubmitListView.setAdapter(waitAdapter);

        //退回待提交
        returnSubmitHeaders = headerMgr.listHeadersByStatus(projectCode, zfl, 2, UserSession.getUserId(context));
        // New list objects and adapters replace the old ones, so selections made before the
        // refresh are lost.
        returnAdapter = new PendingCheckAdapter(context, returnSubmitHeaders, true, zfl);
        returnSubmitListView.setAdapter(returnAdapter);
    }

    /**
     * 获取选择的选项
     */
    private List<QmCheckHeader> getCheckedHeaders(List<QmCheckHeader> headers) {
        // Keeps input order; an empty result is what the submit handler treats as "nothing
        // chosen".
        List<QmCheckHeader> checkedHeaders = new ArrayList<>();
        for (int i = 0; i < headers.size(); i++) {
            if (headers.get(i).isChecked()) {
                checkedHeaders.add(headers.get(i));
            }
        }
        return checkedHeaders;
    }

    /**
     * 设置全部选项的选中状态
     */
    private void setAllChecked(List<QmCheckHeader> headers, boolean checked) {
        // Sets every flag in place; a null list would throw, which is why refreshList must run
        // first.
        for (int i = 0; i < headers.size(); i++) {
            headers.get(i).setChecked(checked);
        }
    }
}
