/*
 * Lists a new-start project's outstanding problems as rows showing a number, a category, a
 * description and a delete icon. Deleting asks for confirmation, then removes the item from the
 * backing list, refreshes the adapter and resizes the parent ListView through
 * AppListView.fitListViewHeight. The backing list is stored as given, so a deletion also removes
 * the item from the caller's list.
 */
package com.alrebex.roomacceptance.adapter.list;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.model.IPNewOpenProjectProblem;
import com.alrebex.roomacceptance.util.CustomDialogHelper;
import com.alrebex.roomacceptance.wiget.AppListView;
import com.alrebex.roomacceptance.wiget.CustomSpinner;

import java.util.List;

/**
 * 新开工 遗留问题
 */
public class ProblemAdapter<T extends IPNewOpenProjectProblem> extends BaseAdapter
{

    private final String logTag = getClass().getSimpleName();
    private Context context;
    private List<T> items;

    @Override
    public Object getItem(int position)
    {
        return getItemAt(position);
    }

    public ProblemAdapter(Context context, List<T> items)
    {
        this.context = context;
        this.items = items;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent)
    {
        View view = convertView;
        ProblemViewHolder viewHolder = null;
        if (null == view)
        {
            view = LayoutInflater.from(context)
                                 .inflate(R.layout.item_new_open_detail_problem, parent, false);
            viewHolder = new ProblemViewHolder(view);
            view.setTag(viewHolder);
        }
        else
        {
            viewHolder = (ProblemViewHolder) view.getTag();
        }

        ///////////////////处理数据////////////////////////
        final IPNewOpenProjectProblem item = items.get(position);
        // The number is set as a hint and is 1-based: position 0 shows "1". It renumbers by itself
        // after a deletion.
        viewHolder.numView.setHint(String.valueOf(position + 1));
        viewHolder.bigTypeSpinner.setText(item.getZwtlb());
        viewHolder.descView.setText(item.getZwtnr());

        //删除
        viewHolder.deleteView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // A null second listener means the cancel button does nothing beyond what the
                // dialog helper does.
                CustomDialogHelper.showTwoButtonDialog(context, context.getString(R.string.title), "确认删除吗？", "确认", "取消", new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        dialog.dismiss();
                        // Removes by the position captured at bind time. The click listener is
                        // replaced on every getView, so after notifyDataSetChanged rebinds the
                        // rows, each delete button points at its current position.
                        items.remove(position);
                        notifyDataSetChanged();
                        // parent is cast to ListView, so this adapter must be attached to a
                        // ListView. Its height is refitted to the shorter list after the removal.
                        AppListView.fitListViewHeight((ListView) parent, ProblemAdapter.this, items, false);

                    }
                }, null);
            }
        });
        return view;
    }

    public T getItemAt(int position)
    {
        return items.get(position);
    }

    @Override
    public int getCount()
    {
        return items.size();
    }

    @Override
    public long getItemId(int i)
    {
        // Every row reports id 0.
        return 0;
    }

    /**
     * Caches the number, category spinner, description field and delete icon of one problem row.
     */
    public class ProblemViewHolder
    {
        public TextView numView;
        public CustomSpinner bigTypeSpinner;
        public EditText descView;
        public ImageView deleteView;

        public ProblemViewHolder(View view)
        {
            numView = (TextView) view.findViewById(R.id.tvNum);
            deleteView = (ImageView) view.findViewById(R.id.ivDelete);
            bigTypeSpinner = (CustomSpinner) view.findViewById(R.id.csBigType);
            descView = (EditText) view.findViewById(R.id.tvProblemDesc);
        }
    }
}
