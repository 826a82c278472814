/*
 * Binds CcDocumentFileModel records into rows that show the file name, a readable size, an icon
 * picked from the file type and an optional delete button. Row taps and delete taps go to two
 * separate listeners set through setters. Each callback gets the bound position and the record at
 * that position in mList, and the adapter itself never changes the list.
 */
package com.alrebex.roomacceptance.adapter.recycleAdapter.item;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.adapter.recycleAdapter.holder.CommonViewHolder;
import com.alrebex.roomacceptance.adapter.recycleAdapter.click.BaseRecyclerAdapter;
import com.alrebex.roomacceptance.model.CcDocumentFileModel;

import java.util.List;

public class DocumentFileAdapter extends BaseRecyclerAdapter<CcDocumentFileModel> {

    public interface OnItemClickListener {
        void onItemClick(int index, CcDocumentFileModel fileModel);
    }

    public interface OnDeleteListener {
        void onDelete(int index, CcDocumentFileModel fileModel);
    }

    private DocumentFileAdapter.OnItemClickListener itemClickListener;

    private DocumentFileAdapter.OnDeleteListener deleteListener;

    //是否隐藏删除按钮
    private boolean deleteHidden = false;

    public boolean isDeleteHidden() {
        return deleteHidden;
    }

    /**
     * Only affects rows bound afterwards; nothing here triggers a refresh.
     */
    public void setDeleteHidden(boolean deleteHidden) {
        this.deleteHidden = deleteHidden;
    }

    /**
     * @param list    数据源
     * @param context context
     */
    public DocumentFileAdapter(List list, Context context) {
        super(list, context);
    }

    public DocumentFileAdapter(List<CcDocumentFileModel> list, Context context, boolean deleteHidden) {
        super(list, context);
        this.deleteHidden = deleteHidden;
    }

    /**
     * @return 列表项布局
     */
    @Override
    public int getItemLayout(int layoutId) {
        return R.layout.item_certification_audit_document_lay;
    }

    /**
     * @param holder   holder
     * @param object   当前项数据
     * @param position 当前位置
     */
    @Override
    public void bindHolder(CommonViewHolder holder, CcDocumentFileModel object, int position) {
        bindDocument(holder, object, position);
    }

    /**
     * @param holder   holder
     * @param testBean 数据源
     * @param position 当前位置
     */
    public void bindDocument(CommonViewHolder holder, CcDocumentFileModel testBean, final int position) {
        // Name and size are read from mList at this position while the icon uses the testBean
        // argument, so both must refer to the same record.
        holder
                .setTextById(R.id.tv_title_name, mList.get(position).getFileName())
                .setTextById(R.id.tv_size, formatSize(mList.get(position).getFileSize()))
                .setImageResourceById(R.id.iv_left, R.drawable.icon_unknown)
                .setVisibilityById(R.id.tvDelete, !this.deleteHidden);

        String fileType = testBean.getFileType();

        if (fileType == null || fileType.isEmpty()) {
            holder.setImageResourceById(R.id.iv_left, R.drawable.icon_unknown);
        } else {
            // Checks run in this order on the lower-cased type and the first match wins: "pdf"
            // gives the PDF icon, "word" and then "doc" the Word icon, "xl" the spreadsheet icon;
            // for example, "docx" reaches the doc check and gets the Word icon, and "xlsx" gets
            // the spreadsheet icon.
            if (fileType.toLowerCase().contains("pdf")) {
                holder.setImageResourceById(R.id.iv_left, R.drawable.icon_pdf);
            } else if (fileType.toLowerCase().contains("word")) {
                holder.setImageResourceById(R.id.iv_left, R.drawable.icon_word);
            } else if (fileType.toLowerCase().contains("xl")) {
                holder.setImageResourceById(R.id.iv_left, R.drawable.icon_ex);
            } else if (fileType.toLowerCase().contains("doc")) {
                holder.setImageResourceById(R.id.iv_left, R.drawable.icon_word);
            } else {
                holder.setImageResourceById(R.id.iv_left, R.drawable.icon_unknown);
            }
        }

        holder.getRootView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    // Both callbacks report the position captured when the row was bound.
                    itemClickListener.onItemClick(position, mList.get(position));
                }
            }
        });

        ((TextView) holder.findView(R.id.tvDelete)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (deleteListener != null) {
                    deleteListener.onDelete(position, mList.get(position));
                }
            }
        });
    }

    //处理文件大小的显示单位
    private String formatSize(String fileSize) {
        //todo 最大单位目前是GB
        double fl = Double.parseDouble(fileSize);
        // fileSize must be a numeric string, since Double.parseDouble throws on null or unparsable
        // text. Thresholds are strict, so 1024 prints "1024B", 1536 prints "1.5KB" and 1048576
        // prints "1024.0KB". Fractional byte counts below the KB threshold are truncated, so 512.9
        // gives "512B". String.format uses the default locale, so the decimal separator may be a
        // comma.
        if (fl > 1024 * 1024 * 1024) {
            return String.format("%.1f", (fl / (1024 * 1024 * 1024))) + "GB";
        } else if (fl > 1024 * 1024) {
            return String.format("%.1f", (fl / (1024 * 1024))) + "MB";
        } else if (fl > 1024) {
            return String.format("%.1f", (fl / 1024)) + "KB";
        } else {
            return (int) fl + "B";
        }
    }

    public DocumentFileAdapter.OnItemClickListener getItemClickListener() {
        return itemClickListener;
    }

    public void setItemClickListener(DocumentFileAdapter.OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setDeleteListener(OnDeleteListener deleteListener) {
        this.deleteListener = deleteListener;
    }

}
