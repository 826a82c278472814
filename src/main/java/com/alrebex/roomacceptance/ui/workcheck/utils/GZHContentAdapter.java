/*
 * Binds a vertical list of rows, each with a fixed left title column and a horizontally scrolling
 * list of two text columns, and keeps every row's horizontal offset in step. onBindViewHolder
 * fills the left icons from the Entity at that position, builds a GZHRightAdapter over that
 * entity's right data, and adds the holder to the shared holders list. Scrolling any row moves all
 * other registered rows to the same x, reports it to the scroll listener and stores it in scrollX.
 * A row being laid out for the first time restores scrollX once, guarded by its opened flag.
 * Check, toggle and cell clicks are reported as the outer row index through optional listeners.
 */
package com.alrebex.roomacceptance.ui.workcheck.utils;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.ui.workcheck.listener.IndexCallback;
import com.alrebex.roomacceptance.ui.workcheck.bean.Entity;
import com.alrebex.roomacceptance.ui.workcheck.bean.ListContents;
import com.alrebex.roomacceptance.ui.workcheck.view.CustomHorizontalScrollView;

import java.util.ArrayList;
import java.util.List;

public class GZHContentAdapter extends RecyclerView.Adapter{

    private Context context;
    private List<Entity> entities;
    /**
     * Only the value 5 is tested. It shows the expand and collapse icon and the expandable content
     * instead of the check icon.
     */
    private int mode;
    /**
     * Bound holders without duplicates. The list outlives recycling and is walked on every scroll
     * to keep rows aligned.
     */
    private List<GZHContentHolder> holders = new ArrayList<>();
    /**
     * Shared horizontal offset, updated after each scroll and applied to a row on its first
     * layout.
     */
    private int scrollX = 0;
    private GZHScrollListener scrollListener;
    private GZHToggleListener toggleListener;
    private GZHCheckListener checkListener;
    private IndexCallback itemClickListener;

    public GZHContentAdapter(Context context) {
        this.context = context;
    }

