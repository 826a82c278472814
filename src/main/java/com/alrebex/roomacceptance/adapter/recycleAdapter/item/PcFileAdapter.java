/*
 * Lists files with name, formatted size and a type icon that also covers zip and rar archives. Row
 * taps go to an optional PcFileClickListener. bindHolder forwards each PcFilesBean to bindPcFile,
 * and getItemLayout returns the same document row layout used by the other file lists.
 */
package com.alrebex.roomacceptance.adapter.recycleAdapter.item;

import android.content.Context;
import android.view.View;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.adapter.recycleAdapter.click.BaseRecyclerAdapter;
import com.alrebex.roomacceptance.adapter.recycleAdapter.holder.CommonViewHolder;
import com.alrebex.roomacceptance.model.YSQZBean;

import java.util.List;

public class PcFileAdapter extends BaseRecyclerAdapter<YSQZBean.DataBean.PcFilesBean> {

    public PcFileAdapter(List mList, Context context) {
        super(mList, context);
    }

    public void bindPcFile(CommonViewHolder holder, YSQZBean.DataBean.PcFilesBean object, final int position) {

        // The unknown icon is set first and then overwritten by the type check below.
        holder.setTextById(R.id.tv_title_name, this.mList.get(position).getFileName())
                .setTextById(R.id.tv_size, formatFileSize(this.mList.get(position).getFileSize()))
                .setImageResourceById(R.id.iv_left, R.drawable.icon_unknown);
        String suffix;
        suffix = object.getFileType();
        // The type is matched as given, without lowercasing, in the order pdf, xl, doc, zip, rar.
        // So "docx" gets the word icon and "zip" the zip icon, while "PDF" in capitals falls
        // through to the unknown icon.
        if (suffix == null || suffix.isEmpty()) {
            holder.setImageResourceById(R.id.iv_left, R.drawable.icon_unknown);
        } else if (suffix.contains("pdf")) {
            holder.setImageResourceById(R.id.iv_left, R.drawable.icon_pdf);
        } else if (suffix.contains("xl")) {
            holder.setImageResourceById(R.id.iv_left, R.drawable.icon_ex);
        } else if (suffix.contains("doc")) {
            holder.setImageResourceById(R.id.iv_left, R.drawable.icon_word);
        } else if (suffix.contains("zip")) {
            holder.setImageResourceById(R.id.iv_left, R.drawable.icon_zip);
        }
        else if (suffix.contains("rar")) {
            holder.setImageResourceById(R.id.iv_left, R.drawable.icon_rar);
        } else {
            holder.setImageResourceById(R.id.iv_left, R.drawable.icon_unknown);
        }


        // A tap passes the bind-time position, and the item stored at that index at tap time, to
        // the listener if one is set.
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
     * Each unit is used only when the length is strictly greater than it, with one decimal from
     * String.format in the default locale. So 1025 becomes "1.0KB" and 1024 stays "1024B".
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
     * Optional tap receiver shared by all rows.
     */
    private PcFileClickListener listener;

    public PcFileClickListener getListener() {
        return listener;
    }

    public void setListener(PcFileClickListener listener) {
        this.listener = listener;
    }

    public interface PcFileClickListener {
        void onItemClick(int position, YSQZBean.DataBean.PcFilesBean pcFileItem);
    }


    @Override
    public int getItemLayout(int pos) {
        return R.layout.item_certification_audit_document_lay;
    }

    @Override
    public void bindHolder(CommonViewHolder holder, YSQZBean.DataBean.PcFilesBean o, int pos) {
        bindPcFile(holder, o, pos);
    }
}
