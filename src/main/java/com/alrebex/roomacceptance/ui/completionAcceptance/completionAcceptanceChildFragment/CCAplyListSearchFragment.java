/*
 * Shows a read-only list of completion-acceptance apply records that match filters passed in the
 * fragment arguments. The arguments supply a check type, a status, a time range and a project id.
 * loadData runs the filtered query on an IO thread and refills applyList on the main thread; the
 * adapter holds that same list. Tapping a row opens its detail screen, and each item action opens
 * the problem-handling screen with its own code. A SHEN_PING_JI_LU bus message triggers a reload.
 */
package com.alrebex.roomacceptance.ui.completionAcceptance.completionAcceptanceChildFragment;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.adapter.CcpApplyCompleteAdapter;
import com.alrebex.roomacceptance.mgr.CcpApplyCompleteModelMgr;
import com.alrebex.roomacceptance.model.CcCheckStatusInfo;
import com.alrebex.roomacceptance.model.CcCheckTypeInfo;
import com.alrebex.roomacceptance.model.CcpApplyCompleteModel;
import com.alrebex.roomacceptance.ui.base.dialog.LoadDialog;
import com.alrebex.roomacceptance.ui.completionAcceptance.applyRecord.CCProblemHandleActivity;
import com.alrebex.roomacceptance.ui.completionAcceptance.applyRecord.CcpDetailActivity;
import com.alrebex.roomacceptance.ui.completionAcceptance.helper.CcpEventBusMsg;
import com.alrebex.roomacceptance.util.DialogHelper;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class CCAplyListSearchFragment extends AbsCCPFragment {
    private SwipeToLoadLayout swipeLayout;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private CcpApplyCompleteAdapter applyAdapter;
    private CcpApplyCompleteModelMgr modelMgr;
    /**
     * Created by this fragment and handed to the adapter in initAdapter. Loads change it in place,
     * so the adapter keeps seeing the same list instance.
     */
    private List<CcpApplyCompleteModel> applyList = new ArrayList<>();
    private LoadDialog loadDialog;

    /**
     * These filters are read once by loadArguments and stay null if absent. loadData turns a null
     * type or status into an empty string but passes the times and project id unchanged.
     */
    private CcCheckTypeInfo checkTypeInfo;
    private CcCheckStatusInfo checkStatusInfo;
    private String timeFrom;
    private String timeTo;
    private String projectId;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_ccp_ccaply_list_search_lay;
    }

    @Override
    public void onViewCreated(View v, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        // Order matters here. initViews must find recyclerView before initAdapter attaches the
        // adapter, the adapter must exist before initListener, and the filters must be loaded
        // before loadData reads them.
        initModelMgr();
        initViews();
        initAdapter();
        initListener();
        loadArguments();
        loadData();
    }

    /**
     * Arguments must be set, because getArguments() is dereferenced directly. A nested bundle
     * under "parcable" takes precedence; only when it is absent are the same five keys read from
     * the top-level arguments.
     */
    private void loadArguments() {
        Bundle args = getArguments();
        Bundle parcableArgument = args.getBundle("parcable");
        if (parcableArgument != null) {
            checkTypeInfo = parcableArgument.getParcelable("c");
            checkStatusInfo = parcableArgument.getParcelable("s");
            timeFrom = parcableArgument.getString("t1");
            timeTo = parcableArgument.getString("t2");
            projectId = parcableArgument.getString("projectId");
        } else {
            checkTypeInfo = args.getParcelable("c");
            checkStatusInfo = args.getParcelable("s");
            timeFrom = args.getString("t1");
            timeTo = args.getString("t2");
            projectId = args.getString("projectId");
        }

    }

    private void initModelMgr() {
        modelMgr = new CcpApplyCompleteModelMgr(getContext());
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs the same query again. Each load clears and refills applyList, so the later result
        // simply replaces the earlier one.
        loadData();
    }

    private void initListener() {
        applyAdapter.setItemListener(adapterListener);
    }

    private CcpApplyCompleteAdapter.OnItemActionListener adapterListener = new CcpApplyCompleteAdapter.OnItemActionListener() {
        @Override
        public void clickItem(int position) {
            // Position indexes applyList directly, so it must match the adapter's row order. The
            // model is cast to Parcelable to pass it to the detail screen.
            CcpDetailActivity.start(getActivity(), (Parcelable) applyList.get(position));
        }

        @Override
        public void onItemAction(int position, int action, CcpApplyCompleteModel model) {
            // Maps the adapter's action index to a string code for CCProblemHandleActivity; for
            // example, action 2 passes "4". Indexes outside 0..3 are ignored.
            switch (action) {
                case 0:
                    CCProblemHandleActivity.startWithModel(getActivity(),model,"6");
                    break;
                case 1:
                    CCProblemHandleActivity.startWithModel(getActivity(),model,"7");
                    break;
                case 2:
                    CCProblemHandleActivity.startWithModel(getActivity(),model,"4");
                    break;
                case 3:
                    CCProblemHandleActivity.startWithModel(getActivity(),model,"5");
                    break;
                default:
                    break;
            }
        }
    };

    private void loadData() {
        // The query runs on an IO scheduler and results are observed on the main thread, so list
        // and view updates happen on the UI thread. The source emits exactly one list and then
        // completes.
        Observable.create(new Observable.OnSubscribe() {

            @Override
            public void call(Object o) {
                Subscriber subscriber = (Subscriber) o;
                emitModels(subscriber);
            }

            public void emitModels(Subscriber<? super List<CcpApplyCompleteModel>> subscriber) {
                // Missing type or status objects become empty strings. The time bounds and project
                // id reach the model manager as stored, possibly null.
                subscriber.onNext(modelMgr.findByFilters(getContext(),
                        checkTypeInfo == null ? "" : checkTypeInfo.getZjgysId(),
                        checkStatusInfo == null ? "" : checkStatusInfo.getValue(),
                        timeFrom,
                        timeTo,
                        projectId));
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer() {
            @Override
            public void onCompleted() {
                // Runs after onNext has refilled applyList, so the empty view and the adapter
                // reflect the new result. It scrolls to the top only when there is at least one
                // row.
                setEmptyViewVisible(applyList.isEmpty());
                applyAdapter.notifyDataSetChanged();
                if (applyAdapter.getItemCount() > 0) {
                    recyclerView.scrollToPosition(0);
                }
                dismissLoading();
            }

            @Override
            public void onError(Throwable e) {
                dismissLoading();
                showMessage("查询数据异常:" + e.getMessage());
            }

            @Override
            public void onNext(Object o) {
                List<CcpApplyCompleteModel> loadedList = (List<CcpApplyCompleteModel>) o;
                updateList(loadedList);
            }

            public void updateList(List<CcpApplyCompleteModel> loadedList) {
                // Clears and refills instead of reassigning, because the adapter holds this list
                // instance.
                applyList.clear();
                applyList.addAll(loadedList);
            }
        });

    }

    private void initAdapter() {
        applyAdapter = new CcpApplyCompleteAdapter(getContext(), applyList);
        recyclerView.setAdapter(applyAdapter);
    }

    private void initViews() {
        swipeLayout = (SwipeToLoadLayout) findView(R.id.swipeToLoadLayout);
        // Pull-to-refresh and load-more are both disabled, so reloads come only from lifecycle
        // calls and bus events.
        swipeLayout.setRefreshEnabled(false);
        swipeLayout.setLoadMoreEnabled(false);
        loadDialog = DialogHelper.createLoadDialog(getActivity());
        loadDialog.setCancelable(false);
        loadDialog.setCanceledOnTouchOutside(false);
        modelMgr = new CcpApplyCompleteModelMgr(getContext());
        recyclerView = (RecyclerView) findView(R.id.swipe_target);
        layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
    }

    private void setEmptyViewVisible(boolean emptyVisible) {
        findView(R.id.entryView).setVisibility(emptyVisible ? View.VISIBLE : View.GONE);
    }


    private void dismissLoading() {
        dismissProgressDialog();
    }

    /**
     * By greenrobot EventBus naming convention, this method receives posted CcpEventBusMsg events
     * on the main thread while the fragment is registered. Only SHEN_PING_JI_LU causes a reload.
     */
    @SuppressWarnings("unused")
    public void onEventMainThread(CcpEventBusMsg event) {
        if (event.getMsgType() == CcpEventBusMsg.MsgTypeEnmu.SHEN_PING_JI_LU) {
            loadData();
        }
    }
}
