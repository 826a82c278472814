/*
 * Feeds an expandable list of plan-tracking records grouped by a ZJHGZLX status, and serves as the
 * header adapter for FixedHeaderExpandableListView so the current group row can stay pinned at the
 * top. Group rows show the status text with an edit icon for NEW_OPENING and CONTRACT_HANDED, or
 * with an expand arrow plus a search button for other statuses. Header clicks and search presses
 * go out through PlanFollowListener. Child rows are either a column-title row or a data row,
 * chosen by each record's getItemType. Tapping a data row's actual-date cell opens a date dialog;
 * the result is written into the record, saved through PlanFollowMgr and redrawn with
 * notifyDataSetChanged, sometimes after a follow-up dialog that asks whether to clear the forecast
 * and cause fields.
 */
package com.alrebex.roomacceptance.adapter.list;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.DatePicker;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.mgr.PlanFollowMgr;
import com.alrebex.roomacceptance.model.IPPlanFollowInfo;
import com.alrebex.roomacceptance.model.IPPlanFollowInfo.ZJHGZLX;
import com.alrebex.roomacceptance.util.CustomDialogHelper;
import com.alrebex.roomacceptance.util.DateUtils3;
import com.alrebex.roomacceptance.util.ToastUtils;
import com.alrebex.roomacceptance.util.ViewUtils;
import com.alrebex.roomacceptance.wiget.FixedHeaderExpandableListView;
import com.alrebex.roomacceptance.wiget.wheel.SetDateSecondDialog;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

/**
 * Description: 计划跟踪适配器
 */
public class PlanFollowAdapter<T extends IPPlanFollowInfo> extends BaseExpandableListAdapter implements FixedHeaderExpandableListView.HeaderAdapter {

    private final static String TAG = "PlanFollowAdapter";

    /** TYPE 标识 */
    public final static int TYPE_ITEM = 0;
    public final static int TYPE_TITLE = 1;

    private List<ZJHGZLX> groups;
    /**
     * children.get(i) holds the rows of groups.get(i). Both lists must keep the same length and
     * order, because every child lookup indexes children by group position.
     */
    private List<List<T>> children;
    private Context context;
    private ExpandableListView listView;
    /**
     * The clear action in the date dialog saves through this instance, while date picks and the
     * confirm dialog save through PlanFollowMgr.getInstance().
     */
    private PlanFollowMgr followManager;
    /** 事件监听 */
    private PlanFollowListener listener;

    /** 用于记录header的状态信息 */
    private HashMap<Integer, Integer> expandedIndexes;

    /**
     * set事件监听
    * @param listener 事件处理
     */
    public void setListener(PlanFollowListener listener){
        this.listener = listener;
    }

