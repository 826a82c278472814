/*
 * Renders a read-only acceptance checklist in an ExpandableListView from a map whose keys are
 * group ItemObjects wrapping CheckListInfo and whose values are ordered child lists. The key set
 * is copied into groupKeys, so a group index resolves to a key and then to its child list. Tapping
 * a title row flips the selected flag on the CheckListJcxDetailInfo held by the next child and
 * rebinds the list, which shows or hides the axis block and each problem row with that zjcxid.
 * Image taps open ImageViewPageActivity with up to three paths and a start index.
 */
package com.alrebex.roomacceptance.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.constants.C;
import com.alrebex.roomacceptance.model.CheckListInfo;
import com.alrebex.roomacceptance.model.CheckListJcxDetailInfo;
import com.alrebex.roomacceptance.model.CheckListQuestionTypeInfo;
import com.alrebex.roomacceptance.model.ItemObject;
import com.alrebex.roomacceptance.ui.ImageViewPageActivity;
import com.alrebex.roomacceptance.ui.engineeringManagement.activity.FileDisplayActivity;
import com.alrebex.roomacceptance.util.ImageLoader;
import com.alrebex.roomacceptance.util.ToastUtils;
import com.alrebex.roomacceptance.util.date.DateUtils;
import com.alrebex.roomacceptance.wiget.CommonClickEditText;
import com.alrebex.roomacceptance.wiget.FixedExpandableListView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements both the group header and group footer callbacks of FixedExpandableListView, so it
 * keeps a reference to the ExpandableListView it feeds in order to ask whether a group is
 * expanded.
 */
public class CheckListAdapter3 extends BaseExpandableListAdapter implements FixedExpandableListView.GroupFooterAdapter, FixedExpandableListView.GroupHeaderAdapter {

    /**
     * Child row kinds, stored in ItemObject.itemType and returned by getChildType; the values must
     * stay within 0 to 3 because getChildTypeCount reports 4 and the list uses the type to pick a
     * recycle pool.
     */
    public static final int TYPE_TITLE = 0;//检查项款
    public static final int TYPE_AXIS = 1;//轴线
    public static final int TYPE_PERCEPTION = 2;//问题
    public static final int TYPE_ADD = 3;//新建
    private static final String TAG = "CheckListAdapter";
    private Context context = null;
    /**
     * Group key to ordered child list, always read through groupKeys, so the map must hold a list
     * for every key in that array.
     */
    private Map<ItemObject, List<ItemObject>> groupedItems = null;
    /**
     * Snapshot of groupedItems.keySet() in the map's iteration order: group position n is
     * groupKeys[n]. It must be rebuilt whenever groupedItems is replaced, as updateData does.
     */
    private Object[] groupKeys = null;
    /**
     * Last child position passed to onHeaderClick for each group position; a later click on the
     * same group overwrites the earlier entry.
     */
    private HashMap<Integer, Integer> childSelections;
    /**
     * Queried for group expansion by the header and footer state methods and by updateHeaderAlpha.
     */
    private ExpandableListView listView;
    private ItemCallback listener;

    /**
     * Keeps the caller's map by reference, so later edits to its child lists show on the next
     * rebind; adding or removing keys also needs updateData so groupKeys matches the map again.
     */
    public CheckListAdapter3(Context cx, Map<ItemObject, List<ItemObject>> items, ExpandableListView listView) {
        context = cx;

        this.groupedItems = items;
        this.groupKeys = items.keySet().toArray();
        childSelections = new HashMap<>();
        this.listView = listView;
    }

    public void setListener(ItemCallback listener) {
        this.listener = listener;
    }

