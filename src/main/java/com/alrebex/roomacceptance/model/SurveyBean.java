/*
 * Mutable holder for one check survey entry, filled field by field through setters with no
 * validation or derived values. It records the unit and project codes and three levels of
 * classification, each as a Code and Dese pair. It also holds the check method, standard and
 * grading fields, five extension strings, a list of OneProjectUnitCheckPointsList entries and a
 * count. Unset strings stay null and the count stays 0.
 */
package com.alrebex.roomacceptance.model;

import java.io.Serializable;
import java.util.List;

public class SurveyBean implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Unit and project codes identify where the check applies; both are plain strings stored as
     * given.
     */
    private String unitCode;

    private String projectCode;

    /**
     * First of three code fields (subject class, project classif, check project). Each has a
     * matching Dese field declared below, and the two are set independently, so nothing keeps a
     * code and its text in step.
     */
    private String subjectClassCode;

    private String projectClassifCode;

    private String checkProjectCode;

    private String subjectClassDese;

    private String projectClassifDese;

    private String checkProjectDese;

    /**
     * path and unitPath are separate strings; setting one does not change the other.
     */
    private String path;

    private String projectDese;

    /**
     * check_method, check_standard, number, rade_method and standard_values are all text, so any
     * numeric limits are not parsed or range checked here.
     */
    private String check_method;

    private String check_standard;

    private String number;

    private String rade_method;

    private String unitPath;

    private String standard_values;

    private String status;

    /**
     * Five free extension slots, stored as given.
     */
    private String ext1;

    private String ext2;

    private String ext3;

    private String ext4;

    private String ext5;

    /**
     * Stored by reference in setmDatas. checkCount is set separately and is not derived from this
     * list's size, so the two can disagree unless the caller keeps them aligned.
     */
    private List<OneProjectUnitCheckPointsList> mDatas;

    private int checkCount;

    /**
     * Spelled construction_ here but constrution_ in the description field below; the accessor
     * names follow each spelling, so both must be used as they stand.
     */
    private String construction_unitcode;

    private String constrution_unitdesc;

    public void setUnitCode(String unitCode) {
        this.unitCode = unitCode;
    }

    public void setProjectCode(String projectCode) {
        this.projectCode = projectCode;
    }

    public void setSubjectClassCode(String subjectClassCode) {
        this.subjectClassCode = subjectClassCode;
    }

    public void setProjectClassifCode(String projectClassifCode) {
        this.projectClassifCode = projectClassifCode;
    }

    public void setCheckProjectCode(String checkProjectCode) {
        this.checkProjectCode = checkProjectCode;
    }

    public void setSubjectClassDese(String subjectClassDese) {
        this.subjectClassDese = subjectClassDese;
    }

    public void setProjectClassifDese(String projectClassifDese) {
        this.projectClassifDese = projectClassifDese;
    }

    public void setCheckProjectDese(String checkProjectDese) {
        this.checkProjectDese = checkProjectDese;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setProjectDese(String projectDese) {
        this.projectDese = projectDese;
    }

    public void setCheck_method(String check_method) {
        this.check_method = check_method;
    }

    public void setCheck_standard(String check_standard) {
        this.check_standard = check_standard;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setRade_method(String rade_method) {
        this.rade_method = rade_method;
    }

    public void setUnitPath(String unitPath) {
        this.unitPath = unitPath;
    }

    public void setStandard_values(String standard_values) {
        this.standard_values = standard_values;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setExt1(String ext1) {
        this.ext1 = ext1;
    }

    public void setExt2(String ext2) {
        this.ext2 = ext2;
    }

    public void setExt3(String ext3) {
        this.ext3 = ext3;
    }

    public void setExt4(String ext4) {
        this.ext4 = ext4;
    }

    public void setExt5(String ext5) {
        this.ext5 = ext5;
    }

    public String getProjectCode() {
        return projectCode;
    }

    public String getCheckProjectCode() {
        return checkProjectCode;
    }

    public String getUnitCode() {
        return unitCode;
    }

    /**
     * Named from the field mDatas, hence the lowercase m after set.
     */
    public void setmDatas(List<OneProjectUnitCheckPointsList> mDatas) {
        this.mDatas = mDatas;
    }

    public void setCheckCount(int checkCount) {
        this.checkCount = checkCount;
    }

    public String getExt5() {
        return ext5;
    }

    public String getNumber() {
        return number;
    }

    public String getProjectClassifDese() {
        return projectClassifDese;
    }

    public String getCheckProjectDese() {
        return checkProjectDese;
    }

    public String getExt3() {
        return ext3;
    }

    public int getCheckCount() {
        return checkCount;
    }

    public String getSubjectClassCode() {
        return subjectClassCode;
    }

    public String getProjectClassifCode() {
        return projectClassifCode;
    }

    public String getProjectDese() {
        return projectDese;
    }

    public String getSubjectClassDese() {
        return subjectClassDese;
    }

    public String getConstruction_unitcode() {
        return construction_unitcode;
    }

    public String getConstrution_unitdesc() {
        return constrution_unitdesc;
    }

    public String getPath() {
        return path;
    }

    public String getUnitPath() {
        return unitPath;
    }

    public String getCheck_standard() {
        return check_standard;
    }

    public String getCheck_method() {
        return check_method;
    }

    public String getRade_method() {
        return rade_method;
    }

    public void setConstruction_unitcode(String construction_unitcode) {
        this.construction_unitcode = construction_unitcode;
    }

    public void setConstrution_unitdesc(String constrution_unitdesc) {
        this.constrution_unitdesc = constrution_unitdesc;
    }

}
