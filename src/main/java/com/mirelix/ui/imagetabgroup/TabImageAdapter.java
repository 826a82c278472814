/*
 * A BaseAdapter over a LinkedList that inflates item_tab_lay for each row, caches its two
 * ImageViews in a ViewHolder tag, and sizes the image to the values from setItemSize. Subclasses
 * supply image binding and the handling of image and delete taps, which receive the row's list
 * index as position. The list reference is kept rather than copied, so the owner's changes show
 * after notifyDataSetChanged.
 */
package com.mirelix.ui.imagetabgroup;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.LinkedList;

public abstract class TabImageAdapter<T> extends BaseAdapter {
    private LinkedList<T> items;
    private Context context;
    private boolean deletable = false;
    private int deleteIconRes;

    private int itemWidth;  //图片的宽度
    private int itemHeight; //图片的高度

    /**
     * 初始化
     *
     * @param context  上下文
     * @param items    数据
     * @param deletale 图片是否可删除
     */
    public TabImageAdapter(Context context, LinkedList<T> items, boolean deletale) {
        // Leaves deleteIconRes at 0, which getView replaces with the default delete drawable.
        this.context = context;
        this.items = items;
        this.deletable = deletale;
    }

    public TabImageAdapter(LinkedList<T> items, boolean deletale, int deleteIconRes, Context context) {
        this.items = items;
        this.deletable = deletale;
        this.deleteIconRes = deleteIconRes;
        this.context = context;
    }

    public void setItemSize(int itemWidth, int itemHeight) {
        // Until this is called both sizes are 0, and getView applies them as the image's width and
        // height.
        this.itemWidth = itemWidth;
        this.itemHeight = itemHeight;
    }

    public void setItems(LinkedList<T> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public boolean isDeletable() {
        return deletable;
    }

    public void setDeletable(boolean deletable) {
        // Does not call notifyDataSetChanged, so delete buttons follow the new value only when
        // rows are bound again.
        this.deletable = deletable;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(ImageGroupR.LayoutRes2.item_tab_lay, null, false);
            holder = new ViewHolder();
            holder.image = (ImageView) convertView.findViewById(ImageGroupR.IdRes2.ivIcon);
            holder.deleteButton = (ImageView) convertView.findViewById(ImageGroupR.IdRes2.ivDelete);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Set on every bind because a recycled row still carries the previous row's state.
        holder.deleteButton.setVisibility(deletable ? View.VISIBLE : View.GONE);
        holder.deleteButton.setImageResource(deleteIconRes == 0 ? ImageGroupR.DrawableRes2.delete : deleteIconRes);
        bindImage(holder.image, items.get(position));

        //删除点击
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemDelete(position);
            }
        });

        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClick(position);
            }
        });

        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) holder.image.getLayoutParams();
        params.gravity = Gravity.CENTER;
        params.width = itemWidth;
        params.height = itemHeight;
        params.setMargins(DensityUtils.dpToPx(context, 10), DensityUtils.dpToPx(context, 10), DensityUtils.dpToPx(context, 10), DensityUtils.dpToPx(context, 10));
        holder.image.setScaleType(ImageView.ScaleType.FIT_XY);
        holder.image.setLayoutParams(params);
        FrameLayout.LayoutParams deleteBtParams = (FrameLayout.LayoutParams) holder.deleteButton.getLayoutParams();
        deleteBtParams.gravity = Gravity.CENTER;
        // In a FrameLayout with centered gravity, a left margin of half the width and a bottom
        // margin of half the height move the button right and up by those amounts. This puts its
        // center on the image's top-right corner; a 320px item moves it 160px each way.
        deleteBtParams.setMargins(itemWidth / 2, 0, 0, itemHeight / 2);
        holder.deleteButton.setLayoutParams(deleteBtParams);
        return convertView;
    }

    /**
     * 加载图片
     *
     * @param imageView 图片控件
     * @param item      object
     */
    abstract void bindImage(ImageView imageView, T item);

    /**
     * Package-private, so only subclasses in this package can implement these.
     */
    abstract void onItemDelete(int pos);

    abstract void onItemClick(int pos);

    private class ViewHolder {
        ImageView image;
        ImageView deleteButton;
    }
}
