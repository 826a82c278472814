/*
 * Builds a flat list of contract licenses grouped under mansion rows, each followed by title and
 * license rows, and lets the user pick an expected date for licenses not yet obtained. getView
 * reads each item's own type code and routes it to one of three bind methods. Visibility flags on
 * the items, flipped by clicks on a mansion row, decide whether a group's rows show their content.
 * Tapping the time of an unobtained license opens a date dialog whose result, or an empty string
 * on clear, goes with the item to the DateSelectListener; the adapter does not write the date into
 * the item itself.
 */
package com.alrebex.roomacceptance.adapter.list;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.model.IPContractHandedLicense;
import com.alrebex.roomacceptance.util.DateUtils3;
import com.alrebex.roomacceptance.wiget.AppListView;
import com.alrebex.roomacceptance.wiget.wheel.SetDateSecondDialog;

import java.util.Calendar;
import java.util.List;

public class ContractLicenseAdapter<T extends IPContractHandedLicense> extends BaseAdapter implements View.OnClickListener{

    private final String className = getClass().getSimpleName();

    /**
     * Type codes that each item's getItemType must return; getItemViewType passes them straight to
     * ListView, which needs every value to lie between 0 and getViewTypeCount() minus one.
     */
    public static final int TYPE_MANSION = 0;
    public static final int TYPE_LICENSE_OBTAINED = 1;
    public static final int TYPE_LICENSE_UNOBTAINED = 2;
    public static final int TYPE_TITLE_OBTAINED = 3;
    public static final int TYPE_TITLE_UNOBTAINED = 4;

    private Context context;
    private List<T> licenses;
    /**
     * Stays null until setCallback is called; date picks and clears are dropped while it is null.
     */
    private DateSelectListener callback = null;

    public ContractLicenseAdapter(Context context, List<T> licenses) {
        this.context = context;
        this.licenses = licenses;
    }

    public void setCallback(DateSelectListener callback) {
        this.callback = callback;
    }

    /**
     * Receives the adapter, the license whose row was tapped, and either the chosen date formatted
     * by DateUtils3 or an empty string when the dialog is cleared.
     */
    public interface DateSelectListener {
        void onLicenseDateChanged(ContractLicenseAdapter adapter, IPContractHandedLicense license, String date);
    }

    @Override
    public int getCount() {
        return licenses.size();
    }

    @Override
    public Object getItem(int position) {
        return getLicense(position);
    }

    public T getLicense(int position) {
        return licenses.get(position);
    }

    @Override
    public int getViewTypeCount() {
        // Must match the five TYPE_ constants, so the ListView keeps a separate recycling pool per
        // type and a convertView always comes from a row of the same type.
        return 5;
    }

    @Override
    public int getItemViewType(int position) {
        return licenses.get(position).getItemType();
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        int itemType =  getItemViewType(position);
        final T license = licenses.get(position);
        View itemView = null;

        // An unknown type code falls through to the license layout; title rows are told whether
        // they head the obtained or the unobtained group.
        switch (itemType) {
            case TYPE_MANSION:

                itemView = bindMansionView(position, convertView, (ListView)parent, license);

                break;

            case TYPE_TITLE_OBTAINED:
            case TYPE_TITLE_UNOBTAINED:

                itemView = bindTitleView(license, convertView, itemType == TYPE_TITLE_OBTAINED);

                break;

            case TYPE_LICENSE_OBTAINED:
            case TYPE_LICENSE_UNOBTAINED:
            default:

                itemView = bindLicenseView(license, convertView, itemType == TYPE_LICENSE_OBTAINED);

                break;
        }

        return itemView;
    }

