/*
 * Binds a list of IPNewOpenProjectImage photos to the same row layout as the accessory photos,
 * with the checkbox hidden. Tapping a thumbnail opens ShowImageActivity with the photo path in
 * portrait. Delete asks for confirmation, then removes the image through the IpImageMgr singleton,
 * drops it from the list passed to the constructor and notifies the ImageChangeListener.
 */
package com.alrebex.roomacceptance.adapter.list;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.mgr.IpImageMgr;
import com.alrebex.roomacceptance.model.IPNewOpenProjectImage;
import com.alrebex.roomacceptance.ui.ShowImageActivity;
import com.alrebex.roomacceptance.util.CustomDialogHelper;
import com.alrebex.roomacceptance.util.ImageLoader;
import com.alrebex.roomacceptance.util.StringUtils;

import java.util.List;

public class ImagePhotoAdapter<T extends IPNewOpenProjectImage> extends BaseAdapter implements View.OnClickListener
{
	/**
	 * Called only after a confirmed deletion.
	 */
	public interface ImageChangeListener
	{
		public void onChanged(ImagePhotoAdapter sender);
	}

	private ImageChangeListener listener;
	private Context context;
	/**
	 * Held by reference, so deletions here also change the caller's list.
	 */
	private List<T> items;

	public ImagePhotoAdapter(Context context, List<T> items)
	{
		super();
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount()
	{
		return items.size();
	}

	@Override
	public Object getItem(int position)
	{
		return getItemAt(position);
	}

	@Override
	public long getItemId(int position)
	{
		return 0;
	}

	public void setChangeListener(ImageChangeListener listener)
	{
		this.listener = listener;
	}

	class ImageViewHolder
	{
		ImageView photoView;// 图片视图
		View deleteView;// 删除按钮
		CheckBox checkBox;// 选中框，此处隐藏

		public ImageViewHolder(View root)
		{
			photoView = (ImageView) root.findViewById(R.id.ivPhoto);
			deleteView = root.findViewById(R.id.vDelete);
			checkBox = (CheckBox) root.findViewById(R.id.checkBox);
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ImageViewHolder holder;
		if (convertView == null)
		{
			convertView = LayoutInflater.from(context).inflate(R.layout.item_image_input_photo,  parent,false);
			holder = new ImageViewHolder(convertView);
			convertView.setTag(holder);
		}
		else
		{
			holder = (ImageViewHolder) convertView.getTag();
		}

		final T image = items.get(position);

		ImageLoader.loadImageNoCache(context, image.getPhotoPath(), R.drawable.placeholderfigure_small, R.drawable.placeholderfigure_small, holder.photoView);
		// The row layout is shared with the accessory photo adapter, so its checkbox is hidden
		// here on every bind.
		holder.checkBox.setVisibility(View.GONE);
		// Only the delete button routes to the shared onClick, and the tag tells it which image to
		// remove.
		holder.deleteView.setTag(image);
		holder.deleteView.setOnClickListener(this);
		// A per-row listener captures this row's final image, so the thumbnail carries no tag.
		holder.photoView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v)
			{
				showImage(image);

			}
		});
		return convertView;
	}

	@Override
	public void onClick(View v)
	{

		// Only the delete button reaches this method, and its tag always holds the row's image.
		final T image = (T) v.getTag();

		switch (v.getId())
		{

		case R.id.vDelete:

			confirmDelete(image);
			break;

		case R.id.ivPhoto:
			break;

		case R.id.checkBox:
			break;
		default:
			break;
		}
	}

	private void showImage(T image)
	{
		// An empty path opens nothing.
		if (!StringUtils.isEmpty(image.getPhotoPath()))
		{
			Intent imageIntent = new Intent(context, ShowImageActivity.class);
			imageIntent.putExtra("icon", image.getPhotoPath());
			imageIntent.putExtra("key_is_force_portrait", true);// 直接强制竖屏显示
			context.startActivity(imageIntent);
		}
	}

	private void confirmDelete(final T image)
	{
		CustomDialogHelper.showTwoButtonDialog(context, "温馨提示", "是否确认删除该图片", "确认", "取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i)
			{
				dialogInterface.dismiss();
				// The manager removes the image file and saves before the list entry is dropped
				// and the view redrawn.
				IpImageMgr.getInstance().removeImageFileAndSave(image);
				items.remove(image);
				notifyDataSetChanged();
				if (listener != null)
				{
					listener.onChanged(ImagePhotoAdapter.this);
				}
			}
		}, null);
	}


	public T getItemAt(int position)
	{
		return items.get(position);
	}
}
