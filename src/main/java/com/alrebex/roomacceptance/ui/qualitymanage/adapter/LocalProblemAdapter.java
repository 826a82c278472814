/*
 * Binds a list of quality-check problems to an expandable list. Each check point is one group with
 * exactly one child row. The group row shows the item's number, status, check-item path, location
 * fields and rectify mark, plus spinners for picking the construction unit and the reviewer. The
 * child row shows the problem text, the photo grids and a pass/fail choice, each chosen by the
 * check status string and by mode. Spinner picks are saved at once through
 * OneProjectUnitCheckPointsListMgr, and the pass/fail choice only changes the in-memory object.
 * Clicks are passed on through OnProblemActionListener, and removing a photo deletes its accessory
 * record and rebinds the list.
 */
package com.alrebex.roomacceptance.ui.qualitymanage.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.adapter.ProblemImageAdapter5;
import com.alrebex.roomacceptance.adapter.base.TaggedClickListener;
import com.alrebex.roomacceptance.constants.C;
import com.alrebex.roomacceptance.mgr.ConstructionUnitInfoMgr;
import com.alrebex.roomacceptance.mgr.OneProjectUnitCheckPointsListMgr;
import com.alrebex.roomacceptance.mgr.ProjectInfoMgr;
import com.alrebex.roomacceptance.mgr.QualityCheckAccessoryMgr;
import com.alrebex.roomacceptance.mgr.UnitInfoMgr;
import com.alrebex.roomacceptance.mgr.ZLEngineerInfoMgr;
import com.alrebex.roomacceptance.mgr.UserSession;
import com.alrebex.roomacceptance.model.ConstructionUnitInfo;
import com.alrebex.roomacceptance.model.ImageInfo;
import com.alrebex.roomacceptance.model.OneProjectUnitCheckPointsList;
import com.alrebex.roomacceptance.model.ProjectInfo;
import com.alrebex.roomacceptance.model.QualityCheckAccessory;
import com.alrebex.roomacceptance.model.UnitInfo;
import com.alrebex.roomacceptance.model.ZLEngineerInfo;
import com.alrebex.roomacceptance.util.StringUtils;
import com.alrebex.roomacceptance.util.ListUtil;
import com.alrebex.roomacceptance.wiget.CircleTextView;
import com.alrebex.roomacceptance.wiget.CustomSpinner;
import com.alrebex.roomacceptance.wiget.wheel.CustomSingleCheckBox;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Each entry of checkPointList is both a group and its single child, so the group and child index
 * spaces are the same list positions.
 */
public class LocalProblemAdapter extends BaseExpandableListAdapter {

    private Context context;
    private List<OneProjectUnitCheckPointsList> checkPointList;
    /**
     * Only compared with ACTION_MEND_BEFORE_PIC: the value 1 turns on the select box, the photo
     * badge, the edit link and photo adding, while any other value gives a read-only view.
     */
    private int mode;
    private OnProblemActionListener actionListener;
    /**
     * These codes serve two roles: 1 is also the editable mode value, and 1, 4 and 5 are the
     * action codes sent to onAddPicClick from the child row's add buttons.
     */
    public static final int ACTION_MEND_BEFORE_PIC = 1;
    public static final int ACTION_MEND_AFTER_PIC = 3;
    public static final int ACTION_PROJECT_REVIEW_PIC = 4;
    public static final int ACTION_MANAGER_REVIEW_PIC = 5;
    /**
     * 性能缓存
     */
    private HashMap<String, List<ConstructionUnitInfo>> unitListCache = new HashMap<>();


    /**
     * Copies the given entries into a new list owned by the adapter, so later changes to the
     * caller's list are not seen. A null or empty list gives no groups. The listener may be null,
     * because every callback is null-checked before use.
     */
    public LocalProblemAdapter(Context context, List<OneProjectUnitCheckPointsList> checkPointsList
            , int mode, OnProblemActionListener listener) {
        this.context = context;
        this.mode = mode;
        this.checkPointList = new ArrayList<>();
        if (checkPointsList != null && checkPointsList.size() > 0) {
            this.checkPointList.addAll(checkPointsList);
        }
        actionListener = listener;
    }

