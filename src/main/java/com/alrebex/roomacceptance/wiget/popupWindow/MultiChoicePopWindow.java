/*
 * Full-screen multi-select dialog with a title, a list of checkable rows, a cancel button on the
 * left and a confirm button on the right. The constructor picks one of two layouts by estimated
 * list height. It builds parallel checked and enabled flag lists the same length as items, then
 * wires the adapter and click handlers before initView sets the window properties. Row taps toggle
 * the enabled rows. Confirm gives the listener the ascending indices of the checked rows and
 * dismisses, or shows a toast when no row is checked. A finger lift above the panel also
 * dismisses.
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
import android.widget.CheckBox;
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

public class MultiChoicePopWindow extends BasePopWindow{

    private TextView leftButton;
    private TextView rightButton;
    private TextView titleView;
    private View contentView;
    private Context context;
    private ListView listView;
    private List<String> items;
    private List<Boolean> checked;
    private List<Boolean> enabled;
    private CheckableAdapter adapter;

    public interface OnMultiSelectListener{
        void onConfirm(List<Integer> list);
    }

    /**
     * context must be an Activity because the height check casts it to read the screen height;
     * listener must be non-null once confirm is pressed with a selection.
     */
    public MultiChoicePopWindow(final Context context, String title, List<String> items, final OnMultiSelectListener listener){
        this.context = context;
        // Estimates content height as one dpToPx(50) per row plus one more for the header, and
        // compares it with half the screen height. For example, if dpToPx(50) returns 150 px, 6
        // items give 6*150+150 = 1050 px, above 960 on a 1920 px screen, so take_photo_pop2 is
        // used; 5 items give 900 px and take_photo_pop.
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
        titleView.setText(title==null?"":title);
        this.items = items;
        // checked and enabled are indexed like items and sized only here, so the items list must
        // not change size after construction.
        checked = new ArrayList<>();
        for(int i=0;i<this.items.size();i++){
            checked.add(false);
        }
        enabled = new ArrayList<>();
        for(int i=0;i<this.items.size();i++){
            enabled.add(true);
        }
        adapter = new CheckableAdapter(this.context, items, R.layout.item_mudit_pop_lay);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Disabled rows ignore taps, so their checked flag cannot be changed by the user.
                if(!enabled.get(position)){
                    return;
                }
                if(checked.get(position)){
                    checked.set(position, false);
                }else {
                    checked.set(position, true);
                }
                // Redraws the rows so the check marks follow the flag just flipped.
                adapter.notifyDataSetChanged();
                rightButton.setTextColor(MultiChoicePopWindow.this.context.getResources().getColor(R.color.black));
            }
        });

        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm needs at least one checked row; otherwise only a toast appears and the
                // popup stays open.
                if(!checked.contains(true)){
                    ToastUtils.showToast(MultiChoicePopWindow.this.context, "请先选择列表数据", Toast.LENGTH_SHORT);
                }else {
                    ArrayList<Integer> list = new ArrayList<>();
                    // Indices are collected in list order, so checking row 3 and then row 1 still
                    // yields [1, 3].
                    for(int i=0;i<checked.size();i++){
                        if(checked.get(i)){
                            list.add(i);
                        }
                    }
                    listener.onConfirm(list);
                    dismiss();
                }
            }
        });
        initView();
    }


    /**
     * Draws each row from the outer window's checked and enabled lists, so those lists alone
     * decide how a row looks.
     */
    public class CheckableAdapter extends BaseListAdapter<String>{

        public CheckableAdapter(Context context, List<String> data, int layoutResId) {
            super(context, data, layoutResId);
        }

        @Override
        public ViewHolder newViewHolderInstance(View convertView) {
            return new CheckableViewHolder(convertView);
        }

        @Override
        public View getView(int position, View convertView, ViewHolder holder) {
            CheckableViewHolder checkableHolder = (CheckableViewHolder)holder;
            checkableHolder.checkedText.setText(data.get(position));
            if(checked.get(position)){
                checkableHolder.checkedText.setChecked(true);
                checkableHolder.checkBox.setChecked(true);
            }else {
                checkableHolder.checkedText.setChecked(false);
                checkableHolder.checkBox.setChecked(false);
            }
            // Disabled rows get gray text and a checkbox forced off, even when their checked flag
            // is true.
            if(enabled.get(position)){
                checkableHolder.checkedText.setTextColor(context.getResources().getColor(R.color.black_common));
            }else {
                checkableHolder.checkedText.setTextColor(context.getResources().getColor(R.color.gray_999999));
                checkableHolder.checkBox.setChecked(false);
            }
            return convertView;
        }

        class CheckableViewHolder extends ViewHolder{
            public CheckedTextView checkedText;
            public CheckBox checkBox;

            public CheckableViewHolder(View convertView) {
                super(convertView);
                checkedText = (CheckedTextView)convertView.findViewById(R.id.tv);
                checkBox = (CheckBox)convertView.findViewById(android.support.design.R.id.checkbox);
            }
        }
    }

    /**
     * 设置是否可选，true可选，false不可选
     */
    public void setItemEnabled(int position, boolean isSelect){
        // Changes only the enabled flag and leaves the checked flag as it is; nothing is redrawn
        // here, so call this before showing or refresh the adapter afterwards.
        enabled.set(position, isSelect);
    }

    private void highlight(int position){
        for(int i=0;i<listView.getChildCount();i++){
            listView.getChildAt(i).setBackgroundResource(R.color.white);
        }
        listView.getChildAt(position).setBackgroundResource(R.color.gray_bg);
    }

    private void initView(){

        setOutsideTouchable(true);
        // Compares the touch y with the top of pop_layout: a finger lift above the panel
        // dismisses. Returning true consumes every touch on the content view.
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
        // Fills the screen so the semi-transparent black background dims everything behind the
        // panel.
        setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setFocusable(true);//获取焦点
        setBackgroundDrawable(new ColorDrawable(0xB0000000));
        setAnimationStyle(R.style.take_photo_anim);
    }
}
