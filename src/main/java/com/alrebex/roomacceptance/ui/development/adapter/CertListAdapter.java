/*
 * Binds certificate models into swipeable list rows for a CachedHolderAdapter, filling in its
 * createViewHolder and bindViewHolder. Each row shows a thumbnail chosen from the attachment path,
 * a running number, the licence id, status text, name, mansions and date. Two fields, editMode and
 * listMode, together decide whether the row's check button shows and whether its swipe-to-delete
 * menu can open; both are read only when rows are bound. Checking, deleting and opening details
 * are reported to an optional CertListener, and when none is set, delete removes the item locally
 * instead.
 */
package com.alrebex.roomacceptance.ui.development.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.adapter.base.CachedHolderAdapter;
import com.alrebex.roomacceptance.ui.development.model.CertModel;
import com.alrebex.roomacceptance.ui.development.utils.CertBaseUtils;
import com.alrebex.roomacceptance.util.CustomDialogHelper;
import com.alrebex.roomacceptance.wiget.swipemenu.SwipeMenuLayout;

import java.util.List;

public class CertListAdapter extends CachedHolderAdapter<CertModel> {
    /**
     * True while rows offer the check button instead of swipe; it changes only through
     * enterEditMode and exitEditMode, and both rebind every row.
     */
    private boolean editMode;
    /**
     * Starts at 1; values 2 and 3 hide the check button and disable swiping in either edit state,
     * and they also let detail clicks through while editing.
     */
    private int listMode;
    private Context context;
    CertListener listener;

    public CertListAdapter(Context context, List<CertModel> items) {
        super(items);
        editMode = false;
        listMode = 1;
        this.context = context;
    }

    public void enterEditMode() {
        editMode = true;
        notifyDataSetChanged();
    }

    public void exitEditMode() {
        editMode = false;
        notifyDataSetChanged();
    }

    /**
     * Does not refresh the list, so the new mode appears only on rows bound afterwards unless the
     * caller calls notifyDataSetChanged.
     */
    public void setListMode(int listMode) {
        this.listMode = listMode;
    }

