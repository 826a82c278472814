/*
 * Builds and manages a vertical list of input rows, one per material attribute, for a material
 * check form. setupAttrs creates the children in list order, so child i always belongs to
 * attrs[i]; updateAttr and onContractChanged rely on that to reach a row with getChildAt. Rows
 * come from AttrLayoutFactory, except the contract and usage-part attributes, which get
 * EmptyAttrLayout placeholders. validateAttrs checks the stored beans, not the views.
 */
package com.alrebex.roomacceptance.ui.acceptanceOfMaterials.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.model.DataCheckAttr;
import com.alrebex.roomacceptance.ui.acceptanceOfMaterials.helper.AttrLayoutFactory;

import java.util.List;

public class MultiAttrLinerLayout extends LinearLayout {

    private List<DataCheckAttr.DataBean.ListBean> attrs;

    /**
     * Read only inside setupAttrs, so setEdit has to be called before it to affect the rows built.
     */
    private boolean editable = true;

    public MultiAttrLinerLayout(Context context) {
        super(context);
    }

    public MultiAttrLinerLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isEditable() {
        return editable;
    }

    public void setEdit(boolean editable) {
        this.editable = editable;
    }

    /**
     * 设置属性
     *
     * @param attrs     属性列表
     * @param projectNo 项目编号
     */
    public void setupAttrs(List<DataCheckAttr.DataBean.ListBean> attrs, String projectNo) {
        // The list is stored even when null or empty; in that case no views are removed or added.
        this.attrs = attrs;

        if (this.attrs == null || this.attrs.isEmpty()) {
        } else {
            removeAllViews();
            setOrientation(VERTICAL);
            for (DataCheckAttr.DataBean.ListBean attr : this.attrs) {
                // Every attribute's params receive the project number before its row is made, so
                // rows and later requests can read it.
                attr.getParams().put("projectNo", projectNo);
                if (attr.getMatAttrName().equals(getResources().getString(R.string.contract))) {
                    EmptyAttrLayout layout = new EmptyAttrLayout(getContext());
                    addView(layout);
                } else if (attr.getMatAttrName().equals(getResources().getString(R.string.use_part))) {
                    EmptyAttrLayout layout = new EmptyAttrLayout(getContext());
                    addView(layout);
                } else {
                    // The editable flag is passed through at build time; changing it later does
                    // not rebuild existing rows.
                    AbsAttrLayout layout = AttrLayoutFactory.create(getContext(), attr, editable);
                    addView(layout);
                }
            }
        }
    }

    /**
     * 更新数据
     *
     * @param bean 新的属性数据
     */
    public void updateAttr(DataCheckAttr.DataBean.ListBean bean) {
        if (attrs == null || bean == null) {
            return;
        }

        for (int i = 0; i < attrs.size(); i++) {
            if (TextUtils.equals(bean.getId(), attrs.get(i).getId())) {
                // The cast assumes the child at index i is an AbsAttrLayout, which holds because
                // children were added in attrs order.
                AbsAttrLayout absAttrLayout = (AbsAttrLayout) getChildAt(i);
                // A select row keeps its own bean and only takes the new value, then redraws.
                if (absAttrLayout instanceof SelectAttrLayout) {
                    //选择控件
                    attrs.get(i).setAppValue(bean.getAppValue());
                    absAttrLayout.setupData(attrs.get(i));
                } else if (absAttrLayout instanceof SkipLayout) {
                    attrs.set(i, bean);
                    attrs.get(i).setAppValue(bean.getAppValue());
                    absAttrLayout.setupData(attrs.get(i));
                } else {
                    // Other rows only have the list entry replaced; their view is not refreshed.
                    // Only the first matching id is handled.
                    attrs.set(i, bean);
                }
                break;
            }
        }
    }

    /**
     * 合同发生改变时
     *
     * @param bean 合同属性数据
     */
    public void onContractChanged(DataCheckAttr.DataBean.ListBean bean) {
        if (attrs == null || bean == null) {
            return;
        }

        String contractNo = bean.getParams().get("contractNo").toString();
        // The "no contract" text is stored as "", so the usage-part attribute is compared against
        // an empty contract number.
        if (getResources().getString(R.string.no_contract).equals(contractNo)) {
            contractNo = "";
        }
        for (int i = 0; i < attrs.size(); i++) {
            // The entry with the changed bean's id is replaced and redrawn only when its row is a
            // SkipLayout.
            if (TextUtils.equals(bean.getId(), attrs.get(i).getId())) {
                AbsAttrLayout absAttrLayout = (AbsAttrLayout) getChildAt(i);
                if (absAttrLayout instanceof SkipLayout) {
                    attrs.set(i, bean);
                    attrs.get(i).setAppValue(bean.getAppValue());
                    absAttrLayout.setupData(attrs.get(i));
                }
            } else if (attrs.get(i).getMatAttrName().equals(getResources().getString(R.string.use_part))) {
                DataCheckAttr.DataBean.ListBean attr = attrs.get(i);
                Object objNo = attr.getParams().get("contractNo");
                // If the usage part already points at this contract nothing changes; e.g. both
                // "C1" keeps its value, while "C0" against "C1" resets it.
                if (objNo != null && objNo.toString().equals(contractNo)) {
                    return;
                }
                attr.getParams().put("contractNo", contractNo);
                attr.setAppValue("");
                // Switching contract clears the chosen value and attachment ids, since they
                // belonged to the previous contract.
                attr.getAttaIds().clear();

                AbsAttrLayout absAttrLayout = (AbsAttrLayout) getChildAt(i);
                if (absAttrLayout instanceof SkipLayout) {
                    absAttrLayout.setupData(attr);
                }
                return;
            }
        }
    }

    /**
     * 校验数据
     *
     * @return 所有属性都已填写时为true
     */
    public boolean validateAttrs() {
        // Stops at the first failing attribute, so the user sees one toast at a time.
        if (attrs == null || attrs.isEmpty()) {
            Toast.makeText(getContext(), "材料属性未配置，请联系管理员", Toast.LENGTH_SHORT).show();
            return false;
        }
        for (int i = 0; i < attrs.size(); i++) {
            DataCheckAttr.DataBean.ListBean attr = attrs.get(i);
            // Type "4" attributes are photo fields and need at least one attachment; all other
            // types need a non-empty value.
            if (TextUtils.equals(attr.getType(), "4")) {
                if (attr.getAttaList() == null || attr.getAttaList().isEmpty()) {
                    Toast.makeText(getContext(), "请上传" + attr.getMatAttrName() + "照片", Toast.LENGTH_SHORT).show();
                    return false;
                }
            } else {
                if (TextUtils.isEmpty(attr.getAppValue())) {
                    Toast.makeText(getContext(), attr.getMatAttrName() + "不能为空", Toast.LENGTH_SHORT).show();
                    return false;
                }
            }
        }

        return true;
    }
}
