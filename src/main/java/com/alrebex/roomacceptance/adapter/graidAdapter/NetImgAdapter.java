/*
 * Shows image sources as thumbnails, optionally with a delete icon that asks for confirmation
 * before removing an entry. A row's view holder is built once, and when deletion is enabled the
 * click handler is attached only then. Each bind stores the row's current position in a tag keyed
 * by the view's id, and the handler takes its index from ids[0]. setFiles turns CommonFilesBean
 * records into source strings for setItems. A confirmed deletion deletes a matching local file,
 * drops the entry, refreshes and then notifies the OnImageRemovedListener.
 */
package com.alrebex.roomacceptance.adapter.graidAdapter;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.adapter.base.TaggedClickListener;
import com.alrebex.roomacceptance.constants.C;
import com.alrebex.roomacceptance.ui.progressapply.bean.CommonFilesBean;
import com.alrebex.roomacceptance.util.CustomDialogHelper;
import com.alrebex.roomacceptance.util.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class NetImgAdapter extends BaseListAdapter<String> {

    /**
     * Fixed at construction; false hides the delete icon and attaches no handler.
     */
    private boolean deletable = false;
    private OnImageRemovedListener listener;

    public NetImgAdapter(Context con) {
        super(new ArrayList<String>(), con);
    }

    public NetImgAdapter(List<String> src, Context con, boolean deletable) {
        super(src, con);
        this.deletable = deletable;
    }

    public NetImgAdapter(List<String> src, Context con) {
        this(src, con, false);
    }

    @Override
    public View getItemView(final int position, View convertView, ViewGroup parent) {
        //convertView 不为空时,已经存在holder
        final NetImgViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_net_img_lay, parent, false);
            holder = new NetImgViewHolder();
            holder.picture = (ImageView) convertView.findViewById(R.id.iv_picture);
            holder.deleteButton = (ImageView) convertView.findViewById(R.id.iv_delete);
            convertView.setTag(holder);
            if (deletable) {
                // The index comes from ids[0] rather than a captured position, because this
                // handler is attached once and stays on the view through recycling.
                holder.deleteButton.setOnClickListener(new TaggedClickListener(convertView, convertView.getId()) {
                    @Override
                    public void onClickWithIds(View v, int... ids) {
                        final int index = ids[0];
                        // The path is read when the icon is tapped, before the dialog opens, so
                        // the entry removed on confirm is the one that was tapped.
                        final String path = items.get(index);
                        CustomDialogHelper.showTwoButtonDialog(context, "温馨提示", "确定删除该图片吗？", "删除", "取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                File file = new File(path);
                                if (file.exists()) {
                                    file.delete();
                                }
                                // remove(Object) drops the first equal string, so with duplicate
                                // paths the earliest copy goes; a source with no file on disk is
                                // only dropped from the list.
                                items.remove(path);
                                notifyDataSetChanged();
                                if (listener != null) {
                                    listener.onImageRemoved(path);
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
                });
            } else {
                holder.deleteButton.setVisibility(View.GONE);
            }
        } else {
            holder = (NetImgViewHolder) convertView.getTag();
        }

        if (deletable) {
            // Rewritten on every bind, recycled rows included, so the tag always holds the row's
            // present position; for example, a view first shown at 0 and reused at 7 holds 7.
            convertView.setTag(convertView.getId(), position);
        }

        ImageLoader.loadDefineSizeImage(context, items.get(position), holder.picture,50,50);

        return convertView;
    }

    /**
     * 包装了下基类的{@link BaseListAdapter#setItems(List)}方法
     */
    public void setFiles(List<CommonFilesBean> files) {
        // A null list keeps the current items, while an empty one clears the adapter.
        if (files == null) {
            return;
        }
        List<String> src = new ArrayList<>();
        for (CommonFilesBean fileInfo : files) {
            String id = fileInfo.getId();
            src.add(C.resolveFileUrl(fileInfo.getOssUrl(),id,fileInfo.getBussiness()));
        }
        super.setItems(src);
    }

    public void setListener(OnImageRemovedListener listener) {
        this.listener = listener;
    }

    public static class NetImgViewHolder {
        ImageView picture;
        ImageView deleteButton;
    }

    public interface OnImageRemovedListener {
        void onImageRemoved(String removedImage);
    }
}
