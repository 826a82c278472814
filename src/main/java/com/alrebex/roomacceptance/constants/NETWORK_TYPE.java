/*
 * Lists the selectable network environments, each with a fixed code and a description. value2Enum
 * maps a stored code back to its constant by that code, not by ordinal.
 */
package com.alrebex.roomacceptance.constants;

/**
 * 网络环境切换设置
 */
public enum NETWORK_TYPE {
    STUDY(0,"学习环境"),
    DEBUG(1,"测试环境"),
    UAT(2, "UAT环境"),
    CURRENT_DEBUG(3,"当前测试环境"),
    RELEASE(4,"正式环境"),
    CUSTOM(5,"自定义");

    public final int code;
    public String describe;
    private NETWORK_TYPE(int code, String describe) {
        this.code = code;
        this.describe = describe;
    }

    public static NETWORK_TYPE value2Enum(int code) {
        switch(code) {
            case 0:return NETWORK_TYPE.STUDY;
            case 1:return NETWORK_TYPE.DEBUG;
            case 2:return NETWORK_TYPE.UAT;
            case 3:return NETWORK_TYPE.CURRENT_DEBUG;
            case 4:return NETWORK_TYPE.RELEASE;
            case 5:return NETWORK_TYPE.CUSTOM;
            // Unknown codes fall back to CURRENT_DEBUG; for example, value2Enum(9) and
            // value2Enum(-1) both return it.
            default:return NETWORK_TYPE.CURRENT_DEBUG;
        }
    }
}
