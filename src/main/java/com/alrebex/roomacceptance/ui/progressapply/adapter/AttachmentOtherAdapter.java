/*
 * Lists attached files as rows that show the name, a readable size and an icon chosen from the
 * file type text, and reports row taps to one optional listener. The adapter starts with an empty
 * list. bindHolder fills each row from mList at the bound position, and getSize turns the byte
 * count into B, KB, MB or GB. The click handler passes the position and the bean back to the
 * listener set through setOnItemClickListener.
 */
package com.alrebex.roomacceptance.ui.progressapply.adapter;

import android.content.Context;
import android.view.View;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.adapter.recycleAdapter.holder.CommonViewHolder;
import com.alrebex.roomacceptance.adapter.recycleAdapter.click.BaseRecyclerAdapter;
import com.alrebex.roomacceptance.ui.progressapply.bean.CommonFilesBean;

import java.util.ArrayList;

public class AttachmentOtherAdapter extends BaseRecyclerAdapter<CommonFilesBean> {
    /**
     * Null until setOnItemClickListener is called; taps are ignored while it is null.
     */
    private OnItemClickListener onItemClickListener;

    public AttachmentOtherAdapter(Context mContext) {
        super(new ArrayList<CommonFilesBean>(), mContext);


    }

    @Override
    public void bindHolder(CommonViewHolder holder, CommonFilesBean data, final int position) {

        holder.setTextById(R.id.tv_title_name, mList.get(position).getFileName())
                .setTextById(R.id.tv_size, getSize(mList.get(position).getFileSize()))
                .setImageResourceById(R.id.iv_left, R.drawable.icon_unknown);
        String mFileType = data.getFileType();
        if (mFileType != null && !mFileType.isEmpty()){
            // The checks run in order on the lower-cased type, so the first substring match wins:
            // "xlsx" matches "xl" and gets the spreadsheet icon, and a type containing both "pdf"
            // and "doc" gets the pdf icon.
            if (mFileType.toLowerCase().contains("pdf")){
                holder.setImageResourceById(R.id.iv_left, R.drawable.icon_pdf);
            }else if (mFileType.toLowerCase().contains("xl")){
                holder.setImageResourceById(R.id.iv_left, R.drawable.icon_ex);
            }else if (mFileType.toLowerCase().contains("doc")){
                holder.setImageResourceById(R.id.iv_left, R.drawable.icon_word);
            }else if (mFileType.toLowerCase().contains("zip")){
                holder.setImageResourceById(R.id.iv_left, R.drawable.icon_zip);
            }else if (mFileType.toLowerCase().contains("rar")){
                holder.setImageResourceById(R.id.iv_left, R.drawable.icon_rar);
            }else {
                holder.setImageResourceById(R.id.iv_left, R.drawable.icon_unknown);
            }
        }else {
            // A null or empty type gets the unknown icon.
            holder.setImageResourceById(R.id.iv_left, R.drawable.icon_unknown);
        }
        // The listener is read at tap time, not bind time, so a listener set after binding still
        // receives taps. The position passed is the one captured when the row was bound.
        holder.getRootView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(onItemClickListener!=null){
                    onItemClickListener.onItemClick(position,mList.get(position));
                }
            }
        });


    }

    /**
     * The thresholds are strictly greater-than and use 1024-based units: 1536.0 gives "1.5KB",
     * exactly 1024 stays "1024B", and 3221225472 gives "3.0GB". String.format uses the device's
     * default locale, so the decimal separator can be a comma.
     */
    private String getSize(double tmpSize){

        if (tmpSize>1024*1024*1024){
            return String.format("%.1f", tmpSize/(1024*1024*1024)) + "GB";
        }else if (tmpSize>1024*1024){
            return String.format("%.1f", tmpSize/(1024*1024)) + "MB";
        }else if (tmpSize>1024){
            return String.format("%.1f", tmpSize/1024) + "KB";
        }else {
            // Below the KB threshold the int cast drops the fraction, so 512.9 shows as "512B".
            return (int) tmpSize + "B";
        }

    }

    public void setOnItemClickListener(OnItemClickListener listener){
        this.onItemClickListener = listener;
    }

    @Override
    public int getItemLayout(int layoutId) {
        return R.layout.item_certification_audit_document_lay;
    }

    public interface OnItemClickListener{
        void onItemClick(int position, CommonFilesBean commonFilesBean);
    }


}
