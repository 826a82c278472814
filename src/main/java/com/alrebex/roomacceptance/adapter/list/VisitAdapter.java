/*
 * Lists visit records under a fixed title row and lets the user flip each record's zsfzs flag and
 * pick or clear its expected date. Every edit is written straight into the record object, then the
 * list is redrawn and the VisitChangeListener is told, so the records list itself is never
 * replaced. The range text comes from the mansion name or, when that is empty, from a description
 * looked up in the lbsxs list.
 */
package com.alrebex.roomacceptance.adapter.list;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.model.IPNewOpenProjectDataDisplay;
import com.alrebex.roomacceptance.model.IPNewOpenProjectLbsx;
import com.alrebex.roomacceptance.util.CustomDialogHelper;
import com.alrebex.roomacceptance.util.DateUtils3;
import com.alrebex.roomacceptance.util.ViewUtils;
import com.alrebex.roomacceptance.wiget.wheel.SetDateSecondDialog;

import java.util.Calendar;
import java.util.List;

public class VisitAdapter<T extends IPNewOpenProjectDataDisplay> extends BaseAdapter implements View.OnClickListener{
    private final String tag = getClass().getSimpleName();

    @Override
    public Object getItem(int position) {
        return getDisplay(position);
    }

    public static interface VisitChangeListener {
        /**
         * Called after each flag toggle, date pick or date clear, with no detail of what changed.
         */
        void onVisitChanged(VisitAdapter adapter);
    }

    public class VisitHolder {

        public VisitHolder(View view) {
            rangeView = (TextView) view.findViewById(R.id.tvRange);
            linkView = (TextView) view.findViewById(R.id.tvLink);
            visitTimeView = (TextView) view.findViewById(R.id.tvVisitTime);
            iconView = (ImageView) view.findViewById(R.id.ivIsVisit);

        }

        public TextView rangeView;

        public TextView linkView;

        public TextView visitTimeView;

        public ImageView iconView;
    }

    private VisitChangeListener listener = null;

