// Stand-in for ARouter's com.alibaba.android.arouter.launcher.ARouter (the real one finds its routes by
// reading the installed APK's dex files, which cannot be done here). Routes are found from the manifest
// instead, see Postcard.navigation().
package com.alibaba.android.arouter.launcher;

import com.alibaba.android.arouter.facade.Postcard;

public final class ARouter {

    private static final ARouter INSTANCE = new ARouter();

    private ARouter() {
    }

    public static ARouter getInstance() {
        return INSTANCE;
    }

    /** No field carries an injection annotation, so there is nothing to fill in. */
    public void inject(Object thiz) {
    }

    public Postcard build(String path) {
        return new Postcard(path);
    }
}
