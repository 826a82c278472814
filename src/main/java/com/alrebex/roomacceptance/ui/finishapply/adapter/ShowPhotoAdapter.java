/*
 * Shows a list of attachments as thumbnail cells, each with an optional delete button. The base
 * adapter calls bindHolder for each row, which hands the item to showPhoto. showPhoto sets the
 * delete button from the editable flag and the current user, then loads the thumbnail from a local
 * file if one exists or from a server URL otherwise. Deleting is left to the registered callback,
 * which receives only the row position.
 */
package com.alrebex.roomacceptance.ui.finishapply.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.adapter.recycleAdapter.click.BaseRecyclerAdapter;
import com.alrebex.roomacceptance.adapter.recycleAdapter.holder.CommonViewHolder;
import com.alrebex.roomacceptance.constants.C;
import com.alrebex.roomacceptance.mgr.UserSession;
import com.alrebex.roomacceptance.ui.finishapply.common.UploadResultCallback;
import com.alrebex.roomacceptance.ui.progressapply.bean.CommonFilesBean;
import com.alrebex.roomacceptance.util.ImageLoader;
import com.alrebex.roomacceptance.util.Logger;
import com.tencent.bugly.crashreport.inner.InnerAPI;

import java.io.File;
import java.util.ArrayList;

public class ShowPhotoAdapter extends BaseRecyclerAdapter {
    private UploadResultCallback deleteListener;
    /**
     * Starts false, so the list-only constructor gives a read-only adapter until setEditable is
     * called; a change applies from the next bind.
     */
    private boolean editable = false;//默认不可编辑

    @Override
    public void bindHolder(CommonViewHolder holder, Object serializable, int position) {
        // Items in the backing list must be CommonFilesBean; any other type fails this cast.
        showPhoto(holder, (CommonFilesBean) serializable, position);
    }

    public ShowPhotoAdapter(Context context, boolean editable) {
        super(new ArrayList(), context);
        this.editable = editable;
    }

    public ShowPhotoAdapter(ArrayList<CommonFilesBean> photoBeans, Context context) {
        super(photoBeans, context);
    }

    public void setDeleteListener(UploadResultCallback deleteListener) {
        this.deleteListener = deleteListener;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public void showPhoto(CommonViewHolder holder, CommonFilesBean bean, int position) {
        // The button is offered only for the user's own uploads: a photo created by another user
        // stays without it even in edit mode.
        boolean canShowDelete = editable && TextUtils.equals(bean.getCreateUser(), UserSession.getUserId());
        //计算删除按钮是否可操作
        if (!editable) {
            //不可编辑，不显示删除按钮
            holder.findView(R.id.adapter_commonshowphoto_delete_btn).setVisibility(View.INVISIBLE);
        } else if (canShowDelete) {
            // Each branch sets visibility explicitly because holders are recycled and would
            // otherwise keep an earlier row's button state.
            holder.findView(R.id.adapter_commonshowphoto_delete_btn).setVisibility(View.VISIBLE);
            holder.findView(R.id.adapter_commonshowphoto_delete_btn).setTag(position);
            holder.findView(R.id.adapter_commonshowphoto_delete_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Clicks before setDeleteListener are ignored; the callback gets the bound
                    // position, not the bean, so the caller must look it up in its own list.
                    if (deleteListener != null) {
                        deleteListener.onResult(position);
                    }
                }
            });
        } else {
            //用户没有改权限
            holder.findView(R.id.adapter_commonshowphoto_delete_btn).setVisibility(View.INVISIBLE);
        }

        ImageView iconIv = (ImageView) holder.findView(R.id.adapter_commonshowphoto_icon_iv);

        String localSavePah = bean.getLocalSavePath();
        if (bean.isVideo()) {
            //视频图片显示时，显示视频图片
            localSavePah = bean.getVideoFramePath();
        }
        // A stored path is used only while its file still exists. A video shows its frame image,
        // and falls back to the frame's server id and business key rather than the video's own.
        if (!TextUtils.isEmpty(localSavePah) && new File(localSavePah).exists()) {
            //已设置过本地缓存路径并且文件仍存在
            Logger.debugWithTag("lq", "show photo localPath==" + localSavePah);
            ImageLoader.loadImageWithPlaceholders(InnerAPI.context, localSavePah, iconIv);
        } else {
            //未设置过本地缓存路径或者文件已被删除，显示网络图片

            String dmsUrl = null;
            if (bean.isVideo()) {
                dmsUrl = C.resolveFileUrl(bean.getOssUrl(), bean.getVideoFrameId(), bean.getVideoFrameBussiness());
            } else {
                dmsUrl = C.resolveFileUrl(bean.getOssUrl(), bean.getId(), bean.getBussiness());
            }
            ImageLoader.loadImageWithPlaceholders(InnerAPI.context, dmsUrl, iconIv);
            Logger.debugWithTag("lq", "show photo dmsUrl=" + dmsUrl);
        }
    }

    @Override
    public int getItemLayout(int viewType) {
        return R.layout.adapter_commonshowphoto;
    }
}
