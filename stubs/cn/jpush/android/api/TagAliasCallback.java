/*
 * A stand-in for the push service SDK (cn.jpush), written for this project.
 * Gets the result of JPushInterface.setAliasAndTags: code 0 is success.
 */
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {

    void gotResult(int code, String alias, Set<String> tags);
}
