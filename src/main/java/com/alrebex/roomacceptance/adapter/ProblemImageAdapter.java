/*
 * Lists problem images, each with a caption and a delete button shown only when the adapter is
 * editable. getView loads each picture from its path with Glide and shows the stored description,
 * or builds one from the prefix and the 1-based position and writes it back into the item. A
 * delete needs confirmation in a dialog; then the delete listener and remove listener are told,
 * and the item is taken out of the list given to the constructor, which this class keeps rather
 * than copies. Tapping a picture opens ShowImageActivity with the path.
 */
package com.alrebex.roomacceptance.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.model.ImageInfo;
import com.alrebex.roomacceptance.ui.ShowImageActivity;
import com.alrebex.roomacceptance.util.CustomDialogHelper;

import java.util.List;

public class ProblemImageAdapter<T extends ImageInfo> extends BaseAdapter {

    /**
     * Overwritten in getView each time a caption is generated, so a value set through
     * setDefaultDesc is replaced by the first generated caption.
     */
    private String defaultDesc;
    /**
     * Joined into generated captions; if it was never set, Java's string concatenation gives
     * captions such as "null_1".
     */
    private String descPrefix;

    public String getDescPrefix() {
        return descPrefix;
    }

    public void setDescPrefix(String descPrefix) {
        this.descPrefix = descPrefix;
    }

    private List<T> images;
    private Context context;
    private int itemLayout;
    /**
     * Controls both the delete button's visibility and whether the confirmed delete actually
     * removes anything.
     */
    private boolean editable;

    OnImageRemovedListener removeListener;
    private OnImageDeleteListener deleteListener;

    public void setDefaultDesc(String defaultDesc) {
        this.defaultDesc = defaultDesc;
    }

    public void setDeleteListener(OnImageDeleteListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    public ProblemImageAdapter(Context context, List<T> images, boolean editable) {
        this.images = images;
        this.context = context;
        this.editable = editable;
        this.itemLayout = R.layout.item_problem_image;
    }

    public List<T> getImages() {
        return images;
    }

    private class ImageViewHolder {
        public ImageViewHolder(View itemView) {
            image = (ImageView) itemView.findViewById(R.id.iv_image);
            deleteButton = (FrameLayout) itemView.findViewById(R.id.fr_delete);
            desc = (TextView) itemView.findViewById(R.id.tv_image_desc);
        }

        ImageView image;
        FrameLayout deleteButton;
        TextView desc;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ImageViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(itemLayout, parent, false);
            holder = new ImageViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ImageViewHolder) convertView.getTag();
        }

        // load image
        final String path = images.get(position).getPath();
        // A null or empty path skips loading the picture.
        if (!TextUtils.isEmpty(path)) {
            if (path.contains("http")) {
                Glide.with(context)
                        .load(path)
                        .placeholder(R.drawable.ic_launcher)
                        .into(holder.image);
            } else {
                    Glide.with(context)
                            .load(path)
                            .placeholder(R.drawable.ic_launcher)
							.into(holder.image);
            }
        }
        // The caption view is hidden on every bind; its text is still set below so the generated
        // caption gets stored in the item.
        holder.desc.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(images.get(position).getDesc())) {
            holder.desc.setText(images.get(position).getDesc());
        } else {
            // With prefix "Room" and position 0 this gives "Room_1"; because it is written into
            // the item, later binds and getImages see the same caption even after other images are
            // removed and positions shift.
            defaultDesc = descPrefix + "_" + (position + 1);
            images.get(position).setDesc(defaultDesc);
            holder.desc.setText(defaultDesc);
        }
        holder.deleteButton.setVisibility(!editable ? View.GONE : View.VISIBLE);
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removal happens only in the first (delete) button's handler; the second button
                // just closes the dialog.
                CustomDialogHelper.showConfirmDialog(context, "温馨提示", "确定删除该图片吗？", "删除", "取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The listeners run before the removal, so they still see the item in the
                        // list at the position captured when this row was bound.
                        if (editable) {

                            if (deleteListener != null) {
                                deleteListener.onImageDeleted(true, position);
                            }

                            if (removeListener != null) {
                                removeListener.onImageRemoved(path);
                            }

                            images.remove(position);
                            // Refreshing rebinds every row, so each delete button captures its new
                            // position.
                            ProblemImageAdapter.this.notifyDataSetChanged();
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
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ShowImageActivity.class);
                // The path travels under the extra key "icon".
                intent.putExtra("icon", images.get(position).getPath());
                context.startActivity(intent);
            }
        });

        return convertView;
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public Object getItem(int position) {
        return images.get(position);
    }

    public void setRemoveListener(OnImageRemovedListener removeListener) {
        this.removeListener = removeListener;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports the same id, 0.
        return 0;
    }

    public interface OnImageRemovedListener {
        void onImageRemoved(String path);
    }

    /**
     * Within this adapter, refresh is always passed as true.
     */
    public interface OnImageDeleteListener {
        void onImageDeleted(final boolean refresh, final int position);
    }
}
