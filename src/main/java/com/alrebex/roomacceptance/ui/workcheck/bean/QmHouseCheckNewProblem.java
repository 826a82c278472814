/*
 * Describes one inspection problem as a set of strings: id, room and position text, check item,
 * scope, description, raising unit, status, category, before and after image references, three
 * time stamps and a total count. Only the position and scope getters clean their value. Every
 * other getter returns the field exactly as set, which may be null.
 */
package com.alrebex.roomacceptance.ui.workcheck.bean;

import android.text.TextUtils;

public class QmHouseCheckNewProblem {
    private String id; //问题点id

    private String fjno; //楼栋-单元-楼层-房间

    private String position; //问题所在分类  楼栋号>单元号>楼层号>房间号
    private String checkItemId; //问题所在事项
    private String checkItem; //问题所在事项

    private String wtfw; //问题范围
    private String problemDescription; //问题描述
    private String presenterUnit; //提出单位
    private String status;   //楼栋查房新增问题状态

    private String wtlb; //问题类别 ( A-->安全文明施工 B-->成品保护 )
    private String imageBefore; //整改前图片
    private String imageAfter; //整改后图片

    private String registerTime; //发起时间
    private String checkTime; //验收时间
    private String rectifyTime; //整改时间

    //统计问题数目总计
    private String totalAcount;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFjno() {
        return fjno;
    }

    public void setFjno(String fjno) {
        this.fjno = fjno;
    }

    public String getPosition() {
        // Returns "" when position is null, empty or the four-letter text "null", which covers a
        // null that was written out as text. The emptiness check comes first, so equals is never
        // called on a null field. Any other value, such as "1>2>3>301", is returned as is.
        return !TextUtils.isEmpty(position) && !position.equals("null")?position:"";
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getCheckItemId() {
        return checkItemId;
    }

    public void setCheckItemId(String checkItemId) {
        this.checkItemId = checkItemId;
    }

    public String getCheckItem() {
        return checkItem;
    }

    public void setCheckItem(String checkItem) {
        this.checkItem = checkItem;
    }

    public String getWtfw() {
        // Cleans the value the same way as getPosition: null, "" and "null" all give "". Anything
        // else is returned unchanged, even " null" with a leading space or "NULL", because equals
        // is exact and case-sensitive.
        return !TextUtils.isEmpty(wtfw) && !wtfw.equals("null")?wtfw:"";
    }

    public void setWtfw(String wtfw) {
        this.wtfw = wtfw;
    }

    public String getProblemDescription() {
        return problemDescription;
    }

    public void setProblemDescription(String problemDescription) {
        this.problemDescription = problemDescription;
    }

    public String getPresenterUnit() {
        return presenterUnit;
    }

    public void setPresenterUnit(String presenterUnit) {
        this.presenterUnit = presenterUnit;
    }

    /**
     * Status is stored and returned as raw text. This class does not check it against any fixed
     * set of values.
     */
    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getWtlb() {
        return wtlb;
    }

    public void setWtlb(String wtlb) {
        this.wtlb = wtlb;
    }

    public String getImageBefore() {
        return imageBefore;
    }

    public void setImageBefore(String imageBefore) {
        this.imageBefore = imageBefore;
    }

    public String getImageAfter() {
        return imageAfter;
    }

    public void setImageAfter(String imageAfter) {
        this.imageAfter = imageAfter;
    }

    public String getRegisterTime() {
        return registerTime;
    }

    public void setRegisterTime(String registerTime) {
        this.registerTime = registerTime;
    }

    public String getCheckTime() {
        return checkTime;
    }

    public void setCheckTime(String checkTime) {
        this.checkTime = checkTime;
    }

    public String getRectifyTime() {
        return rectifyTime;
    }

    public void setRectifyTime(String rectifyTime) {
        this.rectifyTime = rectifyTime;
    }

    /**
     * The count is held as a string and is never parsed here, so callers that turn it into a
     * number must handle null or non-numeric text.
     */
    public String getTotalAcount() {
        return totalAcount;
    }

    public void setTotalAcount(String totalAcount) {
        this.totalAcount = totalAcount;
    }
}
