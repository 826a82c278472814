/*
 * Holds a title string, a list of ListContents entries, three independent boolean flags and one
 * attached ResponseSubItemData, with setters that store values unchecked and getters that turn a
 * missing title or list into an empty value.
 */
package com.alrebex.roomacceptance.ui.workcheck.bean;

import com.alrebex.roomacceptance.ui.workcheck.model.ResponseSubItemData;

import java.util.ArrayList;
import java.util.List;

public class Entity {

    private String leftTitle;
    private List<ListContents> rightDatas;



    private boolean ifOpen;
    private boolean isCheck;
    private boolean ifOutTime;

    private ResponseSubItemData detailData;

    public ResponseSubItemData getDetailData() {
        return detailData;
    }

    public void setDetailData(ResponseSubItemData detailData) {
        this.detailData = detailData;
    }

    public boolean isIfOpen() {
        return ifOpen;
    }

    public void setIfOpen(boolean ifOpen) {
        this.ifOpen = ifOpen;
    }



    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }

    public boolean isIfOutTime() {
        return ifOutTime;
    }

    public void setIfOutTime(boolean ifOutTime) {
        this.ifOutTime = ifOutTime;
    }

    public String getLeftTitle() {
        // A null title comes back as "", so callers can show or concatenate it without a null
        // check.
        return leftTitle==null?"":leftTitle;
    }

    public List<ListContents> getRightDatas() {
        // If rightDatas was never set or was set to null, each call returns a new empty list that
        // is not stored, so items added to it are not kept; attach a list with setRightDatas
        // first.
        return rightDatas==null?new ArrayList<ListContents>():rightDatas;
    }

    public void setLeftTitle(String leftTitle) {
        this.leftTitle = leftTitle;
    }

    public void setRightDatas(List<ListContents> rightDatas) {
        this.rightDatas = rightDatas;
    }

}
