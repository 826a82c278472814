/*
 * Drives a two-level expandable list in which each group key is an ItemObject wrapping a
 * CheckListInfo, and each child is an ItemObject whose itemType picks one of five row layouts:
 * title, axis, perception, worksite images or submit. Group keys are copied from the map's key set
 * into groupKeys, so group positions follow that iteration order and updateData must be called
 * whenever the map is replaced. Rows show actions that depend on status codes and pass the user's
 * choices to a ProblemActionListener, while check and expand toggles change flags on the
 * ItemObjects in place and mostly refresh through updateData. The class also answers the header
 * and footer callbacks of FixedExpandableListView, turning a touch x coordinate into a click on
 * the column or button under it.
 */
package com.alrebex.roomacceptance.ui.constructioninspection.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.base.BaseApplication;
import com.alrebex.roomacceptance.constants.C;
import com.alrebex.roomacceptance.model.CIProblemImage;
import com.alrebex.roomacceptance.model.CheckListInfo;
import com.alrebex.roomacceptance.model.CiQuestionModel;
import com.alrebex.roomacceptance.model.CiQuestionTypeModel;
import com.alrebex.roomacceptance.model.constructioninspection.ItemObject;
import com.alrebex.roomacceptance.ui.ImageViewPageActivity;
import com.alrebex.roomacceptance.ui.finishapply.hdcamera.OssHelper;
import com.alrebex.roomacceptance.util.BatchTransfer;
import com.alrebex.roomacceptance.util.DateUtils2;
import com.alrebex.roomacceptance.util.EnvUtils;
import com.alrebex.roomacceptance.util.ImageLoader;
import com.alrebex.roomacceptance.util.Logger;
import com.alrebex.roomacceptance.util.ScreenUtils;
import com.alrebex.roomacceptance.util.ScreenUtils2;
import com.alrebex.roomacceptance.util.StringUtils;
import com.alrebex.roomacceptance.wiget.FixedExpandableListView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements both the footer and header adapter interfaces of FixedExpandableListView, so one
 * groupKeys array backs the list rows, the pinned header and the footer, and every groupPosition
 * below indexes that array.
 */
