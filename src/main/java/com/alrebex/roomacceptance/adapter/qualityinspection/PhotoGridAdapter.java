/*
 * Shows a grid of photos in which each cell loads its image from the photo's path and offers a
 * delete button and tap-to-view. getView stores the photo on both clickable views so that the one
 * shared onClick can tell which photo was hit. A tap on the image opens a pager over all photos
 * that have a path. A tap on delete asks for confirmation, calls the PhotoRemoveListener, then
 * removes the photo from the list and refreshes. The list passed in is kept by reference and
 * changed in place on delete, so the caller sees removals.
 */
package com.alrebex.roomacceptance.adapter.qualityinspection;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.ui.engineeringManagement.activity.ViewPagerActivity;
import com.alrebex.roomacceptance.util.CustomDialogHelper;
import com.alrebex.roomacceptance.util.ImageLoader;
import com.alrebex.sdk.camera.model.PhotoInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片列表适配器。
 */
public class PhotoGridAdapter<T extends PhotoInterface> extends BaseAdapter implements View.OnClickListener {

    private Context context;
    /**
     * Kept as given and not copied; a confirmed delete removes from this same list.
     */
    private List<T> photos;
    /**
     * Read on each getView, so a change made through setEnabled shows only after the grid redraws,
     * for example after notifyDataSetChanged.
     */
    private boolean enabled = true;
    private PhotoRemoveListener listener;
    /**
     * Row layout; the three-argument constructor uses item_image_input_photo. Any layout used must
     * contain ivPhoto and vDelete, since getView calls methods on both directly; checkBox may be
     * absent.
     */
    private int layoutResId;

    public PhotoGridAdapter(Context context, List<T> photos, boolean enabled) {
        this(context, photos, enabled, R.layout.item_image_input_photo);
    }
    public PhotoGridAdapter(Context context, List<T> photos, boolean enabled, int layoutResId) {
        this.context = context;
        this.photos = photos;
        this.enabled = enabled;
        this.layoutResId = layoutResId;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setOnPhotoRemoveListener(PhotoRemoveListener listener) {
        this.listener = listener;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        PhotoViewHolder uiHolder;
        // Inflates and builds a holder only for a new cell; recycled cells reuse the holder kept
        // in their view tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(layoutResId, viewGroup, false);
            uiHolder = new PhotoViewHolder(convertView);
            convertView.setTag(uiHolder);
        } else {
            uiHolder = (PhotoViewHolder) convertView.getTag();
        }
        // The check box is optional in the layout and is hidden on every cell whenever it is
        // present.
        if (uiHolder.checkBox != null) {
            uiHolder.checkBox.setVisibility(View.GONE);
        }
        T photo = photos.get(i);
        String photoPath = photo.getPhotoPath();
        ImageLoader.loadImageWithResources(context,
                photoPath,
                R.drawable.common_picture_loading,
                R.drawable.common_picture_loading,
                uiHolder.image);
        // The delete button keeps the photo in its plain tag and the image keeps it under tag1;
        // onClick reads each back by the same key, so a recycled cell always reports its current
        // photo.
        uiHolder.deleteButton.setTag(photo);
        uiHolder.image.setTag(R.id.tag1, photo);
        uiHolder.deleteButton.setOnClickListener(this);
        uiHolder.image.setOnClickListener(this);
        uiHolder.deleteButton.setVisibility(enabled ? View.VISIBLE : View.GONE);
        return convertView;
    }

    @Override
    public int getCount() {
        return photos.size();
    }

    public T getPhoto(int i) {
        return photos.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public Object getItem(int i) {
        return getPhoto(i);
    }

    @Override
    public void onClick(View v) {
        // Both views share this listener, and the id of the clicked view picks the action.
        switch (v.getId()) {
            case R.id.vDelete:
                T photoToRemove = (T) v.getTag();
                confirmDeletePhoto(photoToRemove);
                break;
            case R.id.ivPhoto:
                T photo = (T) v.getTag(R.id.tag1);
                openPhotoViewer(photo);
                break;
        }
    }

    /**
     * Builds the pager list only from photos with a non-empty path, so the start index counts just
     * those. Example: photos A, B (empty path), C and a tap on C give the list [A, C] and position
     * 1. If no id matches, the pager starts at 0; if no photo has a path, nothing opens.
     */
    private void openPhotoViewer(T photo) {
        List<String> list = new ArrayList<>(photos.size());
        int photoPosition = 0;
        for (int i = 0; i < photos.size(); i++) {
            PhotoInterface p = photos.get(i);
            String path = p.getPhotoPath();
            if (!TextUtils.isEmpty(path)) {
                list.add(path);
                if (p.getPhotoId().equals(photo.getPhotoId())) {
                    photoPosition = list.size() - 1;
                }
            }
        }
        if (list.size() == 0) {
            return;
        }
        String[] photoArray = list.toArray(new String[list.size()]);
        ViewPagerActivity.startWithUrls(context, photoArray, photoPosition);
    }
    class PhotoViewHolder {
        ImageView image;
        View deleteButton;
        CheckBox checkBox;

        public PhotoViewHolder(View root) {
            image = (ImageView) root.findViewById(R.id.ivPhoto);
            deleteButton = root.findViewById(R.id.vDelete);
            checkBox=(CheckBox)root.findViewById(R.id.checkBox);
        }
    }
    /**
     * 展示删除确认提示框
     */
    private void confirmDeletePhoto(final T photoToRemove) {
        // Work happens only on confirm; the cancel button is given no listener.
        CustomDialogHelper.showTwoButtonDialog(context, "温馨提示", "是否确认删除该图片", "确认", "取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // 调用监听器的方法
                if (listener != null) {
                    // The listener runs before the photo leaves this adapter's list, so it still
                    // sees the grid holding it.
                    listener.onPhotoRemove(PhotoGridAdapter.this, photoToRemove);
                }
                // 刷新
                photos.remove(photoToRemove);
                // The photo was removed by the list's equals match on the object, and the grid
                // then redraws without it.
                PhotoGridAdapter.this.notifyDataSetChanged();
                dialog.dismiss();
            }
        }, null);
    }

    /**
     * Called once for each confirmed delete, before the adapter drops the photo from its own list.
     */
    public interface PhotoRemoveListener {
        /**
         * 删除某张图片时的回调
         */
        boolean onPhotoRemove(PhotoGridAdapter adapter, PhotoInterface photo);
    }
}