    public void setListener(VisitChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Position 0 always uses TYPE_TITLE, so index 0 of items is counted but never bound as a
     * record.
     */
    public static final int TYPE_ITEM              = 0;

    public static final int TYPE_TITLE             = 1;

    private Context         context;

    private List<T>         items;

    private List<IPNewOpenProjectLbsx> lbsxs;

    public VisitAdapter(Context context, List<T> items, List<IPNewOpenProjectLbsx> lbsxs) {
        this.context = context;
        this.items = items;
        this.lbsxs = lbsxs;
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        View _convertView = convertView;

        switch (getItemViewType(position)) {

            case TYPE_TITLE: {
                _convertView = createTitleView(_convertView);
                break;
            }

            default: {
                T item = items.get(position);
                _convertView = createItemView(item, _convertView);
                break;
            }
        }

        return _convertView;
    }

    private View createTitleView(View convertView) {
        View _convertView = convertView;
        if (null == convertView) {
            _convertView =
                LayoutInflater.from(context).inflate(R.layout.item_new_open_detail_visit_link_title,null);
        }
        return _convertView;
    }

    /**
     * Rebinds every listener on each call, so a recycled row never acts on the record it showed
     * before.
     */
    private View createItemView(final T d, View convertView) {
        View _convertView = convertView;
        VisitHolder holder;
        if (_convertView == null) {
            _convertView = LayoutInflater.from(context).inflate(R.layout.item_new_open_detail_visit_link,null);
            holder = new VisitHolder(_convertView);
            _convertView.setTag(holder);
        } else {
            holder = (VisitHolder) _convertView.getTag();
        }

        // Falls back to the description of the record's zzsqJzlx code. The text is empty when the
        // mansion name is empty and no description matches.
        holder.rangeView.setText(TextUtils.isEmpty(d.getZmansionName()) ? getJzlxDesc(d.getZzsqJzlx()) : d.getZmansionName());
        holder.linkView.setText(d.getZdqjd());

        final VisitHolder clickHolder = holder;

        // The icon and the date field background both follow the flag, so each toggle changes both
        // on the next redraw.
        if ("Y".equals(d.getZsfzs())) {
            Glide.with(context).load(R.drawable.common_open).into(holder.iconView);
            holder.visitTimeView.setBackgroundResource(R.drawable.shape_gray_gray_1px);
        } else {
            Glide.with(context).load(R.drawable.common_cut).into(holder.iconView);
            holder.visitTimeView.setBackgroundResource(R.drawable.shape_white_gray_1px);
        }
        // Stored values are trimmed to the date part by DateUtils3 before display.
        holder.visitTimeView.setText(ViewUtils.toDisplayText(DateUtils3.trimToDate(d.getZyjzssj())));
        holder.visitTimeView.setHint(context.getString(R.string.default_click_tips2));

        holder.visitTimeView.setOnClickListener(VisitAdapter.this);
        // The record rides in the tag so the shared onClick can find it.
        holder.visitTimeView.setTag(d);

        holder.iconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag toggles between "Y" and "X". Any other value, including null, becomes
                // "Y", and setting "Y" also clears the expected date.
                if ("Y".equals(d.getZsfzs())) {
                    d.setZsfzs("X");
                } else {
                    d.setZsfzs("Y");
                    d.setZyjzssj("");
                }

                if (listener != null) {
                    listener.onVisitChanged(VisitAdapter.this);
                }
                VisitAdapter.this.notifyDataSetChanged();
            }
        });

        holder.rangeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the range text exactly as displayed, including a looked-up description.
                CustomDialogHelper.showCustomDialogWithButton(context, "范围", clickHolder.rangeView.getText().toString(),
                    "关闭", null);
            }
        });

        return _convertView;
    }

    /**
     * Returns the description of the first lbsxs entry whose code equals zzsqJzlx. It returns an
     * empty string when the list is null, the code is empty, or nothing matches.
     */
    private String getJzlxDesc(String zzsqJzlx) {
        if (this.lbsxs == null) {
            return "";
        }
        if (TextUtils.isEmpty(zzsqJzlx)) {
            return "";
        }
        for (IPNewOpenProjectLbsx lbsx : this.lbsxs) {
            if (zzsqJzlx.equals(lbsx.getZzsqJzlx())) {
                return lbsx.getZzsqJzlxMs();
            }
        }
        return "";
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tvVisitTime) {
            final IPNewOpenProjectDataDisplay d = (IPNewOpenProjectDataDisplay) v.getTag();
            final TextView textView = (TextView) v;
            SetDateSecondDialog dialog;
            // Which of the two time arguments gets the current moment depends on the flag: the
            // second when it is "Y", the first otherwise, with -1 in the other.
            if ("Y".equals(d.getZsfzs())) {
                dialog = new SetDateSecondDialog(-1L, Calendar.getInstance().getTimeInMillis());
            } else {
                dialog = new SetDateSecondDialog(Calendar.getInstance().getTimeInMillis(), -1L);
            }
            dialog.setTextView(textView);
            dialog.show(((Activity) context).getFragmentManager(), "");
            dialog.setDateChangeListener(new SetDateSecondDialog.OnDateChosenListener() {
                @Override
                public void onDateChosen(DatePicker view, int year, int month, int dayOfWeek) {
                    // The date is read back from the text view handed to the dialog and stored in
                    // the form DateUtils3 normalizes it to. The row is then redrawn from that
                    // stored value.
                    d.setZyjzssj(DateUtils3.normalizeDate(textView.getText().toString()));
                    notifyDataSetChanged();
                    if (listener != null) {
                        listener.onVisitChanged(VisitAdapter.this);
                    }
                }
            });
            dialog.setClearListener(new SetDateSecondDialog.OnClearListener() {
                @Override
                public void onClear() {
                    // Clearing stores an empty string, so the field falls back to its hint on
                    // redraw.
                    d.setZyjzssj("");
                    notifyDataSetChanged();
                    if (listener != null) {
                        listener.onVisitChanged(VisitAdapter.this);
                    }
                }
            });
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    public T getDisplay(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? TYPE_TITLE : TYPE_ITEM;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

}
