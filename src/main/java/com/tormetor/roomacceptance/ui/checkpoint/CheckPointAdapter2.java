/*
 * Shows each check point record as an editable row with a 1-based number, room number, check
 * position, check result, three "X" flag boxes and add, delete and image areas. Every getView call
 * inflates a fresh row, and bindViewHolder fills it from the record and wires listeners that write
 * edits back into that record, reached through the room number field's tag. Three configs, for
 * room number, position and result, decide per field whether it is editable, what its default is
 * and whether its picker is multi-choice; the answer depends on whether the record is marked
 * standard. Picking a position or result starts ProblemPartActivity through the hosting
 * PadSurveyInfActivity with separate request codes, and the other actions go to the
 * CheckPointCallback, which must be set before any row is touched.
 */
package com.tormetor.roomacceptance.ui.checkpoint;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormetor.roomacceptance.checkpoint.CheckPointCallback;
import com.tormetor.roomacceptance.ui.base.PadSurveyInfActivity;
import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.adapter.base.CachedHolderAdapter;
import com.alrebex.roomacceptance.model.BaseCommonInfo;
import com.alrebex.roomacceptance.model.CommonConfig;
import com.alrebex.roomacceptance.model.OneProjectUnitCheckPointsList;
import com.alrebex.roomacceptance.model.SurveyBean;
import com.alrebex.roomacceptance.ui.yszdsystem.moblie.workface.ProblemPartActivity;
import com.alrebex.roomacceptance.util.HistoryCacheUtil;
import com.alrebex.roomacceptance.util.ListUtils;
import com.alrebex.roomacceptance.util.StringUtils;
import com.alrebex.roomacceptance.util.ViewUtils;
import com.alrebex.roomacceptance.wiget.FixedSizeCustomCheckBox;

import java.util.ArrayList;
import java.util.List;

/**
 * 检查点 adapter
 */
public class CheckPointAdapter2 extends CachedHolderAdapter<OneProjectUnitCheckPointsList> {

    /**
     * Used for inflating and for colors, and cast to PadSurveyInfActivity whenever the position or
     * result picker is opened, so it must be that activity.
     */
    private Context context4;
    /**
     * The two request codes let the host activity tell a position pick (8000) from a result pick
     * (9000) when results come back.
     */
    private int partRequestCode = 8000;
    private int resultRequestCode = 9000;

    /**
     * Option lists handed to the picker in multi-choice mode: partItems for position, resultItems
     * for a non-standard result, standardResultItems for a standard one. The constructor assigns
     * the caller's lists, so the picker receives those same list objects.
     */
    private ArrayList<BaseCommonInfo> partItems = new ArrayList<>();

    private ArrayList<BaseCommonInfo> resultItems = new ArrayList<>();

    private ArrayList<BaseCommonInfo> standardResultItems = new ArrayList<>();

    private CheckPointCallback checkPointListener;

    /**
     * Each config's isEditable(flag), where flag is whether the record is marked standard,
     * supplies isEditAble, defaultValue and isMulti for one field; a null config leaves its field
     * editable, with no default and with single choice.
     */
    private CommonConfig roomNumConfig;
    private CommonConfig partConfig;
    private CommonConfig resultConfig;

    /**
     * itemKeyPrefix plus "part" or "result" forms both the picker's "zjcjg" extra and the history
     * cache key.
     */
    private String itemKeyPrefix;
    /**
     * surveyKey and survey are read only when the add area builds a new record, so they need to be
     * set before rows can be clicked.
     */
    private String surveyKey;
    private SurveyBean survey;

    /**
     * 检查点 adapter
     */
    public CheckPointAdapter2(List items, Context context, CommonConfig roomNumConfig,
                              CommonConfig partConfig, CommonConfig resultConfig,
                              ArrayList<BaseCommonInfo> partItems, ArrayList<BaseCommonInfo> resultItems,
                              ArrayList<BaseCommonInfo> standardResultItems,
                              String itemKey) {
        // items becomes the backing list: the add area appends to it and the focus handler changes
        // selection flags on its records.
        super(items);
        this.context4 = context;
        this.roomNumConfig = roomNumConfig;
        this.partConfig = partConfig;
        this.resultConfig = resultConfig;
        this.partItems = partItems;
        this.resultItems = resultItems;
        this.standardResultItems = standardResultItems;
        this.itemKeyPrefix = itemKey;
    }

