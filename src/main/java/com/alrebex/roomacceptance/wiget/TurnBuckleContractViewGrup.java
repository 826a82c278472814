/*
 * A form section holding a vertical list of contract rows (TurnBuckleContractViewItem), an add
 * button, and a "no contract" checkbox with a description field. Every row reports through one
 * shared ItemCallbackListener. On rate, contract-number and delete events the group re-sums the
 * rates and searches for repeated contract numbers. It hides the add button and extra container
 * when the sum exceeds 100 or a duplicate exists, and shows them otherwise. Each row's tag holds
 * its child index, which the contract-change callback and setContentByChildTagIndex rely on, so
 * tags are rewritten after a removal.
 */
package com.alrebex.roomacceptance.wiget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.model.TurnBuckleContractInfo;
import com.alrebex.roomacceptance.util.StringUtils;
import com.alrebex.roomacceptance.util.ViewUtils2;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class TurnBuckleContractViewGrup extends LinearLayout {
    private static final String logTag = "TurnBuckleContractViewG";
    private View rootView;
    private LinearLayout itemContainer;
    private View addButton;
    private View extraContainer;
    private CheckBox noContractCheckBox;
    private EditText noContractDescEdit;
    private View noContractContainer;
    private TextView noContractMarkText;
    private ChangeContractListener changeContractListener;
    /**
     * Upper bound on the summed row rates, checked in onItemAdded.
     */
    public static final float maxTotalRate = 100;

    public TurnBuckleContractViewGrup(Context context) {
        this(context, null);
    }

    public TurnBuckleContractViewGrup(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TurnBuckleContractViewGrup(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
        initListeners();
    }

    private void initListeners() {
        noContractContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The whole container toggles the checkbox, so the tap area is larger than the box
                // itself.
                noContractCheckBox.setChecked(!noContractCheckBox.isChecked());
                if (!noContractCheckBox.isChecked()) {
                    // Unchecking clears the description, so getNoneContractDesc does not return
                    // text for a box that is no longer checked.
                    noContractDescEdit.setText("");
                    noContractDescEdit.setVisibility(View.GONE);
                } else {
                    noContractDescEdit.setVisibility(View.VISIBLE);
                }
            }
        });
        addButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                final TurnBuckleContractViewItem item = new TurnBuckleContractViewItem(getContext());
                // New rows get the shared callback, so their edits drive the rate and duplicate
                // checks.
                item.setTurnBuckleContractCallbackListener(itemCallbackListener);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.bottomMargin = ViewUtils2.dpToPx(getContext(), 7);
                itemContainer.addView(item, layoutParams);
                // The tag is the index of the new last child, the same scheme updateItemTags uses.
                item.setTag(itemContainer.getChildCount() - 1);
                postInvalidate();
                // Slides the new row in from the right screen edge over 200 ms.
                TranslateAnimation translateAnimation = new
                        TranslateAnimation(ViewUtils2.getScreenWidth(getContext()), 0, 0, 0);
                translateAnimation.setDuration(200);
                translateAnimation.setRepeatCount(0);
                item.startAnimation(translateAnimation);
            }
        });
    }

    public String getNoneContractDesc() {
        return noContractDescEdit.getText().toString();
    }

    public boolean isNoContractChecked() {
        return noContractCheckBox.isChecked();
    }

    public void clearItems() {
        itemContainer.removeAllViews();
        postInvalidate();
    }

    private void updateItemTags() {
        // Resets each row's tag to its current position, which a removal shifts. Example: deleting
        // row 1 of 3 turns the old row 2 into tag 1.
        for (int index = 0; index < itemContainer.getChildCount(); index ++) {
            if (itemContainer.getChildAt(index) instanceof TurnBuckleContractViewItem) {
                itemContainer.getChildAt(index).setTag(index);
            }
        }
    }

    private void onItemAdded(TurnBuckleContractViewItem item) {
        // Despite its name, this runs on rate edits. Example: rates 60 and 50 sum to 110 > 100, so
        // the add controls hide, the edited row is flagged, and the duplicate check is skipped by
        // the early return.
        float totalSize = getZhuanKouBiLiTotal();
        if (totalSize > maxTotalRate) {
            addButton.setVisibility(View.GONE);
            extraContainer.setVisibility(View.GONE);
            item.setRateOverLimit(true);
            return;
        }
        if (checkDuplicateContracts()) {
            addButton.setVisibility(View.GONE);
            extraContainer.setVisibility(View.GONE);
        } else {
            addButton.setVisibility(View.VISIBLE);
            extraContainer.setVisibility(View.VISIBLE);
        }
        // Reached only when the sum is within the limit, so it clears the over-limit mark from
        // every row.
        resetItemSelection(false);

    }

    /**
     * Returns true when at least two rows share a non-empty contract number, after first clearing
     * every highlight and then highlighting exactly those rows.
     */
    public boolean checkDuplicateContracts() {
        Set<Integer> sameInts = getXiangTongHeTongIndexSet();
        Log.i(logTag, "heTongShiJiBianHaoEditTextChanged: data====> " + sameInts.toString() );
        // 先清除所有项目的高亮，再高亮相同的项目
        for (int index = 0; index < itemContainer.getChildCount(); index ++) {
            if (itemContainer.getChildAt(index) instanceof TurnBuckleContractViewItem) {
                ((TurnBuckleContractViewItem)itemContainer.getChildAt(index)).setDuplicateHighlight(false);
            }
        }
        // Any duplicate adds both of its indexes, so a size above 1 means at least one pair was
        // found.
        if (sameInts.size() > 1) {
            // The indexes are child positions in itemContainer, gathered moments earlier.
            for (int index : sameInts) {
                ((TurnBuckleContractViewItem)itemContainer.getChildAt(index)).setDuplicateHighlight(true);
            }
            return true;
        }
        return false;
    }

    /**
     * Reused and cleared on each call, so the set returned by getXiangTongHeTongIndexSet is the
     * same object and is overwritten by the next call.
     */
    Set<Integer> sameContractIndexes = new HashSet<>();

    private Set<Integer> getXiangTongHeTongIndexSet() {
        sameContractIndexes.clear();
        for (int index = 0; index < itemContainer.getChildCount(); index++) {
            // Compares every ordered pair of rows and adds both members of each equal pair.
            // Example: numbers A, B, A give {0, 2}.
            for (int index1 = 0; index1 < itemContainer.getChildCount(); index1++) {
                String child0CurrentText = ((TurnBuckleContractViewItem) itemContainer.getChildAt(index)).getEt1Content();
                String child1CurrentText = ((TurnBuckleContractViewItem) itemContainer.getChildAt(index1)).getEt1Content();
                if (index == index1) {
                    // 相同位置不做比较
                    continue;
                }
                // Blank numbers never count as duplicates, so several new, empty rows do not hide
                // the add button.
                if (StringUtils.isNullOrEmpty(child0CurrentText) || StringUtils.isNullOrEmpty(child1CurrentText)) {
                    // 两项中有不存在的合同编号的，不做比较
                    continue;
                }
                if (child0CurrentText.equals(child1CurrentText)) {
                    sameContractIndexes.add(index);
                    sameContractIndexes.add(index1);
                }
            }
        }
        return sameContractIndexes;
    }

    private void initView(Context context) {
        rootView = LayoutInflater.from(context).inflate(R.layout.turn_buckle_contract_child_group, null, false);
        addView(rootView);
        itemContainer = (LinearLayout) rootView.findViewById(R.id.itemContainer);
        addButton = rootView.findViewById(R.id.tvAdd);
        extraContainer = rootView.findViewById(R.id.ll_container2);
        noContractCheckBox = (CheckBox) rootView.findViewById(R.id.cb_no_contract);
        noContractDescEdit = (EditText) rootView.findViewById(R.id.et_no_contract_desc);
        noContractContainer = rootView.findViewById(R.id.ll_no_contract_container);
        noContractMarkText = (TextView) rootView.findViewById(R.id.tv_text_no_contract_mark);
        // The description and its mark start hidden and appear when the checkbox is checked or
        // setNoContractText supplies a message.
        noContractDescEdit.setVisibility(View.GONE);
        noContractMarkText.setVisibility(View.GONE);

    }

    public float getZhuanKouBiLiTotal() {
        float totalSize = 0;
        // Only rows with a contract id are summed. A rate that is not a number counts as 0.
        List<TurnBuckleContractInfo> list = getTurnBuckleContractInfoList();
        for (TurnBuckleContractInfo info : list) {
            String turnrate = info.getTurnrate();
            float rate;
            try {
                rate = StringUtils.isNullOrEmpty(turnrate) ? 0 : Float.parseFloat(turnrate);
            } catch (NumberFormatException e) {
                rate = 0;
            }
            totalSize += rate;
        }
        // 这里是float的运算，截取两位小数做判断，避免1-0.7-0.3= 0.0000000005的情况
        totalSize = (((int)(totalSize * 100))) / (float) 100;
        return totalSize;
    }

    public interface ChangeContractListener{
        abstract void onContractChanged(int index);
    }
    private void resetItemSelection(boolean showError) {
        // Clears the over-limit mark on every row.
        for (int index = 0; index < itemContainer.getChildCount(); index ++) {
            if (itemContainer.getChildAt(index) instanceof TurnBuckleContractViewItem) {
                TurnBuckleContractViewItem child = (TurnBuckleContractViewItem) itemContainer.getChildAt(index);
                child.setRateOverLimit(false);
            }
        }
    }

    /**
     * A single instance shared by every row created in this group.
     */
    private TurnBuckleContractViewItem.ItemCallbackListener itemCallbackListener =
            new TurnBuckleContractViewItem.ItemCallbackListener() {
        @Override
        public void onChangeContract(int index) {
            if (changeContractListener != null) {
                // The index passed on is the row's tag, which the caller can hand back to
                // setContentByChildTagIndex.
                changeContractListener.onContractChanged(index);
            }
        }

        @Override
        public void onDeleteClick(final TurnBuckleContractViewItem item) {
            TranslateAnimation translateAnimation = new
                    TranslateAnimation(0, ViewUtils2.getScreenWidth(getContext()), 0, 0);
            translateAnimation.setDuration(200);
            translateAnimation.setRepeatCount(0);
            item.startAnimation(translateAnimation);
            itemContainer.postDelayed(new Runnable() {
                @Override
                public void run() {
                    itemContainer.removeView(item);
                    postInvalidate();
                    // Retags the remaining rows right after removal, so later tag-based lookups
                    // match the new positions.
                    updateItemTags();
                    checkDuplicateContracts();
                    float totalSize = getZhuanKouBiLiTotal();
                    Log.i(logTag, "clickDelete: totalSize ====> " + totalSize );
                    // Uses the same rule as onContractNumberChanged: the add controls stay hidden
                    // while the sum is over 100 or any duplicate remains.
                    if (totalSize > 100 || checkDuplicateContracts()) {
                        addButton.setVisibility(View.GONE);
                        extraContainer.setVisibility(View.GONE);
                        return;
                    }
                    addButton.setVisibility(View.VISIBLE);
                    extraContainer.setVisibility(View.VISIBLE);
                    resetItemSelection(false);
                }
            }, 200);
        }

        @Override
        public void onRateChanged(TurnBuckleContractViewItem item) {
            // Rate edits go through onItemAdded, which, unlike this listener's other branches,
            // marks the edited row when the sum is over the limit.
            onItemAdded(item);
        }

        @Override
        public void onContractNumberChanged(TurnBuckleContractViewItem item) {
            // The duplicate check runs before the sum test, so highlights are refreshed even when
            // the over-limit branch returns early.
            boolean isDuplicate = checkDuplicateContracts();
            float totalSize = getZhuanKouBiLiTotal();
            Log.i(logTag, "clickDelete: totalSize ====> " + totalSize );
            if (totalSize > 100 || isDuplicate) {
                addButton.setVisibility(View.GONE);
                extraContainer.setVisibility(View.GONE);
                return;
            }
            addButton.setVisibility(View.VISIBLE);
            extraContainer.setVisibility(View.VISIBLE);
            resetItemSelection(false);
        }
    };


    public boolean isItemListEmpty() {
        return itemContainer.getChildCount() == 0;
    }

    /**
     * 判断是否有item未获取到合同编号
     * @return 是否存在未获取到合同编号的合同
     */
    public boolean hasEmptyContractId() {
        boolean has = false;
        // Stops at the first row whose content has an empty or null contract id. Returns false
        // when there are no rows.
        for (int index = 0; index < itemContainer.getChildCount(); index ++) {
            if (itemContainer.getChildAt(index) instanceof TurnBuckleContractViewItem) {
                TurnBuckleContractViewItem child = (TurnBuckleContractViewItem) itemContainer.getChildAt(index);
                if (TextUtils.isEmpty(child.getContent().getContract_id())) {
                    has = true;
                    break;
                }
            }
        }
        return has;
    }


    public List<TurnBuckleContractInfo> getTurnBuckleContractInfoList() {
        List<TurnBuckleContractInfo> infos = new ArrayList<>();
        // Collects each row's getContent in on-screen order, skipping rows with an empty or null
        // contract id. Returns an empty list when there are no rows.
        for (int index = 0; index < itemContainer.getChildCount(); index ++) {
            if (itemContainer.getChildAt(index) instanceof TurnBuckleContractViewItem) {
                TurnBuckleContractViewItem child = (TurnBuckleContractViewItem) itemContainer.getChildAt(index);
                TurnBuckleContractInfo info = child.getContent();
                if (!TextUtils.isEmpty(info.getContract_id())) {
                    infos.add(info);
                }
            }
        }
        return infos;
    }

    public String getFirstContractId() {
        String firstContractId = null;
        for (int index = 0; index < itemContainer.getChildCount(); index ++) {
            if (itemContainer.getChildAt(index) instanceof TurnBuckleContractViewItem) {
                TurnBuckleContractViewItem child = (TurnBuckleContractViewItem) itemContainer.getChildAt(index);
                String contractId = child.getContractId();
                // Only null is skipped here, so an empty-string id counts as found, unlike in
                // getTurnBuckleContractInfoList. Returns null when no row qualifies.
                if (contractId != null) {
                    firstContractId = contractId;
                    break;
                }
            }
        }
        return firstContractId;
    }

    public void setCallbackChangeContractListener(ChangeContractListener listener) {
        changeContractListener = listener;
    }

    public void setContentByChildTagIndex(TurnBuckleContractInfo contractInfo, Integer tagIndex) {
        ((TurnBuckleContractViewItem)itemContainer.getChildAt(tagIndex)).setContent(contractInfo);
        ((TurnBuckleContractViewItem)itemContainer.getChildAt(tagIndex)).setEdiTextAble(false);
    }


    public void setAddTitleVisibity(boolean vis) {
        // The add button, extra container and description field are shown or hidden together.
        if(vis) {
            addButton.setVisibility(View.VISIBLE);
            extraContainer.setVisibility(View.VISIBLE);
            noContractDescEdit.setVisibility(View.VISIBLE);
        } else {
            addButton.setVisibility(View.GONE);
            extraContainer.setVisibility(View.GONE);
            noContractDescEdit.setVisibility(View.GONE);
        }
    }

    public void setSelectViewVisibity(boolean vis) {
        for (int index = 0; index < itemContainer.getChildCount(); index ++) {
            if (itemContainer.getChildAt(index) instanceof TurnBuckleContractViewItem) {
                TurnBuckleContractViewItem child = (TurnBuckleContractViewItem) itemContainer.getChildAt(index);
                child.setSelectViewVisibity(vis);
            }
        }

    }

    /**
     * 设置所有item条目是否可编辑
     * @param able 是否可编辑
     */
    public void setAllChildEidtAble(boolean able){
        for (int index = 0; index < itemContainer.getChildCount(); index ++) {
            if (itemContainer.getChildAt(index) instanceof TurnBuckleContractViewItem) {
                TurnBuckleContractViewItem child = (TurnBuckleContractViewItem) itemContainer.getChildAt(index);
                child.setAllEditTextAble(able);
            }
        }
    }

    public void setAllChildContent(List<TurnBuckleContractInfo> list) {
        // Replaces every row: each new one gets the shared callback, its content and a tag equal
        // to its list position. Add-button visibility and the duplicate check are not recomputed
        // here.
        itemContainer.removeAllViews();
        for (int size = 0; size < list.size(); size ++) {
            final TurnBuckleContractViewItem item = new TurnBuckleContractViewItem(getContext());
            item.setTurnBuckleContractCallbackListener(itemCallbackListener);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.bottomMargin = ViewUtils2.dpToPx(getContext(), 7);
            itemContainer.addView(item, layoutParams);

            item.setContent(list.get(size));
            item.setTag(size);
        }
        postInvalidate();

    }

    public void setNoContractText(String noContract, String message) {
        // "1" checks the box, any other non-empty value unchecks it, and an empty value leaves it
        // unchanged.
        if (!TextUtils.isEmpty(noContract)) {
            boolean isNoContract = "1".equals(noContract);
            noContractCheckBox.setChecked(isNoContract);
        }
        // An empty message hides the description and mark but keeps the description text. A
        // non-empty message fills the field and shows both.
        if (TextUtils.isEmpty(message)) {
            if (noContractDescEdit.getVisibility() == View.VISIBLE) {
                noContractDescEdit.setVisibility(View.GONE);
            }
            noContractMarkText.setVisibility(View.GONE);
        } else {
            noContractDescEdit.setText(message);
            if (noContractDescEdit.getVisibility() != View.VISIBLE) {
                noContractDescEdit.setVisibility(View.VISIBLE);
            }
            noContractMarkText.setVisibility(View.VISIBLE);
        }
    }

    public void showReadOnlyContracts(List<TurnBuckleContractInfo> list) {
        // Hides the extra container and disables the description field, then appends rows without
        // clearing existing ones. Each row has its select view hidden and its text fields locked
        // before it is added.
        extraContainer.setVisibility(View.GONE);
        noContractDescEdit.setFocusable(false);
        noContractDescEdit.setClickable(false);
        noContractDescEdit.setEnabled(false);
        for (int size = 0; size < list.size(); size ++) {
            final TurnBuckleContractViewItem item = new TurnBuckleContractViewItem(getContext(), true);
            item.setTurnBuckleContractCallbackListener(itemCallbackListener);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.bottomMargin = ViewUtils2.dpToPx(getContext(), 7);
            item.setSelectViewVisibity(false);
            item.setAllEditTextAble(false);
            item.setContent(list.get(size));
            item.setRemarkEditHintContent("");
            itemContainer.addView(item, layoutParams);
            // The tag is the new row's child index, the same scheme as the add button uses.
            item.setTag(itemContainer.getChildCount() - 1);
            postInvalidate();
        }
    }
}
