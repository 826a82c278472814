/*
 * Shows one quality-check problem as a list row that can expand into a status-dependent detail
 * panel with up to four image groups, and writes the user's edits back into the bound record. A
 * caller fills the row either with bind, which reads everything from one points object, or with
 * setContent, which also matches accessories and check-list entries by code. Both end by calling
 * showStatus, which picks the visible sections from the record's check-status string. Accessory,
 * image and path lists are shared state: bind and buildImageLists rebuild them, addImages extends
 * them, and getCp, getUpdateDataJSONObjectParmas and getFiflterNeedUploadImageList read them out
 * for saving or upload. release empties and nulls that state, so the bind, content and image
 * methods must not run afterwards.
 */
package com.alrebex.roomacceptance.wiget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.adapter.ProblemImageAdapter5;
import com.alrebex.roomacceptance.constants.AppConstants;
import com.alrebex.roomacceptance.mgr.UserSession;
import com.alrebex.roomacceptance.model.ConstructionUnitInfo;
import com.alrebex.roomacceptance.model.ImageInfo;
import com.alrebex.roomacceptance.model.OneProjectUnitCheckList;
import com.alrebex.roomacceptance.model.OneProjectUnitCheckPointsList;
import com.alrebex.roomacceptance.model.Project;
import com.alrebex.roomacceptance.model.QualityCheckAccessory;
import com.alrebex.roomacceptance.model.QualityProblemModel;
import com.alrebex.roomacceptance.ui.base.dialog.QualityProblemDialog;
import com.alrebex.roomacceptance.ui.engineeringManagement.activity.ViewPagerActivity;
import com.alrebex.roomacceptance.ui.qualitymanage_gjfb.adapter.QualityProblemAdapter;
import com.alrebex.roomacceptance.util.BitmapUtil;
import com.alrebex.roomacceptance.util.ListUtil;
import com.alrebex.roomacceptance.util.StringUtils;
import com.alrebex.roomacceptance.util.ToastUtils;
import com.alrebex.roomacceptance.wiget.wheel.CustomSingleCheckBox;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hosts the inflated row layout as its single child. Every widget field below is looked up once in
 * bindViews and reused by each later bind.
 */
public class QmQualityCheckItemView extends FrameLayout {

    private static final String TAG = "QualityCheckItemView";
    private TextView jcDxText, jcFhText, jcBwText, jcShText, jcJgText;
    private TextView banUnitText;
    private ImageDisplayLayout zgqImageLayout;
    private ImageDisplayLayout zghImageLayout;
    private ImageDisplayLayout fcqImageLayout;
    private ImageDisplayLayout fchImageLayout;
    private GridViewChild zgqGrid;
    private GridViewChild zghGrid;
    private GridViewChild fcqGrid;
    private GridViewChild fchGrid;
    private ImageView addZgqPic, addZghPic, addFcqPic, addFchPic;
    private View rootView, checkContainer, indicatorContainer;
    private CheckBox checkCheckBox, showCheckBox;
    private TextView checkStatusText, unitText, reinspectorText;
    private CustomSpinner unitSpinner;
    private View item0Layout, item1Layout, item2Layout, item3Layout, checkPassGroup;
    private CustomSingleCheckBox passCheckBox;
    private View imgGroup0, imgGroup1, imgGroup2, imgGroup3;
    private View detailGroup;
    private TextView numText;
    private CircleTextView circleText;

    /**
     * One image adapter per group, recreated on every bind and buildImageLists. Only
     * projectAdapter is attached to a grid, in the status "400" branch of showStatus, so it must
     * exist before showStatus runs.
     */
    private ProblemImageAdapter5 mainAdapter, afterAdapter, projectAdapter, managerAdapter;

    /**
     * The record currently shown. bind, setContent, getCp and the spinner listener read and write
     * it directly, so edits land in the caller's object rather than in a copy held by the view.
     */
    private OneProjectUnitCheckPointsList checkPoints;
    private Project project;
    private List<ConstructionUnitInfo> constructionUnits;
    private ConstructionUnitInfo selectedConstructionUnit;
    /**
     * Both values go straight into the update JSON. netWorkId comes from the record in bind, but
     * from the last matching check-list entry in setContent.
     */
    private String problemCode, netWorkId;
    /**
     * Never null after bind or setContent, because both replace a missing status with the empty
     * string. showStatus and the upload filters branch on it.
     */
    private String checkStatus;
    private int position;
    /**
     * True when the row may be selected for checking. bind and setContent set it from the status:
     * "400", "200" or an empty status allow it, and any other non-empty value forbids it.
     */
    private boolean canCheck = false;
    private String subjectClassDesc = "";
    private String projectClassDesc = "";
    private String checkProjectDesc = "";

    /**
     * Copy of accessories, refilled at the start of bind and buildImageLists. buildImageLists
     * walks this copy when it splits attachments into the four image groups.
     */
    private List<QualityCheckAccessory> displayAccessories = new ArrayList<>();
    /**
     * All attachments of the current record. bind points this at the record's own list without
     * copying it, while setContent appends matching entries to whatever it already holds, so
     * images merged after a bind end up in the record's list.
     */
    private List<QualityCheckAccessory> accessories = new ArrayList<>();
    /**
     * Accessories built by addImages that are not yet merged. bind clears it. Entries stay after
     * merging, and the local-path check in addAccessoryIfNew keeps them from being added to
     * accessories twice.
     */
    private List<QualityCheckAccessory> pendingAccessories = new ArrayList<>();

    private QualityProblemAdapter.Listener onItemListener;
    /**
     * ImageInfo lists, one per group. bind takes them from the record's four image getters,
     * whereas buildImageLists derives them from accessories by type and keeps at most three per
     * group.
     */
    private List<ImageInfo> mainImages;
    private List<ImageInfo> afterImages;
    private List<ImageInfo> projectImages;
    private List<ImageInfo> managerImages;

    /**
     * Path strings fed to the image layouts and the full-screen viewer. addImages checks their
     * sizes against the limit of three per group.
     */
    private List<String> mainImagePaths;
    private List<String> afterImagePaths;
    private List<String> projectImagePaths;
    private List<String> managerImagePaths;

    public QmQualityCheckItemView(@NonNull Context context) {
        this(context, null);
    }

