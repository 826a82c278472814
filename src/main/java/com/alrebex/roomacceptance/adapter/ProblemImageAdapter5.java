/*
 * Shows problem images in a grid built from ImageInfo items, keeping a list of their paths in step
 * for the full-screen viewer. Delete buttons appear only when the adapter is editable. Confirming
 * a delete notifies the delete and path listeners, removes the entry at that index from both lists
 * and refreshes the grid. Tapping an image opens ViewPagerActivity with every path, starting at
 * the tapped position.
 */
package com.alrebex.roomacceptance.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.adapter.base.CachedHolderAdapter;
import com.alrebex.roomacceptance.model.ImageInfo;
import com.alrebex.roomacceptance.ui.engineeringManagement.activity.ViewPagerActivity;
import com.alrebex.roomacceptance.util.CustomDialogHelper;
import com.alrebex.roomacceptance.util.ImageLoader;
import com.alrebex.roomacceptance.util.ListUtil;
import com.alrebex.roomacceptance.util.ViewUtils2;

import java.util.ArrayList;
import java.util.List;

/**
 * 问题描述界面图片适配器
 */
public class ProblemImageAdapter5 extends CachedHolderAdapter<ImageInfo> {

    private Context context;
    /**
     * Controls both whether delete buttons are visible and whether a confirmed delete removes
     * anything.
     */
    private boolean editable;
    /**
     * Filled in the constructors, from each item's path in list order, and kept in step with items
     * on delete, so the index passed to
     * the image viewer on click points into this list.
     */
    private List<String> paths = new ArrayList<>();
    private ImageDeleteListener deleteListener;
    private ImagePathListener pathRemovedListener;
    private String sourceKey;
    private String description;
    /**
     * The item layout to inflate; the three-argument constructor uses item_problem_image.
     */
    private int layoutId;

    public ProblemImageAdapter5(Context context, List<ImageInfo> list, boolean editable) {
        super(list);
        this.context = context;
        this.editable = editable;
        this.layoutId = R.layout.item_problem_image;
        paths.clear();
        for (ImageInfo imageInfo : items) {
            paths.add(imageInfo.getPath());
        }
    }

    public ProblemImageAdapter5(Context context, int layoutId, List<ImageInfo> list, boolean editable) {
        super(list);
        this.context = context;
        this.editable = editable;
        this.layoutId = layoutId;
        paths.clear();
        for (ImageInfo imageInfo : items) {
            paths.add(imageInfo.getPath());
        }
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setSourceKey(String sourceKey) {
        this.sourceKey = sourceKey;
    }

    public void setDeleteListener(ImageDeleteListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    @Override
    public SparseHolder createViewHolder(ViewGroup parent, int viewType) {
        // Inflated with no parent, so the root's layout attributes from the XML are not applied.
        View inflate = View.inflate(context, layoutId, null);
        ImageViewHolder holder = new ImageViewHolder(inflate);
        return holder;
    }

    private class ImageViewHolder extends SparseHolder {
        ImageView imageView;
        FrameLayout deleteButton;
        TextView descView;

        public ImageViewHolder(View view) {
            super(view);
            imageView = (ImageView) view.findViewById(R.id.iv_image);
            deleteButton = (FrameLayout) view.findViewById(R.id.fr_delete);
            descView = (TextView) view.findViewById(R.id.tv_image_desc);
        }
    }

    /**
     * Returns the adapter's own list, so a caller sees deletions made here.
     */
    public List<ImageInfo> getImages() {
        return items;
    }

    @Override
    public void bindViewHolder(SparseHolder baseHolder, final int position) {
        final ImageViewHolder holder = (ImageViewHolder) baseHolder;
        final String path = items.get(position).getPath();
        if (!TextUtils.isEmpty(path)) {
            // Both branches make the same call, so web addresses and local paths load alike, at 20
            // dp by 20 dp.
            if (path.contains("http")){
                ImageLoader.loadDefineSizeImage(context, path, holder.imageView, ViewUtils2.dpToPx(context,20), ViewUtils2.dpToPx(context,20));
            }else{
                ImageLoader.loadDefineSizeImage(context, path, holder.imageView, ViewUtils2.dpToPx(context,20), ViewUtils2.dpToPx(context,20));
            }
        }
        holder.descView.setVisibility(View.GONE);
        holder.deleteButton.setVisibility(editable ? View.VISIBLE : View.GONE);
        // The position is captured at bind time; notifyDataSetChanged after a delete rebinds the
        // rows, so the captured positions are refreshed.
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CustomDialogHelper.showTwoButtonDialog(context, "温馨提示", "确定删除该图片吗？", "删除", "取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        // Editability is checked again when the delete is confirmed.
                        if (editable) {
                            if (deleteListener != null) {
                                // Listeners run before the removal, so they can still look up the
                                // item at this position.
                                deleteListener.onItemDeleted(true, position);
                            }
                            if (pathRemovedListener!=null) {
                                pathRemovedListener.onPathRemoved(path);
                            }
                            // Items and paths lose the same index to stay aligned; deleting index
                            // 1 from a, b, c leaves a, c in both.
                            items.remove(position);
                            paths.remove(position);
                            notifyDataSetChanged();
                        }
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });
            }
        });

        // The viewer gets a copy of all paths, so the tapped image opens at its own index with the
        // others reachable.
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the viewer at the bound position within the path list.
                ViewPagerActivity.startWithUrls(context, ListUtil.toArrayList(paths), position);
            }
        });
    }

    public void setPathRemovedListener(ImagePathListener pathRemovedListener) {
        this.pathRemovedListener = pathRemovedListener;
    }

    public  interface ImagePathListener {
        void onPathRemoved(String path);
    }
    /**
     * This adapter always passes true for delete, together with the index that is about to be
     * removed.
     */
    public  interface ImageDeleteListener {
        void onItemDeleted(boolean delete, int position);
    }
}
