/*
 * Lists check headers, each with a checkbox and a display name. The display names are computed
 * ahead of time by loadNames according to the search mode and kept in names, aligned with items by
 * index. Call loadNames again whenever items change, or bind will show stale or misaligned names.
 * Row clicks go to the submit listener with the row position and the multi-select flag, checkbox
 * clicks flip the header's own checked flag, and clicks on image views with a position tag go to
 * the delete callback.
 */
package com.alrebex.roomacceptance.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.adapter.base.CachedHolderAdapter;
import com.alrebex.roomacceptance.listener.DeleteCallback;
import com.alrebex.roomacceptance.mgr.HtMgr;
import com.alrebex.roomacceptance.mgr.MWeeklyAccessoryMgr;
import com.alrebex.roomacceptance.mgr.QmCheckProjectInfoMgr;
import com.alrebex.roomacceptance.mgr.QmProjectclassifyInfoMgr;
import com.alrebex.roomacceptance.model.HtInfo;
import com.alrebex.roomacceptance.model.QmCheckHeader;
import com.alrebex.roomacceptance.model.QmCheckProjectInfo;
import com.alrebex.roomacceptance.model.QmProjectclassifyInfo;

import java.util.ArrayList;
import java.util.List;

public class SubmitCheckAdapter extends CachedHolderAdapter<QmCheckHeader> implements View.OnClickListener {
    private Context context;
    private MWeeklyAccessoryMgr accessoryMgr;
    private DeleteCallback actionListener;

    // 为1时隐藏勾选框
    private int mode = 0;
    private String key;

    /**
     * This constructor also sets the mode; the 4-argument one leaves it at 0, so the checkbox
     * stays visible.
     */
    public SubmitCheckAdapter(Context context, List<QmCheckHeader> list, String keywords, String
            searchMode,
                              int mode) {
        super(list);

        this.context = context;
        Log.d("getTheName", list.size() + "-----00000-----" + items.size());
        names = new ArrayList<>();
        key = keywords;
        this.mode = mode;
        loadNames(searchMode);
    }

    public SubmitCheckAdapter(Context context, List<QmCheckHeader> list, String keywords, String
            searchMode) {
        super(list);
        this.context = context;
        names = new ArrayList<>();
        key = keywords;
        loadNames(searchMode);
    }


    /**
     * Not used when binding; it is only passed through to the submit listener on row clicks.
     */
    private boolean multiSelect = false;

    public void setMultiSelect(boolean multiSelect) {
        this.multiSelect = multiSelect;
    }


    /**
     * Holds one display name per item for search modes "05", "02" and "06"; other modes leave it
     * empty, and bind then falls back to each header's contract name.
     */
    List<String> names;