    public QmQualityCheckItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Each constructor ends up here, so the layout is inflated and its views looked up once per
     * instance.
     */
    public QmQualityCheckItemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // The layout is inflated with a null parent and then added, so the root's own layout
        // params are not applied; addView gives it default FrameLayout params instead.
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.qm_quality_check_item_lay, null);
        addView(rootView);
        bindViews();
    }

    /**
     * Looks up every child view once and keeps it in a field for the bind methods.
     */
    private void bindViews() {
        banUnitText = (TextView) rootView.findViewById(R.id.tvBanUnit);
        numText = (TextView) rootView.findViewById(R.id.tvNum);

        imgGroup0 = rootView.findViewById(R.id.imgGroup0);
        imgGroup1 = rootView.findViewById(R.id.imgGroup1);
        imgGroup2 = rootView.findViewById(R.id.imgGroup2);
        imgGroup3 = rootView.findViewById(R.id.imgGroup3);

        indicatorContainer = rootView.findViewById(R.id.v_indicator_container);
        checkContainer = rootView.findViewById(R.id.v_check_container);
        checkCheckBox = (CheckBox) rootView.findViewById(R.id.cb_check);
        showCheckBox = (CheckBox) rootView.findViewById(R.id.cb_show);

        detailGroup = rootView.findViewById(R.id.detailGroup);
        // Details start collapsed; bind then shows or hides them from the record's expand flag.
        detailGroup.setVisibility(GONE);

        checkStatusText = (TextView) rootView.findViewById(R.id.tv_check_status);
        unitText = (TextView) rootView.findViewById(R.id.tv_unit);
        reinspectorText = (TextView) rootView.findViewById(R.id.tv_fyr);
        jcDxText = (TextView) rootView.findViewById(R.id.tvJCDX);
        jcFhText = (TextView) rootView.findViewById(R.id.tvJCFH);
        jcBwText = (TextView) rootView.findViewById(R.id.tvJCBW);
        jcShText = (TextView) rootView.findViewById(R.id.tvJCSH);
        jcJgText = (TextView) rootView.findViewById(R.id.tvJCJG);
        circleText = (CircleTextView) rootView.findViewById(R.id.circleTextView);

        unitSpinner = (CustomSpinner) rootView.findViewById(R.id.cs_unit);
        item0Layout = rootView.findViewById(R.id.item0);
        item1Layout = rootView.findViewById(R.id.item1);
        item2Layout = rootView.findViewById(R.id.item2);
        item3Layout = rootView.findViewById(R.id.item3);
        checkPassGroup = rootView.findViewById(R.id.checkPassGroup);
        passCheckBox = (CustomSingleCheckBox) rootView.findViewById(R.id.cbPass);

        zgqImageLayout = (ImageDisplayLayout) rootView.findViewById(R.id.disImageZgq);
        zghImageLayout = (ImageDisplayLayout) rootView.findViewById(R.id.disImageZgh);
        fcqImageLayout = (ImageDisplayLayout) rootView.findViewById(R.id.disImageFcq);
        fchImageLayout = (ImageDisplayLayout) rootView.findViewById(R.id.disImageFch);
        // Each imgGroup repeats the same ids for its grid and add button. They are therefore
        // looked up through their own group view, since a lookup from the root returns only the
        // first match.
        zgqGrid = (GridViewChild) imgGroup0.findViewById(R.id.images);
        zghGrid = (GridViewChild) imgGroup1.findViewById(R.id.images);
        fcqGrid = (GridViewChild) imgGroup2.findViewById(R.id.images);
        fchGrid = (GridViewChild) imgGroup3.findViewById(R.id.images);
        addZgqPic = (ImageView) imgGroup0.findViewById(R.id.iv_add_pic);
        addZghPic = (ImageView) imgGroup1.findViewById(R.id.iv_add_pic);
        addFcqPic = (ImageView) imgGroup2.findViewById(R.id.iv_add_pic);
        addFchPic = (ImageView) imgGroup3.findViewById(R.id.iv_add_pic);

    }

    /**
     * Chooses which sections and image groups are visible for a check-status string and loads the
     * image layouts from the path lists, so those lists (and projectAdapter for "400") must
     * already be built. Each higher status shows more stages: "100" to "300" show only item0,
     * "400" and "500" add item1 and item2, and "600" shows all four. Any other value, including
     * the empty string, shows everything under a test-mode label. The block after the switch can
     * then hide items 1 to 3 again.
     */
    private void showStatus(String status) {
        switch (status) {
            // In "100", "200" and "300" only the first image set is shown read-only, and
            // imgGroup0, the editable grid with its add button, stays hidden. "200" differs by
            // swapping the unit text for the unit spinner, so a construction unit can be picked.
            case "100":
                checkStatusText.setText("待提交");
                unitText.setVisibility(View.VISIBLE);
                reinspectorText.setVisibility(View.GONE);
                unitSpinner.setVisibility(View.GONE);
                checkPassGroup.setVisibility(View.GONE);

                item0Layout.setVisibility(View.VISIBLE);
                item1Layout.setVisibility(View.GONE);
                item2Layout.setVisibility(View.GONE);
                item3Layout.setVisibility(View.GONE);

                zgqImageLayout.setVisibility(View.VISIBLE);
                zgqImageLayout.setImagesWithSize(mainImagePaths, 65, 65);
                imgGroup0.setVisibility(View.GONE);
                break;
            case "200":
                checkStatusText.setText("待指派");
                unitText.setVisibility(View.GONE);
                reinspectorText.setVisibility(View.VISIBLE);
                unitSpinner.setVisibility(View.VISIBLE);
                item0Layout.setVisibility(View.VISIBLE);
                item1Layout.setVisibility(View.GONE);
                item2Layout.setVisibility(View.GONE);
                item3Layout.setVisibility(View.GONE);
                checkPassGroup.setVisibility(View.GONE);

                imgGroup0.setVisibility(View.GONE);
                zgqImageLayout.setVisibility(View.VISIBLE);
                zgqImageLayout.setImagesWithSize(mainImagePaths, 65, 65);
                break;
            case "300":
                checkStatusText.setText("待整改");
                unitText.setVisibility(View.VISIBLE);
                reinspectorText.setVisibility(View.VISIBLE);
                unitSpinner.setVisibility(View.GONE);
                item0Layout.setVisibility(View.VISIBLE);
                item1Layout.setVisibility(View.GONE);
                item2Layout.setVisibility(View.GONE);
                item3Layout.setVisibility(View.GONE);
                checkPassGroup.setVisibility(View.GONE);

                imgGroup0.setVisibility(View.GONE);
                zgqImageLayout.setVisibility(View.VISIBLE);
                zgqImageLayout.setImagesWithSize(mainImagePaths, 65, 65);
                break;
            // The only status with editable images. The third group's grid is shown with
            // projectAdapter and the pass/fail choice is visible, while the third read-only layout
            // is hidden but still loaded.
            case "400":
                checkStatusText.setText("待复查");
                unitText.setVisibility(View.VISIBLE);
                reinspectorText.setVisibility(View.VISIBLE);
                unitSpinner.setVisibility(View.GONE);
                item0Layout.setVisibility(View.VISIBLE);
                item1Layout.setVisibility(View.VISIBLE);
                item2Layout.setVisibility(View.VISIBLE);
                item3Layout.setVisibility(View.GONE);
                checkPassGroup.setVisibility(View.VISIBLE);

                imgGroup0.setVisibility(View.GONE);
                imgGroup1.setVisibility(View.GONE);
                imgGroup2.setVisibility(View.VISIBLE);

                zgqImageLayout.setVisibility(View.VISIBLE);
                zghImageLayout.setVisibility(View.VISIBLE);
                fcqImageLayout.setVisibility(View.GONE);
                zgqImageLayout.setImagesWithSize(mainImagePaths, 65, 65);
                zghImageLayout.setImagesWithSize(afterImagePaths, 65, 65);
                fcqImageLayout.setImagesWithSize(projectImagePaths, 65, 65);
                fcqGrid.setAdapter(projectAdapter);
                // Tapping an image opens the full-screen pager at the tapped index of
                // projectImagePaths. That list is built in the same order as projectImages, so
                // grid positions line up with pager pages.
                fcqGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        ViewPagerActivity.startWithUrls(getContext(), ListUtil.toArray(projectImagePaths), position);
                    }
                });
                // When the adapter drops a path, the matching attachment is found by local path in
                // the record's accessory list and removed. The whole row is then rebound from
                // checkPoints at the stored position field, not the click position. A path with no
                // match leaves the list unchanged but still triggers the rebind.
                projectAdapter.setPathRemovedListener(new ProblemImageAdapter5.ImagePathListener() {
                    @Override public void onPathRemoved(String path) {
                        QualityCheckAccessory accessory = new QualityCheckAccessory();
                        accessory.setLocalPath(path);
                        int index = indexOfAccessory(accessory, checkPoints.getAccessories());
                        if (index != -1) {
                            checkPoints.getAccessories().remove(index);
                        }
                        bind(checkPoints, position);
                    }
                });
                break;
            // "500" and "600" show every reached stage read-only. Both hide imgGroup2 again,
            // undoing the editable grid that a "400" bind may have shown earlier on this view.
            case "500":
                checkStatusText.setText("待复验");
                unitText.setVisibility(View.VISIBLE);
                reinspectorText.setVisibility(View.VISIBLE);
                unitSpinner.setVisibility(View.GONE);
                item0Layout.setVisibility(View.VISIBLE);
                item1Layout.setVisibility(View.VISIBLE);
                item2Layout.setVisibility(View.VISIBLE);
                item3Layout.setVisibility(View.GONE);
                checkPassGroup.setVisibility(View.GONE);

                imgGroup0.setVisibility(View.GONE);
                imgGroup1.setVisibility(View.GONE);
                imgGroup2.setVisibility(View.GONE);

                zgqImageLayout.setVisibility(View.VISIBLE);
                zghImageLayout.setVisibility(View.VISIBLE);
                fcqImageLayout.setVisibility(View.VISIBLE);

                zgqImageLayout.setImagesWithSize(mainImagePaths, 65, 65);
                zghImageLayout.setImagesWithSize(afterImagePaths, 65, 65);
                fcqImageLayout.setImagesWithSize(projectImagePaths, 65, 65);
                break;
            case "600":
                checkStatusText.setText("已通过");
                unitText.setVisibility(View.VISIBLE);
                reinspectorText.setVisibility(View.VISIBLE);
                unitSpinner.setVisibility(View.GONE);
                item0Layout.setVisibility(View.VISIBLE);
                item1Layout.setVisibility(View.VISIBLE);
                item2Layout.setVisibility(View.VISIBLE);
                item3Layout.setVisibility(View.VISIBLE);
                checkPassGroup.setVisibility(View.GONE);

                imgGroup0.setVisibility(View.GONE);
                imgGroup1.setVisibility(View.GONE);
                imgGroup2.setVisibility(View.GONE);
                imgGroup3.setVisibility(View.GONE);

                zgqImageLayout.setVisibility(View.VISIBLE);
                zghImageLayout.setVisibility(View.VISIBLE);
                fcqImageLayout.setVisibility(View.VISIBLE);
                fchImageLayout.setVisibility(View.VISIBLE);

                zgqImageLayout.setImagesWithSize(mainImagePaths, 65, 65);
                zghImageLayout.setImagesWithSize(afterImagePaths, 65, 65);
                fcqImageLayout.setImagesWithSize(projectImagePaths, 65, 65);
                fchImageLayout.setImagesWithSize(managerImagePaths, 65, 65);
                break;
            // This branch leaves the image groups untouched, so they keep whatever visibility an
            // earlier status set.
            default:
                //测试模式
                unitText.setVisibility(View.VISIBLE);
                reinspectorText.setVisibility(View.VISIBLE);
                unitSpinner.setVisibility(View.VISIBLE);
                item0Layout.setVisibility(View.VISIBLE);
                item1Layout.setVisibility(View.VISIBLE);
                item2Layout.setVisibility(View.VISIBLE);
                item3Layout.setVisibility(View.VISIBLE);
                checkPassGroup.setVisibility(View.VISIBLE);
                checkStatusText.setText("测试模式");
                break;
        }

        // Overrides the switch using the record's standard and rectify fields. If whether_standard
        // is "X", or all three fields are empty, stages 1 to 3 are hidden, the unit spinner is
        // locked and the pass choice is hidden, even for statuses that showed them. For example,
        // status "600" with whether_standard "X" ends with only item0 visible. Any other
        // combination only re-enables the spinner and keeps the switch's choices.
        if (StringUtils.isSame(checkPoints.getWhether_standard(), "X")) {
            item1Layout.setVisibility(View.GONE);
            item2Layout.setVisibility(View.GONE);
            item3Layout.setVisibility(View.GONE);
            //状态点为合格，整改单位与通过为不可编辑
            unitSpinner.setEnabled(false);
            checkPassGroup.setVisibility(View.GONE);
        } else if (StringUtils.isSame(checkPoints.getWhether_standard(), "") && StringUtils.isSame(checkPoints.getExt2(), "") && StringUtils.isSame(checkPoints.getWhether_rectify(), "")) {
            // The same lockdown applies when standard, ext2 and rectify are all empty strings.
            item1Layout.setVisibility(View.GONE);
            item2Layout.setVisibility(View.GONE);
            item3Layout.setVisibility(View.GONE);
            unitSpinner.setEnabled(false);
            checkPassGroup.setVisibility(View.GONE);
        } else {
            unitSpinner.setEnabled(true);
        }

    }

    /**
     * Returns canCheck as last computed by bind or setContent; it stays false until one of them
     * runs.
     */
    public boolean isEditable() {
        return canCheck;
    }

    /**
     * The click handlers created in bind read this field at click time, so setting it after bind
     * still takes effect.
     */
    public void setOnItemListener(QualityProblemAdapter.Listener listener) {
        onItemListener = listener;
    }

    /**
     * Fills the row entirely from one record: header text, selection and expand state,
     * check-container rules, pass choice, unit spinner, labels, and images read from the record's
     * own image getters. showStatus is called last because it reads the path lists and adapters
     * built just before it. The record's four image lists must be non-null, since each is
     * iterated. The handlers created here capture points, so each rebind replaces them with
     * handlers for the new record.
     */
    public void bind(final OneProjectUnitCheckPointsList points, final int position) {

        checkPoints = points;
        this.position = position;

        // Rows are numbered from one, so position 0 shows "1".
        numText.setText(String.valueOf(position + 1));

        checkContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemListener != null) onItemListener.onItemSelected(points);
            }
        });

        checkCheckBox.setChecked(points.isSelect());

        indicatorContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only reports the toggled value and does not flip isExpand itself. The detail
                // panel changes only when bind runs again with the updated record.
                if (onItemListener != null) onItemListener.onItemExpanded(points, !points.isExpand());
            }
        });
        boolean expand = points.isExpand();
        showCheckBox.setChecked(expand);
        if (!expand) {
            detailGroup.setVisibility(GONE);
        } else {
            detailGroup.setVisibility(VISIBLE);
        }

        // bodyclassifyconfig picks what the header shows. "1" shows the subject, hides the check
        // group and clears the position; "2" shows the room number; "3" shows the floor with an F
        // suffix. Any other value, or null, hides both the group and the header line. Example:
        // config "3" with floor "12" shows 检查楼层：12F.
        if (points.getBodyclassifyconfig() != null) {
            switch (points.getBodyclassifyconfig()) {
                case "1":
                    setTextOrEmpty(jcFhText, "检查主体：" + (StringUtils.isEmpty(points.getSubject()) ? "" : points.getSubject()));
                    findViewById(R.id.group_check).setVisibility(GONE);
                    jcBwText.setText("");
                    break;
                case "2":
                    findViewById(R.id.group_check).setVisibility(VISIBLE);
                    jcFhText.setVisibility(VISIBLE);
                    setTextOrEmpty(jcFhText, "检查房号：" + (StringUtils.isEmpty(points.getRoom_num()) ? "" : points.getRoom_num()));
                    setTextOrEmpty(jcBwText, checkPoints.getCheck_position());
                    break;
                case "3":
                    findViewById(R.id.group_check).setVisibility(VISIBLE);
                    jcFhText.setVisibility(VISIBLE);
                    setTextOrEmpty(jcFhText, "检查楼层：" + (StringUtils.isEmpty(points.getFoolrNumber()) ? "" : points.getFoolrNumber()) + "F");
                    setTextOrEmpty(jcBwText, points.getCheck_position());
                    break;
                default:
                    findViewById(R.id.group_check).setVisibility(GONE);
                    jcFhText.setVisibility(GONE);
            }
        } else {
            findViewById(R.id.group_check).setVisibility(GONE);
            jcFhText.setVisibility(GONE);
        }
        // Aliases the record's list, so attachments merged by addImages are written into the
        // record itself. Pending attachments left from a previous record are dropped.
        accessories = points.getAccessories();
        pendingAccessories.clear();

        //判断是否显示checkPassGroup
        if (!StringUtils.isEmpty(points.getCheckStatus()) && points.getCheckStatus().equals("400")) {
            // Reached for status "400": the row is checkable and the pass choice is visible. An
            // empty status or "200" also keeps the row checkable, while any other status hides the
            // check container; "300", for example, sets canCheck to false.
            checkPassGroup.setVisibility(View.VISIBLE);
            checkContainer.setEnabled(true);
            checkContainer.setVisibility(View.VISIBLE);
            canCheck = true;
        } else if (!StringUtils.isEmpty(points.getCheckStatus()) && !points.getCheckStatus().equals("200")) {
            checkContainer.setEnabled(false);
            checkContainer.setVisibility(View.GONE);
            canCheck = false;
        } else {
            checkContainer.setEnabled(true);
            checkContainer.setVisibility(View.VISIBLE);
            canCheck = true;
        }

        problemCode = StringUtils.isEmpty(points.getProblemcode()) ? "" : points.getProblemcode();
        checkStatus = StringUtils.isEmpty(points.getCheckStatus()) ? "" : points.getCheckStatus();
        // A null pass value is treated like any unknown value, and the checkbox keeps its previous
        // state.
        switch (points.getIsCheckPass() == null ? "" : points.getIsCheckPass()) {
            case "0":
                passCheckBox.setCheck(false);
                break;
            case "1":
                passCheckBox.setCheck(true);
                break;
            default:
        }

        // rb0 stores "1" and rb1 stores "0" on the record as soon as the user taps, before getCp
        // is ever called.
        passCheckBox.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb0:
                        points.setIsCheckPass("1");
                        break;
                    case R.id.rb1:
                        points.setIsCheckPass("0");
                        break;
                }
            }
        });

        // The spinner starts from the record's stored unit: ext4 holds the unit code and ext5 its
        // full name. selectedConstructionUnit keeps both until the user picks another unit.
        netWorkId = points.getNetWorkId();
        selectedConstructionUnit = new ConstructionUnitInfo();
        selectedConstructionUnit.setConstruction_unitcode(points.getExt4());
        selectedConstructionUnit.setZsgdwqc(points.getExt5());
        setTextOrEmpty(unitSpinner, points.getExt5());
        setTextOrEmpty(unitText, points.getExt5());
        // Rebuilt on each bind, so the selection handler writes into the newly bound record. The
        // adapter uses whatever constructionUnits currently holds, or an empty list.
        setupUnitSpinner();

        setTextOrEmpty(jcShText, StringUtils.isEmpty(points.getCheck_result()) ? "" : points.getCheck_result());
        // StringUtils composes the result line from ext2 and the rectify and standard flags, the
        // same three fields that showStatus tests afterwards.
        setTextOrEmpty(jcJgText, StringUtils.buildRectifyDesc(points.getExt2(), points.getWhether_rectify(), points.getWhether_standard()));
        setTextOrEmpty(checkStatusText, points.getCheckStatusContent());
        setTextOrEmpty(reinspectorText, points.getReinspectorName());


        // A coloured badge appears only for the labels 整 and 砸, each with its own colour resource;
        // any other label hides it.
        if (StringUtils.isSame(StringUtils.getStatusLabel(points), "整")) {
            circleText.setTextView(StringUtils.getStatusLabel(points), R.color.red_4e);
            circleText.setVisibility(View.VISIBLE);
        } else if (StringUtils.isSame(StringUtils.getStatusLabel(points), "砸")) {
            circleText.setTextView(StringUtils.getStatusLabel(points), R.color.ys_2);
            circleText.setVisibility(View.VISIBLE);
        } else {
            circleText.setVisibility(View.GONE);
        }


        subjectClassDesc = points.getSubjectClassDesc();
        projectClassDesc = points.getProjectClassifDesc();
        checkProjectDesc = points.getCheckProjectDesc();
        //检查项
        {
            // Builds the check-item line as the score description followed by each non-empty class
            // description after a slash. Example: empty score, subject "A", project "B" and item
            // "C" give "/A/B/C", with a leading slash because the score part is empty.
            String content = "";

            if (!TextUtils.isEmpty(points.getScoreDesc())) {
                content += points.getScoreDesc();
            }
            if (!TextUtils.isEmpty(subjectClassDesc)) {
                content += "/" + subjectClassDesc;
            }
            if (!TextUtils.isEmpty(projectClassDesc)) {
                content += "/" + projectClassDesc;
            }
            if (!TextUtils.isEmpty(checkProjectDesc)) {
                content += "/" + checkProjectDesc;
            }

            setTextOrEmpty(jcDxText, content);
        }

        // Joins phase, building and unit with hyphens and skips empty parts. Phase "P1", no
        // building and unit "U" give "P1-U".
        String checkObject = "";
        if (!TextUtils.isEmpty(points.getPhasesDesc())) checkObject += points.getPhasesDesc();
        if (!TextUtils.isEmpty(points.getBanDesc())) checkObject += "-" + points.getBanDesc();
        if (!TextUtils.isEmpty(points.getUnitDesc())) checkObject += "-" + points.getUnitDesc();
        setTextOrEmpty(banUnitText, checkObject);

        {

            // Unlike setContent, this path takes images straight from the record's image lists
            // instead of splitting accessories by type, and it does not cap them at three.
            displayAccessories.clear();
            displayAccessories.addAll(accessories);

            mainImages = points.getImags();
            afterImages = points.getAfterImages();
            projectImages = points.getProjectImages();
            managerImages = points.getManagerImages();

            mainImagePaths = new ArrayList<>();
            afterImagePaths = new ArrayList<>();
            projectImagePaths = new ArrayList<>();
            managerImagePaths = new ArrayList<>();

            for (ImageInfo image : mainImages) {
                mainImagePaths.add(image.getPath());
            }

            for (ImageInfo image : afterImages) {
                afterImagePaths.add(image.getPath());
            }

            for (ImageInfo image : projectImages) {
                projectImagePaths.add(image.getPath());
            }

            for (ImageInfo image : managerImages) {
                managerImagePaths.add(image.getPath());
            }

            // The adapters are built over the same lists as the paths, in the same order. All four
            // receive checkProjectDesc as their description.
            mainAdapter = new ProblemImageAdapter5(getContext(), mainImages, true);
            afterAdapter = new ProblemImageAdapter5(getContext(), afterImages, true);
            projectAdapter = new ProblemImageAdapter5(getContext(), projectImages, true);
            managerAdapter = new ProblemImageAdapter5(getContext(), managerImages, true);

            mainAdapter.setDescription(checkProjectDesc);
            afterAdapter.setDescription(checkProjectDesc);
            projectAdapter.setDescription(checkProjectDesc);
            managerAdapter.setDescription(checkProjectDesc);
        }

        // Must follow the path lists and adapters above: showStatus loads the layouts from the
        // paths and, for "400", attaches projectAdapter.
        showStatus(checkStatus);


        // These group indexes match the ones addImages accepts: 0 for main, 1 for after, 2 for
        // project and 3 for manager images.
        addZgqPic.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                if (onItemListener != null) {
                    onItemListener.onSubItemClick(points, 0);
                }
            }
        });

        //整改后图片
        addZghPic.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                if (onItemListener != null) {
                    onItemListener.onSubItemClick(points, 1);
                }
            }
        });

        //复查图片
        addFcqPic.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                if (onItemListener != null) {
                    onItemListener.onSubItemClick(points, 2);
                }
            }
        });

        //负责人
        addFchPic.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                if (onItemListener != null) {
                    onItemListener.onSubItemClick(points, 3);
                }
            }
        });

        // Tapping the status text opens a dialog whose rows AppConstants builds from the captured
        // record's status, time progress and pass flag.
        checkStatusText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                List<QualityProblemModel> list = AppConstants.buildQualityProblemList(points.getCheckStatus(), points.getTimeProgress(), points.isHeOrNoHeGe());
                QualityProblemDialog qualityProblemDialog = new QualityProblemDialog(getContext(), list);
                qualityProblemDialog.show();
            }
        });

    }

    /**
     * Alternative to bind that assembles the row from separate lists. Accessories are picked by
     * problem code, netWorkId and term names come from the check-list entry with the same
     * plan-task code, and images come from buildImageLists. project is stored here and is needed
     * later by addImages. Unlike bind, it toggles the checkbox rather than the check container,
     * prefixes the result with 检查数据：, and sets no click handlers, so any handlers from an earlier
     * bind remain.
     */
    public void setContent(OneProjectUnitCheckPointsList checkPoints,
                           Project project,
                           List<OneProjectUnitCheckList> checkList,
                           List<QualityCheckAccessory> accessoryList, List<ConstructionUnitInfo> constructionUnits) {
        this.checkPoints = checkPoints;
        this.project = project;
        this.constructionUnits = constructionUnits;
        // Uses the same header rules as bind, but with ASCII colons in the labels.
        if (this.checkPoints.getBodyclassifyconfig() != null) {
            switch (this.checkPoints.getBodyclassifyconfig()) {
                case "1":
                    setTextOrEmpty(jcFhText, "检查主体:" + (StringUtils.isEmpty(this.checkPoints.getSubject()) ? "" : this.checkPoints.getSubject()));
                    findViewById(R.id.group_check).setVisibility(GONE);
                    //隐藏不必要的数据
                    jcBwText.setText("");
                    break;
                case "2":
                    findViewById(R.id.group_check).setVisibility(VISIBLE);
                    jcFhText.setVisibility(VISIBLE);
                    setTextOrEmpty(jcFhText, "检查房号:" + (StringUtils.isEmpty(this.checkPoints.getRoom_num()) ? "" : this.checkPoints.getRoom_num()));
                    setTextOrEmpty(jcBwText, this.checkPoints.getCheck_position());
                    break;
                case "3":
                    findViewById(R.id.group_check).setVisibility(VISIBLE);
                    jcFhText.setVisibility(VISIBLE);
                    setTextOrEmpty(jcFhText, "检查楼层:" + (StringUtils.isEmpty(this.checkPoints.getFoolrNumber()) ? "" : this.checkPoints.getFoolrNumber()) + "F");
                    setTextOrEmpty(jcBwText, this.checkPoints.getCheck_position());
                    break;
                default:
                    findViewById(R.id.group_check).setVisibility(GONE);
                    jcFhText.setVisibility(GONE);
            }
        } else {
            findViewById(R.id.group_check).setVisibility(GONE);
            jcFhText.setVisibility(GONE);
        }
        // Appends without clearing, so entries already in accessories stay. An entry is added when
        // its problem code equals the record's.
        for (QualityCheckAccessory accessory : accessoryList) {
            if (StringUtils.isSame(accessory.getProblemcode(), this.checkPoints.getProblemcode())) {
                accessories.add(accessory);
            }
        }

        //判断是否显示checkPassGroup
        if (!StringUtils.isEmpty(checkPoints.getCheckStatus()) && checkPoints.getCheckStatus().equals("400")) {
            // Same status rules as in bind, applied to checkCheckBox instead of the container.
            checkPassGroup.setVisibility(View.VISIBLE);
            checkCheckBox.setEnabled(true);
            checkCheckBox.setVisibility(View.VISIBLE);
            canCheck = true;
        } else if (!StringUtils.isEmpty(checkPoints.getCheckStatus()) && !checkPoints.getCheckStatus().equals("200")) {
            checkCheckBox.setEnabled(false);
            checkCheckBox.setVisibility(View.GONE);
            canCheck = false;
        } else {
            checkCheckBox.setEnabled(true);
            checkCheckBox.setVisibility(View.VISIBLE);
            canCheck = true;
        }

        problemCode = StringUtils.isEmpty(this.checkPoints.getProblemcode()) ? "" : this.checkPoints.getProblemcode();
        checkStatus = StringUtils.isEmpty(this.checkPoints.getCheckStatus()) ? "" : this.checkPoints.getCheckStatus();
        switch (this.checkPoints.getIsCheckPass() == null ? "" : this.checkPoints.getIsCheckPass()) {
            case "0":
                passCheckBox.setCheck(false);
                break;
            case "1":
                passCheckBox.setCheck(true);
                break;
            default:
        }
        // If several entries share the plan-task code, the last one wins. With no match, netWorkId
        // keeps its earlier value.
        for (OneProjectUnitCheckList ckList : checkList) {
            if (StringUtils.isSame(this.checkPoints.getPlantaskcode(), ckList.getPlantaskcode())) {
                netWorkId = ckList.getNetWorkId();
            }
        }

        selectedConstructionUnit = new ConstructionUnitInfo();
        selectedConstructionUnit.setConstruction_unitcode(this.checkPoints.getExt4());
        selectedConstructionUnit.setZsgdwqc(this.checkPoints.getExt5());
        setTextOrEmpty(unitSpinner, this.checkPoints.getExt5());
        setTextOrEmpty(unitText, this.checkPoints.getExt5());

        setupUnitSpinner();

        setTextOrEmpty(jcShText,
                "检查数据：" + (StringUtils.isEmpty(this.checkPoints.getCheck_result()) ? "" : this.checkPoints.getCheck_result()));

        setTextOrEmpty(jcJgText, StringUtils.buildRectifyDesc(this.checkPoints.getExt2(), this.checkPoints.getWhether_rectify(), this.checkPoints.getWhether_standard()));
        setTextOrEmpty(checkStatusText, this.checkPoints.getCheckStatusContent());
        setTextOrEmpty(reinspectorText, this.checkPoints.getReinspectorName());

        if (StringUtils.isSame(StringUtils.getStatusLabel(this.checkPoints), "整")) {
            circleText.setTextView(StringUtils.getStatusLabel(this.checkPoints), R.color.red_4e);
            circleText.setVisibility(View.VISIBLE);
        } else if (StringUtils.isSame(StringUtils.getStatusLabel(this.checkPoints), "砸")) {
            circleText.setTextView(StringUtils.getStatusLabel(this.checkPoints), R.color.ys_2);
            circleText.setVisibility(View.VISIBLE);
        } else {
            circleText.setVisibility(View.GONE);
        }

        // Both calls come before showStatus, which reads the path lists built by buildImageLists.
        buildImageLists();
        showTermNames(checkList);

        showStatus(checkStatus);
    }

    /**
     * Takes the major, medium and minor term names from the last check-list entry whose plan-task
     * code matches, using empty strings for missing names, and always writes both dividers.
     * Example: names "A", empty and "C" display as 检查项:A//C. With no matching entry, the previous
     * descriptions are kept.
     */
    private void showTermNames(List<OneProjectUnitCheckList> checkList) {
        final String APPEND_DIVIDER = "/";

        for (OneProjectUnitCheckList item : checkList) {
            if (StringUtils.isSame(checkPoints.getPlantaskcode(), item.getPlantaskcode())) {
                subjectClassDesc = StringUtils.isEmpty(item.getMajorTermName()) ? "" : item.getMajorTermName();
                projectClassDesc = StringUtils.isEmpty(item.getMediumTermName()) ? "" : item.getMediumTermName();
                checkProjectDesc = StringUtils.isEmpty(item.getMinorTermName()) ? "" : item.getMinorTermName();
            }
        }


        setTextOrEmpty(jcDxText, "检查项" + ":" + subjectClassDesc + APPEND_DIVIDER + projectClassDesc + APPEND_DIVIDER + checkProjectDesc);
    }

    public void setChildPosition(int childPosition) {
    }

    public void setConstructionUnits(List<ConstructionUnitInfo> constructionUnits) {
        this.constructionUnits = constructionUnits;
    }

    /**
     * A null unit list becomes an empty list, so the adapter always has data. Each row shows the
     * unit's toString text in tv_item, as ArrayAdapter does. Picking a unit copies its code and
     * full name into ext4/ext5 and into the record's construction-unit fields right away, and
     * keeps it in selectedConstructionUnit for getCp.
     */
    private void setupUnitSpinner() {
        if (constructionUnits == null) constructionUnits = new ArrayList<>();
        unitSpinner.setAdapter(new ArrayAdapter(getContext(), R.layout.item_popupwindow_lv, R.id.tv_item, constructionUnits));
        unitSpinner.setOnSelectItemListener(new CustomSpinner.ItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View convertView, int position, long id) {
                // The position indexes constructionUnits directly, because the adapter was built
                // over that list.
                selectedConstructionUnit = constructionUnits.get(position);
                setTextOrEmpty(unitSpinner, selectedConstructionUnit.getZsgdwqc());
                unitSpinner.dismissPopup();
                checkPoints.setExt4(selectedConstructionUnit.getConstruction_unitcode());
                checkPoints.setExt5(selectedConstructionUnit.getZsgdwqc());
                checkPoints.setConstruction_unitcode(selectedConstructionUnit.getConstruction_unitcode());
                checkPoints.setConstruction_unitdesc(selectedConstructionUnit.getZsgdwqc());
            }
        });
    }

    /**
     * A missing view is ignored and null text becomes empty. unitSpinner is passed here too, so
     * CustomSpinner is a TextView.
     */
    private void setTextOrEmpty(TextView textView, String content) {
        if (textView == null) return;
        textView.setText(content == null ? "" : content);
    }

    public void setChecked(boolean checked) {
        checkCheckBox.setChecked(checked);
    }

    public boolean isChecked() {
        return checkCheckBox.isChecked();
    }

    /**
     * Writes the view's current unit choice and pass choice back into the record and returns that
     * same object. bind or setContent must run first, since they set selectedConstructionUnit and
     * checkPoints. If the pass checkbox has no choice, isCheckPass is cleared to null; otherwise
     * true becomes "1" and false "0".
     */
    public OneProjectUnitCheckPointsList getCp() {
        checkPoints.setExt4(selectedConstructionUnit.getConstruction_unitcode());
        checkPoints.setExt5(selectedConstructionUnit.getZsgdwqc());
        if (passCheckBox.getChecked() == null) {
            checkPoints.setIsCheckPass(null);
        } else {
            checkPoints.setIsCheckPass(passCheckBox.getChecked() ? "1" : "0");
        }
        return checkPoints;
    }

    /**
     * Builds the update payload from the values captured at the last bind or setContent, plus the
     * live pass choice. isCheckPass is added only for status "400" or "500" and only when a choice
     * exists. Android's JSONObject.put removes the key for a null value, so a null netWorkId
     * leaves that key out. A JSONException is printed, and the object built so far is still
     * returned.
     */
    public JSONObject getUpdateDataJSONObjectParmas() {
        JSONObject params = new JSONObject();
        try {
            params.put("problemcode", problemCode);
            params.put("netWorkId", netWorkId);
            params.put("checkStatus", checkStatus);
            //是否达标状态
            if (StringUtils.isSame(checkStatus, "400")
                    || StringUtils.isSame(checkStatus, "500")) {
                Boolean pass = passCheckBox.getChecked();
                if (pass != null) {
                    params.put("isCheckPass", pass ? "1" : "0");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return params;
    }

    /**
     * Linear search by local path that returns the first match's index, or -1 if none matches. It
     * is used to find the attachment behind a path removed from the project grid.
     */
    private int indexOfAccessory(QualityCheckAccessory accessory, List<QualityCheckAccessory> accessories) {
        for (int i = 0; i < accessories.size(); i++) {
            if (StringUtils.isSame(accessories.get(i).getLocalPath(), accessory.getLocalPath())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Splits the current accessories into the four image groups by type string: "100" and "200" go
     * to main, "300" to after, "400" to project, and "500" or "600" to manager. Null entries,
     * empty types and other types are skipped. Each group keeps only its first three entries in
     * list order, for both images and paths, so a fourth "300" attachment never shows. New
     * adapters are then built over the fresh lists.
     */
    private void buildImageLists() {

        displayAccessories.clear();
        displayAccessories.addAll(accessories);

        mainImages = new ArrayList<>();
        afterImages = new ArrayList<>();
        projectImages = new ArrayList<>();
        managerImages = new ArrayList<>();

        mainImagePaths = new ArrayList<>();
        afterImagePaths = new ArrayList<>();
        projectImagePaths = new ArrayList<>();
        managerImagePaths = new ArrayList<>();

        for (QualityCheckAccessory accessory : displayAccessories) {

            if (accessory == null) continue;
            if (StringUtils.isEmpty(accessory.getType())) continue;
            switch (accessory.getType()) {
                case "100":
                case "200":
                    if (mainImages.size() < 3)
                        mainImages.add(new ImageInfo(accessory.getUrl(), accessory.getAccessoryDesc(), accessory.getExt_obj_key()));
                    if (mainImagePaths.size() < 3)
                        mainImagePaths.add(accessory.getUrl());
                    break;
                case "300":
                    if (afterImages.size() < 3)
                        afterImages.add(new ImageInfo(accessory.getUrl(), accessory.getAccessoryDesc(), accessory.getExt_obj_key()));
                    if (afterImagePaths.size() < 3)
                        afterImagePaths.add(accessory.getUrl());
                    break;
                // Project images fall back to the local file path when there is no URL.
                // Attachments from addImages, which set only a local path, therefore appear in
                // this group.
                case "400":
                    //这里需要图片地址
                    if (projectImages.size() < 3)
                        projectImages.add(new ImageInfo(StringUtils.isEmpty(accessory.getUrl()) ? accessory.getLocalPath() : accessory.getUrl(), accessory.getAccessoryDesc(), accessory.getExt_obj_key()));
                    if (projectImagePaths.size() < 3)
                        projectImagePaths.add(StringUtils.isEmpty(accessory.getUrl()) ? accessory.getLocalPath() : accessory.getUrl());
                    break;
                case "500":
                case "600":
                    if (managerImages.size() < 3)
                        managerImages.add(new ImageInfo(accessory.getUrl(), accessory.getAccessoryDesc(), accessory.getExt_obj_key()));
                    if (managerImagePaths.size() < 3)
                        managerImagePaths.add(accessory.getUrl());
                    break;
                default:
                    break;
            }
        }

        mainAdapter = new ProblemImageAdapter5(getContext(), mainImages, true);
        afterAdapter = new ProblemImageAdapter5(getContext(), afterImages, true);
        projectAdapter = new ProblemImageAdapter5(getContext(), projectImages, true);
        managerAdapter = new ProblemImageAdapter5(getContext(), managerImages, true);

        mainAdapter.setDescription(checkProjectDesc);
        afterAdapter.setDescription(checkProjectDesc);
        projectAdapter.setDescription(checkProjectDesc);
        managerAdapter.setDescription(checkProjectDesc);
    }

    public interface ImageSelectCallback {

        /** itemIndex: the item view's position; imageIndex: the image slot; type: the image type. */
        void onTakePhoto(int itemIndex, int imageIndex, int type, String classifyDesc,
                         String classifyCode, String checkDesc, String checkCode);

        void onDeleteImage(int index, int pos);

    }

    public void setImageSelectCallbackListener(ImageSelectCallback listener) {
    }

    /**
     * Selects attachments for upload and marks them. Outside status "400", or with pass true, it
     * returns only those without an ext_obj_key. At "400" with pass false it returns every
     * attachment: those with a key get delcode "X", and the others are retyped "100" with an empty
     * delcode. At "400" with no pass choice, the result is empty. The marks are set on the objects
     * held in accessories, not on copies.
     */
    public List<QualityCheckAccessory> getFiflterNeedUploadImageList() {

        List<QualityCheckAccessory> fiflterlist = new ArrayList<>();

        if (StringUtils.isSame(checkStatus, "400")) {
            if (passCheckBox.getChecked() != null) {
                if (!passCheckBox.getChecked()) {
                    for (QualityCheckAccessory temp : accessories) {
                        if (!StringUtils.isEmpty(temp.getExt_obj_key())) {
                            temp.setDelcode("X");
                        } else {
                            //类型修改为沿用原照片
                            temp.setType("100");
                            temp.setDelcode("");
                        }

                        fiflterlist.add(temp);
                    }
                } else {
                    for (QualityCheckAccessory temp : accessories) {
                        if (StringUtils.isEmpty(temp.getExt_obj_key())) {
                            fiflterlist.add(temp);
                        }
                    }
                }
            }
        } else {
            for (QualityCheckAccessory temp : accessories) {
                if (StringUtils.isEmpty(temp.getExt_obj_key())) {
                    fiflterlist.add(temp);
                }
            }
        }


        return fiflterlist;
    }

    /**
     * Turns picked images into pending attachments for one group (0 to 3), then merges them and
     * redraws. The whole batch is rejected with a toast when the existing paths plus the new
     * images exceed three; for example, two shown plus two new make 4, and nothing is added. An
     * index outside 0 to 3 skips the check and leaves the type unset. project must already have
     * been set by setContent, because its codes are copied onto each attachment.
     */
    public void addImages(int index, List<ImageInfo> images) {

        int count = images.size();

        //先把已存在的验证
        switch (index) {
            case 0:
                if (mainImagePaths.size() + count > 3) {
                    ToastUtils.showShort(getContext(), "图片不能超过3张");
                    return;
                }
                break;
            case 1:
                if (afterImagePaths.size() + count > 3) {
                    ToastUtils.showShort(getContext(), "图片不能超过3张");
                    return;
                }
                break;
            case 2:
                if (projectImagePaths.size() + count > 3) {
                    ToastUtils.showShort(getContext(), "图片不能超过3张");
                    return;
                }
                break;
            case 3:
                if (managerImagePaths.size() + count > 3) {
                    ToastUtils.showShort(getContext(), "图片不能超过3张");
                    return;
                }
                break;
        }


        for (ImageInfo info : images) {

            String path = info.getPath();

            QualityCheckAccessory accessory = new QualityCheckAccessory();

            if (!TextUtils.isEmpty(path)) {
                // The file name after the last slash becomes both name and description.
                // "/sdcard/a/b.jpg" gives "b.jpg", and a path without a slash is used whole
                // because lastIndexOf returns -1.
                accessory.setAccessoryName(path.substring(path.lastIndexOf("/") + 1));
                accessory.setAccessoryDesc(path.substring(path.lastIndexOf("/") + 1));
            }

            accessory.setProblemcode(checkPoints.getProblemcode());
            accessory.setSap_problemcode(checkPoints.getSap_problemcode());
            accessory.setUserid(UserSession.getUserId());
            accessory.setLocalPath(path);
            accessory.setProjectcode(project.getProjectCode());
            // An empty ext_obj_key is exactly what getFiflterNeedUploadImageList selects on when
            // it picks attachments to upload.
            accessory.setExt_obj_key("");

            switch (index) {
                case 0:
                    accessory.setType("100");
                    break;
                case 1:
                    accessory.setType("300");
                    break;
                case 2:
                    accessory.setType("400");
                    break;
                case 3:
                    accessory.setType("500");
                    break;
            }

            accessory.setBancode(project.getUnitCode());

            // The first image goes in directly. Later ones are skipped when pendingAccessories
            // already holds the same local path, so picking one file twice in a batch adds it
            // once.
            if (pendingAccessories.isEmpty()) {
                pendingAccessories.add(accessory);
            } else {
                if (addAccessoryIfNew(accessory, pendingAccessories) == null) {
                    continue;
                } else {
                    pendingAccessories.add(accessory);
                }
            }

        }

        refreshAfterAdd();

    }

    /**
     * Moves pending attachments into accessories, skipping any local path already there. When
     * accessories is empty, addAccessoryIfNew inserts the first entry itself and returns null, so
     * that entry is added exactly once and not again here.
     */
    private void appendPendingAccessories() {
        for (QualityCheckAccessory acc : pendingAccessories) {
            if (addAccessoryIfNew(acc, accessories) == null) {
                continue;
            } else {
                accessories.add(acc);
            }
        }
    }

    /**
     * Returns target when no entry in the list has the same local path, or null when one does. On
     * an empty list it first adds target, so the loop finds it and the call returns null. Callers
     * treat null as already present and add only on a non-null result.
     */
    private QualityCheckAccessory addAccessoryIfNew(QualityCheckAccessory target, List<QualityCheckAccessory> accessories) {
        if (accessories.isEmpty()) accessories.add(target);
        for (QualityCheckAccessory accessory : accessories) {
            if (StringUtils.isSame(accessory.getLocalPath(), target.getLocalPath())) {
                return null;
            }
        }
        return target;
    }

    //刷新最顶部三个数据显示
    private void refreshAfterAdd() {
        // Order matters: the merge must reach accessories before buildImageLists reads them, and
        // showStatus needs the rebuilt path lists.
        appendPendingAccessories();
        buildImageLists();
        showStatus(checkStatus);
    }

    /**
     * Frees images and drops state when the row is discarded. Layouts are emptied, grid bitmaps
     * are recycled through BitmapUtil, and lists, adapters and the record are nulled. After this
     * call, bind, setContent, addImages and the upload getters would reach null fields, so the
     * view must not be reused.
     */
    public void release() {

        if (zgqImageLayout != null) zgqImageLayout.removeAllViews();
        if (zghImageLayout != null) zghImageLayout.removeAllViews();
        if (fcqImageLayout != null) fcqImageLayout.removeAllViews();
        if (fchImageLayout != null) fchImageLayout.removeAllViews();

        zgqImageLayout = null;
        zghImageLayout = null;
        fcqImageLayout = null;
        fchImageLayout = null;

        // The grids are recycled while their references still exist, and only then set to null.
        BitmapUtil.recycleImageViews(zgqGrid, getContext());
        BitmapUtil.recycleImageViews(zghGrid, getContext());
        BitmapUtil.recycleImageViews(fcqGrid, getContext());
        BitmapUtil.recycleImageViews(fchGrid, getContext());

        zgqGrid = null;
        zghGrid = null;
        fcqGrid = null;
        fchGrid = null;

        mainImages = null;
        afterImages = null;
        projectImages = null;
        managerImages = null;

        mainAdapter = null;
        afterAdapter = null;
        projectAdapter = null;
        managerAdapter = null;

        displayAccessories.clear();
        accessories.clear();
        pendingAccessories.clear();

        displayAccessories = null;
        accessories = null;
        pendingAccessories = null;
        checkPoints = null;
        removeAllViews();
    }

}
