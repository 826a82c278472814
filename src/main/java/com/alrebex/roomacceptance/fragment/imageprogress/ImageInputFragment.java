/*
 * Lets a user pick a phase, building and unit of one project from a tree spinner, then record that
 * selection's construction processes, building photos and construction links. Each list is loaded
 * from its manager into an in-memory list shown by an adapter, and edits are written back through
 * the same manager. Switching to another unit first runs saveAll, which can refuse the switch when
 * required text is blank. The chosen unit is kept in a per-project operation record so the next
 * opening restores it, and a shade view blocks input while no unit is chosen. Other screens report
 * back through String events named after their activity class, which trigger a reload of the
 * matching list.
 */
package com.alrebex.roomacceptance.fragment.imageprogress;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.adapter.PopupTreeAdapter;
import com.alrebex.roomacceptance.adapter.ReportConstructionAdapter;
import com.alrebex.roomacceptance.adapter.PhotoAccessoryAdapter;
import com.alrebex.roomacceptance.adapter.ConstructProcessAdapter2;
import com.alrebex.roomacceptance.callback.DeleteConfirmClickListener;
import com.alrebex.roomacceptance.listener.PositionCallback;
import com.alrebex.roomacceptance.listener.SizeCallback;
import com.alrebex.roomacceptance.listener.DeleteCallback;
import com.alrebex.roomacceptance.mgr.IPConstructProcessMgr;
import com.alrebex.roomacceptance.mgr.IPMOperationRecordMgr;
import com.alrebex.roomacceptance.mgr.MReportConstructionMgr;
import com.alrebex.roomacceptance.mgr.MWeeklyAccessoryMgr;
import com.alrebex.roomacceptance.mgr.UserSession;
import com.alrebex.roomacceptance.model.BeansInfo;
import com.alrebex.roomacceptance.model.DataHolder;
import com.alrebex.roomacceptance.model.IPConstructProcess;
import com.alrebex.roomacceptance.model.IPMOperationRecord;
import com.alrebex.roomacceptance.model.IPMonthStatusInfo;
import com.alrebex.roomacceptance.model.MReportConstruction;
import com.alrebex.roomacceptance.model.MWeeklyAccessory;
import com.alrebex.roomacceptance.model.PhasesInfo;
import com.alrebex.roomacceptance.model.ProjectMainData;
import com.alrebex.roomacceptance.model.UnitInfo;
import com.alrebex.roomacceptance.model.eventbuspojo.EventUpdateImgInput;
import com.alrebex.roomacceptance.ui.AddConstructLinkActivity;
import com.alrebex.roomacceptance.ui.AddConstructProcessActivity;
import com.alrebex.roomacceptance.ui.CopyUnitProcessActivity;
import com.alrebex.roomacceptance.ui.TuyaPhotoActivity;
import com.alrebex.roomacceptance.ui.base.BaseFragment;
import com.alrebex.roomacceptance.util.ToastUtils;
import com.alrebex.roomacceptance.util.RoomAcceptanceUtils;
import com.alrebex.roomacceptance.util.ListUtils;
import com.alrebex.roomacceptance.util.DateUtils2;
import com.alrebex.roomacceptance.util.StringUtils;
import com.alrebex.roomacceptance.util.ViewUtils2;
import com.alrebex.roomacceptance.util.PermissionUtil;
import com.alrebex.roomacceptance.util.DateUtils3;
import com.alrebex.roomacceptance.wiget.CustomSpinner;
import com.alrebex.roomacceptance.wiget.ItemMenuPopup;
import com.alrebex.roomacceptance.wiget.UnitInfoBinder;
import com.alrebex.roomacceptance.wiget.treeview.Node;
import com.alrebex.roomacceptance.wiget.treeview.TreeItem;
import com.alrebex.roomacceptance.wiget.treeview.TreeListAdapter;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 功能描述：楼栋图片录入
 */

