/*
 * Response model whose single DataInfo carries two lists: QmHouseHoldRoomStatus entries in
 * mainData and QmConstructionPersonInfo entries in tjrInfo. Unlike GetRoomReturn it does not
 * extend BaseReturn. Neither list has a default, so both stay null until set.
 */
package com.alrebex.roomacceptance.model.http;

import com.alrebex.roomacceptance.model.QmConstructionPersonInfo;
import com.alrebex.roomacceptance.model.QmHouseHoldRoomStatus;

import java.util.List;

/**
 * 业主发送房屋数据接口返回的实体类
 *
 */
public class HouseGetRoomStatusReturn {

    private DataInfo data;

    public DataInfo getData() {
        return data;
    }

    public void setData(DataInfo data) {
        this.data = data;
    }

    /**
     * Inner (non-static) class, so each DataInfo is tied to an enclosing HouseGetRoomStatusReturn;
     * code outside must write outer.new DataInfo() to build one.
     */
    public class DataInfo {

        private List<QmHouseHoldRoomStatus> mainData;

        private List<QmConstructionPersonInfo> tjrInfo;

        public List<QmConstructionPersonInfo> getTjrInfo() {
            return tjrInfo;
        }

        public void setTjrInfo(List<QmConstructionPersonInfo> tjrInfo) {
            this.tjrInfo = tjrInfo;
        }

        public List<QmHouseHoldRoomStatus> getMainData() {
            return mainData;
        }

        public void setMainData(List<QmHouseHoldRoomStatus> mainData) {
            this.mainData = mainData;
        }
    }
}
