/*
 * Dialog that writes a choice into a caller's TextView, in one of two modes picked by type. Type 0
 * inflates three fixed options; each tap stores a code in selectedValue, writes a label into the
 * target and dismisses. Any other type inflates a list that setItems fills; a tapped row writes
 * its text into the target, notifies the OnItemSelectedListener and dismisses. getSelectedValue
 * reflects only type 0 picks, and setItems needs a non-zero type because listView is looked up
 * only in that mode.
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

/**
 * 选择类型
 * Dialog
 */
public class SelectDialog extends Dialog implements View.OnClickListener {

    private OnItemSelectedListener itemSelectedListener = null;

    private View contentView;
    Context context;

    public interface OnItemSelectedListener {
        void onItemSelected(SelectDialog popup, String value, int position);
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        itemSelectedListener = listener;
    }

    private TextView targetView;
    private int type;

    private ListView listView;
    private View tvAll, tvContract, tvEntrust;

    public SelectDialog(Context context, TextView targetView, int type) {
        super(context);
        this.context = context;
        this.targetView = targetView;
        this.type = type;
        Window window = getWindow();
        // Window features must be requested before any content is set, so this has to stay ahead
        // of setContentView below or the call throws.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Touching outside dismisses without a pick, leaving the target text and selectedValue as
        // they were.
        setCanceledOnTouchOutside(true);

        if (type == 0) {
            contentView = View.inflate(context, R.layout.dialog_select_contract, null);
        } else {
            contentView = View.inflate(context, R.layout.activity_select_danwei, null);
        }

        setContentView(contentView);

        bindViews(contentView);
        afterInit();
    }

    public void bindViews(View contentView) {
        // Must follow setContentView and use the same type test as the constructor, since each
        // mode's ids exist only in its own layout.
        if (type == 0) {
            tvAll = contentView.findViewById(R.id.tv_all);
            tvContract = contentView.findViewById(R.id.tv_contract);
            tvEntrust = contentView.findViewById(R.id.tv_entru);
            tvAll.setOnClickListener(this);
            tvContract.setOnClickListener(this);
            tvEntrust.setOnClickListener(this);
        } else {
            listView = (ListView) contentView.findViewById(R.id.lv_select_danwei);
        }
    }

    private void afterInit() {

    }

    /**
     * The same items list backs both the adapter and the click handler, so a tapped position
     * indexes the list that was shown; changing the list afterwards without refreshing the adapter
     * would make them disagree.
     */
    public void setItems(final List<String> items) {
        listView.setAdapter(new ArrayAdapter<String>(context,
                R.layout.item_lv_check_item_dw, R.id.tv_check_item, items));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                targetView.setText(items.get(position));

                // The listener fires only for list-mode picks; the three fixed options in type 0
                // never call it.
                if (itemSelectedListener != null) {
                    itemSelectedListener.onItemSelected(SelectDialog.this, items.get(position), position);
                }

                SelectDialog.this.dismiss();
            }
        });
    }

    /**
     * Starts equal to the code the tv_all option stores, so a dialog closed without a pick reports
     * the same as choosing that option.
     */
    private String selectedValue = "";

    @Override
    public void onClick(View view) {
        // Ids other than the three options fall through without storing a value or dismissing.
        switch (view.getId()) {
            case R.id.tv_all:
                selectedValue = "";
                targetView.setText("全部");
                this.dismiss();
                break;
            case R.id.tv_contract:
                selectedValue = "1";
                targetView.setText("合同");
                this.dismiss();
                break;
            case R.id.tv_entru:
                selectedValue = "2";
                targetView.setText("委托");
                this.dismiss();
                break;
        }
    }

    public String getSelectedValue() {
        return selectedValue;
    }

}
