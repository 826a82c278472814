/*
 * Asks for the details of several acceptance forms at once, using a list of form identifiers and a
 * list of specialties. Both lists start as null and are neither copied nor checked.
 */
package com.alrebex.roomacceptance.model.constructioninspection;

import java.util.List;

/**
 *
 * Description:建筑工人_施工任务_施工跟进_验收单详情
 */
public class CheckDetailQueryRequest {

    /**	查询的验收单唯一标识集合	*/
    private List<String> networkIdArr;
    /**专业集合*/
    private List<String> zmajorArr;

    public List<String> getNetworkIdArr() {
        return networkIdArr;
    }

    public void setNetworkIdArr(List<String> networkIdArr) {
        this.networkIdArr = networkIdArr;
    }

    public List<String> getZmajorArr() {
        return zmajorArr;
    }

    public void setZmajorArr(List<String> zmajorArr) {
        this.zmajorArr = zmajorArr;
    }

}
