/*
 * Shows a two-level table. The outer RecyclerView adapter makes one row per Entity, and each row
 * holds a title, icons and a horizontal inner RecyclerView whose RightContentAdapter draws that
 * entity's ListContents as cells. Each row sits in a CustomHorizontalScrollView. The outer adapter
 * keeps every row holder it has bound and the last scroll offset, so scrolling one row moves all
 * the others to the same x, and a row laid out later catches up on its first layout. Taps are only
 * forwarded, to the open/close and check listeners or to the index callbacks, always with the
 * outer row position; the user's role decides which cell sections appear.
 */
package com.alrebex.roomacceptance.ui.workcheck.utils;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.ui.workcheck.WorkCheckActivity;
import com.alrebex.roomacceptance.ui.workcheck.listener.IndexCallback;
import com.alrebex.roomacceptance.ui.workcheck.listener.IndexTextCallback;
import com.alrebex.roomacceptance.ui.workcheck.bean.Entity;
import com.alrebex.roomacceptance.ui.workcheck.bean.ListContents;
import com.alrebex.roomacceptance.ui.workcheck.view.CustomHorizontalScrollView;
import com.alrebex.roomacceptance.util.UiUtils;
import com.alrebex.roomacceptance.wiget.SelectListBottomDialog;
import com.alrebex.sdk.camera.dialog.CustomDialog;

import java.util.ArrayList;
import java.util.List;

public class YGCLYSContentAdapter extends RecyclerView.Adapter<YGCLYSContentAdapter.LeftItemHolder> {

    private Context context;
    /**
     * Mode switch read by both adapters. When it equals 5, rows show the open/close icon and may
     * expand their content layout; for any other value the check icon shows and the content layout
     * stays hidden.
     */
    private int type;

    private List<Entity> entities;

    /**
     * Every LeftItemHolder that has been bound, each added once and never removed here, so it also
     * keeps holders currently off screen. The scroll sync loop walks this list.
     */
    private   List<LeftItemHolder> holders = new ArrayList<>();
    /**
     * Last horizontal offset reported by any row. Rows laid out after a scroll use it to catch up.
     * It starts at 0, so rows begin unscrolled.
     */
    private int scrollX = 0;
    private IndexCallback callback;
    private IndexTextCallback textCallback;

    public YGCLYSContentAdapter(Context context) {
        this.context = context;
        this.type = type;
    }


    public void setTextCallback(IndexTextCallback textCallback) {
        this.textCallback = textCallback;
    }

    public void setCallback(IndexCallback callback) {
        this.callback = callback;
    }

    public interface OpenCloseListener {
        void onOpenClose(int position);
    }

    private YGCLYSContentAdapter.OpenCloseListener openCloseListener;

    public void setOpenCloseListener(YGCLYSContentAdapter.OpenCloseListener openCloseListener) {
        this.openCloseListener = openCloseListener;
    }

    public interface CheckListener {
        void onCheck(int position);
    }

    private YGCLYSContentAdapter.CheckListener checkListener;

    public void setCheckListener(YGCLYSContentAdapter.CheckListener checkListener) {
        this.checkListener = checkListener;
    }

    public interface ScrollListener {
        void onScroll(int x);
    }

    private ScrollListener scrollListener;

