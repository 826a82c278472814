/*
 * Lists the document files of a record with name, formatted size and a type icon, and passes row
 * taps to an optional FileClickListener. BaseRecyclerAdapter asks getItemLayout for the shared
 * document row layout and calls bindHolder, which hands each FilesBean to bindFile.
 */
package com.alrebex.roomacceptance.adapter.recycleAdapter.item;

import android.content.Context;
import android.view.View;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.adapter.recycleAdapter.click.BaseRecyclerAdapter;
import com.alrebex.roomacceptance.adapter.recycleAdapter.holder.CommonViewHolder;
import com.alrebex.roomacceptance.model.YSQZBean;

import java.util.List;

public class FileAdapter extends BaseRecyclerAdapter<YSQZBean.DataBean.FilesBean> {


    public FileAdapter(List mList, Context context) {
        super(mList, context);
    }

    public void bindFile(CommonViewHolder holder, YSQZBean.DataBean.FilesBean object, final int position) {
        // The name and size come from mList at the position, while the type comes from the object
        // argument. The icon starts as unknown so that each bind replaces it.
        holder.setTextById(R.id.tv_title_name, this.mList.get(position).getFileName())
                .setTextById(R.id.tv_size, formatFileSize(this.mList.get(position).getFileSize()))
                .setImageResourceById(R.id.iv_left, R.drawable.icon_unknown);

        String suffix;
        suffix = object.getFileType();
        // The lowercased type is tested in this order and the first hit wins: "PDF" matches pdf,
        // "xlsx" matches xl and "docx" matches doc. Null or empty types get the unknown icon.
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


        // The listener is read when the row is tapped, so one set after binding still receives
        // taps; with none set, a tap does nothing.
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
     * Divides by the largest unit the length exceeds and keeps one decimal. For example, 5242880
     * gives "5.0MB" and 3000 gives "2.9KB". Anything up to 1024 is cast to whole bytes.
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
     * Receives row taps and stays null until setListener is called.
     */
    private FileClickListener listener;

    public FileClickListener getListener() {
        return listener;
    }

    public void setListener(FileClickListener listener) {
        this.listener = listener;
    }

    public interface FileClickListener {
        void onItemClick(int position, YSQZBean.DataBean.FilesBean fileItem);
    }


    @Override
    public int getItemLayout(int pos) {
        return R.layout.item_certification_audit_document_lay;
    }

    @Override
    public void bindHolder(CommonViewHolder holder, YSQZBean.DataBean.FilesBean o, int pos) {
        bindFile(holder, o, pos);
    }
}