    /**
     * Replaces the map and rebuilds the key snapshot before notifyDataSetChanged, so the list
     * never asks for a group position against a key array from the old map.
     */
    public void updateData(Map<ItemObject, List<ItemObject>> items) {
        this.groupedItems = items;
        groupKeys = items.keySet().toArray();
        notifyDataSetChanged();
    }


    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        // Inflated with a null parent, so the layout's root layout_ attributes are ignored and the
        // list supplies its own params; no holder is kept, so every lookup below runs on each
        // bind.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_cl_progress, null);
        }

        ItemObject item = getGroupItem(groupPosition);
        LinearLayout llTitle = (LinearLayout) convertView.findViewById(R.id.item_cl_progress_title_ll);
        TextView place = (TextView) convertView.findViewById(R.id.item_cl_progress_place_tv);
        TextView state = (TextView) convertView.findViewById(R.id.item_cl_progress_state_tv);
        TextView time = (TextView) convertView.findViewById(R.id.item_cl_progress_date_tv);

        // The group key must wrap a CheckListInfo; any other object here throws
        // ClassCastException.
        CheckListInfo info = (CheckListInfo) item.object;
        String status = info.getZjypzt();
        // Status 500 gets the blue background and every other code, including unknown ones, gets
        // the red one.
        llTitle.setBackgroundResource(status.equals("500") ?
                R.drawable.shape_blue_4dp : R.drawable.shape_red_5dp);
        // An empty timestamp clears the text explicitly, since a recycled row would otherwise keep
        // the previous group's date.
        if (!info.getZdate_ts_ystg().isEmpty()) {
            String end = DateUtils.formatDate(info.getZdate_ts_ystg(), "yyyyMMddHHmmss");
            time.setText(end);
        } else {
            time.setText("");
        }
        place.setText(info.getZjcbw());//检查部位
        state.setText(getStatusText(info.getZjypzt()));//当前状态

        return convertView;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return getChildItem(groupPosition, childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Group and child ids are all 0; hasStableIds returns false, so the list does not use them
        // to track rows.
        return 0;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        final ItemObject item = getChildItem(groupPosition, childPosition);

        // The list picks convertView by getChildType, so a recycled view passed to each builder
        // always comes from a row of the same type.
        switch (item.itemType) {
            case TYPE_TITLE:
                convertView = buildTitleView(groupPosition, childPosition, item, convertView);
                break;
            case TYPE_AXIS:
                convertView = buildAxisView(groupPosition, childPosition, item, convertView);
                break;
            case TYPE_PERCEPTION:
                convertView = buildPerceptionView(groupPosition, childPosition, item, convertView);
                break;
            case TYPE_ADD:
                convertView = buildAddView(groupPosition, childPosition, item, convertView);
                break;
            default:
                // An itemType outside 0 to 3 means the data source is malformed; throwing here
                // surfaces it on first bind instead of showing a wrong layout.
                throw new RuntimeException("没有定义的child itemType，请检查适配器的数据源");
        }

        return convertView;
    }

    /**
     * Title rows show the check item name, an expand arrow and a custom badge; tapping the row
     * opens or closes the item's axis and problem rows.
     */
    private View buildTitleView(int groupPosition, int childPosition, ItemObject item, View convertView) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_checklist_child_title, null);
        }
        //检查明细
        RelativeLayout rl = (RelativeLayout) convertView.findViewById(R.id.item_check_zx_ll);
        TextView name = (TextView) convertView.findViewById(R.id.tvTitle);
        ImageView iv = (ImageView) convertView.findViewById(R.id.item_check_zx_iv);
        ImageView ivStates = (ImageView) convertView.findViewById(R.id.title_states_iv);
        TextView titlezdy_tv = (TextView) convertView.findViewById(R.id.title_zdy_tv);
        ivStates.setVisibility(View.GONE);

        name.setText((String) item.object);
        // Reads the detail from the next child, so a title row must be followed in the same group
        // by a child whose object is a CheckListJcxDetailInfo; a title as the last child fails on
        // the list lookup. The arrow follows that detail's isSelect flag.
        final CheckListJcxDetailInfo detailInfo = (CheckListJcxDetailInfo) getChildItem(groupPosition, childPosition + 1).object;
        iv.setBackgroundResource(detailInfo.isSelect() ? R.drawable.icon_main_down : R.drawable.icon_main_right);
        // A zjcxid containing the letter C shows the badge and any other id hides it; both
        // branches set visibility so a recycled row is reset.
        if (detailInfo.getZjcxid().contains("C")) {//判断是否自定义检查项

            titlezdy_tv.setVisibility(View.VISIBLE);
        } else {
            titlezdy_tv.setVisibility(View.GONE);
        }
        rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Flips the flag on the shared detail object, not on the view;
                // notifyDataSetChanged then rebinds every row, so the arrow, the axis block and
                // the matching problem rows all pick up the new state in one pass.
                detailInfo.setSelect(!detailInfo.isSelect());
                notifyDataSetChanged();
            }
        });


        return convertView;
    }

    private View buildAxisView(int groupPosition, int childPosition, ItemObject item, View convertView) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_checklist_child_axis, null);
        }
        //轴线
        LinearLayout ll = (LinearLayout) convertView.findViewById(R.id.item_check_zx_rl);//轴线layout
        TextView axisjc_tv = (TextView) convertView.findViewById(R.id.check_child_jc_tv);//轴线"件"字TV
        TextView axiscs_tv = (TextView) convertView.findViewById(R.id.check_child_cs_tv);//轴线次数
        TextView axisbhgsl_tv = (TextView) convertView.findViewById(R.id.check_child_bhgsl_num_tv);//轴线不合格数量
        TextView axishgl_tv = (TextView) convertView.findViewById(R.id.check_child_hgl_num_tv);//轴线合格率
        TextView axishgbz_tv = (TextView) convertView.findViewById(R.id.check_child_hgbz_tv);// 轴线合格标准
        EditText axisjcsl_et = (EditText) convertView.findViewById(R.id.check_child_jc_et);//轴线检测数量
        TextView axishgsl_tv = (TextView) convertView.findViewById(R.id.check_child_hg_tv);//轴线合格数量

        final CheckListJcxDetailInfo detailInfo = (CheckListJcxDetailInfo) item.object;

        // The unit label shows only when the planned count zgdjcsl is non-empty, so an empty count
        // leaves no unit text beside it.
        axisjc_tv.setVisibility(TextUtils.isEmpty(detailInfo.getZgdjcsl()) ? View.GONE : View.VISIBLE);//轴线"件"字TV
        axiscs_tv.setText(detailInfo.getZgdjcsl());//轴线次数
        // Concatenating with an empty string turns each value into text, so setText never takes
        // the overload that treats an int as a string resource id.
        axisbhgsl_tv.setText(detailInfo.getZbhgsl() + "");//轴线不合格数量
        axishgl_tv.setText(detailInfo.getZhgl());//轴线合格率
        axisjcsl_et.setText(detailInfo.getZjcsl() + "");//轴线检测数量
        axishgsl_tv.setText(detailInfo.getZhgsl() + "");//轴线合格数量

        // The count field is an EditText shown as plain text: transparent background, left gravity
        // and no click or focus, so the row stays read-only and no soft keyboard opens.
        axisjcsl_et.setBackgroundResource(R.drawable.transparent);
        axishgsl_tv.setBackgroundResource(R.drawable.transparent);

        axisjcsl_et.setGravity(Gravity.LEFT);
        axisjcsl_et.setClickable(false);
        axisjcsl_et.setFocusable(false);
        axisjcsl_et.setFocusableInTouchMode(false);

        axishgsl_tv.setClickable(false);
        axishgsl_tv.setFocusable(false);
        axishgsl_tv.setFocusableInTouchMode(false);
        axishgbz_tv.setClickable(detailInfo.isSelect());
        axishgbz_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null or empty pl_url shows a toast instead; otherwise the file at that path is
                // opened as a pdf through FileDisplayActivity.
                String path = detailInfo.getPl_url();
                if (path != null && path.length() > 0) {
                    FileDisplayActivity.openDocumentWithoutPrint(context, path, "pdf");
                } else {
                    ToastUtils.showShort(context, "未上传合格标准文档");
                }

            }
        });
        // The whole axis block follows the same isSelect flag that the title row above it toggles.
        ll.setVisibility(detailInfo.isSelect() ? View.VISIBLE : View.GONE);

        return convertView;
    }


    /**
     * Caches the problem-row views and is stored as the row's tag, so a recycled TYPE_PERCEPTION
     * view skips the findViewById calls; this works because getChildType keeps other row types
     * from reusing this layout.
     */
    class ViewHolder { // 问题


        View problemLayout;
        ImageView deleteIv;
        ImageView rectifyIconIv;
        ImageView frontLeftIv;
        ImageView frontCenterIv;
        ImageView frontRightIv;
        ImageView afterLeftIv;
        ImageView afterCenterIv;
        ImageView afterRightIv;
        TextView finishTimeTv;
        TextView afterTitleTv;
        TextView afterDateTv;
        TextView handleTitleTv;
        TextView handleUnitTv;
        TextView acceptDateTv;
        TextView afterDateTitleTv;
        TextView acceptDateTitleTv;
        TextView rectifyTitleTv;
        CommonClickEditText levelEt;
        CommonClickEditText typeEt;
        EditText placeEt;
        EditText handleEt;
        EditText descEt;
    }

    private View buildPerceptionView(int groupPosition, int childPosition, ItemObject item, View convertView) {
        // 问题
        ViewHolder vh;
        if (convertView == null) {
            vh = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_checklist_perception, null);
            vh.problemLayout = convertView.findViewById(R.id.check_child_problem_rl);
            vh.deleteIv = (ImageView) convertView.findViewById(R.id.check_child_delete_iv);//删除
            //问题无整改
            vh.frontLeftIv = (ImageView) convertView.findViewById(R.id.check_child_front_l_iv);//左
            vh.frontCenterIv = (ImageView) convertView.findViewById(R.id.check_child_front_c_iv);//中
            vh.frontRightIv = (ImageView) convertView.findViewById(R.id.check_child_front_r_iv);//右
            //问题整改后
            vh.afterLeftIv = (ImageView) convertView.findViewById(R.id.check_child_after_l_iv);//左
            vh.afterCenterIv = (ImageView) convertView.findViewById(R.id.check_child_after_c_iv);//中
            vh.afterRightIv = (ImageView) convertView.findViewById(R.id.check_child_after_r_iv);//右

            vh.afterTitleTv = (TextView) convertView.findViewById(R.id.check_child_ofter_tv);//整改后标题
            vh.afterDateTv = (TextView) convertView.findViewById(R.id.check_child_ofter_date_tv);//整改后时间
            vh.placeEt = (EditText) convertView.findViewById(R.id.check_cs_pr_place);//问题位置
            vh.levelEt = (CommonClickEditText) convertView.findViewById(R.id.check_cs_pr_level);//问题等级
            vh.typeEt = (CommonClickEditText) convertView.findViewById(R.id.check_cs_pr_type);//问题类型
            vh.descEt = (EditText) convertView.findViewById(R.id.check_child_pr_ms_et);//问题描述
            vh.finishTimeTv = (TextView) convertView.findViewById(R.id.check_cs_finish_time);//完成时间
            vh.handleTitleTv = (TextView) convertView.findViewById(R.id.check_child_pr_cl_ltv);//处理input标题
            vh.handleEt = (EditText) convertView.findViewById(R.id.check_child_pr_cl_et);//处理input
            vh.handleUnitTv = (TextView) convertView.findViewById(R.id.check_child_pr_cldw_tv);//处理单位
            vh.rectifyTitleTv = (TextView) convertView.findViewById(R.id.check_child_zgq_tv);//整改期图片title
            vh.rectifyIconIv = (ImageView) convertView.findViewById(R.id.check_child_zgq_iv);//整改期图片图标
            vh.acceptDateTitleTv = (TextView) convertView.findViewById(R.id.check_child_ys_date_ltv);
            vh.acceptDateTv = (TextView) convertView.findViewById(R.id.check_child_ys_date_tv);
            vh.afterDateTitleTv = (TextView) convertView.findViewById(R.id.check_child_ofter_date_ltv);//整改后时间title
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }

        // Same object as item.object; the cast requires the child to wrap a
        // CheckListQuestionTypeInfo.
        final CheckListQuestionTypeInfo questionInfo = (CheckListQuestionTypeInfo) getChildItem(groupPosition, childPosition).object;

        String csfclz = questionInfo.getZsfclz();
        // Only the flag value X shows the handle value, its title and its unit; otherwise all
        // three are hidden and emptied so a recycled row keeps no old value.
        if (csfclz != null && csfclz.equals("X")) {
            vh.handleTitleTv.setVisibility(View.VISIBLE);
            vh.handleUnitTv.setVisibility(View.VISIBLE);
            vh.handleEt.setVisibility(View.VISIBLE);
            vh.handleEt.setText(questionInfo.getZclz() + "");
            vh.handleUnitTv.setText(questionInfo.getZcldw());
        } else {
            vh.handleTitleTv.setVisibility(View.GONE);
            vh.handleUnitTv.setVisibility(View.GONE);
            vh.handleEt.setVisibility(View.GONE);
            vh.handleEt.setText("");
            vh.handleUnitTv.setText("");
        }

        // 只读展示
        {
            // Locks every field and hides the delete and rectify icons on each bind. setRowEnabled
            // also writes the tags of the time, level and type views into their text, and the
            // setText calls further down replace that text, so they must stay after this call.
            setRowEnabled(vh.finishTimeTv, vh.placeEt, vh.descEt, vh.handleEt, vh.levelEt, vh.typeEt, false);
            vh.deleteIv.setVisibility(View.GONE);//删除图标
            vh.rectifyIconIv.setVisibility(View.GONE);//整改图片图标
        }
