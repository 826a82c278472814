/*
 * Shows the side-supervision problem list. Inspection lots appear as expandable groups with their
 * problem items, and a right-hand drawer filters them by question type, status and create-date
 * range; buttons save or submit the edited question records. loadLots builds the lots from the
 * local managers inside an AsyncCallback, and lotsCallback shows them; addLot, updateInspection
 * and mergeLots change them later. Every path keeps two stores in step: inspectionLots holds the
 * lot objects, and problemItemsByInspection holds each inspection's full problem list, from which
 * applyFilter rebuilds what is shown. Records edited through the list adapter collect in
 * modifiedRecords until saveRecords stores them locally or submitChanges sends them.
 */
package com.alrebex.roomacceptance.ui.asidesupervision;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.adapter.asidesupervision.InspectionLotAdapter;
import com.alrebex.roomacceptance.adapter.asidesupervision.ProblemRecordAdapter;
import com.alrebex.roomacceptance.adapter.asidesupervision.ProblemSortAdapter;
import com.alrebex.roomacceptance.adapter.asidesupervision.QuestionTypeSortAdapter;
import com.alrebex.roomacceptance.async.AsyncCallback;
import com.alrebex.roomacceptance.async.CompletionCallback;
import com.alrebex.roomacceptance.mgr.AcceptanceApi;
import com.alrebex.roomacceptance.mgr.CategroyInfoMgr;
import com.alrebex.roomacceptance.mgr.CheckItemInfoMgr;
import com.alrebex.roomacceptance.mgr.InspectionDetailMgr;
import com.alrebex.roomacceptance.mgr.InspectionInfoMgr;
import com.alrebex.roomacceptance.mgr.PhasesInfoMgr;
import com.alrebex.roomacceptance.mgr.QmBanInfoMgr;
import com.alrebex.roomacceptance.mgr.QmUnitInfoMgr;
import com.alrebex.roomacceptance.mgr.QuestionRecordMgr;
import com.alrebex.roomacceptance.mgr.QuestionTypeMgr;
import com.alrebex.roomacceptance.mgr.SideSupervisionPhotoInfoMgr;
import com.alrebex.roomacceptance.mgr.SupervisionInfoMgr;
import com.alrebex.roomacceptance.mgr.UserSession;
import com.alrebex.roomacceptance.model.CategoryInfo;
import com.alrebex.roomacceptance.model.CheckEntryInfo;
import com.alrebex.roomacceptance.model.CheckItemInfo;
import com.alrebex.roomacceptance.model.InspectionDetailInfo;
import com.alrebex.roomacceptance.model.InspectionInfo;
import com.alrebex.roomacceptance.model.PhasesInfo;
import com.alrebex.roomacceptance.model.QmBanInfo;
import com.alrebex.roomacceptance.model.QmUnitInfo;
import com.alrebex.roomacceptance.model.QuestionRecord;
import com.alrebex.roomacceptance.model.QuestionType;
import com.alrebex.roomacceptance.model.SideSupervisionPhotoInfo;
import com.alrebex.roomacceptance.model.SupervisionInfo;
import com.alrebex.roomacceptance.model.asidesupervision.CheckItemRecord;
import com.alrebex.roomacceptance.model.asidesupervision.InspectionLot;
import com.alrebex.roomacceptance.model.asidesupervision.ProblemItem;
import com.alrebex.roomacceptance.network.StringCallBack;
import com.alrebex.roomacceptance.ui.base.BaseFragment;
import com.alrebex.roomacceptance.util.DateUtils2;
import com.alrebex.roomacceptance.util.DateUtils3;
import com.alrebex.roomacceptance.util.NetworkUtils;
import com.alrebex.roomacceptance.util.UiUtils;
import com.alrebex.roomacceptance.util.ViewUtils2;
import com.alrebex.roomacceptance.wiget.MyDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 功能：问题列表界面
 */
