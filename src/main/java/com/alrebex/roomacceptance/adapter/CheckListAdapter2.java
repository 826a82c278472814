/*
 * Shows acceptance stages as an expandable list: each group row summarises one CheckListInfo, and
 * its single child row holds that stage's check items, photos and the add, accept and submit
 * controls. Group and child views are bound through view holders. Each child row's controls share
 * one tagged click listener, which reads the group position written onto the row at each bind and
 * forwards the action to OnCheckItemActionListener. The adapter also supplies headers and footers
 * to FixedExpandableListView, with their states decided by each group's expanded state; the footer
 * copies the child row's accept icon and submit state and treats a touch as accept or submit by
 * its x position. Photos come from local CIProblemPhoto entries or, when the stage has server file
 * names, from a local cached copy or the server.
 */
package com.alrebex.roomacceptance.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.adapter.base.TaggedClickListener;
import com.alrebex.roomacceptance.base.BaseApplication;
import com.alrebex.roomacceptance.fragment.constructionInspection.CheckListSyncUtil;
import com.alrebex.roomacceptance.model.CIProblemPhoto;
import com.alrebex.roomacceptance.model.CheckListInfo;
import com.alrebex.roomacceptance.model.CheckListJcxDetailInfo;
import com.alrebex.roomacceptance.model.CheckListQuestionTypeInfo;
import com.alrebex.roomacceptance.ui.ImageViewPageActivity;
import com.alrebex.roomacceptance.util.CustomDialogHelper;
import com.alrebex.roomacceptance.util.DrawableUtil;
import com.alrebex.roomacceptance.util.EnvUtils;
import com.alrebex.roomacceptance.util.ImageLoader;
import com.alrebex.roomacceptance.util.Logger;
import com.alrebex.roomacceptance.util.date.DateUtils;
import com.alrebex.roomacceptance.wiget.FixedExpandableListView;
import com.zhy.autolayout.utils.AutoUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * @desc : 验收单管理界面
 */

