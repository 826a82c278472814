/*
 * Full-screen single-select dialog with a title over a list; tapping a row marks it, reports its
 * text and index to the listener at once, and dismisses. The constructor picks one of two layouts
 * by estimated list height and hides both buttons. It then wires the adapter and the row handler,
 * and initView sets the size, dimmed background and animation. The adapter's selectedIndex decides
 * which row is drawn checked. selectedItem and selectedPosition keep the last choice for the
 * confirm handler. A finger lift above the panel dismisses without a selection.
 */
package com.alrebex.roomacceptance.wiget.popupWindow;

import android.app.Activity;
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
import android.widget.Toast;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.adapter.CommonListAdapter.BaseListAdapter;
import com.alrebex.roomacceptance.util.ScreenUtils;
import com.alrebex.roomacceptance.util.ToastUtils;
import com.alrebex.roomacceptance.util.ViewUtils2;

import java.util.ArrayList;
import java.util.List;

public class SingleChoicePopWindow extends BasePopWindow{

    private TextView leftButton;
    private TextView rightButton;
    private TextView titleView;
    private View contentView;
    private Context context;
    private ListView listView;
    private List<String> items;
    private List<Boolean> checked;

    /**
     * Null until a row is tapped; the confirm handler treats null as meaning nothing has been
     * chosen yet.
     */
    private String selectedItem;

    private CheckedAdapter adapter;

    private int selectedPosition;

    /**
     * context must be an Activity for the cast in the height check, and listener must be non-null
     * because each row tap calls it.
     */
    public SingleChoicePopWindow(final Context context, String title, List<String> items, final OnSingleSelectListener listener){
        this.context = context;

        // Uses the same sizing rule as the multi-choice popup: rows times dpToPx(50) plus one
        // header, against half the screen height. For example, 4 rows at 150 px give 750 px, under
        // 960 on a 1920 px screen, so take_photo_pop is used.
        if(items.size()*ViewUtils2.dpToPx(this.context,50)+ViewUtils2.dpToPx(this.context,50)>ScreenUtils.getScreenHeight(((Activity)this.context))/2){
            contentView = LayoutInflater.from(this.context).inflate(R.layout.take_photo_pop2, null);
        }else {
            contentView = LayoutInflater.from(this.context).inflate(R.layout.take_photo_pop, null);
        }
        //装载控件
        leftButton = (TextView) contentView.findViewById(R.id.tv_left);
        rightButton = (TextView) contentView.findViewById(R.id.tv_right);
        titleView = (TextView) contentView.findViewById(R.id.tv_title);
        listView = (ListView) contentView.findViewById(R.id.listview);
        //初始化控件
        leftButton.setVisibility(View.GONE);
        rightButton.setVisibility(View.GONE);
        titleView.setText((title==null)?"":title);
        this.items = items;
        checked = new ArrayList<>();
        for(int i=0;i<this.items.size();i++){
            checked.add(false);
        }
        adapter = new CheckedAdapter(this.context, items, R.layout.item_pop_lay);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SingleChoicePopWindow.this.selectedItem = SingleChoicePopWindow.this.items.get(position);
                // Writes the adapter field directly; the redraw that follows is what moves the
                // check mark.
                adapter.selectedIndex = position;
                selectedPosition = position;
                adapter.notifyDataSetChanged();
                rightButton.setTextColor(SingleChoicePopWindow.this.context.getResources().getColor(R.color.black));
                // The listener is told about the choice before dismiss, so it runs while the popup
                // is still showing.
                listener.onSelect(selectedItem, selectedPosition);
                dismiss();
            }
        });

        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm requires an earlier row tap; without one only a toast appears and the
                // popup stays open.
                if(selectedItem==null){
                    ToastUtils.showToast(SingleChoicePopWindow.this.context, "请先选择列表数据", Toast.LENGTH_SHORT);
                }else {
                    listener.onSelect(selectedItem, selectedPosition);
                    dismiss();
                }
            }
        });
        initView();
    }

    public class CheckedAdapter extends BaseListAdapter<String>{

        /**
         * -1 matches no position, so no row is checked until a tap.
         */
        private int selectedIndex = -1;

        public CheckedAdapter(Context context, List<String> data, int layoutResId) {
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
            if(selectedIndex==position){
                checkedHolder.checkedText.setChecked(true);
            }else {
                checkedHolder.checkedText.setChecked(false);
            }
            return convertView;
        }

        /**
         * Only stores the index; call notifyDataSetChanged afterwards for the mark to move.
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

    public interface OnSingleSelectListener{
        void onSelect(String selected, int whichOne);
    }

    private void highlight(int position){
        for(int i=0;i<listView.getChildCount();i++){
            listView.getChildAt(i).setBackgroundResource(R.color.white);
        }
        listView.getChildAt(position).setBackgroundResource(R.color.gray_bg);
    }

    private void initView(){

        setOutsideTouchable(true);
        // Dismisses on a finger lift above the top of pop_layout, and consumes every touch on the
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
        setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setFocusable(true);//获取焦点
        setBackgroundDrawable(new ColorDrawable(0xB0000000));
        setAnimationStyle(R.style.take_photo_anim);
    }
}
