/*
 * Inflates one contract row and connects its controls to an ItemCallbackListener. A contract
 * chosen elsewhere arrives through setContent, which fills the fields and is kept in content;
 * getContent later merges that stored contract with what the user typed. Text watchers on the
 * number and rate pass on edits, and the settingContent flag silences them while setContent fills
 * the fields. The owner uses the highlight setters to mark problems it finds.
 */
package com.alrebex.roomacceptance.wiget;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.model.TurnBuckleContractInfo;

/**
 * 转扣合同的一行：合同编号、选择合同、合同名称、承包厂家、扣款比例和备注，可删除。
 * 行的 tag 为它在 TurnBuckleContractViewGrup 中的序号；编号、比例改变和删除、选择合同都回调 ItemCallbackListener。
 */
public class TurnBuckleContractViewItem extends LinearLayout {

    private static final int COLOR_ERROR = Color.parseColor("#f44336");
    private static final int COLOR_NORMAL = Color.parseColor("#333333");

    public interface ItemCallbackListener {
        /**
         * 点击选择合同，index 为行的序号
         */
        void onChangeContract(int index);

        void onDeleteClick(TurnBuckleContractViewItem item);

        void onRateChanged(TurnBuckleContractViewItem item);

        void onContractNumberChanged(TurnBuckleContractViewItem item);
    }

    private EditText contractNumberEdit;
    private TextView selectView;
    private TextView contractNameView;
    private TextView presenterUnitView;
    private EditText rateEdit;
    private EditText remarkEdit;
    private View deleteView;
    private ItemCallbackListener listener;
    //选择的合同
    private TurnBuckleContractInfo content = new TurnBuckleContractInfo(null, null, null, null, null, null, null);
    //正在 setContent 时不回调文本变化
    private boolean settingContent = false;

    public TurnBuckleContractViewItem(Context context) {
        this(context, false);
    }

    /**
     * readOnly 为 true 时只显示，不能编辑、选择和删除
     */
    public TurnBuckleContractViewItem(Context context, boolean readOnly) {
        super(context);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.turn_buckle_contract_item, this, true);
        contractNumberEdit = (EditText) findViewById(R.id.et_contract_number);
        selectView = (TextView) findViewById(R.id.tv_select_contract);
        contractNameView = (TextView) findViewById(R.id.tv_contract_name);
        presenterUnitView = (TextView) findViewById(R.id.tv_presenter_unit);
        rateEdit = (EditText) findViewById(R.id.et_turn_rate);
        remarkEdit = (EditText) findViewById(R.id.et_remark);
        deleteView = findViewById(R.id.iv_delete);

        selectView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row index is read from the tag when clicked; without an Integer tag the
                // click does nothing.
                if (listener != null && getTag() instanceof Integer) {
                    listener.onChangeContract((Integer) getTag());
                }
            }
        });
        deleteView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onDeleteClick(TurnBuckleContractViewItem.this);
                }
            }
        });
        contractNumberEdit.addTextChangedListener(new SimpleWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Skipped while setContent fills the field, so only user edits reach the listener.
                if (!settingContent && listener != null) {
                    listener.onContractNumberChanged(TurnBuckleContractViewItem.this);
                }
            }
        });
        rateEdit.addTextChangedListener(new SimpleWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                if (!settingContent && listener != null) {
                    listener.onRateChanged(TurnBuckleContractViewItem.this);
                }
            }
        });
        // Read-only rows hide the select button, turn off all three inputs and hide delete.
        if (readOnly) {
            setSelectViewVisibity(false);
            setAllEditTextAble(false);
        }
    }

    public void setTurnBuckleContractCallbackListener(ItemCallbackListener listener) {
        this.listener = listener;
    }

    /**
     * 合同编号输入框的内容
     */
    public String getEt1Content() {
        return contractNumberEdit.getText().toString().trim();
    }

    public String getContractId() {
        return content.getContract_id();
    }

    /**
     * 显示选择的合同
     */
    public void setContent(TurnBuckleContractInfo info) {
        // A null contract is ignored, leaving the current fields and content as they are.
        if (info == null) {
            return;
        }
        content = info;
        // Raised around the setText calls because they trigger the number and rate watchers; it
        // must be cleared afterward, or later user edits would not be reported.
        settingContent = true;
        contractNumberEdit.setText(info.getZhtbh());
        contractNameView.setText(info.getContract_name());
        presenterUnitView.setText(info.getPresenterUnit());
        rateEdit.setText(info.getTurnrate());
        remarkEdit.setText(info.getRemark());
        settingContent = false;
    }

    /**
     * 当前显示的内容：合同信息加上输入的编号、比例和备注
     */
    public TurnBuckleContractInfo getContent() {
        // The id, name, Zlifnr1 value and presenter unit come from the stored contract; the number
        // and rate are read trimmed from the inputs, while the remark is kept untrimmed.
        return new TurnBuckleContractInfo(content.getContract_id(), getEt1Content(), content.getContract_name(),
                content.getZlifnr1(), content.getPresenterUnit(), rateEdit.getText().toString().trim(),
                remarkEdit.getText().toString());
    }

    /**
     * 合同编号相同时标红
     */
    public void setDuplicateHighlight(boolean highlight) {
        // Passing false restores the normal dark text color, so the owner must clear the flag once
        // the conflict is gone.
        contractNumberEdit.setTextColor(highlight ? COLOR_ERROR : COLOR_NORMAL);
    }

    /**
     * 比例总和超出上限时标红
     */
    public void setRateOverLimit(boolean overLimit) {
        rateEdit.setTextColor(overLimit ? COLOR_ERROR : COLOR_NORMAL);
    }

    /**
     * 合同编号是否可编辑
     */
    public void setEdiTextAble(boolean able) {
        // Affects only the contract number; rate, remark and delete are left unchanged.
        contractNumberEdit.setEnabled(able);
    }

    /**
     * 所有输入框是否可编辑，不可编辑时也不能删除
     */
    public void setAllEditTextAble(boolean able) {
        contractNumberEdit.setEnabled(able);
        rateEdit.setEnabled(able);
        remarkEdit.setEnabled(able);
        // Delete is hidden, not just turned off, so a locked row takes no space for it.
        deleteView.setVisibility(able ? VISIBLE : GONE);
    }

    public void setSelectViewVisibity(boolean visible) {
        selectView.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setRemarkEditHintContent(String hint) {
        remarkEdit.setHint(hint);
    }

    /**
     * Leaves afterTextChanged abstract so each watcher above supplies only that callback.
     */
    private abstract static class SimpleWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    }
}
