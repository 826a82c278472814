/*
 * Hosts four ChildProcedureFragment pages (types 0 to 3) in a CustomViewPager switched by a
 * four-button radio group, and refreshes the locally stored construction-unit list once the
 * activity exists. onCreateView binds the views and attaches both listeners; onActivityCreated
 * then builds the children, sets the adapter and starts the fetch. The radio listener calls into
 * the children, so it relies on initFragments having run first. Each child reports counts back
 * through onCountChanged, which rewrites the labels of the first and third tabs.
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
import com.alrebex.roomacceptance.fragment.projectManagerInfoFragment.ChildProcedureFragment;
import com.alrebex.roomacceptance.mgr.AcceptanceApi;
import com.alrebex.roomacceptance.mgr.EtSgdwlbMgr;
import com.alrebex.roomacceptance.model.EtSgdwlb;
import com.alrebex.roomacceptance.network.StringCallBack;
import com.alrebex.roomacceptance.ui.base.BaseFragment;
import com.alrebex.roomacceptance.util.Logger;
import com.alrebex.roomacceptance.wiget.CustomViewPager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 职责:待办Fragment
 */
public class ProcedureFragment extends BaseFragment implements
        ChildProcedureFragment.ProcedureCountListener {

    /**
     * List order is the page index: position 0 to 3 holds the child created with the same
     * newInstance8 argument, and that index is what rd0 to rd3 select.
     */
    private List<BaseFragment> fragments;
    /**
     * 待办
     */
    private ChildProcedureFragment firstChild;
    private ChildProcedureFragment secondChild;
    /**
     * 待阅
     */
    private ChildProcedureFragment thirdChild;
    private ChildProcedureFragment fourthChild;
    private BaseFragmentPagerAdapter pagerAdapter;

    public static final int REQ_CODE_1001 = 1001;
    public static final int REQ_CODE_1002 = 1002;
    public static final int REQ_CODE_1003 = 1003;
    private RadioGroup radioGroup;
    private RadioButton pendingRadio; //待办Radio
    private RadioButton secondRadio;
    private RadioButton reviewRadio;//待阅Radio
    private RadioButton fourthRadio;
    private CustomViewPager viewPager;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_procedure, container, false);
        initViews(view);
        initListeners();
        return view;
    }

    private void initListeners() {
        // Keeps the radio group in step when the pager moves to a page; positions 0 and 1 check
        // their radio, and other positions leave the group as it is.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                switch (position) {
                    case 0://待办
                        pendingRadio.setChecked(true);
                        break;
                    case 1:
                        secondRadio.setChecked(true);
                        break;
                }
            }
        });
        // Each check of rd0 to rd3 moves the pager to page 0 to 3 and asks the matching child to
        // lazyLoad, so a child's data is requested when its tab is picked.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rd0://待办
                        viewPager.setCurrentItem(0);
                        firstChild.lazyLoad();
                        break;
                    case R.id.rd1:
                        viewPager.setCurrentItem(1);
                        secondChild.lazyLoad();
                        break;
                    case R.id.rd2://待阅
                        viewPager.setCurrentItem(2);
                        thirdChild.lazyLoad();
                        break;
                    case R.id.rd3:
                        viewPager.setCurrentItem(3);
                        fourthChild.lazyLoad();
                        break;
                }
            }
        });
    }

    private void initViews(View view) {
        radioGroup = (RadioGroup) view.findViewById(R.id.radio_group);
        pendingRadio = (RadioButton) view.findViewById(R.id.rd0);
        secondRadio = (RadioButton) view.findViewById(R.id.rd1);
        reviewRadio = (RadioButton) view.findViewById(R.id.rd2);
        fourthRadio = (RadioButton) view.findViewById(R.id.rd3);
        viewPager = (CustomViewPager) view.findViewById(R.id.vp);
        viewPager.setScanScroll(false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initFragments must run before initViewPager, because it creates the fragment list and
        // the adapter that initViewPager attaches and sizes the offscreen limit from.
        initFragments();

        initViewPager();
        loadData();

    }

    private void initFragments() {
        fragments = new ArrayList<>();
        // The argument given to each child is the same type value it later passes to
        // onCountChanged, and setCountListener(this) is what routes those counts here.
        firstChild = ChildProcedureFragment.newInstance8(0);
        firstChild.setCountListener(this);
        secondChild = ChildProcedureFragment.newInstance8(1);
        secondChild.setCountListener(this);
        thirdChild = ChildProcedureFragment.newInstance8(2);
        thirdChild.setCountListener(this);
        fourthChild = ChildProcedureFragment.newInstance8(3);
        fourthChild.setCountListener(this);
        fragments.add(firstChild);
        fragments.add(secondChild);
        fragments.add(thirdChild);
        fragments.add(fourthChild);
        // Built on the child fragment manager, so the four pages are managed by this fragment
        // rather than by the activity.
        pagerAdapter = new BaseFragmentPagerAdapter(getChildFragmentManager(), fragments);
    }

    private void loadData() {
        loadSgdwlbData();
    }

    /**
     * 获取施工单位列表数据
     */
    private void loadSgdwlbData() {
        // Fetches the base data and, on success, parses it into EtSgdwlb rows that replace the
        // stored construction-unit table.
        AcceptanceApi.fetchBaseData(new StringCallBack.ResponseListener() {
            @Override
            public void onSuccess(String result, Object tag) {
                EtSgdwlbMgr bllMgr = new EtSgdwlbMgr(mActivity);
                List<EtSgdwlb> data = null;
                try {
                    JSONObject json = new JSONObject(result);
                    data = bllMgr.parseList(json);
                    // The table is cleared only after a non-empty parse, so a null or empty result
                    // keeps the rows already stored instead of wiping them.
                    if (data != null && data.size() > 0) {
                        bllMgr.clearAll();
                        bllMgr.insertBatch(data);
                    }
                } catch (Exception e) {
                    // Any parse or database exception is printed and dropped; the user sees
                    // nothing, and the stored rows stay as they were unless clearAll had already
                    // run.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String msg, int code, String source) {
                // A failed request is only logged with its source; nothing is retried or shown.
                Logger.errorLong("error:" + source);
            }
        });
    }


    private void initViewPager() {
        pendingRadio.setChecked(true);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(0);
        // The limit equals the page count (4), so every child stays created while the user
        // switches tabs and keeps its loaded state.
        viewPager.setOffscreenPageLimit(fragments.size());
    }


    public void refreshPending() {
        // Only the first child is refreshed. Before onActivityCreated there is none yet: the
        // first load then fetches the list.
        if (firstChild != null) {
            firstChild.fetchApproveSchedules();
        }
    }

    @Override
    public void onCountChanged(int type, int count) {
        // Type 0 relabels the first tab: a count of 7 gives "待办（7）", 150 gives "待办（99+）", and 0 or
        // a negative count gives "待办（0）"; other types than 0 and 2 change no label.
        if (type == 0) {//待办
            if (count > 0)
                pendingRadio.setText(count >= 100 ? "待办（99+）" : "待办（" + count + "）");
            else
                pendingRadio.setText("待办（0）");
        } else if (type == 2) {//待阅
            // Same rule for type 2 on the third tab: 99 shows as "待阅（99）", while 100 and above
            // show as "待阅（99+）".
            if (count > 0)
                reviewRadio.setText(count >= 100 ? "待阅（99+）" : ("待阅" + "（" + count + "）"));
            else
                reviewRadio.setText("待阅（0）");
        }
    }
}
