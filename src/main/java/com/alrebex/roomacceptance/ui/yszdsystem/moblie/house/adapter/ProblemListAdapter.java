/*
 * Binds a list of house-check problem records to rows whose layout and editable controls depend on
 * an integer mode (1, 3, 4, 5 or 6), and writes the user's choices back into the records and the
 * database. convert tags every clickable view with its record and position and routes it to the
 * adapter's single onClick, while fillItemViews builds the texts and photo grids for the current
 * mode. Actions that open another activity store the row in currentPosition, and the hosting
 * activity must pass results back through addPhoto, attachPhotos or onReturnReasonSelected, which
 * apply them to that row. Records are saved through QmHouseCheckProblemMgr and photos through
 * QmCheckPhotoMgr; most of these writes mark the activity result as RESULT_OK, so the context must
 * be an Activity. collectCheckedProblems, saveProblems, selectAll and updateSelectionCounts let
 * the screen validate, persist and count selections before it submits.
 */
package com.alrebex.roomacceptance.ui.yszdsystem.moblie.house.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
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
import com.alrebex.roomacceptance.ui.common.base.BaseListAdapter;
import com.alrebex.roomacceptance.ui.common.base.ViewHolder;
import com.alrebex.roomacceptance.ui.common.photo.ProblemImageAdapter;
import com.alrebex.roomacceptance.ui.fileSelector.activity.SelectFilesDialogActivity;
import com.alrebex.roomacceptance.ui.yszdsystem.moblie.house.HouseHoldAddProblemActivity;
import com.alrebex.roomacceptance.ui.yszdsystem.moblie.house.HouseHoldProblemListActivity;
import com.alrebex.roomacceptance.ui.yszdsystem.moblie.house.HouseHoldSelectOptionActivity;
import com.alrebex.roomacceptance.util.CustomDialogHelper;
import com.alrebex.roomacceptance.util.DateUtils3;
import com.alrebex.roomacceptance.util.DialogHelper;
import com.alrebex.roomacceptance.util.Logger;
import com.alrebex.roomacceptance.util.SharedPrefsUtils;
import com.alrebex.roomacceptance.util.StringUtils;
import com.alrebex.roomacceptance.util.ToastUtils;
import com.alrebex.roomacceptance.util.UiUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * A single View.OnClickListener serves every clickable child of every row; onClick reads the
 * record and its index back from view tags rather than from closures.
 */
public class ProblemListAdapter extends BaseListAdapter<QmHouseCheckProblem> implements View.OnClickListener {

    /**
     * Null until setCheckEntryInfo is called. It is read when a row opens a detail screen, when
     * the return-reason screen is launched and when attachPhotos builds object names, so it must
     * be set before any of those paths run.
     */
    private CheckEntryInfo checkEntryInfo;

    /**
     * 回调
     */
    private SelectionListener selectionListener;

    /**
     * 当前的模式
     */
    private int mode;

    /**
     * 照片类型：2：整改照片  3：复查照片
     */
    private String photoType = "3";

    /**
     * Index of the last row the user acted on. Results that come back from started activities
     * (photos, return reason) carry no row of their own and are applied to items at this index, so
     * it is set before each launch.
     */
    private int currentPosition;

    private QmUnitInfo unitInfo;

    private QmRoom room;
    private LayoutInflater inflater;
    private String banName;
    private QmRoomMgr roomMgr;
    /**
     * Rebuilt from the database on every click and at construction. Once loaded it always ends
     * with a synthetic 其他 entry, so a size of 1 means the query found no units. It stays null
     * while room is null.
     */
    private List<QmConstructionUnitInfo> constructionUnits;
    /**
     * Checked flags parallel to constructionUnits for the unit picker. The array is allocated on
     * the first picker open, sized to the list at that moment, and afterwards only cleared and
     * refilled.
     */
    private boolean[] sgdwChecked = null;
    /**
     * When true, rows prefix their text with the room name looked up from the record's zfjNo.
     */
    private boolean showRoomNumber = false;

    /**
     * Mode 4 switches new photos to type "2"; mode 5 and every other mode keep the default "3".
     * Units are loaded here as well so saveProblems can check the list size even before any click.
     */
    public ProblemListAdapter(Context context, List<QmHouseCheckProblem> list, int mode, QmUnitInfo unitInfo, String banName, QmRoom room) {
        super(context, list, R.layout.item_house_problem_list);
        this.mode = mode;
        this.room = room;
        this.unitInfo = unitInfo;
        this.banName = banName;
        roomMgr = new QmRoomMgr(context);
        inflater = LayoutInflater.from(context);
        if (mode == 4) {
            photoType = "2";
        } else if (mode == 5) {
            photoType = "3";
        }
        loadConstructionUnits();
    }

    public List<QmHouseCheckProblem> getProblems() {
        return items;
    }

    /**
     * Builds a new list of rows whose select flag is set, in list order; a null or empty backing
     * list gives an empty list rather than null.
     */
    public List<QmHouseCheckProblem> getSelectedProblems() {
        List<QmHouseCheckProblem> list = new ArrayList<>();
        if (items == null || items.size() == 0) {
            return list;
        }
        for (QmHouseCheckProblem entity : items) {
            if (entity.isSelect()) {
                list.add(entity);
            }
        }
        return list;
    }

    /**
     * A null argument is ignored and the previous list stays shown; otherwise the list reference
     * itself becomes the backing list and later edits act on the caller's objects.
     */
    public void updateData(List<QmHouseCheckProblem> list) {

        if (list == null) {
            return;
        }
        this.items = list;
        this.notifyDataSetChanged();
    }

    /**
     * 注册监听器
     *
     * @param listener 选择监听器
     */
    public void setSelectionListener(SelectionListener listener) {
        this.selectionListener = listener;
    }

