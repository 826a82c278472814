/*
 * Serializable holder that carries twenty-one lists of model records side by side, from contracts,
 * staging, buildings and units through acceptance standards, check headers, details and photos.
 * Each list sits in its own private field behind a getter and setter pair. No method reads one
 * list to fill another, so the lists stay independent of each other. A field is null until its
 * setter runs, and every setter keeps the caller's list reference rather than a copy.
 */
package com.alrebex.roomacceptance.mgr;

import com.alrebex.roomacceptance.model.CheckEntryInfo;
import com.alrebex.roomacceptance.model.DwFdInfo;
import com.alrebex.roomacceptance.model.HtInfo;
import com.alrebex.roomacceptance.model.PhasesInfo;
import com.alrebex.roomacceptance.model.QmBanInfo;
import com.alrebex.roomacceptance.model.QmBslcValue;
import com.alrebex.roomacceptance.model.QmCheckDetail;
import com.alrebex.roomacceptance.model.QmCheckHeader;
import com.alrebex.roomacceptance.model.QmCheckPhoto;
import com.alrebex.roomacceptance.model.QmCheckProjectInfo;
import com.alrebex.roomacceptance.model.QmCommonConfigInfo;
import com.alrebex.roomacceptance.model.QmCommonOptionInfo;
import com.alrebex.roomacceptance.model.QmConstructionUnitInfo;
import com.alrebex.roomacceptance.model.QmConstructionUnitInfoRefer;
import com.alrebex.roomacceptance.model.QmHtExcludeBan;
import com.alrebex.roomacceptance.model.QmHtFqLd;
import com.alrebex.roomacceptance.model.QmHtWbs;
import com.alrebex.roomacceptance.model.QmProjectclassifyInfo;
import com.alrebex.roomacceptance.model.QmReViewDetail;
import com.alrebex.roomacceptance.model.QmSubjectclassifyInfo;
import com.alrebex.roomacceptance.model.QmUnitInfo;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable only succeeds at write time if each list implementation and each element type
 * stored here is serializable as well; otherwise Java serialization throws
 * NotSerializableException.
 */
public class WeeklyReturn implements Serializable {
    /**
     * Null until setQmHtList runs, as with every list here; nothing in this class substitutes an
     * empty list, so readers must allow for null.
     */
    private List<HtInfo> qmHtList;/*合同列表*/
    private List<QmHtFqLd> qmHtFqLdList;/*分期楼栋*/
    private List<QmHtWbs> qmHtWbsList;/*wbs*/
    private List<QmHtExcludeBan> qmHtExcludeBanList;/*排除楼栋*/
    private List<QmConstructionUnitInfo> qmConstructionUnitInfoList;/*施工单位*/
    private List<QmConstructionUnitInfoRefer> qmConstructionUnitInfoReferList;/*施工单位Refer*/
    /**
     * Holds CheckEntryInfo records under the name qmProjectInfoList; its accessor pair sits after
     * the bslcList pair rather than in field order.
     */
    private List<CheckEntryInfo> qmProjectInfoList;/*省份,城市,销售大区*/
    private List<QmCommonConfigInfo> commonConfigInfoList;/*通用配置*/
    private List<QmCommonOptionInfo> commonOptionInfoList;/*通用option*/
    private List<QmBslcValue> bslcList;//办事流程
    private List<PhasesInfo> qmPhasesInfoList;//期数
    private List<QmBanInfo> qmBanInfoList;//楼栋
    private List<QmUnitInfo> qmUnitInfoList;//单元
    private List<QmSubjectclassifyInfo> qmSubjectclassifyInfoList;//qm_subjectclassify 验收标准中的对象
    private List<QmProjectclassifyInfo> qmProjectclassifyInfoList;//qm_projectclassify 验收标准中的项目
    private List<QmCheckProjectInfo> qmCheckProjectInfoList;//qm_project 验收项目
    /**
     * Holds DwFdInfo records and is reached through getQmDWFPList and setQmDWFPList, keeping the
     * DWFP spelling in both names.
     */
    private List<DwFdInfo> qmDWFPList;//办事处 分配信息表
    private List<QmCheckHeader> qmCheckHeaderList;//qm_check_header
    /**
     * Holds QmCheckDetail records in a list separate from the header list above and the photo list
     * below; nothing in this class ties a detail to its header or photo.
     */
    private List<QmCheckDetail> qmCheckDetailList;
    private List<QmCheckPhoto> qmCheckPhotoList;//qm_check_photo
    /**
     * Holds QmReViewDetail records under the name zxgzmList, with getZxgzmList and setZxgzmList as
     * its accessors.
     */
    private List<QmReViewDetail> zxgzmList;//执行工作面

    /**
     * Returns the stored reference itself, so adding to or clearing the returned list changes what
     * this object holds and what gets serialized.
     */
    public List<HtInfo> getQmHtList() {
        return qmHtList;
    }

    /**
     * Stores the given reference as is; passing null empties the field, and later changes the
     * caller makes to its own list show through here.
     */
    public void setQmHtList(List<HtInfo> qmHtList) {
        this.qmHtList = qmHtList;
    }

    public List<QmHtFqLd> getQmHtFqLdList() {
        return qmHtFqLdList;
    }

    public void setQmHtFqLdList(List<QmHtFqLd> qmHtFqLdList) {
        this.qmHtFqLdList = qmHtFqLdList;
    }

    public List<QmHtWbs> getQmHtWbsList() {
        return qmHtWbsList;
    }

