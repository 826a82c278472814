/*
 * Shows a centered dialog that lists the names of ChooseItem entries supplied by a SelectListener.
 * Each time the view is built, the items are cleared and filled again, turned into display strings
 * and shown through an ArrayAdapter. A tap hands the matching item back to the listener and closes
 * the dialog when it returns true, or whenever there is no listener.
 */
package com.alrebex.roomacceptance.wiget;

import android.app.DialogFragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.alrebex.hdproject.r.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 居中的单选列表对话框：选项由 populateItems 填充（显示 ChooseItem 的名称），
 * 点击一项调用 onItemSelected，返回 true 时关闭。
 */
public class SelectListDialog extends DialogFragment {

    private SelectListener listener;
    private final List<SelectExpandableListDialog.ChooseItem> items = new ArrayList<>();

    public interface SelectListener {
        void populateItems(SelectListDialog dialog, List<SelectExpandableListDialog.ChooseItem> items);

        boolean onItemSelected(SelectListDialog dialog, SelectExpandableListDialog.ChooseItem item);
    }

    public static SelectListDialog newInstance(SelectListener listener) {
        SelectListDialog dialog = new SelectListDialog();
        dialog.listener = listener;
        return dialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.AlertDialogStyle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_select_list, container, false);
        // Cleared before filling again so a rebuilt view does not show the earlier entries twice.
        items.clear();
        if (listener != null) {
            listener.populateItems(this, items);
        }
        List<String> names = new ArrayList<>();
        for (SelectExpandableListDialog.ChooseItem item : items) {
            // Names are added in the same order as items, so one row position indexes both lists;
            // a null name shows as empty.
            names.add(item.getName() == null ? "" : item.getName());
        }
        ListView listView = (ListView) rootView.findViewById(R.id.lv);
        listView.setAdapter(new ArrayAdapter<String>(getActivity(), R.layout.item_select_list_bottom, R.id.tv_text, names));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Without a listener, any tap simply closes the dialog.
                if (listener == null || listener.onItemSelected(SelectListDialog.this, items.get(position))) {
                    dismiss();
                }
            }
        });
        return rootView;
    }
}