@SuppressLint("RtlHardcoded")
public class ProblemListFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Pull-to-refresh stays disabled from onActivityCreated until lotsCallback has run once, then
     * stays enabled.
     */
    private SwipeToLoadLayout swipeToLoadLayout;
    private ExpandableListView problemListView;
    private RelativeLayout rightMenuContainer;
    private InspectionLotAdapter lotAdapter;
    private DrawerLayout drawerLayout;
    private GridView categoryGridView, statusGridView;
    private Button startDateButton, endDateButton;
    /**
     * Full, unfiltered problem list of each inspection, keyed by inspection id. applyFilter
     * replaces each lot's own list with a filtered copy, so this map is the only place the
     * complete lists survive. Every path that adds or replaces lots therefore also calls
     * putProblemItems.
     */
    private HashMap<String, List<ProblemItem>> problemItemsByInspection;
    /**
     * Every lot known to the fragment, including lots that filterValidLots hides; null until the
     * first load, add or merge.
     */
    private List<InspectionLot> inspectionLots;
    /**
     * Id of the synthetic first entry of the question-type grid; applyFilter treats it as matching
     * every type.
     */
    public static final String allQuestionTypeId = "questionTypeAll";
    /**
     * Records reported as edited by the adapter, appended with no check for duplicates. Only a
     * successful submit clears it, so saveRecords stores the same entries again on each call until
     * then.
     */
    private List<QuestionRecord> modifiedRecords = new ArrayList<>();
    /**
     * Replaced in onAttach by the serialized argument; its project code scopes the inspections,
     * details and question records that loadLots reads.
     */
    private CheckEntryInfo checkEntryInfo = new CheckEntryInfo();

    public ProblemListFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The fragment must be created with arguments holding this key, since getArguments returns
        // null when none were set.
        checkEntryInfo = (CheckEntryInfo) getArguments().getSerializable("checkEntryInfo");
    }

    /**
     * 添加一个质量检查。
     */
    public void addLot(InspectionLot inspectionLot) {
        // The lot is appended at the end without re-sorting, its problems are stored under its
        // inspection id, and the list is refiltered. It is therefore shown only if it passes the
        // current drawer filter and filterValidLots.
        if (inspectionLot != null) {
            final List<ProblemItem> problemItems = inspectionLot.getProblemItems();
            final InspectionInfo inspectionInfo = inspectionLot.getInspectionInfo();
            if (inspectionLots != null) {
                inspectionLots.add(inspectionLot);
            } else {
                inspectionLots = new ArrayList<>();
                inspectionLots.add(inspectionLot);
            }
            updateLotState(problemItems, inspectionLot);
            putProblemItems(inspectionInfo, problemItems);
            applyFilter();
        }
    }

    /**
     * 更新一个质量检查的信息。
     */
    public void updateInspection(final InspectionInfo inspection,
                                 final List<InspectionLot> inspectionLots) {
        // The lot whose inspection id matches is removed, and all given lots are inserted at its
        // index. The loop then skips over the inserted lots. Afterwards, every given lot's
        // problems are stored under the one id of inspection, so the map keeps the list of the
        // last lot given.
        if (inspection != null && inspectionLots != null) {
            if (this.inspectionLots != null) {
                for (int i = 0; i < this.inspectionLots.size(); i++) {
                    final InspectionLot inspectionLot = this.inspectionLots.get(i);
                    final InspectionInfo inspectionInfo = inspectionLot.getInspectionInfo();
                    if (inspection.getInspectionId().equals(inspectionInfo.getInspectionId())) {
                        problemItemsByInspection.remove(inspection.getInspectionId());
                        this.inspectionLots.remove(i);
                        this.inspectionLots.addAll(i, inspectionLots);
                        // Worked case: three lots replacing index 2 land at 2, 3 and 4; i becomes
                        // 4 and the loop increment moves on to 5, the first old lot after them.
                        // With an empty list, i drops to 1 and the loop rechecks index 2, which
                        // now holds the next old lot.
                        i += inspectionLots.size() - 1;
                    }
                }
            } else {
                // Without a current list, the given lots are adopted as they are, with no matching
                // against inspection.
                this.inspectionLots = new ArrayList<>();
                this.inspectionLots.addAll(inspectionLots);
            }
            for (InspectionLot inspectionLot : inspectionLots) {
                final List<ProblemItem> problemItems = inspectionLot.getProblemItems();
                updateLotState(problemItems, inspectionLot);
                putProblemItems(inspection, problemItems);
            }
            applyFilter();
        }
    }

    /**
     * 把给定的质量检查合并到当前列表。
     */
    public void mergeLots(final List<InspectionLot> inspectionLots) {
        // Only lots already present are updated. For each given lot, the first current lot with
        // the same inspection id takes over its inspection, check items and problems. Given lots
        // with no match are dropped, and the current lot objects keep their places, so the order
        // is unchanged.
        if (inspectionLots != null) {
            if (this.inspectionLots != null) {
                for (int i = 0; i < inspectionLots.size(); i++) {
                    final InspectionLot inspectionLot = inspectionLots.get(i);
                    if (inspectionLot != null) {
                        final List<ProblemItem> problemItems = inspectionLot.getProblemItems();
                        final List<CheckItemRecord> checkItems = inspectionLot.getCheckItemRecords();
                        final InspectionInfo inspection = inspectionLot.getInspectionInfo();
                        for (InspectionLot newLot : this.inspectionLots) {
                            final InspectionInfo inspection1 = newLot.getInspectionInfo();
                            if (inspection.getInspectionId().equals(inspection1.getInspectionId())) {
                                newLot.setInspectionInfo(inspection);
                                newLot.setCheckItemRecords(checkItems);
                                newLot.setProblemItems(problemItems);
                                updateLotState(problemItems, newLot);
                                putProblemItems(inspection, problemItems);
                                break;
                            }
                        }
                    }
                }
            } else {
                // On the first call, the given lots become the list, each indexed under its own
                // inspection id.
                this.inspectionLots = new ArrayList<>();
                this.inspectionLots.addAll(inspectionLots);
                for (InspectionLot newLot : this.inspectionLots) {
                    final InspectionInfo inspection = newLot.getInspectionInfo();
                    final List<ProblemItem> problemItems = newLot.getProblemItems();
                    updateLotState(problemItems, newLot);
                    putProblemItems(inspection, problemItems);
                }
            }
            applyFilter();
        }
    }

    /**
     * Overwrites any earlier list for the same id. The map is created here when no load has
     * assigned it yet.
     */
    private void putProblemItems(InspectionInfo info, List<ProblemItem> problemItems) {
        if (problemItemsByInspection == null) {
            problemItemsByInspection = new HashMap<>();
        }
        problemItemsByInspection.put(info.getInspectionId(), problemItems);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_asidesupervision_problem_list, container, false);
        swipeToLoadLayout = ((SwipeToLoadLayout) view.findViewById(R.id.swipeToLoadLayout));
        rightMenuContainer = ((RelativeLayout) view.findViewById(R.id.rl_right_menus_container));
        categoryGridView = ((GridView) view.findViewById(R.id.gv_supervision_category));
        statusGridView = ((GridView) view.findViewById(R.id.gv_states));
        drawerLayout = ((DrawerLayout) view.findViewById(R.id.drawerLayout));
        problemListView = ((ExpandableListView) view.findViewById(R.id.swipe_target));
        // Inflated without a parent because it is attached only as the list's header view.
        View header = inflater.inflate(R.layout.layout_asidesupervidion_problem_list_header, null);
        problemListView.addHeaderView(header);

        startDateButton = ((Button) view.findViewById(R.id.btn_start_date));
        endDateButton = ((Button) view.findViewById(R.id.btn_end_date));
        view.findViewById(R.id.btn_save).setOnClickListener(this);
        view.findViewById(R.id.btn_submit).setOnClickListener(this);
        startDateButton.setOnClickListener(this);
        endDateButton.setOnClickListener(this);

        view.findViewById(R.id.btn_reset).setOnClickListener(this);
        view.findViewById(R.id.btn_confirm_sort).setOnClickListener(this);

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Refresh stays off until lotsCallback finishes the first load, so a pull cannot start a
        // sync while lots are still being built.
        swipeToLoadLayout.setRefreshEnabled(false);
        swipeToLoadLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh asks the host activity to sync basic info; the host must be a
                // SideSupervisorActivity or this cast throws.
                SideSupervisorActivity activity = (SideSupervisorActivity) mActivity;
                activity.syncBasicInfo();
            }
        });

        final int right = 3;
        final int selected = 4;
        // The drawer takes three quarters of the screen width: on a 1080 px screen, 1080 * 3 / 4 =
        // 810. Multiplying before dividing keeps integer division from dropping the fraction.
        int popwinWidth = UiUtils.getScreenWidth(getContext()) * right / selected;
        ViewGroup.LayoutParams layoutParams = rightMenuContainer.getLayoutParams();
        // The container may have no layout params yet, so a full-height set is created with the
        // computed width.
        if (layoutParams == null) {
            layoutParams = new ViewGroup.LayoutParams(popwinWidth, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        layoutParams.width = popwinWidth;
        rightMenuContainer.setLayoutParams(layoutParams);
        problemListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                lotAdapter.getLots();

                // Every group is expandable.
                return false;
            }
        });
        categoryGridView.setOnItemClickListener(this);
        statusGridView.setOnItemClickListener(this);
        // Locked closed so a swipe cannot open the filter drawer. toggleDrawer still opens and
        // closes it from code, because the lock mode only limits user gestures.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.RIGHT);

        // The three loads fill the list, the question-type grid and the status grid. applyFilter
        // reads both grid adapters, so filtering relies on those adapters being set.
        loadLots();
        loadQuestionTypes();
        setupStatusGrid();
    }

    /**
     * Guarded so the host can call this before onCreateView has created the layout.
     */
    public void setRefreshing(boolean refreshing) {
        if (swipeToLoadLayout != null) {
            swipeToLoadLayout.setRefreshing(refreshing);
        }
    }

    /**
     * 加载问题类型
     */
    public void loadQuestionTypes() {
        // The result goes to questionTypeCallback, which puts a new adapter on the category grid.
        new AsyncCallback<List<QuestionType>>(questionTypeCallback) {
            @Override
            public List<QuestionType> compute() {
                final Context context = getContext();
                // With no context, an empty list is returned, and the grid gets an adapter with no
                // entries, not even the all entry.
                if (context == null) return new ArrayList<>();

                final QuestionTypeMgr mgr = new QuestionTypeMgr(context);
                final List<QuestionType> questionTypes = mgr.getAllQuestionTypes();
                // A synthetic entry at index 0 stands for every type. Its id, allQuestionTypeId,
                // is what applyFilter tests, and getString needs the fragment to be attached.
                QuestionType qtype = new QuestionType();
                qtype.setQuestionTypeId(allQuestionTypeId);
                qtype.setItemDescription(getString(R.string.all));
                questionTypes.add(0, qtype);

                return questionTypes;
            }
        };
    }

    private CompletionCallback<List<QuestionType>> questionTypeCallback = new CompletionCallback<List<QuestionType>>() {
        @Override
        public void onComplete(final List<QuestionType> questionTypes) {
            final QuestionTypeSortAdapter adapter = new QuestionTypeSortAdapter(getContext(), questionTypes);
            categoryGridView.setAdapter(adapter);
        }
    };

    /**
     * compute reads everything for the entry's project and hands the sorted lots to lotsCallback.
     * As a side effect, compute also replaces problemItemsByInspection with freshly built lists.
     */
    public void loadLots() {
        new AsyncCallback<List<InspectionLot>>(lotsCallback) {
            @Override
            public List<InspectionLot> compute() {
                return loadInspectionLots();
            }

            private List<InspectionLot> loadInspectionLots() {
                final Context context = getContext();
                if (context == null) return new ArrayList<>();

                final String projectCode = checkEntryInfo.getProjectCode();

                final InspectionInfoMgr inspectionInfoMgr = new InspectionInfoMgr(context);
                final List<InspectionInfo> inspectionList = inspectionInfoMgr.findByProjectCode(projectCode);

                final PhasesInfoMgr phasesInfoMgr = new PhasesInfoMgr(context);
                final List<PhasesInfo> phasesInfos = phasesInfoMgr.listByUserProjectType(
                        checkEntryInfo.getProjectCode(),
                        true,
                        "3");

                final QmBanInfoMgr qmBanInfoMgr = new QmBanInfoMgr(context);
                final List<QmBanInfo> qmBanInfos = qmBanInfoMgr.findAll();

                final QmUnitInfoMgr qmUnitInfoMgr = new QmUnitInfoMgr(context);
                final List<QmUnitInfo> qmUnitInfos = qmUnitInfoMgr.findAll();

                final SupervisionInfoMgr supervisionInfoMgr = new SupervisionInfoMgr(context);
                final List<SupervisionInfo> supervisionInfos = supervisionInfoMgr.getVisible();

                final CategroyInfoMgr categroyInfoMgr = new CategroyInfoMgr(context);
                final List<CategoryInfo> categoryInfos = categroyInfoMgr.listActive();

                final InspectionDetailMgr inspectionDetailMgr = new InspectionDetailMgr(context);
                List<InspectionDetailInfo> inspectionDetails = inspectionDetailMgr.findByProjectCode(projectCode);

                final CheckItemInfoMgr checkItemInfoMgr = new CheckItemInfoMgr(context);
                final List<CheckItemInfo> checkItemInfos = checkItemInfoMgr.findAllSorted();

                final QuestionRecordMgr questionRecordMgr = new QuestionRecordMgr(context);
                final List<QuestionRecord> questionRecords = questionRecordMgr.getSubmittedByProject(projectCode);

                final QuestionTypeMgr questionTypeMgr = new QuestionTypeMgr(context);
                final List<QuestionType> questionTypes = questionTypeMgr.getAllQuestionTypes();

                final SideSupervisionPhotoInfoMgr sideSupervisionPhotoInfoMgr = new SideSupervisionPhotoInfoMgr(context);
                // Flag 0 photos become each problem's problem photos, and flag 1 photos become its
                // revised photos; both are grouped by question id below.
                final List<SideSupervisionPhotoInfo> problemPhotos = sideSupervisionPhotoInfoMgr.getByFlag(0);
                final List<SideSupervisionPhotoInfo> revisedPhotos = sideSupervisionPhotoInfoMgr.getByFlag(1);

                // Each lookup map is keyed by the code or id that InspectionInfo refers to. A
                // duplicate key keeps the last entry read, and an unknown key later yields null in
                // the lot's field.
                final HashMap<String, PhasesInfo> phasesInfoMap = new HashMap<>(phasesInfos.size());
                for (PhasesInfo phasesInfo : phasesInfos) {
                    phasesInfoMap.put(phasesInfo.getPhasesCode(), phasesInfo);
                }
                final HashMap<String, QmBanInfo> qmBanInfoMap = new HashMap<>(qmBanInfos.size());
                for (QmBanInfo qmBanInfo : qmBanInfos) {
                    qmBanInfoMap.put(qmBanInfo.getBanCode(), qmBanInfo);
                }
                final HashMap<String, QmUnitInfo> qmUnitInfoMap = new HashMap<>(qmUnitInfos.size());
                for (QmUnitInfo qmUnitInfo : qmUnitInfos) {
                    qmUnitInfoMap.put(qmUnitInfo.getUnitCode(), qmUnitInfo);
                }
                final HashMap<String, SupervisionInfo> supervisionInfoMap = new HashMap<>(supervisionInfos.size());
                for (SupervisionInfo supervisionInfo : supervisionInfos) {
                    supervisionInfoMap.put(supervisionInfo.getSupervisionId(), supervisionInfo);
                }
                final HashMap<String, CategoryInfo> categoryInfoMap = new HashMap<>(categoryInfos.size());
                for (CategoryInfo categoryInfo : categoryInfos) {
                    categoryInfoMap.put(categoryInfo.getCategoryId(), categoryInfo);
                }
                final HashMap<String, CheckItemInfo> checkItemInfoMap = new HashMap<>(checkItemInfos.size());
                for (CheckItemInfo checkItemInfo : checkItemInfos) {
                    checkItemInfoMap.put(checkItemInfo.getCheckItemId(), checkItemInfo);
                }
                final HashMap<String, QuestionType> questionTypeMap = new HashMap<>(questionTypes.size());
                for (QuestionType questionType : questionTypes) {
                    questionTypeMap.put(questionType.getQuestionTypeId(), questionType);
                }
                // Check item values are grouped by inspection id, each paired with its
                // CheckItemInfo by check item id.
                final HashMap<String, List<CheckItemRecord>> checkItemRecords = new HashMap<>(inspectionList.size());
                for (InspectionDetailInfo inspectionDetailInfo : inspectionDetails) {
                    final CheckItemRecord checkItemRecord = new CheckItemRecord();
                    checkItemRecord.setCheckItemValueInfo(inspectionDetailInfo);
                    checkItemRecord.setCheckItemInfo(checkItemInfoMap.get(inspectionDetailInfo.getCheckItemId()));
                    List<CheckItemRecord> checkItemRecords1 = checkItemRecords.get(inspectionDetailInfo.getInspectionId());
                    if (checkItemRecords1 == null) {
                        checkItemRecords1 = new ArrayList<>();
                        checkItemRecords.put(inspectionDetailInfo.getInspectionId(), checkItemRecords1);
                    }
                    checkItemRecords1.add(checkItemRecord);
                }
                // Sort the check item records of each inspection.
                final Comparator<CheckItemRecord> keyComparator = new Comparator<CheckItemRecord>() {

                    // Orders by check item number, ascending: numbers 3, 1, 2 sort to 1, 2, 3.
                    public int compare(CheckItemRecord lhs, CheckItemRecord rhs) {
                        return lhs.getCheckItemInfo().getNo() - rhs.getCheckItemInfo().getNo();
                    }
                };
                for (Map.Entry<String, List<CheckItemRecord>> entry : checkItemRecords.entrySet()) {
                    Collections.sort(entry.getValue(), keyComparator);
                }
                // The initial capacity is only a size hint based on about three photos per
                // question; the map grows as needed.
                final HashMap<String, List<SideSupervisionPhotoInfo>> problemPhotosMap = new HashMap<>(problemPhotos.size() / 3);
                for (SideSupervisionPhotoInfo sideSupervisionPhotoInfo : problemPhotos) {
                    List<SideSupervisionPhotoInfo> sideSupervisionPhotoInfos = problemPhotosMap.get(sideSupervisionPhotoInfo.getQuestionId());
                    if (sideSupervisionPhotoInfos == null) {
                        sideSupervisionPhotoInfos = new ArrayList<>(3);
                        problemPhotosMap.put(sideSupervisionPhotoInfo.getQuestionId(), sideSupervisionPhotoInfos);
                    }
                    sideSupervisionPhotoInfos.add(sideSupervisionPhotoInfo);
                }
                final HashMap<String, List<SideSupervisionPhotoInfo>> revisedPhotosMap = new HashMap<>();
                for (SideSupervisionPhotoInfo sideSupervisionPhotoInfo : revisedPhotos) {
                    List<SideSupervisionPhotoInfo> sideSupervisionPhotoInfos = revisedPhotosMap.get(sideSupervisionPhotoInfo.getQuestionId());
                    if (sideSupervisionPhotoInfos == null) {
                        sideSupervisionPhotoInfos = new ArrayList<>(3);
                        revisedPhotosMap.put(sideSupervisionPhotoInfo.getQuestionId(), sideSupervisionPhotoInfos);
                    }
                    sideSupervisionPhotoInfos.add(sideSupervisionPhotoInfo);
                }
                final HashMap<String, List<ProblemItem>> problemItemsByInspection = new HashMap<>(inspectionList.size());
                // Submitted question records are grouped by inspection id. A record whose question
                // type id is not in the type table is skipped and never appears in any lot.
                for (QuestionRecord questionRecord : questionRecords) {
                    final QuestionType qtype = questionTypeMap.get(questionRecord.getQuestionTypeId());
                    if (qtype == null) {
                        continue;
                    }
                    final ProblemItem problemItem = new ProblemItem();
                    problemItem.setQuestionRecord(questionRecord);
                    problemItem.setQuestionType(qtype);
                    problemItem.setProblemphotos(problemPhotosMap.get(questionRecord.getQuestionId()));
                    problemItem.setRevisedphotos(revisedPhotosMap.get(questionRecord.getQuestionId()));

                    List<ProblemItem> problemItemList = problemItemsByInspection.get(questionRecord.getInspectionId());
                    if (problemItemList == null) {
                        problemItemList = new ArrayList<>();
                        problemItemsByInspection.put(questionRecord.getInspectionId(), problemItemList);
                    }
                    problemItemList.add(problemItem);
                }
                // Assigned before the lots are returned, so the field and the lots built below
                // share the same list objects until a filter or update replaces them.
                ProblemListFragment.this.problemItemsByInspection = problemItemsByInspection;

                final List<InspectionLot> lots = new ArrayList<>(inspectionList.size());
                InspectionLot inspectionLot;
                for (InspectionInfo inspectionInfo : inspectionList) {
                    List<ProblemItem> problemItemList = problemItemsByInspection.get(inspectionInfo.getInspectionId());
                    if (problemItemList == null) {
                        problemItemList = new ArrayList<>();
                    } else {
                        // Each problem's record takes its inspection's constructor id.
                        for (ProblemItem item : problemItemList) {
                            item.getQuestionRecord().setConstructorId(inspectionInfo.getConstructorId());
                        }
                    }
                    // Unit codes are separated by '|'. The descriptions of known codes are joined
                    // with no separator, and unknown codes are skipped: "A|B" with only A known
                    // gives just A's description.
                    String[] unitCodes = inspectionInfo.getUnitCode().split("\\|");
                    StringBuilder unitNamesBuilder = new StringBuilder();
                    for (String unitCode : unitCodes) {
                        QmUnitInfo qmUnitInfo = qmUnitInfoMap.get(unitCode);
                        if (qmUnitInfo != null) {
                            unitNamesBuilder.append(qmUnitInfo.getUnitDesc());
                        }
                    }

                    inspectionLot = new InspectionLot();
                    inspectionLot.setInspectionInfo(inspectionInfo);
                    inspectionLot.setPhasesInfo(phasesInfoMap.get(inspectionInfo.getPhaseCode()));
                    inspectionLot.setBanInfo(qmBanInfoMap.get(inspectionInfo.getBanCode()));
                    inspectionLot.setUnitNames(unitNamesBuilder.toString());
                    inspectionLot.setSupervisionInfo(supervisionInfoMap.get(inspectionInfo.getSupervisionId()));
                    inspectionLot.setCategoryInfo(categoryInfoMap.get(inspectionInfo.getCategoryId()));
                    inspectionLot.setCheckItemRecords(checkItemRecords.get(inspectionInfo.getInspectionId()));
                    inspectionLot.setProblemItems(problemItemList);
                    // A lot with no problems gets no state from updateLotState and keeps whatever
                    // state InspectionLot starts with.
                    updateLotState(problemItemList, inspectionLot);
                    lots.add(inspectionLot);
                }

                // 排序规则：待复查、待整改的检查项置顶，待复查优先于待整改
                Collections.sort(lots, lotComparator);
                return lots;
            }
        };
    }

    /**
     * Picks the lot state by priority: any status "2" gives "2", else any "1" gives "1", else any
     * "3" gives "3". The loop stops at the first "2" because nothing outranks it. For example,
     * statuses 3, 1, 3 count to 0, 1, 2 and give "1". When no item has one of these statuses, the
     * lot's state is left as it was, not reset.
     */
    private void updateLotState(List<ProblemItem> problemItems, InspectionLot inspectionLot) {
        // 待复查 > 待整改 > 整改合格
        int needRecheck = 0, needRectification = 0, passed = 0;
        for (ProblemItem problemItem : problemItems) {
            if (problemItem.getQuestionRecord().getStatus().equals("2")) {
                needRecheck++;
                break;
            } else if (problemItem.getQuestionRecord().getStatus().equals("1")) {
                needRectification++;
            } else if (problemItem.getQuestionRecord().getStatus().equals("3")) {
                passed++;
            }
        }

        if (needRecheck > 0) {
            inspectionLot.setQuesttionRecordState("2");
        } else if (needRectification > 0) {
            inspectionLot.setQuesttionRecordState("1");
        } else if (passed > 0) {
            inspectionLot.setQuesttionRecordState("3");
        }
    }

    /**
     * Sorts lots in state "2" first, then "1", then all others. Within the same state, the lot
     * with the greater modify time comes first, because rhs is compared to lhs. For example,
     * states 3, 1, 2 sort to 2, 1, 3.
     */
    Comparator<InspectionLot> lotComparator = new Comparator<InspectionLot>() {
        public int compare(InspectionLot lhs, InspectionLot rhs) {

            if (lhs.getQuesttionRecordState().equals("2")) {
                if (lhs.getQuesttionRecordState().equals(rhs.getQuesttionRecordState())) {
                    return rhs.getInspectionInfo().getModifyTime().compareTo(lhs.getInspectionInfo().getModifyTime());
                }
                return -1;
            } else if (rhs.getQuesttionRecordState().equals("2")) {
                if (lhs.getQuesttionRecordState().equals(rhs.getQuesttionRecordState())) {
                    return rhs.getInspectionInfo().getModifyTime().compareTo(lhs.getInspectionInfo().getModifyTime());
                }else
                return 1;
            } else if (lhs.getQuesttionRecordState().equals("1")) {
                if (lhs.getQuesttionRecordState().equals(rhs.getQuesttionRecordState())) {
                    return rhs.getInspectionInfo().getModifyTime().compareTo(lhs.getInspectionInfo().getModifyTime());
                }
                return -1;
            } else if (rhs.getQuesttionRecordState().equals("1")) {
                if (lhs.getQuesttionRecordState().equals(rhs.getQuesttionRecordState())) {
                    return rhs.getInspectionInfo().getModifyTime().compareTo(lhs.getInspectionInfo().getModifyTime());
                }
                return 1;
            } else {
                // Neither lot is "2" or "1", so states other than these are not ordered against
                // each other, and only modify time decides.
                return rhs.getInspectionInfo().getModifyTime().compareTo(lhs.getInspectionInfo().getModifyTime());
            }
        }
    };


    /**
     * Collects every record the adapter reports as changed; save and submit act on this list.
     */
    private ProblemRecordAdapter.PassChangeListener recordListener = new ProblemRecordAdapter.PassChangeListener() {
        @Override
        public void onRecordUpdated(QuestionRecord record) {
            modifiedRecords.add(record);
        }
    };

    private CompletionCallback<List<InspectionLot>> lotsCallback = new CompletionCallback<List<InspectionLot>>() {
        @Override
        public void onComplete(List<InspectionLot> inspectionLots) {
            // Clears and refills the existing list instead of replacing it, so the fragment keeps
            // one list object across reloads.
            if (ProblemListFragment.this.inspectionLots == null) {
                ProblemListFragment.this.inspectionLots = new ArrayList<>(inspectionLots.size());
            } else {
                ProblemListFragment.this.inspectionLots.clear();
            }
            ProblemListFragment.this.inspectionLots.addAll(inspectionLots);
            // Only lots with problems are shown. The index found below is a position in this
            // filtered list, which is also the adapter's group order.
            final List<InspectionLot> filteredLots = filterValidLots(ProblemListFragment.this.inspectionLots);
            showLots(filteredLots);
            int firstTodoIndex = -1;
            for (int i = 0; i < filteredLots.size(); i++) {
                if ("2".equals(filteredLots.get(i).getQuesttionRecordState())) {
                    firstTodoIndex = i;
                    break;
                }
            }
            // With no lot in state "2", the index stays -1 and every group is collapsed.
            expandGroupAt(filteredLots, firstTodoIndex);

            // After the first load, pull-to-refresh is allowed, and any running refresh indicator
            // stops.
            swipeToLoadLayout.setRefreshEnabled(true);
            swipeToLoadLayout.setRefreshing(false);
        }
    };

    /**
     * The adapter is created on the first call and reused afterwards, so the record listener stays
     * attached and the list keeps its adapter.
     */
    private void showLots(List<InspectionLot> lots) {
        if (lotAdapter != null) {
            lotAdapter.setLots(lots);
        } else {
            lotAdapter = new InspectionLotAdapter(getContext(), lots, recordListener);
            problemListView.setAdapter(lotAdapter);
        }
    }

    /**
     * 过滤掉没有问题记录的质量检查
     */
    private List<InspectionLot> filterValidLots(final List<InspectionLot> inspectionLots) {
        // A lot stays when it has at least one problem item and its inspection status is not "0";
        // a null status passes. Returns a new list and leaves the given list unchanged.
        final List<InspectionLot> filteredLots = new ArrayList<>();
        for (InspectionLot inspectionLot : inspectionLots) {
            if (inspectionLot.getProblemItems().size() > 0 &&
                    !"0".equals(inspectionLot.getInspectionInfo().getStatus())) {
                filteredLots.add(inspectionLot);
            }
        }
        return filteredLots;
    }

    private void setupStatusGrid() {
        // In this order, the labels map in applyFilter to the status codes "-1" (any), "1", "2"
        // and "3". The strings must match that switch exactly.
        List<String> statusList = new ArrayList<>(5);
        statusList.add("全部");
        statusList.add("待整改");
        statusList.add("待复查");
        statusList.add("整改合格");
        final ProblemSortAdapter adapter = new ProblemSortAdapter(getContext(), statusList);
        statusGridView.setAdapter(adapter);
    }

    public void toggleDrawer() {
        if (!drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
            drawerLayout.openDrawer(Gravity.RIGHT);
        } else {
            drawerLayout.closeDrawer(Gravity.RIGHT);
        }
    }

    /**
     * Walks every group index up to the list size, so groups left expanded from an earlier showing
     * are collapsed; -1 collapses all of them.
     */
    private void expandGroupAt(final List<InspectionLot> inspectionLots, int groupIndex) {
        final int count = inspectionLots.size();
        for (int i = 0; i < count; i++) {
            if (i == groupIndex) {
                problemListView.expandGroup(i);
            } else {
                problemListView.collapseGroup(i);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Confirm applies the drawer selections; picking grid items alone does not change the
            // list.
            case R.id.btn_confirm_sort:
                applyFilter();
                break;
            case R.id.btn_end_date:
                showDatePicker(endDateKey, endDateButton.getText().toString());
                break;
            case R.id.btn_reset:
                resetFilter();
                break;
            case R.id.btn_save:
                saveChanges();
                lotAdapter.notifyDataSetChanged();
                break;
            case R.id.btn_start_date:
                showDatePicker(startDateKey, startDateButton.getText().toString());
                break;
            case R.id.btn_submit:
                submitChanges();
                break;
        }
    }

    private void submitChanges() {
        // Nothing is sent when there are no edits or no network. Both cases only show a toast and
        // keep the records pending.
        if (modifiedRecords.size() == 0) {
            showToast("您没做任何修改");
            return;
        }

        boolean isNetConnected = NetworkUtils.isNetworkAvailable(getActivity());
        if (!isNetConnected) {
            ViewUtils2.showToastMessage(getActivity(), Gravity.CENTER, "请检查网络...");
            return;
        }

        final String now = DateUtils3.formatNow("yyyy-MM-dd HH:mm:ss");
        for (int i = 0; i < modifiedRecords.size(); i++) {
            // Pass "2" sets status "3", and pass "1" sets status "1"; other pass values leave the
            // status as it was. Every record gets the current user as modifier and one shared
            // timestamp.
            if (modifiedRecords.get(i).getPass().equals("2")) {
                modifiedRecords.get(i).setStatus("3");
            } else if (modifiedRecords.get(i).getPass().equals("1")) {
                modifiedRecords.get(i).setStatus("1");
            }
            modifiedRecords.get(i).setModifier(UserSession.getUserId(getActivity()));
            modifiedRecords.get(i).setModifyTime(now);
        }
        final MyDialog dialog = MyDialog.showLoading(getActivity(), "加载中...", false, null);
        AcceptanceApi.submitQuestionRecords(modifiedRecords, new StringCallBack.ResponseListener() {
            @Override
            public void onSuccess(String successMsg, Object extra) {
                // Records are marked with datastatus 2 and stored locally before the pending list
                // is cleared.
                for (QuestionRecord record : modifiedRecords) {
                    record.setDatastatus(2);
                }
                final QuestionRecordMgr questionRecordMgr = new QuestionRecordMgr(getContext());
                questionRecordMgr.insertBatch(modifiedRecords);
                modifiedRecords.clear();

                // States are recomputed for the adapter's lots, which are the lots shown under
                // the current filter, using each lot's full problem list kept under its
                // inspection id.
                List<InspectionLot> inspectionLotList = lotAdapter.getLots();
                for (InspectionLot inspectionLot : inspectionLotList) {
                    List<ProblemItem> problemItems = problemItemsByInspection.get(inspectionLot.getInspectionInfo().getInspectionId());
                    updateLotState(problemItems, inspectionLot);
                    putProblemItems(inspectionLot.getInspectionInfo(), problemItems);
                }
                // The adapter's own list is sorted in place, then filterValidLots drops lots whose
                // shown problems are empty.
                Collections.sort(inspectionLotList, lotComparator);
                showLots(filterValidLots(inspectionLotList));

                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }

                showToast("提交成功");
            }

            @Override
            public void onError(String errorMsg, int errorCode, String errorDetail) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }

                if (!TextUtils.isEmpty(errorMsg)) {
                    showToast(errorMsg);
                }
            }
        });
        // Runs as soon as the request is started, not from its callbacks.
        lotAdapter.notifyDataSetChanged();
    }

    private void saveChanges() {
        saveRecords(true);
    }

    /**
     * Stamps the modifier and time on every pending record and stores them locally without
     * clearing the list. With showResult false, as when the page is hidden, it runs even with
     * nothing pending and shows no toast.
     */
    public void saveRecords(boolean showResult) {
        if (showResult && modifiedRecords.size() == 0) {
            showToast("您没做任何修改");
            return;
        }

        final String now = DateUtils3.formatNow("yyyy-MM-dd HH:mm:ss");
        for (int i = 0; i < modifiedRecords.size(); i++) {
            modifiedRecords.get(i).setModifier(UserSession.getUserId(getActivity()));
            modifiedRecords.get(i).setModifyTime(now);
        }
        final QuestionRecordMgr questionRecordMgr = new QuestionRecordMgr(getContext());
        questionRecordMgr.insertBatch(modifiedRecords);
        if (showResult) {
            showToast("保存成功");
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Leaving the page stores pending edits without any message.
        if (!isVisibleToUser) {
            saveRecords(false);
        }
    }

    /**
     * Rebuilds each lot's shown problem list from the full lists in problemItemsByInspection,
     * using the drawer's selections, then shows the lots that still have problems. It replaces the
     * problem list on every lot object in inspectionLots, so a lot's own list holds the last
     * filter's result, not all its problems.
     */
    private void applyFilter() {
        // With no problems or no lots, nothing is redrawn and the drawer stays open if it was
        // open.
        if (problemItemsByInspection == null || problemItemsByInspection.size() == 0) {
            return;
        }
        if (inspectionLots == null || inspectionLots.size() == 0) {
            return;
        }

        final QuestionTypeSortAdapter adapter2 = (QuestionTypeSortAdapter) categoryGridView.getAdapter();
        QuestionType questionType = adapter2.getSelected();
        // No selected question type means all types.
        if (questionType == null) {
            questionType = new QuestionType();
            questionType.setItemDescription("全部");
            questionType.setQuestionTypeId(allQuestionTypeId);
        }
        final ProblemSortAdapter adapter = (ProblemSortAdapter) statusGridView.getAdapter();
        final String status = adapter.getSelected();
        final String startDateString = startDateButton.getText().toString();
        final String endDateString = endDateButton.getText().toString();
        if (drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
            drawerLayout.closeDrawer(Gravity.RIGHT);
        }

        final String questionTypeId = questionType.getQuestionTypeId();
        // "-1" means any status; a label the switch does not know also leaves it at "-1".
        String checkItemStatus = "-1";
        switch (status) {
            case "全部":
                checkItemStatus = "-1";
                break;
            case "待整改":
                checkItemStatus = "1";
                break;
            case "待复查":
                checkItemStatus = "2";
                break;
            case "整改合格":
                checkItemStatus = "3";
                break;
        }
        // DateFormat.parse reads from the start of the text and may stop before its end, so a
        // create time that includes a time of day parses to the start of its day.
        final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        // -1 marks an open start bound; text that fails to parse also leaves the bound open.
        long startDate = -1l;
        if (!TextUtils.isEmpty(startDateString)) {
            try {
                Date date = sdf.parse(startDateString);
                startDate = date.getTime();
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        long endDate = -1l;
        if (!TextUtils.isEmpty(endDateString)) {
            try {
                Date date = sdf.parse(endDateString);
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(date);
                // The end bound becomes the midnight that starts the day after the chosen end day.
                // b4 keeps every item whose parsed day is before that instant.
                calendar.add(Calendar.DATE, 1);
                endDate = calendar.getTimeInMillis();
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        final List<InspectionLot> lots = new ArrayList<>();
        lots.addAll(inspectionLots);
        for (InspectionLot lot : lots) {
            final List<ProblemItem> fItems = new ArrayList<>();
            // The lot gets a fresh empty list before the lookup, so a lot with no entry in the map
            // ends with no problems and is dropped by filterValidLots.
            lot.setProblemItems(fItems);
            final List<ProblemItem> problemItems = problemItemsByInspection.get(lot.getInspectionInfo().getInspectionId());
            if (problemItems == null) {
                continue;
            }
            for (ProblemItem problemItem : problemItems) {
                final boolean b1 = allQuestionTypeId.equals(questionTypeId) || questionTypeId.equals(problemItem.getQuestionType().getQuestionTypeId());
                final boolean b2 = checkItemStatus.equals("-1") || checkItemStatus.equals(problemItem.getQuestionRecord().getStatus());

                // -2 marks a missing or unparseable create time. Such an item fails any start
                // bound that is set, since start > -2, but passes any end bound that is set.
                long createDate = -2l;
                final String createDateStr = problemItem.getQuestionRecord().getCreateTime();
                if (!TextUtils.isEmpty(createDateStr)) {
                    try {
                        Date date = sdf.parse(createDateStr);
                        createDate = date.getTime();
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
                // b3 keeps items from the start day on: with the start at midnight of day S, an
                // item created on S parses to that same instant and passes.
                final boolean b3 = !(startDate != -1l && startDate > createDate);
                final boolean b4 = !(endDate != -1l && endDate <= createDate);
                if (b1 && b2 && b3 && b4) {
                    fItems.add(problemItem);
                }
            }
        }
        final List<InspectionLot> filteredLots = filterValidLots(lots);
        showLots(filteredLots);
    }

    /**
     * Clears the drawer inputs only; the shown list keeps the old filter until confirm is pressed.
     */
    private void resetFilter() {
        ((QuestionTypeSortAdapter) categoryGridView.getAdapter()).resetSelection();
        ((ProblemSortAdapter) statusGridView.getAdapter()).resetSelection();
        startDateButton.setText("");
        endDateButton.setText("");
    }

    /**
     * Tags passed to showDatePicker to tell which button receives the picked date.
     */
    private final String startDateKey = "select_start_date";
    private final String endDateKey = "select_end_date";

    private void showDatePicker(final String datePickerType, String existing) {
        // The picker opens on the date parsed from the button's text. DatePickerDialog months are
        // zero-based, hence the minus one on the month part.
        final int[] date = DateUtils2.parseDateParts(existing);
        final DatePickerDialog datePickerDialog = new DatePickerDialog(getContext(), DatePickerDialog.THEME_HOLO_LIGHT, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                Calendar calendar = DateUtils3.createCalendar(year, month, dayOfMonth);
                final String selectedDate = DateUtils2.formatDate(calendar.getTime());
                if (datePickerType.equals(startDateKey)) {
                    final String endDate = endDateButton.getText().toString();
                    // Fixed-width year-month-day strings compare in date order, so a string
                    // compare is enough; only the first ten characters of the end text are used. A
                    // start equal to the end is accepted.
                    if (!TextUtils.isEmpty(endDate) && selectedDate.compareTo(endDate.substring(0, 10)) > 0) {
                        ViewUtils2.showToastMessage(getContext(), Gravity.CENTER, "开始日期必须小于结束日期");
                        return;
                    }
                    startDateButton.setText(selectedDate);
                } else if (datePickerType.equals(endDateKey)) {
                    final String startDate = startDateButton.getText().toString();
                    // An end before the start is rejected with a toast, and the button keeps its
                    // old text.
                    if (!TextUtils.isEmpty(startDate) && selectedDate.compareTo(startDate.substring(0, 10)) < 0) {
                        ViewUtils2.showToastMessage(getContext(), Gravity.CENTER, "结束日期必须大于开始日期");
                        return;
                    }
                    endDateButton.setText(selectedDate);
                }
            }
        }, date[0], date[1] - 1, date[2]);
        datePickerDialog.show();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A tap in either grid only toggles that adapter's selection; applyFilter reads the
        // selection when confirm is pressed.
        switch (parent.getId()) {
            case R.id.gv_supervision_category:
                final QuestionTypeSortAdapter adapter2 = (QuestionTypeSortAdapter) parent.getAdapter();
                final QuestionType qt = adapter2.getItems().get(position);
                adapter2.toggleSelection(qt);
                break;
            case R.id.gv_states:
                final ProblemSortAdapter adapter = (ProblemSortAdapter) parent.getAdapter();
                final String stat = adapter.getItems().get(position);
                adapter.toggleSelection(stat);
                break;
        }
    }
}
