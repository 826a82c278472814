/*
 * Grid adapter that shows the image attachments of a quality check as thumbnails. getView loads
 * each thumbnail from a local path when one resolves; otherwise it downloads the file through the
 * shared BatchTransfer and loads it once saved. Tapping a thumbnail opens ShowImageActivity over
 * all attachments. In editable mode a delete button asks for confirmation, updates the attachment
 * record, passes the list to QualityCheckHelper for the check bean and reports back through
 * ImageActionListener. The adapter keeps the list it was given rather than a copy, so
 * replaceAttachments and deletions change the caller's list too.
 */
package com.alrebex.roomacceptance.ui.correctionnotice.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.mgr.AttachmentInfoMgr;
import com.alrebex.roomacceptance.model.correctionnotice.AttachmentInfo;
import com.alrebex.roomacceptance.model.correctionnotice.QualityCheckBean;
import com.alrebex.roomacceptance.ui.correctionnotice.ShowImageActivity;
import com.alrebex.roomacceptance.ui.correctionnotice.helper.AttachmentUtil2;
import com.alrebex.roomacceptance.ui.correctionnotice.helper.QualityCheckHelper;
import com.alrebex.roomacceptance.util.BatchTransfer;
import com.alrebex.roomacceptance.util.FileUtil;
import com.alrebex.roomacceptance.util.ImageLoader;
import com.alrebex.roomacceptance.util.ToastUtils;
import com.alrebex.roomacceptance.wiget.CustomDialog;

import java.util.ArrayList;
import java.util.List;

public class AttachmentImageAdapter extends BaseAdapter {
	/**
	 * One transfer helper shared by every item; each missing image is handed to it as its own
	 * one-element download batch.
	 */
	BatchTransfer<AttachmentInfo> uploader = new BatchTransfer<>();
	private List<AttachmentInfo> attachments;
	private Context context;
	private ImageActionListener listener;
	/**
	 * Controls whether the delete button appears; replaceAttachments switches it on.
	 */
	private boolean editable;

	private QualityCheckBean checkBean;

	/**删除图片时候会用到*/
	public AttachmentImageAdapter(Context context, @NonNull List<AttachmentInfo> attachments, @NonNull ImageActionListener listener, QualityCheckBean checkBean, boolean editable) {
		this.context = context;
		this.listener = listener;
		this.editable = editable;
		this.attachments = attachments;
		this.checkBean = checkBean;
	}

	@Override
	public int getCount() {
		return attachments.size();
	}

	@Override
	public Object getItem(int position) {
		return getAttachment(position);
	}

