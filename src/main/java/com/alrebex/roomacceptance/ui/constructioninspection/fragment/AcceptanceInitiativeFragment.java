/*
 * Runs a screen where the user picks a contract, a construction company, a building unit and an
 * inspection category, then views and acts on the matching inspection batches and their question
 * items. The pickers sit in a list header. Each choice calls into the presenter, which answers
 * either through the InspectionView callbacks (showBaseInfo, showCheckList, showItemTree and
 * others) or through onSuccess/onError keyed by request code. Each answer usually starts the next
 * request, so progress moves from configuration to batch list to batch details to the drawn tree.
 * The shared state is the selected category (inspectionInfo), building unit, contract and company
 * id, the group-to-children map behind the expandable list, and the batch and item targeted by the
 * last action. Data loading waits until onActivityCreated has run. Two broadcasts, one of which
 * this fragment sends after submitting questions, trigger a reload.
 */
package com.alrebex.roomacceptance.ui.constructioninspection.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alrebex.roomacceptance.ui.base.BaseFragment;
import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.constants.AppConstants;
import com.alrebex.roomacceptance.factory.ThreadPools;
import com.alrebex.roomacceptance.httputils.DataCheckHttp;
import com.alrebex.roomacceptance.mgr.AcceptanceApi;
import com.alrebex.roomacceptance.mgr.AppSettings;
import com.alrebex.roomacceptance.mgr.CheckListInfoMgr;
import com.alrebex.roomacceptance.mgr.UserSession;
import com.alrebex.roomacceptance.mgr.constructioninspection.BuildingUnitMgr;
import com.alrebex.roomacceptance.mgr.constructioninspection.CIProblemImageMgr;
import com.alrebex.roomacceptance.mgr.constructioninspection.CiQuestionMgr;
import com.alrebex.roomacceptance.mgr.constructioninspection.CiQuestionTypeMgr;
import com.alrebex.roomacceptance.mgr.constructioninspection.InspectionConfigureMgr;
import com.alrebex.roomacceptance.model.BuildingUnitModel;
import com.alrebex.roomacceptance.model.CIBaseQryBylbInfo;
import com.alrebex.roomacceptance.model.CIBaseQryInfo;
import com.alrebex.roomacceptance.model.CIProblemImage;
import com.alrebex.roomacceptance.model.CheckListInfo;
import com.alrebex.roomacceptance.model.CiQuestionModel;
import com.alrebex.roomacceptance.model.CiQuestionTypeModel;
import com.alrebex.roomacceptance.model.ConstructionInspectionProject;
import com.alrebex.roomacceptance.model.Contract;
import com.alrebex.roomacceptance.model.DataCheckSGDWDetail;
import com.alrebex.roomacceptance.model.constructioninspection.CheckAddNewResponse;
import com.alrebex.roomacceptance.model.constructioninspection.CheckQuestionListSubmitRequest;
import com.alrebex.roomacceptance.model.constructioninspection.CheckSplitResponse;
import com.alrebex.roomacceptance.model.constructioninspection.CiQuestionType;
import com.alrebex.roomacceptance.model.constructioninspection.EtInspectionCategoryModel;
import com.alrebex.roomacceptance.model.constructioninspection.InspectionDelRequest;
import com.alrebex.roomacceptance.model.constructioninspection.ItemObject;
import com.alrebex.roomacceptance.network.StringCallBackWithRequestCode;
import com.alrebex.roomacceptance.ui.CISxRightListViewActivity;
import com.alrebex.roomacceptance.ui.acceptanceOfMaterials.activity.InitiativeCheckReasonActivity;
import com.alrebex.roomacceptance.ui.acceptanceOfMaterials.activity.MaterialsAcceptanceSelectContractActivity;
import com.alrebex.roomacceptance.ui.acceptanceOfMaterials.helper.AttrSelectEvent;
import com.alrebex.roomacceptance.ui.acceptanceOfMaterials.helper.ContractEvent;
import com.alrebex.roomacceptance.ui.constructioninspection.adapter.BuildingUnitAdapter;
import com.alrebex.roomacceptance.ui.constructioninspection.adapter.InspectionCategoryAdapter;
import com.alrebex.roomacceptance.ui.constructioninspection.adapter.ProblemRectifyAdapter;
import com.alrebex.roomacceptance.ui.constructioninspection.adapter.TreeNodeAdapter;
import com.alrebex.roomacceptance.ui.constructioninspection.activity.AcceptanceInitiativeActivity;
import com.alrebex.roomacceptance.ui.constructioninspection.event.InspectionSelectEvent;
import com.alrebex.roomacceptance.ui.constructioninspection.helper.GridSpacingItemDecoration;
import com.alrebex.roomacceptance.ui.constructioninspection.helper.InspectionView;
import com.alrebex.roomacceptance.ui.constructioninspection.view.CommonHintDialog2;
import com.alrebex.roomacceptance.ui.constructioninspection.view.CustomSpinner;
import com.alrebex.roomacceptance.ui.constructioninspection.view.InspectionEditDialog;
import com.alrebex.roomacceptance.ui.finishapply.hdcamera.OssHelper;
import com.alrebex.roomacceptance.ui.progressapply.bean.base.BaseEvent;
import com.alrebex.roomacceptance.ui.progressapply.bean.base.EventResult;
import com.alrebex.roomacceptance.util.BatchTransfer;
import com.alrebex.roomacceptance.util.DateUtils2;
import com.alrebex.roomacceptance.util.DateUtils3;
import com.alrebex.roomacceptance.util.ImageNamedUtil;
import com.alrebex.roomacceptance.util.JsonUtil;
import com.alrebex.roomacceptance.util.Logger;
import com.alrebex.roomacceptance.util.NetworkUtils;
import com.alrebex.roomacceptance.util.ToastHelper;
import com.alrebex.roomacceptance.util.ToastUtils;
import com.alrebex.roomacceptance.util.UiUtils;
import com.alrebex.roomacceptance.util.ViewUtils2;
import com.alrebex.roomacceptance.wiget.AutoSwipeRefreshLayout;
import com.alrebex.roomacceptance.wiget.ChoiceDialog;
import com.alrebex.roomacceptance.wiget.FixedExpandableListView;
import com.alrebex.roomacceptance.wiget.MyDialog;
import com.alrebex.roomacceptance.wiget.treeview.Node;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

/**
 * Implements the swipe-refresh callback, the per-request-code network callback and the presenter's
 * InspectionView, so one object receives both direct HTTP replies and presenter-driven UI updates.
 */
public class AcceptanceInitiativeFragment extends BaseFragment implements  SwipeRefreshLayout.OnRefreshListener, StringCallBackWithRequestCode.RequestCodeListener, InspectionView {

    /**
     * Type tag passed to presenter.loadCategoryTree and matched again in showResult to recognise
     * the category list coming back.
     */
    private static final int TYPE_CATEGORIES = 2;
    /**
     * onActivityResult reads the "return_files" path list when this request code comes back from
     * the photo selector.
     */
    private static final int REQUEST_PHOTO = 0x00000003;
    /**
     * Request code for the building picker; onActivityResult only accepts its reply when the
     * result code is 100.
     */
    private static final int REQUEST_UNIT_PICK = 0x00000063;
    /**
     * Values of contractType, which refreshContractView, toggleSelectMode and updateSelectState
     * set and which is pushed to the host activity's right button on every change.
     */
    public static final int STATE_NONE = 0; //默认
    public static final int STATE_NO_CONTRACT = 1; //暂无合同
    public static final int STATE_SELECTABLE = 2; //选择模式
    public static final int STATE_SUBMITTING = 3; //已选中检验批

    /**
     * Only its project number is filled, in onAttach; the background unit save and the data-flush
     * broadcast read it.
     */
    private ConstructionInspectionProject project;
    private List<ConstructionInspectionProject> projects;

    private FixedExpandableListView listView;
    private ProblemRectifyAdapter checkListAdapter;
    private ImageView addButton;
    private BuildingUnitAdapter unitAdapter;
    private RecyclerView unitRecycler;
    private View emptyView;
    private CustomSpinner contractSpinner;
    private CustomSpinner companySpinner;
    private CustomSpinner unitSpinner;
    private CustomSpinner categorySpinner;
    private ImageView selectImage;
    /**
     * Group item (a batch) mapped to its child items; insertion order is the display order.
     * showItemTree replaces this reference with the presenter's map, so every clear or remove must
     * be followed by checkListAdapter.updateData to keep the adapter in step.
     */
    private Map<ItemObject, List<ItemObject>> itemMap;
    TextView hintText;

    private InspectionConfigureMgr configureMgr;
    private BuildingUnitMgr buildingUnitMgr;
    private CIProblemImageMgr problemImageMgr;
    private CheckListInfoMgr checkListInfoMgr;
    private CiQuestionMgr questionMgr;

