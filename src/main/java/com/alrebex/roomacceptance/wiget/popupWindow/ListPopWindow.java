/*
 * Shows a list of strings in a popup as wide as the screen, dropped down below an anchor view. The
 * constructor inflates the layout and attaches an inner BaseAdapter that reads the same items
 * list. It also sets the popup's size; showNearView then displays it only when there are items.
 * Tapping a row reports its index and text to the registered listener and closes the popup, while
 * tapping the surrounding container closes it with no selection. setItems replaces the contents in
 * place and redraws through the adapter.
 */
package com.alrebex.roomacceptance.wiget.popupWindow;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.util.ViewUtils2;

import java.util.List;

public class ListPopWindow extends BasePopWindow{

    private Context context;
    /**
     * Held by reference from the constructor; the adapter reads it directly, so it must stay in
     * step with what the ListView shows.
     */
    private List<String> items;
    private ListView listView;
    private ListAdapter2 adapter;
    private OnItemSelectListener listener;

    /**
     * Clears and refills the list passed to the constructor, so the caller's list changes too,
     * then tells the adapter to redraw the rows.
     */
    public void setItems(List<String> items) {
        this.items.clear();
        this.items.addAll(items);
        adapter.notifyDataSetChanged();
    }

    public interface OnItemSelectListener{
        void onItemSelect(int index, String value);
    }

    public ListPopWindow(List<String> items, Context context){
        this.items = items;
        this.context = context;
        initView();
    }

    @SuppressLint("NewApi")
    private void initView(){
        View contentView;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.layout_poplistview, null);
        listView = (ListView) contentView.findViewById(R.id.lv_pop);
        adapter = new ListAdapter2();
        listView.setAdapter(adapter);
        listView.setBackgroundResource(R.color.white);
        listView.setDividerHeight(ViewUtils2.dpToPx(context,1));
        listView.setDivider(context.getDrawable(R.color.black_common));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // With no listener registered, a tap neither reports nor dismisses, so the popup
                // stays open.
                if(listener!=null){
                    listener.onItemSelect(position, items.get(position));
                    dismiss();
                }
            }
        }); //监听ListView的选中项
        // Taps on the container around the list close the popup without reporting a selection.
        contentView.findViewById(R.id.ll_pop).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ListPopWindow.this.dismiss();
            }
        });
        setWidth(ViewUtils2.getScreenWidth(context));//获取屏幕的宽度
        // Height is a fixed 255 dp through ViewUtils2.dpToPx whatever the item count, so longer
        // lists scroll inside the ListView.
        setHeight(ViewUtils2.dpToPx(context,255));
        setInputMethodMode(ListPopWindow.INPUT_METHOD_NEEDED);
        setContentView(contentView);
    }

    /**
     * 在anchor下方弹出,列表为空时不显示
     */
    @SuppressLint("NewApi")
    public void showNearView(View anchor){
        // An empty list would show an empty box, so nothing is shown; for example, after setItems
        // with an empty list this call does nothing.
        if(!items.isEmpty()) {
            showAsDropDown(anchor, 0, ViewUtils2.dpToPx(context,0), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        }
    }

    public void setOnItemSelectListener(OnItemSelectListener listener){
        this.listener = listener;
    }


    class ListAdapter2 extends BaseAdapter {

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder;
            // Recycles rows: a new row is inflated and its TextView cached in a ViewHolder tag
            // only when convertView is null; otherwise the cached holder is reused.
            if (convertView == null) {

                convertView = LayoutInflater.from(context).inflate(
                        R.layout.clys_item_text, parent, false
                );

                holder = new ViewHolder();
                holder.label = (TextView)
                        convertView.findViewById(android.support.v4.R.id.text);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.label.setText(items.get(position));

            return convertView;
        }

        class ViewHolder {
            TextView label;
        }

    }

}
