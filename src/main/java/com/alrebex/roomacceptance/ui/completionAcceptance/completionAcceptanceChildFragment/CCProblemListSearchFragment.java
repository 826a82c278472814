/*
 * Lists completion-acceptance problems that match filters from the fragment arguments, and lets
 * the user submit chosen ones for rectification review. loadData queries the local model manager
 * on an IO thread, refills problemList on the main thread and posts a MSG_COUNT2 bus message with
 * this tab's index and the row count. Submitting validates every row, builds parameters from the
 * editable, savable rows and posts them to the server. On success it deletes those problems
 * locally, broadcasts refresh messages and finishes the activity two seconds later. Row checkboxes
 * and the select-all box keep the items' checked flags in sync.
 */
package com.alrebex.roomacceptance.ui.completionAcceptance.completionAcceptanceChildFragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.adapter.CcProblemAdapter;
import com.alrebex.roomacceptance.constants.C;
import com.alrebex.roomacceptance.network.StringCallBack;
import com.alrebex.roomacceptance.mgr.CcpProblemListModelMgr;
import com.alrebex.roomacceptance.model.CCProblemModel;
import com.alrebex.roomacceptance.ui.base.dialog.LoadDialog;
import com.alrebex.roomacceptance.ui.completionAcceptance.helper.CcpEventBusMsg;
import com.alrebex.roomacceptance.ui.engineeringManagement.activity.ViewPagerActivity;
import com.alrebex.roomacceptance.ui.engineeringManagement.params.AcceptanceConstants;
import com.alrebex.roomacceptance.ui.engineeringManagement.params.ParamsManager;
import com.alrebex.roomacceptance.util.DialogHelper;
import com.alrebex.roomacceptance.util.ImageLoader;
import com.alrebex.roomacceptance.util.JsonUtil;
import com.alrebex.roomacceptance.util.ListUtil;
import com.alrebex.roomacceptance.util.StringUtils;
import com.alrebex.roomacceptance.util.http.HttpUtils;
import com.alrebex.roomacceptance.wiget.ccpImageGroup.imgPrivewGroup.RxImageGroup;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class CCProblemListSearchFragment extends AbsCCPFragment {
    private static final String TAG = "CCProblemListChildFragm";
    private SwipeToLoadLayout swipeLayout;
    private RecyclerView recyclerView;
    /**
     * Shared by reference with problemAdapter. Loads, checks and submits all read or change this
     * same list.
     */
    private List<CCProblemModel> problemList = new ArrayList<>();
    private CcProblemAdapter problemAdapter;
    private CcpProblemListModelMgr modelMgr;
    private LoadDialog loadDialog;

    private View bottomGroup;
    private CheckBox checkAll;
    private View submitView;

    /**
     * Filter strings read by loadArguments. A blank type or status is sent as an empty string; the
     * rest are sent as stored.
     */
    private String checkTypeId;
    private String checkStatusValue;
    private String timeFrom;
    private String timeTo;
    private String projectId;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_ccp_problem_list_search_lay;
    }

    @Override
    public void onViewCreated(View v, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        // The manager must exist before loadData runs. Views are found before the adapter is
        // attached, the adapter exists before its listener is set, and arguments are read before
        // the query.
        modelMgr = new CcpProblemListModelMgr(getActivity());
        initViews();
        initAdapter();
        initListeners();
        loadArguments();
        loadData();
    }


    private void initListeners() {
        swipeLayout.setRefreshEnabled(false);
        swipeLayout.setLoadMoreEnabled(false);

        problemAdapter.setOnProblemActionListener(itemListener);
        submitView.setOnClickListener(submitClickListener);
        checkAll.setOnCheckedChangeListener(checkChangeListener);
    }

    private void initAdapter() {
        problemAdapter = new CcProblemAdapter(getContext(), problemList, imageListener);
        // Rows are shown as non-editable, but item check and certificate callbacks still update
        // the models through itemListener.
        problemAdapter.setEditable(false);
        recyclerView.setAdapter(problemAdapter);
    }

    private void initViews() {
        loadDialog = DialogHelper.createLoadDialog(getActivity());
        loadDialog.setCancelable(false);
        loadDialog.setCanceledOnTouchOutside(false);
        swipeLayout = (SwipeToLoadLayout) findView(R.id.swipeToLoadLayout);
        recyclerView = (RecyclerView) findView(R.id.swipe_target);
        submitView = findView(R.id.tvSubmit);
        checkAll = (CheckBox) findView(R.id.allCheckBox);
        bottomGroup = findView(R.id.bottomGroup);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(),
                LinearLayoutManager.VERTICAL, false));
        // The bottom bar, which holds the submit button and the select-all box, starts hidden.
        bottomGroup.setVisibility(View.GONE);
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(CcpEventBusMsg event) {
        // Submit posts WEN_TI_QING_DAN, so this fragment may receive its own message, and it does
        // not reload.
        CcpEventBusMsg.MsgTypeEnmu msgType = event.getMsgType();
        if (msgType == CcpEventBusMsg.MsgTypeEnmu.WEN_TI_QING_DAN) {
            // No action for this message type.
        }
    }

    private void finishLoading() {
        dismissProgressDialog();
        // Called after both successful and failed loads and on submit success. It also stops the
        // swipe layout's refresh indicator.
        swipeLayout.setRefreshing(false);
    }

    /**
     * Unlike the apply-list search, type and status arrive as plain strings rather than
     * parcelables, and there is no nested bundle. Arguments must be non-null.
     */
    private void loadArguments() {
        Bundle args = getArguments();
        checkTypeId = args.getString("c");
        checkStatusValue = args.getString("s");
        timeFrom = args.getString("t1");
        timeTo = args.getString("t2");
        projectId = args.getString("projectId");
    }

    private void loadData() {
        // Runs the query on an IO scheduler, then delivers the single emitted list and the
        // completion on the main thread.
        Observable.create(new Observable.OnSubscribe() {

            @Override
            public void call(Object o) {
                Subscriber subscriber = (Subscriber) o;
                emitModels(subscriber);
            }

            public void emitModels(Subscriber<? super List<CCProblemModel>> subscriber) {
                subscriber.onNext(modelMgr.findProblemsByFilters(getContext(),
                        StringUtils.isBlank(checkTypeId) ? "" : checkTypeId,
                        StringUtils.isBlank(checkStatusValue) ? "" : checkStatusValue,
                        timeFrom,
                        timeTo,
                        projectId));
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer() {

            @Override
            public void onCompleted() {
                // onNext has already refilled problemList when this runs, so the empty view
                // reflects the new count.
                setEmptyViewVisible(problemList.isEmpty());
                problemAdapter.notifyDataSetChanged();
                finishLoading();
            }

            @Override
            public void onError(Throwable e) {
                finishLoading();
                showMessage("查询数据异常:" + e.getMessage());
            }

            @Override
            public void onNext(Object o) {
                List<CCProblemModel> loadedList = (List<CCProblemModel>) o;
                updateList(loadedList);
            }

            public void updateList(List<CCProblemModel> loadedList) {
                problemList.clear();
                problemList.addAll(loadedList);

                // 通知父Fragment数据已发生变化。问题清单变化了所以重新统计数量。
                CcpEventBusMsg eventBusMsg = new CcpEventBusMsg(CcpEventBusMsg.MsgTypeEnmu.MSG_COUNT2);
                // tabIndex is inherited from the base fragment and identifies the tab the count
                // belongs to. For example, loading 5 problems posts data 5.
                eventBusMsg.setValue(tabIndex);
                eventBusMsg.setData(loadedList.size());
                EventBus.getDefault().post(eventBusMsg);
            }
        });
    }


    private void setEmptyViewVisible(boolean emptyVisible) {
        findView(R.id.entryView).setVisibility(emptyVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * 底部提交按钮。
     */
    private View.OnClickListener submitClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            submit();
        }
    };

    /**
     * 提交
     */
    private void submit() {
        // Every row is validated, not only the selected ones. The first non-null message from
        // isSelectSingleCheck is shown, and submit stops with no request sent.
        for (CCProblemModel model : problemList) {
            String msg = model.isSelectSingleCheck();
            if (msg != null) {
                showMessage(msg);
                return;
            }
        }

        // Rows are selected by isAbleEdit and isAbleSave, not by the checked flag. If none
        // qualify, the user is asked to tick items.
        List<CCProblemModel> selectedItems = getSelectedItems();
        if (selectedItems.isEmpty()) {
            showMessage("请先勾选单据");
            return;
        }

        // Submit to server
        loadDialog.show();
        String url = C.getProblemRectifyReviewUrl();
        // getSelectedItems is recomputed here and again after success, so each use reflects the
        // list's state at that moment.
        String params = ParamsManager.buildProblemRectifyParams(getActivity(), getSelectedItems());
        HttpUtils.postAsync(getActivity(), url, params, new StringCallBack.ResponseListener() {
            @Override
            public void onSuccess(String response, Object bindObject) {
                // The dialog is dismissed before parsing, so a malformed response still leaves the
                // screen usable.
                finishLoading();
                try {
                    JSONObject json = new JSONObject(response);
                    // If data or msg is missing, a JSONException is thrown here before any local
                    // deletion, and only the exception message is shown.
                    showMessage(json.getJSONObject("data").getString("msg"));
                    // Ids in the optional clearList are deleted for this project in addition to
                    // the submitted problems.
                    if (json.getJSONObject("data").has("clearList")) {
                        List<String> idList = JsonUtil.jsonArrayToList(json.getJSONObject("data").getJSONArray("clearList"), String.class);
                        modelMgr.deleteProblemIds(idList, projectId);
                    }
                    modelMgr.deleteAll(getSelectedItems());
                    // Two messages with value 0 tell listeners of the problem list and of the
                    // to-submit view to refresh before the activity closes.
                    EventBus.getDefault().post(new CcpEventBusMsg(CcpEventBusMsg.MsgTypeEnmu.WEN_TI_QING_DAN, 0));
                    EventBus.getDefault().post(new CcpEventBusMsg(CcpEventBusMsg.MsgTypeEnmu.TO_SUBMIT, 0));
                    showMessage("提交成功");
                    // The 2000 ms delay lets the success message be seen before the host activity
                    // finishes.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The fragment may already be detached when this runs.
                            Activity activity = getActivity();
                            if (activity != null && !activity.isFinishing()) {
                                activity.finish();
                            }
                        }
                    }, 2000);
                } catch (JSONException e) {
                    e.printStackTrace();
                    showMessage(e.getMessage());
                }
            }

            @Override
            public void onError(String message, int code, String response) {
                // A failure leaves the list and the selections unchanged, so the user can submit
                // again.
                loadDialog.dismiss();
                showMessage(message);
            }
        });
    }

    /**
     * Collects, in list order, the rows that report both isAbleEdit and isAbleSave. An empty
     * result means no row qualifies.
     */
    private List<CCProblemModel> getSelectedItems() {
        List<CCProblemModel> selectedItems = new ArrayList<>();
        for (CCProblemModel item : problemList) {
            if ((item.isAbleEdit()) && item.isAbleSave()) {
                selectedItems.add(item);
            }
        }
        return selectedItems;
    }


    private CcProblemAdapter.OnProblemActionListener itemListener = new CcProblemAdapter.OnProblemActionListener() {
        @Override
        public void onItemChecked(int position, boolean selected) {
            // Stores 1 or 0 in the model, and unchecking any row also clears select-all.
            // checkChangeListener ignores that programmatic change because the box is not pressed,
            // so the other rows keep their state.
            problemList.get(position).setChecked(selected ? 1 : 0);
            if (!selected) {
                checkAll.setChecked(selected);
            }
        }

        @Override
        public void onCertificateChanged(int position, String text) {
            // Writes the edited certificate text straight into the row's model.
            problemList.get(position).setCertificate(text);
        }
    };

    RxImageGroup.OnCameraClickListener imageListener = new RxImageGroup.OnCameraClickListener() {

        @Override
        public void bindImage(ImageView imageView, Object path) {
            ImageLoader.loadTiffImage(getContext(), (String) path, imageView);
        }

        @Override
        public void onImageClick(int groupIndex, int type, int elementIndex) {
            // type chooses which image list of the row opens: 0 or 1 is passed to
            // getProblemImgList. The viewer starts at elementIndex with watermark text, and other
            // types do nothing.
            switch (type) {
                case 0:
                    ViewPagerActivity.startWithUrlsAndText(getActivity(),
                            ListUtil.toList(problemList.get(groupIndex).getProblemImgList(getContext(), 0)), elementIndex,
                            AcceptanceConstants.buildWatermarkText());
                    break;
                case 1:
                    ViewPagerActivity.startWithUrlsAndText(getActivity(),
                            ListUtil.toList(problemList.get(groupIndex).getProblemImgList(getContext(), 1)), elementIndex,
                            AcceptanceConstants.buildWatermarkText());
                    break;
                default:
                    break;
            }
        }

        @Override
        public boolean onDeleteItem(int groupIndex, int type, int elementIndex) {
            return false;
        }

        @Override
        public void onCameraClick(int groupIndex) {
        }
    };

    /**
     * 全选框状态改变时。
     */
    private CompoundButton.OnCheckedChangeListener checkChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // isPressed is true only for a user tap, so programmatic setChecked calls, such as the
            // one in onItemChecked, do not overwrite row states. Only editable rows change; for
            // example, with 3 rows of which 2 are editable, ticking select-all marks those 2.
            if (buttonView.isPressed()) {
                for (CCProblemModel item : problemList) {
                    if (item.isAbleEdit()) {
                        item.setChecked(isChecked ? 1 : 0);
                    }
                }
                problemAdapter.notifyDataSetChanged();
            }
        }
    };
}
