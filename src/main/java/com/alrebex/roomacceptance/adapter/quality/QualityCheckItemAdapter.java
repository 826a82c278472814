/*
 * Binds a list of quality check points to list rows, one row per entry, and turns each entry's
 * status code and flag fields into the labels, editors and image areas that appear and into
 * whether the row can be edited. Rows are recycled, so getView rebinds every field and reattaches
 * every listener on each call. User choices (reinspector, construction unit, selection, pass
 * state, expand state) go straight into the shared check point objects, and the spinner choices
 * are also saved. Engineers are loaded once in the constructor, while construction units and image
 * attachments are read lazily into maps keyed by subject code and problem code. New images arrive
 * through onImagesPicked after the ImageSelectCallback picker returns, and getDisplayAccessories
 * and toJsonParams prepare a check point's attachments and classification fields for callers.
 */
package com.alrebex.roomacceptance.adapter.quality;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.adapter.ProblemImageAdapter5;
import com.alrebex.roomacceptance.constants.C;
import com.alrebex.roomacceptance.mgr.CheckProjectInfoMgr;
import com.alrebex.roomacceptance.mgr.ConstructionUnitInfoMgr;
import com.alrebex.roomacceptance.mgr.OneProjectUnitCheckPointsListMgr;
import com.alrebex.roomacceptance.mgr.ProjectClassifyInfoMgr;
import com.alrebex.roomacceptance.mgr.ProjectInfoMgr;
import com.alrebex.roomacceptance.mgr.QualityCheckAccessoryMgr;
import com.alrebex.roomacceptance.mgr.SubjectClassifyInfoMgr;
import com.alrebex.roomacceptance.mgr.ZLEngineerInfoMgr;
import com.alrebex.roomacceptance.mgr.UserSession;
import com.alrebex.roomacceptance.model.CheckProjectInfo;
import com.alrebex.roomacceptance.model.ConstructionUnitInfo;
import com.alrebex.roomacceptance.model.ImageInfo;
import com.alrebex.roomacceptance.model.OneProjectUnitCheckPointsList;
import com.alrebex.roomacceptance.model.Project;
import com.alrebex.roomacceptance.model.ProjectClassifyInfo;
import com.alrebex.roomacceptance.model.ProjectInfo;
import com.alrebex.roomacceptance.model.QualityCheckAccessory;
import com.alrebex.roomacceptance.model.QualityProblemModel;
import com.alrebex.roomacceptance.model.SubjectClassifyInfo;
import com.alrebex.roomacceptance.model.SurveyBean;
import com.alrebex.roomacceptance.model.ZLEngineerInfo;
import com.alrebex.roomacceptance.ui.AddProblemActivity2;
import com.alrebex.roomacceptance.ui.base.dialog.QualityProblemDialog;
import com.alrebex.roomacceptance.util.ToastUtils;
import com.alrebex.roomacceptance.util.StringUtils;
import com.alrebex.roomacceptance.util.ListUtil;
import com.alrebex.roomacceptance.wiget.CircleTextView;
import com.alrebex.roomacceptance.wiget.CustomSpinner;
import com.alrebex.roomacceptance.wiget.GridViewChild;
import com.alrebex.roomacceptance.wiget.ImageDisplayLayout;
import com.alrebex.roomacceptance.wiget.QualityCheckItemView;
import com.alrebex.roomacceptance.wiget.wheel.CustomSingleCheckBox;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A BaseAdapter whose positions are plain indices into checkPoints. Because a row view can show a
 * different check point after recycling, every visibility, text and listener that one status
 * branch sets has to be set again by the others or by a later override.
 */
public class QualityCheckItemAdapter extends BaseAdapter {

    /**
     * Held by reference and never copied, so the caller's list and this adapter see the same
     * entries. Binding writes flags such as ableEidt, select, expand and isCheckPass back into
     * these objects in place.
     */
    private List<OneProjectUnitCheckPointsList> checkPoints;

    private Context context;
    /**
     * Filled once by loadEngineers and never reloaded. The reinspector spinner's adapter is built
     * on this same list, so a spinner position is a direct index into it.
     */
    private List<ZLEngineerInfo> engineers = new ArrayList<>();

    /**
     * Maps a subject class code to its construction units. A query that finds nothing stores an
     * empty list, so each code hits the database at most once while this adapter lives.
     */
    private Map<String, List<ConstructionUnitInfo>> unitCache = new HashMap<>();
    /**
     * Maps a problem code to its attachment records. The list stored here is the one instance
     * shared by bindImagesAndStatus, the removal listeners, onImagesPicked, countImagesOfType and
     * getDisplayAccessories, so an add or remove made by any of them is seen by the rest.
     */
    private Map<String, List<QualityCheckAccessory>> accessoryCache = new HashMap<>();
    private Map<String, List<QualityCheckAccessory>> pendingAccessoryCache = new HashMap<>();
    private Project project;
    /**
     * Replaced by a new dialog on every tap of a row's status text.
     */
    private QualityProblemDialog problemDialog;
    /**
     * Opens the image picker for a row and image slot; the picked images are expected to come back
     * through onImagesPicked with the same position and type.
     */
    private QualityCheckItemView.ImageSelectCallback imageListener;
    /**
     * Root folder used by the edit action to build the target directory; it stays empty until
     * setUnitPath is called.
     */
    private String unitPath = "";

    /**
     * The project must be non-null here, because loadEngineers reads its project code before the
     * constructor returns. The engineer lookups run synchronously on the calling thread.
     */
    public QualityCheckItemAdapter(Context context, List<OneProjectUnitCheckPointsList> checkPoints,
                                   Project project, QualityCheckItemView.ImageSelectCallback imageListener) {
        this.context = context;
        this.checkPoints = checkPoints;
        this.project = project;
        this.imageListener = imageListener;
        loadEngineers();
    }

    /**
     * Builds the reinspector choices. It looks up the current user's project info for this one
     * project code, takes the first result's company code, and lists the ZDGCS-role engineers for
     * the project and that company. The current user is then made sure to be in the list as an
     * engineer whose Ename is the user name and whose Bname is the user id. For example, engineers
     * with Bname u1 and u2 plus a user u3 give three entries; a user u2 leaves the two unchanged.
     */
    private void loadEngineers() {
        List<String> projects = new ArrayList<>();
        projects.add(project.getProjectCode());
        List<ProjectInfo> infoList = ProjectInfoMgr.getInstance().findByUserPresion(
                UserSession.getUserId(), "2", projects);
        // With no project info found, no engineer query runs and the list ends up holding only the
        // synthetic entry for the current user.
        if (ListUtil.getSize(infoList) > 0) {
            ProjectInfo projectInfo = infoList.get(0);
            List<ZLEngineerInfo> engineerInfoList = ZLEngineerInfoMgr.getInstance().
                    listByProjNoTypeRegional(project.getProjectCode(), C.Quality_CheckPersonRole.ZDGCS.value(),
                            projectInfo.getCompanyCode());
            engineers.addAll(engineerInfoList);
        }
        ZLEngineerInfo engineerInfo = new ZLEngineerInfo();
        engineerInfo.setType(C.Quality_CheckPersonRole.ZDGCS.value());
        engineerInfo.setEname(UserSession.getUserName());
        engineerInfo.setBname(UserSession.getUserId());
        // An empty list always gets the current user, so the spinner never opens with no choices.
        if (ListUtil.getSize(engineers) == 0) {
            engineers.add(engineerInfo);
        } else {
            // Presence is checked by Bname against the user id, not by name, so a listed engineer
            // with the same display name but another id does not stop the user from being added.
            boolean exist = false;
            for (ZLEngineerInfo info : engineers) {
                if (StringUtils.isEqual(info.getBname(), UserSession.getUserId())) {
                    exist = true;
                    break;
                }
            }
            if (!exist) {
                engineers.add(engineerInfo);
            }
        }
    }

