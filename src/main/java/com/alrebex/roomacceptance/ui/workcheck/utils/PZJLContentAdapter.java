/*
 * Renders the rows of a quality inspection table in a RecyclerView. Each row shows a left title, a
 * check icon or an open/close icon, and a horizontal list of cells built by a nested adapter from
 * the row's entity. Every bound row holder is kept in a shared list. When one row scrolls
 * sideways, every other kept row is moved to the same offset, and the offset is saved in scrollX
 * so that rows laid out later can start there. Clicks on icons, marks and cells are passed to the
 * registered listeners with the row's index, and the user's role decides which groups of inspector
 * columns are shown.
 */
package com.alrebex.roomacceptance.ui.workcheck.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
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

/**
 * 品质巡检的表格内容Adapter
 */
public class PZJLContentAdapter extends RecyclerView.Adapter {
    private Context context;
    /**
     * Backing rows, replaced as a whole by setEntities; while it is null the table has no rows.
     */
    private List<Entity> entities;
    private OnCheckListener checkListener;//多选监听
    private OnToggleListener toggleListener;//点击分层（收起或者展开）
    private IndexCallback titleClickListener;
    private OnScrollListener scrollListener;//滚动监听
    private IndexTextCallback markListener;
    /**
     * Every row holder bound so far, with no duplicates. Used as the set of rows that scroll
     * together; entries are added but never removed here.
     */
    private List<RowViewHolder> holders= new ArrayList<>();//已经bind的数据
    /**
     * Last horizontal offset reported by any row, shared by all rows; starts at 0.
     */
    private int scrollX = 0;
    /**
     * Chooses the row layout: when it equals 5 the rows are collapsible layers with an open/close
     * icon, otherwise rows show a check icon.
     */
    private int mode;

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        // Safe cast because onCreateViewHolder only ever returns RowViewHolder instances.
        bindHolder((RowViewHolder) holder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return inflateHolder(parent, viewType);
    }

    public PZJLContentAdapter(Context context) {
        this.context = context;
        this.mode= mode;
    }

    public interface OnCheckListener {
        void onChecked(int position);
    }

    public void setTitleClickListener(IndexCallback listener) {
        this.titleClickListener = listener;
    }

    public interface OnToggleListener {
        void onToggled(int position);
    }

    public void setToggleListener(OnToggleListener listener) {
        this.toggleListener = listener;
    }

    public void setCheckListener(OnCheckListener listener) {
        this.checkListener = listener;
    }

    public interface OnScrollListener {
        void onScrolled4(int scrollX);
    }

    public void setScrollListener(OnScrollListener listener) {
        this.scrollListener = listener;
    }

    //标记监听
    public void setMarkListener(IndexTextCallback listener) {
        this.markListener = listener;
    }

    /**
     * Keeps the given list itself rather than a copy and rebinds every visible row, so later
     * changes to that list show only after another notify call.
     */
    public void setEntities(List<Entity> entities) {
        this.entities = entities;
        notifyDataSetChanged();
    }

