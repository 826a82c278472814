/*
 * Base for ListView adapters that keep their rows in a generic list and bind them through
 * CommonViewHolder. getView inflates the layout once for each new row and stores the holder
 * created by the subclass as the view's tag. Recycled rows reuse that holder, and bindView then
 * fills it. The list methods change data only, so callers must call notifyDataSetChanged
 * themselves.
 */
package com.alrebex.roomacceptance.ui.finishapply.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alrebex.roomacceptance.adapter.recycleAdapter.holder.CommonViewHolder;

import java.util.List;

public abstract class FinishApplyBaseAdapter<T> extends BaseAdapter{
	
	protected Context context;
	protected List<T> items;
	protected int layoutId;
	
	public abstract View bindView(int position, View convertView, CommonViewHolder holder);
	public abstract CommonViewHolder createHolder(View view);
	
	
	public FinishApplyBaseAdapter(Context context, List<T> items, int layoutId){
		this.context = context;
		this.items = items;
		this.layoutId = layoutId;
	}
	
	/**
	 * Replaces the list reference; the add methods then change this list in place, so it must be
	 * modifiable.
	 */
	public void setItems(List<T> items){
		this.items = items;
	}
	
	public void addItems(List<T> items){
		this.items.addAll(items);
	}
	
	public void addItemFirst(T item){
		this.items.add(0, item);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// IDs are positions, so they shift when items are inserted, for example after
		// addItemFirst.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CommonViewHolder holder;
		if(convertView == null){
			// Inflating with a null parent ignores the layout parameters set on the row's root in
			// XML.
			convertView = LayoutInflater.from(context).inflate(layoutId, null);
			holder = createHolder(convertView);
			convertView.setTag(holder);
		}
		else{
			holder = (CommonViewHolder) convertView.getTag();
		}
		return bindView(position, convertView, holder);
	}
	
	/**
	 * Null and empty content both clear the view, so a recycled row never shows the previous
	 * item's text.
	 */
	public void setTextOrEmpty(TextView tv, String content){
		if(TextUtils.isEmpty(content)){
			tv.setText("");
		}
		else{
			tv.setText(content);
		}
	}
	
	public void setTextOrEmpty(CommonViewHolder holder, int resId, String content){
		if(TextUtils.isEmpty(content)){
			holder.setTextById(resId, "");
		}
		else{
			holder.setTextById(resId, content);
		}
	}
}
