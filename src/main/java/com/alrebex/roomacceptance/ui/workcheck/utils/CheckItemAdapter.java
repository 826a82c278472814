/*
 * Shows a list of Entity rows in a RecyclerView and forwards taps to optional callbacks. Each row
 * has a fixed left part (title, check, expand and overdue icons) and a right part: a horizontal
 * scroll view holding a nested BottomScrollAdapter that lists the entity's getRightDatas() values.
 * The adapter-wide type chosen at construction decides which icons, columns and role-based check
 * sections appear. For type 5 it also lists detail documents under open rows. Every bound holder
 * goes into the holders list, and the last offset goes into scrollX, so scrolling one row scrolls
 * all others and late rows restore the shared offset. Listeners are null-checked and read only at
 * click time, so they can be set before or after setEntities.
 */
package com.alrebex.roomacceptance.ui.workcheck.utils;

import android.annotation.SuppressLint;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.ui.workcheck.WorkCheckActivity;
import com.alrebex.roomacceptance.ui.workcheck.bean.Entity;
import com.alrebex.roomacceptance.ui.workcheck.bean.ListContents;
import com.alrebex.roomacceptance.ui.workcheck.listener.IndexCallback;
import com.alrebex.roomacceptance.ui.workcheck.listener.IndexTextCallback;
import com.alrebex.roomacceptance.ui.workcheck.listener.TextPairCallback;
import com.alrebex.roomacceptance.ui.workcheck.model.ResponseSubItemData;
import com.alrebex.roomacceptance.ui.workcheck.view.CustomHorizontalScrollView;
import com.alrebex.roomacceptance.util.Logger;
import com.alrebex.roomacceptance.util.UiUtils;
import com.alrebex.roomacceptance.wiget.SelectListBottomDialog;
import com.alrebex.sdk.camera.dialog.CustomDialog;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for the outer list. Its row layout is the same for every type; only the visibility of
 * parts changes. So a recycled holder is always reconfigured in full by onBindViewHolder.
 */
public class CheckItemAdapter extends RecyclerView.Adapter<CheckItemAdapter.CheckItemViewHolder> {

    private Context context;

    /**
     * Fixed for the adapter's lifetime and passed unchanged to every BottomScrollAdapter as its
     * viewType. Values below 4 show the check box, 3 adds the overdue icon, and 5 enables
     * expandable detail rows.
     */
    private int type;

    /**
     * Held by reference, not copied. Code that changes the list or an entity's open/check flags
     * must call a notify method (or setEntities again) before the rows update.
     */
    private List<Entity> entities;

    private IndexCallback rootClickListener;//item点击事件

    private TextPairCallback tagClickListener;//展开列表中单据的点击事件

    private IndexTextCallback markClickListener;//标记点击事件

    /**
     * Receives the outer row index when the expand icon is tapped. Toggling the entity's open flag
     * and rebinding is left to the receiver; the adapter only reads isIfOpen().
     */
    private OpenCloseCallback openCloseListener;

    /**
     * Receives the outer row index when the check icon is tapped. The icon image reflects
     * isCheck() only on the next bind.
     */
    private CheckCallback checkCallback;

    /**
     * Told the shared horizontal offset after the other rows have already been scrolled to it.
     */
    private ScrollCallback scrollListener;

    /**
     * Every holder that has ever been bound, each added once. The scroll listener walks this list
     * to keep rows aligned. Nothing in this class removes entries, so it also keeps holders that
     * are currently detached.
     */
    private List<CheckItemViewHolder> holders = new ArrayList<>();

    /**
     * Last horizontal offset reported by any row, starting at 0. Rows that lay out later scroll to
     * it once, so new or recycled rows line up with the rest.
     */
    private int scrollX = 0;
    /**
     * Created lazily on the first showMarkDialog call and reused afterwards.
     */
    private CustomDialog dialog;

    public void setTagClickListener(TextPairCallback tagClickListener) {
        this.tagClickListener = tagClickListener;
    }

    public void setRootClickListener(IndexCallback rootClickListener) {
        this.rootClickListener = rootClickListener;
    }

    public void setMarkClickListener(IndexTextCallback markClickListener) {
        this.markClickListener = markClickListener;
    }

    public void setOpenCloseListener(OpenCloseCallback openCloseListener) {
        this.openCloseListener = openCloseListener;
    }

    public void setCheckListener(CheckCallback checkListener) {
        this.checkCallback = checkListener;
    }

    public void setScrollListener(ScrollCallback scrollListener) {
        this.scrollListener = scrollListener;
    }

    public CheckItemAdapter(final Context context, int type) {
        this.context = context;
        this.type = type;
    }

