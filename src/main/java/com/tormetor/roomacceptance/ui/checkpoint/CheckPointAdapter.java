/*
 * Renders each check-point record as a list row with a room number, an inspected part, a check
 * result, three status checkboxes and action buttons. Binding applies three CommonConfig objects
 * first, which set hints, defaults, editability, single or multiple choice and the phrase list
 * offered, and then lays the record's saved values over them. Edits write back into the record
 * list: the room number through a text watcher, the checkbox flags as "X" or empty strings, and
 * the add button appends a new record built from the survey bean and update time. Tapping the part
 * or result field starts ProblemPartActivity through the hosting PadSurveyInfActivity, while
 * delete, number and image taps go to the CheckPointCallback. The mode, type and phrase-list
 * fields are shared by all rows, so click handlers read whatever value the last bind or checkbox
 * change wrote. setSurveyBean, setUpdateTime and setRoomCheckListener must be called before the
 * taps that use them.
 */
package com.tormetor.roomacceptance.ui.checkpoint;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormetor.roomacceptance.checkpoint.CheckPointCallback;
import com.tormetor.roomacceptance.ui.base.PadSurveyInfActivity;
import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.adapter.base.CachedHolderAdapter;
import com.alrebex.roomacceptance.mgr.UserSession;
import com.alrebex.roomacceptance.model.BaseCommonInfo;
import com.alrebex.roomacceptance.model.CommonConfig;
import com.alrebex.roomacceptance.model.OneProjectUnitCheckPointsList;
import com.alrebex.roomacceptance.model.SurveyBean;
import com.alrebex.roomacceptance.ui.yszdsystem.moblie.workface.ProblemPartActivity;
import com.alrebex.roomacceptance.util.DateUtils3;
import com.alrebex.roomacceptance.util.HistoryCacheUtil;
import com.alrebex.roomacceptance.wiget.wheel.CustomCheckBox;

import java.util.ArrayList;
import java.util.List;

public class CheckPointAdapter extends CachedHolderAdapter<OneProjectUnitCheckPointsList>{

    /**
     * Request codes given to startActivityForResult for the part and result pickers; the host
     * activity gets them back in onActivityResult, and the different codes are how the two kinds
     * of picker result are told apart.
     */
    private int partRequestCode = 8000;
    private int resultRequestCode = 9000;
    /**
     * Sent as the "type" extra: 1 opens a single-entry picker with an empty phrase list, 2 a
     * multiple-choice picker with a phrase list. partType comes from the part config's multioption
     * flag, and resultType from the qualified or unqualified multi flags.
     */
    private int partType = 1;
    private int resultType = 1;
    /**
     * Shared by every row: each bind and each qualified toggle overwrites these, and the part and
     * result click handlers read the last value written rather than a per-row one.
     */
    private int partEditMode = 1; //编辑模式 1：可编辑  2：不可编辑
    private int resultEditMode = 2; //编辑模式 1：可编辑  2：不可编辑

    private int roomEditMode = 1; //编辑模式 1：可编辑  2：不可编辑

    /**
     * Copied from the configs during binding and forwarded as the "defaultvalue" extra.
     * resultDefaultValue is also what the result text is reset to when a row turns unqualified
     * with defaultunqualified set, or on any toggle when complex conditions are off.
     */
    private String partDefaultValue = null;
    private String resultDefaultValue = null;
    private String partInputPrompt = null;
    private String resultInputPrompt = null;

    /**
     * partCommonList is sent to the part picker in multiple-choice mode. resultCommonList is
     * repointed to qualifiedCommonList or unqualifiedCommonList as the qualified state is applied,
     * so the result picker offers the list for the last state written.
     */
    private ArrayList<BaseCommonInfo> partCommonList = new ArrayList<>();
    private ArrayList<BaseCommonInfo> resultCommonList = new ArrayList<>();

    private ArrayList<BaseCommonInfo> unqualifiedCommonList = new ArrayList<>();
    private ArrayList<BaseCommonInfo> qualifiedCommonList = new ArrayList<>();

    private CommonConfig partConfig;
    private CommonConfig resultConfig;
    private CommonConfig roomConfig;

    /**
     * Joined with "part" or "result" to form both the "zjcjg" extra and the history cache name;
     * for example, a prefix "p1" gives the part picker "p1part".
     */
    private String historyKeyPrefix;

