/*
 * Runs an inspection form for category "04": the user picks a classification from one horizontal
 * list and a check project from a second, then adds detail rows, each with a part, a status text,
 * linked location records and photos. The rows, their header and a map of location records keyed
 * by row javaid are kept in memory and written through the Qm*Mgr classes only when
 * saveInBackground passes validate. A classification whose ext1 is "20" works in single-unit mode,
 * where a building unit set through setUnitNo and selectUnit is required; other values use the
 * multi layout, where each row's locations come from onBanListChanged. The host
 * PadSafeCivilizationActivity is told when to show or hide its phase, ban and unit pickers.
 * switchCheckHeader and confirmExit offer to save pending edits before the form is replaced or
 * left.
 */
package com.alrebex.roomacceptance.fragment;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.adapter.ClassifyListAdapter;
import com.alrebex.roomacceptance.adapter.ImageListAdapter;
import com.alrebex.roomacceptance.adapter.SafeCheckDetailAdapter;
import com.alrebex.roomacceptance.constants.C;
import com.alrebex.roomacceptance.callback.OnUnitActionListener;
import com.alrebex.roomacceptance.mgr.PhasesInfoMgr;
import com.alrebex.roomacceptance.mgr.QmBanInfoMgr;
import com.alrebex.roomacceptance.mgr.QmCheckDetailMgr;
import com.alrebex.roomacceptance.mgr.QmCheckGlldMgr;
import com.alrebex.roomacceptance.mgr.QmCheckHeaderMgr;
import com.alrebex.roomacceptance.mgr.QmCheckPhotoMgr;
import com.alrebex.roomacceptance.mgr.QmCheckProjectInfoMgr;
import com.alrebex.roomacceptance.mgr.QmCommonConfigInfoMgr;
import com.alrebex.roomacceptance.mgr.QmConstructionUnitInfoMgr;
import com.alrebex.roomacceptance.mgr.QmProjectclassifyInfoMgr;
import com.alrebex.roomacceptance.mgr.QmUnitInfoMgr;
import com.alrebex.roomacceptance.mgr.UserSession;
import com.alrebex.roomacceptance.model.PhasesInfo;
import com.alrebex.roomacceptance.model.QmBanInfo;
import com.alrebex.roomacceptance.model.QmCheckDetail;
import com.alrebex.roomacceptance.model.QmCheckGlld;
import com.alrebex.roomacceptance.model.QmCheckHeader;
import com.alrebex.roomacceptance.model.QmCheckPhoto;
import com.alrebex.roomacceptance.model.QmCheckProjectInfo;
import com.alrebex.roomacceptance.model.QmCommonConfigInfo;
import com.alrebex.roomacceptance.model.QmConstructionUnitInfo;
import com.alrebex.roomacceptance.model.QmProjectclassifyInfo;
import com.alrebex.roomacceptance.model.QmUnitInfo;
import com.alrebex.roomacceptance.ui.PadSafeCivilizationActivity;
import com.alrebex.roomacceptance.ui.common.CameraActivity;
import com.alrebex.roomacceptance.ui.common.ProblemPartLauncher;
import com.alrebex.roomacceptance.util.CustomDialogHelper;
import com.alrebex.roomacceptance.util.DateUtils2;
import com.alrebex.roomacceptance.util.DateUtils3;
import com.alrebex.roomacceptance.util.ImageNamedUtil;
import com.alrebex.roomacceptance.util.PermissionUtil;
import com.alrebex.roomacceptance.util.StringUtils;
import com.alrebex.roomacceptance.util.ToastUtils;
import com.alrebex.roomacceptance.wiget.ChoiceDialog;
import com.alrebex.roomacceptance.wiget.GridViewChild;
import com.alrebex.roomacceptance.wiget.HorizontialListView;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SafetyFragment extends Fragment implements OnUnitActionListener {
    /**
     * Argument keys written by newInstance and read back in onCreate, so a fragment the system
     * recreates gets the same building id and check project.
     */
    private static final String PROJECT_CODE_KEY = "projectCode";
    private static final String CHECK_PROJECT_KEY = "checkProject";
    /**
     * Compared with a classification's ext1. "20" selects the single header layout and requires a
     * chosen unit; refreshCheckMode treats every other value as the multi layout.
     */
    private static final String TYPE_SINGLE = "20";
    /**
     * Only reloadCheckHeader compares against "10", to look up a header without mansion and unit
     * numbers; any other non-"20" value takes the unit-based lookup there.
     */
    private static final String TYPE_MULTI = "10";
    private Context context;
    private HorizontialListView classifyListView;
    private HorizontialListView checkListView;
    private LinearLayout headerLayout;
    private ListView detailListView;
    private GridViewChild photoGridView;
    private Button addButton;
    private View headerView;
    private String projectCode;
    private QmProjectclassifyInfo classifyInfo;
    private QmCheckProjectInfo checkProject;
    private List<QmProjectclassifyInfo> classifyInfos;
    private List<QmCheckProjectInfo> checkProjects;
    private ClassifyListAdapter classifyAdapter;
    private ClassifyListAdapter checkAdapter;
    /**
     * Starts in single mode until initClassifyList or a classification click replaces it with that
     * classification's ext1.
     */
    private String classifyType = TYPE_SINGLE;
    private SafeCheckDetailAdapter detailAdapter;
    private QmCheckHeader checkHeader;
    /**
     * The list object is replaced, not cleared, by applyCheckHeader, so an adapter built earlier
     * still points at the old list until showSingleHeader or showMultiHeader builds a new one.
     */
    private List<QmCheckDetail> checkDetails = new ArrayList<>();
    /**
     * Maps a row's javaid to its linked location records. validate rejects a row whose entry is
     * missing or empty, and saveGlldList rewrites each entry in full.
     */
    private HashMap<String, List<QmCheckGlld>> glldMap = new HashMap<>();
    /**
     * Row that picker and camera results are written to in onActivityResult. Each row callback
     * sets it before launching an activity.
     */
    private int currentIndex;
    private String banCode;
    private QmUnitInfo unitInfo;
    private LinearLayout constructionLayout;
    private TextView constructionText;
    private TextView canSelectText;
    private TextView guideText;
    private TextView checkTimeText;
    private ImageListAdapter problemImageAdapter;
    private String constructionUnitId;
    private String constructionUnitQc;
    private List<QmConstructionUnitInfo> constructionUnits;
    /**
     * Built in openCamera and reused in onActivityResult to tag each returned image with the same
     * classification and project data.
     */
    private ImageNamedUtil.PhotoParams photoParams = null;
    private PadSafeCivilizationActivity activity;
    private String unitNo;
    private String mansionNo;
    /**
     * Set by every row edit and by addCheckDetail. Cleared by saveAll and clearAll, and by a
     * long-click delete that leaves no rows. It decides whether switching, classification clicks
     * and exit ask or refuse.
     */
    private boolean hasUnsavedChanges;
    // request codes for startActivityForResult
    private final int requestCheckPart = 6;
    private final int requestCheckStatus = 7;
    private final int requestPhotos = 5;
    private final int requestTakePhoto = 2;
    private String photoName;
    private String photoPath;
    /**
     * Set to "04" in onCreate only when arguments are present. It is passed to header lookups and
     * to the project and classification lookups in switchCheckHeader.
     */
    private String checkType;
    /**
     * Filled by refreshCheckMode. When its input prompt is non-empty, the header's part label gets
     * a question icon that opens the prompt in a dialog.
     */
    private QmCommonConfigInfo checkPartConfig;
    private QmCommonConfigInfo checkStatusConfig;
    private String phasesCode;

    public SafetyFragment() {
    }

    /**
     * Packs the building id and the check project as Serializable into the arguments Bundle. The
     * caller's object therefore reaches onCreate through the Bundle, not through a field.
     */
    public static SafetyFragment newInstance(String buildId, QmCheckProjectInfo checkProjectInfo) {
        SafetyFragment fragment = new SafetyFragment();
        Bundle args = new Bundle();
        args.putString(PROJECT_CODE_KEY, buildId);
        args.putSerializable(CHECK_PROJECT_KEY, checkProjectInfo);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast requires the host to be a PadSafeCivilizationActivity; any other host throws
        // ClassCastException when the fragment is created.
        activity = (PadSafeCivilizationActivity) getActivity();
        if (getArguments() != null) {
            projectCode = getArguments().getString(PROJECT_CODE_KEY);
            checkProject = (QmCheckProjectInfo) getArguments().getSerializable(CHECK_PROJECT_KEY);
            checkType = "04";
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Order matters: initViews binds the views that setupDetailList needs, and initCheckTime
        // goes on to initClassifyList, which loads the first classification into those views and
        // that adapter.
        View view = inflater.inflate(R.layout.fragment_safety, container, false);
        initViews(view);
        setupDetailList();
        initCheckTime();
        return view;
    }

    private void initViews(View view) {
        context = getContext();
        classifyListView = (HorizontialListView) view.findViewById(R.id.project_classify_info_view);
        checkListView = (HorizontialListView) view.findViewById(R.id.project_check_info_view);
        headerLayout = (LinearLayout) view.findViewById(R.id.header_layout);
        detailListView = (ListView) view.findViewById(R.id.listview);
        constructionLayout = (LinearLayout) view.findViewById(R.id.ll_construction);
        constructionText = (TextView) view.findViewById(R.id.tv_construction);
        canSelectText = (TextView) view.findViewById(R.id.tv_can_select);
        guideText = (TextView) view.findViewById(R.id.tv_check_method);
        checkTimeText = (TextView) view.findViewById(R.id.tv_check_time);
        // Tapping the time label resets it to today's date in yyyy-MM-dd format; no picker is
        // offered.
        checkTimeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String date = DateUtils3.formatNow("yyyy-MM-dd");
                checkTimeText.setText(date);
            }
        });
        photoGridView = (GridViewChild) view.findViewById(R.id.image_gridview);
        addButton = (Button) view.findViewById(R.id.button_add);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes empty unit values, so a header created here starts with an empty
                // construction unit until saveHeader writes the current selection.
                addCheckDetail("", "");
            }
        });
        constructionText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The choices are the units loaded by refreshConstructionUnit. Picking one sets
                // both the id and the name that saveHeader and saveCheckDetails write.
                if (constructionUnits != null && !constructionUnits.isEmpty()) {
                    new ChoiceDialog.Builder(getContext())
                            .setTitle("请选择施工单位")
                            .setIndicatorView(constructionText)
                            .setSingleChoiceItems(constructionUnits.toArray(new Object[constructionUnits.size()]), -1, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    constructionText.setText(constructionUnits.get(which).getConstructionUnitQc());
                                    constructionUnitId = constructionUnits.get(which).getConstructionUnitId();
                                    constructionUnitQc = constructionUnits.get(which).getConstructionUnitQc();
                                }
                            }).create().show();
                } else {
                    ToastUtils.showShort(getContext(), "此项没有施工单位！");
                }
            }
        });
    }

    /**
     * Does nothing; the unit state is set through selectUnit, setUnitNo and setMansionNo.
     */
    @Override
    public void onUnitChanged(int position, QmUnitInfo unitInfo) {
    }

    /**
     * Makes the construction layout visible first so that refreshConstructionUnit does not return
     * early. reloadCheckHeader reads unitNo and mansionNo rather than unitInfo, so in single mode
     * setUnitNo and setMansionNo must be called before this for the unit's stored header to be
     * found.
     */
    public void selectUnit(String mBanCode, QmUnitInfo unitInfo) {
        this.unitInfo = unitInfo;
        this.banCode = mBanCode;
        constructionLayout.setVisibility(View.VISIBLE);
        reloadCheckHeader();
        refreshConstructionUnit(mBanCode);
    }

    /**
     * Skipped while the layout is GONE, which showMultiHeader and clearAll cause. With units [A,
     * B] and no id yet, the id becomes A's id and the label shows A's name. An id that matches
     * neither unit leaves the label showing the placeholder from findConstructionUnitName.
     */
    private void refreshConstructionUnit(String mBanCode) {
        if (constructionLayout.getVisibility() == View.GONE) {
            return;
        }
        constructionUnits = (new QmConstructionUnitInfoMgr(getContext()))
                .findConstructionUnits("01", projectCode, mBanCode, new String[]{"007"});
        if (constructionUnits != null && constructionUnits.size() > 0) {
            constructionText.setVisibility(View.VISIBLE);
            canSelectText.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(constructionUnitId) && constructionUnits.size() > 0) {
                constructionUnitId = constructionUnits.get(0).getConstructionUnitId();
            }
            constructionUnitQc = findConstructionUnitName(constructionUnitId, constructionUnits);
            constructionText.setText(constructionUnitQc);
        } else {
            canSelectText.setVisibility(View.GONE);
            constructionText.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Linear search where the first match wins. A blank id, or an id matching no unit, returns the
     * placeholder text, and that placeholder also becomes constructionUnitQc at the caller.
     */
    private String findConstructionUnitName(String zsgdwid, List<QmConstructionUnitInfo> constructionUnitInfos) {
        String constructionUnitQc = "请选择";
        if (StringUtils.isBlank(zsgdwid)) {
            return constructionUnitQc;
        }
        for (QmConstructionUnitInfo info : constructionUnitInfos) {
            if (zsgdwid.equals(info.getConstructionUnitId())) {
                constructionUnitQc = info.getConstructionUnitQc();
                break;
            }
        }
        return constructionUnitQc;
    }

    private void setupDetailList() {
        // This adapter has no row layout and is replaced as soon as a classification loads and
        // refreshCheckMode runs.
        detailAdapter = new SafeCheckDetailAdapter(getContext(), checkDetails);
        detailAdapter.setProjectInfo(checkProject);
        detailAdapter.setBuildingId(projectCode);
        detailAdapter.setCheckListener(this);
        detailListView.setAdapter(detailAdapter);
        detailListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A row click selects the row and shows its photos; it does not mark the form as
                // changed.
                QmCheckDetail qmCheckDetail = checkDetails.get(position);
                detailAdapter.setSelectedPosition(position);
                detailAdapter.notifyDataSetChanged();
                showPhotos(qmCheckDetail);
            }
        });
    }

    private void initCheckTime() {
        // Today's date is shown before initClassifyList, which loads the first classification and
        // its header.
        String checkTime = DateUtils3.formatNow("yyyy-MM-dd");
        checkTimeText.setText(checkTime);
        initClassifyList();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    private void initClassifyList() {
        // Classifications are listed for "04". Each item's ext1 later becomes classifyType.
        QmProjectclassifyInfoMgr mgr = new QmProjectclassifyInfoMgr(context);
        classifyInfos = mgr.listByZfl("04");
        classifyAdapter = new ClassifyListAdapter(context, R.layout.horizontal_list_above_item);
        classifyAdapter.setData(classifyInfos);
        classifyListView.setAdapter(classifyAdapter);
        classifyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // validate(false) checks silently. Valid rows are saved before switching. Invalid
                // data with unsaved changes blocks the switch with a toast. Invalid data with no
                // unsaved changes, for example an empty form, switches at once without saving.
                if (validate(false)) {
                    saveInBackground(false, false, new SaveCallback() {
                                @Override
                                public void onSaved() {
                                    // Runs on the UI thread after the background save; position is
                                    // the final copy captured from the click.
                                    QmProjectclassifyInfo classify = classifyInfos.get(position);
                                    classifyInfo = classify;
                                    classifyType = classify.getExt1();
                                    if (TYPE_SINGLE.equals(classifyType)) {
                                        activity.setPhasesBansUnitsVisible(true);
                                    } else {
                                        activity.setPhasesBansUnitsVisible(false);
                                    }
                                    // refreshCheckMode must follow the classifyType change so that
                                    // the header layout matches the new mode; loadCheckProjects
                                    // then runs reloadCheckHeader, which builds the header again
                                    // for the first project.
                                    refreshCheckMode();
                                    loadCheckProjects(classify);
                                    classifyAdapter.setSelectedPosition(position);
                                    classifyAdapter.notifyDataSetChanged();
                                }
                            }
                    );
                } else {
                    if (hasUnsavedChanges) {
                        ToastUtils.showShort(context, "您还有数据未完善");
                        return;
                    }
                    QmProjectclassifyInfo classify = classifyInfos.get(position);
                    classifyInfo = classify;
                    classifyType = classify.getExt1();
                    if (TYPE_SINGLE.equals(classifyType)) {
                        activity.setPhasesBansUnitsVisible(true);
                    } else {
                        activity.setPhasesBansUnitsVisible(false);
                    }
                    refreshCheckMode();
                    loadCheckProjects(classify);
                    classifyAdapter.setSelectedPosition(position);
                    classifyAdapter.notifyDataSetChanged();
                }
            }
        });
        // Defaults to the first classification without calling the activity's visibility method,
        // so the pickers keep whatever state the host gave them.
        if (classifyInfos != null && classifyInfos.size() != 0) {
            classifyType = classifyInfos.get(0).getExt1();
            classifyInfo = classifyInfos.get(0);
            loadCheckProjects(classifyInfos.get(0));
            refreshCheckMode();
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private void refreshCheckMode() {
        // Reads two config records for "04" and the current check project's three codes, keyed
        // "ZJCDBW" for the part prompt and "ZJCJG" for the status prompt. It needs checkProject to
        // be non-null, then rebuilds the header and the adapter for the current mode.
        QmCommonConfigInfoMgr configInfoMgr = new QmCommonConfigInfoMgr(getActivity());
        checkPartConfig = configInfoMgr.findConfigInfo("04",
                checkProject.getCheckProjectcode(),
                checkProject.getProjectclassifycode(),
                checkProject.getSubjectclassifycode(),
                "ZJCDBW");
        checkStatusConfig = configInfoMgr.findConfigInfo("04",
                checkProject.getCheckProjectcode(),
                checkProject.getProjectclassifycode(),
                checkProject.getSubjectclassifycode(),
                "ZJCJG");
        detailListView.setVisibility(View.VISIBLE);
        // Every ext1 other than "20", including null-safe unknown codes, falls to the multi layout
        // here.
        if (classifyType.equals(TYPE_SINGLE)) {
            showSingleHeader();
        } else {
            showMultiHeader();
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    private void showSingleHeader() {
        constructionLayout.setVisibility(View.VISIBLE);
        headerLayout.removeAllViews();
        headerView = View.inflate(context, R.layout.item_safe_manager_single_header_pad, null);
        TextView partId = (TextView) headerView.findViewById(R.id.tv_check_part);
        TextView statusId = (TextView) headerView.findViewById(R.id.tv_check_status);
        // The label is freshly inflated, so it gets no icon and no click listener unless the
        // config carries a non-empty prompt.
        if (checkPartConfig != null && !TextUtils.isEmpty(checkPartConfig.getInputprompt())) {
            partId.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.template_question, 0);
            partId.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CustomDialogHelper.showMessageDialog(context, "检查点部位提示语", checkPartConfig.getInputprompt());
                }
            });
        }
        if (checkStatusConfig != null && !TextUtils.isEmpty(checkStatusConfig.getInputprompt())) {
            statusId.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.template_question, 0);
            statusId.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CustomDialogHelper.showMessageDialog(context, "检查情况提示语", checkStatusConfig.getInputprompt());
                }
            });
        }
        headerLayout.addView(headerView);
        TextView tv = (TextView) headerView.findViewById(R.id.btn_take_picture);
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the project's zpznr text when the photo-content label is tapped.
                CustomDialogHelper.showMessageDialog(context, "拍照内容", checkProject.getZpznr());
            }
        });
        detailAdapter = new SafeCheckDetailAdapter(getContext(), R.layout.item_safe_manager_single_pad, checkDetails);
        detailAdapter.setProjectInfo(checkProject);
        // Display mode 20 matches the single type code; showMultiHeader uses 10.
        detailAdapter.setDisplayMode(20);
        detailAdapter.setBuildingId(projectCode);
        detailAdapter.setCheckListener(this);
        detailListView.setAdapter(detailAdapter);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private void showMultiHeader() {
        constructionLayout.setVisibility(View.GONE);
        constructionUnitId = "";
        constructionUnitQc = "";
        unitInfo = null;
        headerLayout.removeAllViews();
        headerView = View.inflate(context, R.layout.item_safe_manager_muti_header_pad, null);
        TextView partId = (TextView) headerView.findViewById(R.id.tv_check_part);
        TextView statusId = (TextView) headerView.findViewById(R.id.tv_check_status);
        if (checkPartConfig != null && !TextUtils.isEmpty(checkPartConfig.getInputprompt())) {
            partId.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.template_question, 0);
            partId.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CustomDialogHelper.showMessageDialog(context, "检查点部位提示语", checkPartConfig.getInputprompt());
                }
            });
        }
        if (checkStatusConfig != null && !TextUtils.isEmpty(checkStatusConfig.getInputprompt())) {
            statusId.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.template_question, 0);
            statusId.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CustomDialogHelper.showMessageDialog(context, "检查情况提示语", checkStatusConfig.getInputprompt());
                }
            });
        }
        TextView tv = (TextView) headerView.findViewById(R.id.btn_take_picture);
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomDialogHelper.showMessageDialog(context, "拍照内容", checkProject.getZpznr());
            }
        });
        headerLayout.addView(headerView);
        // Hides the host's phase, ban and unit pickers, because multi rows take their locations
        // from ban lists instead.
        activity.setPhasesBansUnitsVisible(false);
        detailAdapter = new SafeCheckDetailAdapter(getContext(), R.layout.item_safe_manager_muti_pad, checkDetails);
        detailAdapter.setProjectInfo(checkProject);
        detailAdapter.setDisplayMode(10);
        detailAdapter.setBuildingId(projectCode);
        detailAdapter.setCheckListener(this);
        detailListView.setAdapter(detailAdapter);
    }

    /**
     * Builds the grid from one row's image paths; a null row or null photo list gives an empty
     * grid. Grid index i matches the row's photo i, so the delete callback can pass the grid index
     * straight to onItemChanged, which removes the same photo from the row selected in
     * detailAdapter.
     */
    private void showPhotos(QmCheckDetail checkDetail) {
        List<String> paths = new ArrayList<String>();
        if (checkDetail != null && checkDetail.getPhotoList() != null) {
            for (int i = 0; i < checkDetail.getPhotoList().size(); i++) {
                paths.add(checkDetail.getPhotoList().get(i).getImgpath());
            }
        }
        problemImageAdapter = new ImageListAdapter(context, R.layout.item_problem_image, paths, true);
        photoGridView.setAdapter(problemImageAdapter);
        problemImageAdapter.setDeleteListener(new ImageListAdapter.DeleteListener() {
            @Override
            public void onDelete(boolean status, int position) {
                onItemChanged(detailAdapter.getSelectedPosition(), position);
            }
        });
    }

    /**
     * With a null classification nothing is loaded, but the header is still reloaded for the
     * current project.
     */
    private void loadCheckProjects(QmProjectclassifyInfo classifyInfo) {
        if (classifyInfo != null) {
            QmCheckProjectInfoMgr mgr = new QmCheckProjectInfoMgr(context);
            checkProjects = mgr.findByFlAndClassify("04", classifyInfo.getProjectclassifycode());
            checkAdapter = new ClassifyListAdapter(context, R.layout.horizontal_list_above_item);
            checkAdapter.setData(checkProjects);
            checkListView.setAdapter(checkAdapter);
            checkListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                    // Same rule as a classification click: save valid rows first, refuse when
                    // invalid with unsaved changes, and otherwise switch at once.
                    if (validate(false)) {
                        saveInBackground(false, false, new SaveCallback() {

                            @Override
                            public void onSaved() {
                                checkAdapter.setSelectedPosition(position);
                                checkProject = checkProjects.get(position);
                                // reloadCheckHeader runs after checkProject changes because the
                                // stored header is looked up by that project's code.
                                reloadCheckHeader();
                                checkAdapter.notifyDataSetChanged();
                            }

                        });
                    } else {
                        if (hasUnsavedChanges) {
                            ToastUtils.showShort(context, "您还有数据未完善");
                            return;
                        }
                        checkAdapter.setSelectedPosition(position);
                        checkProject = checkProjects.get(position);
                        reloadCheckHeader();
                        checkAdapter.notifyDataSetChanged();
                    }
                }
            });
            // Assumes the classification has at least one check project, since the first item
            // becomes the current project without a size check.
            checkProject = checkProjects.get(0);
        }
        reloadCheckHeader();
    }

    /**
     * Drops the current header, then looks up a stored header with ext "0" for the project. In
     * multi mode the lookup passes no mansion or unit. In single mode it runs only once unitNo is
     * set; with no unit, for example, the header stays null, rows become an empty list and the
     * grid is cleared.
     */
    private void reloadCheckHeader() {
        checkHeader = null;
        if (checkProject != null) {
            guideText.setText("引导说明\n" + checkProject.getZjcpl());
        }
        // the single-unit mode can only look up a header once a unit has been chosen
        if (!TextUtils.isEmpty(unitNo) || !classifyType.equals(TYPE_SINGLE)) {
            QmCheckHeaderMgr headerMgr = new QmCheckHeaderMgr(context);
            if (classifyType.equals(TYPE_MULTI)) {
                checkHeader = headerMgr.findHeaderForUser(projectCode,
                        checkType,
                        null,
                        null,
                        checkProject.getCheckProjectcode(),
                        "0");
            } else {
                checkHeader = headerMgr.findHeaderForUser(projectCode,
                        checkType,
                        mansionNo,
                        unitNo,
                        checkProject.getCheckProjectcode(),
                        "0");
            }
            if (checkHeader != null) {
                constructionUnitId = checkHeader.getZsgdwid();
                constructionUnitQc = checkHeader.getConstructionUnitQc();
            } else {
                constructionUnitId = "";
                constructionUnitQc = "";
            }
        }
        // applyCheckHeader(false) loads rows and their location records but blanks the
        // construction fields. They are restored from the header right after, and the adapter is
        // rebuilt over the new rows by refreshCheckMode.
        applyCheckHeader(checkHeader, false);
        if (checkHeader != null) {
            constructionUnitId = checkHeader.getZsgdwid();
            constructionUnitQc = checkHeader.getConstructionUnitQc();
        }
        refreshCheckMode();
        refreshConstructionUnit(banCode);
        if (checkDetails == null || checkDetails.size() == 0) {
            showPhotos((QmCheckDetail) null);
        } else {
            // Shows the first row's photos, matching no particular selection in the adapter.
            showPhotos(checkDetails.get(0));
        }
    }

    /**
     * Single mode refuses to add rows until a unit number is set. The header is created once, with
     * a new zjavaid, and every row's rel_zjavaid points to it. A new row has no location entry
     * until onBanListChanged runs or validate calls applyUnitToDetails.
     */
    public void addCheckDetail(String constructionUnitId, String constructionUnitQc) {
        if (TextUtils.isEmpty(unitNo) && classifyType.equals(TYPE_SINGLE)) {
            ToastUtils.showShort(context, "请选择楼栋单元");
            return;
        }
        hasUnsavedChanges = true;
        Date now = new Date();
        if (checkHeader == null) {

            checkHeader = new QmCheckHeader();
            checkHeader.setZjavaid(StringUtils.generateId());
            checkHeader.setZfl("04");
            checkHeader.setProjectCode(projectCode);
            checkHeader.setExt1("0");
            checkHeader.setZjcrq(DateUtils3.formatDateTime(now));
            checkHeader.setConstructionUnitQc(constructionUnitQc);
            checkHeader.setZsgdwid(constructionUnitId);
            checkHeader.setCreated_on(DateUtils3.formatDateTime(now));
            checkHeader.setCreated_ts(DateUtils3.formatDefault(now));
            checkHeader.setCreated_by(UserSession.getUserId(context));
            checkHeader.setZxlid(checkProject.getCheckProjectcode());
        }
        // Change stamps are refreshed on every add, whether or not the header is new.
        checkHeader.setChanged_on(DateUtils3.formatDateTime(now));
        checkHeader.setChanged_ts(DateUtils3.formatDefault(now));
        checkHeader.setChanged_by(UserSession.getUserId(context));
        // The header takes the chosen unit's ban and unit codes; in multi mode unitInfo is null
        // and they are left unchanged.
        if (unitInfo != null) {
            checkHeader.setZmansion_no(unitInfo.getBanCode());
            checkHeader.setZunit_no(unitInfo.getUnitCode());
        }

        QmCheckDetail checkDetail = new QmCheckDetail();
        checkDetail.setZfl("04");
        checkDetail.setCheckProjectcode(checkProject.getCheckProjectcode());
        checkDetail.setProjectCode(projectCode);
        checkDetail.setExt1("0");
        checkDetail.setZjcrq(DateUtils2.formatDate(new Date()));
        checkDetail.setConstructionUnitQc(constructionUnitQc);
        // These ids are filled only when empty, so the new row gets its own javaid and is tied to
        // the current header.
        if (TextUtils.isEmpty(checkDetail.getJavaid())) {
            checkDetail.setJavaid(StringUtils.generateId());
        }
        if (TextUtils.isEmpty(checkDetail.getRel_zjavaid())) {
            checkDetail.setRel_zjavaid(checkHeader.getZjavaid());
        }
        checkDetail.setUserid(UserSession.getUserId(context));
        // Appended rows go last, so size - 1 is the new row and becomes the selected one.
        checkDetails.add(checkDetail);
        if (classifyType.equals(TYPE_SINGLE)) {
            detailAdapter.setLayoutRes(R.layout.item_safe_manager_single_pad);
        } else {
            detailAdapter.setLayoutRes(R.layout.item_safe_manager_muti_pad);
            detailAdapter.setDisplayMode(10);
        }
        detailAdapter.setBuildingId(projectCode);
        detailAdapter.setCheckListener(this);
        detailAdapter.setSelectedPosition(checkDetails.size() - 1);
        detailListView.setAdapter(detailAdapter);
        detailListView.setVisibility(View.VISIBLE);
        // The grid is cleared because the new row has no photos yet.
        showPhotos((QmCheckDetail) null);
    }

    /**
     * Only replaces the field; nothing is reloaded until another call reads checkProject.
     */
    public void setCheckProject(QmCheckProjectInfo project) {
        checkProject = project;
    }

    /**
     * Replaces the row's location list with one record per ban. For example, two bans give two
     * records, each with unit "0"; an empty ban list stores an empty list, which validate then
     * rejects.
     */
    @Override
    public void onBanListChanged(int position, List<QmBanInfo> bans, String otherBans) {
        showPhotos(checkDetails.get(position));
        currentIndex = position;
        List<QmCheckGlld> glldList = new ArrayList<>();
        for (int i = 0; i < bans.size(); i++) {
            glldList.add(createGlldForBan(bans.get(i), checkDetails.get(position)));
        }
        glldMap.put(checkDetails.get(position).getJavaid(), glldList);
        detailAdapter.setSelectedPosition(currentIndex);
        detailAdapter.notifyDataSetChanged();
    }

    /**
     * The status text is cleared on every toggle, so it has to be picked again when validate
     * requires it for the row. zsfhg becomes "1" when checked and "0" otherwise.
     */
    @Override
    public void onItemCheckedChanged(int position, boolean checked) {
        QmCheckDetail qmCheckDetail = checkDetails.get(position);
        qmCheckDetail.setZxcqksm("");
        showPhotos(qmCheckDetail);
        hasUnsavedChanges = true;
        currentIndex = position;
        if (checked) {
            checkDetails.get(position).setZsfhg("1");
        } else {
            checkDetails.get(position).setZsfhg("0");
        }
        detailAdapter.setSelectedPosition(currentIndex);
        detailAdapter.notifyDataSetChanged();
    }

    /**
     * currentIndex is set before the picker opens because onActivityResult writes the chosen
     * status into that row. The row's current status is passed as the starting value.
     */
    @Override
    public void onItemEnabledChanged(int position, boolean enabled) {
        showPhotos(checkDetails.get(position));
        hasUnsavedChanges = true;
        currentIndex = position;
        detailAdapter.setSelectedPosition(currentIndex);
        detailAdapter.notifyDataSetChanged();
        ProblemPartLauncher.startFromFragment(this, "04", requestCheckStatus,
                checkProject, enabled,
                checkDetails.get(currentIndex).getZxcqksm());
    }

    /**
     * Same as the status picker, but the result goes to the row's zjcdbw under requestCheckPart.
     */
    @Override
    public void onItemSelectedChanged(int position, boolean selected) {
        showPhotos(checkDetails.get(position));
        hasUnsavedChanges = true;
        currentIndex = position;
        detailAdapter.setSelectedPosition(currentIndex);
        detailAdapter.notifyDataSetChanged();
        ProblemPartLauncher.startFromFragment(this, "04", requestCheckPart,
                checkProject, selected,
                checkDetails.get(currentIndex).getZjcdbw());
    }

    /**
     * A row that already has three or more photos gets a toast instead of the camera; with two,
     * the camera opens. The row is marked changed even when it is refused.
     */
    @Override
    public void onItemClick2(int position) {
        showPhotos(checkDetails.get(position));
        hasUnsavedChanges = true;
        currentIndex = position;
        detailAdapter.setSelectedPosition(currentIndex);
        detailAdapter.notifyDataSetChanged();
        List<QmCheckPhoto> photoList = checkDetails.get(position).getPhotoList();
        if (photoList != null && photoList.size() > 2) {
            ToastUtils.showShort(context, "最多只能拍摄3张照片");
            return;
        }
        checkCameraPermission();
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void checkCameraPermission() {
        if (PermissionUtil.checkCameraPermission()) {
            openCamera();
        } else {
            requestPermissions(new String[]{Manifest.permission.CAMERA}, 1);
        }
    }

    /**
     * removePosition -1 drops all of the row's photos and refreshes the grid. Any other value
     * removes the photo at that index from the row's list and refreshes only the row list.
     */
    @Override
    public void onItemChanged(int position, int removePosition) {
        hasUnsavedChanges = true;
        if (removePosition == -1) {
            checkDetails.get(position).setPhotoList(null);
            showPhotos(checkDetails.get(position));
        } else {
            List<QmCheckPhoto> photos = checkDetails.get(position).getPhotoList();
            if (photos != null) {
                photos.remove(removePosition);
            }
            detailAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Deletes the row's stored detail, photos and location records at once rather than waiting for
     * a save, and updates the header. hasUnsavedChanges then reflects whether any rows remain.
     */
    @Override
    public void onItemLongClick(int position) {
        onItemChanged(position, -1);
        currentIndex = position;
        QmCheckDetailMgr checkDetailMgr = new QmCheckDetailMgr(context);
        QmCheckDetail item = checkDetails.get(position);
        checkDetailMgr.deleteDetail(item);
        checkDetails.remove(item);
        QmCheckHeaderMgr headerMgr = new QmCheckHeaderMgr(context);
        headerMgr.updateHeader(checkHeader);
        QmCheckPhotoMgr checkPhotoMgr = new QmCheckPhotoMgr(context);
        checkPhotoMgr.removeByRelDetailId(item.getJavaid());
        QmCheckGlldMgr checkGlldMgr = new QmCheckGlldMgr(context);
        checkGlldMgr.deleteByRelJavaid(item.getJavaid());
        if (checkDetails.size() > 0) {
            hasUnsavedChanges = true;
        } else {
            hasUnsavedChanges = false;
        }
    }

    private void openCamera() {
        // Refuses to start unless external storage is mounted.
        if (!Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
            ToastUtils.showLong(getActivity(), "请确认已经插入SD卡");
            return;
        }
        // photoParams is built from the current classification and project, so classifyInfo must
        // be set. The same params give the storage sub-path and the name prefix
        // "classification_project_".
        photoParams = new ImageNamedUtil.PhotoParams();
        photoParams.setProjectCode(projectCode);
        photoParams.setCheckDate(DateUtils3.toDateString(new Date()));
        photoParams.setProjectclassifydesc(classifyInfo.getProjectclassifydesc());
        photoParams.setProjectclassifycode(classifyInfo.getProjectclassifycode());
        photoParams.setCheckProjectdesc(checkProject.getCheckProjectdesc());
        photoParams.setCheckProjectcode(checkProject.getCheckProjectcode());
        String subPath = ImageNamedUtil.generateImagePath("安全文明管理", photoParams);
        Intent intent = new Intent(getActivity(), CameraActivity.class);
        intent.putExtra("maxTakePhotoCount", 3);
        intent.putExtra("tisString", "点击底部图片，进入编辑");
        intent.putExtra("rootPath", C.StoragePaths.IMG_DIR);
        intent.putExtra("subPath", subPath);
        // The row's photo list must be an ArrayList or null for this cast; CameraActivity receives
        // the existing photos and its result under requestPhotos replaces them.
        intent.putExtra("passExistPhotos", (ArrayList) (checkDetails.get(currentIndex).getPhotoList()));
        intent.putExtra("photoNamePrefix", photoParams.getProjectclassifydesc() + "_" + photoParams.getCheckProjectdesc() + "_");
        intent.putExtra("needDeleteFromLocal", false);
        intent.putExtra("clone_object", new QmCheckPhoto());
        startActivityForResult(intent, requestPhotos);
    }

    // validates, then saves on a worker thread and runs the callback on the UI thread
    public boolean saveInBackground(final boolean finish, final boolean showToast, final SaveCallback callback) {
        if (!validate(true)) {
            return false;
        }
        new Thread(new Runnable() {

            @Override
            public void run() {
                saveAll();
                ((Activity) context).runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onSaved();
                        }
                        if (showToast == true) {
                            ToastUtils.showShort(context, "保存成功");
                        }
                        if (finish == true) {
                            finishActivity();
                        }
                    }
                });
            }

        }).start();
        return true;
    }

    /**
     * Rows are saved before the header, then their location records and photos; the flag is
     * cleared only after all four have been written.
     */
    private void saveAll() {
        saveCheckDetails();
        saveHeader();
        saveGlldList();
        savePhotos();
        hasUnsavedChanges = false;
    }

    /**
     * Unlike clearDetailsAndPhotos, this deletes the current header's stored records before
     * resetting the in-memory state, the unit selection and the construction fields.
     */
    public void clearAll() {
        if (checkHeader != null) {
            deleteCheckRecords();
        }
        checkDetails.clear();
        checkHeader = null;
        glldMap.clear();
        unitInfo = null;
        constructionUnitId = "";
        constructionUnitQc = "";
        banCode = "";
        phasesCode = "";
        mansionNo = "";
        unitNo = "";
        hasUnsavedChanges = false;
        constructionText.setText("");
        constructionLayout.setVisibility(View.GONE);
        constructionUnits = null;
        showPhotos((QmCheckDetail) null);
        detailAdapter.notifyDataSetChanged();
    }

    /**
     * Removes the header and its details by the header's zjavaid. It then lists details by that id
     * with the same query flag used elsewhere and clears location records and photos for each
     * detail returned.
     */
    private void deleteCheckRecords() {
        QmCheckHeaderMgr checkHeaderMgr = new QmCheckHeaderMgr(context);
        checkHeaderMgr.deleteByJavaId(checkHeader.getZjavaid());
        QmCheckDetailMgr checkDetailMgr = new QmCheckDetailMgr(context);
        checkDetailMgr.deleteByParentId(checkHeader.getZjavaid());
        List<QmCheckDetail> checkDetails = checkDetailMgr.findByParentId(checkHeader.getZjavaid(), true);
        if (checkDetails != null && checkDetails.size() > 0) {
            for (int index = 0; index < checkDetails.size(); index++) {
                QmCheckDetail checkDetail = checkDetails.get(index);
                QmCheckGlldMgr glldMgr = new QmCheckGlldMgr(context);
                glldMgr.deleteByRelJavaid(checkDetail.getJavaid());
                QmCheckPhotoMgr checkPhotoMgr = new QmCheckPhotoMgr(context);
                checkPhotoMgr.removeByRelDetailId(checkDetail.getJavaid());
            }
        }
    }

    /**
     * Called from validate in single mode, so even a silent validation changes state. The header
     * and each row take the unit's ban and unit codes, and each row's location list is replaced by
     * exactly one unit record; three rows, for example, end with three entries of one record each,
     * and any ban records are discarded.
     */
    private void applyUnitToDetails(QmUnitInfo unitInfo) {
        if (checkHeader != null) {
            checkHeader.setZmansion_no(unitInfo.getBanCode());
            checkHeader.setZunit_no(unitInfo.getUnitCode());
        }
        for (int i = 0; i < checkDetails.size(); i++) {
            QmCheckDetail detail = checkDetails.get(i);
            detail.setZmansion_no(unitInfo.getBanCode());
            detail.setZunit_no(unitInfo.getUnitCode());
            List<QmCheckGlld> glldList = glldMap.get(detail.getJavaid());
            if (glldList == null) {
                glldList = new ArrayList<>();
            }
            glldList.clear();
            glldList.add(createGlldForUnit(unitInfo, detail));
            glldMap.put(detail.getJavaid(), glldList);
        }
    }

    private void saveCheckDetails() {
        // Rows are stamped only when a construction unit id is chosen; with none, each row keeps
        // the values it already had.
        if (!TextUtils.isEmpty(constructionUnitId)) {
            for (int i = 0; i < checkDetails.size(); i++) {
                checkDetails.get(i).setConstructionUnitQc(constructionUnitQc);
                checkDetails.get(i).setConstructionUnitId(constructionUnitId);
            }
        }
        QmCheckDetailMgr detailMgr = new QmCheckDetailMgr(context);
        detailMgr.saveOrUpdateAll(checkDetails);
    }

    private void saveHeader() {
        // Needs a non-null header. validate passes only with rows, and rows exist only after
        // addCheckDetail created the header or applyCheckHeader loaded them from one.
        checkHeader.setZsgdwid(constructionUnitId);
        checkHeader.setConstructionUnitQc(constructionUnitQc);
        QmCheckHeaderMgr headerMgr = new QmCheckHeaderMgr(context);
        headerMgr.saveHeader(checkHeader);
    }

    private void saveGlldList() {
        QmCheckGlldMgr glldMgr = new QmCheckGlldMgr(context);
        for (Map.Entry<String, List<QmCheckGlld>> entry : glldMap.entrySet()) {
            // Deleting before inserting lets repeated saves of the same row avoid duplicate
            // location records.
            glldMgr.deleteByRelJavaid(entry.getKey());
            glldMgr.insertBatch(entry.getValue());
        }
    }

    private void savePhotos() {
        QmCheckPhotoMgr photoMgr = new QmCheckPhotoMgr(context);
        List<String> zjavaids = new ArrayList<>();
        // The delete call receives a one-item list holding the header's zjavaid; then every row's
        // photo list is inserted again.
        zjavaids.add(checkHeader.getZjavaid());
        photoMgr.deleteByCheckDetailJavaIds(zjavaids);
        for (int i = 0; i < checkDetails.size(); i++) {
            photoMgr.insertBatch(checkDetails.get(i).getPhotoList());
        }
    }

    // clearStatus: show a toast for the first incomplete item
    private boolean validate(boolean clearStatus) {
        // Checks run in order and stop at the first failure: a unit in single mode, then at least
        // one row, then for each row its location records, its part unless isNotEdit, its status
        // when isCanEditResult, and at least one photo. For example, two complete rows where the
        // second has no photos fail on that photo check.
        if (classifyType.equals(TYPE_SINGLE)) {
            if (unitInfo == null) {
                if (clearStatus) {
                    ToastUtils.showShort(context, "请选择楼栋单元");
                }
                return false;
            }
            applyUnitToDetails(unitInfo);
        }
        if (checkDetails == null || checkDetails.size() == 0) {
            if (clearStatus) {
                ToastUtils.showShort(context, "请添加要保存的数据");
            }
            return false;
        }
        for (int index = 0; index < checkDetails.size(); index++) {
            QmCheckDetail detail = checkDetails.get(index);
            List<QmCheckGlld> gllds = glldMap.get(detail.getJavaid());
            // In single mode this check always passes, because applyUnitToDetails has just given
            // every row one record.
            if (gllds == null || gllds.size() == 0) {
                if (clearStatus) {
                    ToastUtils.showShort(context, "请选择楼栋单元");
                }
                return false;
            }
            if (TextUtils.isEmpty(detail.getZjcdbw()) && (!detail.isNotEdit())) {
                if (clearStatus) {
                    ToastUtils.showShort(context, "请选择检查部位");
                }
                return false;
            }
            if (TextUtils.isEmpty(detail.getZxcqksm()) && detail.isCanEditResult()) {
                if (clearStatus) {
                    ToastUtils.showShort(context, "请填写检查情况");
                }
                return false;
            }
            if (detail.getPhotoList() == null || detail.getPhotoList().size() == 0) {
                if (clearStatus) {
                    ToastUtils.showShort(context, "请添加照片");
                }
                return false;
            }
        }
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are ignored unless RESULT_OK and at least one row exists; they always go to the
        // row at currentIndex.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (checkDetails == null || checkDetails.size() == 0) {
            return;
        }
        QmCheckDetail detail = checkDetails.get(currentIndex);
        switch (requestCode) {
            case requestCheckPart:
                // The picker returns its choice as a String under "qmCommonOptionInfo"; the same
                // key serves the part and the status request.
                detail.setZjcdbw((String) data.getSerializableExtra("qmCommonOptionInfo"));
                detailAdapter.notifyDataSetChanged();
                break;
            case requestCheckStatus:
                detail.setZxcqksm((String) data.getSerializableExtra("qmCommonOptionInfo"));
                detailAdapter.notifyDataSetChanged();
                break;
            case requestTakePhoto:
                QmCheckPhoto photoInfo = new QmCheckPhoto();
                photoInfo.setProjectCode(projectCode);
                photoInfo.setImgpath(photoPath);
                photoInfo.setImgname(photoName);
                photoInfo.setIsChecked("1");
                photoInfo.setJavaid(StringUtils.generateId());
                photoInfo.setPhotoDate(DateUtils2.formatPhotoDate(new Date()));
                photoInfo.setRel_detailid(detail.getJavaid());
                // Expects the row's photo list to exist already, since the new photo is appended
                // without a null check.
                detail.getPhotoList().add(photoInfo);
                showPhotos(detail);
                detailAdapter.notifyDataSetChanged();
                break;
            case requestPhotos:
                if (data != null) {
                    // The returned list replaces the row's photos wholesale. Each photo is tagged
                    // with the project, checked "1" and the row's javaid, and photoParams is
                    // stored against its path.
                    List<QmCheckPhoto> mDatas = (ArrayList<QmCheckPhoto>) data
                            .getSerializableExtra("photos");
                    if (mDatas != null) {
                        for (QmCheckPhoto photoInfo2 : mDatas) {
                            photoInfo2.setProjectCode(projectCode);
                            photoInfo2.setIsChecked("1");
                            photoInfo2.setRel_detailid(detail.getJavaid());
                            ImageNamedUtil.saveParams(photoInfo2.getImgpath(), photoParams);
                        }
                        detail.getPhotoList().clear();
                        detail.getPhotoList().addAll(mDatas);
                        showPhotos(detail);
                        detailAdapter.notifyDataSetChanged();
                    }
                }
                break;
        }
    }

    /**
     * Makes one location record for a ban, with the phase code as zinstal_no and the unit code
     * fixed to "0". A single timestamp makes the created and changed stamps identical.
     */
    private QmCheckGlld createGlldForBan(QmBanInfo banInfo, QmCheckDetail checkDetail) {
        QmCheckGlld checkGlld = new QmCheckGlld();
        long timestamp = System.currentTimeMillis();
        checkGlld.setRel_javaid(checkDetail.getJavaid());
        checkGlld.setJavaid(StringUtils.generateId());
        checkGlld.setZinstal_no(banInfo.getPhasesCode());
        checkGlld.setZmansion_no(banInfo.getBanCode());
        checkGlld.setZunit_no("0");
        checkGlld.setCreated_by(UserSession.getUserId(context));
        checkGlld.setCreated_on(DateUtils2.formatDate(new Date(timestamp)));
        checkGlld.setCreated_ts(DateUtils2.formatTimestamp(new Date(timestamp)));
        checkGlld.setChanged_by(UserSession.getUserId(context));
        checkGlld.setChanged_on(DateUtils2.formatDate(new Date(timestamp)));
        checkGlld.setChanged_ts(DateUtils2.formatTimestamp(new Date(timestamp)));
        return checkGlld;
    }

    /**
     * Same stamps as createGlldForBan, but it records the unit's ban and unit codes and sets no
     * zinstal_no.
     */
    private QmCheckGlld createGlldForUnit(QmUnitInfo unit, QmCheckDetail checkDetail) {
        QmCheckGlld checkGlld = new QmCheckGlld();
        long timestamp = System.currentTimeMillis();
        checkGlld.setRel_javaid(checkDetail.getJavaid());
        checkGlld.setJavaid(StringUtils.generateId());
        checkGlld.setZmansion_no(unit.getBanCode());
        checkGlld.setZunit_no(unit.getUnitCode());
        checkGlld.setCreated_by(UserSession.getUserId(getContext()));
        checkGlld.setCreated_on(DateUtils2.formatDate(new Date(timestamp)));
        checkGlld.setCreated_ts(DateUtils2.formatTimestamp(new Date(timestamp)));
        checkGlld.setChanged_by(UserSession.getUserId(context));
        checkGlld.setChanged_on(DateUtils2.formatDate(new Date(timestamp)));
        checkGlld.setChanged_ts(DateUtils2.formatTimestamp(new Date(timestamp)));
        return checkGlld;
    }

    /**
     * Order matters: applyCheckHeader(true) restores the location and the rows before
     * refreshCheckMode rebuilds the adapter over them, and restoreClassifySelection then fixes the
     * list highlights. The grid is refreshed only when the header has rows.
     */
    private void reloadAfterSwitch(int position, String checkProjectCode) {
        if (TYPE_SINGLE.equals(classifyType)) {
            activity.setPhasesBansUnitsVisible(true);
        } else {
            activity.setPhasesBansUnitsVisible(false);
        }
        applyCheckHeader(checkHeader, true);
        refreshCheckMode();
        if (classifyType.equals(TYPE_SINGLE)) {
            refreshConstructionUnit(banCode);
        }
        restoreClassifySelection();
        if (checkDetails != null && checkDetails.size() != 0) {
            showPhotos(checkDetails.get(0));
        }
    }

    /**
     * Finds the positions of the current classification and project by code; the last match wins,
     * and 0 is used when nothing matches. It needs checkAdapter to exist already, which
     * loadCheckProjects guarantees.
     */
    private void restoreClassifySelection() {
        int classifyPosition = 0;
        int checkProjectPosition = 0;
        for (int index = 0; index < classifyInfos.size(); index++) {
            if (classifyInfo.getProjectclassifycode()
                    .equals(classifyInfos.get(index).getProjectclassifycode())) {
                classifyPosition = index;
            }
        }
        QmCheckProjectInfoMgr checkProjectInfoMgr = new QmCheckProjectInfoMgr(context);
        // The project list is queried again because the switched-to header may belong to a
        // different classification than the one shown.
        checkProjects = checkProjectInfoMgr.findByFlAndClassify("04", classifyInfo.getProjectclassifycode());
        for (int index = 0; index < checkProjects.size(); index++) {
            if (checkProject.getCheckProjectcode()
                    .equals(checkProjects.get(index).getCheckProjectcode())) {
                checkProjectPosition = index;
            }
        }
        checkAdapter.setData(checkProjects);
        classifyAdapter.setSelectedPosition(classifyPosition);
        checkAdapter.setSelectedPosition(checkProjectPosition);
        checkListView.setAdapter(checkAdapter);
        classifyAdapter.notifyDataSetChanged();
    }

    // loadLocation also restores the phase/ban/unit selection stored in the header
    private void applyCheckHeader(QmCheckHeader header, boolean loadLocation) {
        checkHeader = header;
        constructionUnitId = "";
        constructionUnitQc = "";
        if (checkHeader != null && loadLocation) {
            constructionUnitId = checkHeader.getZsgdwid();
            constructionUnitQc = checkHeader.getConstructionUnitQc();
            banCode = checkHeader.getZmansion_no();
            if (!TextUtils.isEmpty(checkHeader.getZmansion_no())) {
                QmBanInfoMgr banInfoMgr = new QmBanInfoMgr(context);
                // The ban must exist for the header's mansion number, because its code and phase
                // are read without a null check.
                QmBanInfo banInfo = banInfoMgr.findFirstByBanCodeMap(checkHeader.getZmansion_no());
                banCode = banInfo.getBanCode();
                PhasesInfo phasesInfo = new PhasesInfoMgr(context).findByProjectPhaseType(
                        projectCode,
                        banInfo.getPhasesCode(),
                        "3"
                );
                if (!TextUtils.isEmpty(checkHeader.getZunit_no())) {
                    QmUnitInfoMgr unitInfoMgr = new QmUnitInfoMgr(context);
                    unitInfo = unitInfoMgr.findByUnitCode(checkHeader.getZunit_no());
                }
                unitNo = checkHeader.getZunit_no();
                mansionNo = checkHeader.getZmansion_no();
                if (phasesInfo != null) {
                    phasesCode = phasesInfo.getPhasesCode();
                }
                if (phasesInfo != null && banInfo != null && unitInfo != null) {
                    activity.applySelection(phasesInfo, banInfo, unitInfo);
                }
            }
        }
        if (checkHeader != null) {
            QmCheckDetailMgr checkDetailMgr = new QmCheckDetailMgr(context);
            checkDetails = checkDetailMgr.findByParentId(checkHeader.getZjavaid(), true);
        } else {
            checkDetails = new ArrayList<>();
        }
        QmCheckGlldMgr glldMgr = new QmCheckGlldMgr(context);
        // Each loaded row's entry is replaced by its stored location records.
        for (int index = 0; index < checkDetails.size(); index++) {
            QmCheckDetail detail = checkDetails.get(index);
            List<QmCheckGlld> gllds = glldMgr.findListByRelJavaid(detail.getJavaid());
            glldMap.put(detail.getJavaid(), gllds);
        }
    }

    /**
     * Only headers.get(0) is used. The save prompt appears only when the current header has an id
     * that differs from the target's and there are unsaved changes. Choosing yes switches only if
     * the save passes validation; otherwise a toast shows and the form stays. Choosing no discards
     * the in-memory edits and switches.
     */
    public void switchCheckHeader(final int position, int pageSize, final List<QmCheckHeader> headers) {
        if (checkHeader != null
                && !TextUtils.isEmpty(checkHeader.getZjavaid())
                && !checkHeader.getZjavaid().equals(headers.get(0).getZjavaid())
                && hasUnsavedChanges) {
            CustomDialogHelper.showRichMessageDialog(getActivity(),
                    getString(R.string.asking_about_save_tips),
                    getString(R.string.asking_about_save),
                    getString(R.string.yes),
                    getString(R.string.no),
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            saveInBackground(false, true, new SaveCallback() {
                                        @Override
                                        public void onSaved() {
                                            checkHeader = headers.get(0);
                                            mansionNo = checkHeader.getZmansion_no();
                                            QmCheckProjectInfoMgr checkProjectInfoMgr = new QmCheckProjectInfoMgr(context);
                                            // The project and classification are looked up from
                                            // the header's zxlid, and classifyType follows the
                                            // classification so that the right layout is rebuilt.
                                            checkProject = checkProjectInfoMgr.findByCodeAndFl(headers.get(0).getZxlid(), checkType);
                                            QmProjectclassifyInfoMgr qmProjectclassifyInfoMgr = new QmProjectclassifyInfoMgr(context);
                                            classifyInfo = qmProjectclassifyInfoMgr.findByCheckProjectCode(headers.get(0).getZxlid(), checkType);
                                            classifyType = classifyInfo.getExt1();
                                            reloadAfterSwitch(position, checkProject.getCheckProjectcode());
                                        }
                                    }
                            );
                        }
                    },
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            checkHeader = headers.get(0);
                            mansionNo = checkHeader.getZmansion_no();
                            QmCheckProjectInfoMgr checkProjectInfoMgr = new QmCheckProjectInfoMgr(context);
                            checkProject = checkProjectInfoMgr.findByCodeAndFl(headers.get(0).getZxlid(), checkType);
                            QmProjectclassifyInfoMgr qmProjectclassifyInfoMgr = new QmProjectclassifyInfoMgr(context);
                            classifyInfo = qmProjectclassifyInfoMgr.findByCheckProjectCode(headers.get(0).getZxlid(), checkType);
                            classifyType = classifyInfo.getExt1();
                            reloadAfterSwitch(position, checkProject.getCheckProjectcode());
                        }
                    }
            );
        } else {
            checkHeader = headers.get(0);
            mansionNo = checkHeader.getZmansion_no();
            QmCheckProjectInfoMgr checkProjectInfoMgr = new QmCheckProjectInfoMgr(context);
            checkProject = checkProjectInfoMgr.findByCodeAndFl(headers.get(0).getZxlid(), checkType);
            QmProjectclassifyInfoMgr qmProjectclassifyInfoMgr = new QmProjectclassifyInfoMgr(context);
            classifyInfo = qmProjectclassifyInfoMgr.findByCheckProjectCode(headers.get(0).getZxlid(), checkType);
            classifyType = classifyInfo.getExt1();
            reloadAfterSwitch(position, checkProject.getCheckProjectcode());
        }
    }

    /**
     * Leaves at once when nothing is unsaved. Otherwise, yes saves with a toast and then finishes,
     * though a validation failure only shows a toast and keeps the activity open; no finishes
     * without saving.
     */
    public void confirmExit() {
        if (!hasUnsavedChanges) {
            finishActivity();
        } else {
            CustomDialogHelper.showRichMessageDialog((Context) getActivity(),
                    getString(R.string.asking_about_save_tips),
                    (Object) getString(R.string.asking_about_save),
                    getString(R.string.yes),
                    getString(R.string.no),
                    (DialogInterface.OnClickListener) new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            saveInBackground(true, true, null);
                        }
                    }, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finishActivity();
                        }
                    }
            );
        }
    }

    private void finishActivity() {
        // The null check covers a call after the fragment is detached, for example from a
        // background save's callback.
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    /**
     * Invoked on the UI thread after saveAll completes, and only when validation passed.
     */
    public static interface SaveCallback {
        void onSaved();
    }

    /**
     * Clears the in-memory header, rows, location records and grid without deleting stored
     * records; the unit and construction selections are kept.
     */
    public void clearDetailsAndPhotos() {
        checkHeader = null;
        checkDetails.clear();
        glldMap.clear();
        detailAdapter.notifyDataSetChanged();
        List<String> paths = new ArrayList<>();
        problemImageAdapter = new ImageListAdapter(context, R.layout.item_problem_image, paths, true);
        photoGridView.setAdapter(problemImageAdapter);
    }

    /**
     * Stored only; the setter triggers no reload.
     */
    public void setPhasesCode(String phasesCode) {
        this.phasesCode = phasesCode;
    }

    /**
     * Used as the mansion number in the single-mode header lookup.
     */
    public void setMansionNo(String mansionNo) {
        this.mansionNo = mansionNo;
    }

    /**
     * A non-empty value lets single mode look up headers and add rows.
     */
    public void setUnitNo(String unitNo) {
        this.unitNo = unitNo;
    }
}
