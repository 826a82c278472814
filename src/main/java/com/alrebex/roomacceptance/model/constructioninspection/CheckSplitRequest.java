/*
 * Names one acceptance form to split by networkId, along with zuser and the construction unit in
 * zsgdwid. All three strings are unchecked and stay null until set.
 */
package com.alrebex.roomacceptance.model.constructioninspection;

/**
 *
 *  Description:建筑工人_施工任务_施工跟进_拆分验收单
 *
 */
public class CheckSplitRequest {

    private String networkId;
    private String zuser;
    private String zsgdwid;

    public String getNetworkId() {
        return networkId;
    }

    public void setNetworkId(String networkId) {
        this.networkId = networkId;
    }

    public String getZuser() {
        return zuser;
    }

    public void setZuser(String zuser) {
        this.zuser = zuser;
    }

    public String getZsgdwid() {
        return zsgdwid;
    }

    public void setZsgdwid(String zsgdwid) {
        this.zsgdwid = zsgdwid;
    }
}
