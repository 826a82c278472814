// Stand-in for the JPush client SDK (cn.jiguang), which no registry serves; with no push server it never receives anything.
package cn.jpush.android.api;

import java.util.Set;

/**
 * Result of setting an alias and tags.
 */
public interface TagAliasCallback {
    void gotResult(int responseCode, String alias, Set<String> tags);
}
