/*
 * Drives a table-like list in which each row has a fixed left column (title, check icon,
 * open/close icon) and a horizontally scrolling strip of cells from a nested RowAdapter. Every
 * bound ContentViewHolder is kept in holders. When one row's CustomHorizontalScrollView scrolls,
 * every other kept row moves to the same x, which is stored in scrollX and passed to
 * OnScrollOffsetListener. A newly laid-out row jumps once to the stored scrollX. workType 5
 * selects expandable mode and other values select checkbox mode. Taps are only reported, by row
 * position, to listeners the caller sets.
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
import com.alrebex.roomacceptance.ui.workcheck.bean.Entity;
import com.alrebex.roomacceptance.ui.workcheck.bean.ListContents;
import com.alrebex.roomacceptance.ui.workcheck.listener.IndexCallback;
import com.alrebex.roomacceptance.ui.workcheck.listener.IndexTextCallback;
import com.alrebex.roomacceptance.ui.workcheck.view.CustomHorizontalScrollView;

import java.util.ArrayList;
import java.util.List;

public class ZXGZMYJContentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    /**
     * Every ContentViewHolder bound so far, without duplicates. The scroll handler walks this
     * list, so all of these rows follow one another's horizontal offset, including rows that are
     * currently off screen.
     */
    private List<ContentViewHolder> holders = new ArrayList<>();
    private List<Entity> entities;

    /**
     * Written by every row scroll, read by getScrollX, and applied to each holder on its first
     * layout after binding.
     */
    private int scrollX = 0;//用于保存滚动位置

    private OnScrollOffsetListener scrollListener;
    private OnCheckListener checkListener;
    private OnOpenCloseListener openCloseListener;
    private IndexCallback itemClickListener;
    private IndexTextCallback contentClickListener;

    /**
     * Compared with 5 in bindContentHolder: 5 gives expandable rows, and any other value gives
     * checkable rows whose content area stays hidden.
     */
    private int workType;

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // onCreateViewHolder ignores viewType, so every holder here is a ContentViewHolder and the
        // cast holds.
        bindContentHolder((ContentViewHolder) holder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createContentHolder(parent, viewType);
    }

    //条目内编辑按钮被点击
    public void setContentClickListener(IndexTextCallback contentClickListener) {
        this.contentClickListener = contentClickListener;
    }

    //条目被点击
    public void setItemClickListener(IndexCallback itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    //展开收起
    public void setOpenCloseListener(OnOpenCloseListener openCloseListener) {
        this.openCloseListener = openCloseListener;
    }

    //选中行
    public void setCheckListener(OnCheckListener checkListener) {
        this.checkListener = checkListener;
    }


    //滚动时回调给外部
    public void setScrollListener(OnScrollOffsetListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    public ZXGZMYJContentAdapter(Context context) {
        this.context = context;
        this.workType = workType;
    }

    /**
     * Keeps the caller's list by reference and rebinds every row. A null list yields zero items.
     */
    public void setEntities(List<Entity> entities) {
        this.entities = entities;
        notifyDataSetChanged();
    }


    @NonNull
    public ContentViewHolder createContentHolder(@NonNull ViewGroup parent, int viewType) {

        // Inflated against the parent without attaching, so the RecyclerView supplies the layout
        // params.
        View inflate = LayoutInflater.from(context).inflate(R.layout.layout_item_content, parent, false);
        return new ContentViewHolder(inflate);
    }

    public void bindContentHolder(@NonNull ContentViewHolder holder, int position) {
        holder.titleText.setText(entities.get(position).getLeftTitle());

        // Expandable mode shows the open/close icon and hides the check icon, and other modes do
        // the reverse. INVISIBLE instead of GONE keeps the left column the same width in both
        // modes.
        holder.openCloseIcon.setVisibility(workType != 5 ? View.INVISIBLE : View.VISIBLE);
        // The icon only mirrors the entity's ifOpen flag. This adapter never changes that flag, so
        // the OnOpenCloseListener owner must update it and rebind.
        holder.openCloseIcon.setImageResource(entities.get(position).isIfOpen() ?
                R.drawable.icon_workcheck_zk : R.drawable.icon_workcheck_sq);

        holder.checkIcon.setVisibility(workType != 5 ? View.VISIBLE : View.INVISIBLE);
        holder.checkIcon.setImageResource(entities.get(position).isCheck() ?
                R.drawable.icon_workcheck_select : R.drawable.icon_workcheck_noselect);

        holder.outTimeIcon.setVisibility(View.GONE);

        // The listeners report the position this row had at bind time. Every bind installs new
        // listeners, so a rebind after the data changes refreshes that position.
        holder.checkIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (checkListener != null) {
                    checkListener.onCheck(position);
                }
            }
        });

        holder.openCloseIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (openCloseListener != null) {
                    openCloseListener.onToggle(position);
                }
            }
        });

        // Reset to GONE first so a recycled holder never keeps an earlier row's expanded area.
        // Only in mode 5 is it reopened, from ifOpen.
        holder.contentLayout.setVisibility(View.GONE);
        Log.d("httplogs", position + "-----" + entities.get(position).isIfOpen());
        if (workType == 5) {
            holder.contentLayout.setVisibility(entities.get(position).isIfOpen() ? View.VISIBLE : View.GONE);
        }

        //内容区
        LinearLayoutManager manager = new LinearLayoutManager(this.context);
        // Each bind gives the inner list a fresh horizontal layout manager and a fresh RowAdapter
        // for this entity. A recycled holder therefore shows the new entity's cells, and the row
        // position goes with the RowAdapter for its click callbacks.
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        holder.rightList.setLayoutManager(manager);
        holder.rightList.setHasFixedSize(true);

        RowAdapter rowAdapter = new RowAdapter(context, workType, entities.get(position), position);
        rowAdapter.setValues(entities.get(position).getRightDatas());
        holder.rightList.setAdapter(rowAdapter);

        // Registers the holder for scroll syncing. The contains check keeps a recycled holder from
        // being added twice when it is rebound.
        if (!holders.contains(holder)) {
            holders.add(holder);
        }

        // The listener is replaced on every bind and captures this holder, so this holder is
        // skipped while the others follow. Only x is synced; y is forced to 0.
        holder.scrollView.setOnCustomScrollChangeListener(new CustomHorizontalScrollView.OnCustomScrollChangeListener() {
            @Override
            public void onScrolled(CustomHorizontalScrollView view, int x, int y, int oldX, int oldY) {
                for (int i = 0; i < holders.size(); i++) {
                    ContentViewHolder viewHolder = holders.get(i);
                    if (viewHolder != holder) {
                        viewHolder.scrollView.scrollTo(x, 0);
                    }
                }
                // Fires after the other rows have moved, so the callback sees them already
                // aligned.
                if (scrollListener != null) {
                    scrollListener.onScrolled2(x);
                }
                // Saved last so rows laid out later start at this offset.
                scrollX = x;
            }
        });

        // A row laid out after the last scroll would otherwise start at 0. Nothing in this adapter
        // sets expanded back to false, so each holder takes scrollX only on its first layout pass.
        // Later layouts do not snap it back while the user scrolls.
        holder.scrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (!holder.isExpanded()) {
                    holder.scrollView.scrollTo(scrollX, 0);
                    holder.setExpanded(true);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Zero until setEntities supplies a non-null list.
        return entities == null ? 0 : entities.size();
    }

    /**
     * Returns the live list, not a copy, so code outside the adapter can move every kept row at
     * once.
     */
    public List<ContentViewHolder> getHolders() {
        return holders;
    }

    /**
     * The latest synced x, or 0 before any scroll.
     */
    public int getScrollX() {
        return scrollX;
    }

    /**
     * The cells of one row's horizontal strip. As an inner class it reaches the outer adapter's
     * listeners. Its position field is the outer row's index, not a cell index.
     */
    class RowAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        Entity entity;
        int position;
        private Context context;
        private List<ListContents> values;
        /**
         * Holds the outer workType given at construction; bindRowHolder does not read it.
         */
        int mode;

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // Here position is the cell index within values, unlike the row position stored in the
            // field.
            bindRowHolder((RowViewHolder) holder, position);
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return createRowHolder(parent, viewType);
        }

        public RowAdapter(Context context, int mode, Entity entity, int position) {
            this.context = context;
            this.mode = mode;
            this.entity = entity;
            this.position = position;
        }

        public void setValues(List<ListContents> values) {
            this.values = values;
            // Called right after construction in bindContentHolder, so the strip is filled before
            // the RowAdapter is attached.
            notifyDataSetChanged();
        }

        @NonNull
        public RowViewHolder createRowHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.layout_item_top_scroll_zxgzmyj,
                    parent, false);
            return new RowViewHolder(itemView);
        }

        public void bindRowHolder(@NonNull RowViewHolder holder, int position) {
            // Every cell's background is reset to white on bind, so no earlier background survives
            // recycling.
            holder.root.setBackgroundColor(context.getResources().getColor(R.color.white));

            // Each ListContents supplies twenty strings, value1 to value20, which fill the cell's
            // text views in this fixed order.
            holder.companyName.setText(values.get(position).getValue1());
            holder.projectName.setText(values.get(position).getValue2());
            holder.buildingName.setText(values.get(position).getValue3());
            holder.floorName.setText(values.get(position).getValue4());
            holder.liveStatus.setText(values.get(position).getValue5());
            holder.problemCount.setText(values.get(position).getValue6());
            holder.rectifyCount.setText(values.get(position).getValue7());
            holder.constructorUnit.setText(values.get(position).getValue8());
            holder.checkDate.setText(values.get(position).getValue9());
            holder.rectifyFlag.setText(values.get(position).getValue10());
            holder.attachment.setText(values.get(position).getValue11());
            holder.rectifyButton.setText(values.get(position).getValue12());
            holder.followUpFlag.setText(values.get(position).getValue13());
            holder.followUpButton.setText(values.get(position).getValue14());
            holder.rectifyPerson.setText(values.get(position).getValue15());
            holder.followUpPerson.setText(values.get(position).getValue16());
            holder.rectifyCheckFlag.setText(values.get(position).getValue17());
            holder.rectifyCheckPerson.setText(values.get(position).getValue18());
            holder.rectifyCheckDate.setText(values.get(position).getValue19());
            holder.rectifyCheckButton.setText(values.get(position).getValue20());


            // Tapping anywhere in a cell reports the outer row position to itemClickListener, so
            // all cells in one row give the same index.
            holder.root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (itemClickListener != null) {
                        itemClickListener.onIndex(RowAdapter.this.position);
                    }
                }
            });

            //整改编辑
            holder.rectifyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The string tells contentClickListener which of the three edit buttons fired;
                    // each of the other two handlers passes its own tag.
                    if (contentClickListener != null)
                        contentClickListener.onIndexText(RowAdapter.this.position, "zgbj");
                }
            });

            //跟进编辑
            holder.followUpButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (contentClickListener != null)
                        contentClickListener.onIndexText(RowAdapter.this.position, "gjbj");
                }
            });

            //整改执行编辑
            holder.rectifyCheckButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (contentClickListener != null)
                        contentClickListener.onIndexText(RowAdapter.this.position, "zgzxbj");
                }

            });

            // Runs after the texts and listeners are set, so it acts on the fully bound cell.
            hideNonTextChildren(holder);
        }

        /**
         * 隐藏除了文字控件的的其他子控件
         *
         * @param holder
         */
        private void hideNonTextChildren(RowViewHolder holder) {
            // Requires root's first child to be a ViewGroup. Only its direct children are
            // examined, and INVISIBLE keeps their space so cell widths stay fixed.
            ViewGroup vp;//根布局的第一个子布局
            vp = (ViewGroup) holder.root.getChildAt(0);
            int count = vp.getChildCount();
            for (int i = 0; i < count; i++) {
                View v = vp.getChildAt(i);
                if (!(v instanceof TextView)) {
                    v.setVisibility(View.INVISIBLE);
                }
            }
        }


        @Override
        public int getItemCount() {
            // Zero until setValues receives a non-null list.
            return values == null ? 0 : values.size();
        }

        /**
         * Holds one cell's text views. Role-based visibility is fixed when the holder is created
         * and is not recomputed on rebind.
         */
        class RowViewHolder extends RecyclerView.ViewHolder {
            TextView checkDate;
            TextView rectifyFlag;
            TextView attachment;
            TextView rectifyButton;
            TextView followUpFlag;
            TextView followUpButton;
            TextView rectifyPerson;
            TextView followUpPerson;
            TextView rectifyCheckFlag;
            TextView rectifyCheckPerson;
            TextView rectifyCheckDate;
            TextView rectifyCheckButton;
            TextView companyName;
            TextView projectName;
            TextView buildingName;
            TextView floorName;
            TextView liveStatus;
            TextView problemCount;
            TextView constructorUnit;
            TextView rectifyCount;
            FrameLayout root;

            public RowViewHolder(@NonNull View itemView) {
                super(itemView);

                root = itemView.findViewById(R.id.fl_root);
                companyName = itemView.findViewById(R.id.tv_gsmc);
                projectName = itemView.findViewById(R.id.tv_xmmc);
                buildingName = itemView.findViewById(R.id.tv_lddy);
                floorName = itemView.findViewById(R.id.tv_lc);
                liveStatus = itemView.findViewById(R.id.tv_lczt);
                problemCount = itemView.findViewById(R.id.tv_wtsl);
                rectifyCount = itemView.findViewById(R.id.tv_wtzgl);
                constructorUnit = itemView.findViewById(R.id.tv_sgdw);
                checkDate = itemView.findViewById(R.id.tv_jcrq);
                rectifyFlag = itemView.findViewById(R.id.tv_zgsfjc);
                attachment = itemView.findViewById(R.id.tv_fjbgjl);
                //整改编辑
                rectifyButton = itemView.findViewById(R.id.tv_zgbj);
                followUpFlag = itemView.findViewById(R.id.tv_gjsfjc);
                //跟进编辑
                followUpButton = itemView.findViewById(R.id.tv_gjbj);
                rectifyPerson = itemView.findViewById(R.id.tv_zgbjcry);
                followUpPerson = itemView.findViewById(R.id.tv_gjfbjcry);
                //是否整改执行
                rectifyCheckFlag = itemView.findViewById(R.id.tv_zgzxsfjc);
                //整改执行检查人员
                rectifyCheckPerson = itemView.findViewById(R.id.tv_zgzxjcry);
                rectifyCheckDate = itemView.findViewById(R.id.tv_zgzxjc_date);
                //整改执行检查编辑
                rectifyCheckButton = itemView.findViewById(R.id.tv_zgzxbj);

                //根据权限显示整改编辑、运营跟进、整改执行
                try {
                    // Role ROLE_CODES[3] shows the follow-up and rectify-check fields together
                    // with their label views (the ids ending in an underscore). ROLE_CODES[1]
                    // shows only the follow-up group, and any other role hides both groups. Any
                    // exception here, a null role included, leaves the visibility that the layout
                    // file defines.
                    String authorityRole = WorkCheckActivity.getAuthorityRole(context);
                    if (authorityRole.equals(WorkCheckActivity.ROLE_CODES[3])) {
                        rectifyCheckFlag.setVisibility(View.VISIBLE);
                        itemView.findViewById(R.id.tv_zgzxsfjc_).setVisibility(View.VISIBLE);
                        rectifyCheckPerson.setVisibility(View.VISIBLE);
                        itemView.findViewById(R.id.tv_zgzxjcry_).setVisibility(View.VISIBLE);
                        rectifyCheckDate.setVisibility(View.VISIBLE);
                        itemView.findViewById(R.id.tv_zgzxjc_date_).setVisibility(View.VISIBLE);
                        rectifyCheckButton.setVisibility(View.VISIBLE);
                        itemView.findViewById(R.id.tv_zgzxbj_).setVisibility(View.VISIBLE);
                        followUpFlag.setVisibility(View.VISIBLE);
                        itemView.findViewById(R.id.tv_gjsfjc_).setVisibility(View.VISIBLE);
                        followUpButton.setVisibility(View.VISIBLE);
                        itemView.findViewById(R.id.tv_gjbj_).setVisibility(View.VISIBLE);
                        followUpPerson.setVisibility(View.VISIBLE);
                        itemView.findViewById(R.id.tv_gjfbjcry_).setVisibility(View.VISIBLE);

                    } else if (authorityRole.equals(WorkCheckActivity.ROLE_CODES[1])) {
                        rectifyCheckFlag.setVisibility(View.GONE);
                        itemView.findViewById(R.id.tv_zgzxsfjc_).setVisibility(View.GONE);
                        rectifyCheckPerson.setVisibility(View.GONE);
                        itemView.findViewById(R.id.tv_zgzxjcry_).setVisibility(View.GONE);
                        rectifyCheckDate.setVisibility(View.GONE);
                        itemView.findViewById(R.id.tv_zgzxjc_date_).setVisibility(View.GONE);
                        rectifyCheckButton.setVisibility(View.GONE);
                        itemView.findViewById(R.id.tv_zgzxbj_).setVisibility(View.GONE);
                        followUpFlag.setVisibility(View.VISIBLE);
                        itemView.findViewById(R.id.tv_gjsfjc_).setVisibility(View.VISIBLE);
                        followUpButton.setVisibility(View.VISIBLE);
                        itemView.findViewById(R.id.tv_gjbj_).setVisibility(View.VISIBLE);
                        followUpPerson.setVisibility(View.VISIBLE);
                        itemView.findViewById(R.id.tv_gjfbjcry_).setVisibility(View.VISIBLE);

                    } else {
                        rectifyCheckFlag.setVisibility(View.GONE);
                        itemView.findViewById(R.id.tv_zgzxsfjc_).setVisibility(View.GONE);
                        rectifyCheckPerson.setVisibility(View.GONE);
                        itemView.findViewById(R.id.tv_zgzxjcry_).setVisibility(View.GONE);
                        rectifyCheckDate.setVisibility(View.GONE);
                        itemView.findViewById(R.id.tv_zgzxjc_date_).setVisibility(View.GONE);
                        rectifyCheckButton.setVisibility(View.GONE);
                        itemView.findViewById(R.id.tv_zgzxbj_).setVisibility(View.GONE);
                        followUpFlag.setVisibility(View.GONE);
                        itemView.findViewById(R.id.tv_gjsfjc_).setVisibility(View.GONE);
                        followUpButton.setVisibility(View.GONE);
                        itemView.findViewById(R.id.tv_gjbj_).setVisibility(View.GONE);
                        followUpPerson.setVisibility(View.GONE);
                        itemView.findViewById(R.id.tv_gjfbjcry_).setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * One row of the outer list. It is created by createContentHolder and collected in holders for
     * scroll syncing.
     */
    public class ContentViewHolder extends RecyclerView.ViewHolder {

        TextView titleText;
        ImageView checkIcon, outTimeIcon, openCloseIcon;
        LinearLayout contentLayout;
        RecyclerView rightList;
        /**
         * Becomes true once the global layout listener in bindContentHolder has applied the saved
         * scrollX to this holder.
         */
        private boolean expanded;
        public CustomHorizontalScrollView scrollView;

        public boolean isExpanded() {
            return expanded;
        }

        public void setExpanded(boolean expanded) {
            this.expanded = expanded;
        }

        public ContentViewHolder(@NonNull View itemView) {
            super(itemView);

            titleText = itemView.findViewById(R.id.tv_left_title);

            checkIcon = itemView.findViewById(R.id.iv_ischeck);
            outTimeIcon = itemView.findViewById(R.id.iv_outTime);
            openCloseIcon = itemView.findViewById(R.id.iv_openClose);

            contentLayout = itemView.findViewById(R.id.linear_content);
            rightList = itemView.findViewById(R.id.rv_item_right);
            scrollView = itemView.findViewById(R.id.hor_item_scrollview);
        }
    }

    /**
     * Receives the synced horizontal offset after each row scroll.
     */
    public interface OnScrollOffsetListener {
        void onScrolled2(int x);
    }

    /**
     * Receives the position of the row whose open/close icon was tapped; the receiver decides the
     * new ifOpen state.
     */
    public interface OnOpenCloseListener {
        void onToggle(int position);
    }

    /**
     * Receives the position of the row whose check icon was tapped. The icon changes only after
     * the receiver updates the entity's check flag and the row is rebound.
     */
    public interface OnCheckListener {
        void onCheck(int position);
    }


}
