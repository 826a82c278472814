/*
 * Binds a list of check points to an expandable list in which each group row shows one check
 * point's summary and its single child row shows the problem text and photo grid. Button clicks in
 * a row find the row's group position from a view tag and are passed to a CheckPointListener. The
 * construction unit and reviewer dropdowns edit the check point in place and save it at once
 * through OneProjectUnitCheckPointsListMgr. Construction unit choices are read through a per-key
 * cache, while reviewer choices are built only when the reviewer dropdown reports it has no data.
 * Removing a photo deletes the matching accessory records and redraws the list.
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Works on its own copy of the check points; callers change the rows through setCheckPoints, which
 * also redraws.
 */
public class CheckPointExpandableAdapter extends BaseExpandableListAdapter {


    /**
     * Used to inflate rows and to build the dropdown ArrayAdapters.
     */
    private Context context;
    /**
     * Never null: the constructor creates it and setCheckPoints only clears and refills it, so
     * null input gives zero groups rather than a null field.
     */
    private List<OneProjectUnitCheckPointsList> checkPoints;
    /**
     * May be null; every callback site checks it before calling.
     */
    private CheckPointListener listener;

    /**
     * Construction units are cached by "unitcode_projectClassifCode" for the whole life of the
     * adapter. setCheckPoints does not clear the cache, so changed unit data is not read again.
     */
    private HashMap<String, List<ConstructionUnitInfo>> unitCache =new HashMap<>();


    /**
     * Copies the given items, so later changes to the caller's list do not show up here; null or
     * empty input leaves zero groups.
     */
    public CheckPointExpandableAdapter(Context context, List<OneProjectUnitCheckPointsList> checkPoints, CheckPointListener listener) {
        this.context = context;
        this.checkPoints = new ArrayList<>();
        if (checkPoints != null && checkPoints.size() > 0){
            this.checkPoints.addAll(checkPoints);
        }
        this.listener = listener;
    }


    /**
     * Empties and refills the same list instance, so a list obtained earlier from getCheckPoints
     * sees the new rows.
     */
    public void setCheckPoints(List<OneProjectUnitCheckPointsList> checkPoints){
        this.checkPoints.clear();
        if (checkPoints != null && checkPoints.size() > 0){
            this.checkPoints.addAll(checkPoints);
        }
        notifyDataSetChanged();
    }
    /**
     * Returns the live list, not a copy; edits made through it reach the adapter but are not drawn
     * until notifyDataSetChanged runs.
     */
    public List<OneProjectUnitCheckPointsList> getCheckPoints() {
        return checkPoints;
    }

    /**
     * Builds or recycles a group row. Click listeners are attached only when a row is inflated,
     * because they look up the check point from the row's position tag at click time; everything
     * else is rebound on every call.
     */
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder groupHolder = null;
        if (convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.qm_item_local_problem_group, parent, false);
            groupHolder = new GroupViewHolder(convertView);
            convertView.setTag(groupHolder);
            // Treats ids[0] as the group index on each click, so one listener per inflated row
            // keeps working after the row is recycled to another group.
            TaggedClickListener listener = new TaggedClickListener(convertView, convertView.getId()) {
                @Override
                public void onClickWithIds(View v, int... ids) {
                    int position = ids[0];
                    final OneProjectUnitCheckPointsList checkPoint = checkPoints.get(position);

                    switch (v.getId()) {
                        case R.id.ll_select_container://选择容器，按钮区域
                            if (CheckPointExpandableAdapter.this.listener != null){
                                CheckPointExpandableAdapter.this.listener.onSelectContainerClicked(position, checkPoint);
                            }
                            break;
                        case R.id.tv_edit://修改
                            if (CheckPointExpandableAdapter.this.listener != null){
                                CheckPointExpandableAdapter.this.listener.onEditClicked(checkPoint);
                            }
                            break;
                        case R.id.iv_expand://展开
                            if (CheckPointExpandableAdapter.this.listener != null){
                                CheckPointExpandableAdapter.this.listener.onExpandToggled(position);
                            }
                            break;
                    }
                }
            };
            groupHolder.expandIcon.setOnClickListener(listener);
            groupHolder.editText.setOnClickListener(listener);

