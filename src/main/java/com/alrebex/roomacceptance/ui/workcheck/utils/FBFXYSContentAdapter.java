/*
 * Displays a vertical list of rows, each with a left title, a check or open/close icon and a
 * horizontally scrolling inner list of text cells built from that row's Entity. Taps on icons and
 * cells are not acted on here; they are forwarded through the listener and callback fields with
 * the outer row index. All rows share one horizontal offset: when any row scrolls, every other
 * bound holder is scrolled to match, the offset is kept in scrollX and reported to ScrollListener,
 * and a holder being laid out for the first time restores it. Nothing shows until setEntities
 * supplies data, and each listener is checked for null when its event fires, so any of them may be
 * left unset.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.ui.workcheck.WorkCheckActivity;
import com.alrebex.roomacceptance.ui.workcheck.bean.Entity;
import com.alrebex.roomacceptance.ui.workcheck.bean.ListContents;
import com.alrebex.roomacceptance.ui.workcheck.listener.IndexCallback;
import com.alrebex.roomacceptance.ui.workcheck.listener.IndexTextCallback;
import com.alrebex.roomacceptance.ui.workcheck.view.CustomHorizontalScrollView;
import com.alrebex.roomacceptance.util.UiUtils;
import com.alrebex.roomacceptance.wiget.SelectListBottomDialog;
import com.alrebex.sdk.camera.dialog.CustomDialog;

import java.util.ArrayList;
import java.util.List;

public class FBFXYSContentAdapter extends RecyclerView.Adapter{

    private OpenCloseListener openCloseListener;
    private CheckListener checkListener;
    /**
     * Row data indexed by adapter position; null until setEntities is called, which getItemCount
     * treats as an empty list.
     */
    private List<Entity> entities;
    private Context context;
    /**
     * Every distinct holder this adapter has bound, kept so a scroll in one row can be copied to
     * all the others; duplicates are prevented at bind time.
     */
    private List<ItemViewHolder> holders = new ArrayList<>();
    private ScrollListener scrollListener;
    private IndexCallback indexCallback;
    private IndexTextCallback indexTextCallback;
    /**
     * Selects the row mode: 5 shows the open/close icon and the expandable content, and any other
     * value shows the check icon instead.
     */
    private int type;

    public void setIndexTextCallback(IndexTextCallback indexTextCallback) {
        this.indexTextCallback = indexTextCallback;
    }

    public void setIndexCallback(IndexCallback indexCallback) {
        this.indexCallback = indexCallback;
    }

    public void setOpenCloseListener(OpenCloseListener openCloseListener) {
        this.openCloseListener = openCloseListener;
    }

    public void setCheckListener(CheckListener checkListener) {
        this.checkListener = checkListener;
    }

    public void setScrollListener(ScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    public FBFXYSContentAdapter(Context context) {
        this.context = context;
    }

    /**
     * Keeps the caller's list by reference and redraws every row, so later edits to that list
     * appear only after another notify.
     */
    public void setEntities(List<Entity> entities) {
        this.entities = entities;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating with attachToRoot false lets RecyclerView attach the row itself while still
        // applying the parent's layout params.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_item_content, parent, false);
        ItemViewHolder holder = new ItemViewHolder(view);
        return holder;
    }

    /**
     * Last horizontal offset reported by any row, used to line up rows that are bound or laid out
     * later.
     */
    private int scrollX = 0;

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        final ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
        itemViewHolder.leftTitle.setText(entities.get(position).getLeftTitle());
        // The open/close and check icons are mutually exclusive: with type 5 only the open/close
        // icon is visible, otherwise only the check icon is.
        itemViewHolder.openCloseIcon.setVisibility(type==5 ? View.VISIBLE : View.INVISIBLE);
        // The open/close icon image follows isIfOpen and the check image follows isCheck, so both
        // reflect the entity's state on every bind.
        itemViewHolder.openCloseIcon.setImageResource(entities.get(position).isIfOpen()?R.drawable.icon_workcheck_zk:R.drawable.icon_workcheck_sq);
        itemViewHolder.checkIcon.setVisibility(type==5 ? View.INVISIBLE : View.VISIBLE);
        itemViewHolder.checkIcon.setImageResource(entities.get(position).isCheck()?R.drawable.icon_workcheck_select:R.drawable.icon_workcheck_noselect);
        // The out-of-time icon is set to GONE on every bind, whatever the entity holds.
        itemViewHolder.outTimeIcon.setVisibility(View.GONE);
        // The click listeners capture the position passed to this bind and report it to
        // CheckListener or OpenCloseListener, leaving the state change to the listener.
        itemViewHolder.checkIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkListener!=null){
                    checkListener.onCheck(position);
                }
            }
        });
        itemViewHolder.openCloseIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (openCloseListener!=null){
                    openCloseListener.onOpenClose(position);
                }
            }
        });
        // Hidden first because holders are recycled; without this reset a row reused from an
        // opened row would stay expanded when type is not 5.
        itemViewHolder.contentLayout.setVisibility(View.GONE);
        Log.d("httplogs",position+"-----"+entities.get(position).isIfOpen());
        if (type==5){
            itemViewHolder.contentLayout.setVisibility(entities.get(position).isIfOpen()?View.VISIBLE:View.GONE);
        }
        // Each bind builds a new horizontal layout manager and inner adapter from the entity at
        // this position, so the inner list never shows data from the row the holder held before.
        LinearLayoutManager manager = new LinearLayoutManager(context);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        itemViewHolder.rightRecycler.setLayoutManager(manager);
        itemViewHolder.rightRecycler.setHasFixedSize(true);
        RightContentAdapter adapter = new RightContentAdapter(context,type,entities.get(position),position);
        adapter.setContents(entities.get(position).getRightDatas());
        itemViewHolder.rightRecycler.setAdapter(adapter);
        // The contains check stops a rebound holder from being added twice, which would make it
        // receive every sync scroll more than once.
        if (!holders.contains(itemViewHolder)){
            holders.add(itemViewHolder);
        }
        // When this row scrolls, every other holder is moved to the same x. For example, dragging
        // row 2 to x = 120 scrolls rows 0, 1 and 3 to (120, 0), reports 120 to ScrollListener and
        // stores 120 in scrollX.
        itemViewHolder.horizontalScroll.setOnCustomScrollChangeListener(new CustomHorizontalScrollView.OnCustomScrollChangeListener() {

            @Override
            public void onScrolled(CustomHorizontalScrollView horizontalScrollView, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                for (int i =0;i<holders.size();i++){
                    ItemViewHolder viewHolder = holders.get(i);
                    if (viewHolder!=itemViewHolder){
                        viewHolder.horizontalScroll.scrollTo(scrollX, 0);
                    }
                }
                if (scrollListener!=null){
                    scrollListener.onScroll(scrollX);
                }


                // Stored after the other rows are moved so that rows bound or laid out later can
                // restore this offset.
                FBFXYSContentAdapter.this.scrollX =scrollX;
            }
        });

        //当recycleview复用item的时候，将scrollView的location恢复到之前的位置。
        itemViewHolder.horizontalScroll.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The bound flag makes the restore happen only on the holder's first global
                // layout; once set it is never cleared, so later layouts leave the user's own
                // scrolling alone.
                if(!itemViewHolder.isBound()){
                    itemViewHolder.horizontalScroll.scrollTo(scrollX, 0);
                    itemViewHolder.setBound(true);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Returns 0 while entities is null, so onBindViewHolder is never asked for a position
        // before data exists.
        return entities == null ? 0 : entities.size();
    }

    /**
     * Lets other views, such as a header that scrolls in step with the rows, read the shared
     * offset.
     */
    public int getScrollX() {
        return scrollX;
    }

    /**
     * Returns the live list itself, so callers see holders added by later binds.
     */
    public List<ItemViewHolder> getHolders() {
        return holders;
    }

    /**
     * Caches the row's child views once per inflated row so binding does not look them up again.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView leftTitle;
        ImageView checkIcon;
        ImageView outTimeIcon;
        ImageView openCloseIcon;
        LinearLayout contentLayout;
        RecyclerView rightRecycler;
        /**
         * Set once scrollX has been applied to this holder after its first global layout.
         */
        private boolean bound;

        public boolean isBound() {
            return bound;
        }

        public void setBound(boolean bound) {
            this.bound = bound;
        }

        /**
         * Public so callers of getHolders can scroll a row directly.
         */
        public CustomHorizontalScrollView horizontalScroll;

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            leftTitle = (TextView) itemView.findViewById(R.id.tv_left_title);
            checkIcon = (ImageView) itemView.findViewById(R.id.iv_ischeck);
            outTimeIcon = (ImageView) itemView.findViewById(R.id.iv_outTime);
            openCloseIcon = (ImageView) itemView.findViewById(R.id.iv_openClose);
            contentLayout = (LinearLayout) itemView.findViewById(R.id.linear_content);
            rightRecycler = (RecyclerView) itemView.findViewById(R.id.rv_item_right);
            horizontalScroll = (CustomHorizontalScrollView) itemView.findViewById(R.id.hor_item_scrollview);
        }
    }

    /**
     * Inner adapter for one row's horizontal cells; it keeps the outer row index in position so
     * that every click inside the row reports that row rather than the cell's own index.
     */
    class RightContentAdapter extends RecyclerView.Adapter {

        private Context context;
        private List<ListContents> contents;
        private CustomDialog dialog;
        int type;

        Entity entity;
        /**
         * Outer row index, distinct from the cell position passed to onBindViewHolder.
         */
        int position;
        private String authorityRole;

        public RightContentAdapter(Context context,int type,Entity entity,int position) {
            this.context = context;
            this.type = type;
            this.entity = entity;
            this.position = position;

            // The authority role is read once per inner adapter and turned into an empty string
            // when null, so the equals checks in RightViewHolder cannot throw and an unknown role
            // falls into the branch that hides every container.
            authorityRole = WorkCheckActivity.getAuthorityRole(context);
            if (authorityRole == null) {
                authorityRole = "";
            }
        }

        public void setContents(List<ListContents> contents) {
            this.contents = contents;
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public RightViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            int layoutId = R.layout.layout_item_top_scroll_fbfxys;
            View view = LayoutInflater.from(context).inflate(layoutId, parent, false);
            return new RightViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, final int position) {
            final RightViewHolder holder = (RightViewHolder) viewHolder;
            // The background is set to white on every bind so a recycled cell does not keep a
            // color set elsewhere.
            holder.rootLayout.setBackgroundColor(context.getResources().getColor(R.color.white));
            holder.companyName.setText(contents.get(position).getValue1());
            holder.projectName.setText(contents.get(position).getValue2());
            holder.buildingUnit.setText(contents.get(position).getValue3());
            holder.defectType.setText(contents.get(position).getValue4());
            holder.inspectPart.setText(contents.get(position).getValue5());
            holder.processStatus.setText(contents.get(position).getValue6());
            holder.applyDate.setText(contents.get(position).getValue7());
            holder.constructionUnit.setText(contents.get(position).getValue8());
            holder.acceptDate.setText(contents.get(position).getValue9());

            // Values 10 to 19 go through a null check and show as an empty string when missing;
            // values 1 to 9 above are passed to setText as they are.
            ListContents item = contents.get(position);

            String value = item.getValue10();
            if (value == null) {
                value = "";
            }
            holder.zgbCheck.setText(value);
            value = item.getValue11();
            if (value == null) {
                value = "";
            }
            holder.zgbChecker.setText(value);
            value = item.getValue12();
            if (value == null) {
                value = "";
            }
            holder.zgbMark.setText(value);
            value = item.getValue13();
            if (value == null) {
                value = "";
            }
            holder.gjfbCheck.setText(value);
            value = item.getValue14();
            if (value == null) {
                value = "";
            }
            holder.gjfbChecker.setText(value);
            value = item.getValue15();
            if (value == null) {
                value = "";
            }
            holder.gjfbMark.setText(value);
            value = item.getValue16();
            if (value == null) {
                value = "";
            }
            holder.zgzxCheck.setText(value);
            value = item.getValue17();
            if (value == null) {
                value = "";
            }
            holder.zgzxChecker.setText(value);
            value = item.getValue18();
            if (value == null) {
                value = "";
            }
            holder.zgzxjcDate.setText(value);
            value = item.getValue19();
            if (value == null) {
                value = "";
            }
            holder.zgzxMark.setText(value);

            // Each mark field reports the outer row index together with its own key, so
            // IndexTextCallback can tell which of the three mark columns was tapped.
            holder.zgbMark.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(indexTextCallback!=null){
                        indexTextCallback.onIndexText(RightContentAdapter.this.position,"zgbj");
                    }
                }
            });
            holder.gjfbMark.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(indexTextCallback!=null){
                        indexTextCallback.onIndexText(RightContentAdapter.this.position,"gjbj");
                    }
                }
            });
            holder.zgzxMark.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(indexTextCallback!=null){
                        indexTextCallback.onIndexText(RightContentAdapter.this.position,"zgzxbj");
                    }
                }
            });
            // A tap anywhere else on the cell reports only the outer row index through
            // IndexCallback.
            holder.rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (indexCallback!=null){
                        indexCallback.onIndex(RightContentAdapter.this.position);
                    }
                }
            });
            // Runs last, after all text is set, so the hiding is applied again on every bind,
            // including to recycled cells.
            hideNonTextViews(holder);
        }

        /**
         * Assumes the root layout's first child is a ViewGroup and looks only at its direct
         * children. Any direct child that is not a TextView, including a layout group and
         * everything inside it, is made INVISIBLE, which keeps its space so the cell columns stay
         * aligned.
         */
        private void hideNonTextViews(RightViewHolder holder) {
            ViewGroup rootLl = (ViewGroup) holder.rootLayout.getChildAt(0);
            int childCount = rootLl.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View childView = rootLl.getChildAt(i);
                if (!(childView instanceof TextView)) {
                    childView.setVisibility(View.INVISIBLE);
                }
            }
        }

        @Override
        public int getItemCount() {
            // A null contents list gives zero cells instead of an exception.
            return contents == null ? 0 : contents.size();
        }

        /**
         * 显示标记内容的弹框
         */
        private void showMarkDialog(String mark) {
            List<SelectListBottomDialog.BottomSelectItem> items = new ArrayList<>();
            SelectListBottomDialog.BottomSelectItem item = new SelectListBottomDialog.BottomSelectItem();
            item.setText7(mark);
            items.add(item);
            if (dialog == null) {
                int width = UiUtils.getScreenWidth(context) * 7 / 8;
                dialog = new CustomDialog.Builder(context)
                        .setContentLayout(R.layout.list_dialog_layout)
                        .setSize(width, ViewGroup.LayoutParams.WRAP_CONTENT)
                        .setText(R.id.tvTitle, "标记")
                        .create();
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
         * Holds the text views of one cell and sets the visibility of the three containers once,
         * when the cell is created.
         */
        class RightViewHolder extends RecyclerView.ViewHolder {
            View zgbContainer;
            View gjfbContainer;
            View zgzxContainer;
            TextView zgbCheck;
            TextView zgbChecker;
            TextView zgbMark;
            TextView gjfbCheck;
            TextView gjfbChecker;
            TextView gjfbMark;
            TextView zgzxCheck;
            TextView zgzxChecker;
            TextView zgzxjcDate;
            TextView zgzxMark;
            ViewGroup rootLayout;
            TextView companyName;
            TextView projectName;
            TextView buildingUnit;
            TextView defectType;
            TextView inspectPart;
            TextView processStatus;
            TextView applyDate;
            TextView constructionUnit;
            TextView acceptDate;

            public RightViewHolder(@NonNull View itemView) {
                super(itemView);
                zgbContainer = itemView.findViewById(R.id.ll_zgb_container);
                gjfbContainer = itemView.findViewById(R.id.ll_gjfb_container);
                zgzxContainer = itemView.findViewById(R.id.ll_zgzx_container);
                zgbCheck = (TextView) itemView.findViewById(R.id.tv_zgb_check);
                zgbChecker = (TextView) itemView.findViewById(R.id.tv_zgb_checker);
                zgbMark = (TextView) itemView.findViewById(R.id.tv_zgb_mark);
                gjfbCheck = (TextView) itemView.findViewById(R.id.tv_gjfb_check);
                gjfbChecker = (TextView) itemView.findViewById(R.id.tv_gjfb_checker);
                gjfbMark = (TextView) itemView.findViewById(R.id.tv_gjfb_mark);
                zgzxCheck = (TextView) itemView.findViewById(R.id.tv_zgzx_check);
                zgzxChecker = (TextView) itemView.findViewById(R.id.tv_zgzx_checker);
                zgzxjcDate = (TextView) itemView.findViewById(R.id.tv_zgzxjc_date);
                zgzxMark = (TextView) itemView.findViewById(R.id.tv_zgzx_mark);
                rootLayout = (ViewGroup) itemView.findViewById(R.id.fl_root);
                companyName =  itemView.findViewById(R.id.tv_gsmc);
                projectName =  itemView.findViewById(R.id.tv_xmmc);
                buildingUnit =  itemView.findViewById(R.id.tv_lddy);
                defectType =  itemView.findViewById(R.id.tv_bjlx);
                inspectPart =  itemView.findViewById(R.id.tv_jcbw);
                processStatus =  itemView.findViewById(R.id.tv_lczt);
                applyDate =  itemView.findViewById(R.id.tv_sqbjrq);
                constructionUnit =  itemView.findViewById(R.id.tv_sgdw);
                acceptDate =  itemView.findViewById(R.id.tv_yssj);

                // 根据权限显示隐藏Container
                if (WorkCheckActivity.ROLE_CODES[3].equals(authorityRole)) {
                    zgbContainer.setVisibility(View.VISIBLE);
                    gjfbContainer.setVisibility(View.VISIBLE);
                    zgzxContainer.setVisibility(View.VISIBLE);
                } else if (WorkCheckActivity.ROLE_CODES[1].equals(authorityRole)) {
                    zgbContainer.setVisibility(View.VISIBLE);
                    gjfbContainer.setVisibility(View.VISIBLE);
                    zgzxContainer.setVisibility(View.GONE);
                } else if (WorkCheckActivity.ROLE_CODES[0].equals(authorityRole)) {
                    zgbContainer.setVisibility(View.VISIBLE);
                    gjfbContainer.setVisibility(View.GONE);
                    zgzxContainer.setVisibility(View.GONE);
                } else {
                    zgbContainer.setVisibility(View.GONE);
                    gjfbContainer.setVisibility(View.GONE);
                    zgzxContainer.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Receives the outer row index when a row's check icon is tapped; the adapter changes no state
     * itself.
     */
    public interface CheckListener {
        void onCheck(int position);
    }

    /**
     * Receives the outer row index when the open/close icon is tapped; the listener must update
     * isIfOpen and rebind for the row to expand or collapse.
     */
    public interface OpenCloseListener {
        void onOpenClose(int position);
    }

    /**
     * Receives the new horizontal offset each time any row scrolls.
     */
    public interface ScrollListener {
        void onScroll(int scrollX);
    }

}
