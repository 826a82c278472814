/*
 * Shows saved check details as list rows with a number, room, checked part, result, two yes/no
 * flags and a photo grid, and lets a row expand or collapse its lower sections on tap.
 * createViewHolder inflates one row and caches its views in ViewHolder, and bindViewHolder fills
 * that row from items and wires its clicks. Delete goes through a confirmation dialog. On confirm
 * it removes the detail and its photos from storage and from the list. Update and long press are
 * only forwarded to the OnItemActionListener set through setListener.
 */
package com.alrebex.roomacceptance.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.adapter.base.CachedHolderAdapter;
import com.alrebex.roomacceptance.mgr.QmCheckDetailMgr;
import com.alrebex.roomacceptance.mgr.QmCheckPhotoMgr;
import com.alrebex.roomacceptance.model.QmCheckDetail;
import com.alrebex.roomacceptance.util.CustomDialogHelper;
import com.alrebex.roomacceptance.wiget.GridViewChild;

import java.util.ArrayList;
import java.util.List;

public class CheckDetailAdapter extends CachedHolderAdapter<QmCheckDetail> {

    /**
     * Used to inflate rows, to read string and drawable resources, and to create the storage
     * managers used on delete.
     */
    private Context context;
    /**
     * Kept only so getDetails can hand the constructor's list back to callers.
     */
    private List<QmCheckDetail> details;
    /**
     * Optional: every callback site checks it for null, so rows still work without a listener.
     */
    private OnItemActionListener listener;

    public CheckDetailAdapter(Context context, List<QmCheckDetail> details) {
        super(details);
        this.context = context;
        this.details = details;
    }

    public List<QmCheckDetail> getDetails() {
        return details;
    }

    /**
     * Looks up the row's child views once per inflated row, so later binds reuse them instead of
     * searching again.
     */
    private class ViewHolder extends SparseHolder {
        TextView numberText;
        RelativeLayout deleteLayout;
        TextView updateText;
        TextView roomNumText;
        TextView checkPartText;
        TextView qualifiedText;
        TextView needEditText;
        TextView checkResultText;
        GridViewChild imageGrid;
        ImageView dropDownIcon;
        LinearLayout rootLayout;
        LinearLayout checkResultLayout;
        LinearLayout qualifiedLayout;
        LinearLayout imagesLayout;

        public ViewHolder(View view) {
            super(view);
            numberText = (TextView) view.findViewById(R.id.tvNo);
            deleteLayout = (RelativeLayout) view.findViewById(R.id.rl_delete);
            updateText = (TextView) view.findViewById(R.id.tv_update);
            roomNumText = (TextView) view.findViewById(R.id.tv_room_num);
            checkPartText = (TextView) view.findViewById(R.id.tv_check_part);
            qualifiedText = (TextView) view.findViewById(R.id.tv_is_qualified);
            needEditText = (TextView) view.findViewById(R.id.tv_is_need_edit);
            checkResultText = (TextView) view.findViewById(R.id.tv_check_result);
            imageGrid = (GridViewChild) view.findViewById(R.id.gv_images);
            dropDownIcon = (ImageView) view.findViewById(R.id.ivDropDown);
            rootLayout = (LinearLayout) view.findViewById(R.id.layRoot);
            checkResultLayout = (LinearLayout) view.findViewById(R.id.layCheckResult);
            qualifiedLayout = (LinearLayout) view.findViewById(R.id.layQualified);
            imagesLayout = (LinearLayout) view.findViewById(R.id.layImages);
        }
    }

    @Override
    public SparseHolder createViewHolder(ViewGroup parent, int viewType) {
        // Inflated with no parent, so the layout parameters of the XML root are not taken from the
        // list.
        View view = View.inflate(context, R.layout.ys_item_survey_info, null);
        return new ViewHolder(view);
    }

