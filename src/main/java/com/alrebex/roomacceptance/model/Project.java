/*
 * Holds one project record: its project, phase, bean, unit, company and DL codes and names, plus a
 * check date, a problem count and two lists. One list holds problem details and the other holds
 * image-progress entries. Every field is public and also has a getter and setter, so direct field
 * writes and setter calls change the same storage. Both lists start empty. The nested
 * ImageProgress is Serializable too, so the images list does not block Java serialization of a
 * Project.
 */
package com.alrebex.roomacceptance.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Project implements Serializable {


    public String projectCode;
    public String name;
    public String checkDate;

    public String unitPath;






    /**
     * Plain serializable entry whose fields are written directly, with no setters. isNormal is
     * stored as given and is not computed from requireNum or constructionNum.
     */
    public static class ImageProgress implements Serializable{
        public String category;
        public int requireNum;
        public int constructionNum;
        public boolean isNormal;
        public String constructionOrg;
        public String constructionScope;
    }

    public String phasesCode;
    public String phasesName;
    public String beansName;

    public String getPhasesCode() {
        return phasesCode;
    }

    public void setPhasesCode(String phasesCode) {
        this.phasesCode = phasesCode;
    }

    public String getPhasesName() {
        return phasesName;
    }

    public void setPhasesName(String phasesName) {
        this.phasesName = phasesName;
    }

    public String getBeansName() {
        return beansName;
    }

    public void setBeansName(String beansName) {
        this.beansName = beansName;
    }

    public String getUnitName() {
        return unitName;
    }

    public void setUnitName(String unitName) {
        this.unitName = unitName;
    }

    /**
     * Declared after its getter and setter; field order in a Java class does not affect their use.
     */
    public String beansCode;
    public String unitName;
    public String getBeansCode() {
        return beansCode;
    }

    public void setBeansCode(String beansCode) {
        this.beansCode = beansCode;
    }

    public String getUnitPath() {
        return unitPath;
    }

    public void setUnitPath(String unitPath) {
        this.unitPath = unitPath;
    }

    public String getDLName() {
        return DLName;
    }

    public void setDLName(String DLName) {
        this.DLName = DLName;
    }

    public String getDLid() {
        return DLid;
    }

    public void setDLid(String DLid) {
        this.DLid = DLid;
    }

    public String DLName;
    public String DLid;

    public String getUnitCode() {
        return unitCode;
    }

    public void setUnitCode(String unitCode) {
        this.unitCode = unitCode;
    }

    public String getProjectCode() {
        return projectCode;
    }

    public void setProjectCode(String projectCode) {
        this.projectCode = projectCode;
    }

    public String unitCode;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCheckDate() {
        return checkDate;
    }

    public void setCheckDate(String checkDate) {
        this.checkDate = checkDate;
    }

    public int getProblemNum() {
        return problemNum;
    }

    public void setProblemNum(int problemNum) {
        this.problemNum = problemNum;
    }

    /**
     * Separate counter: nothing in this class ties it to problems.size(), so setting one does not
     * change the other.
     */
    public int problemNum;

    /**
     * Starts as an empty list, so getProblems returns non-null unless setProblems was given null.
     */
    public List<ProjectImportantRecheckInfo> problems = new ArrayList<>();

    /**
     * Declared as the concrete ArrayList to match its getter and setter types; starts empty.
     */
    public ArrayList<ImageProgress> images = new ArrayList<>();

    public List<ProjectImportantRecheckInfo> getProblems() {
        return problems;
    }

    /**
     * Keeps the caller's list itself rather than a copy, so later changes to that list show
     * through getProblems.
     */
    public void setProblems(List<ProjectImportantRecheckInfo> problems) {
        this.problems = problems;
    }

    public ArrayList<ImageProgress> getImages() {
        return images;
    }

    /**
     * Same as setProblems: the passed list is stored by reference, and passing null makes
     * getImages return null.
     */
    public void setImages(ArrayList<ImageProgress> images) {
        this.images = images;
    }

    public String getCompanyCode() {
        return companyCode;
    }

    public void setCompanyCode(String companyCode) {
        this.companyCode = companyCode;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String companyCode;
    public String companyName;

    public String important_code;

    public String getImportant_code() {
        return important_code;
    }

    public void setImportant_code(String important_code) {
        this.important_code = important_code;
    }
}