    public void setSurveyKey(String surveyKey) {
        this.surveyKey = surveyKey;
    }

    public void setSurvey(SurveyBean survey) {
        this.survey = survey;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // convertView is not reused; each call inflates a new row and binds it, so no listener
        // from an earlier binding is left on the returned view.
        SparseHolder holder = null;
        View view = null;
        final int type = getItemViewType(position);

        holder = createViewHolder(parent, type);
        view = holder.getItemView();

        bindViewHolder(holder, position, parent);
        return view;
    }

    @Override
    public SparseHolder createViewHolder(ViewGroup parent, int type) {
        // The type argument is not consulted, so every row inflates pad_survey_child_view; parent
        // supplies layout parameters only, since attachToRoot is false.
        View view = LayoutInflater.from(context4).inflate(
                R.layout.pad_survey_child_view, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }


    boolean ignoreChanges = false;

    public void bindViewHolder(SparseHolder holder, final int position, final ViewGroup parent) {
        ignoreChanges = false;
        final ViewHolder viewHolder = (ViewHolder) holder;

        // Every listener below captures this position and acts on items.get(position), so the
        // index must still match the record until the list is rebound.
        final OneProjectUnitCheckPointsList bean = items.get(position);
        // Numbers shown are 1-based: position 0 shows "1".
        viewHolder.numberText.setText("" + (position+1));
        // The record is kept as the room number field's tag, and every listener reads it back from
        // there, so this must happen before any listener can fire.
        viewHolder.roomNumberEdit.setTag(bean);
        // Filled camera icon when the record has at least one image, empty icon otherwise.
        if (!ListUtils.isListEmpty(bean.getImags())) {
            viewHolder.imagesIcon.setBackgroundResource(R.drawable.camera_icon_s);
        }else{
            viewHolder.imagesIcon.setBackgroundResource(R.drawable.camera_icon_n);
        }
        // The selected record's number uses the main color; the focus handler below moves that
        // selection.
        if (bean.isSelect()) {
            viewHolder.numberText.setTextColor(context4.getResources().getColor(R.color.main));
        } else {
            viewHolder.numberText.setTextColor(context4.getResources().getColor(R.color.black_secondary));
        }

        // Fields are filled before the TextWatcher is attached, so this initial text, and any
        // blanking by applyEditableState, is not echoed back through it.
        viewHolder.roomNumberEdit.setText(bean.getRoom_num());
        viewHolder.checkPartText.setText(bean.getCheck_position());
        viewHolder.checkResultText.setText(bean.getCheck_result());
        // A flag counts as set only when the stored string is exactly "X"; null, empty or any
        // other value shows the box unchecked.
        viewHolder.completeCheckBox.setCheck("X".equals(bean.getWhether_standard()));
        viewHolder.rectifyCheckBox.setCheck("X".equals(bean.getWhether_rectify()));
        viewHolder.destroyCheckBox.setCheck("X".equals(bean.getExt2()));

        // 根据字段控制是否可编辑
        applyEditableState(viewHolder, viewHolder.completeCheckBox.isChecked(), (OneProjectUnitCheckPointsList) viewHolder.roomNumberEdit.getTag());
        // Each text change copies the whole field text into the record's room number, so the
        // record keeps what is shown.
        viewHolder.roomNumberEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                ((OneProjectUnitCheckPointsList) viewHolder.roomNumberEdit.getTag()).setRoom_num(s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Ticking complete sets standard "X" and clears the rectify and ext2 flags in both the
        // record and the boxes; either way the result may then be cleared and editability is
        // re-applied for the new state. Example: a record with rectify "X" that is ticked complete
        // ends with standard "X", rectify "" and ext2 "".
        viewHolder.completeCheckBox.setOnCheckChangeListener(new FixedSizeCustomCheckBox.OnCheckChangeListener() {
            @Override
            public void onCheckChanged(boolean isCheck) {
                // The callback hears of the edit before the record is changed.
                checkPointListener.onCheckPointEdit(items.get(position), position);
                ((OneProjectUnitCheckPointsList) viewHolder.roomNumberEdit.getTag()).setWhether_standard(isCheck?"X":"");
                if (isCheck) {
                    ((OneProjectUnitCheckPointsList) viewHolder.roomNumberEdit.getTag()).setWhether_rectify("");
                    viewHolder.rectifyCheckBox.setCheck(false);
                    ((OneProjectUnitCheckPointsList) viewHolder.roomNumberEdit.getTag()).setExt2("");
                    viewHolder.destroyCheckBox.setCheck(false);
                }
                // Runs whichever way the box turns, because the result picker offers
                // standardResultItems or resultItems depending on this flag.
                clearCheckResult(viewHolder, position);
                applyEditableState(viewHolder, isCheck, (OneProjectUnitCheckPointsList) viewHolder.roomNumberEdit.getTag());
            }
        });
        // Rectify and destroy (ext2) mirror each other: ticking one clears the other and standard,
        // while unticking only clears its own flag.
        viewHolder.rectifyCheckBox.setOnCheckChangeListener(new FixedSizeCustomCheckBox.OnCheckChangeListener() {
            @Override
            public void onCheckChanged(boolean isCheck) {
                checkPointListener.onCheckPointEdit(items.get(position), position);
                ((OneProjectUnitCheckPointsList) viewHolder.roomNumberEdit.getTag()).setWhether_rectify(isCheck?"X":"");
                if (isCheck) {
                    // Tested before the complete box is unticked below, so the result is cleared
                    // only if the record was standard until now; a non-standard result is kept.
                    if (viewHolder.completeCheckBox.isChecked()) {
                        clearCheckResult(viewHolder, position);
                    }
                    viewHolder.destroyCheckBox.setCheck(false);
                    viewHolder.completeCheckBox.setCheck(false);
                    ((OneProjectUnitCheckPointsList) viewHolder.roomNumberEdit.getTag()).setWhether_standard("");
                    ((OneProjectUnitCheckPointsList) viewHolder.roomNumberEdit.getTag()).setExt2("");
                }
                // Editability follows the complete box, which is unticked by now whenever this box
                // was ticked.
                applyEditableState(viewHolder, viewHolder.completeCheckBox.isChecked(), (OneProjectUnitCheckPointsList) viewHolder.roomNumberEdit.getTag());
            }
        });

        // Same rules as rectify with the roles swapped: ticking destroy clears rectify and
        // standard.
        viewHolder.destroyCheckBox.setOnCheckChangeListener(new FixedSizeCustomCheckBox.OnCheckChangeListener() {
            @Override
            public void onCheckChanged(boolean isCheck) {
                checkPointListener.onCheckPointEdit(items.get(position), position);
                ((OneProjectUnitCheckPointsList) viewHolder.roomNumberEdit.getTag()).setExt2(isCheck?"X":"");
                if (isCheck) {
                    if (viewHolder.completeCheckBox.isChecked()) {
                        clearCheckResult(viewHolder, position);
                    }
                    viewHolder.rectifyCheckBox.setCheck(false);
                    viewHolder.completeCheckBox.setCheck(false);
                    ((OneProjectUnitCheckPointsList) viewHolder.roomNumberEdit.getTag()).setWhether_standard("");
                    ((OneProjectUnitCheckPointsList) viewHolder.roomNumberEdit.getTag()).setWhether_rectify("");
                }
                applyEditableState(viewHolder, viewHolder.completeCheckBox.isChecked(), (OneProjectUnitCheckPointsList) viewHolder.roomNumberEdit.getTag());
            }
        });

        // The new record is built by PadSurveyInfActivity.createCheckPoint from the survey, key
        // and the three configs and takes this row's room number; it is appended at the end of the
        // list, not after this row, then the list rebinds and onReset is called.
        viewHolder.addLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OneProjectUnitCheckPointsList point = PadSurveyInfActivity.createCheckPoint(survey, surveyKey, roomNumConfig, partConfig, resultConfig, context4, null);
                point.setRoom_num(viewHolder.roomNumberEdit.getText().toString());
                items.add(point);
                notifyDataSetChanged();
                checkPointListener.onReset();
            }
        });

