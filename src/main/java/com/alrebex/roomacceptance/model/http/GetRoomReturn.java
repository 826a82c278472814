/*
 * Response model for a room-information request: the outer class adds one data field to whatever
 * BaseReturn holds, and DataBean groups the payload. DataBean pairs result fields (retVal,
 * failMessage, syncDateStr, status, synmeggage) with lists of rooms, floor images, room-type
 * images, floors, buildings and room types. Each field is a plain value with a getter and setter
 * and no default, so any list that is never set stays null. Callers must check for null before
 * iterating.
 */
package com.alrebex.roomacceptance.model.http;

import com.alrebex.roomacceptance.model.QmFloor;
import com.alrebex.roomacceptance.model.QmMYImage;
import com.alrebex.roomacceptance.model.QmRoom;
import com.alrebex.roomacceptance.model.QmRoomType;
import com.alrebex.roomacceptance.model.QmUnitFloor;

import java.util.List;

/**
 * 获取房间信息接口返回
 *
 */

public class GetRoomReturn extends BaseReturn {


    /**
     * Null until setData is called; getData does not create a DataBean on demand.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Static nested class, so a DataBean can be created without an enclosing GetRoomReturn, unlike
     * HouseGetRoomStatusReturn.DataInfo.
     */
    public static class DataBean {
        /**
         * Raw int result code; this class neither interprets nor checks its value.
         */
        private int retVal;
        private String failMessage;
        /**
         * Kept as a string; no date parsing or formatting happens here.
         */
        private String syncDateStr;
        private String status;
        private String synmeggage;
        //房间列表
        private List<QmRoom> fjList;
        //楼层图片列表
        private List<QmMYImage> lcimgList;
        //户型图片列表
        private List<QmMYImage> hximgList;
        /**
         * Floor records, kept apart from lcimgList, which holds floor images as QmMYImage entries.
         */
        private List<QmFloor> lcList;
        //楼栋列表
        private List<QmUnitFloor> lcZunitList;
        //户型列表
        private List<QmRoomType> hxList;

        public int getRetVal() {
            return retVal;
        }

        public void setRetVal(int retVal) {
            this.retVal = retVal;
        }

        public String getFailMessage() {
            return failMessage;
        }

        public void setFailMessage(String failMessage) {
            this.failMessage = failMessage;
        }

        public String getSyncDateStr() {
            return syncDateStr;
        }

        public void setSyncDateStr(String syncDateStr) {
            this.syncDateStr = syncDateStr;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getSynmeggage() {
            return synmeggage;
        }

        public void setSynmeggage(String synmeggage) {
            this.synmeggage = synmeggage;
        }


        public List<QmRoom> getFjList() {
            return fjList;
        }

        public void setFjList(List<QmRoom> fjList) {
            this.fjList = fjList;
        }

        public List<QmMYImage> getLcimgList() {
            return lcimgList;
        }

        public void setLcimgList(List<QmMYImage> lcimgList) {
            this.lcimgList = lcimgList;
        }

        public List<QmMYImage> getHximgList() {
            return hximgList;
        }

        public void setHximgList(List<QmMYImage> hximgList) {
            this.hximgList = hximgList;
        }

        public List<QmFloor> getLcList() {
            return lcList;
        }

        public void setLcList(List<QmFloor> lcList) {
            this.lcList = lcList;
        }

        public List<QmUnitFloor> getLcZunitList() {
            return lcZunitList;
        }

        public void setLcZunitList(List<QmUnitFloor> lcZunitList) {
            this.lcZunitList = lcZunitList;
        }

        public List<QmRoomType> getHxList() {
            return hxList;
        }

        public void setHxList(List<QmRoomType> hxList) {
            this.hxList = hxList;
        }
    }
}
