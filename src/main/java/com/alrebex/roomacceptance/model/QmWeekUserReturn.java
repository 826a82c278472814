/*
 * Response holder for a web-service call that adds, on top of what WSReturn carries, the user and
 * permission lists, a record count, and four check lists (header, detail, Glld, photo) in both a
 * regular set and a parallel review set, plus an exclusion list. Each accessor stores or returns
 * the list reference it is given, so a caller that changes a list after setting it changes what
 * this object holds. Any field that was never set reads as null, and callers must check for that
 * before iterating.
 */
package com.alrebex.roomacceptance.model;

import java.util.List;

/**
 * Header and detail lists come in matching pairs: regular checks use the plain lists and review
 * checks use the *ReviewList fields, which hold the same element types.
 */
public class QmWeekUserReturn extends WSReturn {
    /**
     * 用户属性集合
     */
    private List<UserInfo> userInfoList;
    /**
     * 用户权限集合
     */
    private List<UserPressionInfo> userjurisdictionInfoList;
    /**
     * 件数
     */
    private String recordCount;

    /**
     * 检查头表集合
     */
    private List<QmCheckHeader> qmCheckHeaderList;
    /**
     * 检查列表行表集合
     */
    private List<QmCheckDetail> qmCheckDetailList;
    /**
     * 检查列表Glld集合
     */
    private List<QmCheckGlld> qmCheckGlldList;
    /**
     * 检查列表图片集合
     */
    private List<QmCheckPhoto> qmCheckPhotoList;

    /**
     * 排除清单
     */
    private List<QmHtExcludeBan> qmHtExcludeBanList;

    /**
     * 检查头表复查集合
     */
    private List<QmCheckHeader> qmCheckHeaderReviewList;
    /**
     * 检查列表行表复查集合
     */
    private List<QmCheckDetail> qmCheckDetailReviewList;
    /**
     * 检查列表Glld复查集合
     */
    private List<QmCheckGlld> qmCheckGlldReviewList;
    /**
     * 检查列表图片复查集合
     */
    private List<QmCheckPhoto> qmCheckPhotoReviewList;

    /**
     * Returns the user attribute list as set, or null if the response carried none.
     */
    public List<UserInfo> getUserInfoList() {
        return userInfoList;
    }

    public void setUserInfoList(List<UserInfo> userInfoList) {
        this.userInfoList = userInfoList;
    }

    /**
     * The getter name keeps the field's spelling, so code that maps properties by getter name must
     * use exactly this form.
     */
    public List<UserPressionInfo> getUserjurisdictionInfoList() {
        return userjurisdictionInfoList;
    }

    public void setUserjurisdictionInfoList(List<UserPressionInfo> userjurisdictionInfoList) {
        this.userjurisdictionInfoList = userjurisdictionInfoList;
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

    public List<QmCheckGlld> getQmCheckGlldList() {
        return qmCheckGlldList;
    }

    public void setQmCheckGlldList(List<QmCheckGlld> qmCheckGlldList) {
        this.qmCheckGlldList = qmCheckGlldList;
    }

    /**
     * The review header list has the same QmCheckHeader type as the regular list; only the field
     * used tells a reader which set a row belongs to.
     */
    public List<QmCheckHeader> getQmCheckHeaderReviewList() {
        return qmCheckHeaderReviewList;
    }

    public void setQmCheckHeaderReviewList(List<QmCheckHeader> qmCheckHeaderReviewList) {
        this.qmCheckHeaderReviewList = qmCheckHeaderReviewList;
    }

    public List<QmCheckDetail> getQmCheckDetailReviewList() {
        return qmCheckDetailReviewList;
    }

    public void setQmCheckDetailReviewList(List<QmCheckDetail> qmCheckDetailReviewList) {
        this.qmCheckDetailReviewList = qmCheckDetailReviewList;
    }

    public List<QmCheckPhoto> getQmCheckPhotoReviewList() {
        return qmCheckPhotoReviewList;
    }

    public void setQmCheckPhotoReviewList(List<QmCheckPhoto> qmCheckPhotoReviewList) {
        this.qmCheckPhotoReviewList = qmCheckPhotoReviewList;
    }

    public List<QmCheckGlld> getQmCheckGlldReviewList() {
        return qmCheckGlldReviewList;
    }

    public void setQmCheckGlldReviewList(List<QmCheckGlld> qmCheckGlldReviewList) {
        this.qmCheckGlldReviewList = qmCheckGlldReviewList;
    }

    /**
     * The count is held as a String, not a number, so callers must parse it themselves and handle
     * null or non-numeric text.
     */
    public String getRecordCount() {
        return recordCount;
    }

    public void setRecordCount(String recordCount) {
        this.recordCount = recordCount;
    }

    /**
     * Returns the exclusion list exactly as it was set, with no filtering applied here.
     */
    public List<QmHtExcludeBan> getQmHtExcludeBanList() {
        return qmHtExcludeBanList;
    }

    public void setQmHtExcludeBanList(List<QmHtExcludeBan> qmHtExcludeBanList) {
        this.qmHtExcludeBanList = qmHtExcludeBanList;
    }
}
