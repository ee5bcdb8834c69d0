/*
 * Uploads local files to Alibaba OSS asynchronously through one shared client, and builds object
 * keys for user images. with() creates the single instance on first use, and init builds the
 * client from a plain-text key pair and a fixed endpoint. post() builds a put request whose bucket
 * name comes from app config and sets an image content type when the key looks like an image.
 * Success or failure is handed back through OssCallback on the main thread. The static helpers
 * build object keys from the logged-in user's id, the current date or time and a number.
 */
package com.lib.basicframwork.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSPlainTextAKSKCredentialProvider;
import com.alibaba.sdk.android.oss.model.ObjectMetadata;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.lib.basicframwork.BaseApplication;

import java.util.Random;

public class OssUtil {
    /**
     * Set once by with(); later calls reuse it no matter which context they pass.
     */
    private static OssUtil instance;
    private OSS oss;

    private OssUtil(Context context) {
        this.init(context);
    }

    /**
     * Synchronized so two threads racing on the first call still build only one client. The
     * context is used only on that first call.
     */
    public static synchronized OssUtil with(Context context) {
        if (instance == null) {
            instance = new OssUtil(context);
        }
        return instance;
    }

    private void init(Context context) {
        String accessKeyId = "YOUR_OSS_ACCESS_KEY_ID";
        String accessKeySecret =  "YOUR_OSS_ACCESS_KEY_SECRET";

        OSSPlainTextAKSKCredentialProvider credentialProvider = new OSSPlainTextAKSKCredentialProvider(accessKeyId, accessKeySecret);

        // Every upload from post() goes through this one client and its fixed endpoint.
        this.oss = new OSSClient(context, "http://oss-cn-beijing.aliyuncs.com", credentialProvider);
    }

    /**
     * sourcePath is the local file to upload and filePath becomes the object key in the bucket.
     * callback may be null.
     */
    public void post(String sourcePath, final String filePath, final OssCallback callback) {
        // The bucket name is read from app config under this key rather than fixed here.
        String sirKey = BaseApplication.getConfig().getUrl("url_update_logo_aliy");
        final PutObjectRequest putRequest = new PutObjectRequest(sirKey, filePath, sourcePath);
        // A key containing .png anywhere is sent as image/png; one containing .jpg or .jpeg as image/jpeg.
        // Other keys get no content type from here.
        if (filePath.contains(".jpg") || filePath.contains(".jpeg") || filePath.contains(".png")) {
            ObjectMetadata metadata = new ObjectMetadata();
            metadata.setContentType(filePath.contains(".png") ? "image/png" : "image/jpeg");
            putRequest.setMetadata(metadata);
        }

        // The SDK finishes the upload off the main thread, so both outcomes are reposted to the
        // main looper, letting callbacks touch the UI.
        this.oss.asyncPutObject(putRequest, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            public void onSuccess(final PutObjectRequest request, PutObjectResult result) {
                (new Handler(Looper.getMainLooper())).post(new Runnable() {
                    public void run() {
                        if (callback != null) {
                            // Reports the trimmed object key, not a full download URL.
                            callback.success(request.getObjectKey().trim());
                        }

                    }
                });
            }

            public void onFailure(PutObjectRequest request, final ClientException clientException, final ServiceException serviceException) {
                (new Handler(Looper.getMainLooper())).post(new Runnable() {
                    public void run() {
                        if (callback != null) {
                            // fail() carries no details from either the client or the service
                            // exception.
                            callback.fail();
                        }

                    }
                });
            }
        });
    }


    /**
     * Type 1 gives a logo key, 2 a background key and 3 an images key; any other type returns an
     * empty string. Example: user id 1234 and rand 56 give cur 4 and
     * "upload/logo/4/logo_1234_56.jpg".
     */
    public static String getOssPath(int type) {
        String url = "";
        // The user id must parse as an int or this throws NumberFormatException. cur is its last
        // decimal digit.
        int cur = Integer.parseInt(BaseApplication.getClientUser().getUserId()) % 10;
        // Seeded from the current milliseconds; the value falls in 0 to 999.
        int rand = (new Random(System.currentTimeMillis())).nextInt(1000);
        String path="";
        if (type == 1) {
            path = cur + "/logo_" + BaseApplication.getClientUser().getUserId() + "_"+ rand+".jpg";
            url = "upload/logo/" + path;
        } else     if (type == 2) {
            path = cur + "/bg_" + BaseApplication.getClientUser().getUserId() + "_"+ rand+".jpg";
            url = "upload/background/" + path;
        } else if(type==3){
            // nextInt(999) gives 0 to 998, and %900 + 100 maps that into 100 to 999. For example,
            // 950 becomes 50 + 100 = 150.
            int index = (new Random().nextInt(999))%900 + 100;
            path = SystemUtils.getDate("yyyyMMdd")+"/"+ SystemUtils.getDate("yyyyMMddHHmmss") + "_"+ index+".jpg";
            url = "upload/images/" + path;
        }
        return url;
    }

    //话题图片地址
    public static String getTopicPicName(int index) {
        String url = "circle/topic/" + BaseApplication.getClientUser().getUserId();
        String fileDate = SystemUtils.getDate("yyyyMMdd");
        // Whole seconds plus index, so two calls in the same second with the same index give the
        // same key.
        String fileName = System.currentTimeMillis() / 1000 + "_" + index + ".jpg";
        return url + "/" + fileDate + "/" + fileName;
    }

    //文章封面图片地址
    public static String getArticleLogoName() {

        String url = "circle/article/" + BaseApplication.getClientUser().getUserId();
        String fileDate = SystemUtils.getDate("yyyyMMdd");
        // The cover name always ends in _0, so two covers saved in the same second by one user
        // share a key.
        String fileName = "logo_" + System.currentTimeMillis() / 1000 + "_0.jpg";
        return url + "/" + fileDate + "/" + fileName;
    }

    //文章图片地址
    public static String getArticlePicName(int index) {

        String url = "circle/article/" + BaseApplication.getClientUser().getUserId();
        String fileDate = SystemUtils.getDate("yyyyMMdd");
        String fileName = System.currentTimeMillis() / 1000 + "_" + index + ".jpg";
        return url + "/" + fileDate + "/" + fileName;
    }

    /**
     * post() invokes these on the main thread, at most one per upload.
     */
    public interface OssCallback {
        void success(String url);

        void fail();
    }
}