    private CheckPointCallback roomCheckListener;
    private SurveyBean surveyBean;
    /**
     * Must be the hosting PadSurveyInfActivity, because the click handlers cast it to that class
     * to start the picker; any other Context would throw ClassCastException there.
     */
    private Context context3;
    /**
     * Copied into every timestamp field of a record created by the add button; if it was never
     * set, those fields are null.
     */
    private String updateTime;

    /**
     * Keeps the configs and the four phrase lists as the references passed in, so later changes
     * the caller makes to those lists also reach the pickers.
     */
    public CheckPointAdapter(List<OneProjectUnitCheckPointsList> data, Context context,
                             CommonConfig roomConfig,
                             CommonConfig partConfig,
                             CommonConfig resultConfig,
                             ArrayList<BaseCommonInfo> partCommonList,
                             ArrayList<BaseCommonInfo> resultCommonList,
                             ArrayList<BaseCommonInfo> unqualifiedCommonList,
                             ArrayList<BaseCommonInfo> qualifiedCommonList,
                             String historyKeyPrefix) {
        super(data);
        this.context3 = context;
        this.roomConfig = roomConfig;
        this.partConfig = partConfig;
        this.resultConfig = resultConfig;
        this.partCommonList = partCommonList;
        this.resultCommonList = resultCommonList;
        this.unqualifiedCommonList = unqualifiedCommonList;
        this.qualifiedCommonList = qualifiedCommonList;
        this.historyKeyPrefix = historyKeyPrefix;
    }


    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public SurveyBean getSurveyBean() {
        return surveyBean;
    }

    /**
     * Must be set before the add button is tapped, since that handler reads the unit, construction
     * unit, check project and project codes from this bean.
     */
    public void setSurveyBean(SurveyBean surveyBean) {
        this.surveyBean = surveyBean;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        SparseHolder holder = createViewHolder(parent, getItemViewType(position));
        View childView = holder.getItemView();
        //绑定数据与事件监听
        bindViewHolder(holder, position);
        return childView;
    }

    /**
     * Looks up the row's views once from pad_survey_child_view, so bindViewHolder can reach them
     * through fields.
     */
    class ItemHolder extends SparseHolder{

        private ImageView deleteButton; //删除
        private ImageView imagesButton; //图片
        private TextView numberText; //问题编号
        private EditText roomNumberEdit; //房间编号
        private TextView partText; //检查部位
        private TextView resultText; //检查结果
        private CustomCheckBox completeCheckBox; //是否达标
        private CustomCheckBox rectifyCheckBox; //是否整改
        private CustomCheckBox destroyCheckBox;
        private ImageView addButton;

        public ItemHolder(View rootView) {
            super(rootView);
            deleteButton = (ImageView) rootView.findViewById(R.id.iv_delete);
            imagesButton = (ImageView) rootView.findViewById(R.id.iv_images);
            numberText = (TextView) rootView.findViewById(R.id.tv_number);
            roomNumberEdit = ((EditText) rootView.findViewById(R.id.et_room_number));
            partText = (TextView) rootView.findViewById(R.id.tv_check_part);
            resultText = (TextView) rootView.findViewById(R.id.tv_check_result);
            completeCheckBox = (CustomCheckBox) rootView.findViewById(R.id.ccb_is_complete);
            rectifyCheckBox = (CustomCheckBox) rootView.findViewById(R.id.cc_is_abarbeitung);
            destroyCheckBox = (CustomCheckBox) rootView.findViewById(R.id.cc_is_destory);
            addButton = (ImageView) rootView.findViewById(R.id.btn_add);
        }

    }

    @Override
    public SparseHolder createViewHolder(ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(context3).inflate(R.layout.pad_survey_child_view, parent, false);
        ItemHolder holder = new ItemHolder(rootView);
        return holder;
    }