// 如果为已整改
        String status = questionInfo.getZwtlxzt();
        // Example: status 300 or 400 shows the after images and rectify date but hides the accept
        // date; 500 shows both dates; any other code, such as 100 or 200, hides the whole after
        // section. Every view is set in each branch so a recycled row carries nothing over.
        if (status.equals("300") || status.equals("400") || status.equals("500")) {
            vh.afterLeftIv.setVisibility(View.VISIBLE);
            vh.afterCenterIv.setVisibility(View.VISIBLE);
            vh.afterRightIv.setVisibility(View.VISIBLE);
            vh.afterTitleTv.setVisibility(View.VISIBLE);
            vh.afterDateTv.setVisibility(View.VISIBLE);//整改完成时间
            vh.afterDateTitleTv.setVisibility(View.VISIBLE);
            vh.afterDateTv.setText(DateUtils.formatDate(questionInfo.getZzgsj_ts(), "yyyyMMddHHmmss"));
            if (questionInfo.getZwtlxzt().equals("500")) {
                vh.acceptDateTitleTv.setVisibility(View.VISIBLE);
                vh.acceptDateTv.setVisibility(View.VISIBLE);
                vh.acceptDateTv.setText(DateUtils.formatDate(questionInfo.getChanged_ts(), "yyyyMMddHHmmss"));

            } else {
                vh.acceptDateTv.setVisibility(View.GONE);
                vh.acceptDateTitleTv.setVisibility(View.GONE);
            }
        } else { // 未整改
            vh.afterLeftIv.setVisibility(View.GONE);
            vh.afterCenterIv.setVisibility(View.GONE);
            vh.afterRightIv.setVisibility(View.GONE);
            vh.afterTitleTv.setVisibility(View.GONE);
            vh.afterDateTv.setVisibility(View.GONE);
            vh.afterDateTitleTv.setVisibility(View.GONE);
            vh.acceptDateTv.setVisibility(View.GONE);
            vh.acceptDateTitleTv.setVisibility(View.GONE);
        }
        if (!questionInfo.getZyqwcsj_ts().isEmpty()) {
            // convertFormat reparses the full yyyyMMddHHmmss timestamp into the day-only
            // yyyy-MM-dd form; an empty timestamp clears the field instead.
            vh.finishTimeTv.setText(DateUtils.convertFormat(questionInfo.getZyqwcsj_ts(), "yyyyMMddHHmmss", "yyyy-MM-dd"));//完成时间

        } else {
            vh.finishTimeTv.setText("");//完成时间
        }
        vh.placeEt.setText(questionInfo.getZwtbw());//位置
        vh.typeEt.setText(questionInfo.getZwtlxid_t());//问题类型
        vh.levelEt.setText(questionInfo.getZwtjb_t());//问题等级
        vh.descEt.setText(questionInfo.getZwt_des());//问题描述

        //无整改期图片

        if (!questionInfo.getZobject_name1().isEmpty()) {
            String mstart1 = C.StoragePaths.ROOT_DIR + "/" + questionInfo.getZobject_name1();
            ImageLoader.loadImage(context, mstart1, vh.frontLeftIv);

            vh.frontLeftIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openPerceptionImages(questionInfo, 1, true);
                }
            });
        } else {

            ImageLoader.loadImageResource(context, R.color.transparent, vh.frontLeftIv);
        }
        if (!questionInfo.getZobject_name2().isEmpty()) {
            String mstart2 = C.StoragePaths.ROOT_DIR + "/" + questionInfo.getZobject_name2();
            ImageLoader.loadImage(context, mstart2, vh.frontCenterIv);
            vh.frontCenterIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openPerceptionImages(questionInfo, 2, true);
                }
            });
        } else {

            ImageLoader.loadImageResource(context, R.color.transparent, vh.frontCenterIv);
        }
        if (!questionInfo.getZobject_name3().isEmpty()) {
            String mstart3 = C.StoragePaths.ROOT_DIR + "/" + questionInfo.getZobject_name3();
            ImageLoader.loadImage(context, mstart3, vh.frontRightIv);
            vh.frontRightIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openPerceptionImages(questionInfo, 3, true);
                }
            });
        } else {

            ImageLoader.loadImageResource(context, R.color.transparent, vh.frontRightIv);
        }
