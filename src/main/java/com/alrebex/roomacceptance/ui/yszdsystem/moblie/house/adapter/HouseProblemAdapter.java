/*
 * Binds a list of house-inspection problems into list rows and turns taps on those rows into
 * status edits that are saved one problem at a time. Each row is drawn in one of two ways, fixed
 * when the adapter is built: bindInlineItem fills the fixed views of the base item layout, and
 * bindInflatedItem inflates a layout chosen by status and places it inside the row container. The
 * viewType2 mode (1, 3, 4, 5 or 6) decides which text, buttons and photo grids appear. Every
 * clickable child carries its problem and position as view tags, so the single onClick can recover
 * which row was hit, change editStatus and persist it through saveProblem. Clicks record
 * currentPosition, and the activity-result entry points addPhoto, replacePhotos and
 * applyReturnReason act on that row, so a click on a row must come before them.
 */
package com.alrebex.roomacceptance.ui.yszdsystem.moblie.house.adapter;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.constants.C;
import com.alrebex.roomacceptance.mgr.QmCheckPhotoMgr;
import com.alrebex.roomacceptance.mgr.QmConstructionUnitInfoMgr;
import com.alrebex.roomacceptance.mgr.QmHouseCheckProblemMgr;
import com.alrebex.roomacceptance.mgr.QmRoomMgr;
import com.alrebex.roomacceptance.mgr.UserSession;
import com.alrebex.roomacceptance.model.CheckEntryInfo;
import com.alrebex.roomacceptance.model.QmCheckPhoto;
import com.alrebex.roomacceptance.model.QmConstructionUnitInfo;
import com.alrebex.roomacceptance.model.QmHouseCheckProblem;
import com.alrebex.roomacceptance.model.QmRoom;
import com.alrebex.roomacceptance.model.QmUnitInfo;
import com.alrebex.roomacceptance.model.SelectItem;
import com.alrebex.roomacceptance.ui.common.BrowseImagePopActivity;
import com.alrebex.roomacceptance.ui.common.CameraActivity;
import com.alrebex.roomacceptance.ui.common.base.BaseListAdapter;
import com.alrebex.roomacceptance.ui.common.base.ViewHolder;
import com.alrebex.roomacceptance.ui.common.photo.ProblemImageAdapter;
import com.alrebex.roomacceptance.ui.yszdsystem.moblie.house.HouseHoldAddProblemActivity;
import com.alrebex.roomacceptance.ui.yszdsystem.moblie.house.HouseHoldProblemListActivity;
import com.alrebex.roomacceptance.ui.yszdsystem.moblie.house.HouseHoldSelectOptionActivity;
import com.alrebex.roomacceptance.util.CustomDialogHelper;
import com.alrebex.roomacceptance.util.DateUtils3;
import com.alrebex.roomacceptance.util.Logger;
import com.alrebex.roomacceptance.util.PermissionUtil;
import com.alrebex.roomacceptance.util.SharedPrefsUtils;
import com.alrebex.roomacceptance.util.StringUtils;
import com.alrebex.roomacceptance.util.ToastUtils;
import com.alrebex.roomacceptance.util.UiUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * One instance is the click listener for every tagged child of every row; onClick tells the
 * controls apart by view id and finds the problem through the tags set in convert.
 */
public class HouseProblemAdapter  extends BaseListAdapter<QmHouseCheckProblem> implements View.OnClickListener {

    /**
     * Photo type stamped onto new photos by addPhoto and replacePhotos and used to filter the
     * photos handed to the camera. The binders print "1" as 整改前照片, "2" as 整改后照片 and "3" as 复查照片.
     * The constructor sets it from viewType, and bindInflatedItem writes it again in modes 4 and
     * 5.
     */
    private String photoType = "3";
    /**
     * Index of the row whose control was tapped last; the result handlers use it to pick the
     * problem they change.
     */
    private int currentPosition;
    /**
     * Must be set through setCheckEntryInfo before a tap on rb_back, a row open or a call to
     * replacePhotos, because each of these dereferences it without a check.
     */
    private CheckEntryInfo checkEntryInfo;
    /**
     * Refilled by loadConstructionUnits; it stays null while no room was given, because that
     * method returns before creating the list.
     */
    private List<QmConstructionUnitInfo> constructionUnits;
    /**
     * Fixed at construction from UiUtils.isBetaOrFinalPad; true sends every row through
     * bindInflatedItem, false through bindInlineItem.
     */
    private boolean useAltLayout = false;
    /**
     * Check flags handed to the construction-unit dialog; created on the first dialog, sized to
     * constructionUnits at that moment, then reused by later dialogs.
     */
    private boolean[] unitChecked = null;
    private LayoutInflater inflater;
    /**
     * Workflow mode that every switch in the class keys on; the cases handled are 1, 3, 4, 5 and
     * 6.
     */
    private int viewType2;
    /**
     * When true, each binder looks up the room name through roomMgr and adds it to the row text.
     */
    private boolean showRoomNumber = false;
    /**
     * unitInfo, banName and room are only forwarded to the next screen on a row tap; room also
     * selects the construction units to load.
     */
    private QmUnitInfo unitInfo;
    private QmRoom room;
    private QmRoomMgr roomMgr;
    private String banName;
    /**
     * Receives the counts computed by countSelection after each change of selection.
     */
    private SelectionListener selectionListener;

    /**
     * viewType becomes viewType2. Only modes 4 and 5 change photoType, to "2" and "3"; every other
     * mode keeps the default "3".
     */
    public HouseProblemAdapter(Context context, List<QmHouseCheckProblem> items, int itemLayoutId, int viewType, QmUnitInfo unitInfo, String banName, QmRoom room) {
        super(context, items, itemLayoutId);
        viewType2 = viewType;
        this.room = room;
        this.unitInfo = unitInfo;
        this.banName = banName;
        roomMgr = new QmRoomMgr(context);
        inflater = LayoutInflater.from(context);
        useAltLayout = UiUtils.isBetaOrFinalPad(context);
        if (viewType == 4) {
            photoType = "2";
        }else if(viewType == 5){
            photoType = "3";
        }
        // Loads the construction units up front, so saveChanges and the unit dialog have a list
        // before the first click.
        loadConstructionUnits();
    }

    /**
     * A null list is ignored and the old rows stay. Otherwise the given list object itself becomes
     * the backing data, so later changes to it show up on the next redraw.
     */
    public void updateData(List<QmHouseCheckProblem> items) {
        if (items == null) {
            return;
        }
        this.items = items;
        notifyDataSetChanged();
    }

