package com.dortetix.xiangread.util.newnet;

import android.util.Base64;

import com.lib.basicframwork.BaseApplication;
import com.lib.basicframwork.volleynet.NetUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.nio.charset.Charset;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import org.json.JSONObject;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * Retrofit access to the app API. Every call passes a relative path such as
 * "2.2/article/chapter-content", resolved against BASE_URL, with the same six-field envelope that
 * NetUtil.getParamMap builds, sent as form fields. Bodies come back as raw strings.
 */
public class NewRxUtil {

    private static final String BASE_URL = "http://appapi.reader.example/";
    private static final int TIMEOUT_MS = 20000;// 超时时间

    private static NewNetworkApi networkApi;

    /**
     * 接口实例，调用方自己指定线程
     */
    public static synchronized NewNetworkApi getNetworkApi() {
        if (networkApi == null) {
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(TIMEOUT_MS, TimeUnit.MILLISECONDS)
                    .readTimeout(TIMEOUT_MS, TimeUnit.MILLISECONDS)
                    .writeTimeout(TIMEOUT_MS, TimeUnit.MILLISECONDS)
                    .build();
            networkApi = new Retrofit.Builder()
                    .baseUrl(BASE_URL)
                    .client(client)
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build()
                    .create(NewNetworkApi.class);
        }
        return networkApi;
    }

    /**
     * POST on the io scheduler; results and errors arrive on the main thread, so observers may
     * touch views.
     */
    public static Observable<String> post(String url, Map<String, String> map) {
        return getNetworkApi().POST(url, map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 请求参数：time, version, uid, deviceid, param, signature
     */
    public static Map<String, String> getMap(String urlPath, String param) {
        return NetUtil.getParamMap(urlPath, param);
    }

    /**
     * The JSON payload as Base64 on one line.
     */
    public static String base64(JSONObject json) {
        return new String(Base64.encode(json.toString().getBytes(Charset.forName("UTF-8")), Base64.NO_WRAP));
    }

    /**
     * Shows the message for a ServerNo other than SN000. Callers may be on a worker thread, so the
     * message is handled on the main thread.
     */
    public static void exception(final String serverNo) {
        AndroidSchedulers.mainThread().scheduleDirect(new Runnable() {
            @Override
            public void run() {
                NetUtil.getErrorMassage(BaseApplication.getApplication(), serverNo);
            }
        });
    }
}
