/*
 * Carries one quality recheck item: the location of a problem as project, phase, building and unit
 * numbers and names, plus its status text, check time, a BusType and the underlying question
 * object. The name getters return an empty string in place of null so they can be shown directly,
 * while the number getters return whatever is stored, null included. The flags canSelect,
 * isSelect, isShow and needUpload all start false and change only through their setters.
 */
package com.alrebex.roomacceptance.model.correctionnotice;

import com.alrebex.roomacceptance.ui.correctionnotice.constant.BusType;

import java.io.Serializable;

public class QualityCheckBean implements Serializable {

    private String id;// 品质复查Id
    private String zprojNo;// 项目编号
    private String zprojName;// 项目名称

    private String zinstalNo;// 期次编号
    private String zinstalName;// 期次名称

    private String zmansionNo;// 楼座编号
    private String zmansionName;// 楼座名称

    private String zunitNo;// 单元编号
    private String zunitName;// 单元名称

    private String rectifyContent;// 整改内容
    private String status;// 状态
    private String statusStr;// 状态显示文字

    private String sgdwid;
    private String checkTime; // 检查时间
    private BusType busType;

    /**
     * Because this is typed as Object, callers must cast it back to the concrete question class
     * they stored. Serializing the bean also serializes this object, which throws
     * NotSerializableException if that object's class is not Serializable.
     */
    private Object questionInfo;// 问题信息（存储的是对应问题类的对象）
    private boolean canSelect;//默认为false,品质复查问题选择复查状态时此值为true
    private boolean isSelect;//默认为false,品质复查问题选择复查状态时,用户是否选中
    private boolean isShow;//默认为false,在生成品质复查问题列表时用到,除了xx序列的问题外,其它问题该值为true
    /**
     * This is a boolean, while MajorIssuesQuestion stores needUpload as a String, so copying a
     * value between the two requires an explicit conversion.
     */
    private boolean needUpload; //是否需要上传

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public BusType getBusType() {
        return busType;
    }

    public void setBusType(BusType busType) {
        this.busType = busType;
    }

    public String getZprojNo() {
        return zprojNo;
    }

    public void setZprojNo(String zprojNo) {
        this.zprojNo = zprojNo;
    }

    /**
     * A null name becomes "", so a missing project name shows as blank text; getZprojNo has no
     * such guard and can return null.
     */
    public String getZprojName() {
        return zprojName == null ? "" : zprojName;
    }

    public void setZprojName(String zprojName) {
        this.zprojName = zprojName;
    }

    public String getZinstalNo() {
        return zinstalNo;
    }

    public void setZinstalNo(String zinstalNo) {
        this.zinstalNo = zinstalNo;
    }

    public String getZinstalName() {
        return zinstalName == null ? "" : zinstalName;
    }

    public void setZinstalName(String zinstalName) {
        this.zinstalName = zinstalName;
    }

    public String getZmansionNo() {
        return zmansionNo;
    }

    public void setZmansionNo(String zmansionNo) {
        this.zmansionNo = zmansionNo;
    }

    public String getZmansionName() {
        return zmansionName == null ? "" : zmansionName;
    }

    public void setZmansionName(String zmansionName) {
        this.zmansionName = zmansionName;
    }

    public String getZunitNo() {
        return zunitNo;
    }

    public void setZunitNo(String zunitNo) {
        this.zunitNo = zunitNo;
    }

    public String getZunitName() {
        return zunitName == null ? "" : zunitName;
    }

    public void setZunitName(String zunitName) {
        this.zunitName = zunitName;
    }

    public String getRectifyContent() {
        return rectifyContent;
    }

    public void setRectifyContent(String rectifyContent) {
        this.rectifyContent = rectifyContent;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatusStr() {
        return statusStr;
    }

    public void setStatusStr(String statusStr) {
        this.statusStr = statusStr;
    }

    public String getSgdwid() {
        return sgdwid;
    }

    public void setSgdwid(String sgdwid) {
        this.sgdwid = sgdwid;
    }

    public String getCheckTime() {
        return checkTime;
    }

    public void setCheckTime(String checkTime) {
        this.checkTime = checkTime;
    }

    public Object getQuestionInfo() {
        return questionInfo;
    }

    public void setQuestionInfo(Object questionInfo) {
        this.questionInfo = questionInfo;
    }

    public boolean isCanSelect() {
        return canSelect;
    }

    public void setCanSelect(boolean canSelect) {
        this.canSelect = canSelect;
    }

    /**
     * Returns only what setSelect last stored; it starts false and is not tied to canSelect in
     * this class.
     */
    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public boolean isShow() {
        return isShow;
    }

    public void setShow(boolean show) {
        isShow = show;
    }

    /**
     * Returns false for a new bean until setNeedUpload(true) is called.
     */
    public boolean isNeedUpload() {
        return needUpload;
    }

    public void setNeedUpload(boolean needUpload) {
        this.needUpload = needUpload;
    }
}
