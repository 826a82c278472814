/*
 * Shows each check item as an input row whose layout depends on the item's format text, and
 * records the answers in a list of InspectionDetailInfo objects kept at the same index as their
 * item. getItemViewType maps the format to a type code, createViewHolder inflates one shared
 * layout, and bindViewHolder shows one of its three sections, fills it from the stored detail and
 * attaches listeners. Those listeners write into detailList and call notifyDataSetChanged, so the
 * row is bound again and shows the new value. enabledStates keeps per-position button flags for
 * time-range and time rows across rebinds, and getDetailList exposes the collected details.
 */
package com.alrebex.roomacceptance.adapter.asidesupervision;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.adapter.base.CachedHolderAdapter;
import com.alrebex.roomacceptance.model.CheckItemInfo;
import com.alrebex.roomacceptance.model.InspectionDetailInfo;
import com.alrebex.roomacceptance.model.InspectionInfo;
import com.alrebex.roomacceptance.util.DateUtils3;
import com.alrebex.roomacceptance.util.DialogHelper;
import com.alrebex.roomacceptance.util.Logger;
import com.alrebex.roomacceptance.util.StringUtils;
import com.alrebex.roomacceptance.util.ViewUtils2;
import com.alrebex.roomacceptance.wiget.CustomSpinner;
import com.alrebex.roomacceptance.wiget.SelectListBottomDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @Description: 检验项列表
 */
public class CheckItemAdapter extends CachedHolderAdapter<CheckItemInfo> {
    /**
     * Type codes returned by getItemViewType and compared in bindViewHolder; a format that matches
     * none of them gives -1.
     */
    private final int  typeNumber = 1;//数字
    private final int typeTimeRange=2;//时间段
    private final int typeTime =3;//时间
    private final int typeEnum =4;//枚举
    private final int typeAny =5;//任何值
    /**
     * Replaced by a new dialog each time an enum row's spinner is tapped, so it holds only the
     * latest one.
     */
    private  SelectListBottomDialog selectDialog;

    /**
     * Supplies the inspection id and project code copied into every detail created in
     * bindViewHolder.
     */
    private InspectionInfo inspection;//巡检
    /**
     * Entry i belongs to items.get(i); entries are created lazily in bindViewHolder, so the list
     * only reaches up to the highest position bound so far.
     */
    private List<InspectionDetailInfo> detailList;//巡检详情集合对象
    /**
     * Keyed by row position; a time-range row stores two flags (start button, finish button), a
     * time row stores one.
     */
    private Map<Integer,ArrayList<Boolean>> enabledStates;//保存按钮状态对象，true可以操作，false不可以操作

    /**
     * Returns the same list the adapter keeps writing to, so values entered later also appear in
     * it; rows never bound have no entry yet.
     */
    public List<InspectionDetailInfo> getDetailList(){
        return detailList;
    }

    /**
     * inspectionInfo is dereferenced whenever a new detail is created during binding, so it must
     * not be null.
     */
    public CheckItemAdapter(Context context, List<CheckItemInfo> items,InspectionInfo inspectionInfo) {
        super(context, items);
        detailList = new ArrayList<>();
        this.inspection = inspectionInfo;
        enabledStates = new HashMap<>();
    }

    @Override
    public CachedHolderAdapter.SparseHolder createViewHolder(ViewGroup parent, int viewType) {
        // The same layout is inflated for every view type; bindViewHolder decides which of its
        // sections are visible.
        View view = LayoutInflater.from(context).inflate(
                R.layout.item_side_supervisor_child_content, parent, false);
        return new ItemViewHolder(view, viewType);
    }

    @Override
    public int getItemViewType(int position) {
        // The format is compared by exact string equality, so null, empty or any other text yields
        // -1, and then none of the branches in bindViewHolder runs for that row.
        String format = items.get(position).getFormat();
        if(!TextUtils.isEmpty(format)){
            if(format.equals("数字")){
                return typeNumber;
            }else if(format.equals("时间段")){
                return  typeTimeRange;
            }else if(format.equals("时间")){
                return  typeTime;
            }else if(format.equals("枚举")){
                return typeEnum;
            }else if(format.equals("任何值")){
                return  typeAny;
            }
        }
        return -1;
    }

