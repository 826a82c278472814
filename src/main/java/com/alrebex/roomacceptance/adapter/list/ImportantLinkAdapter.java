/*
 * Shows a new-start project's key milestones as a sectioned list of header rows, a title row and
 * link rows. Each link row shows a planned date (time1), an editable date (time2) and the gap
 * between them in months. The row kind comes from each item's getItemType, so every item must
 * carry one of the eight type constants. Tapping a time2 cell opens a date dialog. The chosen date
 * is checked against today and may set a completion flag on projectData. It is then written into
 * the item, the list is refreshed and OnLinkChangedListener fires. setData has to run before dates
 * are picked, since the dialog handlers read projectData and dateText.
 */
package com.alrebex.roomacceptance.adapter.list;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.model.IPNewOpenImportantLink;
import com.alrebex.roomacceptance.model.IPNewOpenProjectData;
import com.alrebex.roomacceptance.util.CustomDialogHelper;
import com.alrebex.roomacceptance.util.DateUtils3;
import com.alrebex.roomacceptance.util.StringUtils;
import com.alrebex.roomacceptance.util.ToastUtils;
import com.alrebex.roomacceptance.util.ViewUtils;
import com.alrebex.roomacceptance.wiget.wheel.SetDateSecondDialog;

import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.List;

/**
 * 新开工 关键节点
 */
public class ImportantLinkAdapter<T extends IPNewOpenImportantLink> extends BaseAdapter implements View.OnClickListener
{

    /**
     * Row kinds returned by getItemViewType; all are below getViewTypeCount (8), as ListView
     * requires.
     */
    public static final int TYPE_ITEM_0 = 0;
    public static final int TYPE_HEADER = 1;//header
    public static final int TYPE_ITEM_2 = 2;//开工
    public static final int TYPE_ITEM_3 = 3;
    public static final int TYPE_ITEM_4 = 4;
    public static final int TYPE_ITEM_5 = 5;//开盘
    public static final int TYPE_ITEM_6 = 6;//货量区 header
    public static final int TYPE_TITLE = 7;

    private final String logTag = getClass().getSimpleName();
    private Context context;
    private List<T> items;
    /**
     * Optional; called after every time2 change made through the dialog, whether a date is set or
     * cleared.
     */
    private OnLinkChangedListener listener = null;
    /**
     * Start date for the dialog on TYPE_ITEM_3 rows; assigned only by setData.
     */
    private String dateText = null;
    /**
     * Project record whose flags the date handlers write; null until setData is called.
     */
    private IPNewOpenProjectData projectData = null;

    /**
     * Lets the host react, for example by saving or recomputing, whenever a link's time2 is set or
     * cleared.
     */
    public interface OnLinkChangedListener
    {
        public void onChanged(ImportantLinkAdapter adapter);
    }

    @Override
    public Object getItem(int position)
    {
        return getItemAt(position);
    }

    public ImportantLinkAdapter(Context context, List<T> items)
    {
        this.context = context;
        this.items = items;
    }

    public void setOnLinkChangedListener(OnLinkChangedListener listener)
    {
        this.listener = listener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // Dispatch depends only on the item's own type; there is no separate header list.
        final int type = getItemViewType(position);
        switch (type)
        {
            case TYPE_HEADER:
            case TYPE_ITEM_6:
                return bindHeaderView(convertView, type);
            case TYPE_TITLE:
                return createTitleView(convertView);
            case TYPE_ITEM_0:
            case TYPE_ITEM_2:
            case TYPE_ITEM_3:
            case TYPE_ITEM_4:
            case TYPE_ITEM_5:
            default:
                // Unlisted type values also fall through to a link row.
                return bindLinkView(items.get(position), convertView, type);
        }

    }

    /**
     * Both header kinds share one layout; only the label differs, chosen from the type.
     */
    private View bindHeaderView(View convertView, int type)
    {
        View view = convertView;
        if (null == view)
        {
            // Inflated without a parent, so the root's layout_ attributes from XML are not
            // applied.
            view = LayoutInflater.from(context).inflate(R.layout.item_new_open_detail_important_link_header, null);
        }
        TextView textTv = (TextView) view.findViewById(R.id.headerText);
        textTv.setText(type == TYPE_HEADER ? "展示区" : "货量区");
        return view;
    }