//已整改
        if (!questionInfo.getZobject_name4().isEmpty()) {
            String mstart = C.StoragePaths.ROOT_DIR + "/" + questionInfo.getZobject_name4();
            ImageLoader.loadImage(context, mstart, vh.afterLeftIv);
            vh.afterLeftIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openPerceptionImages(questionInfo, 1, false);
                }
            });
        } else {

            ImageLoader.loadImageResource(context, R.color.transparent, vh.afterLeftIv);
        }
        if (!questionInfo.getZobject_name5().isEmpty()) {
            String mstart2 = C.StoragePaths.ROOT_DIR + "/" + questionInfo.getZobject_name5();
            ImageLoader.loadImage(context, mstart2, vh.afterCenterIv);
            vh.afterCenterIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openPerceptionImages(questionInfo, 2, false);
                }
            });
        } else {

            ImageLoader.loadImageResource(context, R.color.transparent, vh.afterCenterIv);
        }
        if (!questionInfo.getZobject_name6().isEmpty()) {
            String mstart3 = C.StoragePaths.ROOT_DIR + "/" + questionInfo.getZobject_name6();
            ImageLoader.loadImage(context, mstart3, vh.afterRightIv);
            vh.afterRightIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openPerceptionImages(questionInfo, 3, false);
                }
            });
        } else {

            ImageLoader.loadImageResource(context, R.color.transparent, vh.afterRightIv);
        }
        // 问题区域随所属检查项的展开状态显示或隐藏
        for (int i = 0; i < getChildrenCount(groupPosition); ++i) {
            ItemObject it = getChildItem(groupPosition, i);

            if (it.itemType == TYPE_AXIS) {
                CheckListJcxDetailInfo ii = (CheckListJcxDetailInfo) it.object;

                if (ii.getZjcxid().equals(questionInfo.getZjcxid())) {
                    vh.problemLayout.setVisibility(ii.isSelect() ? View.VISIBLE : View.GONE);
                }
            }
        }

        return convertView;
    }

    /**
     * Shows the group's patrol photos, held in CheckListInfo names 7 to 9, as a read-only strip of
     * up to three images.
     */
    private View buildAddView(int groupPosition, int childPosition, ItemObject item, View convertView) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_checklist_add, null);
        }
        //新建
        RelativeLayout rlt = (RelativeLayout) convertView.findViewById(R.id.check_child_add_rl);//新建巡查照片
        RelativeLayout rlt_jcx = (RelativeLayout) convertView.findViewById(R.id.check_child_add_jcx_rl);//检查项document描述

        final ImageView xjzp_iv = (ImageView) convertView.findViewById(R.id.xjzp_iv);//新建巡查照片
        TextView io_tv = (TextView) convertView.findViewById(R.id.item_checklist_submit_add_tv);//巡查照片提交
        ImageView l_iv = (ImageView) convertView.findViewById(R.id.check_xczp_l_iv);//巡查照片 左
        final ImageView c_iv = (ImageView) convertView.findViewById(R.id.check_child_xcjp_c_iv);//巡查照片 中
        final ImageView r_iv = (ImageView) convertView.findViewById(R.id.check_child_xczp_r_iv);//巡查照片 右
        View v_item = convertView.findViewById(R.id.item_checklist_view);//分割线

        ImageView delte_ll_iv = (ImageView) convertView.findViewById(R.id.check_child_xczp_delete_l_iv);//巡查照片删除 左
        ImageView delte_c_iv = (ImageView) convertView.findViewById(R.id.check_child_xczp_delete_c_iv);//巡查照片删除 中
        ImageView delte_r_iv = (ImageView) convertView.findViewById(R.id.check_child_xczp_delete_r_iv);//巡查照片删除 右

        // Margins and padding are given in raw pixels, not dp, so their size on screen varies with
        // display density.
        LinearLayout.LayoutParams Params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        Params.setMargins(30, 20, 30, 20);
        rlt_jcx.setLayoutParams(Params);
        rlt_jcx.setPadding(0, 20, 0, 20);
        rlt_jcx.setBackgroundResource(R.drawable.item_gray_bg);
        // Hides the new-photo row and the divider, then below the add icon, the three delete icons
        // and the submit label; each call runs on every bind so a recycled row is reset to this
        // read-only form.
        rlt.setVisibility(View.GONE);
        v_item.setVisibility(View.GONE);//下分割线
        rlt_jcx.setVisibility(View.VISIBLE);//显示新建巡查记录照片

        //新建巡查记录照片和巡查描述
        final CheckListInfo det_info = (CheckListInfo) item.object;
        xjzp_iv.setVisibility(View.GONE);
        delte_ll_iv.setVisibility(View.GONE);
        delte_c_iv.setVisibility(View.GONE);
        delte_r_iv.setVisibility(View.GONE);
        io_tv.setVisibility(View.GONE);
