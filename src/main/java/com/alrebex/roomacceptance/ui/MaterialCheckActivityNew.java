/*
 * Runs a material acceptance form that edits one QmCheckHeader and its QmCheckDetail at a time,
 * with linked buildings (QmCheckGlld rows), supplier unit, batch, entry date, a qualified flag, a
 * description and up to three photos. Data flows from the managers into the views through
 * loadCurrentHeader, loadCurrentDetail and refreshForm. It flows back from the views into the
 * model and database through saveForm. Before the user leaves, switches material or switches
 * record, a MaterialCheckInfo built from the visible views is compared with savedSnapshot, and the
 * user is asked whether to save. Pickers return through onActivityResult by request code: 1 for
 * buildings, 2 for the camera, 4 for the material and 5 for the description option. The drawer
 * callbacks onFinish and onHeadersLoaded reload the form or switch it to another header.
 */
package com.alrebex.roomacceptance.ui;

import android.annotation.TargetApi;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.Gravity;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.j256.ormlite.misc.TransactionManager;
import com.alrebex.common.database.util.DatabaseHelper;
import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.adapter.ProblemImageAdapter2;
import com.alrebex.roomacceptance.callback.DeleteConfirmClickListener;
import com.alrebex.roomacceptance.callback.OnActionListener;
import com.alrebex.roomacceptance.callback.OnHeadersLoadedListener;
import com.alrebex.roomacceptance.constants.C;
import com.alrebex.roomacceptance.fragment.LeftFragment2;
import com.alrebex.roomacceptance.mgr.DwFdInfoMgr;
import com.alrebex.roomacceptance.mgr.QmBanInfoMgr;
import com.alrebex.roomacceptance.mgr.QmCheckDetailMgr;
import com.alrebex.roomacceptance.mgr.QmCheckGlldMgr;
import com.alrebex.roomacceptance.mgr.QmCheckHeaderMgr;
import com.alrebex.roomacceptance.mgr.QmCheckPhotoMgr;
import com.alrebex.roomacceptance.mgr.QmCheckProjectInfoMgr;
import com.alrebex.roomacceptance.mgr.QmCommonConfigInfoMgr;
import com.alrebex.roomacceptance.mgr.QmConstructionUnitInfoMgr;
import com.alrebex.roomacceptance.mgr.QmDWMgr;
import com.alrebex.roomacceptance.mgr.QmProjectclassifyInfoMgr;
import com.alrebex.roomacceptance.mgr.UserSession;
import com.alrebex.roomacceptance.model.BaseCommonInfo;
import com.alrebex.roomacceptance.model.CheckEntryInfo;
import com.alrebex.roomacceptance.model.DwFdInfo;
import com.alrebex.roomacceptance.model.MapWrapper;
import com.alrebex.roomacceptance.model.MaterialCheckInfo;
import com.alrebex.roomacceptance.model.PhasesInfo;
import com.alrebex.roomacceptance.model.Project;
import com.alrebex.roomacceptance.model.QmBanInfo;
import com.alrebex.roomacceptance.model.QmCheckDetail;
import com.alrebex.roomacceptance.model.QmCheckGlld;
import com.alrebex.roomacceptance.model.QmCheckHeader;
import com.alrebex.roomacceptance.model.QmCheckPhoto;
import com.alrebex.roomacceptance.model.QmCheckProjectInfo;
import com.alrebex.roomacceptance.model.QmCommonConfigInfo;
import com.alrebex.roomacceptance.model.QmConstructionUnitInfo;
import com.alrebex.roomacceptance.model.QmDW;
import com.alrebex.roomacceptance.model.QmProjectclassifyInfo;
import com.alrebex.roomacceptance.ui.common.CameraActivity;
import com.alrebex.roomacceptance.ui.common.ProblemPartLauncher;
import com.alrebex.roomacceptance.util.CustomDialogHelper;
import com.alrebex.roomacceptance.util.DateUtils2;
import com.alrebex.roomacceptance.util.DateUtils3;
import com.alrebex.roomacceptance.util.DialogHelper;
import com.alrebex.roomacceptance.util.FileUtil;
import com.alrebex.roomacceptance.util.ImageNamedUtil;
import com.alrebex.roomacceptance.util.ListUtils;
import com.alrebex.roomacceptance.util.PermissionUtil;
import com.alrebex.roomacceptance.util.QmCheckGlldUtil;
import com.alrebex.roomacceptance.util.QmCheckHelper;
import com.alrebex.roomacceptance.util.StringUtils;
import com.alrebex.roomacceptance.util.ToastUtils;
import com.alrebex.roomacceptance.util.ViewUtils2;
import com.alrebex.roomacceptance.wiget.ChoiceDialog;
import com.alrebex.roomacceptance.wiget.CommonClickEditText;
import com.alrebex.roomacceptance.wiget.GridViewChild;
import com.alrebex.roomacceptance.wiget.RadioListDialog;
import com.alrebex.roomacceptance.wiget.Title;
import com.alrebex.roomacceptance.wiget.wheel.CustomCheckBox;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Callable;

/**
 * 功能：   材料验收页
 */

public class MaterialCheckActivityNew extends BaseDecorationActivity2 implements View.OnClickListener, ExpandableListView.OnChildClickListener , OnHeadersLoadedListener, BaseDecorationActivity2.FinishListener
{

    /**
     * Values for saveState. The field starts at STATE_INITIAL. saveForm returns true at once when
     * it holds STATE_SAVED, and in that state the transaction also stamps ext1 "4" on the header
     * and detail.
     */
    public static final int STATE_INITIAL = 0;
    public static final int STATE_EDITING = 1;
    public static final int STATE_SAVED = 2;
    private Title titleBar3;
    private TextView materialSelectTips;
    private RelativeLayout materialSelectLayout;
    private TextView materialSelectText;
    private CommonClickEditText buildingEdit;
    private CommonClickEditText constructionOrgEdit;
    private TextView constructionOrgMultiText;
    private TextView checkTimeText;
    private EditText batchEdit;
    private CommonClickEditText dwEdit;
    private CommonClickEditText enterTimeEdit;
    private CustomCheckBox qualifiedCheckBox;
    private CommonClickEditText questionDesEdit;
    private ImageView addPicIcon;
    private GridViewChild photoGrid;
    private TextView saveText;
    private TextView clearText;
    private ImageView takePhotoTipIcon;
    private ImageView statusTipIcon;
    /**
     * Read at the top of saveForm and inside its transaction.
     */
    private int saveState = STATE_INITIAL;

    private CheckEntryInfo checkEntry;
    private String projectCode;
    private String projectName;
    /**
     * Cached headers of this project for the current user, as loaded by loadCurrentHeader. A
     * header created by saveForm is appended, and clearRecord removes one.
     * QmCheckHelper.findHeaderById searches this list when the material changes, so a header
     * missing from it gets a blank form.
     */
    private List<QmCheckHeader> headers;
    /**
     * The header and detail being edited. They are never null after loadCurrentDetail, because a
     * blank pair is created when no header exists. A header with an empty zjavaid marks a record
     * not yet saved.
     */
    private QmCheckHeader currentHeader;
    private QmCheckDetail currentDetail;
    /**
     * The selected material category and check project. Both must be non-null for the label, the
     * photo and supplier loading, and for saving to go ahead.
     */
    private QmProjectclassifyInfo classifyInfo;
    private QmCheckProjectInfo projectInfo;
    private QmCheckDetailMgr detailMgr;
    private QmCheckHeaderMgr headerMgr;
    private QmBanInfoMgr banInfoMgr;
    private QmConstructionUnitInfoMgr constructionUnitMgr;
    private QmCheckGlldMgr glldMgr;
    private QmProjectclassifyInfoMgr classifyMgr;
    private QmCheckProjectInfoMgr projectInfoMgr;
    private QmCheckPhotoMgr photoMgr;
    private QmCommonConfigInfoMgr configMgr;