    @Override
    public int getCount() {
        return checkPoints.size();
    }

    @Override
    public Object getItem(int position) {
        return getCheckPoint(position);
    }

    /**
     * Typed access to the entry at a position; an index outside 0 to size minus one throws from
     * the list.
     */
    public OneProjectUnitCheckPointsList getCheckPoint(int position) {
        return checkPoints.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Reuses the holder stored in the view tag when a recycled view comes in. It then binds in a
     * fixed order: header texts and flags, editability from the status, the two spinners, the
     * texts that the spinner setup clears, and the image and status section. Listeners are
     * attached last, and the four add-picture buttons are reset to the default drawable at the
     * very end.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.quality_check_item_lay, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // An out-of-range position returns the view as it is, inflated but not bound to any check
        // point.
        if (position < 0 || position >= checkPoints.size()) {
            return convertView;
        }
        final OneProjectUnitCheckPointsList checkPoint = getCheckPoint(position);
        holder.cbCheck.setChecked(checkPoint.isSelect());
        // The shown number is one-based: position 0 displays 1.
        holder.tvNo.setText(String.valueOf("序号: " + (position + 1)));

        // The flags are tried in this order: whether_rectify, then ext2, then whether_standard,
        // and the first that equals "X" wins. Only the last two branches touch tvJcSh. For
        // example, whether_rectify "" with ext2 "X" shows the fyr group and leaves tvJcSh as it
        // was.
        if (StringUtils.isEqual("X", checkPoint.getWhether_rectify())) {
            holder.fyrGroup.setVisibility(View.VISIBLE);
        } else if (StringUtils.isEqual("X", checkPoint.getExt2())) {
            holder.fyrGroup.setVisibility(View.VISIBLE);
        } else if (StringUtils.isEqual("X", checkPoint.getWhether_standard())) {
            holder.fyrGroup.setVisibility(View.GONE);
            holder.tvJcSh.setVisibility(View.GONE);
        } else {
            holder.fyrGroup.setVisibility(View.GONE);
            holder.tvJcSh.setVisibility(View.VISIBLE);
        }
        // The body config picks the location label. "1" shows the subject and hides the position
        // group, "2" shows the room number, and "3" shows the floor with an "F" suffix, so floor
        // "12" ends in "12F". Any other value, or null, hides both the label and the position
        // group.
        String bodyclassifyconfig = checkPoint.getBodyclassifyconfig();
        if (bodyclassifyconfig != null) {
            switch (checkPoint.getBodyclassifyconfig()) {
                case "1":
                    holder.tvJcFh.setVisibility(View.VISIBLE);
                    String str = "检查主体: " + (StringUtils.isEmpty(checkPoint.getSubject()) ? "" : checkPoint.getSubject());
                    holder.tvJcFh.setText(str);
                    holder.checkGroup.setVisibility(View.GONE);
                    holder.tvJcBw.setText("");
                    break;
                case "2":
                    holder.checkGroup.setVisibility(View.VISIBLE);
                    holder.tvJcFh.setVisibility(View.VISIBLE);
                    String sHouseNo = "检查房号: " + (StringUtils.isEmpty(checkPoint.getRoom_num()) ? "" : checkPoint.getRoom_num());
                    holder.tvJcFh.setText(sHouseNo);
                    holder.tvJcBw.setText(checkPoint.getCheck_position());
                    break;
                case "3":
                    holder.checkGroup.setVisibility(View.VISIBLE);
                    holder.tvJcFh.setVisibility(View.VISIBLE);
                    String sFoolrNumber = "检查楼层: " + (StringUtils.isEmpty(checkPoint.getFoolrNumber()) ? "" : checkPoint.getFoolrNumber()) + "F";
                    holder.tvJcFh.setText(sFoolrNumber);
                    holder.tvJcBw.setText(checkPoint.getCheck_position());
                    break;
                default:
                    holder.checkGroup.setVisibility(View.GONE);
                    holder.tvJcFh.setVisibility(View.GONE);
                    break;
            }
        } else {
            holder.checkGroup.setVisibility(View.GONE);
            holder.tvJcFh.setVisibility(View.GONE);
        }
        // For status "500" the row is editable only when the current user id equals the
        // reinspector code or the edit user. The same test is applied again inside
        // bindImagesAndStatus, which runs later and sets these views last.
        if ("500".equals(checkPoint.getCheckStatus())) {
            if (StringUtils.isEqual(checkPoint.getReinspectorCode(), UserSession.getUserId())
                    || StringUtils.isEqual(UserSession.getUserId(), (checkPoint.getEdituser()))) {
                holder.checkPassGroup.setVisibility(View.VISIBLE);
                holder.cbCheck.setEnabled(true);
                holder.cbCheck.setVisibility(View.VISIBLE);
                // The ableEidt flag is written onto the shared model object, so code holding the
                // same list can read whether this row was editable at its last bind.
                checkPoint.setAbleEidt(true);
            } else {
                holder.checkPassGroup.setVisibility(View.GONE);
                holder.checkPassGroup.setVisibility(View.GONE);
                holder.cbCheck.setEnabled(false);
                holder.cbCheck.setVisibility(View.GONE);
                holder.item3.setVisibility(View.GONE);
                checkPoint.setAbleEidt(false);
            }
        } else {
            // An empty status or "100" is editable; every other status except "500" hides and
            // disables the selection box.
            if (StringUtils.isEmpty(checkPoint.getCheckStatus()) || "100".equals(checkPoint.getCheckStatus())) {
                holder.cbCheck.setEnabled(true);
                holder.cbCheck.setVisibility(View.VISIBLE);
                checkPoint.setAbleEidt(true);
            } else {
                holder.checkPassGroup.setVisibility(View.GONE);
                holder.cbCheck.setEnabled(false);
                holder.cbCheck.setVisibility(View.GONE);
                checkPoint.setAbleEidt(false);
            }
        }
        // The spinners are rebuilt on every bind so that their selection listeners capture this
        // row's check point. bindReinspectorSpinner clears the reinspector text, so the texts set
        // below must come after these calls.
        bindReinspectorSpinner(holder, checkPoint);
        bindUnitSpinner(holder, checkPoint, checkPoint.getSubjectClassCode());
        holder.spinnerUnit.setText(checkPoint.getConstruction_unitdesc());
        holder.tvUnit.setText(checkPoint.getConstruction_unitdesc());

        // A null pass value is treated as "" so that the switch below cannot throw.
        String isCheckPass = checkPoint.getIsCheckPass() == null ? "" : checkPoint.getIsCheckPass();
        // The old listener is detached before setCheck. On a recycled row it may belong to another
        // check point, and a programmatic change would otherwise write into that object.
        // bindListeners attaches a fresh one later.
        holder.cbPass.setOnCheckedChangeListener((RadioGroup.OnCheckedChangeListener) null);
        // Values other than "0" and "1" leave the box in whatever state the recycled view had.
        switch (isCheckPass) {
            case "0":
                holder.cbPass.setCheck(false);
                break;
            case "1":
                holder.cbPass.setCheck(true);
                break;
            default:
                break;
        }
        String builder = "检查问题: " + (StringUtils.isEmpty(checkPoint.getCheck_result()) ? "" : checkPoint.getCheck_result());
        holder.tvJcSh.setText(builder);
        // The result text is derived by StringUtils.getCheckResult from the same three flags that
        // the visibility cascade above tests.
        holder.tvJcJg.setText(StringUtils.getCheckResult(checkPoint.getExt2(),
                checkPoint.getWhether_rectify(), checkPoint.getWhether_standard()));
        holder.tvStatusText.setText(checkPoint.getCheckStatusContent());

        holder.spinnerFyrJs.setText(checkPoint.getReinspectorRoleContent());
        holder.tvFyrJs.setText(checkPoint.getReinspectorRoleContent());

        holder.spinnerFyr.setText(checkPoint.getReinspectorName());
        holder.tvFyr.setText(checkPoint.getReinspectorName());

        // The circle label is computed from the whole check point. One of the two known labels is
        // drawn in red_4e and the other in ys_2; any other result hides the circle.
        if (StringUtils.isEqual(StringUtils.getCircleText(checkPoint), "整")) {
            holder.circleTextView.setTextView(StringUtils.getCircleText(checkPoint), R.color.red_4e);
            holder.circleTextView.setVisibility(View.VISIBLE);
        } else if (StringUtils.isEqual(StringUtils.getCircleText(checkPoint), "砸")) {
            holder.circleTextView.setTextView(StringUtils.getCircleText(checkPoint), R.color.ys_2);
            holder.circleTextView.setVisibility(View.VISIBLE);
        } else {
            holder.circleTextView.setVisibility(View.GONE);
        }
        // The expand state is read from the model so that a row's open or closed detail section
        // survives scrolling and recycling.
        holder.detailGroup.setVisibility(checkPoint.isExpand() ? View.VISIBLE : View.GONE);
        // An empty status is normalised to "100" so that it takes the first, editable branch in
        // bindImagesAndStatus.
        String status = StringUtils.isEmpty(checkPoint.getCheckStatus()) ? "100" : checkPoint.getCheckStatus();
        bindImagesAndStatus(holder, checkPoint, status);
        bindCheckItemText(holder, checkPoint);
        bindListeners(position, holder, checkPoint);
        // All four add-picture icons are reset on every bind, whatever the status.
        setDefaultImage(holder.addPicView0);
        setDefaultImage(holder.addPicView1);
        setDefaultImage(holder.addPicView2);
        setDefaultImage(holder.addPicView3);
        return convertView;
    }

