/*
 * Binds a list of out-of-stock-risk records into two row kinds, a header row and a data row,
 * chosen for each position by the record's own getItemType. getView dispatches on that type. Title
 * rows inflate a static header layout. Other rows go through a ViewHolder cached in the view's tag
 * and show the record's color, its position, its project description and text fields. The list is
 * kept by reference, so callers change it and then notify the adapter.
 */
package com.alrebex.roomacceptance.adapter.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.model.IPOutofStockRiskProjectData;

import java.util.List;

/**
 * Description: 断货风险
 */
public class OutOfStockRiskAdapter<T extends IPOutofStockRiskProjectData> extends BaseAdapter{

    private final String className = this.getClass().getSimpleName();

    private List<T> items;
    private Context context;

    /** 行类型 */
    public static final int TYPE_ITEM = 0;
    public static final int TYPE_TITLE = 1;

    /**
     * Two view types let ListView recycle header and data rows separately. getItemType of every
     * record must therefore return 0 (TYPE_ITEM) or 1 (TYPE_TITLE), because the list indexes its
     * recycle bins by that value.
     */
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // The row kind comes from the data record itself, so a header row is just a record in
        // items whose type is TYPE_TITLE.
        return getDataAt(position).getItemType();
    }

    /**
     * @param context
     * @param items
     */
    public OutOfStockRiskAdapter(Context context, List<T> items) {
        this.context = context;
        this.items = items;
    }

    /** {@inheritDoc} */

    @Override
    public int getCount() {
        return items.size();
    }

    /**
     * 获取对象在指定位置的数据
     * @param position 位置
     * @return 对象在指定位置的数据
     */
    public T getDataAt(int position){
        return items.get(position);
    }

    @Override
    public Object getItem(int position) {
        return getDataAt(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0. BaseAdapter's hasStableIds stays false here, so the list does
        // not depend on these ids.
        return 0L;
    }

    /** {@inheritDoc} */
    @Override
    public View getView(int position,  View convertView, ViewGroup parent) {
        int rowType = getItemViewType(position);
        switch (rowType){
            case TYPE_TITLE:
                return getTitleView(convertView);
            default:
                // Any type other than TYPE_TITLE, including unexpected values, is drawn as a data
                // row.
                return getItemView(position, items.get(position),convertView);
        }
    }



    /**
     * @param convertView
     * @return android.view.View
     */
    private View getTitleView(View convertView){
        View view = convertView;
        // The list hands back convertView from the same type bin, so a recycled view here is a
        // title view and is returned unchanged, since the header carries no per-row data.
        if (null == view) {
            view= LayoutInflater.from(context).inflate(R.layout.item_out_of_stock_risk_list_title,null);
        }
        return view;
    }

    /**
     * @param position
     * @param data
     * @param convertView
     * @return android.view.View
     */
    private View getItemView(int position, T data, View convertView){

        View view = convertView;
        ViewHolder holder;
        // Inflate once and keep the found child views in the tag, so recycled rows reuse the
        // holder and skip findViewById.
        if (null == view){
            view = LayoutInflater.from(context).inflate(R.layout.item_out_of_stock_risk_list,null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder)view.getTag();
        }

        holder.typeIcon.setBackgroundColor(data.getShowColor());
        // The number shown is the adapter position itself, counting from 0 and including any title
        // rows before it.
        holder.numberView.setText(String.valueOf(position));
        holder.projectView.setText(data.getProjectDesc());

        holder.monthSaleView.setText(data.getDay8());
        holder.stockView.setText(data.getDay8());
        holder.updateTimeView.setText(data.getZgxsj());

        return view;
    }

    /**
     * Description: holderView
     */
    public class ViewHolder {

        /** 颜色分布 */
        private ImageView typeIcon;
        /** 序号 */
        private TextView numberView;
        /** 项目名 */
        private TextView projectView;
        /** 月均销售 */
        private TextView monthSaleView;
        /** 当前库存 */
        private TextView stockView;
        /** 更新时间 */
        private TextView updateTimeView;

        public ViewHolder(View rootView){
            typeIcon = (ImageView) rootView.findViewById(R.id.ivType);
            numberView = (TextView) rootView.findViewById(R.id.tvNo);
            projectView = (TextView) rootView.findViewById(R.id.tvProj);
            monthSaleView = (TextView) rootView.findViewById(R.id.tvMonthSale);
            stockView = (TextView) rootView.findViewById(R.id.tvStock);
            updateTimeView = (TextView) rootView.findViewById(R.id.tvUpdateTime);
        }

    }
}