    private TreeMap<PhasesInfo, List<QmBanInfo>> buildingTree; //楼栋树形结构
    private List<QmConstructionUnitInfo> constructionUnits;
    /**
     * Id of the construction unit shown in constructionOrgEdit. refreshForm falls back to the
     * first unit, and the unit dialog replaces it. saveForm writes it to the header's zsgdwid.
     */
    private String selectedUnitId;
    private String pendingText;
    /**
     * The same list instance is handed to photoAdapter in initData, so any change must be followed
     * by photoAdapter.notifyDataSetChanged to show on screen.
     */
    private ArrayList<QmCheckPhoto> photos;
    private ProblemImageAdapter2 photoAdapter;

    /**
     * Two mirror maps of supplier units, rebuilt in refreshForm from the current classification.
     * dwNameById turns the stored detail dwid into display text, and dwIdByName turns the chosen
     * text back into an id in saveForm. If two units share one description, dwIdByName keeps the
     * one put last.
     */
    private HashMap<String, String> dwNameById = new HashMap<>();
    private HashMap<String, String> dwIdByName = new HashMap<>();

    /**
     * Set in launchCamera and read in onActivityResult, where it is saved alongside each returned
     * image path, so it must outlive the camera round trip.
     */
    private ImageNamedUtil.PhotoParams photoParams = null;

    /**
     * Configuration for the "ZYSQK" field of the current check project. When it is null, the
     * description stays clickable and no complex hint or default rule applies.
     */
    private QmCommonConfigInfo commonConfig;

    /**
     * Form state captured at the end of refreshForm and after each successful non-back save.
     * onBackPressed and saveAndRun compare it with buildSnapshot to decide whether to prompt.
     */
    private MaterialCheckInfo savedSnapshot;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the launching intent's extras. checkEntry is used later only for its company name
        // when opening the material selector.
        checkEntry = (CheckEntryInfo) getIntent().getSerializableExtra("checkentryinfo");
        projectCode = getIntent().getStringExtra("project_code");
        projectName = getIntent().getStringExtra("project_name");
        // qmZfl is fixed to "02" before the left fragment is built, because the fragment arguments
        // and every header, config and unit query below pass it through.
        qmZfl = "02";
        LeftFragment2 mLeftFragment = new LeftFragment2();
        Bundle bundle = new Bundle();
        bundle.putString("zfl", qmZfl);
        bundle.putString("projectCode", projectCode);
        mLeftFragment.setArguments(bundle);
        showLeftFragment(mLeftFragment);
        // The content layout must be inflated before initViews looks up the views. initData needs
        // those views for the adapter and the form, and bindListeners needs both.
        inflateContentLayout(R.layout.activity_survey_material);

