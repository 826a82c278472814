/*
 * Shows video thumbnails in a RecyclerView, binding each item as a CommonFilesBean into the video
 * row layout. The thumbnail comes from the local frame file when it exists, and otherwise from a
 * URL resolved from the item's remote fields. A delete button appears only in deletable mode and
 * only for items created by the session user; it reports the row position to the delete callback.
 */
package com.alrebex.roomacceptance.ui.finishapply.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.adapter.recycleAdapter.holder.CommonViewHolder;
import com.alrebex.roomacceptance.adapter.recycleAdapter.click.BaseRecyclerAdapter;
import com.alrebex.roomacceptance.constants.C;
import com.alrebex.roomacceptance.mgr.UserSession;
import com.alrebex.roomacceptance.ui.finishapply.common.UploadResultCallback;
import com.alrebex.roomacceptance.ui.progressapply.bean.CommonFilesBean;
import com.alrebex.roomacceptance.util.ImageLoader;
import com.alrebex.roomacceptance.util.Logger;
import com.tencent.bugly.crashreport.inner.InnerAPI;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.TimeZone;

public class CommonRvVideoAdapter extends BaseRecyclerAdapter {

	/**
	 * Off by default; only the two-argument constructor turns it on, and no setter changes it
	 * later.
	 */
	private boolean deletable = false;
	private UploadResultCallback deleteListener;
	
	
	public CommonRvVideoAdapter(Context context) {
		super(new ArrayList<Object>(), context);
	}
	
	public CommonRvVideoAdapter(Context context, boolean deletable) {
		super(new ArrayList<Object>(), context);
		this.deletable = deletable;
	}
	
	public void setOnDeleteListener(UploadResultCallback l){
		this.deleteListener = l;
	}
	
	@Override
	public int getItemLayout(int type) {
		return R.layout.adapter_commonvideo;
	}
	
	@Override
	public void bindHolder(CommonViewHolder holder, Object item, final int position) {
		bindItem(holder, (CommonFilesBean) item, position);
	}
	
	public void bindItem(CommonViewHolder holder, CommonFilesBean item, final int position){
		
		boolean shouldDeleteVisible = deletable && TextUtils.equals(item.getCreateUser(), UserSession.getUserId());
		// INVISIBLE rather than GONE keeps the button's space in the row whether or not deletion
		// is offered.
		if(!deletable){
			holder.findView(R.id.adapter_commonvideo_delete_btn).setVisibility(View.INVISIBLE);
		}
		else{
			if(shouldDeleteVisible){
				holder.findView(R.id.adapter_commonvideo_delete_btn).setVisibility(View.VISIBLE);
				holder.findView(R.id.adapter_commonvideo_delete_btn).setTag(position);
				holder.findView(R.id.adapter_commonvideo_delete_btn).setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
						if(deleteListener != null){
							// Reports the position captured when this row was bound, not the item
							// itself.
							deleteListener.onResult(position);
						}
					}
				});
			}
			else{
				holder.findView(R.id.adapter_commonvideo_delete_btn).setVisibility(View.INVISIBLE);
			}
		}
		
		final ImageView icon = (ImageView) holder.findView(R.id.adapter_commonvideo_icon_iv);
		String videoPath = item.getVideoFramePath();
		holder.setTextById(R.id.adapter_commonvideo_duration_tv,item.getDuration());
		// A local frame is used only when its path is non-empty and the file still exists on disk;
		// anything else falls back to the remote key.
		if(!TextUtils.isEmpty(videoPath) && new File(videoPath).exists()) {
			Logger.debugWithTag("lq", "show photo localPath=="+videoPath);
			ImageLoader.loadImageWithPlaceholders(InnerAPI.context, videoPath,icon);
			
		}else{
			String key = C.resolveFileUrl(item.getOssUrl(), item.getOssFrameKey(), item.getBussiness());
			ImageLoader.loadImageWithPlaceholders(InnerAPI.context, key, icon);
			Logger.debugWithTag("lq", "show photo dmsUrl="+key);
			
		}

		
	}
	
	private String formatDuration(int duration) {
		if(duration > 1000){
			SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");
			formatter.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
			String hms = formatter.format(duration);
			return hms;
		}
		else{
			return "-"+1;
		}
	}
}
