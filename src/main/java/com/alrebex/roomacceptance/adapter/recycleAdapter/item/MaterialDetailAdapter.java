/*
 * Drives a material-detail screen built from a mixed list of holder objects, where each element's
 * class picks both the row layout and how the row is bound. Attribute rows are rebuilt from the
 * four attribute strings passed to updateData; approval, report, check-type and site-photo rows
 * hand their data to custom views; the check-result row edits the shared MateralDetailModel
 * directly. That model is shared state: the result code, engineer result and description chosen or
 * typed in the result row are written into its data object, and the photo row reads its scene data
 * from it. The editable flag goes to the check-type and photo views, and the MaterialListener to
 * the check-type views.
 */
package com.alrebex.roomacceptance.adapter.recycleAdapter.item;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.adapter.recycleAdapter.holder.CommonViewHolder;
import com.alrebex.roomacceptance.adapter.recycleAdapter.click.BaseRecyclerAdapter;
import com.alrebex.roomacceptance.model.MateralDetailModel;
import com.alrebex.roomacceptance.ui.acceptanceOfMaterials.helper.MaterialReasons;
import com.alrebex.roomacceptance.ui.acceptanceOfMaterials.view.MateralSitePhotoView;
import com.alrebex.roomacceptance.ui.acceptanceOfMaterials.view.MaterialCheckTypeView;
import com.alrebex.roomacceptance.ui.acceptanceOfMaterials.view.MaterialDetailMessageView;
import com.alrebex.roomacceptance.ui.acceptanceOfMaterials.view.MaterialDetailReportView;
import com.alrebex.roomacceptance.wiget.ContainsEmojiEditText;
import com.alrebex.roomacceptance.wiget.MateralFlowHistoryView;
import com.alrebex.roomacceptance.wiget.SelectListBottomDialog;

import java.util.List;

/**
 * 材料详情 Adapter
 */

public class MaterialDetailAdapter extends BaseRecyclerAdapter {

    private static final String TAG = "MateralModelTypeAdapter";

    /**
     * The four attribute strings start empty and are replaced only by updateData, so attribute
     * rows bound before that call are built from empty strings.
     */
    private String attrValue = "";

    private String attrName = "";

    private String attrDate = "";

    private String attrRemark = "";


    private boolean editable;

    /**
     * Must be non-null by the time a photo or check-result row is bound, as both dereference it
     * without a check.
     */
    private MateralDetailModel detailModel;

    private MaterialListener listener;


    public MaterialDetailAdapter(List<Object> list, Context context, boolean Editable, MateralDetailModel detailModel) {
        super(list, context);
        this.editable = Editable;
        this.detailModel = detailModel;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }




    /**
     * Stores the attribute strings, model and listener together, then calls notifyDataSetChanged
     * so visible rows rebind with the new values, including the attribute row that reads them.
     */
    public void updateData(String attrValue,String attrName, String attrDate, String attrRemark,MateralDetailModel materalDetailModel, MaterialListener listener) {
        this.attrValue = attrValue;
        this.attrName = attrName;
        this.attrDate = attrDate;
        this.attrRemark = attrRemark;
        this.detailModel = materalDetailModel;
        this.listener = listener;
        this.notifyDataSetChanged();
    }


