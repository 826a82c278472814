/*
 * Shows recheck photos in a grid, first from the item's local file when it exists and is not
 * empty. Failing that, it uses a local accessory record keyed by the item's ext_obj_key, and
 * failing that it queries the object through AcceptanceApi. A downloaded image is written to a
 * generated path, recorded in the cache and then shown. The item is stored in the image view's
 * tag, so a late download paints only a view still bound to that item. A tap opens
 * ShowImageActivity once the item has a local path.
 */
package com.alrebex.roomacceptance.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.adapter.base.CachedHolderAdapter;
import com.alrebex.roomacceptance.mgr.AcceptanceApi;
import com.alrebex.roomacceptance.mgr.LocalAccessoryInfoMgr;
import com.alrebex.roomacceptance.mgr.UserSession;
import com.alrebex.roomacceptance.model.DownloadProblemImageInfo;
import com.alrebex.roomacceptance.model.LocalAccessoryInfo;
import com.alrebex.roomacceptance.model.Project;
import com.alrebex.roomacceptance.model.ProjectImportantRecheckPicInfo;
import com.alrebex.roomacceptance.network.StringCallBack;
import com.alrebex.roomacceptance.ui.ShowImageActivity;
import com.alrebex.roomacceptance.util.DateUtils3;
import com.alrebex.roomacceptance.util.FileUtils;
import com.alrebex.roomacceptance.util.ImageLoader;
import com.alrebex.roomacceptance.util.ImageNamedUtil;
import com.alrebex.roomacceptance.util.JsonUtil;
import com.alrebex.roomacceptance.util.Logger;
import com.alrebex.roomacceptance.util.StringUtils;

import java.io.File;
import java.util.Date;
import java.util.List;

public class ImportantRecheckImageAdapter extends CachedHolderAdapter<ProjectImportantRecheckPicInfo> {

    private Context context;
    /**
     * Supplies the name and code used in generated file paths; when null, the file path is built
     * with only the check date.
     */
    private Project project;

    public ImportantRecheckImageAdapter(Context context, List<ProjectImportantRecheckPicInfo> list, Project project) {
        super(list);
        this.context = context;
        this.project = project;
    }

