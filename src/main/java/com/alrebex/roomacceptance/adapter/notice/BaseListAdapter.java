package com.alrebex.roomacceptance.adapter.notice;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 描述：用来简化数据适配器的基类
 **/
public abstract class BaseListAdapter<T> extends BaseAdapter {

  protected Context context;
  /**
   * The list is kept by reference, not copied, so later changes the caller makes to it show up the
   * next time the list is redrawn.
   */
  protected List<T> data;
  protected int layoutId;

  /**
   * 创建一个基础的适配器，简化适配器的使用
   *
   * @param context   上下文
   * @param data      数据集
   * @param layout_id item 的布局
   */
  public BaseListAdapter(Context context, List<T> data, int layout_id) {
    this.context = context;
    this.data = data;
    layoutId = layout_id;

  }

  /**
   * 用于刷新列表
   *
   * @param data 新数据
   */
  public void refreshData(List<T> data) {
    // This only swaps the list. The caller must still call notifyDataSetChanged before the view
    // shows the new rows.
    this.data = data;
  }

  /**
   * 加载更多的时候调用
   *
   * @param data 新数据
   */
  public void loadMoreData(List<T> data) {
    // Appends in place, so the current list must be mutable. A null argument throws.
    this.data.addAll(data);
  }

  /**
   * 在第一位添加一条数据信息
   *
   * @param object 数据
   */
  public void addOneDataToTop(T object) {
    data.add(0, object);
  }

  @Override
  public int getCount() {
    return data.size();
  }

  @Override
  public Object getItem(int position) {
    return data.get(position);
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    ViewHolder viewHolder;
    // A recycled row already carries its holder as its tag, so subviews are looked up only once
    // per inflated row.
    if (convertView == null) {
      convertView = LayoutInflater.from(context).inflate(layoutId, null);
      viewHolder = newViewHolderInstance(convertView);
      convertView.setTag(viewHolder);
    }
    else {
      viewHolder = (ViewHolder) convertView.getTag();
    }
    // The subclass binds the row here and returns the view to show.
    return getView(position, convertView, viewHolder);
  }

  /**
   * Subclasses add their own view fields and look them up in their constructor.
   */
  public abstract static class ViewHolder {

    /**
     * 实例化viewHolder
     *
     * @param convertView 缓存后的view
     */
    public ViewHolder(View convertView) {
    }
  }

  /**
   * 实例化ViewHolder
   *
   * @param convertView 缓存后的view
   * @return ViewHolder
   */
  public abstract ViewHolder newViewHolderInstance(View convertView);

  /**
   * 将数据和控件进行绑定
   *
   * @param position    数据下标
   * @param convertView view
   * @param holder      ViewHolder
   * @return view
   */
  public abstract View getView(int position, View convertView, ViewHolder holder);
}
