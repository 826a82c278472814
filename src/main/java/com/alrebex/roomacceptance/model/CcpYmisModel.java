/*
 * Plain data holder for one problem entry, with a constructor that sets every field and a getter
 * and setter per field. It is neither persisted nor parcelable, and it holds the image path list
 * by reference.
 */
package com.alrebex.roomacceptance.model;

import java.util.List;

/**
 * 调用ymis返回 使用的实体
 */
public class CcpYmisModel {
    private String problemDesic;          //问题描述
    private String department;            //部门
    private String descrtion;             //描述
    private String advice;                //整改建议
    private String timeLimit;             //整改时限
    private List<String> imgPathList;     //图片本地路径
    private String isUndergradute;        //是否待销项
    private String isDistrain;            //是否车库

    /**
     * The parameter order differs from the field order: isUndergradute and isDistrain come before
     * imgPathList, so callers must follow this signature.
     */
    public CcpYmisModel(String problemDesic,
                        String department,
                        String descrtion,
                        String advice,
                        String timeLimit,
                        String isUndergradute,
                        String isDistrain,
                        List<String> imgPathList) {
        this.problemDesic = problemDesic;
        this.department = department;
        this.descrtion = descrtion;
        this.advice = advice;
        this.timeLimit = timeLimit;
        // Keeps the caller's list reference. Later changes to that list show through
        // getImgPathList.
        this.imgPathList = imgPathList;
        this.isUndergradute = isUndergradute;
        this.isDistrain = isDistrain;
    }

    public String getIsUndergradute() {
        return isUndergradute;
    }

    public void setIsUndergradute(String isUndergradute) {
        this.isUndergradute = isUndergradute;
    }

    public String getIsDistrain() {
        return isDistrain;
    }

    public void setIsDistrain(String isDistrain) {
        this.isDistrain = isDistrain;
    }

    public String getProblemDesic() {
        return problemDesic;
    }

    public void setProblemDesic(String problemDesic) {
        this.problemDesic = problemDesic;
    }

    public String getDepartment() {
        return department;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public String getDescrtion() {
        return descrtion;
    }

    public void setDescrtion(String descrtion) {
        this.descrtion = descrtion;
    }

    public String getAdvice() {
        return advice;
    }

    public void setAdvice(String advice) {
        this.advice = advice;
    }

    public String getTimeLimit() {
        return timeLimit;
    }

    public void setTimeLimit(String timeLimit) {
        this.timeLimit = timeLimit;
    }

    public List<String> getImgPathList() {
        return imgPathList;
    }

    public void setImgPathList(List<String> imgPathList) {
        this.imgPathList = imgPathList;
    }

}
