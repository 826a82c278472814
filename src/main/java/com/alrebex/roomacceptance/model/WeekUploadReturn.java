/*
 * Upload response that adds one QmHtExcludeBan list to the WSReturn fields; the list stays null
 * unless it is set.
 */
package com.alrebex.roomacceptance.model;

import java.util.List;

/**
 * 周整改同步，上传的返回信息
 */

public class WeekUploadReturn extends WSReturn {

    private List<QmHtExcludeBan> qmHtExcludeBanList;

    public List<QmHtExcludeBan> getQmHtExcludeBanList() {
        return qmHtExcludeBanList;
    }

    public void setQmHtExcludeBanList(List<QmHtExcludeBan> qmHtExcludeBanList) {
        this.qmHtExcludeBanList = qmHtExcludeBanList;
    }
}
