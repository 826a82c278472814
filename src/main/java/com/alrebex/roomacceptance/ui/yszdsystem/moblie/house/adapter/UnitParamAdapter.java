/*
 * Backs a list of editable rows, one per UnitParam, where property status, renovation standard,
 * delivery time and area are entered for each unit. Edits are written straight into the UnitParam
 * objects. Each editable view carries its current list position in its tag, and listeners attached
 * once per inflated view look up their item through that tag. As a result, a recycled view always
 * updates whichever item it currently shows.
 */
package com.alrebex.roomacceptance.ui.yszdsystem.moblie.house.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.ui.yszdsystem.moblie.house.model.UnitParam;
import com.alrebex.roomacceptance.wiget.wheel.SetDateSecondDialog;

import java.util.List;

public class UnitParamAdapter extends BaseAdapter {
    private Context context;
    /**
     * Edits from the rows land in the UnitParam objects of this list.
     */
    private List<UnitParam> items;
    public UnitParamAdapter(Context context,List<UnitParam> items){
        this.context = context;
        this.items = items;
    }

    /**
     * Replaces the list reference without calling notifyDataSetChanged.
     */
    public void setItems(List<UnitParam> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View convertView, ViewGroup viewGroup) {
        final UnitParamHolder holder;
        if(convertView == null){
            holder = new UnitParamHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_house_apply,viewGroup,false);
            holder.building = (TextView) convertView.findViewById(R.id.tv_building);
            holder.propertyStatus = (EditText) convertView.findViewById(R.id.et_property_status_value);
            holder.decorateStandard = (EditText) convertView.findViewById(R.id.et_renovation_standard_value);
            holder.contactTime = (TextView) convertView.findViewById(R.id.tv_contract_house_transfer_time_value);
            holder.deliveryTime = (TextView) convertView.findViewById(R.id.tv_really_pay_time_value);
            holder.area = (EditText) convertView.findViewById(R.id.et_floor_space_value);
            holder.total = (TextView) convertView.findViewById(R.id.tv_total_case_value);
            // Watchers are added only when a view is inflated, so each EditText has exactly one.
            // Each watcher finds its target item through the tag at the moment the text changes.
            holder.propertyStatus.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}
                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {}
                @Override
                public void afterTextChanged(Editable editable) {
                    int position = (int)holder.propertyStatus.getTag();
                    UnitParam unitParam = items.get(position);
                    unitParam.setPropertyStatus(editable.toString());
                }
            });
            holder.decorateStandard.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}
                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {}
                @Override
                public void afterTextChanged(Editable editable) {
                    int position = (int)holder.decorateStandard.getTag();
                    UnitParam unitParam = items.get(position);
                    unitParam.setDecorateStandard(editable.toString());
                }
            });
            holder.area.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}
                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    // Area is stored on every change here, before afterTextChanged trims extra
                    // decimals. The trim fires this watcher again, which then stores the trimmed
                    // text.
                    int position = (int)holder.area.getTag();
                    UnitParam unitParam = items.get(position);
                    String area = charSequence.toString();
                    unitParam.setArea(area);
                }
                @Override
                public void afterTextChanged(Editable editable) {
                    // 小数点后最多保留两位
                    String sNum = editable.toString();
                    // For example, "12.345" has its dot at index 2 and three digits after it, so
                    // the character at index 5 is deleted, giving "12.34". Deleting inside
                    // afterTextChanged calls the watcher again, so "12.3456" is trimmed one
                    // character per pass. Text without a dot, or starting with one, is left alone.
                    int index = sNum.indexOf(".");
                    if(index<=0)
                        return;
                    if(sNum.length()-index-1>2){
                        editable.delete(index+3,index+4);
                    }
                }
            });
            convertView.setTag(holder);
        }else{
            holder = (UnitParamHolder) convertView.getTag();
        }
        UnitParam unitParam = items.get(i);
        holder.building.setText(unitParam.getInstalName()+">"+unitParam.getMansionName()+">"+unitParam.getUnitName());
        // The tag is set before setText so that the watcher fired by setText writes this item's
        // own value back to item i. Otherwise it would write to the item the recycled view showed
        // before.
        holder.propertyStatus.setTag(i);
        holder.propertyStatus.setText(unitParam.getPropertyStatus());
        holder.decorateStandard.setTag(i);
        holder.decorateStandard.setText(unitParam.getDecorateStandard());
        holder.contactTime.setText(unitParam.getContactTime());

        final TextView deliveryTimeTv = holder.deliveryTime;
        holder.deliveryTime.setTag(i);
        holder.deliveryTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is shown only when the adapter was built with an Activity context,
                // because it needs that Activity's fragment manager. Otherwise the tap does
                // nothing.
                if(context instanceof Activity) {
                    SetDateSecondDialog dateDialog = new SetDateSecondDialog();
                    // The dialog is given this TextView. The chosen-date callback below ignores
                    // its date arguments and stores the TextView's current text instead.
                    dateDialog.setTextView(deliveryTimeTv);
                    dateDialog.setDateChangeListener(new SetDateSecondDialog.OnDateChosenListener() {
                        @Override
                        public void onDateChosen(DatePicker v, int year, int monthOfYear, int dayOfMonth) {
                            // The position is read from the tapped view's tag when the callback
                            // fires, so it refers to the item the row shows at that moment.
                            int position = (int)view.getTag();
                            UnitParam unitParam = items.get(position);
                            unitParam.setDeliveryTime(deliveryTimeTv.getText().toString());
                        }
                    });
                    dateDialog.setClearListener(new SetDateSecondDialog.OnClearListener() {
                        @Override
                        public void onClear() {
                            int position = (int)view.getTag();
                            UnitParam unitParam = items.get(position);
                            // Clearing stores an empty string as the delivery time.
                            unitParam.setDeliveryTime("");
                        }
                    });
                    dateDialog.show(((Activity)context).getFragmentManager(),"");
                }
            }
        });
        holder.deliveryTime.setText(unitParam.getDeliveryTime());
        holder.area.setTag(i);
        holder.area.setText(unitParam.getArea());
        // Total and contract time are display only and have no editor or listener.
        holder.total.setText(unitParam.getTotal());
        return convertView;
    }

    /**
     * Caches a row's views. The three EditTexts and the delivery time view also carry the row's
     * current position in their tags.
     */
    class UnitParamHolder{
        TextView building;
        EditText propertyStatus;
        EditText decorateStandard;
        TextView contactTime;
        TextView deliveryTime;
        EditText area;
        TextView total;
    }
}
