/*
 * Backs a ListView of build info entries in which each row shows a header, contract number and
 * attribute, lets the user edit a remark, and offers a delete button. getView binds the VH made by
 * newViewHolderInstance and writes edited remark text back into the row's TreeBean. It forwards
 * delete taps by position to the listener from setOnDeleteClickListener; the adapter itself
 * removes nothing.
 */
package com.alrebex.roomacceptance.ui.progressapply.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.adapter.CommonListAdapter.BaseListAdapter;
import com.alrebex.roomacceptance.ui.progressapply.bean.BuildInfo;

import java.util.ArrayList;
import java.util.List;

public class LvBuildInfoAdapter extends BaseListAdapter<BuildInfo.DataBean.TreeBean> {
    private OnDeleteClickListener onDeleteClickListener;

    public LvBuildInfoAdapter(Context context, List<BuildInfo.DataBean.TreeBean> data,int currentPosition) {
        super(context, data, R.layout.item_buildinginfo);

    }

    public LvBuildInfoAdapter(Context context) {
        super(context, new ArrayList<BuildInfo.DataBean.TreeBean>(),R.layout.item_buildinginfo);
    }

    @Override
    public ViewHolder newViewHolderInstance(View convertView) {
        return new VH(convertView);
    }

    @Override
    public View getView(final int position, View convertView, ViewHolder holder) {
        VH vh = (VH) holder;
        final BuildInfo.DataBean.TreeBean treeBean = data.get(position);
        // The position is captured at bind time, and the listener receives the row index rather
        // than the bean.
        vh.deleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onDeleteClickListener!=null){
                    onDeleteClickListener.onDeleteClick(position);
                }
            }
        });
        final EditText remarksEt = vh.remarkEt;
        // The EditText is tagged with the bound entry's posid. When the row is rebound to another
        // entry the tag changes, so watchers added for earlier entries stop matching.
        remarksEt.setTag(treeBean.getPosid());
        // Each call to getView adds another watcher to the same EditText. Every watcher keeps the
        // bean it was bound with.
        remarksEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String currentTag = (String) remarksEt.getTag();
                String currentPositionTag = treeBean.getPosid();
                // Only a watcher whose captured bean has the posid now in the tag writes. The
                // remark is trimmed before it is stored, so "  ok " is saved as "ok".
                if (TextUtils.equals(currentTag,currentPositionTag)){
                    treeBean.setZbzinfo(editable.toString().trim());
                }
            }
        });
        String headerInfo = treeBean.getPost1() + "(" + treeBean.getPosid() + ")";
        vh.headerInfoTv.setText(headerInfo);
        vh.contractNoTv.setText(treeBean.getZhtxmh());
        vh.attrTv.setText(treeBean.getZfqsx());
        // This runs after the tag is set, so the current watcher matches and stores the bean's own
        // remark back in trimmed form.
        vh.remarkEt.setText(treeBean.getZbzinfo());
        return convertView;
    }

    public void setOnDeleteClickListener(OnDeleteClickListener onDeleteClickListener){
        this.onDeleteClickListener = onDeleteClickListener;
    }

    /**
     * Holds the row's views, looked up once when the holder is created, so getView only sets
     * values and listeners.
     */
    final class VH extends ViewHolder{
        TextView headerInfoTv;
        TextView contractNoTv;
        TextView attrTv;
        EditText remarkEt;
        View deleteBtn;

        public VH(View t) {
            super(t);
            headerInfoTv = (TextView) t.findViewById(R.id.item_buildinginfo_buildinfo_tv);
            contractNoTv = (TextView) t.findViewById(R.id.adapter_addbuildinfo_contractno_tv);
            attrTv = (TextView) t.findViewById(R.id.adapter_addbuildinfo_attr_tv);
            remarkEt = (EditText) t.findViewById(R.id.adapter_addbuildinfo_remark_et);
            deleteBtn = t.findViewById(R.id.item_buildinginfo_delete_btn);
        }
    }

    public interface OnDeleteClickListener{
        void onDeleteClick(int position);
    }
}
