/*
 * Fills list rows for IPBacklogFile entries with the file name, a formatted size, a downloaded
 * marker and an icon chosen from the file extension.
 */
package com.alrebex.roomacceptance.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.model.IPBacklogFile;
import com.alrebex.roomacceptance.ui.common.base.BaseListAdapter;
import com.alrebex.roomacceptance.ui.common.base.ViewHolder;
import com.alrebex.roomacceptance.util.FileUtil;

import java.util.List;

public class IpBacklogFileAdapter extends BaseListAdapter<IPBacklogFile> {

    public IpBacklogFileAdapter(Context context, List<IPBacklogFile> datas) {
        super(context, datas, R.layout.item_ip_backlog_file_layout);
    }

    @Override
    public void convert(ViewHolder helper, int position) {
        IPBacklogFile ipBacklogFile = getItem(position);
        helper.setText4(R.id.name, ipBacklogFile.getFile_name());
        helper.setText4(R.id.tv_size, FileUtil.formatFileSize(context, ipBacklogFile.getFile_size()));
        // The marker text is set to empty when the file is not loaded, so a recycled row does not
        // keep an earlier row's marker.
        helper.setText4(R.id.tvIsDownLoad, ipBacklogFile.isLoad() ? "已下载" : "");
        int resource = R.drawable.icon_unknown_s;
        // The extension is lower-cased before matching, so "DOCX" becomes "docx" and gets the word
        // icon; any extension not listed keeps the unknown-file icon set just above.
        switch (ipBacklogFile.getFile_extension().toLowerCase()) {
            case "pdf":
                resource = R.drawable.icon_pdf_s;
                break;
            case "txt":
            case "text":
                resource = R.drawable.icon_txt_s;
                break;
            case "jpg":
            case "png":
                resource = R.drawable.icon_picture_s;
                break;
            case "word":
            case "doc":
            case "docx":
                resource = R.drawable.icon_word_s;
                break;
            case "ppt":
            case "pptx":
                resource = R.drawable.icon_ppt_s;
                break;
            case "xls":
            case "xlsx":
                resource = R.drawable.icon_ex_s;
                break;
            default:break;
        }

        ImageView view = (ImageView) helper.getView(R.id.iv);
        view.setImageResource(resource);
    }


}
