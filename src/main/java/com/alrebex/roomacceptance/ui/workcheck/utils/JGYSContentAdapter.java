/*
 * Shows a vertical list of rows, each with a title, check and open/close icons, an expandable
 * detail area, and a horizontally scrolling inner list of detail cells, with every row kept at the
 * same horizontal offset. Each bound row is remembered in a shared holder list; when one row's
 * scroll view moves, the others are scrolled to the same offset and the offset is stored in
 * scrollX. Rows bound later read scrollX once on their first global layout. Clicks on icons and
 * cells go out through optional callbacks as the outer row index, plus a text key for three of the
 * cells. Setters may be called in any order, but callbacks left unset are skipped.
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
import com.alrebex.roomacceptance.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class JGYSContentAdapter extends RecyclerView.Adapter {

    /**
     * Used for inflating layouts, building layout managers and reading colours.
     */
    private Context context;
    /**
     * Compared with 5 during binding: at 5 the open/close icon and expandable area are used, and
     * at any other value the check icon is shown instead.
     */
    private int type;
    /**
     * Row data; it stays null until setEntities, and getItemCount reports 0 while it is null.
     */
    private List<Entity> entities;
    /**
     * Every holder bound so far, without duplicates; the scroll sync loop walks this list, so
     * holders stay in it even after they are recycled or scrolled off screen.
     */
    private List<ContentHolder> holders = new ArrayList<>();
    private IndexCallback indexCallback;
    private IndexTextCallback indexTextCallback;
    private OnScrollListener scrollListener;
    private OnCheckClickListener checkClickListener;
    private OnOpenCloseListener openCloseListener;
    /**
     * Last horizontal offset reported by any row's scroll view, in pixels; rows bound later use it
     * to line up with the rest.
     */
    private int scrollX = 0;

    /**
     * Only the context is taken here; the field type is not given a value from outside through any
     * member shown in this class.
     */
    public JGYSContentAdapter(Context context) {
        this.context = context;
        this.type = type;
    }



    public void setIndexTextCallback(IndexTextCallback indexTextCallback) {
        this.indexTextCallback = indexTextCallback;
    }
    public void setIndexCallback(IndexCallback indexCallback) {
        this.indexCallback = indexCallback;
    }

    public void setOpenCloseListener(OnOpenCloseListener openCloseListener) {
        this.openCloseListener = openCloseListener;
    }

    public void setCheckClickListener(OnCheckClickListener checkClickListener) {
        this.checkClickListener = checkClickListener;
    }

    public void setScrollListener(OnScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    /**
     * Keeps the caller's list reference rather than a copy, then redraws every row, so each
     * visible row gets a new inner adapter.
     */
    public void setEntities(List<Entity> entities) {
        this.entities = entities;
        notifyDataSetChanged();
    }

    /**
     * The view type i is unused because this adapter has only one row layout.
     */
    @NonNull
    public ContentHolder createContentHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_item_content, viewGroup, false);
        return new ContentHolder(view);
    }

    /**
     * Fully resets every view on each call, because RecyclerView reuses holders and a reused
     * holder would otherwise keep the icons, expanded state or inner adapter of its previous row.
     */
    public void bindContentHolder(@NonNull final ContentHolder holder, final int position) {
        holder.leftTitle.setText(entities.get(position).getLeftTitle());
        // The two icons are exclusive: at type 5 only the open/close icon is visible, otherwise
        // only the check icon, and both keep their space because INVISIBLE is used rather than
        // GONE.
        holder.openCloseIcon.setVisibility(type != 5 ? View.INVISIBLE : View.VISIBLE);
        holder.openCloseIcon.setImageResource(entities.get(position).isIfOpen() ? R.drawable.icon_workcheck_zk : R.drawable.icon_workcheck_sq);
        holder.checkIcon.setVisibility(type == 5 ? View.INVISIBLE : View.VISIBLE);
        holder.checkIcon.setImageResource(entities.get(position).isCheck() ? R.drawable.icon_workcheck_select : R.drawable.icon_workcheck_noselect);
        holder.outTimeIcon.setVisibility(View.GONE);
        // The listener captures the position as it was when this row was bound, so if rows are
        // inserted or moved without a rebind the callback reports the old index.
        holder.checkIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkClickListener != null) {
                    checkClickListener.onCheckClick(position);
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
        // Hidden first so a recycled holder that was expanded for another row does not stay open;
        // it is shown again only when type is 5 and the entity is marked open.
        holder.contentLayout.setVisibility(View.GONE);
        Log.d("httplogs", position + "-----" + entities.get(position).isIfOpen());
        if (type == 5) {
            holder.contentLayout.setVisibility(entities.get(position).isIfOpen() ? View.VISIBLE : View.GONE);
        }
        // A new horizontal layout manager and a new inner adapter are built on every bind, so
        // nothing from the previous row's inner list carries over to the reused holder.
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        holder.rightRecycler.setLayoutManager(layoutManager);
        holder.rightRecycler.setHasFixedSize(true);
        // The outer position is handed to the inner adapter so that clicks on any inner cell
        // report this row, not the cell's own index.
        RightContentAdapter contentAdapter = new RightContentAdapter(context, type, entities.get(position), position);
        contentAdapter.setContents(entities.get(position).getRightDatas());
        holder.rightRecycler.setAdapter(contentAdapter);

        // The contains check keeps a rebound holder from being listed twice; without it the sync
        // loop would scroll the same view more than once.
        if (!holders.contains(holder)) {
            holders.add(holder);
        }
        // The listener is replaced on each bind, and the captured holder lets the loop skip the
        // view that is itself scrolling; for example, if row 2 is dragged to l = 240, every other
        // listed holder is moved to x = 240, the scroll listener receives 240, and scrollX becomes
        // 240.
        holder.scrollView.setOnCustomScrollChangeListener(new CustomHorizontalScrollView.OnCustomScrollChangeListener() {
            @Override
            public void onScrolled(CustomHorizontalScrollView scrollView, int l, int t, int oldl, int oldt) {
                for (int i = 0; i < holders.size(); i++) {
                    ContentHolder holderItem = holders.get(i);
                    if (holderItem != holder) {
                        holderItem.scrollView.scrollTo(l, 0);
                    }
                }
                if(scrollListener != null) {
                    scrollListener.onScroll(l);
                }
                scrollX = l;
            }
        });   // 右侧布局内容滑动监听

        // 全局布局监听
        holder.scrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // When the flag is already true, as for a holder that went through this listener
                // for an earlier row, the offset is not reapplied here; such a holder still
                // follows later scrolls through the sync loop as it stays in holders.
                if(!holder.isScrollRestored()) {
                    holder.scrollView.scrollTo(scrollX, 0);
                    holder.setScrollRestored(true);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be attached before any data is set.
        return entities == null ? 0 : entities.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast is valid because onCreateViewHolder only ever returns ContentHolder instances.
        bindContentHolder((ContentHolder) holder,position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createContentHolder(parent,viewType);
    }

    /**
     * Returns the live list itself, so callers see holders added later and can change the
     * scrollRestored flag of any of them.
     */
    public List<ContentHolder> getHolders() {
        return holders;
    }

    public int getScrollX() {
        return scrollX;
    }

    /**
     * Holds the views of one outer row, plus a flag that records whether the shared offset has
     * already been applied to its scroll view.
     */
    public class ContentHolder extends RecyclerView.ViewHolder {

        public CustomHorizontalScrollView scrollView;
        RecyclerView rightRecycler;

        TextView leftTitle;   // 左侧标题
        LinearLayout contentLayout;   // 更多布局

        ImageView checkIcon;
        ImageView openCloseIcon;
        ImageView outTimeIcon;

        /**
         * Starts false, is set true by the global layout listener in bindContentHolder, and is
         * only cleared again through setScrollRestored.
         */
        private boolean scrollRestored;

        public boolean isScrollRestored() {
            return scrollRestored;
        }

        public void setScrollRestored(boolean scrollRestored) {
            this.scrollRestored = scrollRestored;
        }

        public ContentHolder(@NonNull View itemView) {
            super(itemView);
            leftTitle = itemView.findViewById(R.id.tv_left_title);
            checkIcon = itemView.findViewById(R.id.iv_ischeck);
            outTimeIcon = itemView.findViewById(R.id.iv_outTime);
            openCloseIcon = itemView.findViewById(R.id.iv_openClose);
            contentLayout = itemView.findViewById(R.id.linear_content);
            rightRecycler = itemView.findViewById(R.id.rv_item_right);
            scrollView = itemView.findViewById(R.id.hor_item_scrollview);
        }
    }

    // 右侧内容布局适配器
    class RightContentAdapter extends RecyclerView.Adapter {

        int type;
        private Context context;
        private List<ListContents> contents;
        /**
         * Index of the owning outer row, not of an inner cell; the bind method's own position
         * parameter shadows it, which is why the click listeners below use
         * RightContentAdapter.this.position.
         */
        int position;
        Entity entity;

        public RightContentAdapter(Context context, int type, Entity entity, int position) {
            this.context = context;
            this.type = type;
            this.entity = entity;
            this.position = position;
        }

        public void setContents(List<ListContents> contents) {
            this.contents = contents;
            notifyDataSetChanged();
        }

        @NonNull
        public TopScrollHolder createTopScrollHolder(@NonNull ViewGroup viewGroup, int i) {
            View view = LayoutInflater.from(context).inflate(R.layout.layout_item_top_scroll_jgys, viewGroup, false);
            return new TopScrollHolder(view);
        }

        /**
         * Writes getValue1 through getValue16 into the matching text views in order, then sets up
         * the click listeners and hides the non-text children of the cell.
         */
        public void bindTopScrollHolder(@NonNull TopScrollHolder holder, final int position) {
            Logger.info(contents.get(position).toString());
            // Set on every bind so a reused cell always starts with a white background.
            holder.rootLayout.setBackgroundColor(context.getResources().getColor(R.color.white));
            holder.companyText.setText(contents.get(position).getValue1());
            holder.projectText.setText(contents.get(position).getValue2());
            holder.contractText.setText(contents.get(position).getValue3());
            holder.approvalTypeText.setText(contents.get(position).getValue4());
            holder.applyDateText.setText(contents.get(position).getValue5());
            holder.statusText.setText(contents.get(position).getValue6());
            holder.zgsfjcText.setText(contents.get(position).getValue7());
            holder.zgbjText.setText(contents.get(position).getValue8());
            holder.gjsfjcText.setText(contents.get(position).getValue9());
            holder.gjbjText.setText(contents.get(position).getValue10());
            holder.zgbjcryText.setText(contents.get(position).getValue11());
            holder.gjfbjcryText.setText(contents.get(position).getValue12());
            holder.zgzxsfjcText.setText(contents.get(position).getValue13());
            holder.zgzxjcryText.setText(contents.get(position).getValue14());
            holder.zgzxjcDateText.setText(contents.get(position).getValue15());
            holder.zgzxbjText.setText(contents.get(position).getValue16());

            // A click anywhere on the cell reports the outer row, for example outer row 3 with
            // inner cell 0 gives onIndex(3).
            holder.rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (indexCallback != null) {
                        indexCallback.onIndex(RightContentAdapter.this.position);
                    }
                }
            });
            // These three cells also report which field was tapped, using the keys zgbj, gjbj and
            // zgzxbj together with the outer row index.
            holder.zgbjText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(indexTextCallback != null) {
                        indexTextCallback.onIndexText(RightContentAdapter.this.position, "zgbj");
                    }
                }
            });
            holder.gjbjText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(indexTextCallback != null) {
                        indexTextCallback.onIndexText(RightContentAdapter.this.position, "gjbj");
                    }
                }
            });
            holder.zgzxbjText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(indexTextCallback != null) {
                        indexTextCallback.onIndexText(RightContentAdapter.this.position, "zgzxbj");
                    }
                }
            });

            // Runs last so the hiding applies after the texts and listeners have been set for this
            // cell.
            hideNonTextChildren(holder);
        }

        /**
         * Assumes the first child of the root layout is a ViewGroup; each direct child of it that
         * is not a TextView becomes INVISIBLE, keeping its space, while text views keep whatever
         * visibility the role check gave them.
         */
        private void hideNonTextChildren(TopScrollHolder holder) {
            ViewGroup group = (ViewGroup) holder.rootLayout.getChildAt(0);
            int count = group.getChildCount();
            for (int i = 0; i < count; i++) {
                View itemview = group.getChildAt(i);
                if(!(itemview instanceof TextView)) {
                    itemview.setVisibility(View.INVISIBLE);
                }
            }
        }

        @Override
        public int getItemCount() {
            // Same null handling as the outer adapter: no contents means no cells.
            return contents == null ? 0 : contents.size();
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            bindTopScrollHolder((TopScrollHolder) holder,position);
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return createTopScrollHolder(parent,viewType);
        }

        /**
         * Cell views are looked up once here; the role-based visibility is also applied here only,
         * so a reused cell keeps the choice made when it was created.
         */
        class TopScrollHolder extends RecyclerView.ViewHolder {

            FrameLayout rootLayout;
            TextView companyText;
            TextView projectText;
            TextView contractText;
            TextView approvalTypeText;
            TextView applyDateText;
            TextView statusText;
            TextView zgsfjcText;
            TextView zgbjText;
            TextView gjsfjcText;
            TextView gjbjText;
            TextView zgbjcryText;
            TextView gjfbjcryText;
            TextView zgzxsfjcText;
            TextView zgzxjcryText;
            TextView zgzxjcDateText;
            TextView zgzxbjText;

            public TopScrollHolder(@NonNull View itemView) {
                super(itemView);
                rootLayout = itemView.findViewById(R.id.fl_root);
                companyText = itemView.findViewById(R.id.tv_gsmc);
                projectText = itemView.findViewById(R.id.tv_xmmc);
                contractText = itemView.findViewById(R.id.tv_htmc);
                approvalTypeText = itemView.findViewById(R.id.tv_yslx);
                applyDateText = itemView.findViewById(R.id.tv_sqrq);
                statusText = itemView.findViewById(R.id.tv_zt);
                zgsfjcText = itemView.findViewById(R.id.tv_zgsfjc);
                zgbjText = itemView.findViewById(R.id.tv_zgbj);
                gjsfjcText = itemView.findViewById(R.id.tv_gjsfjc);
                gjbjText = itemView.findViewById(R.id.tv_gjbj);
                zgbjcryText = itemView.findViewById(R.id.tv_zgbjcry);
                gjfbjcryText = itemView.findViewById(R.id.tv_gjfbjcry);
                zgzxsfjcText = itemView.findViewById(R.id.tv_zgzxsfjc);
                zgzxjcryText = itemView.findViewById(R.id.tv_zgzxjcry);
                zgzxjcDateText = itemView.findViewById(R.id.tv_zgzxjc_date);
                zgzxbjText = itemView.findViewById(R.id.tv_zgzxbj);

                // The role picks which field groups are shown, each value view together with the
                // view whose id has a trailing underscore: ROLE_CODES[3] shows all seven,
                // ROLE_CODES[1] shows only the three gj fields, and any other role hides all
                // seven.
                try {
                    String role = WorkCheckActivity.getAuthorityRole(context);
                    if (role.equals(WorkCheckActivity.ROLE_CODES[3])) {
                        zgzxsfjcText.setVisibility(View.VISIBLE);
                        itemView.findViewById(R.id.tv_zgzxsfjc_).setVisibility(View.VISIBLE);
                        zgzxjcryText.setVisibility(View.VISIBLE);
                        itemView.findViewById(R.id.tv_zgzxjcry_).setVisibility(View.VISIBLE);
                        zgzxjcDateText.setVisibility(View.VISIBLE);
                        itemView.findViewById(R.id.tv_zgzxjc_date_).setVisibility(View.VISIBLE);
                        zgzxbjText.setVisibility(View.VISIBLE);
                        itemView.findViewById(R.id.tv_zgzxbj_).setVisibility(View.VISIBLE);
                        gjsfjcText.setVisibility(View.VISIBLE);
                        itemView.findViewById(R.id.tv_gjsfjc_).setVisibility(View.VISIBLE);
                        gjbjText.setVisibility(View.VISIBLE);
                        itemView.findViewById(R.id.tv_gjbj_).setVisibility(View.VISIBLE);
                        gjfbjcryText.setVisibility(View.VISIBLE);
                        itemView.findViewById(R.id.tv_gjfbjcry_).setVisibility(View.VISIBLE);
                    } else if (role.equals(WorkCheckActivity.ROLE_CODES[1])) {
                        zgzxsfjcText.setVisibility(View.GONE);
                        itemView.findViewById(R.id.tv_zgzxsfjc_).setVisibility(View.GONE);
                        zgzxjcryText.setVisibility(View.GONE);
                        itemView.findViewById(R.id.tv_zgzxjcry_).setVisibility(View.GONE);
                        zgzxjcDateText.setVisibility(View.GONE);
                        itemView.findViewById(R.id.tv_zgzxjc_date_).setVisibility(View.GONE);
                        zgzxbjText.setVisibility(View.GONE);
                        itemView.findViewById(R.id.tv_zgzxbj_).setVisibility(View.GONE);
                        gjsfjcText.setVisibility(View.VISIBLE);
                        itemView.findViewById(R.id.tv_gjsfjc_).setVisibility(View.VISIBLE);
                        gjbjText.setVisibility(View.VISIBLE);
                        itemView.findViewById(R.id.tv_gjbj_).setVisibility(View.VISIBLE);
                        gjfbjcryText.setVisibility(View.VISIBLE);
                        itemView.findViewById(R.id.tv_gjfbjcry_).setVisibility(View.VISIBLE);
                    } else {
                        // 非以上角色隐藏
                        zgzxsfjcText.setVisibility(View.GONE);
                        itemView.findViewById(R.id.tv_zgzxsfjc_).setVisibility(View.GONE);
                        zgzxjcryText.setVisibility(View.GONE);
                        itemView.findViewById(R.id.tv_zgzxjcry_).setVisibility(View.GONE);
                        zgzxjcDateText.setVisibility(View.GONE);
                        itemView.findViewById(R.id.tv_zgzxjc_date_).setVisibility(View.GONE);
                        zgzxbjText.setVisibility(View.GONE);
                        itemView.findViewById(R.id.tv_zgzxbj_).setVisibility(View.GONE);
                        gjsfjcText.setVisibility(View.GONE);
                        itemView.findViewById(R.id.tv_gjsfjc_).setVisibility(View.GONE);
                        gjbjText.setVisibility(View.GONE);
                        itemView.findViewById(R.id.tv_gjbj_).setVisibility(View.GONE);
                        gjfbjcryText.setVisibility(View.GONE);
                        itemView.findViewById(R.id.tv_gjfbjcry_).setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Receives the outer row index captured at bind time when its check icon is tapped.
     */
    public interface OnCheckClickListener {
        void onCheckClick(int pos);
    }

    /**
     * Receives the outer row index captured at bind time when its open/close icon is tapped.
     */
    public interface OnOpenCloseListener {
        void onOpenClose(int pos);
    }

    /**
     * Despite the parameter name, this receives the new horizontal scroll offset in pixels, the
     * same value stored in scrollX.
     */
    public interface OnScrollListener {
        void onScroll(int pos);
    }
}