    /**
     * Clears and refills the same list instance instead of replacing it, so a list obtained from
     * getCheckPointList keeps reflecting the adapter's data. unitListCache is left as it is.
     */
    public void setData(List<OneProjectUnitCheckPointsList> list) {
        checkPointList.clear();
        if (list != null && list.size() > 0) {
            checkPointList.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * Returns the live backing list, not a copy, so callers read the current select flags and
     * edits from it, and any change they make shows after the next notifyDataSetChanged.
     */
    public List<OneProjectUnitCheckPointsList> getCheckPointList() {
        return checkPointList;
    }


    /**
     * Inflates or reuses the group row, then sets every visible part from the check point at
     * groupPosition. Each branch sets visibility both ways, because recycled rows keep whatever
     * state the last bound item left on them.
     */
    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView
            , ViewGroup parent) {
        GroupViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.qm_item_local_problem_group
                    , parent, false);
            holder = new GroupViewHolder(convertView);
            convertView.setTag(holder);
            // One listener is made per inflated row and shared by its three clickable views. It
            // does not capture groupPosition; it reads the position back as ids[0] from the tag
            // written on each bind, so a recycled row reports the item it currently shows.
            TaggedClickListener listener = new TaggedClickListener(convertView, convertView.getId()) {
                @Override
                public void onClickWithIds(View v, int... ids) {
                    final int position = ids[0];
                    final OneProjectUnitCheckPointsList checkPoint = checkPointList.get(position);
                    switch (v.getId()) {
                        case R.id.iv_expand:
                            if (actionListener != null) {
                                actionListener.onExpandClick(position);
                            }
                            break;
                        case R.id.ll_select_container:
                            if (actionListener != null) {
                                actionListener.onSelectClick(position, checkPoint);
                            }
                            break;
                        case R.id.tv_edit:
                            if (actionListener != null) {
                                actionListener.onEditClick(checkPoint);
                            }
                            break;
                    }
                }
            };
            holder.expandIcon.setOnClickListener(listener);
            holder.editText.setOnClickListener(listener);
            holder.selectContainer.setOnClickListener(listener);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }
        // Must run on every bind, recycled rows included, because the click listener takes the
        // row's position from this tag keyed by the row's id.
        convertView.setTag(convertView.getId(), groupPosition);
        holder.expandIcon.setImageResource(isExpanded ?
                R.drawable.list_dropdown_s : R.drawable.list_dropdown_n);

        // The divider is hidden only above the first group. Every later group shows it, so with
        // three groups only positions 1 and 2 have a divider.
        if (groupPosition == 0) {
            if (holder.groupDivider.getVisibility() == View.VISIBLE) {
                holder.groupDivider.setVisibility(View.GONE);
            }
        } else {
            if ((holder.groupDivider.getVisibility()) != View.VISIBLE) {
                holder.groupDivider.setVisibility(View.VISIBLE);
            }
        }
        final OneProjectUnitCheckPointsList checkPoint = checkPointList.get(groupPosition);
        String checkStatus = checkPoint.getCheckStatus();
        // In editable mode the select box and photo badge appear for every status, while the edit
        // link appears only for status "100".
        if (ACTION_MEND_BEFORE_PIC == mode) {
            holder.selectIcon.setVisibility(View.VISIBLE);
            holder.selectContainer.setClickable(true);
            holder.hasPhotoIcon.setVisibility(View.VISIBLE);
            if ("100".equals(checkStatus)) {
                holder.editText.setVisibility(View.VISIBLE);
            } else {
                holder.editText.setVisibility(View.GONE);
            }
            holder.selectIcon.setImageResource(checkPoint.isSelect() ?
                    R.drawable.icon_checkbox_rect_red_selected : R.drawable.icon_checkbox_rect_red);
            // The badge is green when the image list that matches the status holds at least one
            // image. For example, status "400" with two project images is green even if the
            // before-rectify list is empty.
            if (hasImages(checkPoint)) {
                holder.hasPhotoIcon.setBackgroundResource(R.drawable.icon_photo_cricle_green);
            } else {
                holder.hasPhotoIcon.setBackgroundResource(R.drawable.icon_photo_cricle_gray);
            }
        } else {
            holder.editText.setVisibility(View.GONE);
            holder.hasPhotoIcon.setVisibility(View.GONE);
            holder.selectIcon.setVisibility(View.GONE);
            holder.selectContainer.setClickable(false);
        }

        // Positions are shown 1-based, so group 0 displays "1".
        holder.numberText.setText(String.valueOf(groupPosition + 1));
        String checkStatusContent = checkPoint.getCheckStatusContent();
        holder.checkStatusLabel.setText(checkStatusContent);
        // Joins four descriptions with slashes; for example "A", "B", "C" and "D" give "A/B/C/D".
        String checkItem = checkPoint.getScoreDesc()
                + "/" + checkPoint.getSubjectClassDese()
                + "/" + checkPoint.getProjectClassifDese()
                + "/" + checkPoint.getCheckProjectDese();
        holder.checkItemText.setText(checkItem);