        viewHolder.checkPartText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkPointListener.onCheckPointEdit(items.get(position), position);
                Intent intent = new Intent(context4, ProblemPartActivity.class);

                // Single choice (type 1 with an empty list) unless partConfig says the current
                // standard state is multi-choice, in which case type 2 sends partItems.
                boolean ifmulis = false;
                String defaultValue = "";
                if (partConfig != null) {
                    ifmulis = partConfig.isEditable("X".equals(((OneProjectUnitCheckPointsList) viewHolder.roomNumberEdit.getTag()).getWhether_standard())).isMulti;
                    defaultValue = partConfig.isEditable("X".equals(((OneProjectUnitCheckPointsList) viewHolder.roomNumberEdit.getTag()).getWhether_standard())).defaultValue;
                }
                if (!ifmulis) {
                    intent.putParcelableArrayListExtra("basecommon",
                            new ArrayList<BaseCommonInfo>());
                    intent.putExtra("type", 1);
                } else {
                    intent.putParcelableArrayListExtra("basecommon",
                            partItems);
                    intent.putExtra("type", 2);
                }

                // The current text goes as "defaultvalue" only when it is not empty, so an empty
                // field sends no such extra.
                String defalutStr = viewHolder.checkPartText.getText().toString();
                if (!StringUtils.isEmpty(defalutStr)) {
                    intent.putExtra("defaultvalue", defalutStr);
                }


