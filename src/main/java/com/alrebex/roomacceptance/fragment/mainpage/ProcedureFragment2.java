/*
 * Shows two TaskFlowCommonFragment pages, pending (0) and done (1), in a pager switched by a
 * two-button radio group, and refreshes the locally stored construction-unit list. onCreateView
 * runs initViews, loadData, initViewPager and initListeners in that order: loadData creates the
 * fragment list and adapter that initViewPager needs, and the listeners are attached only after
 * the first radio has been checked. Tab labels are rewritten from totals delivered as TaskFlowMsg
 * to onEventMainThread, and each tab switch by the user is reported to the hosting MainActivity.
 */
package com.alrebex.roomacceptance.fragment.mainpage;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.adapter.BaseFragmentPagerAdapter;
import com.alrebex.roomacceptance.fragment.projectManagerInfoFragment.TaskFlowCommonFragment;
import com.alrebex.roomacceptance.mgr.AcceptanceApi;
import com.alrebex.roomacceptance.mgr.EtSgdwlbMgr;
import com.alrebex.roomacceptance.model.EtSgdwlb;
import com.alrebex.roomacceptance.model.TaskFlowMsg;
import com.alrebex.roomacceptance.network.StringCallBack;
import com.alrebex.roomacceptance.ui.MainActivity;
import com.alrebex.roomacceptance.ui.base.BaseFragment;
import com.alrebex.roomacceptance.util.Logger;
import com.alrebex.roomacceptance.util.StringUtils;
import com.alrebex.roomacceptance.wiget.CustomViewPager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 职责：任务流程
 */
public class ProcedureFragment2 extends BaseFragment {

    private static final String TAG = "ProcedureFragment2";
    private RadioGroup radioGroup;
    private RadioButton pendingRadio; //待办radio
    private RadioButton doneRadio; //已办radio
    private CustomViewPager viewPager;

    private List<BaseFragment> fragments;

    /**
     * 待办任务
     */
    private TaskFlowCommonFragment pendingFragment;
    /**
     * 已办任务
     */
    private TaskFlowCommonFragment doneFragment;
    private BaseFragmentPagerAdapter pagerAdapter;

    private List<String> tabTitles;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_prodectment_content, container, false);
        initViews(view);
        loadData();
        initViewPager();
        initListeners();
        return view;
    }

    private void initViews(View view) {
        radioGroup = (RadioGroup) view.findViewById(R.id.radio_group);
        pendingRadio = (RadioButton) view.findViewById(R.id.rd0);
        doneRadio = (RadioButton) view.findViewById(R.id.rd1);
        viewPager = (CustomViewPager) view.findViewById(R.id.vp);
        viewPager.setScanScroll(false);
    }

    /**
     * Besides building the two pages and their adapter, this starts the base-data request; the
     * pager is set up right after, without waiting for the response.
     */
    private void loadData() {
        tabTitles = new ArrayList<>();
        fragments = new ArrayList<>();
        pendingFragment = TaskFlowCommonFragment.newInstance9(0);
        doneFragment = TaskFlowCommonFragment.newInstance9(1);
        fragments.add(pendingFragment);
        fragments.add(doneFragment);
        // Created on the child fragment manager so both pages are managed by this fragment;
        // initViewPager reads this field and would fail if it ran first.
        pagerAdapter = new BaseFragmentPagerAdapter(getChildFragmentManager(), fragments);
        //获取施工单位列表数据
        AcceptanceApi.fetchBaseData(new StringCallBack.ResponseListener() {
            @Override
            public void onSuccess(String result, Object tag) {
                EtSgdwlbMgr etSgdwlbMgr = new EtSgdwlbMgr(mActivity);
                // Starting from an empty list means a JSONException leaves it empty, so the size
                // check below skips clearAll and the stored rows survive.
                List<EtSgdwlb> data = new ArrayList<>();
                try {
                    data.addAll(etSgdwlbMgr.parseList(new JSONObject(result)));
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }
                // The stored table is replaced only when at least one row was parsed.
                if (data.size() > 0) {
                    etSgdwlbMgr.clearAll();
                    etSgdwlbMgr.insertBatch(data);
                }
            }

            @Override
            public void onError(String msg, int code, String source) {
                // Errors are only logged at debug level; the stored list is left untouched.
                Logger.debug("error:" + source);
            }
        });
    }

    private void initViewPager() {
        // This runs before initListeners, so checking the first radio here does not call
        // MainActivity.setCurrentBacklogTab.
        pendingRadio.setChecked(true);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(0);
        // With two pages and a limit of 2, both pages stay created while switching tabs.
        viewPager.setOffscreenPageLimit(fragments.size());
    }


    private void initListeners() {
        // Moving to page 0 or 1 checks the matching radio, which in turn triggers the group
        // listener below.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                switch (position) {
                    case 0:
                        pendingRadio.setChecked(true);
                        break;
                    case 1:
                        doneRadio.setChecked(true);
                        break;
                }
            }
        });
        // A check of rd0 or rd1 shows page 0 or 1 and passes the same index to
        // MainActivity.setCurrentBacklogTab; the cast requires the host activity to be a
        // MainActivity.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rd0:
                        viewPager.setCurrentItem(0);
                        ((MainActivity) getActivity()).setCurrentBacklogTab(0);
                        break;
                    case R.id.rd1:
                        viewPager.setCurrentItem(1);
                        ((MainActivity) getActivity()).setCurrentBacklogTab(1);
                        break;

                }
            }
        });
    }

    private void setTabTexts(String pendingTitle, String doneTitle) {
        pendingRadio.setText(StringUtils.isEmpty(pendingTitle) ? "" : pendingTitle);
        doneRadio.setText(StringUtils.isEmpty(doneTitle) ? "" :  doneTitle);
    }

    /**
     * Handles a TaskFlowMsg on the main thread and writes its total into the matching tab label.
     */
    public void onEventMainThread(TaskFlowMsg msg) {
        // Skips label updates once the activity is finishing.
        if (getActivity().isFinishing())
            return;
        // totalType 0 relabels the pending tab and 1 the done tab, e.g. total 5 with type 0 gives
        // "待办任务(5)"; any other type is ignored and no cap is applied to the number.
        switch (msg.totalType) {
            case 0: //设置“待办”标题
                pendingRadio.setText("待办任务" + "(" + msg.total + ")");
                break;
            case 1: //设置"已办"标题
                doneRadio.setText("已办任务" + "(" + msg.total + ")");
                break;
        }
    }
}
