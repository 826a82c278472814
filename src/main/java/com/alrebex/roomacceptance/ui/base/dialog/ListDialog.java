/*
 * Dialog 300 dp wide and as tall as its content. It shows an optional title above a list of
 * strings that is bound once in onCreate. A tap is first forwarded with its position and id to the
 * caller's listener. Only after that, if dismissOnSelect was set, does the dialog close.
 */
package com.alrebex.roomacceptance.ui.base.dialog;

import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.util.ViewUtils2;

import java.util.List;

/**
 * A titled list of texts to pick one from. The click goes to the caller's listener; when
 * dismissOnSelect is set the dialog closes after the pick.
 */
public class ListDialog extends BaseDialog {

    /**
     * Held by reference and given directly to the ArrayAdapter, so the rows show the list as it
     * stands when the dialog is created.
     */
    private List<String> items;
    private String title;
    private boolean dismissOnSelect;
    private AdapterView.OnItemClickListener itemClickListener;

    public ListDialog(@NonNull Context context, List<String> items, String title, boolean dismissOnSelect,
                      AdapterView.OnItemClickListener itemClickListener) {
        super(context, R.style.CuomDialogStyle);
        this.items = items;
        this.title = title;
        this.dismissOnSelect = dismissOnSelect;
        this.itemClickListener = itemClickListener;
    }

    @Override
    Point getDialogSize() {
        return new Point(ViewUtils2.dpToPx(getContext(), 300), WindowManager.LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView titleView = (TextView) findView(R.id.tvListTitle);
        titleView.setText(title);
        // A null or empty title hides the title view completely instead of leaving a blank row.
        titleView.setVisibility(title == null || title.isEmpty() ? View.GONE : View.VISIBLE);
        ListView listView = (ListView) findView(R.id.lvListItems);
        // Each row inflates view_list_item and writes its string into textview_list_item.
        listView.setAdapter(new ArrayAdapter<String>(getContext(), R.layout.view_list_item, R.id.textview_list_item, items));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(parent, view, position, id);
                }
                // Dismiss runs after the listener, so the listener still sees this dialog open; a
                // null listener with dismissOnSelect only closes it.
                if (dismissOnSelect) {
                    dismiss();
                }
            }
        });
    }

    @Override
    int getLayoutId() {
        return R.layout.dialog_list;
    }
}
