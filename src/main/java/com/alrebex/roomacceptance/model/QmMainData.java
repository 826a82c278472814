/*
 * Serializable container that bundles four lists of master data (classification entries, phases,
 * buildings and units) so they travel together. It is not an ORMLite table, and the getters hand
 * back the very list objects that were set, so changes made through them show up here.
 */
package com.alrebex.roomacceptance.model;

import java.io.Serializable;
import java.util.List;

/**
 * 描述：主数据集合，存放本地数据库
 */
public class QmMainData implements Serializable {

    /**
     * Java serialization of this object succeeds only if each list and its elements are
     * serializable.
     */
    private List<CheckEntryInfo> qmProjectInfoList;//存放质量管理分类
    private List<PhasesInfo> qmPhasesInfoList;//存放期
    private List<QmBanInfo> qmBanInfoList;//存放栋
    private List<QmUnitInfo> qmUnitInfoList;//存放单元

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
}
