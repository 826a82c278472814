/*
 * A form row whose tap opens one of two picker screens, chosen by the attribute's name. It reuses
 * the select-row layout and shows the bean's app value. The building picker needs both a project
 * number and a contract number in the bean's params. The contract picker needs only the project
 * number, so a contract has to be chosen before buildings.
 */
package com.alrebex.roomacceptance.ui.acceptanceOfMaterials.view;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.model.DataCheckAttr;
import com.alrebex.roomacceptance.ui.acceptanceOfMaterials.activity.MaterialsAcceptanceSelectContractActivity;
import com.alrebex.roomacceptance.ui.acceptanceOfMaterials.activity.MultiSelBuildingActivity;
import com.alrebex.roomacceptance.util.Logger;
import com.alrebex.roomacceptance.util.ToastHelper;

public class SkipLayout extends AbsAttrLayout {

    private TextView spinner;

    public SkipLayout(Context context) {
        super(context);
    }

    public SkipLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    protected void initViews() {
        titleView = (TextView) findViewById(R.id.multiitem_attr_select_attrname_tv);
        spinner = (TextView) findViewById(R.id.multiitem_attr_select_spinner);
    }

    @Override
    protected void updateState() {
        if (editable) {
            spinner.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both branches need the project number, so it is read once from the bean's
                    // params.
                    Object projectId = bean.getParams().get("projectNo");
                    // Any attribute name other than these two makes the tap do nothing.
                    if ("使用部位".equals(bean.getMatAttrName())) {
                        Object contractId = bean.getParams().get("contractNo");
                        // The building picker is blocked with a toast until both project and
                        // contract numbers are present.
                        if (projectId == null || contractId == null) {
                            ToastHelper.showText(context, "请先选择合同！");
                            return;
                        }
                        Intent intent1 = new Intent(context, MultiSelBuildingActivity.class);
                        intent1.putExtra("extra_bean",bean);
                        context.startActivity(intent1);
                    } else if ("合同".equals(bean.getMatAttrName())) {
                        // With no project number, the contract branch only logs and returns,
                        // without showing the user any message.
                        if (projectId == null) {
                            Logger.info("项目id为空");
                            return;
                        }
                        Intent intent = new Intent(context, MaterialsAcceptanceSelectContractActivity.class);
                        intent.putExtra("extra_bean",bean);
                        // The contract screen receives selection type 1 along with the bean.
                        intent.putExtra("selectContractType", 1);
                        context.startActivity(intent);
                    }
                }
            });

        }

    }

    @Override
    protected void bindData(DataCheckAttr.DataBean.ListBean bean) {
        // Unlike SelectAttrLayout, the text is set unconditionally, so a null or empty value
        // clears the row.
        spinner.setText(bean.getAppValue());
    }

    @Override
    protected int getLayoutId() {
        // This is the same layout SelectAttrLayout uses, which is why initViews looks up the same
        // view ids.
        return R.layout.multiitem_attr_select;
    }

}
