/*
 * Shows a one-level text list built from one of four model types, with one row highlighted as
 * selected. setData copies the given objects into items and fills labels with each object's
 * description, reading it from the getter that matches the first element's type. getCount and
 * getLabel read only labels, while getView reads both lists by the same position, so the two lists
 * must stay parallel. Rows whose item is a QmCheckProjectInfo also show or hide an extra marker
 * view from that item's isNeedCheck flag.
 */
package com.alrebex.roomacceptance.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.model.QmCheckProjectInfo;
import com.alrebex.roomacceptance.model.QmProjectclassifyInfo;
import com.alrebex.roomacceptance.model.QmSubjectclassifyInfo;
import com.alrebex.roomacceptance.ui.development.model.ImageProgressModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 科目分类列表Adapter
 */
public class ClassifyListAdapter extends BaseAdapter {
    private LayoutInflater inflater = null;
    private int itemLayout;
    /**
     * Raw data objects, kept by index in parallel with labels so getView can check an item's type
     * at the same position as its text.
     */
    private List<Object> items = new ArrayList<>();
    /**
     * Display text per row; getCount is its size, so a list whose first element matches none of
     * the four types ends up with no rows even though items is filled.
     */
    private List<String> labels = null;
    /**
     * Starts at 0, so the first row is drawn as selected until setSelectedPosition is called.
     */
    private int selectedPosition;
    private Context context;

    public ClassifyListAdapter(Context context, int layoutId) {
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.itemLayout = layoutId;
        labels = new ArrayList<>();
    }

    /**
     * 设置要显示的数据集合
     * @param datas
     */
    public <T> void setData(List<T> datas) {
        // An empty list resets both labels and items and refreshes, so the list shows no rows.
        if (items == null || datas.size() == 0) {
            labels = new ArrayList<>();
            items.clear();
            notifyDataSetChanged();
        } else {
            items.clear();
            items.addAll(datas);
            // Only the first element's type picks the branch, and every element is then cast to
            // that type, so all elements must share it.
            T firstItem = datas.get(0);
            labels.clear();
            if (firstItem instanceof QmSubjectclassifyInfo) {
                for (T data : datas) {
                    QmSubjectclassifyInfo subjectInfo = (QmSubjectclassifyInfo) data;
                    labels.add(subjectInfo.getSubjectclassifydesc());
                }
            } else if (firstItem instanceof QmProjectclassifyInfo) {
                for (T data : datas) {
                    QmProjectclassifyInfo projectInfo = (QmProjectclassifyInfo) data;
                    labels.add(projectInfo.getProjectclassifydesc());
                }
            } else if (firstItem instanceof QmCheckProjectInfo) {
                for (T data : datas) {
                    QmCheckProjectInfo projectInfo = (QmCheckProjectInfo) data;
                    labels.add(projectInfo.getCheckProjectdesc());
                }
            } else if (firstItem instanceof ImageProgressModel) {
                for (T data : datas) {
                    ImageProgressModel imageTreeBeanInfo = (ImageProgressModel) data;
                    labels.add(imageTreeBeanInfo.getZunitName());
                }
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Returns the label string for the row, not the data object stored in items.
     */
    public Object getItem(int position) {
        return getLabel(position);
    }

    /**
     * Only stores the index; the caller must refresh the list for the new highlight to appear.
     */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    @Override
    public int getCount() {
        if(labels==null){
            return 0;
        }
        return labels.size();
    }

    public String getLabel(int position) {
        return labels.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    @SuppressLint({ "ResourceAsColor", "NewApi" })
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View view;
        Object item = items.get(position);
        if (convertView == null) {
            holder = new ViewHolder();
            view = inflater.inflate(itemLayout, null);
            holder.label = (TextView) view.findViewById(R.id.textview_list_item);
            holder.bottomLine = view.findViewById(R.id.horizontal_list_below_item_line);
            holder.verticalLine = (TextView)  view.findViewById(R.id.horizontal_list_below_item_vertical_line);
            holder.needCheckView = (TextView) view.findViewById(R.id.textview_before);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }
        // Both states set the text color and the bottom line, because a recycled row may have been
        // the selected one and must be fully reset.
        if (position == selectedPosition) {
            holder.label.setTextColor(Color.RED);
            holder.bottomLine.setVisibility(View.VISIBLE);
        } else {
            view.setSelected(false);
            holder.bottomLine.setVisibility(View.GONE);
            holder.label.setTextColor(context.getResources().getColor(R.color.black));
        }
        if (position < getCount()) {
            holder.verticalLine.setVisibility(View.VISIBLE);
        } else {
            holder.verticalLine.setVisibility(View.GONE);
        }

        holder.label.setText(getLabel(position));
        // The marker's visibility is only touched for QmCheckProjectInfo rows; rows of other types
        // leave it as the layout or the recycled view had it.
        if (item instanceof QmCheckProjectInfo) {
            boolean needCheck = ((QmCheckProjectInfo) item).isNeedCheck();
            if (needCheck) {
                holder.needCheckView.setVisibility(View.VISIBLE);
            } else {
                holder.needCheckView.setVisibility(View.GONE);
            }
        }
        return view;
    }

    /**
     * Caches the row's child views on the view's tag so recycled rows skip repeated findViewById
     * calls.
     */
    private static class ViewHolder {
        private TextView label;
        private TextView verticalLine;
        private TextView needCheckView;
        private View bottomLine;
    }
}