    @Override
    public SparseHolder createViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(context, R.layout.item_development_certlist, null);
        return new CertViewHolder(view);
    }

    /**
     * Returns the adapter's backing list itself, so the selection flags set by the check button
     * can be read from it directly.
     */
    public List<CertModel> getCerts() {
        return items;
    }

    @Override
    public void bindViewHolder(final SparseHolder holder, final int position) {
        final CertViewHolder viewHolder = (CertViewHolder) holder;
        final CertModel model = items.get(position);
        // An attachment marked as a picture is loaded by Glide from its path behind a small
        // placeholder; any other attachment gets the PDF icon, and a row with no path gets only
        // the placeholder.
        if (!TextUtils.isEmpty(model.getAttachPath())) {
            if (model.isPic()) {
                Glide.with(context).load(model.getAttachPath()).placeholder(R.drawable.placeholderfigure_small).fitCenter().into(viewHolder.thumbView);
            } else {
                viewHolder.thumbView.setImageResource(R.drawable.icon_pdf_s);
            }
        } else {
            viewHolder.thumbView.setImageResource(R.drawable.placeholderfigure_small);
        }
        // Numbering is one-based with a trailing separator, so position 0 shows as 1 followed by
        // 、.
        String num = String.valueOf(position + 1) + "、";
        viewHolder.numText.setText(num);
        // A null or empty licence id is shown as an empty string.
        String licenceId = TextUtils.isEmpty(model.getLicenceId()) ? "" : model.getLicenceId();
        viewHolder.licenceIdText.setText(licenceId);
        viewHolder.statusText.setText(CertBaseUtils.toCertStatus(model.getStatus()).txt);
        String name = model.getZprojName() + model.getLicenceName();
        viewHolder.nameText.setText(name);
        viewHolder.mansionText.setText(model.getZmansionNames());
        viewHolder.dateText.setText(model.getCreateDate());
        // list modes 2 and 3 never show the check box and never allow swiping
        if (editMode) {
            if (listMode == 2
                    || listMode == 3) {
                viewHolder.checkButton.setVisibility(View.GONE);
                viewHolder.swipeLayout.setSwipeEnable(false);
            } else {
                viewHolder.checkButton.setVisibility(View.VISIBLE);
                viewHolder.swipeLayout.setSwipeEnable(false);
            }
        } else {
            if (listMode == 2
                    || listMode == 3) {
                viewHolder.checkButton.setVisibility(View.GONE);
                viewHolder.swipeLayout.setSwipeEnable(false);
            } else {
                viewHolder.checkButton.setVisibility(View.GONE);
                viewHolder.swipeLayout.setSwipeEnable(true);
            }
        }
        // The icon is set from the model's stored flag on every bind, so a recycled row does not
        // keep another item's checked look.
        if (model.isSelect()) {
            viewHolder.checkButton.setImageResource(R.drawable.common_choice_s);
        } else {
            viewHolder.checkButton.setImageResource(R.drawable.common_choice_n);
        }
        // The item itself is stored in the tag; the click handler flips selection on the tagged
        // model and swaps only this button's icon without rebinding the list.
        viewHolder.checkButton.setTag(getItem(position));
        viewHolder.checkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v instanceof ImageButton && v.getTag() != null && v.getTag() instanceof CertModel) {
                    CertModel tmpModel = (CertModel) v.getTag();
                    tmpModel.setSelect(!tmpModel.isSelect());
                    if (tmpModel.isSelect()) {
                        ((ImageButton) v).setImageResource(R.drawable.common_choice_s);
                    } else {
                        ((ImageButton) v).setImageResource(R.drawable.common_choice_n);
                    }
                    // The listener is called after the flag has changed, so it sees the new
                    // selection state.
                    if (listener != null) {
                        listener.onCheck(model);
                    }
                }
            }
        });
        viewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletion waits for a two-button confirmation dialog; both buttons close the
                // swipe menu and dismiss the dialog, and only the first one deletes.
                CustomDialogHelper.showTwoButtonDialog(context,
                        "温馨提示",
                        "确定删除该证照吗？",
                        "删除",
                        "取消",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                viewHolder.swipeLayout.closeMenu();
                                dialog.dismiss();
                                // With a listener set, removal is left to it; without one, the
                                // item at the bound position is removed and every row is rebound,
                                // so the numbering of the rows after it shifts up by one.
                                if (listener != null) {
                                    listener.onDelete(model);
                                } else {
                                    items.remove(position);
                                    notifyDataSetChanged();
                                }
                            }
                        },
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                viewHolder.swipeLayout.closeMenu();
                                dialog.dismiss();
                            }
                        });
            }
        });
        viewHolder.detailLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Detail clicks are dropped entirely when no listener is set.
                if (listener == null) {
                    return;
                }

                // in list mode 1 details open only outside edit mode
                if(listMode == 1){
                    if (!editMode) {
                        listener.onDetail(model);
                    }
                } else{
                    listener.onDetail(model);
                }
            }
        });
    }

    /**
     * Holds the views of one inflated item, looked up once by id so that binding does not search
     * the view tree again.
     */
    private class CertViewHolder extends SparseHolder {
        TextView numText;
        TextView licenceIdText;
        TextView statusText;
        ImageView thumbView;
        TextView nameText;
        TextView mansionText;
        TextView dateText;
        ImageButton checkButton;
        SwipeMenuLayout swipeLayout;
        Button deleteButton;
        LinearLayout detailLayout;

        public CertViewHolder(View itemView) {
            super(itemView);
            numText = (TextView) itemView.findViewById(R.id.tv_num);
            licenceIdText = (TextView) itemView.findViewById(R.id.tv_licenceId);
            statusText = (TextView) itemView.findViewById(R.id.tv_cert_state);
            thumbView = (ImageView) itemView.findViewById(R.id.iv_cert_thumb);
            nameText = (TextView) itemView.findViewById(R.id.tv_licenceName);
            mansionText = (TextView) itemView.findViewById(R.id.tv_mansions);
            dateText = (TextView) itemView.findViewById(R.id.tv_licenceDate);
            checkButton = (ImageButton) itemView.findViewById(R.id.iv_check);
            // The layout root is the swipe container, so setSwipeEnable and closeMenu act on the
            // whole row.
            swipeLayout = (SwipeMenuLayout) itemView.findViewById(R.id.root);
            deleteButton = (Button) itemView.findViewById(R.id.btn_delete);
            detailLayout = (LinearLayout) itemView.findViewById(R.id.ll_item_view);
        }
    }

    public void setListener(CertListener listener) {
        this.listener = listener;
    }

    /**
     * Callbacks for row actions; because onDelete replaces the adapter's own removal, an
     * implementation has to remove the item and refresh the list itself.
     */
    public interface CertListener {
        public void onDelete(CertModel model);

        public void onDetail(CertModel model);

        public void onCheck(CertModel model);
    }
}