    @Override
    public void bindViewHolder(SparseHolder holder, final int position) {
        final ViewHolder viewHolder = (ViewHolder) holder;
        QmCheckDetail detail = items.get(position);

        // Numbers rows from one, so position 0 shows "1.".
        viewHolder.numberText.setText(String.valueOf(position + 1) + ".");
        viewHolder.roomNumText.setText(detail.getZfh());

        // The result text is prefixed with the check_result string resource.
        viewHolder.checkResultText.setText((context.getResources().getString(R.string.check_result)) + detail.getZjcjg());

        viewHolder.checkPartText.setText(detail.getZjcdbw());
        // Only the exact string "1" shows 是 (yes), and any other value shows 否 (no). The
        // rectification flag below follows the same rule.
        if (detail.getZsfhg().equals("1")) {
            viewHolder.qualifiedText.setText("是");
        } else {
            viewHolder.qualifiedText.setText("否");
        }

        if (detail.getZsfzg().equals("1")) {
            viewHolder.needEditText.setText("是");
        } else {
            viewHolder.needEditText.setText("否");
        }

        // The listener captures the position of this bind. After each delete the adapter
        // refreshes, and the visible rows are rebound with their new positions.
        viewHolder.deleteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirmDelete(position);
            }
        });

        // Collects each photo's image path in list order. A null photo list leaves the grid with
        // an empty adapter.
        List<String> pics = new ArrayList<>();
        if (items.get(position).getPhotoList() != null) {
            for (int i = 0; i < items.get(position).getPhotoList().size(); i++) {
                pics.add(items.get(position).getPhotoList().get(i).getImgpath());
            }
        }
        // A new image adapter is built on every bind, so a recycled row shows this row's photos
        // and not the previous row's.
        ImageListAdapter imageListAdapter = new ImageListAdapter(context, pics, false);
        viewHolder.imageGrid.setAdapter(imageListAdapter);

        viewHolder.updateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onUpdate(position);
                }
            }
        });

        // The visibility of the qualified section serves as the expanded flag. When it is gone, a
        // tap shows the result, qualified and image sections and lets the result text wrap.
        // Otherwise the tap hides them and limits the result to one line. This state lives only in
        // the views, not in the detail.
        viewHolder.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (viewHolder.qualifiedLayout.getVisibility() == View.GONE) {
                    viewHolder.dropDownIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.list_dropdown_n));
                    viewHolder.checkResultLayout.setVisibility(View.VISIBLE);
                    viewHolder.qualifiedLayout.setVisibility(View.VISIBLE);
                    viewHolder.imagesLayout.setVisibility(View.VISIBLE);
                    viewHolder.checkResultText.setSingleLine(false);
                } else {
                    viewHolder.dropDownIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.list_dropdown_s));
                    viewHolder.checkResultLayout.setVisibility(View.GONE);
                    viewHolder.qualifiedLayout.setVisibility(View.GONE);
                    viewHolder.imagesLayout.setVisibility(View.GONE);
                    viewHolder.checkResultText.setSingleLine(true);
                }
            }
        });

        viewHolder.rootLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (listener != null) {
                    listener.onLongPress(position);
                }
                // Returning false reports the long press as not consumed.
                return false;
            }
        });
    }

    /**
     * Runs on confirm. The detail is deleted first, then the photos whose related detail id equals
     * its javaid, and only then is the item removed, because both deletions read
     * items.get(position). The listener then receives the position the removed item had. Cancel
     * only dismisses the dialog.
     */
    private void confirmDelete(final int position) {
        CustomDialogHelper.showTwoButtonDialog(context, "温馨提示", "请确认是否删除。", "确认", "取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                QmCheckDetailMgr detailMgr = new QmCheckDetailMgr(context);
                detailMgr.deleteDetail(items.get(position));
                QmCheckPhotoMgr photoMgr = new QmCheckPhotoMgr(context);
                photoMgr.removeByRelDetailId(items.get(position).getJavaid());
                items.remove(position);
                notifyDataSetChanged();
                if (listener != null) {
                    listener.onDelete(position);
                }
                dialog.dismiss();
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
    }

    public void setListener(OnItemActionListener listener) {
        this.listener = listener;
    }

    /**
     * Each callback receives the item's position in items at the time its row was bound.
     */
    public interface OnItemActionListener {
        void onUpdate(int position);

        void onDelete(int position);

        void onLongPress(int position);
    }
}