    @Override
    public CommonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Overrides the base adapter's holder creation, building holders through
        // CommonViewHolder.createAutoLayout with the layout chosen by getItemLayout and a trailing
        // true flag.
        return CommonViewHolder.createAutoLayout(parent, mContext, getItemLayout(viewType), true);
    }

    @Override
    public int getItemLayout(int viewType) {
        // viewType is used as an index into mList, so the element at that index decides the
        // layout; checks run in order and the first matching class wins. SetsChksBean and any
        // unmatched class both get the plain check layout.
        Object object1 = mList.get(viewType);
        if (object1 instanceof MaterialReasons.AttrHolder) {
            return R.layout.item_materal_detail_messageview_lay;
        } else if (object1 instanceof MaterialReasons.ApproveHolder) {
            return R.layout.item_materal_flow_history_lay_group;

        } else if (object1 instanceof MaterialReasons.FlagHolder) {
            return R.layout.item_materal_add_check_type_and_problem_type;
        } else if (object1 instanceof MaterialReasons.DetailHolder) {
            return R.layout.item_materal_detail_report_lay;
        } else if (object1 instanceof MateralDetailModel.SetsChksBean) {
            return R.layout.item_materal_check_lay;
        } else if (object1 instanceof MaterialReasons.AttachmentHolder) {
            return R.layout.item_materal_check_type_site_photo_lay;
        } else if (object1 instanceof MaterialReasons.ReasonHolder) {
            return R.layout.item_materal_check_result_type;
        } else if (object1 instanceof MaterialReasons.EmptyHolderTwo) {
            return R.layout.item_materal_check_icon_lay;
        } else if (object1 instanceof MaterialReasons.EmptyHolderOne) {
            return R.layout.item_materal_empty_lay;
        } else {
            return R.layout.item_materal_check_lay;
        }

    }

    @Override
    public void bindHolder(CommonViewHolder holder, Object bean, int positon) {

        // Type checks read the element from mList at the position, while most branches cast the
        // bean argument, so both must be the same element for the casts to succeed. An
        // EmptyHolderOne or unmatched element falls through with nothing bound.
        Object o = mList.get(positon);
        if (o instanceof MaterialReasons.AttrHolder) {
            MaterialDetailMessageView materialDetailMessageView = (MaterialDetailMessageView) holder.findView(R.id.baseMessageView);
            MaterialReasons.AttrHolder attrHolder = (MaterialReasons.AttrHolder) mList.get(positon);

            List<MateralDetailModel.MatAttrsBean> datas = MateralDetailModel.getRequiredMatAttrsList(attrHolder,
                    attrValue,
                    attrName,
                    attrDate,
                    attrRemark);

            materialDetailMessageView.setData(datas, attrHolder.isChecked(), positon);
        }
        else if (o instanceof MaterialReasons.ApproveHolder) {
            MateralFlowHistoryView mlv = (MateralFlowHistoryView) holder.findView(R.id.materalFlowHistoryView);
            mlv.setData(((MaterialReasons.ApproveHolder) bean).getApproveDetails(), positon);

        }
        else if (o instanceof MaterialReasons.FlagHolder) {
            bindCheckTypeItem(holder, (MaterialReasons.FlagHolder) bean);
        }
        else if (o instanceof MaterialReasons.DetailHolder) {
            MaterialDetailReportView mmv = (MaterialDetailReportView) holder.findView(R.id.reportView);
            mmv.setData((MaterialReasons.DetailHolder) bean, positon);

        }
        else if (o instanceof MateralDetailModel.SetsChksBean) {
            MaterialCheckTypeView view = (MaterialCheckTypeView) holder.findView(R.id.materalCheckTypeView);
            MateralDetailModel.SetsChksBean setsChksBean = (MateralDetailModel.SetsChksBean) bean;
            view.bind(setsChksBean, editable, listener, positon);
            view.setOpenStatus(((MateralDetailModel.SetsChksBean) bean).isOpen());

        }
        else if (o instanceof MaterialReasons.AttachmentHolder) {
            MateralSitePhotoView view = (MateralSitePhotoView) holder.findView(R.id.materalSitePhotoView);
            view.setData(detailModel.getData().getScene(), editable, o, positon);
        }
        else if (o instanceof MaterialReasons.ReasonHolder) {
            bindCheckResultItem(holder, (MaterialReasons.ReasonHolder) bean);
        }
        else if(o instanceof MaterialReasons.EmptyHolderTwo){
            // 图标项无需绑定数据
        }


    }

    /**
     * Sets up the check-result row from the reason holder's code. A code of 1 shows the reason box
     * with an optional-reason hint, any code above 1 shows it with a required-reason hint, and 0
     * or below hides it; only a positive code is copied into the model's approve result.
     */
    private void bindCheckResultItem(CommonViewHolder holder, final MaterialReasons.ReasonHolder reasonHolder) {
        View addGroup = holder.findView(R.id.addJCXGroup);
        final TextView typeView = (TextView) addGroup.findViewById(R.id.tvProblemType);
        final ImageView ivProblemType = (ImageView) addGroup.findViewById(R.id.ivProblemType);
        final ContainsEmojiEditText reasonEdit = (ContainsEmojiEditText) addGroup.findViewById(R.id.etReason);
        typeView.setText(MaterialReasons.ReasonHolder.getReasonText(reasonHolder.getCode()));
        if (reasonHolder.getCode() > 0) {
            detailModel.getData().setApproveResult(String.valueOf(reasonHolder.getCode()));
        }
        if (reasonHolder.getCode() == 1) {
            reasonEdit.setVisibility(View.VISIBLE);
            reasonEdit.setHint("请填写原因(150字以内)");

        } else if (reasonHolder.getCode() > 1) {
            reasonEdit.setVisibility(View.VISIBLE);
            reasonEdit.setHint("请填写原因(必填项,150字以内)");
        } else {
            reasonEdit.setVisibility(View.GONE);
        }

        // Description is overwritten with matDescription on every bind, and the reason box shows
        // that same saved text.
        detailModel.getData().setDescription(detailModel.getData().getMatDescription());
        reasonEdit.setText(detailModel.getData().getMatDescription());

        reasonEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // matDescription is saved only when focus leaves the box, while the text watcher
                // below keeps description current on every change.
                if (!hasFocus) {
                    // 失去焦点时保存输入内容
                    detailModel.getData().setMatDescription(reasonEdit.getText().toString());
                }
            }
        });

        final View problemTypeView = addGroup.findViewById(R.id.problemTypeView);
        problemTypeView.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("NewApi")
            @Override
            public void onClick(View v) {

                SelectListBottomDialog typeDialog = SelectListBottomDialog.newInstance("检查结果", new SelectListBottomDialog.BottomSelectListener() {
                    @Override
                    public void populateItems(SelectListBottomDialog dialog, List<SelectListBottomDialog.BottomSelectItem> list) {
                        // Choices come from MaterialReasons.getReasons in order, each item's text
                        // and tag set to the reason string.
                        for (String mType : MaterialReasons.getReasons()) {
                            SelectListBottomDialog.BottomSelectItem mSelectItem = new SelectListBottomDialog.BottomSelectItem();
                            mSelectItem.setText7(mType);
                            mSelectItem.setTag(mType);
                            list.add(mSelectItem);
                        }

                    }

                    @Override
                    public boolean onItemSelected(SelectListBottomDialog dialog, SelectListBottomDialog.BottomSelectItem item) {
                        reasonEdit.setVisibility(View.VISIBLE);
                        reasonEdit.requestFocus();
                        // The code is the chosen item's list index plus one: picking the first
                        // reason gives index 0 and code 1, which prefills the box with its preset
                        // suggestion and sets the same text as description; any later reason gives
                        // code 2 or more, clears the box and description and shows the
                        // required-reason hint.
                        int nowCode = dialog.getItems().indexOf(item);
                        if (detailModel != null) {
                            detailModel.getData().setEngineerResult(nowCode + 1);

                        }
                        // Writing the code back to the holder lets a later rebind of this row show
                        // the chosen result and the matching hint.
                        reasonHolder.setCode(nowCode + 1);

                        detailModel.getData().setApproveResult(String.valueOf(nowCode + 1));
                        final String problemType = MaterialReasons.ReasonHolder.getReasonText(nowCode + 1);
                        typeView.setText(problemType);
                        if (nowCode == 0) {
                            reasonEdit.setHint("请填写原因(150字以内)");
                            reasonEdit.setText("建议留用");
                            reasonEdit.setSelection("建议留用".length());
                            detailModel.getData().setDescription("建议留用");

                        } else {
                            reasonEdit.setHint("请填写原因(必填项,150字以内)");
                            reasonEdit.setText("");
                            detailModel.getData().setDescription("");
                        }

                        return true;
                    }
                });
                typeDialog.setDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        ivProblemType.setImageResource(R.drawable.ic_arrow_down);

                    }
                });
                // mContext must be an Activity, since the dialog is shown through its platform
                // fragment manager; any other context throws ClassCastException here.
                Activity hostActivity = (Activity) mContext;
                // The arrow points up while the dialog is open, and the dismiss listener above
                // turns it back down.
                ivProblemType.setImageResource(R.drawable.ic_arrow_up);
                typeDialog.show(hostActivity.getFragmentManager(), "type");
            }
        });
        reasonEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every text change is copied into the model's description, including the preset
                // or cleared text set when a reason is selected.
                detailModel.getData().setDescription(s.toString());
            }
        });
    }




    private void bindCheckTypeItem(CommonViewHolder holder, final MaterialReasons.FlagHolder holders) {
        // 该类型项当前无需绑定
    }

    public void setListener(MaterialListener listener) {
        this.listener = listener;
    }

    /**
     * Passed to each check-type view on bind; set by setListener or updateData, whichever ran
     * last.
     */
    public interface MaterialListener {
        void onSelect(int pos);

        void onRefresh();
    }


}
