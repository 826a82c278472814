/*
 * Lists the check points recorded for one unit inspection, one expandable row per item, and keeps
 * each item's problem photos available on the device. The constructor starts a download for every
 * image that has an image id but no existing local file; each finished download writes the file,
 * stores an accessory record and refreshes the list. Binding fills a row from its item and shows
 * or hides the detail panel by the item's select flag. A tap toggles that flag, a long press or
 * the edit button opens AddProblemActivity, and the delete control asks for confirmation before
 * removing the item from storage and from the list.
 */
package com.alrebex.roomacceptance.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.adapter.base.CachedHolderAdapter;
import com.alrebex.roomacceptance.mgr.AcceptanceApi;
import com.alrebex.roomacceptance.mgr.OneProjectUnitCheckPointsListMgr;
import com.alrebex.roomacceptance.mgr.QualityCheckAccessoryMgr;
import com.alrebex.roomacceptance.mgr.UserSession;
import com.alrebex.roomacceptance.model.DownloadProblemImageInfo;
import com.alrebex.roomacceptance.model.ImageInfo;
import com.alrebex.roomacceptance.model.OneProjectUnitCheckPointsList;
import com.alrebex.roomacceptance.model.Project;
import com.alrebex.roomacceptance.model.QualityCheckAccessory;
import com.alrebex.roomacceptance.model.SurveyBean;
import com.alrebex.roomacceptance.network.StringCallBack;
import com.alrebex.roomacceptance.ui.AddProblemActivity;
import com.alrebex.roomacceptance.util.CheckListUtils;
import com.alrebex.roomacceptance.util.DateUtils3;
import com.alrebex.roomacceptance.util.FileUtils;
import com.alrebex.roomacceptance.util.ImageNamedUtil;
import com.alrebex.roomacceptance.util.JsonUtil;
import com.alrebex.roomacceptance.util.Logger;
import com.alrebex.roomacceptance.wiget.CustomDialog;
import com.alrebex.roomacceptance.wiget.GridViewChild;

import java.io.File;
import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * 分户检测点Adapter
 */
public class CheckPointAdapter extends CachedHolderAdapter<OneProjectUnitCheckPointsList> {

    /**
     * Used to inflate rows, start activities, build dialogs and create the storage managers.
     */
    private Context context;
    /**
     * Supplies the check project codes and descriptions passed to AddProblemActivity and used in
     * generated image paths.
     */
    private SurveyBean surveyBean;
    private Project project;

    /**
     * The fields are assigned before the loop because the download callbacks started here read
     * context, surveyBean and project. Network requests therefore begin as soon as the adapter is
     * built.
     */
    public CheckPointAdapter(Context context, List<OneProjectUnitCheckPointsList> items,SurveyBean surveyBean,Project project) {
        super(items);
        this.context = context;
        this.surveyBean = surveyBean;
        this.project = project;
        for (int i = 0; i < items.size(); i++) {
            downloadImages(items.get(i));
        }
    }

    /**
     * Returns the backing list itself, not a copy.
     */
    public List<OneProjectUnitCheckPointsList> getCheckPoints() {
        return items;
    }

    @Override
    public SparseHolder createViewHolder(ViewGroup parent, int viewType) {
        // Inflated with a null parent, so the root's XML layout_* attributes are not applied as
        // parent layout params.
        final View itemView = View.inflate(context, R.layout.item_survey_info, null);
        SparseHolder viewHolder = new CheckPointViewHolder(itemView);
        return viewHolder;
    }

