/*
 * Shows one album group's photos as a grid of square tiles and turns taps into selection changes.
 * Each tile is a quarter of the screen width wide, its image is decoded from the photo's path, and
 * its checkbox is visible only while the shared AlbumAdapter is in edit mode. A long press puts
 * that adapter into edit mode, and a tap on the image reports the photo path. A tap on the
 * selection area toggles the photo, enforces the adapter's maximum, recomputes whether the whole
 * group is selected and refreshes the outer adapter. Selection state is stored on the AlbumDetail
 * and AlbumGroup objects, so anyone else holding them sees the same state.
 */
package com.alrebex.sdk.camera.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.alrebex.sdk.camera.R;
import com.alrebex.sdk.camera.base.TaggedClickListener;
import com.alrebex.sdk.camera.model.AlbumDetail;
import com.alrebex.sdk.camera.model.AlbumGroup;
import com.alrebex.sdk.camera.utils.BitmapUtil;
import com.alrebex.sdk.camera.utils.ScreenUtils;

import java.util.List;

/**
 * 相册grid适配器
 */
public class AlbumPictureAdapter extends BaseAdapter {
    private Context context;
    private List<AlbumDetail> details;    /*每一个照片对象*/
    private AlbumAdapter.OnAlbumSelectListener selectionListener;
    private AlbumGroup albumGroup;        /*相册分组对象*/
    /**
     * The outer adapter that owns edit mode and the selection limit; this grid reads both from it
     * and asks it to redraw after a selection change.
     */
    private AlbumAdapter selector;
    /**
     * Tile edge in pixels, for example 270 on a 1080-pixel-wide screen, and also the target size
     * when each bitmap is decoded.
     */
    private int itemSize;

