// Stand-in for the JPush client SDK (cn.jiguang), which no registry serves; with no push server it never receives anything.
package cn.jpush.android.api;

/**
 * Result of a tag or alias operation.
 */
public class JPushMessage {
    private int sequence;
    private int errorCode;

    public int getSequence() {
        return sequence;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