                // isresult 1 marks a position pick, while the result click sends 2; selectIndex
                // carries this row's position.
                intent.putExtra("isEdit", 1);
                intent.putExtra("isresult", 1);
                intent.putExtra("selectIndex", position);
                intent.putExtra("zjcjg", itemKeyPrefix+"part");
                // History is read from the cache under a key built from "commontent" and the
                // field's full key, the same value sent as "zjcjg".
                String key = HistoryCacheUtil.buildKey("commontent", itemKeyPrefix+"part");
                intent.putExtra("basehistory", HistoryCacheUtil.getHistory(context4, key));
                ((PadSurveyInfActivity) context4).imagesChanged = false;
                ((PadSurveyInfActivity) context4).startActivityForResult(intent, partRequestCode);
            }
        });

        viewHolder.checkResultText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkPointListener.onCheckPointEdit(items.get(position), position);
                Intent intent1 = new Intent(context4, ProblemPartActivity.class);
                // isStand picks standardResultItems or resultItems when multi-choice; single
                // choice sends an empty list with type 1, as for position.
                boolean isStand = "X".equals(((OneProjectUnitCheckPointsList) viewHolder.roomNumberEdit.getTag()).getWhether_standard());
                boolean ifmulis = false;
                String defaultValue = "";
                if (resultConfig != null) {
                    ifmulis = resultConfig.isEditable("X".equals(((OneProjectUnitCheckPointsList) viewHolder.roomNumberEdit.getTag()).getWhether_standard())).isMulti;
                    defaultValue = resultConfig.isEditable("X".equals(((OneProjectUnitCheckPointsList) viewHolder.roomNumberEdit.getTag()).getWhether_standard())).defaultValue;
                }
                if (!ifmulis) {
                    intent1.putParcelableArrayListExtra("basecommon",
                            new ArrayList<BaseCommonInfo>());
                    intent1.putExtra("type", 1);
                } else {
                    if (isStand) {
                        intent1.putParcelableArrayListExtra("basecommon",
                                standardResultItems);
                    } else {
                        intent1.putParcelableArrayListExtra("basecommon",
                                resultItems);
                    }
                    intent1.putExtra("type", 2);
                }
                String defalutStr = viewHolder.checkResultText.getText().toString();
                if (!StringUtils.isEmpty(defalutStr)) {
                    intent1.putExtra("defaultvalue", defalutStr);
                }
                intent1.putExtra("isEdit", 1);
                intent1.putExtra("isresult", 2);
                intent1.putExtra("selectIndex", position);
                intent1.putExtra("zjcjg", itemKeyPrefix+"result");
                String key = HistoryCacheUtil.buildKey("commontent", itemKeyPrefix+"result");
                intent1.putExtra("basehistory", HistoryCacheUtil.getHistory(context4, key));
                ((PadSurveyInfActivity) context4).imagesChanged = false;
                ((PadSurveyInfActivity) context4).startActivityForResult(intent1, resultRequestCode);
            }
        });

        viewHolder.deleteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only onCheckPointClick is called here, with this row's record and position.
                checkPointListener.onCheckPointClick(items.get(position), position);
            }
        });

        viewHolder.numberText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the number only reports an edit of this row.
                checkPointListener.onCheckPointEdit(items.get(position), position);
            }
        });

        viewHolder.imagesLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Two callbacks in this order: onCheckPointEdit, then onCheckPointDelete.
                checkPointListener.onCheckPointEdit(items.get(position), position);
                checkPointListener.onCheckPointDelete(items.get(position), position);
            }
        });

        // let root know which one is selected by inputing room number
        viewHolder.roomNumberEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {

                // Acts only on gaining focus with a non-empty list. The scan stops at the first
                // selected record: if it is this row nothing changes, otherwise only that one is
                // deselected. Example: record 2 selected, row 5 focused, so record 2 is
                // deselected, record 5 selected, every visible number turns secondary, row 5's
                // turns main, then onCheckPointChecked(record 5, 5, false).
                if(b && !ListUtils.isListEmpty(items)){
                    for (int i = 0; i<items.size(); i++) {
                        if (items.get(i).isSelect()) {
                            if (i == position) {
                                return;
                            } else {
                                items.get(i).setSelect(false);
                                break;
                            }
                        }
                    }
                    // 表头变色
                    items.get(position).setSelect(true);
                    // Needs each child of parent to carry a ViewHolder as its tag.
                    resetHeaderColors(parent);
                    viewHolder.numberText.setTextColor(context4.getResources().getColor(R.color.main));

                    checkPointListener.onCheckPointChecked(items.get(position), position, false);
                }
            }
        });


    }

    /**
     * Clears the result in view and record only when resultConfig exists and its
     * getUsecomplexcondition is exactly "1"; otherwise nothing changes.
     */
    private void clearCheckResult(ViewHolder viewHolder, int position) {
        if(resultConfig != null && "1".equals(resultConfig.getUsecomplexcondition())){
            viewHolder.checkResultText.setText("");
            items.get(position).setCheck_result("");
        }
    }

    /**
     * Paints every visible row's number secondary; selected coloring is restored by the caller
     * afterwards, and each child's tag is cast to ViewHolder.
     */
    private void resetHeaderColors(ViewGroup root) {
        for (int i=0; i< root.getChildCount(); i++) {
            ViewHolder viewHolder = (ViewHolder) root.getChildAt(i).getTag();
            viewHolder.numberText.setTextColor(context4.getResources().getColor(R.color.black_secondary));
        }
    }

    /**
     * isCheck is the standard flag. For each field, a null or editable config enables the view; a
     * non-editable one blanks the text and the record and disables the view. Position and result,
     * when enabled and given a non-empty default, take it only if their value is empty, so entered
     * values stay; room number has no default. Example: if partConfig.isEditable(true) is not
     * editable, ticking complete wipes the position.
     */
    private void applyEditableState(ViewHolder viewHolder, boolean isCheck, OneProjectUnitCheckPointsList item) {
        // 根据字段控制是否可编辑
        if (roomNumConfig != null && !roomNumConfig.isEditable(isCheck).isEditAble) {
            viewHolder.roomNumberEdit.setText("");
            item.setRoom_num("");
            ViewUtils.disableView(viewHolder.roomNumberEdit);
        } else {
            ViewUtils.enableView(viewHolder.roomNumberEdit);
        }

        if (partConfig != null && !partConfig.isEditable(isCheck).isEditAble) {
            viewHolder.checkPartText.setText("");
            item.setCheck_position("");
            ViewUtils.disableView(viewHolder.checkPartText);
        } else {
            ViewUtils.enableView(viewHolder.checkPartText);
            if (partConfig != null) {
                String defaultValue = partConfig.isEditable(isCheck).defaultValue;
                if (!StringUtils.isEmpty(defaultValue)) {
                    if (StringUtils.isEmpty(item.getCheck_position())) {
                        viewHolder.checkPartText.setText(defaultValue);
                        item.setCheck_position(defaultValue);
                    }
                }
            }
        }

        if (resultConfig != null && !resultConfig.isEditable(isCheck).isEditAble) {
            viewHolder.checkResultText.setText("");
            item.setCheck_result("");
            ViewUtils.disableView(viewHolder.checkResultText);
        } else {
            ViewUtils.enableView(viewHolder.checkResultText);
            if (resultConfig != null) {
                String defaultValue = resultConfig.isEditable(isCheck).defaultValue;
                if (!StringUtils.isEmpty(defaultValue)) {
                    if (StringUtils.isEmpty(item.getCheck_result())) {
                        viewHolder.checkResultText.setText(defaultValue);
                        item.setCheck_result(defaultValue);
                    }
                }
            }
        }
    }

    /**
     * Left empty; getView uses the three-argument version, which also receives the parent needed
     * by the focus handler.
     */
    @Override
    public void bindViewHolder(SparseHolder holder, int position) {
    }

    /**
     * Must be set before any row is used, as every listener calls it without a null check.
     */
    public void setCheckPointListener(CheckPointCallback partListener) {
        this.checkPointListener = partListener;
    }
    /**
     * Looks up each row view once by id from pad_survey_child_view so binding reads them through
     * this holder.
     */
    class ViewHolder extends SparseHolder {
        private ImageView deleteIcon;
        private ImageView imagesIcon ;
        private TextView numberText;
        private EditText roomNumberEdit;
        private TextView checkPartText; //检查部位
        private TextView checkResultText;
        private ImageView addButton;

        /**
         * The three boxes map to whether_standard, whether_rectify and ext2 of the record.
         */
        private FixedSizeCustomCheckBox completeCheckBox;
        private FixedSizeCustomCheckBox rectifyCheckBox;
        private FixedSizeCustomCheckBox destroyCheckBox;
        private FrameLayout deleteLayout;
        private FrameLayout imagesLayout;
        private FrameLayout addLayout;

        public ViewHolder(View itemView) {
            super(itemView);
            deleteIcon = (ImageView) itemView.findViewById(R.id.iv_delete);
            imagesIcon = (ImageView) itemView.findViewById(R.id.iv_images);
            numberText = (TextView) itemView.findViewById(R.id.tv_number);
            roomNumberEdit = (EditText) itemView.findViewById(R.id.et_room_number);
            checkPartText = (TextView) itemView.findViewById(R.id.tv_check_part);
            checkResultText = (TextView) itemView.findViewById(R.id.tv_check_result);

            completeCheckBox = (FixedSizeCustomCheckBox) itemView.findViewById(R.id.ccb_is_complete);
            rectifyCheckBox = (FixedSizeCustomCheckBox) itemView.findViewById(R.id.cc_is_abarbeitung);
            destroyCheckBox = (FixedSizeCustomCheckBox) itemView.findViewById(R.id.cc_is_destory);

            addButton = (ImageView) itemView.findViewById(R.id.btn_add);
            deleteLayout = (FrameLayout) itemView.findViewById(R.id.iv_delete_layout);
            imagesLayout = (FrameLayout) itemView.findViewById(R.id.iv_images_layout);
            addLayout = (FrameLayout) itemView.findViewById(R.id.btn_add_layout);

        }
    }
}
