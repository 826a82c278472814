/*
 * Gathers the context of one inspection in memory: phase, ban, supervision and category objects,
 * an inspection info object, a unit name string, a record-state string, a list of CheckItemRecord
 * and a list of ProblemItem. Every getter fills a null field on first call with a new empty
 * object, an empty string or an empty ArrayList, so reads never yield null even after a setter
 * stored null. copy moves another lot's contents into this one through those getters. Serializable
 * covers the whole object graph, so the referenced types must be serializable too.
 */
package com.alrebex.roomacceptance.model.asidesupervision;

import com.alrebex.roomacceptance.model.CategoryInfo;
import com.alrebex.roomacceptance.model.InspectionInfo;
import com.alrebex.roomacceptance.model.PhasesInfo;
import com.alrebex.roomacceptance.model.QmBanInfo;
import com.alrebex.roomacceptance.model.SupervisionInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class InspectionLot implements Serializable {
    private PhasesInfo phasesInfo;
    private QmBanInfo banInfo;
    private String unitNames;
    private SupervisionInfo supervisionInfo;
    private CategoryInfo categoryInfo;
    private InspectionInfo inspectionInfo;
    private List<CheckItemRecord> checkItemRecords;
    private List<ProblemItem> problemItems;
    private String questtionRecordState;

    public PhasesInfo getPhasesInfo() {
        if (phasesInfo == null) {
            phasesInfo = new PhasesInfo();
        }
        return phasesInfo;
    }

    /**
     * Copies references, not contents: afterwards both lots share the same objects and lists, so a
     * ProblemItem added through one is seen by the other. Because it reads through the getters,
     * the source lot also has its null fields filled in, and this lot never takes a null. A null
     * lot throws NullPointerException.
     */
    public void copy(InspectionLot lot) {
        phasesInfo = lot.getPhasesInfo();
        banInfo = lot.getBanInfo();
        unitNames = lot.getUnitNames();
        supervisionInfo = lot.getSupervisionInfo();
        categoryInfo = lot.getCategoryInfo();
        inspectionInfo = lot.getInspectionInfo();
        checkItemRecords = lot.getCheckItemRecords();
        problemItems = lot.getProblemItems();
        questtionRecordState = lot.getQuesttionRecordState();
    }

    public void setPhasesInfo(PhasesInfo phasesInfo) {
        this.phasesInfo = phasesInfo;
    }

    public String getUnitNames() {
        if (unitNames == null) {
            unitNames = "";
        }
        return unitNames;
    }

    public void setUnitNames(String unitNames) {
        this.unitNames = unitNames;
    }

    public QmBanInfo getBanInfo() {
        if (banInfo == null) {
            banInfo = new QmBanInfo();
        }
        return banInfo;
    }

    public void setBanInfo(QmBanInfo banInfo) {
        this.banInfo = banInfo;
    }

    public CategoryInfo getCategoryInfo() {
        if (categoryInfo == null) {
            categoryInfo = new CategoryInfo();
        }
        return categoryInfo;
    }

    public void setCategoryInfo(CategoryInfo categoryInfo) {
        this.categoryInfo = categoryInfo;
    }

    public SupervisionInfo getSupervisionInfo() {
        if (supervisionInfo == null) {
            supervisionInfo = new SupervisionInfo();
        }
        return supervisionInfo;
    }

    public void setSupervisionInfo(SupervisionInfo supervisionInfo) {
        this.supervisionInfo = supervisionInfo;
    }

    public String getQuesttionRecordState() {
        if (questtionRecordState == null) {
            questtionRecordState = "";
        }
        return questtionRecordState;
    }

    public void setQuesttionRecordState(String questtionRecordState) {
        this.questtionRecordState = questtionRecordState;
    }

    public InspectionInfo getInspectionInfo() {
        if (inspectionInfo == null) {
            inspectionInfo = new InspectionInfo();
        }
        return inspectionInfo;
    }

    public void setInspectionInfo(InspectionInfo inspectionInfo) {
        this.inspectionInfo = inspectionInfo;
    }

    public List<CheckItemRecord> getCheckItemRecords() {
        if (checkItemRecords == null) {
            checkItemRecords = new ArrayList<>();
        }
        return checkItemRecords;
    }

    /**
     * capacity only sizes a newly created list; if a list already exists it is returned unchanged,
     * so getCheckItemRecords(10) after getCheckItemRecords() still gives the default-sized list. A
     * negative capacity makes ArrayList throw IllegalArgumentException, but only when the list is
     * absent.
     */
    public List<CheckItemRecord> getCheckItemRecords(int capacity) {
        if (checkItemRecords == null) {
            checkItemRecords = new ArrayList<>(capacity);
        }
        return checkItemRecords;
    }

    public void setCheckItemRecords(List<CheckItemRecord> checkItemRecords) {
        this.checkItemRecords = checkItemRecords;
    }

    public List<ProblemItem> getProblemItems() {
        if (problemItems == null) {
            problemItems = new ArrayList<>();
        }
        return problemItems;
    }

    public void setProblemItems(List<ProblemItem> problemItems) {
        this.problemItems = problemItems;
    }
}
