/*
 * Event object that carries one of several payloads between the material acceptance screens. The
 * payloads are a submitted group id, the attribute list, one changed attribute, the type list and
 * a chosen type, a detail record, a project record, construction companies and rejection reasons.
 * Several getters are aliases over one field, and lists are stored by reference as given. Fields
 * that were never set read as null.
 */
package com.alrebex.roomacceptance.ui.acceptanceOfMaterials.helper;

import com.alrebex.roomacceptance.model.DataCheckAcceptReasonDetail;
import com.alrebex.roomacceptance.model.DataCheckAttr;
import com.alrebex.roomacceptance.model.DataCheckDetail;
import com.alrebex.roomacceptance.model.DataCheckSGDWDetail;
import com.alrebex.roomacceptance.model.DataCheckType;
import com.alrebex.roomacceptance.model.GProject;
import com.alrebex.roomacceptance.ui.progressapply.bean.base.BaseEvent;

import java.util.List;

/**
 * 数据确认（材料验收）流程的事件：属性列表、选中的属性、类型、详情、楼盘、施工单位和不合格原因，
 * 以 subEventType 区分是哪个请求或界面发出的。
 */
public class AttrSelectEvent extends BaseEvent<Object> {

    /**
     * 提交后返回的数据确认分组（材料）id
     */
    private String dataGroup;

    /**
     * 属性流程表
     */
    private List<DataCheckAttr.DataBean.ListBean> attrList;

    /**
     * 选择界面改过值的一条属性，带回列表页
     */
    private DataCheckAttr.DataBean.ListBean listBean;

    /**
     * 数据确认类型
     */
    private List<DataCheckType.DataBean> dataCheckTypes;

    /**
     * 选中的一个数据确认类型
     */
    private DataCheckType.DataBean dataType;

    /**
     * 数据确认详情
     */
    private DataCheckDetail.DataBean detailData;

    /**
     * 合同对应的楼盘信息
     */
    private GProject.DataBean projectData;

    /**
     * 施工单位
     */
    private List<DataCheckSGDWDetail.SGDWInfo> constructionCompanyList;

    /**
     * 不合格原因
     */
    private List<DataCheckAcceptReasonDetail.ReasonInfo> acceptReasonList;

    public void setDataGroup(String dataGroup) {
        this.dataGroup = dataGroup;
    }

    /**
     * 提交成功后服务器返回的 data 即材料 id
     */
    public String getMaterialId() {
        // Reads the same field that setDataGroup fills; there is no separate material id field.
        return dataGroup;
    }

    public void setAttrList(List<DataCheckAttr.DataBean.ListBean> attrList) {
        this.attrList = attrList;
    }

    public List<DataCheckAttr.DataBean.ListBean> getAttrList() {
        return attrList;
    }

    /**
     * An alias of getAttrList that returns the same list reference.
     */
    public List<DataCheckAttr.DataBean.ListBean> getAttrs() {
        return attrList;
    }

    public void setListBean(DataCheckAttr.DataBean.ListBean listBean) {
        this.listBean = listBean;
    }

    /**
     * Writes the same field as setListBean, so whichever setter ran last wins. getAttrBean,
     * getSelectedAttr and getUpdatedAttr all return that one value.
     */
    public void setAttrBean(DataCheckAttr.DataBean.ListBean attrBean) {
        this.listBean = attrBean;
    }

    public DataCheckAttr.DataBean.ListBean getAttrBean() {
        return listBean;
    }

    public DataCheckAttr.DataBean.ListBean getSelectedAttr() {
        return listBean;
    }

    public DataCheckAttr.DataBean.ListBean getUpdatedAttr() {
        return listBean;
    }

    public void setDataCheckTypes(List<DataCheckType.DataBean> dataCheckTypes) {
        this.dataCheckTypes = dataCheckTypes;
    }

    /**
     * Returns the list stored by setDataCheckTypes.
     */
    public List<DataCheckType.DataBean> getDataBeans() {
        return dataCheckTypes;
    }

    public void setDataBean(DataCheckType.DataBean dataType) {
        this.dataType = dataType;
    }

    public void setDetailData(DataCheckDetail.DataBean detailData) {
        this.detailData = detailData;
    }

    /**
     * Returns the detail stored by setDetailData; the type stored by setDataBean is a different
     * field.
     */
    public DataCheckDetail.DataBean getDataBean() {
        return detailData;
    }

    public void setProjectData(GProject.DataBean projectData) {
        this.projectData = projectData;
    }

    /**
     * Returns what setProjectData stored.
     */
    public GProject.DataBean getProject() {
        return projectData;
    }

    public void setConstructionCompanyList(List<DataCheckSGDWDetail.SGDWInfo> constructionCompanyList) {
        this.constructionCompanyList = constructionCompanyList;
    }

    /**
     * Returns the list stored by setConstructionCompanyList.
     */
    public List<DataCheckSGDWDetail.SGDWInfo> getCompanyList() {
        return constructionCompanyList;
    }

    public void setAcceptReasonList(List<DataCheckAcceptReasonDetail.ReasonInfo> acceptReasonList) {
        this.acceptReasonList = acceptReasonList;
    }

    /**
     * Returns the list stored by setAcceptReasonList as the same reference, so changes made by a
     * receiver are visible to the sender.
     */
    public List<DataCheckAcceptReasonDetail.ReasonInfo> getReasonList() {
        return acceptReasonList;
    }
}
