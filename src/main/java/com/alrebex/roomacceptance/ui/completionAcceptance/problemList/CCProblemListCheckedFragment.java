/*
 * Shows the project's certified problems in a checkable list and sends the ones getCheckedProblems
 * picks for rectification review. onCreate reads projectId, then onViewCreated wires views,
 * adapter and listeners and loads the problems on an IO thread through CcpProblemListModelMgr,
 * handing them to the main thread. problemList is the single list shared by the adapter and every
 * listener, which index into it by adapter position and change its models in place. A successful
 * submit deletes the sent problems from both local stores, posts TO_SUBMIT and WEN_TI_QING_DAN on
 * EventBus and finishes the activity two seconds later.
 */
package com.alrebex.roomacceptance.ui.completionAcceptance.problemList;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.bumptech.glide.Glide;
import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.adapter.CcProblemAdapter;
import com.alrebex.roomacceptance.constants.C;
import com.alrebex.roomacceptance.mgr.CcpProblemListModelMgr;
import com.alrebex.roomacceptance.mgr.CcpProblemStatusInfoMgr;
import com.alrebex.roomacceptance.model.CCProblemModel;
import com.alrebex.roomacceptance.network.StringCallBack;
import com.alrebex.roomacceptance.ui.base.BaseActivity;
import com.alrebex.roomacceptance.ui.completionAcceptance.completionAcceptanceChildFragment.AbsCCPFragment;
import com.alrebex.roomacceptance.ui.completionAcceptance.helper.CcpEventBusMsg;
import com.alrebex.roomacceptance.ui.engineeringManagement.activity.ViewPagerActivity;
import com.alrebex.roomacceptance.ui.engineeringManagement.params.AcceptanceConstants;
import com.alrebex.roomacceptance.ui.engineeringManagement.params.ParamsManager;
import com.alrebex.roomacceptance.util.http.HttpUtils;
import com.alrebex.roomacceptance.util.ImageLoader;
import com.alrebex.roomacceptance.util.JsonUtil;
import com.alrebex.roomacceptance.util.StringUtils;
import com.alrebex.roomacceptance.util.ListUtil;
import com.alrebex.roomacceptance.wiget.ccpImageGroup.imgPrivewGroup.RxImageGroup;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.Observer;
import rx.Subscriber;

@SuppressWarnings("ALL")
public class CCProblemListCheckedFragment extends AbsCCPFragment {

    private static final String TAG = "CCProblemListCheckedFragment";
    private SwipeToLoadLayout swipeLayout;
    private RecyclerView recyclerView;

    private CheckBox allCheckBox;
    private View saveView;
    private View submitView;

    private CcProblemAdapter adapter;
    /**
     * Never reassigned: the adapter holds this same instance, so loads change its contents rather
     * than replacing it.
     */
    private List<CCProblemModel> problemList = new ArrayList<>();

    private CcpProblemStatusInfoMgr statusInfoMgr;
    private CcpProblemListModelMgr listModelMgr;
    private String projectId;