    public void setSelectionListener(SelectionListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    /**
     * Callback for selection totals: counts[0] is the number of rows eligible in the current mode
     * and counts[1] the number of those selected.
     */
    public interface SelectionListener {
        void onCountChanged(int[] counts);
    }

    /**
     * Draws one row: the chosen binder fills the content first. The shared controls are wired only
     * afterwards, so the layout.findViewById lookups find the views that now sit inside
     * ll_list_parent. Every layout placed there must contain iv_down, iv_add_pic, the five radio
     * buttons, ll_hide and tv_ll_sgdw, because the results are used without null checks.
     */
    @Override
    public void convert(ViewHolder holder, int position) {
        final QmHouseCheckProblem problem = getItem(position);
        final LinearLayout layout = holder.getView(R.id.ll_list_parent);

        /** 查看问题位置 **/
        final TextView tvSeeProblemPosition = holder.getView(R.id.tv_see_problem_position);
        // Status "6" rows (no problem in the room, by the inline binder's label) get no position
        // link; getStatus must be non-null here.
        if (problem.getStatus().equals("6")) {
            tvSeeProblemPosition.setVisibility(View.GONE);
        } else {
            tvSeeProblemPosition.setVisibility(View.VISIBLE);
        }
        if (useAltLayout) {
            bindInflatedItem(holder, layout, problem, position);
        } else {
            bindInlineItem(holder, layout, problem, position);
        }
        // The adapter's context must be a HouseHoldProblemListActivity, since the tap casts it to
        // that class to show where the problem is.
        tvSeeProblemPosition.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((HouseHoldProblemListActivity)context).openImagePosition(problem);
            }
        });

        // onClick reads both tags and unboxes the position tag to int, so any view given this
        // listener needs both tags set.
        layout.setTag(R.id.problem_data, problem);
        layout.setTag(R.id.problem_position, position);
        layout.setOnClickListener(this);

        ImageView view = holder.getView(R.id.iv_select);
        view.setTag(R.id.problem_data, problem);
        view.setTag(R.id.problem_position, position);
        // The check icon is recomputed from isSelect on every bind, so a recycled row never shows
        // the previous item's state.
        view.setBackgroundResource(problem.isSelect() ? R.drawable.common_choice_s : R.drawable.common_choice_n);
        view.setOnClickListener(this);

        view = layout.findViewById(R.id.iv_down);
        view.setTag(R.id.problem_data, problem);
        view.setTag(R.id.problem_position, position);
        // isHide true draws the _s arrow and, further down, shows the ll_hide section; false draws
        // the _n arrow and hides the section.
        view.setImageResource(!problem.isHide() ? R.drawable.list_dropdown_n : R.drawable.list_dropdown_s);
        view.setOnClickListener(this);

        view = layout.findViewById(R.id.iv_add_pic);
        view.setTag(R.id.problem_data, problem);
        view.setTag(R.id.problem_position, position);
        view.setOnClickListener(this);

        // All radio states are derived from the model on each bind rather than kept in the
        // widgets. For example, status "3" with editStatus "4" checks both rb_pass and rb_pass_fc,
        // and editStatus "2" with status "3" checks only rb_reject_fc.
        RadioButton rb = layout.findViewById(R.id.rb_pass);
        // getEditStatus must be non-null for rows reaching this point, because equals is called on
        // it directly.
        rb.setChecked(problem.getEditStatus().equals("4") || "3".equals(problem.getEditStatus()));
        rb.setTag(R.id.problem_data, problem);
        rb.setTag(R.id.problem_position, position);
        rb.setOnClickListener(this);

        rb = layout.findViewById(R.id.rb_pass_fc);
        rb.setChecked(problem.getEditStatus().equals("4") && "3".equals(problem.getStatus()));
        rb.setTag(R.id.problem_data, problem);
        rb.setTag(R.id.problem_position, position);
        rb.setOnClickListener(this);

        rb = layout.findViewById(R.id.rb_reject_fc);
        rb.setChecked(problem.getEditStatus().equals("2") && "3".equals(problem.getStatus()));
        rb.setTag(R.id.problem_data, problem);
        rb.setTag(R.id.problem_position, position);
        rb.setOnClickListener(this);

        rb = layout.findViewById(R.id.rb_sure);
        rb.setChecked("7".equals(problem.getEditStatus()));
        rb.setTag(R.id.problem_data, problem);
        rb.setTag(R.id.problem_position, position);
        rb.setOnClickListener(this);

        rb = layout.findViewById(R.id.rb_back);
        rb.setChecked("1".equals(problem.getEditStatus()));
        rb.setTag(R.id.problem_data, problem);
        rb.setTag(R.id.problem_position, position);
        rb.setOnClickListener(this);

        layout.findViewById(R.id.ll_hide).setVisibility(problem.isHide() ? View.VISIBLE : View.GONE);

        // In modes 3 and 1 the unit label turns grey while no unit name is set; in other modes it
        // is always black.
        TextView text = layout.findViewById(R.id.tv_ll_sgdw);
        if (viewType2 == 3 || viewType2 == 1) {
            text.setTextColor(!TextUtils.isEmpty(problem.getSgdwName()) ? UiUtils.getColor2(R.color.black_common) : UiUtils.getColor2(R.color.gray_hint));
        } else {
            text.setTextColor(UiUtils.getColor2(R.color.black_common));
        }
        // Only mode 3 shows the pulldown arrow at the right of the unit label, marking it as a
        // selector.
        text.setCompoundDrawablesWithIntrinsicBounds(0, 0, (viewType2 == 3) ? R.drawable.common_pulldown_n : 0, 0);
        text.setTag(R.id.problem_data, problem);
        text.setTag(R.id.problem_position, position);
        // The binders set tv_ll_sgdw clickable or not for the row's mode just before this check,
        // and only a clickable label gets the listener that opens the unit dialog.
        if (text.isClickable()) {
            text.setOnClickListener(this);
        }

        // 问题分类为 01 的条目用粉色背景显示
        if (!TextUtils.isEmpty(problem.getWtfl()) && problem.getWtfl().equals("01")) {
            holder.getConvertView().setBackgroundColor(UiUtils.getColor2(R.color.bg_pink));
        } else {
            // The white branch is needed because the convert view is reused; without it a row that
            // was once pink would keep that color for an item of another category.
            holder.getConvertView().setBackgroundColor(UiUtils.getColor2(R.color.white2));
        }
    }

    /**
     * Fills the fixed views of the base layout. Status "6" rows show only the report line and
     * their own photo grid. Every other row builds a multi-line message for its mode and shows it
     * in tv_message. The before-rectify photo grid, type "1", is bound for every row at the end.
     */
    private void bindInlineItem(ViewHolder holder, LinearLayout layout, QmHouseCheckProblem problem, int position) {
        // The row number shown is 1-based, so position 0 shows "1".
        holder.setText4(R.id.tv_number, "" + (position + 1));
        holder.getView(R.id.iv_select).setOnClickListener(this);
        TextView tvTis = holder.getView(R.id.tv_tis);
        //提报人及提报时间
        String reportName = String.format("提报人：%s", TextUtils.isEmpty(problem.getRegisterUsername()) ? "无" : problem.getRegisterUsername());
        // Only the text before the first space of registerTime is kept, so a date-time string such
        // as "D T" shows as "D".
        String reportDate = String.format("提报日期：%s", !TextUtils.isEmpty(problem.getRegisterTime()) ? problem.getRegisterTime().split(" ")[0] : "无");
        if (problem.getStatus().equals("6")) {
            //如果是无问题房间节点
            holder.getView(R.id.images_0_pros).setVisibility(View.VISIBLE);
            holder.getView(R.id.iv_down).setVisibility(View.GONE);
            // Mode 6 makes the check box INVISIBLE rather than GONE, so the row keeps the same
            // alignment but cannot be selected.
            if (viewType2 == 6) {
                holder.getView(R.id.iv_select).setVisibility(View.INVISIBLE);
            } else {
                holder.getView(R.id.iv_select).setVisibility(View.VISIBLE);
            }
            bindPhotoGrid(true, holder.getView(R.id.images_0_pros), problem, 1, false);
            // The room line is added in front of the report date only while showRoomNumber is on.
            String roomNumber = showRoomNumber ? "房间号：" + roomMgr.getRoomNameByZfjNo(problem.getZfjNo()) + "\n" : "";
            holder.setText4(R.id.tv_message, roomNumber + reportDate + "        " + reportName);
            tvTis.setText(Html.fromHtml("<font color='#1daff2'>无问题房间</font>"));
        } else {
            // These sections are reset to GONE because row views are reused; each case below shows
            // again only what it needs.
            holder.getView(R.id.rg_content).setVisibility(View.GONE);
            holder.getView(R.id.ll_image2).setVisibility(View.GONE);
            holder.getView(R.id.ll_image3).setVisibility(View.GONE);

            String status = problem.getStatus();
            String editStatus = problem.getEditStatus();
            StringBuilder message = new StringBuilder();
            //问题部位/分类
            String partCategory = String.format("问题部位/分类：%s", TextUtils.isEmpty(problem.getCheckitem()) ? "无" : problem.getCheckitem());
            //部位
            String problemPart = "部位：" + (TextUtils.isEmpty(problem.getPosition()) ? "无" : problem.getPosition());
            //方位
            String problemPosition = String.format("方位：%s", (!TextUtils.isEmpty(problem.getWtfw()) && !problem.getWtfw().equals("0") && !problem.getWtfw().equals(" ")) && StringUtils.isNumeric(problem.getWtfw()) ? C.REGION_DIRECTION_MAP.get(problem.getWtfw()) : "无");
            //施工单位
            String aConstructionUnits = String.format("施工单位：%s", TextUtils.isEmpty(problem.getSgdwName()) ? "无" : problem.getSgdwName());
            //问题描述
            String questionDescription = String.format("问题描述：%s", TextUtils.isEmpty(problem.getProblemDesc()) ? "无" : problem.getProblemDesc());
            //退回原因
            String returnReason = String.format("退回原因：%s", TextUtils.isEmpty(problem.getReturnMsg()) ? "无" : problem.getReturnMsg());
            //整改人
            String modifier = String.format("整改人：%s", TextUtils.isEmpty(problem.getRectifyUsername()) ? "无" : problem.getRectifyUsername());
            //整改日期
            String modifyDate = String.format("整改日期：%s", !TextUtils.isEmpty(problem.getRectifyTime()) ? problem.getRectifyTime().split(" ")[0] : "无");
            //补充说明
            String replenishInstructions = String.format("补充说明：%s", TextUtils.isEmpty(problem.getRemark()) ? "无" : problem.getRemark());

            // Each mode picks which of the labelled strings above go into message and which
            // sections appear. A mode outside 1, 3, 4, 5 and 6 leaves message empty.
            switch (viewType2) {
                case 1:
                    // The heading follows status: "0" gives 确认待提交, "2" or "7" gives 整改待提交, "3"
                    // gives 复查待提交, and anything else gives 新增待提交.
                    tvTis.setText(Html.fromHtml("<font color='#1daff2'>" + (("0".equals(status)) ? "确认待提交" : (("2".equals(status) || "7".equals(status)) ? "整改待提交" : ("3".equals(status)) ? "复查待提交" : "新增待提交")) + "</font>"));
                    holder.getView(R.id.iv_add_pic).setVisibility(View.GONE);

                    // The 退回修改 heading and reason appear only for an unconfirmed problem (status
                    // "0") that has been marked as returned (editStatus "1").
                    if ("0".equals(status) && "1".equals(editStatus)) {
                        message.append("退回修改\n").append(returnReason).append("\n");
                    }
                    message.append(problemPart).append("        ").append(problemPosition)
                            .append("\n").append(partCategory).append("\n").append(questionDescription);
                    // A returned problem (editStatus "1") gets no construction-unit line, matching
                    // the other binders, which clear its unit.
                    if (!"1".equals(editStatus)) {
                        message.append("\n").append(aConstructionUnits);
                    }
                    if ("2".equals(status) || "7".equals(status) || "3".equals(status)) {
                        if (!TextUtils.isEmpty(problem.getCheckDate())) {
                            // daysBetween runs from today to checkDate, and the absolute value is
                            // printed. A result of 3 gives "剩余3天" and -2 gives "逾期2天". In this
                            // mode the test is > 0, so 0 prints as "逾期0天"; modes 4 and 5 use >= 0
                            // and print "剩余0天".
                            int diffDays = DateUtils3.daysBetween(DateUtils3.getToday(), problem.getCheckDate());
                            message.append("\n").append("应完成日期：").append(problem.getCheckDate().split(" ")[0]).append(diffDays > 0 ? "    剩余" : "    逾期").append(Math.abs(diffDays)).append("天");
                        } else {
                            message.append("\n").append("应完成日期：无");
                        }
                        // Pass line: "无" while editStatus still equals status (no decision yet),
                        // "是" for editStatus "4", and "否" for any other change. It is labelled 复查
                        // for status "3" and 整改 otherwise.
                        if (!"3".equals(status))
                            message.append(String.format("\n%s通过：%s", "整改", status.equals(editStatus) ? "无" : "4".equals(editStatus) ? "是" : "否"));
                        else
                            message.append(String.format("\n%s通过：%s", "复查", status.equals(editStatus) ? "无" : "4".equals(editStatus) ? "是" : "否"));
                    }
                    if ("2".equals(status) || "7".equals(status)) {
                        // The after-rectify photo section appears only if the problem holds at
                        // least one type "2" photo; its grid is bound using the visibility just
                        // set.
                        boolean hasAction = countPhotosOfType(problem.getPhotoList(), "2") > 0;
                        holder.getView(R.id.ll_image_action).setVisibility(hasAction ? View.VISIBLE : View.GONE);
                        holder.setText4(R.id.tv_image_action, "整改后照片：");
                        bindPhotoGrid(holder.getView(R.id.ll_image_action).getVisibility() != View.GONE, holder.getView(R.id.images_action), problem, 2, false);
                    }
                    // Status "3" rows show who rectified and when, the after-rectify photos in
                    // images2, and the review photos, type "3", in images_action.
                    if ("3".equals(status)) {
                        holder.getView(R.id.tv_date2).setVisibility(View.VISIBLE);
                        holder.setText4(R.id.tv_date2, modifyDate + "        " + modifier);
                        holder.getView(R.id.ll_image2).setVisibility(View.VISIBLE);
                        bindPhotoGrid(true, holder.getView(R.id.images2), problem, 2, false);

                        holder.getView(R.id.ll_image_action).setVisibility(View.VISIBLE);
                        holder.setText4(R.id.tv_image_action, "复查照片：    ");
                        bindPhotoGrid(holder.getView(R.id.ll_image_action).getVisibility() != View.GONE, holder.getView(R.id.images_action), problem, 3, false);
                    }
                    //提报日期姓名
                    holder.setText4(R.id.tv_date1, reportDate + "        " + reportName);
                    holder.getView(R.id.tv_date4).setVisibility(View.VISIBLE);
                    holder.setText4(R.id.tv_date4, replenishInstructions);
                    break;
                // Confirmation mode: the row shows the decision radios and a unit selector.
                case 3: {
                    holder.getView(R.id.rg_content).setVisibility(View.VISIBLE);
                    tvTis.setVisibility(View.GONE);
                    holder.getView(R.id.ll_sgdw).setVisibility(View.VISIBLE);
                    TextView info = holder.getView(R.id.tv_return_backmsg);
                    // A returned problem (editStatus "1") shows its reason and hides the unit
                    // selector. Binding also clears sgdwid and sgdwName on the model itself, so a
                    // returned problem never keeps a construction unit.
                    if ("1".equals(editStatus)) {
                        info.setText(returnReason);
                        info.setVisibility(View.VISIBLE);
                        holder.getView(R.id.ll_sgdw).setVisibility(View.GONE);
                        problem.setSgdwid("");
                        problem.setSgdwName("");
                    } else {
                        info.setText("");
                        info.setVisibility(View.GONE);
                        holder.getView(R.id.ll_sgdw).setVisibility(View.VISIBLE);
                    }
                    if (showRoomNumber) {
                        message.append("房间号：");
                        message.append(roomMgr.getRoomNameByZfjNo(problem.getZfjNo()));
                        message.append("\n");
                    }
                    message.append(problemPart).append("        ").append(problemPosition)
                            .append("\n").append(partCategory).append("\n").append(questionDescription);
                    holder.setText4(R.id.tv_date1, "" + reportDate + "        " + reportName);
                    holder.getView(R.id.tv_date4).setVisibility(View.VISIBLE);
                    holder.setText4(R.id.tv_date4, "" + replenishInstructions);
                    holder.setText4(R.id.tv_ll_sgdw, TextUtils.isEmpty(problem.getSgdwName()) ? "请选择施工单位" : problem.getSgdwName());
                    // Made clickable here so convert attaches the listener that opens the unit
                    // dialog.
                    holder.getView(R.id.tv_ll_sgdw).setClickable(true);
                }
                break;
                // Rectification mode. The pass controls and the after-photo section appear only
                // while sgdwid fails isInvalidCode's test, that is, while it is empty, "null" or
                // shorter than 5 characters. With a longer id they are hidden.
                case 4:
                    holder.getView(R.id.ll_sgdw).setVisibility(View.VISIBLE);
                    holder.setText4(R.id.tv_ll_sgdw, TextUtils.isEmpty(problem.getSgdwName()) ? "请选择施工单位" : problem.getSgdwName());
                    holder.getView(R.id.tv_ll_sgdw).setClickable(true);
                    holder.getView(R.id.iv_select).setVisibility(View.VISIBLE);
                    holder.setText4(R.id.tv_pass, "整改通过:");
                    holder.getView(R.id.ll_pass_btn).setVisibility(isInvalidCode(problem.getSgdwid()) ? View.VISIBLE : View.GONE);
                    holder.getView(R.id.rb_pass).setVisibility(isInvalidCode(problem.getSgdwid()) ? View.VISIBLE : View.GONE);
                    holder.getView(R.id.ll_image_action).setVisibility(isInvalidCode(problem.getSgdwid()) ? View.VISIBLE : View.GONE);
                    holder.setText4(R.id.tv_image_action, "整改后照片：");
                    tvTis.setText(problemPart + "        " + problemPosition);
                    if (showRoomNumber) {
                        message.append("房间号：");
                        message.append(roomMgr.getRoomNameByZfjNo(problem.getZfjNo()));
                        message.append("\n");
                    }
                    message.append(partCategory).append("\n").append(questionDescription).append("\n");
                    if (!TextUtils.isEmpty(problem.getCheckDate())) {
                        int diffDays = DateUtils3.daysBetween(DateUtils3.getToday(), problem.getCheckDate());
                        message.append("应完成日期：").append(problem.getCheckDate().split(" ")[0]).append(diffDays >= 0 ? "    剩余" : "    逾期").append(Math.abs(diffDays)).append("天");
                    } else {
                        message.append("应完成日期：无");
                    }
                    holder.setText4(R.id.tv_date1, reportDate + "        " + reportName);
                    holder.getView(R.id.tv_date4).setVisibility(View.VISIBLE);
                    holder.setText4(R.id.tv_date4, replenishInstructions);
                    // After-rectify photos, type "2", go to images_action with forReview true.
                    // This is the grid that addPhoto and replacePhotos fill in this mode, since
                    // photoType is "2".
                    bindPhotoGrid(true, holder.getView(R.id.images_action), problem, 2, true);
                    break;
                // Review mode. getSourceCode must be non-null here. The existing comment marks
                // FHYS as the property department's problems; those rows get no select box, pass
                // radios or editable review grid.
                case 5: {
                    boolean forProp = problem.getSourceCode().equals("FHYS"); //物业部的来源代码是FHYS
                    holder.getView(R.id.iv_select).setVisibility(forProp ? View.INVISIBLE : View.VISIBLE);

                    holder.getView(R.id.ll_pass_btn).setVisibility(forProp ? View.GONE : View.VISIBLE);
                    holder.getView(R.id.ll_image_action).setVisibility(forProp ? View.GONE : View.VISIBLE); //物业部的隐藏
                    holder.getView(R.id.rb_pass_fc).setVisibility(forProp ? View.GONE : View.VISIBLE);
                    holder.getView(R.id.rb_reject_fc).setVisibility(forProp ? View.GONE : View.VISIBLE);

                    holder.getView(R.id.ll_image2).setVisibility(View.VISIBLE);
                    // For FHYS rows the separate images3 section appears only when type "3" photos
                    // exist; other rows show their review photos through images_action instead.
                    holder.getView(R.id.ll_image3).setVisibility(forProp && countPhotosOfType(problem.getPhotoList(), "3") != 0 ? View.VISIBLE : View.GONE);
                    holder.setText4(R.id.tv_image_action, "复查照片：");
                    tvTis.setText(problemPart + "        " + problemPosition);
                    if (showRoomNumber) {
                        message.append("房间号：");
                        message.append(roomMgr.getRoomNameByZfjNo(problem.getZfjNo()));
                        message.append("\n");
                    }
                    message.append(partCategory).append("\n").append(questionDescription);
                    message.append("\n").append(aConstructionUnits);
                    if (!TextUtils.isEmpty(problem.getCheckDate())) {
                        int diffDays = DateUtils3.daysBetween(DateUtils3.getToday(), problem.getCheckDate());
                        message.append("\n").append("应完成日期：").append(problem.getCheckDate().split(" ")[0]).append(diffDays >= 0 ? "    剩余" : "    逾期").append(Math.abs(diffDays)).append("天");
                    } else {
                        message.append("\n").append("应完成日期：无");
                    }

                    holder.setText4(R.id.tv_date1, reportDate + "        " + reportName);
                    holder.getView(R.id.tv_date2).setVisibility(View.VISIBLE);
                    holder.setText4(R.id.tv_date2, modifyDate + "        " + modifier);
                    holder.getView(R.id.tv_date4).setVisibility(View.VISIBLE);
                    holder.setText4(R.id.tv_date4, replenishInstructions);
                    bindPhotoGrid(true, holder.getView(R.id.images2), problem, 2, false);
                    // Review photos go to images3 read-only for FHYS rows, or to images_action
                    // with forReview true for the rest. For rows other than FHYS the visible flag
                    // is false, because ll_image3 was set to GONE above.
                    bindPhotoGrid(holder.getView(R.id.ll_image3).getVisibility() != View.GONE, holder.getView(forProp ? R.id.images3 : R.id.images_action), problem, 3, !forProp);
                }
                break;
                // Passed (read-only) mode: no selection, and every date and photo section is
                // shown, with 无 written where a photo type is missing.
                case 6: {
                    holder.getView(R.id.iv_select).setVisibility(View.INVISIBLE);

                    holder.getView(R.id.tv_date2).setVisibility(View.VISIBLE);
                    holder.getView(R.id.tv_date3).setVisibility(View.VISIBLE);
                    holder.getView(R.id.ll_image2).setVisibility(View.VISIBLE);
                    if (countPhotosOfType(problem.getPhotoList(), "2") == 0)
                        ((TextView) holder.getView(R.id.tv_image2)).setText("整改后照片：无");
                    holder.getView(R.id.ll_image3).setVisibility(View.VISIBLE);
                    if (countPhotosOfType(problem.getPhotoList(), "3") == 0)
                        ((TextView) holder.getView(R.id.tv_image3)).setText("复查照片：    无");

                    tvTis.setText(problemPart + "        " + problemPosition);
                    message.append(partCategory).append("\n").append(questionDescription)
                            .append("\n").append(aConstructionUnits);
                    holder.setText4(R.id.tv_date1, reportDate + "        " + reportName);
                    holder.getView(R.id.tv_date2).setVisibility(View.VISIBLE);
                    holder.setText4(R.id.tv_date2, modifyDate + "        " + modifier);
                    holder.getView(R.id.tv_date3).setVisibility(View.VISIBLE);
                    holder.getView(R.id.tv_date4).setVisibility(View.VISIBLE);
                    String reviewDateText = "\n复查通过日期：" + (!TextUtils.isEmpty(problem.getCheckTime()) ? problem.getCheckTime().split(" ")[0].trim() : "无") + "        工程师：" + (TextUtils.isEmpty(problem.getCheckUsername()) ? "无" : problem.getCheckUsername());

                    // The completion margin compares the rectify date with checkDate when both
                    // exist, and otherwise the review time with checkDate. With daysBetween
                    // returning 2 it reads "提前2天完成", with -1 "逾期1天完成"; if neither pair is present
                    // it reads 无.
                    if (!TextUtils.isEmpty(problem.getCheckDate()) && !TextUtils.isEmpty(problem.getRectifyTime())) {
                        int diffDays = DateUtils3.daysBetween(problem.getRectifyTime().split(" ")[0], problem.getCheckDate().split(" ")[0]);
                        reviewDateText += ("\n应完成日期：" + problem.getCheckDate().split(" ")[0] + (diffDays >= 0 ? "    提前" : "    逾期") + Math.abs(diffDays) + "天完成");
                    } else if (!TextUtils.isEmpty(problem.getCheckTime()) && !TextUtils.isEmpty(problem.getCheckDate())) {
                        int diffDays = DateUtils3.daysBetween(problem.getCheckTime().split(" ")[0], problem.getCheckDate().split(" ")[0]);
                        reviewDateText += ("\n应完成日期：" + problem.getCheckDate().split(" ")[0] + (diffDays >= 0 ? "    提前" : "    逾期") + Math.abs(diffDays) + "天完成");
                    } else {
                        reviewDateText += ("\n应完成日期：无");
                    }
                    holder.setText4(R.id.tv_date3, reviewDateText);
                    holder.setText4(R.id.tv_date4, replenishInstructions);
                    bindPhotoGrid(holder.getView(R.id.ll_image2).getVisibility() != View.GONE, holder.getView(R.id.images2), problem, 2, false);
                    bindPhotoGrid(holder.getView(R.id.ll_image3).getVisibility() != View.GONE, holder.getView(R.id.images3), problem, 3, false);
                }
                break;
            }
            // Written once after the switch, so every mode's lines land in the same view.
            holder.setText4(R.id.tv_message, message.toString());
        }
        // Bound for every row, including status "6" rows, whose first grid above shows the same
        // type "1" photos.
        bindPhotoGrid(true, holder.getView(R.id.images1), problem, 1, false);
    }

    /**
     * Builds the row from a layout inflated for the problem's status and the mode. It fills that
     * layout's own views and then replaces all children of ll_list_parent with it. Because a fresh
     * layout is inflated on every bind, no state from an earlier item survives in the row content.
     */
    private void bindInflatedItem(ViewHolder holder, LinearLayout layout, QmHouseCheckProblem problem, int position) {
        String reportName = String.format("提报工程师：%s", TextUtils.isEmpty(problem.getRegisterUsername()) ? "无" : problem.getRegisterUsername());
        String reportDate = String.format("发现日期：%s", !TextUtils.isEmpty(problem.getRegisterTime()) ? problem.getRegisterTime().split(" ")[0] : "无");
        if (problem.getStatus().equals("6")) {
            // Inflated with a null parent, so layout parameters declared on the layout's root are
            // not applied when it is added to the row.
            View listItem = inflater.inflate(R.layout.item_house_problem_list_layout_zero, null);
            layout.removeAllViews();
            layout.addView(listItem);
            layout.findViewById(R.id.iv_down).setVisibility(View.GONE);
            String roomNumber = "";
            if (showRoomNumber) {
                roomNumber = "房间号：" + roomMgr.getRoomNameByZfjNo(problem.getZfjNo()) + "\n";
            }
            holder.setText4(R.id.tv_img_zero, roomNumber + reportDate + "        " + reportName);
            // The same room and report text is also set directly on the newly inflated view, as
            // well as through the holder.
            roomNumber = roomNumber + reportDate + "        " + reportName;
            TextView textView = (TextView) listItem.findViewById(R.id.tv_img_zero);
            textView.setText(roomNumber);
            holder.getView(R.id.images_0_pros).setVisibility(View.VISIBLE);
            holder.getView(R.id.iv_down).setVisibility(View.GONE);
            if (viewType2 == 6) {
                holder.getView(R.id.iv_select).setVisibility(View.INVISIBLE);
            } else {
                holder.getView(R.id.iv_select).setVisibility(View.VISIBLE);
            }
            bindPhotoGrid(true, holder.getView(R.id.images_0_pros), problem, 1, false);
        } else {
            String status = problem.getStatus();
            String editStatus = problem.getEditStatus();
            //问题部位
            String partCategory = String.format("问题部位/分类：%s", TextUtils.isEmpty(problem.getCheckitem()) ? "无" : problem.getCheckitem());
            // The part text carries no 部位 prefix here, unlike in the inline binder, because it
            // goes into its own tv_position view.
            String problemPart = TextUtils.isEmpty(problem.getPosition()) ? "无" : problem.getPosition();
            //方位
            String problemPosition = String.format("方位：%s", (!TextUtils.isEmpty(problem.getWtfw()) && !problem.getWtfw().equals("0") && !problem.getWtfw().equals(" ")) && StringUtils.isNumeric(problem.getWtfw()) ? C.REGION_DIRECTION_MAP.get(problem.getWtfw()) : "无");
            //施工单位
            String aConstructionUnits = TextUtils.isEmpty(problem.getSgdwName()) ? "无" : problem.getSgdwName();
            // Defaults to 无. It is replaced only when checkDate can be compared with the rectify
            // time, or failing that with the review time. 提前 means the date came on or before
            // checkDate and 逾期 means after it.
            String deadline = "应完成日期：无";
            if (!TextUtils.isEmpty(problem.getCheckDate()) && !TextUtils.isEmpty(problem.getRectifyTime())) {
                int diffDays = DateUtils3.daysBetween(problem.getRectifyTime().split(" ")[0], problem.getCheckDate().split(" ")[0]);
                deadline = "应完成日期：" + problem.getCheckDate().split(" ")[0] + (diffDays >= 0 ? "    提前" : "    逾期") + Math.abs(diffDays) + "天完成";
            } else if (!TextUtils.isEmpty(problem.getCheckTime()) && !TextUtils.isEmpty(problem.getCheckDate())) {
                int diffDays = DateUtils3.daysBetween(problem.getCheckTime().split(" ")[0], problem.getCheckDate().split(" ")[0]);
                deadline = "应完成日期：" + problem.getCheckDate().split(" ")[0] + (diffDays >= 0 ? "    提前" : "    逾期") + Math.abs(diffDays) + "天完成";
            }
            // Stays empty unless showRoomNumber is on; ll_fjno is hidden in the same case at the
            // end of the method.
            String fjNo = "";
            if (showRoomNumber) {
                fjNo = "" + roomMgr.getRoomNameByZfjNo(problem.getZfjNo());
            }
            //问题描述
            String questionDescription = String.format("问题描述：%s", TextUtils.isEmpty(problem.getProblemDesc()) ? "无" : problem.getProblemDesc());
            //退回原因
            String returnReason = String.format("退回原因：%s", TextUtils.isEmpty(problem.getReturnMsg()) ? "无" : problem.getReturnMsg());
            //复查通过时间
            String reviewDate = String.format("复查通过日期：%s", !TextUtils.isEmpty(problem.getCheckTime()) ? problem.getCheckTime().split(" ")[0].trim() : "无");
            //复查工程师
            String reviewEngineer = String.format("复查工程师：%s", !TextUtils.isEmpty(problem.getCheckUsername()) ? problem.getCheckUsername().split(" ")[0] : "无");
            //补充说明
            String replenishInstructions = String.format("补充说明：%s", TextUtils.isEmpty(problem.getRemark()) ? "无" : problem.getRemark());
            //整改工程师
            String modifyEngineer = String.format("整改工程师：%s", TextUtils.isEmpty(problem.getRectifyUsername()) ? "无" : problem.getRectifyUsername());
            //整改日期
            String modifyDate = String.format("整改日期：%s", !TextUtils.isEmpty(problem.getRectifyTime()) ? problem.getRectifyTime().split(" ")[0] : "无");

            // Stays null until a case inflates a layout. viewType2 must be one of the cases below,
            // because listItem is added to the row unconditionally after the switch.
            View listItem = null;
            switch (viewType2) {
                // Summary mode: status picks the layout. "0" uses the confirm layout, "3" the
                // review layout, "2" or "7" the rectify layout, and any other status the
                // add-to-commit layout. Every case is read-only.
                case 1: {
                    if ("0".equals(status)) {
                        listItem = inflater.inflate(R.layout.item_house_problem_list_layout_toconfirm, null);
                        TextView tv = (TextView) listItem.findViewById(R.id.tv_return_backmsg);
                        // A returned problem shows its reason and only the rb_back choice, with
                        // the unit row hidden and the model's unit cleared. Otherwise only rb_sure
                        // shows. Removing the compound drawables leaves the remaining choice as
                        // plain text.
                        if ("1".equals(editStatus)) {
                            tv.setText(returnReason);
                            RadioButton freeRb = (RadioButton) listItem.findViewById(R.id.rb_back);
                            freeRb.setCompoundDrawables(null, null, null, null);
                            tv.setVisibility(View.VISIBLE);
                            listItem.findViewById(R.id.rb_sure).setVisibility(View.GONE);
                            listItem.findViewById(R.id.ll_sgdw).setVisibility(View.GONE);
                            problem.setSgdwid("");
                            problem.setSgdwName("");
                        } else {
                            RadioButton freeRb = (RadioButton) listItem.findViewById(R.id.rb_sure);
                            freeRb.setCompoundDrawables(null, null, null, null);
                            tv.setText("");
                            tv.setVisibility(View.GONE);
                            listItem.findViewById(R.id.rb_back).setVisibility(View.GONE);
                            listItem.findViewById(R.id.ll_sgdw).setVisibility(View.VISIBLE);
                        }
                        listItem.findViewById(R.id.tv_number1).setVisibility(View.GONE);

                        ((TextView) listItem.findViewById(R.id.tv_ll_sgdw)).setText(aConstructionUnits);
                        // Not clickable, so convert attaches no unit-dialog listener in this mode.
                        listItem.findViewById(R.id.tv_ll_sgdw).setClickable(false);

                        ((TextView) listItem.findViewById(R.id.tv_position)).setText(problemPart);
                        ((TextView) listItem.findViewById(R.id.tv_fw)).setText(problemPosition);

                        ((TextView) listItem.findViewById(R.id.tv_type)).setText(partCategory);
                        ((TextView) listItem.findViewById(R.id.tv_desc)).setText(questionDescription);

                        ((TextView) listItem.findViewById(R.id.tv_create_date)).setText(reportDate);
                        ((TextView) listItem.findViewById(R.id.tv_create_user)).setText(reportName);
                        ((TextView) listItem.findViewById(R.id.tv_remark)).setText(replenishInstructions);
                        // With no type "1" photo the caption reads 无 and the grid stays unbound;
                        // otherwise the grid gets the photos.
                        if (countPhotosOfType(problem.getPhotoList(), "1") < 1) {
                            TextView textView = (TextView) listItem.findViewById(R.id.tv_img_before_rectify);
                            textView.setText("整改前照片：无");
                        } else {
                            bindPhotoGrid(true, (GridView) listItem.findViewById(R.id.gv_img_before_rectify), problem, 1, false);
                        }
                    } else if (!"2".equals(status) && !"7".equals(status)) {
                        if ("3".equals(status)) {
                            listItem = inflater.inflate(R.layout.item_house_problem_list_layout_toreview, null);
                            // getSourceCode must be non-null; FHYS rows lose the select box and
                            // the whole review block.
                            boolean forProp = problem.getSourceCode().equals("FHYS");
                            holder.getView(R.id.iv_select).setVisibility(forProp ? View.INVISIBLE : View.VISIBLE);
                            ((TextView) listItem.findViewById(R.id.tv_position)).setText(problemPart);
                            ((TextView) listItem.findViewById(R.id.tv_fw)).setText(problemPosition);
                            ((TextView) listItem.findViewById(R.id.tv_type)).setText(partCategory);
                            ((TextView) listItem.findViewById(R.id.tv_desc)).setText(questionDescription);
                            ((TextView) listItem.findViewById(R.id.tv_check_date)).setText(deadline);
                            ((TextView) listItem.findViewById(R.id.tv_ll_sgdw)).setText(aConstructionUnits);
                            listItem.findViewById(R.id.tv_ll_sgdw).setClickable(false);
                            if (forProp) {
                                listItem.findViewById(R.id.ll_review).setVisibility(View.GONE);
                            } else {
                                listItem.findViewById(R.id.ll_review).setVisibility(View.VISIBLE);

                                // The review result is shown as text from editStatus: "4" is 是,
                                // "2" is 否, anything else 无. The radios are hidden, so it cannot
                                // be changed here.
                                if ("4".equals(problem.getEditStatus())) {
                                    ((TextView) listItem.findViewById(R.id.tv_pass)).setText("复查通过：是");
                                } else if ("2".equals(problem.getEditStatus())) {
                                    ((TextView) listItem.findViewById(R.id.tv_pass)).setText("复查通过：否");
                                } else {
                                    ((TextView) listItem.findViewById(R.id.tv_pass)).setText("复查通过：无");
                                }
                                listItem.findViewById(R.id.rb_pass_fc).setVisibility(View.GONE);
                                listItem.findViewById(R.id.rb_reject_fc).setVisibility(View.GONE);

                                if (countPhotosOfType(problem.getPhotoList(), "3") < 1) {
                                    TextView textView = (TextView) listItem.findViewById(R.id.tv_img_review);
                                    textView.setText("复查照片：无");
                                } else {
                                    bindPhotoGrid(true, (GridView) listItem.findViewById(R.id.gv_img_review), problem, 3, true);
                                }
                            }

                            ((TextView) listItem.findViewById(R.id.tv_create_date)).setText(reportDate);
                            ((TextView) listItem.findViewById(R.id.tv_create_user)).setText(reportName);
                            if (countPhotosOfType(problem.getPhotoList(), "1") < 1) {
                                TextView textView = (TextView) listItem.findViewById(R.id.tv_img_before_rectify);
                                textView.setText("整改前照片：无");
                            } else {
                                bindPhotoGrid(true, (GridView) listItem.findViewById(R.id.gv_img_before_rectify), problem, 1, false);
                            }
                            ((TextView) listItem.findViewById(R.id.tv_rectify_date)).setText(modifyDate);
                            ((TextView) listItem.findViewById(R.id.tv_rectify_user)).setText(modifyEngineer);
                            if (countPhotosOfType(problem.getPhotoList(), "2") < 1) {
                                TextView textView = (TextView) listItem.findViewById(R.id.tv_img_after_rectify);
                                textView.setText("整改后照片：无");
                            } else {
                                bindPhotoGrid(true, (GridView) listItem.findViewById(R.id.gv_img_after_rectify), problem, 2, false);
                            }
                            ((TextView) listItem.findViewById(R.id.tv_remark)).setText(replenishInstructions);
                        } else {
                            listItem = inflater.inflate(R.layout.item_house_problem_list_layout_addtocommit, null);
                            ((TextView) listItem.findViewById(R.id.tv_position)).setText(problemPart);
                            ((TextView) listItem.findViewById(R.id.tv_fw)).setText(problemPosition);
                            ((TextView) listItem.findViewById(R.id.tv_type)).setText(partCategory);
                            ((TextView) listItem.findViewById(R.id.tv_desc)).setText(questionDescription);
                            ((TextView) listItem.findViewById(R.id.tv_ll_sgdw)).setText(aConstructionUnits);
                            listItem.findViewById(R.id.tv_ll_sgdw).setClickable(false);

                            ((TextView) listItem.findViewById(R.id.tv_create_date)).setText(reportDate);
                            ((TextView) listItem.findViewById(R.id.tv_create_user)).setText(reportName);
                            ((TextView) listItem.findViewById(R.id.tv_remark)).setText(replenishInstructions);
                            if (countPhotosOfType(problem.getPhotoList(), "1") < 1) {
                                TextView textView = (TextView) listItem.findViewById(R.id.tv_img_before_rectify);
                                textView.setText("整改前照片：无");
                            } else {
                                bindPhotoGrid(true, (GridView) listItem.findViewById(R.id.gv_img_before_rectify), problem, 1, false);
                            }
                        }
                    } else {
                        listItem = inflater.inflate(R.layout.item_house_problem_list_layout_torectify, null);
                        // The select box is hidden only when sgdwid passes isInvalidCode's test
                        // and isUpdate is true, which is the same kind of row that selectAll skips
                        // in mode 4.
                        holder.getView(R.id.iv_select).setVisibility(!isInvalidCode(problem.getSgdwid()) && problem.isUpdate() ? View.INVISIBLE : View.VISIBLE);
                        ((TextView) listItem.findViewById(R.id.tv_position)).setText(problemPart);
                        ((TextView) listItem.findViewById(R.id.tv_fw)).setText(problemPosition);
                        ((TextView) listItem.findViewById(R.id.tv_type)).setText(partCategory);
                        ((TextView) listItem.findViewById(R.id.tv_desc)).setText(questionDescription);
                        ((TextView) listItem.findViewById(R.id.tv_check_date)).setText(deadline);
                        ((TextView) listItem.findViewById(R.id.tv_ll_sgdw)).setText(aConstructionUnits);
                        listItem.findViewById(R.id.tv_ll_sgdw).setClickable(false);
                        // With an id that isInvalidCode rejects, the rectify block shows the
                        // after-photos and a fixed "整改通过：是", with the rb_pass radio hidden.
                        if (isInvalidCode(problem.getSgdwid())) {
                            listItem.findViewById(R.id.ll_rectify_info).setVisibility(View.VISIBLE);
                            if (countPhotosOfType(problem.getPhotoList(), "2") < 1) {
                                TextView textView = (TextView) listItem.findViewById(R.id.tv_img_after_rectify);
                                textView.setText("整改后照片：无");
                            } else {
                                bindPhotoGrid(true, (GridView) listItem.findViewById(R.id.gv_img_after_rectify), problem, 2, false);
                            }
                            ((TextView) listItem.findViewById(R.id.tv_pass)).setText("整改通过：是");
                            listItem.findViewById(R.id.rb_pass).setVisibility(View.GONE);
                        } else {
                            listItem.findViewById(R.id.ll_rectify_info).setVisibility(View.GONE);
                        }
                        ((TextView) listItem.findViewById(R.id.tv_create_date)).setText(reportDate);
                        ((TextView) listItem.findViewById(R.id.tv_create_user)).setText(reportName);
                        if (countPhotosOfType(problem.getPhotoList(), "1") < 1) {
                            TextView textView = (TextView) listItem.findViewById(R.id.tv_img_before_rectify);
                            textView.setText("整改前照片：无");
                        } else {
                            bindPhotoGrid(true, (GridView) listItem.findViewById(R.id.gv_img_before_rectify), problem, 1, false);
                        }
                        ((TextView) listItem.findViewById(R.id.tv_remark)).setText(replenishInstructions);
                    }
                    // Header shared by every status in this mode. The title uses the same status
                    // mapping as the inline binder's heading, and the add-photo button is hidden.
                    listItem.findViewById(R.id.ll_title).setVisibility(View.VISIBLE);
                    listItem.findViewById(R.id.iv_add_pic).setVisibility(View.GONE);
                    ((TextView) listItem.findViewById(R.id.tv_number)).setText(String.valueOf(position + 1));
                    String title = ("0".equals(status)) ? "确认待提交" : (("2".equals(status) || "7".equals(status)) ? "整改待提交" : ("3".equals(status)) ? "复查待提交" : "新增待提交");
                    ((TextView) listItem.findViewById(R.id.tv_title)).setText(title);
                    break;
                }
                // Confirmation mode with an editable unit selector: the land_normal_bg background
                // and clickable flag make tv_ll_sgdw open the dialog through convert.
                case 3: {
                    listItem = inflater.inflate(R.layout.item_house_problem_list_layout_toconfirm, null);
                    TextView sgdw = (TextView) listItem.findViewById(R.id.tv_ll_sgdw);
                    sgdw.setBackgroundResource(R.drawable.land_normal_bg);
                    sgdw.setClickable(true);
                    sgdw.setText(TextUtils.isEmpty(problem.getSgdwName()) ? "请选择施工单位" : problem.getSgdwName());
                    TextView tv = (TextView) listItem.findViewById(R.id.tv_return_backmsg);
                    // As in the inline binder, a returned problem shows its reason, hides the unit
                    // row and has its unit cleared on the model.
                    if ("1".equals(editStatus)) {
                        tv.setText(returnReason);
                        tv.setVisibility(View.VISIBLE);
                        listItem.findViewById(R.id.ll_sgdw).setVisibility(View.GONE);
                        problem.setSgdwid("");
                        problem.setSgdwName("");
                    } else {
                        tv.setText("");
                        tv.setVisibility(View.GONE);
                        listItem.findViewById(R.id.ll_sgdw).setVisibility(View.VISIBLE);
                    }
                    ((TextView) listItem.findViewById(R.id.tv_number1)).setText(String.valueOf(position + 1 + "  "));
                    ((TextView) listItem.findViewById(R.id.tv_position)).setText(problemPart);
                    ((TextView) listItem.findViewById(R.id.tv_fw)).setText(problemPosition);
                    ((TextView) listItem.findViewById(R.id.tv_fjno)).setText(fjNo);
                    ((TextView) listItem.findViewById(R.id.tv_type)).setText(partCategory);
                    ((TextView) listItem.findViewById(R.id.tv_desc)).setText(questionDescription);
                    ((TextView) listItem.findViewById(R.id.tv_create_date)).setText(reportDate);
                    ((TextView) listItem.findViewById(R.id.tv_create_user)).setText(reportName);
                    ((TextView) listItem.findViewById(R.id.tv_remark)).setText(replenishInstructions);
                    if (countPhotosOfType(problem.getPhotoList(), "1") < 1) {
                        TextView textView = (TextView) listItem.findViewById(R.id.tv_img_before_rectify);
                        textView.setText("整改前照片：无");
                    } else {
                        bindPhotoGrid(true, (GridView) listItem.findViewById(R.id.gv_img_before_rectify), problem, 1, false);
                    }
                    break;
                }
                // Rectification mode. The deadline counts from today, and 0 days reads "剩余0天".
                case 4: {
                    String deadline2 = "应完成日期：无";
                    if (!TextUtils.isEmpty(problem.getCheckDate())) {
                        int diffDays = DateUtils3.daysBetween(DateUtils3.getToday(), problem.getCheckDate());
                        deadline2 = "应完成日期：" + problem.getCheckDate().split(" ")[0] + (diffDays >= 0 ? "    剩余" : "    逾期") + Math.abs(diffDays) + "天";
                    }
                    // Writes the shared photoType field during binding. The value matches what the
                    // constructor set for this mode, and addPhoto and replacePhotos read it.
                    photoType = "2";
                    listItem = inflater.inflate(R.layout.item_house_problem_list_layout_torectify, null);
                    // The select box shows only for rows whose sgdwid fails isInvalidCode's test,
                    // such as an empty or four-character id.
                    holder.getView(R.id.iv_select).setVisibility(isInvalidCode(problem.getSgdwid()) ? View.VISIBLE : View.INVISIBLE);

                    ((TextView) listItem.findViewById(R.id.tv_position)).setText(String.valueOf(position + 1 + "  " + problemPart));
                    ((TextView) listItem.findViewById(R.id.tv_fw)).setText(problemPosition);
                    ((TextView) listItem.findViewById(R.id.tv_fjno)).setText(fjNo);
                    ((TextView) listItem.findViewById(R.id.tv_type)).setText(partCategory);
                    ((TextView) listItem.findViewById(R.id.tv_desc)).setText(questionDescription);
                    ((TextView) listItem.findViewById(R.id.tv_check_date)).setText(deadline2);

                    listItem.findViewById(R.id.ll_sgdw).setVisibility(View.VISIBLE);
                    ((TextView) listItem.findViewById(R.id.tv_ll_sgdw)).setText(aConstructionUnits);
                    listItem.findViewById(R.id.tv_ll_sgdw).setClickable(true);
                    // Such rows show the rectify block, with after-photos bound using forReview
                    // true; others hide the block entirely.
                    if (isInvalidCode(problem.getSgdwid())) {
                        listItem.findViewById(R.id.ll_rectify_info).setVisibility(View.VISIBLE);
                        if (countPhotosOfType(problem.getPhotoList(), "2") < 1) {
                            TextView textView = (TextView) listItem.findViewById(R.id.tv_img_after_rectify);
                            textView.setText("整改后照片：无");
                        } else {
                            bindPhotoGrid(true, (GridView) listItem.findViewById(R.id.gv_img_after_rectify), problem, 2, true);
                        }
                    } else {
                        listItem.findViewById(R.id.ll_rectify_info).setVisibility(View.GONE);
                    }

                    ((TextView) listItem.findViewById(R.id.tv_create_date)).setText(reportDate);
                    ((TextView) listItem.findViewById(R.id.tv_create_user)).setText(reportName);
                    ((TextView) listItem.findViewById(R.id.tv_remark)).setText(replenishInstructions);
                    if (countPhotosOfType(problem.getPhotoList(), "1") < 1) {
                        TextView textView = (TextView) listItem.findViewById(R.id.tv_img_before_rectify);
                        textView.setText("整改前照片：无");
                    } else {
                        bindPhotoGrid(true, (GridView) listItem.findViewById(R.id.gv_img_before_rectify), problem, 1, false);
                    }
                    break;
                }
                // Review mode. The deadline again counts from today, and photoType becomes "3" for
                // the review photos taken from here.
                case 5: {
                    String deadline2 = "应完成日期：无";
                    if (!TextUtils.isEmpty(problem.getCheckDate())) {
                        int diffDays = DateUtils3.daysBetween(DateUtils3.getToday(), problem.getCheckDate());
                        deadline2 = "应完成日期：" + problem.getCheckDate().split(" ")[0] + (diffDays >= 0 ? "    剩余" : "    逾期") + Math.abs(diffDays) + "天";

                    }
                    photoType = "3";
                    listItem = inflater.inflate(R.layout.item_house_problem_list_layout_toreview, null);
                    boolean forProp2 = problem.getSourceCode().equals("FHYS");
                    holder.getView(R.id.iv_select).setVisibility(forProp2 ? View.INVISIBLE : View.VISIBLE);
                    ((TextView) listItem.findViewById(R.id.tv_position)).setText(String.valueOf(position + 1 + "  " + problemPart));
                    ((TextView) listItem.findViewById(R.id.tv_fw)).setText(problemPosition);
                    ((TextView) listItem.findViewById(R.id.tv_fjno)).setText(fjNo);
                    ((TextView) listItem.findViewById(R.id.tv_type)).setText(partCategory);
                    ((TextView) listItem.findViewById(R.id.tv_desc)).setText(questionDescription);
                    ((TextView) listItem.findViewById(R.id.tv_check_date)).setText(deadline2);
                    ((TextView) listItem.findViewById(R.id.tv_ll_sgdw)).setText(aConstructionUnits);
                    listItem.findViewById(R.id.tv_ll_sgdw).setClickable(false);
                    // FHYS rows hide the review block. Other rows bind the review grid with
                    // forReview true even when it has no photos yet.
                    if (forProp2) {
                        listItem.findViewById(R.id.ll_review).setVisibility(View.GONE);
                    } else {
                        listItem.findViewById(R.id.ll_review).setVisibility(View.VISIBLE);
                        bindPhotoGrid(true, (GridView) listItem.findViewById(R.id.gv_img_review), problem, 3, true);
                    }

                    ((TextView) listItem.findViewById(R.id.tv_create_date)).setText(reportDate);
                    ((TextView) listItem.findViewById(R.id.tv_create_user)).setText(reportName);
                    if (countPhotosOfType(problem.getPhotoList(), "1") < 1) {
                        TextView textView = (TextView) listItem.findViewById(R.id.tv_img_before_rectify);
                        textView.setText("整改前照片：无");
                    } else {
                        bindPhotoGrid(true, (GridView) listItem.findViewById(R.id.gv_img_before_rectify), problem, 1, false);
                    }
                    ((TextView) listItem.findViewById(R.id.tv_rectify_date)).setText(modifyDate);
                    ((TextView) listItem.findViewById(R.id.tv_rectify_user)).setText(modifyEngineer);
                    if (countPhotosOfType(problem.getPhotoList(), "2") < 1) {
                        TextView textView = (TextView) listItem.findViewById(R.id.tv_img_after_rectify);
                        textView.setText("整改后照片：无");
                    } else {
                        bindPhotoGrid(true, (GridView) listItem.findViewById(R.id.gv_img_after_rectify), problem, 2, false);
                    }
                    ((TextView) listItem.findViewById(R.id.tv_remark)).setText(replenishInstructions);
                }
                break;
                // Passed mode: the after and review grids are INVISIBLE rather than GONE when
                // empty, so the captions keep their place and read 无.
                case 6: {
                    listItem = inflater.inflate(R.layout.item_house_problem_list_layout_passed, null);
                    holder.getView(R.id.iv_select).setVisibility(View.INVISIBLE);
                    listItem.findViewById(R.id.gv_img_after_rectify).setVisibility(countPhotosOfType(problem.getPhotoList(), "2") == 0 ? View.INVISIBLE : View.VISIBLE);
                    listItem.findViewById(R.id.gv_img_review).setVisibility(countPhotosOfType(problem.getPhotoList(), "3") == 0 ? View.INVISIBLE : View.VISIBLE);

                    ((TextView) listItem.findViewById(R.id.tv_position)).setText(String.valueOf(position + 1 + "  " + problemPart));
                    ((TextView) listItem.findViewById(R.id.tv_fw)).setText(problemPosition);
                    ((TextView) listItem.findViewById(R.id.tv_type)).setText(partCategory);
                    ((TextView) listItem.findViewById(R.id.tv_desc)).setText(questionDescription);
                    ((TextView) listItem.findViewById(R.id.tv_ll_sgdw)).setText(aConstructionUnits);
                    listItem.findViewById(R.id.tv_ll_sgdw).setClickable(false);
                    ((TextView) listItem.findViewById(R.id.tv_create_date)).setText(reportDate);
                    ((TextView) listItem.findViewById(R.id.tv_create_user)).setText(reportName);
                    if (countPhotosOfType(problem.getPhotoList(), "1") < 1) {
                        ((TextView) listItem.findViewById(R.id.tv_img_before_rectify)).setText("整改前照片：无");
                    } else {
                        bindPhotoGrid(true, (GridView) listItem.findViewById(R.id.gv_img_before_rectify), problem, 1, false);
                    }
                    ((TextView) listItem.findViewById(R.id.tv_rectify_date)).setText(modifyDate);
                    ((TextView) listItem.findViewById(R.id.tv_rectify_user)).setText(modifyEngineer);
                    if (countPhotosOfType(problem.getPhotoList(), "2") < 1) {
                        ((TextView) listItem.findViewById(R.id.tv_img_after_rectify)).setText("整改后照片：无");
                    } else {
                        bindPhotoGrid(true, (GridView) listItem.findViewById(R.id.gv_img_after_rectify), problem, 2, false);
                    }
                    ((TextView) listItem.findViewById(R.id.tv_review_date)).setText(reviewDate);
                    ((TextView) listItem.findViewById(R.id.tv_review_user)).setText(reviewEngineer);
                    if (countPhotosOfType(problem.getPhotoList(), "3") < 1) {
                        ((TextView) listItem.findViewById(R.id.tv_img_review)).setText("复查照片：无");
                    } else {
                        bindPhotoGrid(true, (GridView) listItem.findViewById(R.id.gv_img_review), problem, 3, false);
                    }
                    ((TextView) listItem.findViewById(R.id.tv_finish_date)).setText(deadline);
                    ((TextView) listItem.findViewById(R.id.tv_remark)).setText(replenishInstructions);
                }
                break;
            }
            // Replaces whatever an earlier bind placed in the row container with the new content.
            layout.removeAllViews();
            layout.addView(listItem);
            // Only some layouts contain ll_fjno, hence the null check before toggling it with
            // showRoomNumber.
            if (listItem != null && listItem.findViewById(R.id.ll_fjno) != null) {
                listItem.findViewById(R.id.ll_fjno).setVisibility(!showRoomNumber ? View.GONE : View.VISIBLE);
            }
        }
    }

    /**
     * True for null or empty text, the literal "null" or "NULL", or any code shorter than 5
     * characters. For example "1234" gives true and "12345" false. isEmpty covers null, so
     * length() is reached only for a non-null string.
     */
    private boolean isInvalidCode(String code) {
        return TextUtils.isEmpty(code) || "null".equals(code) || "NULL".equals(code) || code.length() < 5;
    }

    /**
     * Handles every tagged control. It reloads the construction units first, so a dialog opened
     * from the tap sees the current database list.
     */
    @Override
    public void onClick(View v) {
        final QmHouseCheckProblem problem = (QmHouseCheckProblem) v.getTag(R.id.problem_data);
        final int position = (int) v.getTag(R.id.problem_position);
        loadConstructionUnits();
        switch (v.getId()) {
            // Counts type "2" photos in mode 4 and type "3" otherwise. With 0 to 2 photos the
            // camera opens; a third existing photo triggers the toast. The cap matches the
            // maxTakePhotoCount of 3 passed to the camera.
            case R.id.iv_add_pic: {
                currentPosition = position;
                //拍照
                int count = countPhotosOfType(problem.getPhotoList(), viewType2 == 4 ? "2" : "3");
                if (count < 3) {
                    openCamera(problem.getPhotoList(), problem, photoType);
                }else {
                    ToastUtils.showShort(context, "拍摄的照片超过3张!");
                }
            }
            break;
            case R.id.iv_select:
                currentPosition = position;
                // In review mode a row can be ticked only once its review decision is complete.
                // editStatus must be "4", or "2" with at least one type "3" photo. Otherwise a
                // dialog names the 1-based row and the tick does not change. getSelectedProblems
                // applies the same rule again.
                if (viewType2 == 5) {
                    if ("2".equals(problem.getEditStatus()) || "4".equals(problem.getEditStatus())) {
                        if (countPhotosOfType(problem.getPhotoList(), "3") == 0 && problem.getEditStatus().equals("2")) {
                            CustomDialogHelper.showMessageDialog(context, "温馨提示", String.format("请完善第%s条的不通过照片!", "" + (position + 1)));
                            return;
                        }
                    } else {
                        CustomDialogHelper.showMessageDialog(context, "温馨提示", String.format("请完善第%s条的复查是否通过!", "" + (position + 1)));
                        return;
                    }
                }
                problem.setSelect(!problem.isSelect());
                // countSelection reports the new totals to the listener before the rows are
                // redrawn.
                countSelection();
                notifyDataSetChanged();
                break;
            case R.id.iv_down:
                currentPosition = position;
                problem.setHide(!problem.isHide());
                notifyDataSetChanged();
                break;
            // Opens the option picker for a return reason with request code 0. editStatus is not
            // changed here; applyReturnReason later applies the chosen item to the row at
            // currentPosition.
            case R.id.rb_back:
                currentPosition = position;
                //退回原因
                Intent intent = new Intent(context, HouseHoldSelectOptionActivity.class);
                intent.putExtra("project_name", checkEntryInfo.getProjectDesc());
                intent.putExtra("company_name", checkEntryInfo.getCompanyName());
                intent.putExtra("zfl", "08");
                intent.putExtra("selectType", 6);
                intent.putExtra("tis", "退回原因选择");
                intent.putExtra("title", "分户验收");
                intent.putExtra("", "请输入退回原因");
                ((Activity) context).startActivityForResult(intent, 0);
                break;
            // FHYS problems cannot be rejected. Any other problem needs at least one type "3"
            // photo before editStatus becomes "2". The redraw runs in every case, so a refused tap
            // leaves the radio showing the model's unchanged state.
            case R.id.rb_reject_fc:
                currentPosition = position;
                if(!TextUtils.isEmpty(problem.getSourceCode()) && problem.getSourceCode().equals("FHYS")){
                    ToastUtils.showShort(context, "物业部的问题不允许修改！");
                }else {
                    if (countPhotosOfType(problem.getPhotoList(), "3") < 1) {
                        CustomDialogHelper.showMessageDialog(context, "温馨提示", "复查不通过，必须拍照");
                    } else {
                        problem.setEditStatus("2");
                        problem.setUpdate(false);
                        saveProblem(problem);
                    }
                }
                notifyDataSetChanged();
                break;
            // Same FHYS guard as the reject radio, but passing needs no photo; editStatus becomes
            // "4" and is saved at once.
            case R.id.rb_pass_fc:
                currentPosition = position;
                if(!TextUtils.isEmpty(problem.getSourceCode()) && problem.getSourceCode().equals("FHYS")){
                    ToastUtils.showShort(context, "物业部的问题不允许修改！");
                }else {
                    problem.setEditStatus("4");
                    problem.setUpdate(false);
                    saveProblem(problem);
                }
                notifyDataSetChanged();
                break;
            // Acts only for rows with an invalid sgdwid or with isUpdate false. From "2" or "7" it
            // moves to "4", or to "3" for FHYS, and stamps the current user and time as rectifier.
            // From any other value it goes back to "2". A non-FHYS row therefore toggles: "7" to
            // "4", then "4" to "2", then "2" to "4".
            case R.id.rb_pass:
                currentPosition = position;
                if (isInvalidCode(problem.getSgdwid()) || !problem.isUpdate()) {
                    if ("2".equals(problem.getEditStatus()) || "7".equals(problem.getEditStatus())) {
                        problem.setEditStatus("FHYS".equals(problem.getSourceCode())? "3":"4");
                        problem.setRectifyTime(DateUtils3.formatDateTime(new java.util.Date()));
                        problem.setRectifyUserid(UserSession.getUserId(UiUtils.getAppContext()));
                        problem.setRectifyUsername(UserSession.getUserName(UiUtils.getAppContext()));
                    } else {
                        problem.setEditStatus("2");
                    }
                    problem.setUpdate(false);
                    saveProblem(problem);
                }
                notifyDataSetChanged();
                break;
            // Confirms the problem by setting editStatus "7" and clearing any earlier return
            // reason.
            case R.id.rb_sure:
                currentPosition = position;
                updateEditStatus(problem, "7", "");
                notifyDataSetChanged();
                break;
            // Opening a row works only in mode 1. Status "0" opens the list screen at tab 3, "3"
            // opens it at tab 5, and "-2" or "6" opens the add screen at tab 1. Any other status
            // leaves to at -1 and nothing opens.
            case R.id.ll_list_parent:
                if(viewType2 != 1){
                    return;
                }
                Class clazz = null;
                int to = -1;
                String status = problem.getStatus();
                String title = "";
                int color = -1;
                if (status.equals("0")) {// 待确认
                    color = context.getResources().getColor(R.color.ys_2);
                    title = "待确认";
                    clazz = HouseHoldProblemListActivity.class;
                    to = 3;
                } else if (status.equals("3")) {// 待复查
                    color = context.getResources().getColor(R.color.ys_4);
                    title = "待复查";
                    clazz = HouseHoldProblemListActivity.class;
                    to = 5;
                }
                if (status.equals("-2") || status.equals("6")) {// 待确认
                    color = context.getResources().getColor(R.color.blue_1);
                    title = "待确认";
                    clazz = HouseHoldAddProblemActivity.class;
                    to = 1;
                }
                if (to == -1) {
                    return;
                }
                // Only ban code, unit code and unit description are copied into a new QmUnitInfo
                // for the next screen; the unitInfo field must be non-null.
                QmUnitInfo unitInfo = new QmUnitInfo();
                unitInfo.setBanCode(this.unitInfo.getBanCode());
                unitInfo.setUnitCode(this.unitInfo.getUnitCode());
                unitInfo.setUnitDesc(this.unitInfo.getUnitDesc());

                Intent i = new Intent();
                i.putExtra(CheckEntryInfo.class.getName(), checkEntryInfo);
                i.putExtra("ban_name", this.banName);
                i.putExtra(QmUnitInfo.class.getName(), unitInfo);
                i.putExtra("room", room);
                i.putExtra("zfl", "08");
                i.putExtra("intoTab", to);
                i.putExtra("tabColor", color);
                i.putExtra("tabText", title);
                i.setClass(context, clazz);
                ((Activity) context).startActivityForResult(i, 1);
                break;
            // Opens the shared construction-unit dialog for this label. unitChecked is created
            // once, the first time, with the size of the list at that moment.
            case R.id.tv_ll_sgdw:
                currentPosition = position;
                loadConstructionUnits();
                if (constructionUnits.isEmpty()) {
                    return;
                }
                if (unitChecked == null) {
                    unitChecked = new boolean[constructionUnits.size()];
                }
                HouseCheckProblemAdapter.showConstructionUnitDialog(context, (TextView) v, problem, constructionUnits, unitChecked, new HouseCheckProblemAdapter.RefreshCallback() {
                    @Override
                    public void onRefresh() {
                        // In confirmation mode, a unit chosen on a ticked row is copied to every
                        // ticked row through propagateToSelected.
                        if (viewType2 == 3 && problem.isSelect()) {
                            propagateToSelected(problem);
                        }
                        notifyDataSetChanged();
                    }
                });
                break;
        }
    }

    /**
     * Starts CameraActivity with request code 10007. Its files go under IMG_DIR in
     * "3/<zfl>/<project number without slashes>/<yyyyMMdd>/". The existing photos of the given
     * type are passed along. replacePhotos swaps out every photo of the current type, so the list
     * that comes back should be the full set for that type.
     */
    public void openCamera(List<QmCheckPhoto> photoList, QmHouseCheckProblem problem, String photoType) {
        String subPath = "3" + File.separator + problem.getZfl() + File.separator + problem.getZprojNo().replace("/", "") + File.separator + DateUtils3.formatNow("yyyyMMdd") + File.separator;
        Intent cameraIntent = new Intent(context, CameraActivity.class);
        cameraIntent.putExtra("maxTakePhotoCount", 3);
        cameraIntent.putExtra("tisString", "点击底部图片，进入编辑");
        cameraIntent.putExtra("rootPath", C.StoragePaths.IMG_DIR);
        cameraIntent.putExtra("subPath", subPath);
        cameraIntent.putExtra("clone_object", new QmCheckPhoto());
        // 筛选符合当前拍摄的照片类型
        ArrayList<QmCheckPhoto> photos = new ArrayList<>();
        for (QmCheckPhoto ph : photoList) {
            if (photoType.equals(ph.getPhototype())) {
                photos.add(ph);
            }
        }
        cameraIntent.putExtra("passExistPhotos", photos);
        ((Activity) context).startActivityForResult(cameraIntent, 10007);
    }

    /**
     * Counts photos whose phototype equals type; both the list and each phototype must be
     * non-null.
     */
    private int countPhotosOfType(List<QmCheckPhoto> photoList, String type) {
        int count = 0;
        for (int i = 0, max = photoList.size(); i < max; ++i) {
            QmCheckPhoto photo = photoList.get(i);
            if (photo.getPhototype().equals(type)) {
                count++;
            }
        }
        return count;
    }

    /**
     * Shows one photo type of the problem in a grid through a new ProblemImageAdapter. It passes
     * false as the fourth argument for status "4" problems. Tapping a photo opens the browser;
     * confirming a removal drops the photo from the model.
     */
    private void bindPhotoGrid(boolean visible, GridView view, final QmHouseCheckProblem problem, int photoType, boolean forReview) {
        if (!visible && problem == null) {
            return;
        }
        List<QmCheckPhoto> photos = new ArrayList<>();
        for (QmCheckPhoto ph : problem.getPhotoList()) {
            // photoType is an int here and is compared as text, so 2 matches the phototype "2".
            if (ph.getPhototype().equals("" + photoType)) {
                photos.add(ph);
            }
        }
        ProblemImageAdapter photoAdapter = new ProblemImageAdapter(context, photos, forReview, !"4".equals(problem.getStatus()),
                new ProblemImageAdapter.OnPhotoClickListener() {
                    @Override
                    public void onPhotoClick(List<QmCheckPhoto> photoList, QmCheckPhoto photo, int position) {
                        List<QmCheckPhoto> list =problem.getPhotoList();
                        if (null != list) {
                            // The index is looked up in the problem's full photo list, not the
                            // filtered one, because the browser receives the full list and must
                            // open at the same photo.
                            int index = list.indexOf(photo);
                            openImageBrowser(list, index);
                        }
                    }
                    @Override
                    public boolean isUseClick() {
                        // Photo taps are enabled only in review mode.
                        return viewType2 == 5;
                    }
                }, new ProblemImageAdapter.OnActionListener() {
            @Override
            public void onAction(boolean yes, Object object) {
                removePhoto(yes, (QmCheckPhoto) object);
            }
            public void removePhoto(boolean yes, QmCheckPhoto photo) {
                // Only the in-memory photo list changes here; the removal is persisted when the
                // problem is saved later. Setting RESULT_OK tells the host activity's caller that
                // data changed.
                if (yes) {
                    List<QmCheckPhoto> list=problem.getPhotoList();
                    if (list != null) {
                        list.remove(photo);
                        HouseProblemAdapter.this.notifyDataSetChanged();
                    }
                    ((Activity) context).setResult(Activity.RESULT_OK);
                }
            }
        });
        view.setAdapter(photoAdapter);
        // The grid is made visible whenever it is bound, even if it has no photos of that type.
        view.setVisibility(View.VISIBLE);
    }

    /**
     * Opens the image browser on the given list at the given index; needDownLoad lets it fetch
     * images by bucket and object name.
     */
    private void openImageBrowser(List<QmCheckPhoto> photoList,int index) {
        Intent openImage = new Intent(context, BrowseImagePopActivity.class);
        openImage.putExtra("imageIndex", index);
        List<BrowseImagePopActivity.ImageBean> imageBeans = new ArrayList<>();
        for (QmCheckPhoto item : photoList) {
            imageBeans.add(new BrowseImagePopActivity.ImageBean(item.getImgpath(), item.getZbucket(), item.getZobject_name(), ""));
        }
        openImage.putExtra("imageBeanDate", (ArrayList<BrowseImagePopActivity.ImageBean>) imageBeans);
        openImage.putExtra("needDownLoad", true);
        context. startActivity(openImage);
    }

    /**
     * Launches the system camera with request code 10007 once camera permission is granted. Below
     * Android N the output is a file Uri. From N on, a MediaStore row holding the file path
     * supplies a content Uri, because file Uris passed in intents are rejected on those versions.
     * With no mounted external storage no output location is given.
     */
    private void takePhoto(QmHouseCheckProblem problem) {
        if (PermissionUtil.checkCameraPermission()) {
            int currentapiVersion = Build.VERSION.SDK_INT;
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            if (isExternalStorageMounted()) {
                File file = createPhotoFile(problem);
                if (currentapiVersion < Build.VERSION_CODES.N) {
                    Uri uri = Uri.fromFile(file);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                } else {
                    // 需要传入ContentProvider的字段

                    ContentValues values = new ContentValues(1);
                    values.put(MediaStore.Images.ImageColumns.DATA, file.getAbsolutePath());
                    Uri uri = UiUtils.getAppContext().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    // 内容提供者中需要字段
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                }
            }
            ((Activity) context).startActivityForResult(intent, 10007);
        }
    }

    private static boolean isExternalStorageMounted() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * Builds a unique jpg path with the same folder scheme as openCamera and creates missing
     * folders, logging whether that worked. It also gives the object name to the host
     * HouseHoldProblemListActivity, which the context must be.
     */
    @NonNull
    private File createPhotoFile(QmHouseCheckProblem problem) {
        String subPath = "3" + File.separator + problem.getZfl() + File.separator + problem.getZprojNo().replace("/", "") + File.separator + DateUtils3.formatNow("yyyyMMdd") + File.separator;
        String objectName = subPath + StringUtils.generateUuid() + ".jpg";
        final File file = new File(C.StoragePaths.IMG_DIR + objectName);
        File parent = file.getParentFile();
        if (!parent.exists()) {
            boolean success = parent.mkdirs();
            Logger.info("createTakePhotoFile(),创建存储目录：" + success);
        }
        ((HouseHoldProblemListActivity) context).setPhotoObjectName(objectName);
        return file;
    }

    /**
     * Sets the decision and message, clears the update flag and persists the problem through
     * saveProblem.
     */
    private void updateEditStatus(QmHouseCheckProblem problem, String editStatus, String replyMsg) {
        problem.setEditStatus(editStatus);
        problem.setReturnMsg(replyMsg);
        problem.setUpdate(false);
        saveProblem(problem);
    }

    /**
     * Collects the ticked problems after checking that each one is complete for the mode. The
     * first incomplete row shows a dialog with its 1-based number and makes the method return null
     * rather than a partial list, so callers must tell null apart from an empty result. Each
     * accepted problem gets the current user as checker in memory only.
     */
    public List<QmHouseCheckProblem> getSelectedProblems() {
        List<QmHouseCheckProblem> list = new ArrayList<>();
        if (null != items) {
            for (int index = 1; index <= items.size(); ++index) {
                QmHouseCheckProblem p = items.get(index - 1);
                if (p.isSelect()) {
                    switch (viewType2) {
                        // Confirmation mode: an undecided row ("0") fails. A confirmed row ("7")
                        // needs a unit name, and a returned row ("1") needs a reason.
                        case 3:
                            if ("0".equals(p.getEditStatus())) {
                                CustomDialogHelper.showMessageDialog(context, "温馨提示", String.format("请完善第%s条的确认，还是退回!", "" + index));
                                return null;
                            } else if ("7".equals(p.getEditStatus())) {
                                if (TextUtils.isEmpty(p.getSgdwName())) {
                                    CustomDialogHelper.showMessageDialog(context, "温馨提示", String.format("请完善第%s条的施工单位!", "" + index));
                                    return null;
                                }
                            } else if ("1".equals(p.getEditStatus()) && TextUtils.isEmpty(p.getReturnMsg())) {
                                CustomDialogHelper.showMessageDialog(context, "温馨提示", String.format("请完善第%s条的退回原因!", "" + index));
                                return null;
                            }
                            break;
                        case 4:
                            // Rectification mode fails a row that is still at "2" or "7" while it
                            // can still be edited, meaning it has an invalid sgdwid or isUpdate is
                            // false.
                            if ((isInvalidCode(p.getSgdwid()) || !p.isUpdate()) && ("2".equals(p.getEditStatus()) || "7".equals(p.getEditStatus()))) {
                                CustomDialogHelper.showMessageDialog(context, "温馨提示", String.format("请完善第%s条的是否整改通过!", "" + index));
                                return null;
                            }
                            break;
                        case 5:
                            // Review mode skips FHYS rows and applies the same decision-and-photo
                            // rule as the iv_select tap.
                            if (!p.getSourceCode().equals("FHYS")) {
                                if ("2".equals(p.getEditStatus()) || "4".equals(p.getEditStatus())) {
                                    if (countPhotosOfType(p.getPhotoList(), "3") == 0 && p.getEditStatus().equals("2")) {
                                        CustomDialogHelper.showMessageDialog(context, "温馨提示", String.format("请完善第%s条的不通过照片!", "" + index));
                                        return null;
                                    }
                                } else {
                                    CustomDialogHelper.showMessageDialog(context, "温馨提示", String.format("请完善第%s条的复查是否通过!", "" + index));
                                    return null;
                                }
                            }
                            break;
                        case 1:
                            if ("0".equals(p.getEditStatus())) {
                                CustomDialogHelper.showMessageDialog(context, "温馨提示", String.format("请完善第%s条的确认，还是退回!", "" + index));
                                return null;
                            } else if ("7".equals(p.getEditStatus())) {
                                if (TextUtils.isEmpty(p.getSgdwName())) {
                                    CustomDialogHelper.showMessageDialog(context, "温馨提示", String.format("请完善第%s条的施工单位!", "" + index));
                                    return null;
                                }
                            } else if ("1".equals(p.getEditStatus())) { // 退回原因
                                if (TextUtils.isEmpty(p.getReturnMsg())) {
                                    CustomDialogHelper.showMessageDialog(context, "温馨提示", String.format("请完善第%s条的退回原因!", "" + index));
                                    return null;
                                }
                            }

                            // In summary mode, status "3" rows must also pass the review rule
                            // after the confirmation checks above.
                            if ("3".equals(p.getStatus())) {
                                if (!p.getSourceCode().equals("FHYS")) {
                                    if ("2".equals(p.getEditStatus()) || "4".equals(p.getEditStatus())) {
                                        if (countPhotosOfType(p.getPhotoList(), "3") == 0 && p.getEditStatus().equals("2")) {
                                            CustomDialogHelper.showMessageDialog(context, "温馨提示", String.format("请完善第%s条的不通过照片!", "" + index));
                                            return null;
                                        }
                                    } else {
                                        CustomDialogHelper.showMessageDialog(context, "温馨提示", String.format("请完善第%s条的复查是否通过!", "" + index));
                                        return null;
                                    }
                                }
                            }
                            break;
                    }
                    p.setCheckUserid(UserSession.getUserId(context));
                    p.setCheckUsername(UserSession.getUserName(context));
                    list.add(p);
                }
            }
        }
        return list;
    }

    /**
     * Persists every row whose editStatus differs from status, whether ticked or not, and stops at
     * the first row that fails; rows before it stay saved. An empty list only shows a toast and
     * returns true.
     */
    public boolean saveChanges() {
        boolean done = true;
        if (null != items && items.size() > 0) {
            for (int i = 0; i < items.size(); i++) {
                QmHouseCheckProblem p = items.get(i);
                int index = (i + 1);
                if (!p.getEditStatus().equals(p.getStatus())) {
                    // A changed row is saved if it is returned ("1"), already has a unit name, or
                    // if at most one unit exists, which leaves only the appended "其他" entry to
                    // choose. Otherwise the row is reported as missing its unit.
                    if (p.getEditStatus().equals("1") || !TextUtils.isEmpty(p.getSgdwName()) || constructionUnits.size() <= 1) {
                        // In review mode a status "3" row with no type "3" photo stops the save
                        // with a toast.
                        if (viewType2 == 5 && p.getStatus().equals("3") && countPhotosOfType(p.getPhotoList(), "3")==0) {
                                    ToastUtils.showShort(context, "复查不通过请照片！");
                                    done = false;
                                    break;
                        }
                        // Each photo gets the problem's app id as its detail link before
                        // QmCheckPhotoMgr.deletePhoto is called on it, ahead of saving the
                        // problem.
                        for (QmCheckPhoto ph : p.getPhotoList()){
                            ph.setRel_detailid(p.getAppId());
                            new QmCheckPhotoMgr(context).deletePhoto(ph);
                        }
                        saveProblem(p);
                    } else {
                        CustomDialogHelper.showMessageDialog(context, "温馨提示", String.format("请完善第%s条的施工单位!", "" + index));
                        done = false;
                        break;
                    }
                }
            }
        } else {
            ToastUtils.showShort(context, "请选择要保存的问题!");
        }
        return done;
    }

    /**
     * Refills the unit list with the matching units of the room's project and building for the
     * fixed type codes, and then appends a "其他" entry. Clearing first keeps repeated calls from
     * the constructor and each click from adding duplicates. Without a room the list is left
     * untouched.
     */
    private void loadConstructionUnits() {
        if (room == null)
            return;
        if (constructionUnits == null) {
            constructionUnits = new ArrayList<>();
        }
        constructionUnits.clear();
        if (null != room) {
            constructionUnits.addAll(new QmConstructionUnitInfoMgr(context).findUnitsMergedByIds("01", room.getProjectCode(), room.getBanCode(), new String[]{"010", "007", "014"}));
            QmConstructionUnitInfo u = new QmConstructionUnitInfo();
            u.setConstructionUnitQc("其他");
            u.setConstructionUnitJc("其他");
            constructionUnits.add(u);
        }
    }

    /**
     * Adds one returned photo to the row at currentPosition. It stamps the current photoType, a
     * new UUID, the current time and the problem's app id, then saves the problem and redraws.
     * getItem needs currentPosition to still be a valid index.
     */
    public void addPhoto(QmCheckPhoto ph) {
        QmHouseCheckProblem problem = getItem(currentPosition);
        ph.setPhototype(photoType);

        ph.setJavaid(StringUtils.generateUuid());

        ph.setPhotoDate(DateUtils3.formatDateTime(new java.util.Date()));
        ph.setRel_detailid(problem.getAppId());
        problem.setUpdate(false);
        problem.getPhotoList().add(ph);

        new QmCheckPhotoMgr(context).deletePhoto(ph);
        saveProblem(problem);
        notifyDataSetChanged();
    }

    /**
     * Takes the camera's full result for the row at currentPosition and gives each photo a new id,
     * the bucket stored under "bunket", the current time and an unsynced flag. Its object name has
     * the form "img/<registering user>/<project code without slashes>/3/<zfl>/<id>.jpg"; for
     * example user u1, project A/B and zfl 08 give "img/u1/AB/3/08/<id>.jpg".
     */
    public void replacePhotos(List<QmCheckPhoto> photos) {
        QmHouseCheckProblem problem = items.get(currentPosition);
        for (QmCheckPhoto ph : photos){
            String javaId = StringUtils.generateUuid();
            ph.setJavaid(javaId);
            String bucketName = SharedPrefsUtils.getValue(context.getApplicationContext(), "bunket", "");
            String projectCode= checkEntryInfo.getProjectCode();
            String userId = problem.getRegisterUserid();
            String ProjNo = projectCode.replace("/", "");
            String flType = problem.getZfl();
            ph.setZbucket(bucketName);
            ph.setZobject_name("img/" + userId + "/" + ProjNo + "/" + "3" + "/" + flType +"/"+ javaId + ".jpg");
            ph.setProjectCode(checkEntryInfo.getProjectCode());
            ph.setAlreadySyncFlag("0");
            ph.setPhotoDate(DateUtils3.formatDateTime(new java.util.Date()));
            ph.setPhototype(photoType);
            ph.setRel_detailid(problem.getAppId());
        }

        // 替换掉同类型的旧照片
        List<QmCheckPhoto> deleteList = new ArrayList<>();
        // The same-type photos are removed only from the in-memory list; database rows are deleted
        // by deletePhotos, while insertBatch below stores the new set.
        for (QmCheckPhoto ph : problem.getPhotoList()) {
            if (ph.getPhototype().equals(photoType)) {
                deleteList.add(ph);
            }
        }
        problem.getPhotoList().removeAll(deleteList);
        problem.getPhotoList().addAll(photos);
        new QmCheckPhotoMgr(context).insertBatch(photos);

        notifyDataSetChanged();
        ((Activity) context).setResult(Activity.RESULT_OK);
    }

    /**
     * Deletes the given photos' database rows by javaid, one manager call each, without touching
     * any problem's in-memory list.
     */
    public void deletePhotos(List<QmCheckPhoto> photos) {
        for (QmCheckPhoto ph : photos) {
            new QmCheckPhotoMgr(context).deleteByJavaId(ph.getJavaid());
        }
        ((Activity) context).setResult(Activity.RESULT_OK);
    }

    /**
     * Applies the picked return reason to the row at currentPosition. With no item or an empty
     * description the row goes back to undecided ("0", isUpdate true, no message) and a dialog
     * asks for a reason. Otherwise it becomes returned ("1") with that reason, copied to every
     * ticked row if this row is ticked.
     */
    public void applyReturnReason(SelectItem result) {
        QmHouseCheckProblem problem = items.get(currentPosition);
        if (result == null || TextUtils.isEmpty(result.getStrDesc())) {
            problem.setEditStatus("0");
            problem.setUpdate(true);
            problem.setReturnMsg("");
            saveProblem(problem);
            CustomDialogHelper.showMessageDialog(context, "温馨提示", String.format("请完善第%s条的退回原因!", "" + (currentPosition + 1)));
        } else {
            problem.setEditStatus("1");
            problem.setUpdate(false);
            problem.setReturnMsg(result.getStrDesc());
            if (problem.isSelect()) {
                propagateToSelected(problem);
            } else {
                saveProblem(problem);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Copies a returned ("1") or confirmed ("7") decision, together with its unit and message, to
     * every ticked row including the source, saving each one. Any other editStatus copies nothing.
     * For example, a reason R chosen on one of three ticked rows leaves all three returned with R.
     */
    private void propagateToSelected(QmHouseCheckProblem modified) {
        if (modified.getEditStatus().equals("1") || modified.getEditStatus().equals("7")) {
            for (int i = 0; i < items.size(); ++i) {
                QmHouseCheckProblem p = items.get(i);
                if (p.isSelect()) {
                    p.setSgdwName(modified.getSgdwName());
                    p.setSgdwid(modified.getSgdwid());
                    updateEditStatus(p, modified.getEditStatus(), modified.getReturnMsg());
                }
            }
        }
    }

    public void setCheckEntryInfo(CheckEntryInfo checkEntryInfo) {
        this.checkEntryInfo = checkEntryInfo;
    }

    /**
     * Stamps the current user and time as checker, saves through QmHouseCheckProblemMgr and sets
     * RESULT_OK so the screen that started the host activity learns that data changed.
     */
    private void saveProblem(QmHouseCheckProblem problem) {
        problem.setCheckUserid(UserSession.getUserId(context));
        problem.setCheckUsername(UserSession.getUserName(context));
        problem.setCheckTime(DateUtils3.formatDateTime(new java.util.Date()));
        new QmHouseCheckProblemMgr(context).save(problem);
        ((Activity) context).setResult(Activity.RESULT_OK);
    }

    /**
     * Ticks or clears all rows and returns {counted, ticked}. Modes 1 and 3 tick every row. Mode 4
     * skips editable rows entirely (invalid sgdwid or isUpdate false) and counts but does not tick
     * rows still at "2" or "7". Mode 5 skips FHYS rows and ticks only complete review decisions.
     * Rows that fail keep their earlier tick. Clearing unticks and counts every row.
     */
    public int[] selectAll(boolean select) {
        // 0=>count, 1=>checked
        int[] flags = new int[2];
        boolean flag = true;
        for (QmHouseCheckProblem p : items) {
            if (select) {
                switch (viewType2) {
                    case 3:
                        ++flags[0];
                        ++flags[1];
                        p.setSelect(true);
                        break;
                    case 4:
                        if (!isInvalidCode(p.getSgdwid()) && p.isUpdate()) {
                            break;
                        }
                        ++flags[0];
                        if ("2".equals(p.getEditStatus()) || "7".equals(p.getEditStatus())) {
                            if (flag) {
                                flag = false;
                                // Only the first failing row raises a dialog. Its number is its
                                // count among counted rows, so with one skipped row ahead of it,
                                // the second row in the list is reported as 第1条.
                                CustomDialogHelper.showMessageDialog(context, "温馨提示", String.format("请完善第%s条的是否整改通过!", "" + flags[0]));
                            }
                        } else {
                            ++flags[1];
                            p.setSelect(true);
                        }
                        break;
                    case 5:
                        if (!p.getSourceCode().equals("FHYS")) {
                            ++flags[0];
                            if ("2".equals(p.getEditStatus()) || "4".equals(p.getEditStatus())) {
                                if (countPhotosOfType(p.getPhotoList(), "3") == 0 && p.getEditStatus().equals("2")) {
                                    if (flag) {
                                        flag = false;
                                        CustomDialogHelper.showMessageDialog(context, "温馨提示", String.format("请完善第%s条的不通过照片!", "" + flags[0]));
                                    }
                                } else {
                                    ++flags[1];
                                    p.setSelect(true);
                                }
                            } else if (flag) {
                                flag = false;
                                CustomDialogHelper.showMessageDialog(context, "温馨提示", String.format("请完善第%s条的复查是否通过!", "" + flags[0]));
                            }
                        }
                        break;
                    case 1:
                        ++flags[0];
                        ++flags[1];
                        p.setSelect(true);
                        break;
                }
            } else {
                p.setSelect(false);
                ++flags[0];
            }
        }
        notifyDataSetChanged();
        return flags;
    }

    /**
     * Returns currentPosition while it is below the list size, else 0; an empty list also gives 0.
     */
    public int getCurrentPosition() {
        return (items.size() > 0 && items.size() > currentPosition) ? currentPosition : 0;
    }

    /**
     * Counts eligible and ticked rows for the mode and pushes the result to the listener. Modes 1,
     * 3 and 4 count every row, mode 5 only rows other than FHYS, and mode 6 none, which gives {0,
     * 0}.
     */
    public int[] countSelection() {
        int[] counts = new int[2];
        for (QmHouseCheckProblem p : items) {
            switch (viewType2) {
                case 3:
                case 1:
                    ++counts[0];
                    if (p.isSelect()) {
                        ++counts[1];
                    }
                    break;
                case 5:
                    if (!p.getSourceCode().equals("FHYS")) {
                        ++counts[0];
                        if (p.isSelect()) {
                            ++counts[1];
                        }
                    }
                    break;
                case 4:
                    ++counts[0];
                    if (p.isSelect()) {
                        ++counts[1];
                    }
                    break;
            }
        }
        if (null != selectionListener) {
            selectionListener.onCountChanged(counts);
        }
        return counts;
    }

    /**
     * Redraws at once so every visible row adds or drops its room name.
     */
    public void setShowRoomNumber(boolean show) {
        showRoomNumber = show;
        notifyDataSetChanged();
    }
}