	public AttachmentInfo getAttachment(int position) {
		return attachments.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new item view is inflated on every call, so the listeners and tags set below belong
		// only to this view.
		View result = View.inflate(context, R.layout.item_quality_check_question_image, null);
		final ImageView imageView = (ImageView)result.findViewById(R.id.item_grid_image);
		final AttachmentInfo attachment = getAttachment(position);
		View cutView = result.findViewById(R.id.cut);
		if (editable) {
			cutView.setVisibility(View.VISIBLE);
			cutView.setTag(attachment);
			cutView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					confirmDelete(attachment);
				}
			});
		} else {
			cutView.setVisibility(View.GONE);
		}
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // A null resolved path sends the attachment to the download branch below.
        if (AttachmentUtil2.resolvePath(attachment) != null) {
            AttachmentUtil2.loadImage(context, attachment, imageView);
        } else {
            List<AttachmentInfo> cloneAttachments = new ArrayList<>();
            cloneAttachments.add(attachment);
            uploader.download(cloneAttachments, new BatchTransfer.TransferListener<AttachmentInfo>() {
                @Override
                public void onResult(List<AttachmentInfo> result) {

                }

                @Override
                public void onProgress(String msg) {

                }

                @Override
                public void onSuccess() {
                    // Shows the image from the attachment's save path, then lets the host react
                    // through onImageLoaded. Any exception here is swallowed, so it never
                    // propagates out of the callback.
                    try {
                        ImageLoader.loadImage(context, attachment.getSavePath(), imageView);
                        listener.onImageLoaded();
                    } catch (Exception ignored) {
                    }
                }

                @Override
                public void onFailure() {
                    // Removes the file at the save path before telling the user to retry.
                    try {
                        FileUtil.deleteFile(attachment.getSavePath());
                    } catch (Exception ignored) {
                    }
                    ToastUtils.showShort(context, "下载失败，请重试");
                }
            });
        }
		result.setTag(attachment);
		result.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openPreview(position);
			}
		});
		return result;
	}

	/**
	 * Copies the new items into the existing list instance instead of replacing it, then turns on
	 * edit mode and refreshes the grid.
	 */
	public void replaceAttachments(List<AttachmentInfo> attachments) {
		this.attachments.clear();
		this.attachments.addAll(attachments);
		editable = true;
		this.notifyDataSetChanged();
	}
	private void openPreview(int index) {
		// Builds one entry per attachment, so the tapped position is also the page index in the
		// viewer. An attachment without a resolvable path gets an empty string to keep that
		// alignment.
		String[] arrPath = new String[attachments.size()];
		for (int i = 0; i < arrPath.length; i++) {
			arrPath[i] = AttachmentUtil2.resolvePath(getAttachment(i));
			if (arrPath[i] == null) {
				arrPath[i] = "";
			}
		}
		ShowImageActivity.start(context, arrPath, index);
	}

	private void confirmDelete(final AttachmentInfo info) {
		CustomDialog.Builder builder = new CustomDialog.Builder(context);
		builder.setTitle("温馨提示");
		builder.setMessage("是否删除该图片？");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
                // A local attachment's record is deleted outright. A remote one is kept, flagged
                // as deleted and saved, and then marked as needing upload.
                if (info.isLocal()) {
                    // 本地图片直接删除记录
                    AttachmentInfoMgr.getInstance().delete(info);
                } else {
                    // 网络图片仅仅修改状态
                    info.setDelete(true);
                    info.setDeleteFlag(true);
                    AttachmentInfoMgr.getInstance().save(info);
                    info.setNeedUpload("1");
                }
				// The copy is taken before info is removed below, so setPics receives a list that
				// still includes the deleted attachment.
				List<AttachmentInfo> attachmentInfos = new ArrayList<>();
				for (AttachmentInfo attachment : attachments) {
					attachmentInfos.add(attachment);
				}
				QualityCheckHelper.getInstance().setPics(checkBean, attachmentInfos);
				attachments.remove(info);

				AttachmentImageAdapter.this.notifyDataSetChanged();
				listener.onImageDeleted();
				dialog.dismiss();
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		// The dialog's built-in views are adjusted after create and before show: the add and
		// upload icons are hidden, a warning icon goes before the title, and the message spans the
		// full width, centred.
		CustomDialog confirm = builder.create();
		RelativeLayout rlTitle = (RelativeLayout) confirm.findViewById(R.id.ll_title);
		rlTitle.setGravity(Gravity.LEFT);
		confirm.findViewById(R.id.iv_add).setVisibility(View.GONE);
		confirm.findViewById(R.id.iv_upload).setVisibility(View.GONE);
		TextView tvTitle = (TextView) confirm.findViewById(R.id.tv_title);
		tvTitle.setCompoundDrawablesWithIntrinsicBounds(R.drawable.warn, 0, 0, 0);
		TextView tvMsg = (TextView) confirm.findViewById(R.id.tv_message);
		ViewGroup.LayoutParams lpMsg = tvMsg.getLayoutParams();
		lpMsg.width = ViewGroup.LayoutParams.MATCH_PARENT;
		tvMsg.setLayoutParams(lpMsg);
		tvMsg.setGravity(Gravity.CENTER);
		confirm.show();
	}
}
