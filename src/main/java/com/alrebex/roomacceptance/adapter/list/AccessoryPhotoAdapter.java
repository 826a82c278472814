/*
 * Binds a list of MWeeklyAccessory photos to rows that each show a thumbnail, a delete button and
 * a checkbox. Tapping a thumbnail opens ShowImageActivity for that photo's path. Delete asks for
 * confirmation, then removes the file and record through MWeeklyAccessoryMgr, drops the item from
 * the list passed to the constructor and notifies the AccessoryChangeListener. The checkbox
 * switches ext4 between "X" and empty, with at most three photos selected, and saves the accessory
 * through the same manager.
 */
package com.alrebex.roomacceptance.adapter.list;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.mgr.MWeeklyAccessoryMgr;
import com.alrebex.roomacceptance.model.MWeeklyAccessory;
import com.alrebex.roomacceptance.ui.ShowImageActivity;
import com.alrebex.roomacceptance.util.CustomDialogHelper;
import com.alrebex.roomacceptance.util.ImageLoader;
import com.alrebex.roomacceptance.util.StringUtils;
import com.alrebex.roomacceptance.util.ViewUtils2;

import java.util.List;

/**
 * The adapter itself is the click listener for every row's delete button and checkbox, and tells
 * them apart by view id.
 */
public class AccessoryPhotoAdapter<T extends MWeeklyAccessory> extends BaseAdapter implements View.OnClickListener
{
	public interface AccessoryChangeListener
	{
		/**
		 * Called only after a confirmed deletion; checkbox changes do not call it.
		 */
		public void onChanged(AccessoryPhotoAdapter sender);
	}

	private AccessoryChangeListener listener;
	private Context context;
	/**
	 * Held by reference, so removals made here also change the caller's list.
	 */
	private List<T> items;
	/**
	 * Created from the adapter's context and used both to delete records with their files and to
	 * save checkbox edits.
	 */
	private MWeeklyAccessoryMgr accessoryMgr;

	public AccessoryPhotoAdapter(Context context, List<T> items)
	{
		super();
		this.context = context;
		this.items = items;
		this.accessoryMgr = new MWeeklyAccessoryMgr(context);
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

	public void setChangeListener(AccessoryChangeListener listener)
	{
		this.listener = listener;
	}

	class PhotoViewHolder
	{
		ImageView photoView;// 图片视图
		View deleteView;// 删除按钮
		CheckBox checkBox;// 选中框

		public PhotoViewHolder(View root)
		{
			photoView = (ImageView) root.findViewById(R.id.ivPhoto);
			deleteView = root.findViewById(R.id.vDelete);
			checkBox = (CheckBox) root.findViewById(R.id.checkBox);
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		PhotoViewHolder holder;
		if (convertView == null)
		{
			convertView = LayoutInflater.from(context).inflate(R.layout.item_image_input_photo,  parent,false);
			holder = new PhotoViewHolder(convertView);
			convertView.setTag(holder);
		}
		else
		{
			holder = (PhotoViewHolder) convertView.getTag();
		}

		final T accessory = items.get(position);

		ImageLoader.loadImageNoCache(context, accessory.getPhotoPath(), R.drawable.placeholderfigure_small, R.drawable.placeholderfigure_small, holder.photoView);
		// Checked state is derived from ext4 on every bind, so a recycled row never keeps the
		// previous item's state.
		holder.checkBox.setChecked("X".equals(accessory.getExt4()));
		// The tags carry the row's accessory so that the shared onClick can tell which item was
		// tapped.
		holder.deleteView.setTag(accessory);
		holder.checkBox.setTag(accessory);
		holder.deleteView.setOnClickListener(this);
		holder.checkBox.setOnClickListener(this);
		// A new listener per bind captures this row's final accessory, so the thumbnail never
		// needs a tag.
		holder.photoView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v)
			{
				showImage(accessory);

			}
		});
		return convertView;
	}

	@Override
	public void onClick(View v)
	{

		// Relies on the tag set in getView; both views that route here carry their row's
		// accessory.
		final T accessory = (T) v.getTag();

		switch (v.getId())
		{

		case R.id.vDelete:

			confirmDelete(accessory);
			break;

		case R.id.ivPhoto:
			break;

		case R.id.checkBox:

			toggleChecked(accessory);
			break;
		default:
			break;
		}
	}

	private void showImage(T accessory)
	{
		// An empty path opens nothing.
		if (!StringUtils.isEmpty(accessory.getPhotoPath()))
		{
			Intent imageIntent = new Intent(context, ShowImageActivity.class);
			imageIntent.putExtra("icon", accessory.getPhotoPath());
			imageIntent.putExtra("key_is_force_portrait", true);// 直接强制竖屏显示
			context.startActivity(imageIntent);
		}
	}

	private void confirmDelete(final T accessory)
	{
		CustomDialogHelper.showTwoButtonDialog(context, "温馨提示", "是否确认删除该图片", "确认", "取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i)
			{
				dialogInterface.dismiss();
				// The file and record are deleted first, then the list entry is removed and the
				// view redrawn, and only then is the listener told.
				accessoryMgr.deleteWithFileAndRecord(accessory);
				items.remove(accessory);
				notifyDataSetChanged();
				if (listener != null)
				{
					listener.onChanged(AccessoryPhotoAdapter.this);
				}
			}
		}, null);
	}

	/**
	 * Counts items whose ext4 is exactly "X" by scanning the whole list on each call.
	 */
	private int countChecked()
	{
		int count = 0;
		for (int i = 0; i < getCount(); i++)
		{
			if ("X".equals(getItemAt(i).getExt4()))
			{
				count++;
			}
		}
		return count;
	}

	private void toggleChecked(final T accessory)
	{
		if ("X".equalsIgnoreCase(accessory.getExt4()))
		{
			accessory.setExt4("");
		}
		else
		{
			// For example, with three photos already marked, a fourth tap shows the toast and
			// leaves its ext4 unchanged.
			if (countChecked() >= 3)
			{
				ViewUtils2.showToastMessage(context, Gravity.CENTER, "最多选中3张照片");
			}
			else
			{
				accessory.setExt4("X");
			}

		}
		// Saves and redraws on every branch; the CheckBox has already flipped itself on click, so
		// the redraw resets a rejected fourth tick to match ext4.
		accessoryMgr.addWithEditRecord(accessory);
		notifyDataSetChanged();
	}

	public T getItemAt(int position)
	{
		return items.get(position);
	}
}