        initViews();
        initData();
        bindListeners();
    }

    @Override
    public void onBackPressed()
    {
        //直接返回
        MaterialCheckInfo nowState = buildSnapshot();
        // With no change since the last load or save, the screen closes without a prompt.
        if (nowState.equals(savedSnapshot))
        {
            super.onBackPressed();
        }
        else
        {
            CustomDialogHelper.showRichMessageDialog(mContext,
                    getString(R.string.asking_about_save_tips),
                    getString(R.string.asking_about_save),
                    getString(R.string.yes),
                    getString(R.string.no),
                    new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            dialog.dismiss();
                            //保存材料验收数据，成功后退出，失败则不操作
                            if (saveForm(true))
                            {
                                MaterialCheckActivityNew.super.onBackPressed();
                            }
                        }
                    },
                    new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            dialog.dismiss();
                            //删除未保存照片的文件
                            for (QmCheckPhoto photo : photos)
                            {
                                if (StringUtils.isEmpty(photo.getJavaid()))
                                {
                                    FileUtil.deleteFile(photo.getImgpath());
                                }
                            }
                            MaterialCheckActivityNew.super.onBackPressed();
                        }
                    }
            );
        }
    }

    /**
     * Runs action right away when the form is unchanged. Otherwise it asks whether to save first.
     * Yes runs action only after saveForm(false) succeeds, which also refreshes the drawer and
     * snapshot. No discards photos with an empty javaid, deleting their files and removing them
     * from the list, then runs action. Callers use it before opening the material selector and
     * before switching to a header picked in the drawer.
     */
    private void saveAndRun(final OnActionListener action) {
        MaterialCheckInfo nowState = buildSnapshot();
        if (nowState.equals(savedSnapshot))
        {
            if (action != null) action.onAction();
        } else
        {
            CustomDialogHelper.showRichMessageDialog(
                    mContext,
                    getString(R.string.asking_about_save_tips),
                    getString(R.string.asking_about_save),
                    getString(R.string.yes),
                    getString(R.string.no),
                    new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            dialog.dismiss();
                            if (saveForm(false) && action != null)
                            {
                                action.onAction();
                            }
                        }
                    },
                    new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            dialog.dismiss();
                            // An explicit Iterator is used so that photos can be removed during
                            // the walk without a ConcurrentModificationException.
                            Iterator<QmCheckPhoto> photoIterator = photos.iterator();
                            while (photoIterator.hasNext())
                            {
                                QmCheckPhoto photo = photoIterator.next();
                                if (StringUtils.isEmpty(photo.getJavaid()))
                                {
                                    FileUtil.deleteFile(photo.getImgpath());
                                    photoIterator.remove();
                                }
                            }
                            // The adapter shares the photos list, so it must be told about the
                            // removals before action reloads or leaves the form.
                            photoAdapter.notifyDataSetChanged();
                            if (action != null)
                            {
                                action.onAction();
                            }
                        }
                    }
            );
        }
    }



    private void initViews() {

        titleBar3 = (Title) findView(android.support.v4.R.id.title);
        titleBar3.setTitle("材料验收检查");

        // The two title bar setups depend on C.FLAG_ENABLED. When the flag is set, saving and
        // clearing come from the saveText and clearText views wired in bindListeners. When it is
        // not set, the title's update text is relabelled as the clear action and its refer text
        // saves the form.
        if (C.FLAG_ENABLED)
        {
            titleBar3.setIvMenuVisibility(View.GONE);
            titleBar3.setIvSyncVisibility(View.GONE);
            titleBar3.setShowReferMenu();
            titleBar3.setShowPendingMenu();
            titleBar3.setTvPendingVisibility(View.VISIBLE);
        }
        else
        {
            titleBar3.setShowPendingMenu();
            titleBar3.setTvUpdateVisibility(View.VISIBLE);
            titleBar3.getmTvUpdate().setText("清空");
            titleBar3.setmTvReferVisibility(View.VISIBLE);
            titleBar3.setTvUpdateClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    confirmClear();
                }
            });
            titleBar3.setmTvReferClickLisener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    saveForm(false);
                }
            });
        }

        materialSelectTips = (TextView) findView(R.id.material_selecttips);
        materialSelectLayout = (RelativeLayout) findView(R.id.material_selectlayout);
        materialSelectText = (TextView) findView(R.id.tv_material_select);
        buildingEdit = (CommonClickEditText) findView(R.id.buildingtext);
        constructionOrgEdit = (CommonClickEditText) findView(R.id.tv_construction_organization);
        constructionOrgMultiText = (TextView) findView(R.id.tv_construction_organizationmulti);
        checkTimeText = (TextView) findView(R.id.tv_check_time);
        batchEdit = (EditText) findView(R.id.edt_pl);
        dwEdit = (CommonClickEditText) findView(R.id.tv_dw);
        enterTimeEdit = (CommonClickEditText) findView(R.id.tv_select_time);
        qualifiedCheckBox = (CustomCheckBox)findView(R.id.ccb_is_qualified);
        questionDesEdit = (CommonClickEditText) findView(R.id.edt_question_des);
        addPicIcon = (ImageView) findView(R.id.iv_add_pic);
        photoGrid = (GridViewChild) findView(R.id.images);
        saveText = (TextView) findView(R.id.tv_save);
        clearText = (TextView) findView(R.id.tv_clear);
        takePhotoTipIcon = (ImageView) findView(R.id.take_phototipsimg);
        statusTipIcon = (ImageView) findView(R.id.statustipsimg);

        materialSelectTips.setClickable(true);
        // Gives focus to the non-editable tips view and hides the keyboard, so no input field is
        // focused when the screen opens. onClick repeats this for taps on views that are not
        // EditText.
        ViewUtils2.focusAndHideKeyboard(materialSelectTips, batchEdit);

        //问题描述输入效果
        questionDesEdit.setmClickAbleTips("请输入验收情况");

    }


    /**
     * Builds every manager before loadCurrentHeader and loadCurrentDetail use them. It also sets
     * up the empty lists and the photo adapter that refreshForm fills, so this must run after
     * initViews.
     */
    private void initData()
    {
        headerMgr = new QmCheckHeaderMgr(mContext);
        detailMgr = new QmCheckDetailMgr(mContext);
        banInfoMgr = new QmBanInfoMgr(mContext);
        constructionUnitMgr = new QmConstructionUnitInfoMgr(mContext);
        glldMgr = new QmCheckGlldMgr(mContext);
        classifyMgr = new QmProjectclassifyInfoMgr(mContext);
        projectInfoMgr = new QmCheckProjectInfoMgr(mContext);
        photoMgr = new QmCheckPhotoMgr(mContext);
        configMgr = new QmCommonConfigInfoMgr(mContext);

        //初始化数据
        headers = new ArrayList<>();
        constructionUnits = new ArrayList<>();
        photos = new ArrayList<>();
        photoAdapter = new ProblemImageAdapter2(mContext, photos);
        photoGrid.setAdapter(photoAdapter);
        buildingTree = new TreeMap<>();
        // A failure while grouping bans by phase is only printed. buildingTree then stays empty,
        // applyGlldSelection returns at once, and openBuildingPicker reports that there are no
        // buildings to pick.
        try{
            buildingTree.putAll(banInfoMgr.groupBanByPhases(projectCode));
        }catch (Exception e){
            e.printStackTrace();
        }
        loadCurrentHeader();
        loadCurrentDetail();
    }


    private void bindListeners()
    {
        // When C.FLAG_ENABLED is set the whole material layout is the tap target. Otherwise
        // materialSelectText is cast to CommonClickEditText and its edit click is used, and
        // onClick accepts either id.
        if (C.FLAG_ENABLED)
        {
            materialSelectLayout.setOnClickListener(this);
        }
        else
        {
            ((CommonClickEditText)materialSelectText).setOnEditClickListener(this);
        }
        buildingEdit.setOnEditClickListener(this);
        constructionOrgEdit.setOnEditClickListener(this);
        checkTimeText.setOnClickListener(this);
        dwEdit.setOnEditClickListener(this);
        enterTimeEdit.setOnEditClickListener(this);
        questionDesEdit.setOnEditClickListener(this);
        addPicIcon.setOnClickListener(this);
        takePhotoTipIcon.setOnClickListener(this);
        statusTipIcon.setOnClickListener(this);
        setHeaderListener(this);
        setFinishListener(this);
        if (C.FLAG_ENABLED)
        {
            saveText.setOnClickListener(this);
            clearText.setOnClickListener(this);
        }
        // A user toggle calls applyQualifiedState with immediate false, which resets the
        // description. Loading a record calls it with immediate true from refreshForm, which keeps
        // the stored text.
        qualifiedCheckBox.setOnCheckChangeListener(new CustomCheckBox.OnCheckChangedListener()
        {
            @Override
            public void onCheckChanged(CustomCheckBox buttonView, boolean isChecked)
            {
                applyQualifiedState(isChecked, false);
            }
        });

        // The filter builds the text as it would look after the edit and drops the insertion by
        // returning "" when the result does not match. Returning null accepts the change.
        // Deletions, where end equals start, are never checked.
        batchEdit.setFilters(new InputFilter[]{new InputFilter()
        {
            // Accepts an optional leading minus and then either up to 11 digits or up to 8 digits,
            // a dot and up to 2 decimals. For example "12345678.25" passes, while "1.234" and a
            // 12-digit number are rejected at the key that breaks the rule.
            String pattern = "^\\-?(\\d{0,11}|\\d{0,8}\\.\\d{0,2})$"; //有正负号的

            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend)
            {

                if (end > start)
                {
                    String destTxt = dest.toString();
                    String resultTxt = destTxt.substring(0, dstart) + source.subSequence(start, end) + destTxt.substring(dend);
                    if (!resultTxt.matches(pattern))
                    {
                        return "";
                    }
                }
                return null;
            }
        }});
    }


    /**
     * Sets whether the description can be tapped, its hint, and possibly its text, from
     * commonConfig and the qualified flag. If commonConfig.isEditable(isChecked) is false, the
     * field is locked and emptied. Otherwise it is clickable, and nothing more happens unless
     * useComplexCondition is "1". With immediate true, as when loading, an unqualified record gets
     * the default value only when its text is empty. With immediate false, as on a toggle, the
     * text is cleared first and unqualified with defaultUnqualified "1" then shows the default. A
     * qualified record with uneditableQualified "1" is locked but keeps its text.
     */
    private void applyQualifiedState(boolean isChecked, boolean immediate)
    {

        if (commonConfig == null || commonConfig.isEditable(isChecked))
        {
            questionDesEdit.setClickable(true);
            if (immediate)
            {
                // Without a config, or when the complex condition is not "1", the field stays
                // clickable with its current text and hint.
                if (commonConfig == null || !"1".equals(commonConfig.getUseComplexCondition())) return;

                if (!isChecked)
                {
                    if ("1".equals(commonConfig.getDefaultUnqualified()))
                    {
                        questionDesEdit.setHint("请输入");
                        if (StringUtils.isEmpty(questionDesEdit.getText().toString()) && !StringUtils.isEmpty(commonConfig.getDefaultValue()))
                        {
                            questionDesEdit.setText(commonConfig.getDefaultValue());
                        }
                    }
                    else
                    {
                        questionDesEdit.setHint("请选择");
                    }
                }
                else
                {
                    if ("1".equals(commonConfig.getUneditableQualified()))
                    {
                        questionDesEdit.setClickable(false);
                    }
                    else
                    {
                        questionDesEdit.setHint("请选择");
                    }
                }
            }
            else
            {
                if (commonConfig == null || !"1".equals(commonConfig.getUseComplexCondition())) return;

                // Runs only on a user toggle. Old text is wiped so a description written for one
                // qualified state does not carry into the other.
                questionDesEdit.setText("");
                if (!isChecked)
                {
                    if ("1".equals(commonConfig.getDefaultUnqualified()))
                    {
                        questionDesEdit.setHint("请输入");
                        questionDesEdit.setText(commonConfig.getDefaultValue());
                    }
                    else
                    {
                        questionDesEdit.setHint("请选择");
                    }
                }
                else
                {
                    if ("1".equals(commonConfig.getUneditableQualified()))
                    {
                        questionDesEdit.setClickable(false);
                    }
                    else
                    {
                        questionDesEdit.setHint("请选择");
                    }
                }

            }
        }
        else
        {
            questionDesEdit.setClickable(false);
            questionDesEdit.setText("");
        }
    }



    /**
     * Drops the current record and its material context. Because currentHeader becomes null,
     * loadCurrentDetail then builds a blank header and detail and refreshForm shows an empty form.
     * The database is not touched.
     */
    private void resetCurrent()
    {
        currentHeader = null;
        currentDetail = null;
        classifyInfo = null;
        projectInfo = null;
        commonConfig = null;

        loadCurrentDetail();
    }


    /**
     * Reloads the cached headers for this project, qmZfl and user, passing 0 as the third query
     * argument, and selects the first one. From that header's zxlid and zfl it looks up the
     * classification and check project. commonConfig is looked up only when the check project
     * exists. Every current field is nulled first, so with no headers they stay null and
     * loadCurrentDetail creates a blank record.
     */
    private void loadCurrentHeader()
    {
        currentHeader = null;
        currentDetail = null;
        classifyInfo = null;
        projectInfo = null;
        commonConfig = null;

        headers.clear();
        List<QmCheckHeader> headerList = headerMgr.listHeadersByProject(
                projectCode,
                qmZfl,
                0,
                UserSession.getUserId(this));
        headers.addAll(headerList);
        if (!ListUtils.isListEmpty(headers))
        {
            currentHeader = headers.get(0);
            classifyInfo = classifyMgr.findByCheckProjectCode(currentHeader.getZxlid(), currentHeader.getZfl());
            projectInfo = projectInfoMgr.findByCodeAndFl(currentHeader.getZxlid(), currentHeader.getZfl());
            if (projectInfo != null)
            {
                commonConfig = configMgr.findConfigInfo(
                        qmZfl,
                        projectInfo.getCheckProjectcode(),
                        projectInfo.getProjectclassifycode(),
                        null, "ZYSQK");
            }

        }
    }

    /**
     * For an existing header, loads the most recent detail whose parent is the header's zjavaid.
     * Otherwise it creates an empty header and detail pair. In both cases refreshForm then redraws
     * the views from the result.
     */
    private void loadCurrentDetail()
    {
        if(currentHeader != null){
            currentDetail = detailMgr.findLatestByParentId(currentHeader.getZjavaid());
        }else{
            currentDetail = new QmCheckDetail();
            currentHeader = new QmCheckHeader();
        }
        refreshForm();
    }



    /**
     * Fills every view from currentHeader, currentDetail, classifyInfo, projectInfo and
     * commonConfig, and loads the linked buildings, construction units, supplier maps and photos.
     * Each list is cleared before it is refilled. A detail with an empty javaid, such as a new
     * record, gets no buildings and no photos. The snapshot is taken last, so the form as loaded
     * counts as unchanged.
     */
    private void refreshForm()
    {
        final List<QmCheckGlld> currentGlldList = new ArrayList<>();
        if (!StringUtils.isEmpty(currentDetail.getJavaid()))
        {
            List<QmCheckGlld> glldList = glldMgr.findListByRelJavaid(currentDetail.getJavaid());
            if (!ListUtils.isListEmpty(glldList))
            {
                currentGlldList.addAll(glldList);
            }
        }
        //更新楼栋树形结构的选中状态
        applyGlldSelection(currentGlldList);

        constructionUnits.clear();
        if (classifyInfo != null)
        {
            List<QmConstructionUnitInfo> unitList = constructionUnitMgr.findUnitsByReferCriteria(
                    qmZfl,
                    projectCode,
                    null,
                    classifyInfo.getProjectclassifycode());
            if(!ListUtils.isListEmpty(unitList))
                constructionUnits.addAll(unitList);
        }

        selectedUnitId = currentHeader.getZsgdwid();
        // Falls back to the first unit when the header has no unit id, or when findUnitName
        // returns "" because the id is not among the loaded units. For example, a stored id absent
        // from the list of two units selects the first. With no units, the stored id is kept as it
        // is.
        if ((StringUtils.isEmpty(selectedUnitId) || StringUtils.isEmpty(findUnitName(selectedUnitId, constructionUnits)))
                && !ListUtils.isListEmpty(constructionUnits))
        {
            selectedUnitId = constructionUnits.get(0).getConstructionUnitId();
        }
        //加载供应单位
        dwNameById.clear();
        dwIdByName.clear();
        if (classifyInfo != null)
        {
            loadDwMappings(classifyInfo);
        }

        photos.clear();
        if (!StringUtils.isEmpty(currentDetail.getJavaid()))
        {
            photos.addAll(photoMgr.listByRelDetailId(currentDetail.getJavaid()));
        }

        materialSelectText.setText(buildClassifyLabel());
        buildingEdit.setText(glldMgr.buildPhaseBanDescs(currentGlldList));
        // More than one unit shows an editable style plus the multi-choice text, and onClick then
        // offers the choice dialog. Exactly one unit shows it flat with a transparent background.
        // With none, INVISIBLE hides the field but keeps its space in the layout.
        if(constructionUnits.size() > 1){
            constructionOrgEdit.setText(findUnitName(selectedUnitId,constructionUnits));
            constructionOrgEdit.setBackgroundResource(R.drawable.selector_edittext_bg);
            constructionOrgEdit.setVisibility(View.VISIBLE);
            constructionOrgMultiText.setVisibility(View.VISIBLE);
        }else if(constructionUnits.size() == 1){
            constructionOrgEdit.setText(findUnitName(selectedUnitId,constructionUnits));
            constructionOrgEdit.setBackgroundResource(R.color.transparent);
            constructionOrgEdit.setVisibility(View.VISIBLE);
            constructionOrgMultiText.setVisibility(View.GONE);
        }else{
            constructionOrgEdit.setVisibility(View.INVISIBLE);
            constructionOrgMultiText.setVisibility(View.GONE);
        }
        // The check time is reset to the current time on every load, so the stored header zjcrq is
        // not shown. Saving writes the newly shown time.
        setCheckTimeNow();

        // Stored batch values longer than 11 characters are cut to 11 to match the input filter's
        // digit cap. For example "123456789012345" shows as "12345678901".
        if(!StringUtils.isEmpty(currentDetail.getZpl()) && currentDetail.getZpl().length() > 11){
            String re =  currentDetail.getZpl().substring(0,11);
            batchEdit.setText(re);
        }else{
            batchEdit.setText(currentDetail.getZpl());
        }

        // Looks up the supplier name by the stored dwid. An id missing from dwNameById gives null
        // and an empty field.
        dwEdit.setText(dwNameById.get(currentDetail.getDwid()));
        enterTimeEdit.setText(currentDetail.getZjcrq());
        qualifiedCheckBox.setCheck("1".equals(currentDetail.getZsfhg()));
        questionDesEdit.setText(currentDetail.getZysqk());
        // The config's default description fills the field only when the record has no text of its
        // own.
        if (commonConfig != null && StringUtils.isEmpty(questionDesEdit.getText().toString()) && !StringUtils.isEmpty(commonConfig.getDefaultValue()))
        {
            questionDesEdit.setText(commonConfig.getDefaultValue());
        }
        applyQualifiedState(qualifiedCheckBox.isChecked(), true);
        if (commonConfig != null && !StringUtils.isEmpty(commonConfig.getInputprompt()))
        {
            statusTipIcon.setVisibility(View.VISIBLE);
        }
        else
        {
            statusTipIcon.setVisibility(View.INVISIBLE);
        }
        photoAdapter.notifyDataSetChanged();

        // Must come after all the set calls above, otherwise an unchanged form would compare as
        // modified and prompt to save.
        savedSnapshot = buildSnapshot();
    }



    /**
     * Captures the displayed values and the image paths in list order into a MaterialCheckInfo.
     * The comparison with savedSnapshot relies on that class's equals. Only what the views show is
     * captured, so edits to buildingTree count as changes only once they reach buildingEdit's
     * text.
     */
    private MaterialCheckInfo buildSnapshot()
    {
        List<String> imgPaths = new ArrayList<>();
        for (QmCheckPhoto photo : photos) imgPaths.add(photo.getImgpath());
        //Material，Building，Construction，CheckTime，Batch，Dw，EnterTime，IsQualified，QuestionDes，List<ImagePath>
        return new MaterialCheckInfo(
                materialSelectText.getText().toString(),
                buildingEdit.getText().toString(),
                constructionOrgEdit.getText().toString(),
                checkTimeText.getText().toString(),
                batchEdit.getText().toString(),
                dwEdit.getText().toString(),
                enterTimeEdit.getText().toString(),
                qualifiedCheckBox.isChecked(),
                questionDesEdit.getText().toString(),
                imgPaths
        );
    }

    /**
     * Rebuilds the check marks in buildingTree from the saved glld rows in three passes: clear
     * every ban and group flag, check the ban whose code matches each row, then set each group's
     * all-selected flag. The search for a code stops at the first match, so a code present in two
     * groups is checked only in the first group of TreeMap order. For example, a group with bans A
     * and B and a saved row for A only ends with A checked and the group not all-selected.
     */
    private void applyGlldSelection(List<QmCheckGlld> selectedList)
    {
        if (buildingTree.size() == 0) return;
        //重置楼栋组中的楼栋选中状态
        for (Map.Entry<PhasesInfo, List<QmBanInfo>> entry : buildingTree.entrySet())
        {
            entry.getKey().setIsAllSelected(false);
            List<QmBanInfo> banInfoList = entry.getValue();
            if (!ListUtils.isListEmpty(banInfoList))
            {
                for (QmBanInfo banInfo : banInfoList) banInfo.setChecked(false);
            }
        }
        //根据保存的关联对象楼栋，更新楼栋数选中状态
        for (QmCheckGlld glld : selectedList)
        {
            String banCode = glld.getZmansion_no();
            boolean found = false;
            //遍历所有楼栋组
            for (Map.Entry<PhasesInfo, List<QmBanInfo>> entry : buildingTree.entrySet())
            {
                if (found) break;
                List<QmBanInfo> banInfoList = entry.getValue();
                if (!ListUtils.isListEmpty(banInfoList))
                {
                    for (QmBanInfo banInfo : banInfoList)
                    {
                        if (banInfo.getBanCode().equals(banCode))
                        {
                            banInfo.setChecked(true);
                            found = true;
                            break;
                        }
                    }
                }
            }
        }
        //遍历所有楼栋组，检查全选状态
        for (Map.Entry<PhasesInfo, List<QmBanInfo>> entry : buildingTree.entrySet())
        {
            PhasesInfo phasesInfo = entry.getKey();
            List<QmBanInfo> banInfoList = entry.getValue();
            boolean allChecked = true;
            if (!ListUtils.isListEmpty(banInfoList))
            {
                for (QmBanInfo banInfo : banInfoList)
                {
                    allChecked &= banInfo.isChecked();
                    if (!allChecked) break;
                }
            }
            else
            {
                // A group with no bans is never marked all-selected, even though the loop above
                // would leave allChecked true.
                allChecked = false;
            }
            phasesInfo.setIsAllSelected(allChecked);
        }

    }

    private String buildClassifyLabel()
    {
        if (classifyInfo != null && projectInfo != null)
        {
            // Joins the category and check project descriptions with an em dash. The label is
            // empty until both are known.
            return classifyInfo.getProjectclassifydesc() + "—" + projectInfo.getCheckProjectdesc();
        }
        return "";
    }

    /**
     * Returns the full name (ConstructionUnitQc) of the unit whose id equals unitId, or "" when
     * unitId is empty or not found. refreshForm uses the "" result to detect a stale unit id.
     */
    private String findUnitName(String unitId, List<QmConstructionUnitInfo> units)
    {
        String rUnitId="";
        if (!StringUtils.isEmpty(unitId))
        {
            for (QmConstructionUnitInfo unit : units)
            {
                if (unitId.equals(unit.getConstructionUnitId()))
                {
                    rUnitId = unit.getConstructionUnitQc();
                    break;
                }
            }
        }
        return rUnitId;
    }

    /**
     * For each DwFdInfo whose zzlid column equals the classification code, looks up its QmDW rows
     * and uses only the first one, filling both mirror maps. Entries with no QmDW are skipped, so
     * a classification without matches leaves the supplier choice empty.
     */
    private void loadDwMappings(QmProjectclassifyInfo classifyInfo){
        String classifyCode = classifyInfo.getProjectclassifycode();
        //加载供应单位
        DwFdInfoMgr dwFdInfoMgr = new DwFdInfoMgr(mContext);
        QmDWMgr qmdwMgr = new QmDWMgr(mContext);
        List<DwFdInfo> fdInfoList = dwFdInfoMgr.findByColumn("zzlid", classifyCode);
        if(fdInfoList != null && fdInfoList.size() > 0){
            for(DwFdInfo fdInfo : fdInfoList){
                List<QmDW> dwList = qmdwMgr.findByDwid(fdInfo.getDwid());
                if(dwList != null && dwList.size() > 0){
                    QmDW qmdw = dwList.get(0);
                    dwNameById.put(qmdw.getDwid(), qmdw.getDwdesc());
                    dwIdByName.put(qmdw.getDwdesc(), qmdw.getDwid());
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Taps arriving too quickly in a row are dropped before any dialog or activity can open
        // twice.
        if (ViewUtils2.isFastClick())
        {
            return;
        }
        if (!(v instanceof EditText))
        {
            ViewUtils2.focusAndHideKeyboard(materialSelectTips,batchEdit);
        }
        switch (v.getId()) {
            case R.id.statustipsimg:
                if (commonConfig == null || StringUtils.isEmpty(commonConfig.getInputprompt()))
                {
                    ViewUtils2.showToastMessage(mContext, Gravity.CENTER,"无提示内容");
                }
                else
                {
                    CustomDialogHelper.showMessageDialog(mContext,"验收情况",commonConfig.getInputprompt());
                }
                break;
            case R.id.take_phototipsimg:
                if (projectInfo == null || StringUtils.isEmpty(projectInfo.getZpznr()))
                {
                    ViewUtils2.showToastMessage(mContext, Gravity.CENTER,"无提示内容");
                }
                else
                {
                    CustomDialogHelper.showMessageDialog(mContext, "拍照内容", projectInfo.getZpznr());
                }
                break;
            case R.id.tv_material_select:
            case R.id.material_selectlayout:
                openSelectMaterial();
                break;
            case R.id.buildingtext:
                openBuildingPicker();
                break;
            case R.id.edt_question_des:
                if (projectInfo == null)
                {
                    ViewUtils2.showToastMessage(mContext, Gravity.CENTER,"请选择材料");
                }
                else
                {
                    // Opens the description option picker with request code 5, passing the current
                    // qualified flag. The chosen text comes back in onActivityResult.
                    ProblemPartLauncher.startYsqkProblemPart(this, 5, "ZYSQK", qmZfl, projectInfo, qualifiedCheckBox.isChecked());
                }
                break;
            case R.id.tv_construction_organization:
                if (constructionUnits.size() > 1)
                {
                    // Shows the unit dialog only when there are at least two units. Picking one
                    // updates selectedUnitId and the displayed full name right away, but writes
                    // nothing until saveForm.
                    new ChoiceDialog.Builder(this)
                            .setTitle("请选择施工单位")
                            .setSingleChoiceItems(constructionUnits.toArray(new Object[constructionUnits.size()]), -1,
                                    new DialogInterface.OnClickListener()
                                    {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which)
                                        {
                                            QmConstructionUnitInfo constructionUnit = constructionUnits.get(which);
                                            selectedUnitId = constructionUnit.getConstructionUnitId();
                                            constructionOrgEdit.setText(constructionUnit.getConstructionUnitQc());
                                        }
                                    }).create().show();
                }
                break;

            case R.id.tv_check_time:
                // Tapping the check time sets it to the current time again.
                setCheckTimeNow();
                break;
            case R.id.tv_select_time:
                // The picker starts from the current entry date. The month element is reduced by
                // one because DatePickerDialog counts months from zero, and createCalendar
                // receives the zero-based month as given.
                int[] dateNow = DateUtils2.parseDateParts(enterTimeEdit.getText().toString().trim());
                final DatePickerDialog datePickerDlg = new DatePickerDialog(mContext, DatePickerDialog.THEME_HOLO_LIGHT,
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                                  int dayOfMonth) {
                                String dateString = DateUtils2.formatDate(DateUtils3.createCalendar(
                                        year, monthOfYear, dayOfMonth).getTime());
                                // The first ten characters of the check time, formatted as
                                // yyyy-MM-dd HH:mm:ss, are its date. The comparison is plain
                                // string order, which matches date order only when both strings
                                // use the same zero-padded year-month-day layout. A later date is
                                // rejected and the field is left unchanged.
                                String cTime = checkTimeText.getText().toString().substring(0, 10);
                                if (dateString.compareTo(cTime) > 0) {
                                    ViewUtils2.showToastMessage(mContext,
                                            Gravity.CENTER, "设置进场日期只能选择小于或等于验收时间的日期");
                                } else {
                                    enterTimeEdit.setText(dateString);
                                }
                            }
                        }, dateNow[0], dateNow[1] - 1, dateNow[2]);
                datePickerDlg.show();
                break;
            case R.id.tv_dw:
                List<String> list = new ArrayList<>();
                // The dialog lists the supplier names from dwIdByName's keys, in HashMap order,
                // and is given dwEdit.
                list.addAll(dwIdByName.keySet());
                if(list.size() > 0){
                    RadioListDialog radioListDialog = new RadioListDialog(this, dwEdit);
                    radioListDialog.setItems(list);
                    radioListDialog.show();
                }else{
                    ViewUtils2.showToastMessage(mContext, Gravity.CENTER,"暂无单位");
                }
                break;
            case R.id.iv_add_pic:
                // Gates before the camera opens: fewer than three photos, a material chosen, a
                // building and an entry date filled. Each failure shows a toast and stops at the
                // first unmet rule.
                if (photos.size() >= 3)
                {
                    ViewUtils2.showToastMessage(mContext, Gravity.CENTER, "最多三张照片");
                    break;
                }
                if (classifyInfo == null || projectInfo == null)
                {
                    ViewUtils2.showToastMessage(mContext, Gravity.CENTER, "请选择材料");
                    break;
                }
                if (StringUtils.isEmpty(buildingEdit.getText().toString()))
                {
                    ViewUtils2.showToastMessage(mContext, Gravity.CENTER, "请选择楼栋");
                    buildingEdit.requestFocus();
                    break;
                }
                if (StringUtils.isEmpty(enterTimeEdit.getText().toString()))
                {
                    ViewUtils2.showToastMessage(mContext, Gravity.CENTER, "请选择进场日期");
                    enterTimeEdit.requestFocus();
                    break;
                }
                takePhotoWithPermission();
                break;
            case R.id.tv_clear:
                confirmClear();
                break;
            case R.id.tv_save:
                saveForm(false);
                break;

            default:
                break;
        }
    }


    /**
     * Validates, copies the views into currentHeader and currentDetail, then writes the building
     * links, the photos, and finally the header and detail in one transaction. Checks run in a
     * fixed order: material, building, batch, supplier, entry date, entry date not after the check
     * date, at least one photo. The first failure shows a dialog and returns false with nothing
     * written. fromBack true skips the UI refresh for an activity that is closing. The return
     * value gates the callers' follow-up actions.
     */
    private boolean saveForm(boolean fromBack)
    {
        if (STATE_SAVED == saveState) return true;
        if (classifyInfo == null || projectInfo == null)
        {
            CustomDialogHelper.showMessageDialog(mContext, "提示", "请选择材料类别");
            return false;
        }
        if(StringUtils.isEmpty(buildingEdit.getText().toString())){
            CustomDialogHelper.showMessageDialog(mContext, "提示", "请选择楼栋");
            buildingEdit.requestFocus();
            return false;
        }
        if (StringUtils.isEmpty(batchEdit.getText().toString().trim()))
        {
            CustomDialogHelper.showMessageDialog(mContext, "提示", "请填写批量");
            batchEdit.requestFocus();
            return false;
        }
        if (StringUtils.isEmpty(dwEdit.getText().toString()))
        {
            CustomDialogHelper.showMessageDialog(mContext, "提示", "请选择单位");
            dwEdit.requestFocus();
            return false;
        }
        if (StringUtils.isEmpty(enterTimeEdit.getText().toString()))
        {
            CustomDialogHelper.showMessageDialog(mContext, "提示", "请选择进场日期");
            enterTimeEdit.requestFocus();
            return false;
        }
        // Same string-order date rule as the picker, applied again because the entry date may have
        // been set before the check time was refreshed.
        if(enterTimeEdit.getText().toString().compareTo(checkTimeText.getText().toString().substring(0,10))>0){
            CustomDialogHelper.showMessageDialog(mContext, "提示", "设置进场日期只能选择小于或等于验收时间的日期");
            enterTimeEdit.requestFocus();
            return false;
        }
        if (photos.size() < 1)
        {
            CustomDialogHelper.showMessageDialog(mContext, "提示", "请拍摄照片");
            return false;
        }
        long now = System.currentTimeMillis();
        // The header's zjcrq receives the full check time, while the detail's zjcrq receives the
        // entry date.
        currentHeader.setZjcrq(checkTimeText.getText().toString());
        currentHeader.setZsgdwid(selectedUnitId);
        currentHeader.setConstructionUnitQc(constructionOrgEdit.getText().toString());
        currentHeader.setChanged_by(UserSession.getUserId(mContext));
        currentHeader.setChanged_on(DateUtils2.formatMillis(now, "yyyy-MM-dd"));
        currentHeader.setChanged_ts(DateUtils2.formatTimestamp(new Date(now)));

        currentDetail.setZpl(batchEdit.getText().toString().trim());
        currentDetail.setDwid(dwIdByName.get(dwEdit.getText().toString()));
        currentDetail.setZjcrq(enterTimeEdit.getText().toString());
        String isQualified = qualifiedCheckBox.isChecked() ? "1" : "0";
        currentDetail.setZsfhg(isQualified);
        currentDetail.setZysqk(questionDesEdit.getText().toString());
        // Zxcqksm is given the same text as Zysqk.
        currentDetail.setZxcqksm(currentDetail.getZysqk());
        currentDetail.setZjcrq(enterTimeEdit.getText().toString());
        QmCheckHeader newHeader = null;
        // An empty zjavaid marks a record never saved. It gets new ids, creation stamps and the
        // project and check-project codes, and its detail is linked to it through rel_zjavaid.
        // newHeader remembers it so it can be added to the cached headers after success.
        if(StringUtils.isEmpty(currentHeader.getZjavaid())){
            currentHeader.setProjectCode(projectCode);
            currentHeader.setZjavaid(StringUtils.generateId());
            currentHeader.setZfl(qmZfl);
            currentHeader.setZxlid(projectInfo.getCheckProjectcode());
            currentHeader.setCreated_by(UserSession.getUserId(mContext));
            currentHeader.setCreated_on(DateUtils2.formatMillis(now, "yyyy-MM-dd"));
            currentHeader.setCreated_ts(DateUtils2.formatTimestamp(new Date(now)));

            currentDetail.setJavaid(StringUtils.generateId());
            currentDetail.setProjectCode(projectCode);
            currentDetail.setRel_zjavaid(currentHeader.getZjavaid());
            currentDetail.setCheckProjectcode(projectInfo.getCheckProjectcode());
            newHeader = currentHeader;
        }
        //保存楼栋
        List<QmCheckGlld> glldList = glldMgr.buildGlldFromBans(buildingTree);
        if (glldList != null)
        {
            ArrayList<QmCheckGlld> currentGlldList = new ArrayList<>();
            String userId = UserSession.getUserId(mContext);
            for (QmCheckGlld glld : glldList)
            {
                glld.setRel_javaid(currentDetail.getJavaid());
                glld.setUserid(userId);
                currentGlldList.add(QmCheckGlldUtil.fillGlld(userId, glld, true, null, null, null));
            }
            if (currentGlldList.size() > 0)
            {
                glldMgr.clearByRelJavaid(currentDetail.getJavaid());
            }
            glldMgr.insertBatch(currentGlldList);
        }

        // All type "1" photo rows for this detail are deleted and the current list is inserted
        // again, so removed photos vanish and every photo is relinked to the detail with a
        // description of the check project name followed by "1".
        photoMgr.deleteByRelDetailAndType(currentDetail.getJavaid(), "1");
        for (QmCheckPhoto photo : photos)
        {
            photo.setRel_detailid(currentDetail.getJavaid());
            photo.setZimgdesc(projectInfo.getCheckProjectdesc() + "1");
        }
        photoMgr.insertBatch(photos);

        try
        {
            // Only saveHeader and saveDetail run inside this transaction. An SQLException shows a
            // failure toast and returns false.
            TransactionManager.callInTransaction(
                    DatabaseHelper.getHelper(mContext).getConnectionSource(),
                    new Callable()
                    {
                        @Override
                        public Object call() throws Exception
                        {
                            return runInTransaction();
                        }

                        public Boolean runInTransaction() throws Exception
                        {
                            if (STATE_SAVED == saveState)
                            {
                                currentHeader.setExt1("4");
                                currentDetail.setExt1("4");
                            }
                            headerMgr.saveHeader(currentHeader);
                            detailMgr.save(currentDetail);

                            return true;
                        }
                    });
        } catch (SQLException e)
        {
            ViewUtils2.showToastMessage(mContext, Gravity.CENTER,"保存失败");
            e.printStackTrace();
            return false;
        }
        ViewUtils2.showToastMessage(mContext, Gravity.CENTER,"保存成功");
        //如果是退出的保存，不更新UI
        if (!fromBack)
        {
            drawerHelper.refreshList();
            if (newHeader != null)
            {
                // Adding the new header lets QmCheckHelper.findHeaderById find it when the same
                // material is picked again later.
                headers.add(newHeader);
            }
            // Re-snapshots so that leaving right after saving does not prompt again.
            savedSnapshot = buildSnapshot();
        }
        return true;
    }

    private void confirmClear()
    {
        // Builds the delete confirmation and calls its onClick(null) directly so the dialog
        // appears at once. clearRecord runs only after the user confirms.
        DeleteConfirmClickListener deleteDialog = new DeleteConfirmClickListener(mContext, new DeleteConfirmClickListener.OnConfirmListener()
        {
            @Override
            public void onConfirm()
            {
                clearRecord();
            }
        });
        deleteDialog.setTitleAndMessage("清空提示", "确定清空当前检查项内容？");
        deleteDialog.setGuardEnabled(false);
        //直接调用onClick以弹出确认框
        deleteDialog.onClick(null);
    }

    /**
     * A record never saved is cleared only on screen through resetCurrent. A saved one is deleted
     * only when its ext1 is "2", "0" or empty. The transaction updates the header and deletes the
     * detail, its building links and its type "1" photo rows. With any other ext1 value, nothing
     * happens and no message is shown.
     */
    private void clearRecord()
    {
        if (StringUtils.isEmpty(currentHeader.getZjavaid()))
        {
            resetCurrent();
            ViewUtils2.showToastMessage(mContext, Gravity.CENTER,"数据已清空");
            return;
        }

        if ("2".equalsIgnoreCase(currentHeader.getExt1()) || "0".equalsIgnoreCase(currentHeader.getExt1()) || StringUtils.isEmpty(currentHeader.getExt1()))
        {
            try
            {
                TransactionManager.callInTransaction(
                        DatabaseHelper.getHelper(mContext).getConnectionSource(),
                        new Callable()
                        {
                            @Override
                            public Object call() throws Exception
                            {
                                return runInTransaction();
                            }

                            public Boolean runInTransaction() throws Exception
                            {
                                headerMgr.updateHeader(currentHeader);
                                detailMgr.deleteDetail(currentDetail);
                                glldMgr.clearByRelJavaid(currentDetail.getJavaid());
                                photoMgr.deleteByRelDetailAndType(currentDetail.getJavaid(), "1");
                                return true;
                            }
                        });
            } catch (SQLException e)
            {
                ViewUtils2.showToastMessage(mContext, Gravity.CENTER,"清空失败");
                e.printStackTrace();
                return;
            }
            // After deletion, ext1 "2" only resets the form. "0" or empty also drops the header
            // from the cached list so reselecting the material starts blank.
            if ("2".equalsIgnoreCase(currentHeader.getExt1()))
            {
                resetCurrent();
                ViewUtils2.showToastMessage(mContext, Gravity.CENTER,"数据已清空");
            }
            else if ("0".equalsIgnoreCase(currentHeader.getExt1()) || StringUtils.isEmpty(currentHeader.getExt1()))
            {
                //从缓存列表中移除当前检查记录
                for (QmCheckHeader header : headers)
                {
                    if (header.getZjavaid().equalsIgnoreCase(currentHeader.getZjavaid()))
                    {
                        // The loop breaks right after the removal, so the for-each iterator is
                        // never advanced over the modified list.
                        headers.remove(header);
                        break;
                    }
                }
                resetCurrent();
                ViewUtils2.showToastMessage(mContext, Gravity.CENTER,"数据已清空");
            }
        }

    }

    /**
     * Offers to save pending edits, then opens the material selector with request code 4. The
     * selector class depends on C.FLAG_ENABLED, and it receives a Project built from this screen's
     * name, code and the entry's company name.
     */
    private void openSelectMaterial()
    {
        saveAndRun(new OnActionListener()
        {
            @Override
            public void onAction()
            {
                Project project = new Project();
                project.setName(projectName);
                project.setProjectCode(projectCode);
                project.setCompanyName(checkEntry.getCompanyName());
                Class cz = C.FLAG_ENABLED ? SurveySelectMaterialActivity.class : SurveySelectMaterialActivityPad.class;
                Intent intent = new Intent(mContext, cz);
                intent.putExtra("type", qmZfl);
                intent.putExtra("project", project);
                startActivityForResult(intent, 4);
            }
        });
    }

    /**
     * With C.FLAG_ENABLED, the tree is sent to a picker activity and the edited copy returns under
     * request code 1. Otherwise a dialog works on buildingTree, and on confirm the building text
     * is rebuilt from it. An empty or missing tree only shows a toast.
     */
    private void openBuildingPicker()
    {
        if (buildingTree != null && buildingTree.size() > 0)
        {
            if (C.FLAG_ENABLED)
            {
                Intent intent = new Intent(this, MulSelectBuildingTreeMapActivity.class);
                MapWrapper.putMapExtra(intent, "key_htwbs_list", buildingTree);
                startActivityForResult(intent, 1);
            }
            else
            {
                DialogHelper.getInstance().showBanDialog(this, buildingTree, new DialogHelper.ConfirmListener()
                {
                    @Override
                    public void onConfirm()
                    {
                        String banNames = banInfoMgr.buildPhaseBanName(buildingTree);
                        buildingEdit.setText(banNames);
                    }
                });
            }
        }
        else
        {
            ViewUtils2.showToastMessage(this, Gravity.CENTER, "无楼栋可选");
        }
    }

    private void setCheckTimeNow()
    {
        String nowTime = DateUtils3.formatNow("yyyy-MM-dd HH:mm:ss");
        checkTimeText.setText(nowTime);
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void takePhotoWithPermission()
    {
        // With permission granted the camera opens at once. Otherwise CAMERA is requested with
        // request code 1 and the camera is not launched here.
        if (PermissionUtil.checkCameraPermission())
        {
            launchCamera();
        }
        else
        {
            requestPermissions(new String[]{"android.permission.CAMERA"}, 1);
        }
    }



    /**
     * Requires mounted external storage and a chosen classification and check project, which
     * onClick has already checked. The PhotoParams kept in photoParams set the image sub-path and
     * name prefix. The camera gets the current photos and a limit of three, and its result arrives
     * with request code 2.
     */
    private void launchCamera(){

        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED))
        {
            photoParams = new ImageNamedUtil.PhotoParams();
            //项目标识
            photoParams.setProjectdesc(projectName);
            photoParams.setProjectCode(projectCode);
            photoParams.setCheckDate(DateUtils3.toDateString(new Date()));
            photoParams.setProjectclassifydesc(classifyInfo.getProjectclassifydesc());
            photoParams.setProjectclassifycode(classifyInfo.getProjectclassifycode());
            photoParams.setCheckProjectdesc(projectInfo.getCheckProjectdesc());
            photoParams.setCheckProjectcode(projectInfo.getCheckProjectcode());
            String imgPath = ImageNamedUtil.generateImagePath("材料验收", photoParams);
            Intent intent = new Intent(this, CameraActivity.class);
            intent.putExtra("maxTakePhotoCount", 3);
            intent.putExtra("tisString", "点击底部图片，进入编辑");
            intent.putExtra("rootPath", C.StoragePaths.IMG_DIR);
            intent.putExtra("subPath", imgPath);
            intent.putExtra("passExistPhotos", photos);
            intent.putExtra("photoNamePrefix", photoParams.getProjectclassifydesc() + "_" + photoParams.getCheckProjectdesc() + "_");
            intent.putExtra("needDeleteFromLocal", false);
            intent.putExtra("clone_object", new QmCheckPhoto());
            startActivityForResult(intent, 2);

        }
        else
        {
            ToastUtils.showLong(this, "请确认已经插入SD卡");
        }
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Every result other than RESULT_OK, including a cancel, is ignored whatever the request
        // code.
        if (resultCode != RESULT_OK) return;
        switch (requestCode)
        {
            case 2:
                if (data != null) {
                    List<QmCheckPhoto> photoList = (ArrayList<QmCheckPhoto>) data.getSerializableExtra("photos");
                    if (photoList != null) {
                        // The returned list replaces photos entirely, because the camera was given
                        // the existing ones. Each photo is marked type "1", the same type saveForm
                        // and clearRecord delete by, and is linked to the current detail. Its
                        // index comes from the photos already added in this loop, and the shared
                        // photoParams are saved under its path.
                        photos.clear();
                        for (QmCheckPhoto photo : photoList) {
                            photo.setZimgdesc("材料验收");
                            photo.setPhototype("1");
                            photo.setIsChecked("1");
                            photo.setProjectCode(projectCode);
                            photo.setRel_detailid(currentDetail.getJavaid());
                            photo.setPhotoIndex(QmCheckHelper.nextPhotoIndex(photos));
                            photos.add(photo);
                            ImageNamedUtil.saveParams(photo.getImgpath(), photoParams);
                        }
                        photoAdapter.notifyDataSetChanged();
                    }
                }
                break;
            case 1:
                // The picker returns an edited copy of the tree. It replaces buildingTree, so
                // saveForm builds the links from the user's choice.
                buildingTree = (TreeMap<PhasesInfo, List<QmBanInfo>>) MapWrapper.getMapExtra(data, "key_htwbs_list");
                String selectBuild = banInfoMgr.buildPhaseBanName(buildingTree);
                buildingEdit.setText(selectBuild);
                break;
            case 4:
                QmProjectclassifyInfo selectClassify = (QmProjectclassifyInfo) data.getSerializableExtra("key_QmProjectclassifyInfo");
                QmCheckProjectInfo selectProject = (QmCheckProjectInfo) data.getSerializableExtra("selectProject");
                // Picking the same category and check project again keeps the form as it is,
                // including unsaved edits.
                if (classifyInfo != null && projectInfo != null &&
                        classifyInfo.getProjectclassifycode().equals(selectClassify.getProjectclassifycode()) &&
                        projectInfo.getCheckProjectcode().equals(selectProject.getCheckProjectcode())){
                    break;
                }

                this.classifyInfo = selectClassify;
                this.projectInfo = selectProject;
                commonConfig = configMgr.findConfigInfo(
                        qmZfl,
                        projectInfo.getCheckProjectcode(),
                        projectInfo.getProjectclassifycode(),
                        null, "ZYSQK");

                // Switches to the cached header for the new check project. When none exists the
                // result feeds loadCurrentDetail, which, as in loadCurrentHeader's empty case,
                // starts a blank record.
                currentHeader = QmCheckHelper.findHeaderById(projectInfo.getCheckProjectcode(), headers);
                loadCurrentDetail();
                break;
            case 5:
                // The option may come back as a plain String extra or, when that is null, as a
                // BaseCommonInfo whose commontent is used.
                String qmCommonOptionInfo = (String) data.getSerializableExtra("qmCommonOptionInfo");
                if(qmCommonOptionInfo == null){
                    qmCommonOptionInfo = ((BaseCommonInfo)data.getExtras().get("qmCommonOptionInfo")).getCommontent();
                }
                questionDesEdit.setText(qmCommonOptionInfo);
                break;
            default:
                break;
        }
    }

    /**
     * Closes the drawer and reloads the headers and the form from the database, discarding unsaved
     * edits without a prompt.
     */
    @Override
    public void onFinish() {
        drawerHelper.closeDrawer();
        loadCurrentHeader();
        loadCurrentDetail();
    }

    @Override
    public void onHeadersLoaded(int pageNo, int totalPage, List<QmCheckHeader> pagedHeaders)
    {
        drawerHelper.closeDrawer();
        // Only the first header of the page is used. Choosing the header already shown just closes
        // the drawer. Otherwise saveAndRun offers to save, then loads the chosen header's
        // classification, check project, config and detail.
        final QmCheckHeader selectedHeader = pagedHeaders.get(0);
        if (selectedHeader.getZjavaid().equals(currentHeader.getZjavaid()))
        {
            return;
        }
        saveAndRun(new OnActionListener() {
            @Override
            public void onAction() {
                currentHeader = selectedHeader;
                classifyInfo = classifyMgr.findByCheckProjectCode(currentHeader.getZxlid(),currentHeader.getZfl());
                projectInfo = projectInfoMgr.findByCodeAndFl(currentHeader.getZxlid(),currentHeader.getZfl());
                commonConfig = configMgr.findConfigInfo(
                        qmZfl,
                        projectInfo.getCheckProjectcode(),
                        projectInfo.getProjectclassifycode(),
                        null, "ZYSQK");
                loadCurrentDetail();
            }
        });
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id)
    {
        // Returning false leaves the child click unconsumed, so default handling applies.
        return false;
    }
}
