/*
 * Mutable message with a MsgType tag, an int argument and an untyped payload, built either all at
 * once or empty and filled in through the setters.
 */
package com.alrebex.roomacceptance.ui.acceptanceOfMaterials.helper;

public class AcceptAnceMsg {
    private MsgType msgType;
    private int arg;
    /**
     * Untyped, so a receiver must cast it to whatever the sender stored for that MsgType; it stays
     * null after the no-arg constructor.
     */
    private Object payload;

    public AcceptAnceMsg(MsgType msgType, int arg, Object payload) {
        this.msgType = msgType;
        this.arg = arg;
        this.payload = payload;
    }

    public AcceptAnceMsg() {
    }

    public enum MsgType {
        REFRESH_ONE, REFRESH_TWO, REFRESH_THREE, MSG_COUNT, REFRESH, SELECT, RECYCLER_SCROLL,
    }

    public MsgType getMsgType() {
        return msgType;
    }

    public void setMsgType(MsgType msgType) {
        this.msgType = msgType;
    }

    public int getArg() {
        return arg;
    }

    public void setArg(int arg) {
        this.arg = arg;
    }

    public Object getPayload() {
        return payload;
    }

    public void setPayload(Object payload) {
        this.payload = payload;
    }
}