    /**
     * Replaces the whole list and redraws every row. A null list is allowed; getItemCount then
     * reports 0.
     */
    public void setEntities(List<Entity> entities) {
        this.entities = entities;
        notifyDataSetChanged();
    }

    /**
     * Rebuilds every part of the row from the entity at position. Because holders are recycled,
     * each visibility and image is set on every bind rather than only when it differs from the
     * layout default.
     */
    @Override
    public void onBindViewHolder(@NonNull final CheckItemViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        holder.titleView.setText(entities.get(position).getLeftTitle());

        // numView is hidden only here. Since type never changes for this adapter, a holder never
        // needs it shown again.
        if (type == 5) {
            holder.numView.setVisibility(View.GONE);
        }
        if (type == 5) {
            holder.openCloseIcon.setVisibility(View.VISIBLE);
        } else {
            holder.openCloseIcon.setVisibility(View.INVISIBLE);
        }
        // The image follows the open flag even when the icon is invisible, so the icon always
        // matches the data once made visible.
        holder.openCloseIcon.setImageResource(entities.get(position).isIfOpen() ? R.drawable.icon_workcheck_zk : R.drawable.icon_workcheck_sq);

        if (type < 4) {
            holder.checkIcon.setVisibility(View.VISIBLE);
        } else {
            holder.checkIcon.setVisibility(View.INVISIBLE);
        }
        // Example: type 2 with isCheck() true shows the icon with the selected image; type 4 keeps
        // it invisible but still assigns the image.
        holder.checkIcon.setImageResource(entities.get(position).isCheck() ? R.drawable.icon_workcheck_select : R.drawable.icon_workcheck_noselect);

        if (type == 3) {
            // Only type 3 uses the overdue flag; every other type forces the icon GONE so a
            // recycled view cannot show a stale one.
            int visibility = entities.get(position).isIfOutTime() ? View.VISIBLE : View.GONE;
            holder.outTimeIcon.setVisibility(visibility);
        } else {
            holder.outTimeIcon.setVisibility(View.GONE);
        }

        // The listeners capture the position passed to this bind. A tap reports that index until
        // the row is bound again.
        holder.checkIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkCallback != null) {
                    checkCallback.onCheckClick(position);
                }
            }
        });
        holder.openCloseIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (openCloseListener != null) {
                    openCloseListener.onOpenCloseClick(position);
                }
            }
        });

        // Cleared on every bind because a recycled holder may still hold detail rows from another
        // entity. Without removeAllViews the rows would pile up on each rebind.
        holder.contentLayout.setVisibility(View.GONE);
        holder.contentLayout.removeAllViews();
        // Logs each row's index and open state on every bind.
        Log.d("httplogs", position + "-----" + entities.get(position).isIfOpen());
        if (type == 5) {
            // The detail rows are built even for closed entities, so opening only needs a
            // visibility change on the next bind.
            holder.contentLayout.setVisibility(entities.get(position).isIfOpen() ? View.VISIBLE : View.GONE);

            // Each list has its own try block. A null detail object or a missing list throws, and
            // the swallowed exception skips only that group. Groups are appended in this order, as
            // detail types 2, 3 and then 1.
            try {
                List<ResponseSubItemData.SubItem.ChkInstructionVisaListBean> chkInstructionVisaList = entities.get(position).getDetailData().getData().getChkInstructionVisaList();
                for (int i = 0; i < chkInstructionVisaList.size(); i++) {
                    // The bean is serialized to JSON with Gson and stored on the detail row. A tap
                    // hands that JSON back through tagClickListener.
                    addDetailView(2, new Gson().toJson(chkInstructionVisaList.get(i)),
                            holder.contentLayout, chkInstructionVisaList.get(i).getStatus(), chkInstructionVisaList.get(i).getSerialNumber(),

                            chkInstructionVisaList.get(i).isReviewedByZG(), chkInstructionVisaList.get(i).isMarkedByZG(),
                            chkInstructionVisaList.get(i).isReviewedByGJ(), chkInstructionVisaList.get(i).isMarkedByGJ(), chkInstructionVisaList.get(i).getLastMarkByZG(), chkInstructionVisaList.get(i).getLastMarkByGJ());
                }
            } catch (Exception e) {
            }

            try {
                List<ResponseSubItemData.SubItem.ChkInstructionVisakListBean> chkInstructionVisakList = entities.get(position).getDetailData().getData().getChkInstructionVisakList();
                for (int i = 0; i < chkInstructionVisakList.size(); i++) {
                    addDetailView(3, new Gson().toJson(chkInstructionVisakList.get(i)),
                            holder.contentLayout, chkInstructionVisakList.get(i).getStatus(), chkInstructionVisakList.get(i).getSerialNumber(),

                            chkInstructionVisakList.get(i).isReviewedByZG(), chkInstructionVisakList.get(i).isMarkedByZG(),
                            chkInstructionVisakList.get(i).isReviewedByGJ(), chkInstructionVisakList.get(i).isMarkedByGJ(), chkInstructionVisakList.get(i).getLastMarkByZG(), chkInstructionVisakList.get(i).getLastMarkByGJ());
                }
            } catch (Exception e) {
            }
            try {
                List<ResponseSubItemData.SubItem.ChkInstructionEvidenceListBean> chkInstructionEvidenceList = entities.get(position).getDetailData().getData().getChkInstructionEvidenceList();
                for (int i = 0; i < chkInstructionEvidenceList.size(); i++) {
                    addDetailView(1, new Gson().toJson(chkInstructionEvidenceList.get(i)),
                            holder.contentLayout, chkInstructionEvidenceList.get(i).getStatus(), chkInstructionEvidenceList.get(i).getSerialNumber(),

                            chkInstructionEvidenceList.get(i).isReviewedByZG(), chkInstructionEvidenceList.get(i).isMarkedByZG(),
                            chkInstructionEvidenceList.get(i).isReviewedByGJ(), chkInstructionEvidenceList.get(i).isMarkedByGJ(), chkInstructionEvidenceList.get(i).getLastMarkByZG(), chkInstructionEvidenceList.get(i).getLastMarkByGJ());
                }
            } catch (Exception e) {
            }
        }
        // A new horizontal layout manager and nested adapter are made on every bind, so the
        // right-hand list always shows this entity's getRightDatas().
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        holder.rightRecycler.setLayoutManager(linearLayoutManager);

        holder.rightRecycler.setHasFixedSize(true);
        // The outer row index is passed in so that taps inside the nested list report the outer
        // row, not the cell index.
        BottomScrollAdapter adapter = new BottomScrollAdapter(context, type, entities.get(position), position);
        adapter.setContents(entities.get(position).getRightDatas());
        holder.rightRecycler.setAdapter(adapter);

        // Tapping the left content area reports the outer row index, the same value the nested
        // rootView tap reports.
        holder.contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(rootClickListener != null){
                    rootClickListener.onIndex(position);
                }
            }
        });

        // contains() keeps each holder in the list once, even though a holder is bound many times.
        if (!holders.contains(holder)) {
            holders.add(holder);
        }
        // Replaces any earlier scroll listener on this holder, so the closure always refers to the
        // current holder for the self-check below.
        holder.horizontalScroll.setOnCustomScrollChangeListener(new CustomHorizontalScrollView.OnCustomScrollChangeListener() {
            @Override
            public void onScrolled(CustomHorizontalScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // keep every row scrolled to the same horizontal offset
                for (int i = 0; i < holders.size(); i++) {
                    CheckItemViewHolder vh = holders.get(i);
                    // Skipping the source row avoids re-scrolling the view that produced the
                    // event. Only the x offset is copied; y is always set to 0.
                    if (vh != holder) {
                        vh.horizontalScroll.scrollTo(scrollX, 0);
                    }
                }

                if (scrollListener != null) {
                    scrollListener.onScrolled5(scrollX);
                }
                // Recorded last, so rows that lay out later use the latest offset. Example: a drag
                // to 240 moves every other holder to 240, reports 240, then stores 240 here.
                CheckItemAdapter.this.scrollX = scrollX;
            }
        });
        // A listener is added on every bind. The isRestored flag limits the effect to the first
        // layout pass that sees it as false.
        holder.horizontalScroll.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Restoring in a layout callback rather than at bind time lets scrollTo act once
                // the scroll view has been measured. The shown code never clears the flag, so each
                // holder restores once in its lifetime.
                if (!holder.isRestored()) {
                    holder.horizontalScroll.scrollTo(scrollX, 0);
                    holder.setRestored(true);
                }

            }
        });
    }

    /**
     * @param type         单据类别：1=检查依据，2=签证(Visa)，3=签证(Visak)
     * @param ifClick      该单据的JSON数据
     * @param serialNumber
     * @param hasCheckZG
     */
    private void addDetailView(final int type, final String ifClick, LinearLayout linearLayout,
                               String status, final String serialNumber,

                               final boolean hasCheckZG, boolean hasMarkZG, boolean hasCheckGJ, boolean hasMarkGJ, String markLabelZG, String markLabelGJ
    ) {
        // Builds one detail row and appends it to linearLayout. Any exception not caught by the
        // inner try (for example from inflation or role lookup) is swallowed, and the row is then
        // not added.
        try {
            // Inflated with a null parent, so the root's layout_ attributes are not applied. The
            // row takes the default params of the LinearLayout it is added to.
            View item = LayoutInflater.from(context).inflate(R.layout.layout_workcheck_zldsub, null);

            TextView tv_state = (TextView) item.findViewById(R.id.tv_state);
            tv_state.setText(status);

            TextView tv_dic = (TextView) item.findViewById(R.id.tv_dic);
            tv_dic.setText(serialNumber);

            final TextView zgjcView = (TextView) item.findViewById(R.id.tv_zgjc);
            // The first check label (index 1) always shows. Example: hasCheckZG false gives
            // "综管未检查".
            String textZgjc = buildStatusText(1, hasCheckZG);
            zgjcView.setText(textZgjc);

            TextView zgbjView = (TextView) item.findViewById(R.id.tv_zgbj);
            zgbjView.setText(markLabelZG);
            // INVISIBLE rather than GONE keeps the mark label's space, so the columns stay aligned
            // whether or not a mark exists.
            int zgMarkStatus = hasMarkZG == true ? View.VISIBLE : View.INVISIBLE;
            zgbjView.setVisibility(zgMarkStatus);

            final TextView gjbjView = (TextView) item.findViewById(R.id.tv_gjbj);
            final TextView gjjcView = (TextView) item.findViewById(R.id.tv_gjjc);
            // Both views for the ROLE_CODES[1] role start hidden and are shown only when the
            // current role matches.
            gjbjView.setVisibility(View.GONE);
            gjjcView.setVisibility(View.GONE);

            String role = WorkCheckActivity.getAuthorityRole(context);
            // The role is read at build time. A role change takes effect only when the rows are
            // rebuilt on the next bind.
            boolean isGJRole = role.equals(WorkCheckActivity.ROLE_CODES[1]);
            if (isGJRole) {
                gjjcView.setVisibility(View.VISIBLE);
                String textJj = buildStatusText(3, hasCheckGJ);
                gjjcView.setText(textJj);

                String label = markLabelGJ;
                gjbjView.setText(label);
                int gjMarkStatus = hasMarkGJ == true ? View.VISIBLE : View.INVISIBLE;
                gjbjView.setVisibility(gjMarkStatus);
            }

            try {
                // Type and JSON are stored as view tags under two ids. The click handler reads
                // them back from the tapped view instead of capturing the parameters.
                item.setTag(R.id.zldtag1, type);
                item.setTag(R.id.zldtag2, ifClick);
                item.setClickable(true);
                item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Nothing happens on tap when no tagClickListener is set; the label is not
                        // updated either.
                        if (tagClickListener != null) {
                            String role = WorkCheckActivity.getAuthorityRole(context);
                            boolean isGJRole = role.equals(WorkCheckActivity.ROLE_CODES[1]);
                            // The label for the current role is switched to the checked wording at
                            // once, before the listener runs, so the row shows the new state
                            // without waiting for a rebind.
                            if (isGJRole) {
                                String label = buildStatusText(3, true);
                                gjjcView.setText(label);
                            } else {
                                String label = buildStatusText(1, true);
                                zgjcView.setText(label);
                            }
                            Logger.debugWithTag("LogUtils", v.getTag(R.id.zldtag2).toString());
                            // Both tags are passed as strings. Example: a row built with type 2
                            // sends "2" and that bean's JSON.
                            tagClickListener.onTextPair(v.getTag(R.id.zldtag1).toString(), v.getTag(R.id.zldtag2).toString());
                        }
                    }
                });
            } catch (Exception e) {
                Logger.debugWithTag("LogUtils", e.toString());
            }

            linearLayout.addView(item);
        } catch (Exception e) {
        }
    }

    /**
     * Picks a prefix and suffix by index and inserts "已" when hasChecked is true, otherwise "未".
     * Example: (3, true) gives "管监已检查". An index outside 1 to 4 returns an empty string.
     */
    private String buildStatusText(int index, boolean hasChecked) {

        String label = "";
        if (index == 1) {
            label = "综管" + (hasChecked == true ? "已" : "未") + "检查";
        } else if (index == 2) {
            label = "综管" + (hasChecked == true ? "已" : "未") + "标记";
        } else if (index == 3) {
            label = "管监" + (hasChecked == true ? "已" : "未") + "检查";
        } else if (index == 4) {
            label = "管监" + (hasChecked == true ? "已" : "未") + "标记";
        }

        return label;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the RecyclerView can be attached before setEntities is
        // called.
        return entities == null ? 0 : entities.size();
    }

    @NonNull
    @Override
    public CheckItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_item_content, parent, false);
        return new CheckItemViewHolder(view);
    }

    /**
     * Inner (non-static) holder for one outer row. It caches child views looked up once in the
     * constructor.
     */
    public class CheckItemViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout numView;
        TextView titleView;
        //展开/关闭
        ImageView openCloseIcon;
        //CheckBox
        ImageView checkIcon;
        //超时图标
        ImageView outTimeIcon;
        //item
        RelativeLayout contentView;
        //展开/关闭
        LinearLayout contentLayout;


        RecyclerView rightRecycler;
        /**
         * Public so that code holding getHolders() can scroll rows directly.
         */
        public CustomHorizontalScrollView horizontalScroll;

        /**
         * Starts false and is set true after the first scroll restore in onBindViewHolder.
         */
        private boolean isRestored;

        public boolean isRestored() {
            return isRestored;
        }

        public void setRestored(boolean restored) {
            isRestored = restored;
        }

        public CheckItemViewHolder(@NonNull View itemView) {
            super(itemView);

            numView = (RelativeLayout) itemView.findViewById(R.id.numView);
            titleView = (TextView) itemView.findViewById(R.id.tv_left_title);
            checkIcon = (ImageView) itemView.findViewById(R.id.iv_ischeck);
            outTimeIcon = (ImageView) itemView.findViewById(R.id.iv_outTime);
            openCloseIcon = (ImageView) itemView.findViewById(R.id.iv_openClose);
            contentLayout = (LinearLayout) itemView.findViewById(R.id.linear_content);

            rightRecycler = (RecyclerView) itemView.findViewById(R.id.rv_item_right);
            horizontalScroll = (CustomHorizontalScrollView) itemView.findViewById(R.id.hor_item_scrollview);
            contentView = (RelativeLayout) itemView.findViewById(R.id.contentView);
        }
    }

    /**
     * Called with the shared horizontal offset each time any row scrolls.
     */
    public interface ScrollCallback {
        public void onScrolled5(int scrollX);
    }

    public interface OpenCloseCallback {
        public void onOpenCloseClick(int position);
    }

    public interface CheckCallback {
        public void onCheckClick(int position);
    }

    /**
     * Inner (non-static) adapter for one outer row's horizontal cells. It uses the outer
     * markClickListener and rootClickListener directly, so it sees listeners set on the outer
     * adapter after it was made.
     */
    class BottomScrollAdapter extends RecyclerView.Adapter<BottomScrollAdapter.BottomScrollViewHolder> {

        private Context context;
        /**
         * Copied from the outer adapter's type and used as a case selector, not as RecyclerView's
         * view type. onCreateViewHolder always inflates the same layout.
         */
        int viewType;
        /**
         * Outer row index, shadowed by the cell position parameter of onBindViewHolder. Callbacks
         * use BottomScrollAdapter.this.position so they report the outer row.
         */
        int position;
        private List<ListContents> contents;
        Entity entity;
        /**
         * Read once per adapter, and a new adapter is made on every outer bind. A null role
         * becomes empty, so it matches no role code in applyTypeVisibility and every check section
         * is hidden.
         */
        private String role;

        public BottomScrollAdapter(Context context, int viewType, Entity entity, int position) {
            this.context = context;
            this.viewType = viewType;
            this.entity = entity;
            this.position = position;

            role = WorkCheckActivity.getAuthorityRole(context);
            if (role == null) {
                role = "";
            }
        }

        public void setContents(List<ListContents> contents) {
            this.contents = contents;
            notifyDataSetChanged();
        }

        /**
         * Sets visibility first, then fills the fields the type uses. The same value slot can land
         * in a different view per type: value3 fills orderNo for types 1 to 3 but remark for 4 and
         * 5.
         */
        @Override
        public void onBindViewHolder(@NonNull BottomScrollViewHolder holder, int position) {
            ListContents content = contents.get(position);
            try {
                // Runs before the text is set, so a recycled cell from another layout state never
                // keeps the wrong columns.
                applyTypeVisibility(holder, viewType);
                if (viewType == 1) {
                    holder.companyName.setText(content.getValue1());
                    holder.projectName.setText(content.getValue2());
                    holder.orderNo.setText(content.getValue3());
                    holder.constructionUnit.setText(content.getValue4());
                    holder.contractName.setText(content.getValue5());
                    holder.typeName.setText(content.getValue6());
                    holder.approvalStatus.setText(content.getValue7());
                    holder.submitDate.setText(content.getValue8());
                    // Only type 1 uses value9 here, for lastCheckFlag; type 4 puts value9 in
                    // letterSerialNumber.
                    holder.lastCheckFlag.setText(content.getValue9());

                } else if (viewType == 2) {
                    holder.companyName.setText(content.getValue1());
                    holder.projectName.setText(content.getValue2());
                    holder.orderNo.setText(content.getValue3());
                    holder.constructionUnit.setText(content.getValue4());
                    holder.contractName.setText(content.getValue5());
                    holder.typeName.setText(content.getValue6());
                    holder.approvalStatus.setText(content.getValue7());
                    holder.submitDate.setText(content.getValue8());

                } else if (viewType == 3) {
                    holder.companyName.setText(content.getValue1());
                    holder.projectName.setText(content.getValue2());
                    holder.orderNo.setText(content.getValue3());
                    holder.constructionUnit.setText(content.getValue4());
                    holder.contractName.setText(content.getValue5());
                    holder.typeName.setText(content.getValue6());
                    holder.approvalStatus.setText(content.getValue7());
                    holder.submitDate.setText(content.getValue8());

                } else if (viewType == 4) {
                    holder.companyName.setText(content.getValue1());
                    holder.projectName.setText(content.getValue2());
                    holder.remark.setText(content.getValue3());
                    holder.constructionUnit.setText(content.getValue4());
                    holder.contractName.setText(content.getValue5());
                    holder.typeName.setText(content.getValue6());
                    // Type 4 writes value7 to rectifyStatus, whereas every other type writes it to
                    // approvalStatus, which applyTypeVisibility hides for type 4.
                    holder.rectifyStatus.setText(content.getValue7());
                    holder.submitDate.setText(content.getValue8());

                    holder.letterSerialNumber.setText(content.getValue9());
                    // For type 4, value10 is a column. For types 1 to 3 the same slot feeds the
                    // first check section below.
                    holder.workItemType.setText(content.getValue10());

                } else if (viewType == 5) {
                    holder.companyName.setText(content.getValue1());
                    holder.projectName.setText(content.getValue2());
                    holder.remark.setText(content.getValue3());
                    holder.constructionUnit.setText(content.getValue4());
                    holder.contractName.setText(content.getValue5());
                    holder.typeName.setText(content.getValue6());
                    holder.approvalStatus.setText(content.getValue7());
                    holder.submitDate.setText(content.getValue8());

                }
            } catch (Exception e) {
                // A failure in the column block is only logged. Filling the check sections and
                // attaching the listeners below still runs.
                Log.e("LogUtils", "=========sasa---- " + e.toString());
            }

            // Types 1 to 3 put slots 10 to 19 into three sections of check, checker, (date) and
            // mark. Null becomes an empty string, so a recycled cell never shows an old value.
            if (viewType <= 3) {
                String zgbCheck = content.getValue10() == null ? "" : content.getValue10();
                holder.zgbCheck.setText(zgbCheck);
                String zgbChecker = content.getValue11() == null ? "" : content.getValue11();
                holder.zgbChecker.setText(zgbChecker);
                String zgbMark = content.getValue12() == null ? "" : content.getValue12();
                holder.zgbMark.setText(zgbMark);

                String gjfbCheck = content.getValue13() == null ? "" : content.getValue13();
                holder.gjfbCheck.setText(gjfbCheck);
                String gjfbChecker = content.getValue14() == null ? "" : content.getValue14();
                holder.gjfbChecker.setText(gjfbChecker);
                String gjfbMark = content.getValue15() == null ? "" : content.getValue15();
                holder.gjfbMark.setText(gjfbMark);

                String zgzxCheck = content.getValue16() == null ? "" : content.getValue16();
                holder.zgzxCheck.setText(zgzxCheck);
                String zgzxChecker = content.getValue17() == null ? "" : content.getValue17();
                holder.zgzxChecker.setText(zgzxChecker);
                String zgzxDate = content.getValue18() == null ? "" : content.getValue18();
                holder.zgzxDate.setText(zgzxDate);
                String zgzxMark = content.getValue19() == null ? "" : content.getValue19();
                holder.zgzxMark.setText(zgzxMark);
            }
            // Every mark tap reports the outer row index and a fixed key naming the section. The
            // receiver uses the key to tell the three sections apart.
            holder.zgbMark.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (markClickListener != null) {
                        // Example: tapping the first section's mark in a cell of outer row 4 calls
                        // onIndexText(4, "zgbj").
                        markClickListener.onIndexText(BottomScrollAdapter.this.position, "zgbj");
                    }
                }
            });
            holder.gjfbMark.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (markClickListener != null) {
                        markClickListener.onIndexText(BottomScrollAdapter.this.position, "gjbj");
                    }
                }
            });
            holder.zgzxMark.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (markClickListener != null) {
                        markClickListener.onIndexText(BottomScrollAdapter.this.position, "zgzxbj");
                    }
                }
            });
            // A tap anywhere on the cell acts like a tap on the outer row's content area.
            holder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (rootClickListener != null) {
                        rootClickListener.onIndex(BottomScrollAdapter.this.position);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            // A null contents list shows no cells.
            return contents == null ? 0 : contents.size();
        }

        @NonNull
        @Override
        public BottomScrollViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.layout_item_bottom_scroll, parent, false);
            return new BottomScrollViewHolder(view);
        }

        /**
         * Hides or shows the columns for each type, then picks check sections by role. An unknown
         * viewType changes no columns and hides all sections.
         */
        private void applyTypeVisibility(BottomScrollViewHolder holder, int viewType) {
            if (viewType == 1) {
                holder.remark.setVisibility(View.GONE);
                holder.rectifyStatus.setVisibility(View.GONE);
                holder.workItemType.setVisibility(View.GONE);
                holder.letterSerialNumber.setVisibility(View.GONE);
                holder.approvalStatus.setVisibility(View.VISIBLE);
                holder.lastCheckFlag.setVisibility(View.VISIBLE);

            } else if (viewType == 2) {
                holder.remark.setVisibility(View.GONE);
                holder.rectifyStatus.setVisibility(View.GONE);
                holder.lastCheckFlag.setVisibility(View.GONE);
                holder.workItemType.setVisibility(View.GONE);
                holder.letterSerialNumber.setVisibility(View.GONE);
                holder.approvalStatus.setVisibility(View.VISIBLE);

            } else if (viewType == 3) {
                holder.remark.setVisibility(View.GONE);
                holder.rectifyStatus.setVisibility(View.GONE);
                holder.lastCheckFlag.setVisibility(View.GONE);
                holder.approvalStatus.setVisibility(View.VISIBLE);
                holder.workItemType.setVisibility(View.GONE);
                holder.letterSerialNumber.setVisibility(View.GONE);

            } else if (viewType == 4) {
                // Types 4 and 5 do not touch the check views inside the sections; hiding their
                // containers in the role block below is enough.
                holder.orderNo.setVisibility(View.GONE);
                holder.approvalStatus.setVisibility(View.GONE);
                holder.lastCheckFlag.setVisibility(View.GONE);
                holder.zgzxDate.setVisibility(View.GONE);
                holder.workItemType.setVisibility(View.VISIBLE);
                holder.letterSerialNumber.setVisibility(View.VISIBLE);

            } else if (viewType == 5) {
                holder.orderNo.setVisibility(View.GONE);
                holder.lastCheckFlag.setVisibility(View.GONE);
                holder.zgzxDate.setVisibility(View.GONE);
                holder.rectifyStatus.setVisibility(View.GONE);
                holder.workItemType.setVisibility(View.GONE);
                holder.letterSerialNumber.setVisibility(View.GONE);
                holder.approvalStatus.setVisibility(View.VISIBLE);
            }

            // Only types 1 to 3 show check sections. ROLE_CODES[3] sees all three, ROLE_CODES[1]
            // the first two, ROLE_CODES[0] the first, and any other role none.
            if (viewType <= 3) {
                // The constant is the receiver of equals, so the empty-string fallback for role
                // simply fails to match.
                if (WorkCheckActivity.ROLE_CODES[3].equals(role)) {
                    holder.zgbContainer.setVisibility(View.VISIBLE);
                    holder.gjfbContainer.setVisibility(View.VISIBLE);
                    holder.zgzxContainer.setVisibility(View.VISIBLE);
                } else if (WorkCheckActivity.ROLE_CODES[1].equals(role)) {//管监
                    holder.zgbContainer.setVisibility(View.VISIBLE);
                    holder.gjfbContainer.setVisibility(View.VISIBLE);
                    holder.zgzxContainer.setVisibility(View.GONE);
                } else if (WorkCheckActivity.ROLE_CODES[0].equals(role)) {
                    holder.zgbContainer.setVisibility(View.VISIBLE);
                    holder.gjfbContainer.setVisibility(View.GONE);
                    holder.zgzxContainer.setVisibility(View.GONE);
                } else {
                    holder.zgbContainer.setVisibility(View.GONE);
                    holder.gjfbContainer.setVisibility(View.GONE);
                    holder.zgzxContainer.setVisibility(View.GONE);
                }
            } else {
                holder.zgbContainer.setVisibility(View.GONE);
                holder.gjfbContainer.setVisibility(View.GONE);
                holder.zgzxContainer.setVisibility(View.GONE);
            }
        }

        /**
         * Caches every view in the cell layout, including the columns that only some types show.
         */
        class BottomScrollViewHolder extends RecyclerView.ViewHolder {

            TextView companyName;
            TextView projectName;
            TextView orderNo;
            TextView remark;
            TextView constructionUnit;
            TextView typeName;
            TextView approvalStatus;
            TextView rectifyStatus;
            TextView submitDate;
            TextView contractName;
            TextView letterSerialNumber;
            TextView workItemType;
            TextView lastCheckFlag;
            LinearLayout rootView;

            /**
             * Container for the first check section; its visibility is decided by role in
             * applyTypeVisibility.
             */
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
            TextView zgzxDate;
            TextView zgzxMark;

            public BottomScrollViewHolder(@NonNull View itemView) {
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
                zgzxDate = (TextView) itemView.findViewById(R.id.tv_zgzxjc_date);
                zgzxMark = (TextView) itemView.findViewById(R.id.tv_zgzx_mark);

                rootView = (LinearLayout) itemView.findViewById(R.id.rootView);
                companyName = (TextView) itemView.findViewById(R.id.tv_gsmc);
                projectName = (TextView) itemView.findViewById(R.id.tv_xmmc);
                orderNo = (TextView) itemView.findViewById(R.id.tv_djbh);
                remark = (TextView) itemView.findViewById(R.id.tv_sy);
                remark = (TextView) itemView.findViewById(R.id.tv_sy);
                constructionUnit = (TextView) itemView.findViewById(R.id.tv_sgdw);
                typeName = (TextView) itemView.findViewById(R.id.tv_djlx);
                approvalStatus = (TextView) itemView.findViewById(R.id.tv_spzt);
                // approvalStatus and lastCheckFlag start hidden. applyTypeVisibility shows them
                // again only for the types that use them.
                approvalStatus.setVisibility(View.GONE);
                rectifyStatus = (TextView) itemView.findViewById(R.id.tv_gzsxzt);
                submitDate = (TextView) itemView.findViewById(R.id.tv_tjrq);
                contractName = (TextView) itemView.findViewById(R.id.tv_htmc);
                letterSerialNumber = (TextView) itemView.findViewById(R.id.tv_workletterSerialNumber);
                workItemType = (TextView) itemView.findViewById(R.id.tv_workItemType);
                lastCheckFlag = (TextView) itemView.findViewById(R.id.tv_gcbjlsfjc);
                lastCheckFlag.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Returns the live list itself, so callers see holders added later, and changes they make
     * affect scroll syncing.
     */
    public List<CheckItemViewHolder> getHolders() {
        return holders;
    }

    /**
     * The offset new rows restore to; 0 until any row has scrolled.
     */
    public int getScrollX() {
        return scrollX;
    }


    /**
     * Shows a dialog listing the single message as one item.
     */
    private void showMarkDialog(String message) {
        List<SelectListBottomDialog.BottomSelectItem> items = new ArrayList<>();

        SelectListBottomDialog.BottomSelectItem item = new SelectListBottomDialog.BottomSelectItem();
        item.setText7(message);
        items.add(item);

        // The dialog is built once with a fixed title and reused. Example: a 1080-pixel-wide
        // screen gives a 945-pixel-wide dialog (1080 * 7 / 8).
        if (null == dialog) {
            int screenWidth = UiUtils.getScreenWidth(context);
            int dialogWidth = screenWidth * 7 / 8;

            dialog = new CustomDialog.Builder(context)
                    .setContentLayout(R.layout.list_dialog_layout)
                    .setSize(dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT)
                    .setText(R.id.tvTitle, "标记").create();
        }
        // The ListView lives inside the reused dialog. After the first call it already has an
        // adapter, which gets the new items instead of being replaced.
        ListView listView = (ListView) dialog.getView(R.id.listView);
        SelectListBottomDialog.BottomCheckItemAdapter bottomAdapter = (SelectListBottomDialog.BottomCheckItemAdapter) listView.getAdapter();
        if (null == bottomAdapter) {
            bottomAdapter = new SelectListBottomDialog.BottomCheckItemAdapter(context, items);
            listView.setAdapter(bottomAdapter);

        } else {
            bottomAdapter.setItems(items);
            bottomAdapter.notifyDataSetChanged();
        }
        dialog.show();
    }

}