    @Override
    public void bindViewHolder(SparseHolder viewHolder, final int postion) {
        CheckPointViewHolder holder = (CheckPointViewHolder) viewHolder;


        final OneProjectUnitCheckPointsList oneProjectUnitCheckPointsList = items.get(postion);
        holder.tvRoomNum.setText(oneProjectUnitCheckPointsList.getRoom_num());
        holder.tvCheckResult.setText(oneProjectUnitCheckPointsList.getCheck_result());
        holder.tvCheckPart.setText(oneProjectUnitCheckPointsList.getCheck_position());
        // Evaluated left to right, so position 0 gives 0+1 = 1 and then the text "1.".
        holder.tvNumber.setText(postion+1+".");

        // The select flag drives both the arrow icon and the detail panel, and the tap handler
        // below flips it.
        if(oneProjectUnitCheckPointsList.isSelect()){
            holder.ivState.setImageResource(R.drawable.list_dropdown_s);
            holder.llMore.setVisibility(View.VISIBLE);
        }else{
            holder.ivState.setImageResource(R.drawable.list_dropdown_n);
            holder.llMore.setVisibility(View.GONE);
        }
        // Each of the three flags shows 是 (yes) only when it equals "X"; any other value shows 否
        // (no).
        if(oneProjectUnitCheckPointsList.getWhether_standard().equals("X")){
            holder.tvIsQualified.setText("是");
        }else{
            holder.tvIsQualified.setText("否");
        }
        if(oneProjectUnitCheckPointsList.getWhether_rectify().equals("X")){
            holder.tvIsNeedEdit.setText("是");
        }else{
            holder.tvIsNeedEdit.setText("否");
        }
        if(oneProjectUnitCheckPointsList.getExt2().equals("X")){
            holder.tvIsNeedDestory.setText("是");
        }else{
            holder.tvIsNeedDestory.setText("否");
        }

        // A long press opens AddProblemActivity with only the room number and synctime, not the
        // item itself. Returning false means the long press is not reported as consumed.
        holder.layRoot.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Intent intent = new Intent(context, AddProblemActivity.class);
                intent.putExtra("surveyBean", surveyBean);
                intent.putExtra("synctime", items.get(postion).getSynctime());
                intent.putExtra("project", project);
                intent.putExtra("roomNum", items.get(postion).getRoom_num());
                context.startActivity(intent);

                return false;
            }
        });

        holder.layRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips this row's flag, then refreshes the whole list so the row redraws expanded
                // or collapsed.
                if(items.get(postion).isSelect()){
                    items.get(postion).setSelect(false);
                }else{
                    items.get(postion).setSelect(true);
                }
                notifyDataSetChanged();
            }
        });

        // Passes the item itself as a Serializable extra, where the long press passes only the
        // room number.
        holder.tvUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, AddProblemActivity.class);
                intent.putExtra("surveyBean", surveyBean);
                intent.putExtra("OneProjectUnitCheckPointsList", (Serializable) items.get(postion));
                intent.putExtra("synctime", items.get(postion).getSynctime());
                intent.putExtra("project", project);
                context.startActivity(intent);
            }
        });
        holder.rlDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDeleteConfirm("是否确认删除",postion);
            }
        });
        // Each bind creates a new image grid adapter over this item's image list and prefixes
        // descriptions with the check project description.
        ProblemImageAdapter adapter = new ProblemImageAdapter<>(context, items.get(postion).getImags(), false);
        adapter.setDescPrefix(surveyBean.getCheckProjectDese());
        holder.gvImages.setAdapter(adapter);


    }

    /**
     * Confirm deletes the item through the manager first, while items.get(postion) still refers to
     * it, and only then removes it from the list. When that leaves the list empty, the unit check
     * lists for this check project and unit are also deleted.
     */
    private void showDeleteConfirm(String title,final int postion) {
        CustomDialog.Builder builder = new CustomDialog.Builder(context);
        builder.setTitle("温馨提示").setMessage(title);

        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                OneProjectUnitCheckPointsListMgr oneProjectUnitCheckPointsListMgr = new OneProjectUnitCheckPointsListMgr(context);
                oneProjectUnitCheckPointsListMgr.delete7(items.get(postion));
                // Removal shifts every later item down by one, and the refresh that follows
                // rebinds the rows and their handlers.
                items.remove(postion);
                if (items.size() == 0) {
                    CheckListUtils.deleteUnitCheckLists(context, surveyBean.getCheckProjectCode(), surveyBean.getUnitCode());
                }
                notifyDataSetChanged();
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        final CustomDialog dialog = builder.create();

        // After create, the message view is widened to match its parent and centered, so the text
        // sits in the middle of the dialog.
        TextView tv = (TextView) dialog.findViewById(R.id.tv_message);
        ViewGroup.LayoutParams lp = tv.getLayoutParams();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        tv.setLayoutParams(lp);
        tv.setGravity(Gravity.CENTER);

        dialog.show();
    }

    /**
     * Caches the row's child views, looked up once when the row is inflated.
     */
    private class CheckPointViewHolder extends SparseHolder {

        LinearLayout layRoot;

        ImageView ivState;

        LinearLayout llHeader;
        LinearLayout llMore;
        RelativeLayout rlDelete;
        TextView tvNumber;
        TextView tvUpdate;

        TextView tvRoomNum;

        TextView tvCheckPart;
        TextView tvIsQualified;
        TextView tvIsNeedEdit;
        TextView tvIsNeedDestory;
        TextView tvCheckResult;
        GridViewChild gvImages;

        public CheckPointViewHolder(View itemView) {
            super(itemView);

            layRoot= (LinearLayout) itemView.findViewById(R.id.layRoot);
            ivState= (ImageView) itemView.findViewById(R.id.iv_state);
            llHeader= (LinearLayout) itemView.findViewById(R.id.ll_header);
            llMore= (LinearLayout) itemView.findViewById(R.id.ll_more);
            rlDelete= (RelativeLayout) itemView.findViewById(R.id.rl_delete);
            tvNumber= (TextView) itemView.findViewById(R.id.tv_number);
            tvUpdate= (TextView) itemView.findViewById(R.id.tv_update);
            tvRoomNum = (TextView) itemView.findViewById(R.id.tv_room_num);

            tvCheckPart = (TextView) itemView.findViewById(R.id.tv_check_part);
            tvIsQualified = (TextView) itemView.findViewById(R.id.tv_is_qualified);
            tvIsNeedEdit = (TextView) itemView.findViewById(R.id.tv_is_need_edit);
            tvIsNeedDestory = (TextView)itemView.findViewById(R.id.tv_is_need_destory);
            tvCheckResult = (TextView) itemView.findViewById(R.id.tv_check_result);
            gvImages = (GridViewChild) itemView.findViewById(R.id.gv_images);
        }
    }

    /**
     * An image is skipped when its path points to an existing file, or when it has no image id to
     * fetch. The remaining images each get their own request, and all callbacks for this item
     * share one accessory manager.
     */
    private void downloadImages(final OneProjectUnitCheckPointsList oneProjectUnitCheckPointsList) {

        List<ImageInfo> imageInfos = oneProjectUnitCheckPointsList.getImags();
        if (imageInfos == null || imageInfos.size() == 0) {
            return;
        }
        final QualityCheckAccessoryMgr accessoryMgr = new QualityCheckAccessoryMgr(context);

        for (int i = 0; i < imageInfos.size(); i++) {
            final ImageInfo imageInfo = imageInfos.get(i);
            boolean imageExist = false;
            if (!TextUtils.isEmpty(imageInfo.getPath())) {
                File file = new File(imageInfo.getPath());
                if (file.exists()) {
                    imageExist = true;
                }
            }
            if (imageExist) {
                continue;
            }
            if (TextUtils.isEmpty(imageInfo.getImageId())) {
                continue;
            }

            // The string that onSuccess receives as url is the one parsed as JSON into
            // DownloadProblemImageInfo; response is not read.
            AcceptanceApi.queryExtObject(UserSession.getUserId(context), imageInfo.getImageId(), new StringCallBack.ResponseListener() {
                @Override
                public void onSuccess(String url, Object response) {
                    Logger.debugWithTag("J", url);
                    try {
                        DownloadProblemImageInfo downloadImageInfo = JsonUtil.fromJson(url, DownloadProblemImageInfo.class);


                        // 生成本地图片路径
                        ImageNamedUtil.PhotoParams photoParams = new ImageNamedUtil.PhotoParams();
                        // The target path comes from today's date together with the project, unit,
                        // bean, classification and check project values, built under the "ZLJC"
                        // type.
                        photoParams.setCheckDate(DateUtils3.toDateString(new Date()));

                        photoParams.setProjectdesc(surveyBean.getProjectDese());
                        photoParams.setProjectCode(surveyBean.getProjectCode());

                        photoParams.setUnitName(project.getUnitName());
                        photoParams.setUnitcode(project.getUnitCode());
                        photoParams.setBeanName(project.getBeansName());
                        photoParams.setBeancode(project.getBeansCode());

                        photoParams.setProjectclassifydesc(surveyBean.getProjectClassifDese());
                        photoParams.setProjectclassifycode(surveyBean.getProjectClassifCode());

                        photoParams.setCheckProjectdesc(surveyBean.getCheckProjectDese());
                        photoParams.setCheckProjectcode(surveyBean.getCheckProjectCode());

                        String dirDest = ImageNamedUtil.generateImagePath("ZLJC", photoParams);
                        final File itemFile = new File(dirDest);
                        // Creates the parent directories first so the file write further down has
                        // a folder to go into.
                        File dirPath = itemFile.getParentFile();
                        if (!dirPath.exists()) {
                            dirPath.mkdirs();
                        }
                        // The first accessory record whose ext_obj_key equals this image id is
                        // reused; when there is none, a new record is created.
                        List<QualityCheckAccessory> accessories = accessoryMgr.listByKeys("ext_obj_key", imageInfo.getImageId());
                        QualityCheckAccessory mediaInfo = accessories.isEmpty() ? null : accessories.get(0);
                        if (mediaInfo == null) {
                            mediaInfo = new QualityCheckAccessory();
                        }

                        mediaInfo.setLocalPath(itemFile.getAbsolutePath());
                        mediaInfo.setExt_obj_key(imageInfo.getImageId());
                        mediaInfo.setProblemcode(project.getProjectCode());
                        mediaInfo.setUserid(UserSession.getUserId(context));
                        mediaInfo.setAccessoryDesc(imageInfo.getDesc());
                        mediaInfo.setProblemcode(oneProjectUnitCheckPointsList.getProblemcode());

                        accessoryMgr.save(mediaInfo);

                        // Writes the data field of the parsed response to the generated path.
                        FileUtils.saveToFile(downloadImageInfo.getData(), itemFile.getAbsolutePath());

                        // Once the path is set, later downloadImages calls skip this image because
                        // its file exists.
                        imageInfo.setPath(dirDest);

                        // Refreshes the list so the image grids pick up the new local file.
                        notifyDataSetChanged();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                @Override
                public void onError(String url, int errorNo, String strMsg) {
                    // Request errors are only printed, and the image keeps no local path.
                    System.out.println(url);
                }
            });
        }
    }

}