        // A null config is turned into "", because a switch on a null String throws
        // NullPointerException. The empty string then falls to the default case.
        String bodyclassifyconfig = checkPoint.getBodyclassifyconfig();
        if (bodyclassifyconfig == null) {
            bodyclassifyconfig = "";
        }
        // "1" shows only the subject, "2" shows room number and position, "3" shows position and
        // floor, and any other value hides all four containers.
        switch (bodyclassifyconfig) {
            case "1": //显示检查状态
                holder.checkStatusContainer.setVisibility(View.VISIBLE);
                holder.checkPeriodContainer.setVisibility(View.GONE);
                holder.checkFloorContainer.setVisibility(View.GONE);
                holder.checkPositionContainer.setVisibility(View.GONE);
                String subjectText = TextUtils.isEmpty(checkPoint.getSubject()) ? "" : checkPoint.getSubject();
                holder.checkStatusText.setText(subjectText);
                break;
            case "2": //显示楼幢号跟检查部位
                holder.checkPositionContainer.setVisibility(View.VISIBLE);
                holder.checkFloorContainer.setVisibility(View.VISIBLE);
                holder.checkStatusContainer.setVisibility(View.GONE);
                holder.checkPeriodContainer.setVisibility(View.GONE);
                String roomText = TextUtils.isEmpty(checkPoint.getRoom_num()) ? "" : checkPoint.getRoom_num();
                holder.floorText.setText(roomText);
                String positionText = TextUtils.isEmpty(checkPoint.getCheck_position()) ? "" : checkPoint.getCheck_position();
                holder.positionText.setText(positionText);
                break;
            case "3": //显示检查部位跟检查楼层
                holder.checkPositionContainer.setVisibility(View.VISIBLE);
                holder.checkStatusContainer.setVisibility(View.GONE);
                holder.checkPeriodContainer.setVisibility(View.VISIBLE);
                holder.checkFloorContainer.setVisibility(View.GONE);
                String positionText1 = TextUtils.isEmpty(checkPoint.getCheck_position()) ? "" : checkPoint.getCheck_position();
                holder.positionText.setText(positionText1);

                String floorText;
                if (StringUtils.isEmpty(checkPoint.getFoolrNumber())) {
                    floorText = "";
                } else {
                    floorText = checkPoint.getFoolrNumber();
                }
                // The suffix is added even when no floor number is set, so "12" shows as "12F" and
                // a missing number shows as just "F".
                floorText += "F";
                holder.checkPeriodText.setText(floorText);
                break;
            default: //都隐藏
                holder.checkPositionContainer.setVisibility(View.GONE);
                holder.checkStatusContainer.setVisibility(View.GONE);
                holder.checkPeriodContainer.setVisibility(View.GONE);
                holder.checkFloorContainer.setVisibility(View.GONE);
                // Position text is still written here even though its container is hidden in this
                // case.
                String positionText2 = TextUtils.isEmpty(checkPoint.getCheck_position()) ? "" : checkPoint.getCheck_position();
                holder.positionText.setText(positionText2);
                break;
        }

        // Joins the level and its description with a full-width colon; for example "B" and "desc"
        // give "B：desc".
        String scoreLevelText = checkPoint.getScoreLevel() + "：" + checkPoint.getScoreLevelDesc();
        holder.scoreLevelText.setText(scoreLevelText);

        //需整改
        if (StringUtils.isEqual(StringUtils.getMarkText(checkPoint), "整")) {
            holder.markView.setTextView(StringUtils.getMarkText(checkPoint), R.color.red_4e);
            holder.markView.setVisibility(View.VISIBLE);
            holder.rectifyStateText.setText("需整改");
        } else if (StringUtils.isEqual(StringUtils.getMarkText(checkPoint), "砸")) { //需砸掉
            holder.markView.setTextView(StringUtils.getMarkText(checkPoint), R.color.ys_2);
            holder.markView.setVisibility(View.VISIBLE);
            holder.rectifyStateText.setText("需砸掉");
        } else {
            holder.markView.setVisibility(View.GONE);
            holder.rectifyStateText.setText("无需整改");
        }

