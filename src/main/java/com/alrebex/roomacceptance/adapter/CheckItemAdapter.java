/*
 * Renders check-project entries (QmCheckProjectInfo) as single-line text rows through the
 * CachedHolderAdapter base, which calls createViewHolder to inflate a row and bindViewHolder to
 * fill it. The label formatting is in the static setCheckItemText. It takes its own Context and
 * TextView, so it can be called without an adapter instance. Entries flagged as needing a check
 * get a red, bold-italic "* " prefix.
 */
package com.alrebex.roomacceptance.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.adapter.base.CachedHolderAdapter;
import com.alrebex.roomacceptance.base.BaseApplication;
import com.alrebex.roomacceptance.model.QmCheckProjectInfo;

import java.util.List;

public class CheckItemAdapter extends CachedHolderAdapter<QmCheckProjectInfo> {

    private Context context;
    private int mode;

    public CheckItemAdapter(Context context, List<QmCheckProjectInfo> mData) {
        super(mData);
        this.context = context;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public SparseHolder createViewHolder(ViewGroup parent, int viewType) {
        // Inflates through the application instance, not the adapter's context field. attachToRoot
        // is false, so adding the row to the parent is left to the list.
        View v = LayoutInflater.from(BaseApplication.getInstance()).inflate(R.layout.item_lv_check_item_mode, parent, false);
        return new CheckItemViewHolder(v);
    }

    @Override
    public void bindViewHolder(SparseHolder holder, int position) {
        CheckItemViewHolder viewHolder = (CheckItemViewHolder) holder;
        QmCheckProjectInfo qc = items.get(position);
        setCheckItemText(context, viewHolder.textView, qc);
    }

    /**
     * qc must be non-null. The span range 0..2 covers exactly the two prefix characters "* ". For
     * example, description "Wall" becomes "* Wall", with only "* " red and bold italic.
     * EXCLUSIVE_EXCLUSIVE keeps the spans from growing if text is inserted at their edges.
     */
    public static void setCheckItemText(Context context, TextView textView, QmCheckProjectInfo qc) {
        if (qc.isNeedCheck()) {
            SpannableString spanString = new SpannableString("* " + qc.getCheckProjectdesc());
            ForegroundColorSpan span = new ForegroundColorSpan(Color.RED);
            spanString.setSpan(span, 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            StyleSpan style = new StyleSpan(Typeface.BOLD_ITALIC);
            spanString.setSpan(style, 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.setText(spanString);
        } else {
            textView.setText(qc.getCheckProjectdesc());
        }
    }

    /**
     * Looks up tv_check_item once per inflated row, so binding reuses the reference instead of
     * searching the view tree each time.
     */
    class CheckItemViewHolder extends SparseHolder {
        TextView textView;

        public CheckItemViewHolder(View v) {
            super(v);
            textView = v.findViewById(R.id.tv_check_item);
        }
    }
}