    /**
     * Decodes the bundled add-picture drawable into a new bitmap on each call and shows it on the
     * given button.
     */
    private void setDefaultImage(ImageView addPicView) {
        addPicView.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.common_add_picture));
    }

    /**
     * Clears the text and tag, then gives the spinner a new adapter over the engineers list. A
     * selection copies the engineer's Ename into the reinspector name and Bname into the
     * reinspector code, saves the check point, shows the engineer's toString, keeps the Bname in
     * the tag and closes the popup.
     */
    private void bindReinspectorSpinner(final ViewHolder holder, final OneProjectUnitCheckPointsList checkPoint) {
        holder.spinnerFyr.setText("");
        holder.spinnerFyr.setTag(null);
        holder.spinnerFyr.setAdapter(new ArrayAdapter<>(context, R.layout.item_popupwindow_lv, R.id.tv_item, engineers));
        holder.spinnerFyr.setOnSelectItemListener(new CustomSpinner.ItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter is built on engineers itself, so the clicked position indexes the
                // same entry.
                ZLEngineerInfo engineerInfo = engineers.get(position);
                checkPoint.setReinspectorName(engineerInfo.getEname());
                checkPoint.setReinspectorCode(engineerInfo.getBname());
                OneProjectUnitCheckPointsListMgr.getInstance().save(checkPoint);
                holder.spinnerFyr.setText(engineerInfo.toString());
                holder.spinnerFyr.setTag(engineerInfo.getBname());
                holder.spinnerFyr.dismissPopup();
            }
        });
    }

    /**
     * Looks up the units for the subject code in unitCache and only queries on a miss. The query
     * matches ext1 to the project code, ext2 to the subject code and ext3 to the project's beans
     * code. A null result is cached as an empty list, so a subject with no units shows an empty
     * popup and is not queried again.
     */
    private void bindUnitSpinner(final ViewHolder holder, final OneProjectUnitCheckPointsList checkPoint, String subjectCode) {
        List<ConstructionUnitInfo> unitInfoList = unitCache.get(subjectCode);
        if (unitInfoList == null) {
            unitInfoList = ConstructionUnitInfoMgr.getInstance().queryByThreeFieldPairs("ext1", project.getProjectCode(),
                    "ext2", subjectCode, "ext3", project.getBeansCode(), "construction_unitcode");
            if (unitInfoList == null) {
                unitInfoList = new ArrayList<>();
            }
            unitCache.put(subjectCode, unitInfoList);
        }
        holder.spinnerUnit.setAdapter(new ArrayAdapter<>(context, R.layout.item_popupwindow_lv, R.id.tv_item, unitInfoList));
        // The final copy lets the click listener index the exact list the adapter shows.
        final List<ConstructionUnitInfo> units = unitInfoList;
        holder.spinnerUnit.setOnSelectItemListener(new CustomSpinner.ItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ConstructionUnitInfo unitInfo = units.get(position);
                // A selection stores the unit code in ext4 and its description, saves the check
                // point at once, and mirrors both onto the spinner's text and tag.
                checkPoint.setExt4(unitInfo.getConstruction_unitcode());
                checkPoint.setConstruction_unitdesc(unitInfo.getZsgdwqc());
                OneProjectUnitCheckPointsListMgr.getInstance().save(checkPoint);
                holder.spinnerUnit.setText(unitInfo.getZsgdwqc());
                holder.spinnerUnit.setTag(unitInfo.getConstruction_unitcode());
                holder.spinnerUnit.dismissPopup();
            }
        });
    }

    /**
     * Builds the "subject/project classify/check project" label. A null subject description marks
     * a check point whose descriptions were never resolved. On the first bind the three lookups
     * run and their results, or "" for any not found, are stored on the model. Because "" is not
     * null, later binds reuse the stored values and never query again.
     */
    private void bindCheckItemText(ViewHolder holder, final OneProjectUnitCheckPointsList checkPoint) {
        String subjectClassDesc = "";
        String projectClassifyDesc = "";
        String checkProjectDesc = "";
        if (checkPoint.getSubjectClassDese() == null) {
            SubjectClassifyInfo subjectClassifyInfo =
                    SubjectClassifyInfoMgr.getInstance().getByCode(checkPoint.getSubjectClassCode());
            if (subjectClassifyInfo != null) {
                subjectClassDesc = subjectClassifyInfo.getSubjectClassifyDesc();
            }
            ProjectClassifyInfo projectClassifyInfo =
                    ProjectClassifyInfoMgr.getInstance().findByProjectCode(checkPoint.getProjectClassifCode());
            if (projectClassifyInfo != null) {
                projectClassifyDesc = projectClassifyInfo.getProjectClassifyDesc();
            }
            CheckProjectInfo checkProjectInfo = CheckProjectInfoMgr.getInstance().getByProjectCode(checkPoint.getCheckprojectcode());
            if (checkProjectInfo != null) {
                checkProjectDesc = checkProjectInfo.getCheckProjectDesc();
            }
            checkPoint.setSubjectClassDese(subjectClassDesc);
            checkPoint.setProjectClassifDese(projectClassifyDesc);
            checkPoint.setCheckProjectDese(checkProjectDesc);
        } else {
            subjectClassDesc = checkPoint.getSubjectClassDese();
            projectClassifyDesc = checkPoint.getProjectClassifDese();
            checkProjectDesc = checkPoint.getCheckProjectDese();
        }
        // The three parts are joined with "/", so a missing middle description gives a label of
        // the form "A//C".
        String checkType = "检查项:" + subjectClassDesc +
                "/" + projectClassifyDesc +
                "/" + checkProjectDesc;
        holder.tvJcDx.setText(checkType);
    }

    /**
     * Loads the attachment list for the problem code through accessoryCache, sorts it into image
     * buckets of at most three by type, and then switches the row's views on the status. A final
     * override keyed on the check flags runs after the switch and wins over it.
     */
    private void bindImagesAndStatus(final ViewHolder holder, final OneProjectUnitCheckPointsList checkPoint, String status) {
        List<QualityCheckAccessory> accessories = accessoryCache.get(checkPoint.getProblemcode());
        if (accessories == null) {
            accessories = (QualityCheckAccessoryMgr.getInstance().listByKeys("problemcode", checkPoint.getProblemcode(),
                    "projectCode", project.getProjectCode()));
            if (accessories == null) {
                accessories = new ArrayList<>();
            }
            accessoryCache.put(checkPoint.getProblemcode(), accessories);
        }
        List<ImageInfo> imagZgqList = new ArrayList<>();
        List<ImageInfo> imagFcqList = new ArrayList<>();
        List<ImageInfo> imagFcqReinspectionList = new ArrayList<>();
        List<String> imageZgq = new ArrayList<>();
        List<String> imageZgs = new ArrayList<>();
        List<String> imageFcq = new ArrayList<>();
        List<String> imageFcqReinspection = new ArrayList<>();
        // Records with no type, or null records, are skipped. Types "100" and "200" share the
        // before-rectification bucket, "300" goes to Zgs, "400" to Fcq, and "500" and "600" share
        // the reinspection bucket. Each bucket keeps its first three matches, so types 100, 200,
        // 100, 200 keep the first three and drop the fourth.
        for (QualityCheckAccessory imageInfo : accessories) {
            if (imageInfo == null || StringUtils.isEmpty(imageInfo.getType())) {
                continue;
            }
            switch (imageInfo.getType()) {
                case "100":
                    // Each ImageInfo list is filled in step with its path list and capped the same
                    // way, so both hold the same records in the same order.
                    if (imagZgqList.size() < 3) {
                        imagZgqList.add(new ImageInfo(imageInfo.getLocalPath(), imageInfo.getAccessoryDesc(), imageInfo.getExt_obj_key()));
                    }
                    if (imageZgq.size() < 3) {
                        imageZgq.add(imageInfo.getLocalPath());
                    }
                    break;
                case "200":
                    if (imagZgqList.size() < 3) {
                        imagZgqList.add(new ImageInfo(imageInfo.getLocalPath(), imageInfo.getAccessoryDesc(), imageInfo.getExt_obj_key()));
                    }
                    if (imageZgq.size() < 3) {
                        imageZgq.add(imageInfo.getLocalPath());
                    }
                    break;
                case "300":
                    if (imageZgs.size() < 3) {
                        imageZgs.add(imageInfo.getLocalPath());
                    }
                    break;
                case "400":
                    if (imagFcqList.size() < 3) {
                        imagFcqList.add(new ImageInfo(imageInfo.getLocalPath(), imageInfo.getAccessoryDesc(), imageInfo.getExt_obj_key()));
                    }
                    if (imageFcq.size() < 3) {
                        imageFcq.add(imageInfo.getLocalPath());
                    }
                    break;
                case "500":
                    if (imagFcqReinspectionList.size() < 3) {
                        imagFcqReinspectionList.add(new ImageInfo(imageInfo.getLocalPath(), imageInfo.getAccessoryDesc(), imageInfo.getExt_obj_key()));
                    }
                    if (imageFcqReinspection.size() < 3) {
                        imageFcqReinspection.add(imageInfo.getLocalPath());
                    }
                    break;
                case "600":
                    if (imagFcqReinspectionList.size() < 3) {
                        imagFcqReinspectionList.add(new ImageInfo(imageInfo.getLocalPath(), imageInfo.getAccessoryDesc(), imageInfo.getExt_obj_key()));
                    }
                    if (imageFcqReinspection.size() < 3) {
                        imageFcqReinspection.add(imageInfo.getLocalPath());
                    }
                    break;
                default:
                    break;
            }
        }
        // Both grid adapters are built on every bind but attached only for statuses "100" and
        // "500". In those cases the grid's adapter is replaced, and the edit action reads its
        // images back from that grid.
        final ProblemImageAdapter5 imageZgqAdapter = new ProblemImageAdapter5(context, imagZgqList, true);
        final ProblemImageAdapter5 imageFcqReinspectionAdapter = new ProblemImageAdapter5(context, imagFcqReinspectionList, true);

        // A status outside "100" to "600" matches no case and leaves these views as the recycled
        // row had them; only the flag override below still applies.
        switch (status) {
            case "100":// 待提交
                holder.tvCheckStatus.setText("待提交");
                holder.tvEdit.setVisibility(View.VISIBLE);
                holder.tvUnit.setVisibility(View.GONE);
                holder.tvFyrJs.setVisibility(View.GONE);
                holder.tvFyr.setVisibility(View.GONE);
                holder.spinnerUnit.setVisibility(View.VISIBLE);
                holder.spinnerFyrJs.setVisibility(View.VISIBLE);
                holder.spinnerFyr.setVisibility(View.VISIBLE);
                holder.checkPassGroup.setVisibility(View.GONE);
                holder.item0.setVisibility(View.VISIBLE);
                holder.item1.setVisibility(View.GONE);
                holder.item2.setVisibility(View.GONE);
                holder.item3.setVisibility(View.GONE);
                holder.imageZgq.setVisibility(View.GONE);
                holder.gridImages0.setAdapter(imageZgqAdapter);
                // Removing an image deletes it in two places. The entry with the same local path
                // is taken out of the cached list, and the saved record found by local path is
                // deleted. The list is then rebound, so the count used by the three-image limit
                // drops at once.
                final List<QualityCheckAccessory> accessoriesRef0 = accessories;
                imageZgqAdapter.setPathRemovedListener(new ProblemImageAdapter5.ImagePathListener() {
                    @Override
                    public void onPathRemoved(String imagePath) {
                        int index = indexOfLocalPath(imagePath, accessoriesRef0);
                        if (index != -1) {
                            accessoriesRef0.remove(index);
                        }
                        QualityCheckAccessory accessory = QualityCheckAccessoryMgr.getInstance().findByKeys("localPath", imagePath);
                        QualityCheckAccessoryMgr.getInstance().delete(accessory);
                        notifyDataSetChanged();
                    }
                });
                // Status "100" is the only one that shows the editable grid in group 0 instead of
                // the read-only Zgq layout.
                holder.itemView.findViewById(R.id.imgGroup0).setVisibility(View.VISIBLE);
                break;
            case "200":// 待指派
                holder.tvCheckStatus.setText("待指派");
                // INVISIBLE keeps the edit button's space in the layout; it is hidden without
                // shifting neighbouring views.
                holder.tvEdit.setVisibility(View.INVISIBLE);
                holder.tvUnit.setVisibility(View.VISIBLE);
                holder.tvFyrJs.setVisibility(View.VISIBLE);
                holder.tvFyr.setVisibility(View.VISIBLE);
                holder.spinnerUnit.setVisibility(View.GONE);
                holder.spinnerFyrJs.setVisibility(View.GONE);
                holder.spinnerFyr.setVisibility(View.GONE);
                holder.item0.setVisibility(View.VISIBLE);
                holder.item1.setVisibility(View.GONE);
                holder.item2.setVisibility(View.GONE);
                holder.item3.setVisibility(View.GONE);
                holder.checkPassGroup.setVisibility(View.GONE);
                holder.itemView.findViewById(R.id.imgGroup0).setVisibility(View.GONE);
                holder.imageZgq.setVisibility(View.VISIBLE);
                // From "200" on, the unit and reinspector values appear as plain text instead of
                // spinners, and images are shown read-only at 65 by 65.
                holder.imageZgq.setImagesWithSize(imageZgq, 65, 65);

                break;
            case "300":// 待整改
                holder.tvCheckStatus.setText("待整改");
                holder.tvEdit.setVisibility(View.INVISIBLE);
                holder.tvUnit.setVisibility(View.VISIBLE);
                holder.tvFyrJs.setVisibility(View.VISIBLE);
                holder.tvFyr.setVisibility(View.VISIBLE);
                holder.spinnerUnit.setVisibility(View.GONE);
                holder.spinnerFyrJs.setVisibility(View.GONE);
                holder.spinnerFyr.setVisibility(View.GONE);
                holder.item0.setVisibility(View.VISIBLE);
                holder.item1.setVisibility(View.GONE);
                holder.item2.setVisibility(View.GONE);
                holder.item3.setVisibility(View.GONE);
                holder.checkPassGroup.setVisibility(View.GONE);
                holder.itemView.findViewById(R.id.imgGroup0).setVisibility(View.GONE);
                holder.imageZgq.setVisibility(View.VISIBLE);
                holder.imageZgq.setImagesWithSize(imageZgq, 65, 65);
                break;
            case "400":// 待复查
                holder.tvCheckStatus.setText("待复查");
                holder.tvEdit.setVisibility(View.INVISIBLE);
                holder.tvUnit.setVisibility(View.VISIBLE);
                holder.tvFyrJs.setVisibility(View.VISIBLE);
                holder.tvFyr.setVisibility(View.VISIBLE);
                holder.spinnerUnit.setVisibility(View.GONE);
                holder.spinnerFyrJs.setVisibility(View.GONE);
                holder.spinnerFyr.setVisibility(View.GONE);
                holder.item0.setVisibility(View.VISIBLE);
                // Status "400" adds the second section and shows the after-rectification images
                // from the "300" records.
                holder.item1.setVisibility(View.VISIBLE);
                holder.item2.setVisibility(View.GONE);
                holder.item3.setVisibility(View.GONE);
                holder.checkPassGroup.setVisibility(View.GONE);
                holder.itemView.findViewById(R.id.imgGroup0).setVisibility(View.GONE);
                holder.itemView.findViewById(R.id.imgGroup1).setVisibility(View.GONE);
                holder.imageZgq.setVisibility(View.VISIBLE);
                holder.imageZgh.setVisibility(View.VISIBLE);
                holder.imageZgq.setImagesWithSize(imageZgq, 65, 65);
                holder.imageZgh.setImagesWithSize(imageZgs, 65, 65);
                break;
            case "500":// 待复验
                holder.tvCheckStatus.setText("待复验");
                holder.tvEdit.setVisibility(View.INVISIBLE);
                holder.tvUnit.setVisibility(View.VISIBLE);
                holder.tvFyrJs.setVisibility(View.VISIBLE);
                holder.tvFyr.setVisibility(View.VISIBLE);
                holder.spinnerUnit.setVisibility(View.GONE);
                holder.spinnerFyrJs.setVisibility(View.GONE);
                holder.spinnerFyr.setVisibility(View.GONE);
                holder.item0.setVisibility(View.VISIBLE);
                holder.item1.setVisibility(View.VISIBLE);
                holder.item2.setVisibility(View.VISIBLE);
                holder.item3.setVisibility(View.VISIBLE);
                // Status "500" opens all four sections and the pass group, and gives the
                // reinspection images the editable grid in group 3.
                holder.checkPassGroup.setVisibility(View.VISIBLE);
                holder.itemView.findViewById(R.id.imgGroup0).setVisibility(View.GONE);
                holder.itemView.findViewById(R.id.imgGroup1).setVisibility(View.GONE);
                holder.itemView.findViewById(R.id.imgGroup2).setVisibility(View.GONE);
                holder.itemView.findViewById(R.id.imgGroup3).setVisibility(View.VISIBLE);
                holder.imageZgq.setVisibility(View.VISIBLE);
                holder.imageZgh.setVisibility(View.VISIBLE);
                holder.imageFcq.setVisibility(View.VISIBLE);
                holder.imageFch.setVisibility(View.GONE);
                holder.imageZgq.setImagesWithSize(imageZgq, 65, 65);
                holder.imageZgh.setImagesWithSize(imageZgs, 65, 65);
                holder.imageFcq.setImagesWithSize(imageFcq, 65, 65);
                holder.gridImages3.setAdapter(imageFcqReinspectionAdapter);
                final List<QualityCheckAccessory> accessoriesRef1 = accessories;
                imageFcqReinspectionAdapter.setPathRemovedListener(new ProblemImageAdapter5.ImagePathListener() {
                    @Override
                    public void onPathRemoved(String imagePath) {
                        int index = indexOfLocalPath(imagePath, accessoriesRef1);
                        if (index != -1) {
                            accessoriesRef1.remove(index);
                        }
                        QualityCheckAccessory accessory = QualityCheckAccessoryMgr.getInstance().findByKeys("localPath", imagePath);
                        QualityCheckAccessoryMgr.getInstance().delete(accessory);
                        notifyDataSetChanged();
                    }
                });
                // 非登录人不可复验
                if (StringUtils.isEqual(checkPoint.getReinspectorCode(), UserSession.getUserId())
                        || StringUtils.isEqual(UserSession.getUserId(), (checkPoint.getEdituser()))) {
                    // This block runs after the generic "500" settings and overrides the pass
                    // group, selection box and item3, so it must stay at the end of the case.
                    holder.checkPassGroup.setVisibility(View.VISIBLE);
                    holder.cbCheck.setEnabled(true);
                    holder.cbCheck.setVisibility(View.VISIBLE);
                    checkPoint.setAbleEidt(true);
                } else {
                    holder.checkPassGroup.setVisibility(View.GONE);
                    holder.checkPassGroup.setVisibility(View.GONE);
                    holder.cbCheck.setEnabled(false);
                    holder.cbCheck.setVisibility(View.GONE);
                    holder.item3.setVisibility(View.GONE);
                    checkPoint.setAbleEidt(false);
                }
                break;
            case "600":// 已通过
                // Status "600" is fully read-only. All four display layouts are shown, and the
                // reinspection layout gets the "500" and "600" records.
                holder.tvCheckStatus.setText("已通过");
                holder.tvEdit.setVisibility(View.INVISIBLE);
                holder.tvUnit.setVisibility(View.VISIBLE);
                holder.tvFyrJs.setVisibility(View.VISIBLE);
                holder.tvFyr.setVisibility(View.VISIBLE);
                holder.spinnerUnit.setVisibility(View.GONE);
                holder.spinnerFyrJs.setVisibility(View.GONE);
                holder.spinnerFyr.setVisibility(View.GONE);
                holder.item0.setVisibility(View.VISIBLE);
                holder.item1.setVisibility(View.VISIBLE);
                holder.item2.setVisibility(View.VISIBLE);
                holder.item3.setVisibility(View.VISIBLE);
                holder.checkPassGroup.setVisibility(View.GONE);
                holder.itemView.findViewById(R.id.imgGroup0).setVisibility(View.GONE);
                holder.itemView.findViewById(R.id.imgGroup1).setVisibility(View.GONE);
                holder.itemView.findViewById(R.id.imgGroup2).setVisibility(View.GONE);
                holder.itemView.findViewById(R.id.imgGroup3).setVisibility(View.GONE);
                holder.imageZgq.setVisibility(View.VISIBLE);
                holder.imageZgh.setVisibility(View.VISIBLE);
                holder.imageFcq.setVisibility(View.VISIBLE);
                holder.imageFch.setVisibility(View.VISIBLE);
                holder.imageZgq.setImagesWithSize(imageZgq, 65, 65);
                holder.imageZgh.setImagesWithSize(imageZgs, 65, 65);
                holder.imageFcq.setImagesWithSize(imageFcq, 65, 65);
                holder.imageFch.setImagesWithSize(imageFcqReinspection, 65, 65);
                break;
        }
        // A standard flag of "X" cuts the row back to the first section and the unit field and
        // hides the pass group, whatever the switch did. The unit spinner stays editable only in
        // status "100" or empty; otherwise the unit shows as plain text.
        if (StringUtils.isEqual(checkPoint.getWhether_standard(), "X")) {
            holder.item1.setVisibility(View.GONE);
            holder.item2.setVisibility(View.GONE);
            holder.item3.setVisibility(View.GONE);
            if (StringUtils.isEqual(status, "100") || StringUtils.isEmpty(status)) {
                holder.spinnerUnit.setEnabled(true);
                holder.tvUnit.setVisibility(View.GONE);
                holder.tvEdit.setVisibility(View.VISIBLE);
                holder.spinnerUnit.setVisibility(View.VISIBLE);
            } else {
                holder.spinnerUnit.setEnabled(false);
                holder.tvEdit.setVisibility(View.INVISIBLE);
                holder.spinnerUnit.setVisibility(View.GONE);
                holder.tvUnit.setVisibility(View.VISIBLE);
            }
            holder.checkPassGroup.setVisibility(View.GONE);
        } else if (StringUtils.isEqual(checkPoint.getWhether_standard(), "") &&
                StringUtils.isEqual(checkPoint.getExt2(), "") &&
                StringUtils.isEqual(checkPoint.getWhether_rectify(), "")) {
            holder.item1.setVisibility(View.GONE);
            holder.item2.setVisibility(View.GONE);
            holder.item3.setVisibility(View.GONE);
            if (StringUtils.isEqual(status, "100") || StringUtils.isEmpty(status)) {
                holder.spinnerUnit.setEnabled(true);
                holder.tvUnit.setVisibility(View.GONE);
                holder.tvEdit.setVisibility(View.VISIBLE);
                holder.spinnerUnit.setVisibility(View.VISIBLE);
            } else {
                holder.spinnerUnit.setEnabled(false);
                holder.tvEdit.setVisibility(View.INVISIBLE);
                holder.spinnerUnit.setVisibility(View.GONE);
                holder.tvUnit.setVisibility(View.VISIBLE);
            }
            holder.checkPassGroup.setVisibility(View.GONE);
        }
    }

    /**
     * Returns the index of the first record whose local path equals the given path, or -1 if there
     * is none. For paths [a, b, b] and b the result is 1, so only that first match is removed.
     */
    private int indexOfLocalPath(String path, List<QualityCheckAccessory> accessories) {
        for (int i = 0; i < accessories.size(); i++) {
            final QualityCheckAccessory accessory = accessories.get(i);
            if (StringUtils.isEqual(accessory.getLocalPath(), path)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Must be called before a row's edit button is tapped for the directory passed to the edit
     * screen to have its root; until then the path starts with "/".
     */
    public void setUnitPath(String unitPath) {
        this.unitPath = unitPath;
    }

    /**
     * Each setOn...Listener call replaces the view's single listener. So after every bind the
     * handlers refer to the current position and check point, not to whatever the recycled view
     * showed before.
     */
    private void bindListeners(final int pos, final ViewHolder holder, final OneProjectUnitCheckPointsList checkPoint) {

        holder.cbCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the model is updated here; getView reads the selection back from the model
                // on the next bind.
                checkPoint.setSelect(holder.cbCheck.isChecked());
            }
        });
        holder.tvEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The images currently in the group 0 grid are copied onto the check point before
                // it is sent, so the edit screen receives them; a grid with no adapter gives an
                // empty list.
                ProblemImageAdapter5 adapter = (ProblemImageAdapter5) holder.gridImages0.getAdapter();
                Intent intent;
                SurveyBean surveyBean = new SurveyBean();
                surveyBean.setUnitCode(checkPoint.getUnitcode());
                surveyBean.setProjectCode(project.getProjectCode());
                surveyBean.setSubjectClassCode(checkPoint.getSubjectClassCode());
                surveyBean.setProjectClassifCode(checkPoint.getProjectClassifCode());
                surveyBean.setCheckProjectCode(checkPoint.getCheckprojectcode());
                surveyBean.setSubjectClassDese(checkPoint.getSubjectClassDese());
                surveyBean.setProjectClassifDese(checkPoint.getProjectClassifDese());
                surveyBean.setCheckProjectDese(checkPoint.getCheckProjectDese());
                surveyBean.setPath(checkPoint.getPath());
                checkPoint.setImags(adapter == null ? new ArrayList<ImageInfo>() : adapter.getImages());
                // The directory is unitPath, then a fixed folder name, then the subject and
                // project classify descriptions. For example "/u" with "S" and "P" gives
                // "/u/检查表/S/P".
                String dir = unitPath + "/检查表/" + checkPoint.getSubjectClassDese() + "/" +
                        checkPoint.getProjectClassifDese();
                // The survey bean, project, check point and directory travel as extras, so the
                // model classes must be serialisable into an Intent.
                intent = new Intent(context, AddProblemActivity2.class);
                intent.putExtra("surveyBean", surveyBean);
                intent.putExtra("synctime", "");
                intent.putExtra("project", project);
                intent.putExtra("unitPath", dir);
                intent.putExtra("OneProjectUnitCheckPointsList", checkPoint);
                intent.putExtra("zUnitNo", checkPoint.getUnitcode());
                intent.putExtra("title", "编辑问题");
                context.startActivity(intent);
            }
        });
        // A checked box means collapsed: checking it clears expand and hides the details, and
        // unchecking it does the opposite. The expand flag is what getView uses on the next bind.
        holder.cbShow.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    checkPoint.setExpand(false);
                    holder.detailGroup.setVisibility(View.GONE);
                } else {
                    checkPoint.setExpand(true);
                    holder.detailGroup.setVisibility(View.VISIBLE);
                }
            }
        });
        // The single check box has three states. No choice stores null, checked stores "1" and
        // unchecked stores "0", and these are the values that getView's switch maps back into the
        // box.
        holder.cbPass.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (holder.cbPass.getChecked() == null) {
                    checkPoint.setIsCheckPass(null);
                } else {
                    checkPoint.setIsCheckPass(holder.cbPass.getChecked() ? "1" : "0");
                }
            }
        });
        // Slot 0 is the before-rectification images. The current count is checked first, so a row
        // that already has three gets a toast and the picker never opens; this slot alone also
        // skips the call when no callback was given.
        holder.addPicView0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (imageListener != null) {
                    // The existing count is passed on so the picker can limit how many more may be
                    // chosen, for example two more when one exists.
                    int count = countImagesOfType(checkPoint, 0);
                    if (count >= 3) {
                        ToastUtils.showShort(context, "最多只能上传3张图片");
                        return;
                    }
                    imageListener.openImagePicker(pos, 0, count,
                            checkPoint.getSubjectClassDese(),
                            checkPoint.getProjectClassifDese(),
                            checkPoint.getCheckProjectDese(),
                            checkPoint.getCheckprojectcode());
                }
            }
        });
        // Slot 1 is the after-rectification images and follows the same three-image check as slot
        // 0.
        holder.addPicView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int count = countImagesOfType(checkPoint, 1);
                if (count >= 3) {
                    ToastUtils.showShort(context, "最多只能上传3张图片");
                    return;
                }
                imageListener.openImagePicker(pos, 1, count, checkPoint.getSubjectClassDese(),
                        checkPoint.getProjectClassifDese(),
                        checkPoint.getCheckProjectDese(),
                        checkPoint.getCheckprojectcode());
            }
        });
        // Slot 2 is the before-review images, limited in the same way.
        holder.addPicView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int count = countImagesOfType(checkPoint, 2);
                if (count >= 3) {
                    ToastUtils.showShort(context, "最多只能上传3张图片");
                    return;
                }
                imageListener.openImagePicker(pos, 2, count, checkPoint.getSubjectClassDese(),
                        checkPoint.getProjectClassifDese(),
                        checkPoint.getCheckProjectDese(),
                        checkPoint.getCheckprojectcode());
            }
        });
        // Slot 3 is the reinspection images; both "500" and "600" records count toward its limit
        // of three.
        holder.addPicView3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int count = countImagesOfType(checkPoint, 3);
                if (count >= 3) {
                    ToastUtils.showShort(context, "最多只能上传3张图片");
                    return;
                }
                imageListener.openImagePicker(pos, 3, count, checkPoint.getSubjectClassDese(),
                        checkPoint.getProjectClassifDese(),
                        checkPoint.getCheckProjectDese(),
                        checkPoint.getCheckprojectcode());
            }
        });
        // A tap builds the problem models from the check point's status, time progress and pass
        // flag, and shows them in a new dialog.
        holder.tvStatusText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<QualityProblemModel> datas = C.getQualityProblemModels(checkPoint.getCheckStatus(),
                        checkPoint.getTimeProgress(), checkPoint.isHeOrNoHeGe());
                problemDialog = new QualityProblemDialog(context, datas);
                problemDialog.show();
            }
        });
    }

    /**
     * Takes the images returned by the picker for a row and slot. The position must still be
     * valid, and the row must have been bound so that its attachment list is in accessoryCache. If
     * the new images would push the slot past three, the whole batch is refused: two existing plus
     * two new gives four and shows a toast, while two plus one is accepted.
     */
    public void onImagesPicked(int pos, int type, List<ImageInfo> images) {
        final OneProjectUnitCheckPointsList checkPoint = checkPoints.get(pos);
        final List<QualityCheckAccessory> accessories = accessoryCache.get(checkPoint.getProblemcode());
        int count = countImagesOfType(checkPoint, type);
        if (count + images.size() > 3) {
            ToastUtils.showShort(context, "图片不能超过3张");
            return;
        }
        for (ImageInfo imageInfo : images) {
            final String filePath = imageInfo.getPath();
            QualityCheckAccessory accessory = new QualityCheckAccessory();
            if (!TextUtils.isEmpty(filePath)) {
                // The name and description are the text after the last "/", so "/x/y/p.jpg" gives
                // "p.jpg". A path with no slash gives lastIndexOf -1 and keeps the whole path.
                accessory.setAccessoryName(filePath.substring(filePath.lastIndexOf("/") + 1));
                accessory.setAccessoryDesc(filePath.substring(filePath.lastIndexOf("/") + 1));
            }
            accessory.setProblemcode(checkPoint.getProblemcode());
            accessory.setSap_problemcode(checkPoint.getSap_problemcode());
            accessory.setUserid(UserSession.getUserId());
            accessory.setLocalPath(filePath);
            accessory.setProjectcode(project.getProjectCode());
            // An empty ext_obj_key is what getDisplayAccessories uses to include a record, so
            // every image added here is returned by it.
            accessory.setExt_obj_key("");
            // Slots map to types 0 to "100", 1 to "300", 2 to "400" and 3 to "500", the same types
            // that countImagesOfType counts for those slots. Any other slot leaves the type unset.
            switch (type) {
                case 0://整改前
                    accessory.setType("100");
                    break;
                case 1://整改后
                    accessory.setType("300");
                    break;
                case 2://复查前
                    accessory.setType("400");
                    break;
                case 3://复查后
                    accessory.setType("500");
                    break;
            }
            accessory.setBancode(project.getUnitCode());
            // The record is added to the cached list before it is saved, so the rebind that
            // follows shows it without a new query.
            accessories.add(accessory);
            QualityCheckAccessoryMgr.getInstance().save(accessory);
        }
        notifyDataSetChanged();
    }

    /**
     * Counts the cached records that fill a given slot, using the same type grouping as the image
     * buckets: slot 0 counts "100" and "200", slot 3 counts "500" and "600". It reads the cache
     * entry directly, so the row must have been bound or passed through getDisplayAccessories
     * first.
     */
    private int countImagesOfType(OneProjectUnitCheckPointsList checkPoint, int type) {
        List<QualityCheckAccessory> accessories = accessoryCache.get(checkPoint.getProblemcode());
        int count = 0;
        for (QualityCheckAccessory accessory : accessories) {
            if (accessory == null || StringUtils.isEmpty(accessory.getType())) {
                continue;
            }
            switch (accessory.getType()) {
                case "100":
                    if (type == 0) {
                        count++;
                    }
                    break;
                case "200":
                    if (type == 0) {
                        count++;
                    }
                    break;
                case "300":
                    if (type == 1) {
                        count++;
                    }
                    break;
                case "400":
                    if (type == 2) {
                        count++;
                    }
                    break;
                case "500":
                    if (type == 3) {
                        count++;
                    }
                    break;
                case "600":
                    if (type == 3) {
                        count++;
                    }
                    break;
                default:
                    break;
            }
        }
        return count;
    }

    /**
     * Returns the attachments to hand on for one check point, loading them into accessoryCache the
     * same way a bind does. Every cached record, included or not, gets an empty checkprojectcode
     * and unitcode filled from the check point. The records are changed in place, so later binds
     * and counts see the changes.
     */
    public List<QualityCheckAccessory> getDisplayAccessories(OneProjectUnitCheckPointsList checkPoint) {
        List<QualityCheckAccessory> accessories = accessoryCache.get(checkPoint.getProblemcode());
        if (accessories == null) {
            accessories = (QualityCheckAccessoryMgr.getInstance().listByKeys("problemcode", checkPoint.getProblemcode(),
                    "projectCode", project.getProjectCode()));
            if (accessories == null) {
                accessories = new ArrayList<>();
            }
            accessoryCache.put(checkPoint.getProblemcode(), accessories);
        }
        List<QualityCheckAccessory> displayList = new ArrayList<>();
        // In status "500" without a pass of "1", every record is returned. Records with an
        // ext_obj_key get delcode "X"; the rest are retyped to "100" and cleared. A later bind
        // therefore places those retyped records in the before-rectification bucket.
        if (StringUtils.isEqual(checkPoint.getCheckStatus(), "500")) {
            if (!"1".equals(checkPoint.getIsCheckPass())) {
                for (QualityCheckAccessory accessory : accessories) {
                    if (!StringUtils.isEmpty(accessory.getExt_obj_key())) {
                        accessory.setDelcode("X");
                    } else {
                        accessory.setType("100");
                        accessory.setDelcode("");
                    }
                    if (TextUtils.isEmpty(accessory.getCheckprojectcode())) {
                        accessory.setCheckprojectcode(checkPoint.getCheckprojectcode());
                    }
                    if (TextUtils.isEmpty(accessory.getUnitcode())) {
                        accessory.setUnitcode(checkPoint.getUnitcode());
                    }
                    displayList.add(accessory);
                }
            } else {
                // With a pass of "1", and for any other status, only records with an empty
                // ext_obj_key are returned, such as those added through onImagesPicked.
                for (QualityCheckAccessory accessory : accessories) {
                    if (StringUtils.isEmpty(accessory.getExt_obj_key())) {
                        displayList.add(accessory);
                    }
                    if (TextUtils.isEmpty(accessory.getCheckprojectcode())) {
                        accessory.setCheckprojectcode(checkPoint.getCheckprojectcode());
                    }
                    if (TextUtils.isEmpty(accessory.getUnitcode())) {
                        accessory.setUnitcode(checkPoint.getUnitcode());
                    }
                }
            }
        } else {
            for (QualityCheckAccessory accessory : accessories) {
                if (StringUtils.isEmpty(accessory.getExt_obj_key())) {
                    displayList.add(accessory);
                }
                if (TextUtils.isEmpty(accessory.getCheckprojectcode())) {
                    accessory.setCheckprojectcode(checkPoint.getCheckprojectcode());
                }
                if (TextUtils.isEmpty(accessory.getUnitcode())) {
                    accessory.setUnitcode(checkPoint.getUnitcode());
                }
            }
        }
        return displayList;
    }

    /**
     * Builds a JSON object with the check point's three classification codes and names and its
     * plan task code. Android's JSONObject.put removes the key for a null value, so a missing
     * field is absent rather than null. A JSONException is only printed, and the object built so
     * far is returned.
     */
    public JSONObject toJsonParams(OneProjectUnitCheckPointsList checkPoint) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("majorTerm", checkPoint.getSubjectClassCode());
            jsonObject.put("mediumTerm", checkPoint.getProjectClassifCode());
            jsonObject.put("majorTermName", checkPoint.getSubjectClassDese());
            jsonObject.put("mediumTermName", checkPoint.getProjectClassifDese());
            jsonObject.put("minorTermName", checkPoint.getCheckProjectDese());
            jsonObject.put("plantaskcode", checkPoint.getPlantaskcode());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Keeps the looked-up child views of one inflated row. getView stores one holder in each row's
     * tag and reuses it when that view is recycled.
     */
    class ViewHolder {

        public View itemView;
        public CheckBox cbCheck;
        public CheckBox cbShow;
        public View detailGroup;
        public View fyrGroup;
        public View checkGroup;
        public TextView tvEdit;
        public TextView tvCheckStatus;
        public TextView tvNo;
        public TextView tvUnit;
        public TextView tvFyrJs;
        public TextView tvFyr;
        public CircleTextView circleTextView;
        public TextView tvJcDx;
        public TextView tvJcFh;
        public TextView tvJcBw;
        public TextView tvJcSh;
        public TextView tvJcJg;
        public TextView tvStatusText;

        public CustomSpinner spinnerUnit;
        public CustomSpinner spinnerFyrJs;
        public CustomSpinner spinnerFyr;

        public View item0;
        public View item1;
        public View item2;
        public View item3;
        public View checkPassGroup;
        public CustomSingleCheckBox cbPass;
        public ImageDisplayLayout imageZgq;
        public ImageDisplayLayout imageZgh;
        public ImageDisplayLayout imageFcq;
        public ImageDisplayLayout imageFch;

        public GridViewChild gridImages0;
        public GridViewChild gridImages1;
        public GridViewChild gridImages2;
        public GridViewChild gridImages3;

        public ImageView addPicView0, addPicView1, addPicView2, addPicView3;

        public ViewHolder(View root) {
            itemView = root;

            cbCheck = (CheckBox) itemView.findViewById(R.id.cb_check);
            cbShow = (CheckBox) itemView.findViewById(R.id.cb_show);
            detailGroup = itemView.findViewById(R.id.detailGroup);
            fyrGroup = itemView.findViewById(R.id.ll_fyr);
            checkGroup = itemView.findViewById(R.id.group_check);
            tvEdit = (TextView) itemView.findViewById(R.id.tvEdit);
            tvCheckStatus = (TextView) itemView.findViewById(R.id.tv_check_status);
            tvNo = (TextView) itemView.findViewById(R.id.tvNo);
            tvUnit = (TextView) itemView.findViewById(R.id.tv_unit);
            tvFyrJs = (TextView) itemView.findViewById(R.id.tv_fyrjs);
            tvFyr = (TextView) itemView.findViewById(R.id.tv_fyr);
            circleTextView = (CircleTextView) itemView.findViewById(R.id.circleTextView);
            tvJcDx = (TextView) itemView.findViewById(R.id.tvJCDX);
            tvJcFh = (TextView) itemView.findViewById(R.id.tvJCFH);
            tvJcBw = (TextView) itemView.findViewById(R.id.tvJCBW);
            tvJcSh = (TextView) itemView.findViewById(R.id.tvJCSH);
            tvJcJg = (TextView) itemView.findViewById(R.id.tvJCJG);
            tvStatusText = (TextView) itemView.findViewById(R.id.tv_check_status);
            spinnerUnit = (CustomSpinner) itemView.findViewById(R.id.cs_unit);
            spinnerFyrJs = (CustomSpinner) itemView.findViewById(R.id.cs_fuyanrjs);
            spinnerFyr = (CustomSpinner) itemView.findViewById(R.id.cs_fuyanr);
            item0 = itemView.findViewById(R.id.item0);
            item1 = itemView.findViewById(R.id.item1);
            item2 = itemView.findViewById(R.id.item2);
            item3 = itemView.findViewById(R.id.item3);
            checkPassGroup = itemView.findViewById(R.id.checkPassGroup);
            cbPass = (CustomSingleCheckBox) itemView.findViewById(R.id.cbPass);
            imageZgq = (ImageDisplayLayout) itemView.findViewById(R.id.disImageZgq);
            imageZgh = (ImageDisplayLayout) itemView.findViewById(R.id.disImageZgh);
            imageFcq = (ImageDisplayLayout) itemView.findViewById(R.id.disImageFcq);
            imageFch = (ImageDisplayLayout) itemView.findViewById(R.id.disImageFch);
            // Each image group reuses the same child ids for its grid and add button, so the
            // lookup must start from the group's container to reach the right one.
            gridImages0 = (GridViewChild) itemView.findViewById(R.id.imgGroup0).findViewById(R.id.images);
            gridImages1 = (GridViewChild) itemView.findViewById(R.id.imgGroup1).findViewById(R.id.images);
            gridImages2 = (GridViewChild) itemView.findViewById(R.id.imgGroup2).findViewById(R.id.images);
            gridImages3 = (GridViewChild) itemView.findViewById(R.id.imgGroup3).findViewById(R.id.images);
            addPicView0 = (ImageView) itemView.findViewById(R.id.imgGroup0).findViewById(R.id.iv_add_pic);
            addPicView1 = (ImageView) itemView.findViewById(R.id.imgGroup1).findViewById(R.id.iv_add_pic);
            addPicView2 = (ImageView) itemView.findViewById(R.id.imgGroup2).findViewById(R.id.iv_add_pic);
            addPicView3 = (ImageView) itemView.findViewById(R.id.imgGroup3).findViewById(R.id.iv_add_pic);
        }
    }
}