        // The unit name is shown for every status, but the spinner is made editable, and given its
        // list and pick handler, only when the status is "100".
        holder.constructionUnitSpinner.setText(checkPoint.getConstruction_unitdesc());
        if ("100".equals(checkStatus)) {
            holder.constructionUnitSpinner.setCompoundDrawablesWithIntrinsicBounds(0, 0
                    , R.drawable.common_pulldown_n, 0);
            //施工单位
            final List<ConstructionUnitInfo> unitInfoList = loadConstructionUnits(checkPoint);
            holder.constructionUnitSpinner.setAdapter(new ArrayAdapter<>(context
                    , R.layout.item_popupwindow_lv, R.id.tv_item, unitInfoList));
            final GroupViewHolder holder2 = holder;
            // The handler is replaced on each bind so that it captures the check point now bound
            // to this recycled row.
            holder.constructionUnitSpinner.setOnSelectItemListener(new CustomSpinner.ItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    ArrayAdapter<ConstructionUnitInfo> adapter2 = (ArrayAdapter<ConstructionUnitInfo>)
                            holder2.constructionUnitSpinner.getAdapter();
                    // The click id is used as the index into the adapter. ArrayAdapter reports an
                    // item's position as its id, and a null item ends the handler with nothing
                    // saved.
                    ConstructionUnitInfo item = adapter2.getItem((int) id);
                    if (item == null) {
                        return;
                    }
                    // The unit code goes into ext4 and the full name into the description, then
                    // the whole check point is saved at once. The spinner's tag keeps the code
                    // next to the shown name.
                    checkPoint.setExt4(item.getConstruction_unitcode());
                    checkPoint.setConstruction_unitdesc(item.getZsgdwqc());
                    OneProjectUnitCheckPointsListMgr.getInstance().save(checkPoint);
                    holder2.constructionUnitSpinner.setText(item.getZsgdwqc());
                    holder2.constructionUnitSpinner.setTag(item.getConstruction_unitcode());
                    holder2.constructionUnitSpinner.dismissPopup();
                }
            });
            holder.constructionUnitSpinner.setBackgroundResource(R.drawable.selector_edittext_bg);
            holder.constructionUnitSpinner.setClickable(true);
        } else {
            holder.constructionUnitSpinner.setBackgroundResource(R.drawable.transparent);
            holder.constructionUnitSpinner.setClickable(false);
            holder.constructionUnitSpinner.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }

        // The reviewer row appears when either whether_rectify or ext2 holds "X"; otherwise it is
        // hidden.
        if (StringUtils.isEqual("X", checkPoint.getWhether_rectify())
                || "X".equals(checkPoint.getExt2())) {
            if (holder.reviewPersonContainer.getVisibility() != View.VISIBLE) {
                holder.reviewPersonContainer.setVisibility(View.VISIBLE);
            }
            holder.reviewPersonSpinner.setText(checkPoint.getReinspectorName());
            // As with the construction unit, the reviewer can only be changed while the status is
            // "100"; in other statuses the spinner looks like plain text.
            if ("100".equals(checkStatus)) {
                holder.reviewPersonSpinner.setClickable(true);
                holder.reviewPersonSpinner.setBackgroundResource(R.drawable.selector_edittext_bg);
                holder.reviewPersonSpinner.setCompoundDrawablesWithIntrinsicBounds(0, 0
                        , R.drawable.common_pulldown_n, 0);
                //复查人
                final GroupViewHolder reviewHolder = holder;
                holder.reviewPersonSpinner.setOnSelectItemListener(new CustomSpinner.ItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        ArrayAdapter<ZLEngineerInfo> adapter2 = (ArrayAdapter<ZLEngineerInfo>)
                                reviewHolder.reviewPersonSpinner.getAdapter();
                        ZLEngineerInfo item = adapter2.getItem((int) id);
                        if (item == null) {
                            return;
                        }
                        // The saved reviewer name comes from getEname and the code from getBname,
                        // while the shown text uses toString.
                        checkPoint.setReinspectorName(item.getEname());
                        checkPoint.setReinspectorCode(item.getBname());
                        OneProjectUnitCheckPointsListMgr.getInstance().save(checkPoint);
                        reviewHolder.reviewPersonSpinner.setText(item.toString());
                        reviewHolder.reviewPersonSpinner.setTag(item.getBname());
                        reviewHolder.reviewPersonSpinner.dismissPopup();

                    }
                });

                // The reviewer list is filled only when the spinner reports it has no data. At
                // that point loadReviewPersons builds the list, and the spinner's own click is run
                // again so the popup opens with it.
                holder.reviewPersonSpinner.setCallbackNoDataListener(new CustomSpinner.NoDataCallback() {
                    @Override
                    public void onNoData() {
                        List<ZLEngineerInfo> dataList = loadReviewPersons();
                        reviewHolder.reviewPersonSpinner.setAdapter(new ArrayAdapter<>(context
                                , R.layout.item_popupwindow_lv, R.id.tv_item, dataList));
                        reviewHolder.reviewPersonSpinner.onClick(reviewHolder.reviewPersonSpinner);
                    }
                });


            } else {
                holder.reviewPersonSpinner.setClickable(false);
                holder.reviewPersonSpinner.setBackgroundResource(R.drawable.transparent);
                holder.reviewPersonSpinner.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
        } else {
            if (holder.reviewPersonContainer.getVisibility() == View.VISIBLE) {
                holder.reviewPersonContainer.setVisibility(View.GONE);
            }
        }

        return convertView;
    }

    /**
     * Only statuses "100", "400" and "500" are checked, each against its own image list:
     * before-rectify, project review or manager review. Any other status returns false.
     */
    private boolean hasImages(OneProjectUnitCheckPointsList checkPoint) {
        String checkStatus = checkPoint.getCheckStatus();
        switch (checkStatus) {
            case "100":
                if (checkPoint.getImags().size() > 0) {
                    return true;
                }
                break;
            case "400":
                if (checkPoint.getProjectImages().size() > 0) {
                    return true;
                }
                break;
            case "500":
                if (checkPoint.getManagerImages().size() > 0) {
                    return true;
                }
                break;
        }
        return false;
    }


    /**
     * Builds the single child row for a group. It shows the problem text, decides which photo
     * sections appear and which may be edited from the status and mode, fills each grid and shows
     * the pass/fail choice.
     */
    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild
            , View convertView, ViewGroup parent) {
        final ChildViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.qm_item_backlog_problem_child
                    , parent, false);
            holder = new ChildViewHolder(convertView);
            convertView.setTag(holder);
            // Like the group listener, it reads the group position from the tag written on each
            // bind. Each add button maps to its own action code in onAddPicClick.
            TaggedClickListener listener = new TaggedClickListener(convertView, convertView.getId()) {
                @Override
                public void onClickWithIds(View v, int... ids) {
                    int position = ids[0];
                    final OneProjectUnitCheckPointsList checkPoint = checkPointList.get(position);
                    switch (v.getId()) {
                        case R.id.iv_add_mend_before_pic://添加整复前照片
                            if (actionListener != null) {
                                actionListener.onAddPicClick(ACTION_MEND_BEFORE_PIC, checkPoint);
                            }
                            break;
                        case R.id.iv_add_project_review_pic: //添加项目部负责人复查照片
                            if (actionListener != null) {
                                actionListener.onAddPicClick(ACTION_PROJECT_REVIEW_PIC, checkPoint);
                            }
                            break;
                        case R.id.iv_add_manager_review_pic: //添加负责人复查照片
                            if (actionListener != null) {
                                actionListener.onAddPicClick(ACTION_MANAGER_REVIEW_PIC, checkPoint);
                            }
                            break;
                    }
                }
            };
            holder.addMendBeforePic.setOnClickListener(listener);
            holder.addProjectReviewPic.setOnClickListener(listener);
            holder.addManagerReviewPic.setOnClickListener(listener);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }
        // Written on every bind so that the add-photo listener of a recycled row addresses the
        // current group.
        convertView.setTag(convertView.getId(), groupPosition);
        final OneProjectUnitCheckPointsList checkPoint = checkPointList.get(groupPosition);
        String checkStatus = checkPoint.getCheckStatus();

        // A whether_standard of "X" hides the problem description entirely; otherwise a null or
        // empty result shows as blank text.
        if ("X".equals(checkPoint.getWhether_standard())) {
            holder.problemContainer.setVisibility(View.GONE);
        } else {
            holder.problemContainer.setVisibility(View.VISIBLE);
            String problemText = TextUtils.isEmpty(checkPoint.getCheck_result()) ? ""
                    : checkPoint.getCheck_result();
            holder.problemText.setText(problemText);
        }

        // These flags decide both whether an add button is shown and whether the matching grid
        // lets photos be removed.
        boolean canMendBeforeEdit = false;
        boolean canProjectReviewEdit = false;
        boolean canManagerReviewEdit = false;
        // Status "100" shows only the before-rectify photos, with adding allowed. "200" and "300"
        // show the same section read-only. "400" adds the after-rectify and project review
        // sections, "500" adds the manager review section as well, and any other value shows all
        // of them. Review photos can only be added in mode 1.
        switch (checkStatus) {
            case "100":
                holder.mendAfterLayout.setVisibility(View.GONE);
                holder.projectReviewLayout.setVisibility(View.GONE);
                holder.managerReviewLayout.setVisibility(View.GONE);
                canMendBeforeEdit = true;
                break;
            case "200":
            case "300":
                holder.mendAfterLayout.setVisibility(View.GONE);
                holder.projectReviewLayout.setVisibility(View.GONE);
                holder.managerReviewLayout.setVisibility(View.GONE);
                break;
            case "400":
                holder.mendAfterLayout.setVisibility(View.VISIBLE);
                holder.projectReviewLayout.setVisibility(View.VISIBLE);
                holder.managerReviewLayout.setVisibility(View.GONE);
                if (ACTION_MEND_BEFORE_PIC == mode) {
                    canProjectReviewEdit = true;
                }
                break;
            case "500":
                holder.mendAfterLayout.setVisibility(View.VISIBLE);
                holder.projectReviewLayout.setVisibility(View.VISIBLE);
                holder.managerReviewLayout.setVisibility(View.VISIBLE);
                if (ACTION_MEND_BEFORE_PIC == mode) {
                    canManagerReviewEdit = true;
                }
                break;
            default:
                holder.mendAfterLayout.setVisibility(View.VISIBLE);
                holder.projectReviewLayout.setVisibility(View.VISIBLE);
                holder.managerReviewLayout.setVisibility(View.VISIBLE);
                break;
        }

        // This runs after the switch and overrides it. With whether_standard "X", or with
        // whether_standard, ext2 and whether_rectify all equal to "" by StringUtils.isEqual, the
        // three later sections are hidden whatever the status.
        if (StringUtils.isEqual(checkPoint.getWhether_standard(), "X")) {
            holder.mendAfterLayout.setVisibility(View.GONE);
            holder.projectReviewLayout.setVisibility(View.GONE);
            holder.managerReviewLayout.setVisibility(View.GONE);
        } else if (StringUtils.isEqual(checkPoint.getWhether_standard(), "")
                && StringUtils.isEqual(checkPoint.getExt2(), "")
                && StringUtils.isEqual(checkPoint.getWhether_rectify(), "")) {
            holder.mendAfterLayout.setVisibility(View.GONE);
            holder.projectReviewLayout.setVisibility(View.GONE);
            holder.managerReviewLayout.setVisibility(View.GONE);
        }

        if (canMendBeforeEdit) {
            holder.addMendBeforePic.setVisibility(View.VISIBLE);
        } else {
            holder.addMendBeforePic.setVisibility(View.GONE);
        }
        if (canProjectReviewEdit) {
            holder.addProjectReviewPic.setVisibility(View.VISIBLE);
        } else {
            holder.addProjectReviewPic.setVisibility(View.GONE);
        }
        if (canManagerReviewEdit) {
            holder.addManagerReviewPic.setVisibility(View.VISIBLE);
        } else {
            holder.addManagerReviewPic.setVisibility(View.GONE);
        }

        // The before-rectify grid is filled whenever it has images, in every status, but it allows
        // removal only when canMendBeforeEdit is true. An empty or null list clears any adapter
        // left by a recycled row.
        final List<ImageInfo> imageInfos = checkPoint.getImags();
        if (imageInfos == null || imageInfos.size() <= 0) {
            holder.mendBeforeGrid.setAdapter(null);
        } else {
            //整复前照片
            ProblemImageAdapter5 adapter = new ProblemImageAdapter5(context, imageInfos, canMendBeforeEdit);
            holder.mendBeforeGrid.setAdapter(adapter);
            if (canMendBeforeEdit) {
                // Removing a photo from the grid also removes its accessory record and rebinds the
                // whole list through removeAccessory.
                adapter.setPathRemovedListener(new ProblemImageAdapter5.ImagePathListener() {
                    @Override
                    public void onPathRemoved(String path) {
                        removeAccessory(checkPoint, path);
                    }
                });
            }
        }

        // Reads the visibility decided above, so this step must stay after the status switch and
        // the whether_standard override. Hidden sections get a null adapter so that no stale
        // images stay on recycled rows.
        if (holder.mendAfterLayout.getVisibility() == View.VISIBLE) {
            //整复后照片
            List<ImageInfo> mendAfterInfos = checkPoint.getAfterImages();
            if (mendAfterInfos.size() > 0) {
                // After-rectify photos are always read-only in this adapter, so no remove listener
                // is attached.
                ProblemImageAdapter5 adapter1 = new ProblemImageAdapter5(context, mendAfterInfos, false);
                holder.mendAfterGrid.setAdapter(adapter1);
            } else {
                holder.mendAfterGrid.setAdapter(null);
            }
        } else {
            holder.mendAfterGrid.setAdapter(null);
        }

        if (holder.projectReviewLayout.getVisibility() == View.VISIBLE) {
            //项目部照片
            List<ImageInfo> projectImgInfos = checkPoint.getProjectImages();
            if (projectImgInfos.size() > 0) {
                ProblemImageAdapter5 adapter2 = new ProblemImageAdapter5(context, projectImgInfos, canProjectReviewEdit);
                holder.projectReviewGrid.setAdapter(adapter2);
                if (canProjectReviewEdit) {
                    adapter2.setPathRemovedListener(new ProblemImageAdapter5.ImagePathListener() {
                        @Override
                        public void onPathRemoved(String path) {
                            removeAccessory(checkPoint, path);
                        }
                    });
                }
            } else {
                holder.projectReviewGrid.setAdapter(null);
            }
        } else {
            holder.projectReviewGrid.setAdapter(null);
        }

        if (holder.managerReviewLayout.getVisibility() == View.VISIBLE) {
            //负责人复查照片
            List<ImageInfo> managerImgInfos = checkPoint.getManagerImages();
            if (managerImgInfos.size() > 0) {
                ProblemImageAdapter5 adapter3 = new ProblemImageAdapter5(context, managerImgInfos, canManagerReviewEdit);
                holder.managerReviewGrid.setAdapter(adapter3);
                if (canManagerReviewEdit) {
                    adapter3.setPathRemovedListener(new ProblemImageAdapter5.ImagePathListener() {
                        @Override
                        public void onPathRemoved(String path) {
                            removeAccessory(checkPoint, path);
                        }
                    });
                }
            } else {
                holder.managerReviewGrid.setAdapter(null);
            }
        } else {
            holder.managerReviewGrid.setAdapter(null);
        }
        // The pass/fail choice appears only in editable mode for status "500".
        if (ACTION_MEND_BEFORE_PIC == mode && "500".equals(checkStatus)) {
            holder.completeContainer.setVisibility(View.VISIBLE);
            String checkPass = TextUtils.isEmpty(checkPoint.getIsCheckPass()) ? ""
                    : checkPoint.getIsCheckPass();
            // The old listener is removed before setCheck or clearCheck, so setting the state from
            // stored data does not write into the check point of a previously bound row.
            holder.completeCheckBox.setOnCheckedChangeListener(null);
            // "0" unchecks, "1" checks, and null or "" clears the choice. Any other value leaves
            // the box as the recycled row had it.
            switch (checkPass) {
                case "0":
                    holder.completeCheckBox.setCheck(false);
                    break;
                case "1":
                    holder.completeCheckBox.setCheck(true);
                    break;
                case "":
                    holder.completeCheckBox.clearCheck();
                    break;
                default:
                    break;
            }
            final ChildViewHolder checkHolder = holder;
            holder.completeCheckBox.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    // A cleared box reports null and stores null; otherwise true is stored as "1"
                    // and false as "0". The value stays on the in-memory object, and nothing in
                    // this method saves it.
                    if (checkHolder.completeCheckBox.getChecked() == null) {
                        checkPoint.setIsCheckPass(null);
                    } else {
                        boolean isChecked = checkHolder.completeCheckBox.getChecked();
                        checkPoint.setIsCheckPass(isChecked ? "1" : "0");
                    }
                }
            });
        } else {
            holder.completeContainer.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Drops the first in-memory accessory whose local path equals path, then deletes the stored
     * accessory records found by that localPath through QualityCheckAccessoryMgr. Finally it calls
     * notifyDataSetChanged so the grids rebuild from the updated lists. If no accessory matches,
     * only the stored-record deletion and the refresh happen.
     */
    private void removeAccessory(OneProjectUnitCheckPointsList checkPoint, String path) {
        List<QualityCheckAccessory> accessories = checkPoint.getAccessories();
        QualityCheckAccessory needRemove = null;
        for (QualityCheckAccessory accessory : accessories) {
            if (path.equals(accessory.getLocalPath())) {
                needRemove = accessory;
                break;
            }
        }
        if (needRemove != null) {
            accessories.remove(needRemove);
        }
        QualityCheckAccessoryMgr.getInstance().delete7(
                QualityCheckAccessoryMgr.getInstance().findByKeys("localPath", path));
        notifyDataSetChanged();
    }

    /**
     * Builds the reviewer choices from the project of the first check point only; an empty list of
     * check points gives an empty result. The project's company code is used as the region for the
     * engineer lookup. The current user is then added at the end if absent. For example, engineers
     * with codes u1 and u2 and a user coded u3 give [u1, u2, u3], while a user coded u1 leaves
     * [u1, u2] as it is.
     */
    private List<ZLEngineerInfo> loadReviewPersons() {
        List<ZLEngineerInfo> reviewList = new ArrayList<>();
        if (checkPointList == null || checkPointList.size() == 0) {
            return reviewList;
        }
        String projectCode = checkPointList.get(0).getProjectcode();
        //根据projectCode先取到项目的分公司编码
        List<String> projNoList = new ArrayList<>();
        projNoList.add(projectCode);
        List<ProjectInfo> projectList = ProjectInfoMgr.getInstance().findByUserPresion(UserSession.getUserCode(), "2", projNoList);
        // If no project is found for the user, no engineers are loaded, and the list ends up
        // holding only the current user.
        if (ListUtil.size(projectList) > 0) {
            String region = projectList.get(0).getCompanyCode();
            List<ZLEngineerInfo> projectEngs = ZLEngineerInfoMgr.getInstance().listByProjNoTypeRegional(projectCode
                    , C.Quality_CheckPersonRole.ZDGCS.value(), region);
            reviewList.addAll(projectEngs);
        }
        //当前用户
        ZLEngineerInfo meSelf = new ZLEngineerInfo();
        meSelf.setType(C.Quality_CheckPersonRole.ZDGCS.value());
        meSelf.setEname(UserSession.getUserName());
        meSelf.setBname(UserSession.getUserCode());
        if (ListUtil.size(reviewList) == 0) {
            //没有项目工程师的信息, 加上自己
            reviewList.add(meSelf);
            return reviewList;
        }

        //有项目工程师信息,查找是否有自己的信息
        boolean hasSelf = false;
        for (ZLEngineerInfo eng : reviewList) {
            if (StringUtils.isEqual(eng.getBname(), UserSession.getUserCode())) {
                hasSelf = true;
                break;
            }
        }
        if (!hasSelf) {
            reviewList.add(meSelf);//增加自己到最后
        }
        return reviewList;
    }

    /**
     * Results are cached per unit code and project class, for example "U1" and "P2" give the key
     * "U1_P2". The cache lives as long as the adapter and setData does not clear it, so unit data
     * changed later is not seen until a new adapter is made.
     */
    private List<ConstructionUnitInfo> loadConstructionUnits(OneProjectUnitCheckPointsList checkPoint) {
        //先查询unit表的记录, 拿banCode
        String cacheKey = checkPoint.getUnitcode() + "_" + checkPoint.getProjectClassifCode();
        List<ConstructionUnitInfo> unitInfoList = unitListCache.get(cacheKey);
        if (unitInfoList == null) {
            // The ban code comes from the first unit record for this unit code, and stays empty
            // when there is none.
            List<UnitInfo> unitInfos = UnitInfoMgr.getInstance().findListByKeyValues("unitCode", checkPoint.getUnitcode());
            String banCode = "";
            if (unitInfos != null && unitInfos.size() > 0) {
                banCode = unitInfos.get(0).getBanCode();
            }

            //再查在施工单位表是否有记录
            unitInfoList = ConstructionUnitInfoMgr.getInstance().queryByFields(
                    "ext1", checkPoint.getProjectcode(),
                    "ext2", checkPoint.getProjectClassifCode(),
                    "ext3", banCode
                    , "construction_unitcode");
            // A null result is stored as an empty list, so a key with no units is not queried
            // again and the spinner gets an empty adapter.
            if (unitInfoList == null) {
                unitInfoList = new ArrayList<>();
            }
            unitListCache.put(cacheKey, unitInfoList);
        }
        return unitInfoList;
    }

    /**
     * The host implements these callbacks. The adapter only reports the clicks, and the host does
     * the expanding, selecting, editing and photo taking.
     */
    public interface OnProblemActionListener {
        void onExpandClick(int pos);

        void onSelectClick(int pos, OneProjectUnitCheckPointsList checkPoint);

        void onEditClick(OneProjectUnitCheckPointsList checkPoint);

        void onAddPicClick(int action, OneProjectUnitCheckPointsList checkPoint);
    }

    /**
     * Ids are plain positions from getGroupId and getChildId, so they change when the list changes
     * and are not stable.
     */
    @Override
    public boolean hasStableIds() {
        return false;
    }

    /**
     * Child rows are never selectable; their only interaction comes from the add-photo buttons and
     * the grids.
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    @Override
    public int getGroupCount() {
        return checkPointList.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return checkPointList.get(groupPosition);
    }

    /**
     * Returns the group's check point itself, because each group's single child shows that same
     * object.
     */
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return checkPointList.get(groupPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Every group has exactly one child, the detail row built by getChildView.
        return 1;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }


    /**
     * Views are looked up once at inflation and kept in the row's plain tag. The position is kept
     * apart under the keyed tag, so the two tags do not collide.
     */
    public static class GroupViewHolder {
        ImageView expandIcon; //展开图标
        TextView numberText; //编号
        ImageView hasPhotoIcon;//有否照片
        TextView checkStatusLabel; //检查状态
        TextView checkItemText; //检查项
        ImageView selectIcon; //选择图标
        TextView floorText; //楼幢号
        TextView positionText; //检查部位
        CircleTextView markView; //打点view
        TextView scoreLevelText; //扣分类别
        TextView rectifyStateText; //整改状态
        CustomSpinner constructionUnitSpinner; //施工单位
        CustomSpinner reviewPersonSpinner; //复查人
        TextView checkStatusText; //检查状态之类的
        View checkStatusContainer;
        View checkFloorContainer; //检查楼幢号
        View checkPositionContainer; //检查部位
        TextView checkPeriodText; //检查楼层
        View checkPeriodContainer; //检查楼层的container
        View selectContainer; //选择按钮的容器
        TextView editText;
        View groupDivider; //分割线
        View reviewPersonContainer; //复查人员的container

        GroupViewHolder(View v) {
            reviewPersonContainer = v.findViewById(R.id.ll_review_person); //复查人员的container
            reviewPersonSpinner = (CustomSpinner) v.findViewById(R.id.cs_review_person);
            constructionUnitSpinner = (CustomSpinner) v.findViewById(R.id.cs_construction_unit);
            scoreLevelText = (TextView) v.findViewById(R.id.tv_score_level);
            markView = (CircleTextView) v.findViewById(R.id.v_mark);
            rectifyStateText = (TextView) v.findViewById(R.id.tv_rectify_state);
            groupDivider = v.findViewById(R.id.v_group_divider);
            checkPeriodContainer = v.findViewById(R.id.ll_jclc); //检查楼层
            checkStatusContainer = v.findViewById(R.id.ll_jczt); //检查状态的container
            checkFloorContainer = v.findViewById(R.id.ll_jcfh); //检查楼幢号
            checkPositionContainer = v.findViewById(R.id.ll_jcbw); //检查部位
            checkPeriodText = (TextView) v.findViewById(R.id.tv_jclc); //检查楼层
            checkStatusText = (TextView) v.findViewById(R.id.tv_jczt); //检查状态
            selectContainer = v.findViewById(R.id.ll_select_container);
            hasPhotoIcon = (ImageView) v.findViewById(R.id.iv_mark_has_photo);
            selectIcon = (ImageView) v.findViewById(R.id.iv_select);
            numberText = (TextView) v.findViewById(R.id.tv_number);
            checkStatusLabel = (TextView) v.findViewById(R.id.tv_check_status);
            editText = (TextView) v.findViewById(R.id.tv_edit);
            checkItemText = (TextView) v.findViewById(R.id.tv_jcx);
            floorText = (TextView) v.findViewById(R.id.tv_jcfh);
            positionText = (TextView) v.findViewById(R.id.tv_jcbw);
            expandIcon = (ImageView) v.findViewById(R.id.iv_expand);
        }
    }

    /**
     * Like the group holder, it is created once per inflated child row and reused through the
     * row's plain tag.
     */
    public static class ChildViewHolder {

        CustomSingleCheckBox completeCheckBox; //整改是否完成
        View problemContainer; //问题描述的container
        TextView problemText; //问题描述
        View completeContainer; //是否完成的container
        View mendAfterLayout; //整复后照片
        View projectReviewLayout; //项目部复查照片
        View managerReviewLayout; //负责人复查照片
        ImageView addMendBeforePic; //添加整复前照片
        ImageView addProjectReviewPic; //添加项目部负责人复查照片
        ImageView addManagerReviewPic; //添加负责人复查照片
        GridView mendBeforeGrid; //整复前图片列表
        GridView mendAfterGrid; //整复后图片列表
        GridView projectReviewGrid; //项目部复查图片列表
        GridView managerReviewGrid; //负责人复查图片列表

        public ChildViewHolder(View v) {
            problemContainer = v.findViewById(R.id.ll_jcwt);
            problemText = (TextView) v.findViewById(R.id.tv_jcwt); //问题描述
            completeCheckBox = (CustomSingleCheckBox) v.findViewById(R.id.cb_whether_complete); //是否完成
            completeContainer = v.findViewById(R.id.ll_whether_complete); //是否完成的container
            mendAfterLayout = v.findViewById(R.id.rl_mend_after);
            projectReviewLayout = v.findViewById(R.id.rl_project_review);
            managerReviewLayout = v.findViewById(R.id.rl_manager_review);
            addMendBeforePic = (ImageView) v.findViewById(R.id.iv_add_mend_before_pic);
            addProjectReviewPic = (ImageView) v.findViewById(R.id.iv_add_project_review_pic);
            addManagerReviewPic = (ImageView) v.findViewById(R.id.iv_add_manager_review_pic);
            mendBeforeGrid = (GridView) v.findViewById(R.id.gv_mend_before_pictures);
            mendAfterGrid = (GridView) v.findViewById(R.id.gv_mend_after_pics);
            projectReviewGrid = (GridView) v.findViewById(R.id.gv_project_review_pictures);
            managerReviewGrid = (GridView) v.findViewById(R.id.gv_manager_review_pictures);
        }
    }
}
