// Stand-in for the JPush client SDK (cn.jiguang), which no registry serves; with no push server it never receives anything.
package cn.jpush.android.data;

/**
 * A notification the app builds itself.
 */
public class JPushLocalNotification {
    private String content;
    private String extras;

    public void setContent(String content) {
        this.content = content;
    }

    public void setExtras(String extras) {
        this.extras = extras;
    }
}