    @NonNull
    public RowViewHolder inflateHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing false inflates with the parent's layout params but leaves attaching to the
        // RecyclerView.
        View root = LayoutInflater.from(context).inflate(R.layout.layout_item_content, parent, false);
        return new RowViewHolder(root);
    }


    /**
     * Resets every view of a possibly recycled holder from the entity at position, wires the click
     * forwarding, builds a fresh nested cell adapter, and hooks the holder into scroll syncing.
     */
    public void bindHolder(@NonNull RowViewHolder holder, @SuppressLint("RecyclerView") int position) {
        holder.leftTitle.setText(entities.get(position).getLeftTitle());
        // In mode 5 the toggle icon is shown and the check icon hidden; in any other mode it is
        // the reverse. INVISIBLE keeps the hidden icon's space, so titles stay aligned across
        // modes.
        holder.toggleIcon.setVisibility(mode==5?View.VISIBLE:View.INVISIBLE);
        holder.toggleIcon.setImageResource(entities.get(position).isIfOpen()?R.drawable.icon_workcheck_zk:R.drawable.icon_workcheck_sq);//是否打开图标
        holder.checkIcon.setVisibility(mode==5?View.INVISIBLE:View.VISIBLE);
        holder.checkIcon.setImageResource(entities.get(position).isCheck()?R.drawable.icon_workcheck_select:R.drawable.icon_workcheck_noselect);//勾选图标
        // The timeout icon is hidden on every bind, so a recycled holder never keeps an earlier
        // state.
        holder.timeoutIcon.setVisibility(View.GONE);
        //选中事件
        holder.checkIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkListener != null) {
                    // position is the one captured at bind time, so the listener gets the row
                    // index from the last bind of this holder.
                    checkListener.onChecked(position);
                }
            }
        });
        //打开或关闭事件
        holder.toggleIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (toggleListener != null) {
                    toggleListener.onToggled(position);
                }
            }
        });

        // Hidden first because holders are recycled; only in mode 5 is it shown again, and only
        // when the entity is open. Example: mode 5 with isIfOpen() true gives VISIBLE, any other
        // mode gives GONE.
        holder.content.setVisibility(View.GONE);
        if (mode==5){//分层
            holder.content.setVisibility(entities.get(position).isIfOpen()?View.VISIBLE:View.GONE);
        }
        // A new horizontal layout manager and cell adapter are made on each bind, since one
        // RecyclerView cannot share a layout manager with another.
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);//设置滚动方向

        holder.rightList.setLayoutManager(layoutManager);
        holder.rightList.setHasFixedSize(true);
        // Gets the row's entity and row index so cell clicks can report the row, not the cell.
        TopScrollAdapter topScrollAdapter = new TopScrollAdapter(context,mode,entities.get(position),position);
        topScrollAdapter.setContents(entities.get(position).getRightDatas());//每一行的数据
        holder.rightList.setAdapter(topScrollAdapter);

        // A recycled holder may be bound many times; the check keeps it in the list only once, so
        // it is not scrolled twice per event.
        if(!holders.contains(holder)){
            holders.add(holder);
        }

        //所有的子Item联动
        holder.scrollView.setOnCustomScrollChangeListener(new CustomHorizontalScrollView.OnCustomScrollChangeListener() {
            @Override
            public void onScrolled(CustomHorizontalScrollView v, int l, int t, int oldl, int oldt) {
                for (int i = 0; i < holders.size(); i++) {
                    RowViewHolder other = holders.get(i);
                    // The source row is skipped because it is already at offset l; only the x
                    // offset is copied, y stays 0.
                    if (other != holder) {
                        other.scrollView.scrollTo(l, 0);
                    }
                }
                if (scrollListener != null) {
                    scrollListener.onScrolled4(l);
                }
                // Saved after the other rows are moved, so rows laid out later via the global
                // layout listener start at this offset.
                scrollX = l;
            }
        });
        //这行代码让正展开的层也滚动到指定位置
        holder.scrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The initialized flag limits this to the first layout pass: after the saved
                // offset is applied once, later layouts leave the user's scrolling alone.
                if (!holder.isInitialized()) {
                    holder.scrollView.scrollTo(scrollX, 0);
                    holder.setInitialized(true);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the table can be shown before setEntities is called.
        return entities == null ? 0 : entities.size();
    }

    /**
     * Returns the live list the adapter appends to, so callers see holders bound later too.
     */
    public List<RowViewHolder> getHolders() {
        return holders;
    }

    public int getScrollX() {
        return scrollX;
    }

    public class RowViewHolder extends RecyclerView.ViewHolder {
        TextView leftTitle;
        ImageView checkIcon;
        ImageView toggleIcon;
        ImageView timeoutIcon;
        LinearLayout content;
        RecyclerView rightList;
        public  CustomHorizontalScrollView scrollView;
        /**
         * False until the saved scroll offset has been applied to this holder; only ever set to
         * true here.
         */
        private boolean initialized;

        public boolean isInitialized() {
            return initialized;
        }

        public void setInitialized(boolean initialized) {
            this.initialized = initialized;
        }

        public RowViewHolder(@NonNull View itemView) {
            super(itemView);
            leftTitle = itemView.findViewById(R.id.tv_left_title);
            checkIcon = itemView.findViewById(R.id.iv_ischeck);
            timeoutIcon = itemView.findViewById(R.id.iv_outTime);
            toggleIcon = itemView.findViewById(R.id.iv_openClose);
            content = itemView.findViewById(R.id.linear_content);
            rightList = itemView.findViewById(R.id.rv_item_right);
            scrollView = itemView.findViewById(R.id.hor_item_scrollview);
        }
    }

    /**
     * 右边内容Item Adapter
     */
    class TopScrollAdapter extends RecyclerView.Adapter {
        /**
         * Adapter for one row's horizontal cells; one instance is made for each row bind, and the
         * inner class reads the outer adapter's listeners.
         */
        private Context context;
        private List<ListContents> contents;
        private CustomDialog dialog;
        int mode;
        private String role;
        Entity entity;
        /**
         * Index of the owning row in the outer adapter, not a cell index; every click below
         * reports this value.
         */
        int position;

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            bindHolder((TopScrollViewHolder) holder, position);
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return inflateHolder(parent, viewType);
        }

        public TopScrollAdapter(Context context,int mode,Entity entity,int position) {
            this.context = context;
            this.mode = mode;
            this.entity = entity;
            this.position = position;
            // Role is read once per adapter; null becomes an empty string, which matches no role
            // code, so all inspector groups end up hidden.
            this.role = WorkCheckActivity.getAuthorityRole(context);
            if(role == null){
                role = "";
            }
        }

        /**
         * Like setEntities, keeps the given list and redraws all cells.
         */
        public void setContents(List<ListContents> contents) {
            this.contents = contents;
            notifyDataSetChanged();

        }

        @NonNull
        public TopScrollViewHolder inflateHolder(@NonNull ViewGroup parent, int viewType) {
            View root = LayoutInflater.from(context).inflate(R.layout.layout_item_top_scroll_pzjl, parent, false);
            return new TopScrollViewHolder(root);
        }

        public void bindHolder(@NonNull TopScrollViewHolder holder, int position) {
            ListContents content = contents.get(position);
            //设置背景色

            holder.root.setBackgroundColor(context.getResources().getColor(R.color.white));
            //设置每一行的值
            holder.companyName.setText(content.getValue1());//公司名称
            // Values 1 to 9 are passed to setText as they are, while values 10 to 19 below are
            // turned from null into an empty string first.
            holder.projectName.setText(content.getValue2());//项目名称
            holder.building.setText(content.getValue3());//楼栋
            holder.yjpText.setText(content.getValue4());//验基础
            holder.type.setText(content.getValue5());//类型
            holder.qualityStatus.setText(content.getValue6());//检验批状态
            holder.constructionUnit.setText(content.getValue7());//施工单位
            holder.safetyCheckTime.setText(content.getValue8());//安全巡检时间
            holder.submitDate.setText(content.getValue9());//提交日期

            //质量负责人巡检
            String zgbCheck = content.getValue10()==null?"":content.getValue10();
            // Each inspector group shows its check result, inspector, an optional date, and a mark
            // from values 10 to 19 in that order.
            holder.zgbCheck.setText(zgbCheck);//质量负责人巡检
            String zgbChecker = content.getValue11()==null?"":content.getValue11();
            holder.zgbChecker.setText(zgbChecker);//质量负责人巡 检人
            String zgbMark = content.getValue12()==null?"":content.getValue12();
            holder.zgbMark.setText(zgbMark);//质量负责人巡检 标记
            //工程副部长巡检
            String gjfbCheck = content.getValue13()==null?"":content.getValue13();
            holder.gjfbCheck.setText(gjfbCheck);//工程副部长巡检
            String gjfbChecker = content.getValue14()==null?"":content.getValue14();
            holder.gjfbChecker.setText(gjfbChecker);//工程副部长巡 检人
            String gjfbMark = content.getValue15()==null?"":content.getValue15();
            holder.gjfbMark.setText(gjfbMark);//工程副部长巡检 标记
            //质安执行巡检
            String zgzxCheck = content.getValue16()==null?"":content.getValue16();
            holder.zgzxCheck.setText(zgzxCheck);//质安执行巡检
            String zgzxChecker = content.getValue17()==null?"":content.getValue17();
            holder.zgzxChecker.setText(zgzxChecker);//质安执行巡 检人
            String zgzxjcDate = content.getValue18()==null?"":content.getValue18();
            holder.zgzxjcDate.setText(zgzxjcDate);//质安执巡检日期
            String zgzxMark = content.getValue19()==null?"":content.getValue19();
            holder.zgzxMark.setText(zgzxMark);//质安执行巡检标记


            //巡检的标记点击
            holder.zgbMark.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each mark view reports the row index together with a fixed key telling the
                    // listener which inspector group's mark was tapped.
                    if (markListener != null) {
                        markListener.onIndexText(TopScrollAdapter.this.position, "zgbj");
                    }
                }
            });
            holder.gjfbMark.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (markListener != null) {
                        markListener.onIndexText(TopScrollAdapter.this.position, "gjbj");
                    }
                }
            });
            holder.zgzxMark.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (markListener != null) {
                        markListener.onIndexText(TopScrollAdapter.this.position, "zgzxbj");
                    }
                }
            });


            //点击事件
            holder.root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (titleClickListener != null) {
                        // Tapping anywhere on the cell reports the owning row's index, the same
                        // index the title listener would need to open that row.
                        titleClickListener.onIndex(TopScrollAdapter.this.position);
                    }
                }
            });
            // Runs after all texts are set, so only non-text children of the cell's layout are
            // hidden.
            hideNonTextChildren(holder);//隐藏其他没内容的view
        }

        private void showMarkDialog(String text) {
            //显示标记信息
            List<SelectListBottomDialog.BottomSelectItem> selectItems = new ArrayList<>();
            SelectListBottomDialog.BottomSelectItem item = new SelectListBottomDialog.BottomSelectItem();
            item.setText7(text);
            selectItems.add(item);
            if (dialog == null) {
                int screenWidth = UiUtils.getScreenWidth(context);
                screenWidth = screenWidth * 7 / 8;
                dialog = new CustomDialog.Builder(context)
                        .setContentLayout(R.layout.list_dialog_layout)
                        .setSize(screenWidth, WindowManager.LayoutParams.WRAP_CONTENT)
                        .setText(R.id.tvTitle, "标记")
                        .create();
            }
            ListView listView = (ListView) dialog.getView(R.id.listView);
            SelectListBottomDialog.BottomCheckItemAdapter adapter = (SelectListBottomDialog.BottomCheckItemAdapter) listView.getAdapter();
            if (adapter == null) {
                listView.setAdapter(new SelectListBottomDialog.BottomCheckItemAdapter(context, selectItems));
            } else {
                adapter.setItems(selectItems);
                adapter.notifyDataSetChanged();
            }
            dialog.show();
        }

        /**
         * Looks only one level below the root: direct children of its first child that are not
         * TextViews become INVISIBLE, keeping their space so column widths stay the same across
         * rows.
         */
        private void hideNonTextChildren(TopScrollViewHolder holder) {
            // Needs the root's first child to be a ViewGroup; any other view type would fail this
            // cast.
            ViewGroup root = (ViewGroup) holder.root.getChildAt(0);
            int childCount = root.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View childViewAt = root.getChildAt(i);
                if (childViewAt instanceof TextView) {
                    continue;
                }
                childViewAt.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public int getItemCount() {
            // Rows with no right-side data show no cells.
            return contents == null ? 0 : contents.size();
        }

        /**
         * Finds every cell view once, when the holder is created, and fixes which inspector groups
         * are visible from the role of the adapter that made it.
         */
        class TopScrollViewHolder extends RecyclerView.ViewHolder {
            TextView companyName;//公司名称


            TextView projectName;//项目名称
            TextView building;//楼栋
            TextView yjpText;//验收批
            TextView type;//类型
            TextView qualityStatus;//质量状态
            TextView constructionUnit;//施工单位
            TextView safetyCheckTime;//管家安全巡检时间
            TextView submitDate;//提交时间


            //带角色的
            View zgbContainer,gjfbContainer,zgzxContainer;
            TextView zgbCheck,zgbChecker,zgbMark;//质量负责人巡检
            TextView gjfbCheck,gjfbChecker,gjfbMark;//工程副部长巡检
            TextView zgzxCheck,zgzxChecker,zgzxjcDate,zgzxMark;//质安执行巡检

            /**
             * Outer frame of the cell; its first child is the layout searched by
             * hideNonTextChildren.
             */
            ViewGroup root;

            public TopScrollViewHolder(@NonNull View itemView) {
                super(itemView);
                zgbContainer = itemView.findViewById(R.id.ll_zgb_container);
                gjfbContainer = itemView.findViewById(R.id.ll_gjfb_container);
                zgzxContainer = itemView.findViewById(R.id.ll_zgzx_container);
                //带角色的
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


                root = itemView.findViewById(R.id.fl_root);

                companyName = itemView.findViewById(R.id.tv_gsmc);//公司名称
                projectName = itemView.findViewById(R.id.tv_xmmc);//项目名称
                building = itemView.findViewById(R.id.tv_lddy);//楼栋单元
                yjpText = itemView.findViewById(R.id.tv_yjp);//验基础
                type = itemView.findViewById(R.id.tv_lx);//类型
                qualityStatus = itemView.findViewById(R.id.tv_jypzt);//检验批状态
                constructionUnit = itemView.findViewById(R.id.tv_sgdw);//施工单位
                safetyCheckTime = itemView.findViewById(R.id.tv_paqssj);//安全巡检时间
                submitDate = itemView.findViewById(R.id.tv_tjrq);//提交日期
                zgzxjcDate = itemView.findViewById(R.id.tv_zgzxjc_date);//质安执行巡检日期

                //根据角色名写死的
                if(WorkCheckActivity.ROLE_CODES[3].equals(role)){
                    zgbContainer.setVisibility(View.VISIBLE);
                    gjfbContainer.setVisibility(View.VISIBLE);
                    zgzxContainer.setVisibility(View.VISIBLE);
                }else if(WorkCheckActivity.ROLE_CODES[1].equals(role)){
                    zgbContainer.setVisibility(View.VISIBLE);
                    gjfbContainer.setVisibility(View.VISIBLE);
                    zgzxContainer.setVisibility(View.GONE);
                }else if(WorkCheckActivity.ROLE_CODES[0].equals(role)){
                    zgbContainer.setVisibility(View.VISIBLE);
                    gjfbContainer.setVisibility(View.GONE);
                    zgzxContainer.setVisibility(View.GONE);
                }else{//没有任何权限
                    // Any other role, including the empty string used for a missing role, hides
                    // all three groups.
                    zgbContainer.setVisibility(View.GONE);
                    gjfbContainer.setVisibility(View.GONE);
                    zgzxContainer.setVisibility(View.GONE);
                }
            }
        }
    }


}