    /**
     * The title row is static, so a recycled view is returned as it is, without rebinding.
     */
    private View createTitleView(View convertView)
    {
        return convertView == null ?
                LayoutInflater.from(context)
                              .inflate(R.layout.item_new_open_detail_important_link_title, null)
                : convertView;
    }




    /**
     * Binds one link row: the type label, time1 as stored, time2 through ViewUtils.formatDisplay,
     * then the month gap computed from the raw time1 and time2 strings.
     */
    private View bindLinkView(T item, View convertView, int type)
    {
        View view = convertView;
        LinkViewHolder viewHolder = null;
        if (null == view)
        {
            view = LayoutInflater.from(context).inflate(R.layout.item_new_open_detail_important_link, null);
            viewHolder = new LinkViewHolder(view);
            view.setTag(viewHolder);
        }
        else
        {
            viewHolder = (LinkViewHolder) view.getTag();
        }
        ///////////////////处理数据////////////////////////
        viewHolder.typeView.setText(item.getType());
        viewHolder.time1View.setText(item.getTime1());
        viewHolder.time2View.setText(ViewUtils.formatDisplay(item.getTime2()));
        // The item is stored as the tag so that onClick can find which link was tapped from the
        // view alone.
        viewHolder.time1View.setTag(item);
        viewHolder.time2View.setTag(item);
        //可点击设置日期
        viewHolder.time2View.setOnClickListener(this);

        String defautlDate = context.getString(R.string.default_click_tips2);
        viewHolder.time2View.setHint(defautlDate);
        viewHolder.time2View.setBackgroundResource(R.drawable.shape_white_gray_1px);
        //设置准备时间
        if (!TextUtils.isEmpty(item.getTime1()) && !TextUtils.isEmpty(item.getTime2()))
        {
            // The gap is computed only when both dates are non-empty; otherwise the cell is
            // blanked below.
            Calendar calendar1 = DateUtils3.parseToCalendar(item.getTime1());
            Calendar calendar2 = DateUtils3.parseToCalendar(item.getTime2());

            // Months are year gap × 12 plus month gap, with the day gap counted as a fraction of a
            // 30-day month. For example, time1 two months and 15 days after time2 gives 0×12 + 2 +
            // 15/30 = 2.5. A negative result means time1 is earlier than time2.
            float diff = (calendar1.get(Calendar.YEAR) - calendar2.get(Calendar.YEAR)) * 12 + (calendar1.get(
                    Calendar.MONTH) - calendar2.get(Calendar.MONTH)) + (calendar1.get(Calendar.DAY_OF_MONTH) - calendar2.get(
                    Calendar.DAY_OF_MONTH)) / 30F;

            // "#.#" keeps at most one decimal and drops a trailing zero: 2.5 gives "2.5" and 3.0
            // gives "3". The sign is removed here and shown by colour instead.
            DecimalFormat decimalFormat = new DecimalFormat("#.#");
            String text = decimalFormat.format(Math.abs(diff)) + "月";


            SpannableString spannableString = new SpannableString(text);

            // Both spans stop before the last character, so the "月" unit stays plain. The number
            // is green when time1 is on or after time2, red otherwise.
            spannableString.setSpan(new ForegroundColorSpan(diff >= 0 ? Color.GREEN : Color.RED), 0,
                    spannableString.length() - 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            spannableString.setSpan(new StyleSpan(Typeface.BOLD_ITALIC), 0, spannableString.length() - 1,
                    Spanned.SPAN_INCLUSIVE_INCLUSIVE);

            viewHolder.time3View.setText(spannableString);
        }
        else
        {
            // Recycled rows must be blanked, or they would keep an earlier row's gap.
            viewHolder.time3View.setText("");
        }
        return view;
    }

    @Override
    public void onClick(final View v)
    {
        switch (v.getId())
        {
            case R.id.tvTime2:
                // Recovers the item stored as the tag in bindLinkView.
                final IPNewOpenImportantLink item = (IPNewOpenImportantLink) v.getTag();
                SetDateSecondDialog dialog = null;
                final TextView textView = (TextView) v;
                if (ImportantLinkAdapter.TYPE_ITEM_3 == item.getItemType())
                {
                    // For TYPE_ITEM_3, the dialog is built from dateText's time in milliseconds,
                    // so dateText must have been set through setData.
                    Calendar parseToCalendar = DateUtils3.parseToCalendar(dateText);
                    dialog = new SetDateSecondDialog(parseToCalendar.getTimeInMillis(), -1L);
                }
                else if (ImportantLinkAdapter.TYPE_ITEM_5 == item.getItemType())
                {
                    //开盘日期
                    IPNewOpenImportantLink linkItem = findLinkByType(ImportantLinkAdapter.TYPE_ITEM_3);
                    // The opening date's dialog starts from the later of the TYPE_ITEM_3 link's
                    // time2 and the project's getZdataYjdystj: when the compare result is below 1,
                    // the project date is used. A TYPE_ITEM_3 item must be in the list, because
                    // findLinkByType returns null otherwise.
                    final String date = StringUtils.compareDateStrings(linkItem.getTime2(), projectData.getZdataYjdystj()) < 1 ?
                            projectData.getZdataYjdystj()
                            : linkItem.getTime2();
                    Calendar parseToCalendar = DateUtils3.parseToCalendar(date);
                    dialog = new SetDateSecondDialog(parseToCalendar.getTimeInMillis(), -1L);

                }
                else
                {
                    // Other types open the dialog with its no-argument constructor.
                    dialog = new SetDateSecondDialog();
                }
                // The context must be an Activity, because the dialog is shown through its
                // FragmentManager.
                FragmentManager fragmentManager = ((Activity) context).getFragmentManager();
                dialog.show(fragmentManager, "");
                dialog.setDateChangeListener(new SetDateSecondDialog.OnDateChosenListener()
                {
                    @Override
                    public void onDateChosen(DatePicker picker, int year, int monthOfYear, int dayOfMonth)
                    {
                        // The check below is a plain string compareTo with DateUtils3.getToday(),
                        // so it orders by date only while both strings share the same zero-padded,
                        // year-first layout.
                        final String date = DateUtils3.formatCalendarDate(year, monthOfYear, dayOfMonth);
                        // All four types follow the same pattern. A date of today or earlier asks
                        // for confirmation; confirming sets the type's flag to "X" and stores the
                        // date, while cancelling stores nothing and shows a toast. A later date
                        // clears the flag to "" and stores the date directly.
                        if (ImportantLinkAdapter.TYPE_ITEM_2 == item.getItemType())
                        {//开工
                            if (date.compareTo(DateUtils3.getToday()) <= 0)
                            {
                                CustomDialogHelper.showRichMessageDialog(context, context.getString(R.string.title),
                                        "是否已开工？", "已开工", "取消", new DialogInterface.OnClickListener()
                                        {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which)
                                            {
                                                dialog.dismiss();
                                                // The flag is written before setLinkTime2, so the
                                                // listener already sees the updated project data.
                                                projectData.setZsfkgZsq("X");
                                                setLinkTime2((T) item, date);
                                            }
                                        }, new DialogInterface.OnClickListener()
                                        {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which)
                                            {
                                                dialog.dismiss();
                                                // Cancel leaves both time2 and the flag unchanged.
                                                ToastUtils.showLong(context, "预计开工时间需大于当前时间！");
                                            }
                                        });
                            }
                            else
                            {
                                // A future date means the milestone is not reached yet, so any
                                // earlier "X" is cleared.
                                projectData.setZsfkgZsq("");
                                setLinkTime2((T) item, date);
                            }
                        }
                        else if (ImportantLinkAdapter.TYPE_ITEM_3 == item.getItemType())
                        {
                            // TYPE_ITEM_3 uses the Zsfzs flag.
                            if (date.compareTo(DateUtils3.getToday()) <= 0)
                            {
                                CustomDialogHelper.showRichMessageDialog(context, context.getString(R.string.title),
                                        "是否已展示？", "已展示", "取消", new DialogInterface.OnClickListener()
                                        {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which)
                                            {
                                                dialog.dismiss();
                                                projectData.setZsfzs("X");
                                                setLinkTime2((T) item, date);
                                            }
                                        }, new DialogInterface.OnClickListener()
                                        {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which)
                                            {
                                                dialog.dismiss();
                                                ToastUtils.showLong(context, "预计展示时间需大于当前时间！");
                                            }
                                        });
                            }
                            else
                            {
                                projectData.setZsfzs("");
                                setLinkTime2((T) item, date);
                            }
                        }
                        else if (ImportantLinkAdapter.TYPE_ITEM_4 == item.getItemType())
                        {
                            // TYPE_ITEM_4 uses the ZsfkgHlq flag and the same start-date wording
                            // as TYPE_ITEM_2.
                            if (date.compareTo(DateUtils3.getToday()) <= 0)
                            {
                                CustomDialogHelper.showRichMessageDialog(context, context.getString(R.string.title),
                                        "是否已开工？", "已开工", "取消", new DialogInterface.OnClickListener()
                                        {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which)
                                            {
                                                dialog.dismiss();
                                                projectData.setZsfkgHlq("X");
                                                setLinkTime2((T) item, date);
                                            }
                                        }, new DialogInterface.OnClickListener()
                                        {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which)
                                            {
                                                dialog.dismiss();
                                                ToastUtils.showLong(context, "预计开工时间需大于当前时间！");
                                            }
                                        });
                            }
                            else
                            {
                                projectData.setZsfkgHlq("");
                                setLinkTime2((T) item, date);
                            }

                        }
                        else if (ImportantLinkAdapter.TYPE_ITEM_5 == item.getItemType())
                        {//开盘
                            // TYPE_ITEM_5 uses the Zsfkp flag.
                            if (date.compareTo(DateUtils3.getToday()) <= 0)
                            {
                                CustomDialogHelper.showRichMessageDialog(context, context.getString(R.string.title),
                                        "是否已开盘？", "已开盘", "取消", new DialogInterface.OnClickListener()
                                        {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which)
                                            {
                                                dialog.dismiss();
                                                projectData.setZsfkp("X");
                                                setLinkTime2((T) item, date);
                                            }
                                        }, new DialogInterface.OnClickListener()
                                        {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which)
                                            {
                                                dialog.dismiss();
                                                ToastUtils.showLong(context, "预计开盘时间需大于当前时间！");
                                            }
                                        });
                            }
                            else
                            {
                                projectData.setZsfkp("");
                                setLinkTime2((T) item, date);
                            }
                        }


                    }
                });
                // Clearing empties time2 but leaves the project flags as they were.
                dialog.setClearListener(new SetDateSecondDialog.OnClearListener()
                {
                    @Override
                    public void onClear()
                    {
                        item.setTime2("");
                        notifyDataSetChanged();
                        if (listener != null)
                        {
                            listener.onChanged(ImportantLinkAdapter.this);
                        }

                    }
                });
                break;
            default:
                break;
        }
    }



    /**
     * The common path for a chosen date: update the item, rebind the rows, then notify the
     * listener, in that order.
     */
    private void setLinkTime2(T item, String date)
    {
        item.setTime2(date);
        notifyDataSetChanged();
        if (listener != null)
        {
            listener.onChanged(ImportantLinkAdapter.this);
        }
    }

    /**
     * Returns the first item of that type in list order, or null when none exists.
     */
    private T findLinkByType(int type)
    {
        for (T t : items)
        {
            if (t.getItemType() == type)
            {
                return t;
            }
        }
        return null;
    }

    /**
     * 设置项目数据及日期对话框所用的日期
     *
     * @param dateText
     */
    public void setData(IPNewOpenProjectData data, String dateText)
    {
        // Kept by reference: the date handlers later write flags into this same object.
        projectData = data;
        this.dateText = dateText;
        // Rebinds the rows so they reflect the new project data.
        super.notifyDataSetChanged();
    }

    /**
     * The row kind is the item's own type, so getItemType must return 0 to 7, within
     * getViewTypeCount.
     */
    @Override
    public int getItemViewType(int position)
    {
        //类型
        return getItemAt(position).getItemType();
    }

    @Override
    public int getViewTypeCount()
    {
        // Eight kinds, covering constants 0 through 7.
        return 8;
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
        return 0;
    }

    /**
     * Caches the four text views of a link row; time2View is also the click target.
     */
    public class LinkViewHolder
    {
        public TextView typeView;
        public TextView time1View;
        public TextView time2View;
        public TextView time3View;

        public LinkViewHolder(View view)
        {
            typeView = (TextView) view.findViewById(R.id.tvType);
            time1View = (TextView) view.findViewById(R.id.tvTime1);
            time2View = (TextView) view.findViewById(R.id.tvTime2);
            time3View = (TextView) view.findViewById(R.id.tvTime3);
        }
    }


}
