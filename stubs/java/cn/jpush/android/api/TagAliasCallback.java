// Stand-in for the JPush SDK's cn.jpush.android.api.TagAliasCallback (the SDK cannot be had here).
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {

    /** responseCode is 0 on success. */
    void gotResult(int responseCode, String alias, Set<String> tags);
}
