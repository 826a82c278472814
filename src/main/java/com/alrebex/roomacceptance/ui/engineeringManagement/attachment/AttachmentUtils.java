/*
 * Uploads, deletes and converts GCQZAttachment records through AcceptanceApi, showing dialogs and
 * toasts where a Context is given. uploadAttachments sends one file per request through the
 * uploadFromIndex chain. uploadWithSizeCheck rejects any file over 50 MiB and then sends every
 * path in one request via uploadAttachmentFiles. Both paths write server IDs back into the same
 * attachment objects and report through UploadCallback, where a null list means failure.
 * deleteAttachments sends the joined IDs and reports through DeleteCallback, and toAttachmentList
 * builds attachment objects from a server file listing.
 */
package com.alrebex.roomacceptance.ui.engineeringManagement.attachment;

import android.content.Context;

import com.alrebex.roomacceptance.constants.C;
import com.alrebex.roomacceptance.mgr.AcceptanceApi;
import com.alrebex.roomacceptance.model.GCQZAttachment;
import com.alrebex.roomacceptance.model.YSQZBean;
import com.alrebex.roomacceptance.network.StringCallBack;
import com.alrebex.roomacceptance.ui.qualitymanage.LoadingProgressDialog;
import com.alrebex.roomacceptance.util.Logger;
import com.alrebex.roomacceptance.util.StringUtils;
import com.alrebex.roomacceptance.util.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AttachmentUtils {

    /**
     * 批量上传附件（逐个上传）
     */
    public static void uploadAttachments(final List<GCQZAttachment> attachments, UploadCallback callback) {
        // Reports the start as (true, 0, size) before any request; an empty list gets (true, 0, 0)
        // and then goes straight to onUploadFinished from uploadFromIndex.
        callback.onUploadProgress(true, 0, attachments.size());

        uploadFromIndex(attachments, 0, callback);
    }

    /**
     * Uploads attachments[index] and recurses with index + 1 only from the success callback, so
     * requests run one after another, each with its own business, business ID and save path. For
     * three items the callback sees (false,1,3), (false,2,3) and (false,3,3), then
     * onUploadFinished.
     */
    public static void uploadFromIndex(final List<GCQZAttachment> attachments, final int index, final UploadCallback callback) {
        // Being past the last index means every item succeeded, so the caller gets back the same
        // list, now holding server IDs.
        if (index > (attachments.size() - 1)) {
            callback.onUploadFinished(attachments);
            return;
        }


        final GCQZAttachment attachment = attachments.get(index);
        AcceptanceApi.syncProjectData(attachment.getBussiness(), attachment.getBussinessId(), attachment.getSavePath(), new AcceptanceApi.ApiCallback() {
            @Override
            public void onSuccess2(String ret) {
                // The chain stops here and a null list reports that the upload did not complete.
                callback.onUploadFinished(null);
            }

            @Override
            public void onSuccess3(List<String> fileIDs) {
                // Only the first returned ID is kept, because each request carries a single file
                // path.
                attachment.setAttachmentId(fileIDs.get(0));
                callback.onUploadProgress(false, index + 1, attachments.size());
                uploadFromIndex(attachments, index + 1, callback);
            }
        });
    }

    /**
     * 检查附件大小后上传附件
     */
    public static void uploadWithSizeCheck(final Context context, final List<GCQZAttachment> attachments, final UploadCallback callback) {
        // 附件不能超过50M
        GCQZAttachment atm = null;
        for (GCQZAttachment a : attachments) {
            // The limit is 1024*1024*50 = 52,428,800 bytes and the test is strictly greater, so a
            // file of exactly that size passes; File.length() gives 0 for a missing path, so a
            // missing file passes too. Only the first oversized file is named.
            if (new File(a.getSavePath()).length() > (1024 * 1024 * 50)) {
                atm = a;
                break;
            }
        }
        // Nothing is uploaded if any file is too big, and the caller gets null just as it does for
        // a failed upload.
        if (atm != null) {
            ToastUtils.showLong(context, atm.getFileName() + "附件已经超过50M，上传失败！");
            if (callback != null) {
                callback.onUploadFinished(null);
            }
            return;
        }

        // The first item supplies the business and business ID for the whole batch, so the list
        // must not be empty and every file is sent under those values.
        GCQZAttachment one = attachments.get(0);
        String bussiness = one.getBussiness();
        String bussinessId = one.getBussinessId();
        final LoadingProgressDialog dialog = new LoadingProgressDialog(context, attachments.size());
        dialog.showMessage("正在上传附件...");

        uploadAttachmentFiles(bussiness, bussinessId, attachments, new AcceptanceApi.ApiCallback() {
            @Override
            public void onSuccess2(String ret) {
                dialog.dismiss();

                ToastUtils.showShort(context, "上传失败");

                if (callback != null) {
                    callback.onUploadFinished(null);
                }
            }

            @Override
            public void onSuccess3(List<String> fileIDs) {
                // IDs are matched to attachments by position, so a count mismatch is treated as
                // failure. onSuccess2 ignores its argument, so the user sees the generic 上传失败
                // toast rather than this message.
                if (attachments.size() != fileIDs.size()) {
                    onSuccess2("错误004：上传附件失败");
                    return;
                }

                int len = attachments.size();
                GCQZAttachment attachment;
                for (int i = 0; i < len; i++) {
                    attachment = attachments.get(i);
                    attachment.setAttachmentId(fileIDs.get(i)); // 修改ID
                    // 0 is the same operate type that toAttachmentList gives to attachments read
                    // from the server.
                    attachment.setOperateType(0); // 操作类型设为0
                }

                dialog.dismiss();

                ToastUtils.showShort(context, "上传成功");

                if (callback != null) {
                    callback.onUploadFinished(attachments);
                }
            }
        });
    }

    /**
     * 上传附件，并返回附件IDs
     */
    public static void uploadAttachmentFiles(String bussiness
            , String bussinessId, List<GCQZAttachment> attachments, AcceptanceApi.ApiCallback callback) {
        // Paths are collected in list order, and uploadWithSizeCheck relies on that order when it
        // maps the returned IDs back to attachments.
        List<String> filePaths = new ArrayList<>(attachments.size());
        for (GCQZAttachment a : attachments) {
            filePaths.add(a.getSavePath());
        }
        AcceptanceApi.submitAcceptanceItems(bussiness, bussinessId, filePaths, callback);
    }

    /**
     * 删除附件
     */
    public static void deleteAttachments(final Context context, final List<GCQZAttachment> attachments, final DeleteCallback callback) {
        final LoadingProgressDialog dialog = new LoadingProgressDialog(context, attachments.size());
        dialog.showMessage("正在删除附件...");

        // Business comes from the first item only, so the list must be non-empty.
        String bussiness = attachments.get(0).getBussiness();

        StringBuilder buffer = new StringBuilder();
        GCQZAttachment attachment;
        // Joins the IDs with commas and no trailing separator: IDs a, b, c give "a,b,c", and a
        // single ID gives just that ID.
        for (int i = 0, len = attachments.size(); i < len; i++) {
            attachment = attachments.get(i);
            if (i < (len - 1)) {
                buffer.append(attachment.getAttachmentId()).append(",");
            } else {
                buffer.append(attachment.getAttachmentId());
            }
        }

        // Both outcomes dismiss the dialog and hand back the same list, with the boolean telling
        // success from failure; only the error path shows a toast.
        AcceptanceApi.fetchFileList(bussiness, buffer.toString(), new StringCallBack.ResponseListener() {
            @Override
            public void onSuccess(String ret, Object data) {
                Logger.info("------------onSuccess-----------");

                dialog.dismiss();

                if (callback != null) {
                    callback.onDeleteResult(true, attachments);
                }
            }

            @Override
            public void onError(String ret, int errorCode, String e) {
                dialog.dismiss();

                ToastUtils.showShort(context, "删除附件失败");

                if (callback != null) {
                    callback.onDeleteResult(false, attachments);
                }
            }
        });
    }


    public static List<GCQZAttachment> toAttachments(YSQZBean ysqzBean) {
        return toAttachmentList(ysqzBean.getData().getFiles());
    }

    /**
     * A null listing yields an empty, modifiable list rather than null.
     */
    public static List<GCQZAttachment> toAttachmentList(List<YSQZBean.DataBean.FilesBean> files) {
        List<GCQZAttachment> attachments = new ArrayList<>();
        if (files == null) {
            return attachments;
        }
        //只保留pmsUploadFlag为"1"的附件
        for (YSQZBean.DataBean.FilesBean file : files) {
            // Putting the constant first also skips entries whose flag is null instead of
            // throwing.
            if ("1".equals(file.getPmsUploadFlag())) {
                String attId = file.getId();
                String url = C.resolveFileUrl(file.getOssUrl(), attId, null);
                GCQZAttachment attachment = new GCQZAttachment();
                attachment.setIdentity(StringUtils.newIdentity());
                attachment.setAttachmentId(attId);
                attachment.setUrl(url);
                // The save path is empty because these items come from the server listing, not
                // from a local file.
                attachment.setSavePath("");
                attachment.setFileName(file.getFileName());
                attachment.setSuffix(file.getFileType());
                attachment.setFileSize(file.getFileSize());
                attachment.setBussiness(file.getBussiness());
                attachment.setBussinessId(file.getBussinessId());
                attachment.setCreateDate(file.getCreateDate());
                attachment.setOperateType(0); // 服务器已存在的附件
                attachments.add(attachment);
            }
        }
        return attachments;
    }

    /**
     * isFirst is true only for the opening call from uploadAttachments. onUploadFinished receives
     * the updated list on success and null on any failure or size rejection.
     */
    public interface UploadCallback {
        void onUploadProgress(boolean isFirst, int currentNumber, int count);
        void onUploadFinished(List<GCQZAttachment> attachments);
    }

    /**
     * The list passed back is the one given to deleteAttachments in both outcomes, so only success
     * tells them apart.
     */
    public interface DeleteCallback {
        void onDeleteResult(boolean success, List<GCQZAttachment> attachments);
    }

}
