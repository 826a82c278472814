/*
 * Edits one important-recheck problem record passed in through the fragment arguments. It shows
 * the record's fields, five selection spinners and three photo groups, and saves them back through
 * the record and picture managers. onCreateView reads the arguments and then runs bindViews (which
 * fills the spinner lists through initSpinners), loadData (which fills the form on the UI thread
 * and then loads images) and bindListeners. refreshViewState uses the displayed state texts and
 * the multi-status flag to decide which fields are editable and which photo groups show. Photos
 * come back through onActivityResult into lists shared with the grid adapters, removed stored
 * pictures collect in deletedPics, and saveProblem writes everything and closes the activity.
 */
package com.alrebex.roomacceptance.fragment.problemdetail;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.adapter.ProblemImageAdapter3;
import com.alrebex.roomacceptance.base.BaseApplication;
import com.alrebex.roomacceptance.constants.C;
import com.alrebex.roomacceptance.factory.ThreadPools;
import com.alrebex.roomacceptance.mgr.CodeInfoMgr;
import com.alrebex.roomacceptance.mgr.ConstructionUnitInfoMgr;
import com.alrebex.roomacceptance.mgr.LocalAccessoryInfoMgr;
import com.alrebex.roomacceptance.mgr.ProjectImportantRecheckInfoMgr;
import com.alrebex.roomacceptance.mgr.ProjectImportantRecheckPicInfoMgr;
import com.alrebex.roomacceptance.mgr.ProjectInfoMgr;
import com.alrebex.roomacceptance.mgr.SGDWInfoMgr;
import com.alrebex.roomacceptance.mgr.ZLEngineerInfoMgr;
import com.alrebex.roomacceptance.mgr.UserSession;
import com.alrebex.roomacceptance.model.CodeInfo;
import com.alrebex.roomacceptance.model.ConstructionUnitInfo;
import com.alrebex.roomacceptance.model.ImageInfo;
import com.alrebex.roomacceptance.model.LocalAccessoryInfo;
import com.alrebex.roomacceptance.model.Project;
import com.alrebex.roomacceptance.model.ProjectImportantRecheckInfo;
import com.alrebex.roomacceptance.model.ProjectImportantRecheckPicInfo;
import com.alrebex.roomacceptance.model.ProjectInfo;
import com.alrebex.roomacceptance.model.QualityProblemModel;
import com.alrebex.roomacceptance.model.SGDWInfo;
import com.alrebex.roomacceptance.model.ZLEngineerInfo;
import com.alrebex.roomacceptance.ui.base.BaseFragment;
import com.alrebex.roomacceptance.ui.base.dialog.QualityProblemDialog;
import com.alrebex.roomacceptance.ui.fileSelector.activity.SelectFilesDialogActivity;
import com.alrebex.roomacceptance.util.CustomDialogHelper;
import com.alrebex.roomacceptance.util.ImageNamedUtil;
import com.alrebex.roomacceptance.util.ToastUtils;
import com.alrebex.roomacceptance.util.StringUtils;
import com.alrebex.roomacceptance.util.date.DateUtils;
import com.alrebex.roomacceptance.util.ListUtil;
import com.alrebex.roomacceptance.util.DateUtils3;
import com.alrebex.roomacceptance.wiget.CommonClickEditText;
import com.alrebex.roomacceptance.wiget.CustomSpinner;
import com.alrebex.roomacceptance.wiget.GridViewChild;
import com.alrebex.roomacceptance.wiget.MyDialog;
import com.alrebex.roomacceptance.wiget.wheel.CustomSingleCheckBox;
import com.alrebex.roomacceptance.wiget.wheel.SetDateDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

/**
 * Registered as the remove listener of the before and recheck adapters and as the item listener of
 * all five spinners, so image removals and popup selections from those widgets all come back into
 * this one object.
 */