    private View bindMansionView(final int position, View convertView, final ListView parent, T license) {

        View itemView = convertView;

        if (itemView == null) {
            itemView = LayoutInflater.from(context).inflate(R.layout.item_contract_handed_licenses_mansion, null);
        }

        final T mansion = license;
        TextView nameView = (TextView) itemView.findViewById(R.id.tvMansionName);
        nameView.setText(mansion.getMansionName());

        ImageView arrowView = (ImageView) itemView.findViewById(R.id.ivMansion);
        arrowView.setImageResource(license.isVisibility() ? R.drawable.common_shrink_down : R.drawable.common_shrink_right);

        // A new listener is attached on every bind, so it captures the current position and item.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mansion.setVisibility(!mansion.isVisibility());
                // The group's new visibility comes from the row right after the mansion, inverted,
                // not from the mansion's own flag. For example, with a mansion at 0 and rows 1 to
                // 3 shown, a click sets nextSigned to false and hides rows 1, 2 and 3, stopping at
                // the next mansion at 4 or at the end of the list.
                int targetPosition = position + 1;
                boolean nextSigned = !licenses.get(targetPosition).isVisibility();
                for (targetPosition = position + 1; targetPosition < licenses.size(); targetPosition++) {
                    int type = getItemViewType(targetPosition);
                    if (type == TYPE_MANSION) {
                        break;
                    }
                    T license = getLicense(targetPosition);
                    license.setVisibility(nextSigned);
                }
                notifyDataSetChanged();
                // After the data change, AppListView re-measures the parent ListView's height so
                // the container follows the rows that appeared or collapsed.
                AppListView.measureListViewHeight(parent);
            }
        });
        return itemView;
    }

    private View bindTitleView(T itemData, View convertView, boolean isObtained) {

        View itemView = convertView;

        if (itemView == null) {
            itemView = LayoutInflater.from(context).inflate(R.layout.item_contract_handed_licenses_title, null);
        }

        TextView nameView = (TextView) itemView.findViewById(R.id.titleName);
        nameView.setText(isObtained ? "已取得证件" : "未取得证件");

        TextView timeView = (TextView) itemView.findViewById(R.id.titleTime);
        timeView.setText(isObtained ? "取证时间" : "预计取证时间");

        // Hidden rows stay in the adapter and only their text views become GONE; both branches run
        // so a recycled title row always gets the current state.
        if (itemData.isVisibility()) {
            itemView.findViewById(R.id.titleName).setVisibility(View.VISIBLE);
            itemView.findViewById(R.id.titleTime).setVisibility(View.VISIBLE);
        } else {
            itemView.findViewById(R.id.titleName).setVisibility(View.GONE);
            itemView.findViewById(R.id.titleTime).setVisibility(View.GONE);
        }
        return itemView;
    }

    private View bindLicenseView(T itemData, View convertView, boolean isObtained) {

        LicenseViewHolder viewHolder;

        // License rows cache their views in a LicenseViewHolder stored as the view's tag, while
        // mansion and title rows look up their views on every bind.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_contract_handed_licenses, null);
            viewHolder = new LicenseViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (LicenseViewHolder) convertView.getTag();
        }

        this.setLicenseName(viewHolder.nameView, itemData);
        // Obtained licenses show the date they were obtained and unobtained ones the expected
        // date, both trimmed to a date by DateUtils3.
        viewHolder.timeView.setText(DateUtils3.trimToDate(isObtained ? itemData.getZqzsj() : itemData.getZyjqzrq()));
        // The item is stored on the time view so onClick can find which license was tapped.
        viewHolder.timeView.setTag(itemData);
        viewHolder.nameView.setCompoundDrawablesWithIntrinsicBounds(null,null,null,null);

        // Only unobtained rows react to taps and show the click hint; the listener is cleared on
        // obtained rows because a recycled view may still carry it.
        if (isObtained) {
            viewHolder.timeView.setOnClickListener(null);
            viewHolder.timeView.setHint("");
        } else {
            viewHolder.timeView.setOnClickListener(this);
            viewHolder.timeView.setHint(context.getString(R.string.default_click_tips));
        }

        if (itemData.isVisibility()) {
            viewHolder.nameView.setVisibility(View.VISIBLE);
            viewHolder.timeView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.nameView.setVisibility(View.GONE);
            viewHolder.timeView.setVisibility(View.GONE);
        }

        return convertView;
    }

    public void setLicenseName(TextView nameView, T info) {
        // An item whose flag equals "X" gets a "* " prefix. The two spans cover exactly indices 0
        // and 1, the star and its space, colouring them red and bold italic while the name keeps
        // its default style.
        if ("X".equals(info.getZsfbt())) {
            SpannableString content = new SpannableString("* " + info.getZzzlx());
            content.setSpan(new ForegroundColorSpan(Color.RED), 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            content.setSpan(new StyleSpan(Typeface.BOLD_ITALIC), 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            nameView.setText(content);

        } else {
            nameView.setText(info.getZzzlx());
        }
    }

    public class LicenseViewHolder {

        public ImageView iconView;
        public TextView nameView;
        public TextView timeView;

        public LicenseViewHolder(View itemView) {
            iconView = (ImageView) itemView.findViewById(R.id.ivName);
            nameView = (TextView) itemView.findViewById(R.id.tvName);
            timeView = (TextView) itemView.findViewById(R.id.tvTime);
        }
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.tvTime) {
            // The unchecked cast relies on bindLicenseView having stored the row's item as the tag
            // of this view.
            final T itemData = (T) v.getTag();
            final TextView dateView = (TextView) v;
            //默认不能小于明天
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.DAY_OF_MONTH, 1);
            // The dialog's earliest selectable time is this moment moved one day ahead; the second
            // argument is passed through as given.
            SetDateSecondDialog datePickerFragment = new SetDateSecondDialog(calendar.getTimeInMillis(), -1L);
            // The cast means the adapter must be built with an Activity, since the dialog is shown
            // through that Activity's fragment manager.
            datePickerFragment.show(((Activity) this.context).getFragmentManager(), "");
            // Both listeners capture the tapped item, so a date choice reports the formatted date
            // and a clear reports an empty string for that same license.
            datePickerFragment.setDateChangeListener(new SetDateSecondDialog.OnDateChosenListener() {

                @Override
                public void onDateChosen(DatePicker view, int year, int month, int day) {

                    if (callback != null) {
                        callback.onLicenseDateChanged(ContractLicenseAdapter.this, itemData, DateUtils3.formatCalendarDate(year, month, day));
                    }

                }
            });
            datePickerFragment.setClearListener(new SetDateSecondDialog.OnClearListener() {
                @Override
                public void onClear() {
                    if (callback != null) {
                        callback.onLicenseDateChanged(ContractLicenseAdapter.this, itemData, "");
                    }
                }
            });
        }

    }
}