    @Override
    public void convert(ViewHolder holder, final int position) {

        final QmHouseCheckProblem handover = getItem(position);

        LinearLayout ll_list_parent = (LinearLayout) holder.getView(R.id.ll_list_parent);

        TextView tvSee = (TextView) holder.getView(R.id.tv_see_problem_position);
        // Status "6" rows hide the position viewer. getStatus() must be non-null here, and the
        // same holds in fillItemViews.
        if (handover.getStatus().equals("6")) {
            tvSee.setVisibility(View.GONE);
        } else {
            tvSee.setVisibility(View.VISIBLE);
        }
        // fillItemViews must run before the listener wiring below because it sets clickability on
        // tv_ll_sgdw, which decides further down whether that view gets a listener.
        fillItemViews(holder, handover, position);
        tvSee.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The cast requires the host to be HouseHoldProblemListActivity; with any other
                // host, the exception is swallowed and the tap does nothing.
                try {
                    ((HouseHoldProblemListActivity) context).openImagePosition(handover);
                } catch (Exception e) {

                }

            }
        });
        // Each listened view carries both tags; onClick unboxes problem_position, so a view routed
        // to onClick without that tag would fail there.
        ll_list_parent.setTag(R.id.problem_data, handover);
        ll_list_parent.setTag(R.id.problem_position, position);
        ll_list_parent.setOnClickListener(this);
        //勾选
        ImageView iv_select = (ImageView) holder.getView(R.id.iv_select);
        iv_select.setTag(R.id.problem_data, handover);
        iv_select.setTag(R.id.problem_position, position);
        iv_select.setBackgroundResource(handover.isSelect() ? R.drawable.common_choice_s : R.drawable.common_choice_n);
        iv_select.setOnClickListener(this);
        //展开/收起
        ImageView iv_down = (ImageView) ll_list_parent.findViewById(R.id.iv_down);
        iv_down.setTag(R.id.problem_data, handover);
        iv_down.setTag(R.id.problem_position, position);
        iv_down.setImageResource(handover.isHide() ? R.drawable.list_dropdown_s : R.drawable.list_dropdown_n);
        iv_down.setOnClickListener(this);
        //添加照片
        ImageView iv_add_pic = (ImageView) ll_list_parent.findViewById(R.id.iv_add_pic);
        iv_add_pic.setTag(R.id.problem_data, handover);
        iv_add_pic.setTag(R.id.problem_position, position);
        iv_add_pic.setOnClickListener(this);
        // The rectify-mode pass radio shows as checked when the edit status is "4" or "3". Because
        // editStatus is compared with equals on the getter, it must be non-null.
        boolean isSelect = handover.getEditStatus().equals("4") || "3".equals(handover.getEditStatus());

        //////////////整改模式
        //通过
        RadioButton rb_pass = (RadioButton) ll_list_parent.findViewById(R.id.rb_pass);
        rb_pass.setChecked(isSelect);
        rb_pass.setTag(R.id.problem_data, handover);
        rb_pass.setTag(R.id.problem_position, position);
        rb_pass.setOnClickListener(this);
        //////////////复查模式
        RadioButton rb_pass_fc = (RadioButton) ll_list_parent.findViewById(R.id.rb_pass_fc);
        // Review-mode radios are checked only for status "3": edit "4" checks pass, edit "2"
        // checks reject, and any other edit value leaves both unchecked.
        rb_pass_fc.setChecked(handover.getEditStatus().equals("4") && "3".equals(handover.getStatus()));
        rb_pass_fc.setTag(R.id.problem_data, handover);
        rb_pass_fc.setTag(R.id.problem_position, position);
        rb_pass_fc.setOnClickListener(this);
        //不通过
        RadioButton rb_reject_fc = (RadioButton) ll_list_parent.findViewById(R.id.rb_reject_fc);
        rb_reject_fc.setChecked(handover.getEditStatus().equals("2") && "3".equals(handover.getStatus()));
        rb_reject_fc.setTag(R.id.problem_data, handover);
        rb_reject_fc.setTag(R.id.problem_position, position);
        rb_reject_fc.setOnClickListener(this);

        //////////////确认待提交
        RadioButton rb_sure = (RadioButton) holder.getView(R.id.rb_sure);
        RadioButton rb_back = (RadioButton) holder.getView(R.id.rb_back);
        String editStatus = handover.getEditStatus();
        rb_sure.setTag(R.id.problem_data, handover);
        rb_sure.setTag(R.id.problem_position, position);
        rb_sure.setOnClickListener(this);
        // Edit "7" checks the confirm radio and edit "1" the return radio. For any other value the
        // whole group is cleared so a recycled row does not keep the previous row's choice.
        if ("7".equals(editStatus)) {//确认
            rb_sure.setChecked(true);
        } else if ("1".equals(editStatus)) {//退回
            rb_back.setChecked(true);
        } else {
            RadioGroup rg_content = (RadioGroup) holder.getView(R.id.rg_content);
            rg_content.clearCheck();
        }
        rb_back.setTag(R.id.problem_data, handover);
        rb_back.setTag(R.id.problem_position, position);
        rb_back.setOnClickListener(this);

        // The expandable section is shown when isHide() is true and hidden otherwise; iv_down's
        // icon above follows the same flag.
        ll_list_parent.findViewById(R.id.ll_hide).setVisibility(handover.isHide() ? View.VISIBLE : View.GONE);

        TextView tv_ll_sgdw = (TextView) ll_list_parent.findViewById(R.id.tv_ll_sgdw);
        // In modes 1 and 3 an empty unit name is drawn in the hint colour; other modes always use
        // the normal text colour. Only mode 3 shows the pull-down arrow.
        if (mode == 3 || mode == 1) {
            tv_ll_sgdw.setTextColor(!TextUtils.isEmpty(handover.getSgdwName()) ? UiUtils.getColor2(R.color.black_common) : UiUtils.getColor2(R.color.gray_hint));

        } else {
            tv_ll_sgdw.setTextColor(UiUtils.getColor2(R.color.black_common));
        }
        tv_ll_sgdw.setCompoundDrawablesWithIntrinsicBounds(0, 0, mode == 3 ? R.drawable.common_pulldown_n : 0, 0);
        tv_ll_sgdw.setTag(R.id.problem_data, handover);
        tv_ll_sgdw.setTag(R.id.problem_position, position);
        // In mode 3 fillItemViews has already made this view clickable, so it gets the listener;
        // in other modes it only does if the layout or an earlier binding made it clickable.
        if (tv_ll_sgdw.isClickable()) {
            tv_ll_sgdw.setOnClickListener(this);
        }
        // Rows whose wtfl is exactly "01" get the pink background; every other row is reset to
        // white so recycled rows do not keep it.
        if (!TextUtils.isEmpty(handover.getWtfl()) && handover.getWtfl().equals("01")) {
            holder.getConvertView().setBackgroundColor(UiUtils.getColor2(R.color.bg_pink));
        } else {
            holder.getConvertView().setBackgroundColor(UiUtils.getColor2(R.color.white2));
        }
    }

    /**
     * Fills the texts and photo grids of one row. Status "6" rows get a short fixed layout; every
     * other row gets the mode-specific layout from the switch, whose text lines are collected in
     * sb and written to tv_message at the end.
     */
    private void fillItemViews(ViewHolder holder, QmHouseCheckProblem handoverProblem, int position) {

        // Row numbers start at 1, so position 0 shows "1"; the dialogs in collectCheckedProblems
        // count rows the same way.
        holder.setText4(R.id.tv_number, "" + (position + 1));
        // The listener is also attached in convert; setting it again here changes nothing.
        holder.getView(R.id.iv_select).setOnClickListener(this);

        String status = handoverProblem.getStatus();
        String editStatus = handoverProblem.getEditStatus();

        TextView tis = (TextView) holder.getView(R.id.tv_tis);

        // Empty values print as "无". Times are cut at the first space, so a value "d t" shows only
        // "d"; this split(" ")[0] pattern repeats for every date below.
        String register_user = String.format("提报人：%s", TextUtils.isEmpty(handoverProblem.getRegisterUsername()) ? "无" : handoverProblem.getRegisterUsername());
        String register_time = String.format("提报日期：%s", !TextUtils.isEmpty(handoverProblem.getRegisterTime()) ? handoverProblem
                .getRegisterTime().split(" ")[0] : "无");

        // Status "6" rows show only the problem photos, the register line and a fixed label; the
        // detail container and expand arrow are hidden, and the select box is hidden in mode 6
        // only.
        if (handoverProblem.getStatus().equals("6")) {
            //无问题房间
            holder.getView(R.id.images_0_pros).setVisibility(View.VISIBLE);
            holder.getView(R.id.iv_down).setVisibility(View.GONE);
            holder.getView(R.id.ll_content_container).setVisibility(View.GONE);
            if (mode == 6) {
                holder.getView(R.id.iv_select).setVisibility(View.INVISIBLE);
            } else {
                holder.getView(R.id.iv_select).setVisibility(View.VISIBLE);
            }
            // Type-1 photos appear in the dedicated grid with deletion off; the same photos are
            // bound again to images1 at the end of the method.
            setupPhotoGrid(true, (GridView) holder.getView(R.id.images_0_pros), handoverProblem, 1, false);
            holder.setText4(R.id.tv_message, (showRoomNumber ? "房间号：" + roomMgr.getRoomNameByZfjNo(handoverProblem.getZfjNo()) + "\n" : "")
                    + register_time + "        " + register_user);
            tis.setText(Html.fromHtml("<font color='#1daff2'>无问题房间</font>"));
        } else {
            // These sections are hidden first because the mode cases below only show the ones they
            // need, so recycled rows start without stale sections.
            holder.getView(R.id.rg_content).setVisibility(View.GONE);
            holder.getView(R.id.ll_image2).setVisibility(View.GONE);
            holder.getView(R.id.ll_image3).setVisibility(View.GONE);

            String check_item = String.format("问题部位/分类：%s", TextUtils.isEmpty(handoverProblem.getCheckitem()) ? "无" : handoverProblem
                    .getCheckitem());
            String position1 = "部位：" + (TextUtils.isEmpty(handoverProblem.getPosition()) ? "无" : handoverProblem
                    .getPosition());
            // The direction prints "无" when it is empty, "0", a single space or fails
            // StringUtils.isValidCode; otherwise it is looked up in REGION_DIRECTION_MAP, and a
            // code missing from the map prints as "null".
            String wtfw = String.format("方位：%s", TextUtils.isEmpty(handoverProblem.getWtfw()) || handoverProblem
                    .getWtfw().equals("0") || handoverProblem.getWtfw().equals(" ")
                    || !StringUtils.isValidCode(handoverProblem.getWtfw()) ? "无" : C.REGION_DIRECTION_MAP
                    .get(handoverProblem.getWtfw()));
            String sgdw = String.format("施工单位：%s", TextUtils.isEmpty(handoverProblem.getSgdwName()) ? "无" : handoverProblem.getSgdwName());
            String problem_desc = String.format("问题描述：%s", TextUtils.isEmpty(handoverProblem.getProblemDesc()) ? "无" : handoverProblem
                    .getProblemDesc());
            String return_msg = String.format("退回原因：%s", TextUtils.isEmpty(handoverProblem.getReturnMsg()) ? "无" : handoverProblem
                    .getReturnMsg());
            String rectify_user = String.format("整改人：%s", TextUtils.isEmpty(handoverProblem.getRectifyUsername()) ? "无" : handoverProblem
                    .getRectifyUsername());
            String rectify_time = String.format("整改日期：%s", !TextUtils.isEmpty(handoverProblem.getRectifyTime()) ? handoverProblem.getRectifyTime().split(" ")[0] :
                    "无");
            String remark = String.format("补充说明：%s", TextUtils.isEmpty(handoverProblem.getRemark()) ? "无" : handoverProblem.getRemark());

            StringBuilder sb = new StringBuilder();
            switch (mode) {
                case 1: {
                    // The tag text follows status: "0" gives 确认待提交, "2" or "7" gives 整改待提交, "3"
                    // gives 复查待提交 and anything else gives 新增待提交.
                    tis.setText(Html.fromHtml("<font color='#1daff2'>" +
                            ("0".equals(status) ? "确认待提交" : ("2".equals(status) || "7".equals(status)) ? "整改待提交"
                                    : "3".equals(status) ? "复查待提交" : "新增待提交")
                            + "</font>"));

                    holder.getView(R.id.iv_add_pic).setVisibility(View.GONE);

                    // The return reason is put first only for a status "0" record whose edit
                    // status is "1"; the unit line below is left out whenever the edit status is
                    // "1".
                    if ("0".equals(status) && "1".equals(editStatus)) {
                        sb.append("退回修改\n").append(return_msg).append("\n");
                    }
                    sb.append(String.format("%s        %s\n%s\n%s", position1, wtfw, check_item, problem_desc));
                    if (!"1".equals(editStatus)) {
                        sb.append("\n").append(sgdw);
                    }

                    if ("2".equals(status) || "7".equals(status) || "3".equals(status)) {
                        if (!TextUtils.isEmpty(handoverProblem.getCheckDate())) {
                            // The days left run from today to the due date. Mode 1 tests subDay >
                            // 0, so 3 prints 剩余3天, -2 prints 逾期2天 and 0 prints 逾期0天; modes 4 and 5
                            // use >= 0 and print 剩余0天 instead.
                            int subDay = DateUtils3.daysBetween(DateUtils3.getToday(), handoverProblem.getCheckDate());
                            sb.append("\n应完成日期：").append(handoverProblem.getCheckDate().split(" ")[0])
                                    .append(subDay > 0 ? "    剩余" : "    逾期").append(Math.abs(subDay)).append("天");
                        } else {
                            sb.append("\n应完成日期：").append("无");
                        }
                        if (!"3".equals(status)) {
                            // The pass line prints 无 while the edit status still equals the
                            // status, 是 when it is "4" and 否 otherwise. For example, status "2"
                            // with edit "4" prints 整改通过：是.
                            sb.append(String.format("\n%s通过：%s", "整改", status.equals(editStatus) ? "无" : "4".equals(editStatus) ? "是"
                                    : "否"));
                        } else {
                            sb.append(String.format("\n%s通过：%s", "复查", status.equals(editStatus) ? "无" : "4".equals(editStatus) ? "是"
                                    : "否"));
                        }
                    }

                    if ("2".equals(status) || "7".equals(status)) {

                        // The after-rectify photo section appears only when at least one type-2
                        // photo exists, and the grid is bound only when that section is visible.
                        int cnt = countPhotosOfType(handoverProblem.getPhotoList(), "2");
                        holder.getView(R.id.ll_image_action).setVisibility(cnt > 0 ? View.VISIBLE : View.GONE);

                        holder.setText4(R.id.tv_image_action, "整改后照片：");
                        setupPhotoGrid(holder.getView(R.id.ll_image_action).getVisibility() != View.GONE, (GridView) holder.getView(R.id.images_action), handoverProblem, 2, false);
                    }
                    // Status "3" rows show the rectifier line, the type-2 photos in images2 and
                    // the type-3 photos in the action grid, all read-only.
                    if ("3".equals(status)) {
                        holder.getView(R.id.tv_date2).setVisibility(View.VISIBLE);
                        holder.setText4(R.id.tv_date2, String.format("%s        %s", rectify_time, rectify_user));

                        holder.getView(R.id.ll_image2).setVisibility(View.VISIBLE);
                        setupPhotoGrid(true, (GridView) holder.getView(R.id.images2), handoverProblem, 2, false);

                        holder.getView(R.id.ll_image_action).setVisibility(View.VISIBLE);
                        holder.setText4(R.id.tv_image_action, "复查照片：    ");
                        setupPhotoGrid(holder.getView(R.id.ll_image_action).getVisibility() != View.GONE, (GridView) holder.getView(R.id.images_action), handoverProblem, 3, false);

                    }

                    holder.setText4(R.id.tv_date1, String.format("%s        %s", register_time, register_user));

                    holder.getView(R.id.tv_date4).setVisibility(View.VISIBLE);
                    holder.setText4(R.id.tv_date4, remark);
                }
                break;
                case 3:
                {
                    // Mode 3 shows the confirm/return radio group and the unit selector instead of
                    // the status tag.
                    holder.getView(R.id.rg_content).setVisibility(View.VISIBLE);
                    tis.setVisibility(View.GONE);
                    holder.getView(R.id.ll_sgdw).setVisibility(View.VISIBLE);

                    TextView tv_return_backmsg = (TextView) holder.getView(R.id.tv_return_backmsg);
                    // A returned record (edit "1") shows its reason and hides the unit selector,
                    // and the unit id and name are cleared on the record object itself during
                    // binding; that change reaches the database only through a later save.
                    if ("1".equals(editStatus)) {
                        tv_return_backmsg.setText(return_msg);
                        tv_return_backmsg.setVisibility(View.VISIBLE);
                        holder.getView(R.id.ll_sgdw).setVisibility(View.GONE);
                        handoverProblem.setSgdwid("");
                        handoverProblem.setSgdwName("");
                    } else {
                        tv_return_backmsg.setText("");
                        tv_return_backmsg.setVisibility(View.GONE);
                        holder.getView(R.id.ll_sgdw).setVisibility(View.VISIBLE);
                    }

                    if (showRoomNumber)
                    {
                        sb.append("房间号：")
                                .append(roomMgr.getRoomNameByZfjNo(handoverProblem.getZfjNo()))
                                .append("\n");
                    }
                    sb.append(String.format("%s        %s\n%s\n%s", position1, wtfw, check_item,
                            problem_desc));
                    holder.setText4(R.id.tv_date1, String.format("%s        %s", register_time, register_user));

                    holder.getView(R.id.tv_date4).setVisibility(View.VISIBLE);
                    holder.setText4(R.id.tv_date4, remark);
                    // The unit text doubles as the picker trigger; its prompt appears when no unit
                    // is set, and it is made clickable so convert attaches the listener.
                    holder.setText4(R.id.tv_ll_sgdw, TextUtils.isEmpty(handoverProblem.getSgdwName()) ? "请选择施工单位" :
                            handoverProblem.getSgdwName());
                    holder.getView(R.id.tv_ll_sgdw).setClickable(true);
                }
                break;

                case 4: {
                    // Mode 4 uses the structured detail views instead of the tv_message text
                    // block, so sb stays empty and tv_message is hidden.
                    holder.getView(R.id.iv_select).setVisibility(View.VISIBLE);
                    holder.getView(R.id.ll_content_container).setVisibility(View.VISIBLE);
                    holder.getView(R.id.tv_message).setVisibility(View.GONE);

                    View ll_room_number_container = holder.getView(R.id.ll_room_number_container);
                    TextView tv_room_number = (TextView) holder.getView(R.id.tv_room_number);
                    TextView tv_problem_position = (TextView) holder.getView(R.id.tv_problem_position);
                    TextView tv_problem_desc = (TextView) holder.getView(R.id.tv_problem_desc);
                    TextView tv_sgdw = (TextView) holder.getView(R.id.tv_sgdw);
                    TextView tv_finish_date = (TextView) holder.getView(R.id.tv_finish_date);
                    TextView tv_date_tips = (TextView) holder.getView(R.id.tv_date_tips);

                    // In this mode the unit is display-only: tv_sgdw loses its background and
                    // cannot be clicked, although it is still tagged.
                    tv_sgdw.setBackgroundResource(R.drawable.transparent);
                    tv_sgdw.setClickable(false);
                    tv_sgdw.setTag(R.id.problem_data, handoverProblem);
                    tv_sgdw.setTag(R.id.problem_position, position);

                    tv_problem_position.setText(TextUtils.isEmpty(handoverProblem.getCheckitem()) ? "无" : handoverProblem.getCheckitem());
                    tv_problem_desc.setText(TextUtils.isEmpty(handoverProblem.getProblemDesc()) ? "无" : handoverProblem.getProblemDesc());
                    tv_sgdw.setText(TextUtils.isEmpty(handoverProblem.getSgdwName()) ? "请选择施工单位" : handoverProblem.getSgdwName());
                    if (!TextUtils.isEmpty(handoverProblem.getCheckDate())) {
                        // Same days-left calculation as mode 1 but with >= 0, so a due date of
                        // today prints 剩余0天. Without a due date the date shows 无 and the hint is
                        // emptied.
                        int subDay = DateUtils3.daysBetween(DateUtils3.getToday(), handoverProblem.getCheckDate());
                        tv_finish_date.setText(handoverProblem.getCheckDate().split(" ")[0]);
                        tv_date_tips.setText((subDay >= 0 ? "剩余" : "逾期") + Math.abs(subDay) + "天");
                    } else {
                        tv_finish_date.setText("无");
                        tv_date_tips.setText("");
                    }

                    // The room-number row is toggled on every bind so recycled rows follow the
                    // current showRoomNumber value.
                    if (showRoomNumber) {
                        if (ll_room_number_container.getVisibility() != View.VISIBLE) {
                            ll_room_number_container.setVisibility(View.VISIBLE);
                        }
                        //房间号
                        tv_room_number.setText(roomMgr.getRoomNameByZfjNo(handoverProblem.getZfjNo()));
                    } else {
                        if (ll_room_number_container.getVisibility() == View.VISIBLE) {
                            ll_room_number_container.setVisibility(View.GONE);
                        }
                    }

                    holder.setText4(R.id.tv_pass, "整改通过:");

                    holder.getView(R.id.ll_pass_btn).setVisibility(View.VISIBLE);
                    holder.getView(R.id.rb_pass).setVisibility(View.VISIBLE);

                    holder.getView(R.id.ll_image_action).setVisibility(View.VISIBLE);
                    holder.setText4(R.id.tv_image_action, "整改后照片：");

                    tis.setText(position1 + "   " + wtfw);

                    holder.setText4(R.id.tv_date1, String.format("%s        %s", register_time, register_user));

                    holder.getView(R.id.tv_date4).setVisibility(View.VISIBLE);
                    holder.setText4(R.id.tv_date4, remark);
                    // Type-2 photos are bound with deletion allowed, since this is the mode where
                    // they are taken.
                    setupPhotoGrid(true, (GridView) holder.getView(R.id.images_action), handoverProblem, 2, true);
                }
                break;

                case 5:
                    // 复查
                {
                    //物业部的数据不允许修改
                    boolean isSourceFHYS = handoverProblem.getSourceCode().equals("FHYS");

                    holder.getView(R.id.iv_select).setVisibility(isSourceFHYS ? View.INVISIBLE : View.VISIBLE);

                    holder.getView(R.id.ll_pass_btn).setVisibility(isSourceFHYS ? View.GONE : View.VISIBLE);
                    holder.getView(R.id.ll_image_action).setVisibility(isSourceFHYS ? View.GONE : View.VISIBLE);

                    //通过
                    holder.getView(R.id.rb_pass_fc).setVisibility(isSourceFHYS ? View.GONE : View.VISIBLE);
                    //不通过
                    holder.getView(R.id.rb_reject_fc).setVisibility(isSourceFHYS ? View.GONE : View.VISIBLE);

                    holder.getView(R.id.ll_image2).setVisibility(View.VISIBLE);
                    //物业问题件有复查照片时才单独展示复查照片
                    boolean flag = isSourceFHYS && countPhotosOfType(handoverProblem.getPhotoList(), "3") != 0;
                    holder.getView(R.id.ll_image3).setVisibility(flag ? View.VISIBLE : View.GONE);
                    holder.setText4(R.id.tv_image_action, "复查照片：");

                    tis.setText(position1 + "        " + wtfw);


                    if (showRoomNumber)
                    {
                        sb.append("房间号：")
                                .append(roomMgr.getRoomNameByZfjNo(handoverProblem.getZfjNo()))
                                .append("\n");
                    }
                    // Mode 5 lists category, description and unit, then the due date with the same
                    // remaining/overdue rule as mode 4.
                    sb.append(check_item).append("\n").append(problem_desc).append("\n").append(sgdw).append("\n");
                    if (!TextUtils.isEmpty(handoverProblem.getCheckDate())) {
                        int subDay = DateUtils3.daysBetween(DateUtils3.getToday(), handoverProblem.getCheckDate());
                        sb.append("应完成日期：").append(handoverProblem.getCheckDate().split(" ")[0])
                                .append(subDay >= 0 ? "    剩余" : "    逾期").append(Math.abs(subDay)).append("天");
                    } else {
                        sb.append("应完成日期：").append("无");
                    }

                    holder.setText4(R.id.tv_date1, String.format("%s        %s", register_time, register_user));

                    holder.getView(R.id.tv_date2).setVisibility(View.VISIBLE);
                    holder.setText4(R.id.tv_date2, String.format("%s        %s", rectify_time, rectify_user));

                    holder.getView(R.id.tv_date4).setVisibility(View.VISIBLE);
                    holder.setText4(R.id.tv_date4, remark);

                    setupPhotoGrid(true, (GridView) holder.getView(R.id.images2), handoverProblem, 2, false);

                    // FHYS records bind type-3 photos to images3 with deletion off; other records
                    // bind them to images_action with deletion on, where new review photos are
                    // added.
                    setupPhotoGrid(holder.getView(R.id.ll_image3).getVisibility() != View.GONE, (GridView) holder.getView(isSourceFHYS ? R.id.images3 : R.id.images_action), handoverProblem, 3, !isSourceFHYS);

                }
                break;
                case 6: {
                    // Mode 6 is read-only: the select box is hidden and every date line and both
                    // photo sections are shown, with 无 labels when a photo type is absent.
                    holder.getView(R.id.iv_select).setVisibility(View.INVISIBLE);

                    //整改日期
                    holder.getView(R.id.tv_date2).setVisibility(View.VISIBLE);
                    //复查日期
                    holder.getView(R.id.tv_date3).setVisibility(View.VISIBLE);

                    holder.getView(R.id.ll_image2).setVisibility(View.VISIBLE);
                    boolean photo2 = countPhotosOfType(handoverProblem.getPhotoList(), "2") != 0;
                    if (!photo2) {
                        ((TextView) holder.getView(R.id.tv_image2)).setText("整改后照片：无");
                    }
                    holder.getView(R.id.ll_image3).setVisibility(View.VISIBLE);
                    boolean photo3 = countPhotosOfType(handoverProblem.getPhotoList(), "3") != 0;
                    if (!photo3) {
                        ((TextView) holder.getView(R.id.tv_image3)).setText("复查照片：    无");
                    }

                    tis.setText(position1 + "        " + wtfw);
                    sb.append(check_item).append("\n").append(problem_desc).append("\n").append(sgdw);

                    String result;
                    // The completion gap is measured from the rectify time to the due date when
                    // both exist; otherwise from the check time to the due date, and with no
                    // usable pair only 应完成日期：无 is printed.
                    if (TextUtils.isEmpty(handoverProblem.getCheckDate()) || TextUtils.isEmpty(handoverProblem
                            .getRectifyTime())) {
                        if (!TextUtils.isEmpty(handoverProblem.getCheckTime()) && !TextUtils
                                .isEmpty(handoverProblem.getCheckDate())) {
                            int subDay = DateUtils3.daysBetween(handoverProblem.getCheckTime().split(" ")[0],
                                    handoverProblem.getCheckDate().split(" ")[0]);
                            result = new StringBuilder().append("\n复查通过日期：").append(!TextUtils.isEmpty(handoverProblem.getCheckTime()) ?
                                    handoverProblem.getCheckTime().split(" ")[0].trim() : "无")
                                    .append("        工程师：").append(TextUtils.isEmpty(handoverProblem
                                            .getCheckUsername()) ? "无" : handoverProblem.getCheckUsername())
                                    .append("\n应完成日期：").append(handoverProblem.getCheckDate().split(" ")[0])
                                    .append(subDay >= 0 ? "    提前" : "    逾期").append(Math.abs(subDay))
                                    .append("天完成")
                                    .toString();
                        } else {
                            result = new StringBuilder().append("\n复查通过日期：").append(!TextUtils.isEmpty(handoverProblem.getCheckTime()) ?
                                    handoverProblem.getCheckTime().split(" ")[0].trim() : "无")
                                    .append("        工程师：").append(TextUtils.isEmpty(handoverProblem
                                            .getCheckUsername()) ? "无" : handoverProblem.getCheckUsername())
                                    .append("\n应完成日期：").append("无")
                                    .toString();
                        }

                    } else {
                        int subDay = DateUtils3.daysBetween(handoverProblem.getRectifyTime().split(" ")[0],
                                handoverProblem.getCheckDate().split(" ")[0]);
                        result = new StringBuilder().append("\n复查通过日期：").append(!TextUtils.isEmpty(handoverProblem.getCheckTime()) ?
                                handoverProblem.getCheckTime().split(" ")[0].trim() : "无")
                                .append("        工程师：").append(TextUtils.isEmpty(handoverProblem.getCheckUsername()) ?
                                        "无" : handoverProblem.getCheckUsername())
                                .append("\n应完成日期：").append(handoverProblem.getCheckDate().split(" ")[0])
                                .append(subDay >= 0 ? "    提前" : "    逾期").append(Math.abs(subDay))
                                .append("天完成")
                                .toString();
                    }
                    holder.setText4(R.id.tv_date3, result);

                    holder.setText4(R.id.tv_date1, String.format("%s        %s", register_time, register_user));
                    holder.setText4(R.id.tv_date2, String.format("%s        %s", rectify_time, rectify_user));
                    holder.getView(R.id.tv_date4).setVisibility(View.VISIBLE);
                    holder.setText4(R.id.tv_date4, remark);

                    setupPhotoGrid(holder.getView(R.id.ll_image2).getVisibility() != View.GONE, (GridView) holder.getView(R.id.images2), handoverProblem, 2, false);
                    setupPhotoGrid(holder.getView(R.id.ll_image3).getVisibility() != View.GONE, (GridView) holder.getView(R.id.images3), handoverProblem, 3, false);
                }
                break;
                default:
                    break;
            }

            // Each case appends its lines to sb; in mode 4 sb is still empty here, and its
            // tv_message was hidden earlier.
            holder.setText4(R.id.tv_message, sb.toString());

        }

        // Type-1 problem photos are bound to images1 for every row and mode, after the
        // mode-specific grids.
        setupPhotoGrid(true, (GridView) holder.getView(R.id.images1), handoverProblem, 1, false);
    }


    @Override
    public void onClick(View v)
    {
        // Both tags are set by convert on every view routed here; the position tag is unboxed, so
        // it must be present.
        final QmHouseCheckProblem data = (QmHouseCheckProblem) v.getTag(R.id.problem_data);
        final int position = (int) v.getTag(R.id.problem_position);
        // Units are reloaded from the database before each action, so any picker opened below sees
        // the current data.
        loadConstructionUnits();
        switch (v.getId()) {
            case R.id.ll_list_parent:
            {
                // Tapping the row body navigates only in mode 1; the other modes ignore it.
                if (mode != 1)
                {
                    return;
                }
                String status = data.getStatus();

                int targetTabIndex = -1;
                Class targetClazz = null;
                String targetTabText = "";
                int targetTabColor = -1;
                // The target depends on status: "0" opens the list screen at tab 3 and "3" at tab
                // 5, while "-2", "6" or "8" open the add screen at tab 1. Any other status leaves
                // targetTabIndex at -1 and nothing opens.
                if (status.equals("0")) {//待确认
                    targetTabColor = context.getResources().getColor(R.color.ys_2);
                    targetTabText = "待确认";
                    targetClazz = HouseHoldProblemListActivity.class;
                    targetTabIndex = 3;
                } else if (status.equals("3")) {//待复查
                    targetTabColor = context.getResources().getColor(R.color.ys_4);
                    targetTabText = "待复查";
                    targetClazz = HouseHoldProblemListActivity.class;
                    targetTabIndex = 5;
                }

                if (status.equals("-2") || status.equals("6") || status.equals("8")) {
                    targetTabColor = context.getResources().getColor(R.color.blue_1);
                    targetTabText = "待确认";
                    targetClazz = HouseHoldAddProblemActivity.class;
                    targetTabIndex = 1;
                }

                if (targetTabIndex == -1)
                {
                    return;
                }

                // Only ban code, unit code, unitinfo1 and the description are copied into a new
                // unit object for the extras; other fields of the adapter's unitInfo are not
                // passed on.
                QmUnitInfo unitInfo1 = new QmUnitInfo();
                unitInfo1.setBanCode(unitInfo.getBanCode());
                unitInfo1.setUnitCode(unitInfo.getUnitCode());
                unitInfo1.setUnitinfo1(unitInfo.getUnitinfo1());
                unitInfo1.setUnitDesc(unitInfo.getUnitDesc());
                Intent intent = new Intent();
                intent.putExtra(CheckEntryInfo.class.getName(), checkEntryInfo);
                intent.putExtra("ban_name", banName);
                intent.putExtra(QmUnitInfo.class.getName(), unitInfo1);

                intent.putExtra("room", room);
                intent.putExtra("zfl", "08");
                intent.putExtra("intoTab", targetTabIndex);

                intent.putExtra("tabColor", targetTabColor);
                intent.putExtra("tabText", targetTabText);

                // The activity is started for result with request code 1, so the context must be
                // an Activity.
                intent.setClass(context, targetClazz);

                ((Activity) context).startActivityForResult(intent, 1);
            }
            break;
            case R.id.iv_select:
            {
                // The row index is stored before any check so results and later dialogs refer to
                // this row.
                currentPosition = position;
                // In mode 5 a row can only be toggled, in either direction, once review pass/fail
                // is chosen (edit "2" or "4"), and a fail also needs a type-3 photo. For example,
                // edit "2" with no type-3 photo shows the dialog for that row and leaves the flag
                // unchanged.
                if (mode == 5)
                {
                    if ("2".equals(data.getEditStatus()) || "4".equals(data.getEditStatus()))
                    {
                        if (countPhotosOfType(data.getPhotoList(), "3") == 0 && data.getEditStatus().equals("2")) {
                            CustomDialogHelper.showMessageDialog(context, "温馨提示",
                                    String.format("请完善第%s条的不通过照片!", "" + (position + 1)));
                            return;
                        }
                    }
                    else
                    {
                        CustomDialogHelper.showMessageDialog(context, "温馨提示",
                                String.format("请完善第%s条的复查是否通过!", "" + (position + 1)));
                        return;
                    }

                }
                // After the toggle, updateSelectionCounts recomputes the header counts and
                // notifies the registered listener.
                data.setSelect(!data.isSelect());
                updateSelectionCounts();
                notifyDataSetChanged();

            }
            break;
            case R.id.iv_down:
            {
                currentPosition = position;
                // Flipping the flag and redrawing expands or collapses the row's hidden section.
                data.setHide(!data.isHide());
                notifyDataSetChanged();
            }
            break;
            case R.id.iv_add_pic: {//拍照
                currentPosition = position;
                // The three-photo cap counts type "2" in mode 4 and type "3" in every other mode;
                // the selector is also launched with a cap of 3.
                if (countPhotosOfType(data.getPhotoList(), mode == 4 ? "2" : "3") >= 3)
                {
                    ToastUtils.showShort(context, "拍摄的照片超过3张!");
                    return;
                }
                launchPhotoSelector(data.getPhotoList(), data, photoType);
            }
            break;
            case R.id.rb_pass://整改模式
                currentPosition = position;
                // For a record not marked updated, the button acts as a toggle: edit "2" or "7"
                // becomes passed ("3" for FHYS, "4" otherwise) with rectifier and time stamped,
                // and any other edit status goes back to "2". A record marked updated is always
                // set to passed.
                if (!data.isUpdate())
                {
                    if ("2".equals(data.getEditStatus()) || "7".equals(data.getEditStatus()))
                    {
                        data.setEditStatus("FHYS".equals(data.getSourceCode()) ? "3" : "4");
                        data.setRectifyTime(DateUtils3.formatDateTime(new Date()));
                        data.setRectifyUserid(UserSession.getUserId(UiUtils.getAppContext()));
                        data.setRectifyUsername(UserSession.getUserName(UiUtils.getAppContext()));
                    }
                    else
                    {
                        data.setEditStatus("2");
                    }

                    // Clearing the update flag marks the record as decided; collectCheckedProblems
                    // in mode 4 rejects selected rows still at edit "2" or "7" only while this
                    // flag is false.
                    data.setUpdate(false);
                    saveProblem(data);
                }
                else {
                    data.setEditStatus("FHYS".equals(data.getSourceCode()) ? "3" : "4");
                    data.setRectifyTime(DateUtils3.formatDateTime(new Date()));
                    data.setRectifyUserid(UserSession.getUserId(UiUtils.getAppContext()));
                    data.setRectifyUsername(UserSession.getUserName(UiUtils.getAppContext()));
                    saveProblem(data);
                }
                notifyDataSetChanged();
                break;
            case R.id.rb_back://退回
            {
                currentPosition = position;
                // The reason picker returns through request code 0, and the host must hand the
                // choice to onReturnReasonSelected, which applies it to currentPosition.
                // checkEntryInfo must be set before this line.
                Intent intent = new Intent(context, HouseHoldSelectOptionActivity.class);
                intent.putExtra("project_name", checkEntryInfo.getProjectDesc());
                intent.putExtra("company_name", checkEntryInfo.getCompanyName());
                intent.putExtra("zfl", "08");
                intent.putExtra("selectType", 6);
                intent.putExtra("tis", "退回原因选择");
                intent.putExtra("title", "分户验收");
                intent.putExtra("", "请输入退回原因");
                ((Activity) context).startActivityForResult(intent, 0);
            }
            break;

            case R.id.tv_ll_sgdw:
            case R.id.tv_sgdw:
            {

                currentPosition = position;
                loadConstructionUnits();
                // Once loaded, the list holds at least the 其他 entry, so an empty list here comes
                // only from a load that found no room.
                if (constructionUnits.isEmpty())
                {
                    return;
                }
                // The array is created on the first open and afterwards cleared entry by entry, so
                // flags from the previous row do not carry over.
                if (sgdwChecked == null)
                {
                    sgdwChecked = new boolean[constructionUnits.size()];
                }
                else
                {
                    for (int i = 0; i < sgdwChecked.length; i++)
                    {
                        sgdwChecked[i] = false;
                    }
                }
                String unitId = data.getSgdwid() != null ? data.getSgdwid() : "";
                String invalidUnitIds = data.getInvalidUnitIds();
                StringBuilder sb = new StringBuilder();
                for (QmConstructionUnitInfo constructionUnitInfo : constructionUnits)
                {

                    if (!TextUtils.isEmpty(constructionUnitInfo.getConstructionUnitId()))
                    {
                        // Matching uses substring containment on the stored unit id string, so a
                        // unit counts as checked whenever its id appears anywhere inside that
                        // string.
                        boolean checked = unitId.contains(constructionUnitInfo.getConstructionUnitId());
                        if (checked)
                        {
                            sgdwChecked[constructionUnits.indexOf(constructionUnitInfo)] = checked;
                        }
                    }

                    // Names of units whose ids appear in the record's invalid-id string are
                    // gathered, one per line, and passed to the dialog as its last argument.
                    if (!TextUtils.isEmpty(invalidUnitIds) && !TextUtils.isEmpty(constructionUnitInfo
                            .getConstructionUnitId()))
                    {
                        boolean contains = invalidUnitIds.contains(constructionUnitInfo.getConstructionUnitId());
                        if (contains)
                        {
                            sb.append(constructionUnitInfo.getConstructionUnitQc()).append("\n");
                        }
                    }


                }

                // The shared dialog from HouseCheckProblemAdapter handles the choice. Its refresh
                // callback copies the result to every selected row in modes 3 and 4, but only when
                // the tapped row is itself selected.
                HouseCheckProblemAdapter.showConstructionUnitDialog(context, (TextView) v, data, constructionUnits,
                        sgdwChecked, new HouseCheckProblemAdapter.RefreshCallback()
                        {
                            @Override
                            public void onRefresh()
                            {

                                if ((mode == 3 || mode == 4) && data.isSelect())
                                {
                                    applyUnitToSelected(data);
                                }

                                notifyDataSetChanged();
                            }
                        }, sb.toString());

            }
            break;
            case R.id.rb_sure: {///确认

            currentPosition = position;
            // Confirming sets edit "7", clears any return reason, clears the update flag and saves
            // at once.
            updateEditStatus(data, "7", "");
            notifyDataSetChanged();
        }
        break;
            case R.id.rb_pass_fc://复查模式
            {
                currentPosition = position;
                // FHYS records cannot be changed here; only a toast is shown, and the row is still
                // redrawn.
                if (!TextUtils.isEmpty(data.getSourceCode()) && data.getSourceCode().equals("FHYS")) {
                    ToastUtils.showShort(context, "物业部的问题不允许修改！");
                } else {
                    data.setEditStatus("4");
                    data.setUpdate(false);
                    saveProblem(data);
                }
                notifyDataSetChanged();
            }
            break;
            case R.id.rb_reject_fc://复查模式
            {
                currentPosition = position;
                if (!TextUtils.isEmpty(data.getSourceCode()) && data.getSourceCode().equals("FHYS")) {
                    ToastUtils.showShort(context, "物业部的问题不允许修改！");
                } else {
                    // A review fail needs at least one type-3 photo; without one only a dialog is
                    // shown and the record keeps its previous edit status.
                    if (countPhotosOfType(data.getPhotoList(), "3") < 1)
                    {
                        CustomDialogHelper.showMessageDialog(context, "温馨提示", "复查不通过，必须拍照");
                    }
                    else
                    {
                        data.setEditStatus("2");
                        data.setUpdate(false);
                        saveProblem(data);
                    }
                }
                notifyDataSetChanged();
            }
            break;
            default:

                break;
        }
    }

    //施工单位
    private void showConstructionUnitPicker(final List<QmConstructionUnitInfo> construction_unit_data) {
        List<String> units = new ArrayList<>();

        for (QmConstructionUnitInfo unit : construction_unit_data) {
            units.add(unit.getConstructionUnitQc());
        }
        final String[] unitNames = units.toArray(new String[0]);
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Logger.info("----------------- which:" + which);
                if (which < 0 || which >= unitNames.length) {
                    notifyDataSetChanged();
                    return;
                }
                String unitName = unitNames[which];

                QmConstructionUnitInfo unitInfo = null;
                for (QmConstructionUnitInfo unit : construction_unit_data) {
                    if (unitName.equals(unit.getConstructionUnitQc())) {
                        unitInfo = unit;
                        break;
                    }
                }
                if (unitInfo != null) {
                    QmHouseCheckProblem data = getItem(currentPosition);
                    data.setSgdwid(unitInfo.getConstructionUnitId());
                    data.setSgdwName(unitInfo.getConstructionUnitQc());
                    if (data.isSelect()) {
                        for (QmHouseCheckProblem entity : items) {
                            if (entity.isSelect()) {
                                entity.setSgdwName(data.getSgdwName());
                                entity.setSgdwid(data.getSgdwid());
                                updateEditStatus(entity, data.getEditStatus(), data.getReturnMsg());
                            }
                        }
                    }
                }
                notifyDataSetChanged();
            }
        };
        DialogHelper.showListDialog(context, unitNames, listener, "",
                "");
    }


    /**
     * 计算当前列表项中指定类型的照片数量
     *
     * @param photoList 照片列表
     * @param phototype 类型
     * @return 计数
     */
    private int countPhotosOfType(List<QmCheckPhoto> photoList, String phototype)
    {
        // photoList and each photo's type must be non-null, since the loop and equals run on them;
        // an empty list gives 0.
        int count = 0;
        for (QmCheckPhoto photo : photoList) {
            if (photo.getPhototype().equals(phototype)) {
                count++;
            }
        }
        return count;
    }

    /**
     * 填充照片栅格控件
     *
     * @param gvPhotoGrid 贴照片的控件
     * @param data        列表项数据
     * @param canDelete   是否允许删除照片
     * @param type        照片类型：1为问题照片  2为整改照片   3为复查照片
     */
    private void setupPhotoGrid(boolean show, GridView gvPhotoGrid, final QmHouseCheckProblem data, int type, boolean
            canDelete)
    {
        // Only photos whose type string equals the number passed in (1, 2 or 3) go into the grid;
        // the grid is then made visible.
        if (!show && data == null)
        {
            return;
        }
        // Any exception while building the grid is swallowed, leaving the grid with whatever
        // adapter it had before.
        try {
            List<QmCheckPhoto> photos = new ArrayList<QmCheckPhoto>();


            for(QmCheckPhoto qmCheckPhoto:data.getPhotoList()){

                if (qmCheckPhoto.getPhototype().equals(type + "")) {
                    photos.add(qmCheckPhoto);
                }

            }

            // The fourth argument is false for status "4" records and true otherwise; clicks use
            // the handler below only when isUseClick is true, which is mode 5 alone.
            final ProblemImageAdapter gridAdapter = new ProblemImageAdapter(context, photos, canDelete, !"4".equals
                    (data.getStatus()), new ProblemImageAdapter.OnPhotoClickListener() {

                @Override
                public void onPhotoClick(List<QmCheckPhoto> allList, QmCheckPhoto photo, int position) {

                    List<QmCheckPhoto> dataAll=data.getPhotoList();
                    if (dataAll != null) {
                        // The index is taken in the record's full photo list, not the filtered
                        // grid list, so the browser shows photos of every type and opens at the
                        // tapped one.
                        int mPosition = dataAll.indexOf(photo);
                        openPhotoBrowser(dataAll, mPosition);
                    }
                }

                @Override
                public boolean isUseClick() {
                    return mode == 5;
                }
            }, new ProblemImageAdapter.OnActionListener() {
                @Override
                public void onAction(boolean remove, Object obj) {
                    confirmDelete(remove, (QmCheckPhoto) obj);
                }

                public void confirmDelete(boolean ok, QmCheckPhoto problemPhoto) {
                    // A confirmed delete removes the photo from the record's in-memory list and
                    // redraws; this handler does not touch the database.
                    if (ok) {
                        List<QmCheckPhoto> photoList = data.getPhotoList();
                        if (photoList != null) {
                            photoList.remove(problemPhoto);
                            notifyDataSetChanged();
                        }
                        ((Activity) context).setResult(Activity.RESULT_OK);
                    }
                }
            });

            gvPhotoGrid.setAdapter(gridAdapter);
            gvPhotoGrid.setVisibility(View.VISIBLE);
        } catch (Exception e) {

        }

    }

    /**
     * 打开照片浏览活动界面
     */
    private void openPhotoBrowser(List<QmCheckPhoto> photoList, int position) {
        // 打开照片浏览器
        Intent intent = new Intent(context, BrowseImagePopActivity.class);
        // The browser receives every photo passed in as path, bucket and object name, plus the
        // start index, and is asked to download missing images.
        intent.putExtra("imageIndex", position);
        ArrayList<BrowseImagePopActivity.ImageBean> imageBeans = new ArrayList<>();
        for (QmCheckPhoto problemPhoto : photoList) {
            imageBeans.add(new BrowseImagePopActivity.ImageBean(problemPhoto.getImgpath(), problemPhoto.getZbucket(), problemPhoto.getZobject_name(), ""));
        }

        intent.putExtra("imageBeanDate", imageBeans);
        intent.putExtra("needDownLoad", true);
        context.startActivity(intent);
    }


    /**
     * 启动拍照/选择照片对话框
     *
     * @param photoList 当前列表项的照片
     * @param data      当前列表项数据，用于照片存储的子路径
     * @param phototype 照片类型
     */
    public void launchPhotoSelector(List<QmCheckPhoto> photoList, QmHouseCheckProblem data, String
            phototype)
    {

        // Files go under a sub-path of 3, then zfl, then the project number with slashes removed,
        // then today's date, each followed by a separator; a project number "P/1" becomes "P1".
        // zprojNo must be non-null.
        String subPath = 3 + File.separator + data.getZfl() + File.separator + data.getZprojNo().replace("/", "") + File.separator + DateUtils3.formatNow("yyyyMMdd") + File.separator;

        ArrayList<String> passPhotos = new ArrayList<>();

        // Existing local paths of the same photo type are handed to the selector, which returns
        // through request code 10007 for the host to forward to attachPhotos.
        for (QmCheckPhoto photo : photoList) {
            if (phototype.equals(photo.getPhototype())) {
                passPhotos.add(photo.getLocalPath());
            }
        }
        String imgDir = C.StoragePaths.IMG_DIR;
        Intent intent = new Intent(context, SelectFilesDialogActivity.class);
        intent.putExtra("ROOTPATH", imgDir);
        intent.putExtra("SUBPATH", subPath);
        intent.putExtra("PHOTONAMEPREFIX", "");
        intent.putExtra("PASSEXISTPHOTOS", passPhotos);
        intent.putExtra("isSelectFile", false);
        intent.putExtra("maxTakePhotoCount", 3);

        ((Activity) context).startActivityForResult(intent, 10007);
    }

    /**
     *
     * 检测外部数据存储是否可用
     */
    private static boolean isExternalStorageMounted()
    {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    @NonNull
    private File createTakePhotoFile2(QmHouseCheckProblem data)
    {
        String userId = "3";
        String zfl = data.getZfl();
        String pojCode = data.getZprojNo().replace("/", "");

        String subPath = userId + File.separator + zfl + File.separator + pojCode + File.separator +
                DateUtils3.formatNow("yyyyMMdd") + File.separator + StringUtils.generateId() + ".jpg";
        File photoFile = new File(C.StoragePaths.IMG_DIR + subPath);

        File dir = photoFile.getParentFile();
        if (!dir.exists()) {
            Logger.info("createTakePhotoFile(),创建存储目录：" + dir.mkdirs());
        }
        ((HouseHoldProblemListActivity) context).setPhotoObjectName(subPath);
        return photoFile;
    }


    /**
     * Sets the edit status and return message together, clears the update flag, then saves the
     * record with the current user as checker.
     */
    private void updateEditStatus(QmHouseCheckProblem data, String editStatus, String returnMsg) {
        data.setEditStatus(editStatus);
        data.setReturnMsg(returnMsg);
        data.setUpdate(false);
        saveProblem(data);
    }

    /**
     * 收集选中的项目
     */
    public List<QmHouseCheckProblem> collectCheckedProblems()
    {

        // A null backing list gives an empty list, but a failed check returns null, so callers
        // must tell null (stop) apart from an empty list (nothing selected).
        if (items == null) {
            return new ArrayList<QmHouseCheckProblem>();
        }
        List<QmHouseCheckProblem> selectedItems = new ArrayList<QmHouseCheckProblem>();
        // Counts every row, selected or not, from 1, so the number in a dialog matches the row
        // number shown on screen.
        int position = 1;
        for (QmHouseCheckProblem problem : items) {
            if (problem.isSelect()) {

                switch (mode) {
                    case 1: {
                        // Modes 1 and 3 require each selected row to be confirmed or returned:
                        // edit "0" is undecided, edit "7" needs a unit name and edit "1" needs a
                        // return reason. The first failing row shows its dialog and ends the scan.
                        if ("0".equals(problem.getEditStatus())) {
                            CustomDialogHelper.showMessageDialog(context, "温馨提示",
                                    String.format("请完善第%s条的确认，还是退回!", "" + position));
                            return null;
                        } else if ("7".equals(problem.getEditStatus())) {
                            if (TextUtils.isEmpty(problem.getSgdwName())) {
                                CustomDialogHelper.showMessageDialog(context, "温馨提示",
                                        String.format("请完善第%s条的施工单位!", "" + position));
                                return null;
                            }
                        } else if ("1".equals(problem.getEditStatus()) && TextUtils.isEmpty(problem.getReturnMsg())) {
                            CustomDialogHelper.showMessageDialog(context, "温馨提示", String.format("请完善第%s条的退回原因!", "" + position));
                            return null;
                        }
                        // Mode 1 also applies the review rules to status "3" rows whose source
                        // code is not FHYS: pass or fail must be chosen, and a fail needs a type-3
                        // photo.
                        if ("3".equals(problem.getStatus()) && !problem.getSourceCode().equals("FHYS")) {
                            if ("2".equals(problem.getEditStatus()) || "4".equals(problem.getEditStatus())) {

                                if (countPhotosOfType(problem.getPhotoList(), "3") == 0 && problem.getEditStatus().equals("2")) {
                                    CustomDialogHelper.showMessageDialog(context, "温馨提示",
                                            String.format("请完善第%s条的不通过照片!", "" + position));
                                    return null;
                                }
                            } else {
                                CustomDialogHelper.showMessageDialog(context, "温馨提示",
                                        String.format("请完善第%s条的复查是否通过!", "" + position));
                                return null;
                            }
                        }
                    }
                    break;
                    case 3:
                        if ("0".equals(problem.getEditStatus())) {
                            CustomDialogHelper.showMessageDialog(context, "温馨提示",
                                    String.format("请完善第%s条的确认，还是退回!", "" + position));
                            return null;
                        } else if ("7".equals(problem.getEditStatus())) {
                            if (TextUtils.isEmpty(problem.getSgdwName())) {
                                CustomDialogHelper.showMessageDialog(context, "温馨提示",
                                        String.format("请完善第%s条的施工单位!", "" + position));
                                return null;
                            }
                        } else if ("1".equals(problem.getEditStatus()) && TextUtils.isEmpty(problem.getReturnMsg())) {
                            CustomDialogHelper.showMessageDialog(context, "温馨提示", String.format("请完善第%s条的退回原因!", "" + position));
                            return null;
                        }

                        break;
                    case 4:
                        // Mode 4 rejects a selected row that is not marked updated and is still at
                        // edit "2" or "7", meaning no pass decision was made.
                        if (!problem.isUpdate() &&
                                (("2".equals(problem.getEditStatus()) || "7".equals(problem.getEditStatus()))
                                ))
                        {
                            CustomDialogHelper.showMessageDialog(context, "温馨提示",
                                    String.format("请完善第%s条的是否整改通过!", "" + position));
                            return null;
                        }
                        break;
                    case 5:
                        // Mode 5 applies the same review rules as onClick on the select box,
                        // skipping FHYS records.
                        if (!problem.getSourceCode().equals("FHYS"))
                        {
                            if ("2".equals(problem.getEditStatus()) || "4".equals(problem.getEditStatus()))
                            {

                                if (countPhotosOfType(problem.getPhotoList(), "3") == 0 && problem.getEditStatus().equals("2")) {
                                    CustomDialogHelper.showMessageDialog(context, "温馨提示",
                                            String.format("请完善第%s条的不通过照片!", "" + position));
                                    return null;
                                }
                            }
                            else
                            {
                                CustomDialogHelper.showMessageDialog(context, "温馨提示",
                                        String.format("请完善第%s条的复查是否通过!", "" + position));
                                return null;
                            }
                        }
                        break;
                    default:
                        break;
                }


                // Each accepted row is stamped with the current user as checker before it is
                // returned.
                problem.setCheckUserid(UserSession.getUserId(context));
                problem.setCheckUsername(UserSession.getUserName(context));

                // An empty parent id is filled in. In mode 3 with a problem id, the first
                // non-empty line of that id is used, so "\nX\nY" gives "X"; otherwise
                // StringUtils.defaultParentId("") supplies the value.
                if (TextUtils.isEmpty(problem.getParentId()))
                {
                    if (mode == 3 && !TextUtils.isEmpty(problem.getProblemId()))
                    {
                        String parentId = problem.getProblemId();
                        String[] ids = TextUtils.split(parentId, "\n");
                        // 取第一个非空的id
                        for (String id : ids)
                        {
                            if (!TextUtils.isEmpty(id))
                            {
                                parentId = id;
                                break;
                            }
                        }
                        problem.setParentId(parentId);
                    }
                    else
                    {
                        problem.setParentId(StringUtils.defaultParentId(""));
                    }
                }

                selectedItems.add(problem);
            }
            position++;
        }

        return selectedItems;
    }

    /**
     * 保存列表中已修改的问题项数据到数据库
     */
    public boolean saveProblems() {
        // With no rows a toast is shown but true is still returned.
        if (items == null || items.size() <= 0) {
            ToastUtils.showShort(context, "请选择要保存的问题!");
            return true;
        }
        int position = 1;
        for (QmHouseCheckProblem problem : items) {
            // Only rows whose edit status differs from their stored status are written. Rows are
            // saved one by one, so a false return leaves the rows before the failing one already
            // saved.
            if (!problem.getEditStatus().equals(problem.getStatus())) {
                // A missing list or a size of 1 or less means the unit list holds no more than the
                // added 其他 entry, so no unit is demanded.
                if (problem.getEditStatus().equals("1") || !TextUtils.isEmpty(problem.getSgdwName()) || constructionUnits == null || constructionUnits.size() <= 1) {
                    // In mode 5 a failed review of a status "3" record with no type-3 photo stops
                    // the whole save.
                    if (mode == 5 && problem.getStatus().equals("3") && "2".equals(problem.getEditStatus())) {
                        if (countPhotosOfType(problem.getPhotoList(), "3") == 0) {
                            ToastUtils.showShort(context, "复查不通过请照片！");
                            return false;
                        }
                    }

                    // Each photo gets the problem's app id before the photos are saved.
                    for (QmCheckPhoto photo : problem.getPhotoList()) {
                        photo.setRel_detailid(problem.getAppId());
                    }
                    new QmCheckPhotoMgr(context).insertBatch(problem.getPhotoList());
                } else {
                    CustomDialogHelper.showMessageDialog(context, "温馨提示", String.format("请完善第%s条的施工单位!", "" + (position)));
                    return false;
                }
                // The problem record is saved after its photos have been batch-inserted.
                saveProblem(problem);
            }
            position++;
        }
        return true;

    }

    private void loadConstructionUnits() {
        // With no room, nothing is loaded and an existing list keeps its old entries.
        if (room == null) {
            return;
        }
        if (constructionUnits == null) {
            constructionUnits = new ArrayList<>();
        }
        constructionUnits.clear();
        if (room == null) {
            return;
        }
        QmConstructionUnitInfoMgr mgr = new QmConstructionUnitInfoMgr(context);
        // Units of the three kinds "010", "007" and "014" for the room's project and building are
        // fetched through findUnitsMergedByIds with "01" as first argument.
        List<QmConstructionUnitInfo> units = mgr.findUnitsMergedByIds("01", room.getProjectCode(), room.getBanCode(), new String[]{"010", "007", "014"});
        constructionUnits.addAll(units);

        // The 其他 entry is appended last with both names set and no id, so id-based matching in the
        // picker skips it.
        QmConstructionUnitInfo unit = new QmConstructionUnitInfo();
        unit.setConstructionUnitQc("其他");
        unit.setConstructionUnitJc("其他");
        constructionUnits.add(unit);
    }

    public void addPhoto(QmCheckPhoto photo) {
        // The photo goes to the row at currentPosition with the adapter's photoType, a new id, the
        // current time and the row's app id. It is inserted at once and the record is saved.
        QmHouseCheckProblem problem = getItem(currentPosition);
        photo.setPhototype(photoType);
        photo.setJavaid(StringUtils.generateId());
        photo.setPhotoDate(DateUtils3.formatDateTime(new Date()));
        photo.setRel_detailid(problem.getAppId());
        problem.setUpdate(false);
        problem.getPhotoList().add(photo);
        new QmCheckPhotoMgr(context).insertBatch(Collections.singletonList(photo));
        saveProblem(problem);
        notifyDataSetChanged();
    }

    public void attachPhotos(List<QmCheckPhoto> photos) {
        // All photos passed in join the row at currentPosition; each gets a generated id, the
        // bucket from preferences key "bunket", the project code and sync flag "0".
        QmHouseCheckProblem problem = items.get(currentPosition);
        for (QmCheckPhoto photo : photos) {
            String javaId = StringUtils.generateId();
            photo.setJavaid(javaId);

            String bucket = SharedPrefsUtils.getValue(context.getApplicationContext(), "bunket", "");
            String projectCode = checkEntryInfo.getProjectCode();
            String userId = problem.getRegisterUserid();
            projectCode = projectCode.replace("/", "");
            String zfl = problem.getZfl();
            photo.setZbucket(bucket);
            // Object names follow img/<register user id>/<project code without
            // slashes>/3/<zfl>/<id>.jpg, so a project code "P/1" becomes "P1".
            String objectName = "img" + "/" + userId + "/" + projectCode + "/" + 3 + "/" + zfl + "/" + javaId + ".jpg";
            photo.setZobject_name(objectName);
            photo.setProjectCode(checkEntryInfo.getProjectCode());
            photo.setAlreadySyncFlag("0");
            photo.setPhotoDate(DateUtils3.formatDateTime(new Date()));
            photo.setPhototype(photoType);
            photo.setRel_detailid(problem.getAppId());
        }


        // Existing photos of the current type are swapped for the new list, both in the record and
        // in the database (old ones deleted, new ones inserted); photos of other types stay.
        List<QmCheckPhoto> oldPhotos = new ArrayList<>();
        for (QmCheckPhoto photo : problem.getPhotoList()) {
            if (photo.getPhototype().equals(photoType)) {
                oldPhotos.add(photo);
            }
        }

        problem.getPhotoList().removeAll(oldPhotos);
        problem.getPhotoList().addAll(photos);
        QmCheckPhotoMgr mgr = new QmCheckPhotoMgr(context);
        mgr.deleteAll(oldPhotos);
        mgr.insertBatch(photos);
        notifyDataSetChanged();
        ((Activity) context).setResult(Activity.RESULT_OK);
    }

    /**
     * Photos are deleted from the database by their java id only; the records' in-memory photo
     * lists are left as they are.
     */
    public void deletePhotos(List<QmCheckPhoto> photos) {
        QmCheckPhotoMgr mgr;
        for (QmCheckPhoto photo : photos) {
            mgr = new QmCheckPhotoMgr(context);
            mgr.deleteByJavaId(photo.getJavaid());
        }
        ((Activity) context).setResult(Activity.RESULT_OK);
    }

    public void onReturnReasonSelected(SelectItem item) {
        // The reason applies to the row at currentPosition. A non-empty description marks it
        // returned (edit "1") with that reason; if the row is selected, the change is copied to
        // every selected row and batch-saved, otherwise only this row is saved.
        QmHouseCheckProblem data = items.get(currentPosition);
        if (item != null && !TextUtils.isEmpty(item.getStrDesc()))
        {
            data.setEditStatus("1");
            data.setUpdate(false);
            data.setReturnMsg(item.getStrDesc());

            if (data.isSelect())
            {
                applyUnitToSelected(data);
            }
            else
            {
                saveProblem(data);
            }
        } else {
            // A missing or empty reason resets the row to edit "0", marks it updated, clears the
            // reason, saves it and shows a dialog with the 1-based row number.
            data.setEditStatus("0");
            data.setUpdate(true);
            data.setReturnMsg("");
            saveProblem(data);

            CustomDialogHelper.showMessageDialog(context, "温馨提示", String.format("请完善第%s条的退回原因!", "" + (currentPosition + 1)));
        }
        notifyDataSetChanged();
    }

    /**
     * Copies the unit, edit status and return reason of the given record onto every selected row,
     * including the record itself when it is selected, stamps checker and time, and saves them in
     * one batch. If none is selected, nothing is written.
     */
    private void applyUnitToSelected(QmHouseCheckProblem data) {
        List<QmHouseCheckProblem> list = new ArrayList<>();
        for (QmHouseCheckProblem entity : items) {
            if (entity.isSelect())
            {
                entity.setSgdwName(data.getSgdwName());
                entity.setSgdwid(data.getSgdwid());
                entity.setEditStatus(data.getEditStatus());
                entity.setReturnMsg(data.getReturnMsg());
                entity.setUpdate(false);
                entity.setCheckUserid(UserSession.getUserId(context));
                entity.setCheckUsername(UserSession.getUserName(context));
                entity.setCheckTime(DateUtils3.formatDateTime(new Date()));
                list.add(entity);
            }
        }
        if (list.size() > 0) {
            new QmHouseCheckProblemMgr(context).insertBatch(list);
            ((Activity) context).setResult(Activity.RESULT_OK);
        }
    }

    public void setCheckEntryInfo(CheckEntryInfo checkEntryInfo) {
        this.checkEntryInfo = checkEntryInfo;
    }

    private void saveProblem(QmHouseCheckProblem problem) {
        // Every single-record save stamps the current user and time as checker before writing,
        // then sets the activity result to RESULT_OK.
        problem.setCheckUserid(UserSession.getUserId(context));
        problem.setCheckUsername(UserSession.getUserName(context));
        problem.setCheckTime(DateUtils3.formatDateTime(new Date()));
        new QmHouseCheckProblemMgr(context).save(problem);
        ((Activity) context).setResult(Activity.RESULT_OK);
    }

    /**
     * 选择全部
     */
    public int[] selectAll(boolean isChecked) {
        // result[0] counts the rows considered and result[1] the rows selected. Only the first
        // failing row's dialog is shown, because has becomes true after it.
        boolean has = false;
        int[] result = new int[2];
        for (QmHouseCheckProblem problem : items) {
            if (isChecked) {
                switch (mode) {
                    // Mode 5 skips FHYS rows without counting them and leaves rows that fail the
                    // review rules unselected, so the dialog's row number counts non-FHYS rows
                    // only. For example, rows [FHYS, edit "4", edit "2" with no photo] give {2, 1}
                    // and a dialog for row 2.
                    case 5:
                        if (problem.getSourceCode().equals("FHYS")) {
                            continue;
                        }

                        result[0]++;
                        if ("2".equals(problem.getEditStatus()) || "4".equals(problem.getEditStatus())) {//已选择是否通过
                            if (countPhotosOfType(problem.getPhotoList(), "3") == 0 && problem.getEditStatus().equals("2")) {//没拍照片
                                if (!has) {
                                    CustomDialogHelper.showMessageDialog(context, "温馨提示",
                                            String.format("请完善第%s条的不通过照片!", "" + result[0]));
                                    has = true;
                                }
                                continue;
                            }
                        } else {
                            if (!has) {
                                CustomDialogHelper.showMessageDialog(context, "温馨提示",
                                        String.format("请完善第%s条的复查是否通过!", "" + result[0]));
                                has = true;
                            }
                            continue;
                        }
                        result[1]++;
                        problem.setSelect(true);
                        break;
                    case 1:
                    case 3:
                        result[0]++;
                        result[1]++;
                        problem.setSelect(true);
                        break;
                    case 4:
                        result[0]++;
                        result[1]++;
                        problem.setSelect(true);
                        break;

                    // Modes without a case, such as 6, select nothing and return {0, 0}.
                    default:
                        break;
                }
            } else {
                // Clearing works the same in every mode: every row is unselected and result[0]
                // counts them all, while result[1] stays 0.
                problem.setSelect(false);
                result[0]++;
            }

        }
        // Unlike updateSelectionCounts, this method does not notify the selection listener; the
        // caller gets the counts only through the return value.
        notifyDataSetChanged();
        return result;
    }

    //获取当前操作的位置
    public int getCurrentPosition() {
        // Falls back to 0 when the list is empty or shorter than the stored index; the list must
        // be non-null.
        if (items.size() > 0 && items.size() > currentPosition) {
            return currentPosition;
        }
        return 0;
    }

    //刷新列表标题数据统计
    public int[] updateSelectionCounts() {
        // Returns {rows counted, rows selected}: modes 1, 3 and 4 count every row, mode 5 leaves
        // out FHYS rows, and other modes return {0, 0}. The listener, if set, receives the same
        // array.
        int[] result = new int[2];
        for (QmHouseCheckProblem problem : items) {
            switch (mode) {
                case 1:
                case 3:
                    result[0]++;
                    if (problem.isSelect()) {
                        result[1]++;
                    }
                    break;
                case 4:
                    //整改

                    result[0]++;
                    if (problem.isSelect()) {
                        result[1]++;
                    }
                    break;
                case 5:

                    if (problem.getSourceCode().equals("FHYS")) {
                        continue;
                    }

                    result[0]++;
                    if (problem.isSelect()) {
                        result[1]++;
                    }
                    break;
                default:

                    break;
            }
        }

        //触发事件回调接口
        if (selectionListener != null) {
            selectionListener.onSelectionChanged(result);
        }
        return result;
    }

    //设置是否展示房间号
    public void setShowRoomNumber(boolean showRoomNumber) {
        // Redraws at once so the room-number lines and containers follow the new value.
        this.showRoomNumber = showRoomNumber;
        notifyDataSetChanged();
    }


    /**
     * 列表项选择监听器
     */
    public static interface SelectionListener {
        /**
         * 处理选择集合改变的回调方法
         *
         * @param counts 选择的项数
         */
        public void onSelectionChanged(int[] counts);

    }

}
