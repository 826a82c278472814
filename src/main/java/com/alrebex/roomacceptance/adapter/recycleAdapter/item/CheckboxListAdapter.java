/*
 * Lists strings, each beside a checkbox, and keeps each position's checked state in a parallel
 * list of booleans that starts all false. Callers read and write the state through isChecked,
 * setChecked, getCheckedStates and hasCheckedItem. bindCheckbox only displays the stored state.
 * When checkable is false, the checkbox background is set to a transparent drawable.
 */
package com.alrebex.roomacceptance.adapter.recycleAdapter.item;

import android.content.Context;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.adapter.recycleAdapter.holder.CommonViewHolder;
import com.alrebex.roomacceptance.adapter.recycleAdapter.click.BaseRecyclerAdapter;

import java.util.ArrayList;
import java.util.List;

public class CheckboxListAdapter extends BaseRecyclerAdapter<String> {

    private boolean checkable;
    /**
     * Kept the same length as mList, with index i holding row i's state.
     */
    private List<Boolean> checkedStates;

    public CheckboxListAdapter(boolean checkable, List<String> mList, Context mContext) {
        super(mList, mContext);
        this.checkable = checkable;
        checkedStates = new ArrayList<>();
        for (int i = 0; i < mList.size(); i++) {
            checkedStates.add(false);
        }
    }

    @Override
    public int getItemLayout(int viewType) {
        return R.layout.item_mudit_lay;
    }

    /**
     * Rebuilds the states to match the new size and copies the old values by index. For example,
     * old states [true,false,true] become [true,false] for a 2-item list, or
     * [true,false,true,false] for 4 items.
     */
    @Override
    public void updateListData(List mList) {
        this.mList = mList;
        List newList = new ArrayList();
        for (int i = 0; i < this.mList.size(); i++) {
            newList.add(false);
        }
        for (int i = 0; i < checkedStates.size() && i < newList.size(); i++) {
            newList.set(i, checkedStates.get(i));
        }

        checkedStates = newList;

        notifyDataSetChanged();
    }

    public List<Boolean> getCheckedStates() {
        return checkedStates;
    }

    public boolean isChecked(int position) {
        // Throws IndexOutOfBoundsException for a position outside the list.
        return checkedStates.get(position);
    }

    public void setChecked(int position, boolean isChecked) {
        // Only stores the value; the checkbox reflects it at the next bind of that row.
        checkedStates.set(position, isChecked);
    }

    public boolean hasCheckedItem() {
        boolean hasChecked = false;
        for (boolean checkedState : checkedStates) {
            if (checkedState) {
                hasChecked = true;
                break;
            }
        }

        return hasChecked;
    }

    @Override
    public void bindHolder(CommonViewHolder holder, String data, int position) {
        bindCheckbox(holder, data, position);
    }

    public void bindCheckbox(CommonViewHolder holder, String data, int position) {

        // The checkbox id comes from the support design library's R, so the item layout must
        // declare that id.
        holder.setCheckedById(android.support.design.R.id.checkbox, isChecked(position))
                .setTextById(R.id.tv, mList.get(position));

        // Only the non-checkable case changes the background, so the checkable look comes from the
        // layout.
        if (!checkable) {
            holder.setCheckBoxBackground(android.support.design.R.id.checkbox, R.drawable.transparent);
        }

    }


}