    @Override
    public void bindViewHolder(final CachedHolderAdapter.SparseHolder viewHolder, final int position) {
        final ItemViewHolder holder = (ItemViewHolder) viewHolder;
        int typeView=getItemViewType(position);
        final CheckItemInfo item = items.get(position);//巡检项对象
        InspectionDetailInfo itemDetail;//巡检项详情对象
        // Index i of detailList holds the detail for item i. Details for any rows before this
        // position that were not bound yet are added first, so each lands at its own index.
        if(detailList.size()>=position+1){//已经存在巡检详情项
            itemDetail = detailList.get(position);
        }else {//添加新的巡检详情项
          // Each new detail takes the check item id of items.get(detailList.size()), which is the
          // index it is about to occupy; for example binding position 3 while the list holds one
          // entry adds details for items 1, 2 and 3.
          while(detailList.size()<position+1){
            itemDetail=new InspectionDetailInfo();
            itemDetail.setInspectionDetailId(StringUtils.generateId());//id
            itemDetail.setInspectionId(inspection.getInspectionId());//巡检id
            itemDetail.setProjectCode(inspection.getProjectCode());//项目编号
            itemDetail.setIsSubmit("0");//是否上传 0:否;1;是
            itemDetail.setCheckItemId(items.get(detailList.size()).getCheckItemId());//巡检项id
            itemDetail.setIsSubmit("0");
            detailList.add(itemDetail);
          }
            itemDetail = detailList.get(position);
        }
        // Number rows show only the single-line input section.
        if(typeView==typeNumber){//数字
            holder.inputLayout.setVisibility(View.VISIBLE);
            holder.dateLayout.setVisibility(View.GONE);
            holder.multiLayout.setVisibility(View.GONE);

            // The tag carries the current position so the watcher looks it up when text changes
            // instead of using a captured value.
            holder.inputEdit.setTag(position);
            holder.inputEdit.clearFocus();//第一步：首先将上一个editText的焦点清除
            // Because the position is read from the tag at change time, every watcher attached to
            // this EditText writes into the detail of the row the view currently shows.
            holder.inputEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    int position = (int) holder.inputEdit.getTag();//取得当前edittext的position
                    InspectionDetailInfo detail = detailList.get(position);
                    detail.setValue1(s.toString());
                }

                @Override
                public void afterTextChanged(Editable editable) {
                }
            });

            holder.inputName.setText(item.getItemDescription());
            holder.unitText.setText(item.getUnit());
            // Setting the text after the watcher is attached fires onTextChanged, which stores the
            // same text back into value1; a null value1 becomes an empty string this way.
            holder.inputEdit.setText(itemDetail.getValue1());
        }else if(typeView==typeTimeRange){//时间段

            // Time-range rows show both the start and finish lines together with their buttons.
            holder.inputLayout.setVisibility(View.GONE);
            holder.multiLayout.setVisibility(View.GONE);
            holder.dateLayout.setVisibility(View.VISIBLE);
            holder.startLayout.setVisibility(View.VISIBLE);
            holder.finishLayout.setVisibility(View.VISIBLE);
            holder.startButton.setVisibility(View.VISIBLE);

            holder.dateName.setText(item.getItemDescription());

            //初始化按钮状态
            if(enabledStates.get(position)==null){
                // A new row starts with both buttons usable, and the buttons are enabled to match.
                // Later binds apply the saved states.
                ArrayList<Boolean> booleen =new ArrayList<>();
                booleen.add(true);
                booleen.add(true);
                enabledStates.put(position,booleen);
                holder.startButton.setEnabled(true);
                holder.finishButton.setEnabled(true);
            }else {
                ArrayList<Boolean> booleen=enabledStates.get(position);
                // With fewer than two stored flags the buttons keep whatever enabled state the
                // reused view had, and only a log line is written.
                if(booleen.size()>1){//存在就直接取值
                    holder.startButton.setEnabled(booleen.get(0));
                    holder.finishButton.setEnabled(booleen.get(1));
                }else {
                    Logger.info("保存有问题");
                }
            }

            //开始
            holder.startButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String starTime= DateUtils3.formatDate(new Date(),"yyyy-MM-dd HH:mm");//时间戳
                    enabledStates.get(position).set(0,false);//设置不可操作按钮
                    detailList.get(position).setValue1(starTime);//保存
                    notifyDataSetChanged();//刷新
                }
            });

            //结束
            holder.finishButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A finish is only accepted once a start exists, because it is compared
                    // against value1.
                    if(TextUtils.isEmpty(detailList.get(position).getValue1())){//判断开始时间是否为空
                        ViewUtils2.showToastMessage(context, Gravity.CENTER,"请先选择开始时间");
                    }else {//开始时间不为空
                        String finishTime= DateUtils3.formatDate(new Date(),"yyyy-MM-dd HH:mm");//时间戳
                        // Only a compare result of 1 stores the finish and clears the finish flag;
                        // any other result leaves value2 unchanged and shows the toast.
                        int c=DateUtils3.compareDateStrings(finishTime,detailList.get(position).getValue1());
                        if(c==1){//时间滞后开始时间
                            enabledStates.get(position).set(1,false);//设置不可操作按钮
                            detailList.get(position).setValue2(finishTime);//保存
                            notifyDataSetChanged();//刷新
                        }else {//结束时间不晚于开始时间
                            ViewUtils2.showToastMessage(context, Gravity.CENTER,"结束时间不能早于开始时间");
                        }
                    }
                }
            });

            //手动开始
            holder.startSpinner.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DialogHelper.showDatePicker(context, "", new DialogHelper.DateSelectListener() {
                        @Override
                        public void onDateSelected(String date) {
                            String finishTime=detailList.get(position).getValue2();
                            if(!TextUtils.isEmpty(finishTime)){//结束时间不为空
                                int c = DateUtils3.compareDateStrings(date,finishTime);
                                if(c==-1){//开始时间在结束时间前
                                    enabledStates.get(position).set(0,false);//设置不可操作按钮
                                    detailList.get(position).setValue1(date);//保存
                                    notifyDataSetChanged();//刷新
                                }else {
                                    ViewUtils2.showToastMessage(context, Gravity.CENTER,"开始时间不能大于结束时间");
                                }
                            }else {//结束时间为空
                                enabledStates.get(position).set(0,false);//设置不可操作按钮
                                detailList.get(position).setValue1(date);//保存
                                notifyDataSetChanged();//刷新
                            }
                        }
                    });
                }
            });

            //手动结束
            holder.finishSpinner.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DialogHelper.showDatePicker(context, "", new DialogHelper.DateSelectListener() {
                        @Override
                        public void onDateSelected(String date) {
                            if(TextUtils.isEmpty(detailList.get(position).getValue1())){//判断开始时间是否为空
                                ViewUtils2.showToastMessage(context, Gravity.CENTER,"请先选择开始时间");
                            }else {//开始时间不为空
                                int c=DateUtils3.compareDateStrings(date,detailList.get(position).getValue1());
                                if(c==1){//时间滞后开始时间
                                    enabledStates.get(position).set(1,false);//设置不可操作按钮
                                    detailList.get(position).setValue2(date);//保存
                                    notifyDataSetChanged();//刷新
                                }else {//时间小于等于开始时间
                                    ViewUtils2.showToastMessage(context, Gravity.CENTER,"结束时间不能早于开始时间");
                                }
                            }
                        }
                    });
                }
            });

            // Both spinners show the stored values, so the rebind triggered by a listener makes
            // the new time visible.
            holder.startSpinner.setText(detailList.get(position).getValue1());
            holder.finishSpinner.setText(detailList.get(position).getValue2());
        }else if(typeView==typeTime){//时间
            // Time rows reuse the date section with only the start line visible and the start
            // button hidden, leaving the spinner as the only way to enter a value.
            holder.inputLayout.setVisibility(View.GONE);
            holder.multiLayout.setVisibility(View.GONE);
            holder.dateLayout.setVisibility(View.VISIBLE);
            holder.startLayout.setVisibility(View.VISIBLE);
            holder.finishLayout.setVisibility(View.GONE);
            holder.startButton.setVisibility(View.INVISIBLE);
            holder.dateName.setText(item.getItemDescription());

            //初始化按钮状态
            if(enabledStates.get(position)==null){
                // A single flag is stored for the start button; the picker below does not change
                // it.
                ArrayList<Boolean> booleen =new ArrayList<>();
                booleen.add(true);
                enabledStates.put(position,booleen);
            }else {
                ArrayList<Boolean> booleen=enabledStates.get(position);
                if(booleen.size()>0){//存在就直接取值
                    holder.startButton.setEnabled(booleen.get(0));
                }else {
                    Logger.info("保存有问题");
                }
            }
            // Any picked date is stored as value1 without comparison.
            holder.startSpinner.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DialogHelper.showDatePicker(context, "", new DialogHelper.DateSelectListener() {
                        @Override
                        public void onDateSelected(String date) {
                            detailList.get(position).setValue1(date);//保存
                            notifyDataSetChanged();//刷新
                        }
                    });
                }
            });
            holder.startSpinner.setText(detailList.get(position).getValue1());

        }else if (typeView==typeEnum){//枚举
            // Enum rows reuse the date section like time rows, with the spinner opening a list of
            // choices instead of a date picker.
            holder.inputLayout.setVisibility(View.GONE);
            holder.multiLayout.setVisibility(View.GONE);
            holder.dateLayout.setVisibility(View.VISIBLE);
            holder.startLayout.setVisibility(View.VISIBLE);
            holder.finishLayout.setVisibility(View.GONE);
            holder.startButton.setVisibility(View.INVISIBLE);
            holder.dateName.setText(item.getItemDescription());

            final int finalPosition1 = position;

            // Values are split on a literal '|' (escaped because split takes a regex), so "A|B|C"
            // gives three choices; when the text is null or empty no click listener is attached in
            // this bind.
            String enumValues= item.getEnumValue();
            if(!TextUtils.isEmpty(enumValues)){
                final List<String> list= Arrays.asList(enumValues.split("\\|"));
                holder.startSpinner.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //按当前项的枚举值创建选择框
                        selectDialog = SelectListBottomDialog.newInstance("", new SelectListBottomDialog.SelectListCallback() {
                            @Override
                            public void populateItems(SelectListBottomDialog dialog, List<SelectListBottomDialog.SelectListItem> items) {
                                for (int i = 0; i < list.size(); i++) {
                                    String itemInfo = list.get(i);
                                    SelectListBottomDialog.SelectListItem item = new SelectListBottomDialog.SelectListItem();
                                    item.setTag(itemInfo);
                                    item.setText(itemInfo);
                                    items.add(item);
                                }
                            }
                            @Override
                            public boolean onItemSelected(SelectListBottomDialog dialog, SelectListBottomDialog.SelectListItem item) {
                                detailList.get(finalPosition1).setValue1(item.getText());//保存
                                notifyDataSetChanged();//刷新
                                return false;
                            }
                        });
                        // The context is cast to Activity to reach its fragment manager, so the
                        // adapter must be built with an Activity context or this tap throws
                        // ClassCastException.
                        selectDialog.show(((Activity) context).getFragmentManager(),"enum");
                    }
                });
            }
            holder.startSpinner.setText(detailList.get(position).getValue1());

        }else if(typeView==typeAny){//任何值
            // Any-value rows behave like number rows but use the multi-line input section, with
            // the same tag-based watcher and write-back on setText.
            holder.inputLayout.setVisibility(View.GONE);
            holder.dateLayout.setVisibility(View.GONE);
            holder.multiLayout.setVisibility(View.VISIBLE);
            holder.multiEdit.setTag(position);
            holder.multiEdit.clearFocus();//第一步：首先将上一个editText的焦点清除
            holder.multiEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    int position = (int) holder.multiEdit.getTag();//取得当前edittext的position
                    InspectionDetailInfo detail = detailList.get(position);
                    detail.setValue1(s.toString());
                }

                @Override
                public void afterTextChanged(Editable editable) {
                }
            });

            holder.multiName.setText(item.getItemDescription());
            holder.multiEdit.setText(itemDetail.getValue1());
            holder.multiUnit.setText(item.getUnit());
        }
        // itemDetail is the object already at this index, so the list keeps its size and ordering.
        detailList.set(position,itemDetail);
    }

    /**
     * Looks up the views of all three sections once per inflated row, whatever its view type, so
     * any row can be switched between sections on rebind.
     */
    private static class ItemViewHolder extends CachedHolderAdapter.SparseHolder {

        LinearLayout inputLayout;//数字
        TextView inputName;
        EditText inputEdit;
        TextView unitText;

        LinearLayout dateLayout;//时间段
        TextView dateName;
        CustomSpinner startSpinner;
        CustomSpinner finishSpinner;
        Button startButton;
        Button finishButton;
        LinearLayout startLayout;
        LinearLayout finishLayout;

        LinearLayout multiLayout;//任何值
        TextView multiName;
        EditText multiEdit;
        TextView multiUnit;

        public ItemViewHolder(View itemView, int itemViewType) {
            super(itemView);

            inputLayout = (LinearLayout) itemView.findViewById(R.id.ll_input);//数字
            inputName =  (TextView) itemView.findViewById(R.id.tv_name_input);
            inputEdit = (EditText) itemView.findViewById(R.id.et_input);
            unitText =  (TextView) itemView.findViewById(R.id.tv_unit);

            dateLayout = (LinearLayout) itemView.findViewById(R.id.ll_date);//时间段
            dateName =  (TextView) itemView.findViewById(R.id.tv_name_date);
            startSpinner = (CustomSpinner) itemView.findViewById(R.id.cs_start_time);
            finishSpinner = (CustomSpinner) itemView.findViewById(R.id.cs_finish_time);
            startButton =  (Button) itemView.findViewById(R.id.btn_star_time);
            finishButton =  (Button) itemView.findViewById(R.id.btn_finish_time);
            startLayout =  (LinearLayout) itemView.findViewById(R.id.ll_start_time);
            finishLayout =  (LinearLayout) itemView.findViewById(R.id.ll_finish_time);

            multiLayout = (LinearLayout) itemView.findViewById(R.id.ll_input_multi);//任何值
            multiName = (TextView) itemView.findViewById(R.id.tv_name_input_multi);
            multiEdit = (EditText) itemView.findViewById(R.id.et_input_multi);
            multiUnit = (TextView) itemView.findViewById(R.id.tv_unit_multi);

            // The description section is hidden for every row this adapter builds.
            View ll_desc = itemView.findViewById(R.id.ll_desc);
            ll_desc.setVisibility(View.GONE);
        }
    }
}