    private View.OnScrollChangeListener scrollListener = new View.OnScrollChangeListener() {
        @Override
        public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
            // Runs on every scroll change: calls resumeRequests() while the list is idle and
            // pauseRequests() while it moves.
            if (recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
                Glide.with(getActivity()).resumeRequests();
            } else {
                Glide.with(getActivity()).pauseRequests();
            }
        }
    };

    private CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // isPressed filters out programmatic changes: when a row is unchecked, onItemChecked
            // calls allCheckBox.setChecked(false), which fires this listener without a press, so
            // the other rows keep their state.
            if (buttonView.isPressed()) {
                for (CCProblemModel problem : problemList) {
                    // Rows that are not editable keep their checked value whichever way the box
                    // goes.
                    if (problem.isAbleEdit()) {
                        problem.setChecked(isChecked ? 1 : 0);
                    }
                }
                adapter.notifyDataSetChanged();
            }
        }
    };

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only the submit view is handled; the save view is hidden and gets no listener.
            switch (v.getId()) {
                case R.id.tvSubmit:
                    submitProblems();
                    break;
            }
        }
    };

    private CcProblemAdapter.OnProblemActionListener adapterListener = new CcProblemAdapter.OnProblemActionListener() {
        @Override
        public void onItemChecked(int pos, boolean checked) {
            // pos is an index into problemList, which works because the adapter was built on this
            // same list.
            problemList.get(pos).setChecked(checked ? 1 : 0);

            // Unchecking any row clears the select-all box, but checking every row one by one
            // never sets it.
            if (!checked) {
                allCheckBox.setChecked(checked);
            }
        }

        @Override
        public void onCertificateChanged(int pos, String certificate) {
            problemList.get(pos).setCertificate(certificate);
        }

    };

    RxImageGroup.OnCameraClickListener imageGroupListener = new RxImageGroup.OnCameraClickListener() {
        @Override
        public void bindImage(ImageView imageBtn, Object obj) {
            // The image object is always cast to String, so the group must supply path or URL
            // strings.
            ImageLoader.loadTiffImage(getContext(), (String) obj, imageBtn);
        }

        @Override
        public void onCameraClick(int pos) {
        }

        @Override
        public void onImageClick(int pos, int currentTab, int imgPos) {
            // Tab 0 and tab 1 pick image set 0 or 1 of the tapped problem; any other tab does
            // nothing.
            switch (currentTab) {
                case 0:
                    ViewPagerActivity.startWithUrlsAndText(getActivity()
                            , ListUtil.toArrayList(problemList.get(pos).getProblemImgList(getContext(), 0)), imgPos, AcceptanceConstants.buildWatermarkText());
                    break;
                case 1:
                    ViewPagerActivity.startWithUrlsAndText(getActivity()
                            , ListUtil.toArrayList(problemList.get(pos).getProblemImgList(getContext(), 1)), imgPos, AcceptanceConstants.buildWatermarkText());
                    break;
            }
        }

        @Override
        public boolean onDeleteItem(int pos, int currentTab, int groupPos) {
            // Returning false means images can't be deleted from this list.
            return false;
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires arguments carrying "projectId"; without arguments getArguments() returns null
        // and this line throws.
        projectId = getArguments().getString("projectId");
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters: the adapter needs the RecyclerView from initViews, and initListeners
        // needs both the adapter and the views.
        initViews();
        initAdapter();
        initListeners();

        // Both managers must exist before loadProblems, since the background query and the submit
        // callbacks use them.
        listModelMgr = new CcpProblemListModelMgr(getActivity());
        statusInfoMgr = new CcpProblemStatusInfoMgr(getActivity());
        loadProblems();
    }

    private void loadProblems() {
        // subscribeOn runs the query on an IO thread, while observeOn moves onNext, onCompleted
        // and onError to the main thread, where touching problemList and the adapter is allowed.
        rx.Observable
                .create(new rx.Observable.OnSubscribe() {
                    @Override
                    public void call(Object o) {
                        query((Subscriber) o);
                    }

                    public void query(Subscriber<? super List<CCProblemModel>> subscriber) {

                        List<CCProblemModel> unCheckedProblems
                                = listModelMgr.findCertifiedProblems(getContext(), projectId);
                        subscriber.onNext(unCheckedProblems);
                        subscriber.onCompleted(); // 事件结束.
                    }
                }).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Observer() {
                    @Override
                    public void onNext(Object obj) {
                        applyProblems((List) obj);
                    }

                    @Override
                    public void onCompleted() {
                        // The empty view and the list refresh happen only on completion; a failed
                        // query only shows the error text.
                        showEmptyView(problemList.isEmpty());
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(Throwable e) {
                        showMessage(e.getMessage());
                    }

                    public void applyProblems(List<CCProblemModel> datas) {
                        // Replaces the contents in place and resets every problem to unchecked, so
                        // a reload never keeps an earlier selection.
                        problemList.clear();
                        problemList.addAll(datas);

                        for (CCProblemModel p : problemList) {
                            p.setChecked(0);
                        }
                    }
                });
    }

    /**
     * View.setOnScrollChangeListener exists only from API 23, hence the lint suppression.
     */
    @SuppressLint("NewApi")
    private void initListeners() {
        // Pull-to-refresh and load-more are both off, so the list loads once per view creation.
        swipeLayout.setRefreshEnabled(false);
        swipeLayout.setLoadMoreEnabled(false);

        adapter.setOnProblemActionListener(adapterListener);
        submitView.setOnClickListener(clickListener);

        allCheckBox.setOnCheckedChangeListener(checkedChangeListener);

        recyclerView.setOnScrollChangeListener(scrollListener);
    }

    private void submitProblems() {
        // Returns with no message of its own when isNetConnect is false.
        if (!((BaseActivity) getActivity()).isNetConnect()) {
            return;
        }
        // Validation stops at the first problem whose isSelectSingleCheck returns a non-null text,
        // shows that text and sends nothing.
        for (CCProblemModel item : problemList) {
            String s = item.isSelectSingleCheck();
            if (s != null) {
                showMessage(s);
                return;
            }
        }
        // The submit button is disabled before the request so a second tap can't send the same
        // problems twice; every failure path turns it back on.
        List<CCProblemModel> data = getCheckedProblems();
        if (!data.isEmpty()) {
            submitView.setEnabled(false);
            ((BaseActivity) getActivity()).showLoadDialog();
        } else {
            showMessage("请勾选单据");
            return;
        }

        String url = C.getProblemRectifyReviewUrl();
        // Builds the request from a fresh getCheckedProblems call, which picks the same items as
        // the emptiness check above.
        String params = ParamsManager.buildProblemRectifyParams(getContext(), getCheckedProblems());
        HttpUtils.postAsync(getActivity(), url, params, new StringCallBack.ResponseListener() {
            @Override
            public void onSuccess(String data, Object tag) {
                ((BaseActivity) getActivity()).closeLoadDialog();

                try {
                    // A missing "data" object or "msg" field throws at the first lookup, before
                    // any local deletion or event, so the catch block only has to re-enable
                    // submit.
                    JSONObject jsonObject = new JSONObject(data);
                    showMessage(jsonObject.getJSONObject("data").getString("msg"));
                    // clearList is optional; when present, those ids are deleted from both stores
                    // for this project, in addition to the problems just sent.
                    if (jsonObject.getJSONObject("data").has("clearList")) {
                        List<String> clearproblemItemIds = JsonUtil.jsonArrayToList(jsonObject.getJSONObject("data").
                                getJSONArray("clearList"), String.class);
                        listModelMgr.deleteProblemIds(clearproblemItemIds, projectId);
                        statusInfoMgr.deleteByIds(clearproblemItemIds, projectId);
                    }
                    //删除本地数据
                    statusInfoMgr.deleteByModels(getCheckedProblems());
                    listModelMgr.deleteProblems(getCheckedProblems());

                    EventBus.getDefault().post(new CcpEventBusMsg(CcpEventBusMsg.MsgTypeEnmu.TO_SUBMIT, 0));
                    EventBus.getDefault().post(new CcpEventBusMsg(CcpEventBusMsg.MsgTypeEnmu.WEN_TI_QING_DAN));
                    String msg = jsonObject.getJSONObject("data").getString("msg");
                    // Falls back to a fixed success text when the server message is empty.
                    if (StringUtils.isEmpty(msg)) {
                        msg = "提交成功";
                    }
                    showMessage(msg);
                    // Waits 2000 ms so the message can be seen before closing; the isFinishing
                    // check skips finish() if the activity is already closing. The submit button
                    // stays disabled on this path.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!getActivity().isFinishing()) {
                                getActivity().finish();
                            }
                        }
                    }, 2000);
                } catch (JSONException e) {
                    e.printStackTrace();
                    submitView.setEnabled(true);
                    showMessage(e.getMessage());
                }
            }

            @Override
            public void onError(String msg, int code, String response) {
                ((BaseActivity) getActivity()).closeLoadDialog();
                showMessage(msg);
                submitView.setEnabled(true);
            }
        });

    }

    /**
     * Builds a new list on each call, holding every problem for which both isAbleEdit and
     * isAbleSave return true, in list order.
     */
    public List<CCProblemModel> getCheckedProblems() {
        List<CCProblemModel> checkedProblems = new ArrayList<>();
        for (CCProblemModel p : problemList) {
            if (p.isAbleEdit() && p.isAbleSave()) {
                checkedProblems.add(p);
            }
        }
        return checkedProblems;
    }

    private void initAdapter() {
        adapter = new CcProblemAdapter(getContext(), problemList, imageGroupListener);
        recyclerView.setAdapter(adapter);
    }

    private void initViews() {
        swipeLayout = (SwipeToLoadLayout) findView(R.id.swipeToLoadLayout);
        recyclerView = (RecyclerView) findView(R.id.swipe_target);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));

        allCheckBox = (CheckBox) findView(R.id.allCheckBox);

        submitView = findView(R.id.tvSubmit);
        saveView = findView(R.id.tvSave);
        // The save action is hidden in this list; only submit is offered.
        saveView.setVisibility(View.GONE);
    }

    private void showEmptyView(boolean isShow) {
        // The entryView is shown only when the loaded list is empty.
        findView(R.id.entryView).setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_ccp_problem_list_wait_submit_lay;
    }
}