    /**
     * Batches from the last showCheckList. Selection state, selected ids and the detail-query
     * fallback all read this list.
     */
    private List<CheckListInfo> checkListInfos;
    private MyDialog progressDialog;
    private InspectionEditDialog inputDialog;
    private CommonHintDialog2 hintDialog;
    private AutoSwipeRefreshLayout refreshLayout;
    /**
     * Must be non-null, together with inspectionInfo, before any configuration or batch request is
     * sent.
     */
    private BuildingUnitModel selectedBuildingUnit;
    /**
     * Taken from the selected contract or from the company dialog, and copied into a batch's
     * zsgdwid when that field is null before a split or submit.
     */
    private String companyId;
    /**
     * Set by the adapter actions before a delete, split or recall request, and read again by the
     * matching onSuccess branch, so only one such action can be in flight at a time.
     */
    private CheckListInfo selectedCheckListInfo;
    private CiQuestionTypeMgr questionTypeMgr;

    /**
     * The group item that the last delete or recall refers to; case 1064 removes it from itemMap
     * and case 1070 changes its status.
     */
    private ItemObject selectedItem;
    /**
     * The question item the next photo result is attached to; it stays set between the camera
     * launch and onActivityResult.
     */
    private ItemObject photoItem;
    /**
     * True while a split is in progress, so an add-batch reply (1059/1079) splits the new batch
     * instead of redrawing; case 1065 resets it.
     */
    private boolean pendingAdd;
    /**
     * Split description typed in the dialog, passed to resubmitCheckItem when the split reply
     * (1065) arrives.
     */
    private String remark;
    /**
     * Questions and their ids sent in the last submit. Case 1062 deletes them from local storage
     * and nulls both fields.
     */
    private List<CiQuestionModel> pendingQuestions;
    private List<String> pendingQuestionIds;
    private AcceptanceInitiativeActivity activity2;

    private com.alrebex.roomacceptance.ui.constructioninspection.presenter.ConstructionInspectionPresenter presenter;

    private List<EtInspectionCategoryModel> categories = new ArrayList<>();

    /**
     * Currently selected inspection category. resetCategory, selectBuildingUnit and a new contract
     * set it back to null, which blocks reloads until a new category is picked.
     */
    private CIBaseQryBylbInfo inspectionInfo; //选中的分类

    /**
     * Together, dataLoaded and activityCreated make loadDataIfReady run loadProjectData once, and
     * only after onActivityCreated.
     */
    protected boolean dataLoaded = false;
    protected boolean pendingFlag = false;
    protected boolean activityCreated = false;
    /**
     * Number "暂无合同" marks the no-contract placeholder; contractNoOf turns it into an empty string
     * for requests.
     */
    protected Contract.DataBean.ItemsBean contract; //当前选中的合同
    private CIBaseQryInfo baseQryInfo;
    private int contractType = STATE_NONE;

    /**
     * The host context is cast to AcceptanceInitiativeActivity, so attaching to any other activity
     * throws. The string from activity2.initEmptyViews() is used as the project number throughout
     * this fragment.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity2 = (AcceptanceInitiativeActivity)context;
        project = new ConstructionInspectionProject();
        project.setZprojNo(activity2.initEmptyViews());

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_ci_construction_inspection2, container, false);
    }

    /**
     * A second call, or a call before onActivityCreated, returns without loading anything.
     */
    private void loadDataIfReady() {
        if (dataLoaded == true || activityCreated == false) return;
        dataLoaded = true;
        loadProjectData();
    }

    /**
     * initData must run first because it creates the presenter whose managers the rest use.
     * setListeners must run after initViews, because it wires views and adapters created there.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initData();
        initViews();
        setListeners();
    }

    /**
     * The first screen load starts here: the building info and acceptance items are fetched only
     * once the activity exists.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        //首次进来获取楼栋信息和验收分项
        activityCreated = true;
        loadDataIfReady();
    }

    /**
     * Arguments are optional; without them baseQryInfo stays null.
     */
    private void initData() {
        Bundle bundle = getArguments();
        if(bundle != null)
            baseQryInfo = (CIBaseQryInfo)bundle.getSerializable("ciBaseQryInfo");

        // This fragment is passed twice, once for each of the callback interfaces it implements.
        presenter = new com.alrebex.roomacceptance.ui.constructioninspection.presenter.ConstructionInspectionPresenter(getContext(), this, this);
        bindPresenterFields();
        // Receivers are registered here and unregistered in onDetach.
        registerSyncReceivers();
        remark = null;
    }
    /**
     * Both actions go to the same receiver, which tells them apart by action string.
     */
    private void registerSyncReceivers() {
        getActivity().registerReceiver(syncReceiver, new IntentFilter("com.alrebex.cooperate.CI_QUESTION_FLUSH"));
        getActivity().registerReceiver(syncReceiver, new IntentFilter("com.alrebex.cooperate.CI_DATA_FLUSH"));
    }

    /**
     * Copies the presenter's manager references, so fragment and presenter read and write the same
     * manager objects.
     */
    private void bindPresenterFields() {
        problemImageMgr = presenter.problemImageMgr;
        checkListInfoMgr = presenter.checkListInfoMgr;
        buildingUnitMgr = presenter.buildingUnitMgr;
        questionTypeMgr = presenter.questionTypeMgr;
        configureMgr = presenter.inspectionConfigureMgr;
        questionMgr = presenter.questionMgr;
    }

    /**
     * initListHeader needs listView, so it must follow its lookup. The refresh layout is found
     * after the header is attached.
     */
    private void initViews() {

        listView = (FixedExpandableListView) findView(R.id.elvItems);//内容listView
        addButton = (ImageView) findView(R.id.btn_add);
        initListHeader();
        refreshLayout = (AutoSwipeRefreshLayout) findView(R.id.simu_root);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setProgressViewEndTarget(true, 100);
        refreshLayout.setColorSchemeResources(android.R.color.white);
        refreshLayout.setProgressBackgroundColorSchemeColor(UiUtils.getColor2(R.color.main_red));

        //判断下滑到顶部
        listView.setOnScrollListener(new FixedExpandableListView.ExpandableScrollListener() {
            @Override
            public void onScroll2(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                boolean isTopGroup = false;
                if (listView != null && listView.getChildCount() > 0) {
                    boolean firstItemVisible = listView.getFirstVisiblePosition() == 0;
                    boolean topOfFirstItemVisible = listView.getChildAt(0).getTop() == 0;
                    isTopGroup = firstItemVisible && topOfFirstItemVisible;
                }
                refreshLayout.setEnabled(isTopGroup);
            }

            @Override
            public void onScrollStateChanged2(AbsListView view, int scrollState) {

            }
        });
    }

    /**
     * Recent building units are shown in a three-column grid with 10dp spacing. The adapter is
     * created here because setListeners registers its click listener afterwards.
     */
    private void initUnitRecycler() {
        GridLayoutManager ms = new GridLayoutManager(activity, 3);
        unitRecycler.setLayoutManager(ms);
        unitRecycler.addItemDecoration(new GridSpacingItemDecoration(3,
                getResources().getDimensionPixelSize(R.dimen.dp_10), false));
        unitAdapter = new BuildingUnitAdapter(activity);
        unitRecycler.setAdapter(unitAdapter);
    }

    /**
     * The header holds the four pickers, the select-all toggle, the recent-unit grid and the empty
     * view, and scrolls with the list. itemMap and checkListInfos are first created here, so they
     * are non-null from onViewCreated on.
     */
    private void initListHeader() {

        View headerView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_ci_construction_inspection_head, null);

        unitRecycler = (RecyclerView) headerView.findViewById(R.id.history_recycle);
        contractSpinner = (CustomSpinner) headerView.findViewById(R.id.tv_contract);//合同按钮选择
        companySpinner = (CustomSpinner) headerView.findViewById(R.id.tv_ci_building_company); //施工单位
        unitSpinner = (CustomSpinner) headerView.findViewById(R.id.tv_ci_building_unit); //栋楼
        categorySpinner = (CustomSpinner) headerView.findViewById(R.id.tv_select_inspection_category); //检验分类
        selectImage = (ImageView) headerView.findViewById(R.id.select_img);//全选按钮

        listView.addHeaderView(headerView);


        initUnitRecycler();

        emptyView = headerView.findViewById(R.id.common_widget_empty_view_panel);

