// Stand-in for the JPush client SDK (cn.jiguang), which no registry serves; with no push server it never receives anything.
package cn.jpush.android.api;

/**
 * A message handed to {@link cn.jpush.android.service.JPushMessageReceiver}.
 */
public class CustomMessage {
}
