/*
 * Bottom dialog that shows a list from a SelectionAdapter with a title and cancel and OK buttons.
 * The caller sets the adapter and a ChoiceListener. show clears the adapter's previous selection.
 * OK passes the selected items to the listener only when at least one is selected, then dismisses;
 * cancel only dismisses.
 */
package com.alrebex.roomacceptance.ui.finishapply.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;

import java.util.List;

/**
 * 通用选择框
 */
public class CommonChoiceDialog extends BottomDialog implements View.OnClickListener {

    /**
     * Receives the adapter's own selectedItems list, which the next show() empties, so callers
     * that keep the results need a copy.
     */
    ChoiceListener listener;
    private ListView listView;
    private SelectionAdapter adapter;

    public CommonChoiceDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void initContentView() {
        setContentView(R.layout.dialog_commonchoice);
    }

    @Override
    protected void initViews() {
        // Safe here because BottomDialog's constructor calls this after setContentView.
        listView = (ListView) findViewById(R.id.dialog_commonchoice_lv);
    }

    @Override
    protected void initListeners() {
        findViewById(R.id.dialog_commonchoice_cancel).setOnClickListener(this);
        findViewById(R.id.dialog_commonchoice_ok).setOnClickListener(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });
    }

    /**
     * 为true时显示按钮
     */
    public void setButtonsVisible(boolean visible) {
        // Only ever sets VISIBLE; passing false changes nothing.
        if (visible) {
            findViewById(R.id.dialog_commonchoice_cancel).setVisibility(View.VISIBLE);
            findViewById(R.id.dialog_commonchoice_ok).setVisibility(View.VISIBLE);
        }
    }

    public void setTitle(String title) {
        // A null or empty title keeps the layout's existing text.
        if (TextUtils.isEmpty(title)) return;
        TextView titleTv = (TextView) findViewById(R.id.dialog_commonchoice_title);
        titleTv.setText(title);
    }

    public void setAdapter(SelectionAdapter adapter) {
        this.adapter = adapter;
        // listView exists by now because initViews ran during construction.
        listView.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_commonchoice_cancel:
                dismiss();
                break;
            case R.id.dialog_commonchoice_ok:
                confirmChoice();
                break;
        }
    }

    private void confirmChoice() {
        if (null != listener) {
            // Precondition: when a listener is set, an adapter must be set before OK is tapped.
            if (null != adapter.getSelectedItems() && !adapter.getSelectedItems().isEmpty()) {
                listener.onChoiceMade(adapter.getSelectedItems());
            }
        }
        // Dismisses whether or not anything was delivered.
        dismiss();
    }

    public void setChoiceListener(ChoiceListener listener) {
        this.listener = listener;
    }

    @Override
    public void show() {
        // A repeated show while visible returns early, so the open dialog's selection survives.
        if (isShowing()) return;
        if (null != adapter) {
            adapter.clearSelection();
        }
        super.show();
    }

    /**
     * Generic callback; this dialog and SingleChoiceDialogAdapter both use it as a raw type.
     */
    public interface ChoiceListener<T> {
        void onChoiceMade(List<T> results);
    }
}
