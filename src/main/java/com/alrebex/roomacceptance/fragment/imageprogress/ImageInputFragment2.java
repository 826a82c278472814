/*
 * Drives the image-progress input screen for one project: the user picks a phase and building from
 * a tree popup, or in entity mode a display entry not tied to a building, and then edits per-unit
 * process progress, construction-stage records and photos. Each edit is written at once through
 * the manager classes. Nearly every method shares the selection state (phasesCode, banCode,
 * unitCode and the matching phases, bean and unitInfo), and resetSelection clears it. Text
 * watchers and adapter callbacks set processDirty or constructionDirty and call saveChanges, then
 * refreshBanStatus recomputes and records the building status. ignoreTextChange must be set around
 * programmatic field updates so the watchers do not save while the fields are being filled.
 */
package com.alrebex.roomacceptance.fragment.imageprogress;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.adapter.PopupTreeAdapter;
import com.alrebex.roomacceptance.adapter.list.AccessoryPhotoAdapter;
import com.alrebex.roomacceptance.adapter.list.ConstructProcessAdapter;
import com.alrebex.roomacceptance.adapter.list.ConstructionAdapter;
import com.alrebex.roomacceptance.adapter.list.ImagePhotoAdapter;
import com.alrebex.roomacceptance.adapter.list.ProjectDisplayAdapter;
import com.alrebex.roomacceptance.adapter.list.UnitImageAdapter;
import com.alrebex.roomacceptance.callback.DeleteConfirmClickListener;
import com.alrebex.roomacceptance.constants.C;
import com.alrebex.roomacceptance.mgr.IPBeanEditRecordInfoMgr;
import com.alrebex.roomacceptance.mgr.IPConstructProcessMgr;
import com.alrebex.roomacceptance.mgr.IPConstructProcessMgr2;
import com.alrebex.roomacceptance.mgr.IPConstructProcessRangeMgr;
import com.alrebex.roomacceptance.mgr.IPMOperationRecordMgr;
import com.alrebex.roomacceptance.mgr.IPNewOpenProjectDisplayMgr;
import com.alrebex.roomacceptance.mgr.IPNewOpenProjectMgr;
import com.alrebex.roomacceptance.mgr.IpImageMgr;
import com.alrebex.roomacceptance.mgr.MReportConstructionMgr;
import com.alrebex.roomacceptance.mgr.MWeeklyAccessoryMgr;
import com.alrebex.roomacceptance.mgr.UnitInfoMgr;
import com.alrebex.roomacceptance.mgr.UserSession;
import com.alrebex.roomacceptance.model.BeansInfo;
import com.alrebex.roomacceptance.model.IPBeanEditRecordInfo;
import com.alrebex.roomacceptance.model.IPConstructProcess;
import com.alrebex.roomacceptance.model.IPConstructProcessInfo;
import com.alrebex.roomacceptance.model.IPConstructProcessRange;
import com.alrebex.roomacceptance.model.IPMOperationRecord;
import com.alrebex.roomacceptance.model.IPMonthStatusInfo;
import com.alrebex.roomacceptance.model.IPNewOpenProjectData;
import com.alrebex.roomacceptance.model.IPNewOpenProjectDisplay;
import com.alrebex.roomacceptance.model.IPNewOpenProjectImage;
import com.alrebex.roomacceptance.model.MReportConstruction;
import com.alrebex.roomacceptance.model.MReportConstructionInfo;
import com.alrebex.roomacceptance.model.MWeeklyAccessory;
import com.alrebex.roomacceptance.model.PhasesInfo;
import com.alrebex.roomacceptance.model.ProjectMainData2;
import com.alrebex.roomacceptance.model.UnitInfo;
import com.alrebex.roomacceptance.model.eventbuspojo.EventUpdateImgInput;
import com.alrebex.roomacceptance.ui.base.BaseFragment;
import com.alrebex.roomacceptance.ui.imageprogress.CopyUnitProcessActivity2;
import com.alrebex.roomacceptance.ui.imageprogress.ImageInputFilterActivity;
import com.alrebex.roomacceptance.util.CustomDialogHelper;
import com.alrebex.roomacceptance.util.DateUtils2;
import com.alrebex.roomacceptance.util.DateUtils3;
import com.alrebex.roomacceptance.util.ImageNamedUtil;
import com.alrebex.roomacceptance.util.PermissionUtil;
import com.alrebex.roomacceptance.util.RoomAcceptanceUtils;
import com.alrebex.roomacceptance.util.StringUtils;
import com.alrebex.roomacceptance.util.ToastUtils;
import com.alrebex.roomacceptance.util.UiUtils;
import com.alrebex.roomacceptance.wiget.CommonClickEditText;
import com.alrebex.roomacceptance.wiget.CustomSpinner;
import com.alrebex.roomacceptance.wiget.SelectExpandableListDialog;
import com.alrebex.roomacceptance.wiget.SelectListDialog;
import com.alrebex.roomacceptance.wiget.UnitInfoBinder;
import com.alrebex.roomacceptance.wiget.treeview.Node;
import com.alrebex.roomacceptance.wiget.treeview.TreeItem;
import com.alrebex.roomacceptance.wiget.treeview.TreeListAdapter;
import com.alrebex.sdk.camera.model.PhotoInterface;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class ImageInputFragment2 extends BaseFragment implements View.OnClickListener,
        ConstructionAdapter.ConstructionListener,
        ProjectDisplayAdapter.ProjectSelectListener,
        AccessoryPhotoAdapter.AccessoryChangeListener,
        ImagePhotoAdapter.ImageChangeListener,
        UnitImageAdapter.OnUnitClickListener,
        CustomSpinner.ItemClickListener{
    public static final String BUNDLE_KEY_TAB = "bundle_key_tab";

    /**
     * Tags set on the entity tab buttons. selectTab highlights the button whose child index equals
     * the tag, so these values also serve as positions in entityTabLayout.
     */
    public static final int TAB_MAIN = 0;
    public static final int TAB_SAMPLE = 1;
    public static final int TAB_SALES = 2;
    /**
     * MODE_ZERO has the same value as TAB_MAIN and is compared against tabType in onClick, so both
     * names refer to the main-building tab.
     */
    private static final int MODE_ZERO = 0;
    private static final int MODE_ONE = 1;

    private String userId;
    /**
     * Project read from the fragment arguments under the key "project". Its project code keys
     * almost every query, saved record and intent in this class.
     */
    private IPMonthStatusInfo monthStatusInfo;
    /**
     * Currently chosen entity tab (TAB_MAIN, TAB_SAMPLE or TAB_SALES), or -1 after resetSelection
     * or when a tag does not parse. loadEntityDisplays and refreshBeanStatus use it to pick which
     * display list goes into the grid.
     */
    private int tabType;
    /**
     * Ranges from IPConstructProcessRangeMgr, keyed by process phase code. A phase present here
     * gets its progress from a list dialog instead of typed digits, and validateProgress treats it
     * as a conditional phase.
     */
    private Map<String, List> groupedRanges;

    private ProjectMainData2 projectData;
    private List<TreeItem> treeItems;
    private CustomSpinner spinner;
    private PopupTreeAdapter popupAdapter;
    /**
     * True while editing display entries (after the switch button or from a sample or sales tab)
     * rather than a building's units. It decides which photo list, save path, validation rules and
     * visible sections apply.
     */
    private boolean entityMode;
    private PhasesInfo phases;
    private UnitInfo unitInfo;
    private BeansInfo bean;
    /**
     * Current phase, building and unit codes. They are set from the tree popup, the last operation
     * record or a unit click, and resetSelection clears them together.
     */
    private String phasesCode;
    private String banCode;
    private String unitCode;
    /**
     * Overlay that swallows touches while nothing is selected. It is hidden once a building's
     * units or a display detail load.
     */
    private View shadeView;
    /**
     * Inflated on the first expand of the unit-info section. After inflation getParent() returns
     * null, which onClick uses to tell whether unitView already exists.
     */
    private ViewStub unitViewStub;
    private View unitView;
    private LinearLayout entityTabLayout;
    private CustomSpinner processSpinner;
    private CommonClickEditText progressEdit;
    private EditText masonryEdit;
    private EditText proDesEdit;
    private TextView processLabel;
    private TextView masonryLabel;
    private TextView proDesLabel;
    private TextView photoHint;
    private TextView proArrowHint;
    private TextView conArrowHint;
    private GridView photoGrid;
    private GridView unitGrid;
    private GridView entityGrid;
    private ListView constructListView;
    private UnitInfoBinder unitInfoBinder;
    private IPNewOpenProjectDisplay selectedDisplay;

    private IPConstructProcess constructProcess;
    /**
     * Full process catalogue loaded in initData and used to look up the info for a stored phase
     * code. processItems holds only the subset offered in the spinner.
     */
    private List<IPConstructProcessInfo> processInfos;
    /**
     * Backing list of processAdapter. It is refilled in place so the adapter sees the new content
     * after notifyDataSetChanged.
     */
    private List<IPConstructProcessInfo> processItems;
    private ConstructProcessAdapter processAdapter;
    private List<MReportConstructionInfo> constructionInfos;
    /**
     * Construction-stage records of the current unit, shared by reference with
     * constructionAdapter. saveChanges copies them to every unit of the building.
     */
    private List<MReportConstruction> constructions;
    private ConstructionAdapter constructionAdapter;
    private ArrayList<PhotoInterface> buildingPhotos;
    private AccessoryPhotoAdapter buildingPhotoAdapter;
    private ArrayList<PhotoInterface> entityPhotos;
    private ImagePhotoAdapter entityPhotoAdapter;
    private List<UnitInfo> units;
    private UnitImageAdapter unitAdapter;
    private List<IPNewOpenProjectDisplay> entityDisplays;
    private ProjectDisplayAdapter displayAdapter;
    /**
     * Set by edits to the process fields or the construction list. saveChanges writes only the
     * flagged parts and clears both flags when it finishes.
     */
    private boolean processDirty = false;
    private boolean constructionDirty = false;
    private UnitInfoMgr unitInfoMgr;
    private IPConstructProcessMgr constructProcessMgr;
    private IPConstructProcessMgr2 constructProcessMgr2;
    private MWeeklyAccessoryMgr weeklyAccessoryMgr;
    private MReportConstructionMgr reportConstructionMgr;
    private IPMOperationRecordMgr operationRecordMgr;
    private IPBeanEditRecordInfoMgr beanEditRecordMgr;
    /**
     * Sent to the copy screen and read back from its result under "last_selection". It is reset to
     * -1 whenever a different building is picked in the tree.
     */
    private int lastSelection = -1;
    /**
     * Posted to the spinner so it runs later on the UI thread, building the tree popup adapter
     * from treeItems. Any exception is printed, and the spinner keeps whatever adapter it had.
     */
    private Runnable popupSetup = new Runnable() {
        @Override
        public void run() {
            try {
                spinner.getLvPopupWindow().setDividerHeight(0);
                popupAdapter = new PopupTreeAdapter<>(spinner.getLvPopupWindow(), getContext(), treeItems, 0);

                popupAdapter.setOnNodeClickListener(new TreeListAdapter.NodeClickListener() {
                    @Override
                    public void onClick(Node node, int position) {
                        // Picking the building that is already selected only closes the popup, so
                        // tabs, units and the unit selection are not reloaded.
                        if (node.getId().equals(banCode)) {
                            spinner.dismissPopup();
                            return;
                        }
                        lastSelection = -1;
                        // The same position is computed twice: once to highlight the node in the
                        // adapter, once to scroll the popup list to it.
                        popupAdapter.setSelectedPosition(popupAdapter.getPositionOf(node.getId()));
                        int selection = popupAdapter.getPositionOf(node.getId());
                        spinner.getLvPopupWindow().setSelection(selection);

                        // Only level-1 nodes (buildings) change the selection. Clicks on nodes of
                        // any other level change nothing here.
                        if (node.getLevel() == 1) {
                            // The parent node supplies the phase, and each node's tag holds its
                            // PhasesInfo or BeansInfo model. unitCode is cleared so
                            // loadUnitsByBean falls back to the first unit of the new building.
                            phasesCode = node.getParent().getId();
                            banCode = node.getId();
                            unitCode = null;
                            phases = (PhasesInfo) node.getParent().getTag();
                            bean = (BeansInfo) node.getTag();
                            unitInfo = null;

                            // Rebuilding the tabs and clicking child 0, always the main tab, runs
                            // selectTab(TAB_MAIN), which loads this building's photos and units.
                            setupEntityTabs();
                            entityTabLayout.getChildAt(0).performClick(); // force to select first tab

                            // The spinner shows "phase—building", the same format setupBeanSpinner
                            // uses when restoring a selection.
                            spinner.setText(node.getParent().getName() + "—" + node.getName());
                            spinner.dismissPopup();
                        }
                    }
                });
                // Each building row shows a colour flag for its banStatus. refreshBanStatus keeps
                // banStatus current on the bean objects.
                popupAdapter.setOnNodeBoundListener(new PopupTreeAdapter.OnNodeBoundListener() {
                    @Override
                    public void onNodeBound(View nodeView, Node node) {
                        ImageView ivFlag = (ImageView) nodeView.findViewById(R.id.ivFlag);
                        if (node.getLevel() != 1) {
                            ivFlag.setVisibility(View.GONE);
                        } else {
                            ivFlag.setVisibility(View.VISIBLE);
                            ivFlag.setBackgroundColor(RoomAcceptanceUtils.getStatusColor(((BeansInfo) node.getTag()).getBanStatus()));
                        }
                    }
                });
                spinner.setAdapter(popupAdapter);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, final @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Without a container there is nothing to attach the layout to, so no view is created.
        if (container == null) {
            return null;
        }
        return inflater.inflate(R.layout.fragment_image_input2, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The whole screen depends on project main data. When phases or buildings are missing, the
        // user gets a message that finishes the activity on dismissal, and no views or listeners
        // are set up.
        monthStatusInfo = (IPMonthStatusInfo) getArguments().getSerializable("project");

        projectData = new ProjectMainData2();
        projectData.init(getContext(), monthStatusInfo);

        if (projectData.getmPhasesList().isEmpty()
                || projectData.getmBeansList().isEmpty()) {
            CustomDialogHelper.showMessageDialog(getContext(), getString(R.string.title), "主数据分期楼栋单元数据维护不全，联系总工室维护!",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            getActivity().finish();
                        }
                    }, false);
        } else {
            // Order matters: initViews creates the adapters and managers that bindListeners
            // attaches to. initData then loads the catalogues and calls setEntityMode, which uses
            // both and may restore a previous selection.
            initViews();
            bindListeners();
            initData();
        }

    }

    private void initViews() {
        spinner = (CustomSpinner) findView(R.id.custom_spinner);
        shadeView = findView(R.id.shadeview);
        unitViewStub = (ViewStub) findView(R.id.vsBuild);
        processSpinner = (CustomSpinner) findView(R.id.etProStr);
        progressEdit = (CommonClickEditText) findView(R.id.etPro);
        masonryEdit = (EditText) findView(R.id.etMasonry);
        proDesEdit = (EditText) findView(R.id.etProDes);
        processLabel = (TextView) findView(R.id.labPro);
        masonryLabel = (TextView) findView(R.id.labMasonry);
        proDesLabel = (TextView) findView(R.id.labProDes);
        photoHint = (TextView) findView(R.id.hintPhoto);
        proArrowHint = (TextView) findView(R.id.hintProArrow);
        conArrowHint = (TextView) findView(R.id.hintConArrow);
        photoGrid = (GridView) findView(R.id.gvPhoto);
        unitGrid = (GridView) findView(R.id.gvUnit);
        entityGrid = (GridView) findView(R.id.gvEntity);
        constructListView = (ListView) findView(R.id.lvConstruct);
        entityTabLayout = (LinearLayout) findView(R.id.layEntityTab);

        // Building photos go into the grid first. The entity photo adapter is only put into
        // photoGrid when setupPhotoGrid is called for a display.
        buildingPhotos = new ArrayList<>();
        buildingPhotoAdapter = new AccessoryPhotoAdapter(getActivity(), buildingPhotos);
        setupPhotoGrid(buildingPhotoAdapter, buildingPhotos);

        entityPhotos = new ArrayList<>();
        entityPhotoAdapter = new ImagePhotoAdapter(getActivity(), entityPhotos);

        units = new ArrayList<>();
        unitAdapter = new UnitImageAdapter(getActivity(), units);
        unitGrid.setAdapter(unitAdapter);

        entityDisplays = new ArrayList<>();
        displayAdapter = new ProjectDisplayAdapter(getActivity(), entityDisplays);
        entityGrid.setAdapter(displayAdapter);

        constructProcessMgr2 = new IPConstructProcessMgr2();
        processItems = new ArrayList<>();
        processAdapter = new ConstructProcessAdapter(getContext(), processItems, new ArrayList<>());
        processSpinner.setAdapter(processAdapter);
        processSpinner.setArrowVisible(false);

        constructions = new ArrayList<>();
        constructionInfos = new ArrayList<>();
        // Stage definitions come from project main data. ConstructionAdapter pairs them with the
        // records in constructions, and loadConstructions scans them in list order.
        constructionInfos.addAll(projectData.getmReportConsList());
        constructionAdapter = new ConstructionAdapter(getActivity(), constructionInfos, constructions, this);
        constructListView.setAdapter(constructionAdapter);

        unitInfoMgr = new UnitInfoMgr(getContext());
        beanEditRecordMgr = new IPBeanEditRecordInfoMgr(getContext());
        operationRecordMgr = new IPMOperationRecordMgr(getContext());
        weeklyAccessoryMgr = new MWeeklyAccessoryMgr(getContext());
        constructProcessMgr = new IPConstructProcessMgr(getContext());
        reportConstructionMgr = new MReportConstructionMgr(getContext());

        showSwitch();
    }

    private void showSwitch() {
        // The switch button is shown only when the project is found and recorded as newly opened.
        // Otherwise entity mode cannot be reached from this button.
        IPNewOpenProjectData data = IPNewOpenProjectMgr.getInstance().findProject(monthStatusInfo.getProjectCode());
        findView(R.id.btnSwitchBan).setVisibility(data == null || !data.isNewOpen() ? View.GONE : View.VISIBLE);
    }

    private void initData() {
        userId = UserSession.getUserId(getContext());
        processInfos = IPConstructProcessMgr2.getInstance().findAll();
        groupedRanges = IPConstructProcessRangeMgr.getInstance().groupByZsggx();
        // Building mode starts last because restoring the last operated building clicks through to
        // a unit, and loading that unit's process needs userId, processInfos and groupedRanges.
        setEntityMode(false);
    }

    private void bindListeners() {
        // Returning true consumes every touch, so the form behind the shade cannot be edited
        // before a selection exists.
        shadeView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        // Before the popup opens, the tree is expanded to the current phase and scrolled to the
        // selected building.
        spinner.setmOnSpinnerClickListener(new CustomSpinner.SpinnerClickListener() {
            @Override
            public void onSpinnerClick() {
                syncSpinnerSelection();
            }
        });
        buildingPhotoAdapter.setChangeListener(this);
        entityPhotoAdapter.setChangeListener(this);
        unitAdapter.setOnUnitClickListener(this);
        displayAdapter.setSelectListener(this);
        processSpinner.setOnSelectItemListener(this);
        // Progress and masonry share one watcher that saves either the display or the unit
        // process. The description field saves through proDesWatcher, which never asks for
        // validation hints.
        progressEdit.addTextChangedListener(progressWatcher);
        masonryEdit.addTextChangedListener(progressWatcher);
        proDesEdit.addTextChangedListener(proDesWatcher);
        findView(R.id.btnSwitchBan).setOnClickListener(this);
        findView(R.id.btnSearch).setOnClickListener(this);
        findView(R.id.btnTakePhoto).setOnClickListener(this);
        findView(R.id.btnClearPhoto).setOnClickListener(this);
        findView(R.id.btnClearPro).setOnClickListener(this);
        findView(R.id.btnCopyPro).setOnClickListener(this);
        findView(R.id.btnCopyCon).setOnClickListener(this);
        findView(R.id.btnClearCon).setOnClickListener(this);
        findView(R.id.ivRemark).setOnClickListener(this);
        findView(R.id.rlayPhoto).setOnClickListener(this);
        findView(R.id.rlayOpen).setOnClickListener(this);
        findView(R.id.rlayPro).setOnClickListener(this);
        findView(R.id.rlayCon).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnSearch: {
                Intent intent = new Intent(getActivity(), ImageInputFilterActivity.class);
                intent.putExtra("projectCode", monthStatusInfo.getProjectCode());
                startActivityForResult(intent, 0);
                break;
            }
            case R.id.btnCopyPro:
                startCopyActivity(IPConstructProcess.class.getName());
                break;
            case R.id.btnCopyCon:
                startCopyActivity(MReportConstruction.class.getName());
                break;
            case R.id.btnClearCon:
                // Clearing is offered only when construction records exist. The confirm listener
                // is invoked directly to show its dialog, and clearConstructions runs only after
                // the user confirms.
                if(constructions.size()>0){
                    DeleteConfirmClickListener delPro=new DeleteConfirmClickListener(getContext(), new DeleteConfirmClickListener.OnConfirmListener() {
                        @Override
                        public void onConfirm() {
                            clearConstructions();
                        }
                    });
                    delPro.setTitleAndMessage("清空提示","确定清空施工环节所有内容");
                    delPro.setGuardEnabled(false);
                    delPro.onClick(null);
                }
                break;
            case R.id.btnClearPro:
                // Unlike the construction clear, this confirmation appears even when the unit has
                // no stored process.
                DeleteConfirmClickListener delPro=new DeleteConfirmClickListener(getContext(), new DeleteConfirmClickListener.OnConfirmListener() {
                    @Override
                    public void onConfirm() {
                        clearProcessData();
                    }
                });
                delPro.setTitleAndMessage("清空提示","确定清空进度工序所有内容");
                delPro.setGuardEnabled(false);
                delPro.onClick(null);
                break;
            case R.id.btnClearPhoto:
                // Entity mode removes the display's image files. Building mode deletes the
                // building's weekly accessories and their files through the manager, keyed by
                // project, phase and building names plus banCode. Either way the grid is resized
                // and the building status recomputed.
                if (entityMode && entityPhotos.size() > 0) {
                    DeleteConfirmClickListener delI=new DeleteConfirmClickListener(getContext(), new DeleteConfirmClickListener.OnConfirmListener() {
                        @Override
                        public void onConfirm() {
                            IpImageMgr.getInstance().removePhotoFiles(entityPhotos);
                            entityPhotos.clear();
                            setupPhotoGrid(entityPhotoAdapter, entityPhotos);
                            refreshBanStatus();
                        }
                    });
                    delI.setTitleAndMessage("清空提示","确定清空临时楼栋图片所有内容");
                    delI.setGuardEnabled(false);
                    delI.onClick(null);
                } else if (!entityMode && buildingPhotos.size() > 0) {
                    DeleteConfirmClickListener delB=new DeleteConfirmClickListener(getContext(), new DeleteConfirmClickListener.OnConfirmListener() {
                        @Override
                        public void onConfirm() {
                            weeklyAccessoryMgr.deleteBeanWithFile(monthStatusInfo.getProjectDesc(), phases.getPhasesDesc(), bean.getBanDesc(), banCode);
                            buildingPhotos.clear();
                            setupPhotoGrid(buildingPhotoAdapter, buildingPhotos);
                            refreshBanStatus();
                        }
                    });
                    delB.setTitleAndMessage("清空提示","确定清空楼栋图片所有内容");
                    delB.setGuardEnabled(false);
                    delB.onClick(null);
                }
                break;
            case R.id.btnSwitchBan:
                // From the main tab, or with no tab chosen, the button toggles modes. From a
                // sample or sales tab entityMode is already true, so the call re-applies entity
                // mode and replaces the tree with the display list.
                if (tabType == MODE_ZERO || tabType == -1) {
                    setEntityMode(!entityMode);
                } else {
                    setEntityMode(entityMode);
                }
                break;
            case R.id.btnTakePhoto:
                takePhoto();
                break;
            case R.id.rlayPro:
                View lPro1 = findView(R.id.layPro1);
                View lPro2 = findView(R.id.layPro2);
                if (lPro1.getVisibility() == View.VISIBLE) {
                    lPro1.setVisibility(View.GONE);
                    lPro2.setVisibility(View.GONE);
                    ((ImageView) findView(R.id.ivProArrow)).setImageResource(R.drawable.common_shrink_right);
                } else {
                    lPro1.setVisibility(View.VISIBLE);
                    lPro2.setVisibility(View.VISIBLE);
                    ((ImageView) findView(R.id.ivProArrow)).setImageResource(R.drawable.common_shrink_down);
                }
                break;
            case R.id.rlayPhoto:
                if (photoGrid.getVisibility() == View.VISIBLE) {
                    photoGrid.setVisibility(View.GONE);
                    ((ImageView) findView(R.id.ivPhotoArrow)).setImageResource(R.drawable.common_shrink_right);
                } else {
                    photoGrid.setVisibility(View.VISIBLE);
                    ((ImageView) findView(R.id.ivPhotoArrow)).setImageResource(R.drawable.common_shrink_down);
                }
                break;
            case R.id.rlayOpen:
                // The unit section is inflated on first use, and UnitInfoBinder is created only
                // then. Later expands just show it again and rebind the current unitInfo.
                if (unitView != null && unitView.getVisibility() == View.VISIBLE) {
                    unitView.setVisibility(View.GONE);
                    ((ImageView) findView(R.id.ivUnitArrow)).setImageResource(R.drawable.common_shrink_right);
                } else {
                    if (unitViewStub.getParent() != null) {
                        unitView = unitViewStub.inflate();
                        unitInfoBinder = new UnitInfoBinder((ViewGroup) unitView);
                    } else {
                        unitView.setVisibility(View.VISIBLE);
                    }
                    unitInfoBinder.bindUnitInfo(unitInfo);
                    ((ImageView) findView(R.id.ivUnitArrow)).setImageResource(R.drawable.common_shrink_down);
                }
                break;
            case R.id.rlayCon:
                if (constructListView.getVisibility() == View.VISIBLE) {
                    constructListView.setVisibility(View.GONE);
                    ((ImageView) findView(R.id.ivConArrow)).setImageResource(R.drawable.common_shrink_right);
                } else {
                    constructListView.setVisibility(View.VISIBLE);
                    ((ImageView) findView(R.id.ivConArrow)).setImageResource(R.drawable.common_shrink_down);
                }
                break;
            case R.id.ivRemark:
                final Dialog dialog = new Dialog(getActivity());
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dialog_image_input_remark);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.show();
                dialog.findViewById(R.id.ivCancel).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        dialog.dismiss();
                    }
                });
                break;
            default:
                // Tab buttons carry their tab constant as tag. A tag that does not parse gives -1:
                // tabType still becomes -1, but no tab is selected.
                if (v.getTag() != null) {
                    tabType = StringUtils.parseIntOrDefault(v.getTag().toString(), -1);
                    if (tabType == MODE_ZERO || tabType == TAB_SALES || tabType == TAB_SAMPLE) {
                        selectTab(tabType);
                    }
                }
                break;
        }
    }

    /**
     * Switches between the main-building tab and an entity tab. resetEntitySelection runs first so
     * photos and fields from the previous tab are not left on screen. Entity tabs hide the unit,
     * construction and copy/clear controls and list the displays attached to this building. The
     * main tab restores those controls and reloads the building's photos and units.
     */
    private void selectTab(int tab) {
        resetEntitySelection();
        if (tab == TAB_SALES || tab == TAB_SAMPLE) {
            entityMode = true;
            unitGrid.setVisibility(View.GONE);
            findView(R.id.rlayOpen).setVisibility(View.GONE);
            findView(R.id.rlayCon).setVisibility(View.GONE);
            findView(R.id.btnCopyPro).setVisibility(View.GONE);
            findView(R.id.btnClearPro).setVisibility(View.GONE);
            constructListView.setVisibility(View.GONE);

            loadEntityDisplays();
        } else {
            entityMode = false;
            unitGrid.setVisibility(View.VISIBLE);
            findView(R.id.rlayOpen).setVisibility(View.VISIBLE);
            findView(R.id.rlayCon).setVisibility(View.VISIBLE);
            findView(R.id.btnCopyPro).setVisibility(View.VISIBLE);
            findView(R.id.btnClearPro).setVisibility(View.VISIBLE);
            constructListView.setVisibility(View.VISIBLE);

            loadBuildingPhotos(banCode);
            loadUnitsByBean(banCode);
        }

        // Button index matches the tab constant because setupEntityTabs pads with a hidden button.
        // For example, with only a sales tab the children are main(0), hidden(1), sales(2), so tab
        // 2 highlights the sales button.
        for (int index = 0; index < entityTabLayout.getChildCount(); ++index) {
            Button button = (Button) entityTabLayout.getChildAt(index);
            if (tab == index) {
                button.setSelected(true);
                button.setTextColor(getResources().getColor(R.color.white));
            } else {
                button.setSelected(false);
                button.setTextColor(getResources().getColor(R.color.main));
            }
        }
    }

    /**
     * Also swaps the switch icon. Entity mode hides the tab bar and search button; building mode
     * restores the other controls but leaves the tab bar to setupEntityTabs.
     */
    private void setEntityMode(boolean mode) {
        entityMode = mode;
        findView(R.id.btnSwitchBan).setBackgroundResource(entityMode ? R.drawable.icon_switch_empty : R.drawable.icon_switch_entity);
        if (entityMode) {
            unitGrid.setVisibility(View.GONE);
            entityTabLayout.setVisibility(View.GONE);
            findView(R.id.rlayOpen).setVisibility(View.GONE);
            findView(R.id.rlayCon).setVisibility(View.GONE);
            findView(R.id.btnSearch).setVisibility(View.GONE);
            findView(R.id.btnCopyPro).setVisibility(View.GONE);
            findView(R.id.btnClearPro).setVisibility(View.GONE);
            constructListView.setVisibility(View.GONE);

            setupDisplaySpinner();
        } else {
            unitGrid.setVisibility(View.VISIBLE);
            findView(R.id.rlayOpen).setVisibility(View.VISIBLE);
            findView(R.id.rlayCon).setVisibility(View.VISIBLE);
            findView(R.id.btnSearch).setVisibility(View.VISIBLE);
            findView(R.id.btnCopyPro).setVisibility(View.VISIBLE);
            findView(R.id.btnClearPro).setVisibility(View.VISIBLE);
            constructListView.setVisibility(View.VISIBLE);

            setupBeanSpinner();
        }
    }

    /**
     * Rebuilds the phase/building tree from project data and restores the phase, building and unit
     * this project was last operated on. The restore happens only when that phase and building
     * still exist in main data.
     */
    private void setupBeanSpinner() {
        resetSelection();
        treeItems = new ArrayList<>();
        treeItems.addAll(projectData.getmPhasesList());
        treeItems.addAll(projectData.getmBeansList());

        // The tree adapter is built later on the UI thread. The restored selection below does not
        // wait for it.
        spinner.post(popupSetup);
        IPMOperationRecord record = operationRecordMgr.findLastRecord(monthStatusInfo.getProjectCode());
        if (record != null) {
            phasesCode = record.getPhasescode();
            banCode = record.getBancode();
            unitCode = record.getUnitcode();
            phases = projectData.findPhasesByCode(phasesCode);
            bean = projectData.findBeanByCode(banCode);
            if (phases == null || bean == null) {
                return;
            }

            // Clicking the first tab reloads units. loadUnitsByBean reselects the unit matching
            // the restored unitCode, or the first unit when none matches.
            setupEntityTabs();
            entityTabLayout.getChildAt(0).performClick(); // force to select first tab
            // Checked again because a building with no units makes loadUnitsByBean call
            // resetSelection, which nulls phases and bean.
            if (phases == null || bean == null) {
                return;
            }

            spinner.setText(phases.getPhasesDesc() + "—" + bean.getBanDesc()); // before load units, it clear the text
            shadeView.setVisibility(View.GONE);
        }
    }

    /**
     * Fills the display grid for the active entity tab from the sales or sample query for this
     * building. Any other tab leaves the grid empty.
     */
    private void loadEntityDisplays() {
        entityDisplays.clear();
        if (tabType == TAB_SALES) {
            entityDisplays.addAll(IPNewOpenProjectDisplayMgr.getInstance().queryEntityDisplays(monthStatusInfo.getProjectCode(), banCode));
        } else if (tabType == TAB_SAMPLE) {
            entityDisplays.addAll(IPNewOpenProjectDisplayMgr.getInstance().queryEntityDisplaysOfType(monthStatusInfo.getProjectCode(), banCode));
        }
        displayAdapter.notifyDataSetChanged();
        if (!entityDisplays.isEmpty()) {
            // A new item view for position 0 is created and clicked so the first display is
            // selected and its detail shown.
            displayAdapter.getView(0, null, entityGrid).performClick();
        }
    }

    /**
     * In entity mode the top spinner lists displays not tied to a building, replacing the tree
     * adapter. The first display loads at once, and choosing another loads its detail and becomes
     * selectedDisplay.
     */
    private void setupDisplaySpinner() {
        resetSelection();
        final List<IPNewOpenProjectDisplay> displays = IPNewOpenProjectDisplayMgr.getInstance().queryDisplayWithoutEntity(monthStatusInfo.getProjectCode());
        spinner.setAdapter(new ArrayAdapter<>(getContext(), R.layout.item_popupwindow_lv,
                R.id.tv_item, displays));
        spinner.setOnSelectItemListener(new CustomSpinner.ItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                spinner.dismissPopup();
                selectedDisplay = displays.get(position);
                spinner.setText(selectedDisplay.getZmansionName());

                loadDisplayDetail(selectedDisplay);
            }
        });
        // With no displays the spinner is blanked, and the shade from resetSelection stays on
        // because no detail is loaded.
        if (displays == null || displays.isEmpty()) {
            spinner.setText("");
            spinner.setTag(null);
        } else {
            // load the first display
            selectedDisplay = displays.get(0);
            spinner.setText(selectedDisplay.getZmansionName());
            spinner.setTag(selectedDisplay);
            loadDisplayDetail(selectedDisplay);
        }
    }

    /**
     * 设置三个tab状态<br/>
     * 1. 有没有实体样板房<br/>
     * 2. 有没有实体售楼部<br/>
     * 3. 情况1和2中的几项均存在
     *
     * @return 是否设置成功
     */
    private boolean setupEntityTabs() {
        boolean hasSales = IPNewOpenProjectDisplayMgr.getInstance().hasEntityDisplay(monthStatusInfo.getProjectCode(), banCode); // 实体售楼部
        boolean hasSample = IPNewOpenProjectDisplayMgr.getInstance().hasEntityDisplayOfType(monthStatusInfo.getProjectCode(), banCode);    // 实体样板房
        // Invisible placeholder that keeps each tab button at the child index equal to its tag,
        // since selectTab highlights by index.
        Button vToDelete = new Button(getContext());
        vToDelete.setVisibility(View.GONE);

        // Old tabs are dropped on every call, so a new building always starts from a fresh tab
        // set.
        entityTabLayout.removeAllViews();
        if (hasSales && hasSample) {
            Button btn1 = (Button) LayoutInflater.from(getContext()).inflate(R.layout.view_image_input2_entity_tab, null);
            Button btn2 = (Button) LayoutInflater.from(getContext()).inflate(R.layout.view_image_input2_entity_tab, null);
            Button btn3 = (Button) LayoutInflater.from(getContext()).inflate(R.layout.view_image_input2_entity_tab, null);
            btn1.setText("主楼");
            btn2.setText("实体样板房");
            btn3.setText("实体售楼部");
            btn1.setBackgroundResource(R.drawable.selector_ip_image_input_entity_tab_left);
            btn2.setBackgroundResource(R.drawable.selector_ip_image_input_entity_tab_centre);
            btn3.setBackgroundResource(R.drawable.selector_ip_image_input_entity_tab_right);
            btn1.setTag(TAB_MAIN);
            btn2.setTag(TAB_SAMPLE);
            btn3.setTag(TAB_SALES);
            entityTabLayout.addView(btn1);
            entityTabLayout.addView(btn2);
            entityTabLayout.addView(btn3);

        } else if (hasSales && !hasSample) {
            Button btn1 = (Button) LayoutInflater.from(getContext()).inflate(R.layout.view_image_input2_entity_tab, null);
            Button btn2 = (Button) LayoutInflater.from(getContext()).inflate(R.layout.view_image_input2_entity_tab, null);
            btn1.setText("主楼");
            btn2.setText("实体售楼部");
            btn1.setBackgroundResource(R.drawable.selector_ip_image_input_entity_tab_left);
            btn2.setBackgroundResource(R.drawable.selector_ip_image_input_entity_tab_right);
            btn1.setTag(TAB_MAIN);
            btn2.setTag(TAB_SALES);
            btn1.setOnClickListener(this);
            btn2.setOnClickListener(this);
            entityTabLayout.addView(btn1);
            entityTabLayout.addView(vToDelete);
            entityTabLayout.addView(btn2);

        } else if (!hasSales && hasSample) {
            Button btn1 = (Button) LayoutInflater.from(getContext()).inflate(R.layout.view_image_input2_entity_tab, null);
            Button btn2 = (Button) LayoutInflater.from(getContext()).inflate(R.layout.view_image_input2_entity_tab, null);
            btn1.setText("主楼");
            btn2.setText("实体样板房");
            btn1.setTag(TAB_MAIN);
            btn2.setTag(TAB_SAMPLE);
            btn1.setBackgroundResource(R.drawable.selector_ip_image_input_entity_tab_left);
            btn2.setBackgroundResource(R.drawable.selector_ip_image_input_entity_tab_right);
            entityTabLayout.addView(btn1);
            entityTabLayout.addView(btn2);
            entityTabLayout.addView(vToDelete);
        } else { // only one item
            Button btn = (Button) LayoutInflater.from(getContext()).inflate(R.layout.view_image_input2_entity_tab, null);
            btn.setTag(TAB_MAIN);
            entityTabLayout.addView(btn);
        }

        // A lone main tab is hidden but still gets the click listener, because callers perform a
        // click on child 0 to select it. With several tabs, each child gets an equal share of the
        // width.
        if (entityTabLayout.getChildCount() == 1) {
            entityTabLayout.setVisibility(View.GONE);
            entityTabLayout.getChildAt(0).setOnClickListener(this);
        } else {
            entityTabLayout.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.weight = 1.0f;
            for (int i = 0; i < entityTabLayout.getChildCount(); ++i) {
                View b = entityTabLayout.getChildAt(i);
                b.setLayoutParams(lp);
                b.setOnClickListener(this);
            }
        }
        return true;
    }

    /**
     * Lays the photos out as one horizontal row: the grid width is photo count times one measured
     * item width plus 5dp, with one column per photo and no stretching. For example, 3 photos each
     * 80px wide give a width of 240px plus 5dp and 3 columns. An empty list gets zero width and an
     * 81dp height.
     */
    private void setupPhotoGrid(BaseAdapter adapter, List list) {
        photoGrid.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        if (list.isEmpty()) { // reset
            LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(0, UiUtils.dpToPx(81.0f));
            photoGrid.setLayoutParams(linearParams);
        } else {
            // Item 0 is inflated once and measured unconstrained to get its natural width, and
            // that width is used for every column.
            View itemView = adapter.getView(0, null, null);
            itemView.measure(0, 0);
            int itemWidth = itemView.getMeasuredWidth();
            int size = list.size();
            int width = size * itemWidth + UiUtils.dpToPx(5.0f);

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.MATCH_PARENT);
            photoGrid.setLayoutParams(layoutParams);
            photoGrid.setColumnWidth(itemWidth);
            photoGrid.setStretchMode(GridView.NO_STRETCH);
            photoGrid.setNumColumns(size);
        }
    }

    @Override
    public boolean onUnitClick(ViewGroup parent, View view, UnitInfo info) {
        clearProcessFields();
        unitInfo = info;
        unitCode = info.getUnitCode();
        loadProcessForUnit();
        return true;
    }

    @Override
    public boolean onSelect(ViewGroup parent, View view, IPNewOpenProjectDisplay display) {
        selectedDisplay = display;
        loadDisplayDetail(display);
        return true;
    }

    /**
     * Loads the building's units with data type "1". With none, the whole selection is reset and
     * the shade stays on. Otherwise the unit matching unitCode (for example one restored from the
     * last operation record) is clicked, or the first unit if none matches.
     */
    private void loadUnitsByBean(String beanCode) {
        List<UnitInfo> unitList = new ArrayList<>();
        unitList.addAll(unitInfoMgr.findByBanCodeAndDataType(beanCode, "1"));

        units.clear();
        units.addAll(unitList);
        if (units.size() == 0) {
            resetSelection();
            return;
        }
        shadeView.setVisibility(View.GONE);

        int index = -1;
        if (unitCode != null) {
            for (int i = 0; i < units.size(); ++i) {
                if (units.get(i).getUnitCode().equals(unitCode)) {
                    index = i;
                    break;
                }
            }
        }
        // Status is recomputed before the unit click so the grid reflects current states. The
        // click comes after units are filled because it goes through unitAdapter.
        refreshBeanStatus();
        unitAdapter.getView(index == -1 ? 0 : index, null, unitGrid).performClick(); // after set unit list
    }

    /**
     * Merges two status codes into the building status: one computed from the units, and one for
     * the building's sales and sample displays that stays "5" when there are none. With displays,
     * their edit status is derived from the images on their lines and saved, and entityDisplays is
     * refilled for the active tab. refreshBanStatus persists the returned code.
     */
    private String refreshBeanStatus() {
        String unitsStatusCode = RoomAcceptanceUtils.getUnitsStatusCode(units, bean, monthStatusInfo);
        String entityStatusCode = "5";
        List<IPNewOpenProjectDisplay> displays1 = new ArrayList<>();
        List<IPNewOpenProjectDisplay> displays2 = IPNewOpenProjectDisplayMgr.getInstance().queryEntityDisplays(monthStatusInfo.getProjectCode(), banCode);
        List<IPNewOpenProjectDisplay> displays3 = IPNewOpenProjectDisplayMgr.getInstance().queryEntityDisplaysOfType(monthStatusInfo.getProjectCode(), banCode);
        displays1.addAll(displays2);
        displays1.addAll(displays3);
        if (!displays1.isEmpty()) {
            List<String> zzsqs = new ArrayList<>();
            for (IPNewOpenProjectDisplay item : displays1) {
                zzsqs.add(item.getZzsqLine());
            }
            List<IPNewOpenProjectImage> images = IpImageMgr.getInstance().findByLines(zzsqs);
            entityStatusCode = RoomAcceptanceUtils.updateDisplayEditStatus(displays1, images);
            IPNewOpenProjectDisplayMgr.getInstance().saveDisplayList(displays1);

            // The grid list is rebuilt from the freshly saved displays. On the main tab it ends up
            // empty.
            entityDisplays.clear();
            if (tabType == TAB_SALES) {
                entityDisplays.addAll(displays2);
            } else if (tabType == TAB_SAMPLE) {
                entityDisplays.addAll(displays3);
            }
        }
        String statusCode = RoomAcceptanceUtils.mergeStatusLevel(unitsStatusCode,
                entityStatusCode);

        unitAdapter.notifyDataSetChanged();
        displayAdapter.notifyDataSetChanged();
        return statusCode;
    }

    /**
     * Shows the photos stored under the building code. A record whose file is missing or empty is
     * left out of the list and deleted together with its file.
     */
    private void loadBuildingPhotos(String weeklyCode) {
        buildingPhotos.clear();
        List<MWeeklyAccessory> list = weeklyAccessoryMgr.getByWeeklyCode(weeklyCode);
        List<MWeeklyAccessory> unavailablePhotos = new ArrayList<>();
        for (MWeeklyAccessory photo : list) {
            String photoPath = photo.getPhotoPath();
            File file = new File(photoPath);
            if (!file.exists() || file.length() <= 0) { // 文件不存在或大小为0
                unavailablePhotos.add(photo);
            } else {
                buildingPhotos.add(photo);
            }
        }
        if (unavailablePhotos.size() > 0) {
            weeklyAccessoryMgr.deleteListWithFiles(unavailablePhotos);
        }
        setupPhotoGrid(buildingPhotoAdapter, buildingPhotos);
    }

    /**
     * Fills the process spinner from findNotMzjlx, loads construction records, then copies the
     * unit's stored process into the fields. ignoreTextChange stays set for the whole fill so the
     * watchers do not write the values straight back.
     */
    private void loadProcessForUnit() {
        ignoreTextChange = true;
        processItems.clear();
        processItems.addAll(constructProcessMgr2.findNotMzjlx());

        processAdapter.notifyDataSetChanged();
        // Constructions load with no chosen phase, so loadConstructions takes its week cutoff from
        // the building's first process info, if one exists.
        loadConstructions(null);

        constructProcess = constructProcessMgr.getProcessForUnit(unitCode);
        // A unit without a stored process gets the default progress layout and empty fields, and
        // the flag is released before returning.
        if (constructProcess == null) {
            updateProgressFields(null);
            ignoreTextChange = false;
            return;
        }

        IPConstructProcessInfo processInfo = RoomAcceptanceUtils.findProcessInfo(constructProcess.getProcessPhase(), processInfos);

        updateProgressFields(processInfo);
        processSpinner.setText(processInfo == null ? "" : processInfo.getZprocess_phase_txt());
        progressEdit.setText(String.valueOf(constructProcess.getJdqk()));
        proDesEdit.setText(constructProcess.getUnitschedule());
        masonryEdit.setText(constructProcess.getZqtjdqk());
        processSpinner.setTag(processInfo);
        progressEdit.setSelection(progressEdit.length());
        ignoreTextChange = false;
    }

    /**
     * Writes pending edits. A dirty process is saved only when a phase is chosen, and it replaces
     * the unit's stored processes with one new record. With hintChange true and a phase other than
     * PP0000, a failed validation returns false and leaves the flags as they are, though
     * validateProgress may have cleared processDirty. Dirty constructions are copied to every unit
     * of the building, replacing those units' records. Both flags are cleared on success.
     */
    public boolean saveChanges(boolean hintChange) {
        if (processDirty) {
            String progress = progressEdit.getText().toString().trim();
            String progressDesc = proDesEdit.getText().toString().trim();
            String phaseCode = processSpinner.getTag() == null ? null
                    : ((IPConstructProcessInfo) processSpinner.getTag()).getZprocess_phase();
            // Validation runs only when hintChange is true. Calls that pass false, from
            // proDesWatcher, adapter callbacks and phase changes, skip it.
            if (phaseCode != null && !"PP0000".equals(phaseCode)) {
                if (hintChange && !validateProgress()) {
                    return false;
                }
            }
            if (phaseCode != null) {
                IPConstructProcess process = new IPConstructProcess();
                process.setChanged_by(userId);
                process.setStatus("N");
                process.setUnitCode(unitCode);
                process.setProjectCode(monthStatusInfo.getProjectCode());
                process.setProcessPhase(phaseCode);
                process.setUnitschedule(progressDesc);
                // A progress of exactly "+" or "-" is stored as an empty string; any other text is
                // stored as typed.
                process.setJdqk(progress.equals("+") || progress.equals("-") ? "" : progress);
                process.setZqtjdqk(masonryEdit.getText().toString());

                // The unit's existing processes are removed before the new record is saved.
                constructProcessMgr.deleteUnitProcesses(process.getUnitCode(), false);
                constructProcessMgr.saveProcessDirect(process);
            }
        }
        if (constructionDirty) {
            List<MReportConstruction> list = new ArrayList<>();
            for (UnitInfo info : units) {
                for (MReportConstruction ms : constructions) { // copy construction among units
                    MReportConstruction mc = ms.clone();
                    // Each clone gets id 0 and the target unit's code. For example, 4 units and 3
                    // stages produce 12 records, saved after the old records of those 4 units are
                    // deleted.
                    mc.setId(0L);
                    mc.setUnitcode(info.getUnitCode());
                    list.add(mc);
                }
            }
            reportConstructionMgr.deleteByUnits(UnitInfoMgr.getUnitCodes(units));
            reportConstructionMgr.saveConstructions(list);
        }
        processDirty = false;
        constructionDirty = false;
        return true;
    }

    private void refreshDisplayProgress() {
        if (banCode == null) {
            return;
        }
        List<IPNewOpenProjectDisplay> displays = IPNewOpenProjectDisplayMgr.getInstance().queryDisplayByMansionNo(banCode);
        if (displays == null || displays.isEmpty()) {
            return;
        }

        IPConstructProcessInfo processInfo = IPConstructProcessMgr2.getInstance().findFirstByBanCode(banCode);
        IPConstructProcess constructProcess = IPConstructProcessMgr.getInstance().getFirstProcessByBan(banCode);
        if (processInfo != null && constructProcess != null) {
            String desc = processInfo.getZprocess_phase_txt();
            if (desc.indexOf("%") != -1) {
                desc = desc.replace("%", constructProcess.getJdqk() + "%");
            } else if (desc.indexOf("层") != -1) {
                desc = desc.replace("层", constructProcess.getJdqk() + "层");
            }
            for (IPNewOpenProjectDisplay item : displays) {
                item.setZjdqk(constructProcess.getJdqk());
                item.setZprocessPhase(constructProcess.getProcessPhase());
                item.setZdqjd(desc);
            }
        } else {
            for (IPNewOpenProjectDisplay item : displays) {
                item.setZjdqk(null);
                item.setZprocessPhase(null);
                item.setZdqjd(null);
            }
        }
        IPNewOpenProjectDisplayMgr.getInstance().saveDisplayList(displays);
    }

    /**
     * Stores the merged building status with the user and the current time in milliseconds.
     */
    private void saveBeanRecord(String statusCode) {
        IPBeanEditRecordInfo recordInfo = new IPBeanEditRecordInfo(banCode, userId, System.currentTimeMillis());
        recordInfo.setStatus(statusCode);
        beanEditRecordMgr.saveRecord(recordInfo);
    }

    /**
     * Records where the user last worked (date only, yyyy-MM-dd) so setupBeanSpinner can restore
     * this phase, building and unit later. Nothing is saved when no unit is selected.
     */
    private void saveOperationRecord() {
        if (unitCode == null) return;
        IPMOperationRecord record = new IPMOperationRecord();
        record.setOperationUser(userId);
        record.setLastOperationTime(DateUtils3.formatNow("yyyy-MM-dd"));
        record.setCompanycode(monthStatusInfo.getCompanyCode());
        record.setProjectcode(monthStatusInfo.getProjectCode());
        record.setPhasescode(phasesCode);
        record.setBancode(banCode);
        record.setUnitcode(unitCode);
        operationRecordMgr.saveRecord(record);
    }

    /**
     * One record per unit of the building, written after construction edits because those edits
     * are copied to all units.
     */
    private void saveOperationRecords() { // save operations for all units
        List<IPMOperationRecord> records = new ArrayList<>();
        for (UnitInfo info : units) {
            IPMOperationRecord record = new IPMOperationRecord();
            record.setOperationUser(userId);
            record.setLastOperationTime(DateUtils3.formatNow("yyyy-MM-dd"));
            record.setCompanycode(monthStatusInfo.getCompanyCode());
            record.setProjectcode(monthStatusInfo.getProjectCode());
            record.setPhasescode(phasesCode);
            record.setBancode(banCode);
            record.setUnitcode(info.getUnitCode());
            records.add(record);
        }
        operationRecordMgr.saveRecords(records);
    }

    /**
     * Loads a display into the form: process options for its Jzlx type, plus its stored phase,
     * progress and masonry text with watchers suppressed. Its images follow; any image whose file
     * is missing or empty is dropped and its file removed.
     */
    private void loadDisplayDetail(IPNewOpenProjectDisplay display) {
        shadeView.setVisibility(View.GONE);
        ignoreTextChange = true;
        processItems.clear();
        processItems.addAll(constructProcessMgr2.findByJzlx(display.getZzsqJzlx()));
        processAdapter.notifyDataSetChanged();

        IPConstructProcessInfo processInfo = RoomAcceptanceUtils.findProcessInfo(display.getZprocessPhase(), processInfos);
        updateProgressFields(processInfo);
        processSpinner.setText(processInfo == null ? "" : processInfo.getZprocess_phase_txt());
        progressEdit.setText(display.getZjdqk());
        processSpinner.setTag(processInfo);
        progressEdit.setSelection(progressEdit.length());
        masonryEdit.setText(display.getZjdqkQt());
        ignoreTextChange = false;

        entityPhotos.clear();
        List<IPNewOpenProjectImage> photos = IpImageMgr.getInstance().findByLine(display.getZzsqLine());
        List<PhotoInterface> unavailablePhotos = new ArrayList<>();
        for (IPNewOpenProjectImage photo : photos) {
            String photoPath = photo.getPhotoPath();
            File file = new File(photoPath);
            if (!file.exists() || file.length() <= 0) { // 文件不存在或大小为0
                unavailablePhotos.add(photo);
            } else {
                entityPhotos.add(photo);
            }
        }
        if (unavailablePhotos.size() > 0) {
            IpImageMgr.getInstance().removePhotoFiles(unavailablePhotos);
        }
        setupPhotoGrid(entityPhotoAdapter, entityPhotos);
    }

    /**
     * Saves the form into selectedDisplay and marks it locally modified. A phase other than PP0000
     * must pass validateProgress first, otherwise nothing is saved and false is returned.
     */
    private boolean saveDisplayEdit() {
        String processDesc = processSpinner.getText().toString().trim();
        String progress = progressEdit.getText().toString().trim();
        String progressDesc = masonryEdit.getText().toString().trim();
        String phaseCode = processSpinner.getTag() == null ? null
                : processSpinner.getTag() == null ? null : ((IPConstructProcessInfo) processSpinner.getTag()).getZprocess_phase();
        if (phaseCode != null && !"PP0000".equals(phaseCode)) {
            if (!validateProgress()) {
                return false;
            }
        }

        // The progress is substituted into the phase text. With progress 40, every "%" becomes
        // "40%". Text without "%" but with "层" has every "层" become "40层"; otherwise the text is
        // stored unchanged.
        if (processDesc.indexOf("%") != -1) {
            processDesc = processDesc.replace("%", progress + "%");
        } else if (processDesc.indexOf("层") != -1) {
            processDesc = processDesc.replace("层", progress + "层");
        }

        // selectedDisplay is set by setupDisplaySpinner, its item listener or onSelect before this
        // runs.
        IPNewOpenProjectDisplay display = selectedDisplay;
        display.setZprocessPhase(phaseCode);
        display.setZjdqk(progress);
        display.setZdqjd(processDesc);
        display.setZjdqkQt(progressDesc);
        display.setLocalModify("1");
        IPNewOpenProjectDisplayMgr.getInstance().saveDisplay(display);

        // Building status is refreshed only from a sample or sales tab. In the display list
        // without a building, resetSelection has already nulled bean.
        if (tabType == TAB_SAMPLE || tabType == TAB_SALES) {
            refreshBanStatus();
        }
        return true;
    }

    /**
     * Checks progress against the chosen phase, showing a toast and returning false on failure; no
     * phase or PP0000 always passes. Phases with ranges only need a progress value outside entity
     * mode. Phases in C.PROJECT_PHASE_CODES take a floor count from 0 to 999, all others a
     * percentage from 0 to 100. An out-of-range value, or text parsing to -9999, loses its last
     * character: 101 on a percentage phase becomes 10. Outside entity mode, progress and
     * description may not both be empty.
     */
    public boolean validateProgress() {
        // Before the views exist, the check fails.
        if (proDesEdit == null) {
            return false;
        }
        String progressDesc = proDesEdit.getText().toString().trim();
        String processCode = processSpinner.getTag() == null ? null
                : ((IPConstructProcessInfo) processSpinner.getTag()).getZprocess_phase();
        String progress = progressEdit.getText().toString().trim();
        int ipp = StringUtils.parseIntOrDefault(progress, -9999);
        if (processCode != null && !"PP0000".equals(processCode)) {
            if (groupedRanges.containsKey(processCode)) { // 条件性工序
                if (!entityMode && TextUtils.isEmpty(progress)) {
                    ToastUtils.showShort(getContext(), "请先选择进度");
                    return false;
                }
            } else {
                //必填: 层数 && 必填 :进度描述
                if (C.PROJECT_PHASE_CODES.contains(processCode)) {
                    if (!TextUtils.isEmpty(progress) && (ipp < 0 || ipp > 999)) {
                        processDirty = false;
                        ToastUtils.showShort(getContext(), "请输入正确的层数(0到999之间)");
                        if (!TextUtils.isEmpty(progress)) {
                            progress = progress.substring(0, progress.length() - 1);
                            // The shortened text is set with watchers suppressed, so the
                            // correction is neither saved nor validated again.
                            ignoreTextChange = true;
                            progressEdit.setText(progress);
                            progressEdit.setSelection(progress.length());
                            ignoreTextChange = false;
                        }
                        return false;
                    }
                } else {
                    //必填: 进度 && 必填: 进度描述
                    if (!TextUtils.isEmpty(progress)
                            && (ipp < 0 || ipp > 100)) {
                        processDirty = false;
                        ToastUtils.showShort(getContext(), "请输入正确的进度(0到100之间)");
                        if (!TextUtils.isEmpty(progress)) {
                            progress = progress.substring(0, progress.length() - 1);
                            ignoreTextChange = true;
                            progressEdit.setText(progress);
                            progressEdit.setSelection(progress.length());
                            ignoreTextChange = false;
                        }
                        return false;
                    }
                }
                //必填：进度描述
                if (!entityMode && TextUtils.isEmpty(progress)
                        && TextUtils.isEmpty(progressDesc)) {
                    // processDirty is cleared on these failures, so a later saveChanges will not
                    // write this process until another edit marks it dirty.
                    processDirty = false;
                    ToastUtils.showShort(getContext(), "请先完善进度描述必填内容");
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Deletes the unit's process and construction records. If no unit of the building still has a
     * process, all of its units' constructions and operation records are deleted too. Otherwise
     * constructions are reloaded from the building's units up to the week of its first process
     * info and saved back to every unit.
     */
    private void clearProcessData() {
        clearProcessFields();
        constructProcessMgr.deleteByUnitCode(unitCode);
        reportConstructionMgr.deleteByUnit(unitCode);
        if (constructProcessMgr.mapByUnitCodes(UnitInfoMgr.getUnitCodes(units)).isEmpty()) {
            List<String> list = UnitInfoMgr.getUnitCodes(units);
            reportConstructionMgr.deleteByUnits(list);
            operationRecordMgr.deleteByUnitCodes(list); // clear unit records
        } else {
            // 清空后需要自动输入施工环节
            IPConstructProcessInfo processInfo = constructProcessMgr2.findFirstByBanCode(banCode);
            List<MReportConstruction> list = reportConstructionMgr.getByUnitListUpToWeek(UnitInfoMgr.getUnitCodes(units), processInfo.getVornr());
            constructions.addAll(list);

            constructionDirty = true;
            saveChanges(false);
            constructionAdapter.setDateAndBeans(processInfo.getVornr(), bean);
        }

        refreshBanStatus();
    }

    /**
     * Loads the current unit's construction records up to a week cutoff. The building's first
     * process info replaces the argument when the argument is null or its phase code sorts at or
     * after the first one's; an argument PP0008 against a first of PP0005 uses PP0005's week. With
     * no stored records, blank records are created for each stage definition in list order,
     * stopping at the first code that sorts after the week.
     */
    private void loadConstructions(IPConstructProcessInfo processInfo) {
        constructions.clear();
        IPConstructProcessInfo info = constructProcessMgr2.findFirstByBanCode(banCode);
        if (info != null && (processInfo == null
                || processInfo.getZprocess_phase().compareTo(info.getZprocess_phase()) >= 0)) {
            processInfo = info;
        }
        String week = processInfo == null ? "" : processInfo.getVornr();
        constructions.addAll(reportConstructionMgr.getByUnitUpToWeek(unitCode, week));

        // With no phase and no records, the adapter gets an empty week and nothing is pre-filled.
        if (processInfo == null && constructions.isEmpty()) {
            constructionAdapter.setDateAndBeans("", bean);
            return;
        }
        if (constructions.isEmpty()) {
            for (MReportConstructionInfo info1 : constructionInfos) {
                if (info1.getConstructioncode().compareTo(week) > 0) {
                    break;
                }
                MReportConstruction construction = createConstruction(null, info1);
                constructions.add(construction);
            }
        }
        constructionAdapter.setDateAndBeans(week, bean);
    }

    /**
     * Deletes construction records for every unit of the building, plus the operation records of
     * units that have no process left, and refreshes the status. The list is then reset to the
     * building's first process week.
     */
    private void clearConstructions() {
        List<String> list = UnitInfoMgr.getUnitCodes(units);
        reportConstructionMgr.deleteByUnits(list);
        List<String> rec = new ArrayList<>();
        Map<String, IPConstructProcess> processMap = constructProcessMgr.mapByUnitCodes(UnitInfoMgr.getUnitCodes(units));
        // 没有工序记录的单元，删除其操作记录
        for (String item : list) {
            if (!processMap.containsKey(item)) {
                rec.add(item);
            }
        }
        if (!rec.isEmpty()) {
            operationRecordMgr.deleteByUnitCodes(rec);
        }
        refreshBanStatus();

        constructions.clear();
        IPConstructProcessInfo processInfo = constructProcessMgr2.findFirstByBanCode(banCode);
        constructionAdapter.setDateAndBeans(processInfo.getVornr(), bean);
    }

    /**
     * Closing step of each user edit: record where the user worked, then recompute and store the
     * building status.
     */
    private void saveAndRefresh() {
        saveOperationRecord();
        refreshBanStatus();
    }

    /**
     * Called when a phase is picked in processSpinner. Moving from PP0003 to PP0002 applies at
     * once. Otherwise, a construction record whose stage code sorts after the new phase's week and
     * that has a commit time or weekly number requires confirmation before applyProcessInfo. With
     * no such record, the phase applies directly.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        final IPConstructProcessInfo info0 = (IPConstructProcessInfo) processSpinner.getTag();
        final IPConstructProcessInfo info1 = processItems.get(position);
        if (info0 != null && "PP0003".equals(info0.getZprocess_phase())
                && "PP0002".equals(info1.getZprocess_phase())) {
            applyProcessInfo(info1);
        } else {
            boolean flag = false;
            for (int i = 0; i < constructions.size(); ++i) {
                MReportConstruction item = constructions.get(i);
                if (item.getWeeklytypecode().compareTo(info1.getVornr()) > 0) {
                    if (!TextUtils.isEmpty(item.getCommittime())
                            || !TextUtils.isEmpty(item.getWeeklynum())) { // 有数据,弹窗确认
                        CustomDialogHelper.showConfirmDialog(getContext(), getString(R.string.title),
                                "切换此工序会导致已编辑的施工阶段数据丢失。",
                                "确认", "取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        applyProcessInfo(info1);
                                    }
                                }, (DialogInterface.OnClickListener) null);
                        flag = true;
                        break;
                    }
                }
            }
            if (!flag) {
                applyProcessInfo(info1);
            }
        }
    }

    /**
     * Sets the new phase and empties progress and description with watchers suppressed. Entity
     * mode saves it to the display. Building mode removes the unit's processes, reloads
     * constructions for the new week, saves the process and copies constructions to all units,
     * then records the operation. updateProgressFields runs last so labels and input type match
     * the new phase.
     */
    private void applyProcessInfo(IPConstructProcessInfo info) {
        processSpinner.dismissPopup();
        ignoreTextChange = true;
        processSpinner.setText(info.getZprocess_phase_txt());
        processSpinner.setTag(info);
        progressEdit.setText("");
        proDesEdit.setText("");

        if (entityMode) {
            saveDisplayEdit();
        } else {
            constructProcessMgr.deleteUnitProcesses(unitCode, false);
            loadConstructions(info);

            processDirty = true;
            constructionDirty = true;
            saveChanges(false);
            saveAndRefresh();
        }

        updateProgressFields(info);
        ignoreTextChange = false;
    }

    /**
     * 刷新楼栋状态
     */
    private void refreshBanStatus() {
        if (bean == null) {
            return;
        }

        String statusCode = refreshBeanStatus();
        saveBeanRecord(statusCode);
        bean.setBanStatus(statusCode);
    }

    /**
     * Guard around each programmatic setText on the progress, masonry and description fields;
     * while it is true the watchers return without saving.
     */
    private boolean ignoreTextChange = false;
    TextWatcher progressWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (ignoreTextChange) return;
            if (entityMode) {
                saveDisplayEdit();
            } else {
                processDirty = true;
                // Validation hints are requested only for non-empty text, so clearing the progress
                // saves without validating.
                if (saveChanges(!TextUtils.isEmpty(s.toString()))) {
                    saveAndRefresh();
                }
            }
        }
    };

    /**
     * Adapts labels, hints, enabled state and input type to a phase. No phase shows a plain
     * progress label and hides the masonry field. PP0000 disables both edits and blanks their
     * hints. PP0006 and PP0018 show the second field under their own labels. A phase with ranges
     * blocks typing and opens a range picker on tap; others accept digits. The description row is
     * hidden in entity mode.
     */
    private void updateProgressFields(final IPConstructProcessInfo processInfo) {
        if (entityMode) {
            proDesLabel.setVisibility(View.GONE);
            proDesEdit.setVisibility(View.GONE);
        } else {
            proDesLabel.setVisibility(View.VISIBLE);
            proDesEdit.setVisibility(View.VISIBLE);
        }

        if (processInfo == null) {
            processLabel.setText("进度");
            masonryLabel.setVisibility(View.GONE);
            masonryEdit.setVisibility(View.GONE);
            masonryEdit.setText("");
            return;
        }

        String processCode = processInfo.getZprocess_phase();
        if ("PP0000".equals(processCode)) { // PP0000
            progressEdit.setEnabled(false);
            proDesEdit.setEnabled(false);
            progressEdit.setHint("");
            proDesEdit.setHint("");
            photoHint.setHint("（必拍）");
            proArrowHint.setHint("");
            conArrowHint.setHint("");
        } else {
            progressEdit.setEnabled(true);
            proDesEdit.setEnabled(true);
            progressEdit.setHint("必填");
            proDesEdit.setHint("请填写");
            photoHint.setHint("（必拍）");
            proArrowHint.setHint("（必填）");
            // The construction section is marked required only when the phase has a week code.
            conArrowHint.setHint(TextUtils.isEmpty(processInfo.getVornr()) ? "" : "（必填）");
        }
        if ("PP0006".equals(processCode) || "PP0018".equals(processCode)) {
            // 主体与主体砌体两种形式
            // 园建与园建园林形式
            if ("PP0006".equals(processCode)) {
                processLabel.setText("主体");
                masonryLabel.setText("砌体");
            } else if ("PP0018".equals(processCode)) {
                processLabel.setText("园建");
                masonryLabel.setText("园林");
            }
            masonryLabel.setVisibility(View.VISIBLE);
            masonryEdit.setVisibility(View.VISIBLE);
        } else {
            processLabel.setText("进度");
            masonryLabel.setVisibility(View.GONE);
            masonryEdit.setVisibility(View.GONE);
        }

        if (groupedRanges.containsKey(processInfo.getZprocess_phase())) {
            progressEdit.setInputType(InputType.TYPE_NULL);
            progressEdit.setOnEditClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The closure keeps processInfo, so the dialog lists the ranges of the phase
                    // that was active when the fields were last updated.
                    showRangeDialog(groupedRanges.get(processInfo.getZprocess_phase()));
                }
            });
        } else {
            progressEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
            progressEdit.setOnEditClickListener(null);
        }
    }

    /**
     * Lists each range's label. Choosing one writes it into progressEdit, which triggers the
     * progress watcher and so saves it.
     */
    private void showRangeDialog(final List<IPConstructProcessRange> ranges) {
        SelectListDialog dialog = SelectListDialog.newInstance(new SelectListDialog.SelectListener() {
            @Override
            public void populateItems(SelectListDialog dialog, List<SelectExpandableListDialog.ChooseItem> items) {
                for (IPConstructProcessRange range : ranges) {
                    SelectExpandableListDialog.ChooseItem item = new SelectExpandableListDialog.ChooseItem();
                    item.setName(range.getZdqjdl());
                    items.add(item);
                }
            }

            @Override
            public boolean onItemSelected(SelectListDialog dialog, SelectExpandableListDialog.ChooseItem item) {
                progressEdit.setText(item.getName());
                progressEdit.setSelection(item.getName().length());
                return true;
            }
        });
        // The context is cast to Activity to reach its FragmentManager.
        dialog.show(((Activity) getContext()).getFragmentManager(), "");
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void takePhoto() {
        if (PermissionUtil.checkCameraPermission()) {
            openPhotoPicker();
        } else {
            requestPermissions(new String[]{Manifest.permission.CAMERA}, 1);
        }
    }

    /**
     * Launches the photo screen for the current list, capped at 15 photos, and passes the existing
     * photos in. The generated path is split at its last separator into root folder and name
     * prefix, so a/b/c_ gives root a/b and prefix c_. Entity mode names photos under a fixed phase
     * label and the display name from the spinner.
     */
    private void openPhotoPicker() {
        ArrayList<PhotoInterface> currentPhotos = entityMode ? entityPhotos : buildingPhotos;
        if (currentPhotos.size() >= 15) {
            showMessage("图片不能超过" + 15 + "张");
            return;
        }
        ImageNamedUtil.PhotoParams info = new ImageNamedUtil.PhotoParams();
        info.setProjectdesc(StringUtils.toSafeString(monthStatusInfo.getProjectDesc()));
        if (entityMode) {
            info.setPhaseName("临时楼栋分期");
            info.setBeanName(StringUtils.toSafeString(spinner.getText().toString()));
        } else {
            info.setPhaseName(StringUtils.toSafeString(phases.getPhasesDesc()));
            info.setBeanName(StringUtils.toSafeString(bean.getBanDesc()));
        }
        info.setImageProgressPhotoType(2);
        info.setImageProgressPhotoIndex(-1);
        String fullPhotoPath = ImageNamedUtil.generateImagePath("形象进度", info);

        int index = fullPhotoPath.lastIndexOf(File.separator);
        String rootPath = fullPhotoPath.substring(0, index);
        String namePrefix = fullPhotoPath.substring(index + 1, fullPhotoPath.length());

        Intent intent = new Intent(mActivity, SelectImageProgressPhotosActivity.class);
        intent.putExtra("ROOTPATH", rootPath);
        intent.putExtra("SUBPATH", "");
        intent.putExtra("PHOTONAMEPREFIX", namePrefix);
        intent.putExtra("PASSEXISTPHOTOS", currentPhotos);
        intent.putExtra("maxTakePhotoCount", 15);
        intent.putExtra("isSwitchNewOpen", entityMode);
        startActivityForResult(intent, 3);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request codes: 0 is the filter screen, 1 the copy screen, 3 the photo picker. Results
        // other than OK only reload master data after the copy screen.
        if (resultCode != Activity.RESULT_OK) {
            if (requestCode == 1) {
                projectData.init(getContext(), monthStatusInfo);
            }
            return;
        }
        switch (requestCode) {
            case 0:
                refreshData();
                break;
            case 1:
                projectData.init(getContext(), monthStatusInfo);
                treeItems.clear();
                treeItems.addAll(projectData.getmPhasesList());
                treeItems.addAll(projectData.getmBeansList());
                spinner.post(popupSetup);

                refreshBeanStatus();

                phases = projectData.findPhasesByCode(phasesCode);
                bean = projectData.findBeanByCode(banCode);
                loadBuildingPhotos(banCode);

                // The copy screen may have changed stored data, so main data, the tree and the
                // status are reloaded. phases and bean are looked up again by code from the
                // reloaded data.
                lastSelection = data.getIntExtra("last_selection", -1);
                break;
            case 3:
                photoGrid.setVisibility(View.VISIBLE);
                ((ImageView) findView(R.id.ivPhotoArrow)).setImageResource(R.drawable.common_shrink_down);
                // A missing result intent leaves the photo lists untouched, but the grid stays
                // expanded.
                if (data != null) {
                    if (entityMode) {
                        handleEntityPhotos(data);
                    } else {
                        handleBuildingPhotos(data);
                    }
                    refreshBanStatus();
                }
                break;
        }
    }

    /**
     * Applies the picker's returned list to the selected display. Items with operate type 2 are
     * removed from the list and deleted; the index steps back so the next item is not skipped. The
     * rest get the display's project number and line and are saved. The display is then marked
     * locally modified.
     */
    private void handleEntityPhotos(Intent data) {
        @SuppressWarnings("unchecked")
        List<IPNewOpenProjectImage> photoList = (ArrayList<IPNewOpenProjectImage>) data.getSerializableExtra("RETURN_PHOTOS");
        if (photoList == null) return;
        IPNewOpenProjectDisplay display = selectedDisplay;
        List<IPNewOpenProjectImage> delList = new ArrayList<>();
        for (int i = 0; i < photoList.size(); ++i) {
            IPNewOpenProjectImage item = photoList.get(i);
            if (2 == item.getOperateType()) {
                delList.add(photoList.remove(i--));
                continue;
            }
            item.setZprojNo(display.getZprojNo());  // set project no by ban
            item.setZzsqLine(display.getZzsqLine());// set project line by ban
        }

        IpImageMgr.getInstance().removeImages(delList);
        IpImageMgr.getInstance().saveImageObject(photoList);

        entityPhotos.clear();
        entityPhotos.addAll(photoList);
        setupPhotoGrid(entityPhotoAdapter, entityPhotos);
        display.setLocalModify("1");
        IPNewOpenProjectDisplayMgr.getInstance().saveDisplay(display);
    }

    /**
     * Same pass for building photos. Kept items get the user, project, building and a random
     * description, plus an accessory code joining company, project, phase and building codes with
     * underscores, for example C1_P1_F1_B1.
     */
    private void handleBuildingPhotos(Intent data) {
        @SuppressWarnings("unchecked")
        List<MWeeklyAccessory> accessoryList = (ArrayList<MWeeklyAccessory>) data.getSerializableExtra("RETURN_PHOTOS");
        if (accessoryList == null) return;

        List<MWeeklyAccessory> delList = new ArrayList<>();
        for (int i = 0; i < accessoryList.size(); ++i) {
            MWeeklyAccessory item = accessoryList.get(i);
            if (2 == item.getOperateType()) {
                delList.add(accessoryList.remove(i--));
                continue;
            }

            item.setConstructionCode(userId);
            item.setProjectCode(monthStatusInfo.getProjectCode());
            item.setWeeklyCode(banCode);
            item.setAccessoryDesc(DateUtils3.generateRandomId());
            item.setAccessoryCode(monthStatusInfo.getCompanyCode() + "_" + monthStatusInfo.getProjectCode() + "_" + phasesCode + "_" + banCode);
            item.setBanCode(banCode);

            // Keeps only the file name, so a/b/img.jpg becomes img.jpg. A name without "/" stays
            // whole because lastIndexOf gives -1.
            item.setAccessoryName(item.getAccessoryName().substring(item.getAccessoryName().lastIndexOf("/") + 1));

            item.setTag("1");
            item.setStatus("N");
        }

        weeklyAccessoryMgr.deleteListWithFiles(delList);
        weeklyAccessoryMgr.saveAccessories(accessoryList);
        buildingPhotos.clear();
        buildingPhotos.addAll(accessoryList); // add current data
        setupPhotoGrid(buildingPhotoAdapter, buildingPhotos);
    }

    /**
     * Reloads main data and restarts building mode, which restores the last operated building.
     */
    public void refreshData() {
        projectData.init(getContext(), monthStatusInfo); // 重新初始化数据
        entityTabLayout.setVisibility(View.GONE);
        setEntityMode(false); // reload data
    }

    /**
     * Returns the fragment's own list, so callers see later changes to it.
     */
    public List<PhotoInterface> getBuildingPhotos() {
        return buildingPhotos;
    }

    /**
     * Drops the current selection when this event arrives; the tab bar is hidden because no
     * building is chosen.
     */
    public void onEventMainThread(EventUpdateImgInput eventInput) {
        resetSelection();
        entityTabLayout.setVisibility(View.GONE);
    }

    /**
     * Returns to the nothing-selected state: codes and models cleared, tabType set to -1, lists
     * emptied, the spinner prompt shown and the shade back on top so the form cannot be edited.
     */
    private void resetSelection() {
        banCode = null;
        phasesCode = null;
        unitCode = null;
        phases = null;
        bean = null;
        unitInfo = null;
        tabType = -1;
        buildingPhotos.clear();
        entityPhotos.clear();
        setupPhotoGrid(buildingPhotoAdapter, buildingPhotos);
        units.clear();
        unitAdapter.notifyDataSetChanged();
        entityDisplays.clear();
        displayAdapter.notifyDataSetChanged();
        spinner.setText("请选择楼栋");
        spinner.setTag(null);
        shadeView.setVisibility(View.VISIBLE);
        clearProcessFields();
    }

    /**
     * Like resetSelection but keeps the building and unit codes; used when switching tabs within
     * one building.
     */
    private void resetEntitySelection() {
        selectedDisplay = null;
        buildingPhotos.clear();
        entityPhotos.clear();
        setupPhotoGrid(buildingPhotoAdapter, buildingPhotos);
        entityDisplays.clear();
        displayAdapter.notifyDataSetChanged();
        clearProcessFields();
    }

    /**
     * Empties constructions and the process fields with watchers suppressed and collapses the unit
     * section. The dirty flags are left as they are.
     */
    private void clearProcessFields() {
        constructions.clear();
        constructionAdapter.setDateAndBeans("", bean);
        ignoreTextChange = true;
        processSpinner.setTag(null);
        processSpinner.setText("");
        progressEdit.setText("");
        progressEdit.setHint("");
        proDesEdit.setText("");
        ignoreTextChange = false;
        if (unitView != null) {
            unitView.setVisibility(View.GONE);
            ((ImageView) findView(R.id.ivUnitArrow)).setImageResource(R.drawable.common_shrink_right);
        }
    }

    private void syncSpinnerSelection() {
        if (banCode != null) {
            popupAdapter.expandTo(phasesCode, null);
            int position = popupAdapter.getPositionOf(banCode);
            spinner.getLvPopupWindow().setSelection(position);
        }
    }

    @Override
    public void onChanged(ConstructionAdapter adapter) {
        constructionDirty = true;
        saveChanges(false);
        saveOperationRecords();
        saveAndRefresh();

        constructionAdapter.notifyDataSetChanged();
    }

    @Override
    public MReportConstruction createConstruction(ConstructionAdapter adapter, MReportConstructionInfo info) {
        MReportConstruction construction = new MReportConstruction();
        construction.setCreater(userId);
        construction.setEditor(userId);
        construction.setCreatetime(DateUtils2.formatDate(new Date()));
        construction.setStatus("N");
        construction.setPhasescode(phasesCode);
        construction.setBancode(banCode);
        construction.setUnitcode(unitCode);
        construction.setProjectcode(monthStatusInfo.getProjectCode());
        construction.setWeeklytypecode(info.getConstructioncode());
        construction.setWeeklytypedesc(info.getConstructiondesc());
        construction.setInexisted("X");
        return construction;
    }

    @Override
    public void onChanged(AccessoryPhotoAdapter adapter) { // 删除照片, 图片改变
        // Resizes the grid to the new photo count and recomputes the building status.
        setupPhotoGrid(buildingPhotoAdapter, buildingPhotos);
        refreshBanStatus();
    }

    @Override
    public void onChanged(ImagePhotoAdapter adapter) { // 删除照片, 图片改变
        setupPhotoGrid(entityPhotoAdapter, entityPhotos);
        refreshBanStatus();
    }

    /**
     * Opens the copy screen once a phase (for process copies) or construction records (for
     * construction copies) exist. The process sent is built from the current fields, not read from
     * storage. projectData.empty() is called before main data is put into the intent. The result
     * returns with request code 1.
     */
    private void startCopyActivity(String processName) {
        if (IPConstructProcess.class.getName().equalsIgnoreCase(processName)) { // 进度施工
            if (processSpinner.getTag() == null) {
                ToastUtils.showShort(getContext(), "请先填写进度描述。");
                return;
            }
        } else if (MReportConstruction.class.getName().equalsIgnoreCase(processName)) { // 施工环节
            if (constructions.isEmpty()) {
                ToastUtils.showShort(getContext(), "请先填写施工阶段。");
                return;
            }
        }

        projectData.empty();
        IPConstructProcess constructProcess = new IPConstructProcess();
        constructProcess.setChanged_by(userId);
        constructProcess.setStatus("N");
        constructProcess.setProjectCode(monthStatusInfo.getProjectCode());
        constructProcess.setProcessPhase(processSpinner.getTag() == null ? ""
                : ((IPConstructProcessInfo) processSpinner.getTag()).getZprocess_phase());
        constructProcess.setJdqk(progressEdit.getText().toString().trim());
        constructProcess.setZqtjdqk(masonryEdit.getText().toString().trim());
        constructProcess.setUnitschedule(proDesEdit.getText().toString());

        Intent intent = new Intent(getContext(), CopyUnitProcessActivity2.class);
        intent.putExtra("key_unit_code", unitCode);
        intent.putExtra("key_bean_code", banCode);
        intent.putExtra("key_phase_code", phasesCode);
        intent.putExtra("key_type", processName);
        intent.putExtra("key_ip_month_status_info", monthStatusInfo);
        intent.putExtra("key_image_process_photo", buildingPhotos);
        intent.putExtra("key_construct_process", constructProcess);
        intent.putExtra("key_construct_link", (Serializable) constructions);
        intent.putExtra("key_project_main_data", projectData);
        intent.putExtra("last_selection", lastSelection);
        startActivityForResult(intent, 1);
    }

    TextWatcher proDesWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (ignoreTextChange) return;
            processDirty = true;
            // Description edits save with hintChange false, so they never run validation.
            if (saveChanges(false)) {
                saveAndRefresh();
            }
        }
    };

    /**
     * Tests a raw screen coordinate against the grid's on-screen bounds, edges included. A grid at
     * x 100 with width 300 accepts raw x from 100 through 400.
     */
    public boolean isTouchInsidePhotoGrid(MotionEvent ev) {
        if (photoGrid == null) {
            return false;
        }
        int[] location = new int[2];
        photoGrid.getLocationOnScreen(location);
        int x = location[0];
        int y = location[1];

        if (ev.getRawX() < x || ev.getRawX() > (x + photoGrid.getWidth())
                || ev.getRawY() < y || ev.getRawY() > (y + photoGrid.getHeight())) {
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void onEventMainThread(String msg) {
        // A change to the displays rebuilds the display spinner only in entity mode; building mode
        // ignores it.
        if (msg.equals("event_update_ip_new_open_display")) {
            if (entityMode) {
                setupDisplaySpinner();
            }
        }
    }
}
