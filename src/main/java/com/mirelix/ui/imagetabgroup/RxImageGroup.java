/*
 * A FrameLayout that shows items as images in a GridView, reading its column count (default 3),
 * delete icon and edit flag from XML attributes. The view and its anonymous TabImageAdapter share
 * one LinkedList by reference. The adapter passes image binding, clicks and delete taps on to an
 * optional OnTabClickListener. Each measure pass sizes items as squares that fit both the width
 * per column and the height per row, then hands the size and the list to the adapter.
 */
package com.mirelix.ui.imagetabgroup;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;

import java.util.LinkedList;

public class RxImageGroup<T> extends FrameLayout {
    //布局配置参数
    private int deleteIconRes;  //删除的icon
    private int columns;    //一行显示个数
    private boolean ableEdit;//是否可编辑

    private static final int itemPadding = 20;    //item 之间的间隔

    private OnTabClickListener listener;//监听回调

    private LinkedList<T> items = new LinkedList<>();//数据集

    private TabImageAdapter adapter;

    private GridView gridView;
    private int itemSize;//每个item的宽度
    private int itemHeight;//每个item的高度

    public RxImageGroup(Context context) {
        this(context, null);
    }

    public RxImageGroup(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RxImageGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, ImageGroupR.Styleable.RxImageGroup);
        columns = typedArray.getInt(ImageGroupR.Styleable.RxImageGroup_row, 3);
        deleteIconRes = typedArray.getResourceId(ImageGroupR.Styleable.RxImageGroup_deleteIconSrc, ImageGroupR.DrawableRes2.delete);
        ableEdit = typedArray.getBoolean(ImageGroupR.Styleable.RxImageGroup_isAbleEdit, false);
        typedArray.recycle();
        // Must run after the attributes are read, because the adapter takes ableEdit and
        // deleteIconRes and the grid takes columns when they are created.
        initGridView();
    }



    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Guards the division by columns below.
        if (columns == 0)
            return;
        //减去padding大小
        itemSize = getMeasuredWidth() / columns - DensityUtils.dpToPx(getContext(), itemPadding);
        // Example at density 2, width 1080, height 800, 5 items, 3 columns: padding is 40px, the
        // width share is 360 - 40 = 320, rows = ceil(5/3) = 2, and the height share is 400 - 40 =
        // 360, so items are 320px squares.
        double rows = items.size();
        rows = Math.ceil(rows * 1.0 / columns);
        // With no items, this returns before the adapter gets a new size or list.
        if (rows == 0) return;
        double h = getMeasuredHeight();
        itemHeight = (int) (h / rows - DensityUtils.dpToPx(getContext(), itemPadding));
        itemSize = itemSize > itemHeight ? itemHeight : itemSize;
        adapter.setItemSize(itemSize, itemSize);
        // setItems on this view hands the list to the adapter at once, whose change lays the grid
        // out again; this keeps them in step at each measure.
        adapter.setItems(items);
    }

    public boolean isAbleEdit() {
        return adapter.isDeletable();
    }

    public RxImageGroup setAbleEdit(boolean ableEdit) {
        this.ableEdit = ableEdit;
        adapter.setDeletable(this.ableEdit);
        return this;
    }

    /**
     * 初始化GridView
     */
    private void initGridView() {
        gridView = (GridView) LayoutInflater.from(getContext()).inflate(ImageGroupR.LayoutRes2.image_group_tab_layout, null, false);
        // The overrides read listener only when called, so it may be set after construction; until
        // then taps and image loading do nothing.
        adapter = new TabImageAdapter<T>(items, ableEdit, deleteIconRes, getContext()) {
            @Override
            void bindImage(ImageView imageView, Object item) {
                if (listener != null) listener.loadImage(imageView, item);
            }

            @Override
            void onItemDelete(int position) {
                if (listener != null) listener.onItemDelete(position);
            }

            @Override
            void onItemClick(int position) {
                if (listener != null) listener.onItemClick(position);
            }
        };
        gridView.setAdapter(adapter);
        gridView.setNumColumns(columns);//列数
        addView(gridView);
    }

    public RxImageGroup setItems(LinkedList<T> items) {
        this.items = items;
        adapter.setItems(items);
        return this;
    }

    /**
     * Removes by index from the shared list, so an out-of-range pos throws
     * IndexOutOfBoundsException. A delete tap only calls onItemDelete, so the listener must call
     * this for the item to disappear.
     */
    public RxImageGroup removeItem(int pos) {
        items.remove(pos);
        adapter.notifyDataSetChanged();
        return this;
    }

    public RxImageGroup setOnTabClickListener(OnTabClickListener l) {
        this.listener = l;
        return this;
    }

    public interface OnTabClickListener {
        //点击
        void onItemClick(int position);

        //加载图片
        void loadImage(ImageView thumbnail, Object object);

        //移除
        void onItemDelete(int object);
    }
}