public class ProblemDetailNewFragment extends BaseFragment
        implements ProblemImageAdapter3.OnImageRemovedListener, CustomSpinner.ItemClickListener {

    // Service layer
    private LocalAccessoryInfoMgr localAccessoryMgr;
    /**
     * Both managers are assigned only inside loadData's UI-thread task, and saveProblem and
     * savePictures rely on that task having run.
     */
    private ProjectImportantRecheckPicInfoMgr picInfoMgr;

    // Data
    private ProjectImportantRecheckInfo recheckInfo;
    /**
     * Backs the construction spinner popup. onItemClick reads it by popup position, and a blank
     * ConstructionUnitInfo is appended after each query.
     */
    private List<ConstructionUnitInfo> constructionUnitList;
    /**
     * Filled in initSpinners and iterated by loadData's check-class lookup, which is why bindViews
     * must run before loadData.
     */
    private List<SGDWInfo> sgdwList;
    /**
     * Taken once from the record in onCreateView and set to "" when absent, so saveProblem can
     * call equals on it without a null check.
     */
    private String currentState;
    private Project project;
    /**
     * Set at the end of saveProblem. Any later call returns at once, so handleBack and
     * submitIfValid cannot write the record twice.
     */
    private boolean saved;

    // Status + Form fields
    private TextView stateText;
    private TextView problemStateText;
    private EditText problemDesc;
    private EditText monthlyNode;
    private EditText discoverDate;
    private EditText punishRate;
    private EditText measure;
    private EditText progress;

    private CustomSpinner checkClassSpinner;
    private CustomSpinner constructionSpinner;
    private CustomSpinner sixTypeSpinner;
    private CustomSpinner levelSpinner;
    private CustomSpinner reinspectorSpinner;

    /**
     * Filled only through the date dialog opened from its edit click and by loadData; bindViews
     * removes its key listener and input type so it cannot be typed into.
     */
    private CommonClickEditText planFinishDate;

    // Image sections
    private View beforeImgLayout;
    private View afterImgLayout;
    private View recheckImgLayout;

    /**
     * Wraps the pass-recheck checkbox. Its visibility is set by the state methods and also
     * decides, in validateInput and isInputComplete, whether a pass choice is required.
     */
    private View completeView;
    private CustomSingleCheckBox completeCheckBox;

    private ImageView addBeforeImg;
    private ProblemImageAdapter3 beforeAdapter;

    /**
     * Shows the type "400" pictures. No add button or remove listener is wired for it, and
     * applyReCheckState sets it non-deletable in both branches.
     */
    private ProblemImageAdapter3 afterAdapter;
    private ProblemImageAdapter3 recheckAdapter;
    private ImageView addRecheckImg;

    /**
     * Display texts looked up in loadData from the record's ext1 and ext3 values; they stay empty
     * when no matching CodeInfo exists.
     */
    private String sixTypeText = "";
    private String levelText = "";

    /**
     * These three lists are the same instances handed to the grid adapters, so code adds and
     * removes entries in place and then calls notifyDataSetChanged instead of replacing the lists.
     */
    private List<ImageInfo> beforeImages = new ArrayList<>();
    private List<ImageInfo> afterImages = new ArrayList<>();
    private List<ImageInfo> recheckImages = new ArrayList<>();

    /**
     * Read by handleBack: when false the activity closes without saving.
     */
    public boolean hasChanges = false;
    /**
     * True only while loadData sets the checkbox from the record, so the change listener ignores
     * that programmatic change.
     */
    private boolean suppressCheckEvent = false;

    /**
     * Popup order of the three level texts; saveProblem maps the chosen text to the codes "01",
     * "02" and "03" in the same order.
     */
    private List<String> levelOptions = new ArrayList<>();
    private List<CodeInfo> codeList;
    private List<ZLEngineerInfo> reinspectorList = new ArrayList<>();

    /**
     * Stored pictures removed by the user, either through onImageRemoved or through the
     * photo-browser result. saveProblem flags each one with delcode "X" and passes the whole list
     * to markDeletedAll.
     */
    private List<ProjectImportantRecheckPicInfo> deletedPics = new ArrayList<>();

    /**
     * Set by the add-photo clicks before the picker opens and read in onActivityResult to route
     * the returned photos; TYPE_AFTER routes to recheckImages, not afterImages.
     */
    private int photoGroup;
    private final int TYPE_BEFORE = 0;
    private final int TYPE_AFTER = 1;

    /**
     * Keeps the soft keyboard hidden when the window first shows, so no form field pops it up on
     * entry.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_problem_detail_new2, container, false);

        // Both arguments are read before bindViews because the adapters take the project name and
        // initSpinners reads the record's project code and catid. A missing record therefore fails
        // there, even though the check below tolerates null.
        recheckInfo = (ProjectImportantRecheckInfo) getArguments().getSerializable("importantRecheckInfo");

        // A null or empty state becomes "", so later equals calls in saveProblem never see null.
        if (recheckInfo != null && !TextUtils.isEmpty(recheckInfo.getCurrentState())) {
            currentState = recheckInfo.getCurrentState();
        } else {
            currentState = "";
        }

        project = (Project) getArguments().getSerializable("project");
        // loadData only queues its work, so bindListeners is attached before the form is actually
        // filled; the suppressCheckEvent flag exists to cope with that ordering.
        bindViews(rootView);
        loadData();
        bindListeners();
        return rootView;
    }

    /**
     * Find and bind all view references from the inflated layout.
     */
    private void bindViews(View rootView) {
        stateText = rootView.findViewById(R.id.tv_state);
        problemStateText = rootView.findViewById(R.id.tv_problem_state);

        constructionSpinner = rootView.findViewById(R.id.cs_construction_organizatione);
        sixTypeSpinner = rootView.findViewById(R.id.cs_six_type);
        levelSpinner = rootView.findViewById(R.id.cs_problem_level);
        checkClassSpinner = rootView.findViewById(R.id.cs_check_class);
        reinspectorSpinner = rootView.findViewById(R.id.cs_fu_yan_ren);

        planFinishDate = rootView.findViewById(R.id.et_plan_finish_date);
        problemDesc = rootView.findViewById(R.id.et_problem_des);
        monthlyNode = rootView.findViewById(R.id.et_monthly_node);
        discoverDate = rootView.findViewById(R.id.et_discover_date);
        punishRate = rootView.findViewById(R.id.et_advice_punish);
        measure = rootView.findViewById(R.id.et_measure);
        progress = rootView.findViewById(R.id.et_progress_situation);

        completeView = rootView.findViewById(R.id.view_isComplete);
        beforeImgLayout = rootView.findViewById(R.id.layBeforeImg);
        afterImgLayout = rootView.findViewById(R.id.layAfterImg);
        recheckImgLayout = rootView.findViewById(R.id.layRecheckImg);
        addBeforeImg = rootView.findViewById(R.id.ivBeforeImg);
        addRecheckImg = rootView.findViewById(R.id.ivAddRecheckImg);

        GridViewChild beforeGrid = rootView.findViewById(R.id.gvBeforeImg);
        GridViewChild afterGrid = rootView.findViewById(R.id.gvAfterImg);
        GridViewChild recheckGrid = rootView.findViewById(R.id.gvRecheckImg);

        // Removing the key listener and the input type stops typing in the field, so only the date
        // dialog or loadData sets its text.
        planFinishDate.setKeyListener(null);
        planFinishDate.setInputType(InputType.TYPE_NULL);

        completeCheckBox = (CustomSingleCheckBox) rootView.findViewById(R.id.ccb_is_complete);

        // Each adapter gets the live list field, not a copy, plus the project name as its
        // description prefix; this dereferences project, so the project argument must be present.
        beforeAdapter = new ProblemImageAdapter3(getContext(), beforeImages, false);
        beforeAdapter.setProject(project);
        beforeAdapter.setDescPrefix(project.name);
        beforeGrid.setAdapter(beforeAdapter);

        afterAdapter = new ProblemImageAdapter3(getContext(), afterImages, false);
        afterAdapter.setProject(project);
        afterAdapter.setDescPrefix(project.name);
        afterGrid.setAdapter(afterAdapter);

        recheckAdapter = new ProblemImageAdapter3(getContext(), recheckImages, false);
        recheckAdapter.setProject(project);
        recheckAdapter.setDescPrefix(project.name);
        recheckGrid.setAdapter(recheckAdapter);

        // initSpinners runs here, before loadData, because loadData's check-class lookup iterates
        // sgdwList.
        initSpinners();
    }

    /**
     * Load all data asynchronously: query managers, populate views, load images.
     */
    private void loadData() {
        // The pool task does no work itself: it posts everything back to the UI thread. All
        // manager queries below therefore run on the main thread, after onCreateView has returned
        // and the listeners are attached.
        final MyDialog loading = MyDialog.showLoading(getContext(), "加载中...", true, null);

        ThreadPools.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The two managers are created here rather than in bindViews, and
                        // saveProblem and savePictures depend on them.
                        localAccessoryMgr = new LocalAccessoryInfoMgr(getContext());
                        picInfoMgr = new ProjectImportantRecheckPicInfoMgr(getContext());

                        // The tags hold the codes that saveProblem writes back, while the visible
                        // text comes from the lookups below. The level tag is set here, but
                        // saveProblem derives the level code from the spinner text instead.
                        checkClassSpinner.setTag(recheckInfo.getCatid());
                        constructionSpinner.setTag(recheckInfo.getConstruction_unitcode());
                        sixTypeSpinner.setTag(recheckInfo.getExt1());
                        levelSpinner.setTag(recheckInfo.getExt3());

                        CodeInfoMgr codeInfoMgr = new CodeInfoMgr(getContext());
                        // Each lookup searches CodeInfo on the "value" field alone, so the first
                        // row whose value matches supplies the text.
                        CodeInfo level = codeInfoMgr.findFirstBy("value", recheckInfo.getExt3());
                        CodeInfo sixType = codeInfoMgr.findFirstBy("value", recheckInfo.getExt1());
                        sixTypeText = (sixType == null) ? "" : sixType.getText();
                        levelText = (level == null) ? "" : level.getText();

                        ConstructionUnitInfoMgr constructionUnitInfoMgr = new ConstructionUnitInfoMgr(getContext());
                        String sgdwCode = recheckInfo.getCatid();
                        // This replaces the list built in initSpinners and appends a blank entry.
                        // Unlike loadConstructionUnits it does not auto-select a single unit; the
                        // visible text comes from the record instead.
                        constructionUnitList = constructionUnitInfoMgr.queryByTwoFields("ext1", recheckInfo.getProjectcode(), "catid", sgdwCode, "construction_unitcode");
                        constructionUnitList.add(new ConstructionUnitInfo());

                        problemDesc.setText(recheckInfo.getProjectproblem());
                        monthlyNode.setText(recheckInfo.getRectify_measures());
                        stateText.setText(recheckInfo.getCurrentState());
                        problemStateText.setText(recheckInfo.getProblemStatusText());
                        // createtime is split on spaces and only its first token is kept, so a
                        // value in "yyyy-MM-dd HH:mm:ss" form shows just the day. The date dialog
                        // later parses this text with "yyyy-MM-dd".
                        String[] createTimes = recheckInfo.getCreatetime().split(" ");
                        discoverDate.setText(createTimes[0]);

                        String checkClass = "";
                        // There is no break: if several entries share the catid, the last one's
                        // text wins, and no match leaves the spinner text empty.
                        for (SGDWInfo sgdwInfo : sgdwList) {
                            if (StringUtils.isEqual(sgdwInfo.getCatid(), recheckInfo.getCatid())) {
                                checkClass = sgdwInfo.getCattxt();
                            }
                        }
                        checkClassSpinner.setText(checkClass);
                        constructionSpinner.setText(recheckInfo.getConstruction_unitdesc());
                        planFinishDate.setText(recheckInfo.getRectify_plantime());
                        String formatted = StringUtils.formatNumber((Object) recheckInfo.getExt5(), 0) + "%";
                        punishRate.setText(formatted);
                        measure.setText(recheckInfo.getExt6());
                        progress.setText(recheckInfo.getCheck_condition());
                        // Raising the flag around setCheck makes the checkbox listener return
                        // early, so loading the state does not move images between groups. It is
                        // reset straight after so that later taps are handled.
                        suppressCheckEvent = true;
                        if (StringUtils.isEqual("X", recheckInfo.getWhether_finish())) {
                            completeCheckBox.setCheck(true);
                        } else {
                            completeCheckBox.setCheck(false);
                        }
                        suppressCheckEvent = false;
                        // This overwrites the "%"-formatted text set above, so the field ends up
                        // holding the raw ext5 value. validateInput and isInputComplete parse this
                        // field with Double.parseDouble.
                        punishRate.setText(recheckInfo.getExt5());
                        measure.setText(recheckInfo.getExt6());
                        progress.setText(recheckInfo.getCheck_condition());

                        // loadReinspectors clears the spinner text and tag, so the record's
                        // reinspector has to be applied after it, as the next two lines do.
                        loadReinspectors();
                        reinspectorSpinner.setText(recheckInfo.getReinspectorName());
                        reinspectorSpinner.setTag(recheckInfo.getReinspectorCode());

                        problemStateText.setText(recheckInfo.getProblemStatusText());
                        sixTypeSpinner.setText(sixTypeText);
                        levelSpinner.setText(levelText);

                        beforeAdapter.notifyDataSetChanged();
                        afterAdapter.notifyDataSetChanged();
                        recheckAdapter.notifyDataSetChanged();
                        // loadImages reads the checkbox state to choose its queries, so it must
                        // follow the setCheck call above. refreshViewState then reads the state
                        // texts set earlier in this task.
                        loadImages();
                        refreshViewState();
                        loading.dismiss();
                    }
                });
            }
        });
    }

    /**
     * Load images from the picInfoMgr for before/after/recheck groups.
     */
    private void loadImages() {
        // The before group uses the multi-recheck query only for a multi-status record that is not
        // "待复验" and whose pass box is unchecked; every other case uses the plain type "100" list.
        List<ProjectImportantRecheckPicInfo> pictures;
        if(recheckInfo.isMulitStatusReCheck() && !"待复验".equals(recheckInfo.getProblemStatusText())
                && !completeCheckBox.getCheckState()) {
            pictures = ProjectImportantRecheckPicInfoMgr.getInstance().listByTypeForMultiRecheck(recheckInfo, "100");
        }else {
            pictures = ProjectImportantRecheckPicInfoMgr.getInstance().listByType(recheckInfo, "100");
        }
        // Each group is cleared before refilling, so a call replaces its contents rather than
        // appending. The source picture is kept as originalObj so that saves and deletions can
        // recognise stored images.
        beforeImages.clear();
        if (pictures != null && !pictures.isEmpty()) {
            for (int i = 0; i < pictures.size(); i++) {
                ProjectImportantRecheckPicInfo pic = pictures.get(i);
                ImageInfo imageInfo = new ImageInfo();
                imageInfo.setPath(pic.getLocalPath());
                imageInfo.setUrl(pic.getUrl());
                imageInfo.setDesc(pic.getAccessoryDesc());
                imageInfo.setImageId(pic.getExt_obj_key());
                imageInfo.setOriginalObj(pic);
                beforeImages.add(imageInfo);
            }
        }

        // Type "400" pictures are always loaded with the plain query.
        List<ProjectImportantRecheckPicInfo> afterPhotos = ProjectImportantRecheckPicInfoMgr.getInstance().listByType(recheckInfo, "400");
        afterImages.clear();
        if (afterPhotos != null && !afterPhotos.isEmpty()) {
            for (int i = 0; i < afterPhotos.size(); i++) {
                ProjectImportantRecheckPicInfo pic = afterPhotos.get(i);
                ImageInfo imageInfo = new ImageInfo();
                imageInfo.setPath(pic.getLocalPath());
                imageInfo.setUrl(pic.getUrl());
                imageInfo.setDesc(pic.getAccessoryDesc());
                imageInfo.setImageId(pic.getExt_obj_key());
                imageInfo.setOriginalObj(pic);
                afterImages.add(imageInfo);
            }
        }

        List<ProjectImportantRecheckPicInfo> recheckPhotos;
        // This mirrors the before rule: when the pass box is checked, the recheck group uses the
        // multi-recheck query for type "500".
        if(recheckInfo.isMulitStatusReCheck() && !"待复验".equals(recheckInfo.getProblemStatusText())
                && completeCheckBox.getCheckState()) {
            recheckPhotos = ProjectImportantRecheckPicInfoMgr.getInstance().listByTypeForMultiRecheck(recheckInfo, "500");
        }else{
            recheckPhotos = ProjectImportantRecheckPicInfoMgr.getInstance().listByType(recheckInfo, "500");
        }
        recheckImages.clear();
        if (recheckPhotos != null && !recheckPhotos.isEmpty()) {
            for (int i = 0; i < recheckPhotos.size(); i++) {
                ProjectImportantRecheckPicInfo pic = recheckPhotos.get(i);
                ImageInfo imageInfo = new ImageInfo();
                imageInfo.setPath(pic.getLocalPath());
                imageInfo.setUrl(pic.getUrl());
                imageInfo.setDesc(pic.getAccessoryDesc());
                imageInfo.setImageId(pic.getExt_obj_key());
                imageInfo.setOriginalObj(pic);
                recheckImages.add(imageInfo);
            }
        }
    }

    /**
     * Bind click/item listeners to spinners, radio group, and buttons.
     */
    private void bindListeners() {
        checkClassSpinner.setOnSelectItemListener(this);
        sixTypeSpinner.setOnSelectItemListener(this);
        levelSpinner.setOnSelectItemListener(this);
        constructionSpinner.setOnSelectItemListener(this);
        reinspectorSpinner.setOnSelectItemListener(this);

        completeCheckBox.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Skip processing when the check change is programmatic
                // (e.g., during loadData) to prevent clearing images from adapters.
                if (suppressCheckEvent) {
                    return;
                }
                // For a "待复验" problem the checkbox only records the choice, and the images stay in
                // their groups.
                if("待复验".equals(recheckInfo.getProblemStatusText())){
                    return;
                }
                switch (checkedId) {
                    // On the rb0 path, images that are new (no stored picture) or whose stored
                    // picture has isupload "X" move to the recheck group, and the before group is
                    // then reloaded from storage. For example, with one new photo and one stored
                    // picture whose isupload is "", only the new photo moves to the recheck group.
                    case R.id.rb0: {
                        recheckImages.clear();
                        for(ImageInfo imageInfo : beforeImages){
                            ProjectImportantRecheckPicInfo tag = (ProjectImportantRecheckPicInfo) imageInfo.getOriginalObj();
                            if(tag == null || "X".equals(tag.getIsupload())){
                                recheckImages.add(imageInfo);
                            }
                        }
                        List<ProjectImportantRecheckPicInfo> failImageInfo;
                        // A record in "复查待提交" state reloads every picture tied to the record; any
                        // other state reloads type "100" only.
                        if("复查待提交".equals(recheckInfo.getCurrentState())){
                            failImageInfo = ProjectImportantRecheckPicInfoMgr.getInstance().listByRecheckInfo(recheckInfo);
                        }else {
                            failImageInfo = ProjectImportantRecheckPicInfoMgr.getInstance().listByType(recheckInfo, "100");
                        }
                        beforeImages.clear();
                        if (failImageInfo != null && !failImageInfo.isEmpty()) {
                            for (int i = 0; i < failImageInfo.size(); i++) {
                                ProjectImportantRecheckPicInfo pic = failImageInfo.get(i);
                                ImageInfo imageInfo = new ImageInfo();
                                imageInfo.setPath(pic.getLocalPath());
                                imageInfo.setUrl(pic.getUrl());
                                imageInfo.setDesc(pic.getAccessoryDesc());
                                imageInfo.setImageId(pic.getExt_obj_key());
                                imageInfo.setOriginalObj(pic);
                                beforeImages.add(imageInfo);
                            }
                        }
                        beforeAdapter.notifyDataSetChanged();
                        recheckAdapter.notifyDataSetChanged();
                        break;
                    }
                    // The rb1 path reverses this: new or isupload "X" recheck images replace the
                    // before group's contents, and the recheck group is emptied.
                    case R.id.rb1: {
                        beforeImages.clear();
                        for(ImageInfo imageInfo : recheckImages){
                            ProjectImportantRecheckPicInfo tag = (ProjectImportantRecheckPicInfo) imageInfo.getOriginalObj();
                            if(tag == null || "X".equals(tag.getIsupload())){
                                beforeImages.add(imageInfo);
                            }
                        }
                        recheckImages.clear();
                        beforeAdapter.notifyDataSetChanged();
                        recheckAdapter.notifyDataSetChanged();
                        break;
                    }
                }
                // refreshViewState is re-applied because applyReCheckState reads the checkbox to
                // decide which image group is editable. The scroll is posted so it runs after that
                // layout change.
                refreshViewState();
                // Scroll to the bottom.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        ((ScrollView) findView(R.id.svRoot)).fullScroll(View.FOCUS_DOWN);
                    }
                });
            }
        });

        beforeAdapter.setRemoveListener(this);
        addBeforeImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This is a three-way size check. Below 3 opens the picker; above 3, which can
                // happen after images are loaded from storage or moved in by the checkbox, asks
                // the user to delete extras; exactly 3 shows a limit toast. For example, with 2
                // photos the picker opens and may add 1.
                if(beforeImages.size() < 3){
                    photoGroup = TYPE_BEFORE;
                    launchPhotoPicker(beforeImages);
                } else if (beforeImages.size() > 3) {
                    CustomDialogHelper.showMessageDialog(mActivity, "温馨提示", "照片超过最大限制3张，请删除多余的照片。");
                } else {
                    ToastUtils.showToast(mActivity, "限制拍摄3张照片", 0);
                }
            }
        });

        recheckAdapter.setRemoveListener(this);
        addRecheckImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(recheckImages.size() < 3){
                    // Setting TYPE_AFTER makes onActivityResult put the new photos into
                    // recheckImages.
                    photoGroup = TYPE_AFTER;
                    launchPhotoPicker(recheckImages);
                }else if (recheckImages.size() > 3) {
                    CustomDialogHelper.showMessageDialog(mActivity, "温馨提示", "照片超过最大限制3张，请删除多余的照片。");
                } else {
                    ToastUtils.showToast(mActivity, "限制拍摄3张照片", 0);
                }
            }
        });

        planFinishDate.setOnEditClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                planFinishDate.requestFocus();
                SetDateDialog setDateDialog = new SetDateDialog();
                setDateDialog.show(mActivity.getFragmentManager(), "abc");
                setDateDialog.setDateSetListener(new SetDateDialog.OnDatePickedListener() {
                    @Override
                    public void onDatePicked(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // The picked date must not be earlier than the discovery date; equal dates
                        // pass because compareTo returns 0. DatePicker months are zero-based,
                        // hence the +1, and the stored text is not zero-padded, so month index 2
                        // and day 7 give "<year>-3-7".
                        Date discoverDateStr = DateUtils.parseDate(discoverDate.getText().toString(), "yyyy-MM-dd");
                        Date planFinishDateStr = DateUtils.parseDate(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth, "yyyy-MM-dd");
                        if (planFinishDateStr.compareTo(discoverDateStr) < 0) {
                            ToastUtils.showToast(mActivity, "计划完成时间不能小于发现时间", 0);
                        } else {
                            String planFinishDateStr2 = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
                            planFinishDate.setText(planFinishDateStr2);
                        }
                    }
                });
            }
        });

        constructionSpinner.setOnCustomItemClickListener(new CustomSpinner.CustomItemClickListener() {
            @Override
            public void onCustomItemClick() {
                ToastUtils.showToast(mActivity, "没有施工单位", 0);
            }
        });

        sixTypeSpinner.setOnCustomItemClickListener(new CustomSpinner.CustomItemClickListener() {
            @Override
            public void onCustomItemClick() {
                ToastUtils.showToast(mActivity, "没有六防类型", 0);
            }
        });

        checkClassSpinner.setOnCustomItemClickListener(new CustomSpinner.CustomItemClickListener() {
            @Override
            public void onCustomItemClick() {
                ToastUtils.showToast(mActivity, "没有检查大项", 0);
            }
        });
        problemStateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The six timestamps are passed in the fixed order 100 through 600, together with
                // the problem status; null timestamps are passed as they are.
                List<String> zrateTimes = new ArrayList<>();
                zrateTimes.add(recheckInfo.getZdateTs100());
                zrateTimes.add(recheckInfo.getZdateTs200());
                zrateTimes.add(recheckInfo.getZdateTs300());
                zrateTimes.add(recheckInfo.getZdateTs400());
                zrateTimes.add(recheckInfo.getZdateTs500());
                zrateTimes.add(recheckInfo.getZdateTs600());
                List<QualityProblemModel> progressModels = C.buildProgressModels(recheckInfo.getProblemStatus(), zrateTimes);
                QualityProblemDialog dialog = new QualityProblemDialog(getContext(), progressModels);
                dialog.show();
            }
        });
    }

    private void initSpinners() {
        // A blank SGDWInfo is appended after the query, so the popup has a row even when the query
        // returns nothing.
        sgdwList = new SGDWInfoMgr(BaseApplication.getInstance().getApplicationContext()).findAll();
        sgdwList.add(new SGDWInfo());
        checkClassSpinner.setAdapter(new ArrayAdapter(mActivity, R.layout.item_popupwindow_lv, R.id.tv_item, sgdwList));
        // Loads units for the record's project and catid. This clears the construction spinner and
        // may auto-fill it; loadData later overrides that from the record.
        loadConstructionUnits(recheckInfo.getProjectcode(), recheckInfo.getCatid());

        CodeInfoMgr codeInfoMgr = new CodeInfoMgr(getContext());
        // The LFLX codes are sorted in place by numeric sortNo before becoming the adapter list,
        // so popup positions line up with codeList in onItemClick.
        codeList = sortCodesBySortNo(codeInfoMgr.findAllBy("type", "LFLX"));
        sixTypeSpinner.setAdapter(new ArrayAdapter(mActivity, R.layout.item_popupwindow_lv, R.id.tv_item, codeList));

        // Cleared first so that repeated calls do not duplicate the three fixed options.
        levelOptions.clear();
        levelOptions.add("一般问题");
        levelOptions.add("较重大问题");
        levelOptions.add("重大问题");
        levelSpinner.setAdapter(new ArrayAdapter(mActivity, R.layout.item_popupwindow_lv, R.id.tv_item, levelOptions));
        loadReinspectors();
    }
    /**
     * Resets the spinner and rebuilds reinspectorList. It adds type "1" engineers for the
     * project's company code when the user has a matching project-info row, plus the current user
     * when missing. For example, if the query returns two engineers and neither has the user's id
     * as bname, the list ends with three entries, the user last.
     */
    private void loadReinspectors() {
        reinspectorSpinner.setText("");
        reinspectorSpinner.setTag(null);
        reinspectorList.clear();
        ProjectInfoMgr projectInfoMgr = new ProjectInfoMgr(getContext());
        List<String> projIds = new ArrayList<>();
        projIds.add(project.getProjectCode());
        List<ProjectInfo> projectInfos = projectInfoMgr.findByUserPresion(UserSession.getUserId(), "2", projIds);
        // Only the first matching project info supplies the company code.
        if(ListUtil.sizeOf(projectInfos) > 0 ){
            String shortCode = projectInfos.get(0).getCompanyCode();
            List<ZLEngineerInfo> zlEngineerInfos = ZLEngineerInfoMgr.getInstance().listByProjNoTypeRegional(
                    project.getProjectCode(), "1", shortCode);
            reinspectorList.addAll(zlEngineerInfos);
        }
        // 兜底：确保当前用户在可选列表中
        ZLEngineerInfo zlEngineerInfo = new ZLEngineerInfo();
        zlEngineerInfo.setType("1");
        zlEngineerInfo.setEname(UserSession.getUserName(getContext()));
        zlEngineerInfo.setBname(UserSession.getUserId());
        // The current user is matched by bname against the user id, the same field the spinner tag
        // stores when an engineer is selected.
        if(ListUtil.sizeOf(reinspectorList) == 0){
            reinspectorList.add(zlEngineerInfo);
        }else{
            boolean flag = false;
            for(ZLEngineerInfo engineerInfo : reinspectorList){
                if(StringUtils.isEqual(engineerInfo.getBname(), UserSession.getUserId())){
                    flag = true;
                    break;
                }
            }
            if(!flag){
                reinspectorList.add(zlEngineerInfo);
            }
        }
        reinspectorSpinner.setAdapter(new ArrayAdapter(getContext(), R.layout.item_popupwindow_lv, R.id.tv_item, reinspectorList));
    }

    /**
     * Clears the selection, queries units for the project and check class, and auto-selects when
     * exactly one unit comes back; only then is the blank row appended, since appending first
     * would make the size test see two. For example, if one unit is found, the text and tag are
     * set to it and the list becomes that unit plus a blank.
     */
    private void loadConstructionUnits(String projectCode, String sgdwCode) {
        constructionSpinner.setText("");
        constructionSpinner.setTag(null);
        ConstructionUnitInfoMgr constructionUnitInfoMgr = new ConstructionUnitInfoMgr(mActivity);
        constructionUnitList = constructionUnitInfoMgr.queryByTwoFields("ext1", projectCode, "catid", sgdwCode, "construction_unitcode");
        if (constructionUnitList.size() == 1) {
            ConstructionUnitInfo unit = constructionUnitList.get(0);
            constructionSpinner.setText(unit.toString());
            constructionSpinner.setTag(unit.getConstruction_unitcode());
        }
        constructionUnitList.add(new ConstructionUnitInfo());

        constructionSpinner.setAdapter(new ArrayAdapter(mActivity, R.layout.item_popupwindow_lv, R.id.tv_item, constructionUnitList));
    }

    private void refreshViewState() {
        // Reads the states from the text views, not the record, so the result reflects whatever
        // loadData put there. For example, state "待提交" with problem state "待指派" is not fully
        // editable and falls through to the multi-status test.
        String state = stateText.getText().toString();
        String problemState = problemStateText.getText().toString();

        if ("待提交".equals(state) && "待提交".equals(problemState)) {
            setAllEditable();
        } else if (recheckInfo.isMulitStatusReCheck()) {
            applyReCheckState(problemState);
        } else {
            applyReadOnlyState(state, problemState);
        }

    }

    /**
     * Unlike the other two modes, this hides the pass-recheck area, so validateInput skips its
     * checkbox test; only the before photos are shown and editable.
     */
    private void setAllEditable() {
        problemDesc.setEnabled(true);
        monthlyNode.setEnabled(true);
        checkClassSpinner.setEnabled(true);
        constructionSpinner.setEnabled(true);
        sixTypeSpinner.setEnabled(true);
        levelSpinner.setEnabled(true);
        reinspectorSpinner.setEnabled(true);
        planFinishDate.setEnabled(true);
        punishRate.setEnabled(true);
        measure.setEnabled(true);
        progress.setEnabled(true);

        completeView.setVisibility(View.GONE);

        addBeforeImg.setVisibility(View.VISIBLE);
        beforeAdapter.setDeletable(true);
        beforeImgLayout.setVisibility(View.VISIBLE);
        afterImgLayout.setVisibility(View.GONE);
        recheckImgLayout.setVisibility(View.GONE);
    }

    /**
     * 复检阶段：按照状态精确控制字段和图片的可编辑或只读状态
     */
    private void applyReCheckState(String problemState) {
        // A. 是否可以指派
        boolean canAssign = "待指派".equals(problemState);
        // Only the check class, construction, six-type and level spinners depend on canAssign. The
        // text fields stay editable, and the reinspector spinner stays locked in every recheck
        // state.
        problemDesc.setEnabled(true);
        monthlyNode.setEnabled(true);
        checkClassSpinner.setEnabled(canAssign);
        constructionSpinner.setEnabled(canAssign);
        sixTypeSpinner.setEnabled(canAssign);
        levelSpinner.setEnabled(canAssign);
        reinspectorSpinner.setEnabled(false);
        planFinishDate.setEnabled(true);
        punishRate.setEnabled(true);
        measure.setEnabled(true);
        progress.setEnabled(true);


        // B. 是否“通过复验”按钮
        this.completeView.setVisibility(View.VISIBLE);
        // The checkbox is enabled here, so its change listener can move images between groups in
        // this mode.
        completeCheckBox.setEnabled(true);
        // C. 图片控制：通过复验未选中且不是待复验时，整改前图片可修改、复验图片隐藏；否则整改前图片只读、复验图片可修改
        boolean isPassed = completeCheckBox.getCheckState();//通过复验是否选中
        // For example, problem state "待整改" with the box unchecked falls to the else branch: before
        // photos can be added and the recheck group is hidden, so validateInput does not require
        // recheck photos.
        if(isPassed || "待复验".equals(problemState)){
            beforeImgLayout.setVisibility(View.VISIBLE);
            addBeforeImg.setVisibility(View.INVISIBLE);
            beforeAdapter.setDeletable(false);

            recheckImgLayout.setVisibility(View.VISIBLE);
            addRecheckImg.setVisibility(View.VISIBLE);
            recheckAdapter.setDeletable(true);
        }else{
            beforeImgLayout.setVisibility(View.VISIBLE);
            addBeforeImg.setVisibility(View.VISIBLE);
            beforeAdapter.setDeletable(true);

            recheckImgLayout.setVisibility(View.GONE);
            addRecheckImg.setVisibility(View.INVISIBLE);
            recheckAdapter.setDeletable(false);
        }
        // D. 整改后图片仅在待复验时显示，且不可删除
        if("待复验".equals(problemState)){
            afterImgLayout.setVisibility(View.VISIBLE);
            afterAdapter.setDeletable(false);
        }else{
            afterImgLayout.setVisibility(View.GONE);
            afterAdapter.setDeletable(false);
        }
    }

    /**
     * 非复检阶段：其余状态全部只读
     */
    private void applyReadOnlyState(String state, String problemState) {
        // Every input is disabled whatever the state; the parameters only affect which areas are
        // visible.
        problemDesc.setEnabled(false);
        monthlyNode.setEnabled(false);
        checkClassSpinner.setEnabled(false);
        constructionSpinner.setEnabled(false);
        sixTypeSpinner.setEnabled(false);
        levelSpinner.setEnabled(false);
        reinspectorSpinner.setEnabled(false);
        planFinishDate.setEnabled(false);
        punishRate.setEnabled(false);
        measure.setEnabled(false);
        progress.setEnabled(false);

        // 通过复检区域只在“移动端待复查 / 移动端待提交 / 分部主任复查审批 / 总部工程师复查审批”时显示
        boolean isApprovedLike = "移动端待复查".equals(state)
                || "移动端待提交".equals(state)
                || "分部主任复查审批".equals(state)
                || "总部工程师复查审批".equals(state);
        // The area is visible but disabled, so the stored pass choice is shown without being
        // changeable. While it is visible, validateInput still requires a choice to have been
        // made.
        completeView.setVisibility(isApprovedLike ? View.VISIBLE : View.GONE);
        completeCheckBox.setEnabled(false);

        // 图片：整改前图片始终显示，不可删除
        beforeImgLayout.setVisibility(View.VISIBLE);
        addBeforeImg.setVisibility(View.INVISIBLE);
        beforeAdapter.setDeletable(false);

        // 整改后图片：仅在“待复验/已通过”状态显示
        afterImgLayout.setVisibility(("待复验".equals(problemState) || "已通过".equals(problemState)) ? View.VISIBLE : View.GONE);

        // 复验阶段图片：待整改/待指派/待复验 且“通过复验”被勾选 显示
        // 已通过时显示
        if(("待整改".equals(problemState) || "待指派".equals(problemState) || "待复验".equals(problemState))
                && completeCheckBox.isAnyChecked() && completeCheckBox.getCheckState()
                || "已通过".equals(problemState)){
            recheckImgLayout.setVisibility(View.VISIBLE);
        }else{
            recheckImgLayout.setVisibility(View.GONE);
        }
        addRecheckImg.setVisibility(View.INVISIBLE);
        recheckAdapter.setDeletable(false);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Selections are told apart by comparing the parent to each spinner's popup list, and the
        // position indexes the list that spinner's adapter was built from.
        if (parent == checkClassSpinner.getLvPopupWindow()) {
            SGDWInfo info = sgdwList.get(position);
            checkClassSpinner.setText(info.toString());
            checkClassSpinner.setTag(info.getCatid());
            checkClassSpinner.dismissPopup();
            // Changing the check class reloads construction units and clears the construction
            // choice, unless exactly one unit matches.
            loadConstructionUnits(recheckInfo.getProjectcode(), info.getCatid());
        } else if (parent == constructionSpinner.getLvPopupWindow()) {
            ConstructionUnitInfo info = constructionUnitList.get(position);
            constructionSpinner.setText(info.toString());
            constructionSpinner.setTag(info.getConstruction_unitcode());
            constructionSpinner.dismissPopup();
        } else if (parent == levelSpinner.getLvPopupWindow()) {
            // The level keeps no tag; saveProblem derives the level code from this text.
            String level = levelOptions.get(position);
            levelSpinner.setText(level);
            levelSpinner.dismissPopup();
        } else if (parent == this.sixTypeSpinner.getLvPopupWindow()) {
            CodeInfo info = codeList.get(position);
            this.sixTypeSpinner.setText(info.getText());
            this.sixTypeSpinner.setTag(info.getValue());
            this.sixTypeSpinner.dismissPopup();
        } else if (parent == reinspectorSpinner.getLvPopupWindow()) {
            ZLEngineerInfo zlEngineerInfo = reinspectorList.get(position);
            reinspectorSpinner.setText(zlEngineerInfo.toString());
            // The tag is the engineer's bname, which saveProblem stores as the reinspector code.
            reinspectorSpinner.setTag(zlEngineerInfo.getBname());
            reinspectorSpinner.dismissPopup();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only OK results are handled. Request 2 is the picker opened by launchPhotoPicker;
        // request 3 returns a list of ImageInfo changes, each marked as add (1) or remove (2).
        if (Activity.RESULT_OK == resultCode) {
            switch (requestCode) {
                case 2: {
                    if (data != null) {
                        ArrayList<String> photos = data.getStringArrayListExtra("return_files");
                        if (photos == null) {
                            return;
                        }
                        // Returned paths become new ImageInfo entries with operateType 1 and no
                        // originalObj, which is how savePictures later recognises them as new.
                        List<ImageInfo> returnImages = new ArrayList<ImageInfo>(photos.size());
                        for (String imgName : photos) {
                            ImageInfo info = new ImageInfo();
                            returnImages.add(info);
                            info.setPath(imgName);
                            info.setOperateType(1);
                        }
                        // photoGroup, set before the picker opened, picks the target list. No size
                        // check happens here, so the count relies on the limit passed to the
                        // picker.
                        if (photoGroup == TYPE_BEFORE) {
                            beforeImages.addAll(returnImages);
                            beforeAdapter.notifyDataSetChanged();
                        } else if (photoGroup == TYPE_AFTER) {
                            recheckImages.addAll(returnImages);
                            recheckAdapter.notifyDataSetChanged();
                        }
                    }
                    break;
                }
                case 3: {
                    List<ImageInfo> deletePhotos = (ArrayList<ImageInfo>) data.getSerializableExtra("RETURN_PHOTOS");
                    if (deletePhotos == null) {
                        return;
                    }
                    if (photoGroup == TYPE_BEFORE) {
                        for (int i = 0; i < deletePhotos.size(); i++) {
                            ImageInfo imageInfo = deletePhotos.get(i);
                            // Removed entries that came from storage are queued in deletedPics so
                            // that saveProblem flags them; removed new photos just leave the list.
                            if (2 == imageInfo.getOperateType()) {
                                beforeImages.remove(imageInfo);
                                ProjectImportantRecheckPicInfo tag = (ProjectImportantRecheckPicInfo) imageInfo.getOriginalObj();
                                if (tag != null) {
                                    deletedPics.add(tag);
                                }
                            } else if (1 == imageInfo.getOperateType()) {
                                beforeImages.add(imageInfo);
                            }
                        }
                        beforeAdapter.notifyDataSetChanged();
                    } else if (photoGroup == TYPE_AFTER) {
                        for (int i = 0; i < deletePhotos.size(); i++) {
                            ImageInfo imageInfo = deletePhotos.get(i);
                            if (2 == imageInfo.getOperateType()) {
                                recheckImages.remove(imageInfo);
                                ProjectImportantRecheckPicInfo tag = (ProjectImportantRecheckPicInfo) imageInfo.getOriginalObj();
                                if (tag != null) {
                                    deletedPics.add(tag);
                                }
                            } else if (1 == imageInfo.getOperateType()) {
                                recheckImages.add(imageInfo);
                            }
                        }
                        recheckAdapter.notifyDataSetChanged();
                    }
                    break;
                }
            }
        }
    }

    /**
     * Builds the target file path from today's date and the project, splits it at the last
     * separator into a folder and a file-name prefix, and opens the file dialog for at most 3
     * minus the current count. For example, with 1 photo in the list the dialog may take 2; with 3
     * or more it shows a message and returns.
     */
    public void launchPhotoPicker(List list) {
        ImageNamedUtil.PhotoParams photoParams = new ImageNamedUtil.PhotoParams();
        photoParams.setCheckDate(DateUtils3.toDateString(new Date()));
        photoParams.setProjectdesc(project.getName());
        photoParams.setProjectCode(project.projectCode);
        String str = ImageNamedUtil.resolveImagePath("重大质量问题", photoParams, true);
        int index = str.lastIndexOf(File.separator);
        String path = str.substring(0, index);
        String name = str.substring(index + 1);

        int limit = 3 - list.size();
        if (limit <= 0) {
            showMessage("限制拍摄3张照片");
            return;
        }

        Intent intent = new Intent(context, SelectFilesDialogActivity.class);
        intent.putExtra("ROOTPATH", path);
        intent.putExtra("SUBPATH", "");
        intent.putExtra("PHOTONAMEPREFIX", name);
        // Existing photos are passed as an empty list; the count limit travels in
        // maxTakePhotoCount instead.
        intent.putExtra("PASSEXISTPHOTOS", new ArrayList<ImageInfo>());
        intent.putExtra("isSelectFile", false);
        intent.putExtra("maxTakePhotoCount", limit);
        // Request code 2 is matched by the first case in onActivityResult.
        startActivityForResult(intent, 2);
    }

    // ---- Save and validation ----

    /**
     * Show a dialog asking the user whether to save before leaving.
     */
    private void confirmSaveDialog() {
        // Yes saves only if validateInput passes, otherwise leaving the page open with its
        // message; No closes the activity and discards the edits.
        CustomDialogHelper.showRichMessageDialog(mActivity, getString(R.string.asking_about_save_tips), getString(R.string.asking_about_save), getString(R.string.yes), getString(R.string.no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (validateInput()) {
                    saveProblem();
                }
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                mActivity.finish();
            }
        });
    }

    /**
     * Collect all field values and save the recheck info.
     * Only runs once (guarded by the {@code saved} flag).
     */
    private void saveProblem() {
        if (saved) {
            return;
        }
        // Removed stored pictures are flagged and written first, before the record itself is
        // saved.
        for(ProjectImportantRecheckPicInfo item : deletedPics){
            // 标记图片的删除标签
            item.setDelcode("X");
        }
        picInfoMgr.markDeletedAll(deletedPics);

        ProjectImportantRecheckInfo recheckSave;
        // An unsubmitted multi-status record is saved as a new record rather than in place.
        // Identity, status and timestamp fields are copied, a fresh problem code is generated and
        // the SAP code is blanked; the form values below then go onto that copy.
        if(TextUtils.isEmpty(recheckInfo.getWhether_submit())
                && recheckInfo.isMulitStatusReCheck()
                ){
            // The important code falls back to the source record's SAP problem code when it is
            // empty.
            String importantCode = TextUtils.isEmpty(recheckInfo.getImportant_code())? recheckInfo.getSap_problemcode(): recheckInfo.getImportant_code();
            String problemCode = DateUtils3.generateRandomId();
            ProjectImportantRecheckInfo newRecheckInfo = new ProjectImportantRecheckInfo();
            newRecheckInfo.setProjectcode(recheckInfo.getProjectcode());
            newRecheckInfo.setProblemcode(problemCode);
            newRecheckInfo.setSap_problemcode("");
            newRecheckInfo.setImportant_code(importantCode);
            newRecheckInfo.setNetWorkId(recheckInfo.getNetWorkId());
            newRecheckInfo.setProblemStatus(recheckInfo.getProblemStatus());
            newRecheckInfo.setStatus(recheckInfo.getStatus());
            newRecheckInfo.setCurrentState(recheckInfo.getCurrentState());
            newRecheckInfo.setCreatetime(DateUtils3.formatNow("yyyy-MM-dd HH:mm:ss"));
            newRecheckInfo.setCreatedate(DateUtils3.formatNow("yyyy-MM-dd"));
            if(StringUtils.isBlank(recheckInfo.getCreateuser())){
                newRecheckInfo.setCreateuser(UserSession.getUserId());
            }else {
                newRecheckInfo.setCreateuser(recheckInfo.getCreateuser());
            }
            newRecheckInfo.setCheckdate(recheckInfo.getCheckdate());
            newRecheckInfo.setZdateTs100(recheckInfo.getZdateTs100());
            newRecheckInfo.setZdateTs200(recheckInfo.getZdateTs200());
            newRecheckInfo.setZdateTs300(recheckInfo.getZdateTs300());
            newRecheckInfo.setZdateTs400(recheckInfo.getZdateTs400());
            newRecheckInfo.setZdateTs500(recheckInfo.getZdateTs500());
            newRecheckInfo.setZdateTs600(recheckInfo.getZdateTs600());
            recheckSave = newRecheckInfo;
        }else{
            recheckSave = recheckInfo;
        }
        // 问题分级
        String levelCode = "";
        // Any other text, including an empty one, leaves levelCode as ""; for example, "较重大问题"
        // gives "02".
        switch (levelSpinner.getText().toString()) {
            case "一般问题": {
                levelCode = "01";
                break;
            }
            case "较重大问题": {
                levelCode = "02";
                break;
            }
            case "重大问题": {
                levelCode = "03";
                break;
            }
        }

        recheckSave.setExt3(levelCode);

        Boolean isPass = completeCheckBox.getCheckState();
        //isPass一开始是null，需要进行判断
        if(isPass != null){
            if (isPass) {
                //复验通过
                recheckSave.setWhether_finish("X");
            } else {
                //复验不通过
                recheckSave.setWhether_finish("");
            }
        }else{
            recheckSave.setWhether_finish("");
        }

        // 根据当前状态，限定选项
        if(currentState.equals("待提交")){
            recheckSave.setWhether_finish("");//是否通过复验
        }

        recheckSave.setProjectproblem(problemDesc.getText().toString());
        recheckSave.setRectify_measures(monthlyNode.getText().toString());
        recheckSave.setConstruction_unitdesc(constructionSpinner.getText().toString());

        // The codes come from the spinner tags, so a spinner whose tag was cleared, for example by
        // a check-class change, writes null.
        recheckSave.setCatid((String)checkClassSpinner.getTag());
        recheckSave.setConstruction_unitdesc(constructionSpinner.getText().toString());

        recheckSave.setConstruction_unitcode((String) constructionSpinner.getTag());
        recheckSave.setExt5( "" + StringUtils.formatNumber((Object) punishRate.getText().toString(), 0));

        recheckSave.setExt6(measure.getText().toString()); //督促措施
        recheckSave.setCheck_condition(progress.getText().toString());
        recheckSave.setRectify_plantime(planFinishDate.getText().toString());
        recheckSave.setZapptimes(discoverDate.getText().toString());

        recheckSave.setExt1((String)sixTypeSpinner.getTag());
        // 复验提交
        recheckSave.setReinspectorRole("1");
        recheckSave.setReinspectorName(reinspectorSpinner.getText().toString());
        recheckSave.setReinspectorCode((String) reinspectorSpinner.getTag());
        // 复验通过情况
        isPass = completeCheckBox.getCheckState();
        if(isPass != null){
            if (isPass) {
                //复验通过
                recheckSave.setIsCheckPass("1");
            } else {
                //复验不通过
                recheckSave.setIsCheckPass("0");
            }
        }else{
            recheckSave.setIsCheckPass("");
        }
        if(StringUtils.isBlank(recheckInfo.getEdituser())){
            recheckSave.setEdituser(UserSession.getUserId()); // 录入人为空时使用当前用户
        }else {
            recheckSave.setEdituser(recheckInfo.getEdituser());
        }
        // 上传状态
        recheckSave.setWhether_submit("X");
        // The record is saved before its pictures, and the pictures are saved against recheckSave,
        // so a newly created copy gets its new problem code on its new pictures.
        ProjectImportantRecheckInfoMgr.getInstance().save(recheckSave);
        savePictures("100", recheckSave, beforeImages);
        savePictures("400", recheckSave, afterImages);
        savePictures("500", recheckSave, recheckImages);
        // saved is set before the refresh broadcast and finish, so a repeated back press cannot
        // write again.
        saved = true;
        // 需要同时更新列表页面的状态
        Intent intent = new Intent();
        // 设置你这个广播的action，只有和这个action一样的接受者才能接受者才能接收广播
        intent.setAction("com.alrebex.hdproject.UPDATA_QUALITYMANAGE");
        mActivity.sendBroadcast(intent);
        ToastUtils.showToast(getContext(), "保存成功！", 0);
        mActivity.finish();
    }

    /**
     * Each image takes one of three paths. A stored picture of this problem (matching problem code
     * or SAP code) is re-saved with the group's type, so moving it between groups changes its
     * type; a stored picture of another problem is skipped; a new image gets a fresh picture row
     * plus a LocalAccessoryInfo row. For example, a photo moved from before to recheck is saved
     * with type "500".
     */
    private void savePictures(String pid, ProjectImportantRecheckInfo problem, List<ImageInfo> images) {
        for (int i = 0; i < images.size(); i++) {
            ImageInfo imageInfo = images.get(i);
            String path = imageInfo.getPath();
            ProjectImportantRecheckPicInfo accessory = (ProjectImportantRecheckPicInfo) imageInfo.getOriginalObj();
            if (accessory != null && (StringUtils.isEqual(accessory.getProblemcode(), problem.getProblemcode())||StringUtils.isEqual(accessory.getProblemcode(), problem.getSap_problemcode()))) {
                accessory.setType(pid);
                picInfoMgr.save(accessory);
                continue;
            }

            if (accessory == null) {
                ProjectImportantRecheckPicInfo pic = new ProjectImportantRecheckPicInfo();
                pic.setType(pid);

                // 为图片分配ID
                pic.setExt_obj_key(StringUtils.toKey(UUID.randomUUID().toString()));
                // 关联项目编码
                pic.setProjectCode(problem.getProjectcode());
                // 关联问题主键
                pic.setAccessoryCode(problem.getProjectcode() + problem.getProblemcode());
                // When the problem code is empty the SAP code is stored instead, so the equality
                // test above still matches this picture on a later save.
                pic.setProblemcode(TextUtils.isEmpty(problem.getProblemcode()) ? problem.getSap_problemcode() : problem.getProblemcode());
                pic.setSap_problemcode(problem.getSap_problemcode());

                // 附件上传人
                pic.setUserid(UserSession.getUserId());
                // 同步状态
                pic.setStatus("X");
                pic.setPoNumber("");
                // 图片是否已经上传
                pic.setIsupload("X");
                if (!TextUtils.isEmpty(path)) {
                    pic.setLocalPath(path);
                    // Name and description are both the part after the last "/"; a path without
                    // "/" is used whole, because lastIndexOf returns -1.
                    pic.setAccessoryName(path.substring(path.lastIndexOf("/") + 1));
                    pic.setAccessoryDesc(path.substring(path.lastIndexOf("/") + 1));
                }
                picInfoMgr.save(pic);
                LocalAccessoryInfo localAccessoryInfo = new LocalAccessoryInfo();
                localAccessoryInfo.setExt_obj_key(pic.getExt_obj_key());
                localAccessoryInfo.setLocalPath(pic.getLocalPath());

                localAccessoryMgr.save(localAccessoryInfo);

            }
        }
    }

    /**
     * Sorts in place by integer sortNo, ascending, as a bubble sort; equal keys are not swapped,
     * so their order is kept, and a non-numeric sortNo throws NumberFormatException. For example,
     * sortNo 3, 1, 2 becomes 1, 3, 2 after the first comparison and 1, 2, 3 after the first pass.
     */
    private List<CodeInfo> sortCodesBySortNo(List<CodeInfo> list) {
        for (int i = 0; i < list.size() - 1; i++) {
            for (int j = 0; j < list.size() - i - 1; j++) {
                if (Integer.parseInt(list.get(j).getSortNo()) > Integer.parseInt(list.get(j + 1).getSortNo())) {
                    CodeInfo temp = list.get(j);
                    list.set(j, list.get(j + 1));
                    list.set(j + 1, temp);
                }
            }
        }
        return list;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private boolean validateInput() {
        // Checks run in form order and stop at the first failure with one message. Text boxes also
        // get focus, while spinner checks only show the message.
        if (levelSpinner.getText().equals("")) {
            CustomDialogHelper.showMessageDialog(mActivity, "温馨提示", "请选择问题分级。");
            return false;
        }
        if (sixTypeSpinner.getText().equals("")) {
            CustomDialogHelper.showMessageDialog(mActivity, "温馨提示", "请选择六防类型。");
            return false;
        }
        if (planFinishDate.getText().toString().equals("")) {
            planFinishDate.requestFocus();
            CustomDialogHelper.showMessageDialog(mActivity, "温馨提示", "请输入计划完成时间。");
            return false;
        }
        if (problemDesc.getText().toString().equals("")) {
            problemDesc.requestFocus();
            CustomDialogHelper.showMessageDialog(mActivity, "温馨提示", "请输入问题描述。");
            return false;
        }
        if (monthlyNode.getText().toString().equals("")) {
            monthlyNode.requestFocus();
            CustomDialogHelper.showMessageDialog(mActivity, "温馨提示", "请输入月度节点。");
            return false;
        }
        if (constructionSpinner.getText().toString().equals("")) {
            CustomDialogHelper.showMessageDialog(mActivity, "温馨提示", "请选择施工单位。");
            return false;
        }
        if (punishRate.getText().toString().equals("")) {
            punishRate.requestFocus();
            CustomDialogHelper.showMessageDialog(mActivity, "温馨提示", "请输入建议考核达标扣罚率。");
            return false;
        }

        // The field must hold a number; decimal text such as "2.5" is accepted.
        if ( Double.parseDouble(punishRate.getText().toString()) > 100) {
            punishRate.requestFocus();
            CustomDialogHelper.showMessageDialog(mActivity, "温馨提示", "达标率扣罚值不能超过100。");
            return false;
        }
        if (measure.getText().toString().equals("")) {
            measure.requestFocus();
            CustomDialogHelper.showMessageDialog(mActivity, "温馨提示", "请输入督促措施。");
            return false;
        }
        if (progress.getText().toString().equals("")) {
            progress.requestFocus();
            CustomDialogHelper.showMessageDialog(mActivity, "温馨提示", "请输入进展情况。");
            return false;
        }

        // A choice is required only while the pass area is visible, which the state methods
        // decide.
        if (completeView.getVisibility() == View.VISIBLE && !completeCheckBox.isAnyChecked()) {
            CustomDialogHelper.showMessageDialog(mActivity, "温馨提示", "请先选择是否通过复验。");
            return false;
        }

        if (beforeImages.isEmpty()) {
            CustomDialogHelper.showMessageDialog(mActivity, "温馨提示", "请拍照。");
            return false;
        }
        // The more-than-3 limit is skipped when isTrueChecked returns true, so in that case extra
        // before photos are kept.
        if (!completeCheckBox.isTrueChecked() && beforeImages.size() > 3) {
            CustomDialogHelper.showMessageDialog(mActivity, "温馨提示", "照片超过最大限制3张，请删除多余的照片。");
            return false;
        }

        // 复验照片区域可添加时，必须添加复验照片
        if (recheckImgLayout.getVisibility() == View.VISIBLE && addRecheckImg.getVisibility() == View.VISIBLE && recheckImages.isEmpty()) {
            CustomDialogHelper.showMessageDialog(mActivity, "温馨提示", "请先添加复验照片。");
            return false;
        }

        return  true;
    }


    /**
     * A silent version of validateInput used by handleBack. It has the same checks minus the
     * construction-unit and photo-limit tests and returns false instead of showing messages; a
     * non-numeric punish rate makes parseDouble throw rather than return false.
     */
    private boolean isInputComplete() {
        if (levelSpinner.getText().toString().equals("")) return false;
        if (sixTypeSpinner.getText().toString().equals("")) return false;
        if (planFinishDate.getText().toString().equals("")) return false;
        if (problemDesc.getText().toString().equals("")) return false;
        if (monthlyNode.getText().toString().equals("")) return false;
        if (punishRate.getText().toString().equals("")) return false;
        if (Double.parseDouble(punishRate.getText().toString())>100) return false;
        if (measure.getText().toString().equals("")) return false;
        if (progress.getText().toString().equals("")) return false;
        if (completeView.getVisibility() == View.VISIBLE && !completeCheckBox.isAnyChecked()) return false;
        if (beforeImages.size() == 0) return false;
        if (recheckImgLayout.getVisibility() == View.VISIBLE && addRecheckImg.getVisibility() == View.VISIBLE && recheckImages.isEmpty()) return false;
        return true;
    }

    @Override
    public void onImageRemoved(ImageInfo imageInfo) {
        // Called by the before and recheck adapters. Only images that came from storage carry a
        // picture to flag; new photos have nothing to delete.
        ProjectImportantRecheckPicInfo tag = (ProjectImportantRecheckPicInfo) imageInfo.getOriginalObj();
        if (tag != null) {
            deletedPics.add(tag);
        }
    }

    /**
     * Handles leaving the page: saves when there are changes and the input is complete,
     * asks the user when it is not, and closes otherwise.
     */
    public void handleBack() {
        if (this.hasChanges) {
            // Complete input saves without asking. Incomplete input asks, and answering yes then
            // runs the full validateInput with its messages.
            if (this.isInputComplete()) {
                this.saveProblem();
            } else {
                this.confirmSaveDialog();
            }
        } else {
            mActivity.finish();
        }
    }

    /**
     * Saves the problem if the input passes validation.
     */
    public void submitIfValid() {
        // Unlike handleBack it ignores hasChanges, so an unchanged form is still saved when it is
        // valid.
        if (this.validateInput()) {
            this.saveProblem();
        }
    }

}
