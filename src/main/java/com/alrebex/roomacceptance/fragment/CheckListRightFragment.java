/*
 * Right-hand filter panel for a construction-inspection query. The user picks a building, then a 册
 * entry, an optional deadline date, one of three types and one of two custom options, and confirm
 * hands all of it to the hosting ConstructionInspectionActivity. Both picks go through
 * CISxRightListViewActivity with one shared request code. onActivityResult tells them apart by
 * result code and stores the returned label and ids in this fragment's string fields. Radio
 * buttons use their view tag as a toggle flag, so tapping a checked button again unchecks it.
 */
package com.alrebex.roomacceptance.fragment;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.model.CIBaseQryInfo;
import com.alrebex.roomacceptance.ui.CISxRightListViewActivity;
import com.alrebex.roomacceptance.ui.ConstructionInspectionActivity;
import com.alrebex.roomacceptance.ui.base.BaseLeftFragment;
import com.alrebex.roomacceptance.util.ToastUtils;
import com.alrebex.roomacceptance.util.date.DateUtils;
import com.alrebex.roomacceptance.util.DateUtils3;

import java.util.Date;

public class CheckListRightFragment extends BaseLeftFragment {

    /**
     * The day the date picker opens on. It is reloaded on each tap from dateText, or from today
     * when dateText is empty.
     */
    private int pickerYear;
    private int pickerMonth;
    private int pickerDay;
    /**
     * Set in onCreateView and used for intents, toasts and the dialog, so every listener relies on
     * the view having been created.
     */
    private Context context;

    /**
     * Both pickers use this request code; the result code, not the request code, says which pick
     * came back.
     */
    private static final int REQUEST_CODE_SELECT = 99;
    public static final int RESULT_BUILDING_SELECTED = 100;//选择楼栋返回码
    public static final int RESULT_TYPE_SELECTED = 101;//选择册返回码


    private TextView buildingText, typeText, dateText;
    private RadioButton typeYsRadio, typeZgRadio,typeFcRadio,
            customYsRadio, customZgRadio;

    private RadioGroup typeGroup, customGroup;
    private Button confirmButton, resetButton;
    /**
     * Supplied through setQryInfo and only forwarded to the 册 picker as the mciBaseQryInfo extra;
     * it stays null if never set.
     */
    private CIBaseQryInfo qryInfo;

    private boolean selectionPending = false;
    /**
     * Ids of the chosen 册. They are filled by a RESULT_TYPE_SELECTED result and sent with the
     * query, and both reset and a new building empty them.
     */
    String zzfbId = "";
    String zfxId = "";
    String jypbId = "";
    /**
     * Building location from a RESULT_BUILDING_SELECTED result. unitNo is also passed to the 册
     * picker.
     */
    String mansionNo = "";
    String installNo = "";
    String unitNo = "";

    public void setQryInfo(CIBaseQryInfo qryInfo) {
        this.qryInfo = qryInfo;
    }

    public CIBaseQryInfo getQryInfo() {
        return qryInfo;
    }

