/*
 * Renders a two-level checklist in an ExpandableListView, where each group is a
 * CheckConstructionData and each child is one of its ConstructionItemData entries. getChildView
 * binds an item's counts and rebuilds its problem rows from a ConstructionProblemAdapter. It also
 * opens or closes the item body by flipping the item's select flag and then calling
 * notifyDataSetChanged. Under a group's last child it shows three photos, which loadImage and
 * openImageViewer resolve by one rule: use the local file from CheckListSyncUtil.buildLocalPath if
 * it exists, otherwise imageBaseUrl plus the stored path. imageBaseUrl is fixed once in the
 * constructor from the environment check.
 */
package com.alrebex.roomacceptance.ui.workcheck.utils;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.adapter.ConstructionProblemAdapter;
import com.alrebex.roomacceptance.base.BaseApplication;
import com.alrebex.roomacceptance.fragment.constructionInspection.CheckListSyncUtil;
import com.alrebex.roomacceptance.model.CheckConstructionData;
import com.alrebex.roomacceptance.model.ConstructionItemData;
import com.alrebex.roomacceptance.ui.ImageViewPageActivity;
import com.alrebex.roomacceptance.util.EnvUtils;
import com.alrebex.roomacceptance.util.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ConstructionChecklistAdapter extends BaseExpandableListAdapter {

    /**
     * The adapter's own list. The constructor copies the caller's entries into it, while setData
     * swaps in the caller's list itself.
     */
    private List<CheckConstructionData> data;
    private Context context;
    private ExpandableListView listView;

    /**
     * Prefix for remote photo addresses, prepended to a stored relative path whenever no local
     * copy of that file exists.
     */
    private String imageBaseUrl;


    public ConstructionChecklistAdapter(Context context, List<CheckConstructionData> datas, ExpandableListView listView) {
        this.context = context;
        data = new ArrayList<>();
        // A null list leaves the adapter empty, so getGroupCount returns 0 instead of failing.
        if (datas != null)
            data.addAll(datas);
        this.listView = listView;

        // Decided once here by EnvUtils.isProduction, so a later change of environment does not
        // affect the addresses this adapter builds.
        if (EnvUtils.isProduction(BaseApplication.getInstance())) {
            imageBaseUrl = "http://files.example/";
        } else {
            imageBaseUrl = "http://files-test.example/";
        }
    }


    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public int getGroupCount() {
        return data.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        // The header layout is inflated only when no recycled view is offered; a recycled header
        // is returned as it is, and no group data is bound to it.
        if (convertView == null) {
            convertView = LayoutInflater.from(context)
                    .inflate(R.layout.item_checklist_head, parent, false);
        }

        return convertView;
    }

    /**
     * 给 ImageView 设置图片
     *
     * @param imagePath
     * @param imageView
     */
    private void loadImage(String imagePath, final ImageView imageView) {
        // Visibility is reset first because a recycled ImageView may arrive hidden after an
        // earlier empty path.
        imageView.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(imagePath)) {

            // A synced local copy wins over the network. For a path p, if the file at
            // buildLocalPath(p) exists it is loaded from disk; otherwise imageBaseUrl + p is
            // requested.
            String localPath = CheckListSyncUtil.buildLocalPath(imagePath);
            File localImageFile = new File(localPath);
            String url;
            if (localImageFile.exists()) {
                url = localPath;
            } else {
                url = imageBaseUrl + imagePath;
            }
            // The same drawable serves as both the loading image and the error image.
            ImageLoader.loadImageNoCache(context, url, R.drawable.common_picture_loading, R.drawable.common_picture_loading, imageView);

        } else {
            // An empty or null path hides the ImageView entirely, so no placeholder frame is left.
            imageView.setVisibility(View.GONE);
        }
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        ChildViewHolder childViewHolder;

        // Views are looked up once per inflated row and kept in the tag, so recycled rows skip
        // findViewById.
        if (convertView == null) {
            convertView = LayoutInflater.from(context)
                    .inflate(R.layout.item_construction_inspection_list_child, parent, false);
            childViewHolder = new ChildViewHolder(convertView);
            convertView.setTag(childViewHolder);
        } else {
            childViewHolder = (ChildViewHolder) convertView.getTag();
        }

        final CheckConstructionData checkConstructionData = data.get(groupPosition);
        final ConstructionItemData itemData = checkConstructionData.getItemDataList().get(childPosition);

        childViewHolder.titleText.setText(itemData.getZjcxid_t());
        // The status icon is hidden for every item, whatever its state.
        childViewHolder.statesIcon.setVisibility(View.GONE);

        // The item's select flag doubles as its expanded state: true shows the down arrow and the
        // detail block, false shows the right arrow and hides the block.
        final boolean isSelect = itemData.isSelect();
        childViewHolder.arrowIcon.setBackgroundResource(isSelect ? R.drawable.icon_main_down : R.drawable.icon_main_right);
        childViewHolder.contentContainer.setVisibility(isSelect ? View.VISIBLE : View.GONE);

        childViewHolder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is flipped on the model, not the view, and everything is rebound. The
                // arrow and content block then follow the new state on whichever view now shows
                // this item.
                itemData.setSelect(!itemData.isSelect());
                notifyDataSetChanged();
            }
        });

        childViewHolder.itemRoot.setVisibility(View.VISIBLE);
        childViewHolder.gdjcslText.setText(itemData.getZgdjcsl());
        // A zero check count shows as blank instead of 0. For example, 0 gives "" and 4 gives "4".
        String checked_count = "";
        if (itemData.getZjcsl().intValue() != 0) {
            checked_count = checked_count + itemData.getZjcsl();
        }
        childViewHolder.checkCount.setText(checked_count);
        childViewHolder.qualifiedCount.setText(itemData.getZhgsl() + "");
        childViewHolder.qualifiedRate.setText(itemData.getZhgl() + "");
        childViewHolder.unqualifiedCount.setText(itemData.getZbhgsl() + "");

        // A recycled row still holds the previous item's problem views, so the container is
        // emptied before it is refilled.
        childViewHolder.problemsContainer.removeAllViews();
        // ConstructionProblemAdapter is used only as a view factory. Each of its rows is built
        // with no convertView and no parent and added straight to the LinearLayout, so these rows
        // are not recycled.
        ConstructionProblemAdapter constructionProblemAdapter = new ConstructionProblemAdapter(context, checkConstructionData, itemData);
        for (int i = 0; i < constructionProblemAdapter.getCount(); i++) {
            childViewHolder.problemsContainer.addView(constructionProblemAdapter.getView(i, null, null));
        }

        // Hidden at the start of every bind, so a recycled last-child view does not carry its
        // photo footer into another row.
        childViewHolder.footContainer.setVisibility(View.GONE);
        // Photos belong to the group and appear once, under its final child, and only when all
        // three paths are non-empty. With one or two photos the footer stays hidden.
        if (childPosition == data.get(groupPosition).getItemDataList().size() - 1) {
            if (!TextUtils.isEmpty(checkConstructionData.getZobject_name7()) &&
                    !TextUtils.isEmpty(checkConstructionData.getZobject_name8()) &&
                    !TextUtils.isEmpty(checkConstructionData.getZobject_name9())) {
                childViewHolder.footContainer.setVisibility(View.VISIBLE);
                loadImage(checkConstructionData.getZobject_name7(), childViewHolder.photo1);
                loadImage(checkConstructionData.getZobject_name8(), childViewHolder.photo2);
                loadImage(checkConstructionData.getZobject_name9(), childViewHolder.photo3);
            }
        }

        // Tap handlers are attached on every bind so they use this bind's group. Each passes its
        // slot, 1 to 3, to openImageViewer as the photo to open first.
        childViewHolder.photo1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openImageViewer(checkConstructionData, 1);
            }
        });

        childViewHolder.photo2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openImageViewer(checkConstructionData, 2);
            }
        });

        childViewHolder.photo3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openImageViewer(checkConstructionData, 3);
            }
        });

        return convertView;
    }

    /**
     * icon1 to icon3 hold the local path when the photo's file exists, else the remote
     * address. index is 1, 2 or 3, the photo that was tapped.
     */
    private void openImageViewer(CheckConstructionData checkConstructionData, int index) {
        // Each path is resolved with the same local-first rule as loadImage, so the viewer gets
        // the same source the thumbnail used. An empty path adds no extra for that slot, so the
        // viewer may receive fewer than three icons.
        Intent intent = new Intent(context, ImageViewPageActivity.class);
        String zobject_name7 = checkConstructionData.getZobject_name7();
        if (!TextUtils.isEmpty(zobject_name7)) {
            String localPath = CheckListSyncUtil.buildLocalPath(zobject_name7);
            File localImageFile = new File(localPath);
            intent.putExtra("icon1", localImageFile.exists() ? localPath : imageBaseUrl + zobject_name7);
        }
        String zobject_name8 = checkConstructionData.getZobject_name8();
        if (!TextUtils.isEmpty(zobject_name8)) {
            String localPath = CheckListSyncUtil.buildLocalPath(zobject_name8);
            File localImageFile = new File(localPath);
            intent.putExtra("icon2", localImageFile.exists() ? localPath : imageBaseUrl + zobject_name8);
        }
        String zobject_name9 = checkConstructionData.getZobject_name9();
        if (!TextUtils.isEmpty(zobject_name9)) {
            String localPath = CheckListSyncUtil.buildLocalPath(zobject_name9);
            File localImageFile = new File(localPath);
            intent.putExtra("icon3", localImageFile.exists() ? localPath : imageBaseUrl + zobject_name9);
        }
        // index tells the viewer which of icon1 to icon3 was tapped.
        intent.putExtra("index", index);
        context.startActivity(intent);
    }


    @Override
    public int getChildrenCount(int groupPosition) {
        // A group whose item list is null reports no children.
        return data.get(groupPosition).getItemDataList() != null ? data.get(groupPosition).getItemDataList().size() : 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return data.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return data.get(groupPosition).getItemDataList().get(childPosition);
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Caches one child row's views. It is built once per inflated view in getChildView and stored
     * as that view's tag.
     */
    public static class ChildViewHolder {

        ChildViewHolder(View view) {
            root = view.findViewById(R.id.item_check_zx_ll);
            arrowIcon = view.findViewById(R.id.item_check_zx_iv);
            titleText = view.findViewById(R.id.tvTitle);
            statesIcon = view.findViewById(R.id.title_states_iv);
            contentContainer = view.findViewById(R.id.ll_content_container);


            itemRoot = view.findViewById(R.id.item_check_zx_rl);

            gdjcslContainer = view.findViewById(R.id.ll_gdjcsl_container);


            gdjcslText = view.findViewById(R.id.tv_gdjcsl);

            qualifiedRemark = view.findViewById(R.id.tv_hgbz);
            checkCount = view.findViewById(R.id.tv_jcsl);
            qualifiedCount = view.findViewById(R.id.tv_hgsl);
            unqualifiedCount = view.findViewById(R.id.tv_bhgsl);
            qualifiedRate = view.findViewById(R.id.tv_hgl);

            problemsContainer = view.findViewById(R.id.ll_problems);
            footContainer = view.findViewById(R.id.ll_foot);

            photo1 = view.findViewById(R.id.iv1);
            photo2 = view.findViewById(R.id.iv2);
            photo3 = view.findViewById(R.id.iv3);

        }

        TextView titleText;
        ImageView statesIcon, arrowIcon;
        LinearLayout contentContainer;
        RelativeLayout root;
        View itemRoot;

        LinearLayout gdjcslContainer;
        TextView gdjcslText;

        TextView qualifiedRemark;
        TextView checkCount;
        TextView qualifiedCount;
        TextView unqualifiedCount;
        TextView qualifiedRate;

        LinearLayout problemsContainer;
        LinearLayout footContainer;

        ImageView photo1;
        ImageView photo2;
        ImageView photo3;

    }

    private static class GroupViewHolder {
        GroupViewHolder(View root) {
            this.root = root.findViewById(R.id.root);
            unitName = root.findViewById(R.id.danyuan);
            companyName = root.findViewById(R.id.conpenyname);
            finishDate = root.findViewById(R.id.finishdate);
            statesText = root.findViewById(R.id.jyp_states);
            rightIcon = root.findViewById(R.id.lv_item_right_icon);
        }

        LinearLayout root;
        TextView unitName, companyName, finishDate, statesText;
        ImageView rightIcon;
    }

    /**
     * Keeps the caller's list by reference, without copying or refreshing. Later changes to that
     * list show through, and notifyDataSetChanged must follow for the screen to redraw.
     */
    public void setData(List<CheckConstructionData> data) {
        this.data = data;
    }
}