    public void setQmHtWbsList(List<QmHtWbs> qmHtWbsList) {
        this.qmHtWbsList = qmHtWbsList;
    }

    public List<QmHtExcludeBan> getQmHtExcludeBanList() {
        return qmHtExcludeBanList;
    }

    public void setQmHtExcludeBanList(List<QmHtExcludeBan> qmHtExcludeBanList) {
        this.qmHtExcludeBanList = qmHtExcludeBanList;
    }

    public List<QmConstructionUnitInfo> getQmConstructionUnitInfoList() {
        return qmConstructionUnitInfoList;
    }

    public void setQmConstructionUnitInfoList(List<QmConstructionUnitInfo> qmConstructionUnitInfoList) {
        this.qmConstructionUnitInfoList = qmConstructionUnitInfoList;
    }

    public List<QmConstructionUnitInfoRefer> getQmConstructionUnitInfoReferList() {
        return qmConstructionUnitInfoReferList;
    }

    public void setQmConstructionUnitInfoReferList(List<QmConstructionUnitInfoRefer> qmConstructionUnitInfoReferList) {
        this.qmConstructionUnitInfoReferList = qmConstructionUnitInfoReferList;
    }

    public List<QmCommonConfigInfo> getCommonConfigInfoList() {
        return commonConfigInfoList;
    }

    public void setCommonConfigInfoList(List<QmCommonConfigInfo> commonConfigInfoList) {
        this.commonConfigInfoList = commonConfigInfoList;
    }

    public List<QmCommonOptionInfo> getCommonOptionInfoList() {
        return commonOptionInfoList;
    }

    public void setCommonOptionInfoList(List<QmCommonOptionInfo> commonOptionInfoList) {
        this.commonOptionInfoList = commonOptionInfoList;
    }

    public List<QmBslcValue> getBslcList() {
        return bslcList;
    }

    public void setBslcList(List<QmBslcValue> bslcList) {
        this.bslcList = bslcList;
    }

    /**
     * Accessor pair for the CheckEntryInfo list, placed after the bslc pair; it behaves like every
     * other pair, returning and storing the reference unchanged.
     */
    public List<CheckEntryInfo> getQmProjectInfoList() {
        return qmProjectInfoList;
    }

    public void setQmProjectInfoList(List<CheckEntryInfo> qmProjectInfoList) {
        this.qmProjectInfoList = qmProjectInfoList;
    }

    public List<PhasesInfo> getQmPhasesInfoList() {
        return qmPhasesInfoList;
    }

    public void setQmPhasesInfoList(List<PhasesInfo> qmPhasesInfoList) {
        this.qmPhasesInfoList = qmPhasesInfoList;
    }

    public List<QmBanInfo> getQmBanInfoList() {
        return qmBanInfoList;
    }

    public void setQmBanInfoList(List<QmBanInfo> qmBanInfoList) {
        this.qmBanInfoList = qmBanInfoList;
    }

    public List<QmUnitInfo> getQmUnitInfoList() {
        return qmUnitInfoList;
    }

    public void setQmUnitInfoList(List<QmUnitInfo> qmUnitInfoList) {
        this.qmUnitInfoList = qmUnitInfoList;
    }

    public List<QmSubjectclassifyInfo> getQmSubjectclassifyInfoList() {
        return qmSubjectclassifyInfoList;
    }

    public void setQmSubjectclassifyInfoList(List<QmSubjectclassifyInfo> qmSubjectclassifyInfoList) {
        this.qmSubjectclassifyInfoList = qmSubjectclassifyInfoList;
    }

    public List<QmProjectclassifyInfo> getQmProjectclassifyInfoList() {
        return qmProjectclassifyInfoList;
    }

    public void setQmProjectclassifyInfoList(List<QmProjectclassifyInfo> qmProjectclassifyInfoList) {
        this.qmProjectclassifyInfoList = qmProjectclassifyInfoList;
    }

    public List<QmCheckProjectInfo> getQmCheckProjectInfoList() {
        return qmCheckProjectInfoList;
    }

    public void setQmCheckProjectInfoList(List<QmCheckProjectInfo> qmCheckProjectInfoList) {
        this.qmCheckProjectInfoList = qmCheckProjectInfoList;
    }

    public List<DwFdInfo> getQmDWFPList() {
        return qmDWFPList;
    }

    public void setQmDWFPList(List<DwFdInfo> qmDWFPList) {
        this.qmDWFPList = qmDWFPList;
    }

    public List<QmCheckHeader> getQmCheckHeaderList() {
        return qmCheckHeaderList;
    }

    public void setQmCheckHeaderList(List<QmCheckHeader> qmCheckHeaderList) {
        this.qmCheckHeaderList = qmCheckHeaderList;
    }

    public List<QmCheckDetail> getQmCheckDetailList() {
        return qmCheckDetailList;
    }

    public void setQmCheckDetailList(List<QmCheckDetail> qmCheckDetailList) {
        this.qmCheckDetailList = qmCheckDetailList;
    }

    public List<QmCheckPhoto> getQmCheckPhotoList() {
        return qmCheckPhotoList;
    }

    public void setQmCheckPhotoList(List<QmCheckPhoto> qmCheckPhotoList) {
        this.qmCheckPhotoList = qmCheckPhotoList;
    }

    public List<QmReViewDetail> getZxgzmList() {
        return zxgzmList;
    }

    public void setZxgzmList(List<QmReViewDetail> zxgzmList) {
        this.zxgzmList = zxgzmList;
    }
}
