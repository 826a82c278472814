/*
 * Shows Gallery records in a RecyclerView, using BaseRecyclerAdapter's applyModel list. Each card
 * shows a cover picture loaded with Picasso, plus the gallery's name, project, creator and dates.
 * MODE_VIEW shows no checkbox. MODE_EDIT shows one only on galleries whose createUser equals the
 * configured user id. Selection is kept in each Gallery's selected flag, which
 * getSelectedGalleries, isAllOwnSelected and selectOwn read or write, and changes to the list or
 * mode redraw it with notifyDataSetChanged.
 */
package com.alrebex.sdk.camera.ui.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.alrebex.sdk.camera.R;
import com.alrebex.sdk.camera.model.Gallery;
import com.alrebex.sdk.camera.session.CameraSettings;
import com.alrebex.sdk.camera.utils.recyclerviewutils.BaseRecyclerAdapter;
import com.alrebex.sdk.camera.utils.recyclerviewutils.BaseViewHolder;
import com.alrebex.sdk.camera.utils.recyclerviewutils.OnItemClickListener;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class GalleryRecyclerAdapter extends BaseRecyclerAdapter {

    public static final int MODE_VIEW = 1;
    public static final int MODE_EDIT = 2;

    /**
     * Starts in MODE_VIEW. bindItem draws any value other than MODE_VIEW as edit mode.
     */
    private int mode = MODE_VIEW;

    public GalleryRecyclerAdapter(Context context, List models, OnItemClickListener listener) {
        super(context, models, listener);
    }

    public List<Gallery> getSelectedGalleries() {
        ArrayList<Gallery> list = new ArrayList<>();
        // Returns the selected galleries in list order.
        for (Gallery model : (List<Gallery>) applyModel) {
            if (model.isSelected()) list.add(model);
        }
        return list;
    }

    public void removeGalleries(List<Gallery> galleries) {
        if (galleries != null && galleries.size() > 0) {
            // removeAll matches galleries with Gallery.equals. A null or empty list changes
            // nothing and skips the redraw.
            applyModel.removeAll(galleries);
            notifyDataSetChanged();
        }
    }

    public void addGallery(int position, Gallery gallery) {
        List<Gallery> list = new ArrayList<>(2);
        list.add(gallery);
        addGalleries(position, list);
    }

    public void addGalleries(int position, List<Gallery> galleries) {
        // position must be between 0 and the current size, as List.addAll requires, or an
        // IndexOutOfBoundsException is thrown.
        applyModel.addAll(position, galleries);
        notifyDataSetChanged();
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
        notifyDataSetChanged();
    }

    @Override
    public void setData(List models) {
        // Copies the models into the existing applyModel list. Null or empty input leaves the list
        // empty.
        applyModel.clear();
        if (models != null && models.size() > 0) applyModel.addAll(models);
        notifyDataSetChanged();
    }

    /**
     * 是否全选自己的相册
     *
     * @return true表示全部选中, 否则false
     */
    public boolean isAllOwnSelected() {
        // Only the current user's galleries count. An empty list gives false, but a list that
        // holds only other users' galleries gives true, since none of them needs checking.
        if (applyModel.size() > 0) {
            for (Gallery gallery : (List<Gallery>) applyModel) {
                if (gallery.getCreateUser().equals(CameraSettings.getConfig().getUserId()) && !gallery.isSelected()) {
                    return false;
                }
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * 全选/全不选自己的相册
     *
     * @param select true表示全选，否则false
     */
    public void selectOwn(boolean select) {
        if (applyModel.size() > 0) {
            // Other users' galleries are always cleared, so the selection can hold only the user's
            // own galleries.
            for (Gallery gallery : (List<Gallery>) applyModel) {
                if (gallery.getCreateUser().equals(CameraSettings.getConfig().getUserId())) {
                    gallery.setSelected(select);
                } else {
                    gallery.setSelected(false);
                }
            }
            notifyDataSetChanged();
        }
    }

    @Override
    protected void bindItem(BaseViewHolder holder, Object model, int position) {
        bindItem((GalleryViewHolder) holder, (Gallery) model, position);
    }

    protected void bindItem(GalleryViewHolder holder, Gallery gallery, int position) {
        if (!TextUtils.isEmpty(gallery.getPicture())) {
            String url;
            // A picture that starts with "http" is treated as remote, which also covers "https".
            // Anything else is treated as a local path.
            if (gallery.getPicture().startsWith("http") || gallery.getPicture().startsWith("https")) {
                url = gallery.getPicture();
            } else {
                // 本地文件路径加file://前缀
                url = "file://" + gallery.getPicture();
            }
            // The loading drawable is used as the placeholder, as the error image and, below, for
            // galleries with no picture.
            Picasso.with(context)
                    .load(url)
                    .fit()
                    .placeholder(R.drawable.common_picture_loading)
                    .error(R.drawable.common_picture_loading)
                    .into(holder.pictureView);
        } else {
            holder.pictureView.setImageResource(R.drawable.common_picture_loading);
        }
        holder.nameView.setText(gallery.getGalleryName());
        holder.projectNameView.setText(gallery.getProjectName());
        holder.creatorView.setText(gallery.getCreateUserName());
        holder.createTimeView.setText(gallery.getCreateDate());
        holder.updateTimeView.setText(gallery.getUpdateDate());

        // 浏览模式下隐藏选择checkbox
        if (mode == MODE_VIEW) {
            if (holder.selectBox.getVisibility() == View.VISIBLE) {
                holder.selectBox.setVisibility(View.GONE);
            }
        }
        // 编辑模式，通过判断createUser隐藏非本人的选择checkbox
        else {
            // In edit mode the checkbox shows only on the user's own galleries, and only those
            // have their checked state bound again. Visibility is written only when it differs
            // from the current state.
            if (!gallery.getCreateUser().equals(CameraSettings.getConfig().getUserId())) {
                if (holder.selectBox.getVisibility() == View.VISIBLE) {
                    holder.selectBox.setVisibility(View.GONE);
                }
            } else {
                if (holder.selectBox.getVisibility() != View.VISIBLE) {
                    holder.selectBox.setVisibility(View.VISIBLE);
                }
                holder.selectBox.setChecked(gallery.isSelected());
            }
        }
    }

    @NonNull
    public GalleryViewHolder createHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.hdcamera_item_gallery, parent, false);
        com.zhy.autolayout.utils.AutoUtils.auto(view);
        return new GalleryViewHolder(view, listener);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int type) {
        // The view type is ignored; every row uses the same gallery layout.
        return createHolder(viewGroup, type);
    }

    public static class GalleryViewHolder extends BaseViewHolder {

        ImageView pictureView;
        TextView nameView;
        TextView projectNameView;
        TextView creatorView;
        TextView createTimeView;
        TextView updateTimeView;
        CheckBox selectBox;

        public GalleryViewHolder(View itemView, OnItemClickListener listener) {
            super(itemView, listener);
            pictureView = itemView.findViewById(R.id.hdcamera_iv_picture);
            nameView = itemView.findViewById(R.id.hdcamera_tv_name);
            projectNameView = itemView.findViewById(R.id.hdcamera_project_name);
            creatorView = itemView.findViewById(R.id.hdcamera_create_username);
            createTimeView = itemView.findViewById(R.id.hdcamera_create_time);
            updateTimeView = itemView.findViewById(R.id.hdcamera_update_time);
            selectBox = itemView.findViewById(R.id.hdcamera_cb_select);
            itemView.setTag(this);
        }
    }
}
