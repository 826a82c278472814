/*
 * Lists app files as rows that show the name, a readable size and an icon picked from the file
 * type. BaseRecyclerAdapter calls getItemLayout and bindHolder for each row. bindHolder forwards
 * to bindAppFile, which fills the row and sets a tap handler. The handler reports the row to the
 * listener set through setListener, if there is one.
 */
package com.alrebex.roomacceptance.adapter.recycleAdapter.item;

import android.content.Context;
import android.view.View;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.adapter.recycleAdapter.click.BaseRecyclerAdapter;
import com.alrebex.roomacceptance.adapter.recycleAdapter.holder.CommonViewHolder;
import com.alrebex.roomacceptance.model.YSQZBean;

import java.util.List;

public class AppFileAdapter extends BaseRecyclerAdapter<YSQZBean.DataBean.AppFilesBean> {

    public AppFileAdapter(List mList, Context context) {
        super(mList, context);
    }

    public void bindAppFile(CommonViewHolder holder, YSQZBean.DataBean.AppFilesBean object, final int position) {
        // The icon is reset to the unknown one first and then replaced below from the type,
        // because every branch sets an icon and a recycled row must not keep the previous row's
        // icon.
        holder.setTextById(R.id.tv_title_name, this.mList.get(position).getFileName())
                .setTextById(R.id.tv_size, formatFileSize(this.mList.get(position).getFileSize()))
                .setImageResourceById(R.id.iv_left, R.drawable.icon_unknown);

        String suffix;
        suffix = object.getFileType();
        // The checks run in order on the lowercased type and the first match wins: "xlsx" hits
        // "xl" for the spreadsheet icon and "docx" reaches "doc" for the word icon. Null, empty or
        // unmatched types get the unknown icon.
        if (suffix == null || suffix.isEmpty()) {
            holder.setImageResourceById(R.id.iv_left, R.drawable.icon_unknown);

        } else if (suffix.toLowerCase().contains("pdf")) {
            holder.setImageResourceById(R.id.iv_left, R.drawable.icon_pdf);

        } else if (suffix.toLowerCase().contains("word")) {
            holder.setImageResourceById(R.id.iv_left, R.drawable.icon_word);

        } else if (suffix.toLowerCase().contains("xl")) {
            holder.setImageResourceById(R.id.iv_left, R.drawable.icon_ex);

        } else if (suffix.toLowerCase().contains("doc")) {
            holder.setImageResourceById(R.id.iv_left, R.drawable.icon_word);

        } else {
            holder.setImageResourceById(R.id.iv_left, R.drawable.icon_unknown);

        }


        // The handler keeps the position given at bind time but reads mList at tap time, so it
        // reports whatever item holds that index when tapped. Without a listener a tap does
        // nothing.
        holder.getRootView().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onItemClick(position, mList.get(position));
                }
            }
        });

    }

    /**
     * Picks the largest binary unit that the length strictly exceeds and prints one decimal in the
     * default locale. For example, 1536 gives "1.5KB" and 1048576 gives "1024.0KB". A value of
     * 1024 or less prints whole bytes, so 1024 gives "1024B".
     */
    private String formatFileSize(double length) {
        if (length > 1024 * 1024 * 1024) {
            return String.format("%.1f", length / (1024 * 1024 * 1024)) + "GB";
        } else if (length > 1024 * 1024) {
            return String.format("%.1f", length / (1024 * 1024)) + "MB";
        } else if (length > 1024) {
            return String.format("%.1f", length / 1024) + "KB";
        } else {
            return (int) length + "B";
        }
    }

    /**
     * Optional receiver of row taps; while it is null, taps do nothing.
     */
    private AppFileClickListener listener;

    public AppFileClickListener getListener() {
        return listener;
    }

    public void setListener(AppFileClickListener listener) {
        this.listener = listener;
    }

    public interface AppFileClickListener {
        void onItemClick(int position, YSQZBean.DataBean.AppFilesBean appItem);
    }


    @Override
    public int getItemLayout(int pos) {
        return R.layout.item_certification_audit_document_lay;
    }

    @Override
    public void bindHolder(CommonViewHolder holder, YSQZBean.DataBean.AppFilesBean o, int pos) {
        bindAppFile(holder, o, pos);
    }
}