            groupHolder.selectContainer.setOnClickListener(listener);
        }else {
            groupHolder = (GroupViewHolder) convertView.getTag();
        }
        // Stores the current group position under the row's id, the same view and id given to the
        // TaggedClickListener. The root of the row layout must carry a resource id, because
        // View.setTag(int, Object) rejects other keys.
        convertView.setTag(convertView.getId(), groupPosition);

        //展开
        groupHolder.expandIcon.setImageResource(isExpanded ? R.drawable.list_dropdown_s : R.drawable.list_dropdown_n);
        //顶部分割线
        if (groupPosition == 0){
            // A recycled row may come from either position, so both branches set the divider: the
            // first group has none above it and every later group shows one.
            if (groupHolder.groupDivider.getVisibility() == View.VISIBLE){
                groupHolder.groupDivider.setVisibility(View.GONE);
            }
        }else {
            if (groupHolder.groupDivider.getVisibility() != View.VISIBLE){
                groupHolder.groupDivider.setVisibility(View.VISIBLE);
            }
        }

        final OneProjectUnitCheckPointsList checkPoint = checkPoints.get(groupPosition);

        //选中
        groupHolder.selectIcon.setImageResource(checkPoint.isSelect() ? R.drawable.icon_checkbox_rect_red_selected : R.drawable.icon_checkbox_rect_red);

        //序号
        groupHolder.numberText.setText(String.valueOf(groupPosition + 1));

        // The dot is green when the image list chosen by the check status holds photos, and gray
        // otherwise.
        if (hasEvidenceImages(checkPoint)){
            groupHolder.markPhotoIcon.setBackgroundResource(R.drawable.shape_circle_green);
        }else {
            groupHolder.markPhotoIcon.setBackgroundResource(R.drawable.shape_circle_gray);
        }



        //检查项
        String jcx = checkPoint.getScoreDesc() + "/" + checkPoint.getSubjectClassDese() + "/" + checkPoint.getProjectClassifDese() + "/" + checkPoint.getCheckProjectDese();
        // Joins four descriptions with "/". For example, score A, subject class B, project class C
        // and check project D show as "A/B/C/D".
        groupHolder.jcxText.setText(jcx);

        String bodyClassifyConfig = checkPoint.getBodyclassifyconfig();
        // A switch on a null String throws NullPointerException, so null is mapped to the empty
        // string, which then falls to the default branch.
        if (bodyClassifyConfig == null){
            bodyClassifyConfig = "";
        }

        // The config value picks the location fields: "1" shows the subject, "2" the room number
        // and position, "3" the floor and position, and any other value shows none. Each branch
        // sets all four containers because the row may be recycled.
        switch (bodyClassifyConfig){
            case "1": //展示主体

                groupHolder.lcContainer.setVisibility(View.GONE);
                groupHolder.ztContainer.setVisibility(View.VISIBLE);
                groupHolder.fhContainer.setVisibility(View.GONE);
                groupHolder.bwContainer.setVisibility(View.GONE);

                String lczt = TextUtils.isEmpty(checkPoint.getSubject()) ? "" : checkPoint.getSubject();

                groupHolder.ztText.setText(lczt);
                break;
            case "2": //展示部位，房间号



                groupHolder.bwContainer.setVisibility(View.VISIBLE);
                groupHolder.fhContainer.setVisibility(View.VISIBLE);
                groupHolder.lcContainer.setVisibility(View.GONE);
                groupHolder.ztContainer.setVisibility(View.GONE);

                String fh = TextUtils.isEmpty(checkPoint.getRoom_num()) ? "" : checkPoint.getRoom_num();

                groupHolder.fhText.setText(fh);

                String bw = TextUtils.isEmpty(checkPoint.getCheck_position()) ? "" : checkPoint.getCheck_position();
                groupHolder.bwText.setText(bw);
                break;
            case "3": //展示部位，楼层

                groupHolder.bwContainer.setVisibility(View.VISIBLE);

                groupHolder.lcContainer.setVisibility(View.VISIBLE);
                groupHolder.ztContainer.setVisibility(View.GONE);
                groupHolder.fhContainer.setVisibility(View.GONE);

                bw = TextUtils.isEmpty(checkPoint.getCheck_position()) ? "" : checkPoint.getCheck_position();
                groupHolder.bwText.setText(bw);

                // "F" is appended even when the floor is empty: floor "12" shows "12F", and an
                // empty floor shows "F".
                String lc = StringUtils.isEmpty(checkPoint.getFoolrNumber()) ? "" : checkPoint.getFoolrNumber();
                lc += "F";
                groupHolder.lcText.setText(lc);

                break;
            default:
                groupHolder.bwContainer.setVisibility(View.GONE);
                groupHolder.lcContainer.setVisibility(View.GONE);
                groupHolder.ztContainer.setVisibility(View.GONE);
                groupHolder.fhContainer.setVisibility(View.GONE);

                bw = TextUtils.isEmpty(checkPoint.getCheck_position()) ? "" : checkPoint.getCheck_position();
                groupHolder.bwText.setText(bw);
                break;
        }

        // Only status "100" makes the construction unit and reviewer fields editable below.
        final String checkStatus = checkPoint.getCheckStatus();



        String df = checkPoint.getScoreLevel() + " " + checkPoint.getScoreLevelDesc();
        groupHolder.scoreLevelText.setText(df);

        // The mark "整" and the mark "砸" each show the round mark in their own colour with a
        // matching label; any other mark text hides the mark and shows "无需整改".
        if (StringUtils.isEqual(StringUtils.getMarkText(checkPoint), "整")){
            groupHolder.markView.setTextView(StringUtils.getMarkText(checkPoint), R.color.red_4e);
            groupHolder.markView.setVisibility(View.VISIBLE);
            groupHolder.rectifyStateText.setText("需整改");
        }else if (StringUtils.isEqual(StringUtils.getMarkText(checkPoint), "砸")){
            groupHolder.markView.setTextView(StringUtils.getMarkText(checkPoint), R.color.ys_2);
            groupHolder.markView.setVisibility(View.VISIBLE);
            groupHolder.rectifyStateText.setText("需砸掉");
        }else {
            groupHolder.markView.setVisibility(View.GONE);
            groupHolder.rectifyStateText.setText("无需整改");
        }
        groupHolder.constructionUnitSpinner.setText(checkPoint.getConstruction_unitdesc());

        // A final copy is needed because groupHolder is assigned in two places and so cannot be
        // captured by the anonymous listeners below.
        final GroupViewHolder groupHolder2 = groupHolder;
        // In status "100" the field gets a dropdown arrow, an edit background, a fresh adapter and
        // a fresh listener; in any other status it is plain, non-clickable text.
        if ("100".equals(checkStatus)) {

            groupHolder.constructionUnitSpinner.setCompoundDrawablesWithIntrinsicBounds(0,0, R.drawable.common_pulldown_n, 0);
            groupHolder.constructionUnitSpinner.setBackgroundResource(R.drawable.selector_edittext_bg);
            groupHolder.constructionUnitSpinner.setClickable(true);

            // The list comes from unitCache, so every row with the same unit and project class
            // shares one list instance.
            final List<ConstructionUnitInfo> data = loadConstructionUnits(checkPoint);


            // A new ArrayAdapter is set on every bind, so a recycled row never keeps the previous
            // group's choices.
            groupHolder.constructionUnitSpinner.setAdapter(new ArrayAdapter<ConstructionUnitInfo>(context, R.layout.item_popupwindow_lv, R.id.tv_item, data));
            // The listener is replaced on every bind because it captures this bind's checkPoint; a
            // listener left from an earlier bind would save into another row's item.
            groupHolder.constructionUnitSpinner.setOnSelectItemListener(new CustomSpinner.ItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Reads the spinner's current adapter and indexes it by the id argument; a
                    // null item ends the handler without saving.
                    ArrayAdapter<ConstructionUnitInfo> constructionUnitAdapter = (ArrayAdapter<ConstructionUnitInfo>) groupHolder2.constructionUnitSpinner.getAdapter();
                    ConstructionUnitInfo item = constructionUnitAdapter.getItem((int)id);
                    if (item == null) {
                        return;
                    }
                    // The chosen unit's code goes into ext4 and its full name into the
                    // description, and the check point is saved at once rather than on a later
                    // commit.
                    checkPoint.setExt4(item.getConstruction_unitcode());
                    checkPoint.setConstruction_unitdesc(item.getZsgdwqc());
                    OneProjectUnitCheckPointsListMgr.getInstance().save(checkPoint);
                    groupHolder2.constructionUnitSpinner.setText(item.getZsgdwqc());
                    groupHolder2.constructionUnitSpinner.setTag(item.getConstruction_unitcode());

                    groupHolder2.constructionUnitSpinner.dismissPopup();
                }
            });

        } else {//显示文本
            groupHolder.constructionUnitSpinner.setBackgroundResource(R.drawable.transparent);
            groupHolder.constructionUnitSpinner.setClickable(false);
            groupHolder.constructionUnitSpinner.setCompoundDrawablesWithIntrinsicBounds(0,0, 0, 0);
        }

        // The reviewer field appears when either whether_rectify or ext2 holds "X"; otherwise it
        // is hidden.
        if (StringUtils.isEqual("X", checkPoint.getWhether_rectify()) || "X".equals(checkPoint.getExt2())){ //需要整改

            if (groupHolder.reviewPersonContainer.getVisibility() != View.VISIBLE){
                groupHolder.reviewPersonContainer.setVisibility(View.VISIBLE);
            }


            groupHolder.reviewPersonSpinner.setText(checkPoint.getReinspectorName());

            // As with the construction unit, only status "100" makes the reviewer field
            // selectable.
            if ("100".equals(checkStatus)) {
                groupHolder.reviewPersonSpinner.setClickable(true);
                groupHolder.reviewPersonSpinner.setBackgroundResource(R.drawable.selector_edittext_bg);
                groupHolder.reviewPersonSpinner.setCompoundDrawablesWithIntrinsicBounds(0,0, R.drawable.common_pulldown_n, 0);

                // The listener is replaced each bind for the same reason as the unit listener. It
                // stores the engineer's Ename as the name and Bname as the code and saves at once,
                // while the spinner text uses the item's toString.
                groupHolder.reviewPersonSpinner.setOnSelectItemListener(new CustomSpinner.ItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        ArrayAdapter<ZLEngineerInfo> reinspectorAdapter = (ArrayAdapter<ZLEngineerInfo>) groupHolder2.reviewPersonSpinner.getAdapter();
                        ZLEngineerInfo item = reinspectorAdapter.getItem((int)id);
                        if (item == null) {
                            return;
                        }
                        checkPoint.setReinspectorName(item.getEname());
                        checkPoint.setReinspectorCode(item.getBname());
                        OneProjectUnitCheckPointsListMgr.getInstance().save(checkPoint);
                        groupHolder2.reviewPersonSpinner.setText(item.toString());
                        groupHolder2.reviewPersonSpinner.setTag(item.getBname());
                        groupHolder2.reviewPersonSpinner.dismissPopup();
                    }
                });
                // The reviewer list is not built during binding. When the spinner reports no data,
                // loadReinspectors runs, its result becomes the adapter, and onClick opens the
                // spinner again so the list appears from the same tap.
                groupHolder.reviewPersonSpinner.setCallbackNoDataListener(new CustomSpinner.NoDataCallback() {
                    @Override
                    public void onNoData() {
                        // 加载复查人列表
                        final List<ZLEngineerInfo> reinspectors = loadReinspectors();
                        groupHolder2.reviewPersonSpinner.setAdapter(new ArrayAdapter<ZLEngineerInfo>(context, R.layout.item_popupwindow_lv, R.id.tv_item, reinspectors));
                        groupHolder2.reviewPersonSpinner.onClick(groupHolder2.reviewPersonSpinner);
                    }
                });
            } else {
                groupHolder.reviewPersonSpinner.setClickable(false);
                groupHolder.reviewPersonSpinner.setBackgroundResource(R.drawable.transparent);
                groupHolder.reviewPersonSpinner.setCompoundDrawablesWithIntrinsicBounds(0,0, 0, 0);
            }


        }else {
            if (groupHolder.reviewPersonContainer.getVisibility() == View.VISIBLE){
                groupHolder.reviewPersonContainer.setVisibility(View.GONE);
            }
        }

        return convertView;
    }

    /**
     * Chooses the image list by check status: "100" uses getImags, "400" getProjectImages and
     * "500" getManagerImages. A null or any other status counts as having no photos.
     */
    private boolean hasEvidenceImages(OneProjectUnitCheckPointsList checkPoint) {
        if (checkPoint.getCheckStatus() == null){
            return false;
        }
        switch (checkPoint.getCheckStatus()){
            case "100":
                return checkPoint.getImags().size() > 0;
            case "400":
                return checkPoint.getProjectImages().size() > 0;
            case "500":
                return checkPoint.getManagerImages().size() > 0;
            default:
                return false;
        }
    }

    /**
     * Each group has exactly one child row. Like the group row, its add photo listener is attached
     * once and finds the check point from the position tag when clicked.
     */
    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder childHolder = null;
        if (convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.qm_item_local_problem_child, parent, false);
            childHolder = new ChildViewHolder(convertView);
            convertView.setTag(childHolder);
            TaggedClickListener listener = new TaggedClickListener(convertView, convertView.getId()) {
                @Override
                public void onClickWithIds(View v, int... ids) {
                    int position = ids[0];
                    final OneProjectUnitCheckPointsList checkPoint = checkPoints.get(position);
                    switch (v.getId()){
                        case R.id.iv_add_pic: //添加照片
                            if (CheckPointExpandableAdapter.this.listener != null){
                                CheckPointExpandableAdapter.this.listener.onAddPictureClicked(checkPoint);
                            }
                            break;
                    }
                }
            };
            childHolder.addPictureButton.setOnClickListener(listener);


        }else {
            childHolder = (ChildViewHolder) convertView.getTag();
        }
        // The same position tag as in getGroupView, which the add photo listener reads.
        convertView.setTag(convertView.getId(), groupPosition);
        final OneProjectUnitCheckPointsList checkPoint = checkPoints.get(groupPosition);
        // A whether_standard of "X" hides the problem text; any other value, null included, shows
        // check_result or an empty string.
        if ("X".equals(checkPoint.getWhether_standard())){
            childHolder.problemContainer.setVisibility(View.GONE);
        }else {
            childHolder.problemContainer.setVisibility(View.VISIBLE);



            String jcwt = TextUtils.isEmpty(checkPoint.getCheck_result()) ? "" : checkPoint.getCheck_result();
            childHolder.problemText.setText(jcwt);
        }

        final List<ImageInfo> imags = checkPoint.getImags();
        if (imags != null && imags.size() > 0){
            // A new image adapter is built on each bind, so its removal listener always refers to
            // this bind's check point.
            final ProblemImageAdapter5 imageAdapter = new ProblemImageAdapter5(context, imags, true);
            childHolder.imageGrid.setAdapter(imageAdapter);
            imageAdapter.setPathRemovedListener(new ProblemImageAdapter5.ImagePathListener() {
                @Override
                public void onPathRemoved(String path) {
                    // Removes only the first in-memory accessory whose local path matches, then
                    // deletes every stored accessory row with that path, then redraws the list.
                    List<QualityCheckAccessory> accessories = checkPoint.getAccessories();
                    QualityCheckAccessory one = null;
                    Iterator<QualityCheckAccessory> iterator = accessories.iterator();
                    while (iterator.hasNext()){

                        QualityCheckAccessory accessory = iterator.next();
                        if (path.equals(accessory.getLocalPath())){
                            one = accessory;
                            break;
                        }
                    }
                    if (one != null){
                        accessories.remove(one);
                    }
                    //附件表
                    List<QualityCheckAccessory> qualityCheckAccessories = QualityCheckAccessoryMgr.getInstance().queryByColumn("localPath", path);
                    QualityCheckAccessoryMgr.getInstance().delete(qualityCheckAccessories);

                    notifyDataSetChanged();

                }
            });
        }else {
            // Clearing the adapter stops a recycled row from showing another group's photos.
            childHolder.imageGrid.setAdapter(null);
        }

        return convertView;
    }

    /**
     * Children never take selection; their own controls handle clicks.
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }



    @Override
    public int getGroupCount() {
        return checkPoints.size();
    }

    /**
     * One child per group, so the child of every group is the group's check point itself.
     */
    @Override
    public int getChildrenCount(int groupPosition) {
        return 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return checkPoints.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Returns the whole check point, the same object as getGroup.
        return checkPoints.get(groupPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions, which is why hasStableIds returns false.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    /**
     * Holds a group row's views, looked up once at inflation and kept as the row's plain tag.
     */
    public static class GroupViewHolder {
        CustomSpinner reviewPersonSpinner;
        CustomSpinner constructionUnitSpinner;
        View reviewPersonContainer;

        TextView scoreLevelText;
        CircleTextView markView;
        TextView rectifyStateText;
        View groupDivider;

        View lcContainer;
        View ztContainer;
        View fhContainer;
        View bwContainer;

        public TextView lcText;
        public TextView ztText;

        View selectContainer;
        public ImageView selectIcon;
        public TextView numberText;
        TextView checkStatusText;
        public TextView editText;
        public TextView jcxText;
        public TextView fhText;
        public TextView bwText;
        public ImageView expandIcon;
        public ImageView markPhotoIcon;

        GroupViewHolder(View groupView) {
            reviewPersonContainer = groupView.findViewById(R.id.ll_review_person);
            reviewPersonSpinner = groupView.findViewById(R.id.cs_review_person);
            constructionUnitSpinner = groupView.findViewById(R.id.cs_construction_unit);
            scoreLevelText = groupView.findViewById(R.id.tv_score_level);
            markView = groupView.findViewById(R.id.v_mark);
            rectifyStateText = groupView.findViewById(R.id.tv_rectify_state);
            groupDivider = groupView.findViewById(R.id.v_group_divider);
            lcContainer = groupView.findViewById(R.id.ll_jclc);
            ztContainer = groupView.findViewById(R.id.ll_jczt);
            fhContainer = groupView.findViewById(R.id.ll_jcfh);
            bwContainer = groupView.findViewById(R.id.ll_jcbw);
            lcText = groupView.findViewById(R.id.tv_jclc);
            ztText = groupView.findViewById(R.id.tv_jczt);
            selectContainer = groupView.findViewById(R.id.ll_select_container);
            selectIcon = groupView.findViewById(R.id.iv_select);
            numberText = groupView.findViewById(R.id.tv_number);
            checkStatusText = groupView.findViewById(R.id.tv_check_status);
            editText = groupView.findViewById(R.id.tv_edit);
            jcxText = groupView.findViewById(R.id.tv_jcx);
            fhText = groupView.findViewById(R.id.tv_jcfh);
            bwText = groupView.findViewById(R.id.tv_jcbw);
            expandIcon = groupView.findViewById(R.id.iv_expand);
            markPhotoIcon = groupView.findViewById(R.id.iv_mark_has_photo);
        }
    }

    /**
     * Holds the child row's problem section, add photo button and image grid, looked up once at
     * inflation.
     */
    public static class ChildViewHolder {

        View problemContainer;
        TextView problemText;
        ImageView addPictureButton;
        GridView imageGrid;

        public ChildViewHolder(View childView) {
            problemContainer = childView.findViewById(R.id.ll_jcwt);
            problemText = childView.findViewById(R.id.tv_jcwt);
            addPictureButton = childView.findViewById(R.id.iv_add_pic);
            imageGrid = childView.findViewById(R.id.gv_images);
        }
    }

    /**
     * Receives the row button clicks. The adapter changes no state for these clicks; it only
     * passes on the check point or the position.
     */
    public static interface CheckPointListener{

        void onEditClicked(OneProjectUnitCheckPointsList checkPoint);

        void onAddPictureClicked(OneProjectUnitCheckPointsList checkPoint);

        /**
         * Only the group position is passed; expanding or collapsing is left to the implementer.
         */
        void onExpandToggled(int position);

        /**
         * Fired by the select area. The adapter draws the select box from isSelect but never
         * changes that flag itself.
         */
        void onSelectContainerClicked(int position, OneProjectUnitCheckPointsList checkPoint);
    }

    /**施工单位集合*/
    private List<ConstructionUnitInfo> loadConstructionUnits(OneProjectUnitCheckPointsList checkPoint) {
        // Example key: unit "U1" and project class "P2" give "U1_P2". The project code is not part
        // of the key.
        String key = checkPoint.getUnitcode()+"_"+checkPoint.getProjectClassifCode();
        // A cache hit skips the database entirely, and that includes a cached empty list.
        List<ConstructionUnitInfo> units = unitCache.get(key);
        if (units==null){
            //标段
            String banduan = null;
            // The section code comes from the first UnitInfo with this unit code; with no match it
            // is "", and that value is still used in the query.
            List<UnitInfo> unitInfos = UnitInfoMgr.getInstance().queryByFields(new String[]{"unitCode", checkPoint.getUnitcode()});
            if (unitInfos != null && unitInfos.size() > 0) {
                UnitInfo unitInfo = unitInfos.get(0);
                banduan = unitInfo.getBanCode();
            } else {
                banduan = "";
            }
            // Filters construction units by project code, project class and section code; the last
            // argument is passed to queryByFields as given.
            units = ConstructionUnitInfoMgr.getInstance().queryByFields("ext1", checkPoint.getProjectcode(), "ext2", checkPoint.getProjectClassifCode(), "ext3", banduan, "construction_unitcode");
            // A null result is stored as an empty list, so later rows with the same key do not
            // query again.
            if (units == null){
                units = new ArrayList<>();
            }
            unitCache.put(key,units);
        }
        return units;
    }

    /**复查人集合*/
    private List<ZLEngineerInfo> loadReinspectors() {
        // Always returns a list, never null; with no check points it is empty.
        List<ZLEngineerInfo> reinspectors = new ArrayList<>();

        if (checkPoints ==null || checkPoints.size()==0){
            return reinspectors;
        }
        // Only the first check point's project code is used, so the result serves every row in the
        // adapter.
        String proCode = checkPoints.get(0).getProjectcode();
        List<String> proCodes = new ArrayList<>();
        proCodes.add(proCode);
        // Looks up the project for the current user; its company code narrows the engineer query.
        List<ProjectInfo> projectInfos = ProjectInfoMgr.getInstance().queryProjects(UserSession.getUserId(), "2", proCodes);
        // 加载工程师
        if (ListUtil.getSize(projectInfos) > 0) {
            String companyCode = projectInfos.get(0).getCompanyCode();
            reinspectors.addAll(ZLEngineerInfoMgr.getInstance().queryEngineers(proCode, C.Quality_CheckPersonRole.ZDGCS.value(), companyCode));
        }
        // 加载当前用户
        ZLEngineerInfo selinfo = new ZLEngineerInfo();
        selinfo.setType(C.Quality_CheckPersonRole.ZDGCS.value());
        selinfo.setEname(UserSession.getUserName());
        selinfo.setBname(UserSession.getUserId());

        // The current user is added unless an entry already has their user id as Bname. For
        // example, engineers u1 and u2 with current user u3 give three entries with u3 last, while
        // current user u2 leaves two.
        if (ListUtil.getSize(reinspectors) == 0) {
            reinspectors.add(selinfo);
        } else {

            boolean hasSelf = false;
            for (ZLEngineerInfo engineerInfo : reinspectors){
                if (StringUtils.isEqual(engineerInfo.getBname(), UserSession.getUserId())){
                    hasSelf = true;
                    break;
                }
            }
            if (!hasSelf){
                reinspectors.add(selinfo);
            }
        }

        return reinspectors;
    }
}