        View footerView = LayoutInflater.from(getContext()).inflate(R.layout.item_ci_problem_rectify_child_submit, null);
        listView.addFooterView(footerView);
        // At most one batch group is expanded at a time.
        listView.setOnlyOneGorupExpand(true);
        itemMap = new LinkedHashMap<>();
        checkListInfos = new ArrayList<>();
        // The adapter receives the same map instance as itemMap at this point; later replacements
        // go through updateData.
        checkListAdapter = new ProblemRectifyAdapter(getActivity(), itemMap, listView);
        listView.setAdapter(checkListAdapter);
    }

    /**
     * Returns quietly when not attached. Starts the project-level requests, whose replies come
     * back through onSuccess, then shows the recent building units stored locally.
     */
    private void loadProjectData() {
        if (activity2 == null) return;
        String projectId = activity2.initEmptyViews();
        presenter.submitCheck(projectId);
        presenter.queryCheckMain(projectId);

        //最近使用的楼栋从数据库中获取
        loadBuildingUnits();
    }

    /**
     * Picker and button clicks all go to onClick, which switches on view id. Batch-level actions
     * from the list adapter are handled in the anonymous listener below.
     */
    private void setListeners() {
        contractSpinner.setOnClickListener(this);
        companySpinner.setOnClickListener(this);
        unitSpinner.setOnClickListener(this);
        categorySpinner.setOnClickListener(this);
        selectImage.setOnClickListener(this);
        addButton.setOnClickListener(this);
        unitAdapter.setOnUnitClickListener(new BuildingUnitAdapter.OnUnitClickListener() {
            @Override
            public void onUnitClick(int position, BuildingUnitModel bm) {
                showBuildingUnit(bm);
            }
        });
        checkListAdapter.setActionListener(new ProblemRectifyAdapter.ProblemActionListener() {
            // Stores the target batch and opens the reason screen for it.
            @Override
            public void onSubmit(ItemObject itemObject, CheckListInfo checkListInfo) {
                selectedItem = itemObject;
                selectedCheckListInfo = checkListInfo;
                openCheckReason(checkListInfo);
            }

            // Shows a confirm dialog, closing any earlier one first so only one is visible.
            // Confirming sends the delete by network id; the 1064 reply removes selectedItem from
            // the list and the local store.
            @Override
            public void onDelete(int listIndex, ItemObject object, CheckListInfo checkListInfo) {
                selectedItem = object;
                selectedCheckListInfo = checkListInfo;
                if (hintDialog != null) {
                    hintDialog.dismiss();
                }
                hintDialog = new CommonHintDialog2(getContext());
                hintDialog.setTitle("删除检验批");
                hintDialog.setContent("确定删除"+checkListInfo.getZjcbw()+"部位检验批");
                hintDialog.setOnConfirmListener(new CommonHintDialog2.OnConfirmListener() {
                    @Override
                    public void onConfirm(String content) {
                        if (checkListInfo != null) {
                            showProgress("正在删除，请稍候...");
                            presenter.deleteQuestion(checkListInfo.getNetwork_id());
                        } else {
                            ToastHelper.showText(getContext(), "系统错误，请退出重新操作");
                        }
                    }
                });
                hintDialog.show();
            }

            // The split dialog accepts up to 20 characters. A batch with no network id is not yet
            // on the server, so it is submitted first: the add reply sees pendingAdd and splits
            // the new batch. A batch with an id is split directly. The split reply (1065) then
            // resubmits the batch with the typed remark.
            @Override
            public void onSplitBatch(int listIndex, ItemObject object, CheckListInfo checkListInfo) {
                selectedItem = object;
                selectedCheckListInfo = checkListInfo;
                if (checkListInfo.getZsgdwid() == null)
                    checkListInfo.setZsgdwid(companyId);
                if (inputDialog != null)
                    inputDialog.dismiss();
                inputDialog = new InspectionEditDialog(getContext(), false);
                inputDialog.setMaxLength(20);
                inputDialog.setTitleText("添加分批描述");
                inputDialog.show();
                inputDialog.setListener(new InspectionEditDialog.EditListener() {
                    @Override
                    public void onConfirm(String content) {
                        remark = content;
                        pendingAdd = true;
                        if (TextUtils.isEmpty(checkListInfo.getNetwork_id())) {
                            presenter.submitCheckList(inspectionInfo, checkListInfo, false, false);
                        } else {
                            presenter.splitCheck(checkListInfo);
                        }
                        showSyncProgressStart();
                    }

                    @Override
                    public void onInspect(String content) {

                    }
                });
            }

            // Confirming sends the revoke request for selectedCheckListInfo; the 1070 reply sets
            // the batch status to "100", which takes it out of the checkable set.
            @Override
            public void onRecall(int position, ItemObject object, CheckListInfo checkListInfo) {
                selectedItem = object;
                selectedCheckListInfo = checkListInfo;
                if (hintDialog != null) {
                    hintDialog.dismiss();
                }
                hintDialog = new CommonHintDialog2(getContext());
                hintDialog.setTitle("撤回检验批");
                hintDialog.setContent("是否确定撤回"+checkListInfo.getZjcbw()+"部位检验批");
                hintDialog.setOnConfirmListener(new CommonHintDialog2.OnConfirmListener() {
                    @Override
                    public void onConfirm(String content) {
                        if (selectedCheckListInfo != null) {
                            presenter.revokeSplit(selectedCheckListInfo.getNetwork_id());
                            showProgress("撤回中，请稍候...");
                        } else {
                            ToastHelper.showText(getContext(), "系统错误，请退出重新操作");
                        }
                    }
                });
                hintDialog.show();
            }

            // A question holds at most three photos, and the selector is told how many remain.
            // Example: one photo attached allows two more; three shows a toast and returns. The
            // path is built from the image folder plus a name made from today's date and a random
            // id.
            @Override
            public void onAddPicture(int listIndex, int groupIndex, ItemObject object) {
                photoItem = object;
                CiQuestionModel model = (CiQuestionModel) object.object;
                if (model.getImgList().size() >= 3) {
                    ToastHelper.showText(getActivity(), "最多只能拍3张照片");
                    return;
                }
                ImageNamedUtil.PhotoParams photoParams = new ImageNamedUtil.PhotoParams();
                photoParams.setCheckDate(DateUtils3.toDateString(new Date()));
                photoParams.setCheckProjectdesc(DateUtils3.generateRandomId());
                String path = AppConstants.StoragePaths.IMG_DIR + ImageNamedUtil.generateImagePath("施工报验", photoParams);
                ViewUtils2.openFileSelectorFromFragment(AcceptanceInitiativeFragment.this, path, null, 3 - model.getImgList().size());
            }

            @Override
            public void onUpdateImage(int listIndex, CIProblemImage image, int action, ItemObject object) {

            }

            // listIndex is treated as the position in the question's image list and is
            // bounds-checked. The stored image record is deleted by bucket and object name even
            // when the index is out of range.
            @Override
            public void onDeleteImage(int listIndex, CIProblemImage image, ItemObject object) {
                CiQuestionModel questionModel = (CiQuestionModel) object.object;
                if (questionModel.getImgList().size() > listIndex) {
                    questionModel.getImgList().remove(listIndex);
                }
                problemImageMgr.deleteByBucketAndObjectName(image.getBucket(), image.getObjectName());
                checkListAdapter.notifyDataSetChanged();
            }

            // Collects the ticked child items of type 1 whose status zwtlxzt is "200", plus the
            // question type of each one found by task guid. The types are kept in a set, so
            // repeats that compare equal appear once. Example: three ticked questions of two types
            // give a list of three and a set of two.
            @Override
            public void onCommit(ItemObject groupItem) {
                CheckListInfo checkListInfo = (CheckListInfo) groupItem.object;
                List<ItemObject> items = itemMap.get(groupItem);
                List<CiQuestionModel> questions = new ArrayList<>();
                HashSet<CiQuestionTypeModel> questionTypes = new HashSet<>();
                for (ItemObject item : items) {
                    if (item.itemType == 1) {
                        if (item.isCheck()) {
                            CiQuestionModel model = (CiQuestionModel) item.object;
                            if (model.getZwtlxzt().equals("200")) {
                                questions.add(model);
                                CiQuestionTypeModel questionTypeModel = questionTypeMgr.findByTaskGuid(model.getZtask_guid());
                                questionTypes.add(questionTypeModel);
                            }
                        }
                    }
                }
                submitQuestions(checkListInfo, questionTypes, questions);
            }

            // Any selection change recomputes the select-all icon and the contract state.
            @Override
            public void onSelectChanged(int itemIndex, ItemObject item, CheckListInfo checkList) {
                updateSelectState();
            }
        });
    }

    /**
     * Each returned local path becomes an image record with an OSS key, the configured bucket and
     * the question's zwtlx_guid as id; submitQuestions later finds the images by that id. Records
     * are saved before being added to the model, and a null or empty result changes nothing.
     */
    private void attachPhotos(List<String> returnImgs, ItemObject currentItemObject) {
        if (currentItemObject == null) return;
        CiQuestionModel model = (CiQuestionModel) currentItemObject.object;
        if (returnImgs != null && returnImgs.size() > 0) {
            List<CIProblemImage> problemImages = new ArrayList<>();
            //objectPath是图片在本地的地址，objectName是图片在OSS上的key
            for (int i = 0; i < returnImgs.size(); i++) {
                String imagePath = returnImgs.get(i);
                String imgName = OssHelper.INSTANCE.getImgOssKey(imagePath);
                CIProblemImage problemImage = new CIProblemImage();
                problemImage.setObjectPath(imagePath);
                problemImage.setObjectName(imgName);
                problemImage.setBucket(AppSettings.getBucket());
                //图片id用问题项id，提交时按此查询图片
                problemImage.setId(model.getZwtlx_guid());
                problemImage.setAdd(true);
                problemImages.add(problemImage);
            }
            problemImageMgr.saveAll(problemImages);
            model.getImgList().addAll(problemImages);
            checkListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Recent units are listed per user and project. With none, the grid is emptied and hidden.
     * Otherwise the first is selected and shown, which also resets the category and saves the unit
     * again with a new time.
     */
    private void loadBuildingUnits() {
        String account = UserSession.getUserId();
        String zprojNo = activity2.initEmptyViews();
        List<BuildingUnitModel> recentUnits = buildingUnitMgr.listRecentByUserAndProject(account, zprojNo);
        if (recentUnits == null || recentUnits.size() == 0) {
            unitAdapter.getItems().clear();
            unitAdapter.notifyDataSetChanged();
            unitRecycler.setVisibility(View.GONE);
        } else {
            unitAdapter.getItems().clear();
            unitAdapter.getItems().addAll(recentUnits);
            unitAdapter.notifyDataSetChanged();
            unitRecycler.setVisibility(View.VISIBLE);
            unitAdapter.selectPosition(0);
            showBuildingUnit(recentUnits.get(0));
        }
    }

    /**
     * The label joins only the non-empty names with "/". Example: install "A", empty mansion, unit
     * "3" gives "A/3"; an empty install name with mansion "B" gives "/B".
     */
    private void showBuildingUnit(BuildingUnitModel bm) {
        selectedBuildingUnit = bm;
        StringBuilder builder = new StringBuilder();
        if (!TextUtils.isEmpty(selectedBuildingUnit.getZinstalName())) {
            builder.append(selectedBuildingUnit.getZinstalName());
        }
        if (!TextUtils.isEmpty(selectedBuildingUnit.getZmansionName())) {
            builder.append("/");
            builder.append(selectedBuildingUnit.getZmansionName());
        }
        if (!TextUtils.isEmpty(selectedBuildingUnit.getZunitName())) {
            builder.append("/");
            builder.append(selectedBuildingUnit.getZunitName());
        }
        unitSpinner.setText(builder.toString());

        // A new unit invalidates the category choice and reloads the category tree for it.
        resetCategory();

        //保存选中的栋楼
        bm.setCreateTime(DateUtils2.getCurrentTime());
        buildingUnitMgr.save(bm);
    }

    /**
     * The picker returns its label in the "tittle" extra and the unit numbers in separate extras.
     * The label is split on "/" into install, mansion and unit names. Example: "A/B/C" fills all
     * three, "A/B" fills two, and four or more parts fill no names.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_UNIT_PICK) {
            if (resultCode == 100) {
                String title = data.getStringExtra("tittle");
                unitSpinner.setText(data.getStringExtra("tittle"));
                // selectedBuildingUnit is replaced before selectBuildingUnit runs, so the
                // grid-reset branch there always runs on this path.
                selectedBuildingUnit = new BuildingUnitModel();
                String items[] = title.split("/");
                if (items.length == 1) {
                    selectedBuildingUnit.setZinstalName(items[0]);
                } else if (items.length == 2) {
                    selectedBuildingUnit.setZinstalName(items[0]);
                    selectedBuildingUnit.setZmansionName(items[1]);
                } else if (items.length == 3) {
                    selectedBuildingUnit.setZinstalName(items[0]);
                    selectedBuildingUnit.setZmansionName(items[1]);
                    selectedBuildingUnit.setZunitName(items[2]);
                }
                selectedBuildingUnit.setZmansionNo(data.getStringExtra("zmansion_no"));
                selectedBuildingUnit.setZinstalNo(data.getStringExtra("zinstal_no"));
                selectedBuildingUnit.setZunitNo(data.getStringExtra("unit_no"));
                selectedBuildingUnit.setZprojNo(activity2.initEmptyViews());
                selectBuildingUnit(selectedBuildingUnit);
            }

        } else if (requestCode == REQUEST_PHOTO) {
            if (data == null)
                return;
            List<String> returnImgs = data.getStringArrayListExtra("return_files");
            attachPhotos(returnImgs, photoItem);
        }
    }

    /**
     * Clears the drawn batches and, only when both a category and a unit are chosen, requests the
     * configuration. The reply (1066) continues the load.
     */
    private void reloadCheckList() {
        refreshContractView();
        if (itemMap.isEmpty() == false) {
            checkListAdapter.resetExpandState(0, -1);
            itemMap.clear();
            checkListAdapter.updateData(itemMap);
        }
        if (inspectionInfo!= null && selectedBuildingUnit != null) {
            presenter.requestCheckConfigure(inspectionInfo, selectedBuildingUnit);
            showSyncProgressStart();
        }
    }

    /**
     * Unchecks every grid entry, then clears any chosen category so the user must pick again, and
     * reloads the category tree for the new unit. Saving the unit and rereading the recent list
     * runs on the background pool. The grid update is posted back with zero delay and skipped when
     * the list comes back empty.
     */
    private void selectBuildingUnit(BuildingUnitModel bm) {
        if (bm == null) return;
        if (selectedBuildingUnit != null) {
            for (int i = 0; i < unitAdapter.getItems().size(); i++) {
                unitAdapter.getItems().get(i).setCheck(false);
            }
            if (unitAdapter.getItems().size() > 0) {
                unitRecycler.setVisibility(View.VISIBLE);
            }
            unitAdapter.notifyDataSetChanged();
        }
        selectedBuildingUnit = bm;
        if (inspectionInfo != null) {
            if (itemMap.isEmpty() == false) {
                checkListAdapter.resetExpandState(0, -1);
                itemMap.clear();
                checkListAdapter.updateData(itemMap);
            }
            inspectionInfo = null;
            categorySpinner.setText("点击选择");
            addButton.setVisibility(View.GONE);
        }
        presenter.loadCategoryTree(TYPE_CATEGORIES, categories, selectedBuildingUnit);
        ThreadPools.getHeavyPool().execute(new Runnable() {
            @Override
            public void run() {
                presenter.saveBuildingUnit(project, selectedBuildingUnit);
                final List<BuildingUnitModel> list = buildingUnitMgr.listRecentByUserAndProject(UserSession.getUserId(), project.getZprojNo());
                UiUtils.postDelayed2(new Runnable() {
                    @Override
                    public void run() {
                        if (list == null || list.size() == 0) {
                            return;
                        } else {
                            unitAdapter.getItems().clear();
                            unitAdapter.getItems().addAll(list);
                            unitAdapter.notifyDataSetChanged();
                            unitAdapter.selectPosition(0);
                        }

                    }
                }, 0);
            }
        });

    }

    /**
     * Gives the contract number to use in requests: "" for a null contract and for the "暂无合同"
     * placeholder, otherwise zxthtbh unchanged.
     */
    public static String contractNoOf(Contract.DataBean.ItemsBean contract) {
        String contractNo = "";
        if (contract != null) {
            contractNo = contract.getZxthtbh();
            if ("暂无合同".equals(contract.getZxthtbh())) {
                contractNo = "";
            }
        }
        return contractNo;
    }
    /**
     * Shows "暂无合同" whenever contractNoOf gives an empty number, including a null contract, and
     * otherwise the contract name.
     */
    public static String contractNameOf(Contract.DataBean.ItemsBean contract) {
        String contractNo = AcceptanceInitiativeFragment.contractNoOf(contract);
        if (TextUtils.isEmpty(contractNo)) {
            return "暂无合同";
        }
        return contract.getZhtmc();
    }

    /**
     * Dispatches by view id for the pickers, the select-all toggle and the add button.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_contract: //合同
                openContractSelect(activity2.initEmptyViews());
                break;
            case R.id.tv_ci_building_company://施工单位
                requestCompanyList();
                break;
            // The picker receives the current label as "buildingid"; its reply comes back under
            // REQUEST_UNIT_PICK.
            case R.id.tv_ci_building_unit: //跳转楼栋
                Intent intent = new Intent(getActivity(), CISxRightListViewActivity.class);
                intent.putExtra("opertcode", "1"); //查询楼栋
                intent.putExtra("projectCode", activity2.initEmptyViews());
                intent.putExtra("buildingid", unitSpinner.getText().toString());
                startActivityForResult(intent, REQUEST_UNIT_PICK);
                break;
            // The category popup opens only after contract, company and unit labels are all
            // non-empty. The checks run in that order, so the first missing choice is the one
            // reported.
            case R.id.tv_select_inspection_category: //检验分类
                if (contractSpinner.getText().isEmpty()) {
                    ToastUtils.showShort(getActivity(), "请先选择合同");
                    return;
                }
                if (companySpinner.getText().isEmpty()) {
                    ToastUtils.showShort(getActivity(), "请先选择施工单位");
                    return;
                }
                if (unitSpinner.getText().isEmpty()) {
                    ToastUtils.showShort(getActivity(), "请先选择楼栋");
                    return;
                }
                categorySpinner.onClick(v);
                break;
            // Toggles the icon, applies the new state to every checkable batch, then recomputes
            // the selection state from the result.
            case R.id.select_img://全选
                selectImage.setSelected(!selectImage.isSelected());
                setAllSelected(selectImage.isSelected());
                checkListAdapter.notifyDataSetChanged();
                updateSelectState();
                break;
            // The position text is limited to 40 characters. The two dialog actions differ only in
            // the last flag passed to createCheckItem.
            case R.id.btn_add: //添加检查部位 (输入要添加的位置)
                if (inputDialog != null)
                    inputDialog.dismiss();
                inputDialog = new InspectionEditDialog(getContext(), true);
                inputDialog.setMaxLength(40);
                inputDialog.setTitleText("添加检查部位");
                inputDialog.show();
                inputDialog.setListener(new InspectionEditDialog.EditListener() {
                    @Override
                    public void onConfirm(String content) {
                        presenter.createCheckItem(inspectionInfo, selectedBuildingUnit, contract, content, false);
                        showMessage("加载中...");
                    }

                    @Override
                    public void onInspect(String content) {
                        presenter.createCheckItem(inspectionInfo, selectedBuildingUnit, contract, content, true);
                    }
                });
                break;
        }
    }

    /*请求施工单位列表*/
    private void requestCompanyList() {
         /*判断合同*/
        if (contract != null && !TextUtils.isEmpty(contract.getZxthtbh())) {

        } else {
            ToastHelper.showText(getActivity(), "请先选择合同！");
            return;
        }
        /*判断是否是暂无合同，是的话走暂无合同流程*/
        if (getString(R.string.no_contract).equals(contract.getZxthtbh())) {
            DataCheckHttp.INSTANCE.requestConstructionCompanyList(getActivity(), activity2.initEmptyViews(), 25);
        }
    }

    /**
     * Shows 20%, stores the category and asks for the main data with the current unit and contract
     * number; the 1058 reply continues.
     */
    @Override
    public void showBaseInfo(CIBaseQryBylbInfo inspectionCheckModel) {
        showSyncProgress(20);
        inspectionInfo = inspectionCheckModel;
        presenter.requestMainData(inspectionCheckModel, selectedBuildingUnit, contractNoOf(contract));
    }

    /**
     * Replaces itemMap with the presenter's map, finishes progress at 100%, and switches between
     * the empty view and the list by whether the map has entries.
     */
    @Override
    public void showItemTree(Map<ItemObject, List<ItemObject>> data) {
        showSyncProgress(100);
        dismissProgress();
        itemMap = data;
        if (data.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        }
        refreshContractView();
        checkListAdapter.updateData(data);
    }

    /**
     * The hint dialog cannot be cancelled. Confirming sends a delete request for the given network
     * ids, filled from the new category's ids, the unit's install, mansion and unit numbers, and
     * the user's role and id. The 1068 reply then clears local data for that category and reloads.
     */
    @Override
    public void showSelection(final List<String> idList, final CIBaseQryBylbInfo selectedModel) {
        inspectionInfo = selectedModel;
        if (hintDialog != null) {
            hintDialog.dismiss();
        }
        hintDialog = new CommonHintDialog2(getContext());
        hintDialog.setTitle("提示");
        hintDialog.setCancelable(false);
        hintDialog.setButtonsVisible(false);
        hintDialog.setContent("该报验类型以修改为"+ selectedModel.getZjyppz_t()+"提报，系统将会清空当前未报验项，使用新的报验方式提报。");
        hintDialog.setOnConfirmListener(new CommonHintDialog2.OnConfirmListener() {
            @Override
            public void onConfirm(String content) {
                InspectionDelRequest request = new InspectionDelRequest();
                request.setIt_network_id(idList);

                request.setIv_zzfbid(selectedModel.getZzfbid());
                request.setIv_zfxid(selectedModel.getZfxid());
                request.setIv_zjypbid(selectedModel.getZjypbid());

                request.setIv_zinstal_no(selectedBuildingUnit.getZinstalNo());
                request.setIv_zmansion_no(selectedBuildingUnit.getZmansionNo());
                request.setIv_zunit_no(selectedBuildingUnit.getZunitNo());

                request.setIv_zrole_sgy(UserSession.getRole());
                request.setIv_zuser_sgy(UserSession.getUserId());
                presenter.deleteInspection(request);
            }
        });
        hintDialog.show();
    }

    /**
     * Only TYPE_CATEGORIES is handled, and null data is ignored. Tapping a tree node applies the
     * category model stored in the node's tag and closes the popup. An IllegalAccessException from
     * building the adapter is only logged, leaving the old adapter in place.
     */
    @Override
    public void showResult(int type, Object data) {
        switch (type) {
            case TYPE_CATEGORIES:
                if (data == null)
                    return;
                categories = (List<EtInspectionCategoryModel>) data;
                try {
                    InspectionCategoryAdapter adapter = new InspectionCategoryAdapter(categorySpinner.getLvPopupWindow(), activity2, categories, 0);
                    adapter.setExpandListener(new TreeNodeAdapter.OnNodeClickListener() {
                        @Override
                        public void onClick(Node node, int position) {
                            CIBaseQryBylbInfo model = ((EtInspectionCategoryModel) node.getTag()).getEtBylbModel();
                            applyCategory(model);
                            categorySpinner.dismissPopup();
                        }
                    });
                    categorySpinner.setAdapter2(adapter);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Answers with the current company id, which may still be null before a contract or company is
     * chosen.
     */
    @Override
    public String getSelectedProjNo() {
        return companyId;
    }

    /**
     * A null model is ignored. The label joins the non-empty names with two spaces. Example: "X",
     * empty, "Z" gives "X  Z".
     */
    private void applyCategory(CIBaseQryBylbInfo model) {
        if (model != null) {
            inspectionInfo = model;
            StringBuilder builder = new StringBuilder();
            if (!TextUtils.isEmpty(inspectionInfo.getZzfbid_t())) {
                builder.append(inspectionInfo.getZzfbid_t());
            }
            if (!TextUtils.isEmpty(inspectionInfo.getZfxid_t())) {
                builder.append("  ");
                builder.append(inspectionInfo.getZfxid_t());
            }
            if (!TextUtils.isEmpty(inspectionInfo.getZjypbid_t())) {
                builder.append("  ");
                builder.append(inspectionInfo.getZjypbid_t());
            }
            categorySpinner.setText(builder.toString());
            // 检验项目变化时需要重新加载检验批列表
            reloadCheckList();
        }
    }

    /**
     * The status is passed straight to setVisibility, so callers must pass View visibility
     * constants.
     */
    @Override
    public void setStatus(int status) {
        addButton.setVisibility(status);
    }

    @Override
    public void showMessage(String message) {
        showProgress(message);
    }

    /**
     * Shows the empty state and hides the list after stopping progress.
     */
    @Override
    public void refresh() {
        dismissProgress();
        emptyView.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
    }

    @Override
    public void showError(String message) {
    }

    /**
     * Shows 15% and reloads the configuration only when both category and unit are set; otherwise
     * it just closes the progress dialog.
     */
    @Override
    public void clearData() {
        showSyncProgress(15);
        if (inspectionInfo != null  && selectedBuildingUnit != null) {
            presenter.loadCheckConfigure(inspectionInfo, selectedBuildingUnit);
        } else {
            dismissProgress();
        }
    }

    /**
     * The title is not displayed; the call only ends the progress dialog.
     */
    @Override
    public void setTitle(String title) {

        dismissProgress();
    }

    /**
     * The hint dialog has no cancel and its confirm only closes it; any earlier hint dialog is
     * dismissed first.
     */
    @Override
    public void setHint(String hint) {

        dismissProgress();
        if (hintDialog!= null){
            hintDialog.dismiss();
        }
        hintDialog = new CommonHintDialog2(getContext());
        hintDialog.setTitle("提示");
        hintDialog.setCancelable(false);
        hintDialog.setButtonsVisible(false);
        hintDialog.setContent(hint);
        hintDialog.setOnConfirmListener(new CommonHintDialog2.OnConfirmListener() {
            @Override
            public void onConfirm(String content) {
                hintDialog.dismiss();
            }
        });
        hintDialog.show();
    }

    /**
     * Shows 70%. An empty list shows the empty view and stops. Otherwise only batches with a
     * non-empty status zjypzt have their details queried. Example: statuses "", "100" and "200"
     * query the last two ids. When all are empty the items are built directly from the list.
     */
    @Override
    public void showCheckList(CIBaseQryBylbInfo selectedModal, List<CheckListInfo> data) {
        inspectionInfo = selectedModal;
        showSyncProgress(70);
        checkListInfos.clear();
        if (data == null || data.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            dismissProgress();
            return;
        }
        //检验批状态为空的是初始检验批，无需查询明细
        checkListInfos = data;
        List<String> listCheckIds = new ArrayList<>();
        for (CheckListInfo info : checkListInfos) {
            if (!TextUtils.isEmpty(info.getZjypzt())) {
                listCheckIds.add(info.getNetwork_id());
            }
        }
        if (listCheckIds.size() != 0)
            presenter.queryCheckDetail(listCheckIds);
        else
            presenter.buildItemObjects(data);
    }


    //上传问题项图片后提交问题项
    private void submitQuestions(final CheckListInfo info, final HashSet<CiQuestionTypeModel> questionTypes, List<CiQuestionModel> questions) {

        //检测网络
        if (!NetworkUtils.checkNetwork(getActivity())) return;

        // An empty question list stops here, before any image check or upload.
        if (questions == null || questions.size() == 0) {
            ToastHelper.showText(getContext(), "请选择要提交的问题项");
            return;
        }

        // Each question needs one to three stored images whose local files exist. They fill image
        // slots 4 to 6 in order, and unused slots are cleared. One missing image list or file
        // aborts the whole submit with a toast, so nothing is uploaded partly. A count above three
        // leaves the slots untouched.
        List<CIProblemImage> problemImages = new ArrayList<>();
        final List<CiQuestionModel> pendingModels = new ArrayList<>();
        for (CiQuestionModel model : questions) {
            List<CIProblemImage> images = problemImageMgr.listAddedById(model.getZwtlx_guid());
            //第一步：检测数量
            if (images == null || images.size() == 0) {
                ToastHelper.showText(getContext(), model.getZwtlxid_t() + "请拍照上传整改图片");
                return;
            } else if (images.size() == 1) {
                model.setZbucket4(images.get(0).getBucket());
                model.setZobject_name4(images.get(0).getObjectName());
                model.setObjectPath4(images.get(0).getObjectPath());
                model.setZbucket5(null);
                model.setZobject_name5(null);
                model.setObjectPath5(null);
                model.setZbucket6(null);
                model.setZobject_name6(null);
                model.setObjectPath6(null);

                //第二步：检测图片路径
                File file4 = new File(images.get(0).getObjectPath());
                if (!file4.exists()) {
                    ToastHelper.showText(getActivity(), "图片已删除");
                    return;
                }
            } else if (images.size() == 2) {
                model.setZbucket4(images.get(0).getBucket());
                model.setZobject_name4(images.get(0).getObjectName());
                model.setObjectPath4(images.get(0).getObjectPath());

                File file4 = new File(images.get(0).getObjectPath());
                if (!file4.exists()) {
                    ToastHelper.showText(getActivity(), "图片已删除");
                    return;
                }

                model.setZbucket5(images.get(1).getBucket());
                model.setZobject_name5(images.get(1).getObjectName());
                model.setObjectPath5(images.get(1).getObjectPath());

                File file5 = new File(images.get(1).getObjectPath());
                if (!file5.exists()) {
                    ToastHelper.showText(getActivity(), "图片已删除");
                    return;
                }

                model.setZbucket6(null);
                model.setZobject_name6(null);
                model.setObjectPath6(null);

            } else if (images.size() == 3) {
                model.setZbucket4(images.get(0).getBucket());
                model.setZobject_name4(images.get(0).getObjectName());
                model.setObjectPath4(images.get(0).getObjectPath());
                File file4 = new File(images.get(0).getObjectPath());
                if (!file4.exists()) {
                    ToastHelper.showText(getActivity(), "图片已删除");
                    return;
                }

                model.setZbucket5(images.get(1).getBucket());
                model.setZobject_name5(images.get(1).getObjectName());
                model.setObjectPath5(images.get(1).getObjectPath());
                File file5 = new File(images.get(1).getObjectPath());
                if (!file5.exists()) {
                    ToastHelper.showText(getActivity(), "图片已删除");
                    return;
                }

                model.setZbucket6(images.get(2).getBucket());
                model.setZobject_name6(images.get(2).getObjectName());
                model.setObjectPath6(images.get(2).getObjectPath());
                File file6 = new File(images.get(2).getObjectPath());
                if (!file6.exists()) {
                    ToastHelper.showText(getActivity(), "图片已删除");
                    return;
                }
            }
            problemImages.addAll(images);
            pendingModels.add(model);
        }
        // Example: two questions with one and two photos give three images to upload in one batch.
        if (problemImages.size() > 0) {
            showProgress("正在上传图片");
            new BatchTransfer<CIProblemImage>().upload(problemImages, new BatchTransfer.TransferListener<CIProblemImage>() {
                @Override
                public void onResult(final List<CIProblemImage> results) {
                }

                @Override
                public void onProgress(String progressMessage) {

                }

                // Runs only after every image uploaded. Questions are grouped under their type by
                // task guid into the request, and the same questions are recorded as pending so
                // that the 1062 reply can delete them locally.
                @Override
                public void onSuccess() {
                    dismissProgress();

                    List<CiQuestionType> pendingQuestionTypes = new ArrayList<>();
                    pendingQuestions = new ArrayList<>();
                    pendingQuestionIds = new ArrayList<>();

                    for (CiQuestionTypeModel questionType : questionTypes) {
                        /***************************构建问题类型传递参数*******************************/

                        CiQuestionType questionType1 = new CiQuestionType();
                        questionType1.setZjcxid(questionType.getZjcxid());
                        questionType1.setZjcxid_t(questionType.getZjcxid_t());
                        questionType1.setZtask_guid(questionType.getZtask_guid());

                        /***************************问题项构建*********************************/
                        List<CiQuestionModel> typeQuestions = new ArrayList<>();
                        for (CiQuestionModel questionModel : questions) {
                            // A question joins a type only when the task guids match, so a
                            // question whose type is missing from the set is left out of the
                            // request.
                            if (questionType.getZtask_guid().equals(questionModel.getZtask_guid())) {//只保留属于该问题类型的问题项
                                typeQuestions.add(questionModel);
                                pendingQuestions.add(questionModel);
                                pendingQuestionIds.add(questionModel.getZwtlx_guid());
                            }
                        }
                        questionType1.setWtlx(typeQuestions);
                        pendingQuestionTypes.add(questionType1);
                    }


                    CheckQuestionListSubmitRequest request = new CheckQuestionListSubmitRequest();
                    request.setZuser_sgy(UserSession.getUserId());
                    request.setZrole_sgy(UserSession.getRole());
                    request.setNetworkId(info.getNetwork_id());

                    request.setDetailList(pendingQuestionTypes);

                    // The 1062 reply deletes the pending questions and images locally and
                    // broadcasts CI_QUESTION_FLUSH, which this fragment's receiver turns into a
                    // reload.
                    AcceptanceApi.submitQuestionList(request, AcceptanceInitiativeFragment.this, 1062);

                    showProgress("数据提交中，请稍候...");
                }

                @Override
                public void onFailure() {
                    dismissProgress();
                    ToastHelper.showText(getContext(), "图片上传失败");
                }
            });
        } else {
            ToastHelper.showText(getContext(), "请拍照上传整改图片");
        }


    }

    /**
     * Pairs with the registration in initData.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        getActivity().unregisterReceiver(syncReceiver);
    }

    /**
     * CI_QUESTION_FLUSH reports success and, when a category and unit are chosen, clears the list
     * and requests the main data again. CI_DATA_FLUSH reruns the project-level check and, when a
     * unit is chosen, clears the list and queries the batch list for the unit's project.
     */
    private final BroadcastReceiver syncReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.alrebex.cooperate.CI_QUESTION_FLUSH")) {
                dismissProgress();
                ToastHelper.showText(getContext(), "提交成功");

                if (inspectionInfo == null || selectedBuildingUnit == null) return;

                if (itemMap.isEmpty() == false) {
                    checkListAdapter.resetExpandState(0, -1);
                    itemMap.clear();
                    checkListAdapter.updateData(itemMap);
                }

                presenter.requestMainData(inspectionInfo, selectedBuildingUnit, contractNoOf(contract));
                showSyncProgressStart();
            } else if (intent.getAction().equals("com.alrebex.cooperate.CI_DATA_FLUSH")) {
                if (project != null) {
                    presenter.submitCheck(project.getZprojNo());
                }

                if (selectedBuildingUnit != null) {
                    if (itemMap.isEmpty() == false) {
                        checkListAdapter.resetExpandState(0, -1);
                        itemMap.clear();
                        checkListAdapter.updateData(itemMap);
                    }

                    presenter.queryCheckMain(selectedBuildingUnit.getZprojNo());
                    showSyncProgressStart();
                }
            }
        }
    };

    /**
     * The swipe spinner is stopped at once, and the progress dialog shows the reload instead.
     * Nothing reloads unless both category and unit are chosen.
     */
    @Override
    public void onRefresh() { //下拉刷新
        refreshLayout.setRefreshing(false);
        if (inspectionInfo != null && selectedBuildingUnit != null) {
            if (itemMap.isEmpty() == false) {
                checkListAdapter.resetExpandState(0, -1);
                itemMap.clear();
                checkListAdapter.updateData(itemMap);
            }
            /*请求当前最新的检验参数*/
            presenter.loadCheckConfigure(inspectionInfo, selectedBuildingUnit);
            showSyncProgressStart();
        }
    }

    /**
     * Skipped when detached, since the dialog needs the activity; the start of a sync shows 5%.
     */
    private void showSyncProgressStart() {
        if (getActivity() == null) return;
        showProgress("正在同步数据中5%");
    }

    /**
     * Example: 30 shows "正在同步数据中30%".
     */
    private void showSyncProgress(int progress) {
        if (getActivity() == null) return;
        showProgress("正在同步数据中" + progress + "%");
    }

    /**
     * Opens contract selection in mode 1. The chosen contract comes back as a ContractEvent with
     * sub-type 100.
     */
    private void openContractSelect(String projectId) {
        Intent intent = new Intent(getActivity(), MaterialsAcceptanceSelectContractActivity.class);
        intent.putExtra("projectId", projectId);
        intent.putExtra("selectContractType", 1);
        startActivity(intent);
    }


    /**
     * A failed event only shows its message. Otherwise each event type is checked separately, by
     * its class and sub-type.
     */
    public void onEventMainThread(BaseEvent event) { //事件
        if (event.getEventResult() == EventResult.FAILED) {
            ToastHelper.showLongText(getActivity(), "" + event.getMessage());
            return;
        }

        if (event instanceof ContractEvent) {
            switch (event.getSubEventType()) {
                // The contract is replaced when none is set yet, or when the new number is
                // non-empty and differs after trimming. Example: current "HT1" and selected " HT1
                // " is ignored. A change takes the company id and name from the contract and
                // clears the category.
                case 100: //选中合同
                    Contract.DataBean.ItemsBean selectedContract = ((ContractEvent) event).getObject();
                    if (selectedContract == null) {
                        break;
                    }
                    Logger.errorLong("=============" + JSONObject.toJSONString(selectedContract));
                    String zxthtbh = selectedContract.getZxthtbh();
                    if (contract == null || !TextUtils.isEmpty(zxthtbh) && !zxthtbh.trim().equals(contract.getZxthtbh())) {
                        contract = selectedContract;
                        companyId = contract.getZsgdwid();
                        /*合同变化，需要重新加载报验类别*/
                        resetCategory();
                        refreshContractView();
                        companySpinner.setText(contract.getZname11());
                    }
                    break;
                // Sub-type 103 reloads the batch list for the current selections.
                case 103:
                    reloadCheckList();
                    break;
                default:
                    break;
            }

        }
        if (event instanceof AttrSelectEvent) {
            switch (event.getSubEventType()) {
                // Company list returned for the no-contract flow started by requestCompanyList.
                case 25:
                    /*返回施工单位列表，弹出选择*/
                    AttrSelectEvent attrSelectEvent = (AttrSelectEvent) event;
                    List<DataCheckSGDWDetail.SGDWInfo> sgdwInfoList = attrSelectEvent.getCompanyList();
                    showCompanyChoice(sgdwInfoList);
                    break;
                default:
                    break;
            }
        }

        if (event instanceof InspectionSelectEvent) { //验收检验批
            switch (event.getSubEventType()) {
                // Fills a missing company id, then submits the event's batch with the third flag
                // set to true.
                case 100:
                    showProgress("正在验收中...请稍候");
                    InspectionSelectEvent inspectionSelectEvent = (InspectionSelectEvent) event;
                    CIBaseQryBylbInfo inspectionCheckModel = inspectionSelectEvent.getBaseQryBylbInfo();
                    CheckListInfo checkListInfo = inspectionSelectEvent.getCheckListInfo();
                    if (checkListInfo.getZsgdwid() == null)
                        checkListInfo.setZsgdwid(companyId);
                    if (presenter != null)
                        presenter.submitCheckList(inspectionCheckModel, checkListInfo, true, false);
                    break;
                default:
                    break;
            }
        }



    }

    /**
     * Sends the current category, the batch and the zdys flag set to true to the reason screen.
     */
    private void openCheckReason(CheckListInfo checkListInfo) {
        Intent intent = new Intent(getActivity(), InitiativeCheckReasonActivity.class);
        intent.putExtra("etBylbModel", inspectionInfo);
        intent.putExtra("checkListInfo", checkListInfo);
        intent.putExtra("zdys", true);
        startActivity(intent);
    }

    /**
     * The dialog starts with nothing chosen (-1). Choosing an entry sets the company label and
     * companyId.
     */
    private void showCompanyChoice(final List<DataCheckSGDWDetail.SGDWInfo> attr) {

        ChoiceDialog.Builder dialogBuilder = new ChoiceDialog.Builder(getActivity())
                .setTitle("请选择施工单位").setSingleChoiceItems(attr.toArray(new Object[attr.size()]),
                        -1, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                DataCheckSGDWDetail.SGDWInfo currentType = attr.get(which);
                                companySpinner.setText(currentType.getSgdwqc());
                                companyId = currentType.getId();
                            }
                        });
        dialogBuilder.create().show();
    }


    /**
     * Returns at once without a contract. The placeholder number sets STATE_NO_CONTRACT and shows
     * the number; a real contract sets STATE_NONE and shows its trimmed name. The select mode is
     * switched off whenever a contract is present.
     */
    private void refreshContractView() {
        if (contract == null) return;
        if (getString(R.string.no_contract).equals(contract.getZxthtbh())) {
            contractSpinner.setText(contract.getZxthtbh());
            contractType = STATE_NO_CONTRACT;
        } else {
            contractSpinner.setText(contract.getZhtmc().trim());
            contractType = STATE_NONE;
        }
        updateActivityContractType(contractType);
        selectImage.setSelected(false);
        selectImage.setVisibility(View.GONE);
        checkListAdapter.setSelectMode(false);
    }
    public int getContractType() {
        return contractType;
    }

    /**
     * Does nothing when the fragment is detached.
     */
    public void updateActivityContractType(int contractType) {
        AcceptanceInitiativeActivity activity = (AcceptanceInitiativeActivity) getActivity();
        if (activity != null) {
            activity.setRightButtonState(contractType);
        }
    }

    /**
     * STATE_NO_CONTRACT and STATE_SELECTABLE toggle select mode, clearing all selections each
     * time. STATE_SUBMITTING opens contract assignment for the selected batch ids. STATE_NONE does
     * nothing.
     */
    public void toggleSelectMode() {
        switch (contractType) {
            case STATE_NO_CONTRACT:/*开启选择模式*/
                contractType = STATE_SELECTABLE;
                updateActivityContractType(contractType);
                selectImage.setSelected(false);
                selectImage.setVisibility(View.VISIBLE);
                setAllSelected(false);
                checkListAdapter.setSelectMode(true);
                checkListAdapter.notifyDataSetChanged();
                break;
            case STATE_SELECTABLE:/*关闭选择模式*/
                contractType = STATE_NO_CONTRACT;
                updateActivityContractType(contractType);
                selectImage.setSelected(false);
                selectImage.setVisibility(View.GONE);
                setAllSelected(false);
                checkListAdapter.setSelectMode(false);
                checkListAdapter.notifyDataSetChanged();
                break;
            case STATE_SUBMITTING:
                //进入提交合同分配界面
                openContractSelectForIds(project.getZprojNo(), getSelectedCheckIds());
                break;
        }

    }


    /**
     * Counts only checkable batches and returns 0 for none selected, 1 for some and 2 for all.
     * Example: three checkable with one selected gives 1. An empty list, or one with no checkable
     * batch, gives 0.
     */
    private int getSelectionState() {
        if (checkListInfos != null && checkListInfos.size() > 0) {
            int selectedCount = 0;
            int notSelectedCount = 0;
            for (CheckListInfo info : checkListInfos) {
                if (info == null || !isCheckable(info)) continue;
                if (info.isSelected()) {
                    selectedCount++;
                } else {
                    notSelectedCount++;
                }
            }

            if (selectedCount == 0) {
                return 0;
            } else if (notSelectedCount > 0) {
                return 1;
            }
            return 2;
        }
        return 0;
    }

    /**
     * Collects the network ids of every selected batch without checking isCheckable.
     */
    private ArrayList<String> getSelectedCheckIds() {
        ArrayList<String> ids = new ArrayList<>();
        if (checkListInfos != null && checkListInfos.size() > 0) {
            for (CheckListInfo info : checkListInfos) {
                if (info != null && info.isSelected()) {
                    ids.add(info.getNetwork_id());
                }
            }
        }
        return ids;
    }

    private void setAllSelected(boolean selected) {
        if (checkListInfos != null && checkListInfos.size() > 0) {
            for (CheckListInfo info : checkListInfos) {
                if (info == null) continue;
                if (isCheckable(info)) {
                    info.setSelected(selected);
                }
            }
        }
    }

    /**
     * A batch is checkable when its status is non-empty and not "100"; the recall reply sets
     * "100".
     */
    private boolean isCheckable(CheckListInfo info) {
        return !TextUtils.isEmpty(info.getZjypzt()) && !"100".equals(info.getZjypzt());
    }

    /**
     * The tree is reloaded only when a unit is chosen. The list and add button are cleared only
     * when a category was chosen, and only then does the label read "点击选择" instead of empty.
     */
    private void resetCategory() {
        categorySpinner.setText("");
        if (selectedBuildingUnit != null) {
            presenter.loadCategoryTree(TYPE_CATEGORIES, categories, selectedBuildingUnit);
        }
        if (inspectionInfo != null) {
            if (itemMap.isEmpty() == false) {
                checkListAdapter.resetExpandState(0, -1);
                itemMap.clear();
                checkListAdapter.updateData(itemMap);
            }
            inspectionInfo = null;
            categorySpinner.setText("点击选择");
            addButton.setVisibility(View.GONE);
        }
    }

    /**
     * Selection keeps select mode on: with nothing chosen the state is STATE_SELECTABLE, and with
     * any choice it is STATE_SUBMITTING, so the next toggleSelectMode call opens contract
     * assignment.
     */
    private void updateSelectState() {
        switch (getSelectionState()) {
            case 0: //无选择
                contractType = STATE_SELECTABLE;
                selectImage.setSelected(false);
                break;
            case 1: //部分选择
                contractType = STATE_SUBMITTING;
                selectImage.setSelected(false);
                break;
            case 2: //全部选择
                contractType = STATE_SUBMITTING;
                selectImage.setSelected(true);
                break;
        }
        updateActivityContractType(contractType);
    }

    /**
     * Mode 2 passes the chosen batch network ids for assignment to a contract.
     */
    private void openContractSelectForIds(String projectId, ArrayList<String> networkIds) {
        Intent intent = new Intent(getActivity(), MaterialsAcceptanceSelectContractActivity.class);
        intent.putExtra("projectId", projectId);
        intent.putExtra("selectContractType", 2);
        intent.putStringArrayListExtra("networkIdArr", networkIds);
        startActivity(intent);
    }



    /**
     * One loading dialog is created on first use and reused, so repeated calls only update its
     * message.
     */
    public void showProgress(String message) {
        if (progressDialog == null) {
            progressDialog = MyDialog.showLoading(activity, message, false, null);
        }
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
        progressDialog.setMessage(message);
        Logger.errorWithTag(className, "showProgress: message = " + message + ", myDialog = " + progressDialog);
    }

    public void dismissProgress() {
        Logger.errorWithTag(className, "disShowProgress: 1 , myDialog = " + progressDialog);
        if (progressDialog != null && progressDialog.isShowing()) {
            Logger.errorWithTag(className, "disShowProgress: 2 , myDialog = " + progressDialog);
            progressDialog.dismiss();
        }
    }

    /**
     * Stops the swipe spinner, then dispatches on the request code; many branches start the next
     * request of the load chain.
     */
    @Override
    public void onSuccess(String res, Object obj, int requestCode) {
        refreshLayout.setRefreshing(false);
        switch (requestCode) {

            case 1003: //楼栋房间数据
                presenter.handleRoomData(res);
                break;

            case 1057:
                break;

            case 1058://同步检验批参数
                showSyncProgress(30);
                presenter.handleMainData(res, inspectionInfo, selectedBuildingUnit, contract);
                break;

            // Saves the returned batches. In the split flow the first returned batch replaces
            // selectedCheckListInfo and is split; otherwise the items are regenerated. A null or
            // empty reply changes nothing.
            case 1059: { //添加检验批
                CheckAddNewResponse checkMainResponse = JsonUtil.fromJson(res, CheckAddNewResponse.class);
                if (checkMainResponse != null && checkMainResponse.getData().size() != 0) {
                    checkListInfoMgr.saveAll(checkMainResponse.getData());
                    //分批时拿到新检验批后再拆分
                    if (pendingAdd) {
                        if (selectedCheckListInfo != null) {
                            selectedCheckListInfo = checkMainResponse.getData().get(0);
                            presenter.splitCheck(selectedCheckListInfo);
                        }
                    } else {
                        presenter.generateCheckItems(inspectionInfo, selectedBuildingUnit, contract);
                    }
                }
                break;
            }

            case 1060: {
                CheckAddNewResponse checkMainResponse = JsonUtil.fromJson(res, CheckAddNewResponse.class);
                if (checkMainResponse != null && checkMainResponse.getData().size() != 0) {
                    checkListInfoMgr.saveAll(checkMainResponse.getData());
                    presenter.generateCheckItems(inspectionInfo, selectedBuildingUnit, contract);
                }
                break;
            }

            // Local copies are removed only when questions are pending. The broadcast is sent in
            // either case.
            case 1062://提交问题项
                if (pendingQuestions != null && pendingQuestions.size() != 0) {
                    questionMgr.deleteAll(pendingQuestions);
                    problemImageMgr.deleteByQuestionIds(pendingQuestionIds);
                    pendingQuestions = null;
                    pendingQuestionIds = null;
                }
                getActivity().sendBroadcast(new Intent("com.alrebex.cooperate.CI_QUESTION_FLUSH"));
                break;

            case 1063: //查询检验批明细
                presenter.handleQuestionResponse(res, checkListInfos);
                break;

            // Removing selectedItem relies on it being the same key object as in the current
            // itemMap.
            case 1064: //删除检验批
                dismissProgress();
                ToastHelper.showText(getContext(), "删除成功");
                itemMap.remove(selectedItem);
                checkListAdapter.updateData(itemMap);
                checkListInfoMgr.deleteRecord(selectedCheckListInfo);
                break;

            // The split reply carries an integer that goes, with the remark, into
            // resubmitCheckItem. Clearing pendingAdd makes later add replies redraw instead of
            // splitting.
            case 1065: { //拆分检验批
                showSyncProgress(30);
                CheckSplitResponse checkSplitResponse = JsonUtil.fromJson(res, CheckSplitResponse.class);
                int checkDetailResult = checkSplitResponse.getData();
                presenter.resubmitCheckItem(remark, inspectionInfo, checkDetailResult, selectedCheckListInfo);
                pendingAdd = false;
                break;
            }

            case 1066:/*查询栋楼报验类型接口*/
                showSyncProgress(10);
                presenter.handleCheckConfigure(inspectionInfo, activity2.initEmptyViews(), res);
                break;

            // All stored configuration is deleted before the new inspection list is handled.
            case 1067: //检验分类
                configureMgr.deleteAll();
                presenter.handleInspectionList(res);
                break;

            // Deletes the stored configuration and batches for the current category, then reloads
            // main data; inspectionInfo must still be set here.
            case 1068: //删除报验配置
                configureMgr.deleteByCheckItemId(inspectionInfo.getZjypbid());
                checkListInfoMgr.deleteByField("zjypbid", inspectionInfo.getZjypbid());
                presenter.requestMainData(inspectionInfo, selectedBuildingUnit, contractNoOf(contract));
                break;

            case 1069: //验收项目和验收检验范围
                presenter.handleFloorData(res, project.getZprojNo());
                break;

            // A non-empty "message" in the JSON reply is shown, and a parse error is only logged.
            // The batch status becomes "100" in memory for the redraw, and on the background pool
            // the stored record is updated and deleted.
            case 1070: //撤回检验批
                dismissProgress();
                if (!TextUtils.isEmpty(res)) {
                    try {
                        org.json.JSONObject jsonObject = new org.json.JSONObject(res);
                        if (jsonObject.has("message")) {
                            String text = jsonObject.getString("message");
                            if (!TextUtils.isEmpty(text)) {
                                ToastHelper.showText(getContext(), text);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                Logger.infoLongWithTag("撤回", res);
                ((CheckListInfo) selectedItem.object).setZjypzt("100");
                checkListAdapter.updateData(itemMap);
                if (selectedCheckListInfo != null) {
                    ThreadPools.getHeavyPool().execute(new Runnable() {
                        @Override
                        public void run() {
                            selectedCheckListInfo.setZjypzt("100");
                            checkListInfoMgr.deleteInfo(selectedCheckListInfo);
                        }
                    });
                }
                break;

            // Same as 1059, and then the reason screen opens for the first returned batch.
            case 1079: { //添加检验批并报验
                CheckAddNewResponse checkMainResponse = JsonUtil.fromJson(res, CheckAddNewResponse.class);
                if (checkMainResponse != null && checkMainResponse.getData().size() != 0) {
                    checkListInfoMgr.saveAll(checkMainResponse.getData());
                    if (pendingAdd) {
                        if (selectedCheckListInfo != null) {
                            selectedCheckListInfo = checkMainResponse.getData().get(0);
                            presenter.splitCheck(selectedCheckListInfo);
                        }
                    } else {
                        presenter.generateCheckItems(inspectionInfo, selectedBuildingUnit, contract);
                    }
                    openCheckReason(checkMainResponse.getData().get(0));
                }
                break;
            }

            // Same as 1060, and then the reason screen opens for the first returned batch.
            case 1080: {
                CheckAddNewResponse checkMainResponse = JsonUtil.fromJson(res, CheckAddNewResponse.class);
                if (checkMainResponse != null && checkMainResponse.getData().size() != 0) {
                    checkListInfoMgr.saveAll(checkMainResponse.getData());
                    presenter.generateCheckItems(inspectionInfo, selectedBuildingUnit, contract);
                    openCheckReason(checkMainResponse.getData().get(0));
                }
                break;
            }

            default:
                break;
        }
    }

    /**
     * Shows the error text except for 1003, and always stops both progress indicators. A failed
     * detail query (1063) builds items from the cached batches. A failed sync (1058) redraws from
     * local data on the background pool. A failed configuration query (1066) falls back to
     * loadCheckConfigure.
     */
    @Override
    public void onError(String res, int errorCode, String filePath, int requestCode) {
        if (requestCode != 1003) {
            ToastHelper.showText(activity , res);
        }
        dismissProgress();
        refreshLayout.setRefreshing(false);
        switch (requestCode) {
            case 1063: //查询检验批明细
                //使用本地缓存兼容
                presenter.buildItemObjects(checkListInfos); //建立检验批和问题的数据结构
                break;

            case 1058://同步检验批参数
                //本地数据重新绘制
                ThreadPools.getHeavyPool().execute(new Runnable() {
                    @Override
                    public void run() {
                        presenter.generateCheckItems(inspectionInfo, selectedBuildingUnit, contract);
                    }
                });

                break;

            case 1066:
                presenter.loadCheckConfigure(inspectionInfo, selectedBuildingUnit);
                break;

            default:
                break;
        }
    }
}
