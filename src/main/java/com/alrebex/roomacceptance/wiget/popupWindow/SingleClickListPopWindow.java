/*
 * Compact popup, 85 dp wide, listing strings whose rows report taps to an optional listener. The
 * constructor inflates the layout, then builds the enabled flags, the adapter and the click
 * handler in that order, because the adapter reads the flags while drawing. disableItems grays out
 * chosen rows by clearing their flags and redrawing. Taps are not filtered by those flags and do
 * not dismiss the popup.
 */
package com.alrebex.roomacceptance.wiget.popupWindow;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.adapter.CommonListAdapter.BaseListAdapter;
import com.alrebex.roomacceptance.util.ViewUtils2;

import java.util.ArrayList;
import java.util.List;

public class SingleClickListPopWindow extends BasePopWindow{

    private Context context;
    private List<String> items;
    private List<Boolean> enabled;
    private ListView listView;
    private SingleClickAdapter adapter;
    private OnItemSelectListener listener;
    private View contentView;

    public interface OnItemSelectListener{
        void onItemSelect(int index, String value);
    }

    public SingleClickListPopWindow(List<String> items, Context context){
        contentView = LayoutInflater.from(context).inflate(R.layout.single_click_list_lay, null);
        listView = (ListView)contentView.findViewById(R.id.listview);
        this.items = items;
        this.context = context;
        enabled = new ArrayList<>();
        // Must run before initAdapter, since getView reads enabled for every position it draws.
        initEnabled();
        initAdapter();
        initListener();
        initWindow();
    }

    private void initEnabled(){
        for(String text: items){
            enabled.add(true);
        }
    }

    /**
     * Each index must fall within items; with 3 items, disableItems(0, 2) gives the flags [false,
     * true, false]. The guard only compares counts, so passing more indices than there are items
     * returns with no change.
     */
    public void disableItems(int... indices){
        if(enabled.size()<indices.length)
            return;

        for(int i=0; i<indices.length; i++){
            enabled.set(indices[i], false);
        }
        adapter.notifyDataSetChanged();
    }

    private void initWindow(){
        setOutsideTouchable(true);

        setContentView(contentView);
        // Height grows by 40 dp per row: 4 items give dpToPx(160), and an empty list gives zero
        // height.
        setHeight(ViewUtils2.dpToPx(context,items.size()*40));
        setWidth(ViewUtils2.dpToPx(context,85));
        setFocusable(true);//获取焦点
        setBackgroundDrawable(new ColorDrawable(0xB0000000));
    }

    private void initAdapter(){
        adapter = new SingleClickAdapter(context, items, R.layout.single_click_textview_lay);
        listView.setAdapter(adapter);
    }

    private void initListener(){
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Fires for disabled rows too and leaves the popup open; the caller dismisses it
                // when needed.
                if(listener!=null){
                    listener.onItemSelect(position, items.get(position));
                }
            }
        });
    }

    public void setOnItemSelectListener(OnItemSelectListener listener){
        this.listener = listener;
    }

    private class SingleClickAdapter extends BaseListAdapter<String>{

        public SingleClickAdapter(Context context, List<String> data, int layoutResId) {
            super(context, data, layoutResId);
        }

        @Override
        public ViewHolder newViewHolderInstance(View convertView) {
            return new TextViewHolder(convertView);
        }

        @Override
        public View getView(int position, View convertView, ViewHolder holder) {
            TextViewHolder viewHolder = (TextViewHolder)holder;
            viewHolder.textView.setText(data.get(position));
            // The enabled flag only picks the text color: black when enabled, gray_999999 when
            // disabled.
            if(enabled.get(position)){
                viewHolder.textView.setTextColor(context.getResources().getColor(R.color.black));
            }else {
                viewHolder.textView.setTextColor(context.getResources().getColor(R.color.gray_999999));
            }
            return convertView;
        }

        class TextViewHolder extends ViewHolder{

            public TextView textView;

            public TextViewHolder(View convertView) {
                super(convertView);
                textView = (TextView)convertView.findViewById(R.id.tv);
            }
        }
    }

}
