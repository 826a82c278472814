/*
 * Shows ZzAttach image attachments as Glide-loaded thumbnails. Each thumbnail has an optional
 * delete overlay and opens a full-screen browser when tapped. A thumbnail comes from the local
 * path when one is set, and otherwise from the server show URL keyed by plAttachid. A confirmed
 * delete goes to OnImageDeleteListener if one is set, and otherwise removes the item locally.
 * Tapping rebuilds the URL list for every item and starts BrowseImageActivity at the tapped index.
 */
package com.alrebex.roomacceptance.ui.development.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.adapter.base.CachedHolderAdapter;
import com.alrebex.roomacceptance.constants.C;
import com.alrebex.roomacceptance.model.ZzAttach;
import com.alrebex.roomacceptance.ui.development.BrowseImageActivity;
import com.alrebex.roomacceptance.util.CustomDialogHelper;

import java.util.ArrayList;
import java.util.List;

public class AttachImageAdapter extends CachedHolderAdapter<ZzAttach> {
    private Context context;
    /**
     * When false, the delete overlay on each thumbnail is GONE.
     */
    private boolean deletable;

    /**
     * Null until setListener is called; while null, a confirmed delete removes the item from items
     * here.
     */
    OnImageDeleteListener listener;

    public AttachImageAdapter(Context context, List<ZzAttach> items, boolean deletable) {
        super(items);
        this.context = context;
        this.deletable = deletable;
    }

    @Override
    public SparseHolder createViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(context, R.layout.item_development_attach_image, null);
        return new ImageViewHolder(view);
    }

    /**
     * Returns the items field itself, so it reflects removals made by the local delete path.
     */
    public List<ZzAttach> getAttachments() {
        return items;
    }

    @Override
    public void bindViewHolder(SparseHolder holder0, final int position) {
        final ImageViewHolder holder = (ImageViewHolder) holder0;

        final ZzAttach attach = items.get(position);

        // A local file is used in preference to the server copy. The server URL here carries only
        // the plAttachid query, with no session text appended.
        if (!TextUtils.isEmpty(attach.getLocalPath())) {  // 本地图片
            com.bumptech.glide.Glide.with(context).load(attach.getLocalPath()).fitCenter().placeholder(R.drawable.placeholderfigure_small).into(holder.imageView);
        } else {
            com.bumptech.glide.Glide.with(context).load(C.ConstructApiUrls.getFile2ShowUrl() + "?plAttachid=" + attach.getPlAttachid()).fitCenter()
                    .placeholder(R.drawable.placeholderfigure_small).into(holder.imageView);
        }

        holder.deleteLayout.setVisibility(deletable ? View.VISIBLE : View.GONE);
        holder.deleteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                CustomDialogHelper.showTwoButtonDialog(context, "温馨提示", "确定删除该图片吗？", "删除", "取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.dismiss();

                        // When a listener is present, it alone handles the deletion. Otherwise the
                        // item at this position is dropped and the list refreshed.
                        if (listener != null) {
                            listener.onDelete(attach);
                        } else {
                            items.remove(position);
                            notifyDataSetChanged();
                        }
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
            }
        });

        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Built from all items, in list order, using the same local-versus-server rule as
                // the thumbnails, so the tapped position indexes this list. For example, tapping
                // the third of five items passes POSITION 2 with a five-entry IMAGE list.
                ArrayList<String> imageUrls = new ArrayList<>();
                for (ZzAttach a : items) {
                    if (TextUtils.isEmpty(a.getLocalPath())) {
                        imageUrls.add(C.ConstructApiUrls.getFile2ShowUrl() + "?plAttachid=" + a.getPlAttachid());
                    } else {
                        imageUrls.add(a.getLocalPath());
                    }
                }

                // The extras are keyed POSITION and IMAGE; the receiving activity has to read
                // these same keys.
                Intent intent = new Intent(context, BrowseImageActivity.class);
                intent.putExtra("POSITION", position);
                intent.putStringArrayListExtra("IMAGE", imageUrls);
                context.startActivity(intent);
            }
        });
    }

    private class ImageViewHolder extends SparseHolder {
        ImageView imageView;
        FrameLayout deleteLayout;

        public ImageViewHolder(View view) {
            super(view);

            imageView = (ImageView) view.findViewById(R.id.iv_image);
            deleteLayout = (FrameLayout) view.findViewById(R.id.fr_delete);
        }
    }

    /**
     * Replaces any earlier listener; passing null restores local removal.
     */
    public void setListener(OnImageDeleteListener listener) {
        this.listener = listener;
    }

    public interface OnImageDeleteListener {
        void onDelete(ZzAttach attach);
    }
}