    /**
     * 计划跟踪构造函数
     * @param context 上下文
     * @param listView 控件
     * @param groups 状态组
     * @param children 数据
     */
    public PlanFollowAdapter(Context context, ExpandableListView listView, List<ZJHGZLX> groups, List<List<T>> children) {
        this.groups = groups;
        this.children = children;
        this.context = context;
        this.listView= listView;
        this.expandedIndexes = new HashMap<>();
        this.followManager = new PlanFollowMgr();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Object getGroup(int groupPosition) {
        return getGroupStatus(groupPosition);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getGroupCount() {
        return groups.size();
    }

    /**
     * 获取指定位置状态
    * @param groupPosition 组
     * @return ZJHGZLX 状态
     */
    public ZJHGZLX getGroupStatus(int groupPosition){
        return groups.get(groupPosition);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public long getGroupId(int groupPosition) {
        // Group and child ids are all 0 and hasStableIds returns false, so the list does not rely
        // on them.
        return 0;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public View getGroupView(final int position, final boolean isExpanded,
                             View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_plan_follow_group, null);
        }
        ImageView arrowView = (ImageView) view.findViewById(R.id.ivArrow);
        TextView statusView = (TextView) view.findViewById(R.id.tvStatus);
        View searchButton = view.findViewById(R.id.btnSearch);

        final ZJHGZLX status = getGroupStatus(position);
        statusView.setText(status.text());

        // These two statuses show a fixed edit icon whatever isExpanded says, and they hide the
        // search button. onHeaderClick treats the same two statuses as a whole-group action.
        if (status == ZJHGZLX.NEW_OPENING || status == ZJHGZLX.CONTRACT_HANDED) {
            Bitmap arrowBitmap= BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_edit);
            arrowView.setImageBitmap(arrowBitmap);
            searchButton.setVisibility(View.GONE);
        } else {
            // Other groups show a down arrow when expanded and a right arrow when collapsed. The
            // bitmap is decoded from resources on every bind.
            int arrowId = isExpanded?R.drawable.common_shrink_down: R.drawable.common_shrink_right;
            Bitmap arrowBitmap= BitmapFactory.decodeResource(context.getResources(), arrowId);
            arrowView.setImageBitmap(arrowBitmap);
            searchButton.setVisibility(View.VISIBLE);
            // The listener field is read at click time, so setListener may be called after views
            // are bound. With a null listener the button does nothing.
            searchButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener!=null){
                        listener.onGroupSearch(status);
                    }
                }
            });
        }

        return view;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getChildType(int groupPosition, int childPosition) {
        // getItemType must be TYPE_ITEM or TYPE_TITLE to match getChildTypeCount of 2, because the
        // list uses it to pick which recycled view it passes back as convertView.
        T data = getChildItem(groupPosition, childPosition);
        return data.getItemType();
    }

    /**
     * Returns the number of types of Views that will be created from getChildView(int, int, boolean,
     * android.view.View, android.view.ViewGroup).
     * Each type represents a set of views that can be converted in
     * {@link #getChildView(int, int, boolean, android.view.View, android.view.ViewGroup)}
     * Description : 参看ExpandableListView和Adapter.此方法默认返回1,此处修改
     * @return 返回1即所有View都可以互相转换,无需接受一个转换的Convert View
     *         若有变化,则需根据不同类型返回大于1的值
     */
     @Override
    public int getChildTypeCount() {
        return 2;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return getChildItem(groupPosition, childPosition);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getChildrenCount(int groupPosition) {
        // A negative group position counts as an empty group instead of reaching children.get.
        if (groupPosition < 0){
            return 0;
        }
        return children.get(groupPosition).size();
    }

    /**
     * 获取指定组-子项的对象
    * @param groupPosition 组-状态
     * @param childPosition 子项ID
     * @return T 泛型对象
     */
    public T getChildItem(int groupPosition, int childPosition){
        return children.get(groupPosition).get(childPosition);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public View getChildView(final int groupPosition, int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {

        View view = convertView;

        final T data = getChildItem(groupPosition, childPosition);
        int childType = getChildType(groupPosition, childPosition);

        // Title rows ignore the record and take their column labels from the group status. Every
        // other type is bound as a data row.
        switch (childType){
            case TYPE_TITLE:
                return getChildTitleView(getGroupStatus(groupPosition), convertView);
            default:
                return getChildItemView(data,view);
        }
    }

    /**
     * @param data
     * @param convertView
     * @return android.view.View
     */
    private View getChildItemView(final T data, View convertView){
        ViewHolder holder;
        View view = convertView;
        if (null == view) {
            view = LayoutInflater.from(context).inflate(R.layout.item_plan_follow_child, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        //颜色
        holder.typeIcon.setBackgroundColor(data.getShowColor());

        holder.buildingView.setText(data.getZmansion_desc());
        holder.areaView.setText(data.getZmansion_area());
        holder.planTimeView.setText(data.getZdate_plan());
        holder.actualTimeView.setText(data.getZdate_ac());

        ViewUtils.setText(holder.detailView, "详情", null);
        // Fresh listeners are set on each bind, so a recycled row always acts on the record it now
        // shows and not on the one it was inflated for.
        holder.detailView.setOnClickListener(new View.OnClickListener() {//点击详情
            @Override
            public void onClick(View view) {
                if(null != listener){
                    listener.onItemDetail(data);
                }
            }
        });

        holder.actualTimeView.setOnClickListener(new View.OnClickListener() {//点击实际时间
            @Override
            public void onClick(View view) {

                //对比当前时间
                SetDateSecondDialog dialog = new SetDateSecondDialog(-1L,
                        Calendar.getInstance().getTimeInMillis());
                dialog.setDateChangeListener(new SetDateSecondDialog.OnDateChosenListener() {
                    @Override
                    public void onDateChosen(DatePicker view, int year, int month, int dayOfMonth) {
                        String strTime = DateUtils3.formatCalendarDate(year, month, dayOfMonth);

                        // Dates are compared as formatted strings. For a day after today, a toast
                        // names start of work or opening, and the record is left unchanged.
                        if(strTime.compareTo(DateUtils3.getToday()) > 0){
                            String startName = ZJHGZLX.STARTING.value().equals(data.getZjhgzlx()) ? "开工"
                                    : "开盘";
                            ToastUtils.showShort(context, "实际"+startName+"时间需小于等于当前时间");
                            return;
                        }
                        // The picked date is stored and marked edited before the clear prompt, so
                        // it is saved even when confirmClearPlan returns early.
                        data.setZdate_ac(strTime);
                        data.setIsEdit("1");
                        PlanFollowMgr.getInstance().save(data);
                        // confirmClearPlan may open a second dialog and returns at once.
                        // notifyDataSetChanged below therefore redraws with the new date before
                        // the user answers.
                        confirmClearPlan(data, strTime);

                        notifyDataSetChanged();
                    }
                });
                dialog.setClearListener(new SetDateSecondDialog.OnClearListener() {
                    @Override
                    public void onClear() {
                        // Clearing empties only the actual date. isEdit and the forecast and cause
                        // fields stay as they were.
                        data.setZdate_ac("");
                        followManager.save(data);
                        notifyDataSetChanged();
                    }
                });
                // context must be an Activity, since the dialog is shown through its
                // FragmentManager; any other Context throws ClassCastException at this cast.
                dialog.show(((Activity)context).getFragmentManager(), "");
            }
        });
        return view;
    }

    /**
     * @param status status
     * @param convertView
     * @return android.view.View
     */
    private View getChildTitleView(ZJHGZLX status, View convertView){
        View view = convertView;
        if (null == view) {
            view= LayoutInflater.from(context).inflate(R.layout.item_plan_follow_child_title,null);
        }

        TextView planTitleView = (TextView) view.findViewById(R.id.titlePlan);
        TextView actualTitleView = (TextView) view.findViewById(R.id.titleAct);

        // Only STARTING gets start-of-work labels. Every other status gets the opening/certificate
        // labels, split over two lines.
        if (status == ZJHGZLX.STARTING){
            planTitleView.setText("计划开工时间");
            actualTitleView.setText("实际开工时间");
        } else {
            planTitleView.setText("计划开盘\n/取证时间");
            actualTitleView.setText("实际开盘\n/取证时间");
        }
        return view;
    }

    /**
     * Runs after a valid actual date has been saved. If the forecast date, zycdl and zycqk are all
     * empty, it does nothing; otherwise a non-cancelable dialog asks whether to clear them. Yes
     * keeps the date and empties zdate_pre, zycdl, zycxl and zycqk. No removes the actual date
     * again and keeps the other fields. Example: a record has zdate_pre set, the user picks
     * yesterday and answers No, so zdate_ac ends up empty and is saved that way.
     */
    private void confirmClearPlan(final T data, final String date) {
        if (TextUtils.isEmpty(data.getZdate_pre()) && TextUtils.isEmpty(data.getZycdl())
                && TextUtils.isEmpty(data.getZycqk())) {
            return;
        }
        // The wording depends on the record's zjhgzlx value matching STARTING. Any other value
        // reads as opening/certificate.
        String startName = ZJHGZLX.STARTING.value().equals(data.getZjhgzlx()) ? "开工"
                : "开盘/取证";
        String desc = "预计" + startName + "时间、问题分类及原因已填写，是否清空？";

        CustomDialogHelper.showTwoButtonDialog(context, context.getString(R.string.title), desc, "是", "否",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, int which) {
                        // date is written again so the save stores it together with the cleared
                        // fields.
                        data.setZdate_ac(date);
                        data.setZdate_pre("");
                        data.setZycdl(null);
                        data.setZycxl(null);
                        data.setZycqk("");
                        PlanFollowMgr.getInstance().save(data);
                        notifyDataSetChanged();
                        dialog.dismiss();
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        data.setZdate_ac("");
                        data.setIsEdit("1");
                        PlanFollowMgr.getInstance().save(data);
                        notifyDataSetChanged();
                        dialog.dismiss();
                    }
                }).setCancelable(false);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean hasStableIds() {
        return false;
    }

    /**
     * Returns STATE_PUSHED when the top row is the group's last child, STATE_HIDDEN for a collapsed
     * group's own row (childPosition -1), and STATE_VISIBLE otherwise. The last-child test runs
     * first: for an empty group childCount - 1 is -1, so its group row gets STATE_PUSHED even when
     * collapsed.
     */
    @Override
    public int getHeaderState(int groupPosition, int childPosition) {
        final int childCount = getChildrenCount(groupPosition);
        if (childPosition == childCount - 1) {
            return STATE_PUSHED;
        } else if (childPosition == -1
                && !listView.isGroupExpanded(groupPosition)) {
            return STATE_HIDDEN;
        } else {
            return STATE_VISIBLE;
        }
    }

    @Override
    public void updateHeaderAlpha(View header, int groupPosition,int childPosition, int alpha) {
        // alpha is not used. The pinned header is rebound like a group row with the group's
        // current expansion state, so its arrow and text match that group.
        getGroupView(groupPosition, listView.isGroupExpanded(groupPosition), header, null);
    }

    @Override
    public boolean onHeaderClick(int groupPosition, int childPosition, View mTopView, float x, float y) {
        // The child position is recorded before any other check, even when mTopView is null, and
        // getGroupState later returns it for this group.
        expandedIndexes.put(groupPosition, childPosition);

        if (mTopView == null){
            return true;
        }

        ZJHGZLX status = getGroupStatus(groupPosition);

        // For the two edit-icon statuses the whole header acts as one button: the listener is told
        // and false is returned.
        if (status == ZJHGZLX.NEW_OPENING || status == ZJHGZLX.CONTRACT_HANDED) {
            if (listener!=null){
                listener.onGroupClick(status);
            }
            return false;
        } else {
            // getHitRect gives the button's bounds in its parent's coordinates, and x and y are
            // compared with them as they are.
            View searchButton = mTopView.findViewById(R.id.btnSearch);
            Rect searchBound = new Rect();
            searchButton.getHitRect(searchBound);
            if (searchBound.contains((int)x, (int)y)) {
                // click on button
                searchButton.performClick();
                return false;
            }

            return true;
        }
    }

    @Override
    public int getGroupState(int groupPosition) {
        // Groups with no recorded header click report STATE_VISIBLE.
        if (expandedIndexes.containsKey(groupPosition)) {
            // The value is the child position last recorded by onHeaderClick, returned as the
            // header state.
            return expandedIndexes.get(groupPosition);
        } else {
            return STATE_VISIBLE;
        }
    }

    /**
     * 事件监听
     */
    public interface PlanFollowListener{
        /**
         * 组-点击
         * @param status 开工/开盘
         */
        void onGroupClick(ZJHGZLX status);

        /**
         * 组-查看待办按钮点击
         * @param status 开工/开盘
         */
        void onGroupSearch(ZJHGZLX status);

        /**
         * 按钮-查看详情
         * @param data 当前list选中项
         */
        void onItemDetail(IPPlanFollowInfo data);
    }

    /**
     * Description: holderView
     */
    public static class ViewHolder {

        /** 颜色分布 */
        private ImageView typeIcon;
        private TextView buildingView;
        private TextView areaView;
        private TextView planTimeView;
        private TextView actualTimeView;
        private TextView detailView;

        /**
         * Looks up each child view once. The holder is stored as the row's tag and reused when the
         * row is recycled.
         */
        public ViewHolder(View rootView){
            typeIcon = (ImageView) rootView.findViewById(R.id.ivType);
            buildingView = (TextView) rootView.findViewById(R.id.tvBuilding);
            areaView = (TextView) rootView.findViewById(R.id.tvArea);
            planTimeView = (TextView) rootView.findViewById(R.id.tvPlanTime);
            actualTimeView = (TextView) rootView.findViewById(R.id.tvActualTime);
            detailView = (TextView) rootView.findViewById(R.id.tvDetail);
        }
    }
}