    @Override
    public SparseHolder createViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_problem_image, parent, false);
        PicViewHolder viewHolder = new PicViewHolder(view);
        return viewHolder;
    }

    class PicViewHolder extends SparseHolder {
        ImageView imageView;
        FrameLayout deleteButton;
        TextView descView;

        public PicViewHolder(View view) {
            super(view);
            imageView = (ImageView) view.findViewById(R.id.iv_image);
            deleteButton = (FrameLayout) view.findViewById(R.id.fr_delete);
            descView = (TextView) view.findViewById(R.id.tv_image_desc);
            // This grid only displays photos, so the delete button and caption are hidden once,
            // when the holder is created.
            deleteButton.setVisibility(View.GONE);
            descView.setVisibility(View.GONE);
        }
    }

    @Override
    public void bindViewHolder(SparseHolder baseHolder, int position) {
        final PicViewHolder holder = (PicViewHolder) baseHolder;
        final ProjectImportantRecheckPicInfo projectImportantRecheckPicInfo = items.get(position);
        // The tag marks which item this view currently shows; the download callback compares
        // against it before painting.
        holder.imageView.setTag(R.id.iv_image, projectImportantRecheckPicInfo);
        File file = null;
        // An empty path leaves file null, so the cache and server lookup below handle the item.
        if (!StringUtils.isEmpty(projectImportantRecheckPicInfo.getLocalPath())){
            file = new File(projectImportantRecheckPicInfo.getLocalPath());
        }
        // A file of zero length counts as missing, and the image is fetched again.
        if (file != null && file.exists() && file.length()>0){
            ImageLoader.loadImageNoCache(context, projectImportantRecheckPicInfo.getLocalPath(),R.drawable.placeholderfigure_small,R.drawable.placeholderfigure_small,holder.imageView);
        }else{
            // ext_obj_key is the key both for the local cache lookup and for the server query.
            final String fileMd5 = items.get(position).getExt_obj_key();
            LocalAccessoryInfoMgr localAccessoryInfoMgr = new LocalAccessoryInfoMgr(context);
            LocalAccessoryInfo loadDataInCache = localAccessoryInfoMgr.findByKeys("ext_obj_key", fileMd5);
            if (loadDataInCache != null) {
                // The cached path is written back to the item, so later binds load the file
                // directly and a tap can open it.
                projectImportantRecheckPicInfo.setLocalPath(loadDataInCache.getLocalPath());
                ImageLoader.loadImageNoCache(context, loadDataInCache.getLocalPath(),R.drawable.placeholderfigure_small,R.drawable.placeholderfigure_small,holder.imageView);
            } else {
                // The placeholder also replaces whatever image a recycled view was showing while
                // the download runs.
                holder.imageView.setImageResource(R.drawable.placeholderfigure_small);
                AcceptanceApi.queryExtObject(UserSession.getUserId(context), fileMd5, new StringCallBack.ResponseListener() {
                    @Override
                    public void onSuccess(final String json, Object obj) {
                        Logger.debugWithTag("J", json);
                        try {
                            DownloadProblemImageInfo downloadProblemImageInfo = JsonUtil.fromJson(json, DownloadProblemImageInfo.class);
                            ImageNamedUtil.PhotoParams params = new ImageNamedUtil.PhotoParams();
                            params.setCheckDate(DateUtils3.toDateString(new Date()));
                            if (project != null) {
                                params.setProjectdesc(project.getName());
                                params.setProjectCode(project.projectCode);
                                params.setCheckDate(DateUtils3.toDateString(new Date()));
                            }
                            String titleName = "重大质量问题";
                            // A new path is generated from the fixed title and today's date, plus
                            // the project name and code when a project is set.
                            final File imageFile = new File(ImageNamedUtil.generateImagePath(titleName, params));
                            File parentFile = imageFile.getParentFile();
                            // Missing folders are created so the write below has a directory to
                            // land in.
                            if (!parentFile.exists()) {
                                parentFile.mkdirs();
                            }

                            LocalAccessoryInfoMgr localAccessoryInfoMgr = new LocalAccessoryInfoMgr(context);
                            LocalAccessoryInfo loadDataInCache = new LocalAccessoryInfo();
                            loadDataInCache.setLocalPath(imageFile.getAbsolutePath());
                            loadDataInCache.setExt_obj_key(fileMd5);
                            // The cache record is stored after the image bytes are written to
                            // that path.
                            FileUtils.saveToFile(downloadProblemImageInfo.getData(), imageFile.getAbsolutePath());
                            // If the write left no file or an empty one, nothing is cached and the
                            // item keeps no path, so a later bind queries again.
                            if (!imageFile.exists() || imageFile.length() == 0) {
                                return;
                            }
                            localAccessoryInfoMgr.save(loadDataInCache);
                            // Reference comparison: if the view has since been bound to another
                            // item, it is left alone, but the item still records its path below.
                            if (holder.imageView.getTag(R.id.iv_image) == projectImportantRecheckPicInfo) {
                                ImageLoader.loadImageNoCache(context, imageFile.getAbsolutePath(),R.drawable.placeholderfigure_small,R.drawable.placeholderfigure_small,holder.imageView);
                            }
                            projectImportantRecheckPicInfo.setLocalPath(imageFile.getAbsolutePath());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // Errors from the query are ignored, leaving the placeholder in place.
                    @Override
                    public void onError(String error, int errorCode, String message) {

                    }
                });
            }
        }
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Until a path is known, for example while a download is still running, a tap does
                // nothing.
                if (!StringUtils.isEmpty(projectImportantRecheckPicInfo.getLocalPath())){
                    Intent intent = new Intent(context, ShowImageActivity.class);
                    intent.putExtra("icon", projectImportantRecheckPicInfo.getLocalPath());
                    context.startActivity(intent);
                }
            }
        });
    }


}
