/*
 * Holds one room's node in the problem tree: its name, its number and its child classification
 * beans. It also carries phase, QmBanInfo, unit and floor context that callers set after
 * construction. SeeProblemRoomParent builds its children from the classification list and reads
 * the name, floor, phase and ban info to draw the row and open the floor image.
 */
package com.alrebex.roomacceptance.ui.yszdsystem.moblie.house.model;

import com.alrebex.hengdatreetecyclertiew.base.TreeNode;
import com.alrebex.roomacceptance.model.PhasesInfo;
import com.alrebex.roomacceptance.model.QmBanInfo;
import com.alrebex.roomacceptance.model.QmFloor;
import com.alrebex.roomacceptance.model.QmUnitInfo;

import java.util.List;

public class SeeProblemRoomBean implements TreeNode {

    private List<SeeProblemClassifyBean> classifyBeanList;

    private String fjName;

    private String fjNo;

    private PhasesInfo phasesInfo;

    private QmBanInfo banInfo;

    private QmUnitInfo unitInfo;

    private QmFloor floor;

    public SeeProblemRoomBean(String fjName, String fjNo, List<SeeProblemClassifyBean> classifyBeanList) {
        this.fjName = fjName;
        this.fjNo = fjNo;
        this.classifyBeanList = classifyBeanList;
    }

    public List<SeeProblemClassifyBean> getClassifyBeanList() {
        return classifyBeanList;
    }

    public void setClassifyBeanList(List<SeeProblemClassifyBean> classifyBeanList) {
        this.classifyBeanList = classifyBeanList;
    }

    public String getFjNo() {
        return fjNo;
    }

    public void setFjNo(String fjNo) {
        this.fjNo = fjNo;
    }

    public String getFjName() {
        return fjName;
    }

    public void setFjName(String fjName) {
        this.fjName = fjName;
    }

    /**
     * Adds nothing when the list is null, for example after construction with null, so callers
     * that need children must supply a list through the constructor or the setter.
     */
    public void addClassifyBeanList(SeeProblemClassifyBean classifyBean) {
        if (classifyBeanList != null) {
            classifyBeanList.add(classifyBean);
        }
    }

    public PhasesInfo getPhasesInfo() {
        return phasesInfo;
    }

    public void setPhasesInfo(PhasesInfo phasesInfo) {
        this.phasesInfo = phasesInfo;
    }

    public QmBanInfo getBanInfo() {
        return banInfo;
    }

    public void setBanInfo(QmBanInfo banInfo) {
        this.banInfo = banInfo;
    }

    public QmUnitInfo getUnitInfo() {
        return unitInfo;
    }

    public void setUnitInfo(QmUnitInfo unitInfo) {
        this.unitInfo = unitInfo;
    }

    public QmFloor getFloor() {
        return floor;
    }

    public void setFloor(QmFloor floor) {
        this.floor = floor;
    }

    /**
     * Stored for the TreeNode contract and returned unchanged by getViewItemType.
     */
    protected int viewItemType;

    @Override
    public void setViewItemType(int viewType) {
        this.viewItemType = viewType;
    }

    @Override
    public int getViewItemType() {
        return viewItemType;
    }
}
