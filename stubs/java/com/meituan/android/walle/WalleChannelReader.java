// Stand-in for Walle's com.meituan.android.walle.WalleChannelReader (the library cannot be had here).
// Nothing writes channel info into the APK signing block here, so there is never a value.
package com.meituan.android.walle;

import android.content.Context;

public final class WalleChannelReader {

    private WalleChannelReader() {
    }

    public static String get(Context context, String key) {
        return null;
    }
}
