/*
 * Renders one header row from layout_item_top_scroll and decides which columns show from an item
 * type fixed at construction and from the user's authority role. The role is read once from
 * WorkCheckActivity. onCreateViewHolder goes through inflateViewHolder, which looks up every
 * column view once. onBindViewHolder goes through bindItem, which applies the type's visibility
 * rules, then the role rules for the three container groups, and finally points the column text
 * views at this adapter's onClick. onClick passes the clicked view's tag string to the
 * TextCallback given to setListener; until setListener is called, clicks are ignored.
 */
package com.alrebex.roomacceptance.ui.workcheck.utils;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.ui.workcheck.WorkCheckActivity;
import com.alrebex.roomacceptance.ui.workcheck.listener.TextCallback;

/**
 * Serves as both the adapter and the one click listener for every wired column, so clicks are told
 * apart only by the tag of the view passed to onClick.
 */
public class TopScrollAdapter
        extends RecyclerView.Adapter
        implements View.OnClickListener {
    private Context context;
    /**
     * Selects a branch in bindItem. Types 1 to 5 have branches; any other value leaves the column
     * views as the layout defines them. Any value above 3 hides all three role containers.
     */
    private int itemType = 1;
    /**
     * Read once in the constructor, so a later role change takes effect only with a new adapter. A
     * null result is replaced by an empty string before any comparison.
     */
    private String role ;
    /**
     * Stays null until setListener is called; onClick checks for null before using it.
     */
    TextCallback listener;

    public TopScrollAdapter(Context context, int itemType) {
        this.context = context;
        this.itemType = itemType;
        role = WorkCheckActivity.getAuthorityRole(context);
        if(role == null){
            role = "";
        }
    }
    public void setListener(TextCallback listener) {
        this.listener = listener;
    }

    /**
     * The view type argument is passed along but has no effect, because inflateViewHolder always
     * inflates the same layout.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {

        return inflateViewHolder(viewGroup, i);
    }

    /**
     * Passes parent so the layout params in the XML resolve against the RecyclerView, and false
     * because the RecyclerView attaches the holder's view itself.
     */
    @NonNull
    public TopScrollViewHolder inflateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(context)
                .inflate(R.layout.layout_item_top_scroll, parent, false);
        return new TopScrollViewHolder(inflate);
    }

    /**
     * The cast holds because onCreateViewHolder only ever creates TopScrollViewHolder instances.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        bindItem((TopScrollViewHolder) viewHolder, i);
    }

    /**
     * Applies visibility in two stages: first the per-type column rules, then the role rules for
     * the container groups. It then wires clicks. Views that a branch does not touch keep their
     * layout default.
     */
    public void bindItem(@NonNull TopScrollViewHolder viewHolder, int i) {
        // Type 1 hides only the usage, work letter status, work item type and serial number
        // columns with their labels.
        if (itemType == 1) {
            viewHolder.usage.setVisibility(View.GONE);
            viewHolder.workLetterStatus.setVisibility(View.GONE);
            viewHolder.usageLabel.setVisibility(View.GONE);
            viewHolder.workLetterStatusLabel.setVisibility(View.GONE);
            viewHolder.workItemType.setVisibility(View.GONE);
            viewHolder.workItemTypeLabel.setVisibility(View.GONE);
            viewHolder.workLetterSerialNumber.setVisibility(View.GONE);
            viewHolder.workLetterSerialNumberLabel.setVisibility(View.GONE);
        } else if (itemType == 2) {
            viewHolder.usage.setVisibility(View.GONE);
            viewHolder.workLetterStatus.setVisibility(View.GONE);
            viewHolder.supervisionCheck.setVisibility(View.GONE);
            viewHolder.usageLabel.setVisibility(View.GONE);
            viewHolder.workLetterStatusLabel.setVisibility(View.GONE);
            viewHolder.submitDateLabel.setVisibility(View.GONE);
            viewHolder.supervisionCheckLabel.setVisibility(View.GONE);
            viewHolder.workItemType.setVisibility(View.GONE);
            viewHolder.workItemTypeLabel.setVisibility(View.GONE);
            viewHolder.workLetterSerialNumber.setVisibility(View.GONE);
            viewHolder.workLetterSerialNumberLabel.setVisibility(View.GONE);

        } else if (itemType == 3) {
            viewHolder.usage.setVisibility(View.GONE);
            viewHolder.workLetterStatus.setVisibility(View.GONE);
            viewHolder.supervisionCheck.setVisibility(View.GONE);
            viewHolder.usageLabel.setVisibility(View.GONE);
            viewHolder.workLetterStatusLabel.setVisibility(View.GONE);
            viewHolder.submitDateLabel.setVisibility(View.GONE);
            viewHolder.supervisionCheckLabel.setVisibility(View.GONE);
            viewHolder.workItemType.setVisibility(View.GONE);
            viewHolder.workItemTypeLabel.setVisibility(View.GONE);
            viewHolder.workLetterSerialNumber.setVisibility(View.GONE);
            viewHolder.workLetterSerialNumberLabel.setVisibility(View.GONE);
        } else if (itemType == 4) {
            viewHolder.usage.setText("工作事项");
            viewHolder.registrationNo.setVisibility(View.GONE);
            viewHolder.approvalStatus.setVisibility(View.GONE);
            viewHolder.supervisionCheck.setVisibility(View.GONE);
            viewHolder.registrationNoLabel.setVisibility(View.GONE);
            viewHolder.approvalStatusLabel.setVisibility(View.GONE);
            viewHolder.supervisionCheckLabel.setVisibility(View.GONE);
            viewHolder.workItemType.setVisibility(View.VISIBLE);
            viewHolder.workItemTypeLabel.setVisibility(View.VISIBLE);
            viewHolder.workLetterSerialNumber.setVisibility(View.VISIBLE);
            viewHolder.workLetterSerialNumberLabel.setVisibility(View.VISIBLE);
        }else if(itemType == 5){
            viewHolder.usage.setText("指令单编号");
            viewHolder.registrationNo.setVisibility(View.GONE);
            viewHolder.supervisionCheck.setVisibility(View.GONE);
            viewHolder.workLetterStatus.setVisibility(View.GONE);
            viewHolder.registrationNoLabel.setVisibility(View.GONE);
            viewHolder.supervisionCheckLabel.setVisibility(View.GONE);
            viewHolder.workLetterStatusLabel.setVisibility(View.GONE);
            viewHolder.workItemType.setVisibility(View.GONE);
            viewHolder.workItemTypeLabel.setVisibility(View.GONE);
            viewHolder.workLetterSerialNumber.setVisibility(View.GONE);
            viewHolder.workLetterSerialNumberLabel.setVisibility(View.GONE);
        }

        // Role gating applies only when itemType is 3 or less. ROLE_CODES[3] shows all three
        // containers, ROLE_CODES[1] shows zgb and gjfb, and ROLE_CODES[0] shows only zgb. Any
        // other role, including ROLE_CODES[2] or the empty string, hides all three. Example:
        // itemType 4 with role ROLE_CODES[3] still takes the else branch and hides every
        // container.
        if(itemType <= 3)
            {
                if(WorkCheckActivity.ROLE_CODES[3].equals(role)){
                    viewHolder.zgbContainer.setVisibility(View.VISIBLE);
                    viewHolder.gjfbContainer.setVisibility(View.VISIBLE);
                    viewHolder.zgzxContainer.setVisibility(View.VISIBLE);
                }else if(WorkCheckActivity.ROLE_CODES[1].equals(role)){
                    viewHolder.zgbContainer.setVisibility(View.VISIBLE);
                    viewHolder.gjfbContainer.setVisibility(View.VISIBLE);
                    viewHolder.zgzxContainer.setVisibility(View.GONE);
                }else if(WorkCheckActivity.ROLE_CODES[0].equals(role)){
                    viewHolder.zgbContainer.setVisibility(View.VISIBLE);
                    viewHolder.gjfbContainer.setVisibility(View.GONE);
                    viewHolder.zgzxContainer.setVisibility(View.GONE);
                }else{
                    viewHolder.zgbContainer.setVisibility(View.GONE);
                    viewHolder.gjfbContainer.setVisibility(View.GONE);
                    viewHolder.zgzxContainer.setVisibility(View.GONE);
                }
            }else{
                viewHolder.zgbContainer.setVisibility(View.GONE);
                viewHolder.gjfbContainer.setVisibility(View.GONE);
                viewHolder.zgzxContainer.setVisibility(View.GONE);
        }
        // Attaches the same listener on every bind, so rebinding only replaces it with itself.
        // Labels, containers and the zgb, gjfb and zgzx text views are not wired.
        viewHolder.companyName.setOnClickListener(this);
        viewHolder.projectName.setOnClickListener(this);
        viewHolder.registrationNo.setOnClickListener(this);
        viewHolder.usage.setOnClickListener(this);
        viewHolder.usage.setOnClickListener(this);
        viewHolder.contractName.setOnClickListener(this);
        viewHolder.constructionUnit.setOnClickListener(this);
        viewHolder.registrationType.setOnClickListener(this);
        viewHolder.approvalStatus.setOnClickListener(this);
        viewHolder.workLetterStatus.setOnClickListener(this);
        viewHolder.submitDate.setOnClickListener(this);
        viewHolder.supervisionCheck.setOnClickListener(this);
    }

    /**
     * Always one row; the adapter holds no data list, so the row content comes only from the
     * layout and the bindItem rules.
     */
    @Override
    public int getItemCount() {
        return 1;
    }

    /**
     * Static nested holder, so it keeps no reference to the adapter. Label fields are typed as
     * View because only their visibility is changed.
     */
    static class TopScrollViewHolder extends RecyclerView.ViewHolder {
        TextView registrationType;
        TextView companyName;
        TextView projectName;
        TextView registrationNo;
        TextView constructionUnit;
        TextView approvalStatus;
        TextView submitDate;
        TextView supervisionCheck;
        TextView usage;
        TextView contractName;
        TextView workLetterStatus;
        TextView workLetterSerialNumber;
        TextView workItemType;
        View companyNameLabel;
        View projectNameLabel;
        View registrationNoLabel;
        View usageLabel;
        View constructionUnitLabel;
        View registrationTypeLabel;
        View approvalStatusLabel;
        View workLetterStatusLabel;
        View submitDateLabel;
        View supervisionCheckLabel;
        View workLetterSerialNumberLabel;
        View workItemTypeLabel;
        View zgbContainer ;
        View gjfbContainer ;
        View zgzxContainer ;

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

        /**
         * Resolves every id once at creation, so bindItem can toggle visibility without any
         * further findViewById calls.
         */
        public TopScrollViewHolder(@NonNull View itemView) {
            super(itemView);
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
            companyName = itemView.findViewById(R.id.tv_gsmc);
            projectName = itemView.findViewById(R.id.tv_xmmc);
            registrationNo = itemView.findViewById(R.id.tv_djbh);
            this.contractName = itemView.findViewById(R.id.tv_htmc);
            usage = itemView.findViewById(R.id.tv_sy);
            constructionUnit = itemView.findViewById(R.id.tv_sgdw);
            registrationType = itemView.findViewById(R.id.tv_djlx);
            approvalStatus = itemView.findViewById(R.id.tv_spzt);
            workLetterStatus = itemView.findViewById(R.id.tv_gzsxzt);
            submitDate = itemView.findViewById(R.id.tv_tjrq);
            supervisionCheck = itemView.findViewById(R.id.tv_gcbjlsfjc);
            workLetterSerialNumber = itemView.findViewById(R.id.tv_workletterSerialNumber);
            workItemType = itemView.findViewById(R.id.tv_workItemType);

            // Each label uses its value view's id with a trailing underscore appended.
            companyNameLabel = itemView.findViewById(R.id.tv_gsmc_);
            projectNameLabel = itemView.findViewById(R.id.tv_xmmc_);
            registrationNoLabel = itemView.findViewById(R.id.tv_djbh_);
            usageLabel = itemView.findViewById(R.id.tv_sy_);
            usageLabel = itemView.findViewById(R.id.tv_sy_);

            constructionUnitLabel = itemView.findViewById(R.id.tv_sgdw_);
            registrationTypeLabel = itemView.findViewById(R.id.tv_djlx_);
            approvalStatusLabel = itemView.findViewById(R.id.tv_spzt_);
            workLetterStatusLabel = itemView.findViewById(R.id.tv_gzsxzt_);
            submitDateLabel = itemView.findViewById(R.id.tv_tjrq_);
            supervisionCheckLabel = itemView.findViewById(R.id.tv_gcbjlsfjc_);
            workLetterSerialNumberLabel = itemView.findViewById(R.id.tv_workletterSerialNumber_);
            workItemTypeLabel = itemView.findViewById(R.id.tv_workItemType_);
        }
    }


    /**
     * Requires every wired view to carry a tag, because the result of getTag() is dereferenced
     * before being forwarded as text.
     */
    @Override
    public void onClick(View v) {
        if(listener != null)
            listener.onText(v.getTag().toString());
    }
}
