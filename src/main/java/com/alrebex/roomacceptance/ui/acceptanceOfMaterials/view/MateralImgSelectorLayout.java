/*
 * Generic image grid: setData shows a list of items in a five-column RecyclerView, while an
 * ImgEventListener loads the images and decides on clicks and deletes. Each bind hands the item
 * and its ImageView to onImageBound; a tap on the image goes to onImageClick, and a tap on the
 * delete icon asks onDeleteRequested, removing the item locally only when it returns true. Bottom
 * padding appears only while the list has items.
 */
package com.alrebex.roomacceptance.ui.acceptanceOfMaterials.view;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.adapter.recycleAdapter.holder.CommonViewHolder;
import com.alrebex.roomacceptance.adapter.recycleAdapter.click.BaseRecyclerAdapter;
import com.alrebex.roomacceptance.util.ToastUtils;
import com.alrebex.roomacceptance.util.recyclerviewutils.HorizontalDividerItemDecoration;
import com.alrebex.roomacceptance.util.recyclerviewutils.VerticalDividerItemDecoration;

import java.util.List;

public class MateralImgSelectorLayout<T> extends FrameLayout {

    private RecyclerView recyclerView;
    private ImageAdapter adapter;
    private List<T> items;

    private ImgEventListener listener;
    private boolean deletable = false;

    /**
     * Computed during field initialization, after FrameLayout's constructor, from the std_40px
     * dimension scaled by the auto-layout helper.
     */
    private int bottomPadding = com.zhy.autolayout.utils.AutoUtils.getPercentHeightSize(getResources().getDimensionPixelSize(R.dimen.std_40px));

    public MateralImgSelectorLayout(@NonNull Context context) {
        this(context, null);
    }

    public MateralImgSelectorLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MateralImgSelectorLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflating with a null parent ignores the root's XML layout params; addView then gives
        // that root default FrameLayout params.
        addView(LayoutInflater.from(context).inflate(R.layout.materal_img_select_lay, null, false));

        initRecyclerView();
    }

    private void initRecyclerView() {
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        // GridLayoutManager is a LinearLayoutManager, hence the declared type; 5 is the column
        // count.
        LinearLayoutManager manager = new GridLayoutManager(getContext(), 5, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(manager);

        Context context = getContext();
        int size = com.zhy.autolayout.utils.AutoUtils.getPercentHeightSize(20);
        int spacing = com.zhy.autolayout.utils.AutoUtils.getPercentHeightSize(20);
        int color = Color.WHITE;

        // Both decorations use the same scaled size of 20; the horizontal one is white with both
        // margins at 20, and the transparent vertical one leaves a gap between columns without a
        // visible line.
        recyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(context).color(color).size(size).margin(spacing, spacing).build());
        // 白色、alpha 为 0
        recyclerView.addItemDecoration(new VerticalDividerItemDecoration.Builder(context).color(0x00FFFFFF).size(size).build());
    }

    public void setImgEventListener(ImgEventListener listener) {
        this.listener = listener;
    }

    /**
     * Each call builds a new adapter, so the earlier scroll position and bindings are dropped; the
     * listener may be set before or after, since it is read at bind and tap time.
     */
    public void setData(List<T> data, boolean deletable) {
        this.deletable = deletable;
        this.items = data;

        applyPadding();

        adapter = new ImageAdapter(items, getContext());
        recyclerView.setAdapter(adapter);
    }

    /**
     * Keyed on items, the list last passed to setData; null and empty both give zero padding.
     */
    private void applyPadding() {
        int padding = bottomPadding;
        if (items != null && items.size() > 0) {
            setPadding(0, 0, 0, padding);
        } else {
            setPadding(0, 0, 0, 0);
        }
    }

    public class ImageAdapter extends BaseRecyclerAdapter<T> {

        public ImageAdapter(List list, Context context) {
            super(list, context);
        }

        @Override
        public CommonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return CommonViewHolder.createAutoLayout(parent, mContext, getItemLayout(viewType), true);
        }

        @Override
        public int getItemLayout(int viewType) {
            return R.layout.item_common_selector_lay;
        }

        @Override
        public void bindHolder(CommonViewHolder holder, final T item, final int position) {
            if (item == null) {
                return;
            }

            ImageView ivIcon = (ImageView) holder.findView(R.id.ivIcon);
            View ivDelete = holder.findView(R.id.ivDelete);

            ivDelete.setVisibility(deletable ? VISIBLE : GONE);
            if (listener != null) {
                listener.onImageBound(item, ivIcon, getId());
            }
            // position and item are captured at bind time; after a delete, notifyDataSetChanged
            // rebinds every row, so later taps see fresh positions.
            ivIcon.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onImageClick(position, item, getId());
                    }
                }
            });
            ivDelete.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // With no listener, a delete tap does nothing. mList.remove drops the
                        // first equal element; a true return for an item no longer in the list
                        // only recomputes padding, and false only shows a short failure toast.
                        boolean isDeleteSuccess = listener.onDeleteRequested(position, item, getId());
                        if (isDeleteSuccess) {
                            if (mList.contains(item)) {
                                mList.remove(item);
                                adapter.notifyDataSetChanged();
                            }
                            applyPadding();
                        } else {
                            ToastUtils.showShort(mContext, "删除失败");
                        }
                    }
                }
            });
        }
    }


    /**
     * All three callbacks receive the value of getId() at the bind site as fromId, which can tell
     * apart several selectors that share one listener.
     */
    public interface ImgEventListener<T> {
        /**
         * @return 返回true 表示删除成功，需要执行删除操作
         */
        boolean onDeleteRequested(int position, T t, int fromId);

        /**
         * 图片点击
         */
        void onImageClick(int position, T item, int fromId);

        /**
         * 图片绑定
         */
        void onImageBound(T item, ImageView iv, int fromId);
    }
}
