/*
 * Lists one room's decoration inspection items for the current user and lets the user select them
 * for submission. refresh loads locally entered problems of categories 0 and 8 for check type
 * "07". It then turns review records of types 3, 4, 11 and 12 into extra QmCheckDetail rows and
 * sorts everything by sortNumber. bindViewHolder lays out each row by its ext1 category, fills the
 * texts from the item and from manager lookups, and wires clicks that open other activities using
 * the room and the context from setCheckContext. Selection state lives on each item, and a failed
 * review that has no review photo cannot be selected.
 */
package com.alrebex.roomacceptance.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.adapter.base.CachedHolderAdapter;
import com.alrebex.roomacceptance.mgr.QmCheckDetailMgr;
import com.alrebex.roomacceptance.mgr.QmCheckHeaderMgr;
import com.alrebex.roomacceptance.mgr.QmCheckPhotoMgr;
import com.alrebex.roomacceptance.mgr.QmCheckProjectInfoMgr;
import com.alrebex.roomacceptance.mgr.QmConstructionUnitInfoMgr;
import com.alrebex.roomacceptance.mgr.QmProjectclassifyInfoMgr;
import com.alrebex.roomacceptance.mgr.QmReViewDetailMgr;
import com.alrebex.roomacceptance.mgr.QmRoomMgr;
import com.alrebex.roomacceptance.mgr.UserSession;
import com.alrebex.roomacceptance.model.CheckEntryInfo;
import com.alrebex.roomacceptance.model.QmCheckDetail;
import com.alrebex.roomacceptance.model.QmCheckHeader;
import com.alrebex.roomacceptance.model.QmCheckPhoto;
import com.alrebex.roomacceptance.model.QmCheckProjectInfo;
import com.alrebex.roomacceptance.model.QmConstructionUnitInfo;
import com.alrebex.roomacceptance.model.QmProjectclassifyInfo;
import com.alrebex.roomacceptance.model.QmReViewDetail;
import com.alrebex.roomacceptance.model.QmRoom;
import com.alrebex.roomacceptance.model.QmUnitInfo;
import com.alrebex.roomacceptance.ui.common.photo.ProblemImageAdapter;
import com.alrebex.roomacceptance.ui.yszdsystem.moblie.workface.DecorationItemActivity;
import com.alrebex.roomacceptance.ui.yszdsystem.moblie.workface.FloorActivity;
import com.alrebex.roomacceptance.ui.yszdsystem.moblie.workface.PadProblemEntryActivity;
import com.alrebex.roomacceptance.ui.yszdsystem.moblie.workface.ProblemEntryTActivity;
import com.alrebex.roomacceptance.util.DateUtils3;
import com.alrebex.roomacceptance.util.DialogHelper;
import com.alrebex.roomacceptance.util.ToastUtils;
import com.alrebex.roomacceptance.util.UiUtils;
import com.alrebex.roomacceptance.util.ViewUtils2;
import com.alrebex.roomacceptance.wiget.GridViewChild;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * 住户装修的Adapter
 */

public class DecorationItemAdapter extends CachedHolderAdapter<QmCheckDetail> {
    /**
     * Set by setRoom. refresh reads its zfj number, and the row click passes it unchanged to the
     * activities it opens.
     */
    private QmRoom room;
    /**
     * Used for inflating views, for every manager lookup, for toasts and dialogs, and for starting
     * activities.
     */
    private Context context5;
    private QmCheckDetailMgr detailMgr;
    /**
     * Filled from UserSession.getUserId and passed to the detail query as the user filter.
     */
    private String projectId;

    /**
     * checkEntry and unitInfo are only stored here and forwarded into the intents built in click
     * handlers, so they are read when a click happens, not when the row is bound.
     */
    private CheckEntryInfo checkEntry;
    private QmUnitInfo unitInfo;

    /**
     * refresh loads rows only when this is 0, the default. Any other value leaves the list empty
     * after refresh. Changing it does not reload by itself.
     */
    private int viewMode;
    /**
     * Optional; when null, checkbox clicks still toggle selection without reporting. selectAll
     * never notifies it.
     */
    private SelectCountListener selectListener;

    /**
     * Passed to both the detail query and the review query in refresh. The check item lookups in
     * bindViewHolder pass the literal "07" on their own.
     */
    private String checkTypeCode = "07";

    /**
     * Receives the total number of selected items, recounted over the whole list after each
     * checkbox toggle.
     */
    public interface SelectCountListener {
        void onCheckCountChanged(int selectCount);
    }