    //OnLongClickListener回调方法
    private View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            // Both branches return true, which consumes the long press so the image's click
            // listener does not also fire for the same gesture; only the first long press outside
            // edit mode changes anything.
            if (selector.isEditable()) {
                //什么都不做
                return true;
            } else {
                //进入编辑状态
                selector.setEditable(true);
                //回调中返回:进入编辑状态的信号
                if (selectionListener != null) {
                    selectionListener.onSelectAll(true);
                }
                return true;
            }
        }
    };

    public AlbumPictureAdapter(Context context, AlbumGroup albumGroup, List<AlbumDetail> details,
                               AlbumAdapter anselector, AlbumAdapter.OnAlbumSelectListener selectionListener) {
        this.context = context;
        this.albumGroup = albumGroup;
        this.details = details;
        this.selector = anselector;
        this.selectionListener = selectionListener;
        //get Item大小
        this.itemSize = ScreenUtils.getScreenWidth(context) / 4;
    }

    /**
     * Group and photo list are swapped together, because the selection handler sets the group's
     * all-selected flag from this list.
     */
    public void setData(AlbumGroup albumGroup, List<AlbumDetail> details) {
        this.albumGroup = albumGroup;
        this.details = details;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return this.details.size();
    }

    @Override
    public Object getItem(int position) {
        return getAlbumDetail(position);
    }

    public AlbumDetail getAlbumDetail(int position) {
        return this.details.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                R.layout.hdcamera_album_item_pictures,
                parent, false);
            //初始化ViewHolder
            holder = new ViewHolder(convertView);
            //调整getImage的size正好为屏幕的1/4
            RelativeLayout.LayoutParams ivP = (RelativeLayout.LayoutParams) holder.image.getLayoutParams();

            // Layout params are fixed only when a view is first inflated, and recycled views keep
            // the size already set; when the image has no params yet, new RelativeLayout params
            // are created to match the cast above.
            if (ivP == null) {
                ivP = new RelativeLayout.LayoutParams(itemSize, itemSize);
            } else {
                ivP.width = itemSize;
                ivP.height = itemSize;
            }
            //把修改好的layoutParams设置给getImage, 把getImage撑大
            holder.image.setLayoutParams(ivP);
            //设置OnLongClicklis事件
            holder.image.setOnLongClickListener(longClickListener);

            // 给每个小单元格下的image设置onClick事件:
            holder.image.setOnClickListener(new TaggedClickListener(convertView, convertView.getId()) {
                @Override
                public void onTaggedClick(View v, int... tags) {
                    // The listener is built once per inflated view, so it cannot capture the
                    // position; the index is read at click time from the view-id key that getView
                    // rewrites on every bind, so a recycled tile reports the photo it currently
                    // shows.
                    int index = tags[0];
                    AlbumDetail detail = details.get(index);
                    if (selectionListener != null) {
                        selectionListener.onPictureClick(detail.getPath());
                    }
                }
            });

            //最后提前把布局和控件id存储在convertView.setTag中, 方便后面循环使用时直接从中取出来.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        /**
         * 赋值
         */
        //convertView点击事件的tag标签
        convertView.setTag(convertView.getId(), position);
        // The row's photo is captured as final so the selection listener below toggles this exact
        // object even if the list is later replaced.
        final AlbumDetail albumDetail = this.details.get(position);

        /*图片设置*/
        if (!TextUtils.isEmpty(albumDetail.getPath())) {
            //把图片对象转换成bitmap对象
            Bitmap bm = BitmapUtil.decodeScaled(context, albumDetail.getPath(), itemSize);
            // The bitmap is decoded again on every bind, including when a recycled view is rebound
            // to the same photo; a null or empty path shows the loading placeholder instead.
            holder.image.setImageBitmap(bm);
        } else {
            holder.image.setImageResource(R.drawable.common_picture_loading);
        }

        /*CheckBox是否可见*/
        if (selector.isEditable()) {
            // Visibility follows the outer adapter's edit flag at bind time, so checkboxes appear
            // only once the grid is redrawn after edit mode changes.
            holder.checkBox.setVisibility(View.VISIBLE);
        } else {
            holder.checkBox.setVisibility(View.GONE);
        }

        /*是否选中*/
        if (albumDetail.isSelect()) {
            holder.checkBox.setChecked(true);
        } else {
            holder.checkBox.setChecked(false);
        }

        // A new listener is set on every bind and replaces the one left from the view's previous
        // row.
        holder.selectContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!albumDetail.isSelect()) {
                    // The limit is checked only when adding, so deselecting always works; for
                    // example, with a maximum of 9 and 9 already selected, tapping a tenth photo
                    // shows the toast, changes nothing and fires no callback.
                    if (selector.isMaxSelectReached()) {
                        String msg = "选择的图片不能超过" + selector.getMaxSelect() + "张";
                        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                        return;
                    } else {
                        albumDetail.setSelect(true);
                    }
                } else {
                    albumDetail.setSelect(false);
                }

                /*所有图片都已经选中*/
                boolean isAllSelect = true;
                // One unselected photo is enough to clear the group's flag; for example, 3 of 4
                // selected leaves it false.
                for (AlbumDetail detail : details) {
                    if (!detail.isSelect()) {
                        isAllSelect = false;
                        break;
                    }
                }
                /*设置是否全选*/
                albumGroup.setSelect(isAllSelect);
                // The outer AlbumAdapter is the one notified here, so the views it binds are
                // redrawn with the new selection.
                selector.notifyDataSetChanged();

                //回调前端: 已选择图片事件
                if (selectionListener != null) {
                    selectionListener.onSelectionChanged();
                }
            }
        });

        return convertView;
    }

    /**
     * Holds the three views each tile needs, found once at inflation and kept as the view's
     * default tag.
     */
    public static class ViewHolder {
        ImageView image;
        View selectContainer;
        CheckBox checkBox;

        ViewHolder(View view) {
            image = (ImageView) view.findViewById(R.id.hdcamera_album_iv_picture);
            selectContainer = view.findViewById(R.id.fl_select_container);
            checkBox = (CheckBox) view.findViewById(R.id.hdcamera_album_cb_select);
        }
    }

}