public class CheckListAdapter2 extends BaseExpandableListAdapter
        implements FixedExpandableListView.GroupFooterAdapter, FixedExpandableListView.GroupHeaderAdapter {

    /**
     * Each group is one CheckListInfo, and its single child row shows that same item's details,
     * photos and actions.
     */
    public static final int TYPE_EXTRA = 5;


    /**
     * Used to inflate rows, build scaled drawables, load images, show dialogs and start the photo
     * preview activity.
     */
    private Context context;

    /**
     * The adapter's own list, filled by copying in the constructor and in setItems, so later
     * changes to the caller's list are not seen until setItems runs again; a null entry is allowed
     * and shows as a blank group with no child.
     */
    private List<CheckListInfo> items;

    /**
     * The list this adapter feeds; it is asked for each group's expanded state when choosing
     * header and footer states.
     */
    private ExpandableListView expandableListView;

    /**
     * Receives every user action; may be null, in which case the child click handler returns at
     * once and footer touches call nothing.
     */
    private OnCheckItemActionListener listener;

    /**
     * Prefix joined to a server file name when no local copy of that file exists; it is chosen
     * once in the constructor from the environment and never changes afterwards.
     */
    private String imageBaseUrl;
    // 勾选框选中、未选中的图标
    private Drawable selectedIcon;
    private Drawable unselectedIcon;


    /**
     * The list passed in is copied, never kept, and a null list gives an empty adapter. Both
     * checkbox icons are scaled once here to 58 by 58 and reused by every bind of a child row or
     * footer.
     */
    public CheckListAdapter2(Context context, List<CheckListInfo> items,
                             ExpandableListView expandableListView,
                             OnCheckItemActionListener listener)
    {
        this.listener = listener;
        this.context = context;
        this.items = new ArrayList<>();
        if (items != null) {
            this.items.addAll(items);
        }
        this.expandableListView = expandableListView;

        // Production and other environments get different server prefixes, and the choice holds
        // for this adapter's whole lifetime.
        if (EnvUtils.isProductionEnv(BaseApplication.getInstance())){
            imageBaseUrl = "http://photos.example/";

        }else {
            imageBaseUrl = "http://photos-test.example/";

        }

        selectedIcon = DrawableUtil.getScaledDrawable(context, R.drawable.icon_choose_s, 58, 58);
        unselectedIcon = DrawableUtil.getScaledDrawable(context, R.drawable.icon_choose_n, 58, 58);
    }


    /**
     * Replaces all rows with a copy of the given list; null or empty leaves the adapter empty, and
     * notifyDataSetChanged makes the list rebind every visible row.
     */
    public void setItems(List<CheckListInfo> items) {
        this.items.clear();
        if (items != null && items.size() > 0) {
            this.items.addAll(items);
        }
        notifyDataSetChanged();
    }


    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return 0;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * The child is the group's own CheckListInfo, because each group has one child showing the
     * same item.
     */
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return items.get(groupPosition);
    }

    @Override
    public Object getGroup(int groupPosition) {
        return items.get(groupPosition);
    }

    /**
     * A non-null entry has one child and a null entry has none, so a null stage can't open a
     * detail row.
     */
    @Override
    public int getChildrenCount(int groupPosition) {
        return items.get(groupPosition) == null ? 0 : 1;
    }

    @Override
    public int getGroupCount() {
        return items.size();
    }


    /**
     * Returns STATE_VISIBLE while the group is expanded, otherwise STATE_HIDDEN.
     */
    @Override
    public int getHeaderState(int groupPosition) {
        if (expandableListView.isGroupExpanded(groupPosition)) {
            return FixedExpandableListView.STATE_VISIBLE;
        }
        return FixedExpandableListView.STATE_HIDDEN;
    }

    /**
     * 更新grouper和头部的状态
     */
    @Override
    public void updateHeaderAlpha(View header, int groupPosition, int childPosition, int alpha) {
        // Passing the header as convertView makes getGroupView reuse it and just rebind that
        // group's texts, arrow and icon; the alpha value is not applied here. The parent is null,
        // which only matters if header is null and a new row must be inflated.
        getGroupView(groupPosition, expandableListView.isGroupExpanded(groupPosition), header, null);
    }

    /**
     * 返回当前顶部条目将要展示的时候的头部view类型
     *
     * @param childPosition -1代表该条目是grouper
     */
    @Override
    public int getHeaderStateAt(int groupPosition, int childPosition) {
        // With one child per group the last child is position 0; for example, a count of 1 gives 1
        // - 1 = 0. A null entry has a count of 0, so its group row (-1) returns STATE_PUSHED
        // before the collapsed check is reached.
        if (childPosition == getChildrenCount(groupPosition) - 1) {
            return FixedExpandableListView.STATE_PUSHED;
        } else if (childPosition == -1 && !expandableListView.isGroupExpanded(groupPosition)) {
            return FixedExpandableListView.STATE_HIDDEN;
        } else {
            return FixedExpandableListView.STATE_VISIBLE;
        }
    }


    /**
     * 获取指定位置的footer类型
     *
     * @param childPosition -1 表示当前条目是grouper
     */
    @Override
    public int getFooterState(int groupPosition, int childPosition) {
        // STATE_VISIBLE is never given to a collapsed group row, nor to any row of the last
        // group.
        if ((childPosition == -1 && !expandableListView.isGroupExpanded(groupPosition))
                || groupPosition == getGroupCount() - 1) {
            return FixedExpandableListView.STATE_HIDDEN;
        }
        return FixedExpandableListView.STATE_VISIBLE;
    }

    /**
     * 更新footer的状态
     */
    @Override
    public void updateFooterAlpha(View footer, int groupPosition, int childPosition, int alpha) {

        // Uses the same rules as the end of getChildView: the accept icon follows isYstg and the
        // submit button's enabled state follows isCanSubmit, so a change to one needs the same
        // change in the other.
        CheckListInfo stage = items.get(groupPosition);
        // 是否验收通过
        boolean isAccepted = stage.isYstg();
        TextView selectReadText = (TextView) footer.findViewById(R.id.item_checklist_submit_tgyz_tv);
        Button submitButton = (Button) footer.findViewById(R.id.item_checklist_submit_tv);
        if (isAccepted) {
            selectReadText.setCompoundDrawables(selectedIcon, null, null, null);
        } else {
            selectReadText.setCompoundDrawables(unselectedIcon, null, null, null);
        }
        submitButton.setEnabled(stage.isCanSubmit());
    }

    /**
     * 点击footer时调用，按点击位置区分"通过"和"提交"
     */
    @Override
    public void updateFooterView(int groupPosition, float downX, float downY, float upX,
                                 View footer, float upY)
    {
        CheckListInfo stage = items.get(groupPosition);
        // When submitting is not allowed, the touch is dropped for both actions, not only for
        // submit.
        if (!stage.isCanSubmit()) {
            return;
        }
        Button submitButton = (Button) footer.findViewById(R.id.item_checklist_submit_tv);
        // The down x is compared with the footer width minus the submit button width. For example,
        // a 720-wide footer with a 200-wide button gives 520: a touch at x 300 counts as accept,
        // one at x 600 as submit, and one at exactly 520 calls nothing.
        int maxX = footer.getWidth() - submitButton.getWidth();

        // Both branches also need the vertical travel between down and up to be smaller than the
        // absolute up x value; otherwise no callback is made.
        float moveDis = Math.abs(downY - upY);
        float moveAgain = Math.abs(upX / 1);

        if ((downX < maxX) && (moveDis < moveAgain)) {
            // 通过
            if (listener != null) {
                listener.onAcceptWithoutIssue(stage);
            }
        } else if ((downX > maxX) && (moveDis < moveAgain)) {
            // 提交
            if (listener != null) {
                listener.onSubmit(stage);
            }
        }

    }

    /**
     * 设置点击footer是否会响应
     *
     * @param childPosition -1 表示 条目是grouper
     */
    @Override
    public boolean onFooterClick(int groupPosition, int childPosition, View footer, float downX,
                                 float downY) {
        return true;
    }

    @Override
    public boolean onHeaderClick(int groupPosition, int childPosition, View footer, float downX,
                                 float downY) {
        return true;
    }


    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView,
                             ViewGroup parent) {
        // A row is inflated only when there is no view to reuse, and its holder is kept in the
        // view's tag. A null entry clears the four texts and hides the initiative icon, then
        // returns before the arrow or the click handler is set.
        GroupViewHolder holder;

        if (convertView == null) {
            convertView = LayoutInflater.from(context)
                    .inflate(R.layout.item_checklist_heard, parent, false);
            holder = new GroupViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }

        final CheckListInfo info = items.get(groupPosition);
        if (info == null) {
            holder.unitText.setText("");
            holder.finishDate.setText("");
            holder.companyName.setText("");
            holder.stateText.setText("");
            holder.initiativeIcon.setVisibility(View.GONE);
            return convertView;
        }

        // 设置条目title
        holder.unitText.setText(info.getZjyptxt());

        // 完工时间
        String temp = "";
        // An empty submit time leaves the date blank. Otherwise the value is passed to
        // DateUtils.formatTimestamp with argument 2, and the result is converted from the
        // fourteen-digit year-to-second pattern to year-month-day hour:minute. Any exception from
        // either step is swallowed and the text stays blank.
        if (!TextUtils.isEmpty(info.getZdate_ts_tjsj())) {
            try {
                temp = DateUtils.convertFormat(
                        DateUtils.formatTimestamp(
                                2,
                                info.getZdate_ts_tjsj()
                        ), "yyyyMMddHHmmss", "yyyy-MM-dd HH:mm"
                );
            } catch (Exception e) {
            }

        }
        holder.finishDate.setText(temp);

        // 施工单位
        holder.companyName.setText(info.getZsgdwqc() + " " + info.getZxthtbh());

        // 业主状态
        holder.stateText.setText(info.getZjypzt_t());

        // Set on every bind, because a recycled row may come from a group in the other expanded
        // state.
        holder.rightIcon.setImageResource(
                isExpanded ? R.drawable.icon_grey_down : R.drawable.icon_grey_right
        );

        // 是否显示主动验收标志
        if ("2".equals(info.getZsfzdys())) {
            holder.initiativeIcon.setVisibility(View.VISIBLE);
        } else {
            holder.initiativeIcon.setVisibility(View.GONE);
        }
        // 点击主动验收标志时，显示提示框
        holder.initiativeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click handler is replaced on every bind, so it reads the reason of the stage
                // now shown and not of the stage the recycled row first held.
                String content = info.getZzdys_txt();
                CustomDialogHelper.showMessageDialog(context, "主动验收原因", content);
            }
        });

        return convertView;
    }


    /**
     * Starts the preview with up to three image sources under icon1 to icon3, plus the 1-based
     * index of the tapped picture. Local problem photos take priority: when the stage has any,
     * only their local paths are sent and the server names are ignored. Otherwise each non-empty
     * server name is sent as its local cached path if that file exists, or as imageBaseUrl plus
     * the name. With two local photos, for example, icon1 and icon2 are set and icon3 is left out.
     */
    private void openPhotoPreview(CheckListInfo stage, int index) {
        List<CIProblemPhoto> photos = stage.getMqiProblemPhotos();
        Intent intent = new Intent(context, ImageViewPageActivity.class);
        if (photos.size() > 0) {
            if (photos.size() >= 1) {
                intent.putExtra("icon1", photos.get(0).getLocalPath());
            }
            if (photos.size() >= 2) {
                intent.putExtra("icon2", photos.get(0 + 1).getLocalPath());
            }
            if (photos.size() >= 3) {
                intent.putExtra("icon3", photos.get(0 + 2).getLocalPath());
            }
        } else {
            String string1_name = stage.getZobject_name7();
            String string2_name = stage.getZobject_name8();
            String string3_name = stage.getZobject_name9();
            File leftimage;
            File centerimage;
            File rightimage;

            // An empty name is skipped. For a set name, the local copy's path is passed when it
            // exists, otherwise the server URL.
            if (!TextUtils.isEmpty(string1_name)) {
                String dest = CheckListSyncUtil.buildLocalPath(string1_name);
                leftimage = new File(dest);
                if (!leftimage.exists()) {
                    intent.putExtra("icon1", imageBaseUrl + string1_name);
                } else {
                    intent.putExtra("icon1", dest);
                }
            }


            if (!TextUtils.isEmpty(string2_name)) {
                String dest1 = CheckListSyncUtil.buildLocalPath(string2_name);
                centerimage = new File(dest1);
                if (!centerimage.exists()) {
                    intent.putExtra("icon2", imageBaseUrl + string2_name);
                } else {
                    intent.putExtra("icon2", dest1);
                }
            }


            if (!TextUtils.isEmpty(string3_name)) {
                String dest2 = CheckListSyncUtil.buildLocalPath(string3_name);
                rightimage = new File(dest2);
                if (!rightimage.exists()) {
                    intent.putExtra("icon3", imageBaseUrl + string3_name);
                } else {
                    intent.putExtra("icon3", dest2);
                }
            }


        }
        // The index comes from the tapped view: 1 for left, 2 for center and 3 for right.
        intent.putExtra("index", index);
        context.startActivity(intent);
    }


    @Override
    public View getChildView(final int groupPosition,
                             final int childPosition,
                             boolean isLastChild,
                             View convertView,
                             ViewGroup parent)
    {
        // The controls and their shared click listener are built only when a row is inflated. A
        // recycled row keeps them, so the listener looks up the stage by group index at tap time
        // instead of capturing one stage.
        ChildViewHolder childHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context)
                    .inflate(R.layout.ci_item_acceptance_list_child, parent, false);
            childHolder = new ChildViewHolder(convertView);

            // The add-question icon and its padding are the same for every stage, so they are set
            // once per inflated row.
            Drawable addPicture = DrawableUtil.getScaledDrawable(
                    context,
                    R.drawable.inspectio_icon_addquestion,
                    58,
                    58
            );
            int padding = AutoUtils.getPercentWidthSize(16);

            childHolder.addQuestionText.setCompoundDrawables(addPicture, null, null, null);
            childHolder.addQuestionText.setCompoundDrawablePadding(padding);
            convertView.setTag(childHolder);

            TaggedClickListener clickListener = new TaggedClickListener(convertView,
                                                                        convertView.getId()) {
                @Override
                public void onClickWithIds(android.view.View view, int... args) {
                    // Without a listener every tap in the row is dropped, including photo preview,
                    // which itself needs no listener.
                    if (listener == null) {
                        return;
                    }
                    // 传递过来的组编号 index
                    int index = args[0];
                    // The stage is read from items at tap time, so a recycled row acts on the
                    // group it currently shows.
                    CheckListInfo stage = items.get(index);
                    Logger.info("groupPosition:" + index);
                    CIProblemPhoto selectedPhoto = null;
                    switch (view.getId()) {
                        // 新增问题
                        case R.id.item_checklist_submit_add_tv:
                            listener.onAddQuestion(stage);
                            break;
                        // 通过
                        case R.id.item_checklist_submit_tgyz_tv:
                            listener.onAcceptWithoutIssue(stage);
                            break;
                        // 提交 / 完成
                        case R.id.item_checklist_submit_tv:
                            listener.onSubmit(stage);
                            break;
                        // 照相机按钮
                        case R.id.xjzp_iv:
                            listener.onTakePhoto(stage);
                            break;
                        case R.id.check_xczp_l_iv: // 图片1按钮
                            openPhotoPreview(stage, 1);
                            break;
                        case R.id.check_child_xcjp_c_iv: // 图片2按钮
                            openPhotoPreview(stage, 2);
                            break;
                        case R.id.check_child_xczp_r_iv: // 图片3按钮
                            openPhotoPreview(stage, 3);
                            break;
                        case R.id.check_child_xczp_delete_l_iv: // 删除图片1按钮
                            // The delete buttons map left, center and right to photo indices 0, 1
                            // and 2. getChildView shows a delete button only when at least that
                            // many local photos exist and the stage has no first server file name.
                            selectedPhoto = stage.getMqiProblemPhotos().get(0);
                            listener.onDeletePhoto(stage, selectedPhoto);
                            break;
                        case R.id.check_child_xczp_delete_r_iv: // 删除图片3按钮
                            selectedPhoto = stage.getMqiProblemPhotos().get(2);
                            listener.onDeletePhoto(stage, selectedPhoto);
                            break;
                        case R.id.check_child_xczp_delete_c_iv: // 删除图片2按钮
                            selectedPhoto = stage.getMqiProblemPhotos().get(1);
                            listener.onDeletePhoto(stage, selectedPhoto);
                            break;
                        default:
                            break;
                    }
                }
            };

            // One listener serves all ten controls and tells them apart by view id in the switch
            // above.
            childHolder.addQuestionText.setOnClickListener(clickListener);
            childHolder.acceptText.setOnClickListener(clickListener);
            childHolder.submitButton.setOnClickListener(clickListener);
            childHolder.addPhotoButton.setOnClickListener(clickListener);
            childHolder.deleteLeftPhoto.setOnClickListener(clickListener);
            childHolder.deleteCenterPhoto.setOnClickListener(clickListener);
            childHolder.deleteRightPhoto.setOnClickListener(clickListener);
            childHolder.leftPhoto.setOnClickListener(clickListener);
            childHolder.centerPhotoButton.setOnClickListener(clickListener);
            childHolder.rightPhoto.setOnClickListener(clickListener);

        } else {
            childHolder = (ChildViewHolder) convertView.getTag();
        }
        // 保存组位置，供点击回调读取
        convertView.setTag(convertView.getId(), groupPosition);
        // Everything from here runs on every bind, fresh or recycled, because a recycled row may
        // still show another stage's check items, photos and action state.
        final CheckListInfo info = items.get(groupPosition);
        // ------------add jcx listview -----------------
        childHolder.jcxContainer.removeAllViews();

        // The check-item rows are rebuilt on each bind. The container was emptied just above;
        // without that, rows would pile up on every rebind. A new CheckListAdapter is made for
        // this stage, and each of its rows is fetched with a null convertView and added straight
        // into the container.
        final CheckListAdapter jcxAdapter = new CheckListAdapter(context, info, listener, childHolder);
        jcxAdapter.setChildListener(this);
        int jcxListCount = jcxAdapter.getCount();
        for (int i = 0; i < jcxListCount; i++) {
            View view = jcxAdapter.getView(i, null, null);
            childHolder.jcxContainer.addView(view);
        }
        // ------------add jcx listview end ------------

        List<CIProblemPhoto> photos = info.getMqiProblemPhotos();
        // When the stage has a first server file name, the three server pictures are shown with
        // the delete and camera buttons hidden, and loadImage shows or hides each picture by
        // whether its name is set. Otherwise the local photos are shown together with the camera
        // button.
        if (!TextUtils.isEmpty(info.getZobject_name7())) {

            childHolder.deleteLeftPhoto.setVisibility(View.GONE);
            childHolder.deleteCenterPhoto.setVisibility(View.GONE);
            childHolder.deleteRightPhoto.setVisibility(View.GONE);
            childHolder.addPhotoButton.setVisibility(View.GONE);
            loadImage(info.getZobject_name7(), childHolder.leftPhoto);

            loadImage(info.getZobject_name8(), childHolder.centerPhotoButton);

            loadImage(info.getZobject_name9(), childHolder.rightPhoto);

        } else {
            childHolder.addPhotoButton.setVisibility(View.VISIBLE);

            // The photo count decides which pictures and delete buttons show: 1 shows the left
            // one, 2 the left and center, 3 all three, and any other count, including 0, hides all
            // of them.
            int photoSize = photos.size();
            switch (photoSize) {
                case 1:
                    childHolder.leftPhoto.setVisibility(View.VISIBLE);
                    childHolder.centerPhotoButton.setVisibility(View.GONE);
                    childHolder.rightPhoto.setVisibility(View.GONE);
                    childHolder.deleteLeftPhoto.setVisibility(View.VISIBLE);
                    childHolder.deleteCenterPhoto.setVisibility(View.GONE);
                    childHolder.deleteRightPhoto.setVisibility(View.GONE);
                    break;
                case 2:
                    childHolder.leftPhoto.setVisibility(View.VISIBLE);
                    childHolder.centerPhotoButton.setVisibility(View.VISIBLE);
                    childHolder.rightPhoto.setVisibility(View.GONE);
                    childHolder.deleteLeftPhoto.setVisibility(View.VISIBLE);
                    childHolder.deleteCenterPhoto.setVisibility(View.VISIBLE);
                    childHolder.deleteRightPhoto.setVisibility(View.GONE);
                    break;
                case 3:
                    childHolder.leftPhoto.setVisibility(View.VISIBLE);
                    childHolder.centerPhotoButton.setVisibility(View.VISIBLE);
                    childHolder.rightPhoto.setVisibility(View.VISIBLE);
                    childHolder.deleteLeftPhoto.setVisibility(View.VISIBLE);
                    childHolder.deleteCenterPhoto.setVisibility(View.VISIBLE);
                    childHolder.deleteRightPhoto.setVisibility(View.VISIBLE);
                    break;
                default:
                    childHolder.leftPhoto.setVisibility(View.GONE);
                    childHolder.centerPhotoButton.setVisibility(View.GONE);
                    childHolder.rightPhoto.setVisibility(View.GONE);
                    childHolder.deleteLeftPhoto.setVisibility(View.GONE);
                    childHolder.deleteCenterPhoto.setVisibility(View.GONE);
                    childHolder.deleteRightPhoto.setVisibility(View.GONE);
                    break;
            }

            ImageView iv = null;
            // Photo indices 0, 1 and 2 go to the left, center and right pictures; a photo with an
            // empty save path gets no new image loaded.
            for (int i = 0; i < photoSize; i++) {
                switch (i) {
                    case 0:
                        iv = childHolder.leftPhoto;
                        break;
                    case 1:
                        iv = childHolder.centerPhotoButton;
                        break;
                    case 2:
                        iv = childHolder.rightPhoto;
                        break;
                }

                String path = photos.get(i).getSavePath();
                if (iv != null && !TextUtils.isEmpty(path)) {
                    loadImage(path, iv);
                }
            }
        }


        // Sets the same accept icon and submit state that updateFooterAlpha sets on the footer.
        if (info.isYstg()) {
            childHolder.acceptText.setCompoundDrawables(selectedIcon, null, null, null);
        } else {
            childHolder.acceptText.setCompoundDrawables(unselectedIcon, null, null, null);
        }
        childHolder.submitButton.setEnabled(info.isCanSubmit());


        return convertView;
    }


    /**
     * Makes the target visible and loads the named file, preferring the local path from
     * CheckListSyncUtil.buildLocalPath and falling back to imageBaseUrl plus the name when that
     * file does not exist. The loading drawable is passed for both placeholder arguments. An empty
     * or null name hides the target instead.
     */
    private void loadImage(String imgName, ImageView target) {
        target.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(imgName)) {
            String path = CheckListSyncUtil.buildLocalPath(imgName);
            File img = new File(path);
            if (!img.exists()) {
                path = imageBaseUrl + imgName;
            }

            ImageLoader.loadImageNoCache(context,
                                         path,
                                         R.drawable.common_picture_loading,
                                         R.drawable.common_picture_loading,
                                         target);
        } else {
            target.setVisibility(View.GONE);

        }

    }


    /**
     * Holds the child row's controls, each looked up once when the row is inflated. These ids
     * match the ids handled in the click listener's switch, and the accept and submit ids also
     * match the ones the footer methods look up.
     */
    static class ChildViewHolder {
        // jcx 列表
        LinearLayout jcxContainer;
        // 新增 jcx 布局
        RelativeLayout addJcxLayout;
        // 相机图片，就是上传图片
        ImageView addPhotoButton;
        // 左图片按钮
        ImageView leftPhoto;
        // 右图片按钮
        ImageView rightPhoto;
        // 新增问题
        TextView addQuestionText;
        // 通过
        TextView acceptText;
        Button submitButton;
        ImageView deleteLeftPhoto;
        ImageView deleteCenterPhoto;
        ImageView deleteRightPhoto;
        // 中间图片按钮
        ImageView centerPhotoButton;

        ChildViewHolder(View view) {
            jcxContainer = (LinearLayout) view.findViewById(R.id.ll_jcx_list);
            addJcxLayout = (RelativeLayout) view.findViewById(R.id.check_child_add_jcx_rl);
            addPhotoButton = (ImageView) view.findViewById(R.id.xjzp_iv);
            leftPhoto = (ImageView) view.findViewById(R.id.check_xczp_l_iv);
            centerPhotoButton = (ImageView) view.findViewById(R.id.check_child_xcjp_c_iv);
            rightPhoto = (ImageView) view.findViewById(R.id.check_child_xczp_r_iv);
            deleteLeftPhoto = (ImageView) view.findViewById(R.id.check_child_xczp_delete_l_iv);
            deleteCenterPhoto = (ImageView) view.findViewById(R.id.check_child_xczp_delete_c_iv);
            deleteRightPhoto = (ImageView) view.findViewById(R.id.check_child_xczp_delete_r_iv);
            addQuestionText = (TextView) view.findViewById(R.id.item_checklist_submit_add_tv);
            acceptText = (TextView) view.findViewById(R.id.item_checklist_submit_tgyz_tv);
            submitButton = (Button) view.findViewById(R.id.item_checklist_submit_tv);
            // The constructor runs only for a newly inflated row, so each row is scaled once and
            // rebinding a recycled row does not scale it again.
            AutoUtils.autoSize(view);
        }
    }


    /**
     * Holds the group row's six views, found once per inflated row and then reused by
     * getGroupView, including when updateHeaderAlpha rebinds a header view through it.
     */
    private static class GroupViewHolder {
        // 单元名称
        TextView unitText;
        // 完工时间
        TextView finishDate;
        // 施工单位
        TextView companyName;
        // 业主状态
        TextView stateText;
        // 右箭头图片
        ImageView rightIcon;
        // 主动验收标志
        ImageView initiativeIcon;

        GroupViewHolder(View view) {
            unitText = (TextView) view.findViewById(R.id.danyuan);
            companyName = (TextView) view.findViewById(R.id.conpenyname);
            finishDate = (TextView) view.findViewById(R.id.finishdate);
            stateText = (TextView) view.findViewById(R.id.jyp_states);

            rightIcon = (ImageView) view.findViewById(R.id.lv_item_right_icon);
            initiativeIcon = (ImageView) view.findViewById(R.id.initiative_acceptance_iv);

            AutoUtils.autoSize(view);
        }
    }


    /**
     * Callbacks for actions on a stage. In this file only add question, accept, submit, take photo
     * and delete photo are called; the listener is also handed to each CheckListAdapter built in
     * getChildView.
     */
    public interface OnCheckItemActionListener {
        void onAddQuestion(CheckListInfo mStage);

        void onQuestionTypeChanged(CheckListQuestionTypeInfo type);

        void onJcxDetailChanged(CheckListJcxDetailInfo detail);

        void onJcxDetailRemoved(CheckListInfo mStage, CheckListJcxDetailInfo detail);

        void onAcceptWithoutIssue(CheckListInfo mStage);

        void onSubmit(CheckListInfo mStage);

        void onTakePhoto(CheckListInfo mStage);

        void onDeletePhoto(CheckListInfo mStage, CIProblemPhoto photo);

        void onJcxDetailSelected(CheckListInfo mStage, CheckListJcxDetailInfo selectedJcxDetail);

        void onQuestionTypeSelected(
                CheckListInfo mStage,
                CheckListJcxDetailInfo selectedJcxDetail,
                CheckListQuestionTypeInfo selectedQuestionType
        );
    }

}