    // 按查询类型生成每条记录的显示名称
    public void loadNames(String searchMode) {
        names.clear();
        QmCheckHeader header;
        List list;
        QmCheckProjectInfo qmCheckProjectInfo;
        for (int i = 0; i < items.size(); i++) {
            if (searchMode.equals("05")) {
                header = items.get(i);
                Log.d("getTheName", "" + searchMode + "-----00000-----" +
                        header.getZxthtbh());
                list = new HtMgr(context).findListByZxthtbh(header.getZxthtbh
                        ());

                Log.d("getTheName", "" + list.size() + "-----");
                // An empty contract lookup falls back to the header's own contract name.
                if (list.size() == 0)
                    names.add("" + header.getZxthtmc());
                else
                    names.add(((HtInfo) list.get(0)).getZhtmc());
            } else if (searchMode.equals("02")) {
                header = items.get(i);
                // Mode "02" needs a check project matching the header's class id and category,
                // plus at least one classification row for it, because list.get(0) is called
                // without a size check.
                qmCheckProjectInfo =
                        new QmCheckProjectInfoMgr(context).findByCodeAndFl(header.getZxlid
                                (), header.getZfl());
                list = new QmProjectclassifyInfoMgr(context).listByCodeAndZfl
                        (qmCheckProjectInfo.getProjectclassifycode(),
                                header.getZfl());
                Log.d("getTheName", "" + list + "-----" +
                        qmCheckProjectInfo);


                // Joins the classification and check project descriptions with a dash; "Structure"
                // and "Wall" give "Structure-Wall".
                names.add(((QmProjectclassifyInfo) list.get(0
                )).getProjectclassifydesc() + "-" +
                        qmCheckProjectInfo.getCheckProjectdesc());

            } else if (searchMode.equals("06")) {
                header = items.get(i);
                Log.d("getTheName", "" + searchMode + "-----00000-----" +
                        header.getZxthtbh());
                // Mode "06" looks up the same contract as mode "05" but appends the contract
                // number in parentheses, so "Name" with number 12 gives "Name(12)".
                list = new HtMgr(context).findListByZxthtbh(header.getZxthtbh
                        ());

                Log.d("getTheName", "" + list.size() + "-----");

                // Without a contract row for the header's contract number, the header's own
                // contract name is used.
                if (list.size() == 0)
                    names.add("" + header.getZxthtmc());
                else
                names.add(((HtInfo) list.get(0)).getZhtmc() + "(" + ((HtInfo) list
                        .get(0)).getZxthtbh() + ")");
            }

        }


    }


    @Override
    public SparseHolder createViewHolder(ViewGroup viewGroup, int i) {
        View itemView = LayoutInflater.from(context).inflate(R.layout
                .item_submit, viewGroup, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void bindViewHolder(SparseHolder sparseHolder, final int i) {
        ViewHolder vh = (ViewHolder) sparseHolder;
        final QmCheckHeader header = items.get(i);
        // When names is non-empty it is indexed by position, so it must have an entry for every
        // item. When it is empty, a header with no contract name shows "null" because of the
        // string concatenation.
        if (names.size()>0)
        vh.nameView.setText(names.get(i));
        else
        vh.nameView.setText(""+header.getZxthtmc());
        // The checkbox is only ever hidden, never shown again, which stays consistent because the
        // mode is fixed for the adapter's lifetime.
        if (mode == 1) {
            vh.checkBox.setVisibility(View.GONE);
        }

        // The checked state lives on the header, so a recycled row shows the right state, and the
        // click flips that stored flag.
        vh.checkBox.setChecked(header.isChecked());
        vh.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                header.setChecked(!header.isChecked());
            }
        });

        // The position and the multi-select flag are passed on; the listener field is read when
        // the click happens.
        vh.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (submitClickListener != null)
                    submitClickListener.onSubmitClick(v, i, multiSelect);
            }
        });
    }

    public void setActionListener(DeleteCallback actionListener) {
        this.actionListener = actionListener;
    }

    /**
     * Only image views are handled, and their tag must hold an Integer position or the cast
     * throws.
     */
    @Override
    public void onClick(View v) {
        if (v instanceof ImageView) {
            // 图片按钮的tag保存了条目位置
            int index = (Integer) v.getTag();

            if (null != actionListener) {
                actionListener.onDelete(index);
            }
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    /**
     * The mode argument carries the adapter's multi-select flag.
     */
    public interface OnSubmitClickListener {
        void onSubmitClick(View v, int pos, boolean mode);
    }


    OnSubmitClickListener submitClickListener;

    public void setSubmitClickListener(OnSubmitClickListener submitClickListener) {
        this.submitClickListener = submitClickListener;
    }


    public class ViewHolder extends SparseHolder {
        public CheckBox checkBox;
        public TextView nameView;
        public ImageView iconView;
        LinearLayout itemLayout;

        public ViewHolder(View itemView) {
            super(itemView);
            checkBox = (CheckBox) itemView.findViewById(R.id.not_submit_check);
            nameView = (TextView) itemView.findViewById(R.id.not_submit_name);
            itemLayout = (LinearLayout) itemView.findViewById(R.id.item);
        }
    }

}