    //当初始化时调用initViews方法，进行视图的加载以及初始化
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_right, container, false);
        context = getContext();
        initViews(view);
        return view;
    }


    protected void initViews(View view) {
        buildingText = (TextView) view.findViewById(R.id.fg_right_lddy_tv);
        typeText = (TextView) view.findViewById(R.id.fg_right_type_tv);
        dateText = (TextView) view.findViewById(R.id.fg_right_date_tv);
        typeGroup = (RadioGroup) view.findViewById(R.id.fg_right_type_rg);
        customGroup = (RadioGroup) view.findViewById(R.id.fg_right_zdys_rg);
        typeYsRadio = (RadioButton) view.findViewById(R.id.fg_right_type_rb_ys);
        typeZgRadio = (RadioButton) view.findViewById(R.id.fg_right_type_rb_zg);
        typeFcRadio = (RadioButton) view.findViewById(R.id.fg_right_type_rb_fc);
        confirmButton = (Button) view.findViewById(R.id.fg_right_confrim_btn);
        resetButton = (Button) view.findViewById(R.id.fg_right_reset_btn);
        customYsRadio = (RadioButton) view.findViewById(R.id.fg_right_zdys_rb_ys);
        customZgRadio = (RadioButton) view.findViewById(R.id.fg_right_zdys_rb_zg);

        //请选择楼栋
        buildingText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, CISxRightListViewActivity.class);
                // The keys are written into this fragment's own arguments bundle, which putExtras
                // then copies into the intent. opertcode 1 asks for a building list, and
                // buildingid carries the building text currently shown.
                Bundle bundle = CheckListRightFragment.this.getArguments();
                bundle.putString("opertcode","1");//1：选择楼栋
                bundle.putString("buildingid",buildingText.getText().toString());
                intent.putExtras(bundle);
                startActivityForResult(intent, REQUEST_CODE_SELECT);
            }
        });

        //请选择册
        typeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A 册 can only be picked after a building, because the picker is given that
                // building's unitNo.
                if (buildingText.getText().toString().isEmpty()) {
                    ToastUtils.showShort(context,"请先选择楼栋");
                } else {
                    Intent intent = new Intent(context, CISxRightListViewActivity.class);
                    intent.putExtra("mciBaseQryInfo", qryInfo);
                    intent.putExtra("unit_no", unitNo);
                    intent.putExtra("opertcode","2");//2：选择册
                    startActivityForResult(intent, REQUEST_CODE_SELECT);
                }
            }
        });

        //请选择时间
        dateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dateText.getText().toString().isEmpty()) {
                    // Formatting today as yyyyMMdd and parsing it back drops the time of day.
                    Date now = DateUtils.parseDate(DateUtils3.formatNow("yyyyMMdd"),"yyyyMMdd");
                    pickerYear = DateUtils.getYear(now);
                    pickerMonth = DateUtils.getMonth(now);
                    pickerDay = DateUtils.getDay(now);
                } else {
                    // Removing the dashes turns the shown yyyy-MM-dd text back into yyyyMMdd, so
                    // the dialog reopens on the last chosen day.
                    String pickTime = dateText.getText().toString().replaceAll("-", "");
                    Date picked = DateUtils.parseDate(pickTime,"yyyyMMdd");
                    pickerYear = DateUtils.getYear(picked);
                    pickerMonth = DateUtils.getMonth(picked);
                    pickerDay = DateUtils.getDay(picked);
                }
                DatePickerDialog datePickerDialog = new DatePickerDialog(context, R.style.MyDatePickerDialogTheme,
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                                String date;
                                // monthOfYear is zero-based, so below 9 the shown month
                                // (monthOfYear + 1) has one digit and gets a leading zero; days
                                // below 10 are padded the same way. For example, monthOfYear 8 and
                                // day 12 give year-09-12, the yyyy-MM-dd form that the reopen path
                                // parses.
                                if (monthOfYear < 9) {
                                    if (dayOfMonth < 10) {
                                        date = year + "-0" + (monthOfYear + 1) + "-0" + dayOfMonth;
                                    } else {
                                        date = year + "-0" + (monthOfYear + 1) + "-" + dayOfMonth;
                                    }
                                } else {
                                    if (dayOfMonth < 10) {
                                        date = year + "-" + (monthOfYear + 1) + "-0" + dayOfMonth;
                                    } else {
                                        date = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
                                    }
                                }
                                dateText.setText(date);

                            }
                        }, pickerYear, pickerMonth, pickerDay);
                datePickerDialog.show();
            }
        });


        //选择自定义项
        customGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.fg_right_zdys_rb_ys:
                        // Setting the tag to true on a fresh check is half of the
                        // tap-again-to-uncheck scheme; the click listeners below supply the other
                        // half.
                        customYsRadio.setTag(true);
                        customYsRadio.setBackgroundResource(R.drawable.edit_red_update_bg_con);
                        customZgRadio.setBackgroundResource(R.drawable.shape_gray_5dp);
                        break;
                    case R.id.fg_right_zdys_rb_zg:
                        customZgRadio.setTag(true);
                        customZgRadio.setBackgroundResource(R.drawable.edit_red_update_bg_con);
                        customYsRadio.setBackgroundResource(R.drawable.shape_gray_5dp);
                        break;
                }
            }
        });

        //请选择-类型
        typeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                // Only real button ids reach a case. The -1 reported after clearCheck matches
                // none, so clearing leaves the tags as they are. Each case colours just the
                // checked button red.
                switch (checkedId) {
                    case R.id.fg_right_type_rb_fc:
                        typeFcRadio.setTag(true);
                        updateTypeBackgrounds(false, true, false);
                        break;
                    case R.id.fg_right_type_rb_ys:
                        typeYsRadio.setTag(true);
                        updateTypeBackgrounds(true, false, false);
                        break;
                    case R.id.fg_right_type_rb_zg:
                        typeZgRadio.setTag(true);
                        updateTypeBackgrounds(false, false, true);
                        break;
                }
            }
        });

        //再次点击已选中的类型按钮时取消选中
        typeYsRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The group's change listener runs before this click listener. A first tap checks
                // the button, the change listener sets the tag true, and this flip turns it false,
                // so the button stays checked. A second tap on the already checked button fires no
                // change event, so the flip makes the tag true and the group is cleared.
                if ((Boolean) typeYsRadio.getTag()) {
                    typeYsRadio.setTag(false);
                } else {
                    typeYsRadio.setTag(true);
                }
                if ((Boolean) typeYsRadio.getTag()) {
                    typeGroup.clearCheck();
                    updateTypeBackgrounds(false, false, false);
                }
            }
        });

        //再次点击已选中的类型按钮时取消选中
        typeFcRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same tag toggle as the first type button, applied to this button.
                if ((Boolean) typeFcRadio.getTag()) {
                    typeFcRadio.setTag(false);
                } else {
                    typeFcRadio.setTag(true);
                }
                if ((Boolean) typeFcRadio.getTag()) {
                    typeGroup.clearCheck();
                    updateTypeBackgrounds(false, false, false);
                }
            }
        });

        //再次点击已选中的类型按钮时取消选中
        typeZgRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ((Boolean) typeZgRadio.getTag()) {
                    typeZgRadio.setTag(false);
                } else {
                    typeZgRadio.setTag(true);
                }
                if ((Boolean) typeZgRadio.getTag()) {
                    typeGroup.clearCheck();
                    updateTypeBackgrounds(false, false, false);
                }
            }
        });

        //再次点击已选中的自定义项时取消选中
        customYsRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same toggle as the type buttons, written as one negation. A fresh check sets
                // the tag true and this flips it to false; a second tap on the checked button
                // flips it to true and clears the group.
                customYsRadio.setTag(!(Boolean) customYsRadio.getTag());
                if ((Boolean) customYsRadio.getTag()) {
                    customGroup.clearCheck();
                    customZgRadio.setBackgroundResource(R.drawable.shape_gray_5dp);
                    customYsRadio.setBackgroundResource(R.drawable.shape_gray_5dp);
                }
            }
        });

        //再次点击已选中的自定义项时取消选中
        customZgRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customZgRadio.setTag(!(Boolean) customZgRadio.getTag());
                if ((Boolean) customZgRadio.getTag()) {
                    customGroup.clearCheck();
                    customZgRadio.setBackgroundResource(R.drawable.shape_gray_5dp);
                    customYsRadio.setBackgroundResource(R.drawable.shape_gray_5dp);
                }
            }
        });


        //重置按钮
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //重置文本内容
                buildingText.setText("");
                // Clearing both labels and every id makes a following confirm send empty strings
                // for all of them.
                typeText.setText("");
                dateText.setText("");
                typeGroup.clearCheck();
                updateTypeBackgrounds(false, false, false);
                zzfbId = "";
                zfxId = "";
                jypbId = "";
                mansionNo = "";
                installNo = "";
                unitNo = "";
                customGroup.clearCheck();
                customZgRadio.setBackgroundResource(R.drawable.shape_gray_5dp);
                customYsRadio.setBackgroundResource(R.drawable.shape_gray_5dp);
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Each non-empty part gets two trailing spaces as a separator, and the date goes
                // on its own line after a 截止时间 label. For example, building B with type button T
                // checked and nothing else gives "B  T  ".
                String buildingStr = buildingText.getText().toString();
                if (!buildingStr.isEmpty()){
                    buildingStr += "  ";
                }

                String typeStr = typeText.getText().toString();
                if (!typeStr.isEmpty()){
                    typeStr += "  ";
                }

                String typeTextStr = getTypeText();
                if (!typeTextStr.isEmpty()){
                    typeTextStr += "  ";
                }

                String customTypeStr = getCustomTypeText();
                if (!customTypeStr.isEmpty()){
                    customTypeStr += "  ";
                }

                String dateStr = dateText.getText().toString();
                if (!dateStr.isEmpty()){
                    dateStr = "\n截止时间：  "+dateStr;
                }

                String inputStr = buildingStr+ typeStr + typeTextStr + customTypeStr + dateStr;

                compile(inputStr);

            }
        });

        //初始入界面就应该什么都不选中和什么都不显示的
        typeGroup.clearCheck();
        // Runs after the listeners are attached. A -1 change event from clearing matches no case,
        // so the backgrounds are set here directly.
        customGroup.clearCheck();
        customZgRadio.setBackgroundResource(R.drawable.shape_gray_5dp);
        customYsRadio.setBackgroundResource(R.drawable.shape_gray_5dp);
        updateTypeBackgrounds(false, false, false);

    }

    /**
     * The host activity must be a ConstructionInspectionActivity, or the cast throws. Arguments go
     * in a fixed order: summary text, building numbers, the three 册 ids, type code, raw date text,
     * unitNo, then custom code. Items never selected are sent as empty strings.
     */
    private void compile(String inputStr   ) {
        ((ConstructionInspectionActivity) getActivity()).dispatchQuery(inputStr,mansionNo,installNo,zzfbId,zfxId,jypbId,getTypeCode(),dateText.getText().toString(),unitNo,getCustomTypeCode());
    }

    /**
     * 获取自定义项选择的文本
     * @return
     */
    private String getCustomTypeText() {
        // Returns the checked custom button's own text, or an empty string when neither is
        // checked, in which case confirm adds nothing for it.
        String type = "";

        if (customYsRadio.isChecked()) {
            type = customYsRadio.getText().toString();
        } else if (customZgRadio.isChecked()) {
            type = customZgRadio.getText().toString();
        }

        return type;
    }


    /**
     * 获取自定义项编号
     * @return
     */
    private String getCustomTypeCode(){
        // Maps the custom choice to the code sent with the query: the ys button gives 2, the zg
        // button 1, and no selection an empty string.
        String type_no = "";
        if (customYsRadio.isChecked()) {
            type_no  = "2";
        }else if (customZgRadio.isChecked()){
            type_no = "1";
        }
        return type_no;
    }

    /**
     * 更新类型背景
     * @param isYsChecked
     * @param isFcChecked
     * @param isZgChecked
     */
    private void updateTypeBackgrounds(boolean isYsChecked, boolean isFcChecked, boolean isZgChecked) {
        // Arguments are in Ys, Fc, Zg order, unlike the Ys, Zg, Fc order of the fields. true gives
        // the red background and false the gray one.
        typeYsRadio.setBackgroundResource(isYsChecked ? R.drawable.edit_red_update_bg_con : R.drawable.shape_gray_5dp);
        typeFcRadio.setBackgroundResource(isFcChecked ? R.drawable.edit_red_update_bg_con : R.drawable.shape_gray_5dp);
        typeZgRadio.setBackgroundResource(isZgChecked ? R.drawable.edit_red_update_bg_con : R.drawable.shape_gray_5dp);
    }

    /**
     * 获取类型
     * @return
     */
    private String getTypeText() {
     // Reads the checked type button's label. The group allows only one check, so at most one
     // branch matches.
     String type = "";
        if (typeYsRadio.isChecked()) {
            type = typeYsRadio.getText().toString();
        } else if (typeFcRadio.isChecked()) {
            type = typeFcRadio.getText().toString();
        } else if (typeZgRadio.isChecked()) {
            type = typeZgRadio.getText().toString();
        }
        return type;
    }

    private String getTypeCode(){

        // Ys maps to 200, Fc to 400 and Zg to 300, so the codes do not follow the button order.
        String type_no = "";
        //根据选中的类型返回对应编号
        if (typeYsRadio.isChecked()) {
            type_no = "200";
        } else if (typeFcRadio.isChecked()) {
            type_no = "400";
        } else if (typeZgRadio.isChecked()) {
            type_no = "300";
        }
        return type_no;
    }

    @Override
    public void refresh() {
        // Only delegates to clear, which does not touch this panel's views or ids; the reset
        // button is what empties them.
        clear();
    }

    @Override
    public void clear() {
        super.clear();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both pickers return here. data is read only for the two known result codes, so a
        // cancelled picker changes nothing.
        if (requestCode == REQUEST_CODE_SELECT) {
            if (resultCode == RESULT_BUILDING_SELECTED) {
                buildingText.setText(data.getStringExtra("tittle"));
                mansionNo  = data.getStringExtra("zmansion_no");
                installNo = data.getStringExtra("zinstal_no");
                unitNo = data.getStringExtra("unit_no");

                //更换楼栋时，清除掉已选中的册
                typeText.setText("");
                zzfbId = "";
                zfxId = "";
                jypbId = "";

            } else if (resultCode == RESULT_TYPE_SELECTED) {
                // The tittle extra supplies the shown label in both cases, and these three ids go
                // into the query unchanged at confirm.
                typeText.setText(data.getStringExtra("tittle"));
                zzfbId = data.getStringExtra("zzfbid");
                zfxId = data.getStringExtra("zfxid");
                jypbId = data.getStringExtra("jypbid");
            }
        }
    }

}
