/*
 * Binds an ExpandableListView of inspection groups. Each group key is an ItemObject holding a
 * CheckListInfo, and its children are ItemObjects whose itemType, from 0 to 6, selects one of six
 * row builders in getChildView. The rows read and change the expand, select and check flags on the
 * ItemObjects inside groupChildMap, then call refreshData on that same map to redraw. Image slots
 * resolve paths under C.StoragePaths.ROOT_DIR or fall back to imageBaseUrl, and a tap opens
 * ImageViewPageActivity. The header and footer methods feed FixedExpandableListView's pinned
 * header and footer, and actions that need the host go through RectifyListener.
 */
package com.alrebex.roomacceptance.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.base.BaseApplication;
import com.alrebex.roomacceptance.constants.C;
import com.alrebex.roomacceptance.mgr.CIBaseQryJcxInfoMgr;
import com.alrebex.roomacceptance.model.CIBaseQryJcxInfo;
import com.alrebex.roomacceptance.model.CIProblemImage;
import com.alrebex.roomacceptance.model.CheckListInfo;
import com.alrebex.roomacceptance.model.CheckListJcxDetailInfo;
import com.alrebex.roomacceptance.model.CheckListQuestionTypeInfo;
import com.alrebex.roomacceptance.model.ItemObject;
import com.alrebex.roomacceptance.ui.ImageViewPageActivity;
import com.alrebex.roomacceptance.util.CustomDialogHelper;
import com.alrebex.roomacceptance.util.DateUtils2;
import com.alrebex.roomacceptance.util.EnvUtils;
import com.alrebex.roomacceptance.util.ImageLoader;
import com.alrebex.roomacceptance.util.Logger;
import com.alrebex.roomacceptance.util.date.DateUtils;
import com.alrebex.roomacceptance.wiget.CommonClickEditText;
import com.alrebex.roomacceptance.wiget.FixedExpandableListView;
import com.alrebex.roomacceptance.wiget.MoneyEditText;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RectifyReformAdapter extends BaseExpandableListAdapter implements FixedExpandableListView.GroupFooterAdapter, FixedExpandableListView.GroupHeaderAdapter {

    private static final String TAG = "CIRectifyReformAdapter";

    /**
     * Returns the same ItemObject as getChildItem, so the list and this class's own code see one
     * object per row; both positions must be in range or the array or list lookup throws.
     */
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return getChildItem(groupPosition, childPosition);
    }

    private Context context = null;
    /**
     * Live data whose ItemObjects the click handlers change in place. Afterwards they pass this
     * same map to refreshData, so the stored reference does not change during those redraws.
     */
    private Map<ItemObject, List<ItemObject>> groupChildMap = null;
    /**
     * Snapshot of the map's keys in keySet iteration order, taken in the constructor and in
     * refreshData. Every group position indexes into this array, so any change to the map's keys
     * needs a refreshData call before positions are valid again.
     */
    private Object[] groupKeys = null;
    /**
     * Written only by onHeaderClick, keyed by group position with the clicked child position as
     * value; a second click on the same group replaces the earlier entry.
     */
    private HashMap<Integer, Integer> clickedPositions;
    /**
     * Asked for isGroupExpanded by getFooterState, getHeaderState, getHeaderStateAt and
     * updateHeaderAlpha, so header and footer states follow the list's real expansion rather than
     * any flag in the data.
     */
    private ExpandableListView listView;
    /**
     * Prefix that loadImage puts before an image path when no local file exists; it is chosen
     * once, in the constructor.
     */
    private String imageBaseUrl;

    /**
     * 适配器的显示类型
     */
    public static final int TYPE_TITLE     = 0;
    /**
     * Each constant is one more than the previous, giving 0 for TYPE_TITLE through 6 for
     * TYPE_COMMIT. getChildType returns itemType as it is, so these values double as the list's
     * view types and must stay contiguous from 0.
     */
    public static final int TYPE_PROBLEM   = TYPE_TITLE + 1;
    public static final int TYPE_OPINION   = TYPE_PROBLEM + 1;
    public static final int TYPE_ADD       = TYPE_OPINION + 1;
    /**
     * TYPE_ADD_ALT is drawn by the same getAddChildView as TYPE_ADD, but as a separate view type
     * its recycled rows are kept apart from TYPE_ADD rows.
     */
    public static final int TYPE_ADD_ALT   = TYPE_ADD + 1;
    public static final int TYPE_SUBMIT    = TYPE_ADD_ALT + 1;
    /**
     * TYPE_COMMIT is the highest value at 6, which is why getChildTypeCount returns 7; a new type
     * must take 7 and raise that count with it.
     */
    public static final int TYPE_COMMIT    = TYPE_SUBMIT + 1;

    @Override
    public Object getGroup(int groupPosition) {
        return getGroupItem(groupPosition);
    }

    /**
     * May stay null; every call site in this class checks for null before invoking it.
     */
    private RectifyListener listener;

    public void setListener(RectifyListener listener){
        this.listener = listener;
    }

    /**
     * Stores the map reference and the list view, then snapshots the keys. groupChildMap must be
     * non-null because keySet is called on it at once, and the group order is fixed until the next
     * refreshData.
     */
    public RectifyReformAdapter(Context context, Map<ItemObject, List<ItemObject>> groupChildMap, ExpandableListView listView) {
        this.context = context;
        this.groupChildMap = groupChildMap;
        groupKeys = groupChildMap.keySet().toArray();

        clickedPositions = new HashMap<Integer, Integer>();
        this.listView = listView;

        // The image host prefix is picked from EnvUtils.isProduction on the application instance,
        // once per adapter, so a change of environment only takes effect in a new adapter.
        if (EnvUtils.isProduction(BaseApplication.getInstance())){
            imageBaseUrl = "http://images.example/";
        }else{
            imageBaseUrl = "http://images-test.example/";
        }
    }

    /**
     * Rebuilds the key snapshot before notifying, so getGroupCount and every position lookup
     * during the redraw see the new keys. Click handlers call it with the current map to
     * re-snapshot and redraw after changing item flags.
     */
    public void refreshData(Map<ItemObject, List<ItemObject>> g) {

        this.groupChildMap = g;
        groupKeys = g.keySet().toArray();

        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        // The count is the snapshot length, not the map size, so it changes only after the
        // constructor or refreshData rebuilds groupKeys.
        return groupKeys.length;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Every key must map to a non-null list, because size is called on the result. An empty
        // list gives 0 here, but the footer methods and updateFooterView index the last child and
        // so need at least one.
        Object key = groupKeys[groupPosition];
        List<ItemObject> list = groupChildMap.get(key);
        return list.size();
    }

    public ItemObject getGroupItem(int groupPosition) {
        return (ItemObject) groupKeys[groupPosition];
    }

    /**
     * Looks the list up by key on every call, so in-place list edits show at once; childPosition
     * must lie between 0 and size minus 1 or List.get throws.
     */
    public ItemObject getChildItem(int groupPosition, int childPosition) {
        Object key = groupKeys[groupPosition];
        List<ItemObject> list = groupChildMap.get(key);
        return list.get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are the constant 0 and hasStableIds is false, so the list cannot match rows by id
        // across refreshes and rebinds each visible row by position.
        return 0;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // Inflated with a null parent, so the row takes no layout params from the list. The pinned
        // header reuses this method through updateHeaderAlpha, passing its own view as
        // convertView.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_checklist_heard, null);
        }
        final ItemObject group = getGroupItem(groupPosition);

        TextView danyuan = (TextView) convertView.findViewById(R.id.danyuan);
        TextView conpenyname = (TextView) convertView.findViewById(R.id.conpenyname);
        TextView finishdate = (TextView) convertView.findViewById(R.id.finishdate);
        TextView jyp_states = (TextView) convertView.findViewById(R.id.jyp_states);

        ImageView lv_item_right_icon = (ImageView) convertView.findViewById(R.id.lv_item_right_icon);

        ImageView initiative_acceptance_iv = convertView.findViewById(R.id.initiative_acceptance_iv);

        // The group's payload must be a CheckListInfo or the cast throws ClassCastException. info
        // is final so the dialog listener below can read it.
        final CheckListInfo info = (CheckListInfo) group.object;

        danyuan.setText(info.getZjyptxt());
        // getCreated_ts must be non-null since isEmpty is called on it. When it is non-empty,
        // finishdate gets getZdate_ts_tjsj passed through DateUtils.convert with first argument 2,
        // then reformatted from yyyyMMddHHmmss to yyyy-MM-dd, keeping only the day.
        if(!info.getCreated_ts().isEmpty()){
            // An exception from either call is caught, and finishdate keeps whatever text the view
            // already held.
            try{
                finishdate.setText(DateUtils.reformat(DateUtils.convert(2,info.getZdate_ts_tjsj()), "yyyyMMddHHmmss", "yyyy-MM-dd"));

            }
            catch (Exception ex){

            }
        }
        else{
            // With an empty creation timestamp the field shows only this label instead of a date.
            finishdate.setText("截止时间:");
        }

        jyp_states.setText(info.getZjypzt_t());
        // Shows getZsgdwqc and getZxthtbh joined by one space; string concatenation turns a null
        // value into the text null.
        conpenyname.setText(info.getZsgdwqc() + " " + info.getZxthtbh());

        // The state comes from the list's own expansion state, not the isExpanded argument, so the
        // arrow matches what FixedExpandableListView reports for its pinned header as well.
        int type = getHeaderState(groupPosition);
        if (type != FixedExpandableListView.STATE_HIDDEN) {
            final ItemObject child = getChildItem(groupPosition, getChildrenCount(groupPosition) - 1);
        }

        // The arrow points right for a collapsed group (STATE_HIDDEN) and down for an expanded one.
        lv_item_right_icon.setImageResource(type == FixedExpandableListView.STATE_HIDDEN ? R.drawable.icon_grey_right : R.drawable.icon_grey_down);


        // equals is called on the literal, so a null getZsfzdys hides the icon; only the exact
        // value "2" shows it.
        if ("2".equals(info.getZsfzdys())){
            initiative_acceptance_iv.setVisibility(View.VISIBLE);
        }else{
            initiative_acceptance_iv.setVisibility(View.GONE);
        }

        // The listener is set again on every bind, so a recycled header opens the dialog for the
        // group it now shows, with getZzdys_txt as the message.
        initiative_acceptance_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomDialogHelper.showMessageDialog(context, "主动验收原因", info.getZzdys_txt());
            }
        });

        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        // The child's itemType alone selects the builder. Each builder reuses convertView as its
        // own layout, which holds because getChildType returns the same itemType and the list
        // recycles views per type.
        final ItemObject item = getChildItem(groupPosition, childPosition);

        View childRowView;
        switch (item.itemType) {
            case TYPE_TITLE:
                childRowView = getTitleChildView(groupPosition, childPosition, item, convertView);
                break;
            case TYPE_PROBLEM:
                childRowView = getProblemChildView(groupPosition, childPosition, item, convertView);
                break;
            case TYPE_OPINION:
                childRowView = getOpinionChildView(groupPosition, childPosition, item, convertView);
                break;
            case TYPE_ADD:
                childRowView = getAddChildView(groupPosition, childPosition, item, convertView);
                break;
            case TYPE_ADD_ALT:
                childRowView = getAddChildView(groupPosition, childPosition, item, convertView);
                break;
            case TYPE_SUBMIT:
                childRowView = getSubmitChildView(groupPosition, childPosition, item, convertView);
                break;
            case TYPE_COMMIT:
                // Only the commit builder receives parent, because it inflates against the parent
                // to get the list's layout params; the others inflate with null.
                childRowView = getCommitChildView(groupPosition, convertView, parent);
                break;
            default:
                // An itemType outside 0 to 6 stops rendering with a RuntimeException instead of
                // showing a blank row.
                throw new RuntimeException("没有定义的child itemType，请检查适配器的数据源");
        }

        return childRowView;
    }

    /**
     * Draws a check-item heading from a CheckListJcxDetailInfo, and its click opens or closes the
     * problem rows that share its ztask_guid.
     */
    private View getTitleChildView(int groupPosition, int childPosition, ItemObject item, View convertView) {
        if(convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.item_checklist_child_title, null);
        }

        RelativeLayout item_check_zx_ll = (RelativeLayout) convertView.findViewById(R.id.item_check_zx_ll);
        TextView tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
        ImageView item_check_zx_iv = (ImageView) convertView.findViewById(R.id.item_check_zx_iv);
        TextView title_zdy_tv = convertView.findViewById(R.id.title_zdy_tv);

        ImageView title_states_iv = convertView.findViewById(R.id.title_states_iv);

        final CheckListJcxDetailInfo detail = (CheckListJcxDetailInfo) item.object;

        tvTitle.setText( detail.getZjcxid_t());//显示标题
        // contains matches an uppercase C anywhere in getZjcxid, which must be non-null. The label
        // is hidden explicitly when there is no match, so a recycled row does not keep it.
        if(detail.getZjcxid().contains("C")){
            title_zdy_tv.setVisibility(View.VISIBLE);
        }
        else{
            title_zdy_tv.setVisibility(View.GONE);
        }

        // The arrow follows detail.isSelect, the same flag getOpinionChildView uses to show or
        // hide its problem layout, so heading and opinion rows stay in step.
        item_check_zx_iv.setImageResource(detail.isSelect() ? R.drawable.icon_main_down : R.drawable.icon_main_right);

        // title_states_iv is hidden on every bind.
        title_states_iv.setVisibility(View.GONE);

        // Problem rows are flipped first, each set to the opposite of the heading's current
        // isExpand, and only then is the heading flipped, so both end in the same new state. E.g.
        // a closed heading (false) sets its problems to true and then becomes true; flipping the
        // heading first would set its problems the wrong way.
        item_check_zx_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // groupPosition is the position at bind time, and the lookup goes through
                // getGroupItem, so it relies on groupKeys not changing between bind and click.
                List<ItemObject> childData = groupChildMap.get(getGroupItem(groupPosition));
                for(ItemObject itemObject : childData){
                    if(itemObject.itemType == TYPE_PROBLEM){
                        CheckListQuestionTypeInfo questionTypeInfo = (CheckListQuestionTypeInfo)itemObject.object;

                        // Only TYPE_PROBLEM rows whose ztask_guid equals the heading's are
                        // changed; problem rows of other headings in the group keep their state.
                        if(questionTypeInfo.getZtask_guid().equals(detail.getZtask_guid())){
                            itemObject.setExpand(!item.isExpand());
                        }
                    }
                }
                item.setExpand(!item.isExpand());
                // isExpand drives the problem rows, while isSelect drives the arrow and the
                // opinion rows. Both are toggled together, so they stay paired as long as they
                // start equal.
                detail.setSelect(!detail.isSelect());
                // Passing the same map re-snapshots the keys and redraws, which is what applies
                // the new flags to the visible rows.
                refreshData(groupChildMap);
            }
        });
        return convertView;
    }

    /**
     * 问题条目的控件
     */
    class RectifyViewHolder{

        /**
         * Root of an inflated problem row. bindViews looks up every child view from it once, and
         * the holder then rides on the row's tag.
         */
        private View itemView;
        private LinearLayout checkLayout;//批量对应条目：选择框布局
        private ImageView checkBox;//批量对应条目：选择框
        private TextView typeIdText;//批量对应条目：问题类型

        private LinearLayout axisLayout;//展开布局
        private LinearLayout rectifyLayout;//整改、终止切换选择框布局
        private LinearLayout stateCheckLayout;//状态栏布局
        private TextView rectifyDateText;//整改时间
        private TextView stateText;//状态
        private TextView createTimeText;//创建时间
        private TextView completeTimeText;//要求完成时间
        private TextView problemPlaceText;//问题部位
        private TextView problemTypeText;//问题类别
        private TextView problemLevelText;//问题级别
        private TextView rectifyFlagText;//是否需要整改
        private TextView problemDescText;//问题描述
        private LinearLayout claimLayout;//索赔值布局
        private TextView claimValueText;//索赔值
        private View image1Container, image2Container, image3Container, image4Container, image5Container, image6Container;
        private ImageView image1, image2, image3, image4, image5, image6;
        private ImageView delete1, delete2, delete3, delete4, delete5, delete6;
        private RecyclerView recyclerView1;
        private RecyclerView recyclerView2;

        /**
         * Views are bound in the constructor, so the holder is complete before getProblemChildView
         * stores it with setTag.
         */
        public RectifyViewHolder(View itemView) {
            this.itemView = itemView;
            bindViews();
        }

        private void bindViews(){
            // Each new row gets a white background on both the root and the axis layout.
            itemView.setBackgroundColor(context.getResources().getColor(R.color.white));

            checkLayout = itemView.findViewById(R.id.ll_cb);
            checkBox = itemView.findViewById(R.id.cb);
            typeIdText = itemView.findViewById(R.id.tv_zwtlxid_t);
            axisLayout = itemView.findViewById(R.id.ll_ci_problem_rectify_child_axis);
            axisLayout.setBackgroundColor(context.getResources().getColor(R.color.white));
            rectifyLayout = itemView.findViewById(R.id.ll_rectify);
            stateCheckLayout = itemView.findViewById(R.id.ll_zwtlxid_cb);
            rectifyDateText = itemView.findViewById(R.id.tv_date_rectify);
            stateText = itemView.findViewById(R.id.tv_state);
            createTimeText = itemView.findViewById(R.id.tv_create_time);
            completeTimeText = itemView.findViewById(R.id.tv_complete_time);
            problemPlaceText = itemView.findViewById(R.id.tv_problem_bw);
            problemTypeText = itemView.findViewById(R.id.tv_problem_type);
            problemLevelText = itemView.findViewById(R.id.tv_problem_lever);
            rectifyFlagText = itemView.findViewById(R.id.tv_isRectify);
            problemDescText = itemView.findViewById(R.id.tv_problem_desc);
            claimValueText = itemView.findViewById(R.id.tv_zclz);
            claimLayout = itemView.findViewById(R.id.ll_zclz);
            // All six slots include the same inner ids img and img_delete, so each lookup goes
            // through its slot container. A lookup from itemView would return the first slot's
            // views for every slot. Slots 1 to 3 take problem photos and 4 to 6 rectification
            // photos.
            image1Container = itemView.findViewById(R.id.img1);
            image1 = image1Container.findViewById(R.id.img);
            delete1 = image1Container.findViewById(R.id.img_delete);
            image2Container = itemView.findViewById(R.id.img2);
            image2 = image2Container.findViewById(R.id.img);
            delete2 = image2Container.findViewById(R.id.img_delete);
            image3Container = itemView.findViewById(R.id.img3);
            image3 = image3Container.findViewById(R.id.img);
            delete3 = image3Container.findViewById(R.id.img_delete);
            image4Container = itemView.findViewById(R.id.img4);
            image4 = image4Container.findViewById(R.id.img);
            delete4 = image4Container.findViewById(R.id.img_delete);
            image5Container = itemView.findViewById(R.id.img5);
            image5 = image5Container.findViewById(R.id.img);
            delete5 = image5Container.findViewById(R.id.img_delete);
            image6Container = itemView.findViewById(R.id.img6);
            image6 = image6Container.findViewById(R.id.img);
            delete6 = image6Container.findViewById(R.id.img_delete);

            // All image margins start at zero, and getProblemChildView zeroes slots 4 to 6 again
            // before each image bind.
            setImageMargins(image1, 0, 0);
            setImageMargins(image2, 0, 0);
            setImageMargins(image3, 0, 0);
            setImageMargins(image4, 0, 0);
            setImageMargins(image5, 0, 0);
            setImageMargins(image6, 0, 0);

            /**
             * 隐藏问题类型
             */
            typeIdText.setVisibility(View.GONE);
        }
    }

    /**
     * Builds one problem row. Its content is filled only while itemObject.isExpand is true, the
     * flag a heading click toggles; otherwise just the axis layout is hidden.
     */
    private View getProblemChildView(final int groupPosition, final int childPosition, final ItemObject itemObject, View convertView) {

        RectifyViewHolder holder = null;

        // The holder travels on the row's tag, so a recycled row skips bindViews; this relies on
        // getChildType keeping TYPE_PROBLEM rows apart from other layouts.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_ci_problem_rectify_child_axis, null);

            holder = new RectifyViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (RectifyViewHolder) convertView.getTag();
        }

        // When the item is closed, only axisLayout's visibility is set, and the holder keeps the
        // previous item's values until the row is opened and bound again.
        if(itemObject.isExpand()){
            holder.axisLayout.setVisibility(View.VISIBLE);

            final CheckListQuestionTypeInfo info = (CheckListQuestionTypeInfo)itemObject.object;

            // A null payload leaves the axis layout shown but its fields as the recycled row left
            // them.
            if(info != null){

                //设置状态
                holder.stateText.setText(info.getZwtlxzt_t());

                //设置创建时间
                if (!TextUtils.isEmpty(info.getCreated_ts())) {
                    try {
                        // parseTimestamp followed by formatDateTime gives date and time; a failure
                        // is printed and the text keeps its earlier value.
                        String str = DateUtils2.formatDateTime(DateUtils2.parseTimestamp(info.getCreated_ts()));
                        holder.createTimeText.setText(str);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                //设置要求完成时间
                if (!TextUtils.isEmpty(info.getZyqwcsj_ts())) {
                    try {
                        // Only the date part is shown for the required completion time, via
                        // formatDate instead of formatDateTime.
                        String str = DateUtils2.formatDate(DateUtils2.parseTimestamp(info.getZyqwcsj_ts()));
                        holder.completeTimeText.setText(str);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                //设置问题部位
                holder.problemPlaceText.setText(info.getZwtbw());
                //设置问题类型
                holder.problemTypeText.setText(info.getZwtlxid_t());
                //设置问题级别
                holder.problemLevelText.setText(info.getZwtjb_t());

                //设置问题描述
                String des = TextUtils.isEmpty(info.getZwt_des()) ? "" : info.getZwt_des();
                holder.problemDescText.setText(des);

                //索赔值
                if(info.getZsfclz().equals("X")){
                    // Reached only when getZsfclz equals "X", which also means getZsfclz must be
                    // non-null because equals is called on it. The claim line then shows getZclz
                    // and getZcldw joined by one space.
                    holder.claimLayout.setVisibility(View.VISIBLE);
                    holder.claimValueText.setText(info.getZclz()+" "+info.getZcldw());
                }else{
                    holder.claimLayout.setVisibility(View.GONE);
                }

                //批量对应条目：选择框点击
                holder.checkLayout.setOnClickListener(new View.OnClickListener() {
                    // Changes this problem's check flag, then recomputes its heading's flag and
                    // the group's flag from all the rows in the group, so the batch selection
                    // stays consistent at all three levels.
                    @Override
                    public void onClick(View v) {
                        // The problem's own flag is flipped first, so the loops below already
                        // count its new value.
                        itemObject.setIscheck(!itemObject.ischeck());

                        // title and jcxdetail2 stay null when no heading in the group has this
                        // problem's ztask_guid. In that case only the problem's flag changes and
                        // no redraw happens.
                        ItemObject title = null;
                        ItemObject group = getGroupItem(groupPosition);
                        List<ItemObject> data = groupChildMap.get(group);

                        //查找所属检查项
                        CheckListJcxDetailInfo jcxdetail2 = null;
                        // When several headings share the ztask_guid, the last one in list order
                        // wins, because the loop does not stop at a match.
                        for (ItemObject item: data  ) {
                            if(item.itemType == TYPE_TITLE){
                                CheckListJcxDetailInfo jcxDetail = (CheckListJcxDetailInfo)item.object;

                                if(info.getZtask_guid().equals( jcxDetail.getZtask_guid())){
                                    title = item;
                                    jcxdetail2 = jcxDetail;
                                }
                            }
                        }

                        if(jcxdetail2 != null){
                            // The heading counts as checked only if every TYPE_PROBLEM row with
                            // its ztask_guid is checked. E.g. with problem A checked and B
                            // unchecked it becomes unchecked; checking B then makes it checked.
                            boolean isAllchecked = true;
                            for (ItemObject item: data  ) {
                                if(item.itemType == TYPE_PROBLEM){
                                    CheckListQuestionTypeInfo info1 = (CheckListQuestionTypeInfo) item.object;
                                    if(info1.getZtask_guid().equals(jcxdetail2.getZtask_guid())){
                                        if(item.ischeck() == false){
                                            isAllchecked = false;
                                        }
                                    }
                                }
                            }
                            title.setIscheck(isAllchecked);

                            //再改变父的状态
                            isAllchecked = true;
                            // The group is checked only when every TYPE_TITLE row in it is
                            // checked, so one unchecked heading under another ztask_guid keeps the
                            // group unchecked.
                            for (ItemObject item: data  ) {
                                if(item.itemType == TYPE_TITLE){
                                    if(item.ischeck() == false){
                                        isAllchecked = false;
                                    }
                                }
                            }
                            // The group flag set here is what getCommitChildView shows on the
                            // select-all box.
                            group.setIscheck(isAllchecked);

                            // The redraw repaints every checkbox in the group, this one included,
                            // from the flags just set.
                            refreshData(groupChildMap);
                        }
                    }
                });

                //批量对应条目：对对号状态
                holder.checkBox.setSelected(itemObject.ischeck());

                //状态
                String state = info.getZwtlxzt();
                // A null or empty state skips the switch, so the checkbox layout, colour and
                // rectification date keep what the recycled row had. The image section below calls
                // equals on state, so getZwtlxzt must still be non-null.
                if(!TextUtils.isEmpty(state)){
                    switch (state){
                        /**
                         * 100：不显示选择框
                         */
                        case "100":
                            holder.stateCheckLayout.setVisibility(View.GONE);
                            holder.stateText.setTextColor(context.getResources().getColor(R.color.text_84f));
                            holder.rectifyDateText.setVisibility(View.GONE);
                            break;
                        /**
                         * 200：显示选择框
                         */
                        case "200":
                            // Only "200" shows stateCheckLayout, the batch selection box; every
                            // other value hides it.
                            holder.stateCheckLayout.setVisibility(View.VISIBLE);
                            holder.stateText.setTextColor(context.getResources().getColor(R.color.text_84f));
                            holder.rectifyDateText.setVisibility(View.GONE);
                            break;
                        /**
                         * 300：显示整改时间
                         */
                        case "300":
                            holder.stateCheckLayout.setVisibility(View.GONE);
                            holder.stateText.setTextColor(context.getResources().getColor(R.color.text_84f));
                            holder.rectifyDateText.setVisibility(View.VISIBLE);
                            // Under "300" and "500" the date line appears, but its text is set
                            // only when getZzgsj_ts is non-empty and parses; otherwise it shows
                            // whatever text it last had.
                            if (!TextUtils.isEmpty(info.getZzgsj_ts())) {
                                try {
                                    String str = DateUtils2.formatDateTime(DateUtils2.parseTimestamp(info.getZzgsj_ts()));
                                    holder.rectifyDateText.setText("整改时间：" + str);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            break;
                        /**
                         * 500：显示整改时间
                         */
                        case "500":
                            holder.stateCheckLayout.setVisibility(View.GONE);
                            // "500" differs from "300" only in the state text colour, text_839
                            // instead of text_84f.
                            holder.stateText.setTextColor(context.getResources().getColor(R.color.text_839));
                            holder.rectifyDateText.setVisibility(View.VISIBLE);
                            if (!TextUtils.isEmpty(info.getZzgsj_ts())) {
                                try {
                                    String str = DateUtils2.formatDateTime(DateUtils2.parseTimestamp(info.getZzgsj_ts()));
                                    holder.rectifyDateText.setText("整改时间：" + str);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            break;
                        /**
                         * 其他
                         */
                        default:
                            // Any other non-empty value is drawn the same way as "100".
                            holder.stateCheckLayout.setVisibility(View.GONE);
                            holder.stateText.setTextColor(context.getResources().getColor(R.color.text_84f));
                            holder.rectifyDateText.setVisibility(View.GONE);
                            break;
                    }
                }

                /**
                 * 问题图片展示
                 */
                List<CIProblemImage> list1 = new ArrayList<>();

                //设置问题图片
                //第一个桶
                if((!TextUtils.isEmpty(info.getZbucket1())) && (!TextUtils.isEmpty(info.getZobject_name1()))){
                    // A problem photo slot is shown only when both its bucket and object name are
                    // non-empty. Its delete icon stays hidden because these photos cannot be
                    // removed here, and loadImage receives only the object name, so the bucket
                    // plays no part in the displayed path.
                    CIProblemImage problemImage1 = new CIProblemImage();
                    problemImage1.setBucket(info.getZbucket1());
                    problemImage1.setObjectName(info.getZobject_name1());
                    list1.add(problemImage1);

                    holder.image1Container.setVisibility(View.VISIBLE);
                    holder.delete1.setVisibility(View.GONE);
                    loadImage(problemImage1.getObjectName(), holder.image1);
                }else{
                    holder.image1Container.setVisibility(View.GONE);
                }
                //第二个桶
                if(!TextUtils.isEmpty(info.getZbucket2())&&!TextUtils.isEmpty(info.getZobject_name2())){
                    CIProblemImage problemImage2 = new CIProblemImage();
                    problemImage2.setBucket(info.getZbucket2());
                    problemImage2.setObjectName(info.getZobject_name2());
                    list1.add(problemImage2);

                    holder.image2Container.setVisibility(View.VISIBLE);
                    holder.delete2.setVisibility(View.GONE);
                    loadImage(problemImage2.getObjectName(), holder.image2);
                }else{
                    holder.image2Container.setVisibility(View.GONE);
                }
                //第三个桶
                if(!TextUtils.isEmpty(info.getZbucket3())&&!TextUtils.isEmpty(info.getZobject_name3())) {
                    CIProblemImage problemImage3 = new CIProblemImage();
                    problemImage3.setBucket(info.getZbucket3());
                    problemImage3.setObjectName(info.getZobject_name3());
                    list1.add(problemImage3);

                    holder.image3Container.setVisibility(View.VISIBLE);
                    holder.delete3.setVisibility(View.GONE);
                    loadImage(problemImage3.getObjectName(), holder.image3);
                }else{
                    holder.image3Container.setVisibility(View.GONE);
                }

                // These listeners are attached whatever the slot's visibility.
                // previewProblemImages with true opens the problem photo set, and the number is
                // the 1-based slot to show first.
                holder.image1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        previewProblemImages(info,1,true);
                    }
                });
                holder.image2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        previewProblemImages(info,2,true);
                    }
                });
                holder.image3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        previewProblemImages(info,3,true);
                    }
                });

                /**
                 * 整改图片展示
                 */
                if(state.equals("200")){
                    /**
                     * 状态200，可添加图片
                     */
                    List<CIProblemImage> list2 = info.getImgList();

                    // Margins of the rectification slots are zeroed again before binding, as
                    // bindViews does for new rows.
                    setImageMargins(holder.image4, 0, 0);
                    setImageMargins(holder.image5, 0, 0);
                    setImageMargins(holder.image6, 0, 0);

                    // In state "200" the rectification slots become editable through
                    // bindRectifyImages. getImgList must return an ArrayList or null here because
                    // of the cast.
                    bindRectifyImages(holder, (ArrayList<CIProblemImage>) list2, itemObject);
                }else{
                    /**
                     * 其他状态，不能添加图片
                     */
                    List<CIProblemImage> list2 = info.getImgList();

                    setImageMargins(holder.image4, 0, 0);
                    setImageMargins(holder.image5, 0, 0);
                    setImageMargins(holder.image6, 0, 0);

                    //第一个桶
                    if(list2.size() >= 1){
                        // In every state but "200", up to three rectification photos from
                        // getImgList are shown read-only with delete icons hidden. The list must
                        // be non-null because its size is read.
                        holder.image4Container.setVisibility(View.VISIBLE);
                        holder.delete4.setVisibility(View.GONE);
                        loadImage(list2.get(0).getObjectName(), holder.image4);
                        // Copying the bucket and object path into slot 4 of info is what lets
                        // previewProblemImages with false find this photo, since that method reads
                        // getZobject_name4 to getZobject_name6 and not the list.
                        info.setZbucket4(list2.get(0).getBucket());
                        info.setZobject_name4(list2.get(0).getObjectPath());
                    }else{
                        holder.image4Container.setVisibility(View.GONE);
                    }

                    //第二个桶
                    if(list2.size() >= 2){
                        holder.image5Container.setVisibility(View.VISIBLE);
                        holder.delete5.setVisibility(View.GONE);
                        loadImage(list2.get(1).getObjectName(), holder.image5);
                        info.setZbucket5(list2.get(1).getBucket());
                        info.setZobject_name5(list2.get(1).getObjectPath());
                    }else{
                        holder.image5Container.setVisibility(View.GONE);
                    }

                    //第三个桶
                    if(list2.size() >= 3){
                        holder.image6Container.setVisibility(View.VISIBLE);
                        holder.delete6.setVisibility(View.GONE);
                        loadImage(list2.get(2).getObjectName(), holder.image6);
                        info.setZbucket6(list2.get(2).getBucket());
                        info.setZobject_name6(list2.get(2).getObjectPath());
                    }else{
                        holder.image6Container.setVisibility(View.GONE);
                    }

                    // Preview index 1 to 3 here refers to rectification slots 4 to 6 through the
                    // false flag.
                    holder.image4.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            previewProblemImages(info,1,false);
                        }
                    });
                    holder.image5.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            previewProblemImages(info,2,false);
                        }
                    });
                    holder.image6.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            previewProblemImages(info,3,false);
                        }
                    });


                }
            }
        }else{
            holder.axisLayout.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Resolves an image path. A path not containing ROOT_DIR anywhere is placed under it, and if
     * no file exists there the original path is appended to imageBaseUrl instead. E.g. a path p
     * becomes ROOT_DIR/p, and if that file is missing it becomes imageBaseUrl followed by p; a
     * path already containing ROOT_DIR whose file is missing is appended whole. A null or empty
     * path hides the view.
     */
    private void loadImage(String path, ImageView view) {
        // Visibility is set first, so a view hidden at an earlier bind shows again whenever a path
        // is present.
        view.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(path)) {
            String str = path;
            if (!path.contains(C.StoragePaths.ROOT_DIR)) {
                str = C.StoragePaths.ROOT_DIR + "/" + path;
            }
            File file = new File(str);
            if (!file.exists()) {
                str = imageBaseUrl+ path;
            }

            // The loading drawable serves as both placeholder and error image, and no cache is
            // used, so a replaced file is loaded fresh.
            ImageLoader.loadImageNoCache(context, str, R.drawable.common_picture_loading, R.drawable.common_picture_loading, view);
        } else {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * 整改意见条目的控件
     */
    class ProblemViewHolder{
        /**
         * Views of the opinion row, found once when the row is inflated and reused through the
         * row's tag.
         */
        View claimContainer;//索赔金额整体模块
        View problemLayout;//问题布局
        EditText descEdit;//问题描述
        CommonClickEditText typeEdit;//问题类型
        CommonClickEditText levelEdit;//问题级别
        LinearLayout opinionLayout;//问题二级界面-批量对应界面

        EditText placeEdit;//问题部位
        TextView finishTimeText;//要求完成时间
        TextView passOpinionText;//合格选项
        TextView failOpinionText;//不合格选项
        ImageView frontLeftImage;//整改前图片左图
        ImageView frontCenterImage;//整改前图片中图
        ImageView frontRightImage;//整改前图片右图
        ImageView afterLeftImage;//整改后图片左图
        ImageView afterCenterImage;//整改后图片中图
        ImageView afterRightImage;//整改后图片右图
        ImageView deleteIcon;//删除图标
        TextView afterDateText;//复查时间
        ImageView zgqIcon;//整改前图标
        TextView afterText;//复查时间栏：整改合格/不合格
        TextView claimLtv;//索赔金额布局
        TextView claimUnitText;//金额
        TextView zgqText;//整改前
        MoneyEditText claimMoneyEdit;//填写索赔金额
        TextView afterDateLtv;//复查时间
        View createTimeLayout;//创建栏
        TextView createTimeText;//创建时间栏
        TextView createTimeValueText;//创建时间
    }

    /**
     * Builds a read-only opinion row for one CheckListQuestionTypeInfo: problem details, before
     * and after photos, and the pass or fail choice that decides whether the group's submit button
     * is enabled.
     */
    private View getOpinionChildView(int groupPosition, int childPosition, ItemObject item, View convertView ) {
        ProblemViewHolder holder;

        if(convertView == null){
            holder = new ProblemViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_checklist_perception, null);

            // Horizontal padding is AutoUtils.getPercentWidthSize(40), applied equally on the left
            // and right, and computed once when the row is inflated.
            int n2 = com.zhy.autolayout.utils.AutoUtils.getPercentWidthSize(40);
            convertView.setPadding(n2, 0, n2, 0);
            //问题布局
            holder.problemLayout = convertView.findViewById(R.id.check_child_problem_rl);
            //初始化问题描述页面批量对应界面
            holder.opinionLayout = (LinearLayout) convertView.findViewById(R.id.check_child_opinion_rl);

            holder.deleteIcon = (ImageView)convertView.findViewById(R.id.check_child_delete_iv);
            holder.frontLeftImage = (ImageView) convertView.findViewById(R.id.check_child_front_l_iv);
            holder.frontCenterImage = (ImageView) convertView.findViewById(R.id.check_child_front_c_iv);
            holder.frontRightImage = (ImageView) convertView.findViewById(R.id.check_child_front_r_iv);
            holder.afterLeftImage = (ImageView) convertView.findViewById(R.id.check_child_after_l_iv);
            holder.afterCenterImage = (ImageView) convertView.findViewById(R.id.check_child_after_c_iv);
            holder.afterRightImage = (ImageView) convertView.findViewById(R.id.check_child_after_r_iv);
            holder.afterDateText = (TextView) convertView.findViewById(R.id.check_child_ofter_date_tv);
            holder.zgqIcon = (ImageView) convertView.findViewById(R.id.check_child_zgq_iv);
            holder.finishTimeText = (TextView) convertView.findViewById(R.id.check_cs_finish_time);//要求完成时间
            holder.afterText = (TextView) convertView.findViewById(R.id.check_child_ofter_tv);//整改后时间选项
            holder.createTimeText = (TextView) convertView.findViewById(R.id.check_child_creat_time);//创建时间选项
            holder.createTimeValueText = (TextView) convertView.findViewById(R.id.check_child_creat_time_tv);//创建时间
            holder.createTimeLayout = convertView.findViewById(R.id.ll_creat_time);//创建时间布局
            holder.placeEdit = (EditText) convertView.findViewById(R.id.check_cs_pr_place);//问题部位
            holder.levelEdit = (CommonClickEditText) convertView.findViewById(R.id.check_cs_pr_level);//问题级别
            holder.typeEdit = (CommonClickEditText) convertView.findViewById(R.id.check_cs_pr_type);//问题类型
            holder.descEdit = (EditText) convertView.findViewById(R.id.check_child_pr_ms_et);//问题描述
            holder.claimLtv = (TextView) convertView.findViewById(R.id.check_child_pr_cl_ltv);//索赔金额整体模块信息
            holder.claimContainer = convertView.findViewById(R.id.ll_check_child_pr_cl_ltv_container);//索赔金额整体模块信息
            holder.claimUnitText = (TextView) convertView.findViewById(R.id.check_child_pr_cldw_tv);//索赔金额单位
            holder.zgqText = (TextView) convertView.findViewById(R.id.check_child_zgq_tv);//整改前内容
            holder.claimMoneyEdit = (MoneyEditText) convertView.findViewById(R.id.check_child_pr_cl_et);//填写索赔金额
            holder.afterDateLtv = (TextView) convertView.findViewById(R.id.check_child_ofter_date_ltv);//复查时间
            holder.passOpinionText = (TextView) convertView.findViewById(R.id.check_child_opinion_hg_tv);
            holder.failOpinionText = (TextView) convertView.findViewById(R.id.check_child_opinion_bhg_tv);

            convertView.setTag(holder);
        }else{
            holder = (ProblemViewHolder) convertView.getTag();
        }



        // data is the same object as the item argument, fetched again by position; its payload
        // must be a CheckListQuestionTypeInfo.
        final ItemObject data = getChildItem(groupPosition, childPosition);

        final CheckListQuestionTypeInfo info = (CheckListQuestionTypeInfo) data.object;

        /**
         * 1、判断是否需要整改
         * 2、x为需要，那么索赔可见
         */
        if(info.getZsfclz() != null && info.getZsfclz().equals("X")){
            holder.claimContainer.setVisibility(View.VISIBLE);
            holder.claimMoneyEdit.setVisibility(View.VISIBLE);//输入框可见
            holder.claimLtv.setVisibility(View.VISIBLE);
            holder.claimUnitText.setVisibility(View.VISIBLE);
            // The amount and unit are written only when getZclz is not 0, so with 0 they keep what
            // the recycled row showed. The unit prefers info's own getZcldw and otherwise falls
            // back to the base table entry with the same zjcxid, which must then exist because
            // getZcldw is called on it.
            if (info.getZclz() != 0){//如果接口数据不为空，那么数据显示
                //查询基础表
                CIBaseQryJcxInfoMgr mgr = CIBaseQryJcxInfoMgr.getInstance();
                // The base table lookup runs on every bind with a non-zero amount, even when info
                // already carries a unit.
                CIBaseQryJcxInfo ciBaseQryJcxInfo = mgr.findOne("zjcxid",info.getZjcxid());

                holder.claimMoneyEdit.setText(info.getZclz()+ "");
                holder.claimUnitText.setText(info.getZcldw() != null ? info.getZcldw() : ciBaseQryJcxInfo.getZcldw());
            }
        }
        else{
            // With a null flag or any value other than "X", all four claim views are hidden.
            holder.claimContainer.setVisibility(View.GONE);
            holder.claimMoneyEdit.setVisibility(View.GONE);
            holder.claimLtv.setVisibility(View.GONE);
            holder.claimUnitText.setVisibility(View.GONE);
        }


        // Delete and before-rectification icons are hidden because this row only displays data.
        holder.deleteIcon.setVisibility(View.GONE);
        holder.zgqIcon.setVisibility(View.GONE);

        // Passing false makes the fields read-only and, as a side effect, resets four of them from
        // their tags. It must run before the setText calls below, or those tag values would
        // replace the data.
        setFieldsEnabled(holder.finishTimeText,
                holder.placeEdit,
                holder.levelEdit,
                holder.typeEdit,
                holder.descEdit,
                holder.claimMoneyEdit,
                holder.frontLeftImage,
                false);

        holder.createTimeText.setVisibility(View.VISIBLE);
        holder.createTimeLayout.setVisibility(View.VISIBLE);
        holder.createTimeValueText.setVisibility(View.VISIBLE);

        // All three after-photo views are made visible here; loadImage below hides any whose path
        // is empty.
        holder.afterLeftImage.setVisibility(View.VISIBLE);
        holder.afterCenterImage.setVisibility(View.VISIBLE);
        holder.afterRightImage.setVisibility(View.VISIBLE);

        holder.afterRightImage.setVisibility(View.VISIBLE);
        holder.afterText.setVisibility(View.VISIBLE);
        holder.opinionLayout.setVisibility(View.VISIBLE);
        holder.afterDateText.setVisibility(View.VISIBLE);
        holder.afterDateLtv.setVisibility(View.VISIBLE);

        // getZyqwcsj_ts must be non-null. An empty value shows nothing; otherwise its
        // yyyyMMddHHmmss text is cut to yyyy-MM-dd.
        holder.finishTimeText.setText(info.getZyqwcsj_ts().isEmpty() ? "" : DateUtils.reformat( info.getZyqwcsj_ts(),"yyyyMMddHHmmss", "yyyy-MM-dd"));//要求完成时间
        holder.createTimeValueText.setText(info.getZyqwcsj_ts().isEmpty() ? "" : DateUtils.formatDisplay(info.getZrrsj_ts(),"yyyyMMddHHmmss"));//创建时间
        holder.afterDateText.setText(DateUtils.formatDisplay(info.getZzgsj_ts(),"yyyyMMddHHmmss"));//修改后整改日期栏
        holder.placeEdit.setText(info.getZwtbw());//问题部位
        holder.typeEdit.setText(info.getZwtlxid_t());
        holder.levelEdit.setText(info.getZwtjb_t());
        holder.descEdit.setText(info.getZwt_des());

        //设置图片路径
        //整改前
        loadImage(info.getZobject_name1(), holder.frontLeftImage);
        // Each getZobject_nameN must be non-null because isEmpty is called on it. loadImage has
        // already hidden an empty slot, and a non-empty one gets a listener that opens its photo.
        if(!info.getZobject_name1().isEmpty())
        {
            holder.frontLeftImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    previewProblemImages(info,1,true);
                }
            });
        }

        loadImage(info.getZobject_name2(), holder.frontCenterImage);
        if(!info.getZobject_name2().isEmpty())
        {
            holder.frontCenterImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    previewProblemImages(info,2,true);
                }
            });
        }

        loadImage(info.getZobject_name3(), holder.frontRightImage);
        if(!info.getZobject_name3().isEmpty())
        {
            holder.frontRightImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    previewProblemImages(info,3,true);
                }
            });
        }

        //整改后
        loadImage(info.getZobject_name4(), holder.afterLeftImage);
        // The after photos reuse preview index 1 to 3; the false flag is what selects
        // getZobject_name4 to getZobject_name6.
        if(!info.getZobject_name4().isEmpty())
        {
            holder.afterLeftImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    previewProblemImages(info,1,false);
                }
            });
        }

        loadImage(info.getZobject_name5(), holder.afterCenterImage);
        if(!info.getZobject_name5().isEmpty())
        {
            holder.afterCenterImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    previewProblemImages(info,2,false);
                }
            });
        }

        loadImage(info.getZobject_name6(), holder.afterRightImage);
        if(!info.getZobject_name6().isEmpty())
        {
            holder.afterRightImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    previewProblemImages(info,3,false);
                }
            });
        }




        //按所属检查项的展开状态显示问题布局
        for (int i = 0; i < getChildrenCount(groupPosition); i++) {
            // The heading is matched by ztask_guid, and its isSelect decides visibility. The loop
            // does not stop at a match, and if no heading matches, the layout keeps its previous
            // visibility.
            ItemObject child = getChildItem(groupPosition, i);
            if (child.itemType == TYPE_TITLE) {
                CheckListJcxDetailInfo select = (CheckListJcxDetailInfo) child.object;
                if(select.getZtask_guid().equals(info.getZtask_guid())){//选择状态
                    holder.problemLayout.setVisibility(select.isSelect() ? View.VISIBLE : View.GONE);
                }
            }
        }

        // An unknown or null opinion clears both icons and is reset to "". getSubmitChildView and
        // updateFooterAlpha call equals on getZzgyj, so after this bind the row no longer holds
        // null.
        if (info.getZzgyj() != null && !info.getZzgyj().isEmpty()) {
            // Only the exact texts "合格" and "不合格" count as a choice; the same two strings decide
            // whether the submit button is enabled.
            if (info.getZzgyj().equals("合格")) {
                holder.passOpinionText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.common_icon_multiple_s, 0, 0, 0);
                holder.failOpinionText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.common_icon_multiple_n, 0, 0, 0);
            } else if (info.getZzgyj().equals("不合格")) {
                holder.passOpinionText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.common_icon_multiple_n, 0, 0, 0);
                holder.failOpinionText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.common_icon_multiple_s, 0, 0, 0);
            } else {
                holder.passOpinionText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.common_icon_multiple_n, 0, 0, 0);
                holder.failOpinionText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.common_icon_multiple_n, 0, 0, 0);
                info.setZzgyj("");
            }
        } else {
             holder.passOpinionText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.common_icon_multiple_n, 0, 0, 0);
             holder.failOpinionText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.common_icon_multiple_n, 0, 0, 0);
             info.setZzgyj("");
        }

        /**
         * 批量对应按钮
         * 1、设置tag
         * 2、合格按钮点击事件
         * 3、不合格按钮点击事件
         */
        Map<String, Integer> data2 = new HashMap<String, Integer>();
        // The row's positions go into the tag at bind time, and each later bind of this view puts
        // in a new map, so the tag always describes the row as last bound.
        data2.put("groupPosition", groupPosition);
        data2.put("childPosition", childPosition);
        holder.passOpinionText.setTag(data2);
        final ProblemViewHolder viewHolder = holder;
        holder.passOpinionText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, Integer> data3 = (Map<String, Integer>) viewHolder.passOpinionText.getTag();

                int tagGroupPosition = data3.get("groupPosition");
                int tagChildPosition = data3.get("childPosition");

                // The choice is written only when the tag's positions match the positions this
                // listener captured. Both are set in the same bind, and a later bind replaces
                // listener and tag together.
                if (tagGroupPosition == groupPosition && tagChildPosition == childPosition) {
                    // The stored opinion is the button's displayed text, so that text must be
                    // exactly "合格" for the icon logic above to recognise it; any other text is
                    // reset to "" at the next bind.
                    info.setZzgyj(viewHolder.passOpinionText.getText().toString());
                }

                // The full redraw repaints both icons and lets the submit row and the footer
                // recompute whether any opinion is chosen.
                notifyDataSetChanged();
            }
        });

        // Both buttons share one tag map for the row.
        holder.failOpinionText.setTag(data2);
        holder.failOpinionText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, Integer> data3 = (Map<String, Integer>) viewHolder.failOpinionText.getTag();

                int tagGroupPosition = data3.get("groupPosition");
                int tagChildPosition = data3.get("childPosition");

                if (tagGroupPosition == groupPosition && tagChildPosition == childPosition) {
                    // Works like the pass button, storing the fail button's text, which must be
                    // exactly "不合格" to be recognised.
                    info.setZzgyj(viewHolder.failOpinionText.getText().toString());
                }

                notifyDataSetChanged();
            }
        });
        return convertView;
    }

    /**
     * 检查项图片
     * @param groupPosition
     * @param childPosition
     * @param item
     * @param convertView
     * @return
     */
    private View getAddChildView(int groupPosition, int childPosition, ItemObject item, View convertView) {
        // Shows up to three on-site photos of a check list, from getZobject_name7 to
        // getZobject_name9, in a grey box. The add row, camera icon, delete icons and submit text
        // are all hidden, so the row only displays photos.
        if(convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.item_checklist_add, null);
        }

        RelativeLayout check_child_add_rl = (RelativeLayout) convertView.findViewById(R.id.check_child_add_rl);
        RelativeLayout check_child_add_jcx_rl = (RelativeLayout) convertView.findViewById(R.id.check_child_add_jcx_rl);
        ImageView xjzp_iv = (ImageView) convertView.findViewById(R.id.xjzp_iv);
        TextView item_checklist_submit_add_tv = (TextView) convertView.findViewById(R.id.item_checklist_submit_add_tv);
        ImageView check_child_front_l_iv = (ImageView) convertView.findViewById(R.id.check_xczp_l_iv);
        ImageView check_child_xcjp_c_iv = (ImageView) convertView.findViewById(R.id.check_child_xcjp_c_iv);
        ImageView check_child_xczp_r_iv = (ImageView) convertView.findViewById(R.id.check_child_xczp_r_iv);
        ImageView check_child_xczp_delete_l_iv = (ImageView) convertView.findViewById(R.id.check_child_xczp_delete_l_iv);
        ImageView check_child_xczp_delete_c_iv = (ImageView) convertView.findViewById(R.id.check_child_xczp_delete_c_iv);
        View item_checklist_view =  convertView.findViewById(R.id.item_checklist_view);
        ImageView check_child_xczp_delete_r_iv = (ImageView) convertView.findViewById(R.id.check_child_xczp_delete_r_iv);

        //添加图片以及添加检查项
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Margins and padding are plain pixel values. Replacing the layout params on every bind
        // keeps recycled rows in the same shape.
        layoutParams.setMargins(30, 20, 30, 20);
        check_child_add_jcx_rl.setLayoutParams(layoutParams);
        check_child_add_jcx_rl.setPadding(0, 20, 0, 20);
        check_child_add_jcx_rl.setBackgroundResource(R.drawable.item_gray_bg);
        check_child_add_rl.setVisibility(View.GONE);
        item_checklist_view.setVisibility(View.GONE);
        check_child_add_jcx_rl.setVisibility(View.VISIBLE);

        // Unlike the question rows, this row's payload is a CheckListInfo; getZobject_name7 to
        // getZobject_name9 must be non-null.
        final CheckListInfo info = (CheckListInfo) item.object;

        check_child_xczp_delete_l_iv.setVisibility(View.GONE);
        check_child_xczp_delete_c_iv.setVisibility(View.GONE);
        check_child_xczp_delete_r_iv.setVisibility(View.GONE);
        item_checklist_submit_add_tv.setVisibility(View.GONE);

        xjzp_iv.setVisibility(View.GONE);

        //检查项图片展示
        if(!info.getZobject_name7().isEmpty()){
            // Every occurrence of ROOT_DIR followed by a slash is removed and one copy is put in
            // front, so both p and ROOT_DIR/p become ROOT_DIR/p. replaceAll treats that text as a
            // regular expression. Unlike loadImage, there is no fallback to imageBaseUrl.
            String imgPath = C.StoragePaths.ROOT_DIR + "/" + info.getZobject_name7().replaceAll(C.StoragePaths.ROOT_DIR + "/", "");
            ImageLoader.loadImage(context, imgPath, check_child_front_l_iv);
            check_child_front_l_iv.setVisibility(View.VISIBLE);
        }
        else{
            // An empty slot gets a transparent resource before it is hidden, so the recycled view
            // drops its earlier picture.
            ImageLoader.loadImageResource(context, R.color.transparent, check_child_front_l_iv);
            check_child_front_l_iv.setVisibility(View.GONE);
        }

        if(!info.getZobject_name8().isEmpty()){
            String imgPath = C.StoragePaths.ROOT_DIR + "/" + info.getZobject_name8().replaceAll(C.StoragePaths.ROOT_DIR + "/", "");
            ImageLoader.loadImage(context, imgPath, check_child_xcjp_c_iv);
            check_child_xcjp_c_iv.setVisibility(View.VISIBLE);
        }
        else{
            ImageLoader.loadImageResource(context, R.color.transparent, check_child_xcjp_c_iv);
            check_child_xcjp_c_iv.setVisibility(View.GONE);
        }

        if(!info.getZobject_name9().isEmpty()){
            String imgPath = C.StoragePaths.ROOT_DIR + "/" + info.getZobject_name9().replaceAll(C.StoragePaths.ROOT_DIR + "/", "");
            ImageLoader.loadImage(context, imgPath, check_child_xczp_r_iv);
            check_child_xczp_r_iv.setVisibility(View.VISIBLE);
        }
        else{
            ImageLoader.loadImageResource(context, R.color.transparent, check_child_xczp_r_iv);
            check_child_xczp_r_iv.setVisibility(View.GONE);
        }

        check_child_front_l_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The emptiness check is repeated at tap time because the listener is set even on
                // a hidden slot; index 1 to 3 picks which of the three photos opens first.
                if(!info.getZobject_name7().isEmpty()){
                    previewCheckImages(info,1);
                }
            }
        });
        check_child_xcjp_c_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!info.getZobject_name8().isEmpty()){
                    previewCheckImages(info,2);
                }
            }
        });
        check_child_xczp_r_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!info.getZobject_name9().isEmpty()){
                    previewCheckImages(info,3);
                }
            }
        });

        return convertView;
    }

    /**
     * 综合评价
     * @param groupPosition
     * @param childPosition
     * @param item
     * @param convertView
     * @return
     */
    private View getSubmitChildView(final int groupPosition, final int childPosition, final ItemObject item, View convertView) {
        // Builds the group's submit row. Its layout area and the tgyz text are hidden, and the
        // button is enabled only when at least one opinion row in the group holds "合格" or "不合格".
        if(convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.item_checklist_child_submit, null);
        }

        View item_checklist_submit_rl = convertView.findViewById(R.id.item_checklist_submit_rl);
        Button item_checklist_submit_tv = (Button) convertView.findViewById(R.id.item_checklist_submit_tv);
        TextView item_checklist_submit_tgyz_tv = (TextView) convertView.findViewById(R.id.item_checklist_submit_tgyz_tv);
        item_checklist_submit_rl.setVisibility(View.GONE);
        item_checklist_submit_tgyz_tv.setVisibility(View.INVISIBLE);

        item_checklist_submit_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the group position is reported; the host decides what to submit.
                if (listener != null) {
                    listener.onSubmit(groupPosition);
                }
            }
        });

        // iPass stays false for a group with no TYPE_OPINION rows. E.g. three opinions holding
        // "合格", "" and "" give true. Each opinion's getZzgyj must be non-null, which
        // getOpinionChildView ensures once that row has been drawn.
        boolean iPass = false;
        for (int i = 0; i < getChildrenCount(groupPosition); i++) {
            ItemObject child = getChildItem(groupPosition, i);
            if (child.itemType == TYPE_OPINION) {
                CheckListQuestionTypeInfo info = (CheckListQuestionTypeInfo) child.object;
                if(info.getZzgyj().equals("合格") || info.getZzgyj().equals("不合格")){
                    iPass = true;
                }
            }
        }

        if(iPass == true){
            item_checklist_submit_tv.setBackgroundResource(R.color.main);
            item_checklist_submit_tv.setEnabled(true);

            // The submit item's check flag mirrors the button state. updateFooterView reads the
            // last child's flag before calling onSubmit, so the two agree when the submit row is
            // last in the group.
            item.setIscheck(true);
        }
        else{
            item_checklist_submit_tv.setBackgroundResource(R.color.gray_999999);
            item_checklist_submit_tv.setEnabled(false);

            item.setIscheck(false);
        }

        return convertView;
    }

    /**
     * Builds the group's select-all and commit row, which toggles the check flag of every row in
     * the group and hands the commit itself to the host.
     */
    private View getCommitChildView(int groupPosition, View convertView, ViewGroup parent) {
        CommitViewHolder vh = null;

        if(convertView == null){
            // Inflated against the parent without attaching, so the row gets the list's layout
            // params; the holder is then reused through the tag.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_ci_problem_rectify_child_submit2, parent, false);
            vh = new CommitViewHolder(convertView);
            convertView.setTag(vh);
        }else{
            vh = (CommitViewHolder)convertView.getTag();
        }

        final ItemObject groupItem = getGroupItem(groupPosition);

        // The select-all box shows the group's own check flag, which the problem checkbox roll-up
        // also sets.
        vh.checkBox.setSelected(groupItem.ischeck());

        // Every child of the group, whatever its type, is set to the opposite of the group's
        // current flag, and then the group is flipped. The children read the flag before it flips,
        // so all end equal: e.g. a false group sets every child true and then becomes true.
        // getSubmitChildView recomputes the submit row's flag at its next bind.
        vh.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<ItemObject> l = groupChildMap.get(groupItem);
                for(ItemObject o : l){
                    o.setIscheck(!groupItem.ischeck());
                }
                groupItem.setIscheck(!groupItem.ischeck());
                refreshData(groupChildMap);
            }
        });

        // The commit is delegated to the host with only the group position.
        vh.commitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null){
                    listener.onCommitAll(groupPosition);
                }
            }
        });

        return convertView;
    }

    /**
     * checkBox is a TextView whose selected state draws the tick, not a CheckBox.
     */
    class CommitViewHolder{
        private TextView checkBox;
        private TextView commitButton;

        public CommitViewHolder(View view){
            checkBox = view.findViewById(R.id.cb);
            commitButton = view.findViewById(R.id.btn_commit);
        }
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // No child row can be selected as a list item; all interaction goes through the listeners
        // on inner views.
        return false;
    }

    //region 图片浏览

    private void previewCheckImages(CheckListInfo info,int index){
        // Opens ImageViewPageActivity with the check list photos 7 to 9 as extras icon1 to icon3,
        // and index says which one to show first. An empty name adds no extra, so each key keeps
        // its own slot: e.g. with only getZobject_name8 set and index 2, only icon2 is sent.
        Intent intent = new Intent(context, ImageViewPageActivity.class);
        if (!info.getZobject_name7().isEmpty()) {
            String str = info.getZobject_name7();
            // A name containing ROOT_DIR anywhere is passed unchanged, and any other name is
            // placed under ROOT_DIR. No remote URL is tried, unlike loadImage.
            if (str.indexOf(C.StoragePaths.ROOT_DIR) == -1) {
                str = C.StoragePaths.ROOT_DIR + "/" + info.getZobject_name7();
            }
            intent.putExtra("icon1", str);
        }
        if (!info.getZobject_name8().isEmpty()) {
            String str = info.getZobject_name8();
            if (str.indexOf(C.StoragePaths.ROOT_DIR) == -1) {
                str = C.StoragePaths.ROOT_DIR + "/" + info.getZobject_name8();
            }
            intent.putExtra("icon2", str);
        }
        if (!info.getZobject_name9().isEmpty()) {
            String str = info.getZobject_name9();
            if (str.indexOf(C.StoragePaths.ROOT_DIR) == -1) {
                str = C.StoragePaths.ROOT_DIR + "/" + info.getZobject_name9();
            }
            intent.putExtra("icon3", str);
        }

        intent.putExtra("index", index);
        context.startActivity(intent);
    }


    /**
     * flag true sends problem photos 1 to 3 and false sends rectification photos 4 to 6, both
     * under the keys icon1 to icon3, so the viewer gets at most three images with index 1 to 3 in
     * either case.
     */
    private void previewProblemImages(CheckListQuestionTypeInfo info,int index, boolean flag){
        Intent intent = new Intent(context, ImageViewPageActivity.class);
        if(flag){
            if (!info.getZobject_name1().isEmpty()) {
                String str = info.getZobject_name1();
                // Same path rule as previewCheckImages: a name without ROOT_DIR is placed under
                // it.
                if (str.indexOf(C.StoragePaths.ROOT_DIR) == -1) {
                    str = C.StoragePaths.ROOT_DIR + "/" + info.getZobject_name1();
                }
                intent.putExtra("icon1", str);
            }
            if (!info.getZobject_name2().isEmpty()) {
                String str = info.getZobject_name2();
                if (str.indexOf(C.StoragePaths.ROOT_DIR) == -1) {
                    str = C.StoragePaths.ROOT_DIR + "/" + info.getZobject_name2();
                }
                intent.putExtra("icon2", str);
            }
            if (!info.getZobject_name3().isEmpty()) {
                String str = info.getZobject_name3();
                if (str.indexOf(C.StoragePaths.ROOT_DIR) == -1) {
                    str = C.StoragePaths.ROOT_DIR + "/" + info.getZobject_name3();
                }
                intent.putExtra("icon3", str);
            }
        }
        else{
            // The rectification names arrive in info through the slot fields that
            // getProblemChildView and bindRectifyImages fill from getImgList.
            if (!info.getZobject_name4().isEmpty()) {
                String str = info.getZobject_name4();
                if (str.indexOf(C.StoragePaths.ROOT_DIR) == -1) {
                    str = C.StoragePaths.ROOT_DIR + "/" + info.getZobject_name4();
                }
                intent.putExtra("icon1", str);
            }
            if (!info.getZobject_name5().isEmpty()) {
                String str = info.getZobject_name5();
                if (str.indexOf(C.StoragePaths.ROOT_DIR) == -1) {
                    str = C.StoragePaths.ROOT_DIR + "/" + info.getZobject_name5();
                }
                intent.putExtra("icon2", str);
            }
            if (!info.getZobject_name6().isEmpty()) {
                String str = info.getZobject_name6();
                if (str.indexOf(C.StoragePaths.ROOT_DIR) == -1) {
                    str = C.StoragePaths.ROOT_DIR + "/" + info.getZobject_name6();
                }
                intent.putExtra("icon3", str);
            }
        }


        intent.putExtra("index", index);
        context.startActivity(intent);
    }



    //endregion

    private void setFieldsEnabled(TextView finishTimeText,
                                  EditText placeEdit,
                                  CommonClickEditText levelEdit,
                                  CommonClickEditText typeEdit,
                                  EditText descEdit,
                                  EditText afterEdit,
                                  ImageView photoImage,
                                  boolean enable){

        // enable switches clickability or the enabled state and swaps the edit background for a
        // transparent one. In the only call shown, afterEdit receives the claim amount edit and
        // photoImage the first before-photo.
        finishTimeText.setClickable(enable);
        placeEdit.setEnabled(enable);
        levelEdit.setClickable(enable);
        descEdit.setEnabled(enable);
        afterEdit.setEnabled(enable);
        typeEdit.setClickable(enable);

        descEdit.setBackgroundResource(enable ? R.drawable.selector_edittext_bg : R.drawable.transparent);
        afterEdit.setBackgroundResource(enable ? R.drawable.selector_edittext_bg : R.drawable.transparent);
        finishTimeText.setBackgroundResource(enable ? R.drawable.selector_edittext_bg : R.drawable.transparent);
        placeEdit.setBackgroundResource(enable ? R.drawable.selector_edittext_bg : R.drawable.transparent);
        levelEdit.setBackgroundResource(enable ? R.drawable.selector_edittext_bg : R.drawable.transparent);
        typeEdit.setBackgroundResource(enable ? R.drawable.selector_edittext_bg : R.drawable.transparent);

        // These four fields are reset to their tags cast to String. Nothing in this class sets
        // those tags, so the text comes from whatever tag the view already carries, and
        // getOpinionChildView overwrites it right afterwards.
        finishTimeText.setText((String) finishTimeText.getTag());
        placeEdit.setText((String) placeEdit.getTag());
        levelEdit.setText((String) levelEdit.getTag());
        typeEdit.setText((String) typeEdit.getTag());

        photoImage.setClickable(enable);
    }

    @Override
    public int getChildTypeCount() {
        // Seven view types, one for each TYPE_ constant from 0 to 6; the list keeps a separate
        // recycling pool for each.
        return 7;
    }

    @Override
    public int getChildType(int groupPosition, int childPosition) {
        // Returns itemType unchanged, so every child's itemType must lie between 0 and 6, below
        // getChildTypeCount.
        final ItemObject item = getChildItem(groupPosition, childPosition);
        return item.itemType;
    }

    /**
     * Callbacks to the host. This adapter invokes onSubmit from the submit button and the footer
     * swipe, onCommitAll from the commit button, onAddPhoto from empty rectification tiles and
     * onPhotoClick from delete icons, each only when a listener is set.
     */
    public interface RectifyListener{
        /**
         * position is the slot index, 0 to 2, of the tapped delete icon, and image is the
         * CIProblemImage at that index of getImgList at tap time.
         */
        void onPhotoClick(int position, CIProblemImage image, ItemObject itemObject);

        void onPhotoChanged(int position, CIProblemImage image, int type, ItemObject itemObject);

        void onInfoAction(ItemObject itemObject, CheckListInfo info);

        void onItemRemove(int groupPosition, ItemObject itemObject, CheckListInfo info);

        void onItemSave(int groupPosition, ItemObject itemObject, CheckListInfo info);

        void onItemEdit(int groupPosition, ItemObject itemObject, CheckListInfo info);

        void onItemAction(int groupPosition, ItemObject itemObject, CheckListInfo info);

        void onCommitAll(int groupPosition);

        void onSubmit(int groupPosition);

        /**
         * slot is the add tile that was tapped, 0 to 2 for rectification slots 4 to 6; every call
         * in this class passes 0 as index.
         */
        void onAddPhoto(int slot, int index, ItemObject itemObject);
    }

    @Override
    public int getFooterState(final int groupPosition, int childPosition) {
        // Returns STATE_PUSHED at the first child. Returns STATE_HIDDEN at a collapsed group's
        // header position (-1) and at the last child of the last group. Returns STATE_VISIBLE
        // otherwise.
        if(childPosition == 0){
            return FixedExpandableListView.STATE_PUSHED;
        }else if((childPosition == -1 && !listView.isGroupExpanded(groupPosition))//group已关闭
                || (groupPosition == getGroupCount() - 1 && childPosition == getChildrenCount(groupPosition) - 1) ){//到达整个列表的底部
            return FixedExpandableListView.STATE_HIDDEN;
        }else{
            return FixedExpandableListView.STATE_VISIBLE;
        }
    }
    @Override
    public void updateFooterAlpha(View footer, int parentPosition, int progress, int expandingState) {
        // Treats the footer as a submit row view: it hides the tgyz text and repeats
        // getSubmitChildView's opinion test to colour and enable the button.
        TextView item_checklist_submit_tgyz_tv = (TextView) footer.findViewById(R.id.item_checklist_submit_tgyz_tv);
        item_checklist_submit_tgyz_tv.setVisibility(View.INVISIBLE);
        Button item_checklist_submit_tv = (Button) footer.findViewById(R.id.item_checklist_submit_tv);
        // The group's last child stores the result as its check flag, which updateFooterView
        // reads. The group must have at least one child, since an empty one makes this index -1.
        final ItemObject child = getChildItem(parentPosition, getChildrenCount(parentPosition) - 1);

        boolean iPass = false;
        for (int i = 0; i < getChildrenCount(parentPosition); i++) {
            ItemObject child2 = getChildItem(parentPosition, i);
            if (child2.itemType == TYPE_OPINION) {
                CheckListQuestionTypeInfo info = (CheckListQuestionTypeInfo) child2.object;
                if(info.getZzgyj().equals("合格") || info.getZzgyj().equals("不合格")){
                    iPass = true;
                }
            }
        }

        if(iPass == true){
            item_checklist_submit_tv.setBackgroundResource(R.color.main);
            item_checklist_submit_tv.setEnabled(true);

            child.setIscheck(true);
        }
        else{
            item_checklist_submit_tv.setBackgroundResource(R.color.gray_999999);
            item_checklist_submit_tv.setEnabled(false);

            child.setIscheck(false);
        }
    }

    @Override
    public void updateHeaderAlpha(View header, int groupPosition, int progress, int expandingState) {
        // Refills the pinned header with the same code as a normal group row, passing header as
        // convertView, so it shows the same texts, arrow and icon as the group it covers.
        getGroupView(groupPosition, listView.isGroupExpanded(groupPosition), header, null);
    }

    @Override
    public boolean onHeaderClick(int groupPosition, int childPosition, View view, final float x, final float y) {
        // Records the child position for the group and returns true to report the click as
        // handled.
        clickedPositions.put(groupPosition, childPosition);
        return true;
    }
    @Override//footer触摸抬起时判断是否提交
    public void updateFooterView(int groupPosition, final float startx, final float starty, float endx, View footer, float scale) {
        Logger.errorWithTag("onFootViewClick", "===========onFootViewClick==============");

        // Submission needs startx above 800 and c less than d. E.g. startx 900, starty 50, scale
        // 40 and endx 120 give c 10 and d 120, so the last child's flag is checked next; endx
        // divided by 1.0F keeps its value.
        float c = Math.abs(starty - scale);
        float d = Math.abs(endx/1.0F);
        if(startx > 800 && c < d) {
            Logger.errorWithTag("onFootViewClick", "------------------View3---------------");
            // The last child's check flag, set by getSubmitChildView or updateFooterAlpha, gates
            // onSubmit in the same way the enabled button does.
            final ItemObject child = getChildItem(groupPosition, getChildrenCount(groupPosition)-1);
            if(child.ischeck()){//最后一个条目已勾选
                if (listener != null)
                    listener.onSubmit(groupPosition);
            }
        }
    }
    @Override
    public boolean onFooterClick(int groupPosition, int childPosition, View view, final float x, final float y) {

        // Returns true without acting, so a tap on the pinned footer is consumed; footer
        // submission goes through updateFooterView.
        return true;
    }
    @Override
    public int getHeaderState(int groupPosition) {
        // STATE_VISIBLE means expanded and STATE_HIDDEN collapsed. getGroupView picks its arrow
        // from this value.
        return listView.isGroupExpanded(groupPosition) ? FixedExpandableListView.STATE_VISIBLE : FixedExpandableListView.STATE_HIDDEN;
    }

    @Override
    public int getHeaderStateAt(int groupPosition, int childPosition) {
        // Returns STATE_PUSHED at the group's last child, STATE_HIDDEN at a collapsed group's
        // header position and STATE_VISIBLE otherwise. For an empty group the last index is -1, so
        // the header position returns STATE_PUSHED.
        if(childPosition == getChildrenCount(groupPosition) - 1){//移动到最后一个条目
            return FixedExpandableListView.STATE_PUSHED;
        }else if(childPosition == -1 && !listView.isGroupExpanded(groupPosition)){
            return FixedExpandableListView.STATE_HIDDEN;
        }else{
            return FixedExpandableListView.STATE_VISIBLE;
        }
    }

    //region 更改布局参数
    private void setImageMargins(ImageView imageView, int marginTop, int marginRight){
        // The cast needs the image's parent to produce margin-capable layout params. Only the top
        // and right margins change, and setLayoutParams is called again so the change is applied;
        // every call in this class passes 0 and 0.
        ViewGroup.MarginLayoutParams helpCheckTextParam = (ViewGroup.MarginLayoutParams)imageView.getLayoutParams();
        helpCheckTextParam.topMargin = marginTop;
        helpCheckTextParam.rightMargin = marginRight;
        imageView.setLayoutParams(helpCheckTextParam);
    }
    //endregion
    //整改图片控制
    private void bindRectifyImages(RectifyViewHolder vh, ArrayList<CIProblemImage> images, final ItemObject itemObject){
        // Lays out rectification slots 4 to 6 by photo count. With none, slot 4 is an add tile;
        // each photo shown gets a delete icon and moves the add tile one slot right; with three
        // photos no add tile remains. Each shown photo is also copied into info's matching slot
        // fields for previewProblemImages.
        if(images == null || images.size() == 0){
            vh.image4Container.setVisibility(View.VISIBLE);
            vh.delete4.setVisibility(View.GONE);
            // The add tile uses the add-picture drawable directly, and tapping it asks the host to
            // add a photo for slot 0.
            vh.image4.setImageResource(R.drawable.common_add_picture);
            vh.image4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener != null){
                        listener.onAddPhoto(0, 0, itemObject);
                    }
                }
            });

            vh.image5Container.setVisibility(View.GONE);
            vh.image6Container.setVisibility(View.GONE);
        }else {
            final CheckListQuestionTypeInfo info = (CheckListQuestionTypeInfo) itemObject.object;
            // One photo: slot 4 shows it with a delete icon, slot 5 becomes the add tile for slot
            // 1, and slot 6 is hidden.
            if (images.size() == 1) {
                vh.image4Container.setVisibility(View.VISIBLE);
                vh.delete4.setVisibility(View.VISIBLE);
                final CIProblemImage image = images.get(0);
                // The object path is displayed and also copied into slot 4 of info, so
                // previewProblemImages with false can open it.
                loadImage(image.getObjectPath(), vh.image4);
                info.setZbucket4(image.getBucket());
                info.setZobject_name4(image.getObjectPath());
                vh.image4.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        previewProblemImages(info,1, false);
                    }
                });
                // The delete listener reads images at tap time, so it reports whatever photo sits
                // at index 0 then, with position 0.
                vh.delete4.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(listener != null){
                            listener.onPhotoClick(0, images.get(0), itemObject);
                        }
                    }
                });

                vh.image5Container.setVisibility(View.VISIBLE);
                vh.delete5.setVisibility(View.GONE);
                vh.image5.setImageResource(R.drawable.common_add_picture);
                vh.image5.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(listener != null){
                            listener.onAddPhoto(1, 0, itemObject);
                        }
                    }
                });

                vh.image6Container.setVisibility(View.GONE);

            } else if (images.size() == 2) {
                // Two photos: slots 4 and 5 show them with delete icons, and slot 6 becomes the
                // add tile for slot 2.
                vh.image4Container.setVisibility(View.VISIBLE);
                vh.delete4.setVisibility(View.VISIBLE);
                CIProblemImage image = images.get(0);
                loadImage(image.getObjectPath(), vh.image4);
                info.setZbucket4(image.getBucket());
                info.setZobject_name4(image.getObjectPath());
                vh.image4.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        previewProblemImages(info,1,false);
                    }
                });
                vh.delete4.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(listener != null){
                            listener.onPhotoClick(0, images.get(0), itemObject);
                        }
                    }
                });

                vh.image5Container.setVisibility(View.VISIBLE);
                vh.delete5.setVisibility(View.VISIBLE);
                CIProblemImage image2 = images.get(1);
                loadImage(image2.getObjectPath(), vh.image5);
                info.setZbucket5(image2.getBucket());
                info.setZobject_name5(image2.getObjectPath());
                vh.image5.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        previewProblemImages(info,2,false);
                    }
                });
                vh.delete5.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(listener != null){
                            listener.onPhotoClick(1, images.get(1), itemObject);
                        }
                    }
                });

                vh.image6Container.setVisibility(View.VISIBLE);
                vh.delete6.setVisibility(View.GONE);
                vh.image6.setImageResource(R.drawable.common_add_picture);
                vh.image6.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(listener != null){
                            listener.onAddPhoto(2, 0, itemObject);
                        }
                    }
                });

            } else if (images.size() == 3) {

                // Three photos fill all slots with delete icons and leave no add tile. A list
                // longer than three matches no branch and leaves the slots as they were last
                // bound.
                vh.image4Container.setVisibility(View.VISIBLE);
                vh.delete4.setVisibility(View.VISIBLE);
                CIProblemImage image = images.get(0);
                loadImage(image.getObjectPath(), vh.image4);
                info.setZbucket4(image.getBucket());
                info.setZobject_name4(image.getObjectPath());
                vh.image4.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        previewProblemImages(info,1,false);
                    }
                });
                vh.delete4.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(listener != null){
                            listener.onPhotoClick(0, images.get(0), itemObject);
                        }
                    }
                });

                vh.image5Container.setVisibility(View.VISIBLE);
                vh.delete5.setVisibility(View.VISIBLE);
                CIProblemImage image2 = images.get(1);
                loadImage(image2.getObjectPath(), vh.image5);
                info.setZbucket5(image2.getBucket());
                info.setZobject_name5(image2.getObjectPath());
                vh.image5.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        previewProblemImages(info,2,false);
                    }
                });
                vh.delete5.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(listener != null){
                            listener.onPhotoClick(1, images.get(1), itemObject);
                        }
                    }
                });

                vh.image6Container.setVisibility(View.VISIBLE);
                vh.delete6.setVisibility(View.VISIBLE);
                CIProblemImage image3 = images.get(2);
                loadImage(image3.getObjectPath(), vh.image6);
                // Slot 6 of info gets the third photo, completing the three slots that
                // previewProblemImages reads with false.
                info.setZbucket6(image3.getBucket());
                info.setZobject_name6(image3.getObjectPath());
                vh.image6.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        previewProblemImages(info,3,false);
                    }
                });
                vh.delete6.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(listener != null){
                            listener.onPhotoClick(2, images.get(2), itemObject);
                        }
                    }
                });

            }
        }
    }
}