    @Override
    public void bindViewHolder(final SparseHolder parentHolder, final int position) {
        final ItemHolder itemHolder= (ItemHolder) parentHolder;
        final OneProjectUnitCheckPointsList bean = items.get(position);
        // Row numbers are one-based: position 0 shows "1".
        itemHolder.numberText.setText((position + 1) + "");
        // Starts checked, so the result-config block below takes the qualified branch; the
        // record's own whether_standard flag is applied further down.
        itemHolder.completeCheckBox.setCheck(true);

        // The room-number watcher reads its record from this tag rather than from a captured
        // variable.
        itemHolder.roomNumberEdit.setTag(bean);
        //房间编号
        if(roomConfig != null){
            if(roomConfig.getInputprompt() != null){
                itemHolder.roomNumberEdit.setHint(roomConfig.getInputprompt());
            }
            // Config flags are strings compared with "1". getEditable must not return null
            // whenever roomConfig is present, or equals throws NullPointerException.
            if(roomConfig.getEditable().equals("1")){
                itemHolder.roomNumberEdit.setFocusable(true);
                itemHolder.roomNumberEdit.setBackgroundResource(R.drawable.shape_bg_gray_stroke);
                roomEditMode = 1;
            }else{
                itemHolder.roomNumberEdit.setFocusable(false);
                roomEditMode = 2;
                itemHolder.roomNumberEdit.setBackgroundResource(R.drawable.shape_bg_gray_uneditable);
                itemHolder.roomNumberEdit.setHint("  无需录入");
            }
        }
        //检查部位
        if(partConfig != null){
            if(partConfig.getInputprompt() != null){
                itemHolder.partText.setHint(partConfig.getInputprompt());
            }
            if(partConfig.getDefaultvalue() != null){
                itemHolder.partText.setText(partConfig.getDefaultvalue());
                partDefaultValue = partConfig.getDefaultvalue();
            }

            // A non-editable part clears any default just written and shows the no-entry hint, but
            // a non-empty saved check_position applied later still fills the field. Example:
            // default "A", editable "0" and saved "B" shows "B"; with nothing saved, the field is
            // empty and shows the hint.
            if(partConfig.getEditable().equals("1")){
                partEditMode = 1;
                itemHolder.partText.setBackgroundResource(R.drawable.shape_bg_gray_stroke);
            }else{
                partEditMode = 2;  //不可编辑
                itemHolder.partText.setText("");
                itemHolder.partText.setBackgroundResource(R.drawable.shape_bg_gray_uneditable);
                itemHolder.partText.setHint("  无需录入");
            }
            // Multiple choice lets the picker open even when the field is not editable, because
            // the click handler accepts partEditMode 1 or partType 2.
            if(partConfig.getMultioption().equals("1")){
                partType = 2;
            }else{
                partType = 1;
            }

        }else{
            // Without a part config the field stays editable, and partType keeps whatever value it
            // last held.
            partEditMode = 1;
            itemHolder.partText.setBackgroundResource(R.drawable.shape_bg_gray_stroke);
        }
        //检查结果
        if(resultConfig != null){
            if(resultConfig.getInputprompt() != null){
                itemHolder.resultText.setHint(resultConfig.getInputprompt());
                resultInputPrompt = resultConfig.getInputprompt();
            }
            if(resultConfig.getDefaultvalue() != null){
                itemHolder.resultText.setText(resultConfig.getDefaultvalue());
                resultDefaultValue = resultConfig.getDefaultvalue();
            }

        }
        // Complex conditions set result editability, picker type and phrase list from the
        // qualified state. When the flag is off or resultConfig is null, resultEditMode and
        // resultType keep their existing values.
        if(resultConfig != null && resultConfig.getUsecomplexcondition().equals("1")){//检查结果是否复杂条件
            // Reads the checked state set at the top of this method, before the record's
            // whether_standard is applied.
            if(itemHolder.completeCheckBox.isChecked()){ //合格
                if(resultConfig != null){
                    //检查结果是否录入
                    if(resultConfig.getUneditablequalified().equals("1")){//合格时无需录入
                        resultEditMode = 2;
                        itemHolder.resultText.setBackgroundResource(R.drawable.shape_bg_gray_uneditable);
                        itemHolder.resultText.setHint("  无需录入");

                    }else{
                        resultEditMode = 1;
                        itemHolder.resultText.setHint("");
                        itemHolder.resultText.setBackgroundResource(R.drawable.shape_bg_gray_stroke);
                    }

                    //检查结果是否多选合格
                    if(resultConfig.getMultiqualified().equals("1")){ //多选
                        resultType = 2;
                        resultCommonList = qualifiedCommonList; //合格结果常用语

                        resultEditMode = 1;
                        itemHolder.resultText.setHint("");
                        itemHolder.resultText.setText("");
                        itemHolder.resultText.setBackgroundResource(R.drawable.shape_bg_gray_stroke);
                    }else{
                        resultType = 1;
                    }
                }
            }else{ //不合格
                if(resultConfig != null){
                    //检查结果是否默认填充不合格
                    if(resultConfig.getDefaultunqualified().equals("1")){
                        resultEditMode = 1;
                        itemHolder.resultText.setBackgroundResource(R.drawable.shape_bg_gray_stroke);
                        itemHolder.resultText.setText(resultDefaultValue);
                    }else{
                        resultEditMode = 1;
                        itemHolder.resultText.setHint("");
                        itemHolder.resultText.setBackgroundResource(R.drawable.shape_bg_gray_stroke);
                    }

                    //检查结果是否多选不合格
                    if(resultConfig.getMultiunqualified().equals("1")){ //多选
                        resultType = 2;
                        resultCommonList = unqualifiedCommonList; //不合格结果常用语
                        resultEditMode = 1;
                        itemHolder.resultText.setHint("");
                        itemHolder.resultText.setBackgroundResource(R.drawable.shape_bg_gray_stroke);
                    }else{
                        resultType = 1;
                    }
                }
            }
        }

        //填充图片
        if(bean.getImags() != null && bean.getImags().size() > 0){
            itemHolder.imagesButton.setImageResource(R.drawable.camera_icon_s);
        }else{
            itemHolder.imagesButton.setImageResource(R.drawable.camera_icon_n);
        }

        //状态
        if(bean.isSelect()){
            itemHolder.numberText.setTextColor(context3.getResources().getColor(R.color.main));
        }else{
            itemHolder.numberText.setTextColor(context3.getResources().getColor(R.color.black_secondary));
        }

        //房间编号
        if(!TextUtils.isEmpty(bean.getRoom_num())){
            itemHolder.roomNumberEdit.setText(bean.getRoom_num());
        }

        //检查部位
        if(!TextUtils.isEmpty(bean.getCheck_position())){
            itemHolder.partText.setText(bean.getCheck_position());
        }

        //检查结果
        if(!TextUtils.isEmpty(bean.getCheck_result())){
            itemHolder.resultText.setText(bean.getCheck_result());
        }

        // Flags are stored as "X" when set; anything else, including null, leaves the box
        // unchecked. The unrepairable flag lives in ext2, which is read without a null check and
        // so must not be null.
        if(bean.getWhether_standard() != null && bean.getWhether_standard().equals("X")){
            itemHolder.completeCheckBox.setCheck(true);
        }else{
            itemHolder.completeCheckBox.setCheck(false);
        }

        if(bean.getWhether_rectify() != null && bean.getWhether_rectify().equals("X")){
            itemHolder.rectifyCheckBox.setCheck(true);
        }else{
            itemHolder.rectifyCheckBox.setCheck(false);
        }

        if(bean.getExt2().equals("X")){
            itemHolder.destroyCheckBox.setCheck(true);
        }else{
            itemHolder.destroyCheckBox.setCheck(false);
        }

        //添加
        itemHolder.addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OneProjectUnitCheckPointsList item = new OneProjectUnitCheckPointsList();
                String mProblemCode = DateUtils3.generateRandomId();
                item.setStatus("Y");
                item.setEdituser(UserSession.getUserId(context3));
                item.setUnitcode(surveyBean.getUnitCode());
                item.setUpdatedate(updateTime);
                item.setUpdatetime(updateTime);
                item.setExt5(updateTime);
                item.setExt3(updateTime);
                item.setWhether_standard("X");
                item.setExt4(surveyBean.getConstruction_unitcode());
                item.setProblemcode(mProblemCode);
                item.setCheckprojectcode(surveyBean.getCheckProjectCode());
                item.setProjectcode(surveyBean.getProjectCode());
                // The room number is read from the list at tap time, so it reflects any typing
                // since the row was bound.
                item.setRoom_num(items.get(position).getRoom_num());
                item.setImags(new ArrayList<>());

                items.add(item);
                notifyDataSetChanged();

            }
        });

        //房间编号
        itemHolder.roomNumberEdit.addTextChangedListener(new TextWatcher() {


            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                OneProjectUnitCheckPointsList bean = (OneProjectUnitCheckPointsList) itemHolder.roomNumberEdit.getTag();
                bean.setRoom_num(s.toString());
            }


            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        //是否达标
        itemHolder.completeCheckBox.setOnCheckChangeListener(new CustomCheckBox.OnCheckChangedListener() {
            @Override
            public void onCheckChanged(CustomCheckBox check, boolean state) {
                if(resultConfig != null){
                    // Under complex conditions the binding rules are applied again. In
                    // multiple-choice mode the record's saved check_result is shown instead of a
                    // default, so earlier selections survive the toggle.
                    if(resultConfig.getUsecomplexcondition().equals("1")){ //检查结果是否复杂条件
                        if(!state){//不合格
                            items.get(position).setWhether_standard("");
                            if(resultConfig != null){
                                //检查结果是否默认填充不合格
                                if(resultConfig.getDefaultunqualified().equals("1")){
                                    resultEditMode = 1;
                                    itemHolder.resultText.setText(resultDefaultValue);
                                    itemHolder.resultText.setBackgroundResource(R.drawable.shape_bg_gray_stroke);
                                }
                                //检查结果是否多选不合格
                                if(resultConfig.getMultiunqualified().equals("1")){ //多选
                                    resultType = 2;
                                    resultCommonList = unqualifiedCommonList; //不合格结果常用语
                                    itemHolder.resultText.setText(items.get(position).getCheck_result());
                                    itemHolder.resultText.setHint("");
                                    resultEditMode = 1;
                                    itemHolder.resultText.setBackgroundResource(R.drawable.shape_bg_gray_stroke);

                                }else{
                                    resultType = 1;
                                }
                            }

                        }else{ //合格
                            items.get(position).setWhether_standard("X");
                            itemHolder.destroyCheckBox.setCheck(false);
                            itemHolder.rectifyCheckBox.setCheck(false);
                            items.get(position).setWhether_rectify("");
                            items.get(position).setExt2("");

                            if(resultConfig != null){
                                //检查结果是否录入
                                if(resultConfig.getUneditablequalified().equals("1")){//合格时无需录入
                                    resultEditMode = 2;
                                    itemHolder.resultText.setText("");
                                    itemHolder.resultText.setHint("  无需录入");
                                    itemHolder.resultText.setBackgroundResource(R.drawable.shape_bg_gray_uneditable);
                                }else{
                                    resultEditMode = 1;
                                    itemHolder.resultText.setHint("");
                                    itemHolder.resultText.setBackgroundResource(R.drawable.shape_bg_gray_stroke);
                                }

                                //检查结果是否多选合格
                                if(resultConfig.getMultiqualified().equals("1")){ //多选
                                    resultType = 2;
                                    itemHolder.resultText.setText(items.get(position).getCheck_result());
                                    resultCommonList = qualifiedCommonList; //合格结果常用语
                                    itemHolder.resultText.setHint("");

                                    itemHolder.resultText.setBackgroundResource(R.drawable.shape_bg_gray_stroke);

                                    resultEditMode = 1;
                                }else{
                                    resultType = 1;
                                }
                            }
                        }
                    }else{
                        itemHolder.resultText.setText(resultDefaultValue);
                        resultEditMode = 1;
                        itemHolder.resultText.setBackgroundResource(R.drawable.shape_bg_gray_stroke);
                        if(state){//合格
                            items.get(position).setWhether_standard("X");
                            itemHolder.destroyCheckBox.setCheck(false);
                            itemHolder.rectifyCheckBox.setCheck(false);
                            items.get(position).setWhether_rectify("");
                            items.get(position).setExt2("");
                        }else{
                            items.get(position).setWhether_standard("");
                        }

                    }
                }
            }
        });

        //是否整改
        itemHolder.rectifyCheckBox.setOnCheckChangeListener(new CustomCheckBox.OnCheckChangedListener() {
            @Override
            public void onCheckChanged(CustomCheckBox check, boolean state) {
                if(state){
                    itemHolder.completeCheckBox.setCheck(false);
                    itemHolder.destroyCheckBox.setCheck(false);
                    items.get(position).setWhether_standard("");
                    items.get(position).setWhether_rectify("X");
                    items.get(position).setExt2("");
                }else{
                    items.get(position).setWhether_rectify("");
                }
            }
        });

        //不可修复
        itemHolder.destroyCheckBox.setOnCheckChangeListener(new CustomCheckBox.OnCheckChangedListener() {
            @Override
            public void onCheckChanged(CustomCheckBox check, boolean state) {
                if(state){
                    items.get(position).setExt2("X");
                    itemHolder.rectifyCheckBox.setCheck(false);
                    itemHolder.completeCheckBox.setCheck(false);
                    items.get(position).setWhether_standard("");
                    items.get(position).setWhether_rectify("");
                }else{
                    items.get(position).setExt2("");
                }
            }
        });

        //检查部位
        itemHolder.partText.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                // Opens when the part is editable or in multiple choice. Single choice gets an
                // empty phrase list and multiple choice gets partCommonList; for example, editable
                // "0" with multioption "1" opens with isEdit 2 and the phrase list.
                if(partEditMode == 1 || partType == 2){
                    Intent intent = new Intent(context3, ProblemPartActivity.class);
                    intent.putExtra("type", partType);
                    if(partType == 1){
                        intent.putParcelableArrayListExtra("basecommon", new ArrayList<BaseCommonInfo>());
                    }else{
                        intent.putParcelableArrayListExtra("basecommon", partCommonList);
                    }

                    if(partDefaultValue != null){
                        intent.putExtra("defaultvalue", partDefaultValue);
                    }

                    if(partInputPrompt != null){
                        intent.putExtra("inputprompt", partInputPrompt);
                    }

                    intent.putExtra("isEdit", partEditMode);
                    intent.putExtra("isresult", 1); //检查部位
                    intent.putExtra("selectIndex", position);
                    intent.putExtra("zjcjg", historyKeyPrefix + "part"); //最近检查结果

                    // Recent entries are loaded through HistoryCacheUtil under the "commontent"
                    // group and the same prefix-plus-"part" name that is sent as "zjcjg".
                    String zjcjg = HistoryCacheUtil.buildKey("commontent",historyKeyPrefix + "part");

                    intent.putExtra("basehistory", HistoryCacheUtil.loadHistory(context3, zjcjg));

                    ((PadSurveyInfActivity)context3).imagesChanged = false;
                    ((PadSurveyInfActivity)context3).startActivityForResult(intent, partRequestCode);
                }

            }
        });

        //检查结果
        itemHolder.resultText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens when the result is editable or in multiple choice, using the shared mode,
                // type and phrase list last written by any row. Single choice sends the result
                // default; multiple choice sends the list chosen for the last qualified state
                // applied.
                if(resultEditMode == 1 || resultType == 2){
                    Intent intent = new Intent(context3, ProblemPartActivity.class);
                    intent.putExtra("type", resultType);

                    if(resultType == 1){
                        intent.putParcelableArrayListExtra("basecommon", new ArrayList<BaseCommonInfo>());
                        if(resultDefaultValue != null){
                            intent.putExtra("defaultvalue", resultDefaultValue);
                        }

                    }else{
                        intent.putParcelableArrayListExtra("basecommon", resultCommonList);
                    }

                    if(resultInputPrompt != null){
                        intent.putExtra("inputprompt", resultInputPrompt);
                    }

                    intent.putExtra("isEdit", resultEditMode);
                    intent.putExtra("isresult", 2); //检查结果
                    intent.putExtra("selectIndex", position);
                    intent.putExtra("zjcjg", historyKeyPrefix + "result"); //最近检查结果

                    // History for results uses the prefix plus "result", so part and result
                    // entries stay separate in the cache.
                    String zjcjg = HistoryCacheUtil.buildKey("commontent",historyKeyPrefix + "result");

                    intent.putExtra("basehistory", HistoryCacheUtil.loadHistory(context3, zjcjg));

                    ((PadSurveyInfActivity)context3).imagesChanged = false;
                    ((PadSurveyInfActivity)context3).startActivityForResult(intent, resultRequestCode);
                }


            }
        });

        // Forwards the record and its position to roomCheckListener: the delete button calls
        // onCheckPointClick, the number calls onCheckPointEdit and the image button calls
        // onCheckPointDelete.
        itemHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                roomCheckListener.onCheckPointClick(items.get(position), position);
            }
        });

        itemHolder.numberText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                roomCheckListener.onCheckPointEdit(items.get(position), position);
            }
        });

        itemHolder.imagesButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                roomCheckListener.onCheckPointDelete(items.get(position), position);
            }
        });

    }

    /**
     * Must be called before any delete, number or image tap, because those handlers call this
     * listener without a null check.
     */
    public void setRoomCheckListener(CheckPointCallback roomCheckListener) {
        this.roomCheckListener = roomCheckListener;
    }
}