    public void setItemClickListener(IndexCallback itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setToggleListener(GZHToggleListener toggleListener) {
        this.toggleListener = toggleListener;
    }

    public void setCheckListener(GZHCheckListener checkListener) {
        this.checkListener = checkListener;
    }

    public void setScrollListener(GZHScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    public void setEntities(List<Entity> entities) {
        this.entities = entities;
        this.notifyDataSetChanged();
    }

    @NonNull
    @Override
    public GZHContentHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.layout_item_content, parent, false);
        return new GZHContentHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        GZHContentHolder contentHolder = (GZHContentHolder) holder;
        //左侧固定名称
        contentHolder.titleView.setText(entities.get(position).getLeftTitle());
        //左侧打开与关闭图标
        contentHolder.openCloseIcon.setVisibility(mode == 5 ? View.VISIBLE : View.INVISIBLE);
        contentHolder.openCloseIcon.setImageResource(entities.get(position).isIfOpen() ? R.drawable.icon_workcheck_zk : R.drawable.icon_workcheck_sq);
        //左侧选中图标
        contentHolder.checkIcon.setVisibility(mode == 5 ? View.INVISIBLE : View.VISIBLE);
        contentHolder.checkIcon.setImageResource(entities.get(position).isCheck() ? R.drawable.icon_workcheck_select : R.drawable.icon_workcheck_noselect);
        //是否超期
        contentHolder.outTimeIcon.setVisibility(View.GONE);
        //选中监听
        contentHolder.checkIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (checkListener != null) {
                    // Passes the index captured when this holder was bound.
                    checkListener.onCheck(position);
                }
            }
        });
        //展开与关闭监听
        contentHolder.openCloseIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (toggleListener != null) {
                    toggleListener.onToggle(position);
                }
            }
        });
        //状态
        contentHolder.contentLayout.setVisibility(View.GONE);

        Log.d("httplogs",position + "-----" + entities.get(position).isIfOpen());
        if (mode == 5) {
            contentHolder.contentLayout.setVisibility(entities.get(position).isIfOpen() ? View.VISIBLE : View.GONE);

        }
        //右侧列表
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        // A fresh horizontal layout manager and right adapter are created per bind. Each one is
        // tied to this row's entity and index.
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        contentHolder.rightList.setLayoutManager(layoutManager);
        contentHolder.rightList.setHasFixedSize(true);
        GZHRightAdapter rightAdapter = new GZHRightAdapter(context, mode, entities.get(position), position);
        List<ListContents> rightDatas = entities.get(position).getRightDatas();
        rightAdapter.setDatas(rightDatas);
        contentHolder.rightList.setAdapter(rightAdapter);

        // Registered on first bind only. The contains check prevents duplicates when a recycled
        // holder is bound again.
        if (!holders.contains(contentHolder)) {
            holders.add(contentHolder);
        }
        contentHolder.scrollView.setOnCustomScrollChangeListener(new CustomHorizontalScrollView.OnCustomScrollChangeListener() {
            @Override
            public void onScrolled(CustomHorizontalScrollView scrollView, int x, int y, int oldX, int oldY) {
                // Each other registered row is scrolled to (x, 0). For example, a drag to x=120
                // moves every other row to 120 as well.
                for (int i = 0;i < holders.size();i++) {
                    GZHContentHolder itemHolder = holders.get(i);
                    if (itemHolder != contentHolder) {
                        itemHolder.scrollView.scrollTo(x, 0);
                    }
                }

                if (scrollListener != null) {
                    // Called before scrollX is updated to x.
                    scrollListener.onScrolled(x);
                }
                scrollX = x;
            }
        });

        contentHolder.scrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Applies the stored offset only on the first layout pass seen while opened is
                // false. New rows appear aligned with rows that were scrolled earlier.
                if (!contentHolder.isOpened()) {
                    contentHolder.scrollView.scrollTo(scrollX, 0);
                    contentHolder.setOpened(true);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list is reported as zero rows.
        return entities == null ? 0 : entities.size();
    }

    public List<GZHContentHolder> getHolders() {
        // Returns the live list of holders, not a copy.
        return holders;
    }

    public int getScrollX() {
        return scrollX;
    }

    /**
     * Two-column horizontal adapter for one row. Clicks are reported with the parent row's index.
     */
    class GZHRightAdapter extends RecyclerView.Adapter{

        private Context context;
        private List<ListContents> datas;
        int mode;
        Entity entity;
        int position;

        public GZHRightAdapter(Context context, int mode, Entity entity, int position) {
            this.context = context;
            this.mode = mode;
            this.entity = entity;
            this.position = position;
        }

        public void setDatas(List<ListContents> datas) {
            this.datas = datas;
            this.notifyDataSetChanged();
        }

        @NonNull
        @Override
        public GZHRightHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.layout_item_top_scroll_gzh, parent, false);
            return new GZHRightHolder(itemView);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int rightPosition) {
            GZHRightHolder gzhRightHolder = (GZHRightHolder) holder;
            // The white background is reset on every bind.
            gzhRightHolder.rootLayout.setBackgroundColor(context.getResources().getColor(R.color.white));
            //全部数据
            gzhRightHolder.companyName.setText(datas.get(rightPosition).getValue1());
            gzhRightHolder.projectName.setText(datas.get(rightPosition).getValue2());
            //监听
            gzhRightHolder.rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (itemClickListener != null) {
                        // Reports the parent row index, not rightPosition.
                        itemClickListener.onIndex(position);
                    }
                }
            });

            hideNonTextChildren(gzhRightHolder);
        }

        private void hideNonTextChildren(GZHRightHolder holder) {
            // Expects the root FrameLayout's first child to be a ViewGroup. Every non-TextView
            // child in it becomes INVISIBLE and keeps its layout space.
            ViewGroup container = (ViewGroup) holder.rootLayout.getChildAt(0);
            int childCount = container.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View view = container.getChildAt(i);
                if (!(view instanceof TextView)) {
                    view.setVisibility(View.INVISIBLE);
                }
            }
        }

        @Override
        public int getItemCount() {
            // A null data list shows zero columns.
            return datas == null ? 0 : datas.size();
        }

        class GZHRightHolder extends RecyclerView.ViewHolder{
            FrameLayout rootLayout;
            TextView companyName, projectName;
            public GZHRightHolder(@NonNull View itemView) {
                super(itemView);
                rootLayout = itemView.findViewById(R.id.fl_root);
                companyName = itemView.findViewById(R.id.tv_gsmc);
                projectName = itemView.findViewById(R.id.tv_xmmc);

            }
        }
    }

    public class GZHContentHolder extends RecyclerView.ViewHolder{
        TextView titleView;
        public CustomHorizontalScrollView scrollView;
        ImageView checkIcon, openCloseIcon, outTimeIcon;
        RecyclerView rightList;
        LinearLayout contentLayout;
        /**
         * Starts false. It is set true after the first scrollX restore so later layout passes do
         * not reset the row's position.
         */
        private boolean opened;

        public boolean isOpened() {
            return opened;
        }

        public void setOpened(boolean opened) {
            this.opened = opened;
        }

        public GZHContentHolder(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_left_title);
            checkIcon = itemView.findViewById(R.id.iv_ischeck);
            outTimeIcon = itemView.findViewById(R.id.iv_outTime);
            openCloseIcon = itemView.findViewById(R.id.iv_openClose);
            contentLayout = itemView.findViewById(R.id.linear_content);
            rightList = itemView.findViewById(R.id.rv_item_right);
            scrollView = itemView.findViewById(R.id.hor_item_scrollview);

        }
    }

    public interface GZHScrollListener {
        void onScrolled(int scrollX);
    }

    public interface GZHToggleListener {
        void onToggle(int index);
    }

    public interface GZHCheckListener {
        void onCheck(int index);
    }
}