public class ProblemRectifyAdapter extends BaseExpandableListAdapter implements FixedExpandableListView.GroupFooterAdapter,
        FixedExpandableListView.GroupHeaderAdapter {

    private static final String TAG = "施工报验-问题整改适配器";

    /**
     * Serves as the inflater context, the source of resources and dimensions, the screen-width
     * source for touch mapping, and the starter of the image viewer.
     */
    private Activity activity = null;
    /**
     * May stay null; every call site checks it first, so taps on actions do nothing until
     * setActionListener is called.
     */
    private ProblemActionListener actionListener;

    /**
     * These values double as view-type ids for recycling, because getChildType returns itemType
     * directly; each must stay within 0 to 4, the range getChildTypeCount allows, and a new type
     * needs that count raised as well.
     */
    public static final int TYPE_TITLE = 0;
    public static final int TYPE_AXIS = 1;
    public static final int TYPE_PERCEPTION = 2;
    public static final int TYPE_WORKSITE = 3; // 现场图片
    public static final int TYPE_SUBMIT = 4;

    /**
     * Set once in the constructor according to the environment; loadImage appends an object name
     * to it when the image is not found under the local storage root.
     */
    private String ossBaseUrl;

    /**
     * childrenMap holds each group's children, and groupKeys is a copy of its key set; the two
     * must change together, which updateData does, or positions would index an outdated array.
     */
    private Map<ItemObject, List<ItemObject>> childrenMap = null;
    private Object[] groupKeys = null;

    /**
     * Read only while group rows are bound, so a change shows up on the next rebind.
     */
    private boolean selectMode;

    /**
     * The worksite list is cleared and refilled on each bind, and the image click listeners then
     * read it.
     */
    private final ArrayList<CIProblemImage> worksiteImages = new ArrayList<>();

    /**
     * Holds the last touched child position per group; onHeaderClick writes to it and
     * resetExpandState clears it down to a single entry.
     */
    private final HashMap<Integer, Integer> touchPositions;
    /**
     * The list fed by this adapter; the header and footer callbacks ask it for expand state and
     * resetExpandState tells it to collapse groups.
     */
    private final ExpandableListView listView;

    /**
     * Both margins come from the same dimension resource, truncated to whole pixels; bindAxisView
     * applies them to the three editable slots of status "200" rows and applies zero otherwise.
     */
    private final int rightMargin;
    private final int topMargin;

    /**
     * childrenMap must not be null, since its key set is read at once to build groupKeys.
     */
    public ProblemRectifyAdapter(Activity activity, Map<ItemObject, List<ItemObject>> childrenMap, ExpandableListView listView) {
        this.activity = activity;
        this.childrenMap = childrenMap;
        this.groupKeys = childrenMap.keySet().toArray();
        this.touchPositions = new HashMap<>();
        this.listView = listView;

        rightMargin = (int) activity.getResources().getDimension(R.dimen.dp_10);
        topMargin = (int) activity.getResources().getDimension(R.dimen.dp_10);

        if (EnvUtils.isProduction(BaseApplication.getInstance())) {
            ossBaseUrl = "http://oss-prod.example/";
        } else {
            ossBaseUrl = "http://oss-test.example/";
        }
    }

    /**
     * Does not notify the list; call updateData or notifyDataSetChanged afterwards so visible
     * group rows rebind with the select image shown or hidden.
     */
    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
    }

    /**
     * Internal toggles pass in the same map they have just changed, because re-reading the key set
     * and notifying is what redraws the rows; a null map throws when its key set is read.
     */
    public void updateData(Map<ItemObject, List<ItemObject>> childrenMap) {
        this.childrenMap = childrenMap;
        this.groupKeys = childrenMap.keySet().toArray();
        notifyDataSetChanged();
    }

    /**
     * Collapses every group of the list and keeps position as the touch position of
     * groupPosition, before the groups are replaced.
     */
    public void resetExpandState(int groupPosition, int position) {
        for (int i = 0; i < getGroupCount(); i++) {
            listView.collapseGroup(i);
        }
        // Clearing first leaves exactly one remembered position, the one passed in.
        touchPositions.clear();
        touchPositions.put(groupPosition, position);
    }

    @Override
    public Object getGroup(int groupPosition) {
        // Same object getGroupItem returns, typed as Object for the BaseExpandableListAdapter
        // contract.
        return getGroupItem(groupPosition);
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // The layout is inflated and its views looked up only when no view is recycled; the holder
        // kept as the view's tag is reused on later binds of any group, including the header
        // rebinding in updateHeaderAlpha.
        GroupViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_ci_ciconstructioninspection, parent, false);
            holder = new GroupViewHolder();

            holder.selectImage = convertView.findViewById(R.id.select_img);

            holder.checkPointText = convertView.findViewById(R.id.tv_check_point);
            holder.stateText = convertView.findViewById(R.id.tv_state);
            holder.timeText = convertView.findViewById(R.id.tv_time);
            holder.operationText = convertView.findViewById(R.id.tv_operation);
            holder.recallText = convertView.findViewById(R.id.tv_recall);
            holder.submitText = convertView.findViewById(R.id.tv_submit);

            holder.containerLayout = convertView.findViewById(R.id.ll_ci_ciconstructioninspection);

            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }

        final ItemObject item = getGroupItem(groupPosition);
        // The group key wraps a CheckListInfo; when it is null, nothing below runs and the view is
        // returned as given.
        final CheckListInfo info = (CheckListInfo) item.object;
        if (info != null) {
            // The selected state comes from the model before anything else, so a recycled row
            // shows this group's selection, not the one from its earlier bind.
            holder.selectImage.setSelected(info.isSelected());
            if (selectMode) {
                holder.selectImage.setVisibility(View.VISIBLE);
                // A final copy is needed because holder is reassigned in this method and cannot be
                // captured by the anonymous listener.
                final ImageView selectView = holder.selectImage;
                // Selection is offered only when zjypzt is set and is not "100"; an empty or "100"
                // status gets a visible but disabled image with its listener removed, so a
                // listener left over from a recycled row cannot fire.
                if (TextUtils.isEmpty(info.getZjypzt()) || "100".equals(info.getZjypzt())) {
                    holder.selectImage.setEnabled(false);
                    holder.selectImage.setOnClickListener(null);
                } else {
                    holder.selectImage.setEnabled(true);
                    holder.selectImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The view's state flips first and is then copied into the model, so
                            // info.isSelected matches what is drawn by the time the listener is
                            // told.
                            selectView.setSelected(!selectView.isSelected());
                            info.setSelected(selectView.isSelected());
                            if (actionListener != null) {
                                actionListener.onSelectChanged(groupPosition, item, info);
                            }
                        }
                    });
                }
            } else {
                holder.selectImage.setVisibility(View.GONE);
                holder.selectImage.setOnClickListener(null);
            }
            holder.checkPointText.setText(StringUtils.toDisplayText(info.getZjcbw()));
            // Submit is hidden and unhooked here, and only the "100" case below turns it back on;
            // without this reset a recycled row would keep a submit button from its previous
            // group.
            holder.submitText.setVisibility(View.GONE);
            holder.submitText.setOnClickListener(null);
            String zjypztValue = "";
            if (!TextUtils.isEmpty(info.getZjypzt())) {
                // Each known status sets its own label, container background and text colours; any
                // other non-empty value falls to default with its own label and neutral colours.
                switch (info.getZjypzt()) {
                    case "100":
                        zjypztValue = "待报验";
                        holder.containerLayout.setBackgroundResource(R.drawable.bg_4cf_stro_9ad);
                        holder.stateText.setTextColor(activity.getResources().getColor(R.color.common_tab));
                        holder.checkPointText.setTextColor(activity.getResources().getColor(R.color.common_tab));
                        holder.submitText.setVisibility(View.VISIBLE);
                        holder.submitText.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (actionListener != null) {
                                    actionListener.onSubmit(item, info);
                                }
                            }
                        });
                        break;
                    case "200":
                        zjypztValue = "待验收";
                        holder.stateText.setOnClickListener(null);
                        holder.containerLayout.setBackgroundResource(R.drawable.bg_4cf_stro_9ad);
                        holder.stateText.setTextColor(activity.getResources().getColor(R.color.common_tab));
                        holder.checkPointText.setTextColor(activity.getResources().getColor(R.color.common_tab));
                        break;
                    case "300":
                        zjypztValue = "待整改";
                        holder.stateText.setOnClickListener(null);
                        holder.containerLayout.setBackgroundResource(R.drawable.bg_pink_4px);
                        holder.stateText.setTextColor(activity.getResources().getColor(R.color.common_tab));
                        holder.checkPointText.setTextColor(activity.getResources().getColor(R.color.bg_9ff));
                        break;
                    case "400":
                        zjypztValue = "待复查";
                        holder.stateText.setOnClickListener(null);
                        holder.stateText.setTextColor(activity.getResources().getColor(R.color.common_tab));
                        holder.containerLayout.setBackgroundResource(R.drawable.bg_4cf_stro_9ad);
                        holder.checkPointText.setTextColor(activity.getResources().getColor(R.color.bg_9ff));
                        break;
                    case "500":
                        zjypztValue = "验收完成";
                        holder.stateText.setOnClickListener(null);
                        holder.stateText.setTextColor(activity.getResources().getColor(R.color.common_tab));
                        holder.containerLayout.setBackgroundResource(R.drawable.bg_blue_4px);
                        holder.checkPointText.setTextColor(activity.getResources().getColor(R.color.common_tab));
                        break;
                    default:
                        zjypztValue = "未知状态";
                        holder.stateText.setOnClickListener(null);
                        holder.stateText.setTextColor(activity.getResources().getColor(R.color.common_tab));
                        holder.checkPointText.setTextColor(activity.getResources().getColor(R.color.common_tab));
                        holder.containerLayout.setBackgroundResource(R.drawable.bg_4cf_stro_9ad);
                        break;
                }

                // Recall is hidden and the operation view made visible before the branches below,
                // because several of them hide the operation view and a recycled row would
                // otherwise stay hidden.
                holder.recallText.setVisibility(View.GONE);
                holder.recallText.setOnClickListener(null);
                holder.operationText.setVisibility(View.VISIBLE);

                // The operation depends on zjypzt, zjyppz and network_id_p: for "100", zjyppz "03"
                // gives delete, and otherwise split while network_id_p is empty or delete once it
                // is set. For other statuses, "200" also shows recall, zjyppz "03" hides the
                // operation, and otherwise split is shown only while network_id_p is empty.
                // Example: zjypzt "300", zjyppz "01" and an empty network_id_p give split with no
                // recall.
                if (info.getZjypzt().equals("100")) {
                    //待报验
                    if (info.getZjyppz().equals("03")) {
                        holder.operationText.setText("删除");
                        // The operation view is marked selected only for the split action and
                        // unselected for delete, so its selected state tells the two actions
                        // apart.
                        holder.operationText.setSelected(false);
                        holder.operationText.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (actionListener != null) {
                                    actionListener.onDelete(groupPosition, item, info);
                                }
                            }
                        });

                    } else {
                        if (TextUtils.isEmpty(info.getNetwork_id_p())) {
                            holder.operationText.setText("分批");
                            holder.operationText.setSelected(true);
                            holder.operationText.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (actionListener != null) {
                                        actionListener.onSplitBatch(groupPosition, item, info);
                                    }
                                }
                            });
                        } else {
                            holder.operationText.setText("删除");
                            holder.operationText.setOnClickListener(null);
                            holder.operationText.setSelected(false);
                            holder.operationText.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (actionListener != null) {
                                        actionListener.onDelete(groupPosition, item, info);
                                    }
                                }
                            });
                        }
                    }
                } else {
                    if (info.getZjypzt().equals("200")) {
                        holder.recallText.setVisibility(View.VISIBLE);
                        holder.recallText.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (actionListener != null) {
                                    actionListener.onRecall(groupPosition, item, info);
                                }
                            }
                        });
                    }
                    if (info.getZjyppz().equals("03")) {
                        holder.operationText.setText("");
                        holder.operationText.setVisibility(View.GONE);
                        holder.operationText.setOnClickListener(null);
                    } else {
                        if (TextUtils.isEmpty(info.getNetwork_id_p())) {
                            holder.operationText.setText("分批");
                            holder.operationText.setSelected(true);
                            holder.operationText.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (actionListener != null) {
                                        actionListener.onSplitBatch(groupPosition, item, info);
                                    }
                                }
                            });
                        } else {
                            holder.operationText.setText(" ");
                            holder.operationText.setVisibility(View.GONE);
                            holder.operationText.setOnClickListener(null);
                        }
                    }
                }
            } else {
                // With no status at all, the label falls back to the unknown-state text, recall
                // and operation are hidden, and the container's selected flag is cleared.
                zjypztValue = "未知状态";
                holder.recallText.setVisibility(View.GONE);
                holder.recallText.setOnClickListener(null);
                holder.containerLayout.setSelected(false);
                holder.operationText.setText(" ");
                holder.operationText.setVisibility(View.GONE);
                holder.operationText.setOnClickListener(null);
            }
            holder.stateText.setText(zjypztValue);
            // The stored time is parsed and then formatted for display; if either step throws, the
            // stack trace is printed and the time view keeps its previous text, and an empty value
            // clears it.
            if (!TextUtils.isEmpty(info.getZdate_ts_ystg())) {
                try {
                    String time = DateUtils2.formatDateTime(DateUtils2.parseDate(info.getZdate_ts_ystg()));
                    holder.timeText.setText(time);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                holder.timeText.setText("");
            }
        }

        return convertView;
    }

    /**
     * Views of one group row, kept as the row's tag so recycled rows and the pinned header skip
     * the lookups.
     */
    private static class GroupViewHolder {
        TextView submitText;
        ImageView selectImage;
        TextView checkPointText;
        TextView stateText;
        TextView timeText;
        TextView operationText;
        TextView recallText;
        LinearLayout containerLayout;
    }


    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return getChildItem(groupPosition, childPosition);
    }

    /**
     * hasStableIds returns false, so the list does not rely on ids and a constant id serves here
     * and for groups.
     */
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    /**
     * The list hands a row only a recycled view built for the same type, so each binder can cast
     * the tag to its own holder; the returned value must be below getChildTypeCount.
     */
    @Override
    public int getChildType(int groupPosition, int childPosition) {
        ItemObject itemObject = getChildItem(groupPosition, childPosition);
        return itemObject.itemType;
    }

    @Override
    public int getChildTypeCount() {
        //问题清单，轴线，感观 123, 现场图片，提交
        return 5;
    }

    /**
     * Sends each row to the binder for its itemType; an itemType outside the five constants throws
     * instead of binding a wrong layout.
     */
    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        View bindView = null;
        final ItemObject item = getChildItem(groupPosition, childPosition);
        switch (item.itemType) {
            case TYPE_TITLE:
                bindView = bindTitleView(groupPosition, childPosition, item, convertView, parent);
                break;
            case TYPE_AXIS:
                bindView = bindAxisView(groupPosition, childPosition, item, convertView, parent);
                break;
            case TYPE_PERCEPTION:
                bindView = bindPerceptionView(groupPosition, childPosition, item, convertView, parent);
                break;
            case TYPE_WORKSITE:
                bindView = bindWorksiteView(groupPosition, convertView, parent);
                break;
            case TYPE_SUBMIT:
                bindView = bindSubmitView(groupPosition, convertView, parent);
                break;
            default:
                throw new RuntimeException("没有定义的child itemType，请检查适配器的数据源");
        }
        return bindView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Returns 0 when no data is set or groupPosition is negative; a key that maps to no list
        // also counts as an empty group.
        if (groupKeys == null || childrenMap == null || groupPosition < 0) {
            return 0;
        }
        Object key = groupKeys[groupPosition];
        return childrenMap.get(key) == null ? 0 : childrenMap.get(key).size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return 0;
    }

    @Override
    public int getGroupCount() {
        // Needs no null check after construction, since the constructor always sets groupKeys from
        // the map's key set.
        return groupKeys.length;
    }

    public ItemObject getGroupItem(int groupPosition) {
        if (groupKeys == null) {
            return null;
        }
        // The cast holds because every key of childrenMap is an ItemObject, as the map's type
        // requires.
        return (ItemObject) groupKeys[groupPosition];
    }

    public ItemObject getChildItem(int groupPosition, int childPosition) {
        if (groupKeys == null || childrenMap == null) {
            return null;
        }
        Object key = groupKeys[groupPosition];
        // The key comes from the map's own key set, so it finds this group's list; both positions
        // must lie within the key array and that list.
        return childrenMap.get(key).get(childPosition);
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // No child is selectable through the list itself; children respond only through the click
        // listeners set while binding.
        return false;
    }

    //--------------------------------------HeaderCallback---------------------------------------

    @Override
    public int getHeaderState(int groupPosition) {
        // 1 marks an expanded group and 0 a collapsed one.
        if (listView.isGroupExpanded(groupPosition)) {
            return 1;
        } else {
            return 0;
        }
    }

    @Override
    public int getHeaderStateAt(int groupPosition, int position) {
        // The last child returns 2 before any other test. Example: with four children, position 3
        // returns 2; with no children the count minus one is -1, so position -1 returns 2 even for
        // a collapsed group. Otherwise a collapsed group's own row at -1 returns 0 and every other
        // position returns 1.
        if (position == getChildrenCount(groupPosition) - 1) {
            return 2;
        }
        if (position == -1 && !listView.isGroupExpanded(groupPosition)) {
            return 0;
        }
        return 1;
    }

    @Override
    public void updateHeaderAlpha(View header, int groupPosition, int headerStatus, int alpha) {
        // Rebinds the group row into the existing header by passing it as convertView, so the
        // header must have been built by getGroupView and carry its GroupViewHolder tag; alpha and
        // headerStatus are not used.
        getGroupView(groupPosition, listView.isGroupExpanded(groupPosition), header, null);
    }

    @Override
    public boolean onHeaderClick(int groupPosition, int position, View view, float ratio, float categoryY) {
        // The position is recorded even when no header view is passed.
        touchPositions.put(groupPosition, position);
        if (view == null) {
            return true;
        }

        TextView tvCheckPoint = view.findViewById(R.id.tv_check_point);
        TextView tvState = view.findViewById(R.id.tv_state);
        TextView tvTime = view.findViewById(R.id.tv_time);
        TextView tvOperation = view.findViewById(R.id.tv_operation);

        int width = ScreenUtils.getScreenWidth(activity);
        // Column boundaries use integer division of the screen width
        float checkPointEnd = width * 2 / 6;
        // ratio is compared against pixel positions across the screen width, so it acts as the
        // touch x coordinate. Example: a 1080 pixel wide screen gives boundaries 360, 540 and 900;
        // x 400 clicks the state text, x 950 clicks the operation text, and an x beyond 1080
        // clicks nothing and returns true.
        if (ratio <= checkPointEnd) {
            // performClick runs whatever click listener the header's view holds, if any; when the
            // header was bound through getGroupView, those are the same actions as the row's.
            tvCheckPoint.performClick();
            return false;
        } else if (checkPointEnd < ratio && ratio <= width * 1 / 2) {
            tvState.performClick();
            return false;
        } else if (width * 1 / 2 < ratio && ratio <= width * 5 / 6) {
            tvTime.performClick();
            return false;
        } else if (width * 5 / 6 < ratio && ratio <= width) {
            tvOperation.performClick();
            return false;
        } else {
            return true;
        }
    }

    //-------------------------------------FooterCallback----------------------------------------

    @Override
    public int getFooterState(int groupPosition, int position) {
        // Position 0 returns 2 before the other tests; a collapsed group's own row at -1 and a
        // group with no children both return 0.
        int listCount = getChildrenCount(groupPosition);
        if (position == 0) {
            return 2;
        }

        if (position == -1 && !listView.isGroupExpanded(groupPosition)) {
            return 0;
        }

        if (listCount == 0) {
            return 0;
        }

        ItemObject groupItem = getGroupItem(groupPosition);
        if (groupItem == null) {
            return 0;
        }

        // A missing group key returns 0 above; here a null info or an empty status falls through
        // to 1, so only status "400" or "500" hides the footer of a group that has children.
        CheckListInfo info = (CheckListInfo) groupItem.object;
        if (info != null) {
            String zjypzt = info.getZjypzt();
            if (!TextUtils.isEmpty(zjypzt)) {
                if (zjypzt.equals("400")
                        || zjypzt.equals("500")) {
                    return 0;  //待复查和完成不显示footer
                }
            }
        }

        return 1;
    }

    @Override
    public void updateFooterView(int groupPosition, float ratio, float categoryY, float groupViewHeight, View footerContentView, float viewTop) {
    }

    @Override
    public void updateFooterAlpha(View footerContentView, int groupPosition, int footerStatus, int alpha) {
        Log.d(TAG, "configureTreeFooter: " + groupPosition);
        // The footer checkbox mirrors the group's check flag, so the footer layout must contain a
        // cb view.
        ItemObject groupItem = getGroupItem(groupPosition);
        View checkBox = footerContentView.findViewById(R.id.cb);
        checkBox.setSelected(groupItem.isCheck());
    }

    @Override
    public boolean onFooterClick(int groupPosition, int position, View view, float ratio, float categoryY) {
        // Returns true and does nothing when there is no footer view or no data.
        if (view == null || childrenMap == null) {
            return true;
        }
        final ItemObject groupItem = getGroupItem(groupPosition);
        // Example: on a 1080 pixel wide screen where dp2px turns 120dp into 360, x up to 720
        // toggles check-all for the group and anything to the right is the commit area.
        if (ratio <= ScreenUtils.getScreenWidth(activity) - ScreenUtils2.dp2px(activity, 120.0F)) {
            List<ItemObject> items = childrenMap.get(groupItem);
            // Every child of every type takes the inverse of the group's current flag before the
            // group itself flips, so children and group end up equal. Example: group false makes
            // every child true, then the group true.
            for (ItemObject child : items) {
                child.setCheck(!groupItem.isCheck());
            }
            groupItem.setCheck(!groupItem.isCheck());
            updateData(childrenMap);
            return false;
        } else {
            // Without a listener the commit tap does nothing and true is returned.
            if (actionListener != null) {
                actionListener.onCommit(groupItem);
                return false;
            }

            return true;
        }
    }

    //-------------------------------------Bind view----------------------------------------

    private View bindTitleView(int groupPosition, int childPosition, final ItemObject item, View convertView, ViewGroup parent) {
        // The arrow reflects the title item's expand flag, and tapping the title toggles that flag
        // together with every axis row that shares its task guid.
        TitleViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_ci_problem_rectify_child_title, parent, false);
            holder = new TitleViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (TitleViewHolder) convertView.getTag();
        }

        final CiQuestionTypeModel titleModel = (CiQuestionTypeModel) item.object;
        holder.arrowImage.setSelected(item.isExpand());
        holder.titleText.setText(titleModel.getZjcxid_t());
        holder.titleContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The child list is looked up at click time, so the toggle acts on the current
                // map. Each matching axis row takes the inverse of the title's flag before the
                // title flips, so all end equal, and updateData then rebinds so the axis rows
                // collapse or show.
                List<ItemObject> items = childrenMap.get(getGroupItem(groupPosition));
                for (ItemObject child : items) {
                    if (child.itemType == TYPE_AXIS) {
                        CiQuestionModel ciQuestionModel = (CiQuestionModel) child.object;
                        if (ciQuestionModel.getZtask_guid().equals(titleModel.getZtask_guid())) {
                            child.setExpand(item.isExpand()? false: true);
                        }
                    }
                }
                item.setExpand(item.isExpand()? false: true);
                updateData(childrenMap);
            }
        });
        return convertView;
    }

    private View bindAxisView(int groupPosition, int childPosition, final ItemObject item, View convertView, ViewGroup parent) {
        AxisViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_ci_problem_rectify_child_axis, null);
            holder = new  AxisViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (AxisViewHolder) convertView.getTag();
        }

        // Collapsed axis rows stay in the list and are still bound, but with their layout gone;
        // binding stops here.
        if (!item.isExpand()) {
            holder.axisLayout.setVisibility(View.GONE);
            return convertView;
        }

        holder.axisLayout.setVisibility(View.VISIBLE);

        final CiQuestionModel question = (CiQuestionModel) item.object;
        // A null question leaves the row visible but unfilled.
        if (question == null) {
            return convertView;
        }

        holder.stateText.setText(question.getZwtlxzt_t());
        if (!TextUtils.isEmpty(question.getCreated_ts())) {
            try {
                String time = DateUtils2.formatDateTime(DateUtils2.parseDate(question.getCreated_ts()));
                holder.createTimeText.setText(time);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            holder.createTimeText.setText("");
        }
        if (!TextUtils.isEmpty(question.getZyqwcsj_ts())) {
            try {
                String time = DateUtils2.formatDate(DateUtils2.parseDate(question.getZyqwcsj_ts()));
                holder.completeTimeText.setText(time);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            holder.completeTimeText.setText("");
        }
        holder.problemPartText.setText(question.getZwtbw());
        holder.problemTypeText.setText(question.getZwtlxid_t());
        holder.problemLevelText.setText(question.getZwtjb_t());
        holder.problemDescText.setText(TextUtils.isEmpty(question.getZwt_des()) ? " " :question.getZwt_des());
        // The measure row shows only when zsfclz is exactly "X", joining the value and its unit
        // with a space.
        if (question.getZsfclz().equals("X")) {
            holder.measureLayout.setVisibility(View.VISIBLE);
            holder.measureText.setText(question.getZclz() + " " + question.getZcldw());
        } else {
            holder.measureLayout.setVisibility(View.GONE);
        }

        // Toggling an axis row recomputes checks upward: its title is checked only if every axis
        // row with the same task guid is checked, and the group only if every title row is
        // checked. Example: a title with axis rows A checked and B unchecked leaves the title and
        // the group unchecked; checking B then checks the title, and the group too if that is its
        // only title.
        holder.checkBoxLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                item.setCheck(!item.isCheck());
                ItemObject groupItem = getGroupItem(groupPosition);
                List<ItemObject> items = childrenMap.get(groupItem);

                // When several titles share the guid the last one found is used; when none
                // matches, the axis flag is flipped but no refresh runs, so the checkbox redraws
                // on a later bind.
                CiQuestionTypeModel type = null;
                ItemObject itemObject = null;
                for (ItemObject child : items) {
                    if (child.itemType == TYPE_TITLE) {
                        CiQuestionTypeModel typeModel = (CiQuestionTypeModel) child.object;
                        if (question.getZtask_guid().equals(typeModel.getZtask_guid())) {
                            itemObject = child;
                            type = typeModel;
                        }
                    }
                }
                if (type != null) {
                    boolean titleCheck = true;
                    for (ItemObject child : items) {
                        if (child.itemType == TYPE_AXIS) {
                            CiQuestionModel ciQuestionModel = (CiQuestionModel) child.object;
                            if (ciQuestionModel.getZtask_guid().equals(type.getZtask_guid())) {
                                if (!child.isCheck()) {
                                    titleCheck = false;
                                }
                            }
                        }
                    }
                    itemObject.setCheck(titleCheck);

                    boolean groupCheck = true;
                    for (ItemObject child : items) {
                        if (child.itemType == TYPE_TITLE) {
                            if (!child.isCheck()) {
                                groupCheck = false;
                            }
                        }
                    }
                    groupItem.setCheck(groupCheck);
                    updateData(childrenMap);
                }
            }
        });
        // Set on every bind from the model, so a recycled row shows this item's check state.
        holder.checkBox.setSelected(item.isCheck());


        // Status "200" shows the problem type layout; "300" and "500" show the rectify time when
        // one is stored, with "500" in a different state colour; an empty status skips the switch.
        String zwtlxzt = question.getZwtlxzt();
        if (!TextUtils.isEmpty(zwtlxzt)) {
            switch (zwtlxzt) {
                case "100":
                    holder.problemTypeLayout.setVisibility(View.INVISIBLE);
                    holder.stateText.setTextColor(activity.getResources().getColor(R.color.common_text_red));
                    holder.rectifyDateText.setVisibility(View.GONE);
                    break;
                case "200":
                    holder.problemTypeLayout.setVisibility(View.VISIBLE);
                    holder.stateText.setTextColor(activity.getResources().getColor(R.color.common_text_red));
                    holder.rectifyDateText.setVisibility(View.GONE);
                    break;
                case "300":
                    holder.problemTypeLayout.setVisibility(View.INVISIBLE);
                    holder.stateText.setTextColor(activity.getResources().getColor(R.color.common_text_red));
                    holder.rectifyDateText.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(question.getZzgsj_ts())) {
                        try {
                            String time = DateUtils2.formatDateTime(DateUtils2.parseDate(question.getZzgsj_ts()));
                            holder.rectifyDateText.setText("整改时间：" + time);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case "500":
                    holder.problemTypeLayout.setVisibility(View.INVISIBLE);
                    holder.stateText.setTextColor(activity.getResources().getColor(R.color.text_839));
                    holder.rectifyDateText.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(question.getZzgsj_ts())) {
                        try {
                            String time = DateUtils2.formatDateTime(DateUtils2.parseDate(question.getZzgsj_ts()));
                            holder.rectifyDateText.setText("整改时间：" + time);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                default:
                    holder.problemTypeLayout.setVisibility(View.INVISIBLE);
                    holder.stateText.setTextColor(activity.getResources().getColor(R.color.text_84f));
                    holder.rectifyDateText.setVisibility(View.GONE);
                    break;
            }
        }

        // A new list on each bind holds only those of pairs 1 to 3 that have both a bucket and an
        // object name, and the image listeners below capture it.
        final ArrayList<CIProblemImage> problemImages = new ArrayList<>();
        if (!TextUtils.isEmpty(question.getZbucket1()) && !TextUtils.isEmpty(question.getZobject_name1())) {
            CIProblemImage image1 = new CIProblemImage();
            image1.setBucket(question.getZbucket1());
            image1.setObjectName(question.getZobject_name1());
            problemImages.add(image1);
            holder.image1Container.setVisibility(View.VISIBLE);
            holder.delete1.setVisibility(View.GONE);
            loadImage(image1.getObjectName(), holder.image1);
        } else {
            holder.image1Container.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(question.getZbucket2()) && !TextUtils.isEmpty(question.getZobject_name2())) {
            CIProblemImage image2 = new CIProblemImage();
            image2.setBucket(question.getZbucket2());
            image2.setObjectName(question.getZobject_name2());
            problemImages.add(image2);
            holder.image2Container.setVisibility(View.VISIBLE);
            holder.delete2.setVisibility(View.GONE);
            loadImage(image2.getObjectName(), holder.image2);
        } else {
            holder.image2Container.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(question.getZbucket3()) && !TextUtils.isEmpty(question.getZobject_name3())) {
            CIProblemImage image3 = new CIProblemImage();
            image3.setBucket(question.getZbucket3());
            image3.setObjectName(question.getZobject_name3());
            problemImages.add(image3);
            holder.image3Container.setVisibility(View.VISIBLE);
            holder.delete3.setVisibility(View.GONE);
            loadImage(image3.getObjectName(), holder.image3);
        } else {
            holder.image3Container.setVisibility(View.GONE);
        }
        // The index passed is the fixed slot number 1 to 3, while the list holds only the filled
        // pairs; openImageViewer numbers its extras from 1 in list order.
        holder.image1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openImageViewer(problemImages, 1);
            }
        });
        holder.image2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openImageViewer(problemImages, 2);
            }
        });
        holder.image3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openImageViewer(problemImages, 3);
            }
        });

        // Status "200" turns slots 4 to 6 into editable images from getImgList with add and delete
        // controls; any other status shows read-only pairs 4 to 6 from the question.
        if (zwtlxzt.equals("200")) {
            // getImgList() must return an ArrayList or null because of the cast below.
            List<CIProblemImage> rectifyImages = question.getImgList();
            // Margins are set on every bind because a recycled row may come from the other branch
            // with different margins.
            setImageMargins(holder.image4, topMargin, rightMargin);
            setImageMargins(holder.image5, topMargin, rightMargin);
            setImageMargins(holder.image6, topMargin, rightMargin);
            bindAxisImages(holder, (ArrayList<CIProblemImage>) rectifyImages, item);
        }

        else {
            setImageMargins(holder.image4, 0, 0);
            setImageMargins(holder.image5, 0, 0);
            setImageMargins(holder.image6, 0, 0);

            // A list of its own is filled from pairs 4 to 6 on every non-"200" bind, and this
            // row's click listeners read it.
            final ArrayList<CIProblemImage> rectifyImages = new ArrayList<>();
            if (!TextUtils.isEmpty(question.getZbucket4()) && !TextUtils.isEmpty(question.getZobject_name4())) {
                CIProblemImage image4 = new CIProblemImage();
                image4.setBucket(question.getZbucket4());
                image4.setObjectName(question.getZobject_name4());
                rectifyImages.add(image4);
                holder.image4Container.setVisibility(View.VISIBLE);
                holder.delete4.setVisibility(View.GONE);
                loadImage(image4.getObjectName(), holder.image4);
            } else {
                holder.image4Container.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(question.getZbucket5()) && !TextUtils.isEmpty(question.getZobject_name5())) {
                CIProblemImage image5 = new CIProblemImage();
                image5.setBucket(question.getZbucket5());
                image5.setObjectName(question.getZobject_name5());
                rectifyImages.add(image5);
                holder.image5Container.setVisibility(View.VISIBLE);
                holder.delete5.setVisibility(View.GONE);
                loadImage(image5.getObjectName(), holder.image5);
            } else {
                holder.image5Container.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(question.getZbucket6()) && !TextUtils.isEmpty(question.getZobject_name6())) {
                CIProblemImage image6 = new CIProblemImage();
                image6.setBucket(question.getZbucket6());
                image6.setObjectName(question.getZobject_name6());
                rectifyImages.add(image6);
                holder.image6Container.setVisibility(View.VISIBLE);
                holder.delete6.setVisibility(View.GONE);
                loadImage(image6.getObjectName(), holder.image6);
            } else {
                holder.image6Container.setVisibility(View.GONE);
            }

            holder.image4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openImageViewer(rectifyImages, 1);
                }
            });
            holder.image5.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openImageViewer(rectifyImages, 2);
                }
            });
            holder.image6.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openImageViewer(rectifyImages, 3);
                }
            });
        }

        return convertView;
    }

    /**
     * Only inflates the layout; nothing from the item is bound.
     */
    private View bindPerceptionView(int groupPosition, int childPosition, ItemObject object, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_ci_problem_rectify_child_perception, parent, false);
        }

        return convertView;
    }

    private View bindWorksiteView(int groupPosition, View convertView, ViewGroup parent) {
        WorksiteViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_ci_problem_rectify_child_worksitept, parent, false);
            holder = new WorksiteViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (WorksiteViewHolder) convertView.getTag();
        }

        // The images come from pairs 7 to 9 of the group's CheckListInfo, not from the child item,
        // so every worksite row of a group shows the same images.
        final CheckListInfo info = (CheckListInfo) getGroupItem(groupPosition).object;
        if (info != null) {
            worksiteImages.clear();
            if (!TextUtils.isEmpty(info.getZbucket7()) && !TextUtils.isEmpty(info.getZobject_name7())) {
                CIProblemImage image1 = new CIProblemImage();
                image1.setBucket(info.getZbucket7());
                image1.setObjectName(info.getZobject_name7());
                worksiteImages.add(image1);
                holder.image1Container.setVisibility(View.VISIBLE);
                holder.delete1.setVisibility(View.GONE);
                loadImage(image1.getObjectName(), holder.image1);
            } else {
                holder.image1Container.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(info.getZbucket8()) && !TextUtils.isEmpty(info.getZobject_name8())) {
                CIProblemImage image2 = new CIProblemImage();
                image2.setBucket(info.getZbucket8());
                image2.setObjectName(info.getZobject_name8());
                worksiteImages.add(image2);
                holder.image2Container.setVisibility(View.VISIBLE);
                holder.delete2.setVisibility(View.GONE);
                loadImage(image2.getObjectName(), holder.image2);
            } else {
                holder.image2Container.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(info.getZbucket9()) && !TextUtils.isEmpty(info.getZobject_name9())) {
                CIProblemImage image3 = new CIProblemImage();
                image3.setBucket(info.getZbucket9());
                image3.setObjectName(info.getZobject_name9());
                worksiteImages.add(image3);
                holder.image3Container.setVisibility(View.VISIBLE);
                holder.delete3.setVisibility(View.GONE);
                loadImage(image3.getObjectName(), holder.image3);
            } else {
                holder.image3Container.setVisibility(View.GONE);
            }
            holder.image1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openImageViewer(worksiteImages, 1);
                }
            });
            holder.image2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openImageViewer(worksiteImages, 2);
                }
            });
            holder.image3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openImageViewer(worksiteImages, 3);
                }
            });
        }
        return convertView;
    }

    /**
     * Binds the check-all and commit controls, both acting on the group key captured at bind time.
     */
    private View bindSubmitView(int groupPosition, View convertView, ViewGroup parent) {
        SubmitViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_ci_problem_rectify_child_submit, parent, false);
            holder = new SubmitViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (SubmitViewHolder) convertView.getTag();
        }
        final ItemObject groupItem = getGroupItem(groupPosition);
        holder.checkBox.setSelected(groupItem.isCheck());
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same flip order as onFooterClick: children take the inverse of the current group
                // flag, then the group flips.
                List<ItemObject> items = childrenMap.get(groupItem);
                for (ItemObject child : items) {
                    child.setCheck(!groupItem.isCheck());
                }
                groupItem.setCheck(!groupItem.isCheck());
                updateData(childrenMap);
            }
        });

        holder.commitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener != null) {
                    actionListener.onCommit(groupItem);
                }
            }
        });

        return convertView;
    }

    /**
     * Each image present fills the next slot with a delete button, and the first free slot shows
     * the add picture with its slot index. Example: two images fill slots 4 and 5 with delete
     * indices 0 and 1, and slot 6 calls onAddPicture with index 2; three images fill every slot
     * with no add slot; a list longer than three matches no branch and leaves the slots as they
     * were.
     */
    private void bindAxisImages(AxisViewHolder holder, ArrayList<CIProblemImage> images, final ItemObject itemObject) {
        if (images == null || images.size() == 0) {
            holder.image4Container.setVisibility(View.VISIBLE);
            holder.delete4.setVisibility(View.GONE);
            holder.image4.setImageResource(R.drawable.common_add_picture);
            holder.image4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (actionListener != null) {
                        actionListener.onAddPicture(0, 0, itemObject);
                    }
                }
            });
            holder.image5Container.setVisibility(View.GONE);
            holder.image6Container.setVisibility(View.GONE);

        } else if (images.size() == 1) {
            holder.image4Container.setVisibility(View.VISIBLE);
            holder.delete4.setVisibility(View.VISIBLE);
            final CIProblemImage image1 = images.get(0);
            // Editable images load from getObjectPath through the placeholder loader rather than
            // loadImage, while openImageViewer still builds its paths from getObjectName.
            ImageLoader.loadImageWithLoadingPlaceholder(activity, image1.getObjectPath(), holder.image4);
            holder.image4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openImageViewer(images, 1);
                }
            });
            holder.delete4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (actionListener != null) {
                        // The list is read at click time, so the listener reports whatever sits at
                        // that index when tapped.
                        actionListener.onDeleteImage(0, images.get(0), itemObject);
                    }
                }
            });
            holder.image5Container.setVisibility(View.VISIBLE);
            holder.delete5.setVisibility(View.GONE);
            holder.image5.setVisibility(View.VISIBLE);
            holder.image5.setImageResource(R.drawable.common_add_picture);
            holder.image5.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (actionListener != null) {
                        actionListener.onAddPicture(1, 0, itemObject);
                    }
                }
            });
            holder.image6Container.setVisibility(View.GONE);

        } else if (images.size() == 2){
            holder.image4Container.setVisibility(View.VISIBLE);
            holder.delete4.setVisibility(View.VISIBLE);
            final CIProblemImage image1 = images.get(0);
            ImageLoader.loadImageWithLoadingPlaceholder(activity, image1.getObjectPath(), holder.image4);
            holder.image4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openImageViewer(images, 1);
                }
            });
            holder.delete4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (actionListener != null) {
                        actionListener.onDeleteImage(0, images.get(0), itemObject);
                    }
                }
            });
            holder.image5Container.setVisibility(View.VISIBLE);
            final CIProblemImage image2 = images.get(1);
            holder.delete5.setVisibility(View.VISIBLE);
            ImageLoader.loadImageWithLoadingPlaceholder(activity, image2.getObjectPath(), holder.image5);
            holder.image5.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openImageViewer(images, 2);
                }
            });
            holder.delete5.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (actionListener != null) {
                        actionListener.onDeleteImage(1, images.get(1), itemObject);
                    }
                }
            });
            holder.image6Container.setVisibility(View.VISIBLE);
            holder.delete6.setVisibility(View.GONE);
            holder.image6.setImageResource(R.drawable.common_add_picture);
            holder.image6.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (actionListener != null) {
                        actionListener.onAddPicture(2, 0, itemObject);
                    }
                }
            });
        } else if (images.size() == 3) {
            holder.image4Container.setVisibility(View.VISIBLE);
            holder.delete4.setVisibility(View.VISIBLE);
            final CIProblemImage image1 = images.get(0);
            holder.delete5.setVisibility(View.VISIBLE);
            ImageLoader.loadImageWithLoadingPlaceholder(activity, image1.getObjectPath(), holder.image4);
            holder.image4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openImageViewer(images, 1);
                }
            });
            holder.delete4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (actionListener != null) {
                        actionListener.onDeleteImage(0, images.get(0), itemObject);
                    }
                }
            });
            holder.image5Container.setVisibility(View.VISIBLE);
            holder.delete5.setVisibility(View.VISIBLE);
            final CIProblemImage image2 = images.get(1);
            ImageLoader.loadImageWithLoadingPlaceholder(activity, image2.getObjectPath(), holder.image5);
            holder.image5.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openImageViewer(images, 2);
                }
            });
            holder.delete5.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (actionListener != null) {
                        actionListener.onDeleteImage(1, images.get(1), itemObject);
                    }
                }
            });
            holder.image6Container.setVisibility(View.VISIBLE);
            holder.delete6.setVisibility(View.VISIBLE);
            final CIProblemImage image3 = images.get(2);
            ImageLoader.loadImageWithLoadingPlaceholder(activity, image3.getObjectPath(), holder.image6);
            holder.image6.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openImageViewer(images, 3);
                }
            });
            holder.delete6.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (actionListener != null) {
                        actionListener.onDeleteImage(2, images.get(2), itemObject);
                    }
                }
            });
        }
    }

    /**
     * The cast needs the image's parent to give margin layout params; setting the params back asks
     * for a new layout.
     */
    private void setImageMargins(ImageView imageView, int topMargin, int rightMargin) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) imageView.getLayoutParams();
        params.topMargin = topMargin;
        params.rightMargin = rightMargin;
        imageView.setLayoutParams(params);
    }

    /**
     * Adds one extra per image, keyed "icon" plus its 1-based place in the list, and the chosen
     * index under "index". Example: a list of two images gives icon1 and icon2; an image with an
     * empty object name gets no key but still advances the counter, so later keys keep their list
     * positions.
     */
    private void openImageViewer(ArrayList<CIProblemImage> problemImages, int index) {
        Intent intent = new Intent(activity, ImageViewPageActivity.class);
        int i = 0;
        for (CIProblemImage image:problemImages) {
            i++;
            if (!image.getObjectName().isEmpty()) {
                String filePath;
                // A name that already contains ROOT_DIR is passed unchanged; otherwise ROOT_DIR
                // and a slash are put in front, as loadImage does.
                if(image.getObjectName().contains(C.StoragePaths.ROOT_DIR))
                    filePath = image.getObjectName();
                else
                    filePath = C.StoragePaths.ROOT_DIR + "/" + image.getObjectName();
                String name = "icon" + i;
                intent.putExtra(name, filePath);

            }
        }
        int selectIndex = index;

        intent.putExtra("index", selectIndex);
        activity.startActivity(intent);
    }

    /**
     * The loading placeholder goes in first so a recycled view does not show its previous image
     * while the new one loads. The file under the storage root is preferred, and the remote base
     * URL is used only when that file does not exist; an empty path leaves the placeholder
     * showing.
     */
    private void loadImage(String imagePath, ImageView imageView) {
        imageView.setVisibility(View.VISIBLE);
        imageView.setImageResource(R.drawable.common_picture_loading);
        if(!TextUtils.isEmpty(imagePath)) {
            String filePath = C.StoragePaths.ROOT_DIR + "/" + imagePath;
            File file = new File(filePath);
            String imageUrl = filePath;
            if (!file.exists()) {
                imageUrl  = ossBaseUrl + imagePath;
            }
            ImageLoader.loadImageWithResources(activity, imageUrl, R.drawable.common_picture_loading, R.drawable.common_picture_loading, imageView);

        }
    }

    /**
     * Wraps one item in a list for BatchTransfer; only success reaches the caller, while progress
     * and failure are only logged.
     */
    private void downloadImage(final OssHelper.OssUploadItem item, final ImageView imageView, final ProgressCallback callback) {
        BatchTransfer<OssHelper.OssUploadItem> transfer = new BatchTransfer<>();
        List<OssHelper.OssUploadItem> itemList = new ArrayList<>();
        itemList.add(item);
        transfer.download(itemList, new BatchTransfer.TransferListener<OssHelper.OssUploadItem>() {
            @Override
            public void onResult(List<OssHelper.OssUploadItem> list) {

            }

            @Override
            public void onSuccess() {
                Logger.infoLongWithTag(TAG, "ossImageDownload succeed");
                // The image view's context is cast to an Activity, and the callback is skipped
                // when it is null or finishing.
                Activity activity = (Activity) imageView.getContext();
                if(activity != null && !activity.isFinishing()) {
                    // runOnUiThread puts the callback and the list refresh on the UI thread, where
                    // view and adapter updates must happen.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onProgress(item.getLocalSavePath());
                            notifyDataSetChanged();
                        }
                    });
                }
            }

            @Override
            public void onProgress(String s) {
                Logger.infoLongWithTag(TAG, "onProgress imageinfo" + s);
            }

            @Override
            public void onFailure() {
                Logger.errorWithTag(TAG, "failed");
            }
        });
    }

    class TitleViewHolder {
        ImageView arrowImage;
        TextView titleText;
        FrameLayout titleContainer;

        public TitleViewHolder(View rootView) {
            titleText = rootView.findViewById(R.id.tvTitle);
            arrowImage = rootView.findViewById(R.id.ivArrow);
            titleContainer = rootView.findViewById(R.id.ll_child_title);
        }
    }

    /**
     * Not static, so initViews can call the adapter's setImageMargins; each of the six slots is an
     * included layout holding an img and an img_delete view, looked up once.
     */
    class AxisViewHolder {
        TextView completeTimeText;
        TextView rectifyFlagText;
        TextView createTimeText;
        TextView rectifyDateText;
        TextView stateText;
        TextView problemIdText, problemTypeText, problemPartText, problemLevelText, measureText, problemDescText;
        LinearLayout axisLayout;
        LinearLayout checkBoxLayout;
        ImageView checkBox;
        View image1Container;
        ImageView image1, delete1;
        View image2Container;
        ImageView image2, delete2;
        View image3Container;
        ImageView image3, delete3;
        View image4Container;
        View image5Container;
        View image6Container;
        ImageView image4, delete4;
        ImageView image5, delete5;
        ImageView image6, delete6;
        LinearLayout problemTypeLayout;
        LinearLayout measureLayout;
        LinearLayout rectifyLayout;

        View rootView;

        public AxisViewHolder(View rootView) {
            this.rootView = rootView;
            initViews();
        }
        private void initViews() {
            checkBoxLayout = rootView.findViewById(R.id.ll_cb);
            checkBox = rootView.findViewById(R.id.cb);
            problemIdText = rootView.findViewById(R.id.tv_zwtlxid_t);
            axisLayout = rootView.findViewById(R.id.ll_ci_problem_rectify_child_axis);
            rectifyLayout = rootView.findViewById(R.id.ll_rectify);
            problemTypeLayout = rootView.findViewById(R.id.ll_zwtlxid_cb);
            stateText = rootView.findViewById(R.id.tv_state);
            rectifyDateText = rootView.findViewById(R.id.tv_date_rectify);
            createTimeText = rootView.findViewById(R.id.tv_create_time);
            completeTimeText = rootView.findViewById(R.id.tv_complete_time);
            problemPartText = rootView.findViewById(R.id.tv_problem_bw);
            problemTypeText = rootView.findViewById(R.id.tv_problem_type);
            problemLevelText = rootView.findViewById(R.id.tv_problem_lever);
            rectifyFlagText = rootView.findViewById(R.id.tv_isRectify);
            problemDescText = rootView.findViewById(R.id.tv_problem_desc);
            measureText =rootView.findViewById(R.id.tv_zclz);
            measureLayout = rootView.findViewById(R.id.ll_zclz);
            image1Container = rootView.findViewById(R.id.img1);
            image1 = image1Container.findViewById(R.id.img);
            delete1 = image1Container.findViewById(R.id.img_delete);
            image2Container = rootView.findViewById(R.id.img2);
            image2 = image2Container.findViewById(R.id.img);
            delete2 = image2Container.findViewById(R.id.img_delete);
            image3Container = rootView.findViewById(R.id.img3);
            image3 = image3Container.findViewById(R.id.img);
            delete3 = image3Container.findViewById(R.id.img_delete);
            image4Container = rootView.findViewById(R.id.img4);
            image4 = image4Container.findViewById(R.id.img);
            delete4 = image4Container.findViewById(R.id.img_delete);
            image5Container = rootView.findViewById(R.id.img5);
            image5 = image5Container.findViewById(R.id.img);
            delete5 = image5Container.findViewById(R.id.img_delete);
            image6Container = rootView.findViewById(R.id.img6);
            image6 = image6Container.findViewById(R.id.img);
            delete6 = image6Container.findViewById(R.id.img_delete);

            // Every slot starts with zero margins; bindAxisView then sets the margins of slots 4
            // to 6 on each bind.
            setImageMargins(image1, 0, 0);
            setImageMargins(image2, 0, 0);
            setImageMargins(image3, 0, 0);
            setImageMargins(image4, 0, 0);
            setImageMargins(image5, 0, 0);
            setImageMargins(image6, 0, 0);

            // The problem id text is hidden once here, and no binder in this class shows it again.
            problemIdText.setVisibility(View.GONE);
        }
    }

    /**
     * Uses the same slot layout as the first three axis slots, for the group's three worksite
     * images.
     */
    class WorksiteViewHolder {
        View image1Container;
        ImageView image1, delete1;
        View image2Container;
        ImageView image2, delete2;
        View image3Container;
        ImageView image3, delete3;

        public WorksiteViewHolder(View rootView) {
            image1Container = rootView.findViewById(R.id.img1);
            image1 = image1Container.findViewById(R.id.img);
            delete1 = image1Container.findViewById(R.id.img_delete);
            image2Container = rootView.findViewById(R.id.img2);
            image2 = image2Container.findViewById(R.id.img);
            delete2 = image2Container.findViewById(R.id.img_delete);
            image3Container = rootView.findViewById(R.id.img3);
            image3 = image3Container.findViewById(R.id.img);
            delete3 = image3Container.findViewById(R.id.img_delete);

            setImageMargins(image1, 0, 0);
            setImageMargins(image2, 0, 0);
            setImageMargins(image3, 0, 0);
        }
    }

    /**
     * Static because it uses nothing from the adapter; cb and btn_commit are text views in the
     * submit layout.
     */
    static class SubmitViewHolder {
        TextView checkBox;
        TextView commitButton;

        public SubmitViewHolder(View rootView) {
            checkBox = rootView.findViewById(R.id.cb);
            commitButton = rootView.findViewById(R.id.btn_commit);
        }
    }

    /**
     * Can be set after rows are bound, since every listener reads this field at click time.
     */
    public void setActionListener(ProblemActionListener actionListener) {
        this.actionListener = actionListener;
    }

    /**
     * Row actions are reported here, not handled: the group row fires submit, split, delete,
     * recall and select changes; the footer and submit rows fire commit; editable axis slots fire
     * add and delete image.
     */
    public interface ProblemActionListener {
        void onCommit(ItemObject groupItem);
        void onSubmit(ItemObject item, CheckListInfo ciCheckLit);
        void onSplitBatch(int groupPosition, ItemObject item, CheckListInfo ciCheckLit);
        void onDelete(int groupPosition, ItemObject item, CheckListInfo ciCheckLit);
        void onRecall(int groupPosition, ItemObject item, CheckListInfo ciCheckLit);
        /**
         * index is the 0-based position of the image in the row's image list.
         */
        void onDeleteImage(int index, CIProblemImage image, ItemObject item);
        /**
         * i is the slot index from 0 to 2 where the add picture appears, which equals the number
         * of images already present; j is 0 in every call made here.
         */
        void onAddPicture(int i, int j, ItemObject item);
        void onUpdateImage(int groupPosition, CIProblemImage item, int j, ItemObject axisItem);
        void onSelectChanged(int groupPosition, ItemObject item, CheckListInfo ciCheckLit);
    }

    /**
     * Receives the local save path after a download succeeds, on the UI thread.
     */
    public interface ProgressCallback {
        void onProgress(String localSavePath);
    }

}
