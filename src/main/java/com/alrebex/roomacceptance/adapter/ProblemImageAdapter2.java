/*
 * Shows a grid or list of QmCheckPhoto thumbnails loaded from getImgpath() without caching, each
 * with a delete button and tap-to-enlarge. The delete button asks for confirmation through
 * DeleteConfirmClickListener and then removes that entry from the adapter's items and refreshes.
 * Tapping a thumbnail opens ShowImageActivity with the image path.
 */
package com.alrebex.roomacceptance.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.adapter.base.CachedHolderAdapter;
import com.alrebex.roomacceptance.callback.DeleteConfirmClickListener;
import com.alrebex.roomacceptance.model.QmCheckPhoto;
import com.alrebex.roomacceptance.ui.ShowImageActivity;
import com.alrebex.roomacceptance.util.ImageLoader;

import java.util.List;

/**
 * 问题图片适配器
 */
public class ProblemImageAdapter2 extends CachedHolderAdapter<QmCheckPhoto> {

    private Context context;

    public ProblemImageAdapter2(Context c, List<QmCheckPhoto> items) {
        super(items);
        context = c;
    }

    @Override
    public SparseHolder createViewHolder(ViewGroup parent, int viewType) {
        // The view is inflated with no parent, so layout parameters declared on the layout's root
        // are not applied.
        View view = View.inflate(context,R.layout.item_problem_image,null);
        return new ImageViewHolder(view);
    }

    @Override
    public void bindViewHolder(SparseHolder viewHolder, final int position) {
        ImageViewHolder holder = (ImageViewHolder) viewHolder;
        String url = items.get(position).getImgpath();
        // The same small placeholder is used while loading and on failure. Skipping the cache
        // means a file rewritten at the same path shows its new content.
        ImageLoader.loadImageNoCache(context,url, R.drawable.placeholderfigure_small, R.drawable.placeholderfigure_small,holder.imageView);
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position captured at bind time is used when the confirmation arrives.
                // notifyDataSetChanged then rebinds the rows, so the remaining rows get listeners
                // with their shifted positions.
                DeleteConfirmClickListener listener = new DeleteConfirmClickListener(context, new DeleteConfirmClickListener.OnConfirmListener() {
                    @Override
                    public void onConfirm() {
                        items.remove(position);
                        notifyDataSetChanged();
                    }
                });
                // The confirmation listener is triggered directly with a null view rather than
                // being attached to the button; its guard is switched off before that call.
                listener.setGuardEnabled(false);
                listener.onClick(null);
            }
        });
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The path is read again at click time and passed as the "icon" extra, which is
                // the key ShowImageActivity receives the image under.
                Intent intent = new Intent(context, ShowImageActivity.class);
                String imgName = items.get(position).getImgpath();
                intent.putExtra("icon", imgName);
                context.startActivity(intent);
            }
        });

    }


    /**
     * Holds the thumbnail and the delete button found once per inflated view.
     */
    private class ImageViewHolder extends SparseHolder{
        ImageView imageView;
        FrameLayout deleteButton;
        public ImageViewHolder(View view) {
            super(view);
            imageView = (ImageView) view.findViewById(R.id.iv_image);
            deleteButton = (FrameLayout) view.findViewById(R.id.fr_delete);
        }
    }
}
