/*
 * Stand-in for the JPush SDK (cn.jpush.android.api), not the real SDK: told the outcome of
 * JPushInterface.setAliasAndTags (0 = set), with the alias and tags, on the main thread.
 */
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {
    void gotResult(int responseCode, String alias, Set<String> tags);
}