    /**
     * Stores the listener and intent data without reloading. Call it before rows can be clicked,
     * because the handlers read these fields when they fire.
     */
    public void setCheckContext(SelectCountListener listener, CheckEntryInfo checkEntry, QmUnitInfo unitInfo) {
        this.selectListener = listener;
        this.checkEntry = checkEntry;
        this.unitInfo = unitInfo;
    }

    /**
     * Reloads at once, so viewMode should already be set; a room is required whenever viewMode is
     * 0 because refresh reads its zfj number.
     */
    public void setRoom(QmRoom room) {
        this.room = room;
        refresh();
    }

    public void setViewMode(int viewMode) {
        this.viewMode = viewMode;
    }

    /**
     * The base adapter starts without data; rows appear only after setRoom or refresh.
     */
    public DecorationItemAdapter(Context context) {
        super(null);
        this.context5 = context;
        detailMgr = new QmCheckDetailMgr(context);
        projectId = UserSession.getUserId(context);
        checkTypeCode = "07";
    }

    @Override
    public SparseHolder createViewHolder(ViewGroup parent, int viewType) {
        View convertView = LayoutInflater.from(context5).inflate(R.layout.item_decorationitem, parent, false);
        final ItemViewHolder itemViewHolder = new ItemViewHolder(convertView);
        convertView.setTag(itemViewHolder);
        return itemViewHolder;
    }