    public void setScrollListener(ScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    /**
     * Stores the given list reference as is and rebinds every row. A null list gives zero rows
     * through getItemCount instead of failing.
     */
    public void setEntities(List<Entity> entities) {
        this.entities = entities;
        notifyDataSetChanged();
    }


    /**
     * 创建ViewHolder
     */
    @NonNull
    @Override
    public LeftItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_item_content, parent, false);
        return new LeftItemHolder(view);
    }

    /**
     * 绑定viewHolder
     */
    @Override
    public void onBindViewHolder(@NonNull final LeftItemHolder holder, final int position) {
        // The Entity at this adapter position supplies the title, the open and check flags, and
        // the cells for the inner list.
        final Entity entity = entities.get(position);
        holder.titleText.setText(entity.getLeftTitle());

        // Only one of the two icons is visible: the open/close icon when type is 5, the check icon
        // otherwise. Both images are still set from the entity flags, so a visibility change needs
        // no new image.
        holder.openCloseIcon.setVisibility(type == 5 ? View.VISIBLE : View.INVISIBLE);
        holder.openCloseIcon.setImageResource(entity.isIfOpen() ? R.drawable.icon_workcheck_zk : R.drawable.icon_workcheck_sq);
        holder.checkIcon.setVisibility(type == 5 ? View.INVISIBLE : View.VISIBLE);
        holder.checkIcon.setImageResource(entity.isCheck() ? R.drawable.icon_workcheck_select : R.drawable.icon_workcheck_noselect);
        holder.outTimeIcon.setVisibility(View.GONE);
        // Click listeners capture the position at bind time and change no state here. The icons
        // only show a new state once the row is bound again.
        holder.checkIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkListener != null) {
                    checkListener.onCheck(position);
                }
            }
        });

        holder.openCloseIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (openCloseListener != null) {
                    openCloseListener.onOpenClose(position);
                }
            }
        });

        // The content layout is reset to GONE first, so a recycled holder that was expanded does
        // not stay open. Only in mode 5 does the entity's open flag make it visible.
        holder.contentLayout.setVisibility(View.GONE);
        if (type == 5) {
            holder.contentLayout.setVisibility(entity.isIfOpen() ? View.VISIBLE : View.GONE);
        }
        // Each bind makes a new horizontal layout manager and a new inner adapter. A recycled
        // holder therefore never shows cells from the entity it held before.
        LinearLayoutManager layoutManager1 = new LinearLayoutManager(context);
        layoutManager1.setOrientation(LinearLayoutManager.HORIZONTAL);
        holder.rightList.setLayoutManager(layoutManager1);
        holder.rightList.setHasFixedSize(true);

        // The inner adapter gets the outer row position, and its taps report this value, not the
        // index of the cell.
        final RightContentAdapter rightContentAdapter = new RightContentAdapter(context, type, entity, position);
        rightContentAdapter.setContents(entity.getRightDatas());
        holder.rightList.setAdapter(rightContentAdapter);

        // The contains check stops the same holder being listed twice when it is recycled and
        // bound again.
        if (!holders.contains(holder)) {
            holders.add(holder);
        }
        // keep all rows horizontally scrolled to the same offset
        holder.scrollView.setOnCustomScrollChangeListener(new CustomHorizontalScrollView.OnCustomScrollChangeListener() {
            @Override
            public void onScrolled(CustomHorizontalScrollView customHorizontalScrollView, int x, int y, int oldX, int oldY) {
                // Moves every other listed row to the new x. The row being scrolled is skipped
                // because it is already at that offset.
                for (int i = 0; i < holders.size(); i++) {
                    LeftItemHolder viewHolder = holders.get(i);

                    if (viewHolder != holder) {
                        viewHolder.scrollView.scrollTo(x, 0);
                    }
                }
                if (scrollListener != null) {
                    scrollListener.onScroll(x);
                }
                // Saved so rows laid out later can use it. For example, after a scroll to x = 240,
                // a newly created row scrolls to 240 on its first global layout.
                scrollX = x;
            }
        });

        // Catches up a holder that missed earlier scrolls, once and only on its first layout.
        // Holders already in the list are kept in step by the loop above. Each bind adds another
        // listener, but after the flag is set these listeners do nothing.
        holder.scrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (!holder.isScrollSynced()) {
                    holder.scrollView.scrollTo(scrollX, 0);
                    holder.setScrollSynced(true);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        // A null entity list counts as empty, so the adapter can be attached before setEntities is
        // called.
        return entities == null ? 0 : entities.size();
    }

    public List<LeftItemHolder> getHolders() {
        return holders;
    }

    public int getScrollX() {
        return scrollX;
    }

    /**
     * Renders one entity's ListContents as horizontal cells. The outer row position and the user's
     * role are fixed when it is created, and the enclosing adapter's callbacks receive its taps.
     */
    class RightContentAdapter extends RecyclerView.Adapter<RightContentAdapter.RightItemHolder> {
        int position;
        Entity entity;
        int type;
        private List<ListContents> contents;
        private Context context;
        private CustomDialog dialog;
        private String userRole;

        public RightContentAdapter(Context context, int type, Entity entity, int position) {
            this.context = context;
            this.type = type;
            this.entity = entity;
            this.position = position;
            // The role is looked up once for each inner adapter and stored as an empty string when
            // null. Holders created by this adapter read it to choose which sections to show.
            userRole = WorkCheckActivity.getAuthorityRole(context);
            if (userRole == null) {
                userRole = "";
            }
        }

        public void setContents(List<ListContents> contents) {
            this.contents = contents;
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public RightItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Inflated against the inner list with attachToRoot false, so the RecyclerView adds
            // the cell itself.
            View view = LayoutInflater.from(context).inflate(R.layout.layout_item_top_scroll_yjclys, parent, false);
            return new RightItemHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull final RightItemHolder holder, final int position) {
            // The background is reset to white on every bind, so a recycled cell keeps no other
            // color.
            holder.rootLayout.setBackgroundColor(context.getResources().getColor(R.color.white));
            final ListContents contentsItem = contents.get(position);
            holder.companyName.setText(contentsItem.getValue1());
            holder.projectName.setText(contentsItem.getValue2());
            holder.batch.setText(contentsItem.getValue3());
            holder.inspectDate.setText(contentsItem.getValue4());
            holder.category.setText(contentsItem.getValue5());
            holder.status.setText(contentsItem.getValue6());

            // Tapping anywhere on the cell reports the outer row position. For example, a tap on
            // any cell in row 2 calls onIndex(2).
            holder.rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (callback != null) {
                        callback.onIndex(RightContentAdapter.this.position);
                    }
                }
            });

            // Null values are replaced by empty strings before display, so the fields shown from
            // the tenth value onward always get a non-null String.
            String zgbCheck = contentsItem.getValue10();
            if (zgbCheck == null) zgbCheck = "";
            holder.zgbCheck.setText(zgbCheck);
            String zgbChecker = contentsItem.getValue11();
            if (zgbChecker == null) zgbChecker = "";
            holder.zgbChecker.setText(zgbChecker);
            String zgbMark = contentsItem.getValue12();
            if (zgbMark == null) zgbMark = "";
            holder.zgbMark.setText(zgbMark);

            String gjfbCheck = contentsItem.getValue13();
            if (gjfbCheck == null) gjfbCheck = "";
            holder.gjfbCheck.setText(gjfbCheck);
            String gjfbChecker = contentsItem.getValue14();
            if (gjfbChecker == null) gjfbChecker = "";
            holder.gjfbChecker.setText(gjfbChecker);
            String gjfbMark = contentsItem.getValue15();
            if (gjfbMark == null) gjfbMark = "";
            holder.gjfbMark.setText(gjfbMark);

            String zgzxCheck = contentsItem.getValue16();
            if (zgzxCheck == null) zgzxCheck = "";
            holder.zgzxCheck.setText(zgzxCheck);
            String zgzxChecker = contentsItem.getValue17();
            if (zgzxChecker == null) zgzxChecker = "";
            holder.zgzxChecker.setText(zgzxChecker);
            String zgzxjcDate = contentsItem.getValue18();
            if (zgzxjcDate == null) zgzxjcDate = "";
            holder.zgzxjcDate.setText(zgzxjcDate);
            String zgzxMark = contentsItem.getValue19();
            if (zgzxMark == null) zgzxMark = "";
            holder.zgzxMark.setText(zgzxMark);

            // Each mark column reports the outer row position together with a fixed tag string
            // that tells the receiver which of the three mark columns was tapped.
            holder.zgbMark.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (textCallback != null) {
                        textCallback.onIndexText(RightContentAdapter.this.position, "zgbj");
                    }
                }
            });
            holder.gjfbMark.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (textCallback != null) {
                        textCallback.onIndexText(RightContentAdapter.this.position, "gjbj");
                    }
                }
            });
            holder.zgzxMark.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (textCallback != null) {
                        textCallback.onIndexText(RightContentAdapter.this.position, "zgzxbj");
                    }
                }
            });

            // Runs last in the bind, so for any non-TextView child other than the section
            // containers it overrides visibility set earlier.
            hideNonTextChildren(holder);

        }

        private void showMarkDialog(String mark) {
            List<SelectListBottomDialog.BottomSelectItem> items = new ArrayList<>();
            SelectListBottomDialog.BottomSelectItem item = new SelectListBottomDialog.BottomSelectItem();
            item.setText7(mark);
            items.add(item);
            if (dialog == null) {
                int screenWidth = UiUtils.getScreenWidth(context);
                dialog = new CustomDialog.Builder(context).setContentLayout(R.layout.list_dialog_layout).setSize(screenWidth * 7 / 8, ViewGroup.LayoutParams.WRAP_CONTENT)
                        .setText(R.id.tvTitle, "标记").create();
            }
            ListView listView = (ListView) dialog.getView(R.id.listView);
            SelectListBottomDialog.BottomCheckItemAdapter adapter = (SelectListBottomDialog.BottomCheckItemAdapter) listView.getAdapter();
            if (adapter == null) {
                adapter = new SelectListBottomDialog.BottomCheckItemAdapter(context, items);
                listView.setAdapter(adapter);
            } else {
                adapter.setItems(items);
                adapter.notifyDataSetChanged();
            }
            dialog.show();
        }

        /**
         * Hides every direct child of the root's first child that is neither a TextView nor a
         * section container, so the role-based container visibility is kept. INVISIBLE
         * keeps each child's space, so column widths stay fixed. The root's first child must be a
         * ViewGroup or the cast throws.
         */
        private void hideNonTextChildren(RightItemHolder itemHolder) {
            ViewGroup rootLayout = (ViewGroup) itemHolder.rootLayout.getChildAt(0);
            int count = rootLayout.getChildCount();
            for (int i = 0; i < count; i++) {
                View child = rootLayout.getChildAt(i);
                if (!(child instanceof TextView) && child != itemHolder.zgbContainer
                        && child != itemHolder.gjfbContainer && child != itemHolder.zgzxContainer) {
                    child.setVisibility(View.INVISIBLE);
                }
            }
        }

        /**
         * A null contents list counts as empty, the same rule as the outer adapter.
         */
        @Override
        public int getItemCount() {
            return contents == null ? 0 : contents.size();
        }

        /**
         * Holds the views for one cell: six fixed text fields, three role-dependent section
         * containers with their text fields, and the root layout.
         */
        class RightItemHolder extends RecyclerView.ViewHolder {
            TextView companyName;//公司名称
            TextView projectName;//项目名称
            TextView batch;//批次
            TextView inspectDate;//检查时间
            TextView category;//车辆类别
            TextView status;//状态

            View zgbContainer;
            TextView zgbCheck;
            TextView zgbChecker;
            TextView zgbMark;

            View gjfbContainer;
            TextView gjfbCheck;
            TextView gjfbChecker;
            TextView gjfbMark;

            View zgzxContainer;
            TextView zgzxCheck;
            TextView zgzxChecker;
            TextView zgzxjcDate;
            TextView zgzxMark;

            ViewGroup rootLayout;


            public RightItemHolder(@NonNull View itemView) {
                super(itemView);

                // Container visibility is set only here, when the holder is created, from the
                // adapter's userRole; binding never changes these three views again, so the choice
                // holds across recycling. ROLE_CODES index 3 shows all three sections, index 1
                // hides the last one, and index 0 keeps only the first.
                zgbContainer = itemView.findViewById(R.id.ll_zgb_container);
                gjfbContainer = itemView.findViewById(R.id.ll_gjfb_container);
                zgzxContainer = itemView.findViewById(R.id.ll_zgzx_container);

                zgbCheck = itemView.findViewById(R.id.tv_zgb_check);
                zgbChecker = itemView.findViewById(R.id.tv_zgb_checker);
                zgbMark = itemView.findViewById(R.id.tv_zgb_mark);

                gjfbCheck = itemView.findViewById(R.id.tv_gjfb_check);
                gjfbChecker = itemView.findViewById(R.id.tv_gjfb_checker);
                gjfbMark = itemView.findViewById(R.id.tv_gjfb_mark);

                zgzxCheck = itemView.findViewById(R.id.tv_zgzx_check);
                zgzxChecker = itemView.findViewById(R.id.tv_zgzx_checker);
                zgzxjcDate = itemView.findViewById(R.id.tv_zgzxjc_date);
                zgzxMark = itemView.findViewById(R.id.tv_zgzx_mark);

                rootLayout = itemView.findViewById(R.id.fl_root);
                companyName = itemView.findViewById(R.id.tv_gsmc);
                projectName = itemView.findViewById(R.id.tv_xmmc);
                batch = itemView.findViewById(R.id.tv_pc);
                inspectDate = itemView.findViewById(R.id.tv_jcsj);
                category = itemView.findViewById(R.id.tv_cllb);
                status = itemView.findViewById(R.id.tv_zt);
                // which sections are shown depends on the user's role
                if (WorkCheckActivity.ROLE_CODES[3].equals(userRole)) {
                    zgbContainer.setVisibility(View.VISIBLE);
                    gjfbContainer.setVisibility(View.VISIBLE);
                    zgzxContainer.setVisibility(View.VISIBLE);
                } else if (WorkCheckActivity.ROLE_CODES[1].equals(userRole)) {
                    zgbContainer.setVisibility(View.VISIBLE);
                    gjfbContainer.setVisibility(View.VISIBLE);
                    zgzxContainer.setVisibility(View.GONE);
                } else if (WorkCheckActivity.ROLE_CODES[0].equals(userRole)) {
                    zgbContainer.setVisibility(View.VISIBLE);
                    gjfbContainer.setVisibility(View.GONE);
                    zgzxContainer.setVisibility(View.GONE);
                } else {
                    // A role that matches none of the checked codes, including the empty string
                    // used for a null role, shows none of the three sections.
                    zgbContainer.setVisibility(View.GONE);
                    gjfbContainer.setVisibility(View.GONE);
                    zgzxContainer.setVisibility(View.GONE);
                }
            }
        }

    }

    /**
     * Holds the views for one outer row: the title, three icons, the content layout, the inner
     * cell list and the scroll view that the sync logic drives. It also holds a flag marking
     * whether the row has caught up with the shared offset.
     */
    public class LeftItemHolder extends RecyclerView.ViewHolder {
        TextView titleText;
        ImageView openCloseIcon;
        ImageView checkIcon;
        ImageView outTimeIcon;
        RecyclerView rightList;
        LinearLayout contentLayout;
        public CustomHorizontalScrollView scrollView;
        /**
         * Set true after the first global layout has scrolled this row to the shared offset, and
         * never reset here. Later offsets reach the row through the scroll sync loop instead.
         */
        private boolean scrollSynced;

        public boolean isScrollSynced() {
            return scrollSynced;
        }

        public void setScrollSynced(boolean scrollSynced) {
            this.scrollSynced = scrollSynced;
        }

        /**
         * 获取的ViewHolder
         */
        public LeftItemHolder(@NonNull View itemView) {
            // Views are found by id and cast to the types the bind code uses. A layout lacking one
            // of these ids would leave that field null.
            super(itemView);
            titleText = (TextView) itemView.findViewById(R.id.tv_left_title);
            checkIcon = (ImageView) itemView.findViewById(R.id.iv_ischeck);
            outTimeIcon = (ImageView) itemView.findViewById(R.id.iv_outTime);
            openCloseIcon = (ImageView) itemView.findViewById(R.id.iv_openClose);
            contentLayout = (LinearLayout) itemView.findViewById(R.id.linear_content);
            rightList = (RecyclerView) itemView.findViewById(R.id.rv_item_right);
            scrollView = (CustomHorizontalScrollView) itemView.findViewById(R.id.hor_item_scrollview);
        }

    }

}
