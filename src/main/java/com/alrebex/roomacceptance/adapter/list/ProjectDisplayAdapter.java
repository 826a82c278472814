/*
 * Binds a list of IPNewOpenProjectDisplay entries to rows that show the zmansionName text and a
 * status-coloured marker, and keeps one row highlighted as selected. A tap on a row asks
 * ProjectSelectListener.onSelect, and only when it returns true does the highlight move to that
 * row and the list redraw. setSelectedPosition lets a caller set the highlight directly.
 */
package com.alrebex.roomacceptance.adapter.list;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.model.IPNewOpenProjectDisplay;

import java.util.List;

public class ProjectDisplayAdapter<T extends IPNewOpenProjectDisplay> extends BaseAdapter implements View.OnClickListener
{

	private ProjectSelectListener listener = null;
	/**
	 * Index of the highlighted row; -1 matches no position, so no row is highlighted.
	 */
	private int selectedPosition = -1;

	public interface ProjectSelectListener
	{
		/**
		 * Returning true accepts the tap and moves the highlight; returning false leaves it where
		 * it was.
		 */
		public boolean onSelect(ViewGroup parent, View attachedRootView, IPNewOpenProjectDisplay display);
	}

	public void setSelectListener(@Nullable ProjectSelectListener listener)
	{
		this.listener = listener;
	}

	private Context context;
	private List<T> items;

	public ProjectDisplayAdapter(Context context, List<T> items)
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

	@Override
	public View getView(final int position, View root, final ViewGroup parent)
	{
		final View rootView;
		// No view holder is used, so the child views are looked up again on every bind.
		if (root == null)
		{
			rootView = LayoutInflater.from(context).inflate(R.layout.item_image_input_entity,  parent,false);
		}
		else
		{
			rootView = root;
		}
		final T display  = items.get(position);
		ImageView ivType = (ImageView) rootView.findViewById(R.id.ivType);
		TextView tvUnit = (TextView) rootView.findViewById(R.id.tvUnit);

		// editStatus values "1", "2" and "3" pick one of three colour resources; any other value,
		// null included, falls through to tab_gray.
		if ("1".equals(display.getEditStatus()))
		{
			ivType.setBackgroundColor(context.getResources().getColor(R.color.yellow_f7af31));
		}
		else if ("2".equals(display.getEditStatus()))
		{
			ivType.setBackgroundColor(context.getResources().getColor(R.color.red_e83a18));
		}
		else if ("3".equals(display.getEditStatus()))
		{
			ivType.setBackgroundColor(context.getResources().getColor(R.color.green_09b536));
		}
		else
		{
			ivType.setBackgroundColor(context.getResources().getColor(R.color.tab_gray));
		}

		tvUnit.setText(display.getZmansionName());
		// The selected row gets white text on gray_999999, and every other row gets black text on
		// bg_gray_stroke.
		tvUnit.setTextColor(position == selectedPosition ? Color.WHITE : Color.BLACK);
		rootView.setBackgroundResource(position == selectedPosition ? R.color.gray_999999 : R.drawable.bg_gray_stroke);
		// A new listener is set on each bind so that it captures this row's position, parent and
		// display.
		rootView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v)
			{
				// Without a listener, taps never change the selection.
				if (listener != null && listener.onSelect(parent, rootView, display))
				{
					selectedPosition = position;
					notifyDataSetChanged();
				}

			}
		});
		return rootView;
	}

	@Override
	public void onClick(final View view)
	{
		final IPNewOpenProjectDisplay display = (IPNewOpenProjectDisplay) view.getTag();
		switch (view.getId())
		{


		default:
			break;
		}
	}

	private void refresh(T task)
	{
		notifyDataSetChanged();
	}

	public T getItemAt(int position)
	{
		return items.get(position);
	}

	/**
	 * Only stores the index; rows show the new highlight when the list next redraws.
	 */
	public void setSelectedPosition(int selectedPosition)
	{
		this.selectedPosition = selectedPosition;
	}
}
