/*
 * Tracks which adapter positions are selected, keeping them in a list in the order they were
 * chosen, and reports the selected count to an optional SelectionListener. setSelected,
 * toggleSelected, selectRange and clearSelection change that list, call notifyDataSetChanged and
 * then call dispatchSelectionChanged. dispatchSelectionChanged notifies the listener only when the
 * count differs from the last one it reported. maxSelectionCount limits additions, canSelect lets
 * subclasses veto positions, and saveState and restoreState carry the list through a Bundle.
 */
package com.alrebex.hengdatreetecyclertiew.widget;

import android.os.Bundle;

import com.alrebex.hengdatreetecyclertiew.adapter.BaseRecyclerAdapter;
import com.alrebex.hengdatreetecyclertiew.adapter.BaseViewHolder;

import java.util.ArrayList;

public abstract class SelectionAdapter<T> extends BaseRecyclerAdapter<T> {


    /**
     * 标识上一次选择元素的数量
     */
    private int lastSelectedCount = -1;

    /**
     * 标识允许选择的条目数量，默认无限制。
     */
    private int maxSelectionCount = -1;

    public interface SelectionListener {
        void onSelectionChanged(final int selectedCount);
    }

    private SelectionListener selectionListener;

    protected SelectionAdapter() {
    }

    /**
     * 回调选择状态变化事件。
     */
    private void dispatchSelectionChanged() {
        // lastSelectedCount starts at -1, so the first dispatch always fires. After that, a call
        // fires only when the size changed (for example 2 to 3 on an add), and an add refused by
        // the limit fires nothing.
        if (lastSelectedCount == selectedIndices.size()) {
            return;
        }
        lastSelectedCount = selectedIndices.size();
        if (selectionListener != null) {
            selectionListener.onSelectionChanged(lastSelectedCount);
        }
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder) {
        super.onBindViewHolder(holder);
        // Stores the holder as the item view's tag, so code that has only the view can get its
        // holder back with getTag.
        holder.itemView.setTag(holder);
    }

    /**
     * 设置最大可选个数
     *
     * @param maxSelectionCount 为-1表示无限制，为0表示不允许选择。
     */
    public void setMaxSelectionCount(int maxSelectionCount) {
        // Only additions check this value. Lowering it below the current count keeps the existing
        // selections, and 0 or any negative value other than -1 blocks every add.
        this.maxSelectionCount = maxSelectionCount;
    }

