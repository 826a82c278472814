/*
 * Binds a list of image path strings to row views, each showing the image loaded by Glide over a
 * placeholder, an optional numbered caption and a delete control. A confirmed delete first
 * notifies the DeleteListener and the ImageRemovedListener, then removes the entry from the base
 * class's items list and refreshes, so both listeners run while the entry is still in the list.
 * Tapping an image opens ShowImageActivity with the path passed as the "icon" extra.
 */
package com.alrebex.roomacceptance.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.adapter.base.CachedHolderAdapter;
import com.alrebex.roomacceptance.ui.ShowImageActivity;
import com.alrebex.roomacceptance.util.CustomDialogHelper;

import java.util.List;

public class ImageListAdapter extends CachedHolderAdapter<String> {

    private Context context;

    /**
     * Controls both whether the delete control is shown and whether a confirmed delete really
     * removes the entry.
     */
    private boolean deletable;

    private int layoutRes;

    /**
     * Overwritten on every bind whose prefix is non-empty, so after binding it holds the caption
     * of the last bound row and any value set through setItemDesc is replaced.
     */
    private String itemDesc;

    /**
     * Null or empty hides the caption; otherwise captions read prefix_N with N the 1-based
     * position, e.g. prefix "A" at position 0 gives "A_1".
     */
    private String prefix;

    public String getPrefix() {
        return prefix;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public void setItemDesc(String itemDesc) {
        this.itemDesc = itemDesc;
    }

    public void setDeleteListener(DeleteListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    private DeleteListener deleteListener;

    public ImageListAdapter(Context context, List<String> list, boolean deletable) {
        super(list);
        this.context = context;
        this.deletable = deletable;
        // Default row layout; the other constructor accepts any layout, which must still contain
        // iv_image, fr_delete and tv_image_desc because ImageHolder looks them up.
        this.layoutRes = R.layout.item_problem_image;
    }

    public ImageListAdapter(Context context, int layoutRes, List<String> list, boolean deletable) {
        super(list);
        this.context = context;
        this.deletable = deletable;
        this.layoutRes = layoutRes;
    }

    @Override
    public SparseHolder createViewHolder(ViewGroup parent, int viewType) {
        // Inflated with a null root, so layout parameters declared on the layout's root element
        // are not applied.
        View v = View.inflate(context, layoutRes, null);
        return new ImageHolder(v);
    }

    /**
     * Returns the same list the adapter renders and shrinks on delete, so callers see removals.
     */
    public List<String> getItems2(){
        return items;
    }


    @Override
    public void bindViewHolder(SparseHolder holder, final int position) {
        ImageHolder ih = (ImageHolder) holder;
        final ImageView iv = ih.imageView;
        // Reset before loading so a reused holder does not keep the previous row's image, and an
        // empty path leaves the placeholder showing.
        iv.setImageResource(R.drawable.placeholderfigure_small);
        final String url = items.get(position);
        if (!TextUtils.isEmpty(url)) {
            // Any path containing "http" anywhere is loaded with Glide's default caching; every
            // other path bypasses both memory and disk cache.
            if (url.contains("http")) {
                com.bumptech.glide.Glide.with(context).load(url).into(iv);
            } else {
                // 本地图片不走缓存
                com.bumptech.glide.Glide.with(context).load(url).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).into(iv);
            }
        }
        if(TextUtils.isEmpty(prefix)){
            ih.descView.setVisibility(View.GONE);
        }else{
            ih.descView.setVisibility(View.VISIBLE);
            itemDesc = prefix+"_"+(position+1);
            ih.descView.setText(itemDesc);
        }
        // Delete control and click listener are set on every bind because holders are reused
        // across rows.
        ih.deleteView.setVisibility(deletable ? View.VISIBLE : View.GONE);
        ih.deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                CustomDialogHelper.showTwoButtonDialog(context, "温馨提示", "是否确认删除该图片。", "确认", "取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Checked again inside the dialog, so a delete from a non-deletable
                        // adapter does nothing even if the dialog appears.
                        if (deletable) {
                            if (deleteListener != null) {
                                // Passes true and the position captured when this row was bound,
                                // before the entry is removed.
                                deleteListener.onDelete(true, position);
                            }
                            if (removeListener != null) {
                                removeListener.onImageRemoved(url);
                            }
                            // Uses the bind-time position; notifyDataSetChanged rebinds every row
                            // so the captured positions and captions are refreshed after the
                            // shift.
                            items.remove(position);
                            notifyDataSetChanged();

                        }
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        return;
                    }
                });


            }
        });

        ih.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ShowImageActivity.class);
                // Reads the path at click time using the bind-time position rather than the
                // captured url.
                intent.putExtra("icon", items.get(position));
                context.startActivity(intent);
            }
        });
    }

    /**
     * Callback for a confirmed delete; this adapter always passes true as the first argument and
     * the index as it was before removal.
     */
    public interface DeleteListener {
        void onDelete(boolean canceable, int index);
    }

    private class ImageHolder extends SparseHolder {
        ImageView imageView;
        TextView descView;
        FrameLayout deleteView;

        public ImageHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.iv_image);
            deleteView = (FrameLayout) itemView.findViewById(R.id.fr_delete);
            descView  = (TextView) itemView.findViewById(R.id.tv_image_desc);
        }
    }

    /**
     * Optional; when null, the removal step skips it.
     */
    ImageRemovedListener removeListener;

    public interface ImageRemovedListener {

        void onImageRemoved(String url);
    }


    public void setRemoveListener(ImageRemovedListener listener) {
        this.removeListener = listener;
    }


}
