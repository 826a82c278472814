/*
 * Compact single-select popup sized to its content, with a title over a list of checkable rows.
 * Tapping a row records it as selected, redraws the check mark, passes the text and index to the
 * listener and dismisses. Each showing therefore yields at most one choice. The constructor wires
 * the adapter and the row handler, then initView sets the size, outside-touch dismissal and a
 * transparent background. A finger lift above the pop_layout panel also closes it without a
 * selection.
 */
package com.alrebex.roomacceptance.wiget.popupWindow;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CheckedTextView;
import android.widget.ListView;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.adapter.CommonListAdapter.BaseListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 单选
 */
public class SpinnerPopWindow extends BasePopWindow {


    public interface OnSpinnerSelectListener{
        void onSelect(String selected, int whichOne);
    }

    private Context context;

    private ListView listView;
    private List<String> items;

    private String selected;

    private SingleChoiceAdapter adapter;

    private int selectedPosition;

    private View contentView;

    private TextView titleView;

    private List<Boolean> checked;

    /**
     * listener must be non-null, since every row tap calls it.
     */
    public SpinnerPopWindow(Context context, String title, List<String> items, final OnSpinnerSelectListener listener){

        this.context = context;
        contentView = LayoutInflater.from(this.context).inflate(R.layout.layout_spinner_pop, null);
        //装载控件
        titleView = (TextView) contentView.findViewById(R.id.tv_title);
        listView = (ListView) contentView.findViewById(R.id.listview);
        //初始化控件
        titleView.setText((title==null)?"":title);
        this.items = items;
        checked = new ArrayList<>();
        for(int i=0;i<this.items.size();i++){
            checked.add(false);
        }
        adapter = new SingleChoiceAdapter(this.context, items, R.layout.item_pop_spinner);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Stored in the window and mirrored into the adapter, so the tapped row is drawn
                // checked as the popup closes.
                SpinnerPopWindow.this.selected = SpinnerPopWindow.this.items.get(position);
                adapter.selectedIndex = position;
                selectedPosition = position;
                adapter.notifyDataSetChanged();

                listener.onSelect(selected, selectedPosition);
                dismiss();

            }
        });

        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

        initView();
    }

    public class SingleChoiceAdapter extends BaseListAdapter<String>{

        /**
         * -1 matches no position, so a new SpinnerPopWindow starts with no row checked.
         */
        private int selectedIndex = -1;

        public SingleChoiceAdapter(Context context, List<String> data, int layoutResId) {
            super(context, data, layoutResId);
        }

        @Override
        public ViewHolder newViewHolderInstance(View convertView) {
            return new CheckedViewHolder(convertView);
        }

        @Override
        public View getView(int position, View convertView, ViewHolder holder) {
            CheckedViewHolder checkedHolder = (CheckedViewHolder)holder;
            checkedHolder.checkedText.setText(data.get(position));
            // Only the row at selectedIndex is drawn checked; the else branch resets recycled rows
            // that were checked before.
            if(selectedIndex==position){
                checkedHolder.checkedText.setChecked(true);
            }else {
                checkedHolder.checkedText.setChecked(false);
            }
            return convertView;
        }

        /**
         * Only stores the index; notifyDataSetChanged is needed for the change to show.
         */
        public void setSelectedIndex(int index){
            selectedIndex = index;
        }

        class CheckedViewHolder extends ViewHolder{
            public CheckedTextView checkedText;

            public CheckedViewHolder(View convertView) {
                super(convertView);
                checkedText = (CheckedTextView)convertView.findViewById(R.id.tv);
            }
        }
    }
    private void highlight(int position){
        for(int i=0;i<listView.getChildCount();i++){
            listView.getChildAt(i).setBackgroundResource(R.color.white);
        }
        listView.getChildAt(position).setBackgroundResource(R.color.gray_bg);
    }

    private void initView(){

        setOutsideTouchable(true);
        // Closes on a finger lift above the top of pop_layout, and consumes every touch on the
        // content view.
        contentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int height = contentView.findViewById(R.id.pop_layout).getTop();
                int y=(int) event.getY();
                if(event.getAction()== MotionEvent.ACTION_UP){
                    if(y<height){
                        dismiss();
                    }
                }
                return true;
            }
        });
        setContentView(contentView);
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        setFocusable(true);//获取焦点
        // An empty ColorDrawable is transparent, so unlike the full-screen choice popups nothing
        // behind this one is dimmed.
        setBackgroundDrawable(new ColorDrawable());
    }
}