public class ImageInputFragment extends BaseFragment implements View.OnClickListener,
        PositionCallback, SizeCallback, DeleteCallback {

    /**
     * Project passed in the fragment arguments under "project"; supplies the project, company and
     * description values used to build every record and photo path.
     */
    private IPMonthStatusInfo monthStatusInfo;
    /**
     * Holds the logged-in user id, not a project value; it is stamped on new photos as their
     * construction code and on edited links as editor.
     */
    private String constructionCode;
    /**
     * Owns the phase, building and unit lists for the tree and the current selection; most actions
     * read the selected phase, building and unit from here, so they need a unit to be selected.
     */
    private ProjectMainData projectData;

    /**
     * Covers the input area while no unit is chosen; its visibility also tells the spinner click
     * handler whether a save is needed before switching.
     */
    private View shadeView;
    private ImageView openImg;
    private CustomSpinner unitSpinner;
    private LinearLayout buildingInfoLayout;

    private ImageView progressClearImg;
    private ImageView progressCopyImg;
    private ImageView progressAddImg;
    private EditText progressEdit;
    private ListView progressListView;

    private ImageView photoAddImg;
    private ImageView photoClearImg;
    private ListView photoListView;

    private ImageView linkCopyImg;
    private ImageView linkAddImg;
    private ImageView linkClearImg;
    private ListView constructListView;

    private ItemMenuPopup progressPopup;
    private ItemMenuPopup linkPopup;

    /**
     * Target file of the photo being taken, kept between the camera request and the drawing
     * request because neither result intent is read for the path.
     */
    private String photoPath;
    //组建数据
    private List<TreeItem> treeItems;
    /**
     * Created later, inside a posted runnable, so it is null until the spinner has run that
     * runnable.
     */
    private PopupTreeAdapter treeAdapter;

    //进度工序相关
    private ConstructProcessAdapter2 processAdapter;
    /**
     * Reads and writes the construction processes of the selected unit, keyed by unit code.
     */
    private IPConstructProcessMgr processMgr;
    private List<IPConstructProcess> constructProcesses;

    //照片相关
    private List<MWeeklyAccessory> photos;
    /**
     * Receives this fragment as its DeleteCallback, so a photo row's delete action arrives in
     * onDelete.
     */
    private PhotoAccessoryAdapter photoAdapter;
    private MWeeklyAccessoryMgr accessoryMgr;

    //施工环节相关
    private ReportConstructionAdapter constructionAdapter;
    private MReportConstructionMgr constructionMgr;
    private List<MReportConstruction> constructionLinks;

    //操作记录相关
    private IPMOperationRecordMgr operationRecordMgr;
    /**
     * Remembers the last phase, building and unit chosen for this project; saved on every
     * selection so initData can restore it.
     */
    private IPMOperationRecord operationRecord;

    /**
     * Shared by the outer layout and the three lists; it returns false so the touch still reaches
     * the touched view after focusAndHideKeyboard runs.
     */
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            ViewUtils2.focusAndHideKeyboard(v, progressEdit);
            return false;
        }
    };

    /**
     * Keeps openAddProcess from starting the add screen twice, for example when the edit box gains
     * focus and is also clicked; it stays true until the fragment resumes after that screen
     * closes.
     */
    private boolean addingProcess;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_image_input, container, false);
    }

    /**
     * The order matters: views must be found before listeners are set, and initData needs both
     * because it may change the shade and spinner text.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();
        setListeners();
        initData();
    }

    /**
     * Returning to this fragment re-enables openAddProcess.
     */
    @Override
    public void onResume() {
        super.onResume();
        addingProcess = false;
    }

    private void initViews() {
        unitSpinner = (CustomSpinner) findView(R.id.custom_spinner);
        shadeView = findView(R.id.shadeview);

        openImg = (ImageView) findView(R.id.info_openimg);
        buildingInfoLayout = (LinearLayout) findView(R.id.building_infolayout);

        progressClearImg = (ImageView) findView(R.id.progress_clearimg);
        progressCopyImg = (ImageView) findView(R.id.progress_copyimg);
        progressAddImg = (ImageView) findView(R.id.progress_addimg);
        progressEdit = (EditText) findView(R.id.progressedit);

        progressListView = (ListView) findView(R.id.lv_progress);

        photoAddImg = (ImageView) findView(R.id.photo_addimg);
        photoClearImg = (ImageView) findView(R.id.photo_clearimg);

        photoListView = (ListView) findView(R.id.lv_photo);

        linkAddImg = (ImageView) findView(R.id.link_addimg);
        linkClearImg = (ImageView) findView(R.id.link_clearimg);
        linkCopyImg = (ImageView) findView(R.id.link_copyimg);

        constructListView = (ListView) findView(R.id.lv_construct);
    }

    /**
     * Restores the saved unit or prompts for one, builds the tree for the spinner and wires the
     * three lists to their adapters.
     */
    private void initData() {

        // The argument must be an IPMonthStatusInfo; every later project code and description
        // comes from it.
        monthStatusInfo = (IPMonthStatusInfo) getArguments().getSerializable("project");

        constructionCode = UserSession.getUserId(getContext());

        projectData = new ProjectMainData();
        // Loads the phase, building and unit data for the project into projectData before any
        // selection is attempted.
        projectData.getPhaseBeanUnitList(getContext(), monthStatusInfo.getProjectCode());

        operationRecordMgr = new IPMOperationRecordMgr(getContext());
        // When no record exists for the project, a fresh one carrying only company, project and
        // user is built, so its unit codes start empty.
        operationRecord = operationRecordMgr.findByProjectCode(monthStatusInfo.getProjectCode());
        if (operationRecord == null) {
            operationRecord = new IPMOperationRecord();
            operationRecord.setCompanycode(monthStatusInfo.getCompanyCode());
            operationRecord.setProjectcode(monthStatusInfo.getProjectCode());
            operationRecord.setOperationUser(UserSession.getUserId(getContext()));
        }
        // Applies the remembered codes as the current selection; a null result means the master
        // data cannot provide a selection, and the screen is closed after a message.
        IPMOperationRecord newRecord = projectData.setCurrentUnit(operationRecord.getPhasescode(), operationRecord.getBancode(), operationRecord.getUnitcode());
        if (newRecord == null) {
            showMessage("主数据分期楼栋单元数据维护不全，联系总工室维护!");
            getActivity().finish();
            return;
        }

        // Phases, then buildings, then units are added, giving a flat list from which the tree
        // adapter builds its levels.
        treeItems = new ArrayList<>();
        treeItems.addAll(projectData.getmPhasesList());
        treeItems.addAll(projectData.getmBeansList());
        treeItems.addAll(projectData.getmUnitList());

        // Posted so the adapter is created once the spinner is ready and getLvPopupWindow can be
        // used; any exception is printed and leaves the spinner without an adapter.
        unitSpinner.post(new Runnable() {
            @Override
            public void run() {
                try {
                    unitSpinner.getLvPopupWindow().setDividerHeight(0);
                    treeAdapter = new PopupTreeAdapter<>(unitSpinner.getLvPopupWindow(),
                            getContext(), treeItems, 0);
                    treeAdapter.setOnNodeBoundListener(new TreeListAdapter.NodeClickListener() {
                        @Override
                        public void onClick(Node node, int position) {

                            // Only level-2 nodes react, and selectUnit reads their parent and
                            // grandparent as building and phase, so these are the unit leaves;
                            // taps on phases or buildings are ignored here.
                            if (node.getLevel() == 2) {
                                if (ViewUtils2.isFastClick()) {
                                    return;
                                }
                                // Choosing the unit already selected just closes the popup without
                                // saving or reloading.
                                if (projectData.getmSelectedUnit() != null) {
                                    //和当前用户选中的相同
                                    if (node.getId().equals(projectData.getmSelectedUnit().getUnitCode())) {
                                        unitSpinner.dismissPopup();
                                        return;
                                    }
                                }
                                // With the shade showing there is no unit whose edits need saving,
                                // so the new unit is selected directly.
                                if (shadeView.getVisibility() == View.VISIBLE) {
                                    selectUnit(node);
                                    return;
                                }

                                // Saving with validation can fail on a blank progress text or
                                // photo description; the popup then closes and the old unit stays
                                // selected.
                                if (!saveAll(true)) {
                                    unitSpinner.dismissPopup();
                                    return;
                                }

                                selectUnit(node);
                            }
                        }
                    });
                    unitSpinner.setAdapter(treeAdapter);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        //进度工序
        constructProcesses = new ArrayList<>();
        processMgr = new IPConstructProcessMgr(getContext());
        // Receives the process list by reference, so clearing and refilling constructProcesses
        // followed by notifyDataSetChanged is how the table updates.
        processAdapter = new ConstructProcessAdapter2(getActivity(), constructProcesses, projectData.getmProcessLbList());

        View processHeader = View.inflate(getContext(), R.layout.item_child_elv_image_process_table_head, null);
        processHeader.findViewById(R.id.selectedview).setVisibility(View.GONE);
        processHeader.findViewById(R.id.head_lienview).setVisibility(View.VISIBLE);

        // Headers are added before setAdapter, which older platform versions require, and passed
        // as not selectable so they ignore taps; they still take row position 0, which showPopup
        // allows for.
        progressListView.addHeaderView(processHeader, null, false);

        progressListView.setAdapter(processAdapter);

        photos = new ArrayList<>();
        accessoryMgr = new MWeeklyAccessoryMgr(getContext());
        photoAdapter = new PhotoAccessoryAdapter(getActivity(), photos);
        photoAdapter.setListener(this);

        photoListView.setAdapter(photoAdapter);

        constructionLinks = new ArrayList<>();
        constructionMgr = new MReportConstructionMgr(getContext());
        constructionAdapter = new ReportConstructionAdapter(getActivity(), constructionLinks, projectData.getmReportConsList());

        final View constructLinkHeader = View.inflate(getContext(), R.layout.item_lv_image_construct_link_table_head, null);
        constructLinkHeader.findViewById(R.id.selectedview).setVisibility(View.GONE);
        constructLinkHeader.findViewById(R.id.head_lienview).setVisibility(View.VISIBLE);

        constructListView.addHeaderView(constructLinkHeader, null, false);

        constructListView.setAdapter(constructionAdapter);

        // Only when isMatch reports true is the remembered unit shown and its data loaded;
        // otherwise the spinner shows a prompt and the shade stays over the inputs.
        if (newRecord.isMatch()) {
            showRecord(newRecord);
            refreshUnitData();
            shadeView.setVisibility(View.GONE);
        } else {
            unitSpinner.setText("请选择单元");
            shadeView.setVisibility(View.VISIBLE);

        }

    }


    /**
     * Connects the buttons to onClick, the lists to their row popups and the progress box to its
     * focus handling.
     */
    private void setListeners() {
        // Returning true consumes every touch on the shade so the inputs below it cannot be used
        // before a unit is chosen.
        shadeView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        // Each time the spinner opens, the tree is expanded and scrolled to the current selection.
        unitSpinner.setmOnSpinnerClickListener(new CustomSpinner.SpinnerClickListener() {
            @Override
            public void onSpinnerClick() {
                refreshSpinnerSelection();
            }
        });
        openImg.setOnClickListener(this);

        progressClearImg.setOnClickListener(this);
        progressCopyImg.setOnClickListener(this);
        progressAddImg.setOnClickListener(this);
        photoAddImg.setOnClickListener(this);
        photoClearImg.setOnClickListener(this);
        linkAddImg.setOnClickListener(this);
        linkCopyImg.setOnClickListener(this);
        linkClearImg.setOnClickListener(this);

        progressEdit.setOnClickListener(this);

        findView(R.id.rlayOpen).setOnClickListener(this);
        findView(R.id.alllayout).setOnTouchListener(touchListener);
        photoListView.setOnTouchListener(touchListener);
        progressListView.setOnTouchListener(touchListener);
        constructListView.setOnTouchListener(touchListener);

        progressEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // On losing focus the single progress text is copied into every process and saved,
                // so all processes of a unit carry the same schedule text.
                if (!hasFocus) {
                    for (IPConstructProcess process : constructProcesses) {
                        process.setUnitschedule(progressEdit.getText().toString().trim());
                    }
                    processMgr.saveProcesses(constructProcesses, true);
                } else {
                    // Focusing the box with no processes opens the add screen first, since the
                    // text is stored on processes and has nowhere to go without one.
                    if (ListUtils.isListEmpty(constructProcesses)) {
                        openAddProcess();
                    }
                }
            }
        });
        progressListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Type 1 marks the process table; the row position still counts the header row and
                // is adjusted in showPopup.
                showPopup(progressPopup, 1, view, position);
            }
        });
        constructListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                showPopup(linkPopup, 2, view, position);
            }
        });
    }

    /**
     * A fast repeated click is dropped before any case runs, so a double tap cannot open a screen
     * or dialog twice.
     */
    @Override
    public void onClick(View v) {

        if (ViewUtils2.isFastClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.info_openimg:
            case R.id.rlayOpen:
                // The info row and its arrow icon act as one toggle; the icon is switched along
                // with the layout's visibility.
                if (buildingInfoLayout.getVisibility() == View.VISIBLE) {
                    buildingInfoLayout.setVisibility(View.GONE);
                    openImg.setImageResource(R.drawable.list_dropdown_n);
                } else {
                    buildingInfoLayout.setVisibility(View.VISIBLE);
                    openImg.setImageResource(R.drawable.list_dropdown_s);
                }
                break;
            case R.id.progress_addimg:
                openAddProcess();
                break;
            case R.id.progress_clearimg:
                // Clearing processes runs only after confirmation and removes them from storage by
                // unit code as well as from the list, and blanks the progress text.
                DeleteConfirmClickListener progressClearDialog = new DeleteConfirmClickListener(getContext(), new DeleteConfirmClickListener.OnConfirmListener() {
                    @Override
                    public void onConfirm() {

                        progressEdit.setText("");

                        processMgr.deleteByUnit(projectData.getmSelectedUnit().getUnitCode());
                        constructProcesses.clear();
                        processAdapter.notifyDataSetChanged();

                    }
                });
                progressClearDialog.setTitleAndMessage("清空提示", "确定清空进度工序所有内容");
                progressClearDialog.setGuardEnabled(false);
                progressClearDialog.onClick(null);
                break;
            case R.id.progress_copyimg:
                // Copying needs both a progress text and at least one process, and saves them
                // first so the copy screen gets the current values.
                if (!validateAndSaveProgress()) {
                    return;
                }

                openCopyActivity(IPConstructProcess.class.getName());
                break;
            case R.id.progressedit:
                // A click on the box with no processes opens the add screen, as the focus handler
                // does; addingProcess keeps the two from opening it twice.
                if (ListUtils.isListEmpty(constructProcesses)) {
                    openAddProcess();
                }
                break;
            case R.id.photo_addimg:
                launchCameraPermissionCheck();
                break;
            case R.id.photo_clearimg:

                // With no photos there is nothing to clear, so no dialog is shown.
                if (photos.size() <= 0) {
                    break;
                }
                DeleteConfirmClickListener deleteConfirmClickListener = new DeleteConfirmClickListener(getContext(), new DeleteConfirmClickListener.OnConfirmListener() {
                    @Override
                    public void onConfirm() {

                        // Photos are removed by project, phase and building descriptions plus
                        // building code, the same values that place the photo files, so all photos
                        // of the building go, not just those of the unit.
                        accessoryMgr.deleteBeanWithFileAndRecord(monthStatusInfo.getProjectDesc(),
                                projectData.getmSelectedPahse().getPhasesDesc(),
                                projectData.getmSelectedBean().getBanDesc(),
                                projectData.getmSelectedBean().getBanCode());

                        photos.clear();
                        photoAdapter.notifyDataSetChanged();
                    }
                });
                deleteConfirmClickListener.setTitleAndMessage("清空提示", "确定清空楼栋图片所有内容");
                deleteConfirmClickListener.setGuardEnabled(false);
                deleteConfirmClickListener.onClick(null);
                break;
            case R.id.link_addimg:

                // A template link carrying creator, editor, creation time, status "N" and the
                // selected unit, building, phase and project codes is handed to the add screen;
                // the list is reloaded when the event named after that screen arrives.
                Intent linkIntent = new Intent(getActivity(), AddConstructLinkActivity.class);
                MReportConstruction temp = new MReportConstruction();
                temp.setCreater(UserSession.getUserId(getContext()));
                temp.setEditor(UserSession.getUserId(getContext()));
                temp.setCreatetime(DateUtils2.formatDate(new Date()));
                temp.setStatus("N");
                temp.setUnitcode(projectData.getmSelectedUnit().getUnitCode());
                temp.setBancode(projectData.getmSelectedBean().getBanCode());
                temp.setPhasescode(projectData.getmSelectedPahse().getPhasesCode());
                temp.setProjectcode(monthStatusInfo.getProjectCode());

                linkIntent.putExtra("key_construct_link", temp);
                startActivity(linkIntent);
                break;
            case R.id.link_clearimg:
                // Clearing links runs only when there is at least one link, and deletes by unit
                // code before emptying the list.
                if (constructionLinks.size() > 0) {
                    DeleteConfirmClickListener linkClearDialog = new DeleteConfirmClickListener(getContext(), new DeleteConfirmClickListener.OnConfirmListener() {
                        @Override
                        public void onConfirm() {

                            constructionMgr.deleteByUserAndUnit2(projectData.getmSelectedUnit().getUnitCode());
                            constructionLinks.clear();
                            constructionAdapter.notifyDataSetChanged();
                        }
                    });
                    linkClearDialog.setTitleAndMessage("清空提示", "确定清空施工环节所有内容");
                    linkClearDialog.setGuardEnabled(false);
                    linkClearDialog.onClick(null);
                }
                break;
            case R.id.link_copyimg:
                // Copying links requires at least one link; otherwise a toast asks for link data
                // first.
                if (constructionLinks.size() > 0) {
                    openCopyActivity(MReportConstruction.class.getName());
                } else {
                    ViewUtils2.showToastMessage(getContext(), Gravity.CENTER, "请完善施工环节数据后再复制！");
                }
                break;
        }
    }

    /**
     * Opens the copy screen with the selected unit, building and phase codes and the type name,
     * which decides whether processes or links are attached.
     */
    private void openCopyActivity(String type) {
        Intent intentProgress = new Intent(getContext(), CopyUnitProcessActivity.class);
        intentProgress.putExtra("key_unit_code", projectData.getmSelectedUnit().getUnitCode());
        intentProgress.putExtra("key_bean_code", projectData.getmSelectedBean().getBanCode());
        intentProgress.putExtra("key_phase_code", projectData.getmSelectedPahse().getPhasesCode());

        intentProgress.putExtra("key_type", type);
        if (IPConstructProcess.class.getName().equalsIgnoreCase(type)) {
            // The live list is cast to Serializable so it can go into the intent.
            intentProgress.putExtra("key_construct_process", (Serializable) constructProcesses);
        } else if (MReportConstruction.class.getName().equalsIgnoreCase(type)) {
            intentProgress.putExtra("key_construct_link", (Serializable) constructionLinks);
        }

        // The tree items go through DataHolder under the TreeItem class name instead of the
        // intent, for the copy screen to read.
        DataHolder.getIstance().save(TreeItem.class.getName(), treeItems);

        startActivity(intentProgress);
    }

    /**
     * Only the three unit codes are copied into the kept record, so its company, project and user
     * stay as set in initData.
     */
    private void showRecord(IPMOperationRecord oRecord) {
        operationRecord.setPhasescode(oRecord.getPhasescode());
        operationRecord.setBancode(oRecord.getBancode());
        operationRecord.setUnitcode(oRecord.getUnitcode());

        String phase = projectData.getmSelectedPahse().getPhasesDesc();
        String building = projectData.getmSelectedBean().getBanDesc();
        String unit = projectData.getmSelectedUnit().getUnitDesc();
        unitSpinner.setText(phase + "—" + building + "—" + unit);

        // Saving here is what lets the next opening of the screen restore this unit.
        operationRecordMgr.save(operationRecord);
    }

    /**
     * Reloads everything shown for the selected unit; call it after the selection in projectData
     * has changed.
     */
    private void refreshUnitData() {

        //刷新单元信息
        UnitInfoBinder infoBinder = new UnitInfoBinder(buildingInfoLayout, projectData.getmSelectedUnit());
        infoBinder.refresh();
        //进度工序
        constructProcesses.clear();
        // The list is cleared and refilled in place because the adapter holds this same list
        // object.
        constructProcesses.addAll(processMgr.getProcessesByUnit(projectData.getmSelectedUnit().getUnitCode()));
        processAdapter.notifyDataSetChanged();

        // The first process's schedule fills the box, since all processes of the unit share one
        // schedule text.
        if (!ListUtils.isListEmpty(constructProcesses)) {
            progressEdit.setText(constructProcesses.get(0).getUnitschedule());
        } else {
            progressEdit.setText("");
        }
        //照片相关
        photos.clear();

        // Photos are looked up by building code, the value stored as weekly code when a photo is
        // saved, so every unit of one building shows the same photos.
        List<MWeeklyAccessory> list = accessoryMgr.getByWeeklyCode(projectData.getmSelectedBean().getBanCode());

        List<MWeeklyAccessory> temps = new ArrayList<>();
        //如果查出的照片不存在删除
        for (MWeeklyAccessory accessory : list) {
            String path = accessory.getLocalPath();
            File file = new File(path);
            // A record is kept only if its file exists and is not empty; with three records and
            // one file removed from storage, two are shown and one record is deleted.
            if (file.exists() && file.length() > 0) {
                photos.add(accessory);
            } else {
                //如果查出的照片不存在删除
                temps.add(accessory);
            }
        }

        if (temps.size() > 0) {
            accessoryMgr.deleteAccessories(temps);
        }
        photoAdapter.notifyDataSetChanged();
        //施工信息

        constructionLinks.clear();
        // Links are loaded by unit code, unlike photos.
        constructionLinks.addAll(constructionMgr.getByUnitCode(projectData.getmSelectedUnit().getUnitCode()));
        constructionAdapter.notifyDataSetChanged();
    }

    /**
     * PositionCallback action that deletes one link after confirmation, from storage and then from
     * the list at that position.
     */
    @Override
    public void onStart(int position) {

        DeleteConfirmClickListener deleteConfirmClickListener = new DeleteConfirmClickListener(getContext(), new DeleteConfirmClickListener.OnConfirmListener() {
            @Override
            public void onConfirm() {

                MReportConstruction reportConstruction = constructionLinks.get(position);
                constructionMgr.deleteConstruction(reportConstruction);
                //本地删除
                constructionLinks.remove(position);
                constructionAdapter.notifyDataSetChanged();
            }
        });
        deleteConfirmClickListener.setGuardEnabled(false);
        deleteConfirmClickListener.onClick(null);

    }

    /**
     * PositionCallback action for the start-date cell; it does nothing until onPause2 has turned
     * start editing on for that link.
     */
    @Override
    public void onStop(int position) {

        //点击和开始日期同一行
        final MReportConstruction construction = constructionLinks.get(position);
        if (construction.isStartEdit()) {
            // Start date is taken from committime and split into year, month and day to seed the
            // picker.
            int[] dateArr = DateUtils2.toDateParts(construction.getCommittime());

            // The picker uses zero-based months, so one is subtracted from the month part when
            // opening it.
            new DatePickerDialog(getContext(), AlertDialog.THEME_HOLO_LIGHT, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
                    Calendar newDate = DateUtils3.toCalendar(year, month, dayOfMonth);

                    String compareDate = DateUtils2.formatDate(newDate.getTime());
                    // Dates are compared as formatted strings with compareTo; a new start after
                    // the stored end date (kept in weeklynum) is rejected with a toast, while an
                    // empty end date allows any start.
                    if (!StringUtils.isEmpty(construction.getWeeklynum()) && compareDate.compareTo(construction.getWeeklynum()) > 0) {
                        ViewUtils2.showToastMessage(getContext(), Gravity.CENTER, "开始时间不能大于结束时间");
                        return;
                    }
                    construction.setCommittime(DateUtils2.formatDate(newDate.getTime()));

                    // The editor is stamped with the current user before the link is saved.
                    RoomAcceptanceUtils.stampEditor(construction, constructionCode);

                    constructionMgr.saveConstruction(construction);
                    constructionAdapter.notifyDataSetChanged();
                }
            }, dateArr[0], dateArr[1] - 1, dateArr[2]).show();
        }

    }

    /**
     * PositionCallback action that enables start-date editing on a link; the table redraws so the
     * next onStop can open the picker.
     */
    @Override
    public void onPause2(int position) {
        MReportConstruction construction = constructionLinks.get(position);
        if (!construction.isStartEdit()) {
            construction.setIsStartEdit(true);
            constructionAdapter.notifyDataSetChanged();
        }
    }

    /**
     * PositionCallback action for the end-date cell; it works only after onFinish has enabled end
     * editing for that link.
     */
    @Override
    public void onResume2(int position) {
        final MReportConstruction construction = constructionLinks.get(position);
        if (construction.isEndEdit()) {
            int[] dateArr = DateUtils2.toDateParts(construction.getWeeklynum());
            new DatePickerDialog(getContext(), AlertDialog.THEME_HOLO_LIGHT, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
                    Calendar newDate = DateUtils3.toCalendar(year, month, dayOfMonth);
                    String compareDate = DateUtils2.formatDate(newDate.getTime());

                    String startDate = construction.getCommittime();

                    // An end date needs a start date, so a link without committime is refused with
                    // a toast.
                    if (StringUtils.isEmpty(startDate)) {
                        ViewUtils2.showToastMessage(getContext(), Gravity.CENTER, "开始时间为空");

                        return;
                    }
                    // An end earlier than the start is refused; an end equal to the start is
                    // accepted because compareTo then returns 0.
                    if (construction.getCommittime().compareTo(compareDate) > 0) {
                        ViewUtils2.showToastMessage(getContext(), Gravity.CENTER, "结束时间不能小于开始时间");
                        return;
                    }
                    construction.setWeeklynum(DateUtils2.formatDate(newDate.getTime()));

                    constructionMgr.saveConstruction(construction);
                    constructionAdapter.notifyDataSetChanged();
                }
            }, dateArr[0], dateArr[1] - 1, dateArr[2]).show();
        }
    }

    /**
     * PositionCallback action that enables end-date editing on a link, the counterpart of
     * onPause2.
     */
    @Override
    public void onFinish(int position) {
        MReportConstruction construction = constructionLinks.get(position);
        if (!construction.isEndEdit()) {
            construction.setIsEndEdit(true);
            constructionAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The message is the class name of the screen that finished: AddConstructLinkActivity reloads
     * the links and AddConstructProcessActivity reloads the processes.
     */
    @Override
    public void onEventMainThread(String message) {

        //添加施工环节
        if (message.equals(AddConstructLinkActivity.class.getName())) {
            constructionLinks.clear();
            constructionLinks.addAll(constructionMgr.getByUnitCode(projectData.getmSelectedUnit().getUnitCode()));
            constructionAdapter.notifyDataSetChanged();
        }
        //添加工序
        if (message.equals(AddConstructProcessActivity.class.getName())) {
            constructProcesses.clear();
            constructProcesses.addAll(processMgr.getProcessesByUnit(projectData.getmSelectedUnit().getUnitCode()));
            processAdapter.notifyDataSetChanged();
            String unitProgress = progressEdit.getText().toString();
            // With an empty, focused progress box the keyboard is shown after 500 ms instead of at
            // once, letting the screen settle after returning.
            if ((unitProgress == null || "".equals(unitProgress)) && progressEdit.hasFocus()) {
                progressEdit.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ViewUtils2.focusAndShowKeyboard(progressEdit);
                    }
                }, 500);
            }
        }
    }

    /**
     * With camera permission the photo is taken now; otherwise only the permission is requested,
     * with request code 1, and no photo is taken in this call.
     */
    @TargetApi(23)
    private void launchCameraPermissionCheck() {
        if (PermissionUtil.checkCameraPermission()) {
            takePhoto();
        } else {
            requestPermissions(new String[]{Manifest.permission.CAMERA}, 1);
        }
    }

    /**
     * The capture needs mounted external storage; without it only a toast is shown and photoPath
     * is unchanged.
     */
    private void takePhoto() {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {

            Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // The path is built from the login name, project description, phase description and
            // building description, the same descriptions used when the building's photos are
            // cleared.
            photoPath = RoomAcceptanceUtils.buildPhotoPath(3,
                    UserSession.getLoginName(getContext()),
                    monthStatusInfo.getProjectDesc(),
                    projectData.getmSelectedPahse().getPhasesDesc(), projectData.getmSelectedBean().getBanDesc(), -1);

            File file = new File(photoPath);
            File parentFile = file.getParentFile();
            // The camera app writes straight to this file, so its folder has to exist before the
            // intent is sent.
            if (!parentFile.exists()) {
                parentFile.mkdirs();
            }
            // A file Uri passed as EXTRA_OUTPUT makes the camera save the full image at photoPath
            // instead of returning it in the result.
            Uri uri = Uri.fromFile(file);
            intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            startActivityForResult(intentFromCapture, 2);
        } else {
            ToastUtils.showToast(getContext(), "请确认已经插入SD卡");
        }
    }

    /**
     * Runs the photo steps in order: capture (request 2) opens the drawing screen on the same file
     * (request 3), and only that second result creates a record.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled or failed result at either step is ignored, so no record is made.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 2:
                    Intent intentForTQ = new Intent(getContext(), TuyaPhotoActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("photoPath", photoPath);
                    intentForTQ.putExtras(bundle);
                    startActivityForResult(intentForTQ, 3);
                    break;
                case 3:
                    //成功生成图片后保留一条记录
                    File file = new File(photoPath);

                    // A missing or empty file means no usable photo came back; a toast is shown
                    // and nothing is saved.
                    if (!file.exists() || file.length() <= 0) {
                        ViewUtils2.showToastMessage(getContext(), Gravity.CENTER, "拍照失败");
                        break;
                    }
                    MWeeklyAccessory saveAccessory = new MWeeklyAccessory();
                    saveAccessory.setLocalPath(photoPath);
                    saveAccessory.setConstructionCode(constructionCode);
                    saveAccessory.setProjectCode(monthStatusInfo.getProjectCode());
                    //楼栋：
                    saveAccessory.setWeeklyCode(projectData.getmSelectedBean().getBanCode());
                    // The accessory code joins company, project, phase and building codes with
                    // underscores, for example company C1, project P1, phase F1, building B1 gives
                    // C1_P1_F1_B1.
                    saveAccessory.setAccessoryCode(monthStatusInfo.getCompanyCode()
                            + "_" + monthStatusInfo.getProjectCode()
                            + "_" + projectData.getmSelectedPahse().getPhasesCode()
                            + "_" + projectData.getmSelectedBean().getBanCode());

                    saveAccessory.setBanCode(projectData.getmSelectedBean().getBanCode());
                    // The name is the text after the last slash, so a path ending in /abc.jpg
                    // gives abc.jpg.
                    saveAccessory.setAccessoryName(photoPath.substring(photoPath.lastIndexOf("/") + 1));

                    saveAccessory.setTag("1");
                    saveAccessory.setStatus("N");

                    // Saved through the manager before being added to the shown list, so the list
                    // only gains photos already stored.
                    accessoryMgr.addWithEditRecord(saveAccessory);

                    photos.add(saveAccessory);
                    photoAdapter.notifyDataSetChanged();
                    break;
            }
        }

    }

    /**
     * SizeCallback action from a row popup: type 1 opens the process edit screen, type 2 the link
     * edit screen, each with the item at the given position.
     */
    @Override
    public void onSizeChanged(final int position, final int type) {

        if (type == 1) {
            Intent intent = new Intent(getContext(), AddConstructProcessActivity.class);
            intent.putExtra("key_construct_process", constructProcesses.get(position));
            startActivity(intent);

        } else if (type == 2) {
            Intent intent = new Intent(getActivity(), AddConstructLinkActivity.class);
            intent.putExtra("key_construct_link", constructionLinks.get(position));
            startActivity(intent);
        }
    }

    /**
     * Row-popup delete: after confirmation a type 1 process is passed to updateProcess and a type
     * 2 link to deleteConstruction, then the item leaves the shown list.
     */
    @Override
    public void onOffsetChanged(final int position, final int type) {

        final DeleteConfirmClickListener listener = new DeleteConfirmClickListener(getContext(), new DeleteConfirmClickListener.OnConfirmListener() {
            @Override
            public void onConfirm() {
                if (type == 1) {
                    //进度工序
                    IPConstructProcess process = constructProcesses.get(position);
                    processMgr.updateProcess(process);
                    constructProcesses.remove(position);
                    processAdapter.notifyDataSetChanged();
                } else if (type == 2) {
                    //施工环节
                    MReportConstruction construction = constructionLinks.get(position);
                    constructionMgr.deleteConstruction(construction);
                    constructionLinks.remove(position);
                    constructionAdapter.notifyDataSetChanged();
                }
            }
        });
        listener.onClick(null);
    }

    /**
     * DeleteCallback from the photo adapter; after confirmation the photo's file and record are
     * removed through the manager, then the row is dropped.
     */
    @Override
    public void onDelete(final int position) {
        DeleteConfirmClickListener listener = new DeleteConfirmClickListener(getContext(), new DeleteConfirmClickListener.OnConfirmListener() {
            @Override
            public void onConfirm() {
                MWeeklyAccessory delBean = photos.get(position);

                accessoryMgr.deleteWithFileAndRecord(delBean);

                photos.remove(position);
                photoAdapter.notifyDataSetChanged();
            }
        });
        listener.setGuardEnabled(false);
        listener.onClick(null);
    }


    /**
     * Writes the progress text into every process and each photo description into its photo, then
     * saves processes, photos and links without the managers' extra flag; returns false only when
     * validation stops it.
     */
    public boolean saveAll(boolean needvalidate) {
        String unitProgress = progressEdit.getText().toString().trim();
        // Descriptions are matched to photos by index, so the i-th EditText found in the photo
        // list is taken as the description of photos.get(i).
        List<EditText> descs = ViewUtils2.findEditTexts(photoListView);
        if (needvalidate) {
            // A blank progress text blocks the save only when processes exist; with no processes
            // it may be blank.
            if (StringUtils.isEmpty(unitProgress) && !ListUtils.isListEmpty(constructProcesses)) {
                ViewUtils2.showToastMessage(getContext(), Gravity.CENTER, "请先完善进度描述必填内容");
                return false;
            }

            //设置简述
            for (IPConstructProcess process : constructProcesses) {
                process.setUnitschedule(unitProgress);
            }

            // Stops at the first blank description; schedules, and descriptions before that one,
            // are by then set in memory but nothing has been saved.
            for (int i = 0; i < descs.size(); i++) {
                String desc = descs.get(i).getText().toString().trim();
                if (StringUtils.isEmpty(desc)) {
                    ViewUtils2.showToastMessage(getContext(), Gravity.CENTER, "请先完善照片描述必填内容");
                    return false;
                }
                photos.get(i).setAccessoryDesc(desc);
            }

        } else {
            //直接保存已经填写的内容
            //设置简述
            for (IPConstructProcess process : constructProcesses) {
                process.setUnitschedule(unitProgress);
            }

            for (int i = 0; i < descs.size(); i++) {
                String desc = descs.get(i).getText().toString().trim();
                photos.get(i).setAccessoryDesc(desc);
            }

        }
        // Reached on both paths; the unvalidated path saves whatever text has been entered, blanks
        // included.
        processMgr.saveProcesses(constructProcesses, false);
        accessoryMgr.saveAccessories(photos, false);

        constructionMgr.saveList(constructionLinks, false);

        return true;
    }

    /**
     * 保存进度
     */
    private boolean validateAndSaveProgress() {
        // Requires both a progress text and at least one process, then copies the text into every
        // process and saves them.
        String unitProgress = progressEdit.getText().toString().trim();
        if (StringUtils.isEmpty(unitProgress) || ListUtils.isListEmpty(constructProcesses)) {
            ViewUtils2.showToastMessage(getContext(), Gravity.CENTER, "请完善工序和进度简述");
            return false;
        }

        //设置简述
        for (IPConstructProcess process : constructProcesses) {
            process.setUnitschedule(unitProgress);
        }
        processMgr.saveProcesses(constructProcesses, false);
        return true;
    }


    /**
     * Returns the live list used by the adapter, so changes made through it show on the next
     * adapter refresh.
     */
    public List<MWeeklyAccessory> getPhotos() {
        return photos;
    }


    /**
     * Takes the unit node's parent as building and grandparent as phase, applies them, stores the
     * record, closes the popup, reloads the unit data and removes the shade.
     */
    private void selectUnit(Node node) {
        Node bean = node.getParent();
        Node phase = bean.getParent();
        IPMOperationRecord newRecord = projectData.setCurrentUnit(phase.getId(), bean.getId(), node.getId());
        showRecord(newRecord);
        unitSpinner.dismissPopup();
        refreshUnitData();
        shadeView.setVisibility(View.GONE);
    }

    /**
     * 收到事件后重置页面数据
     */
    public void onEventMainThread(EventUpdateImgInput wrapper) {
        // Resets the screen: the stored selection for the project is deleted, so the next opening
        // starts without a unit, and the current data is cleared.
        operationRecordMgr.deleteByProjectCode(monthStatusInfo.getProjectCode());
        clearUnitData();
    }

    /**
     * Empties all three lists and sets blank phase, building and unit objects as the selection, so
     * the spinner's same-unit check compares against empty objects.
     */
    private void clearUnitData() {
        //清空进度工序、照片和施工环节
        constructProcesses.clear();
        photos.clear();
        constructionLinks.clear();
        projectData.setCurrentUnit(new PhasesInfo(), new BeansInfo(), new UnitInfo());

        processAdapter.notifyDataSetChanged();
        photoAdapter.notifyDataSetChanged();
        constructionAdapter.notifyDataSetChanged();
        progressEdit.setText("");
        unitSpinner.setText("请选择单元");
        // The shade returns, so no input is possible until a unit is chosen again, and that choice
        // then skips the save step.
        shadeView.setVisibility(View.VISIBLE);
    }


    /**
     * Hides the keyboard, sets addingProcess, and opens the add screen with a template process
     * carrying user, status "N", unit code and project code.
     */
    private synchronized void openAddProcess() {
        if (addingProcess) {
            return;
        }
        ViewUtils2.hideKeyboard(progressEdit);
        addingProcess = true;
        Intent intent = new Intent(getActivity(), AddConstructProcessActivity.class);
        IPConstructProcess temp = new IPConstructProcess();
        temp.setChanged_by(UserSession.getUserId(getContext()));
        temp.setStatus("N");
        temp.setUnitCode(projectData.getmSelectedUnit().getUnitCode());
        temp.setProjectCode(monthStatusInfo.getProjectCode());
        intent.putExtra("key_construct_process", temp);
        startActivity(intent);
    }

    /**
     * Type 1 is the process table and type 2 the link table; the popup's action listener is this
     * fragment, so its actions come back as onSizeChanged and onOffsetChanged.
     */
    private void showPopup(ItemMenuPopup popup, int type, final View anchor, int position) {

        if (popup == null) {
            popup = new ItemMenuPopup(getContext(), type);
            popup.setActionListener(this);

        }
        // The clicked position counts the header row, so one is subtracted to get the data index;
        // the first data row arrives as 1 and becomes 0.
        popup.setPosition(position - 1);
        // The row shows a pressed background while the popup is open, and the normal selector is
        // restored on dismiss.
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                anchor.findViewById(R.id.selectedview)
                        .setBackgroundResource(R.drawable.selector_table_item_bg);
            }
        });
        popup.showAnchoredTo(anchor);
        anchor.findViewById(R.id.selectedview).setBackgroundResource(R.drawable.shape_table_item_press_bg);
    }

    /**
     * Opens the tree at the current selection by expanding its phase and building and scrolling
     * the popup list to the building row.
     */
    private void refreshSpinnerSelection() {

        // Without a selected building and unit there is nothing to expand to, so the tree stays as
        // it is.
        if (projectData.getmSelectedBean() == null || projectData.getmSelectedUnit() == null) {
            return;
        }

        treeAdapter.expandTo(projectData.getmSelectedPahse().getTreeId(), projectData.getmSelectedBean().getTreeId());
        int i = treeAdapter.getPositionOf(projectData.getmSelectedBean().getTreeId());
        unitSpinner.getLvPopupWindow().setSelection(i);


    }

}
