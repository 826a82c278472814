/*
 * Carries a message type plus an optional int value and an untyped data payload, meant to be
 * posted on an event bus so screens can notify each other.
 */
package com.alrebex.roomacceptance.ui.completionAcceptance.helper;

public class CcpEventBusMsg {
    /**
     * The constant names are used as they stand; senders and receivers must agree on them.
     */
    public enum MsgTypeEnmu {
        ALL_SELECT_PROBELM,
        MSG_COUNT,
        MSG_COUNT2,
        TO_SUBMIT,
        SHEN_PING_JI_LU,
        WEN_TI_QING_DAN,

        CC_MUILT_SELECT_ROLE_BEAN,
        CC_SINGLE_DEPARTMENT_ROLE,
        CC_MUILT_DEPARTMENT_ROLE
    }
    private MsgTypeEnmu msgType;
    private int value;

    private Object data;

    /**
     * The data argument is stored as is and can be null.
     */
    public CcpEventBusMsg(MsgTypeEnmu msgType, int value, Object arg) {
        this.msgType = msgType;
        this.value = value;
        this.data = arg;
    }

    /**
     * Leaves value at 0 and data null, as for the WEN_TI_QING_DAN post in the problem list
     * fragment.
     */
    public CcpEventBusMsg(MsgTypeEnmu msgType) {
        this.msgType = msgType;
    }

    /**
     * Leaves data null; TO_SUBMIT is posted this way with value 0.
     */
    public CcpEventBusMsg(MsgTypeEnmu msgType, int value) {
        this.msgType = msgType;
        this.value = value;
    }


    public MsgTypeEnmu getMsgType() {
        return msgType;
    }

    public void setMsgType(MsgTypeEnmu msgType) {
        this.msgType = msgType;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object arg) {
        this.data = arg;
    }
}
