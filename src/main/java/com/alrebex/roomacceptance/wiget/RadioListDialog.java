/*
 * Shows a list of items in a dialog with no title and a transparent window, which closes on a
 * touch outside it. setItems fills the list. Tapping a row does three things in order: it writes
 * the item's toString() into the optional bound TextView, as both text and tag, then passes the
 * same string and the row position to the optional listener, then dismisses the dialog. The
 * constructor inflates the layout and finds the ListView, so setItems can be called any time after
 * construction.
 */
package com.alrebex.roomacceptance.wiget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;

import java.util.List;

public class RadioListDialog extends Dialog {

    private View contentView;
    private ListView listView;
    private TextView textView;
    Context context;
    /**
     * Null until setOnItemSelectedListener is called; without a listener, taps still update the
     * bound TextView and close the dialog.
     */
    private OnItemSelectedListener listener = null;

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    public RadioListDialog(Context context, TextView textview) {
        super(context);

        this.context = context;
        this.textView = textview;

        // requestFeature must run before setContentView below, because Android rejects window
        // feature requests once content has been added.
        Window dialogWindow = getWindow();
        // 0.1 去标题
        dialogWindow.requestFeature(Window.FEATURE_NO_TITLE);
        // 0.2 透明窗口
        dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // 0.3 点击其它区域dialog消失
        setCanceledOnTouchOutside(true);

        // 设置布局
        contentView = View.inflate(context, R.layout.dialog_common_radio, null);
        setContentView(contentView);

        initListView(contentView);
    }

    public void initListView(View contentView) {
        listView = (ListView) contentView.findViewById(R.id.contentlv);
    }

    /**
     * Takes a raw List, so any objects work: ArrayAdapter shows each item's toString(), and the
     * click handler reads from this same list by position.
     */
    public void setItems(final List items) {
        ArrayAdapter adapter = new ArrayAdapter(context, R.layout.item_lv_dialog_common_radio, R.id.item_desctext, items);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A null TextView is allowed; the dialog can then report choices only through the
                // listener.
                if(textView != null) {
                    String text = items.get(position).toString();
                    textView.setText(text);
                    textView.setTag(items.get(position).toString());
                }
                if(listener != null) {
                    listener.onItemSelected(RadioListDialog.this, items.get(position).toString(), position);
                }
                // Dismissing last means the listener runs while the dialog is still showing.
                dismiss();
            }
        });
    }

    public interface OnItemSelectedListener {
        void onItemSelected(RadioListDialog dialog, String value, int position);
    }
}
