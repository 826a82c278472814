/*
 * Edits chosen types, each paired with an attribute option. The rows are a title row, one row per
 * chosen type, and a trailing add row. selectedTypes and selectedYsl are parallel lists: index i
 * of one matches index i of the other. Every add, replace and delete here touches both at the same
 * index to keep them aligned. The add row offers only types from typeList whose getZbm is not
 * already chosen. A range row picks its attribute from optionList or removes its pair. Callers
 * read the result back through getSelectedTypes and getSelectedYsl.
 */
package com.alrebex.roomacceptance.adapter.list;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.model.IPNewOpenProjectYsl;
import com.alrebex.roomacceptance.model.IPNewOpenProjectYstjList;
import com.alrebex.roomacceptance.util.ToastUtils;
import com.alrebex.roomacceptance.wiget.ChoiceDialog;
import com.alrebex.roomacceptance.wiget.CustomSpinner;

import java.util.ArrayList;
import java.util.List;

public class TypeRangeAdapter extends BaseAdapter
{

    public static final int TYPE_RANGE = 0;
    public static final int TYPE_TITLE = 1;
    public static final int TYPE_ADD = 2;
    private final String logTag = getClass().getSimpleName();
    private Context context;

    /**
     * Parallel to selectedTypes and always the same length; entry i is the attribute chosen for
     * type i.
     */
    private List<IPNewOpenProjectYsl> selectedYsl;
    private List<IPNewOpenProjectYstjList> selectedTypes;
    private List<IPNewOpenProjectYstjList> typeList;
    private List<IPNewOpenProjectYsl> optionList;

    /**
     * Raw lists are accepted and stored as given, so every edit also lands in the caller's lists.
     */
    public TypeRangeAdapter(Context context, List typeList, List optionList, List selectedTypes, List ysl)
    {
        this.context = context;
        this.typeList = typeList;
        this.optionList = optionList;
        this.selectedTypes = selectedTypes;
        this.selectedYsl = ysl;
    }

    public List<IPNewOpenProjectYstjList> getSelectedTypes()
    {
        return selectedTypes;
    }

    public List<IPNewOpenProjectYsl> getSelectedYsl()
    {
        return selectedYsl;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent)
    {
        final int type = getItemViewType(position);

        switch (type)
        {
            case TYPE_TITLE:
                return createTitleView(convertView);
            case TYPE_ADD:
                return createAddView(position, convertView);
            case TYPE_RANGE:
            default:
                return bindRangeView(position, convertView);
        }
    }

    private View createTitleView(View convertView)
    {
        return convertView == null ? LayoutInflater.from(context)
                                                   .inflate(R.layout.item_new_open_detail_ystj_range_title, null) : convertView;

    }

    private View createAddView(final int position, View convertView)
    {
        View view = convertView;
        if (null == view)
        {
            view = LayoutInflater.from(context)
                                 .inflate(R.layout.item_new_open_detail_ystj_range_add, null);
        }
        // The listener is replaced on every bind, and the available set is computed at click time,
        // so it reflects the latest selections.
        view.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Keeps each type whose getZbm matches no chosen type. For example, typeList A, B,
                // C with A chosen offers B and C.
                final List<IPNewOpenProjectYstjList> available = new ArrayList<>();
                for (IPNewOpenProjectYstjList type : typeList)
                {
                    boolean flag = false;
                    for (IPNewOpenProjectYstjList item : selectedTypes)
                    {
                        if (type.getZbm().equals(item.getZbm()))
                        {
                            flag = true;
                            break;
                        }
                    }
                    if (!flag)
                    {
                        available.add(type);
                    }
                }
                if (available.isEmpty())
                {
                    // Every type is already chosen, so no dialog is shown.
                    ToastUtils.showLong(context, "没有可选的类型");
                    return;
                }
                new ChoiceDialog.Builder(context)
                        .setTitle("请选择类型")
                        .setSingleChoiceItems(available.toArray(new Object[available.size()]), -1, new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                IPNewOpenProjectYstjList type = available.get(which);
                                // Appends the type and a newly constructed IPNewOpenProjectYsl
                                // together, so both lists grow by one.
                                selectedTypes.add(type);
                                selectedYsl.add(new IPNewOpenProjectYsl());
                                // getCount grows by one, so the new range row appears and the add
                                // row moves down.
                                notifyDataSetChanged();
                            }
                        })
                        .create().show();

            }
        });

        return view;
    }

    private View bindRangeView(final int position, View convertView)
    {
        View view = convertView;
        RangeViewHolder viewHolder = null;
        if (null == view)
        {
            view = LayoutInflater.from(context).inflate(R.layout.item_new_open_detail_ystj_range, null);
            viewHolder = new RangeViewHolder(view);
            view.setTag(viewHolder);
        }
        else
        {
            viewHolder = (RangeViewHolder) view.getTag();
        }

        // 第0行为标题，数据从第1行开始
        final int index = position - 1;
        ///////////////////处理数据////////////////////////
        IPNewOpenProjectYstjList type = selectedTypes.get(index);
        final IPNewOpenProjectYsl ysl = selectedYsl.get(index);
        viewHolder.typeView.setText(type.getZbmDes());
        // A null attribute entry shows as empty text.
        viewHolder.attributeSpinner.setText(ysl != null ? ysl.getZcondSp() : "");
        // A fresh ArrayAdapter over optionList is built on each bind; each option's text comes
        // from its toString.
        viewHolder.attributeSpinner.setAdapter(
                new ArrayAdapter(context, R.layout.item_popupwindow_lv, R.id.tv_item, optionList));
        final RangeViewHolder finalViewHolder = viewHolder;

        viewHolder.attributeSpinner.setOnSelectItemListener(new CustomSpinner.ItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // This position is the option's index in optionList, not the row position. The
                // choice replaces the pair's attribute at the row's index.
                IPNewOpenProjectYsl item = optionList.get(position);
                selectedYsl.set(index, item);
                notifyDataSetChanged();
                finalViewHolder.attributeSpinner.dismissPopup();
            }
        });

        viewHolder.deleteView.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // Both lists lose the same index, keeping them aligned. The later rows shift up
                // one on the rebind.
                selectedTypes.remove(index);
                selectedYsl.remove(index);
                notifyDataSetChanged();
            }
        });

        return view;
    }

    @Override
    public int getItemViewType(int position)
    {
        // With no chosen types the count is 2, so position 0 is the title and position 1 is the
        // add row.
        if (position == 0)
        {
            return TYPE_TITLE;
        }
        else if (position == getCount() - 1)
        {
            return TYPE_ADD;
        }
        return TYPE_RANGE;
    }

    @Override
    public int getViewTypeCount()
    {
        return 3;
    }

    @Override
    public int getCount()
    {
        // Adds two for the fixed title and add rows.
        return selectedTypes.size() + 2;
    }

    @Override
    public Object getItem(int i)
    {
        // Every row returns null, so callers cannot fetch a row's data through getItem.
        return null;
    }

    @Override
    public long getItemId(int i)
    {
        return 0;
    }

    /**
     * Caches the delete icon, type label and attribute spinner of one range row.
     */
    public class RangeViewHolder
    {
        public ImageView deleteView;
        public TextView typeView;
        public CustomSpinner attributeSpinner;

        public RangeViewHolder(View view)
        {
            deleteView = (ImageView) view.findViewById(R.id.ivDelete);
            typeView = (TextView) view.findViewById(R.id.tvType);
            attributeSpinner = (CustomSpinner) view.findViewById(R.id.csAttribute);
        }
    }
}