    public void setSelectionListener(SelectionListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    /**
     * 保存 selectedIndices 列表信息
     */
    public void saveState(Bundle outState) {
        // Both default overloads use the same key, so this one pairs with restoreState(Bundle).
        saveState("selected_indices", outState);
    }

    public void saveState(String key, Bundle outState) {
        outState.putSerializable(key, selectedIndices);
    }

    /**
     * 恢复 selectedIndices 列表信息
     */
    public void restoreState(Bundle savedInstanceState) {
        restoreState("selected_indices", savedInstanceState);
    }

    public void restoreState(String key, Bundle savedInstanceState) {
        // A null Bundle or a missing key leaves the current selection unchanged and fires no
        // callback.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey(key)) {
                // Replaces the whole list. This method calls no notifyDataSetChanged, so visible
                // rows keep their old state until the adapter is refreshed.
                selectedIndices = (ArrayList<Integer>) savedInstanceState.getSerializable(key);
                if (selectedIndices == null) {
                    selectedIndices = new ArrayList<>();
                } else {
                    dispatchSelectionChanged();
                }
            }
        }
    }


    /**
     * 设置是否选中状态，该方法供子类调用。
     *
     * @param position 位置。
     * @param checked  选中状态。
     */
    public final void setSelected(int position, boolean checked) {
        // When canSelect rejects the position, control goes to the removal branch whatever checked
        // is, so that position is deselected if it is present.
        if (canSelect(position) && checked) {
            // 如果当前没有选中，并且已选数量小于最大值...
            if (!selectedIndices.contains(position)) {
                // Example: with maxSelectionCount 3 and three positions chosen, a fourth add is
                // ignored and no refresh happens.
                if (maxSelectionCount == -1 || selectedIndices.size()<maxSelectionCount) {
                    selectedIndices.add(position);
                    notifyDataSetChanged();
                }
            }
        } else {
            // 如果已经选中过。
            if (selectedIndices.contains(position)) {
                // The Integer cast makes this remove(Object), so it drops the value position
                // rather than the element at index position.
                selectedIndices.remove((Integer) position);
                notifyDataSetChanged();
            }
        }
        dispatchSelectionChanged();
    }

    /**
     * 设置是否选中状态，该方法供子类调用。
     *
     * @param position 位置。
     * @return 当前是否是选中状态。
     */
    public final boolean toggleSelected(int position) {
        // Returns true only when the position was added. A removal, a full selection or a rejected
        // position all give false.
        boolean isSuccess = false;
        if (canSelect(position)) {
            // 如果已经选中过。
            if (selectedIndices.contains(position)) {
                selectedIndices.remove((Integer) position);
                isSuccess = false;
            } else {
                if (maxSelectionCount == -1 || selectedIndices.size()<maxSelectionCount) {
                    selectedIndices.add(position);
                    isSuccess = true;
                } else {
                    isSuccess = false;
                }
            }
            // Runs whenever the position is selectable, even when the limit blocked the add and
            // nothing changed.
            notifyDataSetChanged();
        }
        dispatchSelectionChanged();
        return isSuccess;
    }

    /**
     * 选择一个范围段
     *
     * @param lastSelectedPosition 上一次选中的位置
     * @param selectedPosition     当前选中的位置
     * @param topPosition          范围的最小位置，-1 表示不处理
     * @param bottomPosition       范围的最大位置，-1 表示不处理
     */
    public final void selectRange(int lastSelectedPosition, int selectedPosition, int topPosition, int bottomPosition) {
        // Re-selecting the anchor clears every position from topPosition to bottomPosition except
        // the anchor, whose own state is not touched.
        if (lastSelectedPosition == selectedPosition) {
            // 如果和最后一次选中位置相同：取消[topPosition-bottomPosition]中除自己以外的选中
            for (int i = topPosition; i <= bottomPosition; i++) {
                if (i != lastSelectedPosition) {
                    setSelected(i, false);
                }
            }
            dispatchSelectionChanged();
            return;
        }

        // Example: last 5, selected 2, top 0, bottom 8 selects 2..5, clears 0..1 and clears 6..8.
        // Each add still passes the limit check.
        if (selectedPosition < lastSelectedPosition) {
            // 当前选择靠上：1:[selectedPosition-lastSelectedPosition]选中，2:[topPosition-selectedPosition)取消选中，前提是topPosition小于selectedPosition。
            // 3.(lastSelectedPosition-bottomPosition]:取消选中。
            for (int i = selectedPosition; i <= lastSelectedPosition; i++) {
                setSelected(i, true);
            }
            if (topPosition > -1 && topPosition < selectedPosition) {
                for (int i = topPosition; i < selectedPosition; i++) {
                    if (i != lastSelectedPosition) {
                        setSelected(i, false);
                    }
                }
            }
            if (bottomPosition > -1) {
                for (int i = lastSelectedPosition + 1; i <= bottomPosition; i++) {
                    setSelected(i, false);
                }
            }
        } else {
            // 当前选择靠下：1：[lastSelectedPosition-selectedPosition]选中，2：(selectedPosition-bottomPosition]取消选中。前提是当bottomPosition大于selectedPosition是才起作用。
            // 3: [topPosition-lastSelectedPosition)取消选中。
            for (int i = lastSelectedPosition; i <= selectedPosition; i++) {
                // Example: last 2, selected 5, top 0, bottom 8 selects 2..5, clears 6..8, then
                // clears 0..1.
                setSelected(i, true);
            }
            if (bottomPosition > -1 && bottomPosition > selectedPosition) {
                for (int i = selectedPosition + 1; i <= bottomPosition; i++) {
                    if (i != lastSelectedPosition) {
                        setSelected(i, false);
                    }
                }
            }
            if (topPosition > -1) {
                for (int i = topPosition; i < lastSelectedPosition; i++) {
                    setSelected(i, false);
                }
            }

        }

        // Each setSelected call above has already dispatched, so this call finds the count
        // unchanged and fires nothing.
        dispatchSelectionChanged();
    }

    /**
     * 清空已经选择的元素。
     */
    public final void clearSelection() {
        // Refreshes the rows even when nothing was selected. The listener fires only if the last
        // reported count was not zero.
        selectedIndices.clear();
        notifyDataSetChanged();
        dispatchSelectionChanged();
    }


    /**
     * 判断position是否能被选。
     *
     * @param position 待判断的位置。
     * @return 是否能作为可选项。
     */
    protected boolean canSelect(int position) {
        // Hook for subclasses. The default accepts every position, which selectRange also relies
        // on through setSelected.
        return true;
    }

    /**
     * 已选择数量。
     *
     * @return 已选择数量。
     */
    public final int getSelectedCount() {
        return selectedIndices.size();
    }

    /**
     * 已选择的位置集合。
     *
     * @return 最新选择列表。
     */
    public final ArrayList<Integer> getSelectedIndices() {
        // Returns the live list, not a copy, so edits made by the caller change the selection
        // without notifyDataSetChanged or a listener callback.
        if (selectedIndices == null) {
            selectedIndices = new ArrayList<>();
        }
        return selectedIndices;
    }

    /**
     * checkbox 选中状态，按选择顺序保存的位置列表。
     */
    private ArrayList<Integer> selectedIndices = new ArrayList<>();

    /**
     * 根据 position 判断当前 position 是否为选择状态。
     *
     * @param position 位置。
     * @return 当前 position 是否为选择状态
     */
    public final boolean isSelected(int position) {
        // Linear scan with autoboxing over the positions in the order they were selected.
        return selectedIndices.contains(position);
    }
}
