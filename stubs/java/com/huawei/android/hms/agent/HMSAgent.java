// Stand-in for the Huawei HMS agent's com.huawei.android.hms.agent.HMSAgent (vendor-generated code over the
// HMS SDK, which cannot be had here). There are no Huawei Mobile Services on this device: connect and
// sign-in answer a non-zero code, a payment answers unpaid (user cancelled). Handlers are called on the
// main thread.
package com.huawei.android.hms.agent;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.huawei.android.hms.agent.common.handler.CheckUpdateHandler;
import com.huawei.android.hms.agent.common.handler.ConnectHandler;
import com.huawei.android.hms.agent.hwid.handler.SignInHandler;
import com.huawei.android.hms.agent.pay.handler.PayHandler;
import com.huawei.hms.support.api.entity.pay.PayReq;
import com.huawei.hms.support.api.pay.PayResultInfo;

public final class HMSAgent {

    /** Non-zero result: Huawei Mobile Services are not on this device. */
    private static final int RESULT_NO_HMS = -1;

    /** The pay result code for a payment the user cancelled. */
    private static final int PAY_RESULT_CANCELED = 30000;

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private HMSAgent() {
    }

    public static void init(Application app) {
    }

    public static void connect(Activity activity, final ConnectHandler callback) {
        if (callback == null) {
            return;
        }
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                callback.onConnect(RESULT_NO_HMS);
            }
        });
    }

    public static void checkUpdate(Activity activity, final CheckUpdateHandler callback) {
        if (callback == null) {
            return;
        }
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(RESULT_NO_HMS);
            }
        });
    }

    public static final class Pay {

        private Pay() {
        }

        public static void pay(PayReq request, final PayHandler handler) {
            if (handler == null) {
                return;
            }
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    PayResultInfo info = new PayResultInfo();
                    info.setReturnCode(PAY_RESULT_CANCELED);
                    handler.onResult(PAY_RESULT_CANCELED, info);
                }
            });
        }
    }

    public static final class Hwid {

        private Hwid() {
        }

        /** Nobody is signed in: a non-zero code and no account. */
        public static void signIn(boolean forceLogin, final SignInHandler handler) {
            if (handler == null) {
                return;
            }
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    handler.onResult(RESULT_NO_HMS, null);
                }
            });
        }
    }
}