/*
巡查照片
 */
        if (!det_info.getZobject_name7().isEmpty()) {

            // replaceAll first strips any ROOT_DIR/ already in the name, then one prefix is added,
            // so a bare name and a full path end the same. Example: a.jpg and ROOT_DIR/a.jpg both
            // become ROOT_DIR/a.jpg. replaceAll reads its first argument as a regular expression.
            String mstart1 = C.StoragePaths.ROOT_DIR + "/" + det_info.getZobject_name7().replaceAll(C.StoragePaths.ROOT_DIR + "/", "");
            ImageLoader.loadImage(context, mstart1, l_iv);
            l_iv.setVisibility(View.VISIBLE);
        } else {
            // An empty slot is hidden and its image cleared with a transparent colour.
            l_iv.setVisibility(View.GONE);
            ImageLoader.loadImageResource(context, R.color.transparent, l_iv);
        }
        if (!det_info.getZobject_name8().isEmpty()) {
            String mstart2 = C.StoragePaths.ROOT_DIR + "/" + det_info.getZobject_name8().replaceAll(C.StoragePaths.ROOT_DIR + "/", "");
            ImageLoader.loadImage(context, mstart2, c_iv);
            c_iv.setVisibility(View.VISIBLE);
        } else {
            c_iv.setVisibility(View.GONE);
            ImageLoader.loadImageResource(context, R.color.transparent, c_iv);
        }
        if (!det_info.getZobject_name9().isEmpty()) {
            String mstart3 = C.StoragePaths.ROOT_DIR + "/" + det_info.getZobject_name9().replaceAll(C.StoragePaths.ROOT_DIR + "/", "");
            ImageLoader.loadImage(context, mstart3, r_iv);
            r_iv.setVisibility(View.VISIBLE);
        } else {
            r_iv.setVisibility(View.GONE);
            ImageLoader.loadImageResource(context, R.color.transparent, r_iv);
        }

        // The handler is set on every bind and rechecks the name from det_info when tapped, so an
        // empty slot never opens the viewer.
        l_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!det_info.getZobject_name7().isEmpty()) {
                    openAddImages(det_info, 1);
                }
            }
        });

        c_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!det_info.getZobject_name8().isEmpty()) {
                    openAddImages(det_info, 2);
                }

            }
        });
        r_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!det_info.getZobject_name9().isEmpty()) {
                    openAddImages(det_info, 3);
                }
            }
        });

        return convertView;
    }

    /**
     * Compares the status as a string against the codes 100 to 500 in turn; anything else,
     * including an empty string, gets the unknown label.
     */
    private String getStatusText(String status) {
        if (status.equals("100")) {
            return "待报验 ";
        } else if (status.equals("200")) {
            return "待验收";
        } else if (status.equals("300")) {
            return "待整改";
        } else if (status.equals("400")) {
            return "待复查";
        } else if (status.equals("500")) {
            return "验收完成";
        } else {
            return "未知状态";
        }
    }

    /**
     * Puts each non-empty patrol photo path in icon1 to icon3 and the tapped slot in index. A name
     * already containing ROOT_DIR anywhere is passed as is, others get ROOT_DIR and a slash. Empty
     * slots leave their key out: with names 7 and 9 set, the intent holds icon1 and icon3 only,
     * and index still counts slots, not present images.
     */
    private void openAddImages(CheckListInfo od, int type) {
        Intent it = new Intent(context, ImageViewPageActivity.class);

        if (!od.getZobject_name7().isEmpty()) {
            String image1 = od.getZobject_name7();
            if (image1.indexOf(C.StoragePaths.ROOT_DIR) == -1) {
                image1 = C.StoragePaths.ROOT_DIR + "/" + od.getZobject_name7();
            }
            it.putExtra("icon1", image1);
        }

        if (!od.getZobject_name8().isEmpty()) {
            String image2 = od.getZobject_name8();
            if (image2.indexOf(C.StoragePaths.ROOT_DIR) == -1) {
                image2 = C.StoragePaths.ROOT_DIR + "/" + od.getZobject_name8();
            }
            it.putExtra("icon2", image2);
        }

        if (!od.getZobject_name9().isEmpty()) {
            String image3 = od.getZobject_name9();
            if (image3.indexOf(C.StoragePaths.ROOT_DIR) == -1) {
                image3 = C.StoragePaths.ROOT_DIR + "/" + od.getZobject_name9();
            }
            it.putExtra("icon3", image3);
        }

        it.putExtra("index", type);
        context.startActivity(it);
    }

    /**
     * Same intent shape as openAddImages, taking names 1 to 3 when isFront is true and names 4 to
     * 6 otherwise, always under the keys icon1 to icon3.
     */
    private void openPerceptionImages(CheckListQuestionTypeInfo od, int type, boolean isFront) {
        Intent it = new Intent(context, ImageViewPageActivity.class);

//刚开始发起
        if (isFront) {
            if (!od.getZobject_name1().isEmpty()) {
                String image1 = od.getZobject_name1();
                if (image1.indexOf(C.StoragePaths.ROOT_DIR) == -1) {
                    image1 = C.StoragePaths.ROOT_DIR + "/" + od.getZobject_name1();
                }
                it.putExtra("icon1", image1);
            }
            if (!od.getZobject_name2().isEmpty()) {
                String image2 = od.getZobject_name2();
                if (image2.indexOf(C.StoragePaths.ROOT_DIR) == -1) {
                    image2 = C.StoragePaths.ROOT_DIR + "/" + od.getZobject_name2();
                }
                it.putExtra("icon2", image2);
            }

            if (!od.getZobject_name3().isEmpty()) {
                String image3 = od.getZobject_name3();
                if (image3.indexOf(C.StoragePaths.ROOT_DIR) == -1) {
                    image3 = C.StoragePaths.ROOT_DIR + "/" + od.getZobject_name3();
                }
                it.putExtra("icon3", image3);
            }
        } else {//整改后

            if (!od.getZobject_name4().isEmpty()) {
                String image1 = od.getZobject_name4();
                if (image1.indexOf(C.StoragePaths.ROOT_DIR) == -1) {
                    image1 = C.StoragePaths.ROOT_DIR + "/" + od.getZobject_name4();
                }
                it.putExtra("icon1", image1);
            }
            if (!od.getZobject_name5().isEmpty()) {
                String image2 = od.getZobject_name5();
                if (image2.indexOf(C.StoragePaths.ROOT_DIR) == -1) {
                    image2 = C.StoragePaths.ROOT_DIR + "/" + od.getZobject_name5();
                }
                it.putExtra("icon2", image2);
            }
            if (!od.getZobject_name6().isEmpty()) {
                String image3 = od.getZobject_name6();
                if (image3.indexOf(C.StoragePaths.ROOT_DIR) == -1) {
                    image3 = C.StoragePaths.ROOT_DIR + "/" + od.getZobject_name6();
                }
                it.putExtra("icon3", image3);
            }
        }

        it.putExtra("index", type);
        context.startActivity(it);
    }


    /**
     * Applies one state to six fields: the time view and the two click-edit fields get
     * setClickable, the three EditTexts get setEnabled, and each gets the edit background when
     * enabled or a transparent one when not.
     */
    private void setRowEnabled(TextView time, EditText place, EditText ms_et, EditText cl_et, CommonClickEditText level, CommonClickEditText type, boolean status) {

        time.setClickable(status);
        place.setEnabled(status);
        level.setClickable(status);
        type.setClickable(status);
        ms_et.setEnabled(status);
        cl_et.setEnabled(status);
        time.setBackgroundResource(status ? R.drawable.selector_edittext_bg : R.drawable.transparent);
        place.setBackgroundResource(status ? R.drawable.selector_edittext_bg : R.drawable.transparent);
        level.setBackgroundResource(status ? R.drawable.selector_edittext_bg : R.drawable.transparent);
        type.setBackgroundResource(status ? R.drawable.selector_edittext_bg : R.drawable.transparent);
        ms_et.setBackgroundResource(status ? R.drawable.selector_edittext_bg : R.drawable.transparent);
        cl_et.setBackgroundResource(status ? R.drawable.selector_edittext_bg : R.drawable.transparent);

        // Restores the text of the time, level and type views from their tags; a missing tag gives
        // null, which a TextView shows as empty text.
        time.setText((String) time.getTag());
        level.setText((String) level.getTag());
        type.setText((String) type.getTag());

    }

    /**
     * Returns the stored itemType, so the list keeps one recycle pool per row kind; the value must
     * stay below getChildTypeCount.
     */
    @Override
    public int getChildType(int groupPosition, int childPosition) {
        ItemObject object = getChildItem(groupPosition, childPosition);

        return object.itemType;
    }

    @Override
    public int getChildTypeCount() {
        // Matches the four TYPE constants; adding a row kind means raising this count.
        return 4;
    }

    @Override
    public int getChildrenCount(int groupPosition) {

        // The group position indexes the key snapshot, and the child count is the size of that
        // key's list.
        Object o = groupKeys[groupPosition];
        return groupedItems.get(o).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return getGroupItem(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return groupKeys.length;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return 0;
    }


    public ItemObject getGroupItem(int groupPosition) {

        // The cast requires every map key to be an ItemObject.
        return (ItemObject) groupKeys[groupPosition];
    }

    public ItemObject getChildItem(int groupPosition, int childPosition) {

        Object group = groupKeys[groupPosition];
        return groupedItems.get(group).get(childPosition);
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // No child row can be selected, so taps reach only the click listeners set on views inside
        // the rows.
        return false;
    }

    // 最后一个child返回2，未展开的group返回0，其余返回1
    @Override
    public int getHeaderStateAt(int groupPosition, int childPosition) {
        // A childPosition of -1 is the group row itself. The last-child check runs first, so an
        // empty group, where childCount - 1 is -1, makes its group row return STATE_PUSHED even
        // when collapsed.
        final int childCount = getChildrenCount(groupPosition);

        if (childPosition == childCount - 1) {
            // Example: for a group of 3 children, position 2 is pushed, positions 0 and 1 are
            // visible, and the group row (-1) is hidden when collapsed and visible when expanded.
            return FixedExpandableListView.STATE_PUSHED;
        } else if (childPosition == -1 && !listView.isGroupExpanded(groupPosition)) {
            return FixedExpandableListView.STATE_HIDDEN;
        } else {
            return FixedExpandableListView.STATE_VISIBLE;
        }

    }


    @Override
    public void updateHeaderAlpha(View header, int groupPosition, int childPosition, int alpha) {
        // 使用header做更新。
        getGroupView(groupPosition, listView.isGroupExpanded(groupPosition), header, null);
    }

    @Override
    public boolean onHeaderClick(int groupPosition, int childPosition, View header, float x, float y) {
        // 记录header下的child点击到了哪里。
        childSelections.put(groupPosition, childPosition);
        // Always returns true, whatever the position clicked.
        return true;
    }

    @Override
    public int getHeaderState(int groupPosition) {
        // Returns STATE_VISIBLE when the group is expanded and STATE_HIDDEN when collapsed.
        return listView.isGroupExpanded(groupPosition) ? FixedExpandableListView.STATE_VISIBLE : FixedExpandableListView.STATE_HIDDEN;

    }

    // 第一个child返回2，未展开的group返回0，其余返回1
    @Override
    public int getFooterState(int groupPosition, int childPosition) {
        // Mirrors getHeaderStateAt, except that the first child returns STATE_PUSHED. With an empty
        // group, -1 is never 0, so a collapsed group row still returns STATE_HIDDEN.
        if (childPosition == 0) {
            // Example: child 0 is pushed, later children are visible, and the group row (-1)
            // follows expansion the same way as in getHeaderStateAt.
            return FixedExpandableListView.STATE_PUSHED;
        } else if (childPosition == -1 && !listView.isGroupExpanded(groupPosition)) {
            return FixedExpandableListView.STATE_HIDDEN;
        } else {
            return FixedExpandableListView.STATE_VISIBLE;
        }
    }

    @Override
    public void updateFooterView(int groupPosition, float x, float y, float offset, View footer, float alpha) {
    }

    @Override
    public void updateFooterAlpha(View footer, int groupPosition, int childPosition, int alpha) {
    }

    @Override
    public boolean onFooterClick(int groupPosition, int childPosition, View footer, float x, float y) {
        // 留空，不需要做任何点击之后的逻辑。
        return true;
    }

    /**
     * Single-method callback taking a string; setListener stores the instance in listener.
     */
    public interface ItemCallback {
        void onCallback(String ret);
    }
}