    @Override
    public void bindViewHolder(SparseHolder holder, final int position) {
        ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
        final QmCheckDetail item = items.get(position);

        LinearLayout ll_content = (LinearLayout) itemViewHolder.getItemView().findViewById(R.id.ll_content);
        final ImageView cb_upload = (ImageView) itemViewHolder.getItemView().findViewById(R.id.iv_check);
        final TextView tv_title = (TextView) itemViewHolder.getItemView().findViewById(R.id.tv_item_adpter_title);
        final TextView tv_vw = (TextView) itemViewHolder.getItemView().findViewById(R.id.tv_item_vw);
        final TextView tv_dw = (TextView) itemViewHolder.getItemView().findViewById(R.id.tv_item_dw);
        final TextView tv_scsj = (TextView) itemViewHolder.getItemView().findViewById(R.id.tv_item_scsj);
        final TextView tv_tbr = (TextView) itemViewHolder.getItemView().findViewById(R.id.tv_item_tbr);
        final TextView tv_time = (TextView) itemViewHolder.getItemView().findViewById(R.id.tv_item_time); //退回原因
        final TextView tv_content = (TextView) itemViewHolder.getItemView().findViewById(R.id.tv_item_content);
        final TextView tv_dqd_dw = (TextView) itemViewHolder.getItemView().findViewById(R.id.tv_dqd_dw);
        final TextView tv_jcx = (TextView) itemViewHolder.getItemView().findViewById(R.id.tv_item_jcx);
        final TextView tv_tbrq = (TextView) itemViewHolder.getItemView().findViewById(R.id.tv_item_tbrq);
        final GridViewChild gvc_pic = (GridViewChild) itemViewHolder.getItemView().findViewById(R.id.gvc_pic);

        final GridViewChild gvc_zg_after = (GridViewChild) itemViewHolder.getItemView().findViewById(R.id.gvc__zg_after);
        final GridViewChild gvc__fc_pic_fc = (GridViewChild) itemViewHolder.getItemView().findViewById(R.id.gvc__fc_pic_fc);
        final LinearLayout ll_zg_before = (LinearLayout) itemViewHolder.getItemView().findViewById(R.id.ll_zg_before);
        final TextView tv_item_distance = (TextView) itemViewHolder.getItemView().findViewById(R.id.tv_item_distance);
        final RelativeLayout re_find_date = (RelativeLayout) itemViewHolder.getItemView().findViewById(R.id.re_find_date);//发现日期
        final RelativeLayout re_tibao_zgdate = (RelativeLayout) itemViewHolder.getItemView().findViewById(R.id.re_tibao_zgdate);
        final RelativeLayout re_zg_after = (RelativeLayout) itemViewHolder.getItemView().findViewById(R.id.re_zg_after);
        final RelativeLayout re_tibao_find = (RelativeLayout) itemViewHolder.getItemView().findViewById(R.id.re_tibao_find);
        final RelativeLayout re_fc = (RelativeLayout) itemViewHolder.getItemView().findViewById(R.id.re_fc);
        final RelativeLayout view_one = (RelativeLayout) itemViewHolder.getItemView().findViewById(R.id.view_one);
        final TextView tv_problem_part = (TextView) holder.getItemView().findViewById(R.id.tv_problem_part);
        TextView tv_zg_date = (TextView) itemViewHolder.getItemView().findViewById(R.id.tv_zg_date);//应该完成的日期
        TextView tv_zgh_date = (TextView) itemViewHolder.getItemView().findViewById(R.id.tv_zgh_date);
        TextView tv_zg_tbr = (TextView) itemViewHolder.getItemView().findViewById(R.id.tv_zg_tbr);
        TextView tv_item_pass_y = (TextView) itemViewHolder.getItemView().findViewById(R.id.tv_item_pass_y);

        TextView tv_item_room = (TextView) itemViewHolder.getItemView().findViewById(R.id.tv_item_room);//房间

        ImageView iv_show_all = (ImageView) itemViewHolder.getItemView().findViewById(R.id.iv_show_all);
        // Photos stored against this item's javaid; only categories "0" and "8" show them. The
        // other categories take photos carried on the item itself through getPhotosByType.
        final List<QmCheckPhoto> checkPhotos = new QmCheckPhotoMgr(context5).listByRelDetailId(item.getJavaid());

        if (item.isSelect()) {
            cb_upload.setSelected(true);
        } else {
            cb_upload.setSelected(false);
        }
        // Review photos (photo type "3") from the item's own list, used both by the review grid
        // and by the checkbox guard below.
        final List<QmCheckPhoto> photos_fc = getPhotosByType(item, 3);
        cb_upload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: ext1 "3" with statue "0" and no type-3 photo shows the toast and leaves
                // the selection unchanged; the same row with one type-3 photo toggles normally.
                if (!TextUtils.isEmpty(item.getExt1()) && item.getExt1().equals("3") && item.getStatue().equals("0") && (photos_fc == null || photos_fc.isEmpty())) {
                    //复查不通过的话，需要拍照
                    ToastUtils.showShort(context5, "复查不通过必须拍照");
                } else {
                    item.setSelect(!item.isSelect());
                    if (selectListener != null) {
                        // Counting the whole list, rather than adjusting by one, keeps the
                        // reported number right after selectAll has changed many items at once.
                        int selectCount = 0;
                        for (int i = 0; i < items.size(); i++) {
                            QmCheckDetail upload1 = items.get(i);
                            if (upload1.isSelect()) {
                                selectCount++;
                            }
                        }
                        selectListener.onCheckCountChanged(selectCount);
                    }
                    // Rebinds every row so the checkbox images match the items' select flags.
                    notifyDataSetChanged();
                }
            }
        });

        // The room label is set only when the room number resolves. Otherwise it stays empty, as
        // do the date, engineer and check item texts below when the item has no value for them.
        tv_item_room.setText("");
        if (!TextUtils.isEmpty(item.getZfj_no())) {
            // A room lookup runs on every bind of an item that has a zfj number.
            QmRoom room1 = new QmRoomMgr(context5).getRoomByZfjNo(item.getZfj_no());
            if (room1 != null) {
                tv_item_room.setText("房间 : " + room1.getZfjName());
            }
        }
        //应该完成的日期
        tv_zg_date.setText("");
        tv_item_distance.setText("");
        // A value with exactly one space, date then time, shows only the part before the space;
        // any other shape is shown whole. The remaining days come from DateUtils3.daysBetween of
        // the check date and today's date string.
        if (!TextUtils.isEmpty(item.getCheckDate())) {
            String[] checkDates = item.getCheckDate().split(" ");
            if (checkDates != null && 2 == checkDates.length) {
                tv_zg_date.setText(String.format("应完成日期：%s", checkDates[0]));
            } else {
                tv_zg_date.setText(String.format("应完成日期：%s", item.getCheckDate()));
            }
            String temp = DateUtils3.toDateString(new Date());
            tv_item_distance.setText(String.format("剩余%d天", DateUtils3.daysBetween(item.getCheckDate(), temp)));
        }
        //整改日期
        tv_zgh_date.setText("");
        // Shows only the date part of the rectify time, as extracted by DateUtils3.
        if (!TextUtils.isEmpty(item.getRectifyTime())) {
            tv_zgh_date.setText(String.format("整改日期：%s", DateUtils3.extractDatePart(item.getRectifyTime())));
        }
        //整改人
        tv_zg_tbr.setText("");
        if (!TextUtils.isEmpty(item.getRectifyUsername())) {
            tv_zg_tbr.setText(String.format("整改工程师：%s", item.getRectifyUsername()));
        }
        // Code "01" gets the highlight color and any other non-empty code gets white. When zwtfl
        // is empty the background is left as the recycled view had it.
        if (!TextUtils.isEmpty(item.getZwtfl())) {
            if (item.getZwtfl().equals("01")) {
                ll_content.setBackgroundColor(context5.getResources().getColor(R.color.translation_main));
            } else {
                ll_content.setBackgroundColor(context5.getResources().getColor(R.color.white2));
            }
        }
        // Empty position or result fall back to fixed texts, so these two views always show
        // something.
        if (!TextUtils.isEmpty(item.getZjcdbw())) {
            tv_vw.setText(item.getZjcdbw());
        } else {
            tv_vw.setText("无检查部位");
        }
        if (!TextUtils.isEmpty(item.getZjcjg())) {
            tv_scsj.setText(String.format("实测数据/检查结果：%s", item.getZjcjg()));
        } else {
            tv_scsj.setText(String.format("实测数据/检查结果：%s", "一般"));
        }
        //提报工程师
        tv_tbr.setText("");
        if (!TextUtils.isEmpty(item.getCreateUserName())) {
            tv_tbr.setText(String.format("提报工程师：%s", item.getCreateUserName()));
        }

        //发现日期
        tv_tbrq.setText("");
        if (!TextUtils.isEmpty(item.getZjcrq())) {
            String[] dates = item.getZjcrq().split(" ");
            if (dates != null && 2 == dates.length) {
                tv_tbrq.setText(String.format("发现日期：%s", dates[0]));
            } else {
                tv_tbrq.setText(String.format("发现日期：%s", item.getZjcrq()));
            }
        }
        // fillConstructionUnit stores the name on the item. Once a name is found, later binds skip
        // the header lookup because the field is no longer empty.
        if (TextUtils.isEmpty(item.getConstructionUnitQc()) && !TextUtils.isEmpty(item.getRel_zjavaid())) {
            fillConstructionUnit(item, item.getRel_zjavaid());
        }
        if (!TextUtils.isEmpty(item.getConstructionUnitQc())) {
            tv_dw.setText(String.format("施工单位：%s", item.getConstructionUnitQc()));
        } else {
            tv_dw.setText("施工单位：");
        }

        // The label reads "分类>>检查项", looked up with code "07". If either lookup finds nothing the
        // text stays empty. Jcx is used only when there is no project code, as for merged review
        // rows.
        tv_jcx.setText("");
        // Rows with a project code get both lookups. Merged review rows carry no project code and
        // show the jcx text copied from the review.
        if (!TextUtils.isEmpty(item.getCheckProjectcode())) {
            QmCheckProjectInfo qmCheckProjectInfo = new QmCheckProjectInfoMgr(context5).findByCodeAndFl(item.getCheckProjectcode(), "07");
            QmProjectclassifyInfo classifyInfo = null;
            if (qmCheckProjectInfo != null && !TextUtils.isEmpty(qmCheckProjectInfo.getProjectclassifycode())) {
                classifyInfo = new QmProjectclassifyInfoMgr(context5).findByCodeAndZfl(qmCheckProjectInfo.getProjectclassifycode(), "07");
            }
            if (classifyInfo != null && qmCheckProjectInfo != null) {
                String showCheckItemStr = classifyInfo.getProjectclassifydesc() + ">>" + qmCheckProjectInfo.getCheckProjectdesc();
                tv_jcx.setText(String.format("检查项：%s", showCheckItemStr));
            }
        } else if (!TextUtils.isEmpty(item.getJcx())) {
            tv_jcx.setText(String.format("检查项：%s", item.getJcx()));
        }

        // The expand flag is kept on the item, so it survives rebinds and scrolling.
        iv_show_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                item.setShowALL(!item.isShowALL());
                notifyDataSetChanged();
            }
        });
        // Changes the item before opening FloorActivity: "11" and "12" become "10", and "0" gets
        // ext3 "2". The change stays on the item in this adapter's list. An empty
        // QmCheckProjectInfo is passed along.
        tv_problem_part.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (item.getExt1().equals("11") || item.getExt1().equals("12")) {
                    item.setExt1("10");
                } else if (item.getExt1().equals("0")) {
                    item.setExt3("2");
                }
                context5.startActivity(FloorActivity.newIntentWithDetail(context5, checkEntry, item, new QmCheckProjectInfo()));
            }
        });
        if (item.isShowALL()) {
            iv_show_all.setImageDrawable(context5.getResources().getDrawable(R.drawable.list_dropdown_n));
        } else {
            iv_show_all.setImageDrawable(context5.getResources().getDrawable(R.drawable.list_dropdown_s));
        }
        // Sets the four expandable sections from the item's flag. Branches below may then force
        // some of them hidden, for example category "0" always hides the rectify sections.
        setExpandedLayoutsVisibility(item.isShowALL(), re_find_date, re_tibao_zgdate, ll_zg_before, re_zg_after);
        // These four may have been hidden when the view last showed a category "8" row, so they
        // are reset before the branch decides again.
        tv_scsj.setVisibility(View.VISIBLE);
        tv_dw.setVisibility(View.VISIBLE);
        view_one.setVisibility(View.VISIBLE);
        iv_show_all.setVisibility(View.VISIBLE);
        // Only pending and returned rows ("11", "12") fill these two texts.
        tv_dqd_dw.setText("");
        tv_time.setText("");

        // Stays null for an ext1 value none of the branches handle, which leaves the photo grid
        // without an adapter.
        ProblemImageAdapter imageAdapter = null;
        // Category "0" is a locally entered problem: a numbered title and the problem-part link,
        // with the rectify, review, due date and room parts hidden.
        if (item.getExt1().equals("0")) {
            imageAdapter = new ProblemImageAdapter(context5, checkPhotos, false);
            tv_title.setText((position + 1) + (context5.getString(R.string.ys_item_xzdtj_add)));
            re_tibao_zgdate.setVisibility(View.GONE);
            re_zg_after.setVisibility(View.GONE);
            re_fc.setVisibility(View.GONE);
            re_tibao_find.setVisibility(View.GONE);
            tv_zg_date.setVisibility(View.GONE);
            tv_item_distance.setVisibility(View.GONE);
            tv_item_room.setVisibility(View.GONE);

            view_one.setVisibility(View.VISIBLE);
            tv_problem_part.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // On pads the find-date block gets a 10dp right and bottom margin.
            if (UiUtils.isBetaOrFinalPad(context5)) {
                params.setMargins(0, 0, ViewUtils2.dpToPx(context5, 10), ViewUtils2.dpToPx(context5, 10));
                re_find_date.setLayoutParams(params);
            }
        } else if (item.getExt1().equals("3")) {
            List<QmCheckPhoto> photos = getPhotosByType(item, 1);
            imageAdapter = new ProblemImageAdapter(context5, photos, false);
            tv_title.setText((position + 1) + (context5.getString(R.string.fc_upload_add)));

            re_fc.setVisibility(View.VISIBLE);
            tv_item_distance.setVisibility(View.VISIBLE);
            re_tibao_find.setVisibility(View.VISIBLE);
            tv_zg_date.setVisibility(View.VISIBLE);
            tv_problem_part.setVisibility(View.VISIBLE);
            List<QmCheckPhoto> imageAdapter_zg_after_photos = getPhotosByType(item, 2);
            ProblemImageAdapter imageAdapter_zg_after = new ProblemImageAdapter(context5, imageAdapter_zg_after_photos, false);// 整改后
            gvc_zg_after.setAdapter(imageAdapter_zg_after);
            ProblemImageAdapter imageAdapter_fc_pic_fc = new ProblemImageAdapter(context5, photos_fc, false);
            gvc__fc_pic_fc.setAdapter(imageAdapter_fc_pic_fc);
            if (item.getStatue().equals("1")) {
                tv_item_pass_y.setText("是");
            } else {
                tv_item_pass_y.setText("否");
            }
        } else if (item.getExt1().equals("8")) {
            view_one.setVisibility(View.GONE);
            imageAdapter = new ProblemImageAdapter(context5, checkPhotos, false);
            tv_title.setText((position + 1) + (context5.getString(R.string.zero_upload)));

            re_tibao_find.setVisibility(View.GONE);
            re_tibao_zgdate.setVisibility(View.GONE);
            re_zg_after.setVisibility(View.GONE);
            re_fc.setVisibility(View.GONE);
            tv_item_distance.setVisibility(View.GONE);
            tv_zg_date.setVisibility(View.GONE);
            re_find_date.setVisibility(View.VISIBLE);
            tv_item_room.setVisibility(View.VISIBLE);
            ll_zg_before.setVisibility(View.GONE);
            tv_scsj.setVisibility(View.GONE);
            tv_dw.setVisibility(View.GONE);
            if (UiUtils.isBetaOrFinalPad(context5)) {
                iv_show_all.setVisibility(View.GONE);
            } else {
                iv_show_all.setVisibility(View.VISIBLE);
            }
            tv_problem_part.setVisibility(View.GONE);
        } else if (item.getExt1().equals("11") || item.getExt1().equals("12")) {
            List<QmCheckPhoto> photos = getPhotosByType(item, 1);
            imageAdapter = new ProblemImageAdapter(context5, photos, false);
            tv_title.setText(String.valueOf((position + 1) + (context5.getString(R.string.sure_commit_add))));

            re_tibao_find.setVisibility(View.GONE);
            re_tibao_zgdate.setVisibility(View.GONE);
            re_zg_after.setVisibility(View.GONE);
            re_fc.setVisibility(View.GONE);
            tv_item_distance.setVisibility(View.GONE);
            tv_zg_date.setVisibility(View.GONE);
            if(item.getExt1().equals("12")){
                tv_dqd_dw.setVisibility(View.GONE);
            }else{
                tv_dqd_dw.setVisibility(View.VISIBLE);
            }

            tv_problem_part.setVisibility(View.VISIBLE);

            if (!TextUtils.isEmpty(item.getConstructionUnitQc())) {
                tv_dqd_dw.setText(String.format("施工单位：%s", item.getConstructionUnitQc()));
            } else {
                tv_dqd_dw.setText("施工单位：");
            }
            tv_dw.setVisibility(View.GONE);
            if (item.getExt1().equals("12")) {
                tv_time.setVisibility(View.VISIBLE);
                tv_time.setText("退回原因：" + item.getReturnMsg());
            } else {
                tv_time.setVisibility(View.GONE);
            }

            if (item.getExt1().equals("12") && !TextUtils.isEmpty(item.getReturnMsg())) {
                tv_content.setVisibility(View.VISIBLE);
            } else {
                tv_content.setVisibility(View.GONE);
            }
        }

        gvc_pic.setAdapter(imageAdapter);
        // The dialogs below show a field's full text in a popup. The check item dialog repeats the
        // label text, prefix included.
        tv_dw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTextDialog(item.getConstructionUnitQc());
            }
        });
        tv_scsj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTextDialog(item.getZjcjg());
            }
        });
        tv_tbr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTextDialog(item.getCreateUserName());
            }
        });
        tv_jcx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTextDialog(tv_jcx.getText().toString());
            }
        });
        tv_tbrq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTextDialog(item.getZjcrq());
            }
        });

        // Row click goes by category. "0" and "8" open the pad or phone problem entry screen;
        // "11"/"12" and "3" open DecorationItemActivity with the type arrays and mode numbers
        // given here. Any other category does nothing.
        ll_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (item.getExt1().equals("0") || item.getExt1().equals("8")) {
                    if (UiUtils.isBetaOrFinalPad(context5)) {
                        context5.startActivity(PadProblemEntryActivity.createIntent(context5,
                                0, room, checkEntry, unitInfo));
                    } else {
                        context5.startActivity(ProblemEntryTActivity.createIntent(context5,
                                0, room, checkEntry, unitInfo));
                    }
                } else if (item.getExt1().equals("11") || item.getExt1().equals("12")) {
                    context5.startActivity(DecorationItemActivity.newIntent(context5,
                            new int[]{10, 11, 12},
                            room, checkEntry, unitInfo, 6));
                } else if (item.getExt1().equals("3")) {
                    context5.startActivity(DecorationItemActivity.newIntent(context5,
                            new int[]{3, 4},
                            room, checkEntry, unitInfo, 4));
                }
            }
        });
    }

    /**
     * Shows all four sections when isShowALL is true and hides all four otherwise, with no mixed
     * state.
     */
    private void setExpandedLayoutsVisibility(boolean isShowALL, RelativeLayout re_find_date,
                                              RelativeLayout re_tibao_zgdate,
                                              LinearLayout ll_zg_before,
                                              RelativeLayout re_zg_after) {
        if (isShowALL) {
            re_find_date.setVisibility(View.VISIBLE);
            re_tibao_zgdate.setVisibility(View.VISIBLE);
            ll_zg_before.setVisibility(View.VISIBLE);
            re_zg_after.setVisibility(View.VISIBLE);
        } else {
            re_find_date.setVisibility(View.GONE);
            re_tibao_zgdate.setVisibility(View.GONE);
            ll_zg_before.setVisibility(View.GONE);
            re_zg_after.setVisibility(View.GONE);
        }
    }

    /**
     * 显示TextView dialog
     *
     * @param text 展示的内容
     */
    private void showTextDialog(String text) {
        View view = LayoutInflater.from(context5).inflate(R.layout.view_text_content, null);
        TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
        tv_content.setText(text);
        DialogHelper.showTransparentViewDialog(context5, view);
    }

    /**
     * 按照片类型筛选问题项的照片
     */
    private List<QmCheckPhoto> getPhotosByType(QmCheckDetail detail, int type) {
        List<QmCheckPhoto> photos = new ArrayList<>();
        if (detail != null && detail.getPhotos() != null && !detail.getPhotos().isEmpty()) {
            for (int i = 0; i < detail.getPhotos().size(); i++) {
                QmCheckPhoto photo = detail.getPhotos().get(i);
                if (photo.getPhototype().equals(Integer.toString(type))) {
                    photos.add(photo);
                }
            }
        }
        return photos;
    }

    /**
     * Holds only the row view; children are found by id in bindViewHolder.
     */
    class ItemViewHolder extends SparseHolder {
        public ItemViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * The list is cleared first, so with a non-zero viewMode the adapter ends up empty. The sort
     * is ascending by sortNumber and stable, so equal numbers keep the order in which they were
     * added, local rows before merged ones.
     */
    public void refresh() {
        items.clear();
        if (viewMode == 0) {
            // The list returned by the manager replaces items. The merge and the next refresh's
            // clear then work on that list.
            items = detailMgr.findByRoomUserCategory(room.getZfjNo(), new int[]{0, 8}, projectId, checkTypeCode);
            // Review types 3, 4, 11 and 12 with statuses 0, 1 and 2 for this room.
            List<QmReViewDetail> details = new QmReViewDetailMgr(context5).queryByRoomTypesStatus(room, checkTypeCode, new int[]{3, 4, 11, 12},
                    new int[]{0, 1, 2});
            if (details != null && !details.isEmpty()) {
                mergeReviewDetails(details);
            }
        }
        Collections.sort(items, new Comparator<QmCheckDetail>() {
            @Override
            public int compare(QmCheckDetail qmIssueDetail1, QmCheckDetail qmIssueDetail2) {
                if (qmIssueDetail1.getSortNumber() > qmIssueDetail2.getSortNumber()) {
                    return 1;
                } else if (qmIssueDetail1.getSortNumber() < qmIssueDetail2.getSortNumber()) {
                    return -1;
                } else {
                    return 0;
                }
            }
        });
        notifyDataSetChanged();
    }

    /**
     * Builds one QmCheckDetail per review so review rows can share the list and the binding code
     * with local problems. Only dtypes "11", "12" and "3" get an ext1 category and a sort number.
     * Other dtypes are added with those fields as a new QmCheckDetail leaves them.
     */
    private void mergeReviewDetails(List<QmReViewDetail> reviewDetails) {
        List<QmCheckDetail> details = new ArrayList<>();
        if (reviewDetails == null || reviewDetails.isEmpty()) {
            return;
        }
        for (QmReViewDetail review : reviewDetails) {
            QmCheckDetail item = new QmCheckDetail();
            // The review's source id becomes the javaid, so the per-bind photo lookup is keyed by
            // it. The rows also carry the review's own photos for getPhotosByType.
            item.setJavaid(review.getSourceId());
            item.setId(review.getId());
            item.setPhotos(review.getPhotos());
            item.setZjcdbw(review.getPosition());
            item.setZwtfl(review.getWtfl());
            item.setZxzb(review.getX());
            item.setZyzb(review.getY());
            item.setZlc(review.getZlc());
            //问题描述 - 对应的是实测数据/检查结果
            if (!TextUtils.isEmpty(review.getProblemDesc())) {
                item.setZjcjg(review.getProblemDesc());
            }

            //施工单位
            QmConstructionUnitInfo unitInfo = null;
            // The first assignment takes the unit's name even if it is empty. The second one below
            // sets it only when the name is not empty.
            if (!TextUtils.isEmpty(review.getZsgdwid())) {
                unitInfo = new QmConstructionUnitInfoMgr(context5).findByConstructionUnitId(review.getZsgdwid());
            }
            if (unitInfo != null) {
                item.setConstructionUnitQc(unitInfo.getConstructionUnitQc());
            }
            if (!TextUtils.isEmpty(review.getZsgdwid()) && !TextUtils.isEmpty(getConstructionUnitName(review.getZsgdwid()))) {
                item.setConstructionUnitQc(getConstructionUnitName(review.getZsgdwid()));
            }
            //检查项
            item.setJcx(review.getCheckitem());
            item.setCreateUserName(review.getRegisterUsername());

            // Only the date part is kept, so the find-date split in bindViewHolder shows it whole.
            if (!TextUtils.isEmpty(review.getRegisterTime())) {
                item.setZjcrq(DateUtils3.extractDatePart(review.getRegisterTime()));
            }
            // "11" and "12" sort as 1 and "3" as 3, so pending and returned rows come before
            // review rows with a higher sort number. A "3" row also takes rectify data, pass
            // status ("0" fail, "1" pass) and the checker as its reporter.
            if (review.getDtype().equals("11")) {
                item.setExt1("11");
                item.setCreateUserName(review.getRegisterUsername());
                item.setSortNumber(1);
            } else if (review.getDtype().equals("12")) {
                item.setExt1("12");
                item.setReturnMsg(review.getReturnMsg());
                item.setSortNumber(1);
            } else if (review.getDtype().equals("3")) {
                item.setCheckDate(review.getCheckDate());
                item.setRectifyTime(review.getRectifyTime());
                item.setRectifyUsername(review.getRectifyUsername());
                item.setExt1("3");
                //是否通过 0不通过 1通过
                item.setStatue(review.getStatus());
                item.setCreateUserName(review.getCheckUsername());
                item.setSortNumber(3);
            }
            details.add(item);
        }
        // Appended after the local rows, which is why the stable sort keeps local rows first among
        // equal sort numbers.
        items.addAll(details);
    }

    /**
     * 根据施工单位Uuid 获取施工单位名称
     */
    private String getConstructionUnitName(String constructionUnitUuid) {
        QmConstructionUnitInfo unitInfo = new QmConstructionUnitInfoMgr(context5).findByConstructionUnitId(constructionUnitUuid);
        if (unitInfo != null) {
            if (!TextUtils.isEmpty(unitInfo.getConstructionUnitQc())) {
                return unitInfo.getConstructionUnitQc();
            }
        }
        return "";
    }

    /**
     * 填充施工单位
     */
    private void fillConstructionUnit(QmCheckDetail item, String rel_zjavaid) {
        QmCheckHeader checkHeader = new QmCheckHeaderMgr(context5).findValidByJavaId(rel_zjavaid);
        if (checkHeader != null && !TextUtils.isEmpty(checkHeader.getZsgdwid()) && !TextUtils.isEmpty(getConstructionUnitName(checkHeader.getZsgdwid()))) {
            item.setConstructionUnitQc(getConstructionUnitName(checkHeader.getZsgdwid()));
        }
    }

    /**
     * Sets every row to select, except failed reviews (ext1 "3", statue "0") with no type-3 photo.
     * Each of those is skipped with a toast naming its 1-based position, for example the third row
     * gives 第3条. The select listener is not notified here.
     */
    public void selectAll(boolean select) {
        if (items != null && !items.isEmpty()) {
            for (int i = 0; i < items.size(); i++) {
                QmCheckDetail item = items.get(i);
                if (!TextUtils.isEmpty(item.getExt1()) && item.getExt1().equals("3") && !TextUtils.isEmpty(item.getStatue()) && item.getStatue().equals("0")) {
                    // 复查不通过提示拍照上传
                    List<QmCheckPhoto> photos_fc = getPhotosByType(item, 3);
                    if (photos_fc != null && !photos_fc.isEmpty()) {
                        item.setSelect(select);
                    } else {
                        ToastUtils.showShort(context5, String.format("第%d条数据复查不通过必须拍照", (i + 1)));
                    }
                } else {
                    item.setSelect(select);
                }
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Returns the selected items in list order. While walking the list it also changes ext1 "1" to
     * "0" on every item, selected or not, so each call has that side effect.
     */
    public List<QmCheckDetail> getSelectedItems() {
        List<QmCheckDetail> selectItems = new ArrayList<>();
        if (items != null && !items.isEmpty()) {
            for (int i = 0; i < items.size(); i++) {
                QmCheckDetail item = items.get(i);
                if (item.isSelect()) {
                    selectItems.add(item);
                }
                if (!TextUtils.isEmpty(item.getExt1()) && item.getExt1().equals("1")) {
                    item.setExt1("0");
                }
            }
        }
        return selectItems;
    }
}
