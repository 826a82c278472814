/*
 * Binds one inspection problem as a leaf row of a tree list, turning a QmHouseCheckProblem into
 * labelled text lines and photo grids. onBindViewHolder picks one of two layouts by status, then
 * builds text whose content depends on the status (and, for status "0", on the edit status). It
 * then fills up to three photo grids through setPhoto, which filters photos by type and wires taps
 * to showPhoto. The Context cached at the first bind is shared by setPhoto, showPhoto and onClick,
 * so a bind must happen before any of them runs. Tapping the arrow flips the problem's hide flag
 * and redraws the whole adapter; tapping the position label hands the problem to the hosting
 * activity.
 */
package com.alrebex.roomacceptance.ui.yszdsystem.moblie.house.model;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.hengdatreetecyclertiew.base.BaseViewHolder;
import com.alrebex.hengdatreetecyclertiew.item.TreeItem;
import com.alrebex.roomacceptance.constants.AppConstants;
import com.alrebex.roomacceptance.model.QmCheckPhoto;
import com.alrebex.roomacceptance.model.QmHouseCheckProblem;
import com.alrebex.roomacceptance.ui.common.BrowseImagePopActivity;
import com.alrebex.roomacceptance.ui.common.photo.ProblemImageAdapter;
import com.alrebex.roomacceptance.ui.yszdsystem.moblie.house.HouseHoldSeeProblemActivity;
import com.alrebex.roomacceptance.util.DateUtils3;
import com.alrebex.roomacceptance.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class SeeProblemItem extends TreeItem<QmHouseCheckProblem> implements View.OnClickListener {

    /**
     * Cached from the first bound view and reused on later binds; setPhoto, showPhoto and onClick
     * all depend on it, and onClick casts it to HouseHoldSeeProblemActivity.
     */
    private Context mContext;

    @Override
    public void onBindViewHolder(BaseViewHolder holder) {
        // Zero-based index of this item among its parent's children; it is shown one-based (index
        // 2 displays "3") and stored on the arrow's tag.
        final int pos = getParentItem().getChilds().indexOf(this);
        LinearLayout root = (LinearLayout) holder.getView(R.id.ll_problem_root);
        if (mContext == null) {
            mContext = root.getContext();
        }
        // Status "6" shows only the compact block rl_0_pros with its type 1 photos and hides the
        // detailed layout; every other status shows the detailed layout.
        boolean isAddNew = data.getStatus().equals("6");
        holder.setText(R.id.tv_0_pros_position, "" + (pos + 1));
        if (isAddNew) {
            holder.getView(R.id.rl_0_pros).setVisibility(View.VISIBLE);
            root.setVisibility(View.GONE);
            setPhoto(true, (GridView) holder.getView(R.id.images_0_pros), data, 1, false);
        } else {
            holder.getView(R.id.rl_0_pros).setVisibility(View.GONE);
            root.setVisibility(View.VISIBLE);
            TextView topTv = (TextView) holder.getView(R.id.tv_visibility_top);
            TextView tv1 = (TextView) holder.getView(R.id.tv_hide_1);
            TextView tv2 = (TextView) holder.getView(R.id.tv_hide_2);
            TextView tv3 = (TextView) holder.getView(R.id.tv_hide_3);
            TextView gtVp = (TextView) holder.getView(R.id.tv_hide_4);
            holder.getView(R.id.tv_see_problem_position).setOnClickListener(this);
            String positionTemp = TextUtils.isEmpty(data.getPosition()) ? "无" : data.getPosition();
            String subItem = String.format("问题部位/分类：%s", TextUtils.isEmpty(data.getCheckitem()) ? "无" : data.getCheckitem());
            // The direction map is consulted only for a numeric value other than "0"; an empty,
            // single-space or non-numeric value shows the placeholder "无", like the other empty
            // fields.
            String wtfw = String.format("方位：%s", TextUtils.isEmpty(data.getWtfw()) || data.getWtfw().equals("0") || data.getWtfw().equals(" ") || !StringUtils.isNumeric(data.getWtfw()) ? "无" : AppConstants.REGION_DIRECTION_MAP.get(data.getWtfw()));
            String orgName = String.format("施工单位：%s", TextUtils.isEmpty(data.getSgdwName()) ? "无" : data.getSgdwName());
            String desc = String.format("问题描述：%s", TextUtils.isEmpty(data.getProblemDesc()) ? "无" : data.getProblemDesc());
            String tuiHuiReason = String.format("退回原因：%s", TextUtils.isEmpty(data.getReturnMsg()) ? "无" : data.getReturnMsg());
            String name1 = String.format("提报人：%s", TextUtils.isEmpty(data.getRegisterUsername()) ? "无" : data.getRegisterUsername());
            // Splitting on a space keeps only the text before the first space of a date-time
            // string; a value with no space is shown whole.
            String time1 = String.format("提报日期：%s", TextUtils.isEmpty(data.getRegisterTime()) ? "无" : data.getRegisterTime().split(" ")[0]);
            String name2 = String.format("整改人：%s", TextUtils.isEmpty(data.getRectifyUsername()) ? "无" : data.getRectifyUsername());
            String time2 = String.format("整改日期：%s", TextUtils.isEmpty(data.getRectifyTime()) ? "无" : data.getRectifyTime().split(" ")[0]);
            String remark = String.format("补充说明：%s", TextUtils.isEmpty(data.getRemark()) ? "无" : data.getRemark());
            // 判断是不是其他施工单位
            if (isOtherSGDW(data.getSgdwid())) {
                // For problems of another unit, the rectifier name and date come from the check
                // fields instead of the rectify fields.
                name2 = String.format("整改人：%s", TextUtils.isEmpty(data.getCheckUsername()) ? "无" : data.getCheckUsername());
                time2 = String.format("整改日期：%s", TextUtils.isEmpty(data.getCheckTime()) ? "无" : data.getCheckTime().split(" ")[0]);
            }

            // Starts with a newline in both branches so it can be appended directly after the unit
            // line in the top text.
            String lastTime = "";
            if (!TextUtils.isEmpty(data.getCheckDate())) {
                // A non-negative day count takes the remaining label and a negative one the
                // overdue label, with the absolute value printed, so -3 shows as 3 days overdue.
                int temp = DateUtils3.daysBetween(DateUtils3.getToday(), data.getCheckDate());

                lastTime += "\n应完成日期：" + data.getCheckDate().split(" ")[0]
                        + (temp >= 0 ? "    剩余" : "    逾期") + Math.abs(temp) + "天";
            } else {
                lastTime += "\n应完成日期：无";
            }

            // 默认显示的内容
            StringBuffer topText = new StringBuffer();
            StringBuffer text1 = new StringBuffer();
            StringBuffer text2 = new StringBuffer();
            // Only statuses "2", "7", "3" and "0" fill the text buffers; any other status leaves
            // them empty and keeps the visibility the views already had from an earlier bind.
            switch (data.getStatus()) {
                case "2":
                case "7":
                    topText.append("\t  " + positionTemp);
                    topText.append("\n");
                    topText.append(subItem);
                    topText.append("\n");
                    topText.append(orgName);
                    topText.append(lastTime);

                    text1.append(time1 + "        " + name1);
                    // Only the first detail line is kept; the second and fourth lines and photo
                    // blocks 2 and 3 are hidden.
                    tv2.setVisibility(View.GONE);
                    tv3.setVisibility(View.GONE);
                    gtVp.setVisibility(View.GONE);
                    holder.getView(R.id.ll_image2).setVisibility(View.GONE);
                    holder.getView(R.id.ll_image3).setVisibility(View.GONE);

                    break;
                case "3":
                    topText.append("\t  " + positionTemp);
                    topText.append("\n");
                    topText.append(subItem);
                    topText.append("\n");
                    topText.append(orgName);
                    topText.append(lastTime);
                    text1.append(time1 + "        " + name1);
                    // Photo block 2 appears only when at least one photo has type 2; for example,
                    // photos typed 1, 2, 2 give a count of 2 and show it.
                    boolean isExamineDisplay = getPhotoCount(data.getPhotoList(), 2) > 0;
                    tv2.setVisibility(View.VISIBLE);
                    tv3.setVisibility(View.GONE);
                    gtVp.setVisibility(View.GONE);
                    holder.getView(R.id.ll_image2).setVisibility(isExamineDisplay ? View.VISIBLE : View.GONE);
                    holder.getView(R.id.ll_image3).setVisibility(View.GONE);
                    text2.append(time2 + "        " + name2);
                    break;
                case "0":
                    // The header is built from the edit status: "1" leads with the return reason,
                    // "7" with an approval label, and anything else with the placeholder. Unit,
                    // location and category follow in each case, with no due-date line.
                    switch (data.getEditStatus()) {
                        case "1":// 退回
                            topText.append("\t  问题退回");
                            topText.append("\n");
                            topText.append(tuiHuiReason);

                            topText.append("\n");
                            topText.append(orgName);
                            topText.append("\n");
                            topText.append(positionTemp);
                            topText.append("\n");
                            topText.append(subItem);
                            break;
                        case "7":// 审核通过
                            topText.append("\t  同意通过");
                            topText.append("\n");
                            topText.append(orgName);
                            topText.append("\n");
                            topText.append(positionTemp);
                            topText.append("\n");
                            topText.append(subItem);
                            break;
                        default:
                            topText.append("\t  无");
                            topText.append("\n");
                            topText.append(orgName);
                            topText.append("\n");
                            topText.append(positionTemp);
                            topText.append("\n");
                            topText.append(subItem);
                            break;
                    }
                    text1.append(time1 + "        " + name1);
                    tv2.setVisibility(View.GONE);
                    tv3.setVisibility(View.GONE);
                    gtVp.setVisibility(View.GONE);
                    holder.getView(R.id.ll_image2).setVisibility(View.GONE);
                    holder.getView(R.id.ll_image3).setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
            // The photo calls below read the visibility that the switch set on ll_image2 and
            // ll_image3, so they must run after it.
            topTv.setText(topText.toString());
            tv1.setText(text1);
            tv2.setText(text2.toString());

            // 图片
            // 整改前的图片
            setPhoto(true, (GridView) holder.getView(R.id.images1), data, 1, false);
            // 整改后的图片
            setPhoto(holder.getView(R.id.ll_image2).getVisibility() != View.GONE, (GridView) holder.getView(R.id.images2), data, 2, false);
            // 审核的图片
            setPhoto(holder.getView(R.id.ll_image3).getVisibility() != View.GONE, (GridView) holder.getView(R.id.images3), data, 3, false);
            // The arrow carries the problem and its position as tags. Its icon and the ll_hide
            // section both follow the hide flag, so toggling the flag in onClick and rebinding
            // expands or collapses the extra lines.
            ImageView iv = (ImageView) root.findViewById(R.id.iv_down);
            iv.setTag(R.id.problem_data, data);
            iv.setTag(R.id.problem_position, pos);
            iv.setImageResource(!data.isHide() ? R.drawable.list_dropdown_n : R.drawable.list_dropdown_s);
            iv.setOnClickListener(this);
            root.findViewById(R.id.ll_hide).setVisibility(data.isHide() ? View.VISIBLE : View.GONE);
        }

        // Applies in both layouts: category "01" gives the pink background, and any other or empty
        // value gives the gray-bordered one. Both branches set it, so a rebound view does not keep
        // the earlier background.
        if (!TextUtils.isEmpty(data.getWtfl()) && data.getWtfl().equals("01")) {
            holder.getView(R.id.root).setBackgroundResource(R.drawable.bg_pink_corner);
        } else {
            holder.getView(R.id.root).setBackgroundResource(R.drawable.common_gray_stroke_white_bg);
        }
    }

    @Override
    protected int initLayoutId() {
        return R.layout.item_see_problem_layout;
    }

    /**
     * 获取图片总数
     */
    public int getPhotoCount(List<QmCheckPhoto> photoList, int code) {
        // Matches the type string against the code written in decimal, so code 2 matches "2" but
        // not "02".
        int count = 0;
        for (QmCheckPhoto photo : photoList) {
            if (photo.getPhototype().equals(code + "")) {
                count++;
            }
        }
        return count;
    }

    private void setPhoto(boolean isAddNew, GridView gdvImages, final QmHouseCheckProblem problem, final int code, final boolean isOffline) {
        if (!isAddNew && problem == null) {
            return;
        }
        // Keeps only the problem's photos whose type equals the code, compared as strings, before
        // handing them to the adapter.
        List<QmCheckPhoto> photoList = new ArrayList<>();
        for (QmCheckPhoto photo : problem.getPhotoList()) {
            if (photo.getPhototype().equals(code + "")) {
                photoList.add(photo);
            }
        }
        // The fourth argument is true for every status except "4". isUseClick reports true only
        // for status "3", and the action listener removes a photo from the problem's own list when
        // the adapter reports success.
        ProblemImageAdapter mAdapter = new ProblemImageAdapter(mContext, photoList, isOffline, !"4".equals(problem.getStatus()),
            new ProblemImageAdapter.OnPhotoClickListener() {
                @Override
                public void onPhotoClick(List<QmCheckPhoto> photos, QmCheckPhoto photo, int selectPos) {
                    List<QmCheckPhoto> photoList = problem.getPhotoList();
                    if (photoList != null) {
                        // The index is looked up in the problem's full photo list, not the
                        // filtered one, because the full list is what the viewer receives.
                        int index = photoList.indexOf(photo);
                        showPhoto(photoList, index);
                    }
                }

                @Override
                public boolean isUseClick() {
                    return problem.getStatus().equals("3");
                }
            }, new ProblemImageAdapter.OnActionListener<QmCheckPhoto>() {
            @Override
            public void onAction(boolean success, QmCheckPhoto photo) {
                if (success) {
                    List<QmCheckPhoto> photoList = problem.getPhotoList();
                    if (photoList != null) {
                        photoList.remove(photo);
                    }
                }
            }
        });
        gdvImages.setAdapter(mAdapter);
        gdvImages.setVisibility(View.VISIBLE);
    }
    /**
     * @description 查看大图
     */
    private void showPhoto(List<QmCheckPhoto> mCameraInspectionPhotos, int currentIndex) {
        // Each photo becomes an ImageBean of its path, bucket and object name with an empty fourth
        // field; needDownLoad is always true from here.
        Intent intent = new Intent(mContext, BrowseImagePopActivity.class);
        intent.putExtra("imageIndex", currentIndex);
        ArrayList<BrowseImagePopActivity.ImageBean> mLocalImageList = new ArrayList<>();
        for (QmCheckPhoto photo : mCameraInspectionPhotos) {
            mLocalImageList.add(new BrowseImagePopActivity.ImageBean(photo.getImgpath(), photo.getZbucket(), photo.getZobject_name(), ""));
        }
        intent.putExtra("imageBeanDate", mLocalImageList);
        intent.putExtra("needDownLoad", true);
        mContext.startActivity(intent);
    }

    /**
     * 判断是否是其他施工单位
     */
    private boolean isOtherSGDW(String sgdwid) {
        // Counts as another unit when the id is empty, the literal "null" or "NULL", or shorter
        // than five characters; for example "1234" qualifies and "12345" does not.
        return TextUtils.isEmpty(sgdwid) || "null".equals(sgdwid) || "NULL".equals(sgdwid) || sgdwid.length() < 5;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_down) {

            // Flipping the flag and refreshing the whole adapter makes the next bind redraw the
            // arrow icon and show or hide ll_hide.
            data.setHide(!data.isHide());

            notifyDataSetChanged();
        } else if (id == R.id.tv_see_problem_position) {
            // 某一个位置 的弹出框
            ((HouseHoldSeeProblemActivity) mContext).openProblemImage(data);
        }
    }

    private void notifyDataSetChanged() {
        getItemManager().getAdapter().notifyDataSetChanged();
    }
}
