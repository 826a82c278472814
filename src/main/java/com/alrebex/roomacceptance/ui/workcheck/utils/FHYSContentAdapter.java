/*
 * Binds a vertical list of rows, each with a fixed left title column and a horizontally scrolling
 * list of eighteen text columns, and keeps every row's horizontal offset in step. onBindViewHolder
 * fills the left icons from the Entity at that position, builds an FHYSRightAdapter over that
 * entity's right data, adds the holder to the shared holders list, and hooks the row's scroll view
 * so that scrolling one row scrolls every other registered row and records the offset in scrollX.
 * A row being laid out for the first time restores scrollX once, guarded by the holder's opened
 * flag. Clicks are passed out as row indices through the optional check, toggle, item and field
 * listeners, and each is skipped when null. Which inspection columns show depends on the role
 * returned by WorkCheckActivity.getAuthorityRole.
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
import com.alrebex.roomacceptance.ui.workcheck.WorkCheckActivity;
import com.alrebex.roomacceptance.ui.workcheck.listener.IndexCallback;
import com.alrebex.roomacceptance.ui.workcheck.listener.IndexTextCallback;
import com.alrebex.roomacceptance.ui.workcheck.bean.Entity;
import com.alrebex.roomacceptance.ui.workcheck.bean.ListContents;
import com.alrebex.roomacceptance.ui.workcheck.view.CustomHorizontalScrollView;

import java.util.ArrayList;
import java.util.List;

public class FHYSContentAdapter extends RecyclerView.Adapter{

    private Context context;
    private List<Entity> entities;
    /**
     * Switches the left column between two layouts. When it is 5 the expand and collapse icon and
     * the expandable content show. For any other value the check icon shows and the content stays
     * hidden.
     */
    private int mode;
    /**
     * Every holder that has been bound at least once, with no duplicates. The scroll handler walks
     * this list to move the other rows, so the list outlives recycling.
     */
    private List<FHYSContentHolder> holders = new ArrayList<>();
    /**
     * Last horizontal offset reported by any row's scroll view. Newly laid-out rows scroll to it,
     * and getScrollX exposes it.
     */
    private int scrollX = 0;
    private FHYSScrollListener scrollListener;
    private FHYSToggleListener toggleListener;
    private FHYSCheckListener checkListener;

    private IndexCallback itemClickListener;
    private IndexTextCallback fieldClickListener;

    public FHYSContentAdapter(Context context) {
        this.context = context;
    }

    public void setFieldClickListener(IndexTextCallback fieldClickListener) {
        this.fieldClickListener = fieldClickListener;
    }

    public void setItemClickListener(IndexCallback itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setToggleListener(FHYSToggleListener toggleListener) {
        this.toggleListener = toggleListener;
    }

    public void setCheckListener(FHYSCheckListener checkListener) {
        this.checkListener = checkListener;
    }

    public void setScrollListener(FHYSScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    /**
     * The adapter keeps the caller's list and does not copy it. The full notifyDataSetChanged
     * rebinds every visible row, which rebuilds each row's right adapter.
     */
    public void setEntities(List<Entity> entities) {
        this.entities = entities;
        this.notifyDataSetChanged();
    }

    @NonNull
    @Override
    public FHYSContentHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {
        // Every row uses the same row layout. The left title, the icons, the content area, the
        // horizontal scroll view and the inner RecyclerView are all looked up from it in the
        // holder's constructor.
        View itemView = LayoutInflater.from(context).inflate(R.layout.layout_item_content, parent, false);
        return new FHYSContentHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever returns FHYSContentHolder instances.
        FHYSContentHolder contentHolder = (FHYSContentHolder) holder;
        //左侧固定名称
        contentHolder.titleView.setText(entities.get(position).getLeftTitle());
        //左侧打开与关闭图标
        contentHolder.openCloseIcon.setVisibility(mode == 5 ? View.VISIBLE : View.INVISIBLE);
        // The icon image follows the entity's open flag even when mode is not 5, but in that case
        // the icon is set invisible just above.
        contentHolder.openCloseIcon.setImageResource(entities.get(position).isIfOpen() ? R.drawable.icon_workcheck_zk : R.drawable.icon_workcheck_sq);
        //左侧选中图标
        contentHolder.checkIcon.setVisibility(mode == 5 ? View.INVISIBLE : View.VISIBLE);
        // Visibility and image are both reset on every bind. A recycled holder would otherwise
        // keep the icon state of the row it last showed.
        contentHolder.checkIcon.setImageResource(entities.get(position).isCheck() ? R.drawable.icon_workcheck_select : R.drawable.icon_workcheck_noselect);
        //是否超期
        contentHolder.outTimeIcon.setVisibility(View.GONE);
        //选中监听
        contentHolder.checkIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (checkListener != null) {
                    // Reports the row index captured at bind time, not the holder's current
                    // adapter position.
                    checkListener.onCheck(position);
                }
            }
        });
        //展开与关闭监听
        contentHolder.openCloseIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (toggleListener != null) {
                    // The listener only receives the index. Changing the entity's open flag and
                    // rebinding are left to the caller; this adapter only reads isIfOpen when it
                    // binds.
                    toggleListener.onToggle(position);
                }
            }
        });
        //状态
        contentHolder.contentLayout.setVisibility(View.GONE);

        // Hiding first and then re-showing only in mode 5 ensures a recycled holder never keeps an
        // expanded content area in the other modes. For example, with mode 5 and isIfOpen true the
        // content ends up VISIBLE; with mode 0 it stays GONE.
        Log.d("httplogs",position + "-----" + entities.get(position).isIfOpen());
        if (mode == 5) {
            contentHolder.contentLayout.setVisibility(entities.get(position).isIfOpen() ? View.VISIBLE : View.GONE);

        }
        //右侧列表
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        // A new horizontal layout manager and a new right adapter are created on every bind. Each
        // row therefore gets its own adapter bound to this row's entity and index.
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        contentHolder.rightList.setLayoutManager(layoutManager);
        // setHasFixedSize tells the inner list that its own size does not change with its
        // contents, so item updates can skip a full relayout of the list.
        contentHolder.rightList.setHasFixedSize(true);
        FHYSRightAdapter rightAdapter = new FHYSRightAdapter(context, mode, entities.get(position), position);
        List<ListContents> rightDatas = entities.get(position).getRightDatas();
        rightAdapter.setDatas(rightDatas);
        contentHolder.rightList.setAdapter(rightAdapter);

        // Holders are registered here rather than in onCreateViewHolder. The contains check keeps
        // a holder that is rebound for another position from being added twice.
        if (!holders.contains(contentHolder)) {
            holders.add(contentHolder);
        }
        // Each bind replaces the scroll-change listener, so the captured contentHolder always
        // refers to the holder being bound.
        contentHolder.scrollView.setOnCustomScrollChangeListener(new CustomHorizontalScrollView.OnCustomScrollChangeListener() {
            @Override
            public void onScrolled(CustomHorizontalScrollView scrollView, int x, int y, int oldX, int oldY) {
                // Every registered holder except the one being scrolled is moved to the same x,
                // with y always 0. For example, dragging one row to x=240 calls scrollTo(240, 0)
                // on every other registered row.
                for (int i = 0;i < holders.size();i++) {
                    FHYSContentHolder itemHolder = holders.get(i);
                    // Skipping the source row avoids calling scrollTo on the view that is already
                    // reporting this scroll.
                    if (itemHolder != contentHolder) {
                        itemHolder.scrollView.scrollTo(x, 0);
                    }
                }

                if (scrollListener != null) {
                    // The outer listener gets the same x. It runs before scrollX is updated, so a
                    // call to getScrollX from inside onScrolled3 still returns the previous
                    // offset.
                    scrollListener.onScrolled3(x);
                }
                scrollX = x;
            }
        });

        // On its first layout pass a holder jumps to the shared scrollX. A row that appears after
        // the others have been scrolled then lines up with them. For example, with scrollX=240 a
        // newly shown row scrolls to (240, 0).
        contentHolder.scrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The opened flag limits the restore to the first layout pass that sees the flag
                // unset. Later passes leave the scroll position to the sync handler.
                if (!contentHolder.isOpened()) {
                    contentHolder.scrollView.scrollTo(scrollX, 0);
                    contentHolder.setOpened(true);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list is treated as zero rows, so the adapter can be attached before setEntities
        // is called.
        return entities == null ? 0 : entities.size();
    }

    public List<FHYSContentHolder> getHolders() {
        // Returns the live internal list rather than a copy. Changes made by the caller affect
        // which rows the scroll sync moves.
        return holders;
    }

    public int getScrollX() {
        return scrollX;
    }

    /**
     * Horizontal adapter for one row's columns. The mode, entity and position values are fixed
     * when it is created for a row.
     */
    class FHYSRightAdapter extends RecyclerView.Adapter{

        private Context context;
        private List<ListContents> datas;
        int mode;
        Entity entity;
        /**
         * Index of the parent row in the outer list. All click callbacks report this value rather
         * than rightPosition.
         */
        int position;

        public FHYSRightAdapter(Context context, int mode, Entity entity, int position) {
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
        public FHYSRightHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.layout_item_top_scroll_fhys, parent, false);
            return new FHYSRightHolder(itemView);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int rightPosition) {
            FHYSRightHolder fhysRightHolder = (FHYSRightHolder) holder;
            // The background is reset to white on every bind, so recycled cells do not carry over
            // another colour.
            fhysRightHolder.rootLayout.setBackgroundColor(context.getResources().getColor(R.color.white));
            //全部数据
            fhysRightHolder.companyName.setText(datas.get(rightPosition).getValue1());
            fhysRightHolder.projectName.setText(datas.get(rightPosition).getValue2());
            fhysRightHolder.buildingName.setText(datas.get(rightPosition).getValue3());
            fhysRightHolder.floorName.setText(datas.get(rightPosition).getValue4());
            fhysRightHolder.problemCount.setText(datas.get(rightPosition).getValue5());
            fhysRightHolder.rectifiedCount.setText(datas.get(rightPosition).getValue6());
            fhysRightHolder.constructionUnit.setText(datas.get(rightPosition).getValue7());
            fhysRightHolder.checkDate.setText(datas.get(rightPosition).getValue8());
            fhysRightHolder.rectifyCheckFlag.setText(datas.get(rightPosition).getValue9());
            fhysRightHolder.rectifyMark.setText(datas.get(rightPosition).getValue10());
            fhysRightHolder.otherCheckFlag.setText(datas.get(rightPosition).getValue11());
            fhysRightHolder.otherMark.setText(datas.get(rightPosition).getValue12());
            fhysRightHolder.rectifyInspector.setText(datas.get(rightPosition).getValue13());
            fhysRightHolder.otherInspector.setText(datas.get(rightPosition).getValue14());
            fhysRightHolder.rectifyReinspectFlag.setText(datas.get(rightPosition).getValue15());
            fhysRightHolder.rectifyReinspector.setText(datas.get(rightPosition).getValue16());
            fhysRightHolder.reinspectDate.setText(datas.get(rightPosition).getValue17());
            fhysRightHolder.reinspectMark.setText(datas.get(rightPosition).getValue18());
            //监听
            fhysRightHolder.rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (itemClickListener != null) {
                        // A tap anywhere on the cell reports the parent row index, not the index
                        // of the inner item.
                        itemClickListener.onIndex(position);
                    }
                }
            });
            fhysRightHolder.rectifyMark.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (fieldClickListener != null) {
                        // The three mark columns each send the row index plus a fixed key whose
                        // text matches the suffix of that column's view id, so one callback can
                        // tell them apart.
                        fieldClickListener.onIndexText(position, "zgbj");
                    }
                }
            });
            fhysRightHolder.otherMark.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (fieldClickListener != null) {
                        fieldClickListener.onIndexText(position, "gjbj");
                    }
                }
            });
            fhysRightHolder.reinspectMark.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (fieldClickListener != null) {
                        fieldClickListener.onIndexText(position, "zgzxbj");
                    }
                }
            });
            // Runs after the texts and listeners are set, so it only changes visibility and leaves
            // the bound data alone.
            hideNonTextChildren(fhysRightHolder);
        }

        private void hideNonTextChildren(FHYSRightHolder holder) {
            // Expects the root FrameLayout's first child to be a ViewGroup holding the columns.
            // Every child that is not a TextView, such as a divider, is made INVISIBLE, which
            // keeps its space so the columns stay aligned.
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

        class FHYSRightHolder extends RecyclerView.ViewHolder{
            FrameLayout rootLayout;
            TextView companyName, projectName, buildingName, floorName, problemCount, rectifiedCount, constructionUnit, checkDate,
            rectifyCheckFlag, rectifyMark, otherCheckFlag, otherMark, rectifyInspector, otherInspector, rectifyReinspectFlag,
            rectifyReinspector, reinspectDate, reinspectMark;
            /**
             * Column visibility is decided once per holder when it is created, not on each bind.
             * It stays fixed for that holder's lifetime.
             */
            public FHYSRightHolder(@NonNull View itemView) {
                super(itemView);
                rootLayout = itemView.findViewById(R.id.fl_root);
                companyName = itemView.findViewById(R.id.tv_gsmc);
                projectName = itemView.findViewById(R.id.tv_xmmc);
                buildingName = itemView.findViewById(R.id.tv_lddy);
                floorName = itemView.findViewById(R.id.tv_fh);
                problemCount = itemView.findViewById(R.id.tv_wtsl);
                rectifiedCount = itemView.findViewById(R.id.tv_wtzgl);
                constructionUnit = itemView.findViewById(R.id.tv_sgdw);
                checkDate = itemView.findViewById(R.id.tv_jcrq);
                rectifyCheckFlag = itemView.findViewById(R.id.tv_zgsfjc);
                rectifyMark = itemView.findViewById(R.id.tv_zgbj);
                otherCheckFlag = itemView.findViewById(R.id.tv_gjsfjc);
                otherMark = itemView.findViewById(R.id.tv_gjbj);
                rectifyInspector = itemView.findViewById(R.id.tv_zgbjcry);
                otherInspector = itemView.findViewById(R.id.tv_gjfbjcry);
                rectifyReinspectFlag = itemView.findViewById(R.id.tv_zgzxsfjc);
                rectifyReinspector = itemView.findViewById(R.id.tv_zgzxjcry);
                reinspectDate = itemView.findViewById(R.id.tv_zgzxjc_date);
                reinspectMark = itemView.findViewById(R.id.tv_zgzxbj);
                // Each visibility change covers a value view and the matching header view whose id
                // ends in an underscore.
                try{
                    // Column visibility depends on the current role
                    String role = WorkCheckActivity.getAuthorityRole(context);
                    // ROLE_CODES[3] shows both the reinspection and the other-inspection groups.
                    // ROLE_CODES[1] hides only the four reinspection columns. Any other role hides
                    // both groups.
                    if(role.equals(WorkCheckActivity.ROLE_CODES[3])) {
                        rectifyReinspectFlag.setVisibility(View.VISIBLE);
                        itemView.findViewById(R.id.tv_zgzxsfjc_).setVisibility(View.VISIBLE);
                        rectifyReinspector.setVisibility(View.VISIBLE);
                        itemView.findViewById(R.id.tv_zgzxjcry_).setVisibility(View.VISIBLE);
                        reinspectDate.setVisibility(View.VISIBLE);
                        itemView.findViewById(R.id.tv_zgzxjc_date_).setVisibility(View.VISIBLE);
                        reinspectMark.setVisibility(View.VISIBLE);
                        itemView.findViewById(R.id.tv_zgzxbj_).setVisibility(View.VISIBLE);
                        otherCheckFlag.setVisibility(View.VISIBLE);
                        itemView.findViewById(R.id.tv_gjsfjc_).setVisibility(View.VISIBLE);
                        otherMark.setVisibility(View.VISIBLE);
                        itemView.findViewById(R.id.tv_gjbj_).setVisibility(View.VISIBLE);
                        otherInspector.setVisibility(View.VISIBLE);
                        itemView.findViewById(R.id.tv_gjfbjcry_).setVisibility(View.VISIBLE);
                    }else if(role.equals(WorkCheckActivity.ROLE_CODES[1])){
                        rectifyReinspectFlag.setVisibility(View.GONE);
                        itemView.findViewById(R.id.tv_zgzxsfjc_).setVisibility(View.GONE);
                        rectifyReinspector.setVisibility(View.GONE);
                        itemView.findViewById(R.id.tv_zgzxjcry_).setVisibility(View.GONE);
                        reinspectDate.setVisibility(View.GONE);
                        itemView.findViewById(R.id.tv_zgzxjc_date_).setVisibility(View.GONE);
                        reinspectMark.setVisibility(View.GONE);
                        itemView.findViewById(R.id.tv_zgzxbj_).setVisibility(View.GONE);
                        otherCheckFlag.setVisibility(View.VISIBLE);
                        itemView.findViewById(R.id.tv_gjsfjc_).setVisibility(View.VISIBLE);
                        otherMark.setVisibility(View.VISIBLE);
                        itemView.findViewById(R.id.tv_gjbj_).setVisibility(View.VISIBLE);
                        otherInspector.setVisibility(View.VISIBLE);
                        itemView.findViewById(R.id.tv_gjfbjcry_).setVisibility(View.VISIBLE);
                    }else {
                        rectifyReinspectFlag.setVisibility(View.GONE);
                        itemView.findViewById(R.id.tv_zgzxsfjc_).setVisibility(View.GONE);
                        rectifyReinspector.setVisibility(View.GONE);
                        itemView.findViewById(R.id.tv_zgzxjcry_).setVisibility(View.GONE);
                        reinspectDate.setVisibility(View.GONE);
                        itemView.findViewById(R.id.tv_zgzxjc_date_).setVisibility(View.GONE);
                        reinspectMark.setVisibility(View.GONE);
                        itemView.findViewById(R.id.tv_zgzxbj_).setVisibility(View.GONE);
                        otherCheckFlag.setVisibility(View.GONE);
                        itemView.findViewById(R.id.tv_gjsfjc_).setVisibility(View.GONE);
                        otherMark.setVisibility(View.GONE);
                        itemView.findViewById(R.id.tv_gjbj_).setVisibility(View.GONE);
                        otherInspector.setVisibility(View.GONE);
                        itemView.findViewById(R.id.tv_gjfbjcry_).setVisibility(View.GONE);
                    }
                }catch(Exception ex){

                }
            }
        }
    }

    /**
     * Holds the views of one outer row. Its scrollView is public because the scroll sync and
     * outside callers move rows through it.
     */
    public class FHYSContentHolder extends RecyclerView.ViewHolder{
        TextView titleView;
        public CustomHorizontalScrollView scrollView;
        ImageView checkIcon, openCloseIcon, outTimeIcon;
        RecyclerView rightList;
        LinearLayout contentLayout;
        /**
         * False for a newly created holder. The global-layout callback sets it true after
         * restoring scrollX, so the restore happens only once per holder.
         */
        private boolean opened;

        public boolean isOpened() {
            return opened;
        }

        public void setOpened(boolean opened) {
            this.opened = opened;
        }

        public FHYSContentHolder(@NonNull View itemView) {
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

    public interface FHYSScrollListener {
        /**
         * Receives the shared horizontal offset each time any row scrolls.
         */
        void onScrolled3(int scrollX);
    }

    public interface FHYSToggleListener {
        void onToggle(int index);
    }

    public interface FHYSCheckListener {
        void onCheck(int index);
    }
}
