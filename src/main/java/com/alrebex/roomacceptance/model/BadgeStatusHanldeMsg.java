/*
 * Message object that carries a refresh code, set through its constructor and defaulting to
 * NO_NEED_REFREASH.
 */
package com.alrebex.roomacceptance.model;

/**
 * 维建消息状况
 */
public class BadgeStatusHanldeMsg {

    public static final int NEED_REFREASH = 1; //表示需要刷新，即有了修改数据。
    public static final int NO_NEED_REFREASH = 1;

    private int refresh = NO_NEED_REFREASH;

    /**
     * Static accessor that returns the NEED_REFREASH constant.
     */
    public static int getNeedRefreash(){
        return NEED_REFREASH;
    }

    //预留参数
    private int ext0 = 1;
    private int ext1 = 1;

    public BadgeStatusHanldeMsg(int refresh){
        this.refresh = refresh;
    }

}
