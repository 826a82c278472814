/*
 * Lists ProjectImportantRecheckInfo items as table rows of sequence number, problem text, severity
 * and current state. The severity column takes its text from the code list given to the
 * constructor, matching each item's ext3 value against the CodeInfo values and colouring the cell
 * for three known severity texts. Tapping the problem text opens a dialog showing the full
 * description. Views are inflated once per row by createViewHolder and filled on every bind by
 * bindViewHolder, using the CachedHolderAdapter hooks.
 */
package com.alrebex.roomacceptance.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.adapter.base.CachedHolderAdapter;
import com.alrebex.roomacceptance.model.CodeInfo;
import com.alrebex.roomacceptance.model.ProjectImportantRecheckInfo;
import com.alrebex.roomacceptance.util.ListUtils;
import com.alrebex.roomacceptance.util.StringUtils;
import com.alrebex.roomacceptance.wiget.CustomDialog;

import java.util.List;

public class ImportantRecheckAdapter extends CachedHolderAdapter<ProjectImportantRecheckInfo> {

    private Context context;

    /**
     * Lookup table of value/text pairs used by findCodeText to turn an item's code into the text
     * shown in the severity column.
     */
    private List<CodeInfo> codes;

    public ImportantRecheckAdapter(Context context, List<ProjectImportantRecheckInfo> items,
                                   List<CodeInfo> codes) {
        super(items);
        this.context = context;
        this.codes = codes;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return super.getView(position, convertView, parent);
    }

    @Override
    public SparseHolder createViewHolder(ViewGroup parent, int position) {
        View view = LayoutInflater.from(context).
                inflate(R.layout.item_child_elv_project_situration_quality, parent, false);
        return new RecheckHolder(view);
    }

    @Override
    public void bindViewHolder(SparseHolder holder, final int position) {
        RecheckHolder rHolder = (RecheckHolder) holder;
        final ProjectImportantRecheckInfo info = items.get(position);
        // Positions start at zero, so the first row shows "1"; concatenating with an empty string
        // turns the number into text.
        rHolder.indexView.setText((position + 1) + "");
        rHolder.problemView.setText(info.getProjectproblem());
        if (info.getWhether_finish().equals("X"))
            rHolder.finishedView.setText("是");
        else
            rHolder.finishedView.setText("否");

        // The listener reads the item again when clicked, using the position captured at bind
        // time, so the dialog shows the description held in the list at that moment.
        rHolder.problemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomDialog dlg = new CustomDialog(context, R.style.AlertDialogStyle);
                View view = View.inflate(context, R.layout.view_problem_info_dialog, null);
                TextView valueTV = (TextView) view.findViewById(R.id.tv_info);
                TextView titleTV = (TextView) view.findViewById(R.id.tv_title);
                titleTV.setText("问题描述");
                valueTV.setText(items.get(position).getProjectproblem());
                dlg.setContentView(view);
                // The dialog is prepared only after its content view is set.
                dlg.prepare();
                dlg.show();
            }
        });
        // The severity text comes from the code list, and it is written to the same view the
        // completion text was set on just above.
        String finishStatus = findCodeText(items.get(position).getExt3(),codes);

        rHolder.finishedView.setText(finishStatus);
        // Only these three exact texts change the background colour; any other result, including
        // an empty one, leaves the background as it was.
        if (finishStatus.equals("重大问题"))
            rHolder.finishedView.setBackgroundResource(R.color.f9c6bd);
        else if ( finishStatus.equals("较重大问题"))
            rHolder.finishedView.setBackgroundResource(R.color.fde2bc);
        else if ( finishStatus.equals("一般问题"))
            rHolder.finishedView.setBackgroundResource(R.color.white_table);

        rHolder.stateView.setText(info.getCurrentState());
    }

    /**
     * Scans the list in order and returns the text of the first entry whose value equals the code;
     * an empty or null list, an empty code, or no match all give the empty string.
     */
    private String findCodeText(String code, List<CodeInfo> codeInfoList) {
        String codeText = "";
        if (!ListUtils.isListEmpty(codeInfoList) && !StringUtils.isEmpty(code)) {
            for (CodeInfo codeInfo : codeInfoList) {
                if (codeInfo.getValue().equals(code)) {
                    codeText = codeInfo.getText();
                    break;
                }
            }
        }

        return codeText;
    }

    class ProgressHolder extends SparseHolder {

        TextView categoryView;
        TextView organizationView;
        TextView scopeView;
        TextView numberView;
        TextView requireNumberView;
        TextView normalView;

        public ProgressHolder(View view) {
            super(view);
            categoryView = (TextView) view.findViewById(R.id.tv_category);
            organizationView = (TextView) view.findViewById(R.id.tv_construction_organization);
            scopeView = (TextView) view.findViewById(R.id.tv_construction_scope);
            numberView = (TextView) view.findViewById(R.id.tv_construction_number);
            requireNumberView = (TextView) view.findViewById(R.id.tv_require_number);
            normalView = (TextView) view.findViewById(R.id.tv_is_normal);
        }
    }

    /**
     * Caches the four text views of a recheck row, found once when the row is inflated.
     */
    class RecheckHolder extends SparseHolder {

        TextView indexView;
        TextView problemView;
        TextView finishedView;//重要程度
        TextView stateView;

        public RecheckHolder(View view) {
            super(view);
            indexView = (TextView) view.findViewById(R.id.tv_sequence_number);
            problemView = (TextView) view.findViewById(R.id.tv_question_des);
            finishedView = (TextView) view.findViewById(R.id.tv_is_completed1);
            stateView = (TextView) view.findViewById(R.id.tv_state);
        }
    }
}
