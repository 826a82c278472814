/*
 * Shows a list of items of any type in a vertical five-column grid held inside an inflated layout.
 * Each cell is a square image with an optional delete mark. setData replaces the items in place
 * and sets whether delete marks are shown, then forces every cell to be bound again. The cell
 * adapter leaves image loading to the ImgEventListener and forwards taps to it. It removes an item
 * only when the listener approves the delete. Without a listener, images are not loaded and taps
 * do nothing.
 */
package com.alrebex.roomacceptance.wiget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.adapter.recycleAdapter.holder.CommonViewHolder;
import com.alrebex.roomacceptance.adapter.recycleAdapter.click.BaseRecyclerAdapter;
import com.alrebex.roomacceptance.util.ToastUtils;
import com.alrebex.sdk.camera.videoCamera.utils.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择图片公共类
 * imageView增加Id区分
 */
public class CommonImgSelectorLayout<T> extends FrameLayout {
    private RecyclerView recyclerView;
    private ImageAdapter adapter;

    /**
     * Read on every bind, so a change made by setData applies to all cells once they are bound
     * again.
     */
    private boolean deleteVisible = false;
    /**
     * setData refills this list in place rather than assigning a new one, keeping the instance
     * handed to the adapter in the constructor.
     */
    private List<T> items = new ArrayList<>();
    private ImgEventListener<T> imgEventListener;


    public CommonImgSelectorLayout(@NonNull Context context) {
        this(context, null);
    }

    public CommonImgSelectorLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonImgSelectorLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflated without a parent and then added with default FrameLayout params.
        View view = LayoutInflater.from(context).inflate(R.layout.common_img_select_lay, null, false);
        addView(view);
        // Runs after the inflated view is added, so findViewById can reach the RecyclerView; the
        // adapter is attached only after the layout manager is set.
        initRecyclerView();
        adapter = new ImageAdapter(items, getContext());
        recyclerView.setAdapter(adapter);
    }

    public void setData(List<T> imageList, boolean deleteVisible) {
        this.deleteVisible = deleteVisible;
        this.items.clear();
        this.items.addAll(imageList);
        // Dropping the current child views makes the grid bind every cell again with the new items
        // and delete flag.
        recyclerView.getLayoutManager().removeAllViews();
        adapter.notifyDataSetChanged();
    }

    private void initRecyclerView() {
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 5, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(gridLayoutManager);
    }

    /*
    * 事件绑定
    * */
    public void setImgEventListener(ImgEventListener<T> l) {
        imgEventListener = l;
    }

    /*
    * 事件
    * */
    public interface ImgEventListener<T> {
        /*
        * 点击事件
        * */
        void onItemClick(int position, T item, int viewId);

        /*
        * 删除事件
        * */
        boolean onDeleteRequested(int position, T item, int viewId);

        /*
        * 绑定事件
        * */
        void onImageBound(T item, ImageView imageView, int viewId);
    }

    /*
    * 适配器
    * */
    public class ImageAdapter extends BaseRecyclerAdapter<T> {
        public ImageAdapter(List<T> list, Context context) {
            super(list, context);
        }

        @Override
        public void bindHolder(CommonViewHolder holder, final T item, final int position) {
            // Null items are skipped, so their cell keeps whatever it showed when inflated or
            // recycled.
            if (item == null) return;
            final ImageView ivIcon = (ImageView) holder.findView(R.id.ivIcon);

            // 设置宽为5分之1 宽高比为1比1
            GridLayoutManager.LayoutParams params = (GridLayoutManager.LayoutParams) holder.getRootView().getLayoutParams();
            // Square cells a fifth of the screen width minus 5 dp on each side. For example, on a
            // 1080 px screen at 3x density, (1080 - 2 * 15) / 5 = 210 px.
            params.width = (DisplayUtils.getScreenWidth(mContext) - 2 * DisplayUtils.dpToPx(mContext, 5.0F)) / 5;
            params.height = params.width;
            holder.getRootView().setLayoutParams(params);

            final View ivDelete = holder.findView(R.id.ivDelete);
            ivDelete.setVisibility(deleteVisible ? VISIBLE : GONE);


            if (imgEventListener != null) {
                // Every callback gets getId() as viewId, so one listener can serve more than one
                // selector.
                imgEventListener.onImageBound(item, ivIcon, getId());
            }

            ivIcon.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (imgEventListener != null) {
                        imgEventListener.onItemClick(position, item, getId());
                    }
                }
            });

            ivDelete.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (imgEventListener != null) {
                        // The item is removed only if the listener returns true;
                        // List.remove(Object) drops the first element equal to it. The position
                        // passed in is the one captured when the cell was bound.
                        if (imgEventListener.onDeleteRequested(position, item, getId())) {
                            mList.remove(item);
                            adapter.notifyDataSetChanged();
                        } else {
                            ToastUtils.showShort(mContext, "删除失败");
                        }
                    }
                }
            });
        }

        @Override
        public int getItemLayout(int viewType) {
            return R.layout.item_common_selector_lay;
        }
    }

}
